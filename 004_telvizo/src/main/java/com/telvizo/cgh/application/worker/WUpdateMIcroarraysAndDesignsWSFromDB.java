/*
 * Worker job that runs updateMicroArraysAndDesignsInWS on the object returned by
 * AbstractPersistenceType.getInstance().
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

public class WUpdateMIcroarraysAndDesignsWSFromDB extends Worker
{
	public boolean doJob()
	{
		AbstractPersistenceType.getInstance().updateMicroArraysAndDesignsInWS();

		// Success is reported without checking any result of the update.
		return true;
	}
}
