/*
 * Makes sure the shared workspace holds a single-gene correlation analyzer and an enrichment
 * analyzer. It reuses any analyzer already stored and creates a new empty one otherwise, so both
 * keys are non-null once this returns.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.exp.CghExpEnrichmentAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpSingleGeneAnalyzer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSetCorrelationRelatedFlag extends Worker {
	
	private static Logger objLogger = Logger.getLogger(WSetCorrelationRelatedFlag.class.getName());

	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob()"));
		WorkSpace objWs = WorkSpace.getInstance();
		
		// A null value passes the cast and leads to the creation branch, but a stored object of
		// another type makes the cast throw ClassCastException.
		CghExpSingleGeneAnalyzer objCe = (CghExpSingleGeneAnalyzer) objWs.get(CGHWorkspaceKeys.CORRELATION_RESULT);
		if (null == objCe) {
			objLogger.debug("ce = new CghExpSingleGeneAnalyzer()");
			objCe = new CghExpSingleGeneAnalyzer();
		}
		// When the analyzer was reused, writing it back leaves the workspace unchanged; this write
		// only matters for a newly created analyzer.
		objWs.set(CGHWorkspaceKeys.CORRELATION_RESULT, objCe);
		
		CghExpEnrichmentAnalyzer objEnrich = (CghExpEnrichmentAnalyzer)objWs.get(CGHWorkspaceKeys.ENRICHMENT_RESULT);
		if (objEnrich == null) {
			objEnrich = new CghExpEnrichmentAnalyzer();
			objLogger.debug("enrich = new CghExpEnrichmentAnalyzer()");
		}
		objWs.set(CGHWorkspaceKeys.ENRICHMENT_RESULT, objEnrich);
		
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob()"));
		return true;
	}

}
