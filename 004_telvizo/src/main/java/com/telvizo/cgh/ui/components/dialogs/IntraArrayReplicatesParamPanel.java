/*
 * Parameter panel for an algorithm that takes no inputs: it shows a fixed notice, always passes
 * validation, and keeps only a dirty flag and the manager reference it is given.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class IntraArrayReplicatesParamPanel implements IParameterDialog {
    
    /**
     * Built once in the constructor and returned unchanged by every getPanelParameter call.
     */
    private JPanel jpnlParameter = new JPanel();
    private ParameterDialogManager mgr;
    private boolean dirty;
    
    public IntraArrayReplicatesParamPanel() {
        JLabel jlbl = new JLabel("<html><br><br>No input parameters required.</html>");
        jlbl.setFont(new Font("Arial", Font.PLAIN, 14));
        jpnlParameter.add(jlbl);
    }
    
    public void actionCancelClicked() {
        
    }
    
    public void actionOkClicked() {
        
    }
    
    public String getAlgorithmName() {
        return CGHMessages.getMessage(30800);        
    }
    
    public String getErrorString() {
        return null;
    }
    
    public ParameterDialogManager getManager() {
        return mgr;
    }
    
    public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30878));
    }
    
    public JPanel getPanelOkCancel() {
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
    
    /**
     * Only setDirty changes this flag; nothing inside this panel sets it on its own.
     */
    public boolean isDirty() {
        return dirty;
    }
    
    public void loadFromXML() {
        
    }
    
    public void resetPanelParameter() {
        
    }
    
    /**
     * Always reports that nothing was saved, and loadFromXML likewise does nothing.
     */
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
     * Both validation methods return true unconditionally, so this panel never blocks a run.
     */
    public boolean validateParmetersOnRun() {
        return true;
    }
    
    public boolean validateParmeters() {
        return true;
    }

    
}
