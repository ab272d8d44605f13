package com.telvizo.cgh.ui.components;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders value of table cell.
 * 
 */
class SNPGenotypeCellRenderer extends DefaultTableCellRenderer {
	// cell color according to genotypevalue
	public static Color SNP_GEMOTYPE_COLOR = null;
	// cell color according to genotypevalue whose ascn value not present
	public static Color SNP_GENOTYPE_COLOR_WHOSE_ASCN_VALUE_NOT_PRESENT = null;
	/**
	 * True paints the cell background with the genotype colour; false paints the text instead.
	 */
	public static boolean COLOR_TABLE_BACKGROUND = true;

	/**
	 * Returns the default table cell renderer.
	 * 
	 * @param table
	 * @param value
	 * @param isSelected
	 * @param hasFocus
	 * @param row
	 * @param column
	 * @return the default table cell renderer
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
	      boolean isSelected, boolean hasFocus, int row, int column) {
		setBackground(null);
		setForeground(null);
		JLabel l = (JLabel) super.getTableCellRendererComponent(table, value,
		      isSelected, hasFocus, row, column);

		// Only AscnGenotypeCellValue cells are recoloured, and only once a colour is configured.
		// The colours are static and shared by every instance.
		if (SNP_GEMOTYPE_COLOR != null && value != null && value instanceof SNPTableDataCache.AscnGenotypeCellValue) {
			final SNPTableDataCache.AscnGenotypeCellValue ascnGenotype = (SNPTableDataCache.AscnGenotypeCellValue) value;
			if (ascnGenotype.isLOHIntervalProbe) {
				Color color = null;
				if (ascnGenotype.isInInterval) {
					color = SNP_GEMOTYPE_COLOR;

				} else {
					color = SNP_GENOTYPE_COLOR_WHOSE_ASCN_VALUE_NOT_PRESENT;
				}

				if (COLOR_TABLE_BACKGROUND) {
					l.setBackground(color);
				} else {
					l.setForeground(color);
				}
				// Selected LOH cells always get black text, overriding a text colour set just
				// above.
				if (isSelected) {
					l.setForeground(Color.black);
				}
			} else {
				// The label is reused for every cell, so colours must be reset here or they carry
				// over from the previous LOH cell. This also applies when the cell is selected.
				l.setBackground(Color.white);
				l.setForeground(Color.black);
			}
		}

		return l;
	}
}
