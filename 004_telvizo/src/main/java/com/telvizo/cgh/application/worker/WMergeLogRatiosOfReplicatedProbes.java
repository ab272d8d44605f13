/*
 * Deprecated worker whose doJob does nothing and returns false, reporting failure.
 */
package com.telvizo.cgh.application.worker;

@Deprecated
public class WMergeLogRatiosOfReplicatedProbes extends Worker {
	public WMergeLogRatiosOfReplicatedProbes() {
		super();
	}

	/**
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	@Override
	public boolean doJob() {
		return false;
	}
}
