package com.telvizo.cgh.util;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WCheckForSNPArrays;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.dna.result.AbstractResult;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import javax.swing.JOptionPane;

public class CGHUtil {
	
	public static WorkSpace ws = WorkSpace.getInstance();
	
	/**
	 * Method to validate the genotype reference names of the given microarrays
	 * against the genotype references of the workspace.
	 * @param microArrayIds
	 * @return
	 */
	public static boolean validateGenotypeReferences(String[] microArrayIds) {
		boolean isReferencesValid = true;
		WorkSpace ws = WorkSpace.getInstance();
		int validMicroArrayCount = 0;
		MicroArrays arrays = ws.getMicroArrays();
		for (int idIndex = 0; idIndex < microArrayIds.length; idIndex++) {
			MicroArray microArray = arrays.getMicroArrayByID(microArrayIds[idIndex]);
			String genotypeReferenceName = microArray.getGenotypeReferenceName();
			// Arrays that are not wrappers are skipped and count neither as valid nor invalid.
			if (microArray instanceof IMicroArrayWrapper) {
				validMicroArrayCount++;
				isReferencesValid = ws.getGenotypeReferences().isValidGenotypeReference(genotypeReferenceName);
			} else {
				continue;
			}
			// Stops at the first invalid reference so the failing result is not overwritten by a
			// later valid one.
			if (!isReferencesValid) {
				break;
			}
		}
		if (validMicroArrayCount == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31696),
		    	    CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(!isReferencesValid) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31697), 
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		}
		return isReferencesValid;
	}	
	
	/**
	 * Returns true once any one array has a non-blank ArraySet attribute; an empty id array always
	 * fails and shows the error.
	 */
	public static boolean validateArraySetProperty(String[] microArrayIds) {
		boolean isValid = false;
		WorkSpace ws = WorkSpace.getInstance();
		MicroArrays arrays = ws.getMicroArrays();
		for (int idIndex = 0; idIndex < microArrayIds.length; idIndex++) {
			MicroArray microArray = arrays.getMicroArrayByID(microArrayIds[idIndex]);
			String arrSet = microArray.getAttribute("ArraySet");
			if ((arrSet != null) && arrSet.trim().length() > 0) { 
				isValid = true;
				break;
			}
		}
		if (!isValid) { 
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31763),
			          "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}	
	
	/**
	 * Method to check whether at least one of the samples to import has a valid
	 * genotype reference in the workspace.
	 * @param sampleIds
	 * @param designIds
	 * @param indexes
	 * @param useArrayId
	 * @param nameMapString
	 * @param selectMappedSamples
	 * @param mappedSamples
	 * @param messageRequiredIfError
	 * @return
	 */
	public static boolean validateGenotypeReferencesForImport(String sampleIds, String designIds, 
			String indexes, boolean useArrayId, String nameMapString, boolean selectMappedSamples, String[] mappedSamples, boolean messageRequiredIfError) {
		boolean result = false;
		if (null != sampleIds) {
			ArrayList safRows = readOnlySAFDataForWhiteRows();
			String[] designIdsLoc = null;
			if (null != designIds)
				designIdsLoc = convertPipeSeperatedStringToStringArray(designIds);// local variable created to store converted array
			Integer[] globalIndex = null;
			if (null != indexes){
				globalIndex = convertPipeSeperatedStringToIntegerArray(indexes);	
			}
			HashMap nameMap = null;
			if (nameMapString != null){
				nameMap = convertStringToHashMap(nameMapString);
			}
			
			String[] sampleIdsLoc = convertPipeSeperatedStringToStringArray(sampleIds);
			if (sampleIdsLoc != null && sampleIdsLoc.length > 0) {
				for (int i = 0; i < sampleIdsLoc.length; i++) {
					String sampleDisplayName = null;
					SAFRowData safRowData = null;
					String sampleId = sampleIdsLoc[i];
					if (selectMappedSamples){
						// mappedSamples, designIdsLoc and globalIndex are read at the sample's
						// index, so they must hold at least as many entries as sampleIds in the
						// modes that use them.
						sampleDisplayName = getOnlyIDOrGNameFromMappedSample (mappedSamples[i], false);
					} else {
						if (useArrayId){
							safRowData = getSAFRowByArrayID(sampleId, safRows);
						} else {
							if(nameMap != null){
								String friendlyName = (String) nameMap.get(designIdsLoc[i]);
								if (friendlyName != null){
									sampleDisplayName = friendlyName;
								}
							}
						}
					}
					// A display name, when found, replaces any row looked up by array id.
					if(sampleDisplayName != null)
						safRowData = getSAFObjectByGlobalDisplayName(sampleDisplayName.toString(), safRows);
					if (safRowData != null){
						String gPropValue = null;
						// Index 1 reads the green sample, any other value the red one; globalIndex
						// must not be null once a row is found.
						if (globalIndex[i] == 1)
							gPropValue = safRowData.getGreenSample();
						else
							gPropValue = safRowData.getRedSample();
						
						if (gPropValue!=null && gPropValue.trim().length() > 0) {
							// The sample value is an id; it is turned into a name before
							// validation, so an unknown id with the reference prefix turns into ""
							// here.
							String genotypeReference = getGenotypesReferenceNameForId(gPropValue);
							result = WorkSpace.getInstance().getGenotypeReferences().isValidGenotypeReference(genotypeReference);
							if (result) {
								break;
							}							
						}
					}							
				}
			}
		}
		if(!result && messageRequiredIfError){
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31697), 
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		}
		return result;
	}
	
	/**
	 * Method to check whether at least one of the given genotype reference names
	 * is a valid genotype reference in the workspace.
	 * @param indexes
	 * @param useArrayId
	 * @param mappedSamples
	 * @param designIds
	 * @param sampleIds
	 * @param messageRequiredIfError
	 * @return
	 */
	public static boolean validateGenotypeReferencesForImport(String indexes,
			boolean useArrayId, String[] mappedSamples, String designIds, String sampleIds, boolean messageRequiredIfError) {
		boolean result = false;
		Integer[] globalIndex = null;
		if (null != indexes){
			globalIndex = convertPipeSeperatedStringToIntegerArray(indexes);	
		}
		String[] designIdsLoc = convertPipeSeperatedStringToStringArray(designIds);
		String[] sampleIdsLoc = convertPipeSeperatedStringToStringArray(sampleIds);
			
		if (globalIndex != null && globalIndex.length > 0) {
			for (int i = 0; i < globalIndex.length; i++) {
				String gPropValue = null;
				// A null entry in globalIndex would throw when unboxed here.
				boolean green = globalIndex[i] == 1;
				boolean isValid = false;
				if(green) {
					if(designIdsLoc != null && designIdsLoc.length > i)
						 gPropValue = designIdsLoc[i];
				}
				else {
					if(sampleIdsLoc != null && sampleIdsLoc.length > i)
					    gPropValue = sampleIdsLoc[i];
				}
				if(gPropValue != null)
					isValid = WorkSpace.getInstance().getGenotypeReferences().isValidGenotypeReference(gPropValue);
				if(isValid){
					result = true;
					break;
				}
			}
		}
		if(!result && messageRequiredIfError){
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31697), 
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		}
		
		return result;
	}
	
	/**
	 * Method to validate if ArraySet property is present or not.
	 * @param sampleIds
	 * @param designIds
	 * @param useArrayId
	 * @param nameMapString
	 * @param selectMappedSamples
	 * @param mappedSamples
	 * @param messageRequiredIfError
	 * @return
	 */
	public static boolean validateArraySetForImport(String sampleIds, String designIds, 
			boolean useArrayId, String nameMapString, boolean selectMappedSamples, String[] mappedSamples, boolean messageRequiredIfError) {
		boolean result = false;
		if (null != sampleIds) {
			ArrayList safRows = readOnlySAFDataForWhiteRows();
			String[] designIdsLoc = null;
			if (null != designIds)
				designIdsLoc = convertPipeSeperatedStringToStringArray(designIds);// local variable created to store converted array
			HashMap nameMap = null;
			if (nameMapString != null){
				nameMap = convertStringToHashMap(nameMapString);
			}
			
			String[] sampleIdsLoc = convertPipeSeperatedStringToStringArray(sampleIds);
			if (sampleIdsLoc != null && sampleIdsLoc.length > 0) {
				for (int i = 0; i < sampleIdsLoc.length; i++) {
					String sampleDisplayName = null;
					SAFRowData safRowData = null;
					String sampleId = sampleIdsLoc[i];
					if (selectMappedSamples){
						sampleDisplayName = getOnlyIDOrGNameFromMappedSample (mappedSamples[i], false);
					} else {
						if (useArrayId){
							safRowData = getSAFRowByArrayID(sampleId, safRows);
						} else {
							if(nameMap != null){
								String friendlyName = (String) nameMap.get(designIdsLoc[i]);
								if (friendlyName != null){
									sampleDisplayName = friendlyName;
								}
							}
						}
					}
					if(sampleDisplayName != null)
						safRowData = getSAFObjectByGlobalDisplayName(sampleDisplayName.toString(), safRows);
					if (safRowData != null){
						Object obj = null;
						obj = safRowData.getOtherValues("ArraySet");
						if (obj!=null && obj.toString().trim().length() > 0) {
							result = true;
							break;
						}							
					}							
				}
			}
		}
		
		if (!result && messageRequiredIfError) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31763),
			          "Error", JOptionPane.ERROR_MESSAGE);
		}
		return result;
	}	

	/**
	 * Method to read the ASCN and LOH flag values from the parameter set of the selected FE analysis workflow.
	 */
	public static Object[] getASCNAOHFlagValues() {
		
		Object[] result = new Object[2];		
		Object ascnFlag = Boolean.FALSE;
		Object lohFlag = Boolean.FALSE;
		WorkSpace ws = WorkSpace.getInstance();
		Workflows workflows = ws.getWorkflows();
		String feAnalysisParam = getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS");
		if(feAnalysisParam != null && Boolean.valueOf(feAnalysisParam.toString())){
			String workFlowName = getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
			if(workFlowName != null){
				Workflow workflow = workflows.getWorkflowByName(workFlowName);
				if(workflow != null){
					int[] paramSetIds = workflow.getParamsetId();
					// Only the first parameter set of the workflow is read; a workflow with no set
					// ids throws here.
					ParameterSet paramSet = workflows.getParameterSet(paramSetIds[0]);
					ascnFlag = paramSet.getParamValueByKey("ASCN_FLAG");
					lohFlag = paramSet.getParamValueByKey("LOH_FLAG");
				}
			}
		}
		result[0] = ascnFlag;
		result[1] = lohFlag;
		return result;
	}

	/**
	 * Looks up a parameter of the selected FE analysis workflow, first in its first
	 * parameter set and then in its second one.
	 * @param paramKey
	 * @return the parameter value, or null if there is no such workflow
	 */
	public static Object getAnalysisParamValuesByKey(String paramKey) {
		Object retObj = null;
		WorkSpace ws = WorkSpace.getInstance();
		Workflows workflows = ws.getWorkflows();
		String workFlowName = getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
		if(workFlowName != null){
			Workflow workflow = workflows.getWorkflowByName(workFlowName);
			if(workflow != null){
				int[] paramSetIds = workflow.getParamsetId();
				ParameterSet paramSet = workflows.getParameterSet(paramSetIds[0]);
				retObj = paramSet.getParamValueByKey(paramKey);
				if(retObj == null) {
					paramSet = workflows.getParameterSet(paramSetIds[1]);
					retObj = paramSet.getParamValueByKey(paramKey);
				}
			}
		}
		return retObj;
	}
	
	/**
	 * Method to check whether any of the given designs is a SNP design.
	 * @param mappedSamples - SNP flag per design id, may be null
	 * @param designIdsLoc - design ids to check
	 * @return true if a SNP design is found. Else false.
	 */
	public static boolean checkForSNPArraysForImport(HashMap<String, String> mappedSamples, String[] designIdsLoc) {
		boolean snpPresent = false;
		AbstractPersistenceType abstractPersistanceType = AbstractPersistenceType.getInstance();
		if(mappedSamples == null || designIdsLoc == null) {
			if(designIdsLoc != null) {
				Designs designs = WorkSpace.getInstance().getDesigns();
				for(String design : designIdsLoc) {
					Design designById = designs.getDesignById(design);
					if(designById != null) {
						// A design known to the workspace counts as SNP only if it is a
						// DesignWrapper; the persistence check is used just for ids the workspace
						// does not know.
						if((designById instanceof DesignWrapper)) {
							snpPresent = true;
							break;
						}
					} else if(abstractPersistanceType.isDesignIdSNP(design)) {
						snpPresent = true;
						break;
					}
				}
			}
		} else {
			for(int i = 0; i < designIdsLoc.length; i++) {
				String snpFlag = mappedSamples.get(designIdsLoc[i]);
				if(snpFlag != null) {
					if(Boolean.valueOf(snpFlag)) {
						snpPresent = true;
						break;
					}
				} else {
					if(abstractPersistanceType.isDesignIdSNP(designIdsLoc[i])) {
						snpPresent = true;
						break;
					}
				}
			}
		}
		return snpPresent;
	}


	/**
	 * 
	 * @return true if this is not CGH, if ASCN is not selected or if the SNP array check passes. Else false.
	 */
	public static boolean checkForSNPArrays(){
		boolean result = true;
		WorkSpace ws = WorkSpace.getInstance();
				
		if (isCGH()) {
			ExperimentalConditionCGH expCondition = (ExperimentalConditionCGH)ws.getExperimentalCondition();
			boolean ascnFlag = expCondition.getAscnFlag();
			if(ascnFlag){
				WCheckForSNPArrays worker = new WCheckForSNPArrays();
				if (!worker.doJob()){
					String msg = worker.getErrorString();
					// Ensures the error dialog never shows an empty text.
					if(msg==null || msg.length()==0){
						msg="No error message specified";
					}							
					ws.setErrString(msg);
					ws.setErrType(worker.getErrorType());
					CGHUIManager.uiMgr.showError();	
					result = false;
				}
			}
		}		
		return result;
	}
	
	/**
	 * Method to get Id of a Genotypereference.
	 * @param genotypeReferenceName
	 * @return
	 */
	public static String getGenotypesReferenceIdForName(String genotypeReferenceName) {
        // The returned instance is discarded; the lookup below uses the static field ws, set once
        // when the class loads.
        WorkSpace.getInstance();
        if ((genotypeReferenceName != null) && !(genotypeReferenceName.trim().equals(""))) {
            GenotypeReference genoRef = ws.getGenotypeReferences().getGenotypeReference(genotypeReferenceName);
            if (genoRef != null) {
                genotypeReferenceName = genoRef.getId();
            }
        }
        return genotypeReferenceName;
    }
	
	/**
	 * Method to get Name of a Genotypereference.
	 * @param genotypeReferenceID
	 * @return
	 */
	public static String getGenotypesReferenceNameForId(String genotypeReferenceID) {
		WorkSpace.getInstance();
        if ((genotypeReferenceID != null) && !(genotypeReferenceID.trim().equals(""))) {
            GenotypeReference genoRef = ws.getGenotypeReferences().getGenotypeReferenceWithId(genotypeReferenceID);
            if (genoRef != null) {
            	genotypeReferenceID = genoRef.getName();
            } else {
    			// The bare prefix "GenotypeReference" itself is kept as given; only longer ids
    			// with that prefix are blanked, so the caller's validity check then runs on "".
    			if (genotypeReferenceID.startsWith("GenotypeReference")
    					&& !genotypeReferenceID.equals("GenotypeReference")){
    				genotypeReferenceID = "";
    			}
            }
        }
        return genotypeReferenceID;
    }
	
	/**
	 * Method to delete the dangling SNP results of every aberration result of the experiment.
	 * @param experiment
	 */
    public static void deleteDanglingSNPResult(Experiment experiment) {
    	if(experiment == null) {
    		return;
    	}
    	ExperimentResultList expResultList = experiment.getExperimentResultList();
		HashMap map = null;
		if (null != expResultList) {		
			map = expResultList.getAllResults();
			if (null == map)
				return;
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				ArrayList<ExpResultIdNameMap> al = (ArrayList) map.get(key);
				
				for (ExpResultIdNameMap expResultIdNameMap : al) {
					ExperimentResult exptResult = experiment.getExperimentResult(expResultIdNameMap.getId());
					AbstractResults aberrationResults = exptResult.getAberrationResults();
					// Results without aberration data are skipped rather than failing the whole
					// pass.
					if(aberrationResults == null) continue;
					ArrayList results = aberrationResults.getResults();
					if(results == null) continue;
					for(int i = 0; i < results.size(); i++) {
						AbstractResult abstractResult = (AbstractResult) results.get(i);
						if((abstractResult != null) && (abstractResult instanceof AberrationResult)) {
							SNPResult snpResult = ((AberrationResult) abstractResult).getSnpResult();
							if(snpResult != null) {
								snpResult.deleteDangalingResults(exptResult.getId());
							} else {
								HashMap<String,String> refreshInfo = new HashMap<String, String>();
								// Version keys are only supplied for file-based persistence; for
								// RDBMS the map is passed empty.
								if(!AbstractPersistenceType.getInstance().isRDBMS()) {
									String expResultId = exptResult.getId();
									// For result id "R1" this gives "V0_R1_ASCN",
									// "V0_R1_LOH_PERSNPID" and "V0_R1_LOH".
									refreshInfo.put("ASCN_VERSION", "V0_" + expResultId + "_ASCN");
									refreshInfo.put("ASCN_LOH_VERSION", "V0_" + expResultId + "_LOH_PERSNPID");
									refreshInfo.put("LOH_VERSION", "V0_" + expResultId + "_LOH");
								}
								AbstractPersistenceType.getInstance().deleteDanglingSNPResult("SNP#" + abstractResult.getResultId(), exptResult.getId(), refreshInfo);
							}
						}
					}
				}
			}
		}
	}
    
    /**
	 * Method to check whether one of the given arrays is the only array of the experiment's single SNP design.
	 * @param exp
	 * @param objIds
	 * @return the message id to show in that case, else -1
	 */
    public static int isSNPArrayDeleted(Experiment exp, ArrayList objIds) {
    	Object ascnValue = ws.get(30586);
    	if(ascnValue == null || !(Boolean)ascnValue) {
    		return -1;
    	}
    	int size = objIds.size();
    	for(int i = 0; i < size; i++) {
    		MicroArrayInfo microArrayInfo = exp.getArrayById((String)objIds.get(i));
    		IMicroArray array = microArrayInfo.getArray();
    		// Only experiments with exactly one SNP design are checked; with zero or several the
    		// arrays are passed over.
    		String[] snpDesigns = exp.getAllSNPDesigns();
    		if(snpDesigns == null || snpDesigns.length != 1) {
    			continue;
    		}
    		String designIdentifier = array.getDesignIdentifier();
    		if(snpDesigns[0].equals(designIdentifier)) {
    			MicroArrayInfo[] arraysForDesign = exp.getArraysForDesign(designIdentifier);
    			int arraysForDesignLength = arraysForDesign != null ? arraysForDesign.length : 0;
    			// Reports only when the array is the single one left for that design.
    			if(arraysForDesignLength == 1) {
    				return 31755;
    			}
    		}
    	}
    	return -1;
    }
	
	/**
	 * Returns an error text naming the first microarray that cannot be found, else null; on error
	 * neither parameter set is changed.
	 */
	public static String setInputMicroarrays (HashMap<String, Object> metadata, ParameterSet [] paramSetForNewExperiment) {
		//paramSetForNewExperiment[1] receives the input arrays, paramSetForNewExperiment[0] the select imported data flag.
		
		WorkSpace ws = WorkSpace.getInstance();
		
		if(metadata != null && metadata.size() > 0) {
			// Set microarray as the input
			Object objMicroarrayList = metadata.get("microarrayList");
			ArrayList microarrayList = null;
			if(objMicroarrayList != null)
				microarrayList = (ArrayList) objMicroarrayList;
			Object objMicroarrayBy = metadata.get("microarrayBy");
			String microarrayBy = null;
			if(objMicroarrayBy != null)
				microarrayBy = objMicroarrayBy.toString();
			Object objGenome =  metadata.get("genomeBuild");
			String genome = null;
			if(objGenome != null)
				genome = objGenome.toString();
			String inputArrays = "";
			if(microarrayList != null) {
				boolean id = false;
				// Only "id" (any case) treats the list entries as ids and takes them as given; any
				// other or missing value resolves them by name.
				if((microarrayBy != null) && (microarrayBy.equalsIgnoreCase("id"))) {
					id = true;
				}
				
				int size = microarrayList.size();
				MicroArrays microarrays = ws.getMicroArrays();
				for(int i = 0; i < size; i++) {
					String micorarrayName = (String)microarrayList.get(i);
					if(id == false) {
						// With a genome build the name must match in that build too; without one
						// the plain name lookup is used.
						if(genome != null) {
							MicroArray microarray = microarrays.getMicroArrayByNameAndGenomeBuild(micorarrayName, genome);
							if(microarray == null) {
								return "Microarray with name: "+ micorarrayName +" and genomebuild "+ genome+ " not present";
							}
							inputArrays += microarray.getId()+ "|";
						} else {
							MicroArray microarray = microarrays.getMicroArrayByName(micorarrayName);
							if(microarray == null) {
								return "Microarray with id: "+ micorarrayName +" not present";
							}
							inputArrays += microarray.getId()+ "|";
						}
					} else {
						inputArrays += micorarrayName+ "|";
					}
				}
				// Drops the trailing "|" added after each id, so "A|B|" becomes "A|B"; an empty
				// microarrayList leaves inputArrays as "", and substring(0, -1) then throws.
				inputArrays = inputArrays.substring(0, (inputArrays.length() - 1));
				paramSetForNewExperiment[1].addParam(
						99
						, "WF_INPUT_ARRAYS"
						, "WF_INPUT_ARRAYS", 
						"String", inputArrays);
				paramSetForNewExperiment[0].addParam(
						6
						, "SELECT_IMPORTED_DATA_FLAG",
						"Select Imported Data",
						"boolean" ,"true");
			}
		} 
		return null;
	}

}
