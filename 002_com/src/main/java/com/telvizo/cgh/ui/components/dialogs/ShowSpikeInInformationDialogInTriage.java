/*
 * Shows a modal summary of the expected (user) and observed (calculated) spike-in value for each
 * record in the stacked triage view, in a hierarchical table whose rows expand into per-probe
 * detail tables. createUI fills the static JIDE_PRODUCTS rows before createTable wraps them in
 * ProductTableModel. Expanding a row reaches createPanel through the component factory, which
 * registers a placeholder table under the row index and, after a one-second delay, runs
 * populateInnerTableData on the event dispatch thread to load the record's persisted spike-in
 * probes and swap them into that table. Filled tables are cached by record id in detailsMap, which
 * exportTable writes to a text file and dialogClosing clears.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordSpikeInDetails;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.HierarchicalTableModel;
import com.jidesoft.grid.ListSelectionModelGroup;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.FileWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

@SuppressWarnings({ "unchecked", "serial", "rawtypes" })
public class ShowSpikeInInformationDialogInTriage extends CGHDialog {

	// Headers of every detail table; the order matches the six JIDE_COMP columns that
	// populateInnerTableData fills and the header line that exportTable writes.
	private static String[] DETAIL_COLUMNS = {
		CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO),
		CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_TITLE),
		"Spike-In Identifier",
		CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_LOCATION),
		CGHMessages.getMessage(CYTOMessageKeys.RAW_LOG_RATIO),
		CGHMessages.getMessage(CYTOMessageKeys.PROBE_THRESHOLD)	};

	// Headers of the top-level table. Index 1 holds the expected value and index 2 the observed
	// value, and createUI picks the observed column's renderer by matching the third header text
	// exactly.
	private static String[] PRODUCT_COLUMNS = {  "Sample Record",  "Expected Spike-In",  "Observed Spike-In"};
	// Static row data for the top-level table; createUI must fill it before createTable, because
	// the ProductTableModel constructor builds its rows from it.
	private static String[][] JIDE_PRODUCTS;
	// Detail rows of the record most recently populated; createTable resets it to null, and
	// getChildValueAt passes whatever it holds at call time as the data of a new child model.
	private static String[][] JIDE_COMP=null;

	private HierarchicalTable spikeInTable;
	private DefaultTableModel spikeInTableModel;
	// The main table's selection model and every child table's selection model join this JIDE
	// group; destroyChildComponent removes a child's model when its row collapses.
	private ListSelectionModelGroup _group = new ListSelectionModelGroup();
	private Map<String,String> probeIdentifierMap = new LinkedHashMap<String,String>();
	private List<Record> recordList = new ArrayList<Record>();
	// Maps a record id to its filled detail JTable; populateInnerTableData writes it, exportTable
	// reads it, and dialogClosing clears it.
	private Map<String,Object> detailsMap = new LinkedHashMap<String,Object>();

	// Both maps are keyed by the parent row index and written by createPanel;
	// populateInnerTableData takes the table for its row from _tables.
	private Map<Integer, TableModel> _tableModels = new HashMap<Integer, TableModel>();
	private Map<Integer, JTable> _tables = new HashMap<Integer, JTable>();
	// Row index given to the latest createPanel call; exportTable passes it to
	// populateInnerTableData straight after calling createPanel.
	private int rowNumber;
	// Set to 1 when any record has an expected spike-in other than "-"; only then are the expand,
	// collapse and export buttons enabled.
	private int addExpandCollapseAllbutton=0;

	// Configured at the end of createUI to exactly six fraction digits with no grouping; the
	// English locale keeps '.' as the decimal sign, so 0.5 becomes "0.500000".
	private NumberFormat numformat = NumberFormat.getInstance(Locale.ENGLISH);


	@Override
	public Dimension getDialogSize() {
		return new Dimension(850, 550);
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.SPIKEIN_INFORMATION);
	}

	@Override
	public void dialogClosing() {
		// Drops the cached detail tables that exportTable reads.
		detailsMap.clear();
	}

	@Override
	public void dialogClosed() {
		// Restores the F1 panel key that showDataInDialog saved before replacing it.
		WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				WorkSpace  .getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace inItems) {

	}

	@Override
	public void showDataInDialog(WorkSpace inItems) {
		// Saves the current F1 panel key so dialogClosed can restore it, then points the key at
		// the spike-in summary.
		inItems.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
				inItems.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		inItems.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				"Triage|SpikeIn_Summary");
	}

	@Override
	public void createUI(final JPanel inPanel) {

		getDialogInstance().setModal(true);
		getDialogInstance().setResizable(true);
		inPanel.setLayout(new BorderLayout());


		// Rows are packed in list order because i advances only for non-null records.
		recordList =StackedTriageView.getInstance().getStackedMediator().getRecords();
		JIDE_PRODUCTS =new String[recordList.size()][3];
		int i=0;

		for(Record record : recordList) {
			if(record != null){

					String recordName="";
					String[] outputdirSeg =null;
					try {
						// The display name is tried in order: the stacked view's title for the
						// record; then, if the workspace common settings enable attribute-based
						// names, the configured sample attributes; otherwise the "Global Display
						// Name" attribute.
						if(CGHUtil.isStackedViewOpen()) {
							recordName=StackedTriageView.getInstance()
									.getRecordTitleMap().get(record.getRecordId());
						}
						if(null==recordName || recordName.isEmpty()){

							HashMap<String,Object> commonSettings;
							String microArrayName;
							commonSettings=(HashMap<String, Object>)WorkSpace
									.getInstance().get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);

							microArrayName=record.getArrayID() ;
							if (commonSettings != null
									&& (commonSettings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS)) != null )
							{
								String sampleAttrArray=(String)commonSettings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS);
								// Attribute names are colon separated and each one overwrites
								// recordName, so the last attribute decides: for "A:B" the name is
								// B's value when B exists, and "Global Display Name" when B is
								// missing, even if A was found.
								outputdirSeg = sampleAttrArray.split(":");

								if (outputdirSeg.length > 0)
								{
									String attrName;
									for (int j = 0; j < outputdirSeg.length; j++)
									{
										attrName = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(microArrayName.toString()).getAttribute(outputdirSeg[j]);
										if (attrName != null)
										{
											recordName= attrName;
										}
										else
										{
											recordName = record.getMicroArray().getAttribute("Global Display Name");
										}
									}
								}
								else
								{
									recordName = record.getMicroArray().getAttribute("Global Display Name");
								}
							}
							else
							{
								recordName = record.getMicroArray().getAttribute("Global Display Name");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A missing or "NA" value becomes "-", which isExpandable and
					// CalculatedSpikeInRenderer treat as no value.
					String calculatedSpikeIn = record.getProperties()
							.get("Calculated Spike-In");
					String userSpikeIn = record.getProperties()
							.get("User Spike-In");

					if(calculatedSpikeIn == null || calculatedSpikeIn.equals("NA"))
						calculatedSpikeIn = "-";
					if(userSpikeIn == null || userSpikeIn.equals("NA"))
						userSpikeIn = "-";

					if(!userSpikeIn.equals("-"))
						addExpandCollapseAllbutton=1;
					// Row order is name, expected (user) value, observed (calculated) value,
					// matching PRODUCT_COLUMNS.
					String [] detailsArray = { recordName,  userSpikeIn, calculatedSpikeIn};

					JIDE_PRODUCTS[i]=detailsArray;
					i++;
			}
		}


		// build table
		spikeInTable = createTable();

		// Renderers are chosen by header text: the observed column compares itself with the
		// expected column, and every other column shows the record marker and centred text.
		CGHUtil.setCytoHeaderRendererForTable(spikeInTable, false);

		TableColumnModel totalspikeInTableColumnModel = spikeInTable.getColumnModel();
		for(int j=0;j<totalspikeInTableColumnModel.getColumnCount();j++){

			TableColumn totalspikeInTablescolumn = totalspikeInTableColumnModel.getColumn(j);
			if(totalspikeInTablescolumn != null){
				if(totalspikeInTablescolumn.getHeaderValue().equals("Observed Spike-In"))
					totalspikeInTablescolumn.setCellRenderer(new CalculatedSpikeInRenderer());
				else
					totalspikeInTablescolumn.setCellRenderer(new SpikeInCellRenderer());
			}
		}
		JButton expandAllButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.TRACKS_EXPAND_ALL));
		expandAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				spikeInTable.expandAllRows();
			}
		});
		// All three buttons start disabled and are enabled together further down, only when some
		// record has an expected value.
		expandAllButton.setEnabled(false);

		JButton collapseAllButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.TRACKS_COLLAPSE_ALL));
		collapseAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				spikeInTable.collapseAllRows();
			}
		});
		collapseAllButton.setEnabled(false);

		JButton exportButton = new JButton(CGHMessages.getMessage("EXPORT"));
		exportButton.setMnemonic(KeyEvent.VK_E);
		exportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				exportTable();
			}
		});
		exportButton.setEnabled(false);

		JButton closeButton = new JButton(CGHMessages.getMessage(5009));
		closeButton.setMnemonic(KeyEvent.VK_C);
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				close();
			}
		});

		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttonPanel.setBorder(MainMenuTabs.Panel_North_Border);

		buttonPanel.add(exportButton);
		buttonPanel.add(closeButton);
		buttonPanel.add(expandAllButton);
		buttonPanel.add(collapseAllButton);
		final JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(buttonPanel, BorderLayout.EAST);
		if (isSpikeInSummaryGeneratedUsingMicroArray(recordList)) {
			JLabel note = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SPIKEIN_SUMMARY_GENERATED_USING_MICROARRAY_MSG));
			southPanel.add(note, BorderLayout.WEST);
		}

		if(addExpandCollapseAllbutton==1){
			expandAllButton.setEnabled(true);
			collapseAllButton.setEnabled(true);
			exportButton.setEnabled(true);
		}
		inPanel.add(new JScrollPane(spikeInTable), BorderLayout.CENTER);
		inPanel.add(southPanel, BorderLayout.SOUTH);
		// Set here, before any detail row is formatted, since population runs at least one second
		// after createPanel is called.
		numformat.setMaximumFractionDigits(6);
		numformat.setMinimumFractionDigits(6);
		numformat.setGroupingUsed(false);
	}

	private HierarchicalTable createTable() {
		  // Clearing the static detail rows means a freshly expanded child starts from whatever
		  // getChildValueAt builds until populateInnerTableData installs the record's own model.
		  JIDE_COMP=null;
		spikeInTableModel = new ProductTableModel();
		final HierarchicalTable table = new HierarchicalTable(spikeInTableModel);

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowHeight(28);
		table.setSurrendersFocusOnKeystroke(true);

		// getChildValueAt returns a plain DefaultTableModel, which is not a
		// HierarchicalTableModel, so expanded rows of this table take the createPanel branch
		// below.
		table.setComponentFactory(new HierarchicalTableComponentFactory() {
			public Component createChildComponent(HierarchicalTable parentTable,
					Object childValue, int childRow) {

				if (childValue == null) {
					return new JPanel();
				}

				spikeInTableModel.fireTableDataChanged();
				TableModel model = (TableModel) childValue;
				if (model instanceof HierarchicalTableModel) {
					// A nested hierarchical child scrolls through the static helper so the main
					// viewport moves instead of the child's own scroll pane.
					HierarchicalTable childTable = new HierarchicalTable(model) {
						@Override
						public void scrollRectToVisible(final Rectangle aRect) {
							ShowSpikeInInformationDialogInTriage.scrollRectToVisible(
									this, aRect);
						}
					};
					childTable.setOpaque(true);
					AutoFilterTableHeader selectedTableHeader = new AutoFilterTableHeader(childTable);
					childTable.setRowHeight(22);
					childTable.setTableHeader(selectedTableHeader);

					childTable.setSurrendersFocusOnKeystroke(true);
					childTable.getTableHeader().setReorderingAllowed(false);
					CGHUtil.setCytoHeaderRendererForTable(childTable, false);
					_group.add(childTable.getSelectionModel());
					TreeLikeHierarchicalPanel panel = new TreeLikeHierarchicalPanel(
							new FitScrollPane(childTable));

					panel.setBackground(childTable.getMarginBackground());
					return panel;
				}
				// if it is just a normal JTable model, create SortableTable for
				// it
				return ShowSpikeInInformationDialogInTriage.this.createPanel(parentTable, model, childRow);

			}

			// On collapse the child's first JTable leaves the selection group so the group keeps
			// no model of a discarded table.
			public void destroyChildComponent(HierarchicalTable parentTable,
					Component childComponent, int childRow) {
				JTable table = (JTable) JideSwingUtilities
						.getFirstChildOf(JTable.class, childComponent);
				if (table != null) {
					_group.remove(table.getSelectionModel());
				}
				spikeInTableModel.fireTableDataChanged();
				}
		});

		_group.add(table.getSelectionModel());

		// The main table gets an auto-filter header with reordering disabled, which keeps the
		// observed column directly right of the expected column that its renderer reads.
		AutoFilterTableHeader autofiltertableHeader = new AutoFilterTableHeader(table);
		table.setTableHeader(autofiltertableHeader);
		table.getTableHeader().setReorderingAllowed(false);
		autofiltertableHeader.setAutoFilterEnabled(true);
		autofiltertableHeader.setUseNativeHeaderRenderer(true);

		return table;
	}
	 // Walks up from the component, adding each ancestor's offset, until the viewport marked with
	 // the "HierarchicalTable.mainViewport" client property; the rectangle is shifted into that
	 // viewport's coordinates, scrolled, then shifted back because the caller's Rectangle is
	 // changed in place. Example: a component at y 40 inside a panel at y 200 whose parent is that
	 // viewport turns a rect at y 5 into y 245. Without such a viewport nothing scrolls.
	 public static void scrollRectToVisible(Component aComponent, Rectangle aRect) {
	        Component comp = aComponent;
	        int x = comp.getX();
	        int y = comp.getY();
	        Component parent = comp.getParent();
	        while (parent != null) {
	            if (parent instanceof JViewport && ((JViewport) parent).getClientProperty("HierarchicalTable.mainViewport") != null) {
	                break;
	            }
	            Rectangle b = parent.getBounds();
	            x = x + b.x;
	            y = y + b.y;
	            parent = parent.getParent();
	        }
	        if (parent != null) {
	            aRect.x = aRect.x + x;
	            aRect.y = aRect.y + y;
	            ((JComponent) parent).scrollRectToVisible(aRect);
	            aRect.x = aRect.x - x;
	            aRect.y = aRect.y - y;
	        }
	    }

	// Asks for a .txt file, confirms overwriting, then writes for each non-null record a block of
	// name, expected and observed values, the tab-separated detail rows and a dashed separator;
	// the success message appears only when the writer was opened and nothing threw.
	private void exportTable() {
		boolean succeeded = true;
		FileWriter writer = null;
		File file=null;
		try {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setApproveButtonText(CGHMessages.getMessage("EXPORT"));
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileFilter(new FileFilter() {

				@Override
				public java.lang.String getDescription(){
					return "txt";//$NON-NLS-1$
				}

				@Override
				public boolean accept(File f) {
					// Lists directories and names ending in ".txt" regardless of case.
					String filename = f.getName().toLowerCase();

					if (f.isDirectory()) {
						return true;
					} else if (!filename.endsWith(".txt")) {
						return false;
					}
					return true;
				}
			});

			int result = fileChooser.showDialog(dlg,
					CGHMessages.getMessage("EXPORT"));
			if (result == JFileChooser.APPROVE_OPTION) {
				file = fileChooser.getSelectedFile();
				if (file == null) {
					return;
				}
				String filename = file.getAbsolutePath();
				// ".txt" is appended when missing, so "summary" becomes "summary.txt", and the
				// existence check below uses the extended name.
				if (!filename.endsWith(".txt")) {
					filename = filename + ".txt";//$NON-NLS-1$
					file = new File(filename);
				}
				// Declining returns before the writer exists, so the finally block shows no
				// message.
				if (file.exists()) { // overwriting file
					if (CGHJOptionPane.showConfirmDialog(
							CGHUIManager.getParentComponent(),
							getLiteral(30611),
							getLiteral(30612),
							JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
						return;
				}

				writer = new FileWriter(new File(filename));


			for(Record record : recordList) {
				if(record != null){

					String recordName="";
					try {
						if(CGHUtil.isStackedViewOpen()) {
							recordName=StackedTriageView.getInstance()
									.getRecordTitleMap().get(record.getRecordId());
						}
						// Naming here falls back straight to "Global Display Name", without the
						// attribute-based names createUI may use, so an exported name can differ
						// from the one shown.
						if(null==recordName || recordName.isEmpty()){
							recordName=record.getMicroArray().getAttribute("Global Display Name");
						}
					} catch (CGHException e) {
						e.printStackTrace();
						}

					String calculatedSpikeIn = record.getProperties()
							.get("Calculated Spike-In");
					String userSpikeIn = record.getProperties()
							.get("User Spike-In");
					if(calculatedSpikeIn == null || calculatedSpikeIn.equals("NA"))
						calculatedSpikeIn = "-";
					if(userSpikeIn == null || userSpikeIn.equals("NA"))
						userSpikeIn = "-";
					JTable table=null;
					// When a record's table is not cached, a new table is built (which also
					// replaces spikeInTableModel with a model of the same JIDE_PRODUCTS rows) and,
					// for every index, createPanel registers a placeholder and sets rowNumber to
					// that index, so the next call fills that index's table at once and caches it
					// under its record id. createPanel also schedules its own delayed population.
					if((JTable)detailsMap.get(record.getRecordId())==null){
						for(int i=0;i<recordList.size();i++){
							HierarchicalTable spikeInDetailTable = createTable();
							createPanel(spikeInDetailTable,  spikeInDetailTable.getModel(),i);
							populateInnerTableData( _tables, spikeInDetailTable, rowNumber);
						}
					}
					table = (JTable)detailsMap.get(record.getRecordId());
					// A record with no cached table writes only the separator.
					if(table != null){
					writer.write("Sample Record : "+recordName+"\n");
					writer.write("Expected Spike-In : "+userSpikeIn+"\n");
					writer.write("Observed Spike-In : "+calculatedSpikeIn+"\n\n");

					writer.write(CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO)+"\t");
					writer.write(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_TITLE)+"\t");
					writer.write("Spike-In Identifier"+"\t");
					writer.write(CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_LOCATION)+"\t");
					writer.write(CGHMessages.getMessage(CYTOMessageKeys.RAW_LOG_RATIO)+"\t");
					writer.write(CGHMessages.getMessage(CYTOMessageKeys.PROBE_THRESHOLD)+"\n\n");

					// Cells are cast to String; the log ratio column already holds the six-decimal
					// text from populateInnerTableData.
					SortableTableModel spikeInDetiailsTableModel = (SortableTableModel) table.getModel();
					if(spikeInDetiailsTableModel!=null){

						for (int row = 0; row < spikeInDetiailsTableModel.getRowCount(); row++) {
							writer.write((String) spikeInDetiailsTableModel.getValueAt(row, 0)+"\t"+
										 (String) spikeInDetiailsTableModel.getValueAt(row, 1)+"\t"+
										 (String) spikeInDetiailsTableModel.getValueAt(row, 2)+"\t"+
										 (String) spikeInDetiailsTableModel.getValueAt(row, 3)+"\t"+
										 (String) spikeInDetiailsTableModel.getValueAt(row, 4)+"\t"+
										 (String) spikeInDetiailsTableModel.getValueAt(row, 5)+"\n");
						}
					}
					}
					writer.write("---------------------------------------------------------------------------------------");
					writer.write("\n\n");
				}
			}
			}
		} catch (Exception e) {
			// Any exception suppresses the success message; content written before the failure
			// stays in the file, and the writer is still closed below.
			succeeded = false;
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
					if(succeeded){
						CGHJOptionPane.showMessageDialog(
								CGHUIManager.getParentComponent(),
								"Spike-In summary is exported successfully.",
								CGHMessages.getMessage(6131),
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	// Top-level model over JIDE_PRODUCTS with read-only String cells; every row reports a child,
	// and isExpandable decides whether it can open.
	class ProductTableModel extends DefaultTableModel implements
			HierarchicalTableModel {

		private static final long serialVersionUID = -8165093837937149049L;

		public ProductTableModel() {
			super(JIDE_PRODUCTS, PRODUCT_COLUMNS);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int mColIndex) {
			return false;
			}

		public boolean hasChild(int row) {
			return true;
		}

		/**
		 * A row opens unless both values are "-": ("-", "-") stays closed while ("A", "-") can
		 * expand.
		 */
		public boolean isExpandable(int row) {
			String calculatedSpikeIn = (String) spikeInTableModel.getValueAt(row, 2);
			String userSpikeIn = (String) spikeInTableModel.getValueAt(row, 1);
			if(calculatedSpikeIn.equals("-") && userSpikeIn.equals("-"))
				return false;
			return (row!= -1);
		}

		public boolean isHierarchical(int row) {
			return true;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			 return String.class;
		}

		/**
		 * Each call creates a new read-only model from the current static JIDE_COMP and the detail
		 * headers; the row argument is not consulted, so content depends only on what JIDE_COMP
		 * holds at that moment.
		 */
		public Object getChildValueAt(final int row) {

				return new DefaultTableModel(JIDE_COMP, DETAIL_COLUMNS) {

					private static final long serialVersionUID = 5945811427299234203L;

					@Override
					public boolean isCellEditable(int mRowIndex, int mColIndex) {
						return false;
					}			
				}; 
		}



	}

	// Fills the placeholder detail table registered for a row: reads that row's expected and
	// observed values, loads the record's persisted spike-in probe list, keeps the matching
	// probes, installs a new read-only model with those rows on the table, caches it in
	// detailsMap, and sets renderers and minimum widths.
	private void populateInnerTableData(
			final Map<Integer, JTable> _tables , final JTable table,	final int selectedRowIndexParam) {

		int selectedRow=selectedRowIndexParam;
		JTable selectedTable = _tables.get(Integer.valueOf(selectedRow));
		Container parent=selectedTable.getParent();
		// Finding the TreeLikeHierarchicalPanel ancestor restores the default cursor that
		// createPanel switched to waiting.
		while (parent != null) {
			if (parent instanceof TreeLikeHierarchicalPanel) {				
				break;
			}
			parent = parent.getParent();
		}
		if (parent != null) {			
			dlg.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}


		int i=selectedRow;

		// Column 1 of the top-level model is the expected value and column 2 the observed value.
		String userSpikeIn = (String) spikeInTableModel.getValueAt(selectedRow, 1);
		String calculatedSpikeIn = (String) spikeInTableModel.getValueAt(selectedRow, 2);
		String resultSpikeIn  = "";

		Record rec = recordList.get(i);
		if(rec != null) {
			resultSpikeIn  = rec.getProperties().get("Spike-In Result");
		}

		List<String> identiList = new ArrayList<String>();
		identiList.add(userSpikeIn);
		if(calculatedSpikeIn != null && calculatedSpikeIn.contains(",")){
			String[] splSpikes = calculatedSpikeIn.split(",");
			for(String spike: splSpikes)
				if(!identiList.contains(spike))
					identiList.add(spike);
		} else{
			identiList.add(calculatedSpikeIn);
		}

		probeIdentifierMap.clear();
		List<String> recordIds = new ArrayList<String>();
		// The non-short-circuit & evaluates both null checks; record ids are gathered only when
		// both values are present.
		boolean isSameType = (userSpikeIn != null) &
				(calculatedSpikeIn != null);

		if(isSameType) {
			List<Record> recs = StackedTriageView.getInstance()
					.getStackedMediator().getRecords();
			for (Record record : recs) {
				recordIds.add(record.getRecordId());
			}
		}

		// The record id is read again from the mediator at the same index and resolved through the
		// workspace records.
		String recId=recordIds.get(i);

		Record record=WorkSpace.getInstance().getRecords()
				.getRecordById(recId);
		List<RecordSpikeInDetails> spikeInRecordDetails = new ArrayList<RecordSpikeInDetails>();
		try {
			// Reads the persisted "Spike-In" value with the "spikein_probes" argument; a null
			// result or a caught exception leaves the list empty, giving a detail table with no
			// rows.
			Object obj = PersistenceManager.getReference().getValue(
					Record.class.getSimpleName(), record.getRecordId(),
					"Spike-In",
					new Object[] { "spikein_probes", null, List.class });


			if(null != obj) {
				spikeInRecordDetails = (List<RecordSpikeInDetails>) obj;
			}
		} catch (CGHException cghEx) {
			cghEx.printStackTrace();
		} catch (IncompleteImportException incompEx) {
			incompEx.printStackTrace();
		}

		List<RecordSpikeInDetails> spikeInRecords = new ArrayList<RecordSpikeInDetails>();
		if(null != spikeInRecordDetails && spikeInRecordDetails != null) {
			for (RecordSpikeInDetails spikeInColumn : spikeInRecordDetails) {
				boolean flag = false;
				// With an "Ambiguous" result the observed value may list several identifiers, so
				// containment is used instead of equality: observed "A,B" keeps probes identified
				// "A" or "B". The expected value must always match exactly.
				if(!resultSpikeIn.equals("Ambiguous"))
					flag = calculatedSpikeIn.equals(spikeInColumn.getIdentifier());
				else
					flag = calculatedSpikeIn.contains(spikeInColumn.getIdentifier());
				if(userSpikeIn.equals(spikeInColumn.getIdentifier()) || flag){

					spikeInRecords.add(spikeInColumn);
				}
			}
		}

		// Row layout: serial number from 1, probe name, identifier, genomic location, log ratio in
		// six-decimal form, and threshold via String.valueOf.
		JIDE_COMP = new String[spikeInRecords.size()][6];

				for (int j = 0; j < spikeInRecords.size(); j++) {
					RecordSpikeInDetails spikeInColumn = spikeInRecords.get(j);
					JIDE_COMP[j][0] = String.valueOf(j+1);
					JIDE_COMP[j][1] = spikeInColumn.getProbeName();

					String spikeValue = spikeInColumn.getIdentifier();
					JIDE_COMP[j][2] = spikeValue;
					JIDE_COMP[j][3] = spikeInColumn.getGenomicLocation();
					JIDE_COMP[j][4] = String.valueOf(numformat.format(spikeInColumn.getLogRatio()));
					JIDE_COMP[j][5] = String.valueOf(spikeInColumn.getThreshold());
				}

				// The new model replaces the placeholder's empty proxy entirely; the header,
				// renderers and widths below are applied after it.
				selectedTable.setModel(new DefaultTableModel(JIDE_COMP, DETAIL_COLUMNS) {
					 @Override
						public boolean isCellEditable(int mRowIndex, int mColIndex) {
							return false;
						}

					});
				selectedTable.setRowHeight(22);
				selectedTable.setTableHeader(new AutoFilterTableHeader(selectedTable));
				selectedTable.setSurrendersFocusOnKeystroke(true);
				selectedTable.getTableHeader().setReorderingAllowed(false);
				selectedTable.setOpaque(true);

				CGHUtil.setCytoHeaderRendererForTable(selectedTable, false);


			// Keyed by the record id at the same index in recordList, which is where exportTable
			// looks it up.
			detailsMap.put(recordList.get(i).getRecordId(), selectedTable);


				TableColumnModel spikeInDetailTableColumnModel = selectedTable.getColumnModel();
				// Minimum widths: serial 35, name, identifier and location 170, log ratio 150 with
				// the colouring renderer, threshold 120; every other column keeps
				// LabelCellRenderer.
				for(int k=0;k<spikeInDetailTableColumnModel.getColumnCount();k++){

					TableColumn spikeInDetailTablescolumn = spikeInDetailTableColumnModel.getColumn(k);
					if(spikeInDetailTablescolumn != null){

						spikeInDetailTablescolumn.setCellRenderer(new LabelCellRenderer());
						if(k==0){
							spikeInDetailTablescolumn.setMinWidth(35);
						}else if(k==1 || k==2 || k==3){
							spikeInDetailTablescolumn.setMinWidth(170);
						}else if(k==4){
							spikeInDetailTablescolumn.setMinWidth(150);
							spikeInDetailTablescolumn.setCellRenderer(new LogRatioCellRenderer());
						}else{
							spikeInDetailTablescolumn.setMinWidth(120);
						}
					}
				}
				table.doLayout();
		}


	// Builds the child shown for an expanded row: a SortableTable over an empty model with
	// model1's columns, inside FitScrollPane, TreeLikeHierarchicalPanel and DefaultOverlayable. It
	// registers the table and model1 under rowIndex1 and starts the delayed fill.
	public JComponent createPanel(final HierarchicalTable treeTable,
			final TableModel model1, final int rowIndex1) {


		// Empty proxy: zero rows and model1's column names and classes; its listener methods do
		// nothing, so it never reports changes, and populateInnerTableData later swaps in a real
		// model.
		TableModel model = new TableModel() {

			public int getRowCount() {
				return 0;
			}

			public int getColumnCount() {
				return model1.getColumnCount();
			}

			public String getColumnName(int columnIndex) {
				return model1.getColumnName(columnIndex);
			}

			public Class<?> getColumnClass(int columnIndex) {
				return model1.getColumnClass(columnIndex);
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex) {
				return null;
			}

			public void setValueAt(Object value, int rowIndex, int columnIndex) {

			}

			public void addTableModelListener(TableModelListener l) {

			}

			public void removeTableModelListener(TableModelListener l) {

			}
		};

		SortableTable table = new SortableTable(model) {
			@Override
			public void scrollRectToVisible(final Rectangle aRect) {

				ShowSpikeInInformationDialogInTriage.scrollRectToVisible(this, aRect);
			}
		};

		table.setRowHeight(22);
		table.setTableHeader(new AutoFilterTableHeader(table));
		table.setSurrendersFocusOnKeystroke(true);
		table.getTableHeader().setReorderingAllowed(false);
		table.setOpaque(true);

		CGHUtil.setCytoHeaderRendererForTable(table, false);

		_group.add(table.getSelectionModel());
		TreeLikeHierarchicalPanel panel = new TreeLikeHierarchicalPanel(
				new FitScrollPane(table));
		panel.setBackground(table.getMarginBackground());
		DefaultOverlayable overlayable = new DefaultOverlayable(panel);
		// The waiting cursor stays until populateInnerTableData finds the table's panel ancestor.
		dlg.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		_tables.put(Integer.valueOf(rowIndex1), table);
		_tableModels.put(Integer.valueOf(rowIndex1), model1);
		// exportTable reads this right after calling createPanel to know which row to fill
		// synchronously.
		rowNumber=rowIndex1;


		// fill the detail table after a short delay on the event dispatch thread
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						populateInnerTableData(_tables, treeTable, rowIndex1);

					}

				});
			}
		}.start();

		return overlayable;
	}


	// Scroll pane with no scroll bars and no wheel listeners that sizes its viewport to the view's
	// preferred size, so a nested table shows all its rows and wheel events go to the nearest
	// ancestor that listens.
	static class FitScrollPane extends JScrollPane implements ComponentListener {
		public FitScrollPane() {
			initScrollPane();
		}

		public FitScrollPane(Component view) {
			super(view);
			initScrollPane();
		}

		public FitScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
			super(view, vsbPolicy, hsbPolicy);
			initScrollPane();
		}

		public FitScrollPane(int vsbPolicy, int hsbPolicy) {
			super(vsbPolicy, hsbPolicy);
			initScrollPane();
		}

		private void initScrollPane() {
			setBorder(BorderFactory.createLineBorder(Color.GRAY));
			setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
			setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_NEVER);
			// Listens to its view's resizes so its height follows the view's preferred height.
			getViewport().getView().addComponentListener(this);
			removeMouseWheelListeners();
		}

		private void removeMouseWheelListeners() {
			final MouseWheelListener[] mouseWheelListeners = getMouseWheelListeners();
			for (MouseWheelListener mouseWheelListener : mouseWheelListeners) {
				removeMouseWheelListener(mouseWheelListener);
			}
		}

		@Override
		public void updateUI() {
			super.updateUI();
			removeMouseWheelListeners();
		}

		public void componentResized(ComponentEvent e) {
			// Keeps the current width and takes the preferred height, which getPreferredSize
			// derives from the view.
			setSize(getSize().width, getPreferredSize().height);
		}

		public void componentMoved(ComponentEvent e) {
		}

		public void componentShown(ComponentEvent e) {
		}

		public void componentHidden(ComponentEvent e) {
		}

		@Override
		public Dimension getPreferredSize() {
			// Setting the viewport's preferred size to the view's lets the superclass add borders
			// and headers around the full table height.
			this.getViewport().setPreferredSize(
					this.getViewport().getView().getPreferredSize());

			return super.getPreferredSize();
		}
	}

	// Centres the value and, in the column named exactly "Raw Log Ratio", compares it with the
	// threshold in the next column: black when the ratio is at least the threshold, magenta
	// otherwise, so 0.35 against 0.5 shows magenta. Rows alternate white and Table_Row_Colored,
	// and the label is returned wrapped in a panel.
	public class LogRatioCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			comp.setHorizontalAlignment(JLabel.CENTER);
			JPanel panel = new JPanel(new BorderLayout());
			String column_name = table.getColumnName(column);

			if (column_name != null && "Raw Log Ratio".equals(column_name)) {
				Object upThreshold = table.getValueAt(row, column+1);

				if(Double.parseDouble(value.toString()) >= Double.parseDouble(upThreshold.toString()))
					comp.setForeground(Color.BLACK);
				else
					comp.setForeground(Color.MAGENTA);
			}
			comp.setBackground(row % 2 == 0 ? Color.WHITE : MainMenuTabs.Table_Row_Colored);
			panel.add(comp);

			return panel;
		}
	}

	// Compares the observed value with the expected value one column to the left: red when
	// observed is not "-" and differs, so expected "A" with observed "B" is red, while observed
	// "-" or "A" is black. Rows alternate white and Table_Row_Colored.
	public class CalculatedSpikeInRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			comp.setHorizontalAlignment(JLabel.CENTER);
			JPanel panel = new JPanel(new BorderLayout());
			String column_name = table.getValueAt(row, column-1).toString();

			if (!value.toString().equals("-") && !value.toString().equals(column_name))
				comp.setForeground(Color.RED);
			else
				comp.setForeground(Color.BLACK);

			comp.setBackground(row % 2 == 0 ? Color.WHITE : MainMenuTabs.Table_Row_Colored);
			panel.add(comp);

			return panel;
		}
	}

	// Centres the value and, in column 0, prefixes a red asterisk through HTML when the record at
	// the same index in recordList has SPIKE_IN_DATA_REGENERATED_USING_MICROARRAY set to "true" in
	// getProperties.
	public class SpikeInCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			comp.setHorizontalAlignment(JLabel.CENTER);

			if(column == 0) {
				Record rec = recordList.get(row);
				if(rec != null && rec.getProperties() != null) {
					String derivedState = rec.getProperties().get("SPIKE_IN_DATA_REGENERATED_USING_MICROARRAY");
					if(derivedState != null && derivedState.equalsIgnoreCase("true")) {
						comp.setText("<html><body>" + "<font size = 5 color = Red>"+"  *  "+"</font>" + comp.getText() + "<html>");
					}

				}
			}

			return comp;		}
	}

	/**
	 * This method returns whether any of the records in a list of records
	 * has SPIKE_IN_DATA_REGENERATED_USING_MICROARRAY property with value true.
	 * @param recordList : List of records which should be checked for the property
	 * @return : boolean : true if any one of the records has the given property. else false.
	 */
	private boolean isSpikeInSummaryGeneratedUsingMicroArray(List<Record> recordList) {
		// Unlike SpikeInCellRenderer, this reads getUpdatedProperties; records with no updated
		// properties are skipped, the comparison ignores case, and the loop stops at the first
		// match.
		boolean isSpikeInSummaryGeneratedUsingMicroArray = false;
		for (Record record : recordList) {
			Map<String, String> updatedProperties = record.getUpdatedProperties();
			if(updatedProperties == null) {
				continue;
			}
			String derivedState = updatedProperties.get("SPIKE_IN_DATA_REGENERATED_USING_MICROARRAY");
			if ((derivedState != null) && (derivedState.equalsIgnoreCase("true")) ) {
				isSpikeInSummaryGeneratedUsingMicroArray = true;
				break;
			}
		}
		return isSpikeInSummaryGeneratedUsingMicroArray;
	}
}
