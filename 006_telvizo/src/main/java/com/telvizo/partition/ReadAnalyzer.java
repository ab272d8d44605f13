/*
 * Measures how well sequencing reads fall into a track's target intervals, starting from
 * per-chromosome alignment tables given at construction. DuplicateFilter can build a deduplicated
 * copy of those tables. SetTrack takes either copy, matches each chromosome's reads against the
 * track's intervals, and fills summaryTrack and summaryMap. GenerateSummaryStatistics, called
 * directly or through getStats, turns those maps and the read counts into coverage, region and
 * enrichment figures. Call SetTrack before the statistics, and call DuplicateFilter before
 * SetTrack if the filter should take effect.
 */
package com.telvizo.partition;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.partition.entities.Alignment;
import com.telvizo.partition.entities.BareBoneRead;
import com.telvizo.partition.entities.SummaryStatistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ReadAnalyzer {

	private static final Logger logger = Logger.getLogger(ReadAnalyzer.class);
	private Alignment CurrentAlignment;
	/**
	 * Input tables, each keyed by chromosome name; nothing here modifies them.
	 */
	private ArrayList<Hashtable<String, Alignment>> unfiltered;
	private ArrayList<Hashtable<String, Alignment>> filtered;
	private ArrayList<Hashtable<String, Alignment>> TrackOverlap;

	/**
	 * Maps chromosome to interval name to the keys of the reads overlapping that interval; only
	 * intervals with at least one read appear.
	 */
	private HashMap<String, HashMap<String, ArrayList<String>>> summaryMap = null;
	/**
	 * Maps chromosome to interval name to {start, stop} for every interval of the applied track,
	 * including intervals without reads.
	 */
	private HashMap<String, HashMap<String, int[]>> summaryTrack = null;

	private boolean filterApplied = false;
	/**
	 * Becomes true only when SetTrack finishes; GenerateSummaryStatistics refuses to run while it
	 * is false.
	 */
	private boolean trackapplied = false;
	private Track intervalDefinition = null;
	
	private SummaryStatistics stats = null;
	
	private int numReads = 0;
	private int numUniqueReads = 0;
	
	public ReadAnalyzer (ArrayList<Hashtable<String, Alignment>> unfiltered, int numReads, int numUniqueReads) {

		this.unfiltered = unfiltered;

		this.CurrentAlignment = null;
		this.intervalDefinition = null;

		this.filterApplied = false;
		this.trackapplied = false;
		
		this.numReads = numReads;
		this.numUniqueReads = numUniqueReads;
		this.stats = new SummaryStatistics();
		

	}

	public void SetTrack(Track track) {

		try{

			ArrayList<Hashtable<String, Alignment>> currAlignList;
			ArrayList<Hashtable<String, Alignment>> localHash = new ArrayList<Hashtable<String, Alignment>>();

			// The deduplicated tables are used only if the filter was requested and built;
			// otherwise the raw tables are used and the flag is cleared to match.
			if (filterApplied) {
				if (filtered != null)
					currAlignList = filtered;
				else {
					currAlignList = unfiltered;
					filterApplied = false;
				}
			} else {
				currAlignList = unfiltered;
			}

			summaryMap = new HashMap<String, HashMap<String, ArrayList<String>>>();
			summaryTrack = new HashMap<String, HashMap<String, int[]>>();
			
			for (int f = 0; f < currAlignList.size(); f++) {

				Hashtable<String, Alignment> thisHash = currAlignList.get(f);
				Hashtable<String, Alignment> tempHash = new Hashtable<String, Alignment>();

				for (String chrM : track.getAllChromosomes()) {
					RefseqInfo refseqInfo = track.getRefseqInfo(chrM);
					
					if (refseqInfo != null ) {
						HashMap<String, int[]> tempMap = getTrackMap(refseqInfo);
						if (tempMap == null) {
							continue;
						}
						
						// Every interval map is recorded under the track's chromosome name, even
						// if no reads are found for that chromosome.
						summaryTrack.put(chrM, tempMap);
						
						// Both the track's name and that name minus its first three characters are
						// looked up; for "chr7" the second name is "7".
						String otherChrom = chrM;
						if(chrM.length() > 3){
							otherChrom = chrM.substring(3, chrM.length());
						}

						if(thisHash.containsKey(chrM) || thisHash.containsKey(otherChrom)){
							Alignment chr=thisHash.get(chrM);
							if(chr == null){
								chr=thisHash.get(otherChrom);
								if(chr == null){
									continue;
								}else{
									// From here on the name found in the read table keys
									// summaryMap and the new Alignment.
									chrM = otherChrom;
								}
							}
							
							BareBoneRead[] chrReads = chr.getSortedReads();


							HashMap<String, int[]> myMap = getReadsMap(chrM, chrReads);

							HashMap<String, ArrayList<String>> overLappingResult = getTrackReadMap(myMap, tempMap);
							
							if (overLappingResult.size() != 0) {
								// Entries are keyed by chromosome only, so when several tables
								// hold the same chromosome, the last table processed wins.
								summaryMap.put(chrM, overLappingResult);

								String[] sortbuff = overLappingResult.keySet().toArray(new String[0]);
								// Intervals are visited by ascending start, then end, and a read
								// listed under several intervals is copied once for each of them.
								Arrays.sort(sortbuff, new TrackComparator(tempMap));
								Vector<BareBoneRead> submitVector = new Vector<BareBoneRead>();

								for (int z = 0; z < sortbuff.length; z++) {

									int[] temp = tempMap.get(sortbuff[z]);
		
									ArrayList<String> Reads = overLappingResult.get(sortbuff[z]);
									
									for (BareBoneRead bb : chrReads) {
										if (Reads.contains(bb.getId())) {
											BareBoneRead tempbb = new BareBoneRead(bb.getId(), bb.getChromosome(), bb.getStart(), bb.getEnd(), bb.getDirection(), bb.getSeq(), bb.get_sort_score());
											submitVector.add(tempbb);
										}
									}
									
								}

								BareBoneRead[] submitReads = submitVector.toArray(new BareBoneRead[submitVector.size()]);
								Alignment newAlignmentObject = new Alignment();
								newAlignmentObject.setChromosome(chrM);
								newAlignmentObject.setSortedReads(submitReads);

								tempHash.put(chrM, newAlignmentObject);
							}
						}
					}
				} // iterate by chromosome

				localHash.add(tempHash);
				
			}  // iterate by alignment

			this.intervalDefinition = track;

			trackapplied = true;

		} catch(Exception e){
			this.intervalDefinition = null;
			// Any exception leaves the track unapplied, so statistics cannot be generated from
			// partly built maps.
			trackapplied = false;
			e.printStackTrace();
			logger.warn("could not apply track");
			return;
		}
	}

	public void GenerateSummaryStatistics() {

		try{
			if(!trackapplied){
				logger.error("No track applied");
				return;
			}
			
			stats = new SummaryStatistics();
			
			stats.NumReadsTotal = numReads;

			int TotalLengthTrack = 0;

			int totalGenomeLength = 0;
			int numTargetedRegions = 0;
			
			// Genome length is the sum, over the workspace build's chromosomes, of maximum stop
			// minus minimum start.
			String build = WorkSpace.getInstance().getBuidName();
			for(String chrom : GenomeBuild.getAllChromosomes(build)){
				totalGenomeLength += GenomeBuild.getChrMaxStop(build, chrom) - GenomeBuild.getChrMinStart(build, chrom);
			}
			for (String key : summaryTrack.keySet()) {
				HashMap<String, int[]> chrIntervals = summaryTrack.get(key);
				for (String name : chrIntervals.keySet()) {
					int[] position = chrIntervals.get(name);
					if (position == null || position.length <= 0)
						continue;

					TotalLengthTrack += position[1] - position[0];
					numTargetedRegions ++;

				}
			}
			stats.totalLengthOfIntervals = TotalLengthTrack;
			stats.totalGenomeLength = totalGenomeLength;
			stats.fractionGenomeTargetted =   (double)TotalLengthTrack / (double) totalGenomeLength;
			
			stats.NumUniqueMappedReads = numUniqueReads;
			stats.NumTargetedRegions = numTargetedRegions;
			
			int totalReadsInIntervals = 0;

			int regionsWithOneRead = 0;
			int regionsWithFiveRead = 0;
			int regionsWithTenRead = 0;
			int regionsWith20Read = 0;

			for (String key : summaryMap.keySet()) {
				HashMap<String, ArrayList<String>> chrReadNames = summaryMap.get(key);
				for (String name : chrReadNames.keySet()) {
					ArrayList<String> readNames = chrReadNames.get(name);
					// A read overlapping two intervals is counted in both, so
					// totalReadsInIntervals can exceed the number of reads.
					int readCount = readNames.size();

					totalReadsInIntervals += readCount;

					// The thresholds are cumulative: a region with 12 reads counts toward the 1, 5
					// and 10 read tallies but not toward 20.
					if (readCount >= 1) {
						regionsWithOneRead++;
					}
					if (readCount >= 5) {
						regionsWithFiveRead++;
					}
					if (readCount >= 10) {
						regionsWithTenRead++;
					}
					if (readCount >= 20) {
						regionsWith20Read++;
					}

				}
			}
			
			
			stats.NumReadsInIntervals = totalReadsInIntervals;
			stats.fractionofReadsInTargeted = (double) totalReadsInIntervals / (double) numReads;

			stats.PercentReadsInIntervals = (double) totalReadsInIntervals / (double) numReads * 100;
			// The denominator counts every track interval, while summaryMap holds only intervals
			// that have reads. With 40 intervals, 30 of them with reads, the percentage is 75. A
			// zero denominator yields NaN or Infinity here, not an exception.
			stats.PercentRegionsWithOneRead = (double) regionsWithOneRead / (double) numTargetedRegions * 100;
			stats.PercentRegionsWithFiveRead = (double) regionsWithFiveRead / (double) numTargetedRegions * 100;
			stats.PercentRegionsWithTenRead = (double) regionsWithTenRead / (double) numTargetedRegions * 100;
			stats.PercentRegionsWith20Read = (double) regionsWith20Read / (double) numTargetedRegions * 100;
			
			// With 2,000 of 10,000 reads (0.2) in intervals that cover 1% of the genome, the
			// enrichment is 20.
			double enrichment = stats.fractionofReadsInTargeted / stats.fractionGenomeTargetted;
			stats.enrichment = enrichment;
		}
		catch(Exception e){
			logger.debug("could not generate summary statistics");
			e.printStackTrace();
		}
		
	}

	/**
	 * With no track applied, the statistics are not regenerated and the existing stats object is
	 * displayed unchanged.
	 */
	public void getStats() {

		GenerateSummaryStatistics();
		stats.DisplayStats();
	}
	/**
	 * Passing false only clears filtered and leaves filterApplied as it was; SetTrack then falls
	 * back to the raw tables.
	 */
	public void DuplicateFilter(boolean filter) {
		if (filter) {

			filterApplied = filter;
			filtered = new ArrayList<Hashtable<String, Alignment>>();

			for (int g = 0; g < unfiltered.size(); g++) {

				Hashtable<String, Alignment> tempHash = unfiltered.get(g);
				if (tempHash != null) {

					// A separate table, so the unfiltered alignments stay untouched.
					Hashtable<String, Alignment> newAlignEntireDB = new Hashtable<String, Alignment>();
					Alignment tempAl;

					for (String key_chr : tempHash.keySet()) {

						tempAl = tempHash.get(key_chr);
						BareBoneRead[] BBR = tempAl.getSortedReads();
						Vector<BareBoneRead> localVec = new Vector<BareBoneRead>();

						// Each read is compared with the next one, so the filter relies on the
						// sorted order. Of a run of reads sharing both start and direction, only
						// the last is kept. For 100+, 100+, 100-, 150+ the first read is dropped
						// and three remain.
						for (int read_count = 0; read_count < BBR.length - 1; read_count++) {
							if ((BBR[read_count].getStart() != BBR[read_count + 1].getStart())) {
								BareBoneRead bb = new BareBoneRead(BBR[read_count].getId(), BBR[read_count].getChromosome(), BBR[read_count].getStart(), BBR[read_count].getEnd(), BBR[read_count].getDirection(), BBR[read_count].getSeq(), BBR[read_count].get_sort_score());
								localVec.add(BBR[read_count]);
							} else if (BBR[read_count].getDirection() != BBR[read_count + 1].getDirection()) {
								BareBoneRead bb = new BareBoneRead(BBR[read_count].getId(), BBR[read_count].getChromosome(), BBR[read_count].getStart(), BBR[read_count].getEnd(), BBR[read_count].getDirection(), BBR[read_count].getSeq(), BBR[read_count].get_sort_score());
								localVec.add(BBR[read_count]);
							}
						}
						// The final read has no successor and is always kept; this step needs at
						// least one read per chromosome.
						localVec.add(BBR[BBR.length - 1]);
						BareBoneRead[] finalReads = localVec.toArray(new BareBoneRead[localVec.size()]);
						Alignment newAlign = new Alignment();
						newAlign.setChromosome(key_chr);
						newAlign.setSortedReads(finalReads);
						newAlignEntireDB.put(key_chr, newAlign);

					}
					filtered.add(newAlignEntireDB);

				}

			}
		} else {
			filtered = null;
		}

	}
	
	/**
	 * Converts refseq start/stop pairs into symbol to {start, stop}, truncating the doubles to
	 * int. A repeated symbol overwrites its earlier interval, and the method returns null when
	 * there are no positions.
	 */
	private HashMap<String, int[]> getTrackMap(RefseqInfo refseqInfo) {
		HashMap<String, int[]> tempMap = null;
		if(refseqInfo != null){
			
			double[][] positions =  refseqInfo.getStartStop();
			if (positions.length <= 0)
				return null;
			tempMap = new HashMap<String, int[]>();
	
			String[] symbol = refseqInfo.getSymbol();
			for (int m = 0; m < positions.length; m++) {
				int[] myPosition = new int[2];
				myPosition[0] = (int) positions[m][0];
				myPosition[1] = (int) positions[m][1];
	
				tempMap.put(symbol[m], myPosition);
			}
		}
		return tempMap;
	}

	private HashMap<String, int[]> getReadsMap(String chr, BareBoneRead[] chrReads) {
		HashMap<String, int[]> myMap = new HashMap<String, int[]>();
		for (int s = 0; s < chrReads.length; s++) {

			String rID = chrReads[s].getId();
			int[] readCord = new int[2];
			readCord[0] = chrReads[s].getStart();
			readCord[1] = chrReads[s].getEnd();

			// The index suffix keeps reads that share an id from overwriting each other.
			myMap.put(rID+"_"+s, readCord);
		}
		return myMap;
	}

	/**
	 * Lists, for each interval, the read keys whose range overlaps it, with both ends inclusive:
	 * read [100,150] overlaps interval [150,300]. Each interval scans every read, and intervals
	 * with no reads are omitted.
	 */
	public HashMap<String, ArrayList<String>> getTrackReadMap(HashMap<String, int[]> readMap, HashMap<String, int[]> trackmap) {

		HashMap<String, ArrayList<String>> returnMap = new HashMap<String, ArrayList<String>>();
		String[] sortbuff = readMap.keySet().toArray(new String[0]);
		String[] namebuff = trackmap.keySet().toArray(new String[0]);

		for (int z = 0; z < namebuff.length; z++) {
			int[] interval = trackmap.get(namebuff[z]);
			ArrayList<String> tempList = new ArrayList<String>();

			for (int s = 0; s < sortbuff.length; s++) {
				int[] read = readMap.get(sortbuff[s]);
				if ( (read[0] <= interval[1]) && (read[1] >= interval[0])) {
					tempList.add(sortbuff[s]);
				}
			}
			if (tempList.size() != 0) {

				returnMap.put(namebuff[z], tempList);
			}
		}

		return returnMap;
	}

	/**
	 * Orders interval names by start, then by end. Names missing from the map compare as equal.
	 */
	private class TrackComparator implements Comparator {

		HashMap<String, int[]> tempMap;

		public TrackComparator(HashMap<String, int[]> tempMap) {
			this.tempMap = tempMap;
		}

		public int compare(Object obj1, Object obj2) {

			int res = 0;
			int pos1[] = this.tempMap.get(obj1);
			int pos2[] = this.tempMap.get(obj2);

			if ((pos1 != null) && (pos2 != null)) {
				if ((pos1.length >= 2) && (pos2.length >= 2)) {

					if (pos1[0] > pos2[0]) {
						res = 1;
					} else if (pos1[0] < pos2[0]) {
						res = -1;

					} else if (pos1[1] > pos2[1]) {
						res = 1;

					} else if (pos1[1] < pos2[1]) {
						res = -1;

					} else {
						res = 0;

					}
				}
			}

			return res;

		}
	}

}
