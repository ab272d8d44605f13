package com.telvizo.cgh.dal.persistence;
import com.telvizo.cgh.dal.entity.BackupRestore;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.view.track.MSTAberrationTrackInterval;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.platform.dao.ConnectionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * Persistence type that executes queries on the RDBMS
 */
public class RDBMSPersistenceType extends AbstractPersistenceType {

    private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());

    public List<MSTAberrationTrackInterval> getAberrationTrackIntervalsForMST(String genomeBuild, String sampleName, int start, int stop,
                                                                              String sqlQry) {

        boolean hasAnnotationType = false;
        if (sqlQry.contains("Annotation Type")) {
            hasAnnotationType = true;
            sqlQry = sqlQry.replaceAll("Annotation Type", "");
        }
        String sqlQuery = sqlQry;
        Object[] param = new Object[]{genomeBuild, sampleName, start, stop, start, stop, start, stop};

        if (sqlQuery.contains("c.genomebuild= ?")) {

        } else {
            param = new Object[]{sampleName, start, stop, start, stop, start, stop};
        }

        final List<MSTAberrationTrackInterval> list = new ArrayList<MSTAberrationTrackInterval>();

        boolean exception = false;
        try {
            NewDatabaseConnectionManager.getJDBCTemplate().query(sqlQuery, param, new ResultSetExtractor() {

                @Override
                public Object extractData(ResultSet rs) throws SQLException,
                        DataAccessException {

                    while (rs.next()) {
                        String sampleId = null;
                        try {
                            sampleId = rs.getString("arrayid");
                        } catch (SQLException ex) {

                        }

                        String myGenomeBuild = null;
                        try {
                            myGenomeBuild = rs.getString("genomebuild");
                        } catch (SQLException ex) {
                        }

                        boolean supressed = false;
                        try {
                            supressed = rs.getBoolean("suppressed");
                        } catch (SQLException ex) {
                        }

                        MSTAberrationTrackInterval mstAberrationTrackInterval = new MSTAberrationTrackInterval(rs
                                .getString("recordId"), rs.getString("intervalid"), rs.getInt("start"), rs.getInt("stop"), MSTUtil
                                .getIntervalType(rs.getInt("aber_type")), null, "Signed-off Sample", null, sampleId, myGenomeBuild, supressed);
                        list.add(mstAberrationTrackInterval);
                    }
                    return list;
                }

            });
        } catch (Exception e) {
            exception = true;
        }

        if (exception || !sqlQuery.contains("actualgenome")) {

            try {
                String query = "";
                Object[] params = null;
                if (sqlQuery.contains("actualgenome")) {
                    query = sqlQuery;
                    params = new Object[]{sampleName, genomeBuild};
                } else {
                    String sqlEnd = sqlQuery.substring(sqlQuery.indexOf("chrname = ?") + 11, sqlQuery.length());
                    if (hasAnnotationType) {
                        return list;
                    }

                    if (!sqlQuery.contains("suppressed = true")) {
                        query = "select a.recordId,a.intervalid,b." + genomeBuild + "_start,b." + genomeBuild + "_stop," +
                                "a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed " +
                                "from cyto_record_results a " +
                                "join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) " +
                                "join  cyto_records c on (a.recordId = c.recordid) " +
                                "where c.state = 4 " +
                                "and a.signoff = true " +
                                "and b." + genomeBuild + "_start is not null and b." + genomeBuild + "_stop is not null " +
                                "and b.chr = ? and isunlocked = false and suppressed = false and b.actualgenome <> ?";
                    } else {
                        query = "select a.recordId,a.intervalid,b." + genomeBuild + "_start,b." + genomeBuild + "_stop," +
                                "a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed " +
                                "from cyto_record_results a " +
                                "join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) " +
                                "join  cyto_records c on (a.recordId = c.recordid) " +
                                "where c.state = 4 " +
                                "and a.signoff = true " +
                                "and b." + genomeBuild + "_start is not null and b." + genomeBuild + "_stop is not null " +
                                "and b.chr = ? and isunlocked = false and suppressed = true and b.actualgenome <> ?";
                    }

                    query += sqlEnd;
                    query += " order by b." + genomeBuild + "_start,b." + genomeBuild + "_stop";

                    params = new Object[]{sampleName, genomeBuild, start, stop, start, stop, start, stop};
                }
                final String genome = genomeBuild;
                NewDatabaseConnectionManager.getJDBCTemplate().query(query, params, new ResultSetExtractor() {

                    @Override
                    public Object extractData(ResultSet rs) throws SQLException,
                            DataAccessException {

                        while (rs.next()) {

                            MSTAberrationTrackInterval mstAberrationTrackInterval = new MSTAberrationTrackInterval(rs.getString("recordid"), rs.getString("intervalid"), rs.getInt(genome + "_start"), rs.getInt(genome + "_stop"),
                                    MSTUtil.getIntervalType(rs.getInt("aber_type")), "Imported Annotation", rs.getString("modifiedby"), genome, rs.getBoolean("isunlocked"), rs.getString("arrayid"), rs.getBoolean("suppressed"));
                            list.add(mstAberrationTrackInterval);
                        }
                        return list;
                    }

                });
            } catch (Exception e) {
                System.out.println();

            }
        }
        return list;
    }

    @Override
    public List<MSTAberrationTrackInterval> getAberrationTrackIntervalsNewWay(
            String builName, String chr, boolean fetchSignedoffSamplesOnly,
            int[] limits, boolean fetchSuppressedIntervals) {
        Object[] params = null;
        String query = null;
        if (!fetchSignedoffSamplesOnly && !fetchSuppressedIntervals) {
            query = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data");
        } else if (!fetchSignedoffSamplesOnly && fetchSuppressedIntervals) {
            query = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.with.suppressed");
        } else if (!fetchSuppressedIntervals) {
            query = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.with.microarray.id");
        } else {
            query = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.with.microarray.id.with.suppressed");
        }

        params = new Object[]{builName, chr};

        if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(builName)) {
            query = query.replace("and c.genomebuild= ?", "");
            params = new Object[]{chr};
        }

        if (limits != null) {
            query += " LIMIT " + limits[0] + " OFFSET " + limits[1];
        }

        final List<MSTAberrationTrackInterval> result = new ArrayList<MSTAberrationTrackInterval>();

        NewDatabaseConnectionManager.getJDBCTemplate().query(query, params, new ResultSetExtractor() {

            @Override
            public Object extractData(ResultSet rs) throws SQLException,
                    DataAccessException {

                while (rs.next()) {

                    MSTAberrationTrackInterval mstAberrationTrackInterval =
                            new MSTAberrationTrackInterval(rs.getString("recordId"),
                                    rs.getString("intervalid"),
                                    rs.getInt("start"),
                                    rs.getInt("stop"),
                                    MSTUtil.getIntervalType(rs.getInt("aber_type")),
                                    rs.getString("recordId"),
                                    rs.getString("userid"),
                                    rs.getString("modifiedby"),
                                    (fetchSignedoffSamplesOnly) ? rs.getString("arrayid") : null,
                                    rs.getString("genomebuild"),
                                    rs.getBoolean("suppressed")
                            );

                    result.add(mstAberrationTrackInterval);
                }
                return result;
            }
        });

        query = "";

        String genomeBuild = CytoUtil.getGenomeStringForSql(builName);

        if (!fetchSuppressedIntervals) {
            query = "select a.recordId,a.intervalid,b." + genomeBuild + "_start,b." + genomeBuild + "_stop," +
                    "a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed " +
                    "from cyto_record_results a " +
                    "join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) " +
                    "join cyto_records c on (a.recordId = c.recordid) " +
                    "where c.state = 4 " +
                    "and a.signoff = true " +
                    "and b." + genomeBuild + "_start is not null and b." + genomeBuild + "_stop is not null " +
                    "and b.chr = ? and isunlocked = false and a.suppressed = false and b.actualgenome <> ? " +
                    "order by b." + genomeBuild + "_start,b." + genomeBuild + "_stop";
        } else {
            query = "select a.recordId,a.intervalid,b." + genomeBuild + "_start,b." + genomeBuild + "_stop," +
                    "a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed " +
                    "from cyto_record_results a " +
                    "join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) " +
                    "join cyto_records c on (a.recordId = c.recordid) " +
                    "where c.state = 4 " +
                    "and a.signoff = true " +
                    "and b." + genomeBuild + "_start is not null and b." + genomeBuild + "_stop is not null " +
                    "and b.chr = ? and isunlocked = false and b.actualgenome <> ? " +
                    "order by b." + genomeBuild + "_start,b." + genomeBuild + "_stop";
        }

        NewDatabaseConnectionManager.getJDBCTemplate().query(query, new Object[]{chr, genomeBuild}, new ResultSetExtractor() {

            @Override
            public Object extractData(ResultSet rs) throws SQLException,
                    DataAccessException {

                while (rs.next()) {

                    MSTAberrationTrackInterval mstAberrationTrackInterval =
                            new MSTAberrationTrackInterval(rs.getString("recordid"),
                                    rs.getString("intervalid"), rs.getInt(genomeBuild + "_start"),
                                    rs.getInt(genomeBuild + "_stop"),
                                    MSTUtil.getIntervalType(rs.getInt("aber_type")),
                                    "Imported Annotation",
                                    rs.getString("modifiedby"),
                                    genomeBuild,
                                    rs.getBoolean("isunlocked"),
                                    rs.getString("arrayid"),
                                    rs.getBoolean("suppressed")
                            );
                    result.add(mstAberrationTrackInterval);
                }
                return result;
            }
        });

        Collections.sort(result, new AberrationTrackIntervalSorter());

        return result;

    }

    class AberrationTrackIntervalSorter implements Comparator<MSTAberrationTrackInterval> {

        public int compare(MSTAberrationTrackInterval interval1, MSTAberrationTrackInterval interval2) {

            if (interval1.getStart() > interval2.getStart()) {
                return 1;
            } else if (interval1.getStart() < interval2.getStart()) {
                return -1;
            } else if (interval1.getStop() > interval2.getStop()) {
                return 1;
            } else if (interval1.getStop() < interval2.getStop()) {
                return -1;
            }

            return 0;
        }

    }

    public void insertIntoDbSchema(int schemaversion, String chip_type, String batch_id) {
        PreparedStatement pstmt = null;
        Connection con = ConnectionManager.getConnection();
        try {
            pstmt = con.prepareStatement(DatabaseQueryReader.getQueryForKey("dna.insert.into.dbschema"));
            pstmt.setInt(1, schemaversion);
            pstmt.setString(2, chip_type);
            pstmt.setString(3, batch_id);
            pstmt.executeUpdate();
        } catch (SQLException sqe) {
            objLogger.debug(new CGHException(1000, sqe));
            sqe.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(pstmt);
            ConnectionManager.closeConnection(con);
        }
    }

    /***
     * This method fetches dynamic track data for the specified parameters
     *
     * @param trackID
     * @param chr
     * @param isAberrationTrack
     * @param buildName
     * @param classificationName
     * @param attribute
     * @param subTrack
     * @param requireMicroarrayIds
     * @param limits
     * @return
     */
    public RefseqInfo getDynamicTrackData(String trackID, String chr,
                                          String isAberrationTrack, String buildName, String classificationName,
                                          String attribute, String subTrack, String requireMicroarrayIds, String limits) {
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("IS_ABERRATION_TRACK", isAberrationTrack);
        props.put("CHR", chr);
        props.put("BUILD_NAME", buildName);
        props.put("CLASSIFICATION_NAME", classificationName);
        props.put("ATTRIBUTE_NAME", attribute);
        props.put("ATTRIBUTE_VALUE", subTrack);
        props.put("REQUIRE_MICROARRAY_IDS", requireMicroarrayIds);
        props.put("LIMITS", limits);

        Track t = ws.getTracks().getTrackWithId(trackID);
        if (t != null && t.getAttributeValue("SHOW_SUPPRESSED_INTERVAL") != null) {
            props.put("SHOW_SUPPRESSED_INTERVAL", t
                    .getAttributeValue("SHOW_SUPPRESSED_INTERVAL"));
        } else {
            // default case
            props.put("SHOW_SUPPRESSED_INTERVAL", "false");
        }

        RefseqInfo refseqInfo = new RefseqInfo();

        try {
            refseqInfo = (RefseqInfo) PersistenceManager.getReference()
                    .getValue("Track", trackID, "GET_DYNAMIC_TRACKS",
                            props);
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }

        return refseqInfo;
    }

    public ArrayList<String> getDuplicateMicroarrayNames(String microArrayNameList) {

        ArrayList<String> gdnList = (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(
                DatabaseQueryReader.getQueryForKey("cyto.get.already.existing.gdns")
                        + "(" + microArrayNameList + ")", new ResultSetExtractor() {

                    ArrayList<String> gdns = new ArrayList<String>();

                    @Override
                    public Object extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        while (rs.next()) {
                            gdns.add(rs.getString(1));
                        }
                        return gdns;
                    }
                });
        return gdnList;
    }

    public void saveOrUpdateCytoEntityReferenceses(Map<String, String> insertClasses, Map<String, String> updateClasses, String Type) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "saveOrUpdateCytoEntityReferenceses"));
        updateCytoEntityRefrences(updateClasses);
        addNewCytoEntityRefrences(insertClasses, Type);
        objLogger.debug(CGHUtil.getDebugMsg(1131, "saveOrUpdateCytoEntityReferenceses"));
    }

    private void updateCytoEntityRefrences(Map<String, String> tobeUpdatedClasses) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "updateCytoEntityRefrences"));
        if (tobeUpdatedClasses != null && tobeUpdatedClasses.size() > 0) {
            final Object[] keySetArray = tobeUpdatedClasses.keySet().toArray();
            NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(
                    DatabaseQueryReader.getQueryForKey("dna.update.cyto.entity.references"),
                    new BatchPreparedStatementSetter() {
                        public void setValues(PreparedStatement ps, int i) throws SQLException {
                            ps.setString(1, (String) tobeUpdatedClasses.get((String) keySetArray[i]));
                            ps.setString(2, (String) keySetArray[i]);
                        }

                        public int getBatchSize() {
                            return keySetArray.length;
                        }
                    });
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "updateCytoEntityRefrences"));

    }

    public void addNewCytoEntityRefrences(Map<String, String> tobeInsertedClasses, String Type) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "addNewCytoEntityRefrences"));
        if (tobeInsertedClasses != null && tobeInsertedClasses.size() > 0) {
            final Object[] keySetArray = tobeInsertedClasses.keySet().toArray();
            final String analysisMethod = Type;
            boolean flag = false;
            String key = (String) keySetArray[0];
            String value = tobeInsertedClasses.get(key);
            int i = ((Integer) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                    DatabaseQueryReader.getQueryForKey("dna.get.cyto.entity.references"),
                    new String[]{value}, Integer.class)).intValue();
            if (i > 0) {
                flag = true;
            }
            if (!flag) {
                NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(
                        DatabaseQueryReader.getQueryForKey("dna.insert.cyto.entity.references"),
                        new BatchPreparedStatementSetter() {
                            public void setValues(PreparedStatement ps, int i) throws SQLException {
                                ps.setString(1, (String) keySetArray[i]);
                                ps.setString(2, tobeInsertedClasses.get((String) keySetArray[i]));
                                ps.setString(3, analysisMethod);
                            }

                            public int getBatchSize() {
                                return keySetArray.length;
                            }
                        });
            } else {
                NewDatabaseConnectionManager.getJDBCTemplate().update(
                        DatabaseQueryReader.getQueryForKey("dna.update.cyto.entity.references.for.analysis.method"),
                        new String[]{key, value});
            }
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "addNewCytoEntityRefrences"));

    }

    public Map<String, String> getCytoEntityReferences(String analysisName) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "getCytoEntityReferences"));
        Map<String, String> entityMap = (Map<String, String>) NewDatabaseConnectionManager
                .getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.entity.references.old.way"),
                        new Object[]{analysisName}, new ResultSetExtractor() {
                    public Object extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        Map<String, String> entityMap = new HashMap<String, String>();
                        while (rs.next()) {
                            entityMap.put(rs.getString(1), rs.getString(2));
                        }
                        objLogger.debug(CGHUtil.getDebugMsg(1131, "getCytoEntityReferences"));
                        return entityMap;
                    }
                });
        return entityMap;
    }

    public boolean checkIfCytoEntityReferencesPresent(String name, boolean checkBoth) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "checkIfCytoEntityReferencesPresent"));
        int i = ((Integer) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                checkBoth ? DatabaseQueryReader.getQueryForKey("dna.check.entity.and.reference.if.present")
                        : DatabaseQueryReader.getQueryForKey("dna.check.entity.or.reference.if.present"),
                new Object[]{name, name}, Integer.class)).intValue();
        objLogger.debug(CGHUtil.getDebugMsg(1131, "checkIfCytoEntityReferencesPresent"));
        return i != 0 ? true : false;
    }

    public boolean deleteAndInsertCytoEntityReferences(String entity, String reference, String Type) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "deleteAndInsertCytoEntityReferences"));
        if (!checkIfCytoEntityReferencesPresent(entity, true)) {
            deleteCytoEntityReferences(entity, null);
            Map<String, String> map = new HashMap<String, String>();
            map.put(entity, reference);
            addNewCytoEntityRefrences(map, Type);
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "deleteAndInsertCytoEntityReferences"));
        return false;
    }


    @Override
    public void deleteCytoEntityReferences(String entity, String reference) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "deleteCytoEntityReferences"));
        String query = "";
        Object[] obj = null;
        if (entity != null && reference != null) {
            query = DatabaseQueryReader.getQueryForKey("dna.delete.cyto.report.template.entity.references.checkboth");
            obj = new Object[]{entity, reference};
        } else if (entity != null) {
            query = DatabaseQueryReader.getQueryForKey("dna.delete.cyto.report.template.entity.references.checkentity");
            obj = new Object[]{entity};
        } else if (reference != null) {
            query = DatabaseQueryReader.getQueryForKey("dna.delete.cyto.report.template.entity.references.checkreference");
            obj = new Object[]{reference};
        } else {
            return;
        }
        NewDatabaseConnectionManager.getJDBCTemplate().update(query, obj);
        objLogger.debug(CGHUtil.getDebugMsg(1131, "deleteCytoEntityReferences"));

    }

    public void executeInsertSQLqueryForBackupRestore(BackupRestore backupRestore) {
        String query = DatabaseQueryReader.getQueryForKey("cyto.backup.insert.lastbackup.details");
        Object[] params = new Object[]{backupRestore.getType(), backupRestore.getUser(),
                backupRestore.getLastBackupRestoreDate(), backupRestore.getLastBackupRestoreLocation(),
                backupRestore.getStatus()};
        NewDatabaseConnectionManager.getJDBCTemplate().update(query, params);
    }

    public int getNewHighestAutoRenameCount(String commonName, boolean isMicroarray) {
        List<String> list = null;
        int maxCount = 0;

        String entityType = isMicroarray ? "MicroArray" : "CytoReportTemplate";

        try {
            list = (List<String>) PersistenceManager.getReference().getValue(entityType, null, "FETCH_SIMILAR_NAMES", commonName + "\\__");

            maxCount = list
                    .parallelStream()
                    .parallel()
                    .mapToInt((item) -> {
                        if (item != null && !item.trim().isEmpty()) {
                            return Integer.parseInt(item.substring(item.length() - 1));
                        }
                        return 0;
                    }).max().orElse(0);

        } catch (CGHException | IncompleteImportException | NumberFormatException e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }
        return maxCount;
    }
}
