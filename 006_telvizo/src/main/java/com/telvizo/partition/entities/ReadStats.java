/*
 * Accumulates statistics over peaks. Each process_peak call adds the height to a running sum,
 * stores its rounded value in a list, bins it into a height histogram and updates the tallest
 * height. The two-argument form also bins a second value into another histogram. Callers raise the
 * total, unique, duplicate and coverage counters separately through the add methods, and read
 * everything back through the getters or the print methods.
 */
package com.telvizo.partition.entities;

import com.telvizo.math.Histogram;

import java.util.Vector;

public class ReadStats {
	

	private final static int PERCENTATGE = 100;
	private float sumHeights = 0;
	private int total = 0;
	/**
	 * Gets one entry per process_peak call, so get_number_of_peaks equals the number of peaks
	 * processed; a height of 3.6 is stored as 4.
	 */
	private Vector <Integer> peakdata;
	private int total_unique = 0;
	private int duplicate = 0;
    private final static int FIXED_WIDTH_FIELD = 15;
	private float tallest = 0;
	private int coverage =0;
	private Histogram peaks = null;
	private Histogram peaks_for_read = null;
	
	final public int get_number_of_peaks() {
		return peakdata.size();
	}
	
	final public int get_overflows() {
			return peaks.get_overflows();
	}

	final public int get_underflows() {
		return peaks.get_underflows();
	}
	
	final public int get_total() {
		return total;
	}
	final public int get_coverage() {
		return coverage;
	}
	
	final public float get_tallest() {
		return tallest;
	}
	
	final public float get_sum_heights() {
		return sumHeights;
	}
	
	final public void setCoverage(int iCov) {
		coverage = iCov;
	}

	final public void add_coverage( int cov ) {
		coverage += cov;
	}

	final public void add_total_tags( int count) {
		total += count;
	}

	final public void add_total_unique_tags( int count) {
		total_unique += count;
	}

	final public void add_duplicate_tags( int count){
		duplicate += count;
	}

	/**
	 * Looks up the count by height value, unlike get_count_peaks_at_bin, which takes a bin index.
	 */
	final public long get_count_peaks_at_height( float peaks_histo ) {
		return peaks.getHistogramValue(peaks_histo);
	}

	final public long get_count_peaks_at_bin( int bin ) {
		return peaks.getValueOfBin(bin);
	}

	final public long get_count_peaks_for_nbReads( float nbReads_histo ) {
		return peaks_for_read.getHistogramValue(nbReads_histo);
	}

	
	public ReadStats( final int dataSize ) {
		
		peakdata = new Vector <Integer>();

		peaks = new Histogram(dataSize, 0, dataSize, false);
		peaks_for_read = new Histogram(dataSize, 0, dataSize, false);

	}

	/**
	 * Same as the single-argument constructor except that the first Histogram argument is
	 * dataSize*inc; for example, 100 and 10 give 1000.
	 */
	public ReadStats( final int dataSize, int inc ) {
		
		peakdata = new Vector <Integer>();
		peaks = new Histogram(dataSize*inc, 0, dataSize, false);
		peaks_for_read = new Histogram(dataSize*inc, 0, dataSize, false);
	}

	/**
	 * Leaves peaks_for_read untouched, so if callers mix the two forms, the two histograms hold
	 * different counts.
	 */
	public void process_peak(float peakSize){

		sumHeights += peakSize;
		peakdata.add(Integer.valueOf(Math.round(peakSize)));
		peaks.binValue(peakSize);

		// tallest starts at 0, so it stays 0 if no processed peak is larger than 0.
		if(peakSize > tallest) tallest = peakSize;
	}	

	public void process_peak(float peakSize, float pef_for_read_numbers){

		sumHeights += peakSize;
		peakdata.add(Integer.valueOf(Math.round(peakSize)));
		peaks.binValue(peakSize);
		peaks_for_read.binValue(pef_for_read_numbers);

		if(peakSize > tallest) tallest = peakSize;
	}	

	public void printPeak_heightHist() {
		peaks.print_bins();
	}

	public void printPeak_nreadHist() {
		peaks_for_read.print_bins();
		}
	
}
