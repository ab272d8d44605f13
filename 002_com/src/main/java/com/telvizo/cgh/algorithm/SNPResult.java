/*
 * Holds the SNP copy-number and LOH results of one microarray result. Each value is read and
 * written through an in-memory cache backed by the persistence layer's AberrationResult store.
 * Every persisted value is keyed by a version prefix, a fixed suffix constant and, for
 * per-chromosome data, the chromosome name, so the current ASCN and LOH version numbers decide
 * which stored set is read or written. Getters look in the cache first, then fall back to
 * persistence and cache what they find, while setters cache the value and then persist it. Diploid
 * and non-diploid views slice and merge per-probe arrays using index ranges taken from the stored
 * absolute copy-number intervals. The workspace singleton supplies the design, genotype reference,
 * microarray and filter settings that these lookups need.
 */
package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.workflow.steps.LOHFilter;
import com.telvizo.dna.result.AbstractResult;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.snp.copynumber.CNAssignerCancer;
import com.telvizo.snp.copynumber.GaussParams;
import com.telvizo.snp.copynumber.IAssigner;
import com.telvizo.snp.loh.workflow.step.LOHStep;
import com.telvizo.snp.misc.SNPQCmetrics;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class stores SNP specific Results.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SNPResult extends AbstractResult {

    private static final long serialVersionUID = 8416515683939267717L;
    protected static Logger logger = Logger.getLogger(SNPResult.class.getName());
    // Column name requested from the genotype reference in get_ASCN_REF_COR_LR; the first element
    // of the returned data is the int mask that marks which probes receive the reference
    // correction.
    public static final String N_UNCUT = "NunCut";
	
    // Returns false when no assigner is stored or the stored one is not a CNAssignerCancer.
    // Because getCNAssigner deep-copies the stored object, each call deserializes or copies the
    // assigner afresh.
    public boolean isVirtualDiploid() {
    	IAssigner assigner = getCNAssigner();
    	if(assigner == null || !( assigner instanceof CNAssignerCancer)){
    		return false;
    	}
    	return 	((CNAssignerCancer)assigner).isVirtualDiploid();
    	
    }

    /**
     * Number of times peaks are changed
     */
    private int numberOfTimesPeakChanged = 0;
    // Used to find the design in the workspace for reference correction, LOH start/stop
    // calculation and getDesign. It is null until setDesignId is called, and getDesign then falls
    // back to the microarray's design.
    private String designId = null;

    // Kept only in this object's fields: saveData never sees this counter, so it survives only
    // through Java serialization of the result itself.
    public int getNumOfTimesPeaksChanged() {
        return numberOfTimesPeakChanged;
    }

    public void incrementNumOfTimesPeaksChanged() {
        this.numberOfTimesPeakChanged++;
    }

    /**
     * Versions of Write and Read result columns in DB
     */

    private int currentASCNVersion = -1;
    // A value of -1 means unset. The current versions build the keys for every read and write,
    // while the actual versions serve getActualGenotypeReferenceId and deleteDangalingResults,
    // which copies them back into the current versions.
    private int actualASCNVersion = -1;
    private int currentLOHVersion = -1;
    private int actualLOHVersion = -1;


    // Unlike getASCNColumnName, this does not replace -1, so with actualASCNVersion 3 the suffix
    // "_ASCN_AbsCN_GENOTYPEID" becomes "V3_ASCN_AbsCN_GENOTYPEID", and while the version is unset
    // the prefix is "V-1".
    private String getActualASCNColumnName(String columnName) {
        return SNPResult.VERSION + actualASCNVersion + columnName;
    }

    // Prefers the selected experiment's result id. Without one, it reuses the id stored in the
    // workspace under NEW_RESULT_ID, or creates an id from a new ExperimentResult and stores it
    // there, so repeated calls return the same new id.
    public String getExperimentResultId() {
        WorkSpace wSpace = WorkSpace.getInstance();
        String resultId = null;
        Experiment currentExp = wSpace.getSelectedExperiment();
        if (currentExp != null) {
            resultId = currentExp.getExperimentResultId();
        }
        if (resultId == null) {
            Object experimentResultIdObject = wSpace.get(CGHWorkspaceKeys.NEW_RESULT_ID);
            if (experimentResultIdObject == null) {
                resultId = new ExperimentResult().getId();
                wSpace.set(CGHWorkspaceKeys.NEW_RESULT_ID, resultId);
            } else {
                resultId = experimentResultIdObject.toString();
            }
        }
        return resultId;
    }

    public SNPResult(String resultId) {
        // The result id is the row key passed to every persistence read and write in saveData and
        // readData.
        this.setResultId(resultId);
    }

    // Reading the name has a side effect: an unset version becomes 1. With version 1 and suffix
    // "_ASCN_CN_AUTOSOMES", for example, the name is "V1_ASCN_CN_AUTOSOMES".
    public String getASCNColumnName(String columnName) {
        if (currentASCNVersion == -1) // default to the first version
            currentASCNVersion = 1;
        return SNPResult.VERSION + currentASCNVersion + columnName;
    }

    // Same rule as getASCNColumnName, but it uses and may initialise the LOH version, so ASCN and
    // LOH data can advance through versions independently.
    public String getLOHColumnName(String columnName) {
        if (currentLOHVersion == -1) // default to the first version
            currentLOHVersion = 1;
        return SNPResult.VERSION + currentLOHVersion + columnName;
    }

    /**
     * This function flushes the cache
     */
    public void flush() {
        // This drops every cached value, including the "Diploid_" interval index lists, so later
        // reads go back to persistence.
        this.cache.clear();
    }

    /**
     * This function saves the data into database
     */
    public void saveData(String property, Object value, String chromosome) {
        // The chromosome becomes part of the key, e.g. "V1_ASCN_AbsCN_AUTOSOMES" with "chr1" gives
        // "V1_ASCN_AbsCN_AUTOSOMES_chr1". Reads must use the same chromosome label to find the
        // value.
        property += "_" + chromosome;
        saveData(property, value);
    }

    // A null value is ignored entirely: nothing is cached or persisted, and any earlier cached
    // value under the key stays. The cache is filled before persisting, so a failed persist is
    // only logged and the value remains readable from the cache for the life of this object.
    private void saveData(String property, Object value) {
        if (value != null) {
            this.cache.put(property, value);
            // persist the data
            try {
                PersistenceManager.getReference().setValue("AberrationResult", this.getResultId(),
                        property, value, getDesign());
            } catch (CGHException e) {
                logger.fatal("Unable to persist the result " + property + " for microarray " + this.getMicroArray().getName());
                logger.fatal(e);
            }
        }
    }

    /**
     * This function reads the data from the cache or else from the database
     */
    public Object readData(String property, String chromosome) {
        property += "_" + chromosome;
        return readData(property);
    }

    // Cache hits return at once. On a miss the AberrationResult store is queried with this result
    // id. Failures are logged and give null, and a null result is not cached, so every later read
    // of a missing key queries persistence again.
    private Object readData(String property) {
        Object ret = this.cache.get(property);
        if (ret == null) {
            try {
                ret = PersistenceManager.getReference().getValue("AberrationResult", this.getResultId(),
                        property, null);
            } catch (CGHException | IncompleteImportException e) {
                logger.fatal("SNP result object returned is not of appropriate type for " + property + " id:" + this.getResultId());
            }
            if (ret != null) {
                this.cache.put(property, ret);
            }
        }
        return ret;
    }

    /**
     * Restores the object state during deserialization.
     */
    private void readObject(ObjectInputStream is) {
        try {
            is.defaultReadObject();
        } catch (IOException e) {
            logger.error(new CGHException(1000, e));
        } catch (ClassNotFoundException e) {
            logger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
    }

    /**
     * static variables used as property name for storing Absolute CN analysis
     * results
     */
    public static final String _AbsCN_CNASSIGNER = "_ASCN_AbsCN_CNASSIGNER";
    // Each accessor below prefixes these suffixes with the current version through
    // getASCNColumnName or getLOHColumnName, and the per-chromosome ones also append "_" and the
    // chromosome.
    private static final String _AbsCN_GENOTYPEID = "_ASCN_AbsCN_GENOTYPEID";
    private static final String _AbsCN_AUTOSOMES = "_ASCN_AbsCN_AUTOSOMES";
    private static final String _AbsCN_PSEUDOAUTOSOMES = "_ASCN_AbsCN_PSEUDOAUTOSOMES";
    private static final String _AbsCN_SEXChrCN = "_ASCN_AbsCN_SEXChrCN";
    public static final String _AbsCN_INTERVAL = "_ASCN_AbsCN_INTERVAL";
    public static final String _ASCN_CN_AUTOSOMES = "_ASCN_CN_AUTOSOMES";
    private static final String _ASCN_CN_PSEUDOAUTOSOMES = "_ASCN_CN_PSEUDOAUTOSOMES";
    public static final String _ASCN_CN_SEXChrCN = "_ASCN_CN_SEXChrCN";
    private static final String _ASCN_VALUE_AUTOSOMES = "_ASCN_VAL_AUTOSOMES";
    private static final String _ASCN_VALUE_PSEUDOAUTOSOMES = "_ASCN_VAL_PSEUDOAUTOSOMES";
    private static final String _ASCN_VALUE_SEXChrCN = "_ASCN_VAL_SEXChrCN";

    /**
     * static variables used as property name for storing Allele frequency data
     */
    public static final String _LOH_PERSNPID = "_LOH_PERSNPID";
    // The LOH suffixes are versioned with the LOH version. _LOH_PERSNPID is also appended to the
    // ASCN version in deleteDangalingResults to build the ASCN LOH key it keeps.
    public static final String _LOH_INTERVAL = "_LOH_INTERVAL";
    public static final String _LOH_FILTER_MASK = "_LOH_FILTER_MASK";
    // QC metrics can be stored under either version. getQcMetrics reads the LOH-versioned one
    // first and falls back to this ASCN-versioned one.
    public static final String _QC_Metrics = "_ASCN_QC_Metrics";
    private static final String _LOH_QC_Metrics = "_LOH_QC_Metrics";
    private static final String _CN_Max_For_Scale = "_ASCN_CN_Max_For_Scale";
    public static final String _ASCN_Genotypes = "_ASCN_GENOTYPE";
    private static final String _SNP_ID_MAP = "_ASCN_ID_MAP";

    /**
     * static variable used to set prefix fo versions
     */
    public static final String VERSION = "V";
    // Keys of the map that deleteDangalingResults passes to the persistence layer, each mapped to
    // the stored name prefix of one version.
    public static final String ASCN_VERSION = "ASCN_VERSION";
    public static final String LOH_VERSION = "LOH_VERSION";

    /**
     * these static variables used as property name for storing total copy
     * number data
     */
    public static final String TCN = "TCN";
    // Column selectors that get_DiploidNonDiploid_Data and set_DiploidNonDiploid_Data match
    // case-insensitively to choose which stored array to slice or merge.
    public static final String ASCN_CN = "ASCN_CN";
    public static final String ASCN_VAL = "ASCN_VAL";






    /*
     * Absolute Copy number functions
     */
    public void set_AbsCN_Autosomes(float[] cn, String chromosome) {
        // Saved per chromosome under the current ASCN version. A null array is skipped by
        // saveData, so it cannot clear an earlier value.
        saveData(getASCNColumnName(SNPResult._AbsCN_AUTOSOMES), cn, chromosome);
    }

    public void set_AbsCN_Pseudo_Autosomes(float[] cn, String chromosome) {
        saveData(getASCNColumnName(SNPResult._AbsCN_PSEUDOAUTOSOMES), cn, chromosome);
    }

    public void set_AbsCN_Sex_Chromosomes(float[] cn, String chromosome) {
        saveData(getASCNColumnName(SNPResult._AbsCN_SEXChrCN), cn, chromosome);
    }
    // Changing the intervals makes the cached "Diploid_" index ranges out of date, so the whole
    // cache is cleared first. This also drops every other cached value, which later reads reload
    // from persistence.
    public void set_AbsCN_IntervalWithCN(List<Interval> interval, String chromosome) {
    	// clear the cached values of diploid and non diploid intervals 
    	clear_DiploidNonDiploid_ResultsFromCache();
        saveData(getASCNColumnName(SNPResult._AbsCN_INTERVAL), interval, chromosome);
    }

    public void setGenotypeReferenceId(String genotypeId) {
    	// The explicit cache entry repeats what saveData does for a non-null id, and saveData also
    	// persists it under the current ASCN version.
    	cache.put(getASCNColumnName(_AbsCN_GENOTYPEID), genotypeId);
    	saveData(getASCNColumnName(_AbsCN_GENOTYPEID), genotypeId);
    }

    // Reads under the actual ASCN version rather than the current one, so it can return an id
    // stored by an earlier version.
    public String getActualGenotypeReferenceId() {
        return (String) readData(getActualASCNColumnName(_AbsCN_GENOTYPEID));
    }

    public void setCNAssigner(IAssigner assigner) {
        String property = getASCNColumnName(_AbsCN_CNASSIGNER);
        // The assigner is persisted and then removed from the cache, so the next getCNAssigner
        // loads it from persistence rather than using the instance passed in here.
        saveData(property, assigner);
        this.cache.remove(property);  // flush directly from cache
    }

    // Each per-chromosome getter returns null when nothing is stored for the chromosome under the
    // current version.
    public float[] get_AbsCN_Autosomes(String chromosome) {
        return (float[]) readData(getASCNColumnName(_AbsCN_AUTOSOMES), chromosome);
    }

    public float[] get_AbsCN_Pseudo_Autosomes(String chromosome) {
        return (float[]) readData(getASCNColumnName(_AbsCN_PSEUDOAUTOSOMES), chromosome);
    }

    public float[] get_AbsCN_Sex_Chromosomes(String chromosome) {
        return (float[]) readData(getASCNColumnName(_AbsCN_SEXChrCN), chromosome);
    }

    public List<Interval> get_AbsCN_IntervalWithCN(String chromosome) {
        return (List<Interval>) readData(getASCNColumnName(_AbsCN_INTERVAL), chromosome);
    }

    public void set_refCorrectLRValue(float refCorrectLR) {
        // Stored as a Float, the type that get_refCorrectLRValue casts the cached or persisted
        // value back to.
        this.cache.put(getASCNColumnName(_ASCN_REFERENCE_CORRECTION_VALUE), refCorrectLR);
        saveData(getASCNColumnName(_ASCN_REFERENCE_CORRECTION_VALUE), Float.valueOf(refCorrectLR));
    }

    // A missing, NaN or infinite stored value is reported as 0, so subtracting it leaves the log
    // ratios unchanged.
    public float get_refCorrectLRValue() {
        Float refCorrectLRValue = (Float) this.cache.get(getASCNColumnName(_ASCN_REFERENCE_CORRECTION_VALUE));
        if (refCorrectLRValue == null) {
            refCorrectLRValue = (Float) readData(getASCNColumnName(_ASCN_REFERENCE_CORRECTION_VALUE));
        }
        if(refCorrectLRValue == null || Float.isNaN(refCorrectLRValue) || Float.isInfinite(refCorrectLRValue)) {
            return 0.0f;
        }
        return refCorrectLRValue;
    }

    /**
     * Returns the log ratios of the chromosome with the reference correction
     * value subtracted where the reference mask is set.
     */
    public float[] get_ASCN_REF_COR_LR(String chromosome, RecordNormalization recordNormalization) throws CGHException,
            IncompleteImportException {
        WorkSpace wSpace = WorkSpace.getInstance();
        // Both the genotype reference and the design must be found in the workspace; without them
        // no corrected values can be built and null is returned.
        GenotypeReference genotypeRef = wSpace.getGenotypeReferences().getGenotypeReferenceWithId(getGenotypeReferenceId());
        DesignWrapper design = (DesignWrapper) wSpace.getDesigns().getDesignById(designId);

        if (genotypeRef == null || design == null) {
            return null;
        }
        MicroArray microArray = wSpace.getMicroArrays().getMicroArrayByID(getArrayID());
        float[] logRatios = null;
        // Log ratios are only obtained for microarrays that implement IMicroArrayWrapper;
        // otherwise they stay null and the length check below returns null.
        if(microArray != null){
        	if(microArray instanceof IMicroArrayWrapper){
        		ArrayList<Float> logRatiosAL = ((IMicroArrayWrapper)microArray).getOrderSnpData("LogRatio", chromosome, recordNormalization);
        		logRatios= CGHUtil.arrayListToFloatArray(logRatiosAL);
        	}
        }
        
        ArrayList corrMask = genotypeRef.getDataChrWise(SNPResult.N_UNCUT, chromosome, design,
                false, recordNormalization.isReplicateOn()); 
        // The guard compares the log ratio count with the size of the returned list, not with the
        // length of the mask inside it.
        if (logRatios == null || corrMask == null || logRatios.length < corrMask.size()) {
            return null;
        }

        float[] correctedLR = new float[logRatios.length];

        int[] mask =(int[])corrMask.get(0);
        float refCorrectLRValue = get_refCorrectLRValue();

        // Masked probes are shifted by the correction value. With a correction of 0.2, for
        // example, a log ratio of 0.5 becomes 0.3 where the mask is 1 and stays 0.5 where it is 0.
        for (int i = 0; i < logRatios.length; i++) {
            try {
                if (mask[i] == 1) {
                    correctedLR[i] = logRatios[i] - refCorrectLRValue;
                } else {
                    correctedLR[i] = logRatios[i];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return correctedLR;
    }

    public String getGenotypeReferenceId() {
        // Checks the cache under the current ASCN version and then falls back to readData, which
        // caches the id once it is found.
        String id = (String) this.cache.get(getASCNColumnName(SNPResult._AbsCN_GENOTYPEID));
        if (id == null) {
            id = (String) readData(getASCNColumnName(SNPResult._AbsCN_GENOTYPEID));
        }
        return id;
    }


    /**
     * This function is used to return the copy number assigner class that was
     * used to assign copy number to compute the Absolute Copy Number data.
     */
    public IAssigner getCNAssigner() {
        // Returns a deep copy, so callers can change the assigner without altering the instance
        // held in the cache.
        return (IAssigner) CGHUtil.deepCopy((IAssigner) readData(getASCNColumnName(_AbsCN_CNASSIGNER)));
    }

    /**
     * Return the list of the diploid or non diploid intervals ( separated from the original intervals list)
     * @param chromosome the chromosome name
     * @param isDiploid the value to indicate the interval diploid or not diploid segments
     * @return returns a list of diploid/non-diploid segments only
     */
    public List<Interval> get_AbsCN_IntervalWithCN_Diploid_NonDiploid(String chromosome, boolean isDiploid) {
    	// Intervals with cn exactly 2 count as diploid and all others as non-diploid. For example,
    	// cn values 2, 3 and 2 give two intervals for diploid and one for non-diploid. A null or
    	// empty stored list is returned as it is.
    	List<Interval> intervalList = get_AbsCN_IntervalWithCN(chromosome);
    	if(intervalList != null && intervalList.size() > 0) {
    		List<Interval> cnParamList = new ArrayList<Interval>();
	    	for (int i = 0; i < intervalList.size(); i++) {
				Interval interval = intervalList.get(i);
				if( isDiploid && interval.cn == 2){
					cnParamList.add(interval);
				}else if(!isDiploid && interval.cn != 2){
					cnParamList.add(interval);					
				}
			}
	    	return cnParamList;
    	}
    	return intervalList;
    }
    
    // The LinkedHashMap keeps the input order of the chromosomes. A repeated name overwrites the
    // earlier value but keeps its first position, and a null array gives null.
    public LinkedHashMap<String, List<Interval>> get_AbsCN_IntervalWithCN_Diploid_NonDiploid(String chromosome[], boolean isDiploid) {		
    	if(chromosome != null) {
    		LinkedHashMap<String, List<Interval>> chrIntervalMap = new LinkedHashMap<String, List<Interval>>();
    		for (int i = 0; i < chromosome.length; i++) {
    			chrIntervalMap.put(chromosome[i], get_AbsCN_IntervalWithCN_Diploid_NonDiploid(chromosome[i], isDiploid));
			}
    		return chrIntervalMap;
    	}    
    	return null;
    }
    
    // Returns only the entries of the chosen column that lie in diploid (cn 2) or non-diploid
    // intervals. Sex chromosomes read the sex-chromosome array, other chromosomes the autosome
    // array, and an unknown column gives null.
    public float[] get_DiploidNonDiploid_Data( boolean isDiploid, String chromosome, String columnName, 
    											boolean isfnSrvsh) {
    	
    	float[] resultVal = null;
    	if( chromosome != null){
	    	if(SNPResult.TCN.equalsIgnoreCase(columnName)){
	    		// chrX and chrY are compared case-insensitively. When isfnSrvsh is true they
	    		// return null instead of data.
	    		if(chromosome.equalsIgnoreCase("chrX") || chromosome.equalsIgnoreCase("chrY")){
	    			if(!isfnSrvsh){
	    				resultVal = get_DiploidNonDiploid_Data(isDiploid, chromosome, get_AbsCN_Sex_Chromosomes(chromosome));
	    			}
	    		}else{
					resultVal = get_DiploidNonDiploid_Data(isDiploid, chromosome, get_AbsCN_Autosomes(chromosome));
				}	    		
	    	}else if(SNPResult.ASCN_CN.equalsIgnoreCase(columnName)){
	    		if(chromosome.equalsIgnoreCase("chrX") || chromosome.equalsIgnoreCase("chrY")){
	    			if(!isfnSrvsh){
	    				resultVal = get_DiploidNonDiploid_Data(isDiploid, chromosome, get_ASCN_CN_Sex_Chromosomes(chromosome));
	    			}
	    		}else{
					resultVal = get_DiploidNonDiploid_Data(isDiploid, chromosome, get_ASCN_CN_Autosomes(chromosome));
				}
	    	}else if(SNPResult.ASCN_VAL.equalsIgnoreCase(columnName)){
	    		if(chromosome.equalsIgnoreCase("chrX") || chromosome.equalsIgnoreCase("chrY")){
	    			if(!isfnSrvsh){
	    				resultVal = get_DiploidNonDiploid_Data(isDiploid, chromosome, get_ASCN_VALUE_Sex_Chromosomes(chromosome));
	    			}
	    		}else{
					resultVal = get_DiploidNonDiploid_Data(isDiploid, chromosome, get_ASCN_VALUE_Autosomes(chromosome));
				}
	    	}else if("LogRatio".equalsIgnoreCase(columnName)){
	    		try {
					resultVal =  get_DiploidNonDiploid_Data(isDiploid, chromosome, 
								this.getMicroArray().getLogRatios(chromosome, CytoUtil.getRecordNormalizationForMicroArray()));
					
				} catch (Exception e) {
					logger.error(new CGHException(1000, e));
					e.printStackTrace();
				}	    		
	    	}else if("REF_CORRECT_LOGRATIO".equalsIgnoreCase(columnName)){
    			//not implemented yet. 
    		}	    	
    	}
    	return resultVal;
    }
    
    // Joins allData[begInd..endInd] for each interval, with both ends included, in interval order.
    // Example: intervals [2..4] and [7..7] give 4 values: allData[2], [3], [4] and [7]. With no
    // matching intervals, an empty array is returned.
    private float[] get_DiploidNonDiploid_Data( boolean isDiploid, String chromosome, float[] allData ){
    	
    	// A null source array gives null. Otherwise the result starts as an empty array, which is
    	// what is returned when the chromosome has no matching intervals.
    	float[] resultVal = (allData == null) ? null : new float[0];
    	if(chromosome != null && allData != null  ){
    		
				// The index ranges come from getIntervalRegionInfo, which caches them per
				// chromosome and per diploid flag.
				ArrayList<IntervalInfo> indexArrList = getIntervalRegionInfo(chromosome, isDiploid);
			
				if(indexArrList != null && indexArrList.size() > 0 ){
					ArrayList<Float> resultList = new ArrayList<Float>();
					for (int j = 0; j < indexArrList.size(); j++) {
						IntervalInfo intInfo = indexArrList.get(j);
						int strIndex = intInfo.getBegInd();
						int stopInd = intInfo.getEndInd();
						for (int i = strIndex ; i <= stopInd ; i++) {
							resultList.add(allData[i]);
						}
					}
					resultVal = CGHUtil.arrayListToFloatArray(resultList);				
				}
    	}    	
    	return resultVal;
    }
    
    private void clear_DiploidNonDiploid_ResultsFromCache(){
    	// A null cache is tolerated here, unlike saveData and readData, which use the cache
    	// directly.
    	if(this.cache != null){
    		this.cache.clear();
    	}    	
    }
    
    // The reverse of get_DiploidNonDiploid_Data: dataVal holds the values of the selected
    // intervals only, and they are written back into the full stored array, which is then saved
    // again. The method returns true when data was stored, or when it was skipped on purpose for a
    // sex chromosome. For ASCN_CN on a sex chromosome with isfnSrvsh set, and for any unknown
    // column, it returns false.
    public boolean set_DiploidNonDiploid_Data(boolean isDiploid, String chromosome, String columnName, 
    											boolean isfnSrvsh, float[] dataVal) {
    	 boolean isSuccess = false;
    	if( chromosome != null){
	    	if(SNPResult.TCN.equalsIgnoreCase(columnName)){
	    		if(chromosome.equalsIgnoreCase("chrX") || chromosome.equalsIgnoreCase("chrY")){
	    			// For TCN on sex chromosomes, isfnSrvsh means nothing is written, yet the call
	    			// still counts as success.
	    			if(isfnSrvsh){
	    				isSuccess = true;
	    			}else{
	    				// Read-modify-write: the stored full-length array is read, the interval
	    				// positions are overwritten, and the whole array is saved again.
	    				float []result = merge_DiploidNonDiploid_Data(isDiploid, chromosome, dataVal, get_AbsCN_Sex_Chromosomes(chromosome));	    				
	    				set_AbsCN_Sex_Chromosomes(result, chromosome);
	    				isSuccess = true;
	    			}	    			
	    		}else{
	    			float []result = merge_DiploidNonDiploid_Data(isDiploid, chromosome, dataVal, get_AbsCN_Autosomes(chromosome));	    				
    				set_AbsCN_Autosomes(result, chromosome);
    				isSuccess = true;
				}	    		
	    	}else if(SNPResult.ASCN_CN.equalsIgnoreCase(columnName)){
	    		if(chromosome.equalsIgnoreCase("chrX") || chromosome.equalsIgnoreCase("chrY")){
	    			// Unlike TCN and ASCN_VAL, ASCN_CN on a sex chromosome with isfnSrvsh set
	    			// writes nothing and leaves isSuccess false.
	    			if(!isfnSrvsh){
	    				float []result = merge_DiploidNonDiploid_Data(isDiploid, chromosome, dataVal, get_ASCN_CN_Sex_Chromosomes(chromosome));	    				
	    				set_ASCN_CN_Sex_Chromosomes(result, chromosome);
	    				isSuccess = true;
	    			}
	    		}else{	    			
		    			float []result = merge_DiploidNonDiploid_Data(isDiploid, chromosome, dataVal, get_ASCN_CN_Autosomes(chromosome));	    				
		    			set_ASCN_CN_Autosomomes(result, chromosome);
		    			isSuccess = true;
				}
	    	}else if(SNPResult.ASCN_VAL.equalsIgnoreCase(columnName)){
	    		if(chromosome.equalsIgnoreCase("chrX") || chromosome.equalsIgnoreCase("chrY")){
	    			if(!isfnSrvsh){
	    				float []result = merge_DiploidNonDiploid_Data(isDiploid, chromosome, dataVal, get_ASCN_VALUE_Sex_Chromosomes(chromosome));	    				
	    				set_ASCN_VALUE_Sex_Chromosomes(result, chromosome);
	    				isSuccess = true;
	    			}else{
	    				isSuccess = true;
	    			}
	    		}else{
	    			float []result = merge_DiploidNonDiploid_Data(isDiploid, chromosome, dataVal, get_ASCN_VALUE_Autosomes(chromosome));	    				
	    			set_ASCN_VALUE_Autosomomes(result, chromosome);
	    			isSuccess = true;	    			
				}
	    	}else if("REF_CORRECT_LOGRATIO".equalsIgnoreCase(columnName)){
    			//not implemented yet. 
    		}	    	
    	}    	
    	return isSuccess;
    }
    
    // dataVal is consumed in order across the intervals, matching the layout that
    // get_DiploidNonDiploid_Data produces. For intervals [2..4] and [7..7] and dataVal {a,b,c,d},
    // resultVal[2]=a, [3]=b, [4]=c and [7]=d. The stored array is changed in place, so its cached
    // instance changes before it is saved, and dataVal must hold at least as many values as the
    // ranges cover. Any null input returns resultVal untouched.
    private float[] merge_DiploidNonDiploid_Data(boolean isDiploid, String chromosome, float[] dataVal, float[] resultVal){
    
    	if(chromosome != null && dataVal != null && resultVal != null  ){
    		
    		ArrayList<IntervalInfo> indexArrList = getIntervalRegionInfo(chromosome, isDiploid);
			
			if(indexArrList != null && indexArrList.size() > 0 ){				
				int index = 0;
				for (int j = 0; j < indexArrList.size(); j++) {
					IntervalInfo intInfo = indexArrList.get(j);
					int strIndex = intInfo.getBegInd();
					int stopInd = intInfo.getEndInd();
					
					for (int i = strIndex ; i <= stopInd ; i++) {
						resultVal[i] = dataVal[index++];
					}
				}
			}
    	}    	
    	return resultVal;
    }
    
    // Inclusive begin and end probe indexes of one interval, copied from Interval.begInd and
    // endInd. It is an inner class, so each instance holds a reference to its SNPResult.
    class IntervalInfo{
    	private int begInd = 0;
    	private int endInd = 0;
    	IntervalInfo(int strI, int stopInd){
    		begInd = strI;
    		endInd = stopInd;
    	}
		public int getBegInd() {
			return begInd;
		}
		public int getEndInd() {
			return endInd;
		}
		public void setBegInd(int begInd) {
			this.begInd = begInd;
		}
		public void setEndInd(int endInd) {
			this.endInd = endInd;
		}
    }
    
    private ArrayList<IntervalInfo> getIntervalRegionInfo(String chromosome, boolean isDiploid ){
    	
    	// The cache key combines the flag and the chromosome, e.g. "Diploid_true_chr1". Only
    	// non-empty lists are cached, so a chromosome without matching intervals is recomputed on
    	// every call and gives null.
    	ArrayList<IntervalInfo> indexList = (ArrayList<IntervalInfo>) this.cache.get("Diploid_"+isDiploid+"_"+chromosome);
    			
			if(indexList == null ){
				List<Interval> intervalList = get_AbsCN_IntervalWithCN_Diploid_NonDiploid(chromosome, isDiploid);
				
				if(intervalList != null && intervalList.size() > 0 ){
					indexList = new ArrayList<IntervalInfo>();
					for(int i=0; i < intervalList.size(); i++){
						Interval intV = intervalList.get(i);
						indexList.add(new IntervalInfo(intV.begInd, intV.endInd));
					}
					this.cache.put("Diploid_"+isDiploid+"_"+chromosome, indexList);					
				}				
			}
		return indexList;
    }
    
    /*
     * Absolute CN for autosomes and sex chromosomes using ASCN workflow
     */
    public void set_ASCN_CN_Autosomomes(float[] cnList, String chromosome) {
        // Stored under the current ASCN version and the chromosome, e.g.
        // "V1_ASCN_CN_AUTOSOMES_chr1". These are the arrays that the ASCN_CN and ASCN_VAL columns
        // of the diploid accessors read and merge.
        saveData(getASCNColumnName(_ASCN_CN_AUTOSOMES), cnList, chromosome);
    }

    public void set_ASCN_CN_Pseudo_Autosomes(float[] cnList, String chromosome) {
        saveData(getASCNColumnName(_ASCN_CN_PSEUDOAUTOSOMES), cnList, chromosome);
    }

    public void set_ASCN_CN_Sex_Chromosomes(float[] cnList, String chromosome) {
        saveData(getASCNColumnName(_ASCN_CN_SEXChrCN), cnList, chromosome);
    }

    public void set_ASCN_VALUE_Autosomomes(float[] values, String chromosome) {
        saveData(getASCNColumnName(_ASCN_VALUE_AUTOSOMES), values, chromosome);
    }

    public void set_ASCN_VALUE_Pseudo_Autosomes(float[] values, String chromosome) {
        saveData(getASCNColumnName(_ASCN_VALUE_PSEUDOAUTOSOMES), values, chromosome);
    }

    public void set_ASCN_VALUE_Sex_Chromosomes(float[] values, String chromosome) {
        saveData(getASCNColumnName(_ASCN_VALUE_SEXChrCN), values, chromosome);
    }

    public float[] get_ASCN_CN_Autosomes(String chromosome) {
        return (float[]) readData(getASCNColumnName(_ASCN_CN_AUTOSOMES), chromosome);
    }

    public float[] get_ASCN_CN_Pseudo_Autosomes(String chromosome) {
        return (float[]) readData(getASCNColumnName(_ASCN_CN_PSEUDOAUTOSOMES), chromosome);
    }

    public float[] get_ASCN_CN_Sex_Chromosomes(String chromosome) {
        return (float[]) readData(getASCNColumnName(_ASCN_CN_SEXChrCN), chromosome);
    }

    public float[] get_ASCN_VALUE_Autosomes(String chromosome) {
        return (float[]) readData(getASCNColumnName(_ASCN_VALUE_AUTOSOMES), chromosome);
    }

    public float[] get_ASCN_VALUE_Pseudo_Autosomes(String chromosome) {
        return (float[]) readData(getASCNColumnName(_ASCN_VALUE_PSEUDOAUTOSOMES), chromosome);
    }

    public float[] get_ASCN_VALUE_Sex_Chromosomes(String chromosome) {
        return (float[]) readData(getASCNColumnName(_ASCN_VALUE_SEXChrCN), chromosome);
    }

    public void set_LOH_perSNPid(String chromosome, Hashtable<String, List<Integer>> perSnpId) {
        // Per-chromosome LOH data is keyed with the LOH version rather than the ASCN version.
        saveData(getLOHColumnName(_LOH_PERSNPID), perSnpId, chromosome);
    }

    public void set_LOH_Filter_Mask(HashMap<String, Boolean[]> filterMasks) {
        // A single map keyed by chromosome covers the whole array, stored without a chromosome
        // suffix. get_LOH_Interval picks one chromosome's mask from it.
        saveData(getLOHColumnName(_LOH_FILTER_MASK), filterMasks);
    }

    public Hashtable<String, List<Integer>> get_LOH_perSNPid(String chromosome) {
        return (Hashtable<String, List<Integer>>) readData(getLOHColumnName(_LOH_PERSNPID), chromosome);
    }

    /**
     * Saves the LOH intervals of a chromosome, filtered first when the LOH
     * filter is selected.
     */
    public void set_LOH_Interval(String chromosome, List<Interval> intervals) {
        // When the LOH filter flag is set in the workspace, only the intervals that pass the
        // selected filter are stored. Without the flag, or with null intervals, the list goes
        // straight to saveData, which ignores null.
        if (intervals != null) {
            WorkSpace wSpace = WorkSpace.getInstance();
            Boolean isLohFilterOn = (Boolean) wSpace.get(CGHWorkspaceKeys.LOH_FILTER_FLAG);
            if (isLohFilterOn != null && Boolean.TRUE.equals(isLohFilterOn)) {
                intervals = filterIntervalsBeforeSaving(chromosome, intervals);
                saveData(getLOHColumnName(_LOH_INTERVAL), intervals, chromosome);
                return;
            }
        }
        saveData(getLOHColumnName(_LOH_INTERVAL), intervals, chromosome);
    }

    /**
     * Keeps only the intervals that pass the currently selected LOH filter.
     */
    private List<Interval> filterIntervalsBeforeSaving(String chromosome, List<Interval> intervals) {
        Filter selectedFilter = null;
        // The filter is found through the id stored in the workspace. Without an id or a matching
        // filter, the intervals are returned unfiltered.
        Object currentFilterIdobj = WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_LOH_FILTER_ID);
        if (currentFilterIdobj != null) {
            selectedFilter = WorkSpace.getInstance().getFilters().getFilterById(currentFilterIdobj.toString());
        }
        if (selectedFilter != null) {
            LOHFilter lohFilterStepObject = new LOHFilter();
            Boolean[] abFilterResult = lohFilterStepObject.processStepChromosome(intervals,
                    selectedFilter, chromosome);
            // The filter result must have one entry per interval; otherwise the intervals are kept
            // as they are. For example, 3 intervals with result {TRUE, FALSE, TRUE} keep the first
            // and third.
            if (abFilterResult != null && intervals.size() == abFilterResult.length) {
                List<Interval> filteredIntervals = new ArrayList<Interval>();
                for (int i = 0; i < abFilterResult.length; i++) {
                    if (Boolean.TRUE.equals(abFilterResult[i])) {
                        filteredIntervals.add(intervals.get(i));
                    }
                }
                intervals = filteredIntervals;
            }
        }
        return intervals;
    }

    /**
     * Get LOH interval object for a chromsome
     *
     * @param chromosome       - chromosome label
     * @param applyFilterMasks - true if filter mask should be applied false overwise
     * @param noCalc           - flag passed on to the min start stop calculation of the LOH intervals
     */
    public List<Interval> get_LOH_Interval(String chromosome, boolean applyFilterMasks, boolean noCalc) {
        // Loads the stored intervals, fills in their start and stop positions once, and can then
        // apply the stored filter mask for the chromosome.
        List<Interval> intervalList = (List<Interval>) readData(getLOHColumnName(_LOH_INTERVAL), chromosome);

        if (intervalList != null) {
            // When the positions are still uncalculated, they are derived from the design and
            // genotype reference and written back, so later reads skip the calculation. The write
            // goes through set_LOH_Interval, which filters the stored copy when the LOH filter
            // flag is set.
            if (!isMinStartStopCalculated(intervalList)) {
                DesignWrapper design = (DesignWrapper) WorkSpace.getInstance().getDesigns().getDesignById(designId);
                GenotypeReference genotypeReference = WorkSpace.getInstance().getGenotypeReferences().getGenotypeReferenceWithId(getGenotypeReferenceId());
                intervalList = LOHStep.addMin_StartStop_Positions(intervalList, chromosome, design, genotypeReference);
                set_LOH_Interval(chromosome, intervalList);
            }
            if (applyFilterMasks && intervalList != null) {
                WorkSpace wkspace = WorkSpace.getInstance();
                Boolean isLOHFilterSelected = (Boolean) wkspace.get(CGHWorkspaceKeys.LOH_FILTER_FLAG);
                // The mask is applied only while the LOH filter flag is set and only when it has
                // exactly one entry per interval; otherwise the full list is returned.
                if (isLOHFilterSelected != null && Boolean.TRUE.equals(isLOHFilterSelected)) {
                    HashMap<String, Boolean[]> lohFilterMasks = get_LOH_Filter_Mask();
                    if (lohFilterMasks != null && lohFilterMasks.get(chromosome) != null
                            && intervalList.size() == lohFilterMasks.get(chromosome).length) {
                        List<Interval> filteredIntervalList = new ArrayList<Interval>();
                        Boolean filterMasks[] = lohFilterMasks.get(chromosome);
                        for (int i = 0; i < filterMasks.length; i++) {
                            if (Boolean.TRUE.equals(filterMasks[i])) {
                                filteredIntervalList.add(intervalList.get(i));
                            }
                        }
                        intervalList = filteredIntervalList;
                    }
                }
            }
        }
        return intervalList;
    }

    // Only the first interval is checked: a maxStop of -1 there marks the whole list as
    // uncalculated. A null or empty list counts as calculated.
    private boolean isMinStartStopCalculated(List<Interval> intervalList) {
        boolean result = true;
        if (intervalList != null && !intervalList.isEmpty() && intervalList.get(0).getMaxStop() == -1) {
            result = false;
        }
        return result;
    }

    // Same first-element test as isMinStartStopCalculated, applied to the maxStop field of triage
    // intervals.
    private boolean isMinStartStopCalculatedForTriageIntervalList(List<LightTriageInterval> intervalList) {
        boolean result = true;
        if (intervalList != null && !intervalList.isEmpty() && intervalList.get(0).maxStop == -1) {
            result = false;
        }
        return result;
    }

    public HashMap<String, Boolean[]> get_LOH_Filter_Mask() {
        // Returns the whole chromosome-keyed mask map under the current LOH version, or null when
        // none is stored.
        return (HashMap<String, Boolean[]>) readData(getLOHColumnName(_LOH_FILTER_MASK));
    }

    public void set_CN_Max_For_Scale(LinkedHashMap<String, Float> maxForScale) {
        // One map for all chromosomes, stored without a chromosome suffix under the current ASCN
        // version.
        saveData(getASCNColumnName(_CN_Max_For_Scale),
                maxForScale);
    }

    public LinkedHashMap<String, Float> get_CN_Max_For_Scale() {
        return (LinkedHashMap<String, Float>) readData(getASCNColumnName(_CN_Max_For_Scale));
    }

    public void setQcMetrics(SNPQCmetrics qcMetrics) {
        saveData(getASCNColumnName(_QC_Metrics), qcMetrics);
    }

    public void set_LOH_QcMetrics(SNPQCmetrics qcMetrics) {
        saveData(getLOHColumnName(_LOH_QC_Metrics), qcMetrics);
    }

    public SNPQCmetrics getQcMetrics() {
        // The LOH-version metrics take precedence, and the ASCN-version metrics are read only when
        // none are stored for LOH.
        SNPQCmetrics qcMetrics = (SNPQCmetrics) readData(getLOHColumnName(_LOH_QC_Metrics));
        if (null == qcMetrics) {
            qcMetrics = (SNPQCmetrics) readData(getASCNColumnName(_QC_Metrics));
        }
        return qcMetrics;
    }

    /**
     * Saves Genotypes per snp Id
     */
    public void set_ASCN_Genotypes(ArrayList<String> genotypes, String chromosome) {
        // Genotype strings of one chromosome, stored under the current ASCN version.
        saveData(getASCNColumnName(_ASCN_Genotypes), genotypes, chromosome);
    }


    public ArrayList<String> get_ASCN_Genotypes(String chromosome) {
        return (ArrayList<String>) readData(getASCNColumnName(_ASCN_Genotypes), chromosome);
    }

    public void setSNPIdsPerChrMap(Hashtable<String, ArrayList<String>> snpIdChrWiseMap) {
        // One map covering all chromosomes, saved without a chromosome suffix.
        saveData(getASCNColumnName(_SNP_ID_MAP), snpIdChrWiseMap);
    }

    public Hashtable<String, ArrayList<String>> getSNPIdsPerChrMap() {
        return (Hashtable<String, ArrayList<String>>) readData(getASCNColumnName(_SNP_ID_MAP));
    }

    private Design getDesign() {
        WorkSpace wSpace = WorkSpace.getInstance();
        // Looks the design up by designId first and otherwise uses the design of this result's
        // microarray, which saveData passes along with every persisted value.
        Design design = wSpace.getDesigns().getDesignById(designId);
        if (design == null) {
            design = wSpace.getMicroArrays().getMicroArrayByID(arrayID).getDesign();
        }
        return design;
    }

    /**
     * this function returns cn value within the pseudoautosome regions with
     * previously stored pseudoautosomal CN
     */
    public float[] get_CN_ForChromosomes(String chromosome, boolean isASCN) {
        // Chromosomes not in the list from get_Autosomal_NonAutosomal_Chromosomes return the
        // autosome array directly. For listed chromosomes the sex-chromosome array is returned,
        // with its pseudoautosomal positions overwritten by the stored pseudoautosomal values.
        try {
            WorkSpace wSpace = WorkSpace.getInstance();
            DesignWrapper design = (DesignWrapper) getDesign();
            boolean autosomal = false;
            String[] chromosomes = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(design, false);
            for (String chrName : chromosomes) {
                if (chrName.equals(chromosome)) {
                    autosomal = true;
                    break;
                }
            }
            if (autosomal == false) {
                if (isASCN) {
                    return get_ASCN_CN_Autosomes(chromosome);
                } else {
                    return get_AbsCN_Autosomes(chromosome);
                }
            }
            // The genotype reference is needed to fetch the pseudoautosomal mask; without it the
            // method logs and returns null.
            String genotypeReferenceName = getGenotypeReferenceId();
            GenotypeReference genotypeReference = wSpace.getGenotypeReferences().getGenotypeReferenceWithId(genotypeReferenceName);
            if (genotypeReference == null) {
                logger.error("********************* GenotypeReference is null *************************");
                return null;
            }
            // Entries equal to "1" in this mask mark pseudoautosomal probes. An empty or missing
            // mask means the sex-chromosome array is returned unchanged.
            ArrayList<Number> maskedData = design.getDataWithDoublyCutOptions("IsPseudoautosomal",
                    chromosome, genotypeReference, 0, CytoUtil.getRecordNormalizationForMicroArray().isReplicateOn());

            if (isASCN) {
                if (maskedData == null || maskedData.size() == 0) { // maskdData is null
                    return get_ASCN_CN_Sex_Chromosomes(chromosome);  //regular sex chromosome
                } else { // maskdData is not null
                    // Pseudoautosomal values are used in order at the masked positions. A mask of
                    // {0,1,1,0} with values {5,6} sets result[1]=5 and result[2]=6. This branch
                    // does not check the result array first; an exception from it reaches the
                    // outer catch and gives null.
                    float[] result = get_ASCN_CN_Sex_Chromosomes(chromosome);
                    float[] pseudoautosomalCn = get_ASCN_CN_Pseudo_Autosomes(chromosome);
                    int index = 0;
                    if (pseudoautosomalCn != null && pseudoautosomalCn.length != 0) {
                        for (int i = 0; i < maskedData.size(); i++) {
                            if (maskedData.get(i).toString().equals("1")) {
                                result[i] = pseudoautosomalCn[index];
                                index++;
                            }
                        }
                    }
                    return result;
                }
            } else {
                if (maskedData == null || maskedData.size() == 0) {
                    return get_AbsCN_Sex_Chromosomes(chromosome);
                } else {
                    float[] result = get_AbsCN_Sex_Chromosomes(chromosome);
                    // If the sex-chromosome array is missing or its length differs from the mask,
                    // it is returned without merging.
                    if (result == null || maskedData.size() != result.length) {
                        return result;
                    }
                    float[] pseudoautosomalCn = get_AbsCN_Pseudo_Autosomes(chromosome);
                    int index = 0;
                    if (pseudoautosomalCn != null && pseudoautosomalCn.length != 0) {
                        for (int i = 0; i < maskedData.size(); i++) {
                            if (maskedData.get(i).toString().equals("1")) {
                                result[i] = pseudoautosomalCn[index];
                                index++;
                            }
                        }
                    }
                    return result;
                }
            }
        } catch (Exception e) {
            // Any exception is logged and turns into a null result.
            logger.error(new CGHException(1000, e).toString());
            return null;
        }
    }

    /**
     * this function returns value within the pseudoautosome regions with
     * previously stored pseudoautosomal values
     */
    public float[] get_ASCN_VALUE_ForChromosomes(String chromosome) {
        // Follows get_CN_ForChromosomes for ASCN values, but takes the chromosome list from the
        // SNP design and finds the genotype reference by the microarray's reference name instead
        // of by the stored id.
        try {
            WorkSpace wSpace = WorkSpace.getInstance();
            DesignWrapper design = (DesignWrapper) getDesign();
            boolean autosomal = false;
            String[] chromosomes = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(design.getSnpDesign(), false);
            for (String chrName : chromosomes) {
                if (chrName.equals(chromosome)) {
                    autosomal = true;
                    break;
                }
            }
            if (autosomal == false) {
                return get_ASCN_VALUE_Autosomes(chromosome);
            } else {
                boolean doublyCutOptionFlag = CytoUtil.getRecordNormalizationForMicroArray().isReplicateOn();
                String genotypeReferenceName = wSpace.getMicroArrays().getMicroArrayByID(arrayID).getGenotypeReferenceName();
                GenotypeReference genotypeReference = wSpace.getGenotypeReferences().getGenotypeReference(genotypeReferenceName);
                ArrayList<Number> maskedData = design.getDataWithDoublyCutOptions("IsPseudoautosomal", chromosome,
                        genotypeReference, 0, doublyCutOptionFlag);
                if (maskedData == null || maskedData.size() == 0) { // maskedData is null, so nothing to do
                    return get_ASCN_VALUE_Sex_Chromosomes(chromosome);
                } else { // maskedData is not null, so merging
                    float[] result = get_ASCN_VALUE_Sex_Chromosomes(chromosome);
                    float[] pseudoautosomalCn = get_ASCN_VALUE_Pseudo_Autosomes(chromosome);
                    int index = 0;
                    // Merging happens only when both the sex-chromosome and pseudoautosomal arrays
                    // are present; otherwise the sex-chromosome array is returned as read.
                    if (result != null && pseudoautosomalCn != null && pseudoautosomalCn.length != 0) {
                        for (int i = 0; i < maskedData.size(); i++) {
                            if (maskedData.get(i).toString().equals("1")) {
                                result[i] = pseudoautosomalCn[index];
                                index++;
                            }
                        }
                    }
                    return result;
                }
            }
        } catch (Exception e) {
            logger.error(new CGHException(1000, e).toString());
            return null;
        }

    }

    /**
     * Stores the design id for the SNP result object
     */
    public void setDesignId(String designId) {
        // Only sets the field; nothing is persisted here.
        this.designId = designId;
    }

    public String getDesignId() {
        return this.designId;
    }

    // Moves writes to a new version: -1 becomes 1, and otherwise the version goes up by one, so 1
    // becomes 2. Keys then carry "V2", so earlier stored values remain under "V1" and are no
    // longer read.
    public void setCurrentASCNVersion() {
        if (currentASCNVersion == -1) {
            currentASCNVersion = 1;
        } else {
            currentASCNVersion++;
        }
    }

    public void setCurrentASCNVersion(int currentASCNVersion) {
        this.currentASCNVersion = currentASCNVersion;
    }

    public int getCurrentASCNVersion() {
        return currentASCNVersion;
    }

    public void setActualASCNVersion(int actualASCNVersion) {
        this.actualASCNVersion = actualASCNVersion;
    }

    public int getActualASCNVersion() {
        return actualASCNVersion;
    }

    // Same rule as setCurrentASCNVersion, applied to the LOH version that getLOHColumnName uses.
    public void setCurrentLOHVersion() {
        if (currentLOHVersion == -1) {
            currentLOHVersion = 1;
        } else {
            currentLOHVersion++;
        }
    }

    public void setCurrentLOHVersion(int currentLOHVersion) {
        this.currentLOHVersion = currentLOHVersion;
    }

    public int getCurrentLOHVersion() {
        return currentLOHVersion;
    }

    public void setActualLOHVersion(int actualLOHVersion) {
        this.actualLOHVersion = actualLOHVersion;
    }

    public int getActualLOHVersion() {
        return actualLOHVersion;
    }

    /*
    * 
    * Different static variables used as property name in SNPResult object.
    *  To save/retrieve Gaussian Parameters, gauss threshold and GaussParameterHashMap
    * 
    */
    public static final String _ASCN_GAUSS_PARAM = "_ASCN_GAUSS_PARAM";
    // Suffix for the reference correction value, versioned through getASCNColumnName by its setter
    // and getter.
    public static final String _ASCN_REFERENCE_CORRECTION_VALUE = "_ASCN_REFERENCE_CORRECTION_VALUE"; 
    public static final String _ASCN_GAUSS_PARAMS_MAP = "_ASCN_GAUSS_PARAMS_MAP";
    public static final String _ASCN_CGH_FIT_PLOT_VALUE_MAP = "_ASCN_CGH_FIT_PLOT_VALUE_MAP";
    public static final String _ASCN_SNP_FIT_PLOT_VALUE_MAP = "_ASCN_SNP_FIT_PLOT_VALUE_MAP";
    public static final String _AbsCN_PEAK_CHANGED_NUMBER = "_AbsCN_PEAK_CHANGED_NUMBER";

    /**
     * Gauss parameters for CGH probes     
     */
    public static final String GAUSS_TYPE_CGH = "cgh";
    /**
     * Gauss parameters for SNP probes     
     */
    public static final String GAUSS_TYPE_SNP = "snp";

    /**
     * Gauss parameter of CGH probes for type [signal  = 0]     
     */
    public static final String GAUSS_TYPE_SIGNAL_ZERO = "signal_0";
    /**
     * Gauss parameter of CGH probes for type [signal = 1]     
     */
    public static final String GAUSS_TYPE_SIGNAL_ONES = "signal_1";
 

    /**
     * @param gaussType : valid values are { GAUSS_TYPE_CGH, GAUSS_TYPE_SNP, 
     *	GAUSS_TYPE_SIGNAL_ZERO and GAUSS_TYPE_SIGNAL_ONES }     
     */
    public void set_GAUSS_PARAM(String gaussType, GaussParams[] gaussParams) {
        // Read-modify-write of the whole map: the map from get_GAUSS_PARAMS_MAP is usually the
        // cached instance, so the new entry is visible at once and then the full map is persisted.
        // A repeated gaussType replaces its earlier parameters.
        HashMap<String, GaussParams[]> gaussParamAndType = get_GAUSS_PARAMS_MAP();
        gaussParamAndType.put(gaussType, gaussParams);
        saveData(getASCNColumnName(_ASCN_GAUSS_PARAMS_MAP), gaussParamAndType);
    }

    /**
     * Returns the Gauss parameters per type, creating an empty map when none is stored.
     */
    public HashMap<String, GaussParams[]> get_GAUSS_PARAMS_MAP() {
        // When nothing is stored, an empty map is cached but not persisted, so it reaches
        // persistence only through a later set_GAUSS_PARAM.
        HashMap<String, GaussParams[]> gaussParamAndType = null;
        if (cache != null) {
            gaussParamAndType = (HashMap<String, GaussParams[]>) cache.get(getASCNColumnName(_ASCN_GAUSS_PARAMS_MAP));
        }
        if (gaussParamAndType == null) {
            gaussParamAndType = (HashMap<String, GaussParams[]>) readData(getASCNColumnName(_ASCN_GAUSS_PARAMS_MAP));
        }
        if (gaussParamAndType == null) {
            gaussParamAndType = new HashMap<String, GaussParams[]>();
            cache.put(getASCNColumnName(_ASCN_GAUSS_PARAMS_MAP), gaussParamAndType);
        }
        return gaussParamAndType;
    }

    /**
     * @param gaussType : valid values are { GAUSS_TYPE_CGH, GAUSS_TYPE_SNP, 
     *	GAUSS_TYPE_SIGNAL_ZERO and GAUSS_TYPE_SIGNAL_ONES }     
     */
    public float[][] get_GAUSS_PARAMS(String gaussType) {
        // Packs the parameters column-wise: row 0 holds the means, row 1 the sigmas and row 2 the
        // coefficients. Two parameters therefore give a 3x2 array. With none stored, a warning is
        // logged and a 3x1 array of NaN is returned.
        GaussParams gaussParams[] = get_GAUSS_PARAMS_MAP().get(gaussType);
        float[][] gaussParamsArray;
        if (gaussParams != null && gaussParams.length > 0) {
            gaussParamsArray = new float[3][gaussParams.length];
            for (int i = 0; i < gaussParams.length; i++) {

                gaussParamsArray[0][i] = gaussParams[i].getMean();
                gaussParamsArray[1][i] = gaussParams[i].getSigma();
                gaussParamsArray[2][i] = gaussParams[i].getCoeff();
            }
        } else {
            logger.warn("No GaussParams found for type: " + gaussType + " of array: " + arrayID);
            gaussParamsArray = new float[][]{{Float.NaN}, {Float.NaN}, {Float.NaN}};
        }
        return gaussParamsArray;
    }

    public void setCGHFit(HashMap<String, Object> fit) {
        // The fit map is stored under the current ASCN version without a chromosome suffix.
        saveData(getASCNColumnName(_ASCN_CGH_FIT_PLOT_VALUE_MAP), fit);
    }

    public HashMap<String, Object> getCGHFit() {
        HashMap<String, Object> cghFitMap = null;
        if (cache != null) {
            cghFitMap = (HashMap<String, Object>) cache.get(_ASCN_CGH_FIT_PLOT_VALUE_MAP);
        }
        if (cghFitMap == null) {
            // The fallback reads the fit map under the current ASCN version through readData.
            cghFitMap = (HashMap<String, Object>) readData(getASCNColumnName(_ASCN_CGH_FIT_PLOT_VALUE_MAP));
        }
        return cghFitMap;
    }

    public void setSNPFit(HashMap<String, Object> fit) {        
            // Stored like setCGHFit, under its own suffix.
            saveData(getASCNColumnName(_ASCN_SNP_FIT_PLOT_VALUE_MAP), fit);        
    }

    public HashMap<String, Object> getSNPFit() {
        HashMap<String, Object> fit = null;
        if (cache != null) {
            fit = (HashMap<String, Object>) cache.get(_ASCN_SNP_FIT_PLOT_VALUE_MAP);
        }
        if (fit == null) {
            // The fallback reads the versioned key through readData, which caches the map once it
            // is found.
            fit = (HashMap<String, Object>) readData(getASCNColumnName(_ASCN_SNP_FIT_PLOT_VALUE_MAP));
        }
        return fit;
    }

	/**
	 * Removes the SNP data of this result that no saved version of the experiment result
	 * expResultId refers to. Moved from 004's copy, where the recorded versions were kept per
	 * experiment result; here they are the actual versions of this result.
	 */
	public void deleteDangalingResults(String expResultId)
	{
		// Builds the name prefixes of the versions to keep. With actualASCNVersion 2, for example,
		// the ASCN entry is "V2_" followed by expResultId and "_ASCN". When a version is unset, V0
		// names are used only for non-RDBMS persistence, and an RDBMS gets no entry for it.
		HashMap<String, String> map = new HashMap<String, String>();
		if (actualASCNVersion != -1)
		{
			map.put(ASCN_VERSION, VERSION + actualASCNVersion + "_" + expResultId + "_ASCN");
			map.put("ASCN_LOH_VERSION", VERSION + actualASCNVersion + "_" + expResultId + _LOH_PERSNPID);
		}
		else if (!AbstractPersistenceType.getInstance().isRDBMS())
		{
			map.put(ASCN_VERSION, "V0_" + expResultId + "_ASCN");
			map.put("ASCN_LOH_VERSION", "V0_" + expResultId + _LOH_PERSNPID);
		}
		// The current versions are reset to the actual ones, so later reads and writes use the
		// kept data. If a version is unset (-1), the column name methods turn it back into 1 on
		// their next call.
		this.currentASCNVersion = actualASCNVersion;

		if (actualLOHVersion != -1)
		{
			map.put(LOH_VERSION, VERSION + actualLOHVersion + "_" + expResultId + "_LOH");
		}
		else if (!AbstractPersistenceType.getInstance().isRDBMS())
		{
			map.put(LOH_VERSION, "V0_" + expResultId + "_LOH");
		}
		this.currentLOHVersion = actualLOHVersion;

		// The persistence layer removes this result's SNP data for the experiment result, given
		// the prefixes in the map.
		AbstractPersistenceType.getInstance().deleteDanglingSNPResult(getResultId(), expResultId, map);
	}
}
