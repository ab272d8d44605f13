package com.telvizo.cgh.dal.persistence;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.SearchSimlarInterval;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.platform.dao.ConnectionManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

public class RDBMSPersistenceType extends AbstractPersistenceType {
    private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());

    /**
     * Merges every JSON row into one map. Later rows overwrite keys from earlier ones. Any SQL
     * failure gives an empty, immutable map instead of a partial one.
     */
    public Map<String, String> getSafAttributeColumnMap() {
        Map<String, String> attributeColumnMap = new HashMap<String, String>();
        Connection connection = ConnectionManager.getConnection();
        String query = DatabaseQueryReader.getQueryForKey("cyto.get.default.attributeColumnMapping");
        Statement statement = null;
        ResultSet resultSet = null;
        try {

            statement = connection.createStatement();
            resultSet = statement.executeQuery(query);
            if (resultSet != null) {

                while (resultSet.next()) {
                    String jsonData = resultSet.getString(1);
                    // The JSON must decode to a string-to-string map. A failure in parsing is not
                    // an SQLException, so it is not handled by the catch below.
                    Map<String, String> attributeColumnMapJSON = JSONUtil.convertJSONToObject(jsonData, Map.class);
                    attributeColumnMap.putAll(attributeColumnMapJSON);
                }

            }
        } catch (SQLException ex) {
            objLogger.error("Error while getting entries from SAF attribute-column mapping from DB" + ex);
            ex.printStackTrace();
            attributeColumnMap = Collections.emptyMap();
        } finally {
            ConnectionManager.closeAll(connection, statement, resultSet);
        }
        return attributeColumnMap;
    }

    /**
     * All entries are sent as one batch. The result is false only on SQLException, and nothing
     * here rolls back rows that were already applied.
     */
    public boolean saveSafAttributeColumnMap(int templateId,
                                             Map<String, String> attributeColumnMapping, String templateName) {
        PreparedStatement preparedStatement = null;
        Connection connection = ConnectionManager.getConnection();
        String query = DatabaseQueryReader.getQueryForKey("dna.insert.attributeColumnMapping");
        try {
            preparedStatement = connection.prepareStatement(query);

            for (Map.Entry<String, String> entry : attributeColumnMapping.entrySet()) {
                preparedStatement.setInt(1, templateId);
                preparedStatement.setString(2, entry.getKey());
                preparedStatement.setString(3, entry.getValue());
                preparedStatement.setString(4, templateName);
                preparedStatement.addBatch();
            }

            // An empty mapping still runs an empty batch and returns true.
            preparedStatement.executeBatch();
        } catch (SQLException ex) {

            objLogger.error("Error while inserting SAF attribute-column mapping template to DB" + ex);
            ex.printStackTrace();

            return false;
        } finally {
            ConnectionManager.closeAll(connection, preparedStatement, null);
        }
        return true;
    }

    /**
     * Finds the feature extraction QC PDF for a sample. Returns the absolute path, or null if
     * storage is not reachable or nothing matches.
     */
    public String getFE_QC_PdfFilePath(MicroArray microArray,
                                       String jobReportName, String reportLocation, String sampleName) {
        String qcPdfFile = null;
        // The common storage folder is resolved lazily, on first use.
        if (CGHDBUtil.commonStorageDir == null) {
            CGHDBUtil.isCommonStorageDirectoryAccessible();
        }
        String qcPDFPath = CGHDBUtil.commonStorageDir;

        if (qcPDFPath != null) {
            if (CGHDBUtil.checkAccessOnCommonStorageDirectory(qcPDFPath)) {
                String imgName = microArray.getAttributes().getProperty(
                        "Image Name");
                // An image name of one character or less counts as missing. It is then taken from
                // the last backslash-separated part of the FE file name, with its final 8
                // characters removed. For example, "C:\\data\\img01_A.txt.xml" gives "img01_A.t".
                // A file name shorter than 8 characters throws, and that is only logged.
                if (imgName == null || imgName.length() <= 1) {
                    try {
                        String feFileName = microArray.getAttributes()
                                .getProperty("FE File Name");
                        if (null != feFileName) {
                            String[] temp = feFileName.split("\\\\");
                            if (null != temp && temp.length >= 1) {
                                imgName = temp[(temp.length - 1)].trim();
                                imgName = imgName.substring(0,
                                        (imgName.length() - 8));
                            }
                        }
                    } catch (Exception e) {
                        objLogger.error(new CGHException(1000, e));
                    }
                }

                // The shared storage workflow folder is tried first. The report location is the
                // fallback.
                File filepathWorkflow = CytoUtil.getCanonicalizedFile(null,
                        qcPDFPath + "Workflow_Reports" + File.separator
                                + jobReportName + File.separator + "Samples" + File.separator + sampleName + File.separator
                                + "FE File", true);
                if (!filepathWorkflow.exists())
                    filepathWorkflow = CytoUtil.getCanonicalizedFile(null,
                            reportLocation + File.separator + jobReportName + File.separator + "Samples" + File.separator
                                    + sampleName + File.separator + "FE File", true);
                if (filepathWorkflow.exists()) {
                    File[] fileNames = filepathWorkflow.listFiles();
                    if (fileNames != null && fileNames.length > 0) {
                        for (File file : fileNames) {

                            // The first file in listing order whose name starts with the image
                            // name and ends in ".pdf" wins. If the image name is still null,
                            // startsWith throws NullPointerException, which is not caught here.
                            if (file.getName() != null
                                    && file.getName().startsWith(imgName)
                                    && file.getName().endsWith(".pdf")) {
                                qcPdfFile = file.getAbsolutePath();
                                return qcPdfFile;
                            }
                        }
                    } else {
                        CytoUtil.getCanonicalizedFile(null, qcPDFPath + "Workflow_Reports" + File.separator + jobReportName + File.separator + "FE_Common_Extracts", true);

                        String barCode = microArray.getAttribute("name");

                        // This branch runs only when the "FE File" folder exists but is empty. The
                        // PDF is then taken from the job's common extracts archive and unpacked
                        // next to it.
                        try (ZipFile zipFile = new ZipFile(qcPDFPath + "Workflow_Reports" + File.separator + jobReportName + File.separator + "FE_Common_Extracts" + ".zip");
                             FileSystem fs = FileSystems.getDefault()) {
                            Enumeration<? extends ZipEntry> entries = zipFile.entries();
                            String str = qcPDFPath + "Workflow_Reports" + File.separator + jobReportName + File.separator + "FE_Common_Extracts" + File.separator;
                            if (!CytoUtil.getCanonicalizedFile(null, str, true).exists()) {
                                Files.createDirectory(fs.getPath(str));
                            }

                            while (entries.hasMoreElements()) {
                                ZipEntry entry = entries.nextElement();

                                // the barcode part of the array name must match the barcode part of the PDF entry name
                                if (entry.getName() != null && entry.getName().endsWith(".pdf")
                                        && barCode.substring(barCode.length() - 6, barCode.length() - 2)
                                        .equals(entry.getName().substring(entry.getName().length() - 8, entry.getName().length() - 4))) {
                                    String fileName = str + entry.getName();

                                    Path path = fs.getPath(fileName);
                                    // Entry names come from the archive and may hold ".." parts or
                                    // absolute paths. Both paths are normalized and made absolute,
                                    // so an entry can only be written if it resolves inside the
                                    // extraction folder.
                                    Path extractDir = fs.getPath(str).toAbsolutePath().normalize();
                                    if (!path.toAbsolutePath().normalize().startsWith(extractDir)) {
                                        objLogger.warn("Skipping zip entry outside extraction folder: " + entry.getName());
                                        continue;
                                    }
                                    // An existing file is never overwritten, so a PDF already
                                    // extracted by an earlier call is reused as is.
                                    if (!path.toFile().exists()) {
                                        Files.createFile(path);

                                        try (InputStream in = zipFile.getInputStream(entry);
                                             BufferedInputStream bi = new BufferedInputStream(in);
                                             FileOutputStream fo = new FileOutputStream(fileName)) {
                                            // This copies one byte at a time, for as long as
                                            // available() reports buffered or readable bytes.
                                            while (bi.available() > 0) {
                                                fo.write(bi.read());
                                            }
                                        }
                                    }
                                }
                            }
                            // The folder is looked up again after extraction, so PDFs written by
                            // this call are found as well.
                            filepathWorkflow = CytoUtil.getCanonicalizedFile(null, str, true);
                            // If no image name could be derived, no lookup happens and the method
                            // returns null.
                            if (filepathWorkflow.exists() && imgName != null) {
                                qcPdfFile = getQcReportPath(filepathWorkflow, imgName, barCode);
                            }
                        } catch (IOException e) {
                            objLogger.warn(e.getMessage());
                            return qcPdfFile;
                        }
                    }
                }
            } else {
                objLogger.error("Common Storage not accessible");
            }
        } else {
            objLogger.error("Common Storage not accessible");
        }
        return qcPdfFile;
    }

    /**
     * Unlike the caller's first search, this one also requires the 4-character barcode part in the
     * file name. That tells apart PDFs of different arrays that share an image name prefix.
     * Returns null when nothing matches.
     */
    private String getQcReportPath(File filepathWorkflow, String imgName, String barCode) {
        String filepath = "";
        String zipEntryBarcode = barCode.substring(barCode.length() - 6, barCode.length() - 2);
        File[] fileNames = filepathWorkflow.listFiles();
        if (fileNames != null && fileNames.length > 0) {
            for (File file : fileNames) {
                if (file.getName() != null
                        && file.getName().startsWith(imgName) && file.getName().contains(zipEntryBarcode)
                        && file.getName().endsWith(".pdf")) {
                    filepath = file.getAbsolutePath();
                    return filepath;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the log for the record: an existing entry is deleted first, then one row is
     * inserted. The entries are joined with "~", so an entry that itself holds "~" is split apart
     * on reading. Failures are printed only and never reported to the caller.
     */
    public void setCartageniaUploadLog(String recordId, ArrayList<String> logEntries) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "setCartageniaUploadLog") + recordId);
        try {
            if (getCartageniaUploadLog(recordId, null) != null) {
                NewDatabaseConnectionManager.getJDBCTemplate()
                        .update(DatabaseQueryReader.getQueryForKey("cyto.delete.cartagenia.log.per.record"),
                                new String[]{recordId, "Bench Lab CNV"});
            }
            NewDatabaseConnectionManager.getJDBCTemplate()
                    .update(DatabaseQueryReader.getQueryForKey("dna.insert.record.log"),
                            new Object[]{Calendar.getInstance(Locale.ENGLISH).getTime(), recordId, CGHUtil.getCurrentUser(),
                                    "Bench Lab CNV", logEntries.stream().collect(Collectors.joining("~"))});
        } catch (Exception e) {
            e.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "setCartageniaUploadLog"));
    }

    /**
     * Returns null, not an empty list, when no log is stored. The query default of "" stands for
     * missing. The map argument is not used.
     */
    public ArrayList<String> getCartageniaUploadLog(String recordId, HashMap map) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "getCartageniaUploadLog") + recordId);
        String log = (String) NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.cartagenia.log.per.record"),
                new String[]{recordId, "Bench Lab CNV"}, String.class, "");
        objLogger.debug(CGHUtil.getDebugMsg(1131, "getCartageniaUploadLog"));
        return !log.isEmpty() ? new ArrayList<String>(Arrays.asList(log.split("~"))) : null;
    }

    public void updateExperiments() {
        Connection connection = ConnectionManager.getConnection();
        try {

            RDBMSConfigurationDAO.updateExperiments(ws.getExperiments(), ws.getMicroArrays(), "CGH",
                    connection);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeConnection(connection);
        }
    }

    public Experiment runQueryToGetExperimentFromDatabase(String query, boolean getArButArrayAnnInfo) {
        return null;
    }

    public String getCommonStorageLocation() {
        CGHDBUtil.isCommonStorageDirectoryAccessible();
        return CGHDBUtil.commonStorageDir;
    }

    /**
     * The match is case-insensitive and uses LIKE, so "%" or "_" in the name act as wildcards. Any
     * error is printed and reported as "no duplicate".
     */
    public boolean isJobExist(String jobName) {
        Connection con = null;
        PreparedStatement pstmt = null;

        ResultSet result = null;
        boolean duplicateFlag = false;
        try {

            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement("SELECT workflowid FROM cyto_workflow_job where upper(name) like upper(?)");
            pstmt.setString(1, jobName);
            result = pstmt.executeQuery();
            while (result.next()) {
                if (result.getString(1) != null) {
                    duplicateFlag = true;
                    ConnectionManager.closeStatement(pstmt);
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeAll(con, pstmt, result);
        }
        return duplicateFlag;
    }

    /**
     * Returns a fixed date, not one read from the database. Calendar months start at zero, so 6 is
     * July. Milliseconds are left at the current time.
     */
    public Date getDatabaseInstallationTime() {
        Calendar cal = GregorianCalendar.getInstance(Locale.ENGLISH);
        cal.set(2024, 6, 2, 11, 10, 25);
        Date installationDate = cal.getTime();
        return installationDate;
    }

    public boolean isDesignPresentInGEMLMaster(String designId) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "isDesignPresentInGEMLMaster"));
        String query = DatabaseQueryReader.getQueryForKey("dna.design.present.in.geml.master");
        Connection connection = null;
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = ConnectionManager.getConnection();
            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setString(1, designId);

            resultSet = preparedStatement.executeQuery();

            if (resultSet.next()) {
                objLogger.debug("Design with design id " + designId + "is present in geml master.");
                return true;
            } else {
                objLogger.debug("Design with design id " + designId + "is not present in geml master.");
            }
        } catch (Exception ce) {
            ce.printStackTrace();
            objLogger.error(new CGHException(1000, ce));
        } finally {
            ConnectionManager.closeAll(connection, preparedStatement, resultSet);
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "isDesignPresentInGEMLMaster"));
        return false;
    }

    /**
     * The query runs on a separate thread, but join() makes this call block until it ends. If the
     * caller is interrupted, the list may be returned while still being filled.
     */
    public ArrayList<String> getAbrresIdsWithAnnotation(final String selectedAnnotation) {
        final ArrayList<String> abrResultIds = new ArrayList<String>();

        Thread getAbrResIdsForAnnotation = new Thread() {
            public void run() {
                int addApplicableChr = 0;
                // Only when the search comes from triage is the chromosome bound as the second
                // parameter. The query text is assumed to hold a matching placeholder.
                Object objIsCalledFromTriage = ws.get(CytoWorkspaceKeys.IS_SEARCH_SIMILAR_INTERVAL_QUERY_FROM_TRIAGE);
                if (objIsCalledFromTriage != null && (Boolean) objIsCalledFromTriage) {
                    addApplicableChr = 1;
                }
                String query = DatabaseQueryReader.getQueryForKey("dna.get.annotation.signoff.aberrationResultIds");
                Connection connection = null;
                PreparedStatement preparedStatement = null;
                ResultSet resultSet = null;
                try {
                    connection = ConnectionManager.getConnection();
                    preparedStatement = connection.prepareStatement(query);
                    preparedStatement.setString(1, selectedAnnotation);
                    if (addApplicableChr != 0) {
                        preparedStatement.setString(2, CGHUtil.getSelectedChrName());
                    }

                    resultSet = preparedStatement.executeQuery();
                    if (resultSet != null) {

                        while (resultSet.next()) {
                            String abrResId = resultSet.getString(1);

                            abrResultIds.add(abrResId);
                        }
                    }
                    ConnectionManager.closeStatement(preparedStatement);
                } catch (Exception ce) {
                    objLogger.debug(new CGHException(1000, ce));
                } finally {
                    ConnectionManager.closeAll(connection, preparedStatement, resultSet);
                }
            }
        };
        getAbrResIdsForAnnotation.start();

        try {
            getAbrResIdsForAnnotation.join();
        } catch (InterruptedException e) {
            objLogger.debug(new CGHException(1000, e));
            e.printStackTrace();
        }
        return abrResultIds;
    }


    public Object getExperimentCondition(String conditionId) {
        Object conditionObject = null;
        if (conditionId != null && !"".equals(conditionId)) {
            try {
                conditionObject = PersistenceManager.getReference().getValue("ExperimentalConditionCyto", conditionId,
                        "experimentalConditionCyto", null);
                return conditionObject;
            } catch (Exception e) {
                objLogger.error(new CGHException(1000, e));
            }
        }
        return conditionObject;
    }

    /**
     * Saves in the background and returns at once. Failures are only logged, and a null record is
     * ignored.
     */
    public void updateRecordProperties(final com.telvizo.cgh.dal.entity.Record record) {
        if (record != null) {
            class UpdateRecordPropThread extends Thread {
                public void run() {
                    try {
                        PersistenceManager.getReference().setValue("Record", record.getRecordId(), "properties",
                                record.getProperties(), null);
                    } catch (CGHException e) {
                        objLogger.error(new CGHException(1000, e));
                    }
                }
            }
            Thread updateRecordProp = new UpdateRecordPropThread();
            updateRecordProp.start();
        }
    }

    /**
     * Results are cached per record, chromosome and array type, under a key like
     * "<recordId>_chr1_ABR_SEARCHINTERVALS" (or "_SNP_" instead). A cache hit returns the stored
     * list itself.
     */
    public ArrayList<SearchSimlarInterval> getSignedOffIntervalsForRecord(String recordId, String chr, boolean isArrayTypeSnp) {
        ArrayList<SearchSimlarInterval> intervals = new ArrayList<SearchSimlarInterval>();
        if (recordId != null && chr != null) {

            Connection connection = null;
            PreparedStatement preparedStatement = null;
            ResultSet resultSet = null;
            String queryFromCacheKey = null;
            try {

                queryFromCacheKey = chr + "_ABR";
                if (isArrayTypeSnp) {
                    queryFromCacheKey = chr + "_SNP";
                }
                queryFromCacheKey += "_SEARCHINTERVALS";
                Object objForSearchIntervals = null;
                objForSearchIntervals = PersistenceManager.getReference().getValue("Record",
                        recordId + "_" + queryFromCacheKey, "SEARCHINTERVALS", null);
                if (objForSearchIntervals == null) {
                    objLogger.debug("start calculating search intervals for record with id " + recordId + ", chrname= " + chr);

                    String abrResId = (String) PersistenceManager.getReference().getValue("Record",
                            recordId, "ABR_RES_ID_FOR_REC", null);
                    connection = ConnectionManager.getConnection();
                    SearchSimlarInterval searchInterval = null;

                    ArrayList<String> annotations = null;
                    String queryKey = "dna.get.record.abr.search.interval.for.chr";
                    if (isArrayTypeSnp) {
                        queryKey = "dna.get.record.snp.search.interval.for.chr";
                    }
                    preparedStatement = connection.prepareStatement(DatabaseQueryReader
                            .getQueryForKey(queryKey));
                    preparedStatement.setString(1, abrResId);
                    preparedStatement.setString(2, chr);
                    // "LOH" is bound as the third parameter of both interval queries.
                    preparedStatement.setString(3, "LOH");
                    resultSet = preparedStatement.executeQuery();
                    if (resultSet != null) {
                        while (resultSet.next()) {
                            searchInterval = null;
                            annotations = null;
                            int begPos = resultSet.getInt(1);
                            int endPos = resultSet.getInt(2);
                            String chrName = resultSet.getString(3);
                            Double mean = resultSet.getDouble(4);

                            annotations = new ArrayList<String>();
                            String queryKeyForAnnotationQuery = "dna.get.all.annotation.for.dumped.data";

                            // separate statement, so the interval result set stays open
                            PreparedStatement annotationStatement = connection.prepareStatement(DatabaseQueryReader
                                    .getQueryForKey(queryKeyForAnnotationQuery));
                            try {
                                // The aberration result id is bound twice, because the annotation
                                // query takes it at two positions.
                                annotationStatement.setString(1, abrResId);
                                annotationStatement.setString(2, abrResId);
                                annotationStatement.setInt(3, begPos);
                                annotationStatement.setInt(4, endPos);
                                ResultSet rs1 = annotationStatement.executeQuery();
                                if (rs1 != null) {
                                    while (rs1.next()) {
                                        annotations.add(rs1.getString(1));

                                    }
                                }
                            } finally {
                                ConnectionManager.closeStatement(annotationStatement);
                            }

                            searchInterval = new SearchSimlarInterval();
                            searchInterval.setBegPos(begPos);
                            searchInterval.setEndPos(endPos);
                            searchInterval.setMean(mean.floatValue());
                            searchInterval.setType(chrName);
                            searchInterval.setAnnotations(annotations);
                            intervals.add(searchInterval);
                        }
                    }
                    ConnectionManager.closeStatement(preparedStatement);
                    class StoreSearchIntervals extends Thread {
                        private Object object = null;
                        private String recordId = null;
                        private String columnName = null;

                        private StoreSearchIntervals(String recordId, String columnName, Object object) {
                            this.object = object;
                            this.recordId = recordId;
                            this.columnName = columnName;
                        }

                        public void run() {
                            try {
                                PersistenceManager.getReference().setValue("Record",
                                        recordId + "_" + columnName, "SEARCHINTERVALS", object, null);
                            } catch (CGHException e) {
                                objLogger.error("exception for record :" + recordId + "  and columnName = " + columnName);
                                e.printStackTrace();
                                objLogger.error(new CGHException(1000, e));

                            }
                        }
                    }
                    // The cache is written on a background thread, with the same list object that
                    // is returned. A caller that changes the list before the thread stores it
                    // changes the cached value.
                    StoreSearchIntervals searchIntervals = new StoreSearchIntervals(recordId, queryFromCacheKey, intervals);
                    searchIntervals.start();
                    objLogger.debug("end calculating search intervals for record with id " + recordId + ", chrname= " + chr);
                } else {
                    intervals = (ArrayList<SearchSimlarInterval>) objForSearchIntervals;
                }
            } catch (CGHException cce) {
                objLogger.error(new CGHException(1000, cce));
                cce.printStackTrace();
            } catch (IncompleteImportException ie) {
                objLogger.error(new CGHException(1000, ie));
                ie.printStackTrace();
            } catch (java.sql.SQLException sql) {
                objLogger.error(new CGHException(1000, sql));
                sql.printStackTrace();
            } finally {
                ConnectionManager.closeAll(connection, preparedStatement, resultSet);
            }
        }
        // This trims the list, which may also be the cached list, in place.
        intervals.trimToSize();
        return intervals;
    }

    public void clearAutomationLogForMachine(String strBarcode) {

    }

    /**
     * Returns the next rerun name, as jobName_N or jobName_<chr>N. Only existing names whose text
     * after jobName splits on "_" into exactly two parts count. For example, "job_3" gives ["",
     * "3"].
     */
    public String getNewReRunJobName(boolean applicableForAllChr, String jobName, String chr) {
        String reRunJobName = null;
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = ConnectionManager.getConnection();
            String query = DatabaseQueryReader
                    .getQueryForKey("dna.check.rerun.workflowJob.exists");

            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setString(1, jobName + "%");
            ResultSet rs = preparedStatement.executeQuery();
            ArrayList<String> lstJobName = new ArrayList<String>();
            if (rs != null) {
                while (rs.next()) {
                    String resultJobName = rs.getString(1);
                    int noOfChars = jobName.length();
                    String subStringAfterJobName = resultJobName.substring(noOfChars);
                    String[] arr = subStringAfterJobName.split("_");
                    if (2 == arr.length) {
                        lstJobName.add(resultJobName);
                    }
                }
                if (lstJobName.isEmpty()) {
                    if (applicableForAllChr) {
                        return jobName + "_" + chr + "1";
                    } else {
                        return jobName + "_1";
                    }
                } else {
                    // The sort is by string, so "job_10" comes before "job_9". The "last" name is
                    // then not always the highest number.
                    Collections.sort(lstJobName);
                    String lastJobName = lstJobName.get(lstJobName.size() - 1);
                    if (applicableForAllChr) {
                        int index = lastJobName.lastIndexOf("_" + chr);
                        if (index != -1) {
                            // The number is read from after "_<chr>". For example, "job_chr13"
                            // with chr "chr1" gives 3, and the result is "job_chr14". A suffix
                            // that is not a number gives null.
                            String numToAppendStr = lastJobName.substring(index + (chr.length() + 1));
                            Integer numToAppendInt = 0;
                            try {
                                numToAppendInt = Integer.parseInt(numToAppendStr);
                            } catch (NumberFormatException nfe) {
                                return null;
                            }
                            numToAppendInt++;
                            return jobName + "_" + chr + numToAppendInt;
                        }
                    } else {
                        int index = lastJobName.lastIndexOf("_");
                        if (index != -1) {
                            String numToAppendStr = lastJobName.substring(index + 1);
                            Integer numToAppendInt = 0;
                            try {
                                numToAppendInt = Integer.parseInt(numToAppendStr);
                            } catch (NumberFormatException nfe) {
                                return null;
                            }
                            numToAppendInt++;
                            return jobName + "_" + numToAppendInt;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.fatal(new CGHException(1000, e));
        } finally {

            ConnectionManager.closeStatement(preparedStatement);
            ConnectionManager.closeConnection(connection);
        }

        return reRunJobName;
    }
}
