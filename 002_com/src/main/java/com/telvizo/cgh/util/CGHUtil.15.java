package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.labs.vistachrom.SplashScreen;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JOptionPane;
import org.apache.log4j.Logger;

public class CGHUtil {
    /*****
     * logger instance
     */
    private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());

    // Shortcut to WorkSpace
    public static WorkSpace ws = WorkSpace.getInstance();

    private static final String HashMap = null;

    /**
     *******************************************************************************************************************************
     * method is used to validates the SNP Genotype report & SNP Copy Number interval based report setting<br>
     * 
     * 1.) If user has selected Genotype report flag to get the SNP Genotype report<br>
     *    (SNP_GENOTYPE_REPORT_FLAG = true in parameterset)<br>
     *    - Check if the first ASCN/AOH flag is set, else display error message<br>
     * 
     * 2.) If user has selected Copy Number interval report flag<br>
     *    (SNP_INTERVAL_REPORT_FLAG = true in parameterset)<br>
     *    - check if the first ASCN/AOH flag is set<br>
     *    - check if the second ASCN/AOH flag is set<br>
     *    - display error message, if one of them is not set<br><br>
     * 
     * @return boolean - true if validation successful , else false<br>
     *******************************************************************************************************************************
     */

    public static boolean validateSNPReportSetting() {
        // The value at workspace key 21185 is unboxed to int, so a missing entry throws
        // NullPointerException. Any nonzero location type skips the validation entirely and
        // passes.
        int jobLocationType = (Integer) ws.get(21185);
        if (jobLocationType != 0)
            return true;
        Object isCGH = null, isASCN = null;
        // Element 0 is the first ASCN/AOH flag and element 1 is the second. A null element is
        // treated as set, so it never causes a failure.
        Object[] flagValues = CGHUtil.getASCNAOHFlagValues();
        isCGH = flagValues[0];
        isASCN = flagValues[1];
        String message = null;
        // This reads the parameter set at index 1 of the selected workflow, while
        // validateOnlyLOHReportSetting reads index 0.
        ParameterSet parameterSet = ws.getWorkflows()
                .getParameterSet(ws.getSelectedWorkflow().getId(), 1);
        boolean isGenotypeParamSetTrue, isIntervalParamSetTrue;
        Object paramValue;
        paramValue = parameterSet.getParamValueByKey("SNP_GENOTYPE_REPORT_FLAG");
        // A missing parameter, or any value other than "true" (case ignored), counts as not
        // requested.
        if (null != paramValue && Boolean.parseBoolean(paramValue.toString())) {
            isGenotypeParamSetTrue = true;
        } else
            isGenotypeParamSetTrue = false;
        // The genotype report needs only the first flag. The interval report below needs both
        // flags, and the first missing flag is the one reported.
        if (isGenotypeParamSetTrue && isCGH != null && !Boolean.parseBoolean(isCGH.toString())) {
            message = CGHMessages.getPattern(31692,
                    new Object[] { CGHMessages.getMessage(31693), CGHMessages.getMessage(31629) });
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message);
            return false;
        }

        paramValue = parameterSet.getParamValueByKey("SNP_INTERVAL_REPORT_FLAG");
        if (null != paramValue && Boolean.parseBoolean(paramValue.toString())) {
            isIntervalParamSetTrue = true;
        } else
            isIntervalParamSetTrue = false;
        if (isIntervalParamSetTrue) {
            if (isCGH != null && !Boolean.parseBoolean(isCGH.toString())) {
                message = CGHMessages.getPattern(31692,
                        new Object[] { CGHMessages.getMessage(31694), CGHMessages.getMessage(31629) });
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message);
                return false;
            } else if (isASCN != null && !Boolean.parseBoolean(isASCN.toString())) {
                message = CGHMessages.getPattern(31692,
                        new Object[] { CGHMessages.getMessage(31694), CGHMessages.getMessage(31628) });
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message);
                return false;
            }
        }

        return true;
    }

    /**
     * Validates the LOH interval report setting in the same way, but checks only the second
     * ASCN/AOH flag and reads parameter set index 0. It shows a dialog and returns false on
     * failure.
     */
    public static boolean validateOnlyLOHReportSetting() {

        int jobLocationType = (Integer) ws.get(21185);
        if (jobLocationType != 0)
            return true;
        Object isASCN = null;

        String message = null;
        Object[] flagValues = CGHUtil.getASCNAOHFlagValues();

        isASCN = flagValues[1];

        ParameterSet parameterSet = ws.getWorkflows()
                .getParameterSet(ws.getSelectedWorkflow().getId(), 0);
        boolean isIntervalParamSetTrue;
        Object paramValue;

        paramValue = parameterSet.getParamValueByKey("LOH_INTERVAL_REPORT_FLAG");
        if (null != paramValue && Boolean.parseBoolean(paramValue.toString())) {
            isIntervalParamSetTrue = true;
        } else
            isIntervalParamSetTrue = false;
        if (isIntervalParamSetTrue && isASCN != null && !Boolean.parseBoolean(isASCN.toString())) {
            message = CGHMessages.getPattern(31692,
                    new Object[] { CGHMessages.getMessage(31988), CGHMessages.getMessage(31628) });
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message);
            return false;
        }
        return true;
    }

    /**
     *****************************************************************************************************************************************
     * method used for checking selected basic reports to upload cartagenia option has related preference and parameter flag set to true<br>
     * 
     * @param isReviewRequired           - true if the flags are read from the current workflow parameters,<br>
     *                                   false if they are read from the workspace<br>
     * @param onlyGenotypeChecked        - true if the report type selected by the user was of type Genotype else false;<br>
     *                                   when true the error is also shown in a dialog<br>
     * @param reportsStatusMap           map containing selected reports to upload as keys with boolean values ,<br>
     *                                   true if selected for upload else false<br>
     * @param recordCountPerReportMap    map containing running count of records for each report selected from upload<br>
     * @param infoMsgForInvalidConfigSet list receiving the error message, may be null
     * @return boolean - true if no error found in parameter/preference flag for all the selected reports else false<br>
     *****************************************************************************************************************************************
     */
    public static boolean validateReportsToUpload(boolean isReviewRequired, boolean onlyGenotypeChecked,
            HashMap<String, String> reportsStatusMap, HashMap<String, Integer> recordCountPerReportMap,
            ArrayList<String> infoMsgForInvalidConfigSet) {
        objLogger.debug("validateReportsToUpload() Started");
        HashMap<String, String> reportToFlagMap = new HashMap<String, String>();

        LinkedHashMap<String, Boolean> reportsToBeImportedStatusMap = new LinkedHashMap<String, Boolean>();
        ArrayList<String[]> recordList = new ArrayList<String[]>();// dummy list to fill from utility
        // The external reader fills reportsToBeImportedStatusMap, reportToFlagMap and recordList
        // through these arguments. recordList is then discarded.
        runExternalUtil("com.telvizo.cartagenia.util.CartageniaXMLReader", "getDataTobeUploadedOnCartagenia",
                reportsStatusMap, recordCountPerReportMap, reportsToBeImportedStatusMap, recordList, reportToFlagMap,
                onlyGenotypeChecked);

        ArrayList<String> invalidReports = new ArrayList<String>();

        if (reportsToBeImportedStatusMap != null && reportsToBeImportedStatusMap.size() > 0) {
            Set<String> checkedReportList = reportsToBeImportedStatusMap.keySet();
            // collect the selected reports whose parameter flag or report type does not allow the upload
            boolean validReportFound = true;
            int validRecordsFound = 0;
            // A report with no flag key in reportToFlagMap counts as valid. A flag that cannot be
            // read (null) also counts as valid, unless the aberration type check below rejects it.
            for (String reportTypeChecked : checkedReportList) {
                Boolean isRecordSelect = reportsToBeImportedStatusMap.get(reportTypeChecked);
                if (Boolean.TRUE.equals(isRecordSelect)) {
                    String flagKey = reportToFlagMap.get(reportTypeChecked);
                    boolean validReport = true;
                    if (flagKey != null) {
                        String isFlagSet = null;
                        if (isReviewRequired)
                            isFlagSet = CGHUtil.getParameterValueofCurrentWorkflow(flagKey);
                        else
                            isFlagSet = getValueFromWorkspaceForWorkflowParam(flagKey);
                        // Only an explicit non-"true" flag value rejects the report. A null flag
                        // falls through to the aberration type check.
                        if (isFlagSet != null && !Boolean.valueOf(isFlagSet)) {
                            invalidReports.add(reportTypeChecked);
                            validReport = false;
                            validReportFound = false;
                        } else if (reportTypeChecked.contains("Aberration Report")) {
                            // the aberration report type must match the selected text report type
                            String textReportType;
                            if (isReviewRequired) {
                                // textReportType is dereferenced without a null check. An absent
                                // TEXT_REPORT_TYPE throws NullPointerException for an aberration
                                // report.
                                textReportType = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_REPORT_TYPE");
                            } else {
                                textReportType = getValueFromWorkspaceForWorkflowParam("TEXT_REPORT_TYPE");
                            }

                            // A probe-based aberration report conflicts with interval-based text
                            // reports, and an interval-based one conflicts with probe-based text
                            // reports.
                            if ((reportTypeChecked.contains("Probe")
                                    && textReportType.equalsIgnoreCase("intervalBased"))
                                    || (reportTypeChecked.contains("Interval")
                                            && textReportType.equalsIgnoreCase("probeBased"))) {
                                invalidReports.add(reportTypeChecked);
                                validReportFound = false;
                                validReport = false;
                            }

                        }
                    }
                    if (validReport == true) {
                        validRecordsFound += 1;
                    }

                }
            }// end for

            // Validation fails only when at least one selected report is invalid and none is
            // valid. A single valid report makes the whole call return true.
            if (validReportFound == false && validRecordsFound == 0) {
                String msg = CGHMessages.getMessage(31859);
                if (onlyGenotypeChecked)
                    msg = msg + CGHMessages.getMessage(31919);

                // The invalid reports are listed numbered from 1, one per line, for example "1.
                // X\n2. Y\n".
                int count = 1;
                StringBuilder reportTypeSB = new StringBuilder();
                for (String report : invalidReports) {
                    reportTypeSB.append(count + ". " + report + "\n");
                    count++;
                }

                msg = msg + reportTypeSB.toString();

                if (onlyGenotypeChecked) {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), msg, "Error",
                            JOptionPane.ERROR_MESSAGE);

                } else if (!isReviewRequired)// add to log message
                {
                    msg = msg + CGHMessages.getMessage(31920);
                }
                if (infoMsgForInvalidConfigSet != null)
                    infoMsgForInvalidConfigSet.add(msg);
                objLogger.debug("validateReportsToUpload() end: false");
                return false;
            }
        }
        objLogger.debug("validateReportsToUpload() end: true");
        return true;
    }

    /**
     ***********************************************************************************************************************
     * method used for getting parameter value from workflow parameter set for selected workflow type from workspace<br>
     * used in case of reports tab page where flag needs to be checked and parameter set may have latest value for changed
     * workflow parameter.<br>
     * 
     * @param parameter - workflow parameter key to get value from parameter set for selected workflow type <br>
     * @return String - String value of workflow parameter flag
     ***********************************************************************************************************************
     */

    public static String getValueFromWorkspaceForWorkflowParam(String parameter) {
        Object value = null;
        Integer paramKey = null;

        if (parameter != null) {
            try {
                // The parameter name is resolved by reflection to a static Integer constant of
                // CGHWorkspaceKeys with the same name. A name with no such field, or a field that
                // is not an Integer, yields null.
                paramKey = (Integer) CGHWorkspaceKeys.class.getField(parameter).get(null);
            } catch (Exception e) {
                paramKey = null;
                // parameter is not a workspace key
            }
            if (paramKey != null) {
                value = ws.get(paramKey);
                if (value != null)
                    return value.toString();
            }

        }

        return null;
    }

    /**
     **************************************************************************************************************************
     * Method show the job monitor tab to user
     **************************************************************************************************************************
     */
    public static void showJobMonitor() {
        // ws.get(30246) is dereferenced directly, so it must be non-null. The menu switches only
        // when "Review" is not already selected.
        if (!ws.get(30246).equals("Review")) {
            CGHUIManager.getInstance().getCytoUpdatedMenuBar().inDirectlyChangeMainMenuSelection("Review");
        }
    }

    /**
     * Checks that every key column of the preference has a valid value in each selected SAF row and that the key
     * combinations of the rows are unique. Error messages are added to infoMsgsList.
     */
    public static boolean checkSAFDirAttributes(String pkColumnPref, ArrayList<SAFRowData> selectedSafRows,
            boolean isGUIReq, ArrayList<String> infoMsgsList) {

        String[] splittedKey = null;
        boolean isDuplicatesFound = false;

        int index = 0;

        // The preference is a ":"-separated list of column names, for example "Array ID:Green
        // Sample". A null preference throws NullPointerException here.
        splittedKey = pkColumnPref.split(":");

        ArrayList<String> defaultProf = new ArrayList<String>();
        defaultProf.add("Array ID");
        defaultProf.add("Green Sample");
        defaultProf.add("Red Sample");
        defaultProf.add("Polarity");

        // key values of each row, used for the duplicates check
        ArrayList<String> duplicateKeyColumns = new ArrayList<String>();

        // With no selected rows, no check is made and the method returns true.
        if (selectedSafRows != null && !selectedSafRows.isEmpty()) {
            Set<String> columnValuesMissing = new HashSet<String>();
            Set<String> columnValuesInvalid = new HashSet<String>();

            for (String column : splittedKey) {

                String value = null;
                int rowIndex = -1;
                // check for null columns in whole array records

                for (SAFRowData row : selectedSafRows) {
                    rowIndex++;
                    value = null;

                    // The four standard columns map to dedicated getters and are matched without
                    // regard to case. Any other name is looked up through getOtherValues.
                    if (column.equalsIgnoreCase("Array ID"))
                        value = row.getArrayID();
                    else if (column.equalsIgnoreCase("Green Sample"))
                        value = row.getGreenSample();
                    else if (column.equalsIgnoreCase("Red Sample"))
                        value = row.getRedSample();
                    else if (column.equalsIgnoreCase("Polarity"))
                        value = row.getPolarity();
                    else
                        value = row.getOtherValues(column);

                    // A null, blank or whitespace-only value marks the column as missing. The
                    // column is recorded once in the set however many rows lack it, so each column
                    // is named once in the message.
                    if (value == null || value.trim().equals("")) {
                        columnValuesMissing.add(column);
                    } else if (checkSpecialCharsInName_WODOT(value)) {
                        columnValuesInvalid.add(column);
                    } else {
                        // perform the duplication check in the same loop
                        String tempValue = null;
                        // duplicateKeyColumns holds one entry per row, indexed by row position.
                        // The first key column appends a value and later columns append "|" plus
                        // their value to it. This only lines up when every row gave a value for
                        // each earlier column; a missing or invalid value skips the append, but
                        // then the method returns false before the duplicate check runs.
                        if (duplicateKeyColumns.size() > rowIndex) {
                            // For key "Array ID:Polarity" and a row with values A1 and 1, the
                            // entry becomes "A1" after the first column and "A1|1" after the
                            // second.
                            tempValue = duplicateKeyColumns.get(rowIndex) + "|" + value;
                            duplicateKeyColumns.remove(rowIndex);
                            duplicateKeyColumns.add(rowIndex, tempValue);
                        } else {
                            duplicateKeyColumns.add(value);
                        }

                    }
                }

            }// end for

            // Missing values are reported before invalid ones and duplicates, and only the first
            // problem found produces a message. infoMsgsList must not be null here.
            if (!columnValuesMissing.isEmpty()) {
                String colStr = "";
                int itr = 0;
                int size = columnValuesMissing.size();
                for (String str : columnValuesMissing) {
                    // Builds "A, B, C" from the set. The itr < size test is always true inside
                    // this loop, so every column after the first gets a ", " separator. The order
                    // follows HashSet iteration, not the preference order.
                    if (itr == 0)
                        colStr = str;
                    else if (itr < size)
                        colStr = colStr + ", " + str;
                    itr++;
                }
                String errMsg = CGHMessages.getPattern(83349, new Object[] { colStr });

                infoMsgsList.add(errMsg);

                return false;
            }

            if (!columnValuesInvalid.isEmpty()) {
                String colStr = "";
                int itr = 0;
                int size = columnValuesInvalid.size();
                for (String str : columnValuesInvalid) {
                    if (itr == 0)
                        colStr = str;
                    else if (itr < size)
                        colStr = colStr + ", " + str;
                    itr++;
                }
                String errMsg = CGHMessages.getPattern(80611, new Object[] { colStr });

                infoMsgsList.add(errMsg);

                return false;
            }

            // A pairwise comparison of row keys that stops at the first equal pair. With n rows
            // this costs up to n*(n-1)/2 comparisons.
            if (duplicateKeyColumns.size() > 1) {
                index = 0;
                for (String key : duplicateKeyColumns) {
                    // Starting ind at index compares each key only with the keys after it. The
                    // index != ind test skips the key's comparison with itself.
                    for (int ind = index; ind < duplicateKeyColumns.size(); ind++) {
                        if (index != ind) {
                            if (key.equals(duplicateKeyColumns.get(ind))) {
                                isDuplicatesFound = true;
                                break;
                            }
                        }
                    }
                    if (isDuplicatesFound) {
                        break;
                    }
                    index++;

                }

                if (isDuplicatesFound) {
                    // The message lists the preference columns in their configured order, joined
                    // by " , ", for example "(Array ID , Polarity)".
                    StringBuilder columns = new StringBuilder(splittedKey[0]);

                    for (index = 1; index < splittedKey.length; ++index) {
                        columns.append(" , " + splittedKey[index]);
                    }
                    String colStr = columns.toString();
                    if (!colStr.trim().equals(""))
                        colStr = "(" + colStr + ")";
                    String errMsg = CGHMessages.getPattern(80612, new Object[] { colStr });

                    infoMsgsList.add(errMsg);

                    return false;
                }
            }

        }

        return true;

    }// end of checkSAFDirAttributes

    /**
     **************************************************************************************
     * Method returns genes (up to genenum) appearing in this start stop for display in lists
     * 
     * @param annotation - assembly version
     * @param chr        - chromosome
     * @param start      - start coordinate
     * @param end        - end coordinate
     * @param genenum    - maximum number of genes to list
     * @return String - comma separated genes appearing in interval, followed by "..." if there are more
     **************************************************************************************
     */
    public static String getGenesForStartStop(String annotation, String chr, int start, int end, int genenum) {
        List<String> result = new ArrayList<String>();
        String[] refseqArray;
        boolean ellipsisFlag = false;
        int index = 0;
        // An absent workspace value at 30184 defaults to including RefSeq symbols.
        Boolean isRefseqNeeded = (Boolean) ws.get(30184);
        boolean isRefseq = isRefseqNeeded == null ? true : isRefseqNeeded;
        if (isRefseq) {
            // Any failure looking up the build or its RefSeq data is printed and treated as no
            // RefSeq genes.
            try {
                refseqArray = GenomeBuild
                        .getGenomeBuild(annotation, chr).getRefseqInfo().getSymbolForStartStop(start, end, true);
            } catch (Exception e) {
                e.printStackTrace();
                refseqArray = null;
            }
            if (refseqArray == null) {
                refseqArray = new String[0];
            }
            for (String symbol : refseqArray) {
                result.add(symbol);
            }
        }
        int count = result.size();
        // Add Annotations from tracks
        ArrayList<Track> visibleTrackList = ws.getTracks().getAllVisibleTracksForReports(annotation);
        // Track symbols are added only while the RefSeq count is below genenum. The count check
        // inside the loop leaves the outer track loop running, so further tracks can still add
        // symbols.
        if (count < genenum && visibleTrackList != null && !visibleTrackList.isEmpty()) {
            for (Track visibleTrack : visibleTrackList) {
                if (visibleTrack.getRefseqInfo(chr) == null) {
                    continue;
                }
                String[] geneNamesForRegion = visibleTrack.getRefseqInfo(chr).getSymbolForStartStop(start, end, true);
                if (geneNamesForRegion != null) {
                    for (int i = 0; i < geneNamesForRegion.length; i++) {
                        String symbol = geneNamesForRegion[i];
                        count++;
                        result.add(symbol);

                        // Reaching genenum during track collection forces the ellipsis, even when
                        // no more symbols would follow.
                        if (count >= genenum) {
                            ellipsisFlag = true;
                            break;
                        }
                    }
                }

            }
        }
        StringBuilder geneNames = new StringBuilder("");
        index = 0;
        int listSize = result.size();
        // At most genenum names are printed, joined by ", ". With genenum 3 and five genes, the
        // output is "A, B, C..."; with exactly three genes it is "A, B, C".
        for (String gene : result) {
            geneNames.append(gene);
            index++;
            if (index < genenum) {
                if (index < listSize) {
                    geneNames.append(", ");
                }
            } else {
                if (index < listSize) {
                    ellipsisFlag = true;
                }
                break;
            }
        }
        if (ellipsisFlag) {
            geneNames.append("...");
        }
        return geneNames.toString();
    }

    public static void setSAFRowsForRecords(List<com.telvizo.cgh.dal.entity.Record> recordList) {
        ArrayList<SAFRowData> safRowsList = new ArrayList<SAFRowData>();
        if (recordList != null) {
            List<String> arrayIDList = new ArrayList<String>();
            String arrayID = null;
            for (com.telvizo.cgh.dal.entity.Record record : recordList) {
                arrayID = record.getArrayID();
                // Only the first record for each array ID is used. A null array ID is also
                // deduplicated.
                if (arrayIDList.contains(arrayID))
                    continue;
                else
                    arrayIDList.add(arrayID);

                SAFRowData safRow = ((MicroArray) record.getMicroArray()).getSAFRowData();
                if (safRow != null) {
                    safRowsList.add(safRow);
                }

            }
        }
        ws.set(CytoWorkspaceKeys.SELECTED_ARRAY_SAF_DATA, safRowsList);
        // A separate deep copy is stored so that the review state can be compared against the
        // edited list.
        ws.set(CytoWorkspaceKeys.ORIGINAL_SELECTED_ARRAY_SAF_DATA_FOR_REVIEW, CGHUtil.deepCopy(safRowsList));
        ws.set(CytoWorkspaceKeys.SHOW_SELECTED_ARRAY_IN_SAF, true);
        ws.set(500020, true);
        ws.set(0, null);

    }

    public static String getCytoReportTemplateId(Workflow workflow) {
        Object isCGHReportFlagObj = workflow.getParamValueByParamKey("CYTO_REPORT_FLAG_WF");
        boolean isCGHReportFlag;
        // Both parameters must have the expected runtime types. A missing flag or a non-String
        // template ID yields null, and so does a false flag or an empty ID.
        if (isCGHReportFlagObj instanceof Boolean) {
            isCGHReportFlag = (boolean) isCGHReportFlagObj;
            Object templateIdObj = workflow.getParamValueByParamKey("CYTO_REPORT_TEMPLATE_ID");
            if (templateIdObj instanceof String) {
                String templateId = (String) workflow.getParamValueByParamKey("CYTO_REPORT_TEMPLATE_ID");
                if (isCGHReportFlag && templateId != null && !templateId.isEmpty())
                    return templateId;
            }
        }
        return null;
    }

    public static String getTrackIdForWorkflow(Workflow workflow) {
        Object isTrackNeededFlagObj = workflow.getParamValueByParamKey("GENOMIC_BOUNDARY_FLAG");
        boolean isTrackNeededFlag;
        if (isTrackNeededFlagObj instanceof Boolean) {
            // The parameter is fetched a second time here; the earlier instanceof check applies to
            // the first read.
            isTrackNeededFlag = (boolean) workflow.getParamValueByParamKey("GENOMIC_BOUNDARY_FLAG");
            Object trackIdObj = workflow.getParamValueByParamKey("GENOMIC_BOUNDARY_TRACK_ID");
            if (trackIdObj instanceof String) {
                String trackId = (String) workflow.getParamValueByParamKey("GENOMIC_BOUNDARY_TRACK_ID");
                if (isTrackNeededFlag && trackId != null && !trackId.isEmpty())
                    return trackId;
            }
        }
        return null;
    }

    public static String getTableSNPTabHeader() {
        return CytoWorkspaceKeys.SNP_TAB;
    }

    public static boolean isRecordValid(com.telvizo.cgh.dal.entity.Record record) {
        boolean isValid = false;
        try {

            // Both the job check and the non-null original microarray and design info are needed.
            // Any exception counts as invalid.
            if (record != null && isValidRecordJob(record)) {
                if (null != record.getOriginalMicroArrayInstance() && null != record.getDesignInfo()) {
                    isValid = true;
                }
            }
        } catch (Exception e) {
            objLogger.error("Error while checking invalide status for record " + record.getRecordId());
            objLogger.error(new CGHException(1000, e));
            isValid = false;
        }
        return isValid;
    }

    public static boolean isValidRecordJob(com.telvizo.cgh.dal.entity.Record record) {
        try {

            if (record.getProperties() == null)
                return false;
            String jobId = ws.getRecords().getWorkflowJobId(record.getRecordId());
            if (jobId == null || jobId.trim().length() <= 0)
                return false;
            // Only workflow states 3 and 6 make the record's job valid. A missing job ID, a
            // missing job or a lookup failure makes it invalid.
            WorkflowJob wfJob = (WorkflowJob) PersistenceManager.getReference().getValue("WorkflowStatus", jobId,
                    "", null);
            if (wfJob == null)
                return false;
            // only jobs in state 3 or 6 are valid
            if (wfJob.getStatus() != 3 && wfJob.getStatus() != 6) {
                return false;
            }
            return true;
        } catch (Exception e) {
            objLogger.error("Error while checking invalid job for record " + record.getRecordId());
            objLogger.error(new CGHException(1000, e));
        }
        return false;
    }

    public static void removeDirtyJobs() { // terminate or check the incomplete jobs started from this host
        String hostMachine;
        List<WorkflowJob> jobs = null;
        try {
            jobs = (List<WorkflowJob>) PersistenceManager.getReference().getValue("WorkflowStatus", null,
                    "getAllWorkflowsObj_Incomplete", null);
        } catch (CGHException | IncompleteImportException e) {
            e.printStackTrace();
        }
        if (jobs != null && !jobs.isEmpty()) {
            for (WorkflowJob job : jobs) {
                if (job != null) {
                    String jobId = job.getJobId();
                    Map properties = job.getProperties();

                    if (properties != null) {
                        hostMachine = (String) properties.get("USER_HOST_MACHINE");
                        try {
                            // Only incomplete jobs recorded as started from this host are touched.
                            // A job in state 0 is set to state 4, and a job in state 1 is checked
                            // against its design importer job.
                            if (hostMachine != null && hostMachine
                                    .equalsIgnoreCase(InetAddress.getLocalHost().getHostName())) {
                                Integer status = job.getStatus();
                                if (status != null && status == 0) {
                                    try {
                                        PersistenceManager.getReference().setValue("WorkflowStatus", jobId,
                                                "state", 4, null);
                                    } catch (CGHException e) {
                                        e.printStackTrace();
                                    }
                                } else if (status != null && status == 1) {
                                    // check whether in queue job is fired otherwise terminate/fail
                                    checkStatusOfDesignImporterJob(jobId, null, true);
                                }
                            }
                        } catch (UnknownHostException e) {
                            objLogger.error(new CGHException(1000, e));
                        }
                    }
                }
            }
        }
    }

    public static void deleteTempSafRows() {

        boolean deleteTempRows = false;
        Object deleteTempRowsObj = ws.get(CytoWorkspaceKeys.DELETE_WHITE_ROWS);
        if (deleteTempRowsObj != null) {
            // The unboxing cast assumes the workspace stores a Boolean under this key.
            deleteTempRows = (boolean) deleteTempRowsObj;
        }
        if (deleteTempRows) {
            try {
                ArrayList<SAFRowData> tempRows = (ArrayList<SAFRowData>) ws.get(CytoWorkspaceKeys.TEMP_WHITE_ROWS);
                if (tempRows != null && !tempRows.isEmpty()) {
                    runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",
                            "deleteSAFobjectsRDBMS", new Object[] { tempRows });
                }
            } catch (Exception e) {
                objLogger.error(e);
            }
        }
        // The delete flag is cleared even when the deletion fails or there are no temporary rows,
        // so deletion is attempted at most once per set.
        ws.set(CytoWorkspaceKeys.DELETE_WHITE_ROWS, false);

    }

    public static boolean checkStatusOfDesignImporterJob(String jobID,
            HashMap<String, ArrayList<String>> jobTableToRefresh, boolean isTerminatedOrFailedCheck) {
        CghDAO workflowStatusDAOref = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
        Map jobProperties = null;
        try {
            // If the properties cannot be read, the method returns true, meaning the job is not
            // held back.
            jobProperties = (Map) workflowStatusDAOref.getValue(jobID, "WORKFLOW_JOB_PROPERTIES", null);
        } catch (CGHException e) {
            objLogger.error(new CGHException(1000, e).toString());
            objLogger.debug("canWorkflowBeFired() end for1:" + jobID);
            return true;
        }

        if (jobProperties != null) {
            String jobIDofDesginImporter = ((String) jobProperties.get("JOB_ID_OF_DESIGN_IMPORTER"));
            objLogger.debug("jobIDofdesignImporter:" + jobIDofDesginImporter);
            if (jobIDofDesginImporter != null) {
                // If the importer's state cannot be read, it defaults to 1, which keeps the
                // dependent job waiting and returns false.
                int jobStatus = 1;
                try {
                    jobStatus = (int) PersistenceManager.getReference().getValue("WorkflowStatus",
                            jobIDofDesginImporter, "state", null);
                } catch (Exception e) {
                    objLogger.error("Parent job status is NULL.");
                    objLogger.error(new CGHException(e));
                }
                // While the importer is in state 0 or 1, the job is registered under the importer
                // ID and the method returns false. A state-0 importer causes the job to be set to
                // state 4 only when isTerminatedOrFailedCheck is true.
                if (jobStatus == 0 || jobStatus == 1) {
                    if (jobStatus == 0 && isTerminatedOrFailedCheck)
                    {
                        try {
                            PersistenceManager.getReference().setValue("WorkflowStatus", jobID,
                                    "state", 4, null);
                        } catch (CGHException e) {
                            e.printStackTrace();
                        }
                    }
                    // remember the job under its design importer job
                    if (jobTableToRefresh != null) {
                        ArrayList<String> jobIds = jobTableToRefresh.get(jobIDofDesginImporter);
                        // This adds the job ID when it is absent. When it is already present, the
                        // list is replaced with one containing only this job.
                        if (jobIds == null || jobIds.contains(jobID) == false) {
                            if (jobIds == null)
                                jobIds = new ArrayList<String>();
                            jobIds.add(jobID);
                        } else {
                            jobIds = new ArrayList<String>();
                            jobIds.add(jobID);
                        }
                        jobTableToRefresh.put(jobIDofDesginImporter, jobIds);
                    }
                    objLogger.debug("canWorkflowBeFired() end for2:" + jobID);
                    return false;
                } else if (jobStatus != 3)
                {
                    if (isTerminatedOrFailedCheck)
                    {
                        try {
                            PersistenceManager.getReference().setValue("WorkflowStatus", jobID,
                                    "state", 4, null);
                        } catch (CGHException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A finished importer (state 3) drops its entry from the refresh table.
                    if (jobTableToRefresh != null) {
                        jobTableToRefresh.remove(jobIDofDesginImporter);
                    }
                }
                String designIDToBeImported = ((String) jobProperties.get("DESIGN_ID_TO_BE_IMPORTED"));
                objLogger.debug("designIDToBeImported:" + designIDToBeImported);
            } else
                objLogger.debug("jobIDofdesignImporter is null");
        }
        else
            objLogger.debug("jobProperties null for jobid:" + jobID);

        return true;
    }

    public static boolean checkForValidServer() {
        boolean isValidServer = true;
        try {
            // If the server check throws, the server is assumed valid and no error dialog is
            // shown.
            isValidServer = CGHUtil.isValidServer();

        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }

        if (!isValidServer) {// show error message
            String message = "'" + CGHUtil.getApplicationName() + " v" + CGHMessages.getMessage(6205)
                    + "' client application can only connect to server of v5.4.\nPlease upgrade your server to the required version or use a different server or client.";
            CGHJOptionPane.showMessageDialog(SplashScreen.ALREADY_ONE_WINDOW, message, "Error",
                    JOptionPane.ERROR_MESSAGE);
            objLogger.fatal(message);

        }
        return isValidServer;
    }

}
