package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.application.utility.UtilityUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * This Class will provide the UI for displaying and editing FE properties.<br>
 * Loads Feature Extraction Properties for comparision and displays and sets them.<br>
 */
public class FEPropertiesDisplay extends CGHDialog 
{
	LinkedHashMap<String, HashMap<String, String>> mapProp = null;
	//Setup the MAP for the Properties
	HashMap<String, String> nameMap = null;
	JTable propTable = null;
	
	JButton btnOk = null;
	
	//setup the Default Values for the Properties
	String[] TextOutPkgTypeValues ={"Full", "Compact", "QC", "Minimal"};
   	String[] MAGEOutPkgTypeValues ={"None", "Full", "Compact"};
   	String[] DefaultProtocolValues = null;
   	String[] TrueFalseValues ={"True", "False"};
   	
	JTable table = null;
	
	private static final String columnNames[] = {"FE Property", "Default Value"};
	private static Logger objLogger = Logger.getLogger(FEPropertiesDisplay.class.getName());
	
	
	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	public boolean closeOnSuccess() 
	{
		return true;
	}

	/*(non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
	 */
	public void dialogClosed() 
	{
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
	 */
	public void dialogClosing() 
	{
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
	 */
	public Dimension getDialogSize() 
	{
		return new Dimension(520,300);
	}

	/*(non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	public void setDataInWorkSpace(WorkSpace ws) 
	{
		
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
	 */
	public String setDialogTitle() 
	{
		return "Feature Extraction Properties";
	}

	/*(non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	public void showDataInDialog(WorkSpace ws) 
	{
	}

	/*(non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
	 */
	public void createUI(JPanel dialogPanel) 
	{	
		loadCompleteProperties();		
		init();
		// The order matters. mapProp must be loaded before init builds the table from it, and the
		// protocol list must be filled before any cell editor asks GetListName for it.
		DefaultProtocolValues = LoadProtocols();
		AddNoneToProtocols();
		setUpComponents(dialogPanel);
		setUpListeners();
		
		dlg.setResizable(true);
	}
	
	private void AddNoneToProtocols()
	{
		ArrayList<String> arrList = new ArrayList<String>();
		arrList.add("None");
		for(int i=0; i < DefaultProtocolValues.length; i++)
		{
			arrList.add(DefaultProtocolValues[i]);
		}
		// "None" always comes first, so a protocol list with n entries becomes n + 1 choices. For
		// example, 2 protocols give {"None", p1, p2}.
		DefaultProtocolValues = arrList.toArray(new String[]{});	
	}
	
	private void loadCompleteProperties(){
		mapProp = new LinkedHashMap<String, HashMap<String, String>>();
		//Setup the MAP for the Properties
		nameMap = new HashMap<String, String>();
		
		//load all properties.
		FileInputStream fis = null;
		Properties props;
		
		try {
			props = new Properties();
			String fepropDisplay = CGHUtil.getProperty("FE_PROP_DISPLAY",
			"config/FEPropDisplay.properties");
			
			
			fis = new FileInputStream(fepropDisplay);
			props.load(fis);
			fis.close();
			
			// Column 0 shows the display label from FEPropDisplay.properties. Column 1 shows the
			// current FE value for the same key, or "" if it has none.
			Properties fepropObj = UtilityUtil.getFEPropertyObject();
			String key;
			// The keys come from a Properties hash, so the row order follows hash iteration, not
			// the file order.
			for (Iterator iterator = props.keySet().iterator(); iterator
					.hasNext();) {
				key = (String) iterator.next();
				HashMap<String, String> columnValues = new HashMap<String, String>();
				columnValues.put(columnNames[0], props.getProperty(key,""));
				columnValues.put(columnNames[1], fepropObj.getProperty(key, ""));
				mapProp.put(key, columnValues);				
				
			}			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			objLogger.error("File not found: config/FEPropDisplay.properties" + e);

		} catch (IOException e) {
			e.printStackTrace();
			objLogger.error("File IO Error : config/FEPropDisplay.properties" + e);
		}
	}
	
	/**
	 * Creates Objects For Components(Panel,textbox) on UI and Other Components in UI
	 */
	private void init(){		
		//Setup the MAP for the Properties
		propTable = createPropTable();
		btnOk = new JButton(CGHMessages.getMessage(5022));
	}
	
	/**
	 * Sets Up Components to the Panel
	 */
	private void setUpComponents(JPanel dialogPanel){
		
		//btn panel
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(this.btnOk );	
		
		dialogPanel.setLayout(new BorderLayout(1,1));
		dialogPanel.add(new JScrollPane(this.propTable), BorderLayout.CENTER);
		dialogPanel.add(buttonPanel, BorderLayout.SOUTH);
		
	}
	
	/**
	 * Saves the edited values as FE properties when OK is pressed
	 */
	private void setUpListeners(){
		ActionListener listener = new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{				
				if (ae.getSource().equals(btnOk)){
					String propName = "";
					int iCount = table.getRowCount();
					for(int i=0; i < iCount; i++){
						// Labels are mapped back to property keys through nameMap. Cell text
						// carries a leading space, so it is trimmed before the lookup. Values in
						// column 1 are trimmed as well, so that display space is not saved.
						propName = nameMap.get(table.getValueAt(i, 0).toString().trim());
						UtilityUtil.setFEProperty(propName, table.getValueAt(i, 1).toString().trim());
					}
					close();
				} 				
			}
		};
		btnOk.addActionListener(listener);

		
	}
	
	/**
	 * Create Properties Table for UI
	 * @return
	 */
	private JTable createPropTable(){
		
		Object[][] rowData = new Object[mapProp.size()][];
		int i = 0;
		for (String key : mapProp.keySet()) {
			HashMap<String, String> colVal = mapProp.get(key);
			rowData[i] = new Object[columnNames.length];
			// Labels are used as keys here, so two properties with the same trimmed label
			// overwrite each other in nameMap.
			this.nameMap.put(colVal.get(columnNames[0]).trim(), key);
			for (int col=0; col < columnNames.length; col++) {
				// A space is placed before every cell value, only for display, which is why
				// readers trim it again.
				rowData[i][col] = " " + colVal.get(columnNames[col]).trim();
			}
			i++;
		}
		
		// initialize the table model
		table = new JTable(rowData, columnNames){
            public boolean isCellEditable(int rowIndex, int vColIndex) {
                // Only the value column can be edited. Labels are fixed because saving maps them
                // back to property keys.
                if (vColIndex == 0){
                	return false;
                }
                return true;
            }
        };
        table.getModel();
        table.setEnabled(true);
        table.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
		CGHUtil.setHeaderRendererForTable(table, true, true);
		
		//setting height of the row		
		table.setRowHeight(25);
		
		//add cellCditor and cellRenderer for the combobox in column 1
		TableColumn col1 = table.getColumnModel().getColumn(1);
		col1.setCellEditor(new ValueCellEditor(new JComboBox()));
		col1.setCellRenderer(new ValueCellRenderer());
		return table;
	}
	
	private String[] GetListName(String PropName){
		

		
		if(PropName.trim().equalsIgnoreCase("OutputMAGE"))
		{
			return this.TrueFalseValues;
		}
		else if(PropName.trim().equalsIgnoreCase("OutputJPEG"))
		{
			return this.TrueFalseValues;
		}
		else if(PropName.trim().equalsIgnoreCase("OutputVisualResults"))
		{
			return this.TrueFalseValues;
		}
		else if(PropName.trim().equalsIgnoreCase("OverWritePreviousResults"))
		{
			return this.TrueFalseValues;
		}
		else if(PropName.trim().equalsIgnoreCase("UseGridFileIfAvailable"))
		{
			return this.TrueFalseValues;
		}
		else if(PropName.trim().equalsIgnoreCase("OutputGRID"))
		{
			return this.TrueFalseValues;
		}
		else if(PropName.trim().equalsIgnoreCase("OutputArrayQCReport"))
		{
			return this.TrueFalseValues;
		}
		else if(PropName.trim().equalsIgnoreCase("OutputText"))
		{
			return this.TrueFalseValues;
		}
		else if(PropName.trim().equalsIgnoreCase("TextOutPkgType"))
		{
			return this.TextOutPkgTypeValues;
		}
		else if(PropName.trim().equalsIgnoreCase("MAGEOutPkgType"))
		{
			return this.MAGEOutPkgTypeValues;
		}
		else if(PropName.equalsIgnoreCase("DefaultProtocol"))
		{
			return this.DefaultProtocolValues;
		}
		else
		{
			return null;
		}
		
	}	
	

	private String[] LoadProtocols(){
		return UtilityUtil.getProtocolList().toArray(new String[0]);
	}	
	
	/**
	 * Class for Editing the Selected Cell in Column 1
	 *  a ComboBox will be loaded upon request and it needs to
	 *  have only the list of values for the given Row 
	 *  which also depends upon the Value in Column 0 of the same Row
	 *  
	 *  This is done based on the Column 0 Value------
	 *    (************************ Following Items************
	 *      To be Displayed on the "Value" Column
	 *      
	 *      		Output Text		-----True or False---
	 *          	Output MAGE	  	-----True or False---
	 *          	Output Jpeg		-----True or False---
	            	Output Visual Results	---------True or False----
				    Output QC Report			---------True or False----
				    Overwrite Previous Results		---------True or False----
	            	Use Grid File If Available	---------True or False----
	                Text Output Package  --------Full,Compact,QC,Minimal----
	                 MAGE Package		-----None,Full,Compact-----
	            	Default Protocol	------------list all Proctol on Grid-------
	******************
	 * 
	 *
	 */
	@SuppressWarnings({"serial"})
	private class ValueCellEditor extends DefaultCellEditor {
		public ValueCellEditor(JComboBox combobox) {
			
			super(combobox);			
			combobox.setEditable(false);
		}		
		
		public Component getTableCellEditorComponent(JTable table,Object value, boolean isSelected, int row, int column) {
						
			// returned cell editor is a combo box
			JComboBox combobox = (JComboBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
			
			//Retrive the Row Index for getting value for Column 0
			//Call GetListName method to get the list for values
			String strPropName = (String)table.getValueAt(row, 0);
			// The row's label is turned back into its property key to pick the list of choices.
			String hashValue = nameMap.get(strPropName.trim());	
			
			// The cell's current value is reselected after the combo box is refilled below.
        	combobox.removeAllItems();
        	// A property with no listed choices makes GetListName return null, so the loop below
        	// throws when such a row is edited.
        	String [] items = GetListName(hashValue);
			for(int i=0; i < items.length; i++){
			    combobox.addItem(items[i]);
			}
			if (value != null) {
				combobox.setSelectedItem(value.toString().trim());
			}
			
			return combobox;
		}
	}
	
	/**
	 * Renderer for the Combo Box Cell Only displays the value for a perticular Entry
	 * User has to click on the cell to actually see the list of values
	 *
	 */
	@SuppressWarnings({"serial"})
	static private class ValueCellRenderer extends JComboBox implements TableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable jtable, Object value, boolean isSelected, boolean hasFocus,int row, int column) {			
			
			// One combo box is reused for every cell, so it is cleared and refilled with just the
			// cell's value each time it paints a cell.
			removeAllItems();
			if (value != null) {					        
				addItem(value.toString());
				setSelectedItem(value.toString());				
			}
			return this;
		}
	}

}
