package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.util.CytoUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table View Cell renderer for displaying the GeneName with Space
 * 
 *
 */
public class TrackDetailsNameColumnRenderer implements TableCellRenderer {

	JLabel label;

	/**
	 * Default constructor which creates the label 
	 */
	public TrackDetailsNameColumnRenderer() {
		label = new JLabel();
		label.setOpaque(true);
	}

	/**
	 * Returns a label showing the gene name taken from the '|' separated gene info
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		Object obj = null;

		// The same label is reused for every cell, so a null value keeps the previous cell's text.
		if (value != null) {
			// display the gene name to a label
			String geneName = CytoUtil
					.getGeneNameFromPipeSeapartedGeneInfo(String.valueOf(value));
			
			// The leading spaces indent the gene name inside the cell.
			label.setText("    " + geneName);

		}

		// Alternating shading by row index: even rows are light gray and odd rows white.
		label.setBackground((row % 2 == 0) ? Color.LIGHT_GRAY: Color.WHITE);

		return label;
	}
}
