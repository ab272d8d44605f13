/*
 * Returns false on every call and neither reads nor changes any workspace state.
 */
package com.telvizo.cgh.application.worker;

public class WSetFlagRelatedToEnrichment extends Worker {

	@Override
	public boolean doJob() {
		return false;
	}

}
