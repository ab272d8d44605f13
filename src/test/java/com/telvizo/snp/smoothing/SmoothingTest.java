package com.telvizo.snp.smoothing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SmoothingTest {

	/** The SNP smoothing step's call: Smooth(logRatios, starts, errors) on one chromosome, with error propagation. */
	@Test
	void smoothAveragesNearestNeighboursAndPropagatesErrors() {
		// width 3, plain mean, rejection off (factor 0)
		Smoothing smooth = new Smoothing(3, SmoothingFunction.RECTANGULAR, 0.2f, 0f);
		float[] ratios = { 0f, 3f, 6f, 9f, 12f };
		int[] starts = { 0, 10, 20, 30, 40 };
		float[] errors = { 1f, 3f, Float.NaN, 1f, 1f };

		float[] smoothed = smooth.Smooth(ratios, starts, errors);

		// windows: [0,1,2], [0,1,2], [1,2], [2,3], [2,3,4]
		assertArrayEquals(new float[] { 3f, 3f, 4.5f, 7.5f, 9f }, smoothed, 1e-6f);
		float[] smoothedErrors = smooth.GetErrorsAfterSmooth();
		// sqrt((1+9)/2) with the NaN error skipped; window [1,2] keeps only error 3
		assertEquals(Math.sqrt(5), smoothedErrors[0], 1e-6);
		assertEquals(3f, smoothedErrors[2], 1e-6f);
		assertEquals(1f, smoothedErrors[3], 1e-6f);
		assertEquals(1f, smoothedErrors[4], 1e-6f);
	}

	@Test
	void smoothShortcutsAndBadInput() {
		float[] ratios = { 1f, 2f, 3f, 4f, 5f };
		int[] starts = { 0, 1, 2, 3, 4 };
		// width 0: raw data back
		assertSame(ratios, new Smoothing(0, SmoothingFunction.TRIANGLE, 0.2f, 2f).Smooth(ratios, starts, null));

		// negative width: default (0.2/0.04)^2 = 25 > 5 points, so raw data and the given errors back
		Smoothing byDefault = new Smoothing(-1, SmoothingFunction.TRIANGLE, 0.2f, 2f);
		float[] errors = { 1f, 1f, 1f, 1f, 1f };
		assertSame(ratios, byDefault.Smooth(ratios, starts, errors));
		assertEquals(25, byDefault.getWinWidth());
		assertSame(errors, byDefault.GetErrorsAfterSmooth());

		Smoothing smooth = new Smoothing(3, SmoothingFunction.TRIANGLE, 0.2f, 2f);
		assertThrows(IllegalArgumentException.class, () -> smooth.Smooth(ratios, new int[] { 0, 1, 2, 3 }, null));
		assertThrows(IllegalArgumentException.class, () -> smooth.Smooth(ratios, starts, new float[] { 1f }));
	}

	/** The array view's call: smoothLR per segment, NaNs kept in place and left out of the means. */
	@Test
	void smoothLRSmoothsEachSegmentAndKeepsNaNs() {
		// rejection distance 1*100, so nothing is rejected
		Smoothing smooth = new Smoothing(3, SmoothingFunction.RECTANGULAR, 1f, 100f);
		float[] ratios = { 0f, 3f, Float.NaN, 6f, 9f, 12f, 100f, 100f, 100f };
		int[] positions = new int[ratios.length];

		float[] smoothed = smooth.smoothLR(ratios, positions, new int[] { 0, 6 });

		assertArrayEquals(new float[] { 3f, 3f, Float.NaN, 6f, 7.5f, 7.5f, 100f, 100f, 100f }, smoothed, 1e-6f);
	}

	@Test
	void smoothLRLeavesOutPointsBeyondTheRejectionDistance() {
		// rejection distance 1 * 1 = 1: the spike at index 2 is left out of its neighbours' means
		Smoothing smooth = new Smoothing(3, SmoothingFunction.RECTANGULAR, 1f, 1f);
		float[] smoothed = smooth.smoothLR(new float[] { 0f, 0f, 5f, 0f, 0f }, new int[5], new int[] { 0 });
		assertEquals(0f, smoothed[1], 1e-6f);
		assertEquals(0f, smoothed[3], 1e-6f);
		// the spike's own window keeps only itself
		assertEquals(5f, smoothed[2], 1e-6f);
		assertEquals(0f, smoothed[0], 1e-6f);
	}
}
