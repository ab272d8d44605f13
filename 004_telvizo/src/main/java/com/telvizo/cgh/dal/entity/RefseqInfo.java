/*
 * Holds named genomic tracks as parallel arrays, where symbol[i] is paired with startStop[i] as
 * its start and stop, plus optional per-track columns stored by field name with a type code. Range
 * queries read the parallel arrays directly, and getNonOverlappingStartStop lazily merges the
 * ranges into integer pairs. getEntitySet turns the arrays into TrackEntity objects, which count
 * as equal when start and stop match. getCombinedRefSeqInfo builds the intersection, union or
 * difference of two such sets according to the mode, sorts the result by start and rebuilds the
 * arrays and every optional column in a new instance.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.apache.log4j.Logger;

/**
 * Class that models the RefSequence details.
 */
public class RefseqInfo implements java.io.Serializable {
    private static Logger objLogger = Logger.getLogger(RefseqInfo.class.getName());
    //added for serialization
    private static final long serialVersionUID = 500103L;

    /**
     * Parallel to startStop, so index i names the track whose range is startStop[i]. The loops
     * here assume startStop has at least symbol.length rows.
     */
    private String[] symbol;
    /**
     * Each row holds {start, stop}, and the index search treats the rows as sorted by start.
     */
    private double[][] startStop;
    /**
     * Cache for getNonOverlappingStartStop. It is transient, so it is not serialized and is
     * rebuilt on the first call after deserialization.
     */
    private transient int[][] nonOverlappingStartStop;
    /**
     * Maps a field name to a ColumnInfo whose list holds one value per track, indexed like symbol.
     */
    private HashMap mapForOptionaldata = new HashMap();
    /**
     * Keys of the optional columns. getCombinedRefSeqInfo stores under these names, and
     * getOptionalFieldVal compares against some of them to tell which columns hold arrays.
     */
    public static String SCORE = "score";
    public static String STRAND = "strand";
    public static String THICK_START = "thick_start";
    public static String THICK_END = "thick_end";
    public static String ITEM_RGB = "item_rgb";
    public static String BLOCK_COUNT = "block_count";
    public static String BLOCK_SIZE = "block_size";
    public static String BLOCK_STARTS = "block_starts";
    public static String EXP_COUNT = "exp_count";
    public static String EXP_IDS = "exp_Ids";
    public static String EXP_SCORES = "exp_scores";

    public String[] getSymbol() {
        return symbol;
    }

    public void setSymbol(String[] symbol) {
        this.symbol = symbol;
    }

    public double[][] getStartStop() {
        return startStop;
    }

    public int[][] getNonOverlappingStartStop() {
        // Built once from startStop as it stands at the first call; setStartStop does not clear
        // this cache.
        if (nonOverlappingStartStop == null) {
            ArrayList tmpList = new ArrayList();
            for (int i = 0; i < startStop.length; i++)
                addToNonOverlappingList(tmpList, startStop[i]);
            nonOverlappingStartStop = (int[][]) tmpList.toArray(new int[0][]);
        }
        return nonOverlappingStartStop;
    }

    /**
     * Each stored range is compared in turn: a range that starts inside one is absorbed or
     * extends it, and a range that starts inside none is appended as is. The result is fully
     * merged when the input is sorted by start.
     */
    private void addToNonOverlappingList(ArrayList list, double[] range) {
        if (list.size() == 0) {
            list.add(new int[]{(int) range[0], (int) range[1]});
            return;
        }
        // Example with ranges in start order: [10,20] is stored, [15,30] starts inside it and
        // extends it to [10,30], [25,28] lies inside and is dropped, and [40,50] starts inside
        // none and is appended. Doubles are truncated to int when stored.
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            int[] curr_tmp = (int[]) i.next();
            if (curr_tmp[0] <= range[0] && range[0] <= curr_tmp[1]) {
                if (curr_tmp[0] <= range[1] && range[1] <= curr_tmp[1])
                    return;
                else if (range[1] > curr_tmp[1]) {
                    curr_tmp[1] = (int) range[1];
                    return;
                }
            }
        }
        list.add(new int[]{(int) range[0], (int) range[1]});
    }

    public void setStartStop(double[][] startStop) {
        this.startStop = startStop;
    }

    /**
     * Returns null when start is not below stop, and expects rows sorted by start. from is the
     * first row starting at or after start. With matchOverlap, it instead walks back until a row
     * ends at or before start and begins just after that row. Without matchOverlap, to is the
     * first row from there whose stop exceeds stop, or symbol.length. With matchOverlap, to
     * becomes the last row that starts before stop.
     */
    private int[] getIndexForStartStop(int start, int stop, boolean matchOverlap) {
        if (start >= stop) {
            objLogger.warn(CGHUtil.getDebugMsg(1010, "Start is less than Stop."));
            return null;
        }
        int from = 0;
        int to = 0;
        int i = 0;
        int n = symbol.length;
        for (; i < n && start > startStop[i][0]; i++) ;
        if (matchOverlap) {
            for (; i > 0; i--) {
                if (startStop[i][1] <= start)
                    break;
            }
            i++;
        }
        from = i;
        for (; i < n; i++) {
            if (stop < startStop[i][1])
                break;
        }
        if (matchOverlap) {
            for (; i < n; i++) {
                if (startStop[i][0] >= stop)
                    break;
            }
            i--;
        }
        to = i;
        return new int[]{from, to};
    }

    public String[] getSymbolForStartStop(int start, int stop, boolean matchOverlap) {
        ArrayList tmpList = new ArrayList();
        // Here start equal to stop is allowed, unlike in the index search. Negative bounds, or a
        // stop below start, give null.
        if (start < 0 || stop < 0 || stop < start) {
            objLogger.warn(CGHUtil.getDebugMsg(1010, "Start is less than Stop."));
            return null;
        }
        int i = 0;
        // Overlap mode keeps every track whose closed range touches [start, stop]; the other mode
        // keeps only tracks lying wholly inside. Example: A [10,20] and B [15,40] queried with 18
        // and 30 give A and B with overlap, and nothing without.
        if (matchOverlap) {
            for (i = 0; i < symbol.length; i++) {
                double ss = startStop[i][0];
                if (startStop[i][1] < start || ss > stop)
                    continue;
                tmpList.add(symbol[i]);
            }
        } else {
            for (i = 0; i < symbol.length; i++) {
                double ss = startStop[i][0];
                double se = startStop[i][1];
                if (ss >= start && se <= stop)
                    tmpList.add(symbol[i]);
            }
        }
        // The LinkedHashSet drops repeated symbols while keeping the first occurrence in track
        // order.
        return (String[]) (new LinkedHashSet(tmpList)).toArray(new String[]{});
    }

    /**
     * Returns the range of the first track with exactly this symbol, or {-1, -1} when symbol is
     * null or absent. A new array is made on each call.
     */
    public double[] getStartStopForSymbol(String symbol) {
        double[] retSs = {-1, -1};
        if (symbol == null)
            return retSs;

        for (int i = 0; i < this.symbol.length; i++) {
            if (symbol.equals(this.symbol[i])) {
                retSs[0] = (double) startStop[i][0];
                retSs[1] = (double) startStop[i][1];
                break;
            }
        }
        return retSs;
    }

    /**
     * dataType follows ColumnInfo's codes (0 integer, 1 numeric, 2 string) and decides how
     * getOptionalFieldVal casts the values. A null name or a null or empty list is logged and
     * ignored. An existing column with the same name is replaced. The list is kept rather than
     * copied and should hold one value per track.
     */
    public void putOptionalField(String fieldName, ArrayList data, int dataType) {
        if (null == fieldName) {
            objLogger.warn("Field name  null. Data will not be stored");
            return;
        }
        if (null == data || data.size() == 0) {
            objLogger.warn("Unappropiate Data");
            return;
        }
        mapForOptionaldata.put(fieldName, new ColumnInfo(data, dataType));
    }

    /**
     * Returns the stored list itself, or a new empty list when the name is null or has no column.
     */
    public ArrayList getOptionalFiled(String fieldName) {
        if (null == fieldName) {
            objLogger.warn("Field name  null. Returning o lenght object array");
            return new ArrayList();
        }
        if (null == mapForOptionaldata.get(fieldName)) {
            objLogger.warn("no data found  for column    ==   " + fieldName);
            return new ArrayList();
        }
        return ((ColumnInfo) mapForOptionaldata.get(fieldName)).getData();
    }

    /**
     * Only a null name is checked. Callers must pass a name that has a stored column, since an
     * unknown name makes the map lookup null and the getType call then throws
     * NullPointerException.
     */
    public int getTypeOFField(String fieldName) {
        if (null == fieldName) {
            objLogger.warn("Field name  null. type will be  -1");
            return -1;
        }
        return ((ColumnInfo) mapForOptionaldata.get(fieldName)).getType();
    }

    /**
     * Four names from the message catalogue followed by the eleven optional-field keys, fifteen in
     * all.
     */
    public String[] getAllFieldNames() {
        return new String[]{CGHMessages.getMessage(5124), CGHMessages.getMessage(5119), CGHMessages.getMessage(5120),
                CGHMessages.getMessage(5010), SCORE, STRAND, THICK_START, THICK_END, ITEM_RGB, BLOCK_COUNT, BLOCK_SIZE, BLOCK_STARTS, EXP_COUNT, EXP_IDS, EXP_SCORES};
    }

    /**
     * The type code picks the cast. BLOCK_SIZE, BLOCK_STARTS and EXP_SCORES are numeric columns
     * holding a double[] per track, EXP_IDS is an integer column holding an int[], and every other
     * column holds a Double, Integer or String. Returns null for an unknown name, an empty column
     * or a type outside 0 to 2. index must be below the column size, and a value of a different
     * class from the cast throws ClassCastException.
     */
    public Object getOptionalFieldVal(String fieldName, int index) {
        ColumnInfo colInfo;
        Object retObj = null;
        colInfo = (ColumnInfo) mapForOptionaldata.get(fieldName);
        if (colInfo != null) {
            ArrayList colArList = colInfo.getData();
            if (colArList != null && colArList.size() > 0) {
                switch (colInfo.getType()) {
                    case 2: { // string column
                        retObj = (String) colArList.get(index);
                    }
                    break;
                    case 1: { // numeric column
                        if (fieldName.equals(BLOCK_SIZE) || fieldName.equals(BLOCK_STARTS) || fieldName.equals(EXP_SCORES))
                            retObj = (double[]) colArList.get(index);
                        else retObj = (Double) colArList.get(index);
                    }
                    break;
                    case 0: { // integer column
                        if (fieldName.equals(EXP_IDS))
                            retObj = (int[]) colArList.get(index);
                        else retObj = (Integer) colArList.get(index);
                    }
                    break;
                    default:
                        retObj = null;
                        break;
                }
            } else {
                retObj = null;
            }
        } else {
            retObj = null;
        }
        return retObj;
    }


    /**
     * Tracks are matched by start and stop only, never by symbol. Example: refSeq1 has A [10,20]
     * and B [30,40], and refSeq2 has C [10,20] and D [50,60]. A matches C, so the intersection is
     * {A}, the union is {A, B, D} and the difference is {B}. The text of message 5020 selects the
     * intersection, that of 5021 the union, and anything else the difference; mode must not be
     * null. A null argument counts as an empty set.
     */
    public static RefseqInfo getCombinedRefSeqInfo(RefseqInfo refSeq1, RefseqInfo refSeq2, String mode) {
        RefseqInfo retVal = new RefseqInfo();
        HashSet set1 = refSeq1 == null ? new HashSet() : refSeq1.getEntitySet();
        HashSet set2 = refSeq2 == null ? new HashSet() : refSeq2.getEntitySet();
        HashSet intersect = new HashSet();
        double[][] mergeRanges;//return value
        String[] mergeSymbols;//return value
        ArrayList<String> columnDataFrStrand;
        ArrayList<Double> columnDataScore;//double .
        ArrayList<Double> columnDataThickStart;//double .
        ArrayList<Double> columnDataThickEnd;//double .
        ArrayList<String> columnDataItemRGB;
        ArrayList<Integer> columnDataBlockCnt;//integer .
        ArrayList<double[]> columnDataBlockSize;
        ArrayList<double[]> columnDataBlockStart;
        ArrayList<Integer> columnDataExpCount;
        ArrayList<int[]> columnDataExpId;
        ArrayList<double[]> columnDataExpScore;
        // Adding each first-set entity to set2 turns set2 into the union. When add fails, the
        // match is recorded and set2's element is swapped for the first set's, so for shared
        // ranges the first set's symbol and optional values win. set2 is a fresh set from
        // getEntitySet, so refSeq2 itself is not changed.
        for (Iterator i = set1.iterator(); i.hasNext(); ) {
            TrackEntity elem = (TrackEntity) i.next();
            boolean flag = set2.add(elem);
            if (!flag) {
                intersect.add(elem);
                set2.remove(elem);//replace the element of the second set by the one of the first set
                set2.add(elem);
            }
        }
        TrackEntity tmpArray[] = null;
        if (mode.equalsIgnoreCase(CGHMessages.getMessage(5020))) {
            if (intersect.size() > 0) {
                tmpArray = new TrackEntity[intersect.size()];
            }
            int i = 0;
            for (Iterator iter = intersect.iterator(); iter.hasNext(); ) {
                TrackEntity elem = (TrackEntity) iter.next();
                // Each chosen entity is rebuilt through the boxing constructor, which keeps its
                // array fields as given.
                tmpArray[i++] = new TrackEntity(elem.getSymbol(), new Double(elem.getStart()), new Double(elem.getStop()),
                        new Double(elem.getScore()), elem.getStrand(), new Double(elem.getThickStart()), new Double(elem.getThickEnd()),
                        elem.getItemRGB(), new Integer(elem.getBlockCnt()), elem.getBlockSize(), elem.getBlockStart(), new Integer(elem.getExpCount()),
                        elem.getExpId(), elem.getExpScore());
            }
        } else if (mode.equalsIgnoreCase(CGHMessages.getMessage(5021))) {
            int size = set2.size();
            if (size > 0) {
                tmpArray = new TrackEntity[size];
            }
            int i = 0;
            for (Iterator iter = set2.iterator(); iter.hasNext(); ) {
                TrackEntity elem = (TrackEntity) iter.next();
                tmpArray[i++] = new TrackEntity(elem.getSymbol(), new Double(elem.getStart()), new Double(elem.getStop()),
                        new Double(elem.getScore()), elem.getStrand(), new Double(elem.getThickStart()), new Double(elem.getThickEnd()),
                        elem.getItemRGB(), new Integer(elem.getBlockCnt()), elem.getBlockSize(), elem.getBlockStart(), new Integer(elem.getExpCount()),
                        elem.getExpId(), elem.getExpScore());
            }

        } else {
            // Difference: the first-set entities whose range is not in the intersection, and the
            // array is sized to exactly that count.
            if ((set1.size() - intersect.size()) > 0) {
                tmpArray = new TrackEntity[set1.size() - intersect.size()];
            }
            int i = 0;
            for (Iterator iter = set1.iterator(); iter.hasNext(); ) {
                TrackEntity elem = (TrackEntity) iter.next();
                if (!intersect.contains(elem)) {
                    tmpArray[i++] = new TrackEntity(elem.getSymbol(), new Double(elem.getStart()), new Double(elem.getStop()),
                            new Double(elem.getScore()), elem.getStrand(), new Double(elem.getThickStart()), new Double(elem.getThickEnd()),
                            elem.getItemRGB(), new Integer(elem.getBlockCnt()), elem.getBlockSize(), elem.getBlockStart(), new Integer(elem.getExpCount()),
                            elem.getExpId(), elem.getExpScore());
                }
            }
        }
        //if tmpArray is null an empty RefseqInfo is returned
        if (tmpArray != null && tmpArray.length > 0) {
            int outArrayLen = tmpArray.length;
            mergeSymbols = new String[outArrayLen];
            mergeRanges = new double[outArrayLen][2];

            columnDataFrStrand = new ArrayList<String>(outArrayLen);
            columnDataScore = new ArrayList<Double>(outArrayLen);
            columnDataThickStart = new ArrayList<Double>(outArrayLen);
            columnDataThickEnd = new ArrayList<Double>(outArrayLen);
            columnDataItemRGB = new ArrayList<String>(outArrayLen);
            columnDataBlockCnt = new ArrayList<Integer>(outArrayLen);
            columnDataBlockSize = new ArrayList<double[]>(outArrayLen);
            columnDataBlockStart = new ArrayList<double[]>(outArrayLen);
            columnDataExpCount = new ArrayList<Integer>(outArrayLen);
            columnDataExpId = new ArrayList<int[]>(outArrayLen);
            columnDataExpScore = new ArrayList<double[]>(outArrayLen);

            // sort by start position
            Arrays.sort(tmpArray, new MyComparator());

            // Every entity adds one value to each column, so all eleven lists reach outArrayLen
            // entries and all are stored. Missing values appear as the constructor defaults, such
            // as a NaN score, an empty strand or a block count of -1.
            for (int i = 0; i < tmpArray.length; i++) {
                mergeSymbols[i] = tmpArray[i].getSymbol();
                mergeRanges[i][0] = tmpArray[i].getStart();
                mergeRanges[i][1] = tmpArray[i].getStop();

                columnDataFrStrand.add(tmpArray[i].getStrand());
                columnDataScore.add(new Double(tmpArray[i].getScore()));
                columnDataThickStart.add(new Double(tmpArray[i].getThickStart()));
                columnDataThickEnd.add(new Double(tmpArray[i].getThickEnd()));
                columnDataItemRGB.add(tmpArray[i].getItemRGB());
                columnDataBlockCnt.add(new Integer(tmpArray[i].getBlockCnt()));
                columnDataBlockSize.add(tmpArray[i].getBlockSize());
                columnDataBlockStart.add(tmpArray[i].getBlockStart());
                columnDataExpCount.add(new Integer(tmpArray[i].getExpCount()));
                columnDataExpId.add(tmpArray[i].getExpId());
                columnDataExpScore.add(tmpArray[i].getExpScore());
            }
            retVal.setSymbol(mergeSymbols);
            retVal.setStartStop(mergeRanges);
            // column types: 0 integer, 1 numeric, 2 string
            if (columnDataScore != null && columnDataScore.size() > 0)
                retVal.putOptionalField(SCORE, columnDataScore, 1);
            if (columnDataFrStrand != null && columnDataFrStrand.size() > 0)
                retVal.putOptionalField(STRAND, columnDataFrStrand, 2);
            if (columnDataThickStart != null && columnDataThickStart.size() > 0)
                retVal.putOptionalField(THICK_START, columnDataThickStart, 1);
            if (columnDataThickEnd != null && columnDataThickEnd.size() > 0)
                retVal.putOptionalField(THICK_END, columnDataThickEnd, 1);
            if (columnDataItemRGB != null && columnDataItemRGB.size() > 0)
                retVal.putOptionalField(ITEM_RGB, columnDataItemRGB, 2);
            if (columnDataBlockCnt != null && columnDataBlockCnt.size() > 0)
                retVal.putOptionalField(BLOCK_COUNT, columnDataBlockCnt, 0);
            if (columnDataBlockSize != null && columnDataBlockSize.size() > 0)
                retVal.putOptionalField(BLOCK_SIZE, columnDataBlockSize, 1);
            if (columnDataBlockStart != null && columnDataBlockStart.size() > 0)
                retVal.putOptionalField(BLOCK_STARTS, columnDataBlockStart, 1);
            if (columnDataExpCount != null && columnDataExpCount.size() > 0)
                retVal.putOptionalField(EXP_COUNT, columnDataExpCount, 0);
            if (columnDataExpId != null && columnDataExpId.size() > 0)
                retVal.putOptionalField(EXP_IDS, columnDataExpId, 0);
            if (columnDataExpScore != null && columnDataExpScore.size() > 0)
                retVal.putOptionalField(EXP_SCORES, columnDataExpScore, 1);

        }
        return retVal;
    }

    /**
     * Builds one TrackEntity per index from the arrays and every optional column. An absent column
     * yields null, and the constructor substitutes its default. Tracks with the same start and
     * stop collapse into one, and the lowest index is kept. Returns an empty set when symbol is
     * null or empty.
     */
    public HashSet<TrackEntity> getEntitySet() {
        HashSet<TrackEntity> set = null;
        if (symbol == null || symbol.length < 1)
            return new HashSet<TrackEntity>();
        set = new HashSet<TrackEntity>(symbol.length);

        for (int i = 0; i < symbol.length; i++)
            set.add(new TrackEntity(symbol[i], new Double(startStop[i][0]), new Double(startStop[i][1]),
                    (Double) getOptionalFieldVal(SCORE, i),
                    (String) getOptionalFieldVal(STRAND, i),
                    (Double) getOptionalFieldVal(THICK_START, i),
                    (Double) getOptionalFieldVal(THICK_END, i),
                    (String) getOptionalFieldVal(ITEM_RGB, i),
                    (Integer) getOptionalFieldVal(BLOCK_COUNT, i),
                    (double[]) getOptionalFieldVal(BLOCK_SIZE, i),
                    (double[]) getOptionalFieldVal(BLOCK_STARTS, i),
                    (Integer) getOptionalFieldVal(EXP_COUNT, i),
                    (int[]) getOptionalFieldVal(EXP_IDS, i),
                    (double[]) getOptionalFieldVal(EXP_SCORES, i)
            )
            );
        return set;
    }

    /**
     * Orders by start only. Equal starts compare as 0 and keep the order the set iteration gave
     * them, because Arrays.sort on objects is stable.
     */
    private static class MyComparator implements Comparator {
        public int compare(Object a, Object b) {
            TrackEntity start1 = (TrackEntity) a;
            TrackEntity start2 = (TrackEntity) b;
            if (start1.start < start2.start)
                return -1;
            else if (start1.start > start2.start)
                return 1;
            return 0;
        }
    }

    /**
     * One track with its range and optional values; in sets its identity is its start and stop
     * alone.
     */
    public static class TrackEntity implements java.io.Serializable {
        private String symbol;
        /**
         * MyComparator reads this field directly.
         */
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
        private int[] expId;
        private double[] expScore;

        public String toString() {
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

        public TrackEntity(String symbol, double start, double stop) {
            this.symbol = symbol;
            this.start = start;
            this.stop = stop;
        }

        /**
         * start and stop are unboxed directly and must not be null. A null score, thickStart or
         * thickEnd becomes NaN, a null strand or itemRGB an empty string, a null blockCnt -1 and a
         * null expCount 0. The arrays are kept as given, null included.
         */
        public TrackEntity(String symbol, Double start, Double stop, Double score, String Strand,
                           Double thickStart, Double thickEnd, String itemRGB, Integer blockCnt, double[] blockSize, double[] blockStart,
                           Integer expCount, int[] expId, double[] expScore) {
            this.symbol = symbol;
            this.start = start;
            this.stop = stop;
            this.score = score == null ? Double.NaN : score.doubleValue();
            this.strand = Strand == null ? "" : Strand;
            this.thickStart = thickStart == null ? Double.NaN : thickStart.doubleValue();
            this.thickEnd = thickEnd == null ? Double.NaN : thickEnd.doubleValue();
            this.itemRGB = itemRGB == null ? "" : itemRGB;
            this.blockCnt = blockCnt == null ? -1 : blockCnt.intValue();
            this.blockSize = blockSize;
            this.blockStart = blockStart;
            this.expCount = expCount == null ? 0 : expCount.intValue();
            this.expId = expId;
            this.expScore = expScore;
        }

        /**
         * Only start and stop take part, so tracks with different symbols but the same range are
         * equal. getCombinedRefSeqInfo uses this to match tracks.
         */
        public boolean equals(Object obj) {
            if (obj instanceof TrackEntity) {
                TrackEntity tmp = (TrackEntity) obj;
                return (this.start == tmp.start && this.stop == tmp.stop);
            }
            return false;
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
         * Derived from the same two fields as equals, so equal entities share a hash. For example,
         * start 10 and stop 20 give 30 + 100 = 130. Very large sums clamp at the int range when
         * cast.
         */
        public int hashCode() {
            return (int) (3 * start + 5 * stop);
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
     * One optional column: the per-track value list, held by reference, and its type code.
     */
    private static class ColumnInfo implements java.io.Serializable {
        ArrayList data;
        /*
        data type of the column: 0 integer, 1 numeric, 2 string
        */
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

        public ColumnInfo(ArrayList data, int type) {
            this.data = data;
            this.type = type;
        }
    }
}
