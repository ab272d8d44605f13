/*
 * Shows the aberration intervals of the record selected in the stacked triage view in a sortable,
 * auto-filtered JIDE table, and turns clicks, keys and edits in it into view updates, persistence
 * writes and record log entries. The constructor registers the panel with MSTViewUpdater and
 * builds the table through init, but mediator and triageView are only set by reOrgStructure, which
 * must run before refreshTable, rowClicked or the menus are used. refreshTable reloads rows from
 * IntervalDataUtil for the mediator's selected record, rebuilds the filter model and reapplies
 * sort, saved preferences and renderers. rowClicked pushes the clicked interval back to the
 * mediator, and selectRowInTables does the reverse by picking the row under a position.
 * Classification and suppress edits go through inner editors to AbstractPersistenceType,
 * intervalClassifications and recordUpdatedMap, notes are delegated to intervalNotesModel, and
 * getExpotTableString turns the table into tab-separated text.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.Annotation;
import com.telvizo.cgh.dal.entity.Annotations;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewToUpdate;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewUpdater;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTConstants;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.MSTColumnChooser;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.intervalTable.MSTIntervalTableCellRenderer;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.intervalTable.MSTIntervalTableRenderer;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.worker.WExportTable;
import com.telvizo.cgh.ui.components.dialogs.GeneViewDialogForTriage;
import com.telvizo.cgh.ui.components.dialogs.SearchLinkCustomizeDlg;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.OFishUtil;
import com.telvizo.cgh.util.OmimUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.jidesoft.combobox.CheckBoxListChooserPanel;
import com.jidesoft.combobox.CheckBoxListExComboBox;
import com.jidesoft.combobox.MultiSelectListChooserPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.ISortableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.ShadowSettings;
import com.jidesoft.tooltip.shadows.DropShadow;
import com.jidesoft.tooltip.shadows.LeftBottomDrop;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * IntervalTable panel
 */
public class StackedView_IntervalTable extends JPanel implements MSTViewToUpdate
{

	private static Logger objLogger = Logger.getLogger(StackedView_IntervalTable.class.getName());
	private static final long serialVersionUID = -3739362724139436845L;

	/**
	 * Key under which the constructor registers this panel with MSTViewUpdater; getViewName
	 * returns the same text.
	 */
	private final String FRAME_KEY = "IntervalTable";

	/**
	 * Model column positions. The getters below and the export cast the model value at these
	 * indexes to String, Integer, float or Boolean, so they must line up with the column order of
	 * the interval table model; cytoband sits at 3, before gene names at 4.
	 */
	public static final int CHR_INDEX = 0;
	public static final int START_INDEX = 1;
	public static final int STOP_INDEX = 2;
	public static final int GENES_INDEX = 4;
	public static final int CYTOBAND_COLUMN_INDEX = 3;
	public static final int REGION_INDEX = 5;
	public static final int TYPE_INDEX = 6;
	public static final int PROBES_INDEX = 7;
	public static final int MEAN_INDEX = 8;
	public static final int STATE_INDEX = 9;
	public static final int ISCN_INDEX = 10;
	public static final int SUPRESS_INDEX = 11;
	public static final int CLASSIFICATION_INDEX = 12;
	public static final int CLASSIFICATION_COUNT_INDEX = 13;
	public static final int INTERVAL_CLASS_INDEX = 14;
	public static final int PVAL_INDEX = 15;
	public static final int SCORE_INDEX = 16;
	public static final int ACTION_INDEX = 17;
	public static final int INTERVAL_ID_INDEX = 18;
	public static final int COPY_NUMBER_INDEX = 19;
	public static final int DELETION_LOH_INDEX = 20;
    public static final int MAX_START_INEDX = 21;
    public static final int MAX_STOP_INDEX = 22;
    public static final int SUPPRESS_INDEX = 23;
    public static final int RESULT_ID_INDEX = 24;
    public static final int RECORD_ID_INDEX = 25;
	/**
	 * Action codes: ADD_ANNOTATION_TO_INTERVAL and REMOVE_ANNOTATION_TO_INTERVAL are written into
	 * classification log lines, while the unannotated-intervals and all-intervals codes are passed
	 * to createAddRemoveAnnotationDialog from the Classification column menu.
	 */
	public static final int ADD_ANNOTATION_TO_INTERVAL = 1;
	public static final int ADD_ANNOTATION_TO_UNANNOTATED_INTERVALS = 2;
	public static final int REMOVE_ANNOTATION_TO_INTERVAL = 3;
	public static final int REMOVE_ANNOTATION_TO_ALL_INTERVALS = 4;
	/**
	 * Header value of the interval-class column; setColumnrenderer hides that column by zeroing
	 * its widths.
	 */
	public static String INTERVAL_CLASS_DB_COLUMN = "interval_class";
	public static final String INTERVAL_TABLE = "INTERVAL_TABLE";
	/**
	 * Name under which the classification count column appears in the selected-column list and in
	 * the width map, whatever header the column currently shows.
	 */
	public static final String COUNT_COLUMN = "Count";
	/**
	 * Current size header; the size toggle in the context menu and getColumnIndex rewrite this
	 * static when the unit flips between kb and bp.
	 */
	public static String SIZE_COLUMN = "Size(kb)";
	/**
	 * Localized size headers with a unit suffix; the size toggle swaps the column header and the
	 * shared selected-column list entry between these two strings.
	 */
	public static String REGION_HEADER_KB = CGHMessages.getMessage(CYTOMessageKeys.SIZE)
			+ "(kb)";
	public static String REGION_HEADER_BP = CGHMessages.getMessage(CYTOMessageKeys.SIZE)
			+ "(bp)";

	/**
	 * Static, so shared by every instance: the row and time of the last chromosome click that
	 * opened the probe track, read and written only by isSameRowWithinShortSpan.
	 */
	private static int sureFishLastRow = -1;
	private static long lastTimeForSureFISHVisit = 0;
	/**
	 * Loaded from the workspace in init, with null taken as false, and passed to the checkbox
	 * header of the count column.
	 */
	public static boolean calculateClassificationCount = false;

	/**
	 * When true, selectRow falls back to the nearest chromosome that has intervals if the
	 * requested chromosome has none.
	 */
	public static boolean selectIntervalOnRecordChnage = CGHUtil.getProperty("SELECT_INTERVAL_ON_RECORD_CHANGE",true);
	/**
	 * While true, columnMarginChanged records every column's preferred width into
	 * tableColumnWidthMap.
	 */
	private boolean changeColumnWidth = true;
	/**
	 * Drive the enabled state of the action buttons and suppress checkboxes that the renderers and
	 * editors build for each cell.
	 */
	private boolean actionButtonsEnabled = false;
	private boolean suppressedCheckBoxEnabled = false;
	/**
	 * Compared with "Checked Out" to decide whether the edit button in the action cell is enabled.
	 */
	private String checkinCheckoutChoice = null;
	/**
	 * Chooses the multi-select checkbox combo over a plain JComboBox in classification cells and
	 * enables that combo; the classification editor also reports this flag as its value.
	 */
	private boolean classificationBoxEnabled = false;
	/**
	 * Read from the workspace by setShowHideColumns; a null workspace value counts as false.
	 */
	private boolean shouldShowStateColumn = false;

	private boolean shouldShowClassificationCountColumn = false;
	/**
	 * Shown next to the chromosome name in cells whose location has FISH probe results, as decided
	 * by isEFishPresent.
	 */
	private final Icon oFishIcon = new ImageIcon( ImageResource.class.getResource("menubaricons/SureFISH_mini.png"));
	public final String MEAN_HEADER_WITH_ZSCORE = CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MEAN_HEADER_WITH_ZSCORE);

	private SortableTable table;

	/**
	 * Recreated on each refreshTable; its display model then becomes the table's model.
	 */
	private QuickTableFilterField		filterField		= null;
	/**
	 * The StackedView_IntervalTableModel that holds the intervals; code casts it back to reach
	 * record, interval, size-unit and classification-count operations.
	 */
	private TableModel tableModel;

	private StackedMediator mediator;
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * The one balloon currently open; a new balloon replaces it and any click on the table hides
	 * it.
	 */
	private BalloonTip geneNameToolTip = null;
	private JPanel geneNameToolTipPanel = null;
	private StackedTriageView triageView;
	/**
	 * Caches classification name to annotation id for the count popup, so the annotation lookup
	 * runs once per name.
	 */
	private Map<String, String> classificationNameIdMap = new HashMap<String, String>();
	/**
	 * Header text to preferred width. Restored from the workspace in init, updated on margin
	 * changes, used as a lower bound in setColumnrenderer, and written back to the workspace by
	 * cleanUp.
	 */
	private Map<String, Integer> tableColumnWidthMap;
	/**
	 * Classification list and disabled names used to fill the combos; the renderer fills them
	 * once, while the editor refetches them on every edit.
	 */
	private ArrayList<Annotation> allClassifications = null;
	private ArrayList<String> disabledClassificationNames = null;
	private StackedView_IntervalClassification intervalClassifications;
	/**
	 * Indexes into allClassifications whose annotation is disabled; isCheckBoxEnabled consults it,
	 * the editor clears and refills it, the renderer only adds to it.
	 */
	private HashSet<Integer> disabledRowIds = new HashSet<Integer>();
	private StackedView_IntervalNotesModel intervalNotesModel;
	/**
	 * Ids of intervals marked as edited; created on the first add and set back to null by
	 * resetEditedInterval, so null means none.
	 */
	private List<String> editedIntervals = null;
	/**
	 * Built lazily by getRowStartIndexForChromosomes: chromosome index 0..23 mapped to the number
	 * of rows whose chromosome index is at most that index.
	 */
	private HashMap<Integer, Integer> rowStartMapForChromosomes;
	/**
	 * Per-chromosome row counts derived from the cumulative map; rebuilt whenever its size differs
	 * from that map.
	 */
	private HashMap<Integer, Integer> intervalCountForChromosomes;
	/**
	 * Banner above the table, made visible by refreshTable when the selected record has no
	 * intervals.
	 */
	private JLabel lbl;
	/**
	 * Set by the edit button; while true selectRow stops writing the selected row into the
	 * workspace, leaving the row stored by the edit action.
	 */
	public boolean isEditBtnClicked = false;
	/**
	 * Tracked by the key listener; rowClicked does nothing while Ctrl or Shift is held, so
	 * extending a multi-row selection does not move the views to each row.
	 */
	private boolean isControlOrShiftKeyPressed = false;
	/**
	 * True only while rowClicked runs mediator.updateViews, so a refreshTable(true) reached during
	 * that update does not reselect a row by position over the row just clicked.
	 */
	private boolean isRowClicked = false;
	/**
	 * Localized labels of the action cell buttons; index 0 labels the edit button and index 1 the
	 * notes button.
	 */
	private String[] buttonsLabel =
	{ CGHMessages.getMessage(31519), CGHMessages.getMessage(31520),
			CGHMessages.getMessage(31521) };
	/**
	 * Record id to unsaved-change flag. Note, classification and suppress edits set it to true;
	 * getUpdatedRecords returns the records whose flag is true.
	 */
	private Map<String, Boolean> recordUpdatedMap = new HashMap<String, Boolean>();
	/**
	 * Name of the classification shown in place of the count column header; fetched from
	 * persistence once, then kept as an empty string when none is configured.
	 */
	private  String showInTriageClassification  = null;
	/**
	 * All classifications, fetched from persistence by whichever code needs them first and shared
	 * afterwards; setClassificationsListEmpty clears it.
	 */
	private Annotations classifications;
	private DockableFrame dockableFrame;
	/**
	 * Soft caches keyed by "chr_start_stop": fishMap holds whether probes exist at that location,
	 * omimGeneNameRendererMap the rendered gene-name text, so cell painting avoids repeated
	 * lookups.
	 */
	private SoftHashMap fishMap = new SoftHashMap();
	private SoftHashMap omimGeneNameRendererMap = new SoftHashMap();


	/**
	 * Registers first so MSTViewUpdater can find the panel by FRAME_KEY; dockableFrame is assigned
	 * before loadFrameAdditionalButtons because that call adds the export button to it.
	 */
	public StackedView_IntervalTable(DockableFrame dockableFrame)
	{
		MSTViewUpdater.getInstance().registerView(FRAME_KEY, this);
		this.dockableFrame = dockableFrame;
		loadFrameAdditionalButtons();
		init();
	}

	private void loadFrameAdditionalButtons()
	{
		dockableFrame.addAdditionalButtonActions(loadAction("EXPORT"));

	}

	/**
	 * Builds the model, table, header and scroll pane. It refreshes cached intervals of stale
	 * records, then loads the selected record's intervals and the build's chromosome list; it goes
	 * through StackedTriageView's mediator directly because the mediator field is not set yet.
	 */
	public void init()
	{
		// A missing workspace value leaves the count calculation off.
		Object calculateClassification = ws.get(CytoWorkspaceKeys.KEEP_CLASSIFICATION_COUNT_CHECKBOX_SELECTED);
		calculateClassificationCount = (calculateClassification==null)?false:(boolean)calculateClassification;
		com.telvizo.cgh.dal.entity.Record record = null;
		try
		{
            // Collects records whose LAST_CHECKIN_TIME is newer than the time stored in settings,
            // keyed by record id with the record state. Example: stored "1000" and record "1500"
            // is reloaded, no stored time is reloaded, a record without the property is skipped. A
            // non-numeric time throws inside the try, so the whole refresh is skipped and only
            // logged.
            Map<String, Integer> uuidMap = new HashMap<>();
			ArrayList<com.telvizo.cgh.dal.entity.Record> records = StackedTriageView.getInstance().getStackedMediator()
                    .getRecords();
            Map<String,String> recordAndCheckinMap = IntervalDataUtil.getLastCheckinTimes();
            for (com.telvizo.cgh.dal.entity.Record recordNew : records) {
                String uuid = recordNew.getRecordId();
                String lastCheckinTimeFromSetting = recordAndCheckinMap.get(uuid);
                String recordLastCheckin = recordNew.getProperties().get("LAST_CHECKIN_TIME");
                if (recordLastCheckin != null && (lastCheckinTimeFromSetting == null
                        || Long.parseLong(recordLastCheckin) > Long.parseLong(lastCheckinTimeFromSetting))) {
                    uuidMap.put(uuid, recordNew.getState());
                }
            }
            // The database is queried only when at least one record is stale.
            if(!uuidMap.isEmpty()) {
                IntervalDataUtil.setAllRecordsIntervals(IntervalDataUtil.getIntervalsFromDatabse(uuidMap));
            }
		}
		catch (Exception ex)
		{
			objLogger.error(new CGHException(ex));
		}

		List<MSTInterval> intervals;
		// Without a selected record the table starts with no rows.
		if (StackedTriageView.getInstance().getStackedMediator().getSelectedRecord() == null)
			intervals = new ArrayList<MSTInterval>();
		else
			intervals = IntervalDataUtil.getIntervals(StackedTriageView.getInstance().getStackedMediator()
				.getSelectedRecord().getRecordId());
		String genomeBuild = StackedTriageView.getInstance().getStackedMediator().getBuildName();
		// Falls back to the first record's build; get(0) throws when the mediator holds no
		// records.
		if (genomeBuild == null)
		{
			genomeBuild = (StackedTriageView.getInstance().getStackedMediator()
					.getRecords().get(0)).getGenomeBuild();
		}
		ArrayList<String> chromosomes;
		try {
			// A failed chromosome lookup is rethrown unchecked, so building the panel fails.
			chromosomes = new ArrayList<String>(Arrays.asList(GenomeBuild
					.getAllChromosomes(genomeBuild)));
		} catch (CGHException | IncompleteImportException e) {
			throw new IllegalStateException(e);
		}
		tableModel = new StackedView_IntervalTableModel(intervals, chromosomes,genomeBuild);
		filterField = new QuickTableFilterField(tableModel);
		filterField.setHintText("Type here...");
		filterField.setPreferredSize(new Dimension(100,filterField.getHeight()));

		// The base model is wrapped twice in the chromosome-sorted model; each wrapper installs
		// chromosome, start and stop as sort keys when constructed.
		StackView_ChromosomeSortedModel sortedModel = new StackView_ChromosomeSortedModel(tableModel);
		StackView_ChromosomeSortedModel finalSortedModel = new StackView_ChromosomeSortedModel(sortedModel);
		table = new SortableTable(finalSortedModel) {

			private static final long serialVersionUID = -4515931168095922880L;
			// Returns the full header text only when the column is too narrow to show it. Example:
			// a header renderer width of 80 and a 10-character name give a limit of 80 + 5 - 1 =
			// 84, so a 70-pixel column gets the name as tooltip and a 90-pixel one falls through
			// to the default tooltip.
			@Override
			public String getTableHeaderToolTipText(MouseEvent e) {
			    int col = table.getTableHeader().columnAtPoint(e.getPoint());
			    if (col != -1) {
			    	String colName = getColumnName(col);
			        try {
			        	TableColumn column = getColumn(colName);
						// For the count column the tooltip uses the classification configured to
						// show in triage, fetching and caching the classification list on first
						// use.
						if (colName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_COUNT_HEADER))) {
							Annotations arrClassificationColumn = null;
							if (classifications == null) {
								classifications = (Annotations) PersistenceManager.getReference().getValue("Annotation",
										null, "GET_ALL_CLASSIFICATIONS", null);
								if (classifications != null) {
									String columnNameToBeChanged = classifications.getShowInTriageViewAnnotationName();
										if (columnNameToBeChanged != null)
											colName = columnNameToBeChanged;
								}
							} else {
								String columnNameToBeChanged = classifications.getShowInTriageViewAnnotationName();
								if (columnNameToBeChanged != null)
									colName = columnNameToBeChanged;
							}
			        	}
			        	else if(CGHMessages.getMessage(CYTOMessageKeys.GENE_NAME).equals(colName))
			        	{
			        		// The gene-name column gets a fixed message instead of its header
			        		// text.
			        		return CGHMessages.getMessage(32215);
			        	}
			        	int headerWidth=calculateTableColumnWidth(column);

			        	if(column.getWidth() < headerWidth+colName.length()/2-1)
			        		return colName;

				    } catch (Exception klException) {
				    	klException.printStackTrace();
					}
			    }
				return  super.getTableHeaderToolTipText(e);
		    }
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
				Component c = null;
				c =super.prepareRenderer(renderer, rowIndex, vColIndex);
				return c;
			}
		};
		// Classification and notes helpers are seeded from the same initial interval list as the
		// model.
		intervalClassifications = new StackedView_IntervalClassification(intervals);
		intervalNotesModel = new StackedView_IntervalNotesModel(intervals);
		// Widths saved by cleanUp earlier; a missing entry gives an empty map.
		tableColumnWidthMap = (Map<String, Integer>) WorkSpace.getInstance().get(
				CytoWorkspaceKeys.TABLE_COLUMN_WIDTH_MAP_IN_MULTISAMPLE_TRIAGE);
		if (tableColumnWidthMap == null)
			tableColumnWidthMap = new HashMap<String, Integer>();
		// Reads the state and classification column flags from the workspace.
		setShowHideColumns();
		table.setRowHeight(22);
		table.setName(MSTConstants.INTERVAL_TABLE);
		// Installs the header renderer, passing whether the table is empty and the count column
		// index.
		CGHUtil.setCytoHeaderRendererForTable(table,false,intervals.isEmpty(),CLASSIFICATION_COUNT_INDEX);
		actionListener();
		// Auto-filter header whose filter model gives every column a filter dropdown except gene
		// name and action.
		AutoFilterTableHeader header = new AutoFilterTableHeader(table) {
			private static final long serialVersionUID = 1L;
	    	@Override
	        protected IFilterableTableModel createFilterableTableModel(TableModel tableModel) {
	    		   return new FilterableTableModel(tableModel) {
	    			private static final long serialVersionUID = 1L;
	    			@Override
						public boolean isColumnAutoFilterable(int columnIndex) {

	    				String colName=tableModel.getColumnName(columnIndex);

	    				if(colName.equals(CGHMessages.getMessage(CYTOMessageKeys.GENE_NAME))||colName.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.ACTION)))
	    				{
	    					return false;
	    				}
						return true;
	    		   }
	    		};
	    	}
		};

		// Several values may be chosen in one column filter.
		header.setUseNativeHeaderRenderer(true);
		header.setAutoFilterEnabled(true);
		header.setAllowMultipleValues(true);
		table.setTableHeader(header);
		// Cell editors receive focus on keystrokes, and rows may be selected in several disjoint
		// ranges.
		table.setSurrendersFocusOnKeystroke(true);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane pane = new JScrollPane(table,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Corner button opens the column chooser keyed "INTERVAL_TABLE".
		pane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, MSTColumnChooser.getButtonWithTableColumnChooser(
				"INTERVAL_TABLE", "Add / Remove Columns", table));
		this.setLayout(new BorderLayout());
		// Hidden until refreshTable finds no intervals for the selected record.
		lbl = new JLabel(
				"<html><body><h3><font color = '#A52A2A'> ** Interval data is not present in the selected record **</font></h3></body></html>",
				SwingConstants.CENTER);
		lbl.setVisible(false);
		add(lbl, BorderLayout.NORTH);
		add(pane, BorderLayout.CENTER);
	}

	/**
	 * Preferred width of the header text drawn by a renderer. The column's cell renderer is used
	 * unless it is null or the column is Suppress or the count column, which use the header's
	 * default renderer instead; row and column 0, unselected and unfocused, are passed to it.
	 */
	public int calculateTableColumnWidth(TableColumn tableColumn)
	{
		int headerWidth=0;
		TableCellRenderer headerRenderer = tableColumn.getCellRenderer();
		if (headerRenderer == null || String.valueOf(tableColumn.getHeaderValue()).equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.SUPPRESS)) || String.valueOf(tableColumn.getHeaderValue()).equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_COUNT_HEADER)))
		{
			headerRenderer = table.getTableHeader().getDefaultRenderer();

		}
		TableCellRenderer cellRenderer = headerRenderer;
		Component renderer = cellRenderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(), false,
				false, 0, 0);

		 headerWidth= renderer.getPreferredSize().width ;
		return headerWidth;
	}
	public JTable getTableInstance()
	{
		return table;
	}

	/**
	 * Must be called before refreshTable, rowClicked and the menus, which dereference mediator and
	 * triageView; onload is not read.
	 */
	public void reOrgStructure(StackedMediator mediator, boolean onload)
	{
		this.mediator = mediator;
		this.triageView = mediator.getTriageInstance();
	}

	/**
	 * Reloads rows for the mediator's selected record, which must not be null. The table
	 * preferences string is taken before the model is replaced and reapplied after, together with
	 * the mediator's sort columns, because setModel builds new columns; setColumnrenderer then
	 * reinstalls renderers, editors and widths on them.
	 */
	public void refreshTable(boolean selectRow)
	{
		String intervalTablePreferences = null;
		if (table != null)
		{
			intervalTablePreferences = TableUtils.getTablePreferenceByName(table);
		}

		((StackedView_IntervalTableModel) tableModel).setRecord(mediator.getSelectedRecord());

		// Missing or empty interval data shows the banner.
		List<MSTInterval> intervalData = IntervalDataUtil.getIntervals(mediator.getSelectedRecord().getRecordId());
        if (intervalData == null || intervalData.isEmpty())
        {
            lbl.setVisible(true);
        }
        else
        {
            lbl.setVisible(false);
        }
        repaint();
		// Same build fallback as init: the first record's build when the mediator has no build
		// name.
		String genomeBuild = StackedTriageView.getInstance().getStackedMediator().getBuildName();
		if (genomeBuild == null)
		{
			genomeBuild = (StackedTriageView.getInstance().getStackedMediator()
					.getRecords().get(0)).getGenomeBuild();
		}
		ArrayList<String> chromosomes;
		try {
			chromosomes = new ArrayList<String>(Arrays.asList(GenomeBuild
					.getAllChromosomes(genomeBuild)));
		} catch (CGHException | IncompleteImportException e) {
			throw new IllegalStateException(e);
		}
		((StackedView_IntervalTableModel) tableModel).setIntervals(intervalData, chromosomes);
		
		// Classifications are reinitialized from the same list the model now holds.
		intervalClassifications.init(intervalData);
		
		// Sort state is read from the table before its model is swapped.
		Map sortedColumns = mediator.getSortedColumns(table);
		// A new filter field over the base model; its display model replaces the model the table
		// had.
		filterField = new QuickTableFilterField(tableModel);
		table.setModel(filterField.getDisplayTableModel());

		mediator.applySortOnColumns(sortedColumns, table);
        if(intervalTablePreferences != null) {
            TableUtils.setTablePreferenceByName(table, intervalTablePreferences);
        }

		// Runs after the preferences so the widths it computes and the columns it hides are
		// applied last.
		setColumnrenderer();
		// Unlike init, the count column index is looked up by header, since columns may have been
		// reordered by the preferences.
		CGHUtil.setCytoHeaderRendererForTable(table,false,intervalData.isEmpty(),table.getColumnModel().getColumnIndex(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_COUNT_HEADER)));
		// Selects the row under the midpoint of the mediator's range, for example start 1000 and
		// stop 3000 give 2000; skipped while rowClicked is driving the refresh.
		if (selectRow && !isRowClicked)
		{
			selectRowInTables((mediator.getSelectedStart() + mediator.getSelectedStop()) / 2);
		}
		table.setRowSelectionAllowed(true);

	}

	public void refreshTable()
	{
		refreshTable(true);
	}


	/**
	 * Moves the mediator to the interval in the given row and updates all views. The row's start
	 * and stop go through CytoUtil.getNewStartStop before being set as the mediator range, and the
	 * row is reselected afterwards because updateViews can refresh this table. A bad row such as
	 * -1 fails inside the try and is only printed.
	 */
	public void rowClicked(int selectedRow)
	{
		if (isControlOrShiftKeyPressed)
			return;

		try
		{
			int xOfStart = getIntervalStartAt(selectedRow);
			int xOfStop = getIntervalStopAt(selectedRow);
			String chr=getIntervalChrmosomeAt(selectedRow);
			double[] newStartStop = CytoUtil.getNewStartStop(xOfStart, xOfStop,chr);
			int start = (int) newStartStop[0];
			int stop = (int) newStartStop[1];
			mediator.setChrStartStop(chr, start, stop);
			// Guard read by refreshTable for the duration of updateViews.
			isRowClicked = true;
			mediator.updateViews();
			table.addRowSelectionInterval(selectedRow, selectedRow);

			table.setSelectionBackground(new Color(181, 188, 199));
			table.setSelectionForeground(Color.black);
			isRowClicked = false;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public int getRowCount()
	{
		if (table != null)
			return table.getRowCount();
		else
			return 0;
	}

	/**
	 * These getters read the table's current model at the given row and a fixed model column,
	 * casting to the expected type; a different type throws ClassCastException.
	 */
	public String getIntervalChrmosomeAt(int row)
	{
		return (String) table.getModel().getValueAt(row, CHR_INDEX);
	}

	public Integer getIntervalStartAt(int row)
	{
		return (Integer) table.getModel().getValueAt(row, START_INDEX);
	}

	public Integer getIntervalStopAt(int row)
	{
		return (Integer) table.getModel().getValueAt(row, STOP_INDEX);
	}

	/**
	 * Unboxes to float, so the value must be a Float; null throws.
	 */
	public float getIntervalMeanAt(int row)
	{
		return (float) table.getModel().getValueAt(row, MEAN_INDEX);
	}
	

	public String getIntervalPValAt(int row)
	{
		return String.valueOf(table.getModel().getValueAt(row, PVAL_INDEX));
	}

	public String getIntervalTypeAt(int row)
	{
		return (String) table.getModel().getValueAt(row, TYPE_INDEX);
	}

	/**
	 * Unlike the other getters, finds the column in the view by the header "IntervalId", which
	 * setColumnrenderer hides rather than removes, and reads through table.getValueAt; a missing
	 * column throws IllegalArgumentException.
	 */
	public String getIntervalIDAt(int row)
	{
		int index = table.getColumnModel().getColumnIndex("IntervalId");
		return table.getValueAt(row, index).toString();
	}

	public String getIntervalClassificationAt(int row)
	{
		// Reads the Classification column by its header through the view.
		int classificationIndex = table.getColumnModel().getColumnIndex(CGHMessages.getMessage(CYTOMessageKeys.CLASSIFICATION));
		return (String) table.getValueAt(row, classificationIndex);
	}

	/**
	 * Splits the classification text on ';' and trims each part. Example: "A; B;" gives ["A", "B"]
	 * because split drops the trailing empty part; null or blank text gives an empty array.
	 */
	public String[] getIntervalClassificationStringAt(int row)
	{
		int classificationIndex = table.getColumnModel().getColumnIndex(CGHMessages.getMessage(CYTOMessageKeys.CLASSIFICATION));
		String strAnnotationField = (String) table.getValueAt(row, classificationIndex);
		String[] val = null;
		if (null != strAnnotationField && strAnnotationField.trim().length() != 0)
		{
			val = strAnnotationField.split(";");
			for (int i = 0; i < val.length; i++)
			{
				val[i] = val[i].trim();
			}
		}
		else
			val = new String[0];
		return val;
	}

	/**
	 * Scans every row of the current model and returns on the first row with no classification.
	 */
	public boolean isAnyUnClassifiedIntervalPresent()
	{
		int rowCount = table.getModel().getRowCount();
		for (int i = 0; i < rowCount; i++)
		{
			int annotationCount = getIntervalClassificationStringAt(i).length;
			if (annotationCount == 0)
				return true;
		}
		return false;
	}

	/**
	 * Returns on the first row with at least one classification.
	 */
	public boolean isAnyClassifiedIntervalPresent()
	{
		int rowCount = table.getModel().getRowCount();
		for (int i = 0; i < rowCount; i++)
		{
			int annotationCount = getIntervalClassificationStringAt(i).length;
			if (annotationCount > 0)
				return true;
		}
		return false;
	}

	/**
	 * True when any row lists the given name, both sides trimmed; the comparison is
	 * case-sensitive.
	 */
	public boolean isClassifiedPresentInInterval(String classification)
	{
		int rowCount = table.getModel().getRowCount();
		for (int i = 0; i < rowCount; i++)
		{
			String[] annotations = getIntervalClassificationStringAt(i);
			for (String col : annotations)
			{
				if (null != col && col.trim().equals(classification.trim()))
					return true;
			}
		}
		return false;
	}

	/**
	 * Wires mouse, key, column-width and copy handling onto the table; init calls it once after
	 * the table exists.
	 */
	public void actionListener()
	{
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (geneNameToolTip != null)
				{

					geneNameToolTip.hide();
				}
				Point p = e.getPoint();
				// Row and column come from the click point, so they are view indexes.
				int row = table.rowAtPoint(p);
				int col = table.columnAtPoint(p);

				// Right-click opens the context menu; left-clicks on gene name, chromosome, count
				// or ISCN cells open their own popups. Whichever branch runs, rowClicked follows
				// and moves the views to the clicked row.
				if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger())
				{
					addPopupToTableRows(e, row, col, null, null);
				}
				else if ((e.getClickCount() == 1 || e.getClickCount() == 2)
						&& table.getColumnName(col).equals(CGHMessages.getMessage(CYTOMessageKeys.GENE_NAME)))
				{
					getGeneNameToolTip(p, table.getValueAt(table.rowAtPoint(p), table.columnAtPoint(p)),
							table.getColumnName(col), true, e.getYOnScreen());
				}
				else if (table.getColumnName(col).equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.CHROMOSOME)))
				{
					Object disabeSureFish=ws.get(CytoWorkspaceKeys.DISABLE_SUREFISH_ON_CLICK);
					Boolean disableSureFish= (disabeSureFish==null)?false:(boolean)disabeSureFish;
					// Opens the probe track only when this row was not opened in the last 3
					// seconds, its location has probes, and the click has not been turned off
					// through the chromosome column menu.
					if (!isSameRowWithinShortSpan(row) && isEFishPresent(row)&& !disableSureFish)
					{
						goToSureFISHsite(row);
					}
				}
				else if ((e.getClickCount() == 1 || e.getClickCount() == 2)
						&& table.getColumnName(col).equals(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_COUNT_HEADER))
						&& ((StackedView_IntervalTableModel) tableModel).getClassiFicationTobeDisplayed().isEmpty())
				{
					// The count popup is built only when no classification is configured to
					// replace the count column.
					int xOfStart = getIntervalStartAt(row);
					int xOfStop = getIntervalStopAt(row);
					String chr = getIntervalChrmosomeAt(row);
					int index = table.getColumnModel().getColumnIndex(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_COUNT_HEADER));
					String classifictionname = (String) table.getValueAt(row, index);
					// Per-chromosome cache of classification names held by the model; a failed
					// fetch stores null, so the lookup is tried again on the next click.
					HashMap<String, List<String>> map = ((StackedView_IntervalTableModel) tableModel)
							.getFoundClassificationMap();
					List<String> classificationNames = map.get(chr);

					// Fetch all annotation names once per chromosome and cache them in the map
					if (null == classificationNames)
					{
						try
						{
							if (classifications == null){
								classifications = (Annotations) PersistenceManager.getReference().getValue("Annotation", null, "GET_ALL_CLASSIFICATIONS", null);
								if (classifications != null)
									classificationNames = Arrays.asList(classifications.getAllAnnotationNames());
							}
							else
                                classificationNames = Arrays.asList(classifications.getAllAnnotationNames());

						}
						catch (CGHException | IncompleteImportException e1)
						{
							e1.printStackTrace();
						}

						map.put(chr, classificationNames);
					}
					// Builds an HTML table with one row per classification whose count for this
					// interval is positive.
					StringBuilder sb = new StringBuilder("");
					sb.append("<div align='center' style='padding: 5'>");
					sb.append("<b>"+CGHMessages.getMessage(CYTOMessageKeys.CLASSIFICATION_POPUP_HEADER) + "</b>: " + classifictionname);
					sb.append("</div>");
					sb.append(" <table border='1' align='center'>");
					sb.append("<tr><th>Classification Name</th> <th>Count</th>");
					sb.append("</tr>");
					int classificationCount=0;
					if(null==classificationNames)
					{
						classificationNames = new ArrayList<String>();
					}
					for (int counter = 0; counter < classificationNames.size(); counter++)
					{
						// Names with a known annotation id are counted individually; a name with
						// no annotation falls back to the count over all classifications.
						String recordId = classificationNameIdMap.get(classificationNames.get(counter));
						if (null == recordId || recordId.length() == 0)
						{
							Annotation annotation = null;
							try
							{
								if(classifications == null){
									classifications = (Annotations) PersistenceManager.getReference().getValue("Annotation", null, "GET_ALL_CLASSIFICATIONS", null);
									if (classifications != null)
										annotation = classifications.getAnnotation(classificationNames.get(counter));
								}
								else
									annotation = classifications.getAnnotation(classificationNames.get(counter));
							}
							catch (CGHException | IncompleteImportException e1)
							{
								e1.printStackTrace();
							}
							if (null != annotation)
							{
								recordId = annotation.getAnnotationId();
								classificationNameIdMap.put(classificationNames.get(counter), recordId);
							}

						}
						try
						{
							if (null != recordId)
								classificationCount = ((StackedView_IntervalTableModel) tableModel).getMSTClassificationCountCalculator()
										.getClassificationCountForClassification(chr, xOfStart, xOfStop,
												classificationNames.get(counter));
							else
								classificationCount = ((StackedView_IntervalTableModel) tableModel)
										.getMSTClassificationCountCalculator()
										.getClassificationCountForAllClassifications(chr, xOfStart, xOfStop);
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
						}
						if (classificationCount > 0)
						{
							sb.append("<tr align='center'><td>" + classificationNames.get(counter) + "</td><td>"
									+ classificationCount + "</td></tr>");
						}
					}
					sb.append("</table>");
					sb.append("<div style='padding: 5'>");
					sb.append(CGHMessages.getMessage(CYTOMessageKeys.CLASSIFICATION_POPUP_NOTE) + "</div>");

					getGeneNameToolTip(p, sb, table.getColumnName(col), true, e.getYOnScreen());
				}
				else if (table.getColumnName(col).equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.ISCN)))
				{
					getGeneNameToolTip(p, table.getValueAt(table.rowAtPoint(p), table.columnAtPoint(p)),
							table.getColumnName(col), false, e.getYOnScreen());
				}
				rowClicked(row);
			}
		});
		// Keeps isControlOrShiftKeyPressed in step with the modifier keys for rowClicked.
		table.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_SHIFT)
					isControlOrShiftKeyPressed = false;
			}

			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_SHIFT)
					isControlOrShiftKeyPressed = true;
			}
		});

		// Up and down are bound on key release, after the default key-press handling has moved the
		// selection, so rowClicked sees the new selected row and moves the views to it.
		InputMap inputMap = table.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke upKey = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true);
		KeyStroke downKey = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true);
		inputMap.put(upKey, "SelectionAction");
		inputMap.put(downKey, "SelectionAction");

		table.getActionMap().put("SelectionAction", new AbstractAction()
		{
			private static final long serialVersionUID = 9034385790486213284L;

			@Override
			public void actionPerformed(ActionEvent evt)
			{
				int row = table.getSelectedRow();
				rowClicked(row);
			}
		});
		TableColumnModel columnModel = table.getColumnModel();
		// Only margin changes are handled: each one records the preferred width of every column
		// with a String header, provided the table has rows and changeColumnWidth is set. The
		// count column is stored under "Count" so its width survives a header rename.
		columnModel.addColumnModelListener(new TableColumnModelListener()
		{
			@Override
			public void columnSelectionChanged(ListSelectionEvent e)
			{

			}

			@Override
			public void columnRemoved(TableColumnModelEvent e)
			{

			}

			@Override
			public void columnMoved(TableColumnModelEvent e)
			{

			}

			@Override
			public void columnMarginChanged(ChangeEvent e)
			{
				if (table != null && getIntervalCount() > 0 && changeColumnWidth)
				{
					for (int i = 0; i < columnModel.getColumnCount(); i++)
					{
						TableColumn column = columnModel.getColumn(i);
						Object headerValue = column.getHeaderValue();
						String columnName = (headerValue != null && headerValue instanceof String) ? String
								.valueOf(headerValue) : null;
						if (null != columnName)
						{
							columnName = (isClassificationCountColumn(null,headerValue.toString())) ? "Count"
									: columnName;
							tableColumnWidthMap.put(columnName, column.getPreferredWidth());
						}
					}
				}
			}

			@Override
			public void columnAdded(TableColumnModelEvent e)
			{

			}
		});
		
		// Copies the selected rows as tab-separated lines using only the columns listed in the
		// workspace column selection, in view order. Each field is followed by a tab, a cell that
		// throws while read leaves an empty field, and each row ends with a newline; the text goes
		// to the system clipboard.
		Action copyAction = new AbstractAction() {
			
			
			@Override
			public void actionPerformed(ActionEvent e) {
				List selectedColoumns= new ArrayList();
				if(ws.get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_INTERVAL_TABLE)!=null)
				 selectedColoumns =(List) ws.get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_INTERVAL_TABLE);
				List<Integer> columnIndexes= new ArrayList<Integer>();
				TableColumnModel columnModel = table.getColumnModel();
				for (int i = 0; i < columnModel.getColumnCount(); i++)
				{
					if(selectedColoumns.contains(columnModel.getColumn(i).getHeaderValue().toString()))
					columnIndexes.add(i);
				}
				
				StringBuilder sb = new StringBuilder();
		        int[] selectedRows = table.getSelectedRows();
					for(int i = 0; i < selectedRows.length; ++i){
						for(int j = 0; j < columnIndexes.size(); ++j){
							try{
								sb.append(table.getValueAt(selectedRows[i], columnIndexes.get(j)).toString()).append('\t');
							}
							catch(Exception e2){
								sb.append('\t');
							}
						}
						sb.append('\n');
					}
					
				StringSelection stringSelection = new StringSelection (sb.toString());
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			    clipboard.setContents (stringSelection, stringSelection);
			}
		};
        // Replace JTable's default copy action so that only the selected columns are copied
        table.getActionMap().put("copy", copyAction);

	}

	/**
	 * Builds and shows the context menu for a cell, where col is a view column index.
	 * Classifications passed in from a combo, as the [+] label does, are listed at the top. Which
	 * items appear depends on the column header and the genome build, and the gene-name site links
	 * at the end come from addSitesToPopup.
	 */
	protected void addPopupToTableRows(MouseEvent e, final int row, final int col,
			String[] selectedClassificationsFromCombo, Color buttonBGc)
	{
		String columnHeader = (String) table.getTableHeader().getColumnModel().getColumn(col).getHeaderValue();
		JPopupMenu popupMenu = new JPopupMenu();
		JMenu jMenu = new JMenu(CGHMessages.getMessage(CYTOMessageKeys.VIEW_IN_EXTERNAL_DATABASES));
		JMenu sitesMenu = new JMenu("UCSC");
		JMenu dgvMenu = new JMenu("DGV");
		JMenu ensembleMenu = new JMenu("Ensembl");
		JMenu decipherMenu = new JMenu("Decipher");

		if (null != selectedClassificationsFromCombo)
		{
			if (selectedClassificationsFromCombo.length > 0)
			{
				StringBuilder text = new StringBuilder(
						"<html><p style='padding-top:2px; padding-left:5px'><b>Selected Classification: </b><br>");

				for (String classification : selectedClassificationsFromCombo)
					text.append(classification + "<br>");
				text.append("</p></html>");
				JLabel lable = new JLabel(text.toString());
				lable.setVerticalAlignment(SwingConstants.TOP);
				JScrollPane scrollPane = new JScrollPane(lable);
				scrollPane.setPreferredSize(new Dimension(100, 75));
				popupMenu.add(scrollPane);
				popupMenu.addSeparator();
			}
		}

		// Find and size-unit items are offered for every column except Action and Suppress.
		if (!columnHeader.equalsIgnoreCase("Action")&& !columnHeader.equalsIgnoreCase("Suppress"))
		{
			JMenuItem menuItem = new JMenuItem(CGHMessages.getMessage(5136));


			menuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e1)
				{
					if (triageView != null)
					{

						String columnName = (String) table.getTableHeader().getColumnModel()
								.getColumn(table.convertColumnIndexToModel(col)).getHeaderValue();

						// The column names and tab are left in the workspace before
						// FIND_TEXT_IN_TABLE runs; an open edit is stopped first so the search
						// sees the committed value.
						ws.set(CGHWorkspaceKeys.SEARCH_COLUMN, columnName);
						ws.set(CytoWorkspaceKeys.TRIAGE_FIND_COLUMN_NAME, columnHeader);
						ws.set(CytoWorkspaceKeys.SELECTED_TABLE_TAB_IN_MULTI_SAMPLE_TRIAGE_VIEW, "Aberration Intervals");
						if (table.getCellEditor() != null)
							table.getCellEditor().stopCellEditing();
						triageView.callCommand("FIND_TEXT_IN_TABLE");
					}
				}
			});
			popupMenu.add(menuItem);

			// Toggles the size column between kb and bp
			JMenuItem menuItemForSize = new JMenuItem(((((StackedView_IntervalTableModel)tableModel).isSizeInKb())) ? REGION_HEADER_BP: REGION_HEADER_KB);
			// Flips the model between kb and bp and keeps the header, the shared selected-column
			// list, SIZE_COLUMN and the workspace setting in step. The list must hold the current
			// header, since indexOf returning -1 makes list.set throw. Example: in kb mode the kb
			// entry becomes the bp header and the view column at REGION_INDEX is renamed to match.
			menuItemForSize.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (triageView != null)
					{
						String columnName = REGION_HEADER_KB;
						Object value = null;
						List list = (List) ws.get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_INTERVAL_TABLE);
						boolean flag = ((StackedView_IntervalTableModel)tableModel).isSizeInKb();
						if (flag == false)
                        {
                            columnName = REGION_HEADER_KB;
                            list.set(list.indexOf(REGION_HEADER_BP), REGION_HEADER_KB);
                        }
						else {
                            columnName = REGION_HEADER_BP;
                            list.set(list.indexOf(REGION_HEADER_KB), REGION_HEADER_BP);
                        }						
						((StackedView_IntervalTableModel)tableModel).setSizeInKb(!flag);
						table.getColumnModel().getColumn(table.convertColumnIndexToView(REGION_INDEX)).setHeaderValue(columnName);
						SIZE_COLUMN=columnName;
						WorkSpace.getInstance().set(CytoWorkspaceKeys.SIZE_IN_KB_IN_TRIAGE,((StackedView_IntervalTableModel)tableModel).isSizeInKb());
						table.updateUI();
					}
				}
			});
			popupMenu.add(menuItemForSize);
		}

		JMenuItem item = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.BY_GENOMIC_LOCATIONS));
		// Each location item selects the row and moves the views to it, then hands the location to
		// a triage command.
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (triageView != null)
				{
					synchronizeRowInTriage(row);
					table.getSelectionModel().setSelectionInterval(row, row);
					int start = getIntervalStartAt(row);
					int stop = getIntervalStopAt(row);
					String mChr = getIntervalChrmosomeAt(row);
					ws.set(CytoWorkspaceKeys.IS_RUN_FROM_TRIAGE_TABLE, false);
					ws.set(CytoWorkspaceKeys.SEND_TRACK_TO, "UCSC");
					triageView.callCommand("SHOW_TRACK_IN_BROWSER_DIALOG");

				}
			}
		});
		sitesMenu.add(item);
		jMenu.add(sitesMenu);


		JMenuItem dgvItem = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.BY_GENOMIC_LOCATIONS));
		dgvItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (triageView != null)
				{
					synchronizeRowInTriage(row);
					int start = getIntervalStartAt(row);
					int stop = getIntervalStopAt(row);
					String mChr = getIntervalChrmosomeAt(row);

					WorkSpace.getInstance().set(CGHWorkspaceKeys.DGV_TABLE_CHR,mChr);
					WorkSpace.getInstance().set(CGHWorkspaceKeys.DGV_TABLE_START,start);
					WorkSpace.getInstance().set(CGHWorkspaceKeys.DGV_TABLE_STOP,stop);
					triageView.callCommand("SHOW_TRACK_DGV");
					// The location stays in the workspace only for the duration of the command and
					// is cleared afterwards, so later commands do not pick up stale coordinates.
					WorkSpace.getInstance().set(CGHWorkspaceKeys.DGV_TABLE_CHR,null);
					WorkSpace.getInstance().set(CGHWorkspaceKeys.DGV_TABLE_START,null);
					WorkSpace.getInstance().set(CGHWorkspaceKeys.DGV_TABLE_STOP,null);

				}
			}
		});
		dgvMenu.add(dgvItem);
		jMenu.add(dgvMenu);

		JMenuItem ensembleItem = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.BY_GENOMIC_LOCATIONS));
		ensembleItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (triageView != null)
				{
					synchronizeRowInTriage(row);
					int start = getIntervalStartAt(row);
					int stop = getIntervalStopAt(row);
					String mChr = getIntervalChrmosomeAt(row);

					WorkSpace.getInstance().set(CytoWorkspaceKeys.ENSEMBLE_TABLE_CHR,mChr);
					WorkSpace.getInstance().set(CytoWorkspaceKeys.ENSEMBLE_TABLE_START,start);
					WorkSpace.getInstance().set(CytoWorkspaceKeys.ENSEMBLE_TABLE_STOP,stop);
					triageView.callCommand("SHOW_IN_ENSEMBLE");
					WorkSpace.getInstance().set(CytoWorkspaceKeys.ENSEMBLE_TABLE_CHR,null);
					WorkSpace.getInstance().set(CytoWorkspaceKeys.ENSEMBLE_TABLE_START,null);
					WorkSpace.getInstance().set(CytoWorkspaceKeys.ENSEMBLE_TABLE_STOP,null);

				}
			}
		});
		ensembleMenu.add(ensembleItem);
		jMenu.add(ensembleMenu);


		JMenuItem decipherItem = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.BY_GENOMIC_LOCATIONS));
		decipherItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (triageView != null)
				{
					synchronizeRowInTriage(row);
					int start = getIntervalStartAt(row);
					int stop = getIntervalStopAt(row);
					String mChr = getIntervalChrmosomeAt(row);

					WorkSpace.getInstance().set(CytoWorkspaceKeys.DECIPHER_TABLE_CHR,mChr);
					WorkSpace.getInstance().set(CytoWorkspaceKeys.DECIPHER_TABLE_START,start);
					WorkSpace.getInstance().set(CytoWorkspaceKeys.DECIPHER_TABLE_STOP,stop);
					triageView.callCommand("SHOW_IN_DECIPHER");
					WorkSpace.getInstance().set(CytoWorkspaceKeys.DECIPHER_TABLE_CHR,null);
					WorkSpace.getInstance().set(CytoWorkspaceKeys.DECIPHER_TABLE_START,null);
					WorkSpace.getInstance().set(CytoWorkspaceKeys.DECIPHER_TABLE_STOP,null);

				}
			}
		});
		// The Decipher location item is added for hg38 and hg19, or for other builds when
		// SHOW_DECIPHER_LINK_FOR_OTHER_GENOME_BUILD_RECORDS is set.
		String genomeBuild = StackedTriageView.getInstance().getStackedMediator().getBuildName();
		if(genomeBuild!=null && (genomeBuild.equals("hg38") || genomeBuild.equals("hg19")))
		{
			decipherMenu.add(decipherItem);
			jMenu.add(decipherMenu);
		}
		else
		{
			boolean properties =  CGHUtil.getProperty("SHOW_DECIPHER_LINK_FOR_OTHER_GENOME_BUILD_RECORDS",false);
			if(properties)
			{
				decipherMenu.add(decipherItem);
				jMenu.add(decipherMenu);
			}

		}
		popupMenu.add(jMenu);

		if (columnHeader.equals("Classification"))
		{

			JMenuItem search_similar_item = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.SEARCH_SIMILAR_INTERVAL_WITH_CLASSIFICATION));
			search_similar_item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						StackedView_SearchSimilarIntervalDialog searchDialog = new StackedView_SearchSimilarIntervalDialog(
								getIntervalTypeAt(row), getIntervalChrmosomeAt(row), getIntervalStartAt(row),
								getIntervalStopAt(row));
						searchDialog.display();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
			popupMenu.addSeparator();
			popupMenu.add(search_similar_item);
			popupMenu.addSeparator();

			JMenuItem add_classification_item = new JMenuItem(CGHMessages.getMessage(80501));
			add_classification_item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Changing classifications needs the selected record to be checked out; a
					// signed-out record gets the unlock error, any other state message 80511.
					if (mediator.getSelectedRecord().isCheckOut())
					{
						intervalClassifications.createAddRemoveAnnotationDialog(true, row, ADD_ANNOTATION_TO_UNANNOTATED_INTERVALS);
                        // The table is refreshed after the dialog only when the workspace holds at
                        // least one annotation name.
                        String[] annotationNames = ws.getAnnotations().getAllAnnotationNames();
                        if (annotationNames != null && annotationNames.length > 0)
                            refreshTable();
                    }
					else if(mediator.getSelectedRecord().isSignOut())
                    {
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_UNLOCK_ERROR_MSG), CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                                JOptionPane.ERROR_MESSAGE);
                    }
                    else
					{
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
								.getMessage(80511), CGHMessages.getMessage(CYTOMessageKeys.ERROR),
								JOptionPane.ERROR_MESSAGE);
					}

				}
			});
			popupMenu.add(add_classification_item);

			JMenuItem show_remove_classification = new JMenuItem(CGHMessages.getMessage(80503));
			show_remove_classification.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e1)
				{
					if (mediator.getSelectedRecord().isCheckOut())
					{
						// Same checks and refresh as the add item, with the dialog opened in
						// remove mode for all intervals.
						intervalClassifications.createAddRemoveAnnotationDialog(false, row, REMOVE_ANNOTATION_TO_ALL_INTERVALS);
                        String[] annotationNames = ws.getAnnotations().getAllAnnotationNames();
                        if (annotationNames != null && annotationNames.length > 0)
                            refreshTable();
                    }
                    else if(mediator.getSelectedRecord().isSignOut())
                    {
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_UNLOCK_ERROR_MSG), CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                                JOptionPane.ERROR_MESSAGE);
                    }
                    else
					{
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
								.getMessage(80511), CGHMessages.getMessage(CYTOMessageKeys.ERROR),
								JOptionPane.ERROR_MESSAGE);
					}

				}
			});
			popupMenu.add(show_remove_classification);
		}

		if (columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.CHROMOSOME)))
		{
			// Disable SureFish on Click
			Object disabeSureFish=ws.get(CytoWorkspaceKeys.DISABLE_SUREFISH_ON_CLICK);
			Boolean disableSureFish= (disabeSureFish==null)?false:(boolean)disabeSureFish;
			// Shows the current workspace flag; toggling writes the new value that the
			// chromosome-cell click reads.
			JCheckBoxMenuItem disableSureFishOnClick = new JCheckBoxMenuItem(CGHMessages.getMessage(CYTOMessageKeys.DISABLE_SUREFISH_ON_CLICK), disableSureFish);
			disableSureFishOnClick.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e1)
				{
					Boolean disableSureFish=((JCheckBoxMenuItem)e1.getSource()).isSelected();
					ws.set(CytoWorkspaceKeys.DISABLE_SUREFISH_ON_CLICK, disableSureFish);
				}
			});

			popupMenu.add(disableSureFishOnClick);

		}

		// Every column except Classification gets the reflective similar-interval search;
		// Classification has its own search item above.
		if(!columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.CLASSIFICATION)))
		{
			JMenuItem similarInterval = new JMenuItem(CGHMessages.getMessage(80552));
			similarInterval.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
				    searchSimilarInterval(row);
				}
			});
			popupMenu.add(similarInterval);
		}

		// Passes the view index of the gene-name column, so the site links use the row's gene
		// list.
		addSitesToPopup(jMenu, row, table.getColumnModel().getColumnIndex(CGHMessages.getMessage(CYTOMessageKeys.GENE_NAME)), sitesMenu,dgvMenu,ensembleMenu,decipherMenu);

		popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
	}

	// Add links to site menu
	private void addSitesToPopup(JMenu jMenu, final int row, int regionColumnIndex, JMenu ucscSiteMenu, JMenu dgvMenu, JMenu ensemblMenu,JMenu decipherMenu)
	{
		// Appends gene-name links for the row. Each global link is a Vector of site name and
		// address. UCSC, DGV, Ensembl and Decipher get a by-gene-names item in their own submenu;
		// other sites become items in jMenu, followed by user customized links and the customize
		// item. Every link opens GeneViewDialogForTriage with the address and the gene symbols.
		JMenuItem menuItem;
		jMenu.addSeparator();
		final String symbol = (String) table.getValueAt(row, regionColumnIndex);
		List globalLinks = CGHUtil.getGlobalLinks();
		for (int i = 0; i < globalLinks.size(); i++)
		{
			Vector link = (Vector) globalLinks.get(i);
			String siteName = link.get(0).toString();
			// Keeps every site except OMIM, and keeps OMIM only when the comma-separated symbols
			// have an OMIM relation.
			if (!("OMIM".equals(siteName) && !(OmimUtil.isOmimRelatedToAnyOfGenes(symbol, ","))))
			{
				if ("UCSC".equals(siteName) || "DGV".equals(siteName) || "Ensembl".equals(siteName) || "Decipher".equals(siteName))
				{


					menuItem = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.BY_GENE_NAMES));
					// The address travels in the action command and the site name is read back
					// from the item text, so for the four standard sites the dialog receives the
					// by-gene-names label as its site name.
					menuItem.setActionCommand(link.get(1).toString());
					menuItem.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							synchronizeRowInTriage(row);
							String address = e.getActionCommand();
							String siteName = ((JMenuItem) e.getSource()).getText();

							try
							{
								GeneViewDialogForTriage geneview = new GeneViewDialogForTriage(address, symbol, false,
										siteName);
								geneview.display();
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
						}
					});
				    if ("UCSC".equals(siteName))
					{
						ucscSiteMenu.add(menuItem);
					}
					else if ("DGV".equals(siteName))
					{
						dgvMenu.add(menuItem);
					}
					else if ("Ensembl".equals(siteName))
					{
						ensemblMenu.add(menuItem);
					}
					else if ("Decipher".equals(siteName))
					{
						// The gene-name Decipher item needs hg38, while the location item also
						// accepts hg19; other builds need the same property.
						String genomeBuild = StackedTriageView.getInstance().getStackedMediator().getBuildName();

						if(genomeBuild!=null && "hg38".equals(genomeBuild))
					    {
							decipherMenu.add(menuItem);
					    }
						else
						{
							boolean properties =  CGHUtil.getProperty("SHOW_DECIPHER_LINK_FOR_OTHER_GENOME_BUILD_RECORDS",false);

							if(properties)
							{
								decipherMenu.add(menuItem);
							}
						}

					}
				}
				else{
					menuItem = new JMenuItem(siteName);
					menuItem.setActionCommand(link.get(1).toString());
					menuItem.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							synchronizeRowInTriage(row);
							String address = e.getActionCommand();
							String siteName = ((JMenuItem) e.getSource()).getText();

							try
							{
								GeneViewDialogForTriage geneview = new GeneViewDialogForTriage(address, symbol, false,
										siteName);
								geneview.display();
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
						}
					});
					jMenu.add(menuItem);
				}

			}
		}

		jMenu.addSeparator();

		// User defined links keyed by site name, with the address as value.
		Hashtable cusomizedlinks = SearchLinkCustomizeDlg.getCusomizedlinks();
		if ((cusomizedlinks != null) && (cusomizedlinks.size() > 0))
		{
			Object sitesArray[] = (cusomizedlinks.keySet()).toArray();
			for (int i = 0; i < sitesArray.length; i++)
			{
				menuItem = new JMenuItem(sitesArray[i].toString());
				menuItem.setActionCommand(cusomizedlinks.get(sitesArray[i]).toString());
				menuItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						synchronizeRowInTriage(row);
						String address = e.getActionCommand();
						String siteName = ((JMenuItem) e.getSource()).getText();

						try
						{
							GeneViewDialogForTriage geneview = new GeneViewDialogForTriage(address, symbol, false,
									siteName);
							geneview.display();
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
				});
				jMenu.add(menuItem);
			}
			jMenu.addSeparator();
		}

		// Opens the dialog that edits those custom links; a failure is logged as fatal.
		menuItem = new JMenuItem(CGHMessages.getMessage(6080));
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				SearchLinkCustomizeDlg searchLinkCustomizeDlg;
				try
				{

					searchLinkCustomizeDlg = new SearchLinkCustomizeDlg();
					searchLinkCustomizeDlg.setUIManager(CGHUIManager.uiMgr);
					searchLinkCustomizeDlg.display();
				}
				catch (Exception e1)
				{
					objLogger.fatal(new CGHException(-1, e1));
				}

			}
		});
		jMenu.add(menuItem);
	}

	/**
	 * Selects only this row and moves the views to it before a menu action runs.
	 */
	private void synchronizeRowInTriage(int row)
	{
		table.getSelectionModel().setSelectionInterval(row, row);
		rowClicked(row);
	}

	/**
	 * Builds a read-only HTML pane of the formatted value inside a 320x170 scroll pane. The panel
	 * is kept in a field so the balloon can register it as an excluded component in
	 * customizePopup.
	 */
	private JPanel getGeneNameToolTipPanel(String genes, boolean colorHex)
	{
		geneNameToolTipPanel = new JPanel();
		geneNameToolTipPanel.setLayout(new GridBagLayout());
		JEditorPane editorPane = new JEditorPane();
		editorPane.setContentType("text/html");
		editorPane.setEditable(false);
		String text = getGeneName(genes, colorHex);
		editorPane.setText(text);

		JScrollPane scrollPane = new JScrollPane(editorPane);
		AgilentLafControl.get().setStyle(scrollPane, ":bizlaf:NoBorders");
		scrollPane.setPreferredSize(new Dimension(320, 170));
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		geneNameToolTipPanel.add(scrollPane);
		return geneNameToolTipPanel;
	}

	/**
	 * True only when the same row was accepted less than 3000 ms ago; otherwise records this row
	 * and time and returns false. Example: row 4 at t=0 returns false, again at t=2000 returns
	 * true without updating the time, again at t=3500 returns false and restarts the window.
	 */
	private boolean isSameRowWithinShortSpan(int row)
	{
		if (sureFishLastRow == row && (System.currentTimeMillis() - lastTimeForSureFISHVisit < 3000))
		{
			return true;
		}
		else
		{
			sureFishLastRow = row;
			lastTimeForSureFISHVisit = System.currentTimeMillis();
			return false;
		}
	}

	/**
	 * Looks the row's location up in fishMap and queries OFishUtil only on a miss, caching the
	 * answer. Any exception returns false and caches nothing, so the lookup is tried again on the
	 * next call.
	 */
	private boolean isEFishPresent(int row)
	{
		try
		{
			String chr = getIntervalChrmosomeAt(row);
			Integer start = getIntervalStartAt(row);
			Integer stop = getIntervalStopAt(row);
			String location = chr + "_" + start + "_" + stop;
			if (fishMap.get(location) == null)
			{
				ArrayList oFish = OFishUtil.getOFishStringsForStartStop(chr, start, stop, true);
				boolean isEFishPresent=(oFish==null||oFish.isEmpty())?false:true;
				fishMap.put(location, isEFishPresent);
				return isEFishPresent;
			}
			else
			{
				return (boolean) fishMap.get(location);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Passes the chromosome without its first three characters, for example "chr7" becomes "7",
	 * plus start and stop through the workspace, and clears those keys after the command.
	 */
	private void goToSureFISHsite(int row)
	{

		if (triageView != null)
		{


				String chr = getIntervalChrmosomeAt(row);
				Integer start = getIntervalStartAt(row);
				Integer stop = getIntervalStopAt(row);
				WorkSpace.getInstance().set(CytoWorkspaceKeys.EFISH_TABLE_CHR, chr.substring(3));
				WorkSpace.getInstance().set(CytoWorkspaceKeys.EFISH_TABLE_CHR_START, start);
				WorkSpace.getInstance().set(CytoWorkspaceKeys.EFISH_TABLE_CHR_STOP, stop);
				triageView.callCommand("SHOW_EFISH_TRACK");
				WorkSpace.getInstance().set(CytoWorkspaceKeys.EFISH_TABLE_CHR, null);
				WorkSpace.getInstance().set(CytoWorkspaceKeys.EFISH_TABLE_CHR_START, null);
				WorkSpace.getInstance().set(CytoWorkspaceKeys.EFISH_TABLE_CHR_STOP, null);
		}
	}

	/**
	 * Replaces any open balloon with a new one at point p on the table. Null or empty values show
	 * nothing, and gene lists with fewer than four comma-separated entries show nothing. The
	 * balloon opens above the point when yOnScreen exceeds 360 and below it otherwise.
	 */
	private void getGeneNameToolTip(Point p, Object value, String colHeader, boolean colorHex, int yOnScreen)
	{
		if (geneNameToolTip != null)
		{
			geneNameToolTip.hide();
		}
		if (value == null || value.toString().length() == 0)
			return;

		if (colHeader.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.GENE_NAME)))
		{
			String[] genes = value.toString().split(",");
			if (genes != null && genes.length < 4)
				return;
		}

		geneNameToolTip = new BalloonTip(getGeneNameToolTipPanel(value.toString(), colorHex))
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void customizePopup(JidePopup popup)
			{
				super.customizePopup(popup);
				// Clicks inside the panel do not close the popup.
				popup.addExcludedComponent(geneNameToolTipPanel);
			}
		};

		ShadowSettings shadowSettings = geneNameToolTip.getShadowSettings();
		shadowSettings.setColor(Color.BLACK);
		shadowSettings.setOpacity(0.25f);
		RoundedRectangularBalloonShape balloonShape = new RoundedRectangularBalloonShape();
		DropShadow shadow = new LeftBottomDrop();
		balloonShape.setArrowLeftRatio(0.42);
		balloonShape.setArrowRightRatio(0.48);
		balloonShape.setBalloonSizeRatio(0.75);
		balloonShape.setCornerSize(7);
		if (yOnScreen > 360)
		{
			balloonShape.setPosition(SwingConstants.TOP);
			balloonShape.setVertexPosition(0.95);
		}
		else
		{
			balloonShape.setPosition(SwingConstants.BOTTOM);
			balloonShape.setVertexPosition(0.2);
		}

		geneNameToolTip.setBalloonShape(balloonShape);
		shadow.setXOffset(40);
		shadow.setYOffset(40);
		shadow.setScale(0.1);

		geneNameToolTip.show(table, p.x, p.y);
	}

	/**
	 * Formats a comma-separated gene list as HTML. With colorHex, OMIM-coloured genes come first
	 * inside font tags and the other genes follow. A <BR> is placed after every 5 genes. The final
	 * substring removes the last ",&nbsp;" (7 chars).
	 */
	private String getGeneName(String geneStr, boolean colorHex)
	{
		// Example: "A,B" with A coloured gives A in its font tag, then B, joined by ",&nbsp;". A
		// gene with no OMIM colour but with FISH probe details is taken out of the plain list and
		// not added to the coloured one, so it does not appear in the output.
		if (colorHex)
		{
			String tempGeneName = geneStr.toString();
			StringTokenizer tokens = new StringTokenizer(tempGeneName, ",");
			StringBuilder sb = new StringBuilder();
			String token = null;
			Object omimColor = null;
			while (tokens.hasMoreTokens())
			{
				token = tokens.nextToken();
				if (token != null && token.length() > 0)
				{
					if ((omimColor = OmimUtil.getGeneNameColor(token)) != null)
					{
						// The coloured gene is cut from the plain list with its following comma,
						// or alone when it is the last entry; replaceFirst treats the token as a
						// regular expression.
						if (tempGeneName.endsWith(token))
							tempGeneName = tempGeneName.replaceFirst(token, "");
						else
							tempGeneName = tempGeneName.replaceFirst(token + ",", "");
						sb.append("<font color=" + omimColor + ">" + token + "</font>" + ",");
					}
					else if (OFishUtil.getOFishDetailsForSymbol(token) != null)
					{
						if (tempGeneName.endsWith(token))
							tempGeneName = tempGeneName.replaceFirst(token, "");
						else
							tempGeneName = tempGeneName.replaceFirst(token + ",", "");
					}
				}
			}

			// Drops a trailing comma: from the coloured list when nothing is left in the plain
			// list, otherwise from the plain list.
			if (tempGeneName.length() == 0)
			{
				if (sb.length() > 0)
					sb.deleteCharAt(sb.length() - 1);
			}
			else
			{
				if (tempGeneName.endsWith(","))
				{
					tempGeneName = tempGeneName.substring(0, tempGeneName.length() - 1);
				}
			}

			String omimGeneStr = sb.toString();
			String[] omimGenes = omimGeneStr.split(",");
			int gene_count = 0;
			StringBuilder geneNameBuilder = new StringBuilder();
			if (omimGeneStr.length() > 0)
			{
				for (String str : omimGenes)
				{
					geneNameBuilder.append(str + "," + "&nbsp;");
					// A coloured entry counts toward the five-per-line break when it contains the
					// closing font tag or none of the listed digit strings.
					if ((str.contains("</font>"))
							|| ((!(str.contains("204") || str.contains("0") || str.contains("255") || str
									.contains("102")))))
					{
						gene_count++;
						if (gene_count == 5)
						{
							geneNameBuilder.append("<BR>");
							gene_count = 0;
						}
					}
				}
			}

			// Plain genes continue the same count, so one line can mix coloured and plain names.
			geneStr = tempGeneName;

			String geneStrs[] = tempGeneName.split(",");
			if (geneStr.length() > 0)
			{
				for (String str : geneStrs)
				{
					geneNameBuilder.append(str + "," + "&nbsp;");
					gene_count++;
					if (gene_count == 5)
					{
						geneNameBuilder.append("<BR>");
						gene_count = 0;
					}
				}
			}

			// A final <BR> is removed before the trailing separator. Example: five plain genes A
			// to E end as "E,&nbsp;<BR>", lose the <BR>, then lose ",&nbsp;", leaving
			// "A,&nbsp;B,&nbsp;C,&nbsp;D,&nbsp;E".
			if (geneNameBuilder.length() > 5)
			{
				if (geneNameBuilder.toString().endsWith("<BR>"))
				{
					geneNameBuilder.delete(geneNameBuilder.length() - 4, geneNameBuilder.length());
				}
			}
			if (geneNameBuilder.length() > 0)
			{
				int len = geneNameBuilder.toString().length();
				return "<html>" + geneNameBuilder.substring(0, len - 7) + "</html>";
			}
			else
			{
				return "<html>" + geneNameBuilder.toString() + "</html>";
			}
		}
		else
		{
			// Without colouring the text is only wrapped in html tags.
			return "<html>" + geneStr + "</html>";
		}
	}

	/**
	 * Rows in the table's current model.
	 */
	public int getIntervalCount()
	{
		return table.getModel().getRowCount();
	}

	public boolean isChangeColumnWidth()
	{
		return changeColumnWidth;
	}

	public void setChangeColumnWidth(boolean changeColumnWidth)
	{
		this.changeColumnWidth = changeColumnWidth;
	}

	/**
	 * Decides whether a header belongs to the classification count column. With a selected-column
	 * list it is true only when the header equals the show-in-triage classification and the list
	 * contains "Count"; without a list it is true for that classification or for "Count" itself,
	 * ignoring case. Example: configured "X", header "x" and no list give true; a list lacking
	 * "Count" gives false.
	 */
	private boolean isClassificationCountColumn(List selectedColumns, String columnName)
	{
		boolean showCompulsoryClassificationColumn = false;
		String currentClass = ((StackedView_IntervalTableModel) tableModel).getClassiFicationTobeDisplayed();
		showCompulsoryClassificationColumn = (currentClass != null && !currentClass.trim().isEmpty()
				&& currentClass.equalsIgnoreCase(columnName)) ? true : false;
		if (selectedColumns != null)
		{
			return (showCompulsoryClassificationColumn) ? selectedColumns.contains(COUNT_COLUMN) : false;
		}
		return (showCompulsoryClassificationColumn || columnName.equalsIgnoreCase(COUNT_COLUMN)) ? true : false;
	}

	/**
	 * Enables or disables the action buttons.
	 *
	 * @param isEnabled
	 */
	public void setActionButtonsEnabled(boolean isEnabled)
	{
		this.actionButtonsEnabled = isEnabled;

	}

	/**
	 * Enables or disables the suppress check boxes.
	 *
	 * @param isEnabled
	 */
	public void setSuppressedCheckBoxEnabled(boolean isEnabled)
	{
		this.suppressedCheckBoxEnabled = isEnabled;

	}

	/**
	 * @return the check-in/check-out status
	 */
	public String getChekinCheckoutStatus()
	{
		return this.checkinCheckoutChoice;

	}

	/**
	 * @param isEnabled the check-in/check-out status
	 */
	public void setChekinCheckoutStatus(String isEnabled)
	{
		this.checkinCheckoutChoice = isEnabled;

	}

	/**
	 * Check for disabling the action buttons
	 *
	 * @return
	 */
	public boolean isActionButtonsEnabled()
	{
		return actionButtonsEnabled;
	}

	/**
	 * Enables or disables editing in the classification combo box.
	 *
	 * @param flag
	 */
	public void setClassificationBoxEnabled(boolean flag)
	{
		this.classificationBoxEnabled = flag;
	}

	/**
	 * Zero-width columns stay in the column model, so lookups by header such as
	 * getColumnIndex("IntervalId") keep working while the column is invisible.
	 */
	private void hideColumn(TableColumn column)
	{
		column.setMinWidth(0);
		column.setMaxWidth(0);
		column.setPreferredWidth(0);

	}

	private void setShowHideColumns()
	{
		// Check for showing state column in Triage
		Object stateColumn = WorkSpace.getInstance().get(CytoWorkspaceKeys.SHOW_STATE_COLUMN);
		if (stateColumn != null)
			shouldShowStateColumn = (boolean) stateColumn;
		else
			shouldShowStateColumn = false;

		// Check for showing classification column in Triage
		Object classificationColumn = WorkSpace.getInstance().get(CytoWorkspaceKeys.SHOW_CLASSIFICATION_COLUMN);
		if (classificationColumn != null)
			shouldShowClassificationCountColumn = (boolean) classificationColumn;
		else
			shouldShowClassificationCountColumn = false;
	}

	/**
	 * Casts each element to String; a non-String element throws ClassCastException.
	 */
	public static String[] getClassificationArray(Object[] arr)
	{
		String[] classification = new String[arr.length];

		int i = 0;
		for (Object value : arr)
		{
			classification[i] = (String) value;
			i++;

		}
		return classification;
	}

	/**
	 * True when any record has unsaved changes.
	 */
	public boolean isAnyMultiSampleTriageRecordUpdate()
	{
		for (Map.Entry<String, Boolean> entry : recordUpdatedMap.entrySet())
		{
			if (entry.getValue())
				return true;
		}
		return false;
	}

	/**
	 * Unknown ids count as not updated.
	 */
	public boolean isMultiSampleTriageRecordUpdate(String uuid)
	{
		Boolean flag = recordUpdatedMap.get(uuid);
		if (flag == null)
			flag = false;
		return flag;
	}

	public void setMultiSampleTriageRecordUpdate(String uuid, boolean flag)
	{
		recordUpdatedMap.put(uuid, flag);
	}

	public void removeUpdatedRecord(String uuid)
	{
		recordUpdatedMap.remove(uuid);
	}

	/**
	 * Resolves each changed record id through the mediator.
	 */
	public List<com.telvizo.cgh.dal.entity.Record> getUpdatedRecords()
	{
		List<com.telvizo.cgh.dal.entity.Record> recordsToChekin = new ArrayList<com.telvizo.cgh.dal.entity.Record>();
		for (Map.Entry<String, Boolean> entry : recordUpdatedMap.entrySet())
		{
			if (entry.getValue())
				recordsToChekin.add(mediator.getRecordById(entry.getKey()));
		}
		return recordsToChekin;
	}

	/**
	 * Joins the classification names with ';', ending with a trailing ';'.
	 *
	 * @param arr classification names
	 * @return
	 */
	public static String getClassificationString(Object[] arr)
	{
		// Example: ["A", "B"] gives "A;B;" and an empty array gives "".
		String classification[] = getClassificationArray(arr);
		StringBuilder classificationString = new StringBuilder("");
		for (int i = 0; i < classification.length; i++)
		{
			if (i + 1 < classification.length)
				classificationString.append(classification[i] + ";");
			else
				classificationString.append(classification[i]);

		}
		if (classificationString.length() > 0)
			classificationString.append(";");
		return classificationString.toString();
	}

	/**
	 * @param intervalId
	 * @return the interval class of the interval, or an empty string
	 */
	public String getIntervalClassByInterval(String intervalId)
	{
		// Linear scan comparing ids ignoring case; getIntervalIDAt reads by view column, the class
		// value by model column.
		int rowCount = table.getModel().getRowCount();
		for (int i = 0; i < rowCount; i++)
		{
			if (getIntervalIDAt(i).equalsIgnoreCase(intervalId))
			{
				return (String) table.getModel().getValueAt(i, INTERVAL_CLASS_INDEX);
			}
		}
		return "";
	}

	/**
	 * Note changes mark the record as changed, so getUpdatedRecords includes it.
	 */
	public void addNote(String recordId, String intervalId,Note note)
	{
		intervalNotesModel.addNote(recordId, intervalId,note);
		setMultiSampleTriageRecordUpdate(recordId, true);
	}

	public void deleteNote(String recordId, String intervalId,Note note)
    {
        intervalNotesModel.deleteNote(recordId, intervalId,note);
        setMultiSampleTriageRecordUpdate(recordId, true);
    }

    public boolean isNotePresentInInterval(String recordId, String intervalId,String noteKey)
    {
        return intervalNotesModel.isNotePresentInInterval(recordId,intervalId,noteKey);
    }


    public List<Note> getNoteForInterval(String recordId, String intervalId)
	{
		return intervalNotesModel.getNoteForInterval(recordId, intervalId);
	}

	/**
	 * Writes the buffered notes of one record through the notes model.
	 */
	public void addIntervalNotesToDB(String recordId)
	{
		intervalNotesModel.addIntervalNotesToDB(recordId);
	}

	/**
	 * Removes the interval's notes, all of its classifications through the "All" id, and its
	 * edited mark.
	 */
	public void deleteInterval(String recordId, String intervalId)
	{
		intervalNotesModel.deleteInterval(recordId, intervalId);
		deleteIntervalClassificationClassificationCount(recordId, intervalId);
		removeEditedInterval(intervalId);
	}

	public List<Note> getAllNotes(Boolean showInReport)
	{
		return intervalNotesModel.getAllNotes(showInReport);
	}

	public LinkedHashMap<String, List<Note>> getAllNotes(String recordId)
	{
		return intervalNotesModel.getAllNotes(recordId);
	}

	public void setIntervalNoteShowInReport(String recordId, String intervalId,String uuid, boolean show)
	{
		intervalNotesModel.setIntervalNoteShowInReport(recordId, intervalId, uuid, show);
	}

	/**
	 * Seeds the notes model from every record's cached interval list in IntervalDataUtil.
	 */
	public void initNotes()
	{
		Map<String, List<MSTInterval>> recordNoteMap = IntervalDataUtil.getAllRecordsIntervals();
		for (Map.Entry<String, List<MSTInterval>> entry : recordNoteMap.entrySet())
		{
			intervalNotesModel.initNotes(entry.getValue());
		}
	}

	public void addRecordNotes(String recordId)
	{
		intervalNotesModel.addRecordNotes(recordId);
	}

	public void removeRecordNotes(String recordId)
	{
		intervalNotesModel.removeRecordNotes(recordId);
	}

	public void initNotesForRecords(Map<String, List<MSTInterval>> recordNoteMap)
	{
		for (Map.Entry<String, List<MSTInterval>> entry : recordNoteMap.entrySet())
		{
			intervalNotesModel.initNotes(entry.getValue());
		}
	}

	/**
	 * List.remove drops one occurrence, so an interval added twice stays edited after one removal.
	 */
	public void removeEditedInterval(String intervalId)
	{
		if (editedIntervals != null)
			editedIntervals.remove(intervalId);
	}

	public void initClassificationsForRecords(Map<String, List<MSTInterval>> recordNoteMap)
	{
		for (Map.Entry<String, List<MSTInterval>> entry : recordNoteMap.entrySet())
		{
			intervalClassifications.init(entry.getValue());
		}
	}

	/**
	 * Duplicates are kept; the list is created on first use.
	 */
	public void addEditedInterval(String intervalId)
	{
		if (null == editedIntervals)
			editedIntervals = new ArrayList<String>();
		editedIntervals.add(intervalId);
	}

	public boolean isEditedInterval(String intervalId)
	{
		if (null == editedIntervals)
		{
			return false;
		}
		else
			return editedIntervals.contains(intervalId);
	}

	/**
	 * Clears and drops the list; isEditedInterval then returns false for any id.
	 */
	public void resetEditedInterval()
	{
		if (null != editedIntervals)
			editedIntervals.clear();
		editedIntervals = null;
	}

	public void deleteIntervalClassificationClassificationCount(String recordId, String intervalId)
	{
		intervalClassifications.deleteClassification(recordId, "All", intervalId);
	}

	public boolean shouldShowClassificationColumnInIntervalTable()
	{
		return shouldShowClassificationCountColumn;
	}

	public void setShowClassificationColumnInIntervalTable(boolean state)
	{
		shouldShowClassificationCountColumn = state;
	}

	public boolean shouldShowStateColumnInIntervalTable()
	{
		return shouldShowStateColumn;
	}

	public void setShowStateColumnInIntervalTable(boolean state)
	{
		shouldShowStateColumn = state;
	}

	/**
	 * Installs renderers, editors and default widths on the current columns, and does nothing when
	 * the model has no rows. Columns missing from the workspace column selection, plus the
	 * interval-class, Score and IntervalId columns, are hidden by zero widths; each sized visible
	 * column gets a share of the triage frame width. refreshTable calls it after every model swap
	 * because the swap builds new columns.
	 */
	public void setColumnrenderer()
	{
		if (table != null && getTableModel().getRowCount() > 0)
		{
			TableColumnModel tableColumnModel = table.getColumnModel();
			Map<String, Double> columnWidth = new HashMap<String, Double>();
			if (tableColumnModel != null)
			{
				List selectedColoumns =null;
				if(ws.get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_INTERVAL_TABLE)!=null)
					 selectedColoumns =(List) ws.get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_INTERVAL_TABLE);
				// Without a saved selection a default list is built and stored in the workspace;
				// that same list object is later changed in place by the size toggle and by the
				// mean-header swap below.
				if (selectedColoumns == null)
				{
					selectedColoumns= new ArrayList();
					selectedColoumns.add(CGHMessages.getMessage(CYTOMessageKeys.CHROMOSOME));
					selectedColoumns.add(CGHMessages.getMessage(CYTOMessageKeys.START));
					selectedColoumns.add(CGHMessages.getMessage(CYTOMessageKeys.STOP));
					selectedColoumns.add(CGHMessages.getMessage(CYTOMessageKeys.CYTOBAND_COLUMN_HEADER));
					selectedColoumns.add(CGHMessages.getMessage(CYTOMessageKeys.GENE_NAME));
					selectedColoumns.add(REGION_HEADER_KB);
					selectedColoumns.add(CGHMessages.getMessage(CYTOMessageKeys.NUM_OF_PROBES));
					selectedColoumns.add(CGHMessages.getMessage(80481));
					selectedColoumns.add(CGHMessages.getMessage(CYTOMessageKeys.MEAN_LOG_RATIO_LOH_SCORE));
					selectedColoumns.add(CGHMessages.getMessage(CYTOMessageKeys.STATE));
					selectedColoumns.add(CGHMessages.getMessage(CYTOMessageKeys.ISCN));
					selectedColoumns.add(CGHMessages.getMessage(CYTOMessageKeys.SUPPRESS));
					selectedColoumns.add(CGHMessages.getMessage(CYTOMessageKeys.CLASSIFICATION));
					selectedColoumns.add(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_COUNT_HEADER));
					selectedColoumns.add(CGHMessages.getMessage(80474));
					ws.set(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_INTERVAL_TABLE, selectedColoumns);
				}
				int tableWidgetWidth = 0;
				try
				{
					// Fetched once; later calls reuse the value, with null or blank turned into an
					// empty string.
					if(showInTriageClassification == null){
					showInTriageClassification = (String) PersistenceManager.getReference().getValue("Annotation",
							null, "SHOW_IN_TRIAGE_CLASSIFICATION", null);
					}
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
				showInTriageClassification = (showInTriageClassification == null || showInTriageClassification.trim()
						.isEmpty()) ? "" : showInTriageClassification;
				// Each matched header stores its fraction of the frame width in columnWidth; the
				// pass after this loop turns fractions into pixels.
				for (int i = 0; i < tableColumnModel.getColumnCount(); i++)
				{
					TableColumn tableColumn = tableColumnModel.getColumn(i);
					Object columnHeader = tableColumn.getHeaderValue();
					if (columnHeader.equals(INTERVAL_CLASS_DB_COLUMN)) // Hide the interval class db column
					{
						hideColumn(tableColumn);
					}
					else if (columnHeader.equals("pval"))
					{
						tableColumn.setCellRenderer(new MSTIntervalTableCellRenderer());
						// pval stays hidden unless it is selected by name.
						if(!selectedColoumns.contains(columnHeader))
						{
							hideColumn(tableColumn);
						}
						columnWidth.put(String.valueOf(columnHeader), 0.05);
					}
					else if (columnHeader.equals("Score")) // Hide the score column
					{
						tableColumn.setCellRenderer(new MSTIntervalTableCellRenderer());
						hideColumn(tableColumn);
					}
					else if (columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.SUPPRESS)))
					{
						// Suppress gets the checkbox renderer and an editor that persists changes.
						tableColumn.setCellRenderer(new MSTSupressCellRenderer());
						tableColumn.setCellEditor(new MSTSupressCellEditor(new JCheckBox()));
						columnWidth.put(String.valueOf(columnHeader), 0.025);
					}
					else if (columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.CHROMOSOME)))
					{
						tableColumn.setCellRenderer(new MSTChrNameCellRenderer());
						columnWidth.put(String.valueOf(columnHeader), 0.072);
					}
					else if (columnHeader.equals(CGHMessages.getMessage(80481)))
					{
						tableColumn.setCellRenderer(new MSTTypeRenderer());

						columnWidth.put(String.valueOf(columnHeader), 0.042);
					}
					else if (columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.STATE)))
					{
						// State, copy number and deletion LOH columns are hidden unless selected;
						// State gets its renderer only when shown.
						if(!selectedColoumns.contains(columnHeader))
						{
							hideColumn(tableColumn);
						}
						else{
							tableColumn.setCellRenderer(new MSTIntervalTableCellRenderer());
						}
						columnWidth.put(String.valueOf(columnHeader), 0.06);
					}
					else if (columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.START)))
					{
						tableColumn.setCellRenderer(new MSTIntervalTableCellRenderer());

						columnWidth.put(String.valueOf(columnHeader), 0.06);
					}
					else if (columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.STOP)))
					{
						tableColumn.setCellRenderer(new MSTIntervalTableCellRenderer());
						columnWidth.put(String.valueOf(columnHeader), 0.06);
					}
					else if (columnHeader.equals(REGION_HEADER_KB) || columnHeader.equals(REGION_HEADER_BP))
					{
						tableColumn.setCellRenderer(new MSTIntervalTableCellRenderer());
						columnWidth.put(String.valueOf(columnHeader), 0.05);
					}

					else if (columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.NUM_OF_PROBES)))
					{
						tableColumn.setCellRenderer(new MSTIntervalTableCellRenderer());
						columnWidth.put(String.valueOf(columnHeader), 0.025);
					}
					else if (columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.MEAN_LOG_RATIO_LOH_SCORE))
							|| columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MEAN_LOG_RATIO))
							|| columnHeader.equals(MEAN_HEADER_WITH_ZSCORE))
					{
						int maxwidth = 0;
						// The mean column's header depends on the data, so whichever mean header
						// variant is in the selection is replaced by this column's actual header,
						// keeping later contains checks true; for SNP records the log-ratio entry
						// is swapped first.
						if (mediator.getSelectedRecord().isSNPResultAvailable()
								&& selectedColoumns.contains(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MEAN_LOG_RATIO)))
						{
							selectedColoumns.remove(selectedColoumns.indexOf(CGHMessages
									.getMessage(CYTOMessageKeys.TRIAGE_MEAN_LOG_RATIO)));
							selectedColoumns.add((String) columnHeader);
						}
						else if (selectedColoumns.contains(CGHMessages.getMessage(CYTOMessageKeys.MEAN_LOG_RATIO_LOH_SCORE)))
						{
							selectedColoumns.remove(selectedColoumns.indexOf(CGHMessages.getMessage(CYTOMessageKeys.MEAN_LOG_RATIO_LOH_SCORE)));
							selectedColoumns.add((String) columnHeader);
						}
						else if (selectedColoumns.contains(MEAN_HEADER_WITH_ZSCORE))
						{
							selectedColoumns.remove(selectedColoumns.indexOf(MEAN_HEADER_WITH_ZSCORE));
							selectedColoumns.add((String) columnHeader);
						}
							tableColumn.setCellRenderer(new MSTIntervalTableCellRenderer());
							columnWidth.put(String.valueOf(columnHeader), 0.06);
					}
					else if (columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.GENE_NAME)))
					{
						tableColumn.setCellRenderer(new MSTGeneNameCellRenderer());
						columnWidth.put(String.valueOf(columnHeader), 0.125);
					}
					else if (columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.CLASSIFICATION)))
					{
						tableColumn.setCellRenderer(new MSTClassificationComboBoxRenderer());
						tableColumn.setCellEditor(new MSTClassificationComboBoxEditor(new MSTCheckBoxListExComboBox(
								0)));
						columnWidth.put(String.valueOf(columnHeader), 0.125);
					}
					else if (columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_COUNT_HEADER))||(showInTriageClassification.equals(columnHeader)))
					{
						// The count column is hidden when its header is not selected and it does
						// not count as the classification count column; otherwise it is renamed to
						// the show-in-triage classification when one is set.
						if (!(selectedColoumns.contains(columnHeader)) && !(isClassificationCountColumn(selectedColoumns, String.valueOf(columnHeader)))){
							if(!selectedColoumns.contains(columnHeader))
							{
								hideColumn(tableColumn);
							}
						}
						else{
							columnHeader =( showInTriageClassification != null &&!showInTriageClassification.trim().isEmpty() )?showInTriageClassification:columnHeader;
							tableColumn.setHeaderValue(columnHeader);
							tableColumn.setCellRenderer(new MSTIntervalTableCellRenderer());
							columnWidth.put(String.valueOf(columnHeader), 0.06);
						}
						// Default of 30 pixels for the count column, set before any frame-based
						// size.
						triageView
								.getStackedMediator()
								.setIntervalTableColumnDefaultSize("Count", 30);//Default width for the classification count column

						// Header renderer with a checkbox, built from the header text and
						// calculateClassificationCount.
						tableColumn.setHeaderRenderer(new StackedView_IntervalTableCheckBoxHeader(this, columnHeader
								.toString(), calculateClassificationCount));
					}
					else if (columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.CYTOBAND_COLUMN_HEADER)))
					{
						tableColumn.setCellRenderer(new MSTIntervalTableCellRenderer());
						columnWidth.put(String.valueOf(columnHeader), 0.07);
					}
					else if (columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.ISCN)))
					{
						tableColumn.setCellRenderer(new MSTIntervalTableCellRenderer());
						columnWidth.put(String.valueOf(columnHeader), 0.095);
					}
					else if (columnHeader.equals(CGHMessages.getMessage(80474)))
					{
						// Action gets a button renderer and an editor that builds clickable
						// buttons.
						tableColumn.setCellRenderer(new ActionPaneCellRenderer());
						tableColumn.setCellEditor(new ActionPanelEditorRenderer());
						columnWidth.put(String.valueOf(columnHeader), 0.095);
					}
					else if (columnHeader.equals("IntervalId"))
					{
						hideColumn(tableColumn);
					}
					else if (columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.COPY_NUMBER)))
					{
						tableColumn.setCellRenderer(new MSTIntervalTableCellRenderer());
						if(!selectedColoumns.contains(columnHeader))
						{
							hideColumn(tableColumn);
						}
						columnWidth.put(String.valueOf(columnHeader), 0.04);
					}
					else if (columnHeader.equals(CGHMessages.getMessage(CYTOMessageKeys.DELETION_LOH_TITLE)))
					{
						tableColumn.setCellRenderer(new MSTIntervalTableCellRenderer());
						if(!selectedColoumns.contains(columnHeader))
						{
							hideColumn(tableColumn);
						}
						columnWidth.put(String.valueOf(columnHeader), 0.04);
					}

				}

				// Example: with a 1200-pixel frame the gene-name share 0.125 gives 150 pixels and
				// start 0.06 gives 72.
				int availableWidth = (int) triageView.getFrameSize().getWidth();
				tableWidgetWidth = availableWidth;

				if (columnWidth.size() != 0)
				{
					if(tableWidgetWidth<555)
					tableWidgetWidth=555;

					for (String columnName : columnWidth.keySet())
					{
						try
						{
							int width = (int) (availableWidth * (columnWidth.get(columnName)));
							triageView.getStackedMediator()
									.setIntervalTableColumnDefaultSize(columnName, width);

							// The show-in-triage classification column is looked up under "Count",
							// the name it has in the selection; a lookup that fails is printed and
							// that column is skipped.
							if(!selectedColoumns.contains((columnName.equals(showInTriageClassification))? "Count" : columnName))
							{
									hideColumn(tableColumnModel.getColumn(tableColumnModel.getColumnIndex((columnName.equals(showInTriageClassification))? "Count" : columnName)));
							}
							else
							{
								TableColumn column = tableColumnModel.getColumn(tableColumnModel.getColumnIndex((columnName.equals(showInTriageClassification))? "Count" : columnName));
								// The width remembered from user resizing wins when larger:
								// remembered 200 against computed 150 gives 200.
								if(column.getHeaderValue() != null && tableColumnWidthMap.get(column.getHeaderValue().toString()) != null)
                                    column.setPreferredWidth(Math.max(width, tableColumnWidthMap.get(column.getHeaderValue().toString())));
								else
                                    column.setPreferredWidth(width);
								tableWidgetWidth -= width;
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * @return a check box list combo box when classification editing is enabled, otherwise a plain combo box
	 */
	private JComboBox getCheckBoxListComboBox(int intervalTableRow)
	{
		// Returns a new combo on each call; the renderer and editor build one for every cell they
		// draw.
		if(classificationBoxEnabled)
			return  new MSTCheckBoxListExComboBox(intervalTableRow);
		else
			return  new JComboBox();
	}


	/**
	 * Adds edit and notes buttons for a row to the given panel. The edit button is enabled only
	 * when actionButtonsEnabled is set and the check-in status is "Checked Out"; the notes button
	 * follows actionButtonsEnabled and turns red when the interval has notes. Both actions require
	 * the "Checkin/Checkout Records" privilege.
	 */
	private void getEditNotesQueryButtonPanel(JPanel panel, int row)
	{
		boolean status = actionButtonsEnabled;
		MSTButtonWithoutBorder base = new MSTButtonWithoutBorder(new AbstractAction(buttonsLabel[0])
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records"))
				{
					isEditBtnClicked = true;
					// The row is read from the table's editing row at click time, because only the
					// editor's buttons receive clicks.
					int row = table.getEditingRow();
					rowClicked(row);
					String pk = getIntervalIDAt(row);
					MSTInterval interval = ((StackedView_IntervalTableModel) tableModel).getIntervalByIntervalId(pk);
					// The interval and row are left in the workspace for the
					// EDIT_LIGHT_TRIAGE_INTERVAL_CALL command.
					ws.set(CytoWorkspaceKeys.LIGHT_TRIAGE_INTERVAL, interval);
					ws.set(CytoWorkspaceKeys.LIGHT_TRIAGE_INTERVAL_TABLE_SELECTED_ROW, row);
					triageView.callCommand("EDIT_LIGHT_TRIAGE_INTERVAL_CALL");
				}
				else
				{
					CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Checkin/Checkout Records"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}

			}
		});
		base.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.EDIT_ABERRATION));
		base.setBorder(null);
		if (getChekinCheckoutStatus() != null
				&& (getChekinCheckoutStatus()).equals("Checked Out"))
			base.setEnabled(status);
		else
			base.setEnabled(false);
		base.repaint();
		base.updateUI();
		MSTButtonWithoutBorder database = new MSTButtonWithoutBorder(new AbstractAction(buttonsLabel[1])
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records"))
				{
					try
					{
						int row = table.getEditingRow();
						rowClicked(row);
						JDialog dialog = new JDialog(StackedTriageView.getInstance().getFrameInstance(),
								CGHMessages.getMessage(31520), true);
						// The modal notes dialog works on the interval table held by the frame
						// manager for the selected record.
						StackedView_IntervalNotesDialog intervalDialog = new StackedView_IntervalNotesDialog(
								StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable(),
								mediator.getSelectedRecord());
						JPanel panel = intervalDialog.getNotesPanel(dialog, mediator.getSelectedRecord(), row, false);
						dialog.add(panel);
						dialog.setResizable(true);
						dialog.pack();
						dialog.setLocationRelativeTo(StackedTriageView.getInstance().getFrameInstance());
						dialog.setVisible(true);
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
					}
				}
				else
				{
					CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Checkin/Checkout Records"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}

			}
		});

		database.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.CREATE_ABERRATION_NOTES));
		String pk = getIntervalIDAt(row);
		if (intervalNotesModel.isNotePresentForInterval(mediator.getSelectedRecord().getRecordId(), pk))
		{
			database.setForeground(Color.red);
		}
		database.setBorder(null);
		database.setEnabled(status);
		database.repaint();
		database.updateUI();
		panel.setOpaque(true);
		panel.add(base, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 1), 0, 0));
		panel.add(database, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 1), 0, 0));
	}

	/**
	 * Refreshes only when the interval frame exists in the docking manager.
	 */
	public void update(String chr, int start, int stop)
	{
		DockableFrame interval_frame = StackedTriageView.getInstance().getStackedDockableFrameManager()
				.getDockingManager().getFrame(MultiSampleUtil.INTERVAL_TABLE);
		if (interval_frame == null)
			return;
		refreshTable();
		// Columns are trimmed to the selection only once a selection exists.
		if(ws.get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_INTERVAL_TABLE)!=null)
		disableUnselectedColumns();

	}

	/**
	 * Zeroes all widths, including the current width, of every column whose header is not in the
	 * workspace selection, using "Count" for the show-in-triage classification column.
	 */
	public void disableUnselectedColumns()
	{
		List selectedColoumns= new ArrayList();
		if(ws.get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_INTERVAL_TABLE)!=null)
		 selectedColoumns =(List) ws.get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_INTERVAL_TABLE);

		TableColumnModel columnModel = table.getColumnModel();

		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			String columnName = columnModel.getColumn(i).getHeaderValue().toString();


			try {

				if(!selectedColoumns.contains((columnName.equals(showInTriageClassification))? "Count" : columnName))
				{
					columnModel.getColumn(i).setMaxWidth(0);
					columnModel.getColumn(i).setMinWidth(0);
					columnModel.getColumn(i).setPreferredWidth(0);
					columnModel.getColumn(i).setWidth(0);
					}
				}
			 catch (Exception e) {
				e.printStackTrace();
			}

		}
		table.setColumnModel(columnModel);


	}

	public String getViewName()
	{
		return "IntervalTable";
	}

	public Map<String, Integer> getTableColumnWidthMap()
	{
		return tableColumnWidthMap;
	}

	/**
	 * Selects and scrolls to one row by index and records it in the workspace; an index at or past
	 * the row count only clears the selection.
	 */
	public void selectRow(int row)
	{
		table.clearSelection();
		if (table.getRowCount() > row)
		{
			table.addRowSelectionInterval(row, row);
			Rectangle cellRect = table.getCellRect(row, 1, false);
			table.scrollRectToVisible(cellRect);
			ws.set(CytoWorkspaceKeys.LIGHT_TRIAGE_INTERVAL_TABLE_SELECTED_ROW, row);
		}
	}

	public void loadRecordClassifications(String recordId)
	{
		intervalClassifications.loadRecordClassifications(recordId);
	}

	public void removeRecordClassifications(String recordId)
	{
		intervalClassifications.removeRecordClassifications(recordId);
	}

	/**
	 * Returns "chr:start-stop" for the first row whose id matches ignoring case, for example
	 * "chr1:1000-2000", or "" when none matches.
	 */
	public String getIntervalNoteString(String intervalId)
	{
		String intervalPosition = "";
		int rowCount = table.getRowCount();
		for (int i = 0; i < rowCount; i++)
		{
			if (getIntervalPKAt(i).equalsIgnoreCase(intervalId))
			{
				intervalPosition += getIntervalChrmosomeAt(i) + ":" + (getIntervalStartAt(i)) + "-"
						+ (getIntervalStopAt(i));

				return intervalPosition;
			}
		}
		return intervalPosition;
	}

	public String getIntervalPKAt(int row)
	{
		Object pk = getIntervalIDAt(row);
		if ((pk instanceof String))
		{
			return String.valueOf(pk);
		}
		return "";
	}

	/**
	 * Per-chromosome row count derived from the cumulative map. Example: rows on chromosome
	 * indexes 0, 0, 0, 2, 2 give cumulative {0:3, 1:3, 2:5, ...} and counts {0:3, 1:0, 2:2}. chr
	 * must be 0..23; other keys have no entry and unboxing null throws.
	 */
	public int getIntervalCountForChromosomes(int chr)
	{
		int count = 0;
		if (rowStartMapForChromosomes == null)
			getRowStartIndexForChromosomes();
		if (intervalCountForChromosomes == null || intervalCountForChromosomes.size() != rowStartMapForChromosomes.size())
		{
			intervalCountForChromosomes = new HashMap<Integer, Integer>();
			intervalCountForChromosomes.put(0, rowStartMapForChromosomes.get(0));
			for (int i = 1; i < rowStartMapForChromosomes.size(); i++)
			{
				int countForChr = rowStartMapForChromosomes.get(i) - rowStartMapForChromosomes.get(i - 1);
				intervalCountForChromosomes.put(i, countForChr);
			}
		}
		return intervalCountForChromosomes.get(chr);
	}

	public HashMap<Integer, Integer> getRowStartIndexForChromosomes()
	{
		if (rowStartMapForChromosomes == null)
		{
			rowStartMapForChromosomes = populateRowStartIndexForChromosomes();
		}
		return rowStartMapForChromosomes;
	}

	/**
	 * Counts rows by the interval's chromosome index and returns running totals for indexes 0..23,
	 * so the value for i is the number of rows on chromosomes 0..i; indexes outside that range are
	 * counted but never added.
	 */
	private HashMap<Integer, Integer> populateRowStartIndexForChromosomes()
	{
		HashMap<Integer, Integer> rowStartIndexMap = new HashMap<Integer, Integer>();
		Map<Integer, Integer> rangeMap = new HashMap<Integer, Integer>();
		for (int row = 0; row < table.getRowCount(); row++)
		{
			int chr = getInterval(row).chr;
			Integer count = rangeMap.get(chr);
			if (count == null)
				count = 0;
			count++;
			rangeMap.put(chr, count);

		}

		int index = 0;
		for (int i = 0; i < 24; i++)
		{
			Integer count = rangeMap.get(i);
			if (count == null)
				count = 0;
			index += count;
			rowStartIndexMap.put(i, index);
		}

		return rowStartIndexMap;
	}

	/**
	 * Resolves the row through its interval id, so the result follows the row shown rather than a
	 * model position.
	 */
	private MSTInterval getInterval(int row)
	{
		return getIntervalByIntervalId(getIntervalIDAt(row));
	}

	/**
	 * Returns the selected interval, or row 0's when nothing is selected; with no triageView or no
	 * rows it returns a new MSTInterval built from zeros and an empty string.
	 */
	public MSTInterval getSelectedInterval()
	{
		if (triageView != null && getIntervalCount() > 0)
		{
			int row = getTableInstance().getSelectedRow();
			if (row != -1)
				return getInterval(row);
			return getInterval(0);
		}
		return new MSTInterval(0, 0, 0, 0.0F, "");
	}

	/**
	 * Builds the export text: a header block with build, array, record name and date, one
	 * tab-separated line per unsuppressed interval for the selected columns, and the record's
	 * count of unsuppressed intervals. An empty model shows a warning and returns ""; an exception
	 * is logged and the text built so far is returned.
	 */
	public String getExpotTableString()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getExpotTableString"));
		// Unwraps the table's model chain to its sortable layer, so rows are read in sorted order.
		SortableTableModel model = (SortableTableModel) TableModelWrapperUtils.getActualTableModel(table.getModel(),
				ISortableTableModel.class);
		if (model == null || model.getRowCount() == 0)
		{
			CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(),
					"Selected record(s) does not contain interval data to export", CGHMessages.getMessage(2004),
					JOptionPane.WARNING_MESSAGE);
			return "";
		}
		int rows = model.getRowCount();
		int columns = model.getColumnCount();
		StringBuilder sb = new StringBuilder("");
		com.telvizo.cgh.dal.entity.Record record = mediator.getSelectedRecord();
		List<Integer> indices = new ArrayList<Integer>();
		List<String> data = new ArrayList<String>();
		List selectedColoumns = (List) WorkSpace.getInstance().get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_INTERVAL_TABLE);
		try
		{
			if(CGHUtil.isNotaReleasedVersion())
            {
                sb.append(CGHMessages.getMessage(32213) + "\t" + CGHMessages.getMessage(6205) + "\n");
			}
			IMicroArray microArray = record.getMicroArray();

			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
			sb.append(CGHMessages.getMessage(6115) + "\t" + microArray.getDesign().getGenomeBuild()
					+ "\n");
			String arrayName = "" + microArray.getName() + "[" + microArray.getDesign().getId() + "]";
			sb.append(CGHMessages.getMessage(80444) + "\t" + arrayName + "\n");
            try
            {
                sb.append(CGHMessages.getMessage(CYTOMessageKeys.RECORD_NAME) + "\t" + triageView.getRecordTitleMap().get(record.getRecordId())  + "\n");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
			sb.append(CGHMessages.getMessage(CYTOMessageKeys.CREATION_DATE) + "\t"
					+ sdf.format(Calendar.getInstance(Locale.ENGLISH).getTime()) + "\n\n");

			String header1 = null;

			header1 = model.getColumnName(0);
			sb.append(header1);
			sb.append("\t" + model.getColumnName(1));
			sb.append("\t" + model.getColumnName(2));

			for (int i = 3; i < columns; i++)
			{
				// Chromosome, start and stop are written first; later columns are kept only when
				// selected, skipping the interval-class, action, score and id columns and the
				// copy-number and deletion-LOH columns that are appended at the end.
				if (i != INTERVAL_CLASS_INDEX && i != ACTION_INDEX && i != SCORE_INDEX
						&& i != INTERVAL_ID_INDEX  && i != DELETION_LOH_INDEX && i != COPY_NUMBER_INDEX)
				{
					if (selectedColoumns.contains(model.getColumnName(i)))
					{

						indices.add(i);
						// The count column takes its header text from the view column at the same
						// index.
						if (i == CLASSIFICATION_COUNT_INDEX)
							sb.append("\t" + (String) table.getColumnModel().getColumn(i).getHeaderValue());
						else
							sb.append("\t" + model.getColumnName(i));

					}
				}

			}

            // isIscnSelected marks the copy-number column; its value is the interval's ISCN copy
            // number, or "NA" when blank.
            boolean isIscnSelected = false, isDeletionLohSelected = false;

			List<String> deletionLohIntervalUuids = null;

			if (selectedColoumns.contains(CGHMessages.getMessage(CYTOMessageKeys.COPY_NUMBER)))
            {
                isIscnSelected = true;
                sb.append("\t" + CGHMessages.getMessage(CYTOMessageKeys.COPY_NUMBER));
            }

			// Deletion LOH ids are fetched once per export from the record's SNP data; a failure
			// is only logged at debug level.
			if (selectedColoumns.contains("Deletion LOH"))
            {
                isDeletionLohSelected = true;
                sb.append("\tDeletion LOH");

				try
				{
					deletionLohIntervalUuids =  (List<String>) PersistenceManager.getReference().getValue("Record",
							record.getRecordId(), "SNP", new Object[]{"deletionlohintervals", null, List.class});
				}
				catch (Exception e)
				{
					objLogger.debug(e);
				}

			}


			sb.append("\n");
			int supressCount = 0;

			for (int i = 0; i < rows; i++)
			{

				// The suppress flag and the other values are read from the same sorted model with
				// the same row index.
				Boolean isSuppressChecked = (Boolean) model.getValueAt(i, SUPRESS_INDEX);
				// Rows whose value is Boolean.FALSE are exported, Boolean.TRUE rows are only
				// counted as suppressed, and rows with null are neither written nor counted.
				if (isSuppressChecked != null && isSuppressChecked == false)
				{

					String chromosome = (String) model.getValueAt(i, CHR_INDEX);
					sb.append(chromosome == null ? "" : chromosome);
					int startPos = (Integer) model.getValueAt(i, START_INDEX);
					sb.append("\t" + startPos);
					int stopPos = (Integer) model.getValueAt(i, STOP_INDEX);
					sb.append("\t" + stopPos);

					for (Integer colIndex : indices)
					{
						String str = model.getValueAt(i, colIndex) == null ? "" : model.getValueAt(i, colIndex)
								.toString();
						sb.append("\t" + str);
					}

					if (isIscnSelected || isDeletionLohSelected) {

                        String uuId = (String) model.getValueAt(i, INTERVAL_ID_INDEX);
                        String intervalType = (String) model.getValueAt(i, TYPE_INDEX);

						MSTInterval interval = ((StackedView_IntervalTableModel) tableModel).getIntervalByIntervalId(uuId);

                        if (isIscnSelected) {

                            String IscnCn = interval.getIscnCn();

                            if (IscnCn == null || IscnCn.trim().isEmpty())
                            {
                                IscnCn = "NA";
                            }

                            sb.append("\t" + IscnCn);
                        }

                        if (isDeletionLohSelected) {

                            // True only for LOH intervals whose id is in the fetched deletion
                            // list.
                            if ("LOH".equalsIgnoreCase(intervalType) && deletionLohIntervalUuids.contains(uuId))
                            {
                                sb.append("\t" + true);
                            }
                            else
                            {
                                sb.append("\t" + false);
                            }
                        }
                    }
					sb.append("\n");
				}
				else if (isSuppressChecked != null && isSuppressChecked == true)
				{
					supressCount++;
				}

			}

			sb.append("\n");
			sb.append(CGHMessages.getMessage(31140));
			// Example: 10 rows with 3 suppressed gives "name=7".
			sb.append(record.getName() + "=" + String.valueOf(rows - supressCount));
			sb.append("\n");

		}
		catch (Exception e)
		{
			objLogger.error(new CGHException(1000), e);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getExpotTableString"));
		return sb.toString();
	}

	/**
	 * Drops all per-record state this panel keeps: notes, classifications and the change flag.
	 */
	public void deleteRecord(String recordId)
	{
		 removeRecordNotes(recordId);
		removeRecordClassifications(recordId);
		removeUpdatedRecord(recordId);
	}

	/**
	 * Hides any balloon and saves column order and widths to the workspace; init reads the width
	 * map back from there.
	 */
	public void cleanUp()
    {
        if(geneNameToolTip != null)
        {
            geneNameToolTip.hide();
        }


		String setting = TableUtils.getTablePreferenceByName(getTableInstance());
            WorkSpace.getInstance().set(CytoWorkspaceKeys.MULTI_SAMPLE_TRIAGE_INTERVAL_TABLE_COLUMN_ORDER, setting);
		Map<String, Integer> tableColumnWidthMap = getTableColumnWidthMap();
			if (tableColumnWidthMap != null)
				WorkSpace.getInstance().set(CytoWorkspaceKeys.TABLE_COLUMN_WIDTH_MAP_IN_MULTISAMPLE_TRIAGE,
						tableColumnWidthMap);



	}

    public Annotations getClassifications()
    {
        return classifications;
    }

    public void setClassifications(Annotations classifications) {
        this.classifications = classifications;
    }

    /**
     * Finds a view column by header. When the requested size header is absent the other unit's
     * header is tried and SIZE_COLUMN is set to it, so asking for bp while the table shows kb
     * returns the kb column; other missing names are logged and give -1.
     */
    public int getColumnIndex(String columnName) {
        int columnIndex = -1;

        try {
            columnIndex = table.getColumnModel().getColumnIndex(columnName);

        } catch (Exception e) {
            if (columnName.equals(StackedView_IntervalTable.REGION_HEADER_BP)) {
                columnIndex = table.getColumnModel().getColumnIndex(StackedView_IntervalTable.REGION_HEADER_KB);
                StackedView_IntervalTable.SIZE_COLUMN = StackedView_IntervalTable.REGION_HEADER_KB;
            } else if (columnName.equals(StackedView_IntervalTable.REGION_HEADER_KB)) {
                columnIndex = table.getColumnModel().getColumnIndex(StackedView_IntervalTable.REGION_HEADER_BP);
                StackedView_IntervalTable.SIZE_COLUMN = StackedView_IntervalTable.REGION_HEADER_BP;
            } else {
                objLogger.error(e.getMessage(), e);
            }
        }

        return columnIndex;
    }

    public StackedView_IntervalNotesModel getIntervalNotesModel()
    {
        return intervalNotesModel;
    }

	/**
	 * Asks the model to stop its classification count calculation.
	 */
	public void setopClassificationCountThreads()
	{
		((StackedView_IntervalTableModel) tableModel).stopClassificationCountCalculation();
	}

	/**
	 * Selects the row under uPos on the mediator's chromosome. After a tab change it first checks
	 * whether the selected interval's chromosome differs from the mediator's or the range leaves
	 * the chromosome bounds; if so it clears the flag and runs update, whose refresh comes back
	 * here with the flag off and selects normally.
	 */
	public void selectRowInTables(double uPos)
	{
		if (getIntervalCount() > 0)
		{

			if (triageView.isTabChanged())
			{

				int chr = getSelectedInterval().chr;
				int prevChr = mediator.getChromosomeIndex(mediator.getSelectedChr());
				boolean flag = false;
				if (prevChr != chr)
				{
					flag = true;
				}
				int start = mediator.getSelectedStart();
				int stop = mediator.getSelectedStop();
				// The range is passed back unchanged; these branches mark that a full update is
				// needed.
				if (start < mediator.getMinPositionOfSelectedChr())
				{
					mediator.setChrStartStop(mediator.getSelectedChr(), start, stop);
					flag = true;
				}
				if (stop > mediator.getMaxPositionOfSelectedChr())
				{
					mediator.setChrStartStop(mediator.getSelectedChr(), start, stop);
					flag = true;

				}

				if (flag == true)
				{
					triageView.setTabChanged(false);
					update(mediator.getSelectedChr(), mediator.getSelectedStart(), mediator.getSelectedStop());
				}
				else
				{
					int chro=mediator.getChromosomeIndex(mediator.getSelectedChr());
					selectRow(chro, uPos);
				}
			}
			else
			{
				selectRow(mediator.getChromosomeIndex(mediator.getSelectedChr()), uPos);
			}
		}
	}

	/**
	 * Scans rows of chromosome chr in table order. r ends at the first row containing x (start <=
	 * x < stop), else the last row starting at or before x, else the chromosome's first row when x
	 * lies before it. Example: rows 100-200 and 300-400 with x=350 pick the second, x=250 the
	 * first, x=50 the first.
	 */
	public void selectRow(int chr, double xPosition)
	{
		try
		{
			int r = -1;
			int rowCount = table.getRowCount();

			int row1 = -1;
			double minStart = -1, maxStop = -1;
			for (int row = 0; row < rowCount; row++)
			{
				int start = 0;
				int stop = 0;
				int chrRow = mediator.getChromosomeIndex(getIntervalChrmosomeAt(row));
				if (chr != -1 && chrRow == chr)
				{
					start = getIntervalStartAt(row);
					stop = getIntervalStopAt(row);

					if (xPosition >= start)
					{
						row1 = row;
						r = row;

						if (xPosition < stop)
						{
							r = row;
							break;
						}
					}

					if (xPosition < start)
					{
						if (row1 == -1)
						{
							r = row;
							break;
						}
					}

				}
			}

			// No row on this chromosome: an empty table returns without selecting; otherwise, when
			// selectIntervalOnRecordChnage is set, the nearest higher chromosome with rows is
			// tried, then lower ones, keeping x, and failing that row 0 is selected.
			if (r == -1 )
			{
				r = 0;
				if (getIntervalCount() == 0)
					return;
				if (chr != -1)
				{
					if(selectIntervalOnRecordChnage)
					{
						// Look for an interval on the following chromosomes
                        List allChromosomes = mediator.getChromosomes();
						for (int cur = chr + 1; cur <= allChromosomes.size() - 1; cur++)
						{
							for (int row = 0; row < rowCount; row++)
							{

								int startRow = mediator.getChromosomeIndex(getIntervalChrmosomeAt(row));
								if (startRow == cur)
								{
									selectRow(cur, xPosition);
									return;
								}
							}
						}

						// Otherwise look on the previous chromosomes
						for (int cur = chr - 1; cur >= 0; cur--)
						{
							for (int row = 0; row < rowCount; row++)
							{

								int startRow = mediator.getChromosomeIndex(getIntervalChrmosomeAt(row));
								if (startRow == cur)
								{
									selectRow(cur, xPosition);
									return;
								}
							}
						}
					}
				}
			}

			table.clearSelection();
			table.addRowSelectionInterval(r, r);
			Rectangle cellRect = table.getCellRect(r, 1, false);
			table.scrollRectToVisible(cellRect);
			// The workspace row is not overwritten during the edit-button flow.
			if (!isEditBtnClicked)
				ws.set(CytoWorkspaceKeys.LIGHT_TRIAGE_INTERVAL_TABLE_SELECTED_ROW, r);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

    public MSTInterval getIntervalByIntervalId(String intervalId)
    {
        return  ((StackedView_IntervalTableModel) tableModel).getIntervalByIntervalId(intervalId);
    }

    public void setClassificationsListEmpty(){
    	classifications = null;
    	allClassifications = null;
    }

	public StackedView_IntervalTableModel getTableModel()
	{
		return (StackedView_IntervalTableModel) tableModel;
	}
	public SortableTable getTable()
	{
		return table;
	}

	/**
	 * Minimal Action for the frame button: for "EXPORT", SmallIcon returns the download icon and
	 * Name or ShortDescription the export label, all other keys give null; it reports itself
	 * enabled and ignores listeners and putValue.
	 */
	private Action loadAction(final String complete)
	{
		return new Action()
		{

			@Override
			public void addPropertyChangeListener(PropertyChangeListener listener)
			{

			}

			@Override
			public Object getValue(String key)
			{
				if (key.equals("SmallIcon"))
				{
					if ("EXPORT".equalsIgnoreCase(complete))
					{
						URL imgURL = ImageResource.class.getResource("jideIcons/stacked/download.png");
						return new ImageIcon(imgURL);
					}
				}
				else if (key.equals("ShortDescription") || key.equals("Name"))
				{
					if ("EXPORT".equalsIgnoreCase(complete))
						return "Export Interval Table";
				}

				return null;
			}

			@Override
			public boolean isEnabled()
			{
				return true;
			}

			@Override
			public void putValue(String key, Object value)
			{

			}

			@Override
			public void removePropertyChangeListener(PropertyChangeListener listener)
			{

			}

			@Override
			public void setEnabled(boolean value)
			{

			}

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if ("EXPORT".equalsIgnoreCase(complete))
				{
					action_exportTable();
				}

			}
		};
	}
	/**
	 * Runs the export job only when the file chooser returns something; the table name is set in
	 * the workspace before the job runs.
	 */
	private void action_exportTable()
	{
		Object f = CytoUtil.getFileChooserDialog("txt",false);
		if (f != null)
		{
			WExportTable exportInterval = new WExportTable();
			WorkSpace.getInstance().set(CytoWorkspaceKeys.EXPORT_TABLE_NAME, INTERVAL_TABLE);

			exportInterval.doJob();
		}
	}

	/**
	 * Creates the record search dialog by reflection through its (boolean, boolean) constructor
	 * and calls display. The row's location is left in the workspace only around that call and
	 * removed afterwards, also when anything fails.
	 */
	private void searchSimilarInterval(int row)
	{
		try	{
			Class<?> recordSearchClass = Class.forName("com.telvizo.cyto.ui.review.search.RecordSearchDialog_New");
			Constructor<?> cons = recordSearchClass.getDeclaredConstructor(boolean.class, boolean.class);
			Object recordSearchDialog = cons.newInstance(true,false);
			if (recordSearchDialog != null)
			{
				String chr = getIntervalChrmosomeAt(row);
				int start = getIntervalStartAt(row);
				int stop = getIntervalStopAt(row);
				ws.set(CytoWorkspaceKeys.SEARCH_SIMILAR_INTERVAL_POSITION,new Object[]{chr, start, stop});
				Method method = recordSearchClass.getMethod("display");
				method.invoke(recordSearchDialog);
				ws.remove(CytoWorkspaceKeys.SEARCH_SIMILAR_INTERVAL_POSITION);
			}
		}
		catch (Exception e)
		{
			ws.remove(CytoWorkspaceKeys.SEARCH_SIMILAR_INTERVAL_POSITION);
			objLogger.error(new CGHException(e));
		}
	}

	/**
	 * Editor for the Classification column. Each edit builds a fresh panel with a combo and a [+]
	 * label, refetches the classification list and listens for changes; the item listener, not
	 * getCellEditorValue, applies the change to persistence, the model, the record log and the
	 * change flags.
	 */
	class MSTClassificationComboBoxEditor extends DefaultCellEditor
	{
		private static final long serialVersionUID = -7764626227662460094L;
		protected JComboBox<String> comboBox;
		DefaultComboBoxModel comboModel;
		JLabel detailsLabel;

		public MSTClassificationComboBoxEditor(CheckBoxListExComboBox comboBox)
		{
			super(comboBox);
			this.comboBox = comboBox;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			JPanel panel = new JPanel(new GridBagLayout());
			// rowNumber captures the edited row for the item listener.
			comboBox = getCheckBoxListComboBox(row);
			comboModel = (DefaultComboBoxModel) comboBox.getModel();
			int rowNumber = row;

			try {
				classifications = (Annotations) PersistenceManager.getReference().getValue("Annotation", null, "GET_ALL_CLASSIFICATIONS", null);
				if (classifications != null) {
                    allClassifications = classifications.getAllAnnotations();
                    disabledClassificationNames = classifications.getAllDisabledAnnotation();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			if(null != allClassifications)
			{
				// disabledRowIds is rebuilt so its indexes match the order in which names are
				// added to the combo.
				disabledRowIds.clear();
				for (int counter = 0; counter < allClassifications.size(); counter++)
				{

					comboModel.addElement(allClassifications.get(counter).getName());
					if (null != disabledClassificationNames && disabledClassificationNames.contains(allClassifications.get(counter).getName())) {
						disabledRowIds.add(counter); // add disabled row id to the disabled list used by isCheckBoxEnabled
					}
				}
			}
			// Starts with nothing selected before the cell value is applied.
			comboBox.setSelectedIndex(-1);
			if (null != value)
			{
				if (classificationBoxEnabled)
				{
					((MSTCheckBoxListExComboBox)comboBox).convertElementToString(value);
					String[] selectedList = ((String) value).split(";");
					((MSTCheckBoxListExComboBox) comboBox).setSelectedObjects(selectedList);
				}
				else
				{
					// Plain combo: the stored text is shown as one item joined with "; ", for
					// example "A;B;" shows "A; B"; the combo is made editable only to set that
					// item.
					if (value != null && value.toString().length() > 0)
					{
						String[] annotationStrings = value.toString().split(";");
						StringBuilder builder = new StringBuilder();

						for (String str : annotationStrings)
						{
							if (str.length() > 0)
							{
								if (builder.length() > 0)
									builder.append("; ");
								builder.append(str);
							}
						}
						comboBox.setEditable(true);
						comboBox.setSelectedItem(builder.toString());
						comboBox.setEditable(false);
					}
				}
			}
			// Shows an error on press when the user lacks the Checkin/Checkout Records privilege;
			// the press is not blocked here.
			comboBox.addMouseListener(new MouseAdapter()
			{

				public void mousePressed(MouseEvent e)
				{
					if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records"))
					{
						CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Checkin/Checkout Records"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					}
				}

			});

			comboBox.addPopupMenuListener(new PopupMenuListener()
			{

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e)
				{

				}

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
				{
					// Closing the combo popup commits the edit.
					stopCellEditing();
				}

				@Override
				public void popupMenuCanceled(PopupMenuEvent e)
				{

				}
			});

			// Diffs the combo selection against the row's current classifications. Example: cell
			// "A;B" and selection B, C add C and remove A, persist "B;C;", log one add and one
			// remove line and mark the record changed, provided both names are known annotations.
			comboBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					int row_num = rowNumber;
					List<String> logList = new ArrayList<String>();
					String log = "";

					if ((null != allClassifications) && (allClassifications.size() != 0))
					{
						// Only selection events apply changes; the gene view update at the end
						// runs for deselection events too.
						if (event.getStateChange() != ItemEvent.DESELECTED)
						{
							String selectedAnnotation = getClassificationString(comboBox.getSelectedObjects());
							Object[] objOfAnnotation = event.getItemSelectable()
									.getSelectedObjects();
							List<String> itemsAnnotation = new ArrayList<String>();

							for (Object object : objOfAnnotation) {
								itemsAnnotation.add(object.toString());
							}

							int col1 = table.getColumnModel().getColumnIndex(CGHMessages.getMessage(CYTOMessageKeys.START));
							int col2 = table.getColumnModel().getColumnIndex(CGHMessages.getMessage(CYTOMessageKeys.STOP));
							// Position text "start-stop" for the log lines, read from view columns
							// found by header.
							String position =String.valueOf(table.getValueAt(row_num, col1)) + "-"
									+ String.valueOf(table.getValueAt(row_num, col2));
							int index_column = table.getColumnModel().getColumnIndex(
									CGHMessages.getMessage(CYTOMessageKeys.CLASSIFICATION));
							String classificationColumn = (String) table.getValueAt(row_num, index_column);
							String val[] = null;
							if (null != classificationColumn && classificationColumn.trim().length() != 0) {
								val = classificationColumn.split(";");
							} else
								val = new String[0];
							for (int i = 0; i < val.length; i++) {
								val[i] = val[i].trim();
							}
							List<String> listOfCurAnnotation = Arrays.asList(val);
							List<String> toBeAdded = new ArrayList<String>();
							List<String> toBeRemoved = new ArrayList<String>();

							Annotation annotation = null;
							for (String text : itemsAnnotation) {
								if (!listOfCurAnnotation.contains(text))
									toBeAdded.add(text);
							}
							String uuId = mediator
							.getSelectedRecord().getRecordId();
							String intervalPK = getIntervalIDAt(row_num);
							int chr_col = table.getColumnModel().getColumnIndex(CGHMessages.getMessage(CYTOMessageKeys.CHROMOSOME));
							String chr = (String) table.getValueAt(row_num, chr_col);
							int type_col = table.getColumnModel().getColumnIndex(CGHMessages.getMessage(80481));
							String type = (String) table.getValueAt(row_num, type_col);

							if (toBeAdded.size() > 0) {
								for (String text : toBeAdded) {

									try {
										// Names with no known annotation are skipped; nothing is
										// added or logged for them.
										if (classifications == null){
											classifications = (Annotations) PersistenceManager.getReference().getValue("Annotation", null, "GET_ALL_CLASSIFICATIONS", null);
											if (classifications != null)
												annotation = (null == text) ? null : classifications.getAnnotation(text);
										}
										else
                                            annotation = (null == text) ? null : classifications.getAnnotation(text);
									} catch (CGHException | IncompleteImportException e) {
										e.printStackTrace();
									}
									if (null != annotation) {
										String logtype = "";
										String annotationId = annotation.getAnnotationId();
										intervalClassifications.addClassification(uuId,
												new MSTIntervalTableRenderer.MSTIntervalClassification(intervalPK, uuId, annotationId, chr));
										int actionCode = ADD_ANNOTATION_TO_INTERVAL;
										// SNP-type intervals are logged as SnpAnnotation, others
										// as Annotation; each line carries action code, type,
										// name, chromosome and position between fixed delimiter
										// strings.
										if (type.equals(CGHMessages.getMessage(31628))) {
											logtype = "SnpAnnotation";
											log = logtype + "«âæ" + actionCode + "," + type + "," + text + "," + chr
													+ "," + position + "«âæ«âæ";
											logList.add(log);
										} else {
											logtype = "Annotation";
											log = logtype + "«âæ" + actionCode + "," + type + "," + text + "," + chr
													+ "," + position + "«âæ«âæ";
											logList.add(log);
										}

									}
								}
							}

							for (String text : listOfCurAnnotation) {
								if (itemsAnnotation.contains(text))
									continue;
								else
									toBeRemoved.add(text);
							}
							annotation = null;
							for (String text : toBeRemoved) {
								String logtype = "";
								try {
									if (classifications == null){
										classifications = (Annotations) PersistenceManager.getReference().getValue("Annotation", null, "GET_ALL_CLASSIFICATIONS", null);
										if (classifications != null)
											annotation = (null == text) ? null : classifications.getAnnotation(text);
									}
									else
										annotation = (null == text) ? null : classifications.getAnnotation(text);
								} catch (CGHException | IncompleteImportException e) {
									e.printStackTrace();
								}
								if (null != annotation) {
									String annotationId = annotation.getAnnotationId();
									intervalClassifications.deleteClassification(uuId, annotationId, intervalPK);
									int actionCode = REMOVE_ANNOTATION_TO_INTERVAL;
									if (type.equals(CGHMessages.getMessage(31628))) {
										logtype = "SnpAnnotation";
										log = logtype + "«âæ" + actionCode + "," + type + "," + text + "," + chr + ","
												+ position + "«âæ«âæ";
										logList.add(log);

									} else {
										logtype = "Annotation";
										log = logtype + "«âæ" + actionCode + "," + type + "," + text + "," + chr + ","
												+ position + "«âæ«âæ";
										logList.add(log);
									}
								}
							}


							// The full new selection string is persisted, not only the
							// differences.
							AbstractPersistenceType.getInstance().addIntervalClassification(uuId,
									intervalPK, selectedAnnotation, "");
							ws.set(CytoWorkspaceKeys.LIGHT_TRIAGE_INTERVAL_TABLE_SELECTED_ROW, row_num);
							mediator.updateIntervalsForRecordState(mediator.getSelectedRecord().getRecordId(), true);
							setMultiSampleTriageRecordUpdate(uuId, true);
							// The model's interval gets the new text so the cell shows it without
							// reloading.
							if (row_num != -1) {
								StackedView_IntervalTableModel model = (StackedView_IntervalTableModel) tableModel;
								MSTInterval interval = model.getIntervalByIntervalId(intervalPK);
								interval.classification = selectedAnnotation;
								model.setIntervalAt(row_num, interval);
							}
							getTableInstance().updateUI();
							// Log lines are added to the selected record after the persistence
							// write.
							for (String message : logList) {
								if (!message.equals("")) {
									((AberrationRecord) mediator.getSelectedRecord()).addLog(message);
								}
							}

						}
						StackedTriageView.getInstance().getStackedDockableFrameManager()
								.updateGeneView(mediator.getSelectedChr(), mediator.getSelectedStart(), mediator.getSelectedStop());
					}

				}

			});
			detailsLabel = new JLabel("[+]");
			// The label's name carries "row,column" so the release handler can rebuild the popup
			// for that cell.
			detailsLabel.setName(row + "," + column);
	    	detailsLabel.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records"))
					{
						// With the privilege, the release shows the context menu listing the
						// combo's current selection, then moves the views to that row.
						String[] allObj=getClassificationArray(comboBox.getSelectedObjects());
						String[] rowAndCol= detailsLabel.getName().toString().split(",");
						int rowNum=Integer.parseInt(rowAndCol[0]);
						int colNum=Integer.parseInt(rowAndCol[1]);

						addPopupToTableRows(e, rowNum, colNum,allObj,new JButton().getBackground());
						rowClicked(rowNum);

					}
					else
					{
						CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Checkin/Checkout Records"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);

					}

				}

			});

			// Alternating white and light gray backgrounds by row parity.
			if (row % 2 == 0)
			{
				panel.setBackground(Color.WHITE);
				comboBox.setBackground(Color.WHITE);
			}
			else
			{
				panel.setBackground(Color.LIGHT_GRAY);
				comboBox.setBackground(Color.LIGHT_GRAY);
                	}
			// The combo is disabled unless classificationBoxEnabled is set, while the [+] label
			// stays enabled.
			comboBox.setEnabled(classificationBoxEnabled);
			comboBox.setEditable(false);
			// The prototype text fixes the combo's preferred width instead of sizing to the
			// longest name.
			comboBox.setPrototypeDisplayValue("XXXXXXXXX");
			detailsLabel.setEnabled(true);
			panel.add(comboBox, gbc1);
			panel.add(detailsLabel, gbc2);
			return panel;
		}

		/**
		 * Returns the enabled flag, not the chosen classifications.
		 */
		@Override
		public Object getCellEditorValue()
		{
			return classificationBoxEnabled;
		}
	}

	/**
	 * Gene-name cell: the text comes from the mediator's OMIM formatting, cached per location, and
	 * rows whose state is not "Algorithm Generated" are wrapped in a panel with the state colour.
	 */
	class MSTGeneNameCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 5708510442358076870L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			JLabel tableCellRendererComponent = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
					row,
					column);
			boolean isState = false;
			String state = (String) table.getModel().getValueAt(row, STATE_INDEX);
			if (null != state && !state.equalsIgnoreCase("Algorithm Generated"))
				isState = true;

			// The cache key is the row's location, so the text computed the first time is reused
			// for that location.
			String key = getIntervalChrmosomeAt(row) + "_" + getIntervalStartAt(row) + "_" + getIntervalStopAt(row);
			if(omimGeneNameRendererMap.get(key) == null)
			{
				omimGeneNameRendererMap.put(key,mediator.getOmimGeneNameString(value));
			}

			tableCellRendererComponent.setText((String) omimGeneNameRendererMap.get(key));

			if (isState)
			{
				JPanel panel = new JPanel(new BorderLayout());
				tableCellRendererComponent.setBackground(MSTUtil.getIntervalRowColor(state));
				panel.add(tableCellRendererComponent);
				return panel;
			}

			return tableCellRendererComponent;
		}
	}

	class MSTChrNameCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 5075264947210934480L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,int row, int column)
		{
			JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,column);
			// The probe icon and tooltip depend on isEFishPresent, whose cache keeps repeated
			// paints from querying again.
			if (isEFishPresent(row))
			{
				renderer.setHorizontalTextPosition(SwingConstants.LEFT);
				renderer.setIcon(oFishIcon);
				renderer.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.CLICK_TO_SEE_SUREFISH_PROBES_INLINE));
			}
			else
			{
				renderer.setIcon(null);
			}
			// Suppressed rows show grey text; the suppress value must be non-null.
			Boolean boolValue= (Boolean) table.getModel().getValueAt(row, SUPRESS_INDEX);
			if (boolValue == true)
			{
				renderer.setText("<html><font color='#A5A5A5'>" + renderer.getText() + "</font></html>");
			}

			// Color the cell according to the interval state
			boolean isState = false;
			String state = (String) table.getModel().getValueAt(row, STATE_INDEX);
			if (null != state && !state.equalsIgnoreCase("Algorithm Generated"))
				isState = true;

			if (isState)
			{
				JPanel panel = new JPanel(new BorderLayout());
				renderer.setBackground(MSTUtil.getIntervalRowColor(state));
				panel.add(renderer);
				return panel;
			}
			return renderer;
		}
	}

	/**
	 * Read-only view of a Classification cell, rebuilt on every paint: a combo filled from the
	 * cached classification list with the row's classifications selected, plus a [+] label.
	 */
	class MSTClassificationComboBoxRenderer implements TableCellRenderer
	{
		JLabel detailsLabel;
		JComboBox<String> box;

		DefaultComboBoxModel comboModel;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			JPanel panel = new JPanel(new GridBagLayout());
			box = getCheckBoxListComboBox(row);
			comboModel = (DefaultComboBoxModel) box.getModel();

			try {
				// Caches classifications, all names and disabled names on first use; unlike the
				// editor it does not refetch them.
				if (classifications == null){
				classifications = (Annotations) PersistenceManager.getReference().getValue("Annotation", null, "GET_ALL_CLASSIFICATIONS", null);
				}
				if (classifications != null)	{
						if (allClassifications == null){
							allClassifications = classifications.getAllAnnotations();
						}
	                    if(disabledClassificationNames == null){
	                    	disabledClassificationNames = classifications.getAllDisabledAnnotation();
	                    }
	                }
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			if(null != allClassifications)
			{
				for (int counter = 0; counter < allClassifications.size(); counter++)
				{
					comboModel.addElement(allClassifications.get(counter).getName());
					if (null != disabledClassificationNames && disabledClassificationNames.contains(allClassifications.get(counter).getName()))
					{
						// Adds disabled indexes without clearing, so the set grows across paints
						// until the editor rebuilds it.
						disabledRowIds.add(counter); // add disabled row id to the disabled list used by isCheckBoxEnabled
					}
				}
			}

			box.setSelectedIndex(-1);

			// Checkbox combo: the cell text is converted and split on ';' to select the matching
			// entries.
			if (classificationBoxEnabled)
			{
				String[] selectedList = ((MSTCheckBoxListExComboBox)box).convertElementToString(value).split(";");
				((MSTCheckBoxListExComboBox) box).setSelectedObjects(selectedList);
			}
			else if (value != null && value.toString().length() > 0)
			{
				String[] annotationStrings = value.toString().split(";");
				StringBuilder builder = new StringBuilder();

				for (String str : annotationStrings)
				{
					if (str.length() > 0)
					{
						if (builder.length() > 0)
							builder.append("; ");
						builder.append(str.trim());
					}
				}
				box.setEditable(true);
				if (builder.length() > 0)
					box.setSelectedItem(builder.toString());
				box.setEditable(false);
			}

			if (row % 2 == 0)
			{
				panel.setBackground(Color.WHITE);
				box.setBackground(Color.WHITE);
			}
			else
			{
				panel.setBackground(Color.LIGHT_GRAY);
				box.setBackground(Color.LIGHT_GRAY);
			}

			box.setEditable(false);
			box.setPrototypeDisplayValue("XXXXXXXXX");
			detailsLabel = new JLabel("[+]");
			detailsLabel.setEnabled(true);
			panel.add(box, gbc1);
			panel.add(detailsLabel, gbc2);
			return panel;
		}
	}
	/**
	 * Shared constraints for the combo and label panels: the combo fills horizontally and takes
	 * all spare width, the label keeps its size with 5 pixels on each side. GridBagLayout keeps a
	 * copy of the constraints for each added component.
	 */
	static GridBagConstraints gbc1 = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
	static GridBagConstraints gbc2 = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0);

	/**
	 * Checkbox combo tied to one table row, whose classifications decide which disabled entries
	 * may still be unchecked.
	 */
	class MSTCheckBoxListExComboBox extends CheckBoxListExComboBox
	{
		private static final long serialVersionUID = -7366315708730330761L;
		private int intervalTableRow;

		public MSTCheckBoxListExComboBox(int intervalTableRow)
		{
			this.intervalTableRow = intervalTableRow;
		}

		@Override
		protected MultiSelectListChooserPanel createListChooserPanel(final ComboBoxModel comboBoxModel,
				final Class<?> objectType, final ConverterContext context)
		{
			return new CheckBoxListChooserPanel(comboBoxModel, objectType, context, getDialogOKAction(),
					getDialogCancelAction())
			{
				private static final long serialVersionUID = -628373136524598066L;

				@Override
				protected JList createList(ComboBoxModel model)
				{
					_listModel = createListModel(convertComboBoxModelToVector(model));
					CheckBoxList checkBoxList = new CheckBoxList(_listModel)
					{
						private static final long serialVersionUID = 6472442459582263233L;

						@Override
						public boolean isCheckBoxEnabled(int index)
						{
							String[] selectedObjects = getIntervalClassificationStringAt(intervalTableRow);
							String selCur = allClassifications.get(index).getName();
							boolean match = Arrays.asList(selectedObjects).contains(selCur);

							// An entry is enabled unless its index is disabled; a disabled entry
							// stays enabled when the row already has it, so it can be removed.
							// Example: disabled index 2 named "X" is locked unless the row lists
							// "X". Indexes line up with allClassifications because the combo is
							// filled in that order.
							return disabledRowIds == null || !disabledRowIds.contains(index) || match;
						}


					};
					return checkBoxList;
				}
			};
		}
	}

	/**
	 * Editor for the Action column: builds clickable edit and notes buttons for the row; both row
	 * parities use the table background and the editor value is null.
	 */
	class ActionPanelEditorRenderer extends AbstractCellEditor implements TableCellEditor
	{
		private static final long serialVersionUID = -7858346063413200597L;

		public ActionPanelEditorRenderer()
		{

		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			JPanel panel = new JPanel(new GridBagLayout());
			getEditNotesQueryButtonPanel(panel, row);
			if (row % 2 == 0)
			{
				panel.updateUI();
				panel.setBackground(table.getBackground());

			}
			else
			{
				panel.updateUI();
				panel.setBackground(table.getBackground());
			}
			return panel;
		}

		@Override
		public Object getCellEditorValue()
		{
			return null;
		}

	}

	/**
	 * Renderer for the Action column: the same buttons built on each paint, tinted with the state
	 * colour when the state is not "Algorithm Generated" and the column index differs from
	 * TYPE_INDEX. A failure is printed and null is returned.
	 */
	class ActionPaneCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer
	{
		private static final long serialVersionUID = 3358798133433715921L;

		private JPanel getActionPanel(boolean isSelected, boolean hasFocus, int row, int column)
		{
			JPanel panel = new JPanel(new GridBagLayout());
			getEditNotesQueryButtonPanel(panel, row);

			panel.updateUI();
			boolean isState = false;
			String state = (String) table.getModel().getValueAt(row, STATE_INDEX);
			if (null != state && !state.equalsIgnoreCase("Algorithm Generated") && column != TYPE_INDEX)
				isState = true;

			if (isState)
			{
				panel.setBackground(MSTUtil.getIntervalRowColor(state));
			}

			return panel;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			JPanel panel = null;
			try
			{
				panel = getActionPanel(isSelected, hasFocus, row, column);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return panel;
		}
	}

	/**
	 * Button that doesn't paint its border.
	 */
	static class MSTButtonWithoutBorder extends JButton
	{
		private static final long serialVersionUID = 5538208813136737323L;

		public MSTButtonWithoutBorder()
		{
			setBorderPainted(false);
		}

		public MSTButtonWithoutBorder(Action a)
		{
			super(a);
			setBorderPainted(false);
		}
	}

	/**
	 * Checkbox editor for Suppress. Its action handler persists the flag, updates the model
	 * interval and mediator state, logs ManualSuppress or ManualUnSuppress with type and location,
	 * and marks the record changed; a double click explains why the box may be disabled.
	 */
	public class MSTSupressCellEditor extends DefaultCellEditor
	{
		public JCheckBox btn;
		private static final long serialVersionUID = 8433847525539480658L;

		public MSTSupressCellEditor(JCheckBox btn)
		{
			super(btn);
			this.btn = btn;

			this.btn.setHorizontalAlignment(SwingConstants.CENTER);
			this.btn.addMouseListener(new DoubleClickCheckMouseListener());

			this.btn.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records"))
					{
						StackedTriageView lockGui = StackedTriageView.getInstance();
						if (lockGui != null)
						{
							// The editor checkbox sits over the edited cell, so its location gives
							// that row.
							Point point = btn.getLocation();
							int row = table.rowAtPoint(point);

							String chr = "";
							Integer startPos = 0;
							Integer stopPos = 0;
							String type = "";
							chr = getIntervalChrmosomeAt(row);
							startPos = getIntervalStartAt(row);
							stopPos = getIntervalStopAt(row);
							type = getIntervalTypeAt(row);
							String PK = getIntervalIDAt(row);

							boolean checkFlag = btn.isSelected();
							// The flag is written to persistence before the model and log are
							// updated.
							AbstractPersistenceType.getInstance().updateIntervalSupress(PK, checkFlag);
							StackedView_IntervalTableModel model = (StackedView_IntervalTableModel) tableModel;
							MSTInterval interval = model.getIntervalByIntervalId(PK);
							com.telvizo.cgh.dal.entity.Record record = mediator.getSelectedRecord();
							mediator.updateIntervalsForRecordState(record.getRecordId(), true);
							if (row != -1)
							{
								interval.isSuppressed = checkFlag;
								model.setIntervalAt(row, interval);
							}

							rowClicked(row);
							String log = "";
							if (btn.isSelected()) {

								log = "ManualSuppress«âæ" + type + "," + chr + "," + startPos + "," + stopPos
										+ ",«âæ«âæ";
							} else
							{

								log = "ManualUnSuppress«âæ" + type + "," + chr + "," + startPos + "," + stopPos
										+ ",«âæ«âæ";

							}

							((AberrationRecord) record).addLog(log);
							setMultiSampleTriageRecordUpdate(record.getRecordId(), true);

							// Moves keyboard focus off the checkbox once the change is recorded.
							FocusManager.getCurrentManager().focusNextComponent();
						}
				}
					else
					{
						CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Checkin/Checkout Records"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					}

				}

			});
		}

		/**
		 * A null value yields no editor component; otherwise the box mirrors the value and is
		 * enabled per suppressedCheckBoxEnabled.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			if (value == null)
				return null;

			if ((boolean) value)
				btn.setSelected(true);
			else
				btn.setSelected(false);
			// edit mode
			btn.setEnabled(suppressedCheckBoxEnabled);

			return btn;
		}

		public Object getCellEditorValue()
		{
			if (btn.isSelected())
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		/**
		 * Editability follows the checkbox's current enabled state, which
		 * getTableCellEditorComponent sets.
		 */
		@Override
		public boolean isCellEditable(EventObject anEvent)
		{
			if (btn.isEnabled())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * Checkbox renderer for Suppress; the one component is reused for every cell.
	 */
	class MSTSupressCellRenderer extends JCheckBox implements TableCellRenderer, UIResource
	{
		private static final long serialVersionUID = -574848954813685640L;
		private final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

		public MSTSupressCellRenderer()
		{
			super();
			setHorizontalAlignment(SwingConstants.CENTER);
			setBorderPainted(true);
			setOpaque(true);
			setBorderPaintedFlat(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			// Selected rows use the state colour for both foreground and background; unselected
			// rows alternate white and the shared table row colour.
			String state = (String) StackedView_IntervalTable.this.table.getModel().getValueAt(row, STATE_INDEX);
			if (isSelected)
			{
				setForeground(MSTUtil.getIntervalRowColor(state));
				setBackground(MSTUtil.getIntervalRowColor(state));
			}
			else
			{
				if (row % 2 == 0)
				{
					setBackground(Color.WHITE);
				}
				else
				{
					Color backGroundColor = MainMenuTabs.Table_Row_Colored;
					setBackground(backGroundColor);
				}
			}
			// Checked only for a true Boolean; the literal header text "Suppress" is treated as
			// unchecked.
			setSelected(
					(value != null && !value.toString().equalsIgnoreCase("Suppress"))
							&& (boolean) value);

			if (hasFocus)
			{
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			}
			else
			{
				setBorder(noFocusBorder);
			}

			setEnabled(suppressedCheckBoxEnabled);
			return this;
		}
	}

	/**
	 * On a double click of a suppress checkbox, explains in a dialog why it cannot be edited.
	 * stateDetails[1] is compared with the current user and, when three entries exist,
	 * stateDetails[2] with the local machine name.
	 */
	class DoubleClickCheckMouseListener extends MouseAdapter
	{

		JLabel label = null;

		public void mouseClicked(MouseEvent mouseEvent)
		{
			if (mouseEvent.getClickCount() == 2)
			{

				com.telvizo.cgh.dal.entity.Record record = mediator.getSelectedRecord();
				Object[] stateDetails = record.getCompleteStateDetails();
				boolean isCheckOut = record.isCheckOut();
				boolean isCheckOutByUser = (isCheckOut && CGHUtil.getCurrentUser()
						.equals(stateDetails[1].toString())) ? true : false;
				label = new JLabel();
				boolean signOut = record.isSignOut();
				// Neither checked out nor signed out, signed out, and checked out by someone else
				// each get their own message; checked out by this user on another machine gets the
				// machine message. Checked out by this user on this machine leaves the label
				// empty, and the dialog still opens.
				if (!isCheckOut && !signOut)
					label.setText(CGHMessages.getMessage(80348));
				else if (signOut) {
					label.setText(CGHMessages.getMessage(80347));
				} else if (!isCheckOutByUser) {
					label.setText(CGHMessages.getMessage(80349));
				} else {
					String machineName = "";
					if (stateDetails != null && stateDetails.length == 3) {
						machineName = (String) stateDetails[2];
					}
					if (!machineName.trim().isEmpty()) {
						if (!machineName.equalsIgnoreCase(CytoUtil.getLocalMachineName())) {
							String msgText = CGHMessages.getPattern(CYTOMessageKeys.TRIAGE_CHECK_OUT_ON_DIFFERENT_MACHINE_ERROR_MSG, new Object[]{machineName});
							label.setText(CGHMessages.getPattern(CYTOMessageKeys.TRIAGE_ERROR_NOTE, new Object[]{msgText}));
						}
					}
				}

				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), label);

			}

		}
	}

	/**
	 * Type cell: Amplification, Deletion, Gain, Loss and LOH get their constant background
	 * colours; other types keep the default background. The text is white in every case.
	 */
	class MSTTypeRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 4086039406774527261L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			JLabel tableCellRendererComponent = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
					row,
					column);
			if (value == null)
				value = "";

			String type = value.toString();
			JPanel panel = new JPanel(new BorderLayout());

			if (type.equalsIgnoreCase("Amplification"))
			{
				tableCellRendererComponent.setBackground(CGHConstants.CELL_AMP);
				panel.setBackground(CGHConstants.CELL_AMP);
			}
			else if (type.equalsIgnoreCase("Deletion"))
			{
				tableCellRendererComponent.setBackground(CGHConstants.CELL_DEL);
				panel.setBackground(CGHConstants.CELL_DEL);
			}

			if (type.equalsIgnoreCase("Gain"))
			{
				tableCellRendererComponent.setBackground(CGHConstants.CELL_GAIN);
				panel.setBackground(CGHConstants.CELL_GAIN);
			}
			else if (type.equalsIgnoreCase("Loss"))
			{
				tableCellRendererComponent.setBackground(CGHConstants.CELL_LOSS);
				panel.setBackground(CGHConstants.CELL_LOSS);
			}
			else if (type.equalsIgnoreCase("LOH"))
			{
				tableCellRendererComponent.setBackground(CGHConstants.CELL_LOH);
				panel.setBackground(CGHConstants.CELL_LOH);
			}
			tableCellRendererComponent.setForeground(Color.white);

			panel.add(tableCellRendererComponent);
			return panel;
		}
	}

	/**
	 * Sortable wrapper that starts sorted on chromosome, start and stop.
	 */
	class StackView_ChromosomeSortedModel extends SortableTableModel
	{
		private static final long serialVersionUID = 1L;

		public StackView_ChromosomeSortedModel(TableModel model)
		{
			super(model);
			List<ISortableTableModel.SortItem> sortedItems = new ArrayList<ISortableTableModel.SortItem>();
			sortedItems.add(new ISortableTableModel.SortItem(CHR_INDEX));
			sortedItems.add(new ISortableTableModel.SortItem(START_INDEX));
			sortedItems.add(new ISortableTableModel.SortItem(STOP_INDEX));
			setSortingColumns(sortedItems);
			sortColumn(CHR_INDEX);
		}

		/**
		 * Chromosome values are compared with ChromosomeSorter instead of the default comparison;
		 * other columns use the default.
		 */
		@SuppressWarnings("rawtypes")
		@Override
		public int compare(Object o1, Object o2, int column)
		{
			if (column == CHR_INDEX)
				return new ChromosomeSorter().compare(o1, o2);
			return super.compare(o1, o2, column);
		}
	}
}
