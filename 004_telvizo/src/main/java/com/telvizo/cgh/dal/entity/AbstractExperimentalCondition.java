package com.telvizo.cgh.dal.entity;

import com.telvizo.annotations.NotForCytoReports;
import com.telvizo.annotations.PropertiesToShow;
import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * ExperimentalCondition holds the settings of a Microarray experiment: the
 * selected arrays, the genome build and the filters applied to the data.
 */

public abstract class AbstractExperimentalCondition implements Serializable {
	@NotForCytoReports
	protected static Logger objLogger = Logger
			.getLogger(AbstractExperimentalCondition.class.getName());
	@NotForCytoReports
	private String experimentId;

	@PropertiesToShow(Name = 30540, Value = 5)
	protected boolean intraArrayFlag;
	@PropertiesToShow(Name = 30541, Value = 6)
	protected boolean interArrayFlag;
	@PropertiesToShow(Name = 30542, Value = 4) // forced expandNPR ON
	protected boolean expandNonUniqueProbesFlag;
	@NotForCytoReports
	@PropertiesToShow(Name = 31122, Value = 67)
	private boolean nestingFilterFlag;
	@PropertiesToShow(Name = 30543, Value = 7)
	protected String interArrayAttribute;

	@NotForCytoReports
	protected String[] selArrayIds; // selected array ids
	@NotForCytoReports
	protected HashMap<String, Integer> selCombinedArrayIds;// map of arrayids
															// and arraystatus
	@NotForCytoReports
	@PropertiesToShow(Name = 30544, Value = 2)
	protected String[] arrayIds;// selected array ids for experimental condition
	@PropertiesToShow(Name = 30545, Value = 3)
	protected String genomeBuild;

	@NotForCytoReports
	protected String[] selArrayNames;// selected array names

	@NotForCytoReports
	private String designPane;

	@NotForCytoReports
	private String arrayPane;

	@NotForCytoReports
	private int selectedChrIndex;

	@PropertiesToShow(Name = 30546, Value = 8)
	protected boolean featureFilterFlag;

	@PropertiesToShow(Name = 30547, Value = 9)
	protected String featureFilterId = "";
	@PropertiesToShow(Name = 30548, Value = 10)
	protected boolean arrayFilterFlag;
	@PropertiesToShow(Name = 30549, Value = 11)
	protected String arrayFilterId = "";
	@PropertiesToShow(Name = 30550, Value = 12)
	protected boolean abrFilterFlag;
	@PropertiesToShow(Name = 30551, Value = 13)
	protected String abrFilterId = "";
	@PropertiesToShow(Name = 31164, Value = 14)
	protected boolean desFilterFlag;
	@PropertiesToShow(Name = 31165, Value = 15)
	protected String desFilterId = "";
	@PropertiesToShow(Name = 31213, Value = 16)
	protected boolean metricSetFilterFlag;
	@PropertiesToShow(Name = 31214, Value = 17)
	protected String metricSetFilterId = "";

	@PropertiesToShow(Name = 31841, Value = 18)
	protected boolean LOHFilterFlag;
	@PropertiesToShow(Name = 31842, Value = 19)
	protected String LOHFilterId = "";

	@NotForCytoReports
	protected Conditions featureFilterCon;
	@NotForCytoReports
	protected Conditions arrayFilterCon;
	@NotForCytoReports
	protected Conditions abrFilterCon;
	@NotForCytoReports
	protected Conditions desFilterCon;
	@NotForCytoReports
	protected Conditions LOHFilterCon;
	@NotForCytoReports
	protected Conditions metricFilterConditions;

	@NotForCytoReports
	protected Boolean featureFilterInclude;
	@NotForCytoReports
	protected Boolean arrayFilterInclude;
	@NotForCytoReports
	protected Boolean abrFilterInclude;
	@NotForCytoReports
	protected Boolean desFilterInclude;
	@NotForCytoReports
	protected Boolean LOHFilterInclude;
	@NotForCytoReports
	protected Boolean metricFilterInclude;

	@NotForCytoReports
	protected String fenceTrackId;
	@NotForCytoReports
	protected String description = "";
	@NotForCytoReports
	protected String fenceTrackName;
	@NotForCytoReports
	private HashMap<String, Integer> arrayStatusMap = new HashMap<String, Integer>();
	@NotForCytoReports
	public boolean valid = true;
	@NotForCytoReports
	protected boolean isFenceInclude = true; // This just denotes true/false
												// for Include/Exclude options
												// for fence

	public AbstractExperimentalCondition() {
	}

	public abstract int getContext();

	public String[] getArrayIds() {
		return arrayIds;
	}

	public void setArrayIds(String[] arrayIds) {
		this.arrayIds = arrayIds;
	}

	public void setArrayStatus(String id, Integer status) {
		this.arrayStatusMap.put(id, status);
	}

    public void setArrayStatusMap( String paraArrayId, Integer paraStatus )
    {
        arrayStatusMap.put( paraArrayId, paraStatus );
    }

	/**
	 * The per-condition status map wins. The combined selection map is consulted only when no
	 * status is stored here. The result is null when neither has the id.
	 */
	public Integer getArrayStatus(String id) {
		Integer status = this.arrayStatusMap.get(id);
		if (status == null && this.selCombinedArrayIds != null)
			status = this.selCombinedArrayIds.get(id);
		return status;
	}

	public boolean isInterArrayFlag() {
		return interArrayFlag;
	}

	public void setInterArrayFlag(boolean interArrayFlag) {
		this.interArrayFlag = interArrayFlag;
	}

	public void setInterArrayFlag(String interArrayFlag) {
		this.interArrayFlag = Boolean.parseBoolean(interArrayFlag);
	}

	public String[] getSelArrayIds() {
		return selArrayIds;
	}

	public void setSelArrayIds(String selArrayIds[]) {
		this.selArrayIds = selArrayIds;
	}

	public void setSelArrayNames(String selArrayNames[]) {
		this.selArrayNames = selArrayNames;
	}

	public String[] getSelArrayNames() {
		return selArrayNames;
	}

	public String getInterArrayAttribute() {
		return interArrayAttribute;
	}

	public void setInterArrayAttribute(String interArrayAttribute) {
		this.interArrayAttribute = interArrayAttribute;
	}

	public boolean isIntraArrayFlag() {
		return intraArrayFlag;
	}

	public void setIntraArrayFlag(boolean intraArrayFlag) {
		this.intraArrayFlag = intraArrayFlag;
	}

	public void setIntraArrayFlag(String intraArrayFlag) {
		this.intraArrayFlag = Boolean.parseBoolean(intraArrayFlag);
	}

	/**
	 * This method compares two array sets for sameness, ignoring array status.
	 * 
	 * @param arr_1
	 *            The first array
	 * @param arr_2
	 *            The second array
	 * @return true if both arrays have the same Strings, otherwise false
	 */
	public boolean sameArrays(String[] arr_1, String[] arr_2) {

		// Arrays of different length are never the same. Otherwise every entry of arr_2 must occur
		// in arr_1 once any "_expanded" text is removed. Duplicates are not counted, so {a,a} in
		// arr_2 matches {a,b} in arr_1. A null array throws.
		if (arr_1.length != arr_2.length)
			return false;

		for (int i = 0; i < arr_2.length; i++) {
			boolean matchFound = false;
			for (int j = 0; j < arr_1.length; j++) {
				if (arr_2[i].replaceAll("_expanded", "").equals(
						arr_1[j].replaceAll("_expanded", ""))) {
					matchFound = true;
					break;
				}
			}
			if (!matchFound)
				return false;
		}
		return true;
	}

	/**
	 * This method compares two array sets for sameness. Matching arrays must
	 * also have the same status.
	 * 
	 * @param arr_1
	 *            The first array
	 * @param arr_2
	 *            The second array
	 * @return true if both arrays have the same Strings, otherwise false
	 */
	public boolean sameArraysAndStatus(String[] arr_1, int[] arrStat_1,
			String[] arr_2, int[] arrStat_2) {
		if (arr_1.length != arr_2.length)
			return false;

		for (int i = 0; i < arr_2.length; i++) {
			boolean matchFound = false;
			for (int j = 0; j < arr_1.length; j++) {
				if (arr_2[i].replaceAll("_expanded", "").equals(
						arr_1[j].replaceAll("_expanded", ""))
						&& arrStat_2[i] == arrStat_1[j]) {
					matchFound = true;
					break;
				}
			}
			if (!matchFound)
				return false;
		}
		return true;
	}

	/**
	 * This method compares the current experimental condition to the one passed
	 * as argument for equality. Two experimental conditions are equal if they
	 * refer to the same set of array Ids and selected array Ids, ignoring
	 * whether or not the arrays are active or hidden.
	 * 
	 * @param objEC
	 *            The ExperimentalCondition instance which should be compared to
	 *            the current one
	 * @return true/false
	 */
	public boolean isSameArraySet(AbstractExperimentalCondition objEC) {

		if (objEC == null)
			return false;

		// Both the array ids and the selected array ids must match. A null array on either side
		// throws from sameArrays.
		if (sameArrays(this.arrayIds, objEC.getArrayIds())
				&& sameArrays(this.selArrayIds, objEC.getSelArrayIds()))
			return true;
		return false;
	}

	public boolean isSameArraySetAndStatus(AbstractExperimentalCondition objEC) {

		if (objEC == null)
			return false;

		// getArrayStatus returns an Integer. Unboxing a null status throws NullPointerException,
		// which is caught and turned into false.
		int[] currentArrStat = new int[this.arrayIds.length];
		try {
			for (int i = 0; i < currentArrStat.length; i++)
				currentArrStat[i] = getArrayStatus(this.arrayIds[i]);
		} catch (NullPointerException npe) {
			// array status of one (or more) of the arrays is not set.
			return false;
		}

		String[] arrIds = objEC.getArrayIds();
		int[] compareArrStat = new int[arrIds.length];
		try {
			for (int i = 0; i < compareArrStat.length; i++)
				compareArrStat[i] = objEC.getArrayStatus(arrIds[i]);
		} catch (NullPointerException npe) {
			// array status of one (or more) of the arrays is not set.
			return false;
		}
		if (sameArraysAndStatus(this.arrayIds, currentArrStat,
				objEC.getArrayIds(), compareArrStat))
			return true;
		return false;
	}

	public String getGenomeBuild() {
		return genomeBuild;
	}

	public void setGenomeBuild(String genomeBuild) {
		this.genomeBuild = genomeBuild;
	}

	public String getArrayPane() {
		return arrayPane;
	}

	public void setArrayPane(String arrayPane) {
		this.arrayPane = arrayPane;
	}

	public String getDesignPane() {
		return designPane;
	}

	public void setDesignPane(String designPane) {
		this.designPane = designPane;
	}

	/**
	 * The unset default of 0 is reported as 1. An explicit 0 can therefore never be read back.
	 */
	public int getSelectedChrIndex() {
		if (selectedChrIndex == 0)
			return 1;
		else
			return selectedChrIndex;
	}

	public void setSelectedChrIndex(int selectedChrIndex) {
		this.selectedChrIndex = selectedChrIndex;
	}

	public void setSelectedChrIndex(String selectedChrIndex) {
		// A non-numeric string throws NumberFormatException.
		this.selectedChrIndex = Integer.parseInt(selectedChrIndex);
	}

	public String getExperimentId() {
		return experimentId;
	}

	public void setExperimentId(String experimentId) {
		this.experimentId = experimentId;
	}

	/**
	 * Expansion of non-unique probes is always on.
	 * 
	 * @return always true
	 */
	public boolean isExpandNonUniqueProbesFlag() {
		// The stored field is ignored. Expansion is reported as on in every case.
		return true;
	}

	/**
	 * @param expandNonUniqueProbesFlag
	 *            ignored; the flag is always set on
	 */
	public void setExpandNonUniqueProbesFlag(boolean expandNonUniqueProbesFlag) {
		// The argument is ignored, so the field can never be cleared.
		this.expandNonUniqueProbesFlag = true;
	}

	/**
	 * @param expandNonUniqueProbesFlag
	 *            ignored; the flag is always set on
	 */
	public void setExpandNonUniqueProbesFlag(String expandNonUniqueProbesFlag) {
		this.expandNonUniqueProbesFlag = true;

	}

	/**
	 * @return the abrFilterId
	 */
	public String getAbrFilterId() {
		return abrFilterId;
	}

	/**
	 * @param abrFilterId
	 *            the abrFilterId to set
	 */
	public void setAbrFilterId(String abrFilterId) {
		this.abrFilterId = abrFilterId;
	}

	/**
	 * @return the arrayFilterId
	 */
	public String getArrayFilterId() {
		return arrayFilterId;
	}

	/**
	 * @param arrayFilterId
	 *            the arrayFilterId to set
	 */
	public void setArrayFilterId(String arrayFilterId) {
		this.arrayFilterId = arrayFilterId;
	}

	/**
	 * @return the featureFilterId
	 */
	public String getFeatureFilterId() {
		return featureFilterId;
	}

	/**
	 * @param featureFilterId
	 *            the featureFilterId to set
	 */
	public void setFeatureFilterId(String featureFilterId) {
		this.featureFilterId = featureFilterId;
	}

	/**
	 * @return the abrFilterFlag
	 */
	public boolean getAbrFilterFlag() {
		return abrFilterFlag;
	}

	/**
	 * @param abrFilterFlag
	 *            the abrFilterFlag to set
	 */
	public void setAbrFilterFlag(boolean abrFilterFlag) {
		this.abrFilterFlag = abrFilterFlag;
	}

	/**
	 * @param abrFilterFlag
	 *            the abrFilterFlag to set
	 */
	public void setAbrFilterFlag(String abrFilterFlag) {
		this.abrFilterFlag = Boolean.parseBoolean(abrFilterFlag);
	}

	/**
	 * @return the arrayFilterFlag
	 */
	public boolean getArrayFilterFlag() {
		return arrayFilterFlag;
	}

	/**
	 * @param arrayFilterFlag
	 *            the arrayFilterFlag to set
	 */
	public void setArrayFilterFlag(boolean arrayFilterFlag) {
		this.arrayFilterFlag = arrayFilterFlag;
	}

	/**
	 * @param arrayFilterFlag
	 *            the arrayFilterFlag to set
	 */
	public void setArrayFilterFlag(String arrayFilterFlag) {
		this.arrayFilterFlag = Boolean.parseBoolean(arrayFilterFlag);
	}

	/**
	 * @return the featureFilterFlag
	 */
	public boolean getFeatureFilterFlag() {
		return featureFilterFlag;
	}

	/**
	 * @param featureFilterFlag
	 *            the featureFilterFlag to set
	 */
	public void setFeatureFilterFlag(boolean featureFilterFlag) {
		this.featureFilterFlag = featureFilterFlag;
	}

	/**
	 * @param featureFilterFlag
	 *            the featureFilterFlag to set
	 */
	public void setFeatureFilterFlag(String featureFilterFlag) {
		this.featureFilterFlag = Boolean.parseBoolean(featureFilterFlag);
	}

	/**
	 * @return the abrFilterCon
	 */
	public Conditions getAbrFilterCon() {
		return abrFilterCon;
	}

	/**
	 * @param abrFilterCon
	 *            the abrFilterCon to set
	 */
	public void setAbrFilterCon(Conditions abrFilterCon) {
		this.abrFilterCon = abrFilterCon;
	}

	/**
	 * @return the arrayFilterCon
	 */
	public Conditions getArrayFilterCon() {
		return arrayFilterCon;
	}

	/**
	 * @param arrayFilterCon
	 *            the arrayFilterCon to set
	 */
	public void setArrayFilterCon(Conditions arrayFilterCon) {
		this.arrayFilterCon = arrayFilterCon;
	}

	/**
	 * @return the featureFilterCon
	 */
	public Conditions getFeatureFilterCon() {
		return featureFilterCon;
	}

	/**
	 * @param featureFilterCon
	 *            the featureFilterCon to set
	 */
	public void setFeatureFilterCon(Conditions featureFilterCon) {
		this.featureFilterCon = featureFilterCon;
	}

	/**
	 * @return the trackId
	 */
	public String getFenceTrackId() {
		return fenceTrackId;
	}

	/**
	 * @param trackId
	 *            the trackId to set
	 */
	public void setFenceTrackId(String trackId) {
		this.fenceTrackId = trackId;
	}

	/**
	 * @return the trackName
	 */
	public String getFenceTrackName() {
		return fenceTrackName;
	}

	/**
	 * @param trackName
	 *            the trackName to set
	 */
	public void setFenceTrackName(String trackName) {
		this.fenceTrackName = trackName;
	}

	/**
	 * This method populates a vector from existing properties of an
	 * ExperimentalCondition object. The labels for the columns of the table are
	 * populated, followed by the property values. For array IDs, the array
	 * names are also obtained and then the values are added.
	 * 
	 * @param objInstance
	 *            The object to populate the vector with
	 * @return A vector containing the rows to populate the table
	 */
	public static Vector createTableVectorFromFields(Object objInstance) {

		Vector tabvector = new Vector();
		int abrflag = 0;
		int desFilterFlag = 0;
		int featureFilterFlag = 0;
		int interArray = 0;
		int abrZScoreValuesIsValid = 0;
		int abrValuesIsValid = 0;
		int abrHMMValuesIsValid = 0;
		WorkSpace objwspc = WorkSpace.getInstance();
		// Each shown field adds one label entry followed by one or more value entries, in
		// annotation Value order.
		Field[] fields = getSortedFields(mergeAllFields(objInstance));

		String arrId = "";

		for (int i = 0; i < fields.length; i++) {

			// A field named class$0 is never shown, even if it carries the annotation.
			if (fields[i].getAnnotation(PropertiesToShow.class) == null
					|| fields[i].getName().equals("class$0"))
				continue;

			// A positive Name is a message id used as the label. Otherwise the raw field name is
			// the label.
			if (fields[i].getAnnotation(PropertiesToShow.class).Name() > 0)
				tabvector.add(CGHMessages
						.getMessage(fields[i].getAnnotation(
								PropertiesToShow.class).Name()));
			else
				tabvector.add(fields[i].getName());

			// Any exception while reading or formatting a value adds "-". This keeps a value entry
			// after the label that was already added.
			try {
				fields[i].setAccessible(true);
				Object objValue = fields[i].get(objInstance);

				// A String[] value expands into several entries: one per array name, with a blank
				// entry between names.
				if (objValue instanceof String[]) {
					if (objInstance instanceof AbstractExperimentalCondition) {
						int rowcount = 0; // number of array names added

						boolean isInterArray = ((AbstractExperimentalCondition) objInstance)
								.isInterArrayFlag();

						String[] selArrIds = null;
						String[] selArrNames = null;

						// In inter-array mode the names come from the workspace micro arrays for
						// arrayIds. Otherwise they come from the stored selected ids and names,
						// which must be index-aligned.
						if (isInterArray) {
							selArrIds = ((AbstractExperimentalCondition) objInstance)
									.getArrayIds();

							if (selArrIds != null && selArrIds.length > 0) {
								selArrNames = new String[selArrIds.length];
								MicroArrays objArrays = WorkSpace.getInstance()
										.getMicroArrays();
								for (int i1 = 0; i1 < selArrIds.length; i1++) {
									MicroArray objArray = objArrays
											.getMicroArrayByID(selArrIds[i1]);
									selArrNames[i1] = objArray.getName();
								}
							}
						} else {
							selArrIds = ((AbstractExperimentalCondition) objInstance)
									.getSelArrayIds();
							selArrNames = ((AbstractExperimentalCondition) objInstance)
									.getSelArrayNames();
						}
						// Workspace slot 0 is read as the selected tree paths. Only the first path
						// is used to locate the experiment.
						TreePath[] objTreePathArr = (TreePath[]) objwspc
								.get(CGHWorkspaceKeys.SELECTED_NODE);
						Experiment objExpr = null;
						CGHDefaultMutableTreeNode objExpNode = (CGHDefaultMutableTreeNode) objTreePathArr[0]
								.getLastPathComponent();
						// the experiment node sits two or four levels above
						// the active node, depending on the node type
						if ((objExpNode.getType() == 15)
								|| (objExpNode.getType() == 115)) {
							CGHDefaultMutableTreeNode objExpNodeNew = (CGHDefaultMutableTreeNode) objTreePathArr[0]
									.getParentPath().getParentPath()
									.getLastPathComponent();
							objExpr = objwspc.getExperiments()
									.getExperimentById(objExpNodeNew.getId());
						} else {
							CGHDefaultMutableTreeNode objExpNodeNew = (CGHDefaultMutableTreeNode) objTreePathArr[0]
									.getParentPath().getParentPath()
									.getParentPath().getParentPath()
									.getLastPathComponent();
							objExpr = objwspc.getExperiments()
									.getExperimentById(objExpNodeNew.getId());
						}

						// The genotype row is filled only for ExperimentalConditionCGH. For other
						// types its label is removed, so the vector never ends with a label that
						// has no value.
						if (CGHMessages.getMessage(
								fields[i].getAnnotation(PropertiesToShow.class)
										.Name()).equals(CGHMessages.getMessage(31747))) {

							if (objInstance instanceof ExperimentalConditionCGH) {
								MicroArrays microArrays = objwspc
										.getMicroArrays();
								String[] genBuilds = ((ExperimentalConditionCGH) objInstance)
										.getSelArrayIdGenotypes();
								// genBuilds and selArrNames are indexed in parallel with
								// selArrIds, so they must be at least as long.
								for (int idx = 0; idx < selArrIds.length; idx++) {
									MicroArray microArray = microArrays
											.getMicroArrayByID(selArrIds[idx]);
									String val = null;
									if (microArray == null) {
										// Microarray not found - then
										// retrieve the microarray name from
										// separate list
										val = selArrNames[idx];
									} else {
										val = microArray.getName();
									}

									// A null or blank genotype id shows "No Genotype Assign" next
									// to the array name.
									String genoBuildRefName = genBuilds[idx];
									if (genoBuildRefName != null
											&& genoBuildRefName.trim()
													.length() != 0) {
										String reportVal = CGHUtil
												.getGenotypesReferenceNameForId(genoBuildRefName);
										if (reportVal != null
												&& reportVal.equals("")
												&& genoBuildRefName
														.startsWith("GenotypeReference")
												&& !genoBuildRefName
														.equals("GenotypeReference")) {
											// a genotype reference id without
											// a known name is shown empty
											reportVal = "";
										}
										tabvector.add(val + ": " + reportVal);
									} else {
										tabvector.add(val
												+ ": No Genotype Assign");
									}

									// Blank entries go between names only, never after the last
									// one.
									if (idx < selArrIds.length - 1) {
										tabvector.add("");
									}
								}

							} else {
								// nothing to show: remove the last added
								// label from vector
								tabvector.remove(tabvector.size() - 1);
							}

						} else {

							for (int i1 = 0; i1 < selArrIds.length; i1++) {
								String val = null;
								arrId = selArrIds[i1];
								MicroArrayInfo objMicroArrayInfo = objExpr
										.getArrayById(arrId);
								// An id with the "_expanded" suffix is retried without it when the
								// experiment does not know it.
								if (objMicroArrayInfo == null) {
									objMicroArrayInfo = objExpr.getArrayById(arrId
											.replaceAll("_expanded", ""));
								}
								if (objMicroArrayInfo != null)
									val = objMicroArrayInfo.getName();
								else {
									// Array not in the experiment - then
									// retrieve the microarray name from separate
									// list
									val = selArrNames[i1];
								}

								// Arrays without any name are skipped and add no separator.
								if (val != null) {
									tabvector.add(val);
									rowcount++;

									if (i1 < selArrIds.length - 1) {
										tabvector.add("");
									}
								}
							}
							// If no name was added, the row shows the empty message so the label
							// still has a value.
							if (rowcount == 0)
								tabvector.add(CGHMessages.getMessage(30567));

						}

					}
				} else {
					// A null field value throws here and is caught below, so the row shows "-".
					String val = objValue.toString();

					if (CGHMessages.getMessage(
							fields[i].getAnnotation(PropertiesToShow.class)
									.Name()).equals(CGHMessages.getMessage(30553))) {
						// abrflag is set here and read by the next dependent row. This works only
						// because the flag field sorts before that row.
						if (val.equalsIgnoreCase("true")) {
							abrflag = 1;
						}
					} else if (CGHMessages
							.getMessage(
									fields[i]
											.getAnnotation(PropertiesToShow.class)
											.Name()).equals(
									CGHMessages.getMessage(30554))) {
						// The dependent value is shown as ON/OFF only when the flag above was
						// true. Otherwise it shows the empty message.
						if (objValue != null && abrflag != 0) {
							if (val.equalsIgnoreCase("true"))
								val = "ON";
							else if (val.equalsIgnoreCase("false"))
								val = "OFF";
						} else
							val = CGHMessages.getMessage(30567);
					} else if (CGHMessages.getMessage(
							fields[i].getAnnotation(PropertiesToShow.class)
									.Name()).equals(CGHMessages.getMessage(30541))) {
						// interArray must be set by an earlier row before the inter-array
						// attribute row reads it.
						if (val.equalsIgnoreCase("true")) {
							interArray = 1;
						}
					} else if (CGHMessages
							.getMessage(
									fields[i]
											.getAnnotation(PropertiesToShow.class)
											.Name()).equals(
									CGHMessages.getMessage(30543))) {
						if (objValue != null && interArray != 0) {
							if (val.equalsIgnoreCase("true"))
								val = "ON";
							else if (val.equalsIgnoreCase("false"))
								val = "OFF";
						} else
							val = CGHMessages.getMessage(30567);
					} else if (CGHMessages.getMessage(
							fields[i].getAnnotation(PropertiesToShow.class)
									.Name()).equals(CGHMessages.getMessage(30556))) {

						if (val.equalsIgnoreCase("true")) {
							abrValuesIsValid = 1;
						}

					} else if (CGHMessages.getMessage(
							fields[i].getAnnotation(PropertiesToShow.class)
									.Name()).equals(CGHMessages.getMessage(30557))) {
						if (objValue == null || abrValuesIsValid == 0) {
							val = CGHMessages.getMessage(30567);
						} else {
							val = CGHUtil.getAberrationName(objValue
									.toString());
							// These markers record which aberration algorithm was chosen. They
							// decide later rows that apply to only one algorithm.
							if (val.equals("z-score")) {
								abrZScoreValuesIsValid = 1;
							} else if (val.equals("HMM")) {
								abrHMMValuesIsValid = 1;
							}
						}
					} else if (CGHMessages
							.getMessage(
									fields[i]
											.getAnnotation(PropertiesToShow.class)
											.Name())
							.equals(CGHMessages.getMessage(30559))) {
						if (objValue == null || abrValuesIsValid == 0) {
							val = CGHMessages.getMessage(30567);
						}
					}

					if (CGHMessages.getMessage(
							fields[i].getAnnotation(PropertiesToShow.class)
									.Name()).equals(CGHMessages.getMessage(30555))) {
						// The value must parse as a double. A non-numeric string throws, and the
						// row shows "-".
						val = convertIntoUnit(Double.parseDouble(val));
					}
					if (CGHMessages.getMessage(
							fields[i].getAnnotation(PropertiesToShow.class)
									.Name()).equals(CGHMessages.getMessage(30549))
							|| CGHMessages.getMessage(
									fields[i].getAnnotation(
											PropertiesToShow.class).Name())
									.equals(CGHMessages.getMessage(30551))
							|| CGHMessages.getMessage(
									fields[i].getAnnotation(
											PropertiesToShow.class).Name())
									.equals(CGHMessages.getMessage(30547))
							// for des
							|| CGHMessages.getMessage(
									fields[i].getAnnotation(
											PropertiesToShow.class).Name())
									.equals(CGHMessages.getMessage(31165))
							// for metricset filter
							|| CGHMessages.getMessage(
									fields[i].getAnnotation(
											PropertiesToShow.class).Name())
									.equals(CGHMessages.getMessage(31214))) {
						// Filter ids are replaced by the filter's name. An unknown id shows the
						// empty message.
						Filter objFilter = CGHUtil.getFilter(val.toString());
						// unknown filter: show the empty message
						if (objFilter != null) {
							val = objFilter.getName();
						} else {
							val = CGHMessages.getMessage(30567);
						}
					}

					if (CGHMessages
							.getMessage(
									fields[i]
											.getAnnotation(PropertiesToShow.class)
											.Name())
							.equals(CGHMessages.getMessage(30560))) {
						// featureFilterFlag is overwritten on each matching row, so only the
						// latest flag row counts for the rows after it.
						if (val.equalsIgnoreCase("true")) {
							featureFilterFlag = 1;
						} else
							featureFilterFlag = 0;
					}

					if (CGHMessages
							.getMessage(
									fields[i]
											.getAnnotation(PropertiesToShow.class)
											.Name())
							.equals(CGHMessages.getMessage(30561))) {
						if (featureFilterFlag == 0)
							val = CGHMessages.getMessage(30567);
					}

					if (CGHMessages.getMessage(
							fields[i].getAnnotation(PropertiesToShow.class)
									.Name()).equals(CGHMessages.getMessage(31654))) {
						if (val.equalsIgnoreCase("true")) {
							desFilterFlag = 1;
						} else
							desFilterFlag = 0;
					}

					if (CGHMessages
							.getMessage(
									fields[i]
											.getAnnotation(PropertiesToShow.class)
											.Name())
							.equals(CGHMessages.getMessage(31655))) {
						if (desFilterFlag == 0)
							val = CGHMessages.getMessage(30567);
					}

					if (CGHMessages.getMessage(
							fields[i].getAnnotation(PropertiesToShow.class)
									.Name()).equals(CGHMessages.getMessage(30563))) {
						if (featureFilterFlag == 0)
							val = CGHMessages.getMessage(30567);
					}

					if (CGHMessages.getMessage(
							fields[i].getAnnotation(PropertiesToShow.class)
									.Name()).equals(CGHMessages.getMessage(11022))) {
						// The stored value is itself a message id. An empty value shows the empty
						// message, and a non-numeric value ends up as "-".
						if (val != null && val.length() > 0) {
							val = CGHMessages.getMessage(Integer
									.valueOf(val).intValue());
						} else {
							val = CGHMessages.getMessage(30567);
						}
					}

					// values that only apply to the chosen aberration
					// algorithm

					if (CGHMessages
							.getMessage(
									fields[i]
											.getAnnotation(PropertiesToShow.class)
											.Name())
							.equals(CGHMessages.getMessage(30555))) {
						// Shown only when the z-score algorithm or the aberration flag was seen
						// earlier.
						if (abrZScoreValuesIsValid == 0 && abrflag == 0)
							val = CGHMessages.getMessage(30567);
					}

					if (CGHMessages
							.getMessage(
									fields[i]
											.getAnnotation(PropertiesToShow.class)
											.Name())
							.equals(CGHMessages.getMessage(30559))) {
						if (abrHMMValuesIsValid != 0)
							val = CGHMessages.getMessage(30567);
					}

					if (CGHMessages
							.getMessage(
									fields[i]
											.getAnnotation(PropertiesToShow.class)
											.Name())
							.equals(CGHMessages.getMessage(31085))
							|| CGHMessages
									.getMessage(
											fields[i]
													.getAnnotation(PropertiesToShow.class)
													.Name())
									.equals(CGHMessages.getMessage(31084))) {
						// These rows keep a value only when HMM was chosen.
						if (abrHMMValuesIsValid == 0)
							val = CGHMessages.getMessage(30567);
					}

					// Any remaining "true"/"false" becomes ON/OFF, and the text is trimmed before
					// being added.
					if (objValue != null) {
						if (val.equalsIgnoreCase("true")) {
							val = "ON";
						} else if (val.equalsIgnoreCase("false")) {
							val = "OFF";
						}
						tabvector.add(val.trim());
					}
				}
			} catch (IllegalArgumentException objError) {
				objLogger.fatal(objError.toString());
				tabvector.add("-");
			} catch (IllegalAccessException objAccessError) {
				objLogger.fatal(objAccessError.toString());
				tabvector.add("-");
			} catch (Exception objEx) {
				objLogger.fatal(objEx.toString());
				tabvector.add("-");
			}
		}

		// chip option
		if (objInstance instanceof ExperimentalConditionCHIP) {
			// CHIP conditions post-process the finished vector, so they see every row built above.
			tabvector = ExperimentalConditionCHIP.updateExpPropertiesValue(
					objInstance, tabvector);
		}

		return tabvector;
	}

	/**
	 * Picks a unit from a base count. For example, 2,000,000 gives 2.0 Mb, and 50,000 gives 0.05
	 * Mb, which is below 0.1, so it becomes 50.0 Kb. A value of 3,000 gives 3.0 Kb, which is below
	 * 5, so it becomes 3000.0 pt.
	 */
	private static String convertIntoUnit(double bases) {
		double firstDouble = bases / 1000000d;
		String unit = " Mb";
		if (firstDouble < 0.1) {
			firstDouble = firstDouble * 1000;
			unit = " Kb";
			if (firstDouble < 5) {
				firstDouble = firstDouble * 1000;
				unit = " pt";
			}
		}
		String newFirstDouble = firstDouble + "";
		if (newFirstDouble.length() > 3)
			firstDouble = Double.parseDouble(newFirstDouble.substring(0,
					newFirstDouble.indexOf('.') + 2));

		return firstDouble + unit;
	}

	/**
	 * Only the runtime class and its direct superclass are scanned. Fields of any higher ancestor
	 * never appear. Parent fields are added before the class's own fields, but the final order
	 * comes from getSortedFields.
	 */
	private static Field[] mergeAllFields(Object objInstance) {
		Field[] fields1 = objInstance.getClass().getDeclaredFields();
		Field[] fields2 = objInstance.getClass().getSuperclass()
				.getDeclaredFields();

		Vector vector = new Vector() {

		};

		for (int i = 0; i < fields2.length; i++) {
			if (fields2[i].getAnnotation(PropertiesToShow.class) == null
					|| fields2[i].getName().equals("class$0"))
				continue;
			vector.add(fields2[i]);
		}

		for (int i = 0; i < fields1.length; i++) {
			if (fields1[i].getAnnotation(PropertiesToShow.class) == null
					|| fields1[i].getName().equals("class$0"))
				continue;
			vector.add(fields1[i]);
		}

		// Without an RDBMS the metric set filter flag and id, declared in the
		// parent class, are not shown.
		if (!(AbstractPersistenceType.getInstance().isRDBMS())) {
			if (objInstance instanceof AbstractExperimentalCondition) {

				String[] metricSetFields = { "metricSetFilterFlag",
						"metricSetFilterId" };
				for (int i = 0; i < metricSetFields.length; i++) {
					Field metricSetField = null;
					try {
						// The lookup runs on the direct superclass only. If that class does not
						// declare the metric set fields, NoSuchFieldException leaves the field
						// null and nothing is removed.
						metricSetField = objInstance.getClass()
								.getSuperclass()
								.getDeclaredField(metricSetFields[i]);
					} catch (NoSuchFieldException nsfe) {
						metricSetField = null;
					}
					if (metricSetField != null
							&& vector.contains(metricSetField)) {
						vector.remove(metricSetField);
					}
				}
			}
		}
		// The result holds only annotated fields that are not named class$0. It is empty if the
		// class and its superclass declare none.
		return (Field[]) vector.toArray(new Field[0]);
	}

	private static Field[] getSortedFields(Field[] fields) {

		// The table rows come out in ascending annotation Value, for example 2, 3, 4, 5. That
		// order matters because later rows read flags that earlier rows set while the table is
		// built.
		TreeSet treeSet = new TreeSet(new ValueComparator());
		for (int i = 0; i < fields.length; i++) {

			if (fields[i].getAnnotation(PropertiesToShow.class) == null
					|| fields[i].getName().equals("class$0"))
				continue;
			treeSet.add(fields[i]);

		}

		Field[] sortedFields = new Field[treeSet.size()];
		Iterator it = treeSet.iterator();
		int index = 0;
		while (it.hasNext()) {
			sortedFields[index++] = (Field) it.next();
		}

		return sortedFields;

	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the selCombinedArrayIds
	 */
	public HashMap<String, Integer> getSelCombinedArrayIds() {
		return selCombinedArrayIds;
	}

	/**
	 * @param selCombinedArrayIds
	 *            the selCombinedArrayIds to set
	 */
	public void setSelCombinedArrayIds(
			HashMap<String, Integer> selCombinedArrayIds) {
		this.selCombinedArrayIds = selCombinedArrayIds;
	}

	static class ValueComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {

			if ((o1 instanceof Field) && (o2 instanceof Field)) {
				Field c1 = (Field) o1;
				Field c2 = (Field) o2;
				// Fields are ordered by the Value of their PropertiesToShow annotation. A TreeSet
				// treats a result of 0 as a duplicate, so a second field with the same Value as
				// one already added is dropped and never shown.
				return Integer.valueOf(
						c1.getAnnotation(PropertiesToShow.class).Value())
						.compareTo(
								Integer.valueOf(c2
										.getAnnotation(PropertiesToShow.class)
										.Value()));

			}
			// Objects other than Field compare as equal and would collapse into one TreeSet entry.
			// Only annotated Field objects are ever added here.
			return 0;
		}
	}

	/**
	 * @return the nestingFilterFlag
	 */
	public boolean isNestingFilterFlag() {
		return nestingFilterFlag;
	}

	/**
	 * @param nestingFilterFlag
	 *            the nestingFilterFlag to set
	 */
	public void setNestingFilterFlag(boolean nestingFilterFlag) {
		this.nestingFilterFlag = nestingFilterFlag;
	}

	/**
	 * @return the valid
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * @param valid
	 *            the valid to set
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * Two nulls are equal, and one null differs. Otherwise the lists are compared position by
	 * position, so the same conditions in a different order are not equal.
	 */
	public static boolean sameConditions(Conditions c1, Conditions c2) {

		if (c1 == null && c2 == null)
			return true;

		if (c1 == null || c2 == null)
			return false;

		if (c1.size() != c2.size())
			return false;

		for (int i = 0; i < c1.size(); i++) {
			if (sameCondition(c1.get(i), c2.get(i)) == false)
				return false;

		}
		return true;
	}

	/**
	 * This method checks whether two condition objects are equivalent in terms
	 * of the operand, operator, operand datatype & value and returns the result
	 * as a boolean.
	 * 
	 * @param curCond
	 *            The first Condition which is to be compared
	 * @param selCond
	 *            The second Condition which the current one has to be compared
	 *            to
	 * @return true if the conditions match, else false
	 */
	private static boolean sameCondition(Condition curCond, Condition selCond) {

		// A null Condition or a null operand, operator or value ends in the catch. It is logged
		// and treated as not the same.
		try {
			// The data types are compared with !=, so they must be primitive values or identical
			// objects to match.
			if (curCond.getOperandDataType() != selCond.getOperandDataType())
				return false;
			if (!curCond.getOperand().equals(selCond.getOperand()))
				return false;
			if (!curCond.getOperator().equals(selCond.getOperator()))
				return false;
			if (!curCond.getValue().equals(selCond.getValue()))
				return false;
		} catch (NullPointerException npe) {
			objLogger.fatal(new CGHException(1001, npe)
					.toString());
			return false;
		}
		return true;
	}

	/**
	 * @return the desFilterFlag
	 */
	public boolean getDesFilterFlag() {
		return desFilterFlag;
	}

	/**
	 * @param desFilterFlag
	 *            the desFilterFlag to set
	 */
	public void setDesFilterFlag(boolean desFilterFlag) {
		this.desFilterFlag = desFilterFlag;
	}

	/**
	 * @param desFilterFlag
	 *            the desFilterFlag to set
	 */
	public void setDesFilterFlag(String desFilterFlag) {
		this.desFilterFlag = Boolean.parseBoolean(desFilterFlag);
	}

	/**
	 * @return the desFilterId
	 */
	public String getDesFilterId() {
		return desFilterId;
	}

	/**
	 * @param desFilterId
	 *            the desFilterId to set
	 */
	public void setDesFilterId(String desFilterId) {
		this.desFilterId = desFilterId;
	}

	public boolean getLOHFilterFlag() {
		return this.LOHFilterFlag;
	}

	public void setLOHFilterFlag(boolean lohFilterFlag) {
		this.LOHFilterFlag = lohFilterFlag;
	}

	public void setLOHFilterFlag(String lohFilterFlag) {
		this.LOHFilterFlag = Boolean.parseBoolean(lohFilterFlag);
	}

	public String getLOHFilterId() {
		return this.LOHFilterId;
	}

	public void setLOHFilterId(String lohFilterId) {
		this.LOHFilterId = lohFilterId;
	}

	public Conditions getLOHFilterCon() {
		return this.LOHFilterCon;
	}

	public void setLOHFilterCon(Conditions lohFilterCon) {
		this.LOHFilterCon = lohFilterCon;
	}

	/**
	 * @return the desFilterCon
	 */
	public Conditions getDesFilterCon() {
		return desFilterCon;
	}

	/**
	 * @param desFilterCon
	 *            the desFilterCon to set
	 */
	public void setDesFilterCon(Conditions desFilterCon) {
		this.desFilterCon = desFilterCon;
	}

	/**
	 * @return the metricSetFilterFlag
	 */
	public boolean isMetricSetFilterFlag() {
		return metricSetFilterFlag;
	}

	/**
	 * @param metricSetFilterFlag
	 *            the metricSetFilterFlag to set
	 */
	public void setMetricSetFilterFlag(boolean metricSetFilterFlag) {
		this.metricSetFilterFlag = metricSetFilterFlag;
	}

	/**
	 * @return the metricSetFilterId
	 */
	public String getMetricSetFilterId() {
		return metricSetFilterId;
	}

	/**
	 * @param metricSetFilterId
	 *            the metricSetFilterId to set
	 */
	public void setMetricSetFilterId(String metricSetFilterId) {
		this.metricSetFilterId = metricSetFilterId;
	}

	/**
	 * @return the metricFilterConditions
	 */
	public Conditions getMetricFilterConditions() {
		return metricFilterConditions;
	}

	/**
	 * @param metricFilterConditions
	 *            the metricFilterConditions to set
	 */
	public void setMetricFilterConditions(Conditions metricFilterConditions) {
		this.metricFilterConditions = metricFilterConditions;
	}

	/**
	 * @return the isFenceInclude
	 */
	public boolean isFenceInclude() {
		return isFenceInclude;
	}

	/**
	 * @param isFenceInclude
	 *            the isFenceInclude to set
	 */
	public void setFenceInclude(boolean isFenceInclude) {
		this.isFenceInclude = isFenceInclude;
	}

    public void setIsFenceInclude( boolean paraIsFenceInclude )
    {
        this.isFenceInclude = paraIsFenceInclude;
    }

	/**
	 * @return the featureFilterInclude
	 */
	public Boolean isFeatureFilterInclude() {
		return featureFilterInclude;
	}

	/**
	 * @param featureFilterInclude
	 *            the featureFilterInclude to set
	 */
	public void setFeatureFilterInclude(Boolean featureFilterInclude) {
		this.featureFilterInclude = featureFilterInclude;
	}

	/**
	 * @return the arrayFilterInclude
	 */
	public Boolean isArrayFilterInclude() {
		return arrayFilterInclude;
	}

	/**
	 * @param arrayFilterInclude
	 *            the arrayFilterInclude to set
	 */
	public void setArrayFilterInclude(Boolean arrayFilterInclude) {
		this.arrayFilterInclude = arrayFilterInclude;
	}

	/**
	 * @return the abrFilterInclude
	 */
	public Boolean isAbrFilterInclude() {
		return abrFilterInclude;
	}

	/**
	 * @param abrFilterInclude
	 *            the abrFilterInclude to set
	 */
	public void setAbrFilterInclude(Boolean abrFilterInclude) {
		this.abrFilterInclude = abrFilterInclude;
	}

	/**
	 * @return the desFilterInclude
	 */
	public Boolean isDesFilterInclude() {
		return desFilterInclude;
	}

	/**
	 * @param desFilterInclude
	 *            the desFilterInclude to set
	 */
	public void setDesFilterInclude(Boolean desFilterInclude) {
		this.desFilterInclude = desFilterInclude;
	}

	public Boolean isLOHFilterInclude() {
		return this.LOHFilterInclude;
	}

	public void setLOHFilterInclude(Boolean lohFilterInclude) {
		this.LOHFilterInclude = lohFilterInclude;
	}

	/**
	 * @return the metricFilterInclude
	 */
	public Boolean isMetricFilterInclude() {
		return metricFilterInclude;
	}

	/**
	 * @param metricFilterInclude
	 *            the metricFilterInclude to set
	 */
	public void setMetricFilterInclude(Boolean metricFilterInclude) {
		this.metricFilterInclude = metricFilterInclude;
	}

	/**
	 * This method is used to determine whether the filter conditions have been
	 * updated.
	 * 
	 * @return true if there is any change, else false
	 */
	public abstract boolean isUpdatedFilters(Conditions copyNumberFilterCon,
			Conditions lohFilterCon, Conditions arrayFilterCon,
			Conditions desFilterCon, Conditions abrFilterCon,
			Conditions metricFilterConditions);

	/**
	 * This method is used to determine whether the include options of the
	 * filters have been updated.
	 * 
	 * @return true if there is any change, else false
	 */
	public abstract boolean isUpdatedFiltersIncludeFlag(
			Boolean featureFilterOption, Boolean arrayFilterOption,
			Boolean aberrationFilterOption, Boolean desRowFilterOption,
			Boolean lohFilterOption, Boolean metricsetFilterOption);

	public abstract boolean isSameCentralizationCondition(
			AbstractExperimentalCondition objExpCondition);

	public abstract boolean isSameDiploidCentralizationCondition(
			AbstractExperimentalCondition objExpCondition);

}
