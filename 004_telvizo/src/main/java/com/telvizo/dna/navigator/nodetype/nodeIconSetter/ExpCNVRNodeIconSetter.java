/*
 * Highlights a CNVR result node when it is the result currently chosen in the workspace for the
 * selected experiment. In that case the label turns blue (white while selected) and becomes bold
 * italic in its current font family and size. It also gets a tooltip made of a message text
 * followed by the node value. The experiment is found five components before the end of the tree
 * path, so the path must be at least that deep.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.JLabel;

public class ExpCNVRNodeIconSetter extends CGHDefaultNodeIconSetter
{
    public ExpCNVRNodeIconSetter(HashMap actionMapUnit)
    {
        super(actionMapUnit);
    }

    public void setIcon(JLabel nodeLabel)
    {
        Object path[] = selPath.getPath(); // The array from the path to the node
        CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent(); // This is the results node
        String nodeId = ((CGHDefaultMutableTreeNode) path[path.length - 5]).getId(); // Experiment node
        Experiment experiment = ws.getExperiments().getExperimentById(nodeId); // Get experiment value
        String resultId = node.getId(); // This is the result id
        CNVRResult result = (CNVRResult)ws.get(21183); // Selected results
        Experiment selExp = ws.getSelectedExperiment(); // Selected experiment

        // The experiment must know a CNVR name for the result id, and both the workspace result
        // and the selected experiment must be present; otherwise the label keeps its defaults.
        if ( experiment.getCNVRNameById(resultId) != null && ( result != null ) && ( selExp != null ))
        {
            // Both the experiment id and the result id must match the current selection, compared
            // ignoring case.
            if ( experiment.getId().equalsIgnoreCase(selExp.getId()) && (resultId.equalsIgnoreCase(result.getId())) )
            {
                labelToolTip = CGHMessages.getMessage(30167) + ": " + value.toString();
                nodeLabel.setToolTipText(labelToolTip);
                nodeLabel.setForeground(Color.blue);

                Font font = nodeLabel.getFont();
                Font newFont = new Font(font.getName(), Font.BOLD | Font.ITALIC, font.getSize());
                nodeLabel.setFont(newFont);

                if (selected)
                    nodeLabel.setForeground(Color.white);
            }
        }
    }
}
