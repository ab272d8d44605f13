/*
 * Keeps the select-experiment item and disables it when the experiment is empty, is already
 * selected, or has results without a valid license, and for any multi-selection. For the license
 * check, the experiment is found by scanning the tree selection stored at workspace key 0 for
 * nodes of type 7. When no such node exists, the license check is skipped.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class SelectExperimentMenuItemSelector extends DefaultCGHNodeMenuItemSelector {

	private static Logger objLogger = Logger.getLogger(SelectExperimentMenuItemSelector.class.getName());
	
	@Override
	public boolean addMenuItem(JMenuItem item) {
		if(properties!=null && properties.size()>0){
			
			Boolean isEmptyExpt = (Boolean)properties.get("isEmptyExpt");
			Experiment experiment = null;
			TreePath[] selectionPaths = null;
			// A value of another type at key 0 is logged, and the selection stays null, which the
			// next check treats as no selection.
			try {
				selectionPaths = (TreePath[]) ws.get(0);
			} catch (ClassCastException e) {
				objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching selected node. " + e));
			}

			ArrayList<TreePath> treePathList = new ArrayList<TreePath>();

			if (selectionPaths == null || (selectionPaths != null && selectionPaths.length == 0)) {

			} else {

				for (int i = 0; i < selectionPaths.length; i++) {

					Object[] nodeArr = selectionPaths[i].getPath();

					CGHDefaultMutableTreeNode nodeInfo = (CGHDefaultMutableTreeNode) nodeArr[nodeArr.length - 1];
					int nodeType = nodeInfo.getType();

					// Only nodes of type 7 are looked up. If several are selected, the experiment
					// of the last one in selection order is the one checked.
					if (nodeType != 7) {

					} else {

						String nodeId = ((CGHDefaultMutableTreeNode) selectionPaths[i].getLastPathComponent()).getId();
						experiment = ws.getExperiments().getExperimentById(nodeId);
						treePathList.add(selectionPaths[i]);
					}
				}
			}
			
			// an experiment that already has results cannot be selected without a valid license
			boolean doDisableCHOLAFeatures =false;
			if (null != experiment) {
				// An experiment with at least one result disables the item unless the license
				// value at key 21185 validates; for example, 3 results with an invalid license
				// gives true.
				doDisableCHOLAFeatures = experiment.getExperimentResultList().getAllResults().size() > 0 && !CGHLicenseUtil.isValidLicense((Integer)ws.get(21185));

			}
				Boolean isSelectedExperiment = (Boolean)properties.get("isSelectedExperiment");
				// Both flags are unboxed, so isEmptyExpt and isSelectedExperiment must be present
				// whenever properties are non-empty.
				if(isEmptyExpt || isSelectedExperiment || doDisableCHOLAFeatures){
					item.setEnabled(false);
				}
		}
		
		if(multiSelection){
			item.setEnabled(false);
		}
		
		return true;
	}
	

}
