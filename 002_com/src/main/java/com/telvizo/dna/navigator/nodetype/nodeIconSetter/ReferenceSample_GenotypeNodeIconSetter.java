/*
 * Shows every genotype reference sample node with one fixed image and a tool tip made of a fixed
 * prefix followed by the label's own text. The image is loaded once, when the class initializes,
 * and all instances share it.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.ui.components.Navigator;

import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ReferenceSample_GenotypeNodeIconSetter  extends CGHDefaultNodeIconSetter{

    static ImageIcon genotypeImage= new ImageIcon(Navigator.class.getResource("refsamp_genotype.png"));
    public ReferenceSample_GenotypeNodeIconSetter(HashMap nodeMap) {
        super(nodeMap);
    }

    public void setIcon(JLabel label){
        label.setIcon(genotypeImage);
        label.setToolTipText("GenotypeReference :  "+label.getText());
    }

}
