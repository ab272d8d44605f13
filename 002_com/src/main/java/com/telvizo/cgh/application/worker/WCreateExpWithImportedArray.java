/*
 * Builds one Experiment from arrays that were imported before, using values the import left in the
 * workspace: microarray names (headers), optional microarray ids, and an experiment name and
 * description. Each header is first checked and echoed to the progress display. The experiment
 * then gets an id, is added to the workspace's experiments, and receives each microarray renamed
 * to its header and marked selected. Its genome build comes from the first design, and it becomes
 * the selected experiment. The stored ids and any edit id are cleared afterwards. It returns true
 * only when the experiment was built.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WCreateExpWithImportedArray extends Worker
{
    /**
     * Logger object for this class
     */
    private static Logger objLogger =Logger.getLogger(WCreateExpWithImportedArray.class.getName());

    @Override
    public boolean doJob()
    {
        /* Create one experiment with the imported arrays */
        WorkSpace theWS = WorkSpace.getInstance();
        // These casts sit outside the try block, so a value of another type throws out of doJob
        // instead of reaching the ClassCastException handler.
        String[] headers = (String[])theWS.get(CGHWorkspaceKeys.HEADERS_FE_IMPORT);
        String[] ids = (String[])theWS.get(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT);
        if(ids != null){
	        for(int i=0;i<ids.length;i++){
	            objLogger.debug("***************** Ids["+i+"]="+ids[i]+"**************");
	        }
        }
        if(headers != null){
	        for(int i=0;i<headers.length;i++){
	            objLogger.debug("***************** headers["+i+"]="+headers[i]+"***************");
	        }
        }
        boolean flag = false;
        try
        {
            String expName = (String)theWS.get(CGHWorkspaceKeys.NEW_EXPERIMENT_NAME);
            String expDescription = (String)theWS.get(CGHWorkspaceKeys.NEW_EXPERIMENT_DESC);
            // Without a name or headers, no experiment is built and the method returns false after
            // the warning.
            if(expName != null && headers != null)
            {
            	CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.RUNNING_ANALYSIS_ON_FOLLOWING_SAMPLES) ,3);
            	
            	for(int counter = 0; counter < headers.length; counter++)
            	{
            		// A null header stops the job before any Experiment exists, so nothing is
            		// added to the workspace.
            		if (headers[counter] == null)
            		{
            			CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.WORKFLOW_FAILED_AS_MICROARRAY_NOT_FOUND) ,3);
            			return false;
            		}
            		CGHUtil.setProgressMessage("(" + (counter + 1) + ") " + headers[counter] ,3);
            	}
            	
                // Creating an experiment.
                Experiment exp = new Experiment();
                exp.setName(expName);
                
                //Get Workflow-id if exists
                if(theWS.get(CGHWorkspaceKeys.WORKFLOW_DIR_NAME) != null) {
                	exp.setIsWorkflow(true);
                	exp.setWorkflowId((String)theWS.get(CGHWorkspaceKeys.WORKFLOW_DIR_NAME));
                }

                // An id left by an edit flow is reused, then cleared so the next run generates a
                // fresh one.
                Object objEditExperimentId = theWS.get(CGHWorkspaceKeys.CREATE_AND_EDIT_EXPERIMENT_ID);
                
                if (objEditExperimentId == null) {
                	
	                // Setting an unique id to experiment
	                String expId = CGHUtil.getUniqueId(exp);
	                exp.setId(expId);
	                
                } else {
                	exp.setId(objEditExperimentId.toString());
                	WorkSpace.getInstance().set(CGHWorkspaceKeys.CREATE_AND_EDIT_EXPERIMENT_ID, null);
                }
                
                
                // Setting Cgh version to 6.7
                exp.setCghVersion("6.7");
                if (expDescription != null)
                {
                	exp.setDescription(expDescription);
                }
                
                // Add expriment to the workspace
                WorkSpace.getInstance().getExperiments().addExperiment(exp);
             
                String displayId;
                String catalogId;
                
                // Now add each imported microarray to the experiment
                for(int i = 0; i < headers.length; i++)
                {
                    catalogId =  headers[i];
                    displayId = catalogId;
                    MicroArray mArray;
                    // Get the microarray, add it to the experiment and set its selected state to true
                    if(ids != null && ids.length>0){
                        
	                    String microId = ids[i];
	                    mArray = theWS.getMicroArrays().getMicroArrayByID(microId);
                    }
                    else
                    {
                        mArray = theWS.getMicroArrays().getMicroArrayByName(catalogId);
                    }
                    // Each header must resolve to a microarray, because mArray is dereferenced
                    // right away.
                    objLogger.debug("Microarray ID: " + mArray.getId() + " infoName: " + displayId);
                    
                    exp.addArray(mArray);
                    // displayId equals the header, so each array shows under its imported name
                    // inside the experiment.
                    exp.renameArray(mArray.getId(), displayId);
                    exp.setArraySelected(mArray.getId(), true);
                 
                }    
                // Clear the imported array ids
                theWS.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, null);
                // Set the genome build from the first design of the experiment
                String[] designIds = exp.getDesignIds();
                // Only the first design sets the build, for the experiment and the workspace
                // alike. With no designs, the build is left unset.
                if(designIds != null && designIds.length > 0) {
	                String designId = designIds[0];
	                String buildName = theWS.getDesigns().getDesignById(designId).getGenomeBuild();
	                exp.setGenomeBuild(buildName);
	                theWS.setBuidName(buildName);
                }
                //set selected Experiment
                theWS.getExperiments().setSelectedExperimentId(exp.getId());
                // Set flag to true
                flag = true;
            }
            else
            {
                objLogger.warn(CGHUtil.getDebugMsg(1010,"Experiment name is null."));
                flag = false;
            }
        }
        catch(ClassCastException cce)
        {
            objLogger.fatal(CGHUtil.getDebugMsg(1010,"Exception while fetching New Experiment Name. "+cce));
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
        return flag;
    }
}
