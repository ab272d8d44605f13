/*
 * Resets the workspace's analysis state so a new analysis starts from nothing. Aberration,
 * calibration and moving-average results become fresh empty objects. Event, methylation,
 * correlation, enrichment and common-aberration results are set to null, and the analysis flags
 * are switched off. It also clears the normalization maps and design caches and drops the previous
 * arrays. The stored stepgram analyzer is replaced by a new instance of its own class, so the
 * chosen algorithm is kept while its results are not. Column 6 of every row of the view-plot map
 * is cleared, and penetrance is marked not ready.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.CalibrationResults;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.ArrayResultDataCollection;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.hmm.HMMAnalyzer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.ADMToAberrationResults;
import com.telvizo.chip.workflow.steps.NormalizationScaffolding;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.QWStepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCleanExpWorkSpaceResults extends Worker {
        private static Logger objLogger = Logger.getLogger(WCleanExpWorkSpaceResults.class.getName());
	@Override
	public boolean doJob()
	{
            objLogger.debug(CGHUtil.getDebugMsg(1130,"doJob()"));
            WorkSpace workspace = WorkSpace.getInstance();
            workspace.set(CGHWorkspaceKeys.ABERRATION_RESULTS, new ADTypeAberrationResults());   //remove existing
            workspace.set(CGHWorkspaceKeys.PEAK_CHANGED_TIME, -1L);                    //remove existing
            workspace.set(CGHWorkspaceKeys.EVENT_RESULTS, null);
            NormalizationScaffolding.getInstance().clearAllMap();
            // Microarray caches are flushed only in ChIP mode; in other modes they are left as
            // they are.
            if (CGHUtil.isChIP())
               MicroArrays.flushCache4All();
	
            workspace.set(CGHWorkspaceKeys.METHYLATION_RESULTS, null);
            workspace.set(150004, false);
            workspace.set(CGHWorkspaceKeys.BATMAN_FLAG, false);
            workspace.set(CGHWorkspaceKeys.MOV_AVG_FLAG_ZSCORE, false);
            workspace.set(CGHWorkspaceKeys.PERFORM_METHYLATION_FIT, false);
            workspace.set(CGHWorkspaceKeys.CALIBRATION_RESULTS, new  CalibrationResults());
            workspace.set(CGHWorkspaceKeys.MOV_AVG_RESULT, new ArrayResultDataCollection());

            workspace.set(CGHWorkspaceKeys.CORRELATION_RESULT, null);
            workspace.set(CGHWorkspaceKeys.ENRICHMENT_RESULT, null);
            workspace.set(CGHWorkspaceKeys.HT_DATA_POINTS_INFO, null);

            // Reset some analyzers
            ADMAnalyzer oStepAnalyzer = (ADMAnalyzer) workspace.get(CGHWorkspaceKeys.STEPGRAM_RESULT);
            // QWStepGramAnalyzer is itself a StepGramAnalyzer, since the report worker assigns one
            // to a StepGramAnalyzer variable. It must therefore be tested first, or it would be
            // swapped for a plain StepGramAnalyzer. An analyzer of any other type is left in
            // place.
            if(null != oStepAnalyzer)
            {
                // statsType is static, so the code set below applies to every AberrationResults
                // object. It is set only when the ABERRATION_RESULTS key holds an object.
                AberrationResults oAbRes = (AberrationResults) workspace.get(CGHWorkspaceKeys.ABERRATION_RESULTS);

                if(oStepAnalyzer instanceof QWStepGramAnalyzer)
                {
                        workspace.set(CGHWorkspaceKeys.STEPGRAM_RESULT, new QWStepGramAnalyzer());
                        if(null != oAbRes)
                                AberrationResults.statsType="2";
                }
                else if(oStepAnalyzer instanceof HMMAnalyzer)
                {
                        workspace.set(CGHWorkspaceKeys.STEPGRAM_RESULT, new HMMAnalyzer());
                        if(null != oAbRes)
                                AberrationResults.statsType="4";
                }
                else if(oStepAnalyzer instanceof StepGramAnalyzer)
                {
                        workspace.set(CGHWorkspaceKeys.STEPGRAM_RESULT, new StepGramAnalyzer());
                        if(null != oAbRes)
                                AberrationResults.statsType="1";
                }
            }
            else
            {
                objLogger.debug("Stepgram analyzer is null");
            }
            
            // clear the previous arrays
            ADMToAberrationResults.setPreviousArrays(null);

            // Clears the cached data of every design, not only the designs of the selected
            // experiment.
            DesignInfo.clearCacheForAllDesigns();
            // DesignInfo works the applied fences out afresh on each getAppliedFences call, so there
            // is no fence cache to clear here.

            workspace.set(21183, null);
            
            workspace.set(CGHWorkspaceKeys.COMMON_ABERRATION_RESULT, null);

            // VIEW_PLOT_MAP must hold a boolean[][] whose rows each have at least seven entries.
            // Column 6 is cleared in every row, then the same array is stored back under its key.
            boolean bSelected[][] = (boolean[][])workspace.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);
            for (int i = 0; i < bSelected.length; i++)
            {
               bSelected[i][6] = false;
            }

            workspace.set(CGHWorkspaceKeys.VIEW_PLOT_MAP, bSelected);

			// Penetrance results have to be recomputed before they count as ready again.
			workspace.set(CGHWorkspaceKeys.PENETRANCE_READY,false);
            objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob()"));

            return true;
	}
}
