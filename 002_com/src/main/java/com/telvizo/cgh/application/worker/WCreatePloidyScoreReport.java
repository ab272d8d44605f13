/*
 * Writes one ploidy score report per record in the workspace's current record list, each a
 * tab-separated text file named Ploidy_Score_Report.xls in that record's reports folder. Inputs
 * all come from the shared WorkSpace: the record list, the modified output folder, the running
 * workflow id and the experimental condition. Each file holds the analysis settings, then the
 * genomic filter settings, then a table of ploidy scores. A failure on one record is logged and
 * the loop moves on to the next record. doJob returns false only when no record list is set.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.snp.gcCorrection.workflow.ui.PlotGCCorrection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WCreatePloidyScoreReport extends Worker {
    private static Logger objLogger = Logger.getLogger(WCreatePloidyScoreReport.class.getName());
    /**
     * Taken once when the class loads and shared by every instance.
     */
    private static WorkSpace ws = WorkSpace.getInstance();

    @Override
    public boolean doJob() {
        objLogger.debug("*************doJob() of WCreatePloidyScoreReport started");
        Object recordList = ws.get(CytoWorkspaceKeys.CURRENT_RECORD_LIST);
        if (recordList == null) {
            objLogger.error("Records are null");
            // Stops before any file is written and sets no error code.
            return false;
        }
        List<Record> records = (List<Record>) recordList;
        String outputFolder = (String) ws.get(CGHWorkspaceKeys.FE_OUTPUT_MODIFIED_FOLDER);
        IMicroArray maObject;
        String pipelineName = (String) ws.get(CGHWorkspaceKeys.RUNNING_WF_ID);
        BufferedWriter writer = null;
        for (Record rec : records) {
            maObject = rec.getOriginalMicroArrayInstance();
            StringBuilder sb = new StringBuilder();

            // The path is the output folder, then the per-array folder for this pipeline, then the
            // localized reports folder title. FileOutputStream does not create missing
            // directories, so an absent folder throws and this record is skipped.
            String gcBasicSettingsFolderPath = new File(outputFolder + File.separator + CGHUtil.getFolderNameForMicroArrayAndJob(maObject, pipelineName) + File.separator
                    + CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE)).getAbsolutePath();
            try {
                String fileName = gcBasicSettingsFolderPath + File.separator + "Ploidy_Score_Report.xls";

                // Any existing report at this path is overwritten.
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8));
                sb.append(CGHMessages.getMessage(CYTOMessageKeys.ANALYSIS_SETTINGS_TITLE));
                sb.append("\n");
                LinkedHashMap gcBasicSettings = PlotGCCorrection.getAnalysisSettings(((ExperimentalConditionCGH)
                        WorkSpace.getInstance().getExperimentalCondition()), maObject);
                Set<Map.Entry<String, String>> entrySet = gcBasicSettings.entrySet();
                // An extra message line is added only when CGHUtil reports a non-released build.
                if (CGHUtil.isNotaReleasedVersion()) {
                    sb.append(CGHMessages.getMessage(32213) + "\n");
                }

                // Each setting goes on its own line as key:value, in the map's insertion order.
                for (Map.Entry<String, String> analysisSetting : entrySet) {
                    sb.append("\n" + analysisSetting.getKey() + ":" + analysisSetting.getValue());
                }
                writer.write(sb.toString());

                //Add Genomic Filter Settings
                gcBasicSettings.clear();
                entrySet.clear();
                gcBasicSettings = (LinkedHashMap) ReportHeader.getGenomicFilterSettings(true);
                entrySet = gcBasicSettings.entrySet();
                sb = new StringBuilder();
                for (Map.Entry<String, String> analysisSetting : entrySet) {
                    sb.append("\n" + analysisSetting.getKey() + ":" + analysisSetting.getValue());
                }
                writer.write(sb.toString());
                sb = new StringBuilder();
                String sampleName = CGHMessages.getMessage(CYTOMessageKeys.PLOIDY_SCORES_FOR_SAMPLE) + rec.getName();
                sb.append("\n\n" + sampleName + "\n");
                String[] columnNames = CGHConstants.PLOIDY_TABLE_COLUMNS;
                // The header row joins all column names with tabs.
                sb.append("\n" + String.join("\t", columnNames));
                Map<String, Double[]> scoresMap = null;
                scoresMap = (rec == null ? null : rec.getQCMetrics()).getPloidyScoresMap();

                // There is one row per score name. The first column holds the name, so only
                // columnNames.length - 1 values are read. With four columns, the row is the name
                // followed by array indices 0, 1 and 2 from the alias lookup.
                for (int j = 0; j < CGHConstants.PLOIDY_SCORES_LIST.length; j++) {
                    String scoreName = CGHConstants.PLOIDY_SCORES_LIST[j];
                    sb.append("\n" + scoreName);
                    for (int k = 0; k < columnNames.length - 1; k++) {
                        sb.append("\t" + scoresMap.get(CytoUtil.getPloidyScoreAlias(scoreName))[k]);
                    }

                }
                writer.write(sb.toString());
                objLogger.debug("Ploidy Score Report generated.");

                // The hyperlink is posted only after all three sections have been written.
                CGHUtil.setProgressMessage("hyperlink:" + fileName, 3);
            } catch (Exception ex) {
                // Any exception is caught here and logged, so the next record is still processed
                // and doJob still returns true.
                objLogger.error(new CGHException(ex));
            } finally {
                // Closing flushes the buffered text. If the stream was never opened, the writer
                // left over from an earlier record is closed again.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        objLogger.debug("*************doJob() of WCreatePloidyScoreReport ended");
        return true;
    }
}
