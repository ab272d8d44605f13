/*
 * Reads and writes per-record data in a PostgreSQL database through Spring JDBC templates, with
 * most SQL text looked up by key from DatabaseQueryReader. The three-argument getValue dispatches
 * on the dataFor string: key is usually a record id, rowId carries a branch-specific argument such
 * as a flag, an id list or an Object[] of parameters, and each branch returns its own type or
 * null. setValue mirrors this for inserts and updates and, whenever the value it ends with is
 * non-null, writes that value into RDBMSDiskCache under the same key and dataFor; the
 * five-argument getValue reads that cache before the database. Private helpers assemble queries
 * over JSON sub-result columns and batch-save intervals, z-scores and notes. Inner row mappers
 * turn rows into Record, RecordNotes, IntervalInfo and MSTInterval objects; the interval mappers
 * look records up in the WorkSpace, so those records must already be loaded there.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RecordNotes;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.dal.entity.RecordSpikeInDetails;
import com.telvizo.cgh.dal.entity.TriageLog;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTIntervalInfo;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.report.gen.data.IntervalInfo;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.core.io.JsonStringEncoder;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * <code>PGSQLRecordResultDAO</code> reads and writes records, their sub results,
 * notes and interval results in the PGSQL database.
 */
public class PGSQLRecordResultDAO implements CghDAO {

    /**
     * Also used by the inner row mappers, which log through it when optional columns are missing
     * from a result set.
     */
    private final Logger objLogger = Logger.getLogger(PGSQLRecordResultDAO.class.getName());

    // Aberration state name to the number stored in the database.
    private final Map<String, Integer> aberrationState = new HashMap<>();
    // Aberration type name to the number stored in the database.
    private final Map<String, Integer> aberrationType;

    /**
     * Fills both lookup maps used by saveIntervalsInDB to turn an interval's state and type text
     * into stored integers. Keys are matched exactly, so "Deletion" maps to 2 but "deletion" has
     * no entry. LOH maps to 0, the value the aberrationResult_Chr_Non_LOH branch of getValue
     * excludes with aber_type!=0.
     */
    public PGSQLRecordResultDAO() {
        aberrationState.put("Algorithm Generated", 1);
        aberrationState.put("Added", 2);
        aberrationState.put("Edited", 3);
        aberrationState.put("Added_Edited", 4);
        aberrationType = new HashMap<>();
        aberrationType.put("Amplification", 1);
        aberrationType.put("Deletion", 2);
        aberrationType.put("Gain", 3);
        aberrationType.put("Loss", 4);
        aberrationType.put("LOH", 0);
    }



    /**
     * Names of the JSON sub-result columns accepted by getColumnName; RECORD_ID is also used as a
     * result-set column label by the row mappers and the design columns branch.
     */
    private static final String RECORD_ID = "recordid";
    private static final String QC_METRICS = "qcmetrics";
    private static final String NORMALIZATION_CORRECTIONS = "normalization_corrections";
    private static final String NOTES = "notes";
    private static final String FAVORITES = "favourites";
    private static final String PROPERTIES = "properties";
    private static final String EXPECTED_SPIKE_IN = "expected_spikein";
    private static final String OBSERVED_SPIKE_IN = "observed_spikein";
    private static final String SPIKEIN_PROBES = "spikein_probes";
    private static final String ANALYSIS_SETTINGS = "analysis_settings";
    private static final String TRIAGE_LOGS = "triage_logs";
    private static final String ADDITIONAL_INFO = "additional_info";
    private static final String GENOTYPE = "genotype";
    private static final String GAUSS_PARAMS = "gauss_params";
    private static final String ASCNCN = "ascncn";
    private static final String DELETIONLOHINTERVALS = "deletionlohintervals";
    private static final String CN_ASSIGNER = "cn_assigner";
    private static final String ABSCN_INTERVAL_CN = "abscn_interval_cn";
    private static final String LOH_FILTER_MASK = "loh_filter_mask";
    private static final String CGH_FIT = "cgh_fit";
    private static final String SNP_FIT = "snp_fit";

    /**
     * Acts as a whitelist: each known column name maps to the identical constant, and any other
     * input, including a different case such as "QCMetrics", yields an empty string. The result is
     * pasted into SQL text by getCGHRecordData, getSNPRecordData and getSpikeInDataForRecord, so
     * the column part of those queries is always one of these names or empty.
     */
    private String getColumnName(String column) {
        return switch (column) {
            case "recordid" -> RECORD_ID;
            case "qcmetrics" -> QC_METRICS;
            case "normalization_corrections" -> NORMALIZATION_CORRECTIONS;
            case "notes" -> NOTES;
            case "favourites" -> FAVORITES;
            case "properties" -> PROPERTIES;
            case "expected_spikein" -> EXPECTED_SPIKE_IN;
            case "observed_spikein" -> OBSERVED_SPIKE_IN;
            case "spikein_probes" -> SPIKEIN_PROBES;
            case "analysis_settings" -> ANALYSIS_SETTINGS;
            case "triage_logs" -> TRIAGE_LOGS;
            case "additional_info" -> ADDITIONAL_INFO;
            case "genotype" -> GENOTYPE;
            case "gauss_params" -> GAUSS_PARAMS;
            case "ascncn" -> ASCNCN;
            case "deletionlohintervals" -> DELETIONLOHINTERVALS;
            case "cn_assigner" -> CN_ASSIGNER;
            case "abscn_interval_cn" -> ABSCN_INTERVAL_CN;
            case "loh_filter_mask" -> LOH_FILTER_MASK;
            case "cgh_fit" -> CGH_FIT;
            case "snp_fit" -> SNP_FIT;
            default -> "";
        };
    }

    /**
     * Branches are tested in order and the first match wins. Most compare dataFor ignoring case,
     * but the two ABERRATIONS_ branches, both aberrationResult_Chr names,
     * GET_DESIGN_ID_FROM_RECORD_ID, GET_BARCODE_FROM_RECORD_ID, GDB_BY_RECORD_ID, the four
     * *_COLUMNS_DATA names and GET_SIGNED_OFF_REPORTS_FOLDER_FOR_JOBIDS need the exact case. Some
     * branches return directly; the rest assign value, which stays null when no branch matches or
     * a branch's rowId guard fails.
     */
    @Override
    public Object getValue(String key, String dataFor, Object rowId) throws CGHException {
        Object value = null;
        if ("ABERRATIONS_FOR_SINGLE_RECORD".equals(dataFor)) {
            // rowId, when given, must be a Boolean check-out flag; a null rowId counts as not
            // checked out and selects the main interval query.
            Boolean checkedOut = false;
            if (rowId != null) {
                checkedOut = (Boolean) rowId;
            }
            return getAllIntervalsForRecord(key, checkedOut);
        } else if ("ABERRATIONS_FOR_MULTIMPLE_RECORDS".equals(dataFor)) {
            // rowId maps record id to a number; 2 sends that record to the temp result tables and
            // anything else to the main ones, as getAllIntervals shows.
            return getAllIntervals((Map<String, Integer>) rowId);
        } else if ("RECORD_IDS".equalsIgnoreCase(dataFor)) {
            value = NewDatabaseConnectionManager.queryForList(
                    DatabaseQueryReader.getQueryForKey(("dna.get.all.records.id")),
                    null, String.class, null);
        } else if ("ALL_RECORD_NOTES".equalsIgnoreCase(dataFor)) {
            // Neither this query nor the sample review one binds key; every standard note row
            // becomes a RecordNotes whose properties come from the note JSON.
            List<RecordNotes> recordNotes = NewDatabaseConnectionManager.getJDBCTemplate().
                    query(DatabaseQueryReader.getQueryForKey(("cyto.get.all.standard.notes"))
                            , new RecordNotesRowMapper());
            if (null != recordNotes) {
                return recordNotes;
            } else {
                return null;
            }
        } else if ("All Reports".equalsIgnoreCase(dataFor)) {
            // Binds the single parameter Boolean true into the sign-off record id query and
            // returns the ids as strings.
            value = NewDatabaseConnectionManager.queryForList(
                    DatabaseQueryReader.getQueryForKey(("dna.get.all.signoff.records.id")),
                    new Boolean[]{true}, String.class, null);
        } else if ("RECORD_BY_ID".equalsIgnoreCase(dataFor)) {
            try {
                // queryForObject raises EmptyResultDataAccessException when no row matches; it is
                // caught and logged at debug level, leaving value null instead of throwing.
                value = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                        DatabaseQueryReader.getQueryForKey(("dna.get.record.with.properties")), new String[]{key}, new RecordRowMapper());
            } catch (EmptyResultDataAccessException e) {
                objLogger.debug("column " + dataFor + " data was not found.");
            }
        } else if ("array".equalsIgnoreCase(dataFor)) {
            // Each of these single-value lookups binds the record id as the only parameter and
            // reads one String column.
            value = NewDatabaseConnectionManager.queryForObject(
                    DatabaseQueryReader.getQueryForKey(("dna.get.microarrayid.of.record")),
                    new String[]{key}, String.class, "");
        } else if ("Design".equalsIgnoreCase(dataFor)) {
            value = NewDatabaseConnectionManager.queryForObject(//
                    DatabaseQueryReader.getQueryForKey(("dna.get.designid.of.record")), //
                    new String[]{key}, String.class, "");
        } else if ("Analysis Method".equalsIgnoreCase(dataFor)) {
            value = NewDatabaseConnectionManager.queryForObject(
                    DatabaseQueryReader.getQueryForKey(("dna.get.analysismethod.id.of.record")),
                    new String[]{key}, String.class, "");
        } else if ("WORKFLOW_JOB_ID".equalsIgnoreCase(dataFor)) {
            value = NewDatabaseConnectionManager.queryForObject(
                    DatabaseQueryReader.getQueryForKey(("dna.get.jobid.of.record")), //
                    new String[]{key}, String.class, "");
        } else if ("person".equalsIgnoreCase(dataFor)) {
            value = NewDatabaseConnectionManager.queryForObject(//
                    DatabaseQueryReader.getQueryForKey(("dna.get.userid.of.record")), //
                    new String[]{key}, String.class, "");
        } else if ("properties".equalsIgnoreCase(dataFor)) {
            // The properties column is read as JSON text and parsed into a Map; the properties
            // branch of setValue reads through here to merge new entries onto the stored ones.
            value = (Map) JSONUtil.convertJSONToObject((String) NewDatabaseConnectionManager.queryForObject(//
                            DatabaseQueryReader.getQueryForKey(("dna.get.record.properties")), //
                            new String[]{key}, String.class, ""),
                    Map.class);
        } else if ("CGH".equalsIgnoreCase(dataFor)) {
            // rowId is {column name, JSON key path parts or null, target class}; getCGHRecordData
            // shows how the query text is assembled from it.
            if (rowId != null && rowId instanceof Object[]) {
                value = getCGHRecordData(key, (Object[]) rowId);
            }
        } else if ("SNP".equalsIgnoreCase(dataFor)) {
            if (rowId != null && rowId instanceof Object[]) {
                // Same rowId shape as the CGH branch, but read through the SNP sub-result query
                // parts.
                value = getSNPRecordData(key, (Object[]) rowId);
            }
        } else if ("NORMALIZATION_FOR_RECORDS".equalsIgnoreCase(dataFor)) {
            // rowId is a list of record ids; the result maps each record id to its parsed
            // normalization, and records whose normalization JSON is null have no entry.
            if (rowId != null && rowId instanceof List) {
                value = getNormalizationDataforRecords((List<String>) rowId);
            }
        } else if ("WORKFLOW_JOB".equalsIgnoreCase(dataFor)) {
            // rowId is the workflow job id; any failure is logged at debug level and becomes an
            // empty list rather than an exception.
            if (rowId != null && rowId instanceof String) {
                try {
                    value = (List<Record>) NewDatabaseConnectionManager.getJDBCTemplate() //
                            .query(DatabaseQueryReader.getQueryForKey("dna.get.record.by.job.id"),
                                    new String[]{(String) rowId},
                                    new RecordRowMapper());
                } catch (Exception e) {
                    value = new ArrayList<Record>();
                    objLogger.debug(new CGHException(1000, e));
                }
            }
        } else if ("WORKFLOW_JOBS".equalsIgnoreCase(dataFor)) {
            // rowId lists job ids, which the named-parameter template expands into the :ids
            // placeholder list. The result maps each job id to its records, in the order of the
            // input list.
            if (rowId != null && rowId instanceof List) {
                try {
                    List<String> jobNames = (List<String>) rowId;
                    MapSqlParameterSource parameters = new MapSqlParameterSource("ids", jobNames);
                    String namedQuery = DatabaseQueryReader.getQueryForKey("dna.get.record.by.job.ids");
                    Map<String, List<Record>> data = NewDatabaseConnectionManager.getNamedParameterJdbcTemplate()
                            .query(namedQuery, parameters, new ResultSetExtractor<Map<String, List<Record>>>() {
                                // Builds each record inline from the same columns RecordRowMapper
                                // reads and groups records by the workflowid column; a job id seen
                                // again appends to its existing list.
                                public Map<String, List<Record>> extractData(ResultSet rs) throws SQLException, DataAccessException {
                                    Map<String, List<Record>> result = new HashMap<String, List<Record>>();
                                    while (rs.next()) {
                                        String jobId = rs.getString("workflowid");
                                        Record record = new AberrationRecord();
                                        record.setRecordId(rs.getString("recordid"));
                                        record.setArrayID(
                                                rs.getString(
                                                        "arrayid"));
                                        record.setDesignId(
                                                rs.getString(
                                                        "designid"));
                                        record.setWorkflowJobId(jobId);
                                        record.setAnalysisMethodId(
                                                rs.getString(
                                                        "analysisid"));
                                        record.setUserId(
                                                rs.getString(
                                                        "userid"));
                                        record.setState(
                                                rs.getInt(
                                                        "state"));
                                        record.setProperties(
                                                (Map<String, Object>) JSONUtil.convertJSONToObject(
                                                        rs.getString("properties"), Map.class));

                                        // The put stores a newly created list; for an existing
                                        // list it stores the same instance again.
                                        List<Record> records = result.get(jobId);
                                        if (records == null) {
                                            records = new ArrayList<Record>();
                                        }
                                        records.add(record);
                                        result.put(jobId, records);
                                    }
                                    return result;
                                }
                            });
                    if (data != null) {
                        try {
                            // Entries are sorted by the position of their job id in jobNames, read
                            // from the first record in each list, then copied into a LinkedHashMap
                            // to keep that order; jobNames [J2, J1] yields J2 then J1. A job id
                            // absent from jobNames has indexOf -1 and sorts first. If sorting
                            // throws, the unsorted HashMap is returned instead.
                            List<Map.Entry<String, List<Record>>> list = new LinkedList<Map.Entry<String, List<Record>>>(data.entrySet());
                            Collections.sort(list, Comparator.comparing(t -> jobNames.indexOf(t.getValue().get(0).getWorkflowJobId())));
                            value = new LinkedHashMap<>();
                            for (Map.Entry<String, List<Record>> j : list) {
                                ((HashMap<String, List<Record>>) value).put(j.getKey(), j.getValue());
                            }
                        } catch (Exception e) {
                            value = data;
                        }
                    }
                } catch (Exception e) {
                    // Any failure of the lookup yields an empty map and an error log instead of
                    // propagating.
                    value = new HashMap<String, List<Record>>();
                    e.printStackTrace();
                    objLogger.error(new CGHException(1000, e));
                }
            }
        } else if ("GET_PROPERTY_FOR_RECORD".equalsIgnoreCase(dataFor)) {
            // Unlike most branches, rowId is bound before key, so callers must pass the two values
            // in the order this query's placeholders expect.
            if (rowId instanceof String) {
                value = NewDatabaseConnectionManager.queryForObject(//
                        DatabaseQueryReader.getQueryForKey("dna.get.record.property.part1"), //
                        new String[]{(String) rowId, key}, String.class, "");
            }
        } else if ("RECORD_DATA_FOR_SAMPLE_REVIEW".equalsIgnoreCase(dataFor)) {
            try {
                // Each row becomes a four-element list: strings from columns 1, 2 and 4 and an int
                // from column 3. On a DataAccessException the error is logged and, once the UI
                // manager has been created, CGHUtil.closeAppllicationOnDBConnectionLost is called;
                // value then stays null.
                value = NewDatabaseConnectionManager.getJDBCTemplate()
                        .query(DatabaseQueryReader.getQueryForKey("dna.get.record.data.sample.review"), new ResultSetExtractor() {

                            @Override
                            public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                                List<Object> records = new ArrayList<Object>();
                                while (rs.next()) {
                                    List<Object> arr = new ArrayList<Object>();
                                    arr.add(rs.getString(1));
                                    arr.add(rs.getString(2));
                                    arr.add(rs.getInt(3));
                                    arr.add(rs.getString(4));
                                    records.add(arr);
                                }
                                return records;
                            }
                        });
            } catch (DataAccessException e) {
                objLogger.error(new CGHException(e));
                if (CGHUIManager.IS_CGHUIMANAGER_CREATED) {
                    CGHUtil.closeAppllicationOnDBConnectionLost();
                }
            }
        } else if ("GENOME_BUILD_FOR_REC".equalsIgnoreCase(dataFor)) {
            value = NewDatabaseConnectionManager.queryForObject(//
                    DatabaseQueryReader.getQueryForKey("dna.get.genomebuild.of.record"), //
                    new String[]{key}, String.class, "");
        } else if ("SIGMED_OFF_RECORD_FOR_GB".equalsIgnoreCase(dataFor)) {
            // rowId is the genome build text, the only query parameter; each row is mapped by
            // RecordRowMapper.
            if (rowId instanceof String) {
                value = (List<Record>) NewDatabaseConnectionManager.getJDBCTemplate()
                        .query(DatabaseQueryReader.getQueryForKey("dna.get.all.signoff.records.per.genomebuild"),
                                new String[]{(String) rowId},
                                new RecordRowMapper());
            }
        } else if ("RecordQCMetrics".equalsIgnoreCase(dataFor)) {
            List<String> records = (List<String>) rowId;
            // With a list, all record ids are joined into one comma-separated parameter and each
            // row's first column is parsed as RecordQCMetrics, so [R1, R2] binds "R1,R2".
            // Otherwise the single record's QC metrics JSON is read by key and parsed, and value
            // stays null when the lookup returns null.
            if (rowId != null && rowId instanceof List) {

                value = NewDatabaseConnectionManager.getJDBCTemplate()
                        .query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.qcmetric.by.record.id"),
                                new String[]{String.join(",", records)},
                                new ResultSetExtractor() {
                                    @Override
                                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                                        List<RecordQCMetrics> qcMetrics = new ArrayList<RecordQCMetrics>();
                                        while (rs.next()) {
                                            String qc = rs.getString(1);
                                            qcMetrics.add((RecordQCMetrics) JSONUtil.convertJSONToObject(qc, RecordQCMetrics.class));
                                        }
                                        return qcMetrics;
                                    }
                                });
            } else {
                String qcMetric = (String) NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qcmetrics.from.db"), new String[]{key}, String.class, "");
                if (qcMetric != null) {
                    value = JSONUtil.convertJSONToObject(qcMetric, RecordQCMetrics.class);
                }
            }
        } else if ("QC_PASS_FAIL".equalsIgnoreCase(dataFor)) {
            // Only the exact text "All" runs the query; the result maps column 1 to column 2 for
            // every row.
            if (rowId != null && rowId instanceof String && rowId.equals("All")) {
                value = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.qcpassfail.status.for.all.record"),
                        new ResultSetExtractor() {
                            @Override
                            public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                                Map<String, String> qcPassFailStatus = new HashMap<String, String>();
                                while (rs.next()) {
                                    qcPassFailStatus.put(rs.getString(1), rs.getString(2));
                                }
                                return qcPassFailStatus;
                            }
                        });
            }

        } else if ("status".equalsIgnoreCase(dataFor)) {
            // Same "All" rule and column 1 to column 2 mapping as the QC pass/fail branch, over
            // the record status query.
            if (rowId != null && rowId instanceof String && rowId.equals("All")) {
                value = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.record.status.for.all.record"),//
                        new ResultSetExtractor() {
                            @Override
                            public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                                Map<String, String> statusInfo = new HashMap<String, String>();
                                while (rs.next()) {
                                    statusInfo.put(rs.getString(1), rs.getString(2));
                                }
                                return statusInfo;
                            }
                        });
            }
        } else if ("RECORD_FOR_MICROARRAY".equalsIgnoreCase(dataFor)) {
            // Uses the same query as RECORD_BY_ID but returns a list, so no matching row gives an
            // empty list instead of a caught exception.
            value = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.record.with.properties"), new String[]{key}, new RecordRowMapper());
        } else if ("GET_RECORD_BY_GENOME_AND_STATUS".equalsIgnoreCase(dataFor)) {
            if (rowId != null && rowId instanceof Object[]) {
                // rowId is passed as the whole parameter array, so its element order must match
                // the count query's placeholders.
                value = NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.record.count.by.status.genomebuild"), (Object[]) rowId, Integer.class, 0);
            }
        } else if ("Job Name".equalsIgnoreCase(dataFor)) {
            value = NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.jobname.by.record.id"), new String[]{key}, String.class, null);
        } else if ("INTERVALS_FOR_REPORT".equalsIgnoreCase(dataFor) && rowId instanceof Object[]) {
            String item;
            Object[] params = (Object[]) rowId;
            // params[0] goes through toString and Boolean.valueOf, so only the text "true" in any
            // case selects the checked-out query; params[1] becomes the second parameter after
            // key.
            if ((Boolean.valueOf(params[0].toString()) == false)) {
                // record is not checked out
                item = "dna.cyto.intervals.for.cyto.report";
            } else {
                // record is checked out
                item = "dna.cyto.intervals.for.checked.out.record";
            }
            return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey(item), new Object[]{key, params[1].toString()}, new CytoReportIntervalRowMapper());

        } else if ("Z-score".equalsIgnoreCase(dataFor) && rowId != null && rowId instanceof String) {
            // rowId is the chromosome; the stored JSON is parsed into a float array, and a null or
            // blank value gives an empty array instead of null.
            String value2 = (String) NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.chr.wise.zscore.data"), new String[]{key, rowId.toString()}, String.class, "");
            return value2 != null && !value2.trim().isEmpty() ? (float[]) JSONUtil.convertJSONToObject(value2, float[].class) : new float[0];
        } else if ("CN_ASSIGNER".equalsIgnoreCase(dataFor)) {
            // The column holds serialized bytes that CGHUtil.deserialize turns back into an
            // object; a null column gives null.
            byte[] bytes = (byte[]) NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.record.get.cn.assigner"), new String[]{key}, byte[].class, null);
            return bytes != null ? CGHUtil.deserialize(bytes) : null;
        } else if ("ZSCORE_FILTER_FLAGS".equalsIgnoreCase(dataFor)) {
            // Column 1 of each row is a JSON boolean array; rows are gathered in query order into
            // a boolean[][] with one inner array per row.
            value = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.zscore.flags"), new String[]{key}, new ResultSetExtractor() {
                @Override
                public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                    List<boolean[]> flagValuesList = new ArrayList<boolean[]>();
                    while (rs.next()) {
                        String flagValues = rs.getString(1);
                        flagValuesList.add((boolean[]) JSONUtil.convertJSONToObject(flagValues, boolean[].class));
                    }
                    return flagValuesList.toArray(new boolean[flagValuesList.size()][]);
                }
            });
        } else if ("ZSCORE_RESULT_AND_FLAGS".equalsIgnoreCase(dataFor) && rowId != null && rowId instanceof String) {
            // key is the record id, rowId the chromosome
            Map<String, Object> dataMap = null;
            try {
                // queryForMap throws EmptyResultDataAccessException when no row matches; it is
                // swallowed so the branch still returns its two-slot array.
                dataMap = NewDatabaseConnectionManager.getJDBCTemplate()
                        .queryForMap(DatabaseQueryReader.getQueryForKey("dna.get.chr.wise.zscore.results.and.flags.data"), new String[]{key, rowId.toString()});
            } catch (EmptyResultDataAccessException e) {

            }
            Object[] zScoreResultAndFlags = new Object[2];
            // Both slots are filled only when the row has exactly two columns, result as float[]
            // and filter_flags as boolean[]; otherwise the array comes back with two null slots.
            if (dataMap != null && dataMap.size() == 2) {
                zScoreResultAndFlags[0] = (float[]) JSONUtil
                        .convertJSONToObject(dataMap.get("result").toString(), float[].class);
                zScoreResultAndFlags[1] = (boolean[]) JSONUtil
                        .convertJSONToObject(dataMap.get("filter_flags").toString(), boolean[].class);
            }

            return zScoreResultAndFlags;
        } else if ("Spike-In".equalsIgnoreCase(dataFor)) {
            if (rowId != null && rowId instanceof Object[]) {
                // rowId uses the first two slots of the CGH shape, {column name, key path parts or
                // null}; the result is a list of RecordSpikeInDetails.
                value = getSpikeInDataForRecord(key, (Object[]) rowId);
            }
        } else if ("GET_RECORD_BY_MICROARRAY_ID".equalsIgnoreCase(dataFor)) {
            List<Record> records = null;
            if (rowId != null && rowId instanceof String) {
                String microArrayId = (String) rowId;
                // First collects the ids of the records on the microarray named by rowId, then
                // loads those records in one query by joining the ids with commas; value stays
                // null when rowId is not a string.
                List<String> recordIds = NewDatabaseConnectionManager.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.record.by.microarray.id"), new String[]{microArrayId}, String.class, null);
                if (recordIds != null) {
                    records = NewDatabaseConnectionManager.getJDBCTemplate() //
                            .query(DatabaseQueryReader.getQueryForKey("dna.get.record.with.properties.for.qc.metrics"),
                                    new String[]{String.join(",", recordIds)},
                                    new RecordRowMapper());
                }
            }
            value = records;
        } else if ("Notes".equalsIgnoreCase(dataFor)) {
            // Notes are gathered into this final list from inside the extractor; the template's
            // own return value is not used.
            final List<Map<String, String>> notes = new ArrayList<Map<String, String>>();
            NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.notes.for.record"), new Object[]{key}, new ResultSetExtractor() {
                @Override
                public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                    while (rs.next()) {
                        String noteData = rs.getString("note");
                        if (noteData != null) {
                            Map<String, String> map = (Map<String, String>) JSONUtil.convertJSONToObject(noteData, Map.class);
                            // The row's noteid is added under "id" beside the note's own JSON
                            // fields.
                            map.put("id", rs.getString("noteid"));

                            // A stdNoteId entry marks a standard note: its title and text are
                            // fetched by that id and copied into the map. A standard note whose id
                            // finds no row is left out of the result.
                            Object id = map.get("stdNoteId");
                            if (id != null) {
                                //now fetch std note data from std note id
                                List<List<String>> stdData = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.std.note.title.text.from.id"), new String[]{id.toString()}, new RowMapper() {

                                    @Override
                                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                                        Vector<String> val = new Vector<String>();
                                        val.add(rs.getString(1));//title
                                        val.add(rs.getString(2));//text
                                        return val;
                                    }
                                });
                                // Only the first matching standard note row is used.
                                List<String> row = stdData != null && !stdData.isEmpty() ? (List<String>) stdData.get(0) : null;

                                if (row != null && !row.isEmpty()) {
                                    map.put("title", row.get(0));
                                    map.put("text", row.get(1));
                                    notes.add(map);
                                }

                            } else {
                                // sample notes are already stored as a map
                                notes.add(map);
                            }
                        }
                    }
                    return notes;
                }
            });

            value = notes;
        } else if ("ALL_NOTES_TEXT".equalsIgnoreCase(dataFor)) {
            // Column 2 holds a standard note id whose text is fetched separately; when it is null,
            // column 1's sample note text is used directly. Standard note text that comes back
            // null is skipped, while sample note text is added even when null.
            final List<String> allNotes = new ArrayList();
            NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.all.note.text.for.record"), new Object[]{key}, new ResultSetExtractor() {
                @Override
                public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                    while (rs.next()) {
                        String stdNoteId;
                        stdNoteId = rs.getString(2);
                        if (stdNoteId != null) {
                            //now fetch std note text from std note id

                            String data = (String) NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.std.note.text.from.id"), new String[]{stdNoteId}, String.class, "");

                            if (data != null) {
                                allNotes.add(data);
                            }
                        } else {
                            String sampleNote = rs.getString(1);
                            allNotes.add(sampleNote);
                        }
                    }
                    return allNotes;
                }
            });
            value = allNotes;
        } else if (("aberrationResult_Chr".equals(dataFor)
                || "aberrationResult_Chr_Non_LOH".equals(dataFor)) && rowId != null) {

            // Intervals of one chromosome as {start, stop, log ratio}
            String query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.intervals.for.abr.result");
            // The non-LOH variant inserts a filter by replacing every occurrence of "order" in the
            // query text; aber_type 0 is the LOH code from the constructor map. Text of the form
            // "where recordid=? and chr=? order by start" becomes "where recordid=? and chr=? and
            // aber_type!=0 order by start", so the stored query must contain "order" only at its
            // ORDER BY.
            if ("aberrationResult_Chr_Non_LOH".equals(dataFor)) {
                query = query.replace("order", "and aber_type!=0 order");
            }
            // rowId is parsed from its text into the chromosome number. Positions are stored as
            // float, which holds every int exactly only up to 16,777,216; a start of 100,000,001
            // becomes 100,000,000.
            value = NewDatabaseConnectionManager.getJDBCTemplate().query(query,
                    new Object[]{key, Integer.valueOf(rowId.toString())}, new ResultSetExtractor() {
                        @Override
                        public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                            List<float[]> intervals = new ArrayList<float[]>();
                            while (rs.next()) {
                                int start = rs.getInt(1);
                                int stop = rs.getInt(2);
                                float logRatio = rs.getFloat(3);
                                intervals.add(new float[]{start, stop, logRatio});
                            }
                            return intervals;
                        }
                    });
        } else if ("GET_DESIGN_ID_FROM_RECORD_ID".equals(dataFor)) {
            String query = DatabaseQueryReader.getQueryForKey("cyto.get.design.id.from.rec.id");
            // Returns column 1 of the first row, or null when there is no row.
            value = (String) NewDatabaseConnectionManager.getJDBCTemplate().query(query, new Object[]{key}, new ResultSetExtractor() {

                @Override
                public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                    if (rs.next()) {
                        return rs.getString(1);
                    } else {
                        return null;
                    }
                }
            });
        } else if ("GET_BARCODE_FROM_RECORD_ID".equals(dataFor)) {
            String query = DatabaseQueryReader.getQueryForKey("cyto.get.barcode.from.record.id");
            // Every double quote character is removed, so a stored value "AB_12" with its quotes
            // comes back as AB_12; no row gives null.
            value = (String) NewDatabaseConnectionManager.getJDBCTemplate()
                    .query(query, new Object[]{key}, new ResultSetExtractor() {
                        @Override
                        public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                            if (rs.next()) {
                                String barcode = rs.getString(1);
                                barcode = barcode.replaceAll("\"", "");
                                return barcode;
                            } else {
                                return null;
                            }
                        }
                    });
        } else if ("_ASCN_AbsCN_INTERVAL".equalsIgnoreCase(dataFor)) {
            // Same serialized-bytes handling as CN_ASSIGNER, over the SNP absolute copy number
            // interval column.
            byte[] files = (byte[]) NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.cyto.snp.result.abs.cn.interval"),
                    new String[]{key}, byte[].class, null);
            return files != null ? CGHUtil.deserialize(files) : null;
        } else if ("GET_LOGS_BY_RECORD_ID".equalsIgnoreCase(dataFor)) {
            // key is the record id for these helpers, except GET_NOTE_TEXT_BY_RECORD_AND_NOTE_ID,
            // whose helper binds it as a note id.
            return getRecordLogs(key);
        } else if ("GET_NOTE_TEXT_BY_RECORD_AND_NOTE_ID".equalsIgnoreCase(dataFor)) {
            return getRecordNoteTextById(key);
        } else if ("GET_INTERVAL_NOTE_BY_RECORD_ID".equalsIgnoreCase(dataFor)) {
            return getIntervalsNoteByRecordId(key, rowId);
        } else if ("GET_INTERVAL_NOTE_BY_RECORD_ID_AND_INTERVAL_ID".equalsIgnoreCase(dataFor)) {
            return getIntervalsNotesByRecordIdAndIntervalId(key, rowId);
        } else if ("GET_RECORD_IDS_FOR_WF_JOB_IDS".equalsIgnoreCase(dataFor)) {
            // rowId is a list of workflow job ids; the result is a list of record ids parallel to
            // it, with null where a job has no record. When a job has several records, the row
            // read last wins. A missing or empty list leaves value null.
            List jobIds = null;
            if (rowId != null && rowId instanceof List) {
                jobIds = (List) rowId;
                if (jobIds != null && !jobIds.isEmpty()) {
                    Map<String, String> jobMap = (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate()//
                            .query(DatabaseQueryReader.getQueryForKey("cyto.get.record.ids.per.jobs"), //
                                    new String[]{String.join(",", jobIds)}, //
                                    new ResultSetExtractor() {
                                        @Override
                                        public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                                            Map<String, String> ll = new HashMap<String, String>();
                                            while (rs.next()) {
                                                String workflowJobId = rs.getString("workflowid");
                                                String recordId = rs.getString("recordid");
                                                ll.put(workflowJobId, recordId);
                                            }
                                            return ll;
                                        }
                                    });
                    value = (List) jobIds.stream()//
                            .map(id -> jobMap.get(id))//
                            .collect(Collectors.toList());
                }
            }
        } else if ("GET_ALL_BATCH_QC_CHART_DATA".equalsIgnoreCase(dataFor)) {
            List recordIds = null;
            if (rowId != null && rowId instanceof List) {
                recordIds = (List) rowId;

                // Builds a map keyed by column 4 holding {QC metrics parsed from column 1, {batch,
                // column 2, column 5}}. The batch is the barcode text before the first underscore,
                // so "1234_5_A" gives "1234" and a barcode with no underscore is used whole.
                Map<String, Object[]> detailsMap = (Map<String, Object[]>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.qc.metric.attribute.data"),
                        new String[]{String.join(",", recordIds)},
                        new ResultSetExtractor() {
                            @Override
                            public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                                Object value = null;
                                Map<String, Object[]> values = new HashMap<String, Object[]>();
                                while (rs.next()) {
                                    String barcode = rs.getString(3);
                                    String[] batch = barcode.split("_");
                                    values.put(rs.getString(4), new Object[]{(RecordQCMetrics) JSONUtil.convertJSONToObject(rs.getString(1), RecordQCMetrics.class),//
                                                    new String[]{batch[0], rs.getString(2), rs.getString(5)}}//
                                    );
                                }
                                return values;
                            }
                        });
                List<RecordQCMetrics> qcMetricsList = new ArrayList<RecordQCMetrics>();
                List<String[]> batchValueList = new ArrayList<String[]>();

                // Output is two parallel lists in the order of recordIds; an id without a row gets
                // an empty RecordQCMetrics and {"NA", "NA", "NA"} plus an error log, so both lists
                // have one entry per requested id.
                recordIds.stream().forEach(id -> {
                    Object[] details = detailsMap.get(id);
                    if (details == null) {
                        objLogger.error("Record details were not found for record: " + id);
                        details = new Object[]{new RecordQCMetrics(), new String[]{"NA", "NA", "NA"}};
                    }
                    qcMetricsList.add((RecordQCMetrics) details[0]);
                    batchValueList.add((String[]) details[1]);
                });
                value = new Object[]{qcMetricsList, batchValueList};
            }
        } else if ("IS_VIRTUAL_DIPLOID_RECORDS".equalsIgnoreCase(dataFor)) {
            // rowId is a list of record ids expanded into the named ids parameter. Each row maps
            // column 1 to Boolean.valueOf of column 2, which is true only for the text "true"
            // ignoring case, so "t" or "1" give false; records without a row are absent.
            List<String> records = (List<String>) rowId;
            MapSqlParameterSource parameters = new MapSqlParameterSource("ids", records);
            String namedQuery = DatabaseQueryReader.getQueryForKey("cyto.is.virtual.diploid.records");
            return NewDatabaseConnectionManager.getNamedParameterJdbcTemplate()
                    .query(namedQuery, parameters, new ResultSetExtractor<Map<String, Boolean>>() {
                        public Map<String, Boolean> extractData(ResultSet rs) throws SQLException, DataAccessException {
                            Map<String, Boolean> result = new HashMap<String, Boolean>();
                            while (rs.next()) {
                                result.put(rs.getString(1), Boolean.valueOf(rs.getString(2)));
                            }
                            return result;
                        }
                    });
        } else if ("GDB_BY_RECORD_ID".equals(dataFor)) {
            // Reads the record's array position text with the record id as the only parameter.
            String query = DatabaseQueryReader.getQueryForKey("cyto.get.array.pos.from.record.id");
            String arrayPosition = (String) NewDatabaseConnectionManager //
                    .queryForObject(query, new String[]{key}, String.class, "");
            value = arrayPosition;
        } else if ("GET_MICROARRAY_COLUMNS_DATA".equals(dataFor) && rowId != null) {
            // rowId is {record ids, attribute names}, and the SELECT is built per request:
            // attributes in the frequently used list become plain cm. columns, and every other
            // attribute becomes a JSON path lookup into cm.properties aliased property_N, where N
            // counts the lookups added so far.
            Object[] params = (Object[]) rowId;
            List<String> recordIds = (List<String>) params[0];
            List<String> attributeList = (List<String>) params[1];

            //prepare and attribute list
            List<String> resultedColumnList = new ArrayList<String>();
            HashMap<String, String> newAttributeList = new HashMap<String, String>();

            List<String> newFrequentlyUsedList = new ArrayList<String>();
            //populate list with frequently used properties
            newFrequentlyUsedList.add("Global Display Name");
            newFrequentlyUsedList.add("arrayid");
            newFrequentlyUsedList.add("gender");
            newFrequentlyUsedList.add("gdn");
            newFrequentlyUsedList.add("greensample");
            newFrequentlyUsedList.add("redsample");
            newFrequentlyUsedList.add("polarity");
            List<String> queryParams = new ArrayList<String>();
            // Example: attributes ["gender", "Lab"] produce "cm.gender,cm.properties #>> ?::text[]
            // as property_0" with parameters [key path of Lab, joined record ids]. Parameters are
            // added in the order their placeholders appear, and the joined id list is always last
            // to fill the IN clause placeholder.
            for (String attribute : attributeList) {
                if (newFrequentlyUsedList.contains(attribute)) {
                    resultedColumnList.add("cm." + attribute);
                } else {
                    StringBuilder resultedColumn = new StringBuilder("cm.properties #>> ?::text[]");
                    String fileName = "property_" + queryParams.size();
                    newAttributeList.put(attribute, fileName);
                    queryParams.add(JSONUtil.jsonKeyPath(new Object[]{attribute}));
                    resultedColumn.append(" as ").append(fileName);
                    resultedColumnList.add(resultedColumn.toString());
                }
            }
            queryParams.add(String.join(",", recordIds));

            String newAttributes = String.join(",", resultedColumnList);

            // The right join keeps each requested record that has a cyto_records row even without
            // a microarray row, leaving its attribute values null.
            StringBuilder query = new StringBuilder("select cr.recordid, ");
            query.append(newAttributes);
            query.append(" from cyto_microarray cm right join cyto_records cr on cm.id = cr.arrayid where cr.recordid in (SELECT unnest(string_to_array(?,',')));");

            Map<String, Object[]> result = (Map<String, Object[]>) NewDatabaseConnectionManager.getJDBCTemplate()
                    .query(query.toString(),
                            queryParams.toArray(new String[0]),//
                            new ResultSetExtractor() {
                                public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                                    Map<String, Object[]> resultedData = new HashMap<String, Object[]>();
                                    while (rs.next()) {

                                        // Values are placed in attribute order: plain columns are
                                        // read with the attribute name as label, JSON lookups by
                                        // their property_N alias.
                                        Object[] propValues = new Object[attributeList.size()];
                                        // Fill data by index
                                        for (int index = 0; index < attributeList.size(); index++) {
                                            if (newFrequentlyUsedList.contains(attributeList.get(index))) {
                                                Object temp = rs.getObject(attributeList.get(index));
                                                propValues[index] = temp;
                                            } else {
                                                propValues[index] = rs.getObject(newAttributeList.get(attributeList.get(index)));
                                            }
                                        }
                                        resultedData.put(rs.getString(1), propValues);
                                    }
                                    return resultedData;
                                }
                            });

            // The list follows the order of recordIds; an id with no returned row gives null at
            // its position.
            if (result != null) {
                value = recordIds.stream().map(result::get).collect(Collectors.toList());
            } else {
                value = new ArrayList<Object[]>();
            }

        } else if ("GET_REOCRD_SUB_RESULT_COLUMNS_DATA".equals(dataFor) && rowId != null) {
            // rowId is {record ids, attribute names}. Names listed by
            // CGHUtil.getAllRecordAttributeNames are read from the notes JSON column, and five
            // spike-in names map to columns or JSON lookups in cyto_record_subresults.
            Object[] params = (Object[]) rowId;
            List<String> recordIds = (List<String>) params[0];
            List<String> attributeList = (List<String>) params[1];

            //prepare and attribute list
            List<String> resultedColumnList = new ArrayList<String>();
            HashMap<String, String> newAttributeList = new HashMap<String, String>();
            List<String> notesAttributeList = new ArrayList<String>();

            List<String> frequentlyUsedAttributeList = CGHUtil.getAllRecordAttributeNames();
            String tableName = "cyto_record_subresults";
            List<String> queryParams = new ArrayList<String>();
            StringBuilder query = new StringBuilder("select recordid, ");
            for (String attribute : attributeList) {
                if (frequentlyUsedAttributeList.contains(attribute)) {
                    notesAttributeList.add(attribute);
                } else {
                    // Expected and observed spike-in map to plain columns with no placeholder, so
                    // they add nothing to queryParams.
                    if (attribute.equalsIgnoreCase("Expected Spike-In")) {
                        resultedColumnList.add("expected_spikein");
                        newAttributeList.put("Expected Spike-In", "expected_spikein");
                    }

                    if (attribute.equalsIgnoreCase("Observed Spike-In")) {
                        resultedColumnList.add("observed_spikein");
                        newAttributeList.put("Observed Spike-In", "observed_spikein");
                    }

                    // Result and Log Ratio read the keys Result and LR from additional_info; the
                    // alias swaps spaces and hyphens for underscores, so "Spike-In Log Ratio"
                    // becomes Spike_In_Log_Ratio. "Spike-In" reads the same-named key from
                    // properties under the alias Spike_In.
                    if (attribute.equalsIgnoreCase("Spike-In Result") || attribute.equalsIgnoreCase("Spike-In Log Ratio")) {

                        String prop = null;
                        if (attribute.equalsIgnoreCase("Spike-In Result")) {
                            prop = "Result";
                        }
                        if (attribute.equalsIgnoreCase("Spike-In Log Ratio")) {
                            prop = "LR";
                        }
                        StringBuilder resultedColumn = new StringBuilder("additional_info #>> ?::text[]");
                        String fileName = attribute.replace(" ", "_").replace("-", "_");
                        queryParams.add(JSONUtil.jsonKeyPath(new Object[]{prop}));
                        resultedColumn.append(" as ").append(fileName);
                        resultedColumnList.add(resultedColumn.toString());
                        newAttributeList.put(attribute, fileName);
                    }

                    if (attribute.equalsIgnoreCase("Spike-In")) {

                        StringBuilder resultedColumn = new StringBuilder("properties #>> ?::text[]");
                        String fileName = attribute.replace("-", "_");
                        queryParams.add(JSONUtil.jsonKeyPath(new Object[]{attribute}));
                        resultedColumn.append(" as ").append(fileName);
                        resultedColumnList.add(resultedColumn.toString());
                        newAttributeList.put(attribute, fileName);
                    }
                }
            }
            // Note columns come after all spike-in columns and their key paths after the spike-in
            // key paths, keeping queryParams in placeholder order; aliases are note_0, note_1 and
            // so on. ["Spike-In Result", note X] gives "additional_info #>> ?::text[] as
            // Spike_In_Result,notes #>> ?::text[] as note_0" with parameters [path of Result, path
            // of X, joined ids].
            for (int noteIndex = 0; noteIndex < notesAttributeList.size(); noteIndex++) {
                String note = notesAttributeList.get(noteIndex);
                StringBuilder resultedColumn = new StringBuilder("notes #>> ?::text[]");
                String fileName = "note_" + noteIndex;
                queryParams.add(JSONUtil.jsonKeyPath(new Object[]{note}));
                resultedColumn.append(" as ").append(fileName);
                newAttributeList.put(note, fileName);
                resultedColumnList.add(resultedColumn.toString());
            }
            queryParams.add(String.join(",", recordIds));

            String newAttributes = String.join(",", resultedColumnList);
            query.append(newAttributes);
            query.append("  from " + tableName + " where recordid in  (SELECT unnest(string_to_array(?,',')))");

            Map<String, Object[]> result = (Map<String, Object[]>) NewDatabaseConnectionManager.getJDBCTemplate()
                    .query(query.toString(),
                            queryParams.toArray(new String[0]),//
                            new ResultSetExtractor() {
                                @Override
                                public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                                    Map<String, Object[]> resultedData = new HashMap<String, Object[]>();
                                    while (rs.next()) {

                                        Object[] propValues = new Object[attributeList.size()];
                                        // Fill data by index
                                        for (int index = 0; index < attributeList.size(); index++) {
                                            // Each attribute's value is read through the alias or
                                            // column name recorded for it in newAttributeList.
                                            propValues[index] = rs.getObject(newAttributeList.get(attributeList.get(index)));
                                        }
                                        resultedData.put(rs.getString(1), propValues);
                                    }
                                    return resultedData;
                                }
                            });
            // The list follows the order of recordIds, with null for an id that returned no row.
            if (result != null) {
                value = recordIds.stream().map(result::get).collect(Collectors.toList());
            } else {
                value = new ArrayList<Object[]>();
            }

        } else if ("GET_WF_COLUMNS_DATA".equals(dataFor) && rowId != null) {
            // Only the attribute "Date-Time" is mapped, to submission_time; each row's values
            // array follows the mapped columns rather than attributeList, so other attributes get
            // no slot. The right join keeps records with no workflow job row.
            Object[] params = (Object[]) rowId;
            List<String> recordIds = (List<String>) params[0];
            List<String> attributeList = (List<String>) params[1];
            List<String> newAttributeList = new ArrayList<String>();

            StringBuilder query = new StringBuilder("select  cr.recordid ,");
            // Populate array with attribute
            for (String attribute : attributeList) {
                if (attribute.equals("Date-Time")) {
                    newAttributeList.add("submission_time");
                }
            }
            String newAttributes = String.join(",", newAttributeList);
            query.append(newAttributes);
            query.append(" from cyto_workflow_job cw right join cyto_records cr on cw.microarrayid = cr.arrayid where cr.recordid in (SELECT unnest(string_to_array(?,',')))");

            Map<String, Object[]> specificProperties = (Map<String, Object[]>) NewDatabaseConnectionManager.getJDBCTemplate()
                    .query(query.toString(),
                            new String[]{String.join(",", recordIds)},//
                            new ResultSetExtractor() {
                                public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                                    Map<String, Object[]> dataVal = new HashMap<String, Object[]>();
                                    while (rs.next()) {

                                        Object[] propValues = new Object[newAttributeList.size()];
                                        // Fill data by index
                                        for (int index = 0; index < newAttributeList.size(); index++) {
                                            Object temp = rs.getObject(newAttributeList.get(index));
                                            propValues[index] = temp;
                                        }
                                        dataVal.put(rs.getString(1), propValues);
                                    }
                                    return dataVal;
                                }
                            });
            if (specificProperties != null) {
                value = recordIds.stream().map(specificProperties::get).collect(Collectors.toList());
            } else {
                value = new ArrayList<Object[]>();
            }

        } else if ("GET_DESIGN_COLUMNS_DATA".equals(dataFor) && rowId != null) {
            // Only "Genome Build" is mapped: designid is read and translated through
            // CytoUtil.getDesignIdGenomeBuildMap, giving null for a design id the map lacks. Each
            // slot of a row's array receives that same translated value.
            Object[] params = (Object[]) rowId;
            List<String> recordIds = (List<String>) params[0];
            List<String> attributeList = (List<String>) params[1];
            List<String> newAttributeList = new ArrayList<String>();

            StringBuilder query = new StringBuilder("select recordid ,");
            // Populate array with attribute
            for (String attribute : attributeList) {
                if (attribute.equals("Genome Build")) {
                    newAttributeList.add("designid");
                }
            }
            String newAttributes = String.join(",", newAttributeList);
            query.append(newAttributes);
            query.append(" from cyto_records where recordid in ( SELECT unnest(string_to_array(?,','))  )");

            Map<String, String> designIdGenomeMap = CytoUtil.getDesignIdGenomeBuildMap();
            Map<String, Object[]> specificProperties = (Map<String, Object[]>) NewDatabaseConnectionManager.getJDBCTemplate()
                    .query(query.toString(),
                            new String[]{String.join(",", recordIds)},//
                            new ResultSetExtractor() {
                                public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                                    Map<String, Object[]> dataVal = new HashMap<String, Object[]>();
                                    while (rs.next()) {

                                        Object[] propValues = new Object[newAttributeList.size()];
                                        // Fill data by index
                                        for (int index = 0; index < newAttributeList.size(); index++) {
                                            String designId = (String) rs.getObject("designid");
                                            String genomeid = designIdGenomeMap.get(designId);
                                            propValues[index] = genomeid;
                                        }
                                        // The record id is read by the RECORD_ID label here rather
                                        // than by position.
                                        dataVal.put(rs.getString(RECORD_ID), propValues);
                                    }
                                    return dataVal;
                                }
                            });
            if (specificProperties != null) {
                value = recordIds.stream().map(specificProperties::get).collect(Collectors.toList());
            } else {
                value = new ArrayList<Object[]>();
            }
        } else if ("CGH_METRIC_RECORD_IDS".equalsIgnoreCase(dataFor) && rowId instanceof Object[]) {
            // rowId is {type, ids}; type "Design" in any case selects the design-based query and
            // anything else the microarray one, with the ids joined by commas into one parameter.
            String type = (String) ((Object[]) rowId)[0];
            List ids = (List) ((Object[]) rowId)[1];
            value = NewDatabaseConnectionManager.queryForList(DatabaseQueryReader.getQueryForKey(//
                    type.equalsIgnoreCase("Design") ? "cyto.get.record.id.by.design.for.qc.metric" : "cyto.get.record.id.by.microarray.for.qc.metric"),//
                    new String[]{String.join(",", ids)}, String.class, new ArrayList<String>());
        } else if ("INTERVAL_ORIGONAL_START_STOP".equalsIgnoreCase(dataFor) && rowId instanceof String) {
            // rowId is the interval id; the flat result alternates original start and stop for
            // each row, so two rows give [start1, stop1, start2, stop2].
            value = NewDatabaseConnectionManager.getJDBCTemplate().query(//
                    DatabaseQueryReader.getQueryForKey("cyto.get.interval.original.start.stop"),//
                    new String[]{rowId.toString()}, new ResultSetExtractor() {
                        @Override
                        public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                            List<Integer> startStop = new ArrayList<Integer>();
                            while (rs.next()) {
                                // original start
                                startStop.add(rs.getInt(1));
                                // original stop
                                startStop.add(rs.getInt(2));
                            }
                            return startStop;
                        }
                    });

        } else if ("CHROMOSOMES_FOR_RECORD".equalsIgnoreCase(dataFor) && key != null) {
            // The list is a field of the anonymous extractor, which is created anew on each call,
            // and holds chromosome indexes from column 1 in query order.
            return NewDatabaseConnectionManager.getJDBCTemplate() //
                    .query(DatabaseQueryReader.getQueryForKey("cyto.get.chr.for.rec"),
                            new Object[]{key},
                            new ResultSetExtractor<List<Integer>>() {
                                List<Integer> chrIndex = new ArrayList<Integer>();

                                @Override
                                public List<Integer> extractData(ResultSet rs) throws SQLException, DataAccessException {
                                    while (rs.next()) {
                                        chrIndex.add(rs.getInt(1));
                                    }
                                    return chrIndex;
                                }
                            });
        } else if ("MSV_INTERVAL".equalsIgnoreCase(dataFor) && rowId != null && rowId instanceof Object[]) { // MSV
            // rowId is the whole parameter array of the per-chromosome query; rows keep their
            // original start and stop through the old MSV mapper.
            value = NewDatabaseConnectionManager.getJDBCTemplate() //
                    .query(DatabaseQueryReader.getQueryForKey("cyto.get.intervals.per.chr"), (Object[]) rowId,//
                            new PGSQLRecordResultTableDataRowMapperForOldMSV());
        } else if ("COMPLETE_RECORD_STATE_DETAILS".equalsIgnoreCase(dataFor)) {
            // queryForMap throws EmptyResultDataAccessException when the record has no row. The
            // result is {state, modifiedby, machinename}, with -1 for a null state and empty
            // strings for null names.
            Map<String, Object> resp = NewDatabaseConnectionManager.getJDBCTemplate() //
                    .queryForMap(DatabaseQueryReader.getQueryForKey("cyto.get.complete.record.state.info"),
                            new String[]{key});
            Object[] result = new Object[3];
            if (result != null) {
                result[0] = resp.get("state") != null ? resp.get("state") : -1;
                result[1] = resp.get("modifiedby") != null ? resp.get("modifiedby") : "";
                result[2] = resp.get("machinename") != null ? resp.get("machinename") : "";
            }
            return result;

        } else if ("state".equalsIgnoreCase(dataFor)) {
            try {
                // Any failure, including a missing row, yields state 0.
                value = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                        DatabaseQueryReader.getQueryForKey("dna.get.state.of.record"), new Object[]{key}, Integer.class);
            } catch (Exception e) {
                value = 0;
            }
        } else if ("GET_SIGNED_OFF_REPORTS_FOLDER_FOR_JOBIDS"
                .equals(dataFor) && rowId != null && rowId instanceof List) {
            // rowId is a job id list expanded into the named ids parameter; the result maps column
            // 1, the job id, to column 2, the report folder path. A DataAccessException is printed
            // and value stays null.
            try {
                MapSqlParameterSource parameters = new MapSqlParameterSource();
                parameters.addValue("ids", rowId);
                value = NewDatabaseConnectionManager.getNamedParameterJdbcTemplate().query(DatabaseQueryReader
                        .getQueryForKey("cyto.get.signed.off.report.folder.for.jobids"), parameters, new ResultSetExtractor<Map<String, String>>() {

                    @Override
                    public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                        Map<String, String> data = new HashMap<String, String>();
                        while (rs.next()) {
                            String jobId = rs.getString(1);
                            String reportsPath = rs.getString(2);
                            data.put(jobId, reportsPath);
                        }
                        return data;
                    }
                });
            } catch (DataAccessException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Cache-first read: a non-null entry from RDBMSDiskCache under "Record", key, dataFor and
     * rowId is returned directly. Otherwise the three-argument getValue runs, and its non-null
     * result is cached when key is non-null. A null result is never cached, so lookups that find
     * nothing reach the database every time.
     */
    public Object getValue(String key, String dataFor, Object rowId, int offset, int limit) throws CGHException {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "getValue"));
        RDBMSDiskCache cache = RDBMSDiskCache.getInstance();
        Object value;
        value = cache.getValue("Record", key, dataFor, rowId);
        if (value != null) {
            return value;
        }
        value = getValue(key, dataFor, rowId);
        if (value != null) {
            if (key != null) {
                cache.setValue("Record", key, dataFor, value, rowId);
            }
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "getValue"));
        return value;
    }

    /**
     * Branches are matched in order, like getValue. After the chosen branch, any non-null value is
     * written to the cache under the same key, dataFor and rowId, so the cached getValue returns
     * it later. SIGN_OFF_OR_UNLOCK returns early and delete_interval_notes clears value, so
     * neither reaches the cache. A cache failure is logged and printed but not thrown.
     */
    @Override
    public void setValue(String key, String dataFor, Object value, Object rowId) throws CGHException {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "setValue"));
        // Inserts the base record row and then its properties JSON as two separate updates; the
        // person id comes from CGHDBUtil for the current user, not from the record's own user id.
        if ("All".equalsIgnoreCase(dataFor) && value != null) {
            Record record = (Record) value;
            NewDatabaseConnectionManager.getJDBCTemplate().update(//
                    DatabaseQueryReader.getQueryForKey(("dna.insert.record.data")), //
                    new Object[]{//
                            record.getRecordId(), record.getArrayID(), record.getDesignId(), //
                            record.getWorkflowJobId(), record.getAnalysisMethodId(), CGHDBUtil.getPersonIdForCurrentUser(), record.getState()//
                    });
            NewDatabaseConnectionManager.getJDBCTemplate().update(//
                    DatabaseQueryReader.getQueryForKey(("dna.insert.record.properties.new")),
                    new Object[]{record.getRecordId(), JSONUtil.convertObjectToJSON(record.getProperties())});

        } else if ("Intervals".equalsIgnoreCase(dataFor)) {
            // rowId appears only in the log lines; a list of MSTIntervalInfo is written by
            // saveIntervalsInDB, and a value that is not a list is ignored.
            objLogger.debug("Start -  save data for chr" + rowId + "in record results");
            if (value != null) {
                if (value instanceof List) {
                    List<MSTIntervalInfo> recordIntervals = (List<MSTIntervalInfo>) value;
                    saveIntervalsInDB(recordIntervals);

                }
            }
            objLogger.debug("End -  save data for chr" + rowId + "in record results");
        } else if ("properties".equalsIgnoreCase(dataFor)) {
            if (value != null && value instanceof Map) {
                objLogger.debug("Updating record properties....");
                // New entries are merged onto the stored map, so keys absent from value are kept:
                // stored {a:1, b:2} updated with {b:3} saves and caches {a:1, b:3}. When nothing
                // is stored, value is saved as given.
                Object existing = getValue(key, dataFor, null);
                if (existing != null && existing instanceof Map) {
                    Map<String, Object> existingProp = (Map) existing;
                    existingProp.putAll((Map) value);
                    value = existingProp;
                }

                NewDatabaseConnectionManager.getJDBCTemplate().update(//
                        DatabaseQueryReader.getQueryForKey("dna.insert.record.properties.new"), new Object[]{key, JSONUtil.convertObjectToJSON(value)});
            }
        } else if ("Normalization".equalsIgnoreCase(dataFor)) {
            // This branch and the Spike-In, SNP, Analysis Method and Analysis branches hand the
            // array to the query as its parameter list, so callers must order the elements to
            // match the placeholders; any value that is not an Object[] is ignored.
            if (value != null && value instanceof Object[]) {
                NewDatabaseConnectionManager.getJDBCTemplate().update(//
                        DatabaseQueryReader.getQueryForKey("dna.insert.record.qcMetrics.and.normalization"), (Object[]) value);
            }
        } else if ("Spike-In".equalsIgnoreCase(dataFor)) {
            if (value != null && value instanceof Object[]) {
                NewDatabaseConnectionManager.getJDBCTemplate().update(//
                        DatabaseQueryReader.getQueryForKey("dna.insert.record.spike.in"), (Object[]) value);
            }
        } else if ("SNP".equalsIgnoreCase(dataFor)) {
            if (value != null && value instanceof Object[]) {
                NewDatabaseConnectionManager.getJDBCTemplate().update(//
                        DatabaseQueryReader.getQueryForKey("dna.insert.record.snp.sub.result.data"), (Object[]) value);
            }
        } else if ("AberrationResult".equalsIgnoreCase(dataFor)) {
            // Forwards to PersistenceManager with the result id as key, passing dataFor, value and
            // rowId unchanged.
            if (value != null) {
                AberrationResult abrResult = (AberrationResult) value;
                PersistenceManager.getReference().setValue("AberrationResult", abrResult.getResultId(), dataFor, value, rowId);
            }
        } else if ("state".equalsIgnoreCase(dataFor)) {
            // State 2 records the local machine name and the current person id, state 1 clears
            // both to empty strings, and every other state records only the person id; setting 3
            // stores the user id with an empty machine name.
            if (value != null && value instanceof Integer) {
                String userId = "";
                String machineName = "";
                if (((Integer) value).intValue() == 2) {
                    machineName = CytoUtil.getLocalMachineName();
                    userId = CytoUtil.getPersonIdForCurrentUser();
                } else if (((Integer) value).intValue() != 1) {
                    userId = CytoUtil.getPersonIdForCurrentUser();
                }
                NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.record.state"),
                        new Object[]{value, userId, machineName, key}
                );
            }
        } else if ("SIGN_OFF_OR_UNLOCK".equalsIgnoreCase(dataFor) && value instanceof Object[]) {

            // params[3] is the record id for both updates. params[2] is also bound into the
            // interval update, and when its text is not "true" ignoring case the local machine
            // name is stored with the record status; otherwise an empty string is stored.
            Object[] params = (Object[]) value;

            NewDatabaseConnectionManager.getJDBCTemplate().update(//
                    DatabaseQueryReader.getQueryForKey("dna.cyto.update.interval.status.for.signoff.or.unlock"), //
                    new Object[]{
                            params[2],
                            params[3]//record
                    });
            String machineName = "";
            if (!Boolean.parseBoolean(params[2].toString())) {
                machineName = CytoUtil.getLocalMachineName();
            }
            NewDatabaseConnectionManager.getJDBCTemplate().update(//
                    DatabaseQueryReader.getQueryForKey("dna.cyto.update.record.status.for.signoff.or.unlock"), //
                    new Object[]{
                            params[0],
                            params[1],
                            machineName,
                            params[3]//record
                    });
            // rowId, when given, maps note id to that note's log list; each entry becomes one
            // batch row writing the list as JSON against its note id.
            if (rowId != null) {
                final Map<String, ArrayList<Object>> logs = (Map<String, ArrayList<Object>>) rowId;
                final ArrayList<String> noteIds = new ArrayList<String>();
                noteIds.addAll(logs.keySet());
                NewDatabaseConnectionManager.getJDBCTemplate()//
                        .batchUpdate(//
                                DatabaseQueryReader.getQueryForKey("dna.cyto.update.record.notes.logs"),
                                new BatchPreparedStatementSetter() {
                                    @Override
                                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                                        String id = noteIds.get(i);
                                        ArrayList<Object> noteRecords = logs.get(id);
                                        ps.setObject(1, JSONUtil.convertObjectToJSON(noteRecords));
                                        ps.setString(2, id);
                                    }

                                    @Override
                                    public int getBatchSize() {
                                        return noteIds.size();
                                    }
                                });
            }
            return;
        } else if ("StdNotes".equalsIgnoreCase(dataFor)) {
            // Each note map loses its "id" entry, which becomes the note id column, so the
            // caller's maps are changed by this removal; the rest of the map is stored as note
            // JSON for the record in key.
            if (value != null) {
                for (Map<String, String> map : (List<Map<String, String>>) value) {
                    String id = (String) map.remove("id");
                    NewDatabaseConnectionManager.getJDBCTemplate()//
                            .update(//
                                    DatabaseQueryReader.getQueryForKey("dna.cyto.add.std.note"),//
                                    new Object[]{
                                            id, // generated note id
                                            key, // record id
                                            JSONUtil.convertObjectToJSON(map)}); //note text ,json format
                }

            }

        } else if ("Sample Notes".equalsIgnoreCase(dataFor)) {
            // Same handling as standard notes, with the "id" entry removed from the caller's maps,
            // but written through the sample note insert.
            if (value != null) {
                for (Map<String, String> map : (List<Map<String, String>>) value) {
                    String id = (String) map.remove("id");
                    NewDatabaseConnectionManager.getJDBCTemplate()//
                            .update(//
                                    DatabaseQueryReader.getQueryForKey("dna.cyto.add.sample.note"),//
                                    new Object[]{
                                            id, // generated note id
                                            key, // record id
                                            JSONUtil.convertObjectToJSON(map)}); //note text ,json format
                }

            }

        } else if ("Sample Notes logs".equalsIgnoreCase(dataFor)) {
            // The whole log list is written as one JSON value, with key bound in the position
            // where the sign-off batch binds each note id.
            if (value != null) {
                List<Object> logs = (List<Object>) value;
                NewDatabaseConnectionManager.getJDBCTemplate()//
                        .update(//
                                DatabaseQueryReader.getQueryForKey("dna.cyto.update.record.notes.logs"),//
                                new Object[]{
                                        JSONUtil.convertObjectToJSON(logs), key
                                });
            }


        } else if ("DELETE_NOTES".equalsIgnoreCase(dataFor)) {
            // The list of note ids is expanded by the named-parameter template into the :ids
            // placeholder list of the delete.
            List<String> delNoteIds = (List<String>) value;
            MapSqlParameterSource parameters = new MapSqlParameterSource("ids", delNoteIds);
            String namedQuery = DatabaseQueryReader.getQueryForKey("cyto.delete.notes.from.record");
            NewDatabaseConnectionManager.getNamedParameterJdbcTemplate().update(namedQuery, parameters);
        } else if ("UPDATE_NOTES".equalsIgnoreCase(dataFor)) {
            if (value != null) {
                // value maps note id to {JSON field: new text}; each field is updated in place
                // with jsonb_set, so other fields of the note keep their values, and each field
                // costs one update statement.
                Map<String, Map<String, Object>> noteMap = (Map<String, Map<String, Object>>) value;
                for (Map.Entry<String, Map<String, Object>> entry : noteMap.entrySet()) {
                    String id = entry.getKey();

                    Map<String, Object> components = entry.getValue();

                    if (components != null) {
                        for (Map.Entry<String, Object> ht : components.entrySet()) {
                            String column = ht.getKey();
                            String text = (String) ht.getValue();
                            // The field name wrapped in braces forms a one-element PostgreSQL text
                            // array path, so title gives {title}; a null text turns into the
                            // string "null" through String.valueOf before encoding.
                            String path = "{" + column + "}";
                            String sql = "update cyto_record_notes set note = jsonb_set (note, ?::text[], ?::jsonb) where noteid = ?;";
                            // The text is escaped as JSON string content before the quotes are
                            // added, so quotes, backslashes and newlines form valid JSON.
                            NewDatabaseConnectionManager.getJDBCTemplate().update(sql, new Object[]{path, '"' + new String(JsonStringEncoder.getInstance().quoteAsString(String.valueOf(text))) + '"', id});

                        }
                    }

                }
            }
        } else if ("Z-score".equalsIgnoreCase(dataFor)) {
            if (value != null && value instanceof Object[]) {
                // value is {chromosome key to z-score array, chromosome key to flag array};
                // saveZScoreData writes one row per key of the score map.
                Object[] zscores = (Object[]) value;
                Map<String, float[]> mapScores = (Map<String, float[]>) zscores[0];
                Map<String, boolean[]> flags = (Map<String, boolean[]>) zscores[1];
                saveZScoreData(key, mapScores, flags);
            }
        } else if ("delete_interval_notes".equalsIgnoreCase(dataFor)) {
            String query = DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.notes.by.interval.and.record.id.new.db");
            // value maps interval id to the notes that remain; each entry becomes a batch row
            // writing that list as JSON for the interval in the record named by key.
            if (value != null && value instanceof Map) {
                Map<String, List<Note>> map = (Map<String, List<Note>>) value;
                // interval id -> remaining notes of that interval
                final List<String> intervalIdList = new ArrayList<String>();
                intervalIdList.addAll(map.keySet());
                NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(query, new BatchPreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        String intervalId = intervalIdList.get(i);
                        List<Note> noteList = map.get(intervalId);
                        if (noteList != null) {
                            if (intervalId != null) {
                                ps.setString(1, JSONUtil.convertObjectToJSON(noteList));
                                ps.setString(2, intervalId);
                                ps.setString(3, key);//record id
                            }
                        }
                    }

                    @Override
                    public int getBatchSize() {
                        return intervalIdList.size();
                    }
                });
            }
            // Clearing value keeps this branch's map out of the cache step below.
            value = null;
        } else if ("UPDATE_MULTIPLE_RECORD_PROPERTIES".equalsIgnoreCase(dataFor)) {
            // Each record's whole properties map replaces the stored JSON in one batch; unlike the
            // properties branch, nothing is merged with what is stored.
            String query = DatabaseQueryReader.getQueryForKey("dna.insert.record.properties.new");
            if (value != null && value instanceof List) {
                List<Record> recordList = (List<Record>) value;
                NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(query, new BatchPreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        Record record = recordList.get(i);
                        ps.setString(1, record.getRecordId());
                        ps.setString(2, JSONUtil.convertObjectToJSON(record.getProperties()));
                    }

                    @Override
                    public int getBatchSize() {
                        return recordList.size();
                    }
                });
            }
        } else if ("SAVE_EDITABLE_COLUMNS_DATA_IN_DB".equalsIgnoreCase(dataFor)) {
            saveEditableAttributesDataInDatabase(dataFor, value);
        } else if ("Analysis Method".equalsIgnoreCase(dataFor)) {
            if (value != null && value instanceof Object[]) {
                NewDatabaseConnectionManager.getJDBCTemplate().update(//
                        DatabaseQueryReader.getQueryForKey("dna.update.record.analysis.id"), (Object[]) value);
            }
        } else if ("Analysis".equalsIgnoreCase(dataFor)) {
            if (value != null && value instanceof Object[]) {
                NewDatabaseConnectionManager.getJDBCTemplate().update(//
                        DatabaseQueryReader.getQueryForKey("dna.update.record.analysis.settings"), (Object[]) value);
            }
        }

        if (value != null) {
            try {
                // keep the cache in step with the database
                RDBMSDiskCache.getInstance().setValue("Record", key, dataFor, value, rowId);
            } catch (Exception e) {
                objLogger.debug("Unable to set value to RDBMSDiskCache");
                e.printStackTrace();
            }
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "setValue"));
    }

    /**
     * Deletes the record row first and then calls the cache's delete for the same key under
     * "Record".
     */
    public void delete(String key) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "delete"));
        NewDatabaseConnectionManager.getJDBCTemplate().update(//
                DatabaseQueryReader.getQueryForKey("dna.delete.record"), new String[]{key});
        RDBMSDiskCache.getInstance().delete("Record", key);
        objLogger.debug(CGHUtil.getDebugMsg(1131, "delete"));
    }

    /**
     * Splits record ids by their number: 2 goes to the temp result tables and anything else to the
     * main tables, each set read in one query and grouped into one map by record id. {R1:2, R2:1}
     * reads R1 from cyto_record_results_temp and R2 from cyto_record_results. Null or empty input
     * gives an empty map; a DataAccessException is logged and intervals gathered so far are
     * returned.
     */
    private Map<String, List<MSTInterval>> getAllIntervals(Map<String, Integer> keys) {
        Map<String, List<MSTInterval>> results = new HashMap<String, List<MSTInterval>>();
        if (keys == null || keys.isEmpty()) {
            return results;
        } else {
            objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllIntervalsForRecord"));
            try {
                Set<Map.Entry<String, Integer>> entries = keys.entrySet();
                List<String> ids1 = new ArrayList<String>();
                List<String> ids2 = new ArrayList<String>();
                for (Map.Entry<String, Integer> entry : entries) {
                    String id = entry.getKey();
                    // The Integer is unboxed for the comparison, so a null number throws
                    // NullPointerException.
                    if (entry.getValue() == 2) {
                        ids2.add(id);
                    } else {
                        ids1.add(id);
                    }
                }

                // One parameter source serves both queries; the second addValue replaces the ids
                // list used by the first.
                MapSqlParameterSource parameters = new MapSqlParameterSource();
                if (!ids2.isEmpty()) {
                    String query = "select a.*,b.begin_index,b.end_index from cyto_record_results_temp a join cyto_record_additional_results_temp b on (a.recordId = b.recordId and a.intervalid = b.intervalid) where a.recordId in (:ids)";
                    parameters.addValue("ids", ids2);
                    addIntervalsToMap(query, results, parameters);
                }
                if (!ids1.isEmpty()) {
                    String query = "select a.*,b.begin_index,b.end_index from cyto_record_results a join cyto_record_additional_results b on (a.recordId = b.recordId and a.intervalid = b.intervalid) where a.recordId in (:ids)";
                    parameters.addValue("ids", ids1);
                    addIntervalsToMap(query, results, parameters);
                }

            } catch (DataAccessException e) {
                objLogger.error(new CGHException(1000, e));
            }
            objLogger.debug(CGHUtil.getDebugMsg(1131, "getCytoReportTemplateById"));
            return results;
        }
    }

    /**
     * Appends each interval to its record's list, creating the list on first sight, so two calls
     * fill one map across both table sets.
     */
    private void addIntervalsToMap(String query, Map<String, List<MSTInterval>> results,
                                   MapSqlParameterSource parameters) {
        List<MSTInterval> intervals = (List<MSTInterval>) NewDatabaseConnectionManager.getNamedParameterJdbcTemplate()
                .query(query, parameters, new PGSQLRecordResultTableDataRowMapper());
        for (MSTInterval interval : intervals) {
            String key1 = interval.recordId;
            List<MSTInterval> list = results.get(key1);
            if (list == null) {
                list = new ArrayList<MSTInterval>();
                results.put(key1, list);
            }
            list.add(interval);
        }

    }

    /**
     * The check-out flag picks the query variant; a DataAccessException is logged and null is
     * returned, so callers get null rather than an empty list on failure.
     */
    private List<MSTInterval> getAllIntervalsForRecord(String key, boolean isCheckedOut) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllIntervalsForRecord"));
        try {
            String queryKey = "cyto.get.all.record.intervals";
            if (isCheckedOut) {
                queryKey = "cyto.get.all.record.intervals.for.checkout";
            }
            return (List<MSTInterval>) NewDatabaseConnectionManager.getJDBCTemplate()
                    .query(DatabaseQueryReader.getQueryForKey(queryKey),
                            new Object[]{key}, //
                            new PGSQLRecordResultTableDataRowMapper());
        } catch (DataAccessException e) {
            objLogger.error(new CGHException(1000, e));
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "getCytoReportTemplateById"));
        return null;
    }


    /**
     * Writes the intervals as two batches over the same list in the same order: first the main
     * result rows, then the additional rows with indexes, original positions and parent. Both bind
     * the interval's recordId and intervalId, the pair getAllIntervals joins the two tables on.
     */
    private void saveIntervalsInDB(final List<MSTIntervalInfo> recordIntervals) {
        String abrResultsQuery = DatabaseQueryReader.getQueryForKey("dna.insert.record.result.data");
        String addiResultQuery = DatabaseQueryReader.getQueryForKey("dna.insert.record.additional.result.data");
        NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(abrResultsQuery,
                new BatchPreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        MSTIntervalInfo interval = recordIntervals.get(i);
                        ps.setString(1, interval.recordId);
                        ps.setString(2, interval.intervalId);// new-intervalid
                        ps.setInt(3, interval.chr);
                        ps.setInt(4, interval.start);
                        ps.setInt(5, interval.stop);
                        // Type and state text become numbers through the constructor maps; text
                        // missing from a map makes get return null, and unboxing it to int throws
                        // NullPointerException inside setValues.
                        int type = aberrationType.get(interval.type);
                        ps.setInt(6, type); // aber_type
                        ps.setInt(7, interval.probes);
                        ps.setFloat(8, interval.mean);
                        ps.setBoolean(9, interval.isSuppressed);
                        ps.setInt(10, interval.maxStart);
                        ps.setInt(11, interval.maxStop);
                        ps.setBigDecimal(12, interval.pVal_bigDecimal);
                        ps.setFloat(13, interval.getAberScore());
                        ps.setInt(14, interval.getAberDepth());
                        ps.setInt(15, interval.noOfNonNanProbes);
                        int state = aberrationState.get(interval.state);
                        ps.setInt(16, state);

                        // The copy number is narrowed from double to float for this parameter.
                        ps.setFloat(17, (float) interval.getCopyNumber());
                        ps.setString(18, interval.classification);
                        ps.setString(19, interval.getCytoband());
                        // Parameter 20 is bound to false and parameter 22 to an empty JSON object
                        // for every new row.
                        ps.setBoolean(20, false);
                        ps.setDate(21, new java.sql.Date(interval.getDate().getTime()));

                        ps.setString(22, "{}");

                        ps.setString(23, interval.getISCN());
                        ps.setString(24, interval.getChrName());
                        ps.setString(25, interval.getIscnCn());
                    }

                    @Override
                    public int getBatchSize() {
                        return recordIntervals.size();
                    }
                });
        NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(addiResultQuery,
                new BatchPreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        MSTIntervalInfo interval = recordIntervals.get(i);
                        ps.setString(1, interval.recordId);
                        ps.setString(2, interval.intervalId);// new-intervalid
                        ps.setInt(3, interval.begIndex);
                        ps.setInt(4, interval.endIndex);
                        ps.setInt(5, interval.oriStart);
                        ps.setInt(6, interval.oriStop);
                        ps.setDate(7, new java.sql.Date(interval.getDate().getTime()));
                        ps.setString(8, interval.getParent());
                    }

                    @Override
                    public int getBatchSize() {
                        return recordIntervals.size();
                    }
                });
    }

    /**
     * values is {column name, key path parts or null, target class}. The SQL is part1, the
     * whitelisted column, an optional " #>> ?::text[] " path extraction, then part2; with a path
     * the parameters are {key path, record id}, else {record id}. {"genotype", null, X.class}
     * gives part1 + " genotype " + part2. A null or empty JSON result gives null, otherwise the
     * text is parsed into values[2].
     */
    private Object getSNPRecordData(String recordId, Object[] values) {
        String query = getColumnName((String) values[0]);
        query = DatabaseQueryReader.getQueryForKey("dna.get.record.snp.sub.results.part1") + " " + query;
        query = query + ((values[1] != null) ? " #>> ?::text[] " : " ");
        query = query + DatabaseQueryReader.getQueryForKey("dna.get.record.snp.sub.results.part2");
        String jsonString = (String) NewDatabaseConnectionManager.queryForObject(query, (values[1] != null) ? new String[]{JSONUtil.jsonKeyPath((Object[]) values[1]), recordId} : new String[]{recordId}, String.class, "");

        Object returnObj = null;
        if (jsonString != null && !jsonString.isEmpty()) {
            returnObj = JSONUtil.convertJSONToObject(jsonString, (Class) (values[2]));
        }
        return returnObj;
    }

    /**
     * Same assembly as getSNPRecordData over the CGH sub-result query parts: {"qcmetrics", {"a"},
     * RecordQCMetrics.class} gives part1 + " qcmetrics #>> ?::text[] " + part2 bound with {key
     * path of a, record id}.
     */
    private Object getCGHRecordData(String recordId, Object[] values) {
        String query = getColumnName((String) values[0]);
        query = DatabaseQueryReader.getQueryForKey("dna.get.record.sub.results.part1") + " " + query;
        query = query + ((values[1] != null) ? " #>> ?::text[] " : " ");
        query = query + DatabaseQueryReader.getQueryForKey("dna.get.record.sub.results.part2");
        String jsonString = (String) NewDatabaseConnectionManager.queryForObject(query, (values[1] != null) ? new String[]{JSONUtil.jsonKeyPath((Object[]) values[1]), recordId} : new String[]{recordId}, String.class, "");

        Object returnObj = null;
        if (jsonString != null && !jsonString.isEmpty()) {
            returnObj = JSONUtil.convertJSONToObject(jsonString, (Class) (values[2]));
        }
        return returnObj;
    }

    /**
     * Null input returns null. Otherwise the list fills the named ids parameter and each row's
     * column 2 JSON is parsed as RecordNormalization under its column 1 record id; the extractor
     * returns null, so results reach the caller only through rn. Rows with null JSON are skipped,
     * leaving those records without a key.
     */
    private Map<String, RecordNormalization> getNormalizationDataforRecords(List<String> records) {
        if (records != null) {
            Map<String, RecordNormalization> rn = new HashMap<String, RecordNormalization>();
            MapSqlParameterSource parameters = new MapSqlParameterSource("ids", records);
            String namedQuery = DatabaseQueryReader.getQueryForKey("cyto.get.normalization.for.records");
            NewDatabaseConnectionManager.getNamedParameterJdbcTemplate().query(//
                    namedQuery, //
                    parameters, new ResultSetExtractor() {

                        @Override
                        public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                            while (rs.next()) {
                                String recordId = rs.getString(1);
                                String value = rs.getString(2);
                                if (value != null) {
                                    RecordNormalization temp = (RecordNormalization) JSONUtil.convertJSONToObject(value, RecordNormalization.class);
                                    rn.put(recordId, temp);
                                }
                            }
                            return null;
                        }
                    });
            return rn;
        }
        return null;
    }

    /**
     * Built like getCGHRecordData over the same sub-result query parts, except that the JSON is
     * always parsed into a list of RecordSpikeInDetails through a TypeReference; a null result
     * gives null.
     */
    private Object getSpikeInDataForRecord(String recordId, Object[] values) {
        String query = getColumnName((String) values[0]);
        query = DatabaseQueryReader.getQueryForKey("dna.get.record.sub.results.part1") + " " + query;
        query = query + ((values[1] != null) ? " #>> ?::text[] " : " ");
        query = query + DatabaseQueryReader.getQueryForKey("dna.get.record.sub.results.part2");
        String jsonString = (String) NewDatabaseConnectionManager.queryForObject(query, (values[1] != null) ? new String[]{JSONUtil.jsonKeyPath((Object[]) values[1]), recordId} : new String[]{recordId}, String.class, null);
        List<RecordSpikeInDetails> returnObj = null;
        if (jsonString != null) {
            returnObj = (List<RecordSpikeInDetails>) JSONUtil.convertJSONToObject(jsonString, new TypeReference<List<RecordSpikeInDetails>>() {
            });
        }
        return returnObj;
    }

    /**
     * Writes one batch row per key of mapScores, in that map's iteration order; keys present only
     * in flags are not written. When flags is null each row stores an empty boolean array as its
     * flags JSON.
     */
    private void saveZScoreData(final String recordId, final Map<String, float[]> mapScores, final Map<String, boolean[]> flags) {
        final String query_1 = DatabaseQueryReader.getQueryForKey("dna.insert.record.zscore.sub.result.data");
        final List<String> keyList = new ArrayList<String>();
        keyList.addAll(mapScores.keySet());
        NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(query_1, new BatchPreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                String key = keyList.get(i);
                ps.setString(1, recordId);
                ps.setString(2, key);
                ps.setString(3, JSONUtil.convertObjectToJSON(mapScores.get(key)));
                ps.setString(4, JSONUtil.convertObjectToJSON(flags != null ? flags.get(key) : new boolean[0]));
            }

            @Override
            public int getBatchSize() {
                return keyList.size();
            }
        });

    }

    /**
     * Selects triage_logs followed by the part2 tail of the sub-results query.
     * JdbcTemplate.queryForObject throws EmptyResultDataAccessException when the record has no
     * row, and a null column gives null; otherwise the JSON is parsed into a list of TriageLog.
     */
    private Object getRecordLogs(String recordId) {
        String query_1 = "select " + TRIAGE_LOGS + " " + DatabaseQueryReader.getQueryForKey("dna.get.record.sub.results.part2");
        String jsonString = (String) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query_1, new String[]{recordId}, String.class);
        List<TriageLog> returnObj = null;
        if (jsonString != null) {
            returnObj = (List<TriageLog>) JSONUtil.convertJSONToObject(jsonString, new TypeReference<List<TriageLog>>() {
            });
        }
        return returnObj;
    }

    private Object getRecordNoteTextById(String id) {
        String query = DatabaseQueryReader.getQueryForKey("cyto.get.note.text.for.record.by.noteid");
        List<String> notetext = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(query, new Object[]{id}, String.class);
        // Only the first row of each query is used.
        String text = notetext != null && !notetext.isEmpty() ? notetext.get(0) : null;

        //note is null
        if (text == null) {
            //check from standard note
            query = "select text from cyto_standard_notes where notesid =(select note #>>'{stdNoteId}' from cyto_record_notes where noteid=?)";
            List<String> list = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(query, new Object[]{id}, String.class);
            text = list != null && !list.isEmpty() ? "**@stdNote@**" + list.get(0) : null;
        }

        return text;
    }

    /**
     * value is the record id; rowId equal to Integer 2 switches to the temp interval notes query,
     * while a Long 2 or the text "2" does not match. Each row's JSON array is parsed and each note
     * gets the row's interval id before joining one flat list; rows holding null or "{}" add
     * nothing. The row mapper returns null, so notes reach the caller only through intervalNotes.
     */
    private Object getIntervalsNoteByRecordId(String value, Object rowId) {
        String query = DatabaseQueryReader.getQueryForKey("dna.get.all.interval.notes.new.db");
        List<Note> intervalNotes = new ArrayList<Note>();
        if (rowId != null && rowId.equals(2)) {
            // notes of the opened (temp) record
            query = DatabaseQueryReader.getQueryForKey("dna.get.all.temp.interval.notes.new.db");
        }
        NewDatabaseConnectionManager.getJDBCTemplate().query(query, new String[]{value}, //mainRecordId

                new RowMapper() {
                    @Override
                    public Object mapRow(ResultSet rs, int p) throws SQLException {
                        String id = rs.getString(1);//interval id
                        String ob = rs.getString(2);//json array
                        List<Note> notes;
                        if (ob != null && !ob.equals("{}")) {
                            notes = (List<Note>) JSONUtil.convertJSONToObject(ob, new TypeReference<List<Note>>() {
                            });
                            // go to each note objct and
                            // set interval id.
                            notes.forEach(note -> {
                                note.setIntervalId(id);
                                intervalNotes.add(note);
                            });

                        }

                        return null;
                    }
                });
        return intervalNotes;
    }

    /**
     * Reads the notes of one interval from the temp interval notes query, binding the record id
     * and then the interval id from rowId; null or "{}" gives an empty list.
     */
    private Object getIntervalsNotesByRecordIdAndIntervalId(String value, Object rowId) {
        String query = DatabaseQueryReader.getQueryForKey(
                "dna.get.temp.interval.notes.by.interval.and.record.id.new.db");
        List<Note> intervalNotes = new ArrayList<Note>();
        //{recordId, intervalId}
        String ob = (String) NewDatabaseConnectionManager.queryForObject(query,
                new String[]{value, (String) rowId}, String.class, null);
        if (ob != null && !ob.equals("{}")) {
            intervalNotes = (List<Note>) JSONUtil.convertJSONToObject(ob, new TypeReference<List<Note>>() {
            });
        }
        return intervalNotes;
    }

    /**
     * @param value record id -> editable attribute name -> value
     */
    private void saveEditableAttributesDataInDatabase(String dataFor, Object value) {
        // For each record, one batch row reads the current notes JSON, writes the new attribute
        // values over it key by key and saves the merged map, so attributes not in the update keep
        // their values: stored {A:1, B:2} with update {B:3} saves {A:1, B:3}. queryForObject
        // throws EmptyResultDataAccessException for a record without a subresults row.
        String query = DatabaseQueryReader.getQueryForKey("dna.update.editable.columns.data.in.subresult");

        if (value != null && value instanceof Map) {
            Map<String, Map<String, String>> editableAttributesMap = (Map<String, Map<String, String>>) value;
            List<String> recordIds = new ArrayList<String>(editableAttributesMap.keySet());
            NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(query, new BatchPreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement ps, int index) throws SQLException {
                    String recordId = recordIds.get(index);
                    //fetch old note value for recordId
                    String sql = "select notes from cyto_record_subresults where recordid = ?";
                    String data = (String) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sql, new Object[]{recordId}, String.class);
                    Map<String, String> valueMap = null;
                    if (data != null) {
                        valueMap = (Map<String, String>) JSONUtil.convertJSONToObject(data, Map.class);
                    }
                    //if map is empty or not yet set creates new map
                    if (valueMap == null) {
                        valueMap = new LinkedHashMap<String, String>();
                    }
                    Map<String, String> columnVal = editableAttributesMap.get(recordId);
                    //now add all new value with old value.

                    if (columnVal != null) {
                        for (Map.Entry<String, String> e : columnVal.entrySet()) {
                            valueMap.put(e.getKey(), e.getValue());
                        }
                    }
                    ps.setString(1, JSONUtil.convertObjectToJSON(valueMap));
                    ps.setString(2, recordId);
                }

                @Override
                public int getBatchSize() {
                    return recordIds.size();
                }
            });
            // A triage log entry is then added for each record loaded in the WorkSpace and each
            // editable attribute name from CytoUtil whose new text is non-empty. Each entry places
            // a fixed separator string after "EditableAttribute", after the column and after the
            // value, and the logs are stored once per record after all its columns are handled.
            List<String> audittrailList = CytoUtil.getEditableAttributeName();
            if (audittrailList != null && !audittrailList.isEmpty()) {
                for (String id : recordIds) {
                    Record record = WorkSpace.getInstance().getRecords().getRecordById(id);
                    Map<String, String> columnVal = editableAttributesMap.get(id);
                    if (record != null && (columnVal != null && columnVal.size() > 0)) {
                        AberrationRecord actualRecord = (AberrationRecord) record;

                        for (String column : audittrailList) {
                            String text = columnVal.get(column);
                            if (text != null && !text.isEmpty()) {
                                actualRecord.addLog("EditableAttribute\u00c2\u00ab\u00d7\u2019\u00d7\u2013" + //
                                        column + "\u00c2\u00ab\u00d7\u2019\u00d7\u2013" + //
                                        columnVal.get(column) + "\u00c2\u00ab\u00d7\u2019\u00d7\u2013");
                            }

                        }
                        actualRecord.storeTriageLogs(actualRecord);
                    }
                }
            }
        }
    }

    /**
     * Maps a report interval row to IntervalInfo. The record must be loaded in the WorkSpace,
     * since its genome build turns chrname into a chromosome number; otherwise record is null and
     * getGenomeBuild throws NullPointerException. chrname "3" is passed as "chr3", and one is
     * subtracted from getChrAsInt's result for a zero-based index.
     */
    private class CytoReportIntervalRowMapper implements RowMapper {

        @Override
        public Object mapRow(ResultSet rs, int i) throws SQLException {
            Record record = WorkSpace.getInstance().getRecords().getRecordById(rs.getString("recordid"));
            return new IntervalInfo(CGHUtil.getChrAsInt(record.getGenomeBuild(), "chr" + rs.getString("chrname")) - 1,//
                    rs.getInt("start"),//
                    rs.getInt("stop"),//
                    rs.getInt("aber_type"),//
                    rs.getInt("aber_state"),//
                    rs.getFloat("mean_logratio"),//
                    rs.getBoolean("suppressed"),//
                    rs.getInt("original_start"),//
                    rs.getInt("original_stop"),//
                    rs.getInt("aber_depth"),//
                    rs.getString("parent"),//
                    rs.getInt("non_nan_probes"),//
                    rs.getInt("min_start"),//
                    rs.getInt("max_stop"),//
                    rs.getString("classifications"),//
                    rs.getDouble("pval"),//
                    rs.getInt("begin_index"),//
                    rs.getInt("end_index"),//
                    rs.getString("intervalid"),//
                    rs.getString("interval_note"));
        }
    }

    /**
     * Reads note id, record id and the isStd flag, and parses the note JSON column into the
     * properties map.
     */
    private class RecordNotesRowMapper implements RowMapper {

        @Override
        public Object mapRow(ResultSet rs, int p) throws SQLException {
            RecordNotes recordNotes = new RecordNotes();
            recordNotes.setNoteId(rs.getString("noteid"));
            recordNotes.setRecordId(rs.getString("recordid"));
            recordNotes.setStd(rs.getBoolean("isStd"));
            String notes = rs.getString("note");
            Map<String, Object> properties = (Map<String, Object>) JSONUtil.convertJSONToObject(notes, Map.class);
            recordNotes.setProperties(properties);
            return recordNotes;
        }

    }

    /**
     * Builds an AberrationRecord from the base record columns and parses the properties JSON; each
     * query mapped through it must select all eight labels read here, from recordid to properties.
     */
    private class RecordRowMapper implements RowMapper {

        @Override
        public Object mapRow(ResultSet rs, int i) throws SQLException {
            Record record = new AberrationRecord();
            record.setRecordId(rs.getString("recordid"));
            record.setArrayID(rs.getString("arrayid"));
            record.setDesignId(rs.getString("designid"));
            record.setWorkflowJobId(rs.getString("workflowid"));
            record.setAnalysisMethodId(rs.getString("analysisid"));
            record.setUserId(rs.getString("userid"));
            record.setState(rs.getInt("state"));
            String properties = rs.getString("properties");
            Map<String, Object> propertyMap = (Map<String, Object>) JSONUtil.convertJSONToObject(properties, Map.class);
            record.setProperties(propertyMap);
            return record;
        }
    }

    /**
     * Maps an interval row to MSTInterval; like CytoReportIntervalRowMapper it needs the record
     * loaded in the WorkSpace to turn chrname into a zero-based chromosome index.
     */
    private class PGSQLRecordResultTableDataRowMapper implements RowMapper {

        @Override
        public Object mapRow(ResultSet aResultSet, int aRowNumber) throws SQLException {
            // aber_type becomes the interval type text through MSTUtil; the LOH type is tagged as
            // SNP data and every other type as CGH.
            String intervalType = MSTUtil.getIntervalType(aResultSet.getInt("aber_type"));
            String dataType = "CGH";
            if (intervalType.equalsIgnoreCase("LOH")) {
                dataType = "SNP";
            }

            // The state is read from column 16 by position and parsed as an integer, so each query
            // mapped here must keep the state code in that position.
            String state = MSTUtil.getIntervalState(Integer.parseInt(aResultSet.getString(16)));
            int start = aResultSet.getInt("start");
            int stop = aResultSet.getInt("stop");

            // Depth below is stop - start + 1, so start 100 and stop 199 give 100; pval is read
            // both as a double and as a BigDecimal.
            Record record = WorkSpace.getInstance()//
                    .getRecords()//
                    .getRecordById(aResultSet.getString(RECORD_ID));//

            MSTInterval interval = new MSTInterval(aResultSet.getString(RECORD_ID),//
                    aResultSet.getString("intervalid"),//
                    CGHUtil.getChrAsInt(record.getGenomeBuild(), "chr" + aResultSet.getString("chrname")) - 1,//
                    start,//
                    stop,//
                    aResultSet.getFloat("mean_logratio"),//
                    aResultSet.getDouble("pval"),//
                    BigDecimal.valueOf(aResultSet.getDouble("pval")),// bigDecVal
                    aResultSet.getInt("non_nan_probes"),//
                    dataType,
                    state,
                    intervalType,
                    aResultSet.getInt("probe_count"),//
                    aResultSet.getString("classifications"),//
                    null,
                    stop - start + 1,//aber_depth
                    aResultSet.getBoolean("suppressed"),//
                    aResultSet.getDouble("copynumber"),
                    aResultSet.getInt("min_start"),//
                    aResultSet.getInt("max_stop"),//
                    aResultSet.getString("interval_note"),
                    aResultSet.getString("cytoband"),
                    aResultSet.getString("iscn_string"),
                    aResultSet.getString("iscn_cn")
            );

            // begin and end index may be missing from the result set
            try {
                // Queries without the additional-results join lack these columns, and reading a
                // missing label throws SQLException; it is logged, and any index not yet set keeps
                // the value MSTInterval gives it.
                interval.begIndex = aResultSet.getInt("begin_index");
                interval.endIndex = aResultSet.getInt("end_index");
            } catch (Exception e) {
                objLogger.error(new CGHException(e));
            }
            return interval;
        }

    }

    /**
     * After the base mapping, start and stop are replaced with original_start and original_stop;
     * the depth was already computed from the start and stop columns and is not recomputed.
     */
    private class PGSQLRecordResultTableDataRowMapperForOldMSV extends PGSQLRecordResultTableDataRowMapper {


        @Override
        public MSTInterval mapRow(ResultSet aResultSet, int aRowNumber) throws SQLException {
            MSTInterval interval = (MSTInterval) super.mapRow(aResultSet, aRowNumber);
            interval.start = aResultSet.getInt("original_start");
            interval.stop = aResultSet.getInt("original_stop");
            return interval;
        }
    }

}
