/*
 * Contract for a parameter dialog: it supplies description, parameter and OK/Cancel panels,
 * validates and saves its values to XML, tracks a dirty flag, and links to a
 * ParameterDialogManager.
 */
package com.telvizo.Seq.ui.components.dialogs;

import com.telvizo.Seq.application.framework.ParameterDialogManager;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public interface IParameterDialog {
	static Logger objLogger = Logger.getLogger(IParameterDialog.class.getName());
	
	String getAlgorithmName();
	
	JPanel getPanelDescription();
	JPanel getPanelParameter();
	JPanel getPanelOkCancel();
	
	// Event
	void actionOkClicked();
	void actionCancelClicked();
	void resetPanelParameter();
	
	boolean validateParmeters();
	void loadFromXML();
	boolean saveToXML();
	
	boolean isDirty();
	String getErrorString();
	
	ParameterDialogManager getManager();
	void setManager(ParameterDialogManager manager);
	
	/**
	 * AbstractIParameterDialog.createUI passes the new parameter panel here and then calls
	 * initListeners.
	 */
	void init(JPanel jp);
	void initListeners();
	void initParamValue();
	boolean validateParmetersOnRun();
	
	void setDirty(boolean dirty);
}
