/*
 * Sets the workspace IS_IN_VIEW flag to false and always reports success.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

public class WShowDialogInPopup extends Worker {

	
	@Override
	public boolean doJob() {
		
		WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_IN_VIEW, false);
		return true;
	}

}
