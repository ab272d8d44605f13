/*
 * Opens the track update confirmation dialog. A failure is logged, wrapped in a CGHException with
 * code 1001. The method always returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.dialogs.TrackUpdateConfirmationDialog;

import org.apache.log4j.Logger;

public class WTrackUpdateConfirmation extends Worker
{
	private static Logger objLogger = Logger.getLogger(WTrackUpdateConfirmation.class.getName());
	
	@Override
	public boolean doJob()
	{
		try 
		{
			new TrackUpdateConfirmationDialog().display();
		} catch (Exception e) {
			objLogger.error("Some problem while opening Track update confirmation dialog");
			objLogger.error(new CGHException(1001, e).toString());
		}
		return true;
	}

}
