package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.WorkflowStatusDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.entity.WorkflowEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The <code>WMicroArrayAndDesignReader</code>class is involved in the creation of the design and microarray objects
 * from the file containing the microarray attributes and a file containing the design attributes if they are obtained
 * from the service. This is invoked after the attributes have been obtained by the service and written in a properties
 * format to a file. This class checks on the existence of the file and then converts the information into a microarray
 * and design object and adds it to the workspace and deletes the file.
 */
public class WMicroArrayAndDesignReader {

	private static Logger objLogger = Logger.getLogger(WMicroArrayAndDesignReader.class.getName());

	private static WorkSpace workSpace = WorkSpace.getInstance();

	private static String configPropertiesFileName;

	private static String attributeFileName;

	private static String configPropertiesDesignFileName;

	private static String qcMetricFailedArraysFilename;

	private static String extractionStatusFilename;
	
	/**
	 * Constructor which derives the names of the exchange files from the directory of the binary file for the key.
	 */
	public WMicroArrayAndDesignReader(String key) {
		// Only the directory part of the binary file name is kept, up to and including the last
		// '/'. For example "/data/ws/x.bin" becomes "/data/ws/", giving
		// "/data/ws/microArrayAttribs". With no '/', the whole name is used as the prefix.
		String fileName= SerializationUtil.getBinaryFileName(10,key,null);
		if(fileName.lastIndexOf("/")!=-1)
		{
			fileName=fileName.substring(0,fileName.lastIndexOf("/")+1);
		}
		// These fields are static, so each construction replaces the file names seen by every
		// instance of this class.
		configPropertiesFileName = fileName + "microArrayAttribs";
		configPropertiesDesignFileName = fileName + "designFileAttributes";
		attributeFileName = fileName + "attributes";
		qcMetricFailedArraysFilename = fileName + "qcMetricFilterArrays.txt";
		extractionStatusFilename = fileName + "extractionStatus.properties";

	}

	/**
	 * This method is called to examine if there is a configPropertiesFile existing in the directory.
	 * <p>
	 * We check on the existence of this file and if it exists we read the properties file line by line and then convert
	 * it into a microarray object and add it to workspace. Once this function has been called - the properties file can
	 * be deleted - since the microarrays created from it added to the workspace can be persisted using the normal
	 * persistence APIs. The microarrays are only created if they do not exist in the workspace already.
	 */
	public void createMicroArrays(Experiment inExp) {

		Properties prop = new Properties();
		try {
			FileInputStream in = new FileInputStream(configPropertiesFileName);

			prop.load(in);
			Set microArraysProp = prop.entrySet();
			Iterator microArrayMapEntryItr = microArraysProp.iterator();

			while (microArrayMapEntryItr.hasNext()) {
				Map.Entry microMapEntry = (Map.Entry) microArrayMapEntryItr.next();
				String microArrayId = (String) microMapEntry.getKey();
				// An entry is skipped when its id, or that id plus "_expanded", is already in the
				// workspace. An id that ends in "_expanded" is also skipped when its base id
				// exists, unless non-unique probes are expanded.
				MicroArrays allMicroArrays = workSpace.getMicroArrays();
				// If the microArray is not present in the workspace already
				// create a microarray object else bypass
				if ((allMicroArrays.getMicroArrayByID(microArrayId) == null)
						&& (allMicroArrays.getMicroArrayByID(microArrayId + "_expanded") == null)
						&& (!microArrayId.endsWith("_expanded") || (Design.isNonUniqueProbesExpanded() || (allMicroArrays
								.getMicroArrayByID(microArrayId.replaceAll("_expanded", "")) == null)))) {

					MicroArray microArray = new MicroArray();
					// value format -
					// <SNP_FLAG,MICROARRAY_NAME,BARCODE,IS_COMPLETE,DISPLAY_COLOR,DESIGN,
					// DESIGN_CGH_VERSION,FILE_FORMAT>
					// the ':' seperates... out the attribute list <ATTRIBUTE_LIST>
					microArray.setId(microArrayId);
					String value = (String) microMapEntry.getValue();
					// The value must contain ':'. Without it, substring gets -1 and throws
					// StringIndexOutOfBoundsException. That is not an IOException, so it escapes
					// this method and the file is not deleted.
					int index = value.indexOf(":");
					String params = value.substring(0, index);
					objLogger.info("params = " + params);
					// At least eight comma fields are read by position: SNP flag, name, barcode,
					// complete, color, design, version and format. Fewer fields throw
					// ArrayIndexOutOfBoundsException. split also drops trailing empty fields, so a
					// value ending in "," counts as shorter.
					String[] paramsArr = params.split(",");
					String[] paramsArrCpy = new String[paramsArr.length];
					for (int i = 0; i < paramsArrCpy.length; i++) {
						paramsArrCpy[i] = paramsArr[i];
					}
					int i = 0;
					//SNP WORK----
					String bFlag=paramsArrCpy[i++];
					SNPMicroArray snpArray = null;
					// Boolean.valueOf is true only for "true", in any case. The plain array is
					// then replaced by a wrapper, so the id has to be set again on the new object.
					if(bFlag!= null && Boolean.valueOf(bFlag))
					{
						microArray =new MicroArrayWrapper();
						microArray.setId(microArrayId);
						snpArray = new SNPMicroArray();
						((MicroArrayWrapper) microArray).setSnpArray(snpArray);
					}
					
					microArray.setName(paramsArrCpy[i++]);
					microArray.setBarCode(paramsArrCpy[i++]);
					microArray.setComplete(Boolean.parseBoolean(paramsArrCpy[i++]));
					// A non-numeric color throws NumberFormatException, which is not caught here.
					microArray.setDisplayColor(Integer.parseInt(paramsArrCpy[i++]));
					Designs allDesigns = workSpace.getDesigns();
					String designId = paramsArrCpy[i++];
					// The design is looked up by id, then by id plus "_expanded". If neither
					// exists, the array gets a null design.
					Design design = allDesigns.getDesignById(designId);
					if (design == null) {
						design = allDesigns.getDesignById(designId+"_expanded");
					}
					microArray.setDesign(design);
					microArray.setCghVersion(paramsArrCpy[i++]);
					microArray.setFileFormat(paramsArrCpy[i++]);

					// Everything after the first ':' is the attribute list. An empty list still
					// splits into one empty element.
					String attribs = value.substring(value.indexOf(":") + 1);
					objLogger.info("Attributes ==" + attribs);
					String[] attributes = attribs.split(",");
					int index1 = 0;
					// Attributes are positional and optional from the right. Their order must
					// match the writer: Polarity, Model System, Barcode, isMultiPack,
					// ManualQCFlag.
					if (index1 < attributes.length) {
						microArray.setAttribute("Polarity", attributes[index1++]);
					}
					if (index1 < attributes.length) {
						microArray.setAttribute("Model System", attributes[index1++]);
					}
					if (index1 < attributes.length) {
						microArray.setAttribute("Barcode", attributes[index1++]);
					}
					if (index1 < attributes.length) {
						microArray.setAttribute("isMultiPack", attributes[index1++]);
					}
					if (index1 < attributes.length) {						
						microArray.setAttribute("ManualQCFlag", attributes[index1++]);
					}
					
					//SNP WORK--
					if(snpArray != null)
					{
						// For SNP arrays the next attribute is stored under "Green Sample" when
						// Polarity is "1" and under "Red Sample" otherwise.
						String polarity = microArray.getAttribute("Polarity");
						String key = "";
						if(polarity.equalsIgnoreCase("1"))
						{
							key = "Green Sample";
						}
						else
							key = "Red Sample";
						
						if (index1 < attributes.length) {						
						microArray.setAttribute(key, attributes[index1++]);
					}
					}
					//--SNP WORK
					if(microArray.isFused())
					{
						// A fused array always consumes the next attribute as its contributing
						// arrays. There is no bounds check, so a missing value throws
						// ArrayIndexOutOfBoundsException.
						microArray.setContributingArrays(attributes[index1++]);
					}					
					objLogger.info("Adding Micro Array :" + microArray);
					//SNP WORK--
					if(snpArray != null)
					{
						// The SNP counterpart takes "SNP#" before the id and name, so "A1" becomes
						// "SNP#A1". Its design and barcode come from the parent array.
						snpArray.setId("SNP#"+microArray.getId());
						snpArray.setName("SNP#"+microArray.getName());
						snpArray.setDesign(microArray.getDesign());
						snpArray.setBarCode(microArray.getBarCode());
						snpArray.setCghVersion("6.7");//for snp we always will write it as 6.7
						snpArray.setFileFormat("Flat1D");//for snp we always will write it as Flat1D
						snpArray.setFeFileName(microArray.getFeFileName());
						snpArray.setAttributes(microArray.getCopyOfAttributes());//make a copy and set it so that change in one of it doesnt effect another
						snpArray.setAttribute("Import_Type","FULL");
					}
					
					//--SNP WORK
					allMicroArrays.addMicroArray(microArray);
					// An array already in the experiment is neither added again nor reselected.
					if (inExp != null) {
						
						if (inExp.getArrayById(microArray.getId()) == null) {
							objLogger.debug("add array ="+microArray.getName());
							inExp.addArray(microArray);
							inExp.setArraySelected(microArray.getId(),true);
						}

					}

				}
			}
			// The file is deleted only after every entry has been handled. When a caught exception
			// occurs, the file stays for a later read.
			in.close();

			// delete file after reading it.
			File propsFile = new File(configPropertiesFileName);
			propsFile.delete();

		} catch (FileNotFoundException e) {
			objLogger.fatal("Properties file not found");
			objLogger.error(new CGHException(1000,e).toString());

		} catch (IOException ex) {
			objLogger.error(new CGHException(1000,ex).toString());
		}

	}

	/**
	 * This method is called to examine if there is a configPropertiesDesignFileName file existing in the directory.
	 * <p>
	 * We check on the existence of this file and if it exists we read the properties file line by line and then convert
	 * it into a design object and add it to workspace. Once this method has been called - the properties file can be
	 * deleted - since the designs created from it added to the workspace can be persisted using the normal persistence
	 * APIs. The designs are only created if they do not exist in the workspace already.
	 */
	public void createDesigns() {

		Properties prop = new Properties();
		try {
			FileInputStream in = new FileInputStream(configPropertiesDesignFileName);

			prop.load(in);
			Set arraysForDesignProp = prop.entrySet();
			Iterator arraysForDesignPropMapEntryItr = arraysForDesignProp.iterator();

			while (arraysForDesignPropMapEntryItr.hasNext()) {
				Map.Entry designMapEntry = (Map.Entry) arraysForDesignPropMapEntryItr.next();
				String designId = (String) designMapEntry.getKey();
				Designs allDesigns = workSpace.getDesigns();
				// If the design is not present in the workspace already
				// create a design object else bypass
				if ((allDesigns.getDesignById(designId) == null)
						&& (allDesigns.getDesignById(designId + "_expanded") == null)) {

					Design design = new Design();
					design.setId(designId);
					// the ':' seperates... out the attribute list <ATTRIBUTE_LIST>
					String value = (String) designMapEntry.getValue();
					int index = value.indexOf(":");
					String params = value.substring(0, index);
					objLogger.info("params = " + params);
					String[] paramsArr = params.split(",");
					String[] paramsArrCpy = new String[paramsArr.length];
					for (int i = 0; i < paramsArrCpy.length; i++) {
						paramsArrCpy[i] = paramsArr[i];
					}
					int i = 0;
					//SNP WORK
					String bFlag = paramsArrCpy[i++];
					SNPDesign snpDesign = null;
					if(bFlag!=null && Boolean.valueOf(bFlag))
					{
						design =new DesignWrapper();
						design.setId(designId);
						snpDesign = new SNPDesign();
						((DesignWrapper)design).setSnpDesign(snpDesign);						
					}
					//SNP WORK --
					design.setName(paramsArrCpy[i++]);
					// The id is overwritten by the third field. The property key only decides
					// whether the entry is skipped, so the workspace stores the design under the
					// id from the value.
					design.setId(paramsArrCpy[i++]);
					design.setCghVersion(paramsArrCpy[i++]);
					design.setType(paramsArrCpy[i++]);					
					design.setFused(Boolean.parseBoolean(paramsArrCpy[i++]));
					design.setGenomeBuild(paramsArrCpy[i++]);

					String attribs = value.substring(value.indexOf(":") + 1);
					objLogger.info("Attributes ==" + attribs);
					String[] attributes = attribs.split(",");
					int index1 = 0;
					// species is the first attribute. An empty attribute list gives an empty
					// species.
					design.setAttribute("species", attributes[index1++]);
					objLogger.info("Adding Design :" + design);
					//SNP WORK --
					if(snpDesign !=null)
					{
						snpDesign.setCghVersion(design.getCghVersion());
						snpDesign.setName(design.getName());
						snpDesign.setType(design.getType());
						// The SNP design copies the parent's fields after they are parsed, with
						// "SNP#" before the id.
						snpDesign.setId("SNP#"+design.getId());
						snpDesign.setGenomeBuild(design.getGenomeBuild());
						snpDesign.setAttribute("species",design.getAttribute("species") );
						
					}
					//SNP WORK --
					allDesigns.addDesign(design);

				}
			}
			in.close();

			// delete file after reading it.
			File propsFile = new File(configPropertiesDesignFileName);
			propsFile.delete();
			workSpace.set(500020, true);
			workSpace.getMicroArrays().resetFlagSAFList();
		} catch (FileNotFoundException e) {
			objLogger.fatal("Properties file not found");
			objLogger.error(new CGHException(1000,e).toString());

		} catch (IOException ex) {
			objLogger.error(new CGHException(1000,ex).toString());

		}

	}

	// -- Check to verify the presence of the properties file

	/**
	 * This function check if the design file exists or not if file exists returns true
	 * @return true if the design file exists
	 */
	public boolean isDesignImported() {
		if (new File(configPropertiesDesignFileName).exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This function check if the microarray file exists or not if file exists returns true
	 * @return true if the microarray file exists
	 */
	public boolean isMicroArrayImported() {
		if (new File(configPropertiesFileName).exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * This function check if the microarray failed qc metric filter file exists or not
	 * @return true if the qc metric filter file exists
	 */
	public boolean isQCMetricFailedMicroArrayPresent() {
		if (new File(qcMetricFailedArraysFilename).exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * if microArrays failed qc metric filter this function will remove those arrays from experiment list
	 */
	public void removedFailedArraysFromExp(Experiment experiment) {
		
		Properties prop = new Properties();
		try {
			FileInputStream in = new FileInputStream(qcMetricFailedArraysFilename);

			prop.load(in);
			
			// Both properties must be present; a missing one throws NullPointerException. The
			// broad catch below logs it, and the file is then not deleted.
			String arrayNames = prop.getProperty("failedQCMetricArrays");
			String deleteArrays = prop.getProperty("Delete Microarray");
			
			// The array names are comma separated, and each one is removed from the experiment.
			String[] arrayNameArr = arrayNames.split(",");
			
			for (int index = 0;index < arrayNameArr.length;index++){
				String arrayName = arrayNameArr[index];
				
				//remove this array from experiment
				if(experiment != null)
					experiment.removeArray(arrayName);
				
				// Workspace removal happens only when "Delete Microarray" is "true", in any case.
				// The navigator and SAF table are then refreshed once, after the loop.
				if (deleteArrays.equalsIgnoreCase("true")) {
					CGHUtil.removeMicroArrayImportedByWFFromWorkspace(arrayName, true);
				}
			}
			
			if (deleteArrays.equalsIgnoreCase("true")) {
				CGHUtil.updateNavigatorAndSAFTable();
			}
			in.close();

			// delete file after reading it.
			File propsFile = new File(qcMetricFailedArraysFilename);
			// The file is deleted only after all arrays have been processed.
			propsFile.delete();
			
		} catch (Exception ex) {
			objLogger.error(new CGHException(1000,ex).toString());
		}
	}
	
	/**
	 * This function is involved in adding the properly created microarrays to the selected experiment or any new experiment. 
	 * Selects all the microarrays for the new experiment by default.
	 * @param selectedExpt - could be the new experiment or the current selected experiment.
	 */
	public void addMicroArraysToExp(Experiment selectedExpt) {
		objLogger.debug(CGHUtil.getDebugMsg(1130,"addMicroArraysToExp"));
		if (selectedExpt != null) {
			// add microarrays to experiment and select them as well
			AbstractExperimentalCondition experimentalCondition = selectedExpt.getExperimentalCondition();
			if (experimentalCondition != null) {
				String[] arrayIDs = experimentalCondition.getArrayIds();
				String microArrayID;
				// Every array id of the experimental condition that is found in the workspace is
				// added if absent and always marked selected.
				for (int i = 0;i < arrayIDs.length;i++) {
					microArrayID = arrayIDs[i];
					MicroArray microArray = workSpace.getMicroArrays().getMicroArrayByID(microArrayID);
					// When non-unique probes are not expanded, an "_expanded" id falls back to its
					// base id, for example "A1_expanded" to "A1".
					if (microArray == null && microArrayID.endsWith("_expanded") && !Design.isNonUniqueProbesExpanded()) {
						microArray = workSpace.getMicroArrays().getMicroArrayByID(microArrayID.replaceAll("_expanded", ""));
					}
					if (microArray == null) {
						objLogger.debug("array not found in workspace =" + microArrayID);
						continue;
					}
					if (selectedExpt.getArrayById(microArray.getId())==null){
						objLogger.debug("add array ="+microArray.getName());
						selectedExpt.addArray(microArray);
					}
					
					selectedExpt.setArraySelected(microArray.getId(),true);
				}
			}
			workSpace.set(500020, true);
			workSpace.getMicroArrays().resetFlagSAFList();
			
			WorkflowStatusDAO workflowStatusDAO = (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
			WorkflowEntity workflowEntity = null;
			try {
				// When the lookup fails, workflowEntity stays null and the fuse cleanup below is
				// skipped.
				workflowEntity = (WorkflowEntity)workflowStatusDAO.getValue(selectedExpt.getWorkflowId(), "Workflow", null);
			} catch (CGHException e) {
				objLogger.error(new CGHException(1000,e).toString());
			}
			
			if(workflowEntity != null){
				ArrayList paramSets = workflowEntity.getParameterSetList();
				//Parameter set for preprocess
				
				ParameterSet fuseParamSet =(ParameterSet) paramSets.get(0);
				//Parameter set for postprocess
				ParameterSet removeSrcsParamSet = (ParameterSet) paramSets.get(1);
				
				// Sources are removed only when FUSE_DESIGN_FLAG in the first parameter set and
				// REMOVE_SRC_AFTER_FUSE_FRM_EXPT in the second are both present and true.
				if(null != fuseParamSet.getParameterList().get("FUSE_DESIGN_FLAG") &&
						(Boolean)(fuseParamSet.getParameterList().get("FUSE_DESIGN_FLAG")).getValue()
						&&
						null != removeSrcsParamSet.getParameterList().get("REMOVE_SRC_AFTER_FUSE_FRM_EXPT") &&
						(Boolean)(removeSrcsParamSet.getParameterList().get("REMOVE_SRC_AFTER_FUSE_FRM_EXPT")).getValue()){
					// Fused array names contain '/'. An array whose name has no '/' is queued when
					// it appears in any fused array's contributing list. Ids are collected first
					// and removed after the scan, so removal does not shift the arrays being
					// indexed.
					List indexList = new ArrayList();
					
					for(int index = 0;index < selectedExpt.getArrays().length;index++){
						String arrName = selectedExpt.getArrays()[index].getArray().getName();
						String id = selectedExpt.getArrays()[index].getArray().getId();
						
						if(!arrName.contains("/")){
							for(int effectedIndex = 0;effectedIndex < selectedExpt.getArrays().length;effectedIndex++){
								String effectedArrName = selectedExpt.getArrays()[effectedIndex].getArray().getName();
								
								if(effectedArrName.contains("/")){
									MicroArray fusedMicroArray = workSpace.getMicroArrays().getMicroArrayByName(effectedArrName);
									
									if(fusedMicroArray != null && fusedMicroArray.isFused()){
										String[] contributingArrays = fusedMicroArray.getContributingArrays();
										
										List cntribArrList = null;
										
										if(contributingArrays != null){
											cntribArrList = Arrays.asList(contributingArrays);
										}
										
										if(cntribArrList != null && cntribArrList.size() > 0 && cntribArrList.indexOf(arrName) != -1){
											objLogger.debug("remove array ="+arrName);
											indexList.add(id);
											// One matching fused array is enough, so an id is
											// queued at most once.
											break;
										}
									}
								}
							}
						}						
					}
					
					for(int removeIndex = 0;removeIndex < indexList.size();removeIndex++){
						objLogger.debug("remove array ="+(String)indexList.get(removeIndex));
						selectedExpt.removeArray((String)indexList.get(removeIndex));						
					}
				}
			}
			objLogger.debug(CGHUtil.getDebugMsg(1131,"addMicroArraysToExp"));
		}
		else {
			objLogger.debug("selectedExpt is null");
		}
	}
	

	/**
	 * This function check if the microarray Attribute file exists or not if file exists returns true
	 * @return true if the attribute file exists
	 */
	public boolean isAttributeFilePresent() {
		if (new File(attributeFileName).exists()) {
			objLogger.debug("mircoarray attribute File found");
			return true;
		} else {
			objLogger.debug("mircoarray attribute File not found");
			return false;
		}
	}

	/**
	 * This function is involved to set the attributes read from the properties file to a the respective microarray
	 * corresponding to the microArrayId key
	 */
	public void seMicroArrayAttributes() {

		Properties prop = new Properties();
		try {
			objLogger.debug("seMicroArrayAttributes() started");
			FileInputStream in = new FileInputStream(attributeFileName);
			prop.load(in);
			MicroArrays allMicroArrays = workSpace.getMicroArrays();
			Set propertyEntries = prop.entrySet();
			Iterator entryIterator = propertyEntries.iterator();
			while (entryIterator.hasNext()) {
				Map.Entry entry = (Map.Entry) entryIterator.next();
				String microArrayId = (String) entry.getKey();
				objLogger.debug("set attribute For MicroArray: " + microArrayId);
				String attrList = (String) entry.getValue();
				// Each value holds entries separated by '|', each one "name,value", for example
				// "Polarity,1|Model System,x". '|' is escaped because split takes a regex.
				String[] mircoArrayAttributeEntry = attrList.split("\\|");
				String[] attrListCpy = new String[mircoArrayAttributeEntry.length];

				for (int i = 0; i < mircoArrayAttributeEntry.length; i++) {
					attrListCpy[i] = mircoArrayAttributeEntry[i];
					String[] attrEntry = attrListCpy[i].split(",");
					String[] attrEntryCpy = new String[attrEntry.length];
					int index = 0;
					for (index = 0; index < attrEntry.length; index++) {
						attrEntryCpy[index] = attrEntry[index];
					}
					// Only entries with exactly two comma fields are applied. Values that contain
					// a comma are skipped.
					if (index == 2) {
						MicroArray microArray = allMicroArrays.getMicroArrayByID(microArrayId);
						// Ids not present in the workspace are ignored.
						if (microArray != null) {
							microArray.setAttribute(attrEntryCpy[0], attrEntryCpy[1]);
						}
					}
				}
			}
			workSpace.set(500020, true);
			workSpace.getMicroArrays().resetFlagSAFList();
			in.close();

			// delete file after reading it.
			File propsFile = new File(attributeFileName);
			// The file is deleted only after all entries are applied.
			propsFile.delete();
			objLogger.debug("seMicroArrayAttributes() end");

		} catch (FileNotFoundException e) {
			objLogger.fatal("Properties file not found");
			objLogger.error(new CGHException(1000,e).toString());

		} catch (IOException ex) {
			objLogger.error(new CGHException(1000,ex).toString());

		}

	}

	public boolean isExtractionStatusPropertyFilePresent() {
		if (new File(extractionStatusFilename).exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets the extraction status read from the properties file on the respective microarrays, persists them when an
	 * RDBMS is used and deletes the file afterwards.
	 */
	public void seExtractionStatusToMicroArray() {

		Properties prop = new Properties();
		try {
			FileInputStream in = new FileInputStream(extractionStatusFilename);
			prop.load(in);
			MicroArrays allMicroArrays = workSpace.getMicroArrays();
			Set propertyEntries = prop.entrySet();
			Iterator entryIterator = propertyEntries.iterator();
			String microArrayId;
			String extrationStatus;
			HashMap params = new HashMap();
			// The same parameter map, with IS_FIRST_TIME set to true, is passed for every array
			// saved.
			params.put("IS_FIRST_TIME",new Boolean(true));
			while (entryIterator.hasNext()) {
				Map.Entry entry = (Map.Entry) entryIterator.next();
				microArrayId = (String) entry.getKey();
				extrationStatus = (String) entry.getValue();
				if (microArrayId != null) {
					
					objLogger.debug("microArrayID:=" + microArrayId);
					MicroArray microArray = allMicroArrays.getMicroArrayByID(microArrayId);
					if (microArray != null) {
						objLogger.debug("MicroarrayID:" + microArrayId+ " microarray Name: " + microArray.getName() + " EXTRACTION_STATUS: "+ extrationStatus);
						// Concatenating with "" turns the status into a string, giving "null" if
						// the value is missing.
						microArray.setAttribute("Extraction Status", "" + extrationStatus);
						final String designIdentifier = microArray.getDesignIdentifier();
						Designs allDesigns = workSpace.getDesigns();
						// The design is replaced only when the identifier resolves in the
						// workspace; otherwise the current design is kept.
						Design design = allDesigns.getDesignById(designIdentifier);
						
						if (design != null) {
							microArray.setDesign(design);
						}

						try {

							// Arrays are saved one by one only for RDBMS persistence. A failed
							// save is logged and the loop moves on to the next array.
							if (CGHUtil.isRDBMS()) {
								PersistenceManager.getReference().setValue("MicroArray", microArray.getId(),null,microArray,params);
							}

						} catch (CGHException e) {

							objLogger.error(new CGHException(1000,e).toString());
						}

					} else {
						objLogger.debug(" Micorarray not presnet microArrayID:=" + microArrayId);

					}
				}
			}
			// These flags are set even when the file has no entries or no ids match.
			workSpace.set(CGHWorkspaceKeys.IS_MICROARRAY_IMPORTED_QUALITY_UTILITY, true);
			workSpace.set(CGHWorkspaceKeys.IS_MICROARRAY_IMPORTED_METRIC_SET_UTILITY, true);
			in.close();

			// delete file after reading it.
			File propsFile = new File(extractionStatusFilename);
			// The file is deleted only after all entries are handled.
			propsFile.delete();

		} catch (FileNotFoundException e) {
			objLogger.fatal("Properties file not found");
			objLogger.error(new CGHException(1000,e).toString());

		} catch (IOException ex) {
			objLogger.error(new CGHException(1000,ex).toString());

		}

	}

}
