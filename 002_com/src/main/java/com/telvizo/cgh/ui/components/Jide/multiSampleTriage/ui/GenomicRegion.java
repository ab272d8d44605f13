/*
 * Represents a chromosome interval, optionally tagged with a gene name, whose equals method both
 * compares regions and merges them. When equals gets another region on the same chromosome
 * (ignoring case and surrounding spaces), it builds criteria text through the shared
 * FilterByGenomicRegionUI, records that text in the UI's skipped or removed lists, and may widen
 * the argument's start and stop and change its gene name. The constant hashCode puts every
 * instance in one hash bucket, so hash-based collections decide every match through equals. The
 * two static overlap tests choose which merge branch runs.
 */
package com.telvizo.cgh.ui.components.Jide.multiSampleTriage.ui;

import com.telvizo.cgh.ui.components.dialogs.FilterByGenomicRegionUI;

public class GenomicRegion{
	/**
	 * Formats criteria text and receives the skipped and removed entries; equals dereferences it
	 * whenever the chromosomes match.
	 */
	private FilterByGenomicRegionUI filterByGenomicRegionUI;
	public String geneName;
	public String chr;
	public int start;
	public int stop;
	
	public GenomicRegion(FilterByGenomicRegionUI filterByGenomicRegionUI, String geneName,String chr,int start,int stop){
		this.filterByGenomicRegionUI = filterByGenomicRegionUI;
		this.geneName = geneName;
		this.chr = chr;
		this.start = start;
		this.stop = stop;
	}
	
	/**
	 * Leaves geneName null, which makes equals compare chromosome-only criteria text.
	 */
	public GenomicRegion(FilterByGenomicRegionUI filterByGenomicRegionUI, String chr,int start,int stop){
		this.filterByGenomicRegionUI = filterByGenomicRegionUI;
		this.chr = chr;
		this.start = start;
		this.stop = stop;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof GenomicRegion)){
			return false;
        }
		GenomicRegion genomicRegion = (GenomicRegion)obj;
		// Both chr values must be non-null; a different chromosome skips straight to returning
		// false.
		if(genomicRegion.chr.trim().equalsIgnoreCase(chr.trim())){
			String objName = "";
			String thisObjName = "";
			// Gene-named text is used only when both regions have names; otherwise both sides are
			// formatted from chromosome, start and stop alone.
			if(geneName != null && genomicRegion.geneName != null){
				objName = filterByGenomicRegionUI.createTextForCriteria(geneName.trim(),chr.trim(),start,stop);
				thisObjName = filterByGenomicRegionUI.createTextForCriteria(genomicRegion.geneName.trim(),genomicRegion.chr.trim(),genomicRegion.start,genomicRegion.stop);
			}else{
				objName = filterByGenomicRegionUI.createTextForCriteria(chr.trim(),start,stop);
				thisObjName = filterByGenomicRegionUI.createTextForCriteria(genomicRegion.chr.trim(),genomicRegion.start,genomicRegion.stop);
			}
			// Identical text is logged as skipped, and neither region's coordinates change.
			if(objName.equals(thisObjName)){
				filterByGenomicRegionUI.getSkippedRegionList().add(objName);
				return true;
			}
			
			// An argument with start and stop both 0 has no coordinates; this region's text is
			// recorded as removed and the argument is left unchanged.
			if(genomicRegion.start == 0 && genomicRegion.stop == 0){
				//Start and stop are not entered so we add chr name or gene name only
				if(geneName != null){
					objName = filterByGenomicRegionUI.createTextForCriteria(geneName.trim(),chr.trim(),start,stop);
					filterByGenomicRegionUI.removedGenomicRegions.add(objName);
				}else{
					thisObjName = filterByGenomicRegionUI.createTextForCriteria(chr.trim(),start,stop);
					filterByGenomicRegionUI.removedGenomicRegions.add(thisObjName);
				}
				return true;
			}
			// Containment in either direction: argument 100–500 with this 200–300 records this
			// region as removed and keeps 100–500; argument 200–300 with this 100–500 records the
			// argument's text and takes this region's gene name, then widens to 100–500.
			if(checkForCompleteOverlap(genomicRegion.start,genomicRegion.stop,start,stop)){
				if(genomicRegion.start <= start && genomicRegion.stop >= stop){
					if(geneName != null){
						objName = filterByGenomicRegionUI.createTextForCriteria(geneName.trim(),genomicRegion.chr.trim(),start,stop);
						filterByGenomicRegionUI.removedGenomicRegions.add(objName);
					}else{
						thisObjName = filterByGenomicRegionUI.createTextForCriteria(chr.trim(),start,stop);
						filterByGenomicRegionUI.removedGenomicRegions.add(thisObjName);
					}
				}else{
					if(geneName != null){
						objName = filterByGenomicRegionUI.createTextForCriteria(geneName.trim(),genomicRegion.chr.trim(),start,stop);
						filterByGenomicRegionUI.removedGenomicRegions.add(objName);
					}else{
						thisObjName = filterByGenomicRegionUI.createTextForCriteria(genomicRegion.chr.trim(),genomicRegion.start,genomicRegion.stop);
						filterByGenomicRegionUI.removedGenomicRegions.add(thisObjName);
					}
					// Copies this region's gene name onto the containing span, even when that name
					// is null.
					genomicRegion.geneName = geneName;
					
				}
				// Stores the union of both spans on the argument.
				genomicRegion.start = Math.min(genomicRegion.start, start);
				genomicRegion.stop = Math.max(genomicRegion.stop, stop);
				return true;
			}else if(checkForPartialOverlap(genomicRegion.start,genomicRegion.stop,start,stop)){
				if(genomicRegion.geneName == null){
					objName = filterByGenomicRegionUI.createTextForCriteria(genomicRegion.chr.trim(),genomicRegion.start,genomicRegion.stop);
					filterByGenomicRegionUI.removedGenomicRegions.add(objName);
				}else{
					objName = filterByGenomicRegionUI.createTextForCriteria(genomicRegion.geneName.trim(), genomicRegion.chr.trim(),genomicRegion.start,genomicRegion.stop);
					filterByGenomicRegionUI.removedGenomicRegions.add(objName);
				}
				genomicRegion.geneName = null;
				genomicRegion.start = Math.min(genomicRegion.start, start);
				genomicRegion.stop = Math.max(genomicRegion.stop, stop);
				return true;
			}
		}
		// Reached for a different chromosome or for spans that do not touch.
		return false;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	/**
	 * True when either interval lies wholly inside the other, bounds inclusive; 10–20 against 5–30
	 * is true, 10–40 against 5–30 is false.
	 */
	public static boolean checkForCompleteOverlap(int currentStart, int currentStop, int start, int stop){
		if( (currentStart >= start && currentStart <= stop && currentStop >= start && currentStop <= stop) || (start >= currentStart && start <= currentStop && stop >= currentStart && stop <= currentStop)){
			return true;
		}
		return false;
	}
	
	/**
	 * True when any endpoint of one interval lies inside the other, bounds inclusive, so touching
	 * ends such as 10–20 and 20–30 count; containment also passes, which is why equals tests
	 * complete overlap first.
	 */
	public static boolean checkForPartialOverlap(int currentStart, int currentStop, int start, int stop){
		if( (currentStart >= start && currentStart <= stop)||(currentStop >= start && currentStop <= stop)||(start >= currentStart && start <= currentStop)||(stop >= currentStart && stop <= currentStop)){
			return true;
		}
		return false;
	}
}
