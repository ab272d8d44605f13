/*
 * Sets build.png on a build node whose id names a design in the WorkSpace singleton. For a shared
 * or global design, it also appends the owner's user name to the tooltip. Unlike the design build
 * setter, it does not check the persistence type before choosing the icon.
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

public class ExpBuildNodeIconSetter extends CGHDefaultNodeIconSetter
{
    public ExpBuildNodeIconSetter(HashMap actionMapUnit)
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
            // Both branches set the same image; they differ only in whether the owner tooltip line
            // is added.
            if ( !design.isShared() && !design.isGlobal())
            {
                URL path2 = Navigator.class.getResource("build.png");
                nodeLabel.setIcon(new ImageIcon(path2));
            }
            else
            {
                URL path2 = Navigator.class.getResource("build.png");
                nodeLabel.setIcon(new ImageIcon(path2));

                // A null owner name leaves the tooltip unchanged.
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
