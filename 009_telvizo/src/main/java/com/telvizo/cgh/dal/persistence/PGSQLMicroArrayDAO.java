/*
 * Loads and stores microarray data in a PostgreSQL database and a shared storage directory, behind
 * the criteria-keyed getValue and setValue calls of MicroArrayDAO. Reads first consult
 * RDBMSDiskCache, then dispatch on the criteria string. A read may rebuild MicroArray objects
 * through createMicroArray, which also fills the workspace cache, or fetch JSON-encoded
 * per-chromosome float arrays, stats and params maps, or a tabix file. Writes send a MicroArray to
 * the metadata upsert, per-chromosome arrays to the log-ratio and other-column tables, and sample
 * info to the stats and params row. An id prefixed with "SNP#" selects the SNP tables and shares
 * the storage directory of the unprefixed id.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import com.fasterxml.jackson.core.type.TypeReference;
import com.valtatro.MicroArray.reader.writer.MicroArrayTabixFileReader;

import java.io.File;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.util.LinkedCaseInsensitiveMap;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 Title: Cytogenomics PGSQLMicroArrayDAO class
 Description: This class is used for persisting the MicroArray class instances
 into a PGSQL based file system and database based storage solution.
 */
public class PGSQLMicroArrayDAO extends MicroArrayDAO {
    /**
     * Instance of Logger class
     */
    private static final Logger objLogger = Logger
            .getLogger(PGSQLMicroArrayDAO.class.getName());
    /**
     * Allowed chromosome names, in order chr1 to chr22, chrX, chrY. Callers check a name against
     * this list and then use the list's own string, so only these 24 values are spliced into SQL
     * column names. A name not in the list makes indexOf return -1, and get then throws.
     */
    private static final List<String> chrList = Arrays.asList("chr1,chr2,chr3,chr4,chr5,chr6,chr7,chr8,chr9,chr10,chr11,chr12,chr13,chr14,chr15,chr16,chr17,chr18,chr19,chr20,chr21,chr22,chrX,chrY".split(",")); //no I18N
    /**
     * Memo for getCommonStoragePathFromNewDB. It is static, so every instance shares it, and once
     * a non-null path is fetched it is kept for the life of the class.
     */
    private static String cmStrPath = null;


    /**
     * Retrieves the MicroArray object by criteria supplied as
     * String parameter, its value  and additional argument
     *
     * @param strId      is an String parameter which represents
     *                   the unique ID of the MicroArray
     * @param strCriteria is an String parameter which represents
     *                   the criteria
     * @param argument   is an Object parameter which represents
     *                   the additional argument
     * @return object is the MicroArray instance
     * @throws CGHException
     */
    @Override
    public Object getValue(String strId, String strCriteria, Object argument)
            throws CGHException {
        // A cached value for this id, criteria and argument is returned as is, without touching
        // the database.
        RDBMSDiskCache cacheManager = RDBMSDiskCache.getInstance();
        Object strValue = cacheManager.getValue("MicroArray", strId,
                strCriteria, argument);
        if (strValue != null) {
            return strValue;
        }

        // Cache misses go to the five-argument overload with start 0 and end -1. Only non-null
        // results for a non-null id are cached, so a lookup that returns null queries the database
        // again next time.
        Object objValue = getValue(strId, strCriteria, argument, 0, -1);
        if (objValue != null && strId != null)
            cacheManager.setValue("MicroArray", strId, strCriteria,
                    objValue, argument);
        return objValue;
    }

    /**
     * Dispatches on strCriteria: branches are tried in order and the first match returns. Most
     * branches need a non-null argument or id. When no named criteria matches, a non-null id with
     * a HashMap argument falls through to the tabix file reader at the end, and anything else
     * gives null.
     */
    public Object getValue(String strId, String strCriteria, Object argument,
                           int startPosition, int endPosition)
            throws CGHException {
        if ("GET_BY_DESIGNID".equals(strCriteria) && argument != null)
            return getMicroArrayByDesign(argument.toString());
        else if ("GET_MA_ID_NAMES_BY_DESIGNID".equals(strCriteria) && argument != null)
            return getMicroArrayIDNamesByDesign(argument.toString());
        else if ("GET_BY_NAME".equals(strCriteria) && argument != null)
            return getMicroArrayByName(argument.toString());
        else if ("GET_BY_ID".equals(strCriteria) && argument != null)
            return getMicroArrayByID(argument.toString());
        else if ("GET_FULL_IDS".equals(strCriteria))
            return getAllMicroArrayIds();
        else if ("GET_SIZE".equals(strCriteria))
            return getMicroArraysSize();
        else if ("SAMPLEINFO".equals(strCriteria) && strId != null) {
            // Stats and params merged by getSTATSnPARAMS. SAF values are not part of this result.
            return getSTATSnPARAMS(strId);
        } else if ("ALLHEADERS".equals(strCriteria))
            return getAllHeaders(argument);
        else if ("LOGINFO".equals(strCriteria)) {
            return getLogInfo(argument);
        } else if ("FLIP_COLUMN".equals(strCriteria))
            return getFlipMap(argument);
        else if ("FILTER_COLUMNS".equals(strCriteria))
            return getFilterColumns(argument);
        else if ("PRO_DISPLAY_COLUMNS".equals(strCriteria) ) {
            return getPropDisplayColumns(argument);
        }else if ("DISPLAYNAMES".equals(strCriteria))
            return getDisplayNames(argument);
        else if ("DATA_TYPES".equals(strCriteria))
            return getDataTypes(argument);
        else if ("ChrStartRow".equals(strCriteria)) {
            // Chromosome start rows belong to the array's design, so the array is loaded only to
            // find its design id. An unknown array gives null.
            try {
                MicroArray ma = getMicroArrayByID(strId);
                if (ma == null)
                    return null;
                else
                    return PersistenceManager.getReference().getValue(
                            "Design", ma.getDesign().getId(), "ChrStartRow", null);
            }  catch (IncompleteImportException ex) {
                // The exception is printed and control falls through to the final return null.
                ex.printStackTrace();
            }
        } else if ("CHROMOSOME_LIST".equals(strCriteria)) {
            try {
                // Same design lookup as the branch above, but returns the design's chromosome
                // names.
                MicroArray ma = getMicroArrayByID(strId);
                if (ma == null)
                    return null;
                else
                    return PersistenceManager.getReference()
                            .getValue("Design",
                                    ma.getDesign().getId(), "ChrNames", null);
            } catch (IncompleteImportException ex) {
                ex.printStackTrace();
            }
        } else if ("LogRatio".equals(strCriteria)) {
            // Reads one chromosome's log ratios from the database. The argument map must hold a
            // listed chromosome name under "chromosome".
            return getUnNormalizedUnFilteredUnReplicatedLogRatio(strId, argument, strCriteria);
        } else if ("LOGRATIO_FOR_MULTIPLE_CHRS".equals(strCriteria)) {
            return getUnNormalizedUnFilteredUnReplicatedLogRatiosForMultipleChrs(strId, argument, strCriteria);
        } else if ("LOGRATIO_FOR_MULTIPLE_MICROARRAYS".equals(strCriteria)) {
            // The argument is a map with "MicroarrayIds" and "ChromosomeName"; the result maps
            // each id that has a row to its float array.
            return getUnNormalizedUnFilteredUnReplicatedLogRatiosForMultipleMicroarrays(argument);
        } else if ("LogRatioError".equals(strCriteria) || "gProcessedSignal".equals(strCriteria) || "rProcessedSignal".equals(strCriteria)) {
            // These three criteria share one table per array kind, each stored as a separate
            // column and read for one chromosome.
            return getOtherColumnsData(strId, argument, strCriteria);
        } else if ("DispNamesStatsParams".equals(strCriteria)) {
            // Neither id nor argument is used; the result describes every stat and param name
            // known to the database.
            return getDispNamesStatsParams();
        } else if (strId != null && argument != null && argument instanceof HashMap) {
            try {
                // Any other criteria with a chromosome map is read from the array's tabix file. A
                // map without a "chromosome" entry fails on substring below, and the catch returns
                // null.
                String chrName = (String) ((HashMap) argument).get("chromosome");
                MicroArray ma = getMicroArrayByID(strId);
                String[] chrNamesList = new String[]{};
                if(ma != null) {
                    // Without a stored array the reader gets an empty list of chromosome names.
                    chrNamesList = ma.getDesign().getChrNames();
                }
                String microArrayId = strId;
                // SNP arrays keep their file in the directory of the unprefixed id. For example,
                // "SNP#42" reads MicroArrays/42/SNP#42.txt.gz under the storage path.
                if (microArrayId.startsWith("SNP#")) {
                    microArrayId = microArrayId.substring(4);
                }
                // The "chr" prefix is dropped for the reader, so "chr7" is passed as "7".
                // strCriteria is handed to the reader unchanged.
                MicroArrayTabixFileReader tabixFileReader = new MicroArrayTabixFileReader(getCommonStoragePathFromNewDB() + "MicroArrays" + File.separator + microArrayId + File.separator + strId + ".txt.gz", strCriteria, chrName.substring(3), chrNamesList);
                return tabixFileReader.readData();
            } catch (Exception e) {
                objLogger.error(new CGHException(1000, e));
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Method that sets the value of Strgin data by criteria supplied as
     * String parameter, its value  and additional argument
     *
     * @param strId       is an String parameter which represents
     *                    the unique ID of the MicroArray
     * @param strCriteria is an String parameter which represents
     *                    the criteria
     * @param objValue    is an Object parameter which represents the data value
     *                    to be set.
     * @param argument    is an Object parameter which represents
     *                    the additional argument
     * @throws CGHException
     */
    @Override
    public void setValue(String strId, String strCriteria, Object objValue,
                         Object argument) throws CGHException {
        // Failures anywhere below are logged and swallowed, so callers get no exception even
        // though the signature declares one.
        try {
            // A MicroArray with no argument is saved as metadata without the first-time fields
            // (barcode, cghversion, FileFormat), and it is not written to the cache.
            if ((objValue instanceof MicroArray) && (argument == null)) {
                saveMetadataInDatabase(strId, objValue);
                return;
            }
            // With a HashMap argument, a MicroArray value also brings the first-time flag and the
            // error-model values into the metadata save.
            if (argument instanceof HashMap) {
                if ((objValue instanceof MicroArray) ) {
                    saveMetadataInDatabase(strId, objValue, (HashMap) argument);
                    return;
                } else {
                    // Otherwise the map names the chromosome whose column data objValue holds. A
                    // name outside chrList throws on the next line, and the outer catch logs it.
                    String chromosomeName = (String) ((HashMap) argument).get("chromosome");
                    if (null != chromosomeName) {
                        chromosomeName = chrList.get(chrList.indexOf(chromosomeName));
                        // isFirstTime is true only when this chromosome is the first in the
                        // design's chromosome list. For example, if the design lists chr1 first,
                        // saving chr1 takes the insert path, and every later chromosome takes the
                        // update path.
                        boolean isFirstTime = false;
                        MicroArray ma = this.getMicroArrayByID(strId);
                        Object designWrapper = null;
                        if (ma != null) {
                            designWrapper = ma.getDesign();

                            // SNP arrays use the SNP design held by the design wrapper, so their
                            // chromosome order comes from that design.
                            if(ma.getId().startsWith("SNP#"))
                                designWrapper = ((IDesignWrapper) designWrapper).getSnpDesign();

                            if (designWrapper != null) {
                                String[] chrNamesList = ((Design) designWrapper).getChrNames();
                                if (chrNamesList != null && chrNamesList.length > 0) {
                                    isFirstTime = (chrNamesList[0]).equals(chromosomeName);
                                }
                            }
                        }
                        // Only LogRatio and the three other-column criteria are stored. Any other
                        // criteria given with a chromosome is not saved, but it still reaches the
                        // cache below.
                        if ("LogRatio".equals(strCriteria)) {
                            saveLogRatioColumnDataInDatabase(strId, chromosomeName, objValue, isFirstTime);
                        } else if (strCriteria != null && ("LogRatioError".equals(strCriteria) || "gProcessedSignal".equals(strCriteria) || "rProcessedSignal".equals(strCriteria))) {
                            saveOtherColumnsDataInDatabase(strId, chromosomeName, strCriteria, objValue);
                        }
                    }  else if("SAMPLEINFO".equalsIgnoreCase(strCriteria)){
                        saveParamsStatsDataInDatabase(strId, objValue);
                    }
                }
            }
            // Every non-null value that reaches this point is cached under the same key getValue
            // reads, including values that were not persisted. A cache failure is logged and does
            // not undo the database write.
            if ((objValue != null) ) {
                try {
                    RDBMSDiskCache cacheManager = RDBMSDiskCache.getInstance();
                    cacheManager.setValue("MicroArray", strId,
                            strCriteria, objValue, argument);
                } catch (Exception e) {
                    objLogger.debug("Unable to set value to RDBMSDiskCache");
                    e.printStackTrace();
                }

            }
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the MicroArray object based on an String parameter which
     * represents unique ID
     *
     * @param strId is an String parameter which represents the unique ID
     *              of the MicroArray
     */
    public void delete(String strId) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "delete")); //No I18N
        // Steps run in this order: row delete, cache eviction, directory removal, then the SNP
        // companion. An exception at any step skips the remaining ones.
        try {
            JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
            // Removes the array's database row through the query key. A SNP companion row is
            // removed by its own prefixed id in the recursive call below.
            jdbcTemplate.update(
                    DatabaseQueryReader.getQueryForKey("dna.delete.microarray.by.id"), new String[]{strId});

            RDBMSDiskCache cacheManager = RDBMSDiskCache.getInstance();
            cacheManager.delete("MicroArray", strId);
            // The path is read from AbstractPersistenceType on every call, not through the memo in
            // getCommonStoragePathFromNewDB.
            String commonStoragePath = AbstractPersistenceType.getInstance().getCommonStoragePathFromNewDB();
            String microarrayId = strId;
            // The prefix is stripped because CGH and SNP data share one directory named by the
            // plain id.
            if (microarrayId != null && microarrayId.startsWith("SNP#")) {
                microarrayId = microarrayId.substring(4);
            }

            File dirToDelete = CytoUtil.getCanonicalizedFile(null, commonStoragePath
                            + File.separator
                            + "MicroArrays" + File.separator
                            + microarrayId, true);
            // The boolean result is ignored; a directory that does not exist simply fails to
            // delete.
            deleteTabixData(dirToDelete);
            // A plain id also deletes its "SNP#" companion. The prefixed call does not recurse
            // again, and its directory step targets the same directory.
            if(strId != null && !strId.startsWith("SNP#")) {
                delete("SNP#"+strId);
            }
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();

        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "delete")); //No I18N
    }


    /**
     * @param strMicroArrayID ID of MicroArray
     * @return HashMap of SampleInformation
     * @throws CGHException
     */
    public HashMap<String, MicroArraySampleInfo> getSTATSnPARAMS(String strMicroArrayID)
            throws CGHException {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getMicroArrayByName " + strMicroArrayID)); //No I18N
        HashMap<String, MicroArraySampleInfo> sampleInfoMap = new HashMap<>();
        try {

            // Stats go in first and params second, so a param with the same name as a stat
            // replaces it. For example, stat A=1 and param A=2 leave A=2 with isStat false.
            HashMap<String, MicroArraySampleInfo> statsMap = getStats(strMicroArrayID);
            if (statsMap != null && statsMap.size() > 0)
                sampleInfoMap.putAll(statsMap);
            HashMap<String, MicroArraySampleInfo> paramsMap = getParams(strMicroArrayID);
            if (paramsMap != null && paramsMap.size() > 0)
                sampleInfoMap.putAll(paramsMap);
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getMicroArrayByName")); //No I18N
        return sampleInfoMap;
    }


    /**
     * Retrieves the MicroArray objects based on their name.
     *
     * @param strName is the String parameter which represents
     *                the name of the MicroArray object that is to be retrieved
     * @return microArraysList is the list of MicroArray instances
     */
    private ArrayList<MicroArray> getMicroArrayByName(String strName) {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getMicroArrayByName " + strName)); //No I18N
        MicroArray objMicroArray;
        List<MicroArray> microArraysList = new ArrayList<MicroArray>();
        try {
            JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
            // Every array id with this name is returned, so duplicate names give several arrays.
            // createMicroArray builds each one or takes it from the workspace cache, and ids that
            // cannot be built are skipped. A failure part way through returns the arrays built so
            // far.
            List<String> list = jdbcTemplate.queryForList(
                    DatabaseQueryReader.getQueryForKey("dna.get.microarray.ids.from.table"), new String[]{strName},String.class);
            if(list!=null && list.size() > 0){
                for(String microArrayId : list){
                    objMicroArray = createMicroArray(microArrayId);
                    if(objMicroArray != null)
                        microArraysList.add(objMicroArray);
                }
            }
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getMicroArrayByName")); //No I18N
        return (ArrayList<MicroArray>) microArraysList;
    }

    /**
     * Retrieves the MicroArray object based on its ID.
     *
     * @param strId is the String parameter which represents
     *              the id of the MicroArray object that is to be retrieved
     * @return objMicroArray is the MicroArray instance
     */
    private MicroArray getMicroArrayByID(String strId) {
        // Any failure in createMicroArray is logged and turned into null, so callers test for null
        // instead of catching.
        try {
            return  createMicroArray(strId);
        }  catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Retrieves the MicroArray objects based on its design id.
     *
     * @param strDesignID is the String parameter which represents
     *                    the design id of the MicroArrays that is to be retrieved
     * @return arrMicroArray is the MicroArray[] instance
     */
    private MicroArray[] getMicroArrayByDesign(String strDesignID) {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getMicroArraysByDesign " + strDesignID)); //No I18N
        MicroArray objMicroArray;
        List<MicroArray> microArraysList = new ArrayList<MicroArray>();
        try {
            JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
            // Same pattern as getMicroArrayByName, keyed by design id. An empty or failed query
            // gives an empty array, never null.
            List<String> list = jdbcTemplate.queryForList(
                    DatabaseQueryReader.getQueryForKey("dna.get.microarray.ids.from.table.by.design"), new String[]{strDesignID},String.class);
            if(list!=null && list.size() > 0){
                for(String microArrayId : list){
                    objMicroArray = createMicroArray(microArrayId);
                    if(objMicroArray != null)
                        microArraysList.add(objMicroArray);
                }
            }
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getMicroArraysByDesign")); //No I18N
        return microArraysList.toArray(new MicroArray[0]);
    }


    /**
     * Retrieves the Array of MicroArray ids and display name who share same design id.
     *
     * @param designId - Id which is used to get micro array ids
     * @return ArrayList<String[]> - Id and display name specified in the design ids
     */
    private ArrayList<String[]> getMicroArrayIDNamesByDesign(String designId) {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getMicroArrayIDNamesByDesign " + designId)); //No Na I18N
        ArrayList arrayList = new ArrayList<>();
        try {
            JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
            // Spring returns each row as a LinkedCaseInsensitiveMap, which is why the cast holds
            // and why the "id" and "gdn" lookups ignore column-name case.
            List<Map<String, Object>> valuesMap = jdbcTemplate.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.microarray.id.and.global.display.names.for.designid"), new String[]{designId});
            if (valuesMap != null && !valuesMap.isEmpty()) {
                for (int i = 0; i < valuesMap.size(); i++) {
                    Map<String, Object> rowMap = (LinkedCaseInsensitiveMap) valuesMap.get(i);
                    // String.valueOf turns a null column into the text "null" instead of a null
                    // entry.
                    if (rowMap != null)
                        arrayList.add(new String[]{String.valueOf(rowMap.get("id")), String.valueOf(rowMap.get("gdn"))}); //No I18N
                }
            }
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getMicroArrayIDNamesByDesign")); //No I18N
        return arrayList;

    }

    /**
     * Retrieves all the MicroArrayIds from the db.
     *
     * @return ArrayList of the MicroArray's ID
     */
    private List<String> getAllMicroArrayIds() {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getAllMicroArrayIds")); //No Na I18N
        List<String> microArrayIds = new ArrayList<String>();
        try {

            String query = DatabaseQueryReader.getQueryForKey("dna.get.all.microarray.ids.from.db");
            JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
            // On failure the empty list created above is returned.
            microArrayIds = jdbcTemplate.queryForList(query, String.class);
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllMicroArrayIds"));
        return microArrayIds;
    }


    /**
     * @param strMicroArrayID ID of MicroArray
     * @return HashMap with MicroArraySampleInfo instances
     * @throws CGHException
     */
    public HashMap<String, MicroArraySampleInfo> getStats(String strMicroArrayID)
            throws CGHException {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getStats")); //No I18N
        HashMap<String, MicroArraySampleInfo> preMap = new HashMap<String, MicroArraySampleInfo>();
        try {
            // The MICROARRAY_STATS cache entry is checked first. saveParamsStatsDataInDatabase
            // fills the same key, so a read after a save gets the saved values without a query.
            RDBMSDiskCache cacheManager=RDBMSDiskCache.getInstance();
            Object object=cacheManager.getValue("MicroArray", strMicroArrayID, "MICROARRAY_STATS", null);
            if(object!=null)
                return (HashMap<String, MicroArraySampleInfo>) object;
            String paramStatJSON = "";
            String query = DatabaseQueryReader.getQueryForKey("dna.get.all.stats.for.microarray.id.from.db");
            JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
            // queryForObject expects exactly one row. With no row Spring throws, the catch below
            // logs it, and the empty map is returned without being cached.
            paramStatJSON = jdbcTemplate.queryForObject(query, new String[]{strMicroArrayID}, String.class);
            if(paramStatJSON!= null){
                Map<String, Object> jsonMap = (Map<String, Object>) JSONUtil.convertJSONToObject(paramStatJSON,Map.class);
                if (jsonMap != null && jsonMap.size() > 0) {
                    // Each JSON entry is either an object whose "value" field is used, or a plain
                    // value. For example, {"A":{"value":3},"B":5} gives A="3" and B="5", both
                    // flagged as stats.
                    jsonMap.forEach((k, v) -> {
                        MicroArraySampleInfo microArraySampleInfo = new MicroArraySampleInfo();
                        microArraySampleInfo.name = k.toString();
                        if (v instanceof Map) {
                            microArraySampleInfo.value = ((Map<String, Object>) v).get("value").toString();
                        } else microArraySampleInfo.value = v.toString();
                        microArraySampleInfo.isStat = true;
                        preMap.put(microArraySampleInfo.name, microArraySampleInfo);
                    });
                }
            }
            // An empty result is also cached when the row held null JSON, so later calls skip the
            // database.
            cacheManager.setValue("MicroArray", strMicroArrayID, "MICROARRAY_STATS", preMap, null);
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getStats")); //No I18N
        return preMap;
    }

    /**
     * @param strMicroArrayID ID of MicroArray
     * @return HashMap with MicroArraySampleInfo instances
     * @throws CGHException
     */
    public HashMap<String, MicroArraySampleInfo> getParams(String strMicroArrayID)
            throws CGHException {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getParams")); //No I18N
        HashMap<String, MicroArraySampleInfo> preMap = new HashMap<String, MicroArraySampleInfo>();
        try {
            RDBMSDiskCache cacheManager=RDBMSDiskCache.getInstance();
            // Mirror of getStats for the params column, cached under MICROARRAY_PARAMS.
            Object object=cacheManager.getValue("MicroArray", strMicroArrayID, "MICROARRAY_PARAMS", null);
            if(object!=null)
                return (HashMap<String, MicroArraySampleInfo>) object;
            String paramStatJSON = "";
            String query = DatabaseQueryReader.getQueryForKey("dna.get.all.params.for.microarray.id.from.db");
            JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
            paramStatJSON = jdbcTemplate.queryForObject(query, new String[]{strMicroArrayID}, String.class);
            if(paramStatJSON!= null){
                Map<String, Object> jsonMap = (Map<String, Object>) JSONUtil.convertJSONToObject(paramStatJSON,Map.class);
                if (jsonMap != null && jsonMap.size() > 0) {
                    jsonMap.forEach((k, v) -> {
                        MicroArraySampleInfo microArraySampleInfo = new MicroArraySampleInfo();
                        microArraySampleInfo.name = k.toString();
                        if (v instanceof Map) {
                            microArraySampleInfo.value = ((Map<String, Object>) v).get("value").toString();
                        } else microArraySampleInfo.value = v.toString();
                        // saveParamsStatsDataInDatabase uses this false flag to send these entries
                        // back to the params column.
                        microArraySampleInfo.isStat = false;
                        preMap.put(microArraySampleInfo.name, microArraySampleInfo);
                    });
                }
            }
            cacheManager.setValue("MicroArray", strMicroArrayID, "MICROARRAY_PARAMS", preMap, null);
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getStats")); //No I18N
        return preMap;
    }

    /**
     * Builds one SAF entry for each attribute name in safs except ARRAY_ID (in any case). The
     * value comes from the array's SAF row data, "" when absent, and the type is "SAF". A null
     * safs array or an unknown array gives an empty map.
     */
    private HashMap<String, MicroArraySampleInfo> getSAF(String strMicroArrayID, MicroArrayAttribute[] safs) {
        objLogger
                .debug(CGHUtil.getDebugMsg(1130, "getSAF")); //NO I18N
        HashMap<String, MicroArraySampleInfo> preMap = new HashMap<String, MicroArraySampleInfo>();
        try {
            MicroArray ma = getMicroArrayByID(strMicroArrayID);
            List<String> safNamesList = new ArrayList<String>();
            for (MicroArrayAttribute microArrayAttribute : safs) {
                safNamesList.add(microArrayAttribute.getName());
            }
            if (ma != null) {
                // The row data is read once and then looked up per name.
                SAFRowData safRowData = ma.getSAFRowData();
                for (String key : safNamesList) {
                    MicroArraySampleInfo microArraySampleInfo = new MicroArraySampleInfo();
                    if (!key.equalsIgnoreCase("ARRAY_ID") && safNamesList.contains(key)) //No I18N
                    {
                        microArraySampleInfo.name = key;
                        microArraySampleInfo.value = safRowData.getOtherValues(key);
                        if (microArraySampleInfo.value == null)
                            microArraySampleInfo.value = "";
                        microArraySampleInfo.type = "SAF";
                        microArraySampleInfo.isStat = false;
                        preMap.put(microArraySampleInfo.name, microArraySampleInfo);
                    }
                }
            }
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "getSAF")); //NO I18N
        return preMap;
    }

    /**
     * Retrieves the STATS & PARAMS details along with SAF values for the given MicroArray.
     *
     * @param strMicroArrayID ID of MicroArray
     * @param safs            Sample Attribute Files
     * @return HashMap with MicroArraySampleInfo values
     */
    public HashMap<String, MicroArraySampleInfo> getSTATSnPARAMSnSAF(
            String strMicroArrayID, MicroArrayAttribute[] safs)
            throws CGHException {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getSTATSnPARAMSnSAF")); //No I18N
        HashMap<String, MicroArraySampleInfo> preMap = new HashMap<String, MicroArraySampleInfo>();
        try {
            // Merge order is SAF, then stats, then params, so on a shared name the later source
            // wins. For example, a SAF and a stat both named B leave the stat.
            HashMap<String, MicroArraySampleInfo> safsMap = getSAF(strMicroArrayID, safs);
            if (safsMap != null && safsMap.size() > 0)
                preMap.putAll(safsMap);
            HashMap<String, MicroArraySampleInfo> statsMap = getStats(strMicroArrayID);
            if (statsMap != null && statsMap.size() > 0)
                preMap.putAll(statsMap);
            HashMap<String, MicroArraySampleInfo> paramsMap = getParams(strMicroArrayID);
            if (paramsMap != null && paramsMap.size() > 0)
                preMap.putAll(paramsMap);
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getSTATSnPARAMSnSAF")); //No I18N
        return preMap;
    }

    /**
     * Reads one chromosome's log ratios. The row for strId holds one JSON array column per
     * chromosome, in the CGH or SNP table chosen by the id prefix. An unlisted chromosome is not
     * queried, and the result is then null.
     */
    private float[] getUnNormalizedUnFilteredUnReplicatedLogRatio(String strId, Object argument, String strCriteria) {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getUnNormalizedUnFilteredUnReplicatedLogRatio " + strId + "::" + strCriteria)); //No I18N
        float[] logRatio = null;
        String chromosome = "";
        try {
            if (strId != null && argument != null && argument instanceof HashMap) {
                chromosome = (String) ((HashMap) argument).get("chromosome");
                if (chrList.contains(chromosome)) {
                    chromosome = chrList.get(chrList.indexOf(chromosome));
                    JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
                    String query = null;
                    String chromosomeList = chromosome;
                    String tableName = null;
                    if (!strId.startsWith("SNP#"))
                        tableName = "cyto_microarray_logratio_cgh";
                    else
                        tableName = "cyto_microarray_logratio_snp";
                    // The column name comes from chrList, not from the caller's string, so the
                    // query text can name only a listed chromosome.
                    query = "select " + chromosomeList + " from " + tableName + " where id=?";
                    List<Float> logRatioList = jdbcTemplate.query(query, new String[]{strId}, new ResultSetExtractor<List<Float>>() {
                        @Override
                        public List<Float> extractData(ResultSet resultSet) throws SQLException, DataAccessException {

                            // Only the first row is used. A null column or no row gives an empty
                            // list, which becomes an empty float array.
                            while (resultSet.next()) {
                                String json = resultSet.getString(1);
                                if (json != null) {
                                    List<Float> resultList = JSONUtil.convertJSONToObject(json, new TypeReference<List<Float>>() {
                                    });
                                    return resultList != null ? resultList : new ArrayList<>();
                                }
                            }
                            return new ArrayList<>();
                        }
                    });
                    logRatio = CGHUtil.arrayListToFloatArray(logRatioList);
                }
            }
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getUnNormalizedUnFilteredUnReplicatedLogRatio")); //No I18N

        if (null != strId) {
            // The result is stored in CacheManager under id, chromosome and criteria even when it
            // is null, for example after an unlisted chromosome.
            CacheManager.put(strId, chromosome, strCriteria, logRatio);
        }

        return logRatio;
    }

    private Map<String, float[]> getUnNormalizedUnFilteredUnReplicatedLogRatiosForMultipleChrs(String strId, Object argument, String strCriteria) {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getUnNormalizedUnFilteredUnReplicatedLogRatiosForMultipleChrs " + strId)); //No I18N
        HashMap<String, float[]> logrationsForChrs = new HashMap<String, float[]>();

        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getUnNormalizedUnFilteredUnReplicatedLogRatiosForMultipleChrs")); //No I18N

        return logrationsForChrs;
    }

    /**
     * Reads one chromosome for several arrays in a single query; the named parameter expands the
     * id list into the IN clause. Only the CGH table is read.
     */
    private Map<String, float[]> getUnNormalizedUnFilteredUnReplicatedLogRatiosForMultipleMicroarrays(Object argument) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "getUnNormalizedUnFilteredUnReplicatedLogRatiosForMultipleChrs")); //No I18N
        HashMap<String, float[]> logrationsForMicroarrays = new HashMap<String, float[]>();
        try {
            if (argument instanceof Map) {
                Map<String, Object> inputParams = (HashMap<String, Object>) argument;
                List<String> microarrayIds = (List<String>) inputParams.get("MicroarrayIds");
                String chromosomeName = (String) inputParams.get("ChromosomeName");
                // An unlisted or missing chromosome name leaves the result map empty.
                if (chrList.contains(chromosomeName)) {
                    String chromosome = chrList.get(chrList.indexOf(chromosomeName));
                    String query;
                    NamedParameterJdbcTemplate namedParameterJdbcTemplate = NewDatabaseConnectionManager.getNamedParameterJdbcTemplate();
                    SqlParameterSource sqlParameterSource = new MapSqlParameterSource("ids", microarrayIds);
                    query = "select id, " + chromosome + " from cyto_microarray_logratio_cgh where id in (:ids);";
                    // The extractor fills the captured map row by row and returns null, so the
                    // query's own result is discarded. Ids with no row are absent from the map,
                    // and a null column gives an empty array.
                    namedParameterJdbcTemplate.query(query, sqlParameterSource, new ResultSetExtractor<List<Float>>() {
                        @Override
                        public List<Float> extractData(ResultSet resultSet) throws SQLException, DataAccessException {
                            while (resultSet.next()) {
                                String id = resultSet.getString(1);
                                String json = resultSet.getString(2);
                                float[] logRatio = null;
                                if (json != null) {
                                    List<Float> resultList = JSONUtil.convertJSONToObject(json, new TypeReference<List<Float>>() {
                                    });
                                    logRatio = CGHUtil.arrayListToFloatArray(resultList);
                                } else {
                                    logRatio = new float[]{};
                                }
                                logrationsForMicroarrays.put(id, logRatio);
                            }
                            return null;
                        }
                    });
                }
            }

        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getUnNormalizedUnFilteredUnReplicatedLogRatiosForMultipleChrs")); //No I18N
        return logrationsForMicroarrays;
    }

    /**
     * Reads LogRatioError, green processed signal or red processed signal for one chromosome. The
     * criteria is mapped to its column name and lower-cased: gProcessedSignal becomes
     * greensignalintensity, and LogRatioError becomes logratioerror.
     */
    private Object getOtherColumnsData(String strId, Object argument, String strCriteria) {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getOtherColumnsData " + strId + " :: " + strCriteria)); //No I18N
        String chromosome = "";
        List<Float> resultList = null;
        try {
            JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
            String query = null;
            String tableName = null;
            // A null id selects the SNP table, since only a non-null id without the prefix chooses
            // the CGH table.
            if (strId != null && !strId.startsWith("SNP#"))
                tableName = "cyto_microarray_othercolumnsdata_cgh";
            else
                tableName = "cyto_microarray_othercolumnsdata_snp";
            if (strCriteria.equals("gProcessedSignal"))
                strCriteria = "greensignalintensity";
            else if (strCriteria.equals("rProcessedSignal"))
                strCriteria = "redsignalintensity";
            query = "select " + strCriteria.toLowerCase() + " from " + tableName + " where chromosome=? and id=?";
            if (argument instanceof HashMap) {
                chromosome = (String) ((HashMap) argument).get("chromosome");
                if (chromosome != null)
                    resultList = (List<Float>) jdbcTemplate.query(query, new String[]{chromosome.toLowerCase(),strId}, new ResultSetExtractor() {
                        @Override
                        public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
                            // Only the first row's JSON is returned; with no row, resultList stays
                            // null.
                            while(resultSet.next()) {
                                return JSONUtil.convertJSONToObject(resultSet.getString(1), new TypeReference<List<Float>>() {
                                });
                            }
                            return null;
                        }
                    });
                }
        } catch (Exception ex) {
        objLogger.error(new CGHException(1000, ex));
        ex.printStackTrace();
    }
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getOtherColumnsData")); //No I18N
        return CGHUtil.arrayListToFloatArray(resultList);
}

    /**
     * Method that creates the MicroArray instance
     *
     * @return objMicroArray is the MicroArray instance
     */
    private MicroArray createMicroArray(String maid) {
        // The workspace cache is checked first, so repeated lookups of one id return the same
        // object without queries.
        MicroArray objMicroArray=WorkSpace.getInstance().getMicroArrays().checkNgetMA_fromCacheOnly(maid);
        if(objMicroArray!=null)
            return objMicroArray;
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "createMicroArray:: "+maid)); //No I18N
        try {
            String ownerId = "";
            String designId = "";
            JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
            List<Map<String, Object>> valuesMap = jdbcTemplate.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.owner.id.and.design.id.from.metadata.table"), new Object[]{maid});
            // An id with no metadata row returns null and is not cached, so it is queried again on
            // the next lookup.
            if(valuesMap == null || valuesMap.isEmpty())
                return null;
            if (valuesMap != null && !valuesMap.isEmpty()) {
                Map<String, Object> rowMap = valuesMap.get(0);
                if(rowMap!= null  && rowMap.size() > 0){
                    ownerId = (String) rowMap.get("userid");
                    designId =  (String) rowMap.get("designid");
                }
            }
            Design objDesign = null;

            // Without its design the array cannot be built, and null is returned.
            objDesign = (Design) PersistenceManager.getReference().getValue(
                    "Design", designId, "GET_BY_ID", null);
            if (objDesign == null)
                return objMicroArray;

            AbstractPersistenceType abstractPersistenceType = AbstractPersistenceType.getInstance();
            // The design's SNP flag chooses the kind of entity created and whether a SNP companion
            // is attached below.
            boolean isSnp = (boolean) jdbcTemplate.queryForObject(DatabaseQueryReader.getQueryForKey("dna.isSnp.cyto.design"), new String[] {designId }, Boolean.class);
            objMicroArray = (MicroArray) abstractPersistenceType
                    .createEntity(1, 1, isSnp);
            if (objMicroArray != null) {
                objMicroArray.setId(maid);
                objMicroArray.setOwner_id(ownerId);
                objMicroArray.setDesignID(objDesign.getId());
                objMicroArray.setGenomeBuild(objDesign.getGenomeBuild());
                // mandatory attributes come from their own columns, the rest from the metadata JSON
                Properties properties = new Properties();
                // Only the first row of mandatory attributes is used.
                List<Map<String, Object>> attributeValues = jdbcTemplate.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.mandatory.attributes.from.table"), new Object[]{ maid} );
                if(attributeValues != null && !attributeValues.isEmpty()){
                    Map<String, Object> rowMap = attributeValues.get(0);
                    if(rowMap!= null && rowMap.size() > 0){
                        properties.put("Array ID", rowMap.get("arrayid"));
                        properties.put("Global Display Name", rowMap.get("gdn"));
                        properties.put("Green Sample", rowMap.get("greensample"));
                        properties.put("Red Sample", rowMap.get("redsample"));
                        // Polarity is kept as text, as saveMetadataInDatabase stores it (the array's
                        // attributes are a Properties, whose getProperty reads text values only).
                        properties.put("Polarity", String.valueOf(Integer.parseInt(String.valueOf(rowMap.get("polarity")))));
                        properties.put("Gender", rowMap.get("gender"));
                        properties.put("Genome Build", objDesign.getGenomeBuild());
                    }
                }
                // A missing metadata row makes queryForObject throw a DataAccessException, which
                // the catch below logs. That catch covers only CGHException,
                // IncompleteImportException and DataAccessException, so other runtime failures,
                // such as a non-numeric polarity, reach the caller.
                String metadataJSON = jdbcTemplate.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.metadata.from.table"), new String[] {maid}, String.class);
                Map<String, Object> map = (Map<String, Object>) JSONUtil.convertJSONToObject(metadataJSON,Map.class);
                if(map != null && map.size() > 0){
                    // JSON entries are put after the column values, so a JSON key with the same
                    // name as a column value, such as "Gender", replaces it.
                    map.forEach((k, v) -> {
                        properties.put(k, v);
                    });
                    // Fields are applied only when the JSON map has entries. With empty or null
                    // JSON the array keeps its default fields, and the properties gathered above
                    // are not attached.
                    setMicroArrayFields(objMicroArray, properties);
                }

                // The companion takes the parent's design, barcode, FE file name and a copy of its
                // attributes, under the prefixed id and name. getValue and the save methods send
                // such ids to the SNP tables.
                if (isSnp && objMicroArray instanceof MicroArrayWrapper ) {
                    SNPMicroArray snpMicroArray = new SNPMicroArray();
                    snpMicroArray.setId("SNP#" + maid);
                    snpMicroArray.setName("SNP#" + objMicroArray.getName());
                    snpMicroArray.setDesignID(objMicroArray.getDesign().getId());
                    snpMicroArray.setGenomeBuild(objMicroArray.getDesign().getGenomeBuild());
                    snpMicroArray.setBarCode(objMicroArray.getBarCode());
                    snpMicroArray.setCghVersion("6.7");
                    snpMicroArray.setFileFormat("Flat1D");
                    snpMicroArray.setFeFileName(objMicroArray.getFeFileName());
                    snpMicroArray.setAttributes(objMicroArray.getCopyOfAttributes());
                    snpMicroArray.setAttribute("Import_Type", "FULL");
                    snpMicroArray.setOwner_id(ownerId);
                    ((MicroArrayWrapper)objMicroArray).setSnpArray(snpMicroArray);
                }
                // Entity type 1 marks an array owned by someone other than the current user. It
                // stays 0 when they match or no person id is found.
                String personId = CGHDBUtil.getPersonIdForCurrentUser();
                int entityType = 0;
                if(personId != null && !personId.equals(ownerId)) {
                   entityType = 1;
                }
                objMicroArray.setEntityType(entityType);
            }
        } catch (CGHException | IncompleteImportException | DataAccessException ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "createMicroArray")); //No I18N
        // Arrays that reach this point non-null are added to the workspace cache that the first
        // line of this method reads.
        if(objMicroArray!=null)
            WorkSpace.getInstance().getMicroArrays().checkNPutMA_InCacheOnly(objMicroArray);
        return objMicroArray;
    }

    /**
     * Copies known keys from the merged properties into fields, with defaults: complete and
     * import-complete true, CGH version "6.7", file format "Flat1D". Color is parsed as an int
     * only when present. The keys match those saveMetadataInDatabase writes to the metadata JSON,
     * including the spelling "IS_IMPORT_COPMPLETE".
     */
    private void setMicroArrayFields(MicroArray microarray, Properties properties){
        String name = (String) properties.get("name");
        if(name != null) {
            microarray.setName(name);
        }
        microarray.setBarCode(((String) properties.get("barcode")));
        String complete = (String) properties.get("complete");
        if(complete != null)
            microarray.setComplete(Boolean.parseBoolean(complete));
        else
            microarray.setComplete(true);
        String importComplete = (String) properties.get("IS_IMPORT_COPMPLETE");
        if(importComplete != null)
           microarray.setImportComplete(Boolean.parseBoolean(importComplete));
        else
           microarray.setImportComplete(true);

        String displayColorString = (String) properties.get("Color");
        if(displayColorString != null)
            microarray.setDisplayColor(Integer.parseInt(displayColorString));
        String cghVersion = (String) properties.get("cghversion");
        if(cghVersion != null)
           microarray.setCghVersion(cghVersion);
        else
            microarray.setCghVersion("6.7");
        String fileFormat = (String) properties.get("FileFormat");
        if(fileFormat != null)
           microarray.setFileFormat(fileFormat);
        else
            microarray.setFileFormat("Flat1D");
        // The whole Properties set, mandatory columns and JSON entries together, becomes the
        // array's attributes.
        microarray.setAttributes(properties);
    }

    /**
     * The first non-null result is memoized in the static cmStrPath. A null path is not kept, so
     * it is fetched again on the next call.
     */
    private String getCommonStoragePathFromNewDB() {
        if (cmStrPath != null)
            return cmStrPath;
        objLogger.debug("Start of getCommonStoragePathFromNewDB API");
        String strPath = AbstractPersistenceType.getInstance().getCommonStoragePathFromNewDB();
        objLogger.debug("End of getCommonStoragePathFromNewDB API");
        cmStrPath = strPath;
        return strPath;
    }

    /**
     * Counts arrays with a single query. Any failure gives 0, including a null count, which fails
     * on unboxing.
     */
    private int getMicroArraysSize() {
        objLogger.debug("Start of getMicroArraysSize API");
        int count = 0;
        try {
            String query = DatabaseQueryReader.getQueryForKey("dna.get.microarrays.size.from.db");
            JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
            count = jdbcTemplate.queryForObject(query,  Integer.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            objLogger.error(new CGHException(1000, ex));
        }
        objLogger.debug("End of getMicroArraysSize API");
        return count;
    }

    /**
     * Delegates with no map, so isFirstTime stays false and barcode, CGH version and file format
     * are not written.
     */
    private void saveMetadataInDatabase(String strId,Object objValue)
            throws CGHException {
        saveMetadataInDatabase(strId, objValue, null);
    }

    /**
     * Upserts the array's metadata row: mandatory attributes go to their own columns, and
     * everything else is merged into the stored JSON. A null id, a null value or a value that is
     * not a MicroArray is rejected with CGHException.
     */
    private void saveMetadataInDatabase(String strId,Object objValue,HashMap hashMap)
            throws CGHException {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "saveMetadataInDatabase"+strId)); //No I18N
        if (strId == null || objValue == null || !(objValue instanceof MicroArray)) {
            throw new CGHException();
        }
        boolean isFirstTime = false;
        // IS_FIRST_TIME defaults to true whenever a map is given. An empty map gives true, a
        // Boolean false gives false, and the text "false" gives true, because only Boolean values
        // are read.
        if (hashMap != null) {
            Object isFirstTimeVal = hashMap.get("IS_FIRST_TIME");
            if (isFirstTimeVal != null && (isFirstTimeVal instanceof Boolean))
                isFirstTime = ((Boolean) isFirstTimeVal).booleanValue();
            else
                isFirstTime = true;
        }
        // Only DataAccessException is caught, so other failures, such as no attribute set under
        // the array's name, reach setValue, which logs them.
        try {

            MicroArray ma = (MicroArray) objValue;
            if (ma != null) {
                String id = ma.getId();
                String ownerId = ma.getOwner_id();
                String arrayId = ma.getAttribute("Array ID");
                String gdn = ma.getAttribute("Global Display Name");
                String greenSample = ma.getAttribute("Green Sample") == null ? "" : ma.getAttribute("Green Sample");
                String redSample = ma.getAttribute("Red Sample") == null ? "" : ma.getAttribute("Red Sample");
                //polarity as String in case invalid values
                String polarity = String.valueOf(ma.getAttributesMap().get(ma.getName()).get("Polarity"));
                String designIdentifier = ma.getDesignIdentifier() == null ? "" : ma.getDesignIdentifier();
                String gender = ma.getAttribute("Gender") == null ? "" : ma.getAttribute("Gender");
                String name = ma.getName();
                String complete = String.valueOf(ma.isComplete());
                String isImportComplete = String.valueOf(ma.isImportComplete());
                String displayColor = String.valueOf(ma.getDisplayColor());
                Map<String, Object> currentMetadata = null;
                // The stored JSON is loaded so that keys written earlier survive this save. A
                // missing row or unreadable JSON starts from an empty ordered map.
                try {
                    currentMetadata = (Map<String, Object>) JSONUtil.convertJSONToObject(NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.metadata.from.table"), new String[]{id}, String.class), Map.class);
                } catch (Exception e) { currentMetadata = null; }
                if (currentMetadata == null) {
                    currentMetadata = new LinkedHashMap<>();
                }
                // These four keys are refreshed on every save, and setMicroArrayFields reads them
                // back under the same names.
                currentMetadata.put("name", name);
                currentMetadata.put("complete", complete);
                currentMetadata.put("Color", displayColor);
                currentMetadata.put("IS_IMPORT_COPMPLETE", isImportComplete);

                // The array's own attributes are updated so the in-memory object matches what is
                // saved.
                ma.setAttribute("IS_IMPORT_COPMPLETE", ma.isImportComplete());

                ma.setAttribute("Polarity", polarity);

                if(hashMap != null) {
                    // Error-model values come only from the argument map and are written only when
                    // present; otherwise the earlier values stay in place.
                    String isErrorModelCalculatedValue = (String) hashMap.get("isErrorModelCalculated");
                    String stdDevLrValue = (String) hashMap.get("StdDevLR");
                    if(isErrorModelCalculatedValue != null){
                        currentMetadata.put("isErrorModelCalculated", isErrorModelCalculatedValue);
                    }
                    if(stdDevLrValue != null){
                        currentMetadata.put("StdDevLR", stdDevLrValue);
                    }
                }

                // First-time saves write the barcode under both "barcode" and "Barcode", with CGH
                // version defaulting to "6.7" and file format to "Flat".
                if (isFirstTime) {
                    String barcode = ma.getBarCode();
                    String barcode1 = ma.getBarCode();
                    String cghVersion = ma.getCghVersion() != null ? ma.getCghVersion() : "6.7";
                    String fileFormat = ma.getFileFormat() != null ? ma.getFileFormat() : "Flat";
                    currentMetadata.put("barcode", barcode);
                    currentMetadata.put("Barcode", barcode1);
                    currentMetadata.put("cghversion", cghVersion);
                    currentMetadata.put("FileFormat", fileFormat);
                }
                Set<Map.Entry<String, Properties>> entries = ma.getAttributesMap().entrySet();
                Iterator<Map.Entry<String, Properties>> iterator = entries.iterator();
                // These seven keys are stored in their own columns or not at all, so they are kept
                // out of the JSON. Every other key of every attribute set is copied in; when two
                // sets share a key, the one iterated last wins.
                List<String> fields = Arrays.asList( new String[]{"Array ID", "Global Display Name", "Green Sample", "Red Sample", "Polarity", "designid", "Gender"});
                while(iterator.hasNext()) {
                    Properties value = iterator.next().getValue();
                    Iterator<Object> valueIterator = value.keySet().iterator();
                    while (valueIterator.hasNext()) {
                        String fieldValue = String.valueOf(valueIterator.next());
                        if (fieldValue != null && fields.contains(fieldValue)) {
                            continue;
                        }
                        // Properties.getProperty returns null for a value that is not text, so
                        // such keys are stored with a null value.
                        currentMetadata.put(fieldValue, value.getProperty(fieldValue));
                    }
                }
                // polarity is never null here, since String.valueOf returns text; the text "null" of
                // a missing value gives 1, and any other non-numeric value throws on parsing.
                int polarityInt = polarity != null && !"null".equals(polarity) ? Integer.parseInt(polarity) : 1;
                // Order matters: these values fill the placeholders of the
                // "dna.insert.microarray.metadata" query, with the JSON ninth and gender last.
                Object[] updateValues = {id, "", ownerId, arrayId, gdn, greenSample, redSample, polarityInt, JSONUtil.convertObjectToJSON(currentMetadata), designIdentifier, gender};
                JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
                jdbcTemplate.update(DatabaseQueryReader.getQueryForKey("dna.insert.microarray.metadata"), updateValues);
            }
        } catch (DataAccessException ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "saveMetadataInDatabase")); //No I18N
    }

    /**
     * Splits sample info by isStat into name-to-value maps and writes them as two JSON columns for
     * the id. It then caches the full MicroArraySampleInfo maps for getStats and getParams. A
     * value that is not a HashMap is ignored.
     */
    private void saveParamsStatsDataInDatabase(String strId,Object objValue){
        objLogger.debug(CGHUtil.getDebugMsg(1130, "saveParamsStatsDataInDatabase "+strId)); //No I18N
        try {
            if (objValue instanceof HashMap) {
                 HashMap<String, MicroArraySampleInfo>  sampleInfoHashMap= (HashMap<String, MicroArraySampleInfo> ) objValue;
                 HashMap<String, String>  statsMap= new HashMap<>();
                 HashMap<String, String>  paramsMap= new HashMap<>();
                 HashMap<String, MicroArraySampleInfo>  statsInfoMap= new HashMap<>();
                 HashMap<String, MicroArraySampleInfo>  paramsInfoMap= new HashMap<>();
                 if(sampleInfoHashMap.size() > 0){
                    // Entries are keyed by their own name, not by the map key, so two entries with
                    // one name keep the last one seen. An empty input still writes the row, from
                    // two empty maps.
                    sampleInfoHashMap.values().forEach((v) -> {
                        if(v.isStat) {
                            statsMap.put(v.name, v.value);
                            statsInfoMap.put(v.name, v);
                        } else {
                            paramsMap.put(v.name, v.value);
                            paramsInfoMap.put(v.name, v);
                        }
                    });
                 }
                 Object[] updateValues = {strId, JSONUtil.convertObjectToJSON(statsMap), JSONUtil.convertObjectToJSON(paramsMap)};
                 JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
                 // The database row is written before the cache, so a cache failure leaves the
                 // stored data in place.
                 jdbcTemplate.update(DatabaseQueryReader.getQueryForKey("dna.insert.microarray.stats.params.data"), updateValues);
                try {
                    RDBMSDiskCache cacheManager = RDBMSDiskCache.getInstance();
                    // The cache gets MicroArraySampleInfo maps, the same type getStats and
                    // getParams read back.
                    cacheManager.setValue("MicroArray", strId, "MICROARRAY_PARAMS", paramsInfoMap, null);
                    cacheManager.setValue("MicroArray", strId, "MICROARRAY_STATS", statsInfoMap, null);
                } catch (Exception e) {
                    objLogger.debug("Unable to set value to RDBMSDiskCache");
                    objLogger.error(new CGHException(1000, e));
                    e.printStackTrace();
                }
            }
        }  catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "saveParamsStatsDataInDatabase")); //No I18N
    }

    /**
     * Stores one chromosome's log ratios as JSON in the matching column of the array's row, in the
     * CGH or SNP table chosen by the id prefix. Nothing happens for a null id or an unlisted
     * chromosome.
     */
    private void saveLogRatioColumnDataInDatabase(String strId, String chromosomeName, Object objValue, boolean isFirstTime) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "saveLogRatioColumnDataInDatabase " + strId + " :: " + chromosomeName)); //No I18N
        try {
            if (strId != null && chrList.contains(chromosomeName)) {
                String tableName = null;
                if (!strId.startsWith("SNP#"))
                    tableName = "cyto_microarray_logratio_cgh";
                else
                    tableName = "cyto_microarray_logratio_snp";
                String chromosome = chrList.get(chrList.indexOf(chromosomeName));
                String query = null;
                // The workspace's CURRENT_DATE, when set, is used as the log date; otherwise
                // today's date is used.
                Object importStartDate = WorkSpace.getInstance().get(CGHWorkspaceKeys.CURRENT_DATE);
                java.sql.Date logDate;
                if (importStartDate != null) {
                    logDate = (java.sql.Date) importStartDate;
                } else {
                    logDate = new java.sql.Date((new java.util.Date()).getTime());
                }
                query = null;
                // The first chromosome inserts the row, or, for an existing id, replaces only this
                // column and the log date and leaves the other chromosome columns as stored. Later
                // chromosomes go through the database function.
                if (isFirstTime) {
                    query = "insert into " + tableName + "(id," + chromosome + ",logdate)values(?,to_json(?::json),?) on conflict (id) DO UPDATE SET " + chromosome + "=excluded." + chromosome + ",logdate=excluded.logdate";
                    JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
                    template.update(query, new Object[]{strId, JSONUtil.convertObjectToJSON(objValue), logDate});
                } else {
                    executeUpdateQueryFunctionForLogRatiosAndOtherColumns(chromosome, objValue, strId, logDate, tableName, null, true);
                }
            }
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "saveLogRatioColumnDataInDatabase")); //No I18N
    }

    /**
     * Stores one chromosome's LogRatioError or signal data in rows keyed by id and chromosome, in
     * the CGH or SNP table chosen by the id prefix.
     */
    private void saveOtherColumnsDataInDatabase(String strId, String chromosomeName, String strCriteria, Object objValue) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "saveOtherColumnsDataInDatabase " + strId + " :: " + chromosomeName + " :: " + strCriteria)); //No I18N
        try {
                if (strId != null) {
                    String tableName = null;
                    if (!strId.startsWith("SNP#"))
                        tableName = "cyto_microarray_othercolumnsdata_cgh";
                    else
                        tableName = "cyto_microarray_othercolumnsdata_snp";
                    if (strCriteria.equals("gProcessedSignal"))
                        strCriteria = "greensignalintensity";
                    else if (strCriteria.equals("rProcessedSignal"))
                        strCriteria = "redsignalintensity";
                    // Both values are lower-cased, which is the form getOtherColumnsData queries
                    // with.
                    chromosomeName = chromosomeName.toLowerCase();
                    strCriteria = strCriteria.toLowerCase();
                    String query = null;
                    Object importStartDate = WorkSpace.getInstance().get(CGHWorkspaceKeys.CURRENT_DATE);
                    java.sql.Date logDate;
                    if (importStartDate != null) {
                        logDate = (java.sql.Date) importStartDate;
                    } else {
                        logDate = new java.sql.Date((new java.util.Date()).getTime());
                    }
                    // The criteria is already lower-case here, so the case-insensitive test is
                    // what still matches "LogRatioError".
                    if ("LogRatioError".equalsIgnoreCase(strCriteria)) {
                        // Inserts the (id, chromosome) row, or replaces only this column and the
                        // log date; the two signal columns go through the database function
                        // instead.
                        query = "insert into " + tableName + "(id,chromosome," + strCriteria + ",logdate)values(?,?,to_json(?::json),?) on conflict (id,chromosome) DO UPDATE SET " + strCriteria + "=excluded." + strCriteria + ",logdate=excluded.logdate";
                        JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
                        template.update(query, new Object[]{strId, chromosomeName, JSONUtil.convertObjectToJSON(objValue), logDate});
                    } else {
                        executeUpdateQueryFunctionForLogRatiosAndOtherColumns(chromosomeName, objValue, strId, logDate, tableName, strCriteria, false);
                    }
                }
            } catch (Exception ex) {
                objLogger.error(new CGHException(1000, ex));
                ex.printStackTrace();
            }
            objLogger.debug(CGHUtil.getDebugMsg(1131, "saveOtherColumnsDataInDatabase")); //No I18N
}

    /**
     * Deletes a file or directory tree depth-first and returns false at the first child that
     * fails, leaving the rest in place. A path that does not exist returns false.
     */
    private boolean deleteTabixData(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteTabixData(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Maps each stat or param name from column 1 to its display name, index, stat flag, shown flag
     * and type from columns 2 to 6, all as text. A name on two rows keeps the last row. Failures
     * are not caught here and reach getValue's caller.
     */
    private Map<String, HashMap<String,String>> getDispNamesStatsParams(){
        String query = DatabaseQueryReader.getQueryForKey("dna.get.all.disp.names.stat.params.from.db");
         // The anonymous extractor is created on each call, so its map starts empty every time.
         return (Map) NewDatabaseConnectionManager.getJDBCTemplate().query(query, new ResultSetExtractor() {
            HashMap<String, String> map = null;
            Map<String, HashMap<String,String>> dispNamesStatsParams=new HashMap<>();
            @Override
            public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
                String name = "";
                while (resultSet.next()) {
                    map=new HashMap<>();
                    name = resultSet.getString(1);
                    map.put("displayName", resultSet.getString(2));
                    map.put("indexNum", resultSet.getString(3));
                    map.put("isStat", resultSet.getString(4));
                    map.put("shown", resultSet.getString(5));
                    map.put("type", resultSet.getString(6));
                    dispNamesStatsParams.put(name,map);
                }
                return dispNamesStatsParams;
            }
        });
    }

    /**
     * Hands one chromosome's JSON data to a database function. Text values are wrapped in single
     * quotes here before binding, and the last argument is 0 for log ratios and 1 for other
     * columns.
     */
    private <T> void executeUpdateQueryFunctionForLogRatiosAndOtherColumns(String chromosome, T objValue, String strId, Date logDate, String tableName, String strCriteria, boolean isLogRatio) {
        String chromosomeVal = "'"+JSONUtil.convertObjectToJSON(objValue)+"'";
        String idVal = "'"+strId+"'";
        String chrVal = "'chromosome'";
        String chromosomeStr = "'"+chromosome+"'";
        try {
            // called by a select: SimpleJdbcCall finds a function's signature through getProcedures, which
            // lists only procedures on PostgreSQL 11 and later
            String function = "select cyto_microarray_logratio_and_othercolumnsdata_forupdatequeries(?, ?, ?, ?, ?, ?, ?, ?)";
            // Log-ratio calls pass the chromosome column name first and the text "null" for the
            // criteria and chromosome value. Other-column calls pass 'chromosome' first, then the
            // criteria column and the quoted chromosome. Errors are only logged, so the calling
            // save method sees no failure.
            if(isLogRatio)
                NewDatabaseConnectionManager.getJDBCTemplate().queryForRowSet(function, new Object[]{chromosome, chromosomeVal, idVal, logDate, "null", tableName, "null", 0});
            else
                NewDatabaseConnectionManager.getJDBCTemplate().queryForRowSet(function, new Object[]{chrVal, chromosomeVal, idVal, logDate, strCriteria, tableName, chromosomeStr, 1});
        } catch (Exception e) {
            objLogger.error(new CGHException(e));
        }
    }

    /**
     * Migration counterpart of getSTATSnPARAMSnSAF: it works from a given MicroArray and reads
     * stats and params through the migration connection, without RDBMSDiskCache. Merge order and
     * overwriting on shared names are the same: SAF, then stats, then params.
     */
    public HashMap<String, MicroArraySampleInfo> getSTATSnPARAMSnSAFForMigration(MicroArray microArray, MicroArrayAttribute[] safs) throws CGHException {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getSTATSnPARAMSnSAFForMigration")); //No I18N
        HashMap<String, MicroArraySampleInfo> preMap = new HashMap<String, MicroArraySampleInfo>();
        try {
            HashMap<String, MicroArraySampleInfo> safsMap = getSAFForMigration(microArray, safs);
            if (safsMap != null && safsMap.size() > 0)
                preMap.putAll(safsMap);
            HashMap<String, MicroArraySampleInfo>  statsMap = getStatsForMigration(microArray.getId());
            if (statsMap != null && statsMap.size() > 0)
                preMap.putAll(statsMap);
            HashMap<String, MicroArraySampleInfo> paramsMap = getParamsForMigration(microArray.getId());
            if (paramsMap != null && paramsMap.size() > 0)
                preMap.putAll(paramsMap);
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getSTATSnPARAMSnSAFForMigration")); //No I18N
        return preMap;
    }

    /**
     * Same as getSAF, but uses the given array's migration row data and does no database lookup of
     * the array.
     */
    private HashMap<String, MicroArraySampleInfo> getSAFForMigration(MicroArray ma, MicroArrayAttribute[] safs) {
        objLogger
                .debug(CGHUtil.getDebugMsg(1130, "getSAFForMigration")); //NO I18N
        HashMap<String, MicroArraySampleInfo> preMap = new HashMap<String, MicroArraySampleInfo>();
        try {
            List<String> safNamesList = new ArrayList<String>();
            for (MicroArrayAttribute microArrayAttribute : safs) {
                safNamesList.add(microArrayAttribute.getName());
            }
            if (ma != null) {
                SAFRowData safRowData = ma.getSAFRowDataForMigration();
                for (String key : safNamesList) {
                    MicroArraySampleInfo microArraySampleInfo = new MicroArraySampleInfo();
                    if (!key.equalsIgnoreCase("ARRAY_ID") && safNamesList.contains(key)) //No I18N
                    {
                        microArraySampleInfo.name = key;
                        microArraySampleInfo.value = safRowData.getOtherValues(key);
                        if (microArraySampleInfo.value == null)
                            microArraySampleInfo.value = "";
                        microArraySampleInfo.type = "SAF";
                        microArraySampleInfo.isStat = false;
                        preMap.put(microArraySampleInfo.name, microArraySampleInfo);
                    }
                }
            }
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "getSAFForMigration")); //NO I18N
        return preMap;
    }

    /**
     * Reads the stat column for the id through the JdbcTemplate that CGHUtil.runExternalUtil
     * returns for the named migration class and method. The JSON shapes are handled as in
     * getStats, and nothing is cached.
     */
    private HashMap<String, MicroArraySampleInfo> getStatsForMigration(String strMicroArrayID) {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getStatsForMigration")); //No I18N
        HashMap<String, MicroArraySampleInfo> preMap = new HashMap<String, MicroArraySampleInfo>();
        try {
            String paramStatJSON = "";
            Object jdbcTemplate1 = CGHUtil.runExternalUtil("com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null);
            JdbcTemplate jdbcTemplate = (JdbcTemplate)jdbcTemplate1;
            paramStatJSON = jdbcTemplate.queryForObject("select stat from cyto_microarray_statparams where microid=?", new String[]{strMicroArrayID}, String.class);
            if(paramStatJSON!= null){
                Map<String, Object> jsonMap = (Map<String, Object>) JSONUtil.convertJSONToObject(paramStatJSON,Map.class);
                if (jsonMap != null && jsonMap.size() > 0) {
                    jsonMap.forEach((k, v) -> {
                        MicroArraySampleInfo microArraySampleInfo = new MicroArraySampleInfo();
                        microArraySampleInfo.name = k.toString();
                        if (v instanceof Map) {
                            microArraySampleInfo.value = ((Map<String, Object>) v).get("value").toString();
                        } else microArraySampleInfo.value = v.toString();
                        microArraySampleInfo.isStat = true;
                        preMap.put(microArraySampleInfo.name, microArraySampleInfo);
                    });
                }
            }
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getStatsForMigration")); //No I18N
        return preMap;
    }

    /**
     * Params counterpart of getStatsForMigration: it reads the param column and flags entries
     * isStat false.
     */
    private HashMap<String, MicroArraySampleInfo> getParamsForMigration(String strMicroArrayID) {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getParamsForMigration")); //No I18N
        HashMap<String, MicroArraySampleInfo> preMap = new HashMap<String, MicroArraySampleInfo>();
        try {
            String paramStatJSON = "";
            Object jdbcTemplate1 = CGHUtil.runExternalUtil("com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null);
            JdbcTemplate jdbcTemplate = (JdbcTemplate)jdbcTemplate1;
            paramStatJSON = jdbcTemplate.queryForObject("select param from cyto_microarray_statparams where microid=?", new String[]{strMicroArrayID}, String.class);
            if(paramStatJSON!= null){
                Map<String, Object> jsonMap = (Map<String, Object>) JSONUtil.convertJSONToObject(paramStatJSON,Map.class);
                if (jsonMap != null && jsonMap.size() > 0) {
                    jsonMap.forEach((k, v) -> {
                        MicroArraySampleInfo microArraySampleInfo = new MicroArraySampleInfo();
                        microArraySampleInfo.name = k.toString();
                        if (v instanceof Map) {
                            microArraySampleInfo.value = ((Map<String, Object>) v).get("value").toString();
                        } else microArraySampleInfo.value = v.toString();
                        microArraySampleInfo.isStat = false;
                        preMap.put(microArraySampleInfo.name, microArraySampleInfo);
                    });
                }
            }
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getParamsForMigration")); //No I18N
        return preMap;
    }
}
