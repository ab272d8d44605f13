/*
 * Stores the settings of a CGH analysis job, such as moving average, aberration calling,
 * centralization, GC correction, copy-number and LOH thresholds, filter choices and array
 * selections, and decides whether two sets of settings match. The boolean and numeric fields have
 * a typed setter and a String overload that parses text, so a condition can be filled from stored
 * strings. equals compares against another condition or against the condition held by a
 * CytoReport. It works through a chain that calls checkNormalization, the is...FilterConditionSame
 * helpers and finally checkSNPConditions. Static switches in CytoUtil, SNPUtil and
 * DiploidCentralizationStep turn several checks on or off, so results depend on that global state
 * as well as on both objects.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.annotations.JobCondition;
import com.telvizo.annotations.NotForCytoReports;
import com.telvizo.annotations.PropertiesToShow;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.workflow.steps.DiploidCentralizationStep;
import com.telvizo.snp.misc.SNPUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Inherited fields such as arrayIds, selArrayIds, the filter flags, ids, include values and
 * Conditions objects, and objLogger are read directly by the comparison methods here.
 */
public class ExperimentalConditionCGH
        extends
        AbstractExperimentalCondition
{

    /**
     * Fixed serialization version; changing it stops previously serialized instances of this class
     * from being read back.
     */
    @NotForCytoReports
    private static final long serialVersionUID = 100L;
    

    /**
     * When set on this side, equals also requires a matching movAvgType and windowSize.
     */
    @PropertiesToShow(Name = 30553, Value = 58)
    @JobCondition
    private boolean movAvgFlag;

    /**
     * The genomic boundary and region filtering fields behind these accessors are declared lower
     * in the class, and none of the comparison methods reads them.
     */
    @JobCondition
    public boolean isGenomicBoundaryFlag() {
        return genomicBoundaryFlag;
    }

    public void setgenomicBoundaryFlag(boolean genomicBoundaryFlagNew) {
        this.genomicBoundaryFlag = genomicBoundaryFlagNew;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so null or any other
     * text stores false; the other String boolean setters behave the same way.
     */
    public void setgenomicBoundaryFlag(String value) {
        this.genomicBoundaryFlag = Boolean.parseBoolean(value);
    }

    public boolean isGenomicBoundaryInclude() {
        return genomicBoundaryInclude;
    }

    public void setgenomicBoundaryInclude(boolean genomicBoundaryInclude) {
        this.genomicBoundaryInclude = genomicBoundaryInclude;
    }

    public void setgenomicBoundaryInclude(String value) {
        this.genomicBoundaryInclude = Boolean.parseBoolean(value);
    }  

    public String getGenomicBoundaryTrackName() {
        return genomicBoundaryTrackName;
    }

    public void setgenomicBoundaryTrackName(String genomicBoundaryTrackName) {
        this.genomicBoundaryTrackName = genomicBoundaryTrackName;
    }   

    @JobCondition
    public boolean isGenomicRegionFilteringFlag() {
        return genomicRegionFiltering;
    }

    public void setGenomicRegionFilteringFlag(boolean genomicRegionFilteringFlag) {
        this.genomicRegionFiltering = genomicRegionFilteringFlag;
    }
    
    /**
     * This String setter is named after the field rather than after the boolean setter above; both
     * write genomicRegionFiltering.
     */
    public void setgenomicRegionFiltering(String value) {
        this.genomicRegionFiltering = Boolean.parseBoolean(value);
    }
    
    /***
     * Get the value of the property Name movAvgFlag.
     * 
     * @return type: boolean.
     */

    public boolean isMovAvgFlag()
    {
        return movAvgFlag;

    }

    /***
     * Set the value of the property Name movAvgFlag.
     * 
     * @return type: void.
     */

    public void setMovAvgFlag(boolean value)
    {
        this.movAvgFlag = value;

    }

    public void setMovAvgFlag(String value)
    {
        this.movAvgFlag = Boolean.parseBoolean(value);

    }

    /**
     * equals compares this only when movAvgFlag is set and the value here is non-null; a null type
     * on this side skips both the type and the windowSize comparison.
     */
    @JobCondition
    @NotForCytoReports
    @PropertiesToShow(Name = 30554, Value = 59)
    private String movAvgType;

    /***
     * Get the value of the property Name movAvgType.
     * 
     * @return type: String.
     */

    public String getMovAvgType()
    {

        return movAvgType;

    }

    /***
     * Set the value of the property Name movAvgType.
     * 
     * @return type: void.
     */

    public void setMovAvgType(String value)
    {
        this.movAvgType = value;

    }

    /**
     * Compared with != as a double in the condition-to-condition branch of equals, so 3.0 and
     * 3.0000001 count as different; the CytoReport branch compares windowSizeString instead.
     */
    @PropertiesToShow(Name = 30555, Value = 60)
    @JobCondition
    private double windowSize;

    /***
     * Get the value of the property Name windowSize.
     * 
     * @return type: double.
     */
    public double getWindowSize()
    {

        return windowSize;

    }

    /***
     * Set the value of the property Name windowSize.
     * 
     * @return type: void.
     */

    public void setWindowSize(double value)
    {
        this.windowSize = value;

    }

    public void setWindowSize(String value)
    {
        // Double.parseDouble throws NumberFormatException on text that is not a number and
        // NullPointerException on null, and the other numeric String setters throw in the same
        // way.
        this.windowSize = Double.parseDouble(value);

    }


    /***
     * Get the value of the property Name sampleBySampleFlag.
     * 
     * @return type: boolean.
     */
    public boolean getSampleBySampleFlag()
    {

        return sampleBySampleFlag;

    }

    /***
     * Set the value of the property Name sampleBySampleFlag.
     * 
     * @return type: void.
     */

    public void setSampleBySampleFlag(boolean value)
    {
        this.sampleBySampleFlag = value;

    }

    public void setSampleBySampleFlag(String value)
    {
        this.sampleBySampleFlag = Boolean.parseBoolean(value);

    }

    /**
     * Read only in the CytoReport branch of equals, and compared there only when both sides hold a
     * non-null value.
     */
    @JobCondition
    private String windowSizeString;

    /**
     * Gates the aberration type, minimum threshold and fence track id checks in equals.
     */
    @PropertiesToShow(Name = 30556, Value = 52)
    @JobCondition
    private boolean aberrationFlag;

    @PropertiesToShow(Name = 30557, Value = 53)
    @JobCondition
    private String aberrationType;

    /**
     * In the condition-to-condition branch a match needs this value to be no greater than the
     * other's. For example, 0.2 here against 0.3 passes, while 0.3 against 0.2 fails. The
     * CytoReport branch needs exact equality.
     */
    @JobCondition
    private double aberrationMinThresh;

    /**
     * Compared exactly as a double in both branches of equals.
     */
    @PropertiesToShow(Name = 30559, Value = 55)
    @JobCondition
    private double aberrationThresh;
    
    /**
     * Compared only when this side's aberrationType is exactly "4".
     */
    @PropertiesToShow(Name = 31085, Value = 56)
    @JobCondition
    private int noOfStates;
    
    /**
     * Float compared with == under the same "4" rule as noOfStates, so the parsed values must be
     * bit-identical.
     */
    @PropertiesToShow(Name = 31084, Value = 57)
    @JobCondition
    private float fdrq;
    
    /**
     * checkNormalization compares centralizationThresh and centralizationBinSize only when this
     * flag is set on both sides.
     */
    @PropertiesToShow(Name = 30560, Value = 63)
    @JobCondition
    private boolean centralizationFlag;


    @PropertiesToShow(Name = 30561, Value = 64)
    @JobCondition
    private double centralizationThresh;

    @PropertiesToShow(Name = 30563, Value = 65)
    @JobCondition
    private int centralizationBinSize;
    
    /**
     * Compared in checkNormalization only while DiploidCentralizationStep.CHECK_DIPLOID_FLAG is
     * true; it also decides which path isSameDiploidCentralizationCondition takes.
     */
    @PropertiesToShow(Name = 31892, Value = 66)
    @JobCondition
    private boolean diploidCentralizeFlag;


    /**
     * Compared in both branches of equals regardless of any other flag.
     */
    @PropertiesToShow(Name = 30562, Value = 68)
    @JobCondition
    private boolean fuzzyZeroFlag;

    @NotForCytoReports
    @JobCondition
    private boolean sampleBySampleFlag;

    /**
     * Starts at Integer.MAX_VALUE, so a condition that never sets it matches in equals only
     * another condition that also kept the default.
     */
    @NotForCytoReports
    @JobCondition
    private int nestingValue = Integer.MAX_VALUE;

    public int getNestingValue() {
        return nestingValue;
    }

    public void setNestingValue(int nestingValue) {
        this.nestingValue = nestingValue;
    }
    
    public void setNestingValue(String value)
    {
        // Integer.parseInt rejects text such as "2.5" or " 3" with NumberFormatException.
        this.nestingValue = Integer.parseInt(value);
    }
    
    
    public int getNoOfStates() {
        return noOfStates;
    }

    public void setNoOfStates(int noOfStates) {
        this.noOfStates = noOfStates;
    }
    
    public void setNoOfStates(String value)
    {
        this.noOfStates = Integer.parseInt(value);
    }
    
    public float getFdrq() {
        return fdrq;
    }

    public void setFdrq(float fdrq) {
        this.fdrq = fdrq;
    }
    
    public void setFdrq(String value)
    {
        this.fdrq = Float.parseFloat(value);
    }

    

    /**
     * Writes the inherited metricSetFilterFlag; only this String overload is declared in this
     * class.
     */
    public void setMetricSetFilterFlag(String value)
    {
        this.metricSetFilterFlag = Boolean.parseBoolean(value);
    }
    

    /**
     * Master switch for checkSNPConditions: when both sides have it false, no threshold, LOH or
     * genotype check runs there.
     */
    @PropertiesToShow(Name = 31647, Value = 69)
    @JobCondition
    private boolean ascnFlag;
    
    
    public boolean getAscnFlag()
    {
        return ascnFlag;
    }

    
    public void setAscnFlag(boolean value)
    {
        this.ascnFlag = value;
    }
    
    public void setAscnFlag(String value)
    {
        this.ascnFlag = Boolean.parseBoolean(value);
    }


    /**
     * Compared exactly, together with ascnSNPThreshold, only when ascnFlag is set.
     */
    @JobCondition
    private double ascnCGHThreshold;

    public double getAscnCGHThreshold()
    {
        return ascnCGHThreshold;
    }

    public void setAscnCGHThreshold(double value)
    {
        this.ascnCGHThreshold = value;
    }
    
    public void setAscnCGHThreshold(String value)
    {
        this.ascnCGHThreshold = Double.parseDouble(value);
    }
   

    @PropertiesToShow(Name = 31649, Value = 70)
    private double ascnSNPThreshold;
    
    public double getAscnSNPThreshold()
    {
        return ascnSNPThreshold;
    }

    public void setAscnSNPThreshold(double value)
    {
        this.ascnSNPThreshold = value;
    }
    
    public void setAscnSNPThreshold(String value)
    {
        this.ascnSNPThreshold = Double.parseDouble(value);
    }

    
    /**
     * Compared only when ascnFlag is set and SNPUtil.checkLOHCondition is true.
     */
    @PropertiesToShow(Name = 31650, Value = 71)
    @JobCondition
    private boolean lohFlag;

    public boolean getLohFlag()
    {
        return lohFlag;
    }


    public void setLohFlag(boolean value)
    {
        this.lohFlag = value;
    }
    
    public void setLohFlag(String value)
    {
        this.lohFlag = Boolean.parseBoolean(value);
    }


    /**
     * Compared only under the conditions for lohFlag and only when lohFlag is set on this side.
     */
    @PropertiesToShow(Name = 31651, Value = 72)
    @JobCondition
    private double lohThreshold;

    public double getLohThreshold()
    {
        return lohThreshold;
    }


    public void setLohThreshold(double value)
    {
        this.lohThreshold = value;
    }
    
    public void setLohThreshold(String value)
    {
        this.lohThreshold = Double.parseDouble(value);
    }


    /**
     * Must match whenever ascnFlag is set, independent of the LOH switches.
     */
    @NotForCytoReports
    @JobCondition
    private boolean ascnManuallyReassignFlag;

    public boolean getAscnManuallyReassignFlag()
    {
        return ascnManuallyReassignFlag;
    }


    public void setAscnManuallyReassignFlag(boolean value)
    {
        this.ascnManuallyReassignFlag = value;
    }
    
    public void setAscnManuallyReassignFlag(String value)
    {
        this.ascnManuallyReassignFlag = Boolean.parseBoolean(value);
    }
    
    /**
     * Must match in checkNormalization even when centralization is off on both sides; it also
     * gates checkGC.
     */
    @PropertiesToShow(Name = 31654, Value = 61)
    @JobCondition
    private boolean gcCorrectionFlag;

    public boolean getGcCorrectionFlag()
    {
        return gcCorrectionFlag;
    }


    public void setGcCorrectionFlag(boolean value)
    {
        this.gcCorrectionFlag = value;
    }
    
    public void setGcCorrectionFlag(String value)
    {
        this.gcCorrectionFlag = Boolean.parseBoolean(value);
    }
    
    /**
     * Kept as text and compared with String.equals, so "100" and "100.0" differ. When GC
     * correction is on, this side's value must be non-null or the comparison throws
     * NullPointerException.
     */
    @PropertiesToShow(Name = 31655, Value = 62)
    @JobCondition
    private String gcCorrectionWinSize;

    public String getGcCorrectionWinSize()
    {
        return gcCorrectionWinSize;
    }

    public void setGcCorrectionWinSize(String value)
    {
        this.gcCorrectionWinSize = value;
    }

    /**
     * Not read by any comparison method here; only its accessors use it.
     */
    @PropertiesToShow(Name = 31747, Value = 73)
    @JobCondition
    protected String[] selArrayIdGenotypes;
    
    public String[] getSelArrayIdGenotypes()
    {
        return selArrayIdGenotypes;
    }

    /**
     * @param selArrayIdGenotypes the selArrayIdGenotypes to set
     */
    public void setSelArrayIdGenotypes(String[] selArrayIdGenotypes)
    {
        this.selArrayIdGenotypes = selArrayIdGenotypes;
    }
    
    public void setSelArrayIdGenotypes(String value)
    {
        // split(",") drops trailing empty pieces, so "a,,b," gives ["a", "", "b"]; null input
        // throws NullPointerException.
        this.selArrayIdGenotypes = value.split(",");
    }

    /**
     * Parallel to arrayIds: sameGenotypes pairs the genotype at each index with the array id at
     * the same index.
     */
    @NotForCytoReports
    protected String[] arrayGenotypesIds;

    /***
     * Get the value of the property Name arrayGenotypesIds.
     * 
     * @return type: String[].
     */
    public String[] getArrayGenotypesIds()
    {

        return arrayGenotypesIds;

    }

    /***
     * Set the value of the property Name arrayGenotypesIds.
     * 
     * @return type: void.
     */

    public void setArrayGenotypesIds(String[] value)
    {
        this.arrayGenotypesIds = value;

    }

    public void setArrayGenotypesIds(String value)
    {
        this.arrayGenotypesIds = value.split(",");

    }
    
    /**
     * Compared case-insensitively by isSameCytoJobid, and only while CytoUtil.CHECK_CYTO_JOB_ID is
     * true.
     */
    @NotForCytoReports
    @JobCondition
    private String cytoJobId = null;
    
    public String getCytoJobId()
    {
        return cytoJobId;
    }

    public void setCytoJobId(String cytoJobId)
    {
        this.cytoJobId = cytoJobId;
    }
    
    /**
     * Compared case-insensitively in isDesignFilterConditionSame, where two null values also count
     * as the same.
     */
    @NotForCytoReports
    @JobCondition
    private String probeIdListVersions = null;
    
    public String getProbeIdListVersions()
    {
        return probeIdListVersions;
    }

    public void setProbeIdListVersions(String probeIdListVersions)
    {
        this.probeIdListVersions = probeIdListVersions;
    }



    /**
     * Backing field for isGenomicBoundaryFlag and setgenomicBoundaryFlag near the top of the
     * class.
     */
    @JobCondition
    private boolean genomicBoundaryFlag;
    public boolean isAberrationFlag()
    {
        return aberrationFlag;
    }

    public void setAberrationFlag(boolean aberrationFlag)
    {
        this.aberrationFlag = aberrationFlag;
    }

    public void setAberrationFlag(String value)
    {
        this.aberrationFlag = Boolean.parseBoolean(value);
    }
    
    public String getAberrationType()
    {
        return aberrationType;
    }

    public void setAberrationType(String cytoReportCreationJob)
    {
        this.aberrationType = cytoReportCreationJob;
    }
    
    public boolean isDiploidCentralizeFlag()
    {
        return diploidCentralizeFlag;
    }

    public void setDiploidCentralizeFlag(boolean diploidCentralizeFlag)
    {
        this.diploidCentralizeFlag = diploidCentralizeFlag;
    }
    
    public void setDiploidCentralizeFlag(String value)
    {
        this.diploidCentralizeFlag = Boolean.parseBoolean(value);
    }

    /**
     * @return the centralizationFlag
     */
    public boolean isCentralizationFlag()
    {
        return centralizationFlag;
    }

    /**
     * @param centralizationFlag
     *            the centralizationFlag to set
     */
    public void setCentralizationFlag(boolean centralizationFlag)
    {
        this.centralizationFlag = centralizationFlag;
    }

    public void setCentralizationFlag(String value)
    {
        this.centralizationFlag = Boolean.parseBoolean(value);
    }
    /**
     * @return the centralizationThresh
     */
    public double getCentralizationThresh()
    {
        return centralizationThresh;
    }

    /**
     * @return the centralizationBinSize
     */
    public int getCentralizationBinSize()
    {
        return centralizationBinSize;
    }

    /**
     * @param cytoCentralizationThresh
     *            the centralizationThresh to set
     */
    public void setCentralizationThresh(double cytoCentralizationThresh)
    {
        this.centralizationThresh = cytoCentralizationThresh;
    }
    
    public void setCentralizationThresh(String value)
    {
        this.centralizationThresh = Double.parseDouble(value);
    }

    /**
     * @param cytoCentralizationBinSize
     *            the centralizationBinSize to set
     */
    public void setCentralizationBinSize(int cytoCentralizationBinSize)
    {
        this.centralizationBinSize = cytoCentralizationBinSize;
    }

    public void setCentralizationBinSize(String value)
    {
        this.centralizationBinSize = Integer.parseInt(value);
    }

    /**
     * Compares with another condition, or with the condition of a CytoReport.
     */
    @Override
    public boolean equals(Object anotherExperimentalCondition)
    {
        // Only ExperimentalConditionCGH and CytoReport arguments can match; null or any other type
        // gives false.
        if (anotherExperimentalCondition == null)
            return false;
        // Condition-to-condition branch: a nested chain where each level must pass before the next
        // is tried. A failing level logs its reason and falls through to the shared return false.
        // The one success path ends in checkSNPConditions.
        if (anotherExperimentalCondition instanceof ExperimentalConditionCGH)
        {
            ExperimentalConditionCGH expCon = (ExperimentalConditionCGH) anotherExperimentalCondition;
            
            objLogger.debug("CytoUtil.CHECK_CYTO_JOB_ID = " + CytoUtil.CHECK_CYTO_JOB_ID);
            // The job id test runs first and only when the global switch is on; isSameCytoJobid
            // tests the same switch itself, so the outer check only skips the call.
            if(CytoUtil.CHECK_CYTO_JOB_ID)
            {
                if(!isSameCytoJobid(expCon))
                {
                    return false;
                }
                
            }

            // checkArray stays false only when array checking is enabled and either the full or
            // the selected array lists differ; with checking disabled the array lists play no
            // part.
            boolean checkArray = false;
            if(SNPUtil.checkArrayStatusCondition)
            {
                // check arrayIds
                if ((sameArrays(this.arrayIds, expCon.getArrayIds()) == false)
                //check selected Array Ids
                || (sameArrays(this.selArrayIds, expCon.getSelArrayIds()) == false))
                {
                    objLogger.debug("equals returning false as array set is different");
                }
                else
                {
                    checkArray = true;
                }
            }
            else
            {
                checkArray = true;
            }
            
            if(checkArray)
            {
                // Feature filter and array filter must both match before any flag below is
                // examined.
                if (!isFeatureFilterConditionSame(expCon))
                {
                    objLogger.debug("equals returning false as feature filter is different");
                }
                // Checking all attribute related to filtering.
                else if (isArrayFilterConditionSame(expCon))
                {
                    // Reads intraArrayFlag directly on this side and through the getter on the
                    // other.
                    if (this.intraArrayFlag == expCon.isIntraArrayFlag())
                    {
                        if (this.isInterArrayFlag() == expCon.isInterArrayFlag())
                        {
                            // checking inter Array Attributes
                            if (interArrayFlag && this.interArrayAttribute != null && !this.interArrayAttribute.equals(expCon.getInterArrayAttribute()))
                            {
                        
                                // Reached only when inter-array is on and this side's attribute is
                                // non-null but unequal to the other's; a null attribute on this
                                // side is never compared.
                                objLogger.debug("equals returning false inter array attribute are different");
                                return false;
                            }
        
                            // Checking all attribute related to centralization.
                            if (checkNormalization(expCon))
                            {
                                // Normalization passed, so the moving-average flags must now be
                                // equal on both sides.
                                if (this.isMovAvgFlag() == expCon.isMovAvgFlag())
                                {
                                    // Checking moving average conditions
                                    if (movAvgFlag)
                                    {
                                        // For example, types "A" and "A" with window sizes 3.0 and
                                        // 5.0 fail here, while any window sizes pass when this
                                        // side's type is null.
                                        if (this.movAvgType != null && (!(this.movAvgType.equals(expCon.getMovAvgType())) || this.windowSize != expCon.getWindowSize()))
                                        {
                        
                                            objLogger.debug("equals returning false moving avg properties different");
                                            return false;
                                        }
                                    }
        
                                    // Checking Aberration Conditions
                                    if (this.isAberrationFlag() == expCon.isAberrationFlag())
                                    {
                                        // Type and minimum threshold are checked only when
                                        // aberration calling is on and this side's type is
                                        // non-null.
                                        if (this.aberrationFlag)
                                        {
                                            // check ABeerattion types
                                            if (this.aberrationType != null
                                                    && (!(this.aberrationType.equals(expCon.getAberrationType())) || (aberrationMinThresh <= expCon
                                                            .getAberrationMinThresh()) == false))
                                            {
                                    
                                                // Fails when the types differ or when this side's
                                                // minimum threshold is greater than the other's.
                                                objLogger.debug("equals returning false aberration type different");
                                                return false;
                                            }
                                        }
                                        
                                        // check HMM params
                                        if ("4".equals(this.aberrationType))
                                        {
                                            // Runs whenever this side's type is "4", even with
                                            // aberrationFlag false, because it sits outside the
                                            // flag test above.
                                            if(!(this.noOfStates == expCon.noOfStates && this.fdrq == expCon.fdrq))
                                            {                                            
                                                objLogger.debug("equals returning false HMM Params different");
                                                return false;
                                            }                
                                        }
        
                                        // check for track id mismatch
                                        if (this.aberrationFlag)
                                        {
                                            // Both fence track ids null passes; exactly one null
                                            // or two unequal ids fail.
                                            if ((expCon.getFenceTrackId() != null || this.getFenceTrackId() != null))
                                            {
                                                if ((expCon.getFenceTrackId() == null || this.getFenceTrackId() == null || !expCon.getFenceTrackId().equals(
                                                        this.getFenceTrackId())))
                                                {
                                                    objLogger.debug("equals returning false track ids different");
                                                    return false;
                                                }
                                            }
                                        }
        
                                        // if include flag is same
                                        if (this.isFenceInclude != (expCon.isFenceInclude()))
                                        {
                            
                                            // The fence include value is compared even when
                                            // aberration calling is off.
                                            objLogger.debug("equals returning false is fence include is different");
                                            return false;
                                        }
        
                                        // Checking Aberration Filter Conditions
                                        if (this.isAbrFilterConditionSame(expCon))
                                        {
                                            // A null genome build on this side rejects the match
                                            // outright, even when the other side's build is null
                                            // too.
                                            if(this.getGenomeBuild()==null)
                                            {
                                                return false;
                                            }
                                
                                            if (this.getGenomeBuild().equals(expCon.getGenomeBuild()) == false)
                                            {
                                
                                                objLogger.debug("equals returning false as genome build is different");
                                                return false;
                                            }
        
                                            // check fuzzy zero flag
                                            if (this.isFuzzyZeroFlag() == expCon.isFuzzyZeroFlag())
                                            {
                                                
                                                // Aberration threshold must be equal as a double; a
                                                // mismatch here or at any deeper level reaches the
                                                // threshold log line below.
                                                if(this.getAberrationThresh() == expCon.getAberrationThresh())
                                                {
                                                    if(this.isNestingFilterFlag() == expCon.isNestingFilterFlag())
                                                    {
                                                        // Nesting flag and nesting value are compared
                                                        // separately, so both must match.
                                                        if(this.getNestingValue() == expCon.getNestingValue())
                                                        {
                                                        
                                                            // if both attribute related to Design filter is same
                                                            if (this.isDesignFilterConditionSame(expCon))
                                                            {
                                                                // Design filter, including probe list versions, then
                                                                // the metric set filter, are the last filter checks
                                                                // before the SNP checks.
                                                                if(this.isMetricSetFilterConditionSame(expCon))
                                                                {
                                        
                                                                    objLogger.debug("equals returning true");
                                                                
                                                                    // Every earlier check has passed, so the result
                                                                    // rests on checkSNPConditions alone.
                                                                    return checkSNPConditions(expCon);   
                                                                }
                                                                 else 
                                                                {
                                                                    objLogger.debug("equals returning false as metric set filter is different");
                                                                }                                            
                                                            }
                                                            else 
                                                            {
                                                                objLogger.debug("equals returning false as design filter is different");
                                                            }  
                                                        }
                                                        else 
                                                        {
                                                            objLogger.debug("equals returning false Nesting value is different");
                                                        }
                                                    }
                                                    else 
                                                    {
                                                        objLogger.debug("equals returning false Nesting flag is different");
                                                    }
                                                }                                                
                                                objLogger.debug("equals returning false aberration threshold is different");
                                            }
                                            else 
                                            {
                                                objLogger.debug("equals returning false Fuzzy Zero flag is different");
                                            }
                                        }
                                        else
                                        {
                                            objLogger.debug("equals returning false as abr filter is different");
                    
                                        }
                    
                                    }
                                    else
                                    {
                    
                                        objLogger.debug("equals returning false as aberration is different");
                                    }
                                }
                                else
                                {
                    
                                    objLogger.debug("equals returning false as moving avg is different");
                                }
                            }
                            else
                            {
                            
                                objLogger.debug("equals returning false as normalizations are different");
                            }
                        }
                        else
                        {
                    
                            objLogger.debug("equals returning false as inter array is different");
                        }
                    }
                    else
                    {
                
                        objLogger.debug("equals returning false as intra array is different");
                    }
                }
                else
                {
                
                    objLogger.debug("equals returning false as array filter is different");
                }
            }

            // Shared exit for every failed level of the nested chain above.
            return false;

        }
        else if( anotherExperimentalCondition instanceof CytoReport){
            // CytoReport branch: flat early returns over a narrower set of fields, without the
            // array lists, job id, moving-average type, nesting, fence or metric filter settings.
            objLogger.debug("Same Experiment..Checking conditions set thro' report UI.");
            
            // The report must hold a non-null condition, or the first comparison below throws
            // NullPointerException.
            ExperimentalConditionCGH curExpCond = ((CytoReport) anotherExperimentalCondition).getExperimentalCondition();
            
            if (this.isFuzzyZeroFlag() != curExpCond.isFuzzyZeroFlag())
            {
                objLogger.debug("Fuzzy Zero flag is different.");
                return false;
            }

            if (this.isIntraArrayFlag() != curExpCond.isIntraArrayFlag())
            {
                objLogger.debug("Intra Array flag is different.");
                return false;
            }
            
            // Genome builds are compared only when both are non-null here, whereas the other
            // branch rejects a null build on this side.
            if(this.getGenomeBuild() != null && 
                            curExpCond.getGenomeBuild() != null &&
                            this.getGenomeBuild().equals(curExpCond.getGenomeBuild()) == false)
            {
                objLogger.debug("Genome build is different or null.");
                return false;            
            }
            
            // Compares the text form of the window size; a null on either side skips the check.
            if(this.getWindowSizeString()  != null && 
                            curExpCond.getWindowSizeString() != null &&
                            this.getWindowSizeString().equals(curExpCond.getWindowSizeString()) == false)
            {
                objLogger.debug("Window size value is different or null.");
                return false;            
            }
        
            if(this.getFeatureFilterFlag() == curExpCond.getFeatureFilterFlag())
            {                
                // With the filter on, both ids must be non-null and equal, so "f1" against null
                // fails. Only ids are compared here, not the include values or Conditions that
                // isFeatureFilterConditionSame also checks.
                if( this.getFeatureFilterFlag() &&  
                                (this.getFeatureFilterId() == null
                                  || curExpCond.getFeatureFilterId() == null
                                  || this.getFeatureFilterId().equals( curExpCond.getFeatureFilterId()) == false )
                   )
                {
                    objLogger.debug("Either FeatureFilterID are different or null.");
                    return false;
                }
            }
            else
            {
                objLogger.debug("Feature filter flag value is different.");
                return false;
            }
            
            if(this.getDesFilterFlag() == curExpCond.getDesFilterFlag())
            {                
                // Same id rule as the feature filter, without the probe list version check that
                // isDesignFilterConditionSame adds.
                if( this.getDesFilterFlag() && 
                                (this.getDesFilterId() == null
                                 || curExpCond.getDesFilterId() == null
                                 || this.getDesFilterId().equals( curExpCond.getDesFilterId()) == false)
                  )
                {
                    objLogger.debug("Either DesigneFilterID are different or null.");
                    return false;
                }
            }
            else
            {
                objLogger.debug("Design filter flag value is different.");
                return false;
            }
            
            // Reuses the centralization, GC and diploid rules of the other branch.
            if(!checkNormalization(curExpCond))
            {
                objLogger.debug("normalization condition are different.");
                return false;
            }
            
            if(this.getAbrFilterFlag() == curExpCond.getAbrFilterFlag())
            {                
                // Same id-only rule for the aberration filter; include values and Conditions are
                // not compared in this branch.
                if( this.getAbrFilterFlag() && 
                                (this.getAbrFilterId() == null
                                 || curExpCond.getAbrFilterId() == null
                                 || this.getAbrFilterId().equals( curExpCond.getAbrFilterId()) == false)
                  )
                {
                    objLogger.debug("Either AberrationFilterID are different or null.");
                    return false;
                }
            }
            else
            {
                objLogger.debug("Aberration filter flag values are different.");
                return false;                
            }
            
            if(this.isAberrationFlag() == curExpCond.isAberrationFlag())
            {                
                if( this.isAberrationFlag() )
                {
                    // With aberration calling on, both types must be non-null and equal, unlike
                    // the other branch, which skips the check when this side's type is null.
                    if(this.getAberrationType() == null
                        || curExpCond.getAberrationType() == null
                        || this.getAberrationType().equals( curExpCond.getAberrationType()) == false)
                    {
                        objLogger.debug("Aberration types are null or different.");
                        return false;
                    }
                    
                    if(this.getAberrationThresh() != curExpCond.getAberrationThresh())
                    {
                        objLogger.debug("Aberration threshold is different.");
                        return false;                
                    }
                    
                    // Here the minimum threshold must be exactly equal, not just no greater as in
                    // the other branch.
                    if(this.getAberrationMinThresh() != curExpCond.getAberrationMinThresh())
                    {
                        objLogger.debug("minimum Aberration threshold is different.");
                        return false;                
                    }                                                            
                }
            }
            else
            {
                objLogger.debug("Aberration flag values are different.");
                return false;                
            }
           
            // The SNP checks are the same in both branches.
            return checkSNPConditions(curExpCond);
                    
        }
        else
            return false;

    }
    
    /**
     * Returns true whenever CytoUtil.CHECK_CYTO_JOB_ID is false. Otherwise a null or non-CGH
     * argument fails, and the ids must both be null or equal ignoring case. For example, "J1" and
     * "j1" match, while "J1" and null do not.
     */
    public boolean isSameCytoJobid(AbstractExperimentalCondition anotherExperimentalCondition)
    {
        if (CytoUtil.CHECK_CYTO_JOB_ID)
        {
            if (anotherExperimentalCondition == null)
                return false;
            if (!(anotherExperimentalCondition instanceof ExperimentalConditionCGH))
                return false;
          
            ExperimentalConditionCGH expCon = (ExperimentalConditionCGH) anotherExperimentalCondition;
            
            // cytoJobId1 comes from the argument and cytoJobId2 from this object.
            String cytoJobId1 = expCon.getCytoJobId();
            String cytoJobId2 = getCytoJobId();
        
            objLogger.debug("cytoJobId1 = " + cytoJobId1 + "   cytoJobId2 =  " + cytoJobId2);

            // check cytoJobId
            if ((cytoJobId1 != null && cytoJobId2 != null)
            && (!(cytoJobId1.equalsIgnoreCase(cytoJobId2))))
            {
                objLogger.debug("equals returning false Cyto JobIds are different");
                return false;
            }
            else if ((cytoJobId1 != null && cytoJobId2 == null)
                     || (cytoJobId1 == null && cytoJobId2 != null))
            {
                // only one of the two has a cyto job id
                objLogger.debug("equals returning false Cyto JobIds are different");
                return false;
            }
        }
            
        return true;
        
    }

    /**
     * The centralization flags must match before anything else is checked. Bin size and threshold
     * then matter only when centralization is on, GC correction is always checked, and diploid
     * centralization is checked only under its static switch.
     */
    private boolean checkNormalization(ExperimentalConditionCGH curExpCond)
    {
        if(this.isCentralizationFlag() == curExpCond.isCentralizationFlag())
        {
            if(this.isCentralizationFlag())
            {
                if(this.getCentralizationBinSize()!= curExpCond.getCentralizationBinSize())
                {
                    objLogger.debug("Centralization Bin Size are different.");
                    return false;                    
                }
                if(this.getCentralizationThresh() != curExpCond.getCentralizationThresh())
                {
                    objLogger.debug("Centralizaiton threshold values are different.");
                    return false;                    
                }
            }
            // GC correction is checked whether or not centralization is on.
            if(this.gcCorrectionFlag == curExpCond.gcCorrectionFlag)
            {
                if(gcCorrectionFlag)
                {
                    // This side's window size must be non-null when GC correction is on, since
                    // equals is called on it.
                    if(!this.gcCorrectionWinSize.equals(curExpCond.gcCorrectionWinSize))
                    {
                        objLogger.debug("GC Correction WinSize are different.");
                        return false;                        
                    }
                }
            }
            else
            {
                objLogger.debug("GC Correction flag values are different.");
                return false;                
            }
            objLogger.debug("DiploidCentralizationStep.CHECK_DIPLOID_FLAG = "+DiploidCentralizationStep.CHECK_DIPLOID_FLAG);
            // Diploid flags are compared only while this global switch is true, so the same pair
            // of conditions can match or not depending on it.
            if(DiploidCentralizationStep.CHECK_DIPLOID_FLAG)
            {
                if(this.diploidCentralizeFlag != curExpCond.diploidCentralizeFlag)
                {
                    objLogger.debug("Diploid Centralization flag values are different.");
                    return false;                    
                }
            }
            return true;
        }
        else
        {
            objLogger.debug("Centralization flag values are different.");
            return false;            
        }
        
    }

    /**
     * Applies the SNP-related checks: the ascnFlag values must match, and everything else runs
     * only when ascnFlag is set. With SNPUtil.checkLOHCondition on, LOH flags, thresholds and,
     * under checkArrayStatusCondition, genotypes are compared. With SNPUtil.checkLOHFilter on, the
     * LOH filter is compared.
     */
    private boolean checkSNPConditions(ExperimentalConditionCGH expCond)
    {
        // checks related to ASCN
        if(this.ascnFlag == expCond.ascnFlag)
        {
            if(ascnFlag)            
            {
                if((this.ascnCGHThreshold != expCond.ascnCGHThreshold) || (this.ascnSNPThreshold != expCond.ascnSNPThreshold))
                {
                    objLogger.debug("SNP Copy Number thresholds are different.");
                    return false;        
                }
                if(this.ascnManuallyReassignFlag != expCond.ascnManuallyReassignFlag)
                {
                    objLogger.debug("SNP manual reassign flag values are different.");
                    return false;        
                }
                if(SNPUtil.checkLOHCondition)
                {
                    if(this.lohFlag != expCond.lohFlag)
                    {
                        objLogger.debug("LOH flag values are different.");
                        return false;        
                    }
                    if(lohFlag && (this.lohThreshold != expCond.lohThreshold))
                    {
                        objLogger.debug("LOH thresholds are different.");
                        return false;        
                    }
                    // This side's ids and genotypes act as the expected set, and the other side's
                    // as the current set together with its selection.
                    if(SNPUtil.checkArrayStatusCondition && !sameGenotypes(this.arrayIds, expCond.arrayIds, this.arrayGenotypesIds, expCond.getArrayGenotypesIds(), expCond.selArrayIds))
                    {
                        objLogger.debug("Genotypes for arrays are different.");
                        return false;    
                    }
                }
                if(SNPUtil.checkLOHFilter)
                {
                    if(!isLOHFilterConditionSame(expCond))
                    {
                        objLogger.debug("LOH filter id and/or conditions are different.");
                        return false;        
                    }
                }
            }
        }
        else
        {
            objLogger.debug("SNP Copy Number flag values are different.");
            return false;    
        }
        return true;
    }
    
    /**
     * Matches each current array id, with its genotype at the same index, against the expected
     * ids. Ids with no expected counterpart are skipped. A differing genotype fails only when that
     * array is selected and the workspace has no array for it or holds a MicroArrayWrapper. For
     * example, expected [a,b]/[x,y] against current [b,a]/[y,z]: b matches y, a differs x/z. Null
     * arrays throw NullPointerException.
     */
    public boolean sameGenotypes(String[] expArrayIds, String[] curArrayIds, String[] expArrayGenotypes, String[] curArrayGenotypes, String[] curSelArrayIds)
    {
        if (expArrayIds.length != curArrayIds.length)
        {            
            return false;
        }

        if (expArrayGenotypes.length!=curArrayGenotypes.length)
        {            
            return false;
        }
        
        // The selection test below allows this list to be null, in which case differing genotypes
        // never fail.
        ArrayList alSelArrayIds = CGHUtil.stringArrayToArrayList(curSelArrayIds);
        MicroArray curArray;
        // Reads arrays from the WorkSpace singleton, so the result also depends on what the
        // workspace currently holds.
        MicroArrays microArrays = WorkSpace.getInstance().getMicroArrays();

        for (int i = 0; i < curArrayGenotypes.length; i++)
        {
            // null means the id was not found among the expected ids; true or false records the
            // genotype comparison for the found id.
            Boolean sameGenotype = null;
            for (int j = 0; j < expArrayGenotypes.length; j++)
            {
                if(curArrayIds[i].equals(expArrayIds[j]))
                {
                    if(curArrayGenotypes[i].equals(expArrayGenotypes[j]))
                    {
                        sameGenotype = true;
                    }
                    else
                    {
                        sameGenotype = false;
                    }
                    break;
                }
            }
            if(sameGenotype == null)
                continue;
            if(sameGenotype)
                continue;
            // The lookup uses the current id at index i, which is the id matched in the inner
            // loop.
            if(alSelArrayIds != null && alSelArrayIds.contains(curArrayIds[i]))
            {                    
                curArray = microArrays.getMicroArrayByID(curArrayIds[i]);
                // a missing or wrapped selected array counts as a genotype mismatch
                if(curArray == null || curArray instanceof MicroArrayWrapper)
                    return false;
            }
        }
        return true;
    }
    /**
     * These genomic boundary and region fields are reached only through their accessors near the
     * top of the class.
     */
    @JobCondition
    private String genomicBoundaryTrackName;

    @JobCondition
    private boolean genomicBoundaryInclude;
    
    @JobCondition
    private boolean genomicRegionFiltering;

    /**
     * Uses the same argument order as checkSNPConditions but bypasses the SNPUtil switches.
     */
    public boolean isSameGenotypes(ExperimentalConditionCGH expCond)
    {        
        return sameGenotypes(this.arrayIds, expCond.arrayIds, this.arrayGenotypesIds, expCond.arrayGenotypesIds, expCond.selArrayIds);
    }

    public double getAberrationMinThresh()
    {
        return aberrationMinThresh;
    }

    public void setAberrationMinThresh(double aberrationMinThresh)
    {
        this.aberrationMinThresh = aberrationMinThresh;
    }

    public void setAberrationMinThresh(String value)
    {
        this.aberrationMinThresh = Double.parseDouble(value);
    }

    public String getWindowSizeString()
    {
        return windowSizeString;
    }

    public void setWindowSizeString(String windowSizeString)
    {
        this.windowSizeString = windowSizeString;
    }

    public double getAberrationThresh()
    {
        return aberrationThresh;
    }
    
    public void setAberrationThresh(double aberrationThresh)
    {
        this.aberrationThresh = aberrationThresh;
    }
    
    public void setAberrationThresh(String value)
    {
        this.aberrationThresh = Double.parseDouble(value);
    }

    /**
     * True only when each of the five stored Conditions objects matches its argument through
     * sameConditions; the probe filter argument is compared with featureFilterCon.
     */
    public boolean isUpdatedFilters(Conditions abrFilterCon,Conditions probeFilterCon,Conditions arrayFilterCon,Conditions desFilterCon,Conditions metricSetCon)
    {
        if (sameConditions(this.abrFilterCon, abrFilterCon) && sameConditions(this.featureFilterCon, probeFilterCon)
                && sameConditions(this.arrayFilterCon , arrayFilterCon) && sameConditions(this.desFilterCon , desFilterCon)
                && sameConditions(this.metricFilterConditions , metricSetCon))
        {
            return true;
        }

        return false;
    }

    /**
     * Each include value must be either null on both sides or non-null and equal on both sides, so
     * Boolean.TRUE against null fails.
     */
    public boolean isUpdatedFiltersIncludeFlag(Boolean abrFilterInclude,Boolean probeFilterInclude,Boolean arrayFilterInclude, Boolean desFilterInclude, Boolean metricSetFilterInclude)
    {
        if (((this.abrFilterInclude == null && abrFilterInclude == null) || (this.abrFilterInclude != null && abrFilterInclude != null && this.abrFilterInclude.equals(abrFilterInclude)))
                && ((this.featureFilterInclude == null && probeFilterInclude == null) || (this.featureFilterInclude != null && probeFilterInclude != null && this.featureFilterInclude.equals(probeFilterInclude)))
                && ((this.arrayFilterInclude == null && arrayFilterInclude == null ) || (this.arrayFilterInclude != null && arrayFilterInclude != null && this.arrayFilterInclude.equals(arrayFilterInclude)))
                && ((this.desFilterInclude == null && desFilterInclude == null ) || (this.desFilterInclude != null && desFilterInclude != null && this.desFilterInclude.equals(desFilterInclude)))
                && ((this.metricFilterInclude == null && metricSetFilterInclude == null ) || (this.metricFilterInclude != null && metricSetFilterInclude != null && this.metricFilterInclude.equals(metricSetFilterInclude)))
                 )
        {
            return true;
        }

        return false;
    }
    
    /**
     * Six-argument form that adds LOHFilterCon, taking its arguments in the order aberration, LOH,
     * feature, array, design, metric.
     */
    @Override
    public boolean isUpdatedFilters(Conditions abrFiltercon,Conditions lohFiltercon,Conditions featureFilterCon,Conditions arrayFilterCon, Conditions desFilterCon, Conditions metricFilterCon) {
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

    /**
     * Applies the same both-null or both-equal rule to each include value in turn, with the LOH
     * value checked second.
     */
    @Override
    public boolean isUpdatedFiltersIncludeFlag(Boolean abrFilterInclude,Boolean lohFilterInclude,Boolean featureFilterInclude, 
    		Boolean arrayFilterInclude, Boolean desFilterInclude,
    		Boolean metricSetFilterInclude) {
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

    /**
     * Compared in both branches of equals.
     */
    public boolean isFuzzyZeroFlag()
    {
        return fuzzyZeroFlag;
    }

    public void setFuzzyZeroFlag(boolean fuzzyZeroFlag)
    {
        this.fuzzyZeroFlag = fuzzyZeroFlag;
    }

    public void setFuzzyZeroFlag(String fuzzyZeroFlag)
    {
        this.fuzzyZeroFlag = Boolean.parseBoolean(fuzzyZeroFlag);
    }


    /**
     * return Condition Object as String
     */
    @Override
    public String toString()
    {
        // Lists only the fields declared in the runtime class, so inherited fields never appear,
        // and a subclass would show only its own fields. The static serialVersionUID is included,
        // and arrays print as type and hash rather than their contents. Any field that can't be
        // read is skipped silently.
        StringBuilder str = new StringBuilder();
        str.append("\n");
        Field[] fields = this.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++)
        {
            try
            {
                str.append(fields[i].getName() + " = " + fields[i].get(this) + "\n");
            }
            catch (IllegalArgumentException e)
            {
            }
            catch (IllegalAccessException e)
            {

            }
        }
        String expCon = str.toString();

        // Every call also writes the whole text to the debug log.
        objLogger.debug("\n\nExperimental Condition object: " + expCon);
        return expCon;
    }


    /**
     * Narrower match used for reusing centralization results. It checks the job id under its
     * switch, the design and feature filters, the intra-array flag and the centralization
     * settings. Bin size and threshold count only when centralization is on. A null or non-CGH
     * argument gives false.
     */
    @Override
    public boolean isSameCentralizationCondition(AbstractExperimentalCondition anotherExperimentalCondition)
    {
        if (anotherExperimentalCondition == null)
            return false;
        if (anotherExperimentalCondition instanceof ExperimentalConditionCGH)
        {
            ExperimentalConditionCGH expCon = (ExperimentalConditionCGH) anotherExperimentalCondition;

            if(CytoUtil.CHECK_CYTO_JOB_ID)
            {
                if(!isSameCytoJobid(expCon))
                {
                    return false;
                }    
                
            }
            
            if (this.isDesignFilterConditionSame(expCon))
            {
                if (this.isFeatureFilterConditionSame(expCon))
                {
                    if (this.isIntraArrayFlag() == expCon.isIntraArrayFlag())
                    {

                        if (this.isCentralizationFlag() == expCon.isCentralizationFlag())
                        {
                            if(this.isCentralizationFlag() == false)
                            {
                                return true;
                            }
                            else if (this.getCentralizationThresh() == expCon.getCentralizationThresh() && this.getCentralizationBinSize() == expCon.getCentralizationBinSize())
                            {
                                return true;
                            }
                        }

                    }

                }

            }

        }
        
        return false;

    }
    
    /**
     * Same gate as isSameCentralizationCondition, with the diploid flag in place of the
     * centralization flag. When diploid centralization is on, checkCentralization and checkGC must
     * also pass.
     */
    @Override
    public boolean isSameDiploidCentralizationCondition(AbstractExperimentalCondition anotherExperimentalCondition)
    {
        if (anotherExperimentalCondition == null)
            return false;
        if (anotherExperimentalCondition instanceof ExperimentalConditionCGH)
        {
            ExperimentalConditionCGH expCon = (ExperimentalConditionCGH) anotherExperimentalCondition;

            if(CytoUtil.CHECK_CYTO_JOB_ID)
            {
                if(!isSameCytoJobid(expCon))
                {
                    return false;
                }    
                
            }
            
            if (this.isDesignFilterConditionSame(expCon))
            {
                if (this.isFeatureFilterConditionSame(expCon))
                {
                    if (this.isIntraArrayFlag() == expCon.isIntraArrayFlag())
                    {
                        if (this.isDiploidCentralizeFlag() == expCon.isDiploidCentralizeFlag())
                        {               
                            if(this.isDiploidCentralizeFlag() == false)
                            {
                                return true;
                            }
                            else if(checkCentralization(expCon) && checkGC(expCon))
                            {
                                return true;
                            }
                        }

                    }

                }

            }

        }
        
        return false;

    }
    
    /**
     * With GC correction on, this side's window size must be non-null, because equals is called on
     * it.
     */
    private boolean checkGC(ExperimentalConditionCGH expCon)
    {
     
       if (this.getGcCorrectionFlag() == expCon.getGcCorrectionFlag())
        {                
            if(this.getGcCorrectionFlag() == false)
            {
                return true;
            }
            else if (this.getGcCorrectionWinSize().equals(expCon.getGcCorrectionWinSize()))
            {
                return true;
            }
        }
       return false;
        
    }

    /**
     * Applies the centralization rule of isSameCentralizationCondition with bin size and threshold
     * checked in the other order.
     */
    private boolean checkCentralization(ExperimentalConditionCGH expCon)
    {
        if (this.isCentralizationFlag() == expCon.isCentralizationFlag())
        {                
            if(this.isCentralizationFlag() == false)
            {
                return true;
            }
            else if (this.getCentralizationBinSize() == expCon.getCentralizationBinSize() && this.getCentralizationThresh() == expCon.getCentralizationThresh())
            {
                return true;
            }
        }
        
        return false;
    }
    

    

    /**
     * Returns the constant 0 for every instance of this class.
     */
    @Override
    public int getContext()
    {
        return 0;
    }

    /**
     * Flags must match, and with the filter off nothing else matters. With it on, this side's id
     * must be non-null and equal to the other's. The include values must also be equal, with this
     * side's non-null because equals is called on it. The other side's Conditions must be null or
     * match this side's, and a null there is accepted without comparison.
     */
    boolean isFeatureFilterConditionSame(ExperimentalConditionCGH expCon)
    {
        if (expCon.getFeatureFilterFlag() == this.featureFilterFlag)
        {
            if (this.featureFilterFlag)
            {
                if (this.featureFilterId != null && this.featureFilterId.equals(expCon.getFeatureFilterId()))
                {
                    // if include flag is same
                    if (!this.isFeatureFilterInclude().equals(expCon.isFeatureFilterInclude()))
                    {
                        return false;
                    }
                    // if condition are same
                    if (expCon.getFeatureFilterCon() == null || sameConditions(this.featureFilterCon, expCon.getFeatureFilterCon()))
                    {
                        return true;
                    }

                }
                return false;
            }
            else
            {
                return true;
            }
        }
        return false;
    }

    boolean isDesignFilterConditionSame(ExperimentalConditionCGH expCon)
    {

        // Follows the feature filter rule and, once the Conditions pass, also requires matching
        // probe id list versions.
        if (expCon.getDesFilterFlag() == this.desFilterFlag)
        {
            if (this.desFilterFlag)
            {
                if (this.desFilterId != null && this.desFilterId.equals(expCon.getDesFilterId()))
                {
                    // if include flag is same
                    if (!this.isDesFilterInclude().equals(expCon.isDesFilterInclude()))
                    {
                        return false;
                    }
                    
                    if (expCon.getDesFilterCon() == null || sameConditions(this.desFilterCon, expCon.getDesFilterCon()))
                    {
                        // Both versions null passes; otherwise the other side's version must be
                        // non-null and equal ignoring case. For example, "V2" against "v2" passes,
                        // but null against "v2" fails.
                        String curProbeIdListVersions = expCon.getProbeIdListVersions();
                        String expProbeIdListVersions = this.getProbeIdListVersions();
                        // if version of virtual list is same
                        if((curProbeIdListVersions == null && expProbeIdListVersions == null) 
                            || (curProbeIdListVersions != null && curProbeIdListVersions.equalsIgnoreCase(expProbeIdListVersions)))
                        {
                            return true;
                        }
                        else 
                        {
                            return false;
                        }
                    }
                }
                return false;
            }
            else
            {
                return true;
            }
        }
        return false;
    }
    
    boolean isLOHFilterConditionSame(ExperimentalConditionCGH expCon)
    {

        // Uses the feature filter rule through the LOH filter accessors.
        if (expCon.getLOHFilterFlag() == getLOHFilterFlag())
        {
            if (getLOHFilterFlag())
            {
                if (this.getLOHFilterId() != null && this.getLOHFilterId().equals(expCon.getLOHFilterId()))
                {
                    // if include flag is same
                    if (!this.isLOHFilterInclude().equals(expCon.isLOHFilterInclude()))
                    {
                        return false;
                    }
                    
                    if (expCon.getLOHFilterCon() == null || sameConditions(this.getLOHFilterCon(), expCon.getLOHFilterCon()))
                    {                        
                        return true;
                    }                    
                }
                return false;
            }
            else
            {
                return true;
            }
        }
        return false;
    }

    boolean isMetricSetFilterConditionSame(ExperimentalConditionCGH expCon)
    {

        // Follows the feature filter rule without any include value check.
        if (expCon.isMetricSetFilterFlag() == this.metricSetFilterFlag)
        {
            if (this.metricSetFilterFlag)
            {
                if (this.metricSetFilterId != null && this.metricSetFilterId.equals(expCon.getMetricSetFilterId()))
                {                                        
                    if (expCon.getMetricFilterConditions() == null || sameConditions(this.metricFilterConditions, expCon.getMetricFilterConditions()))
                    {
                        return true;
                    }
                }
                return false;
            }
            else
            {
                return true;
            }
        }
        return false;
    }

    boolean isArrayFilterConditionSame(ExperimentalConditionCGH expCon)
    {

        // Follows the feature filter rule for the array filter.
        if (expCon.getArrayFilterFlag() == this.arrayFilterFlag)
        {
            if (this.arrayFilterFlag)
            {
                if (this.arrayFilterId != null && this.arrayFilterId.equals(expCon.getArrayFilterId()))
                {
                    // if include flag is same
                    if (!this.isArrayFilterInclude().equals(expCon.isArrayFilterInclude()))
                    {
                        return false;
                    }

                    // if conditions are same
                    if (expCon.getArrayFilterCon() == null || sameConditions(this.arrayFilterCon, expCon.getArrayFilterCon()))
                    {
                        return true;
                    }
                }
                return false;
            }
            else
            {
                return true;
            }
        }
        return false;
    }

    public boolean isAbrFilterConditionSame(ExperimentalConditionCGH expCon)
    {

        // Follows the feature filter rule, except that a null include value counts as true on
        // either side.
        if (expCon.getAbrFilterFlag() == this.abrFilterFlag)
        {
            if (this.abrFilterFlag)
            {
                if (this.abrFilterId != null && this.abrFilterId.equals(expCon.getAbrFilterId()))
                {
                    Boolean expAbrFilterInclude = this.isAbrFilterInclude();
                    Boolean curAbrFilterInclude = expCon.isAbrFilterInclude();
                    // Defaulting null to true makes null and Boolean.TRUE match, while null and
                    // Boolean.FALSE still differ.
                    if(expAbrFilterInclude == null)
                    {
                        expAbrFilterInclude = true;
                    }   
                    if(curAbrFilterInclude == null)
                    {
                        curAbrFilterInclude = true;
                    }                    
                    // if include flag is same
                    if (expAbrFilterInclude.booleanValue() != curAbrFilterInclude.booleanValue())
                    {
                        return false;
                    }

                    // if conditions are same
                    if (expCon.getAbrFilterCon() == null || sameConditions(this.abrFilterCon, expCon.getAbrFilterCon()))
                    {
                        return true;
                    }
                }
                
                return false;
            }
            else
            {
                return true;
            }
        }

        return false;
    }
}
