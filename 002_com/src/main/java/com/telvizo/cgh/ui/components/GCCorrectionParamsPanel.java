package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * User interface component for GC Correction parameters
 */

public class GCCorrectionParamsPanel extends AbstractIParameterDialog {


	/**
	 * Combo box variables
	 **/
	private JComboBox comboGCwinSize;
	/**
	 * Labels
	 **/
	private JLabel jlblGCWinSize;
    /**
     * Combo box string
     */
    public String [] COMBO_STR_FOR_GC_WINDOW_SIZE = null;
	/**
	 * Work space
	 **/
	WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Parameter manager
	 **/
	private ParameterDialogManager mgr;
	/**
	 * True if parameter settings are dirty
	 **/
	private boolean dirty;
	/**
	 * Error string
	 **/
	private String errorString;
	
	/**
	 * Constructor for GC Correction parameters panel
	 */
	public GCCorrectionParamsPanel() {
		//load the parameter values here
		createUI();
		// Must follow createUI() because it calls setSelectedItem on comboGCwinSize, which only
		// getPanel() assigns; when no value is saved it also writes the first window size into the
		// current workflow.
		initParamValue();
	}

	/**
	 * Cancel called
	 */
	@Override
	public void actionCancelClicked() {

	}

	/**
	 * Ok clicked
	 */	
	@Override
	public void actionOkClicked() {

	}

	/**
	 * @return the algorithm name
	 */
	@Override
	public String getAlgorithmName() {
		// The trailing space is part of the returned name, so callers that concatenate get a
		// separating blank.
		return CGHMessages.getMessage(31652) + " ";
	}

	/**
	 * @return the error string
	 */
	@Override
	public String getErrorString() {
		return errorString;
	}

	/**
	 * @return return the parameter manager
	 */
	@Override
	public ParameterDialogManager getManager() {
		return mgr;
	}

	/**
	 * @return the description JPanel
	 */
	@Override
	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(31653));
	}

	/**
	 * @return the panel description string
	 */
	@Override
	public String getPanelDescriptionText() {
		return CGHMessages.getMessage(31653);
	}

	/**
	 * @return the ok cancel panel, not available
	 */
	@Override
	public JPanel getPanelOkCancel() {
		return null;
	}

	/**
	 * @return the panel parameters
	 */
	@Override
	public JPanel getPanelParameter() {
		initParamValue();
		// Reloads the saved or default window size into the combo before handing back the
		// inherited panel, so each display reflects the current workflow.
		return jp;
	}

	/**
	 * Initialize and add panel of parameters
	 * @param panel to display
	 */
	@Override
	public void init(JPanel panel) {
		panel.setLayout(new GridBagLayout());
		panel.add(getPanel(),new GridBagConstraints(0, 1, 1, 1, 1.0, 6.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 10), 0, 0));
	}
	
	/**
	 * Initialize GUI layout and create panel
	 * @return the panel
	 */
	public JPanel getPanel() 
	{
		// Set up the GUI
	       JPanel panel = new JPanel(new GridBagLayout());
	       panel.setBorder(new TitledBorder(""));

		try {
			// Any exception thrown from here on is only printed, which leaves comboGCwinSize null
			// and makes later initListeners and initParamValue calls fail.
			COMBO_STR_FOR_GC_WINDOW_SIZE = CGHUtil.getDefaultWindowSizes();
			
			// string for combo box
			comboGCwinSize = new JComboBox(COMBO_STR_FOR_GC_WINDOW_SIZE);
			// Preferred, minimum and maximum are all set to 80x30 so the GridBag layout never
			// stretches or shrinks the combo.
			Dimension d = new Dimension(80,30);
			comboGCwinSize.setPreferredSize(d);
			comboGCwinSize.setMinimumSize(d);
			comboGCwinSize.setMaximumSize(d);
						
			/** Title label  */
			jlblGCWinSize = new JLabel();
			jlblGCWinSize.setHorizontalAlignment(SwingConstants.RIGHT);
			jlblGCWinSize.setText(CGHMessages.getMessage(6208));
			
			panel.add(jlblGCWinSize,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                  GridBagConstraints.WEST,
	                  GridBagConstraints.NONE,
	                  new Insets(10, 10, 10, 1), 0, 0));
			
			JPanel comboPanel = new JPanel(new BorderLayout());
			comboPanel.add(comboGCwinSize);
			panel.add(comboPanel
		            ,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			               	,GridBagConstraints.CENTER
			                ,GridBagConstraints.HORIZONTAL
			                ,new Insets(10, 10, 10, 10), 0, 0));
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	    return panel;
	}
	
	
	/**
	 * Initialize listeners for the window size combo box selection
	 */
	@Override
	public void initListeners() {
		ActionListener listener = new ActionListener() {

 			@Override
 			public void actionPerformed(ActionEvent evt) {
				// Only events from the window size combo trigger a save, even if this listener is
				// attached elsewhere.
				if (evt.getSource().equals(comboGCwinSize)) {
					saveGCWinSize();
				} 
			}
		};			
		comboGCwinSize.addActionListener(listener);	
	}

	/**
	 * Saves the GC window size to the parameter manager - fires event also
	 */
	private void saveGCWinSize() {
		String val = "";
		if (comboGCwinSize.getSelectedItem() != null) {

			// A selected item that is blank after trimming is stored as the empty string; a null
			// selection also leaves val empty.
			val = (comboGCwinSize.getSelectedItem()).toString().trim();
			if (val == null || val.length() == 0) {
				val = "";
			}
		}

		
		//get saved gc window size 
		ParameterSet ps = this.ws.getWorkflows().getParameterSet(
				this.ws.getSelectedWorkflow().getId(),
				1);
		// Parameter set 1 of the selected workflow is compared against; if the key is absent,
		// savVal stays null and the value is always saved.
		ParameterSet.Parameter param =
			ps.getParameterList().get("GC_CORRECTION_WINDOW_SIZE");			
		String savVal=null;
		if(null != param) {
			savVal = (String) param.getValue();
		} 
		
		//if the two values are different
		if( null==savVal || !val.equals(savVal.toString()) ) {
			this.dirty = true;
			
			CGHUtil.saveParameterInCurrentWorkflow(1006, "GC_CORRECTION_WINDOW_SIZE", 
					 "GC_CORRECTION_WINDOW_SIZE", "String",val);
			// The manager is optional; before setManager is called, changes are saved without
			// notification.
			if(mgr != null) mgr.notifyParamterChange();	
		}
		// Re-selecting the trimmed value can fire another action event; it finds the value already
		// saved, so it does not recurse into a second save.
		comboGCwinSize.setSelectedItem(val);
	}
	
	/** 
	 * Intialize the parameter values, either user saved or default
	 **/
	@Override
	public void initParamValue() {
		//Get user saved value from recent workflow.  If not null then set combobox
		//Otherwise, get default and set combobox
		Object parmValObj = CGHUtil.getParameterValueofCurrentWorkflow("GC_CORRECTION_WINDOW_SIZE");
		String parmVal = null;
		if (null != parmValObj && parmValObj.toString().length() > 0) {
			parmVal = parmValObj.toString();
			// An empty saved string counts as no value, so the first entry is selected and saved
			// instead.
			comboGCwinSize.setSelectedItem(parmVal);
		} else {
			//just select the first one & save
			comboGCwinSize.setSelectedIndex(0);
			// Index 0 requires the default window size list to be non-empty; otherwise
			// setSelectedIndex throws.
			saveGCWinSize();
		}
	}
	
	@Override
	public boolean isDirty() {
		return this.dirty;
	}

	/**
	 * Not needed
	 */
	@Override
	public void loadFromXML() {
	}

	/**
	 * Reset to default value
	 */
	@Override
	public void resetPanelParameter() {
		//set window size to first in list and save
		comboGCwinSize.setSelectedItem(COMBO_STR_FOR_GC_WINDOW_SIZE[0]);
		
		// Unlike saveGCWinSize, this reset writes unconditionally and neither sets dirty nor
		// notifies the manager.
		CGHUtil.saveParameterInCurrentWorkflow(1006, "GC_CORRECTION_WINDOW_SIZE",
				"GC_CORRECTION_WINDOW_SIZE", "String", 
				(comboGCwinSize.getSelectedItem()).toString().trim());

	}

	/**
	 * Not needed
	 */
	@Override
	public boolean saveToXML() {
		return false;
	}

	/**
	 * Set to dirty
	 */
	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Set the parameter manager
	 */
	@Override
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	/**
	 * Saves the selected window size; always returns true
	 */
	@Override
	public boolean validateParmeters() {
		saveGCWinSize();
		return true;
	}

	/**
	 * Saves the selected window size before a run; always returns true
	 */
	@Override
	public boolean validateParmetersOnRun(){
		saveGCWinSize();
		return true;
	}

}
