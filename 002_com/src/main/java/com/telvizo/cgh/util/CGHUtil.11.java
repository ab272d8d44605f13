package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.AppUpgrade;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import org.apache.log4j.Logger;

/**
 * The CGHUtil class provides standard utility features shared by various feature classes.
 * */
public class CGHUtil {
	private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());
	public static WorkSpace ws = WorkSpace.getInstance();
	private static final String HashMap = null;

	/**
	 * This function checks whether the wrapper microArrays among the given ones have valid GenotypeReferences.
	 * It returns false, with an error message, if none of the microArrays is a wrapper or if any wrapper
	 * microArray has no valid GenotypeReference.
	 * 
	 * @param microArrayIds
	 * @return
	 */
	public static boolean validateGenotypeReferences(String[] microArrayIds) {

		MicroArrays mas = ws.getMicroArrays();
		String gRefName;
		MicroArray ma;
		int totalIMicroArrayWrapperType = 0;
		boolean bValidFlag = true;
		for (int i = 0; i < microArrayIds.length; i++) {
			ma = mas.getMicroArrayByID(microArrayIds[i]);
			gRefName = ma.getGenotypeReferenceName();
			// Arrays that are not wrappers are skipped, so they never affect validity. Only
			// wrapper arrays are checked for a valid reference.
			if (ma instanceof IMicroArrayWrapper) {
				totalIMicroArrayWrapperType++;
			}
			else {
				continue;
			}
			if (ws.getGenotypeReferences().isValidGenotypeReference(gRefName) == false) {
				bValidFlag = false;
				break;
			}
		}
		// The no-wrapper message takes precedence. It is shown even when no invalid reference was
		// found.
		if (totalIMicroArrayWrapperType == 0) {
			bValidFlag = false;
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31696),
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		}
		else if (bValidFlag == false) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31697),
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		}

		return bValidFlag;
	}

	public static boolean validateArraySetProperty(String[] microArrayIds) {

		MicroArrays mas = ws.getMicroArrays();
		MicroArray ma;
		boolean isAnyMicroarray_Set_Property = false;
		String arraySetPropertyValue = null;
		// Checking if at least only one ArraySet value is set.
		for (int i = 0; i < microArrayIds.length; i++) {
			ma = mas.getMicroArrayByID(microArrayIds[i]);
			arraySetPropertyValue = ma.getAttribute("ArraySet");
			// A null or blank ArraySet counts as unset. One set value anywhere is enough to pass.
			if (arraySetPropertyValue == null || arraySetPropertyValue.trim().length() <= 0)
				continue;

			isAnyMicroarray_Set_Property = true;
			break;
		}
		if (!isAnyMicroarray_Set_Property) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31763),
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * This function checks whether at least one of the imported samples has a valid GenotypeReference
	 * in the sample attribute data (green or red sample, by colour).
	 * If none of them has one, it returns false.
	 * 
	 * @param sampleIds
	 * @param mappedSamples
	 * @param colours
	 * @param arrayLabelChecked
	 * @param samplesXML
	 * @param mappingFileUsed
	 * @param microArrayIds
	 * @param showInformation
	 * 
	 * @return boolean
	 */
	public static boolean validateGenotypeReferencesForImport(String sampleIds, String mappedSamples, String colours, boolean arrayLabelChecked, String samplesXML,
			boolean mappingFileUsed, String[] microArrayIds, boolean showInformation) {
		boolean bValidFlag = false;
		if (null != sampleIds) {
			ArrayList<SAFRowData> dataList = readOnlySAFDataForWhiteRows();
			String[] samplesMapped = null;
			if (null != mappedSamples) {
				samplesMapped = CGHUtil.convertPipeSeperatedStringToStringArray(mappedSamples);
			}
			String[] samplesOnArray = null;
			Integer[] colourSample = null;
			if (null != colours) {
				colourSample = convertPipeSeperatedStringToIntegerArray(colours);
			}
			HashMap<String, String> xmlMap = null;
			if (samplesXML != null) {
				xmlMap = convertStringToHashMap(samplesXML);
			}

			samplesOnArray = convertPipeSeperatedStringToStringArray(sampleIds);

			if (samplesOnArray != null && samplesOnArray.length > 0) {
				for (int i = 0; i < samplesOnArray.length; i++) {
					SAFRowData data = null;
					String key = null;
					String sampleName = samplesOnArray[i];
					if (mappingFileUsed) {
						// With a mapping file, microArrayIds is indexed in step with the sample
						// list, so it must be at least as long.
						key = CGHUtil.getOnlyIDOrGNameFromMappedSample(microArrayIds[i], false);
					}
					else {
						if (arrayLabelChecked) {
							// Lookup by array label gives the row directly. The other paths yield
							// a display-name key, which is resolved below.
							data = CGHUtil.getSAFRowByArrayID(sampleName, dataList);
						}
						else if (xmlMap != null) {
							// samplesMapped is indexed in step with samplesOnArray. The
							// mappedSamples string must therefore hold at least as many entries.
							key = xmlMap.get(samplesMapped[i]);
						}
					}
					if (key != null) {
						data = CGHUtil.getSAFObjectByGlobalDisplayName(key, dataList);
					}
					if (data != null) {
						String gRefName = null;
						// A colour code of 1 selects the green sample and any other code the red
						// one. The colours string must hold an entry for every sample reaching
						// this point.
						if (colourSample[i] == 1) {
							gRefName = data.getGreenSample();
						}
						else {
							gRefName = data.getRedSample();
						}
						if (gRefName != null && gRefName.trim().length() > 0) {
							// The row holds a reference id, which is turned into a name before
							// validation. An unknown id of the blanked form then fails the check.
							gRefName = CGHUtil.getGenotypesReferenceNameForId(gRefName);
							if (ws.getGenotypeReferences().isValidGenotypeReference(gRefName)) {
								bValidFlag = true;
								break;
							}
						}
					}
				}
			}
		}
		if (bValidFlag == false && showInformation) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31697),
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		}
		return bValidFlag;
	}

	/**
	 * Checks the GenotypeReference named for each checked sample (genotype name for green, reference name
	 * otherwise) and returns false at the first missing or invalid one.
	 */
	public static boolean validateGenotypeReferencesForImport(String colours, boolean[] samplesChecked, String samplesGenotype, String samplesReference,
			boolean showInformation) {
		boolean bValidFlag = true;
		Integer[] colourSample = null;
		if (null != colours) {
			colourSample = convertPipeSeperatedStringToIntegerArray(colours);
		}
		String[] samplesGenotypeName = CGHUtil.convertPipeSeperatedStringToStringArray(samplesGenotype);
		String[] samplesReferenceName = CGHUtil.convertPipeSeperatedStringToStringArray(samplesReference);

		if (colourSample != null && colourSample.length > 0) {
			int n = colourSample.length;
			for (int i = 0; i < n; i++) {
				// A sample is skipped only when it is explicitly unchecked. A missing or too-short
				// samplesChecked array means every sample is checked.
				if (samplesChecked != null && samplesChecked.length > i && samplesChecked[i] == false)
					continue;

				boolean isGreen = colourSample[i] == 1 ? true : false;
				String gRefName = null;

				if (isGreen) {
					if (samplesGenotypeName != null && samplesGenotypeName.length > i) {
						gRefName = samplesGenotypeName[i];
					}
				}
				else {
					if (samplesReferenceName != null && samplesReferenceName.length > i) {
						gRefName = samplesReferenceName[i];
					}
				}
				// Each checked sample starts as invalid, so a missing name fails. The loop stops
				// at the first failure. With a null or empty colours string, the result stays
				// true.
				bValidFlag = false;
				if (gRefName != null) {
					bValidFlag = ws.getGenotypeReferences().isValidGenotypeReference(gRefName);
				}
				if (bValidFlag == false) {
					break;
				}
			}
		}
		if (bValidFlag == false && showInformation) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31697),
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		}
		return bValidFlag;
	}

	/**
	 * Validate if arrayset value for at least one sample is present or not
	 * 
	 * @param sampleIds
	 * @param mappedSamples
	 * @param arrayLabelChecked
	 * @param samplesXML
	 * @param mappingFileUsed
	 * @param microArrayIds
	 * @param showInformation
	 * 
	 * @return boolean
	 */

	public static boolean validateArraySetForImport(String sampleIds, String mappedSamples, boolean arrayLabelChecked, String samplesXML, boolean mappingFileUsed,
			String[] microArrayIds, boolean showInformation) {

		boolean bValidFlag = false;
		if (null != sampleIds) {
			ArrayList<SAFRowData> dataList = readOnlySAFDataForWhiteRows();
			String[] samplesMapped = null;
			if (null != mappedSamples) {
				samplesMapped = CGHUtil.convertPipeSeperatedStringToStringArray(mappedSamples);
			}
			String[] samplesOnArray = null;
			HashMap<String, String> xmlMap = null;
			if (samplesXML != null) {
				xmlMap = convertStringToHashMap(samplesXML);
			}

			samplesOnArray = convertPipeSeperatedStringToStringArray(sampleIds);

			if (samplesOnArray != null && samplesOnArray.length > 0) {
				for (int i = 0; i < samplesOnArray.length; i++) {
					SAFRowData data = null;
					String key = null;
					String sampleName = samplesOnArray[i];
					if (mappingFileUsed) {
						key = CGHUtil.getOnlyIDOrGNameFromMappedSample(microArrayIds[i], false);
					}
					else {
						if (arrayLabelChecked) {
							data = CGHUtil.getSAFRowByArrayID(sampleName, dataList);
						}
						else if (xmlMap != null) {
							key = xmlMap.get(samplesMapped[i]);
						}
					}
					if (key != null) {
						data = CGHUtil.getSAFObjectByGlobalDisplayName(key, dataList);
					}
					if (data != null) {
						String arraySetValue = null;
						// This uses the row's other values, whereas validateArraySetProperty reads
						// the ArraySet attribute of the microarray.
						arraySetValue = data.getOtherValues("ArraySet");
						if (arraySetValue != null && arraySetValue.trim().length() > 0) {
							bValidFlag = true;
							break;
						}
					}
				}
			}
		}
		if (bValidFlag == false && showInformation) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31763), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
		return bValidFlag;
	}

	/**
	 * This function returns the values for ASCN_FLAG and LOH_FLAG from parameter set 0 of the analysis
	 * workflow selected for the current workflow.
	 * Both values default to false when the analysis is not run or the workflow is not found.
	 * 
	 * @return
	 */
	public static Object[] getASCNAOHFlagValues() {
		Object oASCNFlag = false, oLOHFlag = false;
		Workflows allWorkflows = ws.getWorkflows();
		String runAnalysis = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS");
		// A missing value or anything other than "true" leaves both flags false.
		if (runAnalysis != null && Boolean.valueOf(runAnalysis)) {
			String wfName = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
			if (wfName != null) {
				Workflow wf = allWorkflows.getWorkflowByName(wfName);
				if (wf != null) {
					// Only parameter set 0 is read here. Neither flag falls back to set 1.
					ParameterSet param = allWorkflows.getParameterSet(wf.getId(), 0);
					oASCNFlag = param.getParamValueByKey("ASCN_FLAG");
					oLOHFlag = param.getParamValueByKey("LOH_FLAG");
				}
			}
		}
		Object[] oArray = new Object[] { oASCNFlag, oLOHFlag };
		return oArray;
	}

	/**
	 * This function searches the key in parameter set 0 of the selected analysis workflow and returns its value.
	 * If the key is not found there, parameter set 1 is searched.
	 * Returns null if no analysis workflow is found.
	 * 
	 * @param key
	 * @return
	 */
	public static Object getAnalysisParamValuesByKey(String key) {
		Workflows allWorkflows = ws.getWorkflows();
		Object value = null;
		String wfName = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
		if (wfName != null) {
			Workflow wf = allWorkflows.getWorkflowByName(wfName);
			if (wf != null) {
				String workflowId = wf.getId();
				ParameterSet param = allWorkflows.getParameterSet(workflowId, 0);
				value = param.getParamValueByKey(key);
				// Only a null value in set 0 triggers the lookup in set 1. A non-null value in set
				// 0 wins even if set 1 differs.
				if (null == value) {
					param = allWorkflows.getParameterSet(workflowId, 1);
					value = param.getParamValueByKey(key);
				}
			}
		}
		return value;
	}

	/**
	 * This function checks whether any of the given designs is a SNP design.
	 * A design flagged in the map is taken from the flag; otherwise it counts if it is a DesignWrapper.
	 * 
	 * @param imageMap
	 * @param arrayType
	 * @return
	 */
	public static boolean checkForSNPArraysForImport(HashMap<String, String> imageMap, String[] arrayType) {
		boolean bIsSNP = false;
		Designs designs = ws.getDesigns();
		if (imageMap != null && arrayType != null) {
			for (int i = 0; i < arrayType.length; i++) {
				String arrayTypeId = arrayType[i];
				String isSnpArray = imageMap.get(arrayTypeId);
				// A flag in the map overrides the design type. A "false" flag moves on to the next
				// id without checking for a DesignWrapper.
				if (isSnpArray != null) {
					bIsSNP = Boolean.valueOf(isSnpArray);
					if (bIsSNP)
						return bIsSNP;// atleast one snp array
				}
				else {
					if (designs.getDesignById(arrayTypeId) instanceof DesignWrapper) {
						return true;
					}
				}
			}
		}
		else if (arrayType != null) {
			for (String designId : arrayType) {
				if (designs.getDesignById(designId) instanceof DesignWrapper) {
					return true;
				}
			}
		}
		return bIsSNP;
	}

	public static String getGenotypesReferenceIdForName(String gRefName) {
		String gRefId = gRefName;
		// A null or blank name is returned as given. A name with no matching reference is also
		// returned unchanged.
		if (gRefId != null && !gRefId.trim().equals("")) {
			GenotypeReference gRef = ws.getGenotypeReferences().getGenotypeReference(gRefName);
			if (gRef != null) {
				gRefId = gRef.getId();
			}
		}
		return gRefId;
	}

	public static String getGenotypesReferenceNameForId(String gRefId) {
		String gRefName = gRefId;
		if (gRefName != null && !gRefName.trim().equals("")) {
			GenotypeReference gRef = ws.getGenotypeReferences().getGenotypeReferenceWithId(gRefId);
			if (gRef != null) {
				gRefName = gRef.getName();
			}
			else {
				// When the id is not found, a value that starts with "GenotypeReference" and is
				// longer than that word becomes an empty string. Any other unknown value is
				// returned unchanged as the name.
				if (gRefName.startsWith("GenotypeReference") && !gRefName.equals("GenotypeReference")) {
					gRefName = "";
				}
			}
		}
		return gRefName;
	}

	/**
	 * Adds the MicroArray entry, and its SNP array if it has one, to the database within the current
	 * transaction, without committing.
	 * 
	 * @param: MicroArray Object
	 * 
	 */
	public static void addMicroarrayEntryInDatabase(MicroArray microArrayObj) {

		PersistenceManager persObj = PersistenceManager.getReference();
		// Nothing is written unless the persistence type is RDBMS.
		if (AbstractPersistenceType.getInstance().isRDBMS()) {
			HashMap<String, String> optionFlags = new HashMap<String, String>();
			// The writes join the caller's open transaction. Nothing is committed here, so the
			// caller must commit or roll back both rows together.
			optionFlags.put("IN_TRANSACTION", "IN_TRANSACTION");// dont commit here

			try {
				persObj.setValue("MicroArray", microArrayObj.getId(), null, microArrayObj, optionFlags);

				if (microArrayObj instanceof MicroArrayWrapper) {
					MicroArrayWrapper microArrayWrapper = (MicroArrayWrapper) microArrayObj;
					SNPMicroArray snpMicroArrayObj = (SNPMicroArray) microArrayWrapper.getSnpArray();
					if (snpMicroArrayObj != null) {

						// The SNP array is stored under its own id, the parent id prefixed with
						// "SNP#", so both rows can live in the same MicroArray table.
						String snpMicroArrayId = "SNP#" + microArrayObj.getId();
						persObj.setValue("MicroArray", snpMicroArrayId, "", snpMicroArrayObj, optionFlags);
					}
				}
			}
			catch (CGHException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns the genome build of the workspace (or the first known build if none is set) and the name of the
	 * selected chromosome, correcting the selected chromosome index if it is out of range.
	 * 
	 * @return { build name, chromosome name } or null
	 */
	public static String[] getGenomeBuildAndSelectedChrNameFromWS() {
		try {
			String[] buildAndChr = new String[2];
			String buildName = ws.getBuidName();
			// With no build set on the workspace, the first known build is used. It is not stored
			// back.
			if (buildName == null) {
				String[] allBuilds = GenomeBuild.getAllGenomeBuilds();
				if (allBuilds == null || allBuilds.length == 0) {
					return null;
				}
				buildName = allBuilds[0];
			}
			int selectedChrIndex = ws.getSelectedChrIndex();
			String[] allChromosomes = GenomeBuild.getAllChromosomes(buildName);
			// the selected chromosome index is 1-based
			if (allChromosomes.length < selectedChrIndex) {
				selectedChrIndex = allChromosomes.length;
				ws.setSelectedChrIndex(selectedChrIndex);
			}
			else if (selectedChrIndex <= 0) {
				selectedChrIndex = 1;
				ws.setSelectedChrIndex(1);
			}
			String chrName = allChromosomes[selectedChrIndex - 1];
			buildAndChr[0] = buildName;
			buildAndChr[1] = chrName;
			return buildAndChr;
		}
		catch (CGHException | IncompleteImportException ex) {
			objLogger.error(new CGHException(1000, ex).toString());
			return null;
		}
	}

	public static String getSelectedChrName() {
		try {
			String buildName = ws.getBuidName();
			int selectedChrIndex = ws.getSelectedChrIndex();
			// Unlike the method above, a null build name is passed on as is. Any exception here is
			// logged and gives null.
			String[] allChromosomes = GenomeBuild.getAllChromosomes(buildName);
			// the selected chromosome index is 1-based
			if (allChromosomes.length < selectedChrIndex) {
				selectedChrIndex = allChromosomes.length;
				ws.setSelectedChrIndex(selectedChrIndex);
			}
			else if (selectedChrIndex <= 0) {
				selectedChrIndex = 1;
				ws.setSelectedChrIndex(1);
			}
			return allChromosomes[selectedChrIndex - 1];
		}
		catch (Exception ex) {
			objLogger.error(new CGHException(1000, ex).toString());
			return null;
		}
	}

	public static boolean isValidServer() {
		String msg = null;
		boolean startCGHApp = true;
		String sRet = null, cRet = null;
		try {
			sRet = AppUpgrade.getCurrentServerVersion();
			cRet = CGHMessages.getMessage(6205);
			System.out.println("Current Server Version: " + sRet);
			System.out.println("Current Client Version: " + cRet);
			if (sRet != null) {
				String compatibleversion = "";
				List<?> result = AbstractPersistenceType.getInstance().executeSQLquery("select value from dbschema where name='SUPPORTED_SERVER_VERSION'");
				if (result != null && result.size() > 0) {
					compatibleversion = (String) result.get(0);
				}
				// A null or empty value from the dbschema query falls back to the
				// cyto_server_supported property, and then to the same literal used for
				// comparison.
				if (compatibleversion == null || compatibleversion.isEmpty()) {
					compatibleversion = CGHUtil.getProperty("cyto_server_supported", "5.4");
				}

				String comp[] = compatibleversion.split(",");
				// The supported entries are compared against this fixed literal, not against sRet
				// or cRet. Only the first two dot-separated parts count, so an entry "5.4.2"
				// matches and "5.5" does not.
				String ver[] = "5.4".split("\\.");
				String currComp[];

				// compare major and minor version only
				for (int i = 0; i < comp.length; i++) {
					// Each comma-separated supported entry must hold at least a major and a minor
					// part separated by a dot, since both currComp[0] and currComp[1] are read.
					currComp = comp[i].split("\\.");
					if (currComp[0].equals(ver[0]) && currComp[1].equals(ver[1])) {
						return true;
					}
				}
				// With no matching entry, the result depends on whether the server was upgraded
				// from cloud. If not, false is returned with no dialog shown.
				boolean checkForCloudUpgrade = checkIfServerUpgradedFromCloud();
				if (!checkForCloudUpgrade) {

					return false;
				}

				msg = CGHMessages.getPattern(84427, new String[] { sRet, cRet });
				int n = CGHJOptionPane.showOptionDialog(CGHUIManager.getParentComponent(), msg, CGHMessages.getMessage(81526),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
				// Declining or closing the dialog ends the process here. Accepting starts the
				// update, and the method still returns false so the application does not start.
				if (n == JOptionPane.NO_OPTION || n == JOptionPane.CLOSED_OPTION) {
					System.exit(0);
					startCGHApp = false;
				}
				else {
					DownloadUtil.startSoftwareUpdateProcess();
					startCGHApp = false;
				}
			}
			else {
				// A null server version means the application must not start.
				startCGHApp = false;
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
			startCGHApp = false;
		}
		return startCGHApp;
	}

	public static String getAberrationName() {
		String abrName = "";
		int aberrationIndex = 0;
		// The workspace value may be an Integer or a String. An unparsable or null value leaves
		// the index at 0, the first name.
		Object index = ws.get(302);

		if (index instanceof Integer) {
			aberrationIndex = (Integer) index;
		}
		else {
			String indexString = (String) index;

			if (indexString != null) {
				try {
					aberrationIndex = Integer.parseInt(indexString);
				}
				catch (NumberFormatException e) {
					// keep the first aberration name
				}
			}
		}
		List<String> abrNameList = new ArrayList<String>();
		String resArbName = CGHMessages.getMessage(5006);
		if (resArbName != null && !resArbName.equals("")) {
			// The names come from one comma-separated message. The index must lie within that
			// token count, or get() throws.
			StringTokenizer multiTokenizer = new StringTokenizer(resArbName, ",");
			while (multiTokenizer.hasMoreTokens()) {
				abrNameList.add(multiTokenizer.nextToken());
			}
		}
		abrName = abrNameList.get(aberrationIndex).toString();
		return abrName;
	}

	/**
	 * Return the records for a particular job
	 *
	 * @param jobId
	 * @return list of records
	 */
	public static List<Record> getRecordsForJob(String jobId) {
		try {
			return (List<Record>) PersistenceManager.getReference().getValue("Record", null, "WORKFLOW_JOB", jobId);
		}
		catch (Exception ex) {
			// On failure an empty list is returned rather than null.
			ex.printStackTrace();
			return new ArrayList<Record>();
		}
	}

	/**
	 * Return the records for a List of job
	 *
	 * @param jobIdList
	 * @return Map(jobid, List of records)
	 */
	public static Map<String, List<Record>> getRecordsForJob(List<String> jobIdList) {
		if (jobIdList != null && !jobIdList.isEmpty()) {
			try {
				return (Map<String, List<Record>>) PersistenceManager.getReference().getValue("Record", null, "WORKFLOW_JOBS", jobIdList);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// An empty or null id list, or a failed lookup, gives an empty map.
		return new HashMap<String, List<Record>>();
	}

	public static JFrame getCytoUIDialog() {
		JFrame frame = null;
		// Returns null unless the stacked view is open.
		if (isStackedViewOpen()) {
			StackedTriageView cytoMainApp = StackedTriageView.getInstance();
			frame = cytoMainApp.getFrameInstance();
		}
		return frame;
	}

	public static boolean isOtherUserWithWorkflowNameAvailable(String workflowName) {
		int isAnyWorkflowAvailable = 0;
		List<Integer> result = null;
		try {
			result = (ArrayList<Integer>) PersistenceManager.getReference().getValue("Workflow", null, "FETCH_SIMILAR_NAMES", workflowName);
			if (null != result && !result.isEmpty()) {
				isAnyWorkflowAvailable = result.get(0);
			}
		}
		catch (CGHException | IncompleteImportException exini) {
			exini.printStackTrace();
			objLogger.error(new CGHException(1000, exini));
		}
		// The query yields a count. A count above one means another workflow with a similar name
		// exists.
		return isAnyWorkflowAvailable > 1;
	}

	/**
	 * Method to Collect the Analysis Settings to be shown in Final Report
	 * 
	 * 
	 * @param condition
	 * @param rec
	 * @return
	 */

	public static LinkedHashMap<String, String> getAnalysisSettings(ExperimentalConditionCGH condition, Record rec) {

		LinkedHashMap<String, String> analysisSetting = new LinkedHashMap<String, String>();

		// A null condition gives an empty map, without the report header entries.
		if (condition == null) {
			return analysisSetting;
		}

		if (rec != null) {
			String zScoreMicroArrayID = rec.getArrayID();
			MicroArrays microArrays = ws.getMicroArrays();
			MicroArray ma = microArrays.getMicroArrayByID(zScoreMicroArrayID);

			if (ma != null) {
				if (ma.getDesign() != null) {
					analysisSetting.put(CGHMessages.getMessage("Design "), ma.getDesign().getId());
				}
				else {
					objLogger.debug("Design is not found for microarray " + ma.getId());
				}

				if (ma.getAttribute("Global Display Name") != null) {
					analysisSetting.put("Sample Name ", ma.getAttribute("Global Display Name"));
				}
			}

		}
		// Header entries are merged after the design and sample name, keeping insertion order for
		// the report.
		analysisSetting = ReportHeader.getHeaderMap(true, analysisSetting, condition);

		return analysisSetting;

	}

	public static boolean isCurrentUserHaveRole(String roleString) {
		boolean hasARole = false;
		Object oUserRoles = ws.get(CytoWorkspaceKeys.CURRENT_USERS_ROLES_LIST);
		ArrayList<String> userRoles = null;
		if (oUserRoles != null) {
			// The roles entry must be an ArrayList of role strings. A missing entry means no role.
			userRoles = (ArrayList<String>) oUserRoles;
			if (userRoles.contains(roleString)) {
				hasARole = true;
			}
		}
		return hasARole;
	}

	public static String getUserDomain() {
		Map<String, String> env = null;
		String dnsDomain = null;
		try {
			env = System.getenv();
			dnsDomain = (String) env.get("USERDOMAIN");
			String val = getProperty("USER_DOMAIN");
			// The property takes precedence over the environment variable. Only when both are
			// missing is null returned, with an error logged.
			if (dnsDomain == null && val == null) {
				throw new NullPointerException();
			}
			else if (dnsDomain != null && val == null) {
				dnsDomain = (String) env.get("USERDOMAIN");
				dnsDomain = dnsDomain.toLowerCase();
			}
			else {
				dnsDomain = val;
			}
		}
		catch (NullPointerException e) {
			objLogger.error("Could not get USER_DOMAIN.");
			dnsDomain = null;
		}
		return dnsDomain;
	}

	public static String getUserDNSDomain() {
		Map<String, String> env = null;
		String dnsDomain = null;
		try {
			env = System.getenv();
			dnsDomain = (String) env.get("USERDNSDOMAIN");
			String val = getProperty("USER_DNS_DOMAIN");
			if (dnsDomain == null && val == null) {
				throw new NullPointerException();
			}
			else if (dnsDomain != null && val == null) {
				dnsDomain = (String) env.get("USERDNSDOMAIN");
				dnsDomain = dnsDomain.toLowerCase();
			}
			else {
				dnsDomain = val;
			}
		}
		catch (NullPointerException e) {
			objLogger.error("Could not get USER_DNS_DOMAIN.");
			dnsDomain = null;
		}
		return dnsDomain;
	}

	public static String getLogonServer() {
		Map<String, String> env = null;
		String dnsDomain = null;
		try {
			env = System.getenv();
			dnsDomain = (String) env.get("LOGONSERVER");
			String val = getProperty("LDAP_SERVER");
			if (dnsDomain == null && val == null) {
				throw new NullPointerException();
			}
			else if (dnsDomain != null && val == null) {
				// The leading two characters of the lowercased environment value are dropped. For
				// example, "\\SRV01" becomes "srv01". The property value is used as is.
				dnsDomain = (String) env.get("LOGONSERVER");
				// drop the leading two characters of the logon server value
				dnsDomain = dnsDomain.toLowerCase().substring(2);
			}
			else {
				dnsDomain = val;
			}
		}
		catch (NullPointerException e) {
			objLogger.error("Could not get LDAP_SERVER.");
			dnsDomain = null;
		}
		return dnsDomain;
	}

	public static void handleLicenseCheck() {
		// This workspace flag is set for the duration of the check and cleared at the end. An
		// exception in between leaves it set.
		ws.set(30290, true);
		Integer featureID = (Integer) ws.get(21185);
		// A missing feature id defaults to 0 and is stored back for later reads.
		if (null == featureID) {
			featureID = 0;
			ws.set(21185, 0);
		}
		boolean isValidLicense = CGHLicenseUtil.checkLicense(featureID, false);
		if (!isValidLicense) {
			String strSkip = UserSettings.getProperty("skip.license.check");
			boolean showLicenseDialog = !Boolean.parseBoolean(strSkip);
			if (showLicenseDialog) {
				@SuppressWarnings("unused")
				NewLicenseDialog licenseDialog = new NewLicenseDialog(false);
			}
			// The id is read again from the workspace, because the dialog may have changed it.
			if (!CGHLicenseUtil.isValidLicense((Integer) ws.get(21185))) {
				CGHLicenseUtil.setValidLicense(featureID, false);
			}
			else {
				CGHLicenseUtil.setValidLicense(featureID, true);
			}
		}
		else {
			CGHLicenseUtil.setValidLicense(featureID, true);
		}
		ws.set(30290, false);
	}
	
}
