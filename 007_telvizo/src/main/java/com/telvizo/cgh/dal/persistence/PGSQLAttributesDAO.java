/*
 * Reads and writes application attribute records through the shared JDBC template, looking up
 * every SQL statement by key from DatabaseQueryReader. Callers go through getValue and setValue,
 * which pick a query or an insert by matching a string key; an unrecognised read key falls back to
 * loading one attribute by id. getMicroArrayAttributeByID builds a MicroArrayAttribute from a
 * single row, and the list readers call it once for each id their query returns.
 * getAttributeMapFromDB adds a triage order taken from a configuration property and fills the
 * Green Sample and Red Sample value lists from the workspace genotype names. The class keeps no
 * instance state of its own.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.SAFMappingsTemplateLog;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * Implements the AttributesDAO operations with no instance fields, so instances can be created
 * freely and every result comes straight from the database.
 */
public class PGSQLAttributesDAO extends AttributesDAO {
    private static final Logger objLogger = Logger.getLogger(PGSQLAttributesDAO.class.getName());

    /**
     * Keys accepted by getValue and setValue. Each selects one private reader, and matching uses
     * equals, so a key must match exactly, including case.
     */
    private static final String GET_CUSTOM_ATTRIBUTES = "GET_CUSTOM_ATTRIBUTES";
    private static final String GET_ALL_ATTRIBUTES_DATA = "GET_ALL_ATTRIBUTES_DATA";
    private static final String GET_ALL_ATTRIBUTES_NAMES = "GET_ALL_ATTRIBUTES_NAMES";
    private static final String GET_ALL_ATTRIBUTES_LOGS = "GET_ALL_ATTRIBUTES_LOGS";
    private static final String FIND_ATTRIBUTE_IN_DB = "FIND_ATTRIBUTE_IN_DB";
    private static final String GET_EDITABLE_ATTRIBUTES_COUNT = "GET_EDITABLE_ATTRIBUTES_COUNT";
    /**
     * The only key that setValue recognises; it routes a list of SAFMappingsTemplateLog objects to
     * a batch insert.
     */
    private static final String UPDATE_ATTRIBUTES_LOGS_IN_DATABASE = "UPDATE_ATTRIBUTES_LOGS_IN_DATABASE";
    private static final String GET_ALL_ATTRIBUTES = "GET_ALL_ATTRIBUTES";
    private static final String GET_ALL_EDITABLE_RECORD_ATTRIBUTES = "GET_ALL_EDITABLE_RECORD_ATTRIBUTES";
    private static final String IS_RECORD_ATTRIBUTE = "IS_RECORD_ATTRIBUTE";
    private static final String GET_ALL_CUSTOM_SAMPLE_AND_RECORD_ATTRIBUTE_NAMES = "GET_ALL_CUSTOM_SAMPLE_AND_RECORD_ATTRIBUTE_NAMES";
    private static final String GET_ALL_RECORD_ATTRIBUTE_NAMES = "GET_ALL_RECORD_ATTRIBUTE_NAMES";



    /**
     * Dispatches on strKey, which must not be null because equals is called on it. qryData is used
     * only by the two keys that need an attribute name, and id is used only by the fallback.
     */
    @Override
    public Object getValue(String id, String strKey, Object qryData) throws CGHException {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getValue"));

        if (strKey.equals(GET_CUSTOM_ATTRIBUTES)) {
            return getAllCustomAttributesData();
        } else if (strKey.equals(GET_ALL_ATTRIBUTES_DATA)) {
            return getAllAttributesData();
        } else if (strKey.equals(GET_ALL_ATTRIBUTES_NAMES)) {
            return getAllAttributeNames();
        } else if (strKey.equals(GET_ALL_ATTRIBUTES_LOGS)) {
            return getAllAttributslogs();
        } else if (strKey.equals(FIND_ATTRIBUTE_IN_DB)) {
            // Despite the method name, qryData is passed as an attribute name and checked against
            // the name-existence query; a null name returns false without querying.
            return isMicroarrayExistInDB((String) qryData);
        } else if (strKey.equals(GET_EDITABLE_ATTRIBUTES_COUNT)) {
            return getEditableAttributesPresentInDatabase();
        }else if (strKey.equals(GET_ALL_ATTRIBUTES)) {
            return getAllAttributes();
        }else if (strKey.equals(GET_ALL_EDITABLE_RECORD_ATTRIBUTES)) {
            return this.getAllEditableRecordAttributes();
        }else if (strKey.equals(IS_RECORD_ATTRIBUTE)) {
            return this.isRecordAttributes((String)qryData);
        }else if (strKey.equals(GET_ALL_CUSTOM_SAMPLE_AND_RECORD_ATTRIBUTE_NAMES)) {
            return this.getAllCustomSampleAndRecordAttributesNames();
        }else if (strKey.equals(GET_ALL_RECORD_ATTRIBUTE_NAMES)) {
            return this.getAllRecordAttributesNames();
        }

        // Any key not matched above, including a misspelled one, reaches this line and loads the
        // attribute with the given id, or returns null when no row has that id.
        return getMicroArrayAttributeByID(id);
    }

    /**
     * qryId and histSeqNo are ignored; the call is the same as the three-argument getValue.
     */
    public Object getValue(String id, String strKey, Object qryData, int qryId,
                           int histSeqNo) throws CGHException {
        return getValue(id, strKey, qryData);
    }

    /**
     * Accepts three kinds of input: a single attribute to insert, a list of attributes to insert
     * when strKey is null, or a list of logs under the log-update key. Anything else raises
     * CGHException.
     */
    @Override
    public void setValue(String id, String strKey, Object obObj, Object qryData)
            throws CGHException {
        if (obObj instanceof MicroArrayAttribute) {
            // addAttributes reports failure as false, which is turned into a CGHException that
            // carries no cause; the cause is only logged inside addAttributes.
            if (!addAttributes((MicroArrayAttribute) obObj, (HashMap) qryData))
                throw new CGHException();
        } else {
            // in case the object is the list of attributes
            if (strKey == null && obObj != null && (obObj instanceof List)) {
                Iterator it = ((List) obObj).iterator();
                MicroArrayAttribute objMicArAtr = null;
                while (it.hasNext()) {
                    objMicArAtr = (MicroArrayAttribute) it.next();
                    if (objMicArAtr != null && !addAttributes(objMicArAtr, (HashMap) qryData))
                        throw new CGHException();
                }
            } else if(UPDATE_ATTRIBUTES_LOGS_IN_DATABASE.equals(strKey)){
                updateAttributeLogsInDatabase(obObj);
            }else {
                objLogger.error("Need object of MicroArrayAttribute class only.");
                throw new CGHException();
            }
        }
    }

    /**
     * Deletes the row with this id, then calls HeaderRenderer.refreshEditableAttributes. The
     * refresh runs once per call, so deleteOnesNotInThisList triggers it once for each attribute
     * it removes.
     */
    public void delete(String id){
        NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.application.attributes.by.id"), new String[] { id });
        HeaderRenderer.refreshEditableAttributes();
    }

    /**
     * This method will insert the Micro-array attribute in RDBMS.
     *
     * @param objMicroArrayAttribute
     * @param objAttributeMapFromDB
     * @throws CGHException
     */
    public boolean addAttributes(MicroArrayAttribute objMicroArrayAttribute, HashMap objAttributeMapFromDB) throws CGHException {
        try {
            if (objMicroArrayAttribute == null) {
                return false;
            }
            // Joins the value list into one comma-separated string. For values [Low, High] the
            // loop builds "Low,High," and the trim below removes the final comma to give
            // "Low,High"; a null or empty list stores "".
            String listOfValues = "";
            if (objMicroArrayAttribute.getListOfValues() != null
                    && !objMicroArrayAttribute.getListOfValues().isEmpty()) {
                Iterator it = objMicroArrayAttribute.getListOfValues()
                        .iterator();
                while (it.hasNext()) {
                    listOfValues += it.next().toString() + ",";
                }
            }
            if (!listOfValues.isEmpty()) {
                listOfValues = listOfValues.substring(0,
                        (listOfValues.length() - 1));
            }

            // set the creation date in the attribute object
            java.sql.Timestamp creationDate = objMicroArrayAttribute.getCreationDate();
            if(creationDate == null) {
                creationDate = new java.sql.Timestamp(System.currentTimeMillis());
                try {
                    objMicroArrayAttribute.setCreationDate(creationDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The array order must match the placeholder order of the insert query. The name is
            // trimmed before storing, and a null name throws here, which the catch below turns
            // into a false return.
            Object params[] = { objMicroArrayAttribute.getId(),
                    objMicroArrayAttribute.getName().trim(),
                    objMicroArrayAttribute.getPersonId(),
                    objMicroArrayAttribute.getDataType(),
                    objMicroArrayAttribute.getType(),
                    listOfValues,
                    objMicroArrayAttribute.isEditable(),
                    objMicroArrayAttribute.isRecordAttribute(),
                    creationDate};
            NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.application.attributes.in.db"), params);
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
            return false;
        }
        return true;
    }

    /**
     * This method will remove all attributes from RDBMS whose
     * id is not present in the passed list.
     *
     * @param attributeList
     */
    public void deleteOnesNotInThisList(ArrayList<String> attributeList) {
        try {
            List<String> allAttributedFormDb = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.all.application.attributes.id"),
                    String.class);
            if (!allAttributedFormDb.isEmpty()) {
                for (String attributeId : allAttributedFormDb) {
                    if (!attributeList.contains(attributeId))
                        delete(attributeId);
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
    }

    /**
     * This method will return Map of MicroArrayAttribute objects
     * keyed by the lower-case attribute name.
     *
     * @return - Map of MicroArrayAttribute objects
     */
    public static synchronized HashMap<String, MicroArrayAttribute> getAttributeMapFromDB() {

        HashMap<String, MicroArrayAttribute> objMap = new HashMap<String, MicroArrayAttribute>();
        List<String> allAttributedFormDb = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.all.application.attributes.id"),
                String.class);

        // The property holds name=number pairs separated by semicolons, with a built-in default
        // when the property is absent. The whole string is trimmed, but the individual names and
        // numbers are not.
        String orderOfAttributes = CGHUtil
                .getProperty(
                        "SAMPLE_ATTRIBUTES_ORDER_IN_TRIAGE",
                        "ArraySet=-8;Array type=-9;Polarity=6;Status=3;Hyb'd By=-19;Model System=-25;Green Sample=4;Red Sample=5;Hyb time=-21;Labeling Method=-23;Hyb Date=-22;ManualQCFlag=-12;isMultiPack=-11;Comments=7;Global Display Name=2;Array ID=1;Image Note=10;Gender=13;").trim();

        String orderArrayOriginal[] = orderOfAttributes.split(";");
        Map<String, Integer> arroderArrayMap = new HashMap<>();
        if (orderArrayOriginal != null && orderArrayOriginal.length > 0) {
            ArrayList<String> orderArrayList = new ArrayList<String>(Arrays.asList(orderArrayOriginal));
            // Each pair is split on "=". "Status=3" maps Status to 3, and "Status=x" maps Status
            // to 10000 because its number does not parse. An entry without exactly one "=", such
            // as "Status", is ignored. The trailing semicolon adds no entry, because split drops
            // trailing empty strings.
            orderArrayList.stream().forEach(stra -> {
                String orderOfArray[] = stra.split("=");
                if (orderOfArray.length == 2) {
                    try {
                        arroderArrayMap.put(orderOfArray[0], Integer.parseInt(orderOfArray[1]));
                    }catch(NumberFormatException nfe) {
                        arroderArrayMap.put(orderOfArray[0], 10000);
                    }
                }
            });
        }

        // Genotype reference names from the workspace; they replace the stored value lists of the
        // two sample attributes below.
        ArrayList<String> allGenotypes = WorkSpace.getInstance().getGenotypeReferences().getAllGenotypesReferenceNames();

        for (String attributeId : allAttributedFormDb) {
            MicroArrayAttribute objMicroArrayAttribute = getMicroArrayAttributeByID(attributeId);
            // Only non-custom attributes whose name matches a property entry exactly, including
            // case, get a triage order. All others keep the empty order set by
            // getMicroArrayAttributeByID.
            if(objMicroArrayAttribute.isCustomAttribute() == false && arroderArrayMap.containsKey(objMicroArrayAttribute.getName())) {
                objMicroArrayAttribute.setOrderInTriage(arroderArrayMap.get(objMicroArrayAttribute.getName()).intValue());
            }
            if (null != allGenotypes
                    && (objMicroArrayAttribute.getName()
                    .equalsIgnoreCase("Green Sample") || objMicroArrayAttribute
                    .getName().equalsIgnoreCase("Red Sample"))) {
                // Sorts the genotype list in place before handing it over. Both Green Sample and
                // Red Sample, matched ignoring case, receive the sorted names instead of their
                // stored values.
                Collections.sort(allGenotypes);
                objMicroArrayAttribute.setListOfValues(allGenotypes);
            }
            // Lower-casing the key makes lookups case-insensitive. Two names differing only in
            // case share one key, and the one loaded later replaces the earlier one.
            objMap.put(objMicroArrayAttribute.getName().toLowerCase(), objMicroArrayAttribute);
        }
        return objMap;
    }

    /**
     * This method will return the MicroArrayAttribute object for particular attribute ID.
     *
     * @param strID
     */
    public static MicroArrayAttribute getMicroArrayAttributeByID(String strID) {

        List<Map<String, Object>> allAttributesByIdFormDb = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.application.attributes.by.id"),
                new Object[] { strID });

        if (allAttributesByIdFormDb != null && !allAttributesByIdFormDb.isEmpty()) {
            int size = allAttributesByIdFormDb.size();

            for (int i = 0; i < size; i++) {
                Map<String, Object> attributeMapData = allAttributesByIdFormDb.get(i);
                if (attributeMapData != null) {
                    MicroArrayAttribute objMicroArrayAttribute = new MicroArrayAttribute();
                    objMicroArrayAttribute.setId(String.valueOf(attributeMapData.get("id")));
                    objMicroArrayAttribute.setName(String.valueOf(attributeMapData.get("name")));
                    objMicroArrayAttribute.setType(String.valueOf(attributeMapData.get("attributetype")));
                    // datatype must hold an integer; a null column becomes the text "null" and
                    // makes parseInt throw NumberFormatException.
                    objMicroArrayAttribute.setDataType(Integer.parseInt(String.valueOf(attributeMapData.get("datatype"))));
                    objMicroArrayAttribute.setPersonId(String.valueOf(attributeMapData.get("userid")));

                    // Both order fields start empty; getAttributeMapFromDB may later set the
                    // triage order from configuration.
                    objMicroArrayAttribute.setOrderInSAFTable("");
                    objMicroArrayAttribute.setOrderInTriage("");

                    ArrayList<String> listOfValues = new ArrayList<String>();
                    String strListOfValues = String.valueOf(attributeMapData.get("attvalues"));
                    // String.valueOf turns a null column into the text "null", so strListOfValues
                    // is never null here. A null or empty column produces an empty list.
                    if (attributeMapData.get("attvalues") != null && !strListOfValues.isEmpty()) {
                        String strValues[] = strListOfValues.split(",");
                        for (String value : strValues) {
                            listOfValues.add(value);
                        }
                    }
                    objMicroArrayAttribute.setListOfValues(listOfValues);
                    // Every loaded attribute starts writable and hidden from group-by, properties,
                    // order-by and filter columns; other code must switch these on.
                    objMicroArrayAttribute.setReadOnly(false);

                    objMicroArrayAttribute.setShowInGroupBy(false);
                    objMicroArrayAttribute.setShowInProperties(false);
                    objMicroArrayAttribute.setShowInOrderBy(false);
                    objMicroArrayAttribute.setFilterColumn(false);

                    // An attribute counts as custom when its stored user id differs from the text
                    // of message 80561. A null user id is compared as the text "null".
                    objMicroArrayAttribute.setCustomAttribute(!String.valueOf(attributeMapData.get("userid")).equals(CGHMessages.getMessage(80561)));
                    // Boolean.parseBoolean gives true only for "true" in any letter case, so a
                    // null or other value in editable or recordattribute reads as false.
                    objMicroArrayAttribute.setEditable(Boolean.parseBoolean(String.valueOf(attributeMapData.get("editable"))));
                    objMicroArrayAttribute.setRecordAttribute(Boolean.parseBoolean(String.valueOf(attributeMapData.get("recordattribute"))));
                    // The creationdate column must come back as a java.sql.Timestamp or null,
                    // otherwise this cast throws ClassCastException.
                    objMicroArrayAttribute.setCreationDate((Timestamp) attributeMapData.get("creationdate"));
                    return objMicroArrayAttribute;
                }
            }
        }
        return null;
    }

    /**
     * This method will return list of MicroArrayAttribute object. This object will contain all the custom attributes defined by the user.
     */
    private List<MicroArrayAttribute> getAllCustomAttributesData(){

        // The id query returns only ids, and each id is loaded again through
        // getMicroArrayAttributeByID. An id whose row returns nothing is left out. The result list
        // is a field of a new extractor, so each call builds a fresh list.
        return (List<MicroArrayAttribute>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.custom.attributes.id"), new ResultSetExtractor() {
            List<MicroArrayAttribute> microarrayAttributesList = new ArrayList<MicroArrayAttribute>();
            @Override
            public Object extractData(ResultSet rs) throws SQLException, DataAccessException {

                while (rs.next()) {
                    MicroArrayAttribute microarrayAttribute = getMicroArrayAttributeByID(rs.getString(1));
                    if (microarrayAttribute != null)
                        microarrayAttributesList.add(microarrayAttribute);
                }
                return microarrayAttributesList;
            }
        });
    }

    private List<MicroArrayAttribute> getAllAttributes(){

        // Same per-id loading as the custom attribute reader, driven by the query for all
        // attribute ids.
        return (List<MicroArrayAttribute>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.attributes.id"), new ResultSetExtractor() {
            List<MicroArrayAttribute> microarrayAttributesList = new ArrayList<MicroArrayAttribute>();
            @Override
            public Object extractData(ResultSet rs) throws SQLException, DataAccessException {

                while (rs.next()) {
                    MicroArrayAttribute microarrayAttribute = getMicroArrayAttributeByID(rs.getString(1));
                    if (microarrayAttribute != null)
                        microarrayAttributesList.add(microarrayAttribute);
                }
                return microarrayAttributesList;
            }
        });
    }


    private List<MicroArrayAttribute> getAllEditableRecordAttributes(){

        // Same per-id loading, driven by the editable record attribute query, whose first column
        // must be the attribute id.
        return (List<MicroArrayAttribute>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.editable.record.attributes"), new ResultSetExtractor() {
            List<MicroArrayAttribute> microarrayAttributesList = new ArrayList<MicroArrayAttribute>();
            @Override
            public Object extractData(ResultSet rs) throws SQLException, DataAccessException {

                while (rs.next()) {
                    MicroArrayAttribute microarrayAttribute = getMicroArrayAttributeByID(rs.getString(1));
                    if (microarrayAttribute != null)
                        microarrayAttributesList.add(microarrayAttribute);
                }
                return microarrayAttributesList;
            }
        });
    }

    /**
     * This method will return the name and user id of each attribute present in the RDBMS.
     */
    private List<Vector> getAllAttributesData() {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getAllAttributesData"));
        ArrayList<Vector> vecList = null;
        // Each row becomes a two-element Vector holding the first and second columns, which the
        // query key gives as name and user id, in that order.
        vecList = (ArrayList<Vector>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.name.userid.attribute"), new RowMapper() {
            @Override
            public Vector mapRow(ResultSet rs, int rowNum) throws SQLException {
                Vector nuVec = new Vector();
                nuVec.add(rs.getString(1));
                nuVec.add(rs.getString(2));
                return nuVec;
            }
        });

        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getAllAttributesData"));
        return vecList;
    }

    /**
     * This method will return list of attributes present in the new RDBMS.
     */
    private List<String> getAllAttributeNames() {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getAllAttributeNames"));
        ArrayList<String> vecList = null;
        // Single-column query; each row's first column is read as a String into the list.
        vecList = (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate().queryForList((DatabaseQueryReader.getQueryForKey("dna.get.all.name.attribute")), String.class);
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getAllAttributeNames"));
        return vecList;
    }


    /**
     * This method will return list of all custom, record, sample attributes present in the
     * new RDBMS.
     */
    private List<String> getAllCustomSampleAndRecordAttributesNames() {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getAllCustomSampleAndRecordAttributesNames"));
        ArrayList<String> vecList = null;
        // Single-column query; each row's first column is read as a String into the list.
        vecList = (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate().queryForList((DatabaseQueryReader.getQueryForKey("dna.get.all.custom.attributes.names")), String.class);
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getAllCustomSampleAndRecordAttributesNames"));
        return vecList;
    }


    /**
     * This method will return list of all record attribute names present in the
     * new RDBMS.
     */
    private List<String> getAllRecordAttributesNames() {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getAllRecordAttributesNames"));
        ArrayList<String> vecList = null;
        // Single-column query; each row's first column is read as a String into the list.
        vecList = (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate().queryForList((DatabaseQueryReader.getQueryForKey("dna.get.all.record.attributes.names")), String.class);
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getAllRecordAttributesNames"));
        return vecList;
    }


    /**
     * This method will return list of attribute logs present in the RDBMS.
     */
    public List<SAFMappingsTemplateLog> getAllAttributslogs() {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getAllAttributslogs"));

        List<SAFMappingsTemplateLog> allLogs = null;
        // Maps five columns by position: timestamp, id, user id, setting id and attribute value.
        // This is the same order that updateAttributeLogsInDatabase binds, so the two stay in
        // step. The timestamp is converted to a java.util.Date.
        allLogs = (List<SAFMappingsTemplateLog>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.attribute.logs.from.db"), new RowMapper() {
            @Override
            public SAFMappingsTemplateLog mapRow(ResultSet rs, int rowNum) throws SQLException {

                SAFMappingsTemplateLog objTemplateLog = new SAFMappingsTemplateLog();
                objTemplateLog.setDate(new Date(rs.getTimestamp(1).getTime()));
                objTemplateLog.setId(rs.getString(2));
                objTemplateLog.setUserid(rs.getString(3));
                objTemplateLog.setSettingid(rs.getString(4));
                objTemplateLog.setAttributeValue(rs.getString(5));

                return objTemplateLog;
            }
        });
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getAllAttributslogs"));
        return allLogs;
    }


    /**
     * Batch-inserts SAFMappingsTemplateLog objects. A non-list argument or an empty list does
     * nothing. The batch size equals the list size, and row i is bound from element i.
     */
    private void updateAttributeLogsInDatabase(Object objAtribute){
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "updateAttributeLogsInDatabase"));
        try {
            if(objAtribute instanceof List) {
                List logList = (List) objAtribute;

                if(logList != null && !logList.isEmpty()){
                    NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.insert.attribute.logs.in.db"),
                            new BatchPreparedStatementSetter(){
                                public void setValues(PreparedStatement ps, int i) throws SQLException {
                                    SAFMappingsTemplateLog templateLog = (SAFMappingsTemplateLog) logList.get(i);
                                    if(templateLog != null){
                                        // Parameter positions must match the column order read
                                        // back in getAllAttributslogs; the date is converted back
                                        // to a Timestamp.
                                        ps.setTimestamp(1, new Timestamp(templateLog.getDate().getTime()));
                                        ps.setString(2, templateLog.getId());
                                        ps.setString(3, templateLog.getUserid());
                                        ps.setString(4, templateLog.getSettingid());
                                        ps.setString(5, templateLog.getAttributeValue());
                                    }
                                }
                                @Override
                                public int getBatchSize() {
                                    return logList.size();
                                }
                            });
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "updateAttributeLogsInDatabase"));
    }

    /**
     * Asks the database whether an attribute with this name exists. The query must return exactly
     * one row whose value converts to a Boolean.
     */
    public boolean isMicroarrayExistInDB(String strName) {

        if(strName != null){
            Boolean isExist = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.query.name.attribute.exist.new.db"), new String[] { strName }, Boolean.class);
            return isExist;
        }
        return false;
    }

    /**
     * Asks the database whether the named attribute is a record attribute. The query must return
     * one boolean row, and a null name gives false without querying.
     */
    public boolean isRecordAttributes(String strName) {

        if(strName != null){
            Boolean isExist = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.is.record.attribute"), new String[] { strName }, Boolean.class);
            return isExist;
        }
        return false;
    }

    /**
     * Returns the single count value of the editable attributes query; queryForObject requires
     * that query to produce exactly one row.
     */
    public Integer getEditableAttributesPresentInDatabase() {
        return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.editable.attributes.count.from.db"), Integer.class);
    }

}
