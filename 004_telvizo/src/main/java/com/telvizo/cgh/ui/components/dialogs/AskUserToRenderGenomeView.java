/*
 * Asks the user a yes/no question whose text comes from the WORKFLOW_TO_SELECT workspace entry.
 * The answer is recorded as SELECT_EXPERIMENT, with Yes as 0 and No as 1. A checkbox, checked by
 * default, sets ASK_USER_TO_RENDER_GENOME_VIEW. When Yes is chosen, that setting also switches two
 * entries of the VIEW_PLOT_MAP matrix. Releasing Escape on any of the three controls closes the
 * dialog without writing SELECT_EXPERIMENT.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class AskUserToRenderGenomeView extends CGHDialog {

	private JLabel messageLabel; 
	private JButton yesButton, noButton;
	private JCheckBox checkBox;
	private WorkSpace ws;

	@Override
	public boolean closeOnSuccess() {
		return true;
	}

	@Override
	public void dialogClosed() {
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public Dimension getDialogSize() {
		return null;
	}

	/**
	 * Create the UI for the dialog panel
	 */
	@Override
	public void createUI(JPanel panel) {
		// ws is assigned only here, so createUI must run before any button or checkbox handler
		// fires.
		ws= WorkSpace.getInstance();
		
		// The prompt text is read from the workspace and cast to String.
		String msg = (String)ws.get(CGHWorkspaceKeys.WORKFLOW_TO_SELECT);
		
		panel.setLayout(new GridBagLayout());
		yesButton = new JButton("Yes");
		//set the mnemonic, so that alt+'mnemonic char' can be used to trigger this button.
		yesButton.setMnemonic('Y');
		
		yesButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				yesButtonClicked();
			}
		});
		
		// Yes has the initial focus, so Enter or Space on opening triggers Yes.
		setInitialFocus(yesButton);
		
		// Each control gets its own MyKeyListener, so Escape closes the dialog whichever control
		// has focus.
		yesButton.addKeyListener(new MyKeyListener());
		
		
		noButton = new JButton("No");
		noButton.setMnemonic('N');
		noButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				ws.set(CGHWorkspaceKeys.SELECT_EXPERIMENT, 1);
				//close the dialog.
				close();
			}
		});
		
		noButton.addKeyListener(new MyKeyListener());
		
		checkBox = new JCheckBox(CGHMessages.getMessage(31113));
		checkBox.setSelected(true);
		checkBox.addKeyListener(new MyKeyListener());
		
		// Seeds the workspace with true to match the checkbox's checked state, so yesButtonClicked
		// normally finds a value.
		ws.set(CGHWorkspaceKeys.ASK_USER_TO_RENDER_GENOME_VIEW, new Boolean(true));
		checkBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				boolean flag = checkBox.isSelected();
				ws.set(CGHWorkspaceKeys.ASK_USER_TO_RENDER_GENOME_VIEW, new Boolean(flag));
				
				// Unchecking the box also shows the information message 31114, parented to the
				// dialog.
				if (!flag){
				   JOptionPane.showMessageDialog( dlg, CGHMessages.getMessage(31114));
				}
			}
				
		});
		
		
		messageLabel = new JLabel(msg);
		//the message text
		panel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 2, 10),
				2, 2));
		
		//the warning check box
		panel.add(checkBox, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 10),
				2, 2));
		
		//adding the yes and no buttons to this panel
		panel.add(getButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 0, 0,
				  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),
				  5, 5));
		
	}
	
	
	/**
	 * Creates the panel with the yes and no buttons in
	 * position.
	 * 
	 * @return the created JPanel. 
	 */
	private JPanel getButtonPanel(){
		JPanel panel = new JPanel();
		
		panel.setLayout(new GridBagLayout());
		
		panel.add(yesButton, new GridBagConstraints(0, 0, 1, 1, 0, 0,
	                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
	                0, 0));
		
		panel.add(noButton, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
                0, 0));
		
		
		return panel;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace dataObject) {
		
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(31115);
	}

	@Override
	public void showDataInDialog(WorkSpace dataObject) {
		
	}
	
	
	
	//closes the dialog when Escape is released
	class MyKeyListener implements KeyListener {
		@Override
		public void keyPressed(KeyEvent e) {
			
		}

		@Override
		public void keyReleased(KeyEvent e) {
			KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
			if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			    this.keyEscKeyReleased();
			} 
		}

		@Override
		public void keyTyped(KeyEvent e) {
			
		}
		
		/**
		 * Called when <code>esc</code> key is clicked.
		 */
		private void keyEscKeyReleased(){
			AskUserToRenderGenomeView.this.close();
		}
		
	}
	
	
	/**
	 * Stores 0 under SELECT_EXPERIMENT. If the ask setting exists, it writes its inverse into row
	 * 0 of VIEW_PLOT_MAP, then closes the dialog.
	 */
	private void yesButtonClicked(){
		ws.set(CGHWorkspaceKeys.SELECT_EXPERIMENT, 0);
		
		Object askSetting = ws.get(CGHWorkspaceKeys.ASK_USER_TO_RENDER_GENOME_VIEW);
		
		
		if (askSetting != null) {
			boolean flag = ((Boolean)askSetting).booleanValue();
			
			//get the flip matrix.
			boolean[][] flipMatrix = (boolean[][])ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);
			
			boolean[] internalArray = flipMatrix[0];
			
			
			// With the box checked (flag true), entries 2 and 8 become false. With it unchecked,
			// they become true.
			internalArray[2] = !flag;
			internalArray[8] = !flag;
			
			flipMatrix[0] = internalArray;
			
			ws.set(CGHWorkspaceKeys.VIEW_PLOT_MAP, flipMatrix);
		}
		
		//close the dialog.
		close();
	}

}
