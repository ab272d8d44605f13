package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.util.CGHUtil;

/**
 * Checks whether the stacked view is open with a record that has SNP
 * analysis; otherwise sets an error code.
 * 
 * 
 */
public class WCheckNoSNPAnalysisSelected extends Worker {
	/**
	 * @see Worker#doJob()
	 */
	public boolean doJob() {	
		//succeed only if the open stacked view has SNP data in the record
		if(CGHUtil.isStackedViewOpen() && StackedTriageView.getInstance().isSNPInRecord()) {
			return true;
		} else {
			errorCode = 31667;
			return false;
		}
		
		
	}
}
