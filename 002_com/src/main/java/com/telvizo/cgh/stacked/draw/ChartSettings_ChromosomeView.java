/*
 * Holds the display settings of the stacked chromosome view and turns each change into flags that
 * tell readers of the isToUpdate getters which plots need a new style or new data. Settings arrive
 * in two ways: refreshSettings pulls them from the shared WorkSpace and the shared view-plot map,
 * and the setters and popup-menu actions push user choices back into both stores. A value is
 * compared with the one held, and flags are raised only on a real change. The flags stay raised
 * until clearFlags resets them. The class also supplies the chart mouse adapter for recentring,
 * drag selection and wheel zoom, builds right-click menus for each chart pane, and keeps the
 * interval counts shown in a title summary.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.data.ViewRegionMoverUtil;
import com.telvizo.cgh.stacked.views.StackedView_ChromosomeView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.RenderingPattern;
import com.jidesoft.chart.Chart;
import com.jidesoft.swing.JideMenu;
import com.jidesoft.swing.JidePopupMenu;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Chromosome View display settings
 */
public class ChartSettings_ChromosomeView {
    /**
     * Field initializers run in textual order, so this must stay above the scale fields further
     * down, which read the workspace while the object is being built.
     */
    private WorkSpace ws = WorkSpace.getInstance();

    /**
     * Built once in the constructor. getMouseAdapter hands out this single instance, so any charts
     * it is added to share its press and drag points.
     */
    private MouseAdapter mouseAdapter;
    /**
     * One listener serves every popup check box. It dispatches on the item's label text, so the
     * labels used in the menu builders and the strings tested in createPopupMenuListerner must
     * stay identical, apart from case.
     */
    private ActionListener popUpMenuListener;
    /**
     * The view that receives menu actions and update requests. The wheel handler checks whether
     * its frame is active, and the cytoband item reads its state from it.
     */
    private StackedView_ChromosomeView stackView_chrView;


    /**
     * Paired with isChanged_ShowOverlaidData. refreshSettings reloads it from the workspace on
     * each call, and getTitleSummary marks the title while it is on.
     */
    private boolean isShowOverlaidData = false;
    private boolean isChanged_ShowOverlaidData = false;

    /**
     * These defaults are only starting values. loadChromosomeViewSpecifics overwrites zoom mode,
     * grid lines, cursor line and amp-del lines from the workspace, and each of them falls back to
     * true when its key is absent.
     */
    private boolean isInZoomMode = true;
    /**
     * Starts at the default false. Only setInZoomORPanMode raises it, when it sees a different
     * value, and only clearFlags lowers it.
     */
    private boolean isChanged_ZoomPanMode;
    private boolean isVertical = true;
    /**
     * Raised by setOrientationVertical. During refreshSettings the aberrant, LOH, moving-average,
     * scatter and SNP update steps each read it to mark their plots, so it must not be cleared
     * before they run.
     */
    private boolean isOrientationChanged = false;

    // ---- common settings ----

    private boolean isShowGridLines = true;
    /**
     * Each ...Changed flag in this class records that its setting differed from the held value
     * since the last clearFlags. Setting the same value again never lowers it.
     */
    private boolean isShowGridLinesChanged = false;
    
    /**
     * Unlike its neighbours this setting has no change flag. setShowCursorLine only stores the
     * value and persists it.
     */
    private boolean isShowCursorLine = true;

    private boolean isShowAmpDelLines = true;
    private boolean isShowAmpDelLinesChanged = false;


    // ------------------ aberrant interval ---------------------

    private boolean isShowAberrantIntervals = true;
    /**
     * The setting is held here but read from the workspace on refresh. A change marks both
     * aberrant and LOH interval data, because both interval kinds honour it.
     */
    private boolean isShowSuppressedIntervals = true;

    /**
     * Patterns are kept separately for the CGH and CGHSNP cases, and the getters choose one by
     * their isCGHSNP argument. Both fields start from the same message lookup and can diverge once
     * the workspace rendering patterns are read.
     */
    private String aberrantIntervalRenderingPatternCGH = 
    		CGHMessages.getMessage(CGHMessages.getMessage(6255));
    private String aberrantIntervalRenderingPatternCGHSNP = 
    		CGHMessages.getMessage(CGHMessages.getMessage(6255));


    /**
     * Public dirty flags, also exposed through getters. The Style flags follow pattern,
     * record-colour and similar look changes. The Data flags follow visibility, scale, scheme and
     * orientation changes. All of them stay set until clearFlags.
     */
    public boolean isToUpdateAberrantIntervalsPlotStyle = false;
    public boolean isToUpdateAberrantIntervalsPlotData = false;

    // ---------------- LOH Interval ------------------------

    private boolean isShowLOHIntervals = true;
    private String lohIntervalRenderingPattern = 
    		CGHMessages.getMessage(CGHMessages.getMessage(6252));

    public boolean isToUpdateLOHIntervalsPlotStyle = false;
    public boolean isToUpdateLOHIntervalsPlotData = false;

    // -------------- Log Scale ---------------------------

    private int logScale = (Integer) ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL);
    /**
     * The log, SNP and intensity scales are unboxed from the workspace while the object is
     * constructed, so each key must hold an Integer by then, and a missing value unboxes into a
     * NullPointerException. The matching update_ method later replaces each value, or falls back
     * to a default when the custom-scale check is off.
     */
    private boolean isLogScaleChanged = false;

    // ------------------ SNP Scale ----------------------------

    private int snpScale = (Integer) ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL);
    private boolean isSNPScaleChanged = false;


    // ------------------------- Intensities ---------------------


    private int intensityScale = (Integer) ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL);
    private boolean isIntensityScaleChanged = false;
    private boolean isShowRedIntensity = true;
    private boolean isShowGreenIntensity = true;
    /**
     * Record-colour settings for scatter, SNP and signal data. The constructor seeds them from the
     * workspace, and the refresh, the menu items and setShowAllProbesByRecordColor keep them in
     * step with it.
     */
    private boolean isSignalProbesInRecordColor = false;

    private String redSignalProbesPatternCGH = CGHMessages.getMessage(CGHMessages.getMessage(30940));
    private String redSignalProbesPatternCGHSNP = CGHMessages.getMessage(CGHMessages.getMessage(30940));
    private String greenSignalProbesPatternCGH = CGHMessages.getMessage(CGHMessages.getMessage(6250));
    private String greenSignalProbesPatternCGHSNP = CGHMessages.getMessage(CGHMessages.getMessage(6250));

    public boolean isToUpdateIntensityPlotStyle = false;
    public boolean isToUpdateIntensityPlotData = false;

    // ------------------------- Scatter Plot -------------------

    private boolean isShowScatterPlot = true;
    /**
     * 3 is also the value update_ScatterPlot_N_SNPProbes_Settings restores when the workspace
     * point size cannot be read as an Integer.
     */
    private int scatterPlotPointSize = 3;
    private String scatterplotPatternCGH = CGHMessages.getMessage(CGHMessages.getMessage(6249));
    private String scatterplotPatternCGHSNP = CGHMessages.getMessage(CGHMessages.getMessage(6249));
    private boolean isScatterPlotInRecordColor = false;


    public boolean isToUpdateScatterPlotStyle = false;
    public boolean isToUpdateScatterPlotData = false;

    // --------------------- SNP Probes ---------------------------

    private boolean isShowSNPProbes = true;
    private String snpProbesPattern = CGHMessages.getMessage(CGHMessages.getMessage(6249));
    private boolean isSNPProbesInRecordColor = false;

    public boolean isToUpdateSNPProbesStyle = false;
    public boolean isToUpdateSNPProbesData = false;

    // ------------------ CGH Color Schemes ----------------------

    private String cghColoringScheme = CGHMessages.getMessage(31183);
    /**
     * Null until the first refresh. Holds the range list stored under the active scheme name, and
     * is compared with ArrayList.equals to decide whether scatter data must be redrawn.
     */
    private ArrayList<RangeInfo> cghProbeColoringRange;

    // ------------------ Intensity Probe Color Schemes ------------------------

    private String intensityColoringScheme = CGHMessages.getMessage(31206);
    /**
     * Filled the same way from the intensity range map. It can also be replaced directly through
     * setIntensityProbeColoringRange, which raises no flag.
     */
    private ArrayList<RangeInfo> intensityProbeColoringRange;

    // ------------------- Moving Average Line ----------------------------

    private boolean isShowMovingAverage = false;
    /**
     * Each of these defaults is kept until its workspace key holds a value. The window size and
     * algorithm are kept as text.
     */
    private String movAvg_Algorithm = "Linear";
    private int movAvg_LineWidth = 1;
    private String movAvg_WindowSize = "2 Mb";

    public boolean isToUpdateMovAvgPlotStyle = false;
    public boolean isToUpdateMovAvgPlotData = false;

    // ------------- aberration legend ------------------

    private boolean isShowAberrationLegend = false;

    /**
     * Interval tallies. incrementIntervalCount fills them, resetIntervalCount zeroes them, and
     * getTitleSummary shows them. refreshSettings and clearFlags leave them alone.
     */
    private int countAmp, countGain, countLoss, countDel, countLOH;


    /**
     * Both listeners are created before anything else, so menus built later attach a non-null
     * popUpMenuListener. The record-colour flags are then seeded from the workspace, with an
     * absent key counting as false. Seeding raises no update flag, so the first refresh sees no
     * colouring change unless the workspace changes in between.
     */
    public ChartSettings_ChromosomeView(StackedView_ChromosomeView stackView_chrView) {
        this.stackView_chrView = stackView_chrView;

        // initialize listeners
        createMouseAdapter();

        createPopupMenuListerner();

        // keep track of what type of data is changing coloring by experiment record
        Object val = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__CGH_COLORBY_RECORD);
        this.isScatterPlotInRecordColor = (val == null) ? false : ((Boolean) val).booleanValue();

        val = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__SNP_COLORBY_RECORD);
        this.isSNPProbesInRecordColor = (val == null) ? false : ((Boolean) val).booleanValue();

        val = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__INTENSITY_COLORBY_RECORD);
        this.isSignalProbesInRecordColor = (val == null) ? false : ((Boolean) val).booleanValue();

    }

    /**
     * Load user set preferences asscoiated with Chromosome View
     */
    private void loadChromosomeViewSpecifics() {
        // retrieve UI selection
        boolean[][] viewPlotMap = Chart_CommonActions.getViewPlotMap();

        // scatter plot
        boolean tempViewPlotVal = viewPlotMap[1][0];
        // Row 1 of the shared view-plot map belongs to this view. Columns 0, 5, 2, 6, 8 and 9
        // drive the scatter plot, SNP probes, aberrant intervals, LOH intervals, red intensity and
        // green intensity, the same columns the setters write. Each entry that differs from the
        // held value is copied in and raises only the matching Data flag.
        if (isShowScatterPlot != tempViewPlotVal) {
            isShowScatterPlot = tempViewPlotVal;
            isToUpdateScatterPlotData = true;
        }

        // SNP probes
        tempViewPlotVal = viewPlotMap[1][5];
        if (isShowSNPProbes != tempViewPlotVal) {
            isShowSNPProbes = tempViewPlotVal;
            isToUpdateSNPProbesData = true;
        }

        // aberrant intervals
        tempViewPlotVal = viewPlotMap[1][2];
        if (isShowAberrantIntervals != tempViewPlotVal) {
            isShowAberrantIntervals = tempViewPlotVal;
            isToUpdateAberrantIntervalsPlotData = true;
        }

        // LOH
        tempViewPlotVal = viewPlotMap[1][6];
        if (isShowLOHIntervals != tempViewPlotVal) {
            isShowLOHIntervals = tempViewPlotVal;
            isToUpdateLOHIntervalsPlotData = true;
        }

        // intensities
        tempViewPlotVal = viewPlotMap[1][8];
        if (isShowRedIntensity != tempViewPlotVal) {
            isShowRedIntensity = tempViewPlotVal;
            isToUpdateIntensityPlotData = true;
        }
        tempViewPlotVal = viewPlotMap[1][9];
        if (isShowGreenIntensity != tempViewPlotVal) {
            isShowGreenIntensity = tempViewPlotVal;
            isToUpdateIntensityPlotData = true;
        }

        // retrieve user settings
        Object val = ws.get(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS);
        // An absent key counts as false here, whereas update_AberrantIntervalSettings leaves the
        // held value alone when the key is absent. A change marks both aberrant and LOH data.
        tempViewPlotVal = (val == null) ? false : ((Boolean) val).booleanValue();
        if (isShowSuppressedIntervals != tempViewPlotVal) {
            isShowSuppressedIntervals = tempViewPlotVal;
            isToUpdateAberrantIntervalsPlotData = true;
            isToUpdateLOHIntervalsPlotData = true;
        }

        //moving average
        val = ws.get(CGHWorkspaceKeys.CHR_VIEW_MOV_AVG_FLAG);
        tempViewPlotVal = (val == null) ? false : ((Boolean) val).booleanValue();
        // A change in the moving-average flag read here raises only the Style flag, while
        // setShowMovingAverage raises the Data flag for the same setting.
        if (isShowMovingAverage != tempViewPlotVal) {
            isShowMovingAverage = tempViewPlotVal;
            isToUpdateMovAvgPlotStyle = true;
        }

        // These four go through their setters, which write each value back to the workspace and
        // raise its change flag when it differs. The cursor setter has no flag. An absent key
        // defaults to true for all four.
        val = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_CURSORLINE);
        this.setShowCursorLine((val == null) ? true : ((Boolean) val).booleanValue());

        val = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__ISIN_ZOOMMODE);
        this.setInZoomORPanMode((val == null) ? true : ((Boolean) val).booleanValue());

        val = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_GRIDLINES);
        this.setShowGridLines((val == null) ? true : ((Boolean) val).booleanValue());

        val = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_AMPDELLINES);
        this.setShowAmpDelLines((val == null) ? true : ((Boolean) val).booleanValue());
    }

    // ----------- Overlaid Data -----------
    public boolean isShowOverlaidData() {
        return isShowOverlaidData;
    }
    
    public boolean isChanged_ShowOverlaidData() {
        return isChanged_ShowOverlaidData;
    }

    public void setShowOverlaidData(final boolean isShowOverlaidData) {
        // Persisted on every call, even when the value is unchanged. A real change also marks
        // aberrant interval data, and getTitleSummary appends " *" while the setting is on.
        ws.set(CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_OVERLAID, isShowOverlaidData);

        if (this.isShowOverlaidData != isShowOverlaidData) {
            this.isShowOverlaidData = isShowOverlaidData;
            this.isChanged_ShowOverlaidData = true;
            this.isToUpdateAberrantIntervalsPlotData = true;
        }
    }

    // ---------- Common Settings -----------------

    public boolean isInZoomMode() {
        return isInZoomMode;
    }

    public boolean isZoomPanModeChanged() {
        return isChanged_ZoomPanMode;
    }

    /**
     * The workspace is written first, and the change flag is raised only on a real change. A
     * second call with the same value leaves isChanged_ZoomPanMode as the first call left it.
     */
    public void setInZoomORPanMode(boolean isInZoomMode) {
        ws.set(CytoWorkspaceKeys.SV_CHRVIEW__ISIN_ZOOMMODE, isInZoomMode);
        if (this.isInZoomMode != isInZoomMode) {
            this.isInZoomMode = isInZoomMode;
            isChanged_ZoomPanMode = true;
        }
    }

    public boolean isVerticalOrientation() {
        return isVertical;
    }

    public boolean isChanged_Orientation() {
        return isOrientationChanged;
    }

    /**
     * The held value is the one the mouse adapter uses for axis choice and drag handling.
     * refreshSettings does not reload it, so this setter is how orientation changes, and the flag
     * it raises drives the plot updates in the next refresh.
     */
    public void setOrientationVertical(boolean isVerticalOrientation) {
        ws.set(CytoWorkspaceKeys.SV_CHRVIEW__ISVERTICAL, isVerticalOrientation);

        if (this.isVertical != isVerticalOrientation) {
            this.isVertical = isVerticalOrientation;
            isOrientationChanged = true;
        }
    }

    public boolean isShowGridLines() {
        return isShowGridLines;
    }

    public boolean isChanged_ShowGridLines() {
        return isShowGridLinesChanged;
    }

    /**
     * Also called from loadChromosomeViewSpecifics on every refresh, so the workspace write there
     * stores back the value just read. A change from the menu instead goes through the view's own
     * grid-line action.
     */
    public void setShowGridLines(boolean isShowGridLines) {
        ws.set(CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_GRIDLINES, isShowGridLines);

        if (this.isShowGridLines != isShowGridLines) {
            this.isShowGridLines = isShowGridLines;
            isShowGridLinesChanged = true;
        }
    }
    
    public boolean isShowCursorLine() {
        return isShowCursorLine;
    }

    /**
     * Stores and persists the value. With no change flag, readers must compare against their own
     * state to notice a toggle.
     */
    public void setShowCursorLine(boolean isShowCursorLine) {
        ws.set(CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_CURSORLINE, isShowCursorLine);

        if (this.isShowCursorLine != isShowCursorLine) {
            this.isShowCursorLine = isShowCursorLine;
        }
    }

    public boolean isShowAmpDelLines() {
        return isShowAmpDelLines;
    }

    public boolean isChanged_ShowAmpDelLines() {
        return isShowAmpDelLinesChanged;
    }

    /**
     * Called by the amp-del menu item with the box's new state and by each refresh with the stored
     * value. Only a real change raises isShowAmpDelLinesChanged.
     */
    public void setShowAmpDelLines(boolean isShowAmpDelLines) {
        ws.set(CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_AMPDELLINES, isShowAmpDelLines);

        if (this.isShowAmpDelLines != isShowAmpDelLines) {
            this.isShowAmpDelLines = isShowAmpDelLines;
            isShowAmpDelLinesChanged = true;
        }
    }


    // ------------------ Aberrant Intervals ---------------------


    public boolean isShowAberrantIntervals() {
        return isShowAberrantIntervals;
    }

    public boolean isShowSuppressedIntervals() {
        return isShowSuppressedIntervals;
    }

    public String getAberrantIntervalRenderingPattern(boolean isCGHSNP) {
        return (isCGHSNP) ? aberrantIntervalRenderingPatternCGHSNP : aberrantIntervalRenderingPatternCGH;
    }

    public boolean isToUpdateAberrantIntervalsPlotStyle() {
        return isToUpdateAberrantIntervalsPlotStyle;
    }

    public boolean isToUpdateAberrantIntervalsPlotData() {
        return isToUpdateAberrantIntervalsPlotData;
    }

    /**
     * Mirrors the choice into row 1, column 2 of the shared plot map, so the next
     * loadChromosomeViewSpecifics reads the same value and raises nothing more. The workspace is
     * not written here.
     */
    public void setShowAberrantIntervals(boolean isShowAberrantIntervals) {
        if (this.isShowAberrantIntervals != isShowAberrantIntervals) {
            this.isShowAberrantIntervals = isShowAberrantIntervals;

            Chart_CommonActions.setViewPlotMapEntry(1, 2, isShowAberrantIntervals);

            this.isToUpdateAberrantIntervalsPlotData = true;
        }
    }

    /**
     * Besides persisting, this marks aberrant style as well as aberrant and LOH data. The refresh
     * path marks only the two data flags for the same change.
     */
    public void setShowSuppressedIntervals(boolean isShowSuppressedIntervals) {
        if (this.isShowSuppressedIntervals != isShowSuppressedIntervals) {
            this.isShowSuppressedIntervals = isShowSuppressedIntervals;

            ws.set(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS, isShowSuppressedIntervals);

            this.isToUpdateAberrantIntervalsPlotStyle = true;
            this.isToUpdateAberrantIntervalsPlotData = true;
            this.isToUpdateLOHIntervalsPlotData = true;
        }
    }

    public void setUpdateAberrantIntervalsPlotStyle(boolean isToUpdateAberrantIntervalsPlotStyle) {
        this.isToUpdateAberrantIntervalsPlotStyle = isToUpdateAberrantIntervalsPlotStyle;
    }

    /**
     * Stores the pattern without raising a flag. Pair it with
     * setUpdateAberrantIntervalsPlotStyle(true) when the plot must be restyled.
     */
    public void setAberrantIntervalRenderingPattern(String pattern, boolean isCGHSNP) {
        if (isCGHSNP) this.aberrantIntervalRenderingPatternCGHSNP = pattern;
        else aberrantIntervalRenderingPatternCGH = pattern;
    }


    /**
     * Runs in refreshSettings after loadChromosomeViewSpecifics has already absorbed a
     * suppressed-interval change, so usually only the orientation check adds flags. An absent
     * workspace key leaves the held value as is.
     */
    public void update_AberrantIntervalSettings() {
        Object val = ws.get(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS);

        if (val != null) {
            boolean tempViewPlotVal = ((Boolean) val).booleanValue();

            if (this.isShowSuppressedIntervals != tempViewPlotVal) {
                this.isShowSuppressedIntervals = tempViewPlotVal;
                this.isToUpdateAberrantIntervalsPlotData = true;
                this.isToUpdateLOHIntervalsPlotData = true;
            }
        }

        if (this.isChanged_Orientation()) {
            this.isToUpdateAberrantIntervalsPlotStyle = true;
            this.isToUpdateAberrantIntervalsPlotData = true;
            this.isToUpdateLOHIntervalsPlotData = true;
        }

    }

    // ------------------------- LOH -------------------------------

    public boolean isShowLOHIntervals() {
        return isShowLOHIntervals;
    }

    public String getLOHIntervalRenderingPattern() {
        return lohIntervalRenderingPattern;
    }

    public boolean isToUpdateLOHIntervalsPlotStyle() {
        return isToUpdateLOHIntervalsPlotStyle;
    }

    public boolean isToUpdateLOHIntervalsPlotData() {
        return isToUpdateLOHIntervalsPlotData;
    }

    /**
     * Mirrors into row 1, column 6 of the plot map and marks only LOH data.
     */
    public void setShowLOHIntervals(boolean isShowLOHIntervals) {
        if (this.isShowLOHIntervals != isShowLOHIntervals) {
            this.isShowLOHIntervals = isShowLOHIntervals;

            Chart_CommonActions.setViewPlotMapEntry(1, 6, isShowLOHIntervals);

            this.isToUpdateLOHIntervalsPlotData = true;
        }
    }

    /**
     * LOH intervals react only to orientation here. Their pattern and record-colour changes are
     * picked up in update_ScatterPlot_N_SNPProbes_Settings.
     */
    public void update_LOHIntervalSettings() {
        if (this.isChanged_Orientation()) {
            this.isToUpdateLOHIntervalsPlotStyle = true;
            this.isToUpdateLOHIntervalsPlotData = true;
        }
    }

    // ------------------ S&D Toolbar Scale ----------------------------

    public boolean isChanged_LogScale() {
        return isLogScaleChanged;
    }

    public int getLogScale() {
        return logScale;
    }


    /**
     * Update log scale settings whenever they change
     */
    private void update_LogScale_Settings() {
        // Only Boolean.TRUE for the custom-scale check selects the workspace maximum. Any other
        // value, including null, selects the default 2. Example: check true, max 8, held 2 gives
        // logScale 8 and marks scatter and aberrant data; unchecking later returns it to 2 with
        // the same flags. A maximum that is null or not an Integer lands in the catch, which sets
        // 2 and raises no flag.
        try {
            Object val = ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK);

            if (Boolean.TRUE.equals(val)) {
                val = ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL);
                int newVal = ((Integer) val).intValue();

                if (this.logScale != newVal) {
                    this.logScale = newVal;

                    this.isLogScaleChanged = true;
                    this.isToUpdateScatterPlotData = true;
                    this.isToUpdateAberrantIntervalsPlotData = true;
                }
            } else {
                // preference not in use: fall back to the default scale
                if (this.logScale != 2) {
                    this.logScale = 2;
                    this.isLogScaleChanged = true;
                    this.isToUpdateScatterPlotData = true;
                    this.isToUpdateAberrantIntervalsPlotData = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.logScale = 2;
        }

    }

    // ----------- SNP Toolbar Scale ----------------------

    public boolean isChanged_SNPScale() {
        return isSNPScaleChanged;
    }

    public int getSNPScale() {
        return snpScale;
    }


    /**
     * Same scheme as the log scale, but the default is 4 and a change marks only SNP probe data. A
     * failed read sets 4 without a flag.
     */
    private void update_SNPScale_Settings() {
        try {
            Object val = ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK);

            if (Boolean.TRUE.equals(val)) {
                val = ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL);
                int newVal = ((Integer) val).intValue();

                if (this.snpScale != newVal) {
                    this.snpScale = newVal;
                    this.isSNPScaleChanged = true;
                    this.isToUpdateSNPProbesData = true;
                }
            } else {
                // preference not in use: fall back to the default scale
                if (this.snpScale != 4) {
                    this.snpScale = 4;
                    this.isSNPScaleChanged = true;
                    this.isToUpdateSNPProbesData = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.snpScale = 4;
        }

    }

    // ------------------- Intensity Toolbar Scale ---------------------

    public boolean isChanged_IntensityScale() {
        return isIntensityScaleChanged;
    }

    public int getIntensityScale() {
        return intensityScale;
    }


    /**
     * Same scheme again with default 4. A change marks only intensity data. A failed read sets 4
     * without a flag.
     */
    private void update_IntensityScale_Settings() {
        try {
            Object val = ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK);

            if (Boolean.TRUE.equals(val)) {
                val = ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL);
                int newVal = ((Integer) val).intValue();

                if (this.intensityScale != newVal) {
                    this.intensityScale = newVal;

                    this.isIntensityScaleChanged = true;
                    this.isToUpdateIntensityPlotData = true;
                }
            } else {
                // preference not in use: fall back to the default scale
                if (this.intensityScale != 4) {
                    this.intensityScale = 4;

                    this.isIntensityScaleChanged = true;
                    this.isToUpdateIntensityPlotData = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.intensityScale = 4;
        }

    }

    public boolean isShowRedIntensity() {
        return isShowRedIntensity;
    }

    public boolean isShowGreenIntensity() {
        return isShowGreenIntensity;
    }

    public boolean isSignalProbesInRecordColor() {
        return isSignalProbesInRecordColor;
    }

    public String getRedSignalProbesPattern(boolean isCGHSNP) {
        return (isCGHSNP) ? redSignalProbesPatternCGHSNP : redSignalProbesPatternCGH;
    }

    public String getGreenSignalProbesPattern(boolean isCGHSNP) {
        return (isCGHSNP) ? greenSignalProbesPatternCGHSNP : greenSignalProbesPatternCGH;
    }

    public boolean isToUpdateIntensityPlotStyle() {
        return isToUpdateIntensityPlotStyle;
    }

    public boolean isToUpdateIntensityPlotData() {
        return isToUpdateIntensityPlotData;
    }

    /**
     * Writes straight into the array returned by getViewPlotMap instead of going through
     * setViewPlotMapEntry. Either way, row 1, column 8 is what loadChromosomeViewSpecifics reads
     * on the next refresh.
     */
    public void setShowRedIntensity(boolean isShowRedIntensity) {
        if (this.isShowRedIntensity != isShowRedIntensity) {
            this.isShowRedIntensity = isShowRedIntensity;

            boolean[][] plotMap = Chart_CommonActions.getViewPlotMap();
            plotMap[1][8] = isShowRedIntensity;

            this.isToUpdateIntensityPlotData = true;
        }
    }

    /**
     * Same as the red setter, using column 9. Both share isToUpdateIntensityPlotData, so either
     * channel's toggle rebuilds the intensity data.
     */
    public void setShowGreenIntensity(boolean isShowGreenIntensity) {
        if (this.isShowGreenIntensity != isShowGreenIntensity) {
            this.isShowGreenIntensity = isShowGreenIntensity;

            boolean[][] plotMap = Chart_CommonActions.getViewPlotMap();
            plotMap[1][9] = isShowGreenIntensity;

            this.isToUpdateIntensityPlotData = true;
        }
    }

    public void setUpdateIntensityPlotStyle(boolean isToUpdateIntensityPlotStyle) {
        this.isToUpdateIntensityPlotStyle = isToUpdateIntensityPlotStyle;
    }

    /**
     * The signal-pattern setters store without a flag. Raise setUpdateIntensityPlotStyle(true)
     * when a restyle is needed.
     */
    public void setGreenSignalProbesPattern(String pattern, boolean isCGHSNP) {
        if (isCGHSNP) this.greenSignalProbesPatternCGHSNP = pattern;
        else this.greenSignalProbesPatternCGH = pattern;
    }

    public void setRedSignalProbesPattern(String pattern, boolean isCGHSNP) {
        if (isCGHSNP) this.redSignalProbesPatternCGHSNP = pattern;
        else this.redSignalProbesPatternCGH = pattern;
    }

    // -------------------- Scatter Plot -------------------------

    public boolean isShowScatterPlot() {
        return isShowScatterPlot;
    }

    public int getScatterPlotPointSize() {
        return scatterPlotPointSize;
    }

    public boolean isScatterPlotInRecordColor() {
        return isScatterPlotInRecordColor;
    }

    public boolean isToUpdateScatterPlotStyle() {
        return isToUpdateScatterPlotStyle;
    }

    public boolean isToUpdateScatterPlotData() {
        return isToUpdateScatterPlotData;
    }

    public String getScatterPlotPattern(boolean isCGHSNP) {
        return (isCGHSNP) ? scatterplotPatternCGHSNP : scatterplotPatternCGH;
    }

    /**
     * Mirrors into row 1, column 0 and marks scatter data only.
     */
    public void setShowScatterPlot(boolean isShowScatterPlot) {
        if (this.isShowScatterPlot != isShowScatterPlot) {
            this.isShowScatterPlot = isShowScatterPlot;

            Chart_CommonActions.setViewPlotMapEntry(1, 0, isShowScatterPlot);

            this.isToUpdateScatterPlotData = true;
        }
    }

    public void setUpdateScatterPlotStyle(boolean isToUpdateScatterPlotStyle) {
        this.isToUpdateScatterPlotStyle = isToUpdateScatterPlotStyle;
    }


    public void setScatterPlotPattern(String scatterplotPattern, boolean isCGHSNP) {
        if (isCGHSNP) this.scatterplotPatternCGHSNP = scatterplotPattern;
        else this.scatterplotPatternCGH = scatterplotPattern;
    }

    private void update_ScatterPlot_N_SNPProbes_Settings() {
        // update scatter point size
        try {
            // A changed point size marks both scatter and SNP probe style. A workspace value that
            // is not an Integer lands in the catch, which restores 3 without a flag, while an
            // absent value keeps the current size.
            Object val = ws.get(CGHWorkspaceKeys.SCATTERPLOT_POINT_SIZE);
            if (val != null) {
                int newVal = ((Integer) val).intValue();

                if (this.scatterPlotPointSize != newVal) {
                    this.scatterPlotPointSize = newVal;

                    this.isToUpdateScatterPlotStyle = true;
                    this.isToUpdateSNPProbesStyle = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.scatterPlotPointSize = 3;
        }

        // Record-colour changes made outside this object arrive here. The CGH flag marks scatter
        // style and data plus moving-average and aberrant style. The SNP flag marks SNP probe and
        // LOH style. The intensity flag marks only intensity style. Absent keys count as false.
        Object val = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__CGH_COLORBY_RECORD);
        boolean tempVal = (val == null) ? false : ((Boolean) val).booleanValue();
        if (this.isScatterPlotInRecordColor != tempVal) {
            this.isScatterPlotInRecordColor = tempVal;

            this.isToUpdateScatterPlotStyle = true;
            this.isToUpdateScatterPlotData = true;
            this.isToUpdateMovAvgPlotStyle = true;
            this.isToUpdateAberrantIntervalsPlotStyle = true;
        }
        val = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__SNP_COLORBY_RECORD);
        tempVal = (val == null) ? false : ((Boolean) val).booleanValue();
        if (this.isSNPProbesInRecordColor != tempVal) {
            this.isSNPProbesInRecordColor = tempVal;

            this.isToUpdateSNPProbesStyle = true;
            this.isToUpdateLOHIntervalsPlotStyle = true;
        }
        val = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__INTENSITY_COLORBY_RECORD);
        tempVal = (val == null) ? false : ((Boolean) val).booleanValue();
        if (this.isSignalProbesInRecordColor != tempVal) {
            this.isSignalProbesInRecordColor = tempVal;

            this.isToUpdateIntensityPlotStyle = true;
        }

        try {
            // The workspace holds a Hashtable of RenderingPattern objects keyed by message-text
            // names, one for DNA and one for SNP. If the map or an entry is missing, those
            // patterns stay as they are.
            val = ws.get(CGHWorkspaceKeys.RENDERING_PATTERNS);
            RenderingPattern dnaPattern = null;
            RenderingPattern snpPattern = null;

            if (val != null) {
                Hashtable patternMap = (Hashtable) val;
                snpPattern = (RenderingPattern) patternMap.get(CGHMessages.getMessage(31630));
                dnaPattern = (RenderingPattern) patternMap.get(CGHMessages.getMessage(30171));
            }

            // DNA patterns update the CGH fields. SNP patterns update the CGHSNP fields plus the
            // SNP probe and LOH patterns. Comparisons ignore case and null patterns are skipped,
            // so only a textual change restyles a plot.
            if (dnaPattern != null) {
                // scatter plot
                String tempPattern = dnaPattern.getScatterPlotPattern();
                if (tempPattern != null && !this.scatterplotPatternCGH.equalsIgnoreCase(tempPattern)) {
                    this.scatterplotPatternCGH = tempPattern;
                    this.isToUpdateScatterPlotStyle = true;
                }

                // aberration
                tempPattern = dnaPattern.getAberrationPattern();
                if (tempPattern != null && !this.aberrantIntervalRenderingPatternCGH.equalsIgnoreCase(tempPattern)) {
                    this.aberrantIntervalRenderingPatternCGH = tempPattern;
                    this.isToUpdateAberrantIntervalsPlotStyle = true;
                }

                // red signal intensity
                tempPattern = dnaPattern.getRedIntensityPattern();
                if (tempPattern != null && !this.redSignalProbesPatternCGH.equalsIgnoreCase(tempPattern)) {
                    this.redSignalProbesPatternCGH = tempPattern;
                    this.isToUpdateIntensityPlotStyle = true;
                }

                // green signal intensity
                tempPattern = dnaPattern.getGreenIntensityPattern();
                if (tempPattern != null && !this.greenSignalProbesPatternCGH.equalsIgnoreCase(tempPattern)) {
                    this.greenSignalProbesPatternCGH = tempPattern;
                    this.isToUpdateIntensityPlotStyle = true;
                }
            }

            if (snpPattern != null) {
                // scatter plot
                String tempPattern = snpPattern.getScatterPlotPattern();
                if (tempPattern != null && !this.scatterplotPatternCGHSNP.equalsIgnoreCase(tempPattern)) {
                    this.scatterplotPatternCGHSNP = tempPattern;
                    this.isToUpdateScatterPlotStyle = true;
                }

                // snp probe
                tempPattern = snpPattern.getAscnPattern();
                if (tempPattern != null && !this.snpProbesPattern.equalsIgnoreCase(tempPattern)) {
                    this.snpProbesPattern = tempPattern;
                    this.isToUpdateSNPProbesStyle = true;
                }

                // aberration
                tempPattern = snpPattern.getAberrationPattern();
                if (tempPattern != null && !this.aberrantIntervalRenderingPatternCGHSNP.equalsIgnoreCase(tempPattern)) {
                    this.aberrantIntervalRenderingPatternCGHSNP = tempPattern;
                    this.isToUpdateAberrantIntervalsPlotStyle = true;
                }

                // LOH
                tempPattern = snpPattern.getLohPattern();
                if (tempPattern != null && !this.lohIntervalRenderingPattern.equalsIgnoreCase(tempPattern)) {
                    this.lohIntervalRenderingPattern = tempPattern;
                    this.isToUpdateLOHIntervalsPlotStyle = true;
                }

                // red signal intensity
                tempPattern = snpPattern.getRedIntensityPattern();
                if (tempPattern != null && !this.redSignalProbesPatternCGHSNP.equalsIgnoreCase(tempPattern)) {
                    this.redSignalProbesPatternCGHSNP = tempPattern;
                    this.isToUpdateIntensityPlotStyle = true;
                }

                // green signal intensity
                tempPattern = snpPattern.getGreenIntensityPattern();
                if (tempPattern != null && !this.greenSignalProbesPatternCGHSNP.equalsIgnoreCase(tempPattern)) {
                    this.greenSignalProbesPatternCGHSNP = tempPattern;
                    this.isToUpdateIntensityPlotStyle = true;
                }
            }
        } catch (Exception ex) {
            // A failure part way through keeps the patterns already copied and skips the rest. The
            // orientation and scheme steps below still run.
            ex.printStackTrace();
        }

        // A new orientation redraws point positions, so scatter and SNP data are marked regardless
        // of the pattern checks above.
        if (this.isChanged_Orientation()) {
            this.isToUpdateScatterPlotData = true;
            this.isToUpdateSNPProbesData = true;
        }

        // coloring scheme
        try {
            // An absent scheme name is replaced by the default and written back, but the held name
            // is not touched in that branch, and the lookup below uses the default key. Example:
            // held name A and workspace name B make the held name B and mark scatter data.
            String tempScheme = (String) ws.get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME);

            if (tempScheme == null) {
                tempScheme = CGHMessages.getMessage(31183);
                ws.set(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME, tempScheme);
            } else if (!this.cghColoringScheme.equalsIgnoreCase(tempScheme)) {
                this.cghColoringScheme = tempScheme;
                this.isToUpdateScatterPlotData = true;
            }

            // A missing range map is rebuilt with the default log-ratio ranges and stored. The
            // list for the scheme is then compared with ArrayList.equals, element by element. A
            // null cache, as on the first run, always marks scatter data, and a scheme with no
            // entry leaves the cache null, so that marking repeats on every refresh.
            Map schemeRanges = (Map) ws.get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME_RANGE_MAP);
            if (schemeRanges == null) {
                schemeRanges = Chart_CommonActions.createDefaultColorSchemeRangeMapForLogRatios();
                ws.set(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME_RANGE_MAP, schemeRanges);
            }
            ArrayList<RangeInfo> newRangeInfo = (ArrayList<RangeInfo>) schemeRanges.get(tempScheme);

            if (this.cghProbeColoringRange == null || !this.cghProbeColoringRange.equals(newRangeInfo)) {
                this.cghProbeColoringRange = newRangeInfo;
                this.isToUpdateScatterPlotData = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // intensity coloring scheme
        try {
            String tempScheme = (String) ws.get(CGHWorkspaceKeys.INTENSITY_SCHEME);

            if (tempScheme == null) {
                tempScheme = CGHMessages.getMessage(31206);
                ws.set(CGHWorkspaceKeys.INTENSITY_SCHEME, tempScheme);
            } else if (!this.intensityColoringScheme.equalsIgnoreCase(tempScheme)) {
                this.intensityColoringScheme = tempScheme;
                this.isToUpdateIntensityPlotData = true;
            }


            Map schemeRanges = (Map) ws.get(CGHWorkspaceKeys.INTENSITY_RANGE_MAP);
            // Here the map is rebuilt not only when it is missing but also when it has no entry
            // for the default intensity scheme, and the rebuilt map replaces the whole stored map.
            if (schemeRanges == null || schemeRanges.get(CGHMessages.getMessage(31206)) == null) {
                // rebuild the default ranges when missing
                schemeRanges = CytoUtil.createDefaultIntensitySchemeRangeMap();
                ws.set(CGHWorkspaceKeys.INTENSITY_RANGE_MAP, schemeRanges);
            }
            ArrayList<RangeInfo> newRangeInfo = (ArrayList<RangeInfo>) schemeRanges.get(tempScheme);

            if (this.intensityProbeColoringRange == null || !this.intensityProbeColoringRange.equals(newRangeInfo)) {
                this.intensityProbeColoringRange = newRangeInfo;
                this.isToUpdateIntensityPlotData = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // ------------------- SNP Probes ---------------------

    public boolean isShowSNPProbes() {
        return isShowSNPProbes;
    }

    public boolean isSNPProbesInRecordColor() {
        return isSNPProbesInRecordColor;
    }

    public boolean isToUpdateSNPProbesStyle() {
        return isToUpdateSNPProbesStyle;
    }

    public boolean isToUpdateSNPProbesData() {
        return isToUpdateSNPProbesData;
    }

    public String getSNPProbesPattern() {
        return snpProbesPattern;
    }

    /**
     * Mirrors into row 1, column 5 and marks SNP probe data only.
     */
    public void setShowSNPProbes(boolean showSNPProbes) {
        if (this.isShowSNPProbes != showSNPProbes) {
            this.isShowSNPProbes = showSNPProbes;

            Chart_CommonActions.setViewPlotMapEntry(1, 5, isShowSNPProbes);

            this.isToUpdateSNPProbesData = true;
        }
    }

    public void setUpdateSNPProbeStyle(boolean isToUpdateSNPProbesStyle) {
        this.isToUpdateSNPProbesStyle = isToUpdateSNPProbesStyle;
    }

    /**
     * Stores the pattern without a flag. Pair it with setUpdateSNPProbeStyle(true) to restyle.
     */
    public void setSNPProbesPattern(String snpProbesPattern) {
        this.snpProbesPattern = snpProbesPattern;
    }

    public String getCGHColoringScheme() {
        return cghColoringScheme;
    }

    public ArrayList<RangeInfo> getCGHProbeColoringRange() {
        return cghProbeColoringRange;
    }

    // --------------------- Intensity Color Scheme --------------------------

    public String getIntensityColoringScheme() {
        return intensityColoringScheme;
    }

    /**
     * Neither this nor the range setter below raises a flag, and the next refresh may overwrite
     * both from the workspace.
     */
    public void setIntensityColoringScheme(String intensityColoringScheme) {
        this.intensityColoringScheme = intensityColoringScheme;
    }

    public ArrayList<RangeInfo> getIntensityProbeColoringRange() {
        return intensityProbeColoringRange;
    }

    /**
     * The cast requires an ArrayList. Any other List implementation throws ClassCastException
     * here.
     */
    public void setIntensityProbeColoringRange(List<RangeInfo> range) {
        this.intensityProbeColoringRange = (ArrayList) range;
    }

    //------------------- Moving Average ----------------------------

    public boolean isShowMovingAverage() {
        return isShowMovingAverage;
    }

    public String getMovingAvg_Algorithm() {
        return movAvg_Algorithm;
    }

    public int getMovingAvg_LineWidth() {
        return movAvg_LineWidth;
    }

    public String getMovingAvg_WindowSize() {
        return movAvg_WindowSize;
    }

    public boolean isToUpdateMovAvgPlotStyle() {
        return isToUpdateMovAvgPlotStyle;
    }

    public boolean isToUpdateMovAvgPlotData() {
        return isToUpdateMovAvgPlotData;
    }

    /**
     * Persists only on a real change, unlike the overlaid and orientation setters, which write on
     * every call. It marks moving-average data.
     */
    public void setShowMovingAverage(boolean isShowMovingAverage) {
        if (this.isShowMovingAverage != isShowMovingAverage) {
            this.isShowMovingAverage = isShowMovingAverage;
            ws.set(CGHWorkspaceKeys.CHR_VIEW_MOV_AVG_FLAG, isShowMovingAverage);
            this.isToUpdateMovAvgPlotData = true;
        }
    }


    /**
     * Window size and algorithm are compared as text, ignoring case, and a change marks
     * moving-average data. Absent keys keep the held values. Orientation changes mark both style
     * and data.
     */
    private void update_MovingAverageSettings() {
        Object val = ws.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE);
        if (val != null) {
            String newVal = val.toString();
            if (!newVal.equalsIgnoreCase(this.movAvg_WindowSize)) {
                this.movAvg_WindowSize = newVal;
                this.isToUpdateMovAvgPlotData = true;
            }
        }
        val = ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE);
        if (val != null) {
            String newVal = val.toString();
            if (!newVal.equalsIgnoreCase(this.movAvg_Algorithm)) {
                this.movAvg_Algorithm = newVal;
                this.isToUpdateMovAvgPlotData = true;
            }
        }
        val = ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH);
        if (val != null) {
            // The width is parsed from the value's text, so both the string "2" and the Integer 2
            // give 2. A non-numeric value throws NumberFormatException out of this method and out
            // of refreshSettings, since nothing here catches it.
            int newVal = Integer.parseInt(val.toString());
            if (this.movAvg_LineWidth != newVal) {
                this.movAvg_LineWidth = newVal;
                this.isToUpdateMovAvgPlotStyle = true;
            }
        }
        if (this.isChanged_Orientation()) {
            this.isToUpdateMovAvgPlotStyle = true;
            this.isToUpdateMovAvgPlotData = true;
        }
    }

    // ----------------- Aberration Legend -------------------------

    public boolean isShowAberrationLegend() {
        return isShowAberrationLegend;
    }

    /**
     * Persists only on change and marks aberrant interval data, the same flag the refresh path
     * raises when the stored value differs.
     */
    public void setShowAberrationLegend(boolean isShowAberrationLegend) {
        if (this.isShowAberrationLegend != isShowAberrationLegend) {
            this.isShowAberrationLegend = isShowAberrationLegend;

            ws.set(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_CHR_VIEW, isShowAberrationLegend);
            this.isToUpdateAberrantIntervalsPlotData = true;
        }
    }

    /**
     * An absent key keeps the held value. A stored value that differs marks aberrant interval
     * data.
     */
    private void update_AberrationLegendSettings() {
        Object val = ws.get(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_CHR_VIEW);

        if (val != null) {
            boolean newVal = ((Boolean) val).booleanValue();

            if (newVal != this.isShowAberrationLegend) {
                this.isShowAberrationLegend = newVal;
                this.isToUpdateAberrantIntervalsPlotData = true;
            }
        }
    }


    //----------- common flag management ---------------

    public void clearFlags() {
        // Resets every change and update flag in one step, so callers should read all the flags
        // they need first. Setting values, interval counts and the cursor line are not touched.
        isLogScaleChanged = false;

        isToUpdateScatterPlotStyle = false;
        isToUpdateScatterPlotData = false;

        isOrientationChanged = false;

        isShowGridLinesChanged = false;

        isShowAmpDelLinesChanged = false;

        isSNPScaleChanged = false;

        isToUpdateSNPProbesStyle = false;
        isToUpdateSNPProbesData = false;

        isToUpdateMovAvgPlotStyle = false;
        isToUpdateMovAvgPlotData = false;

        isToUpdateAberrantIntervalsPlotStyle = false;
        isToUpdateAberrantIntervalsPlotData = false;

        this.isToUpdateLOHIntervalsPlotStyle = false;
        this.isToUpdateLOHIntervalsPlotData = false;

        this.isChanged_ZoomPanMode = false;

        isIntensityScaleChanged = false;

        this.isToUpdateIntensityPlotStyle = false;
        this.isToUpdateIntensityPlotData = false;

        this.isChanged_ShowOverlaidData = false;
    }

    public void refreshSettings() {
        // Retrieve user set preferences which effect Chromosome View
        loadChromosomeViewSpecifics();

        // update log-scale settings
        update_LogScale_Settings();

        // Each scale step is independent and falls back to its own default when its custom check
        // is off. All of these steps only add flags, so flags accumulate across refreshes until
        // clearFlags.
        update_SNPScale_Settings();

        update_IntensityScale_Settings();

        update_AberrationLegendSettings();

        update_MovingAverageSettings();

        // Runs after the legend and moving-average steps and before the interval steps. The
        // interval steps that follow only add orientation-driven flags, so none of the flags
        // raised here is lost.
        update_ScatterPlot_N_SNPProbes_Settings();

        update_AberrantIntervalSettings();

        update_LOHIntervalSettings();

        // Read last and applied through the setter, so the workspace value is written back. An
        // absent value counts as false, and a change marks the overlaid change flag and aberrant
        // data.
        Object val = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_OVERLAID);
        this.setShowOverlaidData((val == null) ? false : ((Boolean) val).booleanValue());
    }

    /**
     * Returns the mouse adapter
     *
     * @return the mouse adapter
     */
    public MouseAdapter getMouseAdapter() {
        return mouseAdapter;
    }

    /**
     * Create the mouse adapter
     */
    private void createMouseAdapter() {
        // The adapter keeps the last press and drag points between events. A plain left click
        // recentres the view, a press followed by drags and a release is handed to
        // Chart_CommonActions, and the wheel zooms.
        mouseAdapter = new MouseAdapter() {
            private Point pressed;
            private Point dragged;


            @Override
            public void mouseClicked(final MouseEvent e) {
                super.mouseClicked(e);

                Chart source = (Chart) e.getSource();
                // The right button or the platform popup trigger opens the menu chosen by the
                // chart's name suffix. A chart whose name ends in none of the three suffixes gets
                // no menu.
                if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
                    String name = source.getName();

                    if (name.endsWith("_CGHPane")) {
                    	showPopupMenuForChart("_CGHPane", e);
                    } 
                    
                    else if (name.endsWith("_SNPPane")) {
                    	showPopupMenuForChart("_SNPPane", e);
                    } 
                    
                    else if (name.endsWith("_SigIntPane")) {
                    	showPopupMenuForChart("_SigIntPane", e);
                    }


                } else {
                	// check for single click down
                    if (pressed != null) {
                    	// Any exception from the conversion or the mediator is printed, and
                    	// pressed is still cleared afterwards.
                    	try {
                            Point2D p2D = source.calculateUserPoint(pressed);
                            // The press point is converted to data coordinates, and the position
                            // is taken from the axis that carries chromosome positions: Y in
                            // vertical orientation, X otherwise.
                            int position = (int) ((ChartSettings_ChromosomeView.this.isVerticalOrientation() ? p2D.getY() : p2D.getX()));
     
                            // single click keeping same range as existing range
                            StackedMediator med = StackedTriageView.getInstance().getStackedMediator();
                            // The selected span is kept and centred on the click. Start 1000 and
                            // stop 3000 give a half range of 1000, so a click at 5000 selects 4000
                            // to 6000. Integer division shortens an odd span by one: 2001 becomes
                            // 2000.
                            int currRange = med.getSelectedStop() - med.getSelectedStart();
                            int halfRange = currRange / 2;

                            // set start/stop based on user click
                    		med.setChrStartStop(med.getSelectedChr(), position - halfRange, position + halfRange);
                    		med.updateViews();

                    	} catch (Exception ex) {
                    		ex.printStackTrace();
                    	}

                    	// Cleared so that a later click without a fresh press does nothing.
                    	pressed = null;
                    }
                }
            }


            @Override
            public void mouseReleased(MouseEvent e) {
            	// Only a press followed by at least one drag counts, and both points are cleared
            	// afterwards. isVertical is read when the mouse is released, so the current
            	// orientation decides how the drag is applied.
            	if (dragged != null && pressed != null) {
            		Chart_CommonActions.action_MouseDraggedNReleased((Chart) e.getSource(), pressed, dragged, isVertical, true);

            		dragged = null;
            		pressed = null;
            	}
            }

            /**
             * As the mouse is being dragged record the position.
             *
             * @param e
             */
            @Override
            public void mouseDragged(final MouseEvent e) {
            	// Overwritten on every drag event, so only the last position reaches
            	// mouseReleased.
            	dragged = new Point(e.getX(), e.getY());

            }

            @Override
            public void mousePressed(final MouseEvent e) {
                // Stored for both the click and the drag paths, and cleared by whichever of them
                // uses it.
                pressed = new Point(e.getX(), e.getY());
            }

            // Only an active dockable frame reacts, so scrolling over an inactive frame changes
            // nothing. A negative rotation zooms in. Zero or positive zooms out.
            @Override
            public void mouseWheelMoved(final MouseWheelEvent e) {
                // zoom in or out depending on the wheel direction
            	if (stackView_chrView.isDockableFrameActive()) {
            		final StackedMediator med = StackedTriageView.getInstance().getStackedMediator();
            		if (e.getWheelRotation() < 0)
                		ViewRegionMoverUtil.zoomIn(med);
                	else
                		ViewRegionMoverUtil.zoomOut(med);
            	}
            }
        };

    }

    /**
     * Builds a new menu on every call. Each check box starts from the current setting and shares
     * popUpMenuListener. The menu is shown on the source's parent at the event's coordinates.
     */
    private void showPopupMenuForChart(String chartName, MouseEvent e) {
        JidePopupMenu pop = new JidePopupMenu();

        if ("_CGHPane".equalsIgnoreCase(chartName)) {

            // These labels are also the dispatch keys in the popup listener, so a change to a
            // label here must be repeated there.
            JCheckBoxMenuItem chkMenuShowDNAScatterPlot = new JCheckBoxMenuItem("CGH Scatter Plot", isShowScatterPlot());
            pop.add(chkMenuShowDNAScatterPlot);
            chkMenuShowDNAScatterPlot.addActionListener(this.popUpMenuListener);

            JCheckBoxMenuItem chkMenuShowDNA_CGHIntervals = new JCheckBoxMenuItem("CGH Intervals", isShowAberrantIntervals());
            pop.add(chkMenuShowDNA_CGHIntervals);
            chkMenuShowDNA_CGHIntervals.addActionListener(this.popUpMenuListener);

            pop.addSeparator();

            JideMenu otherSettingsMenu = otherDisplayMenuCGH();
            pop.add(otherSettingsMenu);

        } else if ("_SNPPane".equalsIgnoreCase(chartName)) {

            JCheckBoxMenuItem chkMenuShowSNPProbes = new JCheckBoxMenuItem("SNP Probes", isShowSNPProbes());
            pop.add(chkMenuShowSNPProbes);
            chkMenuShowSNPProbes.addActionListener(this.popUpMenuListener);

            //-------------- LOH Intervals ---------------------

            JCheckBoxMenuItem chkMenuShowLOHIntervalss = new JCheckBoxMenuItem("LOH Intervals", isShowLOHIntervals());
            pop.add(chkMenuShowLOHIntervalss);
            chkMenuShowLOHIntervalss.addActionListener(this.popUpMenuListener);

            pop.addSeparator();

            JideMenu otherSettingsMenu = otherDisplayMenuSNP();
            pop.add(otherSettingsMenu);

        } else if ("_SigIntPane".equalsIgnoreCase(chartName)) {
            JCheckBoxMenuItem chkRedSignalIntensity = new JCheckBoxMenuItem("Red Signal Intensity Probes", isShowRedIntensity());
            pop.add(chkRedSignalIntensity);
            chkRedSignalIntensity.addActionListener(this.popUpMenuListener);

            JCheckBoxMenuItem chkGreenSignalIntensity = new JCheckBoxMenuItem("Green Signal Intensity Probes", isShowGreenIntensity());
            pop.add(chkGreenSignalIntensity);
            chkGreenSignalIntensity.addActionListener(this.popUpMenuListener);

            pop.addSeparator();

            JideMenu otherSettingsMenu = otherDisplayMenuSigInts();
            pop.add(otherSettingsMenu);
        }

        pop.show(((JComponent) e.getSource()).getParent(), e.getX(), e.getY());
    }


    /**
     * Only the CGH menu passes true, so the amp-del lines item appears only under the CGH pane.
     */
    private JideMenu otherDisplayMenuCGH() {
        final JideMenu otherSettingsMenu = new JideMenu("Other Display Settings");

        JCheckBoxMenuItem chkMenuShowMovingAverage = new JCheckBoxMenuItem("Moving Average", isShowMovingAverage());
        otherSettingsMenu.add(chkMenuShowMovingAverage);
        chkMenuShowMovingAverage.addActionListener(this.popUpMenuListener);

        JCheckBoxMenuItem chkMenuShowSuppressedIntervals = new JCheckBoxMenuItem("Suppressed Interval", isShowSuppressedIntervals());
        otherSettingsMenu.add(chkMenuShowSuppressedIntervals);
        chkMenuShowSuppressedIntervals.addActionListener(this.popUpMenuListener);

        JCheckBoxMenuItem chkDNAInRecordColor = new JCheckBoxMenuItem("CGH Data by Record Color", isScatterPlotInRecordColor());
        otherSettingsMenu.add(chkDNAInRecordColor);
        chkDNAInRecordColor.addActionListener(this.popUpMenuListener);

        // The label comes from the message table, and the listener compares against the same
        // lookup, so the two stay in step.
        JCheckBoxMenuItem chkShowAberrationLegend = new JCheckBoxMenuItem(CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_LEGEND), isShowAberrationLegend());
        otherSettingsMenu.add(chkShowAberrationLegend);
        chkShowAberrationLegend.addActionListener(this.popUpMenuListener);

        otherSettingsMenu.addSeparator();

        addCommonMenus(otherSettingsMenu, true);

        return otherSettingsMenu;
    }

    /**
     * Setup SNP Data Menu
     *
     */
    private JideMenu otherDisplayMenuSNP() {
        // Holds only the SNP record-colour item before the common items. The amp-del item is
        // excluded.
        final JideMenu otherSettingsMenu = new JideMenu("Other Display Settings");

        JCheckBoxMenuItem chkSNPInRecordColor = new JCheckBoxMenuItem("SNP Data by Record Color", isSNPProbesInRecordColor());
        otherSettingsMenu.add(chkSNPInRecordColor);
        chkSNPInRecordColor.addActionListener(this.popUpMenuListener);

        otherSettingsMenu.addSeparator();
        addCommonMenus(otherSettingsMenu, false);

        return otherSettingsMenu;
    }

    /**
     * Setup Signal Intensities Menu
     *
     */
    protected JideMenu otherDisplayMenuSigInts() {
        // Holds only the signal record-colour item before the common items, again without amp-del
        // lines.
        final JideMenu otherSettingsMenu = new JideMenu("Other Display Settings");

        JCheckBoxMenuItem chkSigIntInRecordColor = new JCheckBoxMenuItem("Signal Data by Record Color", isSignalProbesInRecordColor());
        otherSettingsMenu.add(chkSigIntInRecordColor);
        chkSigIntInRecordColor.addActionListener(this.popUpMenuListener);

        otherSettingsMenu.addSeparator();

        addCommonMenus(otherSettingsMenu, false);

        return otherSettingsMenu;
    }

    /**
     * Add Orientation, Grid, Cursor, Amp-Del Lines (optional) and Cytoband menus in order
     *
     * @param otherDisplayMenu
     */
    protected void addCommonMenus(JideMenu otherDisplayMenu, boolean includeAmpDelLines) {
        // Chromosome View Orientation
    	final JCheckBoxMenuItem chkOrientation = new JCheckBoxMenuItem(
            "Vertical Orientation", isVerticalOrientation());
        // The items always follow a fixed order: orientation, grid lines, cursor, optional amp-del
        // lines, cytoband. The cytoband state comes from the view, while the others come from this
        // object.
        chkOrientation.addActionListener(popUpMenuListener);
        otherDisplayMenu.add(chkOrientation);
        
        // gridLine menus
        final JCheckBoxMenuItem gridLineMenu = new JCheckBoxMenuItem(
            "Chart Grid Lines", isShowGridLines());
        gridLineMenu.addActionListener(popUpMenuListener);
        otherDisplayMenu.add(gridLineMenu);

        // Cursor on Plot Menu
        final JCheckBoxMenuItem cursorOnChartMenu = new JCheckBoxMenuItem("Cursor on Chart", isShowCursorLine());
        cursorOnChartMenu.addActionListener(popUpMenuListener);
        otherDisplayMenu.add(cursorOnChartMenu);
        
        // amp del lines
        if (includeAmpDelLines) {
        	final JCheckBoxMenuItem AmpDelLineMenu = new JCheckBoxMenuItem(
		        "Amp-Del Lines", isShowAmpDelLines());
	        AmpDelLineMenu.addActionListener(popUpMenuListener);
	        otherDisplayMenu.add(AmpDelLineMenu);
        }

        // cytoband
        final JCheckBoxMenuItem cytobandMenu = new JCheckBoxMenuItem(
            "Cytoband", stackView_chrView.getIsCytoBandVisible());
        cytobandMenu.addActionListener(popUpMenuListener);
        otherDisplayMenu.add(cytobandMenu);
        
    }

    // ----------------------- Menu Actions communicate back to ChromosomeView ----------------------------------

    private void createPopupMenuListerner() {
        // Dispatches on label text, ignoring case, and on the box's state after the click. Some
        // items pass the click to the view's action_ methods without the selection. The rest
        // change this object's setting, raise flags and then ask the view to update its existing
        // charts.
        this.popUpMenuListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) e.getSource();
                String itemName = ((JCheckBoxMenuItem) e.getSource()).getText();
                boolean isSelected = menuItem.isSelected();

                if (itemName.equalsIgnoreCase("Chart Grid Lines")) {
                	stackView_chrView.action_changeGridLinesVisiblity();
                
                } else if (itemName.equalsIgnoreCase("Cursor on Chart")) {
                	stackView_chrView.action_toggleChartCursorVisibility();
                
                } else if (itemName.equalsIgnoreCase("Amp-Del Lines")) {
                    // isSelected is the box's new state, so the setter receives the value the user
                    // just chose.
                    ChartSettings_ChromosomeView.this.setShowAmpDelLines(isSelected);
		            stackView_chrView.onlyUpdateExistingViews(false);
                
                } else if (itemName.equalsIgnoreCase("Cytoband")) {
                	stackView_chrView.action_toggleCytobandView();
                
                } else if (itemName.equalsIgnoreCase("CGH Scatter Plot")) {
                	stackView_chrView.action_toggleScatterPlotVisibility();
                
                } else if (itemName.equalsIgnoreCase("CGH Intervals")) {
                	stackView_chrView.action_changeAberrantIntervalVisiblity();
                
                } else if (itemName.equalsIgnoreCase("SNP Probes")) {
                	stackView_chrView.action_toggleSNPProbesVisibility();
                
                } else if (itemName.equalsIgnoreCase("LOH Intervals")) {
                	stackView_chrView.action_changeLOHIntervalVisiblity();
                
                } else if (itemName.equalsIgnoreCase("Red Signal Intensity Probes")) {
                	ChartSettings_ChromosomeView.this.setShowRedIntensity(isSelected);
		            stackView_chrView.onlyUpdateExistingViews(false);
                
                } else if (itemName.equalsIgnoreCase("Green Signal Intensity Probes")) {
                	ChartSettings_ChromosomeView.this.setShowGreenIntensity(isSelected);
		            stackView_chrView.onlyUpdateExistingViews(false);
                
                } else if (itemName.equalsIgnoreCase("Moving Average")) {
                	ChartSettings_ChromosomeView.this.setShowMovingAverage(isSelected);
		            stackView_chrView.onlyUpdateExistingViews(false);
                
                } else if (itemName.equalsIgnoreCase("Vertical Orientation")) {
                	stackView_chrView.action_changeOrientation();
                
                } else if (itemName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_LEGEND))) {
                    ChartSettings_ChromosomeView.this.setShowAberrationLegend(isSelected);
		            stackView_chrView.onlyUpdateExistingViews(false);
                
                } else if (itemName.equalsIgnoreCase("CGH Data by Record Color")) {
                    // Sets the field directly and writes the same value to the workspace, so the
                    // next refresh finds no difference and raises no further colouring flags.
                    ws.set(CytoWorkspaceKeys.SV_CHRVIEW__CGH_COLORBY_RECORD, isSelected);
                    ChartSettings_ChromosomeView.this.isScatterPlotInRecordColor = isSelected;
                    ChartSettings_ChromosomeView.this.isToUpdateScatterPlotStyle = true;
                    ChartSettings_ChromosomeView.this.isToUpdateAberrantIntervalsPlotStyle = true;
                    ChartSettings_ChromosomeView.this.isToUpdateMovAvgPlotStyle = true;
                    stackView_chrView.onlyUpdateExistingViews(false);
                
                } else if (itemName.equalsIgnoreCase("SNP Data by Record Color")) {
                    // For SNP record colour, probe style and LOH interval data are marked before
                    // the view updates.
                    ws.set(CytoWorkspaceKeys.SV_CHRVIEW__SNP_COLORBY_RECORD, isSelected);
                    ChartSettings_ChromosomeView.this.isSNPProbesInRecordColor = isSelected;
                    ChartSettings_ChromosomeView.this.isToUpdateSNPProbesStyle = true;
                    ChartSettings_ChromosomeView.this.isToUpdateLOHIntervalsPlotData = true;
                    stackView_chrView.onlyUpdateExistingViews(false);
                
                } else if (itemName.equalsIgnoreCase("Signal Data by Record Color")) {
                    // The signal record colour marks only intensity style.
                    ws.set(CytoWorkspaceKeys.SV_CHRVIEW__INTENSITY_COLORBY_RECORD, isSelected);
                    ChartSettings_ChromosomeView.this.isSignalProbesInRecordColor = isSelected;
                    ChartSettings_ChromosomeView.this.isToUpdateIntensityPlotStyle = true;
                    stackView_chrView.onlyUpdateExistingViews(false);
                
                } else if (itemName.equalsIgnoreCase("Suppressed Interval")) {
                    // Passed to the dockable frame manager together with the new state. This
                    // object's suppressed setting is not changed here.
                    StackedTriageView.getInstance().getStackedDockableFrameManager().action_ChangeSuppressInterval3Views(isSelected);
                }
            }
        };

    }

    /**
     * Sets all three record-colour settings at once, persists them, and marks every plot whose
     * look depends on record colour. Unlike the individual menu items, it also marks scatter and
     * SNP data.
     */
    public void setShowAllProbesByRecordColor(final boolean showAllProbesByRecordColor) {
        this.isScatterPlotInRecordColor = showAllProbesByRecordColor;
        this.isSNPProbesInRecordColor = showAllProbesByRecordColor;
        this.isSignalProbesInRecordColor = showAllProbesByRecordColor;

        ws.set(CytoWorkspaceKeys.SV_CHRVIEW__CGH_COLORBY_RECORD, showAllProbesByRecordColor);
        ws.set(CytoWorkspaceKeys.SV_CHRVIEW__SNP_COLORBY_RECORD, showAllProbesByRecordColor);
        ws.set(CytoWorkspaceKeys.SV_CHRVIEW__INTENSITY_COLORBY_RECORD, showAllProbesByRecordColor);

        this.isToUpdateScatterPlotStyle = true;
        this.isToUpdateSNPProbesStyle = true;
        this.isToUpdateIntensityPlotStyle = true;
        this.isToUpdateScatterPlotData = true;
        this.isToUpdateSNPProbesData = true;
        this.isToUpdateMovAvgPlotStyle = true;
        this.isToUpdateAberrantIntervalsPlotStyle = true;
        this.isToUpdateLOHIntervalsPlotData = true;
    }

    /**
     * The aberrant and LOH tallies reset independently, so a caller recounting one kind keeps the
     * other.
     */
    public void resetIntervalCount(boolean resetAberrant, boolean resetLOH) {
        if (resetAberrant) {
            countAmp = countGain = countLoss = countDel = 0;
        }
        if (resetLOH) {
            countLOH = 0;
        }
    }

    /**
     * Matching ignores case, and any other text is ignored. The classification must not be null,
     * because equalsIgnoreCase is called on it.
     */
    public void incrementIntervalCount(String classification) {
        if (classification.equalsIgnoreCase("Amplification")) {
            countAmp++;
        } else if (classification.equalsIgnoreCase("Gain")) {
            countGain++;
        } else if (classification.equalsIgnoreCase("Loss")) {
            countLoss++;
        } else if (classification.equalsIgnoreCase("Deletion")) {
            countDel++;
        } else if (classification.equalsIgnoreCase("LOH")) {
            countLOH++;
        }
    }

    /**
     * Returns an empty string when neither interval kind is shown.
     */
    public String getTitleSummary() {
        String title = "";

        // Example: with both kinds shown and counts 2, 1, 0, 3 and 4, the title is (Amp:2, Gain:1,
        // Loss:0, Del:3, LOH:4).
        if (this.isShowAberrantIntervals() && this.isShowLOHIntervals()) {
            title = "(Amp:" + countAmp + ", Gain:" + countGain + ", Loss:" + countLoss + ", Del:" + countDel + ", LOH:" + countLOH + ")";
        } else if (this.isShowAberrantIntervals()) {
            title = "(Amp:" + countAmp + ", Gain:" + countGain + ", Loss:" + countLoss + ", Del:" + countDel + ")";
        } else if (this.isShowLOHIntervals()) {
            title = "(LOH:" + countLOH + ")";
        }

        // The star is added only to a non-empty title, so with both interval kinds hidden the
        // overlaid state is not shown.
        if (!title.isEmpty() && this.isShowOverlaidData()) title += " *";

        return title;
    }

}
