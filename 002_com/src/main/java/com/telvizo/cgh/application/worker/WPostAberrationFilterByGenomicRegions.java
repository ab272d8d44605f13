/*
 * Applies the genomic-region filter chosen in the selected workflow to the aberration interval
 * trees held in the workspace. It returns early when genomic-region filtering is off in the
 * experimental condition, or when the workflow's applied filter has no region lists of the
 * "Aberration" type. Otherwise it reads that mapping's include and overlap conditions and runs
 * FilterByGenomicRegion over every array and chromosome tree. Each filtered tree is written back
 * into the StepGram analyzer. Errors are printed, and the job still reports success.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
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
import com.telvizo.labs.cgh.analysis.IntervalTree;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WPostAberrationFilterByGenomicRegions extends Worker {

    @Override
    public boolean doJob() {

        try {
            boolean genomicEnabledFlag = ((ExperimentalConditionCGH)WorkSpace.getInstance().getExperimentalCondition()).isGenomicRegionFilteringFlag();
            // Determine whether any inclusion/exclusion region mappings apply before filtering
            String workflowId = WorkSpace.getInstance().getSelectedWorkflow().getId();
            if (!genomicEnabledFlag){
                return true;
            }
            // The applied filter ID is read from the workflow's second parameter set. At this
            // step, the filter's condition mappings are loaded only to check whether any region
            // lists exist.
            if (genomicEnabledFlag && workflowId != null){
                ArrayList<List> includeLOHFilterList = new ArrayList<List>();
                Map<String,List> includeLOHFilterMap = null;

                String appliedPostAberrationFilterId =(String) WorkSpace.getInstance().getWorkflows().getAllParameters(workflowId,true)[1].getParamValueByKey("APPLIED_POST_ABERRATION_FILTER_ID");
                if (appliedPostAberrationFilterId != null && !appliedPostAberrationFilterId.isEmpty()){
                    try {
                        Object objList = PersistenceManager.getReference().getValue("Filter", appliedPostAberrationFilterId, "getConditionMappings", null);
                        List<CytoGenomicRegionConditionsMappings> conditionMappingsList = (List<CytoGenomicRegionConditionsMappings>)objList;
                        if (conditionMappingsList != null && conditionMappingsList.size() > 0) {
                            for (CytoGenomicRegionConditionsMappings mappings : conditionMappingsList) {
                                // The type is matched case-insensitively. When several mappings
                                // have the "Aberration" type, the last one wins.
                                if (mappings.getType().equalsIgnoreCase("Aberration")) {
                                    includeLOHFilterMap = (Map<String, List>) mappings.getMappings();
                                }
                            }
                            if (includeLOHFilterMap != null) {
                                Set regionSet = includeLOHFilterMap.entrySet();
                                for(Object aSet:regionSet){
                                    Map.Entry me =(Map.Entry)aSet;
                                    includeLOHFilterList.add((List<String>)me.getValue());
                                }
                            }
                        }
                    }
                    catch (CGHException | IncompleteImportException e) {
                        e.printStackTrace();
                    }
                    // If there are no region lists, including after a persistence error, there is
                    // nothing to filter and the job ends successfully. A null or empty filter ID
                    // skips this check and falls through to filtering with the default conditions.
                    if (includeLOHFilterList==null || includeLOHFilterList.size()==0) return true;
                }
            }

            CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.GENOMIC_REGION_FILTERING_FOR_ABERRATIONS), 3);
            boolean includeGenomicRegions = false;
            boolean overlapGenomicRegions = false;
            Map<String, String> conditions = null;
            List<CytoGenomicRegionConditionsMappings> conditionMappings= null;

            // The filter ID and mappings are read a second time. This time only the conditions of
            // the last "Aberration" mapping are kept.
            String appliedPostAberrationFilterId = (String) WorkSpace.getInstance().getWorkflows().getAllParameters(workflowId,true)[1].getParamValueByKey("APPLIED_POST_ABERRATION_FILTER_ID");

            if (appliedPostAberrationFilterId != null && !appliedPostAberrationFilterId.isEmpty()) {
                try {
                    Object objList = PersistenceManager.getReference().getValue("Filter",appliedPostAberrationFilterId, "getConditionMappings", null);
                    conditionMappings = (List<CytoGenomicRegionConditionsMappings>) objList;
                } catch (CGHException | IncompleteImportException e) {
                    e.printStackTrace();
                }
                for (CytoGenomicRegionConditionsMappings mappings : conditionMappings) {
                    if (mappings.getType().equalsIgnoreCase("Aberration")) {
                        conditions = (Map<String, String>) mappings.getConditions();
                    }
                }

            }

            String includeChecked = "false";
            String overLapsChecked = "false";

            // Both settings default to false. parseBoolean also gives false for a missing key, or
            // for any text other than "true" in any letter case.
            if (conditions != null && conditions.size()>0) {
                includeChecked = conditions.get("Genomic Regions Include");
                overLapsChecked = conditions.get("Genomic Regions Overlap");
                includeGenomicRegions = Boolean.parseBoolean(includeChecked);
                overlapGenomicRegions = Boolean.parseBoolean(overLapsChecked);
            }
            ADTypeAberrationResults aberrationResults = (ADTypeAberrationResults) WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_RESULTS);

            int numArrays = aberrationResults.getNumOfSamples();
            int numChrs = aberrationResults.getNumOfChromosomes();

            int[] arrayIndxs = new int[numArrays];
            for(int i=0; i<arrayIndxs.length; i++)
                arrayIndxs[i] =i;

            for (int aArrayIndx: arrayIndxs) {

                // The result is always looked up by the first selected array ID. The loop index
                // chooses which array to read within that result's analyzer.
                Result res = aberrationResults.getResultById((aberrationResults.getIDForSelectedArrays())[0]);

                if (res != null && res instanceof ADTypeAberrationResult) {
                    ADTypeAberrationResult aberrRes = (ADTypeAberrationResult) res;
                    StepGramAnalyzer stepGramAnalyzer = (StepGramAnalyzer) aberrRes.getAnalyzer();
                    for (int aChrIndx= 0; aChrIndx < numChrs; aChrIndx++) {
                        IntervalTree tree = stepGramAnalyzer.getIntervalTreeForChr(aArrayIndx, aChrIndx);
                        // Chromosomes with no tree are skipped. A null returned by the filter
                        // leaves the existing tree in place.
                        if (tree != null) {
                            FilterByGenomicRegion filterPerChr = new FilterByGenomicRegion(workflowId, aChrIndx, tree, includeGenomicRegions, overlapGenomicRegions);
                            tree = filterPerChr.calculate();
                            if (tree != null) {
                                stepGramAnalyzer.setIntervalTreeForChr(aArrayIndx, aChrIndx, tree);
                            }
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
