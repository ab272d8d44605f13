/*
 * Fails with error code 11010 unless the workspace ABERRATION_FLAG Boolean is true; that value is
 * unboxed directly.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WAberrationNotCalculated extends Worker {
	public boolean doJob() {
		WorkSpace workSpace = WorkSpace.getInstance();					
		boolean aberrationCalculated = ((Boolean)workSpace.get(CGHWorkspaceKeys.ABERRATION_FLAG)).booleanValue();		
		if (!aberrationCalculated){
			errorCode = 11010;
			return false;
		}
		return true;
	}
}
