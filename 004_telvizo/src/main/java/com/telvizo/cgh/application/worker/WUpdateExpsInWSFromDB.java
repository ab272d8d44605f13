/*
 * Worker job that runs updateExpsInWS on the object returned by
 * AbstractPersistenceType.getInstance().
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

public class WUpdateExpsInWSFromDB extends Worker
{
	public boolean doJob()
	{
		AbstractPersistenceType.getInstance().updateExpsInWS();
		// Reports success without checking any result of the update.
		return true;
	}
}
