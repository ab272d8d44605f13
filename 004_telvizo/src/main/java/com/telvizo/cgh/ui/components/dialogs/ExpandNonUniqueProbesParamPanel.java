/*
 * Parameter panel for an algorithm that takes no inputs. The constructor builds a panel holding
 * only a label saying so, and getPanelParameter returns that panel. The only state is the manager
 * passed to setManager and the dirty flag, both of which are simply stored and returned. The
 * lifecycle and XML hooks do nothing: saveToXML reports false, getErrorString is null and both
 * validations pass.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExpandNonUniqueProbesParamPanel implements IParameterDialog {

	private JPanel				jpnlParameter;
	private ParameterDialogManager	mgr;
	private boolean					dirty;

	public ExpandNonUniqueProbesParamPanel() {
		jpnlParameter = new JPanel();
		JLabel lblParam = new JLabel("<html><br><br>No input parameters required.</html>");
		lblParam.setFont(new Font("Arial", Font.PLAIN, 14));
		jpnlParameter.add(lblParam);
	}

	@Override
	public void actionCancelClicked() {

	}

	@Override
	public void actionOkClicked() {

	}

	@Override
	public String getAlgorithmName() {
		// The algorithm name and the description panel text both come from numbered entries in
		// CGHMessages.
		return CGHMessages.getMessage(30799);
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
	public javax.swing.JPanel getPanelDescription() {

		// Wraps message 30839 in the shared description-panel layout built by CGHUtil.
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30839));
	}

	@Override
	public javax.swing.JPanel getPanelOkCancel() {
		return null;
	}

	@Override
	public javax.swing.JPanel getPanelParameter() {
		return jpnlParameter;
	}

	@Override
	public void init(javax.swing.JPanel jpnlParameter) {

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initParamValue() {

	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void loadFromXML() {

	}

	@Override
	public void resetPanelParameter() {

	}

	@Override
	public boolean saveToXML() {
		return false;
	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;

	}

	@Override
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	@Override
	public boolean validateParmeters() {
		// There are no parameters to check, so validation succeeds before the run as well as on
		// it.
		return true;
	}

	@Override
	public boolean validateParmetersOnRun() {
		return true;
	}

}
