package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.dal.persistence.hibernate.GlobalSettingsHistory;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.view.track.MSTAberrationTrackInterval;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.platform.dao.ConnectionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.LinkedCaseInsensitiveMap;

public class RDBMSPersistenceType extends AbstractPersistenceType {
    private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());

    /**
     * Get number of aberration track intervals of a chromosome
     */
    public int getNumberOfAberrationTrackIntervals(String strGenomeBuild, String strChromosome,
            String strClassification, String strAttributeName, String strAttributeValue, boolean isSuppressed) {
        int intNumberOfTracks = 0;
        String strQuery = "";
        Object[] params = null;
        String strChromosomeNumber = strChromosome.substring("chr".length(), strChromosome.length());
        if ((strClassification != null && !strClassification.isEmpty()) || strAttributeValue == null
                || !"Any".equalsIgnoreCase(strAttributeValue) || isSuppressed) {
            if ((strClassification != null && !strClassification.isEmpty()) || strAttributeValue == null
                    || !"Any".equalsIgnoreCase(strAttributeValue) || !isSuppressed)
            {
                if (strClassification != null && !strClassification.isEmpty()
                        && (strAttributeName == null || strAttributeName.isEmpty()) && !isSuppressed) {
                    strQuery = DatabaseQueryReader
                            .getQueryForKey("dna.get.dynamic.track.of.classification.count.per.chr");
                    params = new Object[] { strGenomeBuild, strChromosomeNumber, strClassification };
                } else if (strClassification != null && !strClassification.isEmpty()
                        && (strAttributeName == null || strAttributeName.isEmpty()) && isSuppressed) {
                    strQuery = DatabaseQueryReader
                            .getQueryForKey("dna.get.dynamic.track.of.classification.count.per.chr.with.suppressed");
                    params = new Object[] { strGenomeBuild, strChromosomeNumber, strClassification };
                } else {
                    Object attValue = strAttributeValue;
                    if ("Polarity".equals(strAttributeName)) {
                        attValue = Integer.parseInt(strAttributeValue);
                    }
                    if (strAttributeName != null && !strAttributeName.isEmpty()
                            && (strClassification == null || strClassification.isEmpty()) && !isSuppressed) {
                        // get the attribute query
                        strQuery = DatabaseQueryReader
                                .getQueryForKey("dna.get.dynamic.track.of.attribute.count.per.chr");
                        strQuery = strQuery + getAttributeCondition(strAttributeName);
                        if (strQuery.contains("->>"))
                            params = new Object[] { strGenomeBuild, strChromosomeNumber, strAttributeName,
                                    strAttributeValue };
                        else
                            params = new Object[] { strGenomeBuild, strChromosomeNumber, attValue };
                    } else if (strAttributeName != null && !strAttributeName.isEmpty()
                            && (strClassification == null || strClassification.isEmpty()) && isSuppressed) {
                        // get the attribute query
                        strQuery = DatabaseQueryReader
                                .getQueryForKey("dna.get.dynamic.track.of.attribute.count.per.chr.with.suppressed");
                        strQuery = strQuery + getAttributeCondition(strAttributeName);
                        if (strQuery.contains("->>"))
                            params = new Object[] { strGenomeBuild, strChromosomeNumber, strAttributeName,
                                    strAttributeValue };
                        else
                            params = new Object[] { strGenomeBuild, strChromosomeNumber, attValue };
                    } else if (strAttributeName != null && !strAttributeName.isEmpty()
                            && strClassification != null && !strClassification.isEmpty() && !isSuppressed) {
                        // get the attribute query
                        strQuery = DatabaseQueryReader
                                .getQueryForKey("dna.get.dynamic.track.of.attribute.count.per.chr");
                        strQuery = strQuery + getAttributeCondition(strAttributeName);
                        strQuery = strQuery + " and classifications ~ ?";
                        if (strQuery.contains("->>"))
                            params = new Object[] { strGenomeBuild, strChromosomeNumber, strAttributeName,
                                    strAttributeValue, strClassification };
                        else
                            params = new Object[] { strGenomeBuild, strChromosomeNumber, attValue,
                                    strClassification };
                    } else if (strAttributeName != null && !strAttributeName.isEmpty()
                            && strClassification != null && !strClassification.isEmpty() && isSuppressed) {
                        // get the attribute query
                        strQuery = DatabaseQueryReader.getQueryForKey(
                                "dna.get.dynamic.track.of.attribute.count.per.chr.with.suppressed");
                        strQuery = strQuery + getAttributeCondition(strAttributeName);
                        strQuery = strQuery + " and classifications ~ ?";
                        if (strQuery.contains("->>"))
                            params = new Object[] { strGenomeBuild, strChromosomeNumber, strAttributeName,
                                    strAttributeValue, strClassification };
                        else
                            params = new Object[] { strGenomeBuild, strChromosomeNumber, attValue,
                                    strClassification };
                    }
                }
            } else {
                strQuery = DatabaseQueryReader
                        .getQueryForKey("dna.get.aberration.track.count.per.chr.with.suppressed");
                params = new Object[] { strGenomeBuild, strChromosomeNumber };
            }
        } else {
            strQuery = DatabaseQueryReader.getQueryForKey("dna.get.aberration.track.count.per.chr");
            params = new Object[] { strGenomeBuild, strChromosomeNumber };
        }

        if (params != null) {
            intNumberOfTracks = (Integer) NewDatabaseConnectionManager.queryForObject(strQuery,
                params, Integer.class, 0);
        }
        // Also count the aberration intervals of signed-off records lifted over to the current genome build.
        strQuery = "select count(a.recordId) " + "from cyto_records a " + "join cyto_record_results b "
                + "on (a.recordId = b.recordId) " + "join cyto_tracks_liftover_annotations c "
                + "on (b.intervalId = c.intervalid) "
                + "join cyto_designs d on (a.designid = d.id) " + "where b.signoff = true and b.suppressed = false "
                + "and c." + strGenomeBuild + "_start is not null " + "and c." + strGenomeBuild
                + "_stop is not null and c.isunlocked = false and c.actualgenome <> ? and c.chr = ?";
        Object[] strAmpParams = new Object[] { strGenomeBuild, strChromosomeNumber };

        int intAdditionalTracks = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(strQuery,
                strAmpParams, Integer.class);

        return intNumberOfTracks + intAdditionalTracks;
    }

    public HashSet<String> getUniqueMicroarrayIdsForAberrationTrack(String strGenomeBuild,
            String strColumnName) {
        if ("Genome Build".equalsIgnoreCase(strColumnName)) {
            try {
                HashSet<String> gbsSet = new HashSet<>(
                        Arrays.asList(GenomeBuild.getAllGenomeBuilds()));
                return gbsSet;
            } catch (CGHException | IncompleteImportException e1) {
                e1.printStackTrace();
            }

        }
        String strQuery = "select distinct("
                + MSTUtil.getMicroarrayAttributeName(strColumnName) + ") ";
        strQuery = strQuery
                + DatabaseQueryReader
                        .getQueryForKey("cyto.get.unique.microarray.ids.for.aberration.track");
        Object[] params = new Object[] { strGenomeBuild };
        if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(strGenomeBuild)) {
            strQuery = strQuery.replace("and c.genomebuild= ?", "");
            params = new Object[] {};
        }
        final HashSet<String> microarrayIds = new HashSet<>();
        NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery, params,
                new ResultSetExtractor() {
                    @Override
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                        while (rs.next()) {
                            microarrayIds.add(rs.getString(1));
                        }
                        return microarrayIds;
                    }
                });
        return microarrayIds;
    }

    public HashSet<String> getUniqueRecordAttributesForAberrationTrack(String strGenomeBuild,
            String strColumnName) {
        String strJsonPath = "{" + strColumnName + "}";
        String strQuery = "select distinct(m.notes #>> ?::text[]) ";
        strQuery = strQuery
                + DatabaseQueryReader
                        .getQueryForKey("cyto.get.unique.record.attributes.for.aberration.track");
        strQuery += "and m.notes #>> ?::text[] != '';";
        final HashSet<String> microarrayIds = new HashSet<>();
        Object[] params = new Object[] { strJsonPath, strGenomeBuild, strJsonPath };
        if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(strGenomeBuild)) {
            strQuery = strQuery.replace("and c.genomebuild= ?", "");
            params = new Object[] { strJsonPath, strJsonPath };
        }
        NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery, params,
                new ResultSetExtractor() {
                    @Override
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                        while (rs.next()) {
                            microarrayIds.add(rs.getString(1));
                        }
                        return microarrayIds;
                    }
                });
        return microarrayIds;
    }

    /**
     * Get Unique microarray ids for the filter set
     */
    public HashSet<String> getUniqueMicroarrayIdsForDynamicTrack(String strGenomeBuild,
            String strAttributeName, String strAttributeValue2, String strAttributeValue,
            String strColumnName) {
        String strColumnNameForMicroarrayTable = MSTUtil.getMicroarrayAttributeName(strColumnName);
        String strQuery = null;
        Object[] params = null;
        if (((strAttributeName != null && !strAttributeName.isEmpty()))
                && (strAttributeValue2 == null || strAttributeValue2.isEmpty()))
        {
            strQuery = "select distinct(" + strColumnNameForMicroarrayTable + ") ";
            strQuery += DatabaseQueryReader
                    .getQueryForKey("dna.get.dynamic.track.data.for.selected.attribute");
            params = new Object[] { strGenomeBuild, strAttributeName };

        } else {
            Object attValue = strAttributeValue;
            if ("Polarity".equals(strAttributeValue2)) {
                attValue = Integer.parseInt(strAttributeValue);
            }
            if (strAttributeValue2 != null && !strAttributeValue2.isEmpty()
                    && (strAttributeName == null || strAttributeName.isEmpty())) {
                // get the attribute query
                strQuery = "select distinct("
                        + strColumnNameForMicroarrayTable.replace("m.", "d.") + ") ";
                strQuery += DatabaseQueryReader
                        .getQueryForKey("dna.get.dynamic.track.data.for.attribute.for.selected.attribute");
                strQuery = strQuery + getAttributeCondition(strAttributeValue2);
                if (strQuery.contains("->>"))
                    params = new Object[] { strGenomeBuild, strAttributeValue2, strAttributeValue };
                else
                    params = new Object[] { strGenomeBuild, attValue };
            } else if (strAttributeValue2 != null && !strAttributeValue2.isEmpty()
                    && (strAttributeName != null && !strAttributeName.isEmpty())) {
                strQuery = "select distinct("
                        + strColumnNameForMicroarrayTable.replace("m.", "d.") + ") ";
                strQuery += DatabaseQueryReader
                        .getQueryForKey("dna.get.dynamic.track.data.for.attribute.for.selected.attribute");
                strQuery = strQuery + getAttributeCondition(strAttributeValue2);
                strQuery = strQuery + " and classifications ~ ?";
                if (strQuery.contains("->>"))
                    params = new Object[] { strGenomeBuild, strAttributeValue2, strAttributeValue,
                            strAttributeName + ";" };
                else
                    params = new Object[] { strGenomeBuild, attValue, strAttributeName + ";" };
            }
        }
        final HashSet<String> microarrayIds = new HashSet<>();
        if (strQuery != null && params != null)
            NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery, params,
                    new ResultSetExtractor() {
                        @Override
                        public Object extractData(ResultSet rs)
                                throws SQLException, DataAccessException {
                            while (rs.next()) {
                                microarrayIds.add(rs.getString(1));
                            }
                            return microarrayIds;
                        }
                    });
        return microarrayIds;
    }

    public HashSet<String> getUniqueRecordAttributesForDynamicTrack(String strGenomeBuild,
            String strAttributeName, String strAttributeValue2, String strAttributeValue,
            String strColumnName) {
        String strJsonPath = "{" + strColumnName + "}";
        String strQuery = "select distinct(m.notes #>> ?::text[]) ";
        Object[] params = null;
        if (((strAttributeName != null && !strAttributeName.isEmpty()))
                && (strAttributeValue2 == null || strAttributeValue2.isEmpty()))
        {
            strQuery += DatabaseQueryReader
                    .getQueryForKey("dna.get.dynamic.track.data.for.selected.record.attribute");
            strQuery += " and m.notes #>> ?::text[] != '';";
            params = new Object[] { strGenomeBuild, strAttributeName };

        } else {
            Object attValue = strAttributeValue;
            if ("Polarity".equals(strAttributeValue2)) {
                attValue = Integer.parseInt(strAttributeValue);
            }
            if (strAttributeValue2 != null && !strAttributeValue2.isEmpty()
                    && (strAttributeName == null || strAttributeName.isEmpty())) {
                // get the attribute query
                strQuery += DatabaseQueryReader
                        .getQueryForKey("dna.get.dynamic.track.data.for.attribute.for.selected.record.attribute");
                strQuery = strQuery + getAttributeCondition(strAttributeValue2);
                strQuery += " and m.notes #>> ?::text[] != '';";
                if (strQuery.contains("->>"))
                    params = new Object[] { strGenomeBuild, strAttributeValue2, strAttributeValue };
                else
                    params = new Object[] { strGenomeBuild, attValue };
            } else if (strAttributeValue2 != null && !strAttributeValue2.isEmpty()
                    && (strAttributeName != null && !strAttributeName.isEmpty())) {
                strQuery += DatabaseQueryReader
                        .getQueryForKey("dna.get.dynamic.track.data.for.attribute.for.selected.record.attribute");
                strQuery = strQuery + getAttributeCondition(strAttributeValue2);
                strQuery = strQuery + " and classifications ~ ?";
                strQuery += " and m.notes #>> ?::text[] != '';";
                if (strQuery.contains("->>"))
                    params = new Object[] { strGenomeBuild, strAttributeValue2, strAttributeValue,
                            strAttributeName + ";" };
                else
                    params = new Object[] { strGenomeBuild, attValue, strAttributeName + ";" };
            }
        }
        if (params != null) {
            params = withJsonPathParams(strJsonPath, params);
        }
        final HashSet<String> microarrayIds = new HashSet<>();
        NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery, params,
                new ResultSetExtractor() {
                    @Override
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                        while (rs.next()) {
                            microarrayIds.add(rs.getString(1));
                        }
                        return microarrayIds;
                    }
                });
        return microarrayIds;
    }

    private static Object[] withJsonPathParams(String strJsonPath, Object[] params) {
        Object[] result = new Object[params.length + 2];
        result[0] = strJsonPath;
        System.arraycopy(params, 0, result, 1, params.length);
        result[result.length - 1] = strJsonPath;
        return result;
    }

    public boolean verifyTrackReferenceInTemplateNMethods(Track objTrack) {
        boolean refsExist = false;
        if (objTrack != null) {
            try {
                String paramString = "%\"GENE_VIEW_loadedTrackName\":\"" + objTrack.getTrackName()
                        + "\"%";
                // Getting templates having given track name in track display names
                @SuppressWarnings("unchecked")
                ArrayList<String> arrResultSet = executeSQLquery(
                        DatabaseQueryReader.getQueryForKey("cyto.get.template.name.where.section.like"),
                        paramString);
                if (arrResultSet == null || arrResultSet.isEmpty()) {
                    paramString = "%" + objTrack.getId() + "%";
                    // Getting custom analysis methods for a given Track Id
                    @SuppressWarnings("unchecked")
                    ArrayList<String> arrResultSet1 = executeSQLquery(
                            DatabaseQueryReader.getQueryForKey("cyto.get.analysis.method.name.where.parameters.like"),
                            paramString);
                    if (arrResultSet1 == null || arrResultSet1.isEmpty()) {
                        refsExist = false;
                    } else {
                        refsExist = true;
                    }
                } else {
                    refsExist = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return refsExist;
    }
	
	/**
     * Update the column with current time
     */
    public void updateLiftOverAnnotationAndSignOffUnlockTime(String geneome, String columnName) {
        try {
            double currentTime = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                    DatabaseQueryReader.getQueryForKey("cyto.get.currunt.time"), Double.class);

            String updateQuery = "update cyto_tracks_liftover_annotations_updated_time set"
                    + " " + columnName + " = ? where genome = ?";
            NewDatabaseConnectionManager.getJDBCTemplate().update(
                    updateQuery, new Object[] { currentTime, geneome });
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }
    }
    
    
    public void addReportChecksumEntry(String strReportId, String strFileType, Object checksum) {
        PreparedStatement psAddEntryToChecksumLog = null;
        Connection dbConn = ConnectionManager.getConnection();
        try {
            psAddEntryToChecksumLog = dbConn
                    .prepareStatement(DatabaseQueryReader.getQueryForKey("dna.add.checksum.log.entry"));
            psAddEntryToChecksumLog.setString(1, strReportId);
            psAddEntryToChecksumLog.setString(2, strFileType);
            psAddEntryToChecksumLog.setObject(3, checksum);
            psAddEntryToChecksumLog.executeUpdate();
        } catch (SQLException e1) {
            e1.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(psAddEntryToChecksumLog);
            ConnectionManager.closeConnection(dbConn);
        }
    }
    
    /**
     * Get the checksum logged for a report
     */
    public Object getChecksumForRepor(String strReportId) {
        PreparedStatement psGetChecksumForReport = null;
        Connection dbConn = ConnectionManager.getConnection();
        ResultSet resultSet = null;
        Object oChecksum = null;
        try {
            psGetChecksumForReport = dbConn
                    .prepareStatement(DatabaseQueryReader.getQueryForKey("dna.get.checksum.for.report"));
            psGetChecksumForReport.setString(1, strReportId);
            resultSet = psGetChecksumForReport.executeQuery();
            if (resultSet.next()) {
                oChecksum = resultSet.getObject(1);
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
        } finally {
            ConnectionManager.closeResultSet(resultSet);
            ConnectionManager.closeStatement(psGetChecksumForReport);
            ConnectionManager.closeConnection(dbConn);
        }
        return oChecksum;
    }
    
    /**
     * Delete a record from checksum log
     */
    public void deleteEntryFromChecksumLog(String strReportId, String strFileType) {
        PreparedStatement psAddEntryToChecksumLog = null;
        Connection dbConn = ConnectionManager.getConnection();
        try {
            psAddEntryToChecksumLog = dbConn.prepareStatement(
                    DatabaseQueryReader.getQueryForKey("delete.checksum.for.report"));
            psAddEntryToChecksumLog.setString(1, strReportId);
            psAddEntryToChecksumLog.setString(2, strFileType);
            psAddEntryToChecksumLog.executeUpdate();
        } catch (SQLException e1) {
            e1.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(psAddEntryToChecksumLog);
            ConnectionManager.closeConnection(dbConn);
        }
    }

    /**
     * Load the array attributes of the migration database, keyed by lower-case
     * attribute name
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, MicroArrayAttribute> loadArrayAttributesForMigration() {
        JdbcTemplate objLocalJdbcTemplate = (JdbcTemplate) CGHUtil.runExternalUtil(
                "com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection",
                null);
        HashMap<String, MicroArrayAttribute> hmAllAttributes = new HashMap<>();
        List<String> arrAttributeIds = objLocalJdbcTemplate
                .queryForList("select distinct(id) from cyto_application_attributes", String.class);
        String sampleAttributeOrderInTriage = CGHUtil.getProperty(
                "SAMPLE_ATTRIBUTES_ORDER_IN_TRIAGE",
                "ArraySet=-8;Array type=-9;Polarity=6;Status=3;Hyb'd By=-19;Model System=-25;Green Sample=4;Red Sample=5;Hyb time=-21;Labeling Method=-23;Hyb Date=-22;ManualQCFlag=-12;isMultiPack=-11;Comments=7;Global Display Name=2;Array ID=1;Image Note=10;Gender=13;").trim();
        String[] sampleColumnNamesAndOrder = sampleAttributeOrderInTriage
                .split(";");
        Map<String, Integer> hmTriageColumnOrder = new HashMap<>();

        if (sampleColumnNamesAndOrder != null && sampleColumnNamesAndOrder.length > 0) {
            List<String> myList = new ArrayList<>(Arrays.asList(sampleColumnNamesAndOrder));
            myList.stream().forEach(sampleOrder -> {
                String[] nameValuePair = sampleOrder.split("=");
                if (nameValuePair.length == 2) {
                    try {
                        hmTriageColumnOrder.put(nameValuePair[0],
                                Integer.parseInt(nameValuePair[1]));
                    } catch (NumberFormatException e) {
                        hmTriageColumnOrder.put(nameValuePair[0], 10000);
                    }
                }
            });
        }
        ArrayList<String> arrGenoTypes = ((ArrayList<String>) objLocalJdbcTemplate
                .queryForList("select name from cyto_genotype_reference",
                        String.class));
        for (String strId : arrAttributeIds) {
            MicroArrayAttribute objMicroArrayAttribute = getMicroArrayAttributeByID(strId);
            if (objMicroArrayAttribute != null && !objMicroArrayAttribute.isCustomAttribute()
                    && hmTriageColumnOrder
                            .containsKey(objMicroArrayAttribute.getName())) {
                objMicroArrayAttribute
                        .setOrderInTriage(hmTriageColumnOrder.get(objMicroArrayAttribute.getName())
                                .intValue());
            }
            if (objMicroArrayAttribute != null) {
                // Sort Genotype for Green and Red sample attributes
                if (objMicroArrayAttribute.getName()
                        .equalsIgnoreCase("Green Sample")
                        || objMicroArrayAttribute.getName()
                                .equalsIgnoreCase("Red Sample")) {
                    Collections.sort(arrGenoTypes);
                    objMicroArrayAttribute.setListOfValues(arrGenoTypes);
                }
                hmAllAttributes.put(objMicroArrayAttribute.getName().toLowerCase(),
                        objMicroArrayAttribute);
            }
        }
        return hmAllAttributes;
    }

    /**
     * Get Microarray attributes
     */
    @SuppressWarnings("unchecked")
    public static MicroArrayAttribute getMicroArrayAttributeByID(String strID) {
        JdbcTemplate objLocalJdbcTemplate = (JdbcTemplate) CGHUtil.runExternalUtil(
                "com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection",
                null);
        List<Map<String, Object>> liAttributes = objLocalJdbcTemplate.queryForList(
                "select * from cyto_application_attributes where id = ?", new Object[] { strID });
        LinkedCaseInsensitiveMap<Object> attributeMap;
        if (liAttributes != null && !liAttributes.isEmpty()) {
            for (int o = 0; o < liAttributes.size(); o++) {
                attributeMap = (LinkedCaseInsensitiveMap<Object>) liAttributes.get(o);
                if (attributeMap != null) {
                    MicroArrayAttribute objCurrent = new MicroArrayAttribute();
                    objCurrent.setId(String.valueOf(attributeMap.get("id")));
                    objCurrent.setName(String.valueOf(attributeMap.get("name")));
                    objCurrent.setType(String.valueOf(attributeMap.get("attributetype")));
                    objCurrent.setDataType(
                            Integer.parseInt(String.valueOf(attributeMap.get("datatype"))));
                    objCurrent.setPersonId(String.valueOf(attributeMap.get("userid")));
                    objCurrent.setOrderInSAFTable("");
                    objCurrent.setOrderInTriage("");
                    ArrayList<String> values = new ArrayList<>();
                    String strVal = String.valueOf(attributeMap.get("attvalues"));
                    if (strVal != null && strVal.contains(",")) {
                        String[] valArray = strVal.split(",");
                        for (String s : valArray) {
                            values.add(s);
                        }
                    }
                    objCurrent.setListOfValues(values);
                    objCurrent.setReadOnly(false);
                    objCurrent.setShowInGroupBy(false);
                    objCurrent.setShowInProperties(false);
                    objCurrent.setShowInOrderBy(false);
                    objCurrent.setFilterColumn(false);
                    objCurrent.setCustomAttribute(
                            !String.valueOf(attributeMap.get("userid")).equals(CGHMessages.getMessage(80561)));
                    objCurrent.setEditable(Boolean.parseBoolean(String.valueOf(attributeMap.get("editable"))));
                    objCurrent.setRecordAttribute(Boolean.parseBoolean(String.valueOf(attributeMap.get("recordattribute"))));
                    objCurrent.setCreationDate((Timestamp) attributeMap.get("creationdate"));
                    return objCurrent;
                }
            }
        }
        return null;
    }

    /**
     * Mapper for GlobalSettingsHistory
     * 
     */
    class GetGlobalSettingHistoryMapper implements RowMapper {
        @Override
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            GlobalSettingsHistory objGlobalSettingsHistory = new GlobalSettingsHistory();
            objGlobalSettingsHistory.setId(rs.getString(1));
            objGlobalSettingsHistory.setSettingid(rs.getString(2));
            objGlobalSettingsHistory.setOldvalue(rs.getString(3));
            objGlobalSettingsHistory.setNewvalue(rs.getString(4));
            objGlobalSettingsHistory.setDate(rs.getTimestamp(5));
            objGlobalSettingsHistory.setUserid(rs.getString(6));
            objGlobalSettingsHistory.setType(rs.getString(7));
            return objGlobalSettingsHistory;
        }
    }

    /**
     * This is the Comparator implementation for sorting the list of
     * AberrationTracksIntervals in ascending order by Start value, then by
     * Stop value
     * 
     */
    class AberrationTrackIntervalSorter implements Comparator<MSTAberrationTrackInterval> {

        @Override
        public int compare(MSTAberrationTrackInterval interval1,
                MSTAberrationTrackInterval interval2) {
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

}
