/*
 * Persists microarrays in a PostgreSQL database, which the `on conflict` and `::json` syntax
 * shows, and keeps their bulk probe data in tabix files under a common storage root. The
 * three-argument getValue checks RDBMSDiskCache first and then calls the five-argument overload,
 * which dispatches on the field name. setValue routes on the runtime types of its keys and data to
 * the save methods and then writes to the same disk cache. Most readers build entities through
 * createMicroArray, which fills and reads the WorkSpace microarray cache. Nearly every failure is
 * logged and swallowed, so callers get null, empty or partial results rather than exceptions.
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
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import com.fasterxml.jackson.core.type.TypeReference;
import com.valtatro.MicroArray.reader.writer.MicroArrayTabixFileReader;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * Data Access Object for MicroArray.
 */
public class PGSQLMicroArrayDAO extends MicroArrayDAO {
    /** Logger for this class. */
    private static final Logger objLogger = Logger.getLogger(PGSQLMicroArrayDAO.class.getName());

    /** Reference for common storage path for PGSQL mode. */
    private static String cmStrPath = null;

    /**
     * Returns the value from the disk cache, or reads it and caches it.
     */
    @Override
    public Object getValue(String pStrID, String pStrFieldName, Object pObjKeys) throws CGHException {
        // The disk cache is keyed by entity type "MicroArray", id, field name and keys, which is
        // the same key shape setValue and the stats and params readers use.
        RDBMSDiskCache ObjRDCache = RDBMSDiskCache.getInstance();
        Object ObjReturnValue = ObjRDCache.getValue("MicroArray", pStrID, pStrFieldName, pObjKeys); //$NON-NLS-1$

        // A cached null looks the same as a miss, so values that resolve to null are fetched again
        // on every call.
        if (ObjReturnValue != null) {
            return ObjReturnValue;
        }

        // Delegates to the dispatching overload with pagination start 0 and chunk size -1.
        ObjReturnValue = getValue(pStrID, pStrFieldName, pObjKeys, 0, -1);

        // Null results and id-less lookups such as GET_SIZE or GET_FULL_IDS are not cached, so
        // they hit the database each time. Failed reads, which return null, are retried on the
        // next call instead of being remembered.
        if ((ObjReturnValue != null) && (pStrID != null)) {
            ObjRDCache.setValue("MicroArray", pStrID, pStrFieldName, ObjReturnValue, pObjKeys); //$NON-NLS-1$
        }
        return ObjReturnValue;
    }

    /**
     * Reads the value for the given field name from the database or tabix storage.
     */
    public Object getValue(String pStrID, String pStrFieldName, Object pObjKeys, int pInPaginationStart, int pInChunckSize)
            throws CGHException {
        // Field names are matched exactly and case-sensitively, and the first match wins. The
        // lookups keyed on a design, name or id call pObjKeys.toString(), so a null keys object
        // throws NullPointerException there.
        if (pStrFieldName.equals("GET_BY_DESIGNID")) { //$NON-NLS-1$
            return getMicroArrayByDesign(pObjKeys.toString());
        }

        if (pStrFieldName.equals("GET_MA_ID_NAMES_BY_DESIGNID")) { //$NON-NLS-1$
            return getMicroArrayIDNamesByDesign(pObjKeys.toString());
        }

        if (pStrFieldName.equals("GET_BY_NAME")) { //$NON-NLS-1$
            return getMicroArrayByName(pObjKeys.toString());
        }

        if (pStrFieldName.equals("GET_BY_ID")) { //$NON-NLS-1$
            return getMicroArrayByID(pObjKeys.toString());
        }

        if (pStrFieldName.equals("GET_FULL_IDS")) { //$NON-NLS-1$
            return getAllMicroArrayIds();
        }

        if (pStrFieldName.equals("GET_SIZE")) { //$NON-NLS-1$
            return getMicroArraysSize();
        }

        // Sample info is looked up by the microarray id argument, not by the keys object.
        if (pStrFieldName.equals("SAMPLEINFO")) { //$NON-NLS-1$
            return getSTATSnPARAMS(pStrID);
        }

        // Header, log, flip, filter, display-name and data-type lookups each receive the raw keys
        // object unchanged.
        if (pStrFieldName.equals("ALLHEADERS")) { //$NON-NLS-1$
            return getAllHeaders(pObjKeys);
        }

        if (pStrFieldName.equals("LOGINFO")) { //$NON-NLS-1$
            return getLogInfo(pObjKeys);
        }

        if (pStrFieldName.equals("FLIP_COLUMN")) { //$NON-NLS-1$
            return getFlipMap(pObjKeys);
        }

        if (pStrFieldName.equals("FILTER_COLUMNS")) { //$NON-NLS-1$
            return getFilterColumns(pObjKeys);
        }

        if (pStrFieldName.equals("PRO_DISPLAY_COLUMNS")) { //$NON-NLS-1$
            return getPropDisplayColumns(pObjKeys);
        }

        if (pStrFieldName.equals("DISPLAYNAMES")) { //$NON-NLS-1$
            return getDisplayNames(pObjKeys);
        }

        if (pStrFieldName.equals("DATA_TYPES")) { //$NON-NLS-1$
            return getDataTypes(pObjKeys);
        }

        // Chromosome start rows belong to the design, so the microarray is loaded only to find its
        // design id. If getMicroArrayByID returns null, getDesign throws NullPointerException,
        // which this handler does not catch.
        if (pStrFieldName.equals("ChrStartRow")) { //$NON-NLS-1$
            try {
                final MicroArray objMicroArray = getMicroArrayByID(pStrID);
                return PersistenceManager.getReference().getValue("Design", objMicroArray.getDesign().getId(), "ChrStartRow", null); //$NON-NLS-1$ //$NON-NLS-1$
            } catch (IncompleteImportException e) {
                e.printStackTrace();
                return null;
            }
        }
        // The chromosome list is the design's "ChrNames" field, fetched through PersistenceManager
        // like ChrStartRow.
        if (pStrFieldName.equals("CHROMOSOME_LIST")) { //$NON-NLS-1$
            try {
                final MicroArray objMicroArray = getMicroArrayByID(pStrID);
                return PersistenceManager.getReference().getValue("Design", objMicroArray.getDesign().getId(), "ChrNames", null); //$NON-NLS-1$ //$NON-NLS-1$
            } catch (IncompleteImportException e) {
                e.printStackTrace();
                return null;
            }
        }

        // Expects keys to be a HashMap holding the chromosome name under "chromosome".
        if (pStrFieldName.equals("LogRatio")) { //$NON-NLS-1$
            return getUnNormalizedUnFilteredUnReplicatedLogRatio(pStrID, pObjKeys, pStrFieldName);
        }

        // Expects keys to be a List of chromosome column names, all read for this one microarray.
        if (pStrFieldName.equals("LOGRATIO_FOR_MULTIPLE_CHRS")) { //$NON-NLS-1$
            return getUnNormalizedUnFilteredUnReplicatedLogRatiosForMultipleChrs(pStrID, pObjKeys, pStrFieldName);
        }

        // Expects keys to be a map with "MicroarrayIds" (a List) and "ChromosomeName". The id
        // argument is ignored here.
        if (pStrFieldName.equals("LOGRATIO_FOR_MULTIPLE_MICROARRAYS")) { //$NON-NLS-1$
            return getUnNormalizedUnFilteredUnReplicatedLogRatiosForMultipleMicroarrays(pObjKeys);
        }

        // The three secondary columns share one reader, which maps the two signal names to their
        // database column names.
        if (pStrFieldName.equals("LogRatioError") || pStrFieldName.equals("gProcessedSignal") //$NON-NLS-1$ //$NON-NLS-2$
                || pStrFieldName.equals("rProcessedSignal")) { //$NON-NLS-1$
            return getOtherColumnsData(pStrID, pObjKeys, pStrFieldName);
        }

        if (pStrFieldName.equals("DispNamesStatsParams")) { //$NON-NLS-1$
            return getDispNamesStatsParams();
        }

        // Any other field name, given an id and a HashMap of keys, is read from the microarray's
        // compressed tabix file. An unknown field name without such keys falls through and returns
        // null.
        if (pStrID != null && pObjKeys != null && pObjKeys instanceof HashMap<?, ?>) {
            try {
                final HashMap<String, Object> keyMap = (HashMap<String, Object>) pObjKeys;
                final String chromosomeName = (String) keyMap.get("chromosome"); //$NON-NLS-1$
                final String[] chrList = getMicroArrayByID(pStrID).getDesign().getChrNames();
                String strReplicateId = pStrID;
                // SNP twins share the directory of their base microarray. For example, id "SNP#A1"
                // reads directory A1 and file SNP#A1.txt.gz.
                if (strReplicateId.startsWith("SNP#")) { //$NON-NLS-1$
                    strReplicateId = strReplicateId.substring(4);
                }
                // The storage root is followed directly by "MicroArrays", the replicate directory
                // and the file name "<id>.txt.gz".
                final String src = getCommonStoragePathFromNewDB() + "MicroArrays" + File.separator + strReplicateId + File.separator + pStrID + ".txt.gz"; //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$
                // substring(3) drops the first three characters of the chromosome name, so "chr7"
                // becomes "7". A missing "chromosome" key throws NullPointerException, which the
                // catch below turns into a null result.
                final MicroArrayTabixFileReader obj = new MicroArrayTabixFileReader(src, pStrFieldName, chromosomeName.substring(3), chrList);
                return obj.readData();
            } catch (Exception e) {
                objLogger.error(new CGHException(1000, e));
                e.printStackTrace();
                return null;
            }
        }
        // Reached for unrecognised field names whose id or keys do not qualify for the tabix read.
        return null;
    }

    /**
     * Stores the given value in the database and the disk cache.
     */
    @Override
    public void setValue(String pStrID, String pStrFieldName, Object pObjKeys, Object pObjData) throws CGHException {
        // Routing by argument types: MicroArray keys with null data save metadata. MicroArray keys
        // with map data save metadata using the map as options. Map data holding a "chromosome"
        // saves column data taken from the keys. Map data without one saves stats and params when
        // the field is SAMPLEINFO.
        try {
            if (pObjKeys instanceof MicroArray && pObjData == null) {
                saveMetadataInDatabase(pStrID, pObjKeys);
                return;
            }
            // For column saves the data map only locates the value (the chromosome). The payload
            // itself travels in pObjKeys.
            if (pObjData instanceof HashMap<?, ?>) {
                final HashMap<String, ?> keyMap = (HashMap<String, ?>) pObjData;
                if (pObjKeys instanceof MicroArray) {
                    saveMetadataInDatabase(pStrID, pObjKeys, (HashMap<String, Object>) keyMap);
                    return;
                }
                final String pStrChromosomeName = (String) keyMap.get("chromosome"); //$NON-NLS-1$
                if (pStrChromosomeName != null) {
                    // For SNP array chromosome should be checked in the Design of the SNP Microarray.
                    Object microArrayDesignObj = null;
                    // Controls whether the log-ratio save inserts or upserts the row or goes
                    // through the update function. It stays false when the microarray or its
                    // design cannot be loaded.
                    boolean isFirstChromosome = false;

                    final MicroArray microArray = getMicroArrayByID(pStrID);
                    if (microArray != null) {
                        microArrayDesignObj = microArray.getDesign();

                        // SNP microarrays take their chromosome list from the wrapper's SNP
                        // design. The cast assumes the design implements IDesignWrapper.
                        if (microArray.getId().startsWith("SNP#")) { //$NON-NLS-1$
                            microArrayDesignObj = ((IDesignWrapper) microArrayDesignObj).getSnpDesign();
                        }

                        if (microArrayDesignObj != null) {
                            final String chrList[] = ((Design) microArrayDesignObj).getChrNames();
                            // Example: with chrList ["chr1","chr2"], saving "chr1" gives true and
                            // "chr2" gives false. The comparison is case-sensitive, although the
                            // save itself lower-cases the name.
                            isFirstChromosome = (chrList != null && chrList.length > 0 ? chrList[0].equals(pStrChromosomeName) : false);
                        }
                    }

                    // Chromosome-keyed field names other than these four are not written to the
                    // database, but they still reach the cache write below.
                    if (pStrFieldName.equals("LogRatio")) { //$NON-NLS-1$
                        saveLogRatioColumnDataInDatabase(pStrID, pStrChromosomeName, pObjKeys, isFirstChromosome);
                    } else if (pStrFieldName.equals("LogRatioError") || pStrFieldName.equals("gProcessedSignal") //$NON-NLS-1$ //$NON-NLS-2$
                            || pStrFieldName.equals("rProcessedSignal")) { //$NON-NLS-1$
                        saveOtherColumnsDataInDatabase(pStrID, pStrChromosomeName, pStrFieldName, pObjKeys);
                    }
                } else {
                    // add here stats and params
                    if (pStrFieldName.equalsIgnoreCase("SAMPLEINFO")) { //$NON-NLS-1$
                        saveParamsStatsDataInDatabase(pStrID, pObjKeys);
                    }
                }
            }

            // Runs after every branch except the two metadata returns above. Here pObjKeys goes in
            // the cached-value position and pObjData in the keys position. A failed cache write is
            // logged at debug level and does not undo the database save.
            if (pObjKeys != null) {
                try {
                    RDBMSDiskCache.getInstance().setValue("MicroArray", pStrID, pStrFieldName, pObjKeys, pObjData); //$NON-NLS-1$
                } catch (Exception e) {
                    objLogger.debug("Unable to set value to RDBMSDiskCache"); //$NON-NLS-1$

                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
    }

    /**
     * Deletes the microarray, its cached values and tabix data, and its SNP counterpart.
     * @param pStrID microarray id
     */
    public void delete(final String pStrID) {
        // Steps run in order: database row, disk-cache entries, tabix directory, then the SNP
        // twin. An exception at any step skips everything after it, so a failed database delete
        // leaves the cache and files in place.
        try {
            final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
            template.update(DatabaseQueryReader.getQueryForKey("dna.delete.microarray.by.id"), new String[]{pStrID}); //$NON-NLS-1$
            RDBMSDiskCache.getInstance().delete("MicroArray", pStrID); //$NON-NLS-1$
            // deleting tabix data
            String rootDirPath = AbstractPersistenceType.getInstance().getCommonStoragePathFromNewDB();
            String replicate = pStrID;
            // Strips the "SNP#" prefix so the base id and its SNP twin resolve to the same
            // directory.
            if (replicate != null && replicate.startsWith("SNP#")) { //$NON-NLS-1$
                replicate = replicate.substring(4);
            }
            deleteTabixData(new File(rootDirPath + File.separator + "MicroArrays" + File.separator + replicate)); //$NON-NLS-1$

            // The recursion is one level deep, because the "SNP#" id fails this test. When the
            // twin runs, the shared directory is already gone, so its deleteTabixData call just
            // returns false.
            if (pStrID != null && !pStrID.startsWith("SNP#")) { //$NON-NLS-1$
                // delete microarraySNP id if main id provided
                delete("SNP#" + pStrID); //$NON-NLS-1$
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
    }

    /**
     * Get the stats and params
     * @param pStrMicroArrayID MicroArray ID
     * @return HashMap<String, MicroArraySampleInfo> ( key field name, value
     *         MicroArraySampleInfo)
     * @throws CGHException CGHexception
     */
    public HashMap<String, MicroArraySampleInfo> getSTATSnPARAMS(String pStrMicroArrayID) throws CGHException {
        // Stats are added first and params second, so a param with the same name as a stat
        // replaces it. Any failure leaves an empty or partial map.
        final HashMap<String, MicroArraySampleInfo> statsnParamsMap = new HashMap<>();
        try {
            final HashMap<String, MicroArraySampleInfo> stats = getStats(pStrMicroArrayID);
            if (stats != null && stats.size() > 0) {
                statsnParamsMap.putAll(stats);
            }
            final HashMap<String, MicroArraySampleInfo> params = getParams(pStrMicroArrayID);
            if (params != null && params.size() > 0) {
                statsnParamsMap.putAll(params);
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return statsnParamsMap;
    }

    /**
     * Get the microarrays by name.
     * @param pStrName pStrName
     * @return ArrayList<MicroArray>
     */
    private ArrayList<MicroArray> getMicroArrayByName(String pStrName) {
        // The query returns the microarray ids for the name. Each id is built through
        // createMicroArray, and ids that cannot be built are skipped.
        List<MicroArray> objReturnMicroArrayList = new ArrayList<MicroArray>();
        try {
            final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
            final List<String> microArrayList = template.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.microarray.ids.from.table"), new String[]{pStrName}, String.class);//$NON-NLS-1$
            for (String string : microArrayList) {
                MicroArray microArrayObject = createMicroArray(string);
                if (microArrayObject != null) {
                    objReturnMicroArrayList.add(microArrayObject);
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        // The cast holds because the list is created as an ArrayList. An exception part-way
        // returns the arrays built so far.
        return (ArrayList<MicroArray>) objReturnMicroArrayList;
    }

    /**
     * Get the microarray from database and converts to workspace MicroArray object.
     * @param pStrID microarray ID
     * @return MicroArray microarray object
     */
    private MicroArray getMicroArrayByID(String pStrID) {
        // createMicroArray already catches most failures; this wrapper turns whatever still
        // escapes into null.
        try {
            MicroArray microArray = createMicroArray(pStrID);
            return microArray;
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get all the microarrays belongs to a design id.
     * @param pDesignID design id
     * @return MicroArray[] array of microarrays
     */
    private MicroArray[] getMicroArrayByDesign(String pDesignID) {
        // Returns an empty array when the design has no microarrays or the query fails. Ids that
        // cannot be built are left out.
        List<MicroArray> microArrayList = new ArrayList<MicroArray>();
        try {
            final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
            final List<String> microArrayIDList = template.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.microarray.ids.from.table.by.design"), new String[]{pDesignID}, String.class);//$NON-NLS-1$
            for (String string : microArrayIDList) {
                MicroArray microArrayObject = createMicroArray(string);
                if (microArrayObject != null) {
                    microArrayList.add(microArrayObject);
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return microArrayList.toArray(new MicroArray[0]);
    }

    /**
     * Get the microarray ids and global display names for a design.
     * @param pStrDesignID design id
     * @return ArrayList<String[]> pairs of id and global display name
     */
    private ArrayList<String[]> getMicroArrayIDNamesByDesign(String pStrDesignID) {
        // Each row becomes a two-element {id, global display name} pair, in query order.
        List<String[]> retdata = new ArrayList<String[]>();
        try {
            final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
            List<Map<String, Object>> results = template.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.microarray.id.and.global.display.names.for.designid"), new String[]{pStrDesignID});//$NON-NLS-1$ 
            if (!results.isEmpty()) {
                for (int i = 0; i < results.size(); i++) {
                    // Spring's default row mapper returns LinkedCaseInsensitiveMap, so "id" and
                    // "gdn" match the columns whatever their case. String.valueOf turns a null
                    // column into the text "null".
                    LinkedCaseInsensitiveMap<Object> data = (LinkedCaseInsensitiveMap<Object>) results.get(i);
                    if (data != null) {
                        retdata.add(new String[]{String.valueOf(data.get("id")), String.valueOf(data.get("gdn"))}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    }
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return (ArrayList<String[]>) retdata;
    }

    /**
     * Get all the microarray ids.
     * @return List<String>
     */
    private List<String> getAllMicroArrayIds() {
        // Returns an empty list if the query fails.
        List<String> objReturnMicroArrayList = new ArrayList<String>();
        try {
            final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
            objReturnMicroArrayList = template.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.all.microarray.ids.from.db"), String.class);//$NON-NLS-1$
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return objReturnMicroArrayList;
    }

    /**
     * API to get the Stats values.
     * @param pStrID microarray id
     * @return HashMap<String, MicroArraySampleInfo>
     * @throws CGHException CGHexception
     */
    public HashMap<String, MicroArraySampleInfo> getStats(String pStrID) throws CGHException {
        // Checks the disk cache under "MICROARRAY_STATS" first, and saveParamsStatsDataInDatabase
        // fills that same key. The map returned on a hit is the cached object itself.
        final HashMap<String, MicroArraySampleInfo> stats = new HashMap<String, MicroArraySampleInfo>();
        try {
            final RDBMSDiskCache cache = RDBMSDiskCache.getInstance();
            Object obj = cache.getValue("MicroArray", pStrID, "MICROARRAY_STATS", null); //$NON-NLS-1$ //$NON-NLS-2$
            if (null != obj) {
                return (HashMap<String, MicroArraySampleInfo>) obj;
            }
            final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
            // queryForObject throws when there is not exactly one row. The catch then returns an
            // empty map without caching it.
            final String out = template.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.all.stats.for.microarray.id.from.db"), new String[]{pStrID}, String.class);//$NON-NLS-1$
            if (out != null) {
                @SuppressWarnings("unchecked")
                Map<String, Object> tmpHash = (Map<String, Object>) JSONUtil.convertJSONToObject(out, Map.class);
                if (tmpHash != null && tmpHash.size() > 0) {
                    // Each JSON entry is either a nested object with a "value" member or a plain
                    // scalar. For example, {"Mean":{"value":1.2}} gives name "Mean" and value
                    // "1.2", and {"Mean":3} gives "3". A nested object without "value" throws,
                    // leaving a partial uncached map.
                    tmpHash.forEach((key, val) -> {
                        MicroArraySampleInfo tmp = new MicroArraySampleInfo();
                        tmp.name = key.toString();
                        if (val instanceof Map) {
                            tmp.value = ((Map<?, ?>) val).get("value").toString(); //$NON-NLS-1$
                        } else {
                            tmp.value = val.toString();
                        }
                        tmp.isStat = true;
                        stats.put(tmp.name, tmp);
                    });
                }
            }
            // An empty result is cached too, so later calls skip the database until the cache is
            // refreshed.
            cache.setValue("MicroArray", pStrID, "MICROARRAY_STATS", stats, null); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return stats;
    }

    /**
     * API to get the params values.
     * @param pStrID microarray id
     * @return HashMap<String, MicroArraySampleInfo>
     * @throws CGHException CGHexception
     */
    public HashMap<String, MicroArraySampleInfo> getParams(String pStrID) throws CGHException {
        // Mirrors getStats but reads the params column, caches under "MICROARRAY_PARAMS", and
        // marks every entry isStat false.
        final HashMap<String, MicroArraySampleInfo> params = new HashMap<String, MicroArraySampleInfo>();
        try {
            final RDBMSDiskCache cache = RDBMSDiskCache.getInstance();
            Object obj = cache.getValue("MicroArray", pStrID, "MICROARRAY_PARAMS", null); //$NON-NLS-1$ //$NON-NLS-2$
            if (null != obj) {
                return (HashMap<String, MicroArraySampleInfo>) obj;
            }
            final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
            final String out = template.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.all.params.for.microarray.id.from.db"), new String[]{pStrID}, String.class);//$NON-NLS-1$
            if (out != null) {
                @SuppressWarnings("unchecked")
                Map<String, Object> tmpHash = (Map<String, Object>) JSONUtil.convertJSONToObject(out, Map.class);
                if (tmpHash != null && tmpHash.size() > 0) {
                    tmpHash.forEach((key, val) -> {
                        MicroArraySampleInfo tmp = new MicroArraySampleInfo();
                        tmp.name = key.toString();
                        if (val instanceof Map) {
                            // Same unwrapping as for stats: a nested object contributes its
                            // "value" member, and a scalar its own text.
                            tmp.value = ((Map<?, ?>) val).get("value").toString(); //$NON-NLS-1$
                        } else {
                            tmp.value = val.toString();
                        }
                        tmp.isStat = false;
                        params.put(tmp.name, tmp);
                    });
                }
            }
            // Cached even when empty, matching getStats.
            cache.setValue("MicroArray", pStrID, "MICROARRAY_PARAMS", params, null); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Get the SAF Metadata attributes for microarray.
     * @param pStrID ID of the MicroArray
     * @param pHeaderAttributes header attributes to read
     * @return HashMap<String, MicroArraySampleInfo>
     */
    public HashMap<String, MicroArraySampleInfo> getSAF(String pStrID, MicroArrayAttribute[] pHeaderAttributes) {
        // Builds SAF entries from the microarray's SAFRowData, one per requested attribute name. A
        // null attribute array throws NullPointerException, and the catch returns an empty map.
        final HashMap<String, MicroArraySampleInfo> safSampleInfo = new HashMap<String, MicroArraySampleInfo>();
        try {
            MicroArray objMA = getMicroArrayByID(pStrID);

            List<String> headerList = new ArrayList<>();
            for (MicroArrayAttribute attr : pHeaderAttributes) {
                headerList.add(attr.getName());
            }

            if (objMA != null) {
                SAFRowData safRowData = objMA.getSAFRowData();
                MicroArraySampleInfo tmpArraySampleInfo = null;
                for (String hdr : headerList) {
                    tmpArraySampleInfo = new MicroArraySampleInfo();
                    // "ARRAY_ID" is skipped in any letter case.
                    if (hdr.equalsIgnoreCase("ARRAY_ID")) { //$NON-NLS-1$
                        continue;
                    }

                    if (headerList.contains(hdr)) {
                        tmpArraySampleInfo.name = hdr;
                        // Missing SAF values are stored as an empty string, never null. Duplicate
                        // attribute names collapse into one map entry.
                        tmpArraySampleInfo.value = safRowData.getOtherValues(hdr);
                        if (tmpArraySampleInfo.value == null) {
                            tmpArraySampleInfo.value = ""; //$NON-NLS-1$
                        }
                        tmpArraySampleInfo.type = "SAF"; //$NON-NLS-1$
                        tmpArraySampleInfo.isStat = false;
                        safSampleInfo.put(tmpArraySampleInfo.name, tmpArraySampleInfo);
                    }
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return safSampleInfo;
    }

    /**
     * to get the Metadata attributes for microarray. Metadata which includes stas, params, SAF
     * @param pStrID ID of the MicroArray
     * @param pAttributes MicroArrayAttribute[]
     * @return HashMap<String, MicroArraySampleInfo>
     * @throws CGHException CGHexception
     */
    public HashMap<String, MicroArraySampleInfo> getSTATSnPARAMSnSAF(String pStrID, MicroArrayAttribute[] pAttributes) throws CGHException {
        // Merges in the order SAF, stats, params, so on a name clash the later source wins. For
        // example, a name found in both SAF and params ends up as the params entry.
        final HashMap<String, MicroArraySampleInfo> attsJson = new HashMap<>();
        try {
            final HashMap<String, MicroArraySampleInfo> safInfo = getSAF(pStrID, pAttributes);
            if (safInfo != null && safInfo.size() > 0) {
                attsJson.putAll(safInfo);
            }
            final HashMap<String, MicroArraySampleInfo> stats = getStats(pStrID);
            if (stats != null && stats.size() > 0) {
                attsJson.putAll(stats);
            }
            final HashMap<String, MicroArraySampleInfo> params = getParams(pStrID);
            if (params != null && params.size() > 0) {
                attsJson.putAll(params);
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return attsJson;
    }

    /**
     * @param pStrMicroArrayKey microarray key
     * @param chromName chromosome id
     * @param pStrFieldName keyname
     * @return float[] values
     */
    private float[] getUnNormalizedUnFilteredUnReplicatedLogRatio(String pStrMicroArrayKey, Object chromName, String pStrFieldName) {
        // The "chromosome" value from the keys map is used directly as the column name, and the
        // table is picked by the "SNP#" id prefix. Non-map keys leave the result null.
        float retData[] = null;
        String chrName = "";
        try {
            if (pStrMicroArrayKey != null && chromName != null && chromName instanceof HashMap<?, ?>) {
                final HashMap<String, Object> keyMap = (HashMap<String, Object>) chromName;
                chrName = (String) keyMap.get("chromosome"); //$NON-NLS-1$
                String tableName = "cyto_microarray_logratio_cgh"; //$NON-NLS-1$
                if (pStrMicroArrayKey.startsWith("SNP#")) { //$NON-NLS-1$
                    tableName = "cyto_microarray_logratio_snp"; //$NON-NLS-1$
                }
                String query = "select " + chrName + " from " + tableName + " where id=?"; //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$
                final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
                List tmp = (List) template.query(query, new String[]{pStrMicroArrayKey}, new ResultSetExtractor() {
                    @Override
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                        String tmpJson = null;
                        // Takes the first row with a non-null cell and ignores the rest. If no row
                        // qualifies, the extractor returns null.
                        while (rs.next()) {
                            tmpJson = rs.getString(1);
                            if (tmpJson != null) {
                                Object tmpObj = JSONUtil.convertJSONToObject(tmpJson, Object.class);
                                // JSON that is not an array becomes an empty list, so the float
                                // conversion gets a list rather than some other type.
                                return tmpObj instanceof java.util.List<?> ? tmpObj : new ArrayList();
                            }
                        }
                        return null;
                    }
                });
                retData = CGHUtil.arrayListToFloatArray(tmp);
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        // Runs even after a failure or with non-map keys. In that case it stores a null array
        // under chromosome name "".
        CacheManager.put(pStrMicroArrayKey, chrName, pStrFieldName, retData);
        return retData;
    }

    /**
     * @param pStrMicroArrayKey Microarray key
     * @param chromNames chromosome names
     * @param pStrFieldName fieldname
     * @return Map<String, float[]> values
     */
    private Map<String, float[]> getUnNormalizedUnFilteredUnReplicatedLogRatiosForMultipleChrs(String pStrMicroArrayKey, Object chromNames,
            String pStrFieldName) {
        // All requested chromosomes are read as columns of one row. For example, ["chr1","chr2"]
        // gives "select chr1,chr2 from <table> where id=?".
        final Map<String, float[]> logrationsForMicroarrays = new HashMap<>();
        try {
            if (pStrMicroArrayKey != null && chromNames != null && chromNames instanceof List<?>) {
                final List<String> chrs = (List<String>) chromNames;
                String tableName = "cyto_microarray_logratio_cgh"; //$NON-NLS-1$
                if (pStrMicroArrayKey.startsWith("SNP#")) { //$NON-NLS-1$
                    tableName = "cyto_microarray_logratio_snp"; //$NON-NLS-1$
                }
                StringBuilder chrString = new StringBuilder();
                for (final String chr : chrs) {
                    if (chrString.length() > 0) {
                        chrString.append(","); //$NON-NLS-1$
                    }
                    chrString.append(chr);
                }

                String query = "select " + chrString.toString() + " from " + tableName + " where id=?"; //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$
                final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
                template.query(query, new String[]{pStrMicroArrayKey}, new ResultSetExtractor() {
                    @Override
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                        while (rs.next()) {
                            // Each column is read back by name. If several rows match, later rows
                            // overwrite earlier values for the same chromosome.
                            for (final String chr : chrs) {
                                String tmpJson = rs.getString(chr);
                                final float[] logRatio = CGHUtil.arrayListToFloatArray((List) JSONUtil.convertJSONToObject(tmpJson, Object.class));
                                logrationsForMicroarrays.put(chr, logRatio);
                            }
                        }
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return logrationsForMicroarrays;
    }

    /**
     * @param pObjMap pObjMap
     * @return Map<String, float[]> values
     */
    private Map<String, float[]> getUnNormalizedUnFilteredUnReplicatedLogRatiosForMultipleMicroarrays(Object pObjMap) {
        // Always reads the CGH log-ratio table, whatever the id prefix. Keys must be a HashMap,
        // and any other Map type throws ClassCastException, which is caught.
        final Map<String, float[]> logrationsForMicroarrays = new HashMap<>();
        try {
            if (pObjMap instanceof Map<?, ?>) {
                Map<String, Object> kyValMap = (HashMap<String, Object>) pObjMap;
                final List<String> microarrays = (List<String>) kyValMap.get("MicroarrayIds"); //$NON-NLS-1$
                String chrLst = (String) kyValMap.get("ChromosomeName"); //$NON-NLS-1$
                final String tableName = "cyto_microarray_logratio_cgh"; //$NON-NLS-1$
                // one bind placeholder per microarray id
                StringBuilder strIds = new StringBuilder();
                // Builds one placeholder per id. For example, two ids and "chr7" give "select id,
                // chr7 from <table> where id in (?,?);".
                for (final String mAId : microarrays) {
                    if (strIds.length() > 0) {
                        strIds.append(","); //$NON-NLS-1$
                    }
                    strIds.append("?"); //$NON-NLS-1$
                }
                String query = "select id, " + chrLst + " from " + tableName + " where id in (" + strIds.toString() + ");"; //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$
                final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
                template.query(query, microarrays.toArray(new String[0]), new ResultSetExtractor() {
                    @Override
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {

                        while (rs.next()) {
                            final String mid = rs.getString(1);
                            final String tmpJson = rs.getString(2);
                            float[] logRatio;
                            // A null cell becomes an empty float array, so every returned row has
                            // an entry. Ids with no row are absent from the map.
                            if (tmpJson != null) {
                                logRatio = CGHUtil.arrayListToFloatArray((List) JSONUtil.convertJSONToObject(tmpJson, Object.class));
                            } else {
                                logRatio = new float[]{};
                            }
                            logrationsForMicroarrays.put(mid, logRatio);
                        }
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return logrationsForMicroarrays;
    }

    /**
     * @param pStrMicroArrayKey microarray id
     * @param chromName chromosome name
     * @param pStrFieldName keyname
     * @return Object
     */
    private Object getOtherColumnsData(String pStrMicroArrayKey, Object chromName, String pStrFieldName) {
        // Reads one chromosome's secondary column. Rows are matched on the lower-cased chromosome,
        // the same form saveOtherColumnsDataInDatabase writes, together with the id.
        String chrName = "";
        List<Object> tmp = null;
        try {
            String tableName = "cyto_microarray_othercolumnsdata_cgh"; //$NON-NLS-1$
            if (pStrMicroArrayKey.startsWith("SNP#")) { //$NON-NLS-1$
                tableName = "cyto_microarray_othercolumnsdata_snp"; //$NON-NLS-1$
            }
            // Maps the signal field names to their column names. "LogRatioError" is used as is and
            // lower-cased below to "logratioerror".
            if (pStrFieldName.equals("gProcessedSignal")) { //$NON-NLS-1$
                pStrFieldName = "greensignalintensity"; //$NON-NLS-1$
            } else if (pStrFieldName.equals("rProcessedSignal")) { //$NON-NLS-1$
                pStrFieldName = "redsignalintensity"; //$NON-NLS-1$
            }
            String query = "select " + pStrFieldName.toLowerCase() //$NON-NLS-1$
                    + " from " + tableName + " where chromosome=? and id=?"; //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$
            String chromosome = ""; //$NON-NLS-1$
            if (chromName instanceof HashMap<?, ?>) {
                HashMap<String, Object> temp = (HashMap<String, Object>) chromName;

                chrName = (String) temp.get("chromosome"); //$NON-NLS-1$
                chromosome = chrName;
                // Non-map keys or a missing "chromosome" skip the query, leaving tmp null for the
                // conversion below.
                if (chromosome != null) {
                    final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
                    tmp = (List<Object>) template.query(query, new String[]{chromosome.toLowerCase(), pStrMicroArrayKey}, new ResultSetExtractor() {
                        @Override
                        public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                            // Only the first matching row is parsed, into a List<Float>.
                            if (rs.next()) {
                                return JSONUtil.convertJSONToObject(rs.getString(1), new TypeReference<List<Float>>() {
                                });
                            }
                            return null;
                        }
                    });
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return (Object) CGHUtil.arrayListToFloatArray(tmp);
    }

    /**
     * Returns microarray object {@link com.telvizo.cgh.dal.entity.MicroArray}
     * @param pStrID microarray id
     * @return MicroArray
     */
    private MicroArray createMicroArray(String pStrID) {
        // Returns the WorkSpace-cached entity when present, so repeated loads share one instance
        // and skip the database.
        MicroArray objMicroArray = WorkSpace.getInstance().getMicroArrays().checkNgetMA_fromCacheOnly(pStrID);
        if (objMicroArray != null) {
            return objMicroArray;
        }

        objLogger.debug(CGHUtil.getDebugMsg(1130, "createMicroArray:: " + pStrID)); //$NON-NLS-1$

        try {
            String userid = ""; //$NON-NLS-1$
            String designid = ""; //$NON-NLS-1$
            final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
            // The owner and design row must exist. Without it the method returns null, which is
            // not cached, so the lookup is retried next time.
            List<Map<String, Object>> results = template.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.owner.id.and.design.id.from.metadata.table"), new Object[]{pStrID});//$NON-NLS-1$ 
            if (results == null || results.isEmpty()) {
                return null;
            }
            if (results != null && !results.isEmpty()) {
                LinkedCaseInsensitiveMap<Object> data = (LinkedCaseInsensitiveMap<Object>) results.get(0);
                if (data != null && data.size() > 0) {
                    userid = (String) data.get("userid"); //$NON-NLS-1$
                    designid = (String) data.get("designid"); //$NON-NLS-1$
                }
            }

            // A missing design also returns null at this point, because objMicroArray is still
            // null.
            final Design designObj = (Design) PersistenceManager.getReference().getValue("Design", //$NON-NLS-1$
                    designid, "GET_BY_ID", null); //$NON-NLS-1$
            if (designObj == null) {
                return objMicroArray;
            }
            boolean isSNPDesign = template.queryForObject(DatabaseQueryReader.getQueryForKey("dna.isSnp.cyto.design"), new String[]{designid}, Boolean.class);//$NON-NLS-1$ 
            // The SNP flag decides which entity class createEntity produces; a wrapper type gets a
            // SNP twin below.
            objMicroArray = (MicroArray) AbstractPersistenceType.getInstance().createEntity(1, 1, isSNPDesign);

            if (objMicroArray != null) {
                objMicroArray.setId(pStrID);
                objMicroArray.setOwner_id(userid);
                objMicroArray.setDesignID(designObj.getId());
                objMicroArray.setGenomeBuild(designObj.getGenomeBuild());

                Properties tmpProp = new Properties();
                // Mandatory attributes come from their own columns and use fixed property names
                // such as "Array ID" and "Polarity". A null or non-numeric polarity throws
                // NumberFormatException, which the catch below logs.
                List<Map<String, Object>> results2 = template.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.mandatory.attributes.from.table"), new Object[]{pStrID});//$NON-NLS-1$ 
                if (results2 != null && !results2.isEmpty()) {

                    LinkedCaseInsensitiveMap<Object> data = (LinkedCaseInsensitiveMap<Object>) results2.get(0);
                    if (data != null && data.size() > 0) {
                        tmpProp.put("Array ID", data.get("arrayid")); //$NON-NLS-1$ //$NON-NLS-2$
                        tmpProp.put("Global Display Name", data.get("gdn")); //$NON-NLS-1$ //$NON-NLS-2$
                        tmpProp.put("Green Sample", data.get("greensample")); //$NON-NLS-1$ //$NON-NLS-2$
                        tmpProp.put("Red Sample", data.get("redsample")); //$NON-NLS-1$ //$NON-NLS-2$
                        tmpProp.put("Polarity", Integer.parseInt(String.valueOf(data.get("polarity"))));//$NON-NLS-1$ //$NON-NLS-2$
                        tmpProp.put("Gender", data.get("gender"));//$NON-NLS-1$ //$NON-NLS-2$
                        tmpProp.put("Genome Build", designObj.getGenomeBuild()); //$NON-NLS-1$
                    }
                }

                String data1 = null;
                Map<String, String> tmpData = null;
                // The metadata JSON is merged on top, so a JSON key that repeats a mandatory
                // property name replaces it.
                data1 = (String) template.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.metadata.from.table"), new String[]{pStrID}, String.class); //$NON-NLS-1$
                tmpData = (Map<String, String>) JSONUtil.convertJSONToObject(data1, Map.class);
                // setMicroArrayFields runs only when the JSON has entries. Otherwise the name,
                // barcode and flag defaults and the attribute set are left as createEntity made
                // them.
                if (tmpData != null && tmpData.size() > 0) {
                    tmpData.forEach((key, val) -> {
                        tmpProp.put(key, val);
                    });
                    setMicroArrayFields(objMicroArray, tmpProp);
                }

                // SNP related changes
                if (isSNPDesign && objMicroArray instanceof MicroArrayWrapper) {
                    SNPMicroArray snpMicroArray = new SNPMicroArray();
                    snpMicroArray.setId("SNP#" + pStrID); //$NON-NLS-1$
                    snpMicroArray.setName("SNP#" + objMicroArray.getName()); //$NON-NLS-1$
                    snpMicroArray.setDesignID(objMicroArray.getDesign().getId());
                    snpMicroArray.setGenomeBuild(objMicroArray.getDesign().getGenomeBuild());
                    snpMicroArray.setBarCode(objMicroArray.getBarCode());
                    snpMicroArray.setCghVersion("6.7"); //$NON-NLS-1$
                    snpMicroArray.setFileFormat("Flat1D"); //$NON-NLS-1$
                    snpMicroArray.setFeFileName(objMicroArray.getFeFileName());
                    snpMicroArray.setAttributes(objMicroArray.getCopyOfAttributes());
                    snpMicroArray.setAttribute("Import_Type", "FULL"); //$NON-NLS-1$ //$NON-NLS-2$
                    snpMicroArray.setOwner_id(userid);
                    ((MicroArrayWrapper) objMicroArray).setSnpArray(snpMicroArray);
                }

                // Entity type is 0 when the current user owns the microarray or is unknown (null),
                // and 1 otherwise.
                String strCurrentUserID = CGHDBUtil.getPersonIdForCurrentUser();
                // 0 for the owner, 1 for a shared microarray
                int iUserType = 0;
                if (strCurrentUserID != null && !strCurrentUserID.equals(userid)) {
                    iUserType = 1;
                }
                objMicroArray.setEntityType(iUserType);
            }

        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        // The entity is cached even when a later step threw, so a partly filled object can be
        // served from the WorkSpace cache afterwards.
        if (objMicroArray != null) {
            WorkSpace.getInstance().getMicroArrays().checkNPutMA_InCacheOnly(objMicroArray);
        }
        return objMicroArray;
    }

    /**
     * @param pObjMicroArray MicroArray
     * @param tmpAttributes tmpAttributes
     */
    private void setMicroArrayFields(MicroArray pObjMicroArray, Properties tmpAttributes) {
        // Values are cast to String. A stored non-string value, such as a JSON boolean, throws
        // ClassCastException, which createMicroArray logs.
        String temp = (String) tmpAttributes.get("name"); //$NON-NLS-1$
        if (temp != null) {
            pObjMicroArray.setName(temp);
        }

        pObjMicroArray.setBarCode((String) tmpAttributes.get("barcode")); //$NON-NLS-1$

        // A missing "complete" flag defaults to true. Boolean.parseBoolean treats any text other
        // than "true" (ignoring case) as false.
        temp = (String) tmpAttributes.get("complete"); //$NON-NLS-1$
        if (temp != null) {
            pObjMicroArray.setComplete(Boolean.parseBoolean(temp));
        } else {
            pObjMicroArray.setComplete(true);
        }

        // Uses the same "IS_IMPORT_COPMPLETE" key spelling that saveMetadataInDatabase writes. A
        // missing value defaults to true.
        temp = (String) tmpAttributes.get("IS_IMPORT_COPMPLETE"); //$NON-NLS-1$
        if (temp != null) {
            pObjMicroArray.setImportComplete(Boolean.parseBoolean(temp));
        } else {
            pObjMicroArray.setImportComplete(true);
        }

        temp = (String) tmpAttributes.get("Color"); //$NON-NLS-1$
        if (temp != null) {
            // A non-numeric colour throws NumberFormatException.
            pObjMicroArray.setDisplayColor(Integer.parseInt(temp));
        }

        // A missing version defaults to "6.7" and a missing file format to "Flat1D".
        temp = (String) tmpAttributes.get("cghversion"); //$NON-NLS-1$
        if (temp != null) {
            pObjMicroArray.setCghVersion(temp);
        } else {
            pObjMicroArray.setCghVersion("6.7"); //$NON-NLS-1$
        }

        temp = (String) tmpAttributes.get("FileFormat"); //$NON-NLS-1$
        if (temp != null) {
            pObjMicroArray.setFileFormat(temp);
        } else {
            pObjMicroArray.setFileFormat("Flat1D"); //$NON-NLS-1$
        }

        // The full merged property set, mandatory columns included, becomes the entity's
        // attributes.
        pObjMicroArray.setAttributes(tmpAttributes);
    }

    /**
     * Get the common storage path from New Database.
     * @return String common storage path.
     */
    private String getCommonStoragePathFromNewDB() {
        // Lazily caches the root in a static field shared by all instances. A null root is not
        // remembered, so it is fetched again next time.
        if (cmStrPath != null) {
            return cmStrPath;
        }
        objLogger.debug("Start of getCommonStoragePathFromNewDB API"); //$NON-NLS-1$
        String commonStorageDirPath = AbstractPersistenceType.getInstance().getCommonStoragePathFromNewDB();
        objLogger.debug("End of getCommonStoragePathFromNewDB API"); //$NON-NLS-1$
        cmStrPath = commonStorageDirPath;
        return commonStorageDirPath;
    }

    /**
     * Get the number of MicroArrays.
     * @return size number of microarrays.
     */
    private int getMicroArraysSize() {
        // Returns 0 if the query fails or yields null, because unboxing null throws and the catch
        // keeps the default.
        int size = 0;
        try {
            final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
            size = template.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.microarrays.size.from.db"), Integer.class);//$NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }

        return size;
    }

    /**
     * @param pStrID pStrID
     * @param pObjKeys pObjKeys
     * @throws CGHException CGHException
     */
    private void saveMetadataInDatabase(String pStrID, Object pObjKeys) throws CGHException {
        // With a null options map, isFirstTime stays false, so barcode, version and file format
        // are not written.
        saveMetadataInDatabase(pStrID, pObjKeys, null);
    }

    /**
     * @param pStrID pStrID
     * @param pObjKeys pObjKeys
     * @param pKeysMap pKeysMap
     * @throws CGHException CGHException
     */
    private void saveMetadataInDatabase(String pStrID, Object pObjKeys, HashMap<String, Object> pKeysMap) throws CGHException {
        // Checked before the try block, so this CGHException reaches setValue, which logs it.
        if (pStrID == null || pObjKeys == null || !(pObjKeys instanceof MicroArray)) {
            throw new CGHException();
        }

        // With an options map, a missing or non-Boolean IS_FIRST_TIME counts as true, and only an
        // explicit false turns it off. For example, {} gives true and {"IS_FIRST_TIME": false}
        // gives false.
        boolean isFirstTime = false;
        if (pKeysMap != null) {
            Object o = pKeysMap.get("IS_FIRST_TIME"); //$NON-NLS-1$
            if (!(o instanceof Boolean)) {
                isFirstTime = true;
            } else {
                isFirstTime = (Boolean) o;
            }
        }
        try {
            MicroArray pObjMicroArray = (MicroArray) pObjKeys;
            if (pObjMicroArray != null) {

                final String strId = pObjMicroArray.getId();
                final String strUserId = pObjMicroArray.getOwner_id();
                final String strArrayID = pObjMicroArray.getAttribute("Array ID"); //$NON-NLS-1$
                final String strGDN = pObjMicroArray.getAttribute("Global Display Name"); //$NON-NLS-1$
                final String strGreenSample = pObjMicroArray.getAttribute("Green Sample"); //$NON-NLS-1$
                final String strRedSample = pObjMicroArray.getAttribute("Red Sample"); //$NON-NLS-1$
                // Polarity is read from the Properties stored in the attributes map under the
                // microarray's own name. A missing entry throws NullPointerException, which is
                // caught and nothing is saved. A missing key yields the text "null".
                final String strPolarity = String.valueOf(((Properties) pObjMicroArray.getAttributesMap().get(pObjMicroArray.getName()))
                        .get("Polarity")); //$NON-NLS-1$
                final String strDesignId = pObjMicroArray.getDesignIdentifier() == null ? "" : pObjMicroArray.getDesignIdentifier(); //$NON-NLS-1$
                final String strGender = pObjMicroArray.getAttribute("Gender") == null ? "" //$NON-NLS-1$ //$NON-NLS-2$
                        : pObjMicroArray.getAttribute("Gender"); //$NON-NLS-1$

                String strName = pObjMicroArray.getName();

                String strComplete = String.valueOf(pObjMicroArray.isComplete());

                String isImportComplete = String.valueOf(pObjMicroArray.isImportComplete());

                String strColor = String.valueOf(pObjMicroArray.getDisplayColor());

                String data = null;
                Map<String, String> tmpData = null;
                // Starts from the stored metadata JSON so keys not set below are kept. Any
                // failure, including no row, starts from an empty ordered map instead.
                try {
                    data = (String) NewDatabaseConnectionManager.getJDBCTemplate()
                            .queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.metadata.from.table"), new String[]{strId}, String.class); //$NON-NLS-1$
                    tmpData = (Map<String, String>) JSONUtil.convertJSONToObject(data, Map.class);
                } catch (Exception exp) {
                    tmpData = null;
                }
                if (tmpData == null) {
                    tmpData = new LinkedHashMap<String, String>();
                }

                // These four flags are always overwritten from the entity's current state.
                tmpData.put("name", strName); //$NON-NLS-1$
                tmpData.put("complete", strComplete); //$NON-NLS-1$
                tmpData.put("Color", strColor); //$NON-NLS-1$
                tmpData.put("IS_IMPORT_COPMPLETE", isImportComplete); //$NON-NLS-1$
                // Also written back to the entity's attributes, so the in-memory copy matches what
                // is saved.
                pObjMicroArray.setAttribute("IS_IMPORT_COPMPLETE", pObjMicroArray.isImportComplete()); //$NON-NLS-1$
                pObjMicroArray.setAttribute("Polarity", strPolarity); //$NON-NLS-1$
                // The error-model keys are copied only when present. They must be strings, or the
                // cast throws and nothing is saved.
                if (pKeysMap != null) {
                    String isErrorModelCalculated = (String) pKeysMap.get("isErrorModelCalculated"); //$NON-NLS-1$
                    String strStdDevLR = (String) pKeysMap.get("StdDevLR"); //$NON-NLS-1$
                    if (isErrorModelCalculated != null) {
                        tmpData.put("isErrorModelCalculated", isErrorModelCalculated); //$NON-NLS-1$
                    }
                    if (strStdDevLR != null) {
                        tmpData.put("StdDevLR", strStdDevLR); //$NON-NLS-1$
                    }
                }

                // Sets the barcode under both "barcode" and "Barcode", with version defaulting to
                // "6.7" and file format to "Flat".
                if (isFirstTime) {
                    String barcode = pObjMicroArray.getBarCode();
                    String Barcode = pObjMicroArray.getBarCode();
                    String cghversion = pObjMicroArray.getCghVersion() != null ? pObjMicroArray.getCghVersion() : "6.7"; //$NON-NLS-1$
                    String fileFormat = pObjMicroArray.getFileFormat() != null ? pObjMicroArray.getFileFormat() : "Flat"; //$NON-NLS-1$

                    tmpData.put("barcode", barcode); //$NON-NLS-1$
                    tmpData.put("Barcode", Barcode); //$NON-NLS-1$
                    tmpData.put("cghversion", cghversion); //$NON-NLS-1$
                    tmpData.put("FileFormat", fileFormat); //$NON-NLS-1$
                }
                // Every Properties object in the attributes map is merged into the JSON, skipping
                // the names listed below. A key found in several maps keeps the value seen last in
                // iteration order.
                final Iterator iter = pObjMicroArray.getAttributesMap().entrySet().iterator();
                // attributes stored in their own columns, not in the metadata JSON
                List<String> eachDBAttributes = new ArrayList<>();
                Collections.addAll(eachDBAttributes, new String[]{"Array ID", "Global Display Name", "Green Sample", "Red Sample", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                        "Polarity", "designid", "Gender"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                while (iter.hasNext()) {
                    final Map.Entry entry = (Map.Entry) iter.next();
                    final Properties prop = (Properties) entry.getValue();
                    for (Object o : prop.keySet()) {
                        String key = String.valueOf(o);
                        if (key != null && eachDBAttributes.contains(key)) {
                            continue;
                        }
                        tmpData.put(key, prop.getProperty(key));
                    }
                }

                // A missing polarity saves as 1. Text that is not a number throws
                // NumberFormatException, so nothing is saved.
                int polarity = strPolarity == null || "null".equals(strPolarity) ? 1 : Integer.parseInt(strPolarity); //$NON-NLS-1$
                final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
                // The element order must match the placeholders of the
                // "dna.insert.microarray.metadata" query, with an empty string as the second
                // value.
                final Object[] params = {strId, "", strUserId, strArrayID, strGDN, strGreenSample, strRedSample, polarity, //$NON-NLS-1$ //$NON-NLS-1$
                        JSONUtil.convertObjectToJSON(tmpData), strDesignId, strGender};

                template.update(DatabaseQueryReader.getQueryForKey("dna.insert.microarray.metadata"), params); //$NON-NLS-1$

            }

        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }

    }

    /**
     * @param pStrMicroArrayKey microarray id
     * @param pObjKeys pObjKeys
     */
    private void saveParamsStatsDataInDatabase(String pStrMicroArrayKey, Object pObjKeys) {
        // Keys that are not a HashMap are ignored without any error.
        try {
            if (pObjKeys instanceof HashMap<?, ?>) {
                final HashMap<String, MicroArraySampleInfo> tmp = (HashMap<String, MicroArraySampleInfo>) pObjKeys;
                final HashMap<String, Object> statsMap = new HashMap<>();
                final HashMap<String, Object> paramsMap = new HashMap<>();
                final HashMap<String, MicroArraySampleInfo> statsInfoMap = new HashMap<>();
                final HashMap<String, MicroArraySampleInfo> paramsInfoMap = new HashMap<>();
                if (tmp.size() > 0) {
                    // Splits entries by isStat into name-to-value maps for the two JSON columns
                    // and name-to-info maps for the cache. For example, {A: stat 1, B: param 2}
                    // stores stats {"A":"1"} and params {"B":"2"}.
                    tmp.values().forEach((itr) -> {
                        if (itr.isStat) {
                            statsMap.put(itr.name, itr.value);
                            statsInfoMap.put(itr.name, itr);
                        } else {
                            paramsMap.put(itr.name, itr.value);
                            paramsInfoMap.put(itr.name, itr);
                        }
                    });
                }
                final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
                // An empty input still writes "{}" for both columns.
                final Object[] params = {pStrMicroArrayKey, JSONUtil.convertObjectToJSON(statsMap), JSONUtil.convertObjectToJSON(paramsMap)};
                template.update(DatabaseQueryReader.getQueryForKey("dna.insert.microarray.stats.params.data"), params); //$NON-NLS-1$
                // Refreshes the same cache keys getStats and getParams read, so they see the new
                // values without a query. This step is skipped if the database update threw.
                try {
                    RDBMSDiskCache.getInstance().setValue("MicroArray", pStrMicroArrayKey, "MICROARRAY_PARAMS", paramsInfoMap, null); //$NON-NLS-1$ //$NON-NLS-2$
                    RDBMSDiskCache.getInstance().setValue("MicroArray", pStrMicroArrayKey, "MICROARRAY_STATS", statsInfoMap, null); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (Exception e) {
                    objLogger.debug("Unable to set value to RDBMSDiskCache"); //$NON-NLS-1$
                    objLogger.error(new CGHException(1000, e));
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
    }

    /**
     * @param pStrMicroArrayKey pStrMicroArrayKey
     * @param chromosomeName chromosomeName
     * @param PObjKeys PObjKeys
     * @param isFirstChr isFirstChr
     */
    private void saveLogRatioColumnDataInDatabase(String pStrMicroArrayKey, String chromosomeName, Object PObjKeys, boolean isFirstChr) {
        // The lower-cased chromosome name is the column name. A null chromosome throws
        // NullPointerException, which is caught and logged.
        try {
            if (pStrMicroArrayKey != null) {

                String tableName = "cyto_microarray_logratio_cgh"; //$NON-NLS-1$
                if (pStrMicroArrayKey.startsWith("SNP#")) { //$NON-NLS-1$
                    tableName = "cyto_microarray_logratio_snp"; //$NON-NLS-1$
                }
                String chrName = chromosomeName.toLowerCase();
                java.sql.Date versionedTimeStamp = null;
                // The log date is taken from a WorkSpace value when one is set, otherwise from the
                // current time. The value must be a java.sql.Date.
                Object tempVersionedTimeStamp = WorkSpace.getInstance().get(31873);
                if (tempVersionedTimeStamp != null) {
                    versionedTimeStamp = (java.sql.Date) tempVersionedTimeStamp;
                } else {
                    versionedTimeStamp = new java.sql.Date(System.currentTimeMillis());
                }
                // The first chromosome inserts the row or updates it on id conflict. For "Chr1" in
                // the CGH table this gives: insert into
                // cyto_microarray_logratio_cgh(id,chr1,logdate)values(?,to_json(?::json),?) on
                // conflict (id) DO UPDATE SET chr1=excluded.chr1,logdate=excluded.logdate.
                if (isFirstChr) {
                    String queryLR = "insert into " + tableName + "(" //$NON-NLS-1$ //$NON-NLS-1$
                            + "id" + "," + chrName + "," + "logdate" //$NON-NLS-1$ //$NON-NLS-1$
                            + ")" + "values(?,to_json(?::json),?) on conflict (" + "id" + ") DO UPDATE SET " //$NON-NLS-1$
                            + "" + chrName + "=excluded." + chrName + "," + "logdate" + "=excluded." + "logdate"; //$NON-NLS-1$ //$NON-NLS-1$
                    final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
                    final Object[] params = new Object[]{pStrMicroArrayKey, JSONUtil.convertObjectToJSON(PObjKeys), versionedTimeStamp};
                    template.update(queryLR, params);
                } else {
                    // Later chromosomes go through the stored update function in log-ratio mode,
                    // with no column name.
                    executeUpdateQueryFunctionForLogRatiosAndOtherColumns(chrName, PObjKeys, pStrMicroArrayKey, versionedTimeStamp, tableName, null, true);

                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
    }

    /**
     * @param pStrMicroArrayKey pStrMicroArrayKey
     * @param chromosomeName chromosomeName
     * @param pStrFieldName pStrFieldName
     * @param PObjKeys PObjKeys
     */
    private void saveOtherColumnsDataInDatabase(String pStrMicroArrayKey, String chromosomeName, String pStrFieldName, Object PObjKeys) {
        // Same table choice and signal-name mapping as getOtherColumnsData, so writes and reads
        // hit the same columns.
        try {
            if (pStrMicroArrayKey != null) {
                String tableName = "cyto_microarray_othercolumnsdata_cgh"; //$NON-NLS-1$
                if (pStrMicroArrayKey.startsWith("SNP#")) { //$NON-NLS-1$
                    tableName = "cyto_microarray_othercolumnsdata_snp"; //$NON-NLS-1$
                }
                if (pStrFieldName.equals("gProcessedSignal")) { //$NON-NLS-1$
                    pStrFieldName = "greensignalintensity"; //$NON-NLS-1$
                } else if (pStrFieldName.equals("rProcessedSignal")) { //$NON-NLS-1$
                    pStrFieldName = "redsignalintensity"; //$NON-NLS-1$
                }
                String chrName = chromosomeName.toLowerCase();
                String columnName = pStrFieldName.toLowerCase();
                java.sql.Date versionedTimeStamp = null;
                Object tempVersionedTimeStamp = WorkSpace.getInstance().get(31873);
                if (tempVersionedTimeStamp != null) {
                    versionedTimeStamp = (java.sql.Date) tempVersionedTimeStamp;
                } else {
                    versionedTimeStamp = new java.sql.Date(System.currentTimeMillis());
                }
                // "LogRatioError" rows are upserted per (id, chromosome) pair, updating that
                // column and logdate when the pair already exists.
                if ("LogRatioError".equalsIgnoreCase(columnName)) { //$NON-NLS-1$
                    String query = "insert into " + tableName + "(" //$NON-NLS-1$ //$NON-NLS-1$
                            + "id" + "," //$NON-NLS-1$
                            + "chromosome" + "," //$NON-NLS-1$
                            + columnName + "," //$NON-NLS-1$
                            + "logdate" + ")" + "values(?,?,to_json(?::json),?) on conflict (" //$NON-NLS-1$ //$NON-NLS-1$
                            + "id" + "," + "chromosome" //$NON-NLS-1$
                            + ") DO UPDATE SET " + columnName + "=excluded." + columnName + "," + "logdate" + "=excluded." //$NON-NLS-1$ //$NON-NLS-1$
                            + "logdate"; //$NON-NLS-1$
                    final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
                    final Object[] params = new Object[]{pStrMicroArrayKey, chrName, JSONUtil.convertObjectToJSON(PObjKeys), versionedTimeStamp};
                    template.update(query, params);
                } else {
                    // The signal columns go through the stored update function in other-columns
                    // mode.
                    executeUpdateQueryFunctionForLogRatiosAndOtherColumns(chrName, PObjKeys, pStrMicroArrayKey, versionedTimeStamp, tableName, columnName,
                            false);
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
    }

    /**
     * Deletes MicroArray Tabix data
     * @param aFile tabix directory
     * @return boolean true if all files were deleted else false
     */
    private boolean deleteTabixData(File aFile) {
        // Deletes depth-first: children first, then the directory itself. It stops at the first
        // failed delete, leaving any remaining entries. A path that does not exist is not a
        // directory, and its delete returns false.
        if (aFile.isDirectory()) {
            final String[] files = aFile.list();
            for (int i = 0; i < files.length; i++) {
                if (!deleteTabixData(new File(aFile, files[i]))) {
                    return false;
                }
            }
        }
        return aFile.delete();

    }

    /**
     * Reads the display names of stats and params, keyed by their actual name.
     * @return Map<String, HashMap<String, String>>
     */
    private Map<String, HashMap<String, String>> getDispNamesStatsParams() {
        // Has no catch, so query failures (unchecked DataAccessException) reach the getValue
        // caller, unlike the other readers.
        final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
        return (Map<String, HashMap<String, String>>) template.query(DatabaseQueryReader.getQueryForKey("dna.get.all.disp.names.stat.params.from.db"), new ResultSetExtractor() {//$NON-NLS-1$

            /** Reference for Data structure for disp values. */
            HashMap<String, String> data = null;
            /** Reference for disp names stats params. */
            Map<String, HashMap<String, String>> dnsps = new HashMap<>();

            @Override
            public Object extractData(ResultSet rst) throws SQLException, DataAccessException {
                String actualName = ""; //$NON-NLS-1$
                // Each row gets a fresh map read by column position 1 to 6. A repeated actual name
                // keeps the last row.
                while (rst.next()) {
                    data = new HashMap<>();
                    actualName = rst.getString(1);
                    data.put("displayName", rst.getString(2)); //$NON-NLS-1$
                    data.put("indexNum", rst.getString(3)); //$NON-NLS-1$
                    data.put("isStat", rst.getString(4)); //$NON-NLS-1$
                    data.put("shown", rst.getString(5)); //$NON-NLS-1$
                    data.put("type", rst.getString(6)); //$NON-NLS-1$
                    dnsps.put(actualName, data);
                }
                return dnsps;
            }
        });
    }

    /**
     * Executes update query for logratios and other columns data.
     * @param chrName chromosome name
     * @param PObjKeys data to store
     * @param pStrMicroArrayKey microarray id
     * @param versionedTimeStamp log date
     * @param tableName table name
     * @param columnName column name
     * @param flg true for log ratio data, false for other columns data
     */
    private <T> void executeUpdateQueryFunctionForLogRatiosAndOtherColumns(String chrName, T PObjKeys, String pStrMicroArrayKey,
            java.sql.Date versionedTimeStamp, String tableName, String columnName, boolean flg) {
        // The id and data are quoted with toQuotedLiteral before binding, so the bound values
        // themselves include the surrounding quotes.
        String dataArg = toQuotedLiteral(JSONUtil.convertObjectToJSON(PObjKeys));
        String idArg = toQuotedLiteral(pStrMicroArrayKey);
        // The date is inlined as its yyyy-mm-dd text, and the table name as a quoted literal.
        String dateArg = "'" + versionedTimeStamp + "',"; //$NON-NLS-1$ //$NON-NLS-2$
        String tableArg = "'" + tableName + "',"; //$NON-NLS-1$ //$NON-NLS-2$
        String prefix = "select cyto_microarray_logratio_and_othercolumnsdata_forupdatequeries("; //$NON-NLS-1$
        String query = null;
        Object[] params = null;
        // Log-ratio mode calls the function as (chr, data, id, 'date', null, 'table', null, 0).
        // Other-columns mode calls it as ('chromosome', data, id, 'date', 'column', 'table', chr,
        // 1). For example, column "redsignalintensity" and chromosome "chr2" bind data, id and the
        // quoted chromosome text 'chr2' in that order.
        if (flg) {
            String nullArg = "null,"; //$NON-NLS-1$
            query = prefix + "?,?,?," + dateArg + nullArg + tableArg + nullArg + "0)"; //$NON-NLS-1$ //$NON-NLS-2$
            params = new Object[]{chrName, dataArg, idArg};
        } else {
            String chromosomeArg = "'chromosome',"; //$NON-NLS-1$
            String columnArg = "'" + columnName + "',"; //$NON-NLS-1$ //$NON-NLS-2$
            query = prefix + chromosomeArg + "?,?," + dateArg + columnArg + tableArg + "?,1)"; //$NON-NLS-1$ //$NON-NLS-2$
            params = new Object[]{dataArg, idArg, toQuotedLiteral(chrName)};
        }
        try {
            final JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
            // Run as a query because the function is called through select. The returned rows are
            // discarded, and failures are printed but not logged.
            template.queryForList(query, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a value in single quotes, doubling any embedded single quotes.
     * @param value value to quote
     * @return quoted value
     */
    private static String toQuotedLiteral(String value) {
        // Doubles each single quote inside the value, so O'Brien becomes 'O''Brien'. A null value
        // becomes the text 'null'.
        return "'" + String.valueOf(value).replace("'", "''") + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /**
     * Get stats, params and SAF attributes of a particular microarray for migration.
     * @param pMicroArray MicroArray object
     * @param pHeaderAttributes header attributes
     * @return HashMap<String, MicroArraySampleInfo>
     */
    public HashMap<String, MicroArraySampleInfo> getSTATSnPARAMSnSAFForMigration(MicroArray pMicroArray, MicroArrayAttribute[] pHeaderAttributes) {
        // Same SAF, stats, params merge order as getSTATSnPARAMSnSAF, with later sources winning.
        // The data comes from the migration readers, which skip the disk cache. A null microarray
        // throws NullPointerException at getId and the result is empty or partial.
        final HashMap<String, MicroArraySampleInfo> attsJson = new HashMap<>();
        try {
            final HashMap<String, MicroArraySampleInfo> safInfo = getSAFForMigration(pMicroArray, pHeaderAttributes);
            if (safInfo != null && safInfo.size() > 0) {
                attsJson.putAll(safInfo);
            }
            final HashMap<String, MicroArraySampleInfo> stats = getStatsForMigration(pMicroArray.getId());
            if (stats != null && stats.size() > 0) {
                attsJson.putAll(stats);
            }
            final HashMap<String, MicroArraySampleInfo> params = getParamsForMigration(pMicroArray.getId());
            if (params != null && params.size() > 0) {
                attsJson.putAll(params);
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return attsJson;
    }

    /**
     * Get SAF attributes of a particular microarray for migration.
     * @param pMicroArray MicroArray object
     * @param pHeaderAttributes header attributes
     * @return HashMap<String, MicroArraySampleInfo>
     */
    public HashMap<String, MicroArraySampleInfo> getSAFForMigration(MicroArray pMicroArray, MicroArrayAttribute[] pHeaderAttributes) {
        // Uses the microarray passed in and its migration SAF row instead of loading by id.
        // ARRAY_ID is skipped and missing values become "".
        final HashMap<String, MicroArraySampleInfo> safSampleInfo = new HashMap<>();
        try {
            List<String> headerList = new ArrayList<>();
            for (MicroArrayAttribute attr : pHeaderAttributes) {
                headerList.add(attr.getName());
            }
            MicroArray objMA = pMicroArray;
            if (objMA != null) {
                SAFRowData safRowData = objMA.getSAFRowDataForMigration();
                MicroArraySampleInfo tmpArraySampleInfo = null;
                for (String hdr : headerList) {
                    tmpArraySampleInfo = new MicroArraySampleInfo();
                    if (hdr.equalsIgnoreCase("ARRAY_ID")) { //$NON-NLS-1$
                        continue;
                    }

                    if (headerList.contains(hdr)) {
                        tmpArraySampleInfo.name = hdr;
                        tmpArraySampleInfo.value = safRowData.getOtherValues(hdr);
                        if (tmpArraySampleInfo.value == null) {
                            tmpArraySampleInfo.value = ""; //$NON-NLS-1$
                        }
                        tmpArraySampleInfo.type = "SAF"; //$NON-NLS-1$
                        tmpArraySampleInfo.isStat = false;
                        safSampleInfo.put(tmpArraySampleInfo.name, tmpArraySampleInfo);
                    }
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return safSampleInfo;
    }

    /**
     * API to get the Stats values.
     * @param pStrID microarray id
     * @return HashMap<String, MicroArraySampleInfo>
     */
    public HashMap<String, MicroArraySampleInfo> getStatsForMigration(String pStrID) {
        // Reads the stat JSON directly from cyto_microarray_statparams by microid, using the
        // JdbcTemplate returned by CGHUtil.runExternalUtil. No cache is read or written.
        final HashMap<String, MicroArraySampleInfo> stats = new HashMap<String, MicroArraySampleInfo>();
        try {
            final JdbcTemplate template = (JdbcTemplate) CGHUtil.runExternalUtil("com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null); //$NON-NLS-1$ //$NON-NLS-2$
            final String out = template.queryForObject("select stat from cyto_microarray_statparams where microid=?", //$NON-NLS-1$
                    new String[]{pStrID}, String.class);
            if (null != out) {
                @SuppressWarnings("unchecked")
                final Map<String, Object> tmpHash = (Map<String, Object>) JSONUtil.convertJSONToObject(out, Map.class);
                if (tmpHash != null && tmpHash.size() > 0) {
                    // Unwraps values as getStats does: a nested object gives its "value" member,
                    // and a scalar its own text.
                    tmpHash.forEach((key, val) -> {
                        MicroArraySampleInfo tmp = new MicroArraySampleInfo();
                        tmp.name = key.toString();
                        if (val instanceof Map) {
                            tmp.value = ((Map<?, ?>) val).get("value").toString(); //$NON-NLS-1$
                        } else {
                            tmp.value = val.toString();
                        }
                        tmp.isStat = true;
                        stats.put(tmp.name, tmp);
                    });
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return stats;
    }

    /**
     * API to get the params values.
     * @param pStrID microarray id
     * @return HashMap<String, MicroArraySampleInfo>
     */
    public HashMap<String, MicroArraySampleInfo> getParamsForMigration(String pStrID) {
        // Reads the param column from the same table and marks entries isStat false. Like
        // getStatsForMigration, it returns an empty map when there is no row or the query fails.
        final HashMap<String, MicroArraySampleInfo> params = new HashMap<String, MicroArraySampleInfo>();
        try {
            final JdbcTemplate template = (JdbcTemplate) CGHUtil.runExternalUtil("com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null); //$NON-NLS-1$ //$NON-NLS-2$
            final String out = template.queryForObject("select param from cyto_microarray_statparams where microid=?", //$NON-NLS-1$
                    new String[]{pStrID}, String.class);
            if (null != out) {
                @SuppressWarnings("unchecked")
                final Map<String, Object> tmpHash = (Map<String, Object>) JSONUtil.convertJSONToObject(out, Map.class);
                if (tmpHash != null && tmpHash.size() > 0) {
                    tmpHash.forEach((key, val) -> {
                        MicroArraySampleInfo tmp = new MicroArraySampleInfo();
                        tmp.name = key.toString();
                        if (val instanceof Map) {
                            tmp.value = ((Map<?, ?>) val).get("value").toString(); //$NON-NLS-1$
                        } else {
                            tmp.value = val.toString();
                        }
                        tmp.isStat = false;
                        params.put(tmp.name, tmp);
                    });
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }

        return params;
    }
}
