/*
 * Sets the shared workspace's SELECTED_NODE key to true on construction; otherwise behaves as its
 * parameterless dialog base.
 */
package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ShowPanel extends NoParametersDialog {
	private WorkSpace ws;
	
	public ShowPanel(){
		ws = WorkSpace.getInstance();		
		ws.set(CGHWorkspaceKeys.SELECTED_NODE, new Boolean(true));		
	}
}
