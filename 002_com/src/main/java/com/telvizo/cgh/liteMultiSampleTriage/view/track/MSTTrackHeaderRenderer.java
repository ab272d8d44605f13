/*
 * Supplies table header cells whose component comes wholly from HeaderRenderer.getLabelHeader,
 * built anew from the header value's text on each call. The tooltip and black-out flags are set
 * through the constructors or the setter and kept as plain state, while the rendering method
 * ignores selection, focus, row and column.
 */
package com.telvizo.cgh.liteMultiSampleTriage.view.track;

import com.telvizo.cgh.util.HeaderRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MSTTrackHeaderRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;
    boolean showTooltipOnHeader = false;
    boolean headerBlackOut = false;

    public MSTTrackHeaderRenderer() {
    }

    public MSTTrackHeaderRenderer(boolean showTooltipOnHeader) {
        this.showTooltipOnHeader = showTooltipOnHeader;
    }

    public MSTTrackHeaderRenderer(boolean showTooltipOnHeader,
            boolean headerBlackOut) {
        this.showTooltipOnHeader = showTooltipOnHeader;
        this.headerBlackOut = headerBlackOut;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        // The value must be non-null, since toString is called on it directly.
        return HeaderRenderer.getLabelHeader(value.toString());
    }

    public boolean isShowTooltipOnHeader() {
        return showTooltipOnHeader;
    }

    public void setShowTooltipOnHeader(boolean showTooltipOnHeader) {
        this.showTooltipOnHeader = showTooltipOnHeader;
    }
}
