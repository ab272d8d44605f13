package com.telvizo.cgh.liteMultiSampleTriage.view.tables;

import com.telvizo.cgh.ui.MainMenuTabs;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellRenderer;

/**
 * Check box used as a table cell renderer; the one instance is reused for every cell, so each call
 * must reset every property it touches.
 */
public class BooleanRenderer extends JCheckBox implements TableCellRenderer, UIResource {

	private static final long serialVersionUID = -479666669032365006L;

	private static final Border noFocusBorder =
        new EmptyBorder(1, 1, 1, 1);
	/**
	 * Background for selected rows, used instead of the table's own selection background.
	 */
	private static final Color selColor = new Color(182, 186, 197);

	public BooleanRenderer() {
		super();
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(true);
		setOpaque(true);
		setBorderPaintedFlat(true);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {
		// set foreground & background
		if (isSelected) {
			setForeground(jtable.getSelectionForeground());
			setBackground(selColor);
		} else {
			// Unselected rows alternate white and a tinted colour by row parity, e.g. row 0 white,
			// row 1 tinted. The foreground is reset to the table's own foreground.
			setForeground(jtable.getForeground());
			setBackground((row%2==0)?Color.WHITE:MainMenuTabs.Table_Row_Colored);
		}

		//set value
		setSelected((obj != null && ((Boolean)obj).booleanValue()));

		// The border is set on every call because the shared instance would otherwise keep the
		// focus border from the last focused cell.
		if (hasFocus) {
			setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
		} else {
			setBorder(noFocusBorder);
		}

		return this;
	}


}
