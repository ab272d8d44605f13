/*
 * Hosts a JColorChooser in a panel and keeps the most recent colour picked, recolouring a banner
 * label on each change. createAndShowGUI places a fresh panel in a modal dialog on the application
 * frame and returns that colour after the dialog closes.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Panel wrapping a color chooser that remembers the last selected color. */
public class ColorChooser extends JPanel implements ChangeListener {

	protected JColorChooser tcc;

	protected JLabel banner;

	private Color color;

	public ColorChooser(String selectTitle) {
		super(new BorderLayout());
		banner = new JLabel("Welcome to the Tutorial Zone!", JLabel.CENTER);
		banner.setForeground(Color.yellow);
		banner.setBackground(Color.blue);
		banner.setOpaque(true);
		banner.setFont(new Font("SansSerif", Font.BOLD, 24));
		banner.setPreferredSize(new Dimension(100, 65));

		JPanel bannerPanel = new JPanel(new BorderLayout());
		bannerPanel.add(banner, BorderLayout.CENTER);
		bannerPanel.setBorder(BorderFactory.createTitledBorder("Banner"));

		tcc = new JColorChooser();
		// Listening on the selection model means every change of colour updates the stored value,
		// not only a final choice.
		tcc.getSelectionModel().addChangeListener(this);
		tcc.setBorder(BorderFactory.createTitledBorder(selectTitle));

		add(tcc, BorderLayout.PAGE_END);
	}

	public void stateChanged(ChangeEvent e) {
		color = tcc.getColor();
		banner.setForeground(color);
	}

	/**
	 * Shows a modal color chooser and returns the color last selected, or null
	 * if none was chosen.
	 */
	public static Color createAndShowGUI(String selectTitle) {
		// This static setting applies to every JFrame created after the call, across the
		// application.
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog f = new JDialog(
				CGHUIManager.frame,
				"ColorChooser", true);

		JComponent newContentPane = new ColorChooser(selectTitle);
		newContentPane.setOpaque(true);

		f.setContentPane(newContentPane);
		f.pack();
		// The dialog is modal, so setVisible blocks until it is closed, and the colour is read
		// only afterwards.
		f.setVisible(true);
		return ((ColorChooser) newContentPane).getColor();
	}

	public Color getColor() {
		return color;
	}

	/**
	 * Only stores the value; the chooser's own selection and the banner stay unchanged.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

}
