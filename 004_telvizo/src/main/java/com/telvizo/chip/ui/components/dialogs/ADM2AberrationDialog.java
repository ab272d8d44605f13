/*
 * Adapts the shared aberration dialog to ADM2. The panel, the loading of values and the
 * nesting-credit and threshold checks are inherited, and this class supplies the ADM2 key names,
 * the ADM2 messages for its name and description, and the ADM2 defaults. The manager field is only
 * stored and returned here. There is no moving-average window key, so getMovAvgWinSizwKey returns
 * null.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The parameter dialog for the ADM2 aberration detection within the parameter dialog of the Aberration module.
 */

public class ADM2AberrationDialog extends AberrationDialog {
	
	private ParameterDialogManager mgr;	


	public JPanel getPanel() {		
		return getADMPanel();
	}

	public void initParamValue() {
		initADMParamValues();
	}

	public boolean validateParmeters() {
		if(validateNestingCredit() && validateThreshold()){
	        return true;
	    }

	    // A set errorDialogshown means the error was already reported, so the flag is cleared for
	    // the next validation and errorString becomes a marker string.
	    if (errorDialogshown) {
	        errorDialogshown = false;
	        errorString = "do not show Dialog.";
	    }
	    return false;
	}

	public boolean validateParmetersOnRun() {
	    // On run, the pre-nesting choice is saved only once both checks pass. On failure, a
	    // message box shows errorString unless errorDialogshown was set.
	    if(validateNestingCredit() && validateThreshold()){
	        // set the pre-nesting param
	        CGHUtil.saveParameterInCurrentWorkflow(112, "USER_PRE_NESTING_FLAG", "USER_PRE_NESTING_FLAG", "boolean", ""+applyNestingCheck.isSelected());
	        return true;
	    }

	    if (errorDialogshown) {
	        errorDialogshown = false;
	        errorString = "do not show Dialog.";
	    } else {
	        JOptionPane.showMessageDialog(CGHUIManager.frame,
	                errorString,
	                CGHMessages.getMessage(2005),
	                JOptionPane.ERROR_MESSAGE);
	    }
	    return false;
	}
	@Override
	public void resetPanelParameter() {
		// Resetting the field first makes the saved nesting credit "100". The threshold default is
		// 6.0 and both boolean flags default to false.
		nestinglevelText.setText("100");		
		
		// Save the default values in the current workflow
	    CGHUtil.saveParameterInCurrentWorkflow(661, "ADM2_ABERRATION_THRESHOLD", "ADM2_ABERRATION_THRESHOLD", "double", "6.0");
	    CGHUtil.saveParameterInCurrentWorkflow(661, "ADM2_NESTING_CREDIT", "ADM2_NESTING_CREDIT", "int", nestinglevelText.getText().trim());
	    CGHUtil.saveParameterInCurrentWorkflow(888, "ADM2_FUZZY_ZERO_FLAG", "ADM2 Fuzzy Zero", "boolean", "false");
	    CGHUtil.saveParameterInCurrentWorkflow(111, "ADM2_NESTING_CHECK_FLAG", "ADM2_NESTING_CHECK_FLAG", "boolean", "false");
		
	} // end resetPanelParameter

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public String getAlgorithmName() {		
		return CGHMessages.getMessage(30234);
	}

	public String getDescription() {		
		return CGHUIManager.getInstance().getMessage(30631);
		
		}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * @return the manager
	 */
	public ParameterDialogManager getManager() {
		return this.mgr;
	}

	/**
	 * @param manager the manager to set
	 */
	public void setManager(ParameterDialogManager manager) {
		this.mgr = manager;		
	}

	public String getErrorString() {		
		return errorString;
	}

	@Override
	public String getThresholdKey() {	
		return "ADM2_ABERRATION_THRESHOLD";
	}
	
	@Override
	public String getNestingCreditKey() {
		return "ADM2_NESTING_CREDIT";
	}

	@Override
	public String getFuzzyZeroKey() {
		return "ADM2_FUZZY_ZERO_FLAG";			
	}
	
	@Override
	public String getNestingFlagKey() {
		return "ADM2_NESTING_CHECK_FLAG";			
	}
	@Override
	public String getMovAvgWinSizwKey() {
		return null;

	}
					
	
}
