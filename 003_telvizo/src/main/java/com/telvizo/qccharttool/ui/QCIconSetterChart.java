/*
 * Highlights one chart node in the navigator tree. It applies when the workspace Boolean under
 * 600010 is true and the node's id equals the String under 600050. QCChartPaneManager clears
 * 600010 whenever it builds the extraction or metric set view, which turns this highlight off.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.dna.navigator.nodetype.nodeIconSetter.CGHDefaultNodeIconSetter;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.JLabel;

public class QCIconSetterChart extends CGHDefaultNodeIconSetter {
	
	public QCIconSetterChart(HashMap properties) {
		super(properties);
	}

	public void setIcon(JLabel lbl) {
		CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selPath
				.getLastPathComponent();
		String selectedNodeName = node.getId();
		Boolean isChartNodeSelected = (Boolean) WorkSpace.getInstance().get(
				600010);
	   
		if (isChartNodeSelected != null) {
			String selectedChart = (String) WorkSpace.getInstance().get(
					600050);
			// Highlight the currently selected chart node
			if ((isChartNodeSelected != null) && selectedChart != null
					&& isChartNodeSelected.booleanValue()
					&& selectedChart.equals(selectedNodeName)) {
				// Style 3 is bold plus italic at the label's own size; white overrides blue when
				// the row is selected, and other nodes keep their default look.
				Font f = new Font(lbl.getFont().getName(), 3, lbl.getFont()
						.getSize());
				lbl.setFont(f);
				lbl.setForeground(Color.BLUE);
				if (selected)
					lbl.setForeground(Color.white);
			}
		}
	}
}
