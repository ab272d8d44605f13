package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;

/**
 * Responsible for showing the view in vertical fashion.
 * 
 * This method forces all the view to be aligned vertically.
 * 
 */
public class WSetVerticalView extends Worker {
	
	public boolean doJob() {
		//change the alignment setting to vertical
		CGHUIManager.alignment = 13;
		// The perspective is reset to "Default" before reorganizing, so reorganizeViews lays out
		// the default perspective in the new alignment.
		CGHViewComponent.currentPerspective = "Default";
					
		//reorganize the views in vertical view mode
		CGHUIManager.uiMgr.reorganizeViews();
		return true;
	}

}
