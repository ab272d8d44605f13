/*
 * Declares what a parameter dialog must offer: description, parameter and OK/Cancel panels, OK and
 * Cancel actions, loading and saving values as XML, a dirty flag, two validation checks and a link
 * to a ParameterDialogManager. The logger, as an interface field, is implicitly public static
 * final and shared by every implementation.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public interface IParameterDialog {
    public static final Logger objLogger = Logger.getLogger(IParameterDialog.class.getName());

    void actionCancelClicked();

    void actionOkClicked();

    String getAlgorithmName();

    String getErrorString();

    JPanel getPanelDescription();

    JPanel getPanelOkCancel();

    JPanel getPanelParameter();

    void init(JPanel jPanel);

    void initListeners();

    void initParamValue();

    boolean isDirty();

    void loadFromXML();

    void resetPanelParameter();

    boolean saveToXML();

    void setDirty(boolean dirty);

    void setManager(ParameterDialogManager parameterDialogManager);

    boolean validateParmeters();

    boolean validateParmetersOnRun();

    ParameterDialogManager getManager();
}
