/*
 * Builds a read-only table model for the selected chromosome of one chip design. The constructor
 * pulls designs, the selected experiment, event results, the array pane and the selected
 * chromosome from the shared WorkSpace. It fills parallel columnNames/columnIds lists: design
 * header columns first, then one column per array, or three per array when signal intensity is
 * shown. getData routes each cell by column index to design primitive arrays, a soft-referenced
 * column cache loaded on demand, or EventResult values. Design, workspace and cache are transient:
 * writeObject stores the design id and readObject uses it to fetch the design again and refill the
 * cache.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.chip.result.EventResult;
import com.telvizo.chip.result.EventResults;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class ChipTableDataCache extends TableDataCache {
	// Get a reference to the Logger object
	private static Logger objLogger = Logger
			.getLogger(ChipTableDataCache.class.getName());

	/**
	 * Number of leading design columns; any column index at or beyond this value belongs to an
	 * array result.
	 */
	private int noOfDesignColumns = 0;

	/**
	 * One result per array of the design, in the same order as the array columns that follow the
	 * design columns.
	 */
	private EventResult resultForDesign[] = null;

	// design is not a serializable object, hence they are declared as
	// transient, if WorkSpace has it, we will get it from workspace.
	// Dynamically
	transient private Design design = null;

	/**
	 * Only set when the design id ends with "_expanded"; otherwise it stays null and probe names
	 * are shown unchanged.
	 */
	transient private NonUniqueProbes nqProbes = null;

	/**
	 * Memo of probe name to non-unique count, so each probe's info list is looked up once.
	 */
	transient private HashMap mapProbeCount = null;

	/**
	 * Design id kept across serialization so the transient design can be fetched from the
	 * workspace again.
	 */
	private String serializedDesignId = null;

	/**
	 * Index of the selected chromosome in this design's chromosome list, or -1 when the design
	 * lacks it; the getters then report no rows or columns.
	 */
	private int chrIndex;

	/**
	 * Size of the Homology column, set only when that column is loaded through the cache's get.
	 */
	private int homologyLength;

	/**
	 * Name such as "chrX" or "chr5", set as a side effect of getSelectedChrIndexInThisDesign.
	 */
	private String chrName;

	/**
	 * Read from the NON_UNIQUE_SHOW_TOTAL property (default true); decides whether
	 * ProbeExpandedString appends the count.
	 */
	private boolean is2AppendTotal;

	transient private WorkSpace workSpace = null;

	/**
	 * Column id to column data cache whose values may be dropped under memory pressure and
	 * reloaded on the next get.
	 */
	transient private SoftHashMap map = null;

	private boolean showSignalIntensity = false;

	// We cache each chromosome data for a design only once, so when this class
	// gets constructed
	// it should contain data for a single chromosome of a design
	public ChipTableDataCache(String desgId) throws CGHException,
			IncompleteImportException {
		// Initialize the variables
		workSpace = WorkSpace.getInstance();
		this.is2AppendTotal = CGHUtil.getProperty(
				"NON_UNIQUE_SHOW_TOTAL", true);
		// The workspace value may be absent or not a Boolean; any failure leaves intensity columns
		// switched off.
		try {
			// workspace key for showing red/green intensity in tables
			this.showSignalIntensity = ((Boolean) workSpace
					.get(CGHWorkspaceKeys.SHOW_SIGNAL_INTENSITY_IN_TABLE))
					.booleanValue();
		} catch (Throwable t) {
			this.showSignalIntensity = false;
		}

		mapProbeCount = new HashMap();
		// When no design matches the id, columnNames stays null, so getColumnsNames returns an
		// empty array and getData returns "".
		design = workSpace.getDesigns().getDesignById(desgId);

		ArrayList[] list = new ArrayList[2];
		if (design != null) {
			String headerNames[] = null;
			HashMap displayNameMap = null;

			try {
				headerNames = design.getHeaderNamesForTables();
				displayNameMap = design.getAllDisplayNames();
			} catch (Exception e) {
				objLogger.fatal(e.toString());
			}

			// Get all the design column names including the result column and
			// their Id
			if (headerNames != null) {
				// An empty header list skips the whole column setup, leaving noOfDesignColumns at
				// 0 so every cell reads as "".
				this.noOfDesignColumns = headerNames.length;

				// If no columns from designs are returned we need to skip the
				// DataCache
				if (this.noOfDesignColumns != 0) {
					HashMap map = new HashMap();

					list = getColumnNameIds(design, headerNames, displayNameMap);

					// workspace key of the selected result
					EventResults results = (EventResults) workSpace
							.get(CGHWorkspaceKeys.EVENT_RESULTS);

					// Without event results only design columns are built, and resultForDesign
					// stays null, which makes getData return "" for every cell.
					if (results != null) {
						Experiment experiment = workSpace.getExperiments()
								.getSelectedExperiment();

						// workspace key of the process type
						String processType = (String) workSpace
								.get(CGHWorkspaceKeys.ARRAY_PANE);
						// With no array pane set, the non-calibrated arrays are used.
						if (processType == null) {
							processType = "NORMAL";
						}

						MicroArrayInfo arrayInfo[] = null;
						if (processType.equals("NORMAL")) {
							arrayInfo = experiment.getNonCalibratedArraysForDesign(desgId);
						} else if (processType
								.equals(CGHWorkspaceKeys.CALIBRATED_ARRAYS)) {
							arrayInfo = experiment.getCalibrationArraysForDesign(desgId);
						} else if (processType
								.equals(CGHWorkspaceKeys.SELECTED_ARRAYS)) {
							arrayInfo = experiment.getSelectedArraysForDesign(desgId);
						}
						this.resultForDesign = new EventResult[arrayInfo.length];

						for (int i = 0; i < arrayInfo.length; i++) {
							resultForDesign[i] = (EventResult) results
									.getResult(arrayInfo[i].getArray().getId());

							// Per array the layout is name, then RED_INTENSITY_name and
							// GREEN_INTENSITY_name if intensity is shown; every column id is the
							// array id.
							list[0].add(arrayInfo[i].getName());
							list[1].add(arrayInfo[i].getArray().getId());

							if (this.showSignalIntensity) {
								list[0]
										.add("RED_INTENSITY_"
												+ arrayInfo[i].getName());
								list[1].add(arrayInfo[i].getArray().getId());

								list[0]
										.add("GREEN_INTENSITY_"
												+ arrayInfo[i].getName());
								list[1].add(arrayInfo[i].getArray().getId());
							}
						}

						this.serializedDesignId = desgId;
						this.chrIndex = getSelectedChrIndexInThisDesign(workSpace,
								design.getChrNames());
						// The column lists are emptied and the cache is never built, so nothing
						// reads chromosome data that is not there.
						if (chrIndex == -1) {
							// chrName isn't shown
							// There is no point to work further with this cache if chr data
							// is not available
							this.columnIds = new String[0];
							this.columnNames = new String[0];
							return;
						}

						final Design designById = workSpace.getDesigns().getDesignById(
								desgId);

						// Loads design columns lazily when their soft references are cleared
						this.map = new SoftHashMap(0) {
							public Object get(Object key) {
								SoftReference ref = (SoftReference) hash.get(key);
								Object result = null;

								if (ref != null) {
									result = ref.get();
								}

								if ((ref == null || result == null) && key != null) {
									try {
										if ("Accession".equals(key)) {
											result = designById.getData("Accession",
													chrName);
										} else if ("GeneName".equals(key)) {
											result = designById.getData("GeneName", chrName);
										} else if ("FeatureNum".equals(key)) {
											result = designById.getData("FeatureNum",
													chrName);
										} else if ("Homology".equals(key)) {
											result = designById
													.getData("Homology", chrName);
											if (result != null) {
												homologyLength = ((ArrayList) result)
														.size();
											}
										}
									} catch (CGHException e) {
										e.printStackTrace();
									} catch (IncompleteImportException e) {
										e.printStackTrace();
									}
									put(key, result);
								}
								return result;
							}
						};
					}
					// Index i of columnNames is the display name and index i of columnIds the id
					// of the same column.
					columnNames = (String[]) list[0].toArray(new String[0]);
					columnIds = (String[]) list[1].toArray(new String[0]);
				}
			}
			this.nqProbes = getNonUniqueProbesFromNonExpanded(design, desgId);
		}
	}

	public ChipTableDataCache() {
	}

	public String[] getColumnsNames() {
		if (chrIndex == -1 || columnNames == null) {
			return new String[0];
		}

		return columnNames;
	}

	/**
	 * Synchronized because cache lookups can load data and write into the map.
	 */
	public synchronized Object getData(int row, int col) {
		final int rowIndex = row;
		final int colIndex = col;

		Object o = null;

		try {
			// Column indexes past the known columns, or a model with no results or design columns,
			// give an empty string instead of an error.
			if (columnNames != null && resultForDesign != null
					&& this.noOfDesignColumns > 0
					&& colIndex < columnNames.length) {
				if (colIndex < this.noOfDesignColumns) {
					// The same chromosome name is returned for every row.
					if (columnIds[colIndex].equals("ChrName")) {
						o = this.chrName;
					} else if (columnIds[colIndex].equals("ProbeName")) {
						o = ((String[]) design.getDataPrimitive(
								"ProbeName", this.chrName))[rowIndex];

						// A Homology value of 1 for the row marks a non-unique probe, whose name
						// is then replaced by a ProbeExpandedString.
						Object homologyColumn = map.get("Homology");

						if(this.homologyLength >= rowIndex && homologyColumn != null && ((Integer) ((ArrayList) homologyColumn).get(rowIndex)).intValue() == 1) {
							o = changedNonUniqueProbeString((String) o);
						}
					} else if (columnIds[colIndex].equals("Start")) {
						o = ((int[]) design.getDataPrimitive(
								"Start", this.chrName))[rowIndex];
					} else if (columnIds[colIndex].equals("Stop")) {
						o = ((int[]) design.getDataPrimitive(
								"Stop", this.chrName))[rowIndex];
					} else if (columnIds[colIndex].equals("Description")) {
						o = ((String[]) design.getDataPrimitive(
								"Description", this.chrName))[rowIndex];
					} else if (columnIds[colIndex].equals("Accession")) {
						// Lazily cached columns are lists indexed by row; a column that failed to
						// load shows "".
						o = map.get("Accession");
						o = o == null ? "" : ((ArrayList) o).get(rowIndex);
					} else if (columnIds[colIndex].equals("FeatureNum")) {
						o = map.get("FeatureNum");
						o = o == null ? "" : ((ArrayList) o).get(rowIndex);
					} else if (columnIds[colIndex].equals("GeneName")) {
						o = map.get("GeneName");
						o = o == null ? "" : ((ArrayList) o).get(rowIndex);
					}
					else {
						o = "";
					}
				} else if (!showSignalIntensity) {
					// Without intensity columns each array has exactly one column, so the offset
					// past the design columns indexes resultForDesign directly.
					o = resultForDesign[colIndex - noOfDesignColumns]
							.getInputValueForChr(chrIndex)[rowIndex];
				} else {

					Float val = null;
					// Example: with 5 design columns, column 9 has offset 4, giving array 4/3 = 1
					// and case 4%3 = 1, the red signal of the second array, matching the
					// constructor's name/red/green order.
					int arrayIndex = (colIndex - noOfDesignColumns)/3;
					switch((colIndex - noOfDesignColumns)%3) {
						case 0:
							o = resultForDesign[arrayIndex].getInputValueForChr(chrIndex)[rowIndex];
							break;
						case 1:
							val = resultForDesign[arrayIndex].getMicroArray().getRedSignalValue(chrName)[rowIndex];
							o = val;
							break;
						case 2:
							val = resultForDesign[arrayIndex].getMicroArray().getGreenSignalValue(chrName)[rowIndex];
							o = val;
							break;
						default:
							o = "";
					}
				}
			} else {
				o = "";
			}
		} catch (Exception e) {
			objLogger.fatal(new CGHException(
					1000, e));
			objLogger.fatal("Error while reading column "
					+ getColumnsNames()[col]);
			objLogger.fatal("row = " + row);
			objLogger.fatal("col = " + col);
			o = "";
		}
		return o;
	}

	public int getRowStart() {
		return 0;
	}

	public int getRowCount() {
		int count = 0;

		if (this.chrIndex == -1 || design == null) {
			return 0;
		}

		// The row count is the number of start positions for the chromosome; on load errors it
		// stays 0.
		try {
			int[] a = design.getStartPos(this.chrName);
			count = a == null ? 0 : a.length;
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}

		return count;
	}

	public int getColumnCount() {
		int count = 0;

		if (this.chrIndex == -1 || columnIds == null || columnIds.length <= 0) {
			return 0;
		}

		count = columnIds.length;
		return count;
	}

	public String toString() {
		return "Cache: start row=" + 0 + ", rowEndIndex=" + 0;
	}

	public String[] getColumnIds() {
		return columnIds;
	}

	public void setColumnIds(String[] columnIds) {
		this.columnIds = columnIds;
	}

	/**
	 * Returns the inherited mData array as it stands; this class does not fill it.
	 */
	public Object[][] getAllData() {
		return mData;
	}

	// Helper method to return the column names and IDs
	private ArrayList[] getColumnNameIds(Design theDesign,
			String[] headerNames, HashMap displayNameMap) {
		int count = headerNames.length;
		ArrayList[] list = new ArrayList[2];
		list[0] = new ArrayList();
		list[1] = new ArrayList();

		// Store the column names and IDs
		for (int i = 0; i < count; i++) {
			// Header names are ids, and their display names come from the design's name map; a
			// header with no entry adds a null name.
			list[0].add(displayNameMap.get(headerNames[i]));
			list[1].add(headerNames[i]);
		}

		return list;
	}

	// Helper method to return a int that maps to a chr key
	public int getSelectedChrIndexInThisDesign(WorkSpace workSpace,
			String[] chrNamesInThisDesign) {
		String buidName = workSpace.getBuidName();
		String chromosomes[] = null;
		try {
			chromosomes = GenomeBuild.getAllChromosomes(buidName);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		
		// The selected index is 1-based, since getChrName reads chromosomes[chrId - 1].
		int chrIndex = workSpace.getSelectedChrIndex();

		// Just get any chr that is listed in this design and equals the input
		// chr index
		String chrNameInProperCase = null;
		if (chrIndex > chromosomes.length) {
			return -1;
		}
		chrNameInProperCase = getChrName(chrIndex, chromosomes);

		this.chrName = chrNameInProperCase;

		// need to compare the chrName to the chromosomes in this design
		for (int i = 0; i < chrNamesInThisDesign.length; i++) {
			// Exact, case-sensitive comparison against the design's chromosome names; the position
			// found becomes chrIndex.
			if (chrNameInProperCase.equals(chrNamesInThisDesign[i])) {
				return i;
			}
		}

		return -1;
	}
	
	/**
	 * Builds "chr" plus X, Y or the number itself, judging X and Y by the build's chromosome
	 * entry. Example: chrId 23 whose entry ends in "X" gives "chrX"; chrId 5 with entry "5" gives
	 * "chr5".
	 */
	public String getChrName(int chrId, String[] chromosomeNumbers) {
		int chrNumber = chrId;
		String chromStr = chromosomeNumbers[chrNumber-1];
		String chromNum;
		if(chromStr.endsWith("X") || chromStr.endsWith("x")){
			chromNum = "X";
		}
		else if(chromStr.endsWith("Y") || chromStr.endsWith("y")){
			chromNum = "Y";
		}
		else{
			chromNum = Integer.toString(chrNumber);
		}
		// chr[numoftheChrom], example: chrX
		StringBuilder buff = new StringBuilder();
		buff.append("chr");
		buff.append(chromNum);
		
		return buff.toString();	
	}

	/**
	 * Fetches the design from the workspace on first use after deserialization, when the transient
	 * field is null.
	 */
	public Design getDesign() {
		if (this.design == null)
			this.design = workSpace.getDesigns()
					.getDesignById(this.serializedDesignId);

		return this.design;
	}

	public int getChrIndex() {
		return chrIndex;
	}
	
	/**
	 * Holds a log ratio and a second float; toString shows only the log value.
	 */
	public static class LogRatioCellValue {
		float log;
		float abr;
		
		public LogRatioCellValue (float log, float abr) {
			this.log = log;
			this.abr = abr;
		}

		public String toString() {
			return log+"";
		}
	}


	// Transient fields are restored from the workspace after deserialization
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// defaultReadObject runs first because the design lookup and cache loads need the restored
		// serializedDesignId and chrName; the transient fields come back null and are rebuilt
		// here.
		try {
			// deserialize the non-transient object
			in.defaultReadObject();

			this.workSpace = WorkSpace.getInstance();
			if (this.design == null)
				design = this.workSpace.getDesigns().getDesignById(
						this.serializedDesignId);

			if (this.nqProbes == null) {
				this.nqProbes = getNonUniqueProbesFromNonExpanded(design,
						this.serializedDesignId);
				this.mapProbeCount = new HashMap();
			}

			if (mapProbeCount == null)
				this.mapProbeCount = new HashMap();

			Object columnData = null;

			// The restored cache is a plain SoftHashMap filled right away with the four design
			// columns, and load errors are rethrown as IOException.
			if (map == null) {
				this.map = new SoftHashMap(0);
			}
			if (map != null) {
				if (map.get("Accession") == null) {
					columnData = design.getData("Accession", this.chrName);
					map.put("Accession", columnData);
				}

				if (map.get("Homology") == null) {
					columnData = design.getData("Homology", this.chrName);
					map.put("Homology", columnData);
				}

				if (map.get("GeneName") == null) {
					columnData = design.getData("GeneName", this.chrName);
					map.put("GeneName", columnData);
				}

				if (map.get("FeatureNum") == null) {
					columnData = design.getData("FeatureNum", this.chrName);
					map.put("FeatureNum", columnData);
				}
			}
		} catch (CGHException e) {
			throw new IOException(e);
		} catch (IncompleteImportException e) {
			throw new IOException(e);
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// The design id is refreshed just before writing so the reader can look the design up
		// again.
		this.serializedDesignId = this.design.getId();
		out.defaultWriteObject();
	}

	/**
	 * Non-unique probe info is taken from the base design only for ids ending in "_expanded";
	 * other ids, or a null design, give null.
	 */
	private NonUniqueProbes getNonUniqueProbesFromNonExpanded(Design design,
			String designId) {
		NonUniqueProbes nqprobes = null;
		if (designId.endsWith("_expanded")) {
			if (design != null) {
				nqprobes = design.getNonUniqueProbesFromBaseDesign();
			}
		}
		return nqprobes;
	}

	/**
	 * @param probeName
	 * @return Object (either string probeName or ProbeExpandedString)
	 */
	private Object changedNonUniqueProbeString(String probeName) {
		String displayProbeName = null;

		// After deserialization nqProbes may still be null, so one more load is tried from the
		// stored design id.
		if (this.nqProbes == null && this.serializedDesignId != null) {
			Design designById = workSpace.getDesigns().getDesignById(
					this.serializedDesignId);
			if (designById != null) {
				objLogger
						.warn("*!!* While restoring experiment after cytoreport NonUnique probes became null *!!* resetting them ");
				this.nqProbes = getNonUniqueProbesFromNonExpanded(designById,
						this.serializedDesignId);
			}
		}

		// A memoized count skips the lookup; probes with no info list keep their plain name and
		// are not memoized.
		if (mapProbeCount.containsKey(probeName)) {
			return new ProbeExpandedString(probeName, ((Integer) mapProbeCount
					.get(probeName)).intValue());
		} else if (nqProbes == null) {
			displayProbeName = probeName;
		} else {
			List infos = nqProbes.getProbeInfosForProbeName(probeName);
			if (infos == null) {
				displayProbeName = probeName;
			} else {
				int count = infos.size();
				// The size of the info list is the count that is shown; for example, 3 infos for
				// probe P display as "P (3)" when totals are on.
				mapProbeCount.put(probeName, new Integer(count));
				return new ProbeExpandedString(probeName, count);
			}
		}
		return displayProbeName;
	}

	/**
	 * Inner class that reads the outer is2AppendTotal flag when built, so the label is fixed at
	 * creation.
	 */
	class ProbeExpandedString {
		private String expandStr;

		public ProbeExpandedString(String probeName, int count) {
			if (is2AppendTotal) {
				expandStr = probeName + " (" + count + ")";
			} else {
				expandStr = probeName;
			}
		}

		public String toString() {
			return expandStr;
		}
	}

	/**
	 * Tells callers whether array columns come in groups of three (log value, red, green) rather
	 * than one per array.
	 */
	public boolean isShowSignalIntensity() {
		return showSignalIntensity;
	}

}
