/*
 * Checks whether any design of the selected experiment runs past the chromosome bounds of the
 * workspace's genome build, and records the answer under DESIGN_BUILD_COMPARISON_FLAG. For each
 * build chromosome and each design id, it compares the last "Stop" value of the design on that
 * chromosome with the build's getMaxChr value. The first stop that exceeds it sets the flag true
 * and ends the job. Build lookup failures return false, and a CGHException also copies its error
 * code.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class implements compare and fine out given design is matching with given experiement.
 * 
 */
public class WCompareDesignAndExperiment extends Worker {

	private static Logger objLogger = Logger
			.getLogger(WCompareDesignAndExperiment.class.getName());

	/**
	 * compare method
	 */
	public boolean doJob() {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		WorkSpace ws = WorkSpace.getInstance();

		try {

		Experiment expObj = ws.getExperiments().getSelectedExperiment();			
			
			// With no selected experiment the job succeeds without setting the flag, so any
			// earlier value stays in the workspace.
			if (expObj == null) {
				objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
				return true;
			}

			String[] designIds = expObj.getDesignIds();
			
			
			Designs designsObj = ws.getDesigns();
			
			String buidName = ws.getBuidName();
			String[] chrs = GenomeBuild.getAllChromosomes(buidName);

			for (int i = 0; i < chrs.length; i++) {
				GenomeBuild genomeBuild = GenomeBuild.getGenomeBuild(buidName,
						chrs[i]);

				for (int j = 0; j < designIds.length; j++) {
					Design designObj = designsObj.getDesignById(designIds[j]);
                    String[] chrNames = designObj.getChrNames();
                    boolean isFound = false;
                    // Names match case-insensitively, and designs without this chromosome are
                    // skipped.
                    for (int k = 0; k < chrNames.length; k++) {
                        if(chrNames[k].equalsIgnoreCase(chrs[i])) {
                            isFound = true;
                            break;
                        }
                    }
                    if(!isFound) continue; 
					ArrayList arraySterts = designObj.getData(
							"Stop", chrs[i]);
					if (arraySterts.size() < 1)
						continue;
					// Only the final list entry is compared, e.g. stops [100, 5000] against a
					// maximum of 4000 gives 5000 > 4000, so the flag is set true.
					double stopPos = Double.parseDouble(arraySterts.get(
							arraySterts.size() - 1).toString());
					
					
					if (genomeBuild.getMaxChr() >= stopPos)
						continue;
					else {
						ws.set(CGHWorkspaceKeys.DESIGN_BUILD_COMPARISON_FLAG, Boolean.valueOf(true));
						objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
						return true;
					}
				}
			}
		} catch (CGHException e1) {
			objLogger.warn(e1);
			errorCode = e1.getErrorCode();
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			return false;
		} catch (IncompleteImportException e) {
			objLogger.fatal(e.toString());
			return false;
		} 

		// Reached only when no design stop exceeded its chromosome maximum.
		ws.set(CGHWorkspaceKeys.DESIGN_BUILD_COMPARISON_FLAG, Boolean.valueOf(false));
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return true;
	}
}
