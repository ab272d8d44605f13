/*
 * Translates each microarray queued under MICROARRAYS_FOR_TRANSLATION from its complete array, and
 * marks each one that translates successfully as complete. It then runs the DLR error model once
 * over the whole list to compute probe errors. The worker returns true in every case.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.DLRErrorModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Translates the data of each parsed microarray from its complete array
 * and then calculates the probe errors for them.
 */
public class WTranslateArraysAcrossDesign extends Worker {
    
    private Logger objLogger =
        Logger.getLogger( WTranslateArraysAcrossDesign.class.getName() );
    
  
    public WTranslateArraysAcrossDesign() {
        super();
    }

    public boolean doJob() {
    
        WorkSpace objWorkSpace = WorkSpace.getInstance();
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        ArrayList parsedMicroarray = (ArrayList) objWorkSpace.get( CGHWorkspaceKeys.MICROARRAYS_FOR_TRANSLATION );
        // A missing or empty list is not an error: the worker reports success and skips the error
        // model.
        if(null == parsedMicroarray || parsedMicroarray.size() < 1){
            objLogger.info("No Arrays For Translation");
            return true;
        }
        
        Iterator iter = parsedMicroarray.iterator();
        MicroArray microArr = null;
        
        while (iter.hasNext()) {
            
            microArr = (MicroArray) iter.next();
            try {
                CGHUtil.setProgressMessage("Translating  " + microArr.getName() + "...");
                // setComplete runs only when translation returns true. A false result leaves the
                // array's complete flag as it was.
                if (microArr.translateDataFromCompleteArray()) {
                	microArr.setComplete( true );
                }
            } catch (CGHException ce) {
               // A failure on one array is printed and the loop moves on, so one bad array does
               // not stop the rest.
               ce.printStackTrace();
           } catch (IncompleteImportException ie) {
               ie.printStackTrace();
           }
        }
        if(parsedMicroarray.size() > 0){
        	DLRErrorModel dlrError = new DLRErrorModel();        	
			// The error model receives every queued array, including any whose translation failed
			// or returned false.
			dlrError.calculateProbeError((MicroArray[])parsedMicroarray.toArray(new MicroArray[0]));
        }		
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return true;

    }

}
