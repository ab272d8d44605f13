/*
 * Prepares an experiment already created from a user-defined import for analysis. It looks the
 * experiment up by the new-experiment name, selects it, and sets its genome build and the
 * workspace build from the stored build. It records the first stored data type as the source data
 * type and selects every array of the experiment. It returns false when the experiment is missing
 * or has no arrays.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCreateExpWithUDFImportedArray extends Worker {
	private static Logger objLogger = Logger
			.getLogger(WCreateExpWithUDFImportedArray.class.getName());

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	@Override
	public boolean doJob() {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		WorkSpace ws = WorkSpace.getInstance();

		String strExpName = (String)ws.get(CGHWorkspaceKeys.NEW_EXPERIMENT_NAME);
		objLogger.fatal("UDF experiment Name: " + strExpName);
		Experiment exp = ws.getExperiments().getExperimentByName(
				strExpName);
		if (exp == null) {
			objLogger.fatal("UDF experiment not found.");
			return false;
		}
		// The experiment is selected before the array check, so a false return for an empty
		// experiment still leaves it selected.
		ws.getExperiments().setSelectedExperimentId(exp.getId());
		String build = (String)ws.get(CGHWorkspaceKeys.WF_UDF_GENOME_BUILD);
		exp.setGenomeBuild(build);
		ws.setBuidName(build);
		Util.DATATYPE[] types = (Util.DATATYPE[])ws.get(CGHWorkspaceKeys.UDF_EXPERIMENT_DATATYPES);
		// Only types[0] is used, so the stored data type array must hold at least one entry.
		ws.set(CGHWorkspaceKeys.SOURCE_DATATYPE, types[0]);
		MicroArrayInfo[] arrays = exp.getArrays();
		if(arrays != null && arrays.length>0){
			for(int i=0; i<arrays.length; i++)
				exp.setArraySelected(arrays[i].getArray().getId(), true);
		}else{
			objLogger.fatal("UDF experiment don't have arrays.");
			return false;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
	    return true;
	}
}
