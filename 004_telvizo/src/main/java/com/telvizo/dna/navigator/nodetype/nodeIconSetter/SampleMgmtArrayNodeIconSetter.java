/*
 * Sets the icon and tooltip of an array node in sample management. The node id is looked up first
 * as a full array and then as a half array. If either lookup finds one, geIcon picks an image from
 * the store type, the Polarity attribute and the shared flag. setUserTooltip then appends the
 * owner for shared arrays. geIcon is public and takes a flag selecting the caliArray images, which
 * setIcon always passes as false.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.components.Navigator;

import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * iconsetter for arrays, adds the owner to the tooltip if the array is shared
 */

public class SampleMgmtArrayNodeIconSetter extends CGHDefaultNodeIconSetter {


    public SampleMgmtArrayNodeIconSetter(HashMap map) {
        super(map);
    }

    @Override
    public void setIcon(JLabel label) {
        // The last element of the path array is the node being rendered.
        Object[] selectedNodes = selPath.getPath();
        CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode) selectedNodes[selectedNodes.length - 1];
        String id = selectedNode.getId();
        MicroArray cghArray = ws.getMicroArrays().getMicroArrayByName(id);
        // Falls back to the half-array lookup when no full array has that name.
        if(cghArray == null) cghArray = ws.getMicroArrays().getHalfMicroArrayByName(id);
        if (null != cghArray) {
            label.setIcon(geIcon(cghArray, false));
            setUserTooltip(cghArray, label);
        }
    }

    private void setUserTooltip(MicroArrayBase cghArrayBase, JLabel label) {
        // A non-shared array, or a shared one whose owner name can't be resolved, keeps its
        // tooltip.
        if (cghArrayBase.isShared()) {
            String userName = AbstractPersistenceType.getInstance().getUserName(cghArrayBase.getOwner_id());
            if (userName != null) {
                label.setToolTipText("<HTML>" + label.getToolTipText() + "<br><B>Owner: </B>" + userName);
            }
        }
    }

    /**
     * Polarity -1 selects the _f images, lice3 selects caliArray, and both together give
     * caliArray_f; any other polarity, including the default 1 when the attribute is absent, keeps
     * the plain array image unless lice3 is set. Example: polarity -1, lice3 false, shared array
     * in a database store gives array_fShared.png.
     */
    public ImageIcon geIcon(MicroArray array, boolean lice3) {
        URL Url;
        if (!AbstractPersistenceType.getInstance().isRDBMS()) {
            Url = Navigator.class.getResource("array.gif");
            if (null != array) {
                int polar = array.getAttribute("Polarity", 1);
                if (polar == -1) {
                    if (lice3) {
                        Url = Navigator.class.getResource("caliArray_f.gif");
                    } else {
                        Url = Navigator.class.getResource("array_f.gif");
                    }
                } else {
                    if (lice3) {
                        Url = Navigator.class.getResource("caliArray.gif");
                    }
                }
            } else {
                if (lice3) {
                    Url = Navigator.class.getResource("caliArray.gif");
                }

            }
        } else {
            // In a database store each name chosen for a given array carries a Shared or Own
            // suffix from its shared flag.
            Url = Navigator.class.getResource(array.isShared() ? "arrayShared.png" : "arrayOwn.png");
            if (null != array) {
                int polar = array.getAttribute("Polarity", 1);
                if (polar == -1) {
                    if (lice3) {
                        Url = Navigator.class.getResource(array.isShared() ? "caliArray_fShared.png" : "caliArray_fOwn.png");
                    } else {
                        Url = Navigator.class.getResource(array.isShared() ? "array_fShared.png" : "array_fOwn.png");
                    }
                } else {
                    if (lice3) {
                        Url = Navigator.class.getResource(array.isShared() ? "caliArrayShared.png" : "caliArrayOwn.png");
                    }
                }
            } else {
                if (lice3) {
                    Url = Navigator.class.getResource("caliArray.gif");
                }
            }
        }
        ImageIcon licess3icon = new ImageIcon(Url);
        return licess3icon;
    }
}
