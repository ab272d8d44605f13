/*
 * Static helpers that build, subset, flatten and un-sparse ArrayData. Sample subsets are copied
 * into new ArrayData that takes over the source design. Per-chromosome log ratios or errors are
 * joined into one flat array in chromosome order. Un-sparsing reads a sparse map whose rows hold
 * one index per design id, where -1 marks a probe the given design lacks, and drops those rows
 * from the flat data. A chromosome offset table, shifted on each removal, splits the data back per
 * chromosome. ArrayData is also built from a MicroArray's design and log ratios or from analysis
 * results, and most failures are logged and returned as null.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.dna.result.AbstractResult;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.ChromosomeData;
import com.telvizo.labs.cgh.SampleData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Class to get different common ArrayData utility methods.
 */
public class ArrayDataUtil
{
    private static Logger objLogger = Logger.getLogger(ArrayDataUtil.class.getName());

    /**
     * Method to return ArrayData for selected samples.
     *
     * @param ad Original arraydata.
     * @param selectedArrays List of selected samples.
     * @return ArrayData object.
     */
    public static ArrayData getArrayDataForSelectedArrays(ArrayData ad, String[] selectedArrays)
    {
        // Output sample k is the k-th entry of selectedArrays, whatever its position in ad:
        // selecting {"B","A"} from samples {A,B,C} puts B at index 0 and A at index 1.
        ArrayData ret = new ArrayData();
        try
        {
            // Share the design, then copy each selected sample's data
            // for every chromosome.
            ret.setDesignShallow(ad);
            // Names are registered in selection order, so countSamples below is the matching
            // target index.
            ret.setSamples(selectedArrays);

            int numOfChr = ad.getNumOfChromosomes();

            for (int countSamples = 0; countSamples < selectedArrays.length; countSamples++)
            {
                // This is a linear search by name. The first match in ad wins, and a name repeated
                // in the selection is copied twice.
                int index = -1;

                for (int i = 0; i < ad.getNumOfSamples(); i++)
                {
                    if (ad.getSampleName(i).equals(selectedArrays[countSamples]))
                    {
                        index = i;
                        break;
                    }
                }

                // One unknown name throws away the whole result rather than returning the samples
                // that were found.
                if (index == -1)
                {
                    objLogger.fatal(selectedArrays[countSamples] + " sample not found in ad and so returning null!");
                    return null;
                }

                for (int chrIndex = 0; chrIndex < numOfChr; chrIndex++)
                {
                    // Error values are optional for each chromosome and sample; when they are
                    // absent, only the log ratios are copied.
                    float err[] = ad.getDataError(chrIndex, index);
                    if (err != null)
                    {
                        ret.setDataShallow(chrIndex, countSamples, ad.getDataLogRatio(chrIndex, index), err);
                    }
                    else
                    {
                        ret.setDataShallow(chrIndex, countSamples, ad.getDataLogRatio(chrIndex, index));
                    }
                }
            }
        }
        catch (BadDesignException e)
        {
            // Design failures also end in null, so callers must treat null as a failed subset.
            objLogger.fatal(new CGHException(1001, e).toString());
            return null;
        }
        return ret;
    }

    /**
     * This overload handles combined CGH and expression data. Each part is narrowed to the same
     * names through getSampleData. A part that is null or has no samples stays unset in the
     * result, and null input gives null.
     */
    public static com.telvizo.labs.cgh.CGHExpData getArrayDataForSelectedArrays(com.telvizo.labs.cgh.CGHExpData ad, String[] selectedArrays)
    {
        com.telvizo.labs.cgh.ArrayData retCGH, retExp;
        retCGH = null;
        retExp = null;
        if (ad == null)
        {
            return null;
        }
        try
        {
            if (ad.cghArrayData != null && ad.cghArrayData.getNumOfSamples() > 0)
            {
                retCGH = new com.telvizo.labs.cgh.ArrayData();
                retCGH.setDesignShallow(ad.cghArrayData);
                retCGH.addSample(ad.cghArrayData.getSampleData(selectedArrays));
            }
            if (ad.expArrayData != null && ad.expArrayData.getNumOfSamples() > 0)
            {
                retExp = new com.telvizo.labs.cgh.ArrayData();
                retExp.setDesignShallow(ad.expArrayData);
                retExp.addSample(ad.expArrayData.getSampleData(selectedArrays));
            }
        }
        catch (BadDesignException e)
        {
            objLogger.fatal(new CGHException(1001, e).toString());
            return null;
        }
        // The result is built only after both parts succeed, so a design failure in either part
        // returns null rather than half-filled data.
        com.telvizo.labs.cgh.CGHExpData ret = new com.telvizo.labs.cgh.CGHExpData();
        if (retCGH != null)
        {
            ret.cghArrayData = retCGH;
        }

        if (retExp != null)
        {
            ret.expArrayData = retExp;
        }
        return ret;
    }

    /**
     * Method to return data(lr val) for entire sample.
     *
     * @param ad ArrayData io be processed.
     * @param sampleNo SampleNo for which data is required.
     * @return Float value containing data.
     * @throws BadDesignException handles bad design exception.
     */
    public static float[] getDataForSample(ArrayData ad, int sampleNo) throws BadDesignException
    {
        // Values are joined in chromosome order: chromosomes with 3 and 2 probes give 5 values,
        // with chromosome 1's values starting at index 3. The list is used because the total is
        // known only after all chromosomes are read.
        ArrayList<Float> data = new ArrayList<Float>();
        int numOfChr = ad.getNumOfChromosomes();
        for (int chr = 0; chr < numOfChr; chr++)
        {
            float[] tmp = ad.getDataLogRatio(chr, sampleNo);
            for (int i = 0; i < tmp.length; i++)
            {
                data.add(tmp[i]);
            }
        }
        float[] ret = new float[data.size()];
        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = data.get(i).floatValue();
        }
        return ret;
    }

    /**
     * Method to return data(error) for entire sample.
     *
     * @param ad ArrayData io be processed.
     * @param sampleNo SampleNo for which data is required.
     * @return Float value containing data.
     * @throws BadDesignException handles bad design exception.
     */
    public static float[] getErrorDataForSample(ArrayData ad, int sampleNo) throws BadDesignException
    {
        // This follows the same order as getDataForSample, but for error values. Unlike
        // getArrayDataForSelectedArrays, it does not check for a missing error array, so every
        // chromosome must have one.
        ArrayList<Float> data = new ArrayList<Float>();
        int numOfChr = ad.getNumOfChromosomes();
        for (int chr = 0; chr < numOfChr; chr++)
        {
            float[] tmp = ad.getDataError(chr, sampleNo);
            for (int i = 0; i < tmp.length; i++)
            {
                data.add(tmp[i]);
            }
        }
        float[] ret = new float[data.size()];
        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = data.get(i).floatValue();
        }
        return ret;
    }

    /**
     * Method to return unsparsed data.
     *
     * @param ad ArrayData to be processed.
     * @param sampleNo Corresponding sample number.
     * @param designId Design id.
     * @param designIds All DesignID's for the given session.
     * @param sparseMap Corresponding SparseMap.
     * @return unsparsed float data.
     * @throws BadDesignException handles bad design exception.
     */
    public static float[] getUnSparseDataForSample(ArrayData ad, int sampleNo, String designId, String[] designIds,
            ArrayList sparseMap) throws
            BadDesignException
    {
        // The flat log ratios must line up one to one with the sparse map rows.
        ArrayList<Float> data = new ArrayList<Float>();
        int numOfChr = ad.getNumOfChromosomes();
        for (int chr = 0; chr < numOfChr; chr++)
        {
            float[] tmp = ad.getDataLogRatio(chr, sampleNo);
            for (int i = 0; i < tmp.length; i++)
            {
                data.add(tmp[i]);
            }
        }
        // The length check runs only when assertions are enabled.
        assert data.size() == sparseMap.size() : "arraydata size(" + data.size() +
                ") != sparseMap size(" + sparseMap.size() + ")";
        // sparse
        int designIndex = getDesignIndexInSparseMap(designIds, designId);
        // An unknown design id gives an empty array, not null.
        if (designIndex == -1)
        {
            return new float[0];
        }
        ArrayList<Integer> tobeRemoved = new ArrayList<Integer>();
        // Each row is a list with one index per entry of designIds, in the same order; -1 in this
        // design's column marks a position to drop.
        for (int i = 0; i < sparseMap.size(); i++)
        {
            Integer[] index =
                    ((ArrayList<Integer>)sparseMap.get(i)).toArray(new Integer[0]);
            if (index[designIndex] == -1)
            {
                tobeRemoved.add(i);
            }
        }
        // Positions are removed from highest to lowest so earlier ones keep their meaning: with
        // data [a,b,c,d,e] and rows 1 and 3 marked, removing 3 and then 1 gives [a,c,e].
        for (int i = tobeRemoved.size() - 1; i >= 0; i--)
        {
            if (tobeRemoved.get(i) <= data.size())
            {
                // intValue selects remove(int) by position; passing the Integer would call
                // remove(Object) and look for an equal value instead.
                data.remove(tobeRemoved.get(i).intValue());
            }
        }
        return floatToPrimitive(data);
    }

    /**
     * Unboxes the list into an array of the same length and order.
     */
    private static float[] floatToPrimitive(ArrayList<Float> data)
    {
        float[] ret = new float[data.size()];
        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = data.get(i);
        }
        return ret;
    }

    private static int[] intToPrimitive(ArrayList<Integer> data)
    {
        int[] ret = new int[data.size()];
        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = data.get(i);
        }
        return ret;
    }

    /**
     * Method to return unsparsed data of the requested value types, split per chromosome.
     *
     * @param ad ArrayData to be processed.
     * @param valueType Value types to return ("LogRatio" or "Start").
     * @param sampleNo Corresponding sample number.
     * @param designId Design id.
     * @param designIds All DesignID's for the given session.
     * @param sparseMap Corresponding SparseMap.
     * @return one per-chromosome array for each value type.
     * @throws BadDesignException handles bad design exception.
     */
    public static Object[] getUnSparseDataForChr(ArrayData ad, String[] valueType, int sampleNo, String designId,
            String[] designIds, ArrayList sparseMap) throws
            BadDesignException
    {
        int numOfChr = ad.getNumOfChromosomes();
        HashMap<String, ArrayList> data = new HashMap<String, ArrayList>();
        // offset for each chromosome in the vector
        int[] chrCount = new int[ad.getNumOfChromosomes() + 1];
        chrCount[0] = 0;
        for (int i = 1; i < chrCount.length; i++)
        {
            chrCount[i] = chrCount[i - 1] + ad.getNumOfProbes(i - 1/*chr*/);
        }
        // Types other than "LogRatio" and "Start" are skipped and come back as null. A repeated
        // type overwrites its own map entry.
        for (int j = 0; j < valueType.length; j++)
        {
            if (valueType[j].equals("LogRatio"))
            {
                ArrayList<Float> tmpData = new ArrayList<Float>();
                for (int chr = 0; chr < numOfChr; chr++)
                {
                    float[] tmp = ad.getDataLogRatio(chr, sampleNo);
                    for (int i = 0; i < tmp.length; i++)
                    {
                        tmpData.add(tmp[i]);
                    }
                }
                assert tmpData.size() == sparseMap.size() : "arraydata size(" +
                        tmpData.size() + ") != sparseMap size(" + sparseMap.size() + ")";
                data.put("LogRatio", tmpData);
            }
            else if (valueType[j].equals("Start"))
            {
                ArrayList<Integer> tmpData = new ArrayList<Integer>();
                for (int chr = 0; chr < numOfChr; chr++)
                {
                    // Start positions come from the design and are the same for every sample.
                    int[] tmp = ad.getProbePositions(chr);
                    for (int i = 0; i < tmp.length; i++)
                    {
                        tmpData.add(tmp[i]);
                    }
                }
                assert tmpData.size() == sparseMap.size() : "arraydata size(" +
                        tmpData.size() + ") != sparseMap size(" + sparseMap.size() + ")";
                data.put("Start", tmpData);
            }
        }
        // sparse
        int designIndex = getDesignIndexInSparseMap(designIds, designId);
        if (designIndex == -1)
        {
            return new Object[0];
        }
        ArrayList<Integer> tobeRemoved = new ArrayList<Integer>();
        for (int i = 0; i < sparseMap.size(); i++)
        {
            Integer[] index =
                    ((ArrayList<Integer>)sparseMap.get(i)).toArray(new Integer[0]);
            if (index[designIndex] == -1)
            {
                tobeRemoved.add(i);
            }
        }
        // Every list has one entry per sparse map row and loses the same positions, so the offsets
        // must follow only one of them. It does not matter which list the HashMap yields first.
        boolean first = false;
        Collection<ArrayList> values = data.values();
        for (ArrayList value : values)
        {
            for (int i = tobeRemoved.size() - 1; i >= 0; i--)
            {
                if (tobeRemoved.get(i) <= value.size())
                {
                    value.remove(tobeRemoved.get(i).intValue());
                    // chromosome offsets are shifted only once, on the first value list
                    if (!first)
                    {
                        updateChrIndexes(chrCount, tobeRemoved.get(i));
                    }
                }
            }
            first = true;
        }
        // The output follows valueType order: int[][] for "Start" and float[][] for "LogRatio",
        // with one row per chromosome.
        Object[] ret = new Object[valueType.length];
        for (int i = 0; i < ret.length; i++)
        {
            ArrayList get = data.get(valueType[i]);
            if (get != null)
            {
                // The class of the first element decides whether the int or float split is used.
                Object object = get.get(0);
                if (object instanceof Integer)
                {
                    ret[i] = breakIntoChr(chrCount, intToPrimitive(get));
                }
                else
                {
                    if (object instanceof Float)
                    {
                        ret[i] = breakIntoChr(chrCount, floatToPrimitive(get));
                    }
                }
            }
            else
            {
                ret[i] = null;
            }
        }
        return ret;
    }

    /**
     * Row i receives chrCount[i+1]-chrCount[i] consecutive values; offsets {0,3,4,8} split 8
     * values into rows of 3, 1 and 4.
     */
    private static Object breakIntoChr(int[] chrCount, int[] data)
    {
        int[][] ret = new int[chrCount.length - 1][];
        int count = 0;
        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = new int[chrCount[i + 1] - chrCount[i]];
            for (int j = 0; j < ret[i].length; j++)
            {
                ret[i][j] = data[count++];
            }
        }
        return ret;
    }

    private static Object breakIntoChr(int[] chrCount, float[] data)
    {
        float[][] ret = new float[chrCount.length - 1][];
        int count = 0;
        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = new float[chrCount[i + 1] - chrCount[i]];
            for (int j = 0; j < ret[i].length; j++)
            {
                ret[i][j] = data[count++];
            }
        }
        return ret;
    }

    /**
     * Decrements every offset strictly greater than the removed flat index. Offsets ascend, so
     * everything after the first larger one is larger too: removing index 3 from {0,3,5,9} gives
     * {0,3,4,8}, which shrinks chromosome 1 because 3 lay inside it. Calls made in descending
     * index order keep later indexes valid, since earlier calls only change offsets above them.
     */
    private static void updateChrIndexes(int[] chrIndex, int index)
    {
        for (int start = 0; start < chrIndex.length; start++)
        {
            if (chrIndex[start] <= index)
            {
                continue;
            }
            for (int i = start; i < chrIndex.length; i++)
            {
                chrIndex[i]--;
            }
            break;
        }
    }

  /**
   * Returns the position of the design id among the design ids, or -1 if absent.
   *
   * @param designIds
   * @param gDesId
   * @return int
   */
    private static int getDesignIndexInSparseMap(String[] designIds, String gDesId)
    {
        // The first matching design id wins.
        int designIndex = -1;
        for (int i = 0; i < designIds.length; i++)
        {
            if (gDesId.equals(designIds[i]))
            {
                designIndex = i;
                break;
            }
        }
        if (designIndex == -1)
        {
            // The failure is logged here, and callers turn -1 into an empty result.
            objLogger.fatal(CGHUtil.getDebugMsg(1010, "Cannot resolve design id"));
            return -1;
        }
        return designIndex;
    }

    /**
     * Only sample counts are compared; probe layouts, names and values are not.
     */
    public static boolean compareArrayData(ArrayData ad1, ArrayData ad2)
    {

        if (ad1.getNumOfSamples() != ad2.getNumOfSamples())
        {
            objLogger.debug("Mismatch: numOfSamples in arrayData");
            return false;
        }

        return true;

    }

    /**
     * Builds a one-sample ArrayData named after the array. Probe layout comes from the design's
     * unreplicated "Start" and "Stop" lists per chromosome, and data from the array's unnormalized
     * log ratios. Any exception while doing this is logged and gives null.
     */
    public static ArrayData createArrayData(MicroArray array)
    {
        ArrayData ret = new ArrayData();
        Design design = array.getDesign();
        String[] chrNames;
        try
        {
            chrNames = design.getChrNames();
        }
        catch (CGHException ex)
        {
            // If the chromosome names cannot be read, null is returned before anything else is
            // built.
            ex.printStackTrace();
            return null;
        }
        catch (IncompleteImportException ex)
        {
            ex.printStackTrace();
            return null;
        }
        try
        {
            // A first pass counts the probes on each chromosome, and setDesign receives these
            // counts before any probes or data are set. A missing or empty start list counts as 0.
            int[] numOfProbes = new int[chrNames.length];
            for (int i = 0; i < numOfProbes.length; i++)
            {
                ArrayList pStart =
                        design.getUnReplicatedData("Start",
                                chrNames[i]);
                if (pStart == null || pStart.size() == 0)
                {
                    numOfProbes[i] = 0;
                }
                else
                {
                    numOfProbes[i] = pStart.size();
                }
            }
            ret.setDesign(numOfProbes);
            ret.setSamples(new String[]{array.getName()});
            for (int i = 0; i < chrNames.length; i++)
            {
                ArrayList pStart =
                        design.getUnReplicatedData("Start",
                                chrNames[i]);
                ArrayList pStop =
                        design.getUnReplicatedData("Stop",
                                chrNames[i]);
                // The name list is the start list itself, so a probe whose start is 1500 is named
                // "1500".
                ArrayList pName =
                  pStart;
                int[] cghPStart = new int[0];
                int[] cghPStop = new int[0];
                String[] cghPName = new String[0];
                // When the start list is null, all three arrays stay empty, so the chromosome gets
                // no probes, in line with its count of 0.
                if (pStart != null)
                {
                    cghPStart = new int[pStart.size()];
                    // The stop list must have at least as many entries as the start list.
                    cghPStop = new int[pStop.size()];
                    cghPName = new String[pStart.size()];
                }
                objLogger.debug("start size=" + cghPStart.length + "\tids length=" + cghPName.length);
                for (int j = 0; j < cghPName.length; j++)
                {
                    Integer tmpStart = (Integer)pStart.get(j);
                    Integer tmpStop = (Integer)pStop.get(j);
                    cghPStart[j] = tmpStart;
                    cghPStop[j] = tmpStop;
                    if (null != pName && pName.size() > 0 && pName.size() > j)
                    {
                        if (pName.get(j) != null)
                        {
                            cghPName[j] = pName.get(j).toString();
                        }
                        else
                        {
                            // This fallback name uses the position of the chromosome in chrNames,
                            // counted from 0, rather than its name, for example "chr0:100-200".
                            cghPName[j] = "chr" + i + ":" + cghPStart[j] + "-" + cghPStop[j];
                        }
                    }
                    else
                    {
                        cghPName[j] = "chr" + i + ":" + cghPStart[j] + "-" + cghPStop[j];
                    }
                }
                ret.setProbes(i, cghPName, cghPStart, cghPStop);
            }
            float tmp[];
            try
            {
                for (int i = 0; i < chrNames.length; i++)
                {
                    // A chromosome missing from the design, or without log ratios, is left without
                    // data and noted only at debug level.
                    if (design.isChrExist(chrNames[i]))
                    {
                        tmp = array.getUnNormalizedLogRatios(chrNames[i], false, false);
                    }
                    else
                    {
                        tmp = null;
                    }
                    if (tmp != null)
                    {
                        ret.setData(i, 0, tmp);
                    }
                    else
                    {
                        objLogger.debug("log ration null for chr=" + chrNames[i]);
                    }
                }
            }
            catch (Exception exception)
            {
                // Any failure while loading log ratios discards the whole ArrayData, including the
                // probes already set.
                objLogger.error("Err creating arrayData: " + exception.getMessage());
                ret = null;
            }
        }
        catch (CGHException ex)
        {
            objLogger.error("Err creating arrayData: " + ex.getMessage());
            ret = null;
        }
        catch (IncompleteImportException ex)
        {
            objLogger.error("Err creating arrayData: " + ex.getMessage());
            ret = null;
        }
        catch (BadDesignException ex)
        {
            objLogger.error("Err creating arrayData: " + ex.getMessage());
            ret = null;
        }
        catch (Exception ex)
        {
            objLogger.error("Err creating arrayData: " + ex.getMessage());
            ret = null;
        }
        return ret;
    }

    public static ArrayData getLightWeightArrayData(String[] selectedSamples, int numOfChr, AbstractResults results) throws
            BadDesignException
    {
        ArrayData ad = new ArrayData();
        ad.setNumOfChromosomes(numOfChr);
        ad.setNumOfSamples(selectedSamples.length);
        // ChromosomeData objects are created only while the first result is handled, sized by its
        // value count per chromosome. Later results are therefore expected to have the same
        // lengths.
        ChromosomeData[] chrData = new ChromosomeData[numOfChr];
        Result[] rs = results.getResultForSelectedArrays();
        int cghPtr = 0;
        ad.setChrData(chrData);
        SampleData[] tmpSampleData = new SampleData[rs.length];
        // The ids set here are then replaced, one by one, by each result's array id.
        ad.setSamples(results.getIDForSelectedArrays());
        for (int i = 0; i < tmpSampleData.length; i++)
        {
            ad.setSampleName(i, rs[i].getArrayID());
            int[][] region =
                    rs[i].getDesignInfo().getStartPos();
            ChromosomeData[] adChrData = ad.getChrData();
            for (int j = 0; j < numOfChr; j++)
            {
                float[] log =
                        ((AbstractResult)rs[i]).getInputValueForChr(j);
                if (i == 0)
                {
                    chrData[j] = new ChromosomeData(log.length);
                }
                try
                {
                    // Probe positions come from each result's own design info and are set again
                    // for every result.
                    adChrData[j].setProbePositions(region[j]);
                    ad.setData(j, i, log, null);
                }
                catch (BadDesignException e)
                {
                    throw e;
                }
            }
        }
        // This runs once, after every sample's data is loaded.
        ad.calcDLRS();
        return ad;
    }


  /**
   * Removes the first sample whose name matches. It returns false for null or empty data, or when
   * no sample matches.
   */
  public static boolean removeSampleData(String sampleName, ArrayData currentArrayData)
    throws BadDesignException
  {
     boolean sampleRemoved = false;
     if (null == currentArrayData || 0 == currentArrayData.getNumOfSamples())
     {
       return sampleRemoved;
     }

     String name;
     int noOfSamples = currentArrayData.getNumOfSamples();
     for(int count = 0; count < noOfSamples; count ++)
     {
       name = currentArrayData.getSampleName(count);
       if(sampleName.equals(name))
       {
         currentArrayData.removeSample(count);
         sampleRemoved = true;
         // The loop stops after one removal, so the remaining indexes never shift while it runs
         // and later duplicates are kept.
         break;
       }
     }
     return sampleRemoved;
  }
}
