/*
 * Tree user object for ExistingMetricsTree that holds a metric name and a checked flag. toString
 * gives the name shown in the tree and used for id lookups. getKeyValue reads the flag and
 * toggleSelectionState flips it. The remaining methods return fixed values (0, null, false or
 * constant strings) or do nothing.
 */
package com.telvizo.qccharttool.ui;

import javax.swing.JPanel;

class MetricNode {

	String metricName;
	private boolean checked = false;

    public MetricNode(String name,boolean state) {
    	metricName=name;
    	checked = state;
    }
    
    
	
	public int getKey() {
		return 0;
	}
	
    public String toString(){
    	return metricName;
    }
     
	public boolean getKeyValue() {
		return checked;
	}

	
	public JPanel getNormPanel() {
		return null;
	}

	
	/**
	 * Ignores its argument; the flag changes only through the constructor and
	 * toggleSelectionState.
	 */
	public void setKeyValue(Object arg) {
	}

	
	public void toggleSelectionState() {
		checked = !checked;
	}

	public void actionCancelClicked() {
	}

	public void actionOkClicked() {
	}

	
	public String getAlgorithmName() {
		return "Metric";
	}


	public static String getNormalizationName() {
		return "Blank Subtraction Normalization";
	}
	
	
	public String getErrorString() {
		return null;
	}


	
	public JPanel getPanelDescription() {
		return null;
	}

	
	public JPanel getPanelOkCancel() {
		return null;
	}

	
	public JPanel getPanelParameter() {
		return null;
	}

	
	public void init(JPanel pane) {
	
	}

	
	public void initListeners() {
	}

	
	public void initParamValue() {
	}

	
	public boolean isDirty() {
		return false;
	}

	
	public void loadFromXML() {
	}

	
	public void resetPanelParameter() {
	}

	
	public boolean saveToXML() {
		return false;
	}

	
	public void setDirty(boolean dirty) {
	
	}

	
	public boolean validateParmeters() {
		return false;
	}

	
	public boolean validateParmetersOnRun() {
		return false;
	}

}
