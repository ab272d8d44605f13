/*
 * Renders a table column header as a check box and flips its state when a click lands on the
 * column it last rendered. Rendering records the table and column that mouseClicked later relies
 * on, and toggling notifies the ItemListener passed to the constructor.
 */
package com.telvizo.cgh.ui.components.dialogs;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/*
 * Table header renderer showing a check box that toggles when its column
 * header is clicked.
 */
class CheckBoxHeader extends JCheckBox implements TableCellRenderer,
		MouseListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Set on each render and read by mouseClicked, so a click before the first render finds no
	 * table.
	 */
	private int column;

	private JTable table;

	public CheckBoxHeader(ItemListener itemListener) {
		super();
		addItemListener(itemListener);
		setBorderPainted(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// A fresh default renderer is used only to pick up the font a plain header cell would get.
		DefaultTableCellRenderer tableCellRendererComponent = new DefaultTableCellRenderer();
		Component component = tableCellRendererComponent
				.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);
		setFont(component.getFont());
		this.column = column;

		String stringValue = "";
		if (value != null)
			stringValue = value.toString();
		setText(stringValue);
		this.table = table;
		// Returns itself, so the check box's own selected state is what the header paints.
		return this;
	}

	public void mouseClicked(MouseEvent e) {
		int columnAtPoint = table.getTableHeader().columnAtPoint(e.getPoint());
		// Clicks on other columns are ignored. setSelected fires the registered ItemListener, and
		// updateUI makes the header repaint with the new state.
		if (column == columnAtPoint) {
			setSelected(!isSelected());
			(table.getTableHeader()).updateUI();
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

}
