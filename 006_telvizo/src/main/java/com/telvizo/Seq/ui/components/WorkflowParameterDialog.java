/*
 * Shows one algorithm's name, its description and its parameter panel inside a single combined
 * panel. createUI creates that panel and fills it with a NoParametersDialog placeholder.
 * setParamPanel later swaps in another dialog's panels and then calls display to revalidate. Both
 * setParamPanel and display use combinedPanel, so they must run after createUI.
 */
package com.telvizo.Seq.ui.components;

import com.telvizo.Seq.ui.components.dialogs.IParameterDialog;
import com.telvizo.Seq.ui.components.dialogs.NoParametersDialog;
import com.telvizo.cgh.application.framework.CGHViewComponent;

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

	private final static Color colorBckName = new Color(224, 248, 250);
	private final static Color colorBckDesc = new Color(233, 237, 247);
	/**
	 * Description constraints: row 0, two columns wide, vertical weight 0.1. The parameter
	 * constraints below use row 2, four columns and weight 1, so the parameter scroll area takes
	 * most of the extra height. GridBagLayout copies constraints when a component is added, which
	 * is why static instances can be shared.
	 */
	private final static GridBagConstraints gbcDesc = new GridBagConstraints(
		0, 0, 2, 1, 1d, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 0, 0), 0, 0);
	private final static GridBagConstraints gbcParam = new GridBagConstraints(
		0, 2, 4, 1, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 0, 0), 0, 0);

	private JPanel contentPane;
	private JPanel combinedPanel;

	public WorkflowParameterDialog() {
		super();
	}

	public void createView(JPanel panel) {
		contentPane = panel;
	}

	public void print(Graphics2D g2d, Rectangle2D imageRectangle) {
	}

	public void display() throws Exception {
		combinedPanel.validate();
		combinedPanel.repaint();
	}

	public void setParamPanel(IParameterDialog paramDialog) {
		JPanel newParamPanel = paramDialog.getPanelParameter();
		JPanel newDescPanel = paramDialog.getPanelDescription();

		// Clearing first means each call replaces the earlier dialog's content rather than adding
		// to it.
		combinedPanel.removeAll();


		// description:
		JPanel panelNameTitle = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		panelNameTitle.setBackground(colorBckName);
		panelNameTitle.setBorder(BorderFactory.createEtchedBorder());
		JLabel label = new JLabel("<HTML><B> " + paramDialog.getAlgorithmName());
		label.setHorizontalAlignment(SwingConstants.LEFT);
		panelNameTitle.add(label);

		// A missing description or parameter panel is replaced by an empty one, so the layout
		// always holds both regions.
		if (newDescPanel == null) newDescPanel = new JPanel();
		newDescPanel.setBorder(BorderFactory.createTitledBorder("Description"));
		newDescPanel.setBackground(colorBckDesc);

		JPanel panelNameAndDesc = new JPanel(new BorderLayout(2, 1));
		panelNameAndDesc.add(panelNameTitle, BorderLayout.NORTH);
		panelNameAndDesc.add(newDescPanel, BorderLayout.CENTER);


		if (newParamPanel == null) newParamPanel = new JPanel();
		JScrollPane scrParams = new JScrollPane(newParamPanel);

		// The layout is reapplied on every call before the two regions are added.
		combinedPanel.setLayout(new GridBagLayout());
		combinedPanel.add(panelNameAndDesc, gbcDesc);
		combinedPanel.add(scrParams, gbcParam);
		// A failure in display here is only printed, so callers never see it.
		try {
                    display();
		} catch (Exception e) {
           e.printStackTrace();
		}
	}

    public void initData() {
        try {
            // This resets the view to the placeholder dialog. Any failure is shown in a message
            // dialog over contentPane.
            setParamPanel(new NoParametersDialog());
            display();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(contentPane, e);
        }
    }

    public void createUI(JPanel contentPane) {
		super.createUI(contentPane);
		combinedPanel = new JPanel();
		// contentPane must be non-null once super.createUI returns; within this class only
		// createView assigns it.
		this.contentPane.setLayout(new BorderLayout());
		setParamPanel(new NoParametersDialog());
		this.contentPane.add(combinedPanel, BorderLayout.CENTER);
	}
}
