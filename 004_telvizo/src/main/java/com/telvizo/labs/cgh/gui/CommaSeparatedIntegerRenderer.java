/*
 * Draws Integer table cells with digit grouping. It keeps the selection and focus styling of the
 * default renderer and replaces only the text.
 */
package com.telvizo.labs.cgh.gui;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class CommaSeparatedIntegerRenderer extends DefaultTableCellRenderer
						implements TableCellRenderer  { 
	
	public Component getTableCellRendererComponent(JTable table,
	    Object value,
	    boolean isSelected,
	    boolean hasFocus,
	    int row,
	    int column) {
		// The super call sets colors and borders for the selection and focus state; the text it
		// sets is then overwritten.
		super.getTableCellRendererComponent(table, value, isSelected,
	                                   hasFocus, row, column);
		// Any value that is not an Integer fails on this cast.
		Integer intValue = (Integer)value;
		// Groups digits in threes using the default locale's symbols, e.g. 1234567 becomes
		// "1,234,567" in English.
		DecimalFormat formatter = new DecimalFormat("#,###,###,###");
		String formattedIntValue = formatter.format(intValue);
		setText(formattedIntValue);	
	
		return this;
    }
}
