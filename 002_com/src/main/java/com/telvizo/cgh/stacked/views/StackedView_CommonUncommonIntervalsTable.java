/*
 * Shows, for the records in the stacked triage view, a sortable, filterable table of either
 * uncommon or common intervals, with one trailing column per record. The nested singleton model
 * builds both lists in updateTable. A common interval is the shared region of a chain of
 * intersecting intervals, one per record, when that region covers at least OVERLAP_PERCENTAGE of
 * the widest member. Uncommon intervals are the record intervals left over from such groups,
 * grouped by identical coordinates. The workspace flag SELECT_UNCOMMON_TABLE picks the mode, and
 * refreshTable rebuilds model, header and renderers after radio, threshold, suppress or
 * MSTViewUpdater changes. reOrgStructure must set the mediator before refreshTable, row clicks or
 * updates run.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewToUpdate;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewUpdater;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.JTextFieldLimit;
import com.telvizo.cgh.ui.components.UIProperties;
import com.telvizo.cgh.ui.components.graphicComponents.CytoHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.cgh.util.OFishUtil;
import com.telvizo.cgh.util.OmimUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.popup.JidePopup;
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
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Implements MSTViewToUpdate so the updater can call update() and getViewName(); the key returned
 * by getViewName is the same one used to register in the constructor.
 */
public class StackedView_CommonUncommonIntervalsTable extends JPanel
		implements MSTViewToUpdate {
	private static Logger objLogger = org.apache.log4j.Logger.getLogger(StackedView_CommonUncommonIntervalsTable.class.getName());;
	private static final long serialVersionUID = -4973149455590478355L;
	//Icons
	private static Icon checkIcon = new ImageIcon(
			ImageResource.class.getResource("jideIcons/Checkmark-16x16.png"));
	private static Icon crossIcon = new ImageIcon(
			ImageResource.class.getResource("jideIcons/DeleteCross-16x16.png"));	
	private static ImageIcon deselectIcon = new ImageIcon(ImageResource.class.getResource("jideIcons/Deselected_For_Column.png"));	
	/**
	 * Fixed model column positions of chromosome, start and stop, valid in both modes because the
	 * common layout only inserts its extra column at index 6; getIntervalChrmosomeAt and its
	 * siblings read through them.
	 */
	public static final int CHR_INDEX = 0;
	public static final int START_INDEX = 1;
	public static final int STOP_INDEX = 2;
	/**
	 * Key under which this view registers with MSTViewUpdater and which getViewName reports back,
	 * so both must stay equal.
	 */
	private final String FRAME_KEY = "CommonUnCommon";
	private int numberOfColumns = 6;
	private JPanel demoPanel;
	private CGHPanel panel;
	private SortableTable table;
	private JScrollPane scroller;
	private StackedMediator mediator;
	private JRadioButton commonIntervals;
	private JRadioButton uncommonIntervals;
	private JButton apply;//Adding a button with the JTextField
	private JButton exportReport;
	private JSlider slider;
	private JTextField txt;
	private StackedView_CommonUncommonIntervalsTableModel model;
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Only one balloon is kept; each new tooltip request hides the previous one before building a
	 * fresh balloon.
	 */
	private BalloonTip geneNameToolTip = null;
	private JPanel geneNameToolTipPanel = null;
	private JCheckBox suppressCheckBox;
	private JLabel uncommonLabel;
	/**
	 * Maps each uncommon interval to a map of other record id to the best overlap percentage found
	 * against that record's uncommon intervals on the same chromosome; filled by
	 * calculateCommonRegionPercentageForUncommonIntervals and read by the record-cell renderer,
	 * editor and export dialog.
	 */
	private Map<MSTInterval, Map<String, Double>> overlapPercentageMap;
	//Flag for showing percentage overlap for uncommon intervals
	private boolean isShowThreshold = CGHUtil.getProperty("SHOW_THRESHOLD_FOR_UNCOMMON_INTERVALS", false);
	/**
	 * Checkbox state captured in registerListeners; when a user without the checkin/checkout
	 * privilege clicks the suppress checkbox, the box is put back to this recorded state.
	 */
	private int isSuppressSelected =0; //0-false,1-true
	/**
	 * With several grouping separators DecimalFormat uses the last interval, so this groups by
	 * three, e.g. 1234567 becomes "1,234,567".
	 */
	private DecimalFormat INTEGER_FORMATER = new DecimalFormat("#,##,###", new DecimalFormatSymbols(Locale.US));
	private NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
	private DecimalFormat rgntf =  new DecimalFormat("", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
	/**
	 * Set while Ctrl or Shift is held so onTableRowClick does nothing during multi-row selection
	 * and only plain clicks navigate the other views.
	 */
	private boolean isControlOrShiftKeyPressed = false;
	/**
	 * Caches the OMIM-formatted gene string per "chromosome_start_stop" key so
	 * GeneNameCellRenderer asks the mediator only once per interval.
	 */
	private SoftHashMap omimGeneNameRendererMap = new SoftHashMap();
	/**
	 * Raised around mediator.updateViews in onTableRowClick so an update() call reaching this view
	 * during that broadcast does not rebuild the table it was clicked in.
	 */
	private boolean muteListener = false;
	private DockableFrame frame;
	/**
	 * Built once by loadAction and then reused, so removeAdditionalButtonActions in refreshTable
	 * gets the same instance that addAdditionalButtonActions added.
	 */
	private Action exportAction;
	/**
	 * Registration happens before init, so the view is known to the updater before its components
	 * exist; the mediator stays null until reOrgStructure is called.
	 */
	public StackedView_CommonUncommonIntervalsTable(DockableFrame frame) {
		this.frame = frame;
		MSTViewUpdater.getInstance().registerView(FRAME_KEY, this);
		init();
	}
	
	/**
	 * Initialization
	 */
	private void init() {
		objLogger.debug("Start of init() method");
		
		// The model has to be built first because QuickTableFilterField wraps it and the
		// SortableTable is created on the filter field's display model.
		model = getTableModel();
		QuickTableFilterField quickFiterTableField = new QuickTableFilterField(model);
		
		//table
		table = new SortableTable(quickFiterTableField.getDisplayTableModel()) {				
				private static final long serialVersionUID = -4165372540839265839L;

				// Record columns show their full header name as tooltip, since record names can be
				// wider than the column; every other header falls back to the table's default
				// tooltip.
				public String getTableHeaderToolTipText(java.awt.event.MouseEvent e){
					int colInd = table.getTableHeader().columnAtPoint(e.getPoint());
					String toolTip;
					if(colInd != -1){
						toolTip = getColumnName(colInd);
						if((toolTip != null) && (model.getGDNList().contains(toolTip))) {
							return toolTip;
						}
					}
		            return super.getTableHeaderToolTipText(e);
		         }	
			};
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setRowHeight(22);
		
		// setting default column width to 100 for GDN column
		for(int i = 0;i<table.getColumnCount();i++){
			// Record columns are found by matching the header text against GDNList, the list of
			// record display names that also forms the trailing columns.
			String columnName = String.valueOf(table.getColumnModel().getColumn(i).getHeaderValue());
			if(model.getGDNList().contains(columnName)){
				table.getColumnModel().getColumn(i).setMinWidth(100);	
			}
		}		
		// Applied before the auto-filter header replaces the table header; setColumnRenderer later
		// sets per-column header renderers on top of it.
		CGHUtil.setCytoHeaderRendererForTable(table, false);
		
		// The auto-filter header wraps the table model in a FilterableTableModel whose filterable
		// columns depend on the current mode.
		AutoFilterTableHeader header = new AutoFilterTableHeader(table) {
			private static final long serialVersionUID = 1L;

			@Override
			protected IFilterableTableModel createFilterableTableModel(
					final TableModel tableModel) {
				return new FilterableTableModel(tableModel) {
					
					private static final long serialVersionUID = 1L;

					@Override
					public boolean isColumnAutoFilterable(int actualColumnIndex) {
						// In uncommon mode every column can be auto-filtered.
						if(!commonIntervals.isSelected()) {	
							return true;
						}
						// The wrapped model index is mapped back to the actual model column so the
						// limit of 7 counts the six fixed columns plus "Overlapping %"; record
						// columns in common mode hold Booleans and get no filter.
						actualColumnIndex = TableModelWrapperUtils.getActualColumnAt(tableModel, actualColumnIndex);
						if (actualColumnIndex < 7) {
							return true;
						}
						else {
							return false;
						}
					}
				};
			}
		};

		header.setUseNativeHeaderRenderer(true);
		header.setAutoFilterEnabled(true);
		header.setAllowMultipleValues(true);
		table.setTableHeader(header);
		
		//Allow copying all values of the selected rows
		table.setSurrendersFocusOnKeystroke(true);
		// Column reordering is off because getRecordIdIndex derives the record from the view
		// column position, assuming record columns sit at the end in model order.
		table.getTableHeader().setReorderingAllowed(false);
		
		
		// Replaces the table's "copy" action so selected rows go to the system clipboard as
		// tab-separated text with one line per row.
		table.getActionMap().put("copy", new AbstractAction() { 
           public void actionPerformed(ActionEvent e) { 
               StringBuilder CopySb = new StringBuilder();				
               final TableColumnModel colModel = table.getColumnModel(); 
               int copyRows[] = table.getSelectedRows();				
               List comList = model.getCommonIntervalsList();
               for (int i = 0; i < copyRows.length; i++) { 
            	   for (int j = 0; j < colModel.getColumnCount(); j++) {
				
					try {
						// In common mode a record column holds a Boolean, so instead the record's
						// own overlapping interval is copied as "start - stop", e.g. "1,000,000 -
						// 1,250,000".
						if (commonIntervals.isSelected()	&& j >= 7) {
							int arrLen = getRecordIdIndex(j);
							String recID = getRecordIdForColumn(arrLen);
							// The selected view row is converted to the model row because comList
							// is in model order while the view may be sorted or filtered.
							MSTInterval intObj =(MSTInterval) comList.get(TableModelWrapperUtils.getActualRowAt(table.getModel(), copyRows[i]));
							MSTInterval common = getCommonIntervalForRecord(recID,intObj);
							if(common != null){
							CopySb.append(INTEGER_FORMATER.format(common.start)+ " - "+ INTEGER_FORMATER.format(common.stop)+ "\t");
							}
						} else {
							// Fixed columns and all uncommon-mode columns copy the displayed cell
							// value as text.
							CopySb.append(table.getValueAt(copyRows[i],	j).toString() + "\t");
						}
						
					} catch (Exception ex) {
						// Any failure while reading a cell still writes a tab so later values stay
						// under their columns.
						CopySb.append("\t");
					}
					 
                 } 
               CopySb.append("\n"); 
               }
               StringSelection stsel = new StringSelection(CopySb.toString()); 
               
			   // The StringSelection is passed as both contents and owner.
			   Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel,stsel); 
             
			}
        }); 		
		
		// initialize creates the radio buttons, slider and text field that registerListeners
		// attaches listeners to, so it must run first; it also creates overlapPercentageMap, which
		// the next call clears and fills.
		initialize();
		registerListeners();	
		// Percentages are computed before the renderers are created; the record-cell renderer
		// reads them when painting uncommon cells.
		calculateCommonRegionPercentageForUncommonIntervals();
		setColumnRenderer();
		// Fired after renderers are in place so the first paint uses them.
		model.fireTableDataChanged();
		setLayout(new BorderLayout());
		add(getTablePanel(),BorderLayout.CENTER);

		objLogger.debug("End of init() method");
	}
	
	/**
	 * Creates the controls, the scroll pane around the table and the empty overlap map; radio
	 * state is taken from the workspace through setCommonUncommonRadio.
	 */
	@SuppressWarnings("serial")
	private void initialize(){
		commonIntervals = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.COMMON_INTERVALS));
		uncommonIntervals = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.UNCOMMON_INTERVALS));		
		setCommonUncommonRadio();
		suppressCheckBox = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.ALLOW_SUPPRESS_CHECKBOX_IN_COMMON_UNCOMMON_TABLE));
		exportReport = new JButton(CGHMessages.getMessage(CYTOMessageKeys.EXPORT_REPORT));
		// Apply stays disabled until the slider moves or a key is pressed in the percentage field.
		apply = new JButton(CGHMessages.getMessage(6046));
		apply.setMnemonic(KeyEvent.VK_P);
		apply.setEnabled(false);
		
		txt = new JTextField();
		// JTextFieldLimit(3) keeps input to three characters, enough for the 50 to 100 range
		// including "100".
		txt.setDocument(new JTextFieldLimit(3));
		int overlapPercentage = (int) StackedView_CommonUncommonIntervalsTableModel.OVERLAP_PERCENTAGE;
		// Slider bounds match the 50 to 100 check in the Apply handler; the start value is the
		// model's current static threshold, 70 by default.
		slider = new JSlider(JSlider.HORIZONTAL, 50, 100, overlapPercentage);
		slider.setMinorTickSpacing(1);
		slider.setMajorTickSpacing(10);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		
		scroller = new JScrollPane();
		scroller.setViewportView(this.table);
		// The horizontal bar is always shown and made 13 pixels high; it is needed when
		// setColumnRenderer turns auto-resize off for wide tables.
		scroller.getHorizontalScrollBar().setPreferredSize(new Dimension(scroller.getHorizontalScrollBar().getPreferredSize().width, 13));
		scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		// A LinkedHashMap keeps uncommon intervals in the order
		// calculateCommonRegionPercentageForUncommonIntervals visits them.
		overlapPercentageMap = new LinkedHashMap<MSTInterval, Map<String, Double>>();
	}
	
	/**
	 * Rebuilds the shared singleton model from the mediator's current records for the mode in the
	 * workspace and returns it; every call reruns the interval computation.
	 */
	public StackedView_CommonUncommonIntervalsTableModel getTableModel(){
		Object selectTabState = ws.get(CytoWorkspaceKeys.SELECT_UNCOMMON_TABLE);
		// A missing workspace value means uncommon mode, the same default used by getTablePanel,
		// setColumnRenderer and setCommonUncommonRadio.
		boolean isUncommonSelected = (selectTabState == null) ? true : ((Boolean) selectTabState);
		model =  StackedView_CommonUncommonIntervalsTableModel.getInstance();
		model.updateTable(StackedTriageView.getInstance().getStackedMediator().getRecords(),isUncommonSelected);
		return model;
	}
	/**
	 * Full rebuild of the table for the current records and mode: data, model, header, renderers,
	 * sortability and sort state; it depends on mediator having been set by reOrgStructure.
	 */
	public void refreshTable() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "refreshTable"));
		List<Record> records = mediator.getRecords();
		// Existing model lists are cleared in place before the rebuild, so renderers and editors
		// that still hold them see empty lists rather than old rows.
		clearData();
		
		// With a single record only uncommon intervals exist, so the mode is forced to uncommon
		// and the export button is taken off the frame.
		if(records.size() == 1) {
			ws.set(CytoWorkspaceKeys.SELECT_UNCOMMON_TABLE, true);
			// Removal works because loadAction returns the cached exportAction instance.
			frame.removeAdditionalButtonActions(loadAction("EXPORT")); // NO export action on single record
		} else if(frame.getAdditionalButtonActions().isEmpty()) {
			frame.addAdditionalButtonActions(loadAction("EXPORT"));
		}
		// Radio buttons are resynchronised with the workspace, which may just have been forced to
		// uncommon.
		setCommonUncommonRadio();
		
		model = getTableModel();
		mediator.applyChromosomeComparatorToTable(table.getModel());
		// The raw model is set directly, replacing the quick filter model created in init.
		table.setModel(model);
		model.fireTableDataChanged();
		model.fireTableStructureChanged();

		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		// A new header is needed because the previous one built its FilterableTableModel around
		// the old model; the filter rule is the same as in init.
		AutoFilterTableHeader header = new AutoFilterTableHeader(table) {
			private static final long serialVersionUID = 1L;

			@Override
			protected IFilterableTableModel createFilterableTableModel(
					final TableModel tableModel) {
				return new FilterableTableModel(tableModel) {
					
					private static final long serialVersionUID = 1L;

					@Override
					public boolean isColumnAutoFilterable(int actualColumnIndex) {
						if(!commonIntervals.isSelected()) {	
							return true;
						}
						actualColumnIndex = TableModelWrapperUtils.getActualColumnAt(tableModel, actualColumnIndex);
						if (actualColumnIndex < 7) {
							return true;
						}
						else {
							return false;
						}
					}
				};
			}
		};
		header.setUseNativeHeaderRenderer(true);
		header.setAutoFilterEnabled(true);
		header.setAllowMultipleValues(true);
		header.setReorderingAllowed(false);
		table.setTableHeader(header);
		
		CGHUtil.setCytoHeaderRendererForTable(table, false);
		calculateCommonRegionPercentageForUncommonIntervals();
		setColumnRenderer();
		// In common mode the record columns hold only Booleans, so sorting is turned off for every
		// column from index 7 onward.
		if(commonIntervals.isSelected()){
			for(int i = StackedView_CommonUncommonIntervalsTableModel.COMMON_INTERVAL_COLUMN_COUNT; i< table.getColumnCount(); i++){
				//Interval table  GDN sortable should be false on common intervals table.
				SortableTableModel.getSortableModel(table.getModel()).setColumnSortable(i, false);
			}
		}
		
		// Clears any previous sort so rows appear in the model order, which updateTable sorted by
		// chromosome and start.
		table.unsort();
		
		// The control strip with mode, threshold and export is hidden when only one record is
		// loaded.
		panel.setVisible(records.size() == 1 ? false : true);
		// demoPanel is null until getTablePanel has run, so a refresh before the panel exists
		// skips the repaint.
		if(demoPanel!=null){
			demoPanel.repaint();
			demoPanel.updateUI();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "refreshTable"));
	}

	/**
	 * Builds the panel: a top strip laid out on one GridBagLayout row, then the suppress checkbox,
	 * an optional note label and the scrolling table; it creates demoPanel and the fields panel
	 * and uncommonLabel that later refreshes use.
	 */
	public JPanel getTablePanel() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getTablePanel"));		
		demoPanel = new JPanel(new BorderLayout());
		// The group makes the two radio buttons mutually exclusive.
		ButtonGroup txnMapperButtonGroups = new ButtonGroup();
		txnMapperButtonGroups.add(uncommonIntervals);
		txnMapperButtonGroups.add(commonIntervals);
		
		Object selectTabState = ws.get(CytoWorkspaceKeys.SELECT_UNCOMMON_TABLE);
		// Same null-means-uncommon rule as getTableModel.
		boolean isUncommonSelected = (selectTabState == null) ? true : ((Boolean) selectTabState);
		uncommonIntervals.setSelected(isUncommonSelected);
		
		txt.setText(String.valueOf(slider.getValue()));
		txt.setPreferredSize(new Dimension(30, 20));

		// panel is kept as a field so refreshTable can show or hide the control strip as the
		// record count changes.
		panel = CGHPanel.createNewPanel();
		panel.setLayout(new GridBagLayout());
		
		JPanel panel_1 = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 5));
		panel_1.add(new JLabel("Show  "));
		panel_1.add(uncommonIntervals);
		panel.add(panel_1, 
				new GridBagConstraints(0, 0, 1, 1, 
						0, 0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE, 
						new Insets(2, 5, 1, 5), 0, 0));
		panel.add(commonIntervals, 
				new GridBagConstraints(1, 0, 1, 1, 
						0, 0, 
						GridBagConstraints.WEST, GridBagConstraints.BOTH, 
						new Insets(2, 5, 1, 5), 0, 0));
		panel.add(new JLabel("<HTML>Common Interval Overlapping Percentage Threshold"), 
				new GridBagConstraints(2, 0, 1, 1, 
						1, 0, 
						GridBagConstraints.EAST, GridBagConstraints.NONE, 
						new Insets(2, 5, 1, 5), 0, 0));
		panel.add(slider, 
				new GridBagConstraints(3, 0, 1, 1, 
						0, 0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE, 
						new Insets(5, 5, 1, 1), 0, 0));
		panel.add(txt, 
				new GridBagConstraints(4, 0, 1, 1, 
						0, 0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE, 
						new Insets(2, 5, 1, 2), 0, 0));
		panel.add(new JLabel("%"), 
				new GridBagConstraints(5, 0, 1, 1, 
						0, 0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE, 
						new Insets(2, 0, 1, 2), 0, 0));
		panel.add(apply, 
					new GridBagConstraints(6, 0, 1, 1, 
						0, 0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE, 
						new Insets(5, 5, 1, 2), 0, 0));
		panel.add(exportReport, 
					new GridBagConstraints(7, 0, 1, 1, 
							0, 0, 
							GridBagConstraints.WEST, GridBagConstraints.NONE, 
							new Insets(5, 5, 1, 15), 0, 0));
		List<Record> records = StackedTriageView.getInstance().getStackedMediator().getRecords();
		// Hidden for one record, matching refreshTable.
		panel.setVisible(records.size() == 1 ? false : true);
		demoPanel.add(panel, BorderLayout.NORTH);
		JPanel uncPanel = new JPanel(new BorderLayout());
		uncPanel.add(suppressCheckBox, BorderLayout.NORTH);
		uncommonLabel = new JLabel("");
		// uncommonLabel is only placed in the layout when the threshold display is on and uncommon
		// mode is active at build time; setUncommonLabelText later only changes its text.
		if(isShowThreshold && uncommonIntervals.isSelected()){
			uncommonLabel.setText("<html><font color=blue> * "+CGHMessages.getMessage(CYTOMessageKeys.UNCOMMON_INTERVAL_TABLE_TEXT)+"</html>");
			uncPanel.add(uncommonLabel, BorderLayout.CENTER);
		}
		JPanel intPanel = new JPanel(new BorderLayout());
		intPanel.add(uncPanel, BorderLayout.NORTH);
		intPanel.add(scroller,  BorderLayout.CENTER);		
		demoPanel.add(intPanel, BorderLayout.CENTER);
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getTablePanel"));
		return demoPanel;
	}
	/**
	 * Assigns header renderer, cell renderer, editor and preferred width to every column, then
	 * picks the auto-resize mode from the total width; renderers take the interval list of the
	 * current mode, so this must run again after every rebuild.
	 */
	public void setColumnRenderer(){
		TableColumnModel tcm = table.getColumnModel();		
		int width = 0;
		int totalTableWidth = 0;
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn tc = tcm.getColumn(i);			
			String columnName = String.valueOf(tc.getHeaderValue());
			
			// The gene column gets a header renderer with a message text and a cell renderer that
			// shows OMIM-formatted names.
			if(columnName.equalsIgnoreCase("GeneName")) {
				tc.setHeaderRenderer(new CytoHeaderRenderer(true, CGHMessages.getMessage(32215)));
				tc.setCellRenderer(new GeneNameCellRenderer());				
			}			
			else if(model.getGDNList().contains(columnName)){
				// Record columns: the list handed to renderer and editor follows the workspace
				// mode, so a mode change needs new renderers from a new call.
				List<MSTInterval> intrvlList = null;
				Object selectTabState = ws.get(CytoWorkspaceKeys.SELECT_UNCOMMON_TABLE);
				boolean isUncommonSelected = (selectTabState == null) ? true : ((Boolean) selectTabState);
				if(!isUncommonSelected){
					intrvlList = model.getCommonIntervalsList();
				}
				else{
					intrvlList = model.getUncommonIntervalsList();
				}
				// Each record column has its own renderer and editor instance, all sharing the
				// same interval list.
				tc.setHeaderRenderer(new RecordHeaderRenderer());
				tc.setCellRenderer(new SampleCheckCellRenderer(intrvlList));	
				tc.setCellEditor(new SampleCheckCellEditor(intrvlList, this.table));
			}
			else {		
				// The header is renamed to the localized chromosome text, but the width lookup
				// below still uses columnName, read before the rename, which is why the width map
				// has a "ChrName" key.
				if(table.getColumnName(i).equalsIgnoreCase("ChrName")==true){	
					tc.setHeaderValue(CGHMessages.getMessage(CYTOMessageKeys.CHROMOSOME));
				}
				tc.setHeaderRenderer(new HeaderRenderer());
				tc.setCellRenderer(new TriageIntervalTableCellRenderer());
			}		
			// The width map must contain every header name; initTableColumnWidthMap fills the
			// fixed names and each record name.
			int colWidth = model.getTableColumnWidthMap().get(columnName);
			//Applied resized values for all columns
			tc.setPreferredWidth(colWidth);
			totalTableWidth += colWidth;
		}
		int frameWidth = StackedTriageView.getInstance().getFrameSize().width;
		// Example with frame width 1000 and three records from a fresh width map: uncommon columns
		// total 70+70+70+80+110+50+3×160 = 930, so all columns are stretched to fit; common mode
		// adds 75 for "Overlapping %", giving 1005, so auto-resize goes off and the horizontal bar
		// scrolls.
		if(totalTableWidth > frameWidth){//if width of table is more than column width reset the auto resize to off
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		else{// set back to default
			table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}
	}
	/**
	 * Attaches all listeners once, from init: table clicks and keys, radio buttons, export,
	 * slider, percentage field, Apply, suppress checkbox, vertical scroll and column width
	 * changes.
	 */
	private void registerListeners() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "registerListeners"));
		// A released mouse button navigates the other views to the clicked interval; exceptions
		// are printed and swallowed so a failed click does not break the table.
		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				try {
					SortableTable table = (SortableTable) e.getSource();
					onTableRowClick( e.getPoint(),table);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		
		// Tracks whether Ctrl or Shift is held so onTableRowClick can ignore clicks and arrow keys
		// during multi-selection.
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_SHIFT) {
					isControlOrShiftKeyPressed = false;
				}
			}
			
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_SHIFT) {
					isControlOrShiftKeyPressed = true;
				}
			}
		});
		
		//Releasing Up/Down navigates like a row click
		InputMap tableInputMap = table.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// The third argument true binds the keystroke on release, so the row selection has already
		// moved when the action runs.
		KeyStroke upKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true);
		KeyStroke downKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true);
		tableInputMap.put(upKeyStroke, "SelectionAction");
		tableInputMap.put(downKeyStroke, "SelectionAction");

		// The arrow action passes a null point; displayGenesToolTip then places the balloon at the
		// selected cell.
		table.getActionMap().put("SelectionAction", new AbstractAction() {
			private static final long serialVersionUID = 9034385790486213284L;

			@Override
			public void actionPerformed(ActionEvent e) {
				onTableRowClick(null, table);
			}
		});
		
		
		// Both radio buttons share this listener, which stores the chosen mode in the workspace
		// and rebuilds the table.
		ActionListener radioListener = new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				boolean showUncommon = false;
				JRadioButton radio = (JRadioButton)e.getSource();
				if(radio!=null && radio.getText()!=null){
					String radiVal = radio.getText();
					// The mode is taken from the button text compared case-insensitively with
					// "uncommon intervals", so it depends on the message text of the uncommon
					// button.
					if(radiVal!=null && radiVal.equalsIgnoreCase("uncommon intervals"))
						showUncommon = true;
					else
						showUncommon =false;	
				}
				ws.set(CytoWorkspaceKeys.SELECT_UNCOMMON_TABLE, showUncommon);
				setCommonUncommonRadio();
				// Passes the uncommon flag and false so that, if the chosen mode has no rows,
				// updateChanges switches to the other mode.
				updateChanges(showUncommon, false);
			}
		};
		commonIntervals.addActionListener(radioListener);
		uncommonIntervals.addActionListener(radioListener);
		
		exportReport.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				exportTable();
				
			}
		});
		// Moving the slider enables Apply and mirrors the value into the text field; the threshold
		// itself only changes when Apply is pressed.
		slider.addChangeListener(new ChangeListener() {
		
			@Override
			public void stateChanged(ChangeEvent e) {
				apply.setEnabled(true);
				txt.setText(String.valueOf(slider.getValue()));							
			}
		});		
		// Any key typed in the field enables Apply.
		txt.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
			   
				apply.setEnabled(true);
			}
			
		});
		// Pressing Enter moves the slider to the typed value, which by the slider listener also
		// writes it back to the field.
		txt.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					int percentage = Integer.parseInt(txt.getText());					
					slider.setValue(percentage);
				} catch (NumberFormatException ne) {
					// On text that is not an integer the slider keeps its value.
					int percentage = slider.getValue();					
					slider.setValue(percentage);
				}
			}
		});
		// Validates the percentage text, stores it as the model's static threshold and rebuilds
		// the current mode.
		apply.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Disabled first, so it stays off until the next slider or key change.
				apply.setEnabled(false);
				Double percentage = 70.0;
				try {
					// Empty text, a value outside 50 to 100, a decimal point or unparsable text
					// each show an error and leave the threshold as it was; the first three also
					// reset the text to "70".
					if (txt.getText().isEmpty()) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
								CGHMessages.getMessage(CYTOMessageKeys.THRESHOLD_MUST_CONTAIN_VALUE), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
						txt.requestFocus();
						txt.setText("70");
						return;
					} else {

						percentage = Double.parseDouble(txt.getText().trim());
						// Example: "45" and "101" are rejected here, while "70.5" passes this
						// range check and is then rejected by the decimal point check.
						if (percentage < 50 || percentage > 100) {
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
										CGHMessages.getMessage(CYTOMessageKeys.THRESHOLD_MUST_BE_IN_RANGE_MSG), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
								txt.requestFocus();
								txt.setText("70");
								return;
						}
						if (txt.getText().trim().contains(".")) {
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
									CGHMessages.getMessage(CYTOMessageKeys.PLEASE_SPECIFY_VALID_THRESHOLD), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
							txt.requestFocus();
							txt.setText("70");
							return;
						}
						
					}
				} catch (NumberFormatException ne) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
						CGHMessages.getMessage(CYTOMessageKeys.PLEASE_SPECIFY_VALID_THRESHOLD), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					txt.requestFocus();
					return;
				}
				// Moves the slider to the accepted value, which also enables Apply again through
				// the slider listener if the value changed.
				slider.setValue(percentage.intValue());
				try {
					// OVERLAP_PERCENTAGE is static, so the new threshold applies to every later
					// updateTable and to the overlap markers drawn in record cells.
					StackedView_CommonUncommonIntervalsTableModel.OVERLAP_PERCENTAGE = Integer.valueOf(Integer.parseInt(txt.getText())).intValue();
				} catch (Exception exe) {
					StackedView_CommonUncommonIntervalsTableModel.OVERLAP_PERCENTAGE = 70.0;
				}				
				// Rebuilds the current mode; passing true makes updateChanges invert its flag
				// before choosing the fallback when no rows result.
				updateChanges(commonIntervals.isSelected(),true);					
			}
		});
		// Records the checkbox state at registration time for the privilege check below.
		if(suppressCheckBox.isSelected()){
			isSuppressSelected = 1;
		}else{
			isSuppressSelected = 0;
		}
		// Turning suppress editing on or off needs the checkin/checkout privilege; otherwise the
		// table is rebuilt so new renderers add or drop the per-cell checkbox.
		suppressCheckBox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				//if user does not have checkin/checkout privilege then do not allow him to checkin or checkout the sample
				if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records")){
					// The denial message is formatted with the privilege name.
					CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,new Object[]{"Checkin/Checkout Records"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR) ,JOptionPane.ERROR_MESSAGE);
					// Puts the checkbox back to the recorded state, undoing the click.
					if(isSuppressSelected ==0){
						suppressCheckBox.setSelected(false);
					}else{
						suppressCheckBox.setSelected(true);
					}					
					return;
				}
				// A full rebuild is needed because SampleCheckCellRenderer and
				// SampleCheckCellEditor decide at construction whether to include the checkbox.
				updateChanges(uncommonIntervals.isSelected(), false);
				
			}
		});
		// Every vertical scroll calls setCellContentVisible(true) on the table.
		scroller.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
					
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				table.setCellContentVisible(true);
			}
		});
		TableColumnModel columnModel = table.getColumnModel();
		columnModel.addColumnModelListener(new TableColumnModelListener() {

			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
				
			}

			@Override
			public void columnRemoved(TableColumnModelEvent e) {
				
			}

			@Override
			public void columnMoved(TableColumnModelEvent e) {
				
			}

			@Override
			public void columnMarginChanged(ChangeEvent e) {
				
				// When a column is resized and rows exist, header names missing from the width map
				// are added with their current width; names already in the map keep their stored
				// width.
				if(table!=null && table.getRowCount()>0){				
					for(int ind =0;ind<columnModel.getColumnCount();ind++){
					TableColumn tc = columnModel.getColumn(ind);
					Object headerObj = tc.getHeaderValue();
					if(headerObj!=null && model.getTableColumnWidthMap()!=null && !model.getTableColumnWidthMap().containsKey(headerObj))
						model.getTableColumnWidthMap().put(headerObj.toString(), tc.getPreferredWidth());					
					}
				}					
			}

			@Override
			public void columnAdded(TableColumnModelEvent e) {
				
			}
		});
		
		objLogger.debug(CGHUtil.getDebugMsg(1131, "registerListeners"));
	}
	
	/**
	 * Export Action button at DockableFrame
	 */
	private Action loadAction(final String actionName) {
		// Builds a minimal Action once: it is always enabled, ignores setters and listeners, and
		// serves its icon and text from getValue.
		if (exportAction == null) {
			exportAction = new Action() {
				
				@Override
				public void setEnabled(boolean b) {
				}
				
				@Override
				public void removePropertyChangeListener(PropertyChangeListener listener) {
				}
				
				@Override
				public void putValue(String key, Object value) {
				}
				
				@Override
				public boolean isEnabled() {
					return true;
				}
				
				@Override
				public void addPropertyChangeListener(PropertyChangeListener listener) {
					
				}
				
				@Override
				public Object getValue(String key) {
					// "SmallIcon", "ShortDescription" and "Name" are the values of
					// Action.SMALL_ICON, SHORT_DESCRIPTION and NAME, which the frame button reads
					// for its icon, tooltip and label.
					if (key.equals("SmallIcon")) {
						if ("EXPORT".equalsIgnoreCase(actionName)) {
							URL url = ImageResource.class.getResource("jideIcons/stacked/download.png");
							return new ImageIcon(url);
						}
					} else if (key.equals("ShortDescription") || key.equals("Name")) {
						if ("EXPORT".equalsIgnoreCase(actionName)) {
							return "Export Common/Uncommon Intervals Table";
						}
					}
					return null;
				}
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if ("EXPORT".equalsIgnoreCase(actionName)) {
						exportTable();
					}
				}
			};
		}
		return exportAction;
	}
	//method to invoke Export Report from common/uncommon table 
	private void exportTable(){
		// An empty current mode shows an error instead of opening the dialog.
		if(model.getRowCount()==0){
			CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), CGHMessages.getMessage(CYTOMessageKeys.NO_DATA_PRESENT_FOR_GENERATING_REPORT), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {			
			List<MSTInterval> intrvlList = null;
			boolean showCommon = true;
			// Export follows the selected radio button: uncommon rows go out with showCommon
			// false, otherwise common rows with true.
			if(uncommonIntervals !=null && uncommonIntervals.isSelected())
				showCommon = false;
			if(!showCommon){
				intrvlList = model.getUncommonIntervalsList();
			}
			else{
				intrvlList = model.getCommonIntervalsList();
			}	
			// The threshold label is the double concatenated with "%", so the default gives
			// "70.0%".
			StackedView_CommonUncommonRecordSelectionDialog dialog = 
			new StackedView_CommonUncommonRecordSelectionDialog(overlapPercentageMap, model.getGDNList(),
					model.getRecordIDList(),intrvlList,StackedView_CommonUncommonIntervalsTableModel.OVERLAP_PERCENTAGE+"%",showCommon);
			dialog.display();
		} catch (Exception e) {
			
			e.printStackTrace();
		}		
	}
	
	/**
	 * Empties the model's lists and maps in place, skipping any that are null, e.g. after the
	 * model's cleanUp.
	 */
	private void clearData(){
		if(model!=null){
			if(model.getOverlappedList()!=null)
				model.getOverlappedList().clear();
			if(model.getCommonIntervalsMap()!=null)
				model.getCommonIntervalsMap().clear();
			if(model.getCommonIntervalsList()!=null)
				model.getCommonIntervalsList().clear();
			if(model.getUncommonIntervalsList()!=null)
				model.getUncommonIntervalsList().clear();
			if(model.getGDNList()!=null)
				model.getGDNList().clear();
			if(model.getJobIDList()!=null)
				model.getJobIDList().clear();
			if(model.getRecordIDList()!=null)
				model.getRecordIDList().clear();
			if(model.getUnCommonIntervalsMap()!=null)
				model.getUnCommonIntervalsMap().clear();
		}
	}

	/**
	 * Shows the gene balloon only for the GeneName column; a null point, as from arrow keys, is
	 * replaced by the top-left corner of the cell.
	 */
	private void displayGenesToolTip(Point p, int row, int col) {
		if(geneNameToolTip != null){
			geneNameToolTip.hide();
		}
		
		if(col == -1) return;
		// col -1 means no column is selected, so no tooltip is shown.
		if(p == null) {
			p = table.getCellRect(row, col, false).getLocation();
		}
		String colValue = table.getColumnName(col);
		if (colValue.equals("GeneName")) {
			getGeneNameToolTip(p, table.getValueAt(row, col),table.getColumnName( col));			
		}
	}

	/**
	 * Navigates the other stacked views to the selected row's interval, then restores the row
	 * selection and, on the gene column, shows the gene balloon.
	 */
	private void onTableRowClick(Point p, SortableTable table) {
		// With Ctrl or Shift held the click is part of a multi-selection and must not move the
		// other views.
		if(isControlOrShiftKeyPressed) {
			return;
		}

		objLogger.debug(CGHUtil.getDebugMsg(1130, "onTableRowClick"));
		
		int selectedRow = table.getSelectedRow();
		final int selectedColumn = table.getSelectedColumn();
		// No selected row, e.g. a click below the last row, ends here.
		if(selectedRow < 0) return;
		

		// Columns are looked up by header identifier rather than by fixed index.
		int chrIndex = table.getColumnModel().getColumnIndex("ChrName");
		int startIndex = table.getColumnModel().getColumnIndex(
				CGHMessages.getMessage(CYTOMessageKeys.START));
		int stopIndex = table.getColumnModel().getColumnIndex(
				CGHMessages.getMessage(CYTOMessageKeys.STOP));
		final int GENE_NAME = table.getColumnModel()
				.getColumnIndex("GeneName");
		String chromosome = (String) table.getValueAt(selectedRow, chrIndex);

		int startVal = ((Integer) table.getValueAt(selectedRow, startIndex));
		int stopVal = ((Integer) table.getValueAt(selectedRow, stopIndex));
		// The chromosome range sent to the mediator is computed from the row's start and stop by
		// CytoUtil.getNewStartStop.
		double[] newStartStopArray = CytoUtil.getNewStartStop(startVal, stopVal, chromosome);
		int newStart = (int) newStartStopArray[0];
		int newStop = (int) newStartStopArray[1];

		mediator.setChrStartStop(chromosome, newStart, newStop);
		// Muting keeps update() from calling refreshTable while this table drives the broadcast,
		// which would rebuild the model and lose the selection.
		muteListener = true;
		mediator.updateViews();		
		muteListener = false;
		// update view also involves unselect those rows
		// selection the selected rows back
		table.addRowSelectionInterval(selectedRow, selectedRow);
		// Fixed grey-blue selection background with black text for the reselected row.
		Color bg = new Color(181, 188, 199);
		table.setSelectionBackground(bg);
		table.setSelectionForeground(Color.black);
		
		// fake a mouse hover on the genes column
		if (selectedColumn != -1 && selectedColumn == GENE_NAME) {
			// A click in the gene column also opens the gene list balloon.
			displayGenesToolTip(p, selectedRow, selectedColumn);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "onTableRowClick"));
	}
	
	// Sets the mediator used by this table.
	public void reOrgStructure(StackedMediator _mediator, boolean columnChanged) {
		// columnChanged is ignored; the mediator stored here is used by refreshTable,
		// onTableRowClick, suppressUnsuppressInterval and GeneNameCellRenderer.
		mediator = _mediator;
	}
	
	/**
	 * Drops the model's data and column widths; the widths map is created again by the next
	 * updateTable.
	 */
	public void cleanUp(){
		model.cleanUp();		
		model.clearTableColumnWidthMap();
	}
	public JTable getTableInstance(){
		return this.table;
	}
	/**
	 * Renderer for the fixed columns: formats numbers by type and greys out text of suppressed
	 * intervals in uncommon mode.
	 */
	class TriageIntervalTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -4177359740181611245L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel result = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			StackedView_CommonUncommonIntervalsTableModel model = StackedView_CommonUncommonIntervalsTableModel
					.getInstance();
			boolean suppress = false;
			// The view row is mapped to the model row so the suppressed flag comes from the right
			// interval when the table is sorted or filtered.
			int actualROw = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);
			
			// Suppression greying is only applied in uncommon mode, where rows are record
			// intervals with their own suppressed flag.
			if(model!=null && model.getIsUncommonIntervalsSelected()){
				MSTInterval intObj = model.getUncommonIntervalsList().get(actualROw);
				suppress = intObj.isSuppressed;
			}
			if (value == null)
				value = "";

			// Integers such as start and stop get grouping separators, e.g. 1500000 as
			// "1,500,000"; Floats use the English number format and Doubles such as size and
			// overlap the plain English DecimalFormat.
			if (value instanceof Integer) {
				
				result.setText(INTEGER_FORMATER.format(value));
			} if (value instanceof Float) {				
					result.setText(nf.format(value));
			} if(value instanceof Double) {
				result.setText(rgntf.format(value));
			} 
				
			// The greyed HTML also keeps the text on one line.
			if (suppress)
				result.setText("<html><div style='color:#A5A5A5; white-space: nowrap'>"+result.getText()+"</div></html>");
			return result;
		}
		
	}
	/**
	 * Maps a view column to an index in the record id list, assuming record columns are the last
	 * ones: with 3 records in uncommon mode there are 9 columns, so column 6 gives 3-(9-6)=0 and
	 * column 8 gives 2; a fixed column gives a negative index.
	 */
	private int getRecordIdIndex(int columnIndex) {
		return (model.getRecordIDList().size()-  (table.getColumnCount() - columnIndex));
	}
	
	/**
	 * Out-of-range indexes, such as the negative ones from fixed columns, and any failure return
	 * "" instead of throwing.
	 */
	private String getRecordIdForColumn(int columnIndex) {
		try {
			List<String> recordIDList = model.getRecordIDList();
			int size = recordIDList.size();
			return (columnIndex >= 0 && columnIndex < size) ? recordIDList.get(columnIndex) : "";
		} catch (Exception e) {
			objLogger.error(e.getMessage());
			return "";
		}
	}
	
	/**
	 * Builds and shows a balloon listing the genes of one cell at point p on the table; a previous
	 * balloon is hidden first.
	 */
	private void getGeneNameToolTip(Point p, Object value, String columnNm) {
		if(geneNameToolTip != null) {
			geneNameToolTip.hide();
		}
		
		// Null or empty gene text shows nothing.
		if (value == null || value.toString().length() == 0) return;
		
		if(columnNm.equalsIgnoreCase("GeneName")){
			String[] geneName = value.toString().split(",");
			// Lists of three or fewer genes already fit in the cell, so no balloon is shown for
			// them.
			if(geneName !=null && geneName.length < 4){
				return;  //If Gene name table is less than 3 then no need to show Gene tooltip			
			}
		}
                
		// The panel is built as the constructor argument, so geneNameToolTipPanel is already set
		// when customizePopup registers it as an excluded component of the popup.
		geneNameToolTip = new BalloonTip(getGeneNameToolTipPanel(value.toString())) {
			
			private static final long serialVersionUID = 1L;

			protected void customizePopup(JidePopup popup){
		        super.customizePopup(popup);
		       popup.addExcludedComponent(geneNameToolTipPanel);
			}
		    
        };

	
        // The shadow is drawn black at 25% opacity.
        ShadowSettings shadowSettings = geneNameToolTip.getShadowSettings();
        shadowSettings.setColor(Color.BLACK);
        shadowSettings.setOpacity((float) 0.25);

      
        RoundedRectangularBalloonShape balloonShape = new RoundedRectangularBalloonShape();
        DropShadow shadow = new LeftBottomDrop();

        balloonShape.setArrowLeftRatio(0.42);
        balloonShape.setArrowRightRatio(0.48);
        balloonShape.setVertexPosition(0.18);
        balloonShape.setBalloonSizeRatio(0.75);
        balloonShape.setCornerSize(7);

        balloonShape.setPosition(1);
        geneNameToolTip.setBalloonShape(balloonShape);

        shadow.setXOffset(40);
        shadow.setYOffset(40);
        shadow.setScale(0.1);   
  
        // Coordinates are relative to the table.
        geneNameToolTip.show(table, p.x, p.y);
       
	}
	
	/**
	 * Wraps the HTML gene list in a read-only editor pane inside a 320×150 scroll pane; the panel
	 * is also stored in geneNameToolTipPanel for customizePopup.
	 */
	private JPanel getGeneNameToolTipPanel(String geneName) {
		geneNameToolTipPanel = new JPanel();
		geneNameToolTipPanel.setLayout(new GridBagLayout());
		
		JEditorPane cneEditorPane = new JEditorPane();
		cneEditorPane.setContentType("text/html");
		cneEditorPane.setEditable(false);
		
		// getGeneName orders colored genes first and breaks the list into lines of five.
		String displyGeneName = getGeneName(geneName);
		
		cneEditorPane.setText(displyGeneName);
		JScrollPane cneScrollPane = new JScrollPane(cneEditorPane);
		AgilentLafControl.get().setStyle(cneScrollPane,":bizlaf:NoBorders");
		cneScrollPane.setPreferredSize(new Dimension(320,150));
		cneScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		cneScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		geneNameToolTipPanel.add(cneScrollPane);
		
		return geneNameToolTipPanel;
	}
	
	/**
	 * Produces HTML for the balloon: genes with an OMIM color come first in colored font tags, the
	 * remaining names follow, and a line break is inserted after every five counted entries.
	 */
	private String getGeneName(String geneName){
		StringBuilder displayName = new StringBuilder();
		String _geneName = geneName.toString();
		 //if geneName is red,darkGreen colors.. then set to front
		StringTokenizer tokenGeneName = new StringTokenizer(_geneName,",");
		// _geneName starts as the full list and loses every gene handled in the loop, so
		// afterwards it holds only the names that need no special treatment.
		while(tokenGeneName.hasMoreTokens()){
			String gName = tokenGeneName.nextToken();
			String color = null;
			if(gName!=null && gName.length()>0){
				// A gene with an OMIM color is removed from _geneName and appended in a font tag
				// with a trailing comma; the last name in the string is removed without a comma
				// because none follows it.
				if((color = OmimUtil.getGeneNameColor(gName))!=null){
					if(_geneName.endsWith(gName)){
						_geneName = _geneName.replaceFirst(gName, "");
					}else{
						_geneName = _geneName.replaceFirst(gName+",", "");
					}
					displayName.append("<font color="+color+">"+gName+"</font>,");						
				}else if(OFishUtil.getOFishDetailsForSymbol(gName)!=null){//green colors.. move to back
					if(_geneName.endsWith(gName)){
						_geneName = _geneName.replaceFirst(gName, "");
					}else{
						_geneName = _geneName.replaceFirst(gName+",", "");
					}	
				}					
			}
		}				
		// If nothing uncolored is left, the trailing comma of the colored list is dropped;
		// otherwise the trailing comma left in _geneName by the removals is dropped.
		if(_geneName.length() == 0){
			if(displayName.length()>0){
				displayName.deleteCharAt(displayName.length()-1);
			}			
		}else{
			if(_geneName.endsWith(",")){
				_geneName = _geneName.substring(0,_geneName.length()-1);
			}
		}				
				
		/* Colored genes is added plus unColored genes from the list 
		   Five genes will display per line */
		String geneNames = displayName.toString();
		// The colored text is split again on commas, so a piece may be part of a font tag rather
		// than a whole gene.
		String[] cGeneColor = geneNames.split(",");
		int tempIndex = 0;
		StringBuilder geneName_ = new StringBuilder();
		if(geneNames.length()>0){
			for(String clr : cGeneColor){
				geneName_.append(clr+",&nbsp;");
				// Pieces holding a closing font tag count as one gene; pieces containing any of
				// the listed digit strings but no closing tag are skipped by the counter, and any
				// other piece counts.
				if(clr.contains("</font>")){
					tempIndex++;				
				}else if(clr.contains("204") || clr.contains("0") || clr.contains("255") || clr.contains("102")){//adding extra check
					continue;
				}else{
					tempIndex++;
				}
				// After every fifth counted entry a line break follows.
				if(tempIndex == 5){
					 geneName_.append("<BR>");					
					 tempIndex = 0;
				}
			}
		}
			
		// Uncolored genes continue the same count, so a line can mix colored and uncolored names.
		String[] uncolorGenes = _geneName.split(",");
		if(_geneName.length() > 0){
			for(String clr : uncolorGenes){
				geneName_.append(clr+","+"&nbsp;");	
				tempIndex++;
				if(tempIndex == 5){
					geneName_.append("<BR>");					
					tempIndex = 0;
				}
			}			
		}
				
		// Example: "A,B,C,D,E" builds "A,&nbsp;…E,&nbsp;<BR>"; the trailing <BR> is removed here
		// so no empty line ends the list.
		if(geneName_.length()>5 && geneName_.toString().endsWith("<BR>")){
			geneName_.delete(geneName_.length()-4, geneName_.length());
		}
		
		if(geneName_.length() > 0){
			// Seven characters are cut off the end to drop the last ",&nbsp;" separator.
			return "<html>"+geneName_.substring(0,geneName_.length()-7)+"</html>";
		}else
			return "<html>"+geneName_.toString()+"</html>";
	}
	
	/**
	 * Singleton table model holding both interval views; updateTable computes them and the flag
	 * isUncommonIntervalsSelected decides which list, column count and column layout the table
	 * sees.
	 */
	public static class StackedView_CommonUncommonIntervalsTableModel extends
	AbstractTableModel implements TableModel {

	private static final long serialVersionUID = 4323054954469877969L;
		/**
		 * One shared instance is used by the panel, its renderers and the copy action; destroy
		 * only drops the reference.
		 */
		private static StackedView_CommonUncommonIntervalsTableModel instance = null;
		public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat(
				"#.###", new DecimalFormatSymbols(Locale.US));
		/**
		 * Static and mutable: the Apply button writes it, and the common-interval computation and
		 * the record-cell overlap markers read it, so one value holds for all users of the model.
		 */
		public static double OVERLAP_PERCENTAGE = 70.0;
		/**
		 * Fixed columns before the record columns: six in uncommon mode, seven in common mode,
		 * where "Overlapping %" is added at index 6.
		 */
		public static final int UNCOMMON_INTERVAL_COLUMN_COUNT = 6;
		public static final int COMMON_INTERVAL_COLUMN_COUNT = 7;
		
		/**
		 * Rows of the two modes; both lists are cleared and reused by updateTable rather than
		 * replaced, so renderers and editors that hold them stay attached.
		 */
		private List<MSTInterval> commonIntervalsList;
		private List<MSTInterval> uncommonIntervalsList;
		private List<String> GDNList;
		private List<String> jobIDList;
		private List<String> recordIDList;
		/**
		 * Common interval to the overlapping record intervals it was derived from; uncommon key
		 * interval to all record intervals with the same chromosome, start and stop.
		 */
		private Map<MSTInterval, List<MSTInterval>> commonIntervalsMap;
		private Map<MSTInterval, List<MSTInterval>> unCommonIntervalsMap;
		/**
		 * recordMap holds every record's own interval list; intervalMap is a copy used by the
		 * recursive overlap search to fetch the next record's intervals.
		 */
		private Map<String, List<MSTInterval>> intervalMap;//<RecordId,intervals>
		private Map<String, List<MSTInterval>> recordMap;//<RecordId,intervals>
		private List<MSTInterval> overlappedList;
		private List<String> allRecordIdsList;
		/**
		 * Working state of the recursive overlap search: ids already placed in the current chain,
		 * and the current chain itself in overlappedList.
		 */
		private List<String> intervalsIDsList;
		/**
		 * Null before the first updateTable; getColumnCount and getColumnName then treat it as
		 * uncommon.
		 */
		private Boolean isUncommonIntervalsSelected = null;
		private String firstRecordID;
		/**
		 * Ends of the record chain: firstRecordID is the record searched right after the one with
		 * fewest intervals, and reaching lastRecordID triggers evaluation of a chain.
		 */
		private String lastRecordID;
		private String minIntervalRecordID;
		/**
		 * Header name to preferred column width, read by setColumnRenderer and extended by the
		 * column margin listener.
		 */
		private Map<String,Integer> tableColumnWidthMap;
		
		/**
		 * Lazily creates the single instance; not synchronized, so it relies on being used from
		 * one thread.
		 */
		public static StackedView_CommonUncommonIntervalsTableModel getInstance() {
			if (instance == null) {
				instance = new StackedView_CommonUncommonIntervalsTableModel();
			}
			return instance;
		}

		/**
		 * After destroy the next getInstance builds a fresh empty model.
		 */
		public static void destroy() {
			instance = null;
		}
	
		/**
		 * Rebuilds all lists for the given records; flag true means uncommon mode. Common
		 * intervals are computed whenever there is more than one record with intervals, while
		 * uncommon groups for several records are only computed in uncommon mode.
		 */
		public  void updateTable(List<Record> records,boolean flag) {
			// Grouping is switched off so the size text formatted for the size column parses back
			// with Double.parseDouble.
			DECIMAL_FORMAT.setGroupingUsed(false);
			this.isUncommonIntervalsSelected = flag;			
			// Names, job ids and working maps are replaced by new objects each time; only the two
			// interval lists and two interval maps are reused.
			GDNList = new java.util.ArrayList();
			jobIDList = new java.util.ArrayList();
			recordMap = new LinkedHashMap<String, List<MSTInterval>>();
			intervalMap = new LinkedHashMap<String, List<MSTInterval>>();
			overlappedList = new java.util.ArrayList<MSTInterval>();
			allRecordIdsList = new java.util.ArrayList<String>();
			intervalsIDsList = new java.util.ArrayList<String>();
						
			// The two lists and two maps are cleared in place, or created on first use, keeping
			// the references other objects hold.
			if(commonIntervalsList == null){
				commonIntervalsList = new ArrayList<MSTInterval>();
			}
			else{
				commonIntervalsList.clear();	
			}
			if(uncommonIntervalsList == null){
				uncommonIntervalsList = new ArrayList<MSTInterval>();

			}
			else{
				uncommonIntervalsList.clear();	
			}
			if(commonIntervalsMap == null){
				commonIntervalsMap = new LinkedHashMap<MSTInterval, List<MSTInterval>>();
			}
			else{
				commonIntervalsMap.clear();
			}
			if(unCommonIntervalsMap == null){
				unCommonIntervalsMap = new LinkedHashMap<MSTInterval, List<MSTInterval>>();
			}
			else{
				unCommonIntervalsMap.clear();
			}
			// Record ids keep the mediator's record order, which is also the order of the record
			// columns.
			recordIDList = new java.util.ArrayList();
			if(records!=null){
				for(Record rec : records){
					recordIDList.add(rec.getRecordId());
				}
			}
			
			// intervalsList keeps one interval list per record in order; the single-record case
			// uses its first entry.
			List<List<MSTInterval>> intervalsList = new java.util.ArrayList();
			List<MSTInterval> intList = new java.util.ArrayList();
		
			// When the view has a title map, record columns are named from it; otherwise by record
			// name.
			Map rTittleMap = StackedTriageView.getInstance().getRecordTitleMap();
			// create lists for common, uncommon intervals

			for(String recordId: recordIDList) {
	    		Record rec = null;
	    		try
	    		{
	    			// Records the mediator cannot resolve are skipped, so they get no column and
	    			// no intervals.
	    			rec = StackedTriageView.getInstance().getStackedMediator().getRecordById(recordId);
	    			if(rec == null)
	    	    	{ 
	    				continue;
	    	    	}
	    			 
	    			jobIDList.add(rec.getWorkflowJobId());
	    			//Use the record title when available, otherwise the record name
	    			if(rTittleMap!=null)
	    				GDNList.add((String)rTittleMap.get(rec.getRecordId()));
	    			else
	    				GDNList.add(rec.getName());
	    			// A record whose intervals are null still gets a name in GDNList but no entry
	    			// in recordMap or intervalsList.
	    			List<MSTInterval> intervals = IntervalDataUtil.getIntervals(rec.getRecordId());
	    			if(intervals!=null){
	    				intervalsList.add(intervals);
	    				intList.addAll(intervals);
	    				recordMap.put(rec.getRecordId(), intervals);
	    			}
	    			
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
			}
			// Widths are set after GDNList is filled, so a fresh width map has an entry for every
			// record name.
			initTableColumnWidthMap();
			List<MSTInterval> uncommonIntervals = new ArrayList<MSTInterval>();
			//if there is only sample or record passed then return all intervals as  uncommon
			if (recordMap.keySet().size() <= 1 && uncommonIntervalsList.size()==0 && !intervalsList.isEmpty()) {
				// With at most one record in recordMap, all of the first record's intervals become
				// uncommon rows; nothing is common.
				uncommonIntervals.addAll(intervalsList.get(0));
				uncommonIntervalsList.addAll(uncommonIntervals);
			}
			// Common intervals are searched only when at least two records have intervals and none
			// were computed yet in this call.
			if(commonIntervalsList.size()== 0 && recordMap.keySet().size() > 1){
				
				//Find record who is having minimum intervals - common intervals
				minIntervalRecordID = findRecordWithMinimumIntervals(recordMap);
				//intvList List of MSTIntervals corresponding to a record with minimum no of intervals
				List<MSTInterval> intvList = recordMap.get(minIntervalRecordID);
				//intervalMap holds all the records and their corresponding intervals
				intervalMap.putAll(recordMap);
				
				// allRecordIdsList is the search order: the record with fewest intervals first,
				// then the others in recordMap order; restRecordIDsList holds only the others.
				allRecordIdsList.add(minIntervalRecordID);
				List<String> restRecordIDsList = new java.util.ArrayList<String>();
				for(String sRecId : intervalMap.keySet()) {
					if(!allRecordIdsList.contains(sRecId)) {
						allRecordIdsList.add(sRecId);
						restRecordIDsList.add(sRecId);
					}
				}
				// Needs at least two entries, guaranteed by the size check above.
				firstRecordID = allRecordIdsList.get(1);
				lastRecordID = allRecordIdsList.get(allRecordIdsList.size()-1);
				//flag for the per-chromosome computation
				if(CGHUtil.getProperty("PERFORMANCE_IMPROVEMENT_FOR_COMMON_UNCOMMON_INTERVALS_TAB", true)){
					// Per-chromosome path, on unless the property turns it off: the
					// fewest-intervals record's intervals are grouped by chromosome and each group
					// is matched against the other records' aberrant and LOH intervals on that
					// chromosome.
					Map<Integer, List<MSTInterval>> intvListMap
					= intvList.stream().collect(Collectors.groupingBy(MSTInterval::getChr));
					//Interval list grouped by Chr Name
					Set<Integer> chrSet = intvListMap.keySet();
					for(int chrId:chrSet){
						//For Specific Chr Name get Map of Interval list corresponding to each recordId <RecordId, List<MSTInterval>>
						Map<String, List<MSTInterval>> recIntvMapPerChr
						= IntervalDataUtil.getAllAberrantAndLOHIntervalsMap(restRecordIDsList, chrId);
						// overlapList and the used-id list are created once per chromosome, so an
						// interval placed in one common group stays reserved for later reference
						// intervals until the group is evaluated.
						List<MSTInterval> overlapList = new ArrayList<MSTInterval>();
						List<String> intervalsIDListPerChr = new ArrayList<String>();
						for(MSTInterval intv:intvListMap.get(chrId)){
							// For each Interval find the overlapped list with same chrID from given map
							overlapList.clear();
							// Each chain starts with just the reference interval, tagged with its
							// record id.
							overlapList.add(intv);
							intv.recordId = minIntervalRecordID;
							generateCandidateIntervalsForOverlap(recIntvMapPerChr, intv, overlapList, intervalsIDListPerChr);
						}
						// The fetched per-chromosome map is discarded after use.
						recIntvMapPerChr.clear();
					}
				}else{
					// Recursive path: each reference interval starts a new chain in overlappedList
					// and is extended record by record starting at firstRecordID.
					for(MSTInterval intervalObj : intvList) {
						overlappedList.clear();
						overlappedList.add(intervalObj);
						intervalObj.recordId = minIntervalRecordID; //set recordID of the intervalObj
						generateCandidateIntervalsForOverlap(intervalMap.get(firstRecordID), intervalObj, firstRecordID);//method to generate Intervals for overlap purpose
					}
				}
			}
			
			//Update "Uncommon Interval" list if number of records is greater than one and size of uncommon intervals list is ZERO.		
			if (isUncommonIntervalsSelected && uncommonIntervalsList.size()==0 && recordMap.keySet().size() > 1) {				
				// create map of uncommon intervals
				Set<String> keySet = recordMap.keySet();	// all the record ids
				// When common groups exist, a record interval is uncommon only if it belongs to
				// none of them; otherwise every record interval takes part.
				if(commonIntervalsMap.size()>0){
					//Find uncommon intervals from  common,uncommon, intervals records
					List<MSTInterval> commonIntervalsListTemp = new ArrayList<MSTInterval>();
					// All member intervals of all common groups are flattened into one list for
					// the membership test; contains uses MSTInterval.equals.
					for(Map.Entry<MSTInterval, List<MSTInterval>> entry : commonIntervalsMap.entrySet()){
						commonIntervalsListTemp.addAll(entry.getValue());
					}
					for (String recordKey : keySet) {
						List<MSTInterval> currIntervals = recordMap.get(recordKey);
						for (MSTInterval intervalObj : currIntervals) {
							// Each interval not used in a common group joins the group whose key
							// has the same chromosome, start and stop, or starts a new one.
							// Example: records A and B both having chr index 0, 100 to 200 give
							// one row whose group holds both.
							if (!commonIntervalsListTemp.contains(intervalObj) ) {
								List<MSTInterval> uncommonList = new ArrayList<MSTInterval>();
								// Linear scan over existing keys, comparing coordinates field by
								// field.
								for(MSTInterval uncomparedIntervalObj : unCommonIntervalsMap.keySet()){
									//Check Uncommon intervals common for all records or common for some records
									if(uncomparedIntervalObj != null 
											&& uncomparedIntervalObj.chr == intervalObj.chr //checking chr is same
											&& uncomparedIntervalObj.start == intervalObj.start // checking start is same
											&& uncomparedIntervalObj.stop == intervalObj.stop){//checking stop is same
										uncommonList = unCommonIntervalsMap.get(uncomparedIntervalObj);
										if(uncommonList!=null){
											uncommonList.add(intervalObj);
											unCommonIntervalsMap.put(uncomparedIntervalObj, uncommonList);
											break;
										}
								
									}
									
								}
								// uncommonList is still the fresh empty list only when no key
								// matched; a match replaced it with the non-empty existing group.
								if(uncommonList!=null && uncommonList.size() == 0){
									// no matching uncommon interval yet: start a new entry
									uncommonList.add(intervalObj);
									unCommonIntervalsMap
									.put(intervalObj, uncommonList);
								}
							}
						}
					}
					commonIntervalsListTemp.clear();	
				}
				else{
					// No common groups: every interval of every record is grouped by identical
					// coordinates with the same matching rule.
					for (String recordKey : keySet) {						
						List<MSTInterval> currIntervals = recordMap.get(recordKey);
						for (MSTInterval intervalObj : currIntervals) {
							{
								List<MSTInterval> uncommonList = new ArrayList<MSTInterval>();
								for(MSTInterval uncomparedIntervalObj : unCommonIntervalsMap.keySet()){
									//Check Uncommon intervals common for all records or common for some records
									if(uncomparedIntervalObj != null 
											&& uncomparedIntervalObj.chr == intervalObj.chr //checking chr is same
											&& uncomparedIntervalObj.start == intervalObj.start // checking start is same
											&& uncomparedIntervalObj.stop == intervalObj.stop){//checking stop is same
										uncommonList = unCommonIntervalsMap.get(uncomparedIntervalObj);
										if(uncommonList!=null){
											uncommonList.add(intervalObj);
											unCommonIntervalsMap.put(uncomparedIntervalObj, uncommonList);
											break;
										}
										
									}
									
								}
								if(uncommonList!=null && uncommonList.size() == 0){
									// no matching uncommon interval yet: start a new entry
									uncommonList.add(intervalObj);
									unCommonIntervalsMap
									.put(intervalObj, uncommonList);
								}
							}
						}
					}
				}
				Set<MSTInterval> uncommonIntervalsKeySet = unCommonIntervalsMap.keySet();
				if(uncommonIntervalsList==null){
					uncommonIntervalsList = new ArrayList<MSTInterval>();
				}
				// One row per group key, in the map's insertion order until the sort below.
				uncommonIntervalsList.addAll(uncommonIntervalsKeySet);					
			}
			// Sorting intervals
			Collections.sort(uncommonIntervalsList, new IntervalSorter());
			// Both lists are sorted by chromosome index, then start.
			Collections.sort(commonIntervalsList, new IntervalSorter());
			fireTableDataChanged();
		}

		/**
		 * Declares Integer for start and stop and Double for size and overlap so those columns
		 * hold numbers rather than text; record columns are Boolean, matching what getValueAt
		 * returns for them.
		 */
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (isUncommonIntervalsSelected!=null && isUncommonIntervalsSelected) {
				switch (columnIndex) {

				case 0:
					return String.class;
				case 1:
					return Integer.class;
				case 2:
					return Integer.class;
				case 3:
					return String.class;
				case 4:
					return String.class;	
				case 5:
					 return Double.class;
				default:
					 return Boolean.class;
				}
			} 
			else {// common interval model has the overlap percentage column
				switch (columnIndex) {
					case 0:
						return String.class;
					case 1:
						return Integer.class;
					case 2:
						return Integer.class;
					case 3:
						return String.class;
					case 4:
						return String.class;
					case 5:
						 return Double.class;
					case 6:
						 return Double.class;
					default:
						 return Boolean.class;
				}
			}
		}

		/**
		 * The name array is rebuilt on every call: six fixed names, then "Overlapping %" at index
		 * 6 in common mode, then one record name per entry of GDNList.
		 */
		public String getColumnName(int index) {
			String[] columnNames;
			if(isUncommonIntervalsSelected != null && !isUncommonIntervalsSelected){
				columnNames = new String[COMMON_INTERVAL_COLUMN_COUNT + GDNList.size()];
			}
			else			{
				columnNames = new String[UNCOMMON_INTERVAL_COLUMN_COUNT + GDNList.size()];
			}
			columnNames[0] = "ChrName";
			columnNames[1] = CGHMessages.getMessage(CYTOMessageKeys.START);
			columnNames[2] = CGHMessages.getMessage(CYTOMessageKeys.STOP);
			columnNames[3] = "Cytoband";
			columnNames[4] = "GeneName";
			columnNames[5] = CGHMessages.getMessage(CYTOMessageKeys.SIZE) + "(kb)";
			
			if(isUncommonIntervalsSelected == null || isUncommonIntervalsSelected){
				int i = UNCOMMON_INTERVAL_COLUMN_COUNT;
				for (String displayName : GDNList) {
					columnNames[i++] = displayName;
				}
			} 
			else {//handling case  common model
				// Index 6 in common mode; record names start at 7 instead of 6.
				columnNames[6] = "Overlapping %";
				int i = COMMON_INTERVAL_COLUMN_COUNT;
				for (String displayName : GDNList) {
					columnNames[i++] = displayName;
				}
			}
			return columnNames[index];
		}

		/**
		 * Example: three records give 6+3 = 9 columns in uncommon mode and 7+3 = 10 in common
		 * mode.
		 */
		public int getColumnCount() {
			if (isUncommonIntervalsSelected==null || isUncommonIntervalsSelected) {
				return UNCOMMON_INTERVAL_COLUMN_COUNT + GDNList.size();
			}
			else{
				return COMMON_INTERVAL_COLUMN_COUNT + GDNList.size();
			}
		}

		/**
		 * Rows are the uncommon group keys or the common intervals, depending on the mode flag.
		 */
		public int getRowCount() {
			if (isUncommonIntervalsSelected!=null && isUncommonIntervalsSelected) {
				return uncommonIntervalsList.size();
			}
			else{
					return commonIntervalsList.size();
			}
		}

		/**
		 * Returns the displayed value of a row: chromosome name, start, stop, cytoband, genes and
		 * size in kb for both modes, the overlap percentage in common mode, and for record columns
		 * a Boolean telling whether that record takes part in the row.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (isUncommonIntervalsSelected!=null && isUncommonIntervalsSelected) {
				MSTInterval interval_ = uncommonIntervalsList.get(rowIndex);
				switch (columnIndex) {
					case 0:
						String chrNm =  "";		
						try {
							// chr is used as an index into the build's chromosome array; checked
							// lookup failures are rethrown unchecked because getValueAt cannot
							// declare them.
							return GenomeBuild.getAllChromosomes(StackedTriageView.getInstance().getStackedMediator().getBuildName())[interval_.chr];
						} catch (com.telvizo.cgh.exception.CGHException | com.telvizo.cgh.dal.persistence.exception.IncompleteImportException e) {
							throw new IllegalStateException(e);
						}
					case 1:
						return interval_.start;
					case 2:
						return interval_.stop;
					case 3:
						// A missing cytoband is computed once from the build and stored on the
						// interval, so later reads skip the lookup.
						String cytoband = interval_.getCytoband();
						if(cytoband == null || cytoband.isEmpty()){
							cytoband = getCytoBandInformation(interval_.chr, interval_.start, interval_.stop);
							interval_.setCytoband(cytoband);
						}
						return cytoband;
					case 4:
						return interval_.getGeneName();
					case 5:
						double intervalSize = (double)interval_.size;
						// Size in kilobases to three decimals: a size of 2500 gives 2.5.
						intervalSize = Double.parseDouble(DECIMAL_FORMAT.format(intervalSize/1000.0));						
						return intervalSize;		
					default:
						// Record column index minus six gives the record's position in
						// recordIDList.
						int startIndex = UNCOMMON_INTERVAL_COLUMN_COUNT;
						int recIndex = columnIndex - startIndex;
						if(recIndex < recordIDList.size()){
							String recordID = recordIDList.get(recIndex);
							MSTInterval resultIntvObj = null;
							// With several records, a cell is true when the row's group contains
							// an interval of that column's record.
							if(GDNList.size()>1){
								List<MSTInterval> uncommonIntervals = getUnCommonIntervalsMap().get(interval_);
								if(uncommonIntervals!=null){
									for(MSTInterval intervalObj: uncommonIntervals){
										// check the record id as well, otherwise we sign each column the same value.
										if(interval_.recordId != null && intervalObj.recordId.equals(recordID)) {
											resultIntvObj = intervalObj;
											break;	
										}
									}
								}
								
								if(resultIntvObj!=null){			
									return true;
								}else
									return false;
							}else{
								// With a single record every row belongs to it, so every record
								// cell is true.
								if(interval_!=null){
									return true;
								}else
									return false;					
							}
						}else {
							return false;
						}
				}	
			} else {// common interval logic				
				MSTInterval commonInt = commonIntervalsList.get(rowIndex);
				switch (columnIndex) {
				case 0:
					String chrNm = "";
					try {
						return GenomeBuild.getAllChromosomes(StackedTriageView.getInstance().getStackedMediator().getBuildName())[commonInt.chr];
					} catch (com.telvizo.cgh.exception.CGHException | com.telvizo.cgh.dal.persistence.exception.IncompleteImportException e) {
						throw new IllegalStateException(e);
					}
				case 1:
					return commonInt.start;
				case 2:
					return commonInt.stop;
				case 3:
					String cytoband = commonInt.getCytoband();
					if(cytoband == null || cytoband.isEmpty()){
						cytoband = getCytoBandInformation(commonInt.chr, commonInt.start, commonInt.stop);
						commonInt.setCytoband(cytoband);
					}
					return cytoband;
				case 4:
					return commonInt.getGeneName();
				case 5:
					// Size counts both ends: start 1000 and stop 2999 give 2000 bases, shown as
					// 2.0 kb.
					double intervalSize = (double)(commonInt.stop - commonInt.start) + 1;
					intervalSize = Double.parseDouble(DECIMAL_FORMAT.format(intervalSize/1000.0));
					return intervalSize;
				case 6:
					// The percentage is kept as text by checkIfIntervalsOverLapped and parsed back
					// here so the column sorts as a number.
					double overlapPercentage =  Double.parseDouble(commonInt.overlapPercentage);					
					return overlapPercentage;				
				default:

					// True when any member of the common group lies on the same chromosome and
					// shares its start or its stop with the common interval.
					List<MSTInterval> intervals = commonIntervalsMap.get(commonInt);
					for (MSTInterval mstIntervalObj : intervals) {
						if ((mstIntervalObj.chr == commonInt.chr)
								&& ((mstIntervalObj.start == commonInt.start) || (mstIntervalObj.stop == commonInt.stop)))
							return true;
					}
					return false;
				}// switch	
			}
		}
		
        /**
         * Only record columns are editable, so clicks can reach SampleCheckCellEditor; that editor
         * further limits editing to true cells.
         */
        public boolean isCellEditable(int row, int col) {        	
    		String columnName = getColumnName(col);
    		if(getGDNList().contains(columnName)){
    			return true;
    		}
    		else
    			return false;
        }
    	/**
    	 * Returns the record id with the fewest intervals, so the overlap search starts from the
    	 * shortest list; on any failure the first key of recordMap is returned.
    	 */
    	private String findRecordWithMinimumIntervals(Map<String, List<MSTInterval>> recordMap) {
		
    		List<String> recIDsList = new ArrayList<String>(recordMap.keySet());
    		String recRefID = recIDsList.get(0);
    		Map<String, Integer> intCountMap = new HashMap<String, Integer>();
    		String firstRecID;
			try {
				//Create a Map that has the key as record ID and value as number of intervals
				for (Map.Entry<String, List<MSTInterval>> entry : recordMap.entrySet())
				{
				    intCountMap.put(entry.getKey(), entry.getValue().size());
				}
				//sort the map in ascending order
				List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(intCountMap.entrySet());
				// The sort is stable, so equal counts keep the iteration order of the HashMap,
				// which does not follow insertion order.
				Collections.sort(list, new Comparator<Object>() {
					   @SuppressWarnings("unchecked")
					public int compare(Object o1, Object o2) {
					      return ((Comparable<Integer>) ((Map.Entry<String, Integer>) (o1)).getValue()).compareTo(((Map.Entry<String, Integer>) (o2)).getValue());
					   }
				});
				Map<String, Integer> result = new LinkedHashMap<String, Integer>();
				for (Iterator<Map.Entry<String, Integer>> it = list.iterator(); it.hasNext();) {
				    Map.Entry<String, Integer> entry = it.next();
				    result.put(entry.getKey(), entry.getValue());
				}
				List<String> recIDsSortedList = new ArrayList<String>(result.keySet());
				// The first key after the ascending sort has the fewest intervals.
				firstRecID = recIDsSortedList.get(0);				
			} catch (Exception e) {
				e.printStackTrace();
				firstRecID = recRefID;
			}

			return firstRecID;
		}
		
		/**
		 * Recursive depth-first search used when the per-chromosome path is off: for each interval
		 * of the current record that intersects the reference, it is added to overlappedList, the
		 * next record in allRecordIdsList is searched, and the interval is removed again
		 * afterwards; at lastRecordID the chain is evaluated. Shared state in overlappedList and
		 * intervalsIDsList makes it non-reentrant.
		 */
		public void generateCandidateIntervalsForOverlap(List<MSTInterval> recordIntervals, MSTInterval refInterval, String parentRecordId) {
			for(MSTInterval intervalObj : recordIntervals) {
				
				// A candidate must lie on the reference's chromosome, intersect the reference and
				// pass checkIfIntervalInterSectsWithAllIntervals against the chain built so far.
				if(intervalObj.chr == refInterval.chr && checkIfIntervalsIntersects(intervalObj, refInterval) 
						&& checkIfIntervalInterSectsWithAllIntervals(overlappedList, intervalObj)) {
					intervalObj.recordId = parentRecordId;
					// A candidate equal to the reference but with a different id adds both
					// intervals, each only if its id is not recorded yet.
					if(intervalObj.equals(refInterval) && intervalObj.intervalId != refInterval.intervalId) {
						if(!intervalsIDsList.contains(intervalObj.intervalId)) {
							overlappedList.add(intervalObj);	
						}
						if(!intervalsIDsList.contains(refInterval.intervalId)) {
							overlappedList.add(refInterval);	
						}
					}
					else {
						if(!intervalsIDsList.contains(intervalObj.intervalId)) {
							overlappedList.add(intervalObj);
						}
					}
					// Both ids are recorded so the same interval is not added twice to a chain.
					intervalsIDsList.add(intervalObj.intervalId);
					intervalsIDsList.add(refInterval.intervalId);
					//last record reached: evaluate the collected overlap
					if(lastRecordID.equals(parentRecordId)) {
						// Only a chain with at least one interval per record is evaluated, and the
						// candidate is removed afterwards so other candidates of the last record
						// can be tried.
						if(overlappedList.size() >= recordMap.keySet().size()) {
							checkIfIntervalsOverLapped(overlappedList);
							overlappedList.remove(intervalObj);
						}
						intervalsIDsList.clear();
					}
					//otherwise continue with the next record
					else {
						// Otherwise the search continues with the record that follows the current
						// one in allRecordIdsList.
						int indexOfParentRecordID = allRecordIdsList.indexOf(parentRecordId);
						int indexForNewRecordID = indexOfParentRecordID + 1;
						if(indexForNewRecordID <= allRecordIdsList.size()){
							String recordId = allRecordIdsList.get(indexForNewRecordID);
							generateCandidateIntervalsForOverlap(intervalMap.get(recordId), refInterval, recordId);
							// Removing the candidate after the recursive call restores the chain
							// for the next candidate of this record.
							overlappedList.remove(intervalObj);
						}
					}
				}
			}
		}
		
		/**
		 * Per-chromosome matcher: for each other record it adds at most one interval, the nearest
		 * intersecting one, to overlapList; when the loop reaches lastRecordID and the list holds
		 * at least one interval per record, the group is evaluated and the reserved ids are
		 * cleared.
		 */
		public void generateCandidateIntervalsForOverlap(Map<String, List<MSTInterval>> recIntvMapPerChr,
				MSTInterval refInterval,	List<MSTInterval> overlapList, List<String> intervalsIDListPerChr) {			
			// Iterates the fetched map's keys; evaluation happens only when a key equals
			// lastRecordID.
			for(String recordID:recIntvMapPerChr.keySet()){
				MSTInterval nearestInterval = null;
				int keyDiff = Integer.MAX_VALUE;
				/*
				 * overlapList contains reference interval corresponding to the MinimumRecord
				 * intervalsIDListPerChr contains intervalId coresponding to the overlapped intervals ids.
				 */
				for(MSTInterval intervalObj : recIntvMapPerChr.get(recordID)) {
					// Candidates must intersect the reference, pass the check against the chain
					// and not be reserved under the key "intervalId:recordId".
					if(checkIfIntervalsIntersects(intervalObj, refInterval)
							&& checkIfIntervalInterSectsWithAllIntervals(overlapList, intervalObj)
							&& !intervalsIDListPerChr.contains(intervalObj.intervalId + ":" + intervalObj.recordId)) {
						// Nearness is the sum of start and stop distances. Example: for reference
						// 100–300, 120–310 scores 20+10 = 30 and beats 90–400 at 10+100 = 110.
						int diffStart = Math.abs((intervalObj.start - refInterval.start));
						int diffStop = Math.abs((intervalObj.stop - refInterval.stop));
						if (diffStart + diffStop < keyDiff) {
							keyDiff = diffStart + diffStop;
							nearestInterval = intervalObj;
						}
					}
				}
				// A record with no candidate adds nothing, so the chain can end up shorter than
				// the record count and is then not evaluated.
				if(nearestInterval != null) {
					overlapList.add(nearestInterval);
					intervalsIDListPerChr.add(nearestInterval.intervalId + ":" + nearestInterval.recordId);
					nearestInterval = null;
				}
				// Reserved ids are only cleared after a full group was evaluated.
				if(lastRecordID.equals(recordID)) {
					if(overlapList.size() >= recordMap.keySet().size()) {
						checkIfIntervalsOverLapped(overlapList);
						intervalsIDListPerChr.clear();
					}
				}
			}
			
		}
		
		/**
		 * Decides whether a new interval may join the current chain.
		 */
		public boolean checkIfIntervalInterSectsWithAllIntervals(List<MSTInterval> overlapList, MSTInterval newIntervalObj) {
			boolean doIntervalsOverLap = false;
			// An empty chain accepts any candidate.
			if(overlapList.size() == 0) {
				doIntervalsOverLap = true;
			}
			else {
				for(MSTInterval intervalObj : overlapList) {
					if(checkIfIntervalsIntersects(intervalObj, newIntervalObj)) {
						doIntervalsOverLap = true;
					}
					else {
						doIntervalsOverLap = false;
					}
				}
			}
			return doIntervalsOverLap;
		}
		
	
		/**
		 * Turns a chain of intervals into a common interval when their shared region is large
		 * enough: the region runs from the largest start to the smallest stop, and its length is
		 * compared with the widest member's width.
		 */
		private void checkIfIntervalsOverLapped(List<MSTInterval> overlappedList) {
			// A copy is taken before the caller removes members from its list, so the stored group
			// keeps all members.
			List<MSTInterval> intvOverlappedList = new ArrayList<MSTInterval>(overlappedList);
			int maxIntervalsWidth = -1;
			int maxStart = -1;
			int minStop = -1;
			int chrID = -1;
			int index = 0;
			String recordID = "";
			if (overlappedList.size() > 0) {
				for (MSTInterval intervalObj : overlappedList) {
					int geneStart = intervalObj.start;
					int geneEnd = intervalObj.stop;
					int intervaldiff = geneEnd - geneStart;
					chrID = intervalObj.chr;
					recordID = intervalObj.recordId;
					// The first member initialises width, start and stop; later members widen the
					// width and narrow the region.
					if(index != 0) {
						maxIntervalsWidth = Math.max(intervaldiff, maxIntervalsWidth);
						maxStart = Math.max(geneStart, maxStart);
						minStop = Math.min(geneEnd, minStop);
					}
					else {
						maxIntervalsWidth = intervaldiff;
						maxStart = geneStart;
						minStop = geneEnd;
					}
					index++;
				}
				// Example: 100–300 and 150–350 give region 150–300, 150/200×100 = 75%, which
				// passes the default 70 and yields common interval 150–300 with "75".
				double percentageRegionOverlap = ((double) Math.abs(minStop - maxStart) / maxIntervalsWidth) * 100;
				if (percentageRegionOverlap >= OVERLAP_PERCENTAGE) {
					// The abs above can give a positive percentage for disjoint members, so this
					// test is what rejects a chain whose largest start is past its smallest stop.
					if (maxStart <= minStop) {
						MSTInterval intervalObj = new MSTInterval(chrID,maxStart, minStop);
						// Multiplying and dividing by 100 only converts the double to a float.
						float curPer = (float) (percentageRegionOverlap * 100.0) / 100;
						NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
						String strPer = nf.format(Float.valueOf(curPer));
						// The text keeps at most two decimals by cutting, not rounding: 83.3333
						// formats as "83.333" and is stored as "83.33".
						if(!strPer.equals("100") && strPer.contains(".")){
							String actualStr = strPer.substring(0, strPer.indexOf("."));
							String modStr = strPer.substring(strPer.indexOf("."));
							if(strPer.indexOf(".")+3 < strPer.length()){
								modStr = strPer.substring(strPer.indexOf("."),strPer.indexOf(".")+3);
							}
							strPer = actualStr + modStr;
						}
						// Stored as text and parsed back by getValueAt for column 6; the record id
						// is that of the last member in the chain.
						intervalObj.overlapPercentage = strPer;
						intervalObj.recordId = recordID;
						List<MSTInterval> currOverlappedList = new ArrayList<MSTInterval>();
						for (int ovlapIndex = 0; ovlapIndex < intvOverlappedList.size(); ovlapIndex++) {
							currOverlappedList.add(intvOverlappedList.get(ovlapIndex));
						}
						// The new interval becomes a row, and its group records which record
						// intervals built it for the Boolean cells and the copy action.
						commonIntervalsList.add(intervalObj);
						commonIntervalsMap.put(intervalObj,
								currOverlappedList);

					}
				}
			}
		}

	    /**
	     * Closed-interval overlap test on the same chromosome: touching ends count, so 100–200 and
	     * 200–300 intersect, while 100–199 and 200–300 do not.
	     */
	    public boolean checkIfIntervalsIntersects(MSTInterval interval1, MSTInterval interval2){		
			boolean isIntervalIntersects = false;
			if(interval1.chr == interval2.chr
					&& ((interval1.start >= interval2.start && interval1.start <= interval2.stop)
					|| (interval1.stop >= interval2.start && interval1.stop <= interval2.stop)
					|| (interval2.start >= interval1.start && interval2.start <= interval1.stop)
					|| (interval2.stop >= interval1.start && interval2.stop <= interval1.stop)))
					{
				isIntervalIntersects = true;
			}
			return isIntervalIntersects;
		}
		
		/**
		 * Drops the computed data and clears the workspace interval and selection keys;
		 * updateTable creates new collections on the next rebuild.
		 */
		public void cleanUp(){
			commonIntervalsList = null;
			uncommonIntervalsList = null;
			GDNList = null;
			jobIDList = null;
			recordIDList = null;
			commonIntervalsMap = null;
			intervalMap = null;
			recordMap = null;
			overlappedList = null;
			allRecordIdsList = null;
			intervalsIDsList = null;
			firstRecordID = null;
			lastRecordID = null;
			minIntervalRecordID = null;
			WorkSpace.getInstance().set(CytoWorkspaceKeys.UNCOMMON_INTERVALS_LIST,null);
			WorkSpace.getInstance().set(CytoWorkspaceKeys.COMMON_INTERVALS_LIST,null);
			WorkSpace.getInstance().set(CytoWorkspaceKeys.MSV_SELECTED_RECORDS_LIST,null);
		}
		

		/**
		 * The accessors return the live collections, so callers such as clearData change the model
		 * directly.
		 */
		public List<MSTInterval> getCommonIntervalsList() {
			return commonIntervalsList;
		}

		public List<MSTInterval> getUncommonIntervalsList() {
			return uncommonIntervalsList;
		}

		public List<String> getGDNList() {
			return GDNList;
		}

		public List<String> getJobIDList() {
			return jobIDList;
		}
		
		public List<String> getRecordIDList(){
			return recordIDList;
		}

		public Map<MSTInterval, List<MSTInterval>> getCommonIntervalsMap() {
			return commonIntervalsMap;
		}

		public Map<MSTInterval, List<MSTInterval>> getUnCommonIntervalsMap() {
			return unCommonIntervalsMap;
		}
		
		public List<MSTInterval> getOverlappedList(){
			return overlappedList;
		}

		/**
		 * Null until updateTable has run once.
		 */
		public Boolean getIsUncommonIntervalsSelected() {
			return isUncommonIntervalsSelected;
		}
		
		/**
		 * Initializes the column widths of the common uncommon interval table.
		 */
		public void initTableColumnWidthMap (){
			// A width map stored in the workspace takes precedence; otherwise widths are fractions
			// of the frame width, e.g. for a 1000-pixel frame 70 for chromosome, start and stop,
			// 110 for genes and 160 per record.
			Object storedWidthMap =WorkSpace.getInstance().get(CytoWorkspaceKeys.COMMON_UNCOMMON_TABLE_COLUMN_WIDTH_MAP_IN_MULTISAMPLE_TRIAGE);
			try {
				if(storedWidthMap == null) {
					int frameSize = StackedTriageView.getInstance().getFrameSize().width;
					tableColumnWidthMap = new HashMap<String,Integer>();
					tableColumnWidthMap.put(CGHMessages.getMessage(CYTOMessageKeys.CHR_NAME), (int) (frameSize * 0.07));
					// Both the localized chromosome name and "ChrName" get an entry because
					// setColumnRenderer looks widths up by the model name while showing the
					// localized header.
					tableColumnWidthMap.put("ChrName", (int) (frameSize * 0.07));
					tableColumnWidthMap.put(CGHMessages.getMessage(CYTOMessageKeys.START), (int) (frameSize * 0.07));
					tableColumnWidthMap.put(CGHMessages.getMessage(CYTOMessageKeys.STOP), (int) (frameSize * 0.07));
					tableColumnWidthMap.put("Overlapping %",(int) (frameSize * 0.075));
					tableColumnWidthMap.put("GeneName",(int) (frameSize * 0.11));
					tableColumnWidthMap.put("Cytoband", (int) (frameSize * 0.08));
					tableColumnWidthMap.put(CGHMessages.getMessage(CYTOMessageKeys.SIZE) + "(kb)", (int) (frameSize * 0.05));
					if(getGDNList()!=null){
						for(String gnd: getGDNList()){
							// Record widths are only added when GDNList already exists, so
							// updateTable calls this after filling it.
							tableColumnWidthMap.put(gnd, (int) (frameSize * 0.16));
						}
					}
				}
				else{
					// The stored object is used as it is, unchecked.
					tableColumnWidthMap = (Map<String,Integer>) storedWidthMap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		public void clearTableColumnWidthMap(){
			tableColumnWidthMap = null;
		}

		public Map<String,Integer> getTableColumnWidthMap(){
			return tableColumnWidthMap;
		}
		
    private String getGeneNames(int chr, int start, int stop) {
		String geneNames = null;

		try {
			geneNames = CytoUtil.getGeneNames(chr, start, stop);
		} catch (Exception oe) {
			geneNames = "";
		}
		return geneNames;
	}

	/**
	 * Looks up the cytoband text for a region in the workspace's genome build, or in "hg19" when
	 * no build name is set; any failure gives "".
	 */
	private String getCytoBandInformation(int chr, int start, int stop) {
		GenomeBuild genomeBuild = null;
		try {
			
			String buildName = WorkSpace.getInstance().getBuidName();
			if(buildName == null || buildName.length() == 0) {
				buildName = "hg19";
			} 
			// chr counts from 0 while getChromosomeName takes a number from 1, hence the +1.
			String chrName = CGHUtil.getChromosomeName(chr+1);
			genomeBuild = GenomeBuild.getGenomeBuild(buildName, chrName);
			return genomeBuild.getCytobandInfoStringForInterval(start, stop);
		} catch (Exception oex) {
			return "";
		}
	}
		
		/**
		 *get uncommon intervals for the given chromosome
		 * @param chromo
		 * @return
		 */
		private List<MSTInterval> getUnCommonIntervalsPerChr(int chromo){
			List<MSTInterval> unCommonPerChr = new ArrayList<MSTInterval>();
			StackedMediator mediator = StackedTriageView.getInstance().getStackedMediator();
			for (MSTInterval interval : uncommonIntervalsList) {
				if (mediator.getChromosomes().get(interval.chr).equalsIgnoreCase(mediator.getChromosomes().get(chromo))) {
					unCommonPerChr.add(interval);
				}
			}
			return unCommonPerChr;
		}
		
		/**
		 * get all uncommon intervals for the given chromosome and record#
		 * @param recordID
		 * @param chromo
		 * @return
		 */
		private List<MSTInterval> getUnCommonIntervalsPerChrForRecord(String recordID,int chromo){
			// Collects the uncommon group keys of one record on one chromosome; used for the
			// overlap percentages shown in uncommon mode.
			List<MSTInterval> unCommonPerChr = new ArrayList<MSTInterval>();
			
			for (MSTInterval interval : uncommonIntervalsList) {
				if (interval.recordId.equals(recordID) && interval.chr == chromo) {
					unCommonPerChr.add(interval);
				}
			}
			return unCommonPerChr;
		}
		
		/**
		 * get common intervals for the given chromosome
		 * @param chromo
		 * @return
		 */
		private List<MSTInterval> getCommonIntervalsPerChr(int chromo){
			List<MSTInterval> commonPerChr = new ArrayList<MSTInterval>();
			StackedMediator mediator = StackedTriageView.getInstance().getStackedMediator();
			for (MSTInterval interval : commonIntervalsList) {
				if (mediator.getChromosomes().get(interval.chr).equalsIgnoreCase(mediator.getChromosomes().get(chromo))
						&& null != commonIntervalsMap) {
					commonPerChr.addAll(commonIntervalsMap.get(interval));
				}
			}
			return commonPerChr;
		}
		
		/**
	     * sorts intervals
	     *
	     */
		class IntervalSorter implements Comparator<MSTInterval> 
		 {
	         /**
	          * Orders by chromosome index, then start; stop is not compared.
	          */
	         public int compare(MSTInterval intervalObj1, MSTInterval intervalObj2)
	         {
	        	 if (intervalObj1.chr > intervalObj2.chr) return 1;
	        	 
	        	 if (intervalObj1.chr < intervalObj2.chr) return -1;
	        	 
	        	 if (intervalObj1.start > intervalObj2.start) return 1;
	        	 
	        	 if (intervalObj1.start < intervalObj2.start) return -1;
	        	 	 
	        	 // Equal chromosome and start return 0, and Collections.sort is stable, so such
	        	 // rows keep their previous order.
	        	 return 0;
	         }
		} 
	}

	/**
	 * Header renderer for record columns: a 16-pixel square in the record's color with a black
	 * border, or the deselect icon for a deselected record, next to the header text.
	 */
	public class RecordHeaderRenderer extends DefaultTableCellRenderer {		
		
		private static final long serialVersionUID = 1L;
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object arg1, boolean arg2, boolean arg3, int arg4, int arg5) {
			// The record is found from the view column through getRecordIdIndex, so it relies on
			// record columns being last.
			int arrLen = getRecordIdIndex(arg5);
	        String recIDVal = getRecordIdForColumn(arrLen);
	        Record record = StackedTriageView.getInstance().getStackedMediator().getRecordById(recIDVal);
	        javax.swing.ImageIcon img = null;
	        try
	        {
	        	if (record != null){
	        		// Deselection is checked through the mediator for each paint.
	        		if(!StackedTriageView.getInstance().getStackedMediator().isRecordDeselected(record.getRecordId())){			
						Color color = MSTUtil.getColorForDiffRecords(record.getRecordId(),"Record");
						// The fill covers 16×16 while the border is drawn at 15×15 so its right
						// and bottom edges stay inside the image.
						BufferedImage bufImg = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		        		Graphics2D graphics = (Graphics2D) bufImg.getGraphics();
		        		graphics.setPaint(color);
		     			graphics.fill(new Rectangle2D.Double(0, 0, 16, 16));
		     			graphics.setPaint(Color.black);		     			
		     			graphics.draw(new Rectangle2D.Double(0, 0, 15, 15)); // if want to show colro picker color box border 
		     			
		     			//To show Different color image in header 
		     			img = new javax.swing.ImageIcon(bufImg);
					}
					else{
							img = deselectIcon;						
					}
	        	}
	        }catch(Exception e){
	        	e.printStackTrace();	        	
	        }
	        // With no record found the label has text but no icon.
	        JLabel lbl = new JLabel(arg1.toString(), img, JLabel.CENTER);
	        UIProperties.setProperties(lbl, UIProperties.LABELSTYLE.TABLEHEADER);

	        return lbl;
		}
	}
    	
	/**
	 * Renderer for record cells; its layout is fixed in the constructor from the mode and the
	 * suppress checkbox, so a new renderer is needed after either changes, which refreshTable
	 * provides.
	 */
	class SampleCheckCellRenderer extends JPanel
	implements TableCellRenderer {
	private static final long serialVersionUID = 1L;
		JCheckBox check;
	 	List<MSTInterval> intervalList;
	 	Map<MSTInterval, List<MSTInterval>> map;
	 	List<String> suppressedList;
	 	JLabel intvLabel;
	 	Boolean isUncommonIntervalSelected = false;
		
	/**
	 * Builds the shared panel once: a checkmark in uncommon mode, the suppress checkbox when
	 * suppress editing is on, an interval label and, in uncommon mode with thresholds shown, a
	 * "(100%)" note, centred by glue on both sides.
	 */
	public SampleCheckCellRenderer(List<MSTInterval> mstIntvList) {
		 
		intervalList = mstIntvList;
		setOpaque(true);
		JLabel check1 = new JLabel(checkIcon); 
		check = new JCheckBox();		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(Box.createHorizontalGlue());
		// The checkmark icon is only added in uncommon mode, where a true cell means the record
		// has the interval.
		if(uncommonIntervals.isSelected()){
			add(check1);
		}
		if(suppressCheckBox.isSelected()){
			add(check);
		}
		intvLabel = new JLabel();
		add(intvLabel);
		if(uncommonIntervals.isSelected() && isShowThreshold){
			JLabel thresholdLabel = new JLabel();
			thresholdLabel.setText(" (100%)");
			add(thresholdLabel);
		}
		add(Box.createHorizontalGlue());
		// Takes the common groups map from the model at construction.
		map = model.getCommonIntervalsMap();
		 
	}
	/**
	 * Returns the shared panel for true cells, or a new panel with an overlap marker for false
	 * cells in uncommon mode.
	 */
	public Component getTableCellRendererComponent(
	JTable table,
	Object val,
	boolean isSelected, boolean hasFocus, 
	int row, int column) {
	
		// An empty interval list renders the panel as it was last configured.
		if(intervalList == null || intervalList.size() == 0){
			return this;
		}
	// The model row is needed because intervalList is in model order.
	int indx = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);
		
	
	// Record columns return Booleans from the model, so this branch handles any other value; in
	// uncommon mode it still shows the overlap marker.
	if(!(val instanceof Boolean)){
		if(uncommonIntervals.isSelected()){
			JPanel panel = new JPanel();
			JLabel lbl = new JLabel();
			int arrLen = getRecordIdIndex(column);
			String recIDVal = getRecordIdForColumn(arrLen);
			MSTInterval uncommonIntervalObj = intervalList.get(indx);
			if(uncommonIntervalObj != null){
				// The marker shows how well this row's interval overlaps that record's uncommon
				// intervals, from the map filled by
				// calculateCommonRegionPercentageForUncommonIntervals.
				Map<String,Double> cmnPercentagesMap = overlapPercentageMap.get(uncommonIntervalObj);
				if(cmnPercentagesMap!=null){
					Double percentage = cmnPercentagesMap.get(recIDVal);
					// "###.##" with a minimum of two fraction digits prints 72.5 as "72.50".
					DecimalFormat df =  new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
					df.setMinimumFractionDigits(2);
					df.setMinimumFractionDigits(2);
					double value = percentage!=null? percentage:0;
					// Example with threshold 70: a best overlap of 72.5 shows a gold "O", plus
					// "(72.50%)" when thresholds are shown; 40 shows the cross icon.
					if(value >= StackedView_CommonUncommonIntervalsTableModel.OVERLAP_PERCENTAGE){
						//Set value as O
						 lbl.setText("O");
						 lbl.setFont(new Font("Book Antiqua", Font.BOLD, 15));
						 lbl.setForeground(new Color(213, 202, 0));
						 lbl.setVerticalAlignment(SwingConstants.TOP);
						 lbl.setVerticalTextPosition(SwingConstants.TOP);
						 // With thresholds shown, the text becomes HTML so the "O" and the
						 // percentage can have different colors.
						 if(isShowThreshold){
							 String percentageText=" ("+df.format(value)+"%)";
							 lbl.setText("<html><font color=rgb(213,202,0)>" + lbl.getText()+ "</font>" + 
						              "<font color=rgb(64,64,64),name=Trebuchet MS,style=plain, size = 3>"+ percentageText + "</font></html>");
						 }
					}else{
						 lbl.setIcon(crossIcon);
						 if(isShowThreshold){
							 lbl.setText(" ("+df.format(value)+"%)");		
						 }
					}
				}
			}
			panel.add(lbl);
			return panel;
		}
		else
			return new JPanel();
	}
	else {
		//Get check box value for all record
		 Boolean isChecked = (Boolean) val;
		 // A true cell: the panel's checkbox is set from the suppressed flag of the interval that
		 // belongs to this column's record.
		 if(isChecked){
			 MSTInterval intObj=null;
			 int arrLen = getRecordIdIndex(column);
			String recIDVal = getRecordIdForColumn(arrLen);
			 intObj = intervalList.get(indx);
			 Boolean commonIntervals_ = commonIntervals.isSelected();
			// In common mode the label shows the record's own member interval, e.g. "1,000,000 -
			// 1,250,000"; without a member for this record the panel is returned unchanged.
			if(commonIntervals_!=null && commonIntervals_ == true){
				intObj = getCommonIntervalForRecord(recIDVal,intObj);
				if(intObj == null){
					return this;
				}
				intvLabel.setText(INTEGER_FORMATER.format(intObj.start)+ " - "+ INTEGER_FORMATER.format(intObj.stop));	
			}
			else if(model.getGDNList()!= null && model.getGDNList().size() > 1){
				// With several records in uncommon mode the group member of this record is used;
				// with one record the row interval is that record's own.
				intObj = getUnCommonIntervalForRecord(recIDVal,intervalList.get(indx));
			}
			else{
				intObj = intervalList.get(indx);
			}
			if(intObj != null){			
				check.setSelected(intObj.isSuppressed);
			}
			 // The same panel instance is returned for every true cell, so its checkbox and label
			 // are reset by each call.
			 return this;
		 }
		 else if(uncommonIntervals.isSelected()){
				// A false cell in uncommon mode shows the overlap marker, built the same way as in
				// the non-Boolean branch; in common mode false cells are empty.
				JPanel panel = new JPanel();
				JLabel lbl = new JLabel();
				int arrLen = getRecordIdIndex(column);
				String recIDVal = getRecordIdForColumn(arrLen);
				MSTInterval uncommonIntervalObj = intervalList.get(indx);
				if(uncommonIntervalObj != null){
					Map<String,Double> cmnPercentagesMap = overlapPercentageMap.get(uncommonIntervalObj);
					if(cmnPercentagesMap!=null){
						Double percentage = cmnPercentagesMap.get(recIDVal);
						DecimalFormat df =  new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
						df.setMinimumFractionDigits(2);
						df.setMinimumFractionDigits(2);
						double value = percentage!=null? percentage:0.0;
						if(value >= StackedView_CommonUncommonIntervalsTableModel.OVERLAP_PERCENTAGE){
							//Set value as O
							 lbl.setText("O");
							 lbl.setFont(new Font("Book Antiqua", Font.BOLD, 15));
							 lbl.setForeground(new Color(213, 202, 0));
							 lbl.setVerticalAlignment(SwingConstants.TOP);
							 lbl.setVerticalTextPosition(SwingConstants.TOP);
							 if(isShowThreshold){
								 String percentageText=" ("+df.format(value)+"%)";
								 lbl.setText("<html><font color=rgb(213,202,0)>" + lbl.getText()+ "</font>" + 
							              "<font color=rgb(64,64,64),name=Trebuchet MS,style=plain, size = 3>"+ percentageText + "</font></html>");
							 }
						}else{
							 lbl.setIcon(crossIcon);
							 if(isShowThreshold){
								 lbl.setText(" ("+df.format(value)+"%)");		
							 }
						}        		
		        	}
			}	
				panel.add(lbl);
				return panel;
		 }
		 else
			return new JPanel();
	}
	
	}	
};
	
	
	/**
	 * Editor for record cells whose only effect is its suppress checkbox: clicking it suppresses
	 * or unsuppresses the record's interval in the database; AbstractTableModel.setValueAt does
	 * nothing, so the value returned here is never stored.
	 */
	class SampleCheckCellEditor extends AbstractCellEditor
	implements TableCellEditor, ActionListener {
	
	private static final long serialVersionUID = 1L;
	List<MSTInterval> intervalList;
	/**
	 * The checkbox is created once and its listener added once in the constructor, while each edit
	 * builds a new panel around it.
	 */
	JCheckBox check = new JCheckBox();
	JPanel panel;
	JTable table;
	JLabel intvLabel;
	List<String> recordIDList ;
	List<String> suppressedList;
	List<String> msvSuppressedList;// to suppress from cytoview
	Map<MSTInterval, List<MSTInterval>> map;
	Boolean isUncommonIntervalSelected = false;
	
	/**
	 * intervalList is the list of the mode active when setColumnRenderer created this editor.
	 */
	public SampleCheckCellEditor(List<MSTInterval> mstIntvList, JTable table) {
		this.table = table;
		intervalList = mstIntvList;
		check.addActionListener(this);
	}
	public Object getCellEditorValue() {
		return panel;
	}
	/**
	 * Editing starts only from a mouse event on a true cell, so false cells and keyboard starts
	 * never show the checkbox.
	 */
	public boolean isCellEditable(EventObject e) {

		if (e instanceof MouseEvent) {
			MouseEvent me = (MouseEvent) e;
			int indx_row = table.rowAtPoint(me.getPoint());
			int indx_col = table.columnAtPoint(me.getPoint());
			
			// Row and column come from the click point, which are view indexes for
			// table.getValueAt.
			Object val = table.getValueAt(indx_row, indx_col);
			if (val instanceof Boolean && ((Boolean) val).booleanValue() == true) {
				return true;
			}
		}
		return false;
	}
	public boolean shouldSelectCell(EventObject e) {
		return super.shouldSelectCell(e);
	}
	public boolean stopCellEditing() {
		return super.stopCellEditing();
	}
	public void cancelCellEditing() {
		super.cancelCellEditing();
	}
	public void addCellEditorListener(CellEditorListener listener) {
		super.addCellEditorListener(listener);
	}
	public void removeCellEditorListener(CellEditorListener listener) {
		super.removeCellEditorListener(listener);
	}
	/**
	 * Builds a fresh panel with the same parts as SampleCheckCellRenderer and sets the checkbox
	 * from the suppressed flag of the record's interval, so the first click toggles from the shown
	 * state.
	 */
	public Component getTableCellEditorComponent(
	JTable table,
	Object value,
	boolean isSelected,
	int row,
	int column) {
		panel = new JPanel();
		JLabel check1 = new JLabel(checkIcon);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createHorizontalGlue());
		if(uncommonIntervals.isSelected()){
			panel.add(check1);
		}
		if(suppressCheckBox.isSelected()){
			panel.add(check);
		}
		intvLabel = new JLabel();
		panel.add(intvLabel);
		if(uncommonIntervals.isSelected() && isShowThreshold){
			JLabel thresholdLabel = new JLabel();
			thresholdLabel.setText(" (100%)");
			panel.add(thresholdLabel);
		}
		panel.add(Box.createHorizontalGlue());
		// Reads the map and record ids from the model at edit time rather than at construction.
		map = model.getCommonIntervalsMap();
		recordIDList = model.getRecordIDList();
		int indx = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);
		
		// Only a true Boolean counts; any other value falls to the branches below.
		boolean isChecked = value instanceof Boolean && (Boolean) value;
		if(isChecked){			
			MSTInterval intObj = intervalList.get(indx);
			int arrLen = getRecordIdIndex(column);
			String recIDVal = getRecordIdForColumn(arrLen);
			Boolean commonIntervals_ = commonIntervals.isSelected();
			// In common mode the record's member of the group supplies the range label and the
			// suppressed flag.
			if(commonIntervals_!=null && commonIntervals_ == true){
				intObj = getCommonIntervalForRecord(recIDVal,intObj);
				intvLabel.setText(INTEGER_FORMATER.format(intObj.start)+ " - "+ INTEGER_FORMATER.format(intObj.stop));
			}
			else if(model.getGDNList()!= null && model.getGDNList().size() > 1){
				intObj = getUnCommonIntervalForRecord(recIDVal,intervalList.get(indx));
			}
			else{
				intObj = intervalList.get(indx);
			}		
			
			if(intObj != null){				
				// The checkbox shows the current suppressed flag before the user clicks it.
				check.setSelected(intObj.isSuppressed);
			}
			
		}
		else if(uncommonIntervals.isSelected()){
			// False cells in uncommon mode get an overlap marker panel; isCellEditable normally
			// keeps these cells from being edited.
			JPanel panel = new JPanel();
			JLabel lbl = new JLabel();
			int arrLen = getRecordIdIndex(column);
			String recIDVal = getRecordIdForColumn(arrLen);
			MSTInterval uncommonIntervalObj = intervalList.get(indx);
			// Unlike the renderer, the percentage lookup here uses the group member of this record
			// rather than the row interval.
			uncommonIntervalObj = getUnCommonIntervalForRecord(recIDVal,uncommonIntervalObj);
			if(uncommonIntervalObj != null){
				Map<String,Double> cmnPercentagesMap = overlapPercentageMap.get(uncommonIntervalObj);
				if(cmnPercentagesMap!=null){
					Double percentage = cmnPercentagesMap.get(recIDVal);
					DecimalFormat df =  new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
					df.setMinimumFractionDigits(2);
					df.setMinimumFractionDigits(2);
					double percentageValue = percentage!=null? percentage:0;
					if(percentageValue>= StackedView_CommonUncommonIntervalsTableModel.OVERLAP_PERCENTAGE){
						//Set value as O
						 lbl.setText("O");
						 lbl.setFont(new Font("Book Antiqua", Font.BOLD, 15));
						 lbl.setForeground(new Color(213, 202, 0));
						 lbl.setVerticalAlignment(SwingConstants.TOP);
						 lbl.setVerticalTextPosition(SwingConstants.TOP);
						 if(isShowThreshold){
							 String percentageText=" ("+df.format(percentageValue)+"%)";
							 lbl.setText("<html><font color=rgb(213,202,0)>" + lbl.getText()+ "</font>" + 
						              "<font color=rgb(64,64,64),name=Trebuchet MS,style=plain, size = 3>"+ percentageText + "</font></html>");
						 }
						 
					}
					else{
						lbl.setIcon(crossIcon);
						if(isShowThreshold){
						 lbl.setText(" ("+df.format(percentageValue)+"%)");
						}
					}  		
				}
			}	
			panel.add(lbl);
			return panel;
		}
		
		else
			return new JPanel();
		
		// Only the true-cell branch reaches here, returning the panel with the checkbox.
		return panel;
	}
	
	/**
	 * Do suppress / unsuppress from cyto view
	 * @param actualRowAt
	 * @param selectedColIndex
	 */
	private void suppressUnsuppressInterval(int actualRowAt, int selectedColIndex){
	
	// get the selected sample - record id
		int arrLen = getRecordIdIndex(selectedColIndex);
		// The record of the clicked column is derived from the view column through
		// getRecordIdIndex.
		String recID = getRecordIdForColumn(arrLen);
		Record record = mediator.getRecordById(recID);
		// If it is a parent record then do not allow the common Suppress functionality and show the message
					  String message = com.telvizo.cgh.util.CGHUtil.getMultipleRecordWarningMessage(record);
					  // A non-null warning for the record blocks the change; the checkbox is
					  // reverted and an error is shown.
					  if(message != null) {
						  CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message, CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
						  
						  check.setSelected(!check.isSelected());//reverse back the check/uncheck.
						  return;
					  }
		
					  // The mediator's per-record map says whether the record is currently
					  // editable.
					  Boolean canEdit = mediator.getSuppressEnabled().get(recID);
		// A record that is not editable has its click undone; signed-out records are refused,
		// others may be checked out after confirmation.
		if (!canEdit) {
			
			//reverse back the check/uncheck.
			check.setSelected(!check.isSelected());
			
			if(record.isSignOut()){
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
						CGHMessages.getMessage(80582), CGHMessages.getMessage(2005), 
						JOptionPane.ERROR_MESSAGE);
            	return;
			}
			
			
			
			// Asks whether to check out the record named by the column header; any answer other
			// than YES (0) leaves the click undone.
			int opt = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), 
					CGHMessages.getPattern(CGHMessages.getMessage(CYTOMessageKeys.CHECKOUT_RECORD_MESSAGE), new Object[]{CGHMessages.getMessage(CYTOMessageKeys.SUPPRESS_UNSUPPRESS),table.getColumnName(selectedColIndex)}), CGHMessages.getMessage(2004), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			//confirm whether it choose YES.
			if (opt != 0)
				return;
			// Check out the record so that it can be suppressed
			mediator.setSelectedRecord(mediator.getRecordById(recID));
			// Selects the record in the mediator and runs the checkout command on it.
			StackedTriageView.getInstance().callCommand("CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
			// Toggles the checkbox again so the original click goes ahead now that the record is
			// checked out.
			check.setSelected(!check.isSelected());
			// Re-selects and scrolls to the edited row.
			selectRow(actualRowAt);
		}
		
		String logEntry = "";
		MSTInterval intObj = null;
		
		// The interval to change is the record's member of the row: its common group member, its
		// uncommon group member when several records exist, or the row interval itself for one
		// record.
		if(commonIntervals.isSelected()){
			intObj = getCommonIntervalForRecord(recID,intervalList.get(actualRowAt));
		}
		else if(model.getGDNList()!= null && model.getGDNList().size() > 1){
			intObj = getUnCommonIntervalForRecord(recID,intervalList.get(actualRowAt));
		}
		else{
			intObj = intervalList.get(actualRowAt);
		}
		
		// The new checkbox state becomes the interval's suppressed flag.
		if (check.isSelected()) {
			intObj.isSuppressed = true;
			// The log text joins the action name, interval type, chromosome name, start and stop
			// with a fixed separator string.
			logEntry = "ManualSuppress"+"\u00ab\u00e2\u00e6"+intObj.type+","+mediator.getChromosomes().get(intObj.chr)+","+intObj.start+","+intObj.stop+","+"\u00ab\u00e2\u00e6"+"\u00ab\u00e2\u00e6";
			
		} else if (!check.isSelected()){	
			intObj.isSuppressed = false;
			logEntry = "ManualUnSuppress"+"\u00ab\u00e2\u00e6"+intObj.type+","+mediator.getChromosomes().get(intObj.chr)+","+intObj.start+","+intObj.stop+","+"\u00ab\u00e2\u00e6"+"\u00ab\u00e2\u00e6";
		}
		
		boolean sup = intObj.isSuppressed;
		// make change to DB.
		AbstractPersistenceType dbInstan = AbstractPersistenceType.getInstance();
		// The suppressed flag is written for the interval id.
		dbInstan.updateIntervalSupress(intObj.intervalId, sup);
		// Intervals of the record are reloaded so later reads see the stored flag.
		IntervalDataUtil.replaceIntervals(record.getRecordId(), true);
		// Only views that already exist are refreshed, at the mediator's current chromosome range.
		StackedTriageView.getInstance().getStackedDockableFrameManager().onlyUpdateExistingViews(mediator.getSelectedChr(), mediator.getSelectedStart(), mediator.getSelectedStop());

		// make a log in workflow item. by using current record
		AberrationRecord rec = (AberrationRecord) record;
		// The log entry is added through the record cast to AberrationRecord.
		rec.addLog(logEntry);
		

	}
	/**
	 * The checkbox listener: the editing view row is converted to the model row so intervalList is
	 * read at the right index, while the editing column stays a view column for the record lookup.
	 */
	public void actionPerformed(ActionEvent e) {
		
                 int actualRowAt = TableModelWrapperUtils.getActualRowAt(table.getModel(), table.getEditingRow());
		 suppressUnsuppressInterval(actualRowAt, table.getEditingColumn());
		 
	}
	
	// select the row whose value in the cell changed
	private void selectRow(int indx_row){
		// Replaces the selection with the given row and scrolls the start column of that row into
		// view.
		table.clearSelection();
		table.addRowSelectionInterval(indx_row, indx_row);
		Rectangle rect = table.getCellRect(indx_row, START_INDEX, false);
		table.scrollRectToVisible(rect);
	}
	
};
	/**
	 * Returns the member of a common interval's group that belongs to the given record, or null if
	 * that record has none; the common interval must be a key of the common groups map.
	 */
	private MSTInterval getCommonIntervalForRecord(String recId, MSTInterval matchInterval){		
		List<MSTInterval> commonIntervalList = model.getCommonIntervalsMap().get(matchInterval);
		for(MSTInterval intObj : commonIntervalList){
			if(intObj.recordId != null && intObj.recordId.equals(recId)){
				return intObj;
			}
		}
		return null;
	}
	
	/**
	 * Returns the given record's member of an uncommon group, or null when the interval is not a
	 * group key or the record has no member.
	 */
	public MSTInterval getUnCommonIntervalForRecord(String recId, MSTInterval matchInterval){		
		List<MSTInterval> unCommonIntervalList = model.getUnCommonIntervalsMap().get(matchInterval);
		if(unCommonIntervalList!=null){
			for(MSTInterval intObj : unCommonIntervalList){
				if(intObj.recordId != null && intObj.recordId.equals(recId)){
					return intObj;
				}
			}
		}
		return null;
	}
	
	/**
	 * Syncs the radio buttons with the workspace flag; an absent or non-Boolean value means
	 * uncommon. Only the selected button is focusable.
	 */
	private void setCommonUncommonRadio(){
		boolean isUncommonTable = true;
		Object tab = ws.get(CytoWorkspaceKeys.SELECT_UNCOMMON_TABLE);
		// Last selected table, with null checking 	
		if(tab!=null && tab instanceof Boolean)
			isUncommonTable = (Boolean)ws.get(CytoWorkspaceKeys.SELECT_UNCOMMON_TABLE);		
		
		commonIntervals.setSelected(!isUncommonTable);//Set the common intervals tab selected
		commonIntervals.setFocusable(!isUncommonTable);
		uncommonIntervals.setSelected(isUncommonTable);//Set the Uncommon intervals tab selected
		uncommonIntervals.setFocusable(isUncommonTable);
	}
	
	/**
	 * Rebuilds the table and, when the chosen mode has no rows, tells the user and switches to the
	 * other mode. The radio and suppress handlers pass the uncommon flag and false; Apply passes
	 * the common flag and true, which inverts it first. In both cases an empty uncommon view falls
	 * back to common and vice versa.
	 */
	private void updateChanges(boolean isCommonIntervals_, boolean flag){
		// numberOfColumns is set to 6 or 7 from the flag.
		numberOfColumns = (isCommonIntervals_) ? 6 : 7;
		refreshTable();
		
		// Example: choosing uncommon calls this with true; if the rebuilt uncommon view is empty
		// the workspace flag becomes !true, so the second refresh shows common intervals.
		if(model!=null && model.getRowCount() == 0){// if not uncommon then common intervals should be selected.
			// Apply passes the common flag, so it is inverted to match the uncommon meaning of the
			// other callers.
			if(flag)isCommonIntervals_ = !isCommonIntervals_;
			String message =CGHMessages.getMessage(isCommonIntervals_ ? 81793 : 81792);
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),message , CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);
			// The fallback mode is stored before the second refresh, which reads it.
			ws.set(CytoWorkspaceKeys.SELECT_UNCOMMON_TABLE, !isCommonIntervals_);
			refreshTable();
		}
		
		// Updates the note above the table for the mode now shown.
		setUncommonLabelText();
	}
	
	/**
	 * Returns a character count for a display name: starting at 1 and stepping by 3, the last
	 * count reached while a threshold starting at 100 and growing by table width/60 per step stays
	 * within size, or the full length if the first threshold already exceeds size. Example: a
	 * 10-character name, table width 600 and size 115 gives 4.
	 */
	public int getGlobalDisplayNameSize(String str,int size){
		int n = 1;
		int dSize = str.toString().length();
		double divisor = 100;
		for(int i = 0; i< str.toString().length();i++){
			// dSize only moves while the threshold is still within size.
			if(divisor<=size){// for delete - no issue
				dSize = n;
			}
			// The threshold grows by one sixtieth of the table width per step.
			divisor+=table.getWidth()/60.0;// table width / celling value.
			if(n < str.toString().length()-1)
				n+=3;
			else
				break;
		}
	return dSize;
	}
	
	/**
	 * Reports the radio button state rather than the workspace flag.
	 */
	public boolean isCommonIntervalSelected()
	{
		return commonIntervals.isSelected();
	}
	
	/**
	 * Returns the overlap percentage of each uncommon interval per other record.
	 */
	public Map<MSTInterval, Map<String,Double>> getOverlappingPercentageMap(){
		
		// Returns the live map, which is cleared and refilled on each table rebuild.
		return overlapPercentageMap;
	}
	/**
	 * In this function we will calculate the overlapping percentage between the matching record's uncommon intervals.
	 */
	private void calculateCommonRegionPercentageForUncommonIntervals(){
		// For each uncommon row interval and each other record, stores the best overlap percentage
		// against that record's uncommon intervals on the same chromosome; any failure is printed
		// and leaves the map partly filled.
		try {
			
			if(model!=null){
				List<MSTInterval> uncommonIntervalsList_ = model.getUncommonIntervalsList();
				List<String> recIDList = model.getRecordIDList();		
				// The map is emptied first, so after a rebuild it only holds the current uncommon
				// rows.
				overlapPercentageMap.clear();
				if(uncommonIntervalsList_!=null && uncommonIntervalsList_.size()>0){
					for(MSTInterval intvObj:uncommonIntervalsList_){
						
					// Find overlaping region with it's different recordid uncommon intervals only
					// Do not count same recordid uncommon intervals for external overlap.
					for(String recId:recIDList){
					// A gene will always overlap by 100% with itself.
					if(recId.equals(intvObj.recordId)){
						continue;
					}
					// get all other uncommon interval per chr
					List<MSTInterval> recUncommonIntvList = model.getUnCommonIntervalsPerChrForRecord(recId,intvObj.chr);
					// Percentages are taken against the other record's uncommon group keys on the
					// same chromosome only.
					if(recUncommonIntvList != null){
						// Example: interval 100–300 against another record's 200–600 gives 100/400
						// = 25%.
						Double cmnRegionPercentageLeft = findMaximumOverlapPercentage(intvObj, recUncommonIntvList);
						// The inner map is created for the first other record and extended for the
						// rest.
						if(overlapPercentageMap.get(intvObj)==null){
							Map<String,Double> recIntvPercentMap = new LinkedHashMap<String,Double>();
							recIntvPercentMap.put(recId, cmnRegionPercentageLeft);
							overlapPercentageMap.put(intvObj, recIntvPercentMap);
						}
						else
						{
							Map<String,Double> recIntvPercentMap = overlapPercentageMap.get(intvObj);
							recIntvPercentMap.put(recId, cmnRegionPercentageLeft);
							overlapPercentageMap.put(intvObj, recIntvPercentMap);
						}
					}
					}
					}
				}
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the highest overlap, as a percentage of the longer of the two intervals, between
	 * intvObj and any intersecting interval of the list; 0 when the list is null, empty or has no
	 * intersecting interval.
	 */
	private Double findMaximumOverlapPercentage(MSTInterval intvObj, List<MSTInterval> uncommonIntervalList_){
		
		int leftStart = 0; 
		int leftEnd = 0;
		int rightStart = 0; 
		int rightEnd = 0;
		int leftLength = 0;
		int rightLength = 0;
		int maxLength = 0;
		int maxStart= 0;
		int minEnd = 0;
		int widthGene  = 0;
		Double commonEndRegionPercentage = 0.0;
		Double maxCommonRegionPercentage = 0.0;
		
		if(uncommonIntervalList_!=null && uncommonIntervalList_.size()>0){
			for(MSTInterval overLappingIntvObj: uncommonIntervalList_){
				
				//if both the intervals are equal then skip comparing further
				if(overLappingIntvObj.equals(intvObj)){
					// Intervals equal to intvObj are skipped.
					continue;
				}
				
				// Intersection uses the model's closed-interval test, which also requires the same
				// chromosome.
				if(model!=null && model.checkIfIntervalsIntersects(intvObj, overLappingIntvObj) ){
					//left edge overlap percentage
					leftStart = overLappingIntvObj.start; 
					leftEnd = overLappingIntvObj.stop;
					rightStart = intvObj.start; 
					rightEnd = intvObj.stop;
					leftLength = Math.abs(leftEnd-leftStart);
					rightLength = Math.abs(rightEnd-rightStart);
					maxLength = Math.max(leftLength, rightLength);
					maxStart= Math.max(leftStart, rightStart);
					minEnd = Math.min(leftEnd, rightEnd);
					//widthGene is overlapping length
					widthGene  = Math.abs((minEnd - maxStart));
					// Overlap length divided by the longer length: 150–300 against 100–300 gives
					// 150/200 = 75%.
					commonEndRegionPercentage = ((double)widthGene/maxLength) * 100;
					maxCommonRegionPercentage = Math.max(commonEndRegionPercentage, maxCommonRegionPercentage);
				}
				else
				{
					//if intervals does not intersect then set percentage to 0.
					commonEndRegionPercentage = 0.0;
				}
			}
		}else{
			// A null or empty list gives 0, which the renderer shows as the cross icon.
			maxCommonRegionPercentage = 0.0;
		}
		return maxCommonRegionPercentage;
	}
	
	/**
	 * The note text appears only when thresholds are shown and uncommon mode is active; the label
	 * is only part of the layout if getTablePanel added it.
	 */
	public void setUncommonLabelText(){
		if(isShowThreshold){
			if(uncommonIntervals.isSelected()){
				uncommonLabel.setText("<html><font color=blue> * "+CGHMessages.getMessage(CYTOMessageKeys.UNCOMMON_INTERVAL_TABLE_TEXT)+"</html>");
			}else{
				uncommonLabel.setText("");
			}
		}else{
			uncommonLabel.setText("");
		}
	}

    /**
     * Reports the model's row count, building the model first if it does not exist yet.
     */
    public int getRowCount() {
		if(model!=null)
			return model.getRowCount();
		return getTableModel().getRowCount();
    }
	
	/**
	 * Update callback from MSTViewUpdater; chromosome and position are not used, and any call not
	 * muted rebuilds the whole table.
	 */
	@Override
	public void update(String viewName, int chr, int chrPos) {		
    	// Skipped while onTableRowClick is broadcasting, so the clicked table keeps its rows and
    	// selection.
    	if(!muteListener) {
			refreshTable();
		}
	}

	/**
	 * Must match the key used for registration in the constructor.
	 */
	@Override
	public String getViewName() {		
		return FRAME_KEY;
	}
	
	/**
	 * Reads the actual model beneath any sort or filter wrappers, so row must be a model row
	 * index.
	 */
	public String getIntervalChrmosomeAt(int row) {
		return (String)TableModelWrapperUtils.getActualTableModel(table.getModel()).getValueAt(row, CHR_INDEX);
	}
	
	public Integer getIntervalStartAt(int row) {
		return (Integer)TableModelWrapperUtils.getActualTableModel(table.getModel()).getValueAt(row, START_INDEX);
	}
	
	public Integer getIntervalStopAt(int row) {
		return (Integer)TableModelWrapperUtils.getActualTableModel(table.getModel()).getValueAt(row, STOP_INDEX);
	}
	
	/**
	 * GeneName Cell renderer : render gene name from gene name -OMIM 
	 */
	class GeneNameCellRenderer extends DefaultTableCellRenderer {
		
		private static final long serialVersionUID = 7380854765778736222L;
		/**
		 * Renders gene names through the mediator's OMIM formatting, caching the result per
		 * interval.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel result = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			// The model row is used because the cache key is read from the actual model.
			int indx = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);
			// The key joins chromosome, start and stop with underscores, so rows with equal
			// coordinates share one cached text.
			String id = getIntervalChrmosomeAt(indx) + "_" +getIntervalStartAt(indx) + "_" +getIntervalStopAt(indx);
			// Only missing keys are computed; cached text is never refreshed by this renderer.
			if(omimGeneNameRendererMap.get(id) == null) {
				omimGeneNameRendererMap.put(id, mediator.getOmimGeneNameString(value));
			}
			// The cached text replaces the raw gene list set by the default renderer.
			result.setText((String)omimGeneNameRendererMap.get(id));
			return result;
		}

		
	}
}
