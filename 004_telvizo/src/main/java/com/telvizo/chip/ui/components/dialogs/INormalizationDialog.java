package com.telvizo.chip.ui.components.dialogs;

import javax.swing.JPanel;

/**
 * This interface represents a Normalization Dialog which is used to popup dialogs
 * to edit parameters.
 */

public interface INormalizationDialog extends IParameterDialog{
    
	/**
	 * 
	 * This method is used to retrieve key 
	 */
    public int getKey();
	/**
	 * 
	 * This method is used to set key value
	 */
    public void setKeyValue(Object object);
	/**
	 * 
	 * This method is used to get key's Value 
	 */
    public boolean getKeyValue();
	/**
	 * 
	 * This method is used to get JPanel for normalization
	 */
    
    public JPanel getNormPanel();
	/**
	 * 
	 * This method is used to toggle selection state
	 */
    public void toggleSelectionState();
    
  
}
