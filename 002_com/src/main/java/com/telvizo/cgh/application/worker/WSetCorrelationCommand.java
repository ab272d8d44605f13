package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

/**
 * Marks correlation as the current command under key 20153.
 */
public class WSetCorrelationCommand extends Worker {
	
	@Override
	public boolean doJob() {
		WorkSpace objWs = WorkSpace.getInstance();
		objWs.set(20153, "CORRELATION");
		return true;
	}
	
	

}
