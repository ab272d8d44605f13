package com.telvizo.Seq.ui.components;

import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * SparMatrixCellRenderer is cell renderer for SparMatrix.
 */
class SparMatrixCellRenderer extends DefaultTableCellRenderer {

	/**
	 * <code>COLOR_AMP_DEL_PROBES</code> represents the colorization flag for
	 * amplified and deleted probes, which may be over-ridden using
	 * properties
	 *
	 * @see com.telvizo.cgh.util.CGHUtil
	 */
	private static boolean COLOR_AMP_DEL_PROBES = false;

	/**
	 * <code>SHOW_TOOLTIP_IN_TABLE</code> represents the tool tip
	 * visibility which may be over-ridden using properties
	 *
	 * @see com.telvizo.cgh.util.CGHUtil
	 */
	private static boolean SHOW_TOOLTIP_IN_TABLE = false;

        /**
         * <code>BLANK_CELL_COLOR</code> represents the color of cells that are
         * blank which may be over-ridden using properties
         */
        public static Color BLANK_CELL_COLOR = null;

        /**
         * <code>AMPLIFIED_CELL_COLOR</code> represents the color of cells that
         * represent the amplified probes which may be over-ridden using
         * properties
         */
        public static Color AMPLIFIED_CELL_COLOR = null;

        /**
         * <code>DELETED_CELL_COLOR</code> represents the color of cells that
         * represent the deleted probes which may be over-ridden using
         * properties
         */
        public static Color DELETED_CELL_COLOR = null;

        /**
         * <code>COLOR_TABLE_BACKGROUND</code> is a colorization flag for over-riding the
         * default setting for changing the table background color for control
         * probes with some color
         */
        public static boolean COLOR_TABLE_BACKGROUND = true;

        /**
         * The <code>nf</code> formats Float cell values
         */
  public static NumberFormat nf = NumberFormat.getInstance();

	static {
		// Flags and number format are read from properties once, when the class loads.
		COLOR_AMP_DEL_PROBES = CGHUtil.getProperty("COLOR_AMP_DEL_PROBES", false);
		SHOW_TOOLTIP_IN_TABLE = CGHUtil.getProperty("SHOW_TOOLTIP_IN_TABLE", false);
		// Both maximum and minimum come from MIN_FRACTION_DIGITS_IN_TABLE, so Floats always show
		// exactly that many digits, 3 by default: 1.5 becomes "1.500".
		nf.setMaximumFractionDigits(CGHUtil.getProperty("MIN_FRACTION_DIGITS_IN_TABLE", 3));
                nf.setMinimumFractionDigits(CGHUtil.getProperty("MIN_FRACTION_DIGITS_IN_TABLE", 3));
	}

	/**
	 * <code>getTableCellRendererComponent</code> which overrides to reset the
	 * colors of non-blank cells, formats Float values and colors blank cells
	 * with <code>BLANK_CELL_COLOR</code>.
	 *
	 * @param table			The JTable for which the component is required
	 * @param value			The object holding the information for conversion
	 * @param isSelected	The selection indicator
	 * @param hasFocus		The focus indicator
	 * @param row			The row coordinate of the table
	 * @param column		The column coordinate of the table
	 *
	 * @return				The Component which represents the cell view
	 */
	public Component getTableCellRendererComponent( JTable table, Object value,
							boolean isSelected, boolean hasFocus, int row, int column)
	{
		JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		String tooltip ="";
		// Blank means null or only whitespace; such cells get BLANK_CELL_COLOR.
		if (value!=null && value.toString().trim().length()!=0) {
	        // The label is reused, so any blank, amplified or deleted color left by another cell
	        // is reset to white on black.
	        if (label.getBackground().equals(BLANK_CELL_COLOR) || label.getBackground().equals(AMPLIFIED_CELL_COLOR)
	        		|| label.getBackground().equals(DELETED_CELL_COLOR) || label.getForeground().equals(AMPLIFIED_CELL_COLOR)
	        		|| label.getForeground().equals(DELETED_CELL_COLOR)) {
	        	label.setBackground(Color.white);
	            label.setForeground(Color.black);
	        }
	        if (value instanceof Float) {
	             // Only Float values are reformatted; other types keep the superclass text.
	             label.setText(nf.format((Float)value));
	        }
		} else {
			label.setBackground(BLANK_CELL_COLOR);
			label.setForeground(Color.black);
		}
		return label;
	}
}
