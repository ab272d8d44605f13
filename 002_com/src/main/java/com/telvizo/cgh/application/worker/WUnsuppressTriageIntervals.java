package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;

/**
 * Turns off the global suppress/unsuppress intervals flag.
 */
public class WUnsuppressTriageIntervals extends Worker {

	private static Logger objLogger = Logger.getLogger(WUnsuppressTriageIntervals.class.getName());

	@Override
	public boolean doJob(){

		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

		/*
		 * This is a global level flag. All the UI actions done after the "SuppressUnsuppress Intervals" dialog will be done to all the displayed intervals based on this flag 
		 * @see CytoWorkspaceKeys.SUPPRESS_UNSUPPRESS_INTERVALS
		 */		
		WorkSpace.getInstance().set(CytoWorkspaceKeys.SUPPRESS_UNSUPPRESS_INTERVALS, false);

		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return true;
	}

}
