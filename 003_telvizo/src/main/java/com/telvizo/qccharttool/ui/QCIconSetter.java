/*
 * Highlights one query node in the navigator tree. It applies when the workspace Boolean under
 * 600000 is true and the node's id equals the String under 600060. QCChartPaneManager sets these
 * to true and "All" when it auto-selects Queries/All.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.dna.navigator.nodetype.nodeIconSetter.CGHDefaultNodeIconSetter;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.JLabel;

public class QCIconSetter extends CGHDefaultNodeIconSetter {

	public QCIconSetter(HashMap properties) {
		super(properties);
	}

	public void setIcon(JLabel lbl) {
		CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selPath
				.getLastPathComponent();
		String selectedNodeName = node.getId();
		Boolean isQueryNodeSelected = (Boolean) WorkSpace.getInstance().get(
				600000);
		if (isQueryNodeSelected != null) {
			String selectedMS = (String) WorkSpace.getInstance().get(
					600060);
			// Highlight the currently selected query node
			if ((isQueryNodeSelected != null)
					&& selectedMS != null
					&& isQueryNodeSelected.booleanValue()
					&& selectedMS.equals(selectedNodeName)) {
				// Style 3 is Font.BOLD | Font.ITALIC, keeping the label's font family and size; on
				// a selected row the inherited selected flag replaces blue with white, and
				// non-matching nodes are left as they are.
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
