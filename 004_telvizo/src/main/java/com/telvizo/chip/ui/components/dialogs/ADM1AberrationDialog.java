/*
 * Adapts the shared aberration dialog to ADM1. The panel, the loading of values and the
 * nesting-credit and threshold checks are inherited from AberrationDialog, while this class
 * supplies the ADM1 key names and the ADM1 defaults. A caller validates with validateParmeters,
 * which never opens a message box, or with validateParmetersOnRun, which on success also stores
 * the pre-nesting checkbox and on failure reports errorString unless errorDialogshown is set.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Aberration Detection dialog for the ADM1, extending the parameter dialog of the aberration module.
 */
public class ADM1AberrationDialog extends AberrationDialog {
	
	private ParameterDialogManager mgr;
	
	/**
	 * Constructor.
	 */
	public ADM1AberrationDialog() {
	}

	public JPanel getPanel() {
		return getADMPanel();
	}
		
	public void initParamValue() {
		initADMParamValues();
	}
	
	
	/**
	 * Checks the nesting credit first, and because of short-circuiting the threshold is only
	 * checked when that passes. No message box is shown here.
	 */
	public boolean validateParmeters() {
		if(validateNestingCredit() && validateThreshold()){
	        return true;
	    }
	    
		// A set errorDialogshown means the error was already reported, so the flag is cleared for
		// the next validation and errorString is replaced by a marker string that getErrorString
		// then returns.
		if (errorDialogshown) {
			errorDialogshown = false;
			errorString = "do not show Dialog.";
		}
		return false;
	}
	
	public boolean validateParmetersOnRun() {
	    // Only after both checks pass is the checkbox state saved under USER_PRE_NESTING_FLAG, as
	    // the text "true" or "false".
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
		

	
	public void resetPanelParameter() {	
		// The field is reset before saving, so the nesting credit stored below is the same "100"
		// the user now sees rather than the old value.
		nestinglevelText.setText("100");			
				
		// Save the default values in the current workflow
		CGHUtil.saveParameterInCurrentWorkflow(661, "ADM1_ABERRATION_THRESHOLD", "ADM1_ABERRATION_THRESHOLD", "double", "6.0");
		CGHUtil.saveParameterInCurrentWorkflow(661, "ADM1_NESTING_CREDIT", "ADM1_NESTING_CREDIT", "int", nestinglevelText.getText().trim());
		CGHUtil.saveParameterInCurrentWorkflow(888, "ADM1_FUZZY_ZERO_FLAG", "ADM1 Fuzzy Zero", "boolean", "false");
		CGHUtil.saveParameterInCurrentWorkflow(111, "ADM1_NESTING_CHECK_FLAG", "ADM1_NESTING_CHECK_FLAG", "boolean", "false");//no pre nesting
		
	} // end resetPanelParameter
	
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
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

	public String getAlgorithmName() {		
		return CGHMessages.getMessage(30233);
	}

	public String getDescription() {		
		return CGHUIManager.getInstance().getMessage(31139);
	}

	public boolean isDirty() {		
		return dirty;
	}

	@Override
	public String getThresholdKey() {	
		return "ADM1_ABERRATION_THRESHOLD";
	}
	
	@Override
	public String getNestingCreditKey() {
		return "ADM1_NESTING_CREDIT";
	}

	@Override
	public String getFuzzyZeroKey() {
		return "ADM1_FUZZY_ZERO_FLAG";			
	}

	@Override
	public String getNestingFlagKey() {
		return "ADM1_NESTING_CHECK_FLAG";			
	}
	@Override
	public String getMovAvgWinSizwKey() {
		// ADM1 has no moving-average window parameter, so there is no key to return.
		return null;

	}
		
} // end ADM1AberrationDialog
