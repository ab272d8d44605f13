/*
 * Wraps a TrackImportDialog as a workflow parameter panel, passing itself to that dialog as its
 * workflow track panel and placing the dialog's content pane inside the host panel. Loading,
 * resetting and validating parameters are all delegated to the dialog, which also supplies the
 * error text on failure. The dialog is created in init, so init must run before initParamValue,
 * getPanelParameter, resetPanelParameter or either validation.
 */
package com.telvizo.Seq.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class ImportTrackParamPanel extends com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog
{

	/**
	 * Stays null until init builds it through getTrackPanel.
	 */
	private com.telvizo.cgh.ui.components.dialogs.TrackImportDialog trackDialog = null;

	private ParameterDialogManager mgr;
	private WorkSpace ws = WorkSpace.getInstance();
	private String errorString;
	private boolean dirty = false;

	public ImportTrackParamPanel()
	{
		createUI();
	}

	@Override
	public void actionCancelClicked() 
	{
		
	}

	@Override
	public void actionOkClicked()
	{		
	}

	@Override
	public String getAlgorithmName()
	{
		return CGHMessages.getMessage(31704);
	}

	@Override
	public String getErrorString()
	{
		return errorString;
	}

	@Override
	public ParameterDialogManager getManager()
	{
		return mgr;
	}

	@Override
	public JPanel getPanelDescription()
	{
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(31708));
	}

	public String getPanelDescriptionText() {
		return CGHMessages.getMessage(31708);
	}

	@Override
	public JPanel getPanelOkCancel() 
	{
		return null;
	}

	@Override
	public JPanel getPanelParameter()
	{

		initParamValue();

		return jp;
	}

	@Override
	public void init(JPanel panel) 
	{

		panel.setLayout(new GridLayout(1, 1));
		JPanel trackPanelPanel = getTrackPanel();
		panel.add(trackPanelPanel);


	}

	private JPanel getTrackPanel()
	{

		

		trackDialog = new com.telvizo.cgh.ui.components.dialogs.TrackImportDialog();
		// The back-reference is set before the dialog builds its UI, and the dialog is filled from
		// the workspace before its pane is taken.
		trackDialog.setWorkflowTrackPanel(this);
		trackDialog.createUI();

		trackDialog.canCallCommmd();
		trackDialog.setUIManager(CGHUIManager.uiMgr);
		trackDialog.showDataInDialog(ws);

		JPanel trackPnl = trackDialog.getPane();

		trackPnl.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), ""));

		return trackPnl;


	}

	@Override
	public void initListeners() 
	{

	}

	@Override
	public void initParamValue() 
	{

		trackDialog.setValueForSelectedWorkflow();

	}

	public boolean isDirty()
	{
		return dirty;
	}

	@Override
	public void loadFromXML()
	{

	}

	@Override
	public void resetPanelParameter()
	{

		trackDialog.resetParameterPanel();




	}

	@Override
	public boolean saveToXML() 
	{
		return false;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;

	}

	@Override
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;

	}

	@Override
	public boolean validateParmeters() 
	{

		// Checks build, name, file path and color in that order and stops at the first failure,
		// whose message the dialog then supplies.
		if (!trackDialog.validateTrackBuild() || !trackDialog.validateTrackName(false) 
				|| !trackDialog.validateTrackFilePath()
				|| !trackDialog.validateTrackColor())
		{
			errorString = trackDialog.getErrorString();
			return false;
		}
		return true;
	}

	@Override
	public boolean validateParmetersOnRun()
	{

		// Differs from validateParmeters only in passing true to validateTrackName.
		if (!trackDialog.validateTrackBuild() || !trackDialog.validateTrackName(true) 
				|| !trackDialog.validateTrackFilePath()
				|| !trackDialog.validateTrackColor())
		{
			errorString = trackDialog.getErrorString();
			return false;
		}
		return true;
	}

	/**
	 * Public so the dialog can forward parameter changes; unlike the ELID panel, it leaves the
	 * dirty flag alone.
	 */
	public void notifyParameterChange()
	{
		if (getManager() != null)
			getManager().notifyParamterChange();

	}

}
