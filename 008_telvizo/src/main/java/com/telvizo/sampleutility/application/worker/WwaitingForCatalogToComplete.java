/*
 * Holds a workflow until every design id listed in the workspace is ready, polling every 90
 * seconds. The ids come as one string under WF_DESIGN_IDS_TO_VERIFY_STATUS. Ids that
 * CGHDBUtil.isEArrayDesign accepts are checked through the CGHDBUtil translation and download
 * status calls. All other ids are checked through the import status the persistence layer reports
 * from the server. Ids are handled in order, and the first failure, error status or exception
 * posts a progress message and returns false without checking the rest. A missing or blank id
 * string skips straight to the completion messages and returns true.
 */
package com.telvizo.sampleutility.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;

import java.util.Arrays;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WwaitingForCatalogToComplete extends Worker {

	private static Logger objLogger = Logger.getLogger(WwaitingForCatalogToComplete.class.getName());
	/**
	 * Seconds between polls: both wait loops sleep nextCheckTime*1000 = 90000 ms per check, so n
	 * checks take about n*90 seconds.
	 */
	private static final int nextCheckTime =90;
	
	public boolean doJob() 
	{
		objLogger.debug("doJob() started for WwaitingForCatalogToComplete");
		WorkSpace loWorkspace = WorkSpace.getInstance();
		String lstrDesignIds =(String) loWorkspace.get(CGHWorkspaceKeys.WF_DESIGN_IDS_TO_VERIFY_STATUS);
		
		objLogger.debug("WF_DESIGN_IDS_TO_VERIFY_STATUS: " +lstrDesignIds);
		if(lstrDesignIds!=null && lstrDesignIds.trim().length()>0 ){
		
		String[] loArrayDesignIds = CGHUtil.convertPipeSeperatedStringToStringArray(lstrDesignIds);
		AbstractPersistenceType loPersistenceInstance = AbstractPersistenceType.getInstance();
		for(int i=0;i<loArrayDesignIds.length;i++){
			 try{
				 
				 // Both values are reset for each id. The error flag ends the wait loop early. A
				 // counter still at 0 after the loop means translation was already complete at the
				 // first look.
				 boolean lbCheckErrorTranslation = false;
				 int lnCeckCounter = 0;
				 objLogger.debug("Design ID: "+loArrayDesignIds[i]);
				 if(CGHDBUtil.isEArrayDesign(loArrayDesignIds[i])){
					 objLogger.debug("Design ID: "+loArrayDesignIds[i]+" is catalog Design");
					 // Each pass first checks translation errors, which end the loop and fail
					 // below, then download errors, which fail at once. Only when neither is set
					 // is the check counted, reported and waited on.
					 while(!CGHDBUtil.isTranslationComplete(loArrayDesignIds[i])) {
							 
							lbCheckErrorTranslation = CGHDBUtil.hasTranslationErrors(loArrayDesignIds[i]);
							
							if (lbCheckErrorTranslation) {
								break;
							}
							else 
							if (CGHDBUtil.hasCatalogDownloadErrors(loArrayDesignIds[i])) 
							{
								CGHUtil.setProgressMessage("Design download has failed for "+ loArrayDesignIds[i], 3);
								return false;
							}
							
							lnCeckCounter++;
							// The choice only changes the wording, download versus translation;
							// both branches keep polling.
							if(CGHDBUtil.isCatalogDownloadStillInProgress(loArrayDesignIds[i]))
							{
								CGHUtil.setProgressMessage("   Download of catalog design " +loArrayDesignIds[i]+ " is still in progress...("+lnCeckCounter+" check(s) done)", 3);
								objLogger.debug("Download of Catalog design " +loArrayDesignIds[i]+ " is still in progress...("+lnCeckCounter+" check(s) done)");
							}
							else
							{
								CGHUtil.setProgressMessage("   Translation of catalog design " +loArrayDesignIds[i]+ " is still in progress...("+lnCeckCounter+" check(s) done)", 3);
								objLogger.debug("Translation of Catalog design " +loArrayDesignIds[i]+ " is still in progress...("+lnCeckCounter+" check(s) done)");
							}
							
							// An interrupt is only logged, so the wait goes on to the next check
							// instead of ending.
							try 
							{
								Thread.sleep(nextCheckTime*1000);
							} 
							catch (InterruptedException loInterruptedE) 
							{
								objLogger.error(loInterruptedE);
							}
					 }
					 
							
					// Counter 0 without an error means the first check found translation complete.
					// An error found on the first pass also leaves the counter at 0 but takes the
					// next branch. A finished wait (counter above 0, no error) falls through to
					// the next id.
					if((lnCeckCounter == 0) && (!lbCheckErrorTranslation))
					{
						objLogger.debug("Design ID: "+loArrayDesignIds[i]+" Transalation already completed");
						continue;
					}
					else if(lbCheckErrorTranslation)
					{ 
						CGHUtil.setProgressMessage("Design "+ loArrayDesignIds[i]+" translation has failed.", 3);
						return false;
					}
				 
				 }
				 else{
					 objLogger.debug("Design ID: "+loArrayDesignIds[i]+" is not catalog Design");
					 // Custom ids that also appear in the WF_DESIGN_IDS array are skipped without
					 // a server check. That entry must be a String[], or the cast throws and the
					 // job fails through the catch below.
					 Object loAllDesignIds = loWorkspace.get(CGHWorkspaceKeys.WF_DESIGN_IDS);
					 objLogger.debug("WF_DESIGN_IDS: "+loAllDesignIds);
					 if(loAllDesignIds!=null){
						 if(Arrays.asList((String[])loAllDesignIds).contains(loArrayDesignIds[i])){
							 	continue;
						 }
					 }
					 // The AMADID is the id up to its last underscore, e.g. "1234_5_6" gives
					 // "1234_5"; an id without an underscore is used whole.
					 String lstrDesignAMADID = loArrayDesignIds[i];
					 if(loArrayDesignIds[i]!=null && ( loArrayDesignIds[i].trim().length()>0) && (loArrayDesignIds[i].lastIndexOf("_")!=-1)){
						 lstrDesignAMADID = loArrayDesignIds[i].substring(0, loArrayDesignIds[i].lastIndexOf("_"));
						}
					 
					 
					 objLogger.debug("Design amadid: "+ lstrDesignAMADID);
					 String lstrDesignStatus = null;
					 
					 if((lstrDesignAMADID!=null) && (lstrDesignAMADID.trim().length()>0)){
						 lstrDesignStatus = loPersistenceInstance.getDesignImportStatusOnServer(lstrDesignAMADID);
					 }
					 
					 objLogger.debug("Design status: "+ lstrDesignStatus);
					 // Only inProcess and New, in any case, start polling. Any other non-null
					 // status except Error counts as ready.
					 if("inProcess".equalsIgnoreCase(lstrDesignStatus) || "New".equalsIgnoreCase(lstrDesignStatus)){
						 int lnDCounter=0;
						 // Polls while the server reports inProcess or New; a null status ends
						 // the polling and is handled below.
						 do{
							 // The loop queries again before its first sleep, so a status that
							 // changed since the first query ends it without waiting.
							 lnDCounter++;  
							 lstrDesignStatus = loPersistenceInstance.getDesignImportStatusOnServer(lstrDesignAMADID);
							 if(!"inProcess".equalsIgnoreCase(lstrDesignStatus) && !"New".equalsIgnoreCase(lstrDesignStatus)){
								 break;
							 }
							 CGHUtil.setProgressMessage("   Translation of custom design " +loArrayDesignIds[i]+ " is still in progress...("+lnDCounter+" check(s) done)", 3);
							 objLogger.debug("Translation of custom design " +loArrayDesignIds[i]+ " is still in progress...("+lnDCounter+" check(s) done)");
							 try 
							 {
								 Thread.sleep(nextCheckTime*1000);
							 } 
							 catch (InterruptedException loInterruptedE) 
							 {
								 objLogger.error(loInterruptedE);
							 } 
						   }while(true);
					 }
					 // A missing status, including one from a blank AMADID or from polling, counts as a
					 // failed translation.
					 if(lstrDesignStatus==null){
						 objLogger.debug("Invalid Import status for design amadid: " + lstrDesignAMADID +": "+lstrDesignStatus);
						 CGHUtil.setProgressMessage("Design "+ loArrayDesignIds[i]+" translation has failed.", 3);
						 return false;
					 }
					 objLogger.debug("Import Status for design amadid: " + lstrDesignAMADID +" is: "+lstrDesignStatus);
					 // Error, in any case, fails with message pattern 31475, which names the full
					 // id rather than the AMADID.
					 if("Error".equalsIgnoreCase(lstrDesignStatus)){
						 String lstrErrorMsg = CGHMessages.getPattern(31475, new String[]{loArrayDesignIds[i]});
						 CGHUtil.setProgressMessage(lstrErrorMsg, 3);
						 return false;
					 }
				 }
				 
			 }
			 catch(Exception loCGHexception){
				 // Any exception from the status calls or casts fails the whole job. It is logged
				 // wrapped as CGHException 1000, and its message is shown after a generic line.
				 objLogger.error(new CGHException(1000,
                         loCGHexception).toString());
				 CGHUtil.setProgressMessage("Workflow Error: Please see the workflow logger for more details.",3);
				 CGHUtil.setProgressMessage(loCGHexception.getMessage(),3);
				 return false;
			 }
			 
		 }
		}
		
		// Reached only when every id passed or was skipped, or when no ids were given.
		objLogger.debug("doJob() completed for WwaitingForCatalogToComplete");
		CGHUtil.setProgressMessage(".....................Catalog design check complete.",
			3);
		CGHUtil.setProgressMessage("*******************************************************",
			3);

		return true;
	

}
	
}
