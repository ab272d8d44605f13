/*
 * Holds one RefSeq track as parallel arrays, where symbol[i] pairs with the start/stop row
 * startStop[i], plus optional named columns of the same length, exon lists keyed by gene name, and
 * OMIM id maps keyed by gene name. setSymbol and setStartStop must be called before the range and
 * symbol queries, which read both arrays without null checks. getEntitySet flattens each row and
 * its column values into a TrackEntity. getCombinedRefSeqInfo uses those entity sets to intersect,
 * unite or subtract two tracks, then rebuilds the arrays and columns sorted by start. A merged,
 * integer copy of the ranges is built lazily and cached in a transient field, so it is rebuilt
 * after deserialization.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CustomeExon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class contains all of the information for a <a
 * href="http://www.ncbi.nlm.nih.gov/RefSeq/">RefSeq</a> model.
 * <p>
 * A refseq has an array of symbols, and an array of start/stops
 * representing the exons, genomic ranges, or whatever is described by the
 * RefSeq model. Each symbol has a single corresponding start/stop.
 * <p>
 * There is an optional set of named columns. Each column is stored with a
 * type code: 0 (int), 1 (double) or 2 (string).
 */

public class RefseqInfo implements Serializable{

    /**
     * The logger is static, so all instances share it and it is not part of the serialized state.
     */
    private static Logger objLogger= Logger.getLogger(RefseqInfo.class.getName());
    /**
     * Serialization stream version; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 500103L;
    /**
     * Indexed in step with startStop; null until setSymbol is called, and getSymbolForStartStop
     * and getStartStopForSymbol dereference it unguarded.
     */
    private String[] symbol;
    /**
     * Row i is {start, stop} for symbol[i]; rows are read as given and not sorted here.
     */
    private double[][] startStop;
    /**
     * Only stored and returned; no method in this class reads it.
     */
    private Integer[] order;
    /**
     * One gene name can map to several exons, which getExon tells apart by exact gene start and
     * stop.
     */
    private Map<String, List<CustomeExon >> geneNameExonMap;
    /**
     * Filled on the first call to getNonOverlappingStartStop and returned as is afterwards;
     * setStartStop does not reset it.
     */
    private transient  int[][] nonOverlappingStartStop;
    /**
     * Maps a column name to a ColumnInfo holding the data list and its type code.
     */
    private HashMap mapForOptionaldata = new HashMap();
    /**
     * Starts empty and is only added to by setGeneNameOmimIdsMap, so it is never null.
     */
    private Map<String, List<Map<String,String>>> geneNameOmimIdsMap = new HashMap<>();

    /**
     * These strings are the keys under which optional columns are stored and read back, both by
     * getEntitySet and getCombinedRefSeqInfo, so their values must match whatever put the columns
     * in.
     */
    public static String SCORE = "score";
    public static String STRAND = "strand";
    public static String THICK_START = "thick_start";
    public static String THICK_END = "thick_end";
    public static String ITEM_RGB = "item_rgb";
    public static String BLOCK_COUNT = "block_count";
    /**
     * Used only as a display label in getAllFieldNames_forGeneView; no column is stored under this
     * key in this class.
     */
    public static String BLOCK_COUNT_EXONS = "block_count (exons)";
    public static String BLOCK_SIZE = "block_size";
    public static String BLOCK_STARTS = "block_starts";
    public static String EXP_COUNT = "exp_count";
    public static String EXP_IDS = "exp_Ids";
    public static String EXP_SCORES = "exp_scores";
    public static String ABERRATION_TRACK_DETAILS = "aberration_track_details";

    public String[] getSymbol() {
        return symbol;
    }

    public void setSymbol(String[] symbol) {
        this.symbol = symbol;
    }

    public void setGeneNameExonMap(Map<String, List<CustomeExon >> geneNameExonMap){
        this.geneNameExonMap = geneNameExonMap;
    }
    public Map<String, List<CustomeExon >> getGeneNameExonsMap(){return this.geneNameExonMap;}
    /**
     * Returns null when the map, the name, or the gene's list is missing. A one-exon list is
     * returned without comparing positions; longer lists need exact double equality on both gene
     * start and stop, and the first match wins. For example, with exons starting at 100 and 500, a
     * request for (500, 900) returns the second only if its stop is exactly 900.0.
     */
    public CustomeExon getExon (String geneName, double geneStart, double geneStop){

        if(geneNameExonMap == null || geneName == null || geneName.isEmpty())
            return null;

        List<CustomeExon> exonList = geneNameExonMap.get(geneName);
        if(exonList == null){
            objLogger.warn("Exon with gene name : '"+geneName+"' and Start : '"+geneStart+"' , Stop : '"+geneStop+"' not found.");
            return null;
        }
        // instanceof is false for a null element, so a lone null entry falls through to the
        // warning and null.
        if(exonList.size() == 1 ){
            if(exonList.get(0) instanceof CustomeExon)
            return exonList.get(0);
        }
        else {
            for (CustomeExon exon : exonList){
                if( exon.getGeneStart() == geneStart && exon.getGeneStop() == geneStop)
                    return exon;
            }
        }
        // Reached when a longer list has no exact position match, or a single entry was null.
        objLogger.warn("Exon with gene name : '"+geneName+"' and Start : '"+geneStart+"' , Stop : '"+geneStop+"' not found. ~A");
        return null;
    }

    public double[][] getStartStop() {
        return startStop;
    }

    public Integer[] getOrder() {
        return order;
    }

    /**
     * Merges the rows in array order through addToNonOverlappingList and truncates them to int.
     * Because merging only checks whether a row's start lies in a stored interval, the result
     * depends on row order: rows {10,20},{15,30},{5,12} give [10,30] and then [5,12], since 5 is
     * not inside [10,30].
     */
    public int[][] getNonOverlappingStartStop(){

        // startStop must already be set; its length is read without a null check.
        if(nonOverlappingStartStop==null){
            ArrayList a= new ArrayList();
            for(int i=0;i<startStop.length;i++){
                addToNonOverlappingList(a,startStop[i]);
            }
            // Passing an int[0][] makes toArray return an int[][] rather than Object[].
            nonOverlappingStartStop=(int [][])a.toArray(new int[0][]);
        }
        return nonOverlappingStartStop;
    }

    /**
     * Merges b into the first stored interval whose range holds b's start; if no stored
     * interval holds it, b is appended as a new interval.
     * Values are truncated to int, so 10.9 becomes 10.
     */
    private void addToNonOverlappingList(ArrayList a, double[] b) {

        // With nothing stored the loop below would find no match anyway, so this is the same
        // append done early.
        if (a.size() == 0){
            a.add(new int[]{(int)b[0], (int)b[1]});
            return;
        }

        for(Iterator iterator = a.iterator();iterator.hasNext();){
            int c[]=(int[])iterator.next();
            // The stored ints are compared against the unrounded doubles, so a start of 10.5 is
            // not inside a stored [5,10].
            if (c[0] <= b[0] && b[0] <= c[1]){ //start is within c
                // The final continue branch is reached only when b's stop is below c's start while
                // b's start is inside c, that is, for a row whose stop is smaller than its start.
                if (c[0] <= b[1] && b[1] <= c[1])      //end is also within c
                    return;                             //Ignore item, it's contained within c
                else if(b[1] > c[1]) {                    //end is greater than c's
                    // Widens the stored array in place, so later rows are compared against the new
                    // end.
                    c[1] = (int) b[1];                  //Simply lengthen c to include end of b
                    return;
                }
                else
                    continue;                           //End of b is smaller than start of c, look for overlap with next c
            }else {
                // Start lies outside c, look for overlap with the next stored interval.
                continue;
            }
        }
        // Also reached when every interval that held b's start was skipped by the continue
        // branches.
        a.add(new int[]{(int) b[0], (int) b[1]}); // add interval to list

    }


    /**
     * This method sets the start stop, given an array of doubles. Double[i][0]
     * is the start, double[i][1] is the end. Not that for any given i, it is
     * assumed that the start is smaller than end.
     */
    public void setStartStop(double[][] startStop) {
        // Stores the caller's array itself, so later edits to it show through here.
        this.startStop = startStop;
    }

    public void setOrder(Integer[] order) {
        this.order = order;
    }

    /**
     * Returns an array of all the symbols that are between Start and Stop.
     * @param start The min value
     * @param stop The max value
     * @param reportOverlappingSymbols If true, symbols that are within, partly below,
     * partly above, or encompassing the specified range are returned. If false,
     * only symbols that are continuously between start and stop inclusive are returned.
     */
    public String[] getSymbolForStartStop (int start, int stop, boolean reportOverlappingSymbols) {
        // Returns null, not an empty array, for rejected input, so callers must check for null
        // before using the result.
        ArrayList answer = new ArrayList();
        // Negative bounds or a stop below start are rejected before any row is read.
        if (start < 0 || stop < 0 || stop < start) {
            objLogger.warn(CGHUtil.getDebugMsg(1010, "Start is less than Stop."));
            return null;
        }
        // Inclusive overlap test: a row is kept unless it ends before start or begins after stop.
        // With range 100 to 200, a row 50 to 100 is kept because it touches 100, and a row 201 to
        // 300 is dropped.
        if (reportOverlappingSymbols) {
            // check if start/stop falls out side of entity range (overlap) then return symbol.
            for (int i = 0; i < symbol.length; i++) {
                double uptream2entityStart = startStop[i][0]; // up stream
                double DownStreamFromentityStop = startStop[i][1]; // down stream

                // The empty branch is the excluded case; only the else branch adds the symbol.
                if ((DownStreamFromentityStop < start) || (uptream2entityStart > stop)) {
                    ;
                } else
                    answer.add(symbol[i]);
            }
        } else {
            // check if start/stop fall inside an entity range (include in the range),
            // then include the symbol into answer
            for (int i = 0; i < symbol.length; i++) {
                double uptream2entityStart = startStop[i][0]; // up stream
                double DownStreamFromentityStop = startStop[i][1]; // down stream
                // Inclusive containment: with range 90 to 210, a row 100 to 200 is kept and a row
                // 80 to 150 is dropped.
                if ((uptream2entityStart >= start) && (DownStreamFromentityStop <= stop))
                    answer.add(symbol[i]);
            }
        }
        // LinkedHashSet keeps the first-seen order while dropping repeats, so a symbol with
        // several matching rows appears once; no match gives an empty array.
        return (String[])(new LinkedHashSet(answer)).toArray(new String[0]); // remove duplicates from the answer
    }


    /**
     * <b>getStartStopForSymbol</b> returns a double[] of length 2 for the given
     * symbol, or {-1, -1} if the symbol is not found.
     * @param symbolName
     * @return double[] of length 2 that contains 2 start value in first and
     * the last value in second element position.
     */
    public double[] getStartStopForSymbol (String symbolName) {
        // A new {-1, -1} array is made on each call, so the caller may modify the returned array
        // without affecting later calls.
        double[] startStopForSymbol = {-1, -1};
        if (symbolName == null) {
            return startStopForSymbol;
        }
        for (int i = 0; i < symbol.length; i++) {
            // The match ignores case and the first matching row wins, so later rows with the same
            // symbol are never returned.
            if (symbolName.equalsIgnoreCase(symbol[i])) {
                startStopForSymbol[0] = startStop[i][0];
                startStopForSymbol[1] = startStop[i][1];
                break;
            }
        }
        return startStopForSymbol;
    }

    /**
     * <p>Stores an optional data column of given type/field name to the map.</p>
     * <p>The length of this array must equal the length of the other arrays
     * (startStop and symbols). Null or empty data is not stored.</p>
     *
     * @param name Name of field/column. This should match with type.
     * @param data The dataArray
     * @param Type The type code of field/column: 0 (int), 1 (double) or 2 (string).
     */

    public void putOptionalField (String name, ArrayList data, int Type) {
        // A null name is rejected with a warning, but empty data is ignored silently and leaves
        // any earlier column under that name in place; neither the length nor the type code is
        // checked.
        if ((null == name)) {
            objLogger.warn ("Field name null. Data will not be stored");
            return;
        }
        if ((null == data) || (data.size() == 0)) {
            return;
        }
        // Non-empty data replaces any earlier column with the same name; the list is kept by
        // reference, not copied.
        mapForOptionaldata.put(name,new ColumnInfo(data,Type));
    }

    /**
     * getOptionalField returns the data list stored for a given field name.
     * If name is null or no data is stored for it, an empty list is returned.
     * @param name
     * @return the requested data column. Its element type is indicated by
     * {@link #getTypeOFField(String)}
     */
    public ArrayList getOptionalFiled (String name) {
        // The stored list itself is returned, so changes to it change the column; an unknown name
        // gets a new empty list.
        if (null == name) {
            objLogger.warn("Field name null. Returning 0 length object array");
            return (new ArrayList());
        }
        if (null == mapForOptionaldata.get(name)) {
            return (new ArrayList());
        }
        return (((ColumnInfo)mapForOptionaldata.get(name)).getData());
    }

    /**
     *
     * @param name
     * @return  the type code of the requested data column, or -1 if name is null.
     */
    public int getTypeOFField (String name) {
        if (null == name) {
            objLogger.warn("Field name null. Type will be -1");
            return -1;
        }
        // The name must already have a column; for an unknown name the map returns null and this
        // call throws NullPointerException.
        return (((ColumnInfo)mapForOptionaldata.get(name)).getType());
    }

    /**
     * @return String[] with all keys
     */
    public static String[] getAllFieldNames () {


        // The first four entries are looked up from CGHMessages by number, and the rest are the
        // column key constants, in a fixed order.
        String[] allFields = {CGHMessages.getMessage(5124), CGHMessages.getMessage(5119),
                              CGHMessages.getMessage(5120), CGHMessages.getMessage(5010),RefseqInfo.SCORE,
                              RefseqInfo.STRAND, RefseqInfo.THICK_START, RefseqInfo.THICK_END,
                              RefseqInfo.ITEM_RGB, RefseqInfo.BLOCK_COUNT, RefseqInfo.BLOCK_SIZE,
                              RefseqInfo.BLOCK_STARTS, RefseqInfo.EXP_COUNT, RefseqInfo.EXP_IDS,
                              RefseqInfo.EXP_SCORES};
        return allFields;
    }

    /**
     * Builds the same fifteen entries as getAllFieldNames, as a new array on each call.
     */
    public static String[] getAllFieldNamesForAberrationTrack () {


        String[] allFields = {CGHMessages.getMessage(5124), CGHMessages.getMessage(5119),
                CGHMessages.getMessage(5120), CGHMessages.getMessage(5010),RefseqInfo.SCORE,
                RefseqInfo.STRAND, RefseqInfo.THICK_START, RefseqInfo.THICK_END,
                RefseqInfo.ITEM_RGB, RefseqInfo.BLOCK_COUNT, RefseqInfo.BLOCK_SIZE,
                RefseqInfo.BLOCK_STARTS, RefseqInfo.EXP_COUNT, RefseqInfo.EXP_IDS,
                RefseqInfo.EXP_SCORES};
        return allFields;
    }



    /**
     * Differs from getAllFieldNames only in the tenth entry, which uses the exon block-count
     * label; it reads no instance state.
     */
    public String [] getAllFieldNames_forGeneView(){
        String[] allFields = { CGHMessages.getMessage(5124), CGHMessages.getMessage(5119),
                CGHMessages.getMessage(5120), CGHMessages.getMessage(5010),RefseqInfo.SCORE,
                RefseqInfo.STRAND, RefseqInfo.THICK_START, RefseqInfo.THICK_END,
                RefseqInfo.ITEM_RGB, RefseqInfo.BLOCK_COUNT_EXONS, RefseqInfo.BLOCK_SIZE,
                RefseqInfo.BLOCK_STARTS, RefseqInfo.EXP_COUNT, RefseqInfo.EXP_IDS,
                RefseqInfo.EXP_SCORES};
        return allFields;
    }

    /**
     * Get the Field Value - Method for Annotation Track
     *
     * @param fieldName - field name
     * @param index - index in the [x] position
     * @return - Actual Value
     */
    public Object getOptionalFieldVal(String fieldName, int index){
        // Returns null when there is no column, when its data is empty, or when the type code is
        // not 0, 1 or 2. An index past the end makes ArrayList.get throw.
        Object retval = null;
        ColumnInfo colInfo  = (ColumnInfo)mapForOptionaldata.get(fieldName) ;
        if( colInfo != null) {
            ArrayList values = colInfo.getData();
            if (values == null || values.isEmpty())
                 return retval;
            // The three valid codes all return the raw element, so the code only filters; callers
            // cast to the element type they expect.
            switch (colInfo.getType()) {
                case 0:
                case 1:
                case 2:
                    retval = values.get(index);
                    break;
            }
        }
        return retval;
    }
/**
 * Entities match when their symbol, start and stop are equal, and other fields are ignored. An
 * operation equal, ignoring case, to message 5020 gives the intersection, 5021 gives the union,
 * and any other string gives the rows of the first track not in the second; a null operation
 * throws. The result is always a new RefseqInfo; if nothing is left, its symbol and startStop stay
 * null. Only the listed columns are carried over; exons, order and OMIM maps are not.
 */
public static RefseqInfo getCombinedRefSeqInfo(RefseqInfo refseq1,
            RefseqInfo refseq2,
            String operation) {
        RefseqInfo result = new RefseqInfo();
        // A null track counts as empty, so a union with null copies the other track's entities.
        Set<RefseqInfo.TrackEntity> firstEntitySet = (refseq1 == null) ? new HashSet<RefseqInfo.TrackEntity>() : refseq1.getEntitySet();
        Set<RefseqInfo.TrackEntity> secondEntitySet = (refseq2 == null) ? new HashSet<RefseqInfo.TrackEntity>() : refseq2.getEntitySet();
        Set<RefseqInfo.TrackEntity> difference = new HashSet<RefseqInfo.TrackEntity>();
        String[] symbol = null;
        double[][] startStopArray = null;
        List<Double> score = null;
        List<String> strand = null;
        List<Double> thickStart = null;
        List<Double> thickEnd = null;
        List<String> itemRGB = null;
        List<Integer> blockCount = null;
        List<double[]> blockSize = null;
        List<double[]> blockStart = null;
        List<Integer> expCount = null;
        List<int[]> expIds = null;
        List<double[]> expScores = null;


        RefseqInfo.TrackEntity[] entityArray = null;

        // 1. Collect the entities present in both sets; the second set ends up holding the union
        for (RefseqInfo.TrackEntity info : firstEntitySet) {
            // A false result means the second set already holds an equal entity, so the entity is
            // in both tracks.
            boolean success = secondEntitySet.add(info);
            if (success == false) {
                difference.add(info);
                // Remove then add swaps in the first track's instance, because add alone keeps the
                // existing one. So, for shared entities, the union carries the first track's
                // column values; the set came new from getEntitySet, so refseq2 is unchanged.
                secondEntitySet.remove(info);
                secondEntitySet.add(info);
            }
        }

        // With no shared entities the array stays null and the loop below has nothing to copy.
        if (operation.equalsIgnoreCase(CGHMessages.getMessage(5020))) {
            //1. intersection
            if (difference.size() > 0)
                entityArray = new RefseqInfo.TrackEntity[difference.size()];

            // Each copy shares its block and exp arrays with the source entity, because the
            // constructor stores array references.
            int k = 0;
            for (RefseqInfo.TrackEntity info : difference) {
                entityArray[k++] =
                        new RefseqInfo.TrackEntity(info.getSymbol(), info.getStart(), info.getStop(), info.getScore() , info.getStrand(),
                                                   info.getThickStart(), info.getThickEnd(), info.getItemRGB(),
                                                   info.getBlockCnt(), info.getBlockSize(), info.getBlockStart(),info.getExpCount(),info.getExpId(),info.getExpScore());
            }

        } else if (operation.equalsIgnoreCase(CGHMessages.getMessage(5021))) {
            //2. union
            int count = secondEntitySet.size();
            // The second set now holds the union, so its size is the number of distinct entities.
            if (count > 0)
                entityArray = new RefseqInfo.TrackEntity[count];

            int k = 0;
            for (RefseqInfo.TrackEntity info : secondEntitySet) {
                entityArray[k++] =
                        new RefseqInfo.TrackEntity(info.getSymbol(), info.getStart(), info.getStop(), info.getScore() , info.getStrand(),
                                                    info.getThickStart(),info.getThickEnd(),info.getItemRGB(),
                                                    info.getBlockCnt(),info.getBlockSize(),info.getBlockStart(),info.getExpCount(),info.getExpId(),info.getExpScore());
    }

        } else {
            //3. difference
            int count = firstEntitySet.size() - difference.size();
            // Example: first {A,B,C} and second {B,D} share {B}, so 3 minus 1 gives 2 rows, A and
            // C.
            if (count > 0) {
                entityArray = new RefseqInfo.TrackEntity[firstEntitySet.size() - difference.size()];
    }

            int k = 0;
            for (RefseqInfo.TrackEntity info : firstEntitySet) {
                if (difference.contains(info) == false) {
                    entityArray[k++] =
                            new RefseqInfo.TrackEntity(info.getSymbol(), info.getStart(), info.getStop(), info.getScore() , info.getStrand(),
                                                       info.getThickStart(),info.getThickEnd(),info.getItemRGB(),
                                                       info.getBlockCnt(),info.getBlockSize(),info.getBlockStart(),info.getExpCount(),info.getExpId(),info.getExpScore());
                }
            }
        }

       // For an empty combination no arrays or columns are set on the result.
       if(entityArray != null && entityArray.length > 0) {

           int length = entityArray.length;
           symbol = new String[length];
           startStopArray = new double[length][2];

           strand = new ArrayList<String>(length);
           score = new ArrayList<Double>(length);
           thickStart = new ArrayList<Double>(length);
           thickEnd = new ArrayList<Double>(length);
           itemRGB = new ArrayList<String>(length);
           blockCount = new ArrayList<Integer>(length);
           blockSize = new ArrayList<double[]>(length);
           blockStart = new ArrayList<double[]>(length);
           expCount = new ArrayList<Integer>(length);
           expIds = new ArrayList<int[]>(length);
           expScores = new ArrayList<double[]>(length);

           // Sorted by start only; rows with equal starts keep the HashSet iteration order, which
           // is unspecified.
           Arrays.sort(entityArray, new MyComparator() );
           // All lists are filled at the same index, so column i matches symbol[i]. Values missing
           // in the inputs arrive as the constructor defaults: NaN, "", -1 or 0.
           for (int i = 0; i < entityArray.length; i++) {
               symbol[i] = entityArray[i].getSymbol();
               startStopArray[i][0] = entityArray[i].getStart();
               startStopArray[i][1] = entityArray[i].getStop();
               strand.add(entityArray[i].getStrand());
               score.add(entityArray[i].getScore());
               thickStart.add(entityArray[i].getThickStart());
               thickEnd.add(entityArray[i].getThickEnd());
               itemRGB.add(entityArray[i].getItemRGB());
               blockCount.add(entityArray[i].getBlockCnt());
               blockSize.add(entityArray[i].getBlockSize());
               blockStart.add(entityArray[i].getBlockStart());
               expCount.add(entityArray[i].getExpCount());
               expIds.add(entityArray[i].getExpId());
               expScores.add(entityArray[i].getExpScore());
           }

           result.setSymbol(symbol);
           result.setStartStop(startStopArray);

           // Length is above zero here, so every list is non-empty and all eleven columns are
           // always stored, even if neither input had them.
           if (score != null && score.size() > 0) {
               // The casts hold because each list was created as an ArrayList above.
               result.putOptionalField(RefseqInfo.SCORE, (ArrayList)score, 1);
           }
           if (strand != null && strand.size() > 0) {
               result.putOptionalField(RefseqInfo.STRAND, (ArrayList)strand, 2);
           }
           if (thickStart != null && thickStart.size() > 0) {
               result.putOptionalField(RefseqInfo.THICK_START, (ArrayList)thickStart, 1);
           }
           if (thickEnd != null && thickEnd.size() > 0) {
               result.putOptionalField(RefseqInfo.THICK_END, (ArrayList)thickEnd, 1);
           }
           if (itemRGB != null && itemRGB.size() > 0) {
               result.putOptionalField(RefseqInfo.ITEM_RGB, (ArrayList)itemRGB, 2);
           }
           if (blockCount != null && blockCount.size() > 0) {
               result.putOptionalField(RefseqInfo.BLOCK_COUNT, (ArrayList)blockCount, 0);
           }
           if (blockSize != null && blockSize.size() > 0) {
               result.putOptionalField(RefseqInfo.BLOCK_SIZE, (ArrayList)blockSize, 1);
           }
           if (blockStart != null && blockStart.size() > 0) {
               result.putOptionalField(RefseqInfo.BLOCK_STARTS, (ArrayList)blockStart, 1);
           }
           if (expCount != null && expCount.size() > 0) {
               result.putOptionalField(RefseqInfo.EXP_COUNT, (ArrayList)expCount, 0);
           }
           if (expIds != null && expIds.size() > 0) {
               result.putOptionalField(RefseqInfo.EXP_IDS, (ArrayList)expIds, 0);
           }
           if (expScores != null && expScores.size() > 0) {
               result.putOptionalField(RefseqInfo.EXP_SCORES, (ArrayList)expScores, 1);
           }
       }
        return result;
    }

    /*
     * 1. Construct HashSet to take advantage of equals
     *
     * @return HashSet<Entity>
     */
    public HashSet<RefseqInfo.TrackEntity> getEntitySet(){
        // Each row is read with its column values at the same index. A column shorter than symbol
        // makes the read throw, a column missing entirely gives null and then the constructor
        // defaults, and a column holding the wrong element type throws ClassCastException. Rows
        // with equal symbol, start and stop collapse into the first one, because HashSet.add keeps
        // the existing element.
        int length = 0;

        // Returns an empty set when symbol is null or empty, so a track that was never filled
        // combines as empty.
        if(symbol == null || symbol.length < 1)
            return new HashSet<RefseqInfo.TrackEntity>();
        else
            length = symbol.length;


        // Sized to the row count to avoid rehashing while adding.
        HashSet<RefseqInfo.TrackEntity> set = new HashSet<RefseqInfo.TrackEntity>(length);
        for (int i = 0; i < length; i++) {
            RefseqInfo.TrackEntity entity = new RefseqInfo.TrackEntity(symbol[i],
                                                                       startStop[i][0],
                                                                       startStop[i][1],(Double)getOptionalFieldVal(SCORE,i),
                                                                       (String)getOptionalFieldVal(STRAND,i), (Double)getOptionalFieldVal(THICK_START,i),(Double)getOptionalFieldVal(THICK_END,i),
                                                                       (String)getOptionalFieldVal(ITEM_RGB,i),(Integer)getOptionalFieldVal(BLOCK_COUNT,i),(double[])getOptionalFieldVal(BLOCK_SIZE,i),
                                                                       (double[])getOptionalFieldVal(BLOCK_STARTS,i),(Integer)getOptionalFieldVal(EXP_COUNT,i),(int[])getOptionalFieldVal(EXP_IDS,i),(double[])getOptionalFieldVal(EXP_SCORES,i));
            set.add(entity);
        }
        return set;
    }
    
    
    /**
     * Entries are merged into the existing map: a gene already present gets the new list, other
     * genes are kept. The lists are stored by reference, and a null argument throws.
     */
    public void setGeneNameOmimIdsMap(Map<String, List<Map<String,String>>> geneNameOmimIdsMap){
       for(Map.Entry<String, List<Map<String, String>>> entry : geneNameOmimIdsMap.entrySet()){
           String geneName = entry.getKey();
           this.geneNameOmimIdsMap.put(geneName, entry.getValue());
       }              
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, List<Map<String, String>>> getGeneNameOmimIdsMap() {
        return geneNameOmimIdsMap;
    }

    /**
     * Pairs a column's data list with its type code, 0, 1 or 2; it is serialized along with the
     * track, so the list elements must be serializable too.
     */
    private static class ColumnInfo implements Serializable{
        ArrayList data;
        int type;

        public ArrayList getData() {
            return data;
        }

        public void setData(ArrayList data) {
            this.data = data;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public ColumnInfo(ArrayList data, int type){
            this.data = data;
            this.type = type;
        }
    }

    /**
     * One track row with all its column values flattened into fields. equals and hashCode use only
     * symbol, start and stop, so two rows that differ only in score or strand count as the same
     * entity.
     */
    public static class TrackEntity implements Serializable{

        private String symbol;
        public double start;
        private double stop;
        private double score;
        private String strand;
        private double thickStart;
        private double thickEnd;
        private String itemRGB;
        private int blockCnt;
        private double[] blockSize;
        private double[] blockStart;
        private int expCount;
        private int [] expId;
        private double [] expScore;


        /**
         * Shows only the identity fields.
         */
        public String toString(){
            return ("Name = " + symbol + "  Start = " + start + "  Stop = " + stop);
    }

        public int getExpCount() {
            return expCount;
        }

        public void setExpCount(int expCount) {
            this.expCount = expCount;
        }

        public int[] getExpId() {
            return expId;
        }

        public void setExpId(int[] expId) {
            this.expId = expId;
        }

        public double[] getExpScore() {
            return expScore;
        }

        public void setExpScore(double[] expScore) {
            this.expScore = expScore;
        }

        /**
         * Fields not set here keep Java defaults: 0.0 for the doubles, null for strand and
         * itemRGB, and 0 for blockCnt, unlike the defaults the full constructor uses.
         */
        public TrackEntity(String symbol, double start, double stop) {
            this.symbol = symbol;
            this.start = start;
            this.stop = stop;
            return;
}

        /**
         * start and stop are unboxed, so null for either throws NullPointerException. Other null
         * values become NaN, "", -1 or 0, and the arrays are stored by reference and may stay
         * null.
         */
        public TrackEntity(String symbol, Double start, Double stop, Double score, String strand,
                           Double thickStart, Double thickEnd, String itemRGB,
                           Integer blockCnt, double[] blockSize, double[] blockStart,
                           Integer expCount, int [] expId, double [] expScore) {
            this.symbol = symbol;
            this.start = start;
            this.stop = stop;
            this.score = (score == null) ? Double.NaN : score;
            this.strand = (strand == null) ? "" : strand;
            this.thickStart = (thickStart == null) ? Double.NaN : thickStart;
            this.thickEnd = (thickEnd == null) ? Double.NaN : thickEnd;
            this.itemRGB = (itemRGB == null) ? "" : itemRGB;
            this.blockCnt = (blockCnt == null) ? -1 : blockCnt;
            this.blockSize = blockSize;
            this.blockStart = blockStart;
            this.expCount = (expCount == null) ? 0 : expCount;
            this.expId = expId;
            this.expScore = expScore;
            return;

        }

        /**
         * Uses == on the doubles, so equal positions must be exactly equal, and this.symbol must
         * be non-null.
         */
        public boolean equals(Object object) {
            if (!(object instanceof TrackEntity)) {return false;}
            TrackEntity other = (TrackEntity)object;
            return (this.start == other.start &&
                             this.stop == other.stop &&
                             this.symbol.equals(other.symbol));
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public double getStart() {
            return start;
        }

        public void setStart(double start) {
            this.start = start;
        }

        public double getStop() {
            return stop;
        }

        public void setStop(double stop) {
            this.stop = stop;
        }

        /**
         * Consistent with equals, since equal start and stop give the same hash; the symbol is not
         * used. Example: start 100 and stop 200 give 300 plus 1000, which is 1300; sums beyond the
         * int range saturate at the int limits.
         */
        public int hashCode() {
            return (int)(3 * start + 5 * stop);
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public String getStrand() {
            return strand;
        }

        public void setStrand(String strand) {
            this.strand = strand;
        }

        public double getThickStart() {
            return thickStart;
        }

        public void setThickStart(double thickStart) {
            this.thickStart = thickStart;
        }

        public double getThickEnd() {
            return thickEnd;
        }

        public void setThickEnd(double thickEnd) {
            this.thickEnd = thickEnd;
        }

        public String getItemRGB() {
            return itemRGB;
        }

        public void setItemRGB(String itemRGB) {
            this.itemRGB = itemRGB;
        }

        public int getBlockCnt() {
            return blockCnt;
        }

        public void setBlockCnt(int blockCnt) {
            this.blockCnt = blockCnt;
        }

        public double[] getBlockSize() {
            return blockSize;
        }

        public void setBlockSize(double[] blockSize) {
            this.blockSize = blockSize;
        }

        public double[] getBlockStart() {
            return blockStart;
        }

        public void setBlockStart(double[] blockStart) {
            this.blockStart = blockStart;
        }
    }

    /**
     * Orders by start alone and returns 0 for equal starts; as a raw Comparator, it throws
     * ClassCastException for anything that is not a TrackEntity.
     */
    private static class MyComparator   implements
            Comparator {
        public int compare(Object o1, Object o2){
            RefseqInfo.TrackEntity a1 = (RefseqInfo.TrackEntity) o1;
            RefseqInfo.TrackEntity a2 = (RefseqInfo.TrackEntity) o2;

            if (a1.start < a2.start)
                return -1;
            else if (a1.start > a2.start)
                return 1;
            else
                return 0;
        }
    }

}
