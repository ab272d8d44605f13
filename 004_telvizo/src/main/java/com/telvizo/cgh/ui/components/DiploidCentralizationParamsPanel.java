/*
 * Parameter dialog for the diploid-centralization algorithm, which takes no input: the parameter
 * panel holds only a fixed notice. Validation always passes, saving reports false, and the
 * lifecycle hooks do nothing. The manager and dirty flag are simply stored and returned for the
 * dialog framework.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DiploidCentralizationParamsPanel implements IParameterDialog {
  private JPanel jpnlParameter = new JPanel();
  private ParameterDialogManager mgr;
  private boolean dirty;

  public DiploidCentralizationParamsPanel() {
    // The two HTML line breaks push the notice down inside the panel.
    JLabel doc = new JLabel("<html><br><br>No input parameters required.</html>");
    doc.setFont(new Font("Arial", Font.PLAIN, 14));
    jpnlParameter.add(doc);
  }
  
  @Override
  public void actionCancelClicked() {
  }

  @Override
  public void actionOkClicked() {
  }

  @Override
  public String getAlgorithmName() {
    // The algorithm name comes from message 31892 with a fixed suffix.
    return CGHMessages.getMessage(31892)
      + " Parameter Panel";
  }

  @Override
  public String getErrorString() {
    // There is never an error string, because both validation methods always return true.
    return null;
  }

  @Override
  public ParameterDialogManager getManager() {
    return mgr;
  }

  @Override
  public JPanel getPanelDescription() {
    return CGHUtil.createDescriptionPanel(
      CGHMessages.getMessage(31893));
  }

  @Override
  public JPanel getPanelOkCancel() {
    // No OK/Cancel panel is supplied by this dialog.
    return null;
  }

  @Override
  public JPanel getPanelParameter() {
    return jpnlParameter;
  }

  @Override
  public void init(JPanel panel) {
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
    // Nothing is saved, so this reports false.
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

  /* (non-Javadoc)
   * @see com.telvizo.chip.ui.components.dialogs.IParameterDialog#validateParmeters()
   */
  @Override
  public boolean validateParmeters() {
    return true;
  }

  /* (non-Javadoc)
   * @see com.telvizo.chip.ui.components.dialogs.IParameterDialog#validateParmetersOnRun()
   */
  @Override
  public boolean validateParmetersOnRun() {
    return true;
  }
}
