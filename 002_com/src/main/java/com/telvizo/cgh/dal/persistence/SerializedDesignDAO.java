/*
 * Stores and reads a design's columns as files on disk: one file per column for each chromosome,
 * plus design-level files, with every path built by SerializationUtil. getValue first sends
 * special column names (headers, chromosome indexes, replicate indexes, non-unique probes, general
 * info, filter mask) to their own readers; any other name is read as a typed column for one
 * chromosome or a row range, where each file starts with an int type code. setValue writes the
 * matching forms: a chromosome index map, key=value text, serialized objects, a tab-joined header
 * line, or typed column data split at chromosome start rows. When setValue is given a
 * PipedInputStream, it imports a whole tab-separated table instead, writing the ChrStartRow
 * "name=row" file that the row-range reads and the chromosome-name readers depend on. When a
 * Homology, IsPseudoautosomal or NumPMHits file is missing, a read creates it with default values,
 * sized from the chromosome's Start column.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.AppliedFilterInfoList;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * This class is a Serialized File Design DAO Implementation
 */
public class SerializedDesignDAO extends DesignDAO {
    // the newline char used by the architecture
    private static final String NEWLINE_CHAR = "\n";

    private static final Logger logger = Logger.getLogger(SerializedDesignDAO.class.getName());


    /**
     * Passes startRow 0 and endRow -1, which the full getValue treats as a request for every row
     * of every chromosome when m names no chromosome.
     */
    @Override
    public Object getValue(String id, String columnName, Object m) throws CGHException {
        return getValue(id, columnName, m, 0, -1);
    }

    /**
     * Returns either the result of a special-name reader or an ArrayList of column values
     * (Integer, Double, String, Boolean, Long, Byte or Float, following the file's type code).
     * numOfChromosomes is 1 for a single-chromosome or whole-design request, and then each
     * chromosome file is read to its end. It stays 0 for a ranged request, and then reading stops
     * once startRowCounter, the count of values appended, reaches endRow. A missing file becomes
     * CGHException 201 and other I/O errors become 203.
     */
    @Override
    public Object getValue(String id, String columnName, Object m, int startRow, int endRow) throws CGHException {
        // This design-level path is used only by the special readers below that take a file name;
        // column data uses a separate path for each chromosome.
        String fileName = SerializationUtil.getBinaryFileName(0, id, columnName);
        int vectorSize = 0;
        String chromosomeName = null;
        Object value = null;
        ArrayList vectorValue = new ArrayList();
        DataInputStream dis = null;
        Object objectValue = null;
        BufferedReader br = null;
        try {
            // process headerNames request
            if (columnName.equals("ALLHEADERS")) {
                // Each special name returns early, before any chromosome lookup. These matches are
                // case-sensitive, while setValue compares ChrStartRow, GeneralInfo,
                // REPLICATESINDEXES and NONUNIQUEPROBES ignoring case.
                return getAllHeaders(id, m, columnName);
            }
            if (columnName.equals("DISPLAYNAMES")) {
                return getDisplayNames(id, m, columnName);
            }
            if (columnName.equals("DISPLAYNAMES_FOR_TABLES")) {
                return getHeaderNamesForTables(id, m, columnName);
            }
            if (columnName.equals("ChrNames")) {
                return getChrNames(id);
            }
            // get start index for just one chromosome (from request)
            if (columnName.equals("ChrStartIndex")) {
                return getChrStartIndex(id, m);
            }
            // get start index for all chromosomes
            if (columnName.equals("ChrStartRow") || columnName.equals("AllChrStartIndex")) {
                return getAllChrStartIndex(id);
            }
            // get the ave replicateIndexes
            if (columnName.equals("REPLICATESINDEXES")) {
                // The replicate-index, non-unique-probe, general-info and filter-mask readers all
                // read the single design-level file named above.
                return getReplicateIndexes(fileName);
            }
            if (columnName.equals("NONUNIQUEPROBES")) {
                return getNonUniqueProbes(fileName);
            }
            if (columnName.equals("GeneralInfo")) {
                return getGeneralInfo(fileName);
            }
            if (columnName.equals("DATA_TYPES")) {
                return getDataTypes(m);
            }
            if (columnName.equals("FILTER_COLUMNS")) {
                return getFilterColumns(m);
            }
            if (columnName.equals("FILTERMASK")) {
                return getFilterMask(fileName);
            }
            if (columnName.equals("HEADERNAMES")) {
                // An IOException from the header reader is caught below and becomes CGHException
                // 203 (201 if the header file cannot be opened).
                return getHeaderNamesFor3_0(id, "HEADERNAMES");
            }
            if (columnName.equals("DESIGN_FILTER_COLUMNS")) {
                return getDesignFilterColumns(m);
            }
            // get a (single) chromosome passed in from request HashMap (m)
            if (m != null && (m instanceof HashMap)) {
                // A chromosome is taken only from a HashMap under the "chromosome" key; a null m,
                // another map type or a missing key leads to the row-range path.
                chromosomeName = (String) ((HashMap) m).get("chromosome");
            }
            // process data (column) request
            int numOfChromosomes = 0;
            String[] chromosomeNames = null;
            // In single-chromosome mode the array has one "name=startRow" entry. chrUn and
            // ControlProbes get start row 0 without a lookup, and a name containing "random" is
            // looked up by its text before the first underscore, so "chr1_random" uses the index
            // entry of "chr1".
            if (chromosomeName != null) {
                numOfChromosomes++;
                // check all special cases: chrUn, ChrSpikeIn, & random_
                chromosomeNames = new String[1];
                if (chromosomeName.equalsIgnoreCase("chrUn")) {
                    chromosomeNames[0] = "chrUn" + "=" + "0";
                }
                else if (chromosomeName.equalsIgnoreCase("ChrSpikeIn") || chromosomeName.equalsIgnoreCase("ControlProbes")) {
                    chromosomeNames[0] = "ControlProbes" + "=" + "0";
                }
                else if (chromosomeName.toLowerCase().contains("random")) {
                    // trim off the extra random identifier
                    chromosomeNames[0] = SerializationUtil.getChromosomeIndexInfo(0, id, chromosomeName.split("_")[0]);
                }
                else {
                    // The index entry is expected as "name=row"; the loop below splits it at the
                    // '='.
                    chromosomeNames[0] = SerializationUtil.getChromosomeIndexInfo(0, id, chromosomeName);
                }
            }
            else {
                // 0 and -1 are the defaults passed by the three-argument getValue; only this exact
                // pair counts as a whole-design request.
                if (startRow == 0 && endRow == -1) {
                    numOfChromosomes++;
                    // get all of the chromosomes
                    chromosomeNames = SerializationUtil.getChromosomeNamesForRowRange(0, id, startRow, Integer.MAX_VALUE);
                }
                else {
                    // For a ranged request numOfChromosomes stays 0, so endRow bounds the reading
                    // loops and the default-value slices below.
                    chromosomeNames = SerializationUtil.getChromosomeNamesForRowRange(0, id, startRow, endRow);
                }
            }
            // initialize startRowCounter AFTER setting up the array of Chromosome names
            int startRowCounter = 0;
            // Entries are visited in array order and their values are appended in that order, so
            // the result is one list running across chromosome boundaries.
            for (int j = 0; j < chromosomeNames.length; j++) {
                // A null entry returned by the index lookup contributes no rows.
                if (chromosomeNames[j] == null) {
                    continue;
                }
                // The params for the current chromosome are passed via this structure
                // (i.e. the data file name, the starting row in the data file, the number
                // of rows that needs to be read in from the file and returned back
                String chrName = chromosomeNames[j].substring(0, chromosomeNames[j].indexOf('='));
                // For an entry "chr2=1500", chrName is "chr2" and chrStartRow is 1500, the global
                // row where that chromosome begins.
                int chrStartRow = Integer.parseInt(chromosomeNames[j].substring(chromosomeNames[j].indexOf('=') + 1));
                // for a single chromosome request, just use the ChrStartRow offset as the
                // start row
                if (chromosomeName != null) {
                    // With startRow equal to chrStartRow, the skip of (startRow - chrStartRow)
                    // values or lines below is zero, so a single chromosome is always read from
                    // its first value.
                    startRow = chrStartRow;
                }
                // Column data lives in a separate file for each chromosome; the path is built from
                // the design id, chromosome name and column.
                String newFile = SerializationUtil.getBinaryFileName(0, id, chrName, columnName);
                // check if we need to quickly bail out (returning an empty ArrayList) for a
                // special case when the Control chromosome does NOT have any data, return an
                // empty ArrayList
                if (chrName != null && chrName.equals("ControlProbes")) {
                    // A ControlProbes request with no ControlProbes directory returns a new empty
                    // list at once, so values already gathered for earlier chromosomes in this
                    // call are not returned.
                    File newFile2 = new File(newFile);
                    if (!newFile2.getParentFile().exists()) {
                        ArrayList<Integer> emptyArray = new ArrayList<Integer>();
                        return emptyArray;
                    }
                }
                if (columnName.equals("Homology") && !(new File(newFile).exists())) {
                    // missing homology file: fill it with a configurable default value
                    HashMap newm = new HashMap();
                    newm.put("chromosome", chrName);
                    // The default list is sized by recursively reading this chromosome's Start
                    // column. If that file is missing, the recursion throws CGHException and this
                    // read fails too.
                    Object value2 = getValue(id, "Start", newm);
                    int numOfRows = 0;
                    // When Start is not returned as an ArrayList, numOfRows stays 0 and an empty
                    // default file is written.
                    if (value2 instanceof ArrayList) {
                        ArrayList list = (ArrayList) value2;
                        if (list != null) {
                            numOfRows = list.size();
                        }
                        value2 = null;
                        list = null;
                    }
                    // The fill value comes from a configuration property, with 0 as the fallback
                    // passed to getProperty.
                    int defaultValue = CGHUtil.getProperty("HOMOLOGY_DEFAULT_VALUE_IF_PROBE_IS_UNIQUE_PROBE", 0);
                    ArrayList defaultValues = new ArrayList();
                    for (int loop = 0; loop < numOfRows; loop++) {
                        defaultValues.add(defaultValue);
                    }
                    // Datatype 0 (INT) plus the chromosome key sends setValue to the
                    // per-chromosome writer, so the next read of this column finds a real file
                    // instead of regenerating it.
                    newm.put("datatype", 0);
                    setValue(id, "Homology", (Object) defaultValues, (Object) newm);
                    // For a single-chromosome or whole-design request every default row is
                    // returned; otherwise only the part inside the requested range is returned.
                    if (numOfChromosomes != 0) {
                        vectorValue.addAll(defaultValues);
                        startRowCounter += defaultValues.size();
                    }
                    else {
                        // For a ranged request only the defaults inside the requested row range
                        // are added.
                        int from = (j == 0) ? startRow - chrStartRow : 0;
                        // Example: on the first chromosome with chrStartRow 1000, startRow 1010,
                        // endRow 50, startRowCounter 0 and 200 defaults, from is 10 and to is
                        // min(200, 10+50-0) = 60, so 50 values are added and the counter becomes
                        // 50. The max keeps to at least from once the counter has passed endRow,
                        // which adds nothing.
                        int to = Math.max(from, Math.min(defaultValues.size(), from + endRow - startRowCounter));
                        vectorValue.addAll(defaultValues.subList(from, to));
                        startRowCounter += to - from;
                    } // close else
                } // close if special cases when Homology file is missing
                else if (columnName.equals("IsPseudoautosomal") && !(new File(newFile).exists())) {
                    // Handle special Pseudoautosomal case when its file is missing
                    HashMap newErrorHandlingParams = new HashMap();
                    newErrorHandlingParams.put("chromosome", chrName);
                    Object value2 = getValue(id, "Start", newErrorHandlingParams);
                    int numOfRows = 0;
                    if (value2 instanceof ArrayList) {
                        ArrayList list = (ArrayList) value2;
                        if (list != null) {
                            numOfRows = list.size();
                        }
                        value2 = null;
                        list = null;
                    }
                    // Same fill-and-persist steps as for Homology, with its own property and a
                    // fallback of 0.
                    int defaultValue = CGHUtil.getProperty("PSEUDO_AUTOSOMAL_DEFAULT_VALUE", 0);
                    ArrayList defaultValues = new ArrayList();
                    for (int loop = 0; loop < numOfRows; loop++) {
                        defaultValues.add(defaultValue);
                    }
                    newErrorHandlingParams.put("datatype", 0);
                    setValue(id, "IsPseudoautosomal", (Object) defaultValues, (Object) newErrorHandlingParams);
                    if (numOfChromosomes != 0) {
                        vectorValue.addAll(defaultValues);
                        startRowCounter += defaultValues.size();
                    }
                    else {
                        // Same range slicing as the Homology branch: the first chromosome is
                        // offset by startRow - chrStartRow and the slice is capped by endRow minus
                        // the rows already added.
                        int from = (j == 0) ? startRow - chrStartRow : 0;
                        int to = Math.max(from, Math.min(defaultValues.size(), from + endRow - startRowCounter));
                        vectorValue.addAll(defaultValues.subList(from, to));
                        startRowCounter += to - from;
                    } // close else
                } // close if special cases when IsPseudoAutosomal file is missing
                else if (columnName.equals("NumPMHits") && !(new File(newFile).exists())) {
                    // Handle special NumPMHits case when its file is missing
                    HashMap newErrorHandlingParams = new HashMap();
                    newErrorHandlingParams.put("chromosome", chrName);
                    Object value2 = getValue(id, "Start", newErrorHandlingParams);
                    int numOfRows = 0;
                    if (value2 instanceof ArrayList) {
                        ArrayList list = (ArrayList) value2;
                        if (list != null) {
                            numOfRows = list.size();
                        }
                        value2 = null;
                        list = null;
                    }
                    ArrayList defaultValues = new ArrayList();
                    // NumPMHits defaults fall back to 1 rather than 0 when the property is unset.
                    int defaultValue = CGHUtil.getProperty("NUM_PM_HITS_DEFAULT_VALUE", 1);
                    for (int loop = 0; loop < numOfRows; loop++) {
                        defaultValues.add(defaultValue);
                    }
                    newErrorHandlingParams.put("datatype", 0);
                    setValue(id, "NumPMHits", (Object) defaultValues, (Object) newErrorHandlingParams);
                    if (numOfChromosomes != 0) {
                        vectorValue.addAll(defaultValues);
                        startRowCounter += defaultValues.size();
                    }
                    else {
                        // The same range slicing as the two branches above, applied to the
                        // NumPMHits defaults.
                        int from = (j == 0) ? startRow - chrStartRow : 0;
                        int to = Math.max(from, Math.min(defaultValues.size(), from + endRow - startRowCounter));
                        vectorValue.addAll(defaultValues.subList(from, to));
                        startRowCounter += to - from;
                    } // close else
                } // close if special cases when NumPMHits file is missing
                else {
                    // read in the appropriate file for the current chromosome
                    File aFile = new File(newFile);
                    // A missing chromosome file throws FileNotFoundException here, which leaves
                    // the loop and becomes CGHException 201.
                    FileInputStream fis = new FileInputStream(aFile);
                    dis = new DataInputStream(fis);
                    // Every column file starts with a 4-byte int type code: 0 INT, 1 DOUBLE, 2
                    // STRING, 4 BOOLEAN, 5 LONG, 6 BYTE, 7 FLOAT.
                    int dataType = dis.readInt();
                    // initialize the startByte & the endByte for the initial pass ONLY
                    // (for random chromosomes)
                    long startByte = 0;
                    long endByte = -1;
                    // special case handling for random chromosomes (don't use the ChrIndex per
                    // above)
                    if (chromosomeName != null && chromosomeName.toLowerCase().contains("_random")) {
                        // Because endByte is -1 at this point, a "_random" request sets startByte
                        // to the file length, and any other request sets endByte to the file
                        // length.
                        if (endByte == -1) {
                            startByte = aFile.length();
                        }
                        else {
                            startByte = endByte;
                            endByte = aFile.length();
                        } // close else
                    } // close if
                    else {
                        if (endByte == -1) {
                            endByte = aFile.length();
                        }
                    } // close else
                      // END Special case handling for random chromosomes
                    int bytecount = 4;
                    // A STRING column stores one value per line, each ended by "\n", after the
                    // type code.
                    if (dataType == 2) {
                        int currentRow = chrStartRow;
                        // DataInputStream adds no buffering, so after readInt the FileInputStream
                        // is positioned just past the 4 header bytes and the reader starts at the
                        // first text line.
                        br = new BufferedReader(new InputStreamReader(fis));
                        // Skips the lines that come before startRow within this chromosome.
                        // Example: chrStartRow 1000 and startRow 1003 skips 3 lines; a later
                        // chromosome whose chrStartRow is past startRow skips none.
                        while (currentRow++ < startRow) {
                            br.readLine();
                        }
                        char[] buf = null;
                        String buffer = null;
                        String lines[] = null;
                        if (endByte == -1) {
                            // The buffer is sized in chars from the byte length, an upper bound
                            // on the chars; only the chars read are used.
                            buf = new char[(int) aFile.length() - bytecount];
                        }
                        else {
                            buf = new char[(int) (endByte - bytecount)];
                        }
                        int read = 0, r;
                        // Reads until the buffer is full or the stream ends, since one read call
                        // can return fewer chars than asked for.
                        while (read < buf.length && (r = br.read(buf, read, buf.length - read)) > 0) {
                            read += r;
                        }
                        buffer = new String(buf, 0, read);
                        // String.split drops trailing empty strings, so the final newline does not
                        // produce an extra empty value: "a\nb\n" gives ["a", "b"].
                        lines = buffer.split(NEWLINE_CHAR);
                        for (String tmpString : lines) {
                            // In a ranged request, strings stop being added once the total number
                            // of values returned reaches endRow.
                            if (numOfChromosomes == 0 && startRowCounter >= endRow) {
                                break;
                            }
                            vectorValue.add(tmpString);
                            startRowCounter++;
                        }
                        br.close();
                    }
                    else {
                        // vectorSize is the byte width of one value; it sizes the initial skip and
                        // the bytecount steps.
                        switch (dataType) {
                            case 0: // INT
                                vectorSize = 4;
                                break;
                            case 1: // DOUBLE
                                vectorSize = 8;
                                break;
                            case 4: // BOOLEAN
                                vectorSize = 1;
                                break;
                            case 5: // LONG
                                vectorSize = 8;
                                break;
                            case 6: // BYTE
                                vectorSize = 1;
                                break;
                            case 7: // FLOAT
                                vectorSize = 4;
                                break;
                        }
                        try {
                            if (j == 0) {
                                // Only the first chromosome of the loop skips ahead to startRow;
                                // later chromosomes are read from their first value. Example: an
                                // INT column with chrStartRow 1000 and startRow 1010 skips 40
                                // bytes.
                                dis.skip((startRow - chrStartRow) * vectorSize);
                            }
                            switch (dataType) {
                                case 0: // INT
                                    // startByte is nonzero only for a "_random" request, where it
                                    // equals the file length; the stream is then moved to the end
                                    // and the break adds no INT values.
                                    if (startByte != 0) {
                                        dis.skip(startByte - 4);
                                        bytecount = (int) startByte;
                                        if (startByte == aFile.length()) {
                                            break;
                                        }
                                    }
                                    // The loop continues while the range still has room (or the
                                    // request is unranged) and bytecount is below endByte. When
                                    // endByte is -1, as for a "_random" request, only the
                                    // EOFException below ends it.
                                    while ((startRowCounter < endRow || numOfChromosomes != 0) && (endByte == -1 || bytecount < endByte)) {
                                        vectorValue.add(dis.readInt());
                                        bytecount += vectorSize;
                                        startRowCounter++;
                                    }
                                    break;
                                // END INT
                                case 1: // DOUBLE
                                    while ((startRowCounter < endRow || numOfChromosomes != 0) && (endByte == -1 || bytecount < endByte)) {
                                        vectorValue.add(dis.readDouble());
                                        bytecount += vectorSize;
                                        startRowCounter++;
                                    }
                                    break;
                                // END DOUBLE
                                case 4: // BOOLEAN
                                    // i counts bytes read, and bytecount rises by one byte only
                                    // when i passes 8, that is once every nine values. For a
                                    // non-empty column the loop therefore ends on the EOFException
                                    // caught below rather than on the byte bound.
                                    int i = 0;
                                    while ((startRowCounter < endRow || numOfChromosomes != 0) && (endByte == -1 || bytecount < endByte)) {
                                        vectorValue.add(dis.readBoolean());
                                        i += vectorSize;
                                        if (i > 8) {
                                            i = 0;
                                            bytecount += vectorSize;
                                        }
                                        startRowCounter++;
                                    }
                                    break;
                                // END BOOLEAN
                                case 5: // LONG
                                    while ((startRowCounter < endRow || numOfChromosomes != 0) && (endByte == -1 || bytecount < endByte)) {
                                        vectorValue.add(dis.readLong());
                                        bytecount += vectorSize;
                                        startRowCounter++;
                                    }
                                    break;
                                // END LONG
                                case 6: // BYTE
                                    // i is reused from the BOOLEAN case, and byte values are
                                    // counted toward bytecount the same way, one byte per nine
                                    // values.
                                    i = 0;
                                    while ((startRowCounter < endRow || numOfChromosomes != 0) && (endByte == -1 || bytecount < endByte)) {
                                        vectorValue.add(dis.readByte());
                                        i += vectorSize;
                                        if (i > 8) {
                                            i = 0;
                                            bytecount += vectorSize;
                                        }
                                        startRowCounter++;
                                    }
                                    break;
                                // END BYTE
                                case 7: // FLOAT
                                    while ((startRowCounter < endRow || numOfChromosomes != 0) && (endByte == -1 || bytecount < endByte)) {
                                        vectorValue.add(dis.readFloat());
                                        bytecount += vectorSize;
                                        startRowCounter++;
                                    }
                                    break;
                                // END FLOAT
                            } // close "switch(dataType)" (2nd switch)
                        } // close try (that catches the EOFException)
                        catch (EOFException e) {
                            // log a warning if a specific (i.e. NOT a default (no-chromsome) request)
                            // column for a specific number of rows is successfully initialized
                            if ((numOfChromosomes == 0) && (startRowCounter < endRow) && (j == chromosomeNames.length - 1)) {
                                // Reaching the end of a chromosome file is the normal way reading
                                // stops. A warning is logged only when a ranged request is still
                                // short of endRow after the last chromosome.
                                logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
                            }
                        } // close catch
                    }
                    // Each chromosome opens its own stream, so this one is closed before the next
                    // chromosome is read; the finally below closes the last one again if an
                    // exception skipped this line.
                    dis.close();
                } // close else (doesn't read in a bogus file for Homology & IsPseudoautosomal)
            } // close for loop

            // For a ranged request, the list's size is at most endRow.
            return vectorValue;
        } // close try
        catch (java.io.FileNotFoundException e) {
            // A missing chromosome file (or a missing Start file in the recursive read) is
            // reported as code 201, and any other read error as 203.
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(201, e);
        } // close catch
        catch (IOException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(203, e);
        } // close catch
        finally {
            // Close failures here are only logged at debug level, so they never hide the result or
            // the exception already under way.
            try {
                if (br != null) {
                    br.close();
                }
                if (dis != null) {
                    dis.close();
                }
            } // close try
            catch (Exception e) {
                logger.debug(e);
            } // close catch
        } // close finally
    }

    /**
     * Returns a map from chromosome name to a list of index groups. A stored HashMap (the form
     * setValue writes) is returned as is. Any other object is treated as an ArrayList of groups of
     * absolute row indexes, which is then split among chromosomes in start-row order. A missing
     * file yields an empty map; other read or type errors become CGHException 203.
     */
    private Object getReplicateIndexes(String fileName) throws CGHException {
        HashMap returnHash = new HashMap();
        try {
            // The object is read whole, and the stream is closed before the object is inspected.
            FileInputStream fis = new FileInputStream(fileName);
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object ob = ois.readObject();
            ois.close();
            fis.close();
            // Only a HashMap is passed through unchanged; any other type reaches the ArrayList
            // cast, and a mismatch is reported by the ClassCastException handler.
            if (ob instanceof HashMap) {
                returnHash = (HashMap) ob;
            }
            else {
                ArrayList aveArrayValues = (ArrayList) ob;
                // The name of fileName's parent directory is used as the design id when locating
                // the ChrStartRow file.
                String[] paths = fileName.split("/");
                String chrStartRowFileName = SerializationUtil.getBinaryFileName(0, paths[paths.length - 2], "ChrStartRow");
                BufferedReader br = null;
                LinkedHashMap chrRows = new LinkedHashMap();
                try {
                    br = new BufferedReader(new FileReader(chrStartRowFileName));
                    String tempLine = null;
                    String keyAndValue[];
                    String key = null;
                    // Builds, in file order, each chromosome's start row and its end row, which is
                    // the next chromosome's start. Example: lines "chr1=0" and "chr2=500" give
                    // chr1 [0, 500] and chr2 [500, Integer.MAX_VALUE].
                    while ((tempLine = br.readLine()) != null) {
                        keyAndValue = tempLine.split("=");
                        int[] startAndEnd = new int[2];
                        startAndEnd[0] = Integer.valueOf(keyAndValue[1]);
                        startAndEnd[1] = Integer.MAX_VALUE;
                        // key holds the previous line's chromosome, so its end can be set once the
                        // next start is known; the last chromosome keeps Integer.MAX_VALUE.
                        if (key == null) {
                            key = keyAndValue[0];
                        }
                        else {
                            // the previous chromosome ends where this one starts
                            ((int[]) chrRows.get(key))[1] = Integer.valueOf(keyAndValue[1]);
                            key = keyAndValue[0];
                        }
                        // LinkedHashMap keeps the file order, which the assignment loop needs
                        // because it walks the group list only once, front to back.
                        chrRows.put(keyAndValue[0], startAndEnd);
                    }
                }
                catch (java.io.FileNotFoundException e) {
                    logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
                    throw new CGHException(201, e);
                }
                catch (IOException e) {
                    logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
                    throw new CGHException(203, e);
                }
                finally {
                    if (br != null) {
                        try {
                            br.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                ArrayList tempVal = null;
                ArrayList rows;
                int row = 0;
                int endRow = 0;
                int startIndexOfData = 0;
                // Groups are taken in list order, and each chromosome takes groups until one
                // starts at or beyond its end row, so the list must be sorted by first index.
                // Example: with chr1 [0, 500] and chr2 [500, MAX], the group [510, 512] fails
                // chr1's test, is taken by chr2, and becomes [10, 12]. Every chromosome gets an
                // entry, possibly an empty list.
                for (Map.Entry mEntry : (Set<Map.Entry>) chrRows.entrySet()) {
                    rows = new ArrayList();
                    String chr = (String) mEntry.getKey();
                    int[] startAndEnd = (int[]) mEntry.getValue();
                    startIndexOfData = startAndEnd[0];
                    endRow = startAndEnd[1];
                    tempVal = (aveArrayValues.size() > row) ? (ArrayList) aveArrayValues.get(row) : null;
                    // A group belongs to this chromosome while its first index is below the
                    // chromosome's end row.
                    while (tempVal != null && ((Integer) tempVal.get(0)).intValue() < endRow) {
                        // make the indexes relative to the chromosome start
                        for (int j = 0; j < tempVal.size(); j++) {
                            tempVal.set(j, ((Integer) tempVal.get(j)).intValue() - startIndexOfData);
                        }
                        rows.add(tempVal);
                        row++;
                        tempVal = (aveArrayValues.size() > row) ? (ArrayList) aveArrayValues.get(row) : null;
                    }
                    // The group that failed the test is looked at again for the next chromosome.
                    returnHash.put(chr, rows);
                }
            }
        } // close "try" (that catches the Exceptions)
        catch (ClassCastException cce) {
            logger.warn(CGHUtil.getDebugMsg(1010, "ClassCasttException occured while opening file " + fileName));
            throw new CGHException(203, cce);
        }
        catch (ClassNotFoundException cnfe) {
            logger.warn(CGHUtil.getDebugMsg(1010, "ClassNotException occured while opening file " + fileName));
            throw new CGHException(203, cnfe);
        }
        catch (java.io.FileNotFoundException e) {
            // A missing replicate-index file is not an error: an empty map is returned.
            logger.warn(CGHUtil.getDebugMsg(1010, "FileNotFoundException occured while opening file " + fileName));
            return new HashMap();
        }
        catch (IOException ie) {
            logger.warn(CGHUtil.getDebugMsg(1010, "IOException occured while opening file " + fileName));
            throw new CGHException(203, ie);
        }
        return returnHash;
    }

    /**
     * Returns the deserialized NonUniqueProbes, or null when the file is missing or its stored
     * class no longer matches the current class.
     */
    private Object getNonUniqueProbes(String fileName) throws CGHException {
        Object nonUniqueProbes = null;
        try {
            FileInputStream fis = new FileInputStream(fileName);
            ObjectInputStream ois = new ObjectInputStream(fis);
            NonUniqueProbes uniqueProbes = (NonUniqueProbes) ois.readObject();
            ois.close();
            fis.close();
            return uniqueProbes;
        }
        catch (InvalidClassException ice) {
            logger.warn(CGHUtil.getDebugMsg(1010, "InvalidClassException occured while opening file " + fileName));
            return null;
        }
        catch (ClassCastException cce) {
            logger.warn(CGHUtil.getDebugMsg(1010, "ClassCasttException occured while opening file " + fileName));
            throw new CGHException(203, cce);
        }
        catch (ClassNotFoundException cnfe) {
            logger.warn(CGHUtil.getDebugMsg(1010, "ClassNotException occured while opening file " + fileName));
            throw new CGHException(203, cnfe);
        }
        catch (java.io.FileNotFoundException e) {
            // A missing file returns null instead of throwing.
            logger.warn(CGHUtil.getDebugMsg(1010, "FileNotFoundException occured while opening file " + fileName));
            return null;
        }
        catch (IOException ie) {
            logger.warn(CGHUtil.getDebugMsg(1010, "IOException occured while opening file " + fileName));
            throw new CGHException(203, ie);
        }
    }

    /**
     * Parses "key=value" lines into a HashMap of trimmed strings, reading back what setValue
     * writes for GeneralInfo. Lines without '=' or with nothing after it are skipped, and a value
     * holding another '=' is cut there: "a=b=c" stores key "a" with value "b".
     */
    private Object getGeneralInfo(String fileName) throws CGHException {
        HashMap infoMap = new HashMap();
        BufferedReader br = null;
        try {
            FileReader fr = new FileReader(fileName);
            br = new BufferedReader(fr);
            String tempLine = null;
            String keyAndValue[];
            while ((tempLine = br.readLine()) != null) {
                if (tempLine.indexOf("=") != -1) {
                    keyAndValue = tempLine.split("=");
                    // split drops a trailing empty string, so "key=" gives one element and is
                    // skipped.
                    if (keyAndValue.length >= 2) {
                        infoMap.put(keyAndValue[0].trim(), keyAndValue[1].trim());
                    }
                    keyAndValue = null;
                }
                tempLine = null;
            }
        } // close "try" (that catches the Exceptions)
        catch (Exception e) {
            // Every failure, including a missing file, becomes CGHException 203, so unlike the
            // replicate-index reader this never returns an empty map for a missing file.
            throw new CGHException(203, e);
        }
        finally {
            try {
                if (br != null) {
                    br.close();
                }
            }
            catch (Exception e) {
            }
        } // close
        return infoMap;
    }

    /**
     * Returns every chromosome's start row keyed by name, as a HashMap without file order; the
     * values stay strings, so "chr2=500" maps "chr2" to "500".
     */
    private Object getAllChrStartIndex(String id) throws CGHException {
        HashMap indexValue = new HashMap();
        String fileName = SerializationUtil.getBinaryFileName(0, id, "ChrStartRow");
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(fileName));
            String tempLine = null;
            String keyAndValue[];
            while ((tempLine = br.readLine()) != null) {
                keyAndValue = tempLine.split("=");
                // Each line must contain '=', or indexing the second element throws
                // ArrayIndexOutOfBoundsException.
                indexValue.put(keyAndValue[0], keyAndValue[1]);
            }
            return indexValue;
        }
        catch (java.io.FileNotFoundException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(201, e);
        }
        catch (IOException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(203, e);
        }
        finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requires m to be a HashMap holding "chromosome", and parses the number after the '=' of its
     * index entry. Unlike the data path in getValue, chrUn, ControlProbes and random names are
     * looked up as given.
     */
    private Object getChrStartIndex(String id, Object m) throws CGHException {
        String chrString = SerializationUtil.getChromosomeIndexInfo(0, id, (String) ((HashMap) m).get("chromosome"));
        return Integer.parseInt(chrString.substring(chrString.indexOf('=') + 1));
    }

    /**
     * Returns chromosome names in the order of the ChrStartRow file, taking the text before the
     * first '=' on each line.
     */
    private Object getChrNames(String designId) throws CGHException {
        String fileName = SerializationUtil.getBinaryFileName(0, designId, "ChrStartRow");
        BufferedReader br = null;
        ArrayList chrNames = new ArrayList();
        try {
            br = new BufferedReader(new FileReader(fileName));
            String line = null;
            while ((line = br.readLine()) != null) {
                chrNames.add(line.split("=")[0]);
            }
            return chrNames;
        }
        catch (java.io.FileNotFoundException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(201, e);
        }
        catch (IOException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(203, e);
        }
        finally {
            try {
                if (br != null) {
                    br.close();
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Sends the write to a format chosen by column name and input type; the readers in getValue
     * read each format back. Invalid input gives CGHException 101, except for FILTERMASK and plain
     * columns, where bad auxParams only log a warning and return without writing.
     */
    @Override
    public void setValue(String id, String columnName, Object inputItem, Object auxParams) throws CGHException {
        logger.debug(CGHUtil.getDebugMsg(1130, "setValue(String id, String columnName, Object inputData)"));
        String fileName = null;
        // A piped stream starts the bulk import of whole tables, whatever the column name.
        if (inputItem instanceof PipedInputStream) {
            setValue(id, columnName, (PipedInputStream) inputItem);
            return;
        }
        // ChrStartRow input must be a SortedMap; SerializationUtil stores it as the chromosome
        // index that the row-range reads use.
        if (columnName.equalsIgnoreCase("ChrStartRow")) {
            SortedMap chrIndices;
            if (inputItem instanceof SortedMap) {
                chrIndices = (SortedMap) inputItem;
            }
            else {
                logger.warn(CGHUtil.getDebugMsg(1010, "Chromosome index info must be in a Sorted Map"));
                throw new CGHException(101);
            }
            // store chromosome names and their start index
            // in a file stored in the top directory for the given design id
            SerializationUtil.setChromosomeIndexInfo(0, id, chrIndices);
        } // close ChrStartRow
        else if (columnName.equalsIgnoreCase("GeneralInfo")) {
            Set keySet;
            HashMap hm;
            fileName = SerializationUtil.getBinaryFileName(0, id, columnName);
            Set keySet2;
            // Each value is cast to String while writing, and a non-string value fails inside the
            // try and becomes CGHException 203.
            if (inputItem instanceof HashMap) {
                hm = (HashMap) inputItem;
                keySet2 = hm.keySet();
            }
            else {
                logger.warn(CGHUtil.getDebugMsg(1010, "GENERALINFO must be in a HashMap"));
                throw new CGHException(101);
            }
            keySet = keySet2;
            // The parent directory is found by the last '/', and it is created when missing so
            // that the FileWriter can open the file.
            File dirs = new File(fileName.substring(0, fileName.lastIndexOf("/")));
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(fileName));
                // Writes one "key=value" line per entry, the format getGeneralInfo parses; a value
                // containing '=' will not read back whole.
                for (String key : (Set<String>) keySet) {
                    writer.write(key + "=" + (String) hm.get(key) + NEWLINE_CHAR);
                }
                writer.close();
            }
            catch (Exception e) {
                logger.warn(CGHUtil.getDebugMsg(1010, "IOException occured while opening file " + fileName));
                throw new CGHException(203, e);
            }
        }
        else if (columnName.equalsIgnoreCase("REPLICATESINDEXES")) {
            Object mapObject = null;
            HashMap tempHashMap;
            // convert inputItem as HashMap Object
            try {
                // A null inputItem passes the cast, so the null check below is what rejects it.
                tempHashMap = (HashMap) inputItem;
            }
            catch (ClassCastException cce) {
                logger.warn(CGHUtil.getDebugMsg(1010, "Cannot convert inputData to HashMap."));
                throw new CGHException(101);
            }
            // If inputItem is null, show warning message and
            // throw CGHException.
            if (tempHashMap == null) {
                // Null input is rejected with 101, the same code as a wrong type.
                logger.warn(CGHUtil.getDebugMsg(1010, "Null inputData found."));
                throw new CGHException(101);
            }
            fileName = SerializationUtil.getBinaryFileName(0, id, columnName);
            // Stored as one serialized HashMap, which getReplicateIndexes returns unchanged.
            this.writeObject(fileName, tempHashMap);
        }
        else if (columnName.equalsIgnoreCase("NONUNIQUEPROBES")) {
            Object mapObject = null;
            NonUniqueProbes uniqueProbes;
            // convert inputItem as NonUniqueProbes Object
            try {
                // The cast admits null, so null input is rejected by the check below.
                uniqueProbes = (NonUniqueProbes) inputItem;
            }
            catch (ClassCastException cce) {
                logger.warn(CGHUtil.getDebugMsg(1010, "Cannot convert inputData to Arraylist."));
                throw new CGHException(101);
            }
            // If inputItem is null, show warning message and
            // throw CGHException.
            if (uniqueProbes == null) {
                logger.warn(CGHUtil.getDebugMsg(1010, "Null inputData found."));
                throw new CGHException(101);
            }
            fileName = SerializationUtil.getBinaryFileName(0, id, columnName);
            this.writeObject(fileName, uniqueProbes);
        }
        else if (columnName.equals("HEADERNAMES")) {
            // The headers are written as one tab-separated line without a trailing newline, in the
            // platform's default charset; getHeaderNamesFor3_0 splits that first line on tabs.
            String headers[] = (String[]) inputItem;
            String fileName1 = SerializationUtil.getBinaryFileName(0, id, columnName);
            File dirs = new File(fileName1.substring(0, fileName1.lastIndexOf("/")));
            // if the parallel directory structure DOES NOT exist, make it once
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(fileName1);
                StringBuilder headername = new StringBuilder();
                // Tabs go only between names, so ["Start", "End"] is written as "Start\tEnd".
                for (int i = 0; i < headers.length; i++) {
                    headername.append(headers[i]);
                    if (i < headers.length - 1) {
                        headername.append("\t");
                    }
                }
                // The file is rewritten each time; close errors in the finally are ignored.
                fos.write(headername.toString().getBytes());
            }
            catch (java.io.IOException e) {
                logger.warn(CGHUtil.getDebugMsg(1010, "IOException occured while opening file " + fileName1));
                throw new CGHException(203, e);
            }
            finally {
                if (fos != null) {
                    try {
                        fos.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
        }
        else if (columnName.equals("FILTERMASK")) {
            AppliedFilterInfoList filterMask;
            String filterName;
            // Missing or non-HashMap auxParams log a warning and write nothing rather than
            // throwing.
            if (auxParams == null) {
                logger.warn(CGHUtil.getDebugMsg(1010, "Auxillary parameters null"));
                return;
            }
            if (!(auxParams instanceof HashMap)) {
                logger.warn(CGHUtil.getDebugMsg(1010, "Auxillary parameters is not of type HashMap"));
                return;
            }
            // auxParams must hold a "Filter" entry, whose text is stored ahead of the mask.
            filterName = ((HashMap) auxParams).get("Filter").toString();
            if (inputItem instanceof AppliedFilterInfoList) {
                filterMask = (AppliedFilterInfoList) inputItem;
            }
            else {
                logger.warn(CGHUtil.getDebugMsg(1010, "filter Mask not instanceof boolean[]."));
                throw new CGHException(101);
            }
            fileName = SerializationUtil.getBinaryFileName(0, id, columnName);
            try {
                // The filter name is written first and the mask second; getFilterMask reads them
                // in that same order, so the two must stay matched.
                ObjectOutputStream ios = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
                ios.writeObject(filterName);
                ios.writeObject(filterMask);
                ios.close();
            }
            catch (FileNotFoundException e) {
                logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
                throw new CGHException(201, e);
            }
            catch (IOException e) {
                logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
                throw new CGHException(203, e);
            }
        }
        else {
            ArrayList rows = null;
            fileName = SerializationUtil.getBinaryFileName(0, id, columnName);
            File dirs = new File(fileName.substring(0, fileName.lastIndexOf("/")));
            // if the parallel directory structure DOES NOT exist, make it once
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            File aFile = new File(fileName);
            String[] chromosomeNames = null;
            String chromosome = null;
            // For plain columns the input is a list with one boxed value per row, in global row
            // order.
            rows = (ArrayList) inputItem;

            int dataType;
            HashMap hm = null;
            // END INSTANTIATION

            if (auxParams == null) {
                // Without a HashMap of auxParams the column is not written, and only a warning is
                // logged.
                logger.warn(CGHUtil.getDebugMsg(1010, "Auxillary parameters null"));
                return;
            }
            if (!(auxParams instanceof HashMap)) {
                logger.warn(CGHUtil.getDebugMsg(1010, "Auxillary parameters is not of type HashMap"));
                return;
            }
            hm = (HashMap) auxParams;

            chromosome = (String) hm.get("chromosome");
            try {
                // Unboxing a missing "datatype" throws NullPointerException, and a non-Integer
                // value throws ClassCastException; both become CGHException 101.
                dataType = (Integer) hm.get("datatype");
            }
            catch (NullPointerException ne) {
                logger.warn(CGHUtil.getDebugMsg(1010, "Datatype not speciified"));
                throw new CGHException(101);
            }
            catch (ClassCastException cce) {
                logger.warn(CGHUtil.getDebugMsg(1010, "Datatype must be specified as an object of type Integer : " + cce.getMessage()));
                throw new CGHException(101);
            }
            if (chromosome != null) {
                logger.debug(CGHUtil.getDebugMsg(1010, "[3.0] Saving Design Data for chromosome: " + chromosome));
                // With a chromosome key, rows holds only that chromosome's values, and
                // SerializationUtil writes them to its file.
                SerializationUtil.setValueForChromosome(0, id, columnName, chromosome, dataType, rows, null, null);
            }
            else {
                logger.debug(CGHUtil.getDebugMsg(1010, "Saving Design Data for Column: " + columnName));
                String[] columnNames = new String[1];
                columnNames[0] = columnName;
                DataOutputStream[] outputStreams = new DataOutputStream[columnNames.length];
                int[] dtArray = new int[1];
                dtArray[0] = dataType;
                String chromosomeName = null;
                int startRow = 0;
                int rowCount = 0;
                int rowNumber = 0;

                try {
                    // create output streams (in the appropriate directories)
                    String[] chromosomes = SerializationUtil.getChromosomeNamesForRowRange(0, id, 0, rows.size());
                    // The full-column list is split by chromosome. Each chromosome's row count is
                    // the next chromosome's start minus its own, and the last takes the rest.
                    // Example: "chr1=0" and "chr2=300" with 500 rows give chr1 300 rows and chr2
                    // 200.
                    for (int i = 0; i < chromosomes.length; i++) {
                        // This is the only place where calculating the values for rowCount

                        chromosomeName = chromosomes[i].substring(0, chromosomes[i].indexOf('='));
                        // startRow is the chromosome's global first row; writing uses rowNumber,
                        // so the values must already be in row order.
                        startRow = Integer.parseInt(chromosomes[i].substring(chromosomes[i].indexOf('=') + 1));

                        if (i == chromosomes.length - 1) {
                            rowCount = rows.size() - startRow;
                        }
                        else {
                            rowCount = Integer.parseInt(chromosomes[i + 1].substring(chromosomes[i + 1].indexOf('=') + 1)) - startRow;
                        }

                        // Called once per chromosome with the same one-element array; the writes
                        // below go to whatever stream it leaves in outputStreams[0].
                        SerializationUtil.updateOutputStreams(0, id, chromosomeName, columnNames, dtArray, outputStreams);
                        for (int j = 0; j < rowCount; j++) {
                            // maintain rows index (NOT j).
                            switch (dataType) {
                                // Each value must be the exact boxed type of the column, so an
                                // Integer in a DOUBLE column throws ClassCastException and ends
                                // the write with CGHException 1000. A type code with no case here
                                // writes nothing, and rowNumber does not advance.
                                case 0: // INT
                                    outputStreams[0].writeInt(((Integer) rows.get(rowNumber++)).intValue());
                                    break;
                                case 1: // DOUBLE
                                    outputStreams[0].writeDouble(((Double) rows.get(rowNumber++)).doubleValue());
                                    break;
                                // Strings are written as bytes followed by "\n", one line per
                                // value, matching the line split in getValue.
                                case 2: // STRING
                                    String ghj = (String) rows.get(rowNumber++);
                                    outputStreams[0].write(ghj.getBytes());
                                    outputStreams[0].write(NEWLINE_CHAR.getBytes());
                                    break;
                                case 4: // BOOLEAN
                                    outputStreams[0].writeBoolean(((Boolean) rows.get(rowNumber++)).booleanValue());
                                    break;
                                case 5: // LONG
                                    outputStreams[0].writeLong(((Long) rows.get(rowNumber++)).longValue());
                                    break;
                                case 6: // BYTE
                                    outputStreams[0].writeByte(((Byte) rows.get(rowNumber++)).byteValue());
                                    break;
                                case 7: // FLOAT
                                    outputStreams[0].writeFloat(((Float) rows.get(rowNumber++)).floatValue());
                                    break;
                            }
                        }
                    }
                }
                catch (java.io.FileNotFoundException e) {
                    logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
                    throw new CGHException(201, e);
                }
                catch (IOException e) {
                    logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
                    throw new CGHException(203, e);
                }
                catch (Exception e) {
                    logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
                    throw new CGHException(1000, e);
                }
                finally {
                    try {
                        // Only the stream left in slot 0, that of the last chromosome written, is
                        // closed here; a close failure, including a null slot, is only logged.
                        outputStreams[0].close();
                    }
                    catch (Exception e) {
                        logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
                    }
                }

            } // close else NOT processing a request for a specific chromosome
        }
    }

    /**
     * Serializes one object to fileName, creating the parent directories first; any existing file
     * is replaced.
     */
    private void writeObject(String fileName, Object requiredObject) throws CGHException {
        File dirs = new File(fileName.substring(0, fileName.lastIndexOf("/")));
        // if the parallel directory structure DOES NOT exist, make it once
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        FileOutputStream fos;
        try {
            // Any IOException while opening or writing becomes CGHException 203.
            fos = new FileOutputStream(fileName);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(requiredObject);
            oos.close();
            fos.close();
        }
        catch (IOException ie) {
            logger.warn(CGHUtil.getDebugMsg(1010, "IOException occured while writing file " + fileName));
            throw new CGHException(203, ie);
        }
    }

    /**
     * Only the column name "ALL" is imported. Read errors are logged and rethrown; other errors
     * during parsing are logged and not rethrown, and whatever streams were opened are still
     * flushed and closed.
     */
    private void setValue(String id, String columnName, PipedInputStream pi) throws CGHException {
        // The reader decodes bytes with the platform's default charset.
        try {
            // bufferedReader requires a reader but can do stream level buffering
            BufferedReader br = new BufferedReader(new InputStreamReader(pi));
            DataOutputStream output[] = null;

            try {
                // For any other column name nothing is read and output stays null, so the call
                // does nothing.
                if (columnName.equals("ALL")) {
                    output = writeAllColumns(id, br);
                }
            }
            catch (IOException ioe) {
                String logPrefix = "Design = " + id + ", Column = " + columnName + " ";
                logger.warn(CGHUtil.getDebugMsg(1010, logPrefix + ioe.getMessage()));
                throw new CGHException(203, ioe);
            }
            catch (ArrayIndexOutOfBoundsException ae) {
                // A line with too many cells is already caught inside writeAllColumns; this
                // handler covers an overrun outside its per-line catch, and it only logs.
                String logPrefix = "Design = " + id + ", Column = " + columnName + " ";
                logger.warn(CGHUtil.getDebugMsg(1010, logPrefix + ae.getMessage()));
            }
            catch (Exception e) {
                String logPrefix = "Design = " + id + ", Column = " + columnName + " ";
                logger.warn(CGHUtil.getDebugMsg(1010, logPrefix + e.getMessage()));
            }
            finally {
                // Only the streams returned by a successful writeAllColumns are flushed and closed
                // here; if it threw, output is still null and none are closed here.
                if (output != null) {
                    for (int count = 0; count < output.length; count++) {
                        if (output[count] != null) {
                            try {
                                output[count].flush();
                                output[count].close();
                            }
                            catch (IOException e) {
                                throw new CGHException(205, e);
                            }
                            catch (NullPointerException p) {
                                throw new CGHException(6011, p);
                            }
                            catch (Exception e) {
                                throw new CGHException(205, e);
                            }
                        }
                    }
                }
            }
        }
        catch (RuntimeException r) {
            // Runtime exceptions from the import are printed and not passed on to the caller.
            r.printStackTrace();
        }
    }

    /**
     * Reads a tab-separated table: a header line of column names, a line of integer type codes,
     * then data lines grouped under "chr..." marker lines, with "ControlProbes..." marker lines
     * for control sections. Each cell is appended to its column's stream for the current
     * chromosome, and the ChrStartRow file gets one "name=row" line per chromosome. It returns the
     * still-open column streams, which the caller must flush and close.
     */
    private DataOutputStream[] writeAllColumns(String designId, BufferedReader bufferedReader) throws IOException, java.io.FileNotFoundException {
        // An empty stream makes line null, and the tokenizer constructor then throws
        // NullPointerException.
        String line = bufferedReader.readLine();
        StringTokenizer headernames = new StringTokenizer(line, "\t");
        String[] columnNames = new String[headernames.countTokens()];
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = headernames.nextToken();
        }
        int[] dataTypeArray = new int[columnNames.length];
        DataOutputStream[] outputStreamArray = new DataOutputStream[columnNames.length];
        // The second line must hold exactly one type code per column name, or an IOException is
        // thrown before any data is written.
        line = bufferedReader.readLine();
        StringTokenizer datatypes = new StringTokenizer(line, "\t");
        if (columnNames.length != datatypes.countTokens()) {
            throw new IOException("Insufficient numbers of column types.");
        }
        for (int i = 0; i < columnNames.length; i++) {
            dataTypeArray[i] = Integer.parseInt(datatypes.nextToken());
        }
        // rows are not counted after a ControlProbes section until the next chromosome starts
        boolean countRows = true;
        // Starts at -1 so that the first increment makes the first data row 0.
        int chrStartRow = -1;

        String fileName = null;

        FileOutputStream fileOutputForChrStartRow = null;

        // The ChrStartRow file is opened once and overwritten, so a new import replaces the
        // earlier chromosome index.
        fileName = SerializationUtil.getBinaryFileName(0, designId, "ChrStartRow");
        File dirs = new File(fileName.substring(0, fileName.lastIndexOf("/")));
        // if the parallel directory structure DOES NOT exist, make it once
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        fileOutputForChrStartRow = new FileOutputStream(fileName);
        // Any exception on a line, such as a data line before the first marker (its streams are
        // still null) or an unparsable boolean-free cell error, is logged and only that line's
        // remaining cells are lost.
        while ((line = bufferedReader.readLine()) != null) {
            try {
                if (countRows) {
                    chrStartRow++;
                }
                // Trace for "chr1", row, row, "chr2", row: the marker lines increment and then
                // decrement, so chr1=0 and chr2=2 are written and the rows are numbered 0, 1, 2.
                // Marker lines never count as rows.
                if (line.startsWith("chr")) {
                    if (!countRows) {
                        chrStartRow++;
                    }
                    SerializationUtil.updateOutputStreams(0, designId, line, columnNames, dataTypeArray, outputStreamArray);
                    // The row written here is the global row of the first data line that follows
                    // the marker.
                    fileOutputForChrStartRow.write((line + "=" + chrStartRow + NEWLINE_CHAR).getBytes());
                    // Undoes this line's increment so that the marker itself takes no row number.
                    chrStartRow--;
                    countRows = true;
                }
                else if (line.startsWith("ControlProbes")) {
                    // Switches every column stream to that column's ControlProbes file; rows are
                    // not counted from here until the next "chr" marker.
                    outputStreamControlProbes(0, designId, line, columnNames, dataTypeArray, outputStreamArray);
                    countRows = false;
                    chrStartRow--;
                }
                else {
                    // Delimiters are returned as tokens so that two tabs in a row can be seen as
                    // an empty cell, including a leading empty cell.
                    StringTokenizer templine_tokenizer = new StringTokenizer(line, "\t", true);
                    // Counting includes the tab tokens. "5\t\t7" gives four tokens: "5", tab, tab,
                    // "7".
                    int totalTokens = templine_tokenizer.countTokens();
                    boolean isEmpty = false;
                    String prevToken;
                    String token = "\t";
                    int tokenCount = 0;
                    int count = 0;
                    prevToken = token;
                    // Trace for "5\t\t7": "5" is column 0 and the tab after it is consumed as
                    // prevToken; the next tab follows a tab, so column 1 is empty; "7" is column
                    // 2. For "\t7", the first tab follows the starting "\t" value of prevToken, so
                    // column 0 is empty.
                    while (tokenCount < totalTokens) {

                        token = templine_tokenizer.nextToken();
                        tokenCount++;
                        // Two tabs in a row mean an empty cell; prevToken stays a tab, so a run of
                        // tabs yields one empty cell per extra tab.
                        if (prevToken.equals("\t") && token.equals("\t")) {
                            isEmpty = true;
                            prevToken = token;
                        }
                        else {
                            isEmpty = false;
                            // After a value token the next token, its separating tab, is consumed
                            // so that the following pass starts at the next cell.
                            if (tokenCount < totalTokens) {
                                prevToken = templine_tokenizer.nextToken();
                                tokenCount++;
                            }
                        }

                        // count walks the columns in header order. A line with more cells than
                        // headers overruns the array; that exception is caught below and the rest
                        // of that line is dropped.
                        // An unparsable number is stored like an empty cell.
                        if (!isEmpty && !parses(token, dataTypeArray[count])) {
                            isEmpty = true;
                        }
                        // The type code of each column picks the binary encoding; the reads in
                        // getValue use the same widths.
                        switch (dataTypeArray[count]) {
                            case 0: // INT
                                // Empty and unparsable numeric cells are stored as 0, so they
                                // cannot be told apart from a real 0 when read back.
                                if (isEmpty) {
                                    // Empty cell for primary columns will go here.
                                    outputStreamArray[count].writeInt(0);
                                }
                                else {
                                    outputStreamArray[count].writeInt(Integer.parseInt(token));
                                }
                                break;
                            case 1: // DOUBLE
                                if (isEmpty) {
                                    // Empty cell for primary columns will go here.
                                    outputStreamArray[count].writeDouble(0);
                                }
                                else {
                                    outputStreamArray[count].writeDouble(Double.parseDouble(token));
                                }
                                break;
                            case 2: // STRING
                                if (isEmpty) {
                                    outputStreamArray[count].write(" ".getBytes());
                                }
                                else {
                                    // A "#" cell is stored as "-"; an empty text cell is stored as
                                    // a single space so that every row still has one line.
                                    if (token.equals("#")) {
                                        token = "-";
                                    }
                                    outputStreamArray[count].write(token.getBytes());
                                }
                                outputStreamArray[count].write("\n".getBytes());
                                break;
                            case 4: // BOOLEAN
                                if (isEmpty) {
                                    outputStreamArray[count].writeBoolean(false);
                                }
                                else {
                                    // "yes" and "1" (any case) are read as true; anything else
                                    // that is not "true" in some case, such as "Y", is stored as
                                    // false.
                                    if (token.equalsIgnoreCase("yes") || token.equalsIgnoreCase("1")) {
                                        token = "true";
                                    }
                                    outputStreamArray[count].writeBoolean(Boolean.valueOf(token).booleanValue());
                                }
                                break;
                            case 5: // LONG
                                if (isEmpty) {
                                    outputStreamArray[count].writeLong(0);
                                }
                                else {
                                    outputStreamArray[count].writeLong(Long.parseLong(token));
                                }
                                break;
                            case 6: // BYTE
                                if (isEmpty) {
                                    outputStreamArray[count].writeByte(0);
                                }
                                else {
                                    outputStreamArray[count].writeByte(Byte.parseByte(token));
                                }
                                break;
                            case 7: // FLOAT
                                if (isEmpty) {
                                    outputStreamArray[count].writeFloat(0);
                                }
                                else {
                                    outputStreamArray[count].writeFloat(Float.parseFloat(token));
                                }
                                break;
                            // Type codes with no case here (for example 3) are stored like STRING,
                            // as one text line each.
                            default:
                                if (isEmpty) {
                                    outputStreamArray[count].write(" ".getBytes());
                                }
                                else {
                                    if (token.equals("#")) {
                                        token = "-";
                                    }
                                    outputStreamArray[count].write(token.getBytes());
                                }
                                outputStreamArray[count].write("\n".getBytes());
                                break;
                        }
                        // Each cell is flushed as soon as it is written, so values reach the
                        // streams' target even if a later cell on the line fails.
                        outputStreamArray[count].flush();
                        count++;
                    }
                }
            }
            catch (Exception e) {
                // The failing line is logged and the import continues with the next line.
                logger.error(e);
            }
        }
        // Only the ChrStartRow file is closed here; the column streams are returned open.
        if (fileOutputForChrStartRow != null) {
            fileOutputForChrStartRow.close();
        }
        return outputStreamArray;
    }

    /**
     * Checks whether the token parses under the numeric type code. STRING, BOOLEAN and unknown
     * codes always pass, so only numeric cells can be turned into empty ones. Example: "300" fails
     * for BYTE, and a 0 byte is stored.
     */
    private static boolean parses(String token, int dataType) {
        try {
            switch (dataType) {
                case 0: Integer.parseInt(token); break;
                case 1: Double.parseDouble(token); break;
                case 5: Long.parseLong(token); break;
                case 6: Byte.parseByte(token); break;
                case 7: Float.parseFloat(token); break;
                default: break;
            }
            // Reached only when no parse threw NumberFormatException.
            return true;
        }
        catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Deletes the design's directory and, when it exists, the directory of its "SNP#"-prefixed
     * data.
     */
    @Override
    public void delete(String designRefNum) {
        String fileName = SerializationUtil.getBinaryFileName(0, designRefNum, "NONE");
        // The loop runs once, cutting the last path segment so that a file path built for the
        // design becomes its directory.
        for (int i = 0; i < 1; i++) {
            fileName = fileName.substring(0, fileName.lastIndexOf('/'));
        }
        File dirs = new File(fileName);
        SerializationUtil.deleteDir(dirs);
        // Delete SNP data stored with "SNP#" prefix before
        // design reference number
        fileName = SerializationUtil.getBinaryFileName(0, "SNP#" + designRefNum, "NONE");
        for (int i = 0; i < 1; i++) {
            fileName = fileName.substring(0, fileName.lastIndexOf('/'));
        }
        dirs = new File(fileName);
        // Only the SNP directory is checked for existence before deletion.
        if (dirs.exists()) {
            SerializationUtil.deleteDir(dirs);
        }
    }

    /**
     * Deletes only the design's own directory and leaves any "SNP#" directory in place.
     */
    public void deleteExpandedOnly(String designRefNum) {
        String fileName = SerializationUtil.getBinaryFileName(0, designRefNum, "NONE");
        for (int i = 0; i < 1; i++) {
            fileName = fileName.substring(0, fileName.lastIndexOf('/'));
        }
        File dirs = new File(fileName);
        SerializationUtil.deleteDir(dirs);
        fileName = null;
        dirs = null;
    }

    /**
     * Points every column stream at that column's file under the ControlProbes chromosome. Each
     * earlier stream is closed first (close errors ignored), and each new file starts with its
     * type code, the same header getValue reads first.
     */
    public void outputStreamControlProbes(int designType, String id, String columnName, String[] columnNames, int[] dataTypeArray, DataOutputStream[] outputStreamArray) throws IOException {
        for (int loopCount = 0; loopCount < columnNames.length; loopCount++) {
            // create the binary file for ChromosomeProbes
            String newFile = SerializationUtil.getBinaryFileName(designType, id, "ControlProbes", columnNames[loopCount]);
            File dirs = new File(newFile.substring(0, newFile.lastIndexOf("/")));
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            File fileToWrite = new File(newFile);
            // Closing before replacing makes sure the bytes already written for the previous
            // chromosome are flushed to disk.
            if (outputStreamArray[loopCount] != null) {
                try {
                    outputStreamArray[loopCount].close();
                }
                catch (IOException e) {
                }
            }
            // FileOutputStream truncates an existing file, so a second ControlProbes section in
            // one import replaces the values of the first.
            outputStreamArray[loopCount] = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileToWrite)));
            outputStreamArray[loopCount].writeInt(dataTypeArray[loopCount]);
            outputStreamArray[loopCount].flush();
        }
    }

    /**
     * Reads the filter name and then the AppliedFilterInfoList in the order setValue writes them.
     * It returns null when the file is missing or when the second object is of another type.
     */
    private Object getFilterMask(String fileName) throws CGHException {
        AppliedFilterInfoList array = null;
        try {
            FileInputStream fis = new FileInputStream(fileName);
            ObjectInputStream ois = new ObjectInputStream(fis);
            // The filter name is read only to advance the stream; a non-String first object throws
            // ClassCastException, which becomes CGHException 203.
            String object1 = (String) ois.readObject();
            Object object2 = ois.readObject();
            // instanceof is already false for null, so the null test adds no separate case.
            if (object2 != null && object2 instanceof AppliedFilterInfoList) {
                array = (AppliedFilterInfoList) object2;
            }
            ois.close();
            fis.close();
            return array;
        }
        catch (ClassCastException cce) {
            logger.warn(CGHUtil.getDebugMsg(1010, "ClassCasttException occured while opening file " + fileName));
            throw new CGHException(203, cce);
        }
        catch (ClassNotFoundException cnfe) {
            logger.warn(CGHUtil.getDebugMsg(1010, "ClassNotException occured while opening file " + fileName));
            throw new CGHException(203, cnfe);
        }
        catch (java.io.FileNotFoundException e) {
            // A missing filter mask returns null rather than throwing.
            logger.warn(CGHUtil.getDebugMsg(1010, "FileNotFoundException occured while opening file " + fileName));
            return null;
        }
        catch (IOException ie) {
            logger.warn(CGHUtil.getDebugMsg(1010, "IOException occured while opening file " + fileName));
            throw new CGHException(203, ie);
        }
    }

    /**
     * Returns the header names in the order of the HEADERNAMES file. Without that file, it returns
     * the subdirectory names of the "chr1" directory beside the file for columnName, in the order
     * File.listFiles gives them, which is not guaranteed.
     */
    @Override
    public Object getHeaderNamesFor3_0(String id, String columnName) throws IOException {
        String fileName = SerializationUtil.getBinaryFileName(0, id, columnName);
        ArrayList headerNames = new ArrayList();
        String headerNamesFileName = SerializationUtil.getBinaryFileName(0, id, "HEADERNAMES");
        File headerFile = new File(headerNamesFileName);
        // The HEADERNAMES file written by setValue takes priority over the directory listing.
        if (headerFile.exists()) {
            FileReader fr = new FileReader(headerNamesFileName);
            BufferedReader br = new BufferedReader(fr);
            // Only the first line is read, split on tabs, matching the single line setValue
            // writes.
            String[] headers = br.readLine().split("\t");
            for (int index = 0; index < headers.length; index++) {
                headerNames.add(headers[index]);
            }
            if (fr != null) {
                fr.close();
            }
            if (br != null) {
                br.close();
            }
        }
        else {
            // The fallback lists chr1's column directories; if that directory does not exist,
            // listFiles returns null and the loop throws NullPointerException.
            String chr1Path = fileName.substring(0, fileName.lastIndexOf('/') + 1) + "chr1";
            File[] headers = new File(chr1Path).listFiles();
            for (int index = 0; index < headers.length; index++) {
                if (headers[index].isDirectory()) {
                    headerNames.add(headers[index].getName());
                }
            }
        }
        return headerNames;
    }

    /**
     * Returns the same names as getHeaderNamesFor3_0, each mapped to itself, in a LinkedHashMap
     * that keeps their order.
     */
    @Override
    public Object getDisplayNamesFor3_0(String id, String columnName) throws IOException {
        String fileName = SerializationUtil.getBinaryFileName(0, id, columnName);
        LinkedHashMap displayNames = new LinkedHashMap();
        String headerNamesFileName = SerializationUtil.getBinaryFileName(0, id, "HEADERNAMES");
        File headerFile = new File(headerNamesFileName);
        // The file-backed names take priority here too; each name is used as its own display name.
        if (headerFile.exists()) {
            FileReader fr = new FileReader(headerNamesFileName);
            BufferedReader br = new BufferedReader(fr);
            String[] headers = br.readLine().split("\t");
            for (int index = 0; index < headers.length; index++) {
                displayNames.put(headers[index], headers[index]);
            }
            if (fr != null) {
                fr.close();
            }
            if (br != null) {
                br.close();
            }
        }
        else {
            // The fallback uses the subdirectory names under chr1, which depend on the order
            // File.listFiles gives them.
            String chr1Path = fileName.substring(0, fileName.lastIndexOf('/') + 1) + "chr1";
            File[] headers = new File(chr1Path).listFiles();
            for (int index = 0; index < headers.length; index++) {
                if (headers[index].isDirectory()) {
                    displayNames.put(headers[index].getName(), headers[index].getName());
                }
            }
        }
        return displayNames;
    }
}
