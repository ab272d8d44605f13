/*
 * Reads and writes QC chart metric sets, metrics and their thresholds in PostgreSQL through Spring
 * JDBC templates. Most SQL text is looked up by key from DatabaseQueryReader, and a few statements
 * are built or written inline. A metric set row stores its members as one comma-separated string
 * of metric ids. Most methods parse or rewrite that string (to associate, dissociate, list, or
 * find unassociated and deletable metrics) and then load each metric or threshold row by id.
 * getValue and setValue dispatch on string keys to many small reads and writes, and the typed
 * overrides serve the evaluation entities; inner RowMapper classes turn rows into entity objects
 * or ordered maps by column position. Most failures are logged and swallowed, which leaves default
 * or partial results.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartMetrics;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartMetricsetslist;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartThresholds;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartThresholdsId;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.qccharttool.metricsevaluation.MetricEntity;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ThresholdEntity;
import com.telvizo.qccharttool.ui.Metric;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * PGSQLMetricSetDAO.java<br>
 * 
 * This class is used for PostgreSQL specific implementations for non-orm data
 * interactions for Hibernate.
 * 
 */
public class PGSQLMetricSetDAO extends MetricSetDAO {
    /**
     * Log4j logger. Every catch block in this class logs through it and also prints the stack
     * trace.
     */
    private static final Logger objLogger = Logger.getLogger(PGSQLMetricSetDAO.class.getName());
    /**
     * Filled by the GET_METRIC_NAMES_ASSOCIATED_WITH_METRIC_SET branch of getValue, which replaces
     * it with a new list on each such call and returns that list as the result.
     */
    private List<String> metricNames = new ArrayList<>();
    /**
     * Rebuilt and returned by getMetricSetNames. The extractor there adds to this field directly
     * instead of to a local list.
     */
    private List<String> protocolNames = new ArrayList<String>();

   
    /**
     * This API returns values based on the given key.
     * @param metricSetName Name of the Metric Set
     * @param key Type of the parameter
     * @param metricName Name of the metric
     * @return Values can be retrieved based on the type.
     * @exception CGHException
     */
    @Override
    public Object getValue(String metricSetName, String key, Object metricName) throws CGHException {

        // Stays null for a null key, an unknown key, a branch whose required argument is null, or
        // a caught DataAccessException or NumberFormatException, so the return value alone does
        // not tell these cases apart.
        Object result = null;
        try {
            if (key == null) {
                return result;
            } 
            else if ("GET_METRIC_SET_NAMES".equals(key)) {
                // Delegates to getMetricSetNames, which catches its own exceptions, so this branch
                // never reaches the catch blocks below.
                result = getMetricSetNames();
            } 
            else if ("GET_METRIC_SET_THRESHOLDS".equals(key)) {
                if (metricSetName != null) {
                    // Yields one list per metric in the shape [name, expression, four threshold
                    // cells, present flag]. See getMetricSetThresholds for how the cells are
                    // filled.
                    result = getMetricSetThresholds(metricSetName);
                }
            } 
            else if ("GET_METRIC_THRESHOLD".equals(key)) {
                List<LinkedHashMap<String, Object>> details = new ArrayList<LinkedHashMap<String, Object>>();
                if (metricName != null && metricSetName != null) {
                    // Binds the set name and then the metric name as text. Each row becomes an
                    // ordered map through PGSQLDnaQCChartsThresholdsMapperMap, and only the first
                    // row is kept, so no matching row leaves the result null.
                    details = (List<LinkedHashMap<String, Object>>) NewDatabaseConnectionManager.getJDBCTemplate().query(
                            DatabaseQueryReader.getQueryForKey("dna.get.metric.thresholds.info"), new Object[] { metricSetName, metricName.toString() },
                            new PGSQLDnaQCChartsThresholdsMapperMap());
                    if (details != null && details.size() > 0) {
                        result = details.get(0);
                    }
                }
            } 
            else if ("GET_METRIC_LIST".equals(key)) {
                if (metricSetName != null) {
                    result = getMetricList(metricSetName);
                }
            } 
            else if ("GET_ALL_METRIC_LIST".equals(key)) {
                result = new ArrayList<HashMap<String, String>>();
                // Returns at once with a list of maps in query order, one per row. Each map holds
                // the row's first column under "Name" and its second under "Expression". An empty
                // result gives an empty list.
                return result = (List<HashMap<String, String>>) NewDatabaseConnectionManager.getJDBCTemplate().query(
                        DatabaseQueryReader.getQueryForKey("dna.get.all.metrices.names"),
                        new ResultSetExtractor() {
                            @Override
                            public Object extractData(ResultSet rs) throws SQLException,
                                    DataAccessException {
                                List<HashMap<String, String>> metricDetails = new ArrayList<HashMap<String, String>>();
                                HashMap<String, String> map;
                                while (rs.next()) {
                                    map = new HashMap<String, String>();
                                    map.put("Name", rs.getString(1));
                                    map.put("Expression", rs.getString(2));
                                    metricDetails.add(map);
                                }
                                return metricDetails;
                            }
                        });
            } 
            else if ("IS_METRIC_PRESENT_IN_METRIC_SET".equals(key)) {
                boolean doesExist = false;
                if (metricName != null && metricSetName != null) {
                    // The extractor scans every row and reports true when any row's first column
                    // is above zero. For a count query, 0 gives false and 1 or more gives true. No
                    // rows gives false.
                    doesExist = (Boolean) NewDatabaseConnectionManager.getJDBCTemplate().query(
                            DatabaseQueryReader.getQueryForKey("dna.get.count.metric"), new Object[] { metricSetName, metricName.toString() }, new ResultSetExtractor() {
                                @Override
                                public Object extractData(ResultSet rs) throws SQLException,
                                        DataAccessException {
                                    int count = 0;
                                    boolean doesExist = false;
                                    while (rs.next()) {
                                        if (rs.getInt(1) > count) {
                                            doesExist = true;
                                        }
                                    }
                                    return doesExist;
                                }
                            });
                    // Reached only when both names are present. When either is null, control falls
                    // to the end of the method and null is returned, not false.
                    return doesExist;
                }
            } 
            else if ("IS_METRIC_SET_PRESENT".equals(key)) {
                boolean doesExist = false;
                if (metricSetName != null) {
                    // The extractor keeps the boolean from the last row. No rows gives false, and
                    // a SQL NULL also reads as false through getBoolean.
                    doesExist = (Boolean) NewDatabaseConnectionManager.getJDBCTemplate().query(
                            DatabaseQueryReader.getQueryForKey("dna.check.if.metric.set.exists"), new Object[] { metricSetName }, new ResultSetExtractor() {
                                @Override
                                public Object extractData(ResultSet rs) throws SQLException,
                                        DataAccessException {
                                    boolean result = false;
                                    while (rs.next()) {
                                        result = rs.getBoolean(1);
                                    }
                                    return result;
                                }
                            });
                }
                // Unlike the previous branch, a null set name returns false here rather than null.
                return doesExist;
            } 
            else if ("GET_METRIC_SET_ID".equals(key)) {
                String metricSetId = "";
                if (metricSetName != null) {
                    // Keeps column 1 of the last row as text, so no matching row yields an empty
                    // string. Only a null set name leaves the result null.
                    metricSetId = (String) NewDatabaseConnectionManager.getJDBCTemplate().query(
                            DatabaseQueryReader.getQueryForKey("dna.get.metricset.id"),
                            new Object[] { metricSetName },
                            new ResultSetExtractor() {
                                @Override
                                public Object extractData(ResultSet rs) throws SQLException,
                                        DataAccessException {
                                    String result = "";
                                    while (rs.next()) {
                                        result = rs.getString(1);
                                    }
                                    return result;
                                }
                            });
                    result = metricSetId;
                }
            } 
            else if ("GET_METRIC_ID".equals(key)) {
                String metricSetId = "";
                if (metricSetName != null) {
                    // Same pattern as GET_METRIC_SET_ID but with the metric-id query. The value to
                    // look up travels in the metricSetName argument, which is bound as the only
                    // parameter.
                    metricSetId = (String) NewDatabaseConnectionManager.getJDBCTemplate().query(
                            DatabaseQueryReader.getQueryForKey("dna.get.metric.id"),
                            new Object[] { metricSetName },
                            new ResultSetExtractor() {
                                @Override
                                public Object extractData(ResultSet rs) throws SQLException,
                                        DataAccessException {
                                    String result = "";
                                    while (rs.next()) {
                                        result = rs.getString(1);
                                    }
                                    return result;
                                }
                            });
                    result = metricSetId;
                }
            } else if ("GET_METRIC_SET_INFO".equals(key)) {
                LinkedList<HashMap> metricDetails = new LinkedList<HashMap>();
                // Builds one HashMap per row with keys metricsetname, createdon and metricsettype,
                // all read as strings, into a LinkedList that keeps query order. This branch runs
                // whatever the arguments are.
                metricDetails = (LinkedList) NewDatabaseConnectionManager.getJDBCTemplate().query(
                        DatabaseQueryReader.getQueryForKey("dna.get.all.metricset"),
                        new ResultSetExtractor() {
                            @Override
                            public Object extractData(ResultSet rs) throws SQLException,
                                    DataAccessException {
                                LinkedList<HashMap> details = new LinkedList<HashMap>();
                                HashMap metricInfo = null;
                                while (rs.next()) {
                                    metricInfo = new HashMap();
                                    metricInfo.put("metricsetname", rs.getString(1));
                                    metricInfo.put("createdon", rs.getString(2));
                                    metricInfo.put("metricsettype", rs.getString(3));
                                    details.add(metricInfo);
                                }
                                return details;
                            }
                        });
                result = metricDetails;
            } else if ("GET_METRIC_NAMES_ASSOCIATED_WITH_METRIC_SET".equals(key)) {
                if (metricSetName != null) {
                    // Reads the set's stored id string from the last row and drops one trailing
                    // comma; for example, "4,9," becomes "4,9". A NULL column stays null here.
                    String entry = (String) NewDatabaseConnectionManager.getJDBCTemplate().query(
                            DatabaseQueryReader.getQueryForKey("dna.get.metrics.metricset"),
                            new Object[] { metricSetName },
                            new ResultSetExtractor() {
                                @Override
                                public Object extractData(ResultSet rs) throws SQLException,
                                        DataAccessException {
                                    String result = "";
                                    while (rs.next()) {
                                        result = rs.getString(1);
                                    }
                                    if (result != null && result.endsWith(",")) {
                                        result = result.substring(0, result.length() - 1);
                                    }
                                    return result;
                                }
                            });

                    // Reset before the loop because the extractor below appends into this field
                    // and returns it. Stored ids "4,9" therefore give the names of id 4 followed
                    // by those of id 9.
                    metricNames = new ArrayList<>();
                    // String.valueOf turns a null entry into "null", which the test below skips
                    // along with empty tokens. An empty entry splits to one empty token and gives
                    // an empty list. A token that is not an integer makes Integer.valueOf throw
                    // NumberFormatException; the catch below handles it and the whole call returns
                    // null.
                    for (String metricId : String.valueOf(entry).split(",")) {
                        if (!metricId.equalsIgnoreCase("null") && !metricId.isEmpty()) {
                            // The names from each id accumulate in one list.
                            metricNames = (List<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(
                                    DatabaseQueryReader.getQueryForKey("dna.get.metric.name.from.metricset"),
                                    new Object[] { Integer.valueOf(metricId) },
                                    new ResultSetExtractor() {
                                        @Override
                                        public Object extractData(ResultSet rs) throws SQLException,
                                                DataAccessException {
                                            while (rs.next()) {
                                                // Null or empty names are left out, so a metric id
                                                // whose name is blank adds nothing to the list.
                                                if (rs.getString(1) != null && !rs.getString(1).isEmpty()) {
                                                    metricNames.add(rs.getString(1));
                                                }
                                            }
                                            return metricNames;
                                        }
                                    });
                        }
                    }
                    result = metricNames;
                }
            } 
            else if ("GET_SELECTED_METRIC_SET_RANGES".equals(key)) {
                // Only a Set argument is handled. A non-Set metricName leaves the result null, and
                // a null one returns null at once.
                if (metricName != null) {
                    if (metricName instanceof Set) {
                        Set<String> metricIds = (Set) metricName;
                        // The ids are joined into one comma-separated string and bound as a single
                        // parameter. For example, {3, 7} gives "3,7" or "7,3", depending on the
                        // set's iteration order.
                        result = NewDatabaseConnectionManager.getJDBCTemplate().query(
                        DatabaseQueryReader.getQueryForKey("dna.get.qc.metrics.thresholds.new"), 
                            new String[] {String.join(",", metricIds)},
                            new ResultSetExtractor() {
                                @Override
                                public Object extractData(ResultSet rs) throws SQLException,
                                        DataAccessException {
                                
                                    // The result maps column 1, the set id, to an inner map from
                                    // column 2 to a pair of {warning bounds, limit bounds} arrays.
                                    Map<String, Map<String, double[][]>> result = new HashMap<>();
                                    Map<String, double[][]> innerMap = null;
                                    String metricId = "";
                                    while ((rs != null) && (rs.next())) {                                       
                                        String metricsetId = rs.getString(1);
                                        // A new inner map is started whenever column 1 differs
                                        // from the previous row's, so rows for one id must arrive
                                        // together. A later block with an already-seen id replaces
                                        // the earlier inner map in the result.
                                        if (!metricId.equalsIgnoreCase(metricsetId)) {
                                            metricId = metricsetId;
                                            innerMap = new HashMap<>();
                                            result.put(metricId, innerMap);
                                        }
                                        double[] upper  = new double[2];
                                        double[] lower = new double[2];
                                        // These casts need the driver to return java.lang.Double
                                        // for columns 3 to 6, as PostgreSQL double precision
                                        // columns do. Any other type throws ClassCastException,
                                        // which none of this method's catch blocks handle.
                                        Double uplimit = (Double)rs.getObject(3);
                                        Double lowlimit = (Double)rs.getObject(4);
                                        Double upwarnlimit = (Double)rs.getObject(5);
                                        Double lowwarnlimit = (Double)rs.getObject(6);
                                        // A missing hard limit becomes an infinite bound that can
                                        // never be crossed. upper[0] is the upper limit or
                                        // positive infinity, and upper[1] is the lower limit or
                                        // negative infinity.
                                        upper[0]= (uplimit != null) ? uplimit.doubleValue() : Double.POSITIVE_INFINITY;
                                        upper[1] = (lowlimit != null) ? lowlimit.doubleValue() : Double.NEGATIVE_INFINITY;

                                        // If either warning limit is set, a missing warning bound
                                        // falls back to the matching hard bound. For example,
                                        // upper 10, lower null, upper warning 8 and lower warning
                                        // null give upper {10, -inf} and lower {8, -inf}.
                                        if (!(upwarnlimit == null) || !(lowwarnlimit == null)) {
                                            lower[0] = (upwarnlimit != null) ? upwarnlimit.doubleValue() : upper[0];
                                            lower[1] = (lowwarnlimit != null) ? lowwarnlimit.doubleValue() : upper[1];
                                        } else if ((uplimit != null) || (lowlimit != null)) {
                                            lower[0]= Double.POSITIVE_INFINITY;
                                            lower[1] = Double.NEGATIVE_INFINITY;
                                        } else {
                                            // A row with all four values NULL is skipped and adds
                                            // no entry for its column 2 key.
                                            continue;
                                        }
                                        // innerMap is still null only when column 1 of the leading
                                        // rows is the empty string, because that matches
                                        // metricId's start value; those rows are dropped.
                                        if (innerMap != null) {
                                            innerMap.put(rs.getString(2), new double[][] {lower, upper});
                                        }
                                    }
                                    return result;
                                }
                            });
                    }
                }
                else {
                    return result;
                }
            } 
            else if ("GET_ONLY_METRIC_SET_NAMES".equals(key)) {
                result = NewDatabaseConnectionManager.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.only.metric.set.names"), 
                    null, String.class, null);
          }
        } catch (DataAccessException dae) {
            // Each failure is logged, printed and turned into a null result rather than rethrown.
            // Other runtime exceptions, such as ClassCastException, are not caught here and reach
            // the caller.
            objLogger.error("getValue() failed for QC Metrics Entity" + dae);
            dae.printStackTrace();
            result = null;
        } catch (NumberFormatException nfe) {
            objLogger.error("getValue() failed for QC Metrics Entity" + nfe);
            nfe.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * This API returns the owner and date details of the metric set.
     * @param metricSetName Metric Set Name
     * @return Metric List
     */
    public LinkedHashMap<String, Object> getMetricList(String metricSetName) {
        LinkedHashMap<String, Object> details = new LinkedHashMap<String, Object>();
        try {
            // The extractor overwrites the same three keys on every row, so only the last row's
            // Owner, CreatedOn and LastUpdated survive, in that insertion order. No rows gives an
            // empty map.
            details = (LinkedHashMap<String, Object>) NewDatabaseConnectionManager.getJDBCTemplate().query(
                    DatabaseQueryReader.getQueryForKey("dna.get.metric.info"),
                    new Object[] { metricSetName },
                    new ResultSetExtractor() {
                        @Override
                        public Object extractData(ResultSet rs) throws SQLException,
                                DataAccessException {
                            LinkedHashMap<String, Object> details = new LinkedHashMap<String, Object>();
                            while (rs.next()) {
                                details.put("Owner", rs.getString(1));
                                details.put("CreatedOn", rs.getString(2));
                                details.put("LastUpdated", rs.getString(3));
                            }
                            return details;
                        }
                    });
        } catch (Exception e) {
            // Any exception leaves details as the empty map made above, so callers get an empty
            // map rather than an error.
            objLogger.error("Could not get metric list for QC Metrics Entity" + e);
            e.printStackTrace();
        }
        return details;
    }

    /**
     * Builds one list per known metric. Each list starts as [name, expression] from the
     * all-metrics query, and this set's threshold cells are then appended, giving [name,
     * expression, c1, c2, c3, c4, flag].
     */
    public List<List<Object>> getMetricSetThresholds(String metricSetName) {

        List<List<Object>> metricDetails = new ArrayList<List<Object>>();

        try {
            // Uses the same query as GET_ALL_METRIC_LIST, so every metric is listed, not only
            // those in this set.
            metricDetails = (List<List<Object>>) NewDatabaseConnectionManager.getJDBCTemplate().query(
                    DatabaseQueryReader.getQueryForKey("dna.get.all.metrices.names"),
                    new ResultSetExtractor() {
                        @Override
                        public Object extractData(ResultSet rs) throws SQLException,
                                DataAccessException {
                            List<List<Object>> metricDetails = new ArrayList<List<Object>>();
                            List<Object> metricInfo ;
                            while (rs.next()) {
                                metricInfo = new ArrayList<Object>();
                                metricInfo.add(rs.getString(1));
                                metricInfo.add(rs.getString(2));
                                metricDetails.add(metricInfo);
                            }
                            return metricDetails;
                        }
                    });
            for (final List<Object> metricList : metricDetails) {
                // Runs one query per metric, binding the set name and the metric name from
                // position 0. The extractor returns null and writes into metricList itself, so the
                // lists built above must stay mutable ArrayLists.
                NewDatabaseConnectionManager.getJDBCTemplate().query(
                        DatabaseQueryReader.getQueryForKey("dna.get.all.metrices.thresholds"),
                        new Object[] { metricSetName, (String) metricList.get(0) },

                        new ResultSetExtractor() {
                            @Override
                            public Object extractData(ResultSet rs) throws SQLException,
                                    DataAccessException {
                                boolean present = false;
                                while (rs.next()) {
                                    // Columns 1 to 4 are added as Double, or as "" when NULL or
                                    // empty. For example, 10, NULL, NULL, 2 gives 10.0, "", "",
                                    // 2.0, followed by true.
                                    for (int i = 1; i <= 4; i++) {
                                        if (rs.getString(i) != null && !rs.getString(i).isEmpty()) {
                                            metricList.add(Double.valueOf(rs.getDouble(i)));
                                        } else {
                                            metricList.add("");
                                        }
                                    }
                                    // Each matching row appends four cells and true, so two
                                    // threshold rows would give a list of 12 entries.
                                    metricList.add(Boolean.valueOf(true));
                                    present = true;
                                }
                                // With no row, the list still gets four empty strings and false,
                                // so every list is at least seven entries long.
                                if (!present) {
                                    metricList.add("");
                                    metricList.add("");
                                    metricList.add("");
                                    metricList.add("");
                                    metricList.add(Boolean.valueOf(false));
                                }
                                return null;
                            }
                        });
            }
        } catch (Exception e) {
            // A failure after the first query returns the lists built so far, and some of them may
            // lack their threshold cells.
            objLogger.error("Could not get metric set thresholds for QC Metrics Entity" + e);
            e.printStackTrace();
        }

        return metricDetails;
    }

    public Object getValue(String metricSetName, String key, Object metricName, int startIndex, int endIndex)
            throws CGHException {
        // This overload ignores all of its arguments and always returns null.
        return null;
    }

    /**
     * This method updates metric set related data in the database based on the given key.
     * 
     * @param metricSetName Name of the metric set
     * @param key Type of the update
     * @param metricName Name of the metric or the values to be inserted
     * @param metricObj Additional value for the update
     * @throws CGHException generic exception
     */
    @Override
    public void setValue(String metricSetName, String key, Object metricName, Object metricObj) throws CGHException {       

        try {
            // A null key or an unrecognised key does nothing.
            if (key != null) {
                
                if ("UPDATE_DB_LOGS".equals(key)) {
                    // Only writes a log row, passing the current user's person id, a fixed action
                    // text and the set name to updateDbLogs.
                    updateDbLogs(CGHDBUtil.getPersonIdForCurrentUser(), "Save Qc Metrics", metricSetName);
                } 
                else if ("UPDATE_QC_METRICS_SET_THRESHOLD".equals(key)) {
                    if (metricObj != null) {
                        // The cast needs a HashMap of strings. Each value must be a parseable
                        // number or null, since Double.valueOf throws NumberFormatException, which
                        // this method does not catch.
                        HashMap<String, String> metricInfo = (HashMap<String, String>)metricObj;
                        StringBuilder query = new StringBuilder();
                        if(metricInfo != null && !metricInfo.isEmpty()) {
                            if(metricSetName != null && metricName != null) {
                                SqlParameterSource namedParameters ;
                                MapSqlParameterSource sqlParam = new MapSqlParameterSource();

                                // Values here and column names below both come from the same
                                // unchanged HashMap, so values() and keySet() walk the entries in
                                // the same order and each value lines up with its column. Every
                                // key must be one of the four handled below, because values()
                                // contributes a value for every entry while only those keys add a
                                // column.
                                sqlParam.addValue("values", metricInfo.values().stream().map(p -> p != null ? Double.valueOf(p) : null ).collect(Collectors.toList()));
                                sqlParam.addValue("metricSetName", metricSetName);
                                sqlParam.addValue("metricName", metricName);
                                
                                List<String> queryParams = new ArrayList<>();
                                
                                for (String key1 : metricInfo.keySet()) {
                                    switch (key1) {
                                    case "UpperLimitValue":
                                        queryParams.add("upperlimitvalue");
                                        break;
                                    case "LowerLimitValue":
                                        queryParams.add("lowerlimitvalue");
                                        break;
                                    case "UpperWarningLimitValue":
                                        queryParams.add("upperwarninglimitvalue");
                                        break;
                                    case "LowerWarningLimitValue":
                                        queryParams.add("lowerwarninglimitvalue");
                                        break;
                                    }
                                }
                                // Spring expands the :values list into one placeholder per
                                // element. {UpperLimitValue:"10", LowerLimitValue:"2"} gives set
                                // (upperlimitvalue,lowerlimitvalue) = (?, ?) bound to 10.0 and
                                // 2.0, in the map's iteration order. The column names in the text
                                // come only from the fixed literals above.
                                query.append("update dna_qcchart_thresholds set (");
                                query.append(queryParams.stream().collect(Collectors.joining(",")));
                                query.append(") = (:values) where metricsetid  = (select groupid from dna_qcchart_metricsetslist where groupname=:metricSetName) and metricid = (select metricid from dna_qcchart_metrics  where metricname =:metricName)");
                                namedParameters = sqlParam;
                                NewDatabaseConnectionManager.getNamedParameterJdbcTemplate().update(query.toString(), namedParameters);
                            }
                        }
                    }
                } 
                else if ("REMOVE_ENTRY_FOR_QC_METRIC_SET".equals(key)) {
                    if (metricSetName != null) {
                        // The delete runs only for a non-null name, but the log row below is
                        // written either way.
                        NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("delete.entry.qcmetricSet"),
                                new Object[] { metricSetName });
                    }
                    updateDbLogs(CGHDBUtil.getPersonIdForCurrentUser(), "Delete QC Metrics", metricSetName);
                } 
                else if ("REMOVE_ENTRY_FOR_METRIC_THRESHOLD".equals(key)) {
                    // Binds the set name and then the metric name, in that order.
                    if (metricSetName != null && metricName != null) {
                        NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.metric.threshold"),
                                new Object[] { metricSetName,
                                        metricName });
                    }
                } 
                else if ("UPDATE_LIST_OF_METRICS".equals(key)) {
                    if (metricSetName != null && metricName != null && metricObj != null) {
                        // Boolean.valueOf yields true only for the text "true", in any case. True
                        // removes the metric from the set's id list, and anything else appends it.
                        updateListOfMetrics(metricSetName, metricName.toString(), Boolean.valueOf(metricObj.toString()));
                    }
                } 
                else if ("INSERT_METRIC_SET_THRESHOLD".equals(key)) {

                    List<Double> limits = new ArrayList<Double>();
                    String insertThreshold = null, uplimit ;
                    if (metricName != null) {
                        // Here metricName carries a map of string inputs: optional limit keys plus
                        // metricsetid, metricid, metricsetname and metricname.
                        HashMap<String, String> map = (HashMap<String, String>) metricName;
                        // The seven fixed columns come first. Each present limit column follows in
                        // the fixed order upper, upper warning, lower warning, lower, which is
                        // also the order its value is added to limits.
                        StringBuilder query = new StringBuilder("insert into dna_qcchart_thresholds(calculationtype,metricsetid,metricid," +
                                "owner,isevaluator,creationdate,lastupdated");
                        NamedParameterJdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getNamedParameterJdbcTemplate();
                        if (map.containsKey("UpperLimitValue")) {
                            query.append(",upperlimitvalue");
                            uplimit = map.get("UpperLimitValue");
                            limits.add(uplimit != null ? Double.valueOf(uplimit) : null);
                        }

                        if (map.containsKey("UpperWarningLimitValue")) {
                            query.append(",upperwarninglimitvalue");
                            uplimit = map.get("UpperWarningLimitValue");
                            limits.add(uplimit != null ? Double.valueOf(uplimit) : null);
                        }

                        if (map.containsKey("LowerWarningLimitValue")) {
                            query.append(",lowerwarninglimitvalue");
                            uplimit = map.get("LowerWarningLimitValue");
                            limits.add(uplimit != null ? Double.valueOf(uplimit) : null);
                        }

                        if (map.containsKey("LowerLimitValue")) {
                            query.append(",lowerlimitvalue");
                            uplimit = map.get("LowerLimitValue");
                            limits.add(uplimit != null ? Double.valueOf(uplimit) : null);
                        }

                        // :params expands to the seven fixed values and :values to one placeholder
                        // per limit, so two limits give nine placeholders in all.
                        query.append(") values (:params, :values)");
                        insertThreshold = query.toString();
                        // Creation and last-updated dates get the same text, in day-month-year
                        // 24-hour form built with an English locale.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
                        String creationDate = dateFormat.format(new Date());
                        List<Serializable> values = new ArrayList<Serializable>();
                        // Calculation type is fixed at 0 and isevaluator at 1. metricsetid and
                        // metricid are parsed from the map, and a missing or non-numeric one
                        // throws NumberFormatException out of this method.
                        values.addAll(Arrays.asList(new Serializable[] {Integer.valueOf(0),
                                Integer.valueOf(map.get("metricsetid")),
                                Integer.valueOf(map.get("metricid")),
                                AbstractPersistenceType.getInstance().getCurrentLoggedInUserName(),
                                Integer.valueOf(1), creationDate, creationDate }));

                        MapSqlParameterSource sqlParam = new MapSqlParameterSource();
                        sqlParam.addValue("params", values);
                        sqlParam.addValue("values", limits);
                        SqlParameterSource namedParameters = sqlParam;
                        jdbcTemplate.update(insertThreshold, namedParameters);

                        // After the insert, the metric is appended to the set's id list through
                        // updateListOfMetrics with remove false, using the metricsetname and
                        // metricname entries.
                        if (map.get("metricsetname") != null && map.get("metricid") != null) {
                            updateListOfMetrics(map.get("metricsetname"),
                                    map.get("metricname"), false);
                        }
                    }
                }
            }

        } catch (DataAccessException dae) {
            // Only DataAccessException is caught, so a failed insert or update is logged and the
            // call returns normally.
            objLogger.error("Could not get setValue() for QC Metrics Entity" + dae);
            dae.printStackTrace();
        }
    }

    /**
     * This API updates the DNA QcChart Logs table.
     * @param personCGHId
     * @param updateActionString
     * @param metricSetName
     */
    public void updateDbLogs(String personCGHId, String updateActionString, String metricSetName) {
        // The timestamp is taken when the row is built. Values are bound in the order time, unique
        // id, person id, action text, set name, which the keyed insert statement must expect.
        java.sql.Timestamp updateActionDateTime = new java.sql.Timestamp((new Date()).getTime());
        Metric metric = new Metric();
        Object[] values = new Object[] { updateActionDateTime, CGHUtil.getUniqueId(metric), personCGHId,
                updateActionString, metricSetName };
        String query = DatabaseQueryReader.getQueryForKey("dna.insert.metrics.logs.new.db");

        NewDatabaseConnectionManager.getJDBCTemplate().update(query, values);
    }


    /**
     * This API used to update List of Metrics in Metricset table.
     * @param metricSetName Name of the metric set
     * @param metricName Name of the metric
     * @param remove Whether to delete or insert
     */
    public void updateListOfMetrics(String metricSetName, String metricName, boolean remove) {
        try {
            // Concatenates column 1 of every returned row with no separator. Normally there is one
            // row, holding the set's comma-separated id list.
            StringBuilder metricIdName = (StringBuilder) NewDatabaseConnectionManager.getJDBCTemplate().query(
                    DatabaseQueryReader.getQueryForKey("dna.get.metrics.metricset"),
                    new Object[] { metricSetName },
                    new ResultSetExtractor() {
                        @Override
                        public Object extractData(ResultSet rs) throws SQLException,
                                DataAccessException {
                            StringBuilder metricIds = new StringBuilder();
                            while (rs.next()) {
                                metricIds.append(rs.getString(1));
                            }
                            return metricIds;
                        }
                    });

            // Finds the metric's id by name, keeping the last row's value. The result is "" when
            // no row matches and null only when the matched column is NULL.
            String metricId = (String) NewDatabaseConnectionManager.getJDBCTemplate().query(
                    DatabaseQueryReader.getQueryForKey("dna.get.metric.id"),
                    new Object[] { metricName },
                    new ResultSetExtractor() {
                        @Override
                        public Object extractData(ResultSet rs) throws SQLException,
                                DataAccessException {
                            String result = "";
                            while (rs.next()) {
                                result = rs.getString(1);
                            }
                            return result;
                        }
                    });
            // Removal example: "4,9,12" without 9 splits to [4, 9, 12], drops "9" and rebuilds
            // "4,12," before the last comma is trimmed. split ignores trailing empty tokens, so
            // "4,9,12," gives the same result.
            if (remove) {
                List<String> metricIdList = new ArrayList<String>();
                String[] metricIds = metricIdName.toString().split(",");
                for (String id : metricIds) {
                    metricIdList.add(id);
                }
                // List.remove(Object) drops only the first equal token, so a duplicated id loses
                // one copy. An id not in the list changes nothing, but the list is still
                // rewritten.
                metricIdList.remove(metricId);
                metricIdName.setLength(0);
                for (String id : metricIdList) {
                    metricIdName.append(id + ",");
                }
                // The list is empty when the only metric was removed
                int lastComma = metricIdName.lastIndexOf(",");
                if (lastComma >= 0) {
                    metricIdName.deleteCharAt(lastComma);
                }
            } else {
                // Falls back to the metric name itself only when the id column was NULL.
                if (metricId == null) {
                    metricId = metricName;
                }
                // Add example: "4,9" with id 7 becomes "4,9,7", and an empty list becomes ",7".
                // The readers that split on commas get an empty first token from the latter, which
                // fails integer parsing and is logged.
                metricIdName.append("," + metricId);
            }
            // The rebuilt text replaces the stored list, binding the list first and the set name
            // second.
            NewDatabaseConnectionManager.getJDBCTemplate().update(
                    DatabaseQueryReader.getQueryForKey("dna.update.metrics.metricset"),
                    new Object[] { metricIdName.toString(), metricSetName });

        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers such as setValue see no failure.
            objLogger.error("Could not update list of metrics for QC Metrics Entity" + e);
            e.printStackTrace();
        }
    }
    
    /**
     * Has an empty body, so calling it changes nothing.
     */
    @Override
    public void delete(String metricSetName) {
    }

    /**
     * Inserts a set row when the name is new, or rewrites the row that already has this name. The
     * id is found through getAllMetricSetNames, which maps name to id.
     */
    @Override
    public Integer addMetricSetEntry(String groupName, String description, String metricSetType, String createdOn) throws CGHException {
        DnaQcchartMetricsetslist dnaQcchartMetricsetslist = new DnaQcchartMetricsetslist();
        try {
            dnaQcchartMetricsetslist.setGroupName(groupName);
            dnaQcchartMetricsetslist.setDescription(description);
            dnaQcchartMetricsetslist.setMetricSetType(metricSetType);
            dnaQcchartMetricsetslist.setCreatedOn(createdOn);
            
            Properties allMetricSetNames = getAllMetricSetNames();
            String groupId = (String)allMetricSetNames.get(groupName);

            if (groupId == null) {
                // Insert values are group id, name, created-on, an empty string, type, description
                // and id list, in that order. The group id and id list are whatever the new object
                // holds, since neither is set here.
                Object[] values = new Object[] {dnaQcchartMetricsetslist.getGroupId(), dnaQcchartMetricsetslist.getGroupName(), dnaQcchartMetricsetslist.getCreatedOn(), "", 
                        dnaQcchartMetricsetslist.getMetricSetType(), dnaQcchartMetricsetslist.getDescription(), dnaQcchartMetricsetslist.getListOfMetrics()};
                String query = DatabaseQueryReader.getQueryForKey("dna.insert.qc.chart.metric.sets.list.new.db");

                NewDatabaseConnectionManager.getJDBCTemplate().update(query, values);
            } else {
                // For an existing name, the stored row is reloaded, so the description, type and
                // created-on arguments set above are replaced by stored values. Only the id list
                // changes, to empty.
                dnaQcchartMetricsetslist =(DnaQcchartMetricsetslist) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                        DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"), new Object[] { groupId },
                        new PGSQLDnaQCChartMetricSetsListMapper());
                dnaQcchartMetricsetslist.setListOfMetrics("");
                
                // The by-id update binds the same six fields as the insert and puts the group id
                // last.
                Object[] values = new Object[] { dnaQcchartMetricsetslist.getGroupName(), dnaQcchartMetricsetslist.getCreatedOn(), "", 
                       dnaQcchartMetricsetslist.getMetricSetType(), dnaQcchartMetricsetslist.getDescription(), dnaQcchartMetricsetslist.getListOfMetrics(),
                       dnaQcchartMetricsetslist.getGroupId()};
                String query = DatabaseQueryReader.getQueryForKey("dna.insert.qc.chart.metric.sets.list.for.id.new.db");

                NewDatabaseConnectionManager.getJDBCTemplate().update(query, values);
            }
        } catch (DataAccessException e) {
            objLogger.error("Could not add metric set entity for QC Metrics Entity" + e);
            e.printStackTrace();
        }
        
        // Returns the group id of the object now held: the loaded row's id for an existing name,
        // otherwise the new object's own value.
        return dnaQcchartMetricsetslist.getGroupId();
    }

    /**
     * Has an empty body; renaming goes through the id-based renameMetricSet.
     */
    @Override
    public void renameMetricSet(String oldName, String newName) {
        
    }


    @Override
    public Properties getAllMetricSetNames() throws CGHException {
        // Holds a map from set name (column 2) to group id (column 1), both as strings. A caught
        // failure leaves this empty map as the result.
        Properties metricSetDetails = new Properties();
        try {
            metricSetDetails = (Properties) NewDatabaseConnectionManager.getJDBCTemplate().query(
                    DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.group.id.name.new.db"),
                    new ResultSetExtractor() {
                        @Override
                        public Object extractData(ResultSet rs) throws SQLException,
                                DataAccessException {
                            Properties protocolNames = new Properties();
                            while (rs.next()) {
                                // Properties is a Hashtable, so a NULL name or id throws
                                // NullPointerException, and a repeated name keeps the id from its
                                // last row.
                                protocolNames.put(rs.getString(2), rs.getString(1));
                            }
                            return protocolNames;
                        }
                    });
        } catch (DataAccessException e) {
            objLogger.error("Could not get all metric set names for QC Metrics Entity" + e);
            e.printStackTrace();
         }
        
        return metricSetDetails;
    }

    /**
     * The method is getting metric set entity for given group id.
     * @param groupId
     * @return MetricSetEntity
     * @throws CGHException
     */
    @Override
    public MetricSetEntity getMetricSetEntity(Integer groupId) throws CGHException {
        
        // Loads the set row by id and copies its name, created-on, id list, description and type
        // into a MetricSetEntity. The group id is set separately because the constructor takes
        // none.
        DnaQcchartMetricsetslist metricSetList =(DnaQcchartMetricsetslist) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"), new Object[] { groupId },
                new PGSQLDnaQCChartMetricSetsListMapper());
        MetricSetEntity metricSetEntity = new MetricSetEntity(metricSetList.getGroupName(), metricSetList.getCreatedOn(), metricSetList.getListOfMetrics(), metricSetList.getDescription(), metricSetList.getMetricSetType());
        metricSetEntity.setGroupId(metricSetList.getGroupId());
        return metricSetEntity;
    }

    /**
     * The method adds the new metric to the database.
     */
    @Override
    public Integer addNewMetric(MetricEntity metricEntity) throws CGHException {
        // Starts from a fresh object built from the entity. It is used as-is only when the name is
        // not already known.
        DnaQcchartMetrics dbMetric =getQCMetricObject(metricEntity);
        try {
            // The name-to-id map is read here and read again inside the query argument below, so
            // both reads must find the name.
            Properties metricIds  = this.getListOfAllMetrics();
            String id =  (String) metricIds.get(metricEntity.getMetricName());
            if(id != null) {              
                // For a known name, the stored row is loaded by id. Its created-on, expression,
                // standard flag, last-updated and owner are then taken from the entity, while
                // name, id and description stay as stored.
                dbMetric = (DnaQcchartMetrics) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                        DatabaseQueryReader.getQueryForKey("dna.get.qc.metrics.data.new.db"), new Object[] { Integer.parseInt((String)this.getListOfAllMetrics().get(metricEntity.getMetricName())) },
                        new PGSQLDnaQCChartMetricsMapper());
                dbMetric.setCreatedOn(metricEntity.getCreatedOn());
                dbMetric.setExpression(metricEntity.getExpression());
                dbMetric.setIsStandard(metricEntity.getIsStandard());
                dbMetric.setLastUpdatedOn(metricEntity.getLastUpdatedOn());
                dbMetric.setOwner(metricEntity.getOwner());
            }
            
            // The metric id is bound last, after the seven descriptive fields, as the keyed
            // statement expects.
            Object[] values = new Object[] {dbMetric.getMetricName(), dbMetric.getExpression(), dbMetric.getIsStandard(), 
                    dbMetric.getOwner(), dbMetric.getCreatedOn(), dbMetric.getLastUpdatedOn(), dbMetric.getDescription(), dbMetric.getMetricId()};
            String query = DatabaseQueryReader.getQueryForKey("dna.insert.qc.metrics.data.new.db");

            NewDatabaseConnectionManager.getJDBCTemplate().update(query, values);
        } catch (DataAccessException e) {
            objLogger.error("Could not add new metric for QC Metrics Entity" + e);
            e.printStackTrace();
        } catch (NumberFormatException e1) {
            objLogger.error("Could not add new metric for QC Metrics Entity"+ e1);
            e1.printStackTrace();
        }
		// Returns the loaded row's id for a known name, otherwise whatever id the fresh object
		// holds.
		return dbMetric.getMetricId();
    }

    /**
     * Generates database metric object for the given metric entity.
     * @param metricEntity metric entity
     * @return database metric
     */
    private DnaQcchartMetrics getQCMetricObject(MetricEntity metricEntity) {
        // The constructor takes no id or description, so the returned object carries neither from
        // the entity.
        return new DnaQcchartMetrics(metricEntity.getMetricName(), 
                metricEntity.getExpression(), metricEntity.getIsStandard(), 
                metricEntity.getOwner(), metricEntity.getCreatedOn(), metricEntity.getLastUpdatedOn());
    }

    /**
     * The method associates an existing metric with a metric set.
     * @param groupId Group Id of the metric set
     * @param metricId Id of the metric
     * @return metrics of the metric set, or null if the metric set is missing
     * @throws CGHException generic exception
     */
	@Override
	public String associateExistingMetric(Integer groupId, Integer metricId) throws CGHException {
        // The set row is read before the try block, so a failure in this read propagates instead
        // of being logged.
        DnaQcchartMetricsetslist metricSetList =(DnaQcchartMetricsetslist) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
        DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"), new Object[] { groupId }, new PGSQLDnaQCChartMetricSetsListMapper());
        try {
		if (metricSetList == null) {
			return null;
		}
		else {
			DnaQcchartMetrics dbMetric =(DnaQcchartMetrics) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
					DatabaseQueryReader.getQueryForKey("dna.get.qc.metrics.data.new.db"), new Object[] { metricId }, new PGSQLDnaQCChartMetricsMapper());
			// Appends the id with a trailing comma: "4,9," plus 12 gives "4,9,12,", and a null
			// list gives "12,". The id is added even if it is already present.
			if (dbMetric != null) {
				metricSetList.setListOfMetrics((metricSetList.getListOfMetrics() != null ? metricSetList.getListOfMetrics() : "")+metricId+",");
				// Written back through the same by-id update as addMetricSetEntry, with the id
				// list sixth and the group id last.
				Object[] values = new Object[] {metricSetList.getGroupName(), metricSetList.getCreatedOn(), "", 
						metricSetList.getMetricSetType(), metricSetList.getDescription(), metricSetList.getListOfMetrics(), metricSetList.getGroupId()};
		        String query = DatabaseQueryReader.getQueryForKey("dna.insert.qc.chart.metric.sets.list.for.id.new.db");

		        NewDatabaseConnectionManager.getJDBCTemplate().update(query, values);
			}
		}
		} catch (DataAccessException e) {
			objLogger.error("Could not associate existing metric for QC Metrics Entity"+ e);
            e.printStackTrace();
		}
		// Returns the list as updated, or as stored when the metric row is missing.
		return metricSetList.getListOfMetrics();
	}

    /**
     * The method adds a new threshold in database.
     * @param thresholdEntity threshold to be stored
     * @throws CGHException generic exception
     */
	@Override
	public void addNewThreshold(ThresholdEntity thresholdEntity) throws CGHException {
    	try {
            // singleResult gives null for no row and throws IncorrectResultSizeDataAccessException
            // for more than one, which the catch below logs. Each set-and-metric pair is therefore
            // expected to have at most one threshold row.
            DnaQcchartThresholds existingThreshold =(DnaQcchartThresholds) DataAccessUtils.singleResult(NewDatabaseConnectionManager.getJDBCTemplate().query(
                    DatabaseQueryReader.getQueryForKey("dna.get.data.from.qc.chart.thresholds.new.db"), new Object[] {thresholdEntity.getMetricSetId(), thresholdEntity.getMetricId()}, 
                    new PGSQLDnaQCChartsThresholdsMapper()));

            if(existingThreshold == null) {
            	DnaQcchartThresholds dbThreshold = new DnaQcchartThresholds();
            	dbThreshold.setId(new DnaQcchartThresholdsId(thresholdEntity.getMetricSetId(), thresholdEntity.getMetricId()));
            	dbThreshold.setCalculationType(thresholdEntity.getCalculationType());
            	dbThreshold.setCreationDate(thresholdEntity.getCreationDate());
            	dbThreshold.setIsEvaluator(thresholdEntity.getIsEvaluator());
            	dbThreshold.setLastUpdated(thresholdEntity.getLastUpdated());
            	dbThreshold.setLowerLimitConstant(thresholdEntity.getLowerLimitConstant());
            	dbThreshold.setLowerLimitValue(thresholdEntity.getLowerLimitValue());
            	dbThreshold.setLowerWarningLimitConstant(thresholdEntity.getLowerWarningLimitConstant());
            	dbThreshold.setLowerWarningLimitValue(thresholdEntity.getLowerWarningLimitValue());
            	dbThreshold.setOwner(thresholdEntity.getOwner());
            	dbThreshold.setQueryName(thresholdEntity.getQueryName());
            	dbThreshold.setThresholdType(thresholdEntity.getThresholdType());
            	dbThreshold.setUpperLimitConstant(thresholdEntity.getUpperLimitConstant());
            	dbThreshold.setUpperLimitValue(thresholdEntity.getUpperLimitValue());
            	dbThreshold.setUpperWarningLimitConstant(thresholdEntity.getUpperWarningLimitConstant());
            	dbThreshold.setUpperWarningLimitValue(thresholdEntity.getUpperWarningLimitValue());
            	
                // Insert order is type, calculation type, set id, metric id, then the four
                // constants (upper, upper warning, lower warning, lower), the four values in the
                // same order, query name, owner, evaluator flag, creation date and last updated.
                Object[] values = new Object[] {dbThreshold.getThresholdType(), dbThreshold.getCalculationType(), thresholdEntity.getMetricSetId(), 
                	thresholdEntity.getMetricId(), dbThreshold.getUpperLimitConstant(), dbThreshold.getUpperWarningLimitConstant(), 
                	dbThreshold.getLowerWarningLimitConstant(), dbThreshold.getLowerLimitConstant(), 
                	dbThreshold.getUpperLimitValue(), dbThreshold.getUpperWarningLimitValue(), dbThreshold.getLowerWarningLimitValue(), dbThreshold.getLowerLimitValue(), dbThreshold.getQueryName(), dbThreshold.getOwner(),
                    dbThreshold.getIsEvaluator(), dbThreshold.getCreationDate(), dbThreshold.getLastUpdated()};
                String query = DatabaseQueryReader.getQueryForKey("dna.insert.qc.chart.metric.thresholds.new.db");

                NewDatabaseConnectionManager.getJDBCTemplate().update(query, values);                	
            }
            else {
            	// Every field is overwritten from the entity, including the creation date, so an
            	// update does not keep the stored one.
            	existingThreshold.setCalculationType(thresholdEntity.getCalculationType());
            	existingThreshold.setCreationDate(thresholdEntity.getCreationDate());
            	existingThreshold.setIsEvaluator(thresholdEntity.getIsEvaluator());
            	existingThreshold.setLastUpdated(thresholdEntity.getLastUpdated());
            	existingThreshold.setLowerLimitConstant(thresholdEntity.getLowerLimitConstant());
            	existingThreshold.setLowerLimitValue(thresholdEntity.getLowerLimitValue());
            	existingThreshold.setLowerWarningLimitConstant(thresholdEntity.getLowerWarningLimitConstant());
            	existingThreshold.setLowerWarningLimitValue(thresholdEntity.getLowerWarningLimitValue());
            	existingThreshold.setOwner(thresholdEntity.getOwner());
            	existingThreshold.setQueryName(thresholdEntity.getQueryName());
            	existingThreshold.setThresholdType(thresholdEntity.getThresholdType());
            	existingThreshold.setUpperLimitConstant(thresholdEntity.getUpperLimitConstant());
            	existingThreshold.setUpperLimitValue(thresholdEntity.getUpperLimitValue());
            	existingThreshold.setUpperWarningLimitConstant(thresholdEntity.getUpperWarningLimitConstant());
            	existingThreshold.setUpperWarningLimitValue(thresholdEntity.getUpperWarningLimitValue());
                // Same field order as the insert but without the ids, which come last as the key:
                // set id, then metric id.
                Object[] values = new Object[] {existingThreshold.getThresholdType(), existingThreshold.getCalculationType(), existingThreshold.getUpperLimitConstant(), 
                	existingThreshold.getUpperWarningLimitConstant(), existingThreshold.getLowerWarningLimitConstant(), existingThreshold.getLowerLimitConstant(), 
                	existingThreshold.getUpperLimitValue(), existingThreshold.getUpperWarningLimitValue(), existingThreshold.getLowerWarningLimitValue(), existingThreshold.getLowerLimitValue(), 
                	existingThreshold.getQueryName(), existingThreshold.getOwner(),
                    existingThreshold.getIsEvaluator(), existingThreshold.getCreationDate(), existingThreshold.getLastUpdated(),
                    thresholdEntity.getMetricSetId(), thresholdEntity.getMetricId()};
                String query = DatabaseQueryReader.getQueryForKey("dna.insert.qc.chart.metric.thresholds.for.id.new.db");

                NewDatabaseConnectionManager.getJDBCTemplate().update(query, values);
            }
        } catch (DataAccessException e) {
        	objLogger.error("Could not add new threshold for QC Metrics Entity" + e);
            e.printStackTrace();
        }
	}
	
    /**
     * Returns a list of metrics associated to metric set on filtering out unassociated metrics.
     * @param groupId Group Id of the metric set
     * @return list of associated metrics
     * @throws CGHException generic exception
     */
	@Override
	public LinkedHashMap getMetrics(Integer groupId) throws CGHException {
        // The stored id list must not be null, because split is called on it directly below.
        DnaQcchartMetricsetslist metricSetList =(DnaQcchartMetricsetslist) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
		DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"), new Object[] { groupId }, new PGSQLDnaQCChartMetricSetsListMapper());
		LinkedHashMap metricMap = new LinkedHashMap<String, MetricEntity>();
		Integer id;
		DnaQcchartMetrics dbMetric = null;
		MetricEntity metricEntity = null;
		// Splitting on runs of commas skips doubled commas and a trailing comma, so "4,,9," gives
		// [4, 9]. A leading comma gives an empty first token that fails parseInt and is logged and
		// skipped.
		String[] ids = metricSetList.getListOfMetrics().split("[,]+");
		for(int i=0;i<ids.length;i++) {
			try {
				id =  Integer.parseInt(ids[i]);
		        dbMetric =(DnaQcchartMetrics) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
				DatabaseQueryReader.getQueryForKey("dna.get.qc.metrics.data.new.db"), new Object[] { id }, new PGSQLDnaQCChartMetricsMapper());
		        if(dbMetric != null) {
		        	metricEntity = getmetricEntityFromHiberbnateMetric(dbMetric);
			        // Keys are the id text in list order. A repeated id keeps its first position
			        // but holds the later entity.
			        metricMap.put(id.toString(), metricEntity); 
		        }
		    	
			} catch (NumberFormatException e) {
				objLogger.error("Could not get metrics for QC Metrics Entity" + e);
                e.printStackTrace();
			}
		}
		return metricMap;
	}

    /**
     * This API Wraps the hibernate metric with the metric entity.
     * @param dbMetric database metric
     * @return Metric Entity
     */
	private MetricEntity getmetricEntityFromHiberbnateMetric(DnaQcchartMetrics dbMetric) {
		// The constructor takes no id, so the id is set afterwards. The description is not carried
		// over.
		MetricEntity metricEntity = new MetricEntity(dbMetric.getMetricName(), dbMetric.getExpression(), dbMetric.getIsStandard(),
				dbMetric.getOwner(), dbMetric.getCreatedOn(), dbMetric.getLastUpdatedOn());
		metricEntity.setMetricId(dbMetric.getMetricId());
		return metricEntity;
	}

    /**
     * Returns the list of thresholds for each metric associated with metric set.
     * @param groupId Group Id of the metric set
     * @return thresholds of each metric
     * @throws CGHException generic exception
     */
	@Override
	public LinkedHashMap getThresholds(Integer groupId) throws CGHException {
        DnaQcchartMetricsetslist metricSetList =(DnaQcchartMetricsetslist) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
		DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"), new Object[] { groupId }, new PGSQLDnaQCChartMetricSetsListMapper());
		LinkedHashMap thresholdMap = new LinkedHashMap<String, ThresholdEntity >();
		Integer id;
  		DnaQcchartThresholds dbThreshold = null;
  		ThresholdEntity thresholdEntity = null;
		// Parsed the same way as in getMetrics. Ids without a threshold row are simply left out of
		// the map.
		String[] ids = metricSetList.getListOfMetrics().split("[,]+");
		for(int i=0;i<ids.length;i++) {
			try {
				id =  Integer.parseInt(ids[i]);
				// Binds the set id first and then the metric id.
				dbThreshold =(DnaQcchartThresholds) DataAccessUtils.singleResult(NewDatabaseConnectionManager.getJDBCTemplate().query(
				DatabaseQueryReader.getQueryForKey("dna.get.data.from.qc.chart.thresholds.new.db"), new Object[] { groupId, id }, 
				new PGSQLDnaQCChartsThresholdsMapper()));
				if(dbThreshold != null) {
					thresholdEntity = getThresholdEntity(dbThreshold);
					thresholdMap.put(id.toString(), thresholdEntity);
				}
			} catch (NumberFormatException e) {
				objLogger.error("Could not get thresholds for QC Metrics Entity" + e);
                e.printStackTrace();
			}
		}
		return thresholdMap;
	}

    /**
     * This API wraps the hibernate threshold into Threshold Entity.
     * @param dbThreshold database threshold
     * @return Threshold Entity
     */
	private ThresholdEntity getThresholdEntity(DnaQcchartThresholds dbThreshold) {
	// Argument order is metric id, set id, type, calculation type, the four constants, the four
	// values, query name, owner, evaluator flag and the two dates. The id pair goes metric first
	// here, the reverse of the key's binding order elsewhere.
	return new ThresholdEntity(dbThreshold.getId().getMetricId(), dbThreshold.getId().getMetricSetId(), 
			dbThreshold.getThresholdType(), dbThreshold.getCalculationType(), 
			dbThreshold.getUpperLimitConstant(), dbThreshold.getUpperWarningLimitConstant(), dbThreshold.getLowerWarningLimitConstant(),
			dbThreshold.getLowerLimitConstant(), dbThreshold.getUpperLimitValue(), dbThreshold.getUpperWarningLimitValue(), 
			dbThreshold.getLowerWarningLimitValue(), dbThreshold.getLowerLimitValue(), 
			dbThreshold.getQueryName(), dbThreshold.getOwner(), dbThreshold.getIsEvaluator(), dbThreshold.getCreationDate(), dbThreshold.getLastUpdated());

	}

    /**
     * Returns a list of metrics unassociated with a metric set.
     * @param groupId Group Id of a metric set
     * @return list of unassociated metrics
     * @throws CGHException generic exception
     */
	@Override
	public LinkedHashMap getUnassociatedMetrics(Integer groupId) throws CGHException {
	    // Splits the set's id list as getMetrics does. A null list throws NullPointerException
	    // before the try block is entered.
	    String[] ids = ((DnaQcchartMetricsetslist)NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
		DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"), new Object[] { groupId }, new PGSQLDnaQCChartMetricSetsListMapper())).getListOfMetrics().split("[,]+");
        LinkedHashMap unAssociatedMetrics = new LinkedHashMap<String, MetricEntity>();
        boolean containsMetric = false; 
        MetricEntity metricEntity = null;
        
        try {
		  // Loads every metric and keeps those whose id text equals no token. Comparison is on
		  // whole text, so 1 does not match 12.
		  List<DnaQcchartMetrics> listMetrics =(List<DnaQcchartMetrics>)NewDatabaseConnectionManager.getJDBCTemplate().query(
		  DatabaseQueryReader.getQueryForKey("dna.get.qc.metrics.data.list.new.db"), new PGSQLDnaQCChartMetricsMapper());
				
		  for(int j=0;j<listMetrics.size();j++) {
			  containsMetric = false;
			  for(int i=0;i<ids.length;i++) {			
				  if(listMetrics.get(j).getMetricId().toString().equals(ids[i])) {
					containsMetric = true;
					break;
				 }
			 }
			  
			 if(containsMetric == false) {
				  metricEntity = getmetricEntityFromHiberbnateMetric(listMetrics.get(j));
				  // Keyed by id text, in the order the all-metrics query returns the rows.
				  unAssociatedMetrics.put(listMetrics.get(j).getMetricId().toString(), metricEntity);
			 }
		}
		} catch (DataAccessException e) {
			objLogger.error("Could not get unassociated metrics for QC Metrics Entity" + e);
            e.printStackTrace();
		}
		return unAssociatedMetrics;
	}

    /**
     * This API deletes a metric set from the database.
     * @param groupId Group Id of the metric set
     * @throws CGHException generic exception
     */
	@Override
	public void deleteMetricSet(Integer groupId) throws CGHException {
        try {
		  // Deletes by group id only; nothing here touches the set's threshold rows or metric
		  // rows.
		  NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.data.from.qc.metric.set.list.new.db"), 
		  new Object[] { groupId });
		} catch (DataAccessException e) {
			objLogger.error("Could not delete metric set for QC Metrics Entity" + e);
            e.printStackTrace();
		}
	}

    /**
     * This API renames the metric set.
     * @param groupId Group Id of the metric set
     * @param newName new name to be used to rename
     * @throws CGHException generic exception
     */
	@Override
	public void renameMetricSet(Integer groupId, String newName) throws CGHException {
        try {
            // Binds the new name first and the group id second.
            NewDatabaseConnectionManager.getJDBCTemplate().update(
                    DatabaseQueryReader.getQueryForKey("dna.rename.data.from.qc.metric.set.list.new.db"), new Object[] { newName, groupId });
		} catch (DataAccessException e) {
			objLogger.error("Could not rename metric set for QC Metrics Entity" + e);
            e.printStackTrace();
		}
	}

    /**
     * This API duplicates the metric set.
     * @param groupId Group id of the metric set
     * @param newName new name of the metric with which the metric set has to be duplicated
     * @throws CGHException generic exception
     */
	@Override
	public void duplicateMetricSet(Integer groupId, String newName) throws CGHException {
        try {
        // The source set is read inside the try, so a DataAccessException from this read is logged
        // rather than thrown.
        DnaQcchartMetricsetslist metricSetList =(DnaQcchartMetricsetslist) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
		DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"), new Object[] { groupId }, new PGSQLDnaQCChartMetricSetsListMapper());

    	// The copy gets the new name, a null type and the source's id list. Description and
    	// created-on are not copied from the source.
    	DnaQcchartMetricsetslist duplicateMetricSet = new DnaQcchartMetricsetslist(); 
		if(metricSetList != null) {
		   duplicateMetricSet.setGroupName(newName);
		   duplicateMetricSet.setMetricSetType(null);
		   duplicateMetricSet.setListOfMetrics(metricSetList.getListOfMetrics());
           Object[] values = new Object[] {duplicateMetricSet.getGroupName(), duplicateMetricSet.getCreatedOn(), "", 
                   duplicateMetricSet.getMetricSetType(), duplicateMetricSet.getDescription(), duplicateMetricSet.getListOfMetrics(), duplicateMetricSet.getGroupId()};
           String query = DatabaseQueryReader.getQueryForKey("dna.insert.qc.chart.metric.sets.list.for.id.new.db");

           NewDatabaseConnectionManager.getJDBCTemplate().update(query, values);
		}
		// Thresholds are read from the source set, and each is re-pointed at
		// duplicateMetricSet.getGroupId() before addNewThreshold inserts it or updates the
		// existing row.
		LinkedHashMap metricSetThresholds = getThresholds(groupId);
		for(Object metricSetKey:metricSetThresholds.keySet()) {
			ThresholdEntity threshold = (ThresholdEntity)metricSetThresholds.get(metricSetKey);
			threshold.setMetricSetId(duplicateMetricSet.getGroupId());
			addNewThreshold(threshold);
		}
        } catch (DataAccessException e) {
        	objLogger.error("Could not duplicate metric set for QC Metrics Entity" + e);
	        e.printStackTrace();
        }
	}


	@Override
	public MetricEntity getMetricEntity(Integer metricId) throws CGHException {
		// The returned entity has no metric id set; getListOfDeletableMetrics sets it after
		// calling this method.
		DnaQcchartMetrics dbMetric =(DnaQcchartMetrics) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
				DatabaseQueryReader.getQueryForKey("dna.get.qc.metrics.data.new.db"), new Object[] { metricId }, new PGSQLDnaQCChartMetricsMapper());
		return new MetricEntity(dbMetric.getMetricName(), dbMetric.getExpression(), dbMetric.getIsStandard(),
				dbMetric.getOwner(), dbMetric.getCreatedOn(), dbMetric.getLastUpdatedOn());
	}

	/**
     * Returns the list of associated metrics with the metric set.
     * @param groupId Group Id of the metric set
     * @return list of associated metrics
     * @throws CGHException generic exception
     */
	@Override
	public Properties getListOfMetrics(Integer groupId) throws CGHException {
		// Maps metric name to id text for the set's members only. Two members sharing a name keep
		// the later id.
		Properties metrics = new Properties();
		Integer id;
		DnaQcchartMetrics dbMetric = null;
		DnaQcchartMetricsetslist metricSetList =(DnaQcchartMetricsetslist) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
	    DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"), new Object[] { groupId }, new PGSQLDnaQCChartMetricSetsListMapper());

	    String[] ids = metricSetList.getListOfMetrics().split("[,]+");
		
		for(int i=0;i<ids.length;i++) {
		 try {
			id =  Integer.parseInt(ids[i]);
		    dbMetric = (DnaQcchartMetrics) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
		    DatabaseQueryReader.getQueryForKey("dna.get.qc.metrics.data.new.db"), new Object[] { id }, new PGSQLDnaQCChartMetricsMapper());
		    if(dbMetric !=null) {
			   metrics.put(dbMetric.getMetricName(), dbMetric.getMetricId().toString());
		    }
		 } catch (NumberFormatException e) {
			 objLogger.error("Could not get list of metrics for QC Metrics Entity" + e);
            e.printStackTrace();
		 }
		}
		return metrics;
	}

	/**
     * Returns the list of all metrics.
     * @return list of all metrics
     * @throws CGHException generic exception
     */
	@Override
	public Properties getListOfAllMetrics() throws CGHException {
		
		Properties metrics = new Properties();
		
		// Maps every metric's name (column 2) to its id (column 1) as strings, which addNewMetric
		// and getListOfDeletableMetrics rely on. No failure is caught here.
		metrics =(Properties) NewDatabaseConnectionManager.getJDBCTemplate().query(
			     DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.metric.id.name.new.db"),
		         new ResultSetExtractor() {
		             @Override
		             public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
		            	Properties metricIds = new Properties();
		                 while (rs.next()) {
		                	 metricIds.put(rs.getString(2), rs.getString(1));
		                 }
		                 return metricIds;
		             }
		         });
		return metrics;
	}

    /**
     * This API dissociate the metric from the metric set.
     * @param groupId Group Id of the metric set
     * @param metricId Id of the Metric
     * @throws CGHException generic exception
     */
	@Override
	public void dissociate(Integer groupId, Integer metricId) throws CGHException {
		DnaQcchartMetricsetslist metricSetList;
        try {
          metricSetList =(DnaQcchartMetricsetslist) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
		  DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"), new Object[] { groupId }, new PGSQLDnaQCChartMetricSetsListMapper());
          // Removes the first "id," not preceded by a digit. For example, removing 2 from
          // "4,12,2," skips the "2," inside "12," and gives "4,12,". The required comma also stops
          // 1 from matching "12,". An id stored without a following comma is left in place.
          metricSetList.setListOfMetrics(metricSetList.getListOfMetrics().replaceFirst("(?<!\\d)" + metricId.toString()+",",""));

		  Object[] values = new Object[] {metricSetList.getGroupName(), metricSetList.getCreatedOn(), "", 
	                   metricSetList.getMetricSetType(), metricSetList.getDescription(), metricSetList.getListOfMetrics(), metricSetList.getGroupId()};
		  String query = DatabaseQueryReader.getQueryForKey("dna.insert.qc.chart.metric.sets.list.for.id.new.db");
		  NewDatabaseConnectionManager.getJDBCTemplate().update(query, values);
		  // The threshold is read with queryForObject, so the delete below runs only when that
		  // read returns a row.
		  DnaQcchartThresholds metricSetThreshold =(DnaQcchartThresholds) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
          DatabaseQueryReader.getQueryForKey("dna.get.data.from.qc.chart.thresholds.new.db"), new Object[] {groupId, metricId}, new PGSQLDnaQCChartsThresholdsMapper());

          if(metricSetThreshold != null) {
			 NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.data.from.qc.chart.thresholds.new.db"), 
			 new Object[] { groupId, metricId });
		  }
  		} catch (DataAccessException e) {
  			objLogger.error("Could not dissociate for QC Metrics Entity" + e);
            e.printStackTrace();
  		}
	}

    /**
     * Returns a List of Metrics which can be deleted.
     * @return List of deletable metrics
     * @throws CGHException generic exception
     */
	@Override
	public List<MetricEntity> getListOfDeletableMetrics() throws CGHException {
		// All set rows are loaded before the try block, so a failure here propagates to the
		// caller.
		List<DnaQcchartMetricsetslist> metricSets = (List<DnaQcchartMetricsetslist>) NewDatabaseConnectionManager.getJDBCTemplate()
	    .query(DatabaseQueryReader.getQueryForKey("dna.get.all.qc.chart.metric.sets.list.new.db"), new PGSQLDnaQCChartMetricSetsListMapper());
		List<MetricEntity> metricEntity = new ArrayList<MetricEntity>();
		MetricEntity metric = null;
	    try {
	      // A metric counts as deletable when its id appears in no set's id list. The ids come
	      // from the name-to-id map, in that map's enumeration order.
	      Properties allMetrics = this.getListOfAllMetrics();
		  Enumeration<?> keys = allMetrics.propertyNames();
		  if(keys != null) {
		
		   while(keys.hasMoreElements()) {
			  String key = (String) keys.nextElement();		  
			  String value = allMetrics.getProperty(key);
			  boolean containsMetric = false;
			  String listOfMetrics;
		      for(int i=0;i<metricSets.size();i++){
		    	  listOfMetrics = metricSets.get(i).getListOfMetrics();
		    	  if(listOfMetrics !=null) {
                     // Both sides are wrapped in commas so that only whole ids match. For example,
                     // ",12,3," contains ",3," but not ",1,". The last id matches whether or not
                     // the stored list ends with a comma.
                     if(("," + listOfMetrics + ",").indexOf("," + value + ",") != -1) {
                    	 containsMetric = true;
                     }
		    	  }                            
		      }
		      
		     if(containsMetric == false) {
		    	 // Each deletable metric costs one more query. The id is parsed again and set on
		    	 // the entity, which getMetricEntity leaves without one.
		    	 metric = getMetricEntity(Integer.parseInt(value));
		    	 if(metric !=null) {
                    metric.setMetricId(Integer.parseInt(value));
		            metricEntity.add(metric);
		    	 }
		     }
		  }	
		 }
	    } catch (NumberFormatException e) {
	    	objLogger.error("Could not get list of deletable metrics for QC Metrics Entity" + e);
            e.printStackTrace();
	    }	    
		return metricEntity;
	}

    /**
     * This API deletes a metric.
     * @param metricId Id of the metric to be deleted
     * @throws CGHException generic exception
     */
	@Override
	public void deleteMetric(Integer metricId) throws CGHException {
      try {
  	     // Deletes only the metric row; set id lists that still mention the metric are not changed
  	     // here.
  	     NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.data.from.qc.metric.new.db"), 
  	     new Object[] { metricId });
	  } catch (DataAccessException e) {
		  objLogger.error("Could not delete metric for QC Metrics Entity" + e);
          e.printStackTrace();
	  }

	}

    /**
     * This API returns list of unassociated metrics name.
     * @param groupId Group Id of the metric set
     * @return list of unassociated metrics
     * @throws CGHException generic exception
     */
	@Override
	public Properties getListOfUnassociatedMetricsName(Integer groupId) throws CGHException {
      DnaQcchartMetrics dbMetric = null;
      DnaQcchartMetricsetslist dbMetricset = null;
      Properties metrics = new Properties();
      try {
   	    dbMetricset =(DnaQcchartMetricsetslist) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
	    DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"), new Object[] { groupId }, new PGSQLDnaQCChartMetricSetsListMapper());
        // A null stored list throws NullPointerException, which the DataAccessException catch does
        // not handle.
        String[] ids = dbMetricset.getListOfMetrics().split("[,]+");
 	                  
        List<DnaQcchartMetrics> listMetrics =(List<DnaQcchartMetrics>)NewDatabaseConnectionManager.getJDBCTemplate().query(
 		DatabaseQueryReader.getQueryForKey("dna.get.qc.metrics.data.list.new.db"), new PGSQLDnaQCChartMetricsMapper());
      
        for(int j=0;j<listMetrics.size();j++) {
        	
        	dbMetric = listMetrics.get(j);
        	boolean containsMetric = false; 
 		  
        	for(int i=0;i<ids.length;i++) {		
 			  if(dbMetric.getMetricId().toString().equals(ids[i])) {
 				containsMetric = true;
 				break;
 			 }
 		    }
 		   if(containsMetric == false) {
 			 // Values here are Integer objects, unlike the String ids of getListOfMetrics.
 			 // Properties.getProperty returns null for non-String values, so callers must read
 			 // them with get.
 			 metrics.put(dbMetric.getMetricName(), dbMetric.getMetricId());
 		    }
	    }
      } catch (DataAccessException dae) {
      	  objLogger.error("Could not get list of unassociated metric names for QC Metrics Entity" + dae);
          dae.printStackTrace();
      }
		return metrics;
	}
	
    /**
     * Maps a set row by position: 1 group id, 2 name, 3 created-on, 5 type, 6 description, 7 id
     * list. Column 4 is not read, and a NULL group id becomes 0 through getInt.
     */
    public class PGSQLDnaQCChartMetricSetsListMapper implements RowMapper {
        @Override
    	public DnaQcchartMetricsetslist mapRow(ResultSet rs, int rowNum) throws SQLException {
    		DnaQcchartMetricsetslist dnaQc = new DnaQcchartMetricsetslist();
    			dnaQc.setGroupId(rs.getInt(1));
    			dnaQc.setGroupName(rs.getString(2));
    			dnaQc.setCreatedOn(rs.getString(3));
    			dnaQc.setMetricSetType(rs.getString(5));
    			dnaQc.setDescription(rs.getString(6));
    			dnaQc.setListOfMetrics(rs.getString(7));
    			
    		return dnaQc;
    	}
    }
	
    /**
     * Maps a metric row by position: id, name, expression, standard flag, owner, created-on,
     * last-updated, description.
     */
    public class PGSQLDnaQCChartMetricsMapper implements RowMapper {
        @Override
    	public DnaQcchartMetrics mapRow(ResultSet rs, int rowNum) throws SQLException {
 		   DnaQcchartMetrics dnaQc = new DnaQcchartMetrics();
 		       dnaQc.setMetricId(rs.getInt(1));
 		       dnaQc.setMetricName(rs.getString(2));
 		       dnaQc.setExpression(rs.getString(3));
 		       // The standard flag is normalised: 1 stays 1, and any other value, including NULL,
 		       // becomes 0.
 		       dnaQc.setIsStandard((rs.getInt(4) == 1 ? 1 : 0)); 
 		       dnaQc.setOwner(rs.getString(5));
 		       dnaQc.setCreatedOn(rs.getString(6));
 		       dnaQc.setLastUpdatedOn(rs.getString(7));
 		       dnaQc.setDescription(rs.getString(8));
 		      return dnaQc;
    	}
    }

    /**
     * Maps a threshold row by position: type, calculation type, set id, metric id, then columns 5
     * to 12 as nullable doubles, followed by query name, owner, evaluator flag and two dates.
     */
    public class PGSQLDnaQCChartsThresholdsMapper implements RowMapper {
        @Override
    	public DnaQcchartThresholds mapRow(ResultSet rs, int rowNum) throws SQLException {
    			DnaQcchartThresholds dnaQc = new DnaQcchartThresholds();
    			DnaQcchartThresholdsId idQc = new DnaQcchartThresholdsId();
    			dnaQc.setThresholdType(rs.getInt(1));
    			dnaQc.setCalculationType(rs.getInt(2));
    			idQc.setMetricSetId(rs.getInt(3));
    			idQc.setMetricId(rs.getInt(4));
    			dnaQc.setId(idQc);
    			Double uplimitconst = rs.getDouble(5);
    			// getDouble returns 0 for SQL NULL, so wasNull is checked straight after each read
    			// to keep a NULL as null instead of 0.0.
    			if (rs.wasNull()) {
    				uplimitconst = null;
                }
    			Double upwarnlimitconst = rs.getDouble(6);
    			if (rs.wasNull()) {
    				upwarnlimitconst = null;
                }
    			Double lowlimitconst = rs.getDouble(7);
    			if (rs.wasNull()) {
    				lowlimitconst = null;
                }
    			Double lowwarnconst = rs.getDouble(8);
    			if (rs.wasNull()) {
    				lowwarnconst = null;
                }
    			Double uplimitval = rs.getDouble(9);
    			if (rs.wasNull()) {
    				uplimitval = null;
                }
    			Double upwarnlimitval = rs.getDouble(10);
    			if (rs.wasNull()) {
    				upwarnlimitval = null;
                }
    			Double lowlimitval = rs.getDouble(11);
    			if (rs.wasNull()) {
    				lowlimitval = null;
                }
    			Double lowwarnval = rs.getDouble(12);
    			if (rs.wasNull()) {
    				lowwarnval = null;
                }
    			dnaQc.setUpperLimitConstant(uplimitconst);
    			dnaQc.setUpperWarningLimitConstant(upwarnlimitconst);
    			dnaQc.setLowerWarningLimitConstant(lowlimitconst);
    			dnaQc.setLowerLimitConstant(lowwarnconst);
    			dnaQc.setUpperLimitValue(uplimitval);
    			dnaQc.setUpperWarningLimitValue(upwarnlimitval);
    			dnaQc.setLowerWarningLimitValue(lowlimitval);
    			dnaQc.setLowerLimitValue(lowwarnval);
    			dnaQc.setQueryName(rs.getString(13));
    			dnaQc.setOwner(rs.getString(14));
    			// The evaluator flag is 1 only for a stored 1; NULL or any other value becomes 0.
    			dnaQc.setIsEvaluator(rs.getInt(15) == 1 ? 1 : 0);
    			dnaQc.setCreationDate(rs.getString(16));
    			dnaQc.setLastUpdated(rs.getString(17));
    			
    			return dnaQc;
    	}
    }
    
    /**
     * Builds an ordered map whose keys keep insertion order. Unlike the entity mapper, a NULL
     * limit reads as 0.0 here, since getDouble returns 0 and wasNull is not checked.
     */
    public class PGSQLDnaQCChartsThresholdsMapperMap implements RowMapper {

    	@Override
    	public LinkedHashMap<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
    		LinkedHashMap<String, Object> infoMap = new LinkedHashMap<String, Object>();

    		infoMap.put("ThresholdType", Integer.valueOf(rs.getInt(1)));
    		infoMap.put("UpperLimitConst", Double.valueOf(rs.getDouble(2)));
    		infoMap.put("UpperWarningLimitConst", Double.valueOf(rs.getDouble(3)));
    		infoMap.put("LowerWarningLimitConst", Double.valueOf(rs.getDouble(4)));
    		infoMap.put("LowerLimitConst", Double.valueOf(rs.getDouble(5)));
    		infoMap.put("UpperLimitValue", Double.valueOf(rs.getDouble(6)));
    		infoMap.put("UpperWarningLimitValue", Double.valueOf(rs.getDouble(7)));
    		infoMap.put("LowerWarningLimitValue", Double.valueOf(rs.getDouble(8)));
    		infoMap.put("LowerLimitValue", Double.valueOf(rs.getDouble(9)));
    		infoMap.put("Owner", rs.getString(10));
    		infoMap.put("CreatedOn", rs.getString(11));
    		infoMap.put("LastUpdated", rs.getString(12));

    		return infoMap;
    	}

    }

    public class PGSQLDnaQCChartAllMetricsMapper implements RowMapper {
        /**
         * Rows accumulate in this field across every mapRow call on one instance, and each call
         * returns that same list.
         */
        List<DnaQcchartMetrics> qcMetrics = new ArrayList<DnaQcchartMetrics>();
        @Override
    	public List<DnaQcchartMetrics> mapRow(ResultSet rs, int rowNum) throws SQLException {
 		   DnaQcchartMetrics dnaQc = new DnaQcchartMetrics();
 		       dnaQc.setMetricId(rs.getInt(1));
 		       dnaQc.setMetricName(rs.getString(2));
 		       dnaQc.setExpression(rs.getString(3));
 		       dnaQc.setIsStandard((rs.getInt(4) == 1 ? 1 : 0)); 
 		       dnaQc.setOwner(rs.getString(5));
 		       dnaQc.setCreatedOn(rs.getString(6));
 		       dnaQc.setLastUpdatedOn(rs.getString(7));
 		       dnaQc.setDescription(rs.getString(8));
 		       qcMetrics.add(dnaQc);
 		      return qcMetrics;
    	}
    }

    public class PGSQLDnaQCChartAllMetricsSetsListMapper implements RowMapper {

        @Override
    	public List<DnaQcchartMetricsetslist> mapRow(ResultSet rs, int rowNum) throws SQLException {
    		// Each row yields its own one-element list, read at the same column positions as
    		// PGSQLDnaQCChartMetricSetsListMapper.
    		List<DnaQcchartMetricsetslist> metricSets = new ArrayList<DnaQcchartMetricsetslist>();
    		DnaQcchartMetricsetslist dnaQc = new DnaQcchartMetricsetslist();
    			dnaQc.setGroupId(rs.getInt(1));
    			dnaQc.setGroupName(rs.getString(2));
    			dnaQc.setCreatedOn(rs.getString(3));
    			dnaQc.setMetricSetType(rs.getString(5));
    			dnaQc.setDescription(rs.getString(6));
    			dnaQc.setListOfMetrics(rs.getString(7));
    			metricSets.add(dnaQc);
    			
    		return metricSets;
    	}
    }
    
	/**
     * Used to get the names of the metric sets.
     * 
     * @return List of entries joining the first two query columns with ':'
     */
    public List<String> getMetricSetNames() {
        try {
            // Each entry is "column1:column2".
            protocolNames = new ArrayList<String>();
            // The extractor adds into the protocolNames field and returns it. The field is reset
            // just above, so each call starts from an empty list.
            protocolNames = (List<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(
                    DatabaseQueryReader.getQueryForKey("dna.get.all.metric.set.names.new.db"),
                    new ResultSetExtractor() {
                        @Override
                        public Object extractData(ResultSet rs) throws SQLException,
                                DataAccessException {
                            while (rs.next()) {
                                protocolNames.add(rs.getString(1) + ":" + rs.getString(2));
                            }
                            return protocolNames;
                        }
                    });
        } catch (Exception e) {
            // Any exception is logged, and the list built so far is returned.
            objLogger.error("Could not get metric set names for QC Metrics Entity" + e);
            e.printStackTrace();
        }

        return protocolNames;
    }
    
	@Override
	public Properties getAllMetricSetNamesForMigration() {

		Properties metricSetDetails = new Properties();

		try {
			// The template comes from CGHUtil.runExternalUtil, given a class name and a method
			// name, and is cast to JdbcTemplate. The SQL is inline, and the result maps name to id
			// as in getAllMetricSetNames.
			metricSetDetails = (Properties) ((JdbcTemplate) CGHUtil.runExternalUtil(
					"com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null))
							.query("select groupid,groupname from dna_qcchart_metricsetslist",
									new ResultSetExtractor() {
										@Override
										public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
											Properties protocolNames = new Properties();
											while (rs.next()) {
												protocolNames.put(rs.getString(2), rs.getString(1));
											}
											return protocolNames;
										}
									});
		} catch (DataAccessException e) {
			objLogger.error("Could not get all metric set names for QC Metrics Entity" + e);
			e.printStackTrace();
		}

		return metricSetDetails;

	}
	
	@Override
	public MetricSetEntity getMetricSetEntityForMigration(Integer groupId) throws CGHException {

		// select * relies on the table's column order matching the positions
		// PGSQLDnaQCChartMetricSetsListMapper reads. Nothing here catches a failure.
		DnaQcchartMetricsetslist metricSetList = (DnaQcchartMetricsetslist) ((JdbcTemplate) CGHUtil
				.runExternalUtil("com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null))
				.queryForObject("select * from dna_qcchart_metricsetslist where groupid=?", new Object[] { groupId },
						new PGSQLDnaQCChartMetricSetsListMapper());
		MetricSetEntity metricSetEntity = new MetricSetEntity(metricSetList.getGroupName(),
				metricSetList.getCreatedOn(), metricSetList.getListOfMetrics(), metricSetList.getDescription(),
				metricSetList.getMetricSetType());
		metricSetEntity.setGroupId(metricSetList.getGroupId());
		return metricSetEntity;
	}
	
	@Override
	public LinkedHashMap getThresholdsForMigration(Integer groupId) throws CGHException {

		// Same steps as getThresholds, run against the migration template with inline SQL.
		JdbcTemplate jdbcTemplate = (JdbcTemplate) CGHUtil.runExternalUtil(
				"com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null);
		// One template serves both this set lookup and every threshold query in the loop below.
		DnaQcchartMetricsetslist metricSetList = (DnaQcchartMetricsetslist) jdbcTemplate.queryForObject(
				"select * from dna_qcchart_metricsetslist where groupid=?", new Object[] { groupId },
				new PGSQLDnaQCChartMetricSetsListMapper());

		LinkedHashMap thresholdMap = new LinkedHashMap<String, ThresholdEntity>();
		Integer id;
		DnaQcchartThresholds dbThreshold = null;
		ThresholdEntity thresholdEntity = null;
		String[] ids = metricSetList.getListOfMetrics().split("[,]+");
		for (int i = 0; i < ids.length; i++) {
			try {
				id = Integer.parseInt(ids[i]);
				dbThreshold = (DnaQcchartThresholds) DataAccessUtils.singleResult(jdbcTemplate.query(
						"select * from dna_qcchart_thresholds where metricsetid=? and metricid=?",
						new Object[] { groupId, id }, new PGSQLDnaQCChartsThresholdsMapper()));
				if (dbThreshold != null) {
					thresholdEntity = getThresholdEntity(dbThreshold);
					thresholdMap.put(id.toString(), thresholdEntity);
				}
			} catch (NumberFormatException e) {
				objLogger.error("Could not get thresholds for QC Metrics Entity" + e);
				e.printStackTrace();
			}
		}

		return thresholdMap;
	}

	@Override
	public LinkedHashMap getMetricsForMigration(Integer groupId) throws CGHException {

		// Same steps as getMetrics against the migration template. Each id is loaded with
		// queryForObject, which in JdbcTemplate throws EmptyResultDataAccessException when no row
		// matches, while only NumberFormatException is caught per id.
		JdbcTemplate jdbcTemplate = (JdbcTemplate) CGHUtil.runExternalUtil(
				"com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null);
		DnaQcchartMetricsetslist metricSetList = (DnaQcchartMetricsetslist) jdbcTemplate.queryForObject(
				"select * from dna_qcchart_metricsetslist where groupid=?", new Object[] { groupId },
				new PGSQLDnaQCChartMetricSetsListMapper());

		LinkedHashMap metricMap = new LinkedHashMap<String, MetricEntity>();
		Integer id;
		DnaQcchartMetrics dbMetric = null;
		MetricEntity metricEntity = null;
		String[] ids = metricSetList.getListOfMetrics().split("[,]+");
		for (int i = 0; i < ids.length; i++) {
			try {
				id = Integer.parseInt(ids[i]);
				dbMetric = (DnaQcchartMetrics) jdbcTemplate.queryForObject(
						"select * from dna_qcchart_metrics where metricid=?", new Object[] { id },
						new PGSQLDnaQCChartMetricsMapper());
				if (dbMetric != null) {
					metricEntity = getmetricEntityFromHiberbnateMetric(dbMetric);
					metricMap.put(id.toString(), metricEntity);
				}

			} catch (NumberFormatException e) {
				objLogger.error("Could not get metrics for QC Metrics Entity" + e);
				e.printStackTrace();
			}
		}
		return metricMap;
	}
}
