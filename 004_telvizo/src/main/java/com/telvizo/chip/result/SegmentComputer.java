package com.telvizo.chip.result;

import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SegmentComputer {
	public static final String NON_BOUND_PROBES = "non-bound probes";
	public static final String BASE_PAIRS = "base pairs";
	
	/**
	 * Overwritten by initVariables on every run.
	 */
	int maxBPsBetweenBoundProbes = 3000;
	int maxGap = 0; // default = 0
	private String method = "";
	
	private IMicroArray microArray = null;
	private EventResult eventResult = null;
	private ArrayList listIsIBR;
	private ArrayList listChr;
	private ArrayList listStart;
	private ArrayList listStop;
	
	private ArrayList segments;
	private int segmentCount = 0;
	
	public SegmentComputer(IMicroArray microArray, EventResult eventResult)
	{
		this.microArray = microArray;
		this.eventResult = eventResult;
	}
	
	public int getSegmentCount()
	{
		return segmentCount;
	}
	
	public ArrayList getSegments()
	{
		return segments;
	}
	
	
	public void startComputing(boolean storeAllDataForSegments) throws CGHException, IncompleteImportException, Exception
	{
		initVariables(storeAllDataForSegments);
		
        if (this.method.equals(BASE_PAIRS))
            this.computeSegmentsByBasePairs(storeAllDataForSegments);
        else if (this.method.equals(NON_BOUND_PROBES))
            this.computeSegmentsByProbes(storeAllDataForSegments);
		
	}
	
	/**
	 * Resets the settings and loads the bound-region calls and probe positions.
	 * @param storeAllDataForSegments whether a new segment list is created
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */	
	private void initVariables(boolean storeAllDataForSegments) throws CGHException, IncompleteImportException
	{
    	
        this.maxBPsBetweenBoundProbes = 3000;
        this.maxGap = 0;
        // The method is always reset to BASE_PAIRS here, so the probe-count path is not reached
        // through startComputing.
        this.method = BASE_PAIRS;
        this.segmentCount = 0;
        
        // When false, segments keeps its previous list, or stays null on the first run.
        if (storeAllDataForSegments)
        	segments = new ArrayList();

		listIsIBR = createArrayList(eventResult.getIsBoundRegion());
		listChr = microArray.getDesign().getData("ChrName");
		listStart = microArray.getDesign().getData("Start");
		listStop = microArray.getDesign().getData("Stop");

	}

    /**
     * Counts segments of bound probes that lie within maxBPsBetweenBoundProbes of each other.
     * @param storeAllDataForSegments
     * @throws Exception
     */
    private void computeSegmentsByBasePairs(boolean storeAllDataForSegments) throws Exception
    {
        List acProbes = new LinkedList();
        int probeBegin = -1;
        int probeEnd = -1;
    
        // A segment is counted when a bound probe falls too far from the current run, and the
        // final open run at the end of the list is counted after the loop.
        for (int probe=0; probe<listIsIBR.size(); probe++ )
        {
            if (((Boolean)listIsIBR.get(probe)).equals(Boolean.TRUE))
            {
                if (acProbes.size() == 0)
                {
                    acProbes.add(probe);
                    probeBegin = probe;
                    probeEnd = probe;
                }
                else
                {
                    if ( distanceTo(probe, probeEnd) <= maxBPsBetweenBoundProbes)
                    {
                        acProbes.add(probe);
                        probeEnd = probe;
                    }
                    else
                    {
                        int i = probeBegin;
                        
                        // pre-extension, 1/2 * maxBPsBetweenBoundProbes        
                        for (; ;)
                        {
                            i--;
                            if (i<0) break;
                            // Extends the segment backward by up to half the maximum gap before
                            // closing it.
                            if (distanceTo(i, probeBegin) > maxBPsBetweenBoundProbes/2)
                                break;
                            else
                                acProbes.add(0, i);
                        }
                        // After the extension loops, probeBegin and probeEnd mark the extended
                        // bounds; acProbes is then cleared and a new run starts with the
                        // current probe.
                        probeBegin = i + 1;
                        
                        // post-pending
                        i = probeEnd;
                        for (; ;)
                        {
                            i++;
                            if (i>=listChr.size()) break;
                            if (distanceTo(i, probeEnd) > maxBPsBetweenBoundProbes/2)
                                break;
                            else
                                acProbes.add(i);
                        }
                        probeEnd = i - 1;

                        segmentCount++;
                		acProbes.clear();                        
                        acProbes.add(probe);
                        probeBegin = probe;
                        probeEnd = probe;
                    }
                }
            }
        }// end of for loop
        if (acProbes.size() > 0)
            segmentCount++;
    }
    

    /*
     * return Integer.MAX_VALUE, if in different chromosomes, else distance in base pairs
     */
    private int distanceTo(int pos1, int pos2)
    {
        // Probes on different chromosomes give Integer.MAX_VALUE, so they never join one segment.
        if (!listChr.get(pos1).equals(listChr.get(pos2)))
            return Integer.MAX_VALUE;
        
        // The centroid is the midpoint of start and stop; the sum can overflow int for very large
        // coordinates before the abs is applied.
        int centroid1 = Math.abs(((Integer) listStart.get(pos1)).intValue() + ((Integer) listStop.get(pos1)).intValue() )/2; 
        int centroid2 = Math.abs(((Integer) listStart.get(pos2)).intValue() + ((Integer) listStop.get(pos2)).intValue() )/2;
        return Math.abs(centroid1-centroid2);
    }
    

	private void computeSegmentsByProbes(boolean storeAllDataForSegments) {
		
	}
	
	private ArrayList createArrayList(boolean[][] inArray)
	{
	    if(inArray == null) return null; 
	    ArrayList outArray = new ArrayList();

	    for (int i=0; i<inArray.length; i++)
	        for (int j=0; j<inArray[i].length; j++)
	            outArray.add(inArray[i][j]);

	    return outArray;
	}

}
