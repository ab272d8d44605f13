/*
 * Implements IParameterDialog with no parameters: an empty panel, an empty description, no
 * OK/Cancel panel and validation that always passes. Only the manager reference, the dirty flag
 * and the error string hold state.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JPanel;

/**
 * empty parameter panel, when not used, the description can be added to this dialog
 */

public class EmptyParamPanel implements IParameterDialog {
    private JPanel jpnlParameter = new JPanel();

    private ParameterDialogManager mgr;

    private boolean dirty;

    private String errorString;

    /**
     * Creates an EmptyParamPanel object
     */
    public EmptyParamPanel() {
    }

    public String getAlgorithmName() {
        return "";
    }

    public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel("");
    }


    public JPanel getPanelParameter() {
        return jpnlParameter;
    }

    /**
     * Returns null, so no OK/Cancel panel is supplied.
     */
    public JPanel getPanelOkCancel() {
        return null;
    }

    public void actionOkClicked() {

    }

    public void actionCancelClicked() {
    }

    public void resetPanelParameter() {
    }

    public boolean validateParmeters() {
        return true;
    }

    public void loadFromXML() {

    }

    /**
     * Returns false, meaning nothing was saved.
     */
    public boolean saveToXML() {
        return false;
    }

    /**
     * Always reports clean, whatever setDirty stored.
     */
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
     * Returns the pending error message and clears it, so the next call returns null until a new
     * message is set.
     */
    public String getErrorString() {
        String s = errorString;
        errorString = null;
        return s;
    }

    public void initParamValue() {

    }

    public boolean validateParmetersOnRun() {
        return true;
    }

    @Override
    public void setDirty(boolean b) {
        dirty = b;        
    }

    @Override
    public void init(JPanel panel) {
        
    }

    @Override
    public void initListeners() {
    }


}
