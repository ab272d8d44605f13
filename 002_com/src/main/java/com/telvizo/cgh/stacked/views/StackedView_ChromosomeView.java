/*
 * Shows a dockable Swing view for one chromosome, with up to three chart panes per record (CGH,
 * SNP and signal intensity) in split panes next to a cytoband strip. The constructor registers the
 * view with MSTViewUpdater and restores the pane and orientation toggles from WorkSpace, but it
 * builds no charts. reOrgStructure rebuilds the whole layout, creating or reusing charts cached in
 * mapCharts. onlyUpdateExistingViews only redraws the cached charts. update, called through the
 * updater, picks one of these paths, and the toolbar actions flip a flag and then call one of
 * them. reOrgStructure must run before update or onlyUpdateExistingViews, because it sets
 * stackedMediator, panelCytoband and currentChromosome, which those methods dereference.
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
import com.telvizo.cgh.stacked.draw.ChartSettings_ChromosomeView;
import com.telvizo.cgh.stacked.draw.Chromosome_CGHPane_Chart;
import com.telvizo.cgh.stacked.draw.Chromosome_IntensityPane_Chart;
import com.telvizo.cgh.stacked.draw.Chromosome_SNPPane_Chart;
import com.telvizo.cgh.stacked.draw.PaneChartInterface;
import com.telvizo.cgh.stacked.draw.StackedView_CytobandsPane;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.swing.JideBoxLayout;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Panel registered under FRAME_KEY; every chart it shows shares the single chartSettings instance,
 * so one setting change affects every pane.
 */
public class StackedView_ChromosomeView extends JPanel implements MSTViewToUpdate {

    private static final long serialVersionUID = 1L;

    /**
     * Key used both to register with MSTViewUpdater and as the view name reported through
     * getViewName.
     */
    private final String FRAME_KEY = "ChromosomeView";

    /**
     * Button keys given to loadAction; each key selects the icon, tooltip and click handler of one
     * frame button, compared case-insensitively.
     */
    private final String ADDITIONAL_BTN_CURSOR = "CURSOR";

    private final String ADDITIONAL_BTN_ORIENTATION = "ORIENTATION";

    private final String ADDITIONAL_BTN_CGH_PANE = "CGHPANE";

    private final String ADDITIONAL_BTN_SNP_PANE = "SNPPANE";

    private final String ADDITIONAL_BTN_INTENSITY_PANE = "SIGINTPANE";

    private final String ADDITIONAL_BTN_CYTOBAND = "CYTOBAND";

    private final String ADDITIONAL_BTN_STACK_VIEW = "STACKVIEW";

    /**
     * These defaults match the fallbacks the constructor uses when the workspace holds no stored
     * value.
     */
    private boolean isCytoBandVisible = true;

    private boolean isVerticalOrientation = true;

    private boolean isCGHViewPaneVisible = true;

    private boolean isSNPViewPaneVisible = true;

    private boolean isSignalIntensityVisible = false;

    /**
     * Last scroll position of the chart viewport, restored after each rebuild so that toggling a
     * pane does not jump back to the start.
     */
    private Point viewPosition;

    /**
     * Chart cache keyed by record id + "_CGH_", "_SNP_" or "_SigInt_" + chromosome; for record id
     * R1 on chromosome 7 the CGH key is "R1_CGH_7". The same key layout is rebuilt by hand in
     * several methods, so all of them must change together.
     */
    private HashMap<String, PaneChartInterface> mapCharts = new HashMap<String, PaneChartInterface>();

    /**
     * Per-record inner split panes from the current rebuild; a deferred task narrows their
     * dividers, and the list is cleared at the start of each rebuild.
     */
    private ArrayList<JideSplitPane> tempListForDividerSize = new ArrayList<>();

    private DockableFrame dockableFrame;

    private StackedMediator stackedMediator;

    private String currentChromosome;

    private StackedView_CytobandsPane panelCytoband;

    private JPanel cytobandHolder;

    private ChartSettings_ChromosomeView chartSettings;

    /**
     * Shared workspace holding the persisted view toggles read in the constructor and written by
     * the pane toggle actions.
     */
    WorkSpace ws = WorkSpace.getInstance();

    /**
     * Registration happens first, so the updater can reach this view before any charts exist;
     * update must not be delivered before the first reOrgStructure.
     */
    public StackedView_ChromosomeView(DockableFrame dockableFrame) {
        //register the component with MST viewUpdater
        MSTViewUpdater.getInstance().registerView(FRAME_KEY, this);
        setLayout(new BorderLayout());
        this.dockableFrame = dockableFrame;
        // Needs dockableFrame assigned on the previous line, because the buttons are attached to
        // that frame.
        loadFrameAdditionalButtons();

        // Settings are created before the stored values below are applied to them.
        chartSettings = new ChartSettings_ChromosomeView(this);

        Object isVertical = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__ISVERTICAL);
        // A missing workspace value falls back to vertical; a stored value is cast directly to
        // boolean, so it must be a Boolean.
        isVerticalOrientation = isVertical == null ? true : (boolean) isVertical;
        chartSettings.setOrientationVertical(isVerticalOrientation);

        Object isShowOverlaid = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_OVERLAID);
        boolean showOverlaid = isShowOverlaid == null ? false : (boolean) isShowOverlaid;
        chartSettings.setShowOverlaidData(showOverlaid);

        Object isShowCGHPane = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__SHOW_CGH_PANE);
        isCGHViewPaneVisible = isShowCGHPane == null ? true : (boolean) isShowCGHPane;

        Object isShowSNPPane = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__SHOW_SNP_PANE);
        isSNPViewPaneVisible = isShowSNPPane == null ? true : (boolean) isShowSNPPane;

        Object isShowIntensityPane = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__SHOW_INTENSITY_PANE);
        isSignalIntensityVisible = isShowIntensityPane == null ? false : (boolean) isShowIntensityPane;

        Object isShowCytoBandPane = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__SHOW_CYTOBAND);
        isCytoBandVisible = isShowCytoBandPane == null ? true : (boolean) isShowCytoBandPane;
    }

    @Override
    public String getViewName() {
        return FRAME_KEY;
    }

    private void loadFrameAdditionalButtons() {
        //add additional buttons
        dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_ORIENTATION));
        dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_CYTOBAND));
        dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_CGH_PANE));
        dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_SNP_PANE));
        dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_INTENSITY_PANE));
        dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_STACK_VIEW));
    }

    private Action loadAction(String buttonName) {
        // Minimal Action whose only state is the captured buttonName. getValue returns an icon for
        // SMALL_ICON, a localized text for SHORT_DESCRIPTION or NAME, and null otherwise. The
        // action always reports enabled, and its listener, putValue and setEnabled methods do
        // nothing, so its values cannot be changed afterwards.
        return new Action() {

            @Override
            public Object getValue(String key) {
                if (key.equals(SMALL_ICON)) {
                    if (ADDITIONAL_BTN_ORIENTATION.equalsIgnoreCase(buttonName)) {
                        return StackedFrameProperties.ICON_ORIENTATION;
                    } else if (ADDITIONAL_BTN_CYTOBAND.equalsIgnoreCase(buttonName)) {
                        return StackedFrameProperties.ICON_CYTOBAND;
                    } else if (ADDITIONAL_BTN_CURSOR.equalsIgnoreCase(buttonName)) {
                        return StackedFrameProperties.ICON_CURSOR;
                    } else if (ADDITIONAL_BTN_CGH_PANE.equalsIgnoreCase(buttonName)) {
                        return StackedFrameProperties.ICON_CGHPANE;
                    } else if (ADDITIONAL_BTN_SNP_PANE.equalsIgnoreCase(buttonName)) {
                        return StackedFrameProperties.ICON_SNPPANE;
                    } else if (ADDITIONAL_BTN_INTENSITY_PANE.equalsIgnoreCase(buttonName)) {
                        return StackedFrameProperties.ICON_SIGINT;
                    } else if (ADDITIONAL_BTN_STACK_VIEW.equalsIgnoreCase(buttonName)) {
                        return StackedFrameProperties.ICON_TOGGLE;
                    }
                } else if (key.equals(SHORT_DESCRIPTION) || key.equals(NAME)) {
                    if (ADDITIONAL_BTN_ORIENTATION.equalsIgnoreCase(buttonName)) {
                        return CGHMessages.getMessage(CYTOMessageKeys.TOGGLE_ORIENTATION);
                    } else if (ADDITIONAL_BTN_CYTOBAND.equalsIgnoreCase(buttonName)) {
                        return CGHMessages.getMessage(CYTOMessageKeys.SHOW_CYTOBANDS_IN_VIEWS);
                    } else if (ADDITIONAL_BTN_CURSOR.equalsIgnoreCase(buttonName)) {
                        return CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_CURSOR);
                    } else if (ADDITIONAL_BTN_CGH_PANE.equalsIgnoreCase(buttonName)) {
                        return CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_CGH_PANE);
                    } else if (ADDITIONAL_BTN_SNP_PANE.equalsIgnoreCase(buttonName)) {
                        return CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_SNP_PANE);
                    } else if (ADDITIONAL_BTN_INTENSITY_PANE.equalsIgnoreCase(buttonName)) {
                        return CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_SIGNAL_INTENSITY_PANE);
                    } else if (ADDITIONAL_BTN_STACK_VIEW.equalsIgnoreCase(buttonName)) {
                        return CGHMessages.getMessage(CYTOMessageKeys.TOGGLE_STACKED_OVERLAID_VIEWS);
                    }
                }
                return null;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void addPropertyChangeListener(PropertyChangeListener listener) {

            }

            @Override
            public void removePropertyChangeListener(PropertyChangeListener listener) {

            }

            @Override
            public void setEnabled(boolean enabled) {

            }

            @Override
            public void putValue(String key, Object value) {

            }

            // Dispatches the click to the matching action method using the same case-insensitive
            // key comparison as getValue.
            @Override
            public void actionPerformed(ActionEvent event) {
                if (ADDITIONAL_BTN_ORIENTATION.equalsIgnoreCase(buttonName)) {
                    action_changeOrientation();
                } else if (ADDITIONAL_BTN_CYTOBAND.equalsIgnoreCase(buttonName)) {
                    action_toggleCytobandView();
                } else if (ADDITIONAL_BTN_CURSOR.equalsIgnoreCase(buttonName)) {
                    // The cursor button flips two independent settings, scatter plot and SNP
                    // probes, so each call redraws the existing charts twice.
                    action_toggleScatterPlotVisibility();
                    action_toggleSNPProbesVisibility();
                } else if (ADDITIONAL_BTN_CGH_PANE.equalsIgnoreCase(buttonName)) {
                    action_toggleCGHPaneView();
                } else if (ADDITIONAL_BTN_SNP_PANE.equalsIgnoreCase(buttonName)) {
                    action_toggleSNPPaneView();
                } else if (ADDITIONAL_BTN_INTENSITY_PANE.equalsIgnoreCase(buttonName)) {
                    action_toggleSignalIntensityView();
                } else if (ADDITIONAL_BTN_STACK_VIEW.equalsIgnoreCase(buttonName)) {
                    action_toggleOverlaidMode();
                }
            }

        };
    }

    /**
     * Full rebuild: it clears the panel, makes sure every needed chart is cached, then assembles
     * one header-wrapped split pane per record inside a scroll pane beside the cytoband. When
     * refreshSplitPanes is true the charts are also redrawn at the end.
     */
    public void reOrgStructure(StackedMediator stackedMediator, boolean refreshSplitPanes) {
        // Interval counts are reset before charts are created or reused, so the counts reflect
        // only this build.
        chartSettings.resetIntervalCount(true, true);
        this.stackedMediator = stackedMediator;
        // The inner split panes from the previous build are discarded by removeAll, so their
        // divider entries must go too.
        tempListForDividerSize.clear();
        removeAll();
        // Sets currentChromosome on the first call; the chart keys built below depend on it.
        updateCytoBand();
        List<Record> records = stackedMediator.getRecords();

        // First pass fills the cache. Deselected records are skipped, and in overlaid mode only
        // the selected record gets panes; with records R1, R2 and R3 and R2 selected, only R2's
        // panes are created.
        for (int i = 0; i < records.size(); i++) {
            if (!stackedMediator.isRecordDeselected(records.get(i).getRecordId())) {
                if (!chartSettings.isShowOverlaidData()
                        || stackedMediator.getSelectedRecord().equals(records.get(i))) {
                    if (isCGHViewPaneVisible) {
                        createPane_CGHPane(records.get(i));
                    }

                    if (isSNPViewPaneVisible) {
                        createPane_SNPPane(records.get(i));
                    }

                    if (isSignalIntensityVisible) {
                        createPane_SigIntenPane(records.get(i));
                    }

                }
            }
        }

        // Defaults describe vertical orientation: cytoband on the left, records side by side,
        // horizontal scrolling only. Horizontal orientation swaps all four values.
        String cytobandPosition = BorderLayout.WEST;
        int splitPaneOrientation = JideSplitPane.HORIZONTAL_SPLIT;
        int verticalScrollPaneOption = ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER;
        int horizontalScrollPaneOption = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS;

        if (!isVerticalOrientation) {
            cytobandPosition = BorderLayout.SOUTH;
            splitPaneOrientation = JideSplitPane.VERTICAL_SPLIT;
            verticalScrollPaneOption = ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;
            horizontalScrollPaneOption = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER;
        }
        // Settings are refreshed after the charts exist and before they are laid out.
        chartSettings.refreshSettings();
        JideSplitPane splitPanes = new JideSplitPane(splitPaneOrientation);
        splitPanes.setDividerSize(4);
        JComponent paneRecordVise;
        // Second pass assembles the layout. Deselected records are not filtered here;
        // clubPanesRecordWise returns null for them, so they are skipped at the null check below.
        for (int i = 0; i < records.size(); i++) {
            if (!chartSettings.isShowOverlaidData()
                    || stackedMediator.getSelectedRecord().equals(records.get(i))) {
                paneRecordVise = clubPanesRecordWise(records.get(i), splitPaneOrientation);
                if (paneRecordVise != null) {
                    splitPanes.add(paneRecordVise, JideBoxLayout.FLEXIBLE);
                }
            }
        }

        // The title is set later on the event thread, after the charts have had a chance to update
        // the settings summary; clearFlags runs before the summary is read.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                chartSettings.clearFlags();
                dockableFrame.setTitle(
                        "Chromosome View " + chartSettings.getTitleSummary());
            }
        });

        // The cytoband holder is recreated on each rebuild, and its visibility comes from the
        // persisted flag rather than the previous holder.
        cytobandHolder = StackedFrameProperties.addHeaderToCytoBand(panelCytoband, currentChromosome,
                isVerticalOrientation, false);
        cytobandHolder.setVisible(isCytoBandVisible);

        add(cytobandHolder, cytobandPosition);
        JScrollPane scrollPane = StackedFrameProperties.putComponentInJScrollPane(splitPanes,
                verticalScrollPaneOption, horizontalScrollPaneOption);
        add(scrollPane, BorderLayout.CENTER);

        // Restores the scroll position saved by the listener of the previous scroll pane.
        if (viewPosition != null) {
            scrollPane.getViewport().setViewPosition(viewPosition);
        }

        // Each rebuild creates a new scroll pane, so the listener is attached to that new viewport
        // and keeps viewPosition current for the next rebuild.
        scrollPane.getViewport().addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                viewPosition = scrollPane.getViewport().getViewPosition();

            }
        });

        // Runs after the split panes have been laid out and narrows the first two dividers of each
        // record pane to 2 px. The null checks cover records that have fewer panes and so fewer
        // dividers.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (tempListForDividerSize.size() > 0) {
                    for (int i = 0; i < tempListForDividerSize.size(); i++) {

                        JideSplitPane tempPane = tempListForDividerSize.get(i);
                        JideSplitPaneDivider div = tempPane.getDividerAt(0);
                        if (div != null) {
                            div.setDividerSize(2);
                        }

                        div = tempPane.getDividerAt(1);
                        if (div != null) {
                            div.setDividerSize(2);
                        }
                        revalidate();
                    }
                }
            }
        });
        // removeRecordPanel passes false here, so after a record is removed the layout is rebuilt
        // without redrawing the remaining charts.
        if (refreshSplitPanes) {
            onlyUpdateExistingViews(false);
        }
    }

    /**
     * Groups the visible panes of one record into a split pane with a record header.
     *
     * @param record the record whose panes are grouped
     * @param jSplitPaneOrientation orientation of the split pane
     * @return the grouped component, or null if the record is deselected
     */
    private JComponent clubPanesRecordWise(Record record,
                                           int jSplitPaneOrientation) {
        // Stays null for a deselected record, which tells reOrgStructure to leave that record out.
        JComponent clubPane = null;
        String name = record.getRecordId();
        // check if record is deselect...then dont add in splitPane of subRecords
        if (!stackedMediator.isRecordDeselected(record.getRecordId())) {

            // The inner pane uses the same orientation as the outer one, so a record's panes sit
            // in a row in vertical mode and in a column in horizontal mode.
            JideSplitPane tempSplitPane = new JideSplitPane(jSplitPaneOrientation);
            tempListForDividerSize.add(tempSplitPane);
            tempSplitPane.setBackground(Color.white);
            tempSplitPane.setBorder(null);

            // A pane is added only if its chart is cached and visible; a pane type whose flag is
            // off therefore adds nothing.
            PaneChartInterface chart_CGHPane = mapCharts.get(name + "_CGH_" + currentChromosome);
            if (chart_CGHPane != null && chart_CGHPane.isVisible()) {
                JComponent scrollPane = StackedFrameProperties.addHeaderToComponent(
                        chart_CGHPane.getChart(), "CGH Pane",
                        isVerticalOrientation, 2);
                tempSplitPane.add(scrollPane,
                        JideBoxLayout.FLEXIBLE);
            }

            PaneChartInterface chart_SNPPane = mapCharts.get(name + "_SNP_" + currentChromosome);
            if (chart_SNPPane != null && chart_SNPPane.isVisible()) {
                JComponent scrollPane = StackedFrameProperties.addHeaderToComponent(
                        chart_SNPPane.getChart(), "SNP Pane",
                        isVerticalOrientation, 2);
                tempSplitPane.add(scrollPane, JideBoxLayout.FLEXIBLE);
            }

            PaneChartInterface chart_SigIntensityPane = mapCharts.get(name + "_SigInt_" + currentChromosome);
            if (chart_SigIntensityPane != null && chart_SigIntensityPane.isVisible()) {
                JComponent scrollPane = StackedFrameProperties.addHeaderToComponent(
                        chart_SigIntensityPane.getChart(), "Signal",
                        isVerticalOrientation, 2);

                tempSplitPane.add(scrollPane, JideBoxLayout.FLEXIBLE);
            }

            String recordName = stackedMediator.getRecordNameByRecordId(record.getRecordId());
            // In overlaid mode the single shown record is marked in its header; a record named S1
            // appears as "** S1 (Overlaid)".
            if (chartSettings.isShowOverlaidData()) {
                recordName = "** " + recordName + " (Overlaid)";
            }
            clubPane = StackedFrameProperties.addHeaderToComponent(
                    tempSplitPane, recordName,
                    isVerticalOrientation, 1);
        } else {
            // A deselected record is not laid out, but any of its cached charts for this
            // chromosome are still redrawn.
            PaneChartInterface chart_CGHPane = mapCharts.get(name + "_CGH_" + currentChromosome);
            if (chart_CGHPane != null) {
                chart_CGHPane.updateChart();
            }
            PaneChartInterface chart_SNPPane = mapCharts.get(name + "_SNP_" + currentChromosome);
            if (chart_SNPPane != null) {
                chart_SNPPane.updateChart();
            }
            PaneChartInterface chart_SigIntensityPane = mapCharts.get(name + "_SigInt_" + currentChromosome);
            if (chart_SigIntensityPane != null) {
                chart_SigIntensityPane.updateChart();
            }
        }
        return clubPane;
    }

    /**
     * Redraws cached charts without changing the layout. With isChromosomeChanged true it instead
     * drops the current chromosome's cached charts, so the next reOrgStructure recreates them, and
     * it skips refreshSettings and the title update.
     */
    public void onlyUpdateExistingViews(boolean isChromosomeChanged) {
        // A hidden frame is neither redrawn nor cleared; the next call while it is visible brings
        // it up to date.
        if (!dockableFrame.isVisible()) {
            return;
        }
        chartSettings.resetIntervalCount(true, true);
        // Only the existing cytoband is repainted; its chromosome and rotation are changed only by
        // updateCytoBand during a rebuild.
        panelCytoband.repaint();
        List<Record> records = stackedMediator.getRecords();

        if (!isChromosomeChanged) {
            chartSettings.refreshSettings();
        }
        for (int i = 0; i < records.size(); i++) {

            String name = records.get(i).getRecordId();

            // Keys use currentChromosome, so only charts of the chromosome currently shown are
            // affected; entries for other chromosomes stay in the cache.
            PaneChartInterface chart_CGHPane = mapCharts.get(name + "_CGH_" + currentChromosome);
            if (chart_CGHPane != null) {
                if (isChromosomeChanged) {
                    mapCharts.remove(name + "_CGH_" + currentChromosome);
                    chart_CGHPane = null;
                } else {
                    chart_CGHPane.updateChart();
                }
            }

            PaneChartInterface chart_SNPPane = mapCharts.get(name + "_SNP_" + currentChromosome);
            if (chart_SNPPane != null) {
                if (isChromosomeChanged) {
                    mapCharts.remove(name + "_SNP_" + currentChromosome);
                    chart_SNPPane = null;
                } else {
                    chart_SNPPane.updateChart();
                }
            }

            PaneChartInterface chart_SigIntensityPane = mapCharts.get(name + "_SigInt_" + currentChromosome);
            if (chart_SigIntensityPane != null) {
                if (isChromosomeChanged) {
                    mapCharts.remove(name + "_SigInt_" + currentChromosome);
                    chart_SigIntensityPane = null;
                } else {
                    chart_SigIntensityPane.updateChart();
                }
            }
        }
        if (!isChromosomeChanged) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    chartSettings.clearFlags();
                    dockableFrame.setTitle(
                            "Chromosome View " + chartSettings.getTitleSummary());
                }
            });
        }
    }

    /**
     * Get-or-create for one record's CGH chart; the cast relies on the "_CGH_" key only ever
     * holding this chart type. The SNP and signal methods below follow the same pattern with their
     * own infix.
     */
    private void createPane_CGHPane(Record record) {
        String name = record.getRecordId();
        Chromosome_CGHPane_Chart chartCGHPanel = (Chromosome_CGHPane_Chart) mapCharts
                .get(name + "_CGH_" + currentChromosome);

        if (chartCGHPanel == null) {
            chartCGHPanel = new Chromosome_CGHPane_Chart(
                    record, currentChromosome, stackedMediator, chartSettings);
            mapCharts.put(name + "_CGH_" + currentChromosome,
                    chartCGHPanel);
        }

        // Visibility is set again on a reused chart because the flag may have changed since it was
        // cached.
        chartCGHPanel.setVisible(isCGHViewPaneVisible);
    }

    private void createPane_SNPPane(Record record) {
        String name = record.getRecordId();
        Chromosome_SNPPane_Chart chartSNPPanel = (Chromosome_SNPPane_Chart) mapCharts
                .get(name + "_SNP_" + currentChromosome);

        if (chartSNPPanel == null) {
            chartSNPPanel = new Chromosome_SNPPane_Chart(
                    record, currentChromosome, stackedMediator, chartSettings);
            mapCharts.put(name + "_SNP_" + currentChromosome,
                    chartSNPPanel);
        }

        chartSNPPanel.setVisible(isSNPViewPaneVisible);
    }

    private void createPane_SigIntenPane(Record record) {
        String name = record.getRecordId();
        Chromosome_IntensityPane_Chart chartSigIntensityPane = (Chromosome_IntensityPane_Chart) mapCharts
                .get(name + "_SigInt_" + currentChromosome);

        if (chartSigIntensityPane == null) {
            chartSigIntensityPane = new Chromosome_IntensityPane_Chart(
                    record, currentChromosome, stackedMediator, chartSettings);
            mapCharts.put(name + "_SigInt_" + currentChromosome,
                    chartSigIntensityPane);
        }

        chartSigIntensityPane.setVisible(isSignalIntensityVisible);
    }

    /**
     * Chooses the cheapest refresh that covers the change, checked in this order: orientation
     * differs from the workspace, then chromosome changed, then the mediator reports a record
     * change, otherwise a plain redraw. Only the first matching case runs.
     */
    @Override
    public void update(String chromosome, int position, int begin) {
        Object isVertical = ws.get(CytoWorkspaceKeys.SV_CHRVIEW__ISVERTICAL);
        boolean isVert = isVertical == null ? true : (boolean) isVertical;

        if (isVerticalOrientation != isVert) {
            // action_changeOrientation flips the local flag, which brings it in line with the
            // workspace value read above.
            action_changeOrientation();
        } else if (!currentChromosome.equalsIgnoreCase(chromosome)) {
            // currentChromosome is set before the rebuild, so updateCytoBand sees that the panel
            // shows a different chromosome and reloads it.
            currentChromosome = chromosome;
            mapCharts.clear();
            reOrgStructure(stackedMediator, true);
        } else if (stackedMediator.isRecordChange()) {
            // The cache is emptied so that every chart is recreated for the changed record set.
            mapCharts.clear();
            chartSettings.refreshSettings();
            reOrgStructure(stackedMediator, true);
        } else {
            onlyUpdateExistingViews(false);
        }

    }

    /**
     * Keeps panelCytoband in line with the orientation and currentChromosome. Rotated means
     * horizontal orientation, so the panel is recreated whenever its rotation differs from the
     * negated orientation flag.
     */
    private void updateCytoBand() {
        if (panelCytoband == null || panelCytoband.isViewRotated() != !isVerticalOrientation) {
            try {
                // currentChromosome is taken from the mediator only when the panel is created
                // here; otherwise the value set by update is kept.
                currentChromosome = stackedMediator.getSelectedChr();
                panelCytoband = new StackedView_CytobandsPane(stackedMediator.getBuildName(), currentChromosome,
                        false, true, !isVerticalOrientation);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Reloads the chromosome data in place when the panel shows a different chromosome from
        // the one this view now tracks.
        if (!panelCytoband.getChromosome().equalsIgnoreCase(currentChromosome)) {
            try {
                panelCytoband.setChrInfo(stackedMediator.getBuildName(), currentChromosome);
            } catch (CGHException | IncompleteImportException e) {
                e.printStackTrace();
            }
        }
        panelCytoband.setViewRotated(!isVerticalOrientation);
        // When the panel is flagged as creating an image, saving is deferred to the event thread
        // so it runs after the current layout work.
        if(panelCytoband.isCreatingCytobandImage){
            try {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        panelCytoband.saveAsImage(stackedMediator.getBuildName());
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    // Chromosome View specific Actions

    public void action_changeOrientation() {
        // Orientation is not written to the workspace here; update compares the two values and
        // calls this method to bring them in line.
        isVerticalOrientation = !isVerticalOrientation;
        chartSettings.setOrientationVertical(isVerticalOrientation);
        // Drops the current chromosome's cached charts first, so the rebuild creates new charts
        // for the new orientation instead of reusing the old ones.
        onlyUpdateExistingViews(true);
        reOrgStructure(stackedMediator, true);
    }

    public void action_toggleOverlaidMode() {
        boolean isShowOverlaid = chartSettings.isShowOverlaidData();

        // when switching to overlaid mode, make sure the selected record is not a deselected one
        if (!isShowOverlaid) {
            // Runs only when switching into overlaid mode, which shows just the selected record; a
            // deselected selection would otherwise leave the view with no record shown.
            String selectedRecordId = stackedMediator.getSelectedRecord().getRecordId();
            List<String> deselectedRecords = stackedMediator.getRecordsDeSelected();
            // if selected record is deselected
            if (deselectedRecords.contains(selectedRecordId)) {
                // select the first enabled record instead
                List<Record> enabledRecords = stackedMediator.getEnabledRecords();
                Record record = enabledRecords.get(0);
                int recordIndx = stackedMediator.getRecordIndex(record.getRecordId());
                // The selection is changed by moving the triage tab to that record's index rather
                // than by setting it on the mediator directly.
                StackedTriageView.getInstance().changeTabIndex(recordIndx);
            }
        }

        // toggle the isShowOverlaidData flag
        chartSettings.setShowOverlaidData(!isShowOverlaid);

        // update charts
        mapCharts.clear();
        // The cache was cleared just above, so every chart is created anew for the new mode.
        reOrgStructure(stackedMediator, true);
    }

    /**
     * This method and the display toggles below only flip a chartSettings flag and redraw the
     * cached charts, because the set of panes does not change.
     */
    public void action_toggleScatterPlotVisibility() {
        boolean isScatterPlotVisible = chartSettings.isShowScatterPlot();

        // toggle the flag
        chartSettings.setShowScatterPlot(!isScatterPlotVisible);

        // update charts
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
        boolean isShow = chartSettings.isShowCursorLine();
        chartSettings.setShowCursorLine(!isShow);
        onlyUpdateExistingViews(false);
    }

    public void action_changeGridLinesVisiblity() {
        boolean isShow = chartSettings.isShowGridLines();
        chartSettings.setShowGridLines(!isShow);
        onlyUpdateExistingViews(false);
    }

    /**
     * Sets the value instead of toggling it; isAll is passed straight to the settings.
     */
    public void action_setProbesByRecordColor(boolean isAll) {
        chartSettings.setShowAllProbesByRecordColor(isAll);
        onlyUpdateExistingViews(false);
    }

    public void action_toggleCytobandView() {
        // The flag is persisted so that the next rebuild and the next constructor start with the
        // same choice.
        isCytoBandVisible = !isCytoBandVisible;
        ws.set(CytoWorkspaceKeys.SV_CHRVIEW__SHOW_CYTOBAND, isCytoBandVisible);
        if (cytobandHolder != null) {
            // Toggles the holder relative to its own state; this stays in step with the flag
            // because each rebuild sets the holder from the flag.
            cytobandHolder.setVisible(!cytobandHolder.isVisible());
        }
        // Only a relayout is needed; no chart changes when the cytoband is shown or hidden.
        revalidate();
    }

    public void action_toggleSignalIntensityView() {
        // Refuses to hide the last visible pane type; with only signal intensity showing, a
        // warning appears and nothing changes. The SNP and CGH toggles below apply the same rule.
        if (isSignalIntensityVisible && !isCGHViewPaneVisible && !isSNPViewPaneVisible) {
            CGHJOptionPane.showMessageDialog(dockableFrame,
                    "Signal Intensity pane cannot be turned off as only one type of pane is currently visible.",
                    CGHMessages.getMessage(2004),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        isSignalIntensityVisible = !isSignalIntensityVisible;
        ws.set(CytoWorkspaceKeys.SV_CHRVIEW__SHOW_INTENSITY_PANE, isSignalIntensityVisible);
        String paneType = "_SigInt_";
        // Cached charts are switched first; the rebuild then creates any missing charts for a pane
        // type that was just turned on and lays out only visible ones.
        changePaneVisibility(paneType, isSignalIntensityVisible);
        reOrgStructure(stackedMediator, true);
    }

    public void action_toggleSNPPaneView() {
        if (isSNPViewPaneVisible && !isCGHViewPaneVisible && !isSignalIntensityVisible) {
            CGHJOptionPane.showMessageDialog(dockableFrame,
                    "SNP pane cannot be turned off as only one type of pane is currently visible.",
                    CGHMessages.getMessage(2004),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        isSNPViewPaneVisible = !isSNPViewPaneVisible;
        ws.set(CytoWorkspaceKeys.SV_CHRVIEW__SHOW_SNP_PANE, isSNPViewPaneVisible);
        String paneType = "_SNP_";
        changePaneVisibility(paneType, isSNPViewPaneVisible);
        reOrgStructure(stackedMediator, true);
    }

    public void action_toggleCGHPaneView() {
        if (isCGHViewPaneVisible && !isSNPViewPaneVisible && !isSignalIntensityVisible) {
            CGHJOptionPane.showMessageDialog(dockableFrame,
                    "CGH pane cannot be turned off as only one type of pane is currently visible.",
                    CGHMessages.getMessage(2004),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        isCGHViewPaneVisible = !isCGHViewPaneVisible;
        ws.set(CytoWorkspaceKeys.SV_CHRVIEW__SHOW_CGH_PANE, isCGHViewPaneVisible);
        String paneType = "_CGH_";
        changePaneVisibility(paneType, isCGHViewPaneVisible);
        reOrgStructure(stackedMediator, true);
    }

    /**
     * Toggles visibility of all charts for a particular pane.
     *
     * @param paneType which pane (=infix in mapCharts key) to change visibility
     * @param isVisible true if pane to be made visible, false otherwise
     */
    private void changePaneVisibility(String paneType, boolean isVisible) {
        // Only charts cached for currentChromosome are touched; entries for other chromosomes keep
        // their old visibility.
        List<Record> records = stackedMediator.getRecords();
        for (int i = 0; i < records.size(); i++) {
            String name = records.get(i).getRecordId();
            PaneChartInterface chart_CGHPane = mapCharts.get(name + paneType + currentChromosome);
            if (chart_CGHPane != null) {
                chart_CGHPane.setVisible(isVisible);
            }
        }
    }

    /**
     * Removes a record from the view: its chart models are stripped from every cached chart, its
     * cache entries are dropped by the recordId + "_" prefix, and the layout is rebuilt without a
     * redraw. With an empty cache nothing happens, including no rebuild.
     */
    public void removeRecordPanel(String recordId) {
        if (mapCharts != null && mapCharts.size() > 0) {
            mapCharts.values().stream().forEach(chart -> {
                MultiSampleUtil.removeChartModelsOfRemovedRecord(chart.getChart(), recordId);
            });
            // The trailing underscore keeps the prefix match exact, so removing R1 drops
            // "R1_CGH_7" but not "R10_CGH_7".
            mapCharts.keySet().removeIf(k -> k.startsWith(recordId + "_"));
            reOrgStructure(stackedMediator, false);
        }
    }

    public boolean getIsCytoBandVisible() {
        return isCytoBandVisible;
    }

    public ChartSettings_ChromosomeView getChromosomeViewChart() {
        return chartSettings;
    }

    /**
     * Sets the flag only; it is neither persisted nor laid out until the next reOrgStructure.
     */
    public void setSignalIntensityVisible(boolean isSignalIntensityVisible) {
        this.isSignalIntensityVisible = isSignalIntensityVisible;
    }

    public boolean isDockableFrameActive() {
        return dockableFrame.isActive();
    }

}
