/*
 * Defines what a navigator node icon setter supplies for a tree label: an icon set on a JLabel,
 * plus foreground colour, tooltip, icon path and font. It also holds icons that are loaded once
 * and shared by every implementation.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.ui.components.Navigator;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public interface INodeIconSetter {
    
    /**
     * Each image is loaded as a resource relative to the Navigator class, so the file must sit in
     * that class's package on the classpath.
     */
    public static ImageIcon workFlowIcon = new ImageIcon(Navigator.class.getResource("workflowExp.png"));

    public static ImageIcon expandIcon = new ImageIcon(Navigator.class.getResource("expandExp.png"));

    public static ImageIcon ReadOnlyIcon = new ImageIcon(Navigator.class.getResource("ReadExp.PNG"));
    
    public static ImageIcon ReadOnlyExpandedIcon = new ImageIcon(Navigator.class.getResource("ReadExpExpanded.PNG"));
    
    /**
     * Loads the same file as expandIcon.
     */
    public static ImageIcon WriteIcon = new ImageIcon(Navigator.class.getResource("expandExp.png"));

    public static ImageIcon buildIcon = new ImageIcon(Navigator.class.getResource("build.png"));

    public static ImageIcon cghIcon = new ImageIcon(Navigator.class.getResource("cgh.gif"));

    public static ImageIcon chipIcon = new ImageIcon(Navigator.class.getResource("chip.gif"));

    public static ImageIcon ExpIcon = new ImageIcon(Navigator.class.getResource("expression array.gif"));

    public static ImageIcon snpIcon = new ImageIcon(Navigator.class.getResource("cgh_snp.gif"));

    public static ImageIcon snpMPicon = new ImageIcon(Navigator.class.getResource("cgh_snp_MP.gif"));

    public static ImageIcon cghMPIcon = new ImageIcon(Navigator.class.getResource("cgh_MP.gif"));
    
    public void setIcon(JLabel name);
    
    public Color getLabelForegroundColor();

    public String getLabelToolTip();
    
    public String getIconPath();
    
    public Font getLabelFont();
    
    
}
