/*
 * Stores, reads, renames and deletes named probe id lists in the database, where each list's
 * probes sit in one column as JSON array text. getValue and setValue pick a branch from a key or
 * action string and call the query helpers. Each helper fetches its SQL by key from
 * DatabaseQueryReader and runs it on the shared JDBC template from NewDatabaseConnectionManager.
 * The two inner row mappers turn the stored array text back into a list of strings through
 * convertStringProbeIdListToArrayList. Every write path ends by calling updateDbLogs, which
 * appends an audit row holding the owner, the action and the list name.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

/**
 * Dynamically loads Probe id List from the back end.
 */
public class PGSQLProbeIdListDAO extends ProbeIdListDAO {

    private static final Logger objLogger = Logger.getLogger(PGSQLProbeIdListDAO.class.getName());

    /**
     * Deletes all ProbeIdLists of the current user sharing the name of the given list, together with
     * their entity references, if the list belongs to the current user.
     * 
     * @param id
     *            id of the probe id list.
     */
    public void delete(String id) {
        try {
            // The ownership check needs the row to exist, because findProbeIdListById returns null
            // when no row matches. An unknown id and a list owned by someone else both end in the
            // warning below.
            PGSQLDnaProbeIdList objIdList = findProbeIdListById(id);
            if (objIdList != null && objIdList.getUserId().equals(CGHDBUtil.getPersonIdForCurrentUser())) {
                // Deletion covers every list with the same name, not just the given id. Same-named
                // lists owned by other users are skipped by the user id comparison in the loop.
                List<PGSQLDnaProbeIdList> pidl = getAllProbeIdListsByName(objIdList.getName());
                if (pidl != null) {
                    for (int i = 0; i < pidl.size(); i++) {
                        PGSQLDnaProbeIdList pd = pidl.get(i);
                        if (!objIdList.getUserId().equals(pd.getUserId())) {
                            continue;
                        }
                        // For each matching row, the entity references are removed before the list
                        // row itself.
                        AbstractPersistenceType.getInstance().deleteCytoEntityReferences(null, pd.getId());
                        NewDatabaseConnectionManager.getJDBCTemplate().update(
                                DatabaseQueryReader.getQueryForKey("dna.delete.probe.id.list"), pd.getId());
                    }
                }
                // Add log entry.
                updateDbLogs(objIdList.getUserId(), "Delete Probe Id List", objIdList.getName());

            } else {
                // Reached both when the id does not exist and when the list belongs to another
                // user.
                objLogger.warn("Could not delete probeID list id = " + id + " because id does not belong to current user");
            }
        } catch (Exception ex) {
            // Any failure, including a database error partway through the loop, is only logged, so
            // the caller never gets an exception.
            ex.printStackTrace();
            objLogger.error("Delete failed for Probe Id List with id = " + id, ex);
        }
    }

    /**
     * retrieving Probe ids from back end.
     * 
     * @throws CGHException
     * 
     * @see CghDAO
     */
    @Override
    public Object getValue(String requestorToken, String key, Object value) throws CGHException {
        objLogger.debug("In getValue of PGSQLProbeIdListDAO");
        try {
            // Keys match case-insensitively. "List" treats requestorToken as a list id and returns
            // that list's raw probe strings. "All", "Id" and "name" return ProbeIdList objects
            // built one per row.
            if (key != null) {
                if (key.equalsIgnoreCase("List")) {
                    return getListOfProbes(requestorToken);
                }
				if ("All".equalsIgnoreCase(key) || (key.equalsIgnoreCase("Id")) || "name".equalsIgnoreCase(key)) {
                    List<PGSQLDnaProbeIdList> probeIdLists = null;
					if ("All".equalsIgnoreCase(key)) {
                        probeIdLists = getAllProbeIdLists();
                    } else if (key.equalsIgnoreCase("Id")) {
                        // When value is null for "Id" or "name", probeIdLists stays null and an
                        // empty list is returned.
                        if (value != null) {
                            probeIdLists = getAllProbeIdListsById((String) value);
                        }
    			}
				else if ("name".equalsIgnoreCase(key)){
                        if (value != null) {
                            probeIdLists = getAllProbeIdListsByName((String) value);
                        }
                    }
                    List<ProbeIdList> probeIdListsSpecific = new ArrayList<ProbeIdList>();
                    if (probeIdLists != null && probeIdLists.size() > 0) {
                        ProbeIdList tempProbeRef = null;
                        for (PGSQLDnaProbeIdList dnaPidl : probeIdLists) {
                            // Each conversion runs one more query for that row's probes, so N rows
                            // cost N+1 queries.
                            probeIdListsSpecific.add(getProbeIdList(dnaPidl));
                        }
                    }
                    return probeIdListsSpecific;
                }
            }
        } catch (Exception e) {
            // Every exception is logged and falls through to the empty list, including the one
            // Spring throws when the probe query finds no row. To the caller, a failure looks the
            // same as finding nothing.
            objLogger.error("Could not getValue for probe id list : " + e);
            e.printStackTrace();
        }
        // Also the result for a null key or an unrecognised key.
        return new ArrayList<ProbeIdList>();
    }

    /** 
     * 
     * @see CghDAO
     */
    public Object getValue(String valueDescription, String getValueTypeDescription, Object arg, int offest, int maxRows) throws CGHException {
        // The paged variant has no implementation here and always returns null.
        return null;
    }

    /**
     * sets id list to back end.
     * 
     * @throws CGHException
     * @see CghDAO
     */
    @Override
    public void setValue(String requestorToken, String action, Object value, Object value2) throws CGHException {
        try {
            // For "Export", requestorToken carries the list id, and the only effect is a log row,
            // written when the list exists.
            if ("Export".equalsIgnoreCase(action)) {
                // Update Cyto logs
                final PGSQLDnaProbeIdList objIdList = findProbeIdListById(requestorToken);
                if (objIdList != null) {
                    updateDbLogs(objIdList.getUserId(), "Export Probe Id List", objIdList.getName());
                }
            } else if ("name".equals(action)) {
                if (value2 != null && value != null) {
                    // value2 is split on commas, and its first two parts are bound in order to the
                    // rename query; value is recorded as the owner in the log. A value2 without a
                    // comma throws ArrayIndexOutOfBoundsException, which neither catch clause
                    // handles. A name with extra commas has everything past the second part
                    // ignored.
                    String[] commaSeparateArgs = value2.toString().split(",");
                    NewDatabaseConnectionManager.getJDBCTemplate().update(
                            DatabaseQueryReader.getQueryForKey("cyto.set.probe.id.list.name.by.name"), commaSeparateArgs[0], commaSeparateArgs[1]);
                    // Add log entry.
                    updateDbLogs(value.toString(), "Rename Probe Id List", commaSeparateArgs[0]);
                }
            } else if ("Import".equalsIgnoreCase(action) || "Create".equalsIgnoreCase(action)) {
                if (value != null) {
                    // value must be a ProbeIdList. The id comes from the object, but the owner is
                    // always the current user, whatever owner the object carries.
                    ProbeIdList objIdList = (ProbeIdList) value;
                    PGSQLDnaProbeIdList dnaObj = new PGSQLDnaProbeIdList();
                    dnaObj.setId(objIdList.getId()); // use id from object
                    dnaObj.setName(objIdList.getName());
                    dnaObj.setUserId(CGHDBUtil.getPersonIdForCurrentUser());
                    dnaObj.setDescription(objIdList.getDescription());
                    dnaObj.setProbeIdList(objIdList.getProbeIdList());
                    // The order must match the placeholders of "dna.insert.probe.id.list": id,
                    // name, description, user id, then the probes serialized as JSON.
                    Object[] args = new Object[] { dnaObj.getId(), dnaObj.getName(), dnaObj.getDescription(), dnaObj.getUserId(),
                            JSONUtil.convertObjectToJSON(dnaObj.getProbeIdList()) };
                    NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.probe.id.list"),
                            args);
                    // Add log entry.
                    updateDbLogs(dnaObj.getUserId(), action + " Probe Id List", dnaObj.getName());
                }
            }
        } catch (DataAccessException e) {
            objLogger.error("Could not setValue for probe id list : " + e);
            e.printStackTrace();
            // Database errors are rethrown after logging so callers see them. An
            // IncompleteImportException is only logged.
            throw e;
        } catch (IncompleteImportException e) {
            objLogger.error("Could not setValue for probe id list : " + e);
            e.printStackTrace();
        }
    }

    /**
     * converting representation of class for front end to back end.
     * 
     */
    private ProbeIdList getProbeIdList(PGSQLDnaProbeIdList dnaProbeIdList) {
        // userId becomes the owner. The probes come from a second query by id, not from the list
        // the mapper already parsed into dnaProbeIdList.
        ProbeIdList objProbeIdList = new ProbeIdList();
        objProbeIdList.setId(dnaProbeIdList.getId());
        objProbeIdList.setName(dnaProbeIdList.getName());
        objProbeIdList.setOwner(dnaProbeIdList.getUserId());
        objProbeIdList.setDescription(dnaProbeIdList.getDescription());
        List<String> probeId = getListOfProbes(objProbeIdList.getId());
        if (probeId != null) {
            // The cast requires an ArrayList. convertStringProbeIdListToArrayList always builds
            // one, and the probes mapper uses it.
            objProbeIdList.setProbeIdList((ArrayList<String>) probeId);
        }
        return objProbeIdList;
    }

    /**
     * get Probe Id List by its id
     * 
     * @param id
     */
    public PGSQLDnaProbeIdList findProbeIdListById(String id) throws CGHException {
        try {
            // queryForObject throws EmptyResultDataAccessException when no row matches, and that
            // case is turned into null.
            return (PGSQLDnaProbeIdList) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                    DatabaseQueryReader.getQueryForKey("dna.get.probe.id.list.by.id"), new Object[] { id }, new PGSQLDnaProbeIdListMapper());
        } catch (EmptyResultDataAccessException e) {
            objLogger.warn("Empty Result Data for probe id list : " + e);
        }
        return null;
    }

    /**
     * getting list of probes from probe id list.
     * 
     * @param probeIdList
     */
    public List<String> convertStringProbeIdListToArrayList(String probeIdList) {
        List<String> probeArrayList = new ArrayList<String>();
        // Strip JSON array brackets and quotes
        probeIdList = probeIdList.replaceAll("\\[", "");
        probeIdList = probeIdList.replaceAll("\\]", "");
        probeIdList = probeIdList.replaceAll("\"", "");
        // Empty text splits into one empty string, so the result is never an empty list. A null
        // argument throws NullPointerException.
        String[] probeIdListNumberFormat = probeIdList.split(",");
        for (String number : probeIdListNumberFormat)
            probeArrayList.add(number);
        return probeArrayList;
    }

    /**
     * get all probeIdLists
     * 
     * @throws CGHException
     */
    public List<PGSQLDnaProbeIdList> getAllProbeIdLists() throws CGHException {
        List<PGSQLDnaProbeIdList> probeIdLists = null;
        try {
            // JdbcTemplate.query returns an empty list, not an exception, when no rows match.
            probeIdLists = NewDatabaseConnectionManager.getJDBCTemplate().query(
                    DatabaseQueryReader.getQueryForKey("dna.get.all.probe.id.list"), new PGSQLDnaProbeIdListMapper());
        } catch (EmptyResultDataAccessException e) {
            objLogger.warn("Empty Result Data for probe id list : " + e);
        }
        return probeIdLists;
    }

    /**
     * get all probeIdLists by id
     * 
     * @throws CGHException
     */
    public List<PGSQLDnaProbeIdList> getAllProbeIdListsById(String id) throws CGHException {
        List<PGSQLDnaProbeIdList> probeIdLists = null;
        try {
            probeIdLists = NewDatabaseConnectionManager.getJDBCTemplate().query(
                    DatabaseQueryReader.getQueryForKey("dna.get.all.probe.id.list.by.id"), new Object[] { id }, new PGSQLDnaProbeIdListMapper());
        } catch (EmptyResultDataAccessException e) {
            objLogger.warn("Empty Result Data for probe id list : " + e);
        }
        return probeIdLists;
    }
    
    /**
     * get all probeIdLists by name
     * 
     * @throws CGHException
     */
    public List<PGSQLDnaProbeIdList> getAllProbeIdListsByName(String name) throws CGHException {
        List<PGSQLDnaProbeIdList> probeIdLists = null;
        try {
            probeIdLists = NewDatabaseConnectionManager.getJDBCTemplate().query(
                    DatabaseQueryReader.getQueryForKey("dna.get.all.probe.id.list.by.name"), new Object[] { name }, new PGSQLDnaProbeIdListMapper());
        } catch (EmptyResultDataAccessException e) {
            objLogger.warn("Empty Result Data for probe id list : " + e);
        }
        return probeIdLists;
    }

    /**
     * get all Probes that belongs to that id list.
     */
    public List<String> getListOfProbes(String probeID) {
        List<String> probeArrayList = null;
        // The probe-only mapper reads just the first column. The EmptyResultDataAccessException
        // thrown when no row matches is not caught here, so it reaches the caller.
        PGSQLDnaProbeIdList dnaObj = (PGSQLDnaProbeIdList) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                DatabaseQueryReader.getQueryForKey("dna.get.probe.id.lists.by.id"), new Object[] { probeID },
                new PGSQLDnaProbeIdListProbesMapper());
        probeArrayList = dnaObj.getProbeIdList();
        return probeArrayList;
    }

    /**
     * This method writes an entry to the probe id list logs.
     * 
     * @param ownerId
     * @param action
     * @param logString
     */
    public void updateDbLogs(String ownerId, String action, String logString) {
        // Each log row gets the current time and a new id from CGHUtil.getUniqueId, which is given
        // a fresh ProbeIdList. The values bind in the order time, id, owner, action, text.
        Timestamp timeStamp = new Timestamp((new Date()).getTime());
        ProbeIdList objIdList = new ProbeIdList();
        Object[] args = new Object[] { timeStamp, CGHUtil.getUniqueId(objIdList), ownerId, action, logString };
        NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.probe.id.list.logs"), args);
    }

    /**
     * Default mapper for PgSQL Probe ID List row mapping.
     */
    public class PGSQLDnaProbeIdListMapper implements RowMapper {
        /**
         * 
         * @throws SQLException
         *             if error occurs.
         * @see RowMapper
         */
        @Override
        public PGSQLDnaProbeIdList mapRow(final ResultSet rs, final int rowIndex) throws SQLException {
            // Column order is fixed by position: id, name, description, user id, then the probe
            // array text.
            final PGSQLDnaProbeIdList objIdList = new PGSQLDnaProbeIdList();
            objIdList.setId(rs.getString(1));
            objIdList.setName(rs.getString(2));
            objIdList.setDescription(rs.getString(3));
            objIdList.setUserId(rs.getString(4));
            String pBuffer = rs.getString(5);
            // A null probes column throws NullPointerException here, before conversion.
            pBuffer = pBuffer.replaceAll("\\]", "");
            // Calls the enclosing DAO's instance method, which is why both mappers are inner,
            // non-static classes.
            objIdList.setProbeIdList(convertStringProbeIdListToArrayList(pBuffer));
            return objIdList;
        }
    }

    /**
     * Default mapper for PGSQL Probes row mapping.
     */
    public class PGSQLDnaProbeIdListProbesMapper implements RowMapper {
        /**
         * 
         * @throws SQLException
         *             if error occurs.
         * @see RowMapper
         */
        @Override
        public PGSQLDnaProbeIdList mapRow(final ResultSet rs, final int rowIndex) throws SQLException {
            // The probe-only query must return the array text as its first column.
            PGSQLDnaProbeIdList objPGSQLDnaProbeIdList = new PGSQLDnaProbeIdList();
            String listStr = rs.getString(1);
            listStr = listStr.replaceAll("\\]", "");
            objPGSQLDnaProbeIdList.setProbeIdList(convertStringProbeIdListToArrayList(listStr));
            return objPGSQLDnaProbeIdList;
        }
    }
}
