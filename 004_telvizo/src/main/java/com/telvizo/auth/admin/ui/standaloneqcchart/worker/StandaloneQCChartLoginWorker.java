/*
 * Builds a user profile whose id is read from the USER_ID property and publishes it in the shared
 * application context under "earrayUserProfile", where later code finds the current user; doJob
 * then reports success.
 */
package com.telvizo.auth.admin.ui.standaloneqcchart.worker;

import com.telvizo.auth.standaloneqcchart.bean.StandaloneQCChartUserProfileBean;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.earray.common.beans.EarrayApplicationContextBean;

import org.apache.log4j.Logger;

public class StandaloneQCChartLoginWorker extends Worker {
	private static Logger objLogger = Logger
	.getLogger(StandaloneQCChartLoginWorker.class.getName());
	
	@Override
	public boolean doJob() {
		StandaloneQCChartUserProfileBean userProfileBean = new StandaloneQCChartUserProfileBean();
		// Only the user id is set here; no other setter of the profile is called.
		userProfileBean.setUserId(CGHUtil.getProperty("USER_ID"));
		objLogger.debug("Person loaded:" + userProfileBean.toString());
		EarrayApplicationContextBean contextBean = EarrayApplicationContextBean.getInstance();
		contextBean.addToApplicationContext("earrayUserProfile",
                userProfileBean);
		return true;
	}

}
