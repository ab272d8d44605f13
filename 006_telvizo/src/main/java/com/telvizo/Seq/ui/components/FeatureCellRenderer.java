package com.telvizo.Seq.ui.components;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * FeatureCellRenderer extends DefaultTableCellRenderer and colors the cells
 * 	whose value starts with "*".
 */
class FeatureCellRenderer extends DefaultTableCellRenderer {

	/**
	 * <code>FEATURE_NO_COLOR</code> refers to the option color for control probes
	 * and may be over-ridden using properties
	 */
	public static Color FEATURE_NO_COLOR = null;

	/**
	 * <code>COLOR_TABLE_BACKGROUND</code> is a colorization flag for over-riding the
	 * default setting for changing the table background color for control
	 * probes with some color
	 */
	public static boolean COLOR_TABLE_BACKGROUND = true;

	/**
	 * <code>getTableCellRendererComponent</code> method takes the label from the extended
	 * class and colors its background or foreground when the value starts with "*",
	 * otherwise resets a previously applied color.
	 *
	 * @param table                      The JTable for which the component is required
	 * @param value                  The object containing the value to be rendered
	 * @param isSelected      The selection indicator
	 * @param hasFocus             The focus indicator
	 * @param row                      The row coordinate of the table
	 * @param column                The column coordinate of the table
	 *
	 * @return                                      The Component holding the to be rendered Object
	 */
	public Component getTableCellRendererComponent( JTable table, Object value,
										boolean isSelected, boolean hasFocus, int row, int column)
	{
		JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// With no color configured, the renderer leaves every cell exactly as the superclass
		// produced it.
		if (FEATURE_NO_COLOR!=null) {
			// Values starting with "*" get the feature color, on the background or the text
			// depending on COLOR_TABLE_BACKGROUND.
			if (value != null && value.toString().startsWith("*")) {
				if (COLOR_TABLE_BACKGROUND) label.setBackground(FEATURE_NO_COLOR);
				else label.setForeground(FEATURE_NO_COLOR);
			} else {
				// The renderer label is reused across cells, so a color left by an earlier "*"
				// cell is reset here; only the channel in use is checked.
				if (!COLOR_TABLE_BACKGROUND && label.getForeground().equals(FEATURE_NO_COLOR)) label.setForeground(Color.black);
				if (COLOR_TABLE_BACKGROUND && label.getBackground().equals(FEATURE_NO_COLOR)) label.setBackground(Color.white);
			}

		}
		return label;
	}
}
