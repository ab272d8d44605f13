package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.ui.components.ImageResource;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * This Interface is implemented by all the Icon Setter.
 */
public interface INodeIconSetter {

    /**
     * Interface constants are static and loaded once when the interface initialises; a missing
     * resource makes getResource return null and the ImageIcon constructor then throws.
     */
    ImageIcon iconNodeShared = new ImageIcon(ImageResource.class.getResource("maNodeShared.png"));
    ImageIcon iconNodeOwned = new ImageIcon(ImageResource.class.getResource("maNodeOwn.png"));
    ImageIcon buildIcon = new ImageIcon(ImageResource.class.getResource("build.png"));
    ImageIcon cghIcon = new ImageIcon(ImageResource.class.getResource("cgh.gif"));
    ImageIcon snpIcon = new ImageIcon(ImageResource.class.getResource("cgh_snp.gif"));
    ImageIcon snpMPicon = new ImageIcon(ImageResource.class.getResource("cgh_snp_MP.gif"));
    ImageIcon cghMPIcon = new ImageIcon(ImageResource.class.getResource("cgh_MP.gif"));
    ImageIcon array_N = new ImageIcon(ImageResource.class.getResource("array.gif"));
    ImageIcon array_F = new ImageIcon(ImageResource.class.getResource("array_f.gif"));
    // moved from the 004_telvizo copy, which its callers use
    ImageIcon workFlowIcon = new ImageIcon(ImageResource.class.getResource("workflowExp.png"));
    ImageIcon expandIcon = new ImageIcon(ImageResource.class.getResource("expandExp.png"));
    ImageIcon ReadOnlyIcon = new ImageIcon(ImageResource.class.getResource("ReadExp.PNG"));


    /*
       Sets the icon (and, where applicable, the tool tip) on the navigator node label.
    */
    void setIcon(JLabel label);

    /*
     Returns the path of the image to be displayed on the navigator node.
     */
    String getIconPath();

    /*
     Returns the foreground color of the navigator node.
     */
    Color getLabelForegroundColor();

    /*
     Returns the font of the navigator node.
     */
    Font getLabelFont();

    /*
     Returns the tool tip of the navigator node.
     */
    String getLabelToolTip();
}
