/*
 * Stores result data for many arrays as parallel primitive columns indexed by slot, instead of as
 * object lists. Each slot holds per-chromosome rows of float and int values, and the per-array
 * flags sit in matching boolean columns. Callers read and write through inner ArrayResultData and
 * CHRResultData subclasses that hold only indices. Their getters box values out of the outer
 * columns and their setters write primitives back, so every view of a slot sees the same data.
 * addArrayResult finds a slot by ID or grows every column by one, then unboxes the given object's
 * chromosome lists into fresh rows.
 */
package com.telvizo.cgh.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Used to store array result data objects in a compressed fashion
 *
 */
public class ArrayResultDataCollection implements Serializable{

    /**
     * Slot i of every other column belongs to arrayID[i], so all thirteen slot-indexed arrays must
     * keep one length; addArrayResult grows them together. ID lookups scan from slot 0 and stop at
     * the first equal entry, so a later duplicate ID cannot be reached by ID.
     */
    private String[] arrayID;
    /**
     * Per-slot flags, set from the object passed to addArrayResult and changed later through the
     * ID setters or a view's setters.
     */
    private boolean[] isSelected;
    private boolean[] isMovAvgCalculated;
    private boolean[] isCentralizationApplied;
    /**
     * Indexed as [slot][chromosome][k]. Values are kept as float, while views hand them out as
     * Double, so anything stored is rounded to float precision on the way in.
     */
    private float[][][] qResult;
    private float[][][] pResult;
    /**
     * Position rows are unboxed from Integer lists when data is added or set, and reboxed as
     * Integer when read through a view.
     */
    private int[][][] qPos;
    private int[][][] pPos;
    private int[][][] currPos;
    /**
     * Unlike the other float columns, rows here can also be filled from Float elements by
     * addArrayResult and from any Number by addCHRResult.
     */
    private float[][][] inputValue;
    /**
     * One chromosome name per row, [slot][chromosome], parallel to the rows of the 3-D columns for
     * the same slot.
     */
    private String[][] chr;
    /**
     * One value per chromosome row, narrowed from the double that CHRResultData returns.
     */
    private float[][] centStart;
    private float[][] centStop;
    public float windowSize;
    public String movAvgType = "";

    /**
     * Zero-length arrays, not null, so lookups loop zero times and the first addArrayResult copies
     * nothing and grows every column to length 1.
     */
    public ArrayResultDataCollection() {
        arrayID = new String[0];
        isSelected = new boolean[0];
        isMovAvgCalculated = new boolean[0];
        isCentralizationApplied = new boolean[0];
        qResult = new float[0][][];
        pResult = new float[0][][];
        qPos = new int[0][][];
        pPos = new int[0][][];
        currPos = new int[0][][];
        inputValue = new float[0][][];
        chr = new String[0][];
        centStart = new float[0][];
        centStop = new float[0][];
    }

    /**
     * @return list containing all the custom ArrayResultData objects
     */
    public ArrayList getArrayResults() {
        // Returns a live list. Each get builds a new view that holds only the slot index, and size
        // reads arrayID.length at call time, so slots added later are counted. Only get and size
        // are overridden, so callers read it by index.
        return new ArrayList() {
            public Object get(int index) {
                return new CustomizedArrayResultData(index);
            }
            public int size() {
                return arrayID.length;
            }
        };
    }

    /**
     * Linear scan by ID. An unknown ID changes nothing, and only the first matching slot is
     * updated.
     */
    public void setIsSelectedForArray(String arrayID,boolean isSelected) {
        for (int i=0;i<this.arrayID.length;i++) {
            if (this.arrayID[i].equals(arrayID)) {
                this.isSelected[i] = isSelected;
                break;
            }
        }
    }

    /**
     * @param arrayID
     * @return true if array data is selected
     */
    public boolean getIsSelectedForArray(String arrayID) {
        // An unknown ID returns false, the same as a slot whose flag is false, so the result alone
        // cannot tell the two cases apart.
        for (int i=0;i<this.arrayID.length;i++) {
            if (this.arrayID[i].equals(arrayID)) {
                return isSelected[i];
            }
        }
        return false;
    }

    /**
     * Same scan as setIsSelectedForArray. Only the first slot with this ID is changed, and nothing
     * happens when no slot matches.
     */
    public void setIsCentralizationApplied(String arrayID,boolean isCentralizationApplied) {
        for (int i=0;i<this.arrayID.length;i++) {
            if (this.arrayID[i].equals(arrayID)) {
                this.isCentralizationApplied[i] = isCentralizationApplied;
                break;
            }
        }
    }

    /**
     * @param arrayID
     * @return true if centralization has been applied for this array
     */
    public boolean getIsCentralizationApplied(String arrayID) {
        for (int i=0;i<this.arrayID.length;i++) {
            if (this.arrayID[i].equals(arrayID)) {
                return isCentralizationApplied[i];
            }
        }
        return false;
    }

    /**
     * @param arrayID
     * @return true if moving average already calculated for this array
     */
    public boolean getIsMovAvgCalculatedForArray(String arrayID) {
        // Read-only for the moving-average flag. Nothing here sets it by ID; it changes through
        // addArrayResult or a view's setMovAvgCalculated.
        for (int i=0;i<this.arrayID.length;i++) {
            if (this.arrayID[i].equals(arrayID)) {
                return isMovAvgCalculated[i];
            }
        }
        return false;
    }

    /**
     * @param arrayID
     * @return custom ArrayResultData object for array with id = arrayID
     */
    public ArrayResultData getArrayResultData(String arrayID) {
        // Returns null when no slot has this ID. The returned view reaches the columns through the
        // outer fields on every call, so it keeps working after addArrayResult replaces the column
        // arrays with larger ones.
        CustomizedArrayResultData d = null;
        for (int i=0;i<this.arrayID.length;i++) {
            if (this.arrayID[i].equals(arrayID)) {
                d =  new CustomizedArrayResultData(i);
                break;
            }
        }
        return d;
    }
    
    /**
     * @param arrayResultData
     * @param arrayID
     * @return true if data insert successful
     */
    public boolean addArrayResult(ArrayResultData arrayResultData, String arrayID) {
        ArrayResultData adata = null;
        // -1 means no slot carries this ID yet.
        int index = -1;
        for (int i=0;i<this.arrayID.length;i++) {
            if (this.arrayID[i].equals(arrayID)) {
                index = i;
                break;
            }
        }
        // For example, with slots "A" and "B" stored, adding "C" sets index to 2 and grows each
        // column to length 3. Rows 0 and 1 are carried over by reference, and row 2 starts as null
        // or false until it is filled below.
        if ( index == -1 ) {
//      if array not found, create a new slot for the data
            index = this.arrayID.length;
            // Every column follows the same pattern: allocate length+1, then copy the old entries.
            // Only row references are copied, so existing views and rows keep pointing at the same
            // inner arrays.
            String[] tempID = new String[this.arrayID.length+1];
            for (int i=0;i<tempID.length-1;i++) {
                tempID[i] = this.arrayID[i];
            }
            boolean[] tempSelected = new boolean[this.isSelected.length+1];
            for (int i=0;i<tempSelected.length-1;i++) {
                tempSelected[i] = this.isSelected[i];
            }
            boolean[] tempCalculated = new boolean[this.isMovAvgCalculated.length+1];
            for (int i=0;i<tempCalculated.length-1;i++) {
                tempCalculated[i] = this.isMovAvgCalculated[i];
            }
            boolean[] tempApplied = new boolean[this.isCentralizationApplied.length+1];
            for (int i=0;i<tempApplied.length-1;i++) {
                tempApplied[i] = this.isCentralizationApplied[i];
            }
            float[][][] tempQResult = new float[qResult.length+1][][];
            for (int i=0;i<tempQResult.length-1;i++) {
                tempQResult[i] = qResult[i];
            }
            float[][][] tempPResult = new float[pResult.length+1][][];
            for (int i=0;i<tempPResult.length-1;i++) {
                tempPResult[i] = pResult[i];
            }
            int[][][] tempQPos = new int[qPos.length+1][][];
            for (int i=0;i<tempQPos.length-1;i++) {
                tempQPos[i] = qPos[i];
            }
            int[][][] tempPPos = new int[pPos.length+1][][];
            for (int i=0;i<tempPPos.length-1;i++) {
                tempPPos[i] = pPos[i];
            }
            int[][][] tempCurrPos = new int[currPos.length+1][][];
            for (int i=0;i<tempCurrPos.length-1;i++) {
                tempCurrPos[i] = currPos[i];
            }
            float[][][] tempInputValue = new float[inputValue.length+1][][];
            for (int i=0;i<tempInputValue.length-1;i++) {
                tempInputValue[i] = inputValue[i];
            }
            String[][] tempChr = new String[chr.length+1][];
            for (int i=0;i<tempChr.length-1;i++) {
                tempChr[i] = chr[i];
            }
            float[][] tempCentStart = new float[centStart.length+1][];
            for (int i=0;i<tempCentStart.length-1;i++) {
                tempCentStart[i] = centStart[i];
            }
            float[][] tempCentStop = new float[centStop.length+1][];
            for (int i=0;i<tempCentStop.length-1;i++) {
                tempCentStop[i] = centStop[i];
            }
            // The fields are swapped only after every larger array is built, so the columns change
            // length together.
            this.arrayID = tempID;
            this.isSelected = tempSelected;
            this.isMovAvgCalculated = tempCalculated;
            this.isCentralizationApplied = tempApplied;
            this.qResult = tempQResult;
            this.pResult = tempPResult;
            this.qPos = tempQPos;
            this.pPos = tempPPos;
            this.currPos = tempCurrPos;
            this.inputValue = tempInputValue;
            this.chr = tempChr;
            this.centStart = tempCentStart;
            this.centStop = tempCentStop;
        }
        
        if ( index != -1 ) {
            // For an existing slot, the flags and ID are overwritten first, before the data copy.
            this.isCentralizationApplied[index] = arrayResultData.isCentralizationApplied();
            this.isMovAvgCalculated[index] = arrayResultData.isMovAvgCalculated();
            this.isSelected[index] = arrayResultData.isSelected();
            this.arrayID[index] = arrayID;
            // Data that is already this slot's own storage needs no copying.
            if ( arrayResultData instanceof CustomizedArrayResultData
                    && ((CustomizedArrayResultData) arrayResultData).owner() == this
                    && ((CustomizedArrayResultData) arrayResultData).arrayIndex == index )
                return true;
            // Each of the slot's nine rows is replaced with a new array sized to the chromosome
            // count. A view of this same slot is returned early above because these reassignments
            // would replace the very rows it reads from.
            ArrayList chrRData = arrayResultData.getChrResultDataList();
            this.centStart[index] = new float[chrRData.size()];
            this.centStop[index] = new float[chrRData.size()];
            this.chr[index] = new String[chrRData.size()];
            this.currPos[index] = new int[chrRData.size()][];
            this.inputValue[index] = new float[chrRData.size()][];
            this.qPos[index] = new int[chrRData.size()][];
            this.pPos[index] = new int[chrRData.size()][];
            this.qResult[index] = new float[chrRData.size()][];
            this.pResult[index] = new float[chrRData.size()][];
            for (int i=0;i<chrRData.size();i++) {
                // Every element must be a CHRResultData, or a ClassCastException is thrown
                // part-way, after the rows for this slot have already been replaced.
                CHRResultData chrData = (CHRResultData) chrRData.get(i);
                // Narrows double to float. For example, 0.1 is stored as 0.1f and reads back later
                // as 0.10000000149011612.
                this.centStart[index][i] = (float)chrData.getCentStart();
                this.centStop[index][i] = (float)chrData.getCentStop();
                this.chr[index][i] = chrData.getChr();

                ArrayList cPos = chrData.getCurrPos();
                this.currPos[index][i] = new int[cPos.size()];
                for (int j=0;j<cPos.size();j++) {
                    // Elements must be Integer; any other type throws ClassCastException.
                    this.currPos[index][i][j] = ((Integer) cPos.get(j)).intValue();
                }

                ArrayList iValue = chrData.getInputValue();
                this.inputValue[index][i] = new float[iValue.size()];
                for (int j=0;j<iValue.size();j++) {
                    // Double and Float elements are accepted. An element of any other type leaves
                    // its entry at the 0.0f that new float[] starts with.
                    if ( iValue.get(j) instanceof Double )
                        this.inputValue[index][i][j] = (float)((Double) iValue.get(j)).doubleValue();
                    else if ( iValue.get(j) instanceof Float )
                        this.inputValue[index][i][j] = ((Float) iValue.get(j)).floatValue();
                }

                ArrayList qP = chrData.getQPos();
                this.qPos[index][i] = new int[qP.size()];
                for (int j=0;j<qP.size();j++) {
                    this.qPos[index][i][j] = ((Integer) qP.get(j)).intValue();
                }

                ArrayList pP = chrData.getPPos();
                this.pPos[index][i] = new int[pP.size()];
                for (int j=0;j<pP.size();j++) {
                    this.pPos[index][i][j] = ((Integer) pP.get(j)).intValue();
                }

                ArrayList qR = chrData.getQResult();
                this.qResult[index][i] = new float[qR.size()];
                for (int j=0;j<qR.size();j++) {
                    // Elements must be Double here; a Float element would throw
                    // ClassCastException.
                    this.qResult[index][i][j] = (float)((Double) qR.get(j)).doubleValue();
                }

                ArrayList pR = chrData.getPResult();
                this.pResult[index][i] = new float[pR.size()];
                for (int j=0;j<pR.size();j++) {
                    this.pResult[index][i][j] = (float)((Double) pR.get(j)).doubleValue();
                }
            }
            return true;
        }
        else
            return false;
    }

//    declare custom classes
//    all methods that touch collection data are overriden to work on the fields of the encapsulating object

    class CustomizedArrayResultData extends ArrayResultData {

        /**
         * Fixed at construction. The view names its slot by position, not by ID, so setArrayID on
         * it renames the slot without moving it.
         */
        private int arrayIndex;

        public CustomizedArrayResultData(int arrayIndex) {
            this.arrayIndex = arrayIndex;
        }

        /**
         * Gives addArrayResult the outer instance to compare against, so it can tell whether a
         * view belongs to this collection.
         */
        private ArrayResultDataCollection owner() {
            return ArrayResultDataCollection.this;
        }

        public String getArrayID() {
            return ArrayResultDataCollection.this.arrayID[arrayIndex];
        }

        public void setArrayID(String arrayID) {
            ArrayResultDataCollection.this.arrayID[arrayIndex] = arrayID;
        }

        /**
         * Uses the length of the qResult row as the chromosome count. This relies on all nine rows
         * of the slot having equal length, which setChrResultDataList, addArrayResult and
         * addCHRResult each keep. The slot's rows must already be allocated.
         */
        public ArrayList getChrResultDataList() {
            return new ArrayList() {
                public Object get(int index) {
                    // Each get builds a fresh view bound to (slot, chromosome), so reading the
                    // same index twice gives two objects over the same storage.
                    return new CustomizedCHRResultData(arrayIndex,index);
                }
                public int size() {
                    return qResult[arrayIndex].length;
                }
            };
        }

        /**
         * Replaces all nine rows of this slot. Unlike addArrayResult, inputValue elements must be
         * Double here; a Float throws ClassCastException after the earlier rows were already
         * replaced.
         */
        public void setChrResultDataList(ArrayList<CHRResultData> chrResultDataList) {
            centStart[arrayIndex] = new float[chrResultDataList.size()];
            centStop[arrayIndex] = new float[chrResultDataList.size()];
            chr[arrayIndex] = new String[chrResultDataList.size()];
            currPos[arrayIndex] = new int[chrResultDataList.size()][];
            inputValue[arrayIndex] = new float[chrResultDataList.size()][];
            qPos[arrayIndex] = new int[chrResultDataList.size()][];
            pPos[arrayIndex] = new int[chrResultDataList.size()][];
            qResult[arrayIndex] = new float[chrResultDataList.size()][];
            pResult[arrayIndex] = new float[chrResultDataList.size()][];
            for (int i=0;i<chrResultDataList.size();i++) {
                CHRResultData chrData = chrResultDataList.get(i);
                centStart[arrayIndex][i] = (float)chrData.getCentStart();
                centStop[arrayIndex][i] = (float)chrData.getCentStop();
                chr[arrayIndex][i] = chrData.getChr();

                ArrayList cPos = chrData.getCurrPos();
                currPos[arrayIndex][i] = new int[cPos.size()];
                for (int j=0;j<cPos.size();j++) {
                    currPos[arrayIndex][i][j] = ((Integer) cPos.get(j)).intValue();
                }

                ArrayList iValue = chrData.getInputValue();
                inputValue[arrayIndex][i] = new float[iValue.size()];
                for (int j=0;j<iValue.size();j++) {
                    inputValue[arrayIndex][i][j] = (float)((Double) iValue.get(j)).doubleValue();
                }

                ArrayList qP = chrData.getQPos();
                qPos[arrayIndex][i] = new int[qP.size()];
                for (int j=0;j<qP.size();j++) {
                    qPos[arrayIndex][i][j] = ((Integer) qP.get(j)).intValue();
                }

                ArrayList pP = chrData.getPPos();
                pPos[arrayIndex][i] = new int[pP.size()];
                for (int j=0;j<pP.size();j++) {
                    pPos[arrayIndex][i][j] = ((Integer) pP.get(j)).intValue();
                }

                ArrayList qR = chrData.getQResult();
                qResult[arrayIndex][i] = new float[qR.size()];
                for (int j=0;j<qR.size();j++) {
                    qResult[arrayIndex][i][j] = (float)((Double) qR.get(j)).doubleValue();
                }

                ArrayList pR = chrData.getPResult();
                pResult[arrayIndex][i] = new float[pR.size()];
                for (int j=0;j<pR.size();j++) {
                    pResult[arrayIndex][i][j] = (float)((Double) pR.get(j)).doubleValue();
                }
            }
        }

        /**
         * Appends one chromosome to this slot by growing each of the nine rows by one. For
         * example, a slot with 3 chromosomes gets the new data at index 3 and then has 4. The
         * slot's rows must already exist, as addArrayResult or setChrResultDataList leave them.
         */
        public void addCHRResult(CHRResultData chrResultData) {
            // Each column below follows the same pattern: allocate length+1, copy the existing row
            // references, fill the last entry, then store the result back into the outer column.
            float[][] tempQResult = new float[qResult[arrayIndex].length+1][];
            for (int i=0;i<tempQResult.length-1;i++) {
                tempQResult[i] = qResult[arrayIndex][i];
            }
            ArrayList qR = chrResultData.getQResult();
            tempQResult[tempQResult.length-1] = new float[qR.size()];
            for (int i=0;i<qR.size();i++) {
                tempQResult[tempQResult.length-1][i] = (float) ((Double) qR.get(i)).doubleValue();
            }
            qResult[arrayIndex] = tempQResult;

            float[][] tempPResult = new float[pResult[arrayIndex].length+1][];
            for (int i=0;i<tempPResult.length-1;i++) {
                tempPResult[i] = pResult[arrayIndex][i];
            }
            ArrayList pR = chrResultData.getPResult();
            tempPResult[tempPResult.length-1] = new float[pR.size()];
            for (int i=0;i<pR.size();i++) {
                tempPResult[tempPResult.length-1][i] = (float) ((Double) pR.get(i)).doubleValue();
            }
            pResult[arrayIndex] = tempPResult;

            int[][] tempQPos = new int[qPos[arrayIndex].length+1][];
            for (int i=0;i<tempQPos.length-1;i++) {
                tempQPos[i] = qPos[arrayIndex][i];
            }
            ArrayList qP = chrResultData.getQPos();
            tempQPos[tempQPos.length-1] = new int[qP.size()];
            for (int i=0;i<qP.size();i++) {
                tempQPos[tempQPos.length-1][i] = ((Integer) qP.get(i)).intValue();
            }
            qPos[arrayIndex] = tempQPos;

            int[][] tempPPos = new int[pPos[arrayIndex].length+1][];
            for (int i=0;i<tempPPos.length-1;i++) {
                tempPPos[i] = pPos[arrayIndex][i];
            }
            ArrayList pP = chrResultData.getPPos();
            tempPPos[tempPPos.length-1] = new int[pP.size()];
            for (int i=0;i<pP.size();i++) {
                tempPPos[tempPPos.length-1][i] = ((Integer) pP.get(i)).intValue();
            }
            pPos[arrayIndex] = tempPPos;

            int[][] tempCurrPos = new int[currPos[arrayIndex].length+1][];
            for (int i=0;i<tempCurrPos.length-1;i++) {
                tempCurrPos[i] = currPos[arrayIndex][i];
            }
            ArrayList cP = chrResultData.getCurrPos();
            tempCurrPos[tempCurrPos.length-1] = new int[cP.size()];
            for (int i=0;i<cP.size();i++) {
                tempCurrPos[tempCurrPos.length-1][i] = ((Integer) cP.get(i)).intValue();
            }
            currPos[arrayIndex] = tempCurrPos;

            float[][] tempInputValue = new float[inputValue[arrayIndex].length+1][];
            for (int i=0;i<tempInputValue.length-1;i++) {
                tempInputValue[i] = inputValue[arrayIndex][i];
            }
            // The new inputValue entry is filled from the chromosome's input values.
            ArrayList iV = chrResultData.getInputValue();
            tempInputValue[tempInputValue.length-1] = new float[iV.size()];
            for (int i=0;i<iV.size();i++) {
                // Casting to Number accepts Double, Float or Integer elements, where the other
                // columns demand Double.
                tempInputValue[tempInputValue.length-1][i] = ((Number) iV.get(i)).floatValue();
            }
            inputValue[arrayIndex] = tempInputValue;

            String[] tempChr = new String[chr[arrayIndex].length+1];
            for (int i=0;i<tempChr.length-1;i++) {
                tempChr[i] = chr[arrayIndex][i];
            }
            // chr, centStart and centStop also grow by one here, so getChrResultDataList, which
            // sizes by qResult, stays in step with them.
            tempChr[tempChr.length-1] = chrResultData.getChr();
            chr[arrayIndex] = tempChr;

            float[] tempCStart = new float[centStart[arrayIndex].length+1];
            for (int i=0;i<tempCStart.length-1;i++) {
                tempCStart[i] = centStart[arrayIndex][i];
            }
            tempCStart[tempCStart.length-1] = (float)chrResultData.getCentStart();
            centStart[arrayIndex] = tempCStart;

            float[] tempCStop = new float[centStop[arrayIndex].length+1];
            for (int i=0;i<tempCStop.length-1;i++) {
                tempCStop[i] = centStop[arrayIndex][i];
            }
            tempCStop[tempCStop.length-1] = (float)chrResultData.getCentStop();
            centStop[arrayIndex] = tempCStop;
        }

        /**
         * Concatenates, chromosome by chromosome, the p results and then the q results. For
         * example, with chromosome 0 having p=[a,b] and q=[c], and chromosome 1 having p=[d] and
         * q=[], the result is [a,b,c,d], each a Double widened from the stored float.
         */
        public Object[] getMovAvgDataForArray() {
            ArrayList allMovAvg = new ArrayList();
            Object[] values = null;
            ArrayList cData = this.getChrResultDataList();
            for (int i=0;i<cData.size();i++) {
                CHRResultData cResult = (CHRResultData) cData.get(i);
                // the custom lists only back get/size, so copy element by element
                ArrayList pR = cResult.getPResult();
                for (int j=0;j<pR.size();j++) {
                    allMovAvg.add(pR.get(j));
                }
                ArrayList qR = cResult.getQResult();
                for (int j=0;j<qR.size();j++) {
                    allMovAvg.add(qR.get(j));
                }
            }
            values = allMovAvg.toArray();
            return values;
        }

        /**
         * Collects positions in the same order as getMovAvgDataForArray, p then q for each
         * chromosome, so element k of both results comes from the same place.
         */
        public float[] getShortlistedPositionsForArray() {
            float[] shortlist = null;
            ArrayList positions = new ArrayList();
            Integer[] values = null;
            ArrayList cData = this.getChrResultDataList();
            for (int i=0;i<cData.size();i++) {
                CHRResultData cResult = (CHRResultData) cData.get(i);
                // the custom lists only back get/size, so copy element by element
                ArrayList pP = cResult.getPPos();
                for (int j=0;j<pP.size();j++) {
                    positions.add(pP.get(j));
                }
                ArrayList qP = cResult.getQPos();
                for (int j=0;j<qP.size();j++) {
                    positions.add(qP.get(j));
                }
            }
            // Converts each Integer to float. The conversion is exact up to 16,777,216; larger
            // positions round to the nearest representable float.
            shortlist = new float[positions.size()];
            for (int i=0;i<positions.size();i++) {
                shortlist[i] = ((Integer) positions.get(i)).floatValue();
            }
            return shortlist;
        }

        public void setSelected(boolean isSelected) {
            // Writes straight into the outer column, so getIsSelectedForArray for this slot's ID
            // sees the change at once.
            ArrayResultDataCollection.this.isSelected[arrayIndex] = isSelected;
        }

        public boolean isSelected() {
            return ArrayResultDataCollection.this.isSelected[arrayIndex];
        }

        public void setMovAvgCalculated(boolean isMovAvgCalculated) {
            // Writes into the outer flag column; getIsMovAvgCalculatedForArray and other views of
            // this slot see the change.
            ArrayResultDataCollection.this.isMovAvgCalculated[arrayIndex] = isMovAvgCalculated;
        }

        public boolean isMovAvgCalculated() {
            return ArrayResultDataCollection.this.isMovAvgCalculated[arrayIndex];
        }

        public void setCentralizationApplied(boolean isCentralizationApplied) {
            // Same write-through as the other flag setters; getIsCentralizationApplied reads this
            // entry back by ID.
            ArrayResultDataCollection.this.isCentralizationApplied[arrayIndex] = isCentralizationApplied;
        }

        public boolean isCentralizationApplied() {
            return ArrayResultDataCollection.this.isCentralizationApplied[arrayIndex];
        }

    }

    /**
     * This class extends CHRResultData and customizes the implementation of getter
     * and setter methods to work on its containing ArrayResultDataCollection's fields
     */
    class CustomizedCHRResultData extends CHRResultData {
        /**
         * The slot in the outer columns.
         */
        private int arrayIndex;
        /**
         * The row within that slot. Both indices are fixed, so the view always addresses the same
         * position in the outer columns.
         */
        private int chrIndex;
        
        public CustomizedCHRResultData(int arrayIndex,int chrIndex) {
            this.arrayIndex = arrayIndex;
            this.chrIndex = chrIndex;
        }

        public void setQResult(ArrayList qResult) {
            // Replaces the row with a new array the size of the list. Elements must be Double, or
            // ClassCastException is thrown after the old row is already gone.
            ArrayResultDataCollection.this.qResult[arrayIndex][chrIndex] = new float[qResult.size()];
            for (int i=0;i<ArrayResultDataCollection.this.qResult[arrayIndex][chrIndex].length;i++) {
                ArrayResultDataCollection.this.qResult[arrayIndex][chrIndex][i] = (float)((Double) qResult.get(i)).doubleValue();
            }
        }

        public ArrayList getQResult() {
            // A live list. Each get boxes the current float into a new Double, and size reads the
            // row length at call time, so a later setQResult is seen through lists returned
            // earlier.
            return new ArrayList() {
                public Object get(int index) {
                    // Widening float to double shows the stored precision. For example, 0.1 stored
                    // earlier reads back as 0.10000000149011612.
                    return new Double(ArrayResultDataCollection.this.qResult[arrayIndex][chrIndex][index]);
                }
                public int size() {
                    return ArrayResultDataCollection.this.qResult[arrayIndex][chrIndex].length;
                }
            };
        }

        public void setPResult(ArrayList pResult) {
            // Same as setQResult but for the p row. Elements must be Double.
            ArrayResultDataCollection.this.pResult[arrayIndex][chrIndex] = new float[pResult.size()];
            for (int i=0;i<ArrayResultDataCollection.this.pResult[arrayIndex][chrIndex].length;i++) {
                ArrayResultDataCollection.this.pResult[arrayIndex][chrIndex][i] = (float)((Double) pResult.get(i)).doubleValue();
            }
        }

        public ArrayList getPResult() {
            return new ArrayList() {
                public Object get(int index) {
                    return new Double(ArrayResultDataCollection.this.pResult[arrayIndex][chrIndex][index]);
                }
                public int size() {
                    return ArrayResultDataCollection.this.pResult[arrayIndex][chrIndex].length;
                }
            };
        }

        public void setQPos(ArrayList qPos) {
            // Elements must be Integer, or ClassCastException is thrown after the row is replaced.
            ArrayResultDataCollection.this.qPos[arrayIndex][chrIndex] = new int[qPos.size()];
            for (int i=0;i<ArrayResultDataCollection.this.qPos[arrayIndex][chrIndex].length;i++) {
                ArrayResultDataCollection.this.qPos[arrayIndex][chrIndex][i] = ((Integer) qPos.get(i)).intValue();
            }
        }

        public ArrayList getQPos() {
            return new ArrayList() {
                public Object get(int index) {
                    // Reboxes the stored int as a new Integer each call.
                    return new Integer(ArrayResultDataCollection.this.qPos[arrayIndex][chrIndex][index]);
                }
                public int size() {
                    return ArrayResultDataCollection.this.qPos[arrayIndex][chrIndex].length;
                }
            };
        }

        public void setPPos(ArrayList pPos) {
            // Elements must be Integer, or ClassCastException is thrown once the row has been
            // replaced.
            ArrayResultDataCollection.this.pPos[arrayIndex][chrIndex] = new int[pPos.size()];
            for (int i=0;i<ArrayResultDataCollection.this.pPos[arrayIndex][chrIndex].length;i++) {
                ArrayResultDataCollection.this.pPos[arrayIndex][chrIndex][i] = ((Integer) pPos.get(i)).intValue();
            }
        }

        public ArrayList getPPos() {
            return new ArrayList() {
                public Object get(int index) {
                    return new Integer(ArrayResultDataCollection.this.pPos[arrayIndex][chrIndex][index]);
                }
                public int size() {
                    return ArrayResultDataCollection.this.pPos[arrayIndex][chrIndex].length;
                }
            };
        }

        public void setCentStart(double centStart) {
            // Narrowed to float. setCentStart(0.1) followed by getCentStart() returns
            // 0.10000000149011612, not 0.1.
            ArrayResultDataCollection.this.centStart[arrayIndex][chrIndex] = (float)centStart;
        }

        public double getCentStart() {
            return ArrayResultDataCollection.this.centStart[arrayIndex][chrIndex];
        }

        public void setCentStop(double centStop) {
            // Same narrowing as setCentStart.
            ArrayResultDataCollection.this.centStop[arrayIndex][chrIndex] = (float)centStop;
        }

        public double getCentStop() {
            return ArrayResultDataCollection.this.centStop[arrayIndex][chrIndex];
        }

        public void setChr(String chr) {
            // Stores the reference as given, including null.
            ArrayResultDataCollection.this.chr[arrayIndex][chrIndex] = chr;
        }

        public String getChr() {
            return ArrayResultDataCollection.this.chr[arrayIndex][chrIndex];
        }

        public void setCurrPos(ArrayList currPos) {
            // Integer elements only; the row is replaced before they are read.
            ArrayResultDataCollection.this.currPos[arrayIndex][chrIndex] = new int[currPos.size()];
            for (int i=0;i<ArrayResultDataCollection.this.currPos[arrayIndex][chrIndex].length;i++) {
                ArrayResultDataCollection.this.currPos[arrayIndex][chrIndex][i] = ((Integer) currPos.get(i)).intValue();
            }
        }

        public ArrayList getCurrPos() {
            return new ArrayList() {
                public Object get(int index) {
                    return new Integer(ArrayResultDataCollection.this.currPos[arrayIndex][chrIndex][index]);
                }
                public int size() {
                    return ArrayResultDataCollection.this.currPos[arrayIndex][chrIndex].length;
                }
            };
        }

        public void setInputValue(ArrayList inputValue) {
            // Double elements only, unlike addCHRResult, which accepts any Number for this column.
            ArrayResultDataCollection.this.inputValue[arrayIndex][chrIndex] = new float[inputValue.size()];
            for (int i=0;i<ArrayResultDataCollection.this.inputValue[arrayIndex][chrIndex].length;i++) {
                ArrayResultDataCollection.this.inputValue[arrayIndex][chrIndex][i] = (float)((Double) inputValue.get(i)).doubleValue();
            }
        }

        public ArrayList getInputValue() {
            return new ArrayList() {
                public Object get(int index) {
                    // The returned Double carries float precision, because the row stores floats.
                    return new Double(ArrayResultDataCollection.this.inputValue[arrayIndex][chrIndex][index]);
                }
                public int size() {
                    return ArrayResultDataCollection.this.inputValue[arrayIndex][chrIndex].length;
                }
            };
        }
    }
}
