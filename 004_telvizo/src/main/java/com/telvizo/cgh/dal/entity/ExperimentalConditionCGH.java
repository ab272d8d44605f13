/*
 * Holds the settings for one CGH analysis run and decides whether two sets of settings match. It
 * covers moving average, aberration detection with HMM parameters, normalization (centralization,
 * diploid centralization, GC correction), SNP copy number and LOH, on top of the filter and array
 * settings inherited from AbstractExperimentalCondition. Most settings have a typed setter and a
 * String overload that parses text. equals compares against another condition by running a fixed
 * chain of checks through checkNormalization, the filter-comparison helpers and
 * checkManuallyChangedPeakTime, then checkSNPConditions; against a CytoReport it compares a
 * smaller set with the report's own condition. Several checks are switched by static flags in
 * SNPUtil and by the persistence type, and sameGenotypes reads the MicroArrays held by the
 * WorkSpace singleton.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.annotations.NotForCytoReports;
import com.telvizo.annotations.PropertiesToShow;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.snp.misc.SNPUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Extends AbstractExperimentalCondition to include cgh properties 
 * 
 */

public class ExperimentalConditionCGH extends AbstractExperimentalCondition  implements Serializable {
    
    @NotForCytoReports
    private static final long serialVersionUID = 100L;
    
    //Moving average  ...plot post processing
    @PropertiesToShow(Name = 30553, Value=58)
    private boolean movAvgFlag;
    /**
     * Compared with String.equals only when movAvgFlag is on and this side's value is non-null; a
     * null here skips the moving-average property check in equals.
     */
    @NotForCytoReports
    @PropertiesToShow(Name = 30554, Value=59)
    private String  movAvgType;
    /**
     * Compared exactly as a double next to movAvgType in equals, with no tolerance.
     */
    @PropertiesToShow(Name = 30555, Value=60)
    private double windowSize;
    /**
     * Text form of the window size; only the CytoReport branch of equals reads it, and that branch
     * skips the check when either side is null.
     */
    private String windowSizeString;
    
   
    //Aberration
    @PropertiesToShow(Name = 30556, Value=52)
    private boolean aberrationFlag;
    /**
     * Must be non-null on this side for the aberration sub-checks in equals to run; the value "4"
     * also brings noOfStates and fdrq into the comparison.
     */
    @PropertiesToShow(Name = 30557, Value=53)
    private String aberrationType;
    
    //HMM
    private double aberrationMinThresh;        //HMM
    /**
     * Compared exactly in both branches of equals; in the CGH branch this happens whether or not
     * aberrationFlag is on.
     */
    @PropertiesToShow(Name = 30559, Value=55)
    private double aberrationThresh;            // HMM ACGH/Cytosure
    /**
     * Compared only when aberrationType is "4"; the String setter uses Integer.parseInt, which
     * throws NumberFormatException on null or non-integer text.
     */
    @PropertiesToShow(Name = 31085, Value=56)
    private int noOfStates;                     //HMM
    /**
     * Compared with != as a float, so there is no tolerance and a NaN never matches.
     */
    @PropertiesToShow(Name = 31084, Value=57)
    private float fdrq;                         //HMM
    
    //Normalization
    @PropertiesToShow(Name = 30560, Value=63)
    private boolean centralizationFlag;
    /**
     * Compared exactly, and only while centralizationFlag is on, by checkNormalization,
     * checkCentralization and isSameCentralizationCondition.
     */
    @PropertiesToShow(Name = 30561, Value=64)
    private double centralizationThresh;
    /**
     * Like the threshold, this only counts while centralizationFlag is on.
     */
    @PropertiesToShow(Name = 30563, Value=65)
    private int centralizationBinSize;
    /**
     * Its accessors use the name DiploidCentralizationFlag; when it is on,
     * isSameDiploidCentralizationCondition also requires equal peak time, centralization and GC
     * settings.
     */
    @PropertiesToShow(Name = 31892, Value=66)
    private boolean diploidCentralizeFlag;
    /**
     * Always compared in the CytoReport branch, but in the CGH branch the check is reached only
     * when this side has a genome build.
     */
    @PropertiesToShow(Name = 30562, Value=68)
    private boolean fuzzyZeroFlag;
    
    /**
     * No comparison in this class reads it; only its getter and setter touch it.
     */
    @NotForCytoReports
    private boolean sampleBySampleFlag;
    
    
    /**
     * Starts at Integer.MAX_VALUE, so an unset nesting value only matches another unset one or one
     * set to that same maximum.
     */
    @NotForCytoReports
    private int nestingValue = Integer.MAX_VALUE;
    
    /**
     * Gates checkSNPConditions: when it is off on both sides, the thresholds, manual reassign flag
     * and LOH settings are not compared.
     */
    @PropertiesToShow(Name = 31647, Value=69)
    private boolean ascnFlag;
	/**
	 * Has no display annotation but is still compared exactly, together with ascnSNPThreshold,
	 * while ascnFlag is on.
	 */
	private double ascnCGHThreshold;
    @PropertiesToShow(Name = 31649, Value=70)
    private double ascnSNPThreshold;
	
	/**
	 * Compared only when ascnFlag is on and SNPUtil.checkLOHCondition is set; lohThreshold is
	 * compared only when this flag is also on.
	 */
	@PropertiesToShow(Name = 31650, Value=71)
    private boolean lohFlag;
	@PropertiesToShow(Name = 31651, Value=72)
    private double lohThreshold;
    
    /**
     * Compared only when ascnFlag is on and SNPUtil.checkManualReassign is set.
     */
    @NotForCytoReports
    private boolean ascnManuallyReassignFlag;
    
   	@PropertiesToShow(Name = 31654, Value=61)
    private boolean gcCorrectionFlag;
    /**
     * Compared with String.equals when gcCorrectionFlag is on, so it must be non-null on this side
     * whenever the flag is set, or checkNormalization and checkGC throw NullPointerException.
     */
    @PropertiesToShow(Name = 31655, Value=62)
    private String   gcCorrectionWinSize;
    
    /**
     * Only its own accessors use it; the genotype comparison reads arrayGenotypesIds instead.
     */
    @PropertiesToShow(Name = 31747 ,Value=73)
    protected String[] selArrayIdGenotypes;
    
   	/**
   	 * sameGenotypes treats this as parallel to arrayIds: entry i is paired with arrayIds[i].
   	 */
   	@NotForCytoReports
    protected String[] arrayGenotypesIds;
        
    /**
     * Null by default; isDesignFilterConditionSame requires both sides to be null or equal
     * ignoring case.
     */
    @NotForCytoReports
	private String probeIdListVersions = null;

    /**
     * -1 by default and compared exactly, so any difference makes equals and the diploid
     * centralization check fail.
     */
    @NotForCytoReports
	protected long manuallyPeakChangedTime = -1;
    
    
	
	public long getManuallyPeakChangedTime() {
		return manuallyPeakChangedTime;
	}

	public void setManuallyPeakChangedTime(long manuallyPeakChangedTime) {
		this.manuallyPeakChangedTime = manuallyPeakChangedTime;
	}

	public String getProbeIdListVersions() {
		return probeIdListVersions;
	}
	
	
	/**
	 * Changing this value changes design-filter matching in isDesignFilterConditionSame even when
	 * the filter ids are equal.
	 */
	public void setProbeIdListVersions(String probeIdListVersions) {
		this.probeIdListVersions = probeIdListVersions;
	}


    /**
     * Get Aberration Flag
     * @return aberration flag
     */
    public boolean isAberrationFlag() {
        return aberrationFlag;
    }
     public void setAberrationFlag(boolean aberrationFlag) {
        this.aberrationFlag = aberrationFlag;
    
     }
     /**
      * Boolean.parseBoolean gives true only for "true" in any letter case; null or any other text
      * clears the flag.
      */
     public void setAberrationFlag(String aFlag){
    	 this.aberrationFlag = Boolean.parseBoolean(aFlag);
     }
    /**
     * Gets Aberration Type
     * @return Aberration Type
     */
    public String getAberrationType() {
        return aberrationType;
    }
    public void setAberrationType(String aberrationType) {
        this.aberrationType = aberrationType;
    }
    
   
     public boolean isDiploidCentralizationFlag() {
        return diploidCentralizeFlag;
    }
    public void setDiploidCentralizationFlag(boolean diploidCentralizeFlag) {
        this.diploidCentralizeFlag = diploidCentralizeFlag;
    }
    public void setDiploidCentralizationFlag(String cFlag){
    	this.diploidCentralizeFlag = Boolean.parseBoolean(cFlag);
    }
    /**
     * Return the flag value for centralization
     * @return centralization flag
     */
    public boolean isCentralizationFlag() {
        return centralizationFlag;
    }
    public void setCentralizationFlag(boolean centralizationFlag) {
        this.centralizationFlag = centralizationFlag;
    }
    public void setCentralizationFlag(String cFlag){
   	 this.centralizationFlag = Boolean.parseBoolean(cFlag);
    }
    /**
     * Get centralization threshold value
     * @return centralization threshold 
     */
    public double getCentralizationThresh() {
        return centralizationThresh;
    }
    /**
     * Get centralization bin size
     * @return bin size
     */
    public int getCentralizationBinSize() {
        return centralizationBinSize;
    }
    public void setCentralizationThresh(double centralizationThresh) {
        this.centralizationThresh = centralizationThresh;
    }
    /**
     * Double.parseDouble throws NumberFormatException on bad text and NullPointerException on
     * null; in both cases the field keeps its old value.
     */
    public void setCentralizationThresh(String cThresh){
	   	 this.centralizationThresh = Double.parseDouble(cThresh);
    }
    public void setCentralizationBinSize(int centralizationBinSize) {
        this.centralizationBinSize = centralizationBinSize;
    }
    public void setCentralizationBinSize(String cBinSize){
	   	 this.centralizationBinSize = Integer.parseInt(cBinSize);
    }
    
    /**
     * Returns Moving Average flag
     * @return Moving Average flag
     */
     public boolean isMovAvgFlag() {
        return movAvgFlag;
    }
     public void setMovAvgFlag(boolean movAvgFlag) {
        this.movAvgFlag = movAvgFlag;
    }
     public void setMovAvgFlag(String mAvgFlag){
	   	 this.movAvgFlag = Boolean.parseBoolean(mAvgFlag);
     }
     /**
      * Get MovAvg Type
      * @return movAvg Type
      */
     public String getMovAvgType() {
        return movAvgType;
    }
     public void setMovAvgType(String movAvgType) {
        this.movAvgType = movAvgType;
    }
     /**
      * Get window Size
      * @return window size
      */
     public double getWindowSize() {
        return windowSize;
    }
     public void setWindowSize(double windowSize) {
        this.windowSize = windowSize;
    }
     public void setWindowSize(String wSize){
	   	 this.windowSize = Double.parseDouble(wSize);
     }
     
    
	/**
	 * get SampleBySample Flag
	 * @return conditions are sample by sample flag
	 */
	public boolean getSampleBySampleFlag() {
		return sampleBySampleFlag;
	}
	/**
	 * Sets sampleBySampleFlag
	 * @param sampleBySampleFlag
	 */
	public void setSampleBySampleFlag(boolean sampleBySampleFlag) {
		this.sampleBySampleFlag = sampleBySampleFlag;
	}
    
	/**
	 * check if this experimental condition is same as condition compared
	 * @param obj object instance to be compared with
	 * @return true if condition are same otherwise false
	 */
    @Override
    public boolean equals(Object obj) {
    	
        // A null argument never matches. Otherwise the branch depends on the runtime type of obj,
        // and any type other than this class or CytoReport falls through to the final return
        // false.
        if(obj==null) {
            return false;
        }        
        if(obj instanceof ExperimentalConditionCGH) {
        	ExperimentalConditionCGH e = (ExperimentalConditionCGH)obj;

        	// Starts false, so when array checking is on and the arrays or selected arrays differ,
        	// the outer else returns false with its own log message.
        	boolean isArrayConditionSame = false;
        	
        	// SNPUtil.checkArrayStatusCondition is a static switch: when it is clear, the array
        	// sets are not compared at all and the remaining checks still run.
        	if(SNPUtil.checkArrayStatusCondition){
        		if(sameArrays(arrayIds, e.getArrayIds()) && sameArrays(selArrayIds, e.getSelArrayIds())){
        			isArrayConditionSame = true;
        		}
        	}
        	else{
        		isArrayConditionSame = true;
        	}
        	
        	// From here the checks run in a fixed order, and the first difference returns false
        	// after logging which setting differed.
        	if(isArrayConditionSame){
        	if(!isFeatureFilterConditionSame(e)){
        		objLogger.debug("equals returning false as feature filter is different");
        		return false;
        	}
          	else if (this.isExpandNonUniqueProbesFlag() != e.isExpandNonUniqueProbesFlag()) {            	
        		objLogger.debug("equals returning false as expansion flag is different");
        		return false;
        	} else if(!isArrayFilterConditionSame(e)) {
        		objLogger.debug("equals returning false as array filter is different");
        		return false;
        	}          
            else if (this.isIntraArrayFlag() != e.isIntraArrayFlag()) {            	
        		objLogger.debug("equals returning false as intra array is different");
        		return false;
        	}
            else if(this.isInterArrayFlag() != e.isInterArrayFlag()){
            	objLogger.debug("equals returning false as inter array is different");
            	return false;
            }
            // This if stands apart from the chain above. When interArrayFlag is on and this side's
            // attribute is non-null, the other attribute must equal it; a null attribute here
            // skips the check.
            if(interArrayFlag && this.interArrayAttribute != null && 
            		!this.interArrayAttribute.equals(e.getInterArrayAttribute())){
            	objLogger.debug("equals returning false inter array attribute are different");
        		return false;
            }
            if(!checkNormalization(e)){
        		objLogger.debug("equals returning false as normalizations are different");
        		return false;
            }
            else if(this.isMovAvgFlag() != e.isMovAvgFlag()) {            	
        		objLogger.debug("equals returning false as moving avg is different");
        		return false;
        	} else if(movAvgFlag && this.movAvgType != null && 
            		(!this.movAvgType.equals(e.getMovAvgType()) || this.windowSize != e.getWindowSize())) {
            	objLogger.debug("equals returning false moving avg properties different");
        		return false;
            }
            else if(this.isAberrationFlag() != e.isAberrationFlag()) {            	
        		objLogger.debug("equals returning false as aberration is different");
        		return false;
        	} else if(aberrationFlag && this.aberrationType != null && 
            		(!this.aberrationType.equals(e.getAberrationType()) || !(this.aberrationMinThresh <= e.getAberrationMinThresh()))) {
            	objLogger.debug("equals returning false aberration type different");
        		return false;
            }
            // aberration type "4" uses the HMM parameters
            else if("4".equals(aberrationType) && (this.noOfStates!=e.noOfStates || this.fdrq!=e.fdrq)) {   
            	objLogger.debug("equals returning false HMM Params different");
            	return false;
            }
            else if(this.aberrationFlag && 
            		(e.getFenceTrackId()!=null ||this.getFenceTrackId()!=null) &&
            		(e.getFenceTrackId()==null || this.getFenceTrackId()==null || !e.getFenceTrackId().equals(this.getFenceTrackId()))){
            	objLogger.debug("equals returning false track ids different");
        		return false;
            }
            else if(this.isFenceInclude != e.isFenceInclude()){
        		objLogger.debug("equals returning false is fence include is different");
        		return false;
            }
            else if(!isAbrFilterConditionSame(e))
        	{
        		objLogger.debug("equals returning false as abr filter is different");
        		return false;
        	}            
            
            else if(this.getGenomeBuild()==null) {
                // without a genome build the conditions are not treated as equal
            }
            else if(!this.getGenomeBuild().equals(e.getGenomeBuild())) {
            	objLogger.debug("equals returning false as genome build is different");
        		return false;
            }
            else if(isFuzzyZeroFlag() != e.isFuzzyZeroFlag()) {            	
    			objLogger.debug("equals returning false Fuzzy Zero flag is different");
    			return false;
    		}           
            else if(this.getAberrationThresh() != e.getAberrationThresh()) {
            	objLogger.debug("equals returning false aberration threshold is different");
        		return false;
            }
            else if(this.isNestingFilterFlag() != e.isNestingFilterFlag()) {
            	objLogger.debug("equals returning false Nesting flag is different");
        		return false;
            }
            else if(this.getNestingValue() != e.getNestingValue()) {
            	objLogger.debug("equals returning false Nesting value is different");
        		return false;
            }
            else if(!isDesignFilterConditionSame(e)){
        		objLogger.debug("equals returning false as design filter is different");
        		return false;
            }
            else if(!checkManuallyChangedPeakTime(e)){
        		return false;
            }else if(AbstractPersistenceType.getInstance().isRDBMS() && !isMetricSetFilterConditionSame(e)){
            	objLogger.debug("equals returning false as metric set filter is different");
        		return false;
            }
            	
            else {            	
            	// The log says true before checkSNPConditions runs, so the method can still return
            	// false after this message.
            	objLogger.debug("equals returning true");
            	return checkSNPConditions(e);
            }
    	}
    	else{
    		objLogger.debug("equals returning false as array set is different");
    		return false;
    	}
        }        
        else if(obj instanceof CytoReport){
        	objLogger.debug("Same Experiment..Checking conditions set thro' report UI.");
        	CytoReport cr = (CytoReport)obj;
        	ExperimentalConditionCGH ecg = cr.getExperimentalCondition();
        	if(isFuzzyZeroFlag() != ecg.isFuzzyZeroFlag()){
        		objLogger.debug("Fuzzy Zero flag is different.");
        		return false;
        	}
        	if(isIntraArrayFlag() != ecg.isIntraArrayFlag()){
        		objLogger.debug("Intra Array flag is different.");
        		return false;
        	}
        	// Here a null genome build on either side skips the check instead of failing it.
        	if((getGenomeBuild() != null && ecg.getGenomeBuild() != null) 
        			&& !getGenomeBuild().equals(ecg.getGenomeBuild())){
        		objLogger.debug("Genome build is different or null.");
        		return false;
        	}
        	if((getWindowSizeString() != null && ecg.getWindowSizeString() != null)
        			&& !getWindowSizeString().equals(ecg.getWindowSizeString())){
        		objLogger.debug("Window size value is different or null.");
        		return false;
        	}
        	// In this branch the feature, design and aberration filters are matched by flag and id
        	// only; include flags and filter conditions are not compared.
        	if(getFeatureFilterFlag() != ecg.getFeatureFilterFlag()){
        		objLogger.debug("Feature filter flag value is different.");
        		return false;
        	}else if(getFeatureFilterFlag()){
        		if(getFeatureFilterId() == null || ecg.getFeatureFilterId() == null
        				|| !getFeatureFilterId().equals(ecg.getFeatureFilterId())){
        			objLogger.debug("Either FeatureFilterID are different or null.");
        			return false;
        		}
        	}
        	
        	if(getDesFilterFlag() != ecg.getDesFilterFlag()){
        		objLogger.debug("Design filter flag value is different.");
        		return false;
        	}else if(getDesFilterFlag()){
        		if(getDesFilterId() == null || ecg.getDesFilterId() == null
        				|| !getDesFilterId().equals(ecg.getDesFilterId())){
        			objLogger.debug("Either DesigneFilterID are different or null.");
        			return false;
        		}
        	}
        	if(!checkNormalization(ecg)){
        		objLogger.debug("normalization condition are different.");
        		return false;
        	}
        	if(getAbrFilterFlag() != ecg.getAbrFilterFlag()){
        		objLogger.debug("Aberration filter flag values are different.");
        		return false;
        	}else if(getAbrFilterFlag()){
        		if(getAbrFilterId() == null || ecg.getAbrFilterId() == null
        				|| !getAbrFilterId().equals(ecg.getAbrFilterId())){
        			objLogger.debug("Either AberrationFilterID are different or null.");
        			return false;
        		}
        	}
        	// Here both thresholds must be exactly equal, unlike the one-sided minimum-threshold
        	// test in the branch above.
        	if(this.isAberrationFlag() != ecg.isAberrationFlag()){
        		objLogger.debug("Aberration flag values are different.");
        		return false;
        	}else if(this.isAberrationFlag()){
        		//--Checking whether both condition have Aberration type or not.
        		//if one condition is null we will return false.
        		if((getAberrationType() == null || ecg.getAberrationType() == null)
        				|| !getAberrationType().equals(ecg.getAberrationType())){
        			objLogger.debug("Aberration types are null or different.");
        			return false;
        		}else if(getAberrationThresh() != ecg.getAberrationThresh()){
        			objLogger.debug("Aberration threshold is different.");
        			return false;
        		}else if(getAberrationMinThresh() != ecg.getAberrationMinThresh()){
        			objLogger.debug("minimum Aberration threshold is different.");
        			return false;
        		}
        	}
        	
    		// The SNP checks run last, after every setting compared in this branch has matched.
    		if(!checkSNPConditions(ecg)){
        		return false;
        	}
        	
        	return true;
        }
        return false;
    }
    
    /**
     * Check the normailization condition
     * @param ecg experimental condition object
     * @return true if normalization condition are same
     */
    private boolean checkNormalization(ExperimentalConditionCGH ecg){
    	
    	// Bin size and threshold count only when centralization is on, and the GC window size only
    	// when GC correction is on; the diploid flag is always compared.
    	if(this.isCentralizationFlag() != ecg.isCentralizationFlag()){
    		objLogger.debug("Centralization flag values are different.");
    		return false;
    	} else if(this.isCentralizationFlag()){
    		if(this.getCentralizationBinSize() != ecg.getCentralizationBinSize()){
    			objLogger.debug("Centralization Bin Size are different.");
    			return false;
    		}else if(this.getCentralizationThresh() != ecg.getCentralizationThresh()){
    			objLogger.debug("Centralizaiton threshold values are different.");
        		return false;
    		}
    	}
    	
        if(this.gcCorrectionFlag != ecg.gcCorrectionFlag) {
    		objLogger.debug("GC Correction flag values are different.");
    		return false;
    	}  
        else if(this.gcCorrectionFlag && (!(this.gcCorrectionWinSize.equals(ecg.gcCorrectionWinSize)))) {
    		objLogger.debug("GC Correction WinSize are different.");
    		return false;
    	}
        else if(this.diploidCentralizeFlag != ecg.diploidCentralizeFlag) {
    		objLogger.debug("Diploid Centralization flag values are different.");
    		return false;
    	}  
        return true;
    }
    
    /**
     * checks the SNP condition
     * @param ecg experiemental condition object
     * @return true if SNP conditions are same
     */
    private boolean checkSNPConditions(ExperimentalConditionCGH ecg){
    	// When ascnFlag is off on both sides, only the flag itself is compared before moving on to
    	// the LOH filter.
    	if(this.ascnFlag != ecg.ascnFlag) {
    		objLogger.debug("SNP Copy Number flag values are different.");
    		return false;
    	}
        if(this.ascnFlag){
        	if(this.ascnCGHThreshold != ecg.ascnCGHThreshold
    				|| this.ascnSNPThreshold != ecg.ascnSNPThreshold) {
        		objLogger.debug("SNP Copy Number thresholds are different.");
        		return false;
        	}
        	else if(SNPUtil.checkManualReassign && 
        			(this.ascnManuallyReassignFlag != ecg.ascnManuallyReassignFlag)){
        		objLogger.debug("SNP manual reassign flag values are different.");
        		return false;
        	}
        	
        	// The LOH flag, threshold and genotypes are compared only inside the ascnFlag path and
        	// only when SNPUtil.checkLOHCondition is set; the genotype test also needs
        	// checkArrayStatusCondition.
        	if(SNPUtil.checkLOHCondition){	
        		if(this.lohFlag != ecg.lohFlag) {
        			objLogger.debug("LOH flag values are different.");
        			return false;
        		}
        		else if(this.lohFlag && this.lohThreshold != ecg.lohThreshold){
        			objLogger.debug("LOH thresholds are different.");
        			return false;
        		}
        		else if(SNPUtil.checkArrayStatusCondition && 
        				(!sameGenotypes(arrayIds, ecg.arrayIds, 
        						arrayGenotypesIds, ecg.getArrayGenotypesIds(), ecg.selArrayIds))){
        			objLogger.debug("Genotypes for arrays are different.");
        			return false;
        		}
        	}
        }
    	// This check sits outside the ascnFlag block, so with SNPUtil.checkLOHFilter set it runs
    	// even when ascn is off.
    	if(SNPUtil.checkLOHFilter){
        	if(!this.isLOHFilterConditionSame(ecg)){
        		objLogger.debug("LOH filter id and/or conditions are different.");
        		return false;
        	}
        }
    	return true;
    }
    
    /**
     * checks if manually changed peak time is same for both conditions
     * @param crDst experiemental condition object
     * @return true if both manual changed peak time is same
     */
    private boolean checkManuallyChangedPeakTime(ExperimentalConditionCGH crDst){
        // Exact long comparison; two conditions still at the default -1 are equal.
        if (this.manuallyPeakChangedTime != crDst.getManuallyPeakChangedTime()) {
    		objLogger.debug("peaks are different.");
    		return false;
    	}
        return true;
    }

    /**
     * Checks whether same genotypes have been specified for selected arrays in both conditions
     * @param arrayIds
     * @param otherArrayIds
     * @param arrayGenotypesIds 
     * @param otherArrayGenotypes
     * @param selArrayIds
     */
    public boolean sameGenotypes(String[] arrayIds, String[] otherArrayIds, 
    		String[] arrayGenotypesIds, String[] otherArrayGenotypes, String[] selArrayIds){
    	
    	// All five arrays must be non-null. Only the lengths of the id arrays are compared here,
    	// not their contents.
    	if(arrayIds.length != otherArrayIds.length){
    		return false;
    	}
    	
    	// otherwise,if the array set is same, then only check genotypes.
    	if(arrayGenotypesIds.length != otherArrayGenotypes.length){
    		return false;
    	}
    	
    	Iterator<String> iterator;
    	ArrayList<String> listArrayIds = CGHUtil.stringArrayToArrayList(selArrayIds);
    	MicroArrays microArrays = WorkSpace.getInstance().getMicroArrays();
    	
    	// Example: other ids {"A_expanded","B"} with genotypes {"g1","g2"}; this side ids
    	// {"A","B"} with genotypes {"g1","g3"}. For j=0, "A" pairs with "A" and g1 equals g1, so
    	// isDifferent becomes true. For j=1, "B" pairs with "B" but g2 differs from g3, so
    	// isDifferent becomes false. The method returns false only if "B" is selected and its
    	// MicroArray is missing or a wrapper; otherwise it returns true.
    	for(int j = 0 ; j < otherArrayGenotypes.length ; j++){
    		
    		// null means no array on this side paired with otherArrayIds[j]; true means the ids
    		// paired and the genotypes were equal; false means the ids paired but the genotypes
    		// differed.
    		Boolean isDifferent = null;
    		for(int i = 0 ; i < arrayGenotypesIds.length ; i++){
    			
    			// j indexes otherArrayIds up to otherArrayGenotypes.length, and i indexes arrayIds
    			// up to arrayGenotypesIds.length. Each id array must therefore be at least as long
    			// as its genotype array, or an ArrayIndexOutOfBoundsException follows.
    			String src = otherArrayIds[j];
    			String dst = arrayIds[i];
    			
    			// The suffix is removed from both sides so an expanded array pairs with its base
    			// array, e.g. "A12_expanded" with "A12".
    			src = src.replaceAll("_expanded", "");
    			dst = dst.replaceAll("_expanded", "");
    			
    			if(src.equals(dst)) {
	    			if(otherArrayGenotypes[j].equals(arrayGenotypesIds[i])){
	    				isDifferent = true;
	    				break;
	    			}
	    			isDifferent = false;
	    			break;
    			}
    		}
    		// An unpaired or differing entry fails the whole comparison only when its array id is
    		// among the selected ids and the workspace has no MicroArray for it, or only a
    		// MicroArrayWrapper. Otherwise the loop moves on to the next j.
    		if(isDifferent == null || !isDifferent){
	    		if(listArrayIds != null){
	    			// The unstripped id is used for both the selection match and the workspace
	    			// lookup, so "A12_expanded" is looked up under that exact name.
	    			String arrayId = otherArrayIds[j];
	    			iterator = listArrayIds.iterator();
	    			while(iterator.hasNext()){
	    				String selArrid = iterator.next();
	    				if(arrayId.equals(selArrid)){
	    					MicroArray microArray = microArrays.getMicroArrayByID(arrayId);
	    					if(microArray == null || (microArray instanceof MicroArrayWrapper) ){
	    						return false;
	    					}
	    				}
	    			}
	    		}
	    	}
    	}
    	return true;
    }
    
    /**
     * The other condition's selected arrays drive the workspace lookups, so a.isSameGenotypes(b)
     * and b.isSameGenotypes(a) can give different results.
     */
    public boolean isSameGenotypes(ExperimentalConditionCGH other){
    	return sameGenotypes(arrayIds, other.arrayIds, 
        		arrayGenotypesIds, other.arrayGenotypesIds, other.selArrayIds); 
    }
     /**
     * gets Aberration minimum threshold Flag
     * @return minimum aberration threshold
     */     
    public double getAberrationMinThresh() {
        return aberrationMinThresh;
    }
    public void setAberrationMinThresh(double aberrationMinThresh) {
        this.aberrationMinThresh = aberrationMinThresh;
    }
    public void setAberrationMinThresh(String amThresh){
	   	 // Double.parseDouble throws on null or non-numeric text.
	   	 this.aberrationMinThresh = Double.parseDouble(amThresh);
    }
    public String getWindowSizeString() {
        return windowSizeString;
    }
    public void setWindowSizeString(String windowSizeString) {
        this.windowSizeString = windowSizeString;
    }

    public double getAberrationThresh() {
        return aberrationThresh;
    }
    public void setAberrationThresh(double aberrationThresh) {
        this.aberrationThresh = aberrationThresh;
    }
    public void setAberrationThresh(String threshold){
    	this.aberrationThresh = Double.parseDouble(threshold);
    }
    
    @Override
    public boolean isUpdatedFilters(Conditions abrFiltercon,Conditions lohFiltercon,Conditions featureFilterCon,Conditions arrayFilterCon, Conditions desFilterCon, Conditions metricFilterCon) {
       // Returns true only when all six stored filter condition sets match the given ones by
       // sameConditions. The field abrFilterCon is compared with the parameter abrFiltercon, and
       // LOHFilterCon with lohFiltercon.
       if(    sameConditions(abrFilterCon,          abrFiltercon)        &&  
    		  sameConditions(LOHFilterCon,          lohFiltercon) && 
    		  sameConditions(this.featureFilterCon, featureFilterCon)&&
              sameConditions(this.arrayFilterCon,   arrayFilterCon)  &&
              sameConditions(this.desFilterCon,     desFilterCon)    &&
              sameConditions(metricFilterConditions,metricFilterCon) ){
    	   return true;
       }
       return false;
    }

    @Override
    public boolean isUpdatedFiltersIncludeFlag(Boolean abrFilterInclude,Boolean lohFilterInclude,Boolean featureFilterInclude, 
    		Boolean arrayFilterInclude, Boolean desFilterInclude,
    		Boolean metricSetFilterInclude) {
        // A pair of include flags matches when both are null, or both are non-null and equal, so
        // null against Boolean.FALSE counts as a difference. The pairs are tested in turn, and any
        // mismatch drops through to return false.
        if( 	(this.abrFilterInclude ==null && abrFilterInclude ==null) ||
        	(this.abrFilterInclude != null && abrFilterInclude != null 
        			&& this.abrFilterInclude.equals(abrFilterInclude)) )
        {
        	if( (this.LOHFilterInclude ==null &&  lohFilterInclude ==null) ||
        		(this.LOHFilterInclude != null &&  lohFilterInclude != null && this.LOHFilterInclude.equals(lohFilterInclude))
        		)
        	{
        		if( (this.featureFilterInclude ==null && featureFilterInclude ==null) ||
        			(this.featureFilterInclude != null && featureFilterInclude != null && this.featureFilterInclude.equals(featureFilterInclude))
        		  )
        		{
        			if( (this.arrayFilterInclude ==null && arrayFilterInclude ==null) ||
		        		(this.arrayFilterInclude != null && arrayFilterInclude != null && this.arrayFilterInclude.equals(arrayFilterInclude))
        			  )
		        	{
	        			if( (this.desFilterInclude ==null && desFilterInclude ==null) ||
			        		(this.desFilterInclude != null && desFilterInclude != null && this.desFilterInclude.equals(desFilterInclude))
	        			  )
			        	{
	        				if( (this.metricFilterInclude ==null && metricSetFilterInclude ==null) ||
			        		(this.metricFilterInclude != null && metricSetFilterInclude != null && this.metricFilterInclude.equals(metricSetFilterInclude))
	        				  )
				        	{	
	        					
	        					if( (this.LOHFilterInclude ==null && this.LOHFilterInclude ==null) ||
			        		(this.LOHFilterInclude != null && LOHFilterInclude != null && this.LOHFilterInclude.equals(this.LOHFilterInclude))
	        					  )
				        	{	
	        					return true;
				        	}
				        }
			        }
		        }
	        }
        }
        }
        return false;
   }
    
    public boolean isFuzzyZeroFlag() {
		return fuzzyZeroFlag;
	}
	public void setFuzzyZeroFlag(boolean fuzzyZeroFlag) {
		this.fuzzyZeroFlag = fuzzyZeroFlag;
	}
	
	 public void setFuzzyZeroFlag(String fuzzyZeroFlag){
	    	this.fuzzyZeroFlag = Boolean.parseBoolean(fuzzyZeroFlag);
	    }
	
    @Override
    public String toString() {
        // Reflection lists only the fields declared by the runtime class, not inherited ones, and
        // any field whose read throws is left out silently.
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n");
        Field[] declaredFields = this.getClass().getDeclaredFields();
        for(int i = 0; i < declaredFields.length; i++) {
            try {
                buffer.append(declaredFields[i].getName() + " = " + declaredFields[i].get(this) + "\n"); 
            }catch(IllegalArgumentException e) {                
            }catch(IllegalAccessException ae){              
            }
        }
        String str = buffer.toString();
        // Every call also logs the full text at debug level.
        objLogger.debug("\n\nExperimental Condition object: "+ str);
        return str;
    }
    
    @Override
    public boolean isSameCentralizationCondition(AbstractExperimentalCondition other) {
    	// Null, and any other subclass of AbstractExperimentalCondition, never match.
    	if(other == null){
    		return false;
    	}
    	if(!(other instanceof ExperimentalConditionCGH)){
    		return false;
    	}
    	
    	ExperimentalConditionCGH cond = (ExperimentalConditionCGH)other;
        // The design filter, feature filter, intra-array flag and centralization flag must agree
        // first. With centralization off, nothing else is compared; with it on, the threshold and
        // bin size must be exactly equal.
        if(isDesignFilterConditionSame(cond) && isFeatureFilterConditionSame(cond) && isIntraArrayFlag() == cond.isIntraArrayFlag()
        		&& isCentralizationFlag() == cond.isCentralizationFlag()){
        	
        	if(!isCentralizationFlag()){
        		return true;
        	}
        	else if(getCentralizationThresh() == cond.getCentralizationThresh()
        			&& getCentralizationBinSize() == cond.getCentralizationBinSize()){
        		return true;
        	}
        }
        return false;
    }
    
    @Override
    public boolean isSameDiploidCentralizationCondition(AbstractExperimentalCondition other) {
    	if(other == null){
    		return false;
    	}
    	if(!(other instanceof ExperimentalConditionCGH)){
    		return false;
    	}
    	
    	ExperimentalConditionCGH cond = (ExperimentalConditionCGH)other;
        // With diploid centralization on, peak time, plain centralization and GC settings must
        // also match; checkCentralization and checkGC each compare their parameters only when
        // their own flag is on.
        if(isDesignFilterConditionSame(cond) && isFeatureFilterConditionSame(cond) && isIntraArrayFlag() == cond.isIntraArrayFlag()
        		&& isDiploidCentralizationFlag() == cond.isDiploidCentralizationFlag()){
        	
        	if(!isDiploidCentralizationFlag()){
        		return true;
        	}
        	else if(checkManuallyChangedPeakTime(cond) && checkCentralization(cond) && checkGC(cond)){
        		return true;
        	}
        }
        return false;
    }
    
    /**
     * Both sides need the same flag. With GC correction off the window size is ignored; with it
     * on, the strings must be equal and this side's must be non-null.
     */
    private boolean checkGC(ExperimentalConditionCGH cond){
    	if(getGcCorrectionFlag() == cond.getGcCorrectionFlag()){
    		if(!getGcCorrectionFlag()){
    			return true;
    		}
    		else if(getGcCorrectionWinSize().equals(cond.getGcCorrectionWinSize())){
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Same rule as the centralization part of checkNormalization, but without logging.
     */
    private boolean checkCentralization(ExperimentalConditionCGH cond){
    	if(isCentralizationFlag() == cond.isCentralizationFlag()){
    		if(!isCentralizationFlag()){
    			return true;
    		}
    		else if(getCentralizationBinSize() == cond.getCentralizationBinSize()
    				&& getCentralizationThresh() == cond.getCentralizationThresh()){
    			return true;
    		}
    	}
    	return false;
    }
    
    @Override
	public int getContext() {
		// Always returns 0 for this condition class.
		return 0;
	}
	
	/**
	 * With the flag off on both sides the filters match. With it on, this side's id must be
	 * non-null and equal to the other's, the include flags must be equal, and the other side's
	 * conditions must be null or match by sameConditions.
	 */
	boolean isFeatureFilterConditionSame(ExperimentalConditionCGH e){
    	if(e.getFeatureFilterFlag() == this.featureFilterFlag){
    		if(this.featureFilterFlag){
    			if(this.featureFilterId != null && this.featureFilterId.equals(e.getFeatureFilterId())){
    				Boolean include = this.isFeatureFilterInclude();
    				Boolean Eninclude = e.isFeatureFilterInclude();
    				// A null include flag on this side throws NullPointerException once the ids
    				// match.
    				if(!include.equals(Eninclude)){
    					return false;
    				}
    				// A null condition set on the other side is accepted without comparison, so it
    				// matches any conditions held here.
    				if(e.getFeatureFilterCon() == null || sameConditions(featureFilterCon, e.getFeatureFilterCon())){
    					return true;
    				}
    			}
    		}
    		else{
    			return true;
    		}
    	}
    	return false;    	
	}
	
	/**
	 * Same pattern as the feature filter, plus the probe id list versions.
	 */
	boolean isDesignFilterConditionSame(ExperimentalConditionCGH e){
    	if(e.getDesFilterFlag() == this.desFilterFlag){
    		if(this.desFilterFlag){
    			if(this.desFilterId != null && this.desFilterId.equals(e.getDesFilterId())){
    				Boolean include = this.isDesFilterInclude();
    				Boolean Eninclude = e.isDesFilterInclude();
    				if(!include.equals(Eninclude)){
    					return false;
    				}
    				if(e.getDesFilterCon() == null || sameConditions(desFilterCon, e.getDesFilterCon())){
    					String srcProbeIdListVersions = e.getProbeIdListVersions();
    					String dstProbeIdListVersions = this.getProbeIdListVersions();
    					
    					
    					// If the other side's versions are set and this side's are null,
    					// equalsIgnoreCase(null) returns false; the reverse case also fails.
    					if((srcProbeIdListVersions == null && dstProbeIdListVersions == null) ||
    							(srcProbeIdListVersions != null && srcProbeIdListVersions.equalsIgnoreCase(dstProbeIdListVersions))){
    						return true;
    					}
    				}
    			}
    		}
    		else{
    			return true;
    		}
    	}
    	return false;    	
	}
	
	/**
	 * Same pattern for the LOH filter; checkSNPConditions calls it only when
	 * SNPUtil.checkLOHFilter is set.
	 */
	boolean isLOHFilterConditionSame(ExperimentalConditionCGH e){
    	if(e.getLOHFilterFlag() == this.LOHFilterFlag){
    		if(this.LOHFilterFlag){
    			if(this.LOHFilterId != null && this.LOHFilterId.equals(e.getLOHFilterId())){
    				Boolean include = this.isLOHFilterInclude();
    				Boolean Eninclude = e.isLOHFilterInclude();
    				if(!include.equals(Eninclude)){
    					return false;
    				}
    				if(e.getLOHFilterCon() == null || sameConditions(LOHFilterCon, e.getLOHFilterCon())){
    					return true;
    				}
    			}
    		}
    		else{
    			return true;
    		}
    	}
    	return false;    	
	}
	
	/**
	 * Same pattern, but without any include-flag check; equals calls it only when persistence is
	 * relational.
	 */
	boolean isMetricSetFilterConditionSame(ExperimentalConditionCGH e){
    	if(e.isMetricSetFilterFlag() == this.metricSetFilterFlag){
    		if(this.metricSetFilterFlag){
    			if(this.metricSetFilterId != null && this.metricSetFilterId.equals(e.getMetricSetFilterId())){
    				if(e.getMetricFilterConditions() == null || sameConditions(metricFilterConditions, e.getMetricFilterConditions())){
    					return true;
    				}
    			}
    		}
    		else{
    			return true;
    		}
    	}
    	return false;    	
	}
	
	/**
	 * Same pattern for the array filter; equals runs it right after the expansion flag check.
	 */
	boolean isArrayFilterConditionSame(ExperimentalConditionCGH e){
    	if(e.getArrayFilterFlag() == this.arrayFilterFlag){
    		if(this.arrayFilterFlag){
    			if(this.arrayFilterId != null && this.arrayFilterId.equals(e.getArrayFilterId())){
    				Boolean include = this.isArrayFilterInclude();
    				Boolean Eninclude = e.isArrayFilterInclude();
    				if(!include.equals(Eninclude)){
    					return false;
    				}
    				if(e.getArrayFilterCon() == null || sameConditions(arrayFilterCon, e.getArrayFilterCon())){
    					return true;
    				}
    			}
    		}
    		else{
    			return true;
    		}
    	}
    	return false;    	
	}
	
	/**
	 * Same pattern for the aberration filter; equals runs it after the fence checks.
	 */
	public boolean  isAbrFilterConditionSame(ExperimentalConditionCGH e){
    	if(e.getAbrFilterFlag() == this.abrFilterFlag){
    		if(this.abrFilterFlag){
    			if(this.abrFilterId != null && this.abrFilterId.equals(e.getAbrFilterId())){
    				Boolean include = this.isAbrFilterInclude();
    				Boolean Eninclude = e.isAbrFilterInclude();
    				if(!include.equals(Eninclude)){
    					return false;
    				}
    				if(e.getAbrFilterCon() == null || sameConditions(abrFilterCon, e.getAbrFilterCon())){
    					return true;
    				}
    			}
    		}
    		else{
    			return true;
    		}
    	}
    	return false;    	
	}
	
	public int getNestingValue() {
		return nestingValue;
	}
	
	public void setNestingValue(int nestingValue) {
		this.nestingValue = nestingValue;
	}

	/**
	 * @return the noOfStates
	 */
	public int getNoOfStates() {
		return noOfStates;
	}

	/**
	 * @param noOfStates the noOfStates to set
	 */
	public void setNoOfStates(int noOfStates) {
		this.noOfStates = noOfStates;
	}
	
	/**
	 * 
	 * @param noOfStates the noOfStates to set
	 */
	public void setNoOfStates(String noOfStates) {
		// Integer.parseInt throws NumberFormatException on null or non-integer text.
		this.noOfStates = Integer.parseInt(noOfStates);
	}

	/**
	 * @return the fdrq
	 */
	public float getFdrq() {
		return fdrq;
	}

	/**
	 * @param fdrq the fdrq to set
	 */
	public void setFdrq(float fdrq) {
		this.fdrq = fdrq;
	}
	
	public void setFdrq(String fdrq) {
		// Float.parseFloat throws NullPointerException on null and NumberFormatException on bad
		// text.
		this.fdrq = Float.parseFloat(fdrq);
	}
	
	   /**
	    * Sets the inherited metric set filter flag; null or any text other than "true" clears it.
	    */
	   public void setMetricSetFilterFlag(String metricSetFilterFlag){
		   this.metricSetFilterFlag = Boolean.parseBoolean(metricSetFilterFlag);
	    }
		
		   
	
    public boolean getAscnFlag() {
        return ascnFlag;
    }
    public void setAscnFlag(boolean ascnFlag) {
        this.ascnFlag = ascnFlag;
    }
    public void setAscnFlag(String ascnFlag){
	    	this.ascnFlag = Boolean.parseBoolean(ascnFlag);
    }
    public double getAscnCGHThreshold() {
        return ascnCGHThreshold;
    }
    public void setAscnCGHThreshold(double ascnCGHThreshold) {
        this.ascnCGHThreshold = ascnCGHThreshold;
    }
    public void setAscnCGHThreshold(String threshold){
    	this.ascnCGHThreshold = Double.parseDouble(threshold);
    }
    
    public double getAscnSNPThreshold() {
        return ascnSNPThreshold;
    }
    public void setAscnSNPThreshold(double ascnSNPThreshold) {
        this.ascnSNPThreshold = ascnSNPThreshold;
    }
    public void setAscnSNPThreshold(String thresholData){
    	this.ascnSNPThreshold = Double.parseDouble(thresholData);
    }
    public boolean getLohFlag() {
        return lohFlag;
    }
    public void setLohFlag(boolean lohFlag) {
        this.lohFlag = lohFlag;
    }
    
    
    public void setLohFlag(String lohFlag){
	    	this.lohFlag = Boolean.parseBoolean(lohFlag);
    }
    public double getLohThreshold() {
        return lohThreshold;
    }
    public void setLohThreshold(double lohThreshold) {
        this.lohThreshold = lohThreshold;
    }
    public void setLohThreshold(String lohThreshold){
    	this.lohThreshold = Double.parseDouble(lohThreshold);
    }
    public boolean getAscnManuallyReassignFlag() {
        return ascnManuallyReassignFlag;
    }
    public void setAscnManuallyReassignFlag(boolean ascnManuallyReassignFlag) {
        this.ascnManuallyReassignFlag = ascnManuallyReassignFlag;
    }
    public void setAscnManuallyReassignFlag(String ascnManuallyReassignFlag){
    	this.ascnManuallyReassignFlag = Boolean.parseBoolean(ascnManuallyReassignFlag);
    }
    public boolean getGcCorrectionFlag() {
        return gcCorrectionFlag;
    }
    public void setGcCorrectionFlag(boolean gcCorrectionFlag) {
        this.gcCorrectionFlag = gcCorrectionFlag;
    }

    
    public void  setGcCorrectionFlag(String gcCorrectionFlag){
    	this.gcCorrectionFlag = Boolean.parseBoolean(gcCorrectionFlag);
    }
    
    public String getGcCorrectionWinSize() {
        return gcCorrectionWinSize;
    }
    public void setGcCorrectionWinSize(String gcCorrectionWinSize) {
        this.gcCorrectionWinSize = gcCorrectionWinSize;
    }
    
    public String[] getSelArrayIdGenotypes() {
        return selArrayIdGenotypes;
    }
    public void setSelArrayIdGenotypes(String[] selArrayIdGenotypes) {
        this.selArrayIdGenotypes = selArrayIdGenotypes;
    }
	public String[] getArrayGenotypesIds() {
		return this.arrayGenotypesIds;
	}
	
	/**
	 * The given array is stored as is, not copied, so later changes to it show up in
	 * sameGenotypes.
	 */
	public void setArrayGenotypesId(String[] arrayGenotypesIds){
		this.arrayGenotypesIds = arrayGenotypesIds;
	}
}
