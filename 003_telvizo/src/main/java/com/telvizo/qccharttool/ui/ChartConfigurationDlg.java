/*
 * Builds and runs a Swing dialog that creates a new QC chart or edits the one selected under the
 * Charts navigator node, choosing a metric set, an extraction query, up to three sort columns with
 * directions, and color and shape columns or a threshold in/out mode. setDialogTitle decides
 * between edit and create mode from a workspace flag, and createUI then fills the option lists,
 * builds the components and, in edit mode, loads the stored chart into them. On Save or Save As,
 * actionPerformed validates the name, turns the selected display names back into column names and
 * ids, stores the chart and refreshes the navigator. Option lists, combo boxes and the selected
 * chart's id and name are fields shared across these steps.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.qccharttool.util.NameForStatsParams;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
* This is dialog to configure chart.
*/
public class ChartConfigurationDlg extends CGHDialog implements ActionListener 
{
	JComboBox msComboBox ;
	JComboBox colorByComboBox;
	JComboBox queryComboBox;
	JComboBox shapeByComboBox;
	JComboBox sortByComboBox;
	JComboBox thenByComboBox;
	JComboBox thenBy2ComboBox ;
	JCheckBox inOutCheckBox;
	JRadioButton thenBy2RadioButtonDesc;
	JRadioButton thenBy2RadioButtonAsc;
	JRadioButton thenByRadioButtonDesc;
	JRadioButton thenByRadioButtonAsc;
	JRadioButton sortByRadioButtonDesc;
	JRadioButton sortByRadioButtonAsc;
	/**
	 * Placeholder names, replaced by setMetricSetComboBox and setQueryComboBox with names from the
	 * utilities; in both arrays the entries are the keys used to look up numeric ids.
	 */
	String[] msList={"Metricset1","Metricset2","Metricset3"};
	String[] queryList={"Query1","Query2"};
	/**
	 * Backing lists for the five column combo boxes; after setSortbyComboBox sorts them, element 0
	 * is the object the getSelected methods compare against by reference to detect the "(None)"
	 * choice.
	 */
	ArrayList<String> colorByList =  new ArrayList<String>();
	ArrayList<String> shapeByList =  new ArrayList<String>();
	ArrayList<String> sortByList =  new ArrayList<String>();
	ArrayList<String> thenByList =  new ArrayList<String>();
	ArrayList<String> thenBy2List =  new ArrayList<String>();
	JButton saveButton ,cancelButton ,saveAsButton;
	JLabel chartName;
	JTextField nameField;
	
	/**
	 * Empty for a new chart; in edit mode, holds the stored name that chartNameChange compares the
	 * typed name against.
	 */
	String selectedChartName= "";
	/**
	 * Non-null only in edit mode; createUI derives isEditChart from it, and actionPerformed uses
	 * it to load and update the existing entity.
	 */
	Integer selectedChartId = null;
	boolean isEditChart = false;
	private static final Logger objLogger = Logger.getLogger(ChartConfigurationDlg.class.getName());
	
	public boolean closeOnSuccess() {
		return true;
	}

	/**
	 * Resetting key 600063 to false means the next opening of the dialog edits the selected chart
	 * unless something sets the flag to true first.
	 */
	public void dialogClosed() {
		
		WorkSpace.getInstance().set(600063, false);
		QCChartUtil.setMenubarButtonClick(false);	
	}

	public void dialogClosing() {
		
	}

	public Dimension getDialogSize() {
		return null;
	}

	public void setDataInWorkSpace(WorkSpace ws) {
		
	}

	public String setDialogTitle() 
	{		   
		// A stored false selects edit mode; true or no entry (null) selects new-chart mode, so the
		// id and name stay cleared.
		Boolean bool =(Boolean)WorkSpace.getInstance().get(600063);
		if(bool != null && !bool)
		{
			selectedChartId = QCChartUtil.getCurrentSelectedNodeId("Charts");
			selectedChartName = QCChartUtil.getCurrentSelectedNodeName("Charts");
		}
		else
		{
			selectedChartId= null;
			// this is used in case of new chart creation. we do not want previous chart name in case of new chart creation.
			selectedChartName = "";
		}
		
		
		// Example: editing a chart named "QC1" gives the title "Chart Configuration: QC1"; a new
		// chart gives "Chart Configuration: " with nothing after it.
		return "Chart Configuration: " +selectedChartName;
	}

	public void showDataInDialog(WorkSpace ws) {
		
	}
   
	/**
	 * Reads selectedChartId, so it relies on setDialogTitle having already run to pick edit or
	 * create mode.
	 */
	public void createUI(final JPanel contentPane) 
	{
		// These "Name" entries are cleared again by setSortbyComboBox during getConfigurePane, so
		// they only survive if the parameter headers also supply "Name".
		colorByList.add("Name");
		shapeByList.add("Name");
		sortByList.add("Name");
		thenByList.add("Name");
		thenBy2List.add("Name");
		
		if(selectedChartId != null)
		{
			isEditChart = true;
		}
		else
		{
			isEditChart = false;
		}
		// These two calls load the metric set and query names before getConfigurePane builds the
		// two combo boxes from msList and queryList.
		setMetricSetComboBox();
		setQueryComboBox();
		// getConfigurePane must run before setDataInComponent, because that method selects items
		// in combo boxes and radio buttons created here.
		contentPane.add(getConfigurePane());
		setDataInComponent();

		//set Escape key on the dialog box to exit it  
		JRootPane rootPane = dlg.getRootPane(); 
		// Binding on the root pane for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work
		// whichever field has focus.
		final InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);  
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");  
		ActionMap aMap = rootPane.getActionMap();  
		aMap.put("escape", new AbstractAction() 
		{  
			public void actionPerformed(ActionEvent e) 
			{  
				// Hides the dialog and shows its parent again before disposing it, without going
				// through actionPerformed, so nothing is saved.
				dlg.setVisible(false);
				dlg.getParent().setVisible(true);
				dlg.dispose();
			}  
		}); 
		nameField.requestFocus();
	}
	
	/**
	 * Sets the data in the components.
	 */
	private void setDataInComponent() 
	{
		ChartEntity chart = null;
		Chartutility utility = new Chartutility();
		try
		{
			// New-chart mode keeps the defaults set while building: first list entries and
			// Ascending on every sort row.
			if(selectedChartId == null)
			{
				return;
			}
			chart = utility.getChartObject(selectedChartId);
			
			MetricSetUtility metricUtility = new MetricSetUtility();
			Properties prperty = metricUtility.getListOfMetricSetNames();
			if(prperty!= null)
			{
				for(int i = 0; i < msList.length; i++)
				{
					// Maps each listed name to its id and selects the first whose id matches the
					// chart's; a name with no id becomes "null", which throws
					// NumberFormatException, and the catch below then skips every remaining field.
					int value =  Integer.parseInt(prperty.get(msList[i]) + "");
					if(value == chart.getMetricSetId())
					{
						msComboBox.setSelectedItem(msList[i]);
						break;
					}
				}
		
			}		
			QueryUtility queryUtility = new QueryUtility();
			prperty = queryUtility.getAllQueryNames();
			if(prperty != null)
			{
				for(int i = 0; i < queryList.length; i++)
				{
					int value = Integer.parseInt(prperty.get(queryList[i]) + "");
					if(value == chart.getQueryId())
					{
						queryComboBox.setSelectedItem(queryList[i]);
						break;
					}
				}
			}
			// A null flag throws on unboxing, which the general catch logs, leaving the remaining
			// components at their defaults.
			Boolean bool = chart.getColorByThresholdRange();
			String str = null;
			// In threshold mode the color and shape combo boxes stay disabled at their default
			// selections, matching what the checkbox listener does on a click.
			if(bool)
			{ // color by in/out of the range is used
				colorByComboBox.setEnabled(false);
				shapeByComboBox.setEnabled(false);
				inOutCheckBox.setSelected(true);			
			}
			else
			{ // color by column is used.			
				str = chart.getColumnForPointColor();
				// Stored values are column names; they are converted to display names because the
				// combo boxes list display names, and a null result falls back to element 0,
				// normally "(None)".
				str = NameForStatsParams.getDisplayName(str);
				if(str == null)
				{
					colorByComboBox.setSelectedItem(colorByList.get(0));
				}
				else
				{
					colorByComboBox.setSelectedItem(str);
				}
				// shape by column is used.
				str = chart.getColumnForShape();
				str = NameForStatsParams.getDisplayName(str);
				if(str == null)
				{
					shapeByComboBox.setSelectedItem(shapeByList.get(0));
				}
				else
				{
					shapeByComboBox.setSelectedItem(str);
				}
			
			}
			str = chart.getOrderByColumn();
			str = NameForStatsParams.getDisplayName(str);
			if(str == null)
			{
				sortByComboBox.setSelectedItem(sortByList.get(0));
			}
			else
			{
				sortByComboBox.setSelectedItem( str);
			}
			
			// Each direction flag drives both buttons of its pair, so exactly one of Ascending and
			// Descending ends up selected.
			bool = chart.getIsAscending();
			sortByRadioButtonAsc.setSelected(bool); 
			sortByRadioButtonDesc.setSelected(!bool); 
					
			str = chart.getOrderByColumn2();		
			str =NameForStatsParams.getDisplayName(str);
			if(str == null)
			{
				thenByComboBox.setSelectedItem(thenByList.get(0));
			}
			else
			{
				thenByComboBox.setSelectedItem(str);
			}
			bool = chart.getIsAscending2();
			thenByRadioButtonAsc.setSelected(bool);
			thenByRadioButtonDesc.setSelected(!bool);
		
			str = chart.getOrderByColumn3();
			str =NameForStatsParams.getDisplayName(str);
			if(str == null)
			{
				thenBy2ComboBox.setSelectedItem(thenBy2List.get(0));
			}
			else
			{
				thenBy2ComboBox.setSelectedItem(str);
			}
			
			bool = chart.getIsAscending3();
			thenBy2RadioButtonAsc.setSelected(bool);  
			thenBy2RadioButtonDesc.setSelected(!bool);  
		}
		catch(NumberFormatException e)
		{
			// Failures are only logged; the dialog still opens, with the components filled up to
			// the failing step.
			objLogger.error(new CGHException(1000,e));
		}
		catch(Exception e)
		{
			objLogger.error(new CGHException(1000,e));
		}
	}


    /**
     * Gets the configure panel.
     * @return JPanel
     */
    private JPanel getConfigurePane() 
   {		
    	JPanel mainPanel= new JPanel();
	
		// Layout is a vertical stack: metric set and query row, then the sort box beside the
		// color/shape box, then the name row with the buttons.
		Box mainBox = Box.createVerticalBox();
		mainBox.add(Box.createVerticalStrut(20));
		
		Box box1 = Box.createHorizontalBox();
		
		box1.add(new JLabel("Metric Set"));
		box1.add(Box.createHorizontalStrut(70));
		// The combo box takes the array's contents now, so later reassignments of msList do not
		// change what it shows.
		msComboBox = new JComboBox(msList);
		msComboBox.setEditable(false);
		box1.add(msComboBox);
		box1.add(Box.createHorizontalStrut(50));
		box1.add(new JLabel("Extraction Query"));
		box1.add(Box.createHorizontalStrut(30));
		queryComboBox = new JComboBox(queryList);
		queryComboBox.setEditable(false);
		box1.add(queryComboBox);

		mainBox.add(box1);
		mainBox.add(Box.createVerticalStrut(20));
		
		// Order matters: getSortByColumnsBox fills all five option lists via setSortbyComboBox,
		// and getcolorByShapeByBox, called next, builds its combo boxes from the color and shape
		// lists.
		Box box2 = getSortByColumnsBox();
		Box box3 = getcolorByShapeByBox();
		
		Box tempBox = Box.createHorizontalBox();
		tempBox.add(box2);
		tempBox.add(Box.createHorizontalStrut(50));
		tempBox.add(box3);
		
		mainBox.add(tempBox);
		
		// Chart Name
		JPanel namePanel = new JPanel();
		namePanel.setLayout(new FlowLayout(FlowLayout.LEADING,20,5));
        namePanel.setBorder(BorderFactory.createTitledBorder("Chart Name"));
		Box row3Box = Box.createHorizontalBox();
		chartName = new JLabel("Enter a name for the chart: ");		
		nameField = new JTextField();
		nameField.setPreferredSize(new Dimension(100,20));
		// Prefills the stored name in edit mode, so chartNameChange starts from an unchanged name.
		if(selectedChartName.equals(""))
		{
			nameField.setText("");
		}
		else
		{
			nameField.setText(selectedChartName);
		}
		
		// Re-evaluates the Save and Save As buttons after every released key, so each edit of the
		// name updates them.
		nameField.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e){
				chartNameChange();
			}
		});
		nameField.setColumns(30);
		row3Box.add(chartName);
		row3Box.add(Box.createHorizontalStrut(25));
		row3Box.add(nameField);
		row3Box.add(Box.createHorizontalStrut(25));

		saveButton= new JButton("Save");
		saveButton.setMnemonic('s');
		saveButton.addActionListener(this);
		row3Box.add(saveButton);
		row3Box.add(Box.createHorizontalStrut(25));
		// Save As exists only in edit mode and starts disabled, because the name field begins
		// equal to the stored name.
		if(isEditChart)
		{
		  saveAsButton= new JButton("Save As");
		  saveAsButton.setMnemonic('s');
		  saveAsButton.addActionListener(this);
		  row3Box.add(saveAsButton);
		  row3Box.add(Box.createHorizontalStrut(25));
		  saveAsButton.setEnabled(false);
		}
		cancelButton= new JButton("Cancel");
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(this);
		row3Box.add(cancelButton);
		namePanel.add(row3Box);
		mainBox.add(namePanel);
		mainBox.add(Box.createVerticalStrut(20));
		
		mainPanel.add(mainBox);
		
		// Pressing Enter in the dialog triggers Save.
		setDefaultButton(saveButton);
		return mainPanel;
	} 
    
    /**
     * Does nothing for a new chart; in edit mode it keeps one of the two save buttons enabled:
     * Save while the trimmed name equals the stored name, Save As once it differs. Example: stored
     * "QC1", typed "QC1 " trims to "QC1" and keeps Save; typed "QC2" switches to Save As.
     */
    public void chartNameChange(){
    	if(isEditChart)
    	{
    		String name = nameField.getText().trim();
    		if(selectedChartName.equals(name))
    		{
    			saveButton.setEnabled(true);
    			saveAsButton.setEnabled(false);
    		}
    		else
    		{
    			saveButton.setEnabled(false);
    			saveAsButton.setEnabled(true);
    		}
    	}	
    }
    
 	/**
	 * Gets the color by and shape by box.
	 * @return Box the box
	 */
	private Box getcolorByShapeByBox() 
	{
		// Returns a vertical box holding the threshold checkbox above the Color By and Shape By
		// rows.
		Box mainBox = Box.createVerticalBox();
		mainBox.add(Box.createVerticalStrut(30));
		
		Box row0Box = Box.createHorizontalBox();
		inOutCheckBox = new JCheckBox();
		// Ticking the checkbox disables both column choices, since in that mode color and shape
		// come from the threshold range; unticking enables them again.
		inOutCheckBox.addActionListener(new ActionListener()
		{
   			public void actionPerformed(ActionEvent e) 
   			{   	
   				if(inOutCheckBox.isSelected())
   				{
   					colorByComboBox.setEnabled(false);
   					shapeByComboBox.setEnabled(false);
   				}
   				else
   				{
   					colorByComboBox.setEnabled(true);
   					shapeByComboBox.setEnabled(true);
   				}
   			}
   		});     		
		row0Box.add(inOutCheckBox);
		row0Box.add(Box.createHorizontalStrut(20));
		
		row0Box.add(new JLabel("Color and Shape by in/out of the threshold range"));
		mainBox.add(row0Box);
		mainBox.add(Box.createVerticalStrut(50));
		
		Box row1Box = Box.createHorizontalBox();
		row1Box.add(new JLabel("Color By"));
		row1Box.add(Box.createHorizontalStrut(20));
		// Built from colorByList after setSortbyComboBox has filled and sorted it, so entries
		// appear in case-insensitive order.
		colorByComboBox = new JComboBox(colorByList.toArray());
		colorByComboBox.setEditable(false);
		colorByComboBox.setPreferredSize(new Dimension(25,25));
		row1Box.add(colorByComboBox);
		mainBox.add(row1Box);
		mainBox.add(Box.createVerticalStrut(50));
		
		Box row2Box = Box.createHorizontalBox();
		row2Box.add(new JLabel("Shape By"));
		row2Box.add(Box.createHorizontalStrut(12));
		
		shapeByComboBox = new JComboBox(shapeByList.toArray());
		shapeByComboBox.setEditable(false);
		shapeByComboBox.setPreferredSize(new Dimension(25,25));
		row2Box.add(shapeByComboBox);	 
		
		mainBox.add(row2Box);
		mainBox.add(Box.createVerticalStrut(50));
		
		return mainBox;
	}

	/**
	 * Gets the sort by columns panel.
	 * @return Box the box
	 */
	private Box getSortByColumnsBox() 
	{
		// Reloads the metric set and query names, then rebuilds all five column lists before the
		// combo boxes below are built from them.
		setMetricSetComboBox(); 
		setQueryComboBox();
		setSortbyComboBox();
		Box mainBox = Box.createVerticalBox();
		mainBox.setBorder(BorderFactory.createTitledBorder("Sort by columns"));	
		mainBox.add(Box.createVerticalStrut(10));
		
		JPanel row1Box = new JPanel();
		row1Box.add(new JLabel("Sort By"));
		row1Box.add(Box.createHorizontalStrut(20));
		sortByComboBox= new JComboBox(sortByList.toArray()); 
		sortByComboBox.setEditable(false);
		row1Box.add(sortByComboBox);
		row1Box.add(Box.createHorizontalStrut(20));
		JPanel radio1Panel = new JPanel();
		// Each sort row gets its own ButtonGroup so its Ascending and Descending buttons exclude
		// each other but not the other rows.
		ButtonGroup entreeGroup = new ButtonGroup();
		sortByRadioButtonAsc = new JRadioButton("Ascending",true);
		radio1Panel.add(sortByRadioButtonAsc);
		entreeGroup.add(sortByRadioButtonAsc);
		sortByRadioButtonDesc = new JRadioButton("Descending");		
		radio1Panel.add(sortByRadioButtonDesc);
		entreeGroup.add(sortByRadioButtonDesc);
		row1Box.add(radio1Panel);
		mainBox.add(row1Box);
		mainBox.add(Box.createVerticalStrut(20));
		
		JPanel row2Box = new JPanel();
		row2Box.add(new JLabel("Then By"));
		row2Box.add(Box.createHorizontalStrut(20));
		thenByComboBox= new JComboBox(thenByList.toArray()); 
		thenByComboBox.setEditable(false);
		row2Box.add(thenByComboBox);
		row2Box.add(Box.createHorizontalStrut(20));
		JPanel radio2Panel = new JPanel();
		// A fresh group for the second row; reusing the old one would tie all six radio buttons
		// together.
		entreeGroup = new ButtonGroup();
		thenByRadioButtonAsc = new JRadioButton("Ascending",true);
		radio2Panel.add(thenByRadioButtonAsc);
		entreeGroup.add(thenByRadioButtonAsc);
		thenByRadioButtonDesc = new JRadioButton("Descending");		
		radio2Panel.add(thenByRadioButtonDesc);
		entreeGroup.add(thenByRadioButtonDesc);
		row2Box.add(radio2Panel); 
		mainBox.add(row2Box);
		mainBox.add(Box.createVerticalStrut(20));
		
		JPanel row3Box = new JPanel();
		row3Box.add(new JLabel("Then By"));
		row3Box.add(Box.createHorizontalStrut(20));
		thenBy2ComboBox= new JComboBox(thenBy2List.toArray()); 
		thenBy2ComboBox.setEditable(false);
		row3Box.add(thenBy2ComboBox);
		row3Box.add(Box.createHorizontalStrut(20));
		JPanel radio3Panel = new JPanel();
		entreeGroup = new ButtonGroup();
		thenBy2RadioButtonAsc = new JRadioButton("Ascending",true);
		radio3Panel.add(thenBy2RadioButtonAsc);
		entreeGroup.add(thenBy2RadioButtonAsc);
		thenBy2RadioButtonDesc = new JRadioButton("Descending");		
		radio3Panel.add(thenBy2RadioButtonDesc);
		entreeGroup.add(thenBy2RadioButtonDesc);
		row3Box.add(radio3Panel);
		mainBox.add(row3Box);
		mainBox.add(Box.createVerticalStrut(20));
		
		return mainBox;
	}
	
	public void setMetricSetComboBox()
	{
		
		// The wait cursor shows while the names are fetched and is put back to the default at the
		// end.
		getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		MetricSetUtility utility = new MetricSetUtility();
		Properties prop = null;
		try {
			prop = utility.getListOfMetricSetNames();
		} catch (CGHException e1) {
			e1.printStackTrace();
		}		
		 
		// Copies the listed names (the keys) into a new array sized to the count, then sorts them
		// case-insensitively; example: keys "beta" and "Alpha" give {"Alpha", "beta"}.
		msList = new String[prop.size()];							     		
		Enumeration e = prop.propertyNames();
		int i =0 ;
		while(e.hasMoreElements())
		{		
			String key = (String)e.nextElement();
			msList[i]= key;
			i++;
		}			
		Arrays.sort(msList, String.CASE_INSENSITIVE_ORDER);	
		
		getPane().setCursor(Cursor.getDefaultCursor());
	}
	
	/**
     * Prepare the query combo box with all the available query
     */
	public void  setQueryComboBox()
	{
		// Builds queryList with "All" fixed first and the other query names sorted
		// case-insensitively after it.
		QueryUtility utility = new QueryUtility();
		getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Properties prop = null;
		try{
			prop = utility.getListOfQueryNames();
			// Drops the "All" entry only when its id is "-999", so it is not sorted among the
			// other names; it is placed back at index 0 below.
			if(prop.containsKey("All") && prop.get("All").equals("-999"))
			{
				prop.remove("All");
			}
			String[] tempList = new String[prop.size()];
			Enumeration e = prop.propertyNames();
			int i =0 ;
			while(e.hasMoreElements())
			{		
				String key = (String)e.nextElement();
				tempList[i]= key;
				i++;
			}
			Arrays.sort(tempList, String.CASE_INSENSITIVE_ORDER);
			// One extra slot holds "All". Example: names {"All"="-999", "b"="2", "A"="1"} give
			// tempList {"A", "b"} and queryList {"All", "A", "b"}.
			queryList = new String[prop.size()+1];
			queryList[0] = "All";
			for( i =1 ; i < prop.size() +1 ; i++)
			{
				queryList[i] = tempList[i-1];
			}			
		}
		catch(CGHException e)
		{
			objLogger.error(new CGHException(1000,e));
		}
		
		getPane().setCursor(Cursor.getDefaultCursor());
		
	}
	
	/**
     * sets sort by combo box
     */
	public void setSortbyComboBox()
	{
		// Clearing first means repeated calls rebuild the lists instead of appending to them.
		sortByList.clear();
		thenByList.clear();
		thenBy2List.clear();
		colorByList.clear();
		shapeByList.clear();
		
		// get all the parameters		
		ArrayList allParamHeadersNames = QCChartUtil.getAllParamHeadersNames();
		// get all the Stats value
		ArrayList allStatsHeaderNames = QCChartUtil.getAllStatsHeaderNames();
		//get all metric name stat value 
		MetricSetUtility utility = new MetricSetUtility();
		ArrayList<String> allMetric_Stats = utility.getAllMetric_Stats();
	       	
		// Ensures ExtractionName is offered even if the parameter headers lack it.
		if(!allParamHeadersNames.contains("ExtractionName"))
		{
			allParamHeadersNames.add("ExtractionName");
		}	
		
		// get all the microarray attribute columns
		ArrayList<String> safColumns = new ArrayList<String>();	
				
		MicroArrayAttribute microArrayAttributes[] = CGHUtil.getMicroArrayAttributes();
		for(MicroArrayAttribute mAttr : microArrayAttributes)
		{
			String name = mAttr.getName();
			// Microarray attributes become candidate columns, with "Array ID" left out.
			if( ! name.equals("Array ID")) 				
			{
			  safColumns.add(name);
			}
		}				
		// "(None)" begins with '(' which sorts before letters and digits, so after sorting it
		// normally sits at index 0, where the getSelected methods look for it.
		sortByList.add("(None)");
		thenByList.add("(None)");
		thenBy2List.add("(None)");
		colorByList.add("(None)");
		shapeByList.add("(None)");	
		int i = 1;
		// Parameter headers go into all five lists as given, without a duplicate check.
		Iterator iterator = allParamHeadersNames.iterator();
		while(iterator.hasNext())
		{
			String key = (String)iterator.next();	

			sortByList.add(key);
			thenByList.add(key);
			thenBy2List.add(key);
			colorByList.add(key);
			shapeByList.add(key);
			i++;						
		}		
          // removes all the safcolumn that are  part of AllStats or all the Metric_stat value
		safColumns.removeAll(allStatsHeaderNames);
		safColumns.removeAll(allMetric_Stats);
		 
		// Attribute columns are added only where not already present, so a name shared with a
		// parameter header appears once. Example: headers {"Gain", "ExtractionName"}, attributes
		// {"Array ID", "Batch", "SD"}, stats {"SD"} give "(None)", "Batch", "ExtractionName",
		// "Gain" after sorting.
		for(String str: safColumns)
		{
			if(!sortByList.contains(str))
			{
				sortByList.add(str);
			}
			if(!thenByList.contains(str))
			{
				thenByList.add(str);
			}
			if(!thenBy2List.contains(str))
			{
				thenBy2List.add(str);
			}
			if(!colorByList.contains(str))
			{
				colorByList.add(str);
			}
			if(!shapeByList.contains(str))
			{
				shapeByList.add(str);
			}
			i++;
		}
		        
       
		// Case-insensitive sort; the combo boxes keep the order these lists have when they are
		// built.
		Collections.sort(sortByList, String.CASE_INSENSITIVE_ORDER);
		Collections.sort(thenByList, String.CASE_INSENSITIVE_ORDER);
		Collections.sort(thenBy2List, String.CASE_INSENSITIVE_ORDER);
		Collections.sort(colorByList, String.CASE_INSENSITIVE_ORDER);
		Collections.sort(shapeByList, String.CASE_INSENSITIVE_ORDER);
	}

	/**
	 * Each direction getter reports the state of the Ascending button, since its Descending
	 * partner is in the same exclusive group.
	 */
	public boolean isSortByAscendingSelected()
	{
		return sortByRadioButtonAsc.isSelected();
	}
	
	public boolean isThenByAscendingSelected()
	{
		return thenByRadioButtonAsc.isSelected();
	}
	
	public boolean isThenBy2AscendingSelected()
	{
		return thenBy2RadioButtonAsc.isSelected();
	}
	
	public boolean isColorShapeInOutSelected()
	{		
		return inOutCheckBox.isSelected();
	}
	
	public String getSelectedMetric()
	{
		return (String)msComboBox.getSelectedItem();
	}
	
	public String getSelectedQuery()
	{
		return (String)queryComboBox.getSelectedItem();
	}
	
	/**
	 * Reference comparison: the combo box holds the same String objects as the list, so selecting
	 * element 0 ("(None)") returns null, meaning no column; any other entry is turned from a
	 * display name back into a column name.
	 */
	public String getSelectedSortBy()
	{
		if(sortByComboBox.getSelectedItem() == sortByList.get(0))
		{
			return null;
		}
		return NameForStatsParams.getColumnFromDisplayName((String)sortByComboBox.getSelectedItem());
	}
	
	public String getSelectedThenBy()
	{
		if(thenByComboBox.getSelectedItem() == thenByList.get(0))
		{
			return null;
		}
		return NameForStatsParams.getColumnFromDisplayName((String)thenByComboBox.getSelectedItem());
	}	

	public String getSelectedThenBy2()
	{		
		if(thenBy2ComboBox.getSelectedItem() == thenBy2List.get(0))
		{
			return null;
		}
		return NameForStatsParams.getColumnFromDisplayName((String)thenBy2ComboBox.getSelectedItem());
	}
	
	public String getSelectedColorBy()
	{
		if(colorByComboBox.getSelectedItem() == colorByList.get(0))
		{
			return null;
		}
		return NameForStatsParams.getColumnFromDisplayName((String)colorByComboBox.getSelectedItem());
	}
	
	public String getSelectedShapeBy()
	{
		if(shapeByComboBox.getSelectedItem() == shapeByList.get(0))
		{
			return null;
		}
		return NameForStatsParams.getColumnFromDisplayName((String)shapeByComboBox.getSelectedItem());
	}
	

	/**
	 * Invoked when an action occurs.
	 * @param e the e
	 */
	public void 	actionPerformed(ActionEvent e)
	{
		
		// The action command is the button text, so "Save" and "Save As" both enter the save path
		// and Cancel goes straight to close.
		if(e.getActionCommand().equals("Save")|| e.getActionCommand().equals("Save As") )
		{
			ChartEntity chart = new ChartEntity() ;

			Chartutility utility = new Chartutility();
			String chartName = nameField.getText().trim();
			
			// Save As must create a new name, so an existing chart with this name stops it before
			// other validation.
			if(e.getActionCommand().equals("Save As"))
			{
				if(utility.isChartAlreadyPresent(chartName)){
					JOptionPane.showMessageDialog(CGHUIManager.frame, "Chart with same name already exists.","Error",JOptionPane.ERROR_MESSAGE);
					getPane().setCursor(Cursor.getDefaultCursor());
					return ;
				}
			}
			// Empty or invalid names clear the field and return, keeping the dialog open for
			// another try.
			if(chartName.equals("") || !utility.isValidName(chartName))
			{
				JOptionPane.showMessageDialog(null, "Please enter a valid name.");
				nameField.setText("");
				nameField.requestFocus();
				getPane().setCursor(Cursor.getDefaultCursor());
				return ;
			}
			// Maximum length comes from the QUALITY_TEXT_FEILD_SIZE property, defaulting to 100; a
			// 101-character name is rejected with the default limit.
			int  size = CGHUtil.getProperty("QUALITY_TEXT_FEILD_SIZE",100);
			if(chartName.length() > size)
			{
				JOptionPane.showMessageDialog(null, "Chart name should be less than or equal to " + size + " character.");
				nameField.requestFocus();
				getPane().setCursor(Cursor.getDefaultCursor());
				return ;
			}
			// A new chart may not reuse an existing name; in edit mode plain Save keeps the stored
			// name, so no check is made.
			if(!isEditChart){ 
				if (utility.isChartAlreadyPresent(chartName)){
					JOptionPane.showMessageDialog(CGHUIManager.frame, "Chart with same name already exists.","Error",JOptionPane.ERROR_MESSAGE);
					return ;
				}
			}
			getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	
					
			try{
				// Plain Save in edit mode loads and updates the stored entity, keeping its name;
				// Save As and new charts start from a fresh entity named from the field.
				if(selectedChartId != null && !e.getActionCommand().equals("Save As")){
					try {
						chart = utility.getChartObject(selectedChartId);
					} catch (CGHException e1) {
						e1.printStackTrace();
					}
				}else{
					chart.setQcchartName(nameField.getText());
				}
			// Every setting is copied from the components; the id lookups can throw
			// NumberFormatException, which skips storing and goes to the catch below.
			chart.setMetricSetId(getSelectedMetricSetId());
			chart.setQueryId(getSelectedQueryId());
			chart.setOrderByColumn(getSelectedSortBy());
			chart.setIsAscending(isSortByAscendingSelected());
			chart.setOrderByColumn2(getSelectedThenBy());
			chart.setIsAscending2(isThenByAscendingSelected());
			chart.setOrderByColumn3(getSelectedThenBy2());
			chart.setIsAscending3(isThenBy2AscendingSelected());
			chart.setColumnForPointColor(getSelectedColorBy());
			chart.setColumnForShape(getSelectedShapeBy());
			chart.setColorByThresholdRange(isColorShapeInOutSelected());
			
			try {
				// Only a failure to store keeps the dialog open, after restoring the cursor and
				// showing an error.
				utility.setChartObject(chart);
			} catch (CGHException e1) {
				objLogger.error(new CGHException(1000,e1));
				getPane().setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(CGHUIManager.frame, "Chart could not be saved.","Error",JOptionPane.ERROR_MESSAGE);
				return ;
			}
			}
			catch(NumberFormatException nfe){
				objLogger.error(new CGHException(1000,nfe));
			}
			getPane().setCursor(Cursor.getDefaultCursor());
			// The navigator is refreshed unless storing the chart failed, in which case the
			// dialog stays open.
			callCommand(new String []{"UPDATE_NAVIGATOR"});		
		}
		// Every action, including Cancel and a save that fails on a lookup, reaches close.
		// Validation failures and a failed store return earlier and keep the dialog open.
		close();
	}
	
	private Integer getSelectedQueryId() 
	{ 
		// Looks the selected name up in a fresh query listing and parses its id; "All" resolves to
		// whatever id that listing gives it, such as -999. A CGHException from the listing yields
		// null.
		String queryName = getSelectedQuery();
		QueryUtility utility = new QueryUtility(); 
		try 
		{
			Properties props= utility.getListOfQueryNames();
			String idString = props.getProperty(queryName);
			return Integer.parseInt(idString);
		} 
		catch (CGHException e) 
		{
			objLogger.error(new CGHException(1000,e));
		 return null;	 
		}
			 
	}
	
	private Integer getSelectedMetricSetId() 
	{ 
    	// Looks the selected name up in a fresh metric set listing and parses its id; a name with
    	// no id makes parseInt throw NumberFormatException, which actionPerformed catches.
    	String metricSetName = getSelectedMetric();
    	MetricSetUtility utility = new MetricSetUtility();
    	Properties props = null;
    	try 
    	{
    	  props = utility.getListOfMetricSetNames(); 
    	 }
    	catch (CGHException e)
    	{
    	e.printStackTrace();
    	}
    	String idString = props.getProperty(metricSetName);
    	return Integer.parseInt(idString);
	}
	
}
