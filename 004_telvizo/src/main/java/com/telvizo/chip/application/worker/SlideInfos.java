/*
 * Keeps per-slide SlideInfo records keyed by slide name and sums their counters across all slides.
 * Each getTotal method walks the current map values and adds up one count. An empty collection
 * yields 0, and adding under an existing name replaces that entry, so its counts are summed only
 * once.
 */
package com.telvizo.chip.application.worker;

import com.telvizo.chip.result.SlideInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

class SlideInfos {
	/**
	 * A LinkedHashMap keeps slides in the order they were first added, and getKeySet returns names
	 * in that order.
	 */
	private LinkedHashMap<String, SlideInfo> map = null;
	
	
	public SlideInfos() {
		map = new LinkedHashMap<String, SlideInfo>();
	}
	
	public Set<String> getKeySet() {
		return map.keySet();
	}
	
	public int getTotalBoundGeneCnt() {
		int total = 0;
		for (Iterator<SlideInfo> it = map.values().iterator(); it.hasNext();) {
			SlideInfo si = it.next();
			total += si.getBoundGeneCnt();
		}
		return total;
	}
	
	public int getTotalSegmentCnt() {
		int total = 0;
		for (Iterator<SlideInfo> it = map.values().iterator(); it.hasNext();) {
			SlideInfo si = it.next();
			total += si.getSegmentCnt();
		}
		return total;
	}
	
	public int getTotalBoundProbes() {
		int total = 0;
		for (Iterator<SlideInfo> it = map.values().iterator(); it.hasNext();) {
			SlideInfo si = it.next();
			total += si.getBoundProbes();
		}
		return total;		
	}
	
	public int getTotalSignificantprobes() {
		int total = 0;
		for (SlideInfo si : map.values()) {
			total += si.getSignificantprobes();
		}
		return total;
	}
	
	public int getTotalProbeCnt() {
		int total = 0;
		for (Iterator<SlideInfo> it = map.values().iterator(); it.hasNext();) {
			SlideInfo si = it.next();
			total += si.getProbeCnt();
		}
		return total;	
	}
	
	/**
	 * Re-adding an existing name replaces its SlideInfo but keeps its original position in the
	 * iteration order.
	 */
	public void add(String name, SlideInfo slideInfo) {
		map.put(name, slideInfo);
	}
	
	public void remove(String name) {
		map.remove(name);
	}
	
	public void removeAll() {
		map.clear();
	}
	
	public SlideInfo getSlide(String name) {
		return map.get(name);
	}
	
	public int getSlideCount() {
		return map.size();
	}
}
