/*
 * Creates a CallAccuracy and runs its initData, printing the stack trace of any exception; the job
 * reports success either way.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.snp.misc.CallAccuracy;

public class WCallAccuracy extends Worker{

	public WCallAccuracy() {
		
	}
	
	@Override
	public boolean doJob() {
		CallAccuracy callAccuracy = new CallAccuracy();
		try {
			callAccuracy.initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}

}
