package com.telvizo.cgh.apz;

import com.telvizo.cgh.apz.WAPZFileReader.EntityAssociation;
import com.telvizo.cgh.apz.WAPZFileReader.EntityInfoStore;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.TrackImporterWorker;
import com.telvizo.cgh.application.worker.WCreateWorkflows;
import com.telvizo.cgh.application.worker.WGEMLDesignParser;
import com.telvizo.cgh.application.worker.WImportWorkflows;
import com.telvizo.cgh.application.worker.WSaveApplicationState;
import com.telvizo.cgh.application.worker.WSetDefaultDesign;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.ReferenceSample;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.AmadidMappingDefaultSettings;
import com.telvizo.cgh.ui.components.dialogs.GenotypeReferenceMappingDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.WorkflowDateComparator;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.awt.Color;
import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This worker has been designed to import any type of APZ entity i.e.
 * Design/Analysis Method/Track/Metric Set/Protocol/Genotype Reference/Reference Sample.
 * It relies on other existing workers to import these.
 */
public class WAPZEntityImporter extends Worker {
	
	//Work Space reference
	WorkSpace ws = WorkSpace.getInstance();
	//Log object.
	private static Logger objLogger = Logger.getLogger(WAPZEntityImporter.class.getName());
	
	//Boolean to check whether design was imported
	private boolean didImportDesign = false;
	//APZ Log Info List
	private List<APZLog> logList = null;
	//APZ File Name
	private String zipFileName = "";
	/**
	 * import functionality
	 * @return boolean
	 */
	@Override
	public boolean doJob() {
		// A fresh list per run, so log rows from an earlier import are never written twice.
		logList = new ArrayList<APZLog>();
		//Get the associated APZ File path.
		String apzFile = (String) ws.get(CGHWorkspaceKeys.CHR_VIEW_MOV_AVG_FLAG);
		if (null != apzFile) {
			//File
			final File apzfile = new File(apzFile);
			zipFileName = apzfile.getName();
			// Keeps only the bare file name for the log rows; replace drops every ".apz"
			// occurrence, not just a trailing one.
			zipFileName = zipFileName.replace(".apz", ""); 
		}
		//Get the Entity ID Association Map
		@SuppressWarnings("unchecked")
		HashMap<String, Object> entityAssociationMap = (HashMap<String, Object>)ws.get(CGHWorkspaceKeys.OVERRIDE_MOV_AVG_COLOR);
		
		if (null != entityAssociationMap) {
			ArrayList<Object> peList = null;
			EntityAssociation ea = null;
			
			//Pair -> Protocol, Metric Set.
			peList = (ArrayList<Object>)entityAssociationMap.get("PROTOCOL_METSET");
			// Metric sets and protocols go first, then reference samples, then design and analysis
			// method pairs, so later steps can find entities created earlier in the run.
			if(null != peList) {
				for (int i = 0 ;i < peList.size();i++) {
					ea = (EntityAssociation)peList.get(i);
					import_MetricSets_Protocol(ea);
				}
			}
			
			//Pair -> Track , Genotype Reference
			peList = (ArrayList<Object>)entityAssociationMap.get("REF_SAMP");
			if(null != peList) {
				for (int i = 0 ;i < peList.size();i++) {
					ea = (EntityAssociation)peList.get(i);
					import_ReferenceSample(ea);
				}
			}
			
			//Pair -> Design , Workflow.
			peList = (ArrayList<Object>)entityAssociationMap.get("DES_AM");
			if(null != peList) {
				for (int i = 0 ;i < peList.size();i++) {
					ea = (EntityAssociation)peList.get(i);
					import_Design_AM_Association(ea);
				}
				
				//Reload common settings 
				ws.set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS, null);
				CGHUtil.loadDeafultSettingsToWorkspace();
			}
		}
		
		//remove the APZ Entity ID Association map in the workspace
		ws.remove(CGHWorkspaceKeys.OVERRIDE_MOV_AVG_COLOR);
		
		//cleanup when done.
		APZEntityAdvanceSummary.deleteExtractedOutputLocation(didImportDesign );
		//Add APZ Log in Database
		addAPZLogInDatabase(logList);
		//Remove the APZ File Path in the workspace
		ws.remove(CGHWorkspaceKeys.CHR_VIEW_MOV_AVG_FLAG);		
		//return
		return true;
	}
	/**
	 * Returns the user name while performing APZ Import.
	 * @return
	 */
	private String getUserNameDuringAPZImport() {
		// The owner recorded in the log is this message text, not the logged-in user.
		return CGHMessages.getMessage(80561);
	}
	/**
	 * This methods imports Metric Set/Protocol APZ Entities.
	 * @param ea
	 */
	private boolean[] import_MetricSets_Protocol(EntityAssociation ea) {
		//return booleans
		boolean result_metricSet = false;
		boolean result_protocol = false;
		// Both flags stay false when the association is null, not marked for import, or the entity
		// already exists.
		boolean[] returnValues = new boolean[2];
		
		if(null != ea) {
			//check whether this meric set/protocol can be imported.
			if(ea.isTobeImported()) {
				//get the entity info store
				EntityInfoStore eis = ea.getEntityInfoStore(1);
				
				// Each entity has its own try block, so a failed metric set still lets the
				// protocol import run.
				try {
					//if this entity is not there already
					if(false == eis.isExists()) {
						//if metric set is selected importing from APZ.
						CGHUtil.setProgressMessage("Importing Metric Set: " + eis.getName());
						objLogger.info("Importing Metric Set: " + eis.getName());
						result_metricSet = addProtocol_getMetricSets_From_FE(false,eis.getName(),eis.getPath());
						//List of APZ Log info, store entity id,type,zip name, owner and action type.
						APZLog apz = getAPZLogObject(eis.getName(), "Metric Sets", zipFileName, getUserNameDuringAPZImport(), Calendar.getInstance().getTime());
						logList.add(apz);
					}
				}
				catch(Exception e) {
					objLogger.error("Error importing Metric Set: " + eis.getName());
					objLogger.error(new CGHException(1000,e));
					e.printStackTrace();
					result_metricSet = false;
				}				
				// In this association, index 1 holds the metric set and index 0 holds the
				// protocol.
				eis = ea.getEntityInfoStore(0);				
				try {
					//if this entity is not there already
					if(false == eis.isExists()) {
						//if protocol is selected importing from APZ.
						CGHUtil.setProgressMessage("Importing Protocol: " + eis.getName());
						objLogger.info("Importing Protocol: " + eis.getName());
						result_protocol = addProtocol_getMetricSets_From_FE(true,eis.getName(),eis.getPath());
						//List of APZ Log info, store entity id,type,zip name, owner and action type.
						APZLog apz = getAPZLogObject(eis.getName(), "FE Protocol", zipFileName, getUserNameDuringAPZImport(), Calendar.getInstance().getTime());
						logList.add(apz);
					}
				}
				catch(Exception e) {
					objLogger.error("Error importing protocol: " + eis.getName());
					objLogger.error(new CGHException(1000,e));
					e.printStackTrace();
					result_protocol = false;
				}					
				//Metric Set.
				returnValues[0] = result_metricSet;
				//Protocol
				returnValues[1] = result_protocol;
			}
		}
		
		return returnValues;
	}
	/**
	 * Removes and then re-adds a protocol or metric set through the FE utility class,
	 * which is invoked by reflection.
	 * @param isProtocol
	 * @param entityName
	 * @param filePath
	 */
	private boolean addProtocol_getMetricSets_From_FE(boolean isProtocol,String entityName, String filePath) {
		String methodToInvoke = "";
		Boolean result = Boolean.FALSE;
		
		String className = "com.telvizo.sampleutility.application.utility.UtilityUtil";
		//Remove First
		methodToInvoke = isProtocol ? "removeProtocol" : "removeMetricSet";
		CGHUtil.runExternalUtil(className, methodToInvoke, new String []{entityName});
		//Add Next
		methodToInvoke = isProtocol ? "addProtocol" : "addMetricSet";
		// The add call's return value becomes the result; the remove call's outcome is ignored.
		result = (Boolean)CGHUtil.runExternalUtil(className, methodToInvoke, new String []{filePath});
		
		return result;
	}
	/**
	 * Import Reference Sample
	 * @param ea
	 * @return
	 */
	private boolean[] import_ReferenceSample(EntityAssociation ea) {
		//result array
		boolean[] result = new boolean[3];
		
		if(null != ea) {
			//check whether this reference sample can be imported.
			if(ea.isTobeImported()) {
				// Index 0 is the reference sample, 1 the track and 2 the genotype reference.
				EntityInfoStore eisRs = ea.getEntityInfoStore(0);
				EntityInfoStore eisTrack = ea.getEntityInfoStore(1);
				EntityInfoStore eisGR = ea.getEntityInfoStore(2);
				
				Track track = null;
				GenotypeReference gr = null;
				
				//Try to import track first
				try {
					//if this entity is not there already
					if(false == eisTrack.isExists()) {
						objLogger.info("Importing Track: " + eisTrack.getName());
						CGHUtil.setProgressMessage("Importing Track: " + eisTrack.getName());
						
						String species = eisTrack.getOtherAttributesValue(WAPZFileReader.SPECIES);
						String genome = eisTrack.getOtherAttributesValue(WAPZFileReader.GENOMEBUILD);
						String color = eisTrack.getOtherAttributesValue(WAPZFileReader.TRACK_COLOR);
						
						ws.set(CGHWorkspaceKeys.TRACK_FILE, eisTrack.getPath());
						ws.set(CGHWorkspaceKeys.TRACK_NAME, eisTrack.getName());
						// The stored color must be an integer string. A non-numeric value throws
						// here, and the catch below marks the track as failed. Without a color,
						// pink is used.
						ws.set(CGHWorkspaceKeys.TRACK_COLOR_IN_RGB, (null != color) ? new Color(Integer.parseInt(color)).getRGB() : Color.pink.getRGB());
						ws.set(CGHWorkspaceKeys.BUILD_NAME_FOR_IMPORT, (null != genome) ? genome : "hg19");
						ws.set(CGHWorkspaceKeys.SPECIES_NAME_FOR_IMPORT,(null != species) ? species : "H. sapiens");
						// This flag is set for the track worker and cleared once the track import
						// ends, whether or not it succeeds.
						ws.set(CGHWorkspaceKeys.MOV_AVG_COLOR, true);
						
						//object
						TrackImporterWorker ti = new TrackImporterWorker();
						if(!ti.doJob())
							throw new Exception(CGHMessages.getErrorMessage(ti.getErrorCode()));
						result[0] = true;
						
						//List of APZ Log info, store entity id,type,zip name, owner and action type.
						APZLog apz = getAPZLogObject(eisTrack.getName(), "Track", zipFileName, getUserNameDuringAPZImport(), Calendar.getInstance().getTime());
						logList.add(apz);
						
						ws.remove(CGHWorkspaceKeys.MOV_AVG_COLOR);
					}
					
					//Make it Global
					track = ws.getTracks().getTrack(eisTrack.getName());
					// Only a track imported in this run is made global; an existing track keeps
					// its owner.
					if(result[0]) {
						//Make it global.
						track.setEntityType(3);
						track.setPersonId("GLOBAL");
					}					
				}
				catch(Exception e) {
					ws.remove(CGHWorkspaceKeys.MOV_AVG_COLOR);
					objLogger.error("Error importing track: " + eisTrack.getName());
					objLogger.error(new CGHException(1000,e));
					e.printStackTrace();
					result[0] = false;
				}	
				
				//Genotype Reference
				try {
					//if this entity is not there already
					if(false == eisGR.isExists()) {
						objLogger.info("Importing Genotype Reference: " + eisGR.getName());
						CGHUtil.setProgressMessage("Importing Genotype Reference: " + eisGR.getName());
						ws.set(CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE, eisGR.getPath());						
						//import
						result[1] = new GenotypeReferenceMappingDialog(false).importWithoutUI();		
						//List of APZ Log info, store entity id,type,zip name, owner and action type.
						APZLog apz = getAPZLogObject(eisGR.getName(), "GenoType Reference", zipFileName, getUserNameDuringAPZImport(), Calendar.getInstance().getTime());
						logList.add(apz);
					}
					
					//Make it Global
					gr = ws.getGenotypeReferences().getGenotypeReference(eisGR.getName());
					if(result[1]) {
						gr.setEntityType(3);
						gr.setOwner_id("GLOBAL");						
					}	
				}
				catch(Exception e) {
					objLogger.error("Error importing genotype reference: " + eisGR.getName());
					objLogger.error(new CGHException(1000,e));
					e.printStackTrace();
					result[1] = false;
				}
				
				/*
				 * Create reference sample only if track & genotype reference both exist and
				 * reference sample doesn't exist.
				 */
				try {
					// Both lookups must have found an entity, and no sample with this name may
					// exist. Otherwise nothing is created and only an error is logged, with
					// result[2] left false.
					if(null != track && null != gr && 
							false == ws.getReferenceSamples().isExistWithThisName(eisRs.getName())) {
						objLogger.info("Creating Reference Sample: " + eisRs.getName());
						CGHUtil.setProgressMessage("Creating Reference Sample: " + eisRs.getName());
						
				        ReferenceSample refemoryRefSample = new ReferenceSample();
				        refemoryRefSample.setName(eisRs.getName());
				        refemoryRefSample.setOwner_id("GLOBAL");
						refemoryRefSample.setEntityType(3);
				        refemoryRefSample.setTrackId(track.getId());
				        refemoryRefSample.setGenotypeId(gr.getId());
				        
				        //add to the map
				        ws.getReferenceSamples().addorUpdateReferenceSample(refemoryRefSample);
				        
				        result[2] = true;
				        
				      //List of APZ Log info, store entity id,type,zip name, owner and action type.
						APZLog apz = getAPZLogObject(eisRs.getName(), "Reference Sample Name", zipFileName, getUserNameDuringAPZImport(), Calendar.getInstance().getTime());
						logList.add(apz);
					}
					else {
						objLogger.error("Could not create reference sample " + eisRs.getName() + ", as track or genotype were NULL or reference sample already exists.");
					}
				}
				catch(Exception e) {
					objLogger.error("Error creating reference sample: " + eisRs.getName());
					objLogger.error(new CGHException(1000,e));
					e.printStackTrace();
					result[2] = false;
				}
				
			}
		}
		
		return result;
	}
	/**
	 * This method imports Design/Workflow, if both of them are to be imported and
	 * associate design and workflow.
	 * @param ea
	 * @return
	 */
	private boolean[] import_Design_AM_Association(EntityAssociation ea) {
		// returnValues[0] is the design and returnValues[1] the analysis method.
		boolean[] returnValues = new boolean[2];
		
		if(null != ea && ea.isTobeImported()) {
			//get the Design & Analysis methods
			EntityInfoStore eis_AM = ea.getEntityInfoStore(1);
			// Index 1 is the analysis method and index 0 the design. The analysis method is
			// imported first so its workflow exists before the association is made.
			EntityInfoStore eis_Design = ea.getEntityInfoStore(0);
			
			Design design = null;
			Workflow workflow = null;
			
			//Do 1st Entity Import First -> Analysis Method
			try {
				//if this entity is not there already
				if(false == eis_AM.isExists()) {
					objLogger.info("Importing Analysis Method: " + eis_AM.getName());
					CGHUtil.setProgressMessage("Importing Analysis Method: " + eis_AM.getName());
					//entity type first
					ws.set(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE, "Analysis Method");
					//import path
					ws.set(CGHWorkspaceKeys.FILE_IMPORT_WORKFLOWS,eis_AM.getPath());
					//create list
					ArrayList<String> importList = new ArrayList<String>();
					importList.add(eis_AM.getName());
					//add to list
					ws.set(CGHWorkspaceKeys.WORKFLOW_NAME_LIST,importList);
					//perform Workflow Import
					returnValues[1] = new WImportWorkflows().doJob();
					if(returnValues[1]) {
						
						//invoke create Workflow->Dir Structure
						returnValues[1] =  new WCreateWorkflows().doJob(); 
						//remove Import Workflows & sort list
						ws.remove(CGHWorkspaceKeys.WORKFLOW_NAME_LIST);
						//sort
						Collections.sort(ws.getWorkflows().getWorkflowList(), new WorkflowDateComparator());
					}						
					
					//remove items in the Workspace
					ws.remove(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE);
					// These workspace keys are cleared whether or not the import worked, so later
					// workflow imports start clean.
					ws.remove(CGHWorkspaceKeys.FILE_IMPORT_WORKFLOWS);					
					ws.remove(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT);
					ws.remove(CGHWorkspaceKeys.WORKFLOW_NAME_LIST);
					ws.remove(CGHWorkspaceKeys.NEW_WORKFLOW_LIST);
					ws.remove(CGHWorkspaceKeys.IMPORT_WORKFLOW_STATUS);
					
					//List of APZ Log info, store entity id,type,zip name, owner and action type.
					APZLog apz = getAPZLogObject(eis_AM.getName(), "Analysis Method", zipFileName, getUserNameDuringAPZImport(), Calendar.getInstance().getTime());					
					logList.add(apz);
				}
				
				//Make this global
				workflow = ws.getWorkflows().getWorkflowByName(eis_AM.getName());
				// Only a workflow imported in this run is made global and shared, and then
				// persisted.
				if(returnValues[1]) {					
					//Make it Global					
					workflow.setEntityType(3);	
					workflow.setOwner_id("GLOBAL");
					//Mark as shared
					workflow.setShared(true);
					//Write to DB
					PersistenceManager.getReference().setValue("Workflow", workflow.getId(),"CGH", workflow, null);
				}
			}
			catch(Exception e) {
				objLogger.error("Error importing Analysis Method: " + eis_AM.getName());
				objLogger.error(new CGHException(1000,e));
				e.printStackTrace();
				returnValues[1] = false;
			}	
			
			//Design
			try {				
				//if this entity is not there already
				if(false == eis_Design.isExists()) {
					objLogger.info("Importing Design: " + eis_Design.getName());
					CGHUtil.setProgressMessage("Importing Design: " + eis_Design.getName());
					
					String species = eis_Design.getOtherAttributesValue(WAPZFileReader.SPECIES);
					String genome = eis_Design.getOtherAttributesValue(WAPZFileReader.GENOMEBUILD);
					if (null == genome) {
						// the build the design's GEML file names, as an FE run reads a design file's
						// (hg19 when it names no known build)
						genome = (String) CGHUtil.designFileFound(new String[] { eis_Design.getPath() }).values().iterator().next()[1];
					}
					
					// The parser reads these keys as parallel arrays with one element per design.
					// Species falls back to H. sapiens when absent.
					ws.set(CGHWorkspaceKeys.FILES_DESIGN_IMPORT, new String[]{eis_Design.getPath()});
					ws.set(CytoWorkspaceKeys.FILES_DESIGN_ID_IMPORT, new String[]{eis_Design.getName()});	
					ws.set(CGHWorkspaceKeys.AXON_DESIGN_SPECIES, new String []{((null != species) ? species : "H. sapiens")});
					ws.set(CGHWorkspaceKeys.AXON_DESIGN_GENOMES,new String []{((null != genome) ? genome : "hg19")});
					
					//Mark as APZ
					ws.set(CGHWorkspaceKeys.IMPORT_SNP_DESIGNS,new Boolean [] { Boolean.TRUE });
					
					//Import Design
					returnValues[0] = new WGEMLDesignParser().doJob();
					
					//Update Master
					CGHUtil.runExternalUtil("com.telvizo.cgh.application.worker.WUpdateGEMLMaster","doJob",true,(Object[]) null);
					//Save Application State
					new WSaveApplicationState().doJob();
					
					//Set Default design/reference sample if any
					new WSetDefaultDesign().doJob();
					
					//remove from workspace					
					ws.remove(CGHWorkspaceKeys.FILES_DESIGN_IMPORT);
					ws.remove(CytoWorkspaceKeys.FILES_DESIGN_ID_IMPORT);	
					ws.remove(CGHWorkspaceKeys.AXON_DESIGN_SPECIES);
					ws.remove(CGHWorkspaceKeys.AXON_DESIGN_GENOMES);					
					//remove IMPORT_APZ_DESIGN flag
					ws.remove(CGHWorkspaceKeys.IMPORT_SNP_DESIGNS);
					
					//Mark that a design was imported.
					didImportDesign = true;
					
					//List of APZ Log info, store entity id,type,zip name, owner and action type.
					APZLog apz = getAPZLogObject(eis_Design.getName(), "Design", zipFileName, getUserNameDuringAPZImport(), Calendar.getInstance().getTime());
					logList.add(apz);					
				}
				
				//Make this global
				design = ws.getDesigns().getDesignById(eis_Design.getName());
				if(returnValues[0]) {
					//Make it Global
					design.setEntityType(3);
					design.setOwner_id("GLOBAL");
				}
			}
			catch(Exception e) {
				objLogger.error("Error importing design: " + eis_Design.getName());
				objLogger.error(new CGHException(1000,e));
				e.printStackTrace();
				returnValues[0] = false;
			}	
			
			//only create association if both design & workflow exist
			try {
				// The association is saved only when both lookups succeeded; an imported or
				// existing design and workflow both qualify.
				if(null != design && null != workflow) {
					objLogger.info("Associating Design & Analysis Method: " + eis_AM.getName());
					CGHUtil.setProgressMessage("Associating Design & Analysis Method: " + eis_AM.getName());
					HashMap settings = new HashMap();
					//design name as key and workflow id as value
					settings.put(design.getName(), workflow.getId());
					//get protocol name if any
					String protName = eis_Design.getOtherAttributesValue("protocol_name");
					// "Latest Existing" means no specific protocol, so no protocol entry is stored
					// for this design.
					if (null != protName && !"Latest Existing".equalsIgnoreCase(protName)) {
						//add protocol info
						settings.put("protocol_"+design.getId(), protName);
					}
					//save to local & db
					CGHUtil.saveDeafultSettingsToDatabase(settings);

					//Save the per-pack design/analysis method mapping
					storeDesignAnaMethMapping(design, workflow, protName);
				}
			}
			catch(Exception e) {
				objLogger.error("Error creating Mapping between design and analysis method: " + eis_Design.getName() + " :: " + eis_AM.getName());
				objLogger.error(new CGHException(1000,e));
				e.printStackTrace();
			}
		}
		
		return returnValues;
	}

	/**
	 * Stores a default settings entry for every pack of the design, mapping it to the
	 * analysis method, report template and protocol id.
	 * @param design
	 * @param workflow
	 * @param protocol
	 */
	private void storeDesignAnaMethMapping(Design design, Workflow workflow,String protocol) {
		Map defaultSettingsMap = AbstractPersistenceType.getInstance().getDefaultSettings();
		
		String cytoReportTemplate = "";
		
		if(defaultSettingsMap != null) {
			// The report template comes from the SNP or CGH default entry, chosen by design type.
			cytoReportTemplate = ((AmadidMappingDefaultSettings)defaultSettingsMap.get(design.isSnp()?"SNP":"CGH")).getCytoReportTemplate();
		} 

		ArrayList returnValue = null;
		// This fallback id is used only when both the name lookup and the latest-protocol query
		// return no rows.
		String protocolId = "2";
		
		if (null != protocol && !"Latest Existing".equalsIgnoreCase(protocol)) {
			returnValue = AbstractPersistenceType.getInstance().executeSQLquery(DatabaseQueryReader.getQueryForKey("dna.get.protocol.id.from.name.new.db"), protocol);
		}
		// Used when no protocol name was given, the name is "Latest Existing", or the name lookup
		// found nothing.
		if(null == returnValue || returnValue.isEmpty()) {
			returnValue = AbstractPersistenceType.getInstance().executeSQLquery(DatabaseQueryReader.getQueryForKey("cyto.get.latest.protocol.id"));
		}			    	
		if(returnValue != null && !returnValue.isEmpty()) {
			protocolId = (String)returnValue.get(0);
		} 
		
		int packsPerSlide = design.getNumberOfPacksInfo();
		String amadid = design.getAMADID();
		String key = "";

		Map<String,AmadidMappingDefaultSettings> map = new LinkedHashMap<String,AmadidMappingDefaultSettings>();
		AmadidMappingDefaultSettings amadidmappingDefSettings = null;
		
		// One entry per pack, with a key of AMADID, "X", slide, then position. For AMADID "A" with
		// 8 packs, packs 1-4 give AX_1_1..AX_1_4 and packs 5-8 give AX_2_1..AX_2_4. A single pack
		// gives AX_1_1. With zero packs the loop adds nothing and an empty map is saved.
		for(int packNumber=1;packNumber<=packsPerSlide;packNumber++) {
			key = "";
			
			if(packsPerSlide==1) {
				key = amadid+"X_1_1";
			} else if(packNumber<=4) {
				key = amadid+"X_1_"+Integer.toString(packNumber);
			} else {
				key = amadid+"X_2_"+Integer.toString(packNumber-4);
			}
			
			amadidmappingDefSettings = new AmadidMappingDefaultSettings();	
			amadidmappingDefSettings.setId(key);
			amadidmappingDefSettings.setType(design.isSnp()?"CGH+SNP": "CGH");
			amadidmappingDefSettings.setAnalysisMethod(workflow.getId());
			amadidmappingDefSettings.setCytoReportTemplate(cytoReportTemplate);
			amadidmappingDefSettings.setProtocolNames(protocolId);
			
			map.put(key, amadidmappingDefSettings);
		}

		 //Add to database
		AbstractPersistenceType.getInstance().addNewDefaultSettings(map);
}	
	/**
	 * Prepare the APZ log.
	 * @param entityId
	 * @param entityType
	 * @param zipName
	 * @param owner
	 * @param importedTime
	 * @return
	 */
	private APZLog getAPZLogObject(String entityId, String entityType, String zipName, String owner, Date importedTime) {
		
		APZLog apz = new APZLog();
		//Set the unique mapping id
		apz.setMappingId(CGHUtil.getUniqueId(apz));
		//Set the remaining values.
		apz.setEntityName(entityId);
		apz.setEntityType(entityType);
		apz.setZipName(zipName);
		apz.setOwner(owner);
		apz.setTimeStamp(importedTime);
		// The action is fixed at 1, matching the value inserted into the database.
		apz.setAction(1);
		//return
		return apz;
	}
	
	/**
	 * Adds APZ Log in DataBase.
	 * @param listAPZObject
	 */
	private void addAPZLogInDatabase(List<APZLog> listAPZObject) {
		// An empty list writes nothing.
		if(listAPZObject.size() > 0) {
			for(APZLog apz : listAPZObject) {
				//Insert one by one in table.
				if(null != apz) {
					// Each row is inserted in its own try block, so one failed insert does not
					// stop the rest.
					try {
						Object objArr [] = new Object[7];
						objArr[0] = apz.getMappingId();
						objArr[1] = apz.getEntityName();
						objArr[2] = apz.getEntityType();
						objArr[3] = apz.getZipName();
						objArr[4] = apz.getOwner();
						//Insert time stamp value as Timestamp
						objArr[5] = new Timestamp(apz.getTimeStamp().getTime());
						objArr[6] = 1; 
						
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.analysis.package.zip.log"), objArr);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
