/*
 * Sets a design node's icon: it takes the last path component's id, looks that id up in the
 * workspace designs, and passes the design found to the inherited getDesignIcon.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;

import java.util.HashMap;

import javax.swing.JLabel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class DataDesignNodeIconSetter extends CGHDefaultNodeIconSetter
{
    public DataDesignNodeIconSetter(HashMap actionMapUnit)
    {
        super(actionMapUnit);
    }

    public void setIcon(JLabel nodeLabel)
    {
        Object path[] = selPath.getPath();
        String nodeId = ((CGHDefaultMutableTreeNode) path[path.length - 1]).getId();
        Designs designs = ws.getDesigns();
        // A null designs collection leaves the label untouched.
        if (designs != null)
        {
            Design design = designs.getDesignById(nodeId);
            if (design != null)
               nodeLabel.setIcon(getDesignIcon(design));
            else
            {
                // When no design has the id and the workspace's EXPAND_NON_UNIQUE_PROBE_FLAG is
                // Boolean true, the lookup is retried with _expanded appended to the id; for id D1
                // that is D1_expanded. An absent flag or a second miss leaves the icon unchanged.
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
