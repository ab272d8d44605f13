package com.telvizo.cgh.ui.components.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The Class CustomCellRenderer.
 */
class CustomCellRenderer extends DefaultTableCellRenderer {

    /** The valid list. */
    ArrayList validList = new ArrayList();

    /**
     * Instantiates a new custom cell renderer.
     */
    public CustomCellRenderer() {

    }

    /**
     * Sets the valid list.
     *
     * @param validList
     *            the new valid list
     */
    public void setValidList(ArrayList validList) {
        // Keeps the given list itself rather than a copy, so later changes to it affect rendering.
        this.validList = validList;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.DefaultTableCellRenderer#
     * getTableCellRendererComponent(javax.swing.JTable, java.lang.Object,
     * boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        JLabel cellComponent = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                column);
        // The list holds row indices; a row not in it is drawn red whether or not it is selected.
        if (!validList.contains(row)) {
            cellComponent.setForeground(Color.RED);
            // The value is cast to String, so this renderer expects string cell values only.
            cellComponent.setText((String) value);
        } else {
            if (isSelected)
                cellComponent.setForeground(table.getSelectionForeground());
            else
                cellComponent.setForeground(table.getForeground());
            cellComponent.setText((String) value);
        }

        return cellComponent;
    }
}
