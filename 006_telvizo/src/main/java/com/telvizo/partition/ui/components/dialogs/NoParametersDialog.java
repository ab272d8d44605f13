package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.partition.application.framework.ParameterDialogManager;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Helper class to implement Simple Dialog boxes. Basically are sub types of Algorithm Parameter Dialog Boxes that 
 * have no input parameters for the workflow steps that is associated to.
 */
public class NoParametersDialog implements IParameterDialog {

    private JPanel jpnlParameter = new JPanel();
    private ParameterDialogManager mgr;
    /**
     * Stored by setDirty but never read; isDirty always returns false.
     */
    private boolean dirty;
    private String errorString;

    /**
     * Step Specific Dialog box that have no input parameter requirements.
     */
    public NoParametersDialog() {

        // Set the Description label for the message
        JLabel lbl = new JLabel("<html><br><br>No input parameters required.</html>");
        lbl.setFont(new Font("Arial", Font.PLAIN, 14));
        jpnlParameter.add(lbl);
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
        // Nothing to do
    }

    @Override
    public void actionCancelClicked() {
        // Nothing to do
    }

    @Override
    public void resetPanelParameter() {
        // Nothing to do
    }

    /**
     * Always passes, since there is nothing to validate.
     */
    @Override
    public boolean validateParmeters() {
        return true;
    }

    @Override
    public void loadFromXML() {
        // Nothing to do
    }

    /**
     * Returns false because nothing is ever saved.
     */
    @Override
    public boolean saveToXML() {
        return false;
    }

    public boolean isDirty() {
        return false;
    }

    public ParameterDialogManager getManager() {
        return mgr;
    }

    public void setManager(ParameterDialogManager mgr) {
        this.mgr = mgr;
    }

    /**
     * Returns the message once and then clears it, so a second call yields null.
     */
    public String getErrorString() {
        String theString = this.errorString;
        this.errorString = null;
        return theString;
    }

    public void initParamValue() {
        // Nothing to do
    }

    @Override
    public boolean validateParmetersOnRun() {
        return true;
    }

    public void setDirty(boolean b) {
        this.dirty = b;
    }

	@Override
	public void init(JPanel jp) {
		
	}

	@Override
	public void initListeners() {
		
	}


}
