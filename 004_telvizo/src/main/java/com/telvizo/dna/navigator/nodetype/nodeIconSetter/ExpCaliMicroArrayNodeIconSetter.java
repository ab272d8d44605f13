/*
 * Sets the icon and owner tooltip for a calibration microarray node under an experiment. When an
 * experiment is selected and holds the array, the array's info yields a colored ColorIcon. When
 * the array is not in that experiment, or no experiment is selected, the stored workspace array
 * gets the plain calibration image from getMicroArrayIcon.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

import java.util.HashMap;

import javax.swing.JLabel;

public class ExpCaliMicroArrayNodeIconSetter extends CGHDefaultNodeIconSetter
{
    public ExpCaliMicroArrayNodeIconSetter(HashMap actionMapUnit)
    {
        super(actionMapUnit);
    }

    public void setIcon(JLabel nodeLabel)
    {
        Object path[] = selPath.getPath();
        if (null != ws.getSelectedExperiment())
        {
            // path[2] is passed as the experiment id, but getArrayInfo reads only the selected
            // experiment; indexing path[2] also requires at least three path components.
            MicroArrayInfo maui = getArrayInfo(path[2].toString(), ((CGHDefaultMutableTreeNode) path[path.length - 1]).getId());
            if (null != maui)
            {
                nodeLabel.setIcon(getColoredMicroArrayIcon(maui, true));
                // The cast treats the info's array as a MicroArrayBase so that the shared-owner
                // check can be applied to it.
                setUserTooltip( (MicroArrayBase) maui.getArray(), nodeLabel);
            }
            else
            {
                String nodeId = ((CGHDefaultMutableTreeNode) path[path.length - 1]).getId();
                MicroArray ma = getArray(nodeId);
                nodeLabel.setIcon(getMicroArrayIcon(ma, true));
                setUserTooltip(ma, nodeLabel);
            }
        }
        else // no selected experiment
        {
            String nodeId = ((CGHDefaultMutableTreeNode) path[path.length - 1]).getId();
            MicroArray ma = getArray(nodeId);
            nodeLabel.setIcon(getMicroArrayIcon(ma, true));
            setUserTooltip(ma, nodeLabel);
        }
    }

    /**
     * Appends an Owner line only for a non-null shared array whose owner id resolves to a user
     * name; otherwise the tooltip is untouched.
     */
    private void setUserTooltip(MicroArrayBase ma, JLabel nodeLabel)
    {
        if (ma != null && ma.isShared())
        {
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
