/*
 * Shows every reference sample track node with one fixed image, loaded once at class
 * initialization and shared by all instances. The tool tip is a fixed prefix followed by the
 * label's text.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.ui.components.Navigator;

import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ReferenceSample_TrackNodeIconSetter extends CGHDefaultNodeIconSetter {
    static ImageIcon trackImage= new ImageIcon(Navigator.class.getResource("refsamp_track.png"));
    public ReferenceSample_TrackNodeIconSetter(HashMap nodeMap) {
        super(nodeMap);
    }

    public void setIcon(JLabel label){
        label.setIcon(trackImage);
        label.setToolTipText("Track :  "+label.getText());
    }

}
