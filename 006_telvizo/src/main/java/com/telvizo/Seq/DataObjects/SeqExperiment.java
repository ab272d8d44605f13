package com.telvizo.Seq.DataObjects;

import com.telvizo.Seq.DataAcceess.ExpChrSeeker;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.ICustomisedData;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * A container object for the aligned reads and statistics of a sequencing
 * experiment. The ExpChrSeeker reads the stored data of a chromosome on
 * demand.
 * 
 */
public class SeqExperiment extends Experiment implements ICustomisedData {

	/**
	 * This is captured once; the three-argument constructor takes its build name from it.
	 */
	private static WorkSpace ws = WorkSpace.getInstance();

	/**
	 * The property is joined to "Reads" without a separator, so the property value must end with
	 * one.
	 */
	public static final String readsFolderPath = CGHUtil.getProperty(
			"CGHDataDirectory") + "Reads";

	/** A repository to store ExperimentStats in a form of HashMap */
	private transient SoftHashMap expStatsCache;

	/** Sequencing Sample name */
	public String seqSampleName;

	/** Associated Track when creating Seq sample track */
	public String trackName;
	/** Available reads per chromosome and position */
	public Hashtable<String, Hashtable<Integer, List<Read>>> available;

	/** If every low-level parser operation is already done */
	public Hashtable<String, Boolean> ioDone;

	/** Aligned sequences */
	public AlignedReads alignedReads;

	public Hashtable<String, AlignedReads> availableAR;

	/** Number of total reads */
	public int numTotal;

	/** Number of bases mapped */
	public int basesMapped;

	/** Number of reads mapped */
	public int numMapped;
	public int numQC;
	/** Number of reads targeted */
	public int numTargeted;
	public int totalbase;

	/** Stores the targeted regions */
	public Targets targets;

	/** The length of each read */
	public int readLength;

	public String secondSample;

	/** Genome length */
	public double genomeLength;

	public SeqExperiment(String seqSampleName, String trackName, String name,
			String buildName) {
		this.seqSampleName = seqSampleName;
		this.genomeBuild = buildName;
		this.trackName = trackName;
		// The cache is transient, so its entries are not serialized with the experiment.
		this.expStatsCache = new SoftHashMap(0);
		this.numTotal = 0;
		this.basesMapped = 0;
		this.numMapped = 0;
		this.totalbase = 0;
		this.numQC = 0;
		this.numTargeted = 0;
		this.targets = null;
		// The read length defaults to 36 until setReadlength is called.
		this.readLength = 36;
		this.secondSample = null;
		this.genomeLength = 0;
		this.name = name;
		this.available = new Hashtable<String, Hashtable<Integer, List<Read>>>();
		this.ioDone = new Hashtable<String, Boolean>();
		this.availableAR = new Hashtable<String, AlignedReads>();
	}

	public SeqExperiment(String seqSampleName, String trackName, String name) {
		this(seqSampleName, trackName, name, ws.getBuidName());
	}

	public SeqExperiment() {
		this.expStatsCache = new SoftHashMap(0);
		this.numTotal = 0;
		this.basesMapped = 0;
		this.numMapped = 0;
		this.totalbase = 0;
		this.numQC = 0;
		this.numTargeted = 0;
		this.targets = null;
		this.readLength = 36;
		this.secondSample = null;
		this.genomeLength = 0;
		this.available = new Hashtable<String, Hashtable<Integer, List<Read>>>();
		this.ioDone = new Hashtable<String, Boolean>();
		this.availableAR = new Hashtable<String, AlignedReads>();
	}

	/**
	 * Set ExperimentStats/NumOfStarts
	 * 
	 * @param stats
	 * @param chr
	 */
	public void setExperimentStats(
			HashMap<RefseqInfo.TrackEntity, List<Integer>> stats, String chr) {
		// Stats live at <readsFolderPath>/<sample>/Experiment/<name>/expStats_<chr>, and the
		// Experiment/<name> directory must already exist.
		String seqSamplePath = readsFolderPath + File.separator + seqSampleName;

		// Write out the serialize file name
		String serialExpPath = seqSamplePath + File.separator + "Experiment"
				+ File.separator + name;
		String filePath = serialExpPath + File.separator + "expStats_" + chr;

		// Put it into cache as well
		try {
			// The cache is filled before the write, so a failed write still leaves the stats in
			// memory, and the failure is only printed.
			expStatsCache.put("expStats_" + chr, stats);

			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(filePath));

			out.writeObject(stats);

			out.flush();
			out.close();// then close
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public HashMap<RefseqInfo.TrackEntity, List<Integer>> getExperimentStats(
			String chr) {
		HashMap<RefseqInfo.TrackEntity, List<Integer>> stats = null;

		// A cached null counts as missing, so a failed load is retried on the next call. Any read
		// failure returns null.
		if (expStatsCache.get("expStats_" + chr) == null) {
			String seqSamplePath = readsFolderPath + File.separator
					+ seqSampleName;

			// Build the serialized file name
			String serialExpPath = seqSamplePath + File.separator
					+ "Experiment" + File.separator + name;
			String filePath = serialExpPath + File.separator + "expStats_"
					+ chr;

			try {
				ObjectInputStream in = new ObjectInputStream(
						new FileInputStream(filePath));
				stats = (HashMap<RefseqInfo.TrackEntity, List<Integer>>) in
						.readObject();
				in.close();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Put it into cache as well
			expStatsCache.put("expStats_" + chr, stats);
		} else {
			stats = (HashMap<RefseqInfo.TrackEntity, List<Integer>>) expStatsCache
					.get("expStats_" + chr);
		}
		return stats;
	}

	/**
	 * Get all reads of a chromosome in group. group name : chr6_R1 or chr6_R2
	 * 
	 * @param groupName
	 * @return
	 */
	public AlignedReads getAlignedReads(String groupName) {
		AlignedReads reads = null;

		WorkSpace.getInstance().getTracks().getTrack(trackName);
		boolean secondRep = false;

		if (secondSample != null && secondSample.isEmpty() == false) {
			secondRep = true;
		}
		// First put in availableReads then to alignedReads
		if (availableAR != null && availableAR.keySet().contains(groupName)) {
			if (availableAR.get(groupName) != null) {
				alignedReads = availableAR.get(groupName);
				return alignedReads;
			}
			// else if contains, do the reading data
			secondRep = true;
		} else {
			// if not contains, do the reading data
			secondRep = true;
		}

		// Every path that reaches here sets secondRep, so the file is read whenever there is no
		// non-null cached entry for the group.
		if (secondRep) {
			String seqSamplePath = readsFolderPath + File.separator
					+ seqSampleName;

			// Build the serialized file name
			String serialExpPath = seqSamplePath + File.separator
					+ "Experiment" + File.separator + name;
			String commonPath = serialExpPath + File.separator + "expInfo.txt";
			String filePath = serialExpPath + File.separator + groupName;
			// Parsed reads are not stored in availableAR, so each call parses again. If the file
			// is missing, null is returned.
			File chrFile = new File(filePath);
			// only read if the group's data exists
			if (chrFile.exists()) {

				// parsing every data
				ExpChrSeeker parser = new ExpChrSeeker(serialExpPath, groupName);
				parser.getStartSeq();

				List<Integer> starts = parser.starts;
				List<String> seqs = parser.seqs;

				// create a new alignedReads
				alignedReads = new AlignedReads(groupName, starts, trackName);
				alignedReads.seqs = seqs;
				reads = alignedReads;
			}

		}

		return reads;
	}

	public void setReadlength(int readlength) {
		this.readLength = readlength;
	}

	public void setSecondSample(String sampleName) {
		this.secondSample = sampleName;
	}

	/**
	 * Get Reads Seq to update testReads when position changed - Non Filter read
	 * data
	 */
	public void get(String chr) {
		// Only chromosomes that already have a key in available are loaded.
		if (available.containsKey(chr) == false) {
			return;
		}
		Hashtable<Integer, List<Read>> starts = available.get(chr);

		// Every key in available needs an ioDone entry; a missing one throws NullPointerException
		// on unboxing.
		if (ioDone.get(chr) == false) {
			// Read Reads AND Seq
			String seqSamplePath = readsFolderPath + File.separator
					+ seqSampleName;
			// Build the serialized file name
			String serialExpPath = seqSamplePath + File.separator
					+ "Experiment" + File.separator + name;

			ExpChrSeeker parser = new ExpChrSeeker(serialExpPath, chr);
			parser.getAllReads();
			available.put(chr, parser.getAvailableReadsMap());

		}

	}

	/**
	 * Return the list of read starts contained in the chromosome.
	 */
	public List<Integer> get(String chr, boolean isForward) {
		// isForward is not read. This requires alignedReads to be set.
		if (available.containsKey(chr) == false) {
			return new ArrayList<Integer>();
		}

		return this.alignedReads.readStarts.get(chr);
	}

	/**
	 * Combines the reads of all positions into one list for the chr.
	 * 
	 * @param chr
	 * @return
	 */
	public List<Read> getAllreadsforChr(String chr) {
		List<Read> array = new ArrayList<Read>();
		this.get(chr);
		// This is null, and the loop throws, when chr is not a key in available.
		Hashtable<Integer, List<Read>> localAvailable = available.get(chr);
		for (Integer posKey : localAvailable.keySet()) {
			array.addAll(localAvailable.get(posKey));
		}
		return array;
	}

	/**
	 * These overrides give callers no run or per-chromosome data arrays.
	 */
	public RunInfo[] getSelectedRuns() {
		return null;
	}

	@Override
	public float[][][] getAllChrsXData() {
		return null;
	}

	@Override
	public int[][][] getAllChrsYData() {
		return null;
	}

	@Override
	public int getCHRCount() {
		return 0;
	}

	@Override
	public float[][] getXData(int chrID) {
		return null;
	}

	@Override
	public int[][] getYData(int chrID) {
		return null;
	}

}
