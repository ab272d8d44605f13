/*
 * Holds peaks as nine parallel lists, where position i in each list describes one peak. copyPeaks
 * fills most of the lists from a CombinedPeaks. addPeak and deletePeak grow and shrink all the
 * lists together, and the two sort methods rebuild every list in a new order so positions stay
 * aligned. The table model reads and edits these lists by row, so its rows follow the current list
 * order.
 */
package com.telvizo.snp.copynumber.reassign;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.snp.copynumber.GaussParams;
import com.telvizo.snp.copynumber.peakfinder.CombinedPeaks;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.copynumber.peakfinder.Peaks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Editable copy of detected peaks that keeps track of user defined data.
 * Can be filled from CombinedPeaks and converted back to Peaks.
 */
public class ManualReassignPeaks implements Serializable {

	private static final long serialVersionUID = 1763076538756526444L;
	/**
	 * This is 1 when CombinedPeaks reported the peak in flux at copy time, and 0 otherwise and for
	 * added peaks. SortPeaksByBase uses it to decide whether a peak's Gaussian parameters are
	 * carried over.
	 */
	private List<Integer> type = null;
	private List<Float> base = null;
	private List<Integer> indices = null;
	private List<Float> heights = null;
	private List<Float> widths = null;
	private List<Float> CN = null;
	private List<GaussParams> gaussParams = null;
	private float slope = -1;
	private float intercept = 0;

	// lock flag per peak
	private List<Boolean> fixedPeakList = null;

	/**
	 * True for peaks from addPeak and false for those from copyPeaks. It starts empty rather than
	 * null so copyPeaks can clear it.
	 */
	private List<Boolean> addedPeakIndex = new ArrayList<Boolean>();
	/**
	 * Set by deletePeak and cleared by nothing in this class, so once set it stays set for this
	 * object.
	 */
	private boolean isDeletedCN2Peak = false;

	public List<Boolean> getAddedPeakIndex() {
		return addedPeakIndex;
	}

	public boolean isDeletedCN2Peak() {
		return isDeletedCN2Peak;
	}

	public List<Float> getBase() {
		return base;
	}

	public void setBase(List<Float> base) {
		this.base = base;
	}

	public List<Integer> getIndices() {
		return indices;
	}

	public void setIndices(List<Integer> indices) {
		this.indices = indices;
	}

	public List<Float> getHeights() {
		return heights;
	}

	public void setHeights(List<Float> heights) {
		this.heights = heights;
	}

	public List<Float> getWidths() {
		return widths;
	}

	public void setWidths(List<Float> widths) {
		this.widths = widths;
	}

	public List<Float> getCN() {
		return CN;
	}

	public void setCN(List<Float> CN) {
		this.CN = CN;
	}

	public List<GaussParams> getGaussParams() {
		return gaussParams;
	}

	public void setGaussParams(List<GaussParams> gaussParams) {
		this.gaussParams = gaussParams;
	}

	public float getSlope() {
		return slope;
	}

	public void setSlope(float slope) {
		this.slope = slope;
	}

	public float getIntercept() {
		return intercept;
	}

	public void setIntercept(float intercept) {
		this.intercept = intercept;
	}

	/**
	 * Sets one false lock per current copy number, replacing any locks from addPeak. CN must be
	 * set first.
	 */
	public void setFixed() {
		fixedPeakList = new ArrayList<Boolean>();
		for (int i1 = 0; i1 < CN.size(); i1++) {
			fixedPeakList.add(false);
		}
	}

	public List<Boolean> getFixed() {
		return fixedPeakList;
	}

	/**
	 * Appends the peak at the end of every list, creating any list that is still null. A new peak
	 * is type 0, marked as added and locked.
	 */
	public void addPeak(float base, float peakValue, float height, float width, GaussParams gaussParam, int index) {
		if (CN == null) {
			CN = new ArrayList<Float>();
		}
		CN.add(peakValue);
		if (this.base == null) {
			this.base = new ArrayList<Float>();
		}
		this.base.add(base);
		if (heights == null) {
			heights = new ArrayList<Float>();
		}
		heights.add(height);

		if (widths == null) {
			widths = new ArrayList<Float>();
		}
		widths.add(width);

		if (type == null) {
			type = new ArrayList<Integer>();
		}
		type.add(0);

		if (gaussParams == null) {
			gaussParams = new ArrayList<GaussParams>();
		}
		gaussParams.add(gaussParam);

		if (fixedPeakList == null) {
			fixedPeakList = new ArrayList<Boolean>();
		}
		fixedPeakList.add(true);

		if (indices == null) {
			indices = new ArrayList<Integer>();
		}

		indices.add(index);

		addedPeakIndex.add(true);
	}

	public void deletePeak(int index) {
		// This check must run before the removals below. It flags a peak that came from copyPeaks
		// and whose log ratio is exactly 0.
		if (!addedPeakIndex.get(index) && this.base.get(index) == 0) {
			this.isDeletedCN2Peak = true;
		}
		// Each list loses the same position so the lists stay aligned. Because index is an int,
		// indices.remove removes by position, not by value.
		CN.remove(index);
		this.base.remove(index);
		heights.remove(index);
		widths.remove(index);
		type.remove(index);
		gaussParams.remove(index);
		fixedPeakList.remove(index);
		indices.remove(index);
		addedPeakIndex.remove(index);
	}

	/**
	 * Replaces base, indices, heights, widths and CN through CGHUtil.deepCopy and keeps the old
	 * list whenever the input's is null. It then rebuilds type and the added flags, one per copy
	 * number, so CN must end up non-null. gaussParams and the lock list are left as they were, so
	 * setGaussParams and setFixed must supply them at the same length.
	 */
	public void copyPeaks(CombinedPeaks inputPeaks) {
		List<Float> inputBases = inputPeaks.getBase();
		if (inputBases != null)
			this.base = (List<Float>) CGHUtil.deepCopy(inputBases);
		List<Integer> inputIndices = inputPeaks.getIndices();
		if (inputIndices != null)
			this.indices = (List<Integer>) CGHUtil.deepCopy(inputIndices);
		List<Float> inputHeights = inputPeaks.getHeights();
		if (inputHeights != null)
			heights = (List<Float>) CGHUtil.deepCopy(inputHeights);
		List<Float> inputWidth = inputPeaks.getWidth();
		if (inputWidth != null)
			widths = (List<Float>) CGHUtil.deepCopy(inputWidth);
		List<Float> inputCN = inputPeaks.getCN();
		if (inputCN != null)
			CN = (List<Float>) CGHUtil.deepCopy(inputCN);
		addedPeakIndex.clear();
		type = new ArrayList<Integer>();
		for (int i1 = 0; i1 < CN.size(); i1++) {
			if (inputPeaks.isInFlux(i1))
				type.add(1);
			else
				type.add(0);
			addedPeakIndex.add(false);
		}
		slope = inputPeaks.getBestSlope();
		intercept = inputPeaks.getIntercept();
	}

	public Peaks getPeaks() {
		Peaks peaks = new Peaks(indices, heights, base, widths);
		peaks.setCN(CN);
		peaks.setBestSlope(slope);
		peaks.setIntercept(intercept);
		return peaks;
	}

	public Peaks getSortedPeaks() {
		// Reorders this object in place before building the result, so table rows and later
		// getPeaks calls see the copy-number order too.
		this.SortPeaksByCN();
		Peaks peaks = new Peaks(indices, heights, base, widths);
		peaks.setCN(CN);
		peaks.setBestSlope(slope);
		peaks.setIntercept(intercept);
		return peaks;
	}

	public int length() {
		return CN.size();
	}

	/**
	 * Sorts the peaks by base (log ratio).
	 */
	public void SortPeaksByBase() {
		List<Integer> newType = new ArrayList<Integer>();
		List<Float> newCN = new ArrayList<Float>();
		List<Integer> newIndex = new ArrayList<Integer>();
		List<Float> newHeights = new ArrayList<Float>();
		List<Float> InBases = new ArrayList<Float>();
		List<Float> newWidths = new ArrayList<Float>();
		List<Float> newBases = new ArrayList<Float>();
		List<GaussParams> newGaussParams = new ArrayList<GaussParams>();
		List<Boolean> newBoolEntries = new ArrayList<Boolean>();
		// The lock list stays null if it was null here, while SortPeaksByCN requires it to be set.
		List<Boolean> newFixedPeakList = fixedPeakList == null ? null : new ArrayList<Boolean>();
		for (int i = 0; i < base.size(); i++) {
			InBases.add(base.get(i));
		}

		// When picking parameters for peaks that share a log ratio, the i-th smallest mean is
		// matched to the i-th sorted log ratio.
		float mean[] = new float[gaussParams.size()];
		for (int i = 0; i < gaussParams.size(); i++) {
			mean[i] = gaussParams.get(i).getMean();
		}
		float copyofMean[] = new float[mean.length];
		System.arraycopy(mean, 0, copyofMean, 0, copyofMean.length);

		Collections.sort(InBases);
		Arrays.sort(copyofMean);

		// For each sorted log ratio, the first position is taken, then any other positions with
		// the same value. Example: base [0.3, -0.2, 0.3] sorts to [-0.2, 0.3, 0.3]. Step 0 takes
		// position 1, step 1 takes positions 0 and 2, and step 2 skips, giving the order 1, 0, 2.
		for (int i = 0; i < InBases.size(); i++) {
			float pValue = InBases.get(i);
			List<Integer> index = FinderUtils.findIndices(base, pValue, FinderUtils.CompareCondition.Equal);
			int curIndex = index.get(0);
			// The skip is keyed on the peak's indices value, so a log ratio already handled as a
			// group is not added twice.
			if (newIndex.contains(indices.get(curIndex))) {
				continue;
			}
			// adding peak
			newType.add(type.get(curIndex));
			newBoolEntries.add(addedPeakIndex.get(curIndex));
			if (newFixedPeakList != null)
				newFixedPeakList.add(fixedPeakList.get(curIndex));
			newIndex.add(indices.get(curIndex));
			newHeights.add(heights.get(curIndex));
			if (null != newCN) {
				newCN.add(CN.get(curIndex));
			}
			// Only type-0 peaks carry their Gaussian parameters here, so with in-flux peaks the
			// new gaussParams list has fewer entries than the others.
			if (curIndex < gaussParams.size()) {
				if (type.get(curIndex) == 0)
					newGaussParams.add(gaussParams.get(curIndex));
			}
			newWidths.add(widths.get(curIndex));
			newBases.add(base.get(curIndex));
			// adding the other peaks with the same base
			for (int j = 1; j < index.size(); j++) {
				int curIndex1 = index.get(j);
				if (curIndex1 == curIndex) {
					continue;
				}
				newIndex.add(indices.get(curIndex1));
				newHeights.add(heights.get(curIndex1));
				if (!CN.isEmpty()) {
					newCN.add(CN.get(curIndex1));
				}
				newWidths.add(widths.get(curIndex1));
				newBases.add(base.get(curIndex1));
				newType.add(type.get(curIndex1));
				newBoolEntries.add(addedPeakIndex.get(curIndex1));
				if (newFixedPeakList != null)
					newFixedPeakList.add(fixedPeakList.get(curIndex1));
				// For the extra peaks, parameters are chosen by mean rather than by position. The
				// one whose mean equals the i-th smallest mean is added unless it is already
				// present.
				if (i < gaussParams.size()) {

					List<Integer> index1 = FinderUtils.findIndices(mean, copyofMean[i],
							FinderUtils.CompareCondition.Equal);
					if (index1 == null || index1.size() == 0)
						continue;
					if (!newGaussParams.contains(gaussParams.get(index1.get(0)))) {
						newGaussParams.add(gaussParams.get(index1.get(0)));
					}
				}

			}

		}
		setIndices(newIndex);
		setHeights(newHeights);
		setBase(newBases);
		setWidths(newWidths);
		setCN(newCN);
		setGaussParams(newGaussParams);
		type = newType;
		addedPeakIndex = newBoolEntries;
		fixedPeakList = newFixedPeakList;
	}

	/**
	 * Sorts the peaks by CN.
	 */
	public void SortPeaksByCN() {
		List<Integer> newType = new ArrayList<Integer>();
		List<Float> newCN = new ArrayList<Float>();
		List<Integer> newIndex = new ArrayList<Integer>();
		List<Float> newHeights = new ArrayList<Float>();
		List<Float> newBases = new ArrayList<Float>();
		List<Float> newWidths = new ArrayList<Float>();
		List<GaussParams> newGaussParams = new ArrayList<GaussParams>();
		List<Boolean> newBoolEntries = new ArrayList<Boolean>();
		List<Boolean> newFixedPeakList = new ArrayList<Boolean>();
		List<Float> seenCNs = new ArrayList<Float>();

		for (int i = 0; i < CN.size(); i++) {
			newCN.add(CN.get(i));
		}
		// The sorted copy becomes the new CN list directly, and the other lists are filled to
		// match it.
		Collections.sort(newCN);
		for (int i = 0; i < newCN.size(); i++) {
			float pValue = newCN.get(i);
			// Each distinct value is handled once, and every position holding it is appended in
			// its original order. Example: CN [3, 2, 3, 1] sorts to [1, 2, 3, 3], so the positions
			// come out as 3, 1, 0, 2.
			if (seenCNs.contains(pValue))
				continue;

			seenCNs.add(pValue);
			List<Integer> index = FinderUtils.findIndices(CN, pValue, FinderUtils.CompareCondition.Equal);
			for (int j = 0; j < index.size(); j++) {
				int cur = index.get(j);
				newType.add(type.get(cur));
				newIndex.add(indices.get(cur));
				newHeights.add(heights.get(cur));
				newBases.add(base.get(cur));
				// Unlike SortPeaksByBase, this reads gaussParams and the lock list at every
				// position, so both must be as long as CN.
				newGaussParams.add(gaussParams.get(cur));
				newBoolEntries.add(addedPeakIndex.get(cur));
				newWidths.add(widths.get(cur));
				newFixedPeakList.add(fixedPeakList.get(cur));
			}
		}
		setIndices(newIndex);
		setHeights(newHeights);
		setBase(newBases);
		setWidths(newWidths);
		setCN(newCN);
		setGaussParams(newGaussParams);
		// As in SortPeaksByBase, added and lock flags are reordered along with the other lists.
		addedPeakIndex = newBoolEntries;
		fixedPeakList = newFixedPeakList;
	}
}
