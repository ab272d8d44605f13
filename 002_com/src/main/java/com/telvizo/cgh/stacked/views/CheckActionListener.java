/*
 * Responds to a checkbox action by setting column 1 of every row in the favorites table to the
 * checkbox's state, but only when the favorites table reports a header click. Each visible row
 * index is first mapped through the JIDE wrappers to the underlying favorites model row.
 * Afterwards, listeners are told that all rows changed, and clearing also refreshes button
 * visibility.
 */
package com.telvizo.cgh.stacked.views;

import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

class CheckActionListener implements ActionListener
{
	StackedView_FavoritesTable ft = null;
	SortableTable table = null;
	
	public CheckActionListener(StackedView_FavoritesTable ft, SortableTable table) {
		this.ft = ft;
		this.table = table;
	}
	
	public void actionPerformed(ActionEvent event) 
	{
		Object eventSource = event.getSource();
		// Events from anything other than a button are ignored.
		if (!(eventSource instanceof AbstractButton))
		{
			return;
		}
		
		boolean checked = ((JCheckBox) eventSource).isSelected();
		
		TableModel model = table.getModel();
		// Unwraps the wrapper models down to the favorites model so that row indexes can be
		// translated.
		TableModel tm = TableModelWrapperUtils.getActualTableModel(model, StackedView_FavoritesTable.StackedView_FavoritesTableModel.class);
		
		if (checked) 
		{
			// Without a header click, checking the box changes nothing here.
			if(ft.isHeaderClick())
			{
				for (int rIndex = 0; rIndex < table.getRowCount(); rIndex++) {
					// If sorting shows actual row 4 at position 0, then rIndex 0 maps to 4.
					int actualRowIndex = TableModelWrapperUtils.getActualRowAt(tm, rIndex, StackedView_FavoritesTable.StackedView_FavoritesTableModel.class);
					table.setValueAt(new Boolean(true), actualRowIndex, 1);	
				}
				((AbstractTableModel) table.getModel()).fireTableRowsUpdated(0, tm.getRowCount());
			}
		}
		else 
		{
			if (ft.isHeaderClick())
			{
				for (int rIndex = 0; rIndex < table.getRowCount(); rIndex++) {
					int actualRowIndex = TableModelWrapperUtils.getActualRowAt(tm, rIndex, StackedView_FavoritesTable.StackedView_FavoritesTableModel.class);
						table.setValueAt(new Boolean(false), actualRowIndex, 1);			
				}
				
				// Only the clearing path refreshes button visibility, and it does so after every
				// row is unset.
				ft.updateButtonVisibilty();
				((AbstractTableModel) table.getModel()).fireTableRowsUpdated(0, tm.getRowCount());
			}
		}		
	}
}
