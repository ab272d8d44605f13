/*
 * Sets three workspace flags: the home preference-dialog flag off, the view one on, and IS_IN_VIEW
 * on. doJob always returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/** Sets the workspace flags for showing the user preferences dialog in view mode.
 */
public class WShowViewUserPreferencesDialog  extends Worker {
    static Logger objLogger = Logger.getLogger(WShowViewUserPreferencesDialog.class.getName());
	@Override
	public boolean doJob() {
	    
	    // The home flag is cleared before the view flag is set, so after this job the two
	    // preference-dialog flags are never both true.
	    WorkSpace.getInstance().set(CGHWorkspaceKeys.SHOW_HOME_USER_PREFERENCE_DIALOG,false);
	    WorkSpace.getInstance().set(CGHWorkspaceKeys.SHOW_VIEW_USER_PREFERENCE_DIALOG,true);
        WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_IN_VIEW, true);
        
        return true;
	}
	
}
