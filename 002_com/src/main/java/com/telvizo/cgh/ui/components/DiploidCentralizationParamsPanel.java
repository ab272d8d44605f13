/*
 * Supplies the parameter dialog for an algorithm that takes no inputs: its parameter panel holds
 * only one message label, built in the constructor. The name and description text come from the
 * message bundle, and the description panel is built from that same text. Validation always
 * passes, OK and Cancel do nothing, and nothing is loaded or saved. The dirty flag and the manager
 * are only stored, so the dialog framework can read them back.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class DiploidCentralizationParamsPanel implements IParameterDialog {

	/**
	 * Created with the instance and returned by getPanelParameter on each call, so every caller
	 * gets the same panel and label.
	 */
	private CGHPanel jpnlParameter = CGHPanel.createNewPanel();

	private ParameterDialogManager mgr;

	private boolean dirty;

	public DiploidCentralizationParamsPanel() {
		JLabel jlblMsg = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.NO_INPUT_PARAMETERS_REQUIRED));
		jlblMsg.setFont(new java.awt.Font("Arial", Font.PLAIN, 14));
		jpnlParameter.add(jlblMsg);
	}

	@Override
	public void actionCancelClicked() {

	}

	@Override
	public void actionOkClicked() {

	}

	@Override
	public String getAlgorithmName() {
		return CGHMessages.getMessage(CYTOMessageKeys.DIPLOID_PEAK_CENTRALIZATION_PARAM_PANEL);
	}

	@Override
	public String getErrorString() {
		return null;
	}

	@Override
	public ParameterDialogManager getManager() {
		return mgr;
	}

	@Override
	public JPanel getPanelDescription() {
		// Builds a new panel on each call from the same message that getPanelDescriptionText
		// returns.
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(31893));
	}

	@Override
	public String getPanelDescriptionText() {
		return CGHMessages.getMessage(31893);
	}

	@Override
	public JPanel getPanelOkCancel() {
		return null;
	}

	@Override
	public JPanel getPanelParameter() {
		return jpnlParameter;
	}

	@Override
	public void init(JPanel jpnlScrollPane) {

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initParamValue() {

	}

	@Override
	public boolean isDirty() {
		return this.dirty;
	}

	@Override
	public void loadFromXML() {
	}

	@Override
	public void resetPanelParameter() {

	}

	@Override
	public boolean saveToXML() {
		// Reports false because nothing is written.
		return false;
	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public void setManager(ParameterDialogManager manager) {
		this.mgr = manager;
	}

	@Override
	public boolean validateParmeters() {
		// Always true, since there are no values to check.
		return true;
	}

	@Override
	public boolean validateParmetersOnRun() {
		return true;
	}
}
