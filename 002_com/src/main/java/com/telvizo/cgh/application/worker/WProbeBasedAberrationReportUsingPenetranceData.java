/*
 * Writes a tab-separated, probe-based aberration report for each selected array, with one row per
 * penetrance data entry and each array's input value and aberration value placed where its probe
 * start matches that entry. doJob reads aberration results and per-chromosome penetrance data from
 * the shared WorkSpace and walks the build's chromosomes in order. It opens output through
 * createFileWithHeaders, writeHeaderInfo and getDataOutputStream, which write settings lines and
 * column headers into each new file. In perChromosome format a fresh set of files is opened for
 * each chromosome; otherwise each array's file is split into numbered _Part files once it passes a
 * configured line count. The per-array field arrays (streams, file names, line counts, part
 * counters) are indexed in parallel with the selected results and shared between doJob and the
 * file-opening helpers, so arrayHeadersNames and fileCounter must be filled before any file is
 * created.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.PenetranceData;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.dna.result.AbstractResult;
import com.telvizo.dna.result.Result;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Runs as a Worker: doJob returns false with errorCode set for most failures and true once every
 * chromosome has been written.
 */
public class WProbeBasedAberrationReportUsingPenetranceData extends Worker {
    private static final String TAB = "\t";
    static private Logger objLogger = Logger.getLogger(WProbeBasedAberrationReportUsingPenetranceData.class.getName());
    private WorkSpace ws = WorkSpace.getInstance();
    /**
     * One open report stream per selected array, indexed like the results array; replaced whenever
     * files are reopened per chromosome or a stream is rolled into a new part.
     */
    private DataOutputStream[] dos = null;
    /**
     * Set by createFileWithHeaders in perChromosome format; doJob then closes and reopens all
     * files at each chromosome after the first.
     */
    private boolean perChrReport = false;
    /**
     * Design columns for the header row; filled in doJob before any file is opened, because
     * getDataOutputStream reads its first element.
     */
    private String[] designHeadersNames = null;
    /**
     * Array IDs in result order; createFileWithHeaders and getDataOutputStream look up each
     * MicroArray by them, so they are filled before files are created.
     */
    private String[] arrayHeadersNames = null;
    /**
     * Data rows written to each array's current file, compared with maxNoOfLineInAFile to trigger
     * a new part.
     */
    private int[] numberOfLinesInCurrentFile;
    /**
     * Replaced at the start of doJob by the MAX_NO_OF_LINES_IN_REPORT property, with 64000 as
     * fallback.
     */
    private int maxNoOfLineInAFile = 64000;
    /**
     * Part number of each array's current file; 0 means the file has no _Part suffix yet.
     */
    private int[] fileCounter;
    /**
     * Path of each array's open file, updated on every part rollover and used for the final
     * hyperlink message.
     */
    private String[] currentFileName;

    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob..."));
        // The aberration flag must be set in the workspace before a report can be written;
        // otherwise the job stops with 11010.
        if (!((Boolean) ws.get(CGHWorkspaceKeys.ABERRATION_FLAG)).booleanValue()) {
            this.errorCode = 11010;
            return false;
        }

        maxNoOfLineInAFile = CGHUtil.getProperty("MAX_NO_OF_LINES_IN_REPORT", 64000);

        AberrationResults aberrationResults = (AberrationResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        HashMap chrPenetranceHashMap = null;
        HashMap chrKeysHashMap = null;

        // In workflow mode the shared map holds, per chromosome name, a list of keys for loading
        // that chromosome's penetrance list from persistence, and chrPenetranceHashMap is only an
        // empty placeholder; otherwise the shared map holds the penetrance lists themselves.
        if (CGHUtil.isWorkflowMode()) {
            chrPenetranceHashMap = new HashMap();
            chrKeysHashMap = (HashMap) ws.get(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS);
        }
        else {
            chrPenetranceHashMap = (HashMap) ws.get(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS);
        }

        // Only the map used by the current mode is checked; a missing or empty one fails with
        // 11002.
        if (!CGHUtil.isWorkflowMode() && (chrPenetranceHashMap == null || chrPenetranceHashMap.size() == 0) ||
                CGHUtil.isWorkflowMode() && (chrKeysHashMap == null || chrKeysHashMap.size() == 0)) {
            this.errorCode = 11002;
            return false;
        }

        designHeadersNames = getValidHeaderNames(ws.getExperiments().getSelectedExperiment().getCghVersion());
        String[] chrNames;
        try {
            // The build's chromosome order decides the output order and the number before the dot
            // in AberrationNo.
            chrNames = GenomeBuild.getAllChromosomes(ws.getBuidName());
        } catch (CGHException | IncompleteImportException e) {
            throw new IllegalStateException(e);
        }

        try {

            Result[] allResults = aberrationResults.getResultForSelectedArrays();
            // For each array, this records the probe start positions per design chromosome and
            // maps every build chromosome name to its index in that array's design, or -1 when the
            // design lacks it. The mapping is keyed by design ID, so arrays sharing a design share
            // one map.
            HashMap hmDesignIdToChrNameIndexMapping = new HashMap();
            int[][][] desginStartPos = new int[allResults.length][][];
            float[][][] inputValues = new float[allResults.length][chrNames.length][];
            String designId = null;
            HashMap hmChrNameToIndexMapping = null;
            arrayHeadersNames = new String[allResults.length];
            currentFileName = new String[allResults.length];
            numberOfLinesInCurrentFile = new int[allResults.length];
            fileCounter = new int[allResults.length];

            for (int index = 0; index < allResults.length; index++) {
                // Start positions depend on whether replicate handling is on for the normalization
                // record.
                desginStartPos[index] = allResults[index].getDesignInfo().getStartPos(CytoUtil.getRecordNormalizationForMicroArray().isReplicateOn());
                designId = allResults[index].getDesignInfo().getDesignId();
                String designChrNamesArray[] = allResults[index].getDesignInfo().getChrNames();
                hmChrNameToIndexMapping = new HashMap();
                for (int k = 0; k < chrNames.length; k++) {
                    int chrIndexInDesign = -1;
                    for (int t = 0; t < designChrNamesArray.length; t++) {
                        if (chrNames[k].equalsIgnoreCase(designChrNamesArray[t])) {
                            chrIndexInDesign = t;
                            break;
                        }
                    }
                    hmChrNameToIndexMapping.put(chrNames[k], Integer.valueOf(chrIndexInDesign));
                }
                hmDesignIdToChrNameIndexMapping.put(designId, hmChrNameToIndexMapping);
                // Array IDs must be stored here, before createFileWithHeaders, which looks up each
                // MicroArray by them.
                arrayHeadersNames[index] = allResults[index].getArrayID();
            }

            //files are created
            dos = createFileWithHeaders(chrNames[0], allResults);


            //starting the aberration recording from each chr and thereby each penetranceData

            int[] arrayChrIndex = new int[allResults.length];
            StringBuilder sbLine = null;
            // Visible tracks give both the header track columns and the per-row track gene cells.
            ArrayList trackList = ws.getTracks().getAllVisibleTracksForReports(ws.getBuidName());

            PersistenceManager pmgr = PersistenceManager.getReference();

            for (int cIndex = 0; cIndex < chrNames.length; cIndex++) {
                // Per-array aberration counter, restarting at 1 on each chromosome; it forms the
                // part after the dot in AberrationNo.
                int [] designChrWiseIndex = new int[allResults.length];
                for (int t = 0; t < allResults.length; t++) {
                    // -1 marks an array whose design has no probes on this chromosome; such an
                    // array gets empty value cells for every row.
                    arrayChrIndex[t] = ((Integer) ((HashMap) hmDesignIdToChrNameIndexMapping.get(allResults[t].getDesignInfo().getDesignId())).get(chrNames[cIndex])).intValue();
                    // This is fetched by the design's chromosome index and stored under build
                    // chromosome index cIndex, where it is read below.
                    if (arrayChrIndex[t] != -1) {
                        inputValues[t][cIndex] = ((AbstractResult) allResults[t]).getInputValueForChr(arrayChrIndex[t]);
                    }
                    designChrWiseIndex[t] = 1;
                }
                // Resetting fileCounter makes the new chromosome's files start without a _Part
                // suffix.
                if (cIndex > 0 && perChrReport) {
                    if (dos != null) {
                        for (int t = 0; t < dos.length; t++) {
                            dos[t].flush();
                            dos[t].close();
                            fileCounter[t] = 0;
                        }
                    }
                    dos = createFileWithHeaders(chrNames[cIndex], allResults);
                }
                if (dos == null || dos.length == 0) {
                    // report files could not be opened
                    boolean autorunMode = ws.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW) != null && Boolean.valueOf(ws.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW).toString()).booleanValue();
                    // In analysis-workflow runs a failure is reported as 30214, except when
                    // writeHeaderInfo left Integer.MAX_VALUE after a failed network-path wait;
                    // that case and interactive runs show a cannot-write message and use 11003.
                    if (autorunMode && errorCode != Integer.MAX_VALUE) {
                        errorCode = 30214;
                    }
                    else {
                        CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.CANNOT_WRITE_TO_THE_FILE));
                        errorCode = 11003;
                    }
                    return false;
                }
                ArrayList chrPenetranceDat = null;
                ArrayList chrKeysList = null;
                GenomeBuild genomeBuild = null;
                double[][] cytoBandStartStop = null;
                String[] cytoBandLabel = null;
                try {
                    // Cytoband coordinates and labels feed the CytoBand column; if loading them
                    // fails the job returns false without setting errorCode here.
                    genomeBuild = GenomeBuild.getGenomeBuild(ws.getBuidName(), chrNames[cIndex]);
                    cytoBandStartStop = genomeBuild.getCytoband().getStartStop();
                    cytoBandLabel = genomeBuild.getCytoband().getLabel();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    return false;
                }
                if (CGHUtil.isWorkflowMode()) {
                    // The list's first two entries are the persistence keys for this chromosome's
                    // penetrance list; load errors are printed and the chromosome then counts as
                    // having no data.
                    chrKeysList = (ArrayList) chrKeysHashMap.get(chrNames[cIndex]);
                    try {
                        if (chrKeysList != null) {
                            chrPenetranceDat = (ArrayList) pmgr.getValue("ExperimentResult", (String)chrKeysList.get(0), (String)chrKeysList.get(1), null);
                        }
                    }
                    catch (CGHException exception) {
                        exception.printStackTrace();
                    }
                    catch (IncompleteImportException exception) {
                        exception.printStackTrace();
                    }
                }
                else {
                    chrPenetranceDat = (ArrayList) chrPenetranceHashMap.get(chrNames[cIndex]);
                }
                // A chromosome without penetrance data writes no rows; in perChromosome format its
                // files still hold the headers.
                if (chrPenetranceDat == null) {
                    objLogger.debug("chrPenetranceDat is null for: " + chrNames[cIndex]);
                    continue;
                }
                // penDatIndex is each array's cursor into its probe start positions on this
                // chromosome; completedValue marks a cursor that has passed the last probe.
                int[] penDatIndex = new int[allResults.length];
                boolean[] completedValue = new boolean[allResults.length];
                Map chrWiseRefSeqInfo = CytoUtil.getChrWiseRefSeqInfo(chrNames[cIndex], trackList);


                for (PenetranceData penetranceData : (ArrayList<PenetranceData>) chrPenetranceDat) {
                    // The row prefix is shared by all arrays; @@@ is a placeholder for the
                    // per-array counter, so chromosome index 2 with counter 5 becomes 3.5.
                    sbLine = new StringBuilder((cIndex + 1) + ".@@@").append(TAB);
                    sbLine.append(getCytobandInfoAndGenes(penetranceData.startPos, penetranceData.stopPos, cytoBandStartStop, cytoBandLabel, true)).append(TAB);
                    sbLine.append(chrNames[cIndex]).append(TAB).append(penetranceData.toStringWithoutPenetrance()).append(TAB);
                    for (int t = 0; t < allResults.length; t++) {
                        // The counter is incremented here for every row and decremented again
                        // below when the row is dropped.
                        String s = sbLine.toString().replaceFirst("@@@", "" + designChrWiseIndex[t]++);
                        StringBuilder sbResult = new StringBuilder(s);
                        try {
                            // Merge step: an array contributes values only when its next probe
                            // start equals this row's start. The cursor moves only on a match, so
                            // penetrance rows must follow the same order as the design's probe
                            // starts; any other row gets three empty cells.
                            if (!completedValue[t] && arrayChrIndex[t] != -1
                                && desginStartPos[t][arrayChrIndex[t]][penDatIndex[t]] == penetranceData.startPos) {
                                // The input value fills the Logratio column.
                                sbResult.append(inputValues[t][cIndex][penDatIndex[t]]).append(TAB);
                                float logRatio = ((AberrationResult) allResults[t]).getAberrationResultForChr(arrayChrIndex[t])[penDatIndex[t]];
                                // The aberration value goes to Amplification when zero or positive
                                // and to Deletion when negative; for example -0.4 gives an empty
                                // Amplification cell, then -0.4. Either way exactly three cells
                                // are written, matching the empty case.
                                if (logRatio < 0) {
                                    sbResult.append(TAB).append(logRatio).append(TAB);
                                }
                                else {
                                    sbResult.append(logRatio).append(TAB);
                                    sbResult.append(TAB);
                                }
                                penDatIndex[t]++;
                                if (penDatIndex[t] >= desginStartPos[t][arrayChrIndex[t]].length) {
                                    completedValue[t] = true;
                                }
                            }
                            else {
                                sbResult.append("").append(TAB);
                                sbResult.append("").append(TAB);
                                sbResult.append("").append(TAB);

                            }
                            // Rows with zero amplification and zero deletion penetrance are
                            // written for no array; undoing the counter step keeps the numbering
                            // consecutive.
                            if (penetranceData.amplPenetrancePercent == 0.0F && penetranceData.delPenetrancePercent == 0.0F) {
                                designChrWiseIndex[t]--;
                            }
                            else {
                                numberOfLinesInCurrentFile[t]++;
                                // Once the count passes maxNoOfLineInAFile, the current stream is
                                // closed and a new part is opened, and the row being processed
                                // goes into that new part.
                                if (numberOfLinesInCurrentFile[t] > maxNoOfLineInAFile) {
                                    objLogger.debug("creating new file");
                                    if (dos != null && dos[t] != null) {
                                        dos[t].flush();
                                        dos[t].close();
                                    }
                                    numberOfLinesInCurrentFile[t] = 0;
                                    int value = fileCounter[t];
                                    // On the first rollover the file written so far is renamed to
                                    // _Part1, deleting any stale file of that name, so every part
                                    // carries a number. For example Report.xls becomes
                                    // Report_Part1.xls and the next file opened is
                                    // Report_Part2.xls.
                                    if (fileCounter[t] == 0) {
                                        objLogger.debug("fileCounter is zero for arrayIndex:" + t);
                                        File file = new File(currentFileName[t]);
                                        if (file.exists()) {
                                            if (file.canWrite()) {
                                                String fileName;
                                                if (!currentFileName[t].toLowerCase().endsWith(".xls")) {
                                                    currentFileName[t] += ".xls";
                                                }
                                                fileName = currentFileName[t].substring(0,
                                                    currentFileName[t].toLowerCase().lastIndexOf(".xls"))
                                                    + "_Part" + ++fileCounter[t] + ".xls";

                                                File f = new File(fileName);
                                                if (f.exists() && !f.delete()) {
                                                    objLogger.fatal("Unable to delete file: " + fileName);
                                                }
                                                boolean fileRenameStatus = file.renameTo(new File(fileName));
                                                if(!fileRenameStatus) {
                                                    objLogger.fatal(CGHMessages.getErrorMessage(30840));
                                                }
                                                else {
                                                    objLogger.debug(currentFileName[t] + " renamed to : " + fileName);
                                                    currentFileName[t] = fileName;
                                                }

                                            }
                                        }
                                    }
                                    fileCounter[t]++;
                                    objLogger.debug("fileCounter[" + t + "]" + fileCounter[t]);
                                    objLogger.debug("currentFileName :" + currentFileName[t]);
                                    // The next name is built from the text before the last _Part:
                                    // Report_Part2.xls with the counter now at 3 becomes
                                    // Report_Part3.xls.
                                    currentFileName[t] = currentFileName[t].substring(0, currentFileName[t].lastIndexOf("_Part")) + "_Part" + fileCounter[t] + ".xls";
                                    objLogger.debug("new currentFileName :" + currentFileName[t]);
                                    // A failed wait for the network path ends the job with false
                                    // and leaves errorCode as it was.
                                    if (!CGHUtil.waitAndCheckNWConnection(currentFileName[t])) {
                                        return false;
                                    }
                                    FileOutputStream fileOutputStream = new FileOutputStream(currentFileName[t]);
                                    // Each new part begins with the full settings and column
                                    // headers again.
                                    dos[t] = getDataOutputStream(fileOutputStream, arrayHeadersNames[t]);
                                }
                                // Gene symbols overlapping the row's span go into the Genes
                                // column, joined with " ,".
                                if((Boolean)ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT))
                                {
                                	sbResult.append(CGHUtil.joinStringArray(genomeBuild.getRefseqInfo().getSymbolForStartStop(penetranceData.startPos, penetranceData.stopPos,true),
                                            " ,")).append(TAB);
                                }
                               
                                // One cell per track entry, with a tab written even for a null
                                // entry so later track columns keep their position.
                                if (chrWiseRefSeqInfo != null && chrWiseRefSeqInfo.size() > 0) {
                                    for (Object object : chrWiseRefSeqInfo.entrySet()) {
                                        Map.Entry e = (Map.Entry) object;
                                        if (e.getValue() != null) {
                                            RefseqInfo info = (RefseqInfo) e.getValue();
                                            sbResult.append(CGHUtil.joinStringArray(info.getSymbolForStartStop(penetranceData.startPos, penetranceData.stopPos,true), " ,"));
                                        }
                                        sbResult.append(TAB);
                                    }
                                }
                                // writeBytes keeps only the low eight bits of each char, so the
                                // row is written as single-byte text.
                                dos[t].writeBytes(sbResult.toString() + "\n");
                            }

                        }
                        catch (Throwable exception) {
                            objLogger.error(new CGHException(1000, exception));
                        }
                    }
                    // Flushing after every penetrance row pushes buffered output for all arrays to
                    // disk row by row.
                    for (int t = 0; t < dos.length; t++) {
                        if (dos[t] != null) {
                            dos[t].flush();
                        }
                        else {
                            objLogger.debug("dos[" + t + "] is null");
                        }
                    }
                }
            }
        }
        catch (IOException ioe) {
            // Reached from flushing, closing or reopening files; errors while writing rows are
            // caught inside the row loop.
            CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.CANNOT_WRITE_TO_THE_FILE));
            errorCode = 11003;
            return false;
        }
        finally {
            //	finally block will close all the streams
            if (dos != null) {
                // Runs on every exit path, including the early returns, so streams opened so far
                // are closed. It then posts one hyperlink message per array, pointing to the
                // folder for perChromosome or multi-part output and to the file otherwise.
                try {
                    for (int i = 0; i < dos.length; i++) {
                        if (dos[i] != null) {
                            dos[i].flush();
                            dos[i].close();
                        }
                        else {
                            objLogger.debug("dos[" + i + "] is null");
                        }
                        if (currentFileName != null && currentFileName.length > 0) {
                            String path = currentFileName[i];
                            if(((String)ws.get(CGHWorkspaceKeys.TEXT_REPORT_FORMAT)).equalsIgnoreCase("perChromosome")) {
                                path = currentFileName[i].substring(0,currentFileName[i].lastIndexOf(File.separator));
                            } else if(currentFileName[i].contains("_Part")){
                                path = currentFileName[i].substring(0,currentFileName[i].lastIndexOf(File.separator));
                            }
                             
                            CGHUtil.setProgressMessage("hyperlink:" + path, 3);
                        }
                    }
                }
                catch (IOException ioe) {
                    objLogger.error(new CGHException(1000, ioe));
                }
            }
        }
        // The success flag is set only when all chromosomes have been processed.
        ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, true);
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob..."));
        return true;
    }

    /**
     * Returns comma-joined labels, in cytoband array order, of bands that overlap the span from
     * probeStart to probeEnd when overlap is true, or lie wholly inside it when false, and null
     * when no band matches. For example, span 1000-2000 with bands 0-1500 and 1500-3000 gives both
     * labels with overlap and null with containment. Bounds are inclusive, so a band ending
     * exactly at probeStart counts as overlapping.
     */
    public String getCytobandInfoAndGenes(int probeStart, int probeEnd, double[][] cytoBandStartStop,
            String[] cytoBandLabel, boolean overlap) {
        String cytoband = null;
        // Negative or reversed coordinates give null, which a StringBuilder appends as the text
        // null.
        if (probeStart < 0 || probeEnd < 0 || probeEnd < probeStart) {
            objLogger.warn(CGHUtil.getDebugMsg(1010, "Start is less than Stop."));
            return null;
        }
        if (overlap) {
            int index = 0;
            while (index < cytoBandLabel.length) {
                double start = cytoBandStartStop[index][0];
                double stop = cytoBandStartStop[index][1];
                // A band lying wholly before or after the span is skipped.
                if (stop < probeStart || start > probeEnd) {
                }
                else {
                    if (null != cytoband) {
                        cytoband += "," + cytoBandLabel[index];
                    }
                    else {
                        cytoband = cytoBandLabel[index];
                    }
                }
                index++;
            }
        }
        else {
            int index = 0;
            while (index < cytoBandLabel.length) {
                double start = cytoBandStartStop[index][0];
                double stop = cytoBandStartStop[index][1];
                if (start >= probeStart && stop <= probeEnd) {
                    if (null != cytoband) {
                        cytoband += "," + cytoBandLabel[index];
                    }
                    else {
                        cytoband = cytoBandLabel[index];
                    }
                }
                index++;
            }
        }
        return cytoband;
    }

    /**
     * Binary search on column colNumber, truncated to int, over rows from col to the last row,
     * which must be ascending there. Returns the matching row, else the insertion point clamped to
     * the last row: with values 10, 20, 30, key 25 returns 2 and key 40 also returns 2.
     */
    public int binarySearch(int colNumber, int col, double[][] matrx, int key) {
        int start = col;
        int end = matrx.length - 1;
        int mid;
        while (start <= end) {
            mid = (start + end) >> 1;
            int midVal = ((int) matrx[mid][colNumber]) - key;
            if (midVal < 0) {
                start = mid + 1;
            }
            else if (midVal > 0) {
                end = mid - 1;
            }
            else {
                return mid;
            }
        }
        return ((start > matrx.length - 1) ? matrx.length - 1 : start);
    }

    /**
     * Builds one report path per array under the configured report location, stores a summary
     * message and opens the files through writeHeaderInfo. The report path, type and format must
     * be in the workspace; if any is missing it sets errorCode 1012 and returns null.
     */
    private DataOutputStream[] createFileWithHeaders(String chrName, Result[] olResults) throws IOException {
        String file = (String) ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH);
        String perRecendPerProbe = (String) ws.get(CGHWorkspaceKeys.TEXT_REPORT_TYPE);
        String singleChrFile = (String) ws.get(CGHWorkspaceKeys.TEXT_REPORT_FORMAT);
        if (file != null && perRecendPerProbe != null && singleChrFile != null) {
            StringBuilder headerInfo = new StringBuilder("\n");
            String[] absPaths = new String[olResults.length];

            // perChromosome: each array's file goes into a ProbeBasedReport subfolder as
            // base_chrName.xls; for example base Run, attribute value A1 and chromosome chr1 give
            // ProbeBasedReport/Run_A1_chr1.xls.
            if (singleChrFile.equalsIgnoreCase("perChromosome")) {
                for (int i = 0; i < absPaths.length; i++) {

                    String outFile = file;
                    String toBeRemoved = "CGH_ABERRATION_REPORT.xls";

                    if (toBeRemoved != null) {
                        // The default file name is stripped from the configured path, and Samples,
                        // a per-array and per-job folder and the reports folder title are added.
                        outFile = outFile.replace(toBeRemoved, "");
                    }
                    MicroArray microArray = ws.getMicroArrays().getMicroArrayByID(arrayHeadersNames[i]);
                    String folderNameSource = (String) ws.get(CGHWorkspaceKeys.RUNNING_WF_ID);
                    outFile = outFile + "Samples" + File.separator + CGHUtil.getFolderNameForMicroArrayAndJob(microArray, folderNameSource);
                    outFile = outFile + File.separator + CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE);
                    objLogger.debug("after adding arrayName outFile: " + outFile);
                    new File(outFile).mkdirs();
                    outFile = outFile + File.separator + "CGH_ABERRATION_REPORT.xls";
                    String replacable = "_ProbeBasedReport";
                    File f = null;
                    String reportName = replacable.substring(1) + File.separator;
                    // Swapping the file name for ProbeBasedReport plus a separator turns the path
                    // into the subfolder created below.
                    outFile = outFile.replace("CGH_ABERRATION_REPORT.xls", reportName);
                    f = new File(outFile);
                    if (!f.exists()) {
                        if (f.mkdirs()) {
                            objLogger.debug("Created directory at Location: " + outFile);
                        } else
                            objLogger.error("Err occured creating directory at Location: " + outFile);
                    }
                    // The configured base name gets the chosen attribute appended when
                    // APPEND_VALUE_CHECK_CGH is true and the attribute is not empty; without a
                    // base name, ProbeBasedReport is used.
                    String baseFileName = (String) ws.get(CytoWorkspaceKeys.PROBE_BASED_REPORT_NAME);
                    Boolean value = (Boolean) ws.get(CytoWorkspaceKeys.APPEND_VALUE_CHECK_CGH);
                    if (baseFileName != null) {
                        if (value != null && value) {
                            String att = microArray.getAttribute((String) ws.get(CytoWorkspaceKeys.ATTRIBUTE_VALUE_CGH));
                            if (att != null && att.length() > 0) {
                                baseFileName = baseFileName + "_" + att;
                            }
                            outFile = outFile + baseFileName + "_" + chrName + ".xls";
                        }
                        else {
                            outFile = outFile + baseFileName + "_" + chrName + ".xls";
                        }
                    }
                    else {
                        outFile = outFile + replacable.substring(1) + "_" + chrName + ".xls";
                    }
                    absPaths[i] = outFile;
                    headerInfo.append(CGHMessages.getPattern(CGHMessages.getMessage(21370), new Object[]{outFile})).append("   \n");
                }
                // This flag makes doJob close and reopen all files at each later chromosome.
                perChrReport = true;
            }
            else {
                // Single file per array: base.xls, or ProbeBasedReport.xls, placed directly in the
                // reports folder.
                for (int i = 0; i < absPaths.length; i++) {
                    String outFile = file;
                    String toBeRemoved = "CGH_ABERRATION_REPORT.xls";
                    if (toBeRemoved != null) {
                        outFile = outFile.replace(toBeRemoved, "");
                    }
                    MicroArray microArray = ws.getMicroArrays().getMicroArrayByID(arrayHeadersNames[i]);
                    String folderNameSource = (String) ws.get(CGHWorkspaceKeys.RUNNING_WF_ID);
                    outFile = outFile + "Samples" + File.separator + CGHUtil.getFolderNameForMicroArrayAndJob(microArray, folderNameSource);
                    outFile = outFile + File.separator + CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE);
                    objLogger.debug("after adding arrayName outFile: " + outFile);
                    new File(outFile).mkdirs();
                    outFile = outFile + File.separator + "CGH_ABERRATION_REPORT.xls";
                    String replacable = "_ProbeBasedReport";
                    String reportName = replacable.substring(1);
                    String baseFileName = (String) ws.get(CytoWorkspaceKeys.PROBE_BASED_REPORT_NAME);
                    Boolean value = (Boolean) ws.get(CytoWorkspaceKeys.APPEND_VALUE_CHECK_CGH);
                    if (baseFileName != null) {
                        if (value != null && value) {
                            String att = microArray.getAttribute((String) ws.get(CytoWorkspaceKeys.ATTRIBUTE_VALUE_CGH));
                            if (att != null && att.length() > 0) {
                                baseFileName = baseFileName + "_" + att;
                            }
                            outFile = outFile.replace("CGH_ABERRATION_REPORT.xls", baseFileName + ".xls");
                        }
                        else {
                            outFile = outFile.replace("CGH_ABERRATION_REPORT.xls", baseFileName + ".xls");
                        }
                    }
                    else {
                        outFile = outFile.replace("CGH_ABERRATION_REPORT.xls", reportName + ".xls");
                    }
                    absPaths[i] = outFile;
                    String processPath = outFile;
                    // Once the first array has part files, the summary message points to the
                    // folder instead of a file.
                    if (fileCounter[0] > 0) {
                        try {
                            processPath = outFile.substring(0, outFile.lastIndexOf(File.separator));
                        }
                        catch (RuntimeException ex) {
                            ex.printStackTrace();
                        }
                    }
                    headerInfo.append(CGHMessages.getPattern(CGHMessages.getMessage(21371), new Object[]{processPath})).append("   \n");
                }

            }
            ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH, file);
            ws.set(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG, headerInfo);

            // Files are opened only after the summary message and open path are stored.
            return writeHeaderInfo(absPaths);

        }
        errorCode = 1012;
        return null;
    }

    /**
     * Opens a stream per path, in the same order as arrayHeadersNames, stores the name actually
     * opened in currentFileName and wraps each stream with headers. On the first failure it sets
     * errorCode and returns null.
     */
    private DataOutputStream[] writeHeaderInfo(String[] absPaths) throws IOException {
        FileOutputStream[] fosArray = new FileOutputStream[absPaths.length];
        int counter = -1;
        for (String path : absPaths) {
            try {
                objLogger.debug("absPath: " + path);
                counter++;
                String filePath = path;
                // Counter 0: the path is opened as given.
                if (fileCounter[counter] == 0) {
                    // In analysis-workflow runs a failed network-path wait sets Integer.MAX_VALUE,
                    // which doJob handles on its own; an existing file with overwriting turned off
                    // gives 30214.
                    Object autoRun = ws.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
                    if (autoRun != null && Boolean.valueOf(autoRun.toString()).booleanValue()) {
                        if (!CGHUtil.waitAndCheckNWConnection(path)) {
                            errorCode = Integer.MAX_VALUE;
                            return null;
                        }
                        File file = new File(path);
                        Object overWriteProp = ws.get(CGHWorkspaceKeys.TEXT_ABERRATION_FILE_OVER_WRITE);
                        if (file.exists() && overWriteProp != null && !Boolean.valueOf(overWriteProp.toString()).booleanValue()) {
                            errorCode = 30214;
                            return null;
                        }
                    }
                    fosArray[counter] = new FileOutputStream(path);
                }
                else {
                    // Otherwise the next part number is used: R.xls with counter 1 opens
                    // R_Part2.xls and sets the counter to 2.
                    if (!path.toLowerCase().endsWith(".xls")) {
                        path += ".xls";
                    }
                    filePath = path.substring(0, path.toLowerCase().lastIndexOf(".xls"))
                        + "_Part" + ++fileCounter[counter] + ".xls";
                    Object autoRun = ws.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
                    if (autoRun != null && Boolean.valueOf(autoRun.toString()).booleanValue()) {
                        if (!CGHUtil.waitAndCheckNWConnection(path)) {
                            errorCode = Integer.MAX_VALUE;
                            return null;
                        }
                        File file = new File(filePath);
                        Object overWriteProp = ws.get(CGHWorkspaceKeys.TEXT_ABERRATION_FILE_OVER_WRITE);
                        if (file.exists() && overWriteProp != null && !Boolean.valueOf(overWriteProp.toString()).booleanValue()) {
                            errorCode = 30214;
                            return null;
                        }
                    }
                    fosArray[counter] = new FileOutputStream(filePath);
                }
                objLogger.debug(" Srteam Opened for arrayIdex: " + counter + " is:=" + filePath);
                currentFileName[counter] = filePath;
            }
            catch (FileNotFoundException fne) {
                objLogger.error(" Err opeinin Srteam : " + path);
                String message = fne.getMessage();
                // The error text from the first '(' onward decides the code: a reason starting
                // with Access gives 20122, anything else 20121, and without '(' the whole message
                // is tested. The report path in the workspace is then cleared.
                int index = message.indexOf('(');
                if (index == -1) {
                    index = 0;
                }
                String errMessage = message.substring(index, message.length());
                if (errMessage.startsWith("(Access")) {
                    errorCode = 20122;
                }
                else {
                    errorCode = 20121;
                }
                ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH, "");
                return null;
            }
        }

        DataOutputStream[] dosArray = new DataOutputStream[fosArray.length];
        int i = 0;
        for (FileOutputStream tmp : fosArray) {
            // getDataOutputStream writes settings and column headers into each stream before the
            // array is returned.
            dosArray[i] = getDataOutputStream(tmp, arrayHeadersNames[i]);
            i++;
        }
        return dosArray;
    }

    /**
     * Wraps the stream in a buffered DataOutputStream and writes the header: ReportHeader settings
     * plus the sample name as name[designId] and the Array ID attribute when set, a blank line,
     * then two header rows.
     */
    private DataOutputStream getDataOutputStream(FileOutputStream tmp, String arrayName) throws IOException {
        BufferedOutputStream bfo = new BufferedOutputStream(tmp);
        DataOutputStream dos = new DataOutputStream(bfo);
        LinkedHashMap headerMap = ReportHeader.getHeaderMap(false);
        String sampleName = "";
        MicroArray microArray = ws.getMicroArrays().getMicroArrayByID(arrayName);
        sampleName += microArray.getName();
        String designId = "[" + microArray.getDesign().getId() + "]";
        sampleName = sampleName + designId;
        headerMap.put(CGHMessages.getMessage(80444), sampleName);
        String stageInfo = "";
        String micrroArrayStageInfo = microArray.getAttribute("Array ID");

        if (micrroArrayStageInfo != null) {
            headerMap.put("Array ID", "" + micrroArrayStageInfo);
        }
        writeSettings((LinkedHashMap<String, String>) headerMap, dos);
        dos.writeBytes("\n");

        //Printing Column Headers
        String columnName1 = "";
        // columnName holds the column names; columnName1 is an extra row written above it.
        StringBuilder columnName = new StringBuilder();
        // Column order matches the data rows: AberrationNo, CytoBand, design headers, Logratio,
        // Amplification, Deletion, optional Genes, one column per visible track, then two empty
        // headers.
        columnName.append("AberrationNo").append(TAB);
        columnName.append("CytoBand").append(TAB);
        columnName1 += TAB + TAB;

        columnName.append(designHeadersNames[0]);
        for (int i = 1; i < designHeadersNames.length; i++) {
            columnName.append(TAB + designHeadersNames[i]);
            columnName1 = columnName1.concat("\t");
        }
        columnName.append(TAB).append("Logratio").append(TAB).append("Amplification").append(TAB).append("Deletion");
        if((Boolean)ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT))
        {
        	columnName.append(TAB).append("Genes");
        	// When genes are shown, the upper row restarts from the array name, dropping the tabs
        	// gathered so far; track tabs are added after it.
        	columnName1 = microArray.getName().concat("\t");
        }
        ArrayList trackList = ws.getTracks().getAllVisibleTracksForReports(ws.getBuidName());
        if (trackList != null && trackList.size() > 0) {
            Iterator itr = trackList.iterator();
            while (itr.hasNext()) {
                columnName.append(TAB + ((Track) itr.next()).getTrackName());
                columnName1 = columnName1.concat("\t");
            }
        }
        //Printing Informative Column Headers
        columnName.append(TAB).append("");
        columnName1 += TAB + "";
        //Printing Value Column Headers
        columnName.append(TAB).append("");
        columnName1 += TAB + "";
        // The upper row is written first, then the column names.
        dos.writeBytes(columnName1 + "\n");
        dos.writeBytes(columnName.toString() + "\n");
        return dos;
    }

    /**
     * Keeps, in property order, each comma-separated name from TEXT_SUMMARY_HEADERS that is a
     * header of the first design in the workspace. For example, property Chr,Start,Stop,Foo with
     * design headers Chr, Start and Stop gives Chr, Start, Stop. Returns an empty array when the
     * design headers cannot be read.
     */
    private String[] getValidHeaderNames(String cghVersion) {
        Designs designs = ws.getDesigns();
        String[] designHeaders = null;
        Design design = designs.get(0);
        try {
            designHeaders = design.getAllHeaderNames();
        }
        catch (CGHException ex) {
            objLogger.fatal(new CGHException(1001, ex).toString());
        }
        if (designHeaders != null) {
            ArrayList arrayList = new ArrayList();
            String header = CGHUtil.getProperty("TEXT_SUMMARY_HEADERS");
            StringTokenizer tokenizer = new StringTokenizer(header, ",");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (isValidHeader(token, designHeaders)) {
                    arrayList.add(token);
                }
            }
            return (String[]) arrayList.toArray(new String[0]);
        }
        else {
            return new String[0];
        }

    }

    private boolean isValidHeader(String header, String[] designHeaders) {
        for (int i = 0; i < designHeaders.length; i++) {
            // Matching is exact and case-sensitive.
            if (designHeaders[i].equals(header)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes one "key: value" line per entry, in the map's insertion order.
     */
    private void writeSettings(LinkedHashMap<String, String> map, DataOutputStream dos) throws IOException {

        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = map.get(key);
            dos.writeBytes(key + ": " + value + "\n");
        }
    }
}
