/*
 * Marks a common aberration result node when it is the result stored under
 * COMMON_ABERRATION_RESULT for the selected experiment. The tooltip becomes a message text plus
 * the node value, and the label turns blue, or white while selected. The experiment id comes from
 * the path component five places before the end. Unlike the CNVR setter, the font is left as it
 * is.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JLabel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExpCommonAberrNodeIconSetter extends CGHDefaultNodeIconSetter
{
    public ExpCommonAberrNodeIconSetter(HashMap actionMapUnit)
    {
        super(actionMapUnit);
    }

    public void setIcon(JLabel nodeLabel)
    {
        Object path[] = selPath.getPath(); // The array from the path to the node
        CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent(); // This is the results node
        String nodeId = ((CGHDefaultMutableTreeNode) path[path.length - 5]).getId(); // Experiment node
        Experiment experiment = ws.getExperiments().getExperimentById(nodeId); // Get experiment value
        String resultId = experiment.getCompositeId(node.getId(), true, "Common Aberration"); // This is the result id
        CommonAberrationResult result = (CommonAberrationResult)ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_RESULT); // Selected results
        Experiment selExp = ws.getSelectedExperiment(); // Selected experiment

        // resultId only gates this check, being non-null when the experiment can build a composite
        // id. The match itself compares the raw node id with the stored result's id, ignoring
        // case.
        if ( resultId != null && ( result != null ) && ( selExp != null ))
        {
            if ( experiment.getId().equalsIgnoreCase(selExp.getId()) && (node.getId().equalsIgnoreCase(result.getId())) )
            {
                labelToolTip = CGHMessages.getMessage(21012) + ": " + value.toString();
                nodeLabel.setToolTipText(labelToolTip);
                nodeLabel.setForeground(Color.blue);
                if (selected)
                    nodeLabel.setForeground(Color.white);
            }
        }
    }
}
