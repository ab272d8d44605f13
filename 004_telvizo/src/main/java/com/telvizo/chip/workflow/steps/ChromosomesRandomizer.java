package com.telvizo.chip.workflow.steps;

import java.util.Random;
import java.util.Vector;

public class ChromosomesRandomizer {
	
	public ChromosomesRandomizer(ChromosomesLocationInfoSet locationSet){
		// All values are pooled across chromosomes once; later changes to the set are not seen.
		iAllValues = locationSet.GetLocationsAsVector();
	}
	
    //
    // Fill Random Values
    //    Replace each value in chrLoc with a randomly drawn value,
    //    moved from its source baseline to the target baseline.
    //
    //     chrLoc: [Input] - The location set to fill.
    //
    //     iBaseline: [Input] - Baseline.
    public void FillRandomValues( ChromosomeLocationInfoSet chrLoc, Baseline iBaseline ){

		int maxRandomIndex = iAllValues.size();
		int size = chrLoc.GetNumLocations();
		for(int i = 0; i < size; i++){
			ChromosomeLocationInfo location = 
				(ChromosomeLocationInfo) iAllValues.get(iRandomNumberGenerator.nextInt(maxRandomIndex)); //grab a random entry
			ChromosomeLocationInfo copyToLocation = chrLoc.GetLocation(i);   //where to put
			// Entries with no chromosome name are skipped and their target value is left
			// unchanged.
			if(location.GetChromosomeName() != null){
				double sourceBaseline = iBaseline.GetBaseline(
					location.GetChromosomeName(), location.GetLocation());
				double targetBaseline =  iBaseline.GetBaseline( 
					chrLoc.GetName(), copyToLocation.GetLocation());
				double val = ((Double) location.GetValue()).doubleValue() - sourceBaseline + 
				targetBaseline;
				// Nonpositive results are redrawn, so this loops forever if no drawn value can
				// come out positive.
				if(val > 0){
					chrLoc.GetLocation( i ).SetValue(new Double(val));
				}else{
					// retry this location with another random value
					i--;
				}
			}
		}
    }
 
	//MEMBERS 
	private Vector iAllValues;
	/**
	 * One generator is shared by all instances and seeded from the clock, so runs differ.
	 */
	private static Random iRandomNumberGenerator = new Random ( System.currentTimeMillis()); //shared by all instances
}
