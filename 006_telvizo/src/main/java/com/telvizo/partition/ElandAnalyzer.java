/*
 * Loads each chromosome's ELAND reads, keeps only the reads that overlap the intervals of a chosen
 * track, and then runs peak location and an optional Lander-Waterman FDR on them. setTrack fills
 * validChromosomes with track chromosomes that match read files, and ApplyTrack imports each of
 * those files, optionally drops duplicates, intersects the reads with the track intervals and
 * stores the result in alignList. getTrackMap and getTrackReadMap add to the shared summary
 * counters as a side effect, so GenerateSummaryStatistics only has meaningful input after
 * ApplyTrack has run. analyze walks validChromosomes over alignList and writes a wig file plus
 * Processed_intervals.xls, while ClearTrack, RestoreTrack, ChangeTrack and AnalyzeReapeatTracks
 * reset this shared state and apply a track again.
 */
package com.telvizo.partition;

import com.telvizo.Seq.Utilities;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.partition.entities.Alignment;
import com.telvizo.partition.entities.AnalysisParams;
import com.telvizo.partition.entities.BareBoneRead;
import com.telvizo.partition.entities.FileFormat;
import com.telvizo.partition.entities.ReadDistribution;
import com.telvizo.partition.entities.ReadStats;
import com.telvizo.partition.entities.SummaryStatistics;
import com.telvizo.partition.entities.Wig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ElandAnalyzer {

	private static final Logger logger = Logger.getLogger(ElandAnalyzer.class);

	/**
	 * Source of the read folder, the chromosome-to-file mapping, per-chromosome read counts, the
	 * genome build name and the genome length.
	 */
	private ElandInfo info = null;

	/**
	 * Summary counters that accumulate across every getTrackMap and getTrackReadMap call; they are
	 * replaced with fresh statistics only when a track is restored or swapped for a repeat track.
	 */
	private SummaryStatistics stats = null;

	/**
	 * When true, ApplyTrack runs removeDuplicates on each chromosome and wig headers carry
	 * "_no_duplicates" instead of "_noFilter".
	 */
	private boolean filterApplied = false;

	/**
	 * Set to true as soon as one chromosome's reads have been intersected with the track;
	 * GenerateSummaryStatistics returns without computing anything while it is false.
	 */
	private boolean trackapplied = false;

	/**
	 * ApplyTrack throws, and so returns false, unless setTrack has succeeded and set this flag.
	 */
	private boolean trackSet = false;

	private Track setTrack = null;

	private int max_l = 0;

	/**
	 * Quality threshold passed unchanged to ElandImporter.GetReducedReads, together with max_l.
	 */
	private int QC = 0;

	private int numBins = 1;

	public boolean doLW = false;

	/**
	 * doLanderWatermanFDR does nothing while this is true; ClearTrack resets it to false.
	 */
	public boolean LWDone = false;

	/**
	 * Set to true only when AnalyzeReapeatTracks has applied the repeat track; every other exit of
	 * that method, and RestoreTrack, leaves it false.
	 */
	public boolean trackchanged = false;

	/**
	 * Maps the chromosome name as matched, either the track's full name or that name without its
	 * first three characters, to a read file name inside info.elandFolder.
	 */
	private Hashtable<String, String> validChromosomes = new Hashtable<String, String>();

	private Alignment CurrentAlignment;

	/**
	 * Filtered alignments keyed by Alignment.getChromosome(); analyze and ChangeTrack look entries
	 * up by validChromosomes key and fall back to a shortened name.
	 */
	private Hashtable<String, Alignment> alignList;

	/**
	 * Holds the output folder once analyze has opened the wig file; getOutputFile returns null
	 * before that.
	 */
	private String wigFileName = null;

	private boolean statsGenerated = false;

	public String peakfileName = null;

	/**
	 * Constructor
	 */
	public ElandAnalyzer(ElandInfo info, Track appliedTrack, int maxlen,
			int QC, boolean filterDuplicates) {
		super();
		this.info = info;
		this.stats = new SummaryStatistics(info);
		this.trackapplied = false;
		this.filterApplied = filterDuplicates;
		validChromosomes = new Hashtable<String, String>();
		max_l = maxlen;
		this.QC = QC;
		CurrentAlignment = new Alignment();
		alignList = new Hashtable<String, Alignment>();
		// With a track, setTrack fills validChromosomes and ApplyTrack loads the reads; if
		// setTrack found no overlap, ApplyTrack fails on trackSet and trackapplied stays false.
		if (appliedTrack != null) {
			try {
				trackSet = setTrack(appliedTrack);
				trackapplied = ApplyTrack();
			} catch (Exception e) {
				logger
						.warn("supplied track is not imported properly");
				trackSet = false;
			}
		} else {
			logger.warn("supplied track is null");
			// With no track, all track state is reset, so ApplyTrack refuses to run until setTrack
			// succeeds.
			ClearTrack();
		}

	}

	/**
	 * 
	 * Locate Peaks in chromosome
	 * 
	 * 
	 */

	public void analyze(AnalysisParams param) {

		// A single wig is shared by all chromosomes; it is created lazily for the first chromosome
		// that has reads.
		Wig wig = null;

		int wig_file_opened = 0;

		FileWriter writer = null;

		// Run parameters
		int numBins = param.numBins;
		int precision = param.precision;
		int maxLength = param.maxLength;

		ReadDistribution dist = param.dist;
		float minPeak = param.minPeak;

		this.doLW = param.doLanderWaterMann;

		// Output goes to elandFolder + "output/", so elandFolder is expected to end with a path
		// separator.
		String outDir = info.elandFolder + "output" + "/";
		
		// An existing output folder is deleted and then created again, so the writer below opens
		// in an empty folder.
		if(new File(outDir).exists()){
			if(!Utilities.deleteDir(new File(outDir))){
				System.out.println("Can't delete old directory");
			}
		}
		new File(outDir).mkdirs();
		String chr;

		try {
			peakfileName = outDir + "Processed_intervals.xls";
			// If opening fails, the stack trace is printed and writer stays null, and that null is
			// then passed on to Locator.
			writer = new FileWriter(peakfileName);

		} catch (IOException e) {

			e.printStackTrace();
		}

		// Chromosomes are visited in Hashtable key order, not in genomic order.
		for (String key : validChromosomes.keySet()) {

			// Each chromosome gets a fresh ReadStats seeded with the run-wide unique and duplicate
			// counts; this local name hides the stats field.
			ReadStats stats = new ReadStats(numBins, precision);
			stats.add_total_unique_tags(this.stats.NumUniqueMappedReads);
			stats.add_duplicate_tags(this.stats.numDuplicates);

			Alignment target = alignList.get(key);
			chr = key;
			System.out.println("Analyzing chromosome --" + key);
			// Fallback key: "chr7.a" is cut at the dot to "chr7", while "chrX", which has no dot,
			// loses its prefix and becomes "X"; chromosomes found under neither name are skipped.
			if (target == null) {
				if (key.length() > 3) {
					if (chr.startsWith("chr")) {
						int eop = chr.indexOf('.');
						if (eop != -1)
							chr = chr.substring(0, eop); // remove .a etc. or
						// _hap1 etc. if present
						else
							chr = chr.substring(3, chr.length());
					}

				}

				target = alignList.get(chr);
				if (target == null) {
					System.out.println("can't find " + key + "or" + chr);

					continue;
				}

			}

			System.out.println("Calculating Coverage");
			int coverage = target.getCoverage(maxLength);
			stats.setCoverage(coverage);

			int size = target.getLengthOfReads();

			// The wig end is the last sorted read start plus 2000; for example, a last start of
			// 5,000,000 gives 5,002,000. Chromosomes without reads are skipped before any wig is
			// opened.
			int endWigPos = 0;
			if (size < 1)
				continue;

			else
				endWigPos = target.get_AlignStart(size - 1) + 2000;

			// Only the first chromosome with reads opens the wig, so the header names that
			// chromosome alone.
			if (wig_file_opened == 0) {
				wig = new Wig(outDir + "output.wig.gz", "");
				int start = target.get_AlignStart(0);
				initialize_wig_files(wig, key, start, start + endWigPos);
				wig_file_opened = 1;
				wigFileName = outDir;

			}

			assert (wig != null);
					
			Locator.Locate(stats, target, dist, key, minPeak, 0, maxLength,
					wig, writer);

			// doLanderWatermanFDR writes a separate <LWFileName><chromosome>_LW.FDR file for each
			// chromosome.
			if (param.doLanderWaterMann) {
				System.out.println("Performing lander-Watermann Analysis for chromosome --"
						+ key);
				doLanderWatermanFDR(target, param, key, LWDone);

			}

		}

		/* Close all files and finish */
		try {
			// If no chromosome had reads, wig is null and there is no wig file to close.
			if (wig != null) {
				wig.close();
			}
			logger.debug("Wrote  .wig");
			assert (writer != null);
			writer.close();

		} catch (IOException e) {

			logger.warn("can't close output files ");
		}

		return;

	}

	/**
	 * updates the track
	 * 
	 * @param track
	 * @return true if the track overlaps the reads
	 */

	public boolean setTrack(Track track) throws IncompleteImportException {
		// Entries are added to whatever validChromosomes already holds, so callers that switch
		// tracks call ClearTrack first. A full name is looked up in chrFileName; otherwise the
		// name without its first three characters ("chr3" becomes "3") is checked in
		// numReadsByChr.
		try {
			for (String chr : track.getAllChromosomes()) {
				String shortChr = chr;
				if (chr.length() > 3) {
					shortChr = chr.substring(3, chr.length());
				}

				if (info.chrFileName.containsKey(chr)) {
					// If numReadsByChr has the short name but chrFileName does not, Hashtable
					// rejects the null value, and the catch below turns that into
					// IncompleteImportException.
					validChromosomes.put(chr, info.chrFileName.get(chr));
				} else if (info.numReadsByChr.containsKey(shortChr)) {
					validChromosomes.put(shortChr, info.chrFileName
							.get(shortChr));
				}
			}

			// A track sharing no chromosome with the reads leaves everything cleared and returns
			// false, so a later ApplyTrack fails on trackSet.
			if (validChromosomes.size() == 0) {
				logger.error("No overlap between Interval definitions and reads");
				ClearTrack();
				return false;

			}

			setTrack = track;
			trackSet = true;
			return true;
		} catch (Exception e) {
			// Any failure resets the track state before it is reported; the constructor catches
			// this exception and leaves trackSet false.
			ClearTrack();
			throw new IncompleteImportException();
		}
	}

	/**
	 * alignList and stats are not touched here, so alignments filtered earlier stay stored until a
	 * later application overwrites the same chromosome key.
	 */
	public void ClearTrack() {
		setTrack = null;
		trackSet = false;
		this.trackapplied = false;
		validChromosomes = new Hashtable<String, String>();
		this.LWDone = false;
		this.statsGenerated = false;

	}

	/**
	 * Recompute the summary statistics once repeats have been removed
	 * 
	 * @param repeatTrack
	 */

	public SummaryStatistics AnalyzeReapeatTracks(Track repeatTrack) {
		// A track must already be set, because this line reads setTrack's name outside the try
		// block.
		trackchanged = false;
		if (repeatTrack == null)
			return null;
		String trackName = setTrack.getTrackName();
		try {

			SummaryStatistics previousStats = stats;
			// ClearTrack empties validChromosomes so the repeat track's chromosomes are not merged
			// with the old ones. The summary counters start again from fresh statistics.
			ClearTrack();
			stats = new SummaryStatistics(info);
			// The boolean result is ignored; if the repeat track has no overlap, trackSet is false
			// and ApplyTrack fails, which leads into the restore branch.
			setTrack(repeatTrack);

			boolean applied = ApplyTrack();
			// On failure the previous track is looked up again by name in the WorkSpace and
			// reapplied on fresh counters, and the caller gets the statistics from before this
			// call.
			if (!applied) {
				// restore the previous track
				stats = new SummaryStatistics(info);
				setTrack(WorkSpace.getInstance().getTracks().getTrack(trackName));
				ApplyTrack();
				trackchanged = false;
				return previousStats;
			}

			SummaryStatistics nonRepeatStats = stats;
			// stats is never null at this point, so this branch is taken whenever application
			// succeeded.
			if (nonRepeatStats != null) {
				trackchanged = true;
				return nonRepeatStats;

			}
			ClearTrack();
			setTrack(WorkSpace.getInstance().getTracks().getTrack(trackName));
			ApplyTrack();

		} catch (Exception e) {
			e.printStackTrace();
		}
		trackchanged = false;
		return null;
	}
	
	public Track getAppliedTrack(){
		return setTrack;
	}


	/**
	 * Restores the track with the given name
	 * 
	 * @param track
	 */
	public void RestoreTrack(String track) {
		// Fresh counters are made before ApplyTrack so that the restored track's statistics do not
		// include earlier applications; clearing statsGenerated makes Stats() recompute them.
		try {

			setTrack(WorkSpace.getInstance().getTracks().getTrack(track));
			stats = new SummaryStatistics(info);
			statsGenerated = false;
			ApplyTrack();
			trackchanged = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param track
	 */
	public boolean ChangeTrack(Track track) {

		// Re-filters the alignments already held in alignList instead of importing the files
		// again, so only reads that survived the previous track are considered; stats is not
		// replaced, so the new counts add to the existing ones.
		try {
			this.ClearTrack();
			setTrack(track);

			for (String key : validChromosomes.keySet()) {
				
				// remove takes the entry out under its key; the fallback lookup with the first
				// three characters dropped ("chr5" becomes "5") uses get and leaves that entry in
				// place.
				Alignment target = alignList.remove(key);
				if (target == null) {
					String Chr = key;
					if (key.length() > 3) {
						Chr = key.substring(3);
					}
					target = alignList.get(Chr);
					if (target == null) {
						continue;
					}
				}

				BareBoneRead[] reads = target.getSortedReads();

				CurrentAlignment = target;

				Arrays.sort(reads);

				CurrentAlignment.setSortedReads(reads);

				// get all the refseq intervals for this validChromosome

				RefseqInfo refSeq = setTrack.getRefseqInfo(key);

				if (refSeq == null) {
					refSeq = setTrack.getRefseqInfo("chr" + key);
				}
				if (refSeq == null) {
					continue;
				}

				HashMap<String, int[]> trackMap = getTrackMap(refSeq);

				if (trackMap == null || trackMap.keySet() == null) {
					continue;
				}

				HashMap<String, int[]> readsMap = getReadsMap(key, reads);

				HashMap<String, ArrayList<String>> trackReadMap = getTrackReadMap(
						readsMap, trackMap);

				if (trackReadMap.size() == 0) {
					continue;
				}

				// filter the reads corresponding to regions found in the list
				// into a array sorted on their chromosome locations
				String sortedList[] = trackReadMap.keySet().toArray(
						new String[0]);
				Arrays.sort(sortedList, new TrackComparator(trackMap));

				Vector<BareBoneRead> v = new Vector<BareBoneRead>();

				// Intervals are visited in start order and each read whose id is listed for an
				// interval is copied; a read that overlaps two intervals is therefore copied
				// twice, and the final sort restores position order.
				for (int i = 0; i < sortedList.length; i++) {

					ArrayList<String> ids = trackReadMap.get(sortedList[i]);
					for (BareBoneRead r : reads) {

						if (ids.contains(r.getId())) {

							BareBoneRead bb = new BareBoneRead(r.getId(), r
									.getChromosome(), r.getStart(), r.getEnd(),
									r.getDirection(), r.getSeq(), r
											.get_sort_score());
							v.add(bb);
						}
					}
				}

				reads = v.toArray(new BareBoneRead[v.size()]);
				Arrays.sort(reads);

				CurrentAlignment.setSortedReads(reads);
				trackapplied = true;
				
				// The alignment is stored under its own chromosome name, which may differ from the
				// validChromosomes key used to find it.
				alignList.put(CurrentAlignment.getChromosome(),
						CurrentAlignment);

			}

			return true;
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}

	}

	public boolean ApplyTrack() {

		try {

			if (!trackSet)
				throw new IllegalArgumentException(
						"Interval definitions not set or does not have overlap with data");
			String outDir = info.elandFolder;
			File file = new File(outDir);
			// The .gz listing only checks that the folder holds read files at all; the files
			// actually read are named by validChromosomes.
			String[] chr_list = file.list(new FilenameFilter() {

				public boolean accept(File dir, String name) {
					return name.endsWith(".gz");

				}

			});

			if (chr_list == null || chr_list.length == 0 || info == null) {
				throw new IllegalArgumentException(
						"Eland.gz files not found in specified folder");
			}

			Vector<BareBoneRead> reducedReads = null;
			BareBoneRead[] reads = null;

			for (String key : validChromosomes.keySet()) {

				String file_name = validChromosomes.get(key).trim();
				file_name = outDir + file_name;
				// A new importer is used for each chromosome; its current alignment is taken below
				// as the container for that chromosome's filtered reads.
				ElandImporter ef = new ElandImporter(info);
				/* Read all seq for this chr into an array */

				reducedReads = ef.GetReducedReads(FileFormat.ELAND, file_name,
						max_l, this.QC);
				assert reducedReads != null;

				// removeDuplicates compares each read only with the next one, in the order
				// GetReducedReads returned them.
				if (this.filterApplied) {

					Vector<BareBoneRead> dupRemoved = removeDuplicates(reducedReads);

					reducedReads = dupRemoved;

				}
				reads = reducedReads.toArray(new BareBoneRead[reducedReads
						.size()]);
				CurrentAlignment = ef.getCurrentAlignment();
				Arrays.sort(reads);
				CurrentAlignment.setSortedReads(reads);

				// get all the refseq intervals for this validChromosome
				RefseqInfo refSeq = setTrack.getRefseqInfo(key);
				if (refSeq == null)
					refSeq = setTrack.getRefseqInfo("chr" + key);
				if (refSeq == null)
					continue;

				// getTrackMap adds this chromosome's interval count and total length to stats, so
				// counters grow with every chromosome applied.
				HashMap<String, int[]> trackMap = getTrackMap(refSeq);
				if (trackMap == null || trackMap.keySet() == null)
					continue;

				HashMap<String, int[]> readsMap = getReadsMap(key, reads);

				HashMap<String, ArrayList<String>> trackReadMap = getTrackReadMap(
						readsMap, trackMap);

				if (trackReadMap.size() == 0) {

					continue;

				}

				// filter the reads corresponding to regions found in the list
				// into a array sorted on their chromosome locations
				String sortedList[] = trackReadMap.keySet().toArray(
						new String[0]);
				// Interval names are ordered by start and then by end, so the copied reads are
				// grouped interval by interval.
				Arrays.sort(sortedList, new TrackComparator(trackMap));

				Vector<BareBoneRead> v = new Vector<BareBoneRead>();

				for (int i = 0; i < sortedList.length; i++) {

					ArrayList<String> ids = trackReadMap.get(sortedList[i]);
					// This scans the importer's vector (after duplicate removal), not the sorted
					// array; the copies are sorted afterwards.
					for (BareBoneRead r : reducedReads) {

						if (ids.contains(r.getId())) {

							BareBoneRead bb = new BareBoneRead(r.getId(), r
									.getChromosome(), r.getStart(), r.getEnd(),
									r.getDirection(), r.getSeq(), r
											.get_sort_score());
							v.add(bb);
						}
					}
				}

				reads = v.toArray(new BareBoneRead[v.size()]);

				Arrays.sort(reads);

				CurrentAlignment.setSortedReads(reads);
				trackapplied = true;
				reducedReads.clear();
				alignList.put(CurrentAlignment.getChromosome(),
						CurrentAlignment);

			}
		} catch (Exception e) {
			logger.error("error while applying track");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * generates summary statistics once the track is applied by calculating
	 * various statistics
	 */

	public void GenerateSummaryStatistics() {

		try {
			if (!this.trackapplied) {
				logger.error("No track applied");
				return;
			}

			// Recomputes totalGenomeLength from validChromosomes before the fractions that need
			// it.
			getGenomeLength();
			// For example, 800 of 1000 reads in intervals gives 0.8 and 80%; the divisions are in
			// double, so a zero denominator gives NaN or Infinity instead of an exception.
			stats.fractionofReadsInTargeted = stats.NumReadsInIntervals
					/ (double) stats.NumReadsTotal;
			stats.PercentReadsInIntervals = stats.fractionofReadsInTargeted * 100;

			// These region percentages are divided by the number of targeted regions.
			stats.PercentRegionsWithOneRead = ((stats.NumRegionsWithOneRead / (double) stats.NumTargetedRegions) * 100);
			stats.PercentRegionsWithFiveRead = (stats.NumRegionsWithFiveRead / (double) stats.NumTargetedRegions) * 100;
			stats.PercentRegionsWithTenRead = (stats.NumRegionsWithTenRead / (double) stats.NumTargetedRegions) * 100;
			stats.PercentRegionsWith20Read = (stats.NumRegionsWith20Read / (double) stats.NumTargetedRegions) * 100;

			stats.fractionGenomeTargetted = stats.totalLengthOfIntervals
					/ (double) stats.totalGenomeLength;
			stats.PercentTargetted = stats.fractionGenomeTargetted * 100;

			// Enrichment is the read fraction over the genome fraction; for example, 0.8 of the
			// reads on 0.02 of the genome gives 40.
			double enrich = stats.fractionofReadsInTargeted
					/ stats.fractionGenomeTargetted;
			stats.enrichment = enrich;

			// Each base percentage uses totalBases as its denominator; the numerators are the base
			// sums of regions that passed each read-count threshold.
			stats.PercentBasesWithOneRead = ((stats.NumBasesWithOneRead / (double) stats.totalBases)) * 100;
			stats.PercentBasesWithFiveRead = ((stats.NumBasesWithFiveRead / (double) stats.totalBases)) * 100;
			stats.PercentBasesWithTenRead = ((stats.NumBasesWithTenRead / (double) stats.totalBases)) * 100;
			stats.PercentBasesWith20Read = ((stats.NumBasesWith20Read / (double) stats.totalBases)) * 100;
			stats.PercentBasesWith1KRead = ((stats.NumBasesWith1KRead / (double) stats.totalBases)) * 100;

			// Average depth is mapped read bases per interval base; for example, 5,000,000 bases
			// over 100,000 interval bases gives 50.
			stats.averageReadDepth = stats.totalBasesMapped
					/ stats.totalLengthOfIntervals;
			statsGenerated = true;

		} catch (Exception e) {
			logger.debug("could not generate summary statistics");
			e.printStackTrace();
		}

	}

	/**
	 * Recomputes every call and prints the result, whereas Stats() computes only while
	 * statsGenerated is false. The derived fields are overwritten rather than added to, so
	 * repeated calls give the same values.
	 */
	public SummaryStatistics getStats() {
		GenerateSummaryStatistics();
		stats.DisplayStats();
		return stats;

	}

	public SummaryStatistics Stats() {
		if (!statsGenerated) {
			GenerateSummaryStatistics();

		}
		return stats;
	}

	/**
	 * Returns the regions in the refseqInfo
	 * 
	 * @param details
	 *            - Refseq
	 * @return Hashmap of the regions stored in Refseq database
	 */

	private HashMap<String, int[]> getTrackMap(RefseqInfo details) {

		// Returns null for a null refseq or one with no intervals. Start and stop are truncated to
		// int, and an interval stored under an already used symbol replaces the map entry but is
		// still counted in the totals.
		HashMap<String, int[]> trackMap = null;

		if (details != null) {
			double[][] startStop = details.getStartStop();

			if (startStop.length > 0) {
				trackMap = new HashMap<String, int[]>();
				String[] symbol = details.getSymbol();
				int[] startStopArray;
				for (int i = 0; i < startStop.length; i++) {
					startStopArray = new int[2];
					startStopArray[0] = (int) startStop[i][0];
					startStopArray[1] = (int) startStop[i][1];
					stats.NumTargetedRegions += 1;
					// Length is stop minus start; for example, [1000.0, 1500.0] adds 500.
					stats.totalLengthOfIntervals += (startStopArray[1] - startStopArray[0]);
					trackMap.put(symbol[i], startStopArray);

				}
				return trackMap;

			}
		}

		return trackMap;

	}

	/*
	 * remove reads which are duplicates i.e. have the same start and
	 * direction as the following read
	 */
	private Vector<BareBoneRead> removeDuplicates(
			Vector<BareBoneRead> reducedReads) {
		// A read is dropped only when the next read has the same start and direction. For example,
		// starts 10+,10+,10-,12+ drop the first 10+ and keep the rest, so from a run of identical
		// reads only the last survives.
		int size = reducedReads.size();
		Vector<BareBoneRead> result = new Vector<BareBoneRead>();

		for (int i = 0; i < reducedReads.size() - 1; i++) {

			BareBoneRead current = reducedReads.get(i);
			BareBoneRead next = reducedReads.get(i + 1);

			if (current.getStart() != reducedReads.get(i + 1).getStart()) {
				BareBoneRead bb = new BareBoneRead(current.getId(), current
						.getChromosome(), current.getStart(),
						current.getEnd(), current.getDirection(), current
								.getSeq(), current.get_sort_score());
				result.add(bb);
			} else if (current.getDirection() != next.getDirection()) {

				BareBoneRead bb = new BareBoneRead(current.getId(), current
						.getChromosome(), current.getStart(),
						current.getEnd(), current.getDirection(), current
								.getSeq(), current.get_sort_score());
				result.add(bb);

			}
		}

		// The final read has no successor to compare against, so it is always kept. An empty
		// input yields an empty result.
		if (!reducedReads.isEmpty())
			result.add(reducedReads.get(reducedReads.size() - 1));
		// The count of duplicates is whatever the filter dropped. Example: 100 reads in and 93
		// kept adds 7 to numDuplicates.
		stats.numDuplicates += size - result.size();

		return result;

	}

	/**
	 * Returns all the start - Stop for the reads in the sequence
	 * 
	 * @param refseqChr
	 *            - Chromosome number
	 * @param listOfReads
	 *            - BareBoneRead for all reads
	 * @return HashTable of the start stop of the reads
	 */
	private HashMap<String, int[]> getReadsMap(String refseqChr,
			BareBoneRead[] listOfReads) {
		// Each value is [start, end, sequence length]; keying by id means reads that share an id
		// collapse to the last one.
		HashMap<String, int[]> readsMap = new HashMap<String, int[]>();

		for (int i = 0; i < listOfReads.length; i++) {
			String id = listOfReads[i].getId();
			int[] startStop = new int[3];
			startStop[0] = listOfReads[i].getStart();
			startStop[1] = listOfReads[i].getEnd();
			startStop[2] = listOfReads[i].getSeq().length();

			readsMap.put(id, startStop);

		}

		return readsMap;
	}

	/**
	 * Map the regions with the reads
	 * 
	 * @param readsMap
	 *            - Hashmap containing id and location of reads
	 * @param trackMap
	 *            - Hashmap containing the regions in the refseq
	 * @return Map of regions with reads
	 */
	public HashMap<String, ArrayList<String>> getTrackReadMap(
			HashMap<String, int[]> readsMap, HashMap<String, int[]> trackMap) {
		// Compares every interval with every read, so the cost is intervals times reads; a read
		// overlapping several intervals is counted in each of them.
		HashMap<String, ArrayList<String>> trackReadMap = new HashMap<String, ArrayList<String>>();

		String[] readArray = readsMap.keySet().toArray(new String[0]);
		String[] refArray = trackMap.keySet().toArray(new String[0]);

		int[] target = null;
		int[] read;
		int bases;

		for (int refCounter = 0; refCounter < refArray.length; refCounter++) {
			bases = 0;

			target = trackMap.get(refArray[refCounter]);
			ArrayList<String> reads = new ArrayList<String>();

			for (int readCounter = 0; readCounter < readArray.length; readCounter++) {

				read = readsMap.get(readArray[readCounter]);
				// Endpoints are inclusive: for the interval [100,200], a read [200,236] overlaps
				// and a read starting at 201 does not.
				if (!(read[0] > target[1] || read[1] < target[0])) {
					reads.add(readArray[readCounter]);
					bases = bases + read[2];

				}

			}

			// Intervals without reads are left out of the map, so the one-read threshold below is
			// met by every stored interval.
			if (reads.size() == 0)
				continue;
			trackReadMap.put(refArray[refCounter], reads);
			int readCount = reads.size();
			stats.totalBasesMapped += bases;
			stats.NumReadsInIntervals += readCount;

			// The thresholds are cumulative; a region with 12 reads counts toward one, five and
			// ten but not 20, and its bases are added to each matching sum.
			if (readCount >= 1) {
				stats.NumRegionsWithOneRead += 1;
				stats.NumBasesWithOneRead += bases;
			}
			if (readCount >= 5) {
				stats.NumRegionsWithFiveRead += 1;
				stats.NumBasesWithFiveRead += bases;
			}
			if (readCount >= 10) {
				stats.NumRegionsWithTenRead += 1;
				stats.NumBasesWithTenRead += bases;
			}
			if (readCount >= 20) {
				stats.NumRegionsWith20Read += 1;
				stats.NumBasesWith20Read += bases;
			}
			if (readCount >= 1000) {
				stats.NumBasesWith1KRead += bases;
			}
		}

		return trackReadMap;
	}

	/**
	 * Sums the lengths of the valid chromosomes from the genome build and
	 * stores it as the total genome length
	 */
	public void getGenomeLength() {
		// Sums max stop minus min start for each valid chromosome in the genome build; a
		// chromosome whose lookup throws is logged and contributes nothing.
		Iterator<String> iter = validChromosomes.keySet().iterator();

		String chrName;
		// Reset first so that repeated calls recompute the total instead of adding to it.
		info.genomeLength = 0;
		while (iter.hasNext()) {
			chrName = iter.next();

			String build = info.GenomeBuildName;
			try {
				GenomeBuild.getAllChromosomes(build);

				info.genomeLength += GenomeBuild
						.getChrMaxStop(build, chrName)
						- GenomeBuild.getChrMinStart(build, chrName);

			} catch (Exception e) {

				e.printStackTrace();
			}

		}
		stats.totalGenomeLength = info.genomeLength;

	}

	/**
	 * 
	 * update the wig files from wig settings
	 * 
	 * @param wig
	 * @param s
	 */
	private void initialize_wig_files(Wig wig, String s) {

		// Builds the same header name and description as the four-argument form below.
		String wig_file_name = info.elandFileName;

		/*
		 * make wig file name
		 */

		if (wig_file_name.indexOf("/") > -1) {
			wig_file_name = wig_file_name.substring(wig_file_name
					.indexOf("/"));

		}
		if (wig_file_name.lastIndexOf(".") > -1) {
			wig_file_name = wig_file_name.substring(0, wig_file_name
					.lastIndexOf("."));

		}
		if (s != null) {
			wig_file_name = wig_file_name.concat("_chr_" + s);
		}

		String description = wig_file_name;
		if (!this.filterApplied) {
			description = wig_file_name + "_noFilter";
			wig_file_name = wig_file_name.concat("_duplicates_");

		} else {
			description = wig_file_name + "_no_duplicates";
			wig_file_name = wig_file_name.concat("_no_duplicates_");

		}

		wig.header(wig_file_name, description);

	}

	private void initialize_wig_files(Wig wig, String chr, int start, int end) {
		/*
		 * make wig file name
		 */
		String wig_file_name = info.elandFileName;
		// Name building: "run/lane1/s_1.txt" keeps from the first slash to give "/lane1/s_1.txt",
		// loses its extension to give "/lane1/s_1", then gets "_chr_chr1" and "_no_duplicates_"
		// when filtering is on.
		if (wig_file_name.indexOf("/") > -1) {
			wig_file_name = wig_file_name.substring(wig_file_name
					.indexOf("/"));

		}
		if (wig_file_name.lastIndexOf(".") > -1) {
			wig_file_name = wig_file_name.substring(0, wig_file_name
					.lastIndexOf("."));

		}
		if (chr != null) {
			wig_file_name = wig_file_name.concat("_chr_" + chr);
		}

		String description = wig_file_name;
		if (!this.filterApplied) {
			description = wig_file_name + "_noFilter";
			wig_file_name = wig_file_name.concat("_duplicates_");

		} else {
			description = wig_file_name + "_no_duplicates";
			wig_file_name = wig_file_name.concat("_no_duplicates_");
		}

		wig.header(wig_file_name, description);

	}

	/**
	 * Perform Landerwaterman analysis on the region
	 */
	public static void doLanderWatermanFDR(Alignment reads, AnalysisParams p,
			String chr, boolean LWDone) {
		ReadDistribution dist;
		ReadStats stats;
		// Runs only when the run asked for Lander-Waterman analysis and LWDone is false.
		if (p.doLanderWaterMann && !LWDone) {

			// Instantiates stats and dist
			stats = new ReadStats(p.numBins, p.precision);

			dist = p.dist;

			/* Generate stats for real peaks */
			SubpeakLocator.Locate(stats, reads, dist, 0, p.minPeak, p.maxLength, true);

			/* Generate random peaks */
			double[] expected;
			// The counts of peaks with one and two reads from the observed data are fed into
			// randomlyExpectedPeaks.
			expected = LanderWaterman.randomlyExpectedPeaks(
					(int) stats.get_count_peaks_for_nbReads(1), (int) stats
							.get_count_peaks_for_nbReads(2), p.numBins, dist,
					1000, p.precision);

			/* Print FDR */
			FileOutPut LwFile;
			// For example, LWFileName "out/" and chromosome "chr2" give "out/chr2_LW.FDR".
			LwFile = new FileOutPut(p.LWFileName + chr + "_LW.FDR");

			getFDR(expected, stats, p.numBins, p.precision, chr, LwFile);
			LwFile.close();

		} else
			return;
	}

	/**
	 * call this method for every read distribution to display the false
	 * discovery rates
	 */
	public static void getFDR(ReadStats[] bootstrap_stats, ReadStats stats,
			int numBins, int precision, String chr, FileOutPut LwFile) {

		LwFile.writeln("==========================" + chr
				+ " ==========================");
		LwFile.writeln("height\tObserved >=\tRandomExpected  >=\tFDR");

		// There is one slot per height step plus a last slot for overflows; for example, numBins
		// 10 and precision 2 give 21 slots.
		final int NREPS = bootstrap_stats.length, MAX_PEAKS = numBins
				* precision + 1;
		long[] count_expected = new long[MAX_PEAKS];
		long[] count_observed = new long[MAX_PEAKS];

		count_expected[MAX_PEAKS - 1] = 0;

		/* set data */
		for (int i = 0; i < NREPS; ++i)
			count_expected[MAX_PEAKS - 1] += bootstrap_stats[i].get_overflows();
		count_observed[MAX_PEAKS - 1] = stats.get_overflows();

		// Counts become cumulative from the top, so slot h holds overflows plus the peaks in every
		// bin at or above h, which matches the "Observed >=" header.
		for (int index = MAX_PEAKS - 1; --index >= 0;) {
			count_expected[index] = count_expected[index + 1];
			for (int rep_index = 0; rep_index < NREPS; ++rep_index)
				count_expected[index] += bootstrap_stats[rep_index]
						.get_count_peaks_at_bin(index);
			count_observed[index] = count_observed[index + 1]
					+ stats.get_count_peaks_at_bin(index);
		}

		// Slot h is written as height h/precision, for example 3/2 = 1.5.
		for (int h = 1; h < MAX_PEAKS - 1; ++h) {
			float height = h / (float) precision;

			long obs_gt = 0;
			for (ReadStats r : bootstrap_stats) {
				obs_gt += r.get_count_peaks_at_height(height);
			}

			long exp_gt = count_expected[h];
			// FDR is the mean expected count per replicate over the observed count; rows with no
			// observed peaks are not written.
			double fdr = exp_gt / ((double) NREPS * count_observed[h]);
			if (count_observed[h] > 0) {
				LwFile.writeln(Float.toString(height) + "\t"
						+ Long.toString(count_observed[h]) + "\t"
						+ Float.toString((float) exp_gt / NREPS) + "\t"
						+ Double.toString(fdr));
			}

		}
	}

	public String getOutputFile() {

		return this.wigFileName;
	}

	public static void getFDR(double[] randomizedData, ReadStats stats,
			int numBins, int precision, String chr, FileOutPut LWFile) {

		// Unlike the overload above, no chromosome banner is written; the caller's file name
		// already carries the chromosome.
		LWFile.writeln("height\tObserved >=\tRandomExpected  >=\tFDR");

		final int MAX_PEAKS = numBins * precision + 1;

		long[] count_observed = new long[MAX_PEAKS];

		count_observed[MAX_PEAKS - 1] = stats.get_overflows();
		for (int index = MAX_PEAKS - 1; --index >= 0;) {
			count_observed[index] = count_observed[index + 1]
					+ stats.get_count_peaks_at_bin(index);
		}
		// Index i stands for height i/precision, so randomizedData may have at most
		// numBins*precision+1 entries, or count_observed is indexed past its end.
		for (int index = 0; index < randomizedData.length; index++) {
			double peakHeight = index / (double) precision;
			if (count_observed[index] > 0) {

				// The last column is expected over observed, for example 3.0 expected against 12
				// observed gives 0.25.
				LWFile.writeln(Double.toString(peakHeight) + "\t"
						+ Double.toString(count_observed[index]) + "\t"
						+ Double.toString(randomizedData[index]) + "\t"
						+ Double.toString(randomizedData[index]
								/ count_observed[index]));

			}
		}

	}

	/**
	 * Class for creating the file used for writing output
	 * 
	 */
	public static class FileOutPut {
		/** SVN id for this class */
		public static final String SVNID = "$Id$";

		/** BufferedWriter for this class. */
		private BufferedWriter bw;

		/**
		 * Constructors for this class
		 * 
		 * @param fileName
		 *            path of the file

		 */
		public FileOutPut(String fileName) {

			// Any existing file is deleted and then created again empty. If creation fails, bw
			// stays null, and writeln, write and close then fail with NullPointerException,
			// because they only catch IOException.
			try {
				if (new File(fileName).exists())
					new File(fileName).delete();
				if (new File(fileName).createNewFile())
					bw = new BufferedWriter(new FileWriter(fileName));
				else
					System.out.println("can't create file");

			} catch (IOException ex) {

				ex.printStackTrace();
				System.out.println("file not found" + fileName);
				logger.error("file not found" + fileName);

			}
		}

		/**
		 * Write a line to the file (with newline appended).
		 * 
		 * @param line
		 *            to write
		 */
		public void writeln(String line) {
			// Write errors are logged and not thrown, so a run continues after producing partial
			// output.
			try {
				bw.write(line);
				bw.newLine();

			} catch (IOException ex) {
				ex.printStackTrace();
				logger.warn("could not write to file" + line);
			}
		}

		/**
		 * Write to the file without newline.
		 * 
		 * @param line
		 *            to write
		 */
		public void write(String line) {
			try {
				bw.write(line);
			} catch (IOException ex) {
				logger.warn("Could not write \"" + line + "\"  to file ");
			}
		}

		public void close() {
			try {
				bw.close();
			} catch (IOException ex) {
				logger.warn("Could not close buffered writer");
			}
		}

	}

	/**
	 * Orders interval names by start and then by end, so [100,300] sorts before [150,200] and
	 * [100,200] before [100,300]; names missing from the map compare as equal.
	 */
	private class TrackComparator implements Comparator {

		HashMap<String, int[]> trackMap;

		public TrackComparator(HashMap<String, int[]> trackMap) {
			this.trackMap = trackMap;
		}

		public int compare(Object key1, Object key2) {

			int[] val1 = trackMap.get(key1);
			int[] val2 = trackMap.get(key2);

			if (!(val1 != null && val2 != null && val1.length >= 2 && val2.length >= 2))
				return 0;
			if (val1[0] > val2[0])
				return 1;
			if (val1[0] < val2[0])
				return -1;
			if (val1[1] > val2[1])
				return 1;
			if (val1[1] < val2[1])
				return -1;
			return 0;
		}

	}
}
