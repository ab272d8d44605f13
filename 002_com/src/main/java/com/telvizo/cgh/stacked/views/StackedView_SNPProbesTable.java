/*
 * Shows the SNP probes of the stacked view's current chromosome in a sortable JIDE table with
 * auto-filters, and moves the shared StackedMediator when the user picks a row. The
 * showGenoTypesOfAllRecords flag picks one of two layouts. In the first, each row is a
 * "start-stop" range with one genotype column per record. In the second, the inner model shows a
 * single record and loads its columns on a small background thread pool. refreshTable refills the
 * model, wraps it in a fresh QuickTableFilterField, restores row selection and sorting, and then
 * calls setColumnrenderer, which sets widths, hides columns and installs renderers from the
 * column-chooser list kept in WorkSpace. MSTViewUpdater calls update on navigation; muteListener
 * stops this view from refreshing itself while its own click pushes a new range.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewToUpdate;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewUpdater;
import com.telvizo.cgh.liteMultiSampleTriage.model.CGHProbes.MSTProbeDataGetter;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.MSTColumnChooser;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.stacked.data.ProbeDataUtil;
import com.telvizo.cgh.stacked.data.ProbeDataUtil.StackedViewSNPEntity;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.worker.WExportTable;
import com.telvizo.cgh.ui.components.UIProperties;
import com.telvizo.cgh.ui.components.graphicComponents.CytoHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.snp.misc.SNPConfig;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Registers with MSTViewUpdater under FRAME_KEY so that navigation elsewhere reaches update(chr,
 * min, max); the same key is returned by getViewName.
 */
public class StackedView_SNPProbesTable extends JPanel implements MSTViewToUpdate {
    private static final long serialVersionUID = -9076611145297121409L;

    /**
     * Header icon that RecordHeaderRenderer shows for a record the mediator reports as deselected,
     * in place of the record's colour swatch.
     */
    private static ImageIcon deselectIcon = new ImageIcon(ImageResource.class.getResource("jideIcons/Deselected_For_Column.png"));

    /**
     * Key used both to register with MSTViewUpdater and as the view name.
     */
    private final String FRAME_KEY = "SNPProbes";

    /**
     * Background for odd rows in genotype cells; even rows use white and selected rows use
     * rowRenSel.
     */
    private static final Color rowRen = new Color(242, 244, 250);
    private static final Color rowRenSel = new Color(182, 186, 197);

    /**
     * Header text the genotype renderer uses to find the SNP ID cell of a row; getColumnIndex
     * throws if no header has exactly this text.
     */
    private static final String SNP_ID = "SNP ID";

    /**
     * Last map returned by getGenotypeRendererMap: chromosome to a sorted list of feature numbers
     * that fall inside LOH intervals.
     */
    private LinkedHashMap<String, ArrayList<Integer>> genoTypeRendererMap = null;
    /**
     * Cache of those maps keyed by record id; refreshTable empties it so the next paint rebuilds
     * it from current intervals.
     */
    private Map<String, LinkedHashMap<String, ArrayList<Integer>>> genoTypeRendererMaps = new HashMap<String, LinkedHashMap<String, ArrayList<Integer>>>();

    /**
     * Displays the filter field's display model, not tableModel itself, so view rows must be
     * mapped to model rows with TableModelWrapperUtils.
     */
    private SortableTable table;
    private QuickTableFilterField filterField;
    /**
     * Always a StackedView_SNPProbesTableModel underneath; most methods cast it without checking.
     */
    private TableModel tableModel;
    private StackedMediator mediator;
    /**
     * array, design and genotypeReferenceWithId are overwritten by refreshTable and again by the
     * genotype renderer on every cell paint.
     */
    private MicroArray array;
    private Design design;
    private GenotypeReference genotypeReferenceWithId;
    private DockableFrame dockableFrame;

    /**
     * US symbols keep the separators fixed. DecimalFormat takes the grouping size from the last
     * group, so it is 3: 1234567 is shown as "1,234,567".
     */
    private DecimalFormat INTEGER_FORMATER = new DecimalFormat("#,##,###", new DecimalFormatSymbols(Locale.US));
    private NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
    /**
     * Layout flag: true means one genotype column per record, false means a single record with its
     * own genotype column. It is kept in step with the
     * SHOW_GENOTYPES_OF_ALL_RECORDS_IN_SNP_PROBES_TABLE workspace key.
     */
    private boolean showGenoTypesOfAllRecords = true;
    private JLabel lbl;
    /**
     * Set while Ctrl or Shift is held so that rowClicked does not move the views during a
     * multi-row selection.
     */
    private boolean isControlOrShiftKeyPressed = false;
    /**
     * True only while rowClicked runs mediator.updateViews, so update on this same view returns at
     * once.
     */
    private boolean muteListener = false;

    /**
     * Record-title columns to show in the all-records layout. It is filled at the start of
     * refreshTable, read by setColumnrenderer, and cleared at the end of refreshTable.
     */
    private List<String> visibleCols = new ArrayList<String>();

    /**
     * The mediator is still null here, so init builds an empty model; data arrives only after
     * reOrgStructure and refreshTable.
     */
    public StackedView_SNPProbesTable(DockableFrame dockableFrame) {
        MSTViewUpdater.getInstance().registerView(FRAME_KEY, this);
        this.dockableFrame = dockableFrame;
        // Adds the export and toggle buttons to the dockable frame's title bar before the table
        // exists; their actions act on the table only when clicked.
        loadFrameAdditionalButtons();

        setLayout(new BorderLayout());
        init();
    }

    /*
     * Create the instances of table model and table with filter field
     */
    private void init() {
        // Empty lists give a model with zero rows until refreshTable supplies real positions.
        ArrayList<Integer> starts = new ArrayList<Integer>();
        ArrayList<Integer> stops = new ArrayList<Integer>();
        ArrayList<Float> logRatios = new ArrayList<Float>();

        // During construction mediator is null, so the model gets no record and an empty
        // chromosome name.
        Record selectedRecord = mediator != null ? mediator.getSelectedRecord() : null;
        String chr = mediator != null ? mediator.getSelectedChr() : "";

        // Each model starts its own two-thread pool in its constructor.
        tableModel = new StackedView_SNPProbesTableModel(starts, stops, logRatios, chr, selectedRecord);

        // The filter field wraps the model and the table shows its display model, so sorting and
        // quick-filtering change view row order relative to model rows.
        filterField = new QuickTableFilterField(tableModel);
        table = new SortableTable(filterField.getDisplayTableModel());
        table.setRowHeight(22);
        CGHUtil.setCytoHeaderRendererForTable(table, false);

        // Listeners and key bindings are attached to this one table instance; later refreshes only
        // swap its model, so they stay in place.
        actionListener();

        // create custom header rendering ...
        AutoFilterTableHeader header = new AutoFilterTableHeader(table) {
            private static final long serialVersionUID = 1L;

            protected IFilterableTableModel createFilterableTableModel(TableModel model) {
                return new FilterableTableModel(model) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean isColumnAutoFilterable(int columnIndex) {
                        return true;
                    }
                };
            }
        };
        header.setUseNativeHeaderRenderer(true);
        header.setAutoFilterEnabled(true);
        // Lets one auto-filter match several values of a column at once.
        header.setAllowMultipleValues(true);
        table.setTableHeader(header);
        table.setSurrendersFocusOnKeystroke(true);

        table.setRowSelectionAllowed(true);
        table.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Uses the same constant that update looks up in the docking manager to decide whether the
        // frame is open.
        table.setName(MultiSampleUtil.SNP_PROBES);

        JScrollPane tablePane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Column chooser button in the upper-right scroll corner, keyed "SNP_PROBE_TABLE", the
        // same name the export action stores.
        tablePane.setCorner(JScrollPane.UPPER_RIGHT_CORNER,
            MSTColumnChooser.getButtonWithTableColumnChooser("SNP_PROBE_TABLE", "Add / Remove Columns", table));

        AgilentLafControl.get().setStyle(tablePane, ":bizlaf:PlainDark");

        // Message shown above the table when there is no SNP data. The pattern is filled with
        // "record" here and with "chromosome" when a chromosome has no probes.
        lbl = new JLabel(CGHMessages.getPattern(CYTOMessageKeys.SNP_PROBE_DATA_NOT_PRESENT, new String[] { "record" }),
            JLabel.CENTER);

        lbl.setVisible(false);
        add(lbl, BorderLayout.NORTH);
        add(tablePane, BorderLayout.CENTER);

        // A missing or non-Boolean workspace value leaves the default (all records) in place.
        Object showGenoTypesValue = WorkSpace.getInstance().get(CytoWorkspaceKeys.SHOW_GENOTYPES_OF_ALL_RECORDS_IN_SNP_PROBES_TABLE);
        if (showGenoTypesValue != null && showGenoTypesValue instanceof Boolean) {
            showGenoTypesOfAllRecords = (boolean) showGenoTypesValue;
        }
    }

    private void loadFrameAdditionalButtons() {
        // Both buttons come from loadAction; the button name alone decides the icon, tooltip and
        // what a click does.
        dockableFrame.addAdditionalButtonActions(loadAction("EXPORT"));
        dockableFrame.addAdditionalButtonActions(loadAction("STACKVIEW"));
    }

    /**
     * Only stores the mediator and ignores isSelChange. refreshTable, update and the click
     * handlers all dereference mediator, so this must run before any of them.
     */
    public void reOrgStructure(StackedMediator med, boolean isSelChange) {
        mediator = med;
    }

    public void refreshTable() {
        // Column list chosen through the column chooser, or null when none has been stored or it
        // was reset.
        List<String> toShowinTable = (List<String>) WorkSpace.getInstance().get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE);

        if (toShowinTable != null) {
            for (String col : toShowinTable) {
                // Only entries containing an underscore are carried into visibleCols; the other
                // saved names are not copied here.
                if (col.contains("_")) {
                    visibleCols.add(col);
                }
            }
        } else if (showGenoTypesOfAllRecords) { /* adding the available record columns at the very beginning */
            Map<String, String> recordTitleMap = StackedTriageView.getInstance().getRecordTitleMap();
            for (Record record : StackedTriageView.getInstance().getStackedMediator().getRecords()) {
                visibleCols.add(recordTitleMap.get(record.getRecordId()));
            }
        }

        // Re-reads the layout flag because other code, such as action_toggleStackView, may have
        // changed the workspace value.
        Object showGenoTypesValue = WorkSpace.getInstance().get(CytoWorkspaceKeys.SHOW_GENOTYPES_OF_ALL_RECORDS_IN_SNP_PROBES_TABLE);
        if (showGenoTypesValue != null && showGenoTypesValue instanceof Boolean) {
            showGenoTypesOfAllRecords = (boolean) showGenoTypesValue;
        }

        boolean allRecordsAreSNP = mediator.checkIfAllRecordsContainsSNPData();

        try {
            // Takes the no-data path when any record lacks SNP data, or when the selected record
            // is not a SNP record and the single-record layout is active. It shows the label,
            // installs an empty model and returns before the filter wrapper is rebuilt.
            if (!allRecordsAreSNP || (!MSTUtil.isSNPRecord(mediator.getSelectedRecord()) && !showGenoTypesOfAllRecords)) {
                lbl.setVisible(true);
                this.repaint();

                ArrayList<Integer> starts = new ArrayList<Integer>();
                ArrayList<Integer> stops = new ArrayList<Integer>();
                ArrayList<Float> logRatios = new ArrayList<Float>();

                Record selectedRecord = mediator != null ? mediator.getSelectedRecord() : null;
                String chr = mediator != null ? mediator.getSelectedChr() : "";

                // A single record cannot fill an all-records layout, so the flag is turned off and
                // the saved column list is reset in the workspace.
                if (mediator.getRecords().size() == 1) {
                    showGenoTypesOfAllRecords = false;
                    WorkSpace.getInstance().set(CytoWorkspaceKeys.SHOW_GENOTYPES_OF_ALL_RECORDS_IN_SNP_PROBES_TABLE, false);
                    WorkSpace.getInstance().set(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE, null);
                }

                // The empty model is set on the table directly, without a QuickTableFilterField
                // wrapper around it.
                table.setModel(new StackedView_SNPProbesTableModel(starts, stops, logRatios, chr, selectedRecord));
                ((StackedView_SNPProbesTableModel) tableModel).fireTableDataChanged();

                // Re-applies the sort the mediator remembers for this table to the newly installed
                // model.
                Map<String, Boolean> map = mediator.getSortedColumns(table);
                mediator.applySortOnColumns(map, table);

                // Setting Cgh Names
                List<String> cghNames = new ArrayList<String>();
                // The selected record's title is stored as a CGH name so that setColumnrenderer
                // removes it from the default column list.
                cghNames.add(StackedTriageView.getInstance().getRecordTitleMap().get(mediator.getSelectedRecord().getRecordId()));
                ((StackedView_SNPProbesTableModel) tableModel).setCGHRecordNames(cghNames);

                setColumnrenderer();
                return;
            }

            /* Successfully got the data, so hide the lable */
            lbl.setVisible(false);
            // Reached only when SNP data can be shown; the label stays hidden unless a later check
            // finds the chromosome empty.
            this.repaint();

            // clear existing data in table mode ...
            ((StackedView_SNPProbesTableModel) tableModel).clearData();

            ArrayList<Record> displayRecords = mediator.getRecords();

            // Same single-record rule as the no-data path; here the saved column list is left as
            // it is.
            if (displayRecords != null && displayRecords.size() == 1) {
                showGenoTypesOfAllRecords = false;
                WorkSpace.getInstance().set(CytoWorkspaceKeys.SHOW_GENOTYPES_OF_ALL_RECORDS_IN_SNP_PROBES_TABLE, false);
            }

            // recordIdList keeps mediator order; getRecordIdIndex relies on it to map the trailing
            // genotype columns to records. cghNames collects titles of records that are not SNP
            // records.
            List<String> recordIdList = new ArrayList<String>();
            List<String> cghNames = new ArrayList<String>();
            Map<String, String> recordTitleMap = StackedTriageView.getInstance().getRecordTitleMap();
            if (displayRecords != null) {
                for (Record rec : displayRecords) {
                    if (!MSTUtil.isSNPRecord(rec)) {
                        cghNames.add(recordTitleMap.get(rec.getRecordId()));
                    }
                    recordIdList.add(rec.getRecordId());
                }

                ((StackedView_SNPProbesTableModel) tableModel).setRecordIDList(recordIdList);
                ((StackedView_SNPProbesTableModel) tableModel).setCGHRecordNames(cghNames);
            }

            // All-records layout: rows come from a map keyed "start-stop", and each entry maps
            // record id to that record's SNP entity.
            if (showGenoTypesOfAllRecords) {
                WorkSpace.getInstance().set(CytoWorkspaceKeys.SHOW_GENOTYPES_OF_ALL_RECORDS_IN_SNP_PROBES_TABLE, true);

                Map<String, Map<String, StackedViewSNPEntity>> snpProbeData = ProbeDataUtil.getSNPProbesTableDataForSelectedRecords(displayRecords, mediator.getSelectedChr());

                if (snpProbeData != null) {
                    ((StackedView_SNPProbesTableModel) tableModel).setDataForSelectedRecords(snpProbeData, mediator.getSelectedChr());
                }

                // A chromosome with no SNP probes keeps an empty table and switches the label text
                // to the chromosome wording.
                if (snpProbeData.isEmpty()) {
                    lbl.setText(CGHMessages.getPattern(CYTOMessageKeys.SNP_PROBE_DATA_NOT_PRESENT, new String[] { "chromosome" }));
                    lbl.setVisible(true);
                    this.repaint();
                }
            } else {
                // Single-record layout: looks up the selected record's array, design and genotype
                // reference before loading its positions.
                array = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(mediator.getSelectedRecord().getArrayID());
                design = mediator.getSelectedRecord().getDesign();
                genotypeReferenceWithId = WorkSpace.getInstance().getGenotypeReferences().getGenotypeReference(array.getGenotypeReferenceName());

                Record currentRecord = mediator.getSelectedRecord();
                String currentChr = mediator.getSelectedChr();
                boolean isReplicateOn = currentRecord.getRecordNormalization().isReplicateOn();
                float[] snpASCNs = MSTProbeDataGetter.getSNPASCN(currentRecord, currentChr);
                List<String> genoTypes = MSTProbeDataGetter.getSNPGenotype(currentRecord, currentChr);
                // A true GET_ALL_DATA_WITH_DOUBLY_CUT property maps to 0, anything else to 1; the
                // model's loader computes the same value.
                int doubleCutOption = (SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT", true)) ? 0 : 1;
                ArrayList<Integer> starts = MSTProbeDataGetter.getSNPStartPos(currentRecord.getRecordId(), currentChr, (DesignWrapper) design, genotypeReferenceWithId, doubleCutOption, isReplicateOn);
                ArrayList<Integer> stops = MSTProbeDataGetter.getSNPStopPos(currentRecord.getRecordId(), currentChr, (DesignWrapper) design, genotypeReferenceWithId, doubleCutOption, isReplicateOn);
                // Stays 0 when the ASCN confidence threshold is not set in the workspace.
                double errorTolerancePercentage = 0;
                if (WorkSpace.getInstance().get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD) != null) {
                    errorTolerancePercentage = (double) WorkSpace.getInstance().get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD);
                }
                int cnt = 0;
                int count = 0;

                // Caps the loop at the shorter of the ASCN array and the start list so that
                // snpASCNs[i] and the start index stay in range together.
                if ((snpASCNs != null) && (snpASCNs.length > 0)) {
                    count = Math.min(snpASCNs.length, starts.size());
                } else {
                    count = starts.size();
                }

                // Default of 2, replaced by the custom log scale maximum when
                // LOG_CUSTOM_SCALE_CHECK is true.
                int intensityThreshold = 2;
                if ((Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK)) {
                    intensityThreshold = (Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL);
                }

                // One offset shared by every row of this refresh: 1 plus the value returned for
                // the range intensityThreshold to intensityThreshold + 4.
                double randNum = Util.generalizedDistort(intensityThreshold, intensityThreshold + 4) + 1;

                ArrayList<Float> logRatios = new ArrayList<Float>();

                // Builds one value per probe. An ASCN that is NaN, negative, or farther from its
                // nearest integer than 1 - tolerance gets an extra 5000. For example, with
                // tolerance 0.8 the limit is 0.2: 2.3 (off by 0.3) gives 5002.3 + offset, while
                // 1.9 (off by 0.1) gives 1.9 + offset. With tolerance 0 the limit is 1, which no
                // rounding distance reaches.
                if ((snpASCNs != null) && (snpASCNs.length != 0)) {
                    if ((genoTypes != null) && (!genoTypes.isEmpty())) {
                        for (int i = cnt; i < count; i++) {

                            float snpASCN = snpASCNs[i];
                            // An "NN" genotype makes the value NaN whatever its ASCN is; every
                            // other genotype follows the ASCN test.
                            boolean genoTypeIsNN = genoTypes.get(i).equals("NN");

                            if (!genoTypeIsNN && ((Float.isNaN(snpASCN)) || (snpASCN < 0f) || (Math.abs(snpASCN - Math.round(snpASCN)) > (1D - errorTolerancePercentage)))) {
                                logRatios.add(5000 + snpASCN + (float) (randNum));

                            } else if (genoTypeIsNN) {
                                logRatios.add(Float.NaN);

                            } else {
                                logRatios.add(snpASCN + (float) (randNum));
                            }
                        }
                    } else {
                        for (int i = cnt; i < count; i++) {

                            float snpASCN = snpASCNs[i];

                            if ((Float.isNaN(snpASCN)) || (snpASCN < 0f) || (Math.abs(snpASCN - Math.round(snpASCN)) > (1D - errorTolerancePercentage))) {
                                logRatios.add(5000 + snpASCN + (float) (randNum));

                            } else {
                                logRatios.add(snpASCN + (float) (randNum));
                            }
                        }
                    }

                } else {
                    // Without ASCN data every probe gets the 5000-shifted value.
                    for (int i = cnt; i < count; i++) {
                        logRatios.add(5000 + (float) (randNum));

                    }

                }

                ((StackedView_SNPProbesTableModel) tableModel).setSelectedRecord(currentRecord);
                ((StackedView_SNPProbesTableModel) tableModel).setPoints(starts, stops, logRatios, currentChr);

                // Either list being empty means this chromosome has no SNP positions for the
                // record, so the chromosome wording is shown.
                if (starts.isEmpty() || stops.isEmpty()) {
                    lbl.setText(CGHMessages.getPattern(CYTOMessageKeys.SNP_PROBE_DATA_NOT_PRESENT, new String[] { "chromosome" }));
                    lbl.setVisible(true);
                    this.repaint();
                }
            }
        } catch (Exception e) {
            // Exceptions from any branch are printed and the refresh carries on, so the model is
            // still rewrapped and the renderers reset.
            e.printStackTrace();
        }

        // A new filter field on every refresh drops any quick-filter text and auto-filter values
        // that were set on the previous wrapper.
        filterField = new QuickTableFilterField(tableModel);
        table.setModel(filterField.getDisplayTableModel());

        // The renderers map a view column position to a record by counting back from the last
        // column, which header drag-reordering would change, so reordering is disabled here.
        if (showGenoTypesOfAllRecords) {
            table.getTableHeader().setReorderingAllowed(false);
            // Clearing the saved list lets the setColumnrenderer call below rebuild the default
            // list, including visibleCols.
            WorkSpace.getInstance().set(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE, null);
        } else {
            table.getTableHeader().setReorderingAllowed(true);
        }

        // Selects the row nearest the middle of the mediator's range; for a range of 1000 to 3000
        // that is position 2000.
        selectRow(mediator.getChromosomeIndex(mediator.getSelectedChr()), (mediator.getSelectedStart() + mediator.getSelectedStop()) / 2);

        Map<String, Boolean> map = mediator.getSortedColumns(table);
        mediator.applySortOnColumns(map, table);

        setColumnrenderer();

        // Cached LOH maps are dropped so the next paint rebuilds them from the current intervals.
        genoTypeRendererMap = null; // delete temporary Genotype rendering map
        genoTypeRendererMaps.clear();

        ((StackedView_SNPProbesTableModel) tableModel).fireTableDataChanged();
        // Emptied so the next refresh rebuilds the visible record columns from the workspace.
        visibleCols.clear();
    }

    /*
     * Return the table instance
     */
    public JTable getTableInstance() {
        return table;
    }

    /*
     * Setting the renderes for table columns. 1. Getting the selected columns
     * chooser 2. Setting the renders accordingly
     */
    public void setColumnrenderer() {
        // Runs only after init has created the table. It decides for every column whether it is
        // shown, how wide it is and which renderer it uses.
        if (table == null) {
            return;
        }

        Map<String, Integer> columnWidthMap = new HashMap<String, Integer>();

        // Default width is 12.5% of the stacked frame's width; a 1600-pixel frame gives 200
        // pixels.
        int sizebasicColWidth = (int) (StackedTriageView.getInstance().getFrameSize().width * 0.125);

        TableColumnModel columnModel = table.getColumnModel();
        if (columnModel != null) {
            @SuppressWarnings("unchecked")
            List<String> colChooser = (List<String>) WorkSpace.getInstance().get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE);

            // in case of it is null, initialize it by adding all the default columns.
            if (colChooser == null || colChooser.size() == 0) {
                colChooser = new ArrayList<String>();
                // Default list: the five fixed headers, the genotype header and the visible record
                // titles, minus the non-SNP record titles. It is saved back to the workspace.
                colChooser.add(CGHMessages.getMessage(31601));
                colChooser.add(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE));
                colChooser.add(CGHMessages.getMessage(5124));
                colChooser.add(CGHMessages.getMessage(31641));
                colChooser.add(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER));
                colChooser.add(CGHMessages.getMessage(CYTOMessageKeys.GENOTYPE));
                colChooser.addAll(visibleCols);
                if (tableModel != null && ((StackedView_SNPProbesTableModel) tableModel).getCGHRecordNames() != null) {
                    colChooser.removeAll(((StackedView_SNPProbesTableModel) tableModel).getCGHRecordNames());
                }
                WorkSpace.getInstance().set(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE, colChooser);
            }

            // In the all-records layout the genotype header is dropped and the record titles are
            // rebuilt from gdnList, the titles getColumnName has produced so far. A title is
            // removed when the table has that column but the list did not. Example: gdnList
            // [A,B,C], list holding A and C, table showing A,B,C gives a final list holding A and
            // C.
            if (showGenoTypesOfAllRecords) {
                try {
                    List<String> gdnList = ((StackedView_SNPProbesTableModel) tableModel).getGDNList();
                    List<String> copy1 = new ArrayList<String>(gdnList);
                    List<String> copy2 = new ArrayList<String>(colChooser);
                    // Recorded before any change, so CGH record names are removed at the end only
                    // if the list did not already hold all of them.
                    boolean containsAll = colChooser.containsAll(((StackedView_SNPProbesTableModel) tableModel).getCGHRecordNames());

                    /* Remove Genotype column from ColChooser list */
                    colChooser.remove(CGHMessages.getMessage(CYTOMessageKeys.GENOTYPE));
                    colChooser.removeAll(gdnList);

                    TableColumnModel cm = table.getColumnModel();
                    for (int i = 0; i < cm.getColumnCount();) {
                        String col = cm.getColumn(i).getHeaderValue().toString();
                        if (gdnList.contains(col) && !copy2.contains(col)) {
                            copy1.remove(col);
                        }
                        i++;
                    }

                    colChooser.addAll(copy1);
                    if (!containsAll) {
                        colChooser.removeAll(((StackedView_SNPProbesTableModel) tableModel).getCGHRecordNames());
                    }

                } catch (Exception e) {
                    ((StackedView_SNPProbesTableModel) tableModel).setSelectedcolumns(colChooser);
                }

            } else {
                // Single-record layout: the genotype header is added when the model has no
                // selected columns yet and the list lacks it, or when the previous selection
                // included it. The saved workspace list is then reset.
                List<String> selectedColumns = ((StackedView_SNPProbesTableModel) tableModel).getSelectedcolumns();
                String genoTypeStr = CGHMessages.getMessage(CYTOMessageKeys.GENOTYPE);
                if (selectedColumns == null && !colChooser.contains(genoTypeStr)) {
                    colChooser.add(genoTypeStr);
                } else if (selectedColumns != null && selectedColumns.contains(genoTypeStr)) {
                    colChooser.add(genoTypeStr);
                }

                WorkSpace.getInstance().set(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE, null);
            }

            ((StackedView_SNPProbesTableModel) tableModel).setSelectedcolumns(colChooser);
            int width = 0;
            int preWidth = 0;
            // Every column gets the shared header renderer; its width starts at 0 and is then set
            // by header type or hidden.
            for (int c = 0; c < columnModel.getColumnCount(); c++) {
                TableColumn column = columnModel.getColumn(c);
                Object headerValue = column.getHeaderValue();
                // Create custom cell rendering here if any
                column.setHeaderRenderer(new CytoHeaderRenderer(false));

                columnWidthMap.put(headerValue.toString(), 0);
                // The header of model column 2, which shows the chromosome value, gets 8.5% of the
                // frame width and the plain cell renderer.
                if (headerValue.equals(CGHMessages.getMessage(5124))) {
                    column.setCellRenderer(new TriageTableCellRenderer());
                    sizebasicColWidth = (int) (StackedTriageView.getInstance().getFrameSize().width * 0.085);
                    columnWidthMap.put(headerValue.toString(), sizebasicColWidth);
                } else if (!headerValue.equals(CGHMessages.getMessage(CYTOMessageKeys.GENOTYPE))
                    && !(((StackedView_SNPProbesTableModel) tableModel).getGDNList() != null && ((StackedView_SNPProbesTableModel) tableModel).getGDNList().contains(headerValue))) {
                    if (headerValue.equals(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE))) {
                        sizebasicColWidth = (int) (StackedTriageView.getInstance().getFrameSize().width * 0.175);
                        columnWidthMap.put(headerValue.toString(), sizebasicColWidth);
                    } else if (headerValue.equals(CGHMessages.getMessage(31641))) {
                        sizebasicColWidth = (int) (StackedTriageView.getInstance().getFrameSize().width * 0.075);
                        columnWidthMap.put(headerValue.toString(), sizebasicColWidth);
                    } else if (headerValue.equals(CGHMessages.getMessage(31601))) {
                        sizebasicColWidth = (int) (StackedTriageView.getInstance().getFrameSize().width * 0.085);
                        columnWidthMap.put(headerValue.toString(), sizebasicColWidth);
                    } else if (headerValue.equals(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER))) {
                        sizebasicColWidth = (int) (StackedTriageView.getInstance().getFrameSize().width * 0.18);
                        columnWidthMap.put(headerValue.toString(), sizebasicColWidth);
                    }

                    column.setCellRenderer(new TriageTableCellRenderer());

                    // Enable column chooser
                    if (colChooser != null && !colChooser.contains(headerValue)) {
                        hideColumn(column);
                        columnWidthMap.put(headerValue.toString(), 0);
                    }

                } else {
                    if (showGenoTypesOfAllRecords) {
                        column.setHeaderRenderer(new RecordHeaderRenderer());
                    }

                    column.setCellRenderer(new MSTGenoTypeRenderer());
                    sizebasicColWidth = (int) (StackedTriageView.getInstance().getFrameSize().width * 0.125);
                    columnWidthMap.put(headerValue.toString(), sizebasicColWidth);

                    // enable column chooser functionality for genotype column
                    if (!showGenoTypesOfAllRecords && colChooser != null && !colChooser.contains(headerValue)) {
                        hideColumn(column);
                        columnWidthMap.put(headerValue.toString(), 0);
                    }

                    if (showGenoTypesOfAllRecords) {
                        if (visibleCols != null && !visibleCols.contains(headerValue)) {
                            hideColumn(column);
                            columnWidthMap.put(headerValue.toString(), 0);
                        }
                    }

                }
                // Falls back to the 12.5% default when a header has no width entry.
                preWidth = columnWidthMap.get(headerValue) != null ? columnWidthMap.get(headerValue)
                    : (int) (StackedTriageView.getInstance().getFrameSize().width * 0.125);
                column.setPreferredWidth(preWidth);
                width = width + preWidth;
            }

            // If the summed widths exceed the frame, automatic resizing is turned off so a
            // horizontal scrollbar appears. For example, 1700 pixels of columns in a 1600-pixel
            // frame gives a scrollbar.
            if (width > StackedTriageView.getInstance().getFrameSize().width) {
                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            } else {
                table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            }
        }
    }

    private void hideColumn(TableColumn column) {
        // The minimum must drop to 0 first, because TableColumn.setMaxWidth never goes below the
        // current minimum width.
        column.setMinWidth(0);
        column.setMaxWidth(0);
        column.setPreferredWidth(0);
    }

    public StackedView_SNPProbesTableModel getTableModel() {
        return (StackedView_SNPProbesTableModel) tableModel;
    }

    public void actionListener() {
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A right click or popup trigger opens the Find menu. The column index is
                // converted to the model index, but the name is read from the header at the view
                // position.
                if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
                    Point p = e.getPoint();
                    int rowNumber = table.rowAtPoint(p);
                    int columnNumber = table.columnAtPoint(p);
                    columnNumber = table.convertColumnIndexToModel(columnNumber);
                    TableColumnModel headerColumnModel = table.getTableHeader().getColumnModel();
                    String columnName = (String) headerColumnModel.getColumn(table.columnAtPoint(p)).getHeaderValue();
                    addPopupToTableRows(e, rowNumber, columnNumber, columnName);

                } else {
                    // A plain click navigates to the probe in the row selected in the view.
                    int selectedRow = ((JTable) e.getSource()).getSelectedRow();
                    rowClicked(selectedRow);
                }
            }
        });

        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Modifier state is tracked from key events so that rowClicked can ignore clicks
                // that extend a selection.
                if (e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_SHIFT) {
                    isControlOrShiftKeyPressed = false;
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_SHIFT) {
                    isControlOrShiftKeyPressed = true;
                }
            }
        });

        InputMap inputMap = table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Bound on key release (the true argument), so the action runs after the table's own arrow
        // handling has moved the selection.
        final KeyStroke upStroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true);
        final KeyStroke downStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true);
        inputMap.put(upStroke, "SelectionAction");
        inputMap.put(downStroke, "SelectionAction");

        // Arrow-key navigation follows the same path as a mouse click.
        table.getActionMap().put("SelectionAction", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int selectedRow = table.getSelectedRow();
                rowClicked(selectedRow);
            }
        });

        // Replaces the table's copy action. Only columns listed in the model's selected columns
        // are copied; each cell ends with a tab and each row with a newline. Two rows over columns
        // A and B give "a1\tb1\t\na2\tb2\t\n".
        table.getActionMap().put("copy", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                List<String> cols = ((StackedView_SNPProbesTableModel) tableModel).getSelectedcolumns();
                ArrayList<Integer> colsSelected = new ArrayList<Integer>();
                TableColumnModel cm = table.getColumnModel();
                for (int i = 0; i < cm.getColumnCount(); i++) {
                    TableColumn colNew = cm.getColumn(i);
                    if (cols.contains(colNew.getHeaderValue().toString())) {
                        colsSelected.add(i);
                    }
                }
                StringBuilder copy = new StringBuilder();
                int rows[] = table.getSelectedRows();
                for (int i = 0; i < rows.length; i++) {
                    for (int j = 0; j < colsSelected.size(); j++) {
                        try {
                            // A cell that fails to read, for example a null value, still adds its
                            // tab so the later columns stay aligned.
                            copy.append(table.getValueAt(rows[i], colsSelected.get(j)).toString() + "\t");
                        } catch (Exception e2) {
                            copy.append("\t");
                        }
                    }
                    copy.append("\n");
                }

                StringSelection sel = new StringSelection(copy.toString());
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
            }
        });
    }

    /**
     * @findElement: row index where the cell was clicked
     * @col: model column index where the cell was clicked
     * @colName: header name of the clicked column
     */
    @SuppressWarnings("unused")
    protected void addPopupToTableRows(MouseEvent event, final int findElement, final int col, final String colName) {
        // Reads the header through the column model using the model index passed in col, while
        // colName comes from the view position.
        final String columnName = (String) table.getTableHeader().getColumnModel().getColumn(col).getHeaderValue();

        JPopupMenu popup = new JPopupMenu();
        JMenuItem findMenuItem = new JMenuItem(CGHMessages.getMessage(5136));
        findMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The Find command reads the search column, the clicked column name and the
                // selected tab from the workspace, so all three are set before callCommand.
                WorkSpace.getInstance().set(CGHWorkspaceKeys.SEARCH_COLUMN, columnName);
                WorkSpace.getInstance().set(CytoWorkspaceKeys.TRIAGE_FIND_COLUMN_NAME, colName);
                WorkSpace.getInstance().set(CytoWorkspaceKeys.SELECTED_TABLE_TAB_IN_MULTI_SAMPLE_TRIAGE_VIEW, CGHConstants.TRIAGE_SNP_PROBES);
                StackedTriageView.getInstance().callCommand("FIND_TEXT_IN_TABLE");
            }
        });
        popup.add(findMenuItem);

        // The menu appears at the click point on the component that received the event.
        popup.show((Component) event.getSource(), event.getX(), event.getY());
    }

    public void rowClicked(int selectedRow) {
        // While Ctrl or Shift is held, clicks only change the selection and do not move the views.
        if (isControlOrShiftKeyPressed) {
            return;
        }

        try {
            // Converts the view row to a row of the inner model through the filter and sort
            // wrappers, because the start/stop lookups index the inner lists.
            selectedRow = TableModelWrapperUtils.getActualRowAt(table.getModel(), selectedRow, tableModel);
            TableModel actualModel = TableModelWrapperUtils.getActualTableModel(table.getModel(), FilterableTableModel.class);
            int prevSelection = -1;
            // With auto-filters active, the current view selection is saved here and restored
            // after updateViews, since update then skips the refresh and only re-selects a row.
            if (actualModel != null && ((FilterableTableModel) actualModel).getFilterItems().size() != 0) {
                prevSelection = table.getSelectedRow();
            }

            int start = getSNPProbeStartAt(selectedRow);
            int stop = getSNPProbeStopAt(selectedRow);
            String curChr = getSNPProbeChrmosomeAt(selectedRow);

            // Moves the mediator window to this probe while keeping its width.
            double[] startStop = getStartStopWhenClickOnCGHOrSnpTable(start, stop);

            mediator.setChrStartStop(curChr, (int) (startStop[0]), (int) (startStop[1]));
            // Muting stops this view's update from refreshing and re-selecting while the mediator
            // notifies every view.
            muteListener = true;
            mediator.updateViews();
            muteListener = false;

            if (prevSelection != -1) {
                table.addRowSelectionInterval(prevSelection, prevSelection);
            }

            table.setSelectionBackground(new Color(181, 188, 199));
            table.setSelectionForeground(Color.black);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private double[] getStartStopWhenClickOnCGHOrSnpTable(int start, int stop) {
        // Keeps the current half-width and centres it on the probe. If the range then passes a
        // chromosome end it is shifted back inside. Example: selected range 1000–3000 gives
        // half-width 1000; probe 5000–5100 has midpoint 5050, so the range is 4050–6050; with a
        // chromosome maximum of 6000 it becomes 4100–6000.
        int distance = (mediator.getSelectedStop() - mediator.getSelectedStart()) / 2;
        double midPoint = ((double) (start + stop)) / 2;
        double selectedStop = midPoint + distance;
        double selectedstart = midPoint - distance;
        double offset = 0.0D;
        if (selectedStop > mediator.getMaxPositionOfSelectedChr()) {
            offset = selectedStop - mediator.getMaxPositionOfSelectedChr();
            selectedStop = mediator.getMaxPositionOfSelectedChr();
            selectedstart = selectedstart + offset;
        }
        // The start clamp runs after the stop clamp, so when the window is wider than the
        // chromosome the start bound decides and the stop can fall inside.
        if (selectedstart < mediator.getMinPositionOfSelectedChr()) {
            offset = mediator.getMinPositionOfSelectedChr() - selectedstart;
            selectedstart = mediator.getMinPositionOfSelectedChr();
            selectedStop = selectedStop - offset;
        }
        return new double[] { selectedstart, selectedStop };
    }

    public String getSNPProbeChrmosomeAt(int row) {
        // With auto-filters active the value is read from the inner model; otherwise it comes
        // through the table. The column is found by the literal header "Chromosome" in the view
        // column model.
        TableModel actualModel = TableModelWrapperUtils.getActualTableModel(table.getModel(), FilterableTableModel.class);
        if (actualModel != null && ((FilterableTableModel) actualModel).getFilterItems().size() != 0) {
            return ((StackedView_SNPProbesTableModel) tableModel)
                .getValueAt(row, (table.getColumnModel().getColumnIndex("Chromosome"))).toString();

        } else {
            return table.getValueAt(row, (table.getColumnModel().getColumnIndex("Chromosome"))).toString();
        }

    }

    public Integer getSNPProbeStartAt(int row) {

        // Row indexes here refer to the inner model's start list, not to view rows.
        return ((StackedView_SNPProbesTableModel) tableModel).getSNPStart(row);
    }

    public Integer getSNPProbeStopAt(int row) {

        return ((StackedView_SNPProbesTableModel) tableModel).getSNPStop(row);
    }

    @Override
    public void update(String chr, int min, int max) {
        // Set by rowClicked so that the view that started the navigation does not rebuild itself.
        if (muteListener) {
            return;
        }

        // Does nothing when the SNP probes frame is not open in the docking manager.
        if (StackedTriageView.getInstance().getStackedDockableFrameManager().getDockingManager().getFrame(MultiSampleUtil.SNP_PROBES) == null) {
            return;
        }
        TableModel actualModel = TableModelWrapperUtils.getActualTableModel(table.getModel(), FilterableTableModel.class);

        // Refreshes only when no auto-filter values are set, so a filtered table keeps its
        // contents and just moves its selection.
        if (actualModel != null) {
            if (((FilterableTableModel) actualModel).getFilterItems().size() == 0) {
                refreshTable();
            }
        } else {
            refreshTable();
        }

        // Selects the row at the mediator's cursor position on the given chromosome.
        selectRow(mediator.getChromosomeIndex(chr), mediator.getCursorPosition());

        Object columnChooser = WorkSpace.getInstance().get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE);
        if (columnChooser != null) {
            // Re-applies column hiding when a column list has been saved.
            disableUnselectedColumns();
        }
    }

    public void disableUnselectedColumns() {
        WorkSpace workSpace = WorkSpace.getInstance();
        // An absent workspace list leaves this empty, which would hide every column.
        List<String> colChooser = new ArrayList<String>();
        Object columnChooser = workSpace.get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE);
        if (columnChooser != null) {
            colChooser = (List<String>) workSpace.get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE);
        }

        TableColumnModel cm = table.getColumnModel();
        for (int i = 0; i < cm.getColumnCount();) {
            TableColumn col = cm.getColumn(i);
            String colName = col.getHeaderValue().toString();
            // Columns are only narrowed to zero, not removed, so model indexes and header lookups
            // still work.
            if (!colChooser.contains(colName)) {
                col.setMaxWidth(0);
                col.setMinWidth(0);
                col.setPreferredWidth(0);
                col.setWidth(0);
            }
            i++;
        }

        // Setting the same column model again and calling updateUI makes the table lay out and
        // repaint with the new widths.
        table.setColumnModel(cm);
        table.updateUI();
    }

    public void selectRow(int chrNo, double position) {
        // Falls back to the current selection, or to row 0 when nothing is selected.
        int oldIndex = (table.getSelectedRow() == -1) ? 0 : table.getSelectedRow();
        int index = -1;
        int noOfRows = table.getRowCount();
        int curSelRecAtChr = -1;
        double start = -1;
        double end = -1;
        // Scans view rows in order, using only rows on chromosome chrNo. The index tracks the last
        // row whose start is at or before the position, and the scan stops at the first row whose
        // range contains it. If the very first matching row is already past the position, that row
        // is chosen. Example with starts 100/200/300 and ends 150/250/350: position 220 picks row
        // 1, 170 picks row 0, and 50 picks row 0.
        for (int i = 0; i < noOfRows;) {
            int actualRow = TableModelWrapperUtils.getActualRowAt(table.getModel(), i, tableModel);
            int chrNum = mediator.getChromosomeIndex(getSNPProbeChrmosomeAt(actualRow));
            if (chrNum == chrNo) {

                start = getSNPProbeStartAt(actualRow).intValue();
                end = getSNPProbeStopAt(actualRow).intValue();

                if (position >= start) {
                    index = i;
                    if (position < end) {
                        index = i;
                        break;
                    }
                }

                if (position < start && index == -1) {
                    index = i;
                    break;
                }
            }
            i++;
        }

        // no matching row, keep the previous selection
        if (index == -1) {
            index = oldIndex;
        }

        table.clearSelection();
        // An empty table selects nothing; otherwise the chosen row is selected and scrolled into
        // view using column 1's cell rectangle.
        if (index <= noOfRows && noOfRows != 0) {
            table.addRowSelectionInterval(index, index);
            Rectangle cellRect = table.getCellRect(index, 1, false);
            table.scrollRectToVisible(cellRect);
        }
    }

    @Override
    public String getViewName() {
        // Same key the view was registered with in the constructor.
        return FRAME_KEY;
    }

    // ========================================================================
    //
    // Table Model to show SNP Probes
    // ========================================================================

    public class StackedView_SNPProbesTableModel extends AbstractTableModel implements TableModel {

        /**
         * Single-record data is loaded lazily per column; all-records data comes from the map
         * passed in through setDataForSelectedRecords.
         */
        private static final long serialVersionUID = -1015654083136216044L;
        /**
         * Placeholder shown while data loads; MSTGenoTypeRenderer compares against this literal
         * text before parsing feature numbers.
         */
        private static final String CALCULATING = "Calculating...";
        /**
         * Computed from the same property as refreshTable: 0 when GET_ALL_DATA_WITH_DOUBLY_CUT is
         * true, otherwise 1.
         */
        private int doubleCutOption = 0;

        private String chr;
        private String recordIdForData;
        private Record record;

        private ArrayList<Integer> starts;
        private ArrayList<Integer> stops;
        private ArrayList<Float> logRatios;
        private ArrayList<String> probeNames;
        private ArrayList<String> snpIds;
        private ArrayList<Integer> featureNumbers;
        private List<String> genotypes;
        private DesignWrapper design;
        private GenotypeReference genotype;
        /**
         * Each model owns a fixed pool of two threads; cleanUp shuts it down.
         */
        private ExecutorService executorService;
        private DefaultDataGetterThread defaultDataGetterThread;
        /**
         * Raised by clearData. A loader stores its results only if this still matches the value it
         * captured when it was created.
         */
        private int dataGeneration = 0;
        /**
         * Mediator records; their count sets the number of genotype columns in the all-records
         * layout.
         */
        private ArrayList<Record> records;

        /**
         * Record titles of the genotype columns. getColumnName adds them as headers are asked for,
         * so the list is empty until the table has queried its headers.
         */
        private List<String> gdnList;
        private List<String> recordIdList;
        private List<String> selectedColumns;
        private List<String> cghRecordNames;

        /**
         * Key "start-stop" of a row, mapped to record id, mapped to that record's SNP entity for
         * the range.
         */
        private Map<String, Map<String, StackedViewSNPEntity>> probesDataForSelectedRecords;

        public StackedView_SNPProbesTableModel(ArrayList<Integer> starts, ArrayList<Integer> stops, ArrayList<Float> logRatios, String chr, Record record) {
            this.starts = starts;
            this.stops = stops;
            this.logRatios = logRatios;
            this.chr = chr;

            // Two threads serve the lazy column loads of this model.
            executorService = Executors.newFixedThreadPool(2);

            if (record != null) {
                // A null record is skipped here as well as inside setSelectedRecord.
                setSelectedRecord(record);
            }

            doubleCutOption = SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT", true) ? 0 : 1;
            records = StackedTriageView.getInstance().getStackedMediator().getRecords();

            gdnList = new ArrayList<String>();
            cghRecordNames = new ArrayList<String>();
        }

        /**
         * Replaces the position lists and chromosome and re-reads the records. The lazy lists
         * nulled by clearData are then loaded on first access.
         */
        public void setPoints(ArrayList<Integer> starts, ArrayList<Integer> stops, ArrayList<Float> logRatios, String chr) {
            this.starts = starts;
            this.stops = stops;
            this.logRatios = logRatios;
            this.chr = chr;

            records = StackedTriageView.getInstance().getStackedMediator().getRecords();

            gdnList = new ArrayList<String>();
            cghRecordNames = new ArrayList<String>();
        }

        public void setChr(String chr) {
            this.chr = chr;
        }

        public void setSelectedRecord(Record record) {
            // Ignores null. The design and genotype reference change only for a SNP record whose
            // array design is a DesignWrapper; otherwise earlier values stay.
            if (record == null) {
                return;
            }

            recordIdForData = record.getRecordId();
            this.record = record;

            if (MSTUtil.isSNPRecord(record)) {
                MicroArray mArray = MSTUtil.getMicroArray(record);

                Design design = mArray.getDesign();

                if (design instanceof DesignWrapper) {
                    this.design = (DesignWrapper) design;

                    String arrayId = mArray.getGenotypeReferenceName();
                    // The genotype reference is looked up by the array's genotype reference name.
                    genotype = WorkSpace.getInstance().getGenotypeReferences().getGenotypeReference(arrayId);
                }
            }
        }

        public void setSelectedcolumns(List<String> toShowinTable) {
            selectedColumns = toShowinTable;
        }

        public List<String> getSelectedcolumns() {
            return selectedColumns;
        }

        public void setRecordIDList(List<String> recIDList) {
            recordIdList = recIDList;
        }

        public List<String> getRecordIDList() {
            return recordIdList;
        }

        public void setGDNList(List<String> gdnList) {
            this.gdnList = gdnList;
        }

        public List<String> getGDNList() {
            return gdnList;
        }

        public void setCGHRecordNames(List<String> cghNames) {
            cghRecordNames = cghNames;
        }

        public List<String> getCGHRecordNames() {
            return cghRecordNames;
        }

        /**
         * Rows are rebuilt from the map's keys; starts and stops stay index-aligned because both
         * come from the same key.
         */
        public void setDataForSelectedRecords(Map<String, Map<String, StackedViewSNPEntity>> probesDataForSelectedRecords, String chromosome) {
            chr = chromosome;
            starts = new ArrayList<Integer>();
            stops = new ArrayList<Integer>();
            this.probesDataForSelectedRecords = probesDataForSelectedRecords;
            populateStartAndStopValues();
            // The record id is taken from the mediator's selected record, not from the map.
            recordIdForData = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getRecordId();
            gdnList = new ArrayList<String>();
        }

        public Map<String, Map<String, StackedViewSNPEntity>> getProbesDataMap() {
            return probesDataForSelectedRecords;
        }

        private void populateStartAndStopValues() {
            // Row order follows the key order of the map that was passed in. A key "12345-12400"
            // gives start 12345 and stop 12400.
            Set<String> startStopKeys = probesDataForSelectedRecords.keySet();
            for (String startStopKey : startStopKeys) {
                String[] startStop = startStopKey.split("-");

                starts.add(Integer.parseInt(startStop[0]));
                stops.add(Integer.parseInt(startStop[1]));
            }
        }

        // ================
        // TableModel
        // ================

        @Override
        public void addTableModelListener(TableModelListener arg0) {
        }

        /**
         * Only model column 3, the start position, is Integer, so it sorts numerically; the others
         * are strings, including the comma-joined lists of the all-records layout. In the
         * single-record layout, indexes past 5 return null.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            /*
             * Column class should be set properly for the columns that declared by default in the combo box and the another
             * columns are important in sorting
             */
            if (showGenoTypesOfAllRecords) {
                switch (columnIndex) {
                    case 0:
                        return String.class;
                    case 1:
                        return String.class;
                    case 2:
                        return String.class;
                    case 3:
                        return Integer.class;
                    case 4:
                        return String.class;
                    default:
                        return String.class;
                }
            } else {
                switch (columnIndex) {
                    case 0:
                        return String.class;
                    case 1:
                        return String.class;
                    case 2:
                        return String.class;
                    case 3:
                        return Integer.class;
                    case 4:
                        return String.class;
                    case 5:
                        return String.class;
                    default:
                        return null;
                }
            }

        }

        /**
         * Five fixed columns plus one per record; three records give 8. The single-record layout
         * always has 6.
         */
        @Override
        public int getColumnCount() {
            if (showGenoTypesOfAllRecords) {
                return 5 + records.size();
            } else {
                /* Includes Genotype Data Column */
                return 6;
            }
        }

        /**
         * Builds the whole header array on every call. As a side effect it appends any missing
         * record title to gdnList. With records R1 and R2, index 5 is R1's title and 6 is R2's.
         */
        @Override
        public String getColumnName(int col) {

            if (showGenoTypesOfAllRecords) {
                String cellValues[] = new String[5 + records.size()];

                cellValues[0] = CGHMessages.getMessage(31601);
                cellValues[1] = CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE);
                cellValues[2] = CGHMessages.getMessage(5124);

                cellValues[3] = CGHMessages.getMessage(31641);
                cellValues[4] = CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER);
                int i = 5;

                Map<String, String> recordTitleMap = StackedTriageView.getInstance().getRecordTitleMap();
                for (Record rec : records) {
                    cellValues[i] = recordTitleMap.get(rec.getRecordId());

                    if (gdnList != null && !gdnList.contains(recordTitleMap.get(rec.getRecordId()))) {
                        gdnList.add(recordTitleMap.get(rec.getRecordId()));
                    }

                    i++;
                }

                return cellValues[col];

            } else {
                switch (col) {
                    case (0):
                        return CGHMessages.getMessage(31601);
                    case (1):
                        return CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE);
                    case (2):
                        return CGHMessages.getMessage(5124);
                    case (3):
                        return CGHMessages.getMessage(31641);
                    case (4):
                        return CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER);
                    case (5):
                        return CGHMessages.getMessage(CYTOMessageKeys.GENOTYPE);
                    default:
                        break;
                }
            }

            return null;
        }

        /**
         * Zero after clearData, until positions are set again.
         */
        @Override
        public int getRowCount() {
            if (starts == null) {
                return 0;
            }
            return starts.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            // Each row's key is rebuilt from its start and stop, so starts and stops must have
            // been filled from the same map by populateStartAndStopValues.
            if (showGenoTypesOfAllRecords) {
                int start = starts.get(rowIndex);
                int stop = stops.get(rowIndex);

                Map<String, StackedViewSNPEntity> snpProbeDataForSelectedRange = probesDataForSelectedRecords
                    .get(start + "-" + stop);

                String genoType = null;

                switch (columnIndex) {
                    case (0):
                        return getSnpIdList(snpProbeDataForSelectedRange);
                    case (1):
                        return getProbeNameList(snpProbeDataForSelectedRange);
                    case (2):
                        return chr;
                    case (3):
                        if (starts == null || starts.size() == 0 || rowIndex >= starts.size()) {
                            return CALCULATING;
                        }
                        return start;
                    case (4):
                        return getFeatureNumList(snpProbeDataForSelectedRange);
                    default:

                        // Genotype columns map to records by counting back from the last column.
                        // With 3 records and 8 columns, column 6 maps to record index 1. The first
                        // genotype of the record's entity is shown, or null when the record has no
                        // entry for this range.
                        int genoTypeColumnIndex = getRecordIdIndex(columnIndex);
                        String selectedrecordId = getRecordIdForColumn(genoTypeColumnIndex);

                        if (snpProbeDataForSelectedRange.containsKey(selectedrecordId)) {
                            StackedViewSNPEntity snpEntity = snpProbeDataForSelectedRange.get(selectedrecordId);

                            if (snpEntity != null) {
                                genoType = new ArrayList<String>(snpEntity.genotypes).get(0);
                            }
                        }

                        return genoType;
                }

            } else {
                // Columns 0, 1 and 5 are loaded lazily; columns 3 and 4 show the placeholder until
                // their lists cover the row.
                switch (columnIndex) {
                    case (0):
                        return getSnpId(rowIndex);
                    case (1):
                        return getProbeName(rowIndex);
                    case (2):
                        return chr;
                    case (3):
                        if (starts != null && starts.size() != 0 && rowIndex < starts.size()) {
                            return starts.get(rowIndex);
                        }
                        return CALCULATING;
                    case (4):
                        if (featureNumbers != null && !featureNumbers.isEmpty() && rowIndex < featureNumbers.size()) {
                            return featureNumbers.get(rowIndex);
                        }
                        return CALCULATING;
                    case (5):
                        // get genoType values
                        return getGenotype(rowIndex);
                    default:
                        break;
                }

                return null;
            }

        }

        /**
         * Unions SNP IDs over all records of the range in first-seen order, joined with ", ".
         * Entities [rs1, rs2] and [rs2] give "rs1, rs2".
         */
        private String getSnpIdList(Map<String, StackedViewSNPEntity> snpProbeDataForSelectedRange) {
            String snpIdList = "";

            List<String> addedSnpIds = new ArrayList<String>();

            Set<String> recordIds = snpProbeDataForSelectedRange.keySet();

            for (String recId : recordIds) {
                StackedViewSNPEntity recordIdVsSnpEntity = snpProbeDataForSelectedRange.get(recId);

                for (String snpId : recordIdVsSnpEntity.snpids) {
                    if (!addedSnpIds.contains(snpId.trim())) {
                        addedSnpIds.add(snpId);
                        snpIdList = snpIdList + snpId + ", ";
                    }
                }
            }

            return snpIdList.substring(0, snpIdList.lastIndexOf(", "));
        }

        /**
         * Like the SNP ID list, but a value that itself contains commas is split first. Names
         * "P1,P2" then "P2" give "P1, P2".
         */
        private String getProbeNameList(Map<String, StackedViewSNPEntity> snpProbeDataForSelectedRange) {
            String probeNameList = "";

            List<String> addedProbeNames = new ArrayList<String>();

            Set<String> recordIds = snpProbeDataForSelectedRange.keySet();

            for (String recId : recordIds) {
                StackedViewSNPEntity recordIdVsSnpEntity = snpProbeDataForSelectedRange.get(recId);

                for (String probeName : recordIdVsSnpEntity.probeNames) {
                    if (probeName.contains(",")) {
                        String[] pNameSplit = probeName.split(",");

                        for (String sprobeName : pNameSplit) {
                            if (!addedProbeNames.contains(sprobeName.trim())) {
                                addedProbeNames.add(sprobeName.trim());
                                probeNameList = probeNameList + sprobeName + ", ";
                            }
                        }
                    } else {
                        if (!addedProbeNames.contains(probeName.trim())) {
                            addedProbeNames.add(probeName.trim());
                            probeNameList = probeNameList + probeName + ", ";
                        }
                    }
                }
            }

            return probeNameList.substring(0, probeNameList.lastIndexOf(", "));
        }

        /**
         * Same joining as probe names, applied to feature numbers; the renderer later splits the
         * result on commas to search the LOH list.
         */
        private String getFeatureNumList(Map<String, StackedViewSNPEntity> snpProbeDataForSelectedRange) {
            String probeNameList = "";

            List<String> addedProbeNames = new ArrayList<String>();

            Set<String> recordIds = snpProbeDataForSelectedRange.keySet();

            for (String recId : recordIds) {
                StackedViewSNPEntity recordIdVsSnpEntity = snpProbeDataForSelectedRange.get(recId);

                for (String probeName : recordIdVsSnpEntity.featureNumbers) {
                    if (probeName.contains(",")) {
                        String[] pNameSplit = probeName.split(",");

                        for (String sprobeName : pNameSplit) {
                            if (!addedProbeNames.contains(sprobeName.trim())) {
                                addedProbeNames.add(sprobeName.trim());
                                probeNameList = probeNameList + sprobeName + ", ";
                            }
                        }
                    } else {
                        if (!addedProbeNames.contains(probeName.trim())) {
                            addedProbeNames.add(probeName.trim());
                            probeNameList = probeNameList + probeName + ", ";
                        }
                    }
                }
            }

            return probeNameList.substring(0, probeNameList.lastIndexOf(", "));
        }

        /*
         * Table model should not be editable
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * Listener registration is ignored here, as it is in addTableModelListener, so
         * fireTableDataChanged notifies nobody. The table shows new data because refreshTable
         * installs a new filter wrapper with setModel.
         */
        @Override
        public void removeTableModelListener(TableModelListener arg0) {
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
        }

        // ========================================================================
        //
        // Data getter methods
        // ========================================================================

        private String getSnpId(int rowIndex) {
            // Returns the loaded value when the list covers the row. A null list starts a loader
            // unless one is running, and the placeholder is returned until the loader repaints. A
            // loaded but empty list returns the placeholder without loading again.
            if (snpIds != null && !snpIds.isEmpty() && rowIndex < snpIds.size()) {
                return snpIds.get(rowIndex);
            }

            /*
             * If data is not ready yet, initiate the process of getting it. If the thread is already running for getting the data, do not
             * initiate anything.
             */

            if (snpIds == null && (defaultDataGetterThread == null || !defaultDataGetterThread.isRunning())) {
                defaultDataGetterThread = null;
                defaultDataGetterThread = new DefaultDataGetterThread();
                executorService.execute(defaultDataGetterThread);
            }

            return CALCULATING;
        }

        private String getProbeName(int rowIndex) {
            // Same lazy rule as getSnpId, applied to probe names.
            if (probeNames != null && !probeNames.isEmpty() && rowIndex < probeNames.size()) {
                return probeNames.get(rowIndex);
            }

            if (probeNames == null && (defaultDataGetterThread == null || !defaultDataGetterThread.isRunning())) {
                defaultDataGetterThread = null;
                defaultDataGetterThread = new DefaultDataGetterThread();
                executorService.execute(defaultDataGetterThread);
            }

            return CALCULATING;
        }

        private String getGenotype(int rowIndex) {
            if (genotypes != null && !genotypes.isEmpty() && rowIndex < genotypes.size()) {
                return genotypes.get(rowIndex);
            }

            // Same lazy start as the other getters. A loaded empty list shows "NN", while a list
            // not yet loaded shows the placeholder.
            if (genotypes == null && (defaultDataGetterThread == null || !defaultDataGetterThread.isRunning())) {
                defaultDataGetterThread = null;
                defaultDataGetterThread = new DefaultDataGetterThread();
                executorService.execute(defaultDataGetterThread);
            }

            if (genotypes == null) {
                return CALCULATING;

            } else if (genotypes.isEmpty()) {
                return "NN";
            }

            return CALCULATING;
        }

        public int getSNPStart(int rowIndex) {

            // Converts through a string; a row past the end of starts throws
            // IndexOutOfBoundsException.
            String start = "" + String.valueOf(starts.get(rowIndex));
            return Integer.parseInt(start);
        }

        public int getSNPStop(int rowIndex) {

            String stop = "" + String.valueOf(stops.get(rowIndex));
            return Integer.parseInt(stop);
        }

        /**
         * Synchronized on the model, the same lock the loader takes when it stores results, so a
         * load and a clear cannot overlap.
         */
        public synchronized void clearData() {
            dataGeneration++;
            starts = null;
            stops = null;
            logRatios = null;
            featureNumbers = null;
            snpIds = null;
            probeNames = null;
            genotypes = null;
            gdnList = null;
            recordIdList = null;
            cghRecordNames = null;
            probesDataForSelectedRecords = null;
        }

        public void cleanUp() {
            clearData();
            // After shutdown the pool rejects new tasks, so the model should not be read lazily
            // afterwards.
            executorService.shutdown();
        }

        // ============================================
        //
        // Internal Classes - data getter thread
        // ============================================

        /*
         * Background loader for starts, SNP ids, probe names, feature numbers and genotypes
         */
        class DefaultDataGetterThread implements Runnable {
            /**
             * Set true in the constructor so the getters treat a queued loader as running even
             * before run starts.
             */
            private boolean isRunning = false;
            /**
             * Captures the data generation at creation; results from an older generation are
             * thrown away.
             */
            private final int generation = dataGeneration;

            public DefaultDataGetterThread() {
                super();

                isRunning = true;
            }

            @Override
            public void run() {
                // Each list loads only in the single-record layout and only while still null.
                // Loading runs outside the lock, and storing happens inside it. A failed load
                // stores an empty list, so the getters stop starting new loaders.
                boolean isReplicateOn = record != null ? record.getRecordNormalization().isReplicateOn() : false;

                if (!showGenoTypesOfAllRecords && starts == null) {
                    ArrayList<Integer> loaded;
                    try {
                        loaded = MSTProbeDataGetter.getSNPStartPos(recordIdForData, chr, design, genotype, doubleCutOption, isReplicateOn);
                    } catch (Exception e) {
                        loaded = new ArrayList<Integer>();
                    }
                    synchronized (StackedView_SNPProbesTableModel.this) {
                        if (generation == dataGeneration) {
                            starts = loaded;
                        }
                    }
                }

                if (!showGenoTypesOfAllRecords && snpIds == null) {
                    ArrayList<String> loaded;
                    try {
                        loaded = MSTProbeDataGetter.getSNPIds(recordIdForData, chr, design, genotype, doubleCutOption, isReplicateOn);
                    } catch (Exception e) {
                        loaded = new ArrayList<String>();
                    }
                    synchronized (StackedView_SNPProbesTableModel.this) {
                        if (generation == dataGeneration) {
                            snpIds = loaded;
                        }
                    }
                }

                if (!showGenoTypesOfAllRecords && probeNames == null) {
                    ArrayList<String> loaded;
                    try {
                        loaded = MSTProbeDataGetter.getSNPProbeNames(recordIdForData, chr, design, genotype, doubleCutOption, isReplicateOn);
                    } catch (Exception e) {
                        loaded = new ArrayList<String>();
                    }
                    synchronized (StackedView_SNPProbesTableModel.this) {
                        if (generation == dataGeneration) {
                            probeNames = loaded;
                        }
                    }
                }

                if (!showGenoTypesOfAllRecords && featureNumbers == null) {
                    ArrayList<Integer> loaded;
                    try {
                        loaded = MSTProbeDataGetter.getSNPFeatureNumbers(recordIdForData, chr, design, genotype, doubleCutOption, isReplicateOn);
                    } catch (Exception e) {
                        loaded = new ArrayList<Integer>();
                    }
                    synchronized (StackedView_SNPProbesTableModel.this) {
                        if (generation == dataGeneration) {
                            featureNumbers = loaded;
                        }
                    }
                }

                if (!showGenoTypesOfAllRecords && genotypes == null) {
                    List<String> loaded;
                    try {
                        // Genotypes come from the record itself rather than the record id and
                        // design; no record gives an empty list.
                        loaded = (record != null) ? MSTProbeDataGetter.getSNPGenotype(record, chr) : null;

                        if (loaded == null) {
                            loaded = new ArrayList<String>();
                        }
                    } catch (Exception e) {
                        loaded = new ArrayList<String>();
                    }
                    synchronized (StackedView_SNPProbesTableModel.this) {
                        if (generation == dataGeneration) {
                            genotypes = loaded;
                        }
                    }
                }

                // Repaints the whole panel so the placeholder cells redraw with the loaded values;
                // Swing allows repaint requests from any thread.
                StackedView_SNPProbesTable.this.repaint();
                this.isRunning = false;
            }

            /**
             * @return the isRunning
             */
            public boolean isRunning() {
                return isRunning;
            }
        }
    }

    // ========================================================================
    //
    // Internal Classes
    // Cell Renderer for the MST Table
    // ========================================================================

    class TriageTableCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 8479130283580835937L;

        public Component getTableCellRendererComponent(JTable aTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // The super call has already set the text; integers are then grouped in threes
            // (1234567 becomes "1,234,567"), floats and doubles use the English format, and other
            // values keep the super text.
            JLabel eachCellRen = (JLabel) super.getTableCellRendererComponent(aTable, value, isSelected, hasFocus, row, column);
            if (value == null) {
                value = "";
            }
            if (value instanceof Integer) {
                eachCellRen.setText(INTEGER_FORMATER.format(value));
            } else if (value instanceof Float) {
                eachCellRen.setText(nf.format(value));
            } else if (value instanceof Double) {
                eachCellRen.setText(nf.format(value));
            }

            return eachCellRen;
        }

    } // End of class
    // ========================================================================

    class MSTGenoTypeRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = -6449924458923555888L;

        @SuppressWarnings("unchecked")
        public Component getTableCellRendererComponent(JTable aTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel eachCellRen = (JLabel) super.getTableCellRendererComponent(aTable, value, isSelected, hasFocus, row, column);
            JPanel basicPanel = new JPanel(new BorderLayout());

            // Selected rows use rowRenSel, even rows white and odd rows rowRen, unless a later
            // rule replaces the colour.
            Color backGround = isSelected ? rowRenSel : row % 2 == 0 ? Color.white : rowRen;
            Color fontColor = Color.black;

            boolean casual = false;

            int mode = 0;

            // Both cells are found by literal header text, outside the try block, so a header that
            // does not match throws from the renderer.
            String chrNum = aTable.getValueAt(row, (aTable.getColumnModel().getColumnIndex("Chromosome"))).toString();
            String snpId = aTable.getValueAt(row, (aTable.getColumnModel().getColumnIndex(SNP_ID))).toString();

            try {
                Record currentRecord = null;

                // In the all-records layout the record comes from the column position; otherwise
                // it is the mediator's selected record.
                if (showGenoTypesOfAllRecords) {
                    int genoTypeColumnIndex = getRecordIdIndex(column);
                    String currentRecordId = getRecordIdForColumn(genoTypeColumnIndex);
                    currentRecord = StackedTriageView.getInstance().getStackedMediator().getRecordById(currentRecordId);
                } else {
                    currentRecord = mediator.getSelectedRecord();
                }

                if (currentRecord == null || !MSTUtil.isSNPRecord(currentRecord)) {
                    return eachCellRen;
                }

                // Overwrites the panel's array, design and genotype reference fields on every
                // painted cell.
                array = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(currentRecord.getArrayID());

                design = currentRecord.getDesign();

                genotypeReferenceWithId = WorkSpace.getInstance().getGenotypeReferences().getGenotypeReference(array.getGenotypeReferenceName());

                boolean isLogRatioNaN = CGHUtil.isLogRatioNaN(array, chrNum, snpId, genotypeReferenceWithId, design, currentRecord.getRecordNormalization());

                casual = isLogRatioNaN;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!casual && value != null) {
                Record currentRecord = null;

                if (showGenoTypesOfAllRecords) {
                    int genoTypeColumnIndex = getRecordIdIndex(column);
                    String currentRecordId = getRecordIdForColumn(genoTypeColumnIndex);
                    currentRecord = StackedTriageView.getInstance().getStackedMediator().getRecordById(currentRecordId);
                } else {
                    currentRecord = mediator.getSelectedRecord();
                }

                if (currentRecord == null || !MSTUtil.isSNPRecord(currentRecord)) {
                    return eachCellRen;
                }

                // Cached per record until the next refreshTable, so only the first paint per
                // record computes the LOH feature numbers.
                LinkedHashMap<String, ArrayList<Integer>> loh = getGenotypeRendererMap(currentRecord);

                if (loh != null) {

                    ArrayList<Integer> lohList = loh.get(chrNum);

                    if (lohList != null && lohList.size() > 0) {
                        String probeNumValue = "" + aTable.getValueAt(row, (aTable.getColumnModel().getColumnIndex("Feature Number")));
                        int value1 = -1;

                        // A comma list marks the row as LOH if any one number is found. Binary
                        // search needs the sorted list built in getGenotypeRendererMap. With [10,
                        // 20, 30] and "15, 20", 15 misses and 20 hits.
                        if (probeNumValue.indexOf(",") != -1) {
                            String pArr[] = probeNumValue.split(",");
                            for (int i = 0; i < pArr.length; i++) {
                                value1 = Collections.binarySearch(lohList, Integer.parseInt(pArr[i].trim()));
                                if (value1 >= 0) {
                                    break;
                                }
                            }
                        } else if (!probeNumValue.equals("Calculating...")) {
                            value1 = Collections.binarySearch(lohList, Integer.parseInt(probeNumValue));
                        }

                        if (value1 >= 0) {
                            backGround = CGHConstants.CELL_LOH;
                            fontColor = Color.white;
                        }
                    }

                }
            } else if (casual) {
                backGround = Color.gray;
                fontColor = Color.WHITE;
            } else {
                backGround = Color.lightGray;
            }

            eachCellRen.setBackground(backGround);
            basicPanel.setBackground(backGround);
            eachCellRen.setForeground(fontColor);
            basicPanel.add(eachCellRen);
            return basicPanel;
        }

    }

    private LinkedHashMap<String, ArrayList<Integer>> getGenotypeRendererMap(Record currentRecord) {
        // The cache is kept per record and rebuilt when that record has no entry yet.
        // refreshTable clears it after every refresh. It is keyed
        // by chromosome, and each entry holds the feature numbers inside that record's LOH
        // intervals.
        Record record = currentRecord;

        // A null record falls back to the mediator's selected record.
        if (record == null) {
            record = mediator.getSelectedRecord();
        }

        genoTypeRendererMap = genoTypeRendererMaps.get(record.getRecordId());
        if (genoTypeRendererMap == null) {

            genoTypeRendererMap = new LinkedHashMap<String, ArrayList<Integer>>();

            SNPDesign snpDesign = ((DesignWrapper) record.getDesign()).getSnpDesign();

            List<MSTInterval> lohInter = IntervalDataUtil.getLOHIntervals(record.getRecordId());
            List<String> chromosome = mediator.getChromosomes();
            List<String> chrList;
            try {
                // Chromosome names of the record's genome build; any failure to read them is
                // rethrown as IllegalStateException.
                chrList = Arrays.asList(GenomeBuild.getAllChromosomes(record.getGenomeBuild()));
            } catch (com.telvizo.cgh.exception.CGHException | com.telvizo.cgh.dal.persistence.exception.IncompleteImportException e) {
                throw new IllegalStateException(e);
            }
            for (String chr : chromosome) {
                // The position of the mediator's chromosome name in the build list is compared
                // with each interval's chr number, so index 2 matches intervals with chr 2; a name
                // not in the list gives -1 and no intervals.
                int chrNumber = chrList.indexOf(chr);

                List<MSTInterval> datas = new ArrayList<MSTInterval>();
                for (MSTInterval inter : lohInter) {
                    if (inter.chr == chrNumber) {
                        datas.add(inter);
                    }
                }

                if (datas != null) {
                    ArrayList<Integer> fNums = new ArrayList<Integer>();

                    for (int i = 0; i < datas.size(); i++) {
                        MSTInterval inter = datas.get(i);

                        // Intervals that are added, or in state "Added_Edited", do not contribute
                        // to the LOH colouring.
                        if (!(inter.isAdded() || inter.state.equals("Added_Edited"))) {
                            Integer astart = inter.start;
                            Integer aend = inter.stop;

                            try {
                                // Collects feature numbers of the SNP design between the
                                // interval's start and stop on this chromosome, using the record's
                                // replicate setting.
                                ArrayList tempList = snpDesign.getDataForChrStartStop("FeatureNum", chr, astart, aend, record.getRecordNormalization().isReplicateOn());

                                if (tempList != null) {
                                    fNums.addAll(tempList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Sorted so the renderer can binary-search it.
                    Collections.sort(fNums);
                    genoTypeRendererMap.put(chr, fNums);
                }
            }
            genoTypeRendererMaps.put(record.getRecordId(), genoTypeRendererMap);
        }

        return genoTypeRendererMap;
    }

    // ========================================================================
    //
    // Publick methods to access Table Data
    // ========================================================================

    public int getSnpProbeCount() {
        // Counts view rows, so rows hidden by the filters are not included.
        return table.getRowCount();
    }

    // ========================================================================
    //
    // Jide Button Related Implementation
    // ========================================================================

    private Action loadAction(final String buttonName) {
        // Minimal Action whose icon and text depend only on the button name. putValue and
        // setEnabled are ignored, it always reports enabled, and property listeners are never
        // kept.
        return new Action() {
            public Object getValue(String key) {
                if (key.equals(Action.SMALL_ICON)) {
                    if ("STACKVIEW".equalsIgnoreCase(buttonName)) {
                        return StackedFrameProperties.ICON_TOGGLE;
                    } else if ("EXPORT".equalsIgnoreCase(buttonName)) {
                        // Loads a new icon on every SMALL_ICON request.
                        URL url = ImageResource.class.getResource("jideIcons/stacked/download.png");
                        return new ImageIcon(url);
                    }
                } else if (key.equals(Action.SHORT_DESCRIPTION) || key.equals(Action.NAME)) {
                    if ("STACKVIEW".equalsIgnoreCase(buttonName)) {
                        return CGHMessages.getMessage(CYTOMessageKeys.TOGGLE_STACKED_OVERLAID_VIEWS);
                    } else if ("EXPORT".equalsIgnoreCase(buttonName)) {
                        return "Export SNP Probes Table";
                    }
                }

                return null;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            public void putValue(String key, Object value) {

            }

            public void setEnabled(boolean b) {

            }

            public void actionPerformed(ActionEvent e) {
                if ("STACKVIEW".equalsIgnoreCase(buttonName)) {
                    action_toggleStackView();
                }
                if ("EXPORT".equalsIgnoreCase(buttonName)) {
                    action_exportTable();
                }
            }

            public void addPropertyChangeListener(PropertyChangeListener arg0) {
            }

            public void removePropertyChangeListener(PropertyChangeListener arg0) {
            }
        };
    }

    private void action_exportTable() {
        // Stops when the file chooser returns null.
        if (CytoUtil.getFileChooserDialog("txt", false) == null) {
            return;
        }

        WExportTable exportTable = new WExportTable();

        // Stores the same table key the column chooser uses before the export job runs.
        WorkSpace.getInstance().set(CytoWorkspaceKeys.EXPORT_TABLE_NAME, "SNP_PROBE_TABLE");
        exportTable.doJob();
    }

    private void action_toggleStackView() {
        JFrame frame = StackedTriageView.getInstance().getFrameInstance();
        // Shows the frame's glass pane with a wait cursor while the table is rebuilt, then
        // restores both afterwards.
        Component component = frame.getGlassPane();
        frame.invalidate();
        component.setVisible(true);
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // The saved column list is reset so that setColumnrenderer builds the defaults for the new
        // layout.
        WorkSpace.getInstance().set(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE, null);

        // Flips the layout flag and stores it before refreshing, because refreshTable reads the
        // workspace value again.
        showGenoTypesOfAllRecords = !showGenoTypesOfAllRecords;
        WorkSpace.getInstance().set(CytoWorkspaceKeys.SHOW_GENOTYPES_OF_ALL_RECORDS_IN_SNP_PROBES_TABLE, showGenoTypesOfAllRecords);

        refreshTable();

        frame.validate();
        component.setVisible(false);
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private int getRecordIdIndex(int columnIndex) {
        // Counts back from the last column. With 3 records and 8 columns, column 7 gives 2 and
        // column 5 gives 0. Columns before the record columns give negative indexes, and no record
        // list gives 0.
        int tableColumnCount = table.getColumnCount();
        List<String> recIds = ((StackedView_SNPProbesTableModel) tableModel).getRecordIDList();

        if (recIds != null && recIds.size() > 0) {
            return recIds.size() - (tableColumnCount - columnIndex);
        }

        return 0;
    }

    private String getRecordIdForColumn(int recordIndex) {
        try {
            List<String> recIds = ((StackedView_SNPProbesTableModel) tableModel).getRecordIDList();

            if (recIds != null && recIds.size() > 0) {
                int recordListSize = recIds.size();
                // Negative or too-large indexes give an empty id instead of throwing.
                return recordIndex >= 0 && recordIndex < recordListSize ? recIds.get(recordIndex) : "";
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return "";
    }

    public class RecordHeaderRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            String colName = table.getColumnName(column);

            // Uses the same position-from-the-right mapping as the genotype cells to find the
            // column's record.
            int genoTypeColumnIndex = getRecordIdIndex(column);
            String currentRecordId = getRecordIdForColumn(genoTypeColumnIndex);
            Record currentRecord = StackedTriageView.getInstance().getStackedMediator().getRecordById(currentRecordId);
            ImageIcon colorImage = null;

            try {
                if (currentRecord != null) {
                    StackedMediator stackedMediator = StackedTriageView.getInstance().getStackedMediator();
                    boolean isDeselected = stackedMediator.isRecordDeselected(currentRecord.getRecordId());

                    if (!isDeselected) {
                        // Draws a 16x16 swatch in the record's colour. The black outline is drawn
                        // at 15x15 so that its right and bottom edges stay inside the image.
                        Color color = MSTUtil.getColorForDiffRecords(currentRecord.getRecordId(), "Record");
                        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
                        Graphics2D graphics = (Graphics2D) img.getGraphics();
                        graphics.setPaint(color);
                        graphics.fill(new Rectangle2D.Double(0, 0, 16, 16));
                        graphics.setPaint(Color.black);
                        graphics.draw(new Rectangle2D.Double(0, 0, 15, 15));
                        colorImage = new ImageIcon(img);

                    } else {
                        colorImage = deselectIcon;
                    }
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            JLabel header = new JLabel(value.toString(), colorImage, JLabel.CENTER);

            UIProperties.setProperties(header, UIProperties.LABELSTYLE.TABLEHEADER);

            if (currentRecord != null) {
                boolean isSNPSettingsApplied = currentRecord.isSNPSettingsApplied();
                // The tooltip shows the column name when SNP settings are applied to the record,
                // and otherwise explains that its design has no SNP probes.
                header.setToolTipText(isSNPSettingsApplied ? colName : "Design of this sample does not contain SNP probes");
            }

            return header;
        }
    }
}
