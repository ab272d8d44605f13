/*
 * Runs the IVF plugin only when the shared workspace holds a non-empty reference channel
 * combination for FE files.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

/**
 * This class is to call IVF plugin with reference channel combination if fe files are imported
 * 
 * 
 */
public class WCallIVFPlugInForFeFiles extends Worker{
    @Override
    public boolean doJob() 
    {
    	WorkSpace objWorkSpace = WorkSpace.getInstance();
    	String strFoundRefChannleCombination = (String) objWorkSpace.get(
    			CytoWorkspaceKeys.IVF_REFERENCE_SAMPLE_CHANNEL_COMBINATION_FOR_FE_FILES);
		
    	if(strFoundRefChannleCombination != null && !strFoundRefChannleCombination.isEmpty()){
    		WRunIVFPlugin objWRunIVFPlugin = new WRunIVFPlugin();
        	objWRunIVFPlugin.doJob();
        	// Clearing the key afterwards makes the next call skip the plugin until a combination
        	// is stored again.
        	objWorkSpace.set(CytoWorkspaceKeys.IVF_REFERENCE_SAMPLE_CHANNEL_COMBINATION_FOR_FE_FILES, null);
    	}
        
        // Success is reported whether or not the plugin ran, and the result of WRunIVFPlugin.doJob
        // is ignored.
        return true;
    }
}
