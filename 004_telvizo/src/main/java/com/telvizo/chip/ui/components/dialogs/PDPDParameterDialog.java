package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JPanel;

/*
 * This class is just to separate the parameter settings for 
 * each algorithm. This class will be instantiated when the user 
 * select the predefined peak shape algorithm from the left tree.
 * No Input paramaters will be shown here.
 */
public class PDPDParameterDialog implements IParameterDialog{

     private ParameterDialogManager mgr = null;
    
    public String getAlgorithmName() {
        return "Pre-defined Peak Shape detection v2.1";
    }

    public JPanel getPanelDescription() {
    	// Passes an empty string, so the description panel carries no text for this algorithm.
    	return CGHUtil.createDescriptionPanel("");
    }
    
    public JPanel getPanelParameter() {
        // No parameter panel exists; callers must handle a null panel.
        return null;
    }

    
    public JPanel getPanelOkCancel() {
        return null;
    }

    @Override
    public void actionOkClicked() {
    }

    public void init(JPanel inputPanel) {
    }

    @Override
    public void actionCancelClicked() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void resetPanelParameter() {
    }

    /*
     * Returns if the input values are valid or not.
     * Returns true if valid parameters else returns false.
     */
    public boolean validateParmeters() {
        // Always true, since validateParmetersOnRun has nothing to check.
        return validateParmetersOnRun();
    }
    
    @Override
    public void loadFromXML() {
    }

    @Override
    public boolean saveToXML() {
        // Nothing is persisted, so this always reports that no save took place.
        return false;
    }

    @Override
    public boolean isDirty() {
        // Never dirty, since no value here can change.
        return false;
    }
    
    public void setToWorkSpaceValues(){
    }
    
    public boolean validateParmetersOnRun() {
       return true;        
    }

    public String getErrorString(){
        return null;        
    }
    

    public static void loadingWorkspaceKeys() {
    }

    public void initParamValue(){
        
    }


    @Override
    public void setManager(ParameterDialogManager mngr) {
        // The manager is stored but never notified, as this dialog has no editable values.
        this.mgr = mngr;
    }
    /**
     * @return the manager
     */
    public ParameterDialogManager getManager() {
        return mgr;
    }

	@Override
	public void setDirty(boolean dirty) {
		
	}
}
