/*
 * Lays out the stacked-mode gene view for one chromosome range as a Swing panel: a cytoband strip
 * with a scale beside it, and a scrollable split pane holding CGH, SNP and signal-intensity chart
 * panes for each record. Charts are cached in mapCharts under keys built from record id, pane tag
 * and chromosome. reOrgStructure rebuilds the whole layout from cached or newly created charts,
 * while onlyUpdateExistingViews only redraws charts already in the cache. Frame buttons flip flags
 * that are mostly saved to the workspace, then trigger either a redraw or a full rebuild, and
 * update picks between the two when the selection changes. reOrgStructure must run before the
 * other methods, because it stores the mediator and its cytoband step fills in the current
 * chromosome and range.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewToUpdate;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewUpdater;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.draw.ChartSettings_GeneView;
import com.telvizo.cgh.stacked.draw.GeneView_CGHPane_Chart;
import com.telvizo.cgh.stacked.draw.GeneView_IntensityPane_Chart;
import com.telvizo.cgh.stacked.draw.GeneView_SNPPane_Chart;
import com.telvizo.cgh.stacked.draw.GeneView_Scale_Chart;
import com.telvizo.cgh.stacked.draw.PaneChartInterface;
import com.telvizo.cgh.stacked.draw.StackedView_CytobandsPane;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSplitPaneDivider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This component builds the Gene View for stacked mode.
 */
public class StackedView_GeneView extends javax.swing.JPanel implements MSTViewToUpdate {
    private static final long serialVersionUID = 1L;
    /**
     * The view name under which the constructor registers with MSTViewUpdater; getViewName also
     * returns it.
     */
    private final String FRAME_KEY = "GeneView";
    /**
     * Keys for the nine frame buttons. loadAction compares them case-insensitively with its
     * buttonName to choose each button's icon, text and handler.
     */
    private final String ADDITIONAL_BTN_CURSOR = "CURSOR";
    private final String ADDITIONAL_BTN_ORIENTATION = "ORIENTATION";
    private final String ADDITIONAL_BTN_CGH_PANE = "CGHPANE";
    private final String ADDITIONAL_BTN_SNP_PANE = "SNPPANE";
    private final String ADDITIONAL_BTN_INTENSITY_PANE = "SIGINTPANE";
    private final String ADDITIONAL_BTN_CYTOBAND = "CYTOBAND";
    private final String ADDITIONAL_BTN_STACK_VIEW = "STACKVIEW";
    private final String ADDITIONAL_BTN_SCROLL_UP = "SCROLLUP";
    private final String ADDITIONAL_BTN_SCROLL_DOWN = "SCROLLDOWN";
    /**
     * Visibility and orientation flags. The constructor seeds them from the workspace, and the
     * action methods flip them and, except for orientation, write them back.
     */
    private boolean isCytoBandVisible = true;
    private boolean isVerticalOrientation = true;
    private boolean isCGHViewPaneVisible = true, isSNPViewPaneVisible = true, isSignalIntensityVisible = false;
    /**
     * Prefix of the scale chart's cache key. The full key adds "V_" or "H_" for orientation and
     * then the chromosome, so chromosome "7" in vertical mode gives "Scale_V_7".
     */
    private static String scale_panel_key = "Scale_";
    /**
     * Last viewport position of the data scroll pane. Each rebuild restores it, so the user's
     * scroll position survives a new layout.
     */
    private Point viewPosition;
    /**
     * Chart cache keyed by record id + "_CGH_", "_SNP_" or "_SigInt_" + chromosome (for example
     * "R1_SNP_7"), plus the scale keys. It is cleared whole on a chromosome change, a record
     * change or an overlay toggle.
     */
    private HashMap<String, PaneChartInterface> mapCharts = new HashMap<String, PaneChartInterface>();
    /**
     * Per-record split panes created during the current rebuild, whose dividers the deferred task
     * in reOrgStructure narrows. The list is cleared at the start of every rebuild.
     */
    private ArrayList<JideSplitPane> tempListForDividerSize = new ArrayList<JideSplitPane>();
    private DockableFrame dockableFrame;
    private StackedMediator stackedMediator;
    /**
     * Current chromosome and range. updateCytoBand fills them from the mediator on the first
     * build, and update replaces them afterwards.
     */
    private String currentChromosome;
    private int selectedStart, selectedStop;
    private StackedView_CytobandsPane panelCytoband;
    private JPanel cytobandAndScalePanel;
    private ChartSettings_GeneView chartSettings;
    /**
     * Workspace singleton holding the saved SV_GENEVIEW__ settings that survive this panel.
     */
    WorkSpace ws = WorkSpace.getInstance();

    public String getViewName() {
        return FRAME_KEY;
    }

    /**
     * Constructor for GeneView
     */
    public StackedView_GeneView(DockableFrame dockableFrame) {
        // Registration happens first so MSTViewUpdater can reach this view. No content is built
        // here: the panel stays empty until reOrgStructure is called.
        MSTViewUpdater.getInstance().registerView(FRAME_KEY, this);
        setLayout(new java.awt.BorderLayout());
        this.dockableFrame = dockableFrame;
        loadFrameAdditionalButtons();
        // One settings object is handed to every chart this view creates, so a change to it
        // reaches all panes on their next redraw.
        chartSettings = new ChartSettings_GeneView(this);
        Object isVertical = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__ISVERTICAL);
        // A missing workspace entry falls back to a default: vertical, not overlaid, CGH and SNP
        // panes shown, intensity pane hidden, cytoband shown.
        isVerticalOrientation = (isVertical == null) ? true : (boolean) isVertical;
        chartSettings.setOrientationVertical(isVerticalOrientation);
        Object isShowOverLaidData = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_OVERLAID);
        boolean isShowOverLaid = (isShowOverLaidData == null) ? false : (boolean) isShowOverLaidData;
        chartSettings.setShowOverlaidData(isShowOverLaid);
        Object visibleCGHPane = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__SHOW_CGH_PANE);
        isCGHViewPaneVisible = (visibleCGHPane == null) ? true : (boolean) (visibleCGHPane);
        Object visibleSNPPane = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__SHOW_SNP_PANE);
        isSNPViewPaneVisible = (visibleSNPPane == null) ? true : (boolean) (visibleSNPPane);
        Object visibleIntensityPane = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__SHOW_INTENSITY_PANE);
        isSignalIntensityVisible = (visibleIntensityPane == null) ? false : (boolean) (visibleIntensityPane);
        Object visibleCytoband = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__SHOW_CYTOBAND);
        isCytoBandVisible = (visibleCytoband == null) ? true : (boolean) (visibleCytoband);
    }

    /**
     * Each of the nine buttons gets its own Action from loadAction.
     */
    private void loadFrameAdditionalButtons() {
        dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_ORIENTATION));
        dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_CYTOBAND));
        dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_CURSOR));

        dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_CGH_PANE));
        dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_SNP_PANE));
        dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_INTENSITY_PANE));

        dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_STACK_VIEW));
        dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_SCROLL_UP));
        dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_SCROLL_DOWN));
    }

    /**
     * Builds a minimal Action whose icon, text and click handler all depend on buttonName.
     * putValue, setEnabled and the listener methods do nothing, so the action is always enabled
     * and its properties cannot be changed after creation.
     */
    private Action loadAction(final String buttonName) {
        Action action = new javax.swing.Action() {
            @Override
            public Object getValue(String key) {
                // For SMALL_ICON the icon comes from StackedFrameProperties. An unknown button
                // name or any other key falls through to the null at the end.
                if (key.equals(Action.SMALL_ICON)) {
                    if (ADDITIONAL_BTN_ORIENTATION.equalsIgnoreCase(buttonName))
                        return StackedFrameProperties.ICON_ORIENTATION;
                    else if (ADDITIONAL_BTN_CYTOBAND.equalsIgnoreCase(buttonName))
                        return StackedFrameProperties.ICON_CYTOBAND;
                    else if (ADDITIONAL_BTN_CURSOR.equalsIgnoreCase(buttonName))
                        return StackedFrameProperties.ICON_CURSOR;

                    else if (ADDITIONAL_BTN_CGH_PANE.equalsIgnoreCase(buttonName))
                        return StackedFrameProperties.ICON_CGHPANE;
                    else if (ADDITIONAL_BTN_SNP_PANE.equalsIgnoreCase(buttonName))
                        return StackedFrameProperties.ICON_SNPPANE;
                    else if (ADDITIONAL_BTN_INTENSITY_PANE.equalsIgnoreCase(buttonName))
                        return StackedFrameProperties.ICON_SIGINT;
                    else if (ADDITIONAL_BTN_STACK_VIEW.equalsIgnoreCase(buttonName))
                        return StackedFrameProperties.ICON_TOGGLE;

                    else if (ADDITIONAL_BTN_SCROLL_UP.equalsIgnoreCase(buttonName))
                        return StackedFrameProperties.ICON_UPLEFT;
                    else if (ADDITIONAL_BTN_SCROLL_DOWN.equalsIgnoreCase(buttonName))
                        return StackedFrameProperties.ICON_DOWNRIGHT;
                } else if (key.equals(Action.SHORT_DESCRIPTION) || key.equals(Action.NAME)) {
                    // NAME and SHORT_DESCRIPTION return the same localized text. The cursor button
                    // appends " & Chart Grid Lines" because its handler toggles both.
                    if (ADDITIONAL_BTN_ORIENTATION.equalsIgnoreCase(buttonName))
                        return CGHMessages.getMessage(CYTOMessageKeys.TOGGLE_ORIENTATION);
                    else if (ADDITIONAL_BTN_CYTOBAND.equalsIgnoreCase(buttonName))
                        return CGHMessages.getMessage(CYTOMessageKeys.SHOW_CYTOBANDS_IN_VIEWS);
                    else if (ADDITIONAL_BTN_CURSOR.equalsIgnoreCase(buttonName))
                        return CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_CURSOR) + " & Chart Grid Lines";

                    else if (ADDITIONAL_BTN_CGH_PANE.equalsIgnoreCase(buttonName))
                        return CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_CGH_PANE);
                    else if (ADDITIONAL_BTN_SNP_PANE.equalsIgnoreCase(buttonName))
                        return CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_SNP_PANE);
                    else if (ADDITIONAL_BTN_INTENSITY_PANE.equalsIgnoreCase(buttonName))
                        return CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_SIGNAL_INTENSITY_PANE);
                    else if (ADDITIONAL_BTN_STACK_VIEW.equalsIgnoreCase(buttonName))
                        return CGHMessages.getMessage(CYTOMessageKeys.TOGGLE_STACKED_OVERLAID_VIEWS);

                    else if (ADDITIONAL_BTN_SCROLL_UP.equalsIgnoreCase(buttonName))
                        return CGHMessages.getMessage(CYTOMessageKeys.SCROLL_CURSOR_UP_LEFT);
                    else if (ADDITIONAL_BTN_SCROLL_DOWN.equalsIgnoreCase(buttonName))
                        return CGHMessages.getMessage(CYTOMessageKeys.SCROLL_CURSOR_DOWN_RIGHT);

                }
                return null;
            }

            @Override
            public void addPropertyChangeListener(PropertyChangeListener listener) {
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void putValue(String key, Object value) {
            }

            @Override
            public void removePropertyChangeListener(PropertyChangeListener listener) {
            }

            @Override
            public void setEnabled(boolean enabled) {
            }

            @Override
            public void actionPerformed(ActionEvent event) {
                // Each check is a separate if, but the keys are distinct, so only one branch runs.
                // The cursor branch runs two toggles, and each calls onlyUpdateExistingViews, so
                // the charts redraw twice.
                if (ADDITIONAL_BTN_ORIENTATION.equalsIgnoreCase(buttonName))
                    action_changeOrientation();
                if (ADDITIONAL_BTN_CYTOBAND.equalsIgnoreCase(buttonName))
                    action_toggleCytobandView();
                if (ADDITIONAL_BTN_CURSOR.equalsIgnoreCase(buttonName)) {
                    action_toggleChartCursorVisibility();
                    action_changeGridLinesVisiblity();

                }
                if (ADDITIONAL_BTN_CGH_PANE.equalsIgnoreCase(buttonName))
                    action_toggleCGHPaneView();
                if (ADDITIONAL_BTN_SNP_PANE.equalsIgnoreCase(buttonName))
                    action_toggleSNPPaneView();
                if (ADDITIONAL_BTN_INTENSITY_PANE.equalsIgnoreCase(buttonName))
                    action_toggleSignalIntensityView();
                if (ADDITIONAL_BTN_STACK_VIEW.equalsIgnoreCase(buttonName))
                    action_toggleOverlaidMode();
                if (ADDITIONAL_BTN_SCROLL_UP.equalsIgnoreCase(buttonName))
                    action_scrollUp();
                if (ADDITIONAL_BTN_SCROLL_DOWN.equalsIgnoreCase(buttonName))
                    action_scrollDown();
            }
        };
        return action;
    }

    /**
     * Reorganizes the stacked mode panel for GeneView.
     *
     * @param shouldUpdateRecordChange whether existing views are updated afterwards
     */
    public void reOrgStructure(StackedMediator stackedMediator, boolean shouldUpdateRecordChange) {
        // The mediator is stored here because the action methods and onlyUpdateExistingViews read
        // it later.
        this.stackedMediator=stackedMediator;
        // Both clears must come before rebuilding; otherwise split panes from the previous layout
        // would get their dividers adjusted, and old children would stay on the panel.
        tempListForDividerSize.clear();
        removeAll();
        //Create Cytoband
        updateCytoBand();

        //CREATE DATA PANEL
        List<Record> records = stackedMediator.getRecords();
        // First pass: make sure a cached chart exists for each visible pane type of each selected
        // record. Deselected records are skipped, and in overlaid mode only the mediator's
        // selected record gets charts.
        for (int i = 0; i < records.size(); i++) {
            if (stackedMediator.isRecordDeselected(records.get(i).getRecordId()))
                continue;
            //creating charts (CGH , SNP and signal Intensity panes)
            if (!chartSettings.isShowOverlaidData() || stackedMediator.getSelectedRecord().equals(records.get(i))) {
                // Hidden pane types are never created here, so they have no cache entry until they
                // are shown and rebuilt.
                if (isCGHViewPaneVisible)
                    createPane_CGHPane(records.get(i));
                if (isSNPViewPaneVisible)
                    createPane_SNPPane(records.get(i));
                if (isSignalIntensityVisible)
                    createPane_SigIntenPane(records.get(i));
            }
        }
        //creating split properties for this panel
        int splitPanePosition = JSplitPane.HORIZONTAL_SPLIT;
        // Vertical orientation places records side by side in a horizontal split, with the
        // cytoband on the west. Horizontal orientation stacks them and moves the cytoband to the
        // south.
        String cytoBandPanePosition = BorderLayout.WEST;
        // These index values are handed to StackedFrameProperties.putComponentInJScrollPane;
        // horizontal mode passes 31 and 22 instead.
        int FrameProperty_MinWidthIndex = 32;
        int FrameProperty_MinHeightIndex = 21;

        if (!isVerticalOrientation) {
            splitPanePosition = JSplitPane.VERTICAL_SPLIT;
            cytoBandPanePosition = BorderLayout.SOUTH;
            FrameProperty_MinWidthIndex = 31;
            FrameProperty_MinHeightIndex = 22;
        }

        // Settings are refreshed before the second pass so panes and the scale are laid out with
        // the current state.
        chartSettings.refreshSettings();
        JideSplitPane dataSnapShot = new JideSplitPane(splitPanePosition);
        dataSnapShot.setDividerSize(4);
        //CLUBBING PANES RECORD WISE
        for (int recNo = 0; recNo < records.size(); recNo++) {
            // Second pass: wrap each record's panes into one component. clubPanesRecordWise
            // returns null for deselected records, and those are left out.
            if (!chartSettings.isShowOverlaidData() || stackedMediator.getSelectedRecord().equals(records.get(recNo))) {
                JComponent paneRecordWise = clubPanesRecordWise(records.get(recNo), splitPanePosition);
                if (paneRecordWise != null)
                    dataSnapShot.add(paneRecordWise, "flexible");
            }
        }
        //CREATING SCALE
        String gv_ch_key = scale_panel_key + (chartSettings.isVerticalOrientation() ? "V" + "_" : "H" + "_") + currentChromosome;
        // The scale key includes the orientation, so each orientation and chromosome pair gets its
        // own scale chart. An existing one is only redrawn, and a missing one is created and read
        // back from the cache.
        PaneChartInterface scale_panel_ch = mapCharts.get(gv_ch_key);
        if (scale_panel_ch == null) {
            createPane_ScalePane();
            scale_panel_ch = mapCharts.get(gv_ch_key);
        } else
            scale_panel_ch.updateChart();

        //ADDING CYTOBAND
        cytobandAndScalePanel = new JPanel(new BorderLayout(0, 0));
        // A new holder panel is built on each rebuild; the cytoband pane itself is reused across
        // rebuilds.
        cytobandAndScalePanel.add(panelCytoband, cytoBandPanePosition);

        // Visibility is re-read from the workspace here, so the saved value overrides the field.
        Object showCytoband = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__SHOW_CYTOBAND);
        isCytoBandVisible = (showCytoband == null) ? true : (boolean) showCytoband;
        panelCytoband.setVisible(isCytoBandVisible);

        //ADDING Scale
        if ((scale_panel_ch != null) && (scale_panel_ch.isVisible())) {
            // The scale sits on the side of the cytoband that faces the data: east in vertical
            // mode, north in horizontal mode.
            if (chartSettings.isVerticalOrientation())
                cytobandAndScalePanel.add(scale_panel_ch.getChart(), BorderLayout.EAST);
            else
                cytobandAndScalePanel.add(scale_panel_ch.getChart(), BorderLayout.NORTH);
        }
        //ADDING CYTOBAND with (Scale)
        add(StackedFrameProperties.addHeaderToCytoBand(cytobandAndScalePanel, currentChromosome, isVerticalOrientation, false), cytoBandPanePosition);
        //DATA PANE
        JScrollPane scrollPane = StackedFrameProperties.putComponentInJScrollPane(dataSnapShot, FrameProperty_MinHeightIndex, FrameProperty_MinWidthIndex);
        // Each rebuild creates a new scroll pane with its own position listener; removeAll at the
        // start dropped the previous one.
        add(scrollPane, BorderLayout.CENTER);
        // Restore the saved position, then keep it current from every viewport change.
        if (viewPosition != null)
            scrollPane.getViewport().setViewPosition(viewPosition);
        scrollPane.getViewport().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                viewPosition = scrollPane.getViewport().getViewPosition();
            }
        });
        //MANIPULATING LAYOUT properties
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Queued with invokeLater so it runs after the current event finishes. It narrows
                // the first two dividers of every per-record split pane to 2 pixels, checking each
                // for null before use.
                if (tempListForDividerSize.size() > 0) {
                    for (int i = 0; i < tempListForDividerSize.size(); i++) {
                        JideSplitPane splitPane = tempListForDividerSize.get(i);
                        JideSplitPaneDivider paneDivider1 = splitPane.getDividerAt(0);
                        if (paneDivider1 != null)
                            paneDivider1.setDividerSize(2);
                        JideSplitPaneDivider paneDivider2 = splitPane.getDividerAt(1);
                        if (paneDivider2 != null)
                            paneDivider2.setDividerSize(2);
                        StackedView_GeneView.this.revalidate();
                    }
                }
            }
        });
        // With true, the charts are redrawn right after the layout; onlyUpdateExistingViews(false)
        // also refreshes the settings and then clears their flags.
        if (shouldUpdateRecordChange)
            onlyUpdateExistingViews(false);
    }

    /**
     * For a deselected record, any cached charts are still redrawn, but null is returned so no
     * panel appears. Otherwise the visible panes are nested in a split pane with the same
     * orientation as the outer one, under a header with the record's name.
     */
    private JComponent clubPanesRecordWise(Record record, int splitPanePosition) {
        String recId = record.getRecordId();
        JComponent cghPane = null, snpPane = null, intensityPane = null;
        if (stackedMediator.isRecordDeselected(record.getRecordId())) {
            PaneChartInterface cgh_panel = mapCharts.get(recId + "_CGH_" + currentChromosome);
            if (cgh_panel != null)
                cgh_panel.updateChart();
            PaneChartInterface snp_panel = mapCharts.get(recId + "_SNP_" + currentChromosome);
            if (snp_panel != null)
                snp_panel.updateChart();
            PaneChartInterface int_panel = mapCharts.get(recId + "_SigInt_" + currentChromosome);
            if (int_panel != null)
                int_panel.updateChart();
            return null;
        }
        JideSplitPane dataPanesSnapShot = new JideSplitPane(splitPanePosition);
        // Registered so the deferred task in reOrgStructure narrows this split pane's dividers.
        tempListForDividerSize.add(dataPanesSnapShot);
        dataPanesSnapShot.setBackground(Color.white);
        dataPanesSnapShot.setBorder(null);

        PaneChartInterface cgh_panel = mapCharts.get(recId + "_CGH_" + currentChromosome);
        // Only charts that are both cached and visible are added. A pane type that was hidden
        // during the first pass has no chart and is skipped.
        if ((cgh_panel != null) && (cgh_panel.isVisible()))
            cghPane = StackedFrameProperties.addHeaderToComponent(cgh_panel.getChart(), "CGH Pane", isVerticalOrientation, 2);
        if (cghPane != null)
            dataPanesSnapShot.add(cghPane, "flexible");
        PaneChartInterface snp_panel = mapCharts.get(recId + "_SNP_" + currentChromosome);
        if ((snp_panel != null) && (snp_panel.isVisible()))
            snpPane = StackedFrameProperties.addHeaderToComponent(snp_panel.getChart(), "SNP Pane", isVerticalOrientation, 2);
        if (snpPane != null)
            dataPanesSnapShot.add(snpPane, "flexible");

        PaneChartInterface int_panel = mapCharts.get(recId + "_SigInt_" + currentChromosome);
        if ((int_panel != null) && (int_panel.isVisible()))
            intensityPane = StackedFrameProperties.addHeaderToComponent(int_panel.getChart(), "Signal", isVerticalOrientation, 2);
        if (intensityPane != null)
            dataPanesSnapShot.add(intensityPane, "flexible");
        String recordName = stackedMediator.getRecordNameByRecordId(record.getRecordId());
        // In overlaid mode the header marks the single shown record; record name "R1" becomes "**
        // R1 (Overlaid)".
        if (chartSettings.isShowOverlaidData())
            recordName = "** " + recordName + " (Overlaid)";
        // The outer header is added with level 1, while each pane's header above uses 2.
        return StackedFrameProperties.addHeaderToComponent(dataPanesSnapShot, recordName, isVerticalOrientation, 1);
    }

    /**
     * Only update the views
     */
    public void onlyUpdateExistingViews(boolean shouldBeRecreated) {
        //If view is not visible no need to update.
        if (!dockableFrame.isVisible()) return;
        // Returns early when the frame is hidden, so the charts stay stale until the next call
        // with the frame visible.
        List<Record> records = stackedMediator.getRecords();
        // Settings are refreshed only on a plain redraw. In recreate mode the current chromosome's
        // pane charts are removed from the cache instead, so the next reOrgStructure builds new
        // ones.
        if (!shouldBeRecreated)
            chartSettings.refreshSettings();
        //Updating scale.
        String gv_scale_key = scale_panel_key + (chartSettings.isVerticalOrientation() ? "V" + "_" : "H" + "_") + currentChromosome;
        // The scale chart is redrawn in both modes and is never removed here.
        PaneChartInterface scalepaneChart = mapCharts.get(gv_scale_key);
        if (scalepaneChart != null)
            scalepaneChart.updateChart();
        // update existing charts
        for (int i = 0; i < records.size(); i++) {
            String recId = records.get(i).getRecordId();
            PaneChartInterface cghPaneChart = mapCharts.get(recId + "_CGH_" + currentChromosome);
            if (cghPaneChart != null) {
                // Only keys for the current chromosome are removed; charts cached for other
                // chromosomes remain.
                if (shouldBeRecreated) {
                    cghPaneChart = null;
                    mapCharts.remove(recId + "_CGH_" + currentChromosome);
                } else
                    cghPaneChart.updateChart();
            }
            PaneChartInterface snpPaneChart = mapCharts.get(recId + "_SNP_" + currentChromosome);
            if (snpPaneChart != null) {
                if (shouldBeRecreated) {
                    snpPaneChart = null;
                    mapCharts.remove(recId + "_SNP_" + currentChromosome);
                } else
                    snpPaneChart.updateChart();
            }
            PaneChartInterface intenPaneChart = mapCharts.get(recId + "_SigInt_" + currentChromosome);
            if (intenPaneChart != null) {
                if (shouldBeRecreated) {
                    intenPaneChart = null;
                    mapCharts.remove(recId + "_SigInt_" + currentChromosome);
                } else
                    intenPaneChart.updateChart();
            }
        }
        // clearFlags is queued on the event thread rather than run now, so it happens after the
        // work already on that thread, including the redraw calls above.
        if (!shouldBeRecreated) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    chartSettings.clearFlags();
                }
            });
        }
    }

    //==========================================CREATING CHARTS==========================================================================
    private void createPane_CGHPane(Record record) {
        // Reuses the cached chart for this record and chromosome, or builds and caches one, then
        // applies the current visibility flag.
        String key = record.getRecordId() + "_CGH_" + currentChromosome;
        // The cast relies on "_CGH_" keys only ever holding GeneView_CGHPane_Chart, as this method
        // stores them.
        GeneView_CGHPane_Chart cghPaneChart = (GeneView_CGHPane_Chart) mapCharts.get(key);
        if (cghPaneChart == null) {
            cghPaneChart = new GeneView_CGHPane_Chart(record, currentChromosome, stackedMediator, chartSettings);
            mapCharts.put(key, cghPaneChart);
        }
        cghPaneChart.setVisible(isCGHViewPaneVisible);
    }

    private void createPane_SNPPane(Record record) {
        // Same reuse-or-create rule as the CGH pane, under a "_SNP_" key.
        String key = record.getRecordId() + "_SNP_" + currentChromosome;
        GeneView_SNPPane_Chart snpPaneChart = (GeneView_SNPPane_Chart) mapCharts.get(key);
        if (snpPaneChart == null) {
            snpPaneChart = new GeneView_SNPPane_Chart(record, currentChromosome, stackedMediator, chartSettings);
            mapCharts.put(key, snpPaneChart);
        }
        snpPaneChart.setVisible(isSNPViewPaneVisible);
    }

    private void createPane_SigIntenPane(Record record) {
        // Same reuse-or-create rule, under a "_SigInt_" key.
        String key = record.getRecordId() + "_SigInt_" + currentChromosome;
        GeneView_IntensityPane_Chart intenPaneChart = (GeneView_IntensityPane_Chart) mapCharts.get(key);
        if (intenPaneChart == null) {
            intenPaneChart = new GeneView_IntensityPane_Chart(record, currentChromosome, stackedMediator, chartSettings);
            mapCharts.put(key, intenPaneChart);
        }
        intenPaneChart.setVisible(isSignalIntensityVisible);
    }

    private GeneView_Scale_Chart createPane_ScalePane() {
        GeneView_Scale_Chart scalePaneChart = null;
        // The chart itself receives no chromosome or orientation; both live only in its key. It is
        // always visible, and reOrgStructure ignores the returned value and reads the chart back
        // from the cache.
        String key = scale_panel_key + (chartSettings.isVerticalOrientation() ? "V" + "_" : "H" + "_") + currentChromosome;
        scalePaneChart = (GeneView_Scale_Chart) mapCharts.get(key);
        if (scalePaneChart == null) {
            scalePaneChart = new GeneView_Scale_Chart(stackedMediator, chartSettings);
            mapCharts.put(key, scalePaneChart);
        }
        scalePaneChart.setVisible(true);
        return scalePaneChart;
    }

    /**
     * Update gene view panel as per user selection.
     */
    public void update(String selectedChr, int selectedStart, int selectedStop) {
        // Chromosome names are compared case-insensitively, so "chr7" and "CHR7" count as the same
        // chromosome.
        boolean isCurrentChrChanged = false;
        if (!currentChromosome.equalsIgnoreCase(selectedChr)) {
            isCurrentChrChanged = true;
        }
        this.currentChromosome = selectedChr;
        this.selectedStart = selectedStart;
        this.selectedStop = selectedStop;
        // For start 1000 and stop 6000 the length passed to the formatter is 5000, and the title
        // reads "Gene View  (7:1000-6000, Size=…)" for chromosome 7, with the size as PlotUtil
        // formats it.
        String strSelectedLength = PlotUtil.getDoubleAsExponentailStr((selectedStop - selectedStart), 4, false);
        dockableFrame.setTitle("Gene View" + "  (" + currentChromosome + ":" + selectedStart + "-" + selectedStop + ", Size=" + strSelectedLength + ")");
        //Update orientation
        Object isVerticalWS = ws.get(CytoWorkspaceKeys.SV_GENEVIEW__ISVERTICAL);
        boolean isVertical = (isVerticalWS == null) ? true : (boolean) isVerticalWS;
        // If the saved orientation differs from the current one, action_changeOrientation flips it
        // and does a full rebuild, so the rest of this method is skipped.
        if (this.isVerticalOrientation != isVertical) {
            action_changeOrientation();
            return;
        }
        // A new chromosome or a record change clears the whole cache and rebuilds. Otherwise only
        // the cached charts are redrawn with the new range.
        if (isCurrentChrChanged || stackedMediator.isRecordChange()) {
            mapCharts.clear();
            chartSettings.refreshSettings();
            reOrgStructure(stackedMediator, true);
        } else
            onlyUpdateExistingViews(false);
    }

    /**
     * On the first call, the chromosome and range are taken from the mediator and the cytoband
     * pane is created; a failure is only printed.
     */
    private void updateCytoBand() {
        if (panelCytoband == null) {
            try {
                currentChromosome = stackedMediator.getSelectedChr();
                selectedStart = stackedMediator.getSelectedStart();
                selectedStop = stackedMediator.getSelectedStop();
                panelCytoband = new StackedView_CytobandsPane(stackedMediator.getBuildName(), currentChromosome, true, false, !this.isVerticalOrientation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Later calls reuse the pane and point it at the new chromosome when the name differs,
        // ignoring case.
        if (!panelCytoband.getChromosome().equalsIgnoreCase(currentChromosome)) {
            try {
                panelCytoband.setChrInfo(stackedMediator.getBuildName(), currentChromosome);
            } catch (CGHException | IncompleteImportException e) {
                e.printStackTrace();
            }
        }
        // Rotation is set on every call, so the pane follows an orientation change made before the
        // rebuild.
        panelCytoband.setViewRotated(!this.isVerticalOrientation);
    }

    //==================================Action methods===============================================================
    public void action_changeOrientation() {
        // Recreate mode drops the current chromosome's pane charts before the rebuild, so new
        // charts are built for the new orientation. The scale gets a separate cache entry through
        // its orientation-specific key.
        isVerticalOrientation = !isVerticalOrientation;
        chartSettings.setOrientationVertical(isVerticalOrientation);
        onlyUpdateExistingViews(true);
        reOrgStructure(stackedMediator, true);
    }

    /**
     * Switching overlay on when the selected record is deselected first moves the triage view to
     * the tab of the first enabled record.
     */
    public void action_toggleOverlaidMode() {
        boolean isOverLaidAlready = chartSettings.isShowOverlaidData();
        if (!isOverLaidAlready) {
            String recId = stackedMediator.getSelectedRecord().getRecordId();
            if (stackedMediator.getRecordsDeSelected().contains(recId)) {
                List<Record> enabledRecords = stackedMediator.getEnabledRecords();
                Record newRec = enabledRecords.get(0);
                int index = stackedMediator.getRecordIndex(newRec.getRecordId());
                StackedTriageView.getInstance().changeTabIndex(index);
            }
        }
        chartSettings.setShowOverlaidData(!isOverLaidAlready);
        // The set of shown records changes with this mode, so the whole cache is cleared before
        // the rebuild.
        mapCharts.clear();
        reOrgStructure(stackedMediator, true);
    }

    public void action_toggleScatterPlotVisibility() {
        // Flags like this one only change how existing charts draw, so these toggles redraw
        // without rebuilding the layout.
        boolean isShow = chartSettings.isShowScatterPlot();
        chartSettings.setShowScatterPlot(!isShow);
        onlyUpdateExistingViews(false);
    }

    public void action_changeAberrantIntervalVisiblity() {
        boolean isShow = chartSettings.isShowAberrantIntervals();
        chartSettings.setShowAberrantIntervals(!isShow);
        onlyUpdateExistingViews(false);
    }

    public void action_toggleSNPProbesVisibility() {
        boolean isShow = chartSettings.isShowSNPProbes();
        chartSettings.setShowSNPProbes(!isShow);
        onlyUpdateExistingViews(false);
    }

    public void action_changeLOHIntervalVisiblity() {
        boolean isShow = chartSettings.isShowLOHIntervals();
        chartSettings.setShowLOHIntervals(!isShow);
        onlyUpdateExistingViews(false);
    }

    public void action_toggleChartCursorVisibility() {
        // Called together with the grid-line toggle by the cursor button, so both flags flip on
        // each click.
        boolean isShow = chartSettings.isShowCursorLine();
        chartSettings.setShowCursorLine(!isShow);
        onlyUpdateExistingViews(false);
    }

    public void action_changeGridLinesVisiblity() {
        boolean isShow = chartSettings.isShowGridLines();
        chartSettings.setShowGridLines(!isShow);
        onlyUpdateExistingViews(false);
    }

    public void action_setProbesByRecordColor(boolean status) {
        // Sets the value given rather than flipping it, then redraws.
        chartSettings.setShowAllProbesByRecordColor(status);
        onlyUpdateExistingViews(false);
    }

    public void action_toggleCytobandView() {
        // Saves the flag, then flips the pane's own visibility and revalidates without rebuilding.
        // The pane is flipped separately from the field, so the two change together only if they
        // already match.
        isCytoBandVisible = !isCytoBandVisible;
        ws.set(CytoWorkspaceKeys.SV_GENEVIEW__SHOW_CYTOBAND, isCytoBandVisible);
        panelCytoband.setVisible(!panelCytoband.isVisible());
        StackedView_GeneView.this.revalidate();
    }

    public void action_toggleSignalIntensityView() {
        // Refuses to hide this pane when it is the only visible type, so at least one pane type
        // stays shown; the user gets a warning dialog instead.
        if (isSignalIntensityVisible && !isCGHViewPaneVisible && !isSNPViewPaneVisible) {
            CGHJOptionPane.showMessageDialog(dockableFrame, "Signal Intensity pane cannot be turned off as only one type of pane is currently visible.", CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
            return;
        }
        isSignalIntensityVisible = !isSignalIntensityVisible;
        ws.set(CytoWorkspaceKeys.SV_GENEVIEW__SHOW_INTENSITY_PANE, isSignalIntensityVisible);
        // Cached charts get the new visibility first, so the rebuild includes or omits them.
        changePaneVisibility("_SigInt_", isSignalIntensityVisible);
        reOrgStructure(stackedMediator, true);
    }

    public void action_scrollUp() {
        // Works on the mediator's range, not this view's fields. A range already starting at 0 is
        // left unchanged.
        int selectedStart = stackedMediator.getSelectedStart();
        int selectedStop = stackedMediator.getSelectedStop();
        if (selectedStart == 0) return;
        int width = selectedStop - selectedStart;
        // The shift is the stated percentage of the width, truncated by integer division. If that
        // percentage were 25, start 10000 and stop 14000 would give a shift of 1000 and a new
        // range of 9000-13000.
        int newStart = selectedStart - ((selectedStop - selectedStart) * ChartSettings_GeneView.ADDITIONAL_PERCENTAGE_FOR_PANNING_IN_GENE_VIEW) / 100;
        // Clamping at 0 keeps the width: start 500 and stop 4500 give 0-4000.
        if (newStart < 0) {
            newStart = 0;
        }
        int newStop = newStart + width;
        // The new range goes to the mediator, and updateViews is then asked to refresh the views.
        stackedMediator.setChrStartStop(stackedMediator.getSelectedChr(), newStart, newStop);
        stackedMediator.updateViews();
    }

    public void action_scrollDown() {
        int selectedStart = stackedMediator.getSelectedStart();
        int selectedStop = stackedMediator.getSelectedStop();
        int maxPos = stackedMediator.getMaxPositionOfSelectedChr();
        // A range already ending at the chromosome's maximum position is left unchanged.
        if (selectedStop == maxPos) return;
        int width = selectedStop - selectedStart;
        int newStop = selectedStop + ((selectedStop - selectedStart) * ChartSettings_GeneView.ADDITIONAL_PERCENTAGE_FOR_PANNING_IN_GENE_VIEW) / 100;
        // Clamping at the maximum keeps the width by deriving the start from the clamped stop.
        if (newStop > maxPos) {
            newStop = maxPos;
        }
        int newStart = newStop - width;
        stackedMediator.setChrStartStop(stackedMediator.getSelectedChr(), newStart, newStop);
        stackedMediator.updateViews();
    }

    public void action_toggleSNPPaneView() {
        // Same rule as the other pane toggles: the last visible pane type cannot be hidden.
        if (isSNPViewPaneVisible && !isCGHViewPaneVisible && !isSignalIntensityVisible) {//tried to turn off the only visible pane
            CGHJOptionPane.showMessageDialog(dockableFrame, "SNP pane cannot be turned off as only one type of pane is currently visible.", CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
            return;
        }
        isSNPViewPaneVisible = !isSNPViewPaneVisible;
        ws.set(CytoWorkspaceKeys.SV_GENEVIEW__SHOW_SNP_PANE, isSNPViewPaneVisible);
        changePaneVisibility("_SNP_", isSNPViewPaneVisible);
        reOrgStructure(stackedMediator, true);
    }

    public void action_toggleCGHPaneView() {
        // Same rule as the other pane toggles: the last visible pane type cannot be hidden.
        if (isCGHViewPaneVisible && !isSNPViewPaneVisible && !isSignalIntensityVisible) {//tried to turn off the only visible pane
            CGHJOptionPane.showMessageDialog(dockableFrame, "CGH pane cannot be turned off as only one type of pane is currently visible.", CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
            return;
        }
        isCGHViewPaneVisible = !isCGHViewPaneVisible;
        ws.set(CytoWorkspaceKeys.SV_GENEVIEW__SHOW_CGH_PANE, isCGHViewPaneVisible);
        changePaneVisibility("_CGH_", isCGHViewPaneVisible);
        reOrgStructure(stackedMediator, true);
    }

    private void changePaneVisibility(String paneId, boolean isShow) {
        List<Record> records = stackedMediator.getRecords();
        for (int i = 0; i < records.size(); i++) {
            // Looks up each record's chart for the given pane tag on the current chromosome;
            // records without a cached chart are skipped.
            PaneChartInterface cgh_panel = mapCharts.get(records.get(i).getRecordId() + paneId + currentChromosome);
            if (cgh_panel != null)
                cgh_panel.setVisible(isShow);
        }
    }

    public void removeRecordPanel(final String recordId) {
        if ((mapCharts != null) && (mapCharts.size() > 0)) {
            // The removed record's chart models are stripped from every cached chart, including
            // the scale and other records' charts.
            mapCharts.values().forEach(
                    v -> MultiSampleUtil.removeChartModelsOfRemovedRecord(v.getChart(), recordId));
            // Matching on the id plus "_" keeps "R10_CGH_7" when "R1" is removed. The rebuild that
            // follows does not redraw the charts.
            mapCharts.keySet().removeIf(s -> s.startsWith(recordId + "_"));
            reOrgStructure(stackedMediator, false);
        }
    }

    //===================Getters, Setters=============================
    public boolean getIsCytoBandVisible() {
        return isCytoBandVisible;
    }

    /**
     * Returns the settings object shared by all charts of this view.
     */
    public ChartSettings_GeneView getGeneViewChart() {
        return chartSettings;
    }

    public void setSignalIntensityVisible(boolean isVisible) {
        // Only sets the field; it does not write the workspace or rebuild, so the change shows at
        // the next reOrgStructure.
        isSignalIntensityVisible = isVisible;
    }

    public GeneView_CGHPane_Chart getCGHPaneChart() {
        // Built from the selected record and the current chromosome. Returns null when that chart
        // is not cached, for example when the pane is hidden or has not been built yet.
        String createdChartKey = stackedMediator.getSelectedRecord().getRecordId() + "_CGH_" + currentChromosome;

        return (GeneView_CGHPane_Chart) mapCharts.get(createdChartKey);
    }

    public GeneView_SNPPane_Chart getSNPPaneChart() {
        // Same lookup as getCGHPaneChart, with the "_SNP_" tag.
        String createdChartKey = stackedMediator.getSelectedRecord().getRecordId() + "_SNP_" + currentChromosome;

        return (GeneView_SNPPane_Chart) mapCharts.get(createdChartKey);
    }

    public boolean isVerticalOrientation() {
        return isVerticalOrientation;
    }


    public boolean isDockableFrameActive() {
        return dockableFrame.isActive();
    }
}
