/*
 * Decides whether the deselect-experiment menu item stays enabled for the current navigator
 * selection. It finds the experiment behind the selected type 26 node and leaves the item enabled
 * only when that experiment is the one already selected in the workspace and multiSelection is
 * off. It uses the inherited ws and multiSelection fields and only ever disables the item, never
 * enables it.
 */
package com.telvizo.Seq.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.navigator.nodetype.menuItemSelector.DefaultCGHNodeMenuItemSelector;

import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class DeselectTEExperimentMenuItemSelector extends DefaultCGHNodeMenuItemSelector
{
    private static Logger objLogger = Logger.getLogger(DeselectTEExperimentMenuItemSelector.class.getName());
    public boolean addMenuItem(JMenuItem item)
        {
            Experiment selectedExperiment = null;
            TreePath [] selPaths = null;
            
            try
            {
                // A stored value of the wrong type is logged as fatal and treated like no
                // selection, which ends with the item disabled.
                selPaths = (TreePath [])ws.get(CGHWorkspaceKeys.SELECTED_NODE);
            }
            catch(ClassCastException e)
            {
                objLogger.fatal(CGHUtil.getDebugMsg(1010,
                        "Exception while fetching selected node. " + e));
            }
            ArrayList arrExperiment = new ArrayList();
            
            if(selPaths != null && selPaths.length != 0)
            {
                // Later paths overwrite earlier ones, so with several type 26 nodes selected the
                // last one decides.
                for (int selCount = 0; selCount <selPaths.length; selCount++)
                {
                    Object [] nodePath = selPaths[selCount].getPath();
                    CGHDefaultMutableTreeNode selNode = (CGHDefaultMutableTreeNode) nodePath[nodePath.length -1];
                    if (selNode.getType()==26)
                    {
                        String experimentId = ((CGHDefaultMutableTreeNode) selPaths[selCount].getLastPathComponent()).getId();
                        Experiment objExperiment = ws.getExperiments().getExperimentById(experimentId);
                        selectedExperiment = objExperiment;
                    }
                }
            }
            
            if((selectedExperiment != null))
            {
                Experiment currentSelectedExp = ws.getExperiments().getSelectedExperiment();
                // True means the item must be disabled: no experiment is currently selected, or
                // the ids differ; for example, a current id equal to the clicked id gives false
                // and keeps the item enabled.
                boolean isExpSelected = (currentSelectedExp ==  null?true:selectedExperiment.getId().equals(currentSelectedExp.getId())?false:true);
                if((isExpSelected || multiSelection))
                {
                    item.setEnabled(false);
                }
            }
            else
            {
                item.setEnabled(false);
            }
            // Always returns true; the outcome is carried only by the item's enabled state.
            return true;
    }
}
