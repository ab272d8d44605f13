package com.telvizo.cgh.application.worker;

/**
 * Dye flip worker; performs no work and always reports failure.
 */
public class WDyeFlip extends Worker
{

	@Override
	public boolean doJob() 
	{
		// It always returns false, so running this worker is always reported as a failure.
		return false;
	}
}
