package com.telvizo.chip.result;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class InterQuartileRange {
	private static float inverseErfOfHalf = (float) 0.476935;
	private static Logger objLogger
    	= Logger.getLogger(InterQuartileRange.class.getName());
	/*
	 * compute distance between logRatios for sequntional sequences, and returns the
	 *  dLRspread value
	 */	
	public static float compute_dLRspread(IMicroArray microArray, long distLimit) {
		float dLRspread = 0;
		try {
			int skipedCount = 0;
			Design d = microArray.getDesign();
			ArrayList startList = d.getData("Start");
			ArrayList stopList = d.getData("Stop");
			float[] normalizedSignalRatioLOG = microArray.getNormalizedSignalRatioLOG(-1, false, false, true,true);
			ArrayList<Float> logRatioDiffs = new ArrayList<Float>();
			for(int i = 0; i<startList.size()-1;i++){
				long d_btwn = basePairBetween((Integer)startList.get(i), (Integer)startList.get(i+1), (Integer)stopList.get(i), (Integer) stopList.get(i+1));
				// A distLimit of 0 or less turns off the distance filter.
				if ((distLimit > 0) && d_btwn >= distLimit) {
					skipedCount++;
					continue;
				}
				float val1 = normalizedSignalRatioLOG[i];
				float val2 = normalizedSignalRatioLOG[i+1];
				// Pairs with a NaN log ratio are dropped, so they do not count toward the
				// quartiles.
				if (!(Float.isNaN(val1) || Float.isNaN(val2))) 
					logRatioDiffs.add(Math.abs(val1-val2));
			}
			
			
			Float[] arrayForSort = logRatioDiffs.toArray(new Float[] {});
			Arrays.sort(arrayForSort);
			// Quartiles are read by index, size/4 and 3*size/4, and the spread is divided by
			// 4*inverseErfOfHalf. With no differences the indexing throws, the catch logs the error, and 0 is
			// returned.
			dLRspread = (arrayForSort[(3*logRatioDiffs.size())/4] - arrayForSort[logRatioDiffs.size()/4])/(4*inverseErfOfHalf);
		} catch (Exception e) { 
			objLogger.error(e);
		}
		return dLRspread;
		
		
	}
	/**
	 * Uses the smaller of two end-to-start differences between consecutive probes; overlapping
	 * probes give a negative value.
	 */
	private static long basePairBetween(int start1, int start2, int stop1, int stop2) {
		long max_Int = Integer.MAX_VALUE;
		int startMax = Math.max(start1, stop1), stopMin = Math.min(start1, stop1);
		int startMin = Math.min(start2, stop2), stopMax = Math.max(start2, stop2);
		return Math.min(startMin-startMax, stopMax-stopMin);
		
	}
}
