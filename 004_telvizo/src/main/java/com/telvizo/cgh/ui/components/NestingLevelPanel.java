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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class creates the nesting level panel
 */
public class NestingLevelPanel extends CGHComponent {

	private JCheckBox applyNestingCheck;
	private CGHTextField nestingLevelTextBox;
	/**
	 * Last nesting level known to the workspace; shouldCallNestingUpdate compares against it, and
	 * invalid entries are reset to it.
	 */
	private Integer oldNestingLevel;
	
    /**
     * Constructor
     */
    public NestingLevelPanel() {

    }

	/**
	 * Create panel
	 */
	@Override
	public void createUI(JPanel controlPanel) {

        // The titled panel is added without a constraint, so it takes the center region and fills
        // the control panel.
        controlPanel.setLayout(new BorderLayout());     
        Dimension textboxDimension = new Dimension(70, 22);
        
        CustomisedPanel nestingLevelPanel = new CustomisedPanel(new FlowLayout(FlowLayout.LEFT, 5, 10));
        nestingLevelPanel.setDrawbg(true);
        nestingLevelPanel.setBorder(new TitledBorder(CGHMessages.getMessage(30182)));
         
        /**
         * create the label for the nesting field (it is not added to the panel)
         */
        JLabel nestingLevelLabel = new JLabel(CGHMessages.getMessage(30183));
        
        /**
         * create the textBox into which a number reflecting the nesting depth is entered
         */
        nestingLevelTextBox = new CGHTextField();
        // Size, preferred and minimum are all set so the flow layout keeps the box at 70 by 22
        // instead of shrinking it.
        nestingLevelTextBox.setSize(textboxDimension);
        nestingLevelTextBox.setPreferredSize(textboxDimension);
        nestingLevelTextBox.setMinimumSize(textboxDimension);
        
        // The box stays locked until the apply checkbox is selected; display sets the final state
        // from the workspace.
        nestingLevelTextBox.setEditable(false);
        nestingLevelTextBox.setEnabled(false);
        nestingLevelTextBox.addKeyListener(new KeyAdapter(){
            @Override
            public void keyTyped(KeyEvent e) {
            	super.keyTyped(e);
            	// key typed events carry no key code, so Enter is detected by its character
            	if ('\n' == e.getKeyChar()) {
					// Enter does nothing unless nesting is applied, so a disabled box never pushes
					// a value.
					if (applyNestingCheck.isSelected()) {						
						if (!validateNestingLevel()) {
							// A rejected entry unticks the checkbox, so the stored level is not
							// used while the text is invalid.
							applyNestingCheck.setSelected(false);
							return;
						}
						if (shouldCallNestingUpdate()) {
							callCommand("ADM_UPDATE");
						}
	                }
	            }
            }
        });
        
        applyNestingCheck = new JCheckBox(CGHMessages.getMessage(30844));
        applyNestingCheck.setMnemonic(KeyEvent.VK_A);
        applyNestingCheck.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The box's enabled state follows the checkbox before validation, so unticking
				// alone locks the field and sends no update.
				nestingLevelTextBox.setEditable(applyNestingCheck.isSelected());
				nestingLevelTextBox.setEnabled(applyNestingCheck.isSelected());
				if (applyNestingCheck.isSelected()) {
					if (!validateNestingLevel()) {
						applyNestingCheck.setSelected(false);
						return;
					}
					
					if (shouldCallNestingUpdate()) {
						callCommand("ADM_UPDATE");	
					}
				}
			}
        });
        
        /**
         * Now add the textBox and checkbox to the panel that we will display 
         */
        nestingLevelPanel.add(nestingLevelTextBox);
        nestingLevelPanel.add(applyNestingCheck);

        controlPanel.add(nestingLevelPanel); 	

        // Errors from loading workspace values are printed and do not stop the panel from being
        // built.
        try {
            display();
        } catch(Exception ex) {
            ex.printStackTrace();
        }        
	}
	
    /**
     * Populate all UI components using Admin workspace
     */
    @Override
    public void display() throws Exception {
        
        WorkSpace objWorkSpace = WorkSpace.getInstance();

        // Workspace key 30166 holds the apply flag, and 30066 holds the stored level.
        applyNestingCheck.setSelected(((Boolean)objWorkSpace.get(CGHWorkspaceKeys.USER_PRE_NESTING_FLAG)).booleanValue());			
        
        oldNestingLevel = (Integer)objWorkSpace.get(CGHWorkspaceKeys.NESTING_CREDIT); 			

		// With no stored level and nesting not applied, the box shows 100, the top of the allowed
		// range.
		if (oldNestingLevel == null && !((Boolean)objWorkSpace.get(CGHWorkspaceKeys.USER_PRE_NESTING_FLAG)).booleanValue()) {
			nestingLevelTextBox.setText("100");
		} else {
			nestingLevelTextBox.setText(oldNestingLevel.toString());
		}		
		
		nestingLevelTextBox.setEnabled(applyNestingCheck.isSelected());
		nestingLevelTextBox.setEditable(applyNestingCheck.isSelected());
    }
    
	/**
	 * Returns false when the text is not an integer, or when it is empty or out of range and there
	 * is no old level. An out-of-range value such as 150 shows the error and restores the old text,
	 * then returns true if an old level exists, so the caller goes on with the restored value.
	 * Empty text is refilled from the old level when one exists.
	 */
	private boolean validateNestingLevel() {
		if (nestingLevelTextBox.getText().length() > 0) {			
			try {
				int level = Integer.parseInt(nestingLevelTextBox.getText());
				if (level < 0 || level > 100) {
	    			JOptionPane.showMessageDialog(
	    				CGHUIManager.frame, 
	    				CGHMessages.getMessage(30184), 
	    				this.getLiteral(2), 
	    				JOptionPane.ERROR_MESSAGE);    			    			
	    			// With no old level this writes the text "null".
	    			nestingLevelTextBox.setText(""+oldNestingLevel);
	    			nestingLevelTextBox.selectAll();
	    			return null != oldNestingLevel;
				}
    		} catch(NumberFormatException nfe) {
    			JOptionPane.showMessageDialog(
    				CGHUIManager.frame, 
    				CGHMessages.getPattern(30184, 
    					new String[] {nestingLevelTextBox.getText()}), 
    				CGHMessages.getMessage(2), 
    				JOptionPane.ERROR_MESSAGE);
    			nestingLevelTextBox.setText(""+oldNestingLevel);
    			nestingLevelTextBox.selectAll();
    			return false;
    		} 
		} else if (null != oldNestingLevel) {
			nestingLevelTextBox.setText(""+oldNestingLevel);
			nestingLevelTextBox.selectAll();
		} else {
			return false;
		}
		
		return true;
	}
    
	/**
     * Checks whether the entered number of nesting levels differs from the previous one.
     * If it does, stores the new value in the workspace and returns true.
     */    
    protected boolean shouldCallNestingUpdate() {
        boolean shouldSetNestedLevels = false;

        WorkSpace objWorkSpace = WorkSpace.getInstance();   
		// Parsing happens again here, after validateNestingLevel has already put valid or restored
		// text in the box.
		int nestingLevel = Integer.parseInt(nestingLevelTextBox.getText());
		if (oldNestingLevel == null || oldNestingLevel.intValue() != nestingLevel) {
			// The cache and the workspace are updated together, so a repeated Enter with the same
			// value sends no second update.
			oldNestingLevel = nestingLevel;
			objWorkSpace.set(CGHWorkspaceKeys.NESTING_CREDIT, new Integer(nestingLevel));
			shouldSetNestedLevels = true;
		}
				
		return (shouldSetNestedLevels);
    }
}
