/*
 * Shows FE data records in a read-only table filled through FEUtility for selectedNodeId. The
 * Today, Last 7 Days and Last 30 Days labels pick a date range, and any other value is looked up
 * as a barcode. createView builds and loads the table through getFEDataTablePane, then adds a
 * record count above it. Clicking a QC Report Name cell opens the file at that row's QC Report
 * Location with the desktop's default application, or shows an error if the file is missing.
 */
package com.telvizo.fe.ui.component;

import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.fe.FEConstants;
import com.telvizo.fe.dal.persistent.hibernate.FEData;
import com.telvizo.fe.ui.utility.FEUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * This class used to FE data table to display data.
 *
 *
 */
public class FEDataTab extends CGHViewComponent{

	private static final Logger log = Logger.getLogger(FEDataTab.class);
	private JTable dataTable = null;
	FEDataTableModel feDataTableModel;
	/**
	 * Empty by default, which makes reloadTable load nothing. Set it before createView, because
	 * the table is loaded only when the pane is built.
	 */
	String selectedNodeId="";
	private JScrollPane safScrollPane = null;
	private JPanel infoPanel = null;

	public FEDataTab(){

	}

	@Override
	public void createView(JPanel contentPane) {
		log.debug("Creating view for FEDataTab ");
		infoPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		infoPanel.setPreferredSize(new Dimension(400,20));
		contentPane.setLayout(new BorderLayout(1, 1));
		contentPane.add(getFEDataTablePane(),BorderLayout.CENTER);
		// Reads the row count only after getFEDataTablePane has built and loaded the table, so
		// these two steps must stay in this order.
		infoPanel.add(new JLabel("Number of Records:"+dataTable.getRowCount()));
		contentPane.add(infoPanel,BorderLayout.NORTH);
	}

	public JScrollPane getFEDataTablePane() {
		feDataTableModel = new FEDataTableModel();
		feDataTableModel.reloadTable(selectedNodeId);
		dataTable = new JTable(feDataTableModel);
		dataTable.setRowSelectionAllowed(true);
		dataTable.setColumnSelectionAllowed(true);

		dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		dataTable.setCellSelectionEnabled(true);
		// Sorting reorders only the view. The listener reads values through dataTable.getValueAt,
		// which takes view indices, so the location still comes from the clicked row after
		// sorting.
		dataTable.setAutoCreateRowSorter(true);
		CGHUtil.setHeaderRendererForTable(dataTable, true);
		ListSelectionModel cellSelectionModel = dataTable.getSelectionModel();
		// This restricts only the row selection model to one row. The column selection model keeps
		// its own mode.
		cellSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		 TableCellRenderer cellRenderer = new MyTableCellRenderer();
		 dataTable.setDefaultRenderer(Object.class, cellRenderer);


		 cellSelectionModel.addListSelectionListener(new ListSelectionListener() {
			 @Override
			public void valueChanged(ListSelectionEvent e) {

				String selectedData = null;
                int[] selectedRow = dataTable.getSelectedRows();
                int[] selectedColumns = dataTable.getSelectedColumns();
                
	            for (int i = 0; i < selectedRow.length; i++) {
	              for (int j = 0; j < selectedColumns.length; j++) {
	                // Column 5 is QC Report Name, and the path is read from index 6, QC Report
	                // Location. For example, a click in row 2 of the name column opens the path
	                // stored in row 2.
	                if ( selectedColumns[j] == 5){
	                	selectedData = (String)dataTable.getValueAt(selectedRow[i],selectedColumns[j]+1);//Plus 1 so that u will actually get the selected QCreport location
	                	File qcReportFile = new File(selectedData);
	                	if(qcReportFile.exists()){
	                		try{	
								// QC Report file is being opened on single click 
	                			// (opened with the application associated with its file type)
	                			Desktop.getDesktop().open(qcReportFile);
	                			}
	                		catch(IOException ioe){
	                			log.error("Exception while opening QC report", ioe);
	                		}
	                	} else {
	                		JOptionPane.showMessageDialog(safScrollPane,"File "+selectedData+" does not exist!","Error",JOptionPane.ERROR_MESSAGE);
	                	}
	                	
	                }
	                // Clearing lets a second click on the same cell fire again. The event raised
	                // by this clearing finds no selected rows, so its loops do nothing.
	                cellSelectionModel.clearSelection();

	              }
	            }
			}
		 });

		safScrollPane = new JScrollPane(dataTable);
		return safScrollPane;
	}

	@Override
	public void print(Graphics2D g2, Rectangle2D bounds) {

	}

	@Override
	public void display() throws Exception {

	}

	/**
	 * Keeps rows in its own array and overrides the accessors to serve the table from it.
	 */
	class FEDataTableModel extends DefaultTableModel
	{
		private static final long serialVersionUID = 1L;
	    Object[][] data = null;

	    /**
	     * Ten names, matching the ten values filled per row in reloadTable. The listener and the
	     * renderer rely on indices 4, 5 and 6.
	     */
	    String[] columnNames = {"Array Id","Barcode","User","FE Protocol","Extraction Date","QC Report Name","QC Report Location","Data Directory Location","FE Text Output File Location","FE Version"};


	    /**
	     * A null or empty id leaves data null, so the table shows zero rows. Matching is
	     * case-insensitive, so "last 7 days" runs the 7-day query, while a value such as a barcode
	     * falls through to getAllFEDataByBarcode.
	     */
	    public void reloadTable(String selectedNodeId) {

	    	if(selectedNodeId!=null && selectedNodeId.length()>0){
	    		FEUtility feUtility = new FEUtility();
		    	try{

		    		List<FEData> feDataList = null;

		    		if(selectedNodeId.equalsIgnoreCase(FEConstants.TODAY)){
		    			feDataList = feUtility.getTodayExtractions();
		    		}
		    		else if(selectedNodeId.equalsIgnoreCase(FEConstants.LAST_7_DAYS)){
		    			feDataList = feUtility.getLast7DaysExtractions();
		    		}
		    		else if(selectedNodeId.equalsIgnoreCase(FEConstants.LAST_30_DAYS)){
		    			feDataList = feUtility.getLast30DaysExtractions();
		    		}
		    		else {
		    			feDataList = feUtility.getAllFEDataByBarcode(selectedNodeId); //pass the barcode here
		    		}

		    		if(feDataList!=null){
		    			Iterator<FEData> feDataListIt = feDataList.iterator();
		    			int size = feDataList.size();
		    			data = new Object[size][10];
		    			int i=0;
		    			while(feDataListIt.hasNext()){
		    				FEData feData = feDataListIt.next();
		    				data[i][0] = feData.getArrayId();
		    				data[i][1] = feData.getBarcode();
		    				data[i][2] = feData.getUser();
		    				data[i][3] = feData.getFeProtocol();
		    				data[i][4] = feData.getExtractionDate();
		    				data[i][5] = feData.getQcReportName();
		    				data[i][6] = feData.getQcReportLocation();
		    				data[i][7] = feData.getDataDirectoryLocation();
		    				data[i][8] = feData.getFeTextOutputFileLocation();
		    				data[i][9] = feData.getFeVersion();

		    				i++;
		    			}

		    		}
		    		else {

		    			// A null list leaves data null, so the table is empty.
		    			log.info("Scan result is null");
		            }

		        }catch(Exception  e){
		        	// Any failure in the query or the copy is logged and swallowed, and the table
		        	// shows whatever data holds at that point.
		        	log.error("Exception ",e);

		        }

	    	}
	    }


	    public void clearTable(){

	    }

	    public boolean isCellEditable(int row, int col)
	        { return false; }

	    public int getColumnCount(){
	    	 return columnNames.length;
	    }

	    public int getRowCount(){
	    	// Before a load, or when nothing was found, there are zero rows.
	    	if( data == null ) {
				return 0;
			}
	        return data.length;
	    }


	    public void setValueAt(Object val, int row, int col)
	    {
	        if (getRowCount() <= row || getColumnCount() <= col)
	            return;
	        data[row][col] = val;
	    }

	    public Object getValueAt(int row, int col)
	    {
	        // Out-of-range reads return an empty string instead of throwing.
	        if (getRowCount() <= row || getColumnCount() <= col) {
				return "";
			}
	        return data[row][col];
	    }

	    @Override
		public String getColumnName(int col)
	    {
	        if (col >= columnNames.length) {
				return null;
			}
	        return columnNames[col];
	    }
	}

	public String getSelectedNodeId() {
		return selectedNodeId;
	}

	public void setSelectedNodeId(String selectedNodeId) {
		this.selectedNodeId = selectedNodeId;
	}

	class MyTableCellRenderer implements TableCellRenderer {
	    /**
	     * One shared renderer is configured and returned for every cell, so each property set here
	     * stays until another cell changes it.
	     */
	    public final DefaultTableCellRenderer DEFAULT_RENDERER =
	       new DefaultTableCellRenderer();

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		    boolean hasFocus, int row, int column) {
		   DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)
		   DEFAULT_RENDERER.getTableCellRendererComponent(
				   table, value, isSelected, hasFocus, row, column);
		   if ( column == 5 ) {
		      renderer.setForeground(Color.BLUE);

		   }

		   // Date values in the Extraction Date column are shown as day, abbreviated month name
		   // and four-digit year. Other values keep the default text.
		   if(column ==4){
			    // convert Date to String
			    if(value != null && value instanceof Date)
			    {
			    	Date extractionDate = (Date)value;
			    	SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
			        String strDate= sdf.format(extractionDate);
			        renderer.setText(strDate);
			    }

		   }
		   else{
		  	   renderer.setForeground(Color.BLACK);
		   }
		   return renderer;
		}
   }

}
