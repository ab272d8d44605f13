/*
 * Edits a Boolean table cell with a radio button rather than a check box. It creates one button on
 * first use and reuses it. Editing stops as soon as the button changes state, and the button
 * itself is returned as the edited value.
 */
package com.telvizo.cgh.ui.components.dialogs;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;

// class to edit the column value as a radio button instead of true and false
	class RadioButtonEditor extends DefaultCellEditor implements ItemListener {
		private JRadioButton button;

		public RadioButtonEditor(JCheckBox checkBox) {
			super(checkBox);
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			if (value == null) {
				return null;
			}
			if (button == null) {
				button = new JRadioButton();
			}
			button.setSelected(((Boolean) value).booleanValue());
			// The listener is added on each edit and removed in getCellEditorValue, so a click
			// reaches itemStateChanged, which ends editing.
			button.addItemListener(this);
			button.setHorizontalAlignment(SwingConstants.CENTER);
			return button;
		}

		public Object getCellEditorValue() {
			button.removeItemListener(this);
			return button;
		}

		public void itemStateChanged(ItemEvent e) {
			super.fireEditingStopped();
		}
	}
