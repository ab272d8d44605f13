/*
 * Table cell renderer that shows Integer cell values with thousands grouping, for example 1234567
 * as 1,234,567.
 */
package com.telvizo.labs.gui;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Prints samples-numbers with comma separation for thousands, millions, etc.
 *
 */

public class CommaSeparatedIntegerRenderer extends DefaultTableCellRenderer implements TableCellRenderer
{
	private static final long serialVersionUID = 1L;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The super call applies selection colours, font and focus border before the text is
		// replaced.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// Throws ClassCastException if the column holds a non-Integer value.
		Integer num = (Integer) value;
		// The pattern takes its grouping symbol from the default locale, so the separator is not
		// always a comma.
		setText((new DecimalFormat("#,###,###,###")).format(num));
		
		return this;
	}
}
