/*
 * A worker whose doJob does nothing and always returns true.
 */
package com.telvizo.cgh.application.worker;

public class WSwitchOnOffExpand extends Worker {

	@Override
	public boolean doJob(){
		return true;
	}
}
