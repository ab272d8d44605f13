/*
 * Builds the panel that lists one metric set's metrics with their thresholds and lets the user
 * disassociate selected metrics. getMetricsTablePane builds the table from a metricTableModel,
 * which loads rows through MetricSetUtility for the id in selectedMetricSetNameId, unless a cached
 * scroll pane can be reused. A click on a table row or its numbered row header selects that row
 * and enables the Disassociate button, but only for sets whose type is not "Agilent". The button
 * asks for confirmation. DissasociateMetricClicked then removes each selected metric from the
 * tree-selected set unless a filter uses it, and requests a refresh after any removal.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.cgh.workflow.steps.MetricSetFilter;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.qccharttool.metricsevaluation.MetricEntity;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ThresholdEntity;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

import org.apache.log4j.Logger;

//This class contains method definitions for 
//Metric set properties panel 
public class MetricSetTab extends CGHViewComponent implements ActionListener {

	private JTable metricTable = null;
	private JScrollPane safScrollPane = null;
	/**
	 * createView replaces this button and leaves it disabled; only a click on a table row or row
	 * header enables it, and only for a set that is not "Agilent".
	 */
	JButton disascMetricButton = new JButton();
	/**
	 * The metric set id is kept as a string and parsed with Integer.parseInt when the table loads,
	 * so an empty or non-numeric value gives a table with zero rows.
	 */
	String selectedMetricSetNameId = "";

	/**
	 * Model of the table most recently built; getMetricsTablePane replaces it on every rebuild.
	 */
	metricTableModel mtModel;

	//Class logger
	private static final Logger objLogger = Logger.getLogger(MetricSetTab.class.getName());

	//This method creates view(UI components) for Metric set tab panel
	public void createView(JPanel contentPane) {

		objLogger.debug("MetricSetTab createView() started.");
		
		contentPane.setLayout(new BorderLayout(1, 1));

		// Create a vertical box so that it is easy to add stuff to it
		Box mainBbox = Box.createVerticalBox();

		Box box = Box.createHorizontalBox();

		// This call may return the cached scroll pane instead of building a new table.
		box.add(this.getMetricsTablePane());
		
		disascMetricButton = new JButton("Disassociate Metric");
		disascMetricButton.setActionCommand("Disassociate Metric");
		disascMetricButton.setMnemonic(KeyEvent.VK_D);
		disascMetricButton.addActionListener(this);
		// Disabled at first because DissasociateMetricClicked acts on the selected rows, and none
		// are selected yet.
		disascMetricButton.setEnabled(false);
		box.add(disascMetricButton);
		mainBbox.add(box);

		contentPane.add(box, BorderLayout.CENTER);
		objLogger.debug("MetricSetTab createView() end.");

	}

	//This method returns scroll pane object for metric table showing in association interface	
	public JScrollPane getMetricsTablePane() {
		objLogger.debug("MetricSetTab getMetricsTablePane() started.");
		// The cached pane is reused only when no array deletion or SAF row update was flagged and
		// no tree node was selected since the last build. Otherwise the node-selected flag is
		// cleared and the table is rebuilt. A flagged update skips this block, so it forces a
		// rebuild without clearing that flag.
		if ((!CGHUtil.isArrayDeletedOrSAFRowUpdated())) {

			// For existing metric set, changes will take effect only on Tree node selection
			if (safScrollPane != null && DefaultNavigatorPanelTree.getIsNodeSelected() == false) {
				objLogger.debug("MetricSetTab getMetricsTablePane() end.");
				return safScrollPane;
			} else {
				DefaultNavigatorPanelTree.setIsNodeSelected(false);
			}

		}

		// Clears the update flag so the next call can reuse the pane built here.
		CGHUtil.setIsArrayDeletedOrSafRowUpdated(false);

		metricTable = new JTable();
		// With row sorting, view row indexes can differ from model indexes, so
		// DissasociateMetricClicked converts them before reading names.
		metricTable.setAutoCreateRowSorter ( true ) ;

		mtModel = new metricTableModel(selectedMetricSetNameId);
		mtModel.setSelectedMetricSet(selectedMetricSetNameId);

		metricTable.setModel(mtModel);
		// Columns keep their own widths and the table scrolls sideways instead of squeezing ten
		// columns into the pane.
		metricTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		safScrollPane = new JScrollPane(metricTable);

		int rowCount = metricTable.getRowCount();
		ArrayList<String> rowHeaderList = new ArrayList<String>();

		// Row labels count from 1 and are padded with spaces for width, e.g. three rows give "1
		// ", "2     ", "3     ". An empty table still gets one blank label so the header column
		// has a width.
		if (rowCount != 0) {
			for (int i = 0; i < rowCount; i++) {
				rowHeaderList.add(Integer.toString(i + 1) + "     ");
			}
		} else {
			rowHeaderList.add("     ");
		}

		JList rowHeader = new JList(rowHeaderList.toArray(new String[] {}));
		// Each header cell height is matched to a table row so the labels line up with the rows;
		// e.g. a row height of 16 and an intercell spacing height of 1 give 16 + 1 - 1 = 16.
		rowHeader.setFixedCellHeight(metricTable.getRowHeight() + metricTable.getIntercellSpacing().height - 1);
		rowHeader.setCellRenderer(new RowHeaderRenderer(metricTable));

		MouseListener mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent mouseEvent) {
				JList theList = (JList) mouseEvent.getSource();
				if (mouseEvent.getClickCount() == 1) {
					// locationToIndex returns -1 for an empty list. Otherwise the header index is
					// the view row with the same index, and that row is selected in the table.
					int index = theList.locationToIndex(mouseEvent.getPoint());
					if (index >= 0) {
						metricTable.setRowSelectionInterval(index, index);
						// isAgilentMetricSet checks the set selected in the navigator tree, not
						// selectedMetricSetNameId.
						if(!isAgilentMetricSet())	{
						disascMetricButton.setEnabled(true);
						}
					}
				}
			}
		};

		rowHeader.addMouseListener(mouseListener);

		metricTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A left click keeps the table's own selection. A right click first selects the
				// row under the pointer, then enables the button in the same way.
				if (SwingUtilities.isLeftMouseButton(e)) {
					if(!isAgilentMetricSet())	{
						disascMetricButton.setEnabled(true);
					}
				} else if (SwingUtilities.isRightMouseButton(e)) {
					Point p = e.getPoint();
					int rowNumber = metricTable.rowAtPoint(p);
					ListSelectionModel model = metricTable.getSelectionModel();
					model.setSelectionInterval(rowNumber, rowNumber);
					if(!isAgilentMetricSet())	{
						disascMetricButton.setEnabled(true);
					}
				}
			}
		});

		// As the scroll pane's row header, the numbered list scrolls vertically together with the
		// table.
		safScrollPane.setRowHeaderView(rowHeader);
		CGHUtil.setHeaderRendererForTable(metricTable, true);
		safScrollPane.setViewportView(metricTable);
		objLogger.debug("MetricSetTab getMetricsTablePane() end.");
		return safScrollPane;
	}

	public void mouseClicked(MouseEvent e) {
		
	}

	public void print(Graphics2D g2, Rectangle2D bounds) { }

	public void display() throws Exception {
		
	}
	
	/**
	 * Read-only, ten-column model of one metric set's metrics and their thresholds, filled by
	 * reloadTable. Being static, it keeps its own copy of the set id instead of reading the tab's
	 * copy.
	 */
	static class metricTableModel extends AbstractTableModel {

		private static final long serialVersionUID = -5117408469297524735L;

		/**
		 * Holds rows by columns and stays null until reloadTable runs; getRowCount reports 0 while
		 * it is null.
		 */
		Object[][] data = (Object[][]) null;
		String[] columnNames = null;
		private String[] headers = null;

		// For saved metric set
		MetricSetEntity selectedMetricSet;

		String selectedMetricSetNameId = "";

		/**
		 * Returns null when the id is null or empty, cannot be parsed, or the lookup throws.
		 * reloadTable then builds a table with zero rows.
		 */
		public MetricSetEntity getSelectedMetricSet() {
			if (selectedMetricSetNameId == null || selectedMetricSetNameId == "") {
				objLogger.info("No Metric Set selected.");
			} else {
				MetricSetUtility utility = new MetricSetUtility();
				try {
					return utility.getMetricSetEntity(Integer.parseInt(selectedMetricSetNameId));
				} catch (NumberFormatException e) {
					objLogger.error("Error getting selected Metric Set.", e);
				} catch (CGHException e) {
					objLogger.error("Error getting selected Metric Set.", e);
				}
			}
			return null;
		}

		/**
		 * metricTableModel Constructor
		 */
		metricTableModel() {
			loadColumnNames();
			reloadTable();
		}

		/**
		 * Stores the id before loading, because reloadTable reads it through getSelectedMetricSet.
		 */
		metricTableModel(String selectedMetricSetName) {
			setSelectedMetricSet(selectedMetricSetName);
			loadColumnNames();
			reloadTable();
		}

		/**
		 * Load column headers into table
		 */
		private void loadColumnNames() {

			// These column indexes are the ones reloadTable fills and DissasociateMetricClicked
			// reads, with Metric Name at index 0.
			int nColumnCount = 10;
			columnNames = new String[nColumnCount];

			columnNames[0] = "Metric Name";
			columnNames[1] = "Expression";
			columnNames[2] = "Upper Limit";
			columnNames[3] = "Upper Warning Limit";
			columnNames[4] = "Lower Warning Limit";
			columnNames[5] = "Lower Limit";
			columnNames[6] = "Calculation Type";
			columnNames[7] = "Defined by";
			columnNames[8] = "Date Created";
			columnNames[9] = "Date Modified";
		}

		public void reloadTable() {

			// Metrics and thresholds are both fetched by the set's group id and stored on the
			// entity, then read back from it as maps.
			selectedMetricSet = getSelectedMetricSet();
			int nRowCount;
			HashMap metricsMap = null;
			HashMap thresholdsMap = null;
			
			MetricSetUtility utility = new MetricSetUtility();

			if (selectedMetricSet != null) {

				try {
					Integer id = selectedMetricSet.getGroupId();
					LinkedHashMap hm = utility.getMetrics(id);
					selectedMetricSet.setMetricsMap(hm);

					selectedMetricSet.setThresholdsMap(utility.getThresholds(selectedMetricSet.getGroupId()));

					try {
						metricsMap = selectedMetricSet.getMetricsMap();
					} catch (CGHException e) {
						e.printStackTrace();
					}
					thresholdsMap = selectedMetricSet.getThresholdsMap();

				} catch (CGHException e) {
					objLogger.error("Error while reloading Table.", e);
				}

				// If fetching fails, an empty map is used and the table gets zero rows.
				if (metricsMap != null) {
					nRowCount = metricsMap.size();
				} else {
					metricsMap = new HashMap();
					nRowCount = 0;
				}

			} else {

				metricsMap = new HashMap();
				nRowCount = 0;

			}

			

			// headers holds the zero-based row numbers as strings, e.g. "0" and "1" for two rows.
			// Its length sets how many rows data gets.
			headers = new String[nRowCount];

			// Save the headers
			for (int i = 0; i < nRowCount; i++) {
				Integer n = i;
				headers[i] = n.toString();
			}

		
			// Add table data
			if (headers != null) {
				data = new Object[headers.length][columnNames.length];

				// Add table data
				Iterator iterator = metricsMap.entrySet().iterator();

				Integer i = 0;
				while (iterator.hasNext()) {
					MetricEntity metricentity = null;
					ThresholdEntity thresholdentity = null;

					Map.Entry entry = (Map.Entry) iterator.next();
					String metricId  = (String) entry.getKey();
					metricentity = (MetricEntity) entry.getValue();
					
					 // Thresholds are looked up with the same metric id key. A metric with no
					 // threshold entry gets a new ThresholdEntity, so its threshold columns show
					 // that entity's default values.
					 thresholdentity = (ThresholdEntity)thresholdsMap.get(metricId);
					 
					 if(thresholdentity == null) { thresholdentity = new ThresholdEntity(); }

					data[i][0] = metricentity.getMetricName();
					data[i][1] = metricentity.getExpression();
					data[i][2] = thresholdentity.getupperLimitValueStringForTable();
					data[i][3] = thresholdentity.getupperWarningLimitValueStringForTable();
					data[i][4] = thresholdentity.getlowerWarningLimitValueStringForTable();
					data[i][5] = thresholdentity.getlowerLimitValueStringForTable();
					data[i][6] = thresholdentity.getcalculationTypeForTable();
					data[i][7] = metricentity.getOwner();
					data[i][8] = metricentity.getCreatedOnString();
					// Date Modified comes from the threshold entity, while Date Created comes from
					// the metric.
					data[i][9] =  thresholdentity.getlastUpdatedString();
					

					i++;
				}

			}

		}

		/**
		 * Clear table data
		 */
		public void clearTable() {

			// Keeps the column count so the model still has all its columns with zero rows.
			data = new Object[0][columnNames.length];
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			if (data == null) {
				return 0;
			}
			return data.length;
		}

		@Override
		public void setValueAt(Object val, int row, int col) {
			// Writes past the last row or column are ignored, and reads past them return an empty
			// string.
			if (this.getRowCount() > row && this.getColumnCount() > col) {
				data[row][col] = val;
			}
		}

		@Override
		public Object getValueAt(int row, int col) {
			if (this.getRowCount() > row && this.getColumnCount() > col) {
				return data[row][col];
			}
			return "";
		}

		@Override
		public String getColumnName(int col) {

			if (col >= columnNames.length)
				return null;

			return columnNames[col];

		}

		@Override
		public Class getColumnClass(int column) {
			// The column class comes from the first row's value and falls back to Object for an
			// empty table or a null cell. The table uses this class to choose the renderer and the
			// sort comparator for the column.
			if (this.getRowCount() == 0 || data[0][column] == null) {
				return Object.class;
			}
			return data[0][column].getClass();
		}

		public String getSelectedMetricSetName() {
			return this.selectedMetricSetNameId;
		}

		
		public void setSelectedMetricSet(String selectedMetricSet) {
			this.selectedMetricSetNameId = selectedMetricSet;
		}
	}

	/**
	 * Three-column model of the metrics not yet associated with the tab's selected set, with a
	 * check column first. As an inner class, it reads the set id from the enclosing MetricSetTab.
	 */
	class addExistingMetricsTableModel extends AbstractTableModel {

		private static final long serialVersionUID = -8943908453503482423L;

		Object[][] data = (Object[][]) null;
		String[] columnNames = null;
		private String[] headers = null;

		/**
		 * addExistingMetricsTableModel Constructor
		 */
		addExistingMetricsTableModel() {
			loadColumnNames();
			reloadTable();
		}

		/**
		 * Load column headers into table
		 */
		private void loadColumnNames() {
			int nColumnCount = 3;
			columnNames = new String[nColumnCount];

			columnNames[0] = "";
			columnNames[1] = "Metric Name";
			columnNames[2] = "Expression";

		}

		private void reloadTable() {
			MetricSetUtility utility = new MetricSetUtility();

			HashMap metricsMap = null;
			try {
				// A non-numeric id or a failed lookup is logged and leaves the table with zero
				// rows.
				metricsMap = utility.getUnassociatedMetrics(Integer.parseInt(getSelectedMetricSetName()));
			} catch (NumberFormatException e) {
				objLogger.error("Error while reloading table.", e);
			} catch (CGHException e) {
				objLogger.error("Error while reloading table.", e);
			}

			if (metricsMap == null) {
				metricsMap = new HashMap<Integer, MetricEntity>();
			}

			int nRowCount = metricsMap.size();

			headers = new String[nRowCount];

			// Save the headers
			for (int i = 0; i < nRowCount; i++) {
				Integer n = i;
				headers[i] = n.toString();
			}

			// Add table data
			if (headers != null) {

				data = new Object[nRowCount][columnNames.length];

				// Add table data
				Iterator iterator = metricsMap.keySet().iterator();

				Integer i = 0;
				while (iterator.hasNext()) {

					MetricEntity metric = (MetricEntity) metricsMap.get(iterator.next());
					// Every row starts unchecked, and column 0 is the only editable cell.
					data[i][0] = false;
					data[i][1] = metric.getMetricName();
					data[i][2] = metric.getExpression();

					i++;
				}

			}

		}

		/**
		 * Clear table data
		 */
		public void clearTable() {

			data = new Object[0][columnNames.length];
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			if (col == 0) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			if (data == null) {
				return 0;
			}
			return data.length;
		}

		@Override
		public void setValueAt(Object val, int row, int col) {
			if (this.getRowCount() > row && this.getColumnCount() > col) {
				data[row][col] = val;
			}
		}

		@Override
		public Object getValueAt(int row, int col) {
			if (this.getRowCount() > row && this.getColumnCount() > col) {
				return data[row][col];
			}
			return "";
		}

		@Override
		public String getColumnName(int col) {

			if (col >= columnNames.length)
				return null;

			return columnNames[col];

		}

		@Override
		public Class getColumnClass(int column) {
			if (this.getRowCount() == 0 || data[0][column] == null) {
				return Object.class;
			}
			return data[0][column].getClass();
		}

	}

	//This method is defined to set UI for rowheader present on left of table
	static class RowHeaderRenderer extends JLabel implements ListCellRenderer {
		private static final long serialVersionUID = -8783385478113226922L;

		/**
		 * Styles one label to look like a table header cell, using the table header's font. The
		 * same label is reused for every row header cell.
		 */
		RowHeaderRenderer(JTable table) {
			JTableHeader header = table.getTableHeader();
			setOpaque(true);
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			setHorizontalAlignment(CENTER);
			setForeground(Color.BLACK);
			setBackground(new Color(200,200,200));
			setFont(header.getFont());
			setSize(0, 5);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Because the label is reused, its text is reset on every call; a null value shows as
			// blank.
			setText((value == null) ? "" : value.toString());
			return this;
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Only the disassociate command is handled. OK_OPTION has the same value as YES_OPTION, so
		// a Yes answer proceeds.
		if (e.getActionCommand().equals("Disassociate Metric")) {
			int showConfirmDialog = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(31418), "Confirm",	JOptionPane.YES_NO_OPTION);
			if (showConfirmDialog == JOptionPane.OK_OPTION) {
				DissasociateMetricClicked();
			}
		}
	}

	private void DissasociateMetricClicked() {
		//this function will get invoked on click of DissasociateMetric button to disassociate metric
		//from metric set
		int[] rows = metricTable.getSelectedRows();

		MetricSetUtility utility = new MetricSetUtility();

		Properties p = null;
		try {
			boolean isAnymetricDiassociated = false;
			// Maps every metric name to its id as a string property; each selected name is looked
			// up here to get the id passed to dissociate.
			p = utility.getListOfAllMetrics();
			ArrayList<String> metricNotDiassociated = new ArrayList<String>();
			for (int i = 0; i < rows.length; i++) {
				// The name is read from model column 0 of the selected row, and the model column
				// order puts Metric Name first.
				String name = (String) metricTable.getModel().getValueAt(metricTable.convertRowIndexToModel(rows[i]), 0);

				Integer id = Integer.parseInt((String)p.get(name));
				// The set comes from the node selected under "Metric Sets" in the navigator, not
				// from selectedMetricSetNameId.
				MetricSetEntity metricSetEntity = utility.getMetricSetEntity(QCChartUtil.getSelectedNodeId("Metric Sets"));
				// A metric that a filter of this set uses is kept and collected for the warning;
				// every other metric is dissociated one at a time.
				if(MetricSetFilter.isMetricsSetMetricUsed(metricSetEntity.getGroupName(),name)) {
					metricNotDiassociated.add(name);
				}
				else {
					utility.dissociate(QCChartUtil.getSelectedNodeId("Metric Sets"), id);
					isAnymetricDiassociated = true;
				}

			}
			StringBuilder message = new StringBuilder();
			// Names are joined with ", ", and a <br> goes before any name that would push the
			// running length past 60 characters. E.g. for names of 30, 25 and 10 characters, the
			// size is 55 after two, and 55+10 > 60 breaks the line before the third. The bold and
			// html tags close after the last name.
			message.append("<html>Following metrics cannot be dissassociated as it is used in a Filter:<br><br><b>");
			int count=0,size=0;
			for(String str : metricNotDiassociated){
				count++;
				if(size+str.length() > 60){
					message.append("<br>");
					size=0;
				}
				if(count== metricNotDiassociated.size()){
					message.append(str+"</b></html>");
				}else{
					message.append(str+", ");
				}
				size +=str.length();
			}

			// The warning dialog appears only if at least one metric was kept.
			if(count !=0){
				JOptionPane.showMessageDialog(null, message.toString());
			}
			if(isAnymetricDiassociated){
				// The refresh runs only after at least one metric was removed. If every selected
				// metric was kept, only the warning is shown.
				CGHUIManager.getInstance().perform("REFRESH_ON_MS_CHILD_NODE_SELECT",null);
			}
		} catch (CGHException e) {
			objLogger.error("Error while disassociating Metric.", e);
		}

	}

	/**
	 * Outer copy of the set id. getMetricsTablePane passes it to each new model, so it needs to be
	 * set before a rebuild for the table to show that set.
	 */
	public String getSelectedMetricSetName() {
		return this.selectedMetricSetNameId;
	}

	public void setSelectedMetricSet(String selectedMetricSet) {
		this.selectedMetricSetNameId = selectedMetricSet;
	}

	/**
	 * True only when the tree-selected set's type equals "Agilent". Any exception while loading or
	 * comparing gives false, so the Disassociate button stays available.
	 */
	public boolean isAgilentMetricSet(){
		try {

			MetricSetUtility utility = new MetricSetUtility();
			MetricSetEntity msEntity = utility.getMetricSetEntity(QCChartUtil.getSelectedNodeId("Metric Sets"));
			if(msEntity.getMetricSetType().equals("Agilent")){
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;

	}
}
