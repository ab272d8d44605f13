/*
 * Worker job whose doJob checks nothing and returns true every time, so this validation step never
 * reports failure.
 */
package com.telvizo.cgh.application.worker;

import org.apache.log4j.Logger;

public class WValidateSelectedContext extends Worker
{

	/**
	 * Create the category object.
	 */
	private static Logger objLogger = Logger.getLogger(WValidateSelectedContext.class.getName());

	@Override
	public boolean doJob()
	{
		return true;
	}

}
