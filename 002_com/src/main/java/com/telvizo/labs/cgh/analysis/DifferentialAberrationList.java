package com.telvizo.labs.cgh.analysis;

import java.util.ArrayList;

/**
 * Keeps aberrations in the order they were added, which the analyzer produces grouped by
 * chromosome.
 */
public class DifferentialAberrationList {
	
	ArrayList<DifferentialAberration> intervList = new ArrayList<DifferentialAberration>();
	
	public DifferentialAberrationList () {
		
	}
	
	public void add(String chr, int begPos, int endPos, int noOfProbes, int[] numOfGains, int[] numOfLosses, double[] pVal) {
		DifferentialAberration interv = new DifferentialAberration(chr, begPos, endPos, noOfProbes, numOfGains, numOfLosses, pVal);
		intervList.add(interv);
	}
	
	public DifferentialAberration get(int i) {
		// An index past the end returns null, but a negative index still throws from ArrayList.
		if (i >= intervList.size()) {
			return null;
		} else {
			return intervList.get(i);
		}
	}
	
	public int size() {
		return intervList.size();
	}
	
	public void add(DifferentialAberration interval) {
		intervList.add(interval); 
	}
	
	/**
	 * Get the data for the specified chr
	 * 
	 * @param chr chromosome name
	 * @return the aberrations on that chr
	 */
	public DifferentialAberration[] getDataForChr(String chr) {
		
		// A null chromosome or an empty list gives an empty array, never null.
		if (intervList == null || intervList.size() == 0 || chr == null) {
			return new DifferentialAberration[0];
		}
		
		//array list to store the data for the chr
		ArrayList<DifferentialAberration> dar = new ArrayList<DifferentialAberration>();
		
		for (DifferentialAberration interv : intervList) {
			if (chr.equals(interv.chr )) {
				dar.add(interv);
			}
		}
			
		return dar.toArray(new DifferentialAberration[dar.size()]);
	}
	
	/**
	 * Get the size of each chr from the ar list, for example, chr1 has 100 intervals, chr2 has 200 ...etc.
	 * @return number of consecutive entries per chr
	 */
	public int[]  getSizeOfEchChromosome() {

		// Counts runs of equal chromosome names in list order, so a chromosome appearing in two
		// separate runs yields two entries; e.g. chr1, chr1, chr2 gives [2, 1].
		if (intervList == null || intervList.size() == 0 ) {
			return new int[0];
		}
		
		ArrayList<Integer> sizePerChr = new ArrayList<Integer>();
		
		int size = 0;
		String chr = intervList.get(0).chr;
		
		for (DifferentialAberration interv : intervList) {
			if (chr.equals(interv.chr )) {
				size++;
			} else {
				sizePerChr.add(Integer.valueOf(size));
				size = 1;
				chr =interv.chr;
			}
		}
		sizePerChr.add(Integer.valueOf(size));

		int[] sizeOfChrs = new int[sizePerChr.size()];
		for ( int i = 0; i < sizeOfChrs.length; i++ ) {
			sizeOfChrs[i] = sizePerChr.get(i);
 		}
		
		return sizeOfChrs;
	}

}
