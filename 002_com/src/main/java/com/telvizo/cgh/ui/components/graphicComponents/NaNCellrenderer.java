/*
 * Renders table cells so null or NaN values appear blank on a translucent gray, while other values
 * keep their default text on white.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class NaNCellrenderer extends DefaultTableCellRenderer {
    private Color lightgray = new Color(111, 111, 111, 80);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if ((value != null) && !(Double.isNaN(((Double) value).doubleValue()))) {
            // setBackground here also stores the unselected background that the super call
            // reapplies, so gray left over from an earlier empty cell is put back to white.
            if (this.getBackground().equals(lightgray)) {
                this.setBackground(Color.white);
            }
        } else {

            this.setText("");
            this.setBackground(lightgray);
        }

        return this;
    }
}
