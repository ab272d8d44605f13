/*
 * Keeps one named series of location entries in a VectorHash in insertion order and finds
 * positions by binary search through GetNextLocationIndex. The other queries build on that search.
 * Windows and spans are cut out as new sets holding the same entry objects, interpolation and
 * window statistics read the entry values as Doubles, and the two Print methods resample the
 * series. One resamples as a sliding-window mean, the other on a regular grid with shape-scaled
 * tails. Every search assumes entries are in ascending location order.
 */
package com.telvizo.chip.workflow.steps;

import java.io.FileWriter;
import java.util.Vector;

class ChromosomeLocationInfoSet
{
    String iName;
    VectorHash iLocations;

    public ChromosomeLocationInfoSet(String name)
    {
        iName = name;
        iLocations = new VectorHash();
    }

    /**
     * Returns the first index whose location is at least the given one, except that any location
     * at or past the last entry gives the size. For locations 100, 200, 300: 50 and 100 give 0,
     * 150 and 200 give 1, and 300 and 400 give 3. An empty set gives 0.
     */
    public int GetNextLocationIndex(int location)
    {
        int index;

        int startIndex = 0;
        int endIndex = iLocations.GetSize() - 1;

        // Need to search only if there are any elements and location is
        // less than the last and greater than the first.
        if (endIndex < 0 ||
            location >= GetLocation(endIndex).GetLocation()) {
            startIndex = iLocations.GetSize();
        }
        else if (location <= GetLocation(startIndex).GetLocation()) {
            endIndex = startIndex; 
        }

        while (startIndex < endIndex)
        {
            index = (int) Math.floor((startIndex + endIndex) / 2);

            if (GetLocation(index).GetLocation() > location)
            {
                endIndex = index;
            }
            else
            {
                startIndex = index;
            }

            // Once the range narrows to two neighbours, the search settles on start when its
            // location equals the target and on end when it is smaller, which ends the loop.
            if (startIndex + 1 == endIndex)
            {
                if (GetLocation(startIndex).GetLocation() < location)
                {
                    startIndex = endIndex;
                }
                else
                {
                    endIndex = startIndex;
                }
            }
        }

        return startIndex;
    }
    /**
     * Find the next span seen as significant and expand it by half of
     * "expansion" bases to the left and to the right.
     * @param location location to start searching from
     * @param peakSet peaks whose prediction is subtracted from the values
     * @param threshold minimum value above the prediction
     * @param minExtent minimum number of locations in the span
     * @param expansion maximum gap between neighbouring locations and the expansion of the span
     * @return the expanded span, or null if none was found
     */
    
      public ChromosomeLocationInfoSet FindNextWindow(
        int    location,
        ChromosomePeakSet peakSet,
        double threshold,
        double minExtent,
        double expansion)
    {
        int size = iLocations.GetSize();
        int searchIndex = GetNextLocationIndex(location);
        int startIndex;
        int endIndex;
        int index;
        boolean inPeak = false;
        ChromosomeLocationInfoSet peak = null;

        startIndex = endIndex = index = searchIndex;
        while (index < size)
        {
            int thisLocation = GetLocation(index).GetLocation();
            int lastLocation;

            if (index > 0)
            {
                lastLocation = GetLocation(index - 1).GetLocation();
            }
            else
            {
                lastLocation = thisLocation;
            }

            // The value tested is the entry's Double minus what peakSet predicts at that location,
            // so the threshold applies to the residual above the current peak prediction.
            double predicted =
                ((Double) GetLocation(index).GetValue()).doubleValue() -
                peakSet.Predict(thisLocation);

            if (!inPeak &&
                predicted >= threshold)
            {
                inPeak = true;
                startIndex = endIndex = index;
            }
            else if (inPeak)
            {
                // A run breaks on a residual below threshold or on a gap wider than expansion. A
                // run of at least minExtent entries stops the scan. A shorter run broken only by a
                // gap restarts at this entry; otherwise the run is dropped.
                if (predicted < threshold ||
                    thisLocation - lastLocation > expansion)
                {
                    if (endIndex - startIndex + 1 >= minExtent)
                    {
                        index = size;
                    }
                    else if (predicted >= threshold)
                    {
                        startIndex = endIndex = index;
                    }
                    else
                    {
                        inPeak = false;
                    }
                }
                else
                {
                    endIndex = index;
                }
            }
            index++;
        }

        // inPeak is still true either because a long enough run stopped the scan or because a run
        // was still open when the data ended. In the second case minExtent is not tested.
        if (inPeak)
        {
            peak = new ChromosomeLocationInfoSet(iName);
            // The bounds widen by expansion/2 on each side. For example, a run from 1000 to 1200
            // with expansion 500 takes entries from the first at or above 750 up to, but not
            // including, the index returned for 1450.
            int startIdx = GetNextLocationIndex((int)(GetLocation(startIndex).GetLocation() - expansion / 2));
            int endIdx = GetNextLocationIndex((int)(GetLocation(endIndex).GetLocation() + expansion / 2));
            for (int i = startIdx; i < endIdx; i++)
            {
                peak.Add(GetLocation(i));
            }
        }

        return peak;
    }

    public ChromosomeLocationInfoSet GetWindow(
        int startLocation, 
        int endLocation,
        int bufferSize)
    {
        ChromosomeLocationInfoSet window = new
            ChromosomeLocationInfoSet(iName);

        int startIndex = GetNextLocationIndex(startLocation);

        // Backs up bufferSize entries before the first entry found for startLocation, clamped to
        // index 0.
        startIndex = Math.max(startIndex - bufferSize, 0);

        int size = GetNumLocations();
        for (int i = startIndex; i < size; i++) {
            ChromosomeLocationInfo locationInfo = GetLocation(i);
            if (locationInfo.GetLocation() > endLocation &&
                bufferSize <= 0) continue;
            window.Add(locationInfo);
            // Past endLocation, each added entry uses up one unit of buffer, so at most bufferSize
            // entries beyond the end are kept. The loop still walks to the end of the set,
            // skipping the rest.
            if (locationInfo.GetLocation() > endLocation) bufferSize --;
        }
        return window;
    }

	/**
	 * Builds a set of window means. Each window of windowSize bases sums the values below 3
	 * through GetWindowStatistics, and a sample is added at the window midpoint only when more
	 * than five values were counted. An empty set returns an empty sample.
	 */
	public ChromosomeLocationInfoSet PrintSlidingWindow(
			int windowSize, 
			int batchSize,
			FileWriter fw)
		{
			ChromosomeLocationInfoSet sample = new
				ChromosomeLocationInfoSet(iName);

			int nextStartLocation;
			int startLocation;
			if (iLocations.GetSize() > 0) {

				int totalCount = 0;
				double totalRatio = 0;
				int endLocation = GetEndLocation();
				startLocation = GetLocation(0).GetLocation();
				nextStartLocation = -1;

				while (startLocation < endLocation) {

					// A full recount happens at the start and after a jump. Otherwise the window
					// slides by batchSize, subtracting the batch that leaves at the front and
					// adding the batch that enters past the old end. For example, with windowSize
					// 1000 and batchSize 100 starting at 0, the window is [0,1000) with midpoint
					// 500, then [100,1100) with midpoint 600.
					if (nextStartLocation <= startLocation)
					{
						Vector stats = GetWindowStatistics(
							startLocation,
							startLocation + windowSize,
							3);
						totalCount = ((Integer) stats.get(0)).intValue();
						totalRatio = ((Double) stats.get(1)).doubleValue();

						nextStartLocation = startLocation + windowSize;
					}
					else {
						Vector oldStats = GetWindowStatistics(
							startLocation,
							startLocation + batchSize,
							3);
						Vector newStats = GetWindowStatistics(
							nextStartLocation,
							nextStartLocation + batchSize,
							3);
						totalCount += ((Integer) newStats.get(0)).intValue() -
									  ((Integer) oldStats.get(0)).intValue();
						totalRatio += ((Double) newStats.get(1)).doubleValue() -
									  ((Double) oldStats.get(1)).doubleValue();
						startLocation += batchSize;
						nextStartLocation += batchSize;
					}
					
					double averageRatio = 0;
					int midPointLocation;

					if (totalCount > 0) {
						
					try {
						averageRatio = totalRatio / totalCount;

						midPointLocation = (int) ((startLocation + nextStartLocation) / 2.0);

						if (totalCount > 5)
						sample.Add(
							new ChromosomeLocationInfo(
								midPointLocation + "",
								midPointLocation,
								new Double(averageRatio)));
					}
					catch (Exception e) {}
					
					}
					else {
						// Empty window: jump to the next location after it
						try {
							// When the window holds no counted values, the scan jumps to the next
							// stored location. That leaves nextStartLocation at or below startLocation,
							// so the next pass recomputes a full window.
							int startLocationIndex = GetNextLocationIndex(nextStartLocation);
							
							if (startLocationIndex < GetNumLocations()) {
								
								startLocation = GetLocation(startLocationIndex).GetLocation();
							}
							else {
								// No entry lies at or past the window end, so startLocation is set
								// to the last location and the loop ends.
								startLocation = endLocation;
							}
						}
						catch (Exception e) {}
					}
				}
			}
			return sample;
		}
		
	/**
	 * Resamples onto a grid of sampleStep spacing running from 2000 bases before the first entry
	 * to 2000 bases after the last. Inside the data the ratio is interpolated. Outside the data
	 * and in wide gaps, the nearest entry's value is scaled by shape.FindHeight of the distance
	 * from that entry. Needs at least one entry.
	 */
	public ChromosomeLocationInfoSet PrintOverSample(
			PeakShape shape, 
			int sampleStep,
			FileWriter fw)
		{
			ChromosomeLocationInfoSet sample = new
				ChromosomeLocationInfoSet(iName);

			int buffer = 2000;
			int uninterruptedCount = 0;

			int location = GetLocation(0).GetLocation();
			int startLocation = location - buffer;
			int endLocation = GetLocation(GetNumLocations() - 1).GetLocation() + buffer;

			int firstLocation = GetLocation(0).GetLocation();
			int lastLocation = GetLocation(GetNumLocations() - 1).GetLocation();

			// Rounds to a multiple of sampleStep. With step 100, 12345 becomes 12300; negative
			// values round toward zero instead.
			startLocation -= startLocation % sampleStep;
			endLocation -= endLocation % sampleStep;

			while (startLocation < endLocation) {

				double ratio = 0;
				if (startLocation < firstLocation)
				{

					ratio = shape.FindHeight(firstLocation - startLocation) *
							((Double) GetLocation(0).GetValue()).doubleValue();
				}
				else if (startLocation > lastLocation)
				{
					ratio = shape.FindHeight(startLocation - lastLocation) *
							((Double) GetLocation(GetNumLocations() - 1).GetValue()).doubleValue();
				}
				else
				{
					ratio = LinearInterpolation(startLocation);
				}

				// Add location info

				sample.Add(
					new ChromosomeLocationInfo(
						startLocation + "",
						startLocation,
						new Double(ratio)));

				startLocation += sampleStep;

				// Once the grid passes the current entry, location moves to the next entry for the
				// new grid point, or to the padded end once the data is exhausted.
				if (startLocation > location)
				{
					int startLocationIndex = GetNextLocationIndex(startLocation);

					location =
						startLocationIndex == GetNumLocations() ?
							endLocation :
							GetLocation(startLocationIndex).GetLocation();

					// A gap longer than buffer is filled in two pieces. First comes a tail
					// decaying from the previous entry up to middleFlat. Then, from
					// location-buffer, a rise toward the next entry using negative offsets. No
					// samples fall in between. For entries at 10000 and 20000 with buffer 2000,
					// the tail ends at 12000 and sampling resumes at 18000.
					if (startLocation < location - buffer) {

						int prevLocation = GetLocation(startLocationIndex - 1).GetLocation();

						double smallFlatRatio = ((Double) GetLocation(startLocationIndex - 1).GetValue()).doubleValue();
						int t1 = location - buffer;
						// When the gap is shorter than twice the buffer, the tail stops at the
						// midpoint. Entries at 10000 and 13000 give middleFlat 11500, and the rise
						// starts there because 11500 is already past 11000.
						int middleFlat = prevLocation + buffer <= t1 ?
										 prevLocation + buffer : (int) Math.floor((prevLocation + location) / 2);

						while (startLocation < middleFlat)
						{
							ratio = shape.FindHeight(startLocation - prevLocation) * smallFlatRatio;

							sample.Add(
								new ChromosomeLocationInfo(
									startLocation + "",
									startLocation,
									new Double(ratio)));

							startLocation += sampleStep;
						}

						if (startLocation < location - buffer) {

							startLocation = location - buffer;
							startLocation -= startLocation % sampleStep;
						}

						smallFlatRatio = ((Double) GetLocation(startLocationIndex).GetValue()).doubleValue();

						while (startLocation < location)
						{
							ratio = shape.FindHeight(startLocation - location) * smallFlatRatio;

							sample.Add(
								new ChromosomeLocationInfo(
									startLocation + "",
									startLocation,
									new Double(ratio)));

							startLocation += sampleStep;
						}
					}
				}
			}

			return sample;
		}


    
	
    // outside iLocations' first and last the nearest value is returned
  	public double LinearInterpolation(int location)
  	{
  		// index1 is the index the search returns, so index0 and index1 bracket the location. An
  		// exact match lands on index1 itself, and a location at or past the last entry takes the
  		// last value.
  		int index1 = GetNextLocationIndex(location);
  		int index0 = index1 - 1;

  		if (index1 == 0)
  		{
  			return ((Double) GetLocation(index1).GetValue()).doubleValue();
  		}
  		else if (index1 == GetNumLocations())
  		{
  			return ((Double) GetLocation(index0).GetValue()).doubleValue();
  		}
  		else
  		{
  			ChromosomeLocationInfo info0 = this.GetLocation(index0);
  			ChromosomeLocationInfo info1 = this.GetLocation(index1);

  			int ll0 = info0.GetLocation();
  			int ll1 = info1.GetLocation();

  			double lr0 = ((Double) info0.GetValue()).doubleValue();
  			double lr1 = ((Double) info1.GetValue()).doubleValue();

  			// Passes the two bracketing locations and their values to PDPDVersion2Step for the
  			// straight-line estimate.
  			return PDPDVersion2Step.LinearInterpolation(ll0, ll1, lr0, lr1, location);
  		}
  	}
  	
    /**
     * Counts and sums the Double values below threshold among entries from the index found for
     * startLocation up to the first entry at or past endLocation. Returns a Vector with the count
     * as an Integer at 0 and the sum as a Double at 1; an empty range gives 0 and 0.0.
     */
    public Vector GetWindowStatistics(
    	int startLocation, 
    	int endLocation,
    	double threshold) 
    {
    	int resultCount = 0;
    	double totalResult = 0;
    	
    	ChromosomeLocationInfo info;
    	double result;

        int startIndex = GetNextLocationIndex(startLocation);
        for (int i = startIndex, size = GetNumLocations(); i < size; i++) {
            info = GetLocation(i);
            if (info.GetLocation() >= endLocation) break;
            result = ((Double) info.GetValue()).doubleValue();
            if (result < threshold) {
            	resultCount++;
            	totalResult += result;
            }
        }
        
        Vector stats = new Vector(3);
		stats.add(new Integer(resultCount));
		stats.add(new Double(totalResult));
		
        return stats;
    }
    
    public void AddLocations(Vector vector) 
    {
        int size = iLocations.GetSize();
        // Appends every entry to the caller's vector in index order, sharing the entry objects.
        for (int i = 0; i < size; i++) vector.add(GetLocation(i));
    }

    // assumes that locations is sorted
    public void Add(ChromosomeLocationInfo locationInfo)
    {
        // Entries are keyed by name. Add does not reorder, so the binary search needs entries
        // added in ascending location order.
        iLocations.AddLast(locationInfo.GetName(), locationInfo);
    }

    public void Sort()
    {
        iLocations.Sort();
    }

    public ChromosomeLocationInfo GetLocation(int index)
    {
        return (ChromosomeLocationInfo) iLocations.Get(index);
    }

    public int GetStartLocation()
    {
        // -1 marks an empty set, here and in GetEndLocation.
        int startLocation = -1;
        int size          = iLocations.GetSize();

        if (size > 0)
        {
            startLocation = GetLocation(0).GetLocation();
        }

        return startLocation;
    }

    public int GetEndLocation()
    {
        int endLocation = -1;
        int size        = iLocations.GetSize();

        if (size > 0)
        {
            endLocation = GetLocation(size - 1).GetLocation();
        }

        return endLocation;
    }

    public int GetNumLocations()
    {
        return iLocations.GetSize();
    }

    public String GetName()
    {
        return iName;
    }
}
