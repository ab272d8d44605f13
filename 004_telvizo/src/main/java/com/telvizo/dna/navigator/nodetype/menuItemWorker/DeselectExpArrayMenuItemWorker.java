/*
 * Marks the array of the first selected tree node as not selected in the aberration results and
 * returns DESELECT_ARRAY. Only selPaths[0] is read.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.util.CGHUtil;

/**
 * Deselect Experiment Array menu logic class. 
 *
 */
public class DeselectExpArrayMenuItemWorker extends AbstractMenuItemWorker {

	@Override
	public Object[] getCommand() {
		CGHDefaultMutableTreeNode tn = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
		CGHUtil.setArraySelectedStatusInAberrationResults(ws,tn.getId(), false);											
		return new Object[]{true, "DESELECT_ARRAY"};
	}
}
