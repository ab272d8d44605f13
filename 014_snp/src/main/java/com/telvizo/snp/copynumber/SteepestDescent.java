package com.telvizo.snp.copynumber;

import com.telvizo.snp.copynumber.peakfinder.FinderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fits a sum of Gaussians to data by gradient descent on the summed squared residuals, adapting
 * the step sizes each iteration and returning the lowest-error parameters seen.
 */
public class SteepestDescent {

	private int maxiter = 200; //maximum number of iterations
	/**
	 * Index 0 steps the mean additively; indices 1 and 2 scale sigma and coeff multiplicatively
	 * through exp, so they act on a log scale.
	 */
	private float stepsizes[] = new float[] { 0.02f, 0.005f, 0.02f }; //stepsizes for the descent of mean, sigma and coeff;
	private int convergedIn = 0; //iteration in which the descent stopped
	private boolean fitMean = true; //flag to indicate whether the mean of the gaussian should be fitted
	private GaussParams[] formerParams = null;

	private static final float NORM_FACTOR1 = (float) Math.sqrt(2 * Math.PI);

	double formerE = 0.0;

	/**
	 * constructor
	 * @param maxiter
	 * @param conditions
	 */
	public SteepestDescent(int maxiter, float[] conditions) {
		this.maxiter = maxiter;
		// The array is kept, not copied, and descent replaces the field with rescaled arrays, so
		// the steps left after a run carry into the next run.
		stepsizes = conditions;
	}

	/**
	 * get max iterations
	 * @return
	 */
	public int getMaxIter() {
		return this.maxiter;
	}

	/**
	 * the number of iterations before convergences/termination requirements were met
	 * @return
	 */
	public int getConvIter() {
		return convergedIn;
	}

	/**
	 * get stepsizes
	 * @return
	 */
	public float[] getSteps() {
		return stepsizes;
	}

	/**
	 * get whether the mean is also fit
	 * @return
	 */
	public boolean getfitMean() {
		return fitMean;
	}

	/**
	 * set whether the mean should be fit
	 */
	public void setfitMean(boolean fitMean) {
		this.fitMean = fitMean;
	}

	/**
	 * steepest Descent method
	 * 
	 * @param positions
	 * @param normData
	 * @param initialParams
	 * @return
	 */
	public GaussParams[] descent(float[] positions, float[] normData,
			GaussParams[] initialParams) throws Exception {
		// The parameters on entry are the fallback restored whenever a trial set cannot produce
		// Gaussian curves.
		formerParams = makeCopy(initialParams);

		List<GaussParams> validParams = new ArrayList<GaussParams>();
		for (int i = 0; i < initialParams.length; i++) {
			if (CheckParams(initialParams[i])) {
				validParams.add(new GaussParams(initialParams[i].getMean(),
						initialParams[i].getSigma(), initialParams[i].getCoeff()));
			}
		}

		// The loop works on copies of the valid sets only; sets with NaN, infinite or zero values
		// are dropped here.
		initialParams = validParams.toArray(new GaussParams[validParams.size()]);
		GaussParams[] paramsCopy = makeCopy(initialParams);

		float acceptableMinE = 1e-7f;
		double latestE = 0.0;
		double previousE = 0.0;

		ArrayList<float[]> gaussians;
		float[] residuals;
		double newE = 0.0;
		convergedIn = 0;
		double currentE = 0.0;

		float[] initialSteps = new float[stepsizes.length];
		System.arraycopy(stepsizes, 0, initialSteps, 0, initialSteps.length);
		double minE = Double.MAX_VALUE;
		GaussParams[] bestParams = makeCopy(initialParams);

		// do optimization of the params until the error is small enough
		try {
			for (int i = 0; i < maxiter; i++) {
				latestE = 0.0;

				convergedIn = i;

				// here 'gaussians' is a list of float arrays, each array contains the y-values of a
				// certain Gauss function at the given positions
				try {
					// Before each update, every set is checked; one NaN, infinite or zero sigma
					// throws here and restores the entry parameters.
					gaussians = getGaussianFits(positions, initialParams);

				} catch (Exception e) {
					// if we have a problem with computing the Gaussian curves based
					// on the parameters - then we have to reset our initial parameters 
					// because at some point in the fitting process we clearly took a path
					// that we cannot handle correctly
					for (int j = 0; j < paramsCopy.length; j++) {
						// initialParams is changed in place here and in scaleParams; it holds
						// copies of the valid sets, so the caller's array is not touched.
						initialParams[j] = new GaussParams(paramsCopy[j].getMean(),
								paramsCopy[j].getSigma(), paramsCopy[j].getCoeff());
					}
					continue;
				}
				// subtract the sum of all Gaussians from the data values
				residuals = getResiduals(normData, gaussians);

				// compute the error function (the sum of squared residuals)
				for (int j = 0; j < residuals.length; j++) {
					latestE += residuals[j] * residuals[j];
				}

				// Error is tracked both before and after the step so the best set is kept even
				// when a later step makes the fit worse.
				if (latestE < minE) {
					minE = latestE;
					bestParams = makeCopy(initialParams);
				}
				previousE = latestE;

				// store the current parameter list 
				formerParams = makeCopy(initialParams);

				// The gradient uses each Gaussian's values from before the update; sets are
				// updated one after another but all against the same residuals.
				for (int j = 0; j < initialParams.length; j++) {

					float destrmu = dE_dmu(gaussians.get(j), residuals,
							positions, initialParams[j]);

					float destrSigma = dE_dsigma(gaussians.get(j), residuals, 
							positions, initialParams[j]);

					float destrcoeff = dE_dcoeff(gaussians.get(j), residuals, 
							positions, initialParams[j]);

					// step the parameters along the negative gradient of the error
					initialParams[j] = scaleParams(initialParams[j], destrmu,
							destrSigma, destrcoeff);

					if (Float.isNaN(initialParams[j].getCoeff())){
						System.out.println("NaN");
					}

				}

				try {
					gaussians = getGaussianFits(positions, initialParams);
				} catch (Exception e) {
					// if we have a problem with computing the Gaussian curves based
					// on the parameters - then we have to reset our initial parameters 
					// because at some point in the fitting process we clearly took a path
					// that we cannot handle correctly
					for (int j = 0; j < paramsCopy.length; j++) {
						initialParams[j] = new GaussParams(paramsCopy[j].getMean(),
								paramsCopy[j].getSigma(), paramsCopy[j].getCoeff());
					}
					continue;
				}

				residuals = getResiduals(normData, gaussians);
				newE = 0.0;

				for (int j = 0; j < residuals.length; j++) {
					newE += residuals[j] * residuals[j];
				}

				if (newE < minE) {
					minE = newE;
					bestParams = makeCopy(initialParams);
				}

				// testing for convergence
				if (previousE != 0) {
					// Relative change under 1e-7 counts as converged; the division makes this
					// undefined when newE is 0, which NaN comparison turns into no convergence.
					if (Math.abs(newE - previousE) / newE < acceptableMinE) {
						makeCopy(formerParams);

						// An unchanged error means the step made no progress, so the former set is
						// restored and steps grow 1% to move off it.
						if (newE == previousE) {
							initialParams = makeCopy(formerParams);
							stepsizes = FinderUtils.scalarMultiply(stepsizes, 1.01f);
							previousE = formerE;

							continue;
						}

						// convergence reached
						System.out.println("Exiting " + i);
						break;
					} else if (newE > 5 * previousE) {
						initialParams = makeCopy(formerParams);
						stepsizes = FinderUtils.scalarMultiply(initialSteps, .5f);
						System.arraycopy(stepsizes, 0, initialSteps, 0,
								initialSteps.length);
						previousE = 0;

						continue;
					} else if (newE > 2 * previousE) {
						initialParams = makeCopy(formerParams);
						stepsizes = FinderUtils.scalarMultiply(stepsizes, 0.80f);
						previousE = formerE;

						continue;
					} else if (newE > previousE) {
						stepsizes = FinderUtils.scalarMultiply(stepsizes, 0.99f);
					} else {
						stepsizes = FinderUtils.scalarMultiply(stepsizes, 1.01f);
					}
				}

				formerE = previousE;
				previousE = newE;
			}
		} catch (Exception e) {
			// Any other failure ends the descent silently and still returns the best set found so
			// far.
			e.printStackTrace();

		}

		System.out.println("Best" + minE);
		return bestParams;
	}

	/**
	 * calculate derivative of mean
	 * @param gauss
	 * @param residuals
	 * @param positions
	 * @param params
	 * @return
	 */
	private float dE_dmu(float[] gauss, float[] residuals, float[] positions,
			GaussParams params) {

		float sum1 = 0, term2;

		//	for optimization of mu

		float mu = params.getMean();
		float sigma = params.getSigma();
		float coeff = params.getCoeff();

		for (int i = 0; i < positions.length; i++) {
			// contribution of each position to the derivative with respect to the mean
			term2 = (positions[i] - mu) * residuals[i] * gauss[i];

			// Gradient of E for the mean: -coeff times the sum of (x-mu)/sigma^2 times residual
			// times the Gaussian value.
			sum1 += term2 / (sigma * sigma);
		}

		return -1 * coeff * sum1;
	}

	/**
	 * calculate derivative of sigma
	 * @param gauss
	 * @param residuals
	 * @param positions
	 * @param params
	 * @return
	 */
	private float dE_dsigma(float[] gauss, float[] residuals, float[] positions,
			GaussParams params) {

		float sum2 = 0, term3;

		//	for optimization of sigma
		float mu = params.getMean();
		float sigma = params.getSigma();
		float coeff = params.getCoeff();

		for (int i = 0; i < positions.length; i++) {

			// contribution of each position to the derivative with respect to sigma
			float term1 = (positions[i] - mu) * (positions[i] - mu)
					/ (sigma * sigma * sigma);
			// Gradient for sigma, from the derivative of the normal pdf: ((x-mu)^2/sigma^3 -
			// 1/sigma) times residual times Gaussian, summed.
			term3 = (term1 - 1 / sigma) * residuals[i] * gauss[i];
			sum2 = sum2 + term3;
		}

		return -1 * coeff * sum2;
	}

	/**
	 * calculate derivative of the coefficient
	 * @param gauss
	 * @param residuals
	 * @param positions
	 * @param params
	 * @return
	 */
	private float dE_dcoeff(float[] gauss, float[] residuals, float[] positions,
			GaussParams params) {

		float sum3 = 0, term4;

		//for optimization of coeff
		for (int i = 0; i < positions.length; i++) {

			// gauss already includes coeff, so this sum is coeff times the true derivative; the
			// coeff step is therefore scaled by coeff, as in a log-space update.
			term4 = residuals[i] * gauss[i];
			sum3 = sum3 + term4;
		}

		return -1 * sum3;
	}

	/**
	 * check if parameters are valid
	 * @param params
	 * @return
	 * @throws Exception
	 */
	private boolean CheckParams(GaussParams params) throws Exception {
		try {
			float mu = params.getMean();
			float sigma = params.getSigma();
			float coeff = params.getCoeff();

			// A zero sigma is rejected because the pdf and every gradient divide by it.
			if (Float.isNaN(mu) || Float.isNaN(sigma) || Float.isNaN(coeff)
					|| Float.isInfinite(mu) || Float.isInfinite(sigma)
					|| Float.isInfinite(coeff) || sigma == 0) {
				return false;
			}
		} catch (Exception e) {
			throw new Exception("invalid parameter");
		}

		return true;
	}

	/**
	 * 
	 * @param positions
	 * @param fittedParams
	 * @return
	 * @throws Exception
	 */
	private ArrayList<float[]> getGaussianFits(float positions[], GaussParams[] fittedParams) throws Exception{
		ArrayList<float[]> gaussians = new ArrayList<float[]>();

		for (int i = 0; i < fittedParams.length; i++) {

			float[] fittedGauss = new float[positions.length];

			if (!CheckParams(fittedParams[i])) {
				throw new Exception("invalid values in parameters");
			}
			float coeff = fittedParams[i].getCoeff();
			float mu = fittedParams[i].getMean();
			float sigma = fittedParams[i].getSigma();

			for (int j = 0; j < positions.length; j++) {
				fittedGauss[j] = (float) (coeff * Gaussian.normpdf(
						positions[j], mu, sigma));
			}

			gaussians.add(fittedGauss);
		}
		return gaussians;
	}

	/**
	 * 
	 * @param positions
	 * @param gaussians
	 * @return
	 */
	private float[] getResiduals(float[] positions, List<float[]> gaussians) {
		float[] residuals = new float[positions.length];

		//finally calculate the residuals
		for (int i = 0; i < positions.length; i++) {
			float gauss = 0;
			for (int j = 0; j < gaussians.size(); j++) {
				gauss += gaussians.get(j)[i];
			}
			// The first parameter holds the data values, not positions; residual is data minus the
			// sum of all Gaussians.
			residuals[i] = positions[i] - gauss;
		}
		return residuals;
	}

	/**
	 * 
	 * @param params
	 * @param destrmu
	 * @param destrSigma
	 * @param destrcoeff
	 * @return
	 */
	private GaussParams scaleParams(GaussParams params, float destrmu,
			float destrSigma, float destrcoeff) {
		
		//set params
		if (fitMean && !Float.isNaN(destrmu) && !Float.isInfinite(destrmu)) {
			params.setMean(params.getMean() - destrmu * stepsizes[0]);
		}

		if (!Float.isNaN(destrSigma) && !Float.isInfinite(destrSigma)) {
			// Dividing by exp keeps sigma positive whatever the gradient, e.g. gradient 10 with
			// step 0.005 divides sigma by about 1.051.
			float sigmaTemp = (float) Math.exp(destrSigma * stepsizes[1]);
			params.setSigma(params.getSigma() / sigmaTemp);
		}

		if (!Float.isNaN(destrcoeff) && !Float.isInfinite(destrcoeff)) {
			float coeffTemp = (float) Math.exp(destrcoeff * stepsizes[2]);

			// An update that would push the coefficient to 2 or above is skipped, capping it below
			// 2 when it starts below 2.
			if (coeffTemp != 0 && (params.getCoeff() / coeffTemp) < 2) {
				params.setCoeff(params.getCoeff() / coeffTemp);
			}
		}

		return params;
	}

	/**
	 * deep copy
	 * @param p
	 * @return
	 */
	public static GaussParams[] makeCopy(GaussParams[] p) {
		// Each element is rebuilt, so the copy shares no GaussParams objects with p; a null array
		// or element throws.
		GaussParams[] copy = new GaussParams[p.length];

		for (int i = 0; i < copy.length; i++) {
			copy[i] = new GaussParams(p[i].getMean(), p[i].getSigma(),
					p[i].getCoeff());
		}

		return copy;
	}

}
