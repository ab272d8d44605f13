/*
 * Replaces PENETRANCE_PLOT_RESULTS with per-chromosome lists of probes that carry deletion and
 * amplification penetrance values; when no results are stored, nothing happens. Each chromosome
 * maps to a TreeMap from ProbeDetails to a list of three items: deletion count, amplification
 * count and design codes. Each probe's denominator is the sum of the array counts that
 * WorkflowCMDController.noOFArraysPerdesignMap holds for its design codes, so that map must be
 * filled first.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Computes the deletion and amplification penetrance of every probe,
 * grouped by chromosome.
 */

public class WTextPenetraceReportWriter extends Worker {
	private static Logger objLogger = Logger.getLogger(WTextPenetraceReportWriter.class.getName());
	private WorkSpace ws=WorkSpace.getInstance();

	@Override
	public boolean doJob() {
		Object storedResults = ws.get(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS);
		if(storedResults == null){
			return true;
		}
		System.gc();
		HashMap temphashMap = new HashMap();
		HashMap hashMap = (HashMap)storedResults;
		for (Iterator iterator = hashMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry chrEntry = (Map.Entry) iterator.next();				
			String chr = (String)chrEntry.getKey();
			TreeMap delCountMap = (TreeMap)chrEntry.getValue();
			// Probes are added in the TreeMap's key order.
			ArrayList sortedList = new ArrayList();
			for (Iterator iterator1 = delCountMap.keySet().iterator(); iterator1.hasNext();) {
				ProbeDetails probe = (ProbeDetails)iterator1.next();
				LinkedList linkedList = (LinkedList)delCountMap.get(probe);
				Integer delIntegerValue = (Integer)linkedList.get(0);
				Integer amplIntegerValue = (Integer)linkedList.get(1);
				ArrayList amplArrayList = (ArrayList)linkedList.get(2);
				int totalNoOfTotArrays = 0;
				// Codes missing from the map add nothing. For example, codes with 10 and 6 arrays
				// give a total of 16.
				for (int i = 0; i < amplArrayList.size(); i++) {
					String designCode = (String)amplArrayList.get(i);
					Integer totalArraysPerDesign = WorkflowCMDController.noOFArraysPerdesignMap.get(designCode);
					if(totalArraysPerDesign != null){
						totalNoOfTotArrays = totalNoOfTotArrays + totalArraysPerDesign.intValue();
					}
				}
				// 4 deletions over 16 arrays stores 0.25, a fraction rather than a value scaled to
				// 100.
				probe.delPenetrancePercent = (float)delIntegerValue.intValue()/totalNoOfTotArrays;
				probe.amplPenetrancePercent = (float)amplIntegerValue.intValue()/totalNoOfTotArrays;
				sortedList.add(probe);
			}
			objLogger.debug("Total Number of Probes for Chr:"+chr+sortedList.size());
			// A fresh list replaces the chromosome's TreeMap in the new map, which then replaces
			// the stored results.
			temphashMap.put(chr,new ArrayList(sortedList));
			System.gc();
		}
		ws.set(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS,temphashMap);
		return true;
	}

}
