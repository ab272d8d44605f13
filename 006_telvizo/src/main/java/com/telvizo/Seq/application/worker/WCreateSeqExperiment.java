/*
 * Builds a sequencing experiment from one or two samples' aligned-read folders and a targets
 * track. doJob reads the read counts and read format from small text files in the sample folders.
 * createForAllChromosomes then walks each chromosome shared by the targets track and the genome
 * build. For each one it merges the target regions and streams them in chunks through
 * BaseChrSeeker instances into an ExpWriter. The resulting SeqExperiment is stored in the
 * workspace, summarised in expInfo.txt and passed to ExperimentCreator, with the WorkSpace
 * singleton supplying names and receiving read length, format, selected chromosome and experiment.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.Seq.DataAcceess.BaseChrSeeker;
import com.telvizo.Seq.DataAcceess.ExpChrWriter;
import com.telvizo.Seq.DataAcceess.ExperimentCreator;
import com.telvizo.Seq.DataObjects.AlignedReads;
import com.telvizo.Seq.DataObjects.FileFormat;
import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.Seq.DataObjects.Targets;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo.TrackEntity;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.TEUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCreateSeqExperiment extends Worker {
	/**
	 * Shared singleton: the sample, track and experiment names come from it, and the read length,
	 * format, chosen chromosome and experiment are written back to it.
	 */
	private WorkSpace ws = WorkSpace.getInstance();

	private static Logger logger = Logger.getLogger(WCreateSeqExperiment.class
			.getName());
	@Override
	public boolean doJob() {
		FileFormat format = null;
		String secondSample = null;

		String sampleName = (String) ws.get(190344);

		Boolean hastwoSamples = (Boolean) ws.get(190348);

		// The second sample name is read only when the flag is set; a missing flag is turned into
		// false so the later unboxing in if (hastwoSamples) cannot fail.
		if (hastwoSamples != null && hastwoSamples == true)
			secondSample = (String) ws.get(190375);
		else
			hastwoSamples = false;

		String expName = (String) ws.get(CGHWorkspaceKeys.NEW_EXPERIMENT_NAME);
		String trackName = (String) ws.get(190345);

		int totalReads = 0;
		int mappedReads = 0;
		int readLength=0;
		int QC = 0;
		int mappedBases = 0;
		int targetedReads = 0;
		
		Integer readLen = (Integer) ws.get(190356);
		// A missing read length defaults to 36 and is written back so later steps see the same
		// value.
		readLength = readLen == null ? 36 : readLen;
		ws.set(190356, readLength);

		// The first line of ReadCounts.txt is tab-separated, read here as total, mapped, targeted
		// and QC counts.
		String statsFile1 = SeqExperiment.readsFolderPath + File.separator + sampleName +  File.separator
				+ "ReadCounts.txt";
		String statsFile2 = null;
		
		if (hastwoSamples)
			statsFile2 = SeqExperiment.readsFolderPath + File.separator + secondSample +  File.separator
				+ "ReadCounts.txt";

		try {
			String readCounts = readDataFile(statsFile1);
			String[] tokens = readCounts.split("\t");
			
			totalReads = Integer.parseInt(tokens[0]);
			mappedReads = Integer.parseInt(tokens[1]);
			
			QC = Integer.parseInt(tokens[3]);
			targetedReads = Integer.parseInt(tokens[2]);

			// With two samples the second file's counts are added, so the experiment reports
			// combined totals.
			if (hastwoSamples) {
				readCounts = readDataFile(statsFile2);
				tokens = readCounts.split("\t");
				
				totalReads += Integer.parseInt(tokens[0]);
				mappedReads += Integer.parseInt(tokens[1]);
				QC += Integer.parseInt(tokens[3]);	
				targetedReads += Integer.parseInt(tokens[1]);
			}
		} 
		catch (Exception e) {
			// Any failure above abandons the job with false, including a missing file, an empty
			// file (null line, so split fails) or fewer than four fields.
			return false;
		}
		
		// format starts null, so the first sample's format.txt is always read; its first tab field
		// selects ELAND or AB case-insensitively, and any other value or an empty file gives
		// ELAND_V2.
		if (format == null) {
			String formatFile = SeqExperiment.readsFolderPath + File.separator + sampleName +  File.separator
					+ "format.txt";
			try {
				String formatInfo = readDataFile(formatFile);
				if ((formatInfo != null) && !formatInfo.isEmpty()
						&& (formatInfo.length() > 0)) {
					String[] vals = formatInfo.split("\t");
					if (vals[0].equalsIgnoreCase("ELAND"))
						format = FileFormat.ELAND;
					else 
						if(vals[0].equalsIgnoreCase("AB")){
							format =FileFormat.AB;
						}
						else{
							format = FileFormat.ELAND_V2;
						}
				} else
					format = FileFormat.ELAND_V2;
				ws.set(190364, format);
			} catch (Exception e) {
				// A missing or unreadable format file also gives ELAND_V2, but on this path the
				// value is not stored in the workspace.
				format = FileFormat.ELAND_V2;
			}
		}
		SeqExperiment seqExp = null;
		boolean isBuildOK = true;
		try {
			// Builds all per-chromosome data on disk; its exceptions reach the catches below and
			// make the job return false.
			seqExp = createForAllChromosomes(sampleName, secondSample, expName, trackName,
					hastwoSamples, totalReads, mappedReads, QC,readLength);
			seqExp.numTotal = totalReads;
			seqExp.numMapped = mappedReads;
			seqExp.numQC = QC;
			
			// Example: 2,000,000 mapped reads of length 36 give 72,000,000 mapped bases.
			int mappedBase = mappedReads*readLength;
			seqExp.totalbase = mappedBase;
			seqExp.readLength = readLength;

			// Same folder that createForAllChromosomes uses as the parent of its per-chromosome
			// folders, so mkdirs there creates it.
			String expFolder = SeqExperiment.readsFolderPath
					+ File.separator
					+ sampleName
					+ File.separator
					+ "Experiment"
					+ File.separator
					+ expName;
			String expFile = expFolder + File.separator
					+ "expInfo.txt";
			// One line of six tab fields: total, mapped, total bases, read length, targeted reads
			// and bases mapped, the last two set in createForAllChromosomes.
			String data = seqExp.numTotal + "\t" + seqExp.numMapped + "\t"
					+ seqExp.totalbase + "\t" + seqExp.readLength + "\t"+seqExp.numTargeted+"\t"+seqExp.basesMapped+"\n";

			FileWriter writer = null;
			// Only FileNotFoundException is handled here; any other IOException from writing
			// reaches the outer catch and fails the job.
			try {
				writer = new FileWriter(expFile);
				writer.write(data);
				writer.close();
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
			}
			
			// The build and species passed here are fixed values, independent of the build name
			// resolved in createForAllChromosomes.
			isBuildOK = new ExperimentCreator().createSeqExperiment(
					seqExp.alignedReads, format, "hg18", "H.Sapiens");
			
			// The job succeeds exactly when ExperimentCreator reports success.
			return isBuildOK;

		} catch (CGHException ce) {
			ce.printStackTrace();
			return false;
		} catch (IncompleteImportException ie) {
			ie.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch(Exception e1){
			e1.printStackTrace();
			return false;
		}
		
	}

	/**
	 * Returns only the first line, or null for an empty file; a missing file is logged and
	 * rethrown wrapped, and an opened reader is always closed.
	 */
	private String readDataFile(String fileName) throws Exception {
		String line = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(fileName));
			line = br.readLine();
		} catch (FileNotFoundException e) {
			logger.error("File " + fileName + " not found: " + e);			
			throw new Exception(e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					logger.error("Unable to close file: " + e);		
				}
			}
		}
		return line;
	}

	/**
	 * Moves the fence flag from the workspace's current fence track to the track named under the
	 * same key doJob reads as trackName; returns false and changes nothing when that track is
	 * absent.
	 */
	private boolean applyFences() {

		Track seqTrack = ws.getTracks().getTrack(
				(String) ws.get(190345));
		Track fencedTrack = ws.getTracks().getFenceTrack();
		if (seqTrack != null) {
			if (fencedTrack != null) {
				fencedTrack.setFence(false);
			}
			seqTrack.setFence(true);
			return true;
		}
		return false;
	}

	/**
	 * Writes each chromosome's data under Experiment/<name>/<chromosome> in the first sample's
	 * folder, for chromosomes present in both the targets track and the build; region, base and
	 * target counters accumulate across all chunks and seekers.
	 */
	private SeqExperiment createForAllChromosomes(String sampleName1, String sampleName2,
			String experimentName, String targetsName, Boolean hastwoSamples,
			int totalReads, int mappedReads, int qc,int readLength) throws CGHException, IncompleteImportException,
			IOException {

		String sample1Folder = SeqExperiment.readsFolderPath + File.separator
				+ sampleName1;
		String sample2Folder = null;
		if (hastwoSamples)
			sample2Folder = SeqExperiment.readsFolderPath + File.separator
					+ sampleName2;
		String expFolder = sample1Folder + File.separator + "Experiment"
				+ File.separator + experimentName;

		// The workspace build is used unless the sample's read details are non-empty, in which
		// case their Build property wins, falling back to hg18 when blank.
		String buildName = ws.getBuidName();
		Properties readDetails = TEUtil.getReadDetails(sampleName1);
		if (readDetails != null && readDetails.size() > 0) {
			buildName = readDetails.getProperty("Build");
			if (buildName == null || buildName.length() == 0) {
				buildName = "hg18";
			}
		}
		SeqExperiment seqExp = new SeqExperiment(sampleName1, targetsName,
				experimentName, buildName);
		if (hastwoSamples)
			seqExp.secondSample = sampleName2;

		Hashtable experiments = seqExp.available;
		Hashtable ioStatus = seqExp.ioDone;
		Track seqTrack = ws.getTracks().getTrack(targetsName);
		seqExp.targets = new Targets(seqTrack, false);
		String[] tracks = seqTrack.getAllChromosomes();
		List chrList = Arrays.asList(tracks);
		int basesMapped = 0;
		int targetCounts = 0;

		String[] buildChromosomes = null;
		try {
			buildChromosomes = GenomeBuild.getAllChromosomes(buildName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String targetsChromosome = buildChromosomes[0];

		// Select the first build chromosome that the targets track contains
		if (!chrList.contains(targetsChromosome)) {
			// idT ends as the 1-based position of the first build chromosome the track contains.
			// Example: build chr1, chr2, chr3 with a track holding chr2 and chr3 gives idT 2 and
			// selects chr2.
			int idT = 1;
			for (int i = 0; i < buildChromosomes.length; i++) {
				if (!chrList.contains(buildChromosomes[i]))
					idT++;
				else {
					targetsChromosome = tracks[chrList
							.indexOf(buildChromosomes[i])];
					break;
				}
			}
			// That position becomes the selected chromosome index; when the first build chromosome
			// is already in the track, its name is stored directly and the index is left as it
			// was.
			ws.setSelectedChrIndex(idT);
			targetsChromosome = tracks[chrList
					.indexOf(buildChromosomes[idT - 1])];
			ws.set(190298, targetsChromosome);
		} else {
			ws.set(190298, targetsChromosome);
		}

		// Every track chromosome gets an empty table and an io flag of false, including
		// chromosomes later skipped for not being in the build.
		for (int i = 0; i < tracks.length; i++) {
			experiments.put(tracks[i], new Hashtable());
			ioStatus.put(tracks[i], false);
		}

		List buildChrList = Arrays.asList(buildChromosomes);

		// Track chromosomes missing from the build are skipped entirely.
		for (String key : tracks) {
			if(buildChrList.contains(key)){
				java.util.HashMap size_loc_seqHT = new java.util.HashMap();

				String chr_expFolder = expFolder + File.separator + key;
				String chrFolder_sample1 = sample1Folder + File.separator + key;

				String chrFolder_sample2 = null;
				if (hastwoSamples)
					chrFolder_sample2 = sample2Folder + File.separator + key;

				File f = new File(chr_expFolder);
				if (!f.exists()) {
					f.mkdirs();
				}

				// One seeker per sample, so with two samples every chunk is searched in both and
				// their results are combined.
				BaseChrSeeker[] abseekers;
				if (hastwoSamples)
					abseekers = new BaseChrSeeker[] {
							new BaseChrSeeker(chrFolder_sample1, key, buildName),
							new BaseChrSeeker(chrFolder_sample2, key, buildName) };
				else
					abseekers = new BaseChrSeeker[] {
							new BaseChrSeeker(chrFolder_sample1, key, buildName) };


				TrackEntity[] entitysArray = seqTrack
						.getRefseqInfo(key).getEntitySet()
						.toArray(new TrackEntity[0]);

                try 
                {
                     // Regions are sorted with the seeker's comparator before merging, because
                     // merge only compares neighbouring entries.
                     Arrays.sort(entitysArray, new BaseChrSeeker.TrackEntityComparator());
                } 
                catch (Exception e1) 
                {
                     e1.printStackTrace();
                }
				

				entitysArray = merge(entitysArray);

				// Chunks cover [START_INDEX, END_INDEX) with at most 10000 regions each.
				int START_INDEX = 0;
				int END_INDEX = Math.min(entitysArray.length, 0 + 10000);

				int tempMaxROIes = 10000;

				ExpWriter expWriter = new ExpWriter(key, null, chr_expFolder,
						10);

				// Process the regions in chunks of tempMaxROIes
				while ((END_INDEX <= entitysArray.length)
						&& START_INDEX != END_INDEX) {
					// The copy length equals END_INDEX - START_INDEX, since END_INDEX never
					// exceeds the array length.
					TrackEntity[] subTrackEntitys = new TrackEntity[Math.min(
							entitysArray.length - START_INDEX, END_INDEX - START_INDEX)];
					System.arraycopy(entitysArray, START_INDEX, subTrackEntitys,
							0, subTrackEntitys.length);

					List allSeq = new ArrayList();
					List newROIs = new ArrayList();

					for (int i = 0; i < abseekers.length; i++) {
						BaseChrSeeker seek = abseekers[i];
						// Each seeker gets the read length before seeking, and its totalBase and
						// numtarget are added after every chunk.
						seek.readLength = readLength;
						List<Integer> sses = seek.seekEntitiesFromSeekIndex(
								subTrackEntitys, key);
						basesMapped += seek.totalBase;
						// putAll lets a later seeker's or chunk's entry replace an earlier one
						// with the same key.
						size_loc_seqHT.putAll(seek.trackStats);
						List<String> seqs = seek.seekSequences(sses);
						targetCounts += seek.numtarget;
						allSeq.addAll(seqs);
						newROIs.addAll(sses);
					}

					// Read starts from all seekers are sorted together before being handed to the
					// writer.
					Collections.sort(newROIs);

					expWriter.setStartsSeq(newROIs, allSeq);
					// run is called directly, so each chunk is written on this thread before the
					// next chunk is read.
					expWriter.run();

					newROIs = null;
					allSeq = null;

					// Example: 25,000 regions run as 0-10,000, 10,000-20,000 and 20,000-25,000;
					// START and END then both reach 25,000 and the loop stops. With no regions END
					// starts at 0 and the loop never runs.
					START_INDEX = END_INDEX;
					END_INDEX = Math.min(entitysArray.length, START_INDEX
							+ tempMaxROIes);
				}

				// Seekers and the writer are closed only after every chunk of this chromosome is
				// done.
				for (int i = 0; i < abseekers.length; i++) {
					abseekers[i].close();
				}

				expWriter.Close();

				// Stats collected from every chunk are handed over once per chromosome.
				seqExp.setExperimentStats(size_loc_seqHT, key);
				size_loc_seqHT = null;
			}
		}
		
		seqExp.numTotal = totalReads;
		seqExp.numMapped = mappedReads;
		// Derived from the read counts, mappedReads times readLength, not from the seekers'
		// totals.
		seqExp.basesMapped = mappedReads*readLength;
		seqExp.numTargeted = targetCounts;
		seqExp.readLength = readLength;
		
		// The finished experiment is published to the workspace, and the flag under key 100007 is
		// set to false.
		ws.set(190324, seqExp);
		ws.set(100007, new Boolean(false));


		return seqExp;
	}

	/**
	 * Processes only a single chromosome in eleven fixed slices; kept deprecated beside createForAllChromosomes.
	 */
	@Deprecated
	private SeqExperiment create(String sampleName1, String sampleName2,
			String experimentName, String targetsName, Boolean hastwoSamples)
			throws CGHException, IncompleteImportException, IOException {

		String sample1Folder = SeqExperiment.readsFolderPath + "/"
				+ sampleName1;
		String sample2Folder = null;
		if (hastwoSamples)
			sample2Folder = SeqExperiment.readsFolderPath + "/" + sampleName2;

		String expFolder = sample1Folder + "/" + "Experiment" + "/"
				+ experimentName;
		String expFile = expFolder + "/" + "expInfo.txt";

		String buildName = ws.getBuidName();
		Properties readDetails = TEUtil.getReadDetails(sampleName1);
		if (readDetails != null && readDetails.size() > 0) {
			buildName = readDetails.getProperty("Build");
			if (buildName == null || buildName.length() == 0) {
				buildName = "hg18";
			}
		}
		SeqExperiment seqExp = new SeqExperiment(sampleName1, targetsName,
				experimentName, buildName);
		if (hastwoSamples)
			seqExp.secondSample = sampleName2;

		Hashtable experiments = seqExp.available;
		Hashtable ioStatus = seqExp.ioDone;
		Track seqTrack = ws.getTracks().getTrack(targetsName);
		Targets targets = new Targets(seqTrack, false);
		seqExp.targets = targets;
		String[] tracks = seqTrack.getAllChromosomes();

		for (int i = 0; i < tracks.length; i++) {
			experiments.put(tracks[i], new Hashtable());
			ioStatus.put(tracks[i], false);
		}
		AlignedReads aliReads = null;
		AlignedReads newAliReads = null;

		// The workspace's selected chromosome is used when the track has it, compared
		// case-insensitively; otherwise the track's first chromosome is used.
		String targetsChromosome = (String) ws.get(190298);
		
		boolean isfound = false;

		for (int i = 0; i < tracks.length; i++) {
			if (targetsChromosome.equalsIgnoreCase(tracks[i])) {
				isfound = true;
				break;
			}
		}
		if (!isfound) {
			targetsChromosome = tracks[0];
		}

		String chr_expFolder = expFolder + "/" + targetsChromosome;
		String chrFolder_sample1 = sample1Folder + "/" + targetsChromosome;

		String chrFolder_sample2 = null;
		if (hastwoSamples)
			chrFolder_sample2 = sample2Folder + "/" + targetsChromosome;

		File f = new File(chr_expFolder);
		if (!f.exists()) {
			f.mkdirs();
		}

		BaseChrSeeker[] seekers = null;
		if (hastwoSamples) {
			seekers = new BaseChrSeeker[] {
					new BaseChrSeeker(chrFolder_sample1, targetsChromosome),
					new BaseChrSeeker(chrFolder_sample2, targetsChromosome) };
		} else {
			seekers = new BaseChrSeeker[] { new BaseChrSeeker(chrFolder_sample1,
					targetsChromosome) };
		}
		TrackEntity[] entitysArray = seqTrack
				.getRefseqInfo(targetsChromosome).getEntitySet()
				.toArray(new TrackEntity[0]);

		// Example: 105 regions give gDiv 10 and slices 0-10 up to 90-100, with 100-105 on the
		// eleventh pass; fewer than ten regions give gDiv 0, so every slice is empty.
		int gDiv = entitysArray.length / 10;
		int START_INDEX = 0;
		int END_INDEX = entitysArray.length / 10;

		ExpWriter expWriter = new ExpWriter(targetsChromosome, null, chr_expFolder, 50);

		for (int j = 0; j< 11; j++) {
			TrackEntity[] subTrackEntitys = new TrackEntity[END_INDEX - START_INDEX];
			System.arraycopy(entitysArray, START_INDEX, subTrackEntitys, 0,
					subTrackEntitys.length);

			START_INDEX = END_INDEX;
			END_INDEX = Math.min(END_INDEX + gDiv, entitysArray.length);

			List<Integer> allStarts = new ArrayList<Integer>();
			List<String> allSeq = new ArrayList<String>();
			Hashtable size_loc_seqHT = new Hashtable();

			for (int i = 0; i < seekers.length; i++) {
				BaseChrSeeker seek = seekers[i];

				List<Integer> sses = seek.seekEntities(subTrackEntitys, targetsChromosome);
				size_loc_seqHT.putAll(seek.trackStats);
				List<String> seqs = seek.seekSequences(sses);
				allSeq.addAll(seqs);
				allStarts.addAll(sses);
				// numTotal is recomputed from the latest seeker's numAll plus the running mapped
				// count rather than summed.
				seqExp.numMapped += seek.numMapped;
				seqExp.numTotal = seek.numAll + seqExp.numMapped;

				sses = null;
				seqs = null;
			}

			Collections.sort(allStarts);


			// The first slice creates the AlignedReads that later slices are appended to through
			// AddAlignedRead.
			if (j == 0) {
				aliReads = new AlignedReads(targetsChromosome, allStarts,
						targets.targetsName);
				aliReads.seqs = allSeq;
				aliReads.countE = seqExp.getExperimentStats(targetsChromosome);


				aliReads.readStarts.put(targetsChromosome, allStarts);

				expWriter.setAlignedReads(aliReads);

				expWriter.run();
			} else {
				newAliReads = new AlignedReads(targetsChromosome, allStarts,
						targets.targetsName);

				aliReads.AddAlignedRead(newAliReads);

				expWriter.setAlignedReads(newAliReads);
				expWriter.run();

			}

			if (aliReads == null) {
				throw new IOException();
			}

			allStarts = null;
			allSeq = null;
		}

		seqExp.alignedReads = aliReads;
		ws.set(190324, seqExp);
		ws.set(100007, new Boolean(false));
		// This layout has three tab fields: total, mapped and target bases.
		String data = seqExp.numTotal + "\t" + seqExp.numMapped + "\t"
				+ targets.bases + "\n";

		FileWriter writer = null;
		try {
			writer = new FileWriter(expFile);
			writer.write(data);
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return seqExp;
	}

	/**
	 * Merges runs of neighbouring regions whose start lies before the run's running stop, keeping
	 * the first region's symbol and the largest stop. Example: [0,10], [5,15], [20,30] becomes
	 * [0,15], [20,30]; [0,10], [10,20] stay separate because the test is strict. Arrays shorter
	 * than two are returned unchanged.
	 */
	public TrackEntity[] merge(TrackEntity[] ROIs) {
		if (ROIs.length < 2) {
			return ROIs;
		}
		int i = 1;
		List<TrackEntity> newROIList = new ArrayList<TrackEntity>();
		double curregnStart = 0;
		String symbol = null;
		double curregnStop = 0;
		while (i < ROIs.length) {

			curregnStart = ROIs[i - 1].getStart();
			symbol = ROIs[i - 1].getSymbol();

			curregnStop = ROIs[i - 1].getStop();
			double nextregnStart = ROIs[i].getStart();

			boolean toMerge = false;

			// The merged stop is the largest stop seen in the overlapping run.
			while (nextregnStart < curregnStop) {
				toMerge = true;
				i++;

				if (i >= ROIs.length)
					break;

				nextregnStart = ROIs[i].getStart();
				curregnStop = Math.max(curregnStop, ROIs[i - 1].getStop());
			}

			if (toMerge) {
				curregnStop = Math.max(curregnStop, ROIs[i - 1].getStop());
			}
			newROIList.add(new TrackEntity(symbol, curregnStart, curregnStop));
			// Skips past the region that ended the run; if that region is the last one it has no
			// successor, so it is copied as it is.
			i = i + 1;
			if (i == ROIs.length) {
				TrackEntity te = ROIs[i - 1];
				newROIList.add(new TrackEntity(te.getSymbol(), te.getStart(), te
						.getStop()));
			}
		}

		return newROIList.toArray(new TrackEntity[0]);
	}

	/**
	 * Wraps one ExpChrWriter for a chromosome folder; the caller sets each chunk's data on it, and
	 * run writes that data.
	 */
	static class ExpWriter implements java.lang.Runnable {
		String chr = null;
		AlignedReads ar = null;
		String folder = null;
		int div;
		int count = 0;
		ExpChrWriter ewriter = null;

		public ExpWriter(String chr, AlignedReads ar, String folder, int div) {
			this.chr = chr;
			this.ar = ar;
			this.folder = folder;
			this.div = div;
			count = 0;
			// If ExpChrWriter construction throws, the error is printed and ewriter stays null.
			try {
				ewriter = new ExpChrWriter(this.chr, this.ar, this.folder,
						this.div);
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Used by the deprecated slice path; count records how many times reads were set.
		 */
		public void setAlignedReads(AlignedReads ar) {
			this.ar = ar;
			count += 1;
		}

		public void Close() throws IOException {
			ewriter.Close();
		}

		/**
		 * The lists are handed to the writer by reference and must be set before each run.
		 */
		public void setStartsSeq(List<Integer> starts, List<String> seq) {
			ewriter.starts = starts;
			ewriter.seq = seq;
		}

		@Override
		public void run() {
			try {
				// Write failures are printed and swallowed, so the caller carries on with the next
				// chunk.
				ewriter.WriterecordandSeqs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
