package com.telvizo.Seq.DataObjects;

import com.telvizo.cgh.dal.entity.RefseqInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Stores the starts of the aligned reads.
 */
public class AlignedReads extends Locations implements Iterable
{
    /** reads starts for each chromosome. */
	public HashMap<String, List<Integer>> readStarts;
	public HashMap<RefseqInfo.TrackEntity, List<Integer>> countE;
	/** total number of aligned reads. */
	public int totalAlignedReads = 0;
	/** name of the track. */
	public String trackId;
	/** sequences of aligned reads. */
	public List<String> seqs;

	/**
	 * Constructs with initial aligned reads.
	 * @param key chromosome name
	 * @param lst list of positions of aligned reads
	 * @param track name of track
	 */
	public AlignedReads(String key, List<Integer> lst, String track)
	{
		readStarts = new HashMap<String, List<Integer>>();
		countE = new HashMap<RefseqInfo.TrackEntity, List<Integer>>();
		seqs = new ArrayList<String>();

		// The map is created empty just above, so this lookup always yields null and the first
		// branch always runs; the list is stored as given, not copied.
		List<Integer> starts = readStarts.get(key);

		if (starts == null || starts.size() == 0)
			readStarts.put(key, lst);
		else
		{
			starts.addAll(lst);
			readStarts.put(key, starts);
		}
		
		trackId = track;
	}

	/**
	 * Merges another set of reads into this one; lists already present are extended in place, so
	 * the argument's lists may be shared or mutated.
	 */
	public void AddAlignedRead(AlignedReads reads)
	{
		for(String key : reads.readStarts.keySet())
		{
			List<Integer> starts = reads.readStarts.get(key);

			List<Integer> ownStarts = readStarts.get(key);

			if (ownStarts == null || ownStarts.size() == 0)
				readStarts.put(key, starts);
			else
			{
				ownStarts.addAll(starts);
				readStarts.put(key, ownStarts);
			}
		}
		
		seqs.addAll(reads.seqs);
		// Entries with equal keys are replaced by the other set's lists rather than merged.
		countE.putAll(reads.countE);	
	}

	public Iterator iterator()
	{
		return null;
	}

	/**
	 * Get number of aligned reads.
	 * 
	 * @return total number of aligned reads
	 */
	public int getSize()
	{
		return totalAlignedReads;
	}

	/**
	 * Get chromosome names.
	 *
	 * @return set of all chromosome names.
	 */
	public Set<String> getChrs()
	{
		return locations.keySet();
	}

	/**
	 * @param in
	 *            index
	 * @param width
	 *            read width
	 * @param key
	 *            Chromosome name
	 * @return Read index that overlaps in.
	 */
	public int Peak_lastRead(int in, int width, String key)
	{
		// Expects the starts for the chromosome to be sorted ascending; an unknown key gives null
		// here.
		List<Integer> starts = readStarts.get(key);

		int i = in;
		if (i == starts.size() - 1)
			return i;

		// Extends the run while the next read starts within width bases of the current one, e.g.
		// width 36, starts 100 and 130 chain since 135 >= 130.
		while (i + 1 < starts.size() && starts.get(i) + width - 1 >= starts.get(i + 1))
			i++;

		return i;
	}

	public int getCoverage(int width, String key, boolean binding)
	{
		int coverage = 0;
		List<Integer> starts = readStarts.get(key);

		for (int i = 0; i < starts.size();)
		{
			int j = Peak_lastRead(i, width, key);
			// Covered span of one run: from the first start to the last start plus width, e.g.
			// 100..130 with width 36 adds 66.
			coverage += (starts.get(j) + width - starts.get(i));
			i = j + 1;
		}

		return coverage;
	}
	/**
	 * Calculates the coverage.
	 * @return coverage array
	 */
	public int[] getCoverage()
	{
		int[] coverage;
		
		// The map iteration order fixes the pairing of readCounts and length by index.
		int[] readCounts = new int[countE.keySet().size()];
		int[] length = new int[countE.keySet().size()];
		int i = 0;
		int coverageLength = 0;
		
		int max = 0;
		for(RefseqInfo.TrackEntity t : countE.keySet())
		{
			int count = countE.get(t).size();
			readCounts[i] = count;
			coverageLength += count;
			if(count > max){
				max = count;
			}
			length[i] = (int)Math.abs(t.getStop() - t.getStart());
			i++;
		}
		
		i = 0;
		int size = max;
		int binSize = 5;	
		// One bin per 5 read counts; a count of 0 falls in no bin since the low bound is
		// exclusive, e.g. max 12 gives 3 bins (1-5, 6-10, 11-15).
		coverage = new int[(max/binSize) +1];
		int lowIndex = 0;
		int highIndex = binSize;
		for(int m= 0; m<coverage.length;m++){
			for(int n=0;n<readCounts.length;n++){
				if(readCounts[n]>lowIndex && readCounts[n]<=highIndex)
					coverage[m] = coverage[m]+length[n];
			}
			lowIndex = highIndex;
			highIndex = highIndex + binSize;
		}
		
		return coverage;
	}
}
