/*
 * Marks the tree node for the workspace's selected experiment. setIcon reads the inherited
 * workspace, selection path and selection flag, compares the selected experiment's id with the id
 * of the path's last node, and styles the label only on a match.
 */
package com.telvizo.Seq.navigator.nodetype.nodeIconSetter;

import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.dna.navigator.nodetype.nodeIconSetter.CGHDefaultNodeIconSetter;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JLabel;

public class TEExpNodeIconSetter extends CGHDefaultNodeIconSetter{

	public TEExpNodeIconSetter(HashMap hsMap) {
		super(hsMap);
	}

	public void setIcon(JLabel label) {
		SeqExperiment selectedExpt = (SeqExperiment)ws.getSelectedExperiment();
		CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent();

		String oID = node.getId();
		// If no experiment is selected or the ids differ, the label is left exactly as the
		// superclass prepared it. On a match, the text turns blue, or white for a selected row.
		if(selectedExpt != null && selectedExpt.getId().equals(oID)){
			labelToolTip = "<html><b>" + CGHMessages.getMessage(6181) + ": </B>" +
					node.getUserObject().toString();
			label.setToolTipText(labelToolTip);
			label.setForeground(Color.blue);
			if (selected) {
				label.setForeground(Color.white);
			}
		}

	}

}
