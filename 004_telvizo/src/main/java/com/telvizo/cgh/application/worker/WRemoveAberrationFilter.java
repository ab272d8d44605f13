/*
 * Removes aberration filtering from every result stored under the workspace aberration-results
 * key, and records whether an allele-specific copy-number result was virtual diploid. For each
 * result it first drops the cached aberration output. It then sets every entry of each non-null
 * row of the result's filter-flag matrix to true. While the ASCN flag in the workspace is true,
 * the first SNP result that reports virtual diploid sets a flag, and that flag is written to the
 * workspace after the loop so later steps can read it.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;

import java.util.Arrays;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Removes the aberration filters of all current results.
 * 
 * 
 */
public class WRemoveAberrationFilter extends Worker {

    /**
     * Never changed here, so doJob always returns true.
     */
    private boolean result = true;
    private static Logger logger = Logger.getLogger(WRemoveAberrationFilter.class.getName());

    public boolean doJob() {

        logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        WorkSpace ws = WorkSpace.getInstance();
        AbstractResults abstractResults;

        boolean isVirtualDiploid = false;

        // Get the result results
        abstractResults = (AbstractResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        // With no results in the workspace the loop is skipped, and the triploid-array flag is
        // still written, as false.
        if (abstractResults != null) {

            int numResults = abstractResults.size(); // Num of results for an
            // experiment

            for (int resIndex = 0; resIndex < numResults; resIndex++) { // Loop
                // thru
                // all

                AberrationResult aberrationResult = (AberrationResult) abstractResults.get(resIndex);
                aberrationResult.clearCachedAberrationResults();
                
                // Once one result reports virtual diploid, the check is skipped for the rest. With
                // ASCN off, or with no SNP result, the flag stays false.
                if(!isVirtualDiploid){
                    Boolean status = (Boolean)ws.get(CGHWorkspaceKeys.ASCN_FLAG);
                    if(status != null && status){
                        SNPResult snpResult = aberrationResult.getSnpResult();
                        if(snpResult != null){
                            isVirtualDiploid = snpResult.isVirtualDiploid();
                        }
                    }
                }
                                                
                // code to unmask the results these aberrations are not visible

                boolean[][] ab_filterStatus = aberrationResult.getFilterFlag();
                if (ab_filterStatus != null) {
                    int loopLength = ab_filterStatus.length;
                    for (int loop = 0; loop < loopLength; loop++) {
                        if (ab_filterStatus[loop] != null) {
                            Arrays.fill(ab_filterStatus[loop], true);
                        }
                    }
                }
            }
        }

        ws.set(CGHWorkspaceKeys.ABERRATION_FILTER_CHANGED_IN_TRIPLOID_ARRAY, isVirtualDiploid);
        
        logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return result;
    }

}
