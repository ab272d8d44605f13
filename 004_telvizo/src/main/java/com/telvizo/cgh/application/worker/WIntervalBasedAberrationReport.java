/*
 * Writes an interval-based aberration report for each selected CGH array. The output is a
 * spreadsheet through the XLS writer, XML for PDF output, or both through a combining writer.
 * doJob reads its settings from the shared WorkSpace, picks the output file name, posts a progress
 * message, guards against overwriting and then calls export. export writes the settings and column
 * headers, then for each array an optional LOH section, the cyto report parameters and one row per
 * aberrant interval, and ends with a per-array count summary. The isPdfReport flag set in doJob is
 * read by the helpers, so calling export directly leaves it false and gives the spreadsheet form.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.Report;
import com.telvizo.cgh.application.framework.ReportManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.ChrViewForCytoReprt;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Runs as a Worker: doJob returns false and sets the inherited errorCode when a step fails, and
 * returns true once the report has been written.
 */
public class WIntervalBasedAberrationReport extends Worker {
    private static Logger                    objLogger          = Logger.getLogger(WIntervalBasedAberrationReport.class.getName());
    /**
     * Shared singleton that holds all inputs by numeric key; every workspace read and write below
     * goes through it.
     */
    private WorkSpace                              ws               = WorkSpace.getInstance();
    /**
     * Set only in doJob, from the flag under key 20160; it selects the XML/PDF branches in export,
     * writeSNPDetails and the row builders.
     */
    private boolean                                isPdfReport      = false;
    /**
     * Created fresh in export and passed to WSNPIntervalSummaryReport.getNumberOfNonNanProbe as a
     * working map; it is cleared after each processed chromosome, so entries never carry over
     * between chromosomes.
     */
    private LinkedHashMap<String, Object>          dataMap          = null;
    /**
     * Cap on the gene symbols shown in a PDF row, read from the NO_OF_GENES_FOR_REPORT property
     * with 3 as the default; spreadsheet rows are not capped.
     */
    private int                                    noOfGenesToDisplay = CGHUtil.getProperty("NO_OF_GENES_FOR_REPORT", 3);

    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        // Key 301 must hold a Boolean; a null value throws NullPointerException on unboxing
        // instead of setting an error code.
        if (!(Boolean) ws.get(301)) {
            errorCode = 11010;
            return false;
        }
        // Only an explicit TRUE switches to PDF mode; null or FALSE keep the spreadsheet output.
        Boolean tmpIsPdfReport = (Boolean) ws.get(20160);
        if (tmpIsPdfReport != null && tmpIsPdfReport) {
            isPdfReport = true;
        }
        objLogger.debug("isPdfReport: " + isPdfReport);

        String filename = (String) ws.get(902);
        String reportType = (String) ws.get(20141);
        // Both the file name (key 902) and the report type (key 20141) are required; if either is
        // null the job ends with error 1012.
        if (filename != null && reportType != null) {
            // For a complete report the spreadsheet name gets a suffix, e.g. "run.xls" becomes
            // "run_IntervalBasedReport.xls", and the indexOf check stops the suffix being added
            // twice. Otherwise, in PDF mode, the name comes from key 21173 with ".pdf" replaced by
            // ".xml", so "out.pdf" becomes "out.xml".
            if (reportType.equalsIgnoreCase("completeReport") && filename.indexOf("_IntervalBasedReport") == -1) {
                filename = filename.replace(".xls", "_IntervalBasedReport.xls");
            } else {
                if (isPdfReport) {
                    filename = ((String) ws.get(21173)).replace(".pdf", ".xml");
                }
            }

            // Messages build up in the buffer under key 20143; an interval-only report, or a
            // missing buffer, starts a fresh one, which drops any earlier messages.
            StringBuffer outputs = (StringBuffer) ws.get(20143);

            if (outputs == null || reportType.equalsIgnoreCase("intervalBased")) {
                outputs = new StringBuffer("\n");
            }

            // The message template differs between spreadsheet and PDF output, and the finished
            // buffer is stored under key 20143 or 21171 to match, while the chosen name always
            // goes to key 20144.
            if (!isPdfReport) {
                outputs.append(CGHMessages.getPattern(CGHMessages.getMessage(21372), new Object[] { filename }));
            } else {
                outputs.append(CGHMessages.getPattern(CGHMessages.getMessage(30147), new Object[] { filename }));
            }

            outputs.append("   \n");
            if (!isPdfReport)
                ws.set(20143, outputs);
            else
                ws.set(21171, outputs);
            ws.set(20144, filename);

            try {
                AbstractResults results = (AbstractResults) ws.get(502);
                Object tmp = ws.get(30255);

                // The overwrite check runs only when key 30255 is true. An existing file is
                // refused with error 30214 when the warning flag for the current mode (30077 for
                // spreadsheets, 30079 for PDF) is present and false; a missing or true flag lets
                // export proceed.
                if (tmp != null && Boolean.valueOf(tmp.toString())) {
                    File f = new File(filename);
                    Object showWarnFlag = new Boolean(false);
                    if (!isPdfReport)
                        showWarnFlag = ws.get(30077);
                    else
                        showWarnFlag = ws.get(30079);
                    if (f.exists() && showWarnFlag != null && !Boolean.valueOf(showWarnFlag.toString())) {
                        errorCode = 30214;
                        return false;
                    }
                }

                // When the PDF cyto report is missing, export sets error 21069 itself before
                // throwing IOException, and the IOException branch below leaves that code
                // unchanged.
                export(results, filename);
                CGHUtil.setProgressMessage("Created Interval based abberation report at :", 21186);
                // Only spreadsheets get a hyperlink progress message and are registered with the
                // ReportManager.
                if (!isPdfReport) {
                    CGHUtil.setProgressMessage("hyperlink:" + filename, 3);
                    ReportManager.getInstance().registerReport(filename, Report.INTERVAL_BASED_REPORT);
                }
                objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
                return true;
            } catch (FileNotFoundException fnfe) {
                objLogger.error((new CGHException(1001, fnfe)).toString());
                errorCode = 11003;
                return false;
            } catch (IOException ioe) {
                objLogger.fatal((new CGHException(1001, ioe)).toString());
                return false;
            }
        } else {
            errorCode = 1012;
            return false;
        }
    }

    /**
     * The results must hold an AberrationResult for each selected CGH array id, and file is used
     * only in single-writer mode. The writer is closed and key 5001 set to true at the end, unless
     * an exception escapes before the main try block, for instance from writeHeader.
     */
    public void export(AbstractResults results, String file) throws IOException {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "export"));
        CustomBufferedWriter out = null;
        String reportIdToLoad = ((String) ws.get(20159));
        // report may be null; it is required only in PDF mode, and elsewhere it decides whether
        // parameters, presence flags and some header entries are written.
        CytoReport report = (CytoReport) ws.getCytoReports().getReportById(reportIdToLoad);
        int useNameLabel = 0;
        
        Boolean multiCbw = (Boolean) ws.get(30292);
        if (multiCbw == null) {
            multiCbw = Boolean.FALSE;
        }
        // With key 30292 set, one combining writer feeds an XLS writer at the path under key 30293
        // and an XML writer at key 30294 side by side, and the file argument is not used.
        if (multiCbw) {
            CustomBufferedWriter[] arryCbw = new CustomBufferedWriter[2];
            arryCbw[0] = new XLSBufferedWriter((String) ws.get(30293));
            arryCbw[1] = new XMLBufferedWriter((String) ws.get(30294), report);
            out = new CombineXmlXlsBufferedWriter(arryCbw);
        } else {
             // PDF output needs the cyto report chosen by key 20159; without it the method sets
             // error 21069 and throws, so doJob returns false.
             if (isPdfReport) {
                if (report == null) {
                    errorCode = 21069;
                    objLogger.fatal("cyto report with id: " + reportIdToLoad + " not found");
                    throw new IOException();
                } else {
                    out = new XMLBufferedWriter(file, report);
                }
            } else {
                out = new XLSBufferedWriter(file);
            }
       }

        int cnt = 0;
        boolean displayFlat = false;

        // Flat (non-nested) intervals are taken from key 30426 for spreadsheets but from the cyto
        // report's own setting for PDF.
        if (!isPdfReport) {

            Object tmp = ws.get(30426);

            if (tmp != null && Boolean.valueOf(tmp.toString()))
                displayFlat = true;
        } else {
            displayFlat = report.isShowFlatIntervals();
        }

        float baseLine = 0;
        float negativeMean, positiveMean;

        out.writeTitle("");
        Object[] tmpArray = null;
        LinkedHashMap<String, String> reportHeader;
        // In PDF mode the settings block keeps one naming style: with aliases on (key 401) the
        // alias-specific entries are removed and array names later carry the design identifier;
        // otherwise the plain-name entry is removed.
        if (isPdfReport) {
            reportHeader = ReportHeader.getHeaderMap(false);
            Boolean useAlias = (Boolean) ws.get(401);

            if (useAlias != null && useAlias) {
                useNameLabel = 1;
                reportHeader.remove(CGHMessages.getMessage(6070) + " (" + CGHMessages.getMessage(6132) + ")");
                reportHeader.remove(CGHMessages.getMessage(6132) + " " + CGHMessages.getMessage(6124));
            } else {
                reportHeader.remove(CGHMessages.getMessage(6070));
            }
            Boolean filterOnRates = (Boolean) ws.get(606);
            // When rate filtering is on and the filter under key 602 exists, its plain entry is
            // replaced by a composite key joined with "#", whose value is the filter's own info
            // text.
            if (filterOnRates != null && filterOnRates) {
                String filterId = (String) ws.get(602);
                Filter filter=ws.getFilters().getFilterById(filterId);
                if (filter!=null) {
                    reportHeader.remove(CGHMessages.getMessage(5132));
                    reportHeader.put(CGHMessages.getMessage(5132)+"#"+CGHMessages.getMessage(30151),filter.getFilterInfo());
                 }
           }
        } else {
            reportHeader = ReportHeader.getHeaderMap(false);
            Object tmp = ws.get(30426);

            // Spreadsheets record the flat-interval setting as an ON/OFF line in the header.
            if (tmp != null && Boolean.parseBoolean(tmp.toString())) {
                reportHeader.put(CGHMessages.getMessage(31614), "ON");
            } else {
                reportHeader.put(CGHMessages.getMessage(31614), "OFF");
            }
        }
        // Two header entries are dropped whenever a cyto report exists and a single writer is
        // used; the combining writer keeps them.
        if (report!=null && !(out instanceof CombineXmlXlsBufferedWriter)) {
            reportHeader.remove(CGHMessages.getMessage(5100));
            reportHeader.remove(CGHMessages.getMessage(31215));
        }   

        out.writeSetting(reportHeader);

        // Column headers come from one comma-separated message. processInterval makes the same two
        // changes to each non-PDF row: it drops the trailing genes value when key 30184 is false
        // and appends one value per visible track, so row and header widths stay equal.
        String[] str_tmpArr = (CGHMessages.getMessage(30846)).split(",");
        ArrayList<String> colHeaders_al = new ArrayList<String>(Arrays.asList(str_tmpArr));

        // the last column header is the genes column
        if (!(Boolean) ws.get(30184))
            colHeaders_al.remove(colHeaders_al.size() - 1);

        // One header per visible report track, in list order; processInterval appends track values
        // in the same iteration order.
        ArrayList<Track> trackList = (ArrayList<Track>) ws.getTracks().getAllVisibleTracksForReports();
        if (trackList != null && trackList.size() > 0) {
            Iterator<Track> iterator = trackList.iterator();
            while (iterator.hasNext()) {
                Track track = iterator.next();
                colHeaders_al.add(track.getTrackName());
            }
        }

        out.writeHeader(colHeaders_al.toArray(new String[0]));

        ArrayList<String> values_al = null;

        MicroArrayInfo[] infos = WorkSpace.getInstance().getExperiments().getSelectedExperiment().getSelectedArrays();
        GenomeBuild genomeBuild = null;
        String chromosomeName = null;
        ArrayList<String> summareport = new ArrayList<String>();
        try {
            // This first pass only looks for duplicate display names; at the first repeat it stops
            // and records the fact under key 30430. If two arrays are both shown as "S1", every
            // array name later gets "_" plus its underlying array name appended.
            ArrayList<String> arrays = new ArrayList<String>(infos.length);
            boolean sameArrayNames = false;
            for (int arrayCounter = 0; arrayCounter < infos.length; arrayCounter++) {
                String index = infos[arrayCounter].getDisplayName();
                if (arrays.indexOf(index) != (-1)) {
                    sameArrayNames = true;
                    ws.set(30430, true);
                    break;
                }
                arrays.add(index);
            }
            dataMap = new LinkedHashMap<String, Object>();
            for (int arrayCounter = 0; arrayCounter < infos.length; arrayCounter++) {
                // Arrays whose design type is not "cgh" are skipped entirely and get no summary
                // line.
                if (infos[arrayCounter].getArray().getDesign().getType().equalsIgnoreCase("cgh")) {
                    String arrayName = infos[arrayCounter].getDisplayName();
                    String arrayNameTmp = arrayName;
                    if (sameArrayNames == true) {
                        arrayName = arrayName + "_" + (((MicroArrayInfo) infos[arrayCounter]).getArray()).getName();
                    }
                    String designIdentifier = ((MicroArrayInfo) infos[arrayCounter]).getArray().getDesignIdentifier();
                    String designName = "";
                    // With aliases on in PDF mode, the name becomes the display name plus the
                    // design identifier in brackets, e.g. "S1 [D7]", which replaces the
                    // duplicate-name suffix.
                    arrayName = (useNameLabel != 0) ? (arrayNameTmp + " [" + designIdentifier + "]") : arrayName;
                    AberrationResult ar = (AberrationResult) results.getResult((infos[arrayCounter].getArray()).getId());
                    // The first array writes straight to the writer, and each later array calls
                    // setNewStream first; in both cases the LOH section is written before the
                    // array name line.
                    if (arrayCounter == 0) {
                        writeSNPDetails(chromosomeName, out, infos[arrayCounter].getArray().getId(), arrayName, ar, displayFlat, report, multiCbw);
                        out.writeArrayName(arrayName, infos[arrayCounter].getArray().getId()); 
                    } else {                        
                        out.setNewStream(arrayName, infos[arrayCounter].getArray().getId()); 
                        writeSNPDetails(chromosomeName, out, infos[arrayCounter].getArray().getId(), arrayName, ar, displayFlat, report, multiCbw);
                        out.writeArrayName(arrayName, infos[arrayCounter].getArray().getId());
                    }

                    // The header map is reused as a per-array parameter map. Each cyto report
                    // parameter takes the array's attribute value, or the parameter default when
                    // the array has none. It is keyed by its label unless the label is blank; the
                    // "Comments" parameter is always keyed by its name.
                    reportHeader.clear();
                    if (report != null) {
                        for (CytoReport.Parameter p : report.getParameters()) {
                            String paramValue;
                            paramValue = infos[arrayCounter].getArray().getAttribute(p.getName());
                            if (paramValue == null) {
                                paramValue = p.getDefaultVal();
                            }

                            String header = "";
                            if ("Comments".equalsIgnoreCase(p.getName())) {
                                header = p.getName();
                            } else {
                            	header =(p.getLabel()!=null && p.getLabel().trim().length()!=0)?p.getLabel():p.getName();
                            }
                            reportHeader.put(header, paramValue);
                        }
                        out.writeParameter(reportHeader);
                    }

                    if (report != null) {
                        // Tells the writer whether any interval survives the report's chromosome
                        // filter, before any rows are written.
                        out.setAnyAbr(isAnyAbrPresent(report, ar, displayFlat));
                    }
                    // interalCount ends as the number of intervals actually written for this array
                    // across all chromosomes.
                    String[] chrList = ar.getDesignInfo().getChrNames();
                    int interalCount = 0;
                    for (int i = 0; i < chrList.length; i++) {
                        chromosomeName = chrList[i];
                        try {
                            // processInterval needs genomeBuild for the cytoband text and gene
                            // symbols; lookup exceptions are only printed, and the loop goes on.
                            genomeBuild = GenomeBuild.getGenomeBuild(ws.getBuidName(), chromosomeName);
                            // chromosomes without cytoband data are skipped
                            if (null == genomeBuild.getCytoband() || null == genomeBuild.getCytoband().getStartStop() || 0 == genomeBuild.getCytoband().getStartStop().length) {
                                continue;
                            }
                        } catch (CGHException exp) {
                            exp.printStackTrace();
                        } catch (IncompleteImportException exp) {
                            exp.printStackTrace();
                        }

                        try {
                            AberrantInterval[] chromosomeIntervals = null;
                            // Flat mode lists all aberrant intervals; otherwise the nested ones
                            // from the same result are used.
                            if (displayFlat) {
                                chromosomeIntervals = (AberrantInterval[]) ar.getAberrantIntervals(chrList[i]);
                            } else {
                                chromosomeIntervals = (AberrantInterval[]) ar.getNestedAberrantIntervals(chrList[i]);
                            }
                            objLogger.debug("start processInterval iteration");

                            // All intervals are counted first, and rejected ones (zero mean) are
                            // subtracted afterward; e.g. 4 intervals with one rejected leave 3.
                            interalCount += chromosomeIntervals.length;

                            for (int j = 0; j < chromosomeIntervals.length; j++) {
                                // In combined mode each interval goes to both writers, and only
                                // the XLS writer's rejection lowers the count, so an interval
                                // skipped by both is subtracted once.
                                if (out instanceof CombineXmlXlsBufferedWriter) {
                                    CustomBufferedWriter[] arryCbw = ((CombineXmlXlsBufferedWriter) out).getWriters();
                                    if (arryCbw != null) {
                                        for (int cbwCounter = 0; cbwCounter < arryCbw.length; cbwCounter++) {
                                            if (!processInterval(arryCbw[cbwCounter], chromosomeIntervals[j], genomeBuild, chromosomeName, ar, displayFlat)) {
                                                if (arryCbw[cbwCounter] instanceof XLSBufferedWriter) {
                                                    interalCount--;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (!processInterval(out, chromosomeIntervals[j], genomeBuild, chromosomeName, ar, displayFlat)) {
                                        interalCount--;
                                    }
                                }
                            }
                            objLogger.debug("end processInterval iteration");
                        } catch (AnalysisException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            System.out.println("Aberration results are null.");
                            e.printStackTrace();
                        }
                        // Chromosomes without cytoband data continue before this line, so the map
                        // is cleared only after chromosomes that were processed.
                        dataMap.clear();
                    }
                    // Summary entries take the form "name =count", using the bracketed alias name
                    // when aliases are on.
                    if (useNameLabel != 0) {
                        summareport.add(arrayNameTmp + " [" + designIdentifier + "] =" + interalCount);
                    } else {
                        summareport.add(arrayName + " =" + interalCount);
                    }
                }
            }

            // After all arrays, the summary heading and one line per CGH array are written through
            // the main writer.
            if (summareport != null && summareport.size() > 0) {
                out.write("\n\n");
                out.write(CGHMessages.getMessage(31140));
                for (int i = 0; i < summareport.size(); i++) {
                    out.write(((String) summareport.get(i)) + "\n");
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        out.close();
        ws.set(5001, true);
        objLogger.debug(CGHUtil.getDebugMsg(1131, "export"));
    }

    /**
     * Writes the LOH section for one array, only for PDF or combined output; the plain spreadsheet
     * writer never gets one. The writer's anySNP flag is set first, and the section, with its
     * closing snp_close, is written only when some LOH interval exists in the report's
     * chromosomes.
     */
    private void writeSNPDetails(String chromosomeName, CustomBufferedWriter out, String arrayId, String arrayName, AberrationResult ar, boolean displayFlat, CytoReport report, Boolean multiCbw) throws IOException, IncompleteImportException, Exception {

        if (isPdfReport || multiCbw) {
            boolean anySNPPresent = isAnySNPPresent(report, ar, displayFlat);
            ((CustomBufferedWriter)out).setAnySNP(anySNPPresent);
            if (anySNPPresent) {
                out.snp_writeArrayName(arrayName, arrayId);
                // Every chromosome of the design is walked here, not only those chosen in the cyto
                // report; isAnySNPPresent applies that selection only to the presence check.
                String[] chrList = ar.getDesignInfo().getChrNames();
                for (int i = 0; i < chrList.length; i++) {
                    String chr = chrList[i];

                    GenomeBuild genomeBuild = GenomeBuild.getGenomeBuild(ws.getBuidName(), chr);

                    List<Interval> list = null;
                    // Intervals come from the SNP result's LOH list; without an SNP result a
                    // chromosome produces nothing.
                    if (ar.getSnpResult() != null) {
                        if (displayFlat)
                            list = ar.getSnpResult().get_LOH_Interval(chrList[i], true);
                        else
                            list = ar.getSnpResult().get_LOH_Interval(chrList[i], true);
                    }
                    if (list != null) {
                        for (int j = 0; j < list.size(); j++) {
                            // In combined mode the row is built once and written to every
                            // underlying writer.
                            if (out instanceof CombineXmlXlsBufferedWriter) {
                                CustomBufferedWriter[] arryCbw = ((CombineXmlXlsBufferedWriter) out).getWriters();
                                if (arryCbw != null) {
                                    // The interval's position j in the chromosome's list is passed
                                    // as index, so row numbers start again at 1 for each
                                    // chromosome.
                                    String[] tempIntervalAsList = processSNPInterval(list.get(j), genomeBuild, chr, ar, displayFlat , j);
                                    for (int cbwCounter = 0; cbwCounter < arryCbw.length; cbwCounter++) {
                                        if (tempIntervalAsList != null && tempIntervalAsList.length > 0) {
                                            arryCbw[cbwCounter].snp_writeInterval(tempIntervalAsList);
                                        }
                                    }
                                }
                            } else {
                                String[] tempIntervalAsList = processSNPInterval(list.get(j), genomeBuild, chr, ar, displayFlat , j);
                                if (tempIntervalAsList != null && tempIntervalAsList.length > 0)
                                    out.snp_writeInterval(tempIntervalAsList);
                            }
                        }
                    }
                    // dataMap is cleared after each chromosome here too, before export moves on to
                    // the aberration rows.
                    dataMap.clear();
                }

                out.snp_close();
            }
        }
    }

    /**
     * Builds one LOH row of seven strings: 1-based index, chromosome, start, end, non-NaN probe
     * count, mean to four significant digits, and a gene text. A zero mean returns null, and the
     * caller writes nothing.
     */
    private String[] processSNPInterval(Interval currentInterval, GenomeBuild genomeBuild, String currentChromosome, AberrationResult ar, boolean displayFlat , int index) {

        if (currentInterval.mean == 0) {
            return null;
        }

        String[] geneList = null;
        try {
            // A failed gene lookup is printed and treated as having no genes.
            geneList = genomeBuild.getRefseqInfo().getSymbolForStartStop(currentInterval.begPos, currentInterval.endPos, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Key 30184 turns gene symbols off, but the track symbols below are still added, because
        // count then starts at 0.
        if (geneList == null || !(Boolean) ws.get(30184)) {
            geneList = new String[0];
        }

        // Example with the default limit of 3: five genes give "A, B, C" here, then "..." is added
        // below, since geneList.length exceeds the limit.
        int streamSize = geneList.length < noOfGenesToDisplay ? geneList.length : noOfGenesToDisplay;

        StringBuilder streamBuilder = new StringBuilder();
        for (int k = 0; k < streamSize; k++) {
            streamBuilder.append(geneList[k]);
            if (k < streamSize - 1) {
                streamBuilder.append(", ");
            }
        }

        boolean break_all = false;
        int count = geneList.length;

        ArrayList<Track> trackList = (ArrayList<Track>) ws.getTracks().getAllVisibleTracksForReports();

        // fill up the gene list with track symbols until the display limit is reached
        if (count < noOfGenesToDisplay && (trackList != null && trackList.size() > 0)) {
            // Example with limit 3: genes A and B make "A, B, " here; the first track symbol X
            // raises count to 3, sets break_all and stops before another separator is added, and
            // "..." follows later.
            int ctr = -1;
            if (streamBuilder.length() > 0)
                streamBuilder.append(", ");

            Iterator<Track> iterator = trackList.iterator();
            while (iterator.hasNext()) {
                ctr++;
                String tempString = null;
                Track track = (Track) iterator.next();
                if (track.getRefseqInfo(currentChromosome) != null) {
                    String[] trackGeneList = track.getRefseqInfo(currentChromosome).getSymbolForStartStop(currentInterval.begPos, currentInterval.endPos, true);
                    for (int count1 = 0; count1 < trackGeneList.length; count1++) {
                        streamBuilder.append(trackGeneList[count1]);
                        count++;
                        if (count >= noOfGenesToDisplay) {
                            break_all = true;
                            break;
                        }
                        streamBuilder.append(", ");
                    }
                    if (break_all) {
                        break;
                    }
                }
            }
            if (streamBuilder.length() > 0 && streamBuilder.substring(streamBuilder.length() - 2).equals(", ")) {
                streamBuilder.delete(streamBuilder.lastIndexOf(", "), streamBuilder.length() - 1);
            }
        }

        // The ellipsis shows that symbols were left out, either genes beyond the limit or a track
        // loop stopped at the limit.
        if (geneList.length > noOfGenesToDisplay || break_all) {
            streamBuilder.append("...");
        }

        // The probe count is read from the SNP array behind the microarray, so ar.getMicroArray()
        // must implement IMicroArrayWrapper.
        int tempProbeCount = WSNPIntervalSummaryReport.getNumberOfNonNanProbe(currentInterval, currentChromosome, ((IMicroArrayWrapper) (ar.getMicroArray())).getSnpArray(), dataMap);

        String tmpbeg = String.format("%d", currentInterval.begPos);
        String tmpend = String.format("%d", currentInterval.endPos);

        // The USE_COMMA_SEPARATOR_IN_REPORT property replaces the plain %d positions with
        // CGHUtil.formatNumbers output.
        if (CGHUtil.getProperty("USE_COMMA_SEPARATOR_IN_REPORT", false)) {
            tmpbeg = String.format("%s", CGHUtil.formatNumbers(currentInterval.begPos, true));
            tmpend = String.format("%s", CGHUtil.formatNumbers(currentInterval.endPos, true));
        }

        // %.4g keeps four significant digits, e.g. a mean of -0.123456 prints as "-0.1235".
        String[] values = { String.format("%d", (index + 1)), currentChromosome, String.format("%s", tmpbeg), String.format("%s", tmpend), String.format("%d", tempProbeCount), String.format("%.4g", currentInterval.mean), streamBuilder.toString() };

        ArrayList<String> valuesAsArrList = new ArrayList<String>(Arrays.asList(values));
        
        return valuesAsArrList.toArray(new String[0]);
    }

    /**
     * Writes one aberration row and returns true, or returns false without writing when the
     * interval mean is exactly 0; export uses the result to keep its interval count. PDF writers
     * get a capped gene text with track symbols mixed in, while other writers get every gene plus
     * one column per visible track.
     */
    private boolean processInterval(CustomBufferedWriter out, AberrantInterval currentInterval, GenomeBuild genomeBuild, String currentChromosome, AberrationResult ar, boolean displayFlat) throws IOException {
        // Compares against the shared static statsType; the "4" setting turns the p-value column
        // into NA below.
        boolean fallbackFlag = "4".equals(AberrationResults.statsType);
        String cytobandInfo = genomeBuild.getCytobandInfoStringForInterval(currentInterval.begPos, currentInterval.endPos);

        float positiveLogRatio, negativeLogRatio;
        // The mean is split by sign into two columns: 0.5 gives positive 0.5 and negative 0, and
        // -0.3 gives positive 0 and negative -0.3.
        if (currentInterval.mean >= 0) {
            positiveLogRatio = currentInterval.mean;
            negativeLogRatio = 0;
        } else {
            positiveLogRatio = 0;
            negativeLogRatio = currentInterval.mean;
        }

        if (negativeLogRatio == 0 && positiveLogRatio == 0) {
            return false;
        }

        String[] geneList = null;
        try {
            // A failed lookup only prints the chromosome name; the row is still written with no
            // genes.
            geneList = genomeBuild.getRefseqInfo().getSymbolForStartStop(currentInterval.begPos, currentInterval.endPos, true);
        } catch (Exception e) {
            System.out.println("chrNAMe = " + currentChromosome);
        }

        if (geneList == null) {
            geneList = new String[0];
        }

        if (!(Boolean) ws.get(30184)) {
            geneList = new String[0];
        }

        StringBuilder streamBuilder = new StringBuilder();
        // Only PDF writers cap the gene list at noOfGenesToDisplay; other writers list all
        // symbols.
        int streamSize = out.isOutPDF ? geneList.length < noOfGenesToDisplay ? geneList.length : noOfGenesToDisplay : geneList.length;
        for (int k = 0; k < streamSize; k++) {
            streamBuilder.append(geneList[k]);
            if (k < streamSize - 1) {
                streamBuilder.append(", ");
            }
        }

        boolean break_all = false;
        // The same fill-up as in processSNPInterval: track symbols fill the PDF gene text up to
        // the limit, and "..." marks anything cut.
        if (out.isOutPDF) {
            int count = geneList.length;
            ArrayList<Track> trackList = (ArrayList<Track>) ws.getTracks().getAllVisibleTracksForReports();
            if (count < noOfGenesToDisplay && (trackList != null && trackList.size() > 0)) {
                int ctr = -1;
                if (streamBuilder.length() > 0)
                    streamBuilder.append(", ");

                Iterator<Track> iterator = trackList.iterator();
                while (iterator.hasNext()) {
                    ctr++;
                    String tempString = null;
                    Track track = (Track) iterator.next();
                    if (track.getRefseqInfo(currentChromosome) != null) {
                        String[] trackGeneList = track.getRefseqInfo(currentChromosome).getSymbolForStartStop(currentInterval.begPos, currentInterval.endPos, true);
                        for (int count1 = 0; count1 < trackGeneList.length; count1++) {
                            streamBuilder.append(trackGeneList[count1]);
                            count++;

                            if (count >= noOfGenesToDisplay) {
                                break_all = true;
                                break;
                            }
                            streamBuilder.append(", ");
                        }
                        if (break_all) {
                            break;
                        }
                    }
                }
                if (streamBuilder.length() > 0 && streamBuilder.substring(streamBuilder.length() - 2).equals(", ")) {
                    streamBuilder.delete(streamBuilder.lastIndexOf(", "), streamBuilder.length() - 1);
                }
            }

            if (geneList.length > noOfGenesToDisplay || break_all) {
                streamBuilder.append("...");
            }
        }

        // Here the probe count uses ar.getMicroArray() directly, not its SNP array.
        int tempProbeCount = WSNPIntervalSummaryReport.getNumberOfNonNanProbe(currentInterval, currentChromosome, ar.getMicroArray(), dataMap);

        String tmpbeg = String.format("%d", currentInterval.begPos);
        String tmpend = String.format("%d", currentInterval.endPos);

        if (CGHUtil.getProperty("USE_COMMA_SEPARATOR_IN_REPORT", false)) {
            tmpbeg = String.format("%s", CGHUtil.formatNumbers(currentInterval.begPos, true));
            tmpend = String.format("%s", CGHUtil.formatNumbers(currentInterval.endPos, true));
        }

        // The row number comes from the writer's own intervalCnt, incremented after use, so in
        // combined mode each writer numbers its rows on its own; the columns run from index 0
        // (count) to 9 (genes), with the p-value at index 8.
        String[] values = { String.format("%d", out.intervalCnt++), currentChromosome, cytobandInfo, String.format("%s", tmpbeg), String.format("%s", tmpend), String.format("%d", tempProbeCount), String.format("%f", positiveLogRatio), String.format("%f", negativeLogRatio), String.format("%.4g", currentInterval.pval), streamBuilder.toString() };

        // no p-value is reported for the fallback statistic or for flat intervals
        if (fallbackFlag || displayFlat) {
            values[8] = "NA";
        }

        ArrayList<String> valuesAsArrList = new ArrayList<String>(Arrays.asList(values));

        // Non-PDF rows drop the genes value when key 30184 is false, then add one comma-joined
        // symbol column per visible track. That column is empty when the track has no data for
        // this chromosome, matching the headers built in export.
        if (!out.isOutPDF) {
            if (!(Boolean) ws.get(30184))
                valuesAsArrList.remove(valuesAsArrList.size() - 1);

            ArrayList<Track> trackList = (ArrayList<Track>) ws.getTracks().getAllVisibleTracksForReports();
            if (trackList != null && trackList.size() > 0) {
                int ctr = -1;
                Iterator<Track> iterator = trackList.iterator();
                while (iterator.hasNext()) {
                    ctr++;
                    String tempStream = "";
                    String tempString = null;
                    Track track = (Track) iterator.next();
                    if (track.getRefseqInfo(currentChromosome) != null) {
                        String[] trackGeneList = track.getRefseqInfo(currentChromosome).getSymbolForStartStop(currentInterval.begPos, currentInterval.endPos, true);
                        for (int count1 = 0; count1 < trackGeneList.length; count1++) {
                            tempStream = tempStream + trackGeneList[count1];
                            if (count1 < trackGeneList.length - 1) {
                                tempStream = tempStream + ", ";
                            }
                        }
                    }
                    valuesAsArrList.add(tempStream);
                }
            }
        }

        out.writeAberration(valuesAsArrList.toArray(new String[0]));

        return true;
    }

    /**
     * Appends each element of the array to the list in order; an empty array leaves the list
     * unchanged.
     */
    private void addArrayElementsIntoList(String[] tmp_str_arr, ArrayList<String> arrlst_colHeaderArrList) {
        for (int i = 0; i < tmp_str_arr.length; i++) {
            arrlst_colHeaderArrList.add(tmp_str_arr[i]);
        }
    }

    /**
     * Returns true as soon as one chromosome has at least one interval left after
     * ChrViewForCytoReprt.filterInterval; a null result gives false.
     */
    private boolean isAnyAbrPresent(CytoReport report, AberrationResult ar, boolean displayFlat) {
        if (ar == null) {
            return false;
        }
        String[] chrList = ar.getDesignInfo().getChrNames();
        for (int i = 0; i < chrList.length; i++) {
            // When the report lists chromosomes, those not listed are skipped; a report with no
            // chromosome names checks all of them.
            if (report != null && report.getChromosomeNames().length > 0 && report.getChromosome(ar.getDesignInfo().getChrNames()[i]) == null) {
                continue;
            }

            try {
                if (displayFlat) {
                    // The 1-based chromosome position (i + 1) is passed along with the report;
                    // flat or nested intervals are chosen as in export.
                    if (ChrViewForCytoReprt.filterInterval(report, ar.getAberrantIntervals(chrList[i]), (i + 1)).length > 0) {
                        return true;
                    }
                } else {
                    if (ChrViewForCytoReprt.filterInterval(report, ar.getNestedAberrantIntervals(chrList[i]), (i + 1)).length > 0) {
                        return true;
                    }
                }
            } catch (AnalysisException e) {
                e.printStackTrace();
            } catch (Exception e) {
                System.out.println("Aberration results are null.");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns true when any chromosome, limited by the report's selection as in isAnyAbrPresent,
     * has a non-empty LOH interval list; a missing result or SNP result gives false.
     */
    private boolean isAnySNPPresent(CytoReport report, AberrationResult ar, boolean displayFlat) {
        if (ar == null || ar.getSnpResult() == null) {
            return false;
        }
        String[] chrList = ar.getDesignInfo().getChrNames();
        for (int i = 0; i < chrList.length; i++) {
            if (report != null && report.getChromosomeNames().length > 0 && report.getChromosome(ar.getDesignInfo().getChrNames()[i]) == null) {
                continue;
            }

            try {
                List<Interval> list = (List<Interval>) ar.getSnpResult().get_LOH_Interval(chrList[i], true);

                if (null != list && list.size() > 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Maps the integer under key 302 to one entry of the comma-separated names in message 5006,
     * e.g. "1" picks the second name; a missing or unparsable value picks the first. An index past
     * the end of the list, or an empty message, makes get throw IndexOutOfBoundsException.
     */
    private String getAberrationName() {
        String aberStrType = CGHMessages.getMessage(6233);
        String aberrTypeUsed = (String) WorkSpace.getInstance().get(302);
        int aberTypeUsedInt = 0;
        if (aberrTypeUsed != null) {
            try {
                aberTypeUsedInt = Integer.parseInt(aberrTypeUsed);
            } catch (NumberFormatException e) {
                objLogger.fatal(e);
            }
        }
        ArrayList<String> aberrationNames = new ArrayList<String>();
        String aberrationNamesStr = CGHMessages.getMessage(5006);
        if (aberrationNamesStr != null && !aberrationNamesStr.equals("")) {
            StringTokenizer tokenizer = new StringTokenizer(aberrationNamesStr, ",");
            while (tokenizer.hasMoreTokens()) {
                aberrationNames.add(tokenizer.nextToken());
            }
        }
        return aberrationNames.get(aberTypeUsedInt).toString();
    }

}
