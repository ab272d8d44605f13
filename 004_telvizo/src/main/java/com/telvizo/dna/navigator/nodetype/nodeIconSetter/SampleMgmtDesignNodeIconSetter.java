/*
 * Chooses the icon of a design node from its type and, for a database store, adds the owner to the
 * tooltip. The design is found by the selected node's id. A cgh design is split by whether it is a
 * DesignWrapper and whether CGHUtil reports a multi-pack id, giving four icons. Expression and
 * chip map to one icon each, and any other type loads build.png.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;

import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * IconSetter for design nodes
 * Picks the icon by design type (snp, cgh, expression, chip or other)
 */
public class SampleMgmtDesignNodeIconSetter extends CGHDefaultNodeIconSetter {

    public SampleMgmtDesignNodeIconSetter(HashMap map) {
        super(map);
    }

    /**
     * Sets the icon by design type and, for a database store, adds the owner to the tooltip.
     * @param label
     */
    @Override
    public void setIcon(JLabel label) {
        ImageIcon iconNode = null;
        Object[] selectedNodes = selPath.getPath();
        CGHDefaultMutableTreeNode selectedNde = (CGHDefaultMutableTreeNode) selectedNodes[selectedNodes.length - 1];
        String designIdLocal = selectedNde.getId();
        Design selectedDsgn =  ws.getDesigns().getDesignById(designIdLocal);
        // An unknown design id leaves both icon and tooltip unchanged.
        if (null != selectedDsgn) {
            String design_type = selectedDsgn.getType();
            // Type matching ignores case, so "CGH" and "cgh" take the same branch.
            if (design_type.equalsIgnoreCase("cgh")) {
                if(selectedDsgn instanceof DesignWrapper) {
                    // DesignWrapper designs of type cgh get the snp icons rather than the cgh
                    // ones.
                    iconNode = CGHUtil.isMultiPackDesign(selectedDsgn.getId()) ? snpMPicon : snpIcon;
                } else {
                    iconNode =CGHUtil.isMultiPackDesign(selectedDsgn.getId()) ? cghMPIcon : cghIcon;
                }

            } else if (design_type.equalsIgnoreCase("expression")) {
                iconNode = ExpIcon;
            } else if (design_type.equalsIgnoreCase("chip")) {
                iconNode = chipIcon;
            } else {
                URL genUrl = Navigator.class.getResource("build.png");
                iconNode = new ImageIcon(genUrl);
            }

            // The owner line is appended to the existing tooltip only for a database store; the
            // icon is set afterwards in both modes.
            if (AbstractPersistenceType.getInstance().isRDBMS()) {
                String userName = AbstractPersistenceType.getInstance().getUserName( selectedDsgn.getOwner_id() );
                label.setToolTipText("<HTML>" + label.getToolTipText() + "<br><B>Owner: </B>" + userName);
            }

            label.setIcon(iconNode);
        }
    }
}
