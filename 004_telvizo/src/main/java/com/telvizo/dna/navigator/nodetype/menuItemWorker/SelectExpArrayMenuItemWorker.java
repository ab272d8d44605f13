/*
 * Marks the array behind each selected tree path as selected, both in its experiment and in the
 * aberration results, and records each array's earlier status first. The SNP check runs after each
 * mark. If it fails, every array marked so far is restored and null is returned. If all paths
 * pass, the SELECT_ARRAY command is returned.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

public class SelectExpArrayMenuItemWorker extends AbstractMenuItemWorker
{

    public Object[] getCommand()
    {
        ArrayList arrays_status = new ArrayList();

        for( int i = 0; i < selPaths.length; i++ )
        {
            CGHDefaultMutableTreeNode arrRootNode = (CGHDefaultMutableTreeNode) selPaths[i].getLastPathComponent();
            String arrayId = arrRootNode.getId();
            // The experiment node sits exactly four levels above the array node, so this works
            // only for array nodes at that depth.
            CGHDefaultMutableTreeNode exprNode = (CGHDefaultMutableTreeNode) arrRootNode.getParent().getParent().getParent().getParent();
            String experimentId = exprNode.getId();
            Experiment currentExp = WorkSpace.getInstance().getExperiments().getExperimentById(experimentId);
            // An experiment ID that is not found returns an empty array.
            if( currentExp == null )
            	 return new Object[] { };

            // The earlier status is stored before the change, so entry i describes selPaths[i],
            // and the current array is included in any restore.
            arrays_status.add(currentExp.isArraySelected(arrayId));
            CGHUtil.setArraySelectedStatusInAberrationResults(ws, arrayId,true);
            currentExp.setArraySelected(arrayId, true);

            // When the SNP check fails, every array marked so far is reverted and null is
            // returned. Index j matches selPaths only because both lists grow in step, and each
            // array is reverted on its own experiment.
            if( !(CGHUtil.checkForSNPArrays()) ) // restore the previous selection status of the arrays
            {
                for( int j = 0; j < arrays_status.size(); j++ )
                {
                    CGHDefaultMutableTreeNode recovery_node = (CGHDefaultMutableTreeNode) selPaths[j].getLastPathComponent();
                    String recovery_array_Id = recovery_node.getId();
                    Experiment recovery_exp = WorkSpace.getInstance().getExperiments().getExperimentById(
                            ((CGHDefaultMutableTreeNode) recovery_node.getParent().getParent().getParent().getParent()).getId());
                    Boolean Recovery_array_status = (Boolean) arrays_status.get(j);
                    CGHUtil.setArraySelectedStatusInAberrationResults(ws, recovery_array_Id,Recovery_array_status);
                    recovery_exp.setArraySelected(recovery_array_Id, Recovery_array_status);
                }
                // After a restore, the selected experiment is set to the experiment of the array
                // whose check failed.
                WorkSpace.getInstance().getExperiments().setSelectedExperimentId(currentExp.getId());
                return null;
            }

        }
    	return new Object[] { true, "SELECT_ARRAY"};
    }
}
