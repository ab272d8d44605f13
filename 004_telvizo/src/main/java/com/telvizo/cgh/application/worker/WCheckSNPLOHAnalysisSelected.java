/*
 * Fails with errorCode 31684 unless LOH_FLAG is true; the value must be present, because it is
 * unboxed directly.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCheckSNPLOHAnalysisSelected extends Worker {
	WorkSpace ws = WorkSpace.getInstance();

	@Override
	public boolean doJob() {
		boolean checkForSNPResult = ((Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.LOH_FLAG)).booleanValue();
        
        if(!checkForSNPResult) {
            errorCode = 31684;
            return false;
        }
		
		return true;
	}
}
