package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * 
 * CentralizationPanel.java - Panel that contains a checkbox and
 * CGHTextFields to specify the Centralization, its centralization
 * threshold and its bin size
 * 
 * 
 */
public class CentralizationPanel extends CGHComponent {

	// checkbox to control centralization option
	private JCheckBox centralizationChkBox;

	// text box (attached to the checkbox) specifying the centralization
	// threshold (between .1 and 50)
	private CGHTextField thresholdTextBox;
	
	//label placed in front of a text box
	private JLabel label;
	
	// holds an integer specifying the bin size, accepted between 1 and 100
	private CGHTextField binSizeTextBox;
	
	//to store the last value of threshold which was valid
    private Double oldThresh;
    //to store the last value of bin size that was valid
    private Integer oldBinSize;
	
	
    
    /**
	 * Centralization threshold minimum limit
	 */
	public static final double CENTRALIZATION_THRESHOLD_MIN_LIMIT = 0.1;
	
	/**
	 * Centralization threshold maximum limit
	 */
	public static final double CENTRALIZATION_THRESHOLD_MAX_LIMIT = 50.0;

	/**
	 * Create and add the components to the panel
	 * 
	 */
	@Override
	public void createUI(JPanel centralizationPanel) {

		
		//flow layout with hgap as 5 and vgap as 10 to place the component closer to each other
		centralizationPanel.setLayout(new BorderLayout());
		// Threshold and bin-size fields share one left-aligned flow row with the checkbox; hgap 5
		// and vgap 10 keep them close together.
		CustomisedPanel checkBoxPanel = new CustomisedPanel(new FlowLayout(
				FlowLayout.LEFT, 5, 10));
		
		//draws the panel background
		checkBoxPanel.setDrawbg(true);
		checkBoxPanel.setBorder(new TitledBorder(CGHMessages
				.getMessage(12501)));
		centralizationChkBox = new JCheckBox(CGHMessages
				.getMessage(21388));
		centralizationChkBox.setMnemonic(KeyEvent.VK_T);
		// A checkbox toggle recentralizes only when the on/off state or a field value differs from
		// the workspace copy; otherwise it does nothing.
		centralizationChkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if(shouldCallCentralisation()){
					// to reset the threshold value with the previous value
					String thresholdTextBoxStr = thresholdTextBox.getText().trim();
					// An invalid threshold puts back the workspace value, or 0.1 when the
					// workspace holds none, and skips the command.
					if(!validateThreshold(thresholdTextBoxStr)) {
						Double oldthreshold = (Double) WorkSpace.getInstance().get(CGHWorkspaceKeys.CENTRALIZATION_THRESHOLD);
						if (oldthreshold != null) {
							thresholdTextBox.setText(oldthreshold.toString());
						}
						else {
							thresholdTextBox.setText("0.1");
						}
					}
					else {
						callCommand("PERFORM_CENTRALIZATION");
					}
				}
				
			}
		});
		checkBoxPanel.add(centralizationChkBox);
		label = new JLabel(getLiteral(6198));
		thresholdTextBox = new CGHTextField();
		// Enter is bound through the input and action maps under the key "pressed"; the bin-size
		// field reuses the same binding and action.
		thresholdTextBox.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
		
		AbstractAction centralisationThresholdAction = new AbstractAction()
		{
		    public void actionPerformed(ActionEvent e)
		    {
		    	if(shouldCallCentralisation()){
		    		String thresholdTextBoxStr = thresholdTextBox.getText().trim();
		    		if(!validateThreshold(thresholdTextBoxStr)) {
		    			Double oldthreshold = (Double) WorkSpace.getInstance().get(CGHWorkspaceKeys.CENTRALIZATION_THRESHOLD);
		    			if (oldthreshold != null) {
		    				thresholdTextBox.setText(oldthreshold.toString());
		    			}
		    			else {
		    				thresholdTextBox.setText("0.1");
		    			}
		    		}
		    		else{
		    			// The trimmed text is written back after the command, so stray blanks
		    			// around an accepted value do not stay in the field.
		    			callCommand("PERFORM_CENTRALIZATION");
		    			thresholdTextBox.setText(thresholdTextBoxStr);
		    		} 
		    	}
		     	
		    }
		};
		thresholdTextBox.getActionMap().put("pressed", centralisationThresholdAction);
		thresholdTextBox.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// do nothing
			}

			// Leaving the field checks only the 0.1 to 50 range. It never runs the command, so an
			// edit takes effect only on Enter or a checkbox toggle.
			public void focusLost(FocusEvent e) {
				String thresholdTextBoxStr = thresholdTextBox.getText().trim();
				if(!validateThreshold(thresholdTextBoxStr)) {
					Double oldthreshold = (Double) WorkSpace.getInstance().get(CGHWorkspaceKeys.CENTRALIZATION_THRESHOLD);
					if (oldthreshold != null) {
						thresholdTextBox.setText(oldthreshold.toString());
					}
					else {
						thresholdTextBox.setText("0.1");
					}
				}
				else {
					thresholdTextBox.setText(thresholdTextBoxStr);
				}		
			}

		});
		
		checkBoxPanel.add(label);
		Dimension tBoxSize = new Dimension(25, 20);
		thresholdTextBox.setSize(tBoxSize);
		thresholdTextBox.setPreferredSize(tBoxSize);
		thresholdTextBox.setMinimumSize(tBoxSize);
		
		checkBoxPanel.add(thresholdTextBox);
		
		binSizeTextBox = new CGHTextField();
		binSizeTextBox.setSize(tBoxSize);
		binSizeTextBox.setPreferredSize(tBoxSize);
		binSizeTextBox.setMinimumSize(tBoxSize);
		label = new JLabel(getLiteral(21352));
		
		checkBoxPanel.add(label);
		checkBoxPanel.add(binSizeTextBox);
		binSizeTextBox.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
		// Enter in the bin-size field runs the threshold action. It checks the threshold text, and
		// the bin size is checked inside shouldCallCentralisation.
		binSizeTextBox.getActionMap().put("pressed", centralisationThresholdAction);
		
		centralizationPanel.add(checkBoxPanel);
		// display() declares Exception. It is caught here, so a failure leaves the controls built
		// but blank, with only a stack trace printed.
		try {
		display();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param threshold String (threshold on the component)
	 * @return boolean (true if threshold is within range otherwise false)
	 */
	public boolean validateThreshold(String threshold) {
		// Blank text fails without a dialog. Unparsable text shows a dialog and leaves the text as
		// typed. An out-of-range value shows a dialog and puts back the stored threshold.
		try{
			// A null argument throws NullPointerException here, since only NumberFormatException
			// is caught.
			if(threshold.trim().equals("")) {
				return false;
			}
			double thresholdVal = Double.parseDouble(threshold);
			// Both limits are inclusive: 0.1 and 50.0 pass, 0.09 fails.
			if(thresholdVal<CENTRALIZATION_THRESHOLD_MIN_LIMIT 
					|| thresholdVal>CENTRALIZATION_THRESHOLD_MAX_LIMIT) {
				JOptionPane.showMessageDialog(null, CGHMessages.getMessage(30061));
			
				Double oldthreshold = (Double) WorkSpace.getInstance().get(CGHWorkspaceKeys.CENTRALIZATION_THRESHOLD);
				if (oldthreshold != null) {
					thresholdTextBox.setText(oldthreshold.toString());
				}
				else {
					thresholdTextBox.setText("0.1");
				}
				return false;
			}
			return true;
		}
		catch(NumberFormatException e) {
			JOptionPane.showMessageDialog(null, CGHMessages.getMessage(6235));
			return false;
		}
	}

	/**
	 * Show the settings of centralization in the UI
	 */
	@Override
	public void display() throws Exception {
		WorkSpace workspace = WorkSpace.getInstance();
		Boolean centralizationData = (Boolean) workspace
				.get(CGHWorkspaceKeys.CENTRALIZATION_FLAG);

		// Key 20002 must hold a Boolean; when it is null this unboxing throws before either field
		// is filled.
		centralizationChkBox.setSelected(centralizationData.booleanValue());
		
		Double thresh = (Double) workspace.get(CGHWorkspaceKeys.CENTRALIZATION_THRESHOLD);
		// oldThresh and oldBinSize are the baselines shouldCallCentralisation compares against, so
		// they must be refreshed whenever the workspace values change.
		this.oldThresh=thresh;
		if(thresh!=null) thresholdTextBox.setText(this.oldThresh.toString());
		
		Integer binSize = (Integer) workspace.get(CGHWorkspaceKeys.CENTRALIZATION_BIN_SIZE);
		this.oldBinSize = binSize;
		if(binSize!=null)binSizeTextBox.setText(this.oldBinSize.toString());
	}
	
	/**
	 * Returns true and updates the workspace when the checkbox state differs from key 20002, or
	 * when a valid threshold or bin size differs from its baseline. Both values are compared, so
	 * both can change in one call.
	 */
	private boolean shouldCallCentralisation() {
		final WorkSpace workspace = WorkSpace.getInstance();
		boolean shouldCall =false;
		//if user has clicked on Don't perform centralisation then don't check for other values since they are disabled
		if (!centralizationChkBox.isSelected()) {
			// Key 20002 must be non-null, or the unboxing below throws.
			Boolean centralizationSet = (Boolean)workspace.get(CGHWorkspaceKeys.CENTRALIZATION_FLAG);
			//if previous value said no centralisation, then no need to call centralisation command
			if(!centralizationSet.booleanValue()) return false;
			// Turning centralization off needs no field checks, since the fields play no part when
			// it is off.
			workspace.set(CGHWorkspaceKeys.CENTRALIZATION_FLAG,new Boolean(centralizationChkBox.isSelected()));
			return true;
		} else {
			// centralization needs to be performed - either everything has to be on default
			// or user has to update correct centralisation threshold and binsize and then run centralisation
			Boolean centralizationSet = (Boolean)workspace.get(CGHWorkspaceKeys.CENTRALIZATION_FLAG);
			//if previous value said no centralisation, switching it on needs the centralisation command
			if(!centralizationSet.booleanValue()) {
				// Turning centralization on runs with the current stored values; the field
				// contents are not validated on this path.
				workspace.set(CGHWorkspaceKeys.CENTRALIZATION_FLAG,new Boolean(centralizationChkBox.isSelected()));
				return true;
			}
			//check if new threshold and bin size are correct, if not then dont go ahead with centralisation
			if (!(validateCentralisationThreshold() && validateBinSize())) return false;  
			//now if either threshold or binsize changed value then save the new value and set shouldCall to true
			double newValue;
			//if control reaches here then newvalue of threshold is valid
			newValue = Double.parseDouble((thresholdTextBox.getText()));
			// Exact double comparison, so "6" and "6.0" count as equal, because both parse to 6.0.
			// oldThresh must be non-null here or unboxing throws.
			if (oldThresh.doubleValue() != newValue) {
				//if reaches here then new threshold is different from previous so set shoulCall to true
				shouldCall=true;
				oldThresh = newValue;
				//set new threshold value in workspace
				workspace.set(CGHWorkspaceKeys.CENTRALIZATION_THRESHOLD,new Double(newValue));
				//although the dialog is open centralisation has to be performed again so set this value true
				workspace.set(CGHWorkspaceKeys.CENTRALIZATION_FLAG,new Boolean(centralizationChkBox.isSelected()));
			}
			// A blank field passes validateBinSize, and it passes validateCentralisationThreshold
			// only after the old value is restored. If no old value exists, the blank text reaches
			// parseInt or parseDouble and throws NumberFormatException.
			int val = Integer.parseInt((binSizeTextBox.getText()));
			if ( oldBinSize.intValue() != val) {
				shouldCall = true;
				//if control reaches here it means previous and new bin size values are different
				//set the new binSize value in workspace
				oldBinSize = val;
				workspace.set(CGHWorkspaceKeys.CENTRALIZATION_BIN_SIZE,new Integer(val));
				//bin size has changed, so centralisation has to be performed again
				workspace.set(CGHWorkspaceKeys.CENTRALIZATION_FLAG,new Boolean(centralizationChkBox.isSelected()));
			}
		}
		//if the control reaches here then
		//shouldCall =false means no change in threshold and bin size after opening the dialog 
		//shouldCall = true means change has been done in threshold and bin size values
		return shouldCall ;
	}
	
    /**
     * Accepts 0.1 to 50 inclusive, the same range as validateThreshold. Blank
     * text is refilled from oldThresh when one exists and still returns true.
     */
    private boolean validateCentralisationThreshold() {
        if (thresholdTextBox.getText().length() > 0) {
        	try
    		{
    			double threshold = Double.parseDouble(thresholdTextBox.getText());
    			if ((threshold < CENTRALIZATION_THRESHOLD_MIN_LIMIT) || (threshold > CENTRALIZATION_THRESHOLD_MAX_LIMIT))
    			{
    				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30887), CGHMessages.getMessage(2), 0);

    				// A null oldThresh writes the literal text "null" into the field.
    				this.thresholdTextBox.setText("" + this.oldThresh);
    				this.thresholdTextBox.selectAll();
    				return false;
    			}
    			return true;
    		}
    		catch (NumberFormatException nfe)
    		{
    			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(20094, new String[] { this.thresholdTextBox.getText() }), CGHMessages.getMessage(2), 0);
    			this.thresholdTextBox.setText("" + this.oldThresh);
    			this.thresholdTextBox.selectAll();
    			return false;
    		}
    		}
    		else if (null != this.oldThresh)
    		{
    			this.thresholdTextBox.setText("" + this.oldThresh);
    			this.thresholdTextBox.selectAll();
    		}
    		
    		return true;
    	}
    
    // an out-of-range bin size is reported and replaced by the last valid value
    private boolean validateBinSize() {
    	if (this.binSizeTextBox.getText().length() > 0) {
    		try {
				int binVal = Integer.parseInt(this.binSizeTextBox.getText());
				// An out-of-range value shows the 1 to 100 message and restores the old value. No
				// false is returned, so the caller goes on and compares the restored value.
				if ((binVal <= 0) || (binVal > 100)) {
					String[] valueStr = {
						"1", "100"
					};
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(30888, valueStr), getLiteral(2), 0);

					this.binSizeTextBox.setText("" + this.oldBinSize);
					this.binSizeTextBox.selectAll();
				}
	
			} catch (NumberFormatException nfe) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(20094, new String[] {
						this.binSizeTextBox.getText()
				}), CGHMessages.getMessage(2), 0);
				this.binSizeTextBox.setText("" + this.oldBinSize);
				this.binSizeTextBox.selectAll();
				return false;
			}
		} else if (null != this.oldBinSize) {
			this.binSizeTextBox.setText("" + this.oldBinSize);
			this.binSizeTextBox.selectAll();
		}
		return true;
    
    }
}
