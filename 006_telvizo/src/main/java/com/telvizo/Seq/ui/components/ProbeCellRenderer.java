package com.telvizo.Seq.ui.components;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * ProbeCellRenderer extends DefaultTableCellRenderer and resets the probe name
 * 	color previously applied to a cell.
 */
class ProbeCellRenderer extends DefaultTableCellRenderer {

        /**
         * <code>PROBE_NAME_COLOR</code> refers to the option color for control probes
         * and may be over-ridden using properties
         */
        public static Color PROBE_NAME_COLOR = null;

        /**
         * <code>COLOR_TABLE_BACKGROUND</code> is a colorization flag for over-riding the
         * default setting for changing the table background color for control
         * probes with some color
         */
        public static boolean COLOR_TABLE_BACKGROUND = true;

	/**
	 * <code>SHOW_COLOR</code> is a colorization flag for over-riding the
	 * default setting for colorizing the control probes either way, text
	 * or table background
	 */
	public static boolean SHOW_COLOR = true;

	public ProbeCellRenderer() {
		super();
	}

        /**
         * <code>getTableCellRendererComponent</code> method takes the label from the extended
         * class and resets its background or foreground when it carries
         * <code>PROBE_NAME_COLOR</code>.
         *
         * @param table                     The JTable for which the component is required
         * @param value                     The object containing the value to be rendered
         * @param isSelected             The selection indicator
         * @param hasFocus               The focus indicator
         * @param row                       The row coordinate of the table
         * @param column                    The column coordinate of the table
         *
         * @return                                      The Component holding the to be rendered Object
         */
        public Component getTableCellRendererComponent( JTable table, Object value,
                                                                                boolean isSelected, boolean hasFocus, int row, int column)
        {
		JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Without a configured color nothing is changed.
		if (PROBE_NAME_COLOR != null) {
			// Both branches do the same thing: reset a leftover probe color on the channel in use,
			// since the label is reused between cells.
			if (value == null) {
				// Foreground mode: text carrying the probe color goes back to black.
				if (!COLOR_TABLE_BACKGROUND) {if (label.getForeground().equals(PROBE_NAME_COLOR)) label.setForeground(Color.black);}
				else {
					// Background mode: a probe-colored background goes back to white.
					if (label.getBackground().equals(PROBE_NAME_COLOR))
					label.setBackground(Color.white);
				}
			} else {
				if (COLOR_TABLE_BACKGROUND) {
					if (label.getBackground().equals(PROBE_NAME_COLOR))
					label.setBackground(Color.white);
				} else {
					if (label.getForeground().equals(PROBE_NAME_COLOR)) label.setForeground(Color.black);
				}
			}
		}

		return label;
	}
}
