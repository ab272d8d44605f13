/*
 * Sets workspace flag 30411 to false and flag 30412 to true, the reverse of the home preferences
 * job. It leaves key 30146 unchanged.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

import org.apache.log4j.Logger;

public class WShowViewUserPreferencesDialog extends Worker {

	static Logger objLogger = Logger.getLogger(WShowViewUserPreferencesDialog.class
			.getName());

	public boolean doJob() {
		WorkSpace.getInstance().set(30411,
				Boolean.valueOf(false));
		WorkSpace.getInstance().set(30412,
				Boolean.valueOf(true));
		return true;
	}
	
}
