package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import org.apache.log4j.Logger;

/** Sets the workspace flags for showing the user preferences dialog in view mode.
 */
public class WShowViewUserPreferencesDialog  extends Worker {
    static Logger objLogger = Logger.getLogger(WShowViewUserPreferencesDialog.class.getName());
	@Override
	public boolean doJob() {
	    
	    // Sets the two preference keys to false and true, and sets the in-view flag that the popup
	    // worker clears.
	    WorkSpace.getInstance().set(30411,false);
	    WorkSpace.getInstance().set(30412,true);
        WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_IN_VIEW, true);
        
        return true;
	}
	
}
