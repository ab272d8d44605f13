/*
 * Holds one sample's coverage and targeting figures as public fields and writes them out as a
 * labelled report, either to standard output or to a file. Four totals (reads, bases, genome
 * length, unique reads) can be seeded from an ElandInfo object. Every other field starts at zero
 * and is reported as it stands, since nothing here computes percentages, enrichment or depth from
 * the counts. clone gives an independent copy, so one set of figures can be kept while another is
 * changed.
 */
package com.telvizo.Seq.DataObjects;

import java.io.FileWriter;

/**
 * Implements Cloneable but overrides clone with a public covariant method that builds the copy
 * through the no-argument constructor instead of Object.clone, so no CloneNotSupportedException
 * can arise.
 */
public class SummaryStatistics implements Cloneable{
	
	public int NumReadsInIntervals = 0;
	/**
	 * Percent fields hold whatever scale the caller stored; both reports print them unformatted by
	 * string concatenation, so 12.0 prints as "12.0" and 0.5 as "0.5".
	 */
	public double PercentReadsInIntervals = 0;
	public int NumReadsTotal = 0;
	public int NumTargetedRegions = 0;
	public int NumUniqueMappedReads = 0;
	public double PercentTargetted = 0;
	public double PercentRegionsWithOneRead = 0;
	public double PercentRegionsWithFiveRead = 0;
	public double PercentRegionsWithTenRead = 0;
	public double PercentRegionsWith20Read = 0;
	public int NumRegionsWithOneRead=0;
	public int NumRegionsWithFiveRead=0;
	public int NumRegionsWithTenRead=0;
	public int NumRegionsWith20Read=0;
	public int NumBasesWithOneRead=0;
	public int NumBasesWithFiveRead=0;
	public int NumBasesWithTenRead=0;
	public int NumBasesWith20Read=0;
	public int NumBasesWith1KRead=0;
	public double PercentBasesWithOneRead = 0;
	public double PercentBasesWithFiveRead = 0;
	public double PercentBasesWithTenRead = 0;
	public double PercentBasesWith20Read = 0;
	public double PercentBasesWith1KRead = 0;
	/**
	 * Counts are plain ints like the other totals, so a sum above 2,147,483,647 wraps to a
	 * negative number instead of failing.
	 */
	public int totalBasesMapped = 0;
	public int totalLengthOfIntervals = 0;
	public int totalGenomeLength = 0;
	public double fractionGenomeTargetted = 0;
	public double fractionofReadsInTargeted = 0;
	public double enrichment = 0;
	public int totalBases = 0;
	public double averageReadDepth = 0;
	public int numDuplicates =0;
	public int numUnMappedReads =0;
	public int numUnMappedBases = 0;
	
	
	public SummaryStatistics(){
		
		
	}
	
	/**
	 * Copies only four ElandInfo totals; the targeting, coverage and percentage fields stay zero
	 * until set directly. A null eland_info throws NullPointerException on the first field read.
	 */
	public SummaryStatistics(ElandInfo eland_info){
		NumReadsTotal = eland_info.totalReads;
		totalBases = eland_info.totalBases;
		totalGenomeLength = eland_info.genomeLength;
		NumUniqueMappedReads = eland_info.totalNumUnique;
	}
	
	/**
	 * Prints the report to standard output with space-padded labels. It includes average read
	 * depth, which toFile leaves out. Neither report shows the region and base counts behind the
	 * percentages, the fractions, total reads, total bases, genome length, or the duplicate and
	 * unmapped figures.
	 */
	public void DisplayStats(){
		System.out.println("Summary statistics");
		System.out.println("Uniquely mapped reads :   "+ NumUniqueMappedReads );
		System.out.println("Total Bases mapped :   " + this.totalBasesMapped);
		System.out.println("Number of targeted regions :   " + this.NumTargetedRegions);
		System.out.println("Number of Reads in targeted Regions :   " + this.NumReadsInIntervals);
		System.out.println("Percent of Reads in targeted Regions :   " + this.PercentReadsInIntervals);
		System.out.println("Percent of Genome Targetted :   "+ (this.PercentTargetted) );
		System.out.println("Enrichment:   "+ (this.enrichment) );
		System.out.println("Average Read Depth:   "+ (this.averageReadDepth) );
		System.out.println("Percentage of Targetted regions...");
		System.out.println("---- with at least one read " + this.PercentRegionsWithOneRead );
		System.out.println("---- with at least Five reads " + this.PercentRegionsWithFiveRead );
		System.out.println("---- with at least Ten reads " + this.PercentRegionsWithTenRead );
		System.out.println("---- with at least 20 reads " + this.PercentRegionsWith20Read );
		// This line prints totalLengthOfIntervals, the summed length of the targeted regions.
		System.out.println("Number of Bases in targetted region:   " + this.totalLengthOfIntervals);
		System.out.println("Percentage of bases covered by...");
		System.out.println("---- with at least one read " + this.PercentBasesWithOneRead );
		System.out.println("---- with at least Five reads " + this.PercentBasesWithFiveRead );
		System.out.println("---- with at least Ten reads " + this.PercentBasesWithTenRead );
		System.out.println("---- with at least 20 reads " +  this.PercentBasesWith20Read );
		System.out.println("---- with at least 1K reads " + this.PercentBasesWith1KRead);
		

	}
	
	/**
	 * Writes the same sections as DisplayStats, with a tab between each label and its value and a
	 * newline after each line, then closes fw, so the caller cannot write further to that writer
	 * afterwards. If any write throws, the close is never reached, fw stays open, and the
	 * exception is rethrown unchanged.
	 */
	public void toFile(FileWriter fw)throws Exception{
		try{
			fw.write("Summary statistics\n");
			fw.write("Uniquely mapped reads :\t"+ NumUniqueMappedReads+"\n" );
			fw.write("Total Bases mapped :   \t" + this.totalBasesMapped+"\n");
			fw.write("Number of targeted regions :  \t" + this.NumTargetedRegions+"\n");
			fw.write("Number of Reads in targeted Regions :  \t" + this.NumReadsInIntervals+"\n");
			fw.write("Percent of Reads in targeted Regions :  \t" + this.PercentReadsInIntervals+"\n");
			fw.write("Percent of Genome Targetted :   \t"+ (this.PercentTargetted)+"\n" );
			fw.write("Enrichment:   \t"+ (this.enrichment)+"\n" );
			fw.write("Percentage of Targetted regions...\n");
			fw.write("\t---- with at least one read \t" + this.PercentRegionsWithOneRead +"\n");
			fw.write("\t---- with at least Five reads \t" + this.PercentRegionsWithFiveRead +"\n");
			fw.write("\t---- with at least Ten reads \t" + this.PercentRegionsWithTenRead +"\n");
			fw.write("\t---- with at least 20 reads \t" + this.PercentRegionsWith20Read +"\n");
			fw.write("Number of Bases in targetted region:   \t" + this.totalLengthOfIntervals+"\n");
			fw.write("Percentage of bases covered by...\n");
			fw.write("\t---- with at least one read \t" + this.PercentBasesWithOneRead +"\n");
			fw.write("\t---- with at least Five reads \t" + this.PercentBasesWithFiveRead +"\n");
			fw.write("\t---- with at least Ten reads \t" + this.PercentBasesWithTenRead +"\n");
			fw.write("\t---- with at least 20 reads \t" +  this.PercentBasesWith20Read +"\n");
			fw.write("\t---- with at least 1K reads \t" + this.PercentBasesWith1KRead+"\n");
			// Closing flushes the text FileWriter has buffered; without it, the report may not
			// reach the file.
			fw.close();
		}catch(Exception ex){
			throw ex;
		}
	}
	
	/**
	 * Field-by-field copy into a fresh object. Every field is set here, so any new field must be
	 * added here by hand.
	 */
	public SummaryStatistics clone(){
		
		SummaryStatistics cloned = new SummaryStatistics();
		cloned.averageReadDepth = this.averageReadDepth;
		cloned.enrichment = this.enrichment;
		cloned.fractionGenomeTargetted = this.fractionGenomeTargetted;
		cloned.fractionofReadsInTargeted = this.fractionofReadsInTargeted;
		cloned.NumBasesWith1KRead = this.NumBasesWith1KRead;
		cloned.NumBasesWith20Read = this.NumBasesWith20Read;
		cloned.NumBasesWithFiveRead = this.NumBasesWithFiveRead;
		cloned.NumBasesWithOneRead = this.NumBasesWithOneRead;
		cloned.NumBasesWithTenRead = this.NumBasesWithTenRead;
		cloned.numDuplicates = this.numDuplicates;
		cloned.NumReadsInIntervals = this.NumReadsInIntervals;
		cloned.NumReadsTotal = this.NumReadsTotal;
		cloned.NumRegionsWith20Read = this.NumRegionsWith20Read;
		cloned.NumRegionsWithFiveRead = this.NumRegionsWithFiveRead;
		cloned.NumRegionsWithOneRead = this.NumRegionsWithOneRead;
		cloned.NumRegionsWithTenRead = this.NumRegionsWithTenRead;
		cloned.NumTargetedRegions = this.NumTargetedRegions;
		cloned.NumUniqueMappedReads = this.NumUniqueMappedReads;
		cloned.numUnMappedBases = this.numUnMappedBases;
		cloned.numUnMappedReads = this.numUnMappedReads;
		cloned.PercentBasesWith1KRead = this.PercentBasesWith1KRead;
		cloned.PercentBasesWith20Read = this.PercentBasesWith20Read;
		cloned.PercentBasesWithFiveRead = this.PercentBasesWithFiveRead;
		cloned.PercentReadsInIntervals = this.PercentReadsInIntervals;
		cloned.PercentBasesWithTenRead = this.PercentBasesWithTenRead;
		cloned.PercentBasesWithOneRead = this.PercentBasesWithOneRead;
		cloned.PercentRegionsWith20Read = this.PercentRegionsWith20Read;
		cloned.PercentRegionsWithFiveRead = this.PercentRegionsWithFiveRead;
		cloned.PercentRegionsWithOneRead = this.PercentRegionsWithOneRead;
		cloned.PercentRegionsWithTenRead = this.PercentRegionsWithTenRead;
		cloned.PercentTargetted = this.PercentTargetted;
		cloned.totalBasesMapped = this.totalBasesMapped;
		cloned.totalLengthOfIntervals = this.totalLengthOfIntervals;
		cloned.totalGenomeLength = this.totalGenomeLength;
		cloned.totalBases = this.totalBases;
		
		// Every field is a primitive, so the copy shares no state with this object, and later
		// changes to either one stay separate.
		return cloned;
		
	}

}
