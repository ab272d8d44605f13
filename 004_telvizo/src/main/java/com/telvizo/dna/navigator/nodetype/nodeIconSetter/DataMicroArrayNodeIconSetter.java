/*
 * Chooses the icon for a microarray node in the data tree from three facts: the array's Polarity
 * attribute, whether the persistence layer is an RDBMS, and whether the array is shared. Without
 * an RDBMS, the plain maNode image (flipped for polarity -1) is set and the method returns early.
 * With an RDBMS, an owned array gets the Own image and a shared array gets the Shared image plus
 * an Owner line in its tooltip.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.components.Navigator;

import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class DataMicroArrayNodeIconSetter extends CGHDefaultNodeIconSetter
{
    public DataMicroArrayNodeIconSetter(HashMap actionMapUnit)
    {
        super(actionMapUnit);
    }

    public void setIcon(JLabel nodeLabel)
    {
        Object path[] = selPath.getPath();
        String nodeId = ((CGHDefaultMutableTreeNode) path[path.length - 1]).getId();
        // A null array leaves the label unchanged.
        MicroArray ma = getArray(nodeId);

        if (null != ma)
        {
            // Polarity -1 selects the _f image family. Any other value, including the default 1
            // used when the attribute is absent, selects the unflipped family.
            if (ma.getAttribute("Polarity", 1) == -1)
            {
                // Returning here skips the shared check, so no Owner line is added without an
                // RDBMS.
                if (!AbstractPersistenceType.getInstance().isRDBMS())
                {
                    URL path2 = Navigator.class.getResource("maNode_f.gif");
                    nodeLabel.setIcon(new ImageIcon(path2));
                    return;
                }
                if (!ma.isShared())
                {
                    URL path2 = Navigator.class.getResource("maNode_fOwn.png");
                    nodeLabel.setIcon(new ImageIcon(path2));
                }
                else
                {
                    URL path2 = Navigator.class.getResource("maNode_fShared.png");
                    nodeLabel.setIcon(new ImageIcon(path2));
                    // The owner id is resolved to a user name; when no name comes back, the
                    // tooltip stays as it was.
                    String owner = AbstractPersistenceType.getInstance().getUserNameForPersonId(ma.getOwner_id());
                    if ( owner != null )
                    {
                        String toolTip = nodeLabel.getToolTipText();
                        // The existing tooltip is prefixed with <HTML> so that the bold Owner
                        // label after <br> renders on its own line.
                        toolTip = "<HTML>" + toolTip + "<br>" + "<B>Owner: </B>" + owner;
                        nodeLabel.setToolTipText(toolTip);
                    }
                }
            }
            else
            {
                // Makes the same three-way choice as the branch above, using the unflipped images.
                if (!AbstractPersistenceType.getInstance().isRDBMS())
                {
                    URL path2 = Navigator.class.getResource("maNode.gif");
                    nodeLabel.setIcon(new ImageIcon(path2));
                    return;
                }
                if ( !ma.isShared() )
                {
                    URL path2 = Navigator.class.getResource("maNodeOwn.png");
                    nodeLabel.setIcon(new ImageIcon(path2));
                }
                else
                {
                    URL path2 = Navigator.class.getResource("maNodeShared.png");
                    nodeLabel.setIcon(new ImageIcon(path2));
                    String owner = AbstractPersistenceType.getInstance().getUserNameForPersonId(ma.getOwner_id());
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
}
