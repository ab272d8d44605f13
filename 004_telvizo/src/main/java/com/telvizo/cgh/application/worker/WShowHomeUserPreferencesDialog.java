/*
 * Sets workspace flag 30411 to true and flag 30412 to false. It also resets key 30146 to 0, unless
 * the static isLicenseButtonClick flag is set.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

import org.apache.log4j.Logger;

public class WShowHomeUserPreferencesDialog extends Worker {

	static Logger objLogger = Logger.getLogger(WShowHomeUserPreferencesDialog.class
			.getName());
	
	/**
	 * Public and static so other code can set it before this job runs; this job only reads it and
	 * never clears it.
	 */
	public static boolean isLicenseButtonClick = false;
	
	public boolean doJob() {
		
		if (!isLicenseButtonClick){
			//set the tab index to the first tab
			WorkSpace.getInstance().set(
					30146,
					0);
		}
		WorkSpace.getInstance().set(30411,
				Boolean.valueOf(true));
		WorkSpace.getInstance().set(30412,
				Boolean.valueOf(false));
		return true;
	}

}
