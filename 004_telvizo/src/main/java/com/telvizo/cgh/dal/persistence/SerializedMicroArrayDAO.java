/*
 * Stores and loads microarray columns as files on disk, using Java object serialization, raw
 * DataOutputStream binaries and plain text. getValue dispatches on the column name. Named metadata
 * columns such as sample info, statistics, centralizers, the filter mask and chromosome start rows
 * are read whole. Every other column is read per chromosome in the layout given by the
 * "FileFormat" map entry: nested typed binaries, one flat serialized array per chromosome, or one
 * serialized 2D array with a row per chromosome. A "_random" companion file is appended whenever
 * Design reports random probes visible. setValue, setColumnData and the piped parser write these
 * same layouts, and some LogRatio reads store float arrays in CacheManager, which getValue checks
 * before touching any file.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.AppliedFilterInfoList;
import com.telvizo.cgh.dal.entity.CentralizersList;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DiploidCentralizersList;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CentralizationCondition;
import com.telvizo.cgh.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * For microarray data stored in serialized binary format.
 */
public class SerializedMicroArrayDAO extends MicroArrayDAO {

    private static final Logger logger = Logger.getLogger(SerializedMicroArrayDAO.class.getName());

    /**
     * Delegates with startRow 0 and endRow -1, the pair that the five-argument overload treats as
     * a request for the whole column when the parameter map names no chromosome.
     */
    @Override
    public Object getValue(String columnSet, String columnName, Object auxillaryParams) throws CGHException
    {
        return getValue(columnSet, columnName, auxillaryParams, 0, -1);
    }

    /**
     * Reads a column. With a chromosome in auxillaryParams only that chromosome is read,
     * otherwise the rows from startRow up to endRow; startRow 0 with endRow -1 reads the whole column.
     */
    @Override
    @SuppressWarnings({"deprecation"})
    public Object getValue(String columnSet, String columnName, Object auxillaryParams, int startRow, int endRow)
            throws CGHException
    {
        // The metadata branches read this path directly; every data-column branch below overwrites
        // it with a per-chromosome or 2D-array path before opening a file.
        String filename = SerializationUtil.getBinaryFileName(1, columnSet, columnName);

        // Byte width of one stored element in a nested binary file, set from the file's type
        // header and used only to skip leading rows on the first chromosome of a range.
        int sizeOfType = 0;

        String chromosome = null;
        Object obj = null;
        // Collects boxed values from every chromosome visited by the list-returning path; it
        // becomes obj at the end, so the caller gets one ArrayList spanning all chromosomes in row
        // order.
        ArrayList tmpReturnList = new ArrayList();
        // Held at method scope so the finally block can close the nested-format readers when an
        // exception interrupts a read partway through a chromosome.
        DataInputStream dis = null;
        BufferedReader lineReader = null;

        try {
            // Named metadata columns go to dedicated readers and never use the row range,
            // chromosome or format logic below. Comparisons are case-sensitive, so "sampleinfo"
            // would fall through to the data-column path.
            if (columnName.equals("SAMPLEINFO")) {
                obj = getSampleInfo(filename);
            } else if (columnName.equals("Statistics")) {
                // Statistics
                obj = getStats(filename);
            } else if (columnName.equals("CentralizersList")) {
                obj = getCentralizers(filename);
            } else if (columnName.equals("CENTRALISED_LR")) {
                obj = getCentralizedLogRatios(filename);
            } else if (columnName.equals("DiploidCentralizersList")) {
                obj = getDiploidCentralizers(filename);
            } else if (columnName.equals("ALLHEADERS")) {
                obj = getAllHeaders(auxillaryParams);
            } else if (columnName.equals("LOGINFO")) {
                obj = getLogInfo(auxillaryParams);
            } else if (columnName.equals("FLIP_COLUMN")) {
                obj = getFlipMap(auxillaryParams);
            } else if (columnName.equals("FILTER_COLUMNS")) {
                obj = getFilterColumns(auxillaryParams);
            } else if (columnName.equals("PRO_DISPLAY_COLUMNS")) {
                obj = getPropDisplayColumns(auxillaryParams);
            } else if (columnName.equals("DISPLAYNAMES")) {
                obj = getDisplayNames(auxillaryParams);
            } else if (columnName.equals("DATA_TYPES")) {
                obj = getDataTypes(auxillaryParams);
            } else if (columnName.equals("FILTERMASK") || columnName.equals("FILTERID")) {
                // FILTERMASK and FILTERID both return the same AppliedFilterInfoList, read from
                // the single FILTERMASK file of the column set.
                obj = getFilterMask(columnSet, columnName, auxillaryParams);
            } else if (columnName.equals("ChrStartRow")) {
                // Returns a HashMap from chromosome name to start row parsed from the text file of
                // name=startRow lines, rather than the String array used internally below.
                obj = getAllChrStartIndex(filename);
            } else {
                boolean return2D = false;
                boolean flat1D = false;
                String fileFormat = null;

                // Missing keys keep the defaults: no chromosome, a null format, and both Return_2D
                // and Flat1D false. Together these select the 2D-file layout and the
                // list-returning path.
                if (auxillaryParams != null && auxillaryParams instanceof HashMap) {
                    HashMap auxMap = (HashMap) auxillaryParams;
                    chromosome = (String) auxMap.get("chromosome");

                    String version = (String) auxMap.get("cghversion");

                    fileFormat = (String) auxMap.get("FileFormat");

                    Boolean tmpObj1 = (Boolean) auxMap.get("Return_2D");
                    if (tmpObj1 != null) {
                        return2D = tmpObj1;
                    }
                    Boolean tmpObj2 = (Boolean) auxMap.get("Flat1D");
                    if (tmpObj2 != null) {
                        flat1D = tmpObj2;
                    }
                }

                // Bit position of this column inside the per-row BitSets when it is a packed
                // boolean column, otherwise -1. The lookup opens the bit-index map file on every
                // call.
                int boolCol= checkForBooleanCol(columnSet,columnName);
                
                // Packed boolean column for one chromosome in flat layout: the result is a
                // boolean[] with one entry per row, taking bit boolCol of that row's BitSet. For
                // example, with boolCol 2, boolCols[5] is bit 2 of the sixth BitSet.
                if (boolCol != -1 && flat1D && chromosome != null) {
                    filename = SerializationUtil.getBinaryFileName(1, columnSet, chromosome, "BitSetArrayOfBoolCols");
                    ObjectInputStream ois = new ObjectInputStream( new FileInputStream(new File(filename)));
                    BitSet[] microArrayData  = (BitSet[]) ois.readObject();
                    ois.close();
                    BitSet[] tmpMicroArrayData;
                    // Control-probe and spike-in chromosomes never get a random companion read,
                    // even when random probes are visible.
                    if (!chromosome.equalsIgnoreCase("ControlProbes") && !chromosome.equalsIgnoreCase("ChrSpikeIn")) {
                        if (Design.isRandomProbeVisible()) {  // get random probe
                            filename = SerializationUtil.getBinaryFileName(1, columnSet, chromosome, "BitSetArrayOfBoolCols_random");
                            ois = new ObjectInputStream(new FileInputStream(new File(filename)));
                            BitSet[] random_microArrayData = (BitSet[]) ois.readObject();
                            ois.close();
                            // Random-probe rows are appended after the regular rows. With 100
                            // regular and 5 random BitSets the array holds 105 entries, and
                            // indexes 100 to 104 are the random probes.
                            tmpMicroArrayData = new BitSet[microArrayData.length + random_microArrayData.length];
                            System.arraycopy(microArrayData, 0, tmpMicroArrayData, 0, microArrayData.length);
                            System.arraycopy(random_microArrayData, 0, tmpMicroArrayData, microArrayData.length, random_microArrayData.length);

                        } else {
                            tmpMicroArrayData = microArrayData;
                        }
                    } else {
                        tmpMicroArrayData = microArrayData;
                    }
                    boolean [] boolCols= new boolean[tmpMicroArrayData.length];
                    for (int i=0;i<tmpMicroArrayData.length;i++) boolCols[i]=tmpMicroArrayData[i].get(boolCol);

                    obj=boolCols;
                } else if (flat1D && chromosome != null) {
                    Object object = null;
                    Object tmpObj2 = null;
                    filename = SerializationUtil.getBinaryFileName(1, columnSet, chromosome, columnName);
                    ObjectInputStream ois = new ObjectInputStream(new FileInputStream(filename));

                    object = ois.readObject();
                    ois.close();
                    if (!chromosome.equalsIgnoreCase("ControlProbes") && !chromosome.equalsIgnoreCase("ChrSpikeIn")) {
                        if (Design.isRandomProbeVisible()) {  // get random probe
                            filename = SerializationUtil.getBinaryFileName(1, columnSet, chromosome, columnName + "_" + "random");
                            ois = new ObjectInputStream(new FileInputStream(filename));
                            tmpObj2 = ois.readObject();
                            ois.close();
                            // Only String[], float[] and int[] pairs are merged. Any other pair,
                            // including two boolean[] or two double[] arrays, takes the else
                            // branch, logs, and makes getValue return null.
                            if (object instanceof String[] && tmpObj2 instanceof String[]) {
                                String[] tmpArray = new String[((String[]) object).length + ((String[]) tmpObj2).length];
                                System.arraycopy(object, 0, tmpArray, 0, ((String[]) object).length);
                                System.arraycopy(tmpObj2, 0, tmpArray, ((String[]) object).length, ((String[]) tmpObj2).length);
                                object = tmpArray;
                            } else if (object instanceof float[] && tmpObj2 instanceof float[]) {
                                float[] tmpArray = new float[((float[]) object).length + ((float[]) tmpObj2).length];
                                System.arraycopy(object, 0, tmpArray, 0, ((float[]) object).length);
                                System.arraycopy(tmpObj2, 0, tmpArray, ((float[]) object).length, ((float[]) tmpObj2).length);
                                object = tmpArray;
                            } else if (object instanceof int[] && tmpObj2 instanceof int[]) {
                                int[] tmpArray = new int[((int[]) object).length + ((int[]) tmpObj2).length];
                                System.arraycopy(object, 0, tmpArray, 0, ((int[]) object).length);
                                System.arraycopy(tmpObj2, 0, tmpArray, ((int[]) object).length, ((int[]) tmpObj2).length);
                                object = tmpArray;
                            } else {
                                logger.error(CGHUtil.getDebugMsg(1010, "Microarray File Object are not same."));
                                return null;
                            }
                        }
                    }
                    return object;
                }else if (!return2D) { 
                    String[] chrNames;
                    boolean isWholeColumn =false;
                    // A named chromosome is always read whole. Control probes and spike-ins use a
                    // fixed start of 0 instead of looking up their index entry.
                    if (chromosome != null) {
                        isWholeColumn = true;
                        chrNames = new String[1];
                        if (chromosome.equalsIgnoreCase("ControlProbes")) {
                            chrNames[0] = "ControlProbes=0";
                        } else if (chromosome.equalsIgnoreCase("ChrSpikeIn")) {
                            chrNames[0] = "ChrSpikeIn=0";
                        } else {
                            chrNames[0] = SerializationUtil.getChromosomeIndexInfo(1, columnSet, chromosome);
                        }
                    } else {
                        // The 0 and -1 pair asks for every chromosome. Otherwise the loops below
                        // stop once noOfElementsFilled reaches endRow, so endRow bounds how many
                        // values are gathered counting from startRow. For example, startRow 10 and
                        // endRow 20 yields up to 20 values beginning at row 10.
                        if (startRow == 0 && endRow == -1) {
                            isWholeColumn = true;
                            chrNames = SerializationUtil.getChromosomeNamesForRowRange(1, columnSet, startRow, Integer.MAX_VALUE);
                        } else {
                            chrNames = SerializationUtil.getChromosomeNamesForRowRange(1, columnSet, startRow, endRow);
                        }
                    }

                    Object expObject1 = null;
                    Object expObject2 = null;
                    String[] randomProbeChrMap = null;

                    // Shared across all chromosomes of a range read, so the endRow budget spans
                    // chromosome boundaries instead of restarting for each one.
                    int noOfElementsFilled = 0;
                    for (int chrIndex = 0; chrIndex < chrNames.length; chrIndex++) {
                        if (chrNames[chrIndex] != null) {
                            // Splits the index entry at '='. For "chr2=1500", chr is "chr2" and
                            // subsetStart is 1500, the absolute row where chr2 begins.
                            String chr = chrNames[chrIndex].substring(0, chrNames[chrIndex].indexOf('='));
                            // with a chromosome given, reading starts at that chromosome's first row
                            int subsetStart = Integer.parseInt(chrNames[chrIndex].substring(chrNames[chrIndex].indexOf('=') + 1));
                            if (chromosome != null) {
                                startRow = subsetStart;
                            }

                            // Cache lookup keyed by column set, chromosome and column name, paired
                            // with the CacheManager.put calls below. On a hit for a named
                            // chromosome the cached float[] itself is returned instead of a list.
                            float[] microArrayData = (float[]) CacheManager.get(columnSet, chr, columnName, auxillaryParams);
                            if (microArrayData != null) {
                                if (chromosome != null) {
                                    return microArrayData;
                                }
                                // Whole-column reads append every cached value as a Double and
                                // count all of them, so the next chromosome continues the running
                                // total.
                                if (isWholeColumn) {
                                    for (int i = 0; i < microArrayData.length; i++) {
                                        tmpReturnList.add(Double.valueOf(microArrayData[i]));
                                    }
                                    noOfElementsFilled += microArrayData.length;
                                } else if (noOfElementsFilled < endRow) {
                                    int rowIndex = 0;
                                    // Only the first chromosome of a range begins partway in. For
                                    // example, startRow 1600 in a chromosome starting at 1500
                                    // begins at index 100; later chromosomes always begin at their
                                    // first row.
                                    if (chrIndex == 0) {
                                        rowIndex = startRow - subsetStart;
                                    }
                                    int arrayDataLength = microArrayData.length;
                                    // Fast path: when reading starts at index 0 and the remaining
                                    // budget covers the whole array, every value is appended
                                    // without a per-element budget check.
                                    if (rowIndex == 0 && endRow - noOfElementsFilled >= arrayDataLength) {
                                        for (int i = 0; i < microArrayData.length; i++) {
                                            tmpReturnList.add(Double.valueOf(microArrayData[i]));
                                        }
                                        noOfElementsFilled += microArrayData.length;
                                    } else {
                                        while (noOfElementsFilled < endRow && rowIndex < arrayDataLength) {
                                            tmpReturnList.add(Double.valueOf(microArrayData[rowIndex++]));
                                            noOfElementsFilled++;
                                        }
                                    }
                                }
                                // Skips every file read for a chromosome that the cache already
                                // answered.
                                continue;
                            } else {
                                // Nested layout: one DataInputStream file per chromosome,
                                // beginning with an int type code and followed by either
                                // fixed-width values or text lines.
                                if (CGHUtil.isNestedFormat(fileFormat)) {
                                    ArrayList chrReturnList = new ArrayList();
                                    
                                    filename = SerializationUtil.getBinaryFileName(1, columnSet, chr, columnName);
                                    FileInputStream fis = new FileInputStream(filename);
                                    dis = new DataInputStream(new BufferedInputStream(fis));
                                    
                                    int sizeType = dis.readInt();
                                    // string columns are stored as text lines after the type header
                                    if (sizeType == 2) {
                                        // Starting the counter at subsetStart skips exactly
                                        // startRow - subsetStart lines. For example, subsetStart
                                        // 1500 and startRow 1510 skip 10 lines; for later
                                        // chromosomes startRow is below their start, so nothing is
                                        // skipped.
                                        int skipLen = subsetStart;
                                        lineReader = new BufferedReader(new InputStreamReader(dis));

                                        while (skipLen++ < startRow) {
                                            lineReader.readLine();
                                        }
                                        String value = null;
                                        // Range reads stop at the endRow budget, and whole-column
                                        // reads stop only when readLine returns null at end of
                                        // file.
                                        while (noOfElementsFilled < endRow || isWholeColumn) {
                                            value = lineReader.readLine();
                                            if (value == null) {
                                                break;
                                            }
                                            chrReturnList.add(value);
                                            noOfElementsFilled++;
                                        }
                                        lineReader.close();
                                    } else {
                                        // The widths match the DataOutputStream encodings read
                                        // below: code 0 is an int of 4 bytes, codes 1 and 5 are a
                                        // double or long of 8 bytes, and code 4 is a boolean of 1
                                        // byte. Any other code leaves sizeOfType at 0.
                                        switch (sizeType) {
                                            case 0:
                                                sizeOfType = 4;
                                                break;
                                            case 1:
                                            case 5:
                                                sizeOfType = 8;
                                                break;
                                            case 4:
                                                sizeOfType = 1;
                                                break;
                                            default:
                                                break;
                                        }
                                        try {
                                            if (chrIndex == 0) {
                                                // Seeks past the leading rows of the first
                                                // chromosome only. For example, starting 10 rows
                                                // into a type-1 column skips 10 × 8 = 80 bytes after
                                                // the header.
                                                dis.skip((startRow - subsetStart) * sizeOfType);
                                            }
                                            // In whole-column mode these loops have no count limit
                                            // and end only when a read hits end of file, so the
                                            // EOFException caught below is the normal way they
                                            // finish.
                                            switch (sizeType) {
                                                case 0:
                                                    while (noOfElementsFilled < endRow || isWholeColumn) {
                                                        chrReturnList.add(new Integer(dis.readInt()));
                                                        noOfElementsFilled++;
                                                    }
                                                    break;
                                                case 1:
                                                    while (noOfElementsFilled < endRow || isWholeColumn) {
                                                        chrReturnList.add(new Double(dis.readDouble()));
                                                        noOfElementsFilled++;
                                                    }
                                                    break;
                                                case 4:
                                                    while (noOfElementsFilled < endRow || isWholeColumn) {
                                                        chrReturnList.add(new Boolean(dis.readBoolean()));
                                                        noOfElementsFilled++;
                                                    }
                                                    break;
                                                case 5:
                                                    while (noOfElementsFilled < endRow || isWholeColumn) {
                                                        chrReturnList.add(new Long(dis.readLong()));
                                                        noOfElementsFilled++;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } catch (EOFException eof) {
                                            if (!isWholeColumn) {
                                                if (noOfElementsFilled < endRow && chrIndex == (chrNames.length - 1)) {
                                                    logger.warn(CGHUtil.getDebugMsg(1010, "EOF reached: " + eof.getMessage()));
                                                }
                                            }
                                        }
                                    }

                                    // Whole-column LogRatio reads cache the chromosome as float[],
                                    // so later calls take the cache path. The cast requires the
                                    // column to have been stored with type code 1, which reads
                                    // back as Double.
                                    if (isWholeColumn && columnName.equalsIgnoreCase("logratio")) {
                                        float[] microArrayDataArr = new float[chrReturnList.size()];
                                        for (int i = 0; i < microArrayDataArr.length; i++) {
                                            microArrayDataArr[i] = ((Double) chrReturnList.get(i)).floatValue();
                                        }
                                        CacheManager.put(columnSet, chr, columnName, microArrayDataArr);
                                    }
                                    tmpReturnList.addAll(chrReturnList);
                                    dis.close();
                                }else {
                                    // Non-nested data is either one serialized 2D array for the
                                    // whole column set or, in flat layout, one serialized array
                                    // per chromosome file.
                                    boolean isFlat1D = CGHUtil.isFlat1DFormat(fileFormat);
                                    boolean isControlProbe = false;
                                    if ("ControlProbes".equals(chr) || "ChrSpikeIn".equals(chr)) {
                                        isControlProbe = true;
                                    }

                                    if (!isFlat1D) {
                                        // The 2D file and its random companion are read once, on
                                        // the first uncached chromosome, and reused for every
                                        // later chromosome of this call. Control probes and
                                        // spike-ins switch columnName to the "ControlProbes_"
                                        // file, and that change persists for the rest of the call.
                                        if (expObject1 == null && expObject2 == null) {
                                            if ("ControlProbes".equals(chr) || "ChrSpikeIn".equals(chr)) {
                                                columnName = "ControlProbes" + "_" + columnName;
                                            }
                                            filename = SerializationUtil.getBinaryFileName(1, columnSet, null, columnName);
                                            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(filename));
                                            expObject1 = ois.readObject();
                                            ois.close();

                                            // The random companion is loaded only for ordinary
                                            // chromosomes, so expObject2 stays null when the first
                                            // chromosome visited is a control or spike-in.
                                            if (isControlProbe == false && Design.isRandomProbeVisible()) {
                                                filename = SerializationUtil.getBinaryFileName(1, columnSet, null, columnName + "_" + "random");
                                                ois = new ObjectInputStream(new FileInputStream(filename));
                                                expObject2 = ois.readObject();
                                                ois.close();
                                            }
                                            // The full list of name=startRow entries in stored
                                            // order, used to map each chromosome name to its row
                                            // in the 2D arrays and to cache every chromosome at
                                            // once.
                                            randomProbeChrMap = SerializationUtil.getChromosomeNamesForRowRange(1, columnSet, 0, Integer.MAX_VALUE);
                                        }

                                        // For chromosomes after the first in a range, startRow
                                        // lies before their start and the difference is negative,
                                        // so reading begins at their first row.
                                        int rowIndex = startRow - subsetStart;

                                        if (rowIndex < 0) {
                                            rowIndex = 0;
                                        }
                                        int chrIdx = -1;

                                        // Spike-ins occupy row 0 and control probes row 1 of the
                                        // 2D arrays. Every other chromosome is located by matching
                                        // its name against the full index list.
                                        if ("ChrSpikeIn".equals(chr)) {
                                            chrIdx = 0;
                                        } else if ("ControlProbes".equals(chr)) {
                                            chrIdx = 1;
                                        } else {
                                            chrIdx = getChrIndexIn2D(chr, randomProbeChrMap);
                                        }

                                        if (expObject1 instanceof String[][]) {
                                            String[][] expArr1 = (String[][]) expObject1;

                                            // Stops at the end of the chromosome's row, or once
                                            // the endRow budget is used up, unless the whole
                                            // column was requested.
                                            while (!(noOfElementsFilled >= endRow && !isWholeColumn) && rowIndex < expArr1[chrIdx].length) {
                                                tmpReturnList.add(expArr1[chrIdx][rowIndex++]);
                                                noOfElementsFilled++;
                                            }
                                            // Random-probe values are appended in full after the
                                            // regular ones, regardless of endRow, and are not
                                            // counted in noOfElementsFilled.
                                            if (!isControlProbe && Design.isRandomProbeVisible()) {
                                                String[] expArr2 = null;
                                                if (expObject2 instanceof String[][]) {
                                                    expArr2 = ((String[][]) expObject2)[chrIdx];
                                                } else {
                                                    logger.error(CGHUtil.getDebugMsg(1010, "Microarray File Object are not same."));
                                                    return null;
                                                }

                                                for (String value : expArr2) {
                                                    tmpReturnList.add(value);
                                                }
                                            }
                                        } else if (expObject1 instanceof float[][]) {
                                            float[][] expArr1 = (float[][]) expObject1;

                                            // A case-sensitive LogRatio match builds full arrays
                                            // (regular followed by random) for every chromosome in
                                            // the index and caches them all. A later request for
                                            // any chromosome then hits the cache.
                                            if ("LogRatio".equals(columnName) && !"ControlProbes".equals(chr)) {
                                                float[][] expArr2 = null;
                                                float[][] totalArr = null;
                                                if (Design.isRandomProbeVisible()) {  // get random probe
                                                    if (expObject2 instanceof float[][]) {
                                                        expArr2 = (float[][]) expObject2;
                                                    } else {
                                                        logger.error(CGHUtil.getDebugMsg(1010, "Microarray File Object are not same."));
                                                        return null;
                                                    }


                                                    totalArr = new float[expArr1.length][];
                                                    for (int i = 0; i < randomProbeChrMap.length; i++) {
                                                        totalArr[i] = new float[expArr1[i].length + expArr2[i].length];
                                                        System.arraycopy(expArr1[i], 0, totalArr[i], 0, expArr1[i].length);
                                                        System.arraycopy(expArr2[i], 0, totalArr[i], expArr1[i].length, expArr2[i].length);
                                                    }
                                                } else {  // IGNORE random probe
                                                    totalArr = new float[expArr1.length][];
                                                    for (int i = 0; i < randomProbeChrMap.length; i++) {
                                                        totalArr[i] = new float[expArr1[i].length];
                                                        System.arraycopy(expArr1[i], 0, totalArr[i], 0, expArr1[i].length);
                                                    }
                                                }

                                                for (int i = 0; i < randomProbeChrMap.length; i++) {
                                                    String c = randomProbeChrMap[i].substring(0, randomProbeChrMap[i].indexOf('='));
                                                    CacheManager.put(columnSet, c, columnName, totalArr[i]);
                                                }

                                                // With a chromosome named, the merged float[] for
                                                // its row is returned at once instead of a list.
                                                if (chromosome != null) {
                                                    return totalArr[chrIdx];
                                                }
                                            }
                                            // The list path still adds only the regular values
                                            // here, boxed as Double, and the random ones follow in
                                            // the block below.
                                            while (!(noOfElementsFilled >= endRow && !isWholeColumn) && rowIndex < expArr1[chrIdx].length) {
                                                tmpReturnList.add(new Double(expArr1[chrIdx][rowIndex++]));
                                                noOfElementsFilled++;
                                            }
                                            if (!isControlProbe && Design.isRandomProbeVisible()) {
                                                // get random probe
                                                float[] probeValFromFile = null;
                                                if (expObject2 instanceof float[][]) {
                                                    probeValFromFile = ((float[][]) expObject2)[chrIdx];
                                                } else {
                                                    logger.error(CGHUtil.getDebugMsg(1010, "Microarray File Object are not same."));
                                                    return null;
                                                }
                                                for (float value : probeValFromFile) {
                                                    tmpReturnList.add(new Double(value));
                                                }
                                            }
                                        } else if (expObject1 instanceof int[][]) {
                                            int[][] expArr1 = (int[][]) expObject1;
                                            while (!(noOfElementsFilled >= endRow && !isWholeColumn) && rowIndex < expArr1[chrIdx].length) {
                                                tmpReturnList.add(Integer.valueOf(expArr1[chrIdx][rowIndex++]));
                                                noOfElementsFilled++;
                                            }
                                            if (!isControlProbe && Design.isRandomProbeVisible()) {
                                                int[] expArr2 = null;
                                                if (expObject2 instanceof int[][]) {
                                                    expArr2 = ((int[][]) expObject2)[chrIdx];
                                                } else {
                                                    logger.error(CGHUtil.getDebugMsg(1010, "Microarray File Object are not same."));
                                                    return null;
                                                }
                                                for (int i : expArr2) {
                                                    tmpReturnList.add(Integer.valueOf(i));
                                                }
                                            }
                                        } else if (expObject1 instanceof boolean[][]) {
                                            boolean[][] expArr1 = (boolean[][]) expObject1;
                                            while (!(noOfElementsFilled >= endRow && !isWholeColumn) && rowIndex < expArr1[chrIdx].length) {
                                                tmpReturnList.add(Boolean.valueOf(expArr1[chrIdx][rowIndex++]));
                                                noOfElementsFilled++;
                                            }

                                            if (!isControlProbe && Design.isRandomProbeVisible()) {
                                                if (expObject2 instanceof boolean[][]) {
                                                    boolean[] bArr = ((boolean[][]) expObject2)[chrIdx];
                                                    for (boolean value : bArr) {
                                                        tmpReturnList.add(Boolean.valueOf(value));
                                                    }
                                                } else {
                                                    logger.error(CGHUtil.getDebugMsg(1010, "Microarray File Object are not same."));
                                                    return null;
                                                }

                                            }
                                        } 
                                    }else {
                                        // Flat layout without a named chromosome: each chromosome
                                        // file is read into its own list, and that list is
                                        // appended to the overall result when the chromosome is
                                        // done.
                                        ArrayList chrReturnList = new ArrayList();
                                        int rowIndex = 0;
                                        boolean [] boolCols=null;
                                        // Packed boolean columns add every row of the chromosome,
                                        // including random-probe rows, without honouring startRow
                                        // or endRow and without advancing noOfElementsFilled.
                                        if(boolCol!=-1) {
                                            filename = SerializationUtil.getBinaryFileName(1, columnSet, chr, "BitSetArrayOfBoolCols");
                                            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(filename)));
                                            BitSet[] bitSets  = (BitSet[]) ois.readObject();
                                            ois.close();
                                            BitSet[] tmpMicroArrayData;
                                            if (!isControlProbe && Design.isRandomProbeVisible()) {  // get random probe
                                                filename = SerializationUtil.getBinaryFileName(1, columnSet, chr, "BitSetArrayOfBoolCols_random");
                                                ois = new ObjectInputStream(new FileInputStream(new File(filename)));
                                                BitSet[] randomBitSets = (BitSet[]) ois.readObject();
                                                ois.close();
                                                tmpMicroArrayData = new BitSet[bitSets.length + randomBitSets.length];
                                                System.arraycopy(bitSets, 0, tmpMicroArrayData, 0, bitSets.length);
                                                System.arraycopy(randomBitSets, 0, tmpMicroArrayData, bitSets.length, randomBitSets.length);

                                            } else {
                                                tmpMicroArrayData = bitSets;
                                            }
                                            boolCols= new boolean[tmpMicroArrayData.length];
                                            for (int i1=0;i1<tmpMicroArrayData.length;i1++) {
                                                boolCols[i1]=tmpMicroArrayData[i1].get(boolCol);
                                                chrReturnList.add(Boolean.valueOf(boolCols[i1]));
                                            }
                                             
                                        }else {
                                        
                                            // Reads this chromosome's array and, when random
                                            // probes are visible, its "_random" companion.
                                            // expObject1 and expObject2 are replaced on each
                                            // chromosome.
                                            filename = SerializationUtil.getBinaryFileName(1, columnSet, chr, columnName);
                                            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(filename));
                                            expObject1 = ois.readObject();
                                            ois.close();
                                            if (Design.isRandomProbeVisible()) {  // get random probe

                                                filename = SerializationUtil.getBinaryFileName(1, columnSet, chr, columnName + "_" + "random");
                                                ois = new ObjectInputStream(new FileInputStream(filename));
                                                expObject2 = ois.readObject();
                                                ois.close();
                                            }
                                            if (expObject1 instanceof String[]) {
                                                String[] expArr1 = (String[]) expObject1;
                                                while (!(noOfElementsFilled >= endRow && !isWholeColumn) && rowIndex < expArr1.length) {
                                                    chrReturnList.add(expArr1[rowIndex++]);
                                                    noOfElementsFilled++;
                                                }
                                                if (!isControlProbe && Design.isRandomProbeVisible()) {
                                                    if (expObject2 instanceof String[]) {
                                                        String[] expArr2 = (String[]) expObject2;
                                                        for (String value : expArr2) {
                                                            chrReturnList.add(value);
                                                        }
                                                    } else {
                                                        logger.error(CGHUtil.getDebugMsg(1010, "Microarray File Object are not same."));
                                                        return null;
                                                    }
                                                }
                                            } else if (expObject1 instanceof float[]) {
                                                float[] expArr1 = (float[]) expObject1;

                                                // LogRatio in flat layout merges regular and random
                                                // values and caches the merged array. Values are
                                                // added as Float here, while the nested and 2D paths
                                                // add Double, so the boxed type in the list depends
                                                // on the layout.
                                                if ("LogRatio".equals(columnName) && !"ControlProbes".equals(chr)) {
                                                    float[] tmpExpArr1 = null;
                                                    if (!isControlProbe && Design.isRandomProbeVisible()) {
                                                        if (expObject2 instanceof float[]) {
                                                            float[] expArr2 = (float[]) expObject2;
                                                            tmpExpArr1 = new float[expArr1.length + expArr2.length];
                                                            System.arraycopy(expArr1, 0, tmpExpArr1, 0, expArr1.length);
                                                            System.arraycopy(expArr2, 0, tmpExpArr1, expArr1.length, expArr2.length);
                                                        } else {
                                                            logger.error(CGHUtil.getDebugMsg(1010, "Microarray File Object are not same."));
                                                            return null;
                                                        }
                                                    } else {
                                                        tmpExpArr1 = expArr1;
                                                    }
                                                    CacheManager.put(columnSet, chr, columnName, tmpExpArr1);
                                                    if (chromosome != null) {
                                                        return tmpExpArr1;
                                                    }
                                                    // The budget check runs over the merged array, so
                                                    // random-probe values count toward endRow here,
                                                    // unlike the other types below.
                                                    while (!(noOfElementsFilled >= endRow && !isWholeColumn) && rowIndex < tmpExpArr1.length) {
                                                        chrReturnList.add(Float.valueOf(tmpExpArr1[rowIndex++]));
                                                        noOfElementsFilled++;
                                                    }

                                                } else {
                                                    while (!(noOfElementsFilled >= endRow && !isWholeColumn) && rowIndex < expArr1.length) {
                                                        chrReturnList.add(Float.valueOf(expArr1[rowIndex++]));
                                                        noOfElementsFilled++;
                                                    }
                                                    if (!isControlProbe && Design.isRandomProbeVisible()) {
                                                        if (expObject2 instanceof float[]) {
                                                            float[] expArr2 = (float[]) expObject2;
                                                            for (float value : expArr2) {
                                                                chrReturnList.add(Float.valueOf(value));
                                                            }
                                                        } else {
                                                            logger.error(CGHUtil.getDebugMsg(1010, "Microarray File Object are not same."));
                                                            return null;
                                                        }
                                                    }
                                                }
                                            } else if (expObject1 instanceof int[]) {
                                                int[] expArr1 = (int[]) expObject1;

                                                while (!(noOfElementsFilled >= endRow && !isWholeColumn) && rowIndex < expArr1.length) {
                                                    chrReturnList.add(Integer.valueOf(expArr1[rowIndex++]));
                                                    noOfElementsFilled++;
                                                }

                                                if (!isControlProbe && Design.isRandomProbeVisible()) {
                                                    if (expObject2 instanceof int[]) {
                                                        int[] expArr2 = (int[]) expObject2;
                                                        for (int value : expArr2) {
                                                            chrReturnList.add(Integer.valueOf(value));
                                                        }
                                                    } else {
                                                        logger.error(CGHUtil.getDebugMsg(1010, "Microarray File Object are not same."));
                                                        return null;
                                                    }
                                                }
                                            } else if (expObject1 instanceof boolean[]) {
                                                boolean[] expArr1 = (boolean[]) expObject1;
                                                while (!(noOfElementsFilled >= endRow && !isWholeColumn) && rowIndex < expArr1.length) {
                                                    chrReturnList.add(Boolean.valueOf(expArr1[rowIndex++]));
                                                    noOfElementsFilled++;
                                                }

                                                if (!isControlProbe && Design.isRandomProbeVisible()) {
                                                    if (expObject2 instanceof boolean[]) {
                                                        boolean[] bArr = (boolean[]) expObject2;
                                                        for (boolean value : bArr) {
                                                            chrReturnList.add(Boolean.valueOf(value));
                                                        }
                                                    } else {
                                                        logger.error(CGHUtil.getDebugMsg(1010, "Microarray File Object are not same."));
                                                        return null;
                                                    }
                                                }
                                            } else if (expObject1 instanceof double[]) {
                                                double[] dArr1 = (double[]) expObject1;

                                                while (!(noOfElementsFilled >= endRow && !isWholeColumn) && rowIndex < dArr1.length) {
                                                    chrReturnList.add(Double.valueOf(dArr1[rowIndex++]));
                                                    noOfElementsFilled++;
                                                }

                                                if (!isControlProbe && Design.isRandomProbeVisible()) {
                                                    if (expObject2 instanceof double[]) {
                                                        double[] bArr = (double[]) expObject2;
                                                        for (double value : bArr) {
                                                            chrReturnList.add(Double.valueOf(value));
                                                        }
                                                    } else {
                                                        logger.error(CGHUtil.getDebugMsg(1010, "Microarray File Object are not same."));
                                                        return null;
                                                    }
                                                }
                                            }

                                            // A second caching step matched case-insensitively, so
                                            // a column stored as "logratio" is also cached. The
                                            // casts require float[] arrays whenever the name
                                            // matches.
                                            if (isWholeColumn && columnName.equalsIgnoreCase("logratio")) {
                                                float[] expArr1 = null;
                                                if (isControlProbe || Design.isRandomProbeVisible() == false) { // IGNORE random probe
                                                    expArr1 = (float[]) expObject1;
                                                } else {
                                                    float[] expArr2 = (float[]) expObject2;
                                                    expArr1 = new float[((float[]) expObject1).length + expArr2.length];
                                                    System.arraycopy(expObject1, 0, expArr1, 0, ((float[]) expObject1).length);
                                                    System.arraycopy(expArr2, 0, expArr1, ((float[]) expObject1).length, expArr2.length);
                                                }
                                                CacheManager.put(columnSet, chr, columnName, expArr1);
                                            }
                                        }
                                        // Appends this chromosome's values to the result only
                                        // after its whole read succeeded; a type mismatch above
                                        // returns null before this point.
                                        tmpReturnList.addAll(chrReturnList);
                                    }

                                }
                            }
                        }
                    }
                    obj = tmpReturnList;
                } else {
                    // A 2D result is not built from nested binaries; this path logs and returns
                    // null.
                    if (CGHUtil.isNestedFormat(fileFormat)) {
                        logger.warn("Cannot get 2D array for nested format.");
                        return null;
                    }
                    
                    // Returns the stored 2D array exactly as serialized, one row per chromosome,
                    // without random probes and without regard to startRow.
                    if (!CGHUtil.isFlat1DFormat(fileFormat)) {
                        filename = SerializationUtil.getBinaryFileName(1, columnSet, null, columnName);
                        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(filename));
                        obj = ois.readObject();
                        ois.close();
                        return obj;
                    } else {
                        // Flat layout builds one array per chromosome from the index entries
                        // selected for startRow onward, merging random companions for ordinary
                        // chromosomes.
                        String[] chrNames = SerializationUtil.getChromosomeNamesForRowRange(1, columnSet, startRow, Integer.MAX_VALUE);

                        // Packed boolean columns become a boolean[][] with one row per chromosome,
                        // each row taken from bit boolCol of that chromosome's BitSets.
                        if(boolCol!=-1) {
                            boolean[][] return2DarrayColumn = new boolean[chrNames.length][];
                            for (int chrIndex = 0; chrIndex < chrNames.length; chrIndex++) {
                                String chr = chrNames[chrIndex].substring(0, chrNames[chrIndex].indexOf('='));
                                filename = SerializationUtil.getBinaryFileName(1, columnSet, chr, "BitSetArrayOfBoolCols");
                                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(filename)));
                                BitSet[] microArrayDataFromJarFile  = (BitSet[]) ois.readObject();
                                ois.close();
                                boolean [] tmpColumn = null;
                                if (!chr.equalsIgnoreCase("ControlProbes") && !chr.equalsIgnoreCase("ChrSpikeIn")
                                        && Design.isRandomProbeVisible()) {  // get random probe
                                    filename = SerializationUtil.getBinaryFileName(1, columnSet, chr, "BitSetArrayOfBoolCols_random");
                                    ois = new ObjectInputStream(new FileInputStream(new File(filename)));
                                    BitSet[] microArrayDataFromRandomProbeFile = (BitSet[]) ois.readObject();
                                    ois.close();
                                    tmpColumn = new boolean[microArrayDataFromJarFile.length + microArrayDataFromRandomProbeFile.length];
                                    for (int i1=0;i1<microArrayDataFromJarFile.length;i1++) tmpColumn[i1]=microArrayDataFromJarFile[i1].get(boolCol);
                                    int m=microArrayDataFromJarFile.length;
                                    for (int i1=0;i1<microArrayDataFromRandomProbeFile.length;i1++) {
                                        BitSet bitSet=microArrayDataFromRandomProbeFile[i1];
                                        tmpColumn[m++]=bitSet.get(boolCol);
                                    }
                                } else {
                                    tmpColumn= new boolean[microArrayDataFromJarFile.length];
                                    for (int i1=0;i1<microArrayDataFromJarFile.length;i1++) tmpColumn[i1]=microArrayDataFromJarFile[i1].get(boolCol);
                                }
                               
                                return2DarrayColumn[chrIndex]=tmpColumn;
                            }
                            return return2DarrayColumn;
                        }

                        // The type of the outer array is fixed by the first chromosome whose file
                        // holds float[], int[], boolean[] or String[]. The columnType codes match
                        // the type codes used when writing: 1 float, 0 int, 4 boolean, 2 String.
                        Object expObject2 = null;
                        Object[] expObject = null;
                        boolean expArrayFilled = false;
                        int columnType = 0;
                        for (int chrIndex = 0; chrIndex < chrNames.length; chrIndex++) {
                            String chr = chrNames[chrIndex].substring(0, chrNames[chrIndex].indexOf('='));
                            if (chrNames[chrIndex] != null) {
                                filename = SerializationUtil.getBinaryFileName(1, columnSet, chr, columnName);
                                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(filename));
                                Object expObject1 = ois.readObject();
                                ois.close();
                                expObject2 = null;

                                if (!chr.equalsIgnoreCase("ControlProbes") && !chr.equalsIgnoreCase("ChrSpikeIn")
                                        && Design.isRandomProbeVisible()) {  // get random probe
                                    filename = SerializationUtil.getBinaryFileName(1, columnSet, chr, columnName + "_" + "random");
                                    ois = new ObjectInputStream(new FileInputStream(filename));
                                    expObject2 = ois.readObject();
                                    ois.close();
                                }

                                // the result array is typed after the first chromosome's column
                                if (!expArrayFilled) {
                                    // A file holding any other type, such as double[], leaves
                                    // expArrayFilled false, so that chromosome gets no row. If no
                                    // chromosome has a listed type, null is returned.
                                    if (expObject1 instanceof float[]) {
                                        columnType = 1;
                                        expObject = new float[chrNames.length][];
                                        expArrayFilled = true;
                                    } else if (expObject1 instanceof int[]) {
                                        columnType = 0;
                                        expObject = new int[chrNames.length][];
                                        expArrayFilled = true;
                                    } else if (expObject1 instanceof boolean[]) {
                                        columnType = 4;
                                        expObject = new boolean[chrNames.length][];
                                        expArrayFilled = true;
                                    } else if (expObject1 instanceof String[]) {
                                        columnType = 2;
                                        expObject = new String[chrNames.length][];
                                        expArrayFilled = true;
                                    }
                                }

                                // Each row is the chromosome's regular values, with the random
                                // companion appended when one was loaded.
                                if (expArrayFilled) {
                                    switch (columnType) {
                                        case 0:
                                            if (expObject2 != null) {
                                                int[] column1 = (int[]) expObject1;
                                                int[] column2 = (int[]) expObject2;
                                                int[] tmpColumn1 = new int[column1.length + column2.length];
                                                System.arraycopy(column1, 0, tmpColumn1, 0, column1.length);
                                                System.arraycopy(column2, 0, tmpColumn1, column1.length, column2.length);
                                                expObject[chrIndex] = tmpColumn1;
                                                break;
                                            }
                                            expObject[chrIndex] = (int[]) expObject1;
                                            break;
                                        case 1:
                                            if (expObject2 != null) {
                                                float[] column1 = (float[]) expObject1;
                                                float[] column2 = (float[]) expObject2;
                                                float[] tmpColumn1 = new float[column1.length + column2.length];
                                                System.arraycopy(column1, 0, tmpColumn1, 0, column1.length);
                                                System.arraycopy(column2, 0, tmpColumn1, column1.length, column2.length);
                                                expObject[chrIndex] = tmpColumn1;
                                                break;
                                            }
                                            expObject[chrIndex] = (float[]) expObject1;
                                            break;
                                        case 2:
                                            if (expObject2 != null) {
                                                String[] column1 = (String[]) expObject1;
                                                String[] column2 = (String[]) expObject2;
                                                String[] tmpColumn1 = new String[column1.length + column2.length];
                                                System.arraycopy(column1, 0, tmpColumn1, 0, column1.length);
                                                System.arraycopy(column2, 0, tmpColumn1, column1.length, column2.length);
                                                expObject[chrIndex] = tmpColumn1;
                                                break;
                                            }
                                            expObject[chrIndex] = (String[]) expObject1;
                                            break;
                                        case 4:
                                            if (expObject2 != null) {
                                                boolean[] column1 = (boolean[]) expObject1;
                                                boolean[] column2 = (boolean[]) expObject2;
                                                boolean[] tmpColumn1 = new boolean[column1.length + column2.length];
                                                System.arraycopy(column1, 0, tmpColumn1, 0, column1.length);
                                                System.arraycopy(column2, 0, tmpColumn1, column1.length, column2.length);
                                                expObject[chrIndex] = tmpColumn1;
                                                break;
                                            }
                                            expObject[chrIndex] = (boolean[]) expObject1;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                        // The runtime type is float[][], int[][], boolean[][] or String[][], so
                        // callers must cast according to the column's stored type.
                        return expObject;
                    }
                }
            }
        } catch (FileNotFoundException excp) {
            // A missing file is logged and getValue returns obj, which is still null for data
            // columns.
            logger.warn(CGHUtil.getDebugMsg(1010, excp.getMessage()));
        } catch (IOException excp) {
            // unreadable column data is logged and null is returned
            logger.warn(CGHUtil.getDebugMsg(1010, excp.getMessage()));
        } catch (ClassNotFoundException excp) {
            logger.warn(CGHUtil.getDebugMsg(1010, excp.getMessage()));
        } finally {
            // Closes the nested-format readers here as well, because an exception thrown mid-read
            // would otherwise skip the close calls in the loop.
            try {
                if (lineReader != null) {
                    lineReader.close();
                }
                if (dis != null) {
                    dis.close();
                }
            } catch (Exception excp) {
                logger.warn(CGHUtil.getDebugMsg(1010, excp.getMessage()));
            }

        }
        return obj;
    }

    private int checkForBooleanCol(String columnSet, String columnName) {
        // The map file lives at column-set level and maps each packed boolean column name to its
        // bit index within the per-row BitSets.
        String fileName =SerializationUtil.getBinaryFileName(1, columnSet, "BooleanColNameBitIndexMap");
        int result=-1;
        try {
            File bitSetMapFile = new File(fileName);
            // Returns -1 when the file is absent, the column is not in the map, or the file cannot
            // be read. Every such failure is treated the same as a non-boolean column.
            if (bitSetMapFile.exists() ) {
                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(bitSetMapFile));
                HashMap bitSetMap= (HashMap) ois.readObject();
                ois.close();
                if (bitSetMap.containsKey(columnName)) {
                    result=(Integer)bitSetMap.get(columnName);
                }
            }
                
        } catch (FileNotFoundException e) {
            // not a boolean column
        }  catch (IOException ioe) {
        } catch (ClassNotFoundException ce) {
        }
        return result;
    }

    @SuppressWarnings({"deprecation"})
    private Object getCentralizers(String filename) throws IOException, ClassNotFoundException {
        // Reads one serialized CentralizersList, the object setValue writes under the same column
        // name.
        ObjectInputStream dis = new ObjectInputStream(new BufferedInputStream(
                new FileInputStream(filename)));
        CentralizersList cList = (CentralizersList) dis.readObject();

        return cList;
    }

    @SuppressWarnings({"deprecation"})
    private Object getDiploidCentralizers(String filename)
            throws IOException, ClassNotFoundException {
        // Reads one serialized DiploidCentralizersList, matching the setValue branch for that
        // column name.
        ObjectInputStream dis = new ObjectInputStream(new BufferedInputStream(
                new FileInputStream(filename)));
        DiploidCentralizersList cList = (DiploidCentralizersList) dis.readObject();

        return cList;
    }

    @SuppressWarnings({"deprecation"})
    private Object getStats(String filename) throws IOException,
            FileNotFoundException, ClassNotFoundException {
        ObjectInputStream dis = null;
        // The Statistics file holds a single serialized ArrayList, written whole by setValue.
        dis = new ObjectInputStream(new BufferedInputStream(new FileInputStream(
                filename)));
        ArrayList statsListForChr = (ArrayList) dis.readObject();
        return statsListForChr;
    }

    private Object getFilterMask(String columnSet, String columnName,
                                 Object auxillaryParams) throws CGHException {
        HashMap hashMap = null;
        if (auxillaryParams != null && auxillaryParams instanceof HashMap) {
            hashMap = (HashMap) auxillaryParams;
        }
        AppliedFilterInfoList filterMask = null;
        ObjectInputStream ois;
        // The path depends only on the column set, so FILTERID and FILTERMASK read the same file,
        // whatever the column name or parameters.
        String filename = SerializationUtil.getBinaryFileName(1, columnSet, "FILTERMASK");
        try {
            ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(filename)));
            // the filter name is stored first
            ois.readObject();
            // The second object is accepted only as an AppliedFilterInfoList; anything else, or
            // null, yields a null result.
            Object obj = ois.readObject();
            if (obj != null && obj instanceof AppliedFilterInfoList) filterMask = (AppliedFilterInfoList) obj;
            ois.close();
            return filterMask;
        } catch (FileNotFoundException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            return null;
        } catch (IOException ioe) {
            logger.warn(CGHUtil.getDebugMsg(1010, ioe.getMessage()));
            throw new CGHException(203, ioe);
        } catch (Exception ioe) {
            logger.warn(CGHUtil.getDebugMsg(1010, ioe.getMessage()));
            ioe.printStackTrace();
            throw new CGHException(203, ioe);
        }
    }

    @SuppressWarnings({"deprecation"})
    private Object getCentralizedLogRatios(String filename) throws IOException, FileNotFoundException, ClassNotFoundException {
        ObjectInputStream dis = null;
        HashMap map = new HashMap();

        // The file holds two objects in a fixed order, the CentralizationCondition and then the
        // float[]. They are returned under the same map keys that setValue reads when writing
        // them.
        dis = new ObjectInputStream(new BufferedInputStream(new FileInputStream(filename)));

        CentralizationCondition condition = (CentralizationCondition) dis.readObject();
        map.put("CENTRALISE_PARAMS", condition);

        float[] centralised_logratio = (float[]) dis.readObject();
        map.put("CENTRALISED_LR", centralised_logratio);
        return map;
    }

    private Object getSampleInfo(String filename) throws IOException, FileNotFoundException, ClassNotFoundException {
        ObjectInputStream dis = null;
        // Returns the serialized HashMap of sample header information exactly as setValue stored
        // it.
        dis = new ObjectInputStream(new BufferedInputStream(new FileInputStream(filename)));
        HashMap headerInfo = (HashMap) dis.readObject();
        return headerInfo;
    }

    private int getChrIndexIn2D(String chr, String[] chrArray) {
        // Matching is by prefix against the name=startRow strings, and the first matching entry in
        // array order wins. For example, "chr1" matches "chr1=0". The result is -1 when nothing
        // matches.
        for (int i = 0; i < chrArray.length; i++) {
            if (chrArray[i].startsWith(chr)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setValue(String columnSet, String columnName, Object dataVal,
                         Object auxillaryParams) throws CGHException {

        // A PipedInputStream is routed to the private streaming parser, which handles only the
        // column name "ALL".
        if (dataVal instanceof PipedInputStream) {
            setValue(columnSet, columnName, (PipedInputStream) dataVal, auxillaryParams);
            return;
        }

        String filename = SerializationUtil.getBinaryFileName(1, columnSet, columnName);

        ObjectOutputStream oos = null;

        // probe_error always goes through setColumnData, so it is split by chromosome start rows
        // like an ordinary column.
        if (columnName.equals("probe_error")) {

            setColumnData(columnSet, columnName, dataVal, auxillaryParams);

        } else if (columnName.equals("SAMPLEINFO")) {
            HashMap hashMap = (HashMap) dataVal;

            try {
                oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(filename)));
                oos.writeObject(hashMap);
                oos.close();
            } catch (FileNotFoundException excp) {
                logger.warn(CGHUtil.getDebugMsg(1010, excp.getMessage()));
                throw new CGHException(201, excp);
            } catch (IOException excp) {
                logger.warn(CGHUtil.getDebugMsg(1010, excp.getMessage()));
                throw new CGHException(203, excp);
            }

        } else if (columnName.equals("CentralizersList")) {
            CentralizersList centralizersList = (CentralizersList) dataVal;
            try {
                oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(filename)));
                oos.writeObject(centralizersList);
                oos.close();
            } catch (FileNotFoundException excp) {
                logger.warn(CGHUtil.getDebugMsg(1010, excp.getMessage()));
                throw new CGHException(201, excp);
            } catch (IOException excp) {
                logger.warn(CGHUtil.getDebugMsg(1010, excp.getMessage()));
                throw new CGHException(203, excp);
            }
        } else if (columnName.equals("DiploidCentralizersList")) {
            DiploidCentralizersList diploidCentralizersList = (DiploidCentralizersList) dataVal;
            try {
                oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(filename)));
                oos.writeObject(diploidCentralizersList);
                oos.close();
            } catch (FileNotFoundException excp) {
                logger.warn(CGHUtil.getDebugMsg(1010, excp.getMessage()));
                throw new CGHException(201, excp);
            } catch (IOException excp) {
                logger.warn(CGHUtil.getDebugMsg(1010, excp.getMessage()));
                throw new CGHException(203, excp);
            }
        } else if (columnName.equals("Statistics")) {
            ArrayList statsListForChr = (ArrayList) dataVal;
            try {
                oos = new ObjectOutputStream(new BufferedOutputStream(
                        new FileOutputStream(filename)));
                oos.writeObject(statsListForChr);
                oos.close();
            } catch (FileNotFoundException excp) {
                logger.warn(CGHUtil.getDebugMsg(1010, excp.getMessage()));
                throw new CGHException(201, excp);
            } catch (IOException excp) {
                logger.warn(CGHUtil.getDebugMsg(1010, excp.getMessage()));
                throw new CGHException(203, excp);
            }
        } else if (columnName.equals("CENTRALISED_LR")) {
            HashMap map = (HashMap) dataVal;
            try {
                // Writes the condition and then the array. getCentralizedLogRatios reads them back
                // in this order, so the order must not change.
                oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(filename)));

                oos.writeObject((CentralizationCondition) map.get("CENTRALISE_PARAMS"));
                float[] centralised_logratio = (float[]) map.get("CENTRALISED_LR");
                oos.writeObject(centralised_logratio);
                oos.close();
            } catch (FileNotFoundException excp) {
                logger.warn(CGHUtil.getDebugMsg(1010, excp.getMessage()));
                throw new CGHException(201, excp);
            } catch (IOException excp) {
                logger.warn(CGHUtil.getDebugMsg(1010, excp.getMessage()));
                throw new CGHException(203, excp);
            }
            
        } else if (columnName.equals("ChrStartRow")) {
            // Anything other than a SortedMap is rejected with CGHException 101 before
            // SerializationUtil is called.
            if (!(dataVal instanceof SortedMap)) {
                logger.warn(CGHUtil.getDebugMsg(1010, "Chromosome index info must be in a Sorted Map"));
                throw new CGHException(101);
            } else {
                SortedMap chrIndexMap = (SortedMap) dataVal;
                SerializationUtil.setChromosomeIndexInfo(1, columnSet, chrIndexMap);
            }
        } else if (columnName.equals("FILTERMASK")) {
            if (auxillaryParams == null) {
                logger.warn(CGHUtil.getDebugMsg(1010, "Auxillary parameters null"));
                return;
            }
            if (!(auxillaryParams instanceof HashMap)) {
                logger.warn(CGHUtil.getDebugMsg(1010, "Auxillary parameters is not of type HashMap"));
                return;
            }

            // The filter name from the "Filter" entry is written first and the list second;
            // getFilterMask discards the first object and returns the second.
            String filterName = ((HashMap) auxillaryParams).get("Filter").toString();
            if (!(dataVal instanceof AppliedFilterInfoList)) {
                logger.warn(CGHUtil.getDebugMsg(1010, "filter Mask not instanceof boolean[]."));
                throw new CGHException(101);
            }
            AppliedFilterInfoList values = (AppliedFilterInfoList) dataVal;
            String fileName = SerializationUtil.getBinaryFileName(1,
                columnSet, columnName);
            try {
                ObjectOutputStream oos2 = new ObjectOutputStream(new BufferedOutputStream(
                        new FileOutputStream(fileName)));
                oos2.writeObject(filterName);
                oos2.writeObject(values);
                oos2.close();
            } catch (FileNotFoundException excp) {
                logger.warn(CGHUtil.getDebugMsg(1010, excp.getMessage()));
                throw new CGHException(201, excp);
            } catch (IOException excp) {
                logger.warn(CGHUtil.getDebugMsg(1010, excp.getMessage()));
                throw new CGHException(203, excp);
            }
        } else {
            // Ordinary data columns need the parameter map, and without it they are logged and
            // skipped rather than raising an error.
            if (auxillaryParams == null) {
                logger.error(CGHUtil.getDebugMsg(1010, "Auxillary parameters null"));
                return;
            }
            if (!(auxillaryParams instanceof HashMap)) {
                logger.error(CGHUtil.getDebugMsg(1010, "Auxillary parameters is not of type HashMap"));
                return;
            }

            String chromosome = null;

            HashMap auxMap = (HashMap) auxillaryParams;
            chromosome = (String) auxMap.get("chromosome");

            String fileFormat = (String) auxMap.get("FileFormat");

            // A single chromosome in nested layout is written by
            // SerializationUtil.setValueForChromosome. It receives the source data type and this
            // column's log type from the "FEColumnsLogInfo" map, which may be null.
            if (chromosome != null && fileFormat != null && CGHUtil.isNestedFormat(fileFormat)) {
                // Setting data chromosome-wise
                Util.DATATYPE sourceDataType = null;
                int sourceDataTypeOrdinal = 2;
                sourceDataType = (Util.DATATYPE) auxMap.get("SourceDataType");

                HashMap logRatioColsInfo = (HashMap) auxMap.get("FEColumnsLogInfo");
                Util.DATATYPE logInfo = null;
                if (logRatioColsInfo != null) {
                    logInfo = (Util.DATATYPE) logRatioColsInfo.get(columnName);
                }


                int datatypeOrdinal;
                try {
                    // A missing "datatype" entry fails while unboxing with a NullPointerException,
                    // and a non-Integer entry fails with a ClassCastException. Both are logged and
                    // nothing is written.
                    datatypeOrdinal = (Integer) auxMap.get("datatype");
                } catch (NullPointerException e) {
                    logger.warn(CGHUtil.getDebugMsg(1010, "Datatype not speciified"));
                    return;
                } catch (ClassCastException cce) {
                    logger.warn(CGHUtil.getDebugMsg(1010,
                            "Datatype must be specified as an object of type Integer : " + cce.getMessage()));
                    return;
                }

                logger.debug(CGHUtil.getDebugMsg(1010,
                        "[3.0] Saving MicroArray Data for chromosome: " + chromosome));

                ArrayList microArrayData = (ArrayList) dataVal;
                SerializationUtil.setValueForChromosome(1, columnSet, columnName, chromosome, datatypeOrdinal, microArrayData, sourceDataType, logInfo);
            } else if (chromosome != null && fileFormat != null && CGHUtil.isFlat1DFormat(fileFormat)) {
                // Setting data chromosome-wise
                Util.DATATYPE sourceDataType = null;
                int sourceDataTypeOrdinal = 2;
                sourceDataType = (Util.DATATYPE) auxMap.get("SourceDataType");

                HashMap logRatioColsInfo = (HashMap) auxMap.get("FEColumnsLogInfo");
                Util.DATATYPE logInfo = null;
                if (logRatioColsInfo != null) {
                    logInfo = (Util.DATATYPE) logRatioColsInfo.get(columnName);
                }


                int datatypeOrdinal;
                try {
                    datatypeOrdinal = (Integer) auxMap.get("datatype");
                } catch (NullPointerException e) {
                    logger.warn(CGHUtil.getDebugMsg(1010, "Datatype not speciified"));
                    return;
                } catch (ClassCastException cce) {
                    logger.warn(CGHUtil.getDebugMsg(1010,
                            "Datatype must be specified as an object of type Integer : " + cce.getMessage()));
                    return;
                }

                ArrayList microArrayData = (ArrayList) dataVal;
                SerializationUtil.setValueForChromosomeInFlat1D(1, columnSet, columnName, chromosome, datatypeOrdinal, microArrayData, sourceDataType, logInfo);
            } else {
                logger.debug(CGHUtil.getDebugMsg(1010, "callong setColumnData() for Column: " + columnName));
                setColumnData(columnSet, columnName, dataVal, auxillaryParams);
            }
        }
    }

    /**
     * Splits a whole column into per-chromosome lists using the stored name=startRow index and
     * writes them in the layout named by "FileFormat". The parameter map must carry "cghversion"
     * and an Integer "datatype".
     */
    public void setColumnData(String columnSet, String columnName, Object dataVal, Object auxillaryParams) throws CGHException {
        List[] columns = null;

        if (auxillaryParams == null || dataVal == null) {
            throw new CGHException(203, new Exception("auxParams/inputData cannot be null."));
        }

        HashMap filePropertyMap = null;
        try {
            filePropertyMap = (HashMap) auxillaryParams;
        } catch (ClassCastException cce) {
            throw new CGHException(203, new Exception("auxParams should be of type HashMap."));
        }
        String cghVersion = (String) filePropertyMap.get("cghversion");
        String fileFormat = (String) filePropertyMap.get("FileFormat");
        
        if (cghVersion == null) {
            throw new CGHException(203, new Exception("Version info not provided."));
        }

        // Stays -1 when "datatype" is missing or is not an Integer, because the RuntimeException
        // from unboxing or casting is swallowed. The check below then rejects it.
        int type = -1;
        try {
            type = (Integer) filePropertyMap.get("datatype");
        } catch (RuntimeException e) {
        }

        if (type == -1) {
            throw new CGHException(203, new Exception("DataType not provided."));
        }

        // Each entry has the form name=startRow, and chrArr keeps the names in the same order;
        // that order decides which list goes to which chromosome.
        String[] chrStartRowArr = SerializationUtil.getChromosomeIndexInfo(1, columnSet);
        if (chrStartRowArr == null) {
            throw new CGHException(203, new Exception("ChrStartRow file not available."));
        }

        int[] startRowArr = null;
        String[] chrArr = new String[chrStartRowArr.length];
        for (int i = 0; i < chrStartRowArr.length; i++) {
            chrArr[i] = chrStartRowArr[i].substring(0, chrStartRowArr[i].indexOf('='));
        }


        // A single list is cut at the start rows, and the last chromosome ends at data.size(). For
        // example, entries chr1=0 and chr2=3 with 5 values give startRowArr [0, 3, 5], so chr1
        // gets rows 0–2 and chr2 rows 3–4.
        if (dataVal instanceof ArrayList) {
            ArrayList data = null;
            try {
                data = (ArrayList) dataVal;
            } catch (ClassCastException cce) {
                throw new CGHException(203, new Exception("inputData should be of type ArrayList."));
            }

            columns = new List[chrStartRowArr.length];

            startRowArr = new int[chrStartRowArr.length + 1];
            startRowArr[chrStartRowArr.length] = data.size();

            for (int i = 0; i < chrStartRowArr.length; i++) {
                if (chrStartRowArr[i] == null) {
                    throw new CGHException(203, new Exception("ChrStartRow not initialised properly."));
                }
                startRowArr[i] = Integer.parseInt(chrStartRowArr[i].substring(chrStartRowArr[i].indexOf('=') + 1));
            }

            for (int i = 0; i < startRowArr.length - 1; i++) {
                try {
                    // subList throws when an index is past the data or the start rows decrease;
                    // this is reported as a length mismatch with ChrStartRow.
                    columns[i] = (List) data.subList(startRowArr[i], startRowArr[i + 1]);
                } catch (RuntimeException re) {
                    throw new CGHException(203, new Exception("Length of data did not match ChrStartRow."));
                }
            }
        } else if (dataVal instanceof ArrayList[]) {

            ArrayList[] data = null;

            try {
                data = (ArrayList[]) dataVal;
            } catch (ClassCastException cce) {
                throw new CGHException(203, new Exception("inputData should be of type ArrayList[]."));
            }

            columns = new List[data.length];
            for (int i = 0; i < data.length; i++) {
                columns[i] = data[i];
            }
        } else {
            throw new CGHException(203, new Exception("inputData should be of type ArrayList or ArrayList[]"));
        }

        try {
            // Nested layout: each chromosome file holds the int type code and then the values,
            // which is the header getValue reads first. Nulls become 0, NaN or false, and type 1
            // is stored as 8-byte doubles.
            if (CGHUtil.isNestedFormat(fileFormat)) {
                
                for (int i = 0; i < chrArr.length; i++) {
                    String filename = SerializationUtil.getBinaryFileName(1, columnSet, chrArr[i], columnName);
                    // The parent directory is taken from the last '/' of the path and created when
                    // missing, so the path must use '/' separators.
                    File dir = new File(filename.substring(0, filename.lastIndexOf("/")));
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filename)));

                    dos.writeInt(type);

                    switch (type) {
                        case 0:
                            for (Object value : columns[i]) {
                                try {
                                    int tmp = ((Integer) value).intValue();
                                    dos.writeInt(tmp);
                                } catch (NullPointerException npe) {
                                    dos.writeInt(0);
                                }
                            }
                            break;
                        case 1:
                            for (Object value : columns[i]) {
                                try {
                                    double tmp = (Double) value;
                                    dos.writeDouble(tmp);
                                } catch (NullPointerException npe) {
                                    dos.writeDouble(Double.NaN);
                                }
                            }
                            break;
                        case 4:
                            for (Object value : columns[i]) {
                                try {
                                    boolean tmp = (Boolean) value;
                                    dos.writeBoolean(tmp);
                                } catch (NullPointerException npe) {
                                    dos.writeBoolean(false);
                                }
                            }
                            break;
                        case 2:
                            // Each string, or nothing when it is null, is followed by NEWLINE, so
                            // getValue reads the values back one per line with readLine.
                            for (Object value : columns[i]) {
                                String tmp = (String) value;
                                if (tmp != null) {
                                    // Text is written as raw bytes, one value per line.
                                    dos.writeBytes(tmp);
                                } else {
                                    dos.writeBytes("");
                                }
                                dos.write(NEWLINE);
                            }
                            break;
                        default:
                            break;
                    }
                    dos.close();
                } // end for()
            } else {
                // Non-flat layout writes one serialized 2D array for the whole column set, where
                // row i holds chromosome chrArr[i]. Here a null value fails when cast or unboxed,
                // with no default written.
                if (! CGHUtil.isFlat1DFormat(fileFormat)) {
                    String filename = SerializationUtil.getBinaryFileName(1, columnSet, null, columnName);
                    File dir = new File(filename.substring(0, filename.lastIndexOf("/")));
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(filename));

                    switch (type) {
                        case 0:
                            int[][] columnInt = new int[chrArr.length][];
                            for (int i = 0; i < chrArr.length; i++) {
                                columnInt[i] = new int[columns[i].size()];
                                for (int j = 0; j < columns[i].size(); j++) {
                                    columnInt[i][j] = ((Integer) columns[i].get(j)).intValue();
                                }
                            }
                            oos.writeObject(columnInt);
                            break;
                        case 1:
                            float[][] arrFloat = new float[chrArr.length][];
                            for (int i = 0; i < chrArr.length; i++) {
                                arrFloat[i] = new float[columns[i].size()];
                                for (int j = 0; j < columns[i].size(); j++) {
                                    Object value = columns[i].get(j);
                                    // Type 1 accepts Float or Double values and stores both as
                                    // float.
                                    if (value instanceof Float) {
                                        arrFloat[i][j] = ((Float) value).floatValue();
                                    } else {
                                        arrFloat[i][j] = ((Double) value).floatValue();
                                    }
                                }
                            }
                            oos.writeObject(arrFloat);
                            break;
                        case 4:
                            boolean[][] columnBool = new boolean[chrArr.length][];
                            for (int i = 0; i < chrArr.length; i++) {
                                columnBool[i] = new boolean[columns[i].size()];
                                for (int j = 0; j < columns[i].size(); j++) {
                                    columnBool[i][j] = ((Boolean) columns[i].get(j)).booleanValue();
                                }
                            }
                            oos.writeObject(columnBool);
                            break;
                        case 2:
                            String[][] columnString = new String[chrArr.length][];
                            for (int i = 0; i < columnString.length; i++) {
                                // String rows are copied with toArray, so null entries stay null
                                // in the stored array.
                                columnString[i] = (String[]) ((columns[i]).toArray(new String[0]));
                            }
                            oos.writeObject(columnString);
                            break;
                        default:
                            break;
                    }
                    oos.close();
                } else {
                    // Flat layout writes one serialized primitive array per chromosome file.
                    // Strings are stored through toString, so a null value throws here instead of
                    // being stored.
                    for (int i = 0; i < chrArr.length; i++) {
                        String filename = SerializationUtil.getBinaryFileName(1, columnSet, chrArr[i], columnName);
                        File dir = new File(filename.substring(0, filename.lastIndexOf("/")));
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(filename));
                        switch (type) {
                            case 0:
                                int[] valueInt = new int[columns[i].size()];
                                for (int j = 0; j < columns[i].size(); j++) {
                                    valueInt[j] = ((Integer) columns[i].get(j)).intValue();
                                }
                                oos.writeObject(valueInt);
                                break;
                            
                            case 1:
                                float[] valueFloat = new float[columns[i].size()];
                                Object value;
                                for (int j = 0; j < columns[i].size(); j++) {
                                    value =  columns[i].get(j);
                                    if (value instanceof Float) {
                                        valueFloat[j] = ((Float) value).floatValue();
                                    } else {
                                        valueFloat[j] = ((Double) value).floatValue();
                                    }
                                }
                                oos.writeObject(valueFloat);
                                break;
                            case 4:
                                boolean[] valueBool = new boolean[columns[i].size()];
                                for (int j = 0; j < columns[i].size(); j++) {
                                    valueBool[j] = ((Boolean) columns[i].get(j)).booleanValue();
                                }
                                oos.writeObject(valueBool);
                                break;
                            case 2:
                                String[] valueString = new String[columns[i].size()];
                                for (int j = 0; j < columns[i].size(); j++) {
                                    valueString[j] = columns[i].get(j).toString();
                                }
                                oos.writeObject(valueString);
                                break;
                            default:
                                break;
                        }
                        oos.close();
                    } // end for ()
                }
            }
        } catch (IOException ioe) {
            // I/O failures are only printed, so callers see no exception and the files may be
            // partly written.
            ioe.printStackTrace();
        }
    }

    private Object getAllChrStartIndex(String filename) throws CGHException {

        BufferedReader br = null;
        HashMap chrMap = new HashMap();
        try {
            br = new BufferedReader(new FileReader(filename));
            String strLine = "";
            // Each line is split at '='. For "chr1=0" the entry is "chr1" mapped to Integer 0, and
            // a value that does not parse as an int is stored as the raw String.
            while ((strLine = br.readLine()) != null) {
                String[] chrInfo = strLine.split("=");
                try {
                    chrMap.put(chrInfo[0], new Integer(chrInfo[1]));
                } catch (Exception e) {
                    chrMap.put(chrInfo[0], chrInfo[1]);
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
                e.printStackTrace();
            }
        }

        return chrMap;
    }

    /**
     * Reads a tab-separated stream: the first line holds column names, the second holds their
     * integer type codes, and then come data rows. A line starting with "chr" begins a new
     * chromosome and also goes to updateOutputStreams.
     */
    private void setValue(String cohortID, String colName, PipedInputStream pipedIS, Object auxillaryParams) throws CGHException {

        {


            // Any column name other than "ALL" falls through the if below, so nothing is read or
            // written for it.
            BufferedReader lineReader = new BufferedReader(new InputStreamReader(pipedIS));

            String fileName;
            DataOutputStream[] dataOutputStreams = null;
            String[] outputFileColumnNames = null;
            int[] outputFileColumnTypes;

            try {
                if (colName.equals("ALL")) {
                    HashMap auxMap = null;
                    if (auxillaryParams != null && auxillaryParams instanceof HashMap) {
                        auxMap = (HashMap) auxillaryParams;
                    }

                    Util.DATATYPE sourceDataType = null;
                    HashMap FEColumnsLoginfo = null;

                    // A wrongly typed "SourceDataType" or "FEColumnsLogInfo" entry is logged at
                    // fatal level and left null, which disables log conversion below.
                    if (auxMap != null) {
                        try {
                            sourceDataType = (Util.DATATYPE) auxMap.get("SourceDataType");
                        } catch (ClassCastException cce) {
                            StackTraceElement[] elements = cce.getStackTrace();
                            logger.fatal(cce.getClass());
                            for (int i = 0; i < elements.length; i++) {
                                logger.fatal(elements[i].toString());
                            }
                        }

                        try {
                            FEColumnsLoginfo = (HashMap) auxMap.get("FEColumnsLogInfo");
                        } catch (ClassCastException cce) {
                            StackTraceElement[] elements = cce.getStackTrace();
                            logger.fatal(cce.getClass());
                            for (int i = 0; i < elements.length; i++) {
                                logger.fatal(elements[i].toString());
                            }
                        }
                    }

                    int locNoColumns = 0;

                    // get the column names
                    String strLine = lineReader.readLine();
                    StringTokenizer columnNamesTokenizer = new StringTokenizer(strLine, "\t");

                    int strTokenLen = columnNamesTokenizer.countTokens();
                    outputFileColumnNames = new String[strTokenLen];

                    locNoColumns = outputFileColumnNames.length;

                    // Fills names in stream order, because locNoColumns - strTokenLen counts up
                    // from 0. With 3 tokens the indexes are 0, 1 and 2.
                    while (strTokenLen > 0) {
                        outputFileColumnNames[locNoColumns - strTokenLen--] = columnNamesTokenizer.nextToken();
                    }

                    outputFileColumnTypes = new int[outputFileColumnNames.length];

                    // The streams are created empty here and filled by
                    // SerializationUtil.updateOutputStreams at each chromosome line before any
                    // data row is written.
                    dataOutputStreams = new DataOutputStream[outputFileColumnNames.length];

                    // get the column types, one per column name
                    strLine = lineReader.readLine();
                    StringTokenizer columnTypesTokener = new StringTokenizer(strLine, "\t");

                    for (int i = 0; i < locNoColumns; i++) {
                        outputFileColumnTypes[i] = Integer.parseInt(columnTypesTokener.nextToken());
                    }

                    // Counts data rows only. It starts at -1 so the first row is 0, and chromosome
                    // lines are incremented and then decremented so they do not count. For
                    // example, "chr1", two rows, then "chr2" records chr1=0 and chr2=2.
                    int chrIndex = -1;

                    fileName = SerializationUtil.getBinaryFileName(1, cohortID, "ChrStartRow");
                    File dir = new File(fileName.substring(0, fileName.lastIndexOf("/")));
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(fileName);

                    while ((strLine = lineReader.readLine()) != null) {
                        chrIndex++;

                        if (strLine.startsWith("chr")) {
                            SerializationUtil.updateOutputStreams(1, cohortID, strLine, outputFileColumnNames, outputFileColumnTypes, dataOutputStreams);
                            // The whole chromosome line and its starting row are recorded as a
                            // name=startRow line, the format parsed by getAllChrStartIndex and by
                            // the per-chromosome readers.
                            fileOutputStream.write((strLine + "=" + chrIndex + System.getProperty("line.separator")).getBytes());
                            chrIndex--;
                        } else {
                            // Delimiters are returned as tokens, so an empty field shows up as a
                            // tab immediately after the tab that closed the previous field.
                            StringTokenizer dataTokenizer = new StringTokenizer(strLine, "\t", true);

                            strTokenLen = dataTokenizer.countTokens();

                            String currentToken;
                            int columnIndex = 0;
                            // Starting as a tab lets an empty first field be detected. For
                            // "a\t\tc", the token a consumes its tab, the next tab follows a tab
                            // and is an empty second column, and c is the third column.
                            String prevToken = "\t";
                            boolean isCurrentTokenATab;

                            while (strTokenLen > 0) {
                                isCurrentTokenATab = false;
                                currentToken = dataTokenizer.nextToken();
                                strTokenLen--;

                                if (prevToken.equals("\t") && currentToken.equals("\t")) { //pattern is to match 2 tabs ( thats why check on tab is 2 times)
                                    isCurrentTokenATab = true;
                                    prevToken = currentToken;
                                } else {
                                    // consume the delimiter following the value
                                    if (strTokenLen > 0) {
                                        prevToken = dataTokenizer.nextToken();
                                        strTokenLen--;
                                    }
                                }
                                // Each column is encoded by its declared type code: 0 int, 1
                                // double, 4 boolean, 5 long, and 2 or any other code as text.
                                // Empty fields become 0, 0.0, false, 0L or a single space.
                                switch (outputFileColumnTypes[columnIndex]) {
                                    case 0:
                                        if (isCurrentTokenATab) {
                                            dataOutputStreams[columnIndex].writeInt(0);
                                        } else {
                                            try {
                                                dataOutputStreams[columnIndex].writeInt(Integer.parseInt(currentToken));
                                            } catch (NumberFormatException nfe) {
                                                logger.warn(nfe);
                                                dataOutputStreams[columnIndex].writeInt(0);
                                            }
                                        }
                                        break;
                                    case 1:
                                        if (isCurrentTokenATab) {
                                            dataOutputStreams[columnIndex].writeDouble(0);
                                        } else {
                                            double value = 0.0;
                                            try {
                                                value = Double.parseDouble(currentToken);
                                            } catch (NumberFormatException nfe) {
                                                logger.warn(nfe);
                                                value = Double.NaN;
                                            }
                                            // Log conversion through CGHUtil.logifyValue applies
                                            // only when both the source data type and an entry for
                                            // this column in the log-info map are present;
                                            // otherwise the parsed value is written as is.
                                            if (sourceDataType == null || FEColumnsLoginfo == null) {
                                                dataOutputStreams[columnIndex].writeDouble(value);
                                            } else {
                                                Util.DATATYPE currentColLogType = (Util.DATATYPE) FEColumnsLoginfo.get(outputFileColumnNames[columnIndex]);
                                                if (currentColLogType == null) {
                                                    dataOutputStreams[columnIndex].writeDouble(value);
                                                } else {
                                                    dataOutputStreams[columnIndex].writeDouble(CGHUtil.logifyValue(value, sourceDataType, currentColLogType));
                                                }
                                            }
                                        }
                                        break;
                                    case 4:
                                        if (isCurrentTokenATab) {
                                            dataOutputStreams[columnIndex].writeBoolean(false);
                                        } else {
                                            // "yes" and "1" in any case are mapped to "true".
                                            // Boolean.valueOf returns true only for "true",
                                            // ignoring case, so every other text is stored as
                                            // false.
                                            if (currentToken.equalsIgnoreCase("yes") || currentToken.equalsIgnoreCase("1")) {
                                                currentToken = "true";
                                            }
                                            dataOutputStreams[columnIndex].writeBoolean(Boolean.valueOf(currentToken));
                                        }
                                        break;
                                    case 5:
                                        if (isCurrentTokenATab) {
                                            dataOutputStreams[columnIndex].writeLong(0L);
                                        } else {
                                            try {
                                                dataOutputStreams[columnIndex].writeLong(Long.parseLong(currentToken));
                                            } catch (NumberFormatException nfe) {
                                                logger.warn(nfe);
                                                dataOutputStreams[columnIndex].writeDouble(Double.NaN);
                                            }
                                        }
                                        break;
                                    case 2:
                                    default:
                                        if (isCurrentTokenATab) {
                                            dataOutputStreams[columnIndex].write(" ".getBytes()); // just adding a " "
                                        } else {
                                            // A lone "#" is stored as "-".
                                            if (currentToken.equals("#")) {
                                                currentToken = "-";
                                            }
                                            dataOutputStreams[columnIndex].write(currentToken.getBytes());
                                        }
                                        dataOutputStreams[columnIndex].write(NEWLINE);
                                        break;
                                }
                                columnIndex++;
                            }
                        }
                    }
                }
            } catch (IOException excp) {
                String mesg = "Microarray id = " + cohortID + ", Column = " + colName + " ";
                logger.warn(CGHUtil.getDebugMsg(1010, mesg + excp.getMessage()));
                throw new CGHException(203, excp);
            } catch (ArrayIndexOutOfBoundsException excp) {
                String mesg = "Microarray id = " + cohortID + ", Column = " + colName + " ";
                logger.warn(CGHUtil.getDebugMsg(1010, mesg + excp.getMessage()));
                throw new CGHException(204, excp);
            } catch (Exception excp) {
                String mesg = "Microarray id = " + cohortID + ", Column = " + colName + " ";
                logger.warn(CGHUtil.getDebugMsg(1010, mesg + excp.getMessage()));
                throw new CGHException(1000, excp);
            } finally {
                // Closes every per-column stream, including after an exception, so data already
                // written is flushed to disk.
                if (dataOutputStreams != null) {
                    int binLen = dataOutputStreams.length;

                    for (int bi = 0; bi < binLen; bi++) {
                        try {
                            if (dataOutputStreams[bi] != null) {
                                dataOutputStreams[bi].close();
                            }
                        } catch (IOException ioe) {
                        }
                    }
                }

            }
        }
    }

    @Override
    public void delete(String columnSet) {
        // Normalises the name by removing "_expanded", so the base folder and its expanded sibling
        // are both removed whichever name was passed.
        columnSet = columnSet.replaceAll("_expanded", "");
        String filename = SerializationUtil.getBinaryFileName(1, columnSet, "NONE");
        // The folder is derived by taking the path for the "NONE" column and cutting off its last
        // '/' segment.
        for (int i = 0; i < 1; i++) {
            filename = filename.substring(0, filename.lastIndexOf('/'));
        }

        // Remove the cohort folder itself
        SerializationUtil.deleteDir(new File(filename));

        File expandedDir = new File(filename + "_expanded");
        if (expandedDir != null) {
            if (expandedDir.exists()) {
                SerializationUtil.deleteDir(expandedDir);
            }
        }

        // A third folder, keyed by "SNP#" plus the column set, is derived the same way and removed
        // as well.
        String snpFilename = SerializationUtil.getBinaryFileName(1, "SNP#" + columnSet, "NONE");
        for (int i = 0; i < 1; i++) {
            snpFilename = snpFilename.substring(0, snpFilename.lastIndexOf('/'));
        }

        File snpDir = new File(snpFilename);
        SerializationUtil.deleteDir(snpDir);
    }

    public void deleteExpandedOnly(String columnSet) {
        // Strips and then re-adds "_expanded", so "abc" and "abc_expanded" both resolve to the
        // "abc_expanded" folder and the base folder is left alone.
        String filename = SerializationUtil.getBinaryFileName(1, columnSet.replaceAll("_expanded", "") + "_expanded", "NONE");
        for (int i = 0; i < 1; i++) {
            filename = filename.substring(0, filename.lastIndexOf('/'));
        }

        // Remove the expanded cohort folder itself
        SerializationUtil.deleteDir(new File(filename));
    }

    @Override
    public HashMap<String, MicroArraySampleInfo> getSTATSnPARAMS(String cohortID) throws CGHException {
        // Always returns null; this class keeps no statistics or parameter map.
        return null;
    }
}
