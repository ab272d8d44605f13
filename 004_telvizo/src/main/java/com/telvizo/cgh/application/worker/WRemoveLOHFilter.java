/*
 * Clears the LOH filter mask of every SNP-backed result stored under the workspace
 * aberration-results key. For each result that has an SNP result, the array design is resolved,
 * unwrapping an IDesignWrapper to its SNP design, and only an SNPDesign is processed. Each
 * chromosome name of that design selects a Boolean array in the mask. Every element of that array
 * is set to false in place, and the mask is then set back on the SNP result.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;

import java.util.HashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Clears the LOH filter mask of all SNP results
 * 
 * 
 */
public class WRemoveLOHFilter extends Worker {

    /**
     * Never changed here, so doJob always returns true, even when a result failed.
     */
    private boolean result = true;

    private static Logger logger = Logger.getLogger(WRemoveLOHFilter.class.getName());

    @Override
    public boolean doJob() {

        logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

        WorkSpace ws = WorkSpace.getInstance();
        AbstractResults abstractResults;

        // Get the result results
        abstractResults = (AbstractResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        if (abstractResults != null) {

            int numResults = abstractResults.size(); // Num of results for an
                                                        // experiment

            for (int resIndex = 0; resIndex < numResults; resIndex++) {

                AberrationResult acgh = (AberrationResult) abstractResults.get(resIndex);
                SNPResult snpRes = acgh.getSnpResult();
                if (snpRes != null) { // Check if the result has SNPResult
                    Design design = acgh.getMicroArray().getDesign();
                    // The wrapped SNP design carries the chromosome list that keys the mask.
                    if (design != null && (design instanceof IDesignWrapper))
                        design = ((IDesignWrapper) design).getSnpDesign();
                    try {
                        if (design != null && design instanceof SNPDesign) {

                            String[] chrNames = design.getChrNames();
                            if (chrNames != null) { // Now go chr by chr

                                HashMap lohMask = snpRes.get_LOH_Filter_Mask();
                                if (lohMask != null) {
                                    // Chromosomes missing from the mask give null and are skipped.
                                    // Mask keys not named by the design are left as they are.
                                    for (int chrCtr = 0; chrCtr < chrNames.length; chrCtr++) { // Loop
                                                                                                // thru
                                                                                                // all
                                                                                                // chrs

                                        // Clear the mask
                                        Boolean[] values = (Boolean[]) lohMask.get(chrNames[chrCtr]);
                                        if(null!=values)
                                        for(int i=0 ;i<values.length;i++) {
                                          values[i] = false;
                                        }
                                    }
                                    // The arrays were changed in place, so this hands back the
                                    // same map, now cleared.
                                    snpRes.set_LOH_Filter_Mask(lohMask);
                                }
                            }
                        }
                    } catch (Exception e) {

                        // A failure for one result is logged, and the loop moves on to the next
                        // result.
                        logger.error(new CGHException(1000, e));

                    }
                }
            }
        }

        logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));

        return result;
    }

}
