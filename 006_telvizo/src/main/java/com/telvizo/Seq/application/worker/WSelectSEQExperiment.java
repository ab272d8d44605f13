/*
 * Makes an experiment the current one and loads its reads for the selected chromosome. In work
 * mode 3 the experiment is first looked up by id and stored under key 100011. The method then sets
 * the genome build (hg18 when none is given) and picks a chromosome that the experiment's track
 * actually has. It resets the per-chromosome load tables, loads aligned reads and fills the
 * experiment's counts from expInfo.txt. Last it updates the workspace: sample folder, fence track,
 * selected id, and a null metrics summary so that WSummaryReport builds a new one.
 * loadAlignedReads is marked deprecated and doJob does not call it.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.Seq.DataAcceess.BaseChrSeeker;
import com.telvizo.Seq.DataAcceess.ChrSeeker;
import com.telvizo.Seq.DataObjects.AlignedReads;
import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.Seq.DataObjects.Targets;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.RefseqInfo.TrackEntity;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSelectSEQExperiment extends Worker {
	private static Logger objLogger = Logger
			.getLogger(WSelectSEQExperiment.class.getName());

	@Override
	public boolean doJob() {

		SeqExperiment experiment = null;
		WorkSpace workSpace = WorkSpace.getInstance();

		// If no listed experiment has the requested id, key 100011 keeps whatever it held before.
		if (3 == ((Integer) workSpace
				.get(CGHWorkspaceKeys.WORK_MODE)).intValue()) {
			String strId = (String) workSpace
					.get(CGHWorkspaceKeys.CREATE_AND_EDIT_EXPERIMENT_ID);

			ArrayList expList = workSpace.getExperiments()
					.getTEExperimentList();

			if (expList != null) {
				for (int i = 0; i < expList.size(); ++i) {
					SeqExperiment seqExp = (SeqExperiment) expList.get(i);
					if (seqExp.getId().equals(strId)) {
						workSpace.set(100011, seqExp);
						break;
					}
				}

			}

		}

		experiment = (SeqExperiment) workSpace
				.get(100011);

		if (experiment == null) {
			objLogger.error("Experiment is null..");
			return false;
		}

		// Make sure chromosomes of the selected experiment is present in the
		// current workspace.

		String chromosomesArray[] = null;
		// get current Genome build name
		String buildName = experiment.getGenomeBuild();
		if (buildName == null || buildName.length() == 0) {
			buildName = "hg18";
		}
		workSpace.setBuidName(buildName);

		// get all the chromosomes
		try {
			chromosomesArray = GenomeBuild.getAllChromosomes(buildName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// get current selected chr index
		int index = workSpace.getSelectedChrIndex();
		if (index > chromosomesArray.length) {
			index = chromosomesArray.length;
		}
		String selectedChr = chromosomesArray[index - 1];
		 
		Track track = workSpace.getTracks().getTrack(
				experiment.trackName);
		String sampleFolder = SeqExperiment.readsFolderPath + File.separator
				+ experiment.seqSampleName;
		String expFolder = sampleFolder + File.separator + "Experiment"
				+ File.separator + experiment.name;
		String expInfoFile = expFolder + File.separator + "expInfo.txt";

		// check if the track contains current selected chromosome
		try {
			String[] trackChrArray = track.getAllChromosomes();

			// Puts a fresh empty table and a false done flag for every track chromosome, replacing
			// earlier entries so their data is treated as not loaded.
			Hashtable table = experiment.available;
			Hashtable done = experiment.ioDone;
			for (int i = 0; i < trackChrArray.length; i++) {

				table.put(trackChrArray[i], new Hashtable());
				done.put(trackChrArray[i], new Boolean(false));

			}

			List list = Arrays.asList(track.getAllChromosomes());
			if (list.contains(selectedChr) == false) {

				// Walks the build's chromosomes and stops at the first one the track has, keeping
				// a 1-based count. With build [chr1, chr2, chr3] and track [chr2, chr3], chr1
				// misses and the count stops at 2, so chr2 is taken, spelled as the track entry at
				// the matching position.
				int count = 1;
				for (int i = 0; i < chromosomesArray.length; ++i) {

					String str = chromosomesArray[i];

					if (list.contains(str)) {
						break;
					}
					count++;
				}

				workSpace.setSelectedChrIndex(count);
				int idx = list.indexOf(chromosomesArray[count - 1]);
				selectedChr = trackChrArray[idx];

				// Key 190298 holds the chosen chromosome name in both branches.
				workSpace.set(
						190298,
						selectedChr);

			} else {
				workSpace.setSelectedChrIndex(index);
				workSpace.set(
						190298,
						selectedChr);

			}
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}

		try {

			AlignedReads alignedReads = experiment.getAlignedReads(selectedChr);

			// With no reads for this chromosome the job reports success early and skips every
			// workspace update below, including the summary reset.
			if (alignedReads == null) {
				return true;
			}

			// Genome length is the sum of maxStop - minStart over all build chromosomes; spans
			// 1..1000 and 1..500 give 999 + 499 = 1498.
			double totalSize = 0;
			for (String chr : chromosomesArray) {
				double minStart = GenomeBuild.getChrMinStart(buildName, chr);
				double maxStop = GenomeBuild.getChrMaxStop(buildName, chr);
				double size = maxStop - minStart;
				totalSize += size;

			}
			experiment.genomeLength = totalSize;
			alignedReads.countE = experiment.getExperimentStats(selectedChr);
			experiment.alignedReads = alignedReads;
			
			// The first line of expInfo.txt holds tab-separated integers: total reads, mapped
			// reads, total bases, read length and targeted count. A missing field or a non-integer
			// throws, and the handler below returns false.
			String stats = new BufferedReader(new FileReader(expInfoFile))
					.readLine();
			
			String stats_array[] = stats.split("\t");
			int numTotal = Integer.parseInt(stats_array[0]);
			int numMapped = Integer.parseInt(stats_array[1]);
			int totalbase = Integer.parseInt(stats_array[2]);
			int readLength = Integer.parseInt(stats_array[3]);
			int  numTargeted = Integer.parseInt(stats_array[4]);
			
			int totalBaseTargeted = numTargeted  * readLength;
			
			experiment.numTotal = numTotal;
			experiment.numMapped = numMapped;
			experiment.totalbase = totalbase;
			experiment.readLength = readLength;
			experiment.numTargeted = numTargeted;
			
			// Mapped bases are mapped reads times read length, for example 1000 reads of length 36
			// give 36000.
			experiment.basesMapped = experiment.numMapped * readLength;

		} catch (Exception e) {

			e.printStackTrace();
			objLogger.fatal("Error while loading Experiment Reads data: ", e);
			return false;
		}

		// Update the workspace
		workSpace.set(190320,
				sampleFolder);
		applyFences(experiment.trackName);
		workSpace.getExperiments().setSelectedExperimentId(experiment.getId());
		workSpace.set(CGHWorkspaceKeys.CUSTOMISE_DATA, experiment);
		workSpace.set(100011, experiment);

		// Clearing the summary makes WSummaryReport build a new one even when its skip flag is
		// set.
		workSpace.set(190295,
				null);

		return true;
	}

	/**
	 * Moves the fence mark from the current fence track to the named track, makes that track
	 * visible and turns fences on. Returns false and changes nothing when the named track is not
	 * found.
	 */
	private boolean applyFences(String trackName) {

		WorkSpace workSpace = WorkSpace.getInstance();
		Track track = workSpace.getTracks().getTrack(trackName);
		Track fenceTrack = workSpace.getTracks().getFenceTrack();

		if (track != null) {
			if (fenceTrack != null) {
				fenceTrack.setFence(false);
			}

			track.setFence(true);
			track.setVisible(true);
			workSpace.set(CGHWorkspaceKeys.IS_INCLUDE_FENCES, true);

			return true;
		}

		return false;

	}

	/**
	 * This loads the aligned reads and corresponding target file.
	 */
	@Deprecated
	private AlignedReads loadAlignedReads(SeqExperiment experiment)
			throws IOException, CGHException, IncompleteImportException {

		AlignedReads alignedReads = experiment.alignedReads;
		Targets targets = experiment.targets;
		WorkSpace workSpace = WorkSpace.getInstance();
		Track track = workSpace.getTracks().getTrack(experiment.trackName);
		 
			
		if (targets == null) {
			targets = new Targets(track, false/* bEnrichment */);
		}

		String[] TrackChrArray = track.getAllChromosomes();
		Hashtable table = experiment.available;
		Hashtable done = experiment.ioDone;

		String controlName = null;

		// A control sample is used only when key 190348 holds true. Its name comes from key 190349
		// or, failing that, from experiment.secondSample, and it gets its own seeker.
		Boolean b = (Boolean) workSpace.get(190348);
		
		

		if (b != null && b) {
			controlName = (String) workSpace
					.get(190349);
			if (controlName == null) {
				controlName = experiment.secondSample;
			}

		} else {
			b = false;
		}

		String sampleFolder = SeqExperiment.readsFolderPath + "/"
				+ experiment.seqSampleName;

		String controlFolder = null;

		if (b) {
			controlFolder = SeqExperiment.readsFolderPath + "/" + controlName;
		}

		String expFolder = SeqExperiment.readsFolderPath + "/"
				+ experiment.seqSampleName + "/" + "Experiment" + "/"
				+ experiment.name;
		String expInfoFile = expFolder + "/" + "expInfo.txt";
 
		BufferedReader expInfoIn = null;


		for (String chromosome : TrackChrArray) {

			String experimentfolder = expFolder + "/" + chromosome;
			String samplefolder = sampleFolder + "/" + chromosome;
			String outPutPath = expFolder + "/" + chromosome;

			String controlfolderChri = null;

			if (b) {
				controlfolderChri = controlFolder + "/" + chromosome;
			}

			File file = new File(outPutPath);

			if (!file.exists()) {
				file.mkdirs();
			}

			Targets trgts = null;

			ChrSeeker[] seekers;

			if (b) {
				seekers = new ChrSeeker[2];
				seekers[0] = new BaseChrSeeker(samplefolder, chromosome);
				seekers[1] = new BaseChrSeeker(controlfolderChri, chromosome);
			} else {
				seekers = new ChrSeeker[1];
				seekers[0] = new BaseChrSeeker(samplefolder, chromosome);
			}

			Collection c = track.getRefseqInfo(chromosome).getEntitySet();
			TrackEntity[] rawRows = (TrackEntity[]) c
					.toArray(new TrackEntity[0]);

			// Entities are handled in slices of [start, end) that move forward by step, capped at
			// the entity count. With 100 entities, blocks 0 to 9 take 10 each and block 10 is
			// empty.
			int step = rawRows.length / 10;
			int start = 0;
			int end = rawRows.length / 10;

			if (rawRows != null) {

				TrackEntity[] tempRawRows;

				tempRawRows = new RefseqInfo.TrackEntity[end - start];

				// the entities are read in 11 blocks
				for (int blockNum = 0; blockNum < 11; blockNum++) {
					tempRawRows = new RefseqInfo.TrackEntity[end - start];
					System.arraycopy(rawRows, start, tempRawRows, 0,
							tempRawRows.length);
					start = end;
					end = Math.min(end + step, rawRows.length);
					List seqRowsList = new ArrayList();
					List<String> seqs = new ArrayList<String>();
					Hashtable debug = new Hashtable();
					// Every seeker finds this slice's entities and their sequences. Rows and
					// sequences are pooled across seekers, numMapped adds up, and numTotal is
					// recomputed as numMapped plus the current seeker's numAll.
					for (int i = 0; i < seekers.length; i++) {
						BaseChrSeeker Bseek = (BaseChrSeeker) seekers[i];

						List tempListRows = Bseek.seekEntities(
								tempRawRows, chromosome);

						debug.putAll(Bseek.trackStats);

						seqs.addAll(Bseek.seekSequences(tempListRows));
						seqRowsList.addAll(tempListRows);

						experiment.numMapped += Bseek.numMapped;
						experiment.numTotal = experiment.numMapped
								+ Bseek.numAll;

					}

					Collections.sort(seqRowsList);

					// Only the first block of the first track chromosome creates the AlignedReads
					// object; every later block is appended to it, so any earlier
					// experiment.alignedReads is replaced.
					if (blockNum == 0
							&& chromosome.equalsIgnoreCase(TrackChrArray[0]))
					{
						alignedReads = new AlignedReads(chromosome,
								seqRowsList, targets.targetsName);
						alignedReads.seqs = seqs;
						alignedReads.countE = experiment
								.getExperimentStats(chromosome);

					} else {

						AlignedReads newAligned = new AlignedReads(chromosome,
								seqRowsList, targets.targetsName);
						alignedReads.AddAlignedRead(newAligned);
					}

				}
			}
			if (alignedReads == null)
				throw new IOException();

		}

		// The merged reads are also published under key 190310.
		WorkSpace.getInstance().set(
				190310,
				alignedReads);
 

		return alignedReads;
	}

}
