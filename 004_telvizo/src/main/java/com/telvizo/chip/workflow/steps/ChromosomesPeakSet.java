package com.telvizo.chip.workflow.steps;

//
//ChromosomesPeakSet
// Peak sets for all chromosomes, one per chromosome.
//
class ChromosomesPeakSet {
	// constructor
	public ChromosomesPeakSet(ChromosomesLocationInfoSet peaks, Baseline iBaseline, PeakShape shape) {
		// Only chromosome names are taken from the given peaks; each new peak set starts empty.
		int numChromosomes = peaks.GetNumChromosomes();
		for(int i = 0; i< numChromosomes; i++){
			ChromosomeLocationInfoSet chrLocInfoSet = peaks.GetChromosome(i);
			String name = chrLocInfoSet.GetName();
			// Peak sets are kept in the same order as the chromosomes in the input.
			iPeaks.AddLast(name, new ChromosomePeakSet(name, iBaseline, shape));
		}
	}
	
    //
    // Collect Peak Data
    // Collect intensity data from a given location set around the peaks
    // of every chromosome.
    //
    //     Returns a location set of positions relative to the peak
    //     centers and intensities above (below) base-line, scaled by
    //     the peak height.
    //
    //     chromosomeIntensity:
    //               [Input] - Location set.
    //
    //     width: [Input] - The width in bases about the peak center to
    //            consider data.
    //
 
	ChromosomeLocationInfoSet CollectPeakData( Baseline baseLine,
			ChromosomesLocationInfoSet chromosomeIntensity, int width) {
		// Data from every chromosome goes into one set, so its names run on across chromosomes.
		ChromosomeLocationInfoSet peaksOut = new ChromosomeLocationInfoSet("Peaks");

		int numChrs = iPeaks.GetSize();
		
		// loop over the chromosome set
		for (int chrIter = 0; chrIter < numChrs; chrIter++  ) {
			ChromosomePeakSet peaks_i =  GetPeaksForChromosome(chrIter);
			peaks_i.CollectPeakData( baseLine, chromosomeIntensity, width, peaksOut );
		}
		
		// done
		return peaksOut;
	}
 
	//  Get Peaks
    //
    //     peak_set = peak_map.Get_Peaks( chromosome_index );
 
	public ChromosomePeakSet GetPeaksForChromosome(int index) {
		
		// The cast relies on the constructor storing only peak sets here.
		return (ChromosomePeakSet) iPeaks.Get(index);
		
	}
 
	public String GetChromosomeName(int index) {
		return ((ChromosomePeakSet) iPeaks.Get(index)).GetChromosomeName();
	}
	
	public int GetNumChromosomes() {
		return iPeaks.GetSize();
	}

	/**
	 * Sums the peak counts over all chromosomes; zero when there are none.
	 */
	public int GetNumPeaks(){
	   int num = 0;
	   int numChrs = iPeaks.GetSize();
	   for( int i = 0; i < numChrs; ++i ) {
		   ChromosomePeakSet peaksForChromo = GetPeaksForChromosome(i);
			num += peaksForChromo.GetNumPeaks();
		}
		// done
		return num;
	}
	
	// MEMBERS
	VectorHash iPeaks = new VectorHash();
}
