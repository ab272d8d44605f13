package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.common.ArrayResultData;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;

import java.util.List;

/**
 * Source of everything the chromosome pane draws. Indexes are designIndex in 0..getDesignCount()-1
 * and arrayIndex in 0..getArrayCount(designIndex)-1.
 */
public interface ChromosomePaneDataProvider {
    /**
     * Block paint events unless something is selected for display
     * @return
     */
    public abstract boolean isAnyResultSelected();

    /**
     * Returns the number of designs used by the Record
     * @return
     */
    public abstract int getDesignCount();

    /**
     * Get the number of arrays for the design
     * @param designIndex
     * @return
     */
    public abstract int getArrayCount(int designIndex);

    /**
     * @param index
     * @return One of the designs used by the Record. May be null in situations where first array has no design id.
     */
    Design getDesign(int index);

    /**
     *
     * @param designIndex
     * @return
     */
    public abstract String getDesignID(int designIndex);

    /**
     * Get the arrayDB microarray for arrayIndex
     * @param designIndex
     * @param arrayIndex
     * @return microarray at index
     */
    public abstract IMicroArray getArray(int designIndex, int arrayIndex);

    /**
     * Get an arrayID for the array at arrayIndex
     * @param designIndex
     * @param arrayIndex
     * @return arrayID for the microarray at index
     */
    public abstract String getArrayID(int designIndex, int arrayIndex);

    /**
     * Get the algo for the design
     * @param designIndex
     * @return DesignInfo for a design
     */
    public abstract DesignInfo getDesignInfo(int designIndex);

    /**
     * 
     * @param designIndex
     * @param arrayIndex
     * @param threshold
     * @return values for a design that pass the threshold cut off. Same as getLogRatios followed by cut off
     */
    public abstract float[] getInputValueForChr(int designIndex, int arrayIndex, int threshold);
    
    /**
     * 
     * @param designIndex
     * @param arrayIndex
     * @param chrName
     * @return values of chromosome chrName that have passed the algorithm's threshold cut off for inclusion in the plot.
     */
    public abstract float[] getInputValueForChr(int designIndex, int arrayIndex, String chrName);

    /**
     *
     * @param designIndex
     * @param arrayIndex
     * @return aberration type i.e. a Gain, Loss or Mosaic
     */
    public abstract String getAberrationType(int designIndex, int arrayIndex);

    /**
     *
     * @param designIndex
     * @param arrayIndex
     * @return 1 value for each time point in the chromosome indicating Gain, Loss, Normal
     */
    public abstract float[] getAberrationResultForChr(int designIndex, int arrayIndex, String chrName);

    /**
     * 
     * @param designIndex
     * @param arrayIndex
     * @param chrName
     * @return an array of aberant intervals in the chromosome
     */
    public abstract AberrantInterval[] getAberrantIntervals(int designIndex, int arrayIndex, String chrName);

    /**
     * Parses probe names as <probeName>_<snpValue>_<snpCategory> to return genomic interval that identifies
     * the position associated with <probeName> and <snpValue>
     * Carefull that this method is only called for SNP data.
     *
     * @param designIndex
     * @param arrayIndex
     * @param chrName
     * @return  an array of intervals (Probe name, SNP value)
     */
    public abstract Interval[] getSNPIntervals(int designIndex, int arrayIndex, String chrName);

    /**
     *
     * @param designIndex
     * @param arrayIndex
     * @return for each arrayIndex and each probe the filter flag indicating ON or OFF
     */
    public abstract boolean[][] getFilterFlag(int designIndex, int arrayIndex);

    /**
     *
     * @param designIndex
     * @param arrayIndex
     * @return moving average information for the array
     */
    public abstract ArrayResultData getMovingAverageResult(int designIndex, int arrayIndex);

    /**
     *
     * @param designIndex
     * @param arrayIndex
     * @return Zscore of moving average
     */
    public abstract ArrayResultData getMovingAverageZScore(int designIndex, int arrayIndex);

    /**
     * 
     * @param designIndex
     * @param arrayIndex
     * @param sChr
     * @param startPixel
     * @param endPixel
     * @return array of logratios
     */
    public abstract float[] getLogRatiosForChrStartStop(int designIndex, int arrayIndex, String sChr, int startPixel, int endPixel);

    /**
     * 
     * @param designIndex
     * @param arrayIndex
     * @param sChr
     * @param startPixel
     * @param endPixel
     * @return array of centralized logratios
     */
    public abstract float[] getCentralizedLogRatioForChrStartStop(int designIndex, int arrayIndex, String sChr, int startPixel, int endPixel);

    /**
     * 
     * @param designIndex
     * @param arrayIndex
     * @param sChr
     * @param startPixel
     * @param endPixel
     * @return
     */
    public abstract float[] getLogRatioErrorForChrStartStop(int designIndex, int arrayIndex, String sChr, int startPixel, int endPixel);


    /**
     *
     * @param designIndex
     * @param arrayIndex
     * @param chrName
     * @return Aray of logratios for a chr
     */
    public abstract float[] getLogRatios(int designIndex, int arrayIndex, String chrName);

    /**
     * Returns a list of chromosome names in UCSC format
     * eg. chr1
     * @return chromName - the index of this array is base 0, i.e. a 0 is converted to a 1
     *         so 1 corresponds to chr2, etc.
     */
    public abstract String[] getChrNames(int designIndex);

    /**
     * All the probe names in <chromName>
     * @return array of probe names for the chromosome using the algorithms chromosome naming scheme
     *         typically 1-22 for human data
     */
    public abstract String[] getProbeNames(int designIndex, String chromName);

    /**
     * All the feature names in <chromName>
     * @return array of feature names for the chromosome using the algorithms chromosome naming scheme
     *         typically 1-22 for human data
     */
    public abstract String[] getDescription(int designIndex, String chromName);

    
    /**
	 * @return Start Positions of genes
	 */
	public abstract int[] getStartPos(int designIndex, String chromName);

    /**
	 * @return Stop Positions of genes
	 */
	public abstract int[] getStopPos(int designIndex, String chromName);

    /**
     * All the DesignIDs that have an AlgorithmInfo (AICMlink)
     * If there were no childCMLinks then the passedInDesignID is in String []
     * @return array of design IDs in alphabetical order
     */
    public abstract String[] getDesignIDs();
    
    /*
     *  all the dsgn names for the respective Design Ids
     */
    public abstract String[] getDesignNames();
    
    /**
     * 
     * @param designIndex
     * @param arrayIndex
     * @return the Result associated with the arrayIndex.
     */
    public abstract Result getResult(int designIndex, int arrayIndex);    
    
    /**
     * Upper bound for the ASCN value identified by ascnID.
     */
    public abstract double getMaxAscnValue(String ascnID);

    /**
     * Normalization applied to the given array of the given design.
     */
    public abstract RecordNormalization getRecordNormalization(int designIndex, int arrayIndex);
    
    /**
     * The Record the provider reads from; setRecord replaces it, and all index-based queries then
     * refer to the new record's designs and arrays.
     */
    public abstract com.telvizo.cgh.dal.entity.Record getRecord();
    public abstract void setRecord(com.telvizo.cgh.dal.entity.Record rec);
    /**
     * Interval list for the chromosome at chIndex; the two flags pick whether aberration and
     * scatter plot data are included.
     */
    public abstract List<MSTInterval> getIntervals(boolean aberrationActivated, boolean scatterplotActivated, int chIndex);
    
	/**
	 * Chromosome is named by sChr alone, with no design or array index, unlike the other
	 * per-chromosome queries.
	 */
	public abstract float[] getZScoreResultForChr(String sChr);
}
