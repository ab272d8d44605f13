/*
 * Copies the workspace's Feature Extraction and error-model choices into static settings on
 * NormalizationScaffolding and ErrorModelScaffolding for the selected experiment. When FE output
 * is used for normalization, all normalization is removed from every array of the experiment,
 * including each member of a combined array. Nothing changes when no experiment is selected or it
 * has no arrays.
 */
package com.telvizo.chip.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.chip.ui.components.dialogs.WhiteheadErrorModelParameterDialog;
import com.telvizo.chip.workflow.steps.ErrorModelScaffolding;
import com.telvizo.chip.workflow.steps.NormalizationScaffolding;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Applies the user's choice of whether Feature Extraction outputs are used for normalization and the error model.
 * 
 * @see MicroArray
 */
public class WDontUseFEOutputs extends Worker
{

	private static Logger objLogger = Logger.getLogger(WDontUseFEOutputs.class.getName());

	public boolean doJob()
	{
		objLogger.debug("Starting worker WDontUseFEOutputs");

		WorkSpace objWS = WorkSpace.getInstance();
		Experiment objExp = objWS.getSelectedExperiment();

		if (objExp != null) {
			// without a fixed F value, NaN is passed on and the fixed F is disabled.
			Boolean isCheckedF = (Boolean)objWS.get(30071);
			Float selectedFixedFValue = Float.NaN;
			if (isCheckedF != null && isCheckedF.booleanValue())
				selectedFixedFValue = new Float(
						(String)objWS.get(CGHWorkspaceKeys.ERROR_MODEL_F_VALUE));

			// Falls back to the first combo option when key 30070 holds nothing.
			String uneherrortype = objWS.get(30070) == null ? WhiteheadErrorModelParameterDialog.STR_COMBO_OPTIONS[0]
					: (String)objWS.get(30070);

			MicroArrayInfo[] rArrays = objExp.getArrays();
			if ((rArrays != null) && (rArrays.length > 0)) {
				MicroArray rma;

				// Both flags are unboxed directly, so the two workspace keys must be set whenever
				// the experiment has arrays.
				boolean useFEForNormalization = ((Boolean)objWS
						.get(CGHWorkspaceKeys.FE_OUTPUT_FLAG)).booleanValue();
				boolean useFEForErrorModel = ((Boolean)objWS
						.get(CGHWorkspaceKeys.FE_ERROR_MODEL_OUTPUT)).booleanValue();

				NormalizationScaffolding.setUseFEOutput(useFEForNormalization);
				ErrorModelScaffolding.setUseFEOutput(useFEForErrorModel);

				setFvalue(selectedFixedFValue);
				ErrorModelScaffolding.setAdditiveErrorSource(uneherrortype);
				objLogger.debug("Use Normalization output:" + useFEForNormalization
						+ " Use ErrorModel output:" + useFEForErrorModel);
				for (int i = 0; i < rArrays.length; i++) {
					// Plain arrays are handled here and combined arrays in the else branch; arrays
					// of any other type are left alone.
					if (rArrays[i].getArray() instanceof MicroArray) {
						rma = (MicroArray)rArrays[i].getArray();
						if (useFEForNormalization) {
							NormalizationScaffolding.getInstance().removeAllNormalization(
									rArrays[i].getArray().getId());
						}
					} else
					// for a combined micro array the normalization of each member array is handled
					if (rArrays[i].getArray() instanceof CombinedMicroArray) {
						CombinedMicroArray combinedMicroArray = (CombinedMicroArray)rArrays[i]
								.getArray();
						ArrayList<MicroArrayInfo> listMicroArrayInfo = (ArrayList<MicroArrayInfo>)combinedMicroArray
								.getMicroArrayInfoList();
						for (MicroArrayInfo info : listMicroArrayInfo) {
							if (useFEForNormalization) {
								NormalizationScaffolding.getInstance().removeAllNormalization(
										info.getArray().getId());
							}
						}
					}
				}
			}
		}
		objLogger.debug("Finished worker WDontUseFEOutputs");
		// Always reports success; this job sets no error code.
		return true;
	}

	/**
	 * Sets the fixed F value of the error model; NaN disables the fixed F value.
	 */
	public void setFvalue(Float f)
	{
		// Float.equals compares bit patterns, so NaN equals Float.NaN here even though NaN == NaN
		// is false; a null argument would throw NullPointerException.
		if (f.equals(Float.NaN)) {
			ErrorModelScaffolding.setUseFixedF(false);
		} else {
			ErrorModelScaffolding.setUseFixedF(true);
			ErrorModelScaffolding.setUserFValue(f);
		}
	}

}
