/*
 * Builds the tables shown for one array design node. Each public getter first looks up the Design
 * for nodeId in the inherited workspace ws. It then returns a map whose "Column_Names" holds the
 * header labels and whose "Actual_Data" holds the rows; the all-chromosome exports also add
 * "Design_Name". Column lists are fetched one at a time from the design, or from its SNPDesign
 * when it is a DesignWrapper. Optional columns are kept only when their length matches the first
 * column, and transformDataList then turns the columns into rows. getAttributes reads the stored
 * GeneralInfo map, or rebuilds it from the design and writes it back with setData.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.NonUniqueProbeInfo;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.AmadidMappingDefaultSettings;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.snp.misc.SNPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DesignNodeType extends NodeTypeData {
	private static Logger objLogger = Logger.getLogger(DesignNodeType.class
			.getName());
	/**
	 * Every public getter sets this before use. isLocalGCPercentColumnsNeeded and addSNPInfo read
	 * it, so they must run after a getter has filled it, or they meet a null design.
	 */
	private Design design;
	private static final String Name = "AMADID";
	private static final String Type = "array_design_type";
	private static final String GenomeBuild = "Genome_Build";
	private static final String Species = "species_database";

	/**
	 * The path and id go to NodeTypeData; this class keeps no extra state from them.
	 */
	public DesignNodeType(String path, String id) {
		super(path, id);
	}

	/**
	 * Returns the SNP tab table for the selected chromosome. The fixed columns are gene name,
	 * probe name, chromosome and start, and optional columns follow when the SNP tab's show-all
	 * flag is set. Every column after the gene column is passed through SNPUtil.getOrderData
	 * together with the gene grouping built from the first column.
	 */
	public Map getSNPData() {
		Map mapValues = null;
		design = ws.getDesigns().getDesignById(nodeId);

		if (design == null) {
			return new HashMap();
		}
		// Only DesignWrapper designs reach the SNP branch. Other designs get null rather than an
		// empty map, so callers must handle both results.
		if (!(design instanceof DesignWrapper)) {
			return null;
		} else {
			List<String> lstConstColNames = new ArrayList<String>();
			lstConstColNames.add(CGHMessages.getMessage(31601));
			lstConstColNames.add("ProbeName");
			lstConstColNames.add(CGHMessages.getMessage(5124));
			lstConstColNames.add(CGHMessages.getMessage(31641));

			// Falls back to "chr1" when the workspace holds no selected chromosome or an empty
			// one. The catch blocks keep "chr1" if reading the value throws.
			String chromosome = "chr1";
			Object selectedChromosome = com.telvizo.cgh.application.framework.WorkSpace
					.getInstance().get(
							CytoWorkspaceKeys.SELECTED_CHROMOSOME_FOR_DESIGN);
			if (selectedChromosome != null && !selectedChromosome.toString().isEmpty())
				try {
					chromosome = selectedChromosome.toString();
				} catch (NumberFormatException e) {
					chromosome = "chr1";
				} catch (Exception e) {
					chromosome = "chr1";
				}

			// Holds one list per column, in header order. It stays empty when mappingDesign is
			// null, and then no rows are returned.
			List listActualData = new ArrayList();
			if (design != null) {
				LinkedHashMap<String, List> hmOrderedData = null;
				try {
					SNPDesign mappingDesign = ((DesignWrapper) design)
							.getSnpDesign();
					if (mappingDesign != null) {
						List columnData = mappingDesign.getUnReplicatedData(
								"GeneName", chromosome);

						if (columnData != null) {
							List values = columnData;
							// Groups row indexes by gene name in first-seen order. For example,
							// values [g1, g2, g1] give {g1:[0,2], g2:[1]}, and the gene column
							// becomes the key list [g1, g2].
							hmOrderedData = new LinkedHashMap<String, List>();
							for (int i = 0; i < values.size(); i++) {
								if (!hmOrderedData.containsKey((String) values
										.get(i))) {
									hmOrderedData.put((String) values.get(i),
											new ArrayList<Integer>());
								}
								(hmOrderedData.get((String) values.get(i)))
										.add(i);
							}
							Set<String> ksSet = hmOrderedData.keySet();
							List<String> keyList = new ArrayList<String>();
							keyList.addAll(ksSet);
							columnData = keyList;
						}

						// Column 0 sets the row count. transformDataList loops over its size, and
						// optional columns are kept only when they have the same size.
						listActualData.add((columnData == null) ? new ArrayList()
								: (ArrayList) columnData);

						columnData = mappingDesign.getUnReplicatedData(
								"ProbeName", chromosome);
						// hmOrderedData stays null when the GeneName column was null, and that
						// null is what getOrderData receives.
						if (columnData != null)
							columnData = SNPUtil.getOrderData(hmOrderedData,
									(ArrayList<String>) columnData, "ProbeName");

						listActualData
								.add((columnData == null) ? new ArrayList()
										: (ArrayList) columnData);

						columnData = mappingDesign.getUnReplicatedData(
								"ChrName", chromosome);
						if (columnData != null)
							columnData = SNPUtil.getOrderData(hmOrderedData,
									(ArrayList<String>) columnData, "ChrName");

						listActualData
								.add((columnData == null) ? new ArrayList()
										: (ArrayList) columnData);

						columnData = mappingDesign.getUnReplicatedData("Start",
								chromosome);
						if (columnData != null)
							columnData = SNPUtil.getOrderData(hmOrderedData,
									(ArrayList<Float>) columnData, "Start");

						listActualData
								.add((columnData == null) ? new ArrayList()
										: (ArrayList) columnData);

						// The show-all flag is read from ws as a Boolean. A missing flag, or an
						// exception while reading it, leaves additionalColumns null, so only the
						// four fixed columns are shown.
						Boolean isAllColumnsSelected = null;
						List<String> additionalColumns = null;
						try {
							isAllColumnsSelected = (Boolean) ws
									.get(CytoWorkspaceKeys.SHOW_ALL_COLUMNS_DATA_FOR_DESIGN_SNP_TAB);

							if (isAllColumnsSelected != null
									&& isAllColumnsSelected) {
								additionalColumns = getAdditionalColumns();

								additionalColumns = isLocalGCPercentColumnsNeeded(additionalColumns);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (additionalColumns != null) {
							for (String colName : additionalColumns) {
								columnData = mappingDesign
										.getUnReplicatedData(colName, chromosome);
								if (columnData != null) {
									columnData = SNPUtil.getOrderData(
											hmOrderedData,
											(ArrayList<String>) columnData,
											colName);
									// A column and its header are added together, which keeps
									// names and data aligned and gives every row one cell per
									// header. The key "ISNQ" is shown under the header "Is
									// _NonUnique".
									if (columnData.size() == ((List) listActualData
											.get(0)).size()) {
										listActualData
												.add((columnData == null) ? new ArrayList()
														: (ArrayList) columnData);
										if (colName
												.equalsIgnoreCase("ISNQ")) {
											colName = "Is _NonUnique";
										}
										lstConstColNames.add(colName);
									}
								}
							}
						}

						listActualData = transformDataList(listActualData);
					}
				} catch (IncompleteImportException e) {
					objLogger.error(new CGHException(1000, e));
				} catch (CGHException e) {
					objLogger.error(new CGHException(1000, e));
				}
			}
			mapValues = new HashMap();
			mapValues.put("Column_Names", lstConstColNames);
			mapValues.put("Actual_Data", listActualData);
		}
		return mapValues;
	}

	/**
	 * Returns the main design table for the selected chromosome. It holds the probe name,
	 * chromosome, start and stop columns taken from the Design itself, plus optional columns when
	 * the design tab's show-all flag is set. An empty map is returned when no design matches
	 * nodeId.
	 */
	public Map getData() {
		Map mapValues = null;
		design = ws.getDesigns().getDesignById(nodeId);

		if (design == null) {
			return new HashMap();
		}
		List<String> lstConstColNames = new ArrayList<String>();
		lstConstColNames.add("ProbeName");
		lstConstColNames.add(CGHMessages.getMessage(5124));
		lstConstColNames.add(CGHMessages.getMessage(5119));
		lstConstColNames.add(CGHMessages.getMessage(5120));

		// Any exception in the block below is logged, and the columns gathered up to that point
		// are still passed on to transformDataList.
		List listActualData = new ArrayList();
		try {

			String chromosome = "chr1";
			Object selectedChromosome = com.telvizo.cgh.application.framework.WorkSpace
					.getInstance().get(
							CytoWorkspaceKeys.SELECTED_CHROMOSOME_FOR_DESIGN);
			if (selectedChromosome != null && !selectedChromosome.toString().isEmpty())
				try {
					chromosome = selectedChromosome.toString();
				} catch (NumberFormatException e) {
					chromosome = "chr1";
				} catch (Exception e) {
					chromosome = "chr1";
				}

			ArrayList columnData = null;
			// Unlike getSNPData, these columns come straight from the Design and are used in the
			// order it returns them, with no regrouping.
			columnData = design.getUnReplicatedData("ProbeName", chromosome);

			listActualData.add((columnData == null) ? new ArrayList()
					: columnData);

			columnData = null;
			columnData = design.getUnReplicatedData("ChrName", chromosome);

			listActualData.add((columnData == null) ? new ArrayList()
					: columnData);

			columnData = null;
			columnData = design.getUnReplicatedData("Start", chromosome);

			listActualData.add((columnData == null) ? new ArrayList()
					: columnData);

			columnData = null;
			columnData = design.getUnReplicatedData("Stop", chromosome);

			listActualData.add((columnData == null) ? new ArrayList()
					: columnData);

			Boolean isAllColumnsSelected = null;
			List<String> additionalColumns = null;

			try {
				// This key belongs to the design tab and is separate from the SNP tab's key read
				// in getSNPData.
				isAllColumnsSelected = (Boolean) ws
						.get(CytoWorkspaceKeys.SHOW_ALL_COLUMNS_DATA_FOR_DESIGN);

				if (isAllColumnsSelected != null && isAllColumnsSelected) {
					additionalColumns = getAdditionalColumns();

					additionalColumns = isLocalGCPercentColumnsNeeded(additionalColumns);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (additionalColumns != null) {
				for (String colName : additionalColumns) {
					columnData = null;
					columnData = design.getUnReplicatedData(colName, chromosome);
					try {
						// Skips columns that are null, empty, or not the same length as the
						// ProbeName column, so the rows stay rectangular. An exception for one
						// column is logged and the loop moves on to the next column.
						if(null != columnData && columnData.size()>=1 && (columnData.size() == ((List) listActualData.get(0)).size())) {
							listActualData
							.add((columnData == null) ? new ArrayList()
									: columnData);
							if (colName.equalsIgnoreCase("ISNQ")) {
								colName = "Is _NonUnique";
							}
							lstConstColNames.add(colName);
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
						objLogger.error("Exception while populating the Design data for Column :"+ colName);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
		}
		listActualData = transformDataList(listActualData);

		mapValues = new HashMap();
		mapValues.put("Column_Names", lstConstColNames);
		mapValues.put("Actual_Data", listActualData);
		return mapValues;
	}

	/**
	 * Appends LocalGCPercent_2kb, LocalGCPercent_10kb or LocalGCPercent_40kb for each matching
	 * entry in the design's comma-separated GC window sizes. Entries are trimmed and compared
	 * without regard to case, and the same list is returned. For example, " 2kb,40KB" adds the 2kb
	 * and 40kb columns, while null, "NA" or unknown sizes add nothing. The list must be mutable
	 * and non-null whenever a size matches.
	 */
	public List<String> isLocalGCPercentColumnsNeeded(
			List<String> additionalColumns) {
		// "LocalGCPercent_2kb", "LocalGCPercent_10kb", "LocalGCPercent_40kb",
		String windowSizesforGC = design.getAllWindowSizesforGCasString();
		String[] windowSizes = null;
		if (windowSizesforGC != null && !windowSizesforGC.equals("NA")) {
			windowSizes = windowSizesforGC.split(",");
			for (String w : windowSizes) {
				if (w.trim().toUpperCase().equals("2Kb".toUpperCase())) {
					additionalColumns.add("LocalGCPercent_2kb");
				} else if (w.trim().toUpperCase()
						.equals("10Kb".toUpperCase())) {
					additionalColumns.add("LocalGCPercent_10kb");
				} else if (w.trim().toUpperCase()
						.equals("40Kb".toUpperCase())) {
					additionalColumns.add("LocalGCPercent_40kb");
				}
			}
		}
		return additionalColumns;
	}

	/**
	 * Returns a new mutable list of the optional column keys in display order, so callers can
	 * append GC columns to it. Each caller shows a key only if getUnReplicatedData returns a
	 * column of matching length for it.
	 */
	public List<String> getAdditionalColumns() {
		List<String> additionalColumns = new ArrayList<String>();

		additionalColumns.add("Accession");
		additionalColumns.add("PerformanceScore");
		additionalColumns.add("TM");
		additionalColumns.add("ISNQ");
		additionalColumns.add("FeatureNum");
		additionalColumns.add("Homology");
		additionalColumns.add("GeneName");
		additionalColumns.add("NumPMHits");
		additionalColumns.add("ControlByte");
		additionalColumns.add("Description");
		additionalColumns.add("IsPseudoAutoSomal");
		additionalColumns.add("CpGCnt100");
		additionalColumns.add("CpGCnt200");
		return additionalColumns;

	}

	/**
	 * Transposes column lists into row lists: row i holds element i of every column, in column
	 * order. For example, [[p1,p2],[chr1,chr1]] becomes [[p1,chr1],[p2,chr1]]. The row count comes
	 * from v.get(0), so v must not be empty. Every later column needs at least that many entries,
	 * or get(i) throws IndexOutOfBoundsException.
	 */
	public List<List> transformDataList(List<List> v) {
		List l = new ArrayList<List>();
		List rowData = null;
		// iterating on individual lists inside the data
		for (int i = 0; i < v.get(0).size(); i++) {
			rowData = new ArrayList();
			for (int j = 0; j < v.size(); j++) {
				rowData.add(v.get(j).get(i));
			}
			l.add(rowData);
		}
		return l;
	}

	/**
	 * Lists each non-unique probe with a 1-based row number, its name, and all its locations
	 * joined into one cell. Returns an empty map when no design matches. It returns null when the
	 * probe map is empty and also when the design has no NonUniqueProbes object.
	 */
	public Map getNonUniqueProbes() {
		Map mapValues = null;
		design = ws.getDesigns().getDesignById(nodeId);

		if (design == null) {
			return new HashMap();
		}
		List<String> lstConstColNames = new ArrayList<String>();
		// The header is blank because column 0 holds the running row number.
		lstConstColNames.add("");
		lstConstColNames.add("ProbeName");
		lstConstColNames.add(CGHMessages.getMessage("Value"));

		NonUniqueProbes probes = null;
		if (design != null)
			probes = design.getNonUniqueProbes();

		List listActualData = new ArrayList();
		if (probes != null && probes.getProbeMap().isEmpty()) {
			return null;
		}
		if (probes != null) {
			int i = 0;
			List rowData = null;
			NonUniqueProbeInfo nonUPinfo;
			// Row order follows the key order of the map returned by getProbeMap.
			Iterator iterator = probes.getProbeMap().keySet().iterator();

			while (iterator.hasNext()) {
				rowData = new ArrayList();
				rowData.add(Integer.toString(i + 1));
				String probeName = (String) iterator.next();
				rowData.add(probeName);
				LinkedList<NonUniqueProbeInfo> list = probes
						.getProbeInfosForProbeName(probeName);
				StringBuilder builder = new StringBuilder();
				for (int str = 0; str < list.size(); str++) {
					nonUPinfo = list.get(str);
					// No separator goes before the first location. For example, two locations give
					// "chr1:100-200 | chr3:50-90".
					if (str == 0) {
						builder.append(nonUPinfo.getChr() + ":"
								+ nonUPinfo.getStart() + "-"
								+ nonUPinfo.getStop());
					} else {
						builder.append(" | " + nonUPinfo.getChr() + ":"
								+ nonUPinfo.getStart() + "-"
								+ nonUPinfo.getStop());
					}
				}

				rowData.add(builder.toString());
				listActualData.add(rowData);
				i++;
			}
			mapValues = new HashMap();
			mapValues.put("Column_Names", lstConstColNames);
			mapValues.put("Actual_Data", listActualData);
		}
		return mapValues;
	}

	/**
	 * Builds name/value rows describing the design, or returns an empty map when no design
	 * matches. When GeneralInfo can be read, its stored values are used first, with fallbacks
	 * computed from the design. When it cannot be read, the counts are computed from the design
	 * and the rows are saved back as GeneralInfo. An "Imported By" row is appended last in both
	 * cases.
	 */
	public Map getAttributes() {
		Map mapValues = null;
		design = ws.getDesigns().getDesignById(nodeId);

		if (design == null)
			return new HashMap();

		// Constant column names
		List<String> lstConstColNames = new ArrayList<String>();

		// Add the column names to the first column list as this is constant
		lstConstColNames.add(CGHMessages.getMessage("Attribute"));
		lstConstColNames.add(CGHMessages.getMessage("Value"));

		// List of attributes
		List<List<Object>> listActualData = new ArrayList<List<Object>>();

		// List to hold each data
		List<Object> lstDataRow = new ArrayList<Object>();

		// The name row and the type row must stay at indexes 0 and 1. addSNPInfo and the SNP
		// branch below replace index 1 in place.
		lstDataRow.add(CGHMessages.getMessage(5010));
		lstDataRow.add(design.getName());
		listActualData.add(lstDataRow);

		lstDataRow = new ArrayList<Object>();
		lstDataRow.add(CGHMessages.getMessage(10016));
		lstDataRow.add(design.getType().toUpperCase());
		listActualData.add(lstDataRow);

		lstDataRow = new ArrayList<Object>();
		lstDataRow.add(CGHMessages.getMessage("GENOME_BUILD"));
		lstDataRow.add(design.getGenomeBuild());
		listActualData.add(lstDataRow);

		// A blank species attribute falls back to the species that GenomeBuildReader gives for the
		// genome build. If that call throws, the row keeps the value read from the attribute.
		String species = design.getAttribute("species");
		if (species == null || species.trim().length() == 0) {
			try {
				species = new GenomeBuildReader().getSpecieName(design
						.getGenomeBuild());
			} catch (Exception ex) {
				objLogger.error("Could not find Species for the design :"
						+ design.getName());
			}
		}

		lstDataRow = new ArrayList<Object>();
		lstDataRow.add(CGHMessages.getMessage(5149));
		lstDataRow.add(species);
		listActualData.add(lstDataRow);

		String dateStr = null;
		NonUniqueProbes probes = null;

		Map generalInfoMap = null;
		// generalInfoMap is always null at this check, so the lookup always runs. A CGHException
		// or IncompleteImportException here is logged as a warning and leaves the map null, which
		// selects the else branch.
		try {
			// Design info map
			if (generalInfoMap == null) {
				generalInfoMap = (HashMap<String, String>) PersistenceManager
						.getReference().getValue("Design", design.getId(),
								"GeneralInfo", null);
			}
		} catch (CGHException e) {
			objLogger.warn("GeneralInfo file not found in " + design.getId());
		} catch (IncompleteImportException e) {
			objLogger.warn("GeneralInfo file not found in " + design.getId());
		}

		try {
			if (generalInfoMap != null) {
				dateStr = (String) generalInfoMap.get("date");
				if (dateStr == null)
					dateStr = "NA";

				lstDataRow = new ArrayList<Object>();

				lstDataRow.add(CGHMessages.getMessage(80014));
				lstDataRow.add(dateStr);
				listActualData.add(lstDataRow);

				lstDataRow = new ArrayList<Object>();
				lstDataRow.add(CGHMessages.getMessage(30192));
				// The stored count is looked up with the row's label text as the key. When it is
				// absent, the count falls back to the number of chromosome names in the design.
				String numofChr = (String) generalInfoMap.get(CGHMessages
						.getMessage(30192));
				if (numofChr == null) {
					numofChr = (String) generalInfoMap.get(CGHMessages
							.getMessage(30192));
					if (numofChr == null)
						numofChr = String.valueOf(design.getChrNames().length);
				}
				lstDataRow.add(numofChr);
				listActualData.add(lstDataRow);

				lstDataRow = new ArrayList<Object>();
				lstDataRow.add(CGHMessages.getMessage(30190));
				// Tries the label text as the key, then "Number of CGH Features", and finally
				// design.getNoOfFeatures().
				String noOfFeatures = (String) generalInfoMap.get(CGHMessages
						.getMessage(30190));
				if (noOfFeatures == null) {
					noOfFeatures = (String) generalInfoMap
							.get("Number of CGH Features");
					if (noOfFeatures == null)
						noOfFeatures = String.valueOf(design.getNoOfFeatures());
				}
				lstDataRow.add(noOfFeatures);
				listActualData.add(lstDataRow);

				lstDataRow = new ArrayList<Object>();
				lstDataRow.add(CGHMessages.getMessage(30191));
				// The last fallback is features minus features left after replication. For
				// example, 1000 features with 900 left gives "100".
				String replicatedCount = (String) generalInfoMap
						.get(CGHMessages.getMessage(30191));
				if (replicatedCount == null) {
					replicatedCount = (String) generalInfoMap
							.get("Number of CGH Replicate Probes");
					if (replicatedCount == null)
						replicatedCount = String.valueOf(design
								.getNoOfFeatures()
								- design.getNoOfFeaturesAfterReplication());
				}
				lstDataRow.add(replicatedCount);
				listActualData.add(lstDataRow);

				// Without a stored value, the count is the size of the design's non-unique probe
				// map, or 0 when the design has none.
				String noOfNonUniqueProbes = (String) generalInfoMap
						.get("Number of Non Unique Probes");
				if (noOfNonUniqueProbes == null) {
					if (probes == null && design != null)
						probes = design.getNonUniqueProbes();

					int nonUniqueProbes = probes == null ? 0 : probes
							.getProbeMap().size();

					noOfNonUniqueProbes = "" + nonUniqueProbes;
				}

				lstDataRow = new ArrayList<Object>();
				lstDataRow.add(CGHMessages.getMessage(30195));
				lstDataRow.add(noOfNonUniqueProbes);
				listActualData.add(lstDataRow);

				// A null or empty window-size string is shown as "NA".
				String windowSizesforGC = design.getAllWindowSizesforGCasString();
				if (windowSizesforGC == null || windowSizesforGC.equals(""))
					windowSizesforGC = "NA";
				lstDataRow = new ArrayList<Object>();
				lstDataRow.add(CGHMessages.getMessage(31599));
				lstDataRow.add(windowSizesforGC);
				listActualData.add(lstDataRow);

				// Num_Arrays
				lstDataRow = new ArrayList<Object>();
				lstDataRow.add(CGHMessages.getMessage(80551));
				// The stored NumArrays value goes into the row as it is, and it may be null.
				lstDataRow.add(generalInfoMap.get("NumArrays"));
				listActualData.add(lstDataRow);

				// Default_Protocol
				Map protocolName = AbstractPersistenceType.getInstance()
						.getProtocolIdNames();
				Map defaultProtocolMap = CGHUtil
						.getDefaultProtocolForEachAmdidMap();
				Map afDefSettingsMap = AbstractPersistenceType.getInstance()
						.getDefaultSettings();
				String amdidId = design.getName();
				String defaultSetting = "";
				String prefix = "X";
				String defaultProtocolName = null;
				// A missing pack count gives no slide positions. Throws NumberFormatException if the
				// pack count is not numeric. The outer catch blocks take only CGH exceptions, so this
				// leaves the method.
				String numArraysStr = (String) generalInfoMap.get("NumArrays");
				int Num_Arrays = numArraysStr == null ? 0 : Integer
						.parseInt(numArraysStr);
				for (int i = 1; i <= Num_Arrays; i++) {
					String posId = prefix
							+ CytoUtil.getSlidePosition(Num_Arrays, i);

					AmadidMappingDefaultSettings map = (AmadidMappingDefaultSettings) afDefSettingsMap
							.get(amdidId + posId);
					if (map != null) {
						defaultSetting = map.getProtocolNames();
						// Ids are split on "; " and the last id with a known name wins. For
						// example, "p1; p2" with both ids known gives p2's name, and if none is
						// known the per-design default from CGHUtil is used.
						for (String id : defaultSetting.split("; ")) {
							if (protocolName.get(id) != null) {
								defaultProtocolName = (String) protocolName
										.get(id);
							}
						}
						if (defaultProtocolName == null) {
							defaultProtocolName = (String) defaultProtocolMap
									.get(amdidId);
						}
					} else {
						defaultProtocolName = (String) defaultProtocolMap
								.get(amdidId);
					}
				}

				lstDataRow = new ArrayList<Object>();
				lstDataRow.add(CGHMessages.getMessage(32276));
				lstDataRow.add(defaultProtocolName);
				listActualData.add(lstDataRow);

				// Add SNP Info to Attributes
				addSNPInfo(listActualData, generalInfoMap);

			} else {
				// No GeneralInfo could be read, so the counts are computed from the design. After
				// the loop below, the rows are written to the design with setData under
				// "GeneralInfo".
				lstDataRow = new ArrayList<Object>();
				lstDataRow.add(CGHMessages.getMessage(30192));
				lstDataRow.add(String.valueOf(design.getChrNames().length));
				listActualData.add(lstDataRow);

				lstDataRow = new ArrayList<Object>();
				lstDataRow.add(CGHMessages.getMessage(30190));
				lstDataRow.add(String.valueOf(design.getNoOfFeatures()));
				listActualData.add(lstDataRow);

				lstDataRow = new ArrayList<Object>();
				lstDataRow.add(CGHMessages.getMessage(30191));
				lstDataRow.add(String.valueOf((design.getNoOfFeatures() - design
						.getNoOfFeaturesAfterReplication())));
				listActualData.add(lstDataRow);

				if (design != null)
					probes = design.getNonUniqueProbes();

				int nonUniqueProbes = probes == null ? 0 : probes
						.getProbeMap().size();

				lstDataRow = new ArrayList<Object>();
				lstDataRow.add(CGHMessages.getMessage(30195));
				lstDataRow.add(String.valueOf(nonUniqueProbes));
				listActualData.add(lstDataRow);

				boolean isDesiagnSnp = false;
				
				// For a DesignWrapper, the SNP design's feature count and the GC window sizes are
				// added. isDesiagnSnp records that the type row needs the "+SNP" suffix.
				if (design instanceof DesignWrapper) {
					SNPDesign mappingDesign = ((DesignWrapper) design)
							.getSnpDesign();
					isDesiagnSnp = true;
					
					lstDataRow = new ArrayList<Object>();
					lstDataRow.add(CGHMessages.getMessage(31596));
					lstDataRow.add(String.valueOf(mappingDesign.getNoOfFeatures()));
					listActualData.add(lstDataRow);
					
					String windowSizesforGC = design
							.getAllWindowSizesforGCasString();
					
					if (windowSizesforGC == null || windowSizesforGC.equals(""))
						windowSizesforGC = "NA";
					lstDataRow = new ArrayList<Object>();
					lstDataRow.add(CGHMessages.getMessage(31599));
					lstDataRow.add(windowSizesforGC);
					listActualData.add(lstDataRow);
				}

				try {

					// Turns the rows into the GeneralInfo map. The name, type, genome build and
					// species rows go under "AMADID", "array_design_type", "Genome_Build" and
					// "species_database". The row labelled by message 30194 is skipped, and every
					// other row is stored under its own label.
					Map<String, Object> designGeneralInfoMap = new HashMap<String, Object>();
					for (int i = 0; i < listActualData.size(); i++) {
						if (listActualData.get(i).get(0)
								.equals(CGHMessages.getMessage(5010))) {
							designGeneralInfoMap.put("AMADID",
									listActualData.get(i).get(1));
						} else if (listActualData.get(i).get(0)
								.equals(CGHMessages.getMessage(10016))) {
							designGeneralInfoMap.put("array_design_type",
									listActualData.get(i).get(1));
						} else if (listActualData.get(i).get(0)
								.equals(CGHMessages.getMessage(30194))) {
							// this row is not stored in GeneralInfo
						} else if (listActualData.get(i).get(0)
								.equals(CGHMessages.getMessage("GENOME_BUILD"))) {
							designGeneralInfoMap.put("Genome_Build",
									listActualData.get(i).get(1));
						} else if (listActualData.get(i).get(0)
								.equals(CGHMessages.getMessage(5149))) {
							designGeneralInfoMap.put("species_database",
									listActualData.get(i).get(1));
						} else {
							designGeneralInfoMap.put((String) listActualData
									.get(i).get(0), listActualData.get(i).get(1));
						}

					}
					
					// The suffix is applied after the map is built, so the stored type keeps the
					// plain value while the displayed row changes. For example, type "abc" is
					// shown as "ABC+SNP".
					if(isDesiagnSnp){
						lstDataRow = new ArrayList<Object>();
						lstDataRow.add(CGHMessages.getMessage(10016));
						lstDataRow.add(design.getType().toUpperCase() + "+SNP");
						listActualData.set(1, lstDataRow);
					}
					// A failed write is logged as a warning, and the rows are still returned.
					design.setData("GeneralInfo", designGeneralInfoMap);
				} catch (CGHException e) {
					objLogger.warn(
							"Could not write GeneralInfo file for designID: "
									+ design.getId(), e);
				} catch (Exception e) {
					objLogger.warn(
							"Could not write GeneralInfo file for designID: "
									+ design.getId(), e);
				}

			}

			// The owner's login name is looked up by owner id, and a null name is shown as an
			// empty string.
			ArrayList<Object> lAdmin = new ArrayList<Object>();
			lAdmin.add("Imported By");
			String login_name = AbstractPersistenceType.getInstance()
					.getUserNameForPersonId(design.getOwner_id());
			if (login_name == null) {
				login_name = "";
			}
			lAdmin.add(login_name);

			listActualData.add(lAdmin);
		} catch (IncompleteImportException e1) {
			objLogger.error(e1);
		} catch (CGHException e) {
			objLogger.error(e);
		}

		mapValues = new HashMap();
		mapValues.put("Column_Names", lstConstColNames);
		mapValues.put("Actual_Data", listActualData);

		return mapValues;
	}

	/**
	 * Adds SNP rows taken from GeneralInfo, but only when the SNP probe count key is present. In
	 * that case it appends the mapping row (from "snpdb", or else "annotate_to_snpversion"), the
	 * count row and an optional extra-info row, then replaces row 1 with the type plus "+SNP".
	 * listActualData must hold at least two rows, and design must already be set.
	 */
	private void addSNPInfo(List<List<Object>> listActualData,
			Map<String, String> generalInfoMap) {
		List<Object> lstDataRow;
		String mappingName = null;
		String snpversion = null;
		String noOfProbes = null;
		String otherInfo = null;
		String columnHeader = null;

		columnHeader = CGHMessages.getMessage(31598);
		mappingName = generalInfoMap.get("snpdb");
		noOfProbes = generalInfoMap.get(CGHMessages.getMessage(31596));
		otherInfo = generalInfoMap.get(CGHMessages.getMessage(31597));

		if (noOfProbes == null) {// dont show if there is no data
			return;
		}

		if (mappingName != null) {
			lstDataRow = new ArrayList<Object>();
			lstDataRow.add(columnHeader);
			lstDataRow.add(mappingName);
			listActualData.add(lstDataRow);
		} else {
			snpversion = generalInfoMap.get("annotate_to_snpversion");

			if (snpversion != null) {
				lstDataRow = new ArrayList<Object>();
				lstDataRow.add(columnHeader);
				lstDataRow.add(snpversion);
				listActualData.add(lstDataRow);
			}
		}

		if (noOfProbes != null) {
			lstDataRow = new ArrayList<Object>();
			lstDataRow.add(CGHMessages.getMessage(31596));
			lstDataRow.add(noOfProbes);
			listActualData.add(lstDataRow);

			lstDataRow = new ArrayList<Object>();
			lstDataRow.add(CGHMessages.getMessage(10016));
			lstDataRow.add(design.getType().toUpperCase() + "+SNP");
			listActualData.set(1, lstDataRow);
		}

		if (otherInfo != null) {
			lstDataRow = new ArrayList<Object>();
			lstDataRow.add(CGHMessages.getMessage(31597));
			lstDataRow.add(otherInfo);
			listActualData.add(lstDataRow);
		}
	}

	/**
	 * Appends three tab titles to the inherited listOfTabs, plus a fourth for DesignWrapper
	 * designs, and returns the list. When no design matches, only the three base titles are added.
	 */
	public List<String> getListofTabs() {
		design = ws.getDesigns().getDesignById(nodeId);
		listOfTabs.add(CGHMessages.getMessage(5108));
		listOfTabs.add(CGHMessages.getMessage(30198));
		listOfTabs.add(CGHMessages.getMessage(6084));

		if (design instanceof DesignWrapper) {
			listOfTabs.add(CGHMessages.getMessage(31600));
		}
		return listOfTabs;
	}

	/**
	 * Returns the four spike-in headers with an empty row list. It returns an empty map when no
	 * design matches.
	 */
	public Map getSpikeInDetails() {
		Map mapValues = null;
		design = ws.getDesigns().getDesignById(nodeId);

		if (design == null) {
			return new HashMap();
		}
		List lstConstColNames = new ArrayList();
		lstConstColNames.add("Identifier");
		lstConstColNames.add("Column 1");
		lstConstColNames.add("Column 2");
		lstConstColNames.add("Column 3");

		ArrayList listActualData = new ArrayList();

		mapValues = new HashMap();
		mapValues.put("Column_Names", lstConstColNames);
		mapValues.put("Actual_Data", listActualData);

		return mapValues;
	}

	public Map getSummary() {
		return null;
	}

	/**
	 * Export form of getData. It covers every chromosome in getChrNames order and always includes
	 * the optional columns, whatever the show-all flag says. Each chromosome's rows are built
	 * separately and then joined, and "Design_Name" is the design id followed by "_".
	 */
	public Map getAllDesignData() {

		Map mapValues = null;
		design = ws.getDesigns().getDesignById(nodeId);

		if (design == null) {
			return new HashMap();
		}
		Map<String, List> chrWiseData = new LinkedHashMap<String, List>();

		List lstConstColNames = new ArrayList();
		lstConstColNames.add("ProbeName");
		lstConstColNames.add(CGHMessages.getMessage(5124));
		lstConstColNames.add(CGHMessages.getMessage(5119));
		lstConstColNames.add(CGHMessages.getMessage(5120));

		ArrayList columnData = null;
		List listActualData;
		List<String> additionalColumns = null;

		try {

			additionalColumns = getAdditionalColumns();

			additionalColumns = isLocalGCPercentColumnsNeeded(additionalColumns);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			for (String chromosome : design.getChrNames()) {

				listActualData = new ArrayList();

				columnData = design.getUnReplicatedData("ProbeName", chromosome);

				listActualData.add((columnData == null) ? new ArrayList()
						: columnData);

				columnData = null;
				columnData = design.getUnReplicatedData("ChrName", chromosome);

				listActualData.add((columnData == null) ? new ArrayList()
						: columnData);

				columnData = null;
				columnData = design.getUnReplicatedData("Start", chromosome);

				listActualData.add((columnData == null) ? new ArrayList()
						: columnData);

				columnData = null;
				columnData = design.getUnReplicatedData("Stop", chromosome);

				listActualData.add((columnData == null) ? new ArrayList()
						: columnData);

				if (additionalColumns != null) {
					for (String colName : additionalColumns) {
						columnData = null;
						columnData = design.getUnReplicatedData(colName,
								chromosome);
						try {
							if (null != columnData
									&& columnData.size() >= 1
									&& (columnData.size() == ((List) listActualData
											.get(0)).size())) {
								listActualData
										.add((columnData == null) ? new ArrayList()
												: columnData);
								if (colName.equalsIgnoreCase("ISNQ")) {
									colName = "Is _NonUnique";
								}

								// A header is added only the first time its column is accepted, so
								// header order follows the first chromosome where each column
								// appears.
								if (lstConstColNames.indexOf(colName) == -1)
									lstConstColNames.add(colName);

							}
						} catch (Exception ex) {
							ex.printStackTrace();
							objLogger
									.error("Exception while populating the Design data for Column :"
											+ colName);
						}

					}
				}// End of column iteration

				// The LinkedHashMap keeps chromosome order for the join below.
				chrWiseData.put(chromosome, listActualData);
			}// End of chromosome loop
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
		}

		// Each chromosome's list always has a first column, because a null ProbeName column is
		// replaced by an empty list. That empty column gives zero rows for the chromosome.
		List newData = new ArrayList();
		for (Map.Entry<String, List> entry : chrWiseData.entrySet()) {
			listActualData = transformDataList(entry.getValue());
			newData.addAll(listActualData);
		}

		Map innerMapData = null;

		innerMapData = new LinkedHashMap<String, String>();

		innerMapData.put("Design_Name", design.getId() + "_");
		innerMapData.put("Column_Names", lstConstColNames);
		innerMapData.put("Actual_Data", newData);

		mapValues = innerMapData;

		return mapValues;
	}

	/**
	 * Export form of getSNPData over every chromosome, always including the optional columns. It
	 * returns an empty map when no design matches and null when the design is not a DesignWrapper.
	 */
	public Map getAllDesignSNPData() {
		Map mapValues = null;
		design = ws.getDesigns().getDesignById(nodeId);

		if (design == null) {
			return new HashMap();
		}
		if (!(design instanceof DesignWrapper)) {
			return null;
		} else {

			List<String> lstConstColNames = new ArrayList<String>();
			lstConstColNames.add(CGHMessages.getMessage(31601));
			lstConstColNames.add("ProbeName");
			lstConstColNames.add(CGHMessages.getMessage(5124));
			lstConstColNames.add(CGHMessages.getMessage(31641));

			List<String> additionalColumns = null;
			
			// These calls sit outside any try block, so an exception from them leaves the method.
			additionalColumns = getAdditionalColumns();

			additionalColumns = isLocalGCPercentColumnsNeeded(additionalColumns);

			Map<String, List> chrWiseData = new LinkedHashMap<String, List>();
			List listActualData = null;

			if (design != null) {
				LinkedHashMap<String, List> hmOrderedData = null;

				try {
					SNPDesign mappingDesign = ((DesignWrapper) design)
							.getSnpDesign();
					if (mappingDesign != null) {

						for (String chromosome : design.getChrNames()) {

							listActualData = new ArrayList();

							List columnData = mappingDesign
									.getUnReplicatedData("GeneName", chromosome);
							// As in getSNPData, the GeneName column becomes one entry per distinct
							// gene, taken from the key list.
							if (columnData != null) {
								List values = columnData;
								// A new gene grouping is built for each chromosome that has a
								// GeneName column.
								hmOrderedData = new LinkedHashMap<String, List>();
								for (int i = 0; i < values.size(); i++) {
									if (!hmOrderedData
											.containsKey((String) values.get(i))) {
										hmOrderedData.put((String) values
												.get(i),
												new ArrayList<Integer>());
									}
									(hmOrderedData.get((String) values.get(i)))
											.add(i);
								}
								Set<String> ksSet = hmOrderedData.keySet();
								List<String> keyList = new ArrayList<String>();
								keyList.addAll(ksSet);
								columnData = keyList;
							}

							listActualData
									.add((columnData == null) ? new ArrayList()
											: (ArrayList) columnData);

							columnData = mappingDesign.getUnReplicatedData(
									"ProbeName", chromosome);
							if (columnData != null)
								columnData = SNPUtil.getOrderData(
										hmOrderedData,
										(ArrayList<String>) columnData,
										"ProbeName");

							listActualData
									.add((columnData == null) ? new ArrayList()
											: (ArrayList) columnData);

							columnData = mappingDesign.getUnReplicatedData(
									"ChrName", chromosome);
							if (columnData != null)
								columnData = SNPUtil.getOrderData(
										hmOrderedData,
										(ArrayList<String>) columnData,
										"ChrName");

							listActualData
									.add((columnData == null) ? new ArrayList()
											: (ArrayList) columnData);

							columnData = mappingDesign.getUnReplicatedData(
									"Start", chromosome);
							if (columnData != null)
								columnData = SNPUtil.getOrderData(
										hmOrderedData,
										(ArrayList<Float>) columnData, "Start");

							listActualData
									.add((columnData == null) ? new ArrayList()
											: (ArrayList) columnData);

							if (additionalColumns != null) {
								for (String colName : additionalColumns) {
									columnData = mappingDesign
											.getUnReplicatedData(colName,
													chromosome);
									// Empty or mismatched columns are skipped. These columns are
									// reordered through getOrderData as in getSNPData.
									if (columnData != null)
										columnData = SNPUtil.getOrderData(
												hmOrderedData,
												(ArrayList<String>) columnData,
												colName);
									if (columnData != null
											&& !columnData.isEmpty()
											&& columnData.size() == ((List) listActualData
													.get(0)).size()) {
										listActualData.add(columnData);
										if (colName
												.equalsIgnoreCase("ISNQ")) {
											colName = "Is _NonUnique";
										}

										// Headers are added once across all chromosomes, as in
										// getAllDesignData.
										if (lstConstColNames.indexOf(colName) == -1)
											lstConstColNames.add(colName);

									}
								}
							}

							chrWiseData.put(chromosome, listActualData);
						}// End of chromosome loop

					}
				} catch (IncompleteImportException e) {
					objLogger.error(new CGHException(1000, e));
				} catch (CGHException e) {
					objLogger.error(new CGHException(1000, e));
				}
			}

			List newData = new ArrayList();
			for (Map.Entry<String, List> entry : chrWiseData.entrySet()) {
				listActualData = transformDataList(entry.getValue());
				newData.addAll(listActualData);
			}

			mapValues = new HashMap();
			// Uses the same "Design_Name" form as getAllDesignData: the design id followed by "_".
			mapValues.put("Design_Name", design.getId() + "_");
			mapValues.put("Column_Names", lstConstColNames);
			mapValues.put("Actual_Data", newData);
			return mapValues;
		}

	}
}
