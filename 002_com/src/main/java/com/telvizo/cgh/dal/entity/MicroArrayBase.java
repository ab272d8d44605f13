/*
 * Provides the shared behaviour of a microarray entity. Many overloaded signal, ratio and
 * log-ratio accessors either loop over the design's chromosomes and join the per-chromosome
 * results, or read a single ControlProbes block, and they end in abstract per-chromosome methods
 * that subclasses implement. Raw data is read through PersistenceManager with a parameter map
 * carrying cghversion, FileFormat and, where needed, chromosome and Flat1D. Derived arrays are
 * kept in softMap and the centralizer lists load lazily. clearCache and flush drop both, and a
 * centralizer change is written back to the current aberration result and evicts the cached
 * centralized log ratios.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.CalibrationResult;
import com.telvizo.cgh.algorithm.MergeReplicates;
import com.telvizo.cgh.algorithm.StatsFunctions;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WBinarySearchForChrStartStop;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.Result;
import com.telvizo.dna.result.Statistics;
import com.telvizo.snp.smoothing.workflow.SmoothingParams;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Subclasses supply the abstract per-chromosome normalized signal and ratio reads that the
 * whole-array and whole-chromosome overloads below loop over or forward to.
 */
public abstract class MicroArrayBase extends CGHEntity implements IMicroArray {
	
	/**
	 * Column names returned by getRedSignalColumnName and getGreenSignalColumnName.
	 */
	public static final String RED_SIGNAL_COLUMN = "rProcessedSignal";
	public static final String GREEN_SIGNAL_COLUMN = "gProcessedSignal";
	public static final boolean IS_BACKGROUND_SUBTRACTED = true;
	
	/**
	 * Prefixes of the property keys under which centralizer lists are stored on an aberration
	 * result. The array id is appended, so each array in one result gets its own entry, for
	 * example CentralizersList followed by the id.
	 */
	public static final String CENTRALIZERS_LIST = "CentralizersList"; //$NON-NLS-1$
    public static final String DIPLOID_CENTRALIZERS_LIST = "DiploidCentralizersList";//$NON-NLS-1$

	protected static final String FILTERMASK = "FILTERMASK";
	/**
	 * Entity type name passed as the first argument of each PersistenceManager.getValue read of
	 * this array's own data.
	 */
	public static final String MICRO_ARRAY = "MicroArray";

	public static final String STATISTICS = "Statistics";
	/**
	 * Keys into softMap. LOG_RATIO_ERROR holds the per-chromosome error map. The two centralised
	 * keys are set to null whenever a centralizer changes, so the cached centralized values are
	 * rebuilt on the next read.
	 */
	protected static final String LOG_RATIO_ERROR = "LOG_RATIO_ERROR";
	protected static final String LOG_RATIO = "LogRatio";
	protected static final String PARAMS = "PARAMS";
	protected static final String CENTRALISED_LR = "CENTRALISED_LR";
    protected static final String DIPLOID_CENTRALISED_LR = "DIPLOID_CENTRALISED_LR";
	private static Logger objLogger = Logger.getLogger(MicroArrayBase.class.getName());
	/**
	 * Used as the persistence key of this array, as the key for the aberration-result lookups and
	 * as the suffix of the centralizer property keys. An id containing SNP# marks SNP data in
	 * fitlerLogRatios.
	 */
	private String id;
	/**
	 * Sent as the cghversion entry of each persistence query map built in this class.
	 */
	protected String cghVersion;

	/**
	 * Current feature filter. flush clears its mask before dropping the reference.
	 */
	public AppliedFilterInfo featureFilter = null;
	/**
	 * Overwritten by fitlerLogRatios from the normalization's feature-filter setting each time
	 * that method runs with a non-null normalization, and reset to false by flush.
	 */
	public boolean isProbeLevelFilterOn;

	@Override
	public String getRedSignalColumnName(){
		return RED_SIGNAL_COLUMN;
	}

	@Override
	public String getGreenSignalColumnName(){
		return GREEN_SIGNAL_COLUMN;
	}

	/**
	 * Resolved lazily by getDesign from designID. Only a design found in the workspace is kept
	 * here.
	 */
	private Design design;

	private String designID;

	/**
	 * Transient, so Java serialization skips it. Readers such as getLogRatioErrorArray treat a
	 * null or empty entry as not loaded and reload it.
	 */
	protected transient SoftHashMap softMap = new SoftHashMap(0);

	/**
	 * Reset to null by both clearCache and flush.
	 */
	protected transient SmoothingParams smoothingParams = null;
	
	/**
	 * Null means not yet loaded. The getters fetch the list from the current aberration result on
	 * first use and fall back to an empty list. clearCache and flush set these back to null.
	 */
	private CentralizersList centralizersList;
    private DiploidCentralizersList diploidCentralizersList;

	/**
	 * Sent as the FileFormat entry of each persistence query map.
	 */
	protected String fileFormat;

	/**
	 * Whole-chromosome read with centralization and detrending both on.
	 */
	@Override
	public float[] getRedSignalValue(String chrName, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
		return getRedSignalValue(chrName, true, true, recordNormalization);
	}

	@Override
	public float[] getGreenSignalValue(String chrName, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
		return getGreenSignalValue(chrName, true, true, recordNormalization);
	}

	/**
	 * With replicate false, reads each design chromosome with centralization and detrending on and
	 * copies the values end to end into one array sized by getNumOfProbesByCondition for the
	 * normalization's replicate setting. For example, chromosomes giving 3 and 2 values fill
	 * indexes 0-2 and 3-4, so the per-chromosome lengths must add up to no more than that size.
	 * With replicate true, only the ControlProbes block is read, uncentralized and undetrended.
	 */
	@Override
	public float[] getRedSignalValue(boolean replicate, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
		float[] signalRatio = null;
		if (!replicate){
			// Chromosome order from the design fixes the order of the values in the joined array.
			String[] chromosomes = getDesign().getChrNames();
			signalRatio = new float[getDesign().getNumOfProbesByCondition(recordNormalization.isReplicateOn())];
			int signalRatioIndex = 0;
			for(int i=0; i<chromosomes.length; i++){
				float[] values = getRedSignalValue(chromosomes[i], -1, -1, true, true, Design.isNonUniqueProbesExpanded(), true, replicate, recordNormalization);
				for(int j=0; j<values.length; j++)
					signalRatio[signalRatioIndex++] = values[j];
			}
		}else
			signalRatio = getRedSignalValue("ControlProbes", -1, -1, false, false, Design.isNonUniqueProbesExpanded(), true, replicate, recordNormalization);

		return signalRatio;	
	}

	/**
	 * Green counterpart of the whole-array red read, with the same chromosome loop, the same
	 * sizing and the same ControlProbes branch when replicate is true.
	 */
	@Override
	public float[] getGreenSignalValue(boolean replicate, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
		float[] signalRatio = null;
		if (!replicate){
			String[] chromosomes = getDesign().getChrNames();
			signalRatio = new float[getDesign().getNumOfProbesByCondition(recordNormalization.isReplicateOn())];
			int signalRatioIndex = 0;
			for(int i=0; i<chromosomes.length; i++){
				float[] values = getGreenSignalValue(chromosomes[i], -1, -1, true, true, Design.isNonUniqueProbesExpanded(), true, replicate, recordNormalization);
				for(int j=0; j<values.length; j++)
					signalRatio[signalRatioIndex++] = values[j];
			}
		}else
			signalRatio = getGreenSignalValue("ControlProbes", -1, -1, false, false, Design.isNonUniqueProbesExpanded(), true, replicate, recordNormalization);

		return signalRatio;	
	}

	/**
	 * Passes -1 for both positions, the same values the whole-array loops use when they want an
	 * entire chromosome.
	 */
	@Override
	public float[] getRedSignalValue(String chrName, boolean isCentralised, boolean isDetrended, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
		return getRedSignalValue(chrName, -1, -1, isCentralised, isDetrended, recordNormalization);
	}

	@Override
	public float[] getGreenSignalValue(String chrName, boolean isCentralised, boolean isDetrended, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
		return getGreenSignalValue(chrName, -1, -1, isCentralised, isDetrended, recordNormalization);
	}

	/**
	 * Fills in the non-unique probe expansion flag from Design and leaves replicate false before
	 * calling the full overload.
	 */
	@Override
	public float[] getRedSignalValue(String chrName, int startPos, int endPos, boolean isCentralised, boolean isDetrended, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {

		return getRedSignalValue(chrName, startPos, endPos, isCentralised, isDetrended, Design.isNonUniqueProbesExpanded(), true, false, recordNormalization);

	}

	@Override
	public float[] getGreenSignalValue(String chrName, int startPos, int endPos, boolean isCentralised, boolean isDetrended, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {

		return getGreenSignalValue(chrName, startPos, endPos, isCentralised, isDetrended, Design.isNonUniqueProbesExpanded(), true, false, recordNormalization);

	}

	/**
	 * Joins the abstract per-chromosome normalized red read over all design chromosomes, or reads
	 * ControlProbes alone when replicate is true. The output is sized by the same rule as the raw
	 * signal reads.
	 */
	@Override
	public float[] getNormalizedRedSignalValue(int dyeSwap, boolean replicate, boolean applyFilter, boolean useReplicateError, RecordNormalization normalization) throws CGHException, IncompleteImportException {
		float[] signalRatio = null;
		if (!replicate){
			String[] chromosomes = getDesign().getChrNames();
			signalRatio = new float[getDesign().getNumOfProbesByCondition(normalization.isReplicateOn())];
			int signalRatioIndex = 0;
			for(int i=0; i<chromosomes.length; i++){
				float[] values = getNormalizedRedSignalValue(dyeSwap, replicate, chromosomes[i], -1, -1, applyFilter, useReplicateError, normalization);
				for(int j=0; j<values.length; j++)
					signalRatio[signalRatioIndex++] = values[j];
			}
		}else
			signalRatio = getNormalizedRedSignalValue(dyeSwap, replicate, "ControlProbes", -1, -1, applyFilter, useReplicateError, normalization);

		return signalRatio;
	}

	/**
	 * Green twin of the whole-array normalized red read.
	 */
	@Override
	public float[] getNormalizedGreenSignalValue(int dyeSwap, boolean replicate, boolean applyFilter, boolean useReplicateError, RecordNormalization normalization) throws CGHException, IncompleteImportException {
		float[] signalRatio = null;
		if (!replicate){
			String[] chromosomes = getDesign().getChrNames();
			signalRatio = new float[getDesign().getNumOfProbesByCondition(normalization.isReplicateOn())];
			int signalRatioIndex = 0;
			for(int i=0; i<chromosomes.length; i++){
				float[] values = getNormalizedGreenSignalValue(dyeSwap, replicate, chromosomes[i], -1, -1, applyFilter, useReplicateError, normalization);
				for(int j=0; j<values.length; j++)
					signalRatio[signalRatioIndex++] = values[j];
			}
		}else
			signalRatio = getNormalizedGreenSignalValue(dyeSwap, replicate, "ControlProbes", -1, -1, applyFilter, useReplicateError, normalization);

		return signalRatio;
	}

	/**
	 * Whole-chromosome form that passes -1 as both positions.
	 */
	@Override
	public float[] getNormalizedRedSignalValue(int dyeSwap, boolean replicate, String chrname, boolean applyFilter, boolean useReplicateError, RecordNormalization normalization) throws CGHException, IncompleteImportException {
		return getNormalizedRedSignalValue(dyeSwap, replicate, chrname, -1, -1, applyFilter, useReplicateError, normalization);
	}

	@Override
	public float[] getNormalizedGreenSignalValue(int dyeSwap, boolean replicate, String chrname, boolean applyFilter, boolean useReplicateError, RecordNormalization normalization) throws CGHException, IncompleteImportException {
		return getNormalizedGreenSignalValue(dyeSwap, replicate, chrname, -1, -1, applyFilter, useReplicateError, normalization);
	}

	/**
	 * Implemented by subclasses. Each normalized red overload in this class ends in this call,
	 * passing -1 positions when it wants a whole chromosome.
	 */
	@Override
	public abstract float[] getNormalizedRedSignalValue(int dyeSwap, boolean replicate, String chrname, 
			int startPos, int endPos, boolean applyFilter, boolean useReplicateError, RecordNormalization normalization) throws CGHException, IncompleteImportException;

	/**
	 * Green twin of the abstract normalized red read, reached the same way from the green
	 * overloads.
	 */
	@Override
	public abstract float[] getNormalizedGreenSignalValue(int dyeSwap, boolean replicate, String chrname, 
			int startPos, int endPos, boolean applyFilter, boolean useReplicateError, RecordNormalization normalization) throws CGHException, IncompleteImportException;

	/**
	 * Whole-array ratio, following the same concatenation, sizing and ControlProbes rule as the
	 * signal reads, and delegating each chromosome to the abstract ratio method.
	 */
	@Override
	public float[] getNormalizedSignalRatio(int dyeSwap, boolean replicate, boolean isDetrended, boolean isCentralised, boolean applyFilter, RecordNormalization normalization) throws CGHException, IncompleteImportException {
		float[] signalRatio = null;
		if (!replicate){
			String[] chromosomes = getDesign().getChrNames();
			signalRatio = new float[getDesign().getNumOfProbesByCondition(normalization.isReplicateOn())];
			int signalRatioIndex = 0;
			for(int i=0; i<chromosomes.length; i++){
				float[] values = getNormalizedSignalRatio(dyeSwap, chromosomes[i], -1, -1, replicate, isDetrended, isCentralised, applyFilter, normalization);
				for(int j=0; j<values.length; j++)
					signalRatio[signalRatioIndex++] = values[j];
			}
		}else
			signalRatio = getNormalizedSignalRatio(dyeSwap, "ControlProbes", -1, -1, replicate, isDetrended, isCentralised, applyFilter, normalization);
		return signalRatio;		
	}

	/**
	 * Whole-chromosome ratio, passing -1 as both positions.
	 */
	@Override
	public float[] getNormalizedSignalRatio(int dyeSwap, String chromosome, boolean replicate, boolean isDetrended, boolean isCentralised, boolean applyFilter, RecordNormalization normalization) throws CGHException, IncompleteImportException {		
		return getNormalizedSignalRatio(dyeSwap, chromosome, -1, -1, replicate, isDetrended, isCentralised, applyFilter, normalization);
	}

	/**
	 * Log form of the whole-array ratio. doLog converts the returned array in place.
	 */
	@Override
	public float[] getNormalizedSignalRatioLOG(int dyeSwap, boolean replicate, boolean isDetrended, boolean isCentralised, boolean applyFilter, RecordNormalization normalization) throws CGHException, IncompleteImportException {
		return doLog(getNormalizedSignalRatio(dyeSwap, replicate, isDetrended, isCentralised, applyFilter, normalization));
	}

	@Override
	public float[] getNormalizedSignalRatioLOG(int dyeSwap, String chromosome, boolean replicate, boolean isDetrended, boolean isCentralised, boolean applyFilter, RecordNormalization normalization) throws CGHException, IncompleteImportException {
		return doLog(getNormalizedSignalRatio(dyeSwap, chromosome, replicate, isDetrended, isCentralised, applyFilter, normalization));
	}

	/**
	 * Ranged log form. The positions go straight through to the abstract ratio read, and the
	 * result is then logified in place.
	 */
	@Override
	public float[] getNormalizedSignalRatioLOG(int dyeSwap, String chromosome, int startPos, int endPos, boolean replicate, boolean isDetrended, boolean isCentralised, boolean applyFilter, RecordNormalization normalization) throws CGHException, IncompleteImportException {
		return doLog(getNormalizedSignalRatio(dyeSwap, chromosome, startPos, endPos, replicate, isDetrended, isCentralised, applyFilter, normalization));
	}

	/**
	 * Replaces each element with CGHUtil.logifyValue for the ratio data type and returns the same
	 * array, so the caller gets the overwritten input rather than a new array. Null passes through
	 * unchanged.
	 */
	private float[] doLog(float[] ratio) {
		if (ratio == null)
			return null;
		for(int i=0; i<ratio.length; i++)
			ratio[i] = CGHUtil.logifyValue(ratio[i],Util.DATATYPE.ratio);

		return ratio;
	}

	/**
	 * Subclasses implement this per-chromosome ratio read, which all the ratio and log-ratio
	 * overloads above funnel into.
	 */
	@Override
	public abstract float[] getNormalizedSignalRatio(int dyeSwap, String chromosome, int startPos, int endPos, boolean replicate, boolean isDetrended, boolean isCentralised, boolean applyFilter, RecordNormalization normalization) throws CGHException, IncompleteImportException;


	/**
	 * return a Design element associated with this MA element
	 */
	@Override
	public Design getDesign(){
		// Looks the design up in the workspace by designID once and keeps it in the field for
		// later calls.
		if (design == null){
			design = WorkSpace.getInstance().getDesigns().getDesignById(this.designID);
		}

		if (null != design){
			return design;
		}

		//fallback to the archived design
		try {
			return (Design) PersistenceManager.getReference().getValue("Design", this.designID, "GET_BY_ID", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sets the design element associated with this MA.
	 * @param design the design element to be associated to this MA
	 */
	public void setDesign(Design design){
		// Replaces the cached design without changing designID, so getDesign returns this object
		// while it is non-null.
		this.design = design;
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
	 * Reads LogRatioError for every design chromosome, reusing one query map whose chromosome
	 * entry is overwritten on each pass.
	 */
	protected void loadLogRatioError() throws IncompleteImportException, CGHException{
		HashMap<String, float[]> logRatioErrorMap = new HashMap<String, float[]>();
		PersistenceManager theManager = PersistenceManager.getReference();
		float[] logRatioError = null;
		HashMap<String, Object> theMap = new HashMap<String, Object>();
		theMap.put("cghversion", cghVersion);
		theMap.put("FileFormat", fileFormat); //$NON-NLS-1$
		String[] chrNames = getDesign().getChrNames();
		for(int i=0; i<chrNames.length; i++){
			theMap.put("chromosome", chrNames[i]);
			Object obj = theManager.getValue(MICRO_ARRAY, this.getId(), "LogRatioError", theMap);
			logRatioError = null;
			// A float[] is taken as is and an ArrayList is converted. Anything else, including
			// null, is stored as null for that chromosome, so the map gets one key per design
			// chromosome.
			if (obj !=null && obj instanceof float[]){
				logRatioError = (float[]) obj;
			} else if (obj !=null && obj instanceof ArrayList){
				logRatioError = CGHUtil.arrayListToFloatArray((ArrayList<Float>)obj);
			}
			logRatioErrorMap.put(chrNames[i], logRatioError);
		}
		// The finished map replaces the cache entry. A persistence failure propagates before this
		// point and leaves the cache unchanged.
		this.setLogRatioErrorArray(logRatioErrorMap);
	}

	public String getFileFormat() {
		return fileFormat;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}

	/**
	 * Sets the LogRatioError array
	 * @param logRatioErrorMap
	 */
	protected void setLogRatioErrorArray(HashMap<String, float[]> logRatioErrorMap){
		softMap.put(LOG_RATIO_ERROR, logRatioErrorMap);
	}

	/**
	 * Gets the LogRatioError array. If not available, retrieves the data from the DB.
	 */
	protected HashMap<String, float[]> getLogRatioErrorArray(){
		HashMap<String, float[]> logRatioErrorMap = (HashMap<String, float[]>)softMap.get(LOG_RATIO_ERROR);
		// A missing or empty cached map triggers loadLogRatioError. Its failures are printed, not
		// thrown, so the re-read afterwards can still yield null.
		if (logRatioErrorMap == null || logRatioErrorMap.size() <= 0){
			try {
				loadLogRatioError();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			} catch (CGHException e) {
				e.printStackTrace();
			}
			logRatioErrorMap = (HashMap<String, float[]>)softMap.get(LOG_RATIO_ERROR);
		}
		return logRatioErrorMap;
	}

	public void clearLogRatioError(){
		// Storing null rather than removing the key is enough, because the getter reloads on null.
		softMap.put(LOG_RATIO_ERROR, null);
	}

	@Override
	public Statistics getStats(AbstractExperimentalCondition cond) {
		// Returns null outside workflow mode. Any exception thrown while reading the two workspace
		// flags, for instance a missing flag, leaves the mode off.
		boolean isWorkFlowMode = false;
		try {
			// application mode 3 is the workflow mode
			isWorkFlowMode = Integer.valueOf(3).equals(WorkSpace.getInstance().get(21186)) && 
					Boolean.valueOf(WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_WORKFLOW_MODE).toString());
		} catch (Exception e) {
			objLogger.debug("Not in workflow mode"); //$NON-NLS-1$
		}
		if (!isWorkFlowMode){
			return null;
		}
		Statistics stats = null;
		// Stats are kept per condition in a shared list from CytoUtil. When no list exists yet,
		// one seeded with fresh stats for cond is saved first, so the search below then finds
		// them.
		List<Statistics> recordStatList = CytoUtil.getRecordStats(isWorkFlowMode);
		if (recordStatList == null){
			try{
				recordStatList = new ArrayList<Statistics>();
				Statistics currentStats = getCurrentStats();
				currentStats.setCondition(cond);
				recordStatList.add(currentStats);
				CytoUtil.saveRecordStats(recordStatList, isWorkFlowMode);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		// Takes the first entry whose condition matches. A condition not yet listed gets freshly
		// computed stats appended, and the whole list is saved again.
		for(Statistics oneStat:recordStatList){
			if(oneStat.isSameCondition(cond)){
				stats = oneStat;
				break;				
			}
		}
		if (stats == null){
			stats = getCurrentStats();
			stats.setCondition(cond);
			recordStatList.add(stats);
			try {
				CytoUtil.saveRecordStats(recordStatList, isWorkFlowMode);
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		return stats;
	}
	
	private Statistics getCurrentStats(){
		CalibrationResult calibrationResult = null;
		try {
			// The log2 flag is true only when workspace key 20002 holds Boolean true. A missing
			// value leaves it false.
			Object isLog2RatioModeObj = WorkSpace.getInstance().get(20002);
			boolean isLog2 = false;
			if(isLog2RatioModeObj!=null && (Boolean)isLog2RatioModeObj){
				isLog2 = true;
			}
			// Calibrates DLR over all design chromosomes, treating the data as log2 ratio.
			calibrationResult = StatsFunctions.getDLRCalibration(this, getDesign().getChrNames(), Util.DATATYPE.log2ratio, isLog2);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		double DLR = calibrationResult.getStdDeviation();
		// The standard deviation comes from the calibration result, while the mean is read from
		// the static StatsFunctions.mean field.
		double mean = StatsFunctions.mean;
		Statistics currentStats = new Statistics();
		currentStats.putStat(Statistics.DLR_STD_DEV, DLR);
		currentStats.putStat(Statistics.MEAN, mean);
		return currentStats;
	}

	/**
	 * Returns the CenntralizersList retrieved from the Aberration Result
	 * @return
	 */
	public CentralizersList getCentralizersList() {
		
		// Loaded once. Finds the current aberration result for this array's id and reads the
		// property CENTRALIZERS_LIST plus id stored under that result's id.
		if (centralizersList == null){
			PersistenceManager theManager = PersistenceManager.getReference();
			HashMap<String, Object> theMap = new HashMap<String, Object>();
			theMap.put("cghversion", cghVersion);
			theMap.put("FileFormat", fileFormat); //$NON-NLS-1$
			AberrationResult result;
			try {
				result = (AberrationResult)CytoUtil.getCurrentAberrationResultByMicroArray(getId());
				if (result != null){
					String resultID = result.getResultId();
					centralizersList = (CentralizersList) theManager.getValue(AberrationResult.class.getSimpleName(), resultID, CENTRALIZERS_LIST+getId(), null);
				}
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
			// With no result, no stored value or a failed read, an empty list is cached instead.
			// This getter therefore never returns null, and the empty list stays until clearCache
			// or flush.
			if (centralizersList == null){
				centralizersList = new CentralizersList();
			}
		}
		return centralizersList;
	}
	 public DiploidCentralizersList getDiploidCentralizersList() {
	        
	        // Diploid twin of getCentralizersList. It reads DIPLOID_CENTRALIZERS_LIST plus id and
	        // likewise falls back to a cached empty list.
	        if (diploidCentralizersList == null){
	            PersistenceManager theManager = PersistenceManager.getReference();
	            HashMap<String, Object> theMap = new HashMap<String, Object>();
	            theMap.put("cghversion", cghVersion);
	            theMap.put("FileFormat", fileFormat); //$NON-NLS-1$
	            AberrationResult result;
	            try {
	                result = (AberrationResult)CytoUtil.getCurrentAberrationResultByMicroArray(getId());
	                if (result != null){
	                    String resultID = result.getResultId();
	                    diploidCentralizersList = (DiploidCentralizersList) theManager.getValue(AberrationResult.class.getSimpleName(), resultID, DIPLOID_CENTRALIZERS_LIST+getId(), null);
	                }
	            } catch (CGHException e) {
	                e.printStackTrace();
	            } catch (IncompleteImportException e) {
	                e.printStackTrace();
	            }
	            if (diploidCentralizersList == null){
	                diploidCentralizersList = new DiploidCentralizersList();
	            }
	        }
	        return diploidCentralizersList;
	    }
	 public void setLiteCentralizersList(CentralizersList listCentralizersList) {
			// Replaces only the cached list and writes nothing to persistence. setCentralizersList
			// does the opposite: it persists and leaves the field alone.
			centralizersList = listCentralizersList;
		}
	 public void setLiteDiploidCentralizersList(DiploidCentralizersList listDiploidCentralizersList) {
			 // Diploid form of the cache-only setter. Nothing is persisted.
			 diploidCentralizersList = listDiploidCentralizersList;
		}
	/**
	 * Sets the CenntralizersList in the Aberration Result
	 * @param list
	 */
	public void setCentralizersList(CentralizersList list){
			// Writes the list to the current aberration result under CENTRALIZERS_LIST plus id. A
			// current aberration result must exist for this array, because its result id keys the
			// write. The cached field is not touched.
			PersistenceManager theManager = PersistenceManager.getReference();
			HashMap<String, Object> theMap = new HashMap<String, Object>();
			theMap.put("cghversion", cghVersion);
			theMap.put("FileFormat", fileFormat); //$NON-NLS-1$
			AberrationResult result;
		
			try {
				result = (AberrationResult)CytoUtil.getCurrentAberrationResultByMicroArray(getId());
				String resultID = result.getResultId();
				theManager.setValue(AberrationResult.class.getSimpleName(), resultID, CENTRALIZERS_LIST+getId(), (CentralizersList)list, null);
			} catch (CGHException e) {
				e.printStackTrace();
			}
	}
	/**
	 * Sets the DiploidCentralizersList in the Aberration Result
	 * @param list
	 */
		public void setDiploidCentralizersList(DiploidCentralizersList list){
				// Diploid twin of setCentralizersList, keyed by DIPLOID_CENTRALIZERS_LIST plus id,
				// with the same need for a current aberration result.
				PersistenceManager theManager = PersistenceManager.getReference();
				HashMap<String, Object> theMap = new HashMap<String, Object>();
				theMap.put("cghversion", cghVersion);
				theMap.put("FileFormat", fileFormat); //$NON-NLS-1$
				AberrationResult result;
			
				try {
					result = (AberrationResult)CytoUtil.getCurrentAberrationResultByMicroArray(getId());
					String resultID = result.getResultId();
					theManager.setValue(AberrationResult.class.getSimpleName(), resultID, DIPLOID_CENTRALIZERS_LIST+getId(), (DiploidCentralizersList)list, null);
				} catch (CGHException e) {
					e.printStackTrace();
				}
		}
/**
 * 
 * @param settingCGH
 * @return true if data is centralized for the given setting.
 */

	public boolean isCentralizedForSettings(ExperimentalConditionCGH settingCGH){
		// Loads the list lazily first, so an array with no stored list is checked against an empty
		// one.
		CentralizersList list = getCentralizersList();
		return list.isCentralizerAvailable(settingCGH);
	}
	
	   /**
   * @param settingCGH
   * @return true if a diploid centralizer is available for the given setting.
   */

  public boolean isDiploidValueAdjustedForSetting(ExperimentalConditionCGH settingCGH){
      // Same lazy load, applied to the diploid list.
      DiploidCentralizersList list = getDiploidCentralizersList();
      return list.isDiploidCentralizerAvailable(settingCGH);
  }
	
	/**
	 * adds the correction to the centralizers list and saves it. clears centralized LogRatio
	 * from cache 
	 * @param correction
	 * @param settingCGH
	 */	
	public void addCentralizationCorrection(float correction, ExperimentalConditionCGH settingCGH){
		// The getter runs first so that the field is loaded before setCentralizersList persists
		// that same instance. CENTRALISED_LR is then cleared so the next centralized read reflects
		// the new correction.
		getCentralizersList().addCentralizer(correction, settingCGH);
		setCentralizersList(centralizersList);
		softMap.put(CENTRALISED_LR, null);
	}
	
	 /**
   * adds the correction to the diploid centralizers list and saves it. clears diploid centralized LogRatio
   * from cache 
   * @param correction
   * @param settingCGH
   */  
	public void addDiploidCentralizationCorrection(float correction, ExperimentalConditionCGH settingCGH){
	    // Same order for the diploid list: load, add, persist the field's instance, then evict
	    // DIPLOID_CENTRALISED_LR.
	    getDiploidCentralizersList().addDiploidCentralizer(correction, settingCGH);
	    setDiploidCentralizersList(diploidCentralizersList);
      softMap.put(DIPLOID_CENTRALISED_LR, null);
	  }
	private Object dataReader(String dataName, String chromosome, 
			boolean flat1D) throws CGHException, IncompleteImportException{

		// Common read behind the getRawData forms. The map always carries Flat1D, and chromosome
		// is null for the whole-array getRawData form.
		PersistenceManager reference = PersistenceManager.getReference();

		HashMap<String, Object> theMap = new HashMap<String, Object>();
		theMap.put("cghversion",cghVersion);
		theMap.put("FileFormat", fileFormat); //$NON-NLS-1$
		theMap.put("chromosome", chromosome);
		theMap.put("Flat1D", flat1D);

		return reference.getValue(MICRO_ARRAY, this.getId(),
				dataName, theMap);

	}


	public Object getRawUnExpandedData(String dataName, String chromosome) throws CGHException, IncompleteImportException{
		// Unlike dataReader, this map has no Flat1D entry at all, which leaves that choice to the
		// persistence layer.
		PersistenceManager reference = PersistenceManager.getReference();
		HashMap<String, Object> theMap = new HashMap<String, Object>();
		theMap.put("cghversion", cghVersion);
		theMap.put("FileFormat", fileFormat); //$NON-NLS-1$
		theMap.put("chromosome", chromosome);
		Object returnData = reference.getValue(MICRO_ARRAY, this.getId(), dataName, theMap);
		return returnData;
	}
	
	public Object getRawUnExpandedData(String dataName, String chromosome, boolean flat1D) throws CGHException, IncompleteImportException{
		// Builds the same map as dataReader for these arguments.
		PersistenceManager reference = PersistenceManager.getReference();
		HashMap<String, Object> theMap = new HashMap<String, Object>();
		theMap.put("cghversion", cghVersion);
		theMap.put("FileFormat", fileFormat); //$NON-NLS-1$
		theMap.put("chromosome", chromosome);
		theMap.put("Flat1D", flat1D);
		Object returnData = reference.getValue(MICRO_ARRAY, this.getId(), dataName, theMap);
		return returnData;
	}

	@Override
	public Object getRawData(String dataName) throws CGHException, IncompleteImportException{
		// A null chromosome asks persistence for the data across the whole array.
		return dataReader(dataName, null, false);
	}

	public Object getRawDataPerChr(String dataName, String chromosome) throws CGHException, IncompleteImportException{
		return dataReader(dataName, chromosome, false);
	}

	public void clearCache(){
		// Drops cached arrays, smoothing parameters and both centralizer lists. Unlike flush, it
		// leaves the feature filter and the probe filter flag alone.
		softMap.clear();
		smoothingParams = null;
		centralizersList=null;
		diploidCentralizersList=null;
	}
	@Override
	public Object getRawData(String dataName, String chromosome) throws CGHException, IncompleteImportException{
		return dataReader(dataName, chromosome, false);
	}

	public Object getRawData(String dataName, String chromosome, boolean flat1D) throws CGHException, IncompleteImportException{
		return dataReader(dataName, chromosome, flat1D);
	}

	@Override
	public Object getRawDataControlProbes(String dataName) throws CGHException, IncompleteImportException{
		return dataReader(dataName, "ControlProbes", false);
	}

	public Object getRawDataControlProbes(String dataName, boolean flat1D) throws CGHException, IncompleteImportException{
		return dataReader(dataName, "ControlProbes", flat1D);
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	public void flush(){
		objLogger.debug("MicroArray FLUSH called " + getName()); //$NON-NLS-1$
		// Clears the current filter's mask before dropping the reference, resets the probe filter
		// flag, then empties the same caches as clearCache.
		if (featureFilter != null)
			featureFilter.setFilterMask(null);

		featureFilter = null;
		isProbeLevelFilterOn = false;
		softMap.clear();
		centralizersList=null;
		diploidCentralizersList=null;
		featureFilter = null;
		smoothingParams = null;
	}
	
	
	/**
	 * Applies the saved centalizer information from database to data (values pre cached)
	 * Removes centralized LogRatio from cache
	 */
	public void applyCentralizerForSetting(ExperimentalConditionCGH settingCGH){
		// Lets the list apply its stored centralizer for the setting, persists the list and evicts
		// CENTRALISED_LR. The second getter call returns the instance already loaded by the first.
		getCentralizersList().applyCentralizerForSetting(settingCGH);
		setCentralizersList(getCentralizersList());
		softMap.put(CENTRALISED_LR, null);
	}
	
	/**
   * Applies the saved diploid centalizer information from database to data (values pre cached)
   * Removes diploid centralized LogRatio from cache
   */
  public void applyDiploidCentralizerForSetting(ExperimentalConditionCGH settingCGH){
      // Diploid counterpart: apply, persist, then evict DIPLOID_CENTRALISED_LR.
      getDiploidCentralizersList().applyDiploidCentralizerForSetting(settingCGH);
      setDiploidCentralizersList(getDiploidCentralizersList());
      softMap.put(DIPLOID_CENTRALISED_LR, null);
  }
  /**
   * Return the centralized ratio files for all chromosomes in the current design
   * @param recordNormalization the record Normalization settings
   * @return the centralizedRatio
   */
   
  @Override
  public float[] getLogRatios(RecordNormalization recordNormalization) throws CGHException, IncompleteImportException{
      // Delegates with both boolean flags true.
      return getLogRatios(true, true, recordNormalization);
  }
  
  /**
   * Return the centralized ratio files for a selected list of chromosomes in the current MA
   * @param chromosomes the chromosome list to be collected
   * @param recordNormalization the record Normalization settings
   * @return the combined results of the centralized LogRatio
   */
  @Override
  public float[] getLogRatios(String[] chromosomes, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
      
      // Each chromosome's log ratios are collected in the order given and joined by
      // CGHUtil.merge2DTo1D.
      float[][] results = new float[chromosomes.length][];
      for(int i=0; i<chromosomes.length; i++) {
          results[i] = getLogRatios(chromosomes[i], recordNormalization);
      }
      
      return CGHUtil.merge2DTo1D(results);
  }
  
  @Override
  public float[] getLogRatios(String chromosome, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
      return getLogRatios(chromosome, true, true, recordNormalization);
  }
  
  public float[] getLogRatios(String chromosome, float[] singleArray, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
      return getLogRatios(chromosome, singleArray, true, true, recordNormalization);
  }
  
  /**
   * Return the centralized ratio files for a selected list of chromosomes in the current MA, keyed by chromosome
   * @param chromosomes the chromosome list to be collected
   * @param recordNormalization the record Normalization settings
   * @return the centralized LogRatio per chromosome
   */
  public Map<String, float[]> getLogRatios(List<String> chromosomes, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException{
      
      return getLogRatios(chromosomes, true, true, recordNormalization);
  }
  
  @Override
  public float[] getLogRatios(String chromosome, int startPos, int stopPos, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
      return getLogRatios(chromosome, startPos, stopPos, true, true, recordNormalization);
  }

  @Override
  public float[] getUnNormalizedLogRatios(boolean filter, boolean useReplicateError, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
      
    // Reads every design chromosome, in design order, and joins the results with
    // CGHUtil.merge2DTo1D.
    String[] chromosomes = getDesign().getChrNames();
    float[][] logRatios = new float[chromosomes.length][];
    for(int i=0; i<chromosomes.length; i++){
        logRatios[i] = getUnNormalizedLogRatios(chromosomes[i], filter, useReplicateError, recordNormalization);
    }
    return CGHUtil.merge2DTo1D(logRatios);
  }
  
  /**
   * Same loop as the next overload, which differs only in argument order.
   */
  public float[] getUnNormalizedLogRatios(boolean filter, boolean useReplicateError, String[] chromosomes, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
      
      float[][] logRatios = new float[chromosomes.length][];
      for(int i=0; i<chromosomes.length; i++){
          logRatios[i] = getUnNormalizedLogRatios(chromosomes[i], filter, useReplicateError, recordNormalization);
      }
      return CGHUtil.merge2DTo1D(logRatios);
	}
  
  @Override
  public float[] getUnNormalizedLogRatios(String[] chromosomes, boolean filter, boolean useReplicateError, RecordNormalization recordNormalization) throws CGHException, IncompleteImportException {
      
      float[][] logRatios = new float[chromosomes.length][];
      for(int i=0; i<chromosomes.length; i++){
          logRatios[i] = getUnNormalizedLogRatios(chromosomes[i], filter, useReplicateError, recordNormalization);
      }
      return CGHUtil.merge2DTo1D(logRatios);
	}
  /**
   * Return the logRatios values for chromosome, unfiltered, unreplicated and unnormalized
   * @param chrName - the chromosome to be read
   * @return the read values array for this MA and chromosomeName. 
   * @throws CGHException
   * @throws IncompleteImportException
   */
  protected float[] get_UnNormalized_UnFiltered_UnReplicated_LogRatios(String chrName) throws CGHException, IncompleteImportException {
      // A null normalization with both flags false asks for values with no filtering, no replicate
      // merging and no normalization.
      return getUnNormalizedLogRatios(chrName, false, false, null);
  }
  
  protected Map<String, float[]> get_UnNormalized_UnFiltered_UnReplicated_LogRatios(List<String> chrNames) throws CGHException, IncompleteImportException {
      // Multi-chromosome form of the raw read, returned keyed by chromosome.
      return getUnNormalizedLogRatiosForMultipleChr(chrNames, false, false, null);
  }
  
  /**
   * Extracts the data column for the specified start/stop  location from the specified data
   * for the specified chromosome and this MA. 
   * @param data the full data set found in this MA for dataType
   * @param chromosome the chromosome of interest
   * @param start the start position for the start probe
   * @param stop the stop position for the stop probe
   * @param isUnnormalized passed on to the index search
   * @return a float array containing data from start probe to stop probe
   */
  public float[]  extractDataForStartStop(float[] data, String chromosome, int start, int stop, boolean isUnnormalized){
      
      // An empty array is returned for null data, a failed index search, or an index result that
      // is not a start and stop pair.
      float[] returnData = new float[0];
      
      int[] indexes = null;
      //get indexes for specified positions in the CGH list.
      if(data != null){
          WBinarySearchForChrStartStop wBinarySearchForChrStartStop = new WBinarySearchForChrStartStop();
          try {
              // The worker maps the start and stop positions on this chromosome to an index pair
              // within the design.
              indexes = wBinarySearchForChrStartStop.getIndexes(getDesign(), chromosome, start,stop, isUnnormalized);
          } catch(Exception e){
              objLogger.error(CGHUtil.getDebugMsg(1010, "Error while calculating required indexes."));
              return returnData;
          }
          
          if (indexes == null || indexes.length != 2){
              return returnData;
          }
          
          // The index pair is inclusive: indexes {10, 14} give 14 - 10 + 1 = 5 values, data[10] to
          // data[14]. A slot past the end of data is logged and left 0.
          returnData = new float[indexes[1] - indexes[0] + 1];
          //get all the log ratios between that range and add to vector.
          for(int logIndex=0; logIndex<returnData.length; logIndex++) {
              try {
                  returnData[logIndex] = data[logIndex+indexes[0]];
              }catch(ArrayIndexOutOfBoundsException e){
                  objLogger.warn(CGHUtil.getDebugMsg(1010, "extractDataForStartStop "+chromosome + " Log length is " + data.length + ". start="+indexes[0]+" stop="+indexes[1]));
              }
          }
      }
      return returnData;
  }
  
  /**
   * Extracts the data between the given start and stop indexes from the specified data.
   * @param data the full data set found in this MA for dataType
   * @param indexes the start and stop index
   * @return a float array containing data from start index to stop index
   */
 public float[]  extractDataForStartStop(float[] data, int[] indexes){
     
     float[] returnVal = new float[0];
     
     // Returns an empty array for null data, null indexes, or an index array whose length is not
     // two.
     if(data == null || indexes == null || indexes.length != 2){
         return returnVal;
     }

     // The range is inclusive, so indexes {3, 5} copy data[3], data[4] and data[5]. Slots past the
     // end of data keep 0 and print a stack trace.
     final int length = indexes[1] - indexes[0] + 1; 
     returnVal = new float[length];
     //get all the log ratios between that range and add to vector.
     for(int logIndex=0; logIndex<returnVal.length; logIndex++) {
        try {
             returnVal[logIndex] = data[logIndex+indexes[0]];
        }catch(ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
     }
    return returnVal;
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
      
      // Uses the log ratio error while merging replicates.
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
      
      // Masking happens only with a normalization. With null, applyReplicates must be false,
      // because the replicate step below reads the normalization too.
      if (normalization != null) {
          // get the mask only if the filter flag is true
          boolean isCGH = !getId().contains("SNP#"); //$NON-NLS-1$
          // 1 selects the SNP filter settings, 0 the CGH ones
          int isSNPBitSet = isCGH ? 0 : 1;
          boolean isDesignFilterApplied = normalization
                  .isDesignFilterApplied(isSNPBitSet);
          // Side effect: stores the feature-filter setting in isProbeLevelFilterOn for other code
          // to read.
          isProbeLevelFilterOn = normalization
                  .isFeatureFilterApplied(isSNPBitSet);
          // Either filter level being on is enough to apply the chromosome's stored mask.
          if (applyFilter && (isProbeLevelFilterOn || isDesignFilterApplied)) {
              BitSet thisMask = null;
              if (isCGH) {
                  Map<String, BitSet> maskSet = normalization.getCghFilterMask();
                  thisMask = maskSet != null ? maskSet.get(chromosome) : null;
                  
              } else { // isSNP
                  Map<String, BitSet> maskSet = normalization.getSnpFilterMask();
                  thisMask = maskSet != null ? maskSet.get(chromosome) : null;
              }
              
              if (thisMask != null) {
                  
                  //Apply the feature filter if enabled    
                  try{
                      // set bits mark filtered-out probes, their values become NaN
                      for (int index = thisMask.nextSetBit(0); index >= 0; index++, index= thisMask.nextSetBit(index)){
                          // Resuming nextSetBit from index + 1 visits each set bit once. For
                          // example, bits {2, 5} turn logRatios[2] and logRatios[5] into NaN in
                          // the caller's array. A set bit beyond the array end is rethrown as
                          // CGHException 30892.
                          logRatios[index] = Float.NaN;
                      }            
                  }catch(ArrayIndexOutOfBoundsException e){
                      throw new CGHException(30892, e);
                  }
              } else {
                  // A missing mask for this chromosome only logs a warning and leaves the values
                  // unmasked.
                  objLogger.warn("Mask: 30893");
              }
          }
      }
      
    //Merge replicates, If enabled
      if (applyReplicates && normalization.isReplicateOn() && !"ChrSpikeIn".equals(chromosome)) {
          // ChrSpikeIn is never merged. The design's replicate index groups for the chromosome
          // drive the merge, and the array MergeReplicates returns replaces logRatios.
          ArrayList<ArrayList<Integer>> allReplicateIndex = (ArrayList<ArrayList<Integer>>) getDesign()
                  .getReplicateIndexes().get(chromosome);
          
          if (useReplicatedLogRatioError) {
              float[] replicatedLogRatioError = null;
              Object runningInMultiSamplesTriage = WorkSpace.getInstance().get(
                      CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);
              // Outside multi-sample triage the error comes from getUnReplicatedLogRatioError.
              // Inside it, the error is read straight from persistence for this chromosome,
              // bypassing the softMap cache.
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
  

	private float[] getReplicateLogRatioErrorForSingleChr(String chr) {
		// Direct persistence read of one chromosome's LogRatioError, not cached. A float[] or
		// ArrayList result is returned as floats, and anything else or a failed read gives null.
		PersistenceManager theManager = PersistenceManager.getReference();
		HashMap<String, Object> theMap = new HashMap<String, Object>();
		theMap.put("cghversion", cghVersion);
		theMap.put("FileFormat", fileFormat); //$NON-NLS-1$
		theMap.put("chromosome", chr);
		Object obj;
		float[] logRatioError = null;
		try {
			obj = theManager.getValue(MICRO_ARRAY , this.getId(), "LogRatioError", theMap);
			if (obj !=null && obj instanceof float[]){
				logRatioError = (float[]) obj;
			} else if (obj !=null && obj instanceof ArrayList){
				logRatioError = CGHUtil.arrayListToFloatArray((ArrayList<Float>)obj);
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
            boolean isReplicateOn = recordNormalization != null ? recordNormalization.isReplicateOn() : false ;
            // The wrapper path takes log ratios from the workspace MicroArrayWrapper with the same
            // id. It uses its design's Start values as both the start list and the end list, so
            // end is also matched against start positions.
            if(isWrapper){

                MicroArrayWrapper microArrayWrapper = (MicroArrayWrapper) WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(this.getId()); 

                values = CGHUtil.arrayListToFloatArray(microArrayWrapper.getOrderSnpData("LogRatio", chrName, recordNormalization));
                ArrayList startData = ((DesignWrapper)microArrayWrapper.getDesign()).getDataWithDoublyCutOptions("Start",chrName, null, 0,recordNormalization.isReplicateOn());


                if(startData!=null && startData.size()!=0){

                    arlReturnVector = startPosnList; 
                    for(Object item: startData){

                        // Start values are parsed from their string form into Integers so that
                        // binarySearch compares numbers.
                        arlReturnVector.add(Integer.parseInt(item.toString()));
                    }

                    startPosnList = arlReturnVector;
                    endPosnList = startPosnList;
                  
                }



            }else {

                // Otherwise log ratios come from getLogRatios, start positions from the design and
                // end positions from the design's Stop data.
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

                // On a miss, binarySearch returns -(insertion point) - 1. For example, starts
                // [100, 200, 300] and start 250 give -3, which becomes index 2. A result of -1, a
                // start before the first probe, is not converted here.
                startPos = Collections.binarySearch(startPosnList,start);
                if (startPos < 0 && startPos != -1){
                    startPos = -startPos - 1;
                    if (startPos < 0){
                        startPos = 0;
                    }
                }

                // getCorrectedIndexInList adjusts the found index against the actual position,
                // treating it as a start.
                startPos = CGHUtil.getCorrectedIndexInList(startPosnList, startPos, start, true);

                // The end is handled the same way but clamped at the top. For example, end 350
                // gives -4, which becomes index 3 and is clamped to the last index, 2.
                endPos = Collections.binarySearch(endPosnList,end);
                if (endPos < 0 && endPos != -1){ //end pos represents the max
                    endPos = -endPos - 1;
                    if (endPos >= totalNumberOfIndexes){
                        endPos = totalNumberOfIndexes -1;
                    }
                }

                // Same correction applied to the end index, this time treated as an end.
                endPos = CGHUtil.getCorrectedIndexInList(endPosnList, endPos, end, false);

            }

        } catch (CGHException e) {

            e.printStackTrace();
            // Read failures are logged, and values or positions that were never set lead to the
            // fallback count below.
            objLogger.error(new CGHException(1000,e).toString());
        } catch (IncompleteImportException e) {

            e.printStackTrace();
            objLogger.error(new CGHException(1000,e).toString());
        }

        // At least 1 is returned: for missing values, for no matched positions, and when every
        // probe in the range is NaN.
        if(values==null){
            totalProbes = 1;
        } else if(startPos ==-1 && endPos ==-1){
            totalProbes = 1;
        } else{

            if(startPos == -1){
                startPos = 0;
            }

            // endPos is exclusive. With values [1, NaN, 3, 4], startPos 0 and endPos 3, indexes 0
            // to 2 are checked and 2 is returned.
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
	 * @return <code>Result</code> corresponding to this <code>IMicroArray</code>.
	 */
	public Result getCurrentAberrationResult() {
		// Reads the aberration results from workspace key 502 and returns the first whose array id
		// matches this id, ignoring case, or null if none matches.
		ADTypeAberrationResults results = (ADTypeAberrationResults) WorkSpace.getInstance().get(502);
		for(Result result : results.getResults()){
			if(result.getArrayID().equalsIgnoreCase(getId()))
				return result;
		}
		return null;
	}

}
