package com.telvizo.Seq.DataObjects;

import com.telvizo.cgh.dal.entity.MicroArrayInfo;

import java.util.List;

/**
 * Encapsulates information and details pertaining to a single sequencing run.
 * 
 */
public class RunInfo extends MicroArrayInfo {
	/**
	 * These public fields have no initialisers: the counters start at 0 and the array and list at
	 * null until assigned.
	 */
	public String runFileName;

	/** Total number of reads */
    public int numTotalReads;

	/** The number of useful bases read. */
	public int numTotalBases;
	/** Number of reads mapped onto the chromosome */
	public int totalReadsMapped;

	/** Number of bases mapped onto the chromosome */
	public int totalBasesMapped;
	
	/** Number of reads mapped onto the chromosome without duplication */
	public int numUniqueReads;
	
    public int[] readsBystrand;
	
    public List<String> chromosomes;
	
	
}
