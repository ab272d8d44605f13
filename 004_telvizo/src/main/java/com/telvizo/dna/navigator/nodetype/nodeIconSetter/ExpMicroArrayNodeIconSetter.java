/*
 * Sets the icon and owner tooltip for a microarray node under an experiment. The node's experiment
 * is the id of path[1]. When that experiment is the selected one and holds the array, a selected
 * array gets a ColorIcon with its color and status, and an unselected one gets the plain image
 * from getImagePath. Otherwise the stored workspace array is drawn with getMicroArrayIcon, which
 * also handles a null array.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ExpMicroArrayNodeIconSetter extends CGHDefaultNodeIconSetter
{
    public ExpMicroArrayNodeIconSetter(HashMap actionMapUnit)
    {
        super(actionMapUnit);
    }

    public void setIcon(JLabel nodeLabel)
    {
        Object path[] = selPath.getPath();
        if (null != ws.getSelectedExperiment())
        {
            // The array info comes from the selected experiment whatever path[2] holds. The id
            // check on path[1] is what confirms that the node belongs to that experiment.
            MicroArrayInfo maui = getArrayInfo(path[2].toString(), ((CGHDefaultMutableTreeNode) path[path.length - 1]).getId());
            String experimentName = ((CGHDefaultMutableTreeNode) path[1]).getId();
            if (null != maui && ws.getSelectedExperiment().getId().equals(experimentName))
            {
                // Only arrays marked selected in the experiment carry their color; the others get
                // the uncolored image of the same polarity and calibration flag.
                if (maui.isSelected())
                {
                    nodeLabel.setIcon(getColoredMicroArrayIcon(maui, false));
                }
                else
                {
                    nodeLabel.setIcon(new ImageIcon(getImagePath(maui, false)));
                }
                setUserTooltip( (MicroArrayBase) maui.getArray(), nodeLabel);
            }
            else
            {
                Object obj = null;
                // Any exception while looking up or drawing the stored array is printed, and the
                // label keeps whatever icon it had before.
                try
                {
                    String arrayId = ((CGHDefaultMutableTreeNode) path[path.length - 1]).getId();
                    MicroArray array = getArray(arrayId);
                    nodeLabel.setIcon(getMicroArrayIcon(array, false));
                    setUserTooltip(array, nodeLabel);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        else
        {
            String nodeId = ((CGHDefaultMutableTreeNode) path[path.length - 1]).getId();
            MicroArray array = getArray(nodeId);
            nodeLabel.setIcon(getMicroArrayIcon(array, false));
            setUserTooltip(array, nodeLabel);
        }
    }

    /**
     * Adds the Owner line only for a non-null shared array whose owner id maps to a user name.
     */
    private void setUserTooltip(MicroArrayBase maui, JLabel nodeLabel)
    {
        if (maui != null)
        {
            if (maui.isShared())
            {
                String owner = AbstractPersistenceType.getInstance().getUserNameForPersonId(maui.getOwner_id());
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
