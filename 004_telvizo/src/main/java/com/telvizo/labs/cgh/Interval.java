package com.telvizo.labs.cgh;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;
import java.util.BitSet;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class Interval implements Cloneable, Serializable 
{
	private static final long serialVersionUID = 6387110896583635430L;
	// using the "org.apache.log4j.Logger" log4j library for implementing logging capabilities
	private static transient Logger objLogger = Logger.getLogger(Interval.class.getName());
	/**
	 * Index from 0; toString prints chr+1.
	 */
	public int chr; // 0..
	public int begInd;
	public int endInd;
	public int begPos;
	public int endPos;
	public int maxStart = -1;
	public int maxStop = -1;
	public float mean;
	public float recentermean;
	public float cn = 2;
	public float std;
	public int numOfNonNaNProbes;
	public boolean isAberrant = false;
	public boolean isPseudoAutosomal = false;
	public int dir; // direction 0 neutral; 1 gain; -1 loss
	// margin added around the interval ends
	public static int INTERVAL_MARGIN = 0;
	public static boolean INTERVAL_FROM_END_POSITION = false;
	
	private double fracHeteroProbes = 0;
	
	public double getFracHeteroProbes() {
		return fracHeteroProbes;
	}

	public void setFracHeteroProbes(double fracHeteroProbes) {
		this.fracHeteroProbes = fracHeteroProbes;
	}

	static {
		try {
			INTERVAL_MARGIN = CGHUtil.getProperty(
					"INTERVAL_MARGIN", 0);
		} catch (Throwable e) {
			INTERVAL_MARGIN = 0;
		}
		try {
			INTERVAL_FROM_END_POSITION = CGHUtil.getProperty(
					"INTERVAL_FROM_END_POSITION", false);
		} catch (Exception e) {
			INTERVAL_FROM_END_POSITION = false;
		}
	}
	
	/**
	 * The total number of total probes covered by this intervals
	 * @return
	 */
	public int getNumProbes (){
		return endInd - begInd + 1;
	}

	public Interval () {}
	
	public Interval (int c, int bi, int ei, float m)
	{
		chr = c;
		begInd = bi;
		endInd = ei;
		mean = m;
		// dir follows the sign of the mean: 1 gain, -1 loss, 0 neutral.
		dir = (int) Math.signum(mean);
	}
	
	public Interval (int chr, int beg, int end) {
		this.begPos=beg;
		this.endPos=end;
		this.chr=chr;
	}
	
	public void setPos (int beg, int end) {
		begPos=beg;
		endPos=end;
	}
	
	/**
	 * @return the maxStop
	 */
	public int getMaxStop() {
		return maxStop;
	}

	/**
	 * @param maxStop the maxStop to set
	 */
	public void setMaxStop(int maxStop) {
		this.maxStop = maxStop;
	}

	/**
	 * @return the maxStart
	 */
	public int getMaxStart() {
		return maxStart;
	}

	/**
	 * @param maxStart the maxStart to set
	 */
	public void setMaxStart(int maxStart) {
		this.maxStart = maxStart;
	}
	
	
	public Interval clone()  throws CloneNotSupportedException
	{ 
		return (Interval) super.clone();
	}
	 
	public String toString() 
	{
		return String.format ("Chr: %d,  %d-%d, mean: %.2f", 
			chr+1, begPos, endPos, mean);
	}
	
	public void translateInd2Pos (ArrayData ad) throws BadDesignException {
		translateInd2Pos(ad.getProbePositions(chr),	ad.getProbeStopPositions(chr), ad.getNumOfProbes(chr),
				DesignInfo.getCentomereStartStopPosition(chr));
	}
	/** translates from probe indices to chr positions
	 * 
	 * @param posArr
	 * @param numProbes
	 * @throws BadDesignException
	 */
	public void translateInd2Pos (int[] posArr, int[] stopPositions, int numProbes,int[] cent) throws BadDesignException {
		int pos1=1;
		// For an empty chromosome the interval keeps its earlier positions.
		if (posArr.length == 0) return;
		
		begPos = posArr[begInd];
		if (begInd == 0) {
			pos1=0;  // make it consistent with begPos
		} else {
			pos1 = posArr[begInd - 1];
		}
		
		// extend beg by INTERVAL_MARGIN, or by half the gap to the previous probe
		if ((begPos - pos1) > 2*INTERVAL_MARGIN)
			begPos = begPos - INTERVAL_MARGIN;
		else 
			begPos = begPos - (begPos - pos1)/2;
		
		if (!INTERVAL_FROM_END_POSITION) {
			endPos = posArr[endInd];
		} else {
			endPos = stopPositions[endInd];
		}
		
		
		// make it consistent with begPos
  		if (endInd == numProbes - 1) { 
  			// For the last probe the imagined next probe sits 2*margin away, so the end is always
  			// widened by the full margin.
  			pos1 = endPos + 2*INTERVAL_MARGIN; 
   		} else{
   			pos1 = posArr[endInd + 1];
   		}
		
  	    // extend end by INTERVAL_MARGIN, or by half the gap to the next probe
		if ((pos1 - endPos) > 2*INTERVAL_MARGIN)
  			endPos = endPos + INTERVAL_MARGIN;
  		else
  			endPos = endPos + (pos1 - endPos)/2;
		
		
		// The computation uses the already widened begPos/endPos.
		this.calculateMaxStartAndMaxStop(begInd, endInd, posArr, stopPositions,cent);
	}
	
	/**
	 * maxStart/maxStop are the furthest the ends could stretch without covering a neighbouring
	 * probe. They run from one past the previous probe's stop to one before the next probe's
	 * start, and are clamped at 0. Chromosome ends and centromere boundaries (cent[0], cent[1]) do
	 * not stretch.
	 */
	public void calculateMaxStartAndMaxStop(int begInd,int endInd,int[] posArr,int[] stopPos,int[] cent) {
		//Calculate max start
		int index = begInd -1;
		if(begInd <= 0){//first probe in the chromosome
			maxStart = begPos;
		}else{
			if(index >= 0 && index < stopPos.length){
				if(null!=cent && begPos==cent[1]) //centromere break: begInd is the first probe of the peri-centromeric region
					maxStart = begPos;
				else {	//current probe is in the peri-centromeric region, but begInd is not the first in the region: so the prev probe STOP can be set to begPos of p arm
					maxStart = (stopPos[index]+1);
					if(maxStart <0)
						maxStart = 0;
				}
			}else{
				maxStart = begPos;
			}	
		}

		//Calculate max stop
		if(endInd >= stopPos.length -1 ){
			//last probe on the chromosome - can do nothing
			maxStop = endPos;
		}else{
			index = endInd +1;
			if(null!=cent && endPos==cent[0]){
				//centromere break: endInd is already the last probe of the peri-centromeric region - can do nothing
				maxStop = endPos;
			}else{
				if(index >= 0 && index < posArr.length){
					maxStop= posArr[index] - 1;
					if(maxStop <0)
						maxStop = 0;
				}else{
					maxStop = endPos;
				}		
			}
		}		
	}
	
	/**
	 * @return the isPseudoAutosomal
	 */
	public boolean isPseudoAutosomal() {
		return isPseudoAutosomal;
	}

	/**
	 * @param isPseudoAutosomal the isPseudoAutosomal to set
	 */
	public void setPseudoAutosomal(boolean isPseudoAutosomal) {
		this.isPseudoAutosomal = isPseudoAutosomal;
	}

	/**
	 * Marks each region in clusterList that overlaps [begPos, endPos], inclusive at both ends.
	 * Regions after the first must be sorted by start for the early break to be correct.
	 */
	public BitSet checkOverlape(LinkedList<CytobandInfo> clusterList) {
		BitSet regionSet = new BitSet (clusterList.size()); 
		
		for (int i=0; i<clusterList.size(); i++) {
			CytobandInfo c = (CytobandInfo)clusterList.get(i);
			double x = c.getStartStop()[0][0];
			double y = c.getStartStop()[0][1];
			// check one endpoint of any region falls inside of the interval
			if ((x >= begPos && x <= endPos) || (y >= begPos && y <= endPos)) 
				regionSet.set(i);
			// check one endpoint of this interval falls inside the region
			else if ((begPos >= x && begPos <= y) || (endPos >= x && endPos <= y)) 
				regionSet.set(i);
			
			// if a region starts after the end of this interval, 
			// the following regions will not overlape with this interval
			if (endPos < x && i!=0)	 // first region (centromere) may start at 0
				break;
		}
		return regionSet;
	}
	
	/**
	 * Same as the method above, but it also sets bit intvIndx in intvRegSet when any region
	 * overlaps.
	 */
	public BitSet checkOverlape(LinkedList<CytobandInfo> clusterList, BitSet intvRegSet, int intvIndx) {
		BitSet regionSet = new BitSet (clusterList.size()); 
		
		for (int i=0; i<clusterList.size(); i++) {
			CytobandInfo c = (CytobandInfo)clusterList.get(i);
			double x = c.getStartStop()[0][0];
			double y = c.getStartStop()[0][1];
			// check one endpoint of any region falls inside of the interval
			if ((x >= begPos && x <= endPos) || (y >= begPos && y <= endPos)) {
				regionSet.set(i);
				intvRegSet.set(intvIndx);
			}
			// check one endpoint of this interval falls inside the region
			else if ((begPos >= x && begPos <= y) || (endPos >= x && endPos <= y)) {
				regionSet.set(i);
				intvRegSet.set(intvIndx);
			}
			// if a region starts after the end of this interval, 
			// the following regions will not overlape with this interval
			if (endPos < x && i!=0)	 // first region (centromere) may start at 0
				break;
		}
		return regionSet;
	}
}
