/*
 * Caches per-design probe data from the workspace's Design (start and stop positions, probe names,
 * descriptions and chromosome names) in one registered instance per design ID, and derives
 * probe-index ranges from it. Each getter looks up a key made of the data kind plus the filter
 * flag in the soft cache, and on a miss rebuilds it chromosome by chromosome through
 * getDesignForInfo. The matching Design must therefore still be in the WorkSpace. Start positions
 * feed getIndexesForInterval, getCentomereStartStopIndexes and getAppliedFences. getAppliedFences
 * merges fences from aberration results or a fence track with the centromere split point, and
 * getFencedStartPos uses the result to cut positions into data segments.
 */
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class DesignInfo implements Serializable
{
	private static transient Logger objLogger = Logger.getLogger(DesignInfo.class.getName());
	
	/**
	 * Registry filled lazily by getDesignInfo and walked by the static cache-clearing methods;
	 * nothing shown here removes entries.
	 */
	private static HashMap<String, DesignInfo> designInfoList = new HashMap<String, DesignInfo>();
	
	/**
	 * Transient, so readObject gives a deserialized instance a new cache; entries are soft
	 * references and may vanish, which is why each getter rebuilds on a miss.
	 */
	private transient SoftHashMap cache = new SoftHashMap(0); 

	private String designId;

	/**
	 * Per-chromosome identity map where absoluteIndex[i][j] == j. It is rebuilt by whichever of
	 * setStartPos, getStartPos or getStopPos last built position data, and a chromosome with a
	 * null position row keeps a null index row.
	 */
	private int[][] absoluteIndex;
	
	private DesignInfo(String designId)
	{
		this.designId = designId;		
	}

	/**
	 * Reassigning cache here matters: without it the field would be null after deserialization and
	 * every getter would throw NullPointerException.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		cache = new SoftHashMap(0);
	}
	
	/**
	 * Returns the registered instance for designId, creating and registering one on the first
	 * request for that ID.
	 */
	public static DesignInfo getDesignInfo(String designId)
	{
		DesignInfo objDesignInfo = designInfoList.get(designId);
		if(objDesignInfo == null)
		{
			objDesignInfo = new DesignInfo(designId);
			designInfoList.put(designId, objDesignInfo);
		}
			
		return objDesignInfo;
	}
	
	/**
	 * Seeds the filtered and unfiltered start-position entries with the same array, so getStartPos
	 * with either flag returns it without asking the Design. It then resets absoluteIndex to a
	 * matching identity map; a null row in the input throws NullPointerException here, unlike
	 * getStartPos.
	 */
	public void setStartPos(int[][] iChrStartPos)
	{
		cache.put("startPos" + true, iChrStartPos);
		cache.put("startPos" + false, iChrStartPos);
		setAbsoluteIndex(new int[iChrStartPos.length][]);
		for(int i =0;i<iChrStartPos.length;i++)
		{
			getAbsoluteIndex()[i] = new int[iChrStartPos[i].length];
			for(int j =0;j<iChrStartPos[i].length;j++)
			{
				getAbsoluteIndex()[i][j] = j;
			}
		}
	}
	
	/**
	 * On a miss, reads the "Start" column for every chromosome in the Design's getChrNames order,
	 * so row i is chromosome index i. A rebuild also replaces absoluteIndex. Checked exceptions
	 * from the Design are printed and turn into a null return, so callers that index the result
	 * must allow for null.
	 */
	public int[][] getStartPos(boolean bFilteredOut)
	{
		try {
			Object startPos = cache.get("startPos" + bFilteredOut);
			
			if(startPos == null)
			{
				Design objDesign = this.getDesignForInfo();
				String[] chrNames = objDesign.getChrNames();
				int[][] iStartPos = new int[chrNames.length][];
				for (int i=0; i<chrNames.length ; i++)
				{
					iStartPos[i] = (int[])objDesign.getDataPrimitive("Start", chrNames[i], bFilteredOut);
				}
				
				setAbsoluteIndex(new int[iStartPos.length][]);
				for(int i =0;i<iStartPos.length;i++)
				{
					// A chromosome with no data keeps a null position row and a null index row
					// instead of an empty one.
					if (iStartPos[i]!=null) {
						getAbsoluteIndex()[i] = new int[iStartPos[i].length];
						for(int j =0;j<iStartPos[i].length;j++)
						{
							getAbsoluteIndex()[i][j] = j;
						}
					}
				}
				
				startPos = iStartPos;
				cache.put("startPos" + bFilteredOut, startPos);
			}
			
			return (int[][])startPos;
		} catch (CGHException e) {
			e.printStackTrace();
			return null;
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			return null;
		}		
	}

	@Deprecated
	public int[] getStartPos(int iChr, boolean bFilteredOut)
	{
		// Indexes the whole-design array directly, so an out-of-range iChr throws, and a null from
		// a failed load throws NullPointerException.
		return getStartPos(bFilteredOut)[iChr];
	}

	public int[] getStartPos(String chrName, boolean bFilteredOut)
	{
		Design objDesign = this.getDesignForInfo();
		int iIndex = objDesign.getIndex4Chromosome(chrName);
		// An unknown chromosome name (index -1) yields an empty array instead of an exception; the
		// stop, probe-name and description lookups by name follow the same rule.
		if (iIndex!=-1) {
			return getStartPos(bFilteredOut)[iIndex];
		} else {
			return new int[0];
		}
	}
	
	
	
	/**
	 * Same build-and-cache path as getStartPos but reads the "Stop" column. A miss here also
	 * overwrites absoluteIndex, so that field reflects whichever position set was built last.
	 */
	public int[][] getStopPos(boolean bFilteredOut)
	{
		try {
			Object objStopPos = cache.get("stopPos" + bFilteredOut);
			
			if(objStopPos == null)
			{
				
								
				Design objDesign = this.getDesignForInfo();
				String[] chrNames = objDesign.getChrNames();
				int[][] iStopPos = new int[chrNames.length][];
				for (int i=0; i<chrNames.length ; i++)
				{
				    iStopPos[i] = (int[])objDesign.getDataPrimitive("Stop", 
				    															chrNames[i], bFilteredOut);
				}
				
				setAbsoluteIndex(new int[iStopPos.length][]);
				for(int i =0;i<iStopPos.length;i++)
				{
					if (iStopPos[i]!=null) {
						getAbsoluteIndex()[i] = new int[iStopPos[i].length];
						for(int j =0;j<iStopPos[i].length;j++)
						{
							getAbsoluteIndex()[i][j] = j;
						}
					}
				}
				
				objStopPos = iStopPos;
				cache.put("stopPos" + bFilteredOut, objStopPos);
			}
			
			return (int[][])objStopPos;
		} catch (CGHException e) {
			e.printStackTrace();
			return null;
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			return null;
		}
	}	

	@Deprecated
	public int[] getStopPos(int iChr, boolean bFilteredOut)
	{
		return getStopPos(bFilteredOut)[iChr];
	}
	
	public int[] getStopPos(String chrName, boolean bFilteredOut)
	{
		Design objDesign = this.getDesignForInfo();
		int iIndex = objDesign.getIndex4Chromosome(chrName);
		if (iIndex!=-1) {
			return getStopPos(bFilteredOut)[iIndex];
		} else {
			return new int[0];
		}
	}
	
	/**
	 * Probe names are cached separately for each bFilteredOut value until the cache clears.
	 */
	public String[][] getProbeNames(boolean bFilteredOut)
	{

		try {
			Object objProbeNames = cache.get("probeNames" + bFilteredOut);
			
			if(objProbeNames == null)
			{
				Design objDesign = this.getDesignForInfo();
				String[] chrNames = objDesign.getChrNames();
				String[][] sProbeNames = new String[chrNames.length][];
				for (int i=0; i<chrNames.length ; i++)
				    sProbeNames[i] = (String[])objDesign.getDataPrimitive("ProbeName",
					    															chrNames[i], bFilteredOut);
				objProbeNames = sProbeNames;
				cache.put("probeNames" + bFilteredOut, objProbeNames);
			}
			
			return (String[][])objProbeNames;
		 } catch (CGHException e) {
			e.printStackTrace();
			return null;
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			return null;
		}		
	}

	@Deprecated
	public String[] getProbeNames(int iChr, boolean bFilteredOut)
	{
		return getProbeNames(bFilteredOut)[iChr];
	}
	
	public String[] getProbeNames(String chrName, boolean bFilteredOut)
	{
		Design objDesign = this.getDesignForInfo();
		int iIndex = objDesign.getIndex4Chromosome(chrName);
		if (iIndex!=-1) {
			return getProbeNames(bFilteredOut)[iIndex];
		} else {
			return new String[0];
		}
	}
	/**
	 * binarySearch returns -(insertionPoint)-1 on a miss, which is mapped back to the insertion
	 * point; e.g. searching 150 in {100,200,300} gives 1. Results are
	 * clamped to the last index.
	 */
	public int[] getIndexesForInterval(int iChromosome, int start, int stop)
	{
		int[] iIndexes =  new int[2];
		// Always uses the start positions for filter flag true, whatever the caller's context.
		int[][] iStartPos  = getStartPos();
		iIndexes[0] =  Arrays.binarySearch(iStartPos[iChromosome], start);
		if(iIndexes[0] < 0)
			iIndexes[0] = -iIndexes[0] - 1;
		iIndexes[1] = Arrays.binarySearch(iStartPos[iChromosome], stop);
		if(iIndexes[1] < 0)
			iIndexes[1] = -iIndexes[1] - 1;
		
		// Clamping keeps both indexes valid past the last probe. For example, stop 400 in
		// {100,200,300} gives insertion point 3, which is clamped to 2. An empty chromosome row
		// gives -1 for both.
		if(iIndexes[0] > iStartPos[iChromosome].length-1)
			iIndexes[0] = iStartPos[iChromosome].length-1;
		if(iIndexes[1] > iStartPos[iChromosome].length-1)
			iIndexes[1] = iStartPos[iChromosome].length-1;
		return iIndexes;
	}
	
	/**
	 * Overrides what getChrNames returns until the soft entry is cleared or collected; the
	 * position and name-array getters still take names from the Design itself.
	 */
	public void setChrNames(String[] chrName)
	{
		cache.put("chrNames", chrName);
	}

	public String[] getChrNames()
	{
		try {
			Object cachedChrNames = cache.get("chrNames");
			
			if(cachedChrNames == null)
			{
				Design objDesign = this.getDesignForInfo();
				String chrNames[] = objDesign.getChrNames();
				cachedChrNames = chrNames;
				cache.put("chrNames", cachedChrNames);
			}
			
			return (String[])cachedChrNames;
 		} catch (CGHException e) {
			e.printStackTrace();
			return null;
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			return null;
		}		
	}

	
	/**
	 * Looks the design up by ID in the workspace on every call, so each cache rebuild depends on
	 * the WorkSpace still holding that design.
	 */
	public Design getDesignForInfo() {

		String id = getDesignId();
		return WorkSpace.getInstance().getDesigns().getDesignById(id);
	}

	public String getDesignId() {
		return designId;
	}
	
	public void setDesignId(String designId) {
		this.designId = designId;
	}

	public void setAbsoluteIndex(int[][] is) {
		this.absoluteIndex = is;
	}

	public int[][] getAbsoluteIndex() {
		return absoluteIndex;
	}
	/**
	 * Returns a shallow copy of the fence pairs ordered by start, then stop, using a swap sort;
	 * the input's order is left untouched. For example, {{300,400},{100,200}} becomes
	 * {{100,200},{300,400}}. Any exception, such as a null or short row, returns the input as it
	 * was.
	 */
	private int[][] sortAppliedFences (int[][] af) {
		try {
			int[][] newAF = af.clone();
			for (int i=0; i<newAF.length; i++)
				for (int j=0; j<i; j++) {
					if (newAF[i][0]<newAF[j][0] || (newAF[i][0]==newAF[j][0] && newAF[i][1]<newAF[j][1])) {
						int[] temp = newAF[i];
						newAF[i] = newAF[j];
						newAF[j] = temp;
					}
				}
			return newAF;
		} catch (Exception e) {
			return af;
		}
	}
	
	/**
	 * Builds rows of {flag, probe index} for one chromosome, sorted by index. getFencedStartPos
	 * keeps the segments whose row is flagged 1, and rows flagged 0 are removed before returning.
	 * Fences come from AberrationResults in the workspace or, when per-array execution is set,
	 * from the workspace fence track. Otherwise the whole chromosome is one data run, optionally
	 * split at the centromere.
	 */
	public int[][] getAppliedFences(int iChr, boolean SPLIT_P_Q, boolean bUnfilteredOnly) 
	{


		int[][] FENCES = null;
		int[] iStartPos = this.getStartPos(iChr, bUnfilteredOnly);
		int[][] FENCES_pg = null;
		int[][] FENCES_microarray = null;

		boolean bAppliedFencesFromMicroArrays = false;
		
		WorkSpace objWorkSpace = WorkSpace.getInstance();
		// workspace entry holding the aberration results
		Object objAberrationRes = objWorkSpace.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
		
		String[] chrNames = this.getChrNames();
		if (objAberrationRes instanceof AberrationResults) {
		
			// An iChr beyond the known names leaves the microarray fences off for this chromosome.
			if((chrNames != null) && (chrNames.length > iChr)) {
				FENCES_microarray = ((AberrationResults)objAberrationRes)
						.getAppliedFences(chrNames[iChr]);
			
				bAppliedFencesFromMicroArrays = ((AberrationResults)objAberrationRes)
							.isFencesApplied();
			} else {
				bAppliedFencesFromMicroArrays = false;
			}
		} else {
			Object objTargetOnly = objWorkSpace.get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);
			// The stored value may be any object; its string form is parsed, so only text reading
			// "true" (any case) enables the fence-track path.
			if (objTargetOnly != null && Boolean.valueOf(objTargetOnly.toString()))
			{
				//Check if a fence track is present in workspace
				objLogger.info("Gettng Fence track from Workspace");
				Track objFenceTrack = WorkSpace.getInstance().getTracks().getFenceTrack();
				if(objFenceTrack!=null)
				{
					objLogger.info("Fence track from Workspace=" + objFenceTrack.getTrackName());
					bAppliedFencesFromMicroArrays = true;
					FENCES_microarray = AberrationResults.getAppliedFences(chrNames[iChr], objFenceTrack);
				}
				else
					objLogger.info("Fence track is null");
			}
			
		}
		
		objLogger.info("fencesApplied = " + bAppliedFencesFromMicroArrays);
		
		if (bAppliedFencesFromMicroArrays) {
		if(FENCES_microarray != null && FENCES_microarray.length > 0) {
			
			int[][] FENCES_microarray_sorted = sortAppliedFences(FENCES_microarray);
			
			// Holds two rows per fence (open and close) plus a leading row, so 2 fences give 5
			// rows. The leading row stays {0,0} and is dropped later, unless the first fence
			// starts after probe 0, when it becomes {-1,0}.
			FENCES_pg = new int[FENCES_microarray.length*2+1][2];
			int iInsertionPoint = Arrays.binarySearch(iStartPos, FENCES_microarray_sorted[0][0]);
			if (iInsertionPoint < 0)
				iInsertionPoint = -iInsertionPoint - 1;
			if (iInsertionPoint != 0) {
				FENCES_pg[0][0] = -1;
				FENCES_pg[0][1] = 0;
			}
			int i1;
			for (int i = 0; i<FENCES_microarray_sorted.length; i++) {
				i1 = 2*i+1;
				// A fence start becomes a row flagged 1 at the first probe whose start is at or
				// after it.
				FENCES_pg[i1][0] = 1;									
				FENCES_pg[i1][1] = Arrays.binarySearch(iStartPos, FENCES_microarray_sorted[i][0]);
				if (FENCES_pg[i1][1]<0)
					FENCES_pg[i1][1] = -FENCES_pg[i1][1]-1;
					
				
				// A fence stop becomes a row flagged -1 at the probe index found the same way.
				FENCES_pg[i1+1][0] = -1;
				FENCES_pg[i1+1][1] =	Arrays.binarySearch(iStartPos, FENCES_microarray_sorted[i][1]);
				if (FENCES_pg[i1+1][1]<0)
					FENCES_pg[i1+1][1] = -FENCES_pg[i1+1][1]-1;
				
				// A fence containing no probe start would open and close at the same index. The
				// close moves one probe on so the fence keeps at least one probe, and that close
				// is zeroed if it passes the last probe. For example, open 5 becomes close 6,
				// which is zeroed when there are 6 probes.
				if (FENCES_pg[i1+1][1] == FENCES_pg[i1][1]) {
					FENCES_pg[i1+1][1]++;
					if (FENCES_pg[i1+1][1] >= iStartPos.length) {
						FENCES_pg[i1+1][0] = 0;
					}
				}
				if (i>0) {
					// If this fence opens at or before the previous close, the two overlap or
					// touch. Zeroing both the previous close and this open merges them: fences
					// [2,5] and [4,8] leave open 2 and close 8. An open or close equal to the
					// prior fence's is zeroed too.
					if (FENCES_pg[i1][1] <= FENCES_pg[i1-1][1]) {
						FENCES_pg[i1][0] = 0;
						FENCES_pg[i1-1][0] = 0;
					}
					if (FENCES_pg[i1][1] == FENCES_pg[i1-2][1])
						FENCES_pg[i1][0] = 0;
					if (FENCES_pg[i1+1][1] == FENCES_pg[i1-1][1])
						FENCES_pg[i1+1][0] = 0;									
					}
			}
			FENCES = FENCES_pg;
		} else if(FENCES_microarray==null) {
			FENCES_pg = new int[2][2];
			FENCES_pg[0][0] = -1;
			FENCES_pg[0][1] = 0;
			FENCES_pg[1][0] = 1;
			FENCES_pg[1][1] = iStartPos.length;
			FENCES = FENCES_pg;
			
		}
		}	
		boolean bAppliedFencesHaveDataOnly = true;
		
		
		// Reached when fences aren't applied or the fence list is empty rather than null. The
		// whole chromosome becomes one data run, opening at 0 and closing at the probe count.
		if (FENCES==null) {
			bAppliedFencesHaveDataOnly = false;
			FENCES_pg = new int[2][2];
			FENCES_pg[0][0] = 1;
			FENCES_pg[0][1] = 0;
			FENCES_pg[1][0] = -1;
			FENCES_pg[1][1] = iStartPos.length;
			FENCES = FENCES_pg;
		}

		boolean bDropFences = false;
		// A stored Boolean false swaps the 1 and -1 flags when the fences came from microarrays;
		// rows flagged 0 stay 0.
		Object bDropFencesObj = objWorkSpace.get(CGHWorkspaceKeys.IS_INCLUDE_FENCES);
		if (bDropFencesObj instanceof Boolean && !(Boolean)bDropFencesObj) {
			bDropFences = true;
		}
	    if (	bDropFences 
	    	&&  bAppliedFencesFromMicroArrays
	    	) {
			for (int i=0; i<FENCES.length; i++)
				FENCES[i][0] *= -1;
			bAppliedFencesHaveDataOnly = true;
		}

		// The split needs chromosome names and SPLIT_P_Q; otherwise site stays null.
		int[] site = (SPLIT_P_Q && chrNames!=null) ? getCentomereStartStopIndexes(chrNames[iChr], bUnfilteredOnly) : null;
		if (site != null) {
			// site[2] is the p/q split probe index; getCentomereStartStopIndexes may return null,
			// in which case no split is applied.
			int ch = site[2];   //Index of the p/q split point on the chromosome.
			// Inserts a copy of the enclosing row's flag at the split index, cutting that run in
			// two. For example, {{1,0},{-1,50}} with split 20 becomes {{1,0},{1,20},{-1,50}}. A
			// split outside every row's span inserts nothing.
			if (bAppliedFencesHaveDataOnly) {
				int iSiteBeyondData = ch;
				int siteBeyond = -1;
				for (int i=0; i<FENCES.length-1; i++) {
					if (FENCES[i][1]<=iSiteBeyondData  && FENCES[i+1][1]>iSiteBeyondData) {
						
						siteBeyond = i;
						break;
					}
				}

				if (siteBeyond!= -1) {
					int[][] new_fences = new int[FENCES.length+1][];
					for (int i=0; i<siteBeyond; i++) 
						new_fences[i] = FENCES[i];
					new_fences[siteBeyond] = FENCES[siteBeyond];
					new_fences[siteBeyond+1] = new int[2];
					new_fences[siteBeyond+1][0] = new_fences[siteBeyond][0];
					new_fences[siteBeyond+1][1] = iSiteBeyondData;
					for (int i=siteBeyond+1; i<FENCES.length; i++) 
						new_fences[i+1] = FENCES[i];
					FENCES = new_fences;
				}

			} else {
				
				// Without data-only fences, the default rows are replaced by two data rows at 0
				// and at the split index.
				FENCES = new int[2][2];
				FENCES[0][0] = 1;
				FENCES[0][1] = 0;
				FENCES[1][0] = 1;
				FENCES[1][1] = ch;
			}
		}
		
		// Drops rows flagged 0, then sorts the rest by probe index; the object sort is stable, so
		// rows with equal indexes keep their order.
		ArrayList nonZeroFences = new ArrayList();

		for (int i=0; i<FENCES.length; i++) {
			if (FENCES[i][0] != 0) {
				nonZeroFences.add(FENCES[i]);
			}
		}
        
		FENCES = (int[][])nonZeroFences.toArray(new int[0][]);
        Arrays.sort(FENCES, new Comparator<int[]>()
        {  
             public int compare(int[] e1, int[] e2)
             {  
                 return Integer.compare(e1[1], e2[1]);
             }  
        });
		return FENCES;
	}	
	
	/**
	 * Returns the centomere start index as startindex[0]
		* Returns the centomere end index as startindex[1]
		* Returns the split point index as startindex[2]
	*/
	public int[] getCentomereStartStopIndexes(String chrName, boolean bUnfilteredOnly)
	{
		int chrNum = CGHUtil.getChrAsInt(chrName);
		Object centromereIndexes = cache.get(chrNum+"#CentomereIndexes");
		if(centromereIndexes == null )
		{	
			String buidName = WorkSpace.getInstance().getBuidName();
			int[] startPos = this.getStartPos(chrName, bUnfilteredOnly);
			GenomeBuild objGenomeBuild = null;
			try {
				objGenomeBuild = GenomeBuild.getGenomeBuild(
						buidName, chrName);
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
			
			// Returns null when the genome build for the workspace build name and chromosome can't
			// be loaded; those exceptions are only printed.
			if(objGenomeBuild == null)
				return null;
			
			int centromereStart = objGenomeBuild.getPArmEnd();
			int centromereStop =  objGenomeBuild.getQArmStart();
			int iSplitPoint = objGenomeBuild.getSplitPoint();
			
			// With this flag on, the explicit centromere coordinates replace the p-arm end and
			// q-arm start.
			if(GenomeBuild.Include_Centromere_Position_Fix)
			{
				centromereStart = (int) objGenomeBuild.getCentStart();
				centromereStop = (int) objGenomeBuild.getCentStop();
			}
			// Each coordinate maps to the first probe start at or after it, clamped to the last
			// probe. For example, 150 in {100,200,300} gives 1 and 400 gives 2.
			int iStartPosIndex = Arrays.binarySearch(startPos, centromereStart);
				if(iStartPosIndex < 0) //Not found: use insertion point
				iStartPosIndex = -iStartPosIndex - 1;
				if(iStartPosIndex >= startPos.length)
					iStartPosIndex= startPos.length-1;
			
		int iStopPosIndex = Arrays.binarySearch(startPos, centromereStop);
				if(iStopPosIndex < 0) //Not found: use insertion point
					iStopPosIndex = -iStopPosIndex - 1;
				if(iStopPosIndex >= startPos.length)
					iStopPosIndex= startPos.length-1;
			
		int iSplitPosIndex = Arrays.binarySearch(startPos, iSplitPoint);
				if(iSplitPosIndex < 0) //Not found: use insertion point
					iSplitPosIndex = -iSplitPosIndex - 1;
				if(iSplitPosIndex >= startPos.length)
				iSplitPosIndex= startPos.length-1;
			
			centromereIndexes = new int[]{iStartPosIndex, iStopPosIndex, iSplitPosIndex};
			cache.put(chrName+"#CentomereIndexes", centromereIndexes);
		}
		
		return (int[])centromereIndexes;
	}	
	
	public static int[] getCentomereStartStopPosition(int chrIndex)
	{
		// chrIndex is zero-based; the chromosome name is looked up for chrIndex+1.
		return getCentomereStartStopPosition(CGHUtil.getChromosomeName(chrIndex+1));
	}	
	
	/**
	 * Returns genomic coordinates {start, stop}, not probe indexes, or null when the build can't
	 * be loaded.
	 */
	public static int[] getCentomereStartStopPosition(String chrName)
	{
		GenomeBuild curGenomeBuild = null;
		String curGenomeBuildName = WorkSpace.getInstance().getBuidName();
		try {
			curGenomeBuild = GenomeBuild.getGenomeBuild(curGenomeBuildName, chrName);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		
		if(curGenomeBuild != null)
		{
			int centomereStart = curGenomeBuild.getPArmEnd();
			int centomereStop =  curGenomeBuild.getQArmStart();
			
			if(GenomeBuild.Include_Centromere_Position_Fix)
			{
				centomereStart = (int) curGenomeBuild.getCentStart();
				centomereStop = (int) curGenomeBuild.getCentStop();
			}
			
			return new int[]{centomereStart , centomereStop};
		}
		
		return null;
	}	
	
	/**
	 * Empties every registered instance's cache so the next getter call reloads from its Design;
	 * absoluteIndex and the registrations are kept.
	 */
	public static void clearCacheForAllDesigns()
	{
		Iterator itr = designInfoList.values().iterator();
		while(itr.hasNext())
		{
			((DesignInfo)itr.next()).cache.clear();
		}
	}
	
	/**
	 * Clears the given design's cache if it is registered; with an empty registry the loop body
	 * never runs.
	 */
	public static void clearCacheForDesign(String designId)
	{
			for(int i=0;i<designInfoList.size();i++)
			{
				DesignInfo designInfo = designInfoList.get(designId);
				if(designInfo != null)
					designInfo.cache.clear();
			}
	}
	
	public String[][] getDescription(boolean bFilteredOut)
	{
		try {
			// Caches descriptions separately for each bFilteredOut value, as with probe names.
			Object objProbeNames = cache.get("Description" + bFilteredOut);
			
			if(objProbeNames == null)
			{
				Design objDesign = this.getDesignForInfo();
				String[] chrNames = objDesign.getChrNames();
				String[][] sProbeNames = new String[chrNames.length][];
				for (int i=0; i<chrNames.length ; i++)
				    sProbeNames[i] = (String[])objDesign.getDataPrimitive(
				    		"Description",
					    										chrNames[i], bFilteredOut);
				objProbeNames = sProbeNames;
				cache.put("Description" + bFilteredOut, objProbeNames);
			}
			
			return (String[][])objProbeNames;
		} catch (CGHException e) {
			e.printStackTrace();
			return null;
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Deprecated
	public String[] getDescription(int iChr, boolean bFilteredOut)
	{
		return getDescription(bFilteredOut)[iChr];
	}
	
	public String[] getDescription(String chrName, boolean bFilteredOut)
	{
		Design objDesign = this.getDesignForInfo();
		int iIndex = objDesign.getIndex4Chromosome(chrName);
		if (iIndex!=-1) {
			return getDescription(bFilteredOut)[iIndex];
		} else {
			return new String[0];
		}
	}
	
	/**
	 * Splits the chromosome's start positions at each fence index and keeps, in fence order, the
	 * piece at position i for every fence row i flagged 1. The rows come back sorted by index, so
	 * sorting fenceStop keeps that alignment.
	 */
	public int[][] getFencedStartPos(int chrIndex, boolean filteredOut)
	{
		int[] unFencedStartPos = getStartPos(chrIndex, filteredOut);
		int[][] appliedFences = getAppliedFences(chrIndex, ADTypeAberrationResult.SPLIT_P_Q_ARM, filteredOut);

		int vDataCount = 0;
		int[] fenceStop = new int[appliedFences.length];
		for(int i = 0; i < appliedFences.length; i++)
		{
			if(appliedFences[i][0] == 1)
				vDataCount++;
			fenceStop[i] = appliedFences[i][1];
		}
		Arrays.sort(fenceStop);
		
		// With no fence rows the whole array is one piece, but no row is flagged 1, so the result
		// is empty.
		int[][] unfencedStartSplit = (fenceStop.length == 0)? 
						new int[][]{unFencedStartPos}:
					 CGHUtil.split1DTo2D(unFencedStartPos, fenceStop);

		int[][] startPos = new int[vDataCount][];
		int iDataCount = 0;
		for(int i = 0; i < appliedFences.length; i++)
		{
			if(appliedFences[i][0] == 1)
				startPos[iDataCount++] = unfencedStartSplit[i];
		}
		return startPos;
	}
	
	/**
	 * Shorthands that pass true as the filter flag.
	 */
	public int[][] getStartPos(){return getStartPos(true);};
	@Deprecated
	public int[] getStartPos(int iChr){return getStartPos(iChr, true);};
	public int[] getStartPos(String chrName){return getStartPos(chrName, true);};

	/**
	 * Clears applied fence cache state for all DesignInfo instances. getAppliedFences works the
	 * fences out on every call and keeps none, so there is nothing to clear.
	 */
	public static void clearAppliedFencesForAllDesigns() {
	}
}
