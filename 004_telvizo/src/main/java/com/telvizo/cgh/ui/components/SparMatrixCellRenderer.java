/*
 * Renders cells of a Swing table holding log-ratio, bound-probe and plain float values: numbers
 * are formatted with one shared NumberFormat, and cells are coloured by the sign of their
 * aberration or by their bound flag. The static block reads the display switches and the digit
 * count from properties once, when the class loads. DefaultTableCellRenderer hands back the same
 * label for every cell, and the colours set on it carry over to the next cell. So each call first
 * resets a label still showing one of the special colours, and only then applies the colouring for
 * the current value.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class SparMatrixCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Set only by the static block below; while false, log-ratio cells fall through to the
	 * branches for the other value types.
	 */
	private static boolean COLOR_AMP_DEL_PROBES = false;

	private static boolean SHOW_TOOLTIP_IN_TABLE = false;

	public static Color BLANK_CELL_COLOR = null;

	public static Color AMPLIFIED_CELL_COLOR = null;

	public static Color DELETED_CELL_COLOR = null;

	public static Color BOUND_CELL_COLOR = Color.ORANGE;

	// highlight the cell only if it is bound
	public static boolean COLOR_SHOW_BOUND_PROBES = true;

	// The color is applied on the table background.
	// If it is false, then the color is applied to the cell foreground
	public static boolean COLOR_TABLE_BACKGROUND = true;

	public static NumberFormat nf = NumberFormat.getInstance();

	static {
		COLOR_AMP_DEL_PROBES = CGHUtil.getProperty("COLOR_AMP_DEL_PROBES",
				false);
		SHOW_TOOLTIP_IN_TABLE = CGHUtil.getProperty("SHOW_TOOLTIP_IN_TABLE",
				false);
		// The same property sets both the maximum and the minimum digit count, so with the default
		// of 3 a value of 1.5 shows as 1.500 in an English locale.
		nf.setMaximumFractionDigits(CGHUtil.getProperty(
				"MIN_FRACTION_DIGITS_IN_TABLE", 3));
		nf.setMinimumFractionDigits(CGHUtil.getProperty(
				"MIN_FRACTION_DIGITS_IN_TABLE", 3));
	}

	public SparMatrixCellRenderer() {
		super();
	}

	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		JLabel comp = (JLabel) super.getTableCellRendererComponent(table,
				value, isSelected, hasFocus, row, column);
		String strValue = "";

		if (value != null && value.toString().trim().length() != 0) {

			// Clears colours left on the shared label by an earlier cell, so they don't bleed into
			// cells that get no colour of their own.
			if (comp.getBackground().equals(BLANK_CELL_COLOR)
					|| comp.getBackground().equals(AMPLIFIED_CELL_COLOR)
					|| comp.getBackground().equals(DELETED_CELL_COLOR)
					|| comp.getBackground().equals(BOUND_CELL_COLOR)
					|| comp.getForeground().equals(AMPLIFIED_CELL_COLOR)
					|| comp.getForeground().equals(DELETED_CELL_COLOR)) {
				comp.setBackground(Color.white);
				comp.setForeground(Color.black);
			}

			if (COLOR_AMP_DEL_PROBES
					&& value instanceof CGHTableDataCache.LogRatioCellValue) {
				CGHTableDataCache.LogRatioCellValue templet = (CGHTableDataCache.LogRatioCellValue) value;

				// A positive aberration counts as amplified and a negative one as deleted; zero
				// leaves the plain white and black from the reset above.
				if (COLOR_TABLE_BACKGROUND && templet.abr > 0) {
					comp.setBackground(AMPLIFIED_CELL_COLOR);
				} else if (COLOR_TABLE_BACKGROUND && templet.abr < 0) {
					comp.setBackground(DELETED_CELL_COLOR);
				} else if (!COLOR_TABLE_BACKGROUND && templet.abr > 0) {
					comp.setForeground(AMPLIFIED_CELL_COLOR);
				} else if (!COLOR_TABLE_BACKGROUND && templet.abr < 0) {
					comp.setForeground(DELETED_CELL_COLOR);
				}

				if (SHOW_TOOLTIP_IN_TABLE)
					comp.setToolTipText("Aberration: " + templet.abr);

				// Shows the log value in place of the cell object's own text.
				strValue = nf.format(templet.log);
				comp.setText(strValue);
			} else if (COLOR_SHOW_BOUND_PROBES
					&& value instanceof OptimizedTableDataCache.BoundProbeCellValue) {
				OptimizedTableDataCache.BoundProbeCellValue templet = (OptimizedTableDataCache.BoundProbeCellValue) value;
				if (templet.isBound) {
					comp.setBackground(BOUND_CELL_COLOR);
					comp.setForeground(Color.black);
				} else {
					comp.setBackground(Color.white);
					comp.setForeground(Color.black);
				}
				strValue = nf.format(templet.log);
				comp.setText(strValue);
			} else if (value instanceof Float) {
				strValue = nf.format(((Float) value).floatValue());
				comp.setText(strValue);
			}
		} else {
			// Null or blank values get the blank colour, and their text is left as the superclass
			// set it.
			comp.setBackground(BLANK_CELL_COLOR);
			comp.setForeground(Color.black);
		}
		return comp;
	}
}
