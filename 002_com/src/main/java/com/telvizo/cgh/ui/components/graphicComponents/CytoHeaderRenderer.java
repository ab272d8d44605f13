/*
 * Renders a table header cell as a label built by HeaderRenderer from the cell value's text,
 * optionally adding one fixed tooltip.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.util.HeaderRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CytoHeaderRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 8728825591823329919L;
	boolean showTooltipOnHeader = false;
	String toolTipText;

	public CytoHeaderRenderer(boolean showTooltipOnHeader) {

		this.showTooltipOnHeader = showTooltipOnHeader;

	}

	public CytoHeaderRenderer(boolean showTooltipOnHeader, String toolTipText) {
		this.showTooltipOnHeader = showTooltipOnHeader;
		this.toolTipText = toolTipText;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int Row, int column) {
		// A new label is built on every call, so selection, focus and row do not change the
		// header's look. value must be non-null for toString.
		JLabel tmplabel = HeaderRenderer.getLabelHeader(value.toString());
		// The tooltip needs both the flag and the text. The one-argument constructor leaves the
		// text null, so turning the flag on later shows no tooltip.
		if (showTooltipOnHeader && toolTipText != null) {
			tmplabel.setToolTipText(toolTipText);
		}
		return tmplabel;
	}

	public boolean isShowTooltipOnHeader() {
		return showTooltipOnHeader;
	}

	public void setShowTooltipOnHeader(boolean showTooltipOnHeader) {
		this.showTooltipOnHeader = showTooltipOnHeader;
	}
}
