/*
 * For each array in ARRAYS_FOR_QC_CALCULATION, reads the FeatureExtractor_Version sample info. If
 * validFEVersionForQCMetrics rejects it while dialogs are enabled, the user picks one of three
 * choices. Choice 2 stops the loop, sets errorCode 20139 with errorType 2, clears
 * isQCMetricCalculated on every array and returns false. Closing the dialog returns false with
 * errorType 3, and choice 1 suppresses later prompts. When FUSING_ARRAY is set, no dialog is shown
 * and choice 1 is forced. A null or empty list passes.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.HashMap;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCheckFEVersion extends Worker {

    private static Logger objLogger = Logger.getLogger(WCheckFEVersion.class.getName());
    
    public WCheckFEVersion() {}
    
    public boolean doJob() {

        boolean noneForAll = false;
        boolean yesForAll = false;
        // The positions in this array are the values showOptionDialog returns (0, 1 or 2); closing
        // the dialog returns -1.
        String[] choices = new String[3];
        choices[0] = CGHMessages.getMessage(9000);
        choices[1] = CGHMessages.getMessage(9001);
        choices[2] = CGHMessages.getMessage(9002);
        int selectionTemp = 0;
        
        WorkSpace ws = WorkSpace.getInstance();
        
        MicroArray[] selectedFiles = (MicroArray[])ws.get(CGHWorkspaceKeys.ARRAYS_FOR_QC_CALCULATION);
        boolean qcFiltering = true;
        
        if(selectedFiles == null || selectedFiles.length == 0)
            return true;
        
        for (int i = 0; i < selectedFiles.length; i++) {
            
            //Fetching HashMap from MicroArray[]
            HashMap sampleHashMap = null;
            try {
                // If either exception is thrown, sampleHashMap stays null and this array is not
                // prompted.
                sampleHashMap = selectedFiles[i].getSampleInfo();
            } catch (CGHException e) {
                e.printStackTrace();
            } catch (IncompleteImportException e) {
                e.printStackTrace();
            }
            boolean isEnabledMsgDialog=true;
            if(ws.get(CGHWorkspaceKeys.FUSING_ARRAY)!=null)
            	isEnabledMsgDialog=false;
            
            // selectionTemp is not reset per array, so when no dialog is shown, the previous
            // array's value is used by the checks below.
            if(!yesForAll && !noneForAll && sampleHashMap != null) {
                MicroArraySampleInfo sampleInfo = (MicroArraySampleInfo)sampleHashMap.get("FeatureExtractor_Version");
                if(sampleInfo!=null && !validFEVersionForQCMetrics(sampleInfo.value) && isEnabledMsgDialog) {
                    String[] message = new String[2];
                    message[0] = CGHMessages.getPattern(10065,
                            new String[]{selectedFiles[i].getName(), sampleInfo.value });
                    message[1] = CGHMessages.getMessage(10125);
                    selectionTemp = JOptionPane.showOptionDialog(CGHUIManager.frame, message, CGHMessages.getErrorMessage(5157), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, choices, choices[2]);
                }
            }
            else if(yesForAll) {
                selectionTemp = 2;
            }
            else {
                selectionTemp = 0;
            }
            
            // Setting choice 1 here also sets noneForAll, so later arrays skip the prompt.
            if(!isEnabledMsgDialog) {
            	selectionTemp = 1;
            }
            
            if(selectionTemp == 2) { 
                errorCode = 20139;
                errorType = 2;
                qcFiltering = false;
                // Arrays after this one are not examined, but the cleanup below resets all of
                // them.
                break;
            }
            else if(selectionTemp == 3){
                yesForAll = true;
            }
            else if(selectionTemp == 1){
                noneForAll = true;
            }
            else if(selectionTemp == -1){
                errorType = 3;
                return false;
            }
            
        }
        
        // qcMetrics must be disabled for all selected MicroArrays
        if(!qcFiltering) {
            for (int j = 0; j < selectedFiles.length; j++) {
                selectedFiles[j].setAttribute("isQCMetricCalculated", false);
            }
            return false;
        }
        
        return true;
        
    }
    
    /**
     * Checks if the given arrays has a valid Feature Extractor Version for QC Metrics 
     * @param values
     * @return true if valid FE version is found, false otherwise
     */
    private boolean validFEVersionForQCMetrics(String values){
            // Accepts any value, including null.
            return true;
    }
    
}
