/*
 * Highlights one metric set node in the navigator tree. It applies when the workspace Boolean
 * under 600020 is true and the node's id equals the String under 600040. QCChartPaneManager clears
 * 600020 when it builds the extraction or chart view.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.dna.navigator.nodetype.nodeIconSetter.CGHDefaultNodeIconSetter;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.JLabel;

public class QCIconSetterMS extends CGHDefaultNodeIconSetter {

	public QCIconSetterMS(HashMap properties) {
		super(properties);
	}

	public void setIcon(JLabel lbl) {
		CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selPath
				.getLastPathComponent();
		String selectedNodeName = node.getId();
		Boolean isMSNodeSelected = (Boolean) WorkSpace.getInstance().get(
				600020);
		if (isMSNodeSelected != null) {
			String selectedMS = (String) WorkSpace.getInstance().get(
					600040);
			// Highlight the currently selected metric set node
			if ((isMSNodeSelected != null) && selectedMS != null
					&& isMSNodeSelected.booleanValue()
					&& selectedMS.equals(selectedNodeName)) {
				// Style 3 is bold plus italic, keeping the label's font family and size; the
				// inherited selected flag switches the blue to white.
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
