/*
 * Supplies a parameter dialog for steps with no inputs: it shows only a fixed message label and
 * passes every validation. isDirty reports false whatever setDirty stores, and getErrorString
 * hands out the held error once and then clears it.
 */
package com.telvizo.Seq.ui.components.dialogs;

import com.telvizo.Seq.application.framework.ParameterDialogManager;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NoParametersDialog implements IParameterDialog {
	private JPanel jpnlParameter = new JPanel();
	private ParameterDialogManager mgr;
	private boolean dirty;
	private String errorString;

	/**
	 * The label is added once here, so every getPanelParameter call returns the same panel.
	 */
	public NoParametersDialog() {
		JLabel msgLabel = new JLabel(
				"<html><br><br>No input parameters required.</html>");
		msgLabel.setFont(new Font("Arial", Font.PLAIN, 14));
		jpnlParameter.add(msgLabel);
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
		// The error is reset to null after it is read, so a second call returns null.
		String error = errorString;
		errorString = null;
		return error;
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
		this.dirty = dirty;

	}

	@Override
	public void init(JPanel panel) {

	}

	@Override
	public void initListeners() {

	}

}
