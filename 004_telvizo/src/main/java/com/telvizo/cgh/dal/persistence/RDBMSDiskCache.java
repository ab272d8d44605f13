/*
 * Keeps a process-wide index of which columns of which samples have been written to the local disk
 * cache, as string keys in a static ConcurrentHashMap, and saves that index as key=value lines in
 * RDBMSCache.xml under the CGHDataDirectory. setValue filters each request and queues it on a
 * small thread pool, whose task runs writeToDisk to serialize the value through a DAO found by
 * reflection and then marks the key "true". getValue asks the DAO only for keys already marked.
 * getInstance builds the singleton: its constructor reloads the saved index, then writeDBConfig
 * records the database host, port and server version, and clears the cache when these change.
 * delete, deleteDanglingEntities and clearCache remove cached folders and their keys, and
 * saveRDBMSCache must be called to write the index back to disk.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.AppUpgrade;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.snp.gcCorrection.GCCorrectionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Cache class to support the RDBMS Caching
 */
public class RDBMSDiskCache implements Serializable {

    // To query the logging service

    private static Logger logger = Logger.getLogger(RDBMSDiskCache.class.getName());


    /**
     * Singleton reference, null until the first getInstance call; getInstance is synchronized on
     * the class, so only one instance is ever assigned here.
     */
    static RDBMSDiskCache rdbmsCache = null;

    /**
     * Shared index of cached columns. Data keys look like "MicroArray_S1_chr1_LogRatio" (class,
     * sample, chromosome, column) or, for the other classes, class_sample_column with every
     * "_null" removed, and their value is always "true". writeDBConfig also stores host, port and
     * server version here. readXML swaps in a new map instance, so code must not keep its own
     * reference to this field.
     */
    private static ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();

    /**
     * Memo for getDataTypesForDesign. It is filled on the first call and then returned for every
     * later call, whatever version those calls pass.
     */
    private HashMap designDataTypes = new HashMap();

    /**
     * Returned directly by getDataTypesForMA when it already holds entries.
     */
    private HashMap microDataTypes = new HashMap();

    /**
     * Map keys for the database host, port and server version. writeDBConfig uses them so these
     * values are saved with the index and compared again on the next start.
     */
    private static String HOSTNAME = "hostName";

    private static String PORTNUMBER = "portNumber";

    private static String SERVER_VERSION = "Server_Version";

    /**
     * Header names for version "6.7", filled once by getInstance. setValue and getValue skip a
     * MicroArray column in this list when no chromosome is given, so whole-sample header columns
     * are never cached.
     */
    static ArrayList<String> columnNames = new ArrayList<String>();

    /**
     * Created on first use by getPersistentType; it performs the typed per-chromosome writes for
     * MicroArray data columns.
     */
    private SerializedPersistenceType persistenceObj;

    /**
     * Worker pool that runs the writeToDisk tasks queued by invokeThread, so callers of setValue
     * do not wait for disk I/O.
     */
    private MyThreadPoolExecutor pool = new MyThreadPoolExecutor();

    private RDBMSDiskCache() {
        // Loads the saved index before anything else runs, so isExist and getValue can see columns
        // cached in an earlier session.
        readRDBMSCache();
    }

    public boolean isExist(String key) {
        return map.containsKey(key);
    }

    /**
     * Returns null for an absent key; for data keys the value is "true".
     */
    public String keyValue(String key) {
        return map.get(key);
    }

    // Singleton pattern
    public synchronized static RDBMSDiskCache getInstance() {
        // Header loading and writeDBConfig run only on the first call. A CGHException from
        // getAllHeaderNames is swallowed and also skips writeDBConfig, because both sit in the
        // same try block.
        if (rdbmsCache == null) {
            rdbmsCache = new RDBMSDiskCache();
            try {
                String headerNames[] = MicroArray.getAllHeaderNames("6.7");
                /*
                 * load the diskcachecolumnnames to 
                 * restrict the column value data get written through disk caching
                 */
                if (headerNames != null && headerNames.length > 0) {

                    for (int i = 0; i < headerNames.length; i++) {
                        columnNames.add(headerNames[i]);
                    }

                }
                // Runs after the constructor has read RDBMSCache.xml, so the stored host, port and
                // version it compares against come from the previous session.
                writeDBConfig();
            } catch (CGHException e) {
            }

        }
        return rdbmsCache;
    }

    /**
     * @return Returns an object of SerializedPersisenceType class
     */
    public SerializedPersistenceType getPersistentType() {
        // Lazy creation without locking. If the constructor throws, the trace is printed and null
        // is returned, and the next call tries again.
        if (persistenceObj == null) {
            try {
                persistenceObj = new SerializedPersistenceType();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return persistenceObj;
    }

    /*
     * This method takes returns a Hashmap of column names and data types for
     * MicroArray such that given a column name you can find all the data type.
     * Useful in getting the data type of a column.
     */
    protected HashMap getDataTypesForMA(String version) {
        // Builds a map from column name to the type code that SerializationUtil.getCGHType gives,
        // taken from the FEArray columns XML. A column is kept only when its version attribute
        // contains the given version as a substring, e.g. version "6.0" matches an attribute
        // "5.0,6.0". The result is a new local map on each call.
        if (microDataTypes != null && microDataTypes.size() > 0) {
            return microDataTypes;
        }
        HashMap dataTypes = new HashMap();
        // A missing Columns child makes the method return a fresh empty map, so callers then find
        // no type for any column.
        Element rootEle = XMLHelper
            .getRootElement(CghDAO.FEARRAY_COLUMNS_XML);
        Element columnsEle = rootEle.getChild("Columns");
        if (columnsEle != null) {
            List columnList = columnsEle.getChildren();
            int colCount = columnList.size();
            for (int i = 0; i < colCount; i++) {
                Element currCol = (Element) columnList.get(i);
                String currName = currCol.getAttributeValue("name");
                String currType = currCol.getAttributeValue("dataType");

                // This is added to respect the version for which the column is
                // loaded using this piece of code.
                Attribute verAtt = currCol.getAttribute("version");
                // Columns without a version attribute are skipped entirely; they are not treated
                // as valid for every version.
                if (verAtt != null) {
                    String verTok = verAtt.getValue();
                    if (verTok.indexOf(version) != -1) {
                        // A column missing its name or type is logged as fatal and skipped, and
                        // the loop goes on with the rest.
                        if (currName != null && currType != null) {
                            dataTypes.put(currName, SerializationUtil
                                .getCGHType(currType));
                        } else {
                            logger
                                .fatal(CGHUtil
                                    .getDebugMsg(1010,
                                        "Syntax error in FEArrayColumns.xml."));

                        }
                    }
                }
            }// for.
            return dataTypes;
        } else {
            return new HashMap();
        }
    }

    /*
     * This method takes returns a Hashmap of column names and data types.) such
     * that given a column name you can find all the data type. Useful in
     * getting the data type of a column.
     */
    protected HashMap getDataTypesForDesign(String version) {
        // The first call seeds three entries and then adds the XML columns. Because of the seeds
        // the map is never empty afterwards, so even when the XML has no Columns element, later
        // calls return those three entries.
        if (designDataTypes != null && designDataTypes.size() > 0) {
            return designDataTypes;
        }
        designDataTypes.put("ControlType", SerializationUtil
            .getCGHType("STRING"));
        designDataTypes
            .put("ControlByte", SerializationUtil.getCGHType("BYTE"));
        // Prefix entry. writeToDisk and getValue map any column starting with "LocalGCPercent_" to
        // this key, e.g. "LocalGCPercent_100" takes this type.
        designDataTypes.put("LocalGCPercent_", new Integer(7));

        Element rootEle = XMLHelper
            .getRootElement(CghDAO.GEMLDESIGN_COLUMNS_XML);
        Element columnsEle = rootEle.getChild("Columns");
        if (columnsEle != null) {
            List columnList = columnsEle.getChildren();
            int colCount = columnList.size();
            for (int i = 0; i < colCount; i++) {
                Element currCol = (Element) columnList.get(i);
                String currName = currCol.getAttributeValue("name");
                String currType = currCol.getAttributeValue("dataType");

                // This is added to respect the version for which the column is
                // loaded using this piece of code.
                Attribute verAtt = currCol.getAttribute("version");
                if (verAtt != null) {
                    String verTok = verAtt.getValue();
                    if (verTok.indexOf(version) != -1) {
                        if (currName != null && currType != null) {
                            // getting the primitive value now
                            Integer dataTypeVal = (Integer) SerializationUtil
                                .getCGHType(currType);

                            // For design columns, type code 1 is stored as 7 instead.
                            if (dataTypeVal.equals(1)) {
                                dataTypeVal = new Integer(7);
                            }

                            designDataTypes.put(currName, dataTypeVal);
                        } else {
                            logger
                                .fatal(CGHUtil
                                    .getDebugMsg(1010,
                                        "Syntax error in GEMLDesignColumns.xml."));

                        }
                    }
                }
            }// for.

            return designDataTypes;
        } else {
            return new HashMap();
        }
    }

    /*
     * This method actually serilizes the data and writes it to the disk
     * 
     */
    private void writeToDisk(String className, String sampleName,
                             String colName, Object colValue,
                             Object additionParams) {

        // Runs on a pool thread. Every exception is caught at the bottom and logged at debug
        // level, so a failed write leaves its key unmarked, and getValue then returns null for
        // that column.
        String chr = "";
        try {
            // The DAO is resolved by reflection from the class name; getDao returns null when no
            // matching factory class exists.
            CghDAO cghDAO = getDao(className);

            if (className.equalsIgnoreCase("Design")
                || className.equalsIgnoreCase("MicroArray")) {
                // Metadata columns listed in needToWrteColumn are never written to the disk cache.
                if (!needToWrteColumn(colName)) {
                    return;
                }

                // Three column names are stored under the single name ChrStartRow. getValue
                // applies the same mapping, so a read of any of the three finds the same data.
                if (colName.equals("ChrStartIndex")
                    || colName.equals("ChrStartRow")
                    || colName.equals("AllChrStartIndex")) {
                    colName = "ChrStartRow";
                }
                // The typed paths need additionParams to be a HashMap. Otherwise the method goes
                // straight to the generic write below.
                if (additionParams != null
                    && additionParams instanceof HashMap) {
                    java.util.HashMap paramMap = (java.util.HashMap) additionParams;
                    String chromosome = (String) paramMap.get("chromosome");
                    // The chromosome becomes part of the key. If paramMap has no "chromosome", chr
                    // is null and the key contains "_null_", which matches what getValue builds
                    // for the same call.
                    chr = chromosome;
                    Object cghver = paramMap.get("cghversion");

                    // Smoothing and GC columns always use the 6.0 type table, whatever cghversion
                    // the caller passed.
                    if (colName.startsWith("Smoothing")
                        || colName.startsWith("GC")) {
                        cghver = "6.0";
                    }

                    HashMap dataTypes = null;
                    // find the data type
                    if (className.equalsIgnoreCase("Design")) {
                        // Design columns always use the 6.0 table; their typed write happens
                        // through the DAO further down.
                        dataTypes = getDataTypesForDesign("6.0");
                    } else if (className.equalsIgnoreCase("MicroArray")) {

                        // The MicroArray table is chosen by cghversion. A column missing from that
                        // table makes dataTypes.get return null, so toString throws and the outer
                        // catch logs it; nothing is written or marked.
                        dataTypes = getDataTypesForMA(cghver.toString());
                        Integer dataTypeVal = Integer
                            .valueOf(Integer.parseInt(dataTypes.get(colName)
                                .toString()));

                        // Each listed case converts the value to a primitive array, writes it per
                        // chromosome and marks the key. A code with no case here writes and marks
                        // nothing, yet still reaches the completion log and return below.
                        switch (dataTypeVal.intValue()) {
                        // Data
                        case 1: {
                            float[] colValues = null;
                            // List input must be an ArrayList because of the cast. Float elements
                            // are unboxed and any other element is parsed from its toString, e.g.
                            // a Double 1.5 becomes "1.5" and then 1.5f.
                            if (colValue instanceof List) {
                                ArrayList<Object> lst = (ArrayList<Object>) colValue;
                                colValues = new float[lst.size()];
                                Object obj = null;
                                for (int i = 0; i < lst.size(); i++) {
                                    obj = lst.get(i);
                                    if (obj instanceof Float) {
                                        colValues[i] = ((Float) obj).floatValue();
                                    } else {
                                        colValues[i] = Float.parseFloat(obj
                                            .toString());
                                    }
                                }
                            } else if (colValue instanceof double[]) {
                                // A double[] is converted through its decimal string, e.g. 0.1
                                // becomes "0.1" and then 0.1f. Any other input is cast to float[].
                                double[] doublevales = (double[]) colValue;
                                colValues = new float[doublevales.length];
                                for (int i = 0; i < doublevales.length; i++) {
                                    colValues[i] = Float
                                        .parseFloat(doublevales[i] + "");
                                }

                            } else {
                                colValues = (float[]) colValue;
                            }
                            // The key is marked only after writeColumnDataForChr returns, so a
                            // write that throws leaves getValue unable to see a partial column.
                            getPersistentType().writeColumnDataForChr(
                                sampleName, colName, false, chr, colValues);
                            map.put(className + "_" + sampleName + "_" + chr
                                + "_" + colName, "true");
                            break;

                        }
                        case 0: {
                            // Integer
                            int[] colValues = null;
                            // Each list element is cast to Integer; any other element type throws
                            // and is caught by the outer catch before anything is marked.
                            if (colValue instanceof List) {
                                ArrayList<Object> lst = (ArrayList<Object>) colValue;
                                colValues = new int[lst.size()];
                                for (int i = 0; i < lst.size(); i++) {
                                    colValues[i] = ((Integer) lst.get(i))
                                        .intValue();
                                }
                            } else {
                                colValues = (int[]) colValue;
                            }
                            getPersistentType().writeColumnDataForChr(
                                sampleName, colName, false, chr, colValues);
                            map.put(className + "_" + sampleName + "_" + chr
                                + "_" + colName, "true");
                            break;

                        }
                        case 2: {
                            // String
                            String[] colValues = null;
                            if (colValue instanceof List) {
                                ArrayList<Object> lst = (ArrayList<Object>) colValue;
                                colValues = new String[lst.size()];
                                for (int i = 0; i < lst.size(); i++) {
                                    // Elements are converted with toString, so a null element
                                    // throws and the column is not written.
                                    colValues[i] = lst.get(i).toString();
                                }
                            } else {
                                colValues = (String[]) colValue;
                            }
                            getPersistentType().writeColumnDataForChr(
                                sampleName, colName, false, chr, colValues);
                            map.put(className + "_" + sampleName + "_" + chr
                                + "_" + colName, "true");
                            break;

                        }
                        case 4: {
                            // boolean
                            boolean[] colValues = null;
                            if (colValue instanceof List) {
                                ArrayList<Object> lst = (ArrayList<Object>) colValue;
                                colValues = new boolean[lst.size()];
                                for (int i = 0; i < lst.size(); i++) {
                                    // Each list element is cast to Boolean; any other element type
                                    // throws and the column stays unmarked.
                                    colValues[i] = ((Boolean) lst.get(i))
                                        .booleanValue();
                                }
                            } else {
                                colValues = (boolean[]) colValue;
                            }
                            getPersistentType().writeColumnDataForChr(
                                sampleName, colName, false, chr, colValues);
                            map.put(className + "_" + sampleName + "_" + chr
                                + "_" + colName, "true");
                            break;

                        }
                        } // End of Switch casees

                        // MicroArray always returns here, so it never reaches the generic data
                        // path, which is used only by Design.
                        logger.debug("set Value completed for " + className
                            + "_" + sampleName + "_" + chr + "_" + colName);
                        return;
                        // end of MA data types.
                    }

                    // Design columns named "LocalGCPercent_<suffix>" are looked up under the
                    // prefix entry seeded in getDataTypesForDesign.
                    String col = colName;
                    if (colName.startsWith("LocalGCPercent_")) {
                        col = "LocalGCPercent_";
                    }
                    // common for all other data
                    if (dataTypes.get(col) != null) {

                        // The type code reaches the DAO through additionParams under "datatype";
                        // colValue must be an ArrayList because of the cast below.
                        paramMap.put("datatype", Integer.parseInt(dataTypes
                            .get(col).toString()));
                        cghDAO.setValue(sampleName, colName,
                            (ArrayList<Object>) colValue, additionParams);
                        map.put(className + "_" + sampleName + "_" + chr + "_"
                            + colName, "true");
                        logger
                            .debug("set Value completed for " + className + "_"
                                + sampleName + "_" + chr + "_" + colName);
                        return;
                    }

                }

                // Non data common to MA and Design
                logger.debug("set Value called for " + sampleName + "_" + chr
                    + "_" + colName);

                // The incoming map of chromosome to start row is inverted into a TreeMap of start
                // row to chromosome, sorted by row; string rows are parsed first. E.g. {chr2=500,
                // chr1="0"} becomes {0=chr1, 500=chr2}. If two chromosomes share a start row, the
                // one met later replaces the earlier one.
                if (colName.equals("ChrStartRow")) {
                    HashMap chrStartRows = (HashMap) colValue;
                    java.util.TreeMap treeMap = new java.util.TreeMap();
                    Set set = chrStartRows.entrySet();
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {
                        java.util.Map.Entry me = (java.util.Map.Entry) iterator
                            .next();
                        if (me.getValue() instanceof Integer) {
                            treeMap.put(((Integer) me.getValue()), me.getKey());
                        } else {
                            treeMap.put(
                                Integer.parseInt(me.getValue().toString()),
                                me.getKey());
                        }
                    }
                    TreeMap chrStartRowsSorted = treeMap;
                    cghDAO.setValue(sampleName, colName, chrStartRowsSorted,
                        additionParams);
                    map.put(className + "_" + sampleName + "_" + chr + "_"
                        + colName, "true");
                    return;
                }
                // Every other non-data column, and every call without a HashMap of parameters, is
                // written unchanged.
                cghDAO.setValue(sampleName, colName, colValue, additionParams);
                map.put(className + "_" + sampleName + "_" + chr + "_"
                    + colName, "true");
            } else if (className.equalsIgnoreCase("Track")
                || className.equalsIgnoreCase("genomeBuild")
                || className.equalsIgnoreCase("AberrationResult")
                || className.equalsIgnoreCase("GenotypeReference")
                || className.equalsIgnoreCase("CghNormlization")) {
                // Track, genomeBuild, AberrationResult, GenotypeReference and CghNormlization keys
                // have no chromosome part.
                logger.debug("set Value called for " + sampleName + "_"
                    + colName);
                cghDAO.setValue(sampleName, colName, colValue, additionParams);
                String keyValue = className + "_" + sampleName + "_" + colName;
                // Every "_null" in the key is removed, e.g. "Track_T1_null" becomes "Track_T1";
                // getValue strips keys the same way so both sides agree.
                keyValue = keyValue.replaceAll("_null", "");
                map.put(keyValue, "true");
            }

        } catch (Exception e) {
            // Any failure above ends here, and the key stays unmarked.
            logger.debug("set Value for " + sampleName + "_" + chr + "_"
                + colName + " Throwing Exception " + e);

        }
    }

    /*
     * This method queues the given data to be written to disk
     * 
     */
    public void setValue(final String className, final String sampleName,
                         final String colName, final Object colValue,
                         final Object additionParams) throws CGHException {

        // The chromosome is read only for the header-column check below; an absent or null value
        // leaves it empty.
        String chr = "";
        if (additionParams != null && additionParams instanceof HashMap
            && ((HashMap) additionParams).get("chromosome") != null) {
            chr = ((HashMap) additionParams).get("chromosome").toString();
        }
        // if flag is not set then return
        if (!AbstractPersistenceType.getInstance()
            .useFirstLevelCachingForWritingData()) {
            return;

        }
        if (className.equalsIgnoreCase("Design")
            || className.equalsIgnoreCase("MicroArray")) {

            // A whole-sample header column of a MicroArray (no chromosome) is not cached; getValue
            // skips the same case so it never looks for it.
            if ((chr == null || chr.trim().length() <= 0)
                && colName != null
                && className.equalsIgnoreCase("MicroArray")
                && columnNames != null
                && columnNames.contains(colName)) {
                return;
            }
        } else if (className.equalsIgnoreCase("Track")
            || className.equalsIgnoreCase("genomeBuild")
            || className.equalsIgnoreCase("AberrationResult")
            || className.equalsIgnoreCase("GenotypeReference")
            || className.equalsIgnoreCase("CghNormlization")) {

        } else {
            // Class names outside the supported set are ignored without a log entry.
            return;
        }

        // additionParams passes through CGHUtil.deepCopy, but colValue is handed on as the same
        // reference. Changes the caller makes to colValue before the task runs will reach the
        // written data.
        invokeThread(className, sampleName, colName, colValue, CGHUtil
            .deepCopy(additionParams));
    }

    /**
     * Wraps writeToDisk in a task for the pool. The anonymous Thread is used only as a Runnable
     * and is never started itself.
     */
    private void invokeThread(final String className,
                              final String sampleName, final String colName,
                              final Object colValue, final Object additionParams) {
        try {
            // When all five threads are busy and the queue is full, the pool rejects the task;
            // runTask logs this and returns, so that write is dropped and its key stays unmarked.
            pool.runTask(new Thread() {
                    public void run() {
                        setPriority(Thread.MIN_PRIORITY);
                        writeToDisk(className, sampleName, colName, colValue,
                            additionParams);
                    }
                });
        } catch (Exception e) {
            logger.debug("***************set Value for " + className + "_"
                + sampleName + "_" + colName + " Throwing Exception" + e);
        }
    }

    /*
     * This method actually gets the data from Disk
     */
    public Object getValue(String className, String sampleName, String colName,
                           Object additionParams) {
        // Returns null whenever the value is not served from disk: caching off, an excluded or
        // header column, an unmarked key, or a DAO failure. The caller then has to fetch the value
        // elsewhere.
        String chr = "";
        String key = "";
        if (additionParams != null && additionParams instanceof HashMap
            && ((HashMap) additionParams).get("chromosome") != null) {
            chr = ((HashMap) additionParams).get("chromosome").toString();
        }
        // if flag is not set then return
        if (!AbstractPersistenceType.getInstance()
            .useFirstLevelCachingForReadingData()) {
            return null;
        }

        // The DAO is resolved before any filtering and is used only if the key is marked.
        CghDAO cghDAO = getDao(className);
        if (className.equalsIgnoreCase("Design")
            || className.equalsIgnoreCase("MicroArray")) {
            if (!needToWrteColumn(colName)) {
                return null;
            }
            if ((chr == null || chr.trim().length() <= 0)
                && colName != null
                && className.equalsIgnoreCase("MicroArray")
                && columnNames != null
                && columnNames.contains(colName)) {
                return null;
            }

            // If a sample has no ChrStartRow file yet, its design's ChrStartRow file is copied
            // into the sample folder, so chromosome row lookups for the sample use the design
            // layout.
            if (className.equalsIgnoreCase("MicroArray")) {
                String fileLoc = CGHUtil.getProperty("CGHDataDirectory").trim()
                    + "MicroArrays" + "/" + sampleName + "/ChrStartRow";
                File file = new File(fileLoc);
                if (!file.exists()) {
                    MicroArray m = WorkSpace.getInstance().getMicroArrays()
                        .getMicroArrayByID(sampleName);
                    if (m != null) {
                        File design = new File(CGHUtil.getProperty(
                            "CGHDataDirectory").trim()
                            + "Designs"
                            + "/"
                            + m.getDesignIdentifier() + "/ChrStartRow");
                        if (design.exists()) {

                            try {

                                // This is the same design file already checked above; it is built
                                // again before the copy.
                                File fromAnnotFile = new File(CGHUtil
                                    .getProperty("CGHDataDirectory").trim()
                                    + "Designs"
                                    + "/"
                                    + m.getDesignIdentifier()
                                    + "/ChrStartRow");
                                if (fromAnnotFile.exists()) {
                                    File toAnnotFile = file;

                                    // The parent folders are created first, because
                                    // FileOutputStream cannot create missing directories.
                                    if (!toAnnotFile.exists()) {
                                        if (!toAnnotFile.getParentFile()
                                            .exists()) {
                                            toAnnotFile.getParentFile()
                                                .mkdirs();
                                        }
                                        toAnnotFile.createNewFile();
                                    }

                                    // / Streams
                                    InputStream in = new FileInputStream(
                                        fromAnnotFile);
                                    OutputStream out = new FileOutputStream(
                                        toAnnotFile);

                                    // Byte copy in 1 KB chunks until read returns no more data.
                                    byte[] buf = new byte[1024];
                                    int len;
                                    while ((len = in.read(buf)) > 0) {
                                        out.write(buf, 0, len);
                                    }
                                    in.close();
                                    out.close();
                                    logger.debug("Copied chrStartRow from "
                                        + m.getDesignIdentifier() + "to "
                                        + sampleName);
                                }

                            } catch (FileNotFoundException ex) {
                                // A failed copy is only logged, and the lookup goes on without the
                                // sample file.
                                logger.debug("Couldnt copy chrStartRow from "
                                    + m.getDesignIdentifier() + "to "
                                    + sampleName);
                            } catch (IOException e) {
                                logger.debug("Couldnt copy chrStartRow from "
                                    + m.getDesignIdentifier() + "to "
                                    + sampleName);
                            }
                        }
                    }

                }
            }

            if (colName.equals("ChrStartIndex")
                || colName.equals("ChrStartRow")
                || colName.equals("AllChrStartIndex")) {
                colName = "ChrStartRow";
            }

            // Both classes use the 6.0 tables here, while writeToDisk picks the MicroArray table
            // by cghversion. The datatype placed in the caller's additionParams tells the DAO how
            // to decode the column.
            if (additionParams != null && additionParams instanceof HashMap) {
                java.util.HashMap paramMap = (java.util.HashMap) additionParams;
                // chr is read again from the map and may be null, giving a "_null_" key segment
                // like the one writeToDisk produces.
                chr = (String) paramMap.get("chromosome");
                // find the data type
                HashMap dataTypes = null;
                if (className.equalsIgnoreCase("Design")) {
                    dataTypes = getDataTypesForDesign("6.0");
                } else if (className.equalsIgnoreCase("MicroArray")) {

                    dataTypes = getDataTypesForMA("6.0");

                }
                String col = colName;
                if (colName.startsWith("LocalGCPercent_")) {
                    col = "LocalGCPercent_";
                }

                if (dataTypes.get(col) != null) {

                    paramMap.put("datatype", Integer.parseInt(dataTypes.get(col)
                        .toString()));

                }

            }

            // Same key layout as writeToDisk, so only columns that finished writing are found.
            key = className + "_" + sampleName + "_" + chr + "_" + colName;
        } else if (className.equalsIgnoreCase("Track")
            || className.equalsIgnoreCase("genomeBuild")
            || className.equalsIgnoreCase("AberrationResult")
            || className.equalsIgnoreCase("GenotypeReference")
            || className.equalsIgnoreCase("CghNormlization")) {
            logger.debug("get Value called for " + sampleName + "_" + colName);

            key = className + "_" + sampleName + "_" + colName;

            // Strips "_null" exactly as writeToDisk does for these classes.
            key = key.replaceAll("_null", "");
        }
        // Only marked keys reach the DAO. If reading fails, the key is removed so later calls skip
        // the disk straight away until the column is written again.
        if (map.containsKey(key)) {
            try {
                return cghDAO.getValue(sampleName, colName, additionParams);

            } catch (Exception ex) {
                if (key != null) {
                    map.remove(key);
                }
                logger.debug("get Value called for " + sampleName + "_"
                    + colName
                    + " Throwing Exception. So Getting from RDBMS");

            }

        }

        return null;

    }

    /**
     * This method checks for the specific column . The method will return false
     * there is now column with passed column name can be written through disk
     * persistence
     * 
     * @param colName
     * @return true if the column can be written through disk persistence
     */
    boolean needToWrteColumn(String colName) {
        // Case-sensitive exact match against metadata column names that stay out of the disk
        // cache; any other name, including an unknown one, returns true. Both writeToDisk and
        // getValue consult it, for Design and MicroArray only.
        if (colName.equals("DISPLAYNAMES_FOR_TABLES")) {
            return false;
        } else if (colName.equals("SPIKIN_FEATURES")) {
            return false;
        } else if (colName.equals("DATA_TYPES")) {
            return false;
        } else if (colName.equals("ALLHEADERS")) {
            return false;
        } else if (colName.equals("LOGINFO")) {
            return false;
        } else if (colName.equals("DISPLAYNAMES")) {
            return false;
        } else if (colName.equals("DATA_TYPES")) {
            return false;
        } else if (colName.equals("FILTER_COLUMNS")) {
            return false;
        } else if (colName.equals("PRO_DISPLAY_COLUMNS")) {
            return false;
        } else if (colName.equals("FLIP_COLUMN")) {
            return false;
        } else if (colName.equals("REPLICATESINDEXES")) {
            return false;
        } else if (colName.equals("NONUNIQUEPROBES")) {
            return false;
        } else if (colName.equals("FILTERMASK")) {
            return false;
        } else if (colName.equals("HEADERNAMES")) {
            return false;
        } else if (colName.equals("DESIGN_FILTER_COLUMNS")) {
            return false;
        } else if (colName.equals("GeneralInfo")) {
            return false;
        } else if (colName.equals("SAMPLEINFO")) {
            return false;
        }

        return true;

    }

    /*
     * This method gives the specific Dao object based on funName
     */
    private CghDAO getDao(String className) {
        // Builds the factory class name from the class name, e.g. "MicroArray" gives
        // SerializedMicroArrayDAOFactory, and makes a new factory for each call. Only
        // "genomeBuild" is case-normalized; other names must match the class name's case, or
        // Class.forName fails and null is returned.
        String daoClassName = "";
        Class aThreadClass = null;
        CghDAOFactory daoFactory = null;
        try {
            if (className.equalsIgnoreCase("genomeBuild")) {
                className = "GenomeBuild";
            }
            daoClassName = "com.telvizo.cgh.dal.persistence.Serialized"
                + className + "DAOFactory";
            aThreadClass = Class.forName(daoClassName);
            daoFactory = (CghDAOFactory) aThreadClass.newInstance();

            return daoFactory.getDAO();

        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The index is saved to disk only through here or writeToXML; entries added after the last
     * save are lost if the process ends first.
     */
    public void saveRDBMSCache() {
        writeToXML();

    }

    public void writeToXML() {

        // An empty map writes nothing and leaves any older RDBMSCache.xml in place, which is why
        // delete removes that file itself once the map is empty.
        if (map != null && map.size() > 0) {
            String diskPath = CGHUtil.getProperty("CGHDataDirectory").trim();
            FileWriter fw = null;
            File f = new File(diskPath);
            if (!f.exists()) {
                f.mkdirs();
            }
            try {
                // Despite its name, the file holds one key=value line per entry rather than XML;
                // readXML parses that format.
                File rcache = new File(diskPath + "RDBMSCache.xml");
                if (rcache.exists()) {
                    rcache.delete();
                }
                fw = new FileWriter(diskPath + "RDBMSCache.xml");
                Set niEntrySet = map.entrySet();
                Iterator iter = niEntrySet.iterator();

                // Iterating a ConcurrentHashMap does not throw if pool threads add keys meanwhile;
                // those keys may or may not appear in the file.
                while (iter.hasNext()) {
                    java.util.Map.Entry tmp = (java.util.Map.Entry) iter.next();
                    if (tmp != null) {
                        String key = (String) tmp.getKey();
                        String value = (String) tmp.getValue();
                        fw.write(key + "=" + value + "\n");
                    }
                }

            } catch (java.io.FileNotFoundException fne) {
                fne.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (java.io.IOException ie) {
                        ie.printStackTrace();
                    }
                }
            }
        }
    }

    public void readXML() {
        // The data directory is created if missing, and a missing index file leaves the current
        // map as it is.
        String diskPath = CGHUtil.getProperty("CGHDataDirectory").trim();
        BufferedReader reader = null;
        File f = new File(diskPath);
        if (!f.exists()) {
            f.mkdirs();
        }

        boolean flag = (new File(diskPath + "RDBMSCache.xml")).exists();
        if (!flag) {
            return;
        }
        try {
            reader = new BufferedReader(new FileReader(diskPath
                + "RDBMSCache.xml"));
            // The map is replaced before reading, so entries loaded before a failure remain. A
            // line without "=" throws on tmp[1], and the generic catch then stops reading the rest
            // of the file.
            map = new ConcurrentHashMap<String, String>();
            for (String line = reader.readLine(); line != null; line = reader
                .readLine()) {
                // Only the text up to a second "=" is kept as the value, e.g. "k=a=b" stores "a".
                String tmp[] = line.split("=");
                map.put(tmp[0], tmp[1]);
            }
        } catch (java.io.FileNotFoundException fne) {
            fne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (java.io.IOException ie) {
                    ie.printStackTrace();
                }
            }
        }

    }

    public void readRDBMSCache() {
        readXML();
    }

    public void delete(String type, String sampleIdentifier) {
        // Does nothing unless USE_DISK_CACHING1_FOR_ENTERPRISE is set; the default is false.
        if (!CGHUtil.getProperty("USE_DISK_CACHING1_FOR_ENTERPRISE", false)) {
            return;
        }

        try {
            logger.debug("delete called for  "
                + CGHUtil.getCGHDataDirectoryName() + "/" + type + "_"
                + sampleIdentifier);
            String deleteFilefolderName = "";
            if (type.equalsIgnoreCase("Design")) {
                deleteFilefolderName = CGHUtil.getProperty("CGHDataDirectory")
                    .trim()
                    + "designs" + "/" + sampleIdentifier;
            } else if (type.equalsIgnoreCase("MicroArray")) {
                deleteFilefolderName = CGHUtil.getProperty("CGHDataDirectory")
                    .trim()
                    + "microarrays"
                    + "/"
                    + sampleIdentifier;
            } else if (type.equalsIgnoreCase("Track")) {
                deleteFilefolderName = CGHUtil.getProperty("CGHDataDirectory")
                    .trim()
                    + "tracks" + "/" + sampleIdentifier;
            } else if (type.equalsIgnoreCase("AberrationResult")) {
                deleteFilefolderName = CGHUtil.getProperty("CGHDataDirectory")
                    .trim()
                    + "AberrationResult" + "/" + sampleIdentifier;
            } else if (type.equalsIgnoreCase("GenotypeReference")
                || type
                    .equalsIgnoreCase("References/Internal References/")) {
                deleteFilefolderName = CGHUtil.getProperty("CGHDataDirectory")
                    .trim()
                    + "References/Internal References/"
                    + sampleIdentifier;
            } else if (type.equalsIgnoreCase("CghNormlization")) {
                // CghNormlization ids carry a suffix: "S1GC" deletes microarrays/S1/GC plus
                // GC_INFO, and any other id is assumed to end in "Smoothing", e.g. "S1Smoothing"
                // deletes microarrays/S1/Smoothing. An id shorter than the suffix throws, and the
                // outer catch logs it.
                if (sampleIdentifier.endsWith("GC")) {
                    String id = sampleIdentifier.substring(0, sampleIdentifier
                        .length()
                        - "GC".length());
                    deleteFilefolderName = CGHUtil.getProperty(
                        "CGHDataDirectory").trim()
                        + "microarrays"
                        + "/"
                        + id
                        + "/" + "GC" + GCCorrectionUtil.GC_INFO;
                } else {
                    String id = sampleIdentifier.substring(0, sampleIdentifier
                        .length()
                        - "Smoothing".length());
                    deleteFilefolderName = CGHUtil.getProperty(
                        "CGHDataDirectory").trim()
                        + "microarrays"
                        + "/"
                        + id
                        + "/" + "Smoothing";
                }

            }
            File file = new File(deleteFilefolderName);
            if (file.exists()) {
                deleteFolder(file);
            }

            // Remove every cache entry that refers to the deleted entity
            Set set = map.entrySet();
            Iterator iter = set.iterator();

            while (iter.hasNext()) {

                java.util.Map.Entry entry = (java.util.Map.Entry) iter.next();
                // Removal matches by substring, so deleting "S1" also drops keys for "S12" or any
                // other key containing "S1"; removing through the iterator is allowed on a
                // ConcurrentHashMap.
                if (entry != null
                    && ((String) entry.getKey()).contains(sampleIdentifier)
                    && map.size() > 0) {
                    iter.remove();
                }
            }

            // When user delete all the files then then map will be empty.
            // so we must remove the disk cache file.
            if (map.size() == 0) {
                String deleteCacheXML = CGHUtil.getProperty(
                    "CGHDataDirectory").trim()
                    + "RDBMSCache.xml";
                file = new File(deleteCacheXML);
                if (file.exists()) {
                    file.delete();
                }
            }

        } catch (Exception ex) {
            logger.debug(ex);
        }

    }

    /**
     * Treats each child of CGHDataDirectory/type that is not in entitiesNames as dangling and
     * passes it to delete with the same type string, which delete matches without regard to case,
     * e.g. "microarrays" hits the MicroArray branch. The index is then saved, and any exception is
     * ignored.
     */
    public void deleteDanglingEntities(String type,
                                       ArrayList<String> entitiesNames) {
        try {

            String deleteFilefolderName = CGHUtil.getProperty(
                "CGHDataDirectory").trim()
                + type;
            File file = new File(deleteFilefolderName);
            if (file.isDirectory()) {
                String[] chldrn = file.list();

                for (int i = 0; i < chldrn.length; i++) {

                    if (entitiesNames.contains(chldrn[i])) {

                        continue;
                    }
                    delete(type, chldrn[i]);

                }

            }
            saveRDBMSCache();

        } catch (Exception ex) {
        }
    }

    /**
     * Reads DBConfig.properties from the working directory and compares its host and port, and the
     * current server version, with the values stored in the map. On the first run (no stored host)
     * it only records them; afterwards any difference clears the disk cache and the index, and
     * stores the new values.
     */
    public static void writeDBConfig() {

        FileInputStream fis;
        String hostName = "";
        String portNumber = "";
        String serverVersion = "";
        hostName = (String) map.get(HOSTNAME);
        portNumber = (String) map.get(PORTNUMBER);
        serverVersion = (String) map.get(SERVER_VERSION);

        try {
            fis = new FileInputStream("config/earray/DBConfig.properties");
            Properties props = new Properties();
            props.load(fis);
            Object newHostName = props.get("database.hostname");
            Object newPortNumber = props.get("database.portnumber");
            String serVer = AppUpgrade.getCurrentServerVersion();
            // && binds tighter than ||, so each clause reads "new value present and different".
            // E.g. stored host "dbA" with properties host "dbB" triggers the clear even if port
            // and version match.
            if (hostName != null && !hostName.trim().equalsIgnoreCase("")) {
                if (newHostName != null
                    && !hostName.trim().equalsIgnoreCase(
                        newHostName.toString())
                    || newPortNumber != null
                    && !portNumber.trim().equalsIgnoreCase(
                        newPortNumber.toString())
                    || serverVersion != null
                    && !serverVersion.trim().equalsIgnoreCase(serVer)) {
                    // clearCache acts only when USE_DISK_CACHING1_FOR_ENTERPRISE is set, but
                    // map.clear always runs, so the in-memory index is emptied either way.
                    clearCache();
                    map.clear();
                    map.put(HOSTNAME, newHostName.toString());
                    map.put(PORTNUMBER, newPortNumber.toString());
                    map.put(SERVER_VERSION, serVer);

                }

            } else if (newHostName != null && newPortNumber != null
                && serVer != null) {
                map.put(HOSTNAME, newHostName.toString());
                map.put(PORTNUMBER, newPortNumber.toString());
                map.put(SERVER_VERSION, serVer);

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        } catch (SQLException e2) {
            e2.printStackTrace();
        }

    }

    private static void deleteFolder(File f) {

        // Depth-first deletion: children go first, because File.delete cannot remove a directory
        // that still has entries.
        if (f.isDirectory()) {
            String children[] = f.list();
            if (children.length == 0)
                f.delete();
            else {
                for (int k = 0; k < children.length; k++) {
                    deleteFolder(new File(f.getPath() + "/" + children[k]));
                }
                f.delete();
            }

        } else
            f.delete();
    }

    public static void clearCache() {

        // Guarded by the same property as delete; without it no files are touched.
        if (!CGHUtil.getProperty("USE_DISK_CACHING1_FOR_ENTERPRISE", false)) {
            return;
        }

        try {
            // Fixed set of cache folders and files under CGHDataDirectory. It includes
            // RDBMSCache.xml, but the in-memory index is left to the caller to clear.
            String[] files = new String[] { "References", "designs",
                "microarrays", "RDBMSCache.xml", "DBDataconfig.xml",
                "DBDataconfig.xml.bak", "AberrationResult", "genomebuild",
                "tracks", "genomeBuilds.xml" };
            logger.debug("clearing the RDBMSDiskCache");
            for (int i = 0; i < files.length; i++) {
                String deleteFilefolderName = "";
                deleteFilefolderName = CGHUtil
                    .getProperty("CGHDataDirectory").trim()
                    + files[i];

                logger.debug("Deleting " + deleteFilefolderName);
                File file = new File(deleteFilefolderName);
                if (file.exists()) {
                    deleteFolder(file);
                }
            }
            // Delete the user settings file when user clears the cache
            logger.debug("Deleting the user settings file");
            String homeDir = System.getProperty("user.home");
            String fileSeparator = System.getProperty("file.separator");
            // Initialize the file path based on data Source
            String filePath = "";
            // The settings file name depends on whether the persistence layer is in RDBMS mode, so
            // only the current mode's file in the home directory is removed.
            String fileName = AbstractPersistenceType.getInstance()
                .isRDBMS() ? UserSettings.fileName_Enterprise
                : UserSettings.fileName_Standard;
            File userSettingsFile = null;
            if (homeDir != null && homeDir.length() > 0) {
                filePath = homeDir + fileSeparator + fileName;
                userSettingsFile = new File(filePath);
                if (userSettingsFile.exists()) {
                    userSettingsFile.delete();
                }

            }
        } catch (Exception e) {

            logger.debug(e);
        }

    }

    public void shutDown() {
        try {
            // ThreadPoolExecutor.shutdown lets queued writes finish but rejects new ones, so
            // setValue calls made after this are dropped by runTask.
            pool.shutDown();
        } catch (Exception e) {

        }
    }

    /**
     * Bounded pool: up to two threads take tasks directly, further tasks wait in the queue, and
     * only when the queue is full can threads grow to five. Beyond that, execute rejects the task.
     */
    class MyThreadPoolExecutor {

        int poolSize = 2;

        int maxPoolSize = 5;

        /**
         * Idle threads above the core two exit after this many seconds.
         */
        long keepAliveTime = 10;

        ThreadPoolExecutor threadPool = null;

        /**
         * Declared before queue so its value is set first; field initializers run in declaration
         * order and the queue capacity is read from it. The default is 20 when the property is
         * absent.
         */
        int size = CGHUtil.getProperty("DISK_CACHING1_JOB_QUEUE_SIZE", 20);

        final ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(
            size);

        public MyThreadPoolExecutor() {

            threadPool = new ThreadPoolExecutor(poolSize, maxPoolSize,
                keepAliveTime, TimeUnit.SECONDS, queue);

        }

        /**
         * A rejected task is logged together with the queue length. The CGHException built here is
         * not thrown, so the caller returns normally and the task is simply dropped.
         */
        public void runTask(Runnable task) throws CGHException {
            try {
                threadPool.execute(task);
            } catch (Exception ex) {
                logger
                    .debug("*************RDBMSCACHE :-Task count.."
                        + queue.size());
                logger.debug("EXCEPTION RDBMSCACHE :-Task count.."
                    + queue.size());
                new CGHException().setSource(ex); // for adding other root exception
            }
        }

        public void shutDown() {
            // Orderly shutdown; threads still running are not interrupted.
            threadPool.shutdown();
        }

    }
}
