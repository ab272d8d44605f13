/*
 * Metric over a set of aligned reads. When asked to calculate, it obtains summary statistics and
 * then visits each chromosome's reads. The value accessors return null for any input.
 */
package com.telvizo.Seq.DataObjects;

import com.telvizo.Seq.DataObjects.metrics.IMetric;
import com.telvizo.Seq.DataObjects.metrics.SummaryStats;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.Iterator;
import java.util.Set;

/**
 * 
 * Metric holding statistics about the targeted regions.
 *
 */


public class TargetStats implements IMetric  {
	
	public double percentReadsOntarget;
	public double percentReadsnearTarget;
	public double percentGenomeTargetted;
	
	public Ilocations regionsWithAtleastOne;
	public Ilocations regionsWithAtleastFive;
	public Ilocations regionsWithAtleastTen;
	public Ilocations regionsWithAtleastTwenty;
	
	
	private AlignedReads reads;
	/**
	 * Taken from the WorkSpace singleton once, when the object is built, not at each call.
	 */
	WorkSpace ws = WorkSpace.getInstance();
	public TargetStats(AlignedReads reads){
		this.reads = reads;
	}
	/**
	 * Obtains the summary statistics (from the WorkSpace or freshly computed) and visits the reads of each chromosome.
	 * 
	 */
	public void calculateStats(){
		// The flag under this key must be a Boolean, since a null there throws
		// NullPointerException on unboxing. When it is true, any stored statistics are ignored and
		// a fresh SummaryStats is built from the selected runs. When it is false, a stored one is
		// reused if present.
		boolean hold = (Boolean)ws.get(190296);
		SummaryStats summaryStats = null;
		if(!hold){
			 summaryStats = (SummaryStats)ws.get(190295);
		}else{
			summaryStats = null;
		}
		
		if (summaryStats == null){
			summaryStats = SummaryStats.getSummaryStatistics();
		}
		
		// Requests the locations for each chromosome key of the reads' map, in the map's iteration
		// order.
		Set keys = reads.locations.keySet();
		Iterator<String> itr = keys.iterator();
		while(itr.hasNext()){
			reads.getLocations(itr.next());
		}
	}
	/* (non-Javadoc)
	 * @see com.telvizo.Seq.DataObjects.metrics.IMetric#setValue(java.lang.Object)
	 */
	public void setValue(Object obj) {

	}
	/* (non-Javadoc)
	 * @see com.telvizo.Seq.DataObjects.metrics.IMetric#value()
	 */
	public Object value() {
		return null;
	}
	/* (non-Javadoc)
	 * @see com.telvizo.Seq.DataObjects.metrics.IMetric#valueAt(com.telvizo.Seq.DataObjects.Ilocations)
	 */
	public Object valueAt(Ilocations aLocations) {
		return null;
	}
	/* (non-Javadoc)
	 * @see com.telvizo.Seq.DataObjects.metrics.IMetric#valueAt(com.telvizo.Seq.DataObjects.ILocation)
	 */
	public Object valueAt(ILocation aLocation) {
		return null;
	}

}
