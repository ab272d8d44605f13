/*
 * Provides a parameter step that has nothing to configure. Its panel shows only a fixed "No input
 * parameters required." label, and most other interface methods do nothing or return fixed values.
 * validateParmetersOnRun always returns true, so a validation walk over the steps never stops
 * here.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NoParametersDialog implements IParameterDialog {

    private JPanel jpnlParameter = new JPanel();
    private ParameterDialogManager mgr;
    /**
     * setDirty writes this field, but isDirty returns false no matter what it holds.
     */
    private boolean dirty;
    /**
     * Nothing in this class assigns a non-null value to this field, so getErrorString returns null
     * on every call.
     */
    private String errorString;
    
    public NoParametersDialog() {
    
        JLabel lblNoParameters = new JLabel("<html><br><br>No input parameters required.</html>");
        lblNoParameters.setFont(new Font("Arial", Font.PLAIN, 14));
        jpnlParameter.add(lblNoParameters);
    }
    
    public String getAlgorithmName() {
        return "";
    }
    
    public JPanel getPanelDescription() {
        // Creates a new description panel with empty text on each call, so a caller gets a
        // separate instance every time.
        return CGHUtil.createDescriptionPanel("");
    }
    
    public JPanel getPanelParameter() {
        return jpnlParameter;
    }
    
    public JPanel getPanelOkCancel() {
        return null;
    }
        
    public void actionOkClicked() {
        // nothing
    }
        
    public void actionCancelClicked() {
        // nothing
    }
    
    public void resetPanelParameter() {
    	// nothing
    }
  
    
    public boolean validateParmeters() {
        return true;
    }
    

    public void loadFromXML() {
        // nothing
    }
    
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
     * Returns the stored error and clears it, so a second call returns null.
     */
    public String getErrorString() {
        String tmpErrStr = errorString;
        errorString = null;
        return tmpErrStr;
    }
    
    public void initParamValue() {
        // nothing
    }

	public void init(JPanel panel) {
		// nothing
		
	}

	public void initListeners() {
		// nothing
		
	}

	public boolean validateParmetersOnRun() {
		return true;
	}

	public void setDirty(boolean dr) {
		dirty = dr;
		
	}


}
