package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.components.CombineReplicatePanel;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;

public class CGHUIUpdator {

	private CGHUIManager uiManager;
	private static Logger logger = Logger.getLogger(CGHUIUpdator.class.getName());

	public CGHUIUpdator(CGHUIManager uiManager){
		this.uiManager = uiManager;
	}


	/**
	 * This method will update the UI components in the CGH application
	 * to match the version of data files being loaded.
	 * @param version
	 */
	public void updateUIForVersion(String version) {
		logger.debug(CGHUtil.getDebugMsg(1130,"updateUIForVersion"));
		
		//create values here , use in ui manager below
		boolean mixedVersion = false;
		boolean isOldVersion = false;
		
	
		if(uiManager != null) {
			// Both flags hold the negation of the CGHUtil result, so intra-array replicates are
			// enabled only when the version is neither old nor mixed.
			isOldVersion = (!CGHUtil.isOldVersion(version))?true:false;


			mixedVersion = (!CGHUtil.isMixedVersion(version))?true:false;


			//
			//get combine replicate panel and update as necessary
			//
			CGHComponent c = uiManager.getCGHComponent("combineReplicatePane");
			if(c != null) {
				CombineReplicatePanel pane = null;
				try {
					// A component of another type is logged and left unchanged.
					pane = (CombineReplicatePanel)c;
				}
				catch(ClassCastException e) {
					logger.debug(CGHUtil.getDebugMsg(1010,e.getMessage()));
				}
				if(pane != null) {
					//enable intra-array CR (within array replicates)
					pane.setIntraArrayEnabled(isOldVersion && mixedVersion);
				}
			}
		}
		logger.debug(CGHUtil.getDebugMsg(1131,"updateUIForVersion"));
	}

	
}
