package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.partition.application.framework.ParameterDialogManager;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Root Interface of Algorithm Dialog Boxes used by Algorithm Panels. Provides the contract to allow 
 * Algorithm Panels to interact with Algorithm Dialog Boxes in an agnostic fashion.
 */
public interface IParameterDialog {

	/**
	 * Shared logger for all implementations, since interface fields are static.
	 */
	public static Logger objLogger = Logger.getLogger(IParameterDialog.class.getName());
	
	public String getAlgorithmName();
    public JPanel getPanelDescription();
    public JPanel getPanelParameter();
    public JPanel getPanelOkCancel();    
    
    public void actionOkClicked();
    public void actionCancelClicked();
    
    /**
     * Resets parameters to default on UI Parameter Panel.
     */
    public void resetPanelParameter();    
    /**
     * Returns false when the current input is invalid; getErrorString then holds the reason.
     */
    public boolean validateParmeters();
 
    /**
     * Loads parameters from XML 
     */
    public void loadFromXML();
    
    /**
     * Save Parameters to XML
     * @return true for saved successfully and false otherwise. 
     */
    public boolean saveToXML();
    
    /**
     * Checks if dirty. i.e. if any parameters changed . . . etc..
     */
    public boolean isDirty();
    
    /**
     * Message explaining the last failed validation, or null when none was set.
     */
    public String getErrorString();
    
    public ParameterDialogManager getManager();
    public void setManager(ParameterDialogManager mgr);
    
    /**
     * Refreshes the UI fields from stored parameter values before the panel is shown.
     */
    public void initParamValue();
    
    /**
     * This method validates parameters before running the workflow Returns a value indicating
     * whether it was successful or not.
     * 
     * @return True if successful
     */
    public boolean validateParmetersOnRun();

    /**
     * Builds the parameter components into the given panel.
     */
    void init(JPanel jp);

    /**
     * Attaches UI listeners; call after init so the components exist.
     */
    void initListeners();

    public void setDirty(boolean b);
}
