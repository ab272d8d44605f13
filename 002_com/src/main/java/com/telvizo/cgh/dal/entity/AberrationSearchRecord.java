/*
 * Wraps an existing aberration record for a similarity search, optionally narrowed to one
 * annotation, and answers window queries over a chromosome's cytoband bits. The constructor copies
 * the source record's identifying fields and shares its per-chromosome bit-set maps.
 * getQueryBitSet and getSNPQueryBitSet then cut a window of cytobands out of those maps, or out of
 * the annotation's bit set when an annotation is given. Alongside, getQueryBitSet and the two
 * calculate methods fetch the record's signed-off intervals and mark in a BitSet which of them
 * overlap the window, for the overlap getters to read afterwards.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.BitSet;

import org.apache.log4j.Logger;

public class AberrationSearchRecord extends AberrationRecord {

	private static final long	serialVersionUID	= -6299418070667275306L;

	protected static Logger	objLogger	= Logger.getLogger(TriageAberrationRecord.class.getName());

	/**
	 * Signed-off aberration intervals last fetched for one chromosome; the whole list is kept, and
	 * overlappedIntervalSet marks which of them hit the window.
	 */
	ArrayList<SearchSimlarInterval> aberrantIntervals = null;

	BitSet overlappedIntervalSet = null;

	/**
	 * Annotation filter given at construction; null means no filter, so the full chromosome bits
	 * are used and every overlapping interval counts.
	 */
	String annotation = null;

	ArrayList<SearchSimlarInterval> snpIntervals = null;

	BitSet overlappedSNPIntervalSet = null;
	
	/**
	 * Stored for callers only; no method here reads it, and it starts at 0.
	 */
	private double similarityThreshold = 0;

	public AberrationSearchRecord(AberrationRecord abrRecord, String annotation) {
		this.setRecordId(abrRecord.getRecordId());
		this.setAberrationResult(abrRecord.aberrationResult);
		this.setArrayID(abrRecord.getArrayID());
		this.setProperties(abrRecord.getProperties());
		this.setCreatedBy(abrRecord.getCreatedBy());
		this.setStatType(abrRecord.getStatType());
		this.setCreationDate(abrRecord.getCreationDate());
		this.setAberrationResultID(abrRecord.getAberrationResultID());
		this.setConditionId(abrRecord.getConditionId());
		abrRecord.resetAberrantIntervals(null);
		this.resetTriageRecordNote();
		// Plain reference assignment, so this record and abrRecord share the same chromosome
		// bit-set maps and see each other's changes.
		this.abrChrBitSetMap = abrRecord.abrChrBitSetMap ;
		this.snpChrBitSetMap = abrRecord.snpChrBitSetMap ;
		this.annotation = annotation ;
	}
	
	@Override
	public BitSet getQueryBitSet(String chrName, int beginCytoBand, int endCytoBand) {
		ChromosomeBitSet chrBitSet = super.getAbrChrBitset(chrName) ;
		if (chrBitSet == null) {
			return null ;
		}
		// The window is inclusive at both ends: begin 10 and end 12 give len 3, and output bits
		// 0..2 stand for cytobands 10, 11 and 12.
		int len = endCytoBand - beginCytoBand ;
		len = len+1 ;
		BitSet orgBitset = chrBitSet.getChrBitSet() ;
		BitSet outputBitset =new BitSet(len);
		if(annotation!=null){
			BitSet annotationBitSet = chrBitSet.annotationIndexMap.get(annotation) ;
			// When the annotation has no bit set on this chromosome, the loop is skipped and the
			// window comes back with no bits set, not null.
			if (annotationBitSet!=null && annotationBitSet.size()>0) {
				int idx=0;
				for (int i=beginCytoBand ; i<=endCytoBand ;i++){
					boolean value = annotationBitSet.get(i);
					if (value){
						outputBitset.set(idx,true);
					}
					idx++ ;
				}
			}
		}
		else {
			int idx = 0 ;
			for (int i=beginCytoBand ; i<=endCytoBand ;i++){
				outputBitset.set(idx,orgBitset.get(i));
				idx++ ;
			}
		}
		// Mark the signed-off intervals that overlap the queried cytoband range
		int cytoBandLength = CGHUtil.getProperty("ABERRATION_QUERY_CYTOBAND_LENGTH",1000);			
		// Converts cytoband indices to base positions, both ends inclusive: with the default
		// length 1000, begin 10 and end 12 give 10001..13000.
		int beginPos = beginCytoBand * cytoBandLength +1 ;
		int endPos = endCytoBand * cytoBandLength + cytoBandLength ;

		aberrantIntervals = AbstractPersistenceType.getInstance().getSignedOffIntervalsForRecord(recordId,chrName,false);
		if( aberrantIntervals!=null){
			this.overlappedIntervalSet = new BitSet(aberrantIntervals.size()) ;
			int index=0;
			for (SearchSimlarInterval interval : aberrantIntervals) {
				int intStartPos = interval.getBegPos();
				int intEndPos = interval.getEndPos();
				boolean setBit = false;
				// Closed-interval overlap test: an interval 12500..14000 overlaps 10001..13000
				// because 12500 <= 13000 and 10001 <= 14000; with an annotation set, the interval
				// must also carry that annotation.
				if (intStartPos <= endPos && beginPos <= intEndPos) {
					if (annotation!=null){
						if (interval.getAnnotations().contains(annotation)){
							setBit = true;
						}
					}
					else {
						setBit = true ;
					}
				}
				if (setBit){
					// The bit index equals the interval's position in aberrantIntervals, so the
					// set and the list must be read together.
					this.overlappedIntervalSet.set(index);
				}
				index++;
			}
		}

		return outputBitset ;
	}

	@Override
	public BitSet getSNPQueryBitSet(String chrName, int beginCytoBand, int endCytoBand) {
		// Reads the SNP bit-set map instead of the aberration one; unlike getQueryBitSet it does
		// not touch any interval overlap fields.
		ChromosomeBitSet chrBitSet = super.getSnpChrBitset(chrName) ;
		if (chrBitSet == null) {
			return null ;
		}
		int len = endCytoBand-beginCytoBand ;
		// len only sizes the new BitSet initially; BitSet grows as bits are set, so the loop still
		// fills end-begin+1 bits.
		if (endCytoBand==beginCytoBand)
			len = 1;
		BitSet orgBitset = chrBitSet.getChrBitSet() ;
		BitSet outputBitset =new BitSet(len);
		if(annotation!=null){
			BitSet annotationBitSet = chrBitSet.annotationIndexMap.get(annotation) ;
			if (annotationBitSet!=null && annotationBitSet.size()>0) {
				int idx=0;
				for (int i=beginCytoBand ; i<=endCytoBand ;i++){
					boolean value = annotationBitSet.get(i);
					if (value){
						outputBitset.set(idx,true);
					}
					idx++ ;
				}
			}
		}
		else {
			int idx = 0 ;
			for (int i=beginCytoBand ; i<=endCytoBand ;i++){
				outputBitset.set(idx,orgBitset.get(i));
				idx++ ;
			}
		}
		return outputBitset ;
	}

	/**
	 * Performs the same overlap marking that getQueryBitSet does, for callers that need it without
	 * building a bit window; it replaces aberrantIntervals and overlappedIntervalSet.
	 */
	public void calculateOverlappedAbrIntervals(String chrName, int beginCytoBand, int endCytoBand) {
		int cytoBandLength = CGHUtil.getProperty("ABERRATION_QUERY_CYTOBAND_LENGTH",1000);			
		int beginPos = beginCytoBand * cytoBandLength +1 ;
		int endPos = endCytoBand * cytoBandLength + cytoBandLength ;

		aberrantIntervals = AbstractPersistenceType.getInstance().getSignedOffIntervalsForRecord(recordId,chrName,false);
		if( aberrantIntervals!=null){
			this.overlappedIntervalSet = new BitSet(aberrantIntervals.size()) ;
			int index=0;
			for (SearchSimlarInterval interval : aberrantIntervals) {
				int intStartPos = interval.getBegPos();
				int intEndPos = interval.getEndPos();
				boolean setBit = false;
				if (intStartPos <= endPos && beginPos <= intEndPos) {
					if (annotation!=null){
						if (interval.getAnnotations().contains(annotation)){
							setBit = true;
						}
					}
					else {
						setBit = true ;
					}
				}
				if (setBit){
					this.overlappedIntervalSet.set(index);
				}
				index++;
			}
		}
	}

	public void calculateOverlappedSNPIntervals(String chrName, int beginCytoBand, int endCytoBand) {
		int cytoBandLength = CGHUtil.getProperty("ABERRATION_QUERY_CYTOBAND_LENGTH",1000);			
		int beginPos = beginCytoBand * cytoBandLength +1 ;
		int endPos = endCytoBand * cytoBandLength + cytoBandLength ;

		// Passes true to the persistence lookup where the aberration version passes false, and
		// stores its results in the SNP fields.
		snpIntervals = AbstractPersistenceType.getInstance().getSignedOffIntervalsForRecord(recordId,chrName,true);
		if( snpIntervals!=null){
			this.overlappedSNPIntervalSet = new BitSet(snpIntervals.size()) ;
			int index=0;
			for (SearchSimlarInterval interval : snpIntervals) {
				int intStartPos = interval.getBegPos();
				int intEndPos = interval.getEndPos();
				boolean setBit = false;
				if (intStartPos <= endPos && beginPos <= intEndPos) {
					if (annotation!=null){
						if (interval.getAnnotations().contains(annotation)){
							setBit = true;
						}
					}
					else {
						setBit = true ;
					}
				}
				if (setBit){
					this.overlappedSNPIntervalSet.set(index);
				}
				index++;
			}
		}
	}
	
	/**
	 * Returns the full list fetched for the chromosome, whether or not each interval overlaps;
	 * pair it with getOverlappedIntervalSet. It is null until a query or calculate method has run
	 * with a non-null result.
	 */
	public ArrayList<SearchSimlarInterval> getOverlappedIntervals() {
		return aberrantIntervals ;
	}

	public ArrayList<SearchSimlarInterval> getOverlappedSNPIntervals() {
		return snpIntervals ;
	}


	public BitSet getOverlappedIntervalSet() {
		return overlappedIntervalSet;
	}


	public BitSet getOverlappedSNPIntervalSet() {
		return overlappedSNPIntervalSet;
	}

	


	public double getSimilarityThreshold() {
		return similarityThreshold;
	}

	public void setSimilarityThreshold(double similarityThreshold) {
		this.similarityThreshold = similarityThreshold;
	}


	

}
