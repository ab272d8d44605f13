/*
 * Builds a BED-format track for one chromosome from interval results held in the shared WorkSpace,
 * then either saves it and adds it to the workspace tracks, or writes it to a file. doJob first
 * settles the chromosome and region bounds from the workspace, either a stored span or the span of
 * aberrations under the cursor. It then collects intervals from each named source (aberration
 * results, CNVRs, methylation scores), keeping those that isIntervalValidFortrack accepts. Kept
 * intervals are wrapped as Intervals, sorted by start with SortIntervals and copied into a
 * RefseqInfo, with per-interval BED columns added in CH3 mode. getMethylationResult sets the
 * chromozome field, which the scoring loop then uses as the row index into each result's z-score
 * array, so that call must come first.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.CNVRInterval;
import com.telvizo.methylation.workflow.steps.MethylationFit.MethylationResult;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker to create Track
 *
 *
 */
public class WCreateTrack extends Worker {

    private String errorMessage = "";

    private static Logger objLogger = Logger.getLogger(WCreateTrack.class.getName());
    /**
     * Zero-based chromosome row set by getMethylationResult: X gives 22, Y gives 23 and a numbered
     * chromosome n gives n - 1; doJob reads it when it indexes z-score arrays.
     */
    private int chromozome;

    /**
     * Builds a track from the selected result intervals and either stores it
     * or writes it to a file for UCSC upload.
     */
    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        Double startRegion = null;
        Double stopRegion = null;
        String chromosomeName = null;
        WorkSpace workSpace = WorkSpace.getInstance();
        // Without a workspace there is no region or source to read, so the job fails at once.
        if (workSpace == null) {
            objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
            return false;
        }

        // The data source decides how the region is found; for any other value, or null, start and
        // stop stay null and the required-value check below returns false.
        String displayRegion = (String) workSpace.get(CGHWorkspaceKeys.GENELIST_DATA_SOURCE);
        if (displayRegion != null) {
            if (displayRegion.equalsIgnoreCase("userDefined") || displayRegion.equalsIgnoreCase("completeGeneView")) {
                // Both named modes take the bounds and chromosome straight from workspace values
                // stored as Double and String.
                startRegion = (Double) workSpace.get(CGHWorkspaceKeys.CHR_START);
                stopRegion = (Double) workSpace.get(CGHWorkspaceKeys.CHR_STOP);
                chromosomeName = (String) workSpace.get(CGHWorkspaceKeys.SELECTED_CHR);

            } else if (displayRegion.equalsIgnoreCase("belowCursor")) {
                // Cursor mode uses the chromosome at the selected index and widens a region around
                // the cursor until it covers every aberration that contains the cursor.
                chromosomeName = PlotUtil.getChromosomeName(workSpace.getSelectedChrIndex());
                ArrayList<Interval> allAberInterval = null;
                allAberInterval = this.getAberrantIntervals(chromosomeName);
                // With no aberrations on this chromosome there is nothing to centre on, so the job
                // fails with the error code set.
                if (null == allAberInterval || allAberInterval.size() == 0) {
                    errorCode = 30996;
                    return false;
                }
                double cursorPos = workSpace.getCursorPosition();
                // The region starts as the truncated cursor position, so if no aberration contains
                // the cursor it stays a single point. Example: cursor 1500.7 with aberrations
                // 1000-2000 and 1400-1800 gives minStart 1000 and maxStop 2000.
                int minStart = (int) cursorPos;
                int maxStop = (int) cursorPos;
                for (Interval interval : allAberInterval) {
                    if (this.isAberrationUnderCursor(interval, cursorPos)) {
                        if (interval.begPos < minStart) {
                            minStart = interval.begPos;
                        }
                        if (interval.endPos > maxStop) {
                            maxStop = interval.endPos;
                        }
                    }
                }
                // Adding 0.0 turns the int into a double so it can box into the Double locals.
                startRegion = minStart + 0.0;
                stopRegion = maxStop + 0.0;
            }

        }
        String genomeBuild = (String) workSpace.get(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST);
        String trackName = (String) workSpace.get(CGHWorkspaceKeys.NEW_GENELIST_NAME);
        String description = (String) workSpace.get(CGHWorkspaceKeys.NEW_GENELIST_DESCRIPTION);
        Color colour = (Color) workSpace.get(CGHWorkspaceKeys.NEW_GENELIST_COLOR);

        // Only these four values are required; colour, description and chromosome are not checked
        // here.
        if (genomeBuild == null || startRegion == null || stopRegion == null || trackName == null) {
            objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
            return false;
        }

        boolean isJobSuccess = false;
        try {

            Track track = new Track();
            track.setTrackName(trackName);

            track.setBuildName(genomeBuild);
            track.setColor(colour);
            // Position text is chromosome:start-stop with bounds truncated to whole numbers, so
            // 1000.0 and 2000.9 become 1000-2000.
            track.setBrowserInformation(chromosomeName + ":" + (startRegion.longValue()) + "-" + (stopRegion.longValue()));
            if(description != null) {
            	track.setDescription(description);
            }
            track.setFormatType("BED");

            GenomeBuildReader reader = new GenomeBuildReader();
            String species = reader.getSpecieName(genomeBuild);
            // When the build reader gives no species for the build, H. sapiens is used.
            if (species == null) {
                species = "H. sapiens";
            }
            track.setSpecies(species);
            // The track is owned by the id the persistence layer reports.
            track.setPersonId(AbstractPersistenceType.getInstance().getOwnerId());

            RefseqInfo refseq = new RefseqInfo();
            // Source names chosen for the track; each recognised name fills its own lists below
            // and any other name is passed over.
            ArrayList sourceList = (ArrayList) workSpace.get(CGHWorkspaceKeys.TRACK_SOURCE_LIST);
            ArrayList<Interval> objAberArrayList = new ArrayList<Interval>();
            ArrayList<Interval> cnvrList = new ArrayList<Interval>();
            ArrayList<Interval> methObjArrayList = new ArrayList<Interval>();
            // These lists run in parallel for methylation intervals: entry i of each belongs to
            // the i-th kept interval in methObjArrayList and symbol.
            ArrayList<Double> score = new ArrayList<Double>();
            ArrayList<String> strand = new ArrayList<String>();
            ArrayList<String> itemRGB = new ArrayList<String>();
            ArrayList<Double> thickStart = new ArrayList<Double>();
            ArrayList<Double> thickEnd = new ArrayList<Double>();
            ArrayList<Integer> blockCount = new ArrayList<Integer>();
            ArrayList<double[]> blockSize = new ArrayList<double[]>();
            ArrayList<double[]> blockStart = new ArrayList<double[]>();
            ArrayList<Integer> expCount = new ArrayList<Integer>();
            ArrayList<int[]> expIds = new ArrayList<int[]>();
            ArrayList<double[]> expScores = new ArrayList<double[]>();
            ArrayList<String> symbol = new ArrayList<String>();
            ArrayList<String> aberSymbol = new ArrayList<String>();
            ArrayList<String> cnvrSymbol = new ArrayList<String>();

            boolean onlyInternalIntervals = false;
            // When the property is true, only intervals lying wholly inside the region are kept;
            // otherwise overlapping ones also qualify outside cursor mode.
            if (CGHUtil.getProperty("OnlyInternalIntervals") != null) {
                onlyInternalIntervals = Boolean.parseBoolean(CGHUtil.getProperty("OnlyInternalIntervals"));
            }

            if (sourceList != null) {

                for (int i1 = 0; i1 < sourceList.size(); i1++) {
                    String trackSource = (String) sourceList.get(i1);
                    // Names are trimmed and compared ignoring case, so surrounding spaces or
                    // capitals do not stop a match.
                    trackSource = trackSource.trim();

                    if (trackSource.equalsIgnoreCase("Aberration Results")) {
                        ArrayList<Interval> allAberInterval = null;
                        allAberInterval = this.getAberrantIntervals(chromosomeName);
                        // An empty aberration source sets the error code but does not stop the
                        // loop, so other sources may still fill the track.
                        if (null == allAberInterval || allAberInterval.size() == 0) {
                            errorCode = 30996;
                        } else {
                            // instanceCount counts every interval seen, kept or not, so names such
                            // as AbbInterval3 give the 1-based position in the full list.
                            int instanceCount = 0;
                            for (Interval interval : allAberInterval) {
                                instanceCount++;

                                if (this.isIntervalValidFortrack(interval, startRegion, stopRegion, onlyInternalIntervals)) {
                                    objAberArrayList.add(interval);
                                    aberSymbol.add("AbbInterval" + instanceCount);
                                }
                            }
                        }

                    } else if (trackSource.equalsIgnoreCase("CNVRs")) {

                        CNVRInterval[] allCnvrIntervals = null;
                        // CNVR names use the zero-based index j, so a kept third entry is named
                        // CNVRInterval2; a null array adds nothing and sets no error code.
                        allCnvrIntervals = this.getCNVRIntervals(chromosomeName);
                        if (allCnvrIntervals != null) {
                            for (int j = 0; j < allCnvrIntervals.length; j++) {
                                CNVRInterval interval = allCnvrIntervals[j];
                                if (this.isIntervalValidFortrack(interval, startRegion, stopRegion, onlyInternalIntervals)) {
                                    cnvrList.add(interval);
                                    cnvrSymbol.add("CNVRInterval" + j);
                                }
                            }
                        }

                    } else if (trackSource.trim().equalsIgnoreCase("Methylation Score")) {
                        // getMethylationResult fills this list with one score per returned
                        // interval, in matching order, and sets chromozome as a side effect.
                        ArrayList<Integer> methIntervalScores = new ArrayList<Integer>();
                        ArrayList<Interval> allMethylationIntervals = null;
                        allMethylationIntervals = this.getMethylationResult(chromosomeName, methIntervalScores);
                        if (null == allMethylationIntervals || allMethylationIntervals.size() == 0) {
                            errorCode = 30996;
                        } else {
                            int instanceCount = 0;
                            // idsoCounter walks every returned interval to index
                            // methIntervalScores, while instanceCount counts only kept intervals
                            // and indexes the strand list.
                            int idsoCounter = 0;

                            AbstractResults allMethResults = (AbstractResults) WorkSpace.getInstance().get(CGHWorkspaceKeys.METHYLATION_RESULTS);
                            // One array per methylation result; the same count sizes the name
                            // string and the per-interval score slots.
                            int numberOfArrays = allMethResults.getResults().size();

                            String expNameString = "";
                            // Per-array probe start and stop lists for this chromosome, read once
                            // so each interval can be looked up in every array; names are joined
                            // with a comma after each, e.g. "A,B,".
                            ArrayList[] startList = new ArrayList[numberOfArrays];
                            ArrayList[] stopList = new ArrayList[numberOfArrays];
                            for (int arrayCount = 0; arrayCount < numberOfArrays; arrayCount++) {
                                expNameString += ((MethylationResult) allMethResults.getResults().get(arrayCount)).getMicroArray().getName();
                                expNameString += ",";
                                startList[arrayCount] = ((MethylationResult) allMethResults.getResults().get(arrayCount)).getMicroArray().getDesign().getData("Start", chromosomeName);
                                stopList[arrayCount] = ((MethylationResult) allMethResults.getResults().get(arrayCount)).getMicroArray().getDesign().getData("Stop", chromosomeName);
                            }
                            track.setExpNames(expNameString);
                            track.setMethylationCreatedTrack(true);
                            for (Interval interval : allMethylationIntervals) {

                                if (this.isIntervalValidFortrack(interval, startRegion, stopRegion, onlyInternalIntervals)) {
                                    methObjArrayList.add(interval);
                                    // Item name built from the bounds, e.g. "chr:100-250".
                                    String intrvlName = "chr:" + interval.begPos + "-" + interval.endPos;
                                    symbol.add(intrvlName);
                                    // getMethylationResult only ever stores 0 here, so every score
                                    // column entry is 0.0.
                                    score.add((double) methIntervalScores.get(idsoCounter));
                                    strand.add("+");
                                    thickStart.add(new Double(interval.begPos));
                                    thickEnd.add(new Double(interval.endPos));
                                    blockCount.add(Integer.valueOf(1));
                                    // Block size is the absolute length, e.g. 100-250 gives 150;
                                    // intervals from getMethylationResult already have begin no
                                    // greater than end because reversed probe pairs are swapped
                                    // there.
                                    int diff = interval.endPos - interval.begPos;
                                    double[] dblDiff = new double[1];
                                    if (diff < 0) {
                                        dblDiff[0] = diff * -1;
                                        blockSize.add(dblDiff);
                                    } else {
                                        dblDiff[0] = diff;
                                        blockSize.add(dblDiff);
                                    }

                                    // A single block that starts at offset 0 from the interval
                                    // start, so the block spans the whole interval.
                                    double[] dbl0 = new double[1];
                                    dbl0[0] = 0;
                                    blockStart.add(dbl0);
                                    // strand.get(instanceCount) is the entry just added, since
                                    // both grow once per kept interval; every strand is "+", so
                                    // each item gets 255,0,0.
                                    if (strand.get(instanceCount).equals("+")) {
                                        itemRGB.add("255,0,0");
                                    } else {
                                        itemRGB.add("0,0,255");
                                    }
                                    // Starts at the full array count and may be lowered below once
                                    // unmatched arrays are dropped.
                                    expCount.add(Integer.valueOf(numberOfArrays));

                                    int[] expIdsSlot = new int[numberOfArrays];
                                    double[] expScoreSlot = new double[numberOfArrays];
                                    String testS = "";
                                    int missedEXPcounter = 0;

                                    // Each array's id is its position; its score is the z-score at
                                    // row chromozome and the probe index found by matching, or NaN
                                    // when no probe matches. missedEXPcounter counts the arrays
                                    // that did match.
                                    for (int arrayCount = 0; arrayCount < numberOfArrays; arrayCount++) {
                                        expIdsSlot[arrayCount] = arrayCount;
                                        // First match: a probe whose start equals the interval's
                                        // begin.
                                        if (startList[arrayCount].contains(interval.begPos)) {
                                            expScoreSlot[arrayCount] = ((MethylationResult) allMethResults.getResults().get(arrayCount)).getZScoreArray()[chromozome][startList[arrayCount].indexOf(interval.begPos)];
                                            missedEXPcounter++;
                                        } else if (startList[arrayCount].contains(interval.endPos)) {
                                            // Second match covers a probe stored with start and
                                            // stop reversed: its start equals the interval's end
                                            // and its stop the interval's begin, at the same
                                            // index.
                                            int ce = startList[arrayCount].indexOf(interval.endPos);
                                            int cs = stopList[arrayCount].indexOf(interval.begPos);
                                            if (ce != -1 && cs != -1 && ce == cs) {
                                                expScoreSlot[arrayCount] = ((MethylationResult) allMethResults.getResults().get(arrayCount)).getZScoreArray()[chromozome][ce];
                                                missedEXPcounter++;

                                            } else {
                                                expScoreSlot[arrayCount] = Double.NaN;
                                            }

                                        } else {
                                            expScoreSlot[arrayCount] = Double.NaN;

                                        }
                                    }
                                    // With several arrays, scores for arrays without a matching
                                    // probe are dropped together with their ids and the count,
                                    // so expScoreSlot and expIdsSlot still line up by position.
                                    if(numberOfArrays > 1){
                                        // Example with three arrays where only arrays 0 and 2
                                        // match: scores [s0, NaN, s2] become [s0, s2], ids [0, 1,
                                        // 2] become [0, 2], and the count becomes 2. With a single
                                        // array a NaN score is kept as is.
                                        if(missedEXPcounter != numberOfArrays){
                                            double[] tempExp = new double[missedEXPcounter];
                                            int[] tempIds = new int[missedEXPcounter];
                                            int couumm = 0;
                                            for (int k = 0; k < expScoreSlot.length; k++) {
                                                  double d = expScoreSlot[k];
                                                  if(Double.isNaN(d)) {
                                                        // skip
                                                  } else {
                                                     tempExp[couumm] = d;
                                                     tempIds[couumm] = expIdsSlot[k];
                                                     couumm++;
                                                  }
                                           }
                                           expScoreSlot = tempExp;
                                           expIdsSlot = tempIds;
                                           // The last expCount entry is the one added for this
                                           // interval, so it is replaced in place.
                                           expCount.set(expCount.size() - 1, Integer.valueOf(missedEXPcounter));
                                        }
                                    }
                                    // Ids and scores are appended here, once per kept interval,
                                    // keeping them aligned with the other parallel lists.
                                    expIds.add(expIdsSlot);
                                    expScores.add(expScoreSlot);
                                    instanceCount++;
                                }
                                // Advanced for every interval, kept or not, to stay in step with
                                // methIntervalScores.
                                idsoCounter++;
                            }

                        }
                    }
                }
            }

            // The array is sized by the sources the branch below fills, each name taken from its
            // own source's list.
            Intervals intervals[] = new Intervals[CGHUtil.isCH3() ? methObjArrayList.size() : objAberArrayList.size() + cnvrList.size()];
            
            // Outside CH3 mode the methylation lists are not used, and in CH3 mode the aberration
            // and CNVR lists are not used.
            if(!CGHUtil.isCH3()) {
	            for (int index = 0; index < objAberArrayList.size(); index++) {
	                intervals[index] = new Intervals(aberSymbol.get(index), objAberArrayList.get(index).begPos, objAberArrayList.get(index).endPos);
	            }
	
	           
	
	            // CNVR entries follow the aberration entries, so index1 starts after them while
	            // index0 walks cnvrList and its names from zero.
	            for (int index0 = 0, index1 = objAberArrayList.size(); index0 < cnvrList.size(); index1++, index0++) {
	                intervals[index1] = new Intervals(cnvrSymbol.get(index0), cnvrList.get(index0).begPos, cnvrList.get(index0).endPos);
	            }
            } else {
            	// In CH3 mode each entry takes its name from symbol, the list filled in step with
            	// methObjArrayList.
            	for (int index1 = 0; index1 < methObjArrayList.size() ; index1++) {
	                intervals[index1] = new Intervals(symbol.get(index1), methObjArrayList.get(index1).begPos, methObjArrayList.get(index1).endPos);
	            }
            }

            // An empty array means no source gave a kept interval, so the job fails with the same
            // error code.
            if (intervals.length == 0) {
                errorCode = 30996;
                return false;
            }

            String[] strIntervals = new String[intervals.length];
            double[][] startStop = new double[intervals.length][2];

       
            // Sorting is by start only; Arrays.sort on objects is stable, so equal starts keep
            // their order, aberrations before CNVRs.
            SortIntervals objSort = new SortIntervals();
            Arrays.sort(intervals, objSort);

            // The sorted entries are split into parallel name and start-stop arrays, the shape
            // RefseqInfo takes.
            for (int i = 0; i < intervals.length; i++) {
                strIntervals[i] = intervals[i].getSymbol();
                startStop[i][0] = intervals[i].getStart();
                startStop[i][1] = intervals[i].getStop();
            }

            refseq.setSymbol(strIntervals);
            refseq.setStartStop(startStop);
            // The optional columns stay in collection order while names and bounds were sorted;
            // they still line up because getMethylationResult already sorted the intervals by
            // begin and the stable sort keeps that order.
            if(CGHUtil.isCH3()) {
	            refseq.putOptionalField(RefseqInfo.SCORE, score, 1);
	            refseq.putOptionalField(RefseqInfo.STRAND, strand, 2);
	            refseq.putOptionalField(RefseqInfo.THICK_START, thickStart, 1);
	            refseq.putOptionalField(RefseqInfo.THICK_END, thickEnd, 1);
	            refseq.putOptionalField(RefseqInfo.ITEM_RGB, itemRGB, 2);
	            refseq.putOptionalField(RefseqInfo.BLOCK_COUNT, blockCount, 0);
	            refseq.putOptionalField(RefseqInfo.BLOCK_SIZE, blockSize, 1);
	            refseq.putOptionalField(RefseqInfo.BLOCK_STARTS, blockStart, 1);
	            refseq.putOptionalField(RefseqInfo.EXP_COUNT, expCount, 0);
	            refseq.putOptionalField(RefseqInfo.EXP_IDS, expIds, 0);
	            refseq.putOptionalField(RefseqInfo.EXP_SCORES, expScores, 1);
            }
            try {
                // A context value of 2 takes the file route; any other value saves the track,
                // attaches the refseq data under the chromosome and adds it to the workspace
                // tracks.
                Integer isVisType = (Integer) workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
                if (isVisType.intValue() != 2) {
                    PersistenceManager.getReference().setValue("Track", track.getId(), null, track, null);
                    track.putRefseqInfo(chromosomeName, refseq);
                    workSpace.getTracks().addTrack(track);
                } else {
                    WCreateTrackForUploadingInUCSC uploadUCSC = new WCreateTrackForUploadingInUCSC();
                    // Any earlier file at the upload path is deleted and missing parent folders
                    // are made, so each run writes a fresh file.
                    File file = new File(uploadUCSC.getFilePath());
                    if (file.exists()) {
                        file.delete();
                    }

                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();

                    // The header text from getPreDataString is written first, then the refseq rows
                    // for the chromosome.
                    BufferedWriter objBufWriter = new BufferedWriter(new FileWriter(file));
                    objBufWriter.write(uploadUCSC.getPreDataString(track));
                    objBufWriter.flush();
                    uploadUCSC.writeToFile(objBufWriter, refseq, chromosomeName, 5);
                    objBufWriter.flush();
                    objBufWriter.close();

                    // When SAVE_TRACK is true the track is also saved and added as in the other
                    // route; a null value fails on unboxing and the job ends as false.
                    Boolean isOnlineCopyRequired = (Boolean) workSpace.get(CGHWorkspaceKeys.SAVE_TRACK);
                    if (isOnlineCopyRequired) {
                        PersistenceManager.getReference().setValue("Track", track.getId(), null, track, null);
                        track.putRefseqInfo(chromosomeName, refseq);
                        workSpace.getTracks().addTrack(track);
                    }

                }

                isJobSuccess = true;
                return isJobSuccess;
            } catch (Throwable error) {
                // Rethrowing passes any failure to the outer handlers, which turn it into a false
                // result.
                throw error;
            }

        } catch (Exception exc) {
            // Exceptions are printed and other throwables are logged; both end the job as false
            // with no track added.
            exc.printStackTrace();
            return false;
        } catch (Throwable t) {
            objLogger.error(t);
            return false;
        }

    }

    /**
     * Collects the nested aberrant intervals for the chromosome from every selected aberration
     * result, in result order. Returns null when no aberration results are stored; an
     * AnalysisException ends the loop but what was gathered so far is still returned.
     */
    private ArrayList getAberrantIntervals(String chromosomeName) {

        ArrayList<AberrantInterval> allAberration = new ArrayList<AberrantInterval>();

        AberrantInterval[] tempAllAberration;
        AberrationResult singleAberrationResult = null;
        AberrantInterval[] allGroupsSortedInterval = null;
        AbstractResults allResults = (AbstractResults) WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        if (allResults == null) {
            return null;
        }
        ArrayList aResults = allResults.getResults();
        try {
            for (int i = 0; i < aResults.size(); i++) {
                singleAberrationResult = (AberrationResult) aResults.get(i);
                if (null != singleAberrationResult) {
                    // Results that are not selected add nothing.
                    if (singleAberrationResult.isSelected()) {
                      
                        tempAllAberration = singleAberrationResult.getNestedAberrantIntervals(chromosomeName);
                        if (null == tempAllAberration || tempAllAberration.length == 0) {
                            continue;
                        }

                        for (int j = 0; j < tempAllAberration.length; j++) {
                            allAberration.add(tempAllAberration[j]);
                        }
                    }
                }
            }
        } catch (AnalysisException objEx) {
            objEx.printStackTrace();
        }
        return allAberration;
    }

    /**
     * Returns the chromosome's row of CNVR intervals, indexed by chromosome number minus one, so
     * chromosome 1 reads row 0; returns null when no CNVR result is stored under its workspace
     * key.
     */
    private CNVRInterval[] getCNVRIntervals(String chromosomeName) {
        int indexToReturn;
        CNVRInterval[] cnvrBedInterval = null;
        CNVRInterval[][] allCNVR = null;
        CNVRResult result = (CNVRResult) WorkSpace.getInstance().get(21183);
        if (result == null) {
            return null;
        }

        allCNVR = result.getCNVRIntervals();
        indexToReturn = PlotUtil.getChromosomeNumber(chromosomeName) - 1;
        cnvrBedInterval = allCNVR[indexToReturn];

        return cnvrBedInterval;
    }

    /**
     * Builds one interval per distinct probe across the designs of all methylation results, each
     * with score 0, sorted by begin; returns null when no methylation results are stored.
     */
    private ArrayList getMethylationResult(String chromosomeName, ArrayList methIntervalScores) {
        ArrayList<Interval> allAberration = new ArrayList<Interval>();
        AbstractResults allResults = (AbstractResults) WorkSpace.getInstance().get(CGHWorkspaceKeys.METHYLATION_RESULTS);
        if (allResults == null) {
            return null;
        }
        // The first three characters are dropped, so "chr7" gives row 6; any other non-numeric
        // remainder makes parseInt throw, which doJob's outer handler turns into false.
        String chr = chromosomeName.substring(3).trim();
        if (chr.equalsIgnoreCase("X")) {
            chromozome = 22;
        } else if (chr.equalsIgnoreCase("Y")) {
            chromozome = 23;
        } else {
            chromozome = Integer.parseInt(chr) - 1;
        }
       
        try {

            MethylationResult singleMethylationResult = null;
            ArrayList disStart = new ArrayList();
            ArrayList disStop = new ArrayList();
            ArrayList designList = new ArrayList();
            ArrayList al_results = allResults.getResults();

            for (int i = 0; i < al_results.size(); i++) {
                singleMethylationResult = (MethylationResult) al_results.get(i);
                Design design = singleMethylationResult.getMicroArray().getDesign();
                // Each design is read once, however many results share it, so shared probes are
                // not repeated.
                if (!designList.contains(design)) {
                    designList.add(design);
                    ArrayList starts = design.getData("Start", chromosomeName);
                    ArrayList stops = design.getData("Stop", chromosomeName);

                    if (starts != null && stops != null) {
                        for (int j = 0; j < starts.size(); j++) {
                            int x1 = (Integer) starts.get(j);
                            int x2 = (Integer) stops.get(j);
                            // Reversed pairs are swapped so every interval has begin no greater
                            // than end.
                            if (x1 > x2) {
                                int b = x1;
                                x1 = x2;
                                x2 = b;
                            }
                            // A pair is skipped only when its start and its stop each already
                            // appear, not necessarily together; after 100-200 and 300-400, a probe
                            // 100-400 is skipped.
                            if (!disStart.contains(x1) || !disStop.contains(x2)) {
                                disStart.add(x1);
                                disStop.add(x2);
                                allAberration.add(new Interval(this.chromozome, x1, x2));
                                // Placeholder score of 0, added at the same index as the interval.
                                methIntervalScores.add(0);
                            }
                        }
                    }
                }
            }

        } catch (CGHException ex) {
            // On a design read error the trace is printed and the intervals gathered so far are
            // still sorted and returned.
            ex.printStackTrace();
        } catch (IncompleteImportException ex) {
            ex.printStackTrace();
        }

        // Sorts ascending by begin, which later lets the stable start sort in doJob leave this
        // order unchanged.
        Collections.sort(allAberration, new Comparator<Interval>() {

            @Override
            public int compare(Interval o1, Interval o2) {
                if (o1.begPos < o2.begPos) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        return allAberration;



    }

    /**
     * Both ends are inclusive: cursor 2000 lies under 1000-2000.
     */
    private boolean isAberrationUnderCursor(Interval interval, double cursorPosition) {
        if (cursorPosition >= interval.begPos && cursorPosition <= interval.endPos) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether the interval belongs to the region selected for the track.
     */
    private boolean isIntervalValidFortrack(Interval interval, double intervalStart, double intervalStop, boolean onlyInternalIntervals) {
        // In cursor mode the interval must contain the cursor, and also lie inside the region when
        // only internal intervals are allowed; outside cursor mode it must lie inside the region,
        // or, when not only internal, just overlap it.
        WorkSpace workSpace = WorkSpace.getInstance();

        if (((String) workSpace.get(CGHWorkspaceKeys.GENELIST_DATA_SOURCE)).equalsIgnoreCase("belowCursor")) {
            double cursorPos = workSpace.getCursorPosition();

            if (this.isAberrationUnderCursor(interval, cursorPos)) {
                if (!onlyInternalIntervals) {
                    return true;
                } else {
                    if (intervalStart <= interval.begPos && intervalStop >= interval.endPos) {
                        return true;
                    }
                }
            }
        } else if (onlyInternalIntervals) {
            if (intervalStart <= interval.begPos && intervalStop >= interval.endPos) {
                return true;
            }

        } else {
            // The four tests amount to overlap: interval within the region, its begin inside, its
            // end inside, or it covers the region. Region 1000-2000 with interval 1800-2500 passes
            // on the begin test.
            if ((intervalStart <= interval.begPos && intervalStop >= interval.endPos) || (intervalStart <= interval.begPos && intervalStop >= interval.begPos) || (intervalStart <= interval.endPos && intervalStop >= interval.endPos) || (interval.begPos <= intervalStart && interval.endPos >= intervalStop)) {
                return true;
            }

        }

        return false;
    }

    /**
     * Sortable holder pairing an item name with its start and stop; doJob reads the fields back
     * after sorting.
     */
    private static class Intervals {

        private String symbol;
        private double start;
        private double stop;

        public Intervals(String symbol, double start, double stop) {
            this.symbol = symbol;
            this.start = start;
            this.stop = stop;

        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public double getStart() {
            return start;
        }

        public void setStart(double start) {
            this.start = start;
        }

        public double getStop() {
            return stop;
        }

        public void setStop(double stop) {
            this.stop = stop;
        }
    }

    /**
     * Orders Intervals by start ascending; equal starts compare as 0, so a stable sort keeps their
     * order.
     */
    private static class SortIntervals implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            Intervals objIntervals1 = (Intervals) obj1;
            Intervals objIntervals2 = (Intervals) obj2;
            if (objIntervals1.start < objIntervals2.start) {
                return -1;
            } else if (objIntervals1.start > objIntervals2.start) {
                return 1;
            }

            return 0;
        }
    }
}
