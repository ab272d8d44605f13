/*
 * Runs the aberration calculation for one array. It copies the log ratios and settings into static
 * fields of CustomChrStepGram, starts one thread per chromosome row that reads those statics, and
 * blocks until every thread ends. The full processStep overload calls init first, then uses
 * workspace keys to pick the text reports, checks and prepares their files, and publishes their
 * paths before starting the threads. The short overload skips the filter and report setup. Because
 * the shared state is static and is nulled after the threads finish, runs must not overlap, and
 * each run must set logRatios before init, which reads them.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.ReportSettingWriter;
import com.telvizo.cgh.application.worker.WTextReportCombiner;
import com.telvizo.cgh.application.worker.WorkflowCMDController;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.stats.Stats;
import com.telvizo.labs.cgh.transform.CentralizerGridFast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Step whose generic processStep does no work; the typed overloads below drive the per-chromosome
 * calculation.
 */
public class CustomWFAberrationStep implements Step {
    private static Logger objLogger = Logger.getLogger(CustomWFAberrationStep.class.getName());

    /**
     * Maps "intervalBased" and "probeBased" to the file names each ReportSettingWriter reports. It
     * is null unless the full overload selected reports, and it is handed to every chromosome
     * thread.
     */
    HashMap<String, String[]> reportFileNames = null;
    String arrayName = null;
    String orgTextReortType = null;
    WorkSpace ws = null;
    /**
     * Raw workspace value for which reports to run; intervalReportsToGenerate is its int form,
     * compared against the WorkflowCMDController codes. It starts at 0 and is assigned only when
     * the workspace key is present.
     */
    Object runIntervalReport = null;
    int intervalReportsToGenerate = 0;

    @Override
    public Object processStep(Object target) {
        // Passes the target through unchanged.
        return target;
    }

    /**
     * Short overload with no error arrays, no aberration filter and no report selection; the
     * threads receive null errors.
     */
    public void processStep(
            float[][] logRatios, String resultID, String designId, Double thresh,
            Double minMeanDiff, Integer nestingCredit, Float dlrs, String arrayName, String aberrationType) {
        // This must come before init, because init derives dlrs from these ratios when dlrs is
        // null.
        CustomChrStepGram.logRatios = logRatios;

        init(resultID, designId, thresh, minMeanDiff, nestingCredit, dlrs,
                arrayName, aberrationType);

        ArrayList<Thread> chromosomeThreads = createAndStartThreadPerChr(null,
                CustomChrStepGram.dlrs);

        waitToCompleteAllThreads(chromosomeThreads);
    }

    /**
     * Full overload that always returns null. It throws a bare Exception when a report target
     * already exists and overwriting is disabled, and this happens before any thread starts.
     */
    public Object processStep(float[][] logRatios, float[][] logRatioErrors, String resultID, String designId, Double thresh,
            Double minMeanDiff, Integer nestingCredit, Float dlrs, Boolean applyFilter, Filter aberrationFilter, String arrayName, String aberrationType, String genomeBuildName) throws Exception {
        objLogger.debug("processStep() Started");
        CustomChrStepGram.logRatios = logRatios;
        CustomChrStepGram.logRatioErrors = logRatioErrors;

        init(resultID, designId, thresh, minMeanDiff, nestingCredit, dlrs,
                arrayName, aberrationType);


        //Aberration Filtering specific
        CustomChrStepGram.genomeBuildName = genomeBuildName;
        // A null flag counts as false, so unboxing it in the next condition cannot throw.
        applyFilter = (null != applyFilter) ? applyFilter : false;
        // The filter is active only when it is both requested and supplied. Otherwise both statics
        // are reset, so a filter from an earlier run does not carry into this one.
        if (applyFilter && (aberrationFilter != null)) {
            CustomChrStepGram.applyAberrationFilter  = true;
            CustomChrStepGram.aberrationFilter = aberrationFilter;
        } else {
            CustomChrStepGram.applyAberrationFilter  = false;
            CustomChrStepGram.aberrationFilter  = null;
        }

        //**********Interval generation method selection starts ************//
        if (ws.get(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS) != null) {
            CustomChrStepGram.probePenebasedReportSelected = true;
            CustomChrStepGram.generateReports = true;
        }

        runIntervalReport = ws.get(CGHWorkspaceKeys.WANT_TO_RUN_BOTH_XLS_XML_REPORTS);
        if (runIntervalReport == null) {
            runIntervalReport = WorkflowCMDController.DONOT_RUN_INTERVAL_REPORT;
        } else {
            intervalReportsToGenerate = (Integer) runIntervalReport;
        }

        if (intervalReportsToGenerate != WorkflowCMDController.DONOT_RUN_INTERVAL_REPORT) {
            CustomChrStepGram.generateReports = true;

            ReportSettingWriter reportSettingWriterInterval = null;
            ReportSettingWriter reportSettingWriterProbe = null;

            // If the code equals the probe-only code, only the probe writer is made. A larger code
            // makes both writers. Any other code that is not the do-not-run code makes only the
            // interval writer.
            if (intervalReportsToGenerate == WorkflowCMDController.RUN_ONLY_ABERRATION_PROBE_REPORT) {
                reportSettingWriterProbe = new ReportSettingWriter(arrayName, "probeBased");
                CustomChrStepGram.probeBasedAberrReportSelected = true;
            } else if (intervalReportsToGenerate > WorkflowCMDController.RUN_ONLY_ABERRATION_PROBE_REPORT) {
                reportSettingWriterInterval = new ReportSettingWriter(arrayName, "intervalBased");
                reportSettingWriterProbe = new ReportSettingWriter(arrayName, "probeBased");
                CustomChrStepGram.intervalBasedAberrReportSelected = true;
                CustomChrStepGram.probeBasedAberrReportSelected = true;
            } else {
                reportSettingWriterInterval = new ReportSettingWriter(arrayName, "intervalBased");
                CustomChrStepGram.intervalBasedAberrReportSelected = true;
            }
            // The method returns true when writing may go ahead. For per-chromosome probe reports
            // it can also create folders and rewrite the probe file names.
            boolean reportFileExists = checkForFileOverWrite(reportSettingWriterInterval, reportSettingWriterProbe);

            // Shows the progress message, then aborts with a message-less exception before any
            // writer is opened.
            if (!reportFileExists) {
                CGHUtil.setProgressMessage(CGHMessages
                        .getMessage(30214),
                        3);
                throw new Exception();
            }
            reportFileNames = new HashMap<String, String[]>();
            // For each selected writer, this opens its buffered writer, records its file names
            // under its key, and writes the settings header.
            if (reportSettingWriterInterval != null) {
                reportSettingWriterInterval.createCustomBufferedWriter();
                reportFileNames.put("intervalBased", reportSettingWriterInterval.getReportFileName());
                ReportSettingWriter.writeSetting(reportSettingWriterInterval.getCustomBufferedWriter(),
                        reportSettingWriterInterval.isPdfReport(), "intervalBased");
            }
            if (reportSettingWriterProbe != null) {
                reportSettingWriterProbe.createCustomBufferedWriter();
                reportFileNames.put("probeBased", reportSettingWriterProbe.getReportFileName());
                // In per-chromosome format the probe report gets no settings header here. The cast
                // means TEXT_REPORT_FORMAT must hold a String whenever a probe report is selected.
                if(!((String) ws.get(CGHWorkspaceKeys.TEXT_REPORT_FORMAT)).equalsIgnoreCase("perChromosome")) {
                    ReportSettingWriter.writeSetting(reportSettingWriterProbe.getCustomBufferedWriter(),
                            reportSettingWriterProbe.isPdfReport(), "probeBased");
                }
            }
            // Later steps read the report paths from here; the value is null when no report runs.
            ws.set(CGHWorkspaceKeys.CUSTOM_REPORT_PATHS, reportFileNames);
        } else {
            ws.set(CGHWorkspaceKeys.CUSTOM_REPORT_PATHS, null);
        }
        objLogger.debug("report selected:" + CustomChrStepGram.generateReports);
        //**********Interval generation method selection end************//

        if (CustomChrStepGram.probeBasedAberrReportSelected || CustomChrStepGram.probePenebasedReportSelected) {
            CustomChrStepGram.stopPoss = CustomChrStepGram.designInfo.getStopPos(true);
        }

        ArrayList<Thread> chromosomeThreads = createAndStartThreadPerChr(logRatioErrors,
                CustomChrStepGram.dlrs);

        waitToCompleteAllThreads(chromosomeThreads);

        // After all chromosomes finish, the per-chromosome interval map is published only when the
        // cytoband report flag is Boolean true.
        Object objChrWiseInterval = WorkSpace.getInstance().get(CGHWorkspaceKeys.CYTO_REPORT_FLAG_WF);
        if (objChrWiseInterval != null && ((Boolean) objChrWiseInterval)) {
            ws.set(CGHWorkspaceKeys.CHR_WISE_INTERVAL_MAP, CustomChrStepGram.chrWiseIntervalMap);
        }
        System.gc();
        objLogger.debug("process() end");

        return null;
    }

    /**
     * Walks each target name. It returns false at the first existing target when the overwrite key
     * holds a value whose string is not "true" (case-insensitive); a missing key counts as
     * permission. In per-chromosome format, each probe name loses ".xls" to become a folder path,
     * the folder is created if absent, and the name is moved into it. For example, "out/s1.xls"
     * gives folder "out/s1" and file "out/s1/s1.xls". The rewritten names are stored only after
     * every name passes, but folders made for earlier names stay if a later one fails.
     */
    private boolean checkForFileOverWrite(ReportSettingWriter reportSettingWriterInterval, ReportSettingWriter reportSettingWriterProbe) {
        objLogger.debug("checkForFileOverWrite Start");
        Object bolObjOverRideValue = ws.get(CGHWorkspaceKeys.TEXT_ABERRATION_FILE_OVER_WRITE);
        Object errorMsg = null;
        Object errorMsgProbe = null;

        if (reportSettingWriterInterval != null) {
            String[] fileName = reportSettingWriterInterval.getReportFileName();

            if (fileName != null && fileName.length > 0) {
                for (int i = 0; i < fileName.length; i++) {
                    File theFile = new File(fileName[i]);
                    if (theFile.exists()) {
                        // A null override value skips the refusal, so the existing file is
                        // overwritten.
                        if (bolObjOverRideValue != null && !Boolean.valueOf(bolObjOverRideValue.toString())) {
                            objLogger.debug("File Exits");
                            return false;
                        }
                    }
                }
            }
        }
        if (reportSettingWriterProbe != null) {
            String[] fileNamePeobe = reportSettingWriterProbe.getReportFileName();
            if (((String) ws.get(CGHWorkspaceKeys.TEXT_REPORT_FORMAT)).equalsIgnoreCase("perChromosome")) {
                if (fileNamePeobe != null && fileNamePeobe.length > 0) {
                    for (int i = 0; i < fileNamePeobe.length; i++) {
                        String sampleName = fileNamePeobe[i].replace(".xls", "");
                        File theFolder = new File(sampleName);
                        if (theFolder.exists()) {
                            if (bolObjOverRideValue != null && !Boolean.valueOf(bolObjOverRideValue.toString())) {
                                return false;
                            }
                        } else {
                            theFolder.mkdir();
                        }
                        fileNamePeobe[i] = fileNamePeobe[i].replace(".xls", File.separator + theFolder.getName() + ".xls");
                    }
                    reportSettingWriterProbe.setReportFileName(fileNamePeobe, false);
                }
            } else {
                // Plain probe report files are checked the same way as the interval files.
                for (int i = 0; i < fileNamePeobe.length; i++) {
                    File theFile = new File(fileNamePeobe[i]);
                    if (theFile.exists()) {
                        if (bolObjOverRideValue != null && !Boolean.valueOf(bolObjOverRideValue.toString())) {
                            return false;
                        }
                    }
                }

            }
        }
        objLogger.debug("checkForFileOverWrite end");

        return true;
    }

    /*
     * Initialize
     * the private parameters
     */
    private void init(String resultID, String designId, Double thresh,
            Double minMeanDiff, Integer nestingCredit, Float dlrs,
            String arrayName, String aberrationType) {
        // Sets ws and arrayName, then fills the shared CustomChrStepGram statics that every
        // chromosome thread reads. Callers must already have set CustomChrStepGram.logRatios.
        objLogger.debug("init() Started");
        ws = WorkSpace.getInstance();
        this.arrayName = arrayName;
        CGHUtil.setProgressMessage("aberration calculation Started for "
                + arrayName, 3);

        // With no dlrs given, it is computed by Stats.calcDlrs75 over all chromosomes' ratios
        // concatenated and floored at 0.01. For example, a computed 0.004 becomes 0.01, while 0.2
        // is kept.
        if (dlrs == null) {
            dlrs = Stats.calcDlrs75(
                    Stats.concatenate(CustomChrStepGram.logRatios));
            if (dlrs < 0.01) {
                dlrs = 0.01f;
            }
        }

        DesignInfo designInfo = DesignInfo.getDesignInfo(designId);

        // A null result ID is replaced by a fresh unique ID built from a new
        // ADTypeAberrationResult(0).
        if (resultID == null) {
            resultID = CGHUtil.getUniqueId(new ADTypeAberrationResult(0));
        }

        // A null minMeanDiff becomes 0.
        float minMeanDiffTemp = 0;
        if (null != minMeanDiff) {
            minMeanDiffTemp = minMeanDiff.floatValue();
        }

        //Need to reset the interval count
        //else interval names will go on increasing for multiple processStep() call
        WTextReportCombiner.intervalCount = 0;

        // thresh is unboxed without a null check, so callers must pass a non-null threshold.
        CustomChrStepGram.thresh = new Float(thresh.doubleValue());
        CustomChrStepGram.dlrs = dlrs;
        CustomChrStepGram.minMeanDiff = minMeanDiffTemp;
        CustomChrStepGram.nestingCredit = nestingCredit;
        CustomChrStepGram.designInfo = designInfo;
        CustomChrStepGram.resultID = resultID;
        CustomChrStepGram.aberrationType = aberrationType;

        CustomChrStepGram.startPos = designInfo.getStartPos();
        // the probes' stop positions bound every interval (Interval.calculateMaxStartAndMaxStop)
        CustomChrStepGram.stopPoss = designInfo.getStopPos(true);

        // The flat-interval flag is set only when both the summary-report flag and the flat flag
        // are true. It is never cleared here.
        Object objUserOption = ws.get(CGHWorkspaceKeys.TEXT_ABERR_SUMM_REPORT_FLAG);
        if (objUserOption != null && Boolean.valueOf(objUserOption.toString())) {
            objUserOption = ws.get(CGHWorkspaceKeys.INTERVAL_REPORT_IS_FLAT);
            if (objUserOption != null && Boolean.valueOf(objUserOption.toString())) {
                CustomChrStepGram.isFlatIntervatSet = true;
            }
        }
        objLogger.debug("init() end");
    }

    /*
     * Creates one thread per chr and starts it
     */
    private ArrayList<Thread> createAndStartThreadPerChr(
            float[][] logRatioErrors, float dlrs) {
        // Clears the stored aberration result and, if centralization is on, shifts the log ratios.
        // It then creates one thread per chromosome row and starts them all, returning the list so
        // the caller can wait on it.
        objLogger.debug("createAndStartThreadPerChr() Started");

        try {
            // Resets the "aberrationResult" value for this result ID before any thread writes. A
            // persistence failure is only logged, and the run continues.
            PersistenceManager.getReference().setValue(
                    "AberrationResult",
                    CustomChrStepGram.resultID,
                    "aberrationResult", null, null);
        } catch (CGHException e) {
            objLogger.error(new CGHException(1000, e)
                    .toString());
        }

        // Centralization takes its threshold and bin size from the experimental condition and
        // computes one correction from all log ratios and dlrs. It records the correction on the
        // current microarray and subtracts it from every chromosome's ratios. For example, with a
        // correction of 0.2, a ratio of 0.5 becomes 0.3.
        Object objUserOption = ws.get(CGHWorkspaceKeys.CENTRALIZATION_FLAG);
        if (objUserOption != null && Boolean.valueOf(objUserOption.toString())) {
            ExperimentalConditionCGH experimentalCondition = (ExperimentalConditionCGH) ws.getExperimentalCondition();
            float thresh =
                    (float) experimentalCondition.getCentralizationThresh();
            int bin = experimentalCondition.getCentralizationBinSize();

            CentralizerGridFast cgf = new CentralizerGridFast();
            try {
                cgf.setArg(0, thresh);
                cgf.setArg(4, bin);
            } catch (IllegalAccessException e) {
                objLogger.fatal(new CGHException(1001, e)
                        .toString());
                ws.set(CGHWorkspaceKeys.CENTRALIZATION_FLAG, true);
            }
            objLogger.debug("Starting cgf.getCorrection() method.");
            CGHUtil.setProgressMessage("Centralizing sample: " + arrayName);
            float correction = cgf.getCorrection(CustomChrStepGram.logRatios,
                    new float[] {dlrs});
            objLogger.debug("Finished cgf.getCorrection() method.");
            // The array is found through WorkflowCMDController.currentMicroArrayId, which must
            // identify the array being processed.
            MicroArrayBase array = ws.getMicroArrays().getMicroArrayByID(WorkflowCMDController.currentMicroArrayId);
            array.addCentralizationCorrection(correction, experimentalCondition);
            array.applyCentralizerForSetting(experimentalCondition);
            // A zero correction would change nothing, so the subtraction pass is skipped.
            if (correction != 0) {
                for (int i = 0; i < CustomChrStepGram.logRatios.length; i++) {
                    CustomChrStepGram.logRatios[i] = CGHUtil.subtract(
                            CustomChrStepGram.logRatios[i], correction);
                }
            }
        }

        ArrayList<Thread> threadsList = new ArrayList<Thread>();
        // Each row of logRatios is one chromosome. Its worker gets the row index, 0 and the shared
        // report file map.
        for (int i = 0; i < CustomChrStepGram.logRatios.length; i++) {
            Thread t = new Thread(new CustomChrStepGram(i, 0, reportFileNames));

            if (intervalReportsToGenerate == WorkflowCMDController.DONOT_RUN_INTERVAL_REPORT) {
                threadsList.add(t);
            } else {
                threadsList.add(t);
            }
        }

        // All threads are built before any starts. They are non-daemon, so the JVM cannot exit in
        // the middle of a run.
        for (Thread thread : threadsList) {
            thread.setDaemon(false);
            thread.start();
        }
        objLogger.debug("createAndStartThreadPerChr() end");

        return threadsList;
    }

    /*
     * Wait for the completion of all threads
     */
    private void waitToCompleteAllThreads(ArrayList<Thread> threadArray) {
        // Polls instead of joining. At the first thread still alive, it sleeps 100 ms and restarts
        // the scan from the top, and it leaves only after a full pass finds no live thread. An
        // interrupted sleep is logged and the scan moves on to the next thread.
        thread_loop :
            while (true) {
                // Wait for the threads to complete.
                for (Thread thread : threadArray) {
                    if (thread.isAlive()) {
                        try {
                            Thread.sleep(100);
                            continue thread_loop;
                        } catch (InterruptedException e) {
                            objLogger.error(new CGHException(1000, e)
                                    .toString());
                        }
                    }
                }
                break;
            }

        //Clear the redundant references
        CustomChrStepGram.startPos = null;
        CustomChrStepGram.stopPoss = null;
        CustomChrStepGram.logRatios = null;
        CustomChrStepGram.logRatioErrors = null;

        System.gc();
    }

}
