/*
 * Table cell renderer that keeps the default rendering but centres each cell's text horizontally.
 */
package com.telvizo.cgh.ui.components.dialogs;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class LabelCellRenderer extends DefaultTableCellRenderer 
{

		/**
		 * The cast holds because DefaultTableCellRenderer is itself a JLabel and returns itself as
		 * the component, so the alignment change applies to the shared renderer.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
	            boolean isSelected, boolean hasFocus, int row, int column) {

	        // First delegate to superclass version
	        JLabel l = (JLabel) super.getTableCellRendererComponent(table, value,
	                isSelected, hasFocus, row, column);

	        // Now adjust the text alignment
	        l.setHorizontalAlignment(JLabel.CENTER);
	        return l;
	    }

	}
