/*
 * Shows the description and parameter panels of one IParameterDialog inside the host panel, and
 * swaps them each time setParamPanel is called. createView stores the host panel. createUI then
 * builds combinedPanel, fills it from a NoParametersDialog and places it in the centre; it reads
 * contentPane, so contentPane must already be set by then. setParamPanel, display and initData all
 * use combinedPanel, so createUI must have run before any of them.
 */
package com.telvizo.partition.ui.components;

import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.partition.ui.components.dialogs.IParameterDialog;
import com.telvizo.partition.ui.components.dialogs.NoParametersDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class WorkflowParameterDialog extends CGHViewComponent {

	private static final Color colorBckName = new Color(0xE0F8FA);
	private static final Color colorBckDesc = new Color(0XE9EDF7);
	/**
	 * GridBagLayout copies constraints when a component is added, so these shared instances stay
	 * unchanged. With row weights of 0.10 and 1.0, extra height splits about 1 to 10, which gives
	 * the parameter area most of it.
	 */
	private static final GridBagConstraints gbcDesc = new GridBagConstraints(0, 0, 2, 1, 1.0, 0.10D,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 0, 0), 0, 0);
	private static final GridBagConstraints gbcParam = new GridBagConstraints(0, 2, 4, 1,	1.0, 1.0,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 0, 0), 0, 0);

	private JPanel contentPane;
	private JPanel combinedPanel;

	public WorkflowParameterDialog() {
	}

	public void createView(JPanel contentPane) {
		this.contentPane = contentPane;
	}

	public void print(Graphics2D graphics1, Rectangle2D rectangle2D) {
	}

	public void display() throws Exception {
		combinedPanel.validate();
		combinedPanel.repaint();
	}

	public void setParamPanel(IParameterDialog dlg) {
		JPanel pnlParam = dlg.getPanelParameter();
		JPanel pnlDesc = dlg.getPanelDescription();
		// Clears the previous dialog's panels, so repeated calls never stack them.
		combinedPanel.removeAll();
		JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		namePanel.setBackground(colorBckName);
		namePanel.setBorder(BorderFactory.createEtchedBorder());
		JLabel nameLabel = new JLabel("<HTML><B> "+dlg.getAlgorithmName());
		nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
		namePanel.add(nameLabel);
		// A dialog may return null panels; empty panels are put in their place so the borders and
		// layout still build.
		if (pnlDesc == null) pnlDesc = new JPanel();
		pnlDesc.setBorder(BorderFactory.createTitledBorder("Description"));
		pnlDesc.setBackground(colorBckDesc);
		JPanel panelDescription = new JPanel(new BorderLayout(2, 1));
		panelDescription.add(namePanel, BorderLayout.NORTH);
		panelDescription.add(pnlDesc, BorderLayout.CENTER);
		if (pnlParam == null) pnlParam = new JPanel();
		JScrollPane paramPanel = new JScrollPane(pnlParam);
		combinedPanel.setLayout(new GridBagLayout());
		combinedPanel.add(panelDescription, gbcDesc);
		combinedPanel.add(paramPanel, gbcParam);
		// Failures from display are only printed, so the caller never sees them.
		try {
			display();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void initData() {
		try {
			// setParamPanel already calls display. Any exception that escapes is shown to the user
			// over contentPane.
			setParamPanel(new NoParametersDialog());
			display();
		} catch (Exception e1) {
			JOptionPane.showMessageDialog(contentPane, e1);
		}
	}

	@Override
	public void createUI(JPanel panel) {
		super.createUI(panel);
		combinedPanel = new JPanel();
		contentPane.setLayout(new BorderLayout());
		setParamPanel(new NoParametersDialog());
		contentPane.add(combinedPanel, BorderLayout.CENTER);
	}
}
