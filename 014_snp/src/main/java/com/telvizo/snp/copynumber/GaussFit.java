/*
 * Fits a sum of Gaussian components, each evaluated as coeff times a normal density, to sampled
 * x/y data. The public fit method computes the median x spacing and builds a starting estimate.
 * Caller hints are used for non-SNP data; for SNP data a PeakFinder search is merged or extended
 * to the requested count. It then refines the estimate with SteepestDescent and drops weak
 * components. It refits neighbours where a large component overshadows a small one, and falls back
 * to the starting estimate when the result fails the sanity checks. Diagnose, getGaussianFits and
 * getResiduals evaluate a finished parameter set on an x grid.
 */
package com.telvizo.snp.copynumber;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.methylation.workflow.steps.MethylationFit.Function;
import com.telvizo.snp.copynumber.peakfinder.CombinedPeaks;
import com.telvizo.snp.copynumber.peakfinder.ErrorFunction;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.copynumber.peakfinder.PeakFinder;
import com.telvizo.snp.copynumber.peakfinder.Peaks;
import com.telvizo.snp.misc.FitType;
import com.telvizo.snp.misc.SNPConfig;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class GaussFit
{
	private static Logger objLogger = Logger.getLogger(GaussFit.class.getName());
	/**
	 * Both constructors overwrite this and the next three fields, so these initial values never
	 * reach a fit.
	 */
	private int maxIter = 10000;
	private float[] stepsizes = { (float) 1e-2, (float) 5e-3, (float) 2e-2 };
	private float noise = (float) 1e-5;
	/**
	 * The only per-fit state; getIntialCGH stores its final peak set here and nothing in this
	 * class reads it back.
	 */
	private CombinedPeaks currPeaks = null;

	public GaussFit(int maxIter)
	{
		this.maxIter = maxIter;
		// Replaces the declared default step sizes, using 1e-2 rather than 2e-2 for the third
		// entry.
		this.stepsizes = new float[] { (float) 1e-2, (float) 5e-3, (float) 1e-2 };
		this.noise = (float) 1e-5;
		this.currPeaks = null;
	}

	public GaussFit(int maxIter, float stepsizes[])
	{
		this.maxIter = maxIter;
		// The caller's array is kept by reference, so later changes to it show up in the local
		// refits inside fit.
		this.stepsizes = stepsizes;
		this.noise = (float) 1e-5;
		this.currPeaks = null;

	}

	public void setNoise(float noise)
	{
		this.noise = noise;
	}

	private GaussParams[] getIntialCGH(float[] x, float[] y, int numPeaks, List<Float> intPeaks, float avg_spacing) throws Exception
	{
		// m counts the hint positions; the sort below reorders the caller's list in place, so p-1
		// and p+1 are always the left and right neighbours.
		int m = intPeaks.size();
		// sort the candidate peak positions
		Collections.sort(intPeaks);
		List<Float> iniwidth = new ArrayList<Float>();
		List<Float> iniheight = new ArrayList<Float>();
		for (int i = 0; i < m; i++)
		{
			iniwidth.add(new Float(intPeaks.get(i)));
			iniheight.add(1.0f);
		}

		// get effective peak widths
		List<Integer> peakindex = new ArrayList<Integer>();
		// For each hint the height is y at the first x at or beyond the hint. Start and end
		// indices bound the region above half that height, bounded by the midpoints to
		// neighbouring hints. Example: start 10, end 20 and spacing 0.05 give a width of 11 * 0.05
		// / 2.32, about 0.237.
		for (int p = 0; p < m; p++)
		{
			List<Integer> ind = new ArrayList<Integer>();
			List<Integer> rul = new ArrayList<Integer>();
			int peak_start = 0;
			int peak_end = 0;
			// get height
			iniheight.set(p, y[FinderUtils.findIndices(x, intPeaks.get(p), FinderUtils.CompareCondition.GreaterEqualTo).get(0)]);
			// get peak position
			float peak_position = intPeaks.get(p);
			if (p == 0)

			{
				// first peak

				// get intervals on left side less than half the peak height that are less than
				// the current peak
				ind = FinderUtils.findIndices(y, x, 0.5f * iniheight.get(p), FinderUtils.CompareCondition.Lesser, peak_position, FinderUtils.CompareCondition.Lesser, FinderUtils.JoinCondition.AND);

				// With no sample under half height on the left, the peak is taken to start at
				// index 0.
				if ((ind == null) || ind.size() == 0)
				{
					ind = new ArrayList<Integer>();
					ind.add(0);
				}
				peak_start = ind.get(ind.size() - 1);
			}
			else

			{
				float dbmin = 0.5f * (intPeaks.get(p - 1) + intPeaks.get(p));
				ind = FinderUtils.findIndices(x, x, peak_position, FinderUtils.CompareCondition.Lesser, dbmin, FinderUtils.CompareCondition.Greater, FinderUtils.JoinCondition.AND);
				// check if any index to the left is less than half the peak height and
				// take closest one to peak position
				if ((ind == null) || ind.size() == 0)
				{
					// Fallback when no sample lies between the midpoint and the peak: start at the
					// first x beyond the midpoint.
					peak_start = FinderUtils.findIndices(x, dbmin, FinderUtils.CompareCondition.Greater).get(0);
				}
				else
				{
					List<Integer> cand = FinderUtils.findIndices(y, (0.5f * iniheight.get(p)), ind, FinderUtils.CompareCondition.Lesser);

					if ((cand == null) || cand.size() == 0)
					{
						peak_start = FinderUtils.findIndices(x, dbmin, FinderUtils.CompareCondition.Greater).get(0);
					}
					else
					{
						// The last qualifying index is the one closest to the peak on its left
						// side.
						peak_start = cand.get(cand.size() - 1);
					}
				}
			}

			if (p == (m - 1)) // last peak
			{
				// get all points to the right smaller than half the peak height
				ind = FinderUtils.findIndices(y, x, 0.5f * iniheight.get(p), FinderUtils.CompareCondition.Lesser, peak_position, FinderUtils.CompareCondition.Greater, FinderUtils.JoinCondition.AND);
				// With no sample under half height on the right, the peak ends at the last index.
				if ((ind == null) || ind.size() == 0)
				{
					ind = new ArrayList<Integer>();
					ind.add(x.length - 1);
				}

				peak_end = ind.get(0);
			}
			else
			{
				float dbmin = 0.5f * (intPeaks.get(p) + intPeaks.get(p + 1));
				ind = FinderUtils.findIndices(x, x, peak_position, FinderUtils.CompareCondition.Greater, dbmin, FinderUtils.CompareCondition.Lesser, FinderUtils.JoinCondition.AND);
				if ((ind == null) || ind.size() == 0)
				{
					peak_end = FinderUtils.findIndices(x, dbmin, FinderUtils.CompareCondition.Greater).get(0);
				}
				else
				{
					List<Integer> cand = FinderUtils.findIndices(y, (0.5f * iniheight.get(p)), ind, FinderUtils.CompareCondition.Lesser);
					if ((cand == null) || cand.size() == 0)
					{
						peak_end = FinderUtils.findIndices(x, dbmin, FinderUtils.CompareCondition.Greater).get(0);
					}
					else
					{
						// The first qualifying index is the one closest to the peak on its right
						// side.
						peak_end = cand.get(0);
					}
				}
			}
			// effective peak width taken at half the peak height:
			// (end - start + 1) * avg_spacing / 2.32
			iniwidth.set(p, ((peak_end - peak_start + 1) * avg_spacing) / 2.32f);
		}

		// normalise heights so that they sum to 1
		List<Float> tempheight = FinderUtils.scalarDivide(iniheight, FinderUtils.sum(iniheight));

		// index of each peak position in x
		for (int i = 0; i < intPeaks.size(); i++)
		{
			// Each hint is expected to equal an x value exactly, since the index of its first
			// exact match is read.
			peakindex.add(FinderUtils.findIndices(x, intPeaks.get(i), FinderUtils.CompareCondition.Equal).get(0));
		}
		Peaks iniPeaks = new Peaks(peakindex, tempheight, intPeaks, iniwidth);

		CombinedPeaks current = new CombinedPeaks(iniPeaks);
		if (current.numPeaks() > numPeaks)
		{
			// combine most similar peaks
			List<Float> pointWidths = FinderUtils.scalarDivide(iniwidth, avg_spacing / 2.32f);
			// MergePeaks works in sample units and rescales widths by avg_spacing/2.32 itself, so
			// the widths are divided back into points and the raw, unnormalised heights are
			// passed.
			current = MergePeaks(new CombinedPeaks(new Peaks(peakindex, iniheight, intPeaks, pointWidths)), x, y, numPeaks, avg_spacing);
		}

		currPeaks = current;

		int NH;
		List<Float> baseLst;
		List<Float> heightLst;
		List<Float> widthLst;
		NH = current.numPeaks();
		baseLst = current.getBase();
		heightLst = current.getHeights();
		widthLst = current.getWidth();

		int h = heightLst.size();
		int w = widthLst.size();

		// Means, widths and heights are read by position into GaussParams, so all three lists must
		// be the same length.
		if ((h != NH) || (w != NH))
		{
			throw new Exception("unequal sizes of params");
		}
		GaussParams[] Ho = new GaussParams[NH];
		for (int i = 0; i < NH; i++)
		{
			float mum_h = baseLst.get(i);
			float sig_h = widthLst.get(i);
			float a_h = heightLst.get(i);
			Ho[i] = new GaussParams(mum_h, sig_h, a_h);
		}
		return Ho;

	}

	/**
	 * The intPeaks hints are not read here; the starting peaks come from a PeakFinder search on
	 * the data.
	 */
	private GaussParams[] getIntialSNP(float[] x, float[] y, int NH, List<Float> intPeaks, float avg_spacing) throws Exception
	{
		float[] yDiff = FinderUtils.diff(y, 1);
		float equivalentSD = 4.0f / (float) ErrorFunction.errorFunctionInverse(0.5);
		// A statistic of the first differences of y serves as the minimum peak height for the
		// search.
		float minPeakHeight = FinderUtils.calcIQR(yDiff, (float) 25.0);
		float peakHeightSelectLevel = FinderUtils.calcIQR(FinderUtils.scalarDivide(FinderUtils.scalarDivide(FinderUtils.diff(y, 1), 4.0f), (float) ErrorFunction.errorFunctionInverse(0.5)), (float) 25.0);

		CombinedPeaks current = new PeakFinder(x, y, true, minPeakHeight, 16).Find(200);

		boolean isGood = false;
		// The search result is forced towards NH peaks. MergePeaks also runs when the count
		// already equals NH; its merge loop then does nothing, and it only normalises heights and
		// converts widths to x units.
		if (current.numPeaks() >= NH)
		{
			current = MergePeaks(current, x, y, NH, avg_spacing);
		}
		else if (current.numPeaks() < NH)
		{
			current = AddPeaks(current, x, y, NH, avg_spacing);
		}
		else
		{
			isGood = true;
		}

		// The x positions are only used to count peaks for the size check below; the means come
		// from getBase.
		List<Float> xpeaks = FinderUtils.getValueAtIndices(x, current.getIndices());
		int NH1 = xpeaks.size();
		int w = current.getWidth().size();
		int h = current.getHeights().size();
		if ((h != NH1) || (w != NH1))
		{
			throw new Exception("unequal sizes of params");
		}
		GaussParams[] Ho = new GaussParams[NH1];
		if (isGood)
		{

			float[] iniwidth = new float[NH1];
			float[] iniheight = new float[NH1];
			float dispersal = avg_spacing / (float) 2.32;
			for (int i = 0; i < NH1; i++)
			{
				// use euclidian formula to get peak width then normalise to unit height
				iniwidth[i] = current.getWidth().get(i) * dispersal;
				iniheight[i] = current.getHeights().get(i);
			}
			// get heights

			float[] iniTempheight1;
			float ini_dumHeightSum = FinderUtils.sum(iniheight);
			if (iniheight.length > 1)
			{
				iniTempheight1 = FinderUtils.scalarDivide(iniheight, ini_dumHeightSum);
			}
			else
			{
				iniTempheight1 = FinderUtils.scalarDivide(iniheight, (float) 1.0);
			}

			current.setHeights(CGHUtil.floatArrayToArrayList(iniTempheight1));
			current.setWidths(CGHUtil.floatArrayToArrayList(iniwidth));

		}
		// create output object for Gauss_fit

		for (int i = 0; i < NH1; i++)
		{
			float mum_h = current.getBase().get(i);
			float sig_h = current.getWidth().get(i);
			float a_h = current.getHeights().get(i);
			Ho[i] = new GaussParams(mum_h, sig_h, a_h);
		}
		return Ho;

	}

	/**
	 * Thins peaks, given as sample indices, heights and widths in points, down to numPeaks by
	 * folding shallow-dipped neighbours into the stronger one. Afterwards only the highest peaks
	 * are kept, widths are converted to x units and heights are normalised to sum 1.
	 */
	private Peaks KillPeaks(Peaks iniPeaks, float x[], float y[], int numPeaks, float avg_spacing) throws Exception
	{
		// y[] y values
		// x: x values

		List<Integer> pointsPeak = iniPeaks.getIndices();
		List<Float> iniheight = (iniPeaks.getHeights());
		List<Float> iniwidth = (iniPeaks.getWidth());
		List<Float> intPeaks = iniPeaks.getBase();

		List<Integer> pindex = new ArrayList<Integer>();
		List<Double> index = new ArrayList<Double>();
		List<Float> LpeakVal = new ArrayList<Float>();
		List<Float> RpeakVal = new ArrayList<Float>();
		while (pointsPeak.size() > numPeaks)
		{

			// Gaps between consecutive peak indices in samples, plus their sort order, recomputed
			// each pass because the lists shrink.
			List<Integer> dumDist = FinderUtils.diff(pointsPeak, 1);
			List<Integer> indices = FinderUtils.treeSortIndices(dumDist);
			// sorted values of dumDist
			List<Integer> sortedDumDist = FinderUtils.getIntValueAtIndices(dumDist, indices);

			// take largest distance
			int shift_ind = FinderUtils.Max(dumDist);

			// remove nesting peaks from peak vectors or combine if overlapping.
			// criterion: y value of the minimum in between peaks divided by the higher
			// of the two peak heights

			List<Float> eps1 = new ArrayList<Float>();
			for (int i = 0; i < dumDist.size(); i++)
			{
				eps1.add(new Float(dumDist.get(i)));
			}
			float critVal = 0.5f;

			for (int p = 0; p < (dumDist.size() - 1); p++)
				if (p != (pointsPeak.size() - 1))
				{
					// temporarily store between two peaks previously associated
					float[] dumpeak = new float[pointsPeak.get(p + 1) - pointsPeak.get(p)];
					// The dip is the minimum of y from the left peak's index up to, but not
					// including, the right one.
					System.arraycopy(y, pointsPeak.get(p), dumpeak, 0, dumpeak.length);
					// store minimum y value
					float dd1 = (float) FinderUtils.min(dumpeak);
					// store maximum y value of neighbouring peaks
					float max_peak = Math.max(iniheight.get(p), iniheight.get(p + 1));
					// Ratio of dip to the larger height: with a dip of 0.6 and heights 0.8 and 1.0
					// it is 0.6, above the 0.5 cutoff, so the pair is a merge candidate; a zero
					// larger height leaves the gap value in place.
					if (max_peak != 0)
					{
						// y min over y max = relative depth between peaks
						eps1.set(p, dd1 / max_peak);
					}
				}
			List<Integer> indexThresh = new ArrayList<Integer>();
			// Entries whose ratio exceeds critVal are collected; where the ratio was not computed,
			// eps1 still holds the gap length and is compared as is.
			for (int p = 0; p < indices.size(); p++)
			{
				if (eps1.get(p) > critVal)
				{
					indexThresh.add(p); // collecting distances for thresholding.
				}
			}

			List<Float> destNarrowPeakWidth = FinderUtils.getValueAtIndices(iniwidth, indexThresh);

			List<Float> sortedDumDistFlt = new ArrayList<Float>();
			for (int i = 0; i < sortedDumDist.size(); i++)
			{
				sortedDumDistFlt.add(new Float(sortedDumDist.get(i)));
			}
			List<Float> destinc1 = FinderUtils.getValueAtIndices(sortedDumDistFlt, indexThresh);
			List<Float> ind2 = new ArrayList<Float>();

			// The selected gap lengths are compared with the selected widths; an empty result, or
			// a failed lookup below, ends the merging.
			ind2 = FinderUtils.find(destinc1, destNarrowPeakWidth, FinderUtils.CompareCondition.Lesser);

			// nothing left to merge, exit.

			if (ind2.isEmpty())
			{
				break;
			}
			else
			{
				try
				{
					ind2 = FinderUtils.getValueAtIndices(ind2, indexThresh);
					if (ind2.isEmpty())
					{
						break;
					}
				}
				catch (Exception e)
				{
					break;
				}

			}
			// pair of neighbouring peaks to consolidate
			shift_ind = indices.get(ind2.get(0).intValue());
			// decide which peak to favor and set value of neighbour dominant peak equal to
			// average position
			List<Integer> ind;
			// The higher peak survives, moved to the floored midpoint and widened by the floored
			// mean width plus the gap. Indices 40 and 50 with widths 6 and 8 give index 45 and
			// width 7 + 10 = 17.
			if ((iniheight.get(shift_ind) > iniheight.get(shift_ind + 1)))
			{
				// eliminate right dominated peak from iniPeak position,width and height vector
				ind = FinderUtils.find(pointsPeak, shift_ind + 1, FinderUtils.CompareCondition.NotEqual);
				// create symmetric representation by assigning value to left peak
				pointsPeak.set(shift_ind, (int) Math.floor(.5 * (pointsPeak.get(shift_ind) + pointsPeak.get(shift_ind + 1))));
				// extend dominant peak width
				iniwidth.set(shift_ind, (float) Math.floor(.5 * (iniwidth.get(shift_ind) + iniwidth.get(shift_ind + 1))) + dumDist.get(shift_ind));
			}
			else
			{
				// eliminate left dominated peak from iniPeak position,width and height vector
				ind = FinderUtils.find(pointsPeak, shift_ind, FinderUtils.CompareCondition.NotEqual);
				// create symmetric representation by assigning value to right peak
				pointsPeak.set(shift_ind + 1, (int) Math.floor(.5 * (pointsPeak.get(shift_ind) + pointsPeak.get(shift_ind + 1))));
				// extend dominant peak width
				iniwidth.set(shift_ind + 1, (float) Math.floor(.5 * (iniwidth.get(shift_ind) + iniwidth.get(shift_ind + 1))) + dumDist.get(shift_ind));
			}

			// eliminate minor y peaks from peak vector.
			pointsPeak = FinderUtils.getValueAtIndices(pointsPeak, ind);
			// ind lists the entries that are kept, so all four lists are subset in step and stay
			// aligned.
			iniheight = FinderUtils.getValueAtIndices(iniheight, ind);
			iniwidth = FinderUtils.getValueAtIndices(iniwidth, ind);
			intPeaks = FinderUtils.getValueAtIndices(intPeaks, ind);

		}
		// if still more peaks than allowed, keep the highest ones

		if (pointsPeak.size() > numPeaks)
		{
			// Sorting the negated heights ranks the highest first, and the first numPeaks of them
			// are kept.
			List<Integer> indexes = FinderUtils.unique(FinderUtils.sortIndices(FinderUtils.scalarMultiply(iniheight, (float) -1.0)).subList(0, numPeaks));

			if (indexes.size() > 0)
			{
				pointsPeak = FinderUtils.getValueAtIndices(pointsPeak, indexes);
				iniheight = FinderUtils.getValueAtIndices(iniheight, indexes);
				iniwidth = FinderUtils.getValueAtIndices(iniwidth, indexes);
				intPeaks = FinderUtils.getValueAtIndices(intPeaks, indexes);
			}
		}
		// convert peak widths in points of terms of x values

		float dispersal = avg_spacing / (float) 2.32;

		// get heights

		float heightSum = FinderUtils.sum(iniheight);

		List<Float> peakwidth = FinderUtils.scalarMultiply(iniwidth, dispersal);
		// create return object
		List<Float> tempheight = FinderUtils.scalarDivide(iniheight, heightSum);
		return new Peaks(pointsPeak, tempheight, intPeaks, peakwidth);

	}

	/**
	 * Grows the peak list towards NH by placing a new peak at the highest sample of the gap
	 * holding the largest sum of y. It runs at most NH passes, then converts widths to x units and
	 * normalises heights to sum 1.
	 */
	private CombinedPeaks AddPeaks(CombinedPeaks iniPeaks, float[] x, float[] y, int NH, float avg_spacing ) throws Exception
	{

		final float dispersal = avg_spacing / (float) 2.32;
		// Width for new peaks in sample points: spacing 0.05 gives round(8.0) = 8 points, which
		// becomes 8 * 0.05 / 2.32, about 0.172, after the final conversion.
		float defaultWidth = Math.round(0.4 / avg_spacing);

		List<Integer> indices = iniPeaks.getIndices();
		List<Float> iniHeight = iniPeaks.getHeights();
		List<Float> iniWidth = iniPeaks.getWidth();
		List<Float> iniBase = iniPeaks.getBase();
		if ((indices == null) || (indices.size() == 0))
		{
			indices = new ArrayList<Integer>();
		}
		// With no peaks at all, the global maximum of y seeds the list so that the gap logic has
		// an anchor.
		if (indices.size() < 1)
		{
			float intensity = FinderUtils.max(y);
			indices = new ArrayList<Integer>();
			indices.add(FinderUtils.findIndices(y, intensity, FinderUtils.CompareCondition.Equal).get(0));
			iniBase = FinderUtils.getValueAtIndices(x, indices);
			iniHeight = new ArrayList<Float>();
			iniWidth = new ArrayList<Float>();
			iniHeight.add(intensity);
			iniWidth.add(defaultWidth);
		}

		int lim = 0;
		// lim counts passes, including ones that add nothing, so the loop ends even when no new
		// peak can be placed.
		while ((indices.size() < NH) && (lim < NH))
		{
			List<Float> distBetween = new ArrayList<Float>();
			// One slot per gap: before the first peak, between each pair and after the last, so k
			// peaks give k + 1 sums.
			int distCount=indices.size()+1; 
			for (int i =0; i < distCount; i++)
			{
				distBetween.add(new Float(0));
			}

			// sum of y values in each gap around the peaks

			List<Float> dumDistLst = new ArrayList<Float>();
			// Sum of y before the first peak.
			for (int i = 0; i < indices.get(0); i++)
			{
				dumDistLst.add(y[i]);
			}
			distBetween.set(0, FinderUtils.sum(dumDistLst));

			// Sum of y over each span between consecutive peaks, starting at the left peak's
			// index.
			for (int i = 1; i < indices.size(); i++)
			{
				float dumdist = (float)(Math.abs(indices.get(i) - indices.get(i - 1)));
				float[] dumDistAry = new float[(int) dumdist];
				System.arraycopy(y, Math.min(indices.get(i - 1), indices.get(i)), dumDistAry, 0, dumDistAry.length);

				distBetween.set(i, FinderUtils.sum(dumDistAry));

			}
			List<Float> dumDistLst1 = new ArrayList<Float>();
			List<Float> dumDistLstX = new ArrayList<Float>();
			// Sum of y from the last peak to the end; the collected x values are not used further.
			for (int i = indices.get(indices.size() - 1); i < y.length; i++)
			{
				dumDistLst1.add(y[i]);
				dumDistLstX.add(x[i]);
			}
			distBetween.set((indices.size()), FinderUtils.sum(dumDistLst1));
			// The first gap reaching the largest sum is chosen, so ties go to the leftmost gap.
			float peakIntensity = FinderUtils.max(distBetween);
			List<Integer> dumInd = FinderUtils.findIndices(new ArrayList<Float>(distBetween), peakIntensity, FinderUtils.CompareCondition.Equal);
			// bounds of the gap with the largest sum

			int n1 = dumInd.get(0) - 1;
			// Gap 0 runs from sample 0 to the first peak less its width in points, keeping the
			// window off that peak's flank.
			int n2 = 0;
			// gap before the first peak
			if (dumInd.get(0) == 0)
			{
				n1 = 0;
				n2 = (int)(indices.get(0) - iniWidth.get(0));

			}
			else
			{
				// gap after the last peak
				if (dumInd.get(0) >= indices.size())
				{
					// The tail gap runs from the last peak's index to the final sample.
					n1 = indices.get(indices.size() - 1);
					n2 = y.length - 1;
				}
				// gap between two peaks
				else
				{
					int tempMin1 = Math.min((dumInd.get(0) - 1), indices.size() - 1);
					int tempMin2 = Math.min((int) indices.get(Math.min(dumInd.get(0), indices.size() - 1)), indices.size() - 1);

					// An inner gap runs between the two peaks that bound it; the two minimum
					// values above are not used.
					n1 = indices.get(dumInd.get(0) - 1);
					n2 = indices.get(dumInd.get(0));
				}
			}

			int peakLen = Math.max(((n2 - n1) + 1), 0);
			// A collapsed window is replaced by the span from the first to the last peak, which is
			// empty when there is a single peak.
			if (n1 == n2)
			{
				peakLen = Math.abs(indices.get(0) - indices.get(indices.size() - 1));
				n1 = Math.min(indices.get(0), indices.get(indices.size() - 1));
			}

			float[] dumDistAry = new float[peakLen];
			float[] dumDistAryX = new float[peakLen];
			System.arraycopy(y, n1, dumDistAry, 0, peakLen);
			System.arraycopy(x, n1, dumDistAryX, 0, peakLen);
			List<Float> dumDistLst10 = CGHUtil.floatArrayToArrayList(dumDistAry);
			List<Float> dumDistLstX0 = CGHUtil.floatArrayToArrayList(dumDistAryX);
			// An empty window adds nothing; the pass still counts towards lim.
			if((dumDistLst10 ==null) || (dumDistLst10.size()==0)){
				lim++;
				continue;
			}
			// x values at the window's maximum are mapped back to every index in x holding them,
			// so repeated x values can add several peaks in one pass.
			List<Float> xFeeds = FinderUtils.getValueAtIndices(dumDistLstX0,
					FinderUtils.findIndices(dumDistLst10, FinderUtils.max(dumDistLst10),FinderUtils.CompareCondition.Equal));

			List<Integer> xFeedsIndx = new ArrayList<Integer>();
			for (Float xInd : xFeeds)
			{
				xFeedsIndx.addAll(FinderUtils.findIndices(x, xInd, FinderUtils.CompareCondition.Equal));
			}

			// Existing indices are skipped, and new ones are inserted in sorted position with
			// matching width, height and base, keeping all four lists aligned.
			for (Integer ind1 : xFeedsIndx)
			{
				if (indices.contains(ind1))
				{
					continue;
				}
				int pos = 0;
				while ((pos < indices.size()) && (indices.get(pos) < ind1))
				{
					pos++;
				}
				indices.add(pos, ind1);
				iniWidth.add(pos, defaultWidth);
				iniHeight.add(pos, y[ind1]);
				iniBase.add(pos, x[ind1]);
			}

			lim = lim + 1;

		}

		List<Float> tempheight = iniHeight;
		List<Float> tempwidth = iniWidth;

		// Heights come out as fractions of their total, for example 2 and 6 become 0.25 and 0.75.
		float heightSum = FinderUtils.sum(tempheight);

		List<Float> peakwidth = FinderUtils.scalarMultiply(tempwidth, dispersal);

		List<Float> i_height = FinderUtils.scalarDivide(tempheight, heightSum);
		Peaks current = new Peaks(indices, i_height, iniBase, peakwidth);
		return new CombinedPeaks(current);
	}

	/**
	 * Returns fitted components in the order of the starting estimate, or that starting estimate
	 * itself when the refined set fails CheckParams.
	 */
	public GaussParams[] fit(float[] xvalues, float[] yValues, int NH, List<Float> intPeaks, FitType ft, boolean fit_mean) throws Exception
	{
		// Median spacing of x converts widths measured in samples into x units throughout the
		// estimators.
		float[] xdiffs = FinderUtils.diff(xvalues, 1);
		float avg_spacing = 0;
		avg_spacing = FinderUtils.calcMedian(xdiffs);
		GaussParams[] ho = null;
		// Any fit type other than SNP takes the hint-driven estimate, so intPeaks must be usable
		// for those types.
		if (ft != FitType.SNP)
		{
			ho = getIntialCGH(xvalues, yValues, NH, intPeaks, avg_spacing);
		}
		else
		{
			ho = getIntialSNP(xvalues, yValues, NH, intPeaks, avg_spacing);
		}

		SteepestDescent opti = new SteepestDescent(maxIter, stepsizes);
		opti.setfitMean(fit_mean);

		objLogger.debug("steepest descent ");
		// Kept as a fallback for when the optimised result has no strong component or fails the
		// final check.
		GaussParams[] orig = SteepestDescent.makeCopy(ho);
		GaussParams[] altho = opti.descent(xvalues, yValues, ho);
		int conviter = opti.getConvIter();
		float[] stepsizes = opti.getSteps();
		int nloops = 0;

		// Further descents restart from the last result while convergence took under 100
		// iterations and the first step size stays between 1e-4 and 1. conviter adds the previous
		// and the current iteration counts, and at most 51 extra passes run.
		while ((conviter < 100) && (stepsizes[0] > 1.0e-4) && (stepsizes[0] < 1.0f))
		{
			float[] beta1 = FinderUtils.scalarMultiply(stepsizes, (float) 0.1);
			int currIter = opti.getConvIter();
			stepsizes = opti.getSteps();
			altho = opti.descent(xvalues, yValues, altho);
			conviter = currIter + opti.getConvIter();
			nloops++;
			if (nloops > 50)
			{
				break;
			}
		}

		// Components whose coefficient does not exceed the noise estimate of y are dropped,
		// keeping their order.
		float sd_yValues = FinderUtils.noise(yValues);
		List<GaussParams> dupParams = new ArrayList<GaussParams>();
		for (int i = 0; i < altho.length; i++)
		{
			if (altho[i].getCoeff() > sd_yValues)
			{
				dupParams.add(altho[i]);
			}
		}

		altho = new GaussParams[dupParams.size()];
		for (int i = 0; i < altho.length; i++)
		{
			altho[i] = dupParams.get(i);
		}

		// At least one surviving coefficient must exceed 0.1; otherwise the whole starting
		// estimate is used instead.
		boolean dumAltho = false;
		// check if any param larger than 0.1
		for (int i = 0; i < altho.length; i++)
		{
			GaussParams param = altho[i];
			if (param.getCoeff() > 0.1)
			{
				dumAltho = true;
			}
			altho[i] = param;
		}

		// none above threshold: only use the hints estimate
		if (!dumAltho)
		{
			altho = orig;
			System.out.println("used hints estimate");
		}
		// The code below needs at least one component, because the arrays a and a2 are sized one
		// less than the component count.
		List<Integer> mergeIndx = new ArrayList<Integer>();

		float[] a = new float[altho.length - 1];
		float[] a2 = new float[altho.length - 1];
		for (int i = 1; i < altho.length; i++)
		{
			a[i - 1] = altho[i].getCoeff();
		}
		for (int i = 0; i < (altho.length - 1); i++)
		{
			a2[i] = altho[i].getCoeff();
		}
		// A neighbouring pair is flagged when the larger coefficient dominates and the means are
		// close. Means 1.0 and 1.25 with sigmas 0.05 each are 0.25 apart: that is not under 0.2
		// but is under 0.3. Coefficients 0.5 and 0.04 then pass the 10x test, since 0.5 > 0.4.
		for (int i = 1; i < altho.length; i++)
		{
			float bi = altho[i].getMean();
			float sig_i = altho[i].getSigma();
			float a_i = altho[i].getCoeff();
			float b_i2 = a_i;
			float a_i2 = a_i;

			float bi_1 = altho[i - 1].getMean();
			float sig_i_1 = altho[i - 1].getSigma();
			float a_i_1 = altho[i - 1].getCoeff();
			float b_i_12 = a_i_1;
			float a_i_12 = a_i_1;
			boolean mergeCriterion1 = ((Math.abs(bi - bi_1) < (2.0 * (sig_i + sig_i_1))) & (Math.max(a_i, a_i_1) > (5.0 * Math.min(a_i2, a_i_12))));
			boolean mergeCriterion2 = ((Math.abs(bi - bi_1) < (3.0 * (sig_i + sig_i_1))) & (Math.max(a_i, a_i_1) > (10.0 * Math.min(a_i2, a_i_12))));
			if (((Math.abs(bi - bi_1) < (2.0 * (sig_i + sig_i_1))) & (Math			.max(a_i, a_i_1) > (5.0 * Math.min(a_i2, a_i_12))))	| ((Math.abs(bi - bi_1) < (3.0 * (sig_i + sig_i_1))) & (Math.max(a_i, a_i_1) > (10.0 * Math.min(a_i2, a_i_12)))))
			{
				// Index i is the right member of the pair (i-1, i), as the refit loop below
				// reads it for the pair (currMax-1, currMax).
				mergeIndx.add(i);
			}
		}

		// refit peaks that are likely to merge
		GaussParams[] dumGauss = new GaussParams[altho.length];
		// Refits are written into this copy while altho keeps supplying the subtractions and
		// starting values, so a later pair can overwrite what an earlier pair wrote.
		System.arraycopy(altho, 0, dumGauss, 0, dumGauss.length);
		for (int i = 0; i < mergeIndx.size(); i++)
		{
			int currMax = mergeIndx.get(i);
			// The pair is (currMax-1, currMax); every stored index has a left neighbour.
			GaussParams g0 = altho[currMax - 1];
			GaussParams g1 = altho[currMax];
			float mini = .5f * (g0.getMean() + g1.getMean());
			// ind is the last sample before the midpoint of the two means, clamped into the valid
			// range of y.
			int ind = FinderUtils.findIndexFirst(xvalues, mini, FinderUtils.CompareCondition.GreaterEqualTo) - 1;
			if (ind < 0)
			{
				ind = 0;
			}
			if (ind > (yValues.length - 1))
			{
				ind = (yValues.length - 1);
			}

			// When the left component is larger, the samples after ind are taken, the components
			// up to currMax-1 are subtracted, and the components from currMax onward are refitted
			// on the remainder.
			if (g0.getCoeff() > g1.getCoeff())
			{
				// Gaussian to the left is major peaks
				// subtract left hand peaks
				int locsize = ((yValues.length - ind) - 1);
				if (locsize < 0)
				{
					locsize = 0;
				}

				float[] yLocated = new float[locsize];
				float[] xLocated = new float[locsize];

				System.arraycopy(yValues, ind + 1, yLocated, 0, locsize);
				System.arraycopy(xvalues, ind + 1, xLocated, 0, locsize);

				for (int k = 0; k <= (currMax - 1); k++)
				{
					float a_k = altho[k].getCoeff();
					float b_k = altho[k].getMean();
					float sig_k = altho[k].getSigma();

					// update pixel values of all but the detectecd major peak
					for (int ind1 = 0; ind1 < xLocated.length; ind1++)
					{
						float sliceGauss1 = a_k * (float) Gaussian.normpdf(xLocated[ind1], b_k, sig_k);
						yLocated[ind1] = yLocated[ind1] - sliceGauss1;
					}

					// The refit is only tried once all left components are subtracted and the
					// remainder is not highest at its first sample, meaning a peak still rises
					// inside the window.
					if ((k == (currMax - 1)) && (yLocated[0] != FinderUtils.max(yLocated)))
					{

						// The components from currMax to the end are copied as fresh objects so
						// that the local descent cannot change altho.
						GaussParams[] updatedGauss = new GaussParams[altho.length - currMax];

						for (int d = 0; d < updatedGauss.length; d++)
						{
							updatedGauss[d] = new GaussParams(altho[d + currMax].getMean(), altho[d + currMax].getSigma(), altho[d + currMax].getCoeff());
						}
						// The field step sizes are used here, not the ones adapted by the main
						// descent.
						Steep localOpti = new Steep(maxIter, this.stepsizes);
						GaussParams[] currOpti = localOpti.descent(xLocated, yLocated, updatedGauss);
						int ll1 = 0;

						// The refit is accepted only if its first mean lies right of the midpoint,
						// that is on the side of the window it was fitted to.
						if (currOpti[ll1].getMean() > mini)
						{
							for (int j = 0; j < currOpti.length; j++)
							{
								float coeff = currOpti[j].getCoeff();
								currOpti[j].setCoeff(coeff);
								dumGauss[j + currMax] = currOpti[j];
							}
						}
					}
				}
			}
			// When the right peak is larger, the samples left of the midpoint are used, the
			// components from currMax onward are subtracted, and the first currMax components are
			// refitted. Equal coefficients skip both branches.
			if (g0.getCoeff() < g1.getCoeff())
			{
				// Gaussian to the right are major peaks
				// subtract right hand peaks
				int locsize = ind;
				// ind samples to the left of the midpoint form the window; with ind 0 there is
				// nothing to refit.
				if (locsize != 0)
				{
					float[] yLocated = new float[locsize];
					float[] xLocated = new float[locsize];

					System.arraycopy(yValues, 0, yLocated, 0, locsize);
					System.arraycopy(xvalues, 0, xLocated, 0, locsize);
					// Components from currMax to the end are subtracted, and after the last one
					// the refit runs if the remainder's final sample is not its maximum.
					for (int k = currMax; k < altho.length; k++)
					{
						// update pixel values of all but the detectecd major peak
						float a_k = altho[k].getCoeff();
						float b_k = altho[k].getMean();
						float sig_k = altho[k].getSigma();

						for (int ind1 = 0; ind1 < xLocated.length; ind1++)
						{
							float sliceGauss1 = a_k * (float) Gaussian.normpdf(xLocated[ind1], b_k, sig_k);
							yLocated[ind1] = yLocated[ind1] - sliceGauss1;
						}
						if ((k == (altho.length - 1)) && (yLocated[yLocated.length - 1] != FinderUtils.max(yLocated)))
						{

							// These are the same objects as in altho, not copies, so the local
							// descent may modify them.
							GaussParams[] updatedGauss = new GaussParams[currMax];

							for (int d = 0; d < updatedGauss.length; d++)
							{
								updatedGauss[d] = altho[d];
							}
							Steep localOpti = new Steep(maxIter, this.stepsizes);
							GaussParams[] currOpti = localOpti.descent(xLocated, yLocated, updatedGauss);
							int ll1 = currOpti.length - 1;

							// Accepted only if the last refitted mean lies left of the midpoint.
							if (currOpti[ll1].getMean() < mini)
							{
								for (int j = 0; j < currOpti.length; j++)
								{
									dumGauss[j] = currOpti[j];
								}

							}
						}
					}
				}
			}
		}

		// One failing component rejects the whole result, and the starting estimate is returned
		// instead.
		boolean pass1 = true;
		for (int i1 = 0; i1 < dumGauss.length; i1++)
		{
			boolean pass = CheckParams(dumGauss[i1]);
			if (pass)
			{
				float sigma = dumGauss[i1].getSigma();
				if (sigma != 0)
				{
					float coeff = dumGauss[i1].getCoeff();
					dumGauss[i1].setCoeff(coeff);
					dumGauss[i1].setSigma(sigma);

				}
			}
			else
			{
				pass1 = false;
			}
		}

		if (!pass1)
		{
			dumGauss = orig;
		}
		return dumGauss;

	}

	/**
	 * Rejects a component with a NaN or infinite value, a zero sigma or a coefficient under
	 * 0.0001; a negative sigma passes.
	 */
	private boolean CheckParams(GaussParams curr) throws Exception
	{
		boolean isGood = true;
		try
		{
			float mum = curr.getMean();
			float sigma = curr.getSigma();
			float alpha = curr.getCoeff();
			if ((Float.isNaN(mum)) || (Float.isNaN(sigma)) || (Float.isNaN(alpha)) || (Float.isInfinite(mum)) || (Float.isInfinite(sigma)) || (Float.isInfinite(alpha)) || (sigma == 0) || (alpha < .0001f))
			{
				isGood = false;
			}
		}
		catch (Exception e)
		{
			throw new Exception("invalid parameter");
		}
		return isGood;
	}
	
	
	/**
	 * Merges neighbouring peaks whose dip between them is shallow and whose gap is narrower than
	 * the left peak's width in points. It runs at most 10 passes, then keeps the highest numPeaks,
	 * converts widths to x units and normalises heights when more than one peak remains.
	 */
	private CombinedPeaks MergePeaks(CombinedPeaks current, float x[], float y[], int numPeaks, float avg_spacing) throws Exception
	{

		List<Integer> mergeList;

		// The four lists are parallel: sample index, height, width in points and x position of
		// each peak.
		List<Integer> pointsPeak = current.getIndices();
		List<Float> iniheight = current.getHeights();
		List<Float> iniwidth = current.getWidth();
		List<Float> intPeaks = current.getBase();

		int count1 = 0;

		// at most 10 merge passes
		while ((pointsPeak.size() > numPeaks) && (count1 < 10))
		{
			// The pass counter caps the loop even when each pass removes only a few peaks.
			count1 = count1 + 1;
			// indices of peaks to keep / to drop
			List<Integer> index = new ArrayList<Integer>();
			List<Integer> remove = new ArrayList<Integer>();
			// Pairs are updated in place as the loop moves right, so a peak moved by pair c is
			// seen in its new place by pair c+1.
			for (int c = 0; c < (pointsPeak.size() - 1); c++)
			{
				int dum = pointsPeak.get(c + 1) - pointsPeak.get(c);
				float[] dumpeak = new float[dum];
				System.arraycopy(y, pointsPeak.get(c), dumpeak, 0, dumpeak.length);

				// dd is the dip between the pair divided by the larger height; a zero larger
				// height gives an infinite or NaN ratio in float arithmetic, and NaN fails the
				// test.
				float dd1 = (float) FinderUtils.min(dumpeak);
				float ddF = Math.max(iniheight.get(c), iniheight.get(c + 1));
				float dd = dd1 / ddF;
				// check if reduction of hight below the half reduction cutoff is smaller than currnet peak size
				if (dd > .5f && dum < iniwidth.get(c))
				{
					// if previous peak heigher than following then make the distance between two peaks
					// the number of points between the peaks add this number to index (value of current peak)
					// and shift first peak index forward to the half of the current distance
					if (iniheight.get(c) > iniheight.get(c + 1))
					{
						// The weaker right peak is marked in index; the left one moves to the
						// floored midpoint and grows by the floored mean width plus the gap, for
						// example indices 20 and 26 with widths 10 and 8 give 23 and 9 + 6 = 15.
						index.add(c + 1);
						pointsPeak.set(c, (int) Math.floor(.5f * (pointsPeak.get(c) + pointsPeak.get(c + 1))));
						iniwidth.set(c, (float) Math.floor(.5f * (iniwidth.get(c) + iniwidth.get(c + 1))) + dum);

					}
					else
					{
						// On equal heights the left peak is the one dropped and the right one
						// absorbs it.
						index.add(c);
						pointsPeak.set(c + 1, (int) Math.floor(.5f * (pointsPeak.get(c) + pointsPeak.get(c + 1))));
						iniwidth.set(c + 1, (float) Math.floor(.5f * (iniwidth.get(c) + iniwidth.get(c + 1))) + dum);
					}
				}
			}
			// No shallow pair found means no further change is possible.
			if (index.isEmpty())
			{
				break;
			}

			int minbreak = FinderUtils.min(index);// min
			int maxbreak = FinderUtils.max_2(index);// max

			// remove gathers the positions not marked in index, that is the peaks to keep, and the
			// lists are subset to them.
			for (int El = 0; El < pointsPeak.size(); El++)
			{
				if (index.contains(El) == false)
				{
					remove.add(El);
				}
			}

			List<Integer> indexd = FinderUtils.unique(remove);
			if (indexd.size() > 0)
			{
				pointsPeak = FinderUtils.getValueAtIndices(pointsPeak, indexd);
				iniheight = FinderUtils.getValueAtIndices(iniheight, indexd);
				iniwidth = FinderUtils.getValueAtIndices(iniwidth, indexd);
				intPeaks = FinderUtils.getValueAtIndices(intPeaks, indexd);
			}
			else
			{
				break;
			}

		}

		List<Float> tempwidth = iniwidth;
		float dispersal = 1;
		List<Float> i_width = FinderUtils.scalarMultiply(tempwidth, dispersal);
		List<Float> tempheight = FinderUtils.scalarDivide(iniheight, (float) 1.0);

		// if more than numPeaks peaks are left, take the largest ones
		if (pointsPeak.size() > numPeaks)
		{
			// Negated heights put the highest first, so the first numPeaks sorted positions are
			// kept.
			List<Integer> tempwidthind = FinderUtils.sortIndices(FinderUtils.scalarMultiply(iniheight, (float) -1.0));
			List<Integer> peakwidthind = FinderUtils.unique(tempwidthind.subList(0, numPeaks));

			if (peakwidthind.size() > 0)
			{
				pointsPeak = FinderUtils.getValueAtIndices(pointsPeak, peakwidthind);
				iniheight = FinderUtils.getValueAtIndices(iniheight, peakwidthind);
				iniwidth = FinderUtils.getValueAtIndices(iniwidth, peakwidthind);
				intPeaks = FinderUtils.getValueAtIndices(intPeaks, peakwidthind);
			}
		}

		// convert peak widths in points of terms of x values
		float spacingDispersal = avg_spacing / (float) 2.32;

		// Declare peak obj
		float heightSum = FinderUtils.sum(iniheight);

		// Widths go from sample points to x units by avg_spacing/2.32.
		List<Float> destWidths = FinderUtils.scalarMultiply(iniwidth, spacingDispersal);
		List<Float> i_heightF = null;
		// A single peak keeps its raw height instead of being scaled to 1.
		if (iniheight.size() > 1)
		{
			i_heightF = FinderUtils.scalarDivide(iniheight, heightSum);
		}
		else
		{
			i_heightF = FinderUtils.scalarDivide(iniheight, (float) 1.0);
		}

		Peaks peaks = new Peaks(pointsPeak, i_heightF, intPeaks, destWidths);
		return new CombinedPeaks(peaks);

	}

	/**
	 * 0 selects the Kolmogorov-Smirnov distance and 1 the chi-square statistic; any other value
	 * ends in the "target function not defined" exception.
	 */
	private float getScore(Function currGaussian, int KS_CHI, float[] hist)
	{
		switch (KS_CHI)
		{
		case 0:
			return K_S(currGaussian, hist);
		case 1:
			return chiSquare(currGaussian, hist);
		default:
			new IllegalStateException("unknown target function " + KS_CHI);
		}
		throw new IllegalStateException("target function not defined");

	}

	/**
	 * Sums (obs - exp)^2 / (obs + exp) over the bins, with the model evaluated at each bin's
	 * value; obs 4 and exp 2 add 4 / 6, about 0.667.
	 */
	private float chiSquare(Function currGaussian, float[] hist)
	{
		float stat = 0;
		for (int i = 0; i < hist.length; i++)
		{
			// The expected value is floored at Float.MIN_VALUE so the denominator stays above zero
			// for non-negative counts.
			float expVal = Math.max(currGaussian.getValue(hist[i]), Float.MIN_VALUE);
			float obsVal = hist[i];
			stat = stat + ((obsVal - expVal) * (obsVal - expVal)) / (obsVal + expVal);
		}
		return stat;
	}

	private float K_S(Function currGaussian, float[] hist)
	{
		float dmax = 0;
		// The running count is an int, and += casts each sum to int, so fractional bin values are
		// truncated step by step.
		int sumValue = 0;
		double runSum = 0;
		for (float h : hist)
		{
			runSum += h;
		}

		for (int i = 0; i < hist.length; i++)
		{
			// Largest gap between the model's cumulative value and the running fraction; with bins
			// 2, 3, 5 the fraction after the first bin is 2 / 10 = 0.2.
			sumValue += hist[i];
			dmax = Math.max((float) Math.abs(currGaussian.getCummValue(hist[i]) - (sumValue / runSum)), dmax);
		}
		return dmax;

	}

	/**
	 * Writes the data, the summed fit and one file per component, plus a gnuplot script that plots
	 * them, then launches wgnuplot on the script; errors are printed, not thrown.
	 */
	public void Diagnose(String outputFolderName, String dataFile, String fitFile, GaussParams[] intGauss, float[] x, float[] y)
	{
		try
		{
			String T = "\t";
			// File names are appended directly to outputFolderName, so the folder string must end
			// with a path separator.
			String gnuFileName = outputFolderName + "plotFit.gnu";
			String[] gaussianFileNames = new String[intGauss.length];
			FileWriter[] gaussianFile = new FileWriter[intGauss.length];
			for (int i = 0; i < gaussianFileNames.length; i++)
			{
				String name = outputFolderName + "GaussianFit_" + i;
				gaussianFileNames[i] = name;
				gaussianFile[i] = new FileWriter(name);
			}
			boolean createPlot = true;

			FileWriter dataFileFW = new FileWriter(dataFile);
			FileWriter fitfileDataFW = new FileWriter(fitFile);
			FileWriter gnuFW = new FileWriter(gnuFileName);
			// write data file
			for (int i = 0; i < x.length; i++)
			{
				String line = Float.toString(x[i]) + T + Float.toString(y[i]) + "\n";
				dataFileFW.write(line);
			}
			// generate gaussian plots
			float maxx = (float) FinderUtils.min(x);
			// 1000 points step by 0.1% of the x range from the minimum, so the grid ends at min +
			// 0.999 * range.
			float incr = 0.001f * (FinderUtils.max(x) - maxx);
			final int NC = 1000;
			float[] dumX = new float[NC];
			float[] dumY = new float[dumX.length];
			dumX[0] = (float) FinderUtils.min(x);
			for (int i = 1; i < dumX.length; i++)
			{
				dumX[i] = dumX[i - 1] + incr;
			}

			// Each component is written at every grid point and added into dumY, which becomes the
			// summed fit curve.
			for (int i = 0; i < dumX.length; i++)
			{
				for (int g = 0; g < gaussianFile.length; g++)
				{
					float coeff = intGauss[g].getCoeff();
					float bias = intGauss[g].getMean();
					float sd = intGauss[g].getSigma();

					float dumGauss = (float) (coeff * Gaussian.normpdf(dumX[i], bias, sd));
					dumY[i] += dumGauss;
					String sglGaussStr = Float.toString(dumX[i]) + T + Float.toString(dumGauss) + "\n";
					gaussianFile[g].write(sglGaussStr);
				}
				String sglGaussStr = Float.toString(dumX[i]) + T + Float.toString(dumY[i]) + "\n";
				fitfileDataFW.write(sglGaussStr);
			}
			// The script switches to the output folder so that the plot command's file names
			// resolve.
			String gnuStrs = " cd '" + outputFolderName + "'" + "\n";
			gnuFW.write(gnuStrs);
			gnuFW.write("set style data points\n");
			gnuFW.write("set term windows\n");
			gnuFW.write("unset xtics\n");
			gnuFW.write("set xtics rotate by -45\n");
			gnuFW.write("set ytics\n");
			gnuFW.write("set grid y\n");
			gnuFW.write("set auto y\n");
			gnuFW.write(" set bmargin 10\n");
			gnuFW.write("set style fill pattern 1 border -1\n");
			String plotTitle = "distribution";
			gnuFW.write("set title" + "\"" + plotTitle + "\n");
			gnuStrs = " plot\\\n";
			gnuFW.write(gnuStrs);
			if (createPlot)
			{
				// Data and summed fit come first; component i is drawn with point type i + 3.
				gnuStrs = "'" + dataFile.toString().trim() + "'" + "using 1:2" + "," + "'" + fitFile.toString().trim() + "'" + "using 1:2 w p 7";
				for (int i = 0; i < gaussianFileNames.length; i++)
				{
					gnuStrs += "," + "'" + gaussianFileNames[i].toString().trim() + "'" + "using 1:2 w p " + (i + 3);
				}
				gnuFW.write(gnuStrs + "\n");
				// The script waits for a key and rereads itself unless MOUSE_KEY is 9, so the
				// window keeps redrawing until then.
				gnuFW.write("  pause mouse key\n");
				gnuFW.write(" if (MOUSE_KEY != 9) reread\n");
			}
			gnuFW.write("pause -1 Quit\n");
			gnuFW.close();
			dataFileFW.close();
			fitfileDataFW.close();
			for (int i = 0; i < gaussianFileNames.length; i++)
			{
				gaussianFile[i].close();
			}
			Runtime r = Runtime.getRuntime();
			String gExe = SNPConfig.getProperty("DEBUG_INFO.GNU_EXE", "gnuplot.exe");
			// The executable name is fixed here; the configured gExe value is not used in the
			// command.
			r.exec("wgnuplot.exe " + "\"" + gnuFileName + "\"");
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
	}

	/**
	 * Evaluates each component on x into its own array, and throws as soon as any component fails
	 * CheckParams.
	 */
	private ArrayList<float[]> getGaussianFits(float[] x, GaussParams[] intGauss) throws Exception
	{
		ArrayList<float[]> gaussianFits = new ArrayList<float[]>();
		for (int i = 0; i < intGauss.length; i++)
		{
			float[] arr = new float[x.length];
			boolean checkIntGauss = CheckParams(intGauss[i]);
			if (checkIntGauss)
			{
				float coeff = intGauss[i].getCoeff();
				float bias = intGauss[i].getMean();
				float sd = intGauss[i].getSigma();
				for (int j = 0; j < x.length; j++)
				{
					float dumGauss = (float) (coeff * Gaussian.normpdf(x[j], bias, sd));
					arr[j] = dumGauss;
				}
				gaussianFits.add(arr);
			}
			else
			{
				throw new Exception("invalid values in parameters");
			}

		}
		return gaussianFits;

	}

	/**
	 * Each point's residual is y minus the sum of all component values there; every fit array must
	 * be at least as long as y.
	 */
	private float[] getResiduals(float[] y, List<float[]> gaussianFits)
	{
		float[] ret = new float[y.length];
		for (int i = 0; i < y.length; i++)
		{
			float fitSum = 0;
			for (int j = 0; j < gaussianFits.size(); j++)
			{
				fitSum += gaussianFits.get(j)[i];
			}
			ret[i] = y[i] - fitSum;
		}
		return ret;
	}

}
