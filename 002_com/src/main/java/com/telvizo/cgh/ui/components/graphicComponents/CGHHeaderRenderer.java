/*
 * Renders every table header cell as the label that HeaderRenderer.getLabelHeader builds from the
 * cell value's text, ignoring selection, focus, row and column; the two flags default to false.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.util.HeaderRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * use for render table header
 */
public class CGHHeaderRenderer extends DefaultTableCellRenderer {
    public CGHHeaderRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        // A null header value throws NullPointerException here, since toString is called on it
        // directly.
        return HeaderRenderer.getLabelHeader(value.toString());
    }

    boolean showTooltipOnHeader = false;

    public CGHHeaderRenderer(boolean showTooltipOnHeader) {
        this.showTooltipOnHeader = showTooltipOnHeader;
    }

    public CGHHeaderRenderer(boolean showTooltipOnHeader, boolean headerBlackOut) {
        this.showTooltipOnHeader = showTooltipOnHeader;
        this.headerBlackOut = headerBlackOut;
    }

    /**
     * Set only through the two-argument constructor; no accessor exposes it.
     */
    boolean headerBlackOut = false;

    public boolean isShowTooltipOnHeader() {
        return showTooltipOnHeader;
    }

    public void setShowTooltipOnHeader(boolean showTooltipOnHeader) {
        this.showTooltipOnHeader = showTooltipOnHeader;
    }
}
