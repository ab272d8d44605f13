/*
 * Switches to the horizontal layout: sets the static alignment to 12 and the perspective to
 * "Horizontal", then has the UI manager rearrange the views.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;

public class WSetHorizontalView extends Worker {

	@Override
	public boolean doJob() {
		
		if(CGHUIManager.alignment != 12 && !CGHViewComponent.currentPerspective.equals("Horizontal"))
		{
		}
		CGHUIManager.alignment = 12;
		CGHViewComponent.currentPerspective = "Horizontal";
		CGHUIManager.uiMgr.reorganizeViews();
		return true;
	}

}
