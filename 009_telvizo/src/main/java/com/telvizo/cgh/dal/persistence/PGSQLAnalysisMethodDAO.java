/*
 * Reads and writes analysis method records, held as Workflow objects, through the Spring
 * JdbcTemplate from NewDatabaseConnectionManager, with each SQL text looked up by key in
 * DatabaseQueryReader. getValue switches on an operation string and runs one query per case,
 * returning a list, a single Workflow, a list of names, a count, a map or parameter sets. setValue
 * switches the same way to upsert a method, toggle its disable flag, store its parameters or
 * change its sharing flag. The upsert, disable and parameter paths and delete also append a row to
 * a log table through updateDbLogs. Parameters are kept as a JSON array of maps from parameter
 * name to Parameter, and reads turn each map into a ParameterSet through parameterSet.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.fasterxml.jackson.core.type.TypeReference;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * Holds no state except the logger, and every database call fetches the JdbcTemplate anew from
 * NewDatabaseConnectionManager.
 */
public class PGSQLAnalysisMethodDAO implements CghDAO {

    private final Logger objLogger = Logger.getLogger(PGSQLAnalysisMethodDAO.class.getName());

    @Override
    @SuppressWarnings("unchecked")
    public Object getValue(String id, String opType, Object param) throws CGHException {
        // Stays null for a null or unknown opType, for a param of the wrong type, and for the
        // cases below that catch a failed lookup.
        Object objResult = null;
        if (opType != null) {
            switch (opType) {
                case "All":
                    // Each row goes through PGSQLAnalysisMethodRowMapper, and an empty table gives
                    // an empty list rather than null.
                    List<Workflow> workflowsList = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.analysis.methods"),
                            new PGSQLAnalysisMethodRowMapper());
                    objResult = workflowsList;
                    break;
                case "name":
                    if (param instanceof String) {
                        // query is used instead of queryForObject, so an unknown name leaves null
                        // without an exception; if several rows match, only the first is returned.
                        List<Workflow> workflowList = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.analysis.method.by.name"),
                                new Object[]{(String) param},
                                new PGSQLAnalysisMethodRowMapper());
                        if (!workflowList.isEmpty()) {
                            objResult = workflowList.get(0);
                        }
                    }
                    break;
                case "WF_BY_ID":
                    try {
                        // queryForObject throws when there are zero rows or more than one; both
                        // are DataAccessException subclasses, caught below, so the result stays
                        // null and only an info line is logged.
                        objResult = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                                DatabaseQueryReader.getQueryForKey("dna.get.analysis.method.by.id"), new Object[]{id},
                                new PGSQLAnalysisMethodRowMapper());
                    } catch (DataAccessException e) {
                        objLogger.info("No Analysis method found for id" + id);
                    }
                    break;
                case "WF_BY_NAME_AND_USER_ID":
                    try {
                        // param must be an Object[] of at least two elements, bound as the first
                        // and second query arguments in that order; any other param returns null
                        // without querying.
                        if (param instanceof Object[]) {
                            Object[] paramArr = (Object[]) param;
                            objResult = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                                    DatabaseQueryReader.getQueryForKey("dna.get.analysis.method.by.name.and.user"), new Object[]{paramArr[0],paramArr[1]},
                                    new PGSQLAnalysisMethodRowMapper());
                        }
                    } catch (DataAccessException e) {
                        objLogger.info("No Analysis method found ");
                    }
                    break;
                case "WF_LIST_BY_TYPE":
                    if (param instanceof String) {
                        // Binds param, then the current user from CGHUtil, then the literal true,
                        // in that order.
                        objResult = NewDatabaseConnectionManager.getJDBCTemplate().query(
                                DatabaseQueryReader.getQueryForKey("dna.get.analysis.method.by.type.user.shared"), new Object[]{(String) param, CGHUtil.getCurrentUser(), true},
                                new PGSQLAnalysisMethodRowMapper());
                    }
                    break;
                case "NAME_LIST_BY_TYPE":
                    if (param instanceof String) {
                        objResult = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
                                DatabaseQueryReader.getQueryForKey("dna.get.analysis.method.names.by.type"), new Object[]{(String) param}, String.class);
                    }
                    break;
                case "Parameters":
                    // A non-null id yields the sets of that one method as a ParameterSet[]; a null
                    // id yields the sets of every method through getAllParameterSets.
                    if (id != null) {
                        // The empty default stays when no row exists, and a NULL column gives
                        // null; either way the blank check below skips parsing and the result
                        // stays null.
                        String strParamResult = "";
                        try {
                            strParamResult = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                                    DatabaseQueryReader.getQueryForKey("dna.get.analysis.method.parameters.by.id"), new Object[]{id}, String.class);
                        } catch (EmptyResultDataAccessException e) {
                            // do nothing
                        }
                        if (strParamResult != null && !strParamResult.trim().isEmpty()) {
                            // The anonymous subclass keeps the generic type at runtime so the JSON
                            // parses into a list of name-to-Parameter maps.
                            TypeReference<List<HashMap<String, ParameterSet.Parameter>>> constants = new TypeReference<List<HashMap<String, ParameterSet.Parameter>>>() {
                            };
                            List<HashMap<String, ParameterSet.Parameter>> objList = JSONUtil.convertJSONToObject(strParamResult, constants);
                            if (objList != null && !objList.isEmpty()) {
                                // One ParameterSet per map in the JSON array, all with the same
                                // id, in array order; for example, a JSON array of two objects
                                // gives an array of length two.
                                ParameterSet[] paramSetArr = new ParameterSet[objList.size()];
                                for (int i = 0; i < objList.size(); i++) {
                                    paramSetArr[i] = parameterSet(id, objList.get(i));
                                }
                                objResult = paramSetArr;
                            }
                        }
                    } else {
                        objResult = getAllParameterSets();
                    }
                    break;
                case "NAME_LIST":
                    if (param instanceof Object[]) {
                        Object[] paramArr = (Object[]) param;
                        // The query is chosen by argument count: exactly four elements selects the
                        // user-and-shared names query, any other length the type-and-shared one.
                        // The whole array is bound as positional arguments, so its length must
                        // match the placeholders of that query.
                        String query = paramArr.length == 4 ? DatabaseQueryReader.getQueryForKey("dna.get.analysis.method.names.by.type.user.shared")
                                : DatabaseQueryReader.getQueryForKey("dna.get.analysis.method.names.by.type.and.shared");
                        objResult = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
                                query, paramArr, String.class);
                    }
                    break;
                case "FETCH_SIMILAR_NAMES":
                    if (param instanceof String) {
                        // The return shape depends on param: a String gives a List of Integer,
                        // while an Object[] gives a single Integer from queryForObject.
                        objResult = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
                                DatabaseQueryReader.getQueryForKey("dna.get.no.of.analysis.method.names"), new Object[]{(String) param}, Integer.class);
                    } else if (param instanceof Object[]) {
                        Object[] paramArr = (Object[]) param;
                        objResult = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.no.of.analysis.method.names"), paramArr, Integer.class
                        );
                    }
                    break;
                case "Publish":
                    // Unlike the WF_BY_ID case, nothing is caught here, so an id with no row
                    // throws EmptyResultDataAccessException to the caller.
                    objResult = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                            DatabaseQueryReader.getQueryForKey("dna.is.analysis.method.shared"), new String[]{id}, Boolean.class);
                    break;
                case "ID_NAMES":
                    // Maps column one to column two for every row; if a key repeats, the later row
                    // overwrites the earlier value.
                    objResult = NewDatabaseConnectionManager.getJDBCTemplate().query(
                            DatabaseQueryReader.getQueryForKey("dna.get.all.analysis.method.id.names"),
                            new ResultSetExtractor() {
                                public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                                    Map<String, String> templateIdIdMap = new HashMap<>();
                                    while (rs.next()) {
                                        templateIdIdMap.put(rs.getString(1), rs.getString(2));
                                    }
                                    return templateIdIdMap;
                                }
                            });
                    break;
                case "GET_ANALYSIS_METHOD_BY_ID":
                    // No catch, so an id with no matching row throws to the caller.
                    objResult = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.analysis.method.name.by.id"), new Object[]{id}, String.class);
                    break;
                case "otherUsersWithWorkflowName":
                    if (param instanceof String) {
                        objResult = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
                                DatabaseQueryReader.getQueryForKey("dna.get.analysis.method.names.of.other.user"), new Object[]{(String) param}, String.class);
                    }
                    break;
                case "allWorkflowNamesOfCurrentUser":
                    if (param instanceof String) {
                        // Binds the literal true first and param second.
                        objResult = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
                                DatabaseQueryReader.getQueryForKey("dna.get.analysis.method.names.by.sharedtype.or.user"), new Object[]{true, (String) param}, String.class);
                    }
                    break;
                case "USERNAME_BY_ANALYSIS_METHOD_NAME":
                    // Binds the id argument as the only query parameter; a missing row throws to
                    // the caller.
                    objResult = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.creatorName.by.analysis.method"), new Object[]{id}, String.class);
                    break;
                case "number":
                    // A count query with no arguments; its Integer is returned as is.
                    objResult = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                            DatabaseQueryReader.getQueryForKey("dna.get.analysis.method.count"), Integer.class);
                    break;

                default:
                    break;
            }
        }
        return objResult;
    }

    /**
     * Loads the parameter JSON of every method into a map keyed by the first column, then expands
     * each JSON array into ParameterSets with that key as id. toArray returns an Object[] whose
     * elements are ParameterSets, and HashMap iteration means the order does not follow the row
     * order.
     */
    @SuppressWarnings("unchecked")
    private Object getAllParameterSets() {
        final TypeReference<List<HashMap<String, ParameterSet.Parameter>>> constants = new TypeReference<List<HashMap<String, ParameterSet.Parameter>>>() {
        };
        final Map<String, String> templateIdMap = new HashMap<>();
        // The extractor's return value is ignored; its only effect is filling templateIdMap, which
        // has to be final for the anonymous class to write into it.
        NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.analysis.method.parameters"),
                new ResultSetExtractor() {
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                        while (rs.next()) {
                            templateIdMap.put(rs.getString(1), rs.getString(2));
                        }
                        return templateIdMap;
                    }
                });
        final List<ParameterSet> parameterSetList = new ArrayList<>();
        templateIdMap.forEach((s, s2) -> {
            List<HashMap<String, ParameterSet.Parameter>> objList = JSONUtil.convertJSONToObject(s2, constants);
            // A value that parses to null is skipped and the remaining methods are still
            // processed.
            if (objList == null) {
                return;
            }
            for (HashMap<String, ParameterSet.Parameter> aMap : objList) {
                parameterSetList.add(parameterSet(s, aMap));
            }
        });
        return parameterSetList.toArray();
    }

    /**
     * The parameter set of the method id from one map of its JSON. JSON reads every fraction as a Double; a float
     * parameter holds a Float, as the method's own sets do (CGHUtil.getObject).
     */
    private static ParameterSet parameterSet(String id, HashMap<String, ParameterSet.Parameter> params) {
        // Only a parameter whose type is "float", ignoring case, and whose value is a Double is
        // changed; for example, a Double 0.5 becomes Float 0.5f, while integer values and other
        // types are left as they are. The maps are changed in place.
        for (ParameterSet.Parameter p : params.values()) {
            if (p.getValue() instanceof Double && "float".equalsIgnoreCase(p.getType())) {
                p.setValue(((Double) p.getValue()).floatValue());
            }
        }
        ParameterSet set = new ParameterSet();
        set.setId(id);
        set.setParameterList(params);
        return set;
    }

    public Object getValue(String newSampledata1, String analysisProfileImported, Object o, int offset, int page) throws CGHException {
        return null;
    }

    /**
     * Only the CGH case reads action, which it casts to String; every other case ignores it.
     */
    @Override
    public void setValue(String id, String opType, Object param, Object action) throws CGHException {
        if (opType != null) {
            switch (opType) {
                case "CGH":
                    try {
                        if (param instanceof Workflow) {
                            Workflow analysisMethod = (Workflow) param;
                            Workflows workflows = WorkSpace.getInstance().getWorkflows();
                            // Collects the parameter map of each set the workspace holds for this
                            // id; if there are none, objParamList stays empty and that is what
                            // gets serialized.
                            final ParameterSet[] paramSet = workflows.getAllParameters(id, true);
                            final List<HashMap<String, ParameterSet.Parameter>> objParamList = new ArrayList<>();
                            if (paramSet != null) {
                                for (ParameterSet set : paramSet) {
                                    objParamList.add(set.getParameterList());
                                }
                            }
                            // A non-String action throws ClassCastException, which the catch below
                            // logs. Only an empty string skips the timestamp and the log entry; a
                            // null action does not skip them.
                            final String sAction = (String) action;
                            if (!"".equalsIgnoreCase(sAction)) {
                                // When the action is empty, the Workflow must already carry a
                                // lastUpdated date, since the setter below calls getTime on it.
                                analysisMethod.setLastUpdated(
                                        Calendar.getInstance(Locale.ENGLISH).getTime()
                                );
                                updateDbLogs(
                                        CGHUtil.getCurrentUser(),
                                        sAction + " Analysis Method",
                                        analysisMethod.getName()
                                );
                            }
                            // A single statement key serves both insert and update; its nine
                            // placeholders receive id, name, owner, type, disable flag,
                            // description, shared flag, timestamp and parameter JSON, in that
                            // order.
                            NewDatabaseConnectionManager.getJDBCTemplate().update(
                                    DatabaseQueryReader.getQueryForKey("dna.insertorupdate.analysis.method.data"), new PreparedStatementSetter() {
                                        public void setValues(PreparedStatement ps) throws SQLException {
                                            ps.setString(1, id);
                                            ps.setString(2, analysisMethod.getName());
                                            ps.setString(3, analysisMethod.getOwner_id());
                                            ps.setString(4, analysisMethod.getType());
                                            ps.setBoolean(5, analysisMethod.isDisable());
                                            ps.setString(6, analysisMethod.getDescrption());
                                            ps.setBoolean(7, analysisMethod.isShared());
                                            ps.setTimestamp(8, new Timestamp(analysisMethod.getLastUpdated().getTime()));
                                            ps.setString(9, JSONUtil.convertObjectToJSON(objParamList, new TypeReference<List<HashMap<String, ParameterSet.Parameter>>>() {
                                            }));
                                        }
                                    });
                            // The cached sets for this id are dropped only after the write, so the
                            // next read loads them from the database.
                            workflows.removeParameterSet(id); // removing cached one
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        objLogger.error("Cannot insert data in tables as either workflow or parameters object is null", new CGHException(1000, e));
                    }
                    break;
                case "Disable":
                    try {

                        if (param instanceof Workflow) {
                            Workflow analysisMethod = (Workflow) param;
                            // The log label follows the new flag value: false gives "Enable" and
                            // true gives "Disable".
                            String sAction = analysisMethod.isDisable() == false
                                    ? "Enable" : "Disable";
                            NewDatabaseConnectionManager.getJDBCTemplate().update(
                                    DatabaseQueryReader.getQueryForKey("dna.update.analysis.method.disable.field"),
                                    new Object[]{analysisMethod.isDisable(), id});
                            updateDbLogs(CGHUtil.getCurrentUser(), sAction + " Analysis Method", analysisMethod.getName());
                        }
                    } catch (DataAccessException e) {
                        e.printStackTrace();
                        objLogger.error(new CGHException(1000, e));
                    }
                    break;
                case "Parameters":
                    if (param instanceof ParameterSet[]) {
                        // The id must be known to the workspace's Workflows, because its name is
                        // read here for the log entry before the update runs.
                        Workflow workflow = WorkSpace.getInstance().getWorkflows().getWorkflowById(id);
                        String analysisName = workflow.getName();
                        // Writes the ParameterSet array as JSON, a fresh timestamp and then the
                        // id; no exception is caught in this case.
                        NewDatabaseConnectionManager.getJDBCTemplate().update(
                                DatabaseQueryReader.getQueryForKey("dna.update.analysis.method.parameters.field"),
                                JSONUtil.convertObjectToJSON(param),
                                new Timestamp(Calendar.getInstance(Locale.ENGLISH).getTime().getTime()),
                                id);
                        updateDbLogs(CGHUtil.getCurrentUser(), "Parameters Analysis Method", analysisName);
                    }
                    break;
                case "Publish":
                    if (param instanceof Workflow) {
                        Workflow analysisMethod = (Workflow) param;
                        // Binds the shared flag, a fresh timestamp and the id in that order; this
                        // case writes no log entry.
                        NewDatabaseConnectionManager.getJDBCTemplate().update(
                                DatabaseQueryReader.getQueryForKey("dna.update.analysis.method.access.field"),
                                analysisMethod.isShared(), new Timestamp(Calendar.getInstance(Locale.ENGLISH).getTime().getTime()), id);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The name is read from the workspace before the row is deleted, so the log entry can record
     * it; the id must therefore be present there.
     */
    public void delete(String id) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "delete"));
        Workflow workflow = WorkSpace.getInstance().getWorkflows().getWorkflowById(id);
        String analysisName = workflow.getName();
        NewDatabaseConnectionManager.getJDBCTemplate().update(
                DatabaseQueryReader.getQueryForKey("dna.delete.analysis.method"), id);
        updateDbLogs(CGHUtil.getCurrentUser(), "Delete Analysis Method", analysisName);

        objLogger.debug(CGHUtil.getDebugMsg(1131, "delete"));
    }

    /**
     * Inserts one log row with the current time, a fresh action id from CGHUtil.getUniqueId, the
     * creator, the action text and the method name, bound in that order.
     */
    public void updateDbLogs(String creatorId, String action, String name) {
        // get timestamp
        Timestamp sqlDate = new Timestamp(new Date().getTime());
        Workflow workflow = new Workflow();
        String actionId = CGHUtil.getUniqueId(workflow);
        NewDatabaseConnectionManager.getJDBCTemplate().update(
                DatabaseQueryReader.getQueryForKey("dna.insert.analysis.method.logs"), sqlDate, actionId, creatorId, action, name);
    }

    /**
     * Reads the eight columns by position in the same order the upsert writes them; a SQL NULL in
     * a boolean column maps to false, and in the timestamp column to null.
     */
    private class PGSQLAnalysisMethodRowMapper implements RowMapper {

        @Override
        public Object mapRow(ResultSet resultSet, int i) throws SQLException {
            Workflow workflow = new Workflow();
            workflow.setId(resultSet.getString(1));
            workflow.setName(resultSet.getString(2));
            workflow.setOwner_id(resultSet.getString(3));
            workflow.setType(resultSet.getString(4));
            workflow.setDisable(resultSet.getBoolean(5));
            workflow.setDescription(resultSet.getString(6));
            workflow.setShared(resultSet.getBoolean(7));
            workflow.setLastUpdated(resultSet.getTimestamp(8));
            return workflow;
        }
    }
}
