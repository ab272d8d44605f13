package com.telvizo.labs.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a color cell: a click on the cell opens a color chooser, and the
 * chosen color becomes the cell's value (Cancel keeps the old one).
 */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

	private static final long serialVersionUID = 1L;

	private Color currentColor;

	private final JButton button;

	public ColorEditor() {
		button = new JButton();
		button.setBorderPainted(false);
		button.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		// Shows the current color on the button while the dialog is open.
		button.setBackground(currentColor);
		Color chosen = JColorChooser.showDialog(button, "Pick a Color", currentColor);
		// showDialog returns null on Cancel or when the dialog is closed, and the old color is
		// then kept.
		if (chosen != null) {
			currentColor = chosen;
		}
		// Editing stops whether or not a color was chosen, so the table reads getCellEditorValue
		// right away.
		fireEditingStopped();
	}

	public Object getCellEditorValue() {
		return currentColor;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The column's values must be Color or null, or this cast throws.
		currentColor = (Color) value;
		return button;
	}
}
