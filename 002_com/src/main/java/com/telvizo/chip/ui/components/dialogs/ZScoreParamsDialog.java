/*
 * Parameter dialog for the ZScore algorithm, built on AberrationDialog, which supplies
 * validateThreshold and the dirty, init and error fields used here. initParamValue fills the
 * controls from the current workflow's window size and threshold, falling back to defaults.
 * resetPanelParameter writes those same defaults back into the workflow. Both validation methods
 * rely on validateThreshold, but only validateParmetersOnRun may show an error box itself.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;

/**
 * Parameter dialog for ZScore.
 *
 */
public class ZScoreParamsDialog extends AberrationDialog {


	private ParameterDialogManager mgr;


	public void initParamValue() {

		// An unset or empty value gives " 2 Mb", with the leading space the same as in the default
		// that resetPanelParameter writes. A stored value is passed through unchanged.
		String winSize = CGHUtil.getParameterValueofCurrentWorkflow("ZSCORE_MOV_AVG_WINDOWSIZE");

		if (winSize!=null&&winSize.length()>0) {
			updateWinSize(winSize);
		} else {
			updateWinSize(" 2 Mb");
		}

		// The lookup uses the key named by getThresholdKey; an unset or empty value falls back to
		// "6.0".
		String threshold = CGHUtil.getParameterValueofCurrentWorkflow(getThresholdKey());

		if (threshold!=null&&threshold.length()>0) {
			updateAberration(threshold);
		} else {
			updateAberration("6.0");
		}
		init =1;

	}

	/**
	* This will reset the parameters of the algorithm to the default values.
	*/
	@Override
	public void resetPanelParameter() {

		CGHUtil.saveParameterInCurrentWorkflow(
			66,
			"ZSCORE_MOV_AVG_WINDOWSIZE",
			"ZSCORE_MOV_AVG_WINDOWSIZE",
			"String", " 2 Mb");

		CGHUtil.saveParameterInCurrentWorkflow(
			661,
			"ZSCORE_ABERRATION_THRESHOLD",
			"ZSCORE_ABERRATION_THRESHOLD" ,
			"double", "6.0");
	}

	@Override
	public boolean validateParmeters() {
		// On failure, a pending errorDialogshown flag is consumed and the message becomes the
		// marker text. No dialog is ever shown from here.
		if (!validateThreshold()) {
			if(errorDialogshown){
				errorDialogshown=false;
				errorString = "do not show Dialog.";
			}
			return false;
		}
		return true;
	}

	public boolean validateParmetersOnRun() {
		if (!validateThreshold()) {
			if(errorDialogshown){
				errorDialogshown=false;
				errorString = "do not show Dialog.";
			}else{
				// No dialog has been shown for this failure yet, so it is shown here with the
				// current error string. The string is then replaced by the marker text, as in the
				// branch above.
				CGHJOptionPane
				.showMessageDialog(CGHUIManager.getParentComponent(),errorString,
						CGHMessages.getMessage(2005),JOptionPane.ERROR_MESSAGE);
				errorString = "do not show Dialog.";
			}
			return false;
		}
		return true;
	}

	@Override
	public String getDescription() {
		return CGHMessages.getMessage(30891);
	}

	@Override
	public String getAlgorithmName() {
		return CGHMessages.getMessage(30232) + " ";
	}


	/**
	 * @see IParameterDialog#getManager()
	 */
	public ParameterDialogManager getManager() {
		return mgr;
	}

	/**
	 * @see IParameterDialog#setManager(ParameterDialogManager)
	 */
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	@Override
	public boolean isDirty() {
		return dirty ;
	}


	@Override
	public String getErrorString() {
		// Unlike the simpler dialogs, the value is not cleared when read.
		return errorString;
	}


	@Override
	public void setDirty(boolean dirty) {
		this.dirty= dirty;


	}
	public String getThresholdKey(){
		return "ZSCORE_ABERRATION_THRESHOLD";
	}

	/**
	 * These key lookups return null, and updateNestingLevelText below does nothing.
	 */
	public String getNestingCreditKey() {
		return null;
	}
	public String getFuzzyZeroKey() {
		return null;
	}
	public String getNestingFlagKey(){

		return  null;
	}

	public void updateNestingLevelText(String level){

	}

	/**
	 * The same key appears as a literal in initParamValue and resetPanelParameter, so a change
	 * here must be made there too.
	 */
	public String getMovAvgWinSizwKey() {
		return "ZSCORE_MOV_AVG_WINDOWSIZE";
	}
}
