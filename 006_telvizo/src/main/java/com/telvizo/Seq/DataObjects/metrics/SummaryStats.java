package com.telvizo.Seq.DataObjects.metrics;

import com.telvizo.Seq.DataObjects.ILocation;
import com.telvizo.Seq.DataObjects.Ilocations;
import com.telvizo.Seq.DataObjects.RunInfo;
import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.Set;
import java.util.TreeSet;

/**
 * 
 * This class contains the summary statistics (number of reads and bases, mapped reads and bases, number of unique reads,
 * reads by strand and the chromosomes seen) summed over the selected runs of the experiment.
 * 
 *
 */

public class SummaryStats implements IMetric {
	public int numTotalReads;
	public int numTotalBases;
	
	public int totalReadsMapped;
	public int totalBasesMapped;
	public int numUniqueReads;
	/**
	 * Two counters, one per strand. Index 0 and index 1 are summed separately from each run.
	 */
	public int[] readsBystrand;
	
	/**
	 * TreeSet, so chromosome names are unique and in sorted order.
	 */
	public Set<String > chrs;
	
	/**
	 * Summary Statistics should be obtains through the use of a static factory call to getSummaryStatistics().
	 * @param numTotalReads
	 * @param numTotalBases
	 * @param totalMappedReads
	 * @param totalMappedBases
	 * @param numUniqueReads
	 * @param readsBystrand
	 * @param chrs
	 */
	private SummaryStats ( 	int numTotalReads,
							int numTotalBases,
							int totalMappedReads,
							int totalMappedBases,
							int numUniqueReads,
							int[] readsBystrand,
							Set<String > chrs){
		this.numTotalBases = numTotalBases;
		this.numTotalReads = numTotalReads;
		this.totalBasesMapped = totalMappedBases;
		this.totalReadsMapped = totalMappedReads;
		this.numUniqueReads = numUniqueReads;
		// The array and set are stored by reference, so changes made through these public fields
		// are seen by any holder of this object.
		this.readsBystrand = readsBystrand;
		this.chrs = chrs;
	}
	
	/**
	 * A static factory method that assembles the summary statistics based on the info in the runs. 
	 * @return SummaryStats containing the most recent summary Statistics
	 */
	public static SummaryStats getSummaryStatistics(){
		// Gather the runs. 
		WorkSpace ws = WorkSpace.getInstance();
		// Reads the experiment stored under this WorkSpace key. Fails with NullPointerException if
		// nothing is stored there or if getSelectedRuns returns null.
		SeqExperiment SeqExp = (SeqExperiment)ws.get(100011);
		RunInfo[] runs = SeqExp.getSelectedRuns();
		// Go through the runs and pull the statistics.
		int totalReads = 0;
		int totalBases = 0;
		int totalReadsM = 0;
		int totalBasesM = 0; 
		int uniqueReads = 0;
		int[] readsByStrand = {0,0};
		Set<String> chrs = new TreeSet<String>();
		
		// With no selected runs, every total is 0 and chrs is empty. The sums are int, so very
		// large totals wrap around. Each run must have at least two strand entries.
		for(int i=0;i<runs.length;i++){
			totalReads+=runs[i].numTotalReads;
			totalBases+=runs[i].numTotalBases;
			totalReadsM+=runs[i].totalReadsMapped;
			totalBasesM+=runs[i].totalBasesMapped;
			uniqueReads+=runs[i].numUniqueReads;
			readsByStrand[0]+=runs[i].readsBystrand[0];
			readsByStrand[1]+=runs[i].readsBystrand[1];
			chrs.addAll(runs[i].chromosomes);
		}
		
		// Return the Summary Statistics object with corresponding value
		return new SummaryStats(totalReads,
											totalBases,
											totalReadsM,
											totalBasesM,
											uniqueReads,
											readsByStrand,
											chrs);
	}
	
	/* (non-Javadoc)
	 * @see com.telvizo.Seq.DataObjects.metrics.IMetric#setValue(java.lang.Object)
	 */
	public void setValue(Object obj) {
		// Does nothing. The value is always rebuilt from the selected runs.
		return; 
	}
	/* (non-Javadoc)
	 * @see com.telvizo.Seq.DataObjects.metrics.IMetric#value()
	 */
	public Object value() {
		// Gather the runs. 
		WorkSpace ws = WorkSpace.getInstance();
		SeqExperiment SeqExp = (SeqExperiment)ws.get(100011);
		RunInfo[] runs = SeqExp.getSelectedRuns();
		// Go through the runs and pull the statistics.
		int totalReads = 0;
		int totalBases = 0;
		int totalReadsM = 0;
		int totalBasesM = 0; 
		int uniqueReads = 0;
		int[] readsByStrand = {0,0};
		Set<String> chrs = new TreeSet<String>();
		
		for(int i=0;i<runs.length;i++){
			totalReads+=runs[i].numTotalReads;
			totalBases+=runs[i].numTotalBases;
			totalReadsM+=runs[i].totalReadsMapped;
			totalBasesM+=runs[i].totalBasesMapped;
			uniqueReads+=runs[i].numUniqueReads;
			readsByStrand[0]+=runs[i].readsBystrand[0];
			readsByStrand[1]+=runs[i].readsBystrand[1];
			chrs.addAll(runs[i].chromosomes);
		}
		
		// Return the Summary Statistics object with corresponding value
		SummaryStats ss = new SummaryStats(totalReads,
											totalBases,
											totalReadsM,
											totalBasesM,
											uniqueReads,
											readsByStrand,
											chrs);
		return ss;
		
	}
	/* (non-Javadoc)
	 * @see com.telvizo.Seq.DataObjects.metrics.IMetric#valueAt(com.telvizo.Seq.DataObjects.Ilocations)
	 */
	public Object valueAt(Ilocations aLocations) {
		return null;
	} 
	/* (non-Javadoc)
	 * @see com.telvizo.Seq.DataObjects.metrics.IMetric#valueAt(com.telvizo.Seq.DataObjects.ILocation)
	 */
	public Object valueAt(ILocation aLocation) {
		return null;
	}
}
