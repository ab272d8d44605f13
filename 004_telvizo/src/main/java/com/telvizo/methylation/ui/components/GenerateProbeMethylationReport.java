/*
 * Builds a fixed-size "Probe Methylation" panel holding one "Generate Report" button that issues
 * SHOW_METH_REPORT_DLG when pressed. Each call to display re-validates, enables and shows that
 * button.
 */
package com.telvizo.methylation.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.ui.components.CustomisedPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class GenerateProbeMethylationReport extends CGHComponent {

	/**
	 * Null until createUI runs, so display must not be called before createUI.
	 */
	JButton buttonReport = null;
	
	@Override
	public void createUI(JPanel panel) {
		
		// Kept local and used both as the border title and as the tooltip.
		String toolbarName = "Probe Methylation";
			
		JPanel componentPanel = new CustomisedPanel(new GridBagLayout());
		((CustomisedPanel) componentPanel).setDrawbg(true);
		
		Dimension size = new Dimension(180, 80);
		componentPanel.setMaximumSize(size);
		componentPanel.setMinimumSize(size);
		componentPanel.setPreferredSize(size);
		componentPanel.setBorder(BorderFactory
				.createCompoundBorder(new TitledBorder(BorderFactory
						.createEtchedBorder(Color.white, new Color(148, 145,
								140)), toolbarName), BorderFactory
						.createEmptyBorder(-7, 0, 0, 0)));
		componentPanel.setToolTipText(toolbarName);
		
		// The listener reads buttonReport only when an event fires, and by then the field below
		// has been assigned.
		ActionListener mListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(buttonReport)) {
					callCommand("SHOW_METH_REPORT_DLG");				
				}
			}
		};
		
		buttonReport = new JButton("Generate Report");
		buttonReport.addActionListener(mListener);
		
		componentPanel.add(buttonReport);		
		// A 1x1 grid makes the component panel fill the host panel.
		panel.setLayout(new GridLayout(1, 1));
		panel.add(componentPanel);
	}

	@Override
	public void display() throws Exception {		
		buttonReport.validate();
		buttonReport.setEnabled(true);
		buttonReport.setVisible(true);
	}
}
