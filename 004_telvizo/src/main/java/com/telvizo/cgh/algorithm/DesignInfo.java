package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Provides a caching utility for frequently accessed design information,
 * such as start and stop probe positions.  This utility may also be
 * used for convenience methods to chromosome data or to translate data
 * offsets to genomic positions.
 */
@SuppressWarnings("serial")
public class DesignInfo implements Serializable
{
    private static transient Logger objLogger = Logger.getLogger(DesignInfo.class.getName());
    private static HashMap<String, DesignInfo> designInfoList = new HashMap<String, DesignInfo>();
    private transient SoftHashMap cache = new SoftHashMap(0);
    private String designId;
    private int[][] absoluteIndex;

    /**
     * A simple map for applied fences that prevents modifications to the
     * internal cached array by returning a copy of the array.
     */
    @SuppressWarnings("all")
    private HashMap<String, int[][]> appliedFencesMap = new HashMap<String, int[][]>()
    {
        /**
         * Returns a copy of the applied fences array for the specified key.
         *
         * @param key the key which identifies the applied fences array
         * @return a copy of the applied fences array, or NULL if no array is
         * stored for the specified key
         */
        @Override
        public int[][] get(Object key)
        {
            int[][] fences = super.get(key);
            if (null != fences)
            {
                int[][] copy = new int[fences.length][2];
                for (int i = 0; i < copy.length; i++)
                {
                    copy[i][0] = fences[i][0];
                    copy[i][1] = fences[i][1];
                }
                return copy;
            }
            else
            {
                return (int[][]) null;
            }
        }
    };

    private DesignInfo(String designId)
    {
        this.designId = designId;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        cache = new SoftHashMap(0);
    }

    public static DesignInfo getDesignInfo(String designId)
    {
        DesignInfo info = designInfoList.get(designId);
        if (info == null)
        {
            info = new DesignInfo(designId);
            designInfoList.put(designId, info);
        }

        return info;
    }

    /**
     * Stores a copy of the start positions for each
     * chromosome in the Design.  This is used to override the
     * persisted startPos value.
     *
     * @param startPos the start positions for each chromosome
     */
    public void setStartPos(int[][] startPos)
    {
        // The caller's array is stored without copying, so later changes to it show through the
        // cache.
        cache.put("startPos", startPos);
        // absoluteIndex is rebuilt as the identity 0..n-1 for each chromosome, matching the shape
        // of the new start positions. getStartPos and getStopPos also overwrite it, so whichever
        // of them last loaded from the design decides it.
        setAbsoluteIndex(new int[startPos.length][]);
        for (int i = 0; i < startPos.length; i++)
        {
            getAbsoluteIndex()[i] = new int[startPos[i].length];
            for (int j = 0; j < startPos[i].length; j++)
            {
                getAbsoluteIndex()[i][j] = j;
            }
        }
    }

    /**
     * Returns an array of start positions for each chromosome in the Design.
     * These positions may be persisted or non-persisted data, depending on
     * whether or not the setStartPos method has been called.
     *
     * @return an array of start positions in the order of the chromosome names,
     * or NULL if there is an error
     * @see #setStartPos
     */
    public int[][] getStartPos()
    {
        try
        {
            // The cache holds values softly, so an entry can vanish and be loaded again from the
            // design later; an override set through setStartPos can be lost the same way.
            Object startPos = cache.get("startPos");
            if (startPos == null)
            {
                Design design = getDesignForInfo();
                String[] chrName = design.getChrNames();
                int[][] startPos2D = new int[chrName.length][];

                for (int i = 0; i < chrName.length; i++)
                {
                    startPos2D[i] = (int[]) design.getDataPrimitive("Start", chrName[i]);
                }
                // Chromosomes with no Start data keep a null row in both startPos and
                // absoluteIndex.
                setAbsoluteIndex(new int[startPos2D.length][]);
                for (int i = 0; i < startPos2D.length; i++)
                {
                    if (startPos2D[i] != null)
                    {
                        getAbsoluteIndex()[i] = new int[startPos2D[i].length];
                        for (int j = 0; j < startPos2D[i].length; j++)
                        {
                            getAbsoluteIndex()[i][j] = j;
                        }
                    }
                }
                startPos = startPos2D;
                cache.put("startPos", startPos);
            }
            return (int[][]) (int[][]) startPos;
        }
        catch (CGHException e)
        {
            e.printStackTrace();
        }

        catch (IncompleteImportException e)
        {
            e.printStackTrace();
        }
        return (int[][]) null;
    }

    /** Deprecated Method. Use getStartPos(String chrName)
     * Returns an array of start positions for each probe of the
     * specified chromosome.
     *
     * @param chrIndex the index of the chromosome for which to
     * return probe start positions
     * @return an array of start positions for each probe of the specified
     * chromosome in the Design
     * @see #getStartPos()
     */
    @Deprecated
    public int[] getStartPos(int chrIndex)
    {
        return getStartPos()[chrIndex];
    }

    /**
     * Returns an array of start positions for each probe of the
     * specified chromosome.
     * @param chrName the chromosome name
     * @return the start positions, or an empty array if the chromosome is not in the design
     */
    public int[] getStartPos(String chrName)
    {
        // getIndex4Chromosome returns -1 for a chromosome that is not in the design; that case
        // gives an empty array rather than an exception.
        int chrIndex = getDesignForInfo().getIndex4Chromosome(chrName);
        if (chrIndex != -1)
        {
            return getStartPos()[chrIndex];
        }

        return new int[0];
    }

    /**
     * Returns an array of stop positions for each chromosome in the
     * Design.
     *
     * @return an array of stop positions in the order of the
     * chromosome names, or NULL if there is an error
     */
    public int[][] getStopPos()
    {
        try
        {
            Object stopPos = cache.get("stopPos");
            if (stopPos == null)
            {
                Design design = getDesignForInfo();
                String[] chrName = design.getChrNames();
                int[][] stopPos2D = new int[chrName.length][];

                for (int i = 0; i < chrName.length; i++)
                {
                    stopPos2D[i] = (int[]) design.getDataPrimitive("Stop", chrName[i]);
                }
                setAbsoluteIndex(new int[stopPos2D.length][]);
                for (int i = 0; i < stopPos2D.length; i++)
                {
                    if (stopPos2D[i] != null)
                    {
                        getAbsoluteIndex()[i] = new int[stopPos2D[i].length];
                        for (int j = 0; j < stopPos2D[i].length; j++)
                        {
                            getAbsoluteIndex()[i][j] = j;
                        }
                    }
                }
                stopPos = stopPos2D;
                cache.put("stopPos", stopPos);
            }
            return (int[][]) (int[][]) stopPos;
        }
        catch (CGHException e)
        {
            e.printStackTrace();
        }
        catch (IncompleteImportException e)
        {
            e.printStackTrace();
        }

        return (int[][]) null;
    }

    /** Deprecated .Use getStopPos(String chrName)
     * Returns an array of stop positions for each probe of the
     * specified chromosome.
     *
     * @param chrIndex the index of the chromosome for which to
     * return probe stop positions
     * @return an array of stop positions for each probe of the specified
     * chromosome  in the Design
     * @see #getStopPos()
     */
    @Deprecated
    public int[] getStopPos(int chrIndex)
    {
        return getStopPos()[chrIndex];
    }

    /**
     * Returns an array of stop positions for each probe of the
     * specified chromosome.
     * @param chrName the chromosome name
     * @return the stop positions, or an empty array if the chromosome is not in the design
     */
    public int[] getStopPos(String chrName)
    {
        int chrIndex = getDesignForInfo().getIndex4Chromosome(chrName);
        if (chrIndex != -1)
        {
            return getStopPos()[chrIndex];
        }

        return new int[0];
    }

    /**
     * Returns an array of the probe names for each chromosome in the
     * design.
     *
     * @return an array of probe names in the order of the
     * chromosome names, or NULL if there is an error
     */
    public String[][] getProbeNames()
    {
        try
        {
            Object probeNames = cache.get("probeNames");
            if (probeNames == null)
            {
                Design design = getDesignForInfo();
                String[] chrName = design.getChrNames();
                String[][] probeNames2D = new String[chrName.length][];

                for (int i = 0; i < chrName.length; i++)
                {
                    probeNames2D[i] = (String[]) design.getDataPrimitive("ProbeName", chrName[i]);
                }
                probeNames = probeNames2D;
                cache.put("probeNames", probeNames);
            }
            return (String[][]) (String[][]) probeNames;
        }
        catch (CGHException e)
        {
            e.printStackTrace();
        }
        catch (IncompleteImportException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /** Deprecated . Use getProbeNames(String chrName)
     * Returns an array of probe names for each probe of the
     * specified chromosome in the design.
     *
     * @param chrIndex the index of the chromosome for which to
     * return probe names
     * @return an array of probe names for each probe of the
     * specified chromosome in the Design
     * @see #getProbeNames()
     */
    @Deprecated
    public String[] getProbeNames(int chrIndex)
    {
        return getProbeNames()[chrIndex];
    }

    /**
     * Returns an array of probe names for each probe of the
     * specified chromosome.
     *
     * @param chrName the chromosome name
     * @return the probe names, or an empty array if the chromosome is not in the design
     */
    public String[] getProbeNames(String chrName)
    {
        int chrIndex = getDesignForInfo().getIndex4Chromosome(chrName);
        if (chrIndex != -1)
        {
            return getProbeNames()[chrIndex];
        }

        return new String[0];
    }

    /**
     * Returns an array of the start and end indexes for the specified probe
     * ranges for the specified chromosome.
     *
     * @param chrIndex the index of the chromosome
     * @param from the start position of the chromosome range
     * @param to the stop position of the chromosome range
     * @return an array containing the start and stop probe indexes of the
     * specified chromosomal range
     */
    public int[] getIndexesForInterval(int chrIndex, int from, int to)
    {
        // Each bound uses the binarySearch result. A miss at insertion point p gives p, and an
        // exact hit at index k gives k. Indexes past the end are clamped to the
        // last probe.
        int[] indexes = new int[2];
        int[][] startArray = getStartPos();
        // On an empty start array the clamp below yields -1.
        indexes[0] = Arrays.binarySearch(startArray[chrIndex], from);
        if (indexes[0] < 0)
        {
            indexes[0] = -indexes[0] - 1;
        }
        indexes[1] = Arrays.binarySearch(startArray[chrIndex], to);
        if (indexes[1] < 0)
        {
            indexes[1] = -indexes[1] - 1;
        }
        if (indexes[0] > startArray[chrIndex].length - 1)
        {
            indexes[0] = startArray[chrIndex].length - 1;
        }
        if (indexes[1] > startArray[chrIndex].length - 1)
        {
            indexes[1] = startArray[chrIndex].length - 1;
        }

        return indexes;
    }

    /**
     * Overrides the cached chromosome names.
     *
     * @param chrNames the chromosome names to cache
     */
    public void setChrNames(String[] chrNames)
    {
        cache.put("chrNames", chrNames);
    }

    /**
     * Returns an array of chromosome names located in this design.
     *
     * @return an array of chromosome names
     */
    public String[] getChrNames()
    {
        try
        {
            Object chrNames = cache.get("chrNames");
            if (chrNames == null)
            {
                Design design = getDesignForInfo();
                chrNames = design.getChrNames();

                cache.put("chrNames", chrNames);
            }
            return (String[]) (String[]) chrNames;
        }
        catch (CGHException e)
        {
            e.printStackTrace();
        }
        catch (IncompleteImportException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the design associated with this Info object.
     */
    public Design getDesignForInfo()
    {

        // Tries the id as given, then with "_expanded" appended, then with "_expanded" removed.
        // The result is null when no form is found, and callers that dereference it then fail.
        String designId = getDesignId();
        Design design = WorkSpace.getInstance().getDesigns().getDesignById(designId);
        if (design == null)
        {
            design = WorkSpace.getInstance().getDesigns().getDesignById(designId + "_expanded");
        }
        if (design == null && designId.endsWith("_expanded"))
        {
            design = WorkSpace.getInstance().getDesigns().getDesignById(designId.replace("_expanded", ""));
        }

        return design;
    }

    /**
     * Returns the designId for this Info object.
     */
    public String getDesignId()
    {
        return designId;
    }

    /**
     * Sets the designId for this Info object.
     */
    public void setDesignId(String designId)
    {
        this.designId = designId;
    }

    public void setAbsoluteIndex(int[][] absoluteIndex)
    {
        this.absoluteIndex = absoluteIndex;
    }

    public int[][] getAbsoluteIndex()
    {
        return absoluteIndex;
    }

    /**
     * Returns an array representing the applied fences for the specified
     * chromosome as pairs of {state, start probe index}. Pieces whose state
     * is 0 are left out.
     *
     * @param chromosomeIndex the index of the chromosome
     * @param split whether the chromosome is split at its split point
     * @return the applied fence pieces
     */
    public int[][] getAppliedFences(int chromosomeIndex, boolean split)
    {
        // The value fetched here is discarded and fences is set to null on the next line, so the
        // cached entry is never returned and the whole computation below runs on every call.
        appliedFencesMap.get(chromosomeIndex + "#AppliedFences#" + split);
        int[][] fences = null;

        if (fences == null)
        {
            int[][] trueFences = null;
            int[] startPos = getStartPos(chromosomeIndex);

            int[][] fencedOrUnfenced = null;
            boolean fencesApplied = false;
            WorkSpace workSpace = WorkSpace.getInstance();
            Object result = workSpace.get(502);
            String[] chrNames = getChrNames();
            if (result != null && result instanceof AberrationResults)
            {
                if (chrNames != null && chrNames.length > chromosomeIndex)
                {
                    fencedOrUnfenced = ((AberrationResults) result)
                            .getAppliedFences(chrNames[chromosomeIndex]);
                    fencesApplied = ((AberrationResults) result)
                            .isFencesApplied();
                }
                else
                {
                    fencesApplied = false;
                }

            }
            else
            {
                Object obj = workSpace.get(30356);
                if (obj != null && Boolean.valueOf(obj.toString()))
                {
                    objLogger.info("Gettng Fence track from Workspace");
                    Track fenceTrack = WorkSpace.getInstance().getTracks().getFenceTrack();
                    if (fenceTrack != null)
                    {
                        objLogger.info("Fence track from Workspace=" + fenceTrack.getTrackName());
                        fencesApplied = true;
                        fencedOrUnfenced = AberrationResults
                                .getAppliedFences(chrNames[chromosomeIndex], fenceTrack);
                    }
                    else
                    {
                        objLogger.info("Fence track is null");
                    }
                }
            }
            objLogger.info("fencesApplied = " + fencesApplied);

            if (fencesApplied)
            {
                if (fencedOrUnfenced != null && fencedOrUnfenced.length > 0)
                {
                    // Room for one leading piece plus a start and an end entry per fenced range:
                    // three ranges need 3 * 2 + 1 = 7 rows. Rows that are never filled stay {0, 0}
                    // and are dropped by the state-0 filter at the end.
                    trueFences = new int[fencedOrUnfenced.length * 2 + 1][2];
                    // Check where to put the initial unfenced part
                    int x = java.util.Arrays.binarySearch(startPos, fencedOrUnfenced[0][0]);
                    if (x < 0)
                    {
                        x = -x - 1;
                    }
                    if (x != 0)
                    {
                        trueFences[0][0] = -1;
                        trueFences[0][1] = 0;
                    }
                    for (int i = 0; i < fencedOrUnfenced.length; i++)
                    {
                        trueFences[2 * i + 1][0] = 1;
                        // A negative binarySearch result encodes the insertion point as -(point) -
                        // 1, so -r - 1 turns a position that falls between probes into the index
                        // of the next probe at or after it. For example, r = -4 gives index 3.
                        trueFences[2 * i + 1][1] = java.util.Arrays.binarySearch(startPos, fencedOrUnfenced[i][0]);
                        if (trueFences[2 * i + 1][1] < 0)
                        {
                            trueFences[2 * i + 1][1] = -trueFences[2 * i + 1][1] - 1;
                        }
                        trueFences[2 * i + 2][0] = -1;
                        trueFences[2 * i + 2][1] = java.util.Arrays.binarySearch(startPos, fencedOrUnfenced[i][1]);
                        if (trueFences[2 * i + 2][1] < 0)
                        {
                            trueFences[2 * i + 2][1] = -trueFences[2 * i + 2][1] - 1;
                        }
                        // When a range starts and ends on the same probe, its end moves one probe
                        // later so the piece still spans at least one probe. If that runs past the
                        // last probe, the piece gets state 0 and is dropped.
                        if (trueFences[2 * i + 2][1] == trueFences[2 * i + 1][1])//Back to back un fenced pieces
                        {
                            trueFences[2 * i + 2][1]++;
                            if (trueFences[2 * i + 2][1] >= startPos.length)
                            {
                                trueFences[2 * i + 2][0] = 0;// No more data, so make it zero for this fence piece
                            }
                        }

                        // Some of the fences fall on the same probe even after being extended to the probe,
                        // so the piece is invalid and no data belongs to this region;
                        // these areas are excluded
                        if (i > 0)
                        {
                            // A range whose start or end lands on the same probe index as the
                            // previous range has no probes of its own; its state is set to 0 so
                            // the final filter removes it.
                            if (trueFences[2 * i + 1][1] == trueFences[2 * i - 1][1])
                            {
                                trueFences[2 * i + 1][0] = 0;
                            }
                            if (trueFences[2 * i + 2][1] == trueFences[2 * i][1])
                            {
                                trueFences[2 * i + 2][0] = 0;
                            }
                        }

                    }
                }
                else if (fencedOrUnfenced == null) //Apply fence on whole CN
                {
                    // A null range list with fences applied yields a -1 piece from probe 0 and a
                    // +1 piece starting at startPos.length, one past the last probe.
                    trueFences = new int[2][2];
                    trueFences[0][0] = -1;// F-
                    trueFences[0][1] = 0;// Zero Index
                    trueFences[1][0] = 1;//F+
                    trueFences[1][1] = startPos.length;
                    // This stores the variable fences, which is still null here, not trueFences.
                    appliedFencesMap.put(chromosomeIndex + "#AppliedFences#" + split, fences);
                }

            }

            fences = trueFences;
            boolean checkFences = false;
            // With no applied fences the default is a +1 piece over the whole chromosome.
            // checkFences marks this default so the split step below replaces it rather than
            // cutting it.
            if (fences == null)
            {
                checkFences = true;
                fences = new int[2][2];
                fences[0][0] = 1;//Unfenced
                fences[0][1] = 0;//Unfenced
                fences[1][0] = -1;//Fenced
                fences[1][1] = startPos.length;//As its inclusive in our logic
            }

            // Invert all +/- signs when the workspace flag is false and fences are applied
            Object obj = workSpace.get(30150);
            if (obj != null && obj instanceof Boolean)
            {
                if ((Boolean) obj == false && fencesApplied)
                {
                    for (int i = 0; i < fences.length; i++)
                    {
                        fences[i][0] = -1 * fences[i][0];
                    }
                    checkFences = false;
                }

            }
            //Decide the segment should be split or not considering the chromosome to be already splitted
            if (split)
            {
                // Index 0 holds the p-arm end and index 2 the split index, both probe indexes from
                // getCentomereStartStopIndexes(String).
                int[] cenIndexes = getCentomereStartStopIndexes(chrNames[chromosomeIndex]);
                int pArmEndIndex = cenIndexes[0];
                int splitPointIndex = cenIndexes[2];

                if (checkFences == false)
                {
                    //Need to split  wherever needed
                    int[][] tempFences = null;
                    int posOfSplitPoint = splitPointIndex;
                    int indexOfSplit = -1;
                    // Now find the split point
                    for (int f = 0; f < fences.length - 1; f++)
                    {
                        if (fences[f][1] <= posOfSplitPoint
                                && fences[f + 1][1] > posOfSplitPoint)
                        {
                            indexOfSplit = f;
                            break;
                        }
                    }
                    // Found the fence piece where splitpoint is now create fence
                    if (indexOfSplit != -1)// If = -1 means no piece in that fence
                    {
                        // Inserts a copy of the found piece's state that starts at the split
                        // index, directly after it. Rows copied from fences are shared by
                        // reference, not cloned.
                        tempFences = new int[fences.length + 1][];
                        for (int i = 0; i < indexOfSplit; i++)
                        {
                            tempFences[i] = fences[i];
                        }
                        tempFences[indexOfSplit] = fences[indexOfSplit];
                        tempFences[indexOfSplit + 1] = new int[2];
                        tempFences[indexOfSplit + 1][0] = tempFences[indexOfSplit][0];
                        tempFences[indexOfSplit + 1][1] = posOfSplitPoint;
                        for (int i = indexOfSplit + 1; i < fences.length; i++)
                        {
                            tempFences[i + 1] = fences[i];
                        }
                        fences = tempFences;
                    }
                }
                else// Need to split CN so make fence for whole P arm
                {
                    // This replaces the default with two +1 pieces, from probe 0 and from the
                    // split index.
                    fences = new int[2][2];
                    fences[0][0] = 1;//Unfenced
                    fences[0][1] = 0;//Unfenced
                    fences[1][0] = 1;//Unfenced
                    fences[1][1] = splitPointIndex;//As its inclusive in our logic
                }
            }

            // Pieces with state 0 are removed. What remains is cached under the key
            // "index#AppliedFences#split"; the map's get hands back copies, so callers cannot
            // change the stored arrays.
            ArrayList<int[]> list = new ArrayList<int[]>();
            for (int i = 0; i < fences.length; i++)
            {
                if (fences[i][0] != 0)
                {
                    list.add(fences[i]);
                }
            }
            trueFences = list.toArray(new int[0][]);
            appliedFencesMap.put(chromosomeIndex + "#AppliedFences#" + split, trueFences);
            return trueFences;
        }
        else
        {
            return fences;
        }
    }

    /**
     * Gets an array containing P arm end and Q arm start index and also the split index for the specified chromosome.
     * Parameters to this call  is made with the assumption that startindex is 0
     *
     * @param chrIndex the index of the chromosome
     * @return the P arm end, Q arm start and split indexes
     * @deprecated
     */
    @Deprecated
    public int[] getCentomereStartStopIndexes(int chrIndex)
    {
        // The lookup key uses the chromosome index, and the result is put back under that same
        // key, so both stay consistent.
        Object indexes = cache.get(chrIndex + "#CentomereIndexes");
        if (indexes == null)
        {
            String buidName = WorkSpace.getInstance().getBuidName();
            int[] startPos = getStartPos(chrIndex);
            GenomeBuild gb = null;
            try
            {
                gb = GenomeBuild.getGenomeBuild(buidName, CGHUtil.getChromosomeName(chrIndex + 1));
            }
            catch (CGHException e)
            {
                e.printStackTrace();
            }
            catch (IncompleteImportException e)
            {
                e.printStackTrace();
            }

            // A failed build lookup leaves gb null after the printed stack trace, and this line
            // then throws NullPointerException.
            int pArmpEndPosition = gb.getPArmEnd();
            int qArmStartPosition = gb.getQArmStart();
            int splitPoint = gb.getSplitPoint();

            int pArmpEndIndex = java.util.Arrays.binarySearch(startPos, pArmpEndPosition);
            // A missing position maps to the next probe at or after it and is clamped to the last
            // probe. Example: with starts {100, 200, 300}, position 250 gives index 2 and 400
            // gives 2.
            if (pArmpEndIndex < 0) // When invalid use closest Index
            {
                pArmpEndIndex = -pArmpEndIndex - 1;
            }
            if (pArmpEndIndex >= startPos.length)
            {
                pArmpEndIndex = startPos.length - 1;
            }
            int qArmStartIndex = java.util.Arrays.binarySearch(startPos, qArmStartPosition);
            if (qArmStartIndex < 0)// When invalid use closest Index
            {
                qArmStartIndex = -qArmStartIndex - 1;
            }
            if (qArmStartIndex >= startPos.length)
            {
                qArmStartIndex = startPos.length - 1;
            }

            int spiltIndex = java.util.Arrays.binarySearch(startPos, splitPoint);
            if (spiltIndex < 0)// When invalid use closest Index
            {
                spiltIndex = -spiltIndex - 1;
            }
            if (spiltIndex >= startPos.length)
            {
                spiltIndex = startPos.length - 1;
            }
            indexes = new int[]{pArmpEndIndex, qArmStartIndex, spiltIndex};
            cache.put(chrIndex + "#CentomereIndexes", indexes);
        }
        return (int[]) indexes;
    }

    /**
     * Gets an array containing P arm end and Q arm start index and also the split index for the specified chromosome.
     *
     * @param chromosome the chromosome name
     * @return the P arm end, Q arm start and split indexes
     */
    public int[] getCentomereStartStopIndexes(String chromosome)
    {
        int chrIndex = CGHUtil.getChrAsInt(chromosome);
        // The lookup uses the integer chromosome key but the store below uses the name, so this
        // cache entry is never hit and the indexes are recomputed on every call.
        Object indexes = cache.get(chrIndex + "#CentomereIndexes");
        if (indexes == null)
        {
            String buidName = WorkSpace.getInstance().getBuidName();
            int[] startPos = getStartPos(chromosome);
            GenomeBuild gb = null;
            try
            {
                gb = GenomeBuild.getGenomeBuild(buidName, chromosome);
            }
            catch (CGHException e)
            {
                e.printStackTrace();
            }
            catch (IncompleteImportException e)
            {
                e.printStackTrace();
            }

            int pArmpEndPosition = gb.getPArmEnd();
            int qArmStartPosition = gb.getQArmStart();
            int splitPoint = gb.getSplitPoint();

            int pArmpEndIndex = java.util.Arrays.binarySearch(startPos, pArmpEndPosition);
            if (pArmpEndIndex < 0) // When invalid use closest Index
            {
                pArmpEndIndex = -pArmpEndIndex - 1;
            }
            if (pArmpEndIndex >= startPos.length)
            {
                pArmpEndIndex = startPos.length - 1;
            }
            int qArmStartIndex = java.util.Arrays.binarySearch(startPos, qArmStartPosition);
            if (qArmStartIndex < 0)// When invalid use closest Index
            {
                qArmStartIndex = -qArmStartIndex - 1;
            }
            if (qArmStartIndex >= startPos.length)
            {
                qArmStartIndex = startPos.length - 1;
            }

            int spiltIndex = java.util.Arrays.binarySearch(startPos, splitPoint);
            if (spiltIndex < 0)// When invalid use closest Index
            {
                spiltIndex = -spiltIndex - 1;
            }
            if (spiltIndex >= startPos.length)
            {
                spiltIndex = startPos.length - 1;
            }
            indexes = new int[]{pArmpEndIndex, qArmStartIndex, spiltIndex};
            cache.put(chromosome + "#CentomereIndexes", indexes);
        }
        return (int[]) indexes;
    }

    /**
     * @param chrIndex the index of the chromosome
     * @return the P arm end and Q arm start positions
     */
    public static int[] getCentomereStartStopPosition(int chrIndex)
    {
        return getCentomereStartStopPosition(CGHUtil.getChromosomeName(chrIndex + 1));
    }

    /**
     * @param chromosome the chromosome name
     * @return the P arm end and Q arm start positions
     */
    public static int[] getCentomereStartStopPosition(String chromosome)
    {
        // indexes is always null at this point, so the positions are read from the genome build on
        // every call.
        int[] indexes = null;
        if (indexes == null)
        {
            String buidName = WorkSpace.getInstance().getBuidName();
            GenomeBuild gb = null;
            try
            {
                gb = GenomeBuild.getGenomeBuild(buidName, chromosome);
            }
            catch (CGHException e)
            {
                e.printStackTrace();
            }
            catch (IncompleteImportException e)
            {
                e.printStackTrace();
            }

            int pArmpEndPosition = gb.getPArmEnd();
            int qArmStartPosition = gb.getQArmStart();

            indexes = new int[]{pArmpEndPosition, qArmStartPosition};
        }
        return (int[]) indexes;
    }

    /**
     * Clears applied fence cache state
     */
    public void clearAppliedFences()
    {
        appliedFencesMap.clear();
    }

    /**
     * Clears applied fence cache state for all DesignInfo instances.
     */
    public static void clearAppliedFencesForAllDesigns()
    {
        for (DesignInfo designInfo : designInfoList.values())
        {
            designInfo.clearAppliedFences();
        }
    }

    /**
     * Calls cache.clear() for all designInfoList items
     */
    public static void clearCacheForAllDesigns()
    {
        for (DesignInfo designInfo : designInfoList.values())
        {
            designInfo.cache.clear();
        }
    }

    /**
     * Calls cache.clear() for only the design specified
     */
    public static void clearCacheForDesign(String design)
    {
        // The body doesn't depend on i, so the loop clears the same design's cache once per stored
        // design.
        for (int i = 0; i < designInfoList.size(); i++)
        {
            DesignInfo designInfo = designInfoList.get(design);
            if (designInfo != null)
            {
                designInfo.cache.clear();
            }
        }
    }

    /**
     * Returns an array of the descriptions for each probe for each
     * chromosome in the design.
     *
     * @return an array of descriptions, for each probe, per chromosome,  in the order of the
     * chromosome names, or NULL if there is an error
     */
    public String[][] getDescription()
    {
        try
        {
            Object description = cache.get("Description");
            if (description == null)
            {
                Design design = getDesignForInfo();
                String[] chrName = design.getChrNames();
                String[][] description2D = new String[chrName.length][];

                for (int i = 0; i < chrName.length; i++)
                {
                    description2D[i] = (String[]) design.getDataPrimitive("Description", chrName[i]);
                }
                description = description2D;
                cache.put("Description", description);
            }
            return (String[][]) (String[][]) description;
        }
        catch (CGHException e)
        {
            e.printStackTrace();
        }
        catch (IncompleteImportException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /** Deprecated. Use getDescription(String chrName)
     * Returns an array of descriptions for each probe of the
     * specified chromosome in the design.
     *
     * @param chrIndex the index of the chromosome for which to
     * return probe descriptions
     * @return an array of prob descriptions for specified
     * chromosome in the Design
     * @see #getDescription()
     */
    @Deprecated
    public String[] getDescription(int chrIndex)
    {
        return getDescription()[chrIndex];
    }

    /**
     * Returns an array of probes descriptions for specified
     * chromosome.
     *
     * @param chrName the chrosome name, for example chr6
     * @return the descriptions, or an empty array if the chromosome is not in the design
     */
    public String[] getDescription(String chrName)
    {
        int chrIndex = getDesignForInfo().getIndex4Chromosome(chrName);
        if (chrIndex != -1)
        {
            return getDescription()[chrIndex];
        }

        return new String[0];
    }

    /**
     * Returns an array of probe positions for each probe of the
     * specified chromosome ignoring the ones that are ignored with any applied fences.
     *
     * @param chrIndex the index of the chromosome for which to
     * return probe start positions
     * @return an array of start probe positions for each probe of the specified
     * chromosome(which is fenced)
     */
    public int[][] getFencedStartPos(int chrIndex)
    {
        int[] startPos = getStartPos(chrIndex);
        int[][] appliedFences = getAppliedFences(chrIndex, ADTypeAberrationResult.SPLIT_P_Q_ARM);
        int noOfFencedProbes = 0;
        // The start index of every piece is collected, fenced or not, so the split gives one
        // segment per piece in sorted order.
        int[] arrayToSort = new int[appliedFences.length];
        // Sorted so that the split indexes are in ascending order
        for (int j = 0; j < appliedFences.length; j++)
        {
            // Only pieces with state 1 are counted and returned.
            if (appliedFences[j][0] == 1)
            {
                noOfFencedProbes++;
            }
            arrayToSort[j] = appliedFences[j][1];
        }

        Arrays.sort(arrayToSort);
        int[][] splittedStartPositions = null;

        if (arrayToSort != null && arrayToSort.length != 0)
        {
            splittedStartPositions = CGHUtil.split1DTo2D(startPos, arrayToSort);
        }
        else // means no fences present
        {
            splittedStartPositions = new int[][]{startPos};
        }

        int[][] copyOfspltPos = new int[noOfFencedProbes][];
        int no = 0;
        for (int j = 0; j < appliedFences.length; j++)
        {
            if (appliedFences[j][0] == 1)
            {
                // Segment j is assumed to belong to piece j, which holds only if sorting left the
                // piece order unchanged.
                copyOfspltPos[no++] = splittedStartPositions[j];
            }
        }
        return copyOfspltPos;
    }

}
