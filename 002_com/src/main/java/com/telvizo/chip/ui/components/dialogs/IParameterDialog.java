package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Contract for one algorithm's parameter page inside a parameter dialog. The manager is injected
 * through setManager, and may be null until that happens.
 */
public interface IParameterDialog 
{
    static final Logger objLogger = Logger.getLogger(IParameterDialog.class.getName()) ;

    /**
     * This method should return the Name of the algorithm.
     *
     * @return    String
     */
    public String getAlgorithmName() ;

    /**
     * This method should return the description panel of the algorithm.
     *
     * @return    JPanel
     */
    public JPanel getPanelDescription() ;
    
    /**
     * The description text of the algorithm; dialogs that show their description only as a
     * panel (getPanelDescription) give none.
     */
    public default String getPanelDescriptionText() {
        return null;
    }

    /**
     * This method should return the  parametrs panel.
     *
     * @return    JPanel
     */
    public JPanel getPanelParameter() ;

    /**
     * This method should return the ok and cancel button related panel.
     *
     * @return    JPanel
     */
    public JPanel getPanelOkCancel() ;

    /**
     * This method will be called when ok is clicked.
     */
    public void actionOkClicked() ;

    /**
     * This method will be called when user clicks the cancel button on the dialog
     */
    public void actionCancelClicked() ;

    /**
     * This will reset the parameters of the algorithm to the default values.
     */
    public void resetPanelParameter() ; 

    /**
     * This method shall validate the parameters of the algorithm.
     *
     * @return    boolean
     */
    public boolean validateParmeters() ;

    /**
     * Validation used when the algorithm is run, as opposed to validateParmeters, which runs on
     * the dialog itself. Implementations may show their own error dialog here.
     */
    public boolean validateParmetersOnRun() ;

    /**
     * This method shall load the parameter values from XMl
     */
    public void loadFromXML() ;

    /**
     * This method shall write parameter values to XML
     *
     * @return    boolean
     */
    public boolean saveToXML() ;

    /**
     * This method is used to check if any parameter has been changed and saved. If no changes has been made then it will return false.
     *
     * @return    boolean
     */
    public boolean isDirty() ;

    /**
     * This method is used to know why validateParmeters() failed.
     *
     * @return error string
     */
    public String getErrorString() ;



    /**
     * The manager of the parent parameter dialog.
     *
     * @return    ParameterDialogManager
     */
    public ParameterDialogManager getManager() ;

    /**
     * Sets the manager of the parent parameter dialog.
     *
     * @param mgr
     */
    public void setManager(ParameterDialogManager mgr ) ;
    
    /**
     * Fills the controls from the current workflow's stored values, falling back to defaults when
     * nothing is stored.
     */
    public void initParamValue();
    
    public void setDirty(boolean isDirty);

	/**
	 * Builds the controls into the given panel.
	 */
	public void init(JPanel jp);
	
	public void initListeners();
}
