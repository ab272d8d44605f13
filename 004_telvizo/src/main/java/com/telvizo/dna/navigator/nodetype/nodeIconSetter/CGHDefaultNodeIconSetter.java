/*
 * Supplies the shared icon-choosing helpers that the node icon setters in this package build on.
 * It maps a design's type string and multi-pack status to a design icon, and maps a microarray's
 * polarity and calibration flag to an array image. Array data comes from the inherited workspace
 * field ws: getArray reads stored arrays and getArrayInfo reads arrays in the selected experiment.
 * getColoredMicroArrayIcon wraps the path from getImagePath in a ColorIcon. setIcon does nothing
 * here and the label accessors return null, so subclasses override setIcon to apply these helpers
 * to a tree label.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.ColorIcon;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Font;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class CGHDefaultNodeIconSetter extends AbstractNodeIconSetter
{
    public CGHDefaultNodeIconSetter(HashMap actionMapUnit)
    {
        super(actionMapUnit);
    }

    /**
     * Leaves the label unchanged; each subclass overrides this to set its own icon, colors or
     * tooltip.
     */
    public void setIcon(JLabel nodeLabel)
    {

    }

    /**
     * Polarity -1 gives the flipped image: caliArray_f for a calibration array, array_f otherwise.
     * Any other polarity gives caliArray for a calibration array and keeps array.gif otherwise.
     * For example, polarity 1 with isCaliMicroArray false returns array.gif.
     */
    protected URL getImagePath(MicroArrayInfo ma, boolean isCaliMicroArray)
    {
        URL path = Navigator.class.getResource("array.gif");

        if (ma.getPolarity() == -1)
        {
            if (isCaliMicroArray)
                path = Navigator.class.getResource("caliArray_f.gif");
            else
                path = Navigator.class.getResource("array_f.gif");
        }
        else
        {
            if (isCaliMicroArray)
                path = Navigator.class.getResource("caliArray.gif");
        }

        return path;
    }

    /**
     * This accessor and the three below return null at this level.
     */
    public String getLabelToolTip()
    {
        return null;
    }

    public Font getLabelFont()
    {
        return null;
    }

    public Color getLabelForegroundColor()
    {
        return null;
    }

    public String getIconPath()
    {
        return null;
    }

    /**
     * Matches design.getType() case-sensitively. A design whose id CGHUtil.isMultiPackDesign
     * accepts uses the _MP image set, and a DesignWrapper of type cgh gets the snp variant. Any
     * other type, a null type, and chip in the multi-pack branch all leave the result null.
     */
    public ImageIcon getDesignIcon(Design design)
    {
        ImageIcon icon = null;
        String filed = design.getType();

        if (CGHUtil.isMultiPackDesign(design.getId()))
        {
            if ("expression".equals(filed))
            {
                icon = new ImageIcon(Navigator.class.getResource("exp_MP.gif"));
            }
            else if ("cgh".equals(filed))
            {
                if (design instanceof DesignWrapper)
                    icon = new ImageIcon(Navigator.class.getResource("cgh_snp_MP.gif"));
                else
                    icon = new ImageIcon(Navigator.class.getResource("cgh_MP.gif"));
            }
            else if ("CH3".equals(filed))
            {
                icon = new ImageIcon(Navigator.class.getResource("ch3_MP.gif"));
            }
        }
        else
        {
            if ("expression".equals(filed))
            {
                icon = new ImageIcon(Navigator.class.getResource("expression array.gif"));
            }
            else if ("cgh".equals(filed))
            {
                if (design instanceof DesignWrapper)
                    icon = new ImageIcon(Navigator.class.getResource("cgh_snp.gif"));
                else
                    icon = new ImageIcon(Navigator.class.getResource("cgh.gif"));
            }
            else if ("chip".equals(filed))
            {
                icon = new ImageIcon(Navigator.class.getResource("chip.gif"));
            }
            else if ("CH3".equals(filed))
            {
                icon = new ImageIcon(Navigator.class.getResource("ch3.gif"));
            }
        }

        return icon;
    }

    /**
     * Returns null when the workspace's array collection has no array with this id.
     */
    public MicroArray getArray(String nodeId)
    {
        MicroArray ma = ws.getMicroArrays().getMicroArrayByID(nodeId);

        if ( null == ma )
        {
            ma = ws.getMicroArrays().getMicroArrayByID(nodeId);
        }

        return ma;
    }

    /**
     * Joins the image chosen by getImagePath with the array's color and status values, which
     * ColorIcon receives as colorBit and side.
     */
    public ColorIcon getColoredMicroArrayIcon(MicroArrayInfo maui,  boolean isCali)
    {
        URL imagePath = null;
        int colorBit = maui.getColor();
        int side = maui.getStatus();
        imagePath = getImagePath(maui, isCali);
        return new ColorIcon(imagePath, colorBit, side);
    }

    /**
     * expId is not consulted: the array is looked up only in the workspace's selected experiment.
     * For that reason the shown callers first check that a selected experiment exists.
     */
    public MicroArrayInfo getArrayInfo(String expId, String arrayId)
    {
        MicroArrayInfo maui = null;
        Experiment experiment = ws.getSelectedExperiment();
        maui = experiment.getArrayById(arrayId);

        return maui;
    }

    /**
     * Makes the same image choice as getImagePath, but reads polarity from the Polarity attribute
     * with 1 passed as the default, so a missing attribute counts as unflipped. A null array picks
     * caliArray.gif or array.gif by the calibration flag alone.
     */
    public ImageIcon getMicroArrayIcon(MicroArray ma, boolean isCaliMicroArray)
    {
        URL path = Navigator.class.getResource("array.gif");

        if (null != ma)
        {
            if (ma.getAttribute("Polarity", 1) == -1)
            {
                if (isCaliMicroArray)
                    path = Navigator.class.getResource("caliArray_f.gif");
                else
                    path = Navigator.class.getResource("array_f.gif");
            }
            else
            {
                if (isCaliMicroArray)
                    path = Navigator.class.getResource("caliArray.gif");
            }
        }
        else
        {
            if (isCaliMicroArray)
                path = Navigator.class.getResource("caliArray.gif");
        }

        return new ImageIcon(path);
    }
}
