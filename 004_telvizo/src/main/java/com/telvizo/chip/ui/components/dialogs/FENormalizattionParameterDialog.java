/*
 * Parameter page with no inputs: it returns an empty panel and a description panel built from
 * message 30784, accepts every validation, and keeps only the manager reference it is given.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JPanel;

public class FENormalizattionParameterDialog implements IParameterDialog {
    private JPanel jpnlParameter;
    private ParameterDialogManager mgr;
    private boolean dirty;
    private String errorString;

    public FENormalizattionParameterDialog() {
        jpnlParameter = new JPanel();
    }

    public void init(JPanel p) {
        // empty

    }

    public void initListeners() {
        // empty
    }

    public void actionCancelClicked() {
    }

    public void actionOkClicked() {
        // Empty

    }

    /**
     * Both validation methods return true unconditionally, so this page never stops a run.
     */
    public boolean validateParmetersOnRun() {
        return true;
    }

    public JPanel getPanelParameter() {
        return jpnlParameter;
    }

    public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30784));
    }

    public JPanel getPanelOkCancel() {
        return null;
    }

    public void initParamValue() {
        // Empty

    }

    public boolean validateParmeters() {
        return true;
    }

    public void loadFromXML() {
    }

    public boolean saveToXML() {
        return false;
    }

    public String getAlgorithmName() {
        return "FE Normalization Parameter Panel";
    }

    public void resetPanelParameter() {
    }

    /**
     * Returns false regardless of setDirty, which only stores the value.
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
     * The message is handed out once: reading it clears the field, so a second call returns null.
     */
    public String getErrorString() {
        String result = errorString;
        errorString = null;
        return result;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        
    }
}
