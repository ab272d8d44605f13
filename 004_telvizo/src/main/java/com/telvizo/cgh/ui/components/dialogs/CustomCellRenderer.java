/*
 * Draws table cells as labels: rows whose index is not in the valid-row list are shown in red, and
 * the other rows use the table's selection or normal foreground.
 */
package com.telvizo.cgh.ui.components.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class CustomCellRenderer extends DefaultTableCellRenderer {
	/**
	 * Holds row indices as Integer objects, because contains uses equals against new Integer(row).
	 * An empty list leaves every row red.
	 */
	ArrayList validList =  new ArrayList();

	public CustomCellRenderer() {
	}

	/**
	 * set the valid rows list
	 * @param validList ArrayList
	 */
	public void setValidList(ArrayList validList){
		this.validList = validList;
	}
	

	/* 
	 *  to render table cell.
	 */
	public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value,isSelected, hasFocus, row, column);
		
		if(!(validList.contains(new Integer(row)))){ 
			
			renderer.setForeground(Color.RED);
			// The cell value is cast to String, so cells using this renderer must hold Strings.
			renderer.setText((String)value);
		}
		
		else {  
			
			if (isSelected) {
				renderer.setForeground(table.getSelectionForeground());
			} 
			
			else {
				renderer.setForeground(table.getForeground());
			} 
			renderer.setText((String)value);
		}
		return renderer;
	}

}
