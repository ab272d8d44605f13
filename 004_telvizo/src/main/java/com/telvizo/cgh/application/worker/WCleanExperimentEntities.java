/*
 * Releases the data held by the selected experiment's designs and arrays by calling flush on each
 * one, then clears the normalization maps. Null slots are skipped. An exception from one flush is
 * swallowed, so the remaining designs and arrays are still flushed. The normalization maps are
 * cleared even when no experiment is selected, and the step returns true in every case.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.chip.workflow.steps.NormalizationScaffolding;

public class WCleanExperimentEntities
		extends Worker
{

	@Override
	public boolean doJob() {
		WorkSpace workspace = WorkSpace.getInstance();
		Experiment exp = workspace.getSelectedExperiment();
		if (null != exp) {
			Design[] designs = exp.getDesigns();
			if (null != designs) {
				for (int i = 0; i < designs.length; i++) try {
					if (designs[i] == null) continue;
					designs[i].flush();
				}
				catch (Exception e) {
					continue;
				}
			}
			MicroArrayInfo mais[] = exp.getArrays();
			if (null != mais) {
				for (int i = 0; i < mais.length; i++) try {
					if (mais[i] == null) continue;
					((MicroArrayBase)mais[i].getArray()).flush();
				}
				catch (Exception e) {
					continue;
				}
			}
		}
		NormalizationScaffolding.getInstance().clearAllMap();
		return true;
	}

}
