/*
 * Runs cleanup when the application exits. It deregisters the process and, in RDBMS mode with
 * USE_DISK_CACHING1_FOR_ENTERPRISE on, saves and shuts down the disk cache. It then removes the
 * user info entry and saves the attribute list. For results, aberration results, microarrays, UDF
 * column mappings, tracks and genotype references, it gathers the ids of the objects currently in
 * the workspace. Each id list goes to deleteEntityFromPersistenceStorage with a numeric entity
 * type; some lists also go to the disk cache. Any exception stops the remaining steps and is
 * logged, and doJob still returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.CGHAnalyticsApp;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.entity.UDFMappings;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.RDBMSDiskCache;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * 
 * WApplicationExit does the cleanup operation.
 */
public class WApplicationExit extends Worker {
		
	/**
	 * Holds the text of the last caught exception, wrapped as CGHException 1001; it is only
	 * written and logged.
	 */
	private String errorString;
		
	private final static Logger objLogger = Logger.getLogger(WApplicationExit.class.getName());
	
	public boolean doJob() {

		CGHUtil.setProgressMessage("Exiting "+CGHUtil.getApplicationName());
		CGHUtil.deRegisterProcess("Agilent Genomic Workbench Standard Edition", CGHAnalyticsApp.APPLICATION_PROCESS_ID);
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		WorkSpace workSpace = null;
		try {
			workSpace = WorkSpace.getInstance();
			// is disk caching1 used for enterprise
			if (CGHUtil.isRDBMS()) {
				// The property defaults to false, so the disk cache is saved and shut down only
				// when it is set.
				if (CGHUtil.getProperty("USE_DISK_CACHING1_FOR_ENTERPRISE",false)) {
					RDBMSDiskCache.getInstance().saveRDBMSCache();
					RDBMSDiskCache.getInstance().shutDown();
				}
			}
			
			AbstractPersistenceType persistenceMgr = AbstractPersistenceType.getInstance();
		
			persistenceMgr.deleteUserINfoEntry();
			CGHUtil.saveAttributeList();
			objLogger.info("Wapplication exit: deleting expresult started ");
			// delete expresult 
			ArrayList expResultIds = new ArrayList(); // all result ids, for deleting entity from DB
			ArrayList abrIds=new ArrayList();         // all abrresult ids and wf id_ abr id for deleting entity from DB
			ArrayList tempExperimentsIDs = new ArrayList();
			Experiments exps=workSpace.getExperiments();
			for (int i=0;i<exps.size();i++ )
			{
				ArrayList resultArray=exps.get(i).getExperimentResultList().getAllResultsInList();
				if (resultArray!=null && resultArray.size()>=0 )
				{
					for(Iterator it=resultArray.iterator();it.hasNext();)
					{
						ExpResultIdNameMap result=(ExpResultIdNameMap)it.next();
						String resultId=result.getId();
						expResultIds.add(resultId);
						String[] abResultIds=result.getAbrResultIds();
						for (int j=0;j<abResultIds.length;j++)
						{
							abrIds.add(abResultIds[j]);
							// Each aberration id is added twice, e.g. "a1" in result "r7" adds
							// "a1" and "SNP#a1_r7".
							abrIds.add("SNP#" + abResultIds[j]+"_"+resultId);
						}
					}
				}
				// This runs inside the experiment loop, so with three experiments every workflow
				// id and its "SNP#" form is added three times.
				ArrayList lstWFExpID = CGHUtil.getAllWFExpAbrIDs();
				if (null != lstWFExpID && lstWFExpID.size() > 0) {
					for (int m=0; m<lstWFExpID.size(); m++)  {
						String aberrId = (String)lstWFExpID.get(m);
						abrIds.add(aberrId);// wf experiement ids
						abrIds.add("SNP#" + aberrId);
					}
				}
				// An experiment counts as temporary when its name both starts and ends with
				// "Temp", e.g. "Temp" or "Temp_x_Temp".
				if (exps.get(i).getName().startsWith("Temp") && exps.get(i).getName().endsWith("Temp")) {
					tempExperimentsIDs.add(exps.get(i).getId());
					objLogger.info("Deleting temp exp name = " + exps.get(i).getName() + "id = " + exps.get(i).getId());
				}
			}
			
			// Temp experiments are deleted only after the indexed loop over exps has finished.
			for (Iterator it = tempExperimentsIDs.iterator(); it.hasNext();) { // remove temp exp
				String expId = (String) it.next();
				exps.deleteExperimentById(expId);
			}
			// delete dangling expresult
			persistenceMgr.deleteEntityFromPersistenceStorage(4, expResultIds);
			
			// delete dangling abr result
			objLogger.debug("Deleting dangling AberrationResults...START");
			persistenceMgr.deleteEntityFromPersistenceStorage(11, abrIds);
			// When first-level caching is used for writing, the same aberration ids are also
			// passed to the disk cache under "AberrationResult".
			if (persistenceMgr.useFirstLevelCachingForWritingData()) {
				RDBMSDiskCache.getInstance().deleteDanglingEntities("AberrationResult", abrIds);
			}
			objLogger.debug("Deleting dangling AberrationResults...END");
			objLogger.info("Wapplication exit: deleting expresult ended ");
			
			objLogger.info("Wapplication exit: deleting microarrays started ");
			// delete dangling microarrays
			if (!CGHUtil.isAnyFusingArraySetPresentInWFCondMap()) {
				ArrayList microArrayList = new ArrayList(); // half arrays are also added to this list

				MicroArrays microArrayCollection = workSpace.getMicroArrays();

				for (int i = 0; i < microArrayCollection.size(); i++) {
					MicroArray maTemp = microArrayCollection.get(i);
					String idTemp = maTemp.getId();
					if (idTemp != null && idTemp.trim().length() != 0) {
						// replaceAll removes every "_expanded", e.g. "arr9_expanded" becomes
						// "arr9"; a MicroArrayWrapper also adds "SNP#arr9".
						if(idTemp.endsWith("_expanded")) {
							idTemp = idTemp.replaceAll("_expanded","");
						}
						
						microArrayList.add(idTemp);
						if (maTemp instanceof MicroArrayWrapper) {
							microArrayList.add("SNP#"+idTemp);
						}
					}
				}

				ArrayList fusedArrayId = CGHUtil.getAllUDFFusedArrayIDList();
				if (fusedArrayId != null && fusedArrayId.size() > 0) {
					microArrayList.addAll(fusedArrayId);
				}

				// Half arrays get the same suffix stripping but no "SNP#" variant.
				for (int i = 0; i < microArrayCollection.sizeHalf(); i++) {

					String idTemp = microArrayCollection.getHalf(i).getId();
					if (idTemp != null && idTemp.trim().length() != 0) {
						if(idTemp.endsWith("_expanded")) {
							idTemp = idTemp.replaceAll("_expanded","");
						}
						microArrayList.add(idTemp);
					}
				}

				
				persistenceMgr.deleteEntityFromPersistenceStorage(1, microArrayList);
			}
			objLogger.info("Wapplication exit: deleting microarrays ended ");
			
			objLogger.info("Wapplication exit: deleting dangling UDFColomMapping files started ");
			// delete dangling UDFColomnMappings
			ArrayList arrUDFColumnIDs = new ArrayList();
			UDFMappings udfColumnsCollection = UDFMappings.getInstance();
		    // The keys of the available-mappings map serve as the UDF column mapping ids.
		    String[] udfMappings = (String[]) udfColumnsCollection.getAllMappingsAvailable().keySet().toArray(new String[0]);     
		    for(int i = 0; i < udfMappings.length; i++ ) {
				arrUDFColumnIDs.add(udfMappings[i]);
		    }
			
			persistenceMgr.deleteEntityFromPersistenceStorage(6, arrUDFColumnIDs);

			objLogger.info("Wapplication exit: deleting dangling UDFColomMapping files ended ");

			objLogger.info("Wapplication exit: deleting dangling Track files files started ");
			ArrayList arrTracksIDs = new ArrayList();
			Tracks tracksCollection = workSpace.getTracks();
			// adding track ids
			for(int i = 0;i<tracksCollection.getAllTracksCount();i++) {
				// getAllTracks() is read again on every pass and indexed by i, up to
				// getAllTracksCount().
				arrTracksIDs.add(((Track)tracksCollection.getAllTracks().get(i)).getId());
			}
			persistenceMgr.deleteEntityFromPersistenceStorage(9, arrTracksIDs);
			if (persistenceMgr.useFirstLevelCachingForWritingData()) {
				RDBMSDiskCache.getInstance().deleteDanglingEntities("Tracks", arrTracksIDs);
			}
			objLogger.info("Wapplication exit: deleting dangling Track files files ended ");

			objLogger.info("Wapplication exit: deleting dangling Genotype References files files started ");
			ArrayList arrGenotypeRefsIDs = new ArrayList();
			ArrayList allGenotypeRefs = workSpace.getGenotypeReferences().getAllGenotypeReference();
			// A null reference list leaves the id list empty, and it is still passed on.
			if (allGenotypeRefs != null) {
				for (Iterator iter = allGenotypeRefs.iterator(); iter.hasNext();) {
					GenotypeReference element = (GenotypeReference) iter.next();
					arrGenotypeRefsIDs.add(element.getId());
				}

			}

			
			persistenceMgr.deleteEntityFromPersistenceStorage(20, arrGenotypeRefsIDs);
			if (persistenceMgr.useFirstLevelCachingForWritingData()) {
				RDBMSDiskCache.getInstance().deleteDanglingEntities("References/Internal References/", arrGenotypeRefsIDs);
			}
			objLogger.info("Wapplication exit: deleting dangling Genotype References  files files ended ");
			
		} catch (CGHException ex) {
			errorString = new CGHException(1001, ex).toString();
			objLogger.fatal(errorString);
		} catch (Exception ex) {
			errorString = new CGHException(1001, ex).toString();
			objLogger.fatal(errorString);
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		// Always returns true; a failure shows only in errorString and the fatal log entry.
		return true;
	}

}
