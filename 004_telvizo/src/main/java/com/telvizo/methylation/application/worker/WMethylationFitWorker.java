/*
 * Runs the methylation fit and marks which results belong to the currently selected arrays.
 * Results already in the workspace under METHYLATION_RESULTS are reused; otherwise MethylationFit
 * is run with default MethAnalysisParams, and its output is stored with stats type "0" and the
 * z-score flag on. A null fit result sets error code 31000 and resets either the BATMAN flag or
 * the fit flag plus the FitBar check boxes. On success every result is deselected, those of arrays
 * with status bit 1 are selected again, and the summary and probe flags are set.
 */
package com.telvizo.methylation.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.Result;
import com.telvizo.methylation.workflow.steps.MethylationFit.MethAnalysisParams;
import com.telvizo.methylation.workflow.steps.MethylationFit.MethylationFit;
import com.telvizo.methylation.workflow.steps.MethylationFit.MethylationResults;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class runs the methylation fit step and marks the results of the selected arrays.
 * This class has Worker method doJob overridden.
 *
 */
public class WMethylationFitWorker extends Worker {

    private static Logger objLogger = Logger.getLogger(WMethylationFitWorker.class.getName());

    @Override
    public boolean doJob() {        
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob..."));
        WorkSpace ws = WorkSpace.getInstance();
        try {
            if(ws == null) {
                return false;
            }
            Experiment currentExp = null;
            // A missing experiment list or selection is logged but reported as success, so the
            // flow is not stopped.
            if(ws.getExperiments() == null || (currentExp = ws.getExperiments().getSelectedExperiment()) == null){
                objLogger.fatal("Either experiment list is null or selected experiment is null");
                return true;
            }            
            MicroArrayInfo[] selectedArrays = currentExp.getSelectedArrays();
            String[] designIds = currentExp.getDesignsForSelectedArrays();

            ws.getDesigns();

            // With no selected arrays there is nothing to fit, and this also counts as success.
            if (designIds == null || designIds.length == 0) {
                objLogger.warn(CGHUtil.getDebugMsg(1010, "No selected Arrays."));
                return true;
            }
       
            // A cached result set skips the fit entirely, so the fit only runs while this key is
            // empty.
            MethylationResults results = (MethylationResults) ws
                    .get(CGHWorkspaceKeys.METHYLATION_RESULTS);
            
            if (results == null) {
                results = (MethylationResults) new MethylationFit().processStep(null, new MethAnalysisParams(),
                        selectedArrays);
                if(results == null) {
                    // A stored last action of 0 only clears the BATMAN flag; any other or missing
                    // value turns off the fit option and unticks its check boxes.
                    Integer duplicateOption = (Integer)ws.get(CGHWorkspaceKeys.LAST_METHYLATION_ACTION);
                    if(duplicateOption != null && duplicateOption.intValue() == 0) {
                        ws.set(CGHWorkspaceKeys.BATMAN_FLAG, false);                        
                    } else {
                        ws.set(CGHWorkspaceKeys.PERFORM_METHYLATION_FIT, false);
                        // Only check boxes held directly in JPanel children of the FitBar pane are
                        // reached; deeper nesting is not searched.
                        Component allComponents[] = CGHUIManager.getInstance().getCGHComponent("FitBar").getPane()
                                .getComponents();
                        for(int t = 0 ; t < allComponents.length ; t++) {
                            if(allComponents[t] instanceof JPanel) {
                                Component allComp[] = ((JPanel)allComponents[t]).getComponents();
                                for(int k = 0; k < allComp.length ; k++) {
                                    if(allComp[k] instanceof JCheckBox) {
                                        ((JCheckBox)allComp[k]).setSelected(false);
                                    }
                                }
                            }
                        }
                    }
                    this.errorCode = 31000;
                    return false;
                }
                ws.set(CGHWorkspaceKeys.METHYLATION_RESULTS, results);
                ws.set(CGHWorkspaceKeys.METH_STATS_TYPE,"0");
                ws.set(CGHWorkspaceKeys.IS_METH_ZSCORE_SELECTED, Boolean.valueOf(true));
            }
                     
            
            // Clearing every mark first makes arrays deselected since the last run lose their
            // mark.
            for (int j = 0; j < results.size(); j++) {
                // Deselect all results first.
                results.get(j).setSelected(false);                
            }        
            for (int j = 0; j < selectedArrays.length; j++) {
                // Only the lowest status bit counts: status 3 selects the result, status 2 does
                // not.
                if ((selectedArrays[j].getStatus() & 1) ==  1) {
                    // Results are looked up by array id; an array without a result is skipped.
                    Result mutationResult =   results.getResult(selectedArrays[j].getArray().getId());
                    if(mutationResult != null) {
                        mutationResult.setSelected(true);
                    }
                }
            }            
            objLogger.debug("Step Finished.");            
            ws.set(CGHWorkspaceKeys.METH_SUMMARY_SUCCESS_FLAG, Boolean.valueOf(true));
            // Stored again even when it came from the workspace, after the selection marks
            // changed.
            ws.set(CGHWorkspaceKeys.METHYLATION_RESULTS, results);
            ws.set(CGHWorkspaceKeys.PROBE_METHYLATION,  Boolean.valueOf(true));                 
        } catch (CGHException e) {
            objLogger.fatal(e.toString());
            e.printStackTrace();
            objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob() returning false"));
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            objLogger.fatal((new CGHException(1, ex)).toString());
            objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob() returning false"));
            return false;
        }
        return true;
    }


    /**
     * Linear search returning the first entry whose array id equals the given id, or null.
     */
    private MicroArrayInfo getMAInfoById(MicroArrayInfo maInfoList[], String id) {
        for(int i =  0; i < maInfoList.length; i++) {
            if(maInfoList[i].getArray().getId().equals(id)) {
                return maInfoList[i];
            }
        }
        return null;
    }
}
