/*
 * Maps entity-type codes and ids to folders under the configured data directory, and reads and
 * writes the per-entity files kept there. ChrStartRow files hold one "name=startRow" line per
 * chromosome. setChromosomeIndexInfo writes these lines in ascending row order, and the three
 * chromosome readers find their file through getChrStartRowFile. That method sends expanded
 * microarrays to their design's file and picks the WithRandom variant when random probes are
 * visible. Per-chromosome value files are written either as a type code followed by raw primitives
 * or as one serialized array. A static cache, filled per design by getChrPQMiddleIndex(String) and
 * returned by the no-argument overload, holds a design's entry only after the loader has run for
 * it.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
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
 * Serialization utility class with convenience utilities to save and retrieve serialized data.
 */
public class SerializationUtil {

    // entity types
    public static final int DESIGN = 0;
    /**
     * Entity-type codes pick the folder in getEntityTypeDir; FILTER, EXPERIMENT, CYTOREPORT,
     * WORKFLOW, EXPERIMENT_QUERY, COMMON_ABERRATION and CNVR have no case there and resolve to the
     * bare data directory.
     */
    public static final int MICROARRAY = 1;
    public static final int GENOMEBUILD = 2;
    public static final int GENELIST = 3;
    public static final int EXPERIMENT_RESULTS = 4;
    public static final int COMMON_ABERRATION_RESULTS = 5;
    public static final int UDF_COLUMN_MAP = 6;
    public static final int SPARSE_WRAPPER = 7;
    public static final int CNVR_RESULTS = 8;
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
    public static final int CNVR = 19;
    public static final int GENOTYPE_INTERNAL_REFERENCES = 20;
    public static final int PROBE_ID_LIST = 21;

    /**
     * Fixed "\n" terminator for ChrStartRow lines and string values, whatever the platform
     * separator is.
     */
    private static String NEWLINE = "\n";
    
    // chrPQMiddleIndex.get(designId).get(chromsome) = map<String, Long>
    // the keys: "CentomereCenter" "ProbeIndex" "Start" "Stop" "FeatureNum" ChromosomeStreamHandler.columnNames
    private static HashMap<String, HashMap<String, HashMap<String, Long>>> chrPQMiddleIndex = new HashMap<String, HashMap<String, HashMap<String, Long>>>();
    
    /**
     * Evaluated once at class load and used only by getChrPQMiddleIndex(String), which builds its
     * path separately from getEntityTypeDir.
     */
    private static String _dataFolder = CGHUtil.getProperty("CGHDataDirectory") + "designs//";
    private static Logger logger = Logger.getLogger(SerializationUtil.class.getName());

    /**
     * Returns path info of the entity binary file
     */
    public static String getBinaryFileName(int entityType, String entityId, String fileName) {
        // Result is <entity dir>/<fileName>; e.g. MICROARRAY, "A1", "ChrStartRow" gives <data
        // dir>microarrays/A1/ChrStartRow.
        StringBuffer sb = getEntityDir(entityType, entityId);
        sb.append("/");
        sb.append(fileName);
        return sb.toString();
    }

    /**
     * Returns path info of the entity binary file
     */
    public static String getBinaryFileName(int entityType, String entityId, String subDir, String fileName) {
        // A null subDir is skipped along with its slash, so this then matches the three-argument
        // overload.
        StringBuffer sb = getEntityDir(entityType, entityId);
        sb.append("/");
        if (subDir != null) {
            sb.append(subDir);
            sb.append("/");
        }
        sb.append(fileName);
        return sb.toString();
    }

    /**
     * Returns the directory path to the entity's files
     */
    public static StringBuffer getEntityDir(int entityType, String entityId) {
        // Returns the buffer itself so callers can keep appending; the id is joined to the type
        // folder with no separator of its own.
        StringBuffer sb = getEntityTypeDir(entityType);
        sb.append(entityId);
        return sb;
    }

    /**
     * Gets the Chromosome start row information from the file
     * Each chromosome row has this format chrXXX=StartRow
     *
     * @throws CGHException
     */
    static String getChromosomeIndexInfo(int entityType, String entityId, String chr) throws CGHException {
        String path = ""; // Path where the chrXXX Indices are stored
        path = getChrStartRowFile(entityType, entityId);

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(path));
            String sb = null;
            String name = null;
            boolean chrFound = false;
            // Returns the whole matching line, e.g. "chr2=1500", not just the row; the part before
            // "=" is compared case-insensitively, so "CHR2" also matches.
            while ((sb = br.readLine()) != null) {
                // Set as soon as any line is read, so after the loop it only tells whether the
                // file had any lines.
                chrFound = true;
                name = sb.split("=")[0] ;
                if (name.equalsIgnoreCase(chr)) {
                    return sb;
                }
            }
            // A missing chr1 is logged; only an empty file yields the default "chr1=0", and every
            // other miss falls through to null.
            if (chr.equalsIgnoreCase("chr1")) {
                logger.warn("Chromosome chr1 was not found in ChrStartRow");
                if (!chrFound) {
                    return "chr1=0";
                }
            }
        } catch (FileNotFoundException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            // A missing file maps to CGHException 201 and other read failures to 203, as in the
            // other readers here.
            throw new CGHException(201, e);
        } catch (IOException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(203, e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Gets the Chromosome start row information from the file
     * Each chromosome row has this format chrXXX=StartRow
     *
     * @throws CGHException
     */
    static String[] getChromosomeIndexInfo(int entityType, String entityId) throws CGHException {
        String path = ""; // Path where the chrXXX Indices are stored
        path = getChrStartRowFile(entityType, entityId);

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(path));
            String sb = null;
            ArrayList<String> chrIndexeArrayList = new ArrayList<String>();
            while ((sb = br.readLine()) != null) {
                chrIndexeArrayList.add(sb);
            }
            // Lines come back in file order, each still in "name=row" form; an empty file gives an
            // empty array.
            return (String[]) chrIndexeArrayList.toArray(new String[]{});
        } catch (FileNotFoundException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(201, e);
        } catch (IOException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(203, e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String getChrStartRowFile(int entityType, String entityId) {
        String path = "";
        // True for every non-microarray type and for microarray ids ending in "_expanded"; plain
        // microarrays take the else branch and read their own folder.
        if (!(entityType == MICROARRAY) || (entityType == MICROARRAY && entityId.endsWith("_expanded"))) {
            if ((entityType == MICROARRAY)) {
                // expanded microarrays use the start row file of their design
                MicroArray ma = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(entityId.replaceAll("_expanded", ""));
                // If the id with the suffix removed matches no microarray, the lookup is retried
                // with the full id.
                if (ma == null) {
                    ma = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(entityId);
                }
                // The file name follows the global random-probe visibility flag, so the same
                // entity can resolve to ChrStartRow or ChrStartRowWithRandom from one call to the
                // next.
                if (Design.isRandomProbeVisible()) {
                    path = SerializationUtil.getBinaryFileName(DESIGN, ma.getDesign().getId(), "ChrStartRowWithRandom");
                }else{
                    path = SerializationUtil.getBinaryFileName(DESIGN, ma.getDesign().getId(), "ChrStartRow");
                    
                }
            } else {
                if (Design.isRandomProbeVisible()) {
                    path = SerializationUtil.getBinaryFileName(entityType, entityId, "ChrStartRowWithRandom");
                } else {
                    path = SerializationUtil.getBinaryFileName(entityType, entityId, "ChrStartRow");
                }
            }
        } else {
            if (Design.isRandomProbeVisible()) {
                path = SerializationUtil.getBinaryFileName(entityType, entityId, "ChrStartRowWithRandom");
            } else {
                path = SerializationUtil.getBinaryFileName(entityType, entityId, "ChrStartRow");

            }
        }
        return path;
    }

    /**
     * Returns the "name=row" lines of the chromosomes overlapping rows [rowStart,
     * rowStart+numRows), relying on the lines being sorted by ascending start row.
     */
    static String[] getChromosomeNamesForRowRange(int entityType, String entityId, int rowStart, int numRows) throws CGHException {
        String path = getChrStartRowFile(entityType, entityId); // Get the chrStartRow file

        ArrayList<String> chrNameArray = new ArrayList<String>();
        BufferedReader br = null;

        String previousLine = "";
        boolean found = false;
        try {
            br = new BufferedReader(new FileReader(path));
            String sb = null;
            while ((sb = br.readLine()) != null) {
                // A line without "=" makes substring(0, -1) throw, and a non-numeric row throws
                // NumberFormatException; neither is caught here.
                int index = sb.indexOf('=');
                String name = sb.substring(0, index);
                int startRow = Integer.parseInt(sb.substring(index + 1));
                // Example with lines chr1=0, chr2=100, chr3=250, rowStart 150 and numRows 200:
                // chr1 and chr2 are remembered in turn, chr3 starts past 150 and adds chr2, and
                // since 350 > 250 chr3 is added too.
                if (!found) {
                    if (rowStart >= startRow) {
                        previousLine = sb;
                    } else {
                        found = true;
                        chrNameArray.add(previousLine);
                        if (rowStart + numRows > startRow) {
                            chrNameArray.add(sb);
                        }
                    }
                } else {
                    // After the first hit, a line is added only while its start lies strictly
                    // inside the range; the first start at or beyond the end stops the scan.
                    if (startRow > rowStart && startRow < rowStart + numRows) {
                        chrNameArray.add(sb);
                    } else {
                        break;
                    }
                }
            }

            // When rowStart is at or past the last start row, no line sets found; e.g. rowStart
            // 300 with chr3=250 last returns [chr3=250].
            if (chrNameArray.size() == 0) {
                if (previousLine.length() > 0) {
                    chrNameArray.add(previousLine);
                }
            }
        } catch (FileNotFoundException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(201, e);
        } catch (IOException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(203, e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
        }

        return (String[]) chrNameArray.toArray(new String[]{});
    }

    /**
     * Opens one file per chromosome under entity/subDir, truncating any earlier content; dosArray
     * and values must be at least as long as chromosomes.
     */
    static void updateOutputStreams(int entityType, String entityId, String subDir,
            String[] chromosomes, int[] values, DataOutputStream[] dosArray) throws IOException {
        for (int x = 0; x < chromosomes.length; x++) {
            dosArray[x] = SerializationUtil.updateOutputStream(
                    SerializationUtil.getBinaryFileName(entityType, entityId, subDir, chromosomes[x]));

            // Each file starts with this one int, flushed at once; the streams stay open in
            // dosArray for the caller to append to and close.
            dosArray[x].writeInt(values[x]);
            dosArray[x].flush();
        }
    }

    public static DataOutputStream updateOutputStream(String path) throws FileNotFoundException, IOException {
        DataOutputStream dosChr = null;
        // The folder is the text before the last "/", created with its parents when missing; a
        // path with no "/" makes substring throw.
        File fpath = new File(path.substring(0, path.lastIndexOf("/")));
        if (!fpath.exists()) {
            fpath.mkdirs();
        }

        File f = new File(path);

        if (dosChr != null) {
            try {
                dosChr.close();
            } catch (IOException e) {
            }
        }
        // FileOutputStream without the append flag truncates an existing file, so each call starts
        // the file afresh.
        dosChr = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
        return dosChr;
    }

    /**
     * Stores the chromosome start rows in the ChrStartRow file, one chromosome per line
     *
     * @throws CGHException
     */
    static void setChromosomeIndexInfo(int entityType, String entityId, SortedMap startRows) throws CGHException {
        // Always written under the name "ChrStartRow", even though readers pick
        // ChrStartRowWithRandom while random probes are visible.
        String path = SerializationUtil.getBinaryFileName(entityType, entityId, "ChrStartRow");
        File fpath = new File(path.substring(0, path.lastIndexOf("/")));
        if (!fpath.exists()) {
            fpath.mkdirs();
        }

        BufferedOutputStream bos = null;
        String chr = null;
        Iterator keySetItr;

        StringBuffer sb = new StringBuffer();;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(path));
            // Keys are start rows, so SortedMap iteration writes the lines in ascending row order,
            // which getChromosomeNamesForRowRange needs; e.g. {0:"chr1", 100:"chr2"} gives
            // "chr1=0\nchr2=100\n".
            keySetItr = startRows.keySet().iterator();
            Integer key;
            while (keySetItr.hasNext()) {
                // Keys must be Integer and values String, or these casts throw ClassCastException.
                key = (Integer) keySetItr.next();
                chr = (String) startRows.get(key);
                sb.setLength(0);
                sb.append(chr).append("=").append(key.intValue());
                // getBytes uses the platform default charset.
                bos.write(sb.toString().getBytes());
                bos.write(NEWLINE.getBytes());
            }
        } catch (IOException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(203, e);
        } finally {
            try {
                bos.close();
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Parses a design's ChrPQMiddleIndex file once and caches it per design id; later calls for
     * that design return immediately.
     */
    public static void getChrPQMiddleIndex(String designId){
        if (!chrPQMiddleIndex.containsKey(designId)) {
            BufferedReader fileReader;
            try {
                File f = new File(_dataFolder + File.separator + designId + File.separator + "ChrPQMiddleIndex");
                fileReader = new BufferedReader(new FileReader(f));

                String s;
                String[] ss, sss;
                HashMap<String,HashMap<String,Long>> data = new HashMap<String,HashMap<String,Long>>();
                // Each line is "name=v0,v1,v2,..." and becomes one inner map stored under the name
                // before "=".
                while ((s = fileReader.readLine()) != null) {
                    ss = s.split("=");
                    sss = ss[1].split(",");
                    
                    HashMap<String, Long> dds = new HashMap<String, Long>();
                    
                    dds.put("CentomereCenter", Long.parseLong(sss[0]));
                    dds.put("ProbeIndex", Long.parseLong(sss[1]));
                    dds.put("Start", Long.parseLong(sss[2]));
                    dds.put("Stop", Long.parseLong(sss[2]));
                    dds.put("FeatureNum", Long.parseLong(sss[2]));
                    // Values from position 3 onward are paired in order with
                    // ChromosomeStreamHandler.columnNames, so a line needs at least 3 plus that
                    // many values or an uncaught ArrayIndexOutOfBoundsException follows.
                    int i = 0,j=3;
                    while(i<ChromosomeStreamHandler.columnNames.length){
                        dds.put(ChromosomeStreamHandler.columnNames[i], Long.parseLong(sss[j]));
                        i++;j++;
                    }
                    data.put(ss[0], dds);
                }
                
                // add to the index
                chrPQMiddleIndex.put(designId, data);
            } catch (FileNotFoundException ex) {
                // Read failures are only logged; callers learn of them only by the design's
                // missing entry.
                logger.debug(ex);
                ex.printStackTrace();
            } catch (IOException ioe) {
                logger.debug(ioe);
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Stores the data values in a file for each chromosome
     * Objects of type Integer, Boolean, Byte, Float, Double, Long, String supported
     *
     * @throws com.telvizo.cgh.exception.CGHException
     */
    public static void setValueForChromosome(int entityType, String entityId, String chromosome, String subDir, int dataType, ArrayList valueArr, Util.DATATYPE currentDataType, Util.DATATYPE targetDataType) throws CGHException {
        DataOutputStream dosChr = null;
        // The file is entity/subDir/chromosome, and its folder is created when missing.
        String path = SerializationUtil.getBinaryFileName(entityType, entityId, subDir, chromosome);
        File f = new File(path.substring(0, path.lastIndexOf("/")));
        if (!f.exists()) {
            f.mkdirs();
        }

        try {
            File opFile = new File(path);
            dosChr = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(opFile)));
            // The leading int records the type code so a reader knows the element format; an
            // unlisted code, such as 3 or -1, writes only this header.
            dosChr.writeInt(dataType);
            int index = 0;
            int arrSize = 0;
            switch (dataType) {
                // Code 0 writes 4-byte ints, with null elements written as 0.
                case 0:
                    arrSize = valueArr.size();
                    for (index = 0; index < arrSize; index++) {
                        Integer val = (Integer) valueArr.get(index);
                        if (val == null) {
                            val = new Integer(0);
                        }
                        dosChr.writeInt(val.intValue());
                    }
                    break;
                case 1:
                    // Code 1 writes floats or doubles, chosen from the first element's class, so
                    // the whole list must share that class; a null or empty list writes only the
                    // header.
                    if (valueArr != null && valueArr.size() > 0) {
                        if (valueArr.get(0) instanceof Float) {
                            float value;
                            arrSize = valueArr.size();
                            for (index = 0; index < arrSize; index++) {
                                value = ((Float) valueArr.get(index)).floatValue();
                                // Conversion through CGHUtil.logifyValue applies only when both
                                // data types are given; otherwise raw values are written.
                                if (currentDataType != null && targetDataType != null) {
                                    dosChr.writeFloat(CGHUtil.logifyValue(value, currentDataType, targetDataType));
                                } else {
                                    dosChr.writeFloat(value);
                                }

                            }
                        } else {
                            double value;
                            arrSize = valueArr.size();
                            for (index = 0; index < arrSize; index++) {
                                value = ((Double) valueArr.get(index)).doubleValue();
                                if (currentDataType != null && targetDataType != null) {
                                    dosChr.writeDouble(CGHUtil.logifyValue(value, currentDataType, targetDataType));
                                } else {
                                    dosChr.writeDouble(value);
                                }
                            }
                        }
                    }

                    break;

                // Code 7 always writes floats, with nulls written as 0.
                case 7:
                    float value;
                    arrSize = valueArr.size();
                    for (index = 0; index < arrSize; index++) {
                        Float val = (Float) valueArr.get(index);
                        if (val == null) {
                            val = new Float(0);
                        }
                        value = val.floatValue();
                        if (currentDataType != null && targetDataType != null) {
                            dosChr.writeFloat(CGHUtil.logifyValue(value, currentDataType, targetDataType));
                        } else {
                            dosChr.writeFloat(value);
                        }
                    }
                    break;
                // Code 2 writes each string's bytes followed by "\n", so one value per line; a
                // null becomes an empty line.
                case 2:
                    arrSize = valueArr.size();
                    for (index = 0; index < arrSize; index++) {
                        String val = (String) valueArr.get(index);
                        if (val == null) {
                            val = "";
                        }
                        dosChr.write(val.getBytes());
                        dosChr.write(NEWLINE.getBytes()); //To be read by ReadLine native java method
                    }
                    break;
                // Code 4 writes one byte per boolean, with null written as false.
                case 4:
                    arrSize = valueArr.size();
                    for (index = 0; index < arrSize; index++) {
                        Boolean val = (Boolean) valueArr.get(index);
                        if (val == null) {
                            val = new Boolean(false);
                        }
                        dosChr.writeBoolean(val.booleanValue());
                    }
                    break;
                // Code 5 writes 8-byte longs and code 6 single bytes; nulls become zero.
                case 5:
                    arrSize = valueArr.size();
                    for (index = 0; index < arrSize; index++) {
                        Long val = (Long) valueArr.get(index);
                        if (val == null) {
                            val = new Long(0);
                        }
                        dosChr.writeLong(val.longValue());
                    }
                    break;
                case 6:
                    arrSize = valueArr.size();
                    for (index = 0; index < arrSize; index++) {
                        Byte val = (Byte) valueArr.get(index);
                        if (val == null) {
                            val = new Byte((byte) 0);
                        }
                        dosChr.writeByte(val.byteValue());
                    }
                    break;

            }

            // Closing inside the try turns a failing final flush into CGHException 203; the
            // finally block closes again only to release the file after an earlier failure.
            dosChr.close();
        } catch (FileNotFoundException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(201, e);
        } catch (IOException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(203, e);
        } finally {
            try {
                if (dosChr != null) {
                    dosChr.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Writes the values as one Java-serialized object with no type-code header, unlike
     * setValueForChromosome, so a reader must know the array type in advance.
     */
    public static void setValueForChromosomeInFlat1D(int entityType, String entityId, String chromosome, String subDir, int dataType, Object valueArr, Util.DATATYPE currentDataType, Util.DATATYPE targetDataType) throws CGHException {
        if(valueArr instanceof ArrayList){
            // A list input becomes a typed array chosen by the code: 0 ints, 1 and 7 floats, 2
            // strings, 4 booleans, 6 bytes.
            switch (dataType) {
            case 0:
                valueArr = CGHUtil.arrayListToIntArray((ArrayList)valueArr);
                break;
            case 1:
            case 7:
                // Codes 1 and 7 both give float[], so the list elements must be Float; Double
                // elements throw ClassCastException.
                ArrayList valueArray = (ArrayList)valueArr;
                float val[] = null;
                val = new float[valueArray.size()];
                for (int index = 0; index < valueArray.size(); index++) {
                    if (currentDataType != null && targetDataType != null) {
                        val[index] = CGHUtil.logifyValue(((Float)valueArray.get(index)).floatValue(), currentDataType, targetDataType);
                    } else {
                        val[index] = ((Float)valueArray.get(index)).floatValue();
                    }
                }
                valueArr = val;
                break;
            case 2:
                valueArr = CGHUtil.arrayListToStringArray((ArrayList)valueArr);
                break;
            case 4:
                valueArr = CGHUtil.arrayListToBooleanArray((ArrayList)valueArr);
                break;
            case 6:
                valueArr = CGHUtil.arrayListToByteArray((ArrayList)valueArr);
                break;
            // Other codes, such as 5 for long, leave the list unchanged, and it is serialized as
            // an ArrayList.
            default:
                break;
            }
        }else{
            // For a non-list input only codes 1 and 7 are touched, and the float[] is converted in
            // place, so the caller's array holds the converted values afterwards.
            if(dataType == 1 || dataType == 7){
                float[] f = (float[])valueArr;
                int length = f.length;
                for(int i=0;i<length;i++){
                    if (currentDataType != null && targetDataType != null) {
                        f[i] = CGHUtil.logifyValue(f[i], currentDataType, targetDataType);
                    }
                }
                valueArr = f;
            }
        }
        
        // The path is always under the microarray folder; the entityType argument plays no part in
        // it.
        String path = SerializationUtil.getBinaryFileName(SerializationUtil.MICROARRAY, entityId, subDir, chromosome);
        File f = new File(path.substring(0, path.lastIndexOf("/")));
        if (!f.exists()) {
            f.mkdirs();
        }

        try {
            File opFile = new File(path);
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(opFile));
            oos.writeObject(valueArr);
            oos.close();
        } catch (FileNotFoundException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(201, e);
        } catch (IOException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(203, e);
        }
    }
    
    /**
     * Gets the fileNames in the directory of the specified entity type
     */
    public static String[] getFileNamesFromDir(int entityType) {
        // Returns the bare entry names, or null when the type folder is missing or is not a
        // directory.
        StringBuffer path = getEntityTypeDir(entityType);
        File file = new File(path.toString());
        if (file != null && file.isDirectory()) {
            String fileList[] = file.list();
            return fileList;
        }
        return null;
    }

    /**
     * Builds a fresh buffer on each call from the CGHDataDirectory property plus a per-type folder
     * ending in "/".
     */
    private static StringBuffer getEntityTypeDir(int entityType) {
        StringBuffer sb;
        String baseDir = CGHUtil.getProperty("CGHDataDirectory");
        sb = new StringBuffer(baseDir);
        switch (entityType) {
            case DESIGN:
                sb.append("designs/");
                break;
            case MICROARRAY:
                sb.append("microarrays/");
                break;
            case GENOMEBUILD:
                sb.append("genomebuild/");
                break;
            case GENELIST:
                sb.append("genelist/");
                break;
            case EXPERIMENT_RESULTS:
                sb.append("expresult/");
                break;
            case COMMON_ABERRATION_RESULTS:
                sb.append("commonAberration/");
                break;
            case UDF_COLUMN_MAP:
                sb.append("udfMappings/");
                break;
            case SPARSE_WRAPPER:
                sb.append("sparseWrapper/");
                break;
            case CNVR_RESULTS:
                sb.append("cnvr/");
                break;
            case TRACK:
                sb.append("tracks/");
                break;
            case WORKFLOWSTATUS:
                sb.append("WorkflowStatus/");
                break;
            case ABERRATIONRESULT:
                sb.append("AberrationResult/");
                break;
            case UTILITYAPPLICATION:
                sb.delete(0, sb.length()); // Replace the data directory with the path from the utility application
                // The base is replaced by whatever CGHUtil.runExternalUtil returns for that class
                // and method name, cast to String.
                Object o1 = CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",
                        "getAnalysisAppPath", null);
                sb.append((String) o1);
                break;
            case GENOTYPE_INTERNAL_REFERENCES:
                sb.append("References/Internal References/");
                break;
            case PROBE_ID_LIST:
                sb.append("Probe Id Lists/");
                break;
            // Types with no case get the bare data directory, so their ids sit directly beside the
            // type folders.
            default:
                break;
        }
        return sb;
    }

    /**
     * Delete entity files.
     *
     * @return true if deletion is successful
     */
    public static boolean deleteDir(File dir) {
        // A null argument counts as a failed deletion.
        if (dir == null) {
            return false;
        }

        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Depth-first: children are removed before their folder, and the first failure is
            // logged and returns false, leaving the remaining entries in place.
            for (int i = 0; i < children.length; i++) {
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
     * Returns CGH DATATYPES based on the String type specified
     */
    public static Object getCGHType(String type) {
        // Codes match the switch in setValueForChromosome; e.g. "Float" and "double" both give 1,
        // "text" gives 2, and an unknown name gives -1, which the writer stores as a header only.
        int javaDatatype = -1;
        if (type.equalsIgnoreCase("INTEGER") || type.equalsIgnoreCase("INT")) {
            javaDatatype = 0;
        } else if (type.equalsIgnoreCase("BOOLEAN")) {
            javaDatatype = 4;
        } else if (type.equalsIgnoreCase("DOUBLE") || type.equalsIgnoreCase("FLOAT")) {
            javaDatatype = 1;
        } else if (type.equalsIgnoreCase("LONG")) {
            javaDatatype = 5;
        } else if (type.equalsIgnoreCase("STRING") || type.equalsIgnoreCase("TEXT")) {
            javaDatatype = 2;
        } else if (type.equalsIgnoreCase("BYTE")) {
            javaDatatype = 6;
        }
        return new Integer(javaDatatype);
    }

    /**
     * Returns the live cache map itself, not a copy, so changes by callers affect every later
     * lookup; designs not yet loaded have no entry.
     */
    public static HashMap<String, HashMap<String, HashMap<String, Long>>> getChrPQMiddleIndex() {
        return chrPQMiddleIndex;
    }
}
