/*
 * Holds differential aberration entries in insertion order, as analyze adds them one chromosome
 * after another. It answers lookups by index or by chromosome name, and gives how many entries
 * each chromosome run holds.
 */
package com.telvizo.labs.cgh.analysis;

import java.util.ArrayList;

public class DifferentialAberrationList {
	ArrayList<DifferentialAberration> intervList = new ArrayList<DifferentialAberration>();
	public void add(String chr, int begPos, int endPos, int countTestRegion, int[] aSets, int[] bSets,
			double[] log10Scores) {
		intervList.add(new DifferentialAberration(chr, begPos, endPos, countTestRegion, aSets, bSets, log10Scores));

	}
	public DifferentialAberration get(int index){
		// An index past the end gives null; a negative index still throws from ArrayList.
		if(index>=intervList.size()) return null;
		
		return intervList.get(index);
	}
	
	public int size(){
		return intervList.size();
	}
	public void add(DifferentialAberration differentialAberration) {
		intervList.add(differentialAberration);

	}
	
	/*
	 * Returns array of differential Aberration that are in Chr
	 */
	public DifferentialAberration[] getDataForChr(String chr) {
		// Chromosome names must match exactly, case included. A null name or an empty list gives
		// an empty array.
		if(intervList==null || intervList.size()==0 || chr==null) return new DifferentialAberration[0];
		
		ArrayList<DifferentialAberration> intervals = new ArrayList<DifferentialAberration>();
		for(DifferentialAberration obj: intervList)
		{
			if(chr.equals(obj.chr))
				intervals.add(obj);
		}
		return (DifferentialAberration[]) intervals.toArray(new DifferentialAberration[intervals.size()]);
	}
	
	
	/*
	 * Returns number of elements in each chr 
	 */
	public int[] getSizeOfEchChromosome() {
		// Counts runs of equal consecutive chromosome names, so it gives per-chromosome sizes only
		// when entries are grouped by chromosome. Example: chr1, chr1, chr2 gives [2, 1]; chr1,
		// chr2, chr1 gives [1, 1, 1].
		if(intervList==null || intervList.size()==0 ) return new int[0];
		ArrayList<Integer> sizeArray = new ArrayList<Integer>();
		int count=0;
		String chr = intervList.get(0).chr;
		ArrayList<DifferentialAberration> intervals = new ArrayList<DifferentialAberration>();
		for(DifferentialAberration obj: intervList)
		{
			if(chr.equals(obj.chr))
				count++;
			else
			{
				sizeArray.add(count);
				count=1;
				chr = obj.chr;
			}
		}
		sizeArray.add(count);
		int[] sizeArrayArr = new int[sizeArray.size()];
		for(int i=0 ; i<sizeArrayArr.length ;i++)
			sizeArrayArr[i] = sizeArray.get(i);
		return sizeArrayArr;
	}
}
