/*
 * Applies the genomic-region rules of the applied post-aberration filter's "LOH" mapping to the
 * LOH interval data of the first selected aberration result. It returns true early when
 * genomic-region filtering is off, or when the workflow's applied filter has no LOH region lists.
 * Otherwise it reads the include and overlap conditions, resets the aberration result and flushes
 * its SNP result. It then reads, filters and saves the LOH interval data chromosome by chromosome.
 * Unlike the aberration filter, a failure here makes the job return false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoGenomicRegionConditionsMappings;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.analysis.FilterByGenomicRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WPostLOHFilterByGenomicRegions extends Worker {

    @Override
    public boolean doJob() {

        try {

            Boolean isLOHGenomicRegionFilterEnabled = ((ExperimentalConditionCGH)WorkSpace.getInstance().getExperimentalCondition()).isGenomicRegionFilteringFlag();
            // Determine whether any inclusion/exclusion region mappings apply before filtering
            String workflowId = WorkSpace.getInstance().getSelectedWorkflow().getId();
            // A null flag from the experimental condition is treated as off.
            boolean genomicEnabledFlag = isLOHGenomicRegionFilterEnabled != null? isLOHGenomicRegionFilterEnabled.booleanValue():false;
            if (!genomicEnabledFlag) return true;

            if (genomicEnabledFlag && workflowId != null) {
                ArrayList<List> includeLOHFilterList = new ArrayList<List>();
                Map<String, List> includeLOHFilterMap = null;

                // The applied filter ID is the "APPLIED_POST_ABERRATION_FILTER_ID" value from the
                // workflow's second parameter set, the same key the aberration filter reads. Here
                // only mappings of type "LOH" are used.
                String appliedPostAberrationFilterId = (String) WorkSpace.getInstance().getWorkflows().getAllParameters(workflowId, true)[1].getParamValueByKey("APPLIED_POST_ABERRATION_FILTER_ID");
                if (appliedPostAberrationFilterId != null && !appliedPostAberrationFilterId.isEmpty()) {
                    //LOH filter
                    try {
                        Object objList = PersistenceManager.getReference().getValue("Filter", appliedPostAberrationFilterId, "getConditionMappings", null);
                        List<CytoGenomicRegionConditionsMappings> conditionMappingsList = (List<CytoGenomicRegionConditionsMappings>) objList;

                        if (conditionMappingsList != null && conditionMappingsList.size() > 0) {
                            for (CytoGenomicRegionConditionsMappings mappings : conditionMappingsList) {
                                // The type is matched case-insensitively. When several LOH
                                // mappings exist, the last one supplies the region lists.
                                if (mappings.getType().equalsIgnoreCase("LOH")) {
                                    includeLOHFilterMap = (Map<String, List>) mappings.getMappings();
                                }
                            }

                            if(includeLOHFilterMap != null)
                            {
                                Set regionSet = includeLOHFilterMap.entrySet();
                                for (Object aSet : regionSet) {
                                    Map.Entry me = (Map.Entry) aSet;
                                    includeLOHFilterList.add((List<String>) me.getValue());
                                }
                            }
                        }
                    } catch (CGHException | IncompleteImportException e) {
                        e.printStackTrace();
                    }
                    // If there are no LOH region lists, including after a persistence error, the
                    // job ends with success. A null or empty filter ID skips this check, and
                    // filtering runs with the default conditions.
                    if (includeLOHFilterList == null || includeLOHFilterList.size() == 0) return true;
                }
            }

            // Now do the actual LOH filtering
            CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_REGION_FILTERING_FOR_LOH), 3);
            boolean lohGenomicRegionsInclude = false;
            boolean lohGenomicRegionsOverlaps = false;
            Map<String, String> conditions = null;
            List<CytoGenomicRegionConditionsMappings> conditionMappings = null;
            // The filter is loaded a second time to take the conditions of the last "LOH" mapping.
            String appliedPostAberrationFilterId = (String) WorkSpace.getInstance().getWorkflows().getAllParameters(workflowId, true)[1].getParamValueByKey("APPLIED_POST_ABERRATION_FILTER_ID");

            if (appliedPostAberrationFilterId != null && !appliedPostAberrationFilterId.isEmpty()) {
                try {
                    Object objList = PersistenceManager.getReference().getValue("Filter", appliedPostAberrationFilterId, "getConditionMappings", null);
                    conditionMappings = (List<CytoGenomicRegionConditionsMappings>) objList;
                } catch (CGHException | IncompleteImportException e) {
                    e.printStackTrace();
                }
                for (CytoGenomicRegionConditionsMappings mappings : conditionMappings) {
                    if (mappings.getType().equalsIgnoreCase("LOH")) {
                        conditions = (Map<String, String>) mappings.getConditions();
                    }
                }
            }

            String lohGenomicRegionsIncludeString = "false";
            String lohGenomicRegionsOverlapString = "false";
            // Include and overlap both stay false unless their condition value parses as "true" in
            // any letter case. A missing key also gives false.
            if (conditions != null && conditions.size()>0) {
                lohGenomicRegionsIncludeString = conditions.get("Genomic Regions Include");
                lohGenomicRegionsOverlapString = conditions.get("Genomic Regions Overlap");
                lohGenomicRegionsInclude = Boolean.parseBoolean(lohGenomicRegionsIncludeString);
                lohGenomicRegionsOverlaps = Boolean.parseBoolean(lohGenomicRegionsOverlapString);
            }
            ADTypeAberrationResults calculationResults = (ADTypeAberrationResults) WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_RESULTS);

            // Only the result for the first selected array ID is filtered. If that result is
            // missing or is not an ADTypeAberrationResult, the job has nothing to do and returns
            // true.
            Result calculationResult = calculationResults.getResultById(calculationResults.getIDForSelectedArrays()[0]);
            ADTypeAberrationResult aberrationResult = null;
            if (calculationResult != null && calculationResult instanceof ADTypeAberrationResult)
                aberrationResult = (ADTypeAberrationResult) calculationResult;

            if (aberrationResult != null) {
                SNPResult snpResult = aberrationResult.getSnpResult();
                if (snpResult != null) {
                    int numArrays = aberrationResult.getNumOfSamples();
                    int numChrs = aberrationResult.getNumOfChromosomes();
                    int[] arrayIndxs = new int[numArrays];

                    for (int i = 0; i < arrayIndxs.length; i++)
                        arrayIndxs[i] = i;

                    String[] chrnames = aberrationResult.getChrNames();
                    // The reset and flush run once, before any chromosome is read. They happen
                    // even if no chromosome turns out to have LOH data.
                    aberrationResult.resetAberrationResult();
                    snpResult.flush();

                    for (int aArrayIndx : arrayIndxs) {
                        for (int chrInternalIdx = 0; chrInternalIdx < numChrs; chrInternalIdx++) {
                            
                            // Chromosome names come from the aberration result by internal index.
                            // Null names are skipped.
                            String aChr = chrnames[chrInternalIdx];
                            if (aChr != null) {
                                // The LOH intervals are read, and saved back, under the same
                                // column name and chromosome. If the read or the filter returns
                                // null, nothing is saved for that chromosome.
                                List snps = (List) snpResult.readData(snpResult.getLOHColumnName("_LOH_INTERVAL"), aChr);
                                if (snps != null) {
                                    FilterByGenomicRegion filterByRegionMethods = new FilterByGenomicRegion(workflowId, chrInternalIdx, snps, lohGenomicRegionsInclude, lohGenomicRegionsOverlaps);
                                    List filteredSnps = filterByRegionMethods.Calculate_LOH();
                                    if (filteredSnps != null) {
                                        snpResult.saveData(snpResult.getLOHColumnName("_LOH_INTERVAL"), filteredSnps, aChr);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
