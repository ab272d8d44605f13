/*
 * Exports the CNVR result held in the workspace to the file whose path the workspace also holds.
 * doJob checks the path, calls export, records success or failure under key 21190 and registers
 * the file with the report manager. export first writes "label: value" summary lines for the
 * experimental condition, its options and seed filters, the fence track and the array names. It
 * then writes a tab-separated header and one row per CNVR interval, with one extra column for each
 * visible report track. It also sets ABERRATION_SUMMARY_SUCCESS_FLAG once every row has been
 * written.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.Report;
import com.telvizo.cgh.application.framework.ReportManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.CNVRInterval;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker that exports a CNVR result to a tab separated report file.
 */
public class WSaveCNVRReportFromNavigator extends Worker {

    /**
     * Logger for the class.
     */
    private static Logger objLogger = Logger.getLogger(WSaveCNVRReportFromNavigator.class.getName());

    /**
     * Fetched once when the worker is constructed and shared by doJob and export for all workspace
     * reads and writes.
     */
    WorkSpace ws = WorkSpace.getInstance();

    /**
     * @see Worker#doJob()
     */
    public boolean doJob() {

        objLogger.debug(CGHUtil.getDebugMsg(1130, "doProcess("));

        String fileNameWithPath = (String) ws.get(21184);

        // A null or all-blank path fails with errorCode 1012 before any file is opened and leaves
        // 21190 untouched.
        if (fileNameWithPath == null || fileNameWithPath.trim().length() == 0) {
            this.errorCode = 1012;
            return false;
        }

        // The workspace must hold a CNVRResult under 21189; only IO exceptions are caught below,
        // so a missing result propagates out of doJob.
        CNVRInterval[][] intervalCNVR = ((CNVRResult) ws.get(21189)).getCNVRIntervals();
        try {
            export((CNVRResult) ws.get(21189), fileNameWithPath);

            // The success flag is set only after export returns, so a partially written file never
            // reports success.
            ws.set(21190, true);
            // Register report with report manager
            ReportManager.getInstance().registerReport(fileNameWithPath, Report.CNVR_REPORT);

            objLogger.debug(CGHUtil.getDebugMsg(1131, "doProcess("));
            return true;
        } catch (FileNotFoundException f) {

            // FileNotFoundException is caught before its superclass IOException and maps to 11003;
            // other IO errors only log, set 21190 false and return false.
            objLogger.error(new CGHException(1001, f).toString());
            this.errorCode = 11003;
            ws.set(21190, false);
            return false;
        } catch (IOException io) {

            objLogger.fatal(new CGHException(1001, io).toString());
            ws.set(21190, false);
            return false;
        }
    }

    /**
     * @param cnvrResult
     * @param fileName
     * @throws IOException
     */
    public void export(
            CNVRResult cnvrResult,
            String fileName) throws IOException {

        BufferedWriter out = null;
        FileWriter fileWriter = null;
        CNVRInterval cnvrInterval = null;
        CNVRInterval[][] intervalCNVR = cnvrResult.getCNVRIntervals();
        // FileWriter creates the file or truncates an existing one; an unusable path throws
        // FileNotFoundException, which doJob turns into 11003.
        fileWriter = new FileWriter(fileName);
        out = new BufferedWriter(fileWriter);


        //Experiment Condition of the exported CNVR.
        ExperimentalConditionCGH expCGH = null;
        expCGH = cnvrResult.getCNVRCondition().getExperimentalCondition();


        // Each summary line is a localized label, ": " and the value, ended by "\n".
        out.write(CGHMessages.getMessage(30161) + ":" + " " + cnvrResult.getName() + "\n");
        String strAberrType = expCGH.getAberrationType();
        out.write(CGHMessages.getMessage(6195) + ":" + " " + CGHUtil.getAberrationName(strAberrType) + "\n");


        // Aberration type "4" writes the state count and getFdrq instead of a single threshold;
        // every other type writes the aberration threshold.
        if ("4".equals(strAberrType)) {

            out.write(CGHMessages.getMessage(31085) + ":" + " " + expCGH.getNoOfStates() + "\n");
            out.write(CGHMessages.getMessage(31084) + ":" + " " + expCGH.getFdrq() + "\n");
        } else {
            out.write(CGHMessages.getMessage(6198) + ":" + " " + expCGH.getAberrationThresh() + "\n");

        }


        //Start Adding Options.
        Boolean bCentralize = expCGH.isCentralizationFlag();
        // These option flags are Boolean objects, so null is tested first and written as OFF, the
        // same as false.
        if (bCentralize != null && bCentralize) {

            out.write(CGHMessages.getMessage(12501) + ":" + " " + "ON" + "\n");
            out.write(CGHMessages.getMessage(21352) + ":" + " " + expCGH.getCentralizationBinSize() + "\n");
            // With centralization on, three lines are written: the flag, the bin size and the
            // threshold.
            out.write(CGHMessages.getMessage(12501) + " " + CGHMessages.getMessage(6198) + ":" + " " + expCGH.getCentralizationThresh() + "\n");
        } else {
            out.write(CGHMessages.getMessage(12501) + ":" + " " + "OFF" + "\n");
        }

        Boolean bFuzzy = expCGH.isFuzzyZeroFlag();
        if (bFuzzy != null && bFuzzy) {

            out.write(CGHMessages.getMessage(21389) + ":" + " " + "ON" + "\n");
        } else {
            out.write(CGHMessages.getMessage(21389) + ":" + " " + "OFF" + "\n");
        }

        Boolean bIntraArr = expCGH.isIntraArrayFlag();
        if (bIntraArr != null && bIntraArr) {

            out.write(CGHMessages.getMessage(6070) + " " + "(" + CGHMessages.getMessage(6133) + ")" + ":" + " " + "ON" + "\n");
        } else {
            out.write(CGHMessages.getMessage(6070) + " " + "(" + CGHMessages.getMessage(6133) + ")" + ":" + " " + "OFF" + "\n");
        }

        Boolean bInterArr = expCGH.isInterArrayFlag();
        if (bInterArr != null && bInterArr) {

            out.write(CGHMessages.getMessage(6070) + " " + "(" + CGHMessages.getMessage(6132) + ")" + ":" + " " + "ON" + "\n");
            // Only when inter-array is on does a second line report the inter-array attribute.
            out.write(CGHMessages.getMessage(6132) + " " + CGHMessages.getMessage(6124) + ":" + " " + expCGH.getInterArrayAttribute() + "\n");

        } else {
            out.write(CGHMessages.getMessage(6070) + " " + "(" + CGHMessages.getMessage(6132) + ")" + ":" + " " + "OFF" + "\n");

        }

        out.write(CGHMessages.getMessage(6115) + ":" + " " + expCGH.getGenomeBuild() + "\n");

        //Add Seed Filters.
        //ABNORMALITY FILTER.
        Boolean abrFilterFlag = expCGH.getAbrFilterFlag();
        // A seed filter prints its info only when its flag is true and its id resolves in the
        // workspace filters; a false or null flag or an unknown id prints NONE. The filter blocks
        // below follow the same pattern.
        if (abrFilterFlag != null && abrFilterFlag) {
            Filter abrFilter = ws.getFilters().getFilterById(expCGH.getAbrFilterId());
            if (abrFilter != null) {
                out.write(CGHMessages.getMessage(5132) + ":" + " " + abrFilter.getFilterInfo() + "\n");
            } else {
                out.write(CGHMessages.getMessage(5132) + ":" + " " + "NONE" + "\n");
            }
        } else {
            out.write(CGHMessages.getMessage(5132) + ":" + " " + "NONE" + "\n");
        }

        Boolean desFilterFlag = expCGH.getDesFilterFlag();


        if (desFilterFlag != null && desFilterFlag) {
            Filter desFilter = ws.getFilters().getFilterById(expCGH.getDesFilterId());
            if (desFilter != null) {
                out.write(CGHMessages.getMessage(31166) + ":" + " " + desFilter.getFilterInfo() + "\n");
            } else {
                out.write(CGHMessages.getMessage(31166) + ":" + " " + "NONE" + "\n");
            }
        } else {
            out.write(CGHMessages.getMessage(31166) + ":" + " " + "NONE" + "\n");
        }


        //FEATURE FILTER
        Boolean featureFilterFlag = expCGH.getFeatureFilterFlag();
        if (featureFilterFlag != null && featureFilterFlag) {
            Filter featureFilter = ws.getFilters().getFilterById(expCGH.getFeatureFilterId());
            if (featureFilter != null) {
                out.write(CGHMessages.getMessage(6107) + ":" + " " + featureFilter.getFilterInfo() + "\n");
            } else {
                out.write(CGHMessages.getMessage(6107) + ":" + " " + "NONE" + "\n");
            }
        } else {
            out.write(CGHMessages.getMessage(6107) + ":" + " " + "NONE" + "\n");
        }
        //ARRAY FILTER
        Boolean arrayFilterFlag = expCGH.getArrayFilterFlag();
        if (arrayFilterFlag != null && arrayFilterFlag) {
            Filter arrayFilter = ws.getFilters().getFilterById(expCGH.getArrayFilterId());
            if (arrayFilter != null) {
                out.write(CGHMessages.getMessage(5100) + ":" + " " + arrayFilter.getFilterInfo() + "\n");
            } else {
                out.write(CGHMessages.getMessage(5100) + ":" + " " + "NONE" + "\n");
            }

        } else {
            out.write(CGHMessages.getMessage(5100) + ":" + " " + "NONE" + "\n");
        }

        //METRIC SET FILTER
        if (CGHUtil.isRDBMS()) {
            Boolean metricFilterFlag = expCGH.isMetricSetFilterFlag();
            if (metricFilterFlag != null && metricFilterFlag) {
                Filter metricFilter = ws.getFilters().getFilterById((String) ws.get(CGHWorkspaceKeys.APPLIED_METRIC_SET_FILTER_ID));
                if (metricFilter != null) {
                    out.write(CGHMessages.getMessage(31215) + ":" + " " + metricFilter.getFilterInfo() + "\n");
                } else {
                    out.write(CGHMessages.getMessage(31215) + ":" + " " + "NONE" + "\n");
                }
            } else {
                out.write(CGHMessages.getMessage(31215) + ":" + " " + "NONE" + "\n");
            }
        }

        //FENCE TRACKS

        String strFenceTrackName = expCGH.getFenceTrackName();
        // A null or empty track name counts as not applied; otherwise the name is echoed in
        // brackets.
        if (strFenceTrackName != null && strFenceTrackName.length() > 0) {
            out.write(CGHMessages.getMessage(30565) + ":" + " " + "Applied" + " " + " [Track Name : " + strFenceTrackName + "]\n");
        } else {
            out.write(CGHMessages.getMessage(30565) + ":" + " " + "Not Applied" + "\n");
        }
        String arrayIds = null;
        // Joins the map's values with ", " in the map's iteration order, so names A and B give "A,
        // B"; an empty map leaves arrayIds null and the line shows "null".
        Iterator it = cnvrResult.getIDNameMap().values().iterator();
        while (it.hasNext()) {
            if (arrayIds == null) {
                arrayIds = (String) it.next();
            } else {
                arrayIds = arrayIds + ", " + (String) it.next();
            }
        }

        out.write(CGHMessages.getMessage(11030) + ":" + " " + arrayIds + "\n\n");


        String[] geneCountColumns = null;
        StringBuilder writeCNVRHeader = null;
        // The workspace must hold a Boolean here; true adds the Gene Names column, and each row
        // reads the same key again to stay in step with the header.
        if ((Boolean) ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT)) {
            writeCNVRHeader = new StringBuilder("Chr\tStart\tStop\tSize\t#Probes\t#UniqueProbes\t#Gains\t#Losses\t#Calls\t#Samples\tAvgOverlapFraction(BP)\tAvgOverlapFraction(Probes)\tSample Names\t#Genes\tGene Names");
        } else {
            writeCNVRHeader = new StringBuilder("Chr\tStart\tStop\tSize\t#Probes\t#UniqueProbes\t#Gains\t#Losses\t#Calls\t#Samples\tAvgOverlapFraction(BP)\tAvgOverlapFraction(Probes)\tSample Names\t#Genes");

        }

        // Track names are appended in list order, and the row loop walks the same list, so each
        // track's header lines up with its data column.
        ArrayList<Track> selectedTrackList = ws.getTracks().getAllVisibleTracksForReports(ws.getBuidName());
        if (selectedTrackList != null && selectedTrackList.size() > 0) {
            Iterator<Track> itSelectedTracks = selectedTrackList.iterator();
            while (itSelectedTracks.hasNext()) {
                Track selectedTrackIter = itSelectedTracks.next();
                writeCNVRHeader.append("\t" + selectedTrackIter.getTrackName());
            }
        }

        //Write the Header of CNVR Report
        out.write(writeCNVRHeader.toString() + "\n");

        int count = 0;
        // Null inner arrays are skipped; each element of a non-null one becomes one row.
        for (final CNVRInterval[] cnvrInterval2 : intervalCNVR) {
            CNVRInterval[] cnvrSetInter = cnvrInterval2;
            if (cnvrSetInter != null) {
                for (int simp = 0; simp < cnvrSetInter.length; simp++) {
                    cnvrInterval = cnvrSetInter[simp];


                    String chr = cnvrInterval.getChrName();

                    String[] geneNames = cnvrInterval.getGeneNames(expCGH.getGenomeBuild());

                    if ((Boolean) ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT)) {
                        // Size counts both ends, so begPos 100 and endPos 199 give 100; each %f
                        // prints six decimal places.
                        out.write(String.format("%s\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%f\t%f\t%s\t%d\t%s",
                                chr,
                                cnvrInterval.begPos,
                                cnvrInterval.endPos,
                                cnvrInterval.endPos - cnvrInterval.begPos + 1,
                                cnvrInterval.getAllProbeCount(),
                                cnvrInterval.getUniqueProbeCount(),
                                cnvrInterval.getNoOFGains(),
                                cnvrInterval.getNoOFLosses(),
                                cnvrInterval.getIntervalCount(),
                                cnvrInterval.getSampleCount(),
                                cnvrInterval.getAvgOverlapInBP(),
                                cnvrInterval.getAvgOverlapInProbes(),
                                cnvrInterval.getSampleNames(cnvrResult),
                                cnvrInterval.getGeneCount(expCGH.getGenomeBuild()),
                                cnvrInterval.detokenize(geneNames, " , ")));

                    } else {
                        out.write(String.format("%s\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%f\t%f\t%s\t%d",
                                chr,
                                cnvrInterval.begPos,
                                cnvrInterval.endPos,
                                cnvrInterval.endPos - cnvrInterval.begPos + 1,
                                cnvrInterval.getAllProbeCount(),
                                cnvrInterval.getUniqueProbeCount(),
                                cnvrInterval.getNoOFGains(),
                                cnvrInterval.getNoOFLosses(),
                                cnvrInterval.getIntervalCount(),
                                cnvrInterval.getSampleCount(),
                                cnvrInterval.getAvgOverlapInBP(),
                                cnvrInterval.getAvgOverlapInProbes(),
                                cnvrInterval.getSampleNames(cnvrResult),
                                cnvrInterval.getGeneCount(expCGH.getGenomeBuild())));
                    }

                    // One column per visible track with the gene symbols overlapping the interval
                    for (final Track track : selectedTrackList) {
                        // A chromosome with no RefseqInfo in the track gets an empty cell;
                        // otherwise the cell joins, with " , ", the symbols that
                        // getSymbolForStartStop returns for begPos..endPos.
                        RefseqInfo refseqInfo = track.getRefseqInfo(chr);
                        String[] trackGeneNames;
                        if (null == refseqInfo) {
                            trackGeneNames = new String[]{""};
                        } else {
                            trackGeneNames = refseqInfo.getSymbolForStartStop(cnvrInterval.begPos, cnvrInterval.endPos, true);
                        }

                        out.write(String.format("\t%s", cnvrInterval.detokenize(trackGeneNames, " , ")));
                    }
                    // Rows end with the platform line separator, while the summary and header
                    // lines use "\n".
                    out.newLine();
                }
            }
        }
        
        // Set after every row is written; close then flushes the buffer to the file.
        ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, true);
        out.close();
    }

    /**
     * @param ar
     * @param coll
     */
    private void addArrayElementsIntoList(String[] ar,
            ArrayList<String> coll) {
        for (int simp = 0; simp < ar.length; simp++) {
            coll.add(ar[simp]);
        }
    }
}
