/*
 * Gives design genome build nodes in the navigator the shared build image from the setter
 * interface and leaves their tool tip unchanged.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import java.util.HashMap;

import javax.swing.JLabel;

public class DesignGenomeBuildNodeIconSetter  extends CGHDefaultNodeIconSetter {

    public DesignGenomeBuildNodeIconSetter(HashMap nodeMap) {
        super(nodeMap);
    }

    public void setIcon(JLabel label){
        label.setIcon(buildIcon);
    }
}
