/*
 * Passes each loaded array of the selected experiment to CGHUtil.clearNormalizationIfAsked, but
 * only when the CLEAR_ALL_NORMALIZATIONS setting is true; a missing setting counts as false. With
 * the setting off, or with no experiment or arrays present, nothing is done and the step still
 * returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.snp.misc.SNPConfig;

// Clears normalization from the microarrays of the selected experiment
public class WClearCGHNormalization extends Worker
{
	public WClearCGHNormalization()
	{
		super();
	}

    @Override
	public boolean doJob()
	{
		WorkSpace workspace = WorkSpace.getInstance();
		//can be used to turn ON/OFF the functionality to remove the normalization
		if (!SNPConfig.getProperty("CLEAR_ALL_NORMALIZATIONS", false))
			return true;
		Experiment experiment = workspace.getSelectedExperiment();
		if (experiment != null)
		{
			MicroArrayInfo[] arrayInfos = experiment.getArrays();
			if (arrayInfos != null)
			{
				for (int arrayIdx =0 ; arrayIdx<arrayInfos.length; arrayIdx++)
				{
					// Entries of arrayInfos are not null-checked; only the array each one returns
					// is checked.
					IMicroArray currentArray = arrayInfos[arrayIdx].getArray();
					if (currentArray != null)
					{
						// Whether any normalization is actually removed is decided inside
						// clearNormalizationIfAsked.
						CGHUtil.clearNormalizationIfAsked(currentArray);
					}
				}
			}
		}
		return true;
	}
}
