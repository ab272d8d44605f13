package com.telvizo.snp.copynumber;

import com.telvizo.snp.copynumber.peakfinder.FinderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fits a sum of Gaussians to data by gradient descent on the squared residual, with adaptive
 * per-parameter step sizes for mean, sigma and coeff.
 */
public class Steep {

	
	private int maxiter = 200;
	private float[] stepsizes = new float[]{0.02f, 0.005f, 0.02f};
	private int convergedIn = 0;
	private boolean fitMean = false;
	
	
	
	public Steep(int maxiter, float[] stepsizes) {
		super();
		this.maxiter = maxiter;
		this.stepsizes = stepsizes;
	}

	public int getMaxIter() {
		return maxiter;
	}

	public int getConvIter() {
		return convergedIn;
	}

	public float[] getSteps() {
		return stepsizes;
	}

	public boolean getfitMean() {
		return fitMean;
	}

	public void setfitMean(boolean fitMean) {
		this.fitMean = fitMean;
	}

	
	/**
	 * Updates the given gaussians in place and returns the same array; the mean is only fitted
	 * when fitMean is set.
	 */
	public GaussParams[] descent (float[] data, float[] norm, GaussParams[] gaussians) throws Exception {
		
		
		List<GaussParams> tmpgaussians = new ArrayList<GaussParams>();
		List<Integer> validIdx = new ArrayList<Integer>();
		for(int i = 0; i < gaussians.length; i++){
			// Snapshot of valid starting parameters used to roll back; invalid ones are left out
			// of the descent and kept as given, so indices match the valid gaussians.
			if(CheckParams(gaussians[i])==true) {
				tmpgaussians.add(new GaussParams(gaussians[i].getMean(), gaussians[i].getSigma(), gaussians[i].getCoeff()));
				validIdx.add(i);
			}
		}
		GaussParams[] allgaussians = gaussians;
		gaussians = new GaussParams[validIdx.size()];
		for(int i = 0; i < gaussians.length; i++){
			gaussians[i] = allgaussians[validIdx.get(i)];
		}
		GaussParams[] tmpArray = new GaussParams[tmpgaussians.size()];
		for(int i = 0; i < tmpArray.length; i++){
			tmpArray[i] = tmpgaussians.get(i);
		}
		
		List<Float> errorlist = new ArrayList<Float>();
		
		// set last error as a sentinel
		double errorlast = 0.0;
		double errorfirst = 0;
		
		convergedIn = 0;
		
		int successiveCount_az = 3;
		int successiveCount_c = 1;
		
		for (int stepCount=0; stepCount<maxiter; stepCount++) {
			convergedIn = stepCount;
		
			List<float[]> fits_g;
			try{
				// A NaN, infinite or zero-sigma parameter throws here; all gaussians are restored
				// to the snapshot and the step is retried.
				fits_g = getGaussianFits(data, gaussians);
			}catch(Exception e){
				// we got a Nan as a gaussian fit -> undo all changes
				for(int i = 0; i < tmpArray.length; i++){
					gaussians[i] = new GaussParams(tmpArray[i].getMean(), tmpArray[i].getSigma(), tmpArray[i].getCoeff());
				}
				continue;
			}
			
			// residuals between norm and the summed gaussian fits
			float[] dy = getResiduals(norm, fits_g);		
			double E = 0.0;		
			for (int k=0; k<dy.length; k++) {
				E += (double) (dy[k] * dy[k]);
			}
			
			// Gradients are taken for all gaussians from the same residuals before any further
			// refit.
			for (int i=0; i<gaussians.length; i++) {
				
				// calculate derivative of error with respect to gaussian parameters	
				float d_mu =	dE_dmu (   fits_g.get(i), dy, data, gaussians[i]);
				float d_s  =	dE_dsigma (fits_g.get(i), dy, data, gaussians[i]);
				float d_c  =	dE_dcoeff (fits_g.get(i), dy, data, gaussians[i]);
				
				// update the gaussian
				gaussians[i] = scaleParams (gaussians[i], d_mu, d_s, d_c);
				if(Float.isNaN(gaussians[i].getCoeff()))
					System.out.println("NaN");
				
			}
					
			// check for convergence once a previous error is known
			if(errorlast!=0.0){
				//relative difference in E's is less than 0.00001
				if((Math.abs(E-errorlast)/E)<0.00001f){
					stepsizes = FinderUtils.scalarMultiply(stepsizes, 1.001f);
					if(successiveCount_c>successiveCount_az){
						break;
					}
					else{
						successiveCount_c++;
					}
				}
				//if the error is larger than 5 times the previous error, then back down and make the step sizes...smaller (less steep)
				else if(E>5.0*errorlast){
					// A blow-up above 5x the previous error restores the starting parameters,
					// shrinks the steps tenfold and resets errorlast so the next step is not
					// compared.
					for(int i = 0; i < tmpArray.length; i++){
						gaussians[i] = new GaussParams(tmpArray[i].getMean(), tmpArray[i].getSigma(), tmpArray[i].getCoeff());
					}
					stepsizes = FinderUtils.scalarMultiply(stepsizes, 0.1f);
					errorlast = 0.0;
					continue;
				}
				//if we cannot keep going in previous direction, cut the stepsizes
				else if(E>2.0*errorlast){
					stepsizes = FinderUtils.scalarDivide(stepsizes, 2.0f);

				}
				//if the error is getting larger but it is acceptable to continue in same direction, then just continue and cut step sizes
				else if(E>errorlast){
					stepsizes = FinderUtils.scalarMultiply(stepsizes, 0.99f); // cut down stepsizes by 1 percent
				}
				// else the error is smaller and we are improving...increase step size slightly
				else {
					stepsizes = FinderUtils.scalarMultiply(stepsizes, 1.01f); 
				}
			}
			errorlast = E;
			
		}
		for(int i = 0; i < gaussians.length; i++){
			allgaussians[validIdx.get(i)] = gaussians[i];
		}
		return allgaussians; 
		
	}


	/**
	 * Sigma and coeff are updated multiplicatively through exp, which keeps a positive value
	 * positive; NaN or infinite gradients skip that parameter.
	 */
	private GaussParams scaleParams(GaussParams gaussians, float d_mu,
			float d_s, float d_c) {
	
		
		// we try to minimize the error, so go in reverze
		
		if (fitMean == true)
			if (!Float.isNaN(d_mu) && !Float.isInfinite(d_mu))
				gaussians.setMean(gaussians.getMean() - stepsizes[0] * d_mu);
			
		if (!Float.isNaN(d_s) && !Float.isInfinite(d_s)) {
			float k = (float) Math.exp(stepsizes[1] * d_s);
			gaussians.setSigma(gaussians.getSigma() / k);
		}

		if (!Float.isNaN(d_c) && !Float.isInfinite(d_c)) {
			float k = (float) Math.exp(stepsizes[2] * d_c);
			if(k!=0)
				gaussians.setCoeff(gaussians.getCoeff() / k);
		}

		
		return gaussians;
	}

	private float dE_dmu(float[] gaussian_fit, float[] dy, float[] x,
			GaussParams gaussParams) {
		// do chain rule
		// dE/dmu = dG/dmu * dy
		
		float sum = 0.0f;
		float mean = gaussParams.getMean();
		float sigma = gaussParams.getSigma();
		
		
		for (int i=0; i<x.length; i++) {
			// The returned derivatives are used only as update directions with adaptive step
			// sizes.
			sum += dy[i] * gaussian_fit[i] * (x[i] - mean) / (sigma * sigma);
		}

		return -1.0F * sum;
	}
	
private float dE_dsigma(float[] gaussian_fit, float[] dy, float[] x,
		GaussParams gaussParams) {
	// do chain rule
	// dE/dsigma = dG/dsigma * dy
	
	float sum = 0.0f;
	float mean = gaussParams.getMean();
	float sigma = gaussParams.getSigma();
	
	
	for (int i=0; i<x.length; i++) {
		 sum += dy[i] * gaussian_fit[i] * (((x[i] - mean) * (x[i] - mean)) / (sigma * sigma * sigma) - 1.0f / sigma);
	}

	return -1.0F * sum;
}

private float dE_dcoeff(float[] gaussian_fit, float[] dy, float[] x,
		GaussParams gaussParams) {
	// do chain rule
	// dE/dcoeff = dG/dcoeff * dy
	
	float sum = 0.0f;
	float coeff = gaussParams.getCoeff();
	// Avoids division by zero; gaussian_fit is already A times pdf, so this recovers the pdf.
	if(coeff==0.0)
		coeff = 1;
	
	for (int i=0; i<x.length; i++) {
		 sum += dy[i] * gaussian_fit[i] / coeff;
	}

	return -1.0F * sum;
}

	private float[] getResiduals(float[] o, List<float[]> fits) {
		float[] dy = new float[o.length];
		for (int i=0; i<o.length; i++) {
			float sum = 0.0f;
			for (int c=0; c<fits.size(); c++) {
				sum += fits.get(c)[i];
			}
			// Observed minus the sum of all component fits, point by point.
			dy[i] = o[i] -  sum;

		}
		return dy;
	}

	private ArrayList<float[]> getGaussianFits(float[] x, GaussParams[] cns) throws Exception {
		ArrayList<float[]> fits = new ArrayList<float[]>();
		
		for (int i=0; i<cns.length; i++) {
			
			float[] dy = new float[x.length];
			
			if(CheckParams(cns[i])==true){
			float A = cns[i].getCoeff();
			float mean  = cns[i].getMean();
			float sigma = cns[i].getSigma();
			for(int j = 0; j < x.length; j++){				
					dy[j] = (float)(A*Gaussian.normpdf(x[j], mean, sigma));				
			}
			}
			else
			{
				throw new Exception("invalid values in parameters");
			}
			
			
			fits.add(dy);
			
		}

	
		return fits;
	}
	/**
	 * Rejects NaN or infinite values and zero sigma; negative sigma passes.
	 */
	private boolean CheckParams(GaussParams  cns) throws Exception{
		try{
		float mean =cns.getMean();
		float sigma = cns.getSigma();
		float A = cns.getCoeff();
		if (Float.isNaN(mean) || Float.isNaN(sigma) || Float.isNaN(A) || Float.isInfinite(mean) || Float.isInfinite(sigma) || Float.isInfinite(A) || sigma==0.0)
			return false;
		else 
			return true;
		}catch(Exception err){
			throw new Exception("invalid parameter");
		}
	}

	
}
