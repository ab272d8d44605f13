/*
 * Builds and manages the docked genome-view frames of the single-cell triage window.
 * loadInitialViewLayout loads the saved docking layout, computes each record's median chrX log
 * ratio, refreshes the shared chart settings and then calls createGenomeViews. createGenomeViews
 * groups the records into views, docks one frame per group with a legend and a notes field, and
 * links each view to the notes fields of views whose samples can pair. updateExistingViews redraws
 * every view on a thread pool and counts down the latch exposed by getLatch, while
 * addNotesInDatabase writes the notes text back to the records and their paired records. cleanUp
 * shuts the pool and nulls all state, so the manager cannot be reused afterwards.
 */
package com.telvizo.cgh.stacked.singlecell;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.views.StackedDockableFrameManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.graphicComponents.SquareLegendIcon;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.MathUtil;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class SingleCellTriageDockableFrameManager extends StackedDockableFrameManager {
    /**
     * Name given both to the south panel of each frame and to the legend panel inside it;
     * setLegendPanelVisible finds the legend by requiring both names to match.
     */
    public static final String LEGEND_PANEL_NAME = "LegendPanel";
    /**
     * Default legend colours, replaced only when the matching workspace override flag is TRUE.
     */
    private static final Color Male_Legend = new Color(100, 149, 237);
    private static final Color Female_Legend = new Color(255, 105, 180);
    private static WorkSpace ws = WorkSpace.getInstance();
    private static Logger objLogger = Logger.getLogger(SingleCellTriageDockableFrameManager.class);
    /**
     * Set in loadInitialViewLayout and read by setDialogSize, so the layout must be loaded before
     * any resize runs.
     */
    private Dimension screenSize;
    /**
     * One worker per available processor; cleanUp shuts it down and sets it to null, so
     * updateExistingViews cannot run after cleanUp.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    /**
     * Recreated on each updateExistingViews call with one count per view, so waiting on it covers
     * only the most recent redraw.
     */
    private CountDownLatch latch;
    /**
     * Filled in dock order by createGenomeViewDockableFrame and cleared at the start of each
     * rebuild.
     */
    private List<SingleCellGenomeView> singleCellGenomeViews = new ArrayList<>();

    /**
     * Keys are the view names "Genome" plus the dock index, filled by
     * populateGenomeViewTxtFieldMap.
     */
    Map<String, Set<JTextField>> genomeViewTxtFieldMap = new HashMap<>(); //ID --> list of notes field on view
    /**
     * Keyed by the de-duplicated frame title, so each title maps to the records of exactly one
     * frame.
     */
    Map<String, List<Record>> genomeViewTitleRecordsMap = new HashMap<>();
    /**
     * True while frames are removed or cleaned up in bulk; setFrameCloseButtonDisabled checks it
     * and then skips resizing the dialog.
     */
    boolean ischangingOrientation4All = false;

    /**
     * Keyed by the record ID of each group's leading record; getGenomeViewRecordMap builds a
     * LinkedHashMap, so groups keep the order of the mediator's records.
     */
    Map<String, List<Record>> genomeViewRecords;

    /**
     * Record ID to median chrX log ratio; a record whose chrX data cannot be read maps to 0.0.
     */
    private Map<String, Float> recordMedianMap = new HashMap<>();

    @Override
    public void initParameters(StackedTriageView stackedTriageView) {
        super.initParameters(stackedTriageView);
        // Separate profile key, so this window's saved layout does not overwrite the layout of
        // other docking windows.
        getDockingManager().setProfileKey("CytoSingleCellProfile");
    }

    @Override
    public void loadInitialViewLayout() {
        try {
            // Sizes the dialog from the main frame when it exists and from the screen otherwise;
            // any failure falls back to a fixed size.
            screenSize = CGHUIManager.frame != null ? CGHUIManager.frame.getBounds().getSize() : Toolkit.getDefaultToolkit().getScreenSize();
        } catch (Exception ex) {
            screenSize = new Dimension(1000, 768);
        }
        String layoutKey = "singlecell";
        String layoutsFile = "config/Stacked_SingleCell.ilayout";
        // Layout errors are only printed, so the window still opens with whatever layout the
        // docking manager has.
        try {
            mainHolder.getDockingManager().beginLoadLayoutData();
            mainHolder.getDockingManager().loadInitialLayout(layoutsFile);
            mainHolder.getDockingManager().loadLayoutDataFrom(layoutKey);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }

        // Takes the first record, so the mediator must hold at least one record before this runs.
        mediator.setSelectedRecord(mediator.getRecords().get(0));

        stackedTriageView.getFrameInstance().setTitle(CGHMessages.getMessage(CYTOMessageKeys.SINGLECELL_TRIAGE_VIEW));

        for (Record record : this.mediator.getRecords()) {
            MicroArray microArray = ((MicroArray) record.getMicroArray());
            RecordNormalization normalization = record.getRecordNormalization();
            float medianValue = 0.0f;
            // Median of the non-pseudoautosomal chrX log ratios for this record's normalization;
            // on any exception the 0.0 default is stored instead.
            try {
                float[] chrXValues = microArray.getNonPseudoAutosomalLogRatio("chrX", normalization);
                medianValue = MathUtil.calcMedianfloatArray(chrXValues, true);
            } catch (Exception ex) {
                // thrown if chrX does not exist for this genome
                objLogger.error("Could not calculate AMP/DEL lines because chrX data missing");
            }
            this.recordMedianMap.put(record.getRecordId(), medianValue);
        }

        // Refreshed before the views are built, because the views and updateExistingViews read
        // their display flags from this shared instance.
        SingleCellGenomeViewChartSettings.getInstance().refreshSettings();

        createGenomeViews();
    }

    public void createGenomeViews() {
        singleCellGenomeViews.clear();
        genomeViewTitleRecordsMap.clear();
        // The flag is raised only around removeAllFrames, so any resize triggered by those
        // removals is skipped; the resize happens once the new frames exist.
        ischangingOrientation4All = true;
        getDockingManager().removeAllFrames();
        ischangingOrientation4All = false;
        genomeViewRecords = getGenomeViewRecordMap(mediator.getRecords());
        Set<Map.Entry<String, List<Record>>> entries = genomeViewRecords.entrySet();
        // Frames are looked up and docked by title, so a repeated title gets "$" plus its dock
        // index; two groups titled "A" at indexes 1 and 3 become "A" and "A$3".
        List<String> discoveredTitles = new ArrayList<>();
        int dockIndex = 1;
        for (Map.Entry<String, List<Record>> stringListEntry : entries) {
            List<Record> records = stringListEntry.getValue();
            String title = CytoUtil.getSingleCellGenomeViewTitle(records);
            if (discoveredTitles.contains(title)) {
                title += "$" + dockIndex;
            } else {
                discoveredTitles.add(title);
            }
            createGenomeViewDockableFrame(title, records, dockIndex);
            dockIndex++;
        }
        // Removes the loading label from the pane's second component, which must be the content
        // panel at this point.
        JPanel contentPane = (JPanel) ((SingleCellTriage) this.stackedTriageView).getPane().getComponent(1);
        contentPane.remove(((SingleCellTriage) this.stackedTriageView).getLoadingLabel());
        setFrameCloseButtonDisabled();
        // Must run after every frame is docked, because it walks the docking manager's frames to
        // find the notes fields.
        populateGenomeViewTxtFieldMap();
    }

    private void createGenomeViewDockableFrame(String title, List<Record> records, int dockIndex) {
        // Titles are already unique when this is called, so computeIfAbsent stores the list for
        // every new frame.
        genomeViewTitleRecordsMap.computeIfAbsent(title, key -> records);
        DockableFrame dockableFrame = new DockableFrame(title);
        dockableFrame.setBorder(null);
        dockableFrame.setFrameIcon(null);
        dockableFrame.setPreferredSize(new Dimension(400, 200));
        SingleCellGenomeView singleCellGenomeView = new SingleCellGenomeView(dockableFrame, records);
        // This name is the key used in genomeViewTxtFieldMap.
        singleCellGenomeView.setName("Genome" + dockIndex);
        singleCellGenomeViews.add(singleCellGenomeView);
        //noinspection ConstantConditions
        dockableFrame.getContentPane().add(singleCellGenomeView, BorderLayout.CENTER);

        // South panel layout is fixed: legend at index 0 and notes sub-panel at index 1.
        // populateGenomeViewTxtFieldMap, addNotesInDatabase and setLegendPanelVisible all navigate
        // by these positions.
        JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        southPanel.setName(LEGEND_PANEL_NAME);
        southPanel.add(getLegendPanel());

        JPanel southSubPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        // The workspace value is unboxed, so this key must hold a Boolean; a null value would
        // throw here.
        boolean isShowLegend = (Boolean) ws.get(CGHWorkspaceKeys.GENOME_VIEW_MOV_AVG_FLAG);
        ((JPanel) southPanel.getComponent(0)).setVisible(isShowLegend);
        JLabel notesLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.RESULT_FIELD_LABEL));
        JTextField notesTextField = new JTextField(70);
        notesTextField.addKeyListener(new SingleCellNotesKeyListener(this, singleCellGenomeView));

        notesTextField.setDocument(new SingleCellNotesDocument(this, 80));

        // The field ends up showing the note of the last record that has one, because later
        // records overwrite earlier text. Only the first record decides whether the notes panel
        // gets its label and field. For records A with note "x" and B with note "y", the field
        // shows "y" and A's method and design decide the panel.
        int index = 0;
        for (Record record : records) {
            String noteText = record.getProperties().get("IVF_TRIAGE_ANNOTATION_TEXT");
            if (noteText != null) {
                notesTextField.setText(noteText.trim());
            }
            if (index == 0) {
                southSubPanel.add(addNotesPanel(record, notesLabel, notesTextField, new JPanel(new FlowLayout(FlowLayout.LEADING))));
                index++;
            }
        }
        southPanel.add(southSubPanel);
        dockableFrame.getContentPane().add(southPanel, BorderLayout.SOUTH);

        dockableFrame.getContext().setInitMode(4);
        dockableFrame.getContext().setInitSide(1);
        dockableFrame.getContext().setInitIndex(dockIndex);
        // The hidden listener and the close action both receive this manager, so they can call
        // back into it when a frame is hidden or closed.
        dockableFrame.addDockableFrameListener(new SingleCellFrameHiddenListener(this));
        dockableFrame.setCloseAction(new SingleCellGenomeViewCloseAction(this, dockableFrame, dockableFrame));
        // The view is arranged against the mediator before its frame is added and docked.
        singleCellGenomeView.reOrgStructure(this.mediator);
        this.getDockingManager().addFrame(dockableFrame);
        // Docks by title, which is why titles were made unique in createGenomeViews.
        this.getDockingManager().dockFrame(title, 8, dockIndex);
    }

    /**
     * Without the overlaid flag every record gets its own group. With it, a record already taken
     * as a partner is skipped, and each pairable record takes at most one partner that is not yet
     * in an earlier group, because the search stops at the first match.
     */
    private Map<String, List<Record>> getGenomeViewRecordMap(List<Record> records) {
        Boolean isSV = (Boolean) ws.get(CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_OVERLAID);
        List<String> pairedSamples = new ArrayList<>();
        Map<String, List<Record>> genomeViewRecordsMap = new LinkedHashMap<>();
        for (Record itrRecord : records) {
            List<Record> recordList = new ArrayList<>();
            if (Boolean.TRUE.equals(isSV)) {
                if (pairedSamples.contains(itrRecord.getRecordId())) {
                    continue;
                }
                // Stays empty when the workflow lookup fails, and the record is then judged for
                // pairing with an empty method.
                String analysisMethod = "";
                try {
                    analysisMethod = (String) PersistenceManager.getReference().getValue(
                        "Workflow", itrRecord.getAnalysisMethodId(),
                        "GET_ANALYSIS_METHOD_BY_ID", null);
                } catch (CGHException | IncompleteImportException e) {
                    e.printStackTrace();
                }
                String imageGrpKey = itrRecord.getProperties().get("IVF_IMAGE_GROUP_KEY");
                String designId = itrRecord.getDesignId();
                // Keeps only the part before the first underscore, so "ABC_1" becomes "ABC".
                if (designId != null && designId.indexOf("_") != -1) {
                    designId = designId.substring(0, designId.indexOf("_"));
                }
                if (CytoUtil.considerRecordForPairing(analysisMethod, designId, itrRecord)) {
                    recordList.add(itrRecord);
                    List<String> pairedSampleRecordIDs = null;
                    try {
                        pairedSampleRecordIDs = AbstractPersistenceType.getInstance().getPairedSingleCellRecordId(
                            imageGrpKey, itrRecord.getMicroArray().getAttribute("Global Display Name"), analysisMethod, records);
                    } catch (CGHException e) {
                        e.printStackTrace();
                    }
                    if (pairedSampleRecordIDs != null) {
                        for (Record record : records) {
                            if (pairedSampleRecordIDs.contains(record.getRecordId())) {
                                boolean pairedGenomeNotExists = true;
                                for (Map.Entry<String, List<Record>> stringListEntry : genomeViewRecordsMap.entrySet()) {
                                    List<Record> tempRecordList = stringListEntry.getValue();
                                    if (tempRecordList.contains(record)) {
                                        pairedGenomeNotExists = false;
                                    }
                                }
                                if (pairedGenomeNotExists) {
                                    recordList.add(record);
                                    pairedSamples.add(record.getRecordId());
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    recordList.add(itrRecord);
                }
            } else {
                recordList.add(itrRecord);
            }
            // Keyed by the leading record's ID, so a partner never appears as a key of its own.
            genomeViewRecordsMap.put(itrRecord.getRecordId(), recordList);
        }
        return genomeViewRecordsMap;
    }

    @Override
    public void loadDataInFrames() {
        updateExistingViews();
    }

    public void updateExistingViews() {
        // Each task counts down after its view has updated. Callers can wait on getLatch; the
        // legend update below runs at once on the calling thread and does not wait for the tasks.
        latch = new CountDownLatch(singleCellGenomeViews.size());
        singleCellGenomeViews.forEach(gView -> {
            threadPool.submit(() -> {
                // Read inside each task, so every view uses the settings current when its task
                // runs.
                SingleCellGenomeViewChartSettings settings = SingleCellGenomeViewChartSettings.getInstance();
                gView.getCGHPane().setShowAberrationsForThisView(settings.isShowAberrantIntervals());
                gView.getCGHPane().setShowCGHProbesForThisView(settings.isShowScatterPlot());
                gView.getCGHPane().setShowMovAvgForThisView(settings.isShowMovingAverage());
                gView.onlyUpdateExistingViews();
                latch.countDown();
            });
        });
        setAllLegendPanelVisible(SingleCellGenomeViewChartSettings.getInstance().isShowMovingAverage());
    }

    @Override
    public void cleanUp() {
        // Raised so that frame removals during super.cleanUp skip resizing. The settings singleton
        // is reset, so the next window starts with fresh settings.
        ischangingOrientation4All = true;
        super.cleanUp();
        threadPool.shutdown();
        threadPool = null;
        singleCellGenomeViews = null;
        genomeViewRecords = null;
        genomeViewTitleRecordsMap = null;
        genomeViewTxtFieldMap = null;
        recordMedianMap = null;
        latch = null;
        SingleCellGenomeViewChartSettings.setInstance(null);
        ischangingOrientation4All = false;
    }

    // maps each genome view to the notes fields of the views showing a pairable sample
    private void populateGenomeViewTxtFieldMap() {
        genomeViewTxtFieldMap.clear();
        Boolean isSV = (Boolean) ws.get(CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_OVERLAID);
        List<DockableFrame> dockableFrameList = new ArrayList<>();
        // The docking manager returns frame keys, which are cast to String through a raw
        // Collection.
        Collection<String> allFrameIds = (Collection<String>) (Collection) this.getDockingManager().getAllFrames();
        for (String itrFrameId : allFrameIds) {
            DockableFrame dockableFrame = this.getDockingManager().getFrame(itrFrameId);
            if (dockableFrame != null) {
                dockableFrameList.add(dockableFrame);
            }
        }

        if (dockableFrameList != null && !dockableFrameList.isEmpty()) {
            for (DockableFrame iDockFrame : dockableFrameList) {
                // Walks the frame's root pane, then its layered pane, to the content panel, whose
                // first child is the genome view added in createGenomeViewDockableFrame.
                SingleCellGenomeView singleCellGenomeView = (SingleCellGenomeView) ((JPanel) ((JLayeredPane) ((JRootPane) iDockFrame.getComponent(0)).getComponent(1)).getComponent(0)).getComponent(0);
                List<Record> recordList = singleCellGenomeView.getGenomeRecords();

                String analysisMethod = "";
                String displayName = "";
                Set<JTextField> notesFields = new HashSet<>();
                // Uses the first record whose display name can be read and stops there; if every
                // lookup fails, the name and method stay empty.
                for (Record itrRec : recordList) {
                    try {
                        displayName = itrRec.getMicroArray().getAttribute("Global Display Name");
                        try {
                            analysisMethod = (String) PersistenceManager.getReference().getValue("Workflow", itrRec.getAnalysisMethodId(),
                                "GET_ANALYSIS_METHOD_BY_ID", null);
                        } catch (CGHException | IncompleteImportException e) {
                            e.printStackTrace();
                        }
                    } catch (CGHException e) {
                        e.printStackTrace();
                        continue;
                    }
                    break;
                }

                for (DockableFrame iDockFr : dockableFrameList) {
                    if (isSV == null || isSV || !iDockFrame.equals(iDockFr)) {
                        JPanel contentPanel = (JPanel) ((JLayeredPane) ((JRootPane) iDockFr.getComponent(0)).getComponent(1)).getComponent(0);
                        List<Record> iRecordList = ((SingleCellGenomeView) contentPanel.getComponent(0)).getGenomeRecords();
                        // A view with no records cannot supply a pairable sample, so its frame is
                        // skipped.
                        if (iRecordList.isEmpty()) continue;
                        for (Record iRec : iRecordList) {
                            String pairedSampleAnalysisMethod = "";
                            String pairedSampleDisplayName = "";
                            try {
                                pairedSampleDisplayName = iRec.getMicroArray().getAttribute("Global Display Name");
                                try {
                                    pairedSampleAnalysisMethod = (String) PersistenceManager.getReference().getValue("Workflow",
                                        iRec.getAnalysisMethodId(), "GET_ANALYSIS_METHOD_BY_ID", null);
                                } catch (CGHException | IncompleteImportException e) {
                                    e.printStackTrace();
                                }
                            } catch (CGHException e) {
                                e.printStackTrace();
                            }
                            // The notes field sits at index 1 of the notes panel, after the label.
                            // A notes panel left empty for a record that is not single-cell has no
                            // components, so the count check skips it. The set drops duplicates
                            // when several records of one frame match.
                            if (checkIfPairingPossible(displayName, analysisMethod, pairedSampleDisplayName, pairedSampleAnalysisMethod)) {
                                JPanel southPanel = (JPanel) contentPanel.getComponent(1);
                                JPanel southSubPanel = null;
                                if (southPanel != null && southPanel.getComponentCount() > 1) {
                                    southSubPanel = (JPanel) southPanel.getComponent(1);
                                }

                                JPanel notesPanel = null;
                                if (southSubPanel != null) {
                                    notesPanel = (JPanel) southSubPanel.getComponent(0);
                                }

                                JTextField field = null;
                                if (notesPanel != null && notesPanel.getComponentCount() > 0) {
                                    field = (JTextField) notesPanel.getComponent(1);
                                }

                                if (field != null) {
                                    notesFields.add(field);
                                }
                            }
                        }
                    }
                }
                genomeViewTxtFieldMap.put(singleCellGenomeView.getName(), notesFields);
            }
        }
    }

    /**
     * The analysis methods must be equal. Then the display names must be equal, or the genome's
     * name must equal the partner's name after CytoUtil.updateSingleCellGlobalDisplayName; only
     * the partner's name is transformed, so swapping the arguments can change the result.
     */
    private boolean checkIfPairingPossible(String genomeDisplayName, String analysisMethod, String pairedDisplayName, String pairedAnalysisMethod) {
        boolean isPairingPossible = false;

        if (!analysisMethod.equals(pairedAnalysisMethod)) {
            return isPairingPossible;
        }

        if (genomeDisplayName.equals(pairedDisplayName)) {
            isPairingPossible = true;
        } else if (genomeDisplayName.equals(CytoUtil.updateSingleCellGlobalDisplayName(pairedDisplayName))) {
            isPairingPossible = true;
        }

        return isPairingPossible;
    }

    /**
     * Builds a new panel on each call, so colour changes in the workspace show up the next time
     * the legend is rebuilt.
     */
    public JPanel getLegendPanel() {
        JPanel legendPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        legendPanel.setName(LEGEND_PANEL_NAME);
        JLabel maleLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.MALE));
        JLabel femaleLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.FEMALE));
        Boolean isMaleOverride = (Boolean) ws.get(CGHWorkspaceKeys.SINGLE_CELL_OVERRIDE_MOV_AVG_COLOR_MALE);
        Boolean isFemaleOverride = (Boolean) ws.get(CGHWorkspaceKeys.SINGLE_CELL_OVERRIDE_MOV_AVG_COLOR_FEMALE);

        Color maleColor = Male_Legend;
        Color femaleColor = Female_Legend;
        // Only an override flag that is exactly TRUE replaces a default colour; a null flag keeps
        // it.
        if (Boolean.TRUE.equals(isMaleOverride)) {
            maleColor = (Color) ws.get(CGHWorkspaceKeys.SINGLE_CELL_MOV_AVG_COLOR_MALE);
        }
        if (Boolean.TRUE.equals(isFemaleOverride)) {
            femaleColor = (Color) ws.get(CGHWorkspaceKeys.SINGLE_CELL_MOV_AVG_COLOR_FEMALE);
        }

        maleLabel.setIcon(SquareLegendIcon.getIcon(12, 10, maleColor, Color.BLACK));
        femaleLabel.setIcon(SquareLegendIcon.getIcon(12, 10, femaleColor, Color.BLACK));

        legendPanel.add(Box.createHorizontalStrut(10));
        legendPanel.add(maleLabel);
        legendPanel.add(Box.createHorizontalStrut(5));
        legendPanel.add(femaleLabel);
        return legendPanel;
    }

    /**
     * Replaces the legend rather than only toggling it, so the current override colours are
     * applied. It finds the south panel by name and checks that its first child is also a legend
     * before swapping it.
     */
    public void setLegendPanelVisible(String frameId, boolean isShowVisible) {
        DockableFrame dockableFrame = this.getDockingManager().getFrame(frameId);
        for (Component component : dockableFrame.getContentPane().getComponents()) {
            String panelFndName = component.getName();
            if ((component instanceof JPanel) && panelFndName != null && panelFndName.equals(LEGEND_PANEL_NAME)) {
                JPanel southPanel = (JPanel) component;
                JPanel panel = (JPanel) southPanel.getComponent(0);
                String southSubPanelName = panel.getName();
                if (southSubPanelName != null && southSubPanelName.equals(LEGEND_PANEL_NAME)) {
                    southPanel.remove(panel);
                    southPanel.add(getLegendPanel(), 0);
                    ((JPanel) southPanel.getComponent(0)).setVisible(isShowVisible);
                    southPanel.repaint();
                    dockableFrame.validate();
                    dockableFrame.repaint();
                    break;
                }
            }
        }
    }

    /**
     * Only visible frames are updated; hidden frames keep their old legend.
     */
    private void setAllLegendPanelVisible(Boolean isShowLegendPanelVisible) {
        String[] allVisibleFrameFrameKeys = this.getDockingManager().getAllVisibleFrameKeys();
        for (String itrFrameId : allVisibleFrameFrameKeys) {
            setLegendPanelVisible(itrFrameId, isShowLegendPanelVisible);
        }
    }

    /**
     * Adds the label and field only when the record's array design is a single-cell design and its
     * analysis method is a single-cell method; otherwise the panel is returned empty, which later
     * searches treat as having no notes field.
     */
    private JPanel addNotesPanel(Record record, JLabel notesLabel, JTextField notesTextField, JPanel notesPanel) {
        boolean emptyNotesPanel = true;
        String analysisMethod = "";
        try {
            analysisMethod = (String) PersistenceManager.getReference().getValue("Workflow",
                record.getAnalysisMethodId(), "GET_ANALYSIS_METHOD_BY_ID", null);
        } catch (CGHException | IncompleteImportException e) {
            e.printStackTrace();
        }
        boolean isSingleCellMethod = CytoUtil.isSingleCellMethod(analysisMethod);
        // Looks up the array in the workspace by array ID; an array that is not found also leaves
        // the panel empty.
        MicroArray microArray = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(record.getArrayID());
        if (microArray != null) {
            Design design = microArray.getDesign();
            if (design != null) {
                emptyNotesPanel = !CytoUtil.isSingleCellAmadid(design.getName()) || !isSingleCellMethod;
                if (!emptyNotesPanel) {
                    notesPanel.add(notesLabel);
                    notesPanel.add(notesTextField);
                }
            }
        }
        return notesPanel;
    }

    final void setFrameCloseButtonDisabled() {
        // The last visible frame cannot be closed, so the window never ends up with no genome
        // view.
        if (getDockingManager().getAllVisibleFrameKeys().length == 1) {
            String[] allVisibleFrameKeys = getDockingManager().getAllVisibleFrameKeys();
            DockableFrame dockableFrame = getDockingManager().getFrame(allVisibleFrameKeys[0]);
            //noinspection ConstantConditions
            dockableFrame.getCloseAction().setEnabled(false);
        }

        if (!ischangingOrientation4All) {
            setDialogSize();
        }
    }

    /**
     * Allows 320 pixels per visible frame, capped at the screen height minus 75. For 3 frames and
     * a height of 1000 this gives 960, which is under the cap of 925? No: the cap is 925, so 960
     * becomes 925. With no visible frames the count of views is used instead. The width reads
     * CGHUIManager.frame, so the main frame must exist here even though loadInitialViewLayout
     * allows it to be null.
     */
    private void setDialogSize() {
        int height = screenSize.height - 75;
        int numFrames = getDockingManager().getAllVisibleFrameKeys().length;
        int dialogHeight = numFrames * 320;
        if (dialogHeight == 0) {
            dialogHeight = singleCellGenomeViews.size() * 320;
        }
        if (dialogHeight > height) dialogHeight = height;
        int width = CGHUIManager.frame.getBounds().width - 20;

        stackedTriageView.getFrameInstance().setSize(new Dimension(width, dialogHeight));
        //noinspection ConstantConditions
        stackedTriageView.getFrameInstance().setLocationRelativeTo(CGHUIManager.frame);
        stackedTriageView.getFrameInstance().validate();
        stackedTriageView.getFrameInstance().repaint();
    }

    public void addNotesInDatabase() {
        // Takes the frames from the SingleCellTriage singleton, not from this manager's docking
        // manager.
        List<DockableFrame> dockableFrameList = SingleCellTriage.getInstance().getAllVisibleFrames();
        if (dockableFrameList != null && !dockableFrameList.isEmpty()) {
            for (DockableFrame iDockFrame : dockableFrameList) {
                SingleCellGenomeView singleCellGenomeView = (SingleCellGenomeView) ((JPanel) ((JLayeredPane) ((JRootPane) iDockFrame.getComponent(0)).getComponent(1)).getComponent(0)).getComponent(0);
                List<Record> recordList = singleCellGenomeView.getGenomeRecords();
                // Every record in a frame reads the same notes field, so all records of one view
                // get the same text.
                for (Record itrRecord : recordList) {
                    JPanel southPanel = (JPanel) ((JPanel) ((JLayeredPane) ((JRootPane) iDockFrame.getComponent(0)).getComponent(1)).getComponent(0)).getComponent(1);
                    JPanel southSubPanel = null;
                    if (southPanel != null && southPanel.getComponentCount() > 1) {
                        southSubPanel = (JPanel) southPanel.getComponent(1);
                    }

                    JPanel notesPanel = null;
                    if (southSubPanel != null) {
                        notesPanel = (JPanel) southSubPanel.getComponent(0);
                    }

                    JTextField field = null;
                    if (notesPanel != null && notesPanel.getComponentCount() > 0) {
                        field = (JTextField) notesPanel.getComponent(1);
                    }

                    if (field != null) {
                        String previousNote = itrRecord.getProperties().get("IVF_TRIAGE_ANNOTATION_TEXT");
                        String noteText = field.getText();
                        // New text is stored trimmed when there was no note or when the text
                        // differs from the previous note. The comparison uses the untrimmed text,
                        // so a previous "x" and field text "x " count as different and store "x".
                        // The properties are saved whether or not they changed.
                        if (previousNote == null && noteText != null) {
                            itrRecord.getProperties().put("IVF_TRIAGE_ANNOTATION_TEXT", noteText.trim());
                        }
                        if (previousNote != null && noteText != null && !previousNote.equals(noteText)) {
                            itrRecord.getProperties().put("IVF_TRIAGE_ANNOTATION_TEXT", noteText.trim());
                        }
                        ((AberrationRecord) itrRecord).saveRecordProperties();
                        String displayName = "";
                        try {
                            displayName = itrRecord.getMicroArray().getAttribute("Global Display Name");
                        } catch (CGHException e) {
                            e.printStackTrace();
                        }
                        String analysisMethod = "";
                        try {
                            analysisMethod = (String) PersistenceManager.getReference().getValue("Workflow", itrRecord.getAnalysisMethodId(),
                                "GET_ANALYSIS_METHOD_BY_ID", null);
                        } catch (CGHException | IncompleteImportException e) {
                            e.printStackTrace();
                        }
                        // Finds the other single-cell records paired with this display name and
                        // method and copies the same trimmed text to each record that is in the
                        // workspace.
                        CghDAO cghDao = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
                        List<String> mappedOtherSingleCellRecordIDs = null;
                        try {
                            mappedOtherSingleCellRecordIDs = (List<String>) cghDao.getValue(displayName,
                                "GET_RECORD_ID_OF_PAIRED_IVF", analysisMethod);
                        } catch (CGHException e) {
                            e.printStackTrace();
                        }
                        if (mappedOtherSingleCellRecordIDs != null && mappedOtherSingleCellRecordIDs.size() > 0) {
                            for (String iRecdId : mappedOtherSingleCellRecordIDs) {
                                Record mappedOtherSingleCell = WorkSpace.getInstance().getRecords().getRecordById(iRecdId);
                                if (mappedOtherSingleCell != null) {
                                    mappedOtherSingleCell.getProperties().put("IVF_TRIAGE_ANNOTATION_TEXT", noteText.trim());
                                    ((AberrationRecord) mappedOtherSingleCell).saveRecordProperties();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the live map, with 0.0 for records without chrX data; it is null after cleanUp.
     */
    public Map<String, Float> getRecordMedianMap() {
        return recordMedianMap;
    }

    /**
     * Latch of the most recent updateExistingViews call; null before the first call and after
     * cleanUp.
     */
    public CountDownLatch getLatch() {
        return latch;
    }
}
