/*
 * Closes the application through CGHUIManager.closeApp(false) and reports the job as done.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;

public class ExitMenuWorker extends Worker{

	@Override
	public boolean doJob(){
		CGHUIManager.closeApp(false);

		return true;
	}
}
