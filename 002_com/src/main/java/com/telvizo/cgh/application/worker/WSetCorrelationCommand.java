/*
 * Records correlation in the shared workspace as the caller of the matched-sample step, and always
 * reports success.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSetCorrelationCommand extends Worker {
	
	@Override
	public boolean doJob() {
		WorkSpace objWs = WorkSpace.getInstance();
		objWs.set(CGHWorkspaceKeys.MATCHED_SAMPLE_CALLED_BY, "CORRELATION");
		return true;
	}
	
	

}
