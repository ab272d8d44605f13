/*
 * Asks the current persistence type to run its database scripts and reports success
 * unconditionally; any runtime exception from that call propagates to the caller.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.BeforeInit;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

public class RunDBScripts extends BeforeInit{
	public boolean doJob(){
		AbstractPersistenceType.getInstance().runDBScripts();
		return true;
	}
}
