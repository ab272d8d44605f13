package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.dna.result.Statistics;
import com.telvizo.snp.smoothing.workflow.SmoothingParams;

import java.util.List;
import java.util.Map;

/**
 * A microarray entity in the CGH data layer. It exposes attributes, probe filtering, raw and
 * normalized signals, log ratios and their errors, smoothing, and genotype references. Most data
 * accessors declare IncompleteImportException alongside CGHException, so callers must handle both.
 */
public interface IMicroArray extends ICGHEntity{

	  /**
	   * This returns the design identifier as a String, separately from getDesign, which returns
	   * the Design object itself.
	   */
	  public String getDesignIdentifier();

	  /**
	   * This returns the Design entity for this array. Compare getDesignIdentifier, which returns
	   * only the identifier String.
	   */
	  public Design getDesign();
	  /**
	   * 
	   * @param attributeName
	   *            attribute key . MA prefix is removed
	   * @return
	   * @throws CGHException
	   */
	  public String getAttribute(String attributeName) throws CGHException;
	  /**
	   * 
	   * @param attributeName
	   * @param def
	   * @return
	   */
	  public boolean getAttribute(String attributeName, boolean def);
	  /**
	   * 
	   * @param attributeName
	   * @param def
	   * @return
	   */
	  public int getAttribute(String attributeName, int def);
	  /**
	   * 
	   * @param attributeName
	   * @param def
	   * @return
	   */
	  public double getAttribute(String attributeName, double def);

	  

	  /**
	   * Filter the MicroArray probes according to the filter.
	   * 
	   * @param filter
	   * @return whether the filter changed the list of displaying probes
	   */
	  public boolean setProbeFilterMask(Filter filter) throws CGHException, IncompleteImportException;

	  /**
	   * whether to apply the filter on the raw data
	   * 
	   * @param filter true to apply, false to remove
	   */
	  public void setProbeLevelFilterStatus(boolean filter);

	  /**
	   * This reads back the flag set by setProbeLevelFilterStatus. True means the filter is
	   * applied to the raw data, and false means it is removed.
	   */
	  public boolean getProbeLevelFilterStatus();


	  /**
	   * <p>
	   * <b>Unsmoothed and unnormalized log ratio.</b>
	   * <p>
	   * 
	   * @param arrayOrder
	   * @return log10(red), normalized (custom, then baseline)
	   * @throws CGHException
	   */
	  public Object getData(String arrayOrder) throws CGHException,IncompleteImportException;

	  /**
	   * This is the per-chromosome form of getData(String). It can throw IncompleteImportException
	   * just as the whole-array form can, so callers must handle both checked exceptions.
	   */
	  public Object getData(String arrayOrder, String chromosome) throws CGHException,IncompleteImportException;
	  
	  /**
	   * 
	   * @param arrayOrder
	   * @return raw intensity, no normalization
	   * @throws CGHException
	   */
	  public Object getRawData(String arrayOrder) throws CGHException,IncompleteImportException;
	  
	  /**
	   * This is the per-chromosome form of getRawData(String). It returns raw intensity and, like
	   * the whole-array form, is declared to return Object, so callers must know the concrete type
	   * to cast to.
	   */
	  public Object getRawData(String arrayOrder, String chromosome) throws CGHException,IncompleteImportException ;
	 
	  /**
   * 
   * @param color
   *            use lowercase
   * @return
   * @throws CGHException
   */
	  public Object getRawDataControlProbes(String color) throws CGHException,IncompleteImportException;
	  
	  /**
	   * This returns the CGH format version stored by setCghVersion, as a String.
	   */
	  public String getCghVersion();

	  /**
	   * Set the version of the CGH format.
	   * 
	   * @param CGHVersion the CGH format version
	   */
	  public void setCghVersion(String CGHVersion);

	  /**
	   * <p>
	   * <b>Returns the probe error for each probe on the array based on whether the probe
	   * is replicated or not</b>.
	   * 
	   * <p>
	   * 
	   * @param includeFiltered
	   *            Include probes filtered out with feature filters
	   * @return <code>float []</code> the probe error for each probe on the array.
	   * @throws Exception
	   */
	  public float[] getProbeError(boolean includeFiltered) throws CGHException,IncompleteImportException;
	  
	  /**
	   * <p>
	   * <b>Returns the probe error for probes that are not replicated
	   * </b>
	   * <p>
	   * 
	   * @return <code>float []</code> of all unreplicated probe errors on the array
	   * @throws Exception
	   */
	  public float[] getUnReplicatedProbeError() throws CGHException,IncompleteImportException;
	  
	  /**
	   * <p>
	   * <b>Returns the probe error for probes that are not replicated for the given
	   * chromosome
	   * </b>
	   * <p>
	   * 
	   * @return <code>float []</code> of all unreplicated probe errors for the given
	   *         chromosome
	   */
	  public float[] getUnReplicatedProbeError(String chromosome) throws IncompleteImportException, CGHException;
	  
	  /**
	   * <p>
	   * <b>Returns the probe error for probes in the region with start and stop
	   * 
	   * </b>
	   * <p>
	   * 
	   * @param chromosome
	   *            name
	   * @param start
	   *            postiion
	   * @param stop
	   *            position
	   * @param includeFiltered
	   *            include filtered records
	   * @return the probe error for probes in region (start to stop)
	   * @throws CGHException
	   */
	  public float[] getProbeErrorForChrStartStop(String chromosome, int start, int stop, boolean includeFiltered)
	      throws CGHException,IncompleteImportException;


	  /**
	   * <p>
	   * <b>Returns the logRatio error for each probe on the array based on whether the probe
	   * is replicated or not</b>.
	   * 
	   * <p>
	   * 
	   * @param includeFiltered
	   *            Include probes filtered out with feature filters
	   * @return <code>float []</code> the log ratio error value for each probe on the array.
	   * @throws Exception
	   */
	  public float[] getLogRatioError(boolean includeFiltered) throws CGHException,IncompleteImportException ;
	  
	  /**
	   * <p>
	   * <b>Returns the log ratio error for probes in a given chromosome.
	   * 
	   * <p>
	   * 
	   * @param chromosome the chromosome
	   * @return <code>float []</code> the log ratio error value 
	   * @throws Exception
	   */
	  
	  public float[] getLogRatioErrorForChr(String chromosome) throws CGHException,IncompleteImportException;
	  /**
	   * This is the same as getLogRatioErrorForChr(String), but the caller chooses whether probes
	   * removed by feature filters are included in the result.
	   */
	  public float[] getLogRatioErrorForChr(String chromosome, boolean includeFiltered) throws CGHException,IncompleteImportException;
	  
	  /**
	   * <p>
	   * <b>Returns the logRatio error for probes in the region with start and stop
	   * 
	   * </b>
	   * <p>
	   * 
	   * @param chromosome
	   *            name
	   * @param start
	   *            postiion
	   * @param stop
	   *            position
	   * @param includeFiltered
	   *            include filtered records
	   * @return the logRatio error for probes in region (start to stop)
	   * @throws CGHException
	   */
	  public float[] getLogRatioErrorForChrStartStop(String chromosome, int start, int stop, boolean includeFiltered)
	      throws CGHException, IncompleteImportException;
	  

	  /**
	   * <p>
	   * <b>Returns the logRatio error for probes that are not replicated on the given
	   * chromosome
	   * </b>
	   * <p>
	   * 
	   * @return <code>float []</code> of all unreplicated logRatio errors on the chromosome
	   * @throws Exception
	   */
	  public float[] getUnReplicatedLogRatioError(String chromosome) throws CGHException,IncompleteImportException;
	  
	  /**
	   * <p>
	   * <b>Returns the logRatio error for probes that are not replicated
	   * </b>
	   * <p>
	   * 
	   * @return <code>float []</code> of all unreplicated logRatio errors on the array
	   * @throws Exception
	   */
	  public float[] getUnReplicatedLogRatioError() throws CGHException,IncompleteImportException;

	  /**
	   * <p>
	   * <b>Returns the color that the user has selected to represent this microarray
	   * </b>
	   * 
	   * @return the color that the user has selected to represent this microarray
	   */
	public int getDisplayColor();
	
	  /**
	   * Set the color that the user has selected by index to represent this microarray
	   */
	public void setDisplayColor(int color);	
	  
	   /*
	 * Returns the statistic summary for the logRatio of this probe in the context of an experiment
	 * @return the statistic summary for the logRatio of this probe in the context of an experiment
	 */
	public Statistics getStats(AbstractExperimentalCondition expCon);


	    /**
	     * <p>
	     * <b>Returns the red signal value for the probes that were specified by whether they
	     * are included in the experiment or not </b>
	     * 
	     * <p>
	     * 
	     * @param includeFiltered
	     *            for the probes that are marked invalid if true
	     * @return float [] Red Signal for the probes that are marked invalid if true
	     */
		public float[] getRedSignalValue(boolean includeFiltered, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

	    /**
	     * <p>
	     * <b>Returns the green signal value for the probes that were specified by whether
	     * they are marked invalid or not </b>
	     * 
	     * <p>
	     * 
	     * @param includeFiltered
	     *            for the probes that are marked invalid if true
	     * @return <code>float []</code> the Green Signal for the probes that are marked
	     *         invalid if true
	     */
		public float[] getGreenSignalValue(boolean includeFiltered, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

	    /**
	     * <p>
	     * <b>Returns the red signal value for all the probes on the specified chromosome. </b>
	     * 
	     * <p>
	     * 
	     * @param chromosome
	     *            name on all the probes on that chromosome
	     * @return <code>float[] </code> containing the Red Signal for
	     *         all the probes on the specified chromosome
	     */
		public float[] getRedSignalValue(String chromosome, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

	    /**
	     * <p>
	     * <b>Returns the green signal value for all the probes on the specified chromosome. </b>
	     * 
	     * <p>
	     * 
	     * @param chromosome
	     *            name to return all the probes on that chromosome
	     * @return <code>float[] </code> containing the Green Signal for
	     *         all the probes on the specified chromosome
	     */
		public float[] getGreenSignalValue(String chromosome, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

	    /**
	     * <p>
	     * <b>Returns the red signal value for all the probes on the given chromosome </b>
	     * 
	     * <p>
	     * 
	     * @param chromosome
	     *            name
	     * @param includeFiltered
	     *            for probes that are marked invalid
	     * @param excludeControls
	     *            for probes that are in the 'exclude' list
	     * @return <code>float[]</code> the Red Signal which includes all probes on the
	     *         given chromosome
	     */
		public float[] getRedSignalValue(String chromosome, boolean includeFiltered, boolean excludeControls, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

	    /**
	     * <p>
	     * <b>Returns the green signal value for all the probes on the given chromosome </b>
	     * 
	     * <p>
	     * 
	     * @param chromosome
	     *            name
	     * @param includeFiltered
	     *            for probes that are marked invalid
	     * @param excludeControls
	     *            for probes that are in the 'exclude' list
	     * @return <code>float[]</code> the Green Signal which includes all probes on the
	     *         given chromosome
	     */
		public float[] getGreenSignalValue(String chromosome, boolean includeFiltered, boolean excludeControls, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

	    /**
	     * <p>
	     * <b>Returns the red signal value for the probes on the given chromosome and in the
	     * particular region </b>
	     * 
	     * <p>
	     * 
	     * @param chromosome
	     *            name
	     * @param includeFiltered
	     *            for probes that are marked invalid
	     * @param excludeControls
	     *            for probes that are in the 'exclude' list
	     * @param unrep
	     *            for probes that are not replicated
	     * @param LOG
	     * 			  for unsmoothedLogRatio style data
	     * @param valid
	     * 			  for probe style data
	     * @param normalization norm ctrl
	     * @return <code>float[]</code> the Red Signal which includes all probes on the
	     *         given chromosome and in the given region
	     */
		public float[] getRedSignalValue(String chromosome, int start, int stop, boolean includeFiltered, boolean excludeControls, boolean unrep, boolean LOG, boolean valid, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

	    /**
	     * <p>
	     * <b>Returns the green signal value for the probes on the given chromosome and in
	     * the particular region </b>
	     * 
	     * <p>
	     * 
	     * @param chromosome
	     *            name
	     * @param includeFiltered
	     *            for probes that are marked invalid
	     * @param excludeControls
	     *            for probes that are in the 'exclude' list
	     * @param unrep
	     *            for probes that are not replicated
	     * @param LOG
	     * 			  for unsmoothedLogRatio style data
	     * @param valid
	     * 			  for probe style data
	     * @param normalization norm ctrl
	     * @return <code>float[]</code> the Green Signal which includes all probes on the
	     *         given chromosome and in the given region
	     */
		public float[] getGreenSignalValue(String chromosome, int start, int stop, boolean includeFiltered, boolean excludeControls, boolean unrep, boolean LOG, boolean valid, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

	    /**
	     * <p>
	     * <b>Returns the Column name of the red signal. This is the raw value obtained from
	     * the directory structure of File DAL, the actual column in DB , hard coded value
	     * for XML DAL </b>
	     * 
	     * <p>
	     */
		public String getRedSignalColumnName();
		
	    /**
	     * <p>
	     * <b>Returns the Column name of the green signal. This is the raw value obtained
	     * from the directory structure of File DAL, the actual column in DB , hard coded
	     * value for XML DAL </b>
	     * 
	     * <p>
	     */
		public String getGreenSignalColumnName();


	    /**
	     * Returns the Normalized signal values for the given chromosome.
	     * @param chromosomeIndex
	     * @param includeFiltered filtered
	     * @param excludeControls
	     * @param unrep return replicates
	     * @param normalization
	     * @return
	    */    
		public float[] getNormalizedRedSignalValue(int chromosomeIndex, boolean includeFiltered, boolean excludeControls, boolean unrep, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

	    /**
	     * Returns the normalized singal value for the given chromosome
	     * @param chromosomeIndex
	     * @param includeFiltered filtered
	     * @param excludeControls
	     * @param unrep return replicates
	     * @param normalization
	     * @return
	     */                                             
		public float[] getNormalizedGreenSignalValue(int chromosomeIndex, boolean includeFiltered, boolean excludeControls, boolean unrep, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

	    /**
	     * Returns the normalized signal values for the given chromosome.
	     * @param chromosomeIndex
	     * @param includeFiltered filtered
	     * @param col_1 name
	     * @param excludeControls
	     * @param unrep return replicates
	     * @param normalization
	     * @return
	     */
		public float[] getNormalizedRedSignalValue(int chromosomeIndex, boolean includeFiltered, String col_1, boolean excludeControls, boolean unrep, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

	    /**
	     * Returns the normalized singal value for the given chromosome
	     * @param chromosomeIndex
	     * @param includeFiltered filtered
	     * @param col_1 name
	     * @param excludeControls
	     * @param unrep return replicates
	     * @param normalization
	     * @return
	     */                                             
		public float[] getNormalizedGreenSignalValue(int chromosomeIndex, boolean includeFiltered, String col_1, boolean excludeControls, boolean unrep, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

	    /**
	     * Returns the normalized signal values for the given chromosome.
	     * @param chromosomeIndex
	     * @param includeFiltered filtered
	     * @param col_1 name
	     * @param start
	     * @param stop
	     * @param excludeControls
	     * @param unrep return replicates
	     * @param normalization
	     * @return
	     */
		public float[] getNormalizedRedSignalValue(int chromosomeIndex, boolean includeFiltered, String col_1, int start, int stop, boolean excludeControls, boolean unrep, RecordNormalization normalization
				)
				throws CGHException, IncompleteImportException;
	    /**
	     * Returns the normalized singal value for the given chromosome
	     * @param chromosomeIndex
	     * @param includeFiltered filtered
	     * @param col_1 name
	     * @param start
	     * @param stop
	     * @param excludeControls
	     * @param unrep return replicates
	     * @param normalization
	     * @return
	     */                                             
		public float[] getNormalizedGreenSignalValue(int chromosomeIndex, boolean includeFiltered, String col_1, int start, int stop, boolean excludeControls, boolean unrep, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

	 // These are from NormalizedSignalRatio
		public float[] getNormalizedSignalRatio(int chromosomeIndex, boolean includeFiltered, boolean excludeControls, boolean unrep, boolean LOG, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;
	    /*
	     * Returns the normalized signal ratio for the given chromosome
	     */                                             
		public float[] getNormalizedSignalRatio(int chromosomeIndex, String colName, boolean includeFiltered, boolean excludeControls, boolean unrep, boolean LOG, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;
	    /*
	     * Returns the Normalized signal ratio for the given chromosome
	     */
		public float[] getNormalizedSignalRatio(int chromosomeIndex, String colName, int start, int stop, boolean includeFiltered, boolean excludeControls, boolean unrep, boolean LOG, RecordNormalization norm)
				throws CGHException, IncompleteImportException;

	   // These are from NormalizedSignalRatioLOG
		public float[] getNormalizedSignalRatioLOG(int chromosomeIndex, boolean includeFiltered, boolean excludeControls, boolean unrep, boolean LOG, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;
	    /*
	     * Returns the normalized signal ratio for the given chromosome
	     */                                             
		public float[] getNormalizedSignalRatioLOG(int chromosomeIndex, String colName, boolean includeFiltered, boolean excludeControls, boolean unrep, boolean LOG, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;
	    /*
	     * Returns the Normalized signal ratio for the given chromosome
	     */
		public float[] getNormalizedSignalRatioLOG(int chromosomeIndex, String colName, int start, int stop, boolean includeFiltered, boolean excludeControls, boolean unrep, boolean LOG, RecordNormalization norm)
				throws CGHException, IncompleteImportException;
//--------------------------------------------------------------

// Start of getLogRatios variations

	    /**
	     * <p>
	     * <b>Returns the normalized log ratios normalized by the specified normalization
	     * array. </b>
	     * 
	     * <p>
	     * 
	     * @param normalization
	     *            normalization to apply
	     * @return <code> float [] </code> of normalized log ratios mean centered
	     */
		public float[] getLogRatios(RecordNormalization normalization)
				throws CGHException, IncompleteImportException ;
	    /**
	     * This takes an array of chromosome names but returns a single flat float array, not a
	     * map. Callers that need to split the result by chromosome must track the boundaries
	     * themselves.
	     */
	    public float[] getLogRatios(String[] chromosomes, RecordNormalization normalization)
	        throws CGHException, IncompleteImportException ;
		

	    /**
	     * <p>
	     * <b>Returns the value of the normalized log ratios </b>
	     * 
	     * <p>
	     * 
	     * @param includeFiltered
	     *            for probes that are marked invalid
	     * @param excludeControls
	     *            for probes that are in the 'exclude' list
	     * @return <code> float [] </code> containing the value of the normalized log ratios
	     */
		public float[] getLogRatios(boolean includeFiltered, boolean excludeControls, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

	    /**
	     * <p>
	     * <b>Returns the value of the normalized log ratios for the specified chromosome.
	     * </b>
	     * 
	     * <p>
	     * 
	     * @param chromosome
	     *            name on all the probes on that chromosome
	     * @return <code> float[] </code> containing normalized log ratios mean centered for
	     *         all the probes on the specified chromosome
	     */
		public float[] getLogRatios(String chromosome, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

	    /**
	     * <p>
	     * <b>Returns the value of the normalized log ratios for the probes on the specified
	     * chromosome.</b>
	     * 
	     * @param chromosome
	     *            name on which the probes have to part of.
	     * @return <code>float[] </code> containing the probes on the specified chromosome.
	     */
		public float[] getLogRatios(String chromosome, boolean includeFiltered, boolean excludeControls, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

	    /**
	     * <p>
	     * <b>Returns the value of the normalized log ratios for the probes present on the
	     * specified chromosome, filtered and user exclude functions are applied. </b>
	     * 
	     * <p>
	     * Filtered and user exclude function can be applied by setting the Boolean
	     * variables includeFiltered and excludeControls to false/true.
	     * 
	     * @param chromosome
	     *            name
	     * @param includeFiltered
	     *            to return all the probes only if they have not been marked invalid
	     * @param excludeControls
	     *            to return all the probes only if they are not in the 'exclude' list
	     * @return <code>float[]</code> the normalized log ratios containing the values of
	     *         all the probes on the specified chromosome.
	     */
		public float[] getLogRatios(String chromosome, float[] values, boolean includeFiltered, boolean excludeControls, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;

		/**
		 * Unlike the array-returning overloads, this one returns one float array per chromosome
		 * name, keyed by that name. Callers should look results up by key rather than rely on the
		 * order of the input list. The two flags are named filtered and invalidData here, while
		 * the sibling overloads call them includeFiltered and excludeControls.
		 */
		public Map<String, float[]> getLogRatios(List<String> chromosomes, boolean filtered, boolean invalidData, RecordNormalization normalization)
	        throws CGHException, IncompleteImportException;
	    /*
	     * Returns the normalized log ratios for the given chromosome between start and stop
	     */

		public float[] getLogRatios(String chromosome, int start, int stop, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;
		  
	    /*
	     * Returns the normalized log ratios for the given chromosome between start and stop
	     */

	    public float[] getLogRatios(String chromosome, int start, int stop, boolean filtered, boolean invalidData, RecordNormalization norm)
	        throws CGHException, IncompleteImportException;

	    /*
	     * Returns the unnormalized log ratios for the given chromosome
	     */
	    public float[] getUnNormalizedLogRatios(String chromosome, boolean filtered, boolean invalidData, RecordNormalization norm) 
	        throws CGHException, IncompleteImportException;
	    
	    /*
	     * Returns the unsmoothed un-normalized logRatios for multiple chromosome
	     * @param chrs
	     * @param filtered
	     * @param invalidData
	     * @param normArray
	     * @return
	     * @throws CGHException
	     * @throws IncompleteImportException
		*/ 
		public Map<String,float[]> getUnNormalizedLogRatiosForMultipleChr(List<String> chrs, 
	            boolean filtered, boolean invalidData, RecordNormalization normArray) 
                throws CGHException, IncompleteImportException;

		/*
		 * 
		 * @param filtered
		 * @param invalidData
		 * @param norm
		 * @return
		 * @throws CGHException
		 * @throws IncompleteImportException
		 */
	    public float[] getUnNormalizedLogRatios(boolean filtered, boolean invalidData, RecordNormalization norm) 
	        throws CGHException, IncompleteImportException;

	    /**
	     * This is the array-of-names form of getUnNormalizedLogRatios. Like getLogRatios(String[],
	     * ...), it returns one flat float array rather than the per-chromosome map that
	     * getUnNormalizedLogRatiosForMultipleChr returns.
	     */
	    public float[] getUnNormalizedLogRatios(String[] chromosome, boolean filtered, boolean invalidData, RecordNormalization norm) 
	        throws CGHException, IncompleteImportException;

		/**
		 * Smoothed log ratios for one chromosome. The bandwidth is a float passed straight through
		 * to the implementation, and the normalization argument is the same RecordNormalization
		 * type used by the other log ratio accessors.
		 */
		public float[] getSmoothedLogRatio(String chromosome, float bandwidth, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;
		/**
		 * This is the multi-chromosome form of getSmoothedLogRatio. It takes the same bandwidth
		 * and normalization as the single-chromosome form and returns one flat float array.
		 */
		public float[] getSmoothedLogRatio(String[] chrs, float bandwidth, RecordNormalization normalization)
				throws CGHException, IncompleteImportException;
//--------------------------------------------------------------

		public float[] getSmoothedLogRatioError(String chromosome)
				throws CGHException, IncompleteImportException;

	    /**
	     * This is the multi-chromosome form of getSmoothedLogRatioError. Like
	     * getSmoothedLogRatioError(String), it takes no bandwidth or normalization argument.
	     */
	    public float[] getSmoothedLogRatioError(String[] chromosomes)
	    throws CGHException, IncompleteImportException;

	    /**
	     * return name of reference, not genotype
	     * @return
	     */
	    public String       getGenotypeReferenceName();
	    
	    
	    /**
	     * Only set when the reference is actually used in the green sample
	     * @return
	     */
	    public boolean   isGenotypeReferenceSetInGreenSample();

	    /**
	     * Only set when the reference is actually used in the red sample
	     * @return
	     */
	    public boolean   isGenotypeReferenceSetInRedSample();

      /**
       * Returns detected reference.
       * @return GenotypeReferenceSetInGreenSample
       */
	public GenotypeReference getGenotypeReferenceSetInGreenSample();

      /**
       * Returns detected reference.
       * @return GenotypeReferenceSetInRedSample
       */
	public GenotypeReference getGenotypeReferenceSetInRedSample();
	/**
		 * @return the smoothingParams
		 */
	public SmoothingParams getSmoothingParams();
	/**
	 * This is the single genotype reference accessor. It sits alongside the separate green and red
	 * sample accessors, getGenotypeReferenceSetInGreenSample and
	 * getGenotypeReferenceSetInRedSample.
	 */
	public GenotypeReference getGenotypeReference();
	  
}
