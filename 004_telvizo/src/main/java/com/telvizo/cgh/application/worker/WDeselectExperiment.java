/*
 * Clears the current experiment selection and the workspace state tied to it. It drops event
 * results and runs a platform cleanup on the selected experiment: ChIP clears its microarray
 * normalizers and CGH deletes a dangling SNP result. It then empties the design and array panes,
 * resets both table caches, marks every array of the selected experiment with status bit 4 and
 * finally clears the selected experiment id.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.components.TableDataCache;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Deselects the currently selected Experiment and clears the related workspace state.
 */
public class WDeselectExperiment extends Worker {
	private static Logger objLogger = Logger.getLogger(WDeselectExperiment.class.getName());

	@Override
	public boolean doJob() {
		boolean success = true;
		WorkSpace ws = WorkSpace.getInstance();
		ws.set(CGHWorkspaceKeys.EVENT_RESULTS, null);
		Experiment selectedExperiment = ws.getSelectedExperiment();

		if (CGHUtil.isChIP()) {
			if (selectedExperiment != null) {
				CGHUtil.clearAllMicroArrayNormalizers(selectedExperiment);
			}
		}else if(CGHUtil.isCGH()){
            //remove dangling SNP result if any
            CGHUtil.deleteDanglingSNPResult(selectedExperiment);
        }

		ws.set(CGHWorkspaceKeys.DESIGN_PANE, null);
		ws.set(CGHWorkspaceKeys.ARRAY_PANE, null);
		// One empty cache with no rows or columns is stored under both the vertical and the
		// horizontal key, so both tables share it.
		TableDataCache resultCache = new TableDataCache("Worker Result", new String[0][0], 0, 0, 0, 0, new String[0], new String[0]);
		ws.set(CGHWorkspaceKeys.VERTICAL_TABLE_CACHE, resultCache);
		ws.set(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE, resultCache);

		Experiment selExperiment = ws.getExperiments().getSelectedExperiment();
		if (selExperiment != null) {
			MicroArrayInfo[] arrays = selExperiment.getArrays();
			if (arrays != null) {
				for (int i = 0; i < arrays.length; i++) {
					// status bit 4 marks the array as deselected
					arrays[i].setStatus(arrays[i].getStatus() | 4);
				}
			}
		}
		// This runs last because the status loop above reaches the arrays through the current
		// selection, which would give no experiment once the id is cleared.
		ws.getExperiments().setSelectedExperimentId(null);
		return success;
	}

}
