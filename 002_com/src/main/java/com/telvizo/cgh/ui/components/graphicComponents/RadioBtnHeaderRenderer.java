/*
 * A Swing table-header renderer that draws a column title as a radio button, so a header can show
 * a selected state. Each cell's value must be a HeaderState, which supplies the text and whether
 * the button is selected; this one component is returned for every header cell.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class RadioBtnHeaderRenderer extends JRadioButton implements
		TableCellRenderer {

	public RadioBtnHeaderRenderer() {
	}

	/**
	 * Reapplies the table header's cell border after each look-and-feel update, so the button
	 * keeps the header's border.
	 */
	public void updateUI() {
		super.updateUI();
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	public Component getTableCellRendererComponent(
			JTable table, Object value,
			boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Without a table, the button stays enabled and only the header colors are applied.
		JTableHeader header = table != null ? table.getTableHeader() : null;
		HeaderState state = (HeaderState)value;
		if (header != null) {
			setEnabled(header.isEnabled());
			setComponentOrientation(header.getComponentOrientation());
			setForeground(UIManager.getColor("TableHeader.foreground"));
			setBackground(UIManager.getColor("TableHeader.background"));
		} else {
			setEnabled(true);
			setForeground(UIManager.getColor("TableHeader.foreground"));
			setBackground(UIManager.getColor("TableHeader.background"));
		}
		setBorderPainted(true);
		setText(state.getTitle());
		
		if(state.isSelected())
			setSelected(true);
		else
			setSelected(false);
		
		return this;
	}
}
