/*
 * Keeps the gene view's display settings for its three chart panes, mirrors them to and from the
 * shared WorkSpace, and records which plot styles or plot data must be rebuilt. refreshSettings
 * pulls current values from the workspace and from row 2 of the Chart_CommonActions view-plot map
 * into fields. It raises an isToUpdate* or isChanged_* flag only where a value actually differs.
 * The view then reads the getters and flags to redraw, and clearFlags resets every flag so the
 * next refresh starts clean. Right-click menus are rebuilt per click for the pane that was
 * clicked, and one shared listener dispatches on item text. That listener either calls an action
 * on the owning StackedView_GeneView or calls a setter here and then
 * onlyUpdateExistingViews(false). A single reused JidePopup serves as the hover tooltip.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.liteMultiSampleTriage.view.geneView.MSTProbeIdListUI;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.views.StackedView_GeneView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.CreateGeneListUI;
import com.telvizo.cgh.ui.components.dialogs.GeneViewDialogForTriage;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;
import com.telvizo.cgh.ui.components.dialogs.SearchLinkCustomizeDlg;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.OmimUtil;
import com.telvizo.cgh.util.RenderingPattern;
import com.jidesoft.chart.Chart;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.JideMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/*
 * There are three panes in GeneView. 
 * CGHPane - contains: scatterplot, MovingAverage, CGH Intervals, SigLog Ratios
 * SNPPane - contains: SNP Probes, SNP Intervals
 * SigIntPane - contains: RedIntensity and GreenIntensity probes. 
 */
public class ChartSettings_GeneView {

	/**
	 * Shared workspace singleton. Most setters write their value through to it, and
	 * refreshSettings reads it back, so keys changed by other views or dialogs are picked up on
	 * the next refresh.
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	
	/**
	 * One listener is attached to nearly every menu item and decides what to do from the item's
	 * text, so a label changed in a popupMenuFor* method must be changed in
	 * createPopupMenuListerner too.
	 */
	private ActionListener popUpMenuListener;
	/**
	 * Replaced by a fresh menu on every right click; the shared listener hides it before running
	 * any action.
	 */
	public JPopupMenu popupMenuForRightClick;
	/**
	 * A single popup reused for every hover tooltip; its only child is toolTp, whose text is
	 * swapped per hover.
	 */
	private JidePopup popupTooltip;
	private JToolTip toolTp;
	private StackedView_GeneView stackView_geneView;
	private StackedTriageView stackedTriageView;
	/**
	 * Screen size captured once in createToolTipComponent and used only to flip the tooltip back
	 * onto the screen; it is not re-read if the display changes.
	 */
	private int screenMaxWidth;
	private int screenMaxHeight;
	
	/**
	 * Static, so every instance shares it; each constructor overwrites it from the application
	 * property, falling back to 20 when the property is absent.
	 */
	public static int ADDITIONAL_PERCENTAGE_FOR_PANNING_IN_GENE_VIEW;
	
	public static Color ToolTipBackGround = new Color(74, 81, 93);
	
	/**
	 * Most settings pair a current value with a change flag. Setters raise the flag only when the
	 * value really differs, and clearFlags lowers it once the view has redrawn.
	 */
	private boolean isShowOverlaidData = false;
	private boolean isChanged_ShowOverlaidData = false;
	private boolean isInZoomMode = true;
	private boolean isChanged_ZoomPanMode = false;
	/**
	 * A change here is not acted on directly: the update_* methods turn isOrientationChanged into
	 * style and data rebuild flags for each plot during refreshSettings.
	 */
	private boolean isVertical = true; 		// by default it is vertical
	private boolean isOrientationChanged = false;
	private boolean isShowGridLines = true; 
	private boolean isShowGridLinesChanged = false;
	/**
	 * Has no change flag; the view reads it directly when drawing the cursor.
	 */
	private boolean isShowCursorLine = true;
	private boolean isShowAmpDelLines = true;
	private boolean isShowAmpDelLinesChanged = false;
	
	//Aberrant intervals
	private boolean isShowAberrantIntervals = true;
	private boolean isShowSuppressedIntervals = true;	// If false suppressed intervals will not be shown		
	/**
	 * Rendering patterns are held in pairs: the CGHSNP field serves whole-genome requests and the
	 * CGH field serves the rest, as chosen by the getters' isWholeGenome argument.
	 * update_ScatterPlot_N_SNPProbes_Settings overwrites them from the workspace
	 * RENDERING_PATTERNS table.
	 */
	private String aberrantIntervalRenderingPatternCGH = CGHMessages.getMessage(CGHMessages.getMessage (6255));
	private String aberrantIntervalRenderingPatternCGHSNP = CGHMessages.getMessage(CGHMessages.getMessage (6255));
	/**
	 * Public update flags are read, and in places written, by the drawing code. Style flags ask
	 * for a repaint with new look; data flags ask for the plotted points or shapes to be rebuilt.
	 */
	public boolean isToUpdateAberrantIntervalsPlotStyle = false;
	public boolean isToUpdateAberrantIntervalsPlotData = false;
	
	//LOH Intervals
	private boolean isShowLOHIntervals = true;
	private String lohIntervalRenderingPattern = CGHMessages.getMessage(CGHMessages.getMessage (6252));
	public boolean isToUpdateLOHIntervalsPlotStyle = false;
	public boolean isToUpdateLOHIntervalsPlotData = false;
	
	//CGH Probes - Logratios Scale
	private int logScale = 2;
	private boolean isLogScaleChanged = false;
	
	//SNP Probes Log Ratio Scale (Copy Numbers)
	private int snpScale = 4;
	private boolean isSNPScaleChanged = false;
	
	//Red & Green Intensities - Logratios Scale
	private int intensityScale = 4;
	private boolean isIntensityScaleChanged = false;
	private boolean isShowRedIntensity = true;
	private boolean isShowGreenIntensity = true;
	private boolean isSignalProbesInRecordColor = false;
	private String redSignalProbesPatternCGH = CGHMessages.getMessage(CGHMessages.getMessage (30940));
	private String redSignalProbesPatternCGHSNP = CGHMessages.getMessage(CGHMessages.getMessage (30940));
	private String greenSignalProbesPatternCGH = CGHMessages.getMessage(CGHMessages.getMessage (6250));
	private String greenSignalProbesPatternCGHSNP = CGHMessages.getMessage(CGHMessages.getMessage (6250));
	public boolean isToUpdateIntensityPlotStyle = false;
	public boolean isToUpdateIntensityPlotData = false;
	
	//CGH Probes - Scatter plot 
	private boolean isShowScatterPlot = true;
	/**
	 * Default point size, also restored to 3 when the workspace value cannot be cast to an int.
	 */
	private int scatterPlotPointSize = 3;
	private String scatterplotPatternCGH = CGHMessages.getMessage(CGHMessages.getMessage (6249));
	private String scatterplotPatternCGHSNP = CGHMessages.getMessage(CGHMessages.getMessage (6249));
	private boolean isScatterPlotInRecordColor = false;
	public boolean isToUpdateScatterPlotStyle = false;
	public boolean isToUpdateScatterPlotData = false;
	
	//SNP Probes
	private boolean isShowSNPProbes = true;
	private String snpProbesPattern = CGHMessages.getMessage(CGHMessages.getMessage (6249));
	private boolean isSNPProbesInRecordColor = false;
	public boolean isToUpdateSNPProbesStyle = false;
	public boolean isToUpdateSNPProbesData = false;
	
	//Coloring scheme in SNP Probes and CGH Probes and Intermediate probe on Moving Avg.
	private String cghColoringScheme = CGHMessages.getMessage(31183);
	/**
	 * Null until the first refresh. After that it is the list held in the workspace range map
	 * under the current scheme name, and it is compared with equals, so equal contents never
	 * trigger a rebuild.
	 */
	private ArrayList<RangeInfo> cghProbeColoringRange;
	
	//Coloring scheme for intensity probes
	private String intensityColoringScheme = CGHMessages.getMessage(31206);
	private ArrayList<RangeInfo> intensityProbeColoringRange;

	//Moving Average
	private boolean isShowMovingAverage = false;
	/**
	 * Defaults used until the workspace holds MOV_AVG_WINDOWSIZE, MOVING_AVG_TYPE or
	 * MOV_AVG_LINEWIDTH. The first two strings are compared case-insensitively.
	 */
	private String movAvg_Algorithm = "Linear";
	private int movAvg_LineWidth = 1;
	private String movAvg_WindowSize = "2 Mb";
	public boolean isToUpdateMovAvgPlotStyle = false;
	public boolean isToUpdateMovAvgPlotData = false;
	
	//Aberration Legend
	private boolean isShowAberrationLegend = false;
	
	//Tooltips
	private boolean isShowTooltip_Probes = true;		//Controls tooltips on CGH and SNPs and Signal Intensity shapes
	private boolean isShowTooltip_Intervals = true;	//Controls tooltips on Aberration and LOH intervals shapes
	
	//Show/Hide Log Ratio Errors shapes
	private boolean isShowLogRatioErrorEnvelope = false;
	public boolean isChanged_ShowLogRatioErrorEnvelope = false;
	
	//Genes
	private boolean isShowGenes = true;
	private boolean isChanged_ShowGenes = false;
	
	
	
	//==========   Constructor and initialization ========//
	
	public ChartSettings_GeneView(StackedView_GeneView gview) {
		stackView_geneView = gview;
		stackedTriageView = StackedTriageView.getInstance();
		createToolTipComponent();
		createPopupMenuListerner();
		
		Object ob2 = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__CGH_COLORBY_RECORD);
		isScatterPlotInRecordColor = (ob2 == null) ? false: (boolean)ob2;
		
		Object ob3 = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__SNP_COLORBY_RECORD);
		isSNPProbesInRecordColor = (ob3 == null) ? false: (boolean)ob3;
		
		Object ob4 = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__INTENSITY_COLORBY_RECORD);
		isSignalProbesInRecordColor = (ob4 == null) ? false: (boolean)ob4;
		
		// Re-read on each construction and stored in the static field, so the last constructed
		// instance's reading wins.
		ADDITIONAL_PERCENTAGE_FOR_PANNING_IN_GENE_VIEW = CGHUtil.getProperty("ADDITIONAL_PERCENTAGE_FOR_PANNING_IN_GENE_VIEW", 20);
		
	}

	/**
	 * Builds the reusable tooltip popup: no border, the dark tooltip background, and kept on one
	 * screen. It also records the screen size that showToolTipPopup uses to keep the tip visible.
	 */
	private void createToolTipComponent(){
		
		popupTooltip = new JidePopup();
		
		popupTooltip.setLayout(new BorderLayout(0, 0));
		popupTooltip.setBorder(null);	//No border
		
		popupTooltip.setKeepPreviousSize(false);
		popupTooltip.setBackground(ToolTipBackGround);
		popupTooltip.setPopupType(0);
		popupTooltip.setEnsureInOneScreen(true);
		popupTooltip.packPopup();
		
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension d = tk.getScreenSize();
		screenMaxWidth = d.width;
		screenMaxHeight = d.height;
		
		toolTp = new JToolTip();
        popupTooltip.add(toolTp);
	}
	
	/**
	 * A null text leaves whatever popup is already shown untouched. The tip opens at the mouse's
	 * screen position, flipped left or up when it would overrun the screen. Example: on a
	 * 1920-wide screen, x=1850 with w=150 gives 2000 >= 1920, so x becomes 1700. The bottom test
	 * keeps a 100-pixel margin: on a 1080-high screen, y=1000 with h=40 gives 1040 >= 980, so y
	 * becomes 960.
	 */
	public void showToolTipPopup(Chart chart,String txt, MouseEvent e) {
		if (txt != null) {
			toolTp.setTipText(txt);
			int x = e.getXOnScreen();
			int y = e.getYOnScreen();
			int w = (int) toolTp.getPreferredSize().getWidth();
			int h = (int) toolTp.getPreferredSize().getHeight();
			// If moving left would go past the screen's left edge, x is clamped to 0.
			if (x + w >= screenMaxWidth) {
				x = x - w;
				if (x < 0)
					x = 0;
			}
			// A negative y after flipping upward is set to 20 rather than 0.
			if (y + h >= (screenMaxHeight-100)) {
				y = y - h;
				if (y < 0)
					y = 20;
			}
			popupTooltip.showPopup(x, y, chart);
		}
	}
	
	/**
	 * Empties the text as well as hiding, so a later showPopup cannot briefly display a stale tip;
	 * showPopupMenuForChart calls this before opening a menu.
	 */
	public void clearToolTipPopup(){
        toolTp.setTipText("");
        popupTooltip.hidePopupImmediately();
	}

	/**
	 * Row 2 of the view-plot map holds this view's visibility switches. The setters below write
	 * the same columns: 0 scatter, 5 SNP probes, 2 CGH intervals, 6 LOH, 3 error envelope, 8 red
	 * and 9 green intensity. Each difference raises that plot's data flag. Workspace keys follow,
	 * with defaults applied when a key is missing. The last four values go through setters, which
	 * write the value back into the workspace and may raise change flags.
	 */
	private void loadGeneViewSpecifics() {
		boolean[][] bmap = Chart_CommonActions.getViewPlotMap();
		boolean newValue = bmap[2][0];
		if (isShowScatterPlot != newValue) {	//for ScatterPlot
			isShowScatterPlot = newValue;
			isToUpdateScatterPlotData = true;
		}
		newValue = bmap[2][5];
		if (isShowSNPProbes != newValue) {	//SNP Probes
			isShowSNPProbes = newValue;
			isToUpdateSNPProbesData = true;
		}
		newValue = bmap[2][2];
		if (isShowAberrantIntervals != newValue) {	//CGH Intervals
			isShowAberrantIntervals = newValue;
			isToUpdateAberrantIntervalsPlotData = true;
		}
		newValue = bmap[2][6];
		if (isShowLOHIntervals != newValue) {	//LOH Intervals
			isShowLOHIntervals = newValue;
			isToUpdateLOHIntervalsPlotData = true;
		}
		newValue = bmap[2][3];
		if (isShowLogRatioErrorEnvelope != newValue) {	//Log Ratio Error Envelope
			isShowLogRatioErrorEnvelope = newValue;
			isChanged_ShowLogRatioErrorEnvelope = true;
		}
		newValue = bmap[2][8];
		if (isShowRedIntensity != newValue) {	//isShowRedIntensity
			isShowRedIntensity = newValue;
			isToUpdateIntensityPlotData = true;
		}
		newValue = bmap[2][9];
		if (isShowGreenIntensity != newValue) {	//isShowGreenIntensity
			isShowGreenIntensity = newValue;
			isToUpdateIntensityPlotData = true;
		}
		
		
		
		//Suppressed intervals
		Object ob4 = ws.get(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS);
		// A missing key means hidden, unlike the field's initial true. On a first refresh without
		// the key, the value flips and both interval plots are flagged for rebuild.
		newValue = (ob4 == null) ? false:((boolean)ob4);
		if (isShowSuppressedIntervals != newValue) {
			isShowSuppressedIntervals = newValue;		//isShowSuppressedIntervals
			isToUpdateAberrantIntervalsPlotData = true;		//isToUpdateAberrantIntervalsPlotData
			isToUpdateLOHIntervalsPlotData = true;
		}
		
		//Moving average
		Object ob5 = ws.get(CGHWorkspaceKeys.GENE_VIEW_MOV_AVG_FLAG);
		newValue = (ob5 == null) ? false:((boolean)ob5);
		// A change here raises the moving-average style flag, while setShowMovingAverage raises
		// the data flag instead.
		if (isShowMovingAverage != newValue) {
			isShowMovingAverage = newValue;		//isShowMovingAverage
			isToUpdateMovAvgPlotStyle = true;		//isToUpdateMovAvgPlotStyle
		}
		
		//Genes
		Object ob6 = ws.get(CGHWorkspaceKeys.SHOW_GENE_NAME_IN_MSV);
		newValue = (ob6 == null) ? true:((boolean)ob6);
		if (isShowGenes != newValue) {
			isShowGenes = newValue;		//isShowGenes
			isChanged_ShowGenes = true;		//isChanged_ShowGenes
		}
		
		
		
		//Tooltip for Aberration Interval shapes
		Object ob7 = ws.get(CytoWorkspaceKeys.IS_ABERATIONS_TOOLTIP_VISIBLE_VIEW);
		// Tooltip switches are overwritten without any change flag, because they are only
		// consulted when a tooltip or menu is next shown. Interval tips default to on and probe
		// tips default to off.
		isShowTooltip_Intervals = (ob7 == null) ? true:((boolean)ob7);
		//Tooltip for Probe  shapes
		Object ob8 = ws.get(CGHWorkspaceKeys.IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW);
		isShowTooltip_Probes = (ob8 == null) ? false:((boolean)ob8);
		
		
		//Cursor line
		Object ob10 = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_CURSORLINE);
		newValue = (ob10 == null) ? true:((boolean)ob10);
		// Routed through setters so that a missing key gets written back with its default of true.
		this.setShowCursorLine(newValue);
			
		//Zoom/Pan Mode
		Object ob11 = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__ISIN_ZOOMMODE);
		newValue = (ob11 == null) ? true:((boolean)ob11);
		this.setInZoomORPanMode(newValue);
		
		//Gridlines
		Object ob12 = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_GRIDLINES);
		newValue = (ob12 == null) ? true:((boolean)ob12);
		this.setShowGridLines(newValue);
		
		//Amplification and Deletion Lines
		Object ob13 = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_AMPDELLINES);
		newValue = (ob13 == null) ? true:((boolean)ob13);
		this.setShowAmpDelLines(newValue);
		
	}

	
	
	// ========================================================= //
	public boolean isShowOverlaidData(){
		return isShowOverlaidData;
	}
	
	public boolean isChanged_ShowOverlaidData(){
		return isChanged_ShowOverlaidData;
	}
	
	/**
	 * Always writes the workspace, even when unchanged. A real change also flags the
	 * aberrant-interval data, which depends on whether overlaid data is shown.
	 */
	public void setShowOverlaidData(boolean show){
		ws.set(CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_OVERLAID, show);
			
		if (isShowOverlaidData != show) {
			isShowOverlaidData = show;
			isChanged_ShowOverlaidData = true;
			isToUpdateAberrantIntervalsPlotData = true;
		}
	}
	
	public boolean isInZoomMode() { return isInZoomMode; }
	public boolean isZoomPanModeChanged() { return isChanged_ZoomPanMode; }
	/**
	 * True means zoom mode and false means pan mode; the "Pan Mode" menu item is shown checked
	 * when this is false.
	 */
	public void setInZoomORPanMode(boolean inZoomMode) { 
		ws.set(CytoWorkspaceKeys.SV_GENEVIEW__ISIN_ZOOMMODE, inZoomMode);
		if (isInZoomMode != inZoomMode) {
			isInZoomMode = inZoomMode;
			isChanged_ZoomPanMode = true;
		}
	}

	
	public boolean isVerticalOrientation() { return isVertical; }
	public boolean isChanged_Orientation() { return isOrientationChanged; }
	/**
	 * Writes the workspace on every call, but raises isOrientationChanged only on a real change.
	 * That flag stays up until clearFlags, so update_* methods during the following
	 * refreshSettings see it.
	 */
	public void setOrientationVertical(boolean isVert) {
		
		ws.set(CytoWorkspaceKeys.SV_GENEVIEW__ISVERTICAL, isVert);
		
		if (isVertical != isVert) {		
			isVertical = isVert;
			isOrientationChanged = true;
		}
	}

	public boolean isShowGridLines() { return isShowGridLines; }
	public boolean isChanged_ShowGridLines() { return isShowGridLinesChanged; }
	public void setShowGridLines(boolean show) { 
		ws.set(CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_GRIDLINES, show);
		if (isShowGridLines != show) {
			isShowGridLines = show;
			isShowGridLinesChanged = true;
		}
	}

	public boolean isShowCursorLine() { return isShowCursorLine; }
	/**
	 * Stores the workspace value and field only; unlike the other display toggles there is no
	 * change flag to raise.
	 */
	public void setShowCursorLine(boolean show) { 
		ws.set(CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_CURSORLINE, show);
		if (isShowCursorLine != show) {
			isShowCursorLine = show;
		}
	}
	
	public boolean isShowAmpDelLines() { return isShowAmpDelLines; }
	public boolean isChanged_ShowAmpDelLines() { return isShowAmpDelLinesChanged; }
	/**
	 * Same pattern as setShowGridLines: workspace always, change flag only on a real change.
	 */
	public void setShowAmpDelLines(boolean show) { 
		ws.set(CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_AMPDELLINES, show);
		if (isShowAmpDelLines != show) {
			isShowAmpDelLines = show;
			isShowAmpDelLinesChanged = true;
		}
	}


	//CGH Probes - Aberrant Intervals
	
	public boolean isShowAberrantIntervals() { return isShowAberrantIntervals; }	//isShowAberrantIntervals 
	public boolean isShowSuppressedIntervals() { return isShowSuppressedIntervals; }
	public String getAberrantIntervalRenderingPattern(boolean isWholeGenome) { return isWholeGenome? aberrantIntervalRenderingPatternCGHSNP:aberrantIntervalRenderingPatternCGH; }
	public boolean isToUpdateAberrantIntervalsPlotStyle() { return isToUpdateAberrantIntervalsPlotStyle; }	//isToUpdateAberrantIntervalsPlotStyle
	public boolean isToUpdateAberrantIntervalsPlotData() { return isToUpdateAberrantIntervalsPlotData; }	//isToUpdateAberrantIntervalsPlotData
	
	/**
	 * Writes the matching view-plot-map cell (2,2), so the next loadGeneViewSpecifics reads the
	 * same value back and does not raise the flag again.
	 */
	public void setShowAberrantIntervals(boolean show){
		if (isShowAberrantIntervals != show) {		//isShowAberrantIntervals
			isShowAberrantIntervals = show;
			Chart_CommonActions.setViewPlotMapEntry(2,2, show);
			isToUpdateAberrantIntervalsPlotData = true;
		
		}
	}
	
	/**
	 * The workspace key is written only on a real change. LOH data is flagged too, since
	 * suppressed intervals apply to both interval plots.
	 */
	public void setShowSuppressedIntervals(boolean show){
		if (isShowSuppressedIntervals != show) {
			isShowSuppressedIntervals = show;
			
			//Also update the main workspace key, which is common for all Views
			ws.set(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS, show);
			
			isToUpdateAberrantIntervalsPlotStyle = true;		//isToUpdateAberrantIntervalsPlotStyle
			isToUpdateAberrantIntervalsPlotData = true;		//isToUpdateAberrantIntervalsPlotData
			isToUpdateLOHIntervalsPlotData = true;
		}
	}
	
	
	/**
	 * Lets drawing code raise or clear the aberrant style flag on its own, without the other
	 * flags.
	 */
	public void setUpdateAberrantIntervalsPlotStyle(boolean val){ isToUpdateAberrantIntervalsPlotStyle = val; }
	
	/**
	 * Raises no flag; a caller that changes a pattern must also call
	 * setUpdateAberrantIntervalsPlotStyle(true) for it to be redrawn.
	 */
	public void setAberrantIntervalRenderingPattern(String arp, boolean isWholeGenome){ if (isWholeGenome) aberrantIntervalRenderingPatternCGHSNP = arp; else aberrantIntervalRenderingPatternCGH = arp; }
	
	
	
	/**
	 * Unlike loadGeneViewSpecifics, a missing suppressed-intervals key here leaves the current
	 * value alone instead of forcing false.
	 */
	public void update_AberrantIntervalSettings() {
		
		//as this is a central WorkSpace Key which controls all the 3 Views
		Object ob4 = ws.get(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS);
		if (ob4 != null) { 
			boolean newValue = (boolean)ob4;
			if (isShowSuppressedIntervals != newValue ) {
				
			
				isShowSuppressedIntervals = newValue;		//isShowSuppressedIntervals
				isToUpdateAberrantIntervalsPlotData = true;		//isToUpdateAberrantIntervalsPlotData
				isToUpdateLOHIntervalsPlotData = true;
			}
		}
		
		//When orientation is changed, plot data and style has to be recreated
		if (this.isChanged_Orientation()){
			isToUpdateAberrantIntervalsPlotStyle = true;		//isToUpdateAberrantIntervalsPlotStyle
			isToUpdateAberrantIntervalsPlotData = true;		//isToUpdateAberrantIntervalsPlotData
			isToUpdateLOHIntervalsPlotData = true;
		}

	}

	//CGH Probes - LOH
	public boolean isShowLOHIntervals() { return isShowLOHIntervals; }		//isShowLOHIntervals
	public String getLOHIntervalRenderingPattern() { return lohIntervalRenderingPattern; }
	public boolean isToUpdateLOHIntervalsPlotStyle() { return isToUpdateLOHIntervalsPlotStyle; }	//isToUpdateLOHIntervalsPlotStyle
	public boolean isToUpdateLOHIntervalsPlotData() { return isToUpdateLOHIntervalsPlotData; }	//isToUpdateLOHIntervalsPlotData

	public void setShowLOHIntervals(boolean show) {
		if (isShowLOHIntervals != show) {	
			isShowLOHIntervals = show;
			Chart_CommonActions.setViewPlotMapEntry(2,6, show);
			isToUpdateLOHIntervalsPlotData = true;
		}
	}
	
	/**
	 * Only reacts to a pending orientation change; LOH visibility itself is handled in
	 * loadGeneViewSpecifics and setShowLOHIntervals.
	 */
	public void update_LOHIntervalSettings() {
		if (this.isChanged_Orientation()){
			isToUpdateLOHIntervalsPlotStyle = true;		//isToUpdateLOHIntervalsPlotStyle
			isToUpdateLOHIntervalsPlotData = true;		//isToUpdateLOHIntervalsPlotData
	}
	}

	
	
	// ===============================
	
	public boolean isChanged_LogScale() { return isLogScaleChanged; }
	public int getLogScale() {return logScale;}
	/**
	 * Raises only the scale change flag. It does not flag scatter or interval data as
	 * update_LogScale_Settings does, so callers needing a rebuild must raise those flags
	 * themselves.
	 */
	public void setLogScale(int s){
		if (logScale != s) {
			logScale = s;
			isLogScaleChanged = true;
		}
	}
	/**
	 * With the custom-scale check TRUE, the maximum value becomes the scale. Example: max 3 while
	 * logScale is 2 sets logScale to 3 and flags the scale, scatter data and aberrant-interval
	 * data. With the check off, any scale other than 2 goes back to 2 with the same flags. If the
	 * max is missing or not an Integer, the cast or unboxing throws, and the catch resets to 2
	 * without raising any flag.
	 */
	private void update_LogScale_Settings() {
		try { Object ob = ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK);
			  if (Boolean.TRUE.equals(ob)) {
				  ob = ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL);
				  int newValue = (Integer)ob;
				if (logScale != newValue) {		// one of the plots is ratio value and changed from user
					logScale = newValue;
					isLogScaleChanged = true;
					
					this.isToUpdateScatterPlotData = true;
					this.isToUpdateAberrantIntervalsPlotData = true;
					
				}
			} else if (logScale != 2) {		// back to the default scale
				logScale = 2;
				isLogScaleChanged = true;
				
				this.isToUpdateScatterPlotData = true;					//isToUpdateScatterPlotData
				this.isToUpdateAberrantIntervalsPlotData = true;		//isToUpdateAberrantIntervalsPlotData
			}
		
		} catch(Exception e){
			e.printStackTrace();
			logScale = 2;
		}
	}
	
	
	// ===============================
	
	
	public boolean isChanged_SNPScale() { return isSNPScaleChanged; }
	public int getSNPScale() {return snpScale;}
	/**
	 * Same scheme as the log scale, using the copy-number keys and a default of 4. A change only
	 * flags SNP probe data, since only the SNP pane uses this scale.
	 */
	private void update_SNPScale_Settings() {
		try { Object ob = ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK);
			  if (Boolean.TRUE.equals(ob)) {
				  ob = ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL);
				  int newValue = (Integer)ob;
				  if (snpScale != newValue) {		// one of the plots is ratio value and changed from user
					  snpScale = newValue;
					  isSNPScaleChanged = true;
					  isToUpdateSNPProbesData = true;				//isToUpdateSNProbesData
				  }
			  } else if (snpScale != 4) {
				  snpScale = 4;
				  isSNPScaleChanged = true;
				  isToUpdateSNPProbesData = true;
			  }
		} catch(Exception e){
			e.printStackTrace();
			snpScale = 4;
		}
	}
	
	
	
	// ===============================
	
	public boolean isChanged_IntensityScale() { return isIntensityScaleChanged; }
	public int getIntensityScale() {return intensityScale;}
	/**
	 * Same scheme again, using the CUSTOM_SCALE keys and a default of 4. A change only flags the
	 * red and green intensity data.
	 */
	private void update_IntensityScale_Settings() {
		try { Object ob = ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK);
			  if (Boolean.TRUE.equals(ob)) {
				  ob = ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL);
				  int newValue = (Integer)ob;
				if (intensityScale != newValue) {		// one of the plots is ratio value and changed from user
					intensityScale = newValue;
					isIntensityScaleChanged = true;
					isToUpdateIntensityPlotData = true;					//isToUpdateShowRedNGreenIntensityProbes
				}
			} else if (intensityScale != 4) {		// back to the default scale
				intensityScale = 4;
				isIntensityScaleChanged = true;
				isToUpdateIntensityPlotData = true;						//isToUpdateShowRedNGreenIntensityProbes
			}
		
		} catch(Exception e){
			e.printStackTrace();
			intensityScale = 4;
		}
	}
	
	
	
	public boolean isShowRedIntensity() { return isShowRedIntensity; }
	public boolean isShowGreenIntensity() { return isShowGreenIntensity; }
	public boolean isSignalProbesInRecordColor() { return isSignalProbesInRecordColor; }
	public String getRedSignalProbesPattern(boolean isWholeGenome) { return isWholeGenome? redSignalProbesPatternCGHSNP:redSignalProbesPatternCGH; }
	public String getGreenSignalProbesPattern(boolean isWholeGenome) { return isWholeGenome? greenSignalProbesPatternCGHSNP:greenSignalProbesPatternCGH; }
	public boolean isToUpdateIntensityPlotStyle() { return isToUpdateIntensityPlotStyle; }
	public boolean isToUpdateIntensityPlotData() { return isToUpdateIntensityPlotData; }

	/**
	 * Writes cell (2,8) of the view-plot map directly, the same cell loadGeneViewSpecifics reads,
	 * so the next refresh agrees with this value.
	 */
	public void setShowRedIntensity(boolean b) {

		if (isShowRedIntensity != b) {		//isShowRedIntensity
			isShowRedIntensity = b;
			Chart_CommonActions.getViewPlotMap()[2][8] = b;
			isToUpdateIntensityPlotData = true;					//isToUpdateShowRedNGreenIntensityProbes
		
		}
	}
	/**
	 * Same as the red setter, using cell (2,9). Both colours share one intensity data flag.
	 */
	public void setShowGreenIntensity(boolean b) {

		if (isShowGreenIntensity != b) {		//isShowGreenIntensity
			isShowGreenIntensity = b;
			Chart_CommonActions.getViewPlotMap()[2][9] = b;
			isToUpdateIntensityPlotData = true;					//isToUpdateShowRedNGreenIntensityProbes
		}
	}
	
	public void setUpdateIntensityPlotStyle(boolean val){ isToUpdateIntensityPlotStyle = val; }
	/**
	 * Neither pattern setter raises a flag; callers use setUpdateIntensityPlotStyle(true) to get a
	 * redraw.
	 */
	public void setGreenSignalProbesPattern(String gsp, boolean isWholeGenome){ if(isWholeGenome) greenSignalProbesPatternCGHSNP = gsp; else greenSignalProbesPatternCGH = gsp; }
	public void setRedSignalProbesPattern(String rsp, boolean isWholeGenome){ if (isWholeGenome) redSignalProbesPatternCGHSNP = rsp; else redSignalProbesPatternCGH = rsp; }
	
	
//CGH Probes - Plot 1
	
	public boolean isShowScatterPlot() { return isShowScatterPlot; }		//isShowScatterPlot
	public int getScatterPlotPointSize() {return scatterPlotPointSize;}		//scatterPlotPointSize
	public boolean isScatterPlotInRecordColor() { return isScatterPlotInRecordColor; }
	public boolean isToUpdateScatterPlotStyle() { return isToUpdateScatterPlotStyle; }	//isToUpdateScatterPlotStyle
	public boolean isToUpdateScatterPlotData() { return isToUpdateScatterPlotData; }	//isToUpdateCGHProbes
	public String getScatterPlotPattern(boolean isWholeGenome) { return isWholeGenome? scatterplotPatternCGHSNP:scatterplotPatternCGH;}
	
	/**
	 * Keeps cell (2,0) of the view-plot map in step so the next refresh does not re-flag the
	 * change.
	 */
	public void setShowScatterPlot(boolean b) {
	
		if (isShowScatterPlot != b) {		//isShowScatterPlot
			isShowScatterPlot = b;
			Chart_CommonActions.setViewPlotMapEntry(2,0, b);
			isToUpdateScatterPlotData = true;						//isToUpdateShowScatterPlot
		}
	}
	
	/**
	 * Writes the global point-size key but flags only the scatter style. When the same key is read
	 * back in update_ScatterPlot_N_SNPProbes_Settings, a change flags SNP probe style as well.
	 */
	public void setScatterPlotPointSize(int s) {
		if (scatterPlotPointSize != s) {
			scatterPlotPointSize = s;
			
			//Set it globally also
			ws.set(CytoWorkspaceKeys.GENE_VIEW_SCATTERPLOT_POINT, scatterPlotPointSize);
			isToUpdateScatterPlotStyle = true;
		}
	}
	
	public void setUpdateScatterPlotStyle(boolean val){ isToUpdateScatterPlotStyle = val; }
	public void setScatterPlotPattern(String sp, boolean isWholeGenome) { if(isWholeGenome) scatterplotPatternCGHSNP = sp; else scatterplotPatternCGH = sp; }
	
	/**
	 * Collects settings shared by several plots: point size, the three record-colour switches,
	 * rendering patterns, orientation, and both colouring schemes with their ranges. Most sections
	 * sit in their own try block, so a bad value in one is printed and the others still run.
	 */
	private void update_ScatterPlot_N_SNPProbes_Settings() {
		
		try {
			Object newValue = ws.get(CytoWorkspaceKeys.GENE_VIEW_SCATTERPLOT_POINT);
			if (newValue != null){
				// A value that is not an Integer throws here, and the catch resets the size to 3
				// without raising any flag.
				int s = (int)newValue;
				if (scatterPlotPointSize != s) {
					scatterPlotPointSize = s;
					isToUpdateScatterPlotStyle = true;
					isToUpdateSNPProbesStyle = true;
				}
				
			}  
			
		} catch(Exception e){
			e.printStackTrace();
			scatterPlotPointSize = 3;
		}
		//
		//CGH probes in RecordColor global settings
		//
		
		Object ob2 = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__CGH_COLORBY_RECORD);
		boolean newValue = (ob2 == null) ? false: (boolean)ob2;
		// CGH record colour affects the scatter points, moving-average line and aberrant
		// intervals, so all of them are restyled; the scatter data is rebuilt too.
		if (isScatterPlotInRecordColor != newValue) {
			isScatterPlotInRecordColor = newValue;
			isToUpdateScatterPlotStyle = true;		//isToUpdateScatterPlotStyle
			isToUpdateScatterPlotData = true;		//isToUpdateScatterPlotData
			isToUpdateMovAvgPlotStyle = true;		//isToUpdateMovAvgPlotStyle
			isToUpdateAberrantIntervalsPlotStyle = true;
		}
	
		//SNP probes - in RecordColor global settings
		Object ob3 = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__SNP_COLORBY_RECORD);
		newValue = (ob3 == null) ? false: (boolean)ob3;
		// SNP record colour restyles the SNP probes and LOH intervals, the two plots on the SNP
		// pane.
		if (isSNPProbesInRecordColor != newValue) {
			isSNPProbesInRecordColor = newValue;
			isToUpdateSNPProbesStyle = true;						//isToUpdateSNPProbesStyle
			isToUpdateLOHIntervalsPlotStyle = true;
		}
		
		// Signal probes - in RecordColor global settings
		Object ob4 = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__INTENSITY_COLORBY_RECORD);
		newValue = (ob4 == null) ? false: (boolean)ob4;
		if (isSignalProbesInRecordColor != newValue) {
			isSignalProbesInRecordColor = newValue;
			isToUpdateIntensityPlotStyle = true;						//Red n Green intensity probes
		}	
			//Rendering patterns stored in the workspace, keyed by CGH and SNP
			try {
				
				// The workspace table holds two RenderingPattern sets under message-derived keys.
				// The set fetched as rptn_snp feeds the whole-genome (CGHSNP) fields plus the
				// SNP-probe and LOH patterns; rptn_cgh feeds the CGH fields. A null pattern leaves
				// the current one, and case-only differences do not trigger a restyle. If the
				// table has the wrong type, the exception is printed and no pattern is updated.
				Object ob1 = ws.get(CGHWorkspaceKeys.RENDERING_PATTERNS);
				RenderingPattern rptn_cgh = null;
				RenderingPattern rptn_snp = null;
				
				if (ob1 != null) {
					Hashtable<String, RenderingPattern> ht = (Hashtable<String, RenderingPattern>)ob1;
					rptn_snp = ht.get(CGHMessages.getMessage (31630));
					rptn_cgh = ht.get(CGHMessages.getMessage (30171));
				}
				
				if (rptn_cgh != null) {
					String colorPattern = rptn_cgh.getScatterPlotPattern(); 
					if (colorPattern != null && !scatterplotPatternCGH.equalsIgnoreCase(colorPattern)) {
						scatterplotPatternCGH = colorPattern;
						isToUpdateScatterPlotStyle = true;
					}
					
					colorPattern = rptn_cgh.getAberrationPattern();
					if (colorPattern != null && !aberrantIntervalRenderingPatternCGH.equalsIgnoreCase(colorPattern)) {
						aberrantIntervalRenderingPatternCGH = colorPattern;
						isToUpdateAberrantIntervalsPlotStyle = true;
					}
					
					colorPattern = rptn_cgh.getRedIntensityPattern();
					if (colorPattern != null && !redSignalProbesPatternCGH.equalsIgnoreCase(colorPattern)) {
						redSignalProbesPatternCGH = colorPattern;
						isToUpdateIntensityPlotStyle = true;
					}
					
					colorPattern = rptn_cgh.getGreenIntensityPattern();
					if (colorPattern != null && !greenSignalProbesPatternCGH.equalsIgnoreCase(colorPattern)) {
						greenSignalProbesPatternCGH = colorPattern;
						isToUpdateIntensityPlotStyle = true;
					}
				}
				
				if (rptn_snp != null) {
					String colorPattern = rptn_snp.getScatterPlotPattern();
					if (colorPattern != null && !this.scatterplotPatternCGHSNP.equalsIgnoreCase(colorPattern)) {
						scatterplotPatternCGHSNP = colorPattern;
						isToUpdateScatterPlotStyle = true;
					}
					colorPattern = rptn_snp.getAscnPattern();
					if (colorPattern != null && !snpProbesPattern.equalsIgnoreCase(colorPattern)) {
						snpProbesPattern = colorPattern;
						isToUpdateSNPProbesStyle = true;
					}
					colorPattern = rptn_snp.getAberrationPattern();
					if (colorPattern != null && !aberrantIntervalRenderingPatternCGHSNP.equalsIgnoreCase(colorPattern)) {
						aberrantIntervalRenderingPatternCGHSNP = colorPattern;
						isToUpdateAberrantIntervalsPlotStyle = true;
					}
					colorPattern = rptn_snp.getLohPattern();
					if (colorPattern != null && !lohIntervalRenderingPattern.equalsIgnoreCase(colorPattern)) {
						lohIntervalRenderingPattern = colorPattern;
						isToUpdateLOHIntervalsPlotStyle = true;
					}
					colorPattern = rptn_snp.getRedIntensityPattern();
					if (colorPattern != null && !redSignalProbesPatternCGHSNP.equalsIgnoreCase(colorPattern)) {
						redSignalProbesPatternCGHSNP = colorPattern;
						isToUpdateIntensityPlotStyle = true;
					}
					colorPattern = rptn_snp.getGreenIntensityPattern();
					if (colorPattern != null && !greenSignalProbesPatternCGHSNP.equalsIgnoreCase(colorPattern)) {
						greenSignalProbesPatternCGHSNP = colorPattern;
						isToUpdateIntensityPlotStyle = true;
					}
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// A pending orientation change rebuilds the scatter and SNP probe data, since their
			// points are placed along the swapped axes.
			if (isChanged_Orientation()) {
				isToUpdateScatterPlotData = true;	
				isToUpdateSNPProbesData = true;	
				
			}

			try {
				//Coloring scheme of log ratios
				Object objVec = ws.get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME);				
				String schemeName = (String)objVec;
					
				// With no stored scheme, the default name is written to the workspace but
				// cghColoringScheme itself is not changed in this branch. A stored name that
				// differs case-insensitively replaces it and flags scatter data.
				if (schemeName == null) {		
					schemeName = CGHMessages.getMessage(31183);
					ws.set(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME, schemeName);
					
				} else if (!cghColoringScheme.equalsIgnoreCase(schemeName)) {
					cghColoringScheme = schemeName;
					isToUpdateScatterPlotData = true;//This also updates Moving Average Points
				}
				
				Map objMap = (Map)ws.get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME_RANGE_MAP);
				// A missing range map is created with defaults and stored, so later refreshes and
				// other readers share the same map.
				if (objMap == null) {
					objMap = Chart_CommonActions.createDefaultColorSchemeRangeMapForLogRatios();
					ws.set(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME_RANGE_MAP, objMap);
				} 
				
				// If the map has no entry for the scheme, the list is null. The range then becomes
				// null and scatter data is flagged, and the same happens on every later refresh
				// while the entry stays absent.
				ArrayList<RangeInfo> list = (ArrayList<RangeInfo>) objMap.get(schemeName);
				
				// The first refresh always flags scatter data because the field starts null. After
				// that, only lists whose elements differ by equals cause a rebuild.
				if (cghProbeColoringRange == null || !cghProbeColoringRange.equals(list)) {
					cghProbeColoringRange = list;
					isToUpdateScatterPlotData = true;//This also updates Moving Average Points
				}
							
			} catch(Exception e){
				e.printStackTrace();
			}
			
			/*
			 * Coloring scheme for intensity probes
			 * */
			try {
				// Same pattern for the intensity colouring scheme, with a different default name
				// and range map.
				String schemeName = (String)ws.get(CGHWorkspaceKeys.INTENSITY_SCHEME);
		
				if (schemeName == null) {
					schemeName = CGHMessages.getMessage(31206);
					ws.set(CGHWorkspaceKeys.INTENSITY_SCHEME, schemeName);
				} else if (!intensityColoringScheme.equalsIgnoreCase(schemeName)) {
						intensityColoringScheme = schemeName;
						isToUpdateIntensityPlotData = true;
				}
			
				Map objMap = (Map)ws.get(CGHWorkspaceKeys.INTENSITY_RANGE_MAP);
					
				// A missing map, or one lacking an entry for the default intensity scheme, is
				// replaced wholesale by a fresh default map and stored back in the workspace.
				if (objMap == null || objMap.get(CGHMessages.getMessage(31206)) == null) {
					objMap = CytoUtil.createDefaultIntensitySchemeRangeMap();
					ws.set(CGHWorkspaceKeys.INTENSITY_RANGE_MAP, objMap);
					
				} 
	
				ArrayList<RangeInfo> list = (ArrayList<RangeInfo>) objMap.get(schemeName);
					
				if (intensityProbeColoringRange == null || !intensityProbeColoringRange.equals(list)) {
						intensityProbeColoringRange = list;
						isToUpdateIntensityPlotData = true;
				}	
					
			} catch(Exception e){
				e.printStackTrace();
			}
	}
	
	
	//SNP Probes
	public boolean isShowSNPProbes() { return isShowSNPProbes; }
	public boolean isSNPProbesInRecordColor() { return isSNPProbesInRecordColor; }
	public boolean isToUpdateSNPProbesStyle() { return isToUpdateSNPProbesStyle; }	//isToUpdateSNPProbesStyle
	public boolean isToUpdateSNPProbesData() { return isToUpdateSNPProbesData; }	//isToUpdateSNPProbesData
	public String getSNPProbesPattern() { return this.snpProbesPattern; }
	/**
	 * Keeps cell (2,5) of the view-plot map in step with the field.
	 */
	public void setShowSNPProbes(boolean b) {

		if (isShowSNPProbes != b) {		//isShowSNPProbes
			isShowSNPProbes = b;
			Chart_CommonActions.setViewPlotMapEntry(2,5, b);
			isToUpdateSNPProbesData = true;					//isToUpdateSNPProbesData
		}
	}
	
	public void setUpdateSNPProbeStyle(boolean val){ this.isToUpdateSNPProbesStyle = val; }
	/**
	 * Raises no flag; pair it with setUpdateSNPProbeStyle(true) for the new pattern to show.
	 */
	public void setSNPProbesPattern(String s) { this.snpProbesPattern = s; }
	
	
	//Colour schemes
	
	public String getCGHColoringScheme() {
		return cghColoringScheme;
	}

	public ArrayList<RangeInfo> getCGHProbeColoringRange() {
		return cghProbeColoringRange;
	}

	public String getIntensityColoringScheme() {
		return intensityColoringScheme;
	}

	/**
	 * Raises no flag, and the next refresh will overwrite this from the INTENSITY_SCHEME key if it
	 * differs.
	 */
	public void setIntensityColoringScheme(String intensityColoringScheme) {
		this.intensityColoringScheme = intensityColoringScheme;
	}

	public ArrayList<RangeInfo> getIntensityProbeColoringRange() {
		return intensityProbeColoringRange;
	}

	public void setIntensityProbeColoringRange(
			List<RangeInfo> intensityProbeColoringRange) {
		// The argument must actually be an ArrayList, otherwise the cast throws
		// ClassCastException. No rebuild flag is raised.
		this.intensityProbeColoringRange = (ArrayList<RangeInfo>) intensityProbeColoringRange;
	}

	//Moving Average
	public boolean isShowMovingAverage() { return isShowMovingAverage; }		//isShowMovingAverage
	public String getMovingAvg_Algorithm() { return movAvg_Algorithm; }		//movingAvg_Algorithm
	public int getMovingAvg_LineWidth() { return movAvg_LineWidth; }	//movingAvg_LineWidth
	public String getMovingAvg_WindowSize() { return movAvg_WindowSize; }	//movingAvg_WindowSize
	public boolean isToUpdateMovAvgPlotStyle() { return isToUpdateMovAvgPlotStyle; }	//isToUpdateMovAvgPlotStyle	//isToUpdateMovingAverage
	public boolean isToUpdateMovAvgPlotData() { return isToUpdateMovAvgPlotData; }	//isToUpdateMovAvgPlotData	//isToUpdateMovingAverage
	
	/**
	 * Writes the workspace only on a real change and flags the moving-average data, so the
	 * averaged line is computed when turned on.
	 */
	public void setShowMovingAverage(boolean b) {		//isShowMovingAverage
		if (isShowMovingAverage != b) {
			isShowMovingAverage = b;
			ws.set(CGHWorkspaceKeys.GENE_VIEW_MOV_AVG_FLAG, isShowMovingAverage);
			isToUpdateMovAvgPlotData = true;
		}
	}
	
	// ===============================
	private void update_MovingAverageSettings() {
		
		//Window size
		Object newValue = ws.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE);
		if (newValue != null){
			String ms = newValue.toString();
			if (!ms.equalsIgnoreCase(movAvg_WindowSize)) {
				movAvg_WindowSize = ms;
				isToUpdateMovAvgPlotData = true;
			}
		}
		
		//Algorithm
		newValue = ws.get(CGHWorkspaceKeys.MOVING_AVG_TYPE);
		if (newValue != null){
			String ms = newValue.toString();
			if (!ms.equalsIgnoreCase(movAvg_Algorithm)) {
				movAvg_Algorithm = ms;
				isToUpdateMovAvgPlotData = true;
			}
		}
		
		
		//Line width
		newValue = ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH);
		if (newValue != null){
			int lw = Integer.parseInt(newValue.toString());
			if (movAvg_LineWidth != lw) {
				movAvg_LineWidth = lw;
				isToUpdateMovAvgPlotStyle = true;
			}
		}
		
		// A pending orientation change forces both style and data of the moving average.
		if (isChanged_Orientation()) {
			isToUpdateMovAvgPlotStyle = true;	//isToUpdateMovAvgPlotStyle
			isToUpdateMovAvgPlotData = true;		
		}
	}
	
	/*
	 * Aberration Legend
	 */
	public boolean isShowAberrationLegend() { return isShowAberrationLegend; }
	/**
	 * The legend is produced with the aberrant-interval plot, so toggling it flags that plot's
	 * data.
	 */
	public void setShowAberrationLegend(boolean b) { 
		if (isShowAberrationLegend != b) {	
			isShowAberrationLegend = b; 
			ws.set(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENE_VIEW, isShowAberrationLegend);
			isToUpdateAberrantIntervalsPlotData = true;
		}
	}
	/**
	 * A missing key keeps the current value; a differing stored value flags aberrant-interval
	 * data, as in the setter.
	 */
	private void update_AberrationLegendSettings() {
		Object ob = ws.get(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENE_VIEW);
		if (ob != null)	{
			boolean newValue = (boolean)ob;
			if (newValue != isShowAberrationLegend) {
				isShowAberrationLegend = newValue;
				isToUpdateAberrantIntervalsPlotData = true;
			}
		}
	}
	
	
	
	/**
	 * Lowers every change and update flag the class raises. Call it only after the view has
	 * redrawn from them. Clearing earlier loses the pending rebuild, including the orientation
	 * change that the update_* methods depend on.
	 */
	public void clearFlags() {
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
		isToUpdateLOHIntervalsPlotStyle = false;
		isToUpdateLOHIntervalsPlotData = false;
		
		isChanged_ZoomPanMode = false;
		
		isIntensityScaleChanged = false;
		isToUpdateIntensityPlotStyle = false;
		isToUpdateIntensityPlotData = false;
		
		isChanged_ShowOverlaidData = false;
		isChanged_ShowLogRatioErrorEnvelope = false;
		isChanged_ShowGenes = false;
		
	}

	/**
	 * Order matters. loadGeneViewSpecifics runs first so the update_* steps compare against
	 * current visibility, and each update_* step reads the still-raised orientation flag. Overlaid
	 * data comes last through its setter, which also writes the value back to the workspace.
	 */
	public void refreshSettings() {

		loadGeneViewSpecifics();
		
		update_LogScale_Settings();
		
		update_SNPScale_Settings();
		
		update_IntensityScale_Settings();
		
		update_AberrationLegendSettings();
		
		update_MovingAverageSettings();
		
		update_ScatterPlot_N_SNPProbes_Settings();
		
		update_AberrantIntervalSettings();
		
		update_LOHIntervalSettings();
		
		Object ob = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_OVERLAID);
		// A missing key means overlaid data is hidden.
		boolean ov = (ob == null) ? false : (Boolean)ob;
		this.setShowOverlaidData(ov);
		
		
		
		
	}
	
	
	/**
	 * Each right click hides and drops the previous menu and builds a new one for the named pane.
	 * The name is matched case-insensitively against the three pane names; any other name shows an
	 * empty menu. The event source must be a JComponent, and the menu is shown on its parent at
	 * the event's x and y.
	 */
	public void showPopupMenuForChart(String panename, MouseEvent e, PaneChartInterface paneChart) {
		
		if (this.popupMenuForRightClick != null) { this.popupMenuForRightClick.setVisible(false); this.popupMenuForRightClick = null; } 
		popupMenuForRightClick = new JPopupMenu();	//These settings are pane specific
		
		clearToolTipPopup();
		this.popupMenuForRightClick.removeAll();

		if ("_CGHPane".equalsIgnoreCase(panename))
			popupMenuForCGHPane(e,paneChart);
		else if ("_SNPPane".equalsIgnoreCase(panename))
			popupMenuForSNPPane(e,paneChart);
		else if ("_SigIntPane".equalsIgnoreCase(panename))
			popupMenuForSignalIntensityPane(e,paneChart);
		
		popupMenuForRightClick.setVisible(true);
		popupMenuForRightClick.show(((JComponent)e.getSource()).getParent(), e.getX(), e.getY());
		
	}
	
	/**
	 * The chart must be a GeneView_CGHPane_Chart, or the casts below throw. The click point is
	 * hit-tested against aberrant and z-score interval shapes: a hit in either offers "Edit
	 * Interval", and otherwise "Add Interval" is offered.
	 */
	private void popupMenuForCGHPane(MouseEvent e, PaneChartInterface chart) {
		JCheckBoxMenuItem checkItem;
		checkItem = new JCheckBoxMenuItem("CGH Scatter Plot", this.isShowScatterPlot());
		popupMenuForRightClick.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		
		checkItem = new JCheckBoxMenuItem("CGH Intervals", this.isShowAberrantIntervals());
		popupMenuForRightClick.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		
		final Map alPartners = ((GeneView_CGHPane_Chart)chart).checkClickInAberrantIntervalShape(e.getPoint()); 
		final Map zScoreal = ((GeneView_CGHPane_Chart)chart).checkClickInZscoreIntervalShape(e.getPoint());
		
		if ((alPartners != null && alPartners.size()!=0) || (zScoreal != null && zScoreal.size()!=0)) {
			JMenuItem item2 = new JMenuItem("Edit Interval"); // $NON-NLS-1$
			popupMenuForRightClick.add(item2);
			item2.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Merges both hit maps by key, with aberrant entries first and z-score lists
					// appended. Example: aberrant {A:[i1]} and z-score {A:[z1], B:[z2]} give
					// {A:[i1, z1], B:[z2]}. Keys must be Strings and z-score values Lists, or the
					// casts throw.
					Map map = new HashMap();
					//first time add from aberr intervals, then if zscore intervals then add if
					if(alPartners != null && alPartners.size() > 0){
						Iterator i = alPartners.keySet().iterator();
						while (i.hasNext()) {
							String key = (String) i.next();
							map.put(key, alPartners.get(key));
						}
					}
					
					if(zScoreal != null && zScoreal.size() != 0){
						//iterate two lists and combine them ;-)
						Iterator iterator = zScoreal.keySet().iterator();
						while (iterator.hasNext()) {
							String key = (String) iterator.next();
							List zscoreListRecordWise = (List) map.get(key);
							List zscoreListRecordWiseToBeAdded = (List) zScoreal.get(key);
							List newRecordWise = new ArrayList();
							if(zscoreListRecordWise != null && zscoreListRecordWise.size() != 0) {
								newRecordWise.addAll(zscoreListRecordWise); 
								newRecordWise.addAll(zscoreListRecordWiseToBeAdded);
							}else{
								newRecordWise.addAll(zscoreListRecordWiseToBeAdded);
							}
							map.put(key, newRecordWise);
						}
						
					}
					
					
					Chart_CommonActions.addEditInterval(map, chart);
				}
			});
		}
		else {
		JMenuItem item = new JMenuItem("Add Interval"); // $NON-NLS-1$
		popupMenuForRightClick.add(item);
		item.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Makes the chart's record the selected one before the chart starts its
				// add-interval action.
				Chart_CommonActions.selectOtherRecord(chart.getRecord());
				((GeneView_CGHPane_Chart)chart).addCallClicked();
			}
		});
		}
		
		popupMenuForRightClick.addSeparator();
		
		// Plain item with no own listener: the shared listener recognises it by text and opens the
		// gene list dialog in copy-number mode.
		JMenuItem item1 = new JMenuItem("Show Intensity Bar Charts"); // $NON-NLS-1$
		popupMenuForRightClick.add(item1);
		item1.addActionListener(popUpMenuListener);
		
		JMenu createEntity = new JMenu("Create Entity"); //$NON-NLS-1$
		popupMenuForRightClick.add(createEntity);
		// Label comes from a message lookup; the item opens the create-track dialog for this
		// chart's record.
		item1 = new JMenuItem(CGHMessages.getMessage(30247)); // $NON-NLS-1$
		createEntity.add(item1);
		item1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showCreateTrackDialog(chart.getRecord());
			}
		});
		
		item1 = new JMenuItem("Create ProbeID List"); // $NON-NLS-1$
		createEntity.add(item1);
		item1.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				try {
					// Writes the overlaid flag and record id that the probe-id list window reads
					// when displayed, so both must be set before display is called.
					WorkSpace.getInstance().set(CGHWorkspaceKeys.SHOW_OVERLAID_DATA, isShowOverlaidData());
					WorkSpace.getInstance().set(CGHWorkspaceKeys.RECORD_ID_FOR_PANE, chart.getRecord().getRecordId()); // $NON-NLS-1$
					new MSTProbeIdListUI().display();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});

		popupMenuForRightClick.addSeparator();
		
		JMenu ext = getExternalDatabaseMenu(); // $NON-NLS-1$
		popupMenuForRightClick.add(ext);
		
		//other Settings Special
		JideMenu otherSetting = new JideMenu("Other Display Settings"); // $NON-NLS-1$
		checkItem = new JCheckBoxMenuItem("Moving Average", this.isShowMovingAverage());
		otherSetting.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		
		checkItem = new JCheckBoxMenuItem("Suppressed Interval", this.isShowSuppressedIntervals());
		otherSetting.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		
		checkItem = new JCheckBoxMenuItem("CGH Data by Record Color", this.isScatterPlotInRecordColor());
		otherSetting.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		
		checkItem = new JCheckBoxMenuItem("Log Ratio Error Envelope", this.isShowLogRatioErrorEnvelope());
		otherSetting.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		
		// Labelled from a message key. The shared listener compares against the same lookup, so
		// both places must keep using it.
		checkItem = new JCheckBoxMenuItem(CGHMessages.getMessage (CYTOMessageKeys.ABERRATION_LEGEND), this.isShowAberrationLegend());
		otherSetting.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		
		otherSetting.addSeparator();
		
		checkItem = new JCheckBoxMenuItem("Probe Tooltip", this.isShowTooltip_Probes());
		otherSetting.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		checkItem = new JCheckBoxMenuItem("Interval Tooltip", this.isShowTooltip_Intervals());
		otherSetting.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		otherSetting.addSeparator();
		
		//Covering menu items common for all called method
		addCommonMenus(otherSetting,true);
		
		popupMenuForRightClick.addSeparator();
		popupMenuForRightClick.add(otherSetting);
	
	}
	/**
	 * The chart must be a GeneView_SNPPane_Chart. A hit on an LOH interval offers "Edit Interval"
	 * with the hit map passed as-is; otherwise "Add Interval" is offered.
	 */
	private void popupMenuForSNPPane(MouseEvent e, PaneChartInterface chart) {
		JCheckBoxMenuItem checkItem;
		checkItem = new JCheckBoxMenuItem("SNP Probes", this.isShowSNPProbes());
		popupMenuForRightClick.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		
		checkItem = new JCheckBoxMenuItem("LOH Intervals", this.isShowLOHIntervals());
		popupMenuForRightClick.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		
		final Map lohPartners = ((GeneView_SNPPane_Chart)chart).checkClickInLOHIntervalShape(e.getPoint());
		if (lohPartners != null && lohPartners.size()!=0) {
			JMenuItem item2 = new JMenuItem("Edit Interval");  // $NON-NLS-1$
			popupMenuForRightClick.add(item2);
			item2.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					Chart_CommonActions.addEditInterval(lohPartners, chart);
					
				}
			});
		} else {
			JMenuItem item = new JMenuItem("Add Interval");  // $NON-NLS-1$
			popupMenuForRightClick.add(item);
			item.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					Chart_CommonActions.selectOtherRecord(chart.getRecord());
					((GeneView_SNPPane_Chart)chart).addCallClicked();
				}
			});
		}
		
		popupMenuForRightClick.addSeparator();
		
		JMenuItem item1 = new JMenuItem("Show Intensity Bar Charts");  // $NON-NLS-1$
		popupMenuForRightClick.add(item1);
		item1.addActionListener(popUpMenuListener);
		
		// Opens the same track dialog as the CGH pane's Create Entity item, but as a top-level
		// item with a plain label.
		item1 = new JMenuItem("Create Track");  // $NON-NLS-1$
		popupMenuForRightClick.add(item1);
		item1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showCreateTrackDialog(chart.getRecord());
			}
		});
		

		popupMenuForRightClick.addSeparator();
		
		JMenu ext = getExternalDatabaseMenu(); // $NON-NLS-1$
		popupMenuForRightClick.add(ext);
		
		//other Settings Special
		JideMenu otherSetting = new JideMenu("Other Display Settings");  // $NON-NLS-1$
		checkItem = new JCheckBoxMenuItem("SNP Data by Record Color", this.isSNPProbesInRecordColor());
		otherSetting.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		
		checkItem = new JCheckBoxMenuItem("Probe Tooltip", this.isShowTooltip_Probes());
		otherSetting.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		checkItem = new JCheckBoxMenuItem("Interval Tooltip", this.isShowTooltip_Intervals());
		otherSetting.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		otherSetting.addSeparator();
		
		//Covering menu items common for all called method
		addCommonMenus(otherSetting,false);
		
		popupMenuForRightClick.addSeparator();
		popupMenuForRightClick.add(otherSetting);
	
	}
	/**
	 * The intensity pane has no interval editing, no entity creation and no interval-tooltip item;
	 * it offers only probe toggles, bar charts, external links and display settings.
	 */
	private void popupMenuForSignalIntensityPane(MouseEvent e, PaneChartInterface chart) {
		
		JCheckBoxMenuItem checkItem;
		checkItem = new JCheckBoxMenuItem("Red Signal Intensity Probes", this.isShowRedIntensity());
		popupMenuForRightClick.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		
		checkItem = new JCheckBoxMenuItem("Green Signal Intensity Probes", this.isShowGreenIntensity());
		popupMenuForRightClick.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		
		JMenuItem item1 = new JMenuItem("Show Intensity Bar Charts");  // $NON-NLS-1$
		popupMenuForRightClick.add(item1);
		item1.addActionListener(popUpMenuListener);
		
		popupMenuForRightClick.addSeparator();
		
		JMenu ext = getExternalDatabaseMenu(); // $NON-NLS-1$
		popupMenuForRightClick.add(ext);
		
		//other Settings Special
		JideMenu otherSetting = new JideMenu("Other Display Settings");   // $NON-NLS-1$
		checkItem = new JCheckBoxMenuItem("Signal Data by Record Color", this.isSignalProbesInRecordColor());
		otherSetting.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		checkItem = new JCheckBoxMenuItem("Probe Tooltip", this.isShowTooltip_Probes());
		otherSetting.add(checkItem);
		checkItem.addActionListener(popUpMenuListener);
		otherSetting.addSeparator();
		
		//Covering menu items common for all called method
		addCommonMenus(otherSetting,false);
		
		popupMenuForRightClick.addSeparator();
		popupMenuForRightClick.add(otherSetting);
		
	}
	
	/**
	 * Builds the display items shared by all three panes. Every item uses the shared listener, so
	 * labels here must match its strings. The Cytoband state is read from the owning view rather
	 * than from a field here.
	 */
	protected void addCommonMenus(JideMenu otherSetting, boolean includeAmpDelLines) {
		JCheckBoxMenuItem checkItem;
		//Display & Action Specials
		checkItem = new JCheckBoxMenuItem("Vertical Orientation", this.isVerticalOrientation());
		checkItem.addActionListener(popUpMenuListener);
		otherSetting.add(checkItem);
		
		checkItem = new JCheckBoxMenuItem("Chart Grid Lines", this.isShowGridLines());
		checkItem.addActionListener(popUpMenuListener);
		otherSetting.add(checkItem);
		
		checkItem = new JCheckBoxMenuItem("Cursor on Chart", this.isShowCursorLine());
		checkItem.addActionListener(popUpMenuListener);
		otherSetting.add(checkItem);
		
		if (includeAmpDelLines){
		checkItem = new JCheckBoxMenuItem("Amp-Del Lines", this.isShowAmpDelLines());
		checkItem.addActionListener(popUpMenuListener);
		otherSetting.add(checkItem);
		}
		
		checkItem = new JCheckBoxMenuItem("Cytoband", stackView_geneView.getIsCytoBandVisible());
		checkItem.addActionListener(popUpMenuListener);
		otherSetting.add(checkItem);
		
		checkItem = new JCheckBoxMenuItem("Genes in GeneView", this.isShowGenes());
		checkItem.addActionListener(popUpMenuListener);
		otherSetting.add(checkItem);
		
		// Shown checked when in pan mode, i.e. the inverse of isInZoomMode.
		checkItem = new JCheckBoxMenuItem("Pan Mode (Toggle Zoom/Slide)", !this.isInZoomMode());
		checkItem.addActionListener(popUpMenuListener);
		otherSetting.add(checkItem);
		
	}

	/**
	 * Dispatches on the clicked item's text. isSelected gives a check item's state after the
	 * click. Some items call a toggle action on the owning view that handles its own redraw.
	 * Others call a setter here and then onlyUpdateExistingViews(false), so the view redraws using
	 * the flags the setter raised.
	 */
	private void createPopupMenuListerner(){
		//Pop up menu action listener
		this.popUpMenuListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JMenuItem item = (JMenuItem)e.getSource();
				String actioName = item.getText();	//To know which item is clicked
				boolean selected = item.isSelected();
				
				popupMenuForRightClick.setVisible(false);
				
				//Display and action specials - These are common for all 3 Panes
				if (actioName.equalsIgnoreCase("Chart Grid Lines")) {
					stackView_geneView.action_changeGridLinesVisiblity();	
				}
				else if (actioName.equalsIgnoreCase("Cursor on Chart")) {
					stackView_geneView.action_toggleChartCursorVisibility();
				}
				else if (actioName.equalsIgnoreCase("Amp-Del Lines")) {
					setShowAmpDelLines(selected);
					stackView_geneView.onlyUpdateExistingViews(false);
				}
				else if (actioName.equalsIgnoreCase("Cytoband")) {
					stackView_geneView.action_toggleCytobandView();
				}
				else if (actioName.equalsIgnoreCase("Pan Mode (Toggle Zoom/Slide)")) {
					// A checked Pan Mode item means zoom mode is off, hence the negation.
					setInZoomORPanMode(!selected);
					stackView_geneView.onlyUpdateExistingViews(false);
				}
				else if (actioName.equalsIgnoreCase("Genes in GeneView")) {
					setShowGenes(selected);
					stackView_geneView.onlyUpdateExistingViews(false);
				}
				
				
				//Pane specific actions
				else if (actioName.equalsIgnoreCase("CGH Scatter Plot")) {		//CGH Scatter Plot
					stackView_geneView.action_toggleScatterPlotVisibility();
				}
				
				else if (actioName.equalsIgnoreCase("CGH Intervals")) {		//CGH Intervals
					stackView_geneView.action_changeAberrantIntervalVisiblity();
				}
				
				else if (actioName.equalsIgnoreCase("SNP Probes")) {		//SNP Probes
					stackView_geneView.action_toggleSNPProbesVisibility();
				}
				
				else if (actioName.equalsIgnoreCase("LOH Intervals")) {		//LOH Intervals
					stackView_geneView.action_changeLOHIntervalVisiblity();
				}
				
				else if (actioName.equalsIgnoreCase("Red Signal Intensity Probes")) {		//Red Signal Intensity Probes
					setShowRedIntensity(selected);
					stackView_geneView.onlyUpdateExistingViews(false);
				}
				else if (actioName.equalsIgnoreCase("Green Signal Intensity Probes")) {		//Green Signal Intensity Probes
					setShowGreenIntensity(selected);
					stackView_geneView.onlyUpdateExistingViews(false);
				}
				else if (actioName.equalsIgnoreCase("Moving Average")) {		//Moving Average
					setShowMovingAverage(selected);
					stackView_geneView.onlyUpdateExistingViews(false);
				}
				else if (actioName.equalsIgnoreCase("Vertical Orientation")) {		//Orientation
					stackView_geneView.action_changeOrientation();
				}
				else if (actioName.equalsIgnoreCase(CGHMessages.getMessage (CYTOMessageKeys.ABERRATION_LEGEND))) {		//Show Aberration Legend
					setShowAberrationLegend(selected);
					stackView_geneView.onlyUpdateExistingViews(false);
				}
				else if (actioName.equalsIgnoreCase("CGH Data by Record Color")) {	//Record Color for CGH data
					// Sets the key and field directly instead of waiting for a refresh. It raises
					// the scatter, aberrant-interval and moving-average style flags but not
					// scatter data, so the next refresh sees no difference and adds nothing.
					ws.set(CytoWorkspaceKeys.SV_GENEVIEW__CGH_COLORBY_RECORD, selected);
					isScatterPlotInRecordColor = selected;
					isToUpdateScatterPlotStyle = true;						//isToUpdateScatterPlotStyle
					isToUpdateAberrantIntervalsPlotStyle = true;
					isToUpdateMovAvgPlotStyle = true;
					stackView_geneView.onlyUpdateExistingViews(false);
				}
				else if (actioName.equalsIgnoreCase("SNP Data by Record Color")) {		//Record Color for SNP data
					// Flags SNP probe style and LOH data here, while the refresh path for the same
					// change flags LOH style.
					ws.set(CytoWorkspaceKeys.SV_GENEVIEW__SNP_COLORBY_RECORD, selected);
					isSNPProbesInRecordColor = selected;
					isToUpdateSNPProbesStyle = true;						//isToUpdateSNPProbesStyle
					isToUpdateLOHIntervalsPlotData = true;
					stackView_geneView.onlyUpdateExistingViews(false);
				}
				else if (actioName.equalsIgnoreCase("Signal Data by Record Color")) {
					ws.set(CytoWorkspaceKeys.SV_GENEVIEW__INTENSITY_COLORBY_RECORD, selected);
					isSignalProbesInRecordColor = selected;
					isToUpdateIntensityPlotStyle = true;						//isToUpdateRedNGreenOnlyPlotStyle
					stackView_geneView.onlyUpdateExistingViews(false);
				}
				else if (actioName.equalsIgnoreCase("Suppressed Interval")) {
					// Delegates to the dockable frame manager, which applies the choice to all
					// three views rather than this one alone.
					StackedTriageView.getInstance().getStackedDockableFrameManager().action_ChangeSuppressInterval3Views(selected);
				}
				else if (actioName.equalsIgnoreCase("Log Ratio Error Envelope")) {
					// The setter itself triggers the redraw, so no onlyUpdateExistingViews call
					// follows.
					setShowLogRatioErrorEnvelope(selected);
				}
				else if (actioName.equalsIgnoreCase("Probe Tooltip")) {
					// Tooltip switches need no redraw; the new value is used on the next hover and
					// saved in the workspace for other readers.
					isShowTooltip_Probes = selected;
					ws.set(CGHWorkspaceKeys.IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW, selected);
				}
				else if (actioName.equalsIgnoreCase("Interval Tooltip")) {
					isShowTooltip_Intervals = selected;
					ws.set(CytoWorkspaceKeys.IS_ABERATIONS_TOOLTIP_VISIBLE_VIEW, selected);
				}
				else if (actioName.equalsIgnoreCase("Show Intensity Bar Charts")) {
					
					// The mode key must be set before the command runs, because the gene list
					// dialog reads it to decide what to show.
					WorkSpace.getInstance().set(CGHWorkspaceKeys.CREATE_TRACK_MODE, CreateGeneListUI.SHOW_COPY_NUMBER);
					stackedTriageView.callCommand("POP_UP_GENELIST_DIALOG");
				}				
			}
		};
	}
		
	//Set show all data by RecordColor
	public void setShowAllProbesByRecordColor (boolean isInRecordColor) {
		isScatterPlotInRecordColor = isInRecordColor;
		isSNPProbesInRecordColor = isInRecordColor;
		isSignalProbesInRecordColor = isInRecordColor;
		
		ws.set(CytoWorkspaceKeys.SV_GENEVIEW__CGH_COLORBY_RECORD, isInRecordColor);
		ws.set(CytoWorkspaceKeys.SV_GENEVIEW__SNP_COLORBY_RECORD, isInRecordColor);
		ws.set(CytoWorkspaceKeys.SV_GENEVIEW__INTENSITY_COLORBY_RECORD, isInRecordColor);
		
		isToUpdateScatterPlotStyle = true;						//isToUpdateScatterPlotStyle
		isToUpdateSNPProbesStyle = true;						//isToUpdateSNPProbesStyle
		isToUpdateIntensityPlotStyle = true;					//RedNGreenOnly
		
		isToUpdateScatterPlotData = true;						//isToUpdateScatterPlotData
		isToUpdateSNPProbesData = true;							//isToUpdateSNPProbesData
		
		isToUpdateMovAvgPlotStyle = true;						//isToUpdateMovAvgPlotStyle
		isToUpdateAberrantIntervalsPlotStyle = true;
		isToUpdateLOHIntervalsPlotData = true;
	}
	
	public boolean isShowTooltip_Probes() { return isShowTooltip_Probes; }
	
	/**
	 * Sets the single probe-tooltip switch used by all three panes, and saves it under the
	 * scatter-tip workspace key.
	 */
	public void setShowTooltip_CGHProbes(boolean isVisible){
		isShowTooltip_Probes = isVisible;
		ws.set(CGHWorkspaceKeys.IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW, isVisible);
	}

	
	//Aberration intervals
	public boolean isShowTooltip_Intervals() { return isShowTooltip_Intervals; }
	public boolean isShowLogRatioErrorEnvelope() { return isShowLogRatioErrorEnvelope; }
	public boolean isChanged_ShowLogRatioErrorEnvelope() { return isChanged_ShowLogRatioErrorEnvelope; }
	/**
	 * Raises the change flag even when the value is unchanged. It keeps cell (2,3) of the
	 * view-plot map in step and redraws the view at once.
	 */
	public void setShowLogRatioErrorEnvelope(boolean show) { 
		isShowLogRatioErrorEnvelope = show; 
		isChanged_ShowLogRatioErrorEnvelope = true; 
		Chart_CommonActions.setViewPlotMapEntry(2,3, show);
		stackView_geneView.onlyUpdateExistingViews(false);
	}

	public boolean isShowGenes() { return isShowGenes; }
	public boolean isChanged_ShowGenes() { return isChanged_ShowGenes; }
	/**
	 * Like the error-envelope setter, it raises the flag unconditionally, saves the value and
	 * redraws at once.
	 */
	public void setShowGenes(boolean show) { 
		isShowGenes = show; 
		isChanged_ShowGenes = true;
		ws.set(CGHWorkspaceKeys.SHOW_GENE_NAME_IN_MSV, isShowGenes);
		stackView_geneView.onlyUpdateExistingViews(false);
	}
	
	
	/**
	 * The dialog reads the mode, overlaid flag and record id from the workspace, so all three are
	 * written before the command is issued.
	 */
	private void showCreateTrackDialog(Record record) {
		WorkSpace.getInstance().set(CGHWorkspaceKeys.CREATE_TRACK_MODE, CreateGeneListUI.TRACK);
		WorkSpace.getInstance().set(CGHWorkspaceKeys.SHOW_OVERLAID_DATA, isShowOverlaidData());
		WorkSpace.getInstance().set(CGHWorkspaceKeys.RECORD_ID_FOR_PANE, record.getRecordId());
		stackedTriageView.callCommand("POP_UP_GENELIST_DIALOG");
	}
	
	/**
	 * Builds the external-database submenu. UCSC, DGV and Ensembl each get a "by genomic
	 * locations" item that stores the target name and opens the browser dialog; Ensembl reaches it
	 * through CGHUIManager instead of the triage view. The Decipher submenu is attached only for
	 * hg38 or hg19 builds, or when the property allows other builds. addSitesToPopup then adds
	 * gene-name items and further links.
	 */
	private JMenu getExternalDatabaseMenu() {
		JMenu menuEntry = new JMenu(CGHMessages.getMessage(CYTOMessageKeys.VIEW_IN_EXTERNAL_DATABASES));
		
		JMenu ucsc = new JMenu("UCSC"); //$NON-NLS-1$
		JMenu dgv = new JMenu("DGV"); //$NON-NLS-1$
		JMenu ens = new JMenu("Ensembl"); //$NON-NLS-1$
		JMenu decipher = new JMenu("Decipher"); //$NON-NLS-1$
		JMenuItem ucscBrowserItem = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.BY_GENOMIC_LOCATIONS));	
		ucscBrowserItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				 ws.set(CytoWorkspaceKeys.SEND_TRACK_TO,"UCSC");	//$NON-NLS-1$
    			 stackedTriageView.callCommand("SHOW_TRACK_IN_BROWSER_DIALOG");	//$NON-NLS-1$
		    }
		});
		ucsc.add(ucscBrowserItem);
		menuEntry.add(ucsc);
		
		JMenuItem dgvBrowserItem = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.BY_GENOMIC_LOCATIONS));
		dgvBrowserItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				 ws.set(CytoWorkspaceKeys.SEND_TRACK_TO,"DGV");	//$NON-NLS-1$
  			 	stackedTriageView.callCommand("SHOW_TRACK_IN_BROWSER_DIALOG");	//$NON-NLS-1$
		    }
		});
		dgv.add(dgvBrowserItem);
		
		menuEntry.add(dgv);
		
		JMenuItem ensBrowserItem = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.BY_GENOMIC_LOCATIONS));
		ensBrowserItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				 WorkSpace.getInstance().set(CytoWorkspaceKeys.SEND_TRACK_TO,"ENSEMBLE");	//$NON-NLS-1$
  			 CGHUIManager.getInstance().perform("SHOW_TRACK_IN_BROWSER_DIALOG", null);	//$NON-NLS-1$
		    }
		});		
		ens.add(ensBrowserItem);
		menuEntry.add(ens);
		
		JMenuItem decipherBrowser = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.BY_GENOMIC_LOCATIONS));
		decipherBrowser.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				// The region is read when the item is clicked, not when the menu was built. The
				// three Decipher keys are cleared to null after the command, so a later reader
				// does not pick up a stale region.
				StackedMediator stackedMediator = stackedTriageView.getStackedMediator();
				int selectStart = stackedMediator.getSelectedStart();
				int selectStop = stackedMediator.getSelectedStop();
				String selectChr = stackedMediator.getSelectedChr();
				ws.set(CytoWorkspaceKeys.DECIPHER_TABLE_CHR,selectChr);
				ws.set(CytoWorkspaceKeys.DECIPHER_TABLE_START,selectStart);
				ws.set(CytoWorkspaceKeys.DECIPHER_TABLE_STOP,selectStop);
				stackedTriageView.callCommand("SHOW_IN_DECIPHER");	
				ws.set(CytoWorkspaceKeys.DECIPHER_TABLE_CHR,null);
				ws.set(CytoWorkspaceKeys.DECIPHER_TABLE_START,null);
				ws.set(CytoWorkspaceKeys.DECIPHER_TABLE_STOP,null);
		    }
		});	
		String buildName = StackedTriageView.getInstance().getStackedMediator().getBuildName();
		if(buildName != null && (buildName.equals("hg38") || buildName.equals("hg19"))){
			decipher.add(decipherBrowser);
			menuEntry.add(decipher);
		}else if(CGHUtil.getProperty("SHOW_DECIPHER_LINK_FOR_OTHER_GENOME_BUILD_RECORDS", false)){
			decipher.add(decipherBrowser);
			menuEntry.add(decipher);
		}
		
		
		
		

		//Add other sites, if any
		addSitesToPopup(menuEntry,ucsc, dgv, ens,decipher);
		
	
		return menuEntry;
		
	}
	
	/**
	 * The gene list for the selected region is computed once, when the menu is built, and every
	 * link item opens its dialog with that list. Each global link is a Vector holding a name at 0
	 * and a link at 1. Links named UCSC, DGV, Ensembl or Decipher become "by gene names" items
	 * inside their submenus, and others are added at top level.
	 */
	private void addSitesToPopup(JMenu menuEntry, JMenu ucsc,JMenu dgv,JMenu ens,JMenu decipher){
		final String target=null;
		menuEntry.addSeparator();
		StackedMediator stackedMediator = stackedTriageView.getStackedMediator();
		int start = stackedMediator.getSelectedStart();
		int stop = stackedMediator.getSelectedStop();
		String chr = stackedMediator.getSelectedChr();
		final String target1 = Chart_CommonActions.getGenes(chr, start, stop);
		final List myLinks = CGHUtil.getGlobalLinks(); // $NON-NLS-1$
		for (int i = 0; i < myLinks.size(); i++) {
			Vector linkVector = (Vector) myLinks.get(i);
			// OMIM links are kept only when OmimUtil reports the collected gene string as related,
			// using a comma as the second argument; other links are always considered.
			if (!linkVector.get(0).toString().equals("OMIM") || (OmimUtil.isOmimRelatedToAnyOfGenes(target1, ","))) { //$NON-NLS-1$
				if(!linkVector.get(0).toString().equals("UCSC") && !linkVector.get(0).toString().equals("DGV") && !linkVector.get(0).toString().equals("Ensembl") && !linkVector.get(0).toString().equals("Decipher") ){
				JMenuItem menuItem = new JMenuItem(linkVector.get(0).toString());
				// The link travels as the item's action command and is read back in the handler,
				// and the item's text becomes the dialog title.
				menuItem.setActionCommand(linkVector.get(1).toString());
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						String link = evt.getActionCommand();
						String title = ((JMenuItem) evt.getSource()).getText();
						try {
							new GeneViewDialogForTriage(link, target1,false,title).display();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				menuEntry.add(menuItem);
				} else{ //All UCSC, DGV related
					JMenuItem menuItem = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.BY_GENE_NAMES));
					menuItem.setActionCommand(linkVector.get(1).toString());
					menuItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							String link = evt.getActionCommand();
							String title = ((JMenuItem) evt.getSource()).getText();
							try {
								new GeneViewDialogForTriage(link, target1,false,title).display();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					if(linkVector.get(0).toString().equals("UCSC")){ 
						ucsc.add(menuItem);
					}else if(linkVector.get(0).toString().equals("DGV")){
						dgv.add(menuItem);
					}else if(linkVector.get(0).toString().equals("Ensembl")){
						ens.add(menuItem);
					}else if(linkVector.get(0).toString().equals("Decipher")){
						// The gene-name Decipher item is added only for hg38, or when the property
						// allows other builds. If the Decipher submenu was not attached earlier,
						// this item stays in a detached menu.
						String buildName = StackedTriageView.getInstance().getStackedMediator().getBuildName();
						if(buildName != null && buildName.equals("hg38")){
							decipher.add(menuItem);
						}else if(CGHUtil.getProperty("SHOW_DECIPHER_LINK_FOR_OTHER_GENOME_BUILD_RECORDS", false)){
							decipher.add(menuItem);
						}
					}
				}
			}
		}
		
		menuEntry.addSeparator();
		
		// User-defined links come from the customize dialog's table: the key is the label and the
		// value is the link. A Hashtable keeps no order, so their menu order is not fixed.
		Hashtable customizedLinks = SearchLinkCustomizeDlg.getCusomizedlinks();
		if (customizedLinks!=null && customizedLinks.size() > 0) {		
			Object[] myLinks1 = customizedLinks.keySet().toArray();
			for (int i = 0; i < myLinks1.length; i++) {
				JMenuItem menuItem = new JMenuItem(myLinks1[i].toString());
				menuItem.setActionCommand(customizedLinks.get(myLinks1[i]).toString());
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						String link = evt.getActionCommand();
						String title = ((JMenuItem) evt.getSource()).getText();
						try {
							new GeneViewDialogForTriage(link,target1,false,title).display();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				menuEntry.add(menuItem);
			}
			menuEntry.addSeparator();
		}
		// Always present, so users can add links even when none are customised yet.
		JMenuItem customizeItem = new JMenuItem(CGHMessages.getMessage (6080));
		customizeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					SearchLinkCustomizeDlg dlg = new SearchLinkCustomizeDlg();
					dlg.setUIManager(CGHUIManager.uiMgr);
					dlg.display();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		menuEntry.add(customizeItem);
	}

	/**
	 * Delegates to the owning gene view, which tracks whether its dockable frame is active.
	 */
	public boolean isDockableFrameActive() {
		return this.stackView_geneView.isDockableFrameActive();
	}
	
	
}
