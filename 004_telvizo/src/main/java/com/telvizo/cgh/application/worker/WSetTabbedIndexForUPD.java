package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Responsible for resetting the index for UPD related tabbed pane (in Details panel).
 * 
 */
public class WSetTabbedIndexForUPD extends Worker {

	public boolean doJob() {
		// Sets workspace key 30146 to 2, the same key the home preferences dialog resets to 0, so
		// this selects the third tab.
		WorkSpace.getInstance().set(CGHWorkspaceKeys.SELECTED_TABBED_INDEX_FOR_UPD, 2);

		return true;
	}
}
