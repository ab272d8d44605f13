/*
 * Wraps the track import UI as a parameter panel. Each build creates a new TrackImportDialog, has
 * it fill its pane, and places that pane centred in jp, the panel that getPanelParameter returns.
 * Importing and closing happen inside the embedded dialog's own buttons, so OK and Cancel here do
 * nothing.
 */
package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.partition.application.framework.ParameterDialogManager;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TrackPanel extends AbstractIParameterDialog {
	private WorkSpace ws = WorkSpace.getInstance();

	private ParameterDialogManager mgr;

	private JComboBox buildCombo;
	private JComboBox speciesCombo;
	private JTextField trackTextField;
	private boolean dirty;
	private TrackImportDialog trackDialog = null;

	private String errorString;
	private CGHUIManager uimanager;

	public TrackPanel() {
		uimanager = CGHUIManager.getInstance();
		// A failure while building is printed and swallowed; if it happens before trackDialog is
		// assigned, both validate methods return false.
		try {
			createUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void createUI() {
		JPanel panel = new JPanel();
		init(panel);
		initListeners();

		jp = new JPanel();
		jp.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
		jp.add(panel);

	}

	public void actionCancelClicked() {

	}

	public void actionOkClicked() {
		
	}

	public String getAlgorithmName() {
		return "IMPORT Track";
	}

	public String getErrorString() {
		return null;
	}

	public ParameterDialogManager getManager() {
		return null;
	}

	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel("Import Target Intervals");
	}

	public JPanel getPanelOkCancel() {

		return null;
	}

	public JPanel getPanelParameter() {
		// Every request rebuilds the UI through initParamValue, so a new dialog replaces the old
		// one and earlier field contents are lost.
		initParamValue();
		return jp;
	}

	public void initParamValue() {
		createUI();
	}

	public void init(JPanel trackPanel) {
		trackPanel.setLayout(new GridLayout(1, 1));
		trackPanel.add(getPanel());
	}

	/**
	 * Runs on every build; the returned pane belongs to the newest trackDialog, which is the one
	 * the validate methods check.
	 */
	public JPanel getPanel() {
		trackDialog = new TrackImportDialog();
		trackDialog.setUIManager(uimanager);
		trackDialog.createUI();
		trackDialog.showDataInDialog(ws);
		return trackDialog.getPane();

	}

	public void initListeners() {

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

	public void setDirty(boolean dirty) {
        this.dirty = dirty;
	}

	public void setManager(ParameterDialogManager m) {
        this.mgr = m;
    }

	public boolean validateParmeters() {
		// Only checks that a dialog was built; the embedded import button checks the field values
		// itself.
		if (trackDialog == null) {
			return false;
		}
		return true;
	}

	public boolean validateParmetersOnRun() {
		if (trackDialog == null) {
			return false;
		}
		return true;
	}
}
