/*
 * Declares, without implementing, a license-entry contract: accessors for Swing radio buttons,
 * text panes, a text field, a context combo box and a panel, plus methods for the license text and
 * a call-by-ref flag.
 */
package com.telvizo.cgh.util;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public abstract class AbstractLicenseManager {
	public abstract void setLicenseText();
	
	public abstract JRadioButton getServerLocRadioBtn();
	
	public abstract JRadioButton getTextLicRadioBtn();
	
	public abstract JTextPane getLicTextPane();
	
	public abstract JTextField getServerLocTextField();
	
	public abstract int getContextIndex();
	
	/**
	 * Takes a license path and returns a boolean outcome; subclasses decide what counts as
	 * success.
	 */
	public abstract boolean setLicTextToFile(String licensePath);
	
	public abstract JComboBox getContextCombo();
	
	public abstract JPanel getLicensePanel();
	
	public abstract JTextPane getLicenseTextPane();
	
	public abstract boolean isCallbyRef();
	
	public abstract void setCallbyRef(boolean val);

}
