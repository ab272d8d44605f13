/*
 * Sets the icon of a design build node, using the design with the node's id in the WorkSpace
 * singleton. Without an RDBMS the icon is build.png. With an RDBMS, a design that is neither
 * shared nor global gets buildOwn.png, and any other design gets buildShared.png plus an Owner
 * line in its tooltip. A node id with no matching design leaves the label unchanged.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.components.Navigator;

import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class DesignBuildNodeIconSetter extends CGHDefaultNodeIconSetter
{
    public DesignBuildNodeIconSetter(HashMap actionMapUnit)
    {
        super(actionMapUnit);
    }

    public void setIcon(JLabel nodeLabel)
    {
        Object path[] = selPath.getPath();
        String nodeId = ((CGHDefaultMutableTreeNode) path[path.length - 1]).getId();
        Design design = WorkSpace.getInstance().getDesigns().getDesignById(nodeId);

        if (null != design)
        {
           // Returning here skips the ownership check, so no owner lookup happens without an
           // RDBMS.
           if (!AbstractPersistenceType.getInstance().isRDBMS())
           {
               URL path2 = Navigator.class.getResource("build.png");
               nodeLabel.setIcon(new ImageIcon(path2));
               return;
           }
           // A global design counts as shared here even when isShared is false, so it also gets
           // the shared icon and an owner lookup.
           if ( !design.isShared() && !design.isGlobal())
            {
                URL path2 = Navigator.class.getResource("buildOwn.png");
                nodeLabel.setIcon(new ImageIcon(path2));
            }
            else
            {
                URL path2 = Navigator.class.getResource("buildShared.png");
                nodeLabel.setIcon(new ImageIcon(path2));
                String owner = AbstractPersistenceType.getInstance().getUserNameForPersonId(design.getOwner_id());
                if ( owner != null )
                 {
                     String toolTip = nodeLabel.getToolTipText();
                     toolTip = "<HTML>" + toolTip + "<br>" + "<B>Owner: </B>" + owner;
                     nodeLabel.setToolTipText(toolTip);
                 }
            }
        }
    }
}
