/*
 * Shuts the application down in a fixed order. It posts an exiting message, deregisters this
 * process, and saves and stops the disk cache when that is configured. It then walks every
 * experiment to gather result and aberration result ids and to collect temporary experiments,
 * which it deletes after the walk. Finally, it clears the auto import flag for this host in the
 * database. Errors are logged as fatal, and doJob always returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.CGHAnalyticsApp;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.persistence.RDBMSDiskCache;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * WApplicationExit is the worker(logical unit of work) for Exit menu
 * item(File--> Exit)
 */

public class WApplicationExit extends Worker {
	private static final Logger objLogger = Logger.getLogger(WApplicationExit.class.getName());

	/**
	 * This method contains the business logic of this worker
	 * 
	 * @return boolean - The outcome of the task performed by the Worker
	 */
	 @Override
	 public boolean doJob(){
		CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.EXITING_MSG) + CGHUtil.getApplicationName());
		// the session CGHAnalyticsApp registered at start (found by address and process id)
		CGHUtil.deRegisterProcess(CGHUtil.getApplicationName(), CGHAnalyticsApp.APPLICATION_PROCESS_ID);
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob")); 
		
		try {
			WorkSpace workspace = WorkSpace.getInstance();
			
			// Runs only when the property is true, which is also its default when unset as false;
			// the cache is saved before shutDown.
			if (CGHUtil.getProperty("USE_DISK_CACHING1_FOR_ENTERPRISE", false)) {
				RDBMSDiskCache.getInstance().saveRDBMSCache();
				RDBMSDiskCache.getInstance().shutDown();
			}

			objLogger.info("Wapplication exit: deleting expresult started ");
			ArrayList<String> expResultIdNameMapEntity = new ArrayList<String>();
			ArrayList<String> abrIds = new ArrayList<String>();
			ArrayList<String> tempExperimentIds = new ArrayList<String>();
			
			Experiments experiments = workspace.getExperiments();
			for (int i = 0; i < experiments.size(); i++) {
				ArrayList expResultIdNameMapEntityFromTree = experiments.get(i).getExperimentResultList().getAllResultsInList();
				
				if (null != expResultIdNameMapEntityFromTree && !expResultIdNameMapEntityFromTree.isEmpty()) {
					Iterator expRstIdNamMapItr = expResultIdNameMapEntityFromTree.iterator();
					while (expRstIdNamMapItr.hasNext()) {
						ExpResultIdNameMap expResultIdNameMap = (ExpResultIdNameMap) expRstIdNamMapItr.next();
						
						expResultIdNameMapEntity.add(expResultIdNameMap.getId());
						
						//abr result ids are obtained from the 'ExpResultIdNameMap' object and are stored in the 'abrIds'
						String[] sortedabrIds = expResultIdNameMap.getAbrResultIds();
						// Each id is added twice, plain and with an SNP# prefix, so a1 gives a1
						// and SNP#a1. A null id array throws to the outer catch, which skips temp
						// deletion and the database update.
						for (int abridcounter = 0; abridcounter < sortedabrIds.length; abridcounter++) {
							abrIds.add(sortedabrIds[abridcounter]);
							abrIds.add("SNP#" + sortedabrIds[abridcounter]);
						}

					}
				}
				
				/* delete temp exp - i.e. exp whose name starts with "Temp" and ends with "Temp"*/
				if (experiments.get(i).getName().startsWith("Temp") && experiments.get(i).getName().endsWith("Temp")) {
					// A name such as Temp_run_Temp matches, and so does the bare name Temp, since
					// it passes both tests.
					tempExperimentIds.add(experiments.get(i).getId());
					objLogger.info("Deleting temp exp name = "+experiments.get(i).getName() + "id = "+experiments.get(i).getId());
				}
			}
			
			// Deletion waits until the indexed loop above has finished, because removing
			// experiments during that loop could shift the indexes it reads.
			Iterator itr = tempExperimentIds.iterator();
			while( itr.hasNext()){
				experiments.deleteExperimentById((String) itr.next());
			}
			
			objLogger.debug("Deleting dangling AberrationResults...END");
			
			/**
			 * set 'Auto Import Process' flag in database to false
			 */
			try {
				// The host name is compared in lowercase, and any failure in this update is only
				// printed.
				String hostName = InetAddress.getLocalHost().getHostName();
				NewDatabaseConnectionManager.getJDBCTemplate().update("update cyto_ontime_wf_status set auto_process_running = ? where machine_name = ?", new Object[] {Boolean.FALSE, hostName.toLowerCase()});
			} catch (Exception e) {
				e.printStackTrace();			
			}
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e).toString());
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return true;
	}

}
