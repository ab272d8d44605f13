package com.telvizo.snp.copynumber.peakfinder;

import com.telvizo.snp.copynumber.GaussParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 
 * This class is essentially a wrapper around a peak list in order to support
 * handling of peaks with arbitrary flux coordinates. It combines the fitted
 * peaks with the peaks in flux into a list of effective peaks sorted by base.
 */
public class CombinedPeaks implements Serializable {

	/**
	 * generated serialVersionUID
	 */
	private static final long serialVersionUID = 15423521216L;

	/** Peaks objects defining peak candidates in the data */
	private Peaks fittedPeaks = null;

	/**
	 * peaks from a previous iteration step in the coordinates of the current
	 * flux
	 **/
	private Peaks peaksInFlux = null;

	/**
	 * effective peaks are peaks defined by peaksInFlux AND fittedPeaks
	 */
	private Peaks effectivePeaks = null;

	/**
	 * flag for each peak, 1 if the peak is in flux
	 **/
	private int[] type = null;

	/** Gaussian function parameters */
	private GaussParams[] gaussians = null;

	/**
	 * 
	 * @param input
	 *            the fitted peaks
	 */
	public CombinedPeaks(Peaks input) {
		this.fittedPeaks = input;
		effectivePeaks = deepCopy(fittedPeaks);
		// Without in-flux peaks every type is 0, so all peaks count as fitted.
		type = new int[fittedPeaks.numPeaks()];
	}

	/**
	 * 
	 * @param input
	 *            the fitted peaks
	 * 
	 * @param peaksInFlux
	 *            the peaks in the coordinates of the current flux
	 */
	public CombinedPeaks(Peaks input, Peaks peaksInFlux) {
		this.fittedPeaks = input;
		// effectivePeaks is still null here, so effective() builds it from both lists.
		setPeaksInFlux(peaksInFlux);
	}

	/**
	 * set gaussian parameters
	 * 
	 * @param p
	 */
	public void setGaussians(GaussParams[] p) {
		// A length mismatch leaves an array of nulls, not the given parameters.
		if (p.length != fittedPeaks.numPeaks()) {
			gaussians = new GaussParams[fittedPeaks.numPeaks()];
		} else {
			gaussians = FinderUtils.makeCopy(p);
		}
	}

	/**
	 * set current peaks
	 * 
	 * @param peaks
	 */
	public void setPeaksInFlux(Peaks peaks) {
		peaksInFlux = deepCopy(peaks);
		effectivePeaks = null;
		// Update peak types
		int nbase = fittedPeaks.numPeaks();
		int nnew = peaksInFlux.numPeaks();
		int n = nbase + nnew;

		// The type array covers fitted peaks first and in-flux peaks after them, matching the
		// order effective() appends them.
		type = new int[n];

		for (int i = nbase; i < n; i++) {

			// mark the peaks in flux
			type[i] = 1;
		}

		effective();
	}

	/**
	 * set current peaks
	 * 
	 * @param peaks
	 * @param useNewPeaksOnly
	 */
	public void setPeaksInFlux(Peaks peaks, boolean useNewPeaksOnly) {
		peaksInFlux = deepCopy(peaks);
		effectivePeaks = null;

		// Update peak types
		int nbase = fittedPeaks.numPeaks();
		int nnew = peaksInFlux.numPeaks();
		int n = nbase + nnew;

		type = new int[n];

		for (int i = nbase; i < n; i++) {

			// mark the peaks in flux
			type[i] = 1;
		}

		effective(useNewPeaksOnly);
	}

	/**
	 * set the effective if needed
	 * 
	 * @param useNewPeaksOnly
	 */
	public void effective(boolean useNewPeaksOnly) {
		// With useNewPeaksOnly the effective peaks are just the in-flux peaks, not merged with the
		// fitted ones.
		if (useNewPeaksOnly && peaksInFlux != null) {
			effectivePeaks = deepCopy(peaksInFlux);
			type = new int[effectivePeaks.numPeaks()];
			Arrays.fill(type, 1);
		} else {
			effective();
		}
	}

	/** Effective peaks are peaks base on the current flux */
	public void effective() {
		// An existing non-empty effective list is kept and only re-sorted; it is rebuilt only when
		// null or empty.
		if (effectivePeaks == null || effectivePeaks.numPeaks() == 0) {
			if (peaksInFlux == null || peaksInFlux.numPeaks() == 0) {
				effectivePeaks = deepCopy(fittedPeaks);
			} else {

				int numFittedOld = fittedPeaks.numPeaks();
				int numFittedNew = peaksInFlux.numPeaks();

				List<Float> base = new ArrayList<Float>();
				List<Integer> indices = new ArrayList<Integer>();
				List<Float> heights = new ArrayList<Float>();
				List<Float> widths = new ArrayList<Float>();
				List<Float> CN = new ArrayList<Float>();

				base.addAll(fittedPeaks.getBase());
				indices.addAll(fittedPeaks.getIndices());
				heights.addAll(fittedPeaks.getHeights());
				widths.addAll(fittedPeaks.getWidth());

				base.addAll(peaksInFlux.getBase());
				indices.addAll(peaksInFlux.getIndices());
				heights.addAll(peaksInFlux.getHeights());
				widths.addAll(peaksInFlux.getWidth());

				// A missing CN list is padded with -1 per peak so CN stays aligned with the other
				// lists after merging.
				if ((fittedPeaks.getCN() == null || fittedPeaks.getCN().size() == 0)
						&& numFittedOld != 0) {
					for (int i = 0; i < numFittedOld; i++)
						CN.add(-1f);
				} else {
					CN.addAll(fittedPeaks.getCN());
				}

				if ((peaksInFlux.getCN() == null || peaksInFlux.getCN().size() == 0)
						&& numFittedNew != 0) {
					for (int i = 0; i < numFittedNew; i++)
						CN.add(-1f);
				} else {
					CN.addAll(peaksInFlux.getCN());
				}

				// The best slope is not set here; sortPeaksBybase copies it from the fitted peaks.
				Peaks effPeaks = new Peaks(indices, heights, base, widths);
				effPeaks.setCN(CN);
				effectivePeaks = effPeaks;

			}
		}
		// effectivePeaks may not be sorted.
		// so, sort effectivePeaks
		sortPeaksBybase();
	}

	/**
	 * sort the peaks
	 */
	public void sortPeaksBybase() {

		List<Float> cn = new ArrayList<Float>();
		List<Integer> newindices = new ArrayList<Integer>();
		List<Float> newheight = new ArrayList<Float>();
		List<Float> sortedbase = new ArrayList<Float>();
		List<Float> newwidths = new ArrayList<Float>();
		List<Float> newbase = new ArrayList<Float>();
		// types is filled in sorted order and stored back into the type field.
		int[] types = new int[this.type.length];

		/** old peaks */
		List<Float> bases = effectivePeaks.getBase();
		List<Integer> indices = effectivePeaks.getIndices();
		List<Float> heights = effectivePeaks.getHeights();
		List<Float> widths = effectivePeaks.getWidth();
		List<Float> cnSorted = effectivePeaks.getCN();

		for (int i = 0; i < bases.size(); i++) {
			sortedbase.add(bases.get(i));
		}

		Collections.sort(sortedbase);

		for (int i = 0; i < sortedbase.size(); i++) {
			// Every position with an equal base is returned, so ties are handled together on their
			// first occurrence.
			List<Integer> indexvals = FinderUtils.findIndices(bases,
					sortedbase.get(i), FinderUtils.CompareCondition.Equal);

			int index = indexvals.get(0);
			// Skipping indices already added stops tied bases from being emitted once per
			// duplicate in sortedbase.
			if (!newindices.contains(indices.get(index))) {
				types[i] = type[index];

				newindices.add(indices.get(index));
				newheight.add(heights.get(index));
				// CN is copied only when the effective peaks carry it, as for tied peaks.
				if (!cnSorted.isEmpty())
					cn.add(cnSorted.get(index));
				newwidths.add(widths.get(index));
				newbase.add(bases.get(index));

				for (int j = 1; j < indexvals.size(); j++) {
					// for the case when we have a pair of peaks at one base
					int idx = indexvals.get(j);
					if (idx != index) {
						newindices.add(indices.get(idx));
						newheight.add(heights.get(idx));
						if (!cnSorted.isEmpty())
							cn.add(cnSorted.get(idx));
						newwidths.add(widths.get(idx));
						// A tied peak keeps its own base value from bases.
						newbase.add(bases.get(idx));

						types[newindices.size() - 1] = type[idx];
					}
				}
			}
		}
		Peaks peaksNew = new Peaks(newindices, newheight, newbase, newwidths);
		// The sorted result always takes the best slope from the fitted peaks, replacing any slope
		// on the effective list.
		peaksNew.setBestSlope(getBestSlope());
		peaksNew.setCN(cn);
		effectivePeaks = peaksNew;
		type = types;

	}

	/**
	 * sort the peaks
	 * 
	 * @param p
	 * @return
	 */
	public GaussParams[] sortPeaksByBase(GaussParams[] p) {

		List<Float> cn = new ArrayList<Float>();
		List<Integer> newindices = new ArrayList<Integer>();
		List<Float> newheight = new ArrayList<Float>();
		List<Float> sortedbase = new ArrayList<Float>();
		List<Float> newwidths = new ArrayList<Float>();
		List<Float> newbase = new ArrayList<Float>();
		List<GaussParams> params = new ArrayList<GaussParams>();

		int[] types = new int[type.length];

		// old Peaks
		List<Float> bases = effectivePeaks.getBase();
		List<Integer> indices = effectivePeaks.getIndices();
		List<Float> heights = effectivePeaks.getHeights();
		List<Float> widths = effectivePeaks.getWidth();
		List<Float> cnSorted = effectivePeaks.getCN();

		for (int i = 0; i < bases.size(); i++) {
			sortedbase.add(bases.get(i));
		}

		float[] means = new float[p.length];
		for (int i = 0; i < p.length; i++) {
			means[i] = p[i].getMean();
		}

		float[] sortedmeans = new float[means.length];
		System.arraycopy(means, 0, sortedmeans, 0, sortedmeans.length);

		Collections.sort(sortedbase);
		// Means are sorted apart from the bases so tied peaks can be matched to Gaussian
		// parameters by rank.
		Arrays.sort(sortedmeans);

		// scan through all the bases
		for (int i = 0; i < sortedbase.size(); i++) {
			List<Integer> indexvals = FinderUtils.findIndices(bases,
					sortedbase.get(i), FinderUtils.CompareCondition.Equal);
			// get the corresponding new index
			int index = indexvals.get(0);
			if (!newindices.contains(indices.get(index))) {
				types[i] = type[index];

				newindices.add(indices.get(index));
				newheight.add(heights.get(index));
				if (!cnSorted.isEmpty())
					cn.add(cnSorted.get(index));
				// add the Gaussian parameters of a fitted peak
				if (index < p.length && type[index] == 0)
					params.add(p[index]);
				newwidths.add(widths.get(index));
				newbase.add(bases.get(index));

				for (int j = 1; j < indexvals.size(); j++) {
					// for the case when we have a pair of peaks at one base
					int idx = indexvals.get(j);
					if (idx != index) {
						newindices.add(indices.get(idx));
						newheight.add(heights.get(idx));
						if (!cnSorted.isEmpty())
							cn.add(cnSorted.get(idx));
						newwidths.add(widths.get(idx));
						// a tied peak keeps its own base value from "bases"
						newbase.add(bases.get(idx));

						types[newindices.size() - 1] = type[idx];
						// For tied peaks the parameters are picked by the i-th smallest mean, not
						// by position, and duplicates are skipped by equality.
						if (i < p.length) {
							List<Integer> meanvals = FinderUtils.findIndices(
									means, sortedmeans[i], FinderUtils.CompareCondition.Equal);
							if (meanvals != null && meanvals.size() != 0)
								if (!params.contains(p[meanvals.get(0)]))
									// add the Gaussian parameters with the matching mean
									params.add(p[meanvals.get(0)]);
						}

					}
				}
			}
		}
		Peaks peaksNew = new Peaks(newindices, newheight, newbase, newwidths);
		peaksNew.setBestSlope(getBestSlope());
		peaksNew.setCN(cn);
		effectivePeaks = peaksNew;
		type = types;
		// The returned array may be shorter than p when in-flux peaks or unmatched ties have no
		// parameters.
		return params.toArray(new GaussParams[0]);
	}

	/**
	 * get the peaks present in flux
	 * 
	 * @param peak
	 * @return
	 */
	public boolean isInFlux(int peak) {
		// Positions refer to the type array as last built; an index past its length throws.
		if (type[peak] == 1) {
			return true;

		}
		return false;
	}

	/**
	 * get deep copy of peak
	 * 
	 * @param p
	 * @return
	 */
	private Peaks deepCopy(Peaks p) {

		List<Integer> newindices = new ArrayList<Integer>();
		List<Float> newheight = new ArrayList<Float>();
		List<Float> newbase = new ArrayList<Float>();
		List<Float> newwidths = new ArrayList<Float>();
		List<Float> cn = new ArrayList<Float>();

		for (int i = 0; i < p.numPeaks(); i++) {
			newindices.add(p.getIndices().get(i));
			newheight.add(p.getHeights().get(i));
			newbase.add(p.getBase().get(i));
			newwidths.add(p.getWidth().get(i));
			// CN is copied only as far as it exists, so a short CN list gives a shorter copy.
			if (p.getCN() != null && i < p.getCN().size())
				cn.add(p.getCN().get(i));
		}

		Peaks copy = new Peaks(newindices, newheight, newbase, newwidths);
		float bestSlope = p.getBestSlope();
		copy.setBestSlope(bestSlope);
		copy.setCN(cn);
		return copy;
	}

	/**
	 * get best slope of peak
	 * 
	 * @return
	 */
	public float getBestSlope() {
		// The slope always comes from the fitted peaks, even when effective peaks carry another.
		return fittedPeaks.getBestSlope();
	}

	/**
	 * get the best slope
	 * 
	 * @param useNewPeaksOnly
	 * @return
	 */
	public float getBestSlope(boolean useNewPeaksOnly) {
		if (useNewPeaksOnly) {
			if (effectivePeaks == null || effectivePeaks.numPeaks() == 0)
				effective();
			return effectivePeaks.getBestSlope();
		}
		return fittedPeaks.getBestSlope();
	}

	/**
	 * get the base of peaks
	 * 
	 * @return
	 */
	public List<Float> getBase() {
		if (effectivePeaks == null || effectivePeaks.numPeaks() == 0)
			effective();
		return effectivePeaks.getBase();
	}

	/**
	 * get the base for the corresponding index pos
	 * 
	 * @param index
	 * @return
	 * @throws Exception
	 */
	public float getBaseForIndex(int index) throws Exception {
		if (effectivePeaks == null || effectivePeaks.numPeaks() == 0)
			effective();
		return effectivePeaks.getBaseForIndex(index);
	}

	/**
	 * get copy number
	 * 
	 * @return
	 */
	public List<Float> getCN() {
		if (effectivePeaks == null || effectivePeaks.numPeaks() == 0)
			effective();
		return effectivePeaks.getCN();
	}

	/**
	 * get heights of peaks
	 * 
	 * @return
	 */
	public List<Float> getHeights() {
		if (effectivePeaks == null || effectivePeaks.numPeaks() == 0)
			effective();
		return effectivePeaks.getHeights();
	}

	/**
	 * get index of highest peak
	 * 
	 * @return
	 */
	public int getIndexOfHighest() {
		if (effectivePeaks == null || effectivePeaks.numPeaks() == 0)
			effective();
		return effectivePeaks.getIndexOfHighest();
	}

	/**
	 * get list of indices
	 * 
	 * @return
	 */
	public List<Integer> getIndices() {
		if (effectivePeaks == null || effectivePeaks.numPeaks() == 0)
			effective();
		return effectivePeaks.getIndices();
	}

	/**
	 * get intercept
	 * 
	 * @return
	 */
	public float getIntercept() {
		if (effectivePeaks == null || effectivePeaks.numPeaks() == 0)
			effective();
		return effectivePeaks.getIntercept();
	}

	/**
	 * get the widths
	 * 
	 * @return
	 */
	public List<Float> getWidth() {
		if (effectivePeaks == null || effectivePeaks.numPeaks() == 0)
			effective();
		return effectivePeaks.getWidth();
	}

	/**
	 * get number of peaks
	 * 
	 * @return
	 */
	public int numPeaks() {
		if (effectivePeaks == null || effectivePeaks.numPeaks() == 0)
			effective();
		return effectivePeaks.numPeaks();
	}

	/**
	 * set the best slope
	 * 
	 * @param slope
	 */
	public void setBestSlope(float slope) {
		// Both lists get the value; effectivePeaks must already exist or this throws.
		effectivePeaks.setBestSlope(slope);
		fittedPeaks.setBestSlope(slope);
	}

	/**
	 * set Copy number
	 * 
	 * @param cn
	 */
	public void setCN(float[] cn) {
		if (effectivePeaks == null || effectivePeaks.numPeaks() == 0)
			effective();
		// The same cn object is handed to both lists; whether it is shared depends on Peaks.
		effectivePeaks.setCN(cn);
		fittedPeaks.setCN(cn);
	}

	/**
	 * set Copy number
	 * 
	 * @param cn
	 */
	public void setCN(List<Float> cn) {
		if (effectivePeaks == null || effectivePeaks.numPeaks() == 0)
			effective();
		effectivePeaks.setCN(cn);
		fittedPeaks.setCN(cn);
	}

	/**
	 * set the heights
	 * 
	 * @param list
	 */
	public void setHeights(List<Float> list) {
		if (effectivePeaks == null || effectivePeaks.numPeaks() == 0)
			effective();
		effectivePeaks.setHeights(list);
		fittedPeaks.setHeights(list);
	}

	/**
	 * set the widths
	 * 
	 * @param array
	 */
	public void setWidths(List<Float> array) {
		if (effectivePeaks == null || effectivePeaks.numPeaks() == 0)
			effective();
		effectivePeaks.setWidths(array);
		fittedPeaks.setWidths(array);
	}

	/**
	 * set the base
	 * 
	 * @param base
	 */
	public void setBase(List<Float> base) {
		// Unlike the other setters, this one does not build effectivePeaks first, so it throws if
		// it is null.
		effectivePeaks.setBase(base);
		fittedPeaks.setBase(base);
	}

	/**
	 * set the base
	 * 
	 * @param base
	 * @param useNewPeaksOnly
	 */
	public void setBase(List<Float> base, boolean useNewPeaksOnly) {
		if (effectivePeaks == null || effectivePeaks.numPeaks() == 0)
			effective();
		effectivePeaks.setBase(base);
		fittedPeaks.setBase(base);
	}

}
