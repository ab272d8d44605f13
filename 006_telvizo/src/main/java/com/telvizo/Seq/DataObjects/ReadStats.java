package com.telvizo.Seq.DataObjects;

import com.telvizo.math.Histogram;

import java.util.Vector;

/**
 * This class contains read counts, coverage and peak height histograms of a
 * probe set.
 * 
 */
public class ReadStats {

	private static final int FIXED_WIDTH_FIELD = 15;
	private static final int PERCENTATGE = 100;

	private float sumHeights = 0;

	private Vector<Integer> peakdata;

	private int total = 0;
	private int total_unique = 0;
	private int duplicate = 0;
	private float tallest = 0;
	private int coverage = 0;
	private Histogram peaks = null;
	private Histogram peaks_for_read = null;

	public final int get_number_of_peaks() {
		return peakdata.size();
	}

	public final int get_overflows() {
		return peaks.get_overflows();
	}

	public final int get_underflows() {
		return peaks.get_underflows();
	}

	public final int get_total() {
		return total;
	}


	public final int get_coverage() {
		return coverage;
	}

	public final float get_tallest() {
		return tallest;
	}

	public final float get_sum_heights() {
		return sumHeights;
	}

	/**
	 * Sets the coverage parameter to a value. Used in lieu of adding on
	 * increments sometimes.
	 */
	public final void setCoverage(int c) {
		// This overwrites whatever add_coverage has accumulated so far.
		this.coverage = c;
	}

	/**
	 * Adds coverage to this probe set.
	 */
	public final void add_coverage(int c) {
		this.coverage += c;
	}

	/**
	 * Adds to our total reads.
	 */
	public final void add_total_tags(int t) {
		this.total += t;
	}

	/**
	 * Adds to the total unique reads.
	 */
	public final void add_total_unique_tags(int tu) {
		this.total_unique += tu;
	}

	/**
	 * Adds to the number of duplicates.
	 */
	public final void add_duplicate_tags(int d) {
		this.duplicate += d;
	}

	/**
	 * Number of peaks whose height falls into the bin associated with this
	 * value.
	 */
	public final long get_count_peaks_at_height(float peak) {
		return peaks.getHistogramValue(peak);
	}

	public final long get_count_peaks_at_bin(int bin) {
		return peaks.getValueOfBin(bin);
	}

	/**
	 * Number of peaks whose read count falls into the bin associated with this
	 * value.
	 */
	public final long get_count_peaks_for_nbReads(float tag_count) {
		return peaks_for_read.getHistogramValue(tag_count);
	}

	/**
	 * Creates the histograms with the given number of bins.
	 */
	public ReadStats(int numBins) {
		this.peakdata = new Vector<Integer>();
		// Both histograms are built with the same settings, so height bins and read-count bins
		// line up.
		peaks = new Histogram(numBins, 0.0F, numBins, false);
		peaks_for_read = new Histogram(numBins, 0.0F, numBins, false);
	}

	/**
	 * Creates the histograms with the given number of bins and bin size.
	 */
	public ReadStats(int npeak_bins, int peak_bin_size) {
		this.peakdata = new Vector<Integer>();
		peaks = new Histogram(npeak_bins * peak_bin_size, 0.0F, npeak_bins, false);
		peaks_for_read = new Histogram(npeak_bins * peak_bin_size, 0.0F,
				npeak_bins, false);
	}

	public void process_peak(float value) {
		sumHeights += value;
		// One rounded entry is stored per call, so get_number_of_peaks counts calls. sumHeights
		// and tallest use the unrounded value.
		this.peakdata.add(Math.round(value));
		peaks.binValue(value);

		// check for tallest tag
		if (value > tallest) {
			tallest = value;
		}
	}

	/**
	 * Only this overload bins into peaks_for_read, so that histogram counts just the peaks passed
	 * here.
	 */
	public void process_peak(float value, float readsValue) {
		sumHeights += value;
		this.peakdata.add(Math.round(value));
		peaks.binValue(value);
		peaks_for_read.binValue(readsValue);

		// check for tallest tag
		if (value > tallest) {
			tallest = value;
		}
	}

	public void printPeak_heightHist() {
		peaks.print_bins();
	}

	public void printPeak_nreadHist() {
		peaks_for_read.print_bins();
	}
}
