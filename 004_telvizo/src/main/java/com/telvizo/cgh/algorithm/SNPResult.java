/*
 * Stores and retrieves per-array SNP copy-number, allele-specific copy-number, LOH, QC and
 * model-fit results. Each value is kept in the inherited cache and written through to persistence
 * under the type "AberrationResult". Every item is keyed by a column name built from a version
 * number, the current experiment result id and a keyword, and per-chromosome items also append the
 * chromosome name; ASCN and LOH items follow separate version counters. Reads check the cache
 * first, then persistence, and cache whatever they find. Diploid/non-diploid views turn the
 * copy-number intervals into probe index ranges and cut out or write back only the probes inside
 * them, while X/Y reads overlay pseudo-autosomal values on the sex-chromosome arrays.
 */
package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResult;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.snp.copynumber.CNAssignerCancer;
import com.telvizo.snp.copynumber.GaussParams;
import com.telvizo.snp.copynumber.IAssigner;
import com.telvizo.snp.misc.SNPQCmetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The cache used throughout comes from AbstractResult; values missing from it are fetched from
 * persistence by readData and then put into it.
 */
public class SNPResult extends AbstractResult
{
    private static final long serialVersionUID = 8416515683939267717L;

    protected static Logger objLogger = Logger.getLogger(SNPResult.class.getName());

    /**
     * Data name passed to the genotype reference in get_ASCN_REF_COR_LR; the first element of what
     * it returns is an int array whose entries equal to 1 mark probes that get the reference
     * correction.
     */
    public static final String N_UNCUT = "NunCut";

    /**
     * Id of the design looked up in the workspace by get_ASCN_REF_COR_LR, get_CN_ForChromosomes
     * and get_ASCN_VALUE_ForChromosomes, so setDesignId has to be called before those methods.
     */
    private String designId = null;

    /**
     * In-memory counter raised by incrementNumOfTimesPeaksChanged; it is not written through
     * saveData.
     */
    private int numberOfTimesPeakChanged = 0;

    /**
     * Version used to build ASCN column names; -1 means not yet set, and either the first column
     * name built or setCurrentASCNVersion() turns it into 1.
     */
    private int currentASCNVersion = -1;

    /**
     * Recorded ASCN version per experiment result id, read by getActualASCNColumnName and
     * deleteDangalingResults; this class keeps it only in memory.
     */
    private HashMap<String, Integer> actualASCNVersion = new HashMap<String, Integer>();

    /**
     * LOH counterpart of currentASCNVersion, with the same -1 meaning and the same lazy start at
     * 1.
     */
    private int currentLOHVersion = -1;

    /**
     * Recorded LOH version per experiment result id, read by getActualLOHColumnName and
     * deleteDangalingResults.
     */
    private HashMap<String, Integer> actualLOHVersion = new HashMap<String, Integer>();

    /************** ABS_CN values *********/

    // *********** Model Names ************

    /**
     * AbsCN - Constants name that will stored in the cache.
     */
    public static final String _AbsCN_CNASSIGNER = "_ASCN_AbsCN_CNASSIGNER";

    /**
     * Keyword suffixes like this one are never keys on their own: getASCNColumnName or
     * getLOHColumnName prefix them with the version and the experiment result id, and
     * per-chromosome data also gets "_" plus the chromosome name appended.
     */
    private static final String _AbsCN_GENOTYPEID = "_ASCN_AbsCN_GENOTYPEID";

    private static final String _AbsCN_AUTOSOMES = "_ASCN_AbsCN_AUTOSOMES";

    private static final String _AbsCN_PSEUDOAUTOSOMES = "_ASCN_AbsCN_PSEUDOAUTOSOMES";

    private static final String _AbsCN_SEXChrCN = "_ASCN_AbsCN_SEXChrCN";

    private static final String _AbsCN_INTERVAL = "_ASCN_AbsCN_INTERVAL";

    /********************************************************/
    /************** ASCN_CN values *********/

    /**
     * Below members are for storing ASCN_CN within cache
     */
    private static final String _ASCN_CN_AUTOSOMES = "_ASCN_CN_AUTOSOMES";

    private static final String _ASCN_CN_PSEUDOAUTOSOMES = "_ASCN_CN_PSEUDOAUTOSOMES";

    private static final String _ASCN_CN_SEXChrCN = "_ASCN_CN_SEXChrCN";

    /************** ASCN_VALUE values *********/
    /**
     * Below members are for storing ASCN_VALUE within cache
     */
    private static final String _ASCN_VALUE_AUTOSOMES = "_ASCN_VAL_AUTOSOMES";

    private static final String _ASCN_VALUE_PSEUDOAUTOSOMES = "_ASCN_VAL_PSEUDOAUTOSOMES";

    private static final String _ASCN_VALUE_SEXChrCN = "_ASCN_VAL_SEXChrCN";

    /************** LOH values *********/
    /**
     * Below members are for storing LOH within cache
     */
    public static final String _LOH_PERSNPID = "_LOH_PERSNPID";

    public static final String _LOH_INTERVAL = "_LOH_INTERVAL";

    public static final String _LOH_FILTER_MASK = "_LOH_FILTER_MASK";

    /********************************************************/
    /************* QC Metrics *******************************/

    private static final String _ASCN_QC_Metrics = "_ASCN_QC_Metrics";

    private static final String _LOH_QC_Metrics = "_LOH_QC_Metrics";

    /************ CN_Max_For_Scale **************************/

    /**
     * CN_Max_For_Scale hash map
     */
    private static final String _CN_Max_For_Scale = "_ASCN_CN_Max_For_Scale";

    private static final String _ASCN_Genotypes = "_ASCN_GENOTYPE";

    private static final String _SNP_ID_MAP = "_ASCN_ID_MAP";

    /**
     * Prefix of every column name. With version 2 and experiment result id E7, the keyword
     * _ASCN_CN_AUTOSOMES becomes V2_E7_ASCN_CN_AUTOSOMES.
     */
    public static final String VERSION = "V";
    
    /**
     * ASCN_VERSION and LOH_VERSION are keys of the map that deleteDangalingResults hands to the
     * persistence layer.
     */
    public static final String ASCN_VERSION = "ASCN_VERSION";
    
    public static final String LOH_VERSION = "LOH_VERSION";
    
    /**
     * TCN, ASCN_CN and ASCN_VAL select, case-insensitively, which stored array
     * get_DiploidNonDiploid_Data and set_DiploidNonDiploid_Data work on.
     */
    public static final String TCN = "TCN";
    
    public static final String ASCN_CN = "ASCN_CN"; 

    public static final String ASCN_VAL = "ASCN_VAL";
    
    public static final String _ASCN_GAUSS_PARAM = "_ASCN_GAUSS_PARAM";

    /**
     * Keyword for the single reference-correction float that get_refCorrectLRValue reads and
     * get_ASCN_REF_COR_LR subtracts.
     */
    public static final String _ASCN_REFERENCE_CORRECTION_VALUE = "_ASCN_REFERENCE_CORRECTION_VALUE";
    
    /**
     * Keyword under which the whole map from algorithm name to GaussParams array is stored as one
     * value.
     */
    public static final String _ASCN_GAUSS_PARAMS_MAP = "_ASCN_GAUSS_PARAMS_MAP";
    
    public static final String _ASCN_CGH_FIT_PLOT_VALUE_MAP = "_ASCN_CGH_FIT_PLOT_VALUE_MAP";
    
    public static final String _ASCN_SNP_FIT_PLOT_VALUE_MAP = "_ASCN_SNP_FIT_PLOT_VALUE_MAP";
    
    public static final String _AbsCN_PEAK_CHANGED_NUMBER = "_AbsCN_PEAK_CHANGED_NUMBER";
    
    public static final String GAUSS_TYPE_CGH = "cgh";
    
    public static final String GAUSS_TYPE_SNP = "snp";
    
    public static final String GAUSS_TYPE_SIGNAL_ZERO = "signal_0";
    
    public static final String GAUSS_TYPE_SIGNAL_ONES = "signal_1";
	
	/**
     * @param resultId
     */
    public SNPResult(String resultId)
    {
        // The result id is the row id for every persistence call in saveData, readData and
        // deleteDangalingResults.
        setResultId(resultId);
    }

    /**
     * Reads the stored assigner, which may load it from persistence. Only a CNAssignerCancer can
     * report virtual diploidy; any other assigner, or none, gives false.
     */
    public boolean isVirtualDiploid()
    {
        IAssigner iAssigner = getCNAssigner();
        if (iAssigner != null && iAssigner instanceof com.telvizo.snp.copynumber.CNAssignerCancer) {
            return ((com.telvizo.snp.copynumber.CNAssignerCancer)iAssigner).isVirtualDiploid();
        } else {
            return false;
        }
    }

    public int getNumOfTimesPeaksChanged()
    {
        return numberOfTimesPeakChanged;
    }

    public void incrementNumOfTimesPeaksChanged()
    {
        numberOfTimesPeakChanged++;
    }

    private String getASCNColumnName(String keyWord)
    {
    	// The lazy start at 1 also changes the field, so getCurrentASCNVersion returns 1 rather
    	// than -1 after any column name has been built.
    	if(currentASCNVersion==-1)
    		currentASCNVersion = 1;
    	
    	return VERSION + currentASCNVersion + "_" + getExperimentResultId() + keyWord;
    }

    private String getActualASCNColumnName(String keyWord)
    {
    	// Uses the version recorded by setActualASCNVersion for the current experiment result;
    	// when there is no entry, string concatenation puts the text null where the number would
    	// be.
    	Integer integer = (Integer)actualASCNVersion.get(getExperimentResultId());
    	
    	return VERSION + integer + "_" + getExperimentResultId() + keyWord;
    }
    
    private String getActualLOHColumnName(String keyWord)
    {
    	Integer integer = (Integer)actualLOHVersion.get(getExperimentResultId());
    	
    	return VERSION + integer + "_" + getExperimentResultId() + keyWord;
    }

    /**
     * Every column name depends on this id, so changing the selected experiment switches which
     * stored results all getters and setters see.
     */
    public String getExperimentResultId()
    {
    	WorkSpace ws = WorkSpace.getInstance();
    	Experiment currentExperiment = ws.getSelectedExperiment();
    	
    	String experimentResultId = null;
    	if(currentExperiment != null) {
    		experimentResultId = currentExperiment.getExperimentResultId();
    	}
    	
    	if(experimentResultId == null) 
    	{
    		// fall back to a result id kept in the workspace, creating one if needed
    		Object rExperimentResultId = ws.get(31729);
    		// The generated id is stored in the workspace, so later calls, and the column names
    		// built from them, reuse it instead of creating a new one each time.
    		if(rExperimentResultId == null) {
    			experimentResultId = new ExperimentResult().getId();
    			ws.set(31729, experimentResultId);
    		} else {
    			experimentResultId = rExperimentResultId.toString();
    		}
    	}
    	
        return experimentResultId;
    }

    private String getLOHColumnName(String keyWord)
    {
    	// Same lazy start at 1 as getASCNColumnName, applied to the LOH counter.
    	if(currentLOHVersion==-1)
    		currentLOHVersion = 1;
    	return VERSION + currentLOHVersion  + "_" + getExperimentResultId() + keyWord;
    }

    /**
     * To clean the content of cache holding the micro array results
     */
    @Override
    public void flush()
    {
        // Drops only the in-memory copies; persisted values remain, and readData reloads them on
        // the next access.
        cache.clear();
    }

    /**
     * Per-chromosome key: the token V1_E7_ASCN_CN_AUTOSOMES with chromosome chr1 becomes
     * V1_E7_ASCN_CN_AUTOSOMES_chr1.
     */
    private void saveData(String datatToken, Object data, String chrName)
    {
        // store the result in cache
    	saveData(datatToken + "_" + chrName, data);
    	
    }

    private void saveData(String datatToken, Object data)
    {
    	// A null value is neither cached nor persisted, so passing null leaves whatever was stored
    	// earlier under that key.
    	if(data==null)
    		return;
        // store the result in cache
        cache.put(datatToken, data);

        try
        {
            // Write-through: the cache already holds the value, so when persisting fails the value
            // is still readable in this session but is gone once the cache is cleared.
            PersistenceManager.getReference().setValue("AberrationResult", getResultId(), datatToken, data, null);
        }
        catch (CGHException e)
        {
            objLogger.fatal("Unable to persist the result " + datatToken + " for microarray " + getMicroArray().getName());
            System.out.println("resultid:"+getResultId()+ " column:"+datatToken+ "data null="+(data==null?"true":"false"));
            objLogger.fatal(e);
        }
    }

    private Object readData(String datatToken, String chrName)
    {
        return readData(datatToken + "_" + chrName);
    }

    /**
     * @param datatToken
     * @return
     */
    private Object readData(String datatToken)
    {

        // gets the result from cache
        Object cachedResult = cache.get(datatToken);

        // Only a cache miss reaches persistence; both exception types are logged and leave the
        // result null.
        if (cachedResult == null)
        {
            // get the persisted result
            try
            {
                cachedResult = PersistenceManager.getReference().getValue("AberrationResult", getResultId(), datatToken, null);

            }
            catch (CGHException e)
            {
            	objLogger.fatal("SNP result object returned is not of appropriate type for " + datatToken + " id:" + getResultId());
            }
            catch (IncompleteImportException e)
            {
            	objLogger.fatal("SNP result object returned is not of appropriate type for " + datatToken + " id:" + getResultId());
            }

            // Only non-null results are cached, so a key with nothing stored is looked up in
            // persistence again on every call.
            if (cachedResult != null)
            {
                cache.put(datatToken, cachedResult);
            }
        }
        return cachedResult;

    }

    /**
     * @param intervalWithCN
     * @return
     */
    private boolean isMinStartStopCalculated(List<Interval> intervalWithCN)
    {
        // A null or empty list counts as calculated; otherwise only the first interval is checked,
        // and a maxStop of -1 there means not yet calculated.
        if (intervalWithCN == null || intervalWithCN.size() <= 0) {
            return true;
        }

        if (intervalWithCN.get(0).getMaxStop() == -1) {
            return false;
        }

        return true;
    }

    /************************************************************************/
    /*****************************Absolute Copy No Regions********************************/

    public void set_AbsCN_Autosomes(float[] absCN_Autosomes, String chrName)
    {
        // Stored under the current ASCN version. A later setCurrentASCNVersion call makes the
        // getters read a different key, so writes and reads must happen under the same version.
        saveData(getASCNColumnName(_AbsCN_AUTOSOMES), absCN_Autosomes, chrName);
    }

    public void set_AbsCN_Pseudo_Autosomes(float[] absCN_Pseudo_Autosomes, String chrName)
    {
        saveData(getASCNColumnName(_AbsCN_PSEUDOAUTOSOMES), absCN_Pseudo_Autosomes, chrName);
    }

    public void set_AbsCN_Sex_Chromosomes(float[] absCN_Sex_Chromosomes, String chrName)
    {
        saveData(getASCNColumnName(_AbsCN_SEXChrCN), absCN_Sex_Chromosomes, chrName);
    }

    public void set_AbsCN_IntervalWithCN(List<Interval> intervalWithCN, String chrName)
    {

        // Clears the whole cache, not only this key, because getIntervalRegionInfo caches index
        // ranges derived from these intervals under Diploid_ keys. Without this, the
        // diploid/non-diploid views would keep using the old intervals; other cached values are
        // reloaded from persistence when next read.
        clear_DiploidNonDiploid_ResultsFromCache();

        saveData(getASCNColumnName(_AbsCN_INTERVAL), intervalWithCN, chrName);
    }

    public void setGenotypeReferenceId(String genotypeReferenceId)
    {
        String columnName = getASCNColumnName(_AbsCN_GENOTYPEID);
        // The cache is filled before saveData, which puts the same value again and then persists
        // it.
        cache.put(columnName, genotypeReferenceId);

        saveData(columnName, genotypeReferenceId);
    }

    public String getActualGenotypeReferenceId()
    {
        // Reads under the recorded actual ASCN version rather than the current one, so it can
        // return a different reference id than getGenotypeReferenceId.
        return (String) readData(getActualASCNColumnName(_AbsCN_GENOTYPEID));
    }

    public void setCNAssigner(IAssigner iAssigner)
    {
        String columnName = getASCNColumnName(_AbsCN_CNASSIGNER);
        cache.put(columnName, iAssigner);

        saveData(columnName, iAssigner);
    }

    public float[] get_AbsCN_Autosomes(String chrName)
    {
        return (float[]) readData(getASCNColumnName(_AbsCN_AUTOSOMES), chrName);
    }

    public float[] get_AbsCN_Pseudo_Autosomes(String chrName)
    {
        return (float[]) readData(getASCNColumnName(_AbsCN_PSEUDOAUTOSOMES), chrName);
    }

    public float[] get_AbsCN_Sex_Chromosomes(String chrName)
    {
        return (float[]) readData(getASCNColumnName(_AbsCN_SEXChrCN), chrName);
    }

    public List<Interval> get_AbsCN_IntervalWithCN(String chrName)
    {
        return (List<Interval>) readData(getASCNColumnName(_AbsCN_INTERVAL), chrName);
    }

    //For storing refCutLR value.
	public void set_refCorrectLRValue(float refCorrectLRValue) {
		// The float is boxed to Float, which get_refCorrectLRValue casts back.
		String columnName = getASCNColumnName(_ASCN_REFERENCE_CORRECTION_VALUE);
		cache.put(columnName, refCorrectLRValue);
        saveData(columnName, refCorrectLRValue);
    }
    
    public float get_refCorrectLRValue() {
    	// Defaults to 0.0, meaning no correction, when nothing is stored or the stored value is
    	// NaN or infinite.
    	float univRefCorrectionValue = 0.0f;
    	
    	// The cache is checked directly before readData, which checks it once more before going to
    	// persistence.
    	Float refCorrectValue = (Float)cache.get(getASCNColumnName(_ASCN_REFERENCE_CORRECTION_VALUE));
    	if(refCorrectValue==null)
		{
    		refCorrectValue = (Float)readData(getASCNColumnName(_ASCN_REFERENCE_CORRECTION_VALUE));
		}
		if(refCorrectValue!=null && !Float.isNaN(refCorrectValue)&& !Float.isInfinite(refCorrectValue)) {
			univRefCorrectionValue = refCorrectValue;
		}
		
		return univRefCorrectionValue;
		
	}
    
    /*
     * @param: chrName name of the chromosome
     * @return: array of float [] containing logRatio-univRefCorrectionValue for all the not cut (where NuncutOligos==1) probes
    */
    public float[] get_ASCN_REF_COR_LR(String chrName) throws CGHException, IncompleteImportException {
    	// Returns null when the genotype reference or the design cannot be found, when the array
    	// is not an IMicroArrayWrapper, or when there are fewer log ratios than entries in the
    	// not-cut list.
    	WorkSpace ws = WorkSpace.getInstance();
    	GenotypeReference genotypeReference = ws.getGenotypeReferences().getGenotypeReferenceWithId(getGenotypeReferenceId());
    	
    	DesignWrapper snpDesign = (DesignWrapper)ws.getDesigns().getDesignById(designId);
    	
    	if(genotypeReference==null || snpDesign==null) {
    		return null;
    	}
    	
    	MicroArray microArray = ws.getMicroArrays().getMicroArrayByID(getArrayID());
    	
    	float[] refCorLogRatio = null;
    	if(microArray!=null && microArray instanceof IMicroArrayWrapper) {
    		ArrayList<Float> logRatioList = ((IMicroArrayWrapper)microArray).getOrderSnpData("LogRatio", chrName);
    		refCorLogRatio = CGHUtil.arrayListToFloatArray(logRatioList);
    	}
    	
    	ArrayList notCutOligos = genotypeReference.getDataChrWise(SNPResult.N_UNCUT, chrName, snpDesign, false);
    	
    	if(refCorLogRatio==null || notCutOligos==null || refCorLogRatio.length<notCutOligos.size()) {
    		return null;
    	}
    	
    	float[] refCorLR = (float[])new float[refCorLogRatio.length];
    	
		// The not-cut list's first element is the per-probe flag array, read by the same index as
		// the log ratios.
		int[] notCutOligoArr = ((int[])notCutOligos.get(0));
		
		float univRefCorrectionValue = get_refCorrectLRValue();
		
		// Example: a log ratio of 0.5 with flag 1 and a correction of 0.1 gives 0.4, while flag 0
		// keeps 0.5. An index beyond the flag array throws inside the try, which prints the trace
		// and leaves that slot at 0.0.
		for(int i=0;i<refCorLogRatio.length;i++) {
			try{
				if(notCutOligoArr[i]==1) {
					refCorLR[i] = refCorLogRatio[i] - univRefCorrectionValue;
				} else {
					refCorLR[i] = refCorLogRatio[i];
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return refCorLR;
    }

    public String getGenotypeReferenceId()
    {
        // Reads under the current ASCN version, so the result follows setCurrentASCNVersion;
        // getActualGenotypeReferenceId reads under the recorded version instead.
        String columnName = getASCNColumnName(_AbsCN_GENOTYPEID);

        String data = (String) cache.get(columnName);
        if (data == null) {
            data = (String) readData(columnName);
        }
        return data;
    }

    public IAssigner getCNAssigner()
    {
        String columnName = getASCNColumnName(_AbsCN_CNASSIGNER);

        IAssigner iAssigner = (IAssigner) cache.get(columnName);
        if (iAssigner == null) {
            iAssigner = (IAssigner) readData(columnName);
        }
        return iAssigner;
    }

    /**
     * @param chrName
     * @param isDiploid
     * @return
     */
    public List<Interval> get_AbsCN_IntervalWithCN_Diploid_NonDiploid(String chrName, boolean isDiploid)
    {
        // Splits on a copy number of exactly 2: diploid keeps intervals with cn == 2 and
        // non-diploid keeps all others. A null or empty list is returned as is, and a non-empty
        // list can still give an empty result.
        List<Interval> intervalWithCN = get_AbsCN_IntervalWithCN(chrName);

        if (intervalWithCN != null && intervalWithCN.size() > 0) {

            List<Interval> retList = new ArrayList<Interval>();
            Interval interval;
            for (int i = 0; i < intervalWithCN.size(); i++) {
                interval = intervalWithCN.get(i);
                if ((isDiploid && interval.cn == 2) || (!isDiploid && interval.cn != 2)) {
                    retList.add(interval);
                }
            }
            return retList;
        } else {
            return intervalWithCN;
        }

    }

    /**
     * @param chrNames
     * @param isDiploid
     * @return
     */
    public LinkedHashMap<String, List<Interval>> get_AbsCN_IntervalWithCN_Diploid_NonDiploid(String[] chrNames, boolean isDiploid)
    {
        // The LinkedHashMap keeps the order of chrNames. A null array gives null, and a chromosome
        // with nothing stored maps to null.
        LinkedHashMap<String, List<Interval>> retMap = null;

        if (chrNames != null) {
            retMap = new LinkedHashMap<String, List<Interval>>();

            for (int i = 0; i < chrNames.length; i++) {
                retMap.put(chrNames[i], get_AbsCN_IntervalWithCN_Diploid_NonDiploid(chrNames[i], isDiploid));
            }

        }

        return retMap;
    }

    /**
     * @param isDiploid
     * @param chrName
     * @param dataType
     * @param skipSexChr
     *            whether data for the sex chromosomes is skipped
     * @return
     */
    public float[] get_DiploidNonDiploid_Data(boolean isDiploid, String chrName, String dataType, boolean skipSexChr)
    {
        // Returns null for a null chrName, a skipped sex chromosome, an unknown data type,
        // REF_CORRECT_LOGRATIO, or a failed log-ratio read.
        if (chrName != null) {

            if (SNPResult.TCN.equalsIgnoreCase(dataType)) {
                // Only chrX and chrY, in any case, count as sex chromosomes here; every other name
                // reads the autosome array.
                if (chrName.equalsIgnoreCase("chrX") || chrName.equalsIgnoreCase("chrY")) {
                    if (!skipSexChr) {
                        return get_DiploidNonDiploid_Data(isDiploid, chrName, get_AbsCN_Sex_Chromosomes(chrName));
                    }
                } else {
                    return get_DiploidNonDiploid_Data(isDiploid, chrName, get_AbsCN_Autosomes(chrName));
                }
            } else if (SNPResult.ASCN_CN.equalsIgnoreCase(dataType)) {
                if (chrName.equalsIgnoreCase("chrX") || chrName.equalsIgnoreCase("chrY")) {
                    if (!skipSexChr) {
                        return get_DiploidNonDiploid_Data(isDiploid, chrName, get_ASCN_CN_Sex_Chromosomes(chrName));
                    }
                } else {
                    return get_DiploidNonDiploid_Data(isDiploid, chrName, get_ASCN_CN_Autosomes(chrName));
                }
            } else if (SNPResult.ASCN_VAL.equalsIgnoreCase(dataType)) {
                if (chrName.equalsIgnoreCase("chrX") || chrName.equalsIgnoreCase("chrY")) {
                    if (!skipSexChr) {
                        return get_DiploidNonDiploid_Data(isDiploid, chrName, get_ASCN_VALUE_Sex_Chromosomes(chrName));
                    }
                } else {
                    return get_DiploidNonDiploid_Data(isDiploid, chrName, get_ASCN_VALUE_Autosomes(chrName));
                }
            }else if("LogRatio".equalsIgnoreCase(dataType)) {
            	try 
            	{
					// Log ratios come from the micro array rather than the cache; any exception is
					// logged and falls through to the final null.
					return get_DiploidNonDiploid_Data(isDiploid, chrName, getMicroArray().getLogRatios(chrName));
				} 
            	catch (Exception e) 
				{
            		objLogger.error(new CGHException(1000, e));
            		e.printStackTrace();
				}
            }
            else if ("REF_CORRECT_LOGRATIO".equalsIgnoreCase(dataType)) {
            }
        }

        return null;
    }

    /**
     * @param isDiploid
     * @param chrName
     * @param rawData
     * @return
     */
    private float[] get_DiploidNonDiploid_Data(boolean isDiploid, String chrName, float[] rawData)
    {

        // A null chromosome or a null array is returned as given.
        if (chrName == null || rawData == null) {
            return rawData;
        }

        // Slices follow the diploid or non-diploid index ranges and are joined in interval order.
        // Example: ranges [0,2] and [5,6] over an array of 8 give 5 values taken from indices 0,
        // 1, 2, 5 and 6. With no ranges, the whole array is returned unchanged.
        ArrayList<IntervalInfo> listIntervalInfo = getIntervalRegionInfo(chrName, isDiploid);

        if (listIntervalInfo != null && listIntervalInfo.size() > 0) {
            ArrayList<Float> listData = new ArrayList<Float>();

            for (int i = 0; i < listIntervalInfo.size(); i++) {
                IntervalInfo intermediateInfo = listIntervalInfo.get(i);

                // Both ends are inclusive, so each range yields endInd - begInd + 1 values, and
                // the indices must lie inside rawData.
                for (int j = intermediateInfo.getBegInd(); j <= intermediateInfo.getEndInd(); j++) {
                    listData.add(rawData[j]);
                }
            }

            return CGHUtil.arrayListToFloatArray(listData);
        }

        return rawData;
    }

    /**
     * Empties the entire cache, including entries that have nothing to do with intervals.
     */
    private void clear_DiploidNonDiploid_ResultsFromCache()
    {

        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * @param isDiploid
     * @param chrName
     * @param dataType
     * @param isSexChrSkipped
     * @param data
     * @return
     */
    public boolean set_DiploidNonDiploid_Data(boolean isDiploid, String chrName, String dataType, boolean isSexChrSkipped,
            float[] data)
    {
        // Reads the stored full array, writes data back into the chosen probe positions and saves
        // the result under the current version. TCN and ASCN_VAL return true even when a skipped
        // sex chromosome means nothing is written, while ASCN_CN returns true only after a write;
        // a null chrName, an unknown type and REF_CORRECT_LOGRATIO return false.
        if (chrName != null) {

            if (SNPResult.TCN.equalsIgnoreCase(dataType)) {
                if (chrName.equalsIgnoreCase("chrX") || chrName.equalsIgnoreCase("chrY")) {
                    if (!isSexChrSkipped) {
                        set_AbsCN_Sex_Chromosomes(merge_DiploidNonDiploid_Data(isDiploid, chrName, data, get_AbsCN_Sex_Chromosomes(chrName)), chrName);
                    }
                } else {
                    set_AbsCN_Autosomes(merge_DiploidNonDiploid_Data(isDiploid, chrName, data, get_AbsCN_Autosomes(chrName)), chrName);
                }
                return true;
            } else if (SNPResult.ASCN_CN.equalsIgnoreCase(dataType)) {
                if (chrName.equalsIgnoreCase("chrX") || chrName.equalsIgnoreCase("chrY")) {
                    if (!isSexChrSkipped) {
                        set_ASCN_CN_Sex_Chromosomes(merge_DiploidNonDiploid_Data(isDiploid, chrName, data, get_ASCN_CN_Sex_Chromosomes(chrName)), chrName);
                        return true;
                    }
                } else {
                    set_ASCN_CN_Autosomomes(merge_DiploidNonDiploid_Data(isDiploid, chrName, data, get_ASCN_CN_Autosomes(chrName)), chrName);
                    return true;
                }
            } else if (SNPResult.ASCN_VAL.equalsIgnoreCase(dataType)) {
                if (chrName.equalsIgnoreCase("chrX") || chrName.equalsIgnoreCase("chrY")) {
                    if (!isSexChrSkipped) {
                        set_ASCN_VALUE_Sex_Chromosomes(merge_DiploidNonDiploid_Data(isDiploid, chrName, data, get_ASCN_VALUE_Sex_Chromosomes(chrName)), chrName);
                    }
                } else {
                    set_ASCN_VALUE_Autosomomes(merge_DiploidNonDiploid_Data(isDiploid, chrName, data, get_ASCN_VALUE_Autosomes(chrName)), chrName);
                }
                return true;
            } else if ("REF_CORRECT_LOGRATIO".equalsIgnoreCase(dataType)) {
            }
        }

        return false;
    }

    /**
     * @param isDiploid
     * @param chrName
     * @param modifiedData
     * @param rawData
     * @return
     */
    private float[] merge_DiploidNonDiploid_Data(boolean isDiploid, String chrName, float[] modifiedData, float[] rawData)
    {

        // Returns rawData unchanged when any input is null.
        if (chrName == null || modifiedData == null || rawData == null) {
            return rawData;
        }

        // Reverses the extracting get_DiploidNonDiploid_Data: modifiedData is written in order
        // into the same ranges of rawData, which is changed in place. Example: ranges [0,2] and
        // [5,6] with modifiedData {a,b,c,d,e} set indices 0, 1, 2, 5 and 6. modifiedData needs at
        // least as many values as the ranges cover.
        ArrayList<IntervalInfo> listIntervalInfo = getIntervalRegionInfo(chrName, isDiploid);

        if (listIntervalInfo != null && listIntervalInfo.size() > 0) {

            int j = 0;
            for (int i = 0; i < listIntervalInfo.size(); i++) {
                IntervalInfo intermediateInfo = listIntervalInfo.get(i);

                for (int k = intermediateInfo.getBegInd(); k <= intermediateInfo.getEndInd(); k++) {
                    rawData[k] = modifiedData[j++];
                }
            }
        }

        return rawData;
    }

    /**
     * @param chrName
     * @param isDiploid
     * @return
     */
    private ArrayList<IntervalInfo> getIntervalRegionInfo(String chrName, boolean isDiploid)
    {

        // Example key: Diploid_true_chr1. Each chromosome can have two cached lists, one for each
        // isDiploid value.
        String key = "Diploid_" + isDiploid + "_" + chrName;

        ArrayList<IntervalInfo> listIntervalInfo = (ArrayList<IntervalInfo>) cache.get(key);

        // A list is built and cached only when intervals exist; otherwise null is returned and the
        // next call reads the intervals again.
        if (listIntervalInfo == null) {
            List<Interval> listInterval = get_AbsCN_IntervalWithCN_Diploid_NonDiploid(chrName, isDiploid);
            if (listInterval != null && listInterval.size() > 0) {

                listIntervalInfo = new ArrayList<IntervalInfo>();

                for (int i = 0; i < listInterval.size(); i++) {
                    Interval interval = listInterval.get(i);
                    listIntervalInfo.add(new IntervalInfo(interval.begInd, interval.endInd));
                }

                cache.put(key, listIntervalInfo);

            }
        }

        return listIntervalInfo;
    }

    /************************************************************************/
    /*******************************ASCN_CN**********************************/

    public void set_ASCN_CN_Autosomomes(float[] data, String chrName)
    {
        saveData(getASCNColumnName(_ASCN_CN_AUTOSOMES), data, chrName);
    }

    public void set_ASCN_CN_Pseudo_Autosomes(float[] data, String chrName)
    {
        saveData(getASCNColumnName(_ASCN_CN_PSEUDOAUTOSOMES), data, chrName);
    }

    public void set_ASCN_CN_Sex_Chromosomes(float[] data, String chrName)
    {
        saveData(getASCNColumnName(_ASCN_CN_SEXChrCN), data, chrName);
    }

    public void set_ASCN_VALUE_Autosomomes(float[] data, String chrName)
    {
        saveData(getASCNColumnName(_ASCN_VALUE_AUTOSOMES), data, chrName);
    }

    public void set_ASCN_VALUE_Pseudo_Autosomes(float[] data, String chrName)
    {
        saveData(getASCNColumnName(_ASCN_VALUE_PSEUDOAUTOSOMES), data, chrName);
    }

    public void set_ASCN_VALUE_Sex_Chromosomes(float[] data, String chrName)
    {
        saveData(getASCNColumnName(_ASCN_VALUE_SEXChrCN), data, chrName);
    }

    public float[] get_ASCN_CN_Autosomes(String chrName)
    {
        return (float[]) readData(getASCNColumnName(_ASCN_CN_AUTOSOMES), chrName);
    }

    public float[] get_ASCN_CN_Pseudo_Autosomes(String chrName)
    {
        return (float[]) readData(getASCNColumnName(_ASCN_CN_PSEUDOAUTOSOMES), chrName);
    }

    public float[] get_ASCN_CN_Sex_Chromosomes(String chrName)
    {
        return (float[]) readData(getASCNColumnName(_ASCN_CN_SEXChrCN), chrName);
    }

    public float[] get_ASCN_VALUE_Autosomes(String chrName)
    {
        return (float[]) readData(getASCNColumnName(_ASCN_VALUE_AUTOSOMES), chrName);
    }

    public float[] get_ASCN_VALUE_Pseudo_Autosomes(String chrName)
    {
        return (float[]) readData(getASCNColumnName(_ASCN_VALUE_PSEUDOAUTOSOMES), chrName);
    }

    public float[] get_ASCN_VALUE_Sex_Chromosomes(String chrName)
    {
        return (float[]) readData(getASCNColumnName(_ASCN_VALUE_SEXChrCN), chrName);
    }

    /************************************************************************/
    /***********************************LOH**********************************/

    /**
     * @param loh_perSNPid
     * @param chrName
     */
    public void set_LOH_perSNPid(String chrName, Hashtable<String, List<Integer>> loh_perSNPid)
    {
        // Stored under the current LOH version, which moves independently of the ASCN version.
        saveData(getLOHColumnName(_LOH_PERSNPID), loh_perSNPid, chrName);
    }

    /**
     * @param loh_Interval
     * @param chrName
     */
    public void set_LOH_Interval(String chrName, List<Interval> loh_Interval)
    {
        saveData(getLOHColumnName(_LOH_INTERVAL), loh_Interval, chrName);
    }

    /**
     * @param mask
     *            LOH filter mask per chromosome
     */
    public void set_LOH_Filter_Mask(HashMap<String, Boolean[]> mask)
    {
        // The mask map covers all chromosomes and is stored once, without a chromosome suffix.
        saveData(getLOHColumnName(_LOH_FILTER_MASK), mask);
    }

    /**
     * Return the LOH per SNP ids for the specified chromosome
     * 
     * @param chrName
     * @return
     */
    public Hashtable<String, List<Integer>> get_LOH_perSNPid(String chrName)
    {
        return (Hashtable<String, List<Integer>>) readData(getLOHColumnName(_LOH_PERSNPID), chrName);
    }

    /**
     * @param chrName
     *            Return the LOH_Interval for the specified chromosome
     * @param forDisplay
     *            whether the LOH filter mask is applied when it is enabled
     * @return
     */
    public List<Interval> get_LOH_Interval(String chrName, boolean forDisplay)
    {
        List<Interval> list = (List<Interval>) readData(getLOHColumnName(_LOH_INTERVAL), chrName);

        if (list != null && forDisplay) {

            // Filtering happens only when forDisplay is true and this workspace entry is
            // Boolean.TRUE; otherwise the stored list is returned.
            Boolean bool = (Boolean) WorkSpace.getInstance().get(31736);

            if (bool != null && Boolean.TRUE.equals(bool)) {

                HashMap<String, Boolean[]> map = get_LOH_Filter_Mask();

                // The mask is applied only when its length equals the list size, one entry per
                // interval. Example: a list of 4 with mask {TRUE, FALSE, null, TRUE} keeps
                // intervals 0 and 3, since a null entry is not Boolean.TRUE.
                if (map == null || map.get(chrName) == null || list.size() != map.get(chrName).length) {
                    return list;
                } else {
                    List<Interval> mList = new ArrayList<Interval>();

                    // Filter the list on the basis of mask
                    Boolean[] mask = map.get(chrName);

                    for (int i = 0; i < mask.length; i++) {
                        if (Boolean.TRUE.equals(mask[i])) {
                            mList.add(list.get(i));
                        }
                    }

                    return mList;
                }

            }
        }

        return list;
    }

    /**
     * Return the LOH filter mask per chromosome
     */
    public HashMap<String, Boolean[]> get_LOH_Filter_Mask()
    {
        return (HashMap<String, Boolean[]>) readData(getLOHColumnName(_LOH_FILTER_MASK));
    }

    /**
     * @param cn_Max_For_Scale
     */
    public void set_CN_Max_For_Scale(LinkedHashMap<String, Float> cn_Max_For_Scale)
    {
        saveData(getASCNColumnName(_CN_Max_For_Scale), cn_Max_For_Scale);
    }

    /**
     * Return the CN_Max_For_Scale map
     */
    public LinkedHashMap<String, Float> get_CN_Max_For_Scale()
    {
        return (LinkedHashMap<String, Float>) readData(getASCNColumnName(_CN_Max_For_Scale));
    }

    public void setQcMetrics(SNPQCmetrics qcMetrics)
    {
        saveData(getASCNColumnName(_ASCN_QC_Metrics), qcMetrics);
    }

    public void set_LOH_QcMetrics(SNPQCmetrics qcMetrics)
    {
        saveData(getLOHColumnName(_LOH_QC_Metrics), qcMetrics);
    }

    public SNPQCmetrics getQcMetrics()
    {
        // LOH metrics take precedence; ASCN metrics are read only when none exist under the
        // current LOH version.
        SNPQCmetrics qcMetrics = get_LOH_QcMetrics();

        if (null == qcMetrics) {
            qcMetrics = get_ASCN_QcMetrics();
        }

        return qcMetrics;
    }

    private SNPQCmetrics get_ASCN_QcMetrics()
    {
        return (SNPQCmetrics) readData(getASCNColumnName(_ASCN_QC_Metrics));
    }

    private SNPQCmetrics get_LOH_QcMetrics()
    {
        return (SNPQCmetrics) readData(getLOHColumnName(_LOH_QC_Metrics));
    }

    /**
     * @param genotypes
     * @param chrName
     */
    public void set_ASCN_Genotypes(ArrayList<String> genotypes, String chrName)
    {
        saveData(getASCNColumnName(_ASCN_Genotypes), genotypes, chrName);
    }

    /**
     * Return the ASCN genotypes for the specified chromosome
     */
    public ArrayList<String> get_ASCN_Genotypes(String chrName)
    {
        return (ArrayList<String>) readData(getASCNColumnName(_ASCN_Genotypes), chrName);
    }

    public void setSNPIdsPerChrMap(Hashtable<String, ArrayList<String>> snpIdsPerChr)
    {
        // One map over all chromosomes, stored without a chromosome suffix.
        saveData(getASCNColumnName(_SNP_ID_MAP), snpIdsPerChr);
    }

    public Hashtable<String, ArrayList<String>> getSNPIdsPerChrMap()
    {
        return (Hashtable<String, ArrayList<String>>) readData(getASCNColumnName(_SNP_ID_MAP));
    }

    /**
     * @param chrName
     * @param useASCondition
     *            true to return the ASCN copy numbers, false for the absolute
     *            copy numbers.
     * 
     * @return may be NULL
     */
    public float[] get_CN_ForChromosomes(String chrName, boolean useASCondition)
    {
        try
        {
            WorkSpace ws = WorkSpace.getInstance();

            // The X/Y names come from CGHUtil for this design, not from the fixed chrX and chrY
            // names used by get_DiploidNonDiploid_Data.
            DesignWrapper designWrapper = (DesignWrapper) ws.getDesigns().getDesignById(designId);

            // first check if the chromosome is x or y.
            String[] xandy_Chromosomes = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(designWrapper, false);

            boolean isXorY = false;

            for (String chromosome : xandy_Chromosomes) {
                if (chromosome.equals(chrName))
                {
                    isXorY = true;
                    break;
                }
            }

            // does not require any modifications.
            if (!isXorY)
            {
                // Autosomes return the stored array directly: ASCN copy numbers when
                // useASCondition is true, absolute copy numbers otherwise.
                return useASCondition ? get_ASCN_CN_Autosomes(chrName) : get_AbsCN_Autosomes(chrName);
            }

            // we have to do some work
            String genotypeReferenceID = getGenotypeReferenceId();

            GenotypeReference genotypeReference = ws.getGenotypeReferences().getGenotypeReferenceWithId(genotypeReferenceID);

            // Without the genotype reference the pseudo-autosomal flags cannot be fetched, so null
            // is returned.
            if (genotypeReference == null) {
                objLogger.error("********************* GenotypeReference is null *************************");
                return null;
            }

            // collect the pseudo autosomal property content
            ArrayList<String> alPseudoautosomalPropertyContent = designWrapper.getDataWithDoublyCutOptions("IsPseudoautosomal",
                chrName, genotypeReference, (byte) 0);

            // The flags are matched to the sex-chromosome array by index, and entries equal to "1"
            // mark pseudo-autosomal probes.
            if (useASCondition)
            {
                // get the sex chromosome
                if (alPseudoautosomalPropertyContent == null || alPseudoautosomalPropertyContent.size() == 0) {
                    // With no flags, the sex-chromosome array is returned as stored.
                    return get_ASCN_CN_Sex_Chromosomes(chrName);
                }

                float[] values_to_modify = get_ASCN_CN_Sex_Chromosomes(chrName);

                // get the ASCN_CN for pseudoautosomal probes
                float[] values_with_to_modify = get_ASCN_CN_Pseudo_Autosomes(chrName);

                // combine - edge exists for values with not of alPseudo....
                // remain unchanged
                int position = 0;

                // Pseudo-autosomal values are packed one per flagged probe and consumed in order.
                // Example: flags 0,1,1,0 with pseudo values {3,4} set indices 1 and 2 to 3 and 4,
                // while indices 0 and 3 keep the sex-chromosome values. The array returned by the
                // getter is modified in place.
                if ((values_with_to_modify != null) && (values_with_to_modify.length != 0)) {
                    for (int i = 0; i < alPseudoautosomalPropertyContent.size(); i++) {
                        if (alPseudoautosomalPropertyContent.get(i).toString().equals("1")) {
                            values_to_modify[i] = values_with_to_modify[position];
                            position++;
                        }
                    }
                }

                return values_to_modify;
            }

            // combine all the values for AbsCN_CN accordingly.
            if (alPseudoautosomalPropertyContent == null || alPseudoautosomalPropertyContent.size() == 0) {
                return get_AbsCN_Sex_Chromosomes(chrName);
            }

            float[] values_to_modify = get_AbsCN_Sex_Chromosomes(chrName);

            // The absolute branch returns the sex-chromosome array unmodified when the flag count
            // differs from its length.
            if (alPseudoautosomalPropertyContent == null ||
                values_to_modify == null ||
                alPseudoautosomalPropertyContent.size() != values_to_modify.length) {
                return values_to_modify;
            }

            // get the AbsCN_CN for pseudoautosomal probes
            float[] values_with_to_modify = get_AbsCN_Pseudo_Autosomes(chrName);

            // combine - edge exists for values with not of alPseudo.... remain
            // unchanged
            int position = 0;

            if ((values_to_modify != null) && (values_with_to_modify != null) && (values_with_to_modify.length != 0)) {
                for (int i = 0; i < alPseudoautosomalPropertyContent.size(); i++) {
                    if (alPseudoautosomalPropertyContent.get(i).toString().equals("1")) {
                        values_to_modify[i] = values_with_to_modify[position];
                        position++;
                    }
                }
            }

            return values_to_modify;
        }
        catch (Exception e)
        {
            // Any exception is logged, and the method then returns null.
            objLogger.error(new CGHException(1000, e).toString());
        }

        return null;
    }

    /**
     * This call allows retrieval of ASCN_VALUE for the appropriate chromosome,
     * taking into consideration that pseudoautosomal probes may be found for a
     * given genotype reference file and certain experiment, that is filtered by
     * genotype reference used.
     * 
     * @param chrName
     *            May be a member of the set { X, Y, 1, 2, ... }
     * @return may be NULL
     */
    public float[] get_ASCN_VALUE_ForChromosomes(String chrName)
    {
        String genotypeReferenceName;

        try
        {
            WorkSpace ws = WorkSpace.getInstance();

            DesignWrapper designWrapper = (DesignWrapper) ws.getDesigns().getDesignById(designId);

            // first check if the chromosome is x or y.
            String[] xandy_Chromosomes = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(designWrapper.getSnpDesign(), false);

            boolean isXorY = false;

            // Only names in the design's X/Y list take the overlay path; all others read the
            // autosome values directly.
            for (String chromosome : xandy_Chromosomes) {
                if (chromosome.equals(chrName))
                {
                    isXorY = true;
                    break;
                }
            }

            // does not require any modifications.
            if (!isXorY)
            {
                return get_ASCN_VALUE_Autosomes(chrName);
            }

            // we have to do some work
            // get the genotype reference name of the selected experiment's array
            genotypeReferenceName = ws.getSelectedExperiment().getArrayById(this.arrayID).getArray().getGenotypeReferenceName();

            // The genotype reference is found by the name held on the selected experiment's array,
            // not by the stored id that get_CN_ForChromosomes uses.
            GenotypeReference genotypeReference = ws.getGenotypeReferences().getGenotypeReference(genotypeReferenceName);

            // Modify the genotype
            ArrayList<String> alPseudoautosomalPropertyContent = designWrapper.getDataWithDoublyCutOptions("IsPseudoautosomal",
                chrName, genotypeReference, (byte) 0);

            if (alPseudoautosomalPropertyContent == null || alPseudoautosomalPropertyContent.size() == 0) {
                return get_ASCN_VALUE_Sex_Chromosomes(chrName);
            }

            float[] values_to_modify = get_ASCN_VALUE_Sex_Chromosomes(chrName);

            float[] values_with_to_modify = get_ASCN_VALUE_Pseudo_Autosomes(chrName);

            int position = 0;
            // Same packed overlay as in get_CN_ForChromosomes, here without comparing the flag
            // count with the sex-chromosome array length.
            if ((values_to_modify != null) && (values_with_to_modify != null) && (values_with_to_modify.length != 0)) {
                for (int i = 0; i < alPseudoautosomalPropertyContent.size(); i++) {
                    if (alPseudoautosomalPropertyContent.get(i).toString().equals("1")) {
                        values_to_modify[i] = values_with_to_modify[position];
                        position++;
                    }
                }
            }

            return values_to_modify;
        }
        catch (Exception e)
        {
            objLogger.error(new CGHException(1000, e).toString());
        }

        return null;
    }

    /**
     * @return Returns the designId.
     */
    public String getDesignId()
    {
        return designId;
    }

    /**
     * @param designId
     *            The designId to set.
     */
    public void setDesignId(String designId)
    {
        this.designId = designId;
    }

	/**
	 * set the current version to next available version
	 */
	public void setCurrentASCNVersion() 
	{
		// -1 becomes 1 and any other value goes up by one, so the first call after construction
		// gives 1 and the next gives 2. Values written earlier stay under the old version's keys.
		if(currentASCNVersion==-1)
			currentASCNVersion = 1;
		else
			currentASCNVersion++;
	}
	
	/**
	 * set the current version to the given version
	 */
	public void setCurrentASCNVersion(int version) 
	{
		// Any value is accepted; -1 makes the next column name build reset it to 1.
		currentASCNVersion = version;
	}

	/**
	 * get the current version 
	 */
	public int getCurrentASCNVersion() 
	{
		return currentASCNVersion;
	}

	/**
	 * set the current version of ASCN in SNPResult to version
	 * @param version
	 */
	public void setActualASCNVersion(int version)
	{
		// Recorded against the experiment result id that is current at call time.
		String expResultId = getExperimentResultId();
		
        this.actualASCNVersion.put(expResultId, version);
	}
	
	/**
	 * get the current version of ASCN in SNPResult
	 * @return
	 */
	public int getActualASCNVersion()
	{
		String expResultId = getExperimentResultId();
		
		// Throws NullPointerException when no version was recorded for the current experiment
		// result, because the missing Integer is unboxed to int.
		return actualASCNVersion.get(expResultId);
	}
	
	/**
	 * set the current version to next available version
	 */
	public void setCurrentLOHVersion()
	{
		if(currentLOHVersion==-1)
			currentLOHVersion = 1;
		else
			currentLOHVersion++;
	}
	
	/**
	 * set the current version to the given version
	 */
	public void setCurrentLOHVersion(int version)
	{
		currentLOHVersion = version;
	}

	/**
	 * get the current version 
	 * @return
	 */
	public int getCurrentLOHVersion()
	{
		return currentLOHVersion;
	}
	
	/**
	 * @param version
	 */
	public void setActualLOHVersion(int version)
	{
		String expResultId = getExperimentResultId();
		
        this.actualLOHVersion.put(expResultId, version);
	}
	
	/**
	 * @return
	 */
	public int getActualLOHVersion()
	{
		String expResultId = getExperimentResultId();
		
		// Same unboxing rule as getActualASCNVersion.
		return actualLOHVersion.get(expResultId);
	}
	
	/**
	 * @param expResultId
	 */
	public void deleteDangalingResults(String expResultId)
	{
		// Builds the keys passed to deleteDanglingSNPResult from the recorded versions. Example:
		// recorded ASCN version 3 for E7 gives V3_E7_ASCN and V3_E7_LOH_PERSNPID. With no recorded
		// version on a non-RDBMS store the keys use V0, and on an RDBMS store no entry is added.
		HashMap<String, String> map = new HashMap<String, String>();    	
    	Integer ascnVersion = actualASCNVersion.get(expResultId);
    	
    	if(ascnVersion!=null && ascnVersion!=-1)
    	{
        	map.put(ASCN_VERSION, VERSION+ascnVersion+"_"+expResultId+"_ASCN");
        	map.put("ASCN_LOH_VERSION", VERSION+ascnVersion+"_"+expResultId+_LOH_PERSNPID);
    	}
    	else if(!AbstractPersistenceType.getInstance().isRDBMS())
    	{   
        	map.put(ASCN_VERSION, "V0_"+expResultId+"_ASCN");
        	map.put("ASCN_LOH_VERSION", "V0_"+expResultId+_LOH_PERSNPID);
    	}
    	
    	// The current counters are also set to the recorded versions, so later column names use
    	// them; a recorded -1 means the next name build starts again at 1.
    	if(ascnVersion!=null)
    		this.currentASCNVersion = ascnVersion;
    	
    	Integer lohVersion = actualLOHVersion.get(expResultId);
    	
    	if(lohVersion!=null && lohVersion!=-1)
    	{    		
        	map.put(LOH_VERSION, VERSION+lohVersion+"_"+expResultId+"_LOH");
    	}
    	else if(!AbstractPersistenceType.getInstance().isRDBMS())
		{      		
        	map.put(LOH_VERSION, "V0_"+expResultId+"_LOH");		
		}

    	if(lohVersion!=null)
    		this.currentLOHVersion = lohVersion;

    	AbstractPersistenceType.getInstance().deleteDanglingSNPResult(getResultId(), expResultId, map);    	
	}
	
	/**
	 * Holds the inclusive begin and end probe indices copied from an Interval, used to cut out and
	 * write back diploid or non-diploid probes.
	 */
	class IntervalInfo
    {
        private int begInd = 0;

        private int endInd = 0;

        IntervalInfo(int begInd, int endInd)
        {
            this.begInd = begInd;
            this.endInd = endInd;
        }

        public int getBegInd()
        {
            return begInd;
        }

        public int getEndInd()
        {
            return endInd;
        }

        public void setBegInd(int begInd)
        {
            this.begInd = begInd;
        }

        public void setEndInd(int endInd)
        {
            this.endInd = endInd;
        }

    }
	
	public void set_GAUSS_PARAM(String algoName, GaussParams[] gParamArray)
	{		
		// The whole map, including entries for other algorithm names, is saved again under one
		// key; a later call with the same name replaces that entry.
		HashMap<String, GaussParams[]> gaussParamMap = get_GAUSS_PARAMS_MAP();
		gaussParamMap.put(algoName, gParamArray);
		
		saveData(getASCNColumnName(SNPResult._ASCN_GAUSS_PARAMS_MAP), gaussParamMap);
	}
	
	public HashMap<String, GaussParams[]> get_GAUSS_PARAMS_MAP()
	{
		HashMap<String, GaussParams[]> gaussParamMap = null;
		
		if(cache!=null)
		{
			// The cache lookup uses the same versioned column name as readData and saveData. The
			// map is created on a miss so that set_GAUSS_PARAM can add to it.
			gaussParamMap = (HashMap<String, GaussParams[]>)cache.get(getASCNColumnName(_ASCN_GAUSS_PARAMS_MAP));
		}
		
		if(gaussParamMap==null)
		{
			gaussParamMap = (HashMap<String, GaussParams[]>)readData(getASCNColumnName(_ASCN_GAUSS_PARAMS_MAP));
		}
		
		if(gaussParamMap==null)
		{
			gaussParamMap = new HashMap<String, GaussParams[]>();
			// The new empty map is only cached here, not persisted, until set_GAUSS_PARAM saves
			// it.
			cache.put(getASCNColumnName(_ASCN_GAUSS_PARAMS_MAP), gaussParamMap);
		}
		
		return gaussParamMap;
	}
	
	public float[][] get_GAUSS_PARAMS(String algoName)
	{
		// Builds a 3-row matrix with one column per Gauss component: row 0 holds means, row 1
		// sigmas and row 2 coefficients. Example: two components give a 3x2 array.
		GaussParams[] gParamArray = get_GAUSS_PARAMS_MAP().get(algoName);
		if(gParamArray!=null && gParamArray.length>0)
		{
			float[][] gPf = new float[3][gParamArray.length];
			for(int i=0;i<gParamArray.length;i++) 
			{
				gPf[0][i] = (float)gParamArray[i].getMean();
				gPf[1][i] = (float)gParamArray[i].getSigma();
				gPf[2][i] = (float)gParamArray[i].getCoeff();
			}
			return gPf;
		}
		// With nothing stored for algoName, a 3x1 array of NaN is returned rather than null, so
		// callers must check for NaN.
		objLogger.warn("No GaussParams found for type: "+algoName+" of array: "+this.arrayID);
		float[][] nanGParam = new float[][]{{(float)Float.NaN},{(float)Float.NaN},{(float)Float.NaN}};
		return nanGParam;
	}
	
	public void setCGHFit(HashMap<String, Object> map)
	{
		// Saved under the current ASCN version with no chromosome suffix.
		saveData(getASCNColumnName(_ASCN_CGH_FIT_PLOT_VALUE_MAP), map);
	}
	
	public HashMap<String, Object> getCGHFit()
	{
		HashMap<String, Object> map = null;
		
		if(cache!=null)
			map = (HashMap<String, Object>)cache.get(_ASCN_CGH_FIT_PLOT_VALUE_MAP);
		
		// On a miss, readData looks up the versioned column name and caches whatever it finds.
		if(map==null)
			map = (HashMap<String, Object>)readData(getASCNColumnName(_ASCN_CGH_FIT_PLOT_VALUE_MAP));
		
		return map;
	}
	
	public void setSNPFit(HashMap<String, Object> map)
	{
		saveData(getASCNColumnName(_ASCN_SNP_FIT_PLOT_VALUE_MAP), map);
	}
	
	public HashMap<String, Object> getSNPFit()
	{
		HashMap<String, Object> map = null;
		
		if(cache!=null)
			map = (HashMap<String, Object>)cache.get(_ASCN_SNP_FIT_PLOT_VALUE_MAP);
		
		if(map==null)
			map = (HashMap<String, Object>)readData(getASCNColumnName(_ASCN_SNP_FIT_PLOT_VALUE_MAP));
		
		return map;
	}

}
