package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;

/**
 * Z Score Panel.
 * 
 */
public class ZScoreParamsDialog extends AberrationDialog {

	private ParameterDialogManager mgr;
		
	/**
	 * Constructor.
	 */
	public ZScoreParamsDialog() {
		super();
	}
	
	/**
	 * (non-Javadoc)
	 * @see AberrationDialog#initParamValue()
	 */
	public void initParamValue(){
		
		// A missing or empty stored window size falls back to " 2 Mb", the same value
		// resetPanelParameter saves.
		String vs = CGHUtil.getParameterValueofCurrentWorkflow("ZSCORE_MOV_AVG_WINDOWSIZE");
		if ((vs!=null)&&(vs.length()>0)){
			updateWinSize(vs);
		}else{
			vs=" 2 Mb";
			updateWinSize(vs);
		}
		
		// A missing or empty threshold falls back to "6.0", matching the reset default.
		String v=CGHUtil.getParameterValueofCurrentWorkflow(getThresholdKey());
		if ((v!=null)&&(v.length()>0)){
			updateAberration(v);
		}else{
			v="6.0";
			updateAberration(v);
		}
		// Set only after both values are loaded into the panel.
		init = 1;
	}

	/**
	 * (non-Javadoc)
	 * @see AberrationDialog#resetPanelParameter()
	 */
    public void resetPanelParameter(){
    	// These defaults must match the fallbacks in initParamValue, or a reset and a fresh load
    	// would show different values.
    	CGHUtil.saveParameterInCurrentWorkflow(66, "ZSCORE_MOV_AVG_WINDOWSIZE", "ZSCORE_MOV_AVG_WINDOWSIZE", "String", " 2 Mb");
    	
		CGHUtil.saveParameterInCurrentWorkflow(661, "ZSCORE_ABERRATION_THRESHOLD", "ZSCORE_ABERRATION_THRESHOLD", "double", "6.0");
    }
	
    /**
     * (non-Javadoc)
     * @return True on validate, false on fail.
     * @see AberrationDialog#validateParmeters()
     */
	public boolean  validateParmeters() {
 		// When an error dialog has already been shown, the flag is consumed and errorString is
 		// replaced, so callers do not pop up a second dialog.
 		if (!validateThreshold()){
			//set flag to do not show Dialog.
			if (errorDialogshown) {
				errorDialogshown = false;
			    errorString = "do not show Dialog.";
			}
			return false;
		}
		return true;
	}
   /**
    * (non-Javadoc)
    * @return True on validate, false on fail.
    * @see AberrationDialog#validateParmetersOnRun()
    */
	public boolean  validateParmetersOnRun() {
		// Unlike validateParmeters, this shows errorString itself when no dialog has been shown
		// yet.
		if (!validateThreshold()){
			//set flag to do not show Dialog.
			if (errorDialogshown) {
				errorDialogshown = false;
			    errorString = "do not show Dialog.";
			}else{
				JOptionPane.showMessageDialog(CGHUIManager.frame, errorString, CGHMessages.getMessage(2005),JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		return true;
	}
	
	/**
	 * (non-Javadoc)
	 * @return Description of algorithm.
	 * @see AberrationDialog#getDescription()
	 */
	public String getDescription() {
		return CGHMessages.getMessage(30891);
	}
	/**
	 * (non-Javadoc)
	 * @return Name of Algorithm.
	 * @see AberrationDialog#getAlgorithmName()
	 */
	public String getAlgorithmName() {
		return CGHMessages.getMessage(30232);
	}
		
	/**
	 * (non-Javadoc)
	 * @return Parameter manager.
	 * @see AberrationDialog#getManager()
	 */
	public ParameterDialogManager getManager() {
		return this.mgr;
	}
	/**
	 * (non-Javadoc)
	 * @return Is dialog changed.
	 * @see AberrationDialog#isDirty()
	 */
	public boolean isDirty() {
		return dirty;
	}
    /**
     * (non-Javadoc)
     * @return Error message.
     * @see AberrationDialog#getErrorString()
     */
    public String getErrorString(){return errorString;}
	/**
	 * (non-Javadoc)
	 * @param mgr Parameter manager.
	 * @see AberrationDialog#setManager(ParameterDialogManager)
	 */
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}
	/**
	 * (non-Javadoc)
	 * @param dirty Is dialog changed.
	 * @see AberrationDialog#setDirty(boolean)
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * (non-Javadoc)
	 * @return Aberration Threshold key.
	 * @see AberrationDialog#getThresholdKey()
	 */
	public String getThresholdKey() {
		return "ZSCORE_ABERRATION_THRESHOLD";
	}
	/**
	 * (non-Javadoc)
	 * @return Credit Key.
	 * @see AberrationDialog#getNestingCreditKey()
	 */
	public String getNestingCreditKey() {
		// Nesting, fuzzy-zero and nesting-flag keys are null because this algorithm has none of
		// those parameters.
		return null;
	}
	/**
	 * (non-Javadoc)
	 * @return Fuzzy zero key.
	 * @see AberrationDialog#getFuzzyZeroKey()
	 */
	public String getFuzzyZeroKey() {
		return null;
	}
	public String getNestingFlagKey() {
		return null;
	}
	
	/**
	 * This method is not needed for this algorithm. 
	 * @param s will be ignored.
	 */
	public void updateNestingLevelText(String s){}
	
    /**
     * (non-Javadoc)
     * @return Moving average window size Key.
     * @see AberrationDialog#getMovAvgWinSizwKey()
     */
    public String getMovAvgWinSizwKey(){
    	return "ZSCORE_MOV_AVG_WINDOWSIZE";
    }
    

}
