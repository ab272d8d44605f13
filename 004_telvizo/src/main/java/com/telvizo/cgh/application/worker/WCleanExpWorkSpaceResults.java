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

/**
 * Resets experiment analysis state in the workspace so the next run starts from empty results and
 * fresh analyzers.
 */
public class WCleanExpWorkSpaceResults extends Worker {
        private static Logger objLogger = Logger.getLogger(WCleanExpWorkSpaceResults.class.getName());
	@Override
	public boolean doJob()
	{
            objLogger.debug(CGHUtil.getDebugMsg(1130,"doJob()"));
            WorkSpace workspace = WorkSpace.getInstance();
            // A new empty result is stored here, so key 502 is non-null in every later read in
            // this method.
            workspace.set(502, new ADTypeAberrationResults());   //remove existing
            workspace.set(31772, -1L);                    //remove existing
            workspace.set(30000, null);
            NormalizationScaffolding.getInstance().clearAllMap();
            if (CGHUtil.isChIP())
               MicroArrays.flushCache4All();
	
            workspace.set(30169, null);
            workspace.set(150004, false);
            workspace.set(30423, false);
            workspace.set(30278, false);
            workspace.set(30178, false);
            workspace.set(501, new  CalibrationResults());
            workspace.set(500, new ArrayResultDataCollection());

            workspace.set(20013, null);
            workspace.set(20014, null);
            workspace.set(20118, null);

            // Reset some analyzers
            ADMAnalyzer oStepAnalyzer = (ADMAnalyzer) workspace.get(20008);
            if(null != oStepAnalyzer)
            {
                // Read after key 502 was replaced above, so this is the fresh empty result and
                // never null here, meaning statsType is always set for a matching analyzer.
                AberrationResults oAbRes = (AberrationResults) workspace.get(502);

                // QWStepGramAnalyzer is checked before StepGramAnalyzer; if it is a subclass,
                // reversing the order would reset it to the wrong type.
                if(oStepAnalyzer instanceof QWStepGramAnalyzer)
                {
                        workspace.set(20008, new QWStepGramAnalyzer());
                        if(null != oAbRes)
                                AberrationResults.statsType="2";
                }
                else if(oStepAnalyzer instanceof HMMAnalyzer)
                {
                        workspace.set(20008, new HMMAnalyzer());
                        if(null != oAbRes)
                                AberrationResults.statsType="4";
                }
                else if(oStepAnalyzer instanceof StepGramAnalyzer)
                {
                        workspace.set(20008, new StepGramAnalyzer());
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

            DesignInfo.clearCacheForAllDesigns();
            // DesignInfo works the applied fences out afresh on each getAppliedFences call, so there
            // is no fence cache to clear here.

            workspace.set(21183, null);
            
            workspace.set(20093, null);

            // Throws NullPointerException if key 125 is unset; every row needs at least 7 columns,
            // since column 6 is cleared.
            boolean bSelected[][] = (boolean[][])workspace.get(125);
            for (int i = 0; i < bSelected.length; i++)
            {
               bSelected[i][6] = false;
            }

            workspace.set(125, bSelected);

			workspace.set(20131,false);
            objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob()"));

            return true;
	}
}
