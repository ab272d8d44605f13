/*
 * Supplies a parameter dialog with nothing to set. The parameter panel is a bare JPanel, the name
 * and description text are empty, both validation checks always pass, and load, reset, OK and
 * Cancel do nothing. The only state kept is the manager passed to setManager and an error string
 * that getErrorString returns once.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JPanel;


public class EmptyParamPanel implements IParameterDialog {
	
	private JPanel jpnlParameter = new JPanel();
	private ParameterDialogManager mgr ;
	private String errorString ;
	
	

	@Override
	public String getAlgorithmName() {
		return "";
	}

	@Override
	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel("");
	}

	@Override
	public String getPanelDescriptionText() {
		return "";
	}

	@Override
	public JPanel getPanelParameter() {
		return jpnlParameter;
	}

	@Override
	public JPanel getPanelOkCancel() {
		// No OK/Cancel panel is supplied; callers get null.
		return null;
	}

	@Override
	public void actionOkClicked() {
		
	}

	@Override
	public void actionCancelClicked() {
		
	}

	@Override
	public void resetPanelParameter() {
		
	}

	@Override
	public boolean validateParmeters() {
		return true;
	}

	@Override
	public void loadFromXML() {
		
	}

	@Override
	public boolean saveToXML() {
		// Reports false because nothing is written.
		return false;
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public ParameterDialogManager getManager() {
		return mgr;
	}

	@Override
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	@Override
	public String getErrorString() {
		// Returns the stored message and clears the field, so every later call returns null.
		String errorString = this.errorString ;
		this.errorString = null ;
		return errorString ;
	}

	@Override
	public void initParamValue() {
	}

	@Override
	public boolean validateParmetersOnRun() {
		return true;
	}

	@Override
	public void setDirty(boolean dirty) {
		
	}

	@Override
	public void init(JPanel panel) {
		
	}

	@Override
	public void initListeners() {
		
	}

}
