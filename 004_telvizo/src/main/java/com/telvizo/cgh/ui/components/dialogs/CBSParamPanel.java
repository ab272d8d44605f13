/*
 * Parameter panel for the algorithm named by message 30801, which takes no input parameters. The
 * panel shows only a fixed label saying none are needed. Both validation methods return true, and
 * the XML, init and click callbacks do nothing. The manager and the dirty flag are only stored and
 * returned through their setters and getters.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CBSParamPanel implements IParameterDialog {


  private JPanel jpnlParameter = new JPanel();
  private ParameterDialogManager mgr;
  private boolean dirty = false;

    public CBSParamPanel(){
      // The HTML line breaks push the text down inside the panel.
      JLabel label = new JLabel("<html><br><br>No input parameters required.</html>");
      label.setFont(new Font("Arial", Font.PLAIN, 14));
      jpnlParameter.add(label);
      
    }

  public void actionCancelClicked() {

  }

  public void actionOkClicked() {

  }

  public String getAlgorithmName() {
    return CGHMessages.getMessage(30801);
  }

  public String getErrorString() {
    return null;
  }

  public ParameterDialogManager getManager() {
    return mgr;
  }

  public JPanel getPanelDescription() {
    
    // The description text comes from message 30886.
    return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30886));
  }

  public JPanel getPanelOkCancel() {
    // Returns null, so this panel supplies no OK/Cancel panel of its own.
    return null;
  }

  public JPanel getPanelParameter() {
    return jpnlParameter;
  }

  public void init(JPanel jpnlParentTemp) {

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
    // Returns false, because no parameters are written.
    return false;
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  public void setManager(ParameterDialogManager mgr) {
     this.mgr = mgr;
  }

  public boolean validateParmeters() {
    // Returns true, since there are no parameters to check, and the same holds for the run-time
    // check below.
    return true;
  }

  public boolean validateParmetersOnRun() {
    return true;
  }

}
