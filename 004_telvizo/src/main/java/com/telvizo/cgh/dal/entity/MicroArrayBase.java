/*
 * Abstract base for a microarray entity that reads its per-chromosome probe data (signals, log
 * ratios, log ratio errors, filter masks, centralizer lists and statistics) through
 * PersistenceManager, keyed by the MICRO_ARRAY entity type and the array id, with cghversion and
 * FileFormat as meta information. Whole-genome getters loop over the Design's chromosome names and
 * concatenate per-chromosome results in that order, while subclasses implement the abstract
 * per-chromosome readers. Log ratios pass through fitlerLogRatios (NaN masking of filtered probes,
 * then replicate merging) and, on the record path, through normalizeLR, which applies the
 * corrections stored in a RecordNormalization. Heavy results live in the soft cache softMap;
 * clearCache, flush and clear_normalization_cache reset it together with the lazily loaded
 * centralizer lists. Combined arrays skip every persistence read and write.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.algorithm.CalibrationResult;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.algorithm.MergeReplicates;
import com.telvizo.cgh.algorithm.StatsFunctions;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WBinarySearchForChrStartStop;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Params;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.cgh.util.Util;
import com.telvizo.chip.workflow.steps.ErrorModelScaffolding;
import com.telvizo.chip.workflow.steps.NormalizationScaffolding;
import com.telvizo.dna.result.Statistics;
import com.telvizo.snp.gcCorrection.GCCorrectionUtil;
import com.telvizo.snp.gcCorrection.RobustRegressionMEstimator;
import com.telvizo.snp.smoothing.Smoothing;
import com.telvizo.snp.smoothing.SmoothingFunction;
import com.telvizo.snp.smoothing.workflow.SmoothingParams;
import com.telvizo.snp.smoothing.workflow.SmoothingUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Subclasses supply the abstract chromosome-level readers; every overload here only fills default
 * flags, loops over chromosomes or slices a position range before delegating to them.
 */
public abstract class MicroArrayBase extends CGHEntity implements IMicroArray {

	/**
	 * Data name under which the centralizer list is persisted and read back for this array id.
	 */
	public static final String CENTRALIZERS_LIST = "CentralizersList";

	/**
	 * Data name of the persisted diploid centralizer list, handled in parallel with
	 * CENTRALIZERS_LIST.
	 */
	public static final String DIPLOID_CENTRALIZERS_LIST = "DiploidCentralizersList";

	/**
	 * Data name of the persisted AppliedFilterInfoList, read for the microarray (probe filter) and
	 * for its Design (design filter).
	 */
	protected static final String FILTERMASK = "FILTERMASK";

	/**
	 * Entity type passed to PersistenceManager for all reads and writes of this array's data.
	 */
	public static final String MICRO_ARRAY = "MicroArray";

	/**
	 * Data name of the persisted list of Statistics, one entry per experimental condition.
	 */
	public static final String STATISTICS = "Statistics";

	/**
	 * softMap key of the chromosome-to-error map filled by loadLogRatioError.
	 */
	protected static final String LOG_RATIO_ERROR = "LOG_RATIO_ERROR";

	protected static final String LOG_RATIO = "LogRatio";
	protected static final String PARAMS = "PARAMS";

	/*
	 * Keys of the soft referenced cache of heavy objects, e.g. log ratios
	 */
	protected static final String CENTRALISED_LR = "CENTRALISED_LR";

	/**
	 * softMap key reset to null whenever the diploid centralizer list changes, so the derived data
	 * is rebuilt.
	 */
	protected static final String DIPLOID_CENTRALISED_LR = "DIPLOID_CENTRALISED_LR";

	private static Logger objLogger = Logger.getLogger(MicroArrayBase.class.getName());

	/**
	 * Persistence key of this array; the expanded variant is looked up under this id plus
	 * "_expanded".
	 */
	private String id;

	/**
	 * The CGH version to which this microarray belongs
	 */
	protected String cghVersion;

	/*
	 * Filter that is applied at the probe level. There may be an applied
	 * filter on the Design also, which can be combined with this one.
	 */
	public AppliedFilterInfo featureFilter = null;

	/**
	 * Rewritten from the workspace or from a RecordNormalization on each fitlerLogRatios call, so
	 * it reflects the last filtering request.
	 */
	public boolean isProbeLevelFilterOn = false;

	/**
	 * Cached Design; getDesign fills it from designID on first use.
	 */
	private Design design;

	/**
	 * Id used by getDesign to find the design in the workspace or in the archive.
	 */
	private String designID;

	// Map that cached the soft reference for heavy objects
	protected transient SoftHashMap softMap;

	/**
	 * Tri-state flag: 0 means not yet checked, 1 means an expanded version exists, -1 means it
	 * does not.
	 */
	private int expandedVersionAvailable;

	/**
	 * Parameters of the last smoothing run, compared against new parameters to decide whether
	 * cached smoothed results can be reused.
	 */
	protected transient SmoothingParams smoothingParams;

	/**
	 * Loaded lazily by getCentralizersList and cleared by clearCache, flush and
	 * clear_normalization_cache.
	 */
	private CentralizersList centralizersList;

	private DiploidCentralizersList diploidCentralizersList;

	protected String fileFormat;

	/**
	 * Statistics per experimental condition, loaded or built lazily by getStats.
	 */
	private ArrayList<Statistics> stats;

	/**
	 * Starts with an empty soft cache, no smoothing parameters and an unchecked expanded-version
	 * flag, so the first getExpandedVersionAvailable call queries persistence.
	 */
	public MicroArrayBase() {
		softMap = new SoftHashMap(0);
		smoothingParams = null;
		expandedVersionAvailable = 0;
	}

	/**
	 * The channel column names come from NormalizationScaffolding and are used as data keys by the
	 * record-normalization signal readers.
	 */
	public String getRedSignalColumnName() {
		return NormalizationScaffolding.getRedSignalColumnName();
	}

	public String getGreenSignalColumnName() {
		return NormalizationScaffolding.getGreenSignalColumnName();
	}

	/**
	 * With expanded false the per-chromosome results are copied back to back into one array; with
	 * expanded true only the ControlProbes data is read.
	 */
	public float[] getSignalRatio(boolean expanded, boolean filter, boolean replicate, boolean errRep)
			throws CGHException, IncompleteImportException {
		// For example, two chromosomes with 3 and 5 values fill indexes 0..2 and 3..7 of the
		// result.
		if (!expanded) {
			Design des = getDesign();
			String[] chrNames = des.getChrNames();
			// The result length comes from the design's probe count; if the chromosome results
			// together are longer, the copy below throws ArrayIndexOutOfBoundsException, and if
			// shorter the tail stays 0.0.
			int length = des.getNumOfProbesByCondition();
			float signal[] = new float[length];
			int i = 0;
			for (int j = 0; j < chrNames.length; j++) {
				float curr_signal[] = this.getSignalRatio(chrNames[j], -1, -1, Design.isNonUniqueProbesExpanded(),
						!NormalizationScaffolding.isUseFEOutput(), expanded, filter, replicate, errRep);
				for (int k = 0; k < curr_signal.length; k++) {
					signal[i++] = curr_signal[k];
				}
			}
			return signal;
		} else {
			// TO DO check does it has to be ControlProbes
			return this.getSignalRatio("ControlProbes", -1, -1, Design.isNonUniqueProbesExpanded(),
					!NormalizationScaffolding.isUseFEOutput(), expanded, filter, replicate, errRep);

		}
	}

	/**
	 * The non-unique expansion flag and the expanded flag are taken from workspace-wide settings:
	 * expanded is true unless FE output is in use.
	 */
	public float[] getSignalRatio(String strChroName, boolean flagFltr, boolean replicate, boolean errRep,
			boolean isNorm) throws CGHException, IncompleteImportException {
		/** TO DO-REVIEW HARDCODING IS DONE HERE. */
		return getSignalRatio(strChroName, -1, -1, Design.isNonUniqueProbesExpanded(),
				!NormalizationScaffolding.isUseFEOutput(), flagFltr, replicate, errRep, isNorm);
	}

	/**
	 * Same defaults as the chromosome-only overload, with an explicit position range.
	 */
	public float[] getSignalRatio(String strChroName, int start, int stop, boolean flagFltr, boolean replicate,
			boolean errRep, boolean isNorm) throws CGHException, IncompleteImportException {
		/** TO DO-REVIEW HARDCODING IS DONE HERE. */
		return getSignalRatio(strChroName, start, stop, Design.isNonUniqueProbesExpanded(),
				!NormalizationScaffolding.isUseFEOutput(), flagFltr, replicate, errRep, isNorm);
	}

	public abstract float[] getSignalRatio(String chromosome, int start, int stop, boolean nonunique_expansion,
			boolean expanded, boolean flagFltr, boolean replicate, boolean errRep, boolean isNorm)
			throws CGHException, IncompleteImportException;

	/**
	 * Defaults filtered and errRep to true.
	 */
	@Override
	public float[] getRedSignalValue(String chromosome)
			throws CGHException, IncompleteImportException {
		return getRedSignalValue(chromosome, true, true);
	}

	/**
	 * Defaults filtered and errRep to true, as for the red channel.
	 */
	@Override
	public float[] getGreenSignalValue(String chromosome)
			throws CGHException, IncompleteImportException {
		return getGreenSignalValue(chromosome, true, true);
	}

	/**
	 * Here the choice of branch follows isNorm: false concatenates every chromosome of the design,
	 * true reads only the ControlProbes data.
	 */
	public float[] getRedSignalValue(boolean isNorm) throws CGHException, IncompleteImportException {
		if (!isNorm) {
			Design des = getDesign();
			String[] chrNames = des.getChrNames();
			int length = des.getNumOfProbesByCondition();
			float signal[] = new float[length];
			int i = 0;
			// Each chromosome is read over its full range (-1, -1) and appended at the running
			// index i.
			for (int j = 0; j < chrNames.length; j++) {
				float curr_signal[] = this.getRedSignalValue(chrNames[j], -1, -1, true, true,
						Design.isNonUniqueProbesExpanded(), !NormalizationScaffolding.isUseFEOutput(), isNorm);
				for (int k = 0; k < curr_signal.length; k++) {
					signal[i++] = curr_signal[k];
				}
			}
			return signal;
		} else {
			// TO DO check does it has to be ControlProbes
			return this.getRedSignalValue("ControlProbes", -1, -1, false, false, Design.isNonUniqueProbesExpanded(),
					!NormalizationScaffolding.isUseFEOutput(), isNorm);

		}
	}

	/**
	 * Mirrors the red-channel method: isNorm false concatenates every chromosome, true reads
	 * ControlProbes.
	 */
	public float[] getGreenSignalValue(boolean isNorm) throws CGHException,
			IncompleteImportException {
		if (!isNorm) {
			Design des = getDesign();
			String[] chrNames = des.getChrNames();
			int length = des.getNumOfProbesByCondition();
			float signal[] = new float[length];
			int i = 0;
			for (int j = 0; j < chrNames.length; j++) {
				float curr_signal[] = this.getGreenSignalValue(chrNames[j], -1, -1, true, true,
						Design.isNonUniqueProbesExpanded(), !NormalizationScaffolding.isUseFEOutput(), isNorm);
				for (int k = 0; k < curr_signal.length; k++) {
					signal[i++] = curr_signal[k];
				}
			}
			return signal;
		} else {
			// TO DO check does it has to be ControlProbes
			return this.getGreenSignalValue("ControlProbes", -1, -1, false, false, Design.isNonUniqueProbesExpanded(),
					!NormalizationScaffolding.isUseFEOutput(), isNorm);

		}
	}

	/**
	 * Reads the whole chromosome by passing -1 for both start and stop.
	 */
	public float[] getRedSignalValue(String chromosome, boolean filtered, boolean errRep)
			throws CGHException, IncompleteImportException {
		return this.getRedSignalValue(chromosome, -1, -1, filtered, errRep);
	}

	public float[] getGreenSignalValue(String chromosome, boolean filtered, boolean errRep)
			throws CGHException, IncompleteImportException {
		return this.getGreenSignalValue(chromosome, -1, -1, filtered, errRep);
	}

	/**
	 * Fills the non-unique and expanded flags from workspace settings and passes isNorm as false.
	 */
	@Override
	public float[] getRedSignalValue(String chromosome, int start, int stop, boolean filtered, boolean errRep)
			throws CGHException, IncompleteImportException {
		/** TO DO-REVIEW HARDCODING IS DONE HERE. */
		return getRedSignalValue(chromosome, start, stop, filtered, errRep, Design.isNonUniqueProbesExpanded(),
				!NormalizationScaffolding.isUseFEOutput(), false);
	}

	/**
	 * Green counterpart of the red overload, with the same defaults.
	 */
	@Override
	public float[] getGreenSignalValue(String chromosome, int start, int stop, boolean filtered, boolean errRep)
			throws CGHException, IncompleteImportException {
		/** TO DO-REVIEW HARDCODING IS DONE HERE. */
		return getGreenSignalValue(chromosome, start, stop, filtered, errRep, Design.isNonUniqueProbesExpanded(),
				!NormalizationScaffolding.isUseFEOutput(), false);
	}

	public abstract float[] getRedSignalValue(String chromosome, int start, int stop, boolean filtered, boolean errRep,
			boolean nonunique_expansion, boolean expanded, boolean isNorm) throws CGHException,
			IncompleteImportException;

	public abstract float[] getGreenSignalValue(String chromosome, int start, int stop,
			boolean filtered, boolean errRep, boolean nonunique_expansion, boolean expanded, boolean isNorm)
			throws CGHException, IncompleteImportException;

	/**
	 * Not expanded concatenates the normalized red signal of every design chromosome; expanded
	 * reads only ControlProbes.
	 */
	public float[] getNormalizedRedSignalValue(int cond, boolean isExpanded, boolean filtered, boolean errRep)
			throws CGHException, IncompleteImportException {
		if (!isExpanded) {
			Design des = getDesign();
			String[] chrNames = des.getChrNames();
			// The array is sized from the design's probe count, the same precondition as in
			// getSignalRatio.
			int length = des.getNumOfProbesByCondition();
			float signal[] = new float[length];
			int i = 0;
			for (int j = 0; j < chrNames.length; j++) {
				float curr_signal[] = this.getNormalizedRedSignalValue(cond, isExpanded, chrNames[j], -1, -1, filtered,
						errRep);
				for (int k = 0; k < curr_signal.length; k++) {
					signal[i++] = curr_signal[k];
				}
			}
			return signal;
		} else {
			// TO DO check does it has to be ControlProbes
			return this.getNormalizedRedSignalValue(cond, isExpanded, "ControlProbes", -1, -1, filtered, errRep);

		}
	}

	/**
	 * Green counterpart: concatenation per chromosome or a single ControlProbes read.
	 */
	public float[] getNormalizedGreenSignalValue(int cond, boolean isExpanded, boolean filtered, boolean errRep)
			throws CGHException, IncompleteImportException {
		if (!isExpanded) {
			Design des = getDesign();
			String[] chrNames = des.getChrNames();
			int length = des.getNumOfProbesByCondition();
			float signal[] = new float[length];
			int i = 0;
			for (int j = 0; j < chrNames.length; j++) {
				float curr_signal[] = this.getNormalizedGreenSignalValue(cond, isExpanded, chrNames[j], -1, -1,
						filtered, errRep);
				for (int k = 0; k < curr_signal.length; k++) {
					signal[i++] = curr_signal[k];
				}
			}
			return signal;
		} else {
			// TO DO check does it has to be ControlProbes
			return this.getNormalizedGreenSignalValue(cond, isExpanded, "ControlProbes", -1, -1, filtered, errRep);

		}
	}

	/**
	 * Full chromosome range, delegated with -1 as start and stop.
	 */
	public float[] getNormalizedRedSignalValue(int cond, boolean isExpanded, String chrName, boolean filtered,
			boolean errRep) throws CGHException, IncompleteImportException {
		return this.getNormalizedRedSignalValue(cond, isExpanded, chrName, -1, -1, filtered, errRep);
	}

	public float[] getNormalizedGreenSignalValue(int cond, boolean isExpanded, String chrName, boolean filtered,
			boolean errRep) throws CGHException, IncompleteImportException {
		return this.getNormalizedGreenSignalValue(cond, isExpanded, chrName, -1, -1, filtered, errRep);
	}

	public abstract float[] getNormalizedRedSignalValue(int cond, boolean isExpanded, String chrName, int start,
			int stop, boolean filtered, boolean errRep) throws CGHException, IncompleteImportException;

	public abstract float[] getNormalizedGreenSignalValue(int cond, boolean isExpanded, String chrName, int start,
			int stop, boolean filtered, boolean errRep) throws CGHException, IncompleteImportException;

	/**
	 * Concatenates per-chromosome normalized ratios when not expanded; otherwise reads
	 * ControlProbes only.
	 */
	public float[] getNormalizedSignalRatio(int cond, boolean isExpanded, boolean filtered, boolean errRep,
			boolean isNorm) throws CGHException, IncompleteImportException {
		if (!isExpanded) {
			Design des = getDesign();
			String[] chrNames = des.getChrNames();
			int length = des.getNumOfProbesByCondition();
			float signal[] = new float[length];
			int i = 0;
			for (int j = 0; j < chrNames.length; j++) {
				float curr_signal[] = this.getNormalizedSignalRatio(cond, chrNames[j], -1, -1, isExpanded, filtered,
						errRep, isNorm);
				for (int k = 0; k < curr_signal.length; k++) {
					signal[i++] = curr_signal[k];
				}
			}
			return signal;
		} else {
			// TO DO check does it has to be ControlProbes
			return this.getNormalizedSignalRatio(cond, "ControlProbes", -1, -1, isExpanded, filtered, errRep, isNorm);

		}
	}

	public float[] getNormalizedSignalRatio(int cond, String chrName, boolean isExpanded, boolean filtered,
			boolean errRep, boolean isNorm) throws CGHException, IncompleteImportException {
		return this.getNormalizedSignalRatio(cond, chrName, -1, -1, isExpanded, filtered, errRep, isNorm);
	}

	/**
	 * The log conversion overwrites the array returned by the ratio read.
	 */
	public float[] getNormalizedSignalRatioLOG(int cond, boolean isExpanded, boolean filtered, boolean errRep,
			boolean isNorm) throws CGHException, IncompleteImportException {
		return doLog(getNormalizedSignalRatio(cond, isExpanded, filtered, errRep, isNorm));
	}

	public float[] getNormalizedSignalRatioLOG(int cond, String chrName, boolean isExpanded, boolean filtered,
			boolean errRep, boolean isNorm) throws CGHException, IncompleteImportException {
		return doLog(getNormalizedSignalRatio(cond, chrName, isExpanded, filtered, errRep, isNorm));
	}

	public float[] getNormalizedSignalRatioLOG(int cond, String chrName, int start, int stop, boolean isExpanded,
			boolean filtered, boolean errRep, boolean isNorm) throws CGHException, IncompleteImportException {
		return doLog(getNormalizedSignalRatio(cond, chrName, start, stop, isExpanded, filtered, errRep, isNorm));
	}

	// converts the ratios in place to log values
	private float[] doLog(float[] datain) {
		if (datain == null) {
			return null;
		}
		for (int i = 0; i < datain.length; i++) {
			datain[i] = CGHUtil.logifyValue(datain[i], Util.DATATYPE.ratio);
		}
		return datain;
	}

	public abstract float[] getNormalizedSignalRatio(int cond, String chromosome, int start, int stop,
			boolean isExpanded, boolean filtered, boolean errRep, boolean isNorm) throws CGHException,
			IncompleteImportException;

	/**
	 * Validates the column length, then persists it under the caller's name as data name;
	 * persistence failures are logged and swallowed, so the method returns normally.
	 */
	public void setCalculatedColumn(float[] columnData, Params params, String caller) throws CGHException,
			IncompleteImportException {
		int no_feature = 0;

		// With replication on, the expected length is the feature count after replicate merging,
		// otherwise the raw feature count.
		if (Design.isReplicateOn())
			no_feature = this.getDesign().getNoOfFeaturesAfterReplication();
		else
			no_feature = this.getDesign().getNoOfFeatures();

		// A null column or one of the wrong length is rejected with code 1001 before anything is
		// stored.
		if (columnData == null || columnData.length != no_feature) {
			throw new CGHException(1001, new Exception(
					"Size of Calculated column not equal to number of features."));
		} else {
			// don't save the calculated column in case of combined microarray
			if (this instanceof CombinedMicroArray) {
				objLogger.debug("InterArray replicate is ON and so skipping serialization");
				return;
			}
			PersistenceManager pm = PersistenceManager.getReference();
			try {
				// The caller string is both the map key and the persisted data name.
				HashMap metaInfo = new HashMap();
				metaInfo.put(caller, columnData);
				metaInfo.put(PARAMS, columnData);
				pm.setValue(MICRO_ARRAY, getId(), caller, metaInfo, null);
			} catch (CGHException e) {
				objLogger.warn(e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resolves the design from designID on first use: first the workspace, then the archived
	 * Design entity fetched by id.
	 */
	@Override
	public Design getDesign() {
		if (design == null && designID != null){
			design = WorkSpace.getInstance().getDesigns().getDesignById(this.designID);
			// Only a workspace hit is kept in the field; the archived design is returned without
			// being stored, so later calls repeat the lookup, and a failed lookup returns null.
			if (design == null){
				//fallback to the archived design
				try {
					return (Design) PersistenceManager.getReference().getValue("Design", this.designID, "GET_BY_ID", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return design;
	}

	/**
	 * Returns the design ID associated with this MA
	 * @return
	 */
	public String getDesignID() {
		return designID;
	}

	/**
	 * Sets the design ID associated with this MA
	 * @param designID
	 */
	public void setDesignID(String designID) {
		this.designID = designID;
	}

	/**
	 * Per-chromosome read as a nested (not flat) structure.
	 */
	public Object getRawDataPerChr(String dataName, String chromosome) throws CGHException, IncompleteImportException{
		return dataReader(dataName, chromosome, false);
	}

	public void setDesign(Design design) {
		this.design = design;
	}

	/**
	 * Builds the chromosome-to-error map and stores it in softMap, even when empty.
	 */
	protected void loadLogRatioError() throws IncompleteImportException, CGHException {

		HashMap<String, float[]> errorRatioMap = new HashMap<String, float[]>();
		// ChIP arrays that do not use FE output compute their errors through the error model
		// instead of reading persisted ones.
		if(CGHUtil.isChIP() && !ErrorModelScaffolding.isUseFEOutput()){
			errorRatioMap = loadChIPSpecificErrors();
		}
		else{
			// read the persisted errors per chromosome
			PersistenceManager pm = PersistenceManager.getReference();
			// One parameter map is reused; its chromosome entry is overwritten on each iteration.
			HashMap paramMap = new HashMap();
			paramMap.put("cghversion", cghVersion);
			paramMap.put("FileFormat", fileFormat);

			String[] chrNames = this.getDesign().getChrNames();

			for (int i = 0; i < chrNames.length; i++) {
				paramMap.put("chromosome", chrNames[i]);

				// the array DAO gives the errors as float[]
				Object value = pm.getValue(MICRO_ARRAY, this.getId(), "LogRatioError",
						paramMap);

				// Stored errors may come back as float[] or as ArrayList<Float>; chromosomes with
				// no stored value are left out of the map.
				if (value instanceof float[])
					errorRatioMap.put(chrNames[i], (float[]) value);
				else if (null != value)
					errorRatioMap.put(chrNames[i], CGHUtil.arrayListToFloatArray((ArrayList<Float>) value));

			}
		}
		
		// Error may not available
		setLogRatioErrorArray(errorRatioMap);
	}

	/**
	 * Any exception from the error model is logged and replaced by an empty map, which makes
	 * getLogRatioErrorArray try the load again on its next call.
	 */
	protected HashMap<String, float[]> loadChIPSpecificErrors() {
		try {
			return ErrorModelScaffolding.getInstance().performErrorModelCalculations(this);
		}catch (Exception e){
			objLogger.error("ChIP error model was not performed on the microarray " + this.getName());
			objLogger.error(e);
			return new HashMap<String, float[]>();
		}
		
	}

	public String getFileFormat() {
		return fileFormat;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}

	/**
	 * The error map is held only in the soft cache and can be dropped under memory pressure.
	 */
	protected void setLogRatioErrorArray(HashMap<String, float[]> arr) {
		softMap.put(LOG_RATIO_ERROR, arr);
	}

	/**
	 * A missing or empty map triggers loadLogRatioError; load exceptions are printed, so the
	 * result can still be null or empty.
	 */
	protected HashMap<String, float[]> getLogRatioErrorArray() {
		HashMap<String, float[]> errorMap = (HashMap<String, float[]>) softMap.get(LOG_RATIO_ERROR);
		if (null == errorMap || errorMap.size() <= 0) {
			try {
				loadLogRatioError();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			} catch (CGHException e) {
				e.printStackTrace();
			}

			errorMap = (HashMap<String, float[]>) softMap.get(LOG_RATIO_ERROR);
		}
		return errorMap;
	}

	/**
	 * Storing null makes the next getLogRatioErrorArray call reload the errors.
	 */
	public void clearLogRatioError() {
		softMap.put(LOG_RATIO_ERROR, null);
	}

	/**
	 * Returns the Statistics entry whose condition matches setting, computing and persisting a new
	 * entry when none matches.
	 */
	public Statistics getStats(AbstractExperimentalCondition setting) {
		// if null for this then get the current stats and calculate for this
		Statistics fs = null;

		// The list is loaded only once; later calls search the in-memory list.
		if (stats == null) {
			Object data = null;
			try {
				data = getData(STATISTICS);
				if (data != null)
					stats = (ArrayList<Statistics>) data;
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			} catch (ClassCastException ce) {
				// stored data of an unexpected type is recalculated below
				data = null;
				ce.printStackTrace();
			} finally {
				// The finally block also runs after a caught exception, so any failed or empty
				// read rebuilds the list with a freshly computed entry for this setting.
				if (data == null) {
					try {
						stats = new ArrayList<com.telvizo.dna.result.Statistics>();
						Statistics currentStats = getCurrentStats();
						currentStats.setCondition(setting);
						stats.add(currentStats);
						saveStats();
					} catch (CGHException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Entries are matched with isSameCondition; the first match wins.
		for (Statistics current : stats) {
			if (current.isSameCondition(setting)) {
				fs = current;
				break;
			}
		}

		// A new condition appends a freshly computed entry and saves the whole list again.
		if (fs == null) {
			fs = getCurrentStats();
			fs.setCondition(setting);
			stats.add(fs);
			try {
				saveStats();
			} catch (CGHException e) {
				e.printStackTrace();
			}
		}
		return fs;
	}

	/**
	 * Only MicroArray instances persist statistics; other subclasses keep the list in memory.
	 */
	private void saveStats() throws CGHException {
		HashMap metaInfo = new HashMap();
		metaInfo.put("FileFormat", getFileFormat());
		metaInfo.put("cghversion", getCghVersion());

		if (this instanceof MicroArray) {
			PersistenceManager.getReference().setValue(MICRO_ARRAY, getId(), STATISTICS, stats, metaInfo);
		}
	}

	/**
	 * Calibrates across all design chromosomes on log2 ratios and packs the standard deviation and
	 * mean into a new Statistics object.
	 */
	private Statistics getCurrentStats() {
		CalibrationResult result = null;
		try {
			// The workspace centralization flag decides whether the calibration uses DLR; a
			// missing flag counts as false.
			Object dlrOption = WorkSpace.getInstance().get(CGHWorkspaceKeys.CENTRALIZATION_FLAG);
			boolean isDLRChecked = false;
			if (dlrOption != null && ((Boolean) dlrOption) == true)
				isDLRChecked = true;

			result = StatsFunctions.getDLRCalibration(this, getDesign().getChrNames(), Util.DATATYPE.log2ratio,
					isDLRChecked);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		// A failed calibration leaves the standard deviation as a missing value.
		double dlrStdDev = result != null ? result.getStdDeviation() : Double.NaN;
		// The mean is read from the shared static field StatsFunctions.mean after the calibration
		// call, not from result.
		double ratioMean = StatsFunctions.mean;

		Statistics stats = new Statistics();
		stats.putStat(Statistics.DLR_STD_DEV, dlrStdDev);
		stats.putStat(Statistics.MEAN, ratioMean);
		return stats;
	}

	/**
	 * Loads the list once; combined arrays skip the read, and a failed or empty read leaves a new
	 * empty list, which is then cached.
	 */
	public CentralizersList getCentralizersList() {
		if (centralizersList == null) {

			if (!(this instanceof CombinedMicroArray)) {
				HashMap paramMap = new HashMap();
				paramMap.put("cghversion", cghVersion);
				paramMap.put("FileFormat", fileFormat);
				try {
					centralizersList = (CentralizersList) PersistenceManager.getReference().getValue(MICRO_ARRAY,
							getId(), CENTRALIZERS_LIST, paramMap);
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
			}
			if (centralizersList == null)
				centralizersList = new CentralizersList();
		}
		return centralizersList;
	}
	

	/**
	 * Same lazy load as getCentralizersList, for the diploid list.
	 */
	public DiploidCentralizersList getDiploidCentralizersList() {
		if (diploidCentralizersList == null) {
			if (!(this instanceof CombinedMicroArray)) {
				HashMap paramMap = new HashMap();
				paramMap.put("cghversion", cghVersion);
				paramMap.put("FileFormat", fileFormat);
				try {
					diploidCentralizersList = (DiploidCentralizersList) PersistenceManager.getReference().getValue(
							MICRO_ARRAY, getId(), DIPLOID_CENTRALIZERS_LIST, paramMap);
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
			}
			if (diploidCentralizersList == null)
				diploidCentralizersList = new DiploidCentralizersList();
		}
		return diploidCentralizersList;
	}

	/**
	 * Writes the given list to persistence without assigning the field; the callers here pass the
	 * cached list itself, which keeps memory and storage in step.
	 */
	public void setCentralizersList(CentralizersList centralizersList) {

		if (!(this instanceof CombinedMicroArray)) {
			HashMap metaInfo = new HashMap();
			metaInfo.put("cghversion", this.cghVersion);
			metaInfo.put("FileFormat", this.fileFormat);
			try {
				PersistenceManager.getReference().setValue(MICRO_ARRAY, getId(), CENTRALIZERS_LIST, centralizersList,
						metaInfo);
			} catch (CGHException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Persists the diploid list without touching the field, as setCentralizersList does.
	 */
	public void setDiploidCentralizersList(DiploidCentralizersList diploidCentralizersList) {

		if (!(this instanceof CombinedMicroArray)) {
			HashMap metaInfo = new HashMap();
			metaInfo.put("cghversion", this.cghVersion);
			metaInfo.put("FileFormat", this.fileFormat);
			try {
				PersistenceManager.getReference().setValue(MICRO_ARRAY, getId(), DIPLOID_CENTRALIZERS_LIST,
						diploidCentralizersList, metaInfo);
			} catch (CGHException e) {
				e.printStackTrace();
			}
		}

	}
	

	/**
	 * Calls getCentralizersList, so the first call loads the list.
	 */
	public boolean isCentralizedForSettings(ExperimentalConditionCGH cgh) {
		return getCentralizersList().isCentralizerAvailable(cgh);
	}

	public boolean isDiploidValueAdjustedForSetting(ExperimentalConditionCGH cgh) {
		return getDiploidCentralizersList().isDiploidCentralizerAvailable(cgh);
	}

	/**
	 * Calling getCentralizersList first makes sure the field is loaded before it is passed to
	 * setCentralizersList.
	 */
	public void addCentralizationCorrection(float value, ExperimentalConditionCGH cond) {
		getCentralizersList().addCentralizer(value, cond);
		if (!(this instanceof CombinedMicroArray)) {
			setCentralizersList(centralizersList);
		}
		// Clears the cached centralised log ratios so they are rebuilt with the new correction.
		softMap.put(CENTRALISED_LR, null);
	}

	/**
	 * Diploid counterpart: add, persist for non-combined arrays, then invalidate the diploid cache
	 * entry.
	 */
	public void addDiploidCentralizationCorrection(float value, ExperimentalConditionCGH cond) {
		getDiploidCentralizersList().addDiploidCentralizer(value, cond);
		if (!(this instanceof CombinedMicroArray)) {
			setDiploidCentralizersList(diploidCentralizersList);
		}
		softMap.put(DIPLOID_CENTRALISED_LR, null);
	}

	/**
	 * Common persistence read: chromosome may be null for whole-array data, and Flat1D asks for a
	 * single flat array.
	 */
	private Object dataReader(String key, String chroName, boolean singleFlatArray) throws CGHException, IncompleteImportException {
		if (!(this instanceof CombinedMicroArray)) {
			PersistenceManager pm = PersistenceManager.getReference();
			HashMap metaInfo = new HashMap();
			metaInfo.put("cghversion", this.cghVersion);
			metaInfo.put("FileFormat", this.fileFormat);
			metaInfo.put("chromosome", chroName);
			metaInfo.put("Flat1D", singleFlatArray);
			return pm.getValue(MICRO_ARRAY, getId(), key, metaInfo);
		} else {
			objLogger.fatal("Trying to access persistent layer for Combine microArray with id: " + getId());
		}
		return null;
	}

	/**
	 * Same request as dataReader but without the Flat1D entry in the meta information.
	 */
	public Object getRawUnExpandedData(String key, String chroName) throws CGHException, IncompleteImportException {
		if (!(this instanceof CombinedMicroArray)) {
			PersistenceManager pm = PersistenceManager.getReference();
			HashMap metaInfo = new HashMap();
			metaInfo.put("cghversion", this.cghVersion);
			metaInfo.put("FileFormat", this.fileFormat);
			metaInfo.put("chromosome", chroName);
			return pm.getValue(MICRO_ARRAY, getId(), key, metaInfo);
		} else {
			objLogger.fatal("Trying to access persistent layer for Combine microArray with id: " + getId());
		}
		return null;
	}

	/**
	 * Same request as dataReader; kept as a public entry point for unexpanded reads.
	 */
	public Object getRawUnExpandedData(String key, String chroName, boolean singleFlatArray) throws CGHException,
			IncompleteImportException {
		if (!(this instanceof CombinedMicroArray)) {
			PersistenceManager pm = PersistenceManager.getReference();
			HashMap metaInfo = new HashMap();
			metaInfo.put("cghversion", this.cghVersion);
			metaInfo.put("FileFormat", this.fileFormat);
			metaInfo.put("chromosome", chroName);
			metaInfo.put("Flat1D", singleFlatArray);
			return pm.getValue(MICRO_ARRAY, getId(), key, metaInfo);
		} else {
			objLogger.fatal("Trying to access persistent layer for Combine microArray with id: " + getId());
		}
		return null;
	}

	public Object getRawData(String key) throws CGHException, IncompleteImportException {
		return dataReader(key, null, false);
	}

	/**
	 * Drops the soft cache, the smoothing parameters and both centralizer lists; unlike flush it
	 * keeps stats and featureFilter.
	 */
	public void clearCache() {
		softMap.clear();
		smoothingParams = null;
		centralizersList = null;
		diploidCentralizersList = null;
	}

	public Object getRawData(String key, String chroName) throws CGHException, IncompleteImportException {
		return dataReader(key, chroName, false);
	}

	public Object getRawData(String key, String chroName, boolean singleFlatArray) throws CGHException, IncompleteImportException {
		return dataReader(key, chroName, singleFlatArray);
	}

	/**
	 * Control probe data is stored under the chromosome name "ControlProbes".
	 */
	public Object getRawDataControlProbes(String key) throws CGHException, IncompleteImportException {
		return dataReader(key, "ControlProbes", false);
	}

	public Object getRawDataControlProbes(String key, boolean singleFlatArray) throws CGHException, IncompleteImportException {
		return dataReader(key, "ControlProbes", singleFlatArray);
	}

	/**
	 * Reports the workspace-wide replicate setting held by Design.
	 */
	protected static boolean isReplicateOn() {
		return Design.isReplicateOn();
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Only the unchecked state 0 triggers a lookup; combined arrays are always marked -1.
	 */
	public int getExpandedVersionAvailable() {
		// if its to be accesed from DB, then check
		if (expandedVersionAvailable == 0) {
			// combined arrays have no persisted expanded version
			if (!(this instanceof CombinedMicroArray) && isExpandedVersionAvailable())
				expandedVersionAvailable = 1;
			else
				expandedVersionAvailable = -1;

		}

		return expandedVersionAvailable;
	}

	public void setExpandedVersionAvailable(int expandedVersionAvailable) {
		this.expandedVersionAvailable = expandedVersionAvailable;
	}

	/**
	 * Looks for an entity with id plus "_expanded", for example "A12_expanded" for "A12", and
	 * records the outcome in the tri-state flag.
	 */
	public boolean isExpandedVersionAvailable() {
		boolean isAvailable = false;

		String id = this.id;

		String expanded_id = id + "_expanded";

		try {
			isAvailable = PersistenceManager.entityExist(MICRO_ARRAY, expanded_id, null);
			if (isAvailable)
				setExpandedVersionAvailable(1);
			else
				setExpandedVersionAvailable(-1);
		} catch (Exception e) {
			isAvailable = false;
			setExpandedVersionAvailable(-1);
		}
		return isAvailable;
	}

	/**
	 * Resets all per-array cached state, including the feature filter mask, statistics and the
	 * probe filter flag, so the next reads reload them.
	 */
	public void flush() {
		objLogger.debug("MicroArray FLUSH called " + getName());
		// The mask is cleared on the filter object before the reference is dropped.
		if (this.featureFilter != null)
			featureFilter.setFilterMask(null);
		featureFilter = null;
		isProbeLevelFilterOn = false;
		softMap.clear();
		centralizersList = null;
		diploidCentralizersList = null;
		stats = null;
		featureFilter = null;
		smoothingParams = null;
	}

	/**
	 * Activates the centralizer for the setting, persists the list (setCentralizersList skips
	 * combined arrays) and invalidates cached centralised ratios.
	 */
	public void applyCentralizerForSetting(ExperimentalConditionCGH setting) {
		getCentralizersList().applyCentralizerForSetting(setting);
		setCentralizersList(getCentralizersList());
		softMap.put(CENTRALISED_LR, null);
	}

	/**
	 * Diploid counterpart of applyCentralizerForSetting.
	 */
	public void applyDiploidCentralizerForSetting(ExperimentalConditionCGH setting) {
		getDiploidCentralizersList().applyDiploidCentralizerForSetting(setting);
		setDiploidCentralizersList(getDiploidCentralizersList());
		softMap.put(DIPLOID_CENTRALISED_LR, null);
	}

	/**
	 * Both flags set to true.
	 */
	public float[] getLogRatios() throws CGHException, IncompleteImportException {
		return getLogRatios(true, true);
	}

	/**
	 * Chromosome results are concatenated in the order of chrNames.
	 */
	public float[] getLogRatios(String[] chrNames) throws CGHException, IncompleteImportException {
		float[][] logs = new float[chrNames.length][];
		for (int i = 0; i < chrNames.length; i++)
			logs[i] = getLogRatios(chrNames[i]);
		return CGHUtil.merge2DTo1D(logs);
	}

	public float[] getLogRatios(String chroName) throws CGHException, IncompleteImportException {
		return getLogRatios(chroName, true, true);
	}

	public float[] getLogRatios(String chroName, int start, int stop) throws CGHException, IncompleteImportException {
		return getLogRatios(chroName, start, stop, true, true);
	}

	/**
	 * Concatenates, in design chromosome order, the per-chromosome un-normalized log ratios read
	 * by the subclass.
	 */
	public float[] getUnNormalizedLogRatios(boolean filtered, boolean errRep) throws CGHException,
			IncompleteImportException {
		String[] chrNames = this.getDesign().getChrNames();
		float[][] logs = new float[chrNames.length][];
		for (int i = 0; i < chrNames.length; i++) {
			logs[i] = getUnNormalizedLogRatios(chrNames[i], filtered, errRep);
		}
		return CGHUtil.merge2DTo1D(logs);
	}

	/**
	 * Same concatenation for a caller-chosen chromosome list.
	 */
	public float[] getUnNormalizedLogRatios(String[] chrnames, boolean filter, boolean replicate) throws CGHException,
			IncompleteImportException {
		float[][] logs = new float[chrnames.length][];
		for (int i = 0; i < chrnames.length; i++) {
			logs[i] = getUnNormalizedLogRatios(chrnames[i], filter, replicate);
		}
		return CGHUtil.merge2DTo1D(logs);
	}

	/**
	 * Returns un-normalized, unfiltered and unreplicated log ratios
	 * 
	 * @param chroName
	 */
	protected float[] get_UnNormalized_UnFiltered_UnReplicated_LogRatios(String chroName) throws CGHException,
			IncompleteImportException {
		// Both flags false: the raw per-chromosome values without masking or merging.
		return getUnNormalizedLogRatios(chroName, false, false);

	}

	/**
	 * Copies the part of the data that lies between the given positions
	 * 
	 * @param data
	 * @param chroName
	 * @param startPos
	 * @param stopPos
	 */
	public float[] extractDataForStartStop(float[] data, String chroName, int startPos, int stopPos) {
		// Null data, a failed index lookup or a lookup that does not return exactly two indexes
		// all give an empty array.
		float[] log = new float[0];

		int[] indexes = null;
		if (data != null) {

			WBinarySearchForChrStartStop se = new WBinarySearchForChrStartStop();
			try {
				// The binary search maps the positions to an inclusive pair of probe indexes for
				// the chromosome.
				indexes = se.getIndexes(getDesign(), chroName, startPos, stopPos);

			} catch (Exception e) {
				objLogger.error(CGHUtil.getDebugMsg(1010,
						"Error while calculating required indexes."));
				return new float[0];
			}
			if (indexes == null || indexes.length != 2)
				return log;
			// Inclusive range: indexes 10 and 14 yield 5 values, data[10] through data[14].
			log = new float[(indexes[1] - indexes[0] + 1)];
			for (int i = 0; i < log.length; i++) {
				try {
					// Positions beyond the data end are logged and left as 0.0 rather than
					// stopping the copy.
					log[i] = data[i + indexes[0]];
				} catch (ArrayIndexOutOfBoundsException ex) {
					objLogger.warn(CGHUtil.getDebugMsg(1010, "extractDataForStartStop "
							+ chroName + " Log length is " + data.length + ". start=" + indexes[0] + " stop="
							+ indexes[1]));
				}
			}
		}
		return log;
	}

	/**
	 * Copies the part of the data between the first and last index
	 * 
	 * @param data
	 * @param indexes
	 *            first and last index
	 */
	public float[] extractDataForStartStop(float[] data, int indexes[]) {
		// Same inclusive copy as the position-based version, with the index pair supplied by the
		// caller.
		float[] log = new float[0];

		if (data != null && indexes != null && indexes != null && indexes.length == 2) {
			log = new float[(indexes[1] - indexes[0] + 1)];
			for (int i = 0; i < log.length; i++) {
				try {
					log[i] = data[i + indexes[0]];
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}
		return log;
	}

	/**
	 * Defaults errRep to true, so merging uses the unreplicated log ratio error.
	 */
	protected float[] fitlerLogRatios(String chroName, float[] data, boolean filtered, boolean replicate)
			throws CGHException, IncompleteImportException {
		return fitlerLogRatios(chroName, data, filtered, replicate, true);
	}

	/*
	 * Masks filtered probes with NaN and merges replicates
	 */
	protected float[] fitlerLogRatios(String chroName, float[] data, boolean filtered, boolean replicate,
			boolean errRep) throws CGHException, IncompleteImportException {

		// Both filter flags must be in the workspace; unboxing a missing one throws
		// NullPointerException.
		boolean isDesignFiltered = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);
		isProbeLevelFilterOn = ((Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG)).booleanValue();

		// Masking runs only when asked, when at least one filter is on, and when the array's CGH
		// version is not an old one.
		if (filtered && (isProbeLevelFilterOn || isDesignFiltered) && !CGHUtil.isOldVersion(cghVersion)) {

			HashMap paramMap = new HashMap();
			paramMap.put("cghversion", cghVersion);
			paramMap.put("FileFormat", fileFormat);

			paramMap.put("chromosome", chroName);

			// ensure that the logRatio is not cached if the probe filter or
			// replication is on
			paramMap.put("CACHE_MAKE_COPY", (isProbeLevelFilterOn || isReplicateOn()));

			// Get the filter defined at probe level
			if (isProbeLevelFilterOn && (featureFilter == null)) {
				AppliedFilterInfoList filterList = (AppliedFilterInfoList) PersistenceManager.getReference().getValue(
						MICRO_ARRAY, getId(), FILTERMASK, paramMap);
				// No stored filter list for the array stops the call with code 21071.
				if (filterList == null) {
					if (filterList == null) {
						objLogger.error("Filter not found when array id was " + getId());
						throw new CGHException(21071);
					}

				}
				String filterName = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID);
				try {
					featureFilter = filterList.getAppliedFilterInfo(CGHUtil.getFilter(filterName));
				} catch (Exception e) {
					e.printStackTrace();
					objLogger.error(e);
				}
				// A filter id that does not resolve also ends with code 21071.
				if (featureFilter == null) {
					objLogger.error("Filter not found when array id was " + getId());
					throw new CGHException(21071);
				}
			}

			// A filter already on the design is used as is; otherwise it is loaded for this call
			// only and not stored on the design.
			AppliedFilterInfo designFilter = this.getDesign().getDesignFilter();
			// preference for design filter defined in workspace
			if (isDesignFiltered && designFilter == null) {

				AppliedFilterInfoList filterList = (AppliedFilterInfoList) PersistenceManager.getReference().getValue(
						"Design", this.getDesign().getId(), FILTERMASK, paramMap);

				// A missing design filter list or filter ends with code 31169.
				if (filterList == null) {
					throw new CGHException(31169);
				}
				String filterName = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID);
				try {
					designFilter = filterList.getAppliedFilterInfo(CGHUtil.getFilter(filterName));
				} catch (Exception e) {
					e.printStackTrace();
					objLogger.error(e);
				}
				if (designFilter == null) {
					// throw filter not found exception.
					throw new CGHException(31169);
				}
			}

			BitSet bits = null;
			// With both filters on, the feature mask is cloned before OR-ing so the stored mask is
			// not changed; for example bits {2,5} and {5,7} give {2,5,7}.
			if (isDesignFiltered && isProbeLevelFilterOn) {
				bits = (BitSet) featureFilter.filterMask.get(chroName).clone();
				bits.or(designFilter.filterMask.get(chroName));
			} else if (isDesignFiltered) {
				bits = designFilter.filterMask.get(chroName);
			} else if (isProbeLevelFilterOn) {
				bits = featureFilter.filterMask.get(chroName);
			}
			// A chromosome without a mask under the active filters fails with code 30893.
			if (bits == null)
				throw new CGHException(30893);

			// Each set bit marks a filtered probe whose value becomes NaN in the caller's array; a
			// bit beyond the data length fails with code 30892.
			int i = bits.nextSetBit(0);
			try {
				while (i >= 0) {
					data[i] = Float.NaN;
					i = bits.nextSetBit(i + 1);
				}

			} catch (ArrayIndexOutOfBoundsException e) {
				throw new CGHException(30892, e);
			}
		}

		// Merging needs the caller's flag and the workspace flag, skips ChrSpikeIn, and is skipped
		// for old design versions.
		if (replicate && isReplicateOn() && !"ChrSpikeIn".equals(chroName)
				&& !CGHUtil.isOldVersion(this.getDesign().getCghVersion())) {

			// Replicate index groups come from the design per chromosome; the merge returns a new
			// array whose length follows those groups.
			ArrayList<int[]> replicateIndex = (ArrayList<int[]>) this.getDesign().getReplicateIndexes().get(chroName);
			// With errRep the chromosome's unreplicated log ratio errors are passed to the merge
			// alongside the values.
			if (errRep) {
				data = MergeReplicates.mergeLogRatios(data, getUnReplicatedLogRatioError(chroName),
						replicateIndex);
			} else {
				data = MergeReplicates.mergeLogRatios(data, replicateIndex);
			}
		}
		return data;
	}

	/**
	 * This is the number of probe that are not set to NaN because of filtering
	 * or empty log ratio value at that position.
	 * 
	 * @param startPos
	 * @param stopPos
	 * @param chroName
	 * @param isAnnChecked
	 * @return :number of valid probes(any positive interger, can be considered
	 *         as 1 too)
	 */
	public int getNumberOfNonNanProbeFromPosition(int startPos, int stopPos, String chroName, boolean isAnnChecked) {
		int numofprobe = 0;
		float flrtlog[] = null;
		int startIndx = -1;
		int stopIndx = -1;

		try {
			ArrayList<Integer> startPosAL = new ArrayList<Integer>();
			ArrayList<Integer> stopPosAL = new ArrayList<Integer>();

			// With annotations the data and start positions come from the workspace wrapper, and
			// the start list also serves as the stop list.
			if (isAnnChecked) {

				MicroArrayWrapper mw = (MicroArrayWrapper) WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(
						this.getId());
				flrtlog = CGHUtil.arrayListToFloatArray(mw.getOrderSnpData("LogRatio", chroName));
				DesignWrapper wrap = (DesignWrapper) mw.getDesign();
				ArrayList startposArr = wrap.getDataWithDoublyCutOptions("Start", chroName, null, 0);
				if (startposArr != null && startposArr.size() != 0) {
					for (Object pos : startposArr) {
						startPosAL.add(Integer.parseInt(pos.toString()));
					}
					stopPosAL = startPosAL;

				}
			} else {
				// Otherwise the log ratios come from getLogRatios and the positions from the
				// design's Start and Stop data.
				flrtlog = getLogRatios(chroName);
				Design des = this.getDesign();
				int[] startposArr = des.getStartPos(chroName);
				if (startposArr != null && startposArr.length != 0) {
					startPosAL = CGHUtil.intArrayToArrayList(startposArr);
					stopPosAL = des.getData("Stop", chroName);
				}
			}
			int size = startPosAL.size();
			if (size == 0)
				numofprobe = 1;
			else {

				int key1 = startPos;
				int key2 = stopPos;

				// binarySearch returns -(insertion point)-1 when the key is missing; for example
				// 150 in [100,200,300] gives -2, which becomes insertion point 1.
				startIndx = Collections.binarySearch(startPosAL, key1);
				// The value -1 (insertion point 0) is kept as -1 here and turned into 0 further
				// down.
				if (startIndx < 0 && startIndx != -1) {
					// Not found exactly so take the insertion point
					startIndx = -startIndx - 1;
					if (startIndx < 0)
						startIndx = 0;
				}
				startIndx = CGHUtil.getCorrectedIndexInList(startPosAL, startIndx, startPos, true);

				stopIndx = Collections.binarySearch(stopPosAL, key2);
				if (stopIndx < 0 && stopIndx != -1) {
					// Not found exactly so take the insertion point
					stopIndx = -stopIndx - 1;
					// A stop beyond the last position is clamped to the last index.
					if (stopIndx >= size)
						stopIndx = size - 1;
				}
				stopIndx = CGHUtil.getCorrectedIndexInList(stopPosAL, stopIndx, stopPos, false);

			}
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e).toString());
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e).toString());
		}
		// No data, or no usable indexes, counts as one probe.
		if (flrtlog == null)
			numofprobe = 1;
		else if (startIndx == -1 && stopIndx == -1)
			numofprobe = 1;
		else {

			if (startIndx == -1)
				startIndx = 0;
			// The stop index itself is excluded: indexes 1 and 4 check values 1, 2 and 3.
			for (int i = startIndx; i < stopIndx; i++) {
				if (!Float.isNaN(flrtlog[i]))
					numofprobe++;

			}
			if (numofprobe <= 0)
				numofprobe = 1;
		}
		return numofprobe;
	}

	/**
	 * Besides the in-memory caches, deletes the stored binary files for GC information and both
	 * centralizer lists, so they are rebuilt or empty on the next read.
	 */
	public void clear_normalization_cache() {
		this.clearCache();
		this.centralizersList = null;
		this.diploidCentralizersList = null;
		String[] cache_names = new String[] { "GC" + GCCorrectionUtil.GC_INFO,
				CENTRALIZERS_LIST, DIPLOID_CENTRALIZERS_LIST };
		for (int x = 0; x < cache_names.length; x++) {
			// File names are derived by SerializationUtil from this array id and each cache name.
			String filePname = SerializationUtil.getBinaryFileName(1, this.getId(), cache_names[x]);
			File file = new File(filePname);
			if (file.exists()) {
				SerializationUtil.deleteDir(file);
			}
		}

	}

  
  /**
   * Merges replicates and applies the relevant design and feature filters, based on the RecordNormalization input parameter 
   * (if the record represents CGH or SNP  at the feature and design levels) to the LogRatio values supplied in the logRatios 
   * parameter for the specified chromosome. 
   * @param chromosome
   * @param logRatios the logRatio values
   * @param applyFilter if  true the design and feature filters that can be applied to the logRatios are applied.
   * @param applyReplicates if true the replicate merging is applied to the logRatios
   * @param normalization the record normalization object as described above
   * @return the processed logRatios
   * @throws CGHException
   * @throws IncompleteImportException
   */
  protected float[] fitlerLogRatios(String chromosome, float[] logRatios, boolean applyFilter, boolean applyReplicates, 
          RecordNormalization normalization) throws CGHException, IncompleteImportException { 
      
      // Defaults useReplicatedLogRatioError to true.
      return fitlerLogRatios(chromosome, logRatios, applyFilter, applyReplicates, true, normalization);
  }
  
  /**
   * Merges replicates and applies the relevant design and feature filters, based on the RecordNormalization input parameter 
   * (if the record represents CGH or SNP  at the feature and design levels) to the LogRatio values supplied in the logRatios 
   * parameter for the specified chromosome. 
   * @param chromosome
   * @param logRatios the logRatio values
   * @param applyFilter if  true the design and feature filters that can be applied to the logRatios are applied.
   * @param applyReplicates if true the replicate merging is applied to the logRatios
   * @param useReplicatedLogRatioError if true the log ratio error is used while merging replicates
   * @param normalization the record normalization object as described above
   * @return the processed logRatios
   * @throws CGHException
   * @throws IncompleteImportException
   */
protected float[] fitlerLogRatios(String chromosome, float[] logRatios,
          boolean applyFilter, boolean applyReplicates,
          boolean useReplicatedLogRatioError,
          RecordNormalization normalization) throws CGHException,
          IncompleteImportException {
      
      // Without a record nothing is masked; replicates can still be merged below.
      if (normalization != null) {
          // get the mask only if the filter flag is true
          boolean isCGH = !getId().contains("SNP#"); //$NON-NLS-1$
          // 1 selects the SNP filter settings, 0 the CGH ones
          int isSNPBitSet = isCGH ? 0 : 1;
          boolean isDesignFilterApplied = normalization
                  .isDesignFilterApplied(isSNPBitSet);
          // The record's feature-filter flag overwrites the shared isProbeLevelFilterOn field.
          isProbeLevelFilterOn = normalization
                  .isFeatureFilterApplied(isSNPBitSet);
          if (applyFilter && (isProbeLevelFilterOn || isDesignFilterApplied)) {
              BitSet thisMask = null;
              if (isCGH) {
                  Map<String, BitSet> maskSet = normalization.getCghFilterMask();
                  thisMask = maskSet != null ? maskSet.get(chromosome) : null;
                  
              } else { // isSNP
                  Map<String, BitSet> maskSet = normalization.getSnpFilterMask();
                  thisMask = maskSet != null ? maskSet.get(chromosome) : null;
              }
              
              // A missing mask for the chromosome only logs a warning, and the values stay
              // unmasked.
              if (thisMask != null) {
                  
                  //Apply the feature filter if enabled    
                  try{
                      // set bits mark filtered-out probes, their values become NaN
                      for (int index = thisMask.nextSetBit(0); index >= 0; index++, index= thisMask.nextSetBit(index)){
                          logRatios[index] = Float.NaN;
                      }            
                  }catch(ArrayIndexOutOfBoundsException e){
                      throw new CGHException(30892, e);
                  }
              } else {
                  objLogger.warn("Mask: 30893");
              }
          }
      }
      
    //Merge replicates, If enabled
      if (applyReplicates && (normalization == null || normalization.isReplicateOn()) && !"ChrSpikeIn".equals(chromosome)) {
          ArrayList<ArrayList<Integer>> allReplicateIndex = (ArrayList<ArrayList<Integer>>) getDesign()
                  .getReplicateIndexes().get(chromosome);
          
          if (useReplicatedLogRatioError) {
              float[] replicatedLogRatioError = null;
              // Inside a multi-sample triage run the error is read directly per chromosome; the
              // flag counts only when its text parses as true.
              Object runningInMultiSamplesTriage = WorkSpace.getInstance().get(
                      CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);
              if (runningInMultiSamplesTriage == null
                      || !Boolean.valueOf(runningInMultiSamplesTriage
                              .toString())) {
                  replicatedLogRatioError = getUnReplicatedLogRatioError(chromosome);
              } else {
                  replicatedLogRatioError = getReplicateLogRatioErrorForSingleChr(chromosome);
              }
              
              logRatios = MergeReplicates.mergeLogRatios(logRatios,
                      replicatedLogRatioError, allReplicateIndex);
          } else {
              logRatios = MergeReplicates.mergeLogRatios(logRatios,
                      allReplicateIndex);
          }
      }
      return logRatios;
  }
  

	/**
	 * Reads the persisted LogRatioError for one chromosome straight from persistence, bypassing
	 * softMap; stored float[] or ArrayList<Float> is accepted, anything else or a failed read
	 * gives null.
	 */
	private float[] getReplicateLogRatioErrorForSingleChr(String chr) {
		PersistenceManager theManager = PersistenceManager.getReference();
		HashMap<String, Object> theMap = new HashMap<String, Object>();
		theMap.put("cghversion", cghVersion);
		theMap.put("FileFormat", fileFormat); //$NON-NLS-1$
		theMap.put("chromosome", chr);
		Object storedErrors;
		float[] logRatioError = null;
		try {
			storedErrors = theManager.getValue(MICRO_ARRAY , this.getId(), "LogRatioError", theMap);
			if (storedErrors !=null && storedErrors instanceof float[]){
				logRatioError = (float[]) storedErrors;
			} else if (storedErrors !=null && storedErrors instanceof ArrayList){
				logRatioError = CGHUtil.arrayListToFloatArray((ArrayList<Float>)storedErrors);
			}
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		return logRatioError;
	}
  
  /**
   * Returns number of non nan probes in the given range. if all are nan it gives atleast 1 as possible probe.
   * @param start
   * @param end
   * @return
   */
    public int getNumberOfNonNanProbeFromPosition(int start, int end,String chrName,boolean isWrapper,RecordNormalization recordNormalization) {
        
      float values[] = null;
        int startPos = -1;
        int endPos = -1;

        int totalProbes = 0;
        try {
            ArrayList startPosnList = new ArrayList();
            ArrayList endPosnList = new ArrayList();
            ArrayList arlReturnVector =null;
            // A null record counts as replicates off here, but both branches below call
            // recordNormalization.isReplicateOn() directly, so positions are read only with a
            // non-null record.
            boolean isReplicateOn = recordNormalization != null ? recordNormalization.isReplicateOn() : false ;
            if(isWrapper){

                // The wrapper path takes ordered log ratios from the workspace wrapper and uses
                // the start positions for both ends.
                MicroArrayWrapper microArrayWrapper = (MicroArrayWrapper) WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(this.getId()); 

                values = CGHUtil.arrayListToFloatArray(microArrayWrapper.getOrderSnpData("LogRatio", chrName, recordNormalization));
                ArrayList startData = ((DesignWrapper)microArrayWrapper.getDesign()).getDataWithDoublyCutOptions("Start",chrName, null, 0,recordNormalization.isReplicateOn());


                if(startData!=null && startData.size()!=0){

                    arlReturnVector = startPosnList; 
                    for(Object item: startData){

                        arlReturnVector.add(Integer.parseInt(item.toString()));
                    }

                    startPosnList = arlReturnVector;
                    endPosnList = startPosnList;
                  
                }



            }else {

                // Otherwise the record-normalized log ratios and the design's Start and Stop data
                // at the matching replicate level are used.
                values = getLogRatios(chrName, recordNormalization);
                final Design designObj = getDesign();
                final int[] startPos2 = designObj.getStartPos(chrName,isReplicateOn);

                if(startPos2!=null && startPos2.length!=0){
                	arlReturnVector = CGHUtil.intArrayToArrayList(startPos2);

                    startPosnList = arlReturnVector;
                    endPosnList = designObj.getDesignData("Stop", chrName, recordNormalization.isReplicateOn());
                }

            }
            int totalNumberOfIndexes = startPosnList.size();

            if(totalNumberOfIndexes!=0){

                // Missing keys map to their insertion point, as in the workspace version; -1 is
                // kept and later read as index 0.
                startPos = Collections.binarySearch(startPosnList,start);
                if (startPos < 0 && startPos != -1){
                    startPos = -startPos - 1;
                    if (startPos < 0){
                        startPos = 0;
                    }
                }

                startPos = CGHUtil.getCorrectedIndexInList(startPosnList, startPos, start, true);

                endPos = Collections.binarySearch(endPosnList,end);
                // An end past the last position is clamped to the last index.
                if (endPos < 0 && endPos != -1){ //end pos represents the max
                    endPos = -endPos - 1;
                    if (endPos >= totalNumberOfIndexes){
                        endPos = totalNumberOfIndexes -1;
                    }
                }

                endPos = CGHUtil.getCorrectedIndexInList(endPosnList, endPos, end, false);

            }

        } catch (CGHException e) {

            e.printStackTrace();
            objLogger.error(new CGHException(1000,e).toString());
        } catch (IncompleteImportException e) {

            e.printStackTrace();
            objLogger.error(new CGHException(1000,e).toString());
        }

        if(values==null){
            totalProbes = 1;
        } else if(startPos ==-1 && endPos ==-1){
            totalProbes = 1;
        } else{

            if(startPos == -1){
                startPos = 0;
            }

            // The end index is exclusive, as in the other overload.
            for (int index=startPos; index<endPos;index++){
                if (!Float.isNaN(values[index])){
                    totalProbes++;
                }	
               

            }

            if (totalProbes <=0 ){
                totalProbes = 1;
            }
        }

        return totalProbes;
    }

	/**
	 * Id of the reference sample whose name is the array's reference channel sample
	 * (getGenotypeReferenceName); null when there is none.
	 */
	public String getReferenceSampleId() {
		String referenceName = getGenotypeReferenceName();
		if (referenceName != null) {
			// The name is looked up among the workspace reference samples; an unknown name gives
			// null.
			ReferenceSample referenceSample = WorkSpace.getInstance().getReferenceSamples()
					.getReferenceSampleByName(referenceName);
			if (referenceSample != null) {
				return referenceSample.getId();
			}
		}
		return null;
	}

	// --- members moved from the 002_com copy, which its callers use: reads that apply the
	// normalization stored with a record (RecordNormalization) instead of the workspace settings ---

	public float[] getRedSignalValue(String chrName, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
		// Both flags default to true.
		return getRedSignalValue(chrName, true, true, recordNormalization);
	}

	public float[] getGreenSignalValue(String chrName, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
		return getGreenSignalValue(chrName, true, true, recordNormalization);
	}

	public float[] getRedSignalValue(String chrName, boolean isCentralised, boolean isDetrended, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
		// Reads the whole chromosome by passing -1 for start and stop.
		return getRedSignalValue(chrName, -1, -1, isCentralised, isDetrended, recordNormalization);
	}

	public float[] getGreenSignalValue(String chrName, boolean isCentralised, boolean isDetrended, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
		return getGreenSignalValue(chrName, -1, -1, isCentralised, isDetrended, recordNormalization);
	}

	public float[] getRedSignalValue(String chrName, int startPos, int endPos, boolean isCentralised, boolean isDetrended, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {

		// The centralised and detrended flags land in the isReplicate and applyReProbe slots, the
		// non-unique expansion setting chooses expanded data, applyProbeFilter is true, and
		// control probes are not used.
		return getRedSignalValue(chrName, startPos, endPos, isCentralised, isDetrended, Design.isNonUniqueProbesExpanded(), true, false, recordNormalization);

	}

	public float[] getGreenSignalValue(String chrName, int startPos, int endPos, boolean isCentralised, boolean isDetrended, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {

		return getGreenSignalValue(chrName, startPos, endPos, isCentralised, isDetrended, Design.isNonUniqueProbesExpanded(), true, false, recordNormalization);

	}

	/**
	 * Reads the green channel as a flat array from one of four sources, optionally masks and
	 * merges it with the record's settings, then optionally cuts a position range.
	 */
	public float[] getGreenSignalValue(String fromChr, int start, int stop,
			boolean isReplicate, boolean applyReProbe,
			boolean useExpandedData, boolean applyProbeFilter,
			boolean useControlProbes, RecordNormalization recordNormalization)
			throws CGHException, IncompleteImportException {

		// Replicate handling needs the caller's flag and the record's replicate setting as
		// well, whenever a record is given.
		applyReProbe = (recordNormalization != null) ? applyReProbe
				&& recordNormalization.isReplicateOn()
				: applyReProbe;
		float[] microFloats = null;
		// The two flags select unexpanded or expanded data, each either for the chromosome or for
		// ControlProbes.
		if (!useExpandedData && !useControlProbes)
			microFloats = (float[])getRawUnExpandedData(
							getGreenSignalColumnName(), fromChr, true);
		else if (!useExpandedData && useControlProbes) {

			microFloats = (float[])getRawUnExpandedData(
					getGreenSignalColumnName(), "ControlProbes",
					true);
		} else if (useExpandedData && !useControlProbes)

			microFloats = (float[])getRawData(
							getGreenSignalColumnName(), fromChr, true);
		else if (useExpandedData && useControlProbes)

			microFloats = (float[])getRawDataControlProbes(
							getGreenSignalColumnName(), true);

		// A missing read returns null rather than an empty array.
		if (microFloats == null)
			return null;

		float[] result = microFloats;
		// isReplicate reaches fitlerLogRatios as the filter flag and applyReProbe as the merge
		// flag, without error-based merging; masking writes NaN into the array returned by the
		// read.
		if (isReplicate || applyReProbe)
			result = fitlerLogRatios(fromChr, result, isReplicate,
					applyReProbe, false, recordNormalization);

		// -1 for both start and stop returns the whole chromosome.
		if (start == -1 && stop == -1) {

			return result;
		} else {
			WBinarySearchForChrStartStop bins = new WBinarySearchForChrStartStop();
			float[] toRet = null;
			try {
				// applyReProbe picks replicate-merged positions so the indexes match the merged
				// data.
				int[] range = bins.getIndexes(getDesign(), fromChr, start, stop, applyReProbe);
				if (range != null && range.length == 2) {
					toRet = new float[range[1] - range[0] + 1];
					for (int i = 0, j = range[0]; i < toRet.length; i++, j++) {
						toRet[i] = result[j];
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				objLogger.error(CGHUtil.getDebugMsg(
						1010,
						"Error while calculating required indexes."));
				// A failed index lookup returns null; a lookup that does not give two indexes
				// leaves toRet null too.
				return null;
			}
			return toRet;
		}
	}

	/**
	 * Red counterpart of the nine-argument green reader, with the same source choice, processing
	 * and range cut.
	 */
	public float[] getRedSignalValue(String fromChr, int start, int stop,
			boolean isReplicate, boolean applyReProbe,
			boolean useExpandedData, boolean applyProbeFilter,
			boolean useControlProbes, RecordNormalization recordNormalization)
			throws CGHException, IncompleteImportException {

		float[] microFloats = null;

		if (!useExpandedData && !useControlProbes)
			microFloats = (float[])getRawUnExpandedData(
					getRedSignalColumnName(), fromChr, true);
		else if (!useExpandedData && useControlProbes) {

			microFloats = (float[])getRawUnExpandedData(
					getRedSignalColumnName(), "ControlProbes",
					true);
		} else if (useExpandedData && !useControlProbes)

			microFloats = (float[])getRawData(
					getRedSignalColumnName(), fromChr, true);
		else if (useExpandedData && useControlProbes)

			microFloats = (float[])getRawDataControlProbes(
					getRedSignalColumnName(), true);

		if (microFloats == null)
			return null;

		float[] result = microFloats;

		// The caller's merge flag counts only when the record, if given, has replicates on.
		applyReProbe = (recordNormalization != null) ? applyReProbe
				&& recordNormalization.isReplicateOn()
				: applyReProbe;
		if (isReplicate || applyReProbe)
			result = fitlerLogRatios(fromChr, result, isReplicate,
					applyReProbe, false, recordNormalization);

		if (start == -1 && stop == -1) {

			return result;
		} else {
			WBinarySearchForChrStartStop bins = new WBinarySearchForChrStartStop();
			float[] toRet = null;
			try {
				// Positions are resolved at the same replicate level as the processed data.
				int[] range = bins.getIndexes(getDesign(), fromChr, start, stop, applyReProbe);
				if (range != null && range.length == 2) {
					toRet = new float[range[1] - range[0] + 1];
					for (int i = 0, j = range[0]; i < toRet.length; i++, j++) {
						toRet[i] = result[j];
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				objLogger.error(CGHUtil.getDebugMsg(
						1010,
						"Error while calculating required indexes."));
				return null;
			}
			return toRet;
		}

	}

	/**
	 * Return the centralized ratio files for all chromosomes in the current design
	 * @param recordNormalization the record Normalization settings
	 * @return the centralizedRatio
	 */
	public float[] getLogRatios(RecordNormalization recordNormalization) throws CGHException, IncompleteImportException{
		// Both flags true, covering every design chromosome.
		return getLogRatios(true, true, recordNormalization);
	}

	/**
	 * Return the centralized ratio files for a selected list of chromosomes in the current MA
	 * @param chromosomes the chromosome list to be collected
	 * @param recordNormalization the record Normalization settings
	 * @return the combined results of the centralized LogRatio
	 */
	public float[] getLogRatios(String[] chromosomes, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {

		// Chromosome results are concatenated in the given order.
		float[][] results = new float[chromosomes.length][];
		for(int i=0; i<chromosomes.length; i++) {
			results[i] = getLogRatios(chromosomes[i], recordNormalization);
		}

		return CGHUtil.merge2DTo1D(results);
	}

	public float[] getLogRatios(String chromosome, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
		return getLogRatios(chromosome, true, true, recordNormalization);
	}

	public float[] getLogRatios(String chromosome, float[] singleArray, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
		return getLogRatios(chromosome, singleArray, true, true, recordNormalization);
	}

	public float[] getLogRatios(String chromosome, int startPos, int stopPos, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
		return getLogRatios(chromosome, startPos, stopPos, true, true, recordNormalization);
	}

	/**
	 * Return the centralized ratio files for a selected list of chromosomes in the current MA, keyed by chromosome
	 * @param chromosomes the chromosome list to be collected
	 * @param recordNormalization the record Normalization settings
	 * @return the centralized LogRatio per chromosome
	 */
	public Map<String, float[]> getLogRatios(List<String> chromosomes, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException{

		// Both flags true, one map entry per chromosome.
		return getLogRatios(chromosomes, true, true, recordNormalization);
	}

	/**
	 * A null or empty chromosome list is rejected with an exception. Each chromosome is read and
	 * normalized as by getLogRatios(chromosome, isReplicate, filterBadSpots, recordNormalization).
	 */
	public Map<String, float[]> getLogRatios(List<String> chrList,
			boolean isReplicate, boolean filterBadSpots,
			RecordNormalization recordNormalization) throws CGHException,
			IncompleteImportException {

		// A null or empty list fails with code 30894.
		if (null == chrList || chrList.isEmpty()) {
			throw new CGHException(30894);
		}

		// LinkedHashMap keeps the chromosomes in list order; values are whatever normLR_CGH
		// returns, without the empty-array substitution of the single-chromosome reader.
		Map<String, float[]> microArrayMap = new LinkedHashMap<String, float[]>();
		for (String chr : chrList) {
			microArrayMap.put(chr, normLR_CGH(chr, isReplicate, filterBadSpots,
					recordNormalization));
		}
		return microArrayMap;
	}

	/**
	 * Concatenates normalized log ratios of every design chromosome in design order.
	 */
	public float[] getLogRatios(boolean isReplicate, boolean filterBadSpots,
			RecordNormalization recordNormalization) throws CGHException,
			IncompleteImportException {

		String[] chromosomes = getDesign().getChrNames();
		float[][] logGhrArr = new float[chromosomes.length][];

		for (int i = 0; i < chromosomes.length; ++i) {
			logGhrArr[i] = getLogRatios(chromosomes[i], isReplicate,
					filterBadSpots, recordNormalization);
		}
		return CGHUtil.merge2DTo1D(logGhrArr);
	}

	/**
	 * Tracing the slots through normLR_CGH into normalizeLR, isReplicate ends up as the
	 * probe-filter flag and filterBadSpots as the replicate flag.
	 */
	public float[] getLogRatios(String chr, boolean isReplicate,
			boolean filterBadSpots, RecordNormalization recordNormalization)
			throws CGHException, IncompleteImportException {
		// A null or blank name such as " " fails with code 30894.
		if (chr == null || chr.trim().length() <= 0)
			throw new CGHException(30894);
		float[] varReturn = normLR_CGH(chr, isReplicate, filterBadSpots,
				recordNormalization);
		// A null or zero-length result is replaced by a new empty array.
		if (varReturn != null && varReturn.length > 0)
			return varReturn;
		return new float[0];
	}

	/**
	 * Normalizes caller-supplied data instead of reading it; the array can be modified in place.
	 */
	public float[] getLogRatios(String chr, float[] data, boolean isReplicate,
			boolean filterBadSpots, RecordNormalization recordNormalization)
			throws CGHException, IncompleteImportException {
		if (chr == null || chr.trim().length() <= 0)
			throw new CGHException(30894);
		float[] varReturn = normLR_CGH(chr, data, isReplicate, filterBadSpots,
				recordNormalization);
		if (varReturn != null && varReturn.length > 0)
			return varReturn;
		return new float[0];
	}

	/**
	 * Returns the Log Ratio data for the specified chromosome between the
	 * specified start and stop.
	 */
	public float[] getLogRatios(String fromChr, int start, int stop,
			boolean applyReProbe, boolean isReplicate,
			RecordNormalization recordNormalization) throws CGHException,
			IncompleteImportException {

		// Through the argument slots applyReProbe becomes the probe-filter flag and isReplicate
		// the replicate flag, so isReplicate is also what picks merged positions for the index
		// lookup below.
		float[] result = getLogRatios(fromChr, applyReProbe, isReplicate,
				recordNormalization);

		float[] toRet = new float[0];

		if (result != null) {

			WBinarySearchForChrStartStop bins = new WBinarySearchForChrStartStop();

			int[] range = null;

			try {
				// Index positions follow the replicate level of the data: the caller's flag, and
				// the record's setting if a record is given.
				isReplicate = (recordNormalization != null) ? isReplicate
						&& recordNormalization.isReplicateOn()
						: isReplicate;

				range = bins.getIndexes(getDesign(), fromChr, start, stop, isReplicate);
			} catch (Exception e) {
				objLogger.error(CGHUtil.getDebugMsg(
						1010,
						"Error while calculating required indexes."));
				// A failed lookup gives an empty array; positions outside the data are logged and
				// left as 0.0.
				return (new float[0]);
			}

			if (range != null && range.length == 2) {
				toRet = new float[range[1] - range[0] + 1];
				for (int i = 0; i < toRet.length; ++i) {
					try {
						toRet[i] = result[i + range[0]];
					} catch (ArrayIndexOutOfBoundsException ae) {
						objLogger.warn(CGHUtil.getDebugMsg(
								1010,
								"getLogRatiosForChrStartStop " + fromChr + " Log length is " + result.length
										+ ". start=" + range[0] + " stop=" + range[1]));
					}
				}
			}
		}
		return toRet;
	}

	/**
	 * The unfiltered, unreplicated log ratios are read through getUnNormalizedLogRatios, which each
	 * kind of array implements; the record's filter masks and replicate setting are applied here.
	 */
	public float[] getUnNormalizedLogRatios(String chr, boolean applyProbeFilter,
			boolean isReplicate, RecordNormalization recordNormalization)
			throws CGHException, IncompleteImportException {

		// A null chromosome gives an empty array rather than an exception.
		if (chr == null)
			return (new float[0]);

		isReplicate = (recordNormalization != null) ? isReplicate
				&& recordNormalization.isReplicateOn()
				: isReplicate ;

		// The raw, unfiltered, unmerged values are read first; masking and merging happen only if
		// asked.
		float[] result = get_UnNormalized_UnFiltered_UnReplicated_LogRatios(chr);

		if (applyProbeFilter || isReplicate)
			result = fitlerLogRatios(chr, result, applyProbeFilter, isReplicate, recordNormalization);
		return result;
	}

	/**
	 * The second flag reaches the per-chromosome method in its isReplicate slot; results are
	 * concatenated in design order.
	 */
	public float[] getUnNormalizedLogRatios(boolean filter, boolean useReplicateError, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {

		String[] chromosomes = getDesign().getChrNames();
		float[][] logRatios = new float[chromosomes.length][];
		for(int i=0; i<chromosomes.length; i++){
			logRatios[i] = getUnNormalizedLogRatios(chromosomes[i], filter, useReplicateError, recordNormalization);
		}
		return CGHUtil.merge2DTo1D(logRatios);
	}

	/**
	 * Same concatenation for a caller-chosen chromosome array.
	 */
	public float[] getUnNormalizedLogRatios(boolean filter, boolean useReplicateError, String[] chromosomes, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {

		float[][] logRatios = new float[chromosomes.length][];
		for(int i=0; i<chromosomes.length; i++){
			logRatios[i] = getUnNormalizedLogRatios(chromosomes[i], filter, useReplicateError, recordNormalization);
		}
		return CGHUtil.merge2DTo1D(logRatios);
	}

	public float[] getUnNormalizedLogRatios(String[] chromosomes, boolean filter, boolean useReplicateError, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {

		float[][] logRatios = new float[chromosomes.length][];
		for(int i=0; i<chromosomes.length; i++){
			logRatios[i] = getUnNormalizedLogRatios(chromosomes[i], filter, useReplicateError, recordNormalization);
		}
		return CGHUtil.merge2DTo1D(logRatios);
	}

	/**
	 * Reads the raw unfiltered, unreplicated log ratios and hands them on for record
	 * normalization; a null chromosome gives an empty array.
	 */
	protected float[] normLR_CGH(String chr, boolean isReplicate,
			boolean filterBadSpots, RecordNormalization recordNormalization)
			throws CGHException, IncompleteImportException {
		if (chr != null) {

			float[] data = get_UnNormalized_UnFiltered_UnReplicated_LogRatios(chr);

			// Apply the record Norm filter now
			return normLR_CGH(chr, data, isReplicate,
					filterBadSpots, recordNormalization);
		} else {
			return new float[0];
		}
	}

	protected float[] normLR_CGH(String chr, float[] data,
			boolean isReplicate, boolean filterBadSpots, RecordNormalization recordNormalization)
			throws CGHException, IncompleteImportException {

		// The third and fourth arguments are passed on in order, reaching normalizeLR as
		// applyProbeFilter and isReplicate.
		if (null != chr) {
			return normalizeLR(
					data, recordNormalization, chr, isReplicate, filterBadSpots);
		} else {
			return new float[0];
		}

	}

	/**
	 * Applies masking and merging, then the record's corrections; the input array can be modified
	 * in place.
	 */
	private float[] normalizeLR(float[] data,
			RecordNormalization recordNormalization, String chr,
			boolean applyProbeFilter, boolean isReplicate) throws CGHException,
			IncompleteImportException {

		// Merging happens only when the caller asks and, if a record is given, the record has
		// replicates on.
		isReplicate = (recordNormalization != null) ? (isReplicate && recordNormalization.isReplicateOn())
				: isReplicate;

		float[] numb = data;
		if ((applyProbeFilter || isReplicate)) {
			numb = fitlerLogRatios(chr, numb, applyProbeFilter, isReplicate,
					recordNormalization);
		}

		// The zero check runs after merging, so it sees the merged values.
		if (this instanceof SNPMicroArray) {
			// SNP microarrays: a zero log ratio is treated as a missing value
			for (int cnt_log = 0; cnt_log < numb.length; cnt_log++) {
				if (numb[cnt_log] == 0.0f) {
					numb[cnt_log] = Float.NaN;
				}
			}
		}

		// Corrections run in a fixed order: subtract the centralization correction, then apply the
		// GC regression correction, then subtract the diploid correction.
		if (recordNormalization != null) {
			float centraliseCorr = recordNormalization
					.getCentralizationCorrection();
			// Zero corrections are skipped; for example a centralization correction of 0.1 turns a
			// value of 0.35 into 0.25.
			if (centraliseCorr != 0f) {
				numb = CGHUtil.subtract(numb, centraliseCorr);
			}
			float[] gcBeta = recordNormalization.getGcParamsBetaValues();

			if (gcBeta != null) {
				// isReplicate selects GC values at the same replicate level as the log ratios, so
				// the lengths can match.
				numb = convertToGCCorrected(numb, gcBeta, chr,
						isReplicate, recordNormalization.getGCWindowSize());
			}
			float diploidCorr = recordNormalization
					.getDiploidCentralizationCorrection();
			if (diploidCorr != 0f) {
				numb = CGHUtil.subtract(numb, diploidCorr);
			}
		}
		return numb;
	}

	/**
	 * Subtracts from each non-NaN log ratio the fitted value that RobustRegressionMEstimator
	 * computes from the design's GC percentages and the two beta coefficients, in place.
	 */
	protected float[] convertToGCCorrected(float[] logarray, float[] gcBeta,
			String chr, boolean isReplicate, String gcWindowSize) {

		RobustRegressionMEstimator rrme = new RobustRegressionMEstimator();

		ArrayList yvals = this.getDesign().getGCPercentValue(gcWindowSize, chr,
				isReplicate);

		// GC values must match the log ratio length one to one; otherwise the mismatch is logged
		// and the data is returned uncorrected.
		if ((null != yvals) && (yvals.size() == logarray.length)) {
			float[] correctedLogarray = rrme.GetNewYdata(yvals, gcBeta[0],
					gcBeta[1]);

			for (int i = 0; i < logarray.length; ++i) {
				float unnormalizedRatio = logarray[i];
				if (!Float.isNaN(unnormalizedRatio)) {
					logarray[i] = logarray[i] - correctedLogarray[i];
				} else {
					logarray[i] = unnormalizedRatio;
				}
			}
		} else {

			objLogger
					.fatal("Design GCPercent & Microarray Logratio length do not match for array: "
							+ getName());
			objLogger
					.error("Design size: "
							+ (yvals != null ? yvals.size() : "NULL")
							+ "   microarray size: " + logarray.length);
		}

		return logarray;
	}

	/**
	 * Smooths one chromosome's record-normalized log ratios with the default width, function and
	 * outlier rejection plus the given SNR, optionally splitting at the centromere.
	 */
	public float[] getSmoothedLogRatio(String fromChr, float modelSNR,
			RecordNormalization recordNormalization) throws CGHException,
			IncompleteImportException {

		boolean isNormApplied = recordNormalization == null ? false
				: recordNormalization.isReplicateOn();

		// Cached smoothing results are held in softMap under "Smoothing_" plus the chromosome
		// name.
		float[] result = (float[]) softMap.get("Smoothing_" + fromChr);
		SmoothingFunction defaultFunc = SmoothingParams.DEFAULT_FUNCTION;
		int defaultWidth = SmoothingParams.SMOOTH_WIDTH;
		float defaultRej = SmoothingParams.SMOOTH_OUTLIER_REJECT;
		Smoothing sm = new Smoothing(defaultWidth, defaultFunc, modelSNR, defaultRej);
		SmoothingParams smparam = null;

		smparam = SmoothingUtil.createNewSmoothingParam(this, defaultWidth,
						defaultFunc, modelSNR, defaultRej);

		// A cached result is reused only when the stored parameters equal the new ones; otherwise
		// the cached results of every design chromosome are dropped.
		if (result != null && this.smoothingParams != null) {
			if (this.smoothingParams.equals(smparam)) {
				return result;
			} else {
				String[] chrs = getDesign().getChrNames();
				for (int i = 0; i < chrs.length; i++) {
					softMap.remove("Smoothing_" + chrs[i]);
				}
				result = null;
				this.smoothingParams = smparam;
			}
		}

		this.smoothingParams = smparam;

		result = getLogRatios(fromChr, recordNormalization);

		// The correction applies only when the workspace diploid centralization flag is TRUE;
		// otherwise corr stays 0.
		Boolean isDiploidCent = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG);

		float corr = 0f;
		if (isDiploidCent != null && isDiploidCent.equals(Boolean.TRUE)) {
			DiploidCentralizersList diploidCentralizerList = getDiploidCentralizersList();
			DiploidCentralizer dc = diploidCentralizerList
					.getCurrentDiploidCentralizer();
			// a missing diploid centralizer means no correction
			corr = dc == null ? 0 : dc.getCorrection() == 0 ? 0 : dc.getCorrection();
		}

		// The diploid correction is added back before smoothing and subtracted again afterwards.
		// Smoothing therefore runs on the uncorrected scale.
		result = CGHUtil.subtract(result, -1 * corr);

		// Start positions use the record's replicate setting so they match the data length.
		int[] start = (int[]) getDesign()
				.getDataPrimitive(
						"Start", fromChr, isNormApplied);

		// The SPLIT_P_Q_ARM property defaults to true; splitting passes segment starts at the
		// centromere, otherwise one segment starting at 0.
		boolean split = CGHUtil.getProperty(
				"SPLIT_P_Q_ARM",
				true);

		final float[] results;

		if (split)
			results = sm.smoothLR(result, start,
					getSplitIndexesForDesign(fromChr, isNormApplied));
		else
			results = sm.smoothLR(result, start, new int[] { 0 });

		return CGHUtil.subtract(results, corr);
	}

	/**
	 * Builds segment start indexes 0, centromere start and centromere stop; for example centromere
	 * indexes 120 and 135 give {0, 120, 135}.
	 */
	protected int[] getSplitIndexesForDesign(String chr, boolean isReplicate) {
		int[] centromereStartStop = DesignInfo.getDesignInfo(
				getDesign().getId()).getCentomereStartStopIndexes(chr,
				isReplicate);

		int[] unionStarts = new int[3];

		unionStarts[0] = 0;

		// The centromere lookup must return at least two indexes.
		unionStarts[1] = centromereStartStop[0];
		unionStarts[2] = centromereStartStop[1];

		return unionStarts;
	}

	/**
	 * A null or empty chromosome array gives null; otherwise smoothed chromosomes are concatenated
	 * in the given order.
	 */
	public float[] getSmoothedLogRatio(String[] fromChr, float modelSNR,
			RecordNormalization recordNormalization)
				throws CGHException, IncompleteImportException {

		if (fromChr == null || fromChr.length == 0) {
			return null;
		}

		float[][] resSmooth = new float[fromChr.length][];
		int i = 0;
		for (String chr : fromChr) {
			resSmooth[i] = getSmoothedLogRatio(chr, modelSNR, recordNormalization);
			i++;
		}
		return CGHUtil.merge2DTo1D(resSmooth);
	}

	/**
	 * Log ratio errors of all chromosomes; merge asks for replicates to be merged.
	 */
	public float[] getLogRatioError(boolean merge) throws IncompleteImportException,
			CGHException {
		// Concatenates each design chromosome's error in design order, passing merge through.
		String[] chrList = getDesign().getChrNames();
		float[][] ErrorArr = new float[chrList.length][];
		for (int i = 0; i < chrList.length; ++i) {
			ErrorArr[i] = getLogRatioErrorForChr(chrList[i], merge);
		}
		return CGHUtil.merge2DTo1D(ErrorArr);
	}

	/**
	 * Arrays that keep no unmerged error of their own (combined arrays) give the error of
	 * getLogRatioErrorForChr(chromosome); MicroArray reads it merged or not as asked.
	 */
	public float[] getLogRatioErrorForChr(String chromosome, boolean mergeReplicatesIfAny)
			throws IncompleteImportException, CGHException {
		// The base class ignores the merge flag.
		return getLogRatioErrorForChr(chromosome);
	}

	public float[] getLogRatioErrorForChrStartStop(String chr, int start, int stop,
			boolean merge) throws IncompleteImportException, CGHException {
		// Reads the chromosome's full error array; merge only chooses the replicate level of the
		// position lookup.
		float[] chrLogRatioErrors = getLogRatioErrorForChr(chr);
		float[] result = new float[0];
		int[] range = null;

		if (chrLogRatioErrors != null) {
			WBinarySearchForChrStartStop bins = new WBinarySearchForChrStartStop();
			try {
				// A failed lookup gives an empty array; positions beyond the error data are logged
				// and left as 0.0.
				range = bins.getIndexes(getDesign(), chr, start, stop, merge);
			} catch (Exception e) {
				objLogger.warn(CGHUtil.getDebugMsg(
						1010,
						"Error while calculatin required indexes."));
				objLogger.debug(CGHUtil.getDebugMsg(
						1131, "getLogRatiosForChrStartStop"));
				return (new float[0]);
			}

			if (range != null && range.length == 2) {
				result = new float[range[1] - range[0] + 1];
				for (int i = 0; i < result.length; ++i) {
					try {
						result[i] = chrLogRatioErrors[i + range[0]];
					} catch (ArrayIndexOutOfBoundsException ae) {
						objLogger.warn(CGHUtil.getDebugMsg(
								1010,
								"getLogRatioErrorForChrStartStop " + chr + " Log length is " + chrLogRatioErrors.length
										+ ". start=" + range[0] + " stop=" + range[1]));
					}
				}
			}
		}
		return result;
	}

}
