/*
 * Extends the parameter-dialog contract with an integer workspace key, a Boolean selection flag
 * that can be read, set and toggled through that key, and a combined panel.
 */
package com.telvizo.cgh.clustering.dialogs;

import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import javax.swing.JPanel;

public interface IClusteringParamDialog extends IParameterDialog {
	
	public int getKey();
	public void setKeyValue(Object value);
	public boolean getKeyValue();
	public JPanel getNormPanel();
	public void toggleSelectionState();
}
