/*
 * Fails with errorCode 31668 when the Boolean under workspace key 30586 is false; a missing value
 * throws when unboxed.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

public class WCheckNoSNPAnalysisSelected extends Worker {
	WorkSpace ws = WorkSpace.getInstance();

	@Override
	public boolean doJob() {
		boolean checkForNo = ((Boolean)WorkSpace.getInstance().get(30586)).booleanValue();
        
        if(!checkForNo) {
            errorCode = 31668;
            return false;
        }
		
		return true;
	}
}
