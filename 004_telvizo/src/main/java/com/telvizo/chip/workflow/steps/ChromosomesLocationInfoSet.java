package com.telvizo.chip.workflow.steps;

import java.io.FileWriter;
import java.util.Vector;

//
//ChromosomesLocationInfoSet
// Map from Chromosome name to location info set.
//
public class ChromosomesLocationInfoSet {

	/**
	 * Locations from all chromosomes are flattened into one vector in chromosome order.
	 */
	public Vector GetLocationsAsVector(){
		Vector<ChromosomeLocationInfo> locationsVector = new Vector<ChromosomeLocationInfo>();
		int numChromosomes = iChromosomes.GetSize();
		for(int i = 0; i < numChromosomes; ++i){
			ChromosomeLocationInfoSet chrLocInfoSet = GetChromosome(i);
			chrLocInfoSet.AddLocations( locationsVector );
		}
		return locationsVector;
	}
	
	// Add 
    // Add a location to the set of the given chromosome, creating the set if needed.
    //
    //     chromosome: [Input] - Chromosome name.
    //
    //     entry: [Input] - Location info.
    //
 
	public void Add( String chromosome, ChromosomeLocationInfo entry ) {
		
		// The first add for a chromosome creates its set and appends it, so chromosome order
		// follows first appearance.
		ChromosomeLocationInfoSet set = (ChromosomeLocationInfoSet) iChromosomes.Get( chromosome );
		if( set == null ) {
			set = new ChromosomeLocationInfoSet( chromosome );
			iChromosomes.AddLast( chromosome, set );
		}
		
		set.Add( entry );
	}
	
	// Add
    // Add to set
    //
    //     chromosome: [Input] - Chromosome set. 
 
	public void Add(ChromosomeLocationInfoSet chromosome){
		// Appends under the set's own name; a second set with a name already present is added
		// again.
		iChromosomes.AddLast( chromosome.GetName(), chromosome);
	}
	
	//
	// Print Sliding Window
	//     Returns the result of the sliding window transform.
	//
	//     width: [Input] - Window width.
	//
	//     step: [Input] - Window step.
	//
	//     outStream: [Input] - An output stream in which the data
	//                will be printed.
	//
 
	public ChromosomesLocationInfoSet  PrintSlidingWindow( int width, int step, FileWriter outStream ) {
		
		// Each chromosome is transformed in order and its result collected under the same
		// ordering.
		ChromosomesLocationInfoSet output = new ChromosomesLocationInfoSet();
		int num_chr = GetNumChromosomes();
		for(int i = 0; i < num_chr; i++ ) {
			ChromosomeLocationInfoSet out_i = GetChromosome(i).
                      PrintSlidingWindow( width, step, outStream );
		  output.Add(out_i);
		}
		return output;
	}

	//
	// Print Over Sample
	//
	//     Returns the over sample data.
	//
	//     peakShape: [Input] - Peak shape.
	//
	//     decimationFactor: [Input] - Decimation factor.
	//
	//     outStream: [Input] - An output stream onto which the peak
	//                data will be written.
	//
 
	public ChromosomesLocationInfoSet PrintOverSample( PeakShape peakShape, int decimationFactor,
                                            FileWriter outStream ) {
		
		// Each chromosome's over-sampled data is gathered into a new set; the input is left as is.
		ChromosomesLocationInfoSet output = new ChromosomesLocationInfoSet();
		int numChr = GetNumChromosomes();
		for( int i = 0; i < numChr; ++i )
			output.Add( GetChromosome(i).
			PrintOverSample( peakShape, decimationFactor, outStream ));
	   
		return output;
	}
	
	//
    // Getters
    //
   
	public ChromosomeLocationInfoSet GetChromosome(int chromosomeId) { return (ChromosomeLocationInfoSet) iChromosomes.Get(chromosomeId);};
	/**
	 * The cast relies on every entry in the map being a location info set.
	 */
	public ChromosomeLocationInfoSet GetChromosome( String chromosome) {return (ChromosomeLocationInfoSet) iChromosomes.Get( chromosome);};
	public int GetNumChromosomes() {
		return iChromosomes.GetSize();
	}

	// MEMBERS
	private VectorHash iChromosomes;
	
	public ChromosomesLocationInfoSet(){
		iChromosomes = new VectorHash() ;
	}
	
};
