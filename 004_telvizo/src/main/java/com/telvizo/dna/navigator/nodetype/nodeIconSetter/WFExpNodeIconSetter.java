/*
 * Decorates a workflow-experiment node. A workflow experiment gets a workflow tooltip and icon and
 * returns early. Otherwise, when the node is the workspace's selected experiment, its tooltip and
 * colour are set, and its icon too if non-unique probes are expanded.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JLabel;

public class WFExpNodeIconSetter extends CGHDefaultNodeIconSetter {

    public WFExpNodeIconSetter(HashMap map) {
        super(map);
    }

    @Override
    public void setIcon(JLabel label) {
        Experiment expWs = ws.getSelectedExperiment();
        CGHDefaultMutableTreeNode selectedExperimentNode = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent();

        if (expWs != null) {
            String expWSId = expWs.getId();
            String selNdId = selectedExperimentNode.getId();

            Experiment selectedExperiment = ws.getExperiments().getExperimentById(selNdId);
            // Returning here skips the selected-experiment styling, so a workflow node never turns
            // blue.
            if (selectedExperiment.isWorkflow()) {
                labelToolTip = "<HTML><B>" + CGHMessages.getMessage(30812) + ": </B>"
                        + selectedExperimentNode.getUserObject().toString();
                label.setToolTipText(labelToolTip);
                label.setIcon(workFlowIcon);
                return;
            }

            if (expWSId.equals(selNdId)) {
                labelToolTip = "<HTML><B>" + CGHMessages.getMessage(6181) + ": </B>"
                        + selectedExperimentNode.getUserObject().toString();
                label.setToolTipText(labelToolTip);

                label.setForeground(Color.blue);
                // White overrides blue for a selected row.
                if (selected) {
                    label.setForeground(Color.white);
                }
                // The expand icon is applied only when the inherited icon exists.
                if (Design.isNonUniqueProbesExpanded() && expandIcon != null) {
                    label.setIcon(expandIcon);
                }

            }
        }

        // This second workflow check matters when the workspace has no selected experiment, since
        // the first check sits inside the expWs block; when that block ran, a workflow experiment
        // has already returned.
        String selNdId = selectedExperimentNode.getId();
        Experiment selectedExperiment = ws.getExperiments().getExperimentById(selNdId);
        if (selectedExperiment.isWorkflow()) {
            labelToolTip = "<HTML><B>" + CGHMessages.getMessage(30812) + ": </B>"
                    + selectedExperimentNode.getUserObject().toString();
            label.setToolTipText(labelToolTip);
            label.setIcon(workFlowIcon);
            return;
        }

    }


}
