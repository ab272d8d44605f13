/*
 * Validates the arrays selected under HEADERS_FE_IMPORT against the cyto report's experimental
 * condition. The condition comes from the report unless the report uses workspace settings, and
 * the job fails with 21385 when there is none. Among the selected arrays with a CGH design,
 * old-version arrays fail with 30152 when the aberration type is "2". Otherwise, if the
 * intra-array or feature filter is on, they set UDF_ON_WITH_INTRA_OR_FEATURE_FILTER to true. A
 * non-empty selection with no CGH array fails with 30146; a null or empty selection passes.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCheckCGHArrays extends Worker {
    
    private static Logger objLogger = Logger.getLogger(WCheckCGHArrays.class.getName());
    
    public boolean doJob() {
        
        //Getting values from WorkSpace
        WorkSpace ws = WorkSpace.getInstance();
        String[] selectedArrayNames=(String[])ws.get(CGHWorkspaceKeys.HEADERS_FE_IMPORT);
        //Retreiving cyto-report objects
        CytoReport report = (ws.getCytoReports()).getReportById((String) ws.get(CGHWorkspaceKeys.CYTO_REPORT_ID));
        ExperimentalConditionCGH experimentalCondition=null;
            if(!report.isUseWSSettings()) {
                experimentalCondition = report.getExperimentalCondition();
            }
            else {
                experimentalCondition = (ExperimentalConditionCGH)ws.getExperimentalCondition();
            }
        if (experimentalCondition == null){
            errorCode = 21385;
            return false;
        }
            boolean isIBD = false;
            if((experimentalCondition.getAberrationType()).equals("2"))
                isIBD = true;
            boolean retVal = true;
            
            // The flag is reset to FALSE first, so a TRUE left over from an earlier run does not
            // persist.
            ws.set(CGHWorkspaceKeys.UDF_ON_WITH_INTRA_OR_FEATURE_FILTER, Boolean.FALSE);
        
            boolean isAtleastOneCgh = false;
            if(selectedArrayNames != null && selectedArrayNames.length > 0) {
                
				for (int i = 0; i < selectedArrayNames.length; i++) {
                    
                    MicroArray array = null;
                    String selectedArrayName=null, id=null;
                    
                    // Prefixed entries hold an id and a name separated by "(#$%)". For example,
                    // "MicroArrayInfo42(#$%)Sample" gives id "42" and name "Sample". The lookup
                    // below uses the name.
                    if (selectedArrayNames[i].startsWith("MicroArrayInfo")) {
                        int separatorIndex=selectedArrayNames[i].indexOf("(#$%)");
                        id = selectedArrayNames[i].substring("MicroArrayInfo".length(),separatorIndex); 
                        selectedArrayName=selectedArrayNames[i].substring(separatorIndex+"(#$%)".length());
                    }
                    else {
                    	selectedArrayName = selectedArrayNames[i];
                    	id=selectedArrayNames[i];
                    }
                        array = ws.getMicroArrays().getMicroArrayByName(selectedArrayName);
                    
                    // Names with no matching MicroArray are skipped and do not count toward
                    // isAtleastOneCgh.
                    if(array!= null) {
                    	if("CGH".equalsIgnoreCase(array.getDesign().getType())){
                            
                            isAtleastOneCgh = true;
                            
                            if(CGHUtil.isOldVersion(array.getCghVersion()) ) {
                              // The job stops at the first old-version CGH array once the
                              // aberration type is "2".
                              if(isIBD) {
                                retVal = false;
                                errorCode = 30152;
                                return retVal;
                              }
                              if(experimentalCondition.isIntraArrayFlag() || experimentalCondition.getFeatureFilterFlag()) 
                                  ws.set(CGHWorkspaceKeys.UDF_ON_WITH_INTRA_OR_FEATURE_FILTER, Boolean.TRUE);
                            }
                        }
                        
                    }
                    
                }
                
                if(!isAtleastOneCgh){
                	retVal = false;
                	errorCode = 30146;
                }
                
            }
            
        
        return retVal;
        
    }
    
}
