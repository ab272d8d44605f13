/*
 * Sets IS_RESTORE_RESULT to true when the design filter flag is on and a design-level filter id is
 * applied; otherwise it sets the key to null. The job always succeeds.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCheckForRestoreResult extends Worker{

	public WCheckForRestoreResult() {
		
	}
	
	@Override
	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		// DESIGN_FILTER_FLAG must be set, because it is unboxed directly.
		boolean bExportEnable= (Boolean)ws.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);
		
		if(bExportEnable && ws.get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID)!=null){
			
			ws.set(CGHWorkspaceKeys.IS_RESTORE_RESULT, true);
		}else{
			ws.set(CGHWorkspaceKeys.IS_RESTORE_RESULT, null);
		}
		return true;
	}

}
