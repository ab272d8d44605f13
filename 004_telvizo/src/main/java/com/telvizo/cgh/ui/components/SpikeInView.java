package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.SpikeIn;
import com.telvizo.cgh.dal.entity.SpikeInList;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.l2fprod.gui.border.LineBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SpikeInView extends CGHViewComponent {
	
	private static Logger objLogger = Logger.getLogger(SpikeInView.class.getName());
	
	// Workspace object
	private WorkSpace ws;
	
	//Experiment Object
	private Experiment exp;
		
	// The selected microarray info
	private MicroArrayInfo[] maiArrays;
	
	//The selected MAs only if the selection was a previous commands
	private MicroArray[] maArrays;
	
	// Refernece to SpikeInList
	private SpikeInList spikeList;
	
	// Variable definition
	
	// Main Content pane
	private JPanel contentPane;
	
	// The chart panel
	private ChartPanel chartpanel;
	
	// Panel of Widgets places on top of the main content pane
	private JPanel jpnlNorth;
	
	// Radio Button to display "Ratio vs Intensity"
	private JRadioButton jrbRatioIntensity ;
	
	// Radio Button to display "Expected vs Observed"
	private JRadioButton jrbExpObserved;
	
	// Check box to display "Connect Points"
	private JCheckBox jchkConnectPoints ;
	
	// Pops up legend of the graph
	private JCheckBox showLegendChkBox;
	
	// The chart to display Expected vs Observed
	private JFreeChart jfcGraph;	
	
	//The names of arrays
	private String[] names;
	
	//The colors of arrays
	private int[] colors;
	
	//For the errors conditions
	private static final int NO_SPIKE_INS = -1;
	/**
	 * Status codes returned by getDataToPlot; display uses them to choose which message to show.
	 */
	private static final int SOME_NO_SPIKE_IN_ARRAYS = -2;
	private static final int SUCCESS = 1;
	private static final int NO_ARRAYS = 3;
	
	/**
	 * The set of actual values needed to be stored so that when the user switches (toggles) between the
	 * log ratio and log expected value, no new information is requested from the database
	 * 
	 */
	private ArrayList<Float[]> actualValueSet;
	
	private boolean bConnectPoints = true;
	
	private boolean wasExpectedVsObservedSelected;
	SpikeInChart spikeInChart = null;
	private boolean showLegend = true;
	
	// gets the selected MAIs and selected spike ins and puts it up
	
	/**
	 * This method takes the selected MicroArrayInfos selected and checks the
	 * SpikeIn Information.
	 * If no arrays are available, NO_ARRAYS is returned.
	 * If no log ratio exists for any spike-in, NO_SPIKE_INS is returned.
	 * If only some arrays have no spike-ins, SOME_NO_SPIKE_IN_ARRAYS is returned,
	 * otherwise SUCCESS.
	 */
	
	private int getDataToPlot(){
		try {
		ws = WorkSpace.getInstance();
		
		// Use the arrays stored in the workspace if present
				if (ws.get(CGHWorkspaceKeys.ARRAYS_FOR_SPIKE_INS) != null) {
					
					// Workspace entry 20103, when it holds a MicroArray[], takes priority over the
					// experiment's selected arrays; a value of another type leaves maArrays
					// unchanged.
					if(ws.get(CGHWorkspaceKeys.ARRAYS_FOR_SPIKE_INS) instanceof MicroArray[]){
					// Convert the Selected MAs
						maArrays = (MicroArray[]) ws.get(CGHWorkspaceKeys.ARRAYS_FOR_SPIKE_INS);
					}
					
					exp = ws.getSelectedExperiment();
				} else {
					
					maArrays = null;
					
					// Reached only when 20103 is null; ws has already been dereferenced above, so
					// this null test cannot guard the earlier call.
					if(ws==null || ws.getExperiments()==null)
						return NO_ARRAYS;
					
					// Find out the selected one
					exp = ws.getSelectedExperiment();
					
					//If ater above statement exp is still null, then there are no experiments
					if(null == exp)
						return NO_ARRAYS;
					
					//What if the selected experiment doesn't have arrays?
					maiArrays = exp.getSelectedNonFusedArrays();
					
					//No selected non-fused MAIs
					if(null == maiArrays || 0 >= maiArrays.length)
						return NO_ARRAYS;
				}	
		
		//Set the spike size
		if(spikeList == null)
		spikeList = (SpikeInList)ws.get(CGHWorkspaceKeys.SPIKE_IN_LIST);
		
		//This takes care of when SpikeInView is in persistent mode and
		//when the User switches between unselecting and selecting
		spikeList.resetActualList();
		
		// Determine the no of arrays ti be displayed.
		int noOfArrays = 0;
		// maArrays, when set, wins over maiArrays; every lookup in the loop below uses the same
		// choice, so names and colors line up with value sets.
		if(maArrays!=null)
			noOfArrays = maArrays.length;
		else
			noOfArrays = maiArrays.length;
		
		//Prepare the names of arrays
		this.names = new String[noOfArrays];
		
		//Prepare the array holding colors of arrays
		colors = new int[noOfArrays];
		
		//Put the following flag back to false 
		boolean bLogRatioExists = false;
		
		int arraysWithNoSpikeIn = 0;
		
		// Now iterate throgh each array
		ArrayList data; float[] logratio;
		for(int inx = 0;inx < noOfArrays;inx++){
			// Probe names and log ratios are fetched for the same feature type and are paired by
			// position, so both lists must have the same length.
			data = (ArrayList)((MicroArray)(maArrays!=null?maArrays[inx]:maiArrays[inx].getArray())).getData("ProbeName","ChrSpikeIn");
			logratio = ((MicroArray)(maArrays!=null?maArrays[inx]:maiArrays[inx].getArray())).getLogRatios("ChrSpikeIn");
			// Maps each trimmed probe name to every log ratio seen for it, so a probe repeated on
			// the array contributes several values to the median.
			Hashtable htProbeNameVsLogRatios = new Hashtable();
			this.names[inx] = (maArrays!=null?maArrays[inx]:maiArrays[inx].getArray()).getName();
			colors[inx] = (maArrays!=null?maArrays[inx]:maiArrays[inx].getArray()).getDisplayColor();
			
			//Check for null or empty data
			if(null != data && null != logratio && data.size()>0 && logratio.length > 0){
				
				//Check if the number of spike-ins and number of log ratio match : To make it more safer
				if(logratio.length!=data.size()){
					objLogger.error("Log ratios and probenames not matching!!!");					
					return NO_ARRAYS;
				}				
				
				//Collect Log ratios by Probes
				for (int j=0; j<logratio.length; j++) {
					ArrayList arrTemp = null;
					if (htProbeNameVsLogRatios.containsKey(data.get(j).toString().trim())) {
						arrTemp = (ArrayList) htProbeNameVsLogRatios.get(((String) data.get(j)).trim());
						arrTemp.add(new Float(logratio[j]));
					} else {
						arrTemp = new ArrayList();
						arrTemp.add(new Float(logratio[j]));
					}
					htProbeNameVsLogRatios.put(((String) data.get(j)).trim(), arrTemp);
				}//(j=0; j<logratio.length; j++)

			} // if(null != data && null != logratio)
			
			// The array to hold the median of ratios for a single microarray			
			Float[] actualVals = new Float[spikeList.size()];
			
			if(htProbeNameVsLogRatios.size() > 0){
				for (int j=0; j<spikeList.size(); j++) {
					SpikeIn spike = spikeList.get(j);
					for (int k=0; k<spike.probeNames.length; k++) {
						
						// Only the lookup for the key test uses a trimmed probe name; a spike
						// probe name with surrounding spaces can pass that test and then miss in
						// the get.
						if (!htProbeNameVsLogRatios.containsKey(spike.probeNames[k].trim()) ||
								null==htProbeNameVsLogRatios.get(spike.probeNames[k]) ||
								0>=((ArrayList) htProbeNameVsLogRatios.get(spike.probeNames[k])).size()){
							continue;
						}
						
						if (!bLogRatioExists){
							bLogRatioExists = true;
						}

						// The first probe of the spike that has ratios provides the value; later
						// probes are not looked at. Spikes with no matching probe keep a null
						// entry.
						actualVals[j] = getMedian((ArrayList) htProbeNameVsLogRatios.get(spike.probeNames[k]));
						break;
					} // for (int k=0; k<spike.probeNames.length; k++)					
				} // (int j=0; j<spikeList.size(); j++)
			}//if(htProbeNameVsLogRatios.size() > 0)
			else{
				arraysWithNoSpikeIn++;
			}
			
			// A value set is added for every array, even one with no spike-ins, so value-set index
			// equals array index.
			spikeList.addActualValueSet(actualVals);
			
		} // for(int inx = 0;inx < noOfArrays;inx++)

		//This step saves a clone of the current log ratio values in the private instance variable 'actualValueSet'
		//This step improves the performance by not requesting information from database for
		//switching between log ratios and log expected
		actualValueSet = new ArrayList<Float[]>(spikeList.getActualValueSets().size());
		
		//Note: the following step is important to initialize the actualValueSet 
		//which actualValueSet.clear() wouldn't do, causes errors
		int maxSpikeInListSize = spikeList.getActualValueSets().size();
		for(int ij = 0; ij < maxSpikeInListSize; ij++)
			actualValueSet.add(new Float[0]);		
		
		//Really clear and make 'actualValueSet' contain a copy of the log ratios
		Collections.copy(actualValueSet,spikeList.getActualValueSets());
		
		//The basic checks on data over!!!
		//If all the available arrays have no Spikes, no calculations possible - so just returning from here		
		if((arraysWithNoSpikeIn == noOfArrays && arraysWithNoSpikeIn > 0))
		{ return NO_SPIKE_INS; }
		
		else if((bLogRatioExists == false)) { return NO_SPIKE_INS;}
		else if(arraysWithNoSpikeIn > 0) return SOME_NO_SPIKE_IN_ARRAYS;
		else return SUCCESS;
		
		} catch (Exception e) {
			objLogger.error(e);
			e.printStackTrace();
			// Any exception is logged and reported as SUCCESS, so no message dialog appears for
			// it.
			return SUCCESS;
		}
		
	}
	
	/**
	 * This method gets the median of values in an arraylist
	 * @param arr
	 * @return
	 */
	public static float getMedian(ArrayList<Float> arr) {
		// Sorts the given list in place, which reorders the caller's list. An empty list throws an
		// index exception.
		Collections.sort(arr);
		float median;
		int sz = arr.size();
		if (sz % 2 == 0) {
			int a = sz / 2;
			int b = (sz / 2) + 1;
			// Even size takes the mean of the two middle values: for {1,2,4,8}, sz=4, a=2, b=3,
			// giving (2+4)/2 = 3.0.
			median = (float) ((arr.get(a - 1).floatValue() + arr.get(b - 1).floatValue()) / 2.0);
		} else {
			median = arr.get(sz / 2).floatValue();
		}
		return median;
	}
	
	// Public method overridden
	public void createView(JPanel contentpane){
		
		this.contentPane = contentpane;
		
		// Set the layout
		this.contentPane.setLayout(new BorderLayout());
	    
		// Initialize the top part from where the user can switch between chart options
		jpnlNorth = new JPanel();
		JPanel jpnlAxesOptions = new JPanel();
		jpnlAxesOptions.setLayout(new BoxLayout(jpnlAxesOptions, BoxLayout.PAGE_AXIS));		
		jpnlNorth.setLayout(new BoxLayout(jpnlNorth, BoxLayout.LINE_AXIS));

	    JPanel checkbox=new JPanel(); 
	    
	    //Connect points check box
		jchkConnectPoints = new JCheckBox(CGHMessages.getMessage(21126),this.bConnectPoints);
		jchkConnectPoints.addChangeListener
	    (new ChangeListener() {
			
			public void stateChanged(ChangeEvent ce)
			{
				 SpikeInChart.connectPoints(jfcGraph, jchkConnectPoints.isSelected());
				 // repaint the chart view
				 chartpanel.setChart(jfcGraph);
				 chartpanel.repaint();
				 chartpanel.revalidate();
				 
				 bConnectPoints = jchkConnectPoints.isSelected();
			}
		});// new ChangeListener
	    
	    //To show the legend
	    showLegendChkBox = new JCheckBox(CGHMessages.getMessage(21062));
	    showLegendChkBox.setSelected(true);
	    showLegendChkBox.addActionListener(new ActionListener() { 
	    	public void actionPerformed(ActionEvent e) {
	    		
	    		//Set showLegend
	    		showLegend = showLegendChkBox.isSelected();	   
	    		
	    		// Refresh the chart
	    		SpikeInChart  spin = null;
	    		
	    		// This step needs to be done only when the datamodes is
				// switched between selected mas and all mas
				// condition check by spikeList.getActualValueSets().size()
				// caution:: this conditional should not be sensed always as its
				// part of get Data To plot()			
				
	    		spikeList.setActualList(actualValueSet);
	    		
				// A count that differs from the array names means the selection has changed, so
				// the data is loaded again.
				if(null != spikeList && null != names && spikeList.getActualValueSets().size() != names.length)
					getDataToPlot();
				
	    		if (jrbExpObserved.isSelected()){	    			
	    			spin = new SpikeInChart(SpikeInChart.EXPECTED_VS_OBSERVED,spikeList,names,colors, showLegend);
	    			//also toggle the flag
	    			wasExpectedVsObservedSelected =  true;
	    		}
	    		else{
	    			spin = new SpikeInChart(SpikeInChart.RATIO_VS_INTENSITY,spikeList,names,colors, showLegend);
	    			wasExpectedVsObservedSelected =  false;
	    		}
	    		
	    		jfcGraph = spin.getChart();	    		
	    		
	    		SpikeInChart.connectPoints(jfcGraph, bConnectPoints);
	    		chartpanel.setChart(jfcGraph);
	    	}
		     }); //ActionListener
	    
	    checkbox.setLayout(new BoxLayout(checkbox, BoxLayout.PAGE_AXIS));
	    checkbox.setOpaque(false);
	    jpnlAxesOptions.setOpaque(false);
	    checkbox.add(jchkConnectPoints);
	    checkbox.add(showLegendChkBox);
 	 	    
	    jpnlNorth.setBackground(Color.WHITE);
	    
	    jpnlNorth.setBorder(new LineBorder(Color.BLACK));	    			
				
		// Create the Radio buttons
	    jrbExpObserved = new JRadioButton(CGHMessages.getMessage(21120),true);
		jrbRatioIntensity = new JRadioButton(CGHMessages.getMessage(21121));
		    
		// Create the radio button group to group the radio buttons
		ButtonGroup bg = null;
		bg = new ButtonGroup();
				
		bg.add(jrbExpObserved);
		bg.add(jrbRatioIntensity);
		
		jpnlAxesOptions.add(jrbExpObserved);		
		jpnlAxesOptions.add(jrbRatioIntensity);
		jpnlNorth.add(jpnlAxesOptions);
		jpnlNorth.add(Box.createHorizontalGlue());
		jpnlNorth.add(checkbox);

		// Get the data to plot		
		getDataToPlot();			
		// Create the initial chart
		if(this.jrbRatioIntensity.isSelected()){
			this.spikeInChart = new SpikeInChart(SpikeInChart.RATIO_VS_INTENSITY,spikeList,names,colors, showLegend);
			wasExpectedVsObservedSelected = false;
			}
		else {
			this.spikeInChart = new SpikeInChart(SpikeInChart.EXPECTED_VS_OBSERVED,spikeList,names,colors, showLegend);
			wasExpectedVsObservedSelected = true;
		};
			
		//Create the chart
		this.jfcGraph = spikeInChart.getChart();
		//Connect Points
		SpikeInChart.connectPoints(jfcGraph, this.bConnectPoints);
		
		this.chartpanel = new ChartPanel(jfcGraph);
		
		contentPane.add(chartpanel, BorderLayout.CENTER);
		contentPane.add(jpnlNorth, BorderLayout.NORTH);
		chartpanel.setPreferredSize(new Dimension(250, 270));

	    ChangeListener actionlist;	    
	    actionlist = new ChangeListener () {
	      public void stateChanged(ChangeEvent e) {
	      
	    	  toggleChartType();
	      }
	    }; // ChangeListener
	    
	    //Register the previously created ChangeListener to both radio buttons
	    jrbRatioIntensity.addChangeListener(actionlist);
	    // Both buttons get the listener, so a single click fires it more than once;
	    // toggleChartType returns early when the type has not changed.
	    jrbExpObserved.addChangeListener(actionlist);  
	}
	
	/**
	 * Rebuilds the chart when the selected chart type has changed
	 *
	 */
	protected void toggleChartType(){
		
		//TODO: Need to remove this flag wasExpectedVsObservedSelected 
		//which resists recreating charts for same values
			
		if ( wasExpectedVsObservedSelected == jrbExpObserved.isSelected() ) { 
			//don't recreate charts when not changed 
			return; 
		}
		
		 SpikeInChart  spin = null;
		// This step needs to be done only when the datamodes is
		// switched between selected mas and all mas
		// condition check by spikeList.getActualValueSets().size()
		// caution:: this conditional should not be sensed always as its
		// part of get Data To plot()				
		spikeList.setActualList(actualValueSet);
		
		if(null != spikeList && null != names && spikeList.getActualValueSets().size() != names.length)
			getDataToPlot();
		
		if (jrbExpObserved.isSelected()) {
			spin = new SpikeInChart(SpikeInChart.EXPECTED_VS_OBSERVED, spikeList, names, colors, showLegend);
			wasExpectedVsObservedSelected = true;
		} else {
			spin = new SpikeInChart(SpikeInChart.RATIO_VS_INTENSITY, spikeList, names, colors, showLegend);
			wasExpectedVsObservedSelected = false;
		}
		
		jfcGraph = spin.getChart();
		SpikeInChart.connectPoints(jfcGraph, bConnectPoints);
		chartpanel.setChart(jfcGraph);
		
	}
	
	public void print(Graphics2D g2,Rectangle2D pf){

	}
	
	// Overridden
	public void display() throws Exception{
			if(CGHUtil.getCommandInProgress()){
				return;
			}
			objLogger.debug("SpikeInView.display()");
			
			// Data is reloaded each time the view is displayed, and the chart is rebuilt even when
			// the status code is an error.
			int getDataToPlotCode = getDataToPlot();
			
			SpikeInChart  spin = null;
			
			if (jrbExpObserved.isSelected()) {
				spin = new SpikeInChart(SpikeInChart.EXPECTED_VS_OBSERVED,spikeList,names,colors, showLegend);
			}
			else {
				spin = new SpikeInChart(SpikeInChart.RATIO_VS_INTENSITY,spikeList,names,colors, showLegend);				
			}
			
			jfcGraph = spin.getChart();

			SpikeInChart.connectPoints(jfcGraph, bConnectPoints);

			// repaint the chart view
			chartpanel.setChart(jfcGraph);

			contentPane.repaint();
			contentPane.revalidate();
			this.getPane().setVisible(true);	 
			
			//Check if the var 'True' and display the Message
			if(null != ws.get(CGHWorkspaceKeys.SPIKE_IN_FROM_MENU_CLICK) && ((Boolean)ws.get(CGHWorkspaceKeys.SPIKE_IN_FROM_MENU_CLICK)==true)){
				
				if(getDataToPlotCode == NO_SPIKE_INS)					 
				 JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getMessage(21392));
				else if(getDataToPlotCode==SOME_NO_SPIKE_IN_ARRAYS)
				 JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getMessage(21393));

				// The command code for Spike-in View display has set the
				// data model appropriately
				//So After all this, remove it
				ws.set(CGHWorkspaceKeys.SPIKE_IN_FROM_MENU_CLICK,null);
				
			}
	}
}
