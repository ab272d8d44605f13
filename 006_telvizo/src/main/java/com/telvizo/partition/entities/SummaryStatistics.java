package com.telvizo.partition.entities;

import com.telvizo.partition.ElandInfo;

import java.io.FileWriter;

/**
 * This class defines information that we want to capture and display from an
 * eland
 * alignment.
 */
public class SummaryStatistics implements Cloneable {

	// number of reads found inside the regions of interest.
	public int NumReadsInIntervals = 0;

	public double PercentReadsInIntervals = 0.0;

	// total number of reads found for the entire eland file.
	public int NumReadsTotal = 0;

	// Total number of regions of interest
	public int NumTargetedRegions = 0;

	// total number of unique align (one hit per read)
	public int NumUniqueMappedReads = 0;

	// percent of targeted genome (bases in regions of interest/bases in the
	// reference).
	public double PercentTargetted = 0.0;

	// percent of number of regions with at least one read
	public double PercentRegionsWithOneRead = 0.0;

	// percent of number of regions with at least 5 reads
	public double PercentRegionsWithFiveRead = 0.0;

	// percent of number of regions with at least 10 reads
	public double PercentRegionsWithTenRead = 0.0;

	// percent of number of regions with at least 20 reads
	public double PercentRegionsWith20Read = 0.0;

	// number of regions with at least one read
	public int NumRegionsWithOneRead = 0;

	// number of regions with at least five read
	public int NumRegionsWithFiveRead = 0;

	// number of regions with at least ten read
	public int NumRegionsWithTenRead = 0;

	// number of regions with at least 20 reads
	public int NumRegionsWith20Read = 0;

	// Number of bases with at least one read
	public int NumBasesWithOneRead = 0;

	// Number of bases with at least five reads
	public int NumBasesWithFiveRead = 0;

	// Number of bases with at least ten reads
	public int NumBasesWithTenRead = 0;

	// Number of bases with at least 20 reads
	public int NumBasesWith20Read = 0;

	// Number of bases with at least 1000 reads
	public int NumBasesWith1KRead = 0;

	// Percentage of bases with one reads
	public double PercentBasesWithOneRead = 0.0;

	// Percentage of bases with 5 reads
	public double PercentBasesWithFiveRead = 0.0;

	// Percentage of bases with 10 reads
	public double PercentBasesWithTenRead = 0.0;

	// Percentage of bases with 20 reads
	public double PercentBasesWith20Read = 0.0;

	// Percentage of bases with 1000 reads
	public double PercentBasesWith1KRead = 0.0;

	// number of bases that are on the regions of interest (in
	// bp)
	public int totalBasesMapped = 0;

	// number of bases on the regions of interest (in bp).
	public int totalLengthOfIntervals = 0;

	// Length of the genome
	public int totalGenomeLength = 0;

	// Percentage of the genome that is targeted.
	public double fractionGenomeTargetted = 0.0;

	// Percentage of the reads that mapped to the targetted region.
	public double fractionofReadsInTargeted = 0.0;

	// Enrichment
	public double enrichment = 0.0;

	public int totalBases = 0;

	public double averageReadDepth = 0;

	public int numDuplicates = 0;

	public int numUnMappedReads = 0;

	public int numUnMappedBases = 0;

	/**
	 * All fields start at 0. clone relies on this constructor.
	 */
	public SummaryStatistics() {
		// for cloning.
	}

	/**
	 * Copies only four values from e. Every other field stays 0 until the caller sets it.
	 */
	public SummaryStatistics( ElandInfo e ) {

		NumReadsTotal = e.totalReads;
		totalBases = e.totalBases;
		totalGenomeLength = e.genomeLength;
		NumUniqueMappedReads = e.totalNumUnique;
	}

	/**
	 * Prints a subset of the fields. averageReadDepth is printed here but not written by toFile.
	 */
	public void DisplayStats() {

		// right now show everything
		System.out.println("Summary statistics");
		System.out.println("Uniquely mapped reads :   " + NumUniqueMappedReads);
		System.out.println("Total Bases mapped :   " + totalBasesMapped);
		System.out.println("Number of targeted regions :   " + NumTargetedRegions);
		System.out.println("Number of Reads in targeted Regions :   " + NumReadsInIntervals);
		System.out.println("Percent of Reads in targeted Regions :   " + PercentReadsInIntervals);
		System.out.println("Percent of Genome Targetted :   " + PercentTargetted);

		System.out.println("Enrichment:   " + enrichment);

		System.out.println("Average Read Depth:   " + averageReadDepth);

		System.out.println("Percentage of Targetted regions...");
		System.out.println("---- with at least one read " + PercentRegionsWithOneRead);
		System.out.println("---- with at least Five reads " + PercentRegionsWithFiveRead);
		System.out.println("---- with at least Ten reads " + PercentRegionsWithTenRead);
		System.out.println("---- with at least 20 reads " + PercentRegionsWith20Read);

		System.out.println("Number of Bases in targetted region:   " + totalLengthOfIntervals);
		System.out.println("Percentage of bases covered by...");
		System.out.println("---- with at least one read " + PercentBasesWithOneRead);
		System.out.println("---- with at least Five reads " + PercentBasesWithFiveRead);
		System.out.println("---- with at least Ten reads " + PercentBasesWithTenRead);
		System.out.println("---- with at least 20 reads " + PercentBasesWith20Read);
		System.out.println("---- with at least 1K reads " + PercentBasesWith1KRead);

	}

	public void toFile(FileWriter fw) throws Exception {
		try {

			// summary statistics (label and value separated by a tab)
			fw.write("Summary statistics" + "\n");
			fw.write("Uniquely mapped reads :" + "\t" + NumUniqueMappedReads + "\n");
			fw.write("Total Bases mapped :   " + "\t" + totalBasesMapped + "\n");
			fw.write("Number of targeted regions :  " + "\t" + NumTargetedRegions + "\n");

			fw.write("Number of Reads in targeted Regions :  " + "\t" + NumReadsInIntervals + "\n");
			fw.write("Percent of Reads in targeted Regions :  " + "\t" + PercentReadsInIntervals + "\n");
			fw.write("Percent of Genome Targetted :   " + "\t" + PercentTargetted + "\n");

			fw.write("Enrichment:   " + "\t" + enrichment + "\n");

			fw.write("Percentage of Targetted regions..." + "\n");
			// The label string starts with a literal tab, so these rows hold an empty first
			// column, then the label and the value.
			fw.write("	---- with at least one read " + "\t" + PercentRegionsWithOneRead + "\n");
			fw.write("	---- with at least Five reads " + "\t" + PercentRegionsWithFiveRead + "\n");
			fw.write("	---- with at least Ten reads " + "\t" + PercentRegionsWithTenRead + "\n");
			fw.write("	---- with at least 20 reads " + "\t" + PercentRegionsWith20Read + "\n");
			fw.write("Number of Bases in targetted region:   " + "\t" + totalLengthOfIntervals + "\n");
			fw.write("Percentage of bases covered by..." + "\n");
			fw.write("	---- with at least one read " + "\t" + PercentBasesWithOneRead + "\n");
			fw.write("	---- with at least Five reads " + "\t" + PercentBasesWithFiveRead + "\n");
			fw.write("	---- with at least Ten reads " + "\t" + PercentBasesWithTenRead + "\n");
			fw.write("	---- with at least 20 reads " + "\t" + PercentBasesWith20Read + "\n");
			fw.write("	---- with at least 1K reads " + "\t" + PercentBasesWith1KRead + "\n");
			// Closes the writer passed in, so the caller cannot write to it afterwards.
			fw.close();
		} catch (Exception e) {
			// Rethrown unchanged. If a write fails, close is skipped and the writer stays open.
			throw e;
		}
	}

	/**
	 * Builds the copy through the no-argument constructor instead of super.clone(). A field is
	 * copied only if it is listed here.
	 */
	@Override
	public SummaryStatistics clone() {
		SummaryStatistics newStats = new SummaryStatistics();
		newStats.averageReadDepth = this.averageReadDepth;
		newStats.enrichment = this.enrichment;
		newStats.fractionGenomeTargetted = this.fractionGenomeTargetted;
		newStats.fractionofReadsInTargeted = this.fractionofReadsInTargeted;
		newStats.NumBasesWith1KRead = this.NumBasesWith1KRead;
		newStats.NumBasesWith20Read = this.NumBasesWith20Read;
		newStats.NumBasesWithFiveRead = this.NumBasesWithFiveRead;
		newStats.NumBasesWithOneRead = this.NumBasesWithOneRead;
		newStats.NumBasesWithTenRead = this.NumBasesWithTenRead;
		newStats.numDuplicates = this.numDuplicates;
		newStats.NumReadsInIntervals = this.NumReadsInIntervals;
		newStats.NumReadsTotal = this.NumReadsTotal;
		newStats.NumRegionsWith20Read = this.NumRegionsWith20Read;
		newStats.NumRegionsWithFiveRead = this.NumRegionsWithFiveRead;
		newStats.NumRegionsWithOneRead = this.NumRegionsWithOneRead;
		newStats.NumRegionsWithTenRead = this.NumRegionsWithTenRead;
		newStats.NumTargetedRegions = this.NumTargetedRegions;
		newStats.NumUniqueMappedReads = this.NumUniqueMappedReads;
		newStats.numUnMappedBases = this.numUnMappedBases;
		newStats.numUnMappedReads = this.numUnMappedReads;
		newStats.PercentBasesWith1KRead = this.PercentBasesWith1KRead;
		newStats.PercentBasesWith20Read = this.PercentBasesWith20Read;
		newStats.PercentBasesWithFiveRead = this.PercentBasesWithFiveRead;
		newStats.PercentReadsInIntervals = this.PercentReadsInIntervals;
		newStats.PercentBasesWithTenRead = this.PercentBasesWithTenRead;
		newStats.PercentBasesWithOneRead = this.PercentBasesWithOneRead;
		newStats.PercentRegionsWith20Read = this.PercentRegionsWith20Read;
		newStats.PercentRegionsWithFiveRead = this.PercentRegionsWithFiveRead;
		newStats.PercentRegionsWithOneRead = this.PercentRegionsWithOneRead;
		newStats.PercentRegionsWithTenRead = this.PercentRegionsWithTenRead;
		newStats.PercentTargetted = this.PercentTargetted;
		newStats.totalBasesMapped = this.totalBasesMapped;
		newStats.totalLengthOfIntervals = this.totalLengthOfIntervals;
		newStats.totalGenomeLength = this.totalGenomeLength;
		newStats.totalBases = this.totalBases;

		return newStats;
	}
}
