/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): saves a table's column order
 * and widths (and the sort of a SortableTable) as a string, and sets them back.
 * Format: one "name<TAB>width" line per shown column, in view order, then a
 * line "#sort" followed by one "modelColumn<TAB>ascending" line per sorted column.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableUtils {

	private TableUtils() {
	}

	public static String getTablePreferenceByName(JTable table) {
		StringBuilder sb = new StringBuilder();
		TableColumnModel columns = table.getColumnModel();
		for (int i = 0; i < columns.getColumnCount(); i++) {
			TableColumn column = columns.getColumn(i);
			sb.append(String.valueOf(column.getHeaderValue()).replace('\t', ' ').replace('\n', ' '))
					.append('\t').append(column.getWidth()).append('\n');
		}
		ISortableTableModel sortModel = (ISortableTableModel) TableModelWrapperUtils.getActualTableModel(
				table.getModel(), ISortableTableModel.class);
		if (sortModel != null) {
			sb.append("#sort\n");
			for (ISortableTableModel.SortItem item : sortModel.getSortingColumns()) {
				sb.append(item.getColumn()).append('\t').append(item.isAscending()).append('\n');
			}
		}
		return sb.toString();
	}

	public static void setTablePreferenceByName(JTable table, String preference) {
		if (preference == null) {
			return;
		}
		TableColumnModel columns = table.getColumnModel();
		String[] lines = preference.split("\n");
		int target = 0;
		int i = 0;
		for (; i < lines.length && !lines[i].equals("#sort"); i++) {
			String[] parts = lines[i].split("\t");
			if (parts.length < 2) {
				continue;
			}
			for (int c = target; c < columns.getColumnCount(); c++) {
				TableColumn column = columns.getColumn(c);
				if (parts[0].equals(String.valueOf(column.getHeaderValue()).replace('\t', ' ').replace('\n', ' '))) {
					try {
						int width = Integer.parseInt(parts[1]);
						column.setPreferredWidth(width);
						column.setWidth(width);
					} catch (NumberFormatException e) {
						// keep the width
					}
					columns.moveColumn(c, target++);
					break;
				}
			}
		}
		ISortableTableModel sortModel = (ISortableTableModel) TableModelWrapperUtils.getActualTableModel(
				table.getModel(), ISortableTableModel.class);
		if (sortModel != null && i < lines.length) {
			List<ISortableTableModel.SortItem> items = new ArrayList<ISortableTableModel.SortItem>();
			for (i++; i < lines.length; i++) {
				String[] parts = lines[i].split("\t");
				try {
					int column = Integer.parseInt(parts[0]);
					if (column < sortModel.getColumnCount()) {
						items.add(new ISortableTableModel.SortItem(column, Boolean.parseBoolean(parts[1])));
					}
				} catch (RuntimeException e) {
					// skip the line
				}
			}
			sortModel.setSortingColumns(items);
		}
		table.getTableHeader().repaint();
	}
}
