/*
 * Builds a tab-separated probe-based aberration report with an .xls name from penetrance rows and
 * per-array aberration results, all read from the shared workspace. doJob maps each array's design
 * chromosomes to indices. It then walks the penetrance rows of each chromosome and adds cytoband,
 * gene and track symbols, and each array's logratio and amplification or deletion value wherever
 * that array's probe start matches the row. createFileWithHeaders and writeHeaderInfo open the
 * output and write its header block. The output is one file, one file per chromosome in
 * per-chromosome mode, or numbered _PartN files once a line limit is passed. The fields dos,
 * fileCounter, currentFileName, perChrReport and the two header-name arrays carry state between
 * these methods, and the header arrays must be filled before any file is opened.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.PenetranceData;
import com.telvizo.cgh.application.framework.Report;
import com.telvizo.cgh.application.framework.ReportManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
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
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Worker job: doJob returns true on success, or false with the inherited errorCode set to the
 * failure reason.
 */
public class WProbeBasedAberrationReportUsingPenetranceData extends Worker {
    private static final String TAB = "\t";
    private static Logger objLogger = Logger.getLogger(WProbeBasedAberrationReportUsingPenetranceData.class.getName());
    /**
     * Shared workspace that every method here reads keyed settings from and writes report paths
     * and messages back to.
     */
    private WorkSpace ws = WorkSpace.getInstance();
    /**
     * Stream now being written; doJob replaces it on each chromosome or part switch and closes it
     * in its finally block.
     */
    private DataOutputStream dos = null;
    /**
     * Directory plus base-name prefix set in per-chromosome mode; getPathForChromosome appends the
     * chromosome name to it.
     */
    private String pathFormatForPerChr = null;
    /**
     * Set by createFileWithHeaders once the mode is perChromosome; doJob then opens a new file for
     * each chromosome after the first.
     */
    private boolean perChrReport = false;

    private String chrWiseCurrentFilePath;            //used in per chr report logic
    private String[] designHeadersNames = null;       //stores the header names of the design headers as per designs
    private String[] arrayHeadersNames = null;        //stores the array names that have been selected
    private boolean isOldVersion;

    private int lastCytoSearchedIndex;
    private int lastGeneSearchedIndex;
    //no of report rows created or so far.
    private int numberOfLinesInCuurentFile = 0;
    private int maxNoOfLineInAFile = 64000; //Maximum no of lines in a report file.
    /**
     * Stays 0 until the first split; after that it holds the number of the last _Part file, and
     * writeHeaderInfo pre-increments it before naming a part.
     */
    private int fileCounter = 0;
    /**
     * Set by writeHeaderInfo to the base file name, not the part name, so the first split renames
     * this base and later parts are derived from it.
     */
    private String currentFileName;


    public boolean doJob() {

        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob..."));
        // The flag at key 301 must be true; otherwise the job fails with 11010 before any file is
        // touched.
        if (!(Boolean) ws.get(301)) {
            errorCode = 11010;
            return false;
        }
        // Line limit per file comes from a property, with 64000 passed as the fallback.
        maxNoOfLineInAFile = CGHUtil.getProperty("MAX_NO_OF_LINES_IN_REPORT", 64000);
        AberrationResults abRes = (AberrationResults) ws.get(502);
        PenetranceData[] penData = null;
        HashMap penDataByChrHM = null;
        HashMap hmWorkFlowInfo = null;
        // In workflow mode key 503 holds per-chromosome lookup lists instead of penetrance lists,
        // and penDataByChrHM is left empty and never read.
        if (CGHUtil.isWorkflowMode()) {
            penDataByChrHM = new HashMap();
            hmWorkFlowInfo = (HashMap) ws.get(503);
        } else {
            penDataByChrHM = (HashMap) ws.get(503);
        }

        // Fails with 11002 when the source the current mode needs is null or has no entries.
        if ((!CGHUtil.isWorkflowMode() && (null == penDataByChrHM || 0 == penDataByChrHM.size()))
                || (CGHUtil.isWorkflowMode() && (null == hmWorkFlowInfo || 0 == hmWorkFlowInfo.size()))) {
            errorCode = 11002;
            return false;
        }
        // Must run before the first createFileWithHeaders, because writeHeaderInfo builds its
        // column row from designHeadersNames.
        designHeadersNames = getValidHeaderNames(ws.getExperiments().getSelectedExperiment().getCghVersion());
        Result[] results = null;
        String[] chromosomeArray = null;
        try {
            // This chromosome order sets both the row numbering and the order of per-chromosome
            // files.
            chromosomeArray = GenomeBuild.getAllChromosomes(ws.getBuidName());
        } catch (CGHException e) {
            e.printStackTrace();
            errorCode = 11001;
            return false;
        } catch (IncompleteImportException e) {
            objLogger.fatal(e.toString());
            errorCode = 11001;
            return false;
        }
        try {
            results = abRes.getResultForSelectedArrays();
            //Create chr index for each result
            HashMap chrIndexForDesignHM = new HashMap();
            // resultsStartPos[i] is indexed by the design's own chromosome index, while
            // resultsInputVal[i] is indexed by position in chromosomeArray.
            int[][][] resultsStartPos = new int[results.length][][];                            //storing start pos of all chrs of results
            float[][][] resultsInputVal = new float[results.length][chromosomeArray.length][];  //storing input values of all chrs

            arrayHeadersNames = new String[results.length];
            // Builds a lookup per design from chromosome name to index. For example,
            // chromosomeArray {chr1, chr2, chrX} against design names {CHR1, chrX} gives chr1→0,
            // chr2→-1, chrX→1, because matching ignores case.
            for (int i = 0; i < results.length; i++) {
                resultsStartPos[i] = results[i].getDesignInfo().getStartPos();
                String designID = results[i].getDesignInfo().getDesignId();
                String[] actualChrNames = results[i].getDesignInfo().getChrNames();
                HashMap chrNameIndexHM = new HashMap();
                for (int j = 0; j < chromosomeArray.length; j++) {
                    int chrIndexForArray = -1;
                    for (int k = 0; k < actualChrNames.length; k++) {
                        if (chromosomeArray[j].equalsIgnoreCase(actualChrNames[k])) {
                            chrIndexForArray = k;
                            break;
                        }
                    }
                    chrNameIndexHM.put(chromosomeArray[j], chrIndexForArray);
                }
                // Keyed by design ID, so arrays on the same design share one lookup; a later array
                // with the same ID stores a map built from the same design names.
                chrIndexForDesignHM.put(designID, chrNameIndexHM);
                arrayHeadersNames[i] = results[i].getArrayID();
            }
            // In per-chromosome mode this first call sets perChrReport and opens the file for the
            // first chromosome.
            dos = createFileWithHeaders(chromosomeArray[0]);
            int[] arrayChrIndex = new int[results.length];                                      //storing the chr index into arrays

            ArrayList selTracks = ws.getTracks().getAllVisibleTracksForReports();
            PersistenceManager pm = PersistenceManager.getReference();
            for (int index = 0; index < chromosomeArray.length; index++) {
                for (int i = 0; i < results.length; i++) {                                       //Required and selected
                    // An index of -1 means the chromosome is absent from that array's design; its
                    // input values stay null and it gets blank columns in every row.
                    arrayChrIndex[i] = ((Integer) ((HashMap) chrIndexForDesignHM.get(results[i].getDesignInfo().getDesignId())).get(chromosomeArray[index])).intValue();
                    resultsInputVal[i][index] = arrayChrIndex[i] != -1 ? ((AbstractResult) results[i]).getInputValueForChr(arrayChrIndex[i]) : null;
                }
                int referencePenCount = 1;
                // Per-chromosome mode gives each later chromosome its own file, and resetting
                // fileCounter restarts part numbering for that file.
                if (index > 0 && perChrReport)   //starting other chromosome
                {
                    if (dos != null) dos.close();
                    fileCounter = 0;
                    dos = createFileWithHeaders(chromosomeArray[index]);    //create file with new chromosome
                }
                // A null stream becomes 30214 when the overwrite-alert flag at 30255 is set, and
                // 11003 otherwise.
                if (dos == null) {
                    Object obj = ws.get(30255);
                    if (null != obj && Boolean.valueOf(obj.toString())) {
                        errorCode = 30214;
                    } else
                        errorCode = 11003;
                    return false;
                }

                lastCytoSearchedIndex = 0;
                lastGeneSearchedIndex = 0;
                String cytoInfo = null;
                double[][] geneStartStop = null;
                double[][] exonStartStop = null;
                String[] strGeneSymbols = null;
                double[][] arrGeneStartStop = null;
                double[][][] arrGeneExonStartStop = new double[selTracks.size()][][];
                String[][] arrGeneSymbols = new String[selTracks.size()][];

                double[][] cytobandStartStop;
                String[] cytobandLabels;

                GenomeBuild gb = null;
                // Any failure loading the build or its cytobands ends the job with false; the
                // finally block still closes the open stream.
                try {
                    gb = GenomeBuild.getGenomeBuild(ws.getBuidName(), chromosomeArray[index]);
                    cytobandStartStop = gb.getCytoband().getStartStop();
                    cytobandLabels = gb.getCytoband().getLabel();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;

                }
                ArrayList al = null;
                // Workflow mode loads the chromosome's penetrance list through the persistence
                // manager. Exceptions are only printed and leave al null, so the chromosome is
                // skipped.
                if (CGHUtil.isWorkflowMode()) {
                    ArrayList alWorkFlowInfo = (ArrayList) hmWorkFlowInfo.get(chromosomeArray[index]);
                    try {
                        if (null != alWorkFlowInfo) {
                            al = (ArrayList) pm.getValue("ExperimentResult", (String) alWorkFlowInfo.get(0), (String) alWorkFlowInfo.get(1), null);
                        }
                    } catch (CGHException e) {
                        e.printStackTrace();
                    } catch (IncompleteImportException e) {
                        e.printStackTrace();
                    }
                } else {
                    al = (ArrayList) penDataByChrHM.get(chromosomeArray[index]);
                }
                // A chromosome without a penetrance list adds no rows; in per-chromosome mode its
                // file has already been opened and keeps only its header.
                if (null == al) continue;
                // penTableIndex[i] is a forward-only cursor into array i's probes for this
                // chromosome. It moves only on an exact start match, so an array's probes must
                // appear in the same order as the penetrance rows to line up.
                int[] penTableIndex = new int[results.length];
                boolean[] isArrayProcessingDone = new boolean[results.length]; //stores flag array wise (true = processing  done)
                Iterator itr = al.iterator();
                while (itr.hasNext()) {
                    PenetranceData penData1 = (PenetranceData) itr.next();


                    // Row id is chromosome ordinal dot row number, for example "2.3" for the third
                    // written row of the second chromosome.
                    StringBuilder sb = new StringBuilder((index + 1) + "." + referencePenCount++);
                    sb.append(TAB);
                    //Find the cytoband info
                    cytoInfo = getCytobandInfoAndGenes(penData1.startPos, penData1.stopPos, cytobandStartStop, cytobandLabels, true);
                    sb.append(cytoInfo);
                    sb.append(TAB);
                    sb.append(chromosomeArray[index]);
                    sb.append(TAB);
                    sb.append(penData1.toStringWithoutPenetrance());
                    sb.append(TAB);
                    // The Genes column is written under the same flag at 30184 that adds the Genes
                    // header in writeHeaderInfo.
                    if ((Boolean) ws.get(30184)) {
                        sb.append(CGHUtil.joinStringArray(gb.getRefseqInfo().getSymbolForStartStop(penData1.startPos, penData1.stopPos, true), " ,"));
                        sb.append(TAB);
                    }
                    int selectedTracksIndex = -1;
                    // Each visible track adds one column, left empty when the track has no refseq
                    // info for this chromosome; the header uses the same track list.
                    for (Iterator<Track> it = selTracks.iterator(); it.hasNext(); ) {
                        selectedTracksIndex = selectedTracksIndex + 1;
                        Track track = it.next();
                        RefseqInfo retVal = track.getRefseqInfo(chromosomeArray[index]);
                        if (null != retVal) {
                            sb.append(CGHUtil.joinStringArray(retVal.getSymbolForStartStop(penData1.startPos, penData1.stopPos, true), " ,"));
                        }
                        sb.append(TAB);

                    }
                    // Extra tab between the annotation columns and the per-array block.
                    sb.append(TAB);
                    //now get values of all arrays for the start stop
                    for (int i = 0; i < results.length; i++) {       //arrays
                        try {
                        // Matching example: with probe starts {100, 250, 400} and penetrance rows
                        // starting at 100, 180 and 250, row 100 matches and moves the cursor to 1,
                        // row 180 gets blanks because 250≠180, and row 250 matches and moves the
                        // cursor to 2.
                        if ((!isArrayProcessingDone[i]) && arrayChrIndex[i] != -1 && resultsStartPos[i][arrayChrIndex[i]][penTableIndex[i]] == penData1.startPos) {
                            sb.append(resultsInputVal[i][index][penTableIndex[i]]);  //logratio
                            sb.append(TAB);
                            // The sign of the aberration value picks the column: a negative value
                            // goes under deletion, and zero or positive goes under amplification.
                            // Each branch, like the blank branch, ends with four tab-terminated
                            // fields per array.
                            float value = ((AberrationResult) results[i]).getAberrationResultForChr(arrayChrIndex[i])[penTableIndex[i]];
                            if (value < 0) {  //Deletion
                                sb.append(TAB);
                                sb.append(value);
                                sb.append(TAB);
                                sb.append(TAB);
                            } else {            //Amplification
                                sb.append(value);
                                sb.append(TAB);
                                sb.append(TAB);
                                sb.append(TAB);
                            }
                            penTableIndex[i] = penTableIndex[i] + 1;
                            // Once the cursor passes the last probe, the done flag keeps later
                            // rows from indexing past the end.
                            if (penTableIndex[i] >= resultsStartPos[i][arrayChrIndex[i]].length)   //If rows are exhusted for this chromosome
                                isArrayProcessingDone[i] = true;
                             } else {
                            sb.append("");          //if no logratio then blank row
                            sb.append(TAB);
                            sb.append("");        //if no amplification then blank
                            sb.append(TAB);
                            sb.append("");
                            sb.append(TAB);
                            sb.append(TAB);
                        }
                        }catch (Throwable e){
                            e.printStackTrace();
                        }


                    }
                    // The zero-percent row is not written, and decrementing referencePenCount
                    // reuses its number so the numbering stays gapless.
                    if(penData1.amplPenetrancePercent == 0.0f && penData1.delPenetrancePercent == 0.0f){ //Probes that have 0% amp and del frequencies are ignored
                        referencePenCount--;
                    }
                    else{
                    numberOfLinesInCuurentFile++;
                    // With a limit of 64000, the row that brings the count to 64001 closes the
                    // current file, and that row is written to the next file.
                    if (numberOfLinesInCuurentFile > maxNoOfLineInAFile) {
                        if (null != dos) dos.close();

                        numberOfLinesInCuurentFile = 0;
                        File firstFile = null;

                        if (fileCounter == 0) {
                            //rename the first file_name to firstfile_name_part1
                            firstFile = new File(currentFileName);
                            if (null != firstFile && firstFile.exists() && firstFile.canWrite()) {
                                String newFirstFileName = null;
                                if (!currentFileName.toLowerCase().endsWith(".xls"))
                                    currentFileName += ".xls";
                                // Example: "/out/run_ProbeBasedReport.xls" is renamed to
                                // "/out/run_ProbeBasedReport_Part1.xls" and fileCounter becomes 1,
                                // so the file opened next becomes _Part2.
                                newFirstFileName = currentFileName.substring(0, currentFileName.toLowerCase().lastIndexOf(".xls")) + "_Part" + ++fileCounter + ".xls";
                                File newFirstFile = new File(newFirstFileName);
                                // A leftover file with the Part1 name is deleted first; failure to
                                // delete or rename is only logged.
                                if (newFirstFile.exists())
                                    if (!newFirstFile.delete()) objLogger.fatal("Unable to delete file: " + newFirstFileName);
                                if (!firstFile.renameTo(new File(newFirstFileName)))
                                    objLogger.fatal(CGHMessages.getErrorMessage(30840));
                            }
                        }
                        //create a new file_name and chage his name as per file formating name
                        dos = createFileWithHeaders(chromosomeArray[index]);
                        // errorCode here is whatever createFileWithHeaders or writeHeaderInfo set.
                        if (dos == null) return false;
                    }
                    // writeBytes keeps only the low eight bits of each char.
                    dos.writeBytes(sb.toString() + "\n");
                }
                } // end of while
            }
        } catch (IOException e) {
            // Any I/O failure while building or writing ends the job with 11003.
            errorCode = 11003;
            return false;
        } finally {
            // Runs on every exit from the try, early returns included, so the stream is closed and
            // the progress link is posted even when the job fails.
            if (null != dos) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
            CGHUtil.setProgressMessage("hyperlink:" + ws.get(20144), 3);
        }
        // Key 5001 is set only when the job succeeds.
        ws.set(5001, true);
        // A split report is registered under the file name from key 902, with the directory and
        // .xls extension removed; otherwise it is registered by its path alone.
        if (fileCounter > 0) {
            String strPath = (String) ws.get(902);
            File f = new File(strPath);
            strPath = f.getName();
            if (strPath.endsWith(".xls") || strPath.endsWith(".XLS"))
                strPath = strPath.substring(0, strPath.lastIndexOf('.'));
            ReportManager.getInstance().registerReport((String) ws.get(20144), strPath, Report.PROBE_BASED_REPORT);
        } else
            ReportManager.getInstance().registerReport((String) ws.get(20144), Report.PROBE_BASED_REPORT);
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob..."));
        return true;
    }


    /**
     * Returns the cytoband labels joined by commas, or null when none qualify. cytobandStartStop
     * needs at least as many rows as there are labels.
     */
    public String getCytobandInfoAndGenes(int start,
                                          int end,
                                          double[][] cytobandStartStop,
                                          String[] cytobandLabels, boolean isEntireGene) {
        String cytoband = null;

        // Negative bounds or an end before the start are logged and return null.
        if (start < 0 || end < 0 || end < start) {
            objLogger.warn(CGHUtil.getDebugMsg(1010, "Start is less than Stop."));
            return null;
        }
        if (isEntireGene) {
            for (int i = 0; i < cytobandLabels.length; i++) {
                double cytobandStart = cytobandStartStop[i][0];
                double cytobandEnd = cytobandStartStop[i][1];
                // Overlap test with inclusive ends: bands [0,100] "p1" and [101,200] "p2" against
                // 50..150 give "p1,p2".
                if (cytobandEnd < start || cytobandStart > end) continue;
                else {
                    if (null != cytoband) {

                        cytoband = cytoband + "," + cytobandLabels[i];

                    } else {

                        cytoband = cytobandLabels[i];
                    }
                }
            }
        } else {
            for (int i = 0; i < cytobandLabels.length; i++) {
                double cytobandStart = cytobandStartStop[i][0];
                double cytobandEnd = cytobandStartStop[i][1];
                // Containment test: the same bands against 50..150 give null, since neither band
                // lies wholly inside the range.
                if (cytobandStart >= start && cytobandEnd <= end) {
                    if (null != cytoband) {
                        cytoband = cytoband + "," + cytobandLabels[i];
                    } else {
                        cytoband = cytobandLabels[i];
                    }
                }
            }
        }
        return cytoband;
    }

    /**
     * Returns the index of the row whose value in the given column equals the key,
     * otherwise the insertion point, limited to the last row of the table.
     */
    public int binarySearch(int index, int startIndex, double table[][], int key) {
        // Search starts at startIndex, and rows from there must be sorted ascending by the given
        // column.
        int low = startIndex;
        int high = table.length - 1;

        while (low <= high) {
            int mid = (low + high) >> 1;
            double midVal = (double) table[mid][index];
            // midVal is truncated to int before comparing.
            int cmp = (int) midVal - key;

            if (cmp < 0)
                low = mid + 1;
            else if (cmp > 0)
                high = mid - 1;
            else
                return mid; // key found
        }
        // Example: column values 10, 20, 30 with key 25 end with low 2 and return 2; key 40 ends
        // with low 3, which is capped to 2. An empty table returns -1.
        return ((low > table.length - 1) ? table.length - 1 : low);  // key not found.
    }


    /**
     * Method to create the text summary file and write headers into file.
     */
    private DataOutputStream createFileWithHeaders(String chromosomeName) throws IOException {



        // Path, report type and mode come from workspace keys 902, 20141 and 20142; if any is
        // missing the method returns null with errorCode 1012.
        String strPath = (String) ws.get(902);
        String reportType = (String) ws.get(20141);
        String reportMode = (String) ws.get(20142);

        if (null == strPath || null == reportType || null == reportMode) {
            errorCode = 1012;
            return null;
        }
        String currentFileName = null;
        StringBuffer sb = new StringBuffer("\n");
        // Example: "/out/run.xls" gives fileName "run.xls", strString "run", fullPath "/out/run"
        // and the directory "/out/run_ProbeBasedReport".
        if (reportMode.equalsIgnoreCase("perChromosome")) {
            String fileName = strPath;
            // A bare name without a separator is made absolute, and fileName keeps the bare name.
            if (strPath.lastIndexOf(File.separator) == -1) strPath = new File(fileName).getAbsolutePath();
            else {
                fileName = strPath.substring(strPath.lastIndexOf(File.separator) + 1, strPath.length());
            }
            String strString = fileName;
            String fullPath = strPath;
            if (fileName.lastIndexOf(".") != -1) {
                strString = fileName.substring(0, fileName.lastIndexOf("."));
                // The directory base is cut at ".xls" in the full path, or at its last dot when it
                // has none, while the file name prefix is cut at the last dot.
                int xlsPos = strPath.indexOf(".xls");
                fullPath = strPath.substring(0, xlsPos != -1 ? xlsPos : strPath.lastIndexOf("."));
            }
            String tempPath = fullPath + "_ProbeBasedReport";
            String strTemp = tempPath + File.separator;
            File dir = new File(tempPath);
            File dir2D = new File(tempPath + 1);
            // mkdirs also returns false when the directory already exists, so the error line alone
            // does not mean the directory is missing.
            if (new File(strTemp).mkdirs())
                objLogger.debug("Created directory at Location: " + strTemp);
            else
                objLogger.error("Err occured creating directory at Location: " + strTemp);

            // For the example this gives "/out/run_ProbeBasedReport/run_", which
            // getPathForChromosome completes per chromosome.
            pathFormatForPerChr = strTemp + strString + "_";
            sb.append(CGHMessages.getPattern(CGHMessages.getMessage(21370), new Object[]{strTemp}));
            sb.append("   \n");
            // Key 20144 receives the report location that doJob posts as a hyperlink and
            // registers.
            ws.set(20144, strTemp);
            perChrReport = true;
        } else {
            // The local currentFileName stays null in per-chromosome mode, which is what selects
            // getPathForChromosome below.
            currentFileName = strPath;
            if (currentFileName.lastIndexOf(File.separator) == -1)
                currentFileName = new File(currentFileName).getAbsolutePath();
            if (currentFileName.lastIndexOf(".") == -1)
                currentFileName += ".xls";
            // String.replace changes every ".xls" in the stored path, for example "/out/run.xls"
            // to "/out/run_ProbeBasedReport.xls".
            if (reportType.equalsIgnoreCase("completeReport")) {
                if (strPath.indexOf("_ProbeBasedReport") == -1)
                    currentFileName = strPath.replace(".xls", "_ProbeBasedReport.xls");
            }
            String currentFilePath = currentFileName;
            // Once parts exist, the message and key 20144 show only the containing directory.
            if (fileCounter > 0) {
                try {
                    currentFilePath = currentFileName.substring(0, currentFileName.lastIndexOf(File.separator));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            sb.append(CGHMessages.getPattern(CGHMessages.getMessage(21371), new Object[]{currentFilePath}));
            sb.append("   \n");
            ws.set(20144, currentFilePath);
        }
        // The message text is stored at 20143 on every call, replacing the previous one.
        ws.set(20143, sb);

        DataOutputStream dos = null;
        File f = null;
        if (null != currentFileName)
            dos = writeHeaderInfo(currentFileName);
        else
            dos = writeHeaderInfo(getPathForChromosome(chromosomeName));
        return dos;
    }

    /**
     * Opens the report file and writes the header into it. Returns null if the
     * file exists and the user has to be alerted instead of overwriting it.
     */
    private DataOutputStream writeHeaderInfo(String currentFileName) throws IOException {

        DataOutputStream dos = null;
        FileOutputStream fos = null;

        try {
            // Only the unsplit file is opened under its own name; the overwrite check sets 30214
            // and returns null when the file exists, the alert flag at 30255 is true and key 30077
            // is present and false.
            if (fileCounter == 0) {
                Object obj = ws.get(30255);
                if (null != obj && Boolean.valueOf(obj.toString())) {
                    File tempFile = new File(currentFileName);
                    Object obj1 = ws.get(30077);
                    if (tempFile.exists()) {
                        if (null != obj1 && !Boolean.valueOf(obj1.toString())) {//If ALert exists and user wants to be alerted
                            errorCode = 30214;
                            return null;
                        }
                    }
                }
                // FileOutputStream truncates any existing file.
                fos = new FileOutputStream(currentFileName);
            } else {
                    String newFileName = null;
                    if (!currentFileName.toLowerCase().endsWith(".xls"))
                        currentFileName += ".xls";
                    // fileCounter is pre-incremented, so 1 becomes 2 and gives "_Part2.xls"; it
                    // advances even when the overwrite check below returns null.
                    newFileName = currentFileName.substring(0, currentFileName.toLowerCase().lastIndexOf(".xls")) + "_Part" + ++fileCounter + ".xls";
                    Object obj1 = ws.get(30255);
                    if (null != obj1 && Boolean.valueOf(obj1.toString())) {
                        File tempFile = new File(newFileName);
                        Object obj2 = ws.get(30077);
                        if (tempFile.exists()){
                            if (null != obj2 && !Boolean.valueOf(obj2.toString())) {//If ALert exists and user wants to be alerted
                                errorCode = 30214;
                            return null;
                        }
                    }
                }
                fos = new FileOutputStream(newFileName);
            }
            objLogger.debug(" Srteam Opened: " + currentFileName);
            // Stores the base name, with .xls added in the part branch, not the part name.
            this.currentFileName = currentFileName;
        } catch (FileNotFoundException e) {
            objLogger.error(" Err opeinin Srteam : " + currentFileName);
            String strErrCode = e.getMessage();
            // From the index found, or from the start when there is none, the message is tested
            // for "(Access" to choose between 20122 and 20121.
            int index = strErrCode.indexOf(40);
            if (index == -1) index = 0;
            if (strErrCode.substring(index, strErrCode.length()).startsWith("(Access"))

                errorCode = 20122;
            else
                errorCode = 20121;
            // The stored output path is cleared after an open failure.
            ws.set(902, "");
            return null;
        }
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        dos = new DataOutputStream(bos);
        LinkedHashMap xmlHeaderHashMap = ReportHeader.getHeaderMap(false);
        // The flag at 30426 adds one extra header entry with the value ON or OFF.
        Object colorUncallObj = ws.get(30426);
        if (colorUncallObj != null && Boolean.parseBoolean(colorUncallObj.toString())) {
            xmlHeaderHashMap.put(CGHMessages.getMessage(31614), "ON");
        } else {
            xmlHeaderHashMap.put(CGHMessages.getMessage(31614), "OFF");
        }
        for (Iterator iterator = xmlHeaderHashMap.keySet().iterator(); iterator.hasNext(); ) {
            String header = (String) iterator.next();
            String headerValue = (String) xmlHeaderHashMap.get(header);
            dos.writeBytes(header + ": " + headerValue + "\n");
        }

        dos.writeBytes("\n");

        // Two header rows follow: the first places each array's display name above its column
        // block, and the second names every column.
        String strFirstRow = "";    //first header line, holding the array display names
        StringBuffer sbFind = new StringBuffer();
        sbFind.append("AberrationNo").append(TAB);
        sbFind.append("CytoBand").append(TAB);
        strFirstRow += TAB+TAB;
        // designHeadersNames must hold at least one name here, since index 0 is read without a
        // check.
        sbFind.append(designHeadersNames[0]);
        for (int index = 1; index < designHeadersNames.length; index++)  //0th header is already appended
        {
            sbFind.append(TAB + designHeadersNames[index]);
            strFirstRow += TAB;
        }
        // The Genes column and the track columns follow the same flag and track list that doJob
        // uses for the data rows.
        if ((Boolean) ws.get(30184)) {
            sbFind.append(TAB+"Genes");
            strFirstRow += TAB;
        }
        ArrayList selTracks = ws.getTracks().getAllVisibleTracksForReports();
        if (null != selTracks && selTracks.size() > 0) {
            for (Iterator<Track> it = selTracks.iterator(); it.hasNext(); ) {
                Track track = it.next();
                sbFind.append(TAB + track.getTrackName());
                strFirstRow += TAB;
            }
        }
        // Each array adds two tabs and then Logratio, Amplification and Deletion; its display name
        // is looked up by the array ID stored in doJob.
        for (int i = 0; i < arrayHeadersNames.length; i++) {
	          sbFind.append(TAB).append(TAB);
            strFirstRow += TAB+TAB;
            String strReportDispName = ws.getSelectedExperiment().getArrayById(arrayHeadersNames[i]).getDisplayName();
            strFirstRow+= strReportDispName+TAB + TAB ;
            sbFind.append("Logratio").append(TAB).append("Amplification").append(TAB).append("Deletion");
        }

        // The first row is written before the column-name row.
        dos.writeBytes(strFirstRow+"\n");
        dos.writeBytes(sbFind.toString() + "\n");
        return dos;
    }


    private String getPathForChromosome(String chromosomeName) {

        // A "chr" prefix is added only when the name lacks it: "X" becomes "..._chrX.xls", while
        // "chr2" stays as it is.
        if (chromosomeName.indexOf("chr") == -1) chromosomeName = "chr" + chromosomeName;
        String currentFileName = pathFormatForPerChr + chromosomeName;
        currentFileName += ".xls";
        // The last per-chromosome path is kept in a field as well as being returned.
        chrWiseCurrentFilePath = currentFileName;
        return currentFileName;
    }

    private String[] getValidHeaderNames(String selectedCGHVersion) {
        String[] headerNames = null;
        Designs designs = ws.getDesigns();
        // Uses the first design in the same old/new version class as the selected experiment and
        // skips designs of the other class.
        for (int i = 0; i < designs.size(); i++) {
            Design design = (Design) designs.get(i);
            if ((CGHUtil.isOldVersion(selectedCGHVersion) && !CGHUtil.isOldVersion(design.getCghVersion())) ||
                    (!CGHUtil.isOldVersion(selectedCGHVersion) && CGHUtil.isOldVersion(design.getCghVersion()))) {
                continue;
            }
            try {
                headerNames = design.getAllHeaderNames();
            } catch (CGHException e) {
                objLogger.fatal(new CGHException(1001, e).toString());
            }
            // isOldVersion is set only when both versions are old.
            if (CGHUtil.isOldVersion(selectedCGHVersion) && CGHUtil.isOldVersion(design.getCghVersion())) {
                isOldVersion = true;
            }
            // The loop stops at the first matching design even when reading its headers failed, in
            // which case an empty array is returned.
            break;
        }
        if (null != headerNames) {
            //now check whether the headerName is valid or not as from properties file
            ArrayList arrayList = new ArrayList();
            // Keeps property tokens that are also design headers, in property order. For example,
            // "Chr,Start,Stop,Foo" against {Start, Chr, Stop} gives {Chr, Start, Stop}.
            String headerString = CGHUtil.getProperty("TEXT_SUMMARY_HEADERS");
                StringTokenizer stringTokenizer = new StringTokenizer(headerString, ",");
                while (stringTokenizer.hasMoreTokens()) {
                    String strFromProps = stringTokenizer.nextToken();
                    if (isValidHeader(strFromProps, headerNames))
                        arrayList.add(strFromProps);

            }
            String[] designHeaders = (String[]) arrayList.toArray(new String[0]);

            return designHeaders;
        }
        return new String[0];
    }

    /**
     * Exact, case-sensitive match against each design header name.
     */
    private boolean isValidHeader(String header, String[] headerNames) {
        for (int i = 0; i < headerNames.length; i++) {
            if (headerNames[i].equals(header)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes children depth-first so each directory is empty when it is deleted, and throws
     * FileNotFoundException on the first delete that fails.
     */
    public void deleteFiles(File file) throws FileNotFoundException {
        if (file.isDirectory())
        {
            // Directories recurse into their entries; a plain file goes straight to delete.
            File[ ] fileList = file.listFiles();
            //First get all the child files to delete
            for(File f:fileList){
                deleteFiles(f);
            }
        }
        //Now delete the file or the emptied directory
        if (!file.delete())
            throw new FileNotFoundException("Failed to delete file: " + file);

    }
}
