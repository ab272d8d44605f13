/*
 * Stores "FESearchPage" under "searchfinderpagename" in the shared application context, and always
 * returns true.
 */
package com.telvizo.fe.ui.worker;

import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.earray.common.beans.EarrayApplicationContextBean;

public class WFESearchWorker extends Worker {

	public WFESearchWorker() {
		
	}
	
	public boolean doJob() {
		EarrayApplicationContextBean ac = EarrayApplicationContextBean.getInstance();
		ac.addToApplicationContext("searchfinderpagename", "FESearchPage");
		return true;
	}
	
	

}
