/*
 * Parameter panel for the intra-array replicates algorithm, which takes no inputs. Its parameter
 * panel holds only a label saying no input parameters are required. Validation always passes and
 * the XML load, reset and init hooks do nothing. The only state kept is the manager and the dirty
 * flag, each set through its own setter.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Intra-Array Replicates Parameter Panel to display the
 * Algorithm description
 */
public class IntraArrayReplicatesParamPanel implements IParameterDialog {

	/**
	 * Returned by getPanelParameter; the constructor adds the single description label to it.
	 */
	private CGHPanel jpnlParameter = CGHPanel.createNewPanel();

	private ParameterDialogManager mgr;
	/**
	 * Changed only through setDirty; no other code here sets it.
	 */
	private boolean dirty;

	public IntraArrayReplicatesParamPanel() {
		JLabel jlblDescription = new JLabel(
				CGHMessages.getMessage(CYTOMessageKeys.NO_INPUT_PARAMETERS_REQUIRED));
		jlblDescription.setFont(new Font("Arial", Font.PLAIN, 14));
		jpnlParameter.add(jlblDescription);
	}

	public void actionCancelClicked() {

	}

	public void actionOkClicked() {

	}

	public String getAlgorithmName() {
		// Message 30800 followed by one trailing space.
		return CGHMessages.getMessage(30800) + " ";
	}

	public String getErrorString() {
		return null;
	}

	public ParameterDialogManager getManager() {
		return this.mgr;
	}

	public JPanel getPanelDescription() {
		// Uses the same message 30878 as getPanelDescriptionText, so the panel and the plain text
		// show the same description.
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30878));
	}

	public String getPanelDescriptionText() {
		return CGHMessages.getMessage(30878);
	}

	public JPanel getPanelOkCancel() {
		// No OK/Cancel panel is supplied by this class.
		return null;
	}

	public JPanel getPanelParameter() {
		return jpnlParameter;
	}

	public void init(JPanel panel) {

	}

	public void initListeners() {

	}

	public void initParamValue() {

	}

	public boolean isDirty() {
		return dirty;
	}

	public void loadFromXML() {

	}

	public void resetPanelParameter() {

	}

	public boolean saveToXML() {
		return false;
	}

	public void setDirty(boolean isDirty) {
		this.dirty = isDirty;

	}

	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;

	}

	/**
	 * With no input parameters there is nothing to check, so this and the run-time check both
	 * return true.
	 */
	public boolean validateParmeters() {

		return true;
	}

	public boolean validateParmetersOnRun() {
		return true;
	}

}
