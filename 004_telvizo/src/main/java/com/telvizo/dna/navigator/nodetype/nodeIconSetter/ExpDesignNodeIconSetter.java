/*
 * Sets the icon of an experiment's design node through getDesignIcon, finding the design in the
 * workspace by the id of the last path component.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;

import java.util.HashMap;

import javax.swing.JLabel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExpDesignNodeIconSetter extends CGHDefaultNodeIconSetter
{
    public ExpDesignNodeIconSetter(HashMap actionMapUnit)
    {
        super(actionMapUnit);
    }

    public void setIcon(JLabel nodeLabel)
    {
        String nodeId = ((CGHDefaultMutableTreeNode) selPath.getLastPathComponent()).getId();
        Designs designs = ws.getDesigns();
        // With no designs collection the label is left as it is.
        if (designs != null)
        {
            Design design = designs.getDesignById(nodeId);
            if (design != null)
               nodeLabel.setIcon(getDesignIcon(design));
            else
            {
                // If that id has no design and EXPAND_NON_UNIQUE_PROBE_FLAG holds Boolean true,
                // the lookup is retried with _expanded appended; for id D1 that is D1_expanded.
                Object expandFlag = ws.get(CGHWorkspaceKeys.EXPAND_NON_UNIQUE_PROBE_FLAG);
                if ((expandFlag!=null) && ((Boolean)expandFlag))
                {
                    Design design2 = designs.getDesignById(nodeId+"_expanded");
                    if (design2 != null)
                       nodeLabel.setIcon(getDesignIcon(design2));
                }
            }
        }
    }
}
