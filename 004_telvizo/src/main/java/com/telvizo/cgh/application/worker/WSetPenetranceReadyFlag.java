/*
 * Resets penetrance state: sets PENETRANCE_READY to false and empties any stored penetrance plot
 * results map, always returning true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;

import java.util.HashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSetPenetranceReadyFlag extends Worker {

	private static Logger logger = Logger.getLogger(
            WSetPenetranceReadyFlag.class.getName());

	
	@Override
	public boolean doJob() {
		
		WorkSpace ws = WorkSpace.getInstance();
	
		logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

		ws.set(CGHWorkspaceKeys.PENETRANCE_READY,false);
		logger.debug("Setting PENETRANCE_READY Flag to false");
		//clear the penetrance result if any
		HashMap map = (HashMap)ws.get(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS);
		if (map != null){
			 // Clears the map in place instead of removing the key, so any code holding the same
			 // map sees it empty.
			 map.clear();
			 logger.debug("flushing PENETRANCE results");
		}
	
		logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		
		return true;
	}

}
