/*
 * Shows a single icon button that asks the framework to switch work mode, and runs every command
 * request on a new thread. The click handler reads the experiments and the WORK_MODE value from
 * the shared WorkSpace singleton to pick a command sequence. Both callCommand overloads store that
 * sequence in mCmd and start a thread that passes mCmd to the inherited callCommand. setEnable and
 * isEnabled toggle and report the button once createUI has built it.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.ui.components.Navigator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SwitchModePane extends CGHComponent {
	
	/**
	 * Holds the commands handed from the calling thread to the worker thread started in
	 * callCommand.
	 */
	private String[] mCmd;
	JButton switchButton;
	
	public void createUI(JPanel panel) {
		JPanel switchToolbar = new CustomisedPanel(new GridBagLayout());
		((CustomisedPanel)switchToolbar).setDrawbg(true);
		
		switchButton = new JButton("Mode");
		switchButton.setHorizontalTextPosition(SwingConstants.CENTER);
		switchButton.setVerticalTextPosition(SwingConstants.TOP);
		switchButton.setFont(new Font("Dialog", Font.PLAIN, 10));
		switchButton.setFocusPainted(false);
		switchButton.setBorderPainted(false);

		switchButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent evt) {
				WorkSpace workSpace = WorkSpace.getInstance();
				Experiments expts = workSpace.getExperiments();
				// The cast unboxes the value, so WORK_MODE must hold an Integer; a missing value
				// throws NullPointerException and the click sends nothing.
				int viewMode = (Integer)workSpace.get(CGHWorkspaceKeys.WORK_MODE);
				// Only when experiments exist and the mode is 2 can the current result be saved
				// before switching; every other case switches and then sends
				// SELECT_RESTORE_EXPERIMENT.
				if(expts != null && viewMode == 2) {
					if(expts.getSelectedExperiment() != null) {
						callCommand("SAVE_CURRENT_EXPERIMENT_RESULT", "SWITCH_MODE");
					} else {
						callCommand("SWITCH_MODE"); 
					}
				} else {
					callCommand("SWITCH_MODE", "SELECT_RESTORE_EXPERIMENT");
				}
            }
       });
		

		
		// The icon is looked up on the classpath next to the Navigator class.
		URL DEFAULT_ICON_URL = Navigator.class
		.getResource("switch.png");
		ImageIcon icon = new ImageIcon(DEFAULT_ICON_URL);
		// The extra 12 pixels of width and 30 of height leave room for the "Mode" text drawn above
		// the icon, and the same size also fixes the host panel.
		Dimension dim = new Dimension(icon.getIconWidth()+12, icon.getIconHeight()+30);
		switchButton.setMinimumSize(dim);
		switchButton.setPreferredSize(dim);
		switchButton.setIcon(icon);
		switchButton.setToolTipText(CGHMessages.getMessage(30176));
		
		switchToolbar.add(switchButton);
		panel.setMinimumSize(dim);
		panel.setMaximumSize(dim);
		panel.setPreferredSize(dim);

		panel.setLayout(new BorderLayout());
		
		panel.add(switchToolbar);
		
		switchButton.setBorder(null);
		switchToolbar.setBorder(null);
	}

	public void display() throws Exception {

	}
	
	public void callCommand(String cmd, String cmd1) {
		mCmd = new String[]{cmd, cmd1};

		// The command runs off the calling thread, so the click handler returns before the command
		// finishes.
		new Thread() {
			public void run() {
				parentsCallCommad();
			}
		}.start();
	}
	
	public void callCommand(String... cmd) {
		mCmd = cmd;

		new Thread() {
			public void run() {
				parentsCallCommad();
			}
		}.start();
	}
	
	private void parentsCallCommad() {
		super.callCommand(mCmd);
	}
	
	/**
	 * The null check lets this be called before createUI; isEnabled has no such check and needs
	 * createUI to have run.
	 */
	public void setEnable(boolean enable) {
		if (switchButton != null) {
			switchButton.setEnabled(enable);
		}
	}
	
	public boolean isEnabled() {
		return switchButton.isEnabled();
	}

}
