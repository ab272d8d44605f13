/*
 * Rewrites SHOW_SIGNAL_INTENSITY_IN_TABLE as a plain boolean: only a stored Boolean true stays
 * true, while null, false or any non-Boolean value becomes false, and it returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WFlipSignalIntensityInTable extends Worker{

	/**
	 * Normalizes the flip signal intensity flag to a non-null Boolean
	 */
	@Override
	public boolean doJob(){
		
		
		Object flipped = WorkSpace.getInstance().get(CGHWorkspaceKeys.SHOW_SIGNAL_INTENSITY_IN_TABLE);
	    
	    if(flipped != null && flipped instanceof Boolean && ((Boolean)flipped).booleanValue())
			WorkSpace.getInstance().set(CGHWorkspaceKeys.SHOW_SIGNAL_INTENSITY_IN_TABLE,true);
	    else
			WorkSpace.getInstance().set(CGHWorkspaceKeys.SHOW_SIGNAL_INTENSITY_IN_TABLE,false);
	    return true;
	}
	
}
