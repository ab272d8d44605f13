/*
 * Decides whether the select-experiment menu item stays enabled, using the experiment behind the
 * last selected type 26 node. It disables the item when there is no such experiment, when it is
 * already the workspace's selected experiment, when the license check on the value under workspace
 * key 21185 fails, or when multiSelection is set. The item is never enabled here, only left as it
 * was or disabled.
 */
package com.telvizo.Seq.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.navigator.nodetype.menuItemSelector.DefaultCGHNodeMenuItemSelector;

import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class SelectTEExperimentMenuItemSelector extends DefaultCGHNodeMenuItemSelector
{
    private static Logger objLogger = Logger.getLogger(SelectTEExperimentMenuItemSelector.class.getName());
    public boolean addMenuItem(JMenuItem item)
    {
        Experiment selectedExperiment = null;
        TreePath [] selPaths = null;
        
        try
        {
            // Selected paths come from workspace key 0; a value of another type is logged and
            // leads to the item being disabled.
            selPaths = (TreePath [])ws.get(0);
        }
        catch(ClassCastException e)
        {
            objLogger.fatal(CGHUtil.getDebugMsg(1010,
                    "Exception while fetching selected node. " + e));
        }
        ArrayList arrExperiment = new ArrayList();
        
        if(selPaths != null && selPaths.length != 0)
        {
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
       
        boolean licenseFlag = false ;
        
        if(selectedExperiment !=  null)
        {
            // The license is checked only when an experiment was found, because with none the item
            // is disabled anyway.
            licenseFlag= (!CGHLicenseUtil.isValidLicense((Integer)ws.get(21185)))?true:false;
        }
        Experiment currentSelectedExp = ws.getExperiments().getSelectedExperiment();
        // The item is disabled when no experiment was found; otherwise, if no experiment is
        // currently selected the comparison yields false, so a first selection stays enabled given
        // a valid license and a single selection.
        if (selectedExperiment ==  null)
          item.setEnabled(false);
        else if((currentSelectedExp == null?false:selectedExperiment.getId().equals(currentSelectedExp.getId())?true:false ) || licenseFlag || multiSelection)
        {
            item.setEnabled(false);
        }
        return true;
    }
   }
