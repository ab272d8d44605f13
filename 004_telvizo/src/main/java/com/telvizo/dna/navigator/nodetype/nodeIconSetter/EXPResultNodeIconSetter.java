/*
 * Colors a result node's label blue when DefaultCGHNodeSelector.isUnderRestoredResult finds the
 * node under a restored result, and white instead while the node is selected. The icon itself is
 * not changed.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.dna.navigator.nodetype.nodeSelector.DefaultCGHNodeSelector;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.tree.TreePath;

public class EXPResultNodeIconSetter extends CGHDefaultNodeIconSetter
{
    public EXPResultNodeIconSetter(HashMap actionMapUnit)
    {
        super(actionMapUnit);
    }

    public void setIcon(JLabel nodeLabel)
    {
        // The single path is wrapped in a one-element array because isUnderRestoredResult takes a
        // TreePath array.
        TreePath[] arr = new TreePath[1];
        arr[0] = selPath;

        if (DefaultCGHNodeSelector.isUnderRestoredResult(arr) != null)
        {
            nodeLabel.setForeground(Color.blue);
            if (selected)
                nodeLabel.setForeground(Color.white);
        }
    }
}
