package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.SoftHashMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Caches the CGH table of one chromosome of a design: the design columns
 * (probe name, start, stop, description, gene name ...) followed, for each
 * array of the design, by a column of log ratios (each with the aberration
 * score of the probe, so amplified and deleted probes can be coloured) and,
 * when signal intensities are shown, the red and green signal columns.
 */
public class CGHTableDataCache extends TableDataCache {

	private static final long serialVersionUID = 1L;

	private static Logger objLogger = Logger.getLogger(CGHTableDataCache.class.getName());

	/** the cache was made in the interactive analysis */
	public static final int INTERACTIVE_RESULT = 0;

	/** the cache was made by a workflow run */
	public static final int WF_RESULT = 1;

	/** the cache was made by a workflow run of the analysis queue */
	public static final int OPT_WF_RESULT = 2;

	private int resultType = INTERACTIVE_RESULT;

	private int noOfDesignColumns = 0;

	private AberrationResult resultForDesign[] = null;

	// the design is not serializable: it is looked up again by its id
	transient private Design design = null;

	private String serializedDesignId = null;

	private int chrIndex = -1;

	private String chrName;

	transient private SoftHashMap map = null;

	private boolean showSignalIntensity = false;

	public CGHTableDataCache() {
	}

	/**
	 * Builds the columns of the selected chromosome of the design.
	 */
	public CGHTableDataCache(String desgId) throws CGHException, IncompleteImportException {
		init();
		WorkSpace workSpace = WorkSpace.getInstance();
		try {
			this.showSignalIntensity = ((Boolean) workSpace.get(CGHWorkspaceKeys.SHOW_SIGNAL_INTENSITY_IN_TABLE)).booleanValue();
		} catch (Throwable t) {
			this.showSignalIntensity = false;
		}
		Object objIsSerialized = workSpace.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
		if (objIsSerialized != null && ((Boolean) objIsSerialized).booleanValue()) {
			Object objAnalysisQueue = workSpace.get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);
			resultType = (objAnalysisQueue != null && Boolean.valueOf(objAnalysisQueue.toString()))
					? OPT_WF_RESULT : WF_RESULT;
		}

		design = workSpace.getDesigns().getDesignById(desgId);
		serializedDesignId = desgId;
		if (design == null) {
			return;
		}
		String headerNames[] = null;
		HashMap displayNameMap = null;
		try {
			headerNames = design.getHeaderNamesForTables();
			displayNameMap = design.getAllDisplayNames();
		} catch (Exception e) {
			objLogger.fatal(e.toString());
		}
		if (headerNames == null || headerNames.length == 0) {
			return;
		}
		noOfDesignColumns = headerNames.length;
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < headerNames.length; i++) {
			Object disName = (displayNameMap == null) ? null : displayNameMap.get(headerNames[i]);
			names.add(disName == null ? headerNames[i] : disName.toString());
			ids.add(headerNames[i]);
		}

		AberrationResults results = (AberrationResults) workSpace.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
		Experiment experiment = workSpace.getExperiments().getSelectedExperiment();
		if (results != null && experiment != null) {
			String processType = (String) workSpace.get(CGHWorkspaceKeys.ARRAY_PANE);
			if (processType == null) {
				processType = "NORMAL";
			}
			MicroArrayInfo arrayInfo[] = null;
			if (processType.equals(CGHWorkspaceKeys.CALIBRATED_ARRAYS)) {
				arrayInfo = experiment.getCalibrationArraysForDesign(desgId);
			} else if (processType.equals(CGHWorkspaceKeys.SELECTED_ARRAYS)) {
				arrayInfo = experiment.getSelectedArraysForDesign(desgId);
			} else {
				arrayInfo = experiment.getNonCalibratedArraysForDesign(desgId);
			}
			if (arrayInfo == null) {
				arrayInfo = new MicroArrayInfo[0];
			}
			resultForDesign = new AberrationResult[arrayInfo.length];
			for (int i = 0; i < arrayInfo.length; i++) {
				resultForDesign[i] = (AberrationResult) results.getResult(arrayInfo[i].getArray().getId());
				names.add(arrayInfo[i].getName());
				ids.add(arrayInfo[i].getArray().getId());
				if (showSignalIntensity) {
					names.add("RED_INTENSITY_" + arrayInfo[i].getName());
					ids.add(arrayInfo[i].getArray().getId());
					names.add("GREEN_INTENSITY_" + arrayInfo[i].getName());
					ids.add(arrayInfo[i].getArray().getId());
				}
			}
		} else {
			resultForDesign = new AberrationResult[0];
		}

		chrIndex = getSelectedChrIndexInThisDesign(workSpace, design.getChrNames());
		if (chrIndex == -1) {
			// the selected chromosome is not in this design
			columnIds = new String[0];
			columnNames = new String[0];
			return;
		}
		map = new SoftHashMap(0);
		columnNames = names.toArray(new String[0]);
		columnIds = ids.toArray(new String[0]);
	}

	public String[] getColumnsNames() {
		if (chrIndex == -1 || columnNames == null) {
			return new String[0];
		}
		return columnNames;
	}

	private Object designColumn(String key) throws CGHException, IncompleteImportException {
		if (map == null) {
			map = new SoftHashMap(0);
		}
		Object data = map.get(key);
		if (data == null) {
			data = getDesign().getData(key, chrName);
			if (data != null) {
				map.put(key, data);
			}
		}
		return data;
	}

	public synchronized Object getData(int row, int col) {
		Object o = "";
		try {
			if (columnNames == null || resultForDesign == null || noOfDesignColumns <= 0
					|| col >= columnNames.length) {
				return "";
			}
			if (col < noOfDesignColumns) {
				String id = columnIds[col];
				if ("ChrName".equals(id)) {
					o = chrName;
				} else if ("ProbeName".equals(id)) {
					o = ((String[]) getDesign().getDataPrimitive("ProbeName", chrName))[row];
				} else if ("Start".equals(id)) {
					o = ((int[]) getDesign().getDataPrimitive("Start", chrName))[row];
				} else if ("Stop".equals(id)) {
					o = ((int[]) getDesign().getDataPrimitive("Stop", chrName))[row];
				} else {
					Object data = designColumn(id);
					o = (data instanceof ArrayList && row < ((ArrayList) data).size())
							? ((ArrayList) data).get(row) : "";
				}
			} else {
				int offset = col - noOfDesignColumns;
				int arrayNo = showSignalIntensity ? offset / 3 : offset;
				int kind = showSignalIntensity ? offset % 3 : 0;
				AberrationResult result = resultForDesign[arrayNo];
				if (result == null) {
					return "";
				}
				switch (kind) {
				case 0:
					float[] lr = result.getInputValueForChr(chrIndex);
					float[] abr = result.getAberrationResultForChr(chrIndex);
					float a = (abr != null && row < abr.length) ? abr[row] : 0f;
					o = new LogRatioCellValue(lr[row], a);
					break;
				case 1:
					o = result.getMicroArray().getRedSignalValue(chrName)[row];
					break;
				default:
					o = result.getMicroArray().getGreenSignalValue(chrName)[row];
					break;
				}
			}
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1000, e));
			objLogger.fatal("Error while reading column " + col + ", row " + row);
			o = "";
		}
		return o;
	}

	public int getRowStart() {
		return 0;
	}

	/**
	 * @return the number of probes of the selected chromosome; 0 when the
	 *         chromosome is not in the design
	 */
	public int getRowCount() {
		if (chrIndex == -1 || getDesign() == null) {
			return 0;
		}
		try {
			int[] a = getDesign().getStartPos(chrName);
			return (a == null) ? 0 : a.length;
		} catch (CGHException e) {
			objLogger.fatal(e);
		} catch (IncompleteImportException e) {
			objLogger.fatal(e);
		}
		return 0;
	}

	public int getColumnCount() {
		if (chrIndex == -1 || columnIds == null) {
			return 0;
		}
		return columnIds.length;
	}

	public String toString() {
		return "Cache: start row=" + 0 + ", rowEndIndex=" + 0;
	}

	/**
	 * Finds the selected chromosome (workspace, 1-based) of the genome build
	 * in the design's chromosomes; also remembers its name.
	 * @return its index in the design, or -1
	 */
	public int getSelectedChrIndexInThisDesign(WorkSpace workSpace, String[] chrNamesInThisDesign) {
		String[] chromosomes = null;
		try {
			chromosomes = GenomeBuild.getAllChromosomes(workSpace.getBuidName());
		} catch (CGHException e) {
			objLogger.fatal(e);
		} catch (IncompleteImportException e) {
			objLogger.fatal(e);
		}
		int selected = workSpace.getSelectedChrIndex();
		if (chromosomes == null || selected < 1 || selected > chromosomes.length) {
			return -1;
		}
		chrName = chromosomes[selected - 1];
		for (int i = 0; i < chrNamesInThisDesign.length; i++) {
			if (chrName.equals(chrNamesInThisDesign[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * After deserialization the design is looked up again by its id.
	 */
	public Design getDesign() {
		if (design == null && serializedDesignId != null) {
			design = WorkSpace.getInstance().getDesigns().getDesignById(serializedDesignId);
		}
		return design;
	}

	public int getChrIndex() {
		return chrIndex;
	}

	public boolean isShowSignalIntensity() {
		return showSignalIntensity;
	}

	public int getResultType() {
		return resultType;
	}

	/**
	 * A log ratio cell: the log ratio shown, and the aberration score of the
	 * probe (positive: amplified, negative: deleted).
	 */
	public static class LogRatioCellValue implements Serializable {

		private static final long serialVersionUID = 1L;

		float log;
		float abr;

		public LogRatioCellValue(float log, float abr) {
			this.log = log;
			this.abr = abr;
		}

		public String toString() {
			return log + "";
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		map = new SoftHashMap(0);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		if (design != null) {
			serializedDesignId = design.getId();
		}
		out.defaultWriteObject();
	}
}
