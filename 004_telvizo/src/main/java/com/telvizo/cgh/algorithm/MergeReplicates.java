/*
 * Combines replicate measurements, either by inverse-variance weighting or by a plain mean. It
 * also rebuilds per-feature arrays so that each listed group of adjacent replicate entries becomes
 * a single entry. All methods are static and keep no state between calls. The mergeLogRatios
 * overloads walk the group list in order, copy the stretches between groups with System.arraycopy,
 * and pass each multi-member group to one of the merge overloads. The
 * mergeColumnByDeletingRplicates overloads walk the same list for columns of other types and
 * compute no merged value.
 */
package com.telvizo.cgh.algorithm;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class MergeReplicates {

    private static Logger objLogger=Logger.getLogger(MergeReplicates.class.getName());

    /**
     * Returns 1/sqrt(Σ 1/e²), the error of an inverse-variance weighted mean; errors {1, 1} give x
     * = 2 and 2^-0.5 ≈ 0.7071. A null or empty array leaves x at 0, and Math.pow(0, -0.5) is
     * positive infinity. A zero element makes x infinite and the result 0, and a NaN element makes
     * the result NaN because nothing is skipped.
     */
    public static double merge(double[] errors){
        double x = 0.0d;
        double retVal = 0.0d;

        if (errors != null) {
            for (int i = 0; i < errors.length; i++) {
                // Each term is the weight 1/e² that merge(values, errors) also applies to its
                // values.
                x += Math.pow((1.0d / errors[i]), 2);
            }
        }
        retVal = Math.pow(x, (-1.0d * 0.5d));

        return retVal;
    }


    /**
     * Float counterpart of merge(double[]); Math.pow works in double and the compound += narrows
     * each partial sum back to float, so rounding happens at every step.
     */
    public static float merge(float[] errors) {
        float x = 0.0f;
        float retVal = 0.0f;

        if (errors != null) {
            for (int i = 0; i < errors.length; i++) {
                x += Math.pow((1.0f / errors[i]), 2);
            }
        }
        retVal = (float) Math.pow(x, (-1.0f * 0.5f));

        return retVal;
    }

    /**
     * Arithmetic mean of the non-NaN entries; {1, NaN, 3} sums to 4 over 2 valid values and gives
     * 2.0. Infinite entries are not skipped and carry into the sum.
     */
    public static double plainMerge(double[] values){
        double sum = 0.0d;
        int countOfValidValues = 0;
        double mean = 0.0d;

        for(int i=0; i<values.length; i++){
            if(! Double.isNaN(values[i]) ){
                sum += values[i];
                countOfValidValues++;
            }
        }

        // With no valid entry, including an empty array, the count stays 0 and NaN is returned
        // directly instead of dividing.
        if(countOfValidValues != 0){
            mean = sum/(double)countOfValidValues;
        }else{
            mean = Double.NaN;
        }

        return mean;
    }
    /**
     * Inverse-variance weighted mean that weights each value by 1/error². Values {1, 3} with
     * errors {1, 2} give sum1 = 1 + 0.75 = 1.75 and sum2 = 1 + 0.25 = 1.25, so the result is 1.4.
     * The loop runs over values.length, so errors must be at least that long.
     */
    public static double merge(double[] values, double[] errors) {
        double sum1 = 0.0d;
        double sum2 = 0.0d;

        for (int i = 0; i < values.length; i++) {
            // A pair is dropped when either its value or its error is NaN, which keeps both sums
            // over the same set of entries.
            if(! (Double.isNaN(values[i]) ||  Double.isNaN(errors[i])) ){
                sum1 += (values[i] / Math.pow(errors[i], 2));
                sum2 += (1.0d / Math.pow(errors[i], 2));
            }
        }
        
        // sum2 is still 0 when no pair survived the NaN check, for example on empty input, and NaN
        // is then returned instead of 0/0.
        if(sum2 != 0.0d){
            sum1 = sum1/sum2;
        }else{
            sum1 =  Double.NaN;
        }

        return sum1;
    }


    /**
     * Float version of the weighted mean with the same NaN test and empty-case NaN; each double
     * quotient from Math.pow is narrowed to float as it is added.
     */
    public static float merge(float[] values, float[] errors) {
        float sum1 = 0.0f;
        float sum2 = 0.0f;

        for (int i = 0; i < values.length; i++) {
            if(! (Float.isNaN(values[i]) ||  Float.isNaN(errors[i])) ){
                sum1 += (values[i] / Math.pow(errors[i], 2));
                sum2 += (1.0f / Math.pow(errors[i], 2));
            }
        }
        
        if(sum2 != 0.0f){
            sum1 = sum1/sum2;
        }else{
            sum1 =  Float.NaN;
        }

        return sum1;
    }

    /**
     * Each element of indices is an ArrayList of Integer for one output position, in ascending
     * order, and every group of two or more must name consecutive positions. For values of length
     * 5 and indices [[0],[1,2],[3],[4]], the group [1,2] copies values[0] to slot 0 and writes
     * merge(values[1..2], errors[1..2]) to slot 1. The tail copy then moves values[3..4] into
     * slots 2 and 3.
     */
    public static double[] mergeLogRatios(double[] values, double[] errors, ArrayList indices){
        // A null values or indices returns the same values reference unchanged; errors is read
        // only for groups of two or more.
        if(values == null || indices == null){
            return values;
        }
        // The result has one slot per group, so every unmerged position must also appear as its
        // own group for the copies to fit.
        double[] retValues = new double[indices.size()];
        int ReturnValueIndex = 0;
        int OriginalValueIndex = 0;
        double[] replicatesValuesToMerge = null;
        double[] replicatesErrorsToMerge = null;
        for(int i=0; i<indices.size(); i++){
            Integer [] replicatesIndices =(Integer[]) ((ArrayList)indices.get(i)).toArray(new Integer[0]);
            // Single-member groups need no work here; their value is copied later as part of the
            // next gap or the tail.
            if(replicatesIndices.length == 1){
                continue;
            }

            // copy not merged part of original array
            int numOfElemsToCopy = replicatesIndices[0].intValue() - OriginalValueIndex;
            // The gap runs from just after the previous group to just before this one. A group
            // starting before OriginalValueIndex makes the count negative and arraycopy throws
            // IndexOutOfBoundsException, so groups must be ascending and disjoint.
            System.arraycopy(values, OriginalValueIndex, retValues, ReturnValueIndex, numOfElemsToCopy);
            ReturnValueIndex += numOfElemsToCopy;

            // copy merged part of original array in new array
            replicatesValuesToMerge = new double[replicatesIndices.length];
            replicatesErrorsToMerge = new double[replicatesIndices.length];
            // The block is taken by start and length only, so the indices inside the group are not
            // read and must be consecutive for the right entries to be merged.
            System.arraycopy(values, replicatesIndices[0].intValue(), replicatesValuesToMerge, 0, replicatesValuesToMerge.length);
            System.arraycopy(errors, replicatesIndices[0].intValue(), replicatesErrorsToMerge, 0, replicatesErrorsToMerge.length);

            // now merge this value and stdDevia...
            retValues[ReturnValueIndex++] = MergeReplicates.merge(replicatesValuesToMerge, replicatesErrorsToMerge);

            // Moving past the group's last index makes the next gap start right after it.
            OriginalValueIndex = replicatesIndices[replicatesIndices.length-1].intValue() + 1;
        }

        // copy later part of array into retVal
        if(OriginalValueIndex < values.length){
            // Copies everything after the last multi-member group, including any trailing
            // single-member groups.
            System.arraycopy(values, OriginalValueIndex, retValues, ReturnValueIndex, values.length - OriginalValueIndex);
        }

        return retValues;
    }

    
    /**
     * Float twin of the double overload with errors: same group walk and result layout, with
     * merged entries from merge(float[], float[]).
     */
    public static float[] mergeLogRatios(float[] values, float[] errors, ArrayList indices){
        if(values == null || indices == null){
            return values;
        }
        float[] retValues = new float[indices.size()];
        int ReturnValueIndex = 0;
        int OriginalValueIndex = 0;
        float[] replicatesValuesToMerge = null;
        float[] replicatesErrorsToMerge = null;
        for(int i=0; i<indices.size(); i++){
            Integer [] replicatesIndices =(Integer[]) ((ArrayList)indices.get(i)).toArray(new Integer[0]);
            if(replicatesIndices.length == 1){
                continue;
            }

            // copy not merged part of original array
            int numOfElemsToCopy = replicatesIndices[0].intValue() - OriginalValueIndex;
            System.arraycopy(values, OriginalValueIndex, retValues, ReturnValueIndex, numOfElemsToCopy);
            ReturnValueIndex += numOfElemsToCopy;

            // copy merged part of original array in new array
            replicatesValuesToMerge = new float[replicatesIndices.length];
            replicatesErrorsToMerge = new float[replicatesIndices.length];
            System.arraycopy(values, replicatesIndices[0].intValue(), replicatesValuesToMerge, 0, replicatesValuesToMerge.length);
            System.arraycopy(errors, replicatesIndices[0].intValue(), replicatesErrorsToMerge, 0, replicatesErrorsToMerge.length);

            // now merge this value and stdDevia...
            retValues[ReturnValueIndex++] = MergeReplicates.merge(replicatesValuesToMerge, replicatesErrorsToMerge);

            OriginalValueIndex = replicatesIndices[replicatesIndices.length-1].intValue() + 1;
        }

        // copy later part of array into retVal
        if(OriginalValueIndex < values.length){
            System.arraycopy(values, OriginalValueIndex, retValues, ReturnValueIndex, values.length - OriginalValueIndex);
        }

        return retValues;
    }

    /**
     * Same group walk without errors. Each multi-member group collapses to merge(double[]) of its
     * values, which is 1/sqrt(Σ 1/v²), so a group {2, 2} becomes 1/sqrt(0.5) ≈ 1.414.
     */
    public static double[] mergeLogRatios(double[] values, ArrayList indices){
        if(values == null || indices == null){
            return values;
        }
        double[] retValues = new double[indices.size()];
        int ReturnValueIndex = 0;
        int OriginalValueIndex = 0;
        double[] replicatesValuesToMerge = null;
        for(int i=0; i<indices.size(); i++){
            Integer [] replicatesIndices =(Integer[]) ((ArrayList)indices.get(i)).toArray(new Integer[0]);
            if(replicatesIndices.length == 1){
                continue;
            }

            // copy not merged part of original array
            int numOfElemsToCopy = replicatesIndices[0].intValue() - OriginalValueIndex;
            System.arraycopy(values, OriginalValueIndex, retValues, ReturnValueIndex, numOfElemsToCopy);
            ReturnValueIndex += numOfElemsToCopy;

            // copy merged part of original array in new array
            replicatesValuesToMerge = new double[replicatesIndices.length];
            System.arraycopy(values, replicatesIndices[0].intValue(), replicatesValuesToMerge, 0, replicatesValuesToMerge.length);

            // now merge these replicate values
            retValues[ReturnValueIndex++] = MergeReplicates.merge(replicatesValuesToMerge);

            OriginalValueIndex = replicatesIndices[replicatesIndices.length-1].intValue() + 1;
        }

        // copy later part of array into retVal
        if(OriginalValueIndex < values.length){
            System.arraycopy(values, OriginalValueIndex, retValues, ReturnValueIndex, values.length - OriginalValueIndex);
        }

        return retValues;
    }
    /**
     * Float twin of the errors-free overload; groups collapse through merge(float[]).
     */
    public static float[] mergeLogRatios(float[] values, ArrayList indices){
        if(values == null || indices == null){
            return values;
        }
        float[] retValues = new float[indices.size()];
        int ReturnValueIndex = 0;
        int OriginalValueIndex = 0;
        float[] replicatesValuesToMerge = null;
        for(int i=0; i<indices.size(); i++){
            Integer [] replicatesIndices =(Integer[]) ((ArrayList)indices.get(i)).toArray(new Integer[0]);
            if(replicatesIndices.length == 1){
                continue;
            }

            // copy not merged part of original array
            int numOfElemsToCopy = replicatesIndices[0].intValue() - OriginalValueIndex;
            System.arraycopy(values, OriginalValueIndex, retValues, ReturnValueIndex, numOfElemsToCopy);
            ReturnValueIndex += numOfElemsToCopy;

            // copy merged part of original array in new array
            replicatesValuesToMerge = new float[replicatesIndices.length];
            System.arraycopy(values, replicatesIndices[0].intValue(), replicatesValuesToMerge, 0, replicatesValuesToMerge.length);

            // now merge this value and stdDevia...
            retValues[ReturnValueIndex++] = MergeReplicates.merge(replicatesValuesToMerge);

            OriginalValueIndex = replicatesIndices[replicatesIndices.length-1].intValue() + 1;
        }

        // copy later part of array into retVal
        if(OriginalValueIndex < values.length){
            System.arraycopy(values, OriginalValueIndex, retValues, ReturnValueIndex, values.length - OriginalValueIndex);
        }

        return retValues;
    }

    

    /**
     * Walks the groups like mergeLogRatios: it copies each stretch of values lying before a
     * multi-member group into the result, then moves OriginalValueIndex past that group. Null
     * values or indices return values unchanged.
     */
    public static double[] mergeColumnByDeletingRplicates(double[] values, ArrayList indices) {
        if (values == null || indices == null) {
            return values;
        }
        double[] retValues = new double[indices.size()];
        int ReturnValueIndex = 0;
        int OriginalValueIndex = 0;
        double[] replicatesValuesToMerge = null;
        for (int i = 0; i < indices.size(); i++) {
            
            Integer[] replicatesIndices = (Integer[]) ((ArrayList) indices.get(i)).toArray(new Integer[0]);
            if (replicatesIndices.length == 1) {
                continue;
            }

            // copy not merged part of original array
            int numOfElemsToCopy = replicatesIndices[0].intValue() - OriginalValueIndex;
            System.arraycopy(values, OriginalValueIndex, retValues, ReturnValueIndex, numOfElemsToCopy);
            ReturnValueIndex += numOfElemsToCopy;

            // copy merged part of original array in new array
            replicatesValuesToMerge = new double[replicatesIndices.length];
            System.arraycopy(values, replicatesIndices[0].intValue(), replicatesValuesToMerge, 0, replicatesValuesToMerge.length);


            OriginalValueIndex = replicatesIndices[replicatesIndices.length - 1].intValue() + 1;
        }

        return retValues;
    }

    /**
     * Same walk as the double overload, for int columns.
     */
    public static int[] mergeColumnByDeletingRplicates(int[] values, ArrayList indices) {
        if (values == null || indices == null) {
            return values;
        }
        int[] retValues = new int[indices.size()];
        int ReturnValueIndex = 0;
        int OriginalValueIndex = 0;
        int[] replicatesValuesToMerge = null;
        for (int i = 0; i < indices.size(); i++) {

            Integer[] replicatesIndices = (Integer[]) ((ArrayList) indices.get(i)).toArray(new Integer[0]);
            if (replicatesIndices.length == 1) {
                continue;
            }

            // copy not merged part of original array
            int numOfElemsToCopy = replicatesIndices[0].intValue() - OriginalValueIndex;
            System.arraycopy(values, OriginalValueIndex, retValues, ReturnValueIndex, numOfElemsToCopy);
            ReturnValueIndex += numOfElemsToCopy;

            // copy merged part of original array in new array
            replicatesValuesToMerge = new int[replicatesIndices.length];
            System.arraycopy(values, replicatesIndices[0].intValue(), replicatesValuesToMerge, 0, replicatesValuesToMerge.length);


            OriginalValueIndex = replicatesIndices[replicatesIndices.length - 1].intValue() + 1;
        }

        return retValues;
    }

    /**
     * Same walk for String columns; arraycopy copies the element references, not the strings.
     */
    public static String[] mergeColumnByDeletingRplicates(String[] values, ArrayList indices) {
        if (values == null || indices == null) {
            return values;
        }
        String[] retValues = new String[indices.size()];
        int ReturnValueIndex = 0;
        int OriginalValueIndex = 0;
        String[] replicatesValuesToMerge = null;
        for (int i = 0; i < indices.size(); i++) {

            Integer[] replicatesIndices = (Integer[]) ((ArrayList) indices.get(i)).toArray(new Integer[0]);
            if (replicatesIndices.length == 1) {
                continue;
            }

            // copy not merged part of original array
            int numOfElemsToCopy = replicatesIndices[0].intValue() - OriginalValueIndex;
            System.arraycopy(values, OriginalValueIndex, retValues, ReturnValueIndex, numOfElemsToCopy);
            ReturnValueIndex += numOfElemsToCopy;

            // copy merged part of original array in new array
            replicatesValuesToMerge = new String[replicatesIndices.length];
            System.arraycopy(values, replicatesIndices[0].intValue(), replicatesValuesToMerge, 0, replicatesValuesToMerge.length);


            OriginalValueIndex = replicatesIndices[replicatesIndices.length - 1].intValue() + 1;
        }

        return retValues;
    }

    /**
     * Same walk for boolean columns.
     */
    public static boolean[] mergeColumnByDeletingRplicates(boolean[] values, ArrayList indices) {
        if (values == null || indices == null) {
            return values;
        }
        boolean[] retValues = new boolean[indices.size()];
        int ReturnValueIndex = 0;
        int OriginalValueIndex = 0;
        boolean[] replicatesValuesToMerge = null;
        for (int i = 0; i < indices.size(); i++) {

            Integer[] replicatesIndices = (Integer[]) ((ArrayList) indices.get(i)).toArray(new Integer[0]);
            if (replicatesIndices.length == 1) {
                continue;
            }

            // copy not merged part of original array
            int numOfElemsToCopy = replicatesIndices[0].intValue() - OriginalValueIndex;
            System.arraycopy(values, OriginalValueIndex, retValues, ReturnValueIndex, numOfElemsToCopy);
            ReturnValueIndex += numOfElemsToCopy;

            // copy merged part of original array in new array
            replicatesValuesToMerge = new boolean[replicatesIndices.length];
            System.arraycopy(values, replicatesIndices[0].intValue(), replicatesValuesToMerge, 0, replicatesValuesToMerge.length);


            OriginalValueIndex = replicatesIndices[replicatesIndices.length - 1].intValue() + 1;
        }

        return retValues;
    }
}
