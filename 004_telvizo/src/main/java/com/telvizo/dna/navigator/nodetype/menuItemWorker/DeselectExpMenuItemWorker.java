package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.util.CGHUtil;

/**
 * Menu item worker for deselect experiment option. 
 *
 */
public class DeselectExpMenuItemWorker extends AbstractMenuItemWorker {
	@Override
	public Object[] getCommand() {
		// The current selection is stored as the last selected experiment before deselecting.
		ws.getExperiments().setLastSelectedExperimentId(ws.getExperiments().getSelectedExperimentId());
		// update the "qc_metric" component state for experiments of an old version
		if (CGHUtil.isOldVersion(ws.getSelectedExperiment().getCghVersion()))
			CGHUIManager.getInstance().updateStateofComp("qc_metric",false, true);
		return new Object[]{true, "DESELECT_EXPERIMENT"};
	}
}
