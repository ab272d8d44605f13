/*
 * Styles a gene-list node label: it finds the gene list matching the selected node's id, paints
 * the text in that list's colour, and italicises it when the id equals the workspace value under
 * key 10026.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.GeneList;

import java.awt.Font;
import java.util.HashMap;

import javax.swing.JLabel;

/**
 * this is genelist ui icon node
 */

public class GeneNodeIconSetter extends CGHDefaultNodeIconSetter {

    public GeneNodeIconSetter(HashMap map) {
        super(map);
    }

    @Override
    public void setIcon(JLabel label) {
        CGHDefaultMutableTreeNode selectedGeneListNode = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent();
        String id = selectedGeneListNode.getId();
        GeneList selectedGeneListLocal =  ws.getListOfGeneList().getGeneListById(id);

        // An id with no gene list leaves the label untouched.
        if(selectedGeneListLocal != null){
            label.setForeground(selectedGeneListLocal.getGeneListColor());
            if(selectedGeneListLocal.getId().equals(ws.get(10026))){
                label.setFont(new Font(label.getFont().getName(),Font.ITALIC, label.getFont().getSize()));
            }
        }
    }
}
