/*
 * Shows a parameter dialog as a bold algorithm-name header over a description panel, above a
 * scrollable parameter panel. setParamPanel rebuilds these parts and display revalidates them.
 * createView must have stored contentPane before createUI uses it. createUI creates combinedPanel
 * before the first setParamPanel call, because setParamPanel and display both use it.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.chip.ui.components.dialogs.EmptyParamPanel;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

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

public class WorkflowParameterDialog extends CGHViewComponent implements CGHParameterDialog{
	private static final Color colorBckName = new Color(224, 248, 250);
	private static final Color colorBckDesc = new Color(233, 237, 247);

	/**
	 * The description row spans 2 grid columns with weighty 0.1, and the parameter row spans 4
	 * with weighty 1. The parameter area therefore takes about ten times more of any extra height.
	 * Sharing these static constraints works because GridBagLayout copies them on add.
	 */
	private static final GridBagConstraints gbcDesc = new GridBagConstraints(0, 0, 2, 1, 1, .1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 0, 0), 0, 0);
	private static final GridBagConstraints gbcParam = new GridBagConstraints(0, 2, 4, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 0, 0), 0, 0);

	private JPanel contentPane;
	private JPanel combinedPanel;
	
	@Override
	public void createView(JPanel container) {
		this.contentPane = container;
	}

	@Override
	public void print(Graphics2D g2d, Rectangle2D pageFormat) {
	}

	@Override
	public void display() throws Exception {
    	combinedPanel.validate();
    	combinedPanel.repaint();
	}

	@Override
	public void setParamPanel(IParameterDialog paramDialog){
		
		JPanel prmPanel = paramDialog.getPanelParameter();
		JPanel descPanel = paramDialog.getPanelDescription();
		// Clearing first stops repeated calls from stacking the panels of earlier dialogs.
		combinedPanel.removeAll();
		
		// create name label panel
		JPanel nameLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		nameLabelPanel.setBackground(colorBckName);
		nameLabelPanel.setBorder(BorderFactory.createEtchedBorder());

		JLabel nameLabel = new JLabel("<HTML><B> " + paramDialog.getAlgorithmName());
        nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        nameLabelPanel.add(nameLabel);
		
		// create description panel
		if (descPanel ==  null)
		{
			descPanel = new JPanel();
		}	
		descPanel.setBorder(BorderFactory.createTitledBorder("Description"));
        descPanel.setBackground(colorBckDesc);

        // create name and description panel
        JPanel namePanel  = new JPanel(new BorderLayout(2, 1));
		namePanel.add(nameLabelPanel, BorderLayout.NORTH);
		namePanel.add(descPanel, BorderLayout.CENTER);
		
		// create parameters panel
		if (prmPanel == null)
			prmPanel = new JPanel();

		// scroll the parameter panel if too big
		JScrollPane scrollPane = new JScrollPane(prmPanel);

		combinedPanel.setLayout(new GridBagLayout());
		combinedPanel.add(namePanel, gbcDesc);
		combinedPanel.add(scrollPane, gbcParam);

		try
		{
			// A failure in display is only printed and is not passed to the caller.
			this.display();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		try
		{
			// Resets the view to the empty parameter panel. Any error is shown in a message dialog
			// over contentPane.
			this.setParamPanel(new EmptyParamPanel());
			this.display();
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(contentPane, e);
		}
	}

	@Override
	public void createUI(JPanel container)
	{
		super.createUI(container);
		
		combinedPanel = new JPanel();
		contentPane.setLayout(new BorderLayout());

		setParamPanel(new EmptyParamPanel());
		
		contentPane.add(combinedPanel, BorderLayout.CENTER);
	}	
}
