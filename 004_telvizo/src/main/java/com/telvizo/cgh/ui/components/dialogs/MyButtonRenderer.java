package com.telvizo.cgh.ui.components.dialogs;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the Boolean cells of the track table (visible, delete) as centered
 * check boxes; a cell the table does not let the user edit (the display row,
 * a track of another genome build ...) is shown disabled. A null value
 * returns no component.
 */
class MyButtonRenderer implements TableCellRenderer {

	/** the tracks of the table, row r above 0 being track r-1 */
	private final ArrayList tracks;

	/**
	 * The list is kept, not copied, so tracks added later are seen on the next paint.
	 */
	public MyButtonRenderer(ArrayList tracks) {
		this.tracks = tracks;
	}

	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		if (value == null)
			return null;
		// A new box on every call, so nothing set for one cell carries over to another.
		JCheckBox rButton = new JCheckBox();
		// A non-null value that is not a Boolean throws ClassCastException.
		rButton.setSelected(((Boolean) value).booleanValue());
		// Row 0, or a null track list, depends only on editability; a row past the last track is
		// disabled, e.g. row 4 when there are three tracks.
		rButton.setEnabled(table.isCellEditable(row, column)
				&& (row == 0 || tracks == null || row - 1 < tracks.size()));
		rButton.setHorizontalAlignment(SwingConstants.CENTER);
		return rButton;
	}
}
