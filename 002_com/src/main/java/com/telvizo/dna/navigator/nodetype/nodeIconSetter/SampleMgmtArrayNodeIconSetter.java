/*
 * Chooses the flipped or normal array image for a sample management array node. The choice follows
 * the flipped flag on the last node of the selected path, and the tool tip is left as it is.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;

import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class SampleMgmtArrayNodeIconSetter extends CGHDefaultNodeIconSetter{
    public SampleMgmtArrayNodeIconSetter(HashMap nodeMap) {
        super(nodeMap);
    }

    public void setIcon(JLabel label){
        Object[] objects = selPath.getPath();
        CGHDefaultMutableTreeNode leadNode = (CGHDefaultMutableTreeNode) objects[objects.length - 1];
        ImageIcon icon = (leadNode.isArrayFlipped())?array_F:array_N;
        label.setIcon(icon);
    }
}
