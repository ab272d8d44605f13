package com.telvizo.Seq.DataObjects;

/**
 * Container class for the probabilistic distribution of reads within a
 * probe-set. The convention is to count starting at zero from the leftmost
 * position.
 */
public class ReadDistribution {
	private float[] ld = null;

	// level below which the distribution is considered to have ended
	private static final float DIST_END = (float) 0.01;
	// distance from the end of the distribution at which noise is considered
	// to dominate; used to fit the baseline
	private static final int EXP_NOISE = 100;
	// half-width of the smoothing window
	private static final int SP_CASE = 6;

	private float avg_length = 0;

	/** Simple default constructor */
	public ReadDistribution() {

	}

	/** Clear heap-instantiated memory */
	public void reset() {
		ld = null;
		avg_length = 0;
	}

	/**
	 * Returns the value of the distribution at the given index.
	 * 
	 * @param index
	 * @return
	 */
	public float value_at(int index) {
		return ld[index];
	}

	/** Returns the number of values in the distribution. */
	public int get_length() {
		return ld.length;
	}

	/**
	 * Sets our distribution adaptively according to the read pattern in another
	 * probe set
	 * 
	 * @param read_distribution
	 *            The read distribution to generalise
	 * @param len
	 *            The length of the distribution to build
	 * @param plus_strand
	 *            The diretion of this probeset (to normalise correctly).
	 * @return The length of this ReadDistribution
	 */
	public int init_adaptive_distribution(int[] read_distribution, int len,
			boolean plus_strand) {
		// array declarations
		float[] mlds = new float[len];
		// The input must hold at least 2*len-1 counts, since index (len-1)*2 is read, and len must
		// be at least EXP_NOISE for the baseline step below.
		ld = new float[len];

		// calc the cumalative number of reads
		ld[len - 1] = read_distribution[(len - 1) * 2]
				+ read_distribution[0];
		// ld[k] sums the counts from both outer ends of the input inward, so ld[0] is the largest.
		// For example, with len=3, ld[2]=rd[4]+rd[0] and ld[1]=ld[2]+rd[3]+rd[1].
		for (int i = 1; i < len; i++) {
			ld[len - 1 - i] = ld[len - i]
					+ read_distribution[(len - 1) * 2 - i]
					+ read_distribution[i];
		}

		// normalize by the maximum value
		for (int i = len - 1; i >= 0; i--) {
			// The loop runs downward so that ld[0] is divided last and every other entry uses the
			// original maximum. An all-zero input gives NaN here, which is reported at the end.
			ld[i] /= ld[0];
		}

		// subtract a linear baseline running through the value EXP_NOISE
		// positions from the end
		float m = -ld[len - EXP_NOISE] / (EXP_NOISE - 1);
		// The line equals ld[len-EXP_NOISE] at index len-EXP_NOISE and falls to zero at index
		// len-1, so the last value becomes exactly 0.
		float b = ld[len - EXP_NOISE] - m * (len - EXP_NOISE);
		for (int i = 0; i < len; i++) {
			ld[i] -= (m * i + b);
		}

		// renormalize to 1
		for (int i = len - 1; i >= 0; i--) {
			// This also runs downward, so ld[0] is rescaled last and becomes 1.
			ld[i] /= ld[0];
		}

		// make it into a differences vector
		for (int i = len - 1; i > 0; i--) {
			// The loop runs downward so that ld[i-1] still holds the cumulative value when it is
			// read. ld[0] keeps its 1.
			ld[i] = ld[i - 1] - ld[i];
		}

		// now "window average" the mld set
		for (int i = 1; i < SP_CASE; i++) {
			for (int j = 1; j <= i + SP_CASE - 1; j++) {
				mlds[i] += ld[j];
			}
			mlds[i] /= (i + SP_CASE - 1);
		}
		// This is a centred window of 2*SP_CASE-1 = 11 values. i stops at len-SP_CASE so that
		// i+SP_CASE-1 stays inside the array.
		for (int i = SP_CASE; i <= len - SP_CASE; i++) {
			for (int j = -(SP_CASE - 1); j <= SP_CASE - 1; j++) {
				mlds[i] += ld[i + j];
			}
			mlds[i] /= (2 * SP_CASE - 1);
		}
		// At the right edge the window is cut off at len-1.
		for (int i = len - SP_CASE + 1; i < len; i++) {
			for (int j = i - (SP_CASE - 1); j < len; j++) {
				mlds[i] += ld[j];
			}
			mlds[i] /= (len - i + SP_CASE - 1);
		}

		// begin construction of the actual distribution from the metadata
		// supported in mlds
		if (plus_strand) {
			// max norm for the other set
			ld[len - 1] = mlds[len - 1] / mlds[1];
			if (ld[len - 1] < 0)
				ld[len - 1] = 0;
			// On the plus strand, mlds[1] sets the scale. Negative averages become 0, and each
			// value is raised to at least its right neighbour and capped at 1, so the result never
			// increases with the index.
			for (int i = len - 2; i >= 1; i--) {
				if (mlds[i] < 0) {
					ld[i] = 0;
				} else {
					ld[i] = mlds[i] / mlds[1];
					if (ld[i] < ld[i + 1]) {
						ld[i] = ld[i + 1];
					} else if (ld[i] > 1) {
						ld[i] = 1;
					}
				}
			}
		} else {
			// array is on the minus strand, so we make it increase w/
			// decreasing index
			boolean level_flag = false;
			// On the minus strand, once a value exceeds 1, every lower index is set to 1.
			for (int i = len - 1; i >= 1; i--) {
				if (mlds[i] < 0) {
					ld[i] = 0;
				} else if (level_flag) {
					ld[i] = 1;
				} else {
					ld[i] = mlds[i] / mlds[1];
					if (ld[i] > 1) {
						ld[i] = 1;
						level_flag = true;
					}
				}
			}
		}

		// bookkeep the first element
		ld[0] = 1;

		// cut the distribution where it drops below DIST_END
		int ret_len = len;

		boolean flag = false;
		// The cut happens at the first pair of consecutive values below DIST_END, and ret_len =
		// i-1 values are kept. For example, if ld[5] and ld[6] are both below DIST_END, ld[0..3]
		// are kept.
		for (int i = 1; i < len - 1; i++) {
			if (ld[i] < DIST_END && ld[i + 1] < DIST_END) {
				flag = true;
				ret_len = i - 1;
				break;
			}
		}
		if (flag) {
			for (int i = 0; i < ret_len; i++) {
				mlds[i] = ld[i];
			}
			ld = new float[ret_len];
			for (int i1 = 0; i1 < ret_len; i1++) {
				ld[i1] = mlds[i1];
			}
		} else {
			System.out.println("Not resizing.");
		}

		// A NaN here traces back to a zero divisor in the normalisations above.
		if (Float.isNaN(ld[1]))
			System.out
					.println("Adaptive Distribution Failed.  Were there enough reads in your sample?");
		return ret_len;

	}

	/**
	 * Sets our distribution to be a triangle distribution
	 * 
	 * @param asc_start
	 *            Start index for acsending slope
	 * @param desc_start
	 *            End index of the descending slope
	 * @param center
	 *            Index of the peak where both slopes meet.
	 * @param len
	 *            Length of this distribution.
	 */
	public void init_triangle_distribution(int asc_start, int desc_start,
			int center, int len) {
		// A peak of 2/(desc_start-asc_start) makes the triangle's area 1. Each ld[i] is 1 minus
		// the area to the left of i. For example, with asc_start=0, center=5 and desc_start=10,
		// the peak is 0.2 and ld[5]=0.5.
		float peak_height = 2 / (float) (desc_start - asc_start);
		ld = new float[len];

		// Fills the first triangle region
		float asc_slope = peak_height / (float) (center - asc_start);
		float desc_slope = 0 - peak_height / (float) (desc_start - center);
		float asc_intercept = -asc_start * asc_slope;
		float desc_intercept = -desc_start * desc_slope;
		float a2 = 0;

		for (int i = 0; i < asc_start; i++) {
			ld[i] = 1;
		}

		for (int i = asc_start; i <= center; i++) {
			// calculate the area up to i and substract from "1"
			ld[i] = 1 - (asc_slope * (float) i + asc_intercept)
					* (i - asc_start) / (float) 2;
		}

		// and now the 2nd triangle region
		a2 = peak_height * (center - asc_start) / (float) 2;
		float a3 = peak_height * (desc_start - center) / (float) 2;

		for (int i = center + 1; i < desc_start; i++) {
			float height = (desc_slope * (float) i + desc_intercept);
			ld[i] = 1 - a2;
			// Since a2+a3=1, this leaves only the triangle area to the right of i.
			ld[i] -= a3 - height * (desc_start - i) / (float) 2;
		}

		// fill out any extraenous zeros
		for (int i = desc_start; i < len; i++) {
			ld[i] = 0;
		}

	}

	public void init_fixed_width_distribution(int len) {
		this.ld = new float[len];
		for (int i = 0; i < len; i++) {
			ld[i] = 1;
		}
	}

	public void init_avg_len() {
		float sum = 0;
		float norm = 0;
		for (int i = 1; i < ld.length; i++) {
			sum += ld[i] * i;
			norm += ld[i];
		}
		// Index 0 is excluded. If ld has fewer than two values, norm is 0 and the result is NaN.
		this.avg_length = sum / norm;
	}

	public final float get_avg_length() {
		return this.avg_length;
	}

}
