/*
 * Renders table header cells as centred, etched, grey-backed labels. The text colour depends on
 * whether the table is enabled. The tooltip can be delegated to an external utility class that is
 * called by name. The two flags are set through the constructors, and only the tooltip flag has
 * accessors.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CGHHeaderRenderer extends DefaultTableCellRenderer {

    /**
     * Both flags default to false when the no-argument constructor is used.
     */
    boolean showTooltipOnHeader = false;
    boolean headerBlackOut = false;

    public CGHHeaderRenderer() {
        super();
    }

    public CGHHeaderRenderer(boolean tooltipOnHeader) {
        this.showTooltipOnHeader = tooltipOnHeader;
    }

    public CGHHeaderRenderer(boolean tooltipOnHeader, boolean headerBlackOut) {
        this.showTooltipOnHeader = tooltipOnHeader;
        this.headerBlackOut = headerBlackOut;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,java.lang
     * .Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (showTooltipOnHeader && value != null) {
            // The utility is reached by class name with the label and header text. The value must
            // be a String here, or the cast throws ClassCastException.
            CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "setToolTipForMandatoryColumns", comp, (String) value); //NOI18N
        }
        if (table.isEnabled()) {
            comp.setForeground(Color.BLACK);
        } else {
            comp.setForeground(new Color(128, 128, 128));
            if (headerBlackOut) {
                comp.setForeground(Color.BLACK);
            }
        }
        // Background, alignment and border are reset on every call, because the superclass may
        // have changed them for selection or focus.
        comp.setBackground(new Color(200, 200, 200));
        comp.setHorizontalAlignment(CENTER);
        comp.setBorder(BorderFactory.createEtchedBorder());
        return comp;
    }

    /**
     * @return the showTooltipOnHeader
     */
    public boolean isShowTooltipOnHeader() {
        return showTooltipOnHeader;
    }

    /**
     * @param showTooltipOnHeader the showTooltipOnHeader to set
     */
    public void setShowTooltipOnHeader(boolean showTooltipOnHeader) {
        this.showTooltipOnHeader = showTooltipOnHeader;
    }

}
