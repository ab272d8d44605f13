/*
 * Builds a common or uncommon interval PDF report by writing report XML through
 * PdfReportXmlWriter. doJob() reads the interval info stored in the workspace and builds a header
 * of six fixed columns plus one per record. It then builds one string row per interval, holding
 * location, cytoband, size, genes, overlap and a cell per record. The report parts are written in
 * a fixed order from startReport to endReport, and the writer is always flushed and closed.
 * writeGenomeView reads the baseFolder field that doJob sets, so doJob has to run first.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.views.StackedView_CommonUncommonRecordSelectionDialog;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class WExportCommonUncommonIntervalPdfReportFromStackedTriageView extends Worker {

    /**
     * This is the logger instance for this class
     */
    private static Logger objLogger = Logger.getLogger(WExportCommonUncommonIntervalPdfReportFromStackedTriageView.class
            .getName());

    /**
     * Report XML writer instance
     */
    private PdfReportXmlWriter out;

    /**
     * Temp folder for the report; set by doJob and read by writeGenomeView.
     */
    private String baseFolder = null;
    /**
     * Threshold text from the interval info, passed unchanged to the interval table; it stays null
     * when no info is stored.
     */
    private String percentage;

    @Override
    public boolean doJob() {
        boolean returnCode = true;
        WorkSpace ws = WorkSpace.getInstance();

        // The report lives in a fixed folder under the system temp directory; mkdir creates only
        // that last level, and if it fails the job ends with false.
        baseFolder = System.getProperty("java.io.tmpdir");

        baseFolder += File.separator + "CommonUnCommonPdfReport";

        File tmpFolder = new File(baseFolder);

        if (!tmpFolder.exists()) {
            if (!tmpFolder.mkdir()) {
                objLogger.error("Not able to create folder : " + baseFolder);
                return false;
            }
        }

        String xmlFilePath = baseFolder + File.separator + "CommonUnCommonIntervalBasedReport.xml";

        try {
            out = new PdfReportXmlWriter(xmlFilePath);
        } catch (IOException ie) {
            ie.printStackTrace();
        }

        boolean isCommon = false;

        List<String> recordNames = null;
        List<StackedView_CommonUncommonRecordSelectionDialog.CommonUnCommonInterval> commonIntervals = null;

        StackedView_CommonUncommonRecordSelectionDialog.CommonUnCommonIntervalInfo commonUnCommonIntervalInfo = null;

        List<String[]> recordIntervalRows = new ArrayList<String[]>();
        commonIntervals = new ArrayList<StackedView_CommonUncommonRecordSelectionDialog.CommonUnCommonInterval>();

        // The interval info must be present, because recordNames is used without a null check when
        // the columns are sized below.
        Object infoObj = ws.get(CytoWorkspaceKeys.COMMON_UNCOMMON_INTERVAL_INFO);
        if(infoObj!=null) {
                commonUnCommonIntervalInfo = (StackedView_CommonUncommonRecordSelectionDialog.CommonUnCommonIntervalInfo) infoObj;

            if (commonUnCommonIntervalInfo != null) {
                isCommon = commonUnCommonIntervalInfo.isCommonIntervals();
                recordNames = commonUnCommonIntervalInfo.getRecordNames();
                commonIntervals = commonUnCommonIntervalInfo.getCommonIntervals();
                percentage =  commonUnCommonIntervalInfo.getPercentage();
            }
        }

        String[] columnNames = null;
        boolean[] isColumnToBeShown = null;

        // Six fixed columns come first, then one per record: for example, three records give nine
        // columns.
        columnNames = new String[6 + recordNames.size()];
        isColumnToBeShown = new boolean[6 + recordNames.size()];
        int offSet = 0;

        columnNames[offSet] = "Chr";
        isColumnToBeShown[offSet++] = true;

        columnNames[offSet] = "Start-Stop";
        isColumnToBeShown[offSet++] = true;

        columnNames[offSet] = "Cytoband";
        isColumnToBeShown[offSet++] = true;

        columnNames[offSet] = "Size(kb)";
        isColumnToBeShown[offSet++] = true;

        columnNames[offSet] = "Genes";
        isColumnToBeShown[offSet++] = true;

        columnNames[offSet] = "Overlap %";
        // The Overlap % column always exists but is shown only for common-interval reports.
        if (isCommon) {
            isColumnToBeShown[offSet++] = true;
        }
        else {
            isColumnToBeShown[offSet++] = false;
        }

        // Long record names are wrapped into lines of 17 characters
        for (String recordName : recordNames) {
            int recordNameLength = recordName.length();
            // Names over 18 characters are split into 17-character lines. A 40-character name
            // becomes pieces 0-17, 17-34 and 34-40, each followed by a newline, and the trailing
            // newline is then removed. A name of exactly 18 characters is kept whole.
            if (recordNameLength > 18) {
                try {
                    int start = 0;
                    int end = 17;
                    StringBuilder stringBuilder = new StringBuilder("");
                    while (start < recordNameLength) {
                        int subStringEnd = (end < recordNameLength) ? end : recordNameLength;
                        stringBuilder.append(recordName.substring(start, subStringEnd));
                        start = subStringEnd;
                        end = start + 17;
                        stringBuilder.append("\n");
                    }
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    columnNames[offSet] = String.valueOf(stringBuilder);
                } catch (Exception e) {
                    // If wrapping throws, the name is cut to its first 17 characters followed by
                    // an ellipsis.
                    columnNames[offSet] = columnNames[offSet] = recordName.substring(0, 17) + "...";
                }
            }
            else {
                columnNames[offSet] = recordName;
            }
            isColumnToBeShown[offSet++] = true;
        }

        for (StackedView_CommonUncommonRecordSelectionDialog.CommonUnCommonInterval commonUnCommonInterval : commonIntervals) {
            offSet = 0;
            String allGeneSymbols = null;

            // Each row has the same width as the header, so its cells line up with the columns.
            String[] recordIntervalRow = new String[6 + recordNames.size()];

            recordIntervalRow[offSet++] = commonUnCommonInterval.getChr();
            recordIntervalRow[offSet++] = commonUnCommonInterval.getStart() + "-" + commonUnCommonInterval.getStop();

            GenomeBuild genomeBuild = null;
            try {
                // On a lookup failure genomeBuild stays null, and the cytoband and genes fall back
                // to empty.
                genomeBuild = GenomeBuild.getGenomeBuild(commonUnCommonIntervalInfo.getGenomeBuild(), commonUnCommonInterval.getChr());
            }
            catch (CGHException e) {
                e.printStackTrace();
            }
            catch (IncompleteImportException e) {
                e.printStackTrace();
            }

            // Any failure while reading the cytoband, including a null genomeBuild after a failed
            // lookup, leaves the cell empty.
            String cytoband = "";
            try{
                cytoband = genomeBuild.getCytobandInfoStringForInterval(commonUnCommonInterval.getStart(),commonUnCommonInterval.getStop());
            }
            catch (Exception ex){
                cytoband="";
            }

            recordIntervalRow[offSet++] = cytoband;

            StringBuilder stringBuilder = new StringBuilder("");

            // Gene symbols are looked up only when the build was found; they are trimmed, then
            // XML-escaped before being stored in the row.
            allGeneSymbols = (genomeBuild == null) ? "" : CGHUtil.getGenesForStartStop(genomeBuild.getBuildName(), commonUnCommonInterval.getChr(), commonUnCommonInterval.getStart(), commonUnCommonInterval.getStop(),
                    10000);
            allGeneSymbols = allGeneSymbols.trim();

            stringBuilder.append(allGeneSymbols);

            // get size in KB units
            double l_size = (commonUnCommonInterval.getStop() - commonUnCommonInterval.getStart() + 1);
            // The size counts both ends inclusively: start 1 and stop 12345 give 12345 bases,
            // which is 12.345 kb.
            l_size = l_size / 1000;
            
            
            // US symbols keep a dot as the decimal separator so parseDouble can read the text
            // back; this rounds to at most three decimals and drops trailing zeros, so 1.500 kb
            // becomes 1.5.
            NumberFormat formatter = new DecimalFormat("#.###", new DecimalFormatSymbols(java.util.Locale.US));
            l_size = Double.parseDouble(formatter.format(l_size));

            recordIntervalRow[offSet++] = String.valueOf(l_size);

            recordIntervalRow[offSet++] = CGHUtil.forXML(stringBuilder.toString());

            recordIntervalRow[offSet++] = ""+commonUnCommonInterval.getOverlap();
            // Each record-interval map value fills the next record column in the map's iteration
            // order; the row has room for one entry per record name.
            for (Map.Entry<?, ?> entry : commonUnCommonInterval.getRecordIntervalMap().entrySet()) {
                recordIntervalRow[offSet++] = String.format(java.util.Locale.ENGLISH, "%s", entry.getValue());
            }
            recordIntervalRows.add(recordIntervalRow);
        }

        // Record names are joined with " , " for the header and the table titles.
        StringBuilder recordsStringBuilder = new StringBuilder();
        for (String recordName : recordNames) {
            if (recordsStringBuilder.length() > 0) {
                recordsStringBuilder.append(" , ");
            }
            recordsStringBuilder.append(recordName);
        }

        // Prepare report headers and footers.
        try {
            // The writer calls follow the report layout: header, font, footer and release image
            // come first, then a sections block that encloses the genome view and the table.
            out.startReport();
            if (isCommon) {
                out.writeHeader("Common intervals report for records : " + recordsStringBuilder.toString());
            }
            else {
                out.writeHeader("Uncommon intervals report for records : " + recordsStringBuilder.toString());
            }
            out.writeFont();

            if (isCommon) {
                out.writeFooter("Common intervals report");
            }
            else {
                out.writeFooter("Uncommon intervals report");
            }

            String es_release_logo_path_nr = ImageResource.class.getResource("jideIcons/NotAReleaseVersion.png") + "";
            // The release image path is passed together with the flag from
            // CGHUtil.isNotaReleasedVersion().
            out.writeReleasedVersionImage(es_release_logo_path_nr, CGHUtil.isNotaReleasedVersion());

            out.writeSectionsStart();

            writeGenomeView();
            writeIntervalTable(isCommon, columnNames, isColumnToBeShown, recordIntervalRows, recordsStringBuilder.toString(), percentage);

            out.writeSectionsEnd();

            out.endReport();

        } catch (Exception e) {
            // Any failure while writing marks the job failed, but the finally block still flushes
            // and closes the writer.
            returnCode = false;
            e.printStackTrace();
            objLogger.error(e.getMessage());
        } finally {
            out.flush();
            try {
                out.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                objLogger.error(ioe.getMessage());
            }
        }

        return returnCode;
    }

    /**
     * Write the genome view of selected common/uncommon intervals
     */
    private void writeGenomeView() {
        int printPosition = 0;
        boolean isForPredeterminedRecords = false;

        // Print position 0 and false for predetermined records are fixed here; the folder is
        // passed with a trailing separator.
        out.writeGenomeView(printPosition, isForPredeterminedRecords, baseFolder + File.separator);
    }

    private void writeIntervalTable(boolean isCommon, String[] columnNames, boolean[] isColumnToBeShown, List<String[]> recordIntervalRows, String recordNames, String percentage) {
        // Table index 1 is used for both kinds of report; only the title and caption text depend
        // on isCommon.
        if (isCommon) {
            out.writeIntervalTable(1, "Common intervals for records : " + recordNames, "Common intervals", columnNames, isColumnToBeShown, recordIntervalRows, percentage);

        }
        else {
            out.writeIntervalTable(1, "Uncommon intervals for records : " + recordNames, "Uncommon intervals", columnNames, isColumnToBeShown, recordIntervalRows,percentage);
        }
    }

}
