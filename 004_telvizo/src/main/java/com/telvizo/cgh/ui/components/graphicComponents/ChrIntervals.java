package com.telvizo.cgh.ui.components.graphicComponents;

import java.util.ArrayList;

/**
 * Stores a list of intervals within the chromosomes.
 */
public class ChrIntervals {
	private ArrayList<ChrInterval> intervalList = new ArrayList<ChrInterval>();
	
	public ChrIntervals() { 
	}
	
	/**
	 * Recreates from the toString() using the original delimiters
	 * @param intervalsStr the saved format of the ChrIntervals
	 */
	public ChrIntervals(String intervalsStr) { 
		// The split uses a regular expression; "::" has no special characters, so it matches
		// literally.
		String delim = "::";
		String intervals[] = intervalsStr.split(delim);
		
		for(int i = 0; i < intervals.length; i++) {
			intervalList.add(new ChrInterval(intervals[i]));
		}
	}
	
	/**
	 * This returns a String that is reproducible using the original String constructor
	 */
	@Override
	public String toString() { 
		// create a delimiter between ChrIntervals
		String result = "";
		String delim = "::";
		
		for(int i = 0; i < (intervalList.size()-1); i++) {
			result += intervalList.get(i).toString() + delim;
		}
		// append the last interval without a delimiter
		if(!intervalList.isEmpty()) {
			result += intervalList.get(intervalList.size()-1);
		}
		
		return result;
	}
	
	/**
	 * This returns the live list, so changes made by callers affect this object.
	 */
	public ArrayList getIntervalList() {
		return this.intervalList;
	}
	
	public void setIntervalList(ArrayList<ChrInterval> intervalList) {
		this.intervalList = intervalList;
	}

	public boolean add(ChrInterval interval) { 
		return intervalList.add(interval);
	}
	
	public boolean add(ChrInterval interval, int atPosition) { 
		intervalList.add(atPosition,interval);
		return true;
	}
	
	/**
	 * remove the last 
	 */
	public void remove() { 
		intervalList.remove(intervalList.size()-1);
	}
	
	/**
	 * remove at the given position
	 * @param position
	 */
	public void removeIntervalAt(int position) { 
		intervalList.remove(position);
	}
	
	public int size() { 
		return intervalList.size();
	}
	
	public void clear() { 
		intervalList.clear();
	}
	
	public ChrInterval get(int position) { 
		return intervalList.get(position);
	}

	/**
	 * Have to go through all intervals to determine if the given position lies within any one of them
	 * @param chrName
	 * @param stopCoord
	 * @return true if indeed lies in one of the intervals
	 */
	public boolean isRegionInBounds(String chrName, int stopCoord) { 
		ChrInterval interval = null;
		
		for(int j = 0; j < this.intervalList.size(); j++) {
			interval = intervalList.get(j);
			
			// search through the intervals to check if the given Range lies within
			if(interval.chrName.equals(chrName)) {
				// Only stopCoord is tested; both ends are inclusive, so a value equal to start or
				// stop counts as inside.
				if((interval.start <= stopCoord) && (stopCoord <= interval.stop)) {
					return true;
				} 
			}
		}
		// It does not lie within any of the intervals
		return false;
	}
	
}
