/*
 * Defines the operations a design offers: string attributes, identity and genome build metadata,
 * chromosome names and start positions, probe and feature counts, per-chromosome or genome-wide
 * data columns, replicate and unreplicated index mappings, non-unique probe details, control
 * probes, filter masks and GC percentages. Many data getters take a filterWithDoublyCut flag and
 * declare both CGHException and IncompleteImportException, so callers must handle both.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Properties;

public interface IDesign
{
    public void setAttribute(String name, String value);

    /**
     * Bulk counterpart of setAttribute, taking the whole set as Properties; getAttributes returns
     * the set in the same form.
     */
    public void setAttributes(Properties attributes);

    public String getAttribute(String name);

    public Properties getAttributes();
    
    public int getMaxStart(String name, boolean isFiltered) throws CGHException, IncompleteImportException;

    public int getIndex4Chromosome(String chr);
    
    /**
     * Takes only the chromosome; the overload at the end of the interface also takes the
     * doubly-cut flag.
     */
    public int[] getStartPos(String chr) throws CGHException, IncompleteImportException;
    
    public int getUnReplicatedIndex(String strChr, String snpId, int iPosition);
    
    /**
     * Both start-index lookups return Integer rather than int, so an implementation can answer
     * null.
     */
    public Integer getStartIndexForChr(String strChr) throws CGHException, IncompleteImportException;

    public Integer getReplicatedStartIndexForChr(String strChr) throws CGHException, IncompleteImportException;

    public HashMap getReplicateIndexes() throws CGHException, IncompleteImportException;

    /**
     * The two overloads differ only by the chromosome argument and declare the same checked
     * exceptions.
     */
    public ArrayList getDesignData(String dataType, boolean filterWithDoublyCut) throws CGHException, IncompleteImportException;    
    public ArrayList getDesignData(String name, String chromosome, boolean filterWithDoublyCut) throws CGHException, IncompleteImportException;    

    /**
     * Returns Object, so callers must check the runtime type before casting the result.
     */
    public Object getData(String name, boolean filterWithDoublyCut) throws CGHException, IncompleteImportException;
    public Object getData(String name, String chr, boolean filterWithDoublyCut) throws CGHException, IncompleteImportException;
    public ArrayList getDataForChrStartStop(String strChr, String name, int start, int stop, boolean filterWithDoublyCut) throws CGHException, IncompleteImportException;
    public ArrayList getDataForChrStartStop_UpdatedOverlap(String strChr, String name, int start, int stop, boolean filterWithDoublyCut) throws CGHException, IncompleteImportException;
    public HashMap<String, Object> getDataForAllChr(String name, boolean filterWithDoublyCut) throws CGHException, IncompleteImportException;
    public Object getDataPrimitive(String name, String chr, boolean filterWithDoublyCut) throws CGHException, IncompleteImportException;
    public ArrayList getUnReplicatedUnExpandedFeatureNo(String chr) throws CGHException, IncompleteImportException;
    public ArrayList getUnReplicatedFeatureNo(String chr) throws CGHException, IncompleteImportException;
    
    public ArrayList getUnReplicatedData(String name, String chr) throws CGHException, IncompleteImportException;
    
    public ArrayList getUnReplicatedData(String name) throws CGHException, IncompleteImportException;
    public Object getUnReplicatedDataPrimitive(String name, String chr) throws CGHException, IncompleteImportException;
    /**
     * Three setData forms: with a feature count, as a name-value pair and from a PipedInputStream;
     * a piped stream needs its writing end fed from another thread, or reading it blocks.
     */
    public void setData(String name, Object data, int noOfFeature) throws CGHException;
    public void setData(String attributeName, Object attributeValue)throws CGHException;
    public void setData(String type, PipedInputStream inputStreamResult) throws CGHException;
    /**
     * The non-unique probe accessors declare no checked exceptions, unlike the data getters above.
     */
    public NonUniqueProbes getNonUniqueProbes();
    public NonUniqueProbes getNonUniqueProbesFromBaseDesign();
    public boolean isUniqueProbePresent();
    public LinkedList<NonUniqueProbeInfo> getAllNonUniqueProbeInfosForChr(String chromoName);
	public LinkedList<NonUniqueProbeInfo> getProbeInfosForProbeName(String probeName);

    public void setNoOfFeatures(int iNoOfFeatures);

    /**
     * Unlike setNoOfFeatures, reading the count declares both checked exceptions.
     */
    public int getNoOfFeatures() throws CGHException, IncompleteImportException;

    public int getNoOfFeaturesAfterReplication() throws CGHException, IncompleteImportException;
    
    public HashMap<String, Object> getFeatureNoAllChr() throws CGHException, IncompleteImportException;
    
    /**
     * These probe counts declare no checked exceptions, so implementations must handle failures
     * internally.
     */
    public int getNoOfProbesInChromosome(String strChromosome, boolean filterWithDoublyCut);

    public int getNoOfProbes(String chr, int start, int stop, boolean filterWithDoublyCut, boolean isGVWFile);
    public int getNumOfProbesByCondition(boolean gain) throws CGHException, IncompleteImportException;

    public void setName(String strName);

    public String getName();
    
    public String getId();
    
    public void setId(String id);

    public String getType();

    public void setType(String type);

    public String getCghVersion();

    public void setCghVersion(String cghVersion);

    public String getGenomeBuild();

    public void setGenomeBuild(String genomeBuild);
    
    /**
     * Header names and display names declare only CGHException.
     */
    public String[] getAllHeaderNames() throws CGHException;

    public HashMap getAllDisplayNames() throws CGHException;
    
    public void delete();
    
    public String[] getChrNames() throws CGHException, IncompleteImportException;
    
    public HashMap getGeneralInfo();
    
    public ArrayList getControlProbeData(String geometry) throws CGHException,IncompleteImportException;
    
    public ArrayList getControlProbeFeatures() throws CGHException,IncompleteImportException;
    
    public void setControlProbeFeatures(ArrayList alControlProbeFeatureNum) throws CGHException;
    
    public String getNextChr(String chr) throws CGHException, IncompleteImportException;
    
    public boolean isChrExist(String chr) throws CGHException, IncompleteImportException;
    
    public void setDesignLevelFilterStatus(boolean status);
    
    public boolean setDesignFilterMask(Filter filter) throws CGHException, IncompleteImportException;
    
	/**
	 * The GC methods and the multi-chromosome getData declare no checked exceptions; the array
	 * overloads take several chromosomes in one call.
	 */
	public boolean isWindowSizeForGCAvailable(String windowSize);
	   
    public ArrayList getAllWindowSizesforGC();
    
    public ArrayList getGCPercentValue(String windowSize,String chrNumber,boolean filterWithDoublyCut);
    
    public ArrayList getGCPercentValue(String windowSize,String[] chrNumber,boolean filterWithDoublyCut);
    
    public ArrayList getData(String name,String[] chrName,boolean filterWithDoublyCut);

    /**
     * A design genome build pair kept apart from getGenomeBuild and setGenomeBuild.
     */
    public String getDesignGenomeBuild();
    
    public void setDesignGenomeBuild(String s);
    
    public boolean isDefaultGeml();
    
    public void setDefaultGeml(boolean b);
    
    public int[] getStartPos(String strChrId,boolean filterWithDoublyCut)throws CGHException, IncompleteImportException;


}
