package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.dna.workflow.entity.WorkflowEntity;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class CGHUtil {

	public static boolean isInvalideExperimentCondition(
			AbstractExperimentalCondition objExpCond) {
		boolean blnInvalidatedCond = false;
		// A null condition is treated as invalid, so callers can pass an unset condition and get
		// true without a null check.
		if (objExpCond == null)
			return true;

		Conditions abrCOns = null;
		Conditions logCOns = null;

		Conditions featureCOns = null;
		Conditions arrayCOns = null;
		Conditions desCOns = null;
		Conditions metricSetCOns = null;

		Boolean abrFlag = null;
		Boolean logFlag = null;
		Boolean featureFlag = null;
		Boolean arrayFlag = null;
		Boolean desFlag = null;
		Boolean metricSetFlag = null;

		Filters flters = ws.getFilters();
		Filter objFilter = null;
		if (objExpCond != null) {
			objFilter = flters.getFilterById(objExpCond.getAbrFilterId());
			if (objFilter != null) {
				abrCOns = objFilter.getConditions();
				abrFlag = Boolean.valueOf(objFilter.isIncludingFilter());
			}
			objFilter = flters.getFilterById(objExpCond.getLOHFilterId());
			if (objFilter != null) {
				logCOns = objFilter.getConditions();
				logFlag = Boolean.valueOf(objFilter.isIncludingFilter());
			}
			objFilter = flters.getFilterById(objExpCond.getFeatureFilterId());
			if (objFilter != null) {
				featureCOns = objFilter.getConditions();
				featureFlag = Boolean.valueOf(objFilter.isIncludingFilter());
			}
			objFilter = flters.getFilterById(objExpCond.getArrayFilterId());
			if (objFilter != null) {
				arrayCOns = objFilter.getConditions();
				arrayFlag = Boolean.valueOf(objFilter.isIncludingFilter());
			}
			objFilter = flters.getFilterById(objExpCond.getDesFilterId());
			if (objFilter != null) {
				desCOns = objFilter.getConditions();
				desFlag = Boolean.valueOf(objFilter.isIncludingFilter());
			}
			// The metric set filter is read only under RDBMS persistence; otherwise its conditions
			// and flag stay null when passed to the comparisons below.
			if (AbstractPersistenceType.getInstance().isRDBMS()) {
				objFilter = flters.getFilterById(objExpCond
						.getMetricSetFilterId());
				if (objFilter != null) {
					metricSetCOns = objFilter.getConditions();
					metricSetFlag = Boolean.valueOf(objFilter
							.isIncludingFilter());
				}
			}
		}

		// Every check below must hold for the condition to stay valid: same array set and status,
		// same filter conditions, same include flags, and for CGH with ASCN on, same genotypes.
		// Any mismatch marks it invalid.
		AbstractExperimentalCondition objWSExpCond = (AbstractExperimentalCondition) ws
				.getExperimentalCondition();
		if (objExpCond.isSameArraySetAndStatus(objWSExpCond)) {
			if (objExpCond.isUpdatedFilters(abrCOns, logCOns, featureCOns,
					arrayCOns, desCOns, metricSetCOns)) {
				if (objExpCond.isUpdatedFiltersIncludeFlag(abrFlag, logFlag,
						featureFlag, arrayFlag, desFlag, metricSetFlag)) {
					if (objExpCond instanceof ExperimentalConditionCGH) {
						ExperimentalConditionCGH objCGHExpCond = (ExperimentalConditionCGH) objExpCond;
						if (objCGHExpCond.getAscnFlag()) {
							if (!objCGHExpCond
									.isSameGenotypes((ExperimentalConditionCGH) objWSExpCond)) {

								blnInvalidatedCond = true;
								// This early return still clears workspace key 31706, so both exit
								// paths leave that entry null.
								ws.set(31706, null);
								return blnInvalidatedCond;
							}
						}
					}

					blnInvalidatedCond = false;
				} else {
					blnInvalidatedCond = true;
				}
			} else {
				blnInvalidatedCond = true;
			}
		} else {
			blnInvalidatedCond = true;
		}
		ws.set(31706, null);
		return blnInvalidatedCond;
	}

	public static String getOnlyIDOrGNameFromMappedSample(
			String strMappedSample, boolean isID) {
		if (strMappedSample != null) {
			// The last "(" and ")" are used, so a sample name that itself contains brackets still
			// yields the trailing "(id/name)" part. For "Sample A (123/Genome)" the ID is "123"
			// and the name is "Genome".
			int intIndexBrOpen = strMappedSample.lastIndexOf("(");
			int intIndexBrClose = strMappedSample.lastIndexOf(")");
			if (intIndexBrOpen == -1 || intIndexBrClose == -1
					|| intIndexBrOpen >= intIndexBrClose) {
				return null;// if matches fails return null
			} else {
				String strTempOnlyIDGNAME = strMappedSample.substring(
						intIndexBrOpen + 1, intIndexBrClose);
				if (isID) {
					// If the bracketed text has no "/", lastIndexOf gives -1 and this substring
					// throws; the name branch below would instead return the whole bracketed text.
					return strTempOnlyIDGNAME.substring(0, strTempOnlyIDGNAME
							.lastIndexOf("/"));
				} else {
					return strTempOnlyIDGNAME.substring(strTempOnlyIDGNAME
							.lastIndexOf("/") + 1);
				}
			}
		} else {
			return null;
		}
	}

	public static void removeWhiteSAFRow(ArrayList<SAFRowData> alSAFRowsToRelax,
			ArrayList<SAFRowData> alSAFDisplayableArrays) {
		if (alSAFRowsToRelax != null && alSAFRowsToRelax.size() > 0) {

			// When no list is passed, rows are read from the stored file, and the pruned list is
			// written back in either case.
			if (alSAFDisplayableArrays == null) {
				alSAFDisplayableArrays = readOnlySAFDataForWhiteRows();
			}
			Iterator<SAFRowData> itrRelaxedArr = alSAFRowsToRelax.iterator();
			while (itrRelaxedArr.hasNext()) {
				SAFRowData objRelaxedSAFRowData = itrRelaxedArr.next();
				alSAFDisplayableArrays.remove(objRelaxedSAFRowData);
			}
			saveOnlySAFDataForWhiteRows(alSAFDisplayableArrays);
			// Workspace key 500020 is set to true after every change to the displayable array
			// list; the workflow methods below do the same.
			WorkSpace.getInstance().set(500020, true);
		}
	}

	public static SAFRowData getSAFObjectByGlobalDisplayName(
			String strGlobalDisplayName,
			ArrayList<SAFRowData> alSAFDisplayableArrays) {
		if (alSAFDisplayableArrays == null) {
			alSAFDisplayableArrays = readOnlySAFDataForWhiteRows();
		}
		if (strGlobalDisplayName != null && alSAFDisplayableArrays != null) {
			for (int i = 0; i < alSAFDisplayableArrays.size(); i++) {
				SAFRowData objSAFRowData = (SAFRowData) alSAFDisplayableArrays
						.get(i);
				// The match is on the "Global Display Name" extra value, not on the array ID; the
				// first matching row wins.
				Object strTemp = objSAFRowData
						.getOtherValues("Global Display Name");
				if (strGlobalDisplayName.equals(strTemp)) {
					return objSAFRowData;
				}
			}
		}
		return null;
	}

	/**
	 * Return the SAFRowData Object matching the arrayID from the
	 * ArrayList<SAFRowData>,If ArrayList<SAFRowData> is null then get it from
	 * file ...
	 * 
	 * @param strArrayID
	 * @param alSAFDisplayableArrays
	 * @return the matching row, or null if none matches
	 */
	public static SAFRowData getSAFRowByArrayID(String strArrayID,
			ArrayList<SAFRowData> alSAFDisplayableArrays) {
		if (alSAFDisplayableArrays == null) {
			alSAFDisplayableArrays = readOnlySAFDataForWhiteRows();
		}
		if (strArrayID != null && alSAFDisplayableArrays != null) {
			for (int i = 0; i < alSAFDisplayableArrays.size(); i++) {
				SAFRowData objSAFRowData = (SAFRowData) alSAFDisplayableArrays
						.get(i);
				String strTemp = objSAFRowData.getArrayID();
				if (strArrayID.equals(strTemp)) {
					return objSAFRowData;
				}
			}
		}
		return null;
	}

	public static long getUsedMemory() {
		// Garbage collection is requested first so the figure leans toward live objects; the call
		// is slow and the result is still an estimate.
		System.gc();
		Runtime runtime = Runtime.getRuntime();
		return runtime.totalMemory() - runtime.freeMemory();
	}

	/**
	 * Outer rows are split on "|" and cells on "^", so "a^b|c" gives {{"a","b"},{"c"}}.
	 * StringTokenizer drops empty tokens, so "a||b" gives two rows, not three. Returns null for
	 * null or blank input.
	 */
	public static String[][] convertStringToArrayOfArrayString(String str) {
		String[][] array = null;

		if (str != null && str.trim().length() > 0) {
			StringTokenizer st = new StringTokenizer(str, "|");
			String ary[] = new String[st.countTokens()];
			array = new String[st.countTokens()][];

			int x = 0;
			while (st.hasMoreElements()) {
				ary[x] = (String) st.nextElement();
				StringTokenizer st2 = new StringTokenizer(ary[x], "^");

				String ary2[] = new String[st2.countTokens()];
				int y = 0;
				while (st2.hasMoreElements()) {
					ary2[y] = (String) st2.nextElement();
					y++;
				}
				array[x] = ary2;
				x++;
			}
		}

		return array;
	}

	private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());

	/**
	 * Shared workspace singleton, fixed when the class loads and used by several methods here.
	 */
	public static WorkSpace ws = (WorkSpace) WorkSpace.getInstance();

	/**
	 * For each workflow ID, reads its WorkflowMicroarrayDesigns.properties, deletes the
	 * microarrays and the FE- and GWB-imported designs listed there from the workspace, clears
	 * their incomplete-import records, then deletes the properties file. Workflows with no file
	 * are skipped.
	 */
	public static void removeMicroArraysForFailedWorkflow(String... strWkflws) {
		if (strWkflws != null) {
			String strFileName = null;
			objLogger
					.debug("*********** removeMicroArraysForFailedWorkflow() started");
			String strMicroarrayImportedByFE = null;
			String strDesignsImportedByFE = null;
			String strDesignsImportedByGWB = null;

			WorkSpace objWS = WorkSpace.getInstance();
			for (int i = 0; i < strWkflws.length; i++) {
				objLogger
						.debug("removing arrays and design for: "
								+ strWkflws[i]);

				strFileName = SerializationUtil
						.getBinaryFileName(
								10,
								strWkflws[i],
								"WorkflowMicroarrayDesigns.properties");
				File objTempFile = new File(strFileName);
				if (objTempFile.exists()) {
					Properties objProps = new Properties();
					FileInputStream objFIStream = null;
					try {
						final String QC_METRICS_FILE = "qcMetricFilterArrays.txt";
						String strQCFileName = SerializationUtil.getBinaryFileName(10, strWkflws[i], QC_METRICS_FILE);
						File objTempQCCheck = new File(strQCFileName);
						boolean blnHasQCFile = false;
						// The QC file is only checked for existence; its presence is passed along
						// with each microarray ID.
						if(objTempQCCheck.exists()){
							blnHasQCFile = true;
						}
						objFIStream = new FileInputStream(strFileName);
						objProps.load(objFIStream);

						strMicroarrayImportedByFE = objProps
								.getProperty("microarrayid");
						objLogger.debug("MICROARRAYID:= "
								+ strMicroarrayImportedByFE);
						if (strMicroarrayImportedByFE != null) {
							String[] strMicroarrayIDs = convertPipeSeperatedStringToStringArray(strMicroarrayImportedByFE);
							if (strMicroarrayIDs != null
									&& strMicroarrayIDs.length > 0) {
								for (int j = 0; j < strMicroarrayIDs.length; j++) {
									removeMicroArrayImportedByWFFromWorkspace(strMicroarrayIDs[j],blnHasQCFile);
								}
							}
						}

						strDesignsImportedByFE = objProps
								.getProperty("DesignIDImportedByFE");
						objLogger.debug("DESIGN_IDS_IMPORTED_BY_FE:= "
								+ strDesignsImportedByFE);

						PersistenceManager objPMReference = PersistenceManager
								.getReference();
						if (strDesignsImportedByFE != null) {
							String[] strDesignIDsByFE = convertPipeSeperatedStringToStringArray(strDesignsImportedByFE);
							if (strDesignIDsByFE != null
									&& strDesignIDsByFE.length > 0) {
								for (int j = 0; j < strDesignIDsByFE.length; j++) {
									objWS.getDesigns().deleteDesign(strDesignIDsByFE[j]);
									objPMReference
											.removeIncompleteEntities(strDesignIDsByFE[j]);
								}
							}
						}
						strDesignsImportedByGWB = objProps
								.getProperty("DesignIDImportedByGWB");
						objLogger.debug("DESIGN_IDS_IMPORTED_BY_GWB:= "
								+ strDesignsImportedByGWB);
						if (strDesignsImportedByGWB != null) {
							String[] strDesignIDsByGWB = convertPipeSeperatedStringToStringArray(strDesignsImportedByGWB);
							if (strDesignIDsByGWB != null
									&& strDesignIDsByGWB.length > 0) {
								for (int j = 0; j < strDesignIDsByGWB.length; j++) {
									objWS.getDesigns().deleteDesign(strDesignIDsByGWB[j]);
									objPMReference
											.removeIncompleteEntities(strDesignIDsByGWB[j]);
								}
							}
						}
						// The stream is closed only on success; if an exception is thrown above,
						// it is left open and the properties file is not deleted.
						objFIStream.close();
						File objTemp = new File(strFileName);
						objTemp.delete();

					} catch (FileNotFoundException objFnFException) {
						objLogger.fatal("Properties file not found");
						objLogger.error(new CGHException(
								1000,
								objFnFException).toString());
					} catch (IOException objIOException) {
						objLogger.error(new CGHException(
								1000,
								objIOException).toString());
					}
					// These run even after a read failure, so the SAF list is always refreshed for
					// any workflow whose file existed.
					objWS.set(500020, true);
					objWS.getMicroArrays().resetFlagSAFList();
				} else {
					objLogger.debug("File not present: " + strFileName);
				}
			}
			objLogger
					.debug("*********** removeMicroArraysForFailedWorkflow() ended");
		}
	}
	
	public static void removeMicroArrayImportedByWFFromWorkspace(String strMicroArrayID,boolean blnHasQCFile){
		objLogger.debug("removeMicroArrayImportedByWFFromWorkspace() Started");
		MicroArrays objMicroArrays = WorkSpace.getInstance().getMicroArrays();
		MicroArray objMA = objMicroArrays.getMicroArrayByID(strMicroArrayID);
		if (objMA != null) {
			String strMAName = objMA.getName();
			if (strMAName != null) {
				PersistenceManager objPMReference = PersistenceManager.getReference();
				// Only arrays whose import is incomplete are removed. Every array sharing that
				// name is then deleted, not only the one with the given ID.
				if (!objPMReference.isImportComplete(strMicroArrayID)) {
					MicroArray[] objIncompleteMAArray = objMicroArrays
							.getAllMicroArraysWithThisName(strMAName);
					if (objIncompleteMAArray != null
							&& objIncompleteMAArray.length > 0) {
						for (int k = 0; k < objIncompleteMAArray.length; k++) {
							 String strIncompleteMAID = (objIncompleteMAArray[k]
									.getId());
							objMicroArrays
									.deleteMicroArray(strIncompleteMAID);
							objLogger
									.debug("********* deleting Microarray of ID: "
											+ strIncompleteMAID);
							objPMReference
									.removeIncompleteEntities(strIncompleteMAID);
						}
					}
				}
			}
		}
		objLogger.debug("removeMicroArrayImportedByWFFromWorkspace() end");

	}
	
	/**
	 * Unlike the failed-workflow path, designs are kept here; only their incomplete-import records
	 * are cleared before the workspace arrays and designs are refreshed.
	 */
	public static void addMicroArraysForCompletedWorkflow(
			String... strWkflws) {
		if (strWkflws != null) {
			String strFileName = null;
			String strDesignsImportedByFE = null;
			String strDesignsImportedByGWB = null;

			WorkSpace objWS = WorkSpace.getInstance();
			for (int i = 0; i < strWkflws.length; i++) {

				strFileName = SerializationUtil
						.getBinaryFileName(10, strWkflws[i], "WorkflowMicroarrayDesigns.properties");
				File objTempFile = new File(strFileName);
				if (objTempFile.exists()) {

					Properties objProps = new Properties();
					FileInputStream objFIStream = null;
					try {
						objFIStream = new FileInputStream(strFileName);
						objProps.load(objFIStream);

						strDesignsImportedByFE = objProps
								.getProperty("DesignIDImportedByFE");

						objWS.getDesigns();

						if (strDesignsImportedByFE != null) {
							String[] strDesignIDsByFE = convertPipeSeperatedStringToStringArray(strDesignsImportedByFE);
							if (strDesignIDsByFE != null
									&& strDesignIDsByFE.length > 0) {
								for (int j = 0; j < strDesignIDsByFE.length; j++) {
									PersistenceManager.getReference()
											.removeIncompleteEntities(
													strDesignIDsByFE[j]);
								}
							}
						}
						strDesignsImportedByGWB = objProps
								.getProperty("DesignIDImportedByGWB");
						if (strDesignsImportedByGWB != null) {
							String[] strDesignIDsByGWB = convertPipeSeperatedStringToStringArray(strDesignsImportedByGWB);
							if (strDesignIDsByGWB != null
									&& strDesignIDsByGWB.length > 0) {
								for (int j = 0; j < strDesignIDsByGWB.length; j++) {
									PersistenceManager.getReference()
											.removeIncompleteEntities(
													strDesignIDsByGWB[j]);
								}
							}
						}
						objFIStream.close();
						File objTemp = new File(strFileName);
						objTemp.delete();

						// This refresh runs only after the properties file has been read and
						// deleted; a read failure skips it.
						AbstractPersistenceType.getInstance()
								.updateMyMicroArraysAndDesignsInWSForWorkflow();

					} catch (FileNotFoundException objFnFException) {
						objLogger.fatal("Properties file not found");
						objLogger.error(new CGHException(
								1000,
								objFnFException).toString());
					} catch (IOException objIOException) {
						objLogger.error(new CGHException(
								1000,
								objIOException).toString());
					}

					objWS.set(500020, true);
					objWS.getMicroArrays().resetFlagSAFList();

				}
			}

		}
	}

	/**
	 * A null status throws NullPointerException; any unlisted code maps to "Not Extracted".
	 */
	public static String getExtractionStatusValue(String strExtractionStatus) {
		// Status codes: "1" Success, "2" Error, "3" Warning, "4" Imported,
		// "-1" NA, anything else Not Extracted
		if (strExtractionStatus.equals("1")) {
			return "Success";
		} else if (strExtractionStatus.equals("2")) {
			return "Error";
		} else if (strExtractionStatus.equals("3")) {
			return "Warning";
		} else if (strExtractionStatus.equals("4")) {
			return "Imported";
		} else if (strExtractionStatus.equals("-1")) {
			return "NA";
		} else {
			{
				return "Not Extracted";
			}

		}
	}

	public static void expandOrCollaseNode(JTree objJTree, TreePath parent,
			TreeNode node, boolean blnExpand) {
		if (objJTree == null || parent == null || node == null) {
			return;
		}

		// getChildCount is never negative, so children are always visited; leaves simply have
		// none.
		if (node.getChildCount() >= 0) {
			for (Enumeration e = node.children(); e.hasMoreElements();) {
				TreeNode childNode = (TreeNode) e.nextElement();
				TreePath objPath = parent.pathByAddingChild(childNode);
				expandOrCollaseNode(objJTree, objPath, childNode, blnExpand);
			}
		}

		// Children are expanded or collapsed before their parent
		if (blnExpand) {
			objJTree.expandPath(parent);
		} else {
			objJTree.collapsePath(parent);
		}
	}

	/**
	 * This method does not remove duplicates from the chromosomes names.
	 * 
	 * @param objDesign
	 * @param blnAutoSome
	 *        true will return autosomal chromosomes only, false will
	 *        return non-autosome chromosomes only
	 * @return chromosome array
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public static String[] get_Autosomal_NonAutosomal_Chromosomes(
			Design objDesign, boolean blnAutoSome) throws CGHException,
			IncompleteImportException {
		String[] astrChromNames = objDesign.getChrNames();
		ArrayList<String> alAutosomes = new ArrayList<String>();
		for (int i = 0; i < astrChromNames.length; i++) {
			boolean blnNonAutosome = false;
			// A name counts as non-autosomal when it ends in "x" or "y" in any case, so "chrX" and
			// "Y" qualify. Order from the design is kept.
			if (astrChromNames[i].toLowerCase().endsWith("x")
					|| astrChromNames[i].toLowerCase().endsWith("y")) {
				blnNonAutosome = true;
			}
			if (blnAutoSome && !blnNonAutosome) {
				alAutosomes.add(astrChromNames[i]);
			} else if (!blnAutoSome && blnNonAutosome) {
				alAutosomes.add(astrChromNames[i]);
			}
		}
		return (String[]) alAutosomes.toArray(new String[0]);
	}

	public static void addGenotypeReferencesToArrtibutes() {
		MicroArrayAttribute[] microArray4Atrributes = getMicroArrayAttributes();
		ArrayList alGenotypeRefObject = WorkSpace.getInstance()
				.getGenotypeReferences().getAllGenotypeReference();
		if (alGenotypeRefObject != null && alGenotypeRefObject.size() > 0) {
			String strAttValue = null;
			int intCount = 0;
			// Genotype reference names are appended to the value lists of the Green and Red Sample
			// attributes, skipping names already present. The loop stops once both have been
			// handled.
			for (int i = 0; i < microArray4Atrributes.length; i++) {
				strAttValue = microArray4Atrributes[i].getName();

				if (strAttValue.equalsIgnoreCase("Green Sample") 
					|| strAttValue.equalsIgnoreCase("Red Sample")) {

					ArrayList alValues = microArray4Atrributes[i]
							.getListOfValues();
					intCount++;
					GenotypeReference objRefIteratedata = null;
					String strGenotypeRefName = null;
					for (int j = 0; j < alGenotypeRefObject.size(); j++) {
						objRefIteratedata = (GenotypeReference) alGenotypeRefObject
								.get(j);
						strGenotypeRefName = objRefIteratedata.getName();
						if (!alValues.contains(strGenotypeRefName)) {
							alValues.add(strGenotypeRefName);
						}
					}
					if (intCount == 2) {
						break;
					}
				}

			}
		}
	}
	
	public static String[] getDefaultWindowSizes() {
		String defColors = getProperty(
				"GC_CORRECTION_WINDOW_SIZES",
				"2Kb,10Kb,40Kb");
		// A blank or missing property falls back to the same default list; entries are split on
		// "," without trimming each one.
		if (defColors != null && defColors.trim().length() > 0) {
			defColors = defColors.trim();
		} else {
			defColors = "2Kb,10Kb,40Kb";
		}
		return defColors.split(",");
	}
	
	public static void recursiveEnableDisable(Component objComp,
			boolean blnEnable) {
		if (objComp == null) {
			return;
		}
		// Children are updated before the container itself, and titled JPanel borders are greyed
		// out or restored to black to match.
		if (objComp instanceof Container) {
			Component[] children = ((Container) objComp).getComponents();
			for (int i = 0; i < children.length; i++) {
				recursiveEnableDisable(children[i], blnEnable);
			}

			if (objComp instanceof JPanel) {
				Border objBorder = ((JPanel) objComp).getBorder();
				if (objBorder != null && objBorder instanceof TitledBorder) {
					TitledBorder objTB = (TitledBorder) objBorder;
					if (!blnEnable) {
						objTB.setTitleColor(Color.GRAY);
					} else {
						objTB.setTitleColor(Color.BLACK);
					}
				}

			}

		}
		objComp.setEnabled(blnEnable);
	}
	
	public static boolean checkForSNPArrays(Experiment objExp) {
		// Outside CGH mode the SNP check always passes.
		if (!CGHUtil.isCGH()) {
			return true;
		}
		WorkSpace objWS = WorkSpace.getInstance();
		boolean blnValid = true;

		if (objExp == null) {
			objExp = (Experiment) objWS.getSelectedExperiment();
		}

		blnValid = CGHUtil.checkForSNPArrays(objExp,
				(ExperimentalConditionCGH) objWS.getExperimentalCondition());

		return blnValid;
	}

	
	public static boolean checkForSNPArrays(Experiment objExp, ExperimentalConditionCGH moenExpCondCGH) {
		boolean blnValid = true;

		// Arrays fail only when ASCN is on and the experiment has a non-null but empty SNP design
		// list; a null list or a null experiment passes.
		Boolean blnAllelicFlag = moenExpCondCGH.getAscnFlag();
		if (blnAllelicFlag != null && blnAllelicFlag) {
			if (objExp != null) {
				String[] astrPFGMicroArrays = objExp.getAllSNPDesigns();
				if (astrPFGMicroArrays != null
						&& astrPFGMicroArrays.length == 0) {
					blnValid = false;
				}
			}
		}
		return blnValid;
	}
	
	public static boolean checkForValidGenotypeReference(boolean blnShowPopUps) {
		Experiment objExp = ws.getSelectedExperiment();
		boolean blnValid = true;
		// With no experiment selected, the check passes and no message is shown.
		if (objExp != null) {
			ArrayList alDNAMicroArrays = objExp.getSelectedSNPArrays();
			// With an experiment selected, having no SNP arrays selected is invalid. Each selected
			// array needs a non-blank genotype reference name that the workspace accepts; checking
			// stops at the first failure.
			if (alDNAMicroArrays.size() > 0) {
				for (IMicroArray objMA : (ArrayList<IMicroArray>)alDNAMicroArrays) {
					String strGRName = objMA.getGenotypeReferenceName();
					if(strGRName == null || strGRName.trim().length()<=0){
						blnValid = false;
						break;
					}else{
						if(!ws.getGenotypeReferences().isValidGenotypeReference(strGRName)){
							blnValid = false;
							break;
						}
					}
				}
				if (!blnValid ) {
					if (blnShowPopUps) {
						JOptionPane.showMessageDialog(CGHUIManager.frame,
								CGHMessages.getPattern(31681,
										new Object[] {CGHMessages.getMessage(31683)}),
										CGHMessages.getMessage(2005),
										JOptionPane.ERROR_MESSAGE);
					}
				}
			} else {
				blnValid = false;
				if (blnShowPopUps) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							CGHMessages.getPattern(31681,
									new Object[] {CGHMessages.getMessage(31682)}),
									CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		return blnValid;
	}
	
	public static String getWFAnalysisType(String strWKFLWID){
		try{
		WorkflowEntity objWF = (WorkflowEntity)PersistenceManager.getReference().getValue("WorkflowStatus",strWKFLWID, "Workflow", null);
		String strVal = null;
		if(objWF!=null){
			ArrayList<ParameterSet> alParameterSet =  objWF.getParameterSetList();
			// Returns the FE_ANALYSIS_TYPE_SELECTED value from the first parameter set that has
			// it, or null when none does or lookup fails.
			for(int i=0;i<alParameterSet.size();i++){
			ParameterSet.Parameter objParam = alParameterSet.get(i).getParameterBykey("FE_ANALYSIS_TYPE_SELECTED");
			if(objParam!=null){
				strVal = (String)objParam.getValue();
				break;
			}
			}
		}
		return strVal;
		}catch (CGHException objCGHException) {
			CGHUtil.objLogger.error(objCGHException);
		} catch (IncompleteImportException objIIE) {
			CGHUtil.objLogger.error(objIIE);
		}
		return null;
	}

}
