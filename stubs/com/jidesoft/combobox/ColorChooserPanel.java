/*
 * Stand-in for JIDE Grids (com.jidesoft.combobox): colour choosing; the
 * dialog is Swing's colour chooser.
 */
package com.jidesoft.combobox;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

public class ColorChooserPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Shows a modal colour chooser; returns the colour chosen, or null when cancelled. */
	public static Color showColorChooserDialog(Component parent, String title, Color initialColor) {
		return JColorChooser.showDialog(parent, title, initialColor);
	}
}
