/*
 * Updates the qc_metric menu component's state, passing false as the last argument when the
 * selected experiment has a CGH version that CGHUtil.isOldVersion accepts and true otherwise. It
 * then refreshes the selected tab's components.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.components.graphicComponents.CGHUIUpdator;
import com.telvizo.cgh.util.CGHUtil;

public class DisableQCMatricMenuWorker extends Worker{

	@Override
	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		Experiment experiment = ws.getSelectedExperiment();

		if( (experiment != null)	&&
			(experiment.getCghVersion() != null) &&
			(CGHUtil.isOldVersion(experiment.getCghVersion()))) {
			CGHUIManager.uiMgr.updateStateofComp("qc_metric", false, false);
		} else {
			CGHUIManager.uiMgr.updateStateofComp("qc_metric", false, true);
		}

		CGHUIManager.uiMgr.getUpdatedMenuBar().getTabbedPane().updateCGHCompsForSelectedTab();

		// With no experiment selected, the UI is updated for version "4.0".
		if(experiment == null){
			new CGHUIUpdator(CGHUIManager.uiMgr).updateUIForVersion("4.0");			
		} else {
			new CGHUIUpdator(CGHUIManager.uiMgr).updateUIForVersion(experiment.getCghVersion());
		}

		return true;
	}

}
