/*
 * Collects the combined arrays among the selected experiment's chosen arrays into a map from array
 * id to status, and stores it in the workspace under SELECTED_COMBINED_ARRAYS_IDS.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;

import java.util.HashMap;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WStoreCombinedArraysIds extends Worker
{
	public boolean doJob()
	{
		Experiment selectedExperiment = null;
		
		WorkSpace workSpace = WorkSpace.getInstance();
		Experiments objExperiments = workSpace.getExperiments();
		
		Object retryFlag = workSpace.get(CGHWorkspaceKeys.DESELECT_EXP_FROM_OTHER);	
		
		// When DESELECT_EXP_FROM_OTHER holds Boolean true, the last selected experiment is used
		// instead of the current selection, and the flag is cleared so that only this run takes
		// that path.
		if(null != retryFlag && ((Boolean)retryFlag).booleanValue())
		{
			selectedExperiment = objExperiments.getExperimentById(workSpace.getExperiments().getLastSelectedExperimentId());
			workSpace.set(CGHWorkspaceKeys.DESELECT_EXP_FROM_OTHER,null);
		}
		else
		{
			selectedExperiment = objExperiments.getSelectedExperiment();
		}
			

		HashMap combArraysWithStatus = new HashMap();

		// With no experiment the stored map is empty, not null.
		if (null != selectedExperiment)
		{
			MicroArrayInfo[] maInfoArr = selectedExperiment.getSelectedArrays();
			for (int index=0;index<maInfoArr.length;index++)
			{
				if (maInfoArr[index].getArray() instanceof CombinedMicroArray)
				{
					combArraysWithStatus.put(maInfoArr[index].getArray().getId(),maInfoArr[index].getStatus());
				}
			}
		}

		workSpace.set(CGHWorkspaceKeys.SELECTED_COMBINED_ARRAYS_IDS, combArraysWithStatus);
		return true;
	}
}
