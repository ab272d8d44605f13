/*
 * Shows an algorithm's name, description and parameter panel inside a view. createView must run
 * first: it stores the center panel, creates the combined panel, fills it from an empty parameter
 * panel and adds it. setParamPanel then rebuilds the combined panel from any IParameterDialog,
 * with a name strip and description above a scrolling parameter area. It calls display to lay out
 * and repaint the result, and initData resets the view to the empty panel.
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the name, description and parameter panel of an algorithm.
 */
public class WorkflowParameterDialog extends CGHViewComponent implements CGHParameterDialog
{

	private static final Color colorBckName = new Color(224, 248, 250);

	private static final Color colorBckDesc = new Color(233, 237, 247);

	/**
	 * The description block spans two columns in row 0 with a small vertical weight (0.1), so most
	 * extra height goes to the parameter row.
	 */
	private static final GridBagConstraints gbcDesc = new GridBagConstraints(0, 0, 2, 1, 1.0, 0.1, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(2, 2, 0, 0), 0, 0);

	/**
	 * The parameter block sits in row 2, four columns wide, with vertical weight 1.0 so it takes
	 * most of the spare space.
	 */
	private static final GridBagConstraints gbcParam = new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(2, 2, 0, 0), 0, 0);

	private javax.swing.JPanel contentPane;

	// Content Panel
	private JPanel combinedPanel;

	@Override
	public void print(Graphics2D g2, Rectangle2D pageFormat)
	{

	}

	/**
	 * validate lays out the freshly added children, so the rebuilt content shows now rather than
	 * at a later layout pass.
	 */
	public void display() throws Exception
	{
		combinedPanel.validate();
		combinedPanel.repaint();
	}

	public void setParamPanel(IParameterDialog dlg)
	{
		JPanel paramPanel = dlg.getPanelParameter();
		JPanel descPanel = dlg.getPanelDescription();
		// Clearing first keeps repeated calls from stacking old panels in the grid.
		combinedPanel.removeAll();
		// name label

		JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT,2,2));
		namePanel.setBackground(colorBckName);
		namePanel.setBorder(BorderFactory.createEtchedBorder());
		JLabel dlgName = new JLabel("<HTML><B> " + dlg.getAlgorithmName());
		dlgName.setHorizontalAlignment(JLabel.LEFT);
		namePanel.add(dlgName);

		// descPanel
		if (descPanel == null)
		{
			// A dialog without a description still gets an empty titled description box.
			descPanel = new JPanel();
		}
		descPanel.setBorder(BorderFactory.createTitledBorder("Description"));
		descPanel.setBackground(colorBckDesc);

		JPanel noScrollPanel = new JPanel(new BorderLayout(2, 1));
		noScrollPanel.add(namePanel, BorderLayout.NORTH);
		noScrollPanel.add(descPanel, BorderLayout.CENTER);

		// Parameter panel
		if (paramPanel == null)
		{
			paramPanel = new JPanel();
		}
		// Only the parameter panel scrolls; the name and description stay fixed above it.
		JScrollPane paramScrollPane = new JScrollPane(paramPanel);

		combinedPanel.setLayout(new GridBagLayout());
		combinedPanel.add(noScrollPanel, gbcDesc);
		combinedPanel.add(paramScrollPane,gbcParam);
		
		
		try
		{
			display();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows an empty parameter panel.
	 */
	public void initData()
	{

		try
		{
			EmptyParamPanel dialog = new EmptyParamPanel();
			setParamPanel(dialog);
			display();

		}
		catch (Exception ex)
		{
			CGHJOptionPane.showMessageDialog(contentPane, ex);
		}
	}

	@Override
	public void createView(JPanel centerPanel)
	{
		this.contentPane = centerPanel;
		combinedPanel = new JPanel();
		contentPane.setLayout(new BorderLayout());
		EmptyParamPanel dialog = new EmptyParamPanel();
		setParamPanel(dialog);
		contentPane.add(combinedPanel, BorderLayout.CENTER);

	}

}
