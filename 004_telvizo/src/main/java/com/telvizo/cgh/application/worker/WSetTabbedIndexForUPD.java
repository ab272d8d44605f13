package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

/**
 * Responsible for resetting the index for UPD related tabbed pane (in Details panel).
 * 
 */
public class WSetTabbedIndexForUPD extends Worker {

	public boolean doJob() {
		// Sets workspace key 30146 to 2, the same key the home preferences dialog resets to 0, so
		// this selects the third tab.
		WorkSpace.getInstance().set(30146, 2);

		return true;
	}
}
