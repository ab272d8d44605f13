/*
 * Builds paths under the cached data directory from an entity type code and an entity id, then
 * reads and writes per-entity files there. The ChrStartRow text file holds one "name=startRow"
 * line per chromosome. setChromosomeIndexInfo writes it from a map sorted by start row, and the
 * getChromosomeIndexInfo overloads and getChromosomeNamesForRowRange read it back; a microarray
 * uses the ChrStartRow file of its design. Column values are written either as a type-tagged
 * DataOutputStream stream or as one serialized primitive array. ChrPQMiddleIndex files are parsed
 * once per design into a static map that getChrPQMiddleIndex() returns.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ChromosomeStreamHandler;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedMap;

import org.apache.log4j.Logger;

/**
 * Reads and writes cached chromosome index files and column value files
 * below the cached data directory.
 */
public class SerializationUtil {
    /**
     * Entity type codes that getEntityTypeDir maps to subfolder names; codes with no case there,
     * such as FILTER or WORKFLOW, resolve to the cache directory itself.
     */
    public static final int DESIGN = 0;
    public static final int MICROARRAY = 1;
    public static final int GENOMEBUILD = 2;
    public static final int GENELIST = 3;
    public static final int EXPERIMENT_RESULTS = 4;
    public static final int COMMON_ABERRATION_RESULTS = 5;
    public static final int UDF_COLUMN_MAP = 6;
    public static final int SPARSE_WRAPPER = 7;
    public static final int TRACK = 9;
    public static final int WORKFLOWSTATUS = 10;
    public static final int ABERRATIONRESULT = 11;
    public static final int UTILITYAPPLICATION = 12;
    public static final int FILTER = 13;
    public static final int EXPERIMENT = 14;
    public static final int CYTOREPORT = 15;
    public static final int WORKFLOW = 16;
    public static final int EXPERIMENT_QUERY = 17;
    public static final int COMMON_ABERRATION = 18;
    public static final int GENOTYPE_INTERNAL_REFERENCES = 20;
    public static final int RECORD = 21;

    /**
     * Terminates each ChrStartRow line and each string column value; a fixed "\n" is used whatever
     * the platform, and readLine accepts it when the file is read back.
     */
    private static String NEWLINE = "\n";
    /**
     * Keyed by design id, then chromosome name, then field name (CentomereCenter, ProbeIndex,
     * Start, Stop, FeatureNum and each stream column name); static and unsynchronized, so every
     * caller shares one cache.
     */
    private static HashMap<String, HashMap<String, HashMap<String, Long>>> chrPQMiddleIndex = new HashMap<String, HashMap<String, HashMap<String, Long>>>();
    /**
     * Resolved once at class load, unlike getEntityTypeDir, which asks CGHUtil for the cache
     * directory on every call; "designs" is appended directly, so the cache directory must end
     * with a separator.
     */
    private static String _dataFolder = CGHUtil.getCachedDataDirectory() + "designs" + File.separator;

    private static Logger logger = Logger.getLogger(SerializationUtil.class.getName());

    /**
     * Joins the entity folder and the file name with "/", for example DESIGN, "d1", "ChrStartRow"
     * gives <cache>designs/d1/ChrStartRow; the writers find the parent folder with
     * lastIndexOf("/"), so they rely on this separator.
     */
    public static String getBinaryFileName(int entityType, String entityId, String fileName) {
        StringBuilder binaryFileName = getEntityDir(entityType, entityId);
        binaryFileName.append("/");
        binaryFileName.append(fileName);
        return binaryFileName.toString();
    }

    /**
     * A null subDirName drops that level, so MICROARRAY, "m1", null, "x" gives
     * <cache>microarrays/m1/x, and with subDirName "s" it gives <cache>microarrays/m1/s/x.
     */
    public static String getBinaryFileName(int entityType, String entityId, String subDirName, String fileName) {
        StringBuilder sb = getEntityDir(entityType, entityId);
        sb.append("/");
        if (subDirName != null) {
            sb.append(subDirName);
            sb.append("/");
        }
        sb.append(fileName);
        return sb.toString();
    }

    /**
     * Each call returns a new builder from getEntityTypeDir, so callers can append to it without
     * affecting other paths.
     */
    public static StringBuilder getEntityDir(int entityType, String entityId) {
        StringBuilder entityDir = getEntityTypeDir(entityType);
        entityDir.append(entityId);
        return entityDir;
    }

    /**
     * Returns the ChrStartRow entry of the given chromosome. If chr1 is missing and
     * the file is empty, "chr1=0" is returned; otherwise a missing chromosome gives null.
     */
    static String getChromosomeIndexInfo(int entityType, String entityId, String chrName) throws CGHException {
        BufferedReader reader = null;
        // If the loop runs to the end without a match, readLine has left row null, which is the
        // value returned for a missing chromosome other than chr1.
        String row = "";
        String chrStartRowFileName = getChrStartRowFile(entityType, entityId);
        boolean chrFound = false;
        try {
            reader = new BufferedReader(new FileReader(chrStartRowFileName));
            while ((row = reader.readLine()) !=  null) {
                // Set as soon as any line is read, so it records whether the file has content, not
                // whether chrName matched.
                chrFound = true;
                // Only the part before "=" is compared, case-insensitively, and the whole
                // "name=startRow" line is returned, so callers parse the start row themselves.
                String[] ss = row.split("=");
                String cName = ss[0];
                if (cName.equalsIgnoreCase(chrName)) {
                    return row;
                }
            }
        }
        catch(FileNotFoundException fnfe) {
            logger.warn(CGHUtil.getDebugMsg(1010, fnfe.getMessage()));
            // A missing file throws instead of using the chr1 fallback, so "chr1=0" is only
            // produced for a file that exists and is empty.
            throw new CGHException(201, fnfe);
        }
        catch(IOException ioe) {
            logger.warn(CGHUtil.getDebugMsg(1010, ioe.getMessage()));
            throw new CGHException(203, ioe);
        }
        finally {
            // This finally block also runs on the early return inside the loop, so the reader is
            // closed on every path.
            try {
                if (reader != null) {reader.close();}
            } catch (IOException ioe) {ioe.printStackTrace();}
        }
        if (chrName.equalsIgnoreCase("chr1")) {
            logger.warn("Chromosome chr1 was not found in ChrStartRow");
            if (!chrFound) {
                row = "chr1=0";
            }
            else {
                row = null;
            }
        }
        return row;
    }

    /**
     * Returns every line in file order, one "name=startRow" string per element; an empty file
     * gives an empty array, and a missing file throws CGHException like the single-chromosome
     * lookup.
     */
    static String[] getChromosomeIndexInfo(int entityType, String entityId) throws CGHException {
        BufferedReader reader = null;
        String row = "";
        String chrStartRowFileName = getChrStartRowFile(entityType, entityId);
        ArrayList<Object> al = new ArrayList<Object>();
        try {
            reader = new BufferedReader(new FileReader(chrStartRowFileName));
            while ((row = reader.readLine()) !=  null) {
                al.add(row);
            }
            return al.toArray(new String[0]);
        }
        catch(FileNotFoundException fnfe) {
            logger.warn(CGHUtil.getDebugMsg(1010, fnfe.getMessage()));
            throw new CGHException(201, fnfe);
        }
        catch(IOException ioe) {
            logger.warn(CGHUtil.getDebugMsg(1010, ioe.getMessage()));
            throw new CGHException(203, ioe);
        }
        finally {
            try {
                if (reader != null) {reader.close();}
            } catch (IOException ioe) {ioe.printStackTrace();}
        }
    }

    /**
     * A microarray has no ChrStartRow file of its own, so the microarray must be loaded in the
     * WorkSpace in order to find its design id and that design's file.
     */
    private static String getChrStartRowFile(int entityType, String entityId) {
        String chrStartRowFileName = "";
        if (entityType != MICROARRAY) {
            chrStartRowFileName = getBinaryFileName(entityType, entityId, "ChrStartRow");
        }
        else {
            String designId = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(entityId).getDesign().getId();
            chrStartRowFileName = getBinaryFileName(DESIGN, designId, "ChrStartRow");
        }
        return chrStartRowFileName;
    }

    /**
     * Returns the ChrStartRow lines of the chromosomes that overlap rows [rowIndexStart,
     * rowIndexStart+rowCount), which requires the file to list start rows in ascending order. For
     * example, with lines chr1=0, chr2=100, chr3=250, start 90 and count 20 give endIndex 110.
     * chr1 becomes lastRow, chr2 starts after 90 so chr1 and chr2 are added, and chr3 at 250 is
     * not below 110, so reading stops with [chr1=0, chr2=100].
     */
    static String[] getChromosomeNamesForRowRange(int entityType, String entityId, int rowIndexStart, int rowCount)
            throws CGHException {
        String chrStartRowFileName = getChrStartRowFile(entityType, entityId);
        BufferedReader reader = null;
        boolean foundStartChr = false;
        // The end is exclusive: a chromosome that starts exactly at endIndex is not included.
        int endIndex = rowIndexStart+rowCount; 
        String lastRow = "";
        ArrayList<Object> al = new ArrayList<Object>();
        try {
            reader = new BufferedReader(new FileReader(chrStartRowFileName));
            String row = "";
            while ((row = reader.readLine()) !=  null) {
                // Takes the text after the first "=" as the chromosome's start row; a non-numeric
                // value throws NumberFormatException, which the IO catches below do not handle.
                String ss = row.substring(row.indexOf('=')+1);
                int startIndex = Integer.parseInt(ss);
                if (foundStartChr == false) {
                    // The first chromosome whose start lies beyond rowIndexStart marks the
                    // previous line as the one that contains the start row.
                    if (rowIndexStart < startIndex) {//start row lies in the previous chr
                        foundStartChr = true;
                        al.add(lastRow);//add previous chr;
                        if (endIndex > startIndex){//add next chr
                            al.add(row);
                        }
                    }
                    else {
                        lastRow = row;
                    }
                }
                else {// startChr already found
                    // Later chromosomes are added only while their start lies strictly between
                    // rowIndexStart and endIndex; the first one outside that range ends the read,
                    // which depends on the ascending order.
                    if ((startIndex > rowIndexStart) && (startIndex < endIndex)) {
                        al.add(row);
                    }
                    else {break;}
                }
            }
            // If no later chromosome ever started after rowIndexStart, the start row lies in the
            // last chromosome; for example, start 300 in the file above yields [chr3=250].
            if (al.size() == 0 && lastRow.length() > 0) {//add the last chr for non-zero index
                al.add(lastRow);
            }
        }
        catch(FileNotFoundException fnfe) {
            logger.warn(CGHUtil.getDebugMsg(1010, fnfe.getMessage()));
            throw new CGHException(201, fnfe);
        }
        catch(IOException ioe) {
            logger.warn(CGHUtil.getDebugMsg(1010, ioe.getMessage()));
            throw new CGHException(203, ioe);
        }
        finally {
            try {
                if (reader != null) {reader.close();}
            } catch (IOException ioe) {
            }
        }
        return al.toArray(new String[0]);
    }

    /**
     * For each index i, opens (and truncates) the file fileNames[i] under the entity and
     * subfolder, writes values[i] as a 4-byte int and flushes. Each stream is left open in out[i]
     * for the caller to keep writing to and to close, and values and out must be at least as long
     * as fileNames.
     */
    static void updateOutputStreams(int entityType, String entityId, String subDirName, final String[] fileNames, int[] values, DataOutputStream[] out)
            throws IOException {
        //populate output streams with the values
        for (int i = 0; i < fileNames.length; i++) {
            String fileName = getBinaryFileName(entityType, entityId, subDirName, fileNames[i]);
            out[i] = updateOutputStream(fileName);
            out[i].writeInt(values[i]);
            out[i].flush();
        }
    }

    /**
     * The parent folder is taken up to the last "/", so fileName must contain one or substring
     * throws. FileOutputStream truncates an existing file, and the caller owns the returned
     * stream. The method is synchronized on the class, so only one thread at a time creates
     * folders and opens a stream here.
     */
    public static synchronized DataOutputStream updateOutputStream(String fileName) throws FileNotFoundException, IOException {
        DataOutputStream out = null;

        int pos = fileName.lastIndexOf("/");
        File f = new File(fileName.substring(0, pos));
        if (!f.exists()) {
            f.mkdirs();
        }
        File f2 = new File(fileName);
        out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f2)));
        return out;
    }

    /**
     * Writes one "chr=startRow" line per entry in the map's key order, which gives ascending start
     * rows for Integer keys in natural order; that is the order the readers above depend on. Keys
     * must be Integer and values String, or the casts throw ClassCastException.
     */
    static void setChromosomeIndexInfo(int entityType, String entityId, SortedMap chrSortedMap)
            throws CGHException {
        String fileName = getBinaryFileName(entityType, entityId, "ChrStartRow");
        int pos = fileName.lastIndexOf("/");
        File f = new File(fileName.substring(0, pos));
        if (!f.exists()) {
            f.mkdirs();
        }
        BufferedOutputStream os = null;
        StringBuilder sb = new StringBuilder();
        try {
            os = new BufferedOutputStream(new FileOutputStream(fileName));
            Iterator it = chrSortedMap.keySet().iterator();
            while (it.hasNext()) {
                Integer startIndex = (Integer)it.next();
                String chr = (String)chrSortedMap.get(startIndex);
                sb.setLength(0);
                sb.append(chr);
                sb.append("=");
                sb.append(startIndex.intValue());
                // getBytes uses the platform default charset, and FileReader reads the file back
                // with the same default.
                os.write(sb.toString().getBytes());
                os.write(NEWLINE.getBytes());
            }
        }
        catch(IOException ioe) {
            logger.warn(CGHUtil.getDebugMsg(1010, ioe.getMessage()));
            throw new CGHException(203, ioe);
        }
        finally {
            try {
                if (os != null) {os.close();}
            } catch (Exception e) {}
        }
    }

    /**
     * Reads the ChrPQMiddleIndex file of the given design and caches its entries
     * per chromosome. Does nothing if the design is already cached.
     *
     * @param designAltId design id
     */
    public static void getChrPQMiddleIndex(String designAltId) {
        // Only a fully parsed file is stored, so after a failed read this check passes again and
        // the next call retries.
        if (chrPQMiddleIndex.containsKey(designAltId)) {
            return;
        }

        BufferedReader reader = null;
        try {
            File f = new File(_dataFolder + File.separator + designAltId + File.separator + "ChrPQMiddleIndex");
            reader = new BufferedReader(new FileReader(f));
            String line;
            HashMap<String, HashMap<String, Long>> chrHashMap = new HashMap<String, HashMap<String, Long>>();
            while ((line = reader.readLine()) != null)   {
                // Each line has the form "chr=a,b,c,..." followed by one more comma field for each
                // entry in ChromosomeStreamHandler.columnNames. A line with too few fields or a
                // non-numeric field throws an unchecked exception that the IO catches below do not
                // handle.
                String[] strArray = line.split("=");
                String[] csArray = strArray[1].split(",");
                HashMap<String, Long> chrInfoMap = new HashMap<String, Long>();
                chrInfoMap.put("CentomereCenter", Long.parseLong(csArray[0]));
                chrInfoMap.put("ProbeIndex", Long.parseLong(csArray[1]));
                chrInfoMap.put("Start", Long.parseLong(csArray[2]));
                chrInfoMap.put("Stop", Long.parseLong(csArray[2]));
                chrInfoMap.put("FeatureNum", Long.parseLong(csArray[2]));
                // Field 3 onward maps to the stream columns in order. For example, with two column
                // names, "chr1=5,7,9,11,13" gives CentomereCenter 5, ProbeIndex 7, Start 9, then
                // 11 and 13 for the two columns.
                int count = 3;
                for (int i = 0; i < ChromosomeStreamHandler.columnNames.length; ++i) {
                    chrInfoMap.put(ChromosomeStreamHandler.columnNames[i], Long.parseLong(csArray[count]));
                    count += 1;
                }
                chrHashMap.put(strArray[0], chrInfoMap);
            }
            // The design is cached only after every line has parsed, so other callers never see a
            // partly read design.
            chrPQMiddleIndex.put(designAltId, chrHashMap);
        } catch (FileNotFoundException e) {
            // IO errors are logged and swallowed, so a caller can only tell by the design id being
            // absent from getChrPQMiddleIndex().
            logger.debug(e);
            e.printStackTrace();
        } catch (IOException e) {
            logger.debug(e);
            e.printStackTrace();
        } finally {
             if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each value is written in the binary form of its column type after the int header. Type 0
     * writes 4-byte ints, type 1 writes floats or doubles depending on whether the first element
     * is a Float, type 2 writes newline-terminated strings, type 4 writes 1-byte booleans, type 5
     * writes 8-byte longs, type 6 writes bytes and type 7 writes floats. Any other type writes
     * only the header.
     */
    public static void setValueForChromosome(int entityType, String entityId, String entityName, String subDirName,
                                             int columnType, ArrayList valueList,
                                             Util.DATATYPE inDataType, Util.DATATYPE outDataType)
            throws CGHException {
        DataOutputStream os = null;
        String fileName = getBinaryFileName(entityType, entityId, subDirName, entityName);
        int pos = fileName.lastIndexOf("/");
        File f = new File(fileName.substring(0, pos));
        if (!f.exists()) {
            f.mkdirs();
        }

        //the column type is written first so the data type can be read back
        try {
            os = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
            os.writeInt(columnType);
            int entryCount = 0;
            switch (columnType) {
                case 0: {
                    entryCount = valueList.size();
                    for (int i = 0; i < entryCount; i++) {
                        Integer in = (Integer)valueList.get(i);
                        // Null entries are written as 0 so that each list element still takes
                        // exactly one 4-byte slot and positions stay aligned with rows.
                        if (in == null) {in = 0;}
                        os.writeInt(in.intValue());
                    }
                    break;
                }
                case 1: {
                    // A null or empty list writes only the type header; otherwise every element
                    // must have the same class as the first, or the cast throws
                    // ClassCastException.
                    if ((valueList != null) && valueList.size() >  0) {
                        if (valueList.get(0) instanceof Float) {
                            entryCount = valueList.size();
                            for (int i = 0; i < entryCount; i++) {
                                float f1 = ((Float)valueList.get(i)).floatValue();
                                // Values are converted by CGHUtil.logifyValue only when both data
                                // types are given; if either is null, they are written unchanged.
                                if (inDataType != null && outDataType != null) {
                                    f1 = CGHUtil.logifyValue(f1, inDataType, outDataType);
                                }
                                os.writeFloat(f1);
                            }
                        }
                        else {
                            entryCount = valueList.size();
                            for (int i = 0; i < entryCount; i++) {
                                double d1 = ((Double)valueList.get(i)).doubleValue();
                                if (inDataType != null && outDataType != null) {
                                    d1 = CGHUtil.logifyValue(d1, inDataType, outDataType);
                                }
                                os.writeDouble(d1);
                            }
                        }
                    }
                    break;
                }
                case 2: {
                    entryCount = valueList.size();
                    for (int i = 0; i < entryCount; i++) {
                        String ns = (String)valueList.get(i);
                        // A null string becomes an empty line, so the line count still matches the
                        // list size.
                        if (ns == null) {ns = "";}
                        os.write(ns.getBytes());
                        os.write(NEWLINE.getBytes());
                    }
                    break;
                }
                case 4: {
                    entryCount = valueList.size();
                    for (int i = 0; i < entryCount; i++) {
                        Boolean seqNumBoolean = (Boolean)valueList.get(i);
                        if (seqNumBoolean == null) {seqNumBoolean = false;}
                        os.writeBoolean(seqNumBoolean.booleanValue());
                    }
                    break;
                }
                case 5: {
                    entryCount = valueList.size();
                    for (int i = 0; i < entryCount; i++) {
                        Long seqNum = (Long)valueList.get(i);
                        if (seqNum == null) {seqNum = 0L;}
                        os.writeLong(seqNum.longValue());
                    }
                    break;
                }
                case 6: {
                    entryCount = valueList.size();
                    for (int i = 0; i < entryCount; i++) {
                        Byte seqNum = (Byte)valueList.get(i);
                        if (seqNum == null) {seqNum = (byte) 0;}
                        os.writeByte(seqNum.byteValue());
                    }
                    break;
                }

                case 7: {
                    entryCount = valueList.size();
                    for (int i = 0; i < entryCount; i++) {
                        Float seqNum = (Float)valueList.get(i);
                        if (seqNum == null) {seqNum = 0.0F;}
                        float f1 = seqNum.floatValue();
                        if (inDataType != null && outDataType != null) {
                            f1 = CGHUtil.logifyValue(f1, inDataType, outDataType);
                        }
                        os.writeFloat(f1);
                    }
                    break;
                }
            }
            // Closing inside the try flushes the buffer, so a write failure surfaces as
            // CGHException; the close in finally then covers the paths that threw earlier.
            os.close();
        }
        catch(FileNotFoundException fnfe) {
            logger.warn(CGHUtil.getDebugMsg(1010, fnfe.getMessage()));
            throw new CGHException(201, fnfe);
        }
        catch(IOException ioe) {
            logger.warn(CGHUtil.getDebugMsg(1010, ioe.getMessage()));
            throw new CGHException(203, ioe);
        }
        finally {
            try {
                if (os != null) {os.close();}
            } catch (IOException ioe) {}
        }
    }

    /**
     *  Write the field data to a flat1d file below the microarray directory
     *
     * @param entityType entity type (the file is always written for a microarray)
     * @param entityId   entity id of the object
     * @param entityName field name
     * @param subDirName Subfolder name
     * @param columnType metadata of the column type
     * @param obj        data object to be written, can be ArrayList or primitive array
     * @param inDataType data type of the given values
     * @param outDataType data type to convert float values to
     * @throws CGHException an app level exception
     */
    public static void setValueForChromosomeInFlat1D(int entityType, String entityId, final String entityName, final String subDirName,
                                                     final int columnType, Object obj,
                                                     Util.DATATYPE inDataType, Util.DATATYPE outDataType)
            throws CGHException {
        // Need to transform ArrayList to primitive array.
        // If obj is primitive array, no need to transform.
        if (obj instanceof ArrayList) {
            // Lists are turned into primitive arrays so the serialized object is a compact array;
            // column types without a case here, such as 5, are serialized as the ArrayList itself.
            switch (columnType) {
                case 0:
                    obj = CGHUtil.arrayListToIntArray((ArrayList) obj);
                    break;
                case 1:
                case 7:
                    ArrayList values = (ArrayList)obj;
                    float[] fArray = null;
                    fArray = new float[values.size()];
                    int size = values.size();
                    for (int i = 0; i < size; i++) {
                        if (inDataType != null && outDataType != null) {
                            // Elements of type 1 and 7 lists must be Float, unlike
                            // setValueForChromosome, which also accepts Double for type 1.
                            fArray[i] = CGHUtil.logifyValue(((Float)values.get(i)).floatValue(), inDataType, outDataType);
                        } else {
                            fArray[i] = ((Float)values.get(i));
                        }

                    }
                    obj = fArray;
                    break;
                case 2:
                    obj = CGHUtil.arrayListToStringArray((ArrayList) obj);
                    break;
                case 4:
                    obj = CGHUtil.arrayListToBooleanArray((ArrayList) obj);
                    break;
                case 6:
                    obj = CGHUtil.arrayListToByteArray((ArrayList) obj);
                    break;
            }
        } else {
            // Any obj that is not an ArrayList is expected to be a primitive array already. For
            // types 1 and 7 it must be a float[], and the conversion happens in place, so the
            // caller's array is changed as well.
            if (columnType == 1 || columnType == 7) {
                float[] lValues = (float[])obj;
                for (int i = 0, t = lValues.length; i < t; i++) {
                    if (inDataType != null && outDataType != null) {
                        lValues[i] = CGHUtil.logifyValue(lValues[i], inDataType, outDataType);
                    }
                }
                obj = lValues;
            }
        }

        // The file holds a single Java-serialized object with no type header, so it must be read
        // with ObjectInputStream rather than in the header-and-values layout that
        // setValueForChromosome writes.
        String fileName = getBinaryFileName(MICROARRAY, entityId, subDirName, entityName);
        int pos = fileName.lastIndexOf("/");
        String folder = fileName.substring(0, pos);
        File f = new File(folder);
        if (!f.exists()) {
            f.mkdirs();
        }
        try {
            ObjectOutputStream objOut = new ObjectOutputStream(new FileOutputStream(new File(fileName)));
            objOut.writeObject(obj);
            objOut.close();            
        } catch (FileNotFoundException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(201, e);
        } catch (IOException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(203, e);
        }
    }

    /**
     * Returns null when the type folder does not exist; otherwise it returns the names from
     * File.list, which come in no guaranteed order.
     */
    public static String[] getFileNamesFromDir(int entityType) {
        StringBuilder sb = getEntityTypeDir(entityType);
        File dir = new File(sb.toString());
        if(dir.isDirectory() == false) return null;
        return dir.list();
    }

    /**
     * Most types append a subfolder directly to the cache directory string, so the cache directory
     * must end with a separator. UTILITYAPPLICATION instead replaces the whole prefix with the
     * String returned by the external utility call, and types with no case keep just the cache
     * directory.
     */
    private static StringBuilder getEntityTypeDir(int entityType) {
        String cwdir = CGHUtil.getCachedDataDirectory();
        StringBuilder dirName = new StringBuilder(cwdir);
        switch (entityType) {
            case DESIGN:
                dirName.append("designs/");
                break;
            case MICROARRAY:
                dirName.append("microarrays/");
                break;
            case GENOMEBUILD:
                dirName.append("genomebuild/");
                break;
            case GENELIST:
                dirName.append("genelist/");
                break;
            case EXPERIMENT_RESULTS:
                dirName.append("expresult/");
                break;
            case COMMON_ABERRATION_RESULTS:
                dirName.append("commonAberration/");
                break;
            case UDF_COLUMN_MAP:
                dirName.append("udfMappings/");
                break;
            case ABERRATIONRESULT:
                dirName.append("AberrationResult/");
                break;
            case SPARSE_WRAPPER:
                dirName.append("sparseWrapper/");
                break;
            case TRACK:
                dirName.append("tracks/");
                break;
            case WORKFLOWSTATUS:
                dirName.append("WorkflowStatus/");
                break;
            case UTILITYAPPLICATION:
                dirName.delete(0, dirName.length());
                dirName.append((String)CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility." +
                                                        "UtilityUtil", "getAnalysisAppPath", null));
                break;
            case GENOTYPE_INTERNAL_REFERENCES:
                dirName.append("References/Internal References/");
                break;
            case RECORD:
                dirName.append("Records/");
                break;
        }
        return dirName;
    }

    /**
     * Deletes depth-first, removing children before their folder, because File.delete only removes
     * empty directories. It stops at the first child that fails, returning false and leaving the
     * remaining entries in place; a null argument returns false, and a plain file is deleted
     * directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) return false;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    logger.error("File not deleted " + children[i]);
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Maps type names, ignoring case, to the column type codes used by the writers: INT and
     * INTEGER give 0, FLOAT and DOUBLE give 1, STRING and TEXT give 2, BOOLEAN gives 4, LONG gives
     * 5 and BYTE gives 6. Any other name gives -1, the result is returned as a boxed Integer, and
     * a null type throws NullPointerException.
     */
    public static Object getCGHType(String type){
        int ttype = -1;
        if (type.equalsIgnoreCase("INTEGER") ||
                type.equalsIgnoreCase("INT")) {
            ttype = 0;
        }
        else
            if (type.equalsIgnoreCase("BOOLEAN")) {
                ttype = 4;
            }
            else
                if (type.equalsIgnoreCase("DOUBLE") ||
                        type.equalsIgnoreCase("FLOAT")){
                    ttype = 1;
                }
                else if(type.equalsIgnoreCase("LONG")){
                    ttype = 5;
                }
                else if(type.equalsIgnoreCase("STRING") ||
                        type.equalsIgnoreCase("TEXT")){
                    ttype = 2;
                }
                else if(type.equalsIgnoreCase("BYTE")){
                    ttype = 6;
                }

        return ttype;
    }

    /**
     * Returns the cached chromosome PQ middle index entries, keyed by design id.
     */
    public static HashMap<String, HashMap<String, HashMap<String, Long>>> getChrPQMiddleIndex() {
        // Returns the live static map rather than a copy, so changes made through it affect every
        // later caller; entries are added only by getChrPQMiddleIndex(String).
        return chrPQMiddleIndex;
    }

    /**
     * Only directories are registered, and at JVM exit File.delete removes a directory only if it
     * is empty by then.
     */
    public static void deleteDirOnExit(File dir) {
        if (dir != null && dir.isDirectory()) {
            dir.deleteOnExit();
        }
    }
}
