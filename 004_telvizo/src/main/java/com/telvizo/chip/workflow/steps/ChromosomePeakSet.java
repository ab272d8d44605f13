package com.telvizo.chip.workflow.steps;

//
// ChromosomePeakSet
// Chromosome peak set.  Contains all peaks for a given chromosome.
//
class ChromosomePeakSet {
	
	// Constructor
	public ChromosomePeakSet( String iChromosomeName, Baseline iBaseline, PeakShape iPeakShape){
		this.iChromosomeName = iChromosomeName;
		iPeaks = new ChromosomeLocationInfoSet( iChromosomeName );
		this.iBaseline = iBaseline;
		this.iPeakShape = iPeakShape;
	}
	
	// Add peak and keep the peaks sorted by location
	public void AddPeak( ChromosomePeak peak ){
		int center = peak.GetCenter();
		// The name uses the count before this add, so the first peak gets index 0; after sorting,
		// the index in the name need not match the peak's position.
		String name = "Peak: " + GetNumPeaks() + " Center: " + center;
		iPeaks.Add( new ChromosomeLocationInfo( name, center, peak ));
		// Sorting after each add keeps the peaks ordered by center, which the index searches in
		// Predict rely on.
		iPeaks.Sort();
	}
    //
    // Collect Peak Data
    // Collect intensity data from a given location set around the peaks.
    //
    //     baseLine: [Input] - Baseline subtracted from each intensity.
    //
    //     chromosomeIntensity:
    //               [Input] - Location set.
    //
    //     width: [Input] - The width in bases about the peak center to
    //            consider data.
    //
    //     peakData: [Output] - Receives positions relative to the peak
    //               center and intensities above (below) base-line,
    //               scaled by the peak height.
    //
 
	public void CollectPeakData( Baseline baseLine, ChromosomesLocationInfoSet chromosomeIntensity, 
			int width, ChromosomeLocationInfoSet peakData ) {
		// The intensity set is looked up by this set's chromosome name and must exist, or the next
		// line fails.
		ChromosomeLocationInfoSet iLocations = chromosomeIntensity.GetChromosome(iChromosomeName);
		int numberLocations = iLocations.GetNumLocations();
		int numberPeaks = iPeaks.GetNumLocations();
		for(int p = 0; p < numberPeaks; p++ ) {
			ChromosomePeak peak = (ChromosomePeak) GetPeak(p).GetValue();
			double height = peak.GetHeight();
			int center = peak.GetCenter();
			int minLocation = center - width;
			int maxLocation = center + width;
			// Scanning starts at the first location at or after center minus width and stops past
			// center plus width, so both ends are included.
			int i_start = iLocations.GetNextLocationIndex( minLocation ); 
			for( int i = i_start; i < numberLocations; i++ ){
				ChromosomeLocationInfo loc = iLocations.GetLocation(i);
				int location = loc.GetLocation();
				if( location > maxLocation )
					break;  // done
				
				double iVal = (Double) loc.GetValue();
				double bgnd = baseLine.GetBaseline( iChromosomeName, location );
				// Divides by the peak height, so a zero height gives infinite or NaN values.
				iVal = (iVal - bgnd) / height;
				int index = peakData.GetNumLocations();
				String name = "" + index;
				// Positions are stored relative to the center, so data from all peaks line up on
				// one axis; names are just the running index in peakData.
				peakData.Add( new ChromosomeLocationInfo( name, (location-center), new Double( iVal ) ) );
			}
		}
		// done
		return;
	}
	
    //
    // Predict
    // Compute Curve from peak data.
    //
    // double = peak_set.Predict( location );
    //
    //     location: [Input] - location of y-value
    //
 
	public double Predict( int location ) {
		double predictedVal;
		
		// The distance for a height of zero is taken as the shape's reach, so peaks farther than
		// this add nothing.
		double width = iPeakShape.FindDistance( 0 );
		double bgnd = iBaseline.GetBaseline(iChromosomeName, location);
		predictedVal = bgnd;
		// The upper index is exclusive, so a peak exactly at location plus width is left out.
		int firstPeak = iPeaks.GetNextLocationIndex( (int) (location - width) );
		int lastPeak = iPeaks.GetNextLocationIndex( (int) (location + width) );
		for(int i = firstPeak; i < lastPeak; i++) {
			ChromosomeLocationInfo peak = iPeaks.GetLocation(i);
			double height =  ((ChromosomePeak) peak.GetValue()).GetHeight();
			double gain = iPeakShape.FindHeight( location -  peak.GetLocation()) ;
			// Contributions of all nearby peaks add on top of the baseline.
			predictedVal += height * gain;
		}
		// done
		return predictedVal;
	}
	 
	//
	// Get Peak
	// Get the location info for a given peak index
	//
 
	public ChromosomeLocationInfo GetPeak(int peak) {return iPeaks.GetLocation(peak);  };
	//
	// Get Chromosome Name
	//
 
	public String GetChromosomeName() {
		// Returns the name held by the peak set, which the constructor made from the same
		// chromosome name.
		return iPeaks.GetName();
	}
 
	public PeakShape GetPeakShape() { return iPeakShape;};
	
	//
	// Get Number of Peaks
	//
 
	public int GetNumPeaks() {
		return iPeaks.GetNumLocations();
	}

	// members
	String iChromosomeName;
	ChromosomeLocationInfoSet iPeaks;
	Baseline iBaseline;
	PeakShape iPeakShape;
	
	public String toString (){
		return "chrpeakset: " + iChromosomeName + " " 
				+ iPeaks.GetName() + "  Numloc " + 
				iPeaks.GetNumLocations() + " loc " + iPeaks.GetStartLocation() ;
	}
};
