/*
 * Loads the stored "CGH" configuration map through the persistence manager and copies each of its
 * collections into the WorkSpace singleton. It then reapplies the gene list whose ID the workspace
 * already holds. A missing map or a CGHException makes doJob return false, while failures during
 * the gene list step are only logged.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CGHExperimentQueries;
import com.telvizo.cgh.dal.entity.CytoReports;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class DataModelConfigurationReader extends Worker {
	private static final Logger logger = Logger.getLogger(DataModelConfigurationReader.class.getName());

	@Override
	public boolean doJob() {
		logger.debug (CGHUtil.getDebugMsg(1130,"doJob"));
		try
		{

			PersistenceManager pm =  PersistenceManager.getReference();
			WorkSpace ws =  WorkSpace.getInstance();

			HashMap cghMap = (HashMap)pm.getValue("Configuration", "", "CGH", null);
			// The check comes before any setter, so a missing map leaves every collection already
			// in the workspace untouched.
			if(cghMap == null)
			{
				ws.set(10030, "false");
				errorCode = 10088; 
				return false;
			}
			
			Experiments experiments = (Experiments)cghMap.get("Experiments");
			// When workspace key 21185 holds 5, the experiment list is refreshed before it is
			// stored, so later readers of the workspace see the refreshed list.
			int contextVar = (Integer)ws.get(21185);
			if (contextVar == 5) {
				experiments.refreshExpListOnContextChange(contextVar);
			}
			
			
			ws.setExperiments(experiments);
			
			Designs designs = (Designs) cghMap.get("Designs");
			ws.setDesigns(designs);

			MicroArrays microArrays = (MicroArrays) cghMap.get("MicroArrays");
			ws.setMicroArrays(microArrays);

			Filters filters = (Filters) cghMap.get("Filters");
			ws.setFilters(filters);

			CytoReports nw = (CytoReports) cghMap.get("CytoReports");
			ws.setCytoReports(nw);

			CGHExperimentQueries queries = (CGHExperimentQueries) cghMap.get("ExperimentQueries");
			ws.setCGHExperimentQueries(queries);


			GeneLists geneListObj = (GeneLists) cghMap.get("GeneLists");
			ws.setWorkflows((Workflows) cghMap.get("Workflows"));
			ws.setTracks((Tracks) cghMap.get("Tracks"));
			ws.setProbeIdLists((ProbeIdLists) cghMap.get("ProbeIdLists"));
			ws.setGenotypeReferences((GenotypeReferences) cghMap.get("GenotypeReferences"));

			// The gene lists are stored even when null or empty; only the reapply step below needs
			// them to have entries.
			ws.setListOfGeneList(geneListObj);
			if(geneListObj != null && geneListObj.size() >0) {
				try
				{
					String selectedGeneListID = (String)ws.get(10026); 
					// An ID that no longer matches a list is cleared from key 10026 so it is not
					// looked up again; a match is marked selected before applyGeneList runs.
					if(selectedGeneListID != null){
						GeneList listObj = geneListObj.getGeneListById(selectedGeneListID);
						if(listObj != null)
						{
						    geneListObj.setSelectedGeneListId(selectedGeneListID);
							listObj.applyGeneList();
						}
						else
							ws.set(10026, null);
					}
				}
				catch(Exception e) {
					logger.fatal(new CGHException(1001, e).toString());
				}
			}
		}
		catch (CGHException e){
			logger.fatal(e.toString());
			return false;
		} catch(IncompleteImportException ie) {
			logger.fatal(ie.toString());
		}

		logger.debug (CGHUtil.getDebugMsg(1131,"doJob"));
		// Returns true even after an IncompleteImportException.
		return true;
	}

}
