/*
 * Declares what a design object must offer: named attributes with typed getters and setters, and
 * per-column data read whole, per chromosome, over several chromosomes or within an index range.
 * It also declares header and chromosome names, control and spike-in features, non-unique probe
 * details, filter masks, text search and GC-percent values. Most readers declare both CGHException
 * and IncompleteImportException, so callers must handle data that is not fully imported. Many
 * results are raw ArrayList, HashMap or Object, so callers cast elements to the type they expect.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Properties;

/**
 * Raw ArrayList and HashMap types run through many signatures, and this annotation silences the
 * warnings for them. Element types are therefore not checked at compile time, and a wrong cast
 * only fails at run time.
 */
@SuppressWarnings({"rawtypes"})
public interface IDesign
    {
	/*
	Setters
	*/
	public void setAttribute(String attributename, String attributevalue);
	public void setAttribute(String attributename, boolean attributevalue);
	public void setAttribute(String attributename, int attributevalue);
	public void setAttribute(String attributename, double attributevalue);
	public void setAttributes(Properties prop);
	
	public String getAttribute(String attributename);
	public Properties getAttributes();
	// The typed getters are overloads chosen by the static type of the second argument, which also
	// fixes the return type. For example, passing 0 selects the int form and passing false selects
	// the boolean form, while the one-argument form returns a String.
	public boolean getAttribute(String attributename,boolean attributevalue);
	public int getAttribute(String attributename,int attributevalue);
	public double getAttribute(String attributename,double attributevalue);
	public void removeAttribute(String attributename);
	
	// Chromosomes are named by String throughout. getIndex4Chromosome and getUnReplicatedIndex
	// declare no checked exceptions, unlike most of their neighbours.
	public int getMaxStart(String chromosomename) throws CGHException, IncompleteImportException;	
	public int getIndex4Chromosome(String chromosomename);
	public int[] getNewIndexes(ArrayList indexes, int offset, int noOfProbes);
	public int[] getStartPos(String chromosomename) throws CGHException, IncompleteImportException;	
	public int getUnReplicatedIndex(String Chr, String ChrPosColumn, int pos);
	public ArrayList getValidIndexes(ArrayList oldGenomicIndexes2Display, int minimum_value, int maximum_value);
	public Integer getStartIndexForChr(String chromosomename) throws CGHException, IncompleteImportException;
	public Integer getReplicatedStartIndexForChr(String chromosomename) throws CGHException, IncompleteImportException;	
	public HashMap getReplicateIndexes() throws CGHException, IncompleteImportException;
	public ArrayList getData(String columnname) throws CGHException, IncompleteImportException;
	public ArrayList getData(String columnname, String chromosomename) throws CGHException, IncompleteImportException;
	// The singleColumn forms return Object rather than ArrayList, so the caller must know which
	// runtime type the implementation builds before casting.
	public Object getData(String columnname,boolean singleColumn) throws CGHException, IncompleteImportException;
	public Object getData(String columnname, String chromosomename, boolean singleColumn) throws CGHException, IncompleteImportException;
	public ArrayList getDataForChrStartStop(String Chr, String Column, int start, int stop) throws CGHException, IncompleteImportException;
	public ArrayList getDataForChrStartStopForCNVR(String Chr, String Column, int start, int stop) throws CGHException, IncompleteImportException;
	public HashMap<String,Object> getDataForAllChr(String ColumnName, boolean singleValue) throws CGHException, IncompleteImportException;
	public Object getDataPrimitive(final String columnname, final String chromosomename) throws CGHException, IncompleteImportException;
	public ArrayList getTMs() throws CGHException, IncompleteImportException;
	public ArrayList getUnReplicatedUnExpandedFeatureNo(String chromosomename) throws CGHException, IncompleteImportException;
	public ArrayList getUnReplicatedFeatureNo(String chromosomename) throws CGHException, IncompleteImportException; 
	public ArrayList getUnReplicatedData(String columnname, String chromosomename) throws CGHException, IncompleteImportException;
	public ArrayList getUnReplicatedData(String columnname) throws CGHException, IncompleteImportException;
	public Object getUnReplicatedDataPrimitive(String columnname, String chromosomename) throws CGHException, IncompleteImportException;
	public ArrayList getUnmapProbeFeatures(String chromosomename) throws CGHException, IncompleteImportException;	
	public void setUnmapProbeFeatures(ArrayList actualfeatureno) throws CGHException, IncompleteImportException;
	
	public void setData(String columnname,Object data, int rowindex) throws CGHException;
	public void setData(String columnname,Object data) throws CGHException;	
	// PipedInputStream is the reading end of a java.io pipe. Under the JDK contract the writer
	// should run on another thread, because reading and writing one pipe from a single thread can
	// deadlock when the buffer fills or empties.
	public void setData(String columnname, PipedInputStream piOut) throws CGHException;	
	public NonUniqueProbes getNonUniqueProbes();	
	public NonUniqueProbes getNonUniqueProbesFromBaseDesign();
	public boolean isUniqueProbePresent();
	public boolean isExpandedVersionAvailable();
	public LinkedList<NonUniqueProbeInfo> getAllNonUniqueProbeInfosForChr(String chr);
	public LinkedList<NonUniqueProbeInfo> getProbeInfosForProbeName(String probename);
	// This setter takes an int while isExpandedVersionAvailable returns a boolean, so how an int
	// maps to true or false is decided by the implementation.
	public void setExpandedVersionAvailable(int isExpandedVersionAvailable);
	public void setNoOfFeatures(int featurecount);
	public int getNoOfFeatures() throws CGHException, IncompleteImportException;
	public int getNoOfFeaturesAfterReplication() throws CGHException, IncompleteImportException;
	public HashMap<String,Object> getFeatureNoAllChr() throws CGHException, IncompleteImportException;
	public int getNoOfProbesInChromosome(String chr);	
	public int getNoOfProbes(String chrname, int startindex, int stopindex, boolean isreplicated);
	
	
	/* General Info */
	public int getNumOfProbesByCondition() throws CGHException, IncompleteImportException;
	public void setName(String name);
	public String getName() ;	
	public String getId();
	public void setId(String designid);
	public boolean isFused();
	public void setFused(boolean isFused);
	public String getType();
	public void setType(String type);
	public String getCghVersion();
	public void setCghVersion(String cghVersion);
	public String getGenomeBuild() ;
	public void setGenomeBuild(String genomeBuild);
	public boolean isEarrayDesign() ;
	public void setEarrayDesign(boolean isEarrayDesign);
	
	public String[] getAllHeaderNames() throws CGHException;	
	public HashMap getAllDisplayNames() throws CGHException;	
	public String[] getHeaderNamesForTables() throws CGHException;	
	public void delete();
	public void flush();
	public int cacheInState();
	public boolean isAxonDesign();	
	public boolean isTMAvailable();
	public String[] getChrNames() throws CGHException, IncompleteImportException;	
	
	public HashMap getGeneralInfo(boolean addOptionalEntries);
	public ArrayList getControlProbeData(String columnName) throws CGHException, IncompleteImportException;
	public ArrayList getControlProbeFeatures() throws CGHException, IncompleteImportException;
	
	public void setControlProbeFeatures(ArrayList controlprobefeatures) throws CGHException;	
	public ArrayList<Integer> getSpikinFeatures() throws CGHException, IncompleteImportException;	
	public void setSpikinFeatures(ArrayList<Integer> spikinFeatures) throws CGHException;
	// search takes the query, the column, the match options and an index range, and returns an
	// int. searchNext takes none of these, so it can only continue from state the implementing
	// object kept from an earlier search call.
	public int search(String searchstring, String columnname, boolean matchCase, boolean matchCompleteWord,int startindex, int endindex) throws CGHException, IncompleteImportException;
	public int searchNext() throws CGHException, IncompleteImportException;
	public String getNextChr(String chr) throws CGHException, IncompleteImportException;
	public boolean isChrExist(String chr) throws CGHException, IncompleteImportException;
	public boolean evaluateCondition(boolean matchCase, Condition condition, String parameter_value, boolean CN);

	public AppliedFilterInfo getDesignFilter();
	// The filter mask comes back as one BitSet per String key. setDesignFilterMask reports a
	// boolean and, unlike the getter, can throw both checked exceptions.
	public HashMap<String, BitSet> getDesignFilterMask(Filter filter);
	public void setDesignLevelFilterStatus(boolean status);
	public boolean setDesignFilterMask(Filter filter) throws CGHException, IncompleteImportException;	
	public boolean isWindowSizeForGCAvailable(String windowsize);
	public ArrayList getAllWindowSizesforGC();
	public ArrayList getGCPercentValue(String chrname, String WindowSize, boolean isReplicated);
	public ArrayList getGCPercentValue(String chrname, String[] WindowSizes, boolean isReplicated);
	// Unlike the other getData overloads, this array-of-chromosomes form declares no checked
	// exceptions, so callers need no catch for it.
	public ArrayList getData(String columnname, String[] chromosomename, boolean singleColumn);

    }
