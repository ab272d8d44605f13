/*
 * Fails with errorCode 30615 when the selected experiment returns null or no designs for its
 * selected CGH arrays.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

public class WCheckNoCGHArraySelected extends Worker{

	WorkSpace ws = WorkSpace.getInstance();
	
	@Override
	public boolean doJob() {
		
		String[] designs = ws.getExperiments().getSelectedExperiment().getDesignsForSelectedCGHArrays();
		
		if(designs == null || designs.length == 0){
			errorCode = 30615;
            return false;
		}
		return true;
	}

}
