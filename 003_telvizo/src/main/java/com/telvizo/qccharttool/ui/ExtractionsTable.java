/*
 * Shows microarray extraction records in a Swing table with a numbered row header, sorting by
 * header click, optional paging and a tab-separated text export. A static column list is built
 * once from parameter and statistics header names. Each new table model merges that list with
 * microarray attribute names and metric stats, then loads the ids of the rows to show. If no query
 * node is selected (the id is null or -999), ids come from all microarrays; otherwise they come
 * from the selected stored query. Cells are read from a per-id soft-referenced cache, except
 * ExtractionStatus, which is read from persistence on every request.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.MYSQLQueryDAO;
import com.telvizo.cgh.dal.persistence.MySQLMicroarrayDAO;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.RDBMSConfigurationDAO;
import com.telvizo.cgh.dal.persistence.RDBMSPersistenceType;
import com.telvizo.cgh.dal.persistence.UpdateEntitiesInWorkSpace;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartQuerylist;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartQuerylistHome;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.PaginationPanel;
import com.telvizo.cgh.ui.components.dialogs.PaginationTableModel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.qccharttool.metricsevaluation.FileLogger;
import com.telvizo.qccharttool.queryengine.Query;
import com.telvizo.qccharttool.util.NameForStatsParams;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Builds the view once and reuses it across createView calls unless an array was deleted, a SAF
 * row changed or a navigator node was selected; the model and the header sort share the
 * columnNames field.
 */
public class ExtractionsTable extends CGHViewComponent implements ActionListener {
	private static final Logger objLogger = Logger.getLogger(ExtractionsTable.class.getName());

	private JTable extractionTable = null;
	private JScrollPane safScrollPane = null;
	/**
	 * Static, so every instance writes the extraction count into the same label.
	 */
	public static JLabel rowCountLabel = new JLabel();
	/**
	 * Static and toggled after each header click, so the next click on any column reverses the
	 * order; the first click sorts ascending.
	 */
	private static boolean isSortingAscending = true;
	JButton exportButton;
	ExtractionTableModel extractionTableModel = null;
	Box mainBox = null;
	JList rowHeader = null;
	PaginationPanel paginationPanel = null;
	DefaultListModel model = new DefaultListModel();
	MicroArrays microArrays = WorkSpace.getInstance().getMicroArrays();
	RDBMSConfigurationDAO rdbmsData = new RDBMSConfigurationDAO();

	int numberOfExecutedQueryResults;
	/**
	 * Page size for both paging paths; -1 only until the static block below runs.
	 */
	public static int noOfRecordsPerPage = -1;
	static {
		// A property value that does not parse as an int, including null, makes parseInt throw
		// NumberFormatException, so the page size falls back to 47.
		try {
			noOfRecordsPerPage = Integer.parseInt(CGHUtil.getProperty("NO_OF_RECORDS_IN_QUALITY_TAB"));
		} catch (NumberFormatException e) {
			objLogger.error("Number Format Exception occured and number of records are set to 47");
			noOfRecordsPerPage = 47;
		}
	}
	Point p = null;
	/**
	 * Shared by every model; each ExtractionTableModel constructor edits and then replaces it.
	 */
	private static ArrayList<String> finalCols = new ArrayList<String>();
	/**
	 * Zero means no model has been built yet; the constructor uses this to choose between a first
	 * build and a rebuild.
	 */
	private static Integer safAttributEndIndex = new Integer(0);
	static {
		// Collect the parameter columns, then the stats columns, each group ordered by display index
		ArrayList params = QCChartUtil.getAllParamHeadersNames();
		Iterator paramIter = params.iterator();
		// Keyed by display index, so the parameter columns come out in index order; a name whose
		// index is -1 is dropped, and a later name with a duplicate index replaces the earlier
		// one.
		TreeMap<Integer, String> sortedCols = new TreeMap<Integer, String>();
		while (paramIter.hasNext()) {
			String t = paramIter.next().toString();
			int index1 = NameForStatsParams.getIndexFromDisplayName(t);
			if (index1 != -1) {
				sortedCols.put(index1, t);
			}
		}
		Set<Map.Entry<Integer, String>> entrySet = sortedCols.entrySet();
		for (Map.Entry<Integer, String> entry : entrySet) {
			finalCols.add(entry.getValue());
		}
		// A fresh map keeps the stats columns in their own index order, placed after all parameter
		// columns.
		sortedCols = new TreeMap<Integer, String>();
		ArrayList list = QCChartUtil.getAllStatsHeaderNames();
		Iterator statsIter = list.listIterator();
		while (statsIter.hasNext()) {
			String t = statsIter.next().toString();
			int index1 = NameForStatsParams.getIndexFromDisplayName(t);
			if (index1 != -1) {
				sortedCols.put(index1, t);
			}
		}
		Set<Map.Entry<Integer, String>> sortedColumnEntrySet = sortedCols.entrySet();
		for (Map.Entry<Integer, String> sortedColumnEntry : sortedColumnEntrySet) {
			finalCols.add(sortedColumnEntry.getValue());
		}
		// List.remove(Object) drops only the first match; ExtractionStatus is added back later
		// from the attribute list.
		if (finalCols.contains("ExtractionStatus")) {
			finalCols.remove("ExtractionStatus");
		}
	}

	/**
	 * Reuses the existing box when possible; otherwise it resets the flags, builds the table,
	 * listeners, model and row header, then lays them out and clamps the current page.
	 */
	public void createView(JPanel contentPane) {
		objLogger.debug("ExtractionsTable createView() started.");
		if (CGHUtil.isArrayDeletedOrSAFRowUpdated() != true) {
			if ((mainBox != null) && (DefaultNavigatorPanelTree.getIsNodeSelected() == false)) {
				contentPane.add(mainBox);
				objLogger.debug("ExtractionsTable createView() end.");
				return;
			} else {
				// Clears the flag so the next call can reuse the view.
				DefaultNavigatorPanelTree.setIsNodeSelected(false);
			}
		}

		// The model check further down reads this same workspace key.
		WorkSpace.getInstance().set(CGHWorkspaceKeys.SELECTED_TAB, "Quality");
		CGHUtil.setIsArrayDeletedOrSafRowUpdated(false);
		WorkSpace ws = WorkSpace.getInstance();
		contentPane.setLayout(new BorderLayout(0, 0));
		paginationPanel = (PaginationPanel) getPagingPanel();
		extractionTable = new JTable();

		// A right-click moves the selection to the row under the pointer only when at most one row
		// is selected, so an existing multi-row selection survives the click.
		extractionTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					final int[] rows = extractionTable.getSelectedRows();
					final int len = rows.length;
					if (len <= 1) {
						final Point p = e.getPoint();
						final int row = extractionTable.rowAtPoint(p);
						extractionTable.setRowSelectionInterval(row, row);
					}
				}
			}
		});
		
		// Splits the clicked column's values into plain strings, minute-precision dates for
		// Protocol_date and Grid_date, and other date-like strings. Non-date rows always come
		// first, then the dated rows in the same direction. The resulting id order replaces the
		// model's id list, and no data is fetched again.
		extractionTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				TableColumnModel colModel = extractionTable.getColumnModel();
				int columnIndexAtX = colModel.getColumnIndexAtX(e.getX());
				// Looks up the header name by the view column index under the pointer.
				String string = columnNames[columnIndexAtX];
				ArrayList<String[]> sorting = new ArrayList<String[]>();
				ArrayList<String> sortingDate = new ArrayList<String>();
				ArrayList<String> actualDataDate = new ArrayList<String>();
				ArrayList<Integer> dateRows = new ArrayList<Integer>();
				TreeMap<Date,ArrayList<Integer>> treeMap = new TreeMap<Date,ArrayList<Integer>>();
				
				boolean isDate = false;
				String newDate = "";

				// str[1] keeps the row index as text, so each sorted value can be mapped back to
				// its id in microArrayIdList.
				for (int i = 0; i < extractionTable.getRowCount(); i++) {
					String[] str = new String[2];
					str[0] = (String) extractionTable.getValueAt(i, columnIndexAtX);
					// A value is treated as a date when it contains both '-' and ':' and no
					// backslash; anything else is sorted as a plain string.
					if (str[0].contains("-") && str[0].contains(":") && !(str[0].contains("\\"))) {
						str[1] = i + "";
						newDate = str[0];
						if(string.equalsIgnoreCase("Protocol_date") || string.equalsIgnoreCase("Grid_date")){
							DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm",Locale.ENGLISH);
							Date d1 = null;
							try {
								// A value that does not parse is sorted with the non-date rows,
								// since TreeMap rejects null keys under natural ordering.
								d1 = formatter.parse(newDate);
							} catch (ParseException e1) {
								e1.printStackTrace();
								sorting.add(str);
								continue;
							}
							// Rows with the same timestamp share one list, so ties keep their
							// table order.
							ArrayList<Integer> arrayList = treeMap.get(d1);
							if(arrayList == null){
								arrayList = new ArrayList<Integer>();
								arrayList.add(i);
								treeMap.put(d1, arrayList);
							}else{
								arrayList.add(i);
							}
						}else{
							// These two columns are checked against a seconds-precision pattern; a
							// value that fails goes to the string group. For other date-like
							// columns the values are not parsed, and their table order is kept
							// (reversed when descending).
							if (string.equalsIgnoreCase("ExtractionTime") || string.equalsIgnoreCase("scan_date")) {
								try {
									new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss",Locale.ENGLISH).parse(newDate);
								} catch (ParseException e1) {
									sorting.add(str);
									continue;
								}
							}
							sortingDate.add(newDate);
							actualDataDate.add(newDate);
							dateRows.add(i);
						}
						isDate = true;
					} else {
						str[1] = i + "";
						sorting.add(str);
					}
				}

				// Values that are equal ignoring case compare as equal, but all others compare
				// case-sensitively; a null sorts before any non-null value.
				Collections.sort(sorting, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						String value1 = ((String[]) o1)[0];
						String value2 = ((String[]) o2)[0];
						if (value1 != null && value2 != null) {
							if (value1.equalsIgnoreCase(value2)) {
								return 0;
							}
							return value1.compareTo(value2);
						} else if (value1 != null) {
							return 1;
						} else if (value2 != null) {
							return -1;
						} else {
							return 0;
						}
					}
				});

				if (string.equalsIgnoreCase("ExtractionTime") || string.equalsIgnoreCase("scan_date")) {
					// Parses both strings on each comparison. Only values that passed the same
					// pattern above reach this list.
					Collections.sort(sortingDate, new Comparator() {
						DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss",Locale.ENGLISH);
						Date d1 = null;
						Date d2 = null;
						@Override
						public int compare(Object o1, Object o2) {
							String dateText1 = (String) o1;
							String dateText2 = (String) o2;
							try {
								d1 = formatter.parse(dateText1);
								d2 = formatter.parse(dateText2);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							return d1.compareTo(d2);
						}
					});
				}

				// Builds the new id order. For descending, the non-date group is walked from the
				// end, but it still comes before the dates.
				ArrayList<String> list = new ArrayList<String>();
				if (isSortingAscending) {
					for (int i = 0; i < sorting.size(); i++) {
						int ind = Integer.valueOf(sorting.get(i)[1]);
						list.add(extractionTableModel.microArrayIdList.get(ind));
					}
				} else {
					for (int i = sorting.size() - 1; i >= 0; i--) {
						int ind = Integer.valueOf(sorting.get(i)[1]);
						list.add(extractionTableModel.microArrayIdList.get(ind));
					}
				}
				// Dated rows are appended after the string rows.
				if (isDate) {
					if(string.equalsIgnoreCase("Protocol_date") || string.equalsIgnoreCase("Grid_date")){
						if (isSortingAscending) {
							for(Map.Entry<Date, ArrayList<Integer>> entrySet : treeMap.entrySet())
							{
								ArrayList<Integer> arrayList = entrySet.getValue();
								for(Integer i : arrayList){
									list.add(extractionTableModel.microArrayIdList.get(i));
								}
							}
						}else{
							for (Map.Entry<Date, ArrayList<Integer>> entrySet : treeMap.descendingMap().entrySet())
							{
								ArrayList<Integer> arrayList = entrySet.getValue();
								for(Integer i : arrayList){
									list.add(extractionTableModel.microArrayIdList.get(i));
								}
							}
						}
					}else{
						if (isSortingAscending) {
							for (int i = 0; i < sortingDate.size(); i++) {
								// indexOf finds the first unused equal string, which is then cleared
								// so a repeated timestamp maps to the next row; dateRows maps the
								// date-only index back to the table row.
								int index = actualDataDate.indexOf(sortingDate.get(i));
								actualDataDate.set(index, null);
								list.add(extractionTableModel.microArrayIdList.get(dateRows.get(index)));
							}
						} else {		
							// Walks the sorted dates from the end, using the same mapping back to
							// rows through cleared slots.
							for (int i = sortingDate.size() - 1; i >= 0; i--) {
								int index = actualDataDate.indexOf(sortingDate.get(i));
								actualDataDate.set(index, null);
								list.add(extractionTableModel.microArrayIdList.get(dateRows.get(index)));
							}
						}
					}
					isDate = false;
				}

				// Flips the direction for the next header click.
				isSortingAscending = isSortingAscending ? false : true;
				// Only the ids already loaded are reordered, so with paging on, the sort covers
				// only the current page.
				extractionTableModel.microArrayIdList = list;
				extractionTableModel.fireTableDataChanged();
			}
		});
		
		// A model is always created on the first call; after that, a new one is built when the
		// selected tab key reads Quality.
		if (extractionTableModel == null) {
			extractionTableModel = new ExtractionTableModel();
		} else {
			String tabName = (String) ws.get(CGHWorkspaceKeys.SELECTED_TAB);
			if (tabName != null && tabName.equalsIgnoreCase("Quality"))
				extractionTableModel = new ExtractionTableModel();
		}
		extractionTable.setModel(extractionTableModel);
		extractionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		safScrollPane = new JScrollPane(extractionTable);

		int rowCount = extractionTable.getRowCount();

		// One header entry per row, such as "1     " for row 0. The trailing spaces widen the
		// list, and an empty table still gets one blank entry.
		model.removeAllElements();
		ArrayList rowHeaderList = new ArrayList();
		if (rowCount != 0) {
			for (int i = 0; i < rowCount; i++) {
				rowHeaderList.add(Integer.toString(i + 1) + "     ");
				model.addElement(Integer.toString(i + 1) + "     ");
			}
		} else {
			rowHeaderList.add("     ");
			model.addElement("     ");
		}
		rowHeader = new JList(model);
		// Matches the header cell height to the table row pitch so the numbers line up with the
		// rows.
		rowHeader.setFixedCellHeight(extractionTable.getRowHeight() + extractionTable.getIntercellSpacing().height - 1);
		rowHeader.setCellRenderer(new RowHeaderRenderer(extractionTable));

		//Mouse Click event added for row selection
		MouseListener mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent mouseEvent) {
				JList theList = (JList) mouseEvent.getSource();
				if (mouseEvent.getClickCount() == 1) {
					int index = theList.locationToIndex(mouseEvent.getPoint());
					if (index >= 0) {
						extractionTable.setRowSelectionInterval(index, index);
					}
				}
			}
		};

		rowHeader.addMouseListener(mouseListener);
		safScrollPane.setRowHeaderView(rowHeader);

		CGHUtil.setHeaderRendererForTable(extractionTable, true);

		safScrollPane.setViewportView(extractionTable);
		JPanel mainBox = new JPanel(new GridBagLayout());
		JPanel linePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		mainBox.add(safScrollPane, new GridBagConstraints(0, 1, 3, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		linePanel.add(rowCountLabel);
		// The pagination panel takes grid row 0 above the scroll pane, only when paging is
		// enabled.
		if (CytoUtil.isShowPaginationPanel())
			mainBox.add(paginationPanel, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));
		// The button's command string is what actionPerformed matches to start the export.
		exportButton = new JButton("Export Results");
		exportButton.setActionCommand("ExportResults");
		exportButton.setMnemonic('X');
		exportButton.addActionListener(this);
		contentPane.add(mainBox);
		contentPane.add(linePanel, BorderLayout.SOUTH);

		// Moves the model to the panel's current page, stepping back if that page no longer
		// exists.
		refreshResult();
		objLogger.debug("ExtractionsTable createView() end.");
	}

	/**
	 * Also stores the new panel in the field. On each page change it reloads the ids for that page
	 * from all data or from the query, updates the model's page, clamps it and then rebuilds the
	 * row numbers, in that order.
	 */
	public JPanel getPagingPanel() {
		paginationPanel = new PaginationPanel() {
			public void currentPageChange() {
				ExtractionTableModel model = (ExtractionTableModel) extractionTable.getModel();
				QCChartUtil.getCurrentSelectedNodeId("Queries");
				if (model.isAll()) {
					model.fetchPageViseAllData();
				} else {
					model.getQuerydata();
				}
				model.setCurrentPage(paginationPanel.getCurrentPage());
				refreshResult();
				model.setSerialNumbers();
			}
		};
		return paginationPanel;
	}

	/**
	 * Returns -1 when no query is selected, 0 when the stored query cannot be found, and otherwise
	 * the query's row count. As a side effect it sets the total number of pages.
	 */
	public int getQueryCount() {
		Integer selectedQueryId = null;
		selectedQueryId = QCChartUtil.getCurrentSelectedNodeId("Queries");
		int rowCount = -1;
		if (selectedQueryId == null || selectedQueryId == -999)
			return rowCount;
		DnaQcchartQuerylistHome queryHome = new DnaQcchartQuerylistHome();
		DnaQcchartQuerylist dbQuery = null;
		try {
			dbQuery = queryHome.findById(selectedQueryId);
		} catch (CGHException e) {
			e.printStackTrace();
			return 0;
		}
		MYSQLQueryDAO queryDAO = new MYSQLQueryDAO();
		// The stored query is a serialized Query object.
		Query storedQuery = (Query) CGHUtil.deserialize(dbQuery.getQueryData());
		String count = queryDAO.createQueryForRowCount(storedQuery);
		// A count that does not parse throws NumberFormatException, which the model constructor
		// catches before falling back to all microarrays.
		rowCount = Integer.parseInt(count);
		int noOfRecordsPerPages = noOfRecordsPerPage;
		// Ceiling division, for example 100 rows at 47 per page gives 2 full pages plus 6 left
		// over, which makes 3 pages; 0 rows gives 0 pages.
		int noOfPages = rowCount / noOfRecordsPerPages;
		int remainigrecords = rowCount % noOfRecordsPerPages;
		if (remainigrecords > 0) {
			noOfPages += 1;
		}
		paginationPanel.setTotalPages(noOfPages);
		return rowCount;
	}

	/**
	 * If the current page is now past the total, such as page 4 of 3 after rows were removed, it
	 * steps back one page before passing the page to the model.
	 */
	public void refreshResult() {
		ExtractionTableModel methodtablemodel = (ExtractionTableModel) extractionTable.getModel();
		int noOfPages = paginationPanel.getTotalPages();
		int currentPage = paginationPanel.getCurrentPage();
		if (currentPage > 1 && currentPage > noOfPages) {
			currentPage--;
			paginationPanel.setCurrentPage(currentPage);
		}
		methodtablemodel.setCurrentPage(currentPage);
	}

	public void mouseClicked(MouseEvent e) {

	}

	public void print(Graphics2D g2, Rectangle2D bounds) {

	}

	public void display() throws Exception {

	}

	
	
	/**
	 * The first three columns are ArrayID, Author and ExtractionName, so attribute columns start
	 * at index 3.
	 */
	private final Integer safAttributStartIndex = Integer.valueOf(3);
	/**
	 * Written by the model's setColumnNames and read by the header sort, the cell lookup and the
	 * export.
	 */
	private String[] columnNames = null;

	

	/**
	 * A paginated model whose rows are microarray ids. Each instance captures the selected query
	 * when it is built, so a different query needs a new model.
	 */
	class ExtractionTableModel extends PaginationTableModel {
		private static final long serialVersionUID = -5139058481837220517L;
		private String[] headers = null;
		/**
		 * Ids of the rows shown now; in all-data paging mode this is a page slice of tempList.
		 */
		public List<String> microArrayIdList = new ArrayList<String>();
		/**
		 * Holds every microarray id when in all-data paging mode.
		 */
		public List<String> tempList = new ArrayList<String>();
		QueryUtility util1 = new QueryUtility();
		Integer selectedQueryId = QCChartUtil.getCurrentSelectedNodeId("Queries");
		ExtractionDataCache dataCache = null;

		/**
		 * Builds the column order, loads the row ids for the current mode, merges the metric stat
		 * columns, and then creates the cell cache and updates the row count.
		 */
		ExtractionTableModel() {
			NO_OF_RECORDS_PER_PAGE = noOfRecordsPerPage;
			isPaginationPanelVisible = CytoUtil.isShowPaginationPanel();
			if (objLogger.isDebugEnabled()) {
				objLogger.debug("ExtractionTableModel constructor started.");
			}

			MicroArrayAttribute[] microArrayAttributes = CGHUtil.getMicroArrayAttributes();
			List<String> microArrayAttributesList = new ArrayList<String>();
			for (int i = 0; i < microArrayAttributes.length; i++) {
				String name = microArrayAttributes[i].getName();

				// Metric_ attributes and Array ID are left out of the attribute columns.
				if (name.startsWith("Metric_")) {
					microArrayAttributesList.remove(name);
					continue;
				}

				if (name.equals("Array ID")) {
					continue;
				} else {
					microArrayAttributesList.add(name);
				}
				
				// A Status attribute is shown as a single ExtractionStatus column placed at the
				// end of the attribute list before sorting.
				if (name.equals("Status")) {
					microArrayAttributesList.remove(name);
					microArrayAttributesList.remove("ExtractionStatus");
					microArrayAttributesList.add("ExtractionStatus");
				}
			}

			Collections.sort(microArrayAttributesList, new CGHUtil.ArrayListSort());

			// The three fixed leading names are removed here so the merge below can put them
			// first.
			finalCols.remove("ArrayID");
			if (finalCols.contains("Author")) {
				finalCols.remove("Author");
			}
			if (finalCols.contains("ExtractionName")) {
				finalCols.remove("ExtractionName");
			}

			// On the first build, the end index is the attribute count plus 3, so 10 attributes
			// give 13 and columns 3 to 12 hold attributes. On later builds, leading entries left
			// by the previous merge are removed from the shared list before the index is
			// recomputed.
			if (safAttributEndIndex.intValue() == 0) {
				safAttributEndIndex = microArrayAttributesList.size() + safAttributStartIndex.intValue();
			} else {
				for (int i = safAttributStartIndex; i <= microArrayAttributesList.size(); i++) {
					finalCols.remove(0);

				}
				
				safAttributEndIndex = microArrayAttributesList.size() + safAttributStartIndex.intValue();
			}

			// join the two lists
			LinkedHashSet<String> hashset = new LinkedHashSet<String>();

			// The LinkedHashSet keeps the first position of each name and drops repeats: the fixed
			// names, then the attributes, then the parameter and stats columns.
			hashset.add("ArrayID");
			hashset.add("Author");
			hashset.add("ExtractionName");
			hashset.addAll(microArrayAttributesList);
			hashset.addAll(finalCols);
			
			finalCols = CGHUtil.stringArrayToArrayList(hashset.toArray(new String[]{}));

			try {
				objLogger.debug("ExtractionTableModel constructor util1.executeQuery() started.");
				// With paging on, it loads either one page of all ids or the query's count and one
				// page. Without paging, it refreshes the workspace microarrays from the database
				// and loads every id for the query.
				if (CytoUtil.isShowPaginationPanel()) {
					if (isAll()) {
						getAllData();
					} else {
						numberOfExecutedQueryResults = getQueryCount();
						// A query with no results still shows one page.
						if (numberOfExecutedQueryResults == 0) {
							paginationPanel.setTotalPages(1);
						}
						getQuerydata();
						objLogger.debug("ExtractionTableModel constructor util1.executeQuery() end.");
					}
				} else {

					try {
						java.sql.Connection conn = com.telvizo.earray.platform.dao.ConnectionManager.getConnection();
						try {
							RDBMSConfigurationDAO.getUpdateInWorkSpace().updateMicroArraysAndDesignsInWS(WorkSpace.getInstance().getMicroArrays(),
									WorkSpace.getInstance().getDesigns(), conn, UpdateEntitiesInWorkSpace.UPDATE_ALL);
						} finally {
							// The connection is closed in finally, even when the workspace update
							// throws.
							com.telvizo.earray.platform.dao.ConnectionManager.closeConnection(conn);
						}
						microArrayIdList = util1.getListOfMicroArrayID(selectedQueryId);
					} catch (CGHException e) {
						e.printStackTrace();
					}
				}
			} catch (NumberFormatException e) {
				objLogger.error(new CGHException(1000, e).toString());
				if (CytoUtil.isShowPaginationPanel()) {
					getAllData();
				} else {
					try {
						microArrayIdList = util1.getListAllMicroArrayID();
					} catch (CGHException ex) {
						ex.printStackTrace();
					}
				}
			}

			// Stat names that are not attributes are appended once. A stat that is also an
			// attribute, and appears only inside the attribute range, gets a second copy in the
			// stats area. The first such stat is placed before the next stat found past the end
			// index, or appended. Any later one goes right after the previous stat's last
			// position.
			MetricSetUtility utility = new MetricSetUtility();
			ArrayList<String> allMetric_Stats = utility.getAllMetric_Stats();
			for (int i = 0; i < allMetric_Stats.size(); i++) {
				String colName = allMetric_Stats.get(i);

				if (!microArrayAttributesList.contains(colName)) {
					if (!finalCols.contains(colName))
						finalCols.add(colName);
				}

				else if (finalCols.contains(colName)) {
					int indexOf = finalCols.lastIndexOf(colName);

					if (indexOf < safAttributEndIndex) {
						if (i == 0) {
							int lastIndexOf = 0;

							if (allMetric_Stats.size() > 1) {
								// Scans forward for an anchor; it stops with 0, which means
								// append, when a stat is missing from the list or the stats run
								// out.
								for (int j = i + 1;; j++) {
									if (allMetric_Stats.size() > j) {
										String string = allMetric_Stats.get(j);

										lastIndexOf = finalCols.lastIndexOf(string);

										if (lastIndexOf > safAttributEndIndex) {
											break;
										}
										if (lastIndexOf == -1) {
											lastIndexOf = 0;
											break;
										}
									} else {
										lastIndexOf = 0;
										break;
									}

								}

								if (lastIndexOf != 0) {
									finalCols.add(lastIndexOf, colName);
								} else {
									finalCols.add(colName);
								}
							} else {
								finalCols.add(colName);
							}

						} else {
							String string = allMetric_Stats.get(i - 1);
							int lastIndexOf = finalCols.lastIndexOf(string);
							finalCols.add(lastIndexOf + 1, colName);
						}
					}

				}

			}

			// The shared column names are replaced only when they are unset or their count
			// differs.
			if (columnNames == null || columnNames.length != finalCols.size()) {
				setColumnNames(finalCols);
			}

			// A new cache for each model, keyed by microarray id.
			dataCache = new ExtractionDataCache(finalCols, safAttributEndIndex);

			reloadTable();
			fireTableDataChanged();
			if (objLogger.isDebugEnabled()) {
				objLogger.debug("ExtractionTableModel constructor end.");
			}
		}

		/**
		 * Writes the outer class's columnNames, which the table header and the sort also read.
		 */
		public void setColumnNames(ArrayList<String> columnNameData) {
			objLogger.debug("ExtractionTableModel setColumnNames() started.");
			columnNames = columnNameData.toArray(new String[0]);
			objLogger.debug("ExtractionTableModel setColumnNames() end.");
		}

		/**
		 * True when no query node is selected or the selected id is -999.
		 */
		private boolean isAll() {
			if (selectedQueryId == null || selectedQueryId == -999)
				return true;
			return false;
		}

		/**
		 * Updates the row count label and the row headers from the current data.
		 */
		private void reloadTable() {	
			objLogger.debug("ExtractionTableModel reloadTable() started.");
			// The count comes from all ids or the query total when paging is on, and from the
			// loaded ids otherwise; the headers array then holds "0" to "n-1".
			Integer nRowCount = 0;
			if (CytoUtil.isShowPaginationPanel()) {
				if (isAll()) {
					nRowCount = tempList.size();
				} else
					nRowCount = numberOfExecutedQueryResults;
					
			} else {
				nRowCount = microArrayIdList.size();
			}
			try {
				rowCountLabel.setText("Number of extractions: " + nRowCount.toString());
			} catch (RuntimeException e) {
			}
			headers = new String[nRowCount];
			for (int i = 0; i < nRowCount; i++) {
				Integer n = Integer.valueOf(i);
				headers[i] = n.toString();
			}
			objLogger.debug("ExtractionTableModel reloadTable() end.");

		}

		/**
		 * If loading fails, the error is logged and tempList and the page keep their previous
		 * contents.
		 */
		private void getAllData() {
			try {
				tempList = util1.getListAllMicroArrayID();
				fetchPageViseAllData();
			} catch (CGHException e1) {
				objLogger.error(new CGHException(1000, e1).toString());
			}
		}

		/**
		 * Sets the page total (at least 1) and slices the current page. For example, 100 ids on
		 * page 3 give start 94 and stop 141, clipped to 100, so 6 ids. subList returns a view
		 * backed by tempList.
		 */
		private void fetchPageViseAllData() {
			int rowCount = tempList.size();
			int noOfRecordsPerPages = noOfRecordsPerPage;
			int noOfPages = rowCount / noOfRecordsPerPages;
			int remainigrecords = rowCount % noOfRecordsPerPages;
			if (remainigrecords > 0) {
				noOfPages += 1;
			}
			if (noOfPages == 0)
				paginationPanel.setTotalPages(1);
			else
				paginationPanel.setTotalPages(noOfPages);
			int curPage = paginationPanel.getCurrentPage();
			int start = (curPage - 1) * noOfRecordsPerPage;
			int stop = curPage * noOfRecordsPerPage;
			if (stop > rowCount)
				stop = rowCount;
			microArrayIdList = tempList.subList(start, stop);
		}

		/**
		 * Passes the page's offset, for example 47 on page 2, and the page size capped at the
		 * query result count.
		 */
		private void getQuerydata() {
			int curPage = paginationPanel.getCurrentPage();
			int start = (curPage - 1) * noOfRecordsPerPage;
			int stop = noOfRecordsPerPage;
			if (stop > numberOfExecutedQueryResults)
				stop = numberOfExecutedQueryResults;
			microArrayIdList = util1.getListOfMicroarrayIds(selectedQueryId, start, stop);

		}

		/**
		 * Builds the export text: a tab-separated header row and then one line per query result,
		 * using the currently selected query node. If the query fails it tries all microarrays,
		 * and if that fails too it uses an empty map. Rows follow the HashMap's key order.
		 */
		public String getTableData() {

			objLogger.debug("ExtractionTableModel getTableData() started.");
			String dataFile = "";
			String rows = "";
			StringBuffer singleLine = new StringBuffer("");
			QueryUtility utility = new QueryUtility();
			Integer currentSelectedNodeId = QCChartUtil.getCurrentSelectedNodeId("Queries");
			HashMap<String, HashMap<String, MicroArraySampleInfo>> executeQuery = null;
			try {
				executeQuery = utility.executeQuery(currentSelectedNodeId);
			} catch (CGHException e) {
				// Fall back to all microarrays
				try {
					executeQuery = utility.executeQuery(-999);
				} catch (CGHException e1) {
					objLogger.error(new CGHException(1000, e1).toString());
					e1.printStackTrace();
					executeQuery = new HashMap<String, HashMap<String, MicroArraySampleInfo>>();
				}
			}
			Set<String> keySet = executeQuery.keySet();

			Integer nRowCount = executeQuery.size();
			headers = new String[nRowCount];
			for (int i = 0; i < columnNames.length; i++) {
				singleLine.append(columnNames[i].trim());
				if (i != columnNames.length - 1) {
					singleLine.append("\t");
				}
			}
			singleLine.append(System.getProperty("line.separator"));
			dataFile += singleLine.toString();
			MySQLMicroarrayDAO microArrayDAO = new MySQLMicroarrayDAO();
			if (headers != null) {
				for (String key : keySet) {
					HashMap<String, MicroArraySampleInfo> hashMap = executeQuery.get(key);
					HashMap<String, MicroArraySampleInfo> safMap = null;
					try {
						safMap = microArrayDAO.getSAFWithDots(key);
					} catch (CGHException e) {
						e.printStackTrace();
					}

					singleLine = new StringBuffer("");

					for (int j = 0; j < columnNames.length; j++) {
						// For attribute columns, a SAF value is used unless it is missing or ".",
						// in which case the query value for the column is used.
						if (j > 2 && j < safAttributEndIndex) {
							if (safMap == null) {
								singleLine.append("\t");
							} else {
								MicroArraySampleInfo microArraySampleInfo = safMap.get(columnNames[j]);
								if (microArraySampleInfo != null && !microArraySampleInfo.value.equalsIgnoreCase(".")) {
									singleLine.append(microArraySampleInfo.value + "\t");
									continue;
								}
							}
						}

						// Maps the display header to the key used in the query result map; a
						// missing entry exports as an empty field.
						String columnFromDisplayName = NameForStatsParams.getColumnFromDisplayName(columnNames[j]);
						MicroArraySampleInfo microArraySampleInfo = hashMap.get(columnFromDisplayName);
						String str = "";
						if (microArraySampleInfo != null) {
							str = "" + microArraySampleInfo.value;
						}
						singleLine.append(str.trim());
						if (j != columnNames.length - 1) {
							singleLine.append("\t");
						}
					}
					singleLine.append(System.getProperty("line.separator"));
					dataFile += singleLine.toString();
				}
			}

			objLogger.debug("ExtractionTableModel getTableData() end.");
			return dataFile;
		}

		public void clearTable() {
			microArrayIdList = new ArrayList<String>();
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		/**
		 * Null or empty gives 0; otherwise the inherited getActualRowCount decides based on the
		 * list size.
		 */
		@Override
		public int getRowCount() {
			if ((microArrayIdList != null) && (microArrayIdList.size() != 0))
				return getActualRowCount(microArrayIdList.size());
			return 0;
		}
		/**
		 * The full size of the loaded id list, without any paging adjustment.
		 */
		public int getTotalRowCount(){
			if ((microArrayIdList != null) && (microArrayIdList.size() != 0))
				return microArrayIdList.size();
			return 0;
		}
		

		/**
		 * Refills the row header with the inherited row numbers for positions 1 to the row count,
		 * so the numbers continue across pages.
		 */
		public void setSerialNumbers() {
			int numberofrows = this.getRowCount();
			model = (DefaultListModel) rowHeader.getModel();
			model.removeAllElements();
			for (int i = 1; i <= numberofrows; i++) {
				int row = super.getActualRowNumber(i);
				model.addElement(row + "     ");
			}
			rowHeader.setModel(model);
			fireTableDataChanged();
		}

		/**
		 * Out-of-range cells return "". Other cells come from the id's cache entry, which is
		 * created on demand. The final value is passed with its column name through
		 * QCChartUtil.getColumnName.
		 */
		@Override
		public Object getValueAt(int row, int col) {
			if (getRowCount() <= row || getColumnCount() <= col)
				return "";
			String microArrayId = microArrayIdList.get(row);
			StatsParamSafCache statParamCache = (StatsParamSafCache) dataCache.get(microArrayId);
			String string = "";

			// ExtractionStatus is read live from persistence instead of the cache; if that lookup
			// fails, the cell is left blank.
			if (columnNames[col].equals("ExtractionStatus")) {
				// Needs the microarray's file format and version as extra parameters for the
				// persistence lookup.
				MicroArray microArray = microArrays.getMicroArrayByID(microArrayId);
				HashMap auxParams = new HashMap();
				auxParams.put("FileFormat", microArray.getFileFormat());
				auxParams.put("cghversion", microArray.getCghVersion());
				HashMap<String, MicroArraySampleInfo> data = null;
				try {
					try {
						data = (HashMap<String, MicroArraySampleInfo>) PersistenceManager.getReference().getValue("MicroArray", microArray.getId(), "SAMPLEINFO", auxParams);
					} catch (CGHException e) {
						e.printStackTrace();
					}
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}

				
				MicroArraySampleInfo dlrSdSampleInfo = data == null ? null : data.get("ExtractionStatus");
				if(dlrSdSampleInfo != null)
				string = dlrSdSampleInfo.value;
			} else {
				string = statParamCache.get(columnNames[col], col);
			}

			string = QCChartUtil.getColumnName(columnNames[col], string);
			return string;
		}

		/**
		 * Returns null for an index past the last column.
		 */
		public String getColumnName(int col) {
			if (col >= columnNames.length)
				return null;
			return columnNames[col];
		}
	}

	/**
	 * One label is reused to draw every row number, styled with the table header's font and border
	 * on a grey background.
	 */
	static class RowHeaderRenderer extends JLabel implements ListCellRenderer {

		RowHeaderRenderer(JTable table) {
			JTableHeader header = table.getTableHeader();
			setOpaque(true);
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			setHorizontalAlignment(CENTER);
			setForeground(Color.BLACK);
			setBackground(new Color(200, 200, 200));
			setFont(header.getFont());
			setSize(0, 5);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			setText((value == null) ? "" : value.toString());
			return this;
		}
	}

	/**
	 * Only the ExportResults command starts the export.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getActionCommand().equals("ExportResults"))
			export();

	}

	/**
	 * A soft-reference map from microarray id to its value cache; get never returns null.
	 */
	public static class ExtractionDataCache extends SoftHashMap {
		int safAttributeEndIndex = 0;

		private ExtractionDataCache(ArrayList<String> columnNames, int safAttributeEndIndex) {
			super(columnNames.size());
			this.safAttributeEndIndex = safAttributeEndIndex;
		}

		/**
		 * A missing entry, or one whose soft reference has been cleared, is rebuilt as a new
		 * StatsParamSafCache using the attribute end index and stored again.
		 */
		public Object get(Object key) {
			Object result = null;
			SoftReference soft_ref = (SoftReference) hash.get(key);
			if (soft_ref != null) {
				result = soft_ref.get();
				if (result == null) {
					hash.remove(key);
					StatsParamSafCache cache = new StatsParamSafCache((String) key, safAttributeEndIndex);
					result = cache;
					if (result != null) {
						put(key, result);
					}
				}
			} else {
				StatsParamSafCache cache = new StatsParamSafCache((String) key, safAttributeEndIndex);
				result = cache;
				if (result != null) {
					put(key, result);
				}
			}
			return result;
		}
	}

	/**
	 * Exports without a dialog to the given path; any failure is rethrown to the caller.
	 */
	public void exportToFile(String fileName) throws Throwable {
		try {
			ExtractionTableModel tableModel = (ExtractionTableModel) extractionTable.getModel();
			String dumpData = tableModel.getTableData();
			FileLogger.writeToFile(fileName, dumpData);
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Builds the export text first, so the query runs even if the dialog is cancelled. The start
	 * directory is the workspace entry under key 600062, or user.home if that is empty, and the
	 * suggested name is the selected query name or All.
	 */
	public void export() {
		ExtractionTableModel tableModel = (ExtractionTableModel) extractionTable.getModel();
		String dumpData = tableModel.getTableData();
		JFrame frame = new JFrame();
		String filePath = (String) WorkSpace.getInstance().get(600062);
		if (filePath == null || filePath.trim().equals(""))
			filePath = System.getProperty("user.home");
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(CGHMessages.getMessage(31340));
		File files = null;
		FileFilter fileFilter = new FileFilter() {

			@Override
			public boolean accept(File f) {
				String fileName = f.getName();
				fileName = fileName.toLowerCase();
				// Shows directories and names ending in txt, compared in lowercase.
				if (!(f.isDirectory() || fileName.endsWith("txt"))) {
					return false;
				} else {
					return true;
				}
			}

			@Override
			public String getDescription() {
				return CGHMessages.getMessage(31338);
			}
		};
		fc.setFileFilter(fileFilter);

		String selectedQuery = QCChartUtil.getCurrentSelectedNodeName("Queries");
		if (selectedQuery != null)
			fc.setSelectedFile(new File(filePath + "\\" + selectedQuery));
		else
			fc.setSelectedFile(new File(filePath + "\\" + "All"));
		
		int returnVal = fc.showSaveDialog(frame);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			files = fc.getSelectedFile();

			// Handle overwrite case.
			if (files != null) {
				String fileName = files.getAbsolutePath();
				if (fileName == null) {
					return;
				}

				// Adds ".txt" when it is missing, so typing "report" saves "report.txt".
				if (!fileName.endsWith(".txt")) {
					fileName += ".txt";
				}
				File file = new File(fileName);

				if (file.exists()) {
					int opt = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(10029), "Confirm Overwrite", JOptionPane.YES_NO_OPTION);

					if (opt != JOptionPane.YES_OPTION) {
						return;
					}

					// Opening a FileWriter truncates the existing file, which confirms it can be
					// written; the file is then deleted before the new data is written. Any
					// failure here shows a message and stops.
					BufferedWriter safFileWriter;
					try {
						safFileWriter = new BufferedWriter(new FileWriter(fileName));

						safFileWriter.close();
						FileLogger.deleteFile(fileName);
					} catch (Exception er) {
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(1006));
						return;
					}
				}

				try {
					FileLogger.writeToFile(fileName, dumpData);
					// Saves the chosen folder so the next export starts there.
					WorkSpace.getInstance().set(600062, files.getParentFile().getAbsolutePath());
					JOptionPane.showMessageDialog(null, CGHMessages.getMessage(31336));
				} catch (IOException eio) {
					JOptionPane.showMessageDialog(null, CGHMessages.getMessage(31337));
					objLogger.error("Error while exporting.", eio);
				}
			}
		}
	}

}
