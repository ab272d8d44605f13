package com.telvizo.snp.gcCorrection;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class RobustRegressionTest {

	private static float[] xs(int n) {
		float[] x = new float[n];
		for (int i = 0; i < n; i++) {
			x[i] = i;
		}
		return x;
	}

	/** GC correction step: fit log-ratio residuals against GC percent with the default GC parameters. */
	@Test
	void gcFitFindsTheLineAndGivesResidualsForSexChromosomes() throws Exception {
		float[] gc = xs(5);
		float[] residuals = { 1f, 3f, 5f, 7f, 9f }; // 1 + 2 * gc
		RobustRegression regression = new RobustRegression();

		// GCCorrectionParams' defaults (no GC.* keys in app/config/SnpConfig.properties): threshold 0.1,
		// regression type 2 (Huber), tune 4.685, base regression 3 (outliers removed first)
		float[] fitted = regression.doRegression(gc, residuals, 0.1f, 2, 4.685f, 3);

		assertArrayEquals(residuals, fitted, 1e-5f);
		float[] beta = regression.getParameters();
		assertEquals(1f, beta[0], 1e-5f);
		assertEquals(2f, beta[1], 1e-5f);
		// the sex chromosomes reuse the autosome betas: residual = y - (1 + 2x)
		assertArrayEquals(new float[] { 0.5f, -1f }, regression.getResidualsForSexChr(new float[] { 0f, 10f },
				new float[] { 1.5f, 20f }, beta), 1e-5f);
		assertThrows(Exception.class, () -> regression.getResidualsForSexChr(gc, residuals, new float[] { 1f }));
		assertThrows(Exception.class, () -> new RobustRegression().getParameters());
	}

	/** Copy-number assignment's call (bisquare, k 4.685, plain initial fit): one outlier must not tilt the line. */
	@Test
	void bisquareFitIgnoresAnOutlier() throws Exception {
		float[] x = xs(10);
		float[] y = new float[10];
		for (int i = 0; i < 10; i++) {
			y[i] = 1 + 2 * i;
		}
		y[9] = 100f; // least squares alone gives slope 6.42, intercept -18.9
		RobustRegression regression = new RobustRegression();

		regression.doRegression(x, y, .1f, 3, 4.685f, 1);

		float[] beta = regression.getParameters();
		assertEquals(1f, beta[0], 1e-4f);
		assertEquals(2f, beta[1], 1e-4f);
	}

	/** The intercept settles at the first step while the slope is still moving: the fit must go on until both settle. */
	@Test
	void fitGoesOnWhileTheSlopeStillMoves() throws Exception {
		float[] x = { -3f, 0f, 0f, 2f, 3f };
		float[] y = { -5f, -19f, 1f, 5f, 7f }; // 1 + 2x but for the outlier at index 1
		RobustRegression regression = new RobustRegression();

		regression.doRegression(x, y, .1f, 3, 4.685f, 1);

		float[] beta = regression.getParameters();
		assertEquals(1f, beta[0], 1e-4f);
		assertEquals(2f, beta[1], 1e-4f);
	}
}
