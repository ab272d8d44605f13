/*
 * Supplies the default icon setter for navigator nodes, returning null from every getter and doing
 * nothing in setIcon. The node setters in this package extend it and override only setIcon. It
 * also holds shared helpers that pick array and design images by name from the Navigator class's
 * resources. getMicroArrayIcon and getColoredMicroArrayIcon choose between flipped and normal
 * images and between calibration and plain images, and getDesignIcon maps a design type to an
 * image. getArray and getArrayInfo look entities up through the workspace inherited from the base
 * class.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.JLabel;

/**
 *  This class act as base class other navigator node tree's will extend it to customize there Tree.
 *
 */
public class CGHDefaultNodeIconSetter  extends AbstractNodeIconSetter {
    /**
     * Passes the node map to the base constructor, which reads the selPath, selected and value
     * entries; subclasses read selPath when setting the icon.
     */
    public CGHDefaultNodeIconSetter(HashMap nodeMap) {
        super(nodeMap);
    }

    @Override
    public void setIcon(JLabel label) {
        //This does nothing; sub classes override it to set the icon on the navigator node
    }

    /**
     * This getter and the three below all return null, so this class supplies no icon path, font,
     * foreground color or tool tip of its own.
     */
    @Override
    public String getIconPath() {
        return null;
    }

    @Override
    public Font getLabelFont() {
        return null;
    }

    @Override
    public Color getLabelForegroundColor() {
        return null;
    }

    @Override
    public String getLabelToolTip() {
        return null;
    }

    // --- members moved from the 004_telvizo copy, which its callers use ---
    protected java.net.URL getImagePath(com.telvizo.cgh.dal.entity.MicroArrayInfo ma, boolean isCaliMicroArray)
    {
        // Starts from the normal array image and replaces it only when polarity or the calibration
        // flag calls for another one. For example, polarity -1 with isCaliMicroArray true gives
        // caliArray_f.gif, polarity -1 alone gives array_f.gif, any other polarity with the flag
        // gives caliArray.gif, and otherwise array.gif stays.
        java.net.URL path = com.telvizo.cgh.ui.components.Navigator.class.getResource("array.gif");

        if (ma.getPolarity() == -1)
        {
            if (isCaliMicroArray)
                path = com.telvizo.cgh.ui.components.Navigator.class.getResource("caliArray_f.gif");
            else
                path = com.telvizo.cgh.ui.components.Navigator.class.getResource("array_f.gif");
        }
        else
        {
            if (isCaliMicroArray)
                path = com.telvizo.cgh.ui.components.Navigator.class.getResource("caliArray.gif");
        }

        return path;
    }

    public javax.swing.ImageIcon getDesignIcon(com.telvizo.cgh.dal.entity.Design design)
    {
        javax.swing.ImageIcon icon = null;
        // The design type is matched case-sensitively with equals, and the constant is the
        // receiver, so a null type matches nothing. A type that matches no branch leaves icon
        // null.
        String filed = design.getType();

        // Multi-pack designs use the _MP images, and there is no multi-pack branch for chip, so a
        // multi-pack chip design gets a null icon.
        if (com.telvizo.cgh.util.CGHUtil.isMultiPackDesign(design.getId()))
        {
            if ("expression".equals(filed))
            {
                icon = new javax.swing.ImageIcon(com.telvizo.cgh.ui.components.Navigator.class.getResource("exp_MP.gif"));
            }
            else if ("cgh".equals(filed))
            {
                // For "cgh", a com.telvizo.cgh.dal.entity.DesignWrapper instance gets the snp image and a plain com.telvizo.cgh.dal.entity.Design gets
                // the ordinary one.
                if (design instanceof com.telvizo.cgh.dal.entity.DesignWrapper)
                    icon = new javax.swing.ImageIcon(com.telvizo.cgh.ui.components.Navigator.class.getResource("cgh_snp_MP.gif"));
                else
                    icon = new javax.swing.ImageIcon(com.telvizo.cgh.ui.components.Navigator.class.getResource("cgh_MP.gif"));
            }
            else if ("CH3".equals(filed))
            {
                icon = new javax.swing.ImageIcon(com.telvizo.cgh.ui.components.Navigator.class.getResource("ch3_MP.gif"));
            }
        }
        else
        {
            if ("expression".equals(filed))
            {
                icon = new javax.swing.ImageIcon(com.telvizo.cgh.ui.components.Navigator.class.getResource("expression array.gif"));
            }
            else if ("cgh".equals(filed))
            {
                if (design instanceof com.telvizo.cgh.dal.entity.DesignWrapper)
                    icon = new javax.swing.ImageIcon(com.telvizo.cgh.ui.components.Navigator.class.getResource("cgh_snp.gif"));
                else
                    icon = new javax.swing.ImageIcon(com.telvizo.cgh.ui.components.Navigator.class.getResource("cgh.gif"));
            }
            else if ("chip".equals(filed))
            {
                icon = new javax.swing.ImageIcon(com.telvizo.cgh.ui.components.Navigator.class.getResource("chip.gif"));
            }
            else if ("CH3".equals(filed))
            {
                icon = new javax.swing.ImageIcon(com.telvizo.cgh.ui.components.Navigator.class.getResource("ch3.gif"));
            }
        }

        return icon;
    }

    /**
     * Looks the array up by node id in the workspace's micro array collection; the result is null
     * when the id is not found.
     */
    public com.telvizo.cgh.dal.entity.MicroArray getArray(String nodeId)
    {
        com.telvizo.cgh.dal.entity.MicroArray ma = ws.getMicroArrays().getMicroArrayByID(nodeId);

        if ( null == ma )
        {
            ma = ws.getMicroArrays().getMicroArrayByID(nodeId);
        }

        return ma;
    }

    /**
     * Pairs the image chosen by getImagePath with the array info's color and status, which
     * ColorIcon receives as the color bit and the side.
     */
    public com.telvizo.cgh.ui.ColorIcon getColoredMicroArrayIcon(com.telvizo.cgh.dal.entity.MicroArrayInfo maui,  boolean isCali)
    {
        java.net.URL imagePath = null;
        int colorBit = maui.getColor();
        int side = maui.getStatus();
        imagePath = getImagePath(maui, isCali);
        return new com.telvizo.cgh.ui.ColorIcon(imagePath, colorBit, side);
    }

    /**
     * Reads the array by arrayId from the workspace's currently selected experiment; the result is
     * null when that experiment has no such array.
     */
    public com.telvizo.cgh.dal.entity.MicroArrayInfo getArrayInfo(String expId, String arrayId)
    {
        com.telvizo.cgh.dal.entity.MicroArrayInfo maui = null;
        com.telvizo.cgh.dal.entity.Experiment experiment = ws.getSelectedExperiment();
        maui = experiment.getArrayById(arrayId);

        return maui;
    }

    /**
     * Makes the same image choice as getImagePath, but reads polarity from the Polarity attribute
     * with a default of 1, so a missing attribute counts as not flipped. A null array can still
     * get the calibration image.
     */
    public javax.swing.ImageIcon getMicroArrayIcon(com.telvizo.cgh.dal.entity.MicroArray ma, boolean isCaliMicroArray)
    {
        java.net.URL path = com.telvizo.cgh.ui.components.Navigator.class.getResource("array.gif");

        if (null != ma)
        {
            if (ma.getAttribute("Polarity", 1) == -1)
            {
                if (isCaliMicroArray)
                    path = com.telvizo.cgh.ui.components.Navigator.class.getResource("caliArray_f.gif");
                else
                    path = com.telvizo.cgh.ui.components.Navigator.class.getResource("array_f.gif");
            }
            else
            {
                if (isCaliMicroArray)
                    path = com.telvizo.cgh.ui.components.Navigator.class.getResource("caliArray.gif");
            }
        }
        else
        {
            if (isCaliMicroArray)
                path = com.telvizo.cgh.ui.components.Navigator.class.getResource("caliArray.gif");
        }

        return new javax.swing.ImageIcon(path);
    }
}
