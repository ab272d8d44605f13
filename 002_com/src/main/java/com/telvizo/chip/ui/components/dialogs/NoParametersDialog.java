/*
 * Parameter dialog for algorithms that take no input. Its parameter panel holds only a label
 * saying that none are required. Validation always succeeds, saveToXML and isDirty report false,
 * and setDirty, load, reset and the button actions have no effect. The manager reference is stored
 * and returned as given.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Show no parameters dialog.
 *
 */
public class NoParametersDialog implements IParameterDialog{


	private JPanel jpnlParameter = new JPanel();
	private ParameterDialogManager mgr ;
	private String errorString ;

	/**
	 * Builds the label once, using HTML line breaks to push the text down, in 14-point plain
	 * Arial. getPanelParameter returns this same panel on every call.
	 */
	public NoParametersDialog()
	{
		JLabel jlabDesc = new JLabel("<html><br><br>No input parameters required.</html>");
		Font font = new Font("Arial", Font.PLAIN, 14);
		jlabDesc.setFont(font);
		jpnlParameter.add(jlabDesc);
	}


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
		// Returns and clears the stored message, so every call after the first returns null.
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
