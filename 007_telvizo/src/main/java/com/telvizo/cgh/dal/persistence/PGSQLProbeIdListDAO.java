/*
 * Stores, reads, renames and deletes a user's named probe id lists in PostgreSQL, and writes an
 * audit row through updateDbLogs after each change. getValue and setValue pick their work from a
 * type or action string; reads go through the two inner RowMappers, which turn the stored
 * JSON-like probe column back into a list of strings. Writes serialise the list with JSONUtil.
 * Both mappers then parse it by stripping brackets and quotes rather than by a JSON parser.
 * Deletion is limited to lists whose owner is the current user.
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
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

/**
 * PostgreSQL specific implementation of {@link ProbeIdListDAO}.
 */

public class PGSQLProbeIdListDAO extends ProbeIdListDAO {

    private static final Logger objLogger = Logger.getLogger(PGSQLProbeIdListDAO.class.getName());

    /**
     * This method deletes every probe id list of the current user sharing the
     * name of the list with the given id, together with its cyto entity
     * references, if the list belongs to the current user.
     * 
     * @param listId The list id
     */
    public void delete(String listId) {
        try {
            // A null result here means no row had this id. The same early return handles that case
            // and the case of a list owned by another person.
            final PGSQLDnaProbeIdList probeIdList = this.findProbeIdListById(listId);

            if (probeIdList == null || !probeIdList.getUserId().equals(CGHDBUtil.getPersonIdForCurrentUser())) {
                objLogger.warn("Could not delete probeID list id = " + listId + " because id does not belong to current user");
                return;
            }
            // Every list that shares this name is removed, not only the one with listId. Lists of
            // the same name owned by other users are skipped by the owner check below.
            List<PGSQLDnaProbeIdList> lstProbeIdList = getAllProbeIdListsByName(probeIdList.getName());
            for (int i = 0; i < lstProbeIdList.size(); i++) {
                PGSQLDnaProbeIdList probe = (PGSQLDnaProbeIdList)lstProbeIdList.get(i);
                if (!probeIdList.getUserId().equals(probe.getUserId())) {
                    continue;
                }
                // Cyto entity references for each list are removed before the list row itself.
                AbstractPersistenceType.getInstance().deleteCytoEntityReferences(null, probe.getId());
                NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.probe.id.list"), new Object[]{probe.getId()});
            }
            // Only one audit row is written, however many same-named lists were removed.
            this.updateDbLogs(probeIdList.getUserId(), "Delete Probe Id List", probeIdList.getName());
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error("Delete failed for Probe Id List with id = " + listId, e);
        }
    }

    /**
     * 
     * Get the value based on the type parameter
     * All, List, Id, name
     * @param listId The list id
     * @param type The list type
     * @param params The params
     * @return Object list
     * @throws CGHException Throws exception
     */
    @Override
    public Object getValue(String listId, String type, Object params) throws CGHException {
        objLogger.debug("In getValue of PGSQLProbeIdListDAO");
        try {
            List<PGSQLDnaProbeIdList> listProbeIdLstensions = null;
            // A null or unrecognised type falls through to the empty list at the end. "List"
            // returns the probe ids of one list as strings. The other three types return
            // ProbeIdList objects.
            if (type != null) {
                if (type.equals("List")) {
                    return this.getListOfProbes(listId);
                } else if ("All".equals(type) || type.equals("Id") || "name".equalsIgnoreCase(type)) {

                    if ("All".equals(type)) {
                        listProbeIdLstensions = this.getAllProbeIdLists();
                    } else if (type.equals("Id")) {

                        // If params is null for "Id" or "name", the list stays null and an empty
                        // result is returned without querying.
                        if (params != null) {
                            listProbeIdLstensions = this.getAllProbeIdListsById((String) params);
                        }
                    } else if ("name".equalsIgnoreCase(type)) {

                        if (params != null) {
                            String value = (String) params;
                            listProbeIdLstensions = this.getAllProbeIdListsByName(value);
                        }
                    }

                    PGSQLDnaProbeIdList probeIdList = null;
                    final List<ProbeIdList> lstExt = new ArrayList<ProbeIdList>();

                    if (listProbeIdLstensions != null && !listProbeIdLstensions.isEmpty()) {
                        final Iterator<PGSQLDnaProbeIdList> iter = listProbeIdLstensions.iterator();
                        while (iter.hasNext()) {
                            probeIdList = (PGSQLDnaProbeIdList) iter.next();
                            // getProbeIdList issues one more query per row to load the probe ids,
                            // so N matching lists cost N+1 queries.
                            final ProbeIdList probeIdListRet = this.getProbeIdList(probeIdList);
                            lstExt.add(probeIdListRet);
                        }
                    }
                    return lstExt;
                }
            }
        } catch (Exception ex) {
            objLogger.error("Could not getValue for probe id list : " + ex);
            ex.printStackTrace();
        }

        return new ArrayList<ProbeIdList>();
    }

    public Object getValue(String arg0, String arg1, Object arg2, int arg3, int arg4) throws CGHException {
        return null;
    }

    /**
     * Sets the action for:
     * Export
     * name (rename)
     * Import
     * Create
     * @param listId The list id
     * @param action The action
     * @param value The value
     * @param description The description, or "newName,oldName" for a rename
     * @throws CGHException Throws exception
     */
    @Override
    public void setValue(String listId, String action, Object value, Object description) throws CGHException {
        try {
            if (action.equals("Export")) {
                final PGSQLDnaProbeIdList probeIdList = this.findProbeIdListById(listId);
                this.updateDbLogs(probeIdList.getUserId(), "Export Probe Id List", probeIdList.getName());
            }
            else if ("name".equals(action)) {
                // description must be "newName,oldName". For example "B,A" renames A to B. A name
                // containing a comma would split into the wrong parts, because only the first two
                // pieces are used.
                String[] strNewOldName = description.toString().split(",");
                // Matches on name alone, so every row named oldName is renamed whatever its owner.
                // value is only used as the audit key.
                NewDatabaseConnectionManager.getJDBCTemplate().update("update cyto_probeidlist set name= ? where name= ?", new Object[] { strNewOldName[0], strNewOldName[1] });
                this.updateDbLogs(value.toString(), "Rename Probe Id List", strNewOldName[0]);
            }else if (action.equals("Import") || action.equals("Create")) {
                final ProbeIdList probeIdList = (ProbeIdList) value;
                final PGSQLDnaProbeIdList probeidlist = new PGSQLDnaProbeIdList();
                probeidlist.setId(probeIdList.getId());
                probeidlist.setName(probeIdList.getName());
                // The owner always comes from the current user, never from the incoming
                // ProbeIdList.
                probeidlist.setUserId(CGHDBUtil.getPersonIdForCurrentUser());
                probeidlist.setDescription(probeIdList.getDescription());
                probeidlist.setProbeIdList(probeIdList.getProbeIdList());

                // The parameter order must match the placeholders of the
                // "dna.insert.probe.id.list" query. The probe ids go in as one JSON string in the
                // last column.
                final Object[] paramsList = new Object[] { probeidlist.getId(), probeidlist.getName(), probeidlist.getDescription(), probeidlist.getUserId(),
                        JSONUtil.convertObjectToJSON(probeidlist.getProbeIdList()) };
                NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.probe.id.list"), paramsList);
                // The action is prefixed onto the log type, giving "Import Probe Id List" or
                // "Create Probe Id List".
                this.updateDbLogs(probeidlist.getUserId(), action + " Probe Id List", probeidlist.getName());
            }
        } catch (DataAccessException jdbcEx) {
            objLogger.error("Could not setValue for probe id list : " + jdbcEx);
            jdbcEx.printStackTrace();
            throw jdbcEx;
        } catch (IncompleteImportException e) {
            objLogger.error("Could not setValue for probe id list : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Converts the persistence entity into the ProbeIdList the callers use, mapping userId to
     * owner. The probe ids are reloaded by a separate query rather than taken from the entity's
     * already parsed list.
     */
    private ProbeIdList getProbeIdList(PGSQLDnaProbeIdList probeIdList) {
        final ProbeIdList probeidlist = new ProbeIdList();
        probeidlist.setId(probeIdList.getId());
        probeidlist.setName(probeIdList.getName());
        probeidlist.setOwner(probeIdList.getUserId());
        probeidlist.setDescription(probeIdList.getDescription());
        List<String> probelist = getListOfProbes(probeidlist.getId());
        if (probelist != null) {
            probeidlist.setProbeIdList((ArrayList) probelist);
        }
        return probeidlist;
    }

    /**
     * This method returns the probe id list with the given id.
     * 
     * @param fileId The list id
     * @return {@link PGSQLDnaProbeIdList}, or null if none is found
     * @throws CGHException Throws exception
     */
    public PGSQLDnaProbeIdList findProbeIdListById(String fileId) throws CGHException {
        PGSQLDnaProbeIdList dnaExtension = null;
        try {
            final RowMapper rowMapper = new PGSQLDnaProbeIdListMapper();
            // Spring's queryForObject throws EmptyResultDataAccessException when no row matches,
            // which the catch below turns into a null return. More than one matching row still
            // throws.
            dnaExtension = (PGSQLDnaProbeIdList) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.probe.id.list.by.id"), new Object[] { fileId }, rowMapper);
        } catch (EmptyResultDataAccessException erdaEx) {
            objLogger.warn("Empty Result Data for probe id list : " + erdaEx);
        }
        return dnaExtension;
    }

    /**
     * This method converts a stored probe id list string into a list of probe ids,
     * skipping blank entries.
     * 
     * @param stringProbeList The stored probe id list
     * @return the probe ids
     */
    public List<String> convertStringProbeIdListToArrayList(String stringProbeList) {
        final List<String> listProbeIds = new ArrayList<String>();
        // For example, the stored text ["p1","p2"] becomes p1,p2 once brackets and quotes are
        // removed, and then splits into p1 and p2. Spaces are not trimmed, so "p1", "p2" keeps a
        // leading space on the second id.
        String[] arrProbeId = stringProbeList.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "").split(",");
        for (String probeId : arrProbeId) {
            // Blank pieces, such as those from an empty list "[]" or doubled commas, are dropped.
            if (!probeId.isBlank()) {
                listProbeIds.add(probeId);
            }
        }
        return listProbeIds;
    }

    public List<PGSQLDnaProbeIdList> getAllProbeIdLists() throws CGHException {
        List<PGSQLDnaProbeIdList> catalogList = null;
        try {
            final RowMapper rowMapper = new PGSQLDnaProbeIdListMapper();
            catalogList = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.probe.id.list"), rowMapper);
        } catch (EmptyResultDataAccessException erdaEx) {
            objLogger.warn("Empty Result Data for probe id list : " + erdaEx);
        }
        return catalogList;
    }

    public List<PGSQLDnaProbeIdList> getAllProbeIdListsById(String listId) throws CGHException {
        List<PGSQLDnaProbeIdList> catalogList = null;
        try {
            final RowMapper rowMapper = new PGSQLDnaProbeIdListMapper();
            catalogList = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.probe.id.list.by.id"),
                    new Object[] { listId }, rowMapper);
        } catch (EmptyResultDataAccessException erdaEx) {
            objLogger.warn("Empty Result Data for probe id list : " + erdaEx);
        }
        return catalogList;
    }

    public List<PGSQLDnaProbeIdList> getAllProbeIdListsByName(String name) throws CGHException {
        List<PGSQLDnaProbeIdList> catalogList = null;
        try {
            final RowMapper rowMapper = new PGSQLDnaProbeIdListMapper();
            catalogList = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.probe.id.list.by.name"),
                    new Object[] { name }, rowMapper);
        } catch (EmptyResultDataAccessException erdaEx) {
            objLogger.warn("Empty Result Data for probe id list : " + erdaEx);
        }
        return catalogList;
    }

    public List<String> getListOfProbes(String listId) {
        PGSQLDnaProbeIdList dnaExtension = null;
        final RowMapper rowMapper = new PGSQLDnaProbeIdListProbesMapper();
        // Unlike findProbeIdListById, this does not catch the empty-result exception, so an
        // unknown listId propagates out of this method.
        dnaExtension = (PGSQLDnaProbeIdList) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.probe.id.lists.by.id"), new Object[] { listId }, rowMapper);
        return (ArrayList) (dnaExtension.getProbeIdList());
    }

    /**
     * Mapper class for {@link PGSQLDnaProbeIdList}
     * 
     */
    public class PGSQLDnaProbeIdListMapper implements RowMapper {

        @Override
        public PGSQLDnaProbeIdList mapRow(ResultSet rs, int index) throws SQLException {
            final PGSQLDnaProbeIdList dnaExtension = new PGSQLDnaProbeIdList();
            dnaExtension.setId(rs.getString(1));
            dnaExtension.setName(rs.getString(2));
            dnaExtension.setDescription(rs.getString(3));
            dnaExtension.setUserId(rs.getString(4));
            // Column 5 must be non-null, since replaceAll is called on it directly. Columns 1 to 4
            // must be id, name, description and user id, in that order.
            String stringProbeIds = rs.getString(5);
            stringProbeIds = stringProbeIds.replaceAll("\\]", "");
            dnaExtension.setProbeIdList(convertStringProbeIdListToArrayList(stringProbeIds));
            return dnaExtension;
        }
    }

    /**
     * Reads only the probe column (column 1) and leaves id, name, description and owner unset on
     * the returned entity.
     */
    public class PGSQLDnaProbeIdListProbesMapper implements RowMapper {

        @Override
        public PGSQLDnaProbeIdList mapRow(ResultSet rs, int index) throws SQLException {
            final PGSQLDnaProbeIdList dnaExtension = new PGSQLDnaProbeIdList();
            String stringProbeIds = rs.getString(1);
            stringProbeIds = stringProbeIds.replaceAll("\\]", "");
            dnaExtension.setProbeIdList(convertStringProbeIdListToArrayList(stringProbeIds));
            return dnaExtension;
        }
    }

    /**
     * Writes one audit row holding the current time, a fresh unique id, the key, the request type
     * and the log text. The key is a user id for most callers, and for a rename it is whatever
     * value setValue received. The throwaway ProbeIdList exists only to generate that id.
     */
    public void updateDbLogs(String key, String requestType, String log) {
        final Timestamp timestamp = new Timestamp(new java.util.Date().getTime());
        ProbeIdList probe = new ProbeIdList();

        Object[] probeIdListLog = { timestamp, CGHUtil.getUniqueId(probe), key, requestType, log };
        NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.probe.id.list.logs"), probeIdListLog);
    }
}
