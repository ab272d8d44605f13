/*
 * Builds a small titled toolbar with a module drop-down and a Go button, and uses them to ask the
 * framework to switch context. createUI sizes and borders the panel. initNLayout creates the two
 * widgets, and setupListeners then attaches one listener shared by both, so it must run after
 * initNLayout. Go stays disabled while the first module entry is chosen, and pressing it saves the
 * selected experiment's result first when one exists.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class SwitchApplicationPane extends CGHComponent {
	public static final String toolbarName = "Select Module";
	private JComboBox comboApp;
	private JButton btnGo;
	/**
	 * Three localized module labels; the first one doubles as the entry that keeps Go disabled.
	 */
	private String []applications={CGHMessages.getMessage(30648),CGHMessages.getMessage(30171),CGHMessages.getMessage(30172)};

	public void createUI(JPanel panel) {
		
		JPanel appPanel =  new JPanel(new GridBagLayout());
		
		// Minimum, maximum and preferred sizes are all 220 by 80, so layouts can neither stretch
		// nor shrink the box.
		Dimension dim=new Dimension(220, 80);
		appPanel.setMaximumSize(dim);
		appPanel.setMinimumSize(dim);
		appPanel.setPreferredSize(dim);
		appPanel.setFont(new Font("SansSerif", Font.BOLD,14));
		appPanel.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
			    new Color( 148, 145, 140) ), toolbarName),BorderFactory.createEmptyBorder( -7, 0, 0, 0 )));
		appPanel.setToolTipText(toolbarName);
		initNLayout(appPanel);
		setupListeners();
		
		panel.setLayout(new GridLayout(1,1));
		panel.add(appPanel);
	
	}

	private void initNLayout(JPanel panel) {
		comboApp=new JComboBox(applications);
		// The first label is selected before any listener exists, so no event fires and Go keeps
		// the disabled state set just below.
		comboApp.setSelectedItem(CGHMessages.getMessage(30648));
		
		btnGo=new JButton("Go");
		btnGo.setEnabled(false);
		
		// The combo spans grid columns 0 and 1 and fills horizontally, while the button sits in
		// column 2 at its natural size.
		panel.add(comboApp,new GridBagConstraints(0, 0, 2, 1, 1, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0, 0));
		panel.add(btnGo, new GridBagConstraints(2, 0, 1, 1, 1, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7,5,5,5), 0, 0));
	}
	
	private void setupListeners() {
		ActionListener actionLstn = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String selectedCombo=(String)comboApp.getSelectedItem();
				// Combo events only toggle Go: the first label disables it and any other label
				// enables it.
				if(e.getSource().equals(comboApp)){
					if(selectedCombo.equals(CGHMessages.getMessage(30648))){
						btnGo.setEnabled(false);
					}else{
						btnGo.setEnabled(true);
					}
				}else if(e.getSource().equals(btnGo)){
					WorkSpace workSpace = WorkSpace.getInstance();
					Experiments expts = workSpace.getExperiments();
					// With no experiments object, pressing Go sends no command.
					if(expts != null) {
						if(expts.getSelectedExperiment() != null) {
							callCommand("SAVE_CURRENT_EXPERIMENT_RESULT","SWITCH_CONTEXT");	
						} else {
							callCommand("SWITCH_CONTEXT");	
						}
					}
				}
				
			}
		};
		btnGo.addActionListener(actionLstn);
		comboApp.addActionListener(actionLstn);

	}

	public void display() throws Exception {

	}

}
