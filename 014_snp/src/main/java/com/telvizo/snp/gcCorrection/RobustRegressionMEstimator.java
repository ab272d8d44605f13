package com.telvizo.snp.gcCorrection;

import com.telvizo.snp.copynumber.peakfinder.FinderUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class RobustRegressionMEstimator {
	public static Logger objLogger = Logger
			.getLogger("com.telvizo.snp.gcCorrection.RobustRegressionMEstimator");	
	// FLT_MAX and FLT_MIN basically copied from the float.h header file in C
	public static final float FLT_MAX  =  3.4028235E+38F;
	public static final float FLT_MIN  =  1E-45F;
	
	/** ---------- GetMinMaxMedian() ----------
	 *  Function to find minimum, maximum and median of a vector
	 * 
	 * @param vect - input vector
	 * @return     - a 3 element vector, containing the minimum, maximum and median in that order
	 */
	float[] GetMinMaxMedian(float[]vect){
		// Initialise variables
		int lenVect = vect.length;
		float outVect[] = new float[3];
		float medVal=0;
		float[] tempVect = new float[lenVect];
		
		// clone the input vector to tempVect and sort the array
		tempVect = vect.clone();
		java.util.Arrays.sort(tempVect);
		
		// Decide on the median value depending on arraysize
		if (lenVect<=2)
		{
			medVal = 0.0f;
			for (int i=0;i<lenVect;i++)
				medVal += tempVect[i];
			if (lenVect!=0)
				medVal = medVal/lenVect;	
		}
		else if (lenVect%2 ==0)  // even
			medVal = (tempVect[(lenVect/2)-1] + tempVect[lenVect/2])/2;
		else   // odd
				medVal = tempVect[(lenVect-1)/2];
		 
		// Populate output array from values computed earlier
		outVect[0] = tempVect[0];
		outVect[1] = tempVect[lenVect-1];
		outVect[2] = medVal;
		
		return outVect;
	}
	
	/** ---------- GetMean() ----------
	 *  Function to find mean of a vector
	 * 
	 * @param  px - input vector
	 * @return      - the mean of the input vector
	 */
	public float GetMean(float[]px)
	{
		int len = px.length;
		
		float meanVal = 0;
		for (int i=0;i<len;i++)
			meanVal += px[i];
		
		// An empty input gives 0/0, which is NaN.
		meanVal = meanVal/len;
		return meanVal;
	}
	
	/** ---------- GetVar() ----------
	 *  Function to find variance of a vector
	 * 
	 * @param  px - input vector
	 * @return      - the variance (scalar) of the input vector
	 */
	public float GetVar(float[] px )
	{
		int len = px.length;
		float meanVal = GetMean(px);
		float varVal =0;
		for (int i=0;i<len;i++)
			varVal += (px[i]-meanVal)*(px[i]-meanVal);
		
		varVal = varVal/len;
		return varVal;
	}
	
	/** ---------- GetLeveragePoint() ----------
	 *  Function to find the leverage as defined by n^{-1}(xbar - x_i)^2/sx 
	 * 
	 * @param  xdata - input vector of x values
	 * @return leverage vector as defined by n^{-1}(xbar - x_i)^2/sx. 
	 *         -- Note this does not include the 1/n term
	 */
	public float[] GetLeveragePoint(float[] xdata){
		int n = xdata.length;
        float xmean = GetMean(xdata);
        float xvar  = GetVar(xdata);
		
        float[] leverage = new float[n];
        // Leverage here excludes the 1/n term, which GetHatMatrix adds. Variance is the population
        // form (divided by n). Constant x gives zero variance, so every leverage is a division by
        // zero.
        float intermediate =  n * xvar;
		
		for (int i =0;i<n;i++)
			leverage[i] = (xdata[i] - xmean)*(xdata[i] - xmean)/intermediate;
		
		return leverage;
	}
	
	/** ---------- GetHatMatrix() ----------
	 *  Function to find the diagonal of the Hat matrix from a Design matrix X 
	 * 
	 * @param xdata -  a matrix of x data in a vector
	 * @return         -- the diagonal of the Hat matrix, 
	 *                    hii = 1/n + (xbar - x_i)^2/sx
	 */
	public float[] GetHatMatrix(float[] xdata){
		int n = xdata.length;
		// Example: n = 4 gives 1/n = 0.25, so the hat diagonal is 0.25 plus each point's leverage.
		float ninv = 1f/n;

		float[] hmat = new float[n];
		float[] leverage = GetLeveragePoint(xdata);
		for (int i =0;i<n;i++)
			hmat[i] = leverage[i] + ninv;
		return hmat;
	}

	/** ---------- GetEstimatedVariance() ----------
	 *  Function to find estimated variance using the Hat matrix 
	 * 
	 * @param mse -- mean square error
	 * @param hmat -- Hat matrix
	 * @return estimated variance     -- Variance at a given point; 
	 *        vi = hii * mse. 
	 */
	 public float[] GetEstimatedVariance(float mse, float[] hmat){		
		int n = hmat.length;
		float[] estVar = new float[n];
		   
		for (int i=0;i<n;i++)
			estVar[i] = mse*hmat[i];
		return estVar;
	 }
	 
	 public int[] ObtainHistogram(float[] in, float minval, float maxval, int numBin){
		// Sort all the input values from smallest to largest
		int inlen = in.length;
		float[] tempArr = new float[inlen];			
		tempArr = in.clone();
		
		Arrays.sort(tempArr);				
		float width = (maxval - minval)/numBin;		
		
		// Initialise all elements of the histogram
		int[] hData = new int[numBin+1];
		for(int i=0;i<numBin+1;i++)
			hData[i] = 0;
		
		for (int i=0;i<in.length;i++)
			hData[(int)((in[i]-minval)/width)]++; 
		
		
		return hData;
	 }
	 
	 /** ---------- AnalyzeRegressionFit() ----------
	 *  Function to characterise a regression fit
	 * 
	 * @param xdata -- xdata
	 * @param ydata -- ydata
	 * @param beta0 -- intercept
	 * @param beta1 -- slope
	 * @param tempFileName -- file the diagnostic data is appended to
	 * @return error analysis      
	 * 
	 */
	 
	 public float[] AnalyzeRegressionFit(float[]xdata, float[] ydata, float beta0,float beta1, String tempFileName){
		
		// Initialise length of the input x vector		
		int nxdata = xdata.length;
		
		// Get residuals and estimated y values 
		float[] res = GetResiduals(xdata,ydata,beta0,beta1);
		float[] yfit = GetNewYdata(xdata,beta0,beta1);
		
		// Variables for sum of squares etc
		float SSE=0, SSR=0, SSTO=0;
		float COCR =0,COD=0;
		// Get SSE sum of squares of the error
		for(int i=0;i<nxdata;i++)
			SSE += res[i]*res[i];
		// Get MSE the mean square error , note the normalisation is factor 2 since 
		// we had two variables beta0 and beta1
		float MSE = SSE/(nxdata-2);		
		// Get RSE the residual standard error
		float RSE = (float) Math.sqrt(MSE);
		// Get SSR the Sum of squares due to Regression
		float ymean = GetMean(ydata);		
		for(int i=0;i<nxdata;i++)
			SSR += (yfit[i]-ymean)*(yfit[i]-ymean);
		// Get SSTO
		SSTO = SSE+SSR;
				
		// Get Coefficent of determination cod = SSR/SSTO;	
		COD = SSR/SSTO;
		COCR = (float) Math.sqrt(COD);
		
		// Get standardised residuals
		// Get variance of the data
		float dataVar = GetVar(ydata);
		float stdres[] = new float[nxdata];
		float[] hmat = GetHatMatrix(xdata);
		
		// Get standardized residual
		for(int i=0;i<nxdata;i++)
			stdres[i] = (res[i] /  (float) Math.sqrt(dataVar*(1 - hmat[i]))) ;
		
		int  numBins = 100;
		// This is the bin width for the printed labels only. ObtainHistogram computes its own
		// width from the same minimum and maximum.
		float binWidth = GetMinMaxMedian(res)[1] - GetMinMaxMedian(res)[0];
		binWidth = binWidth/numBins;
		
		// Create and fill the structure to contain all the data
		int[] histArr = ObtainHistogram(res,GetMinMaxMedian(res)[0],GetMinMaxMedian(res)[1],numBins);
		int histLen = histArr.length;

		int nparam = 9;  // see below for assignments
		// Layout: 9 summary values at indices 0-8, then one standardized residual per point, then
		// numBins+1 histogram counts. Example: 50 points give 9+50+101 = 160 entries.
		float[] outData = new float[nparam+nxdata+histLen];
		outData[0] = SSE;					// Sum of squares of the error
		outData[1] = MSE;					// Mean square error
		outData[2] = RSE;					// Residual standard error
		outData[3] = SSR;					// Sum squares regression			
		outData[4] = SSTO;					// Total sum of squares
		outData[5] = COD;					// Coefficent of determination
		outData[6] = COCR;					// Square root of above
		outData[7] = beta0;					// beta0 the intercept
		outData[8] = beta1;					// beta1 the slope		
		for (int i=0;i<nxdata;i++)
			outData[nparam+i] = stdres[i];
        for (int i=nparam+nxdata;i<nparam+nxdata+histLen;i++)
        	outData[i] = histArr[i-nparam-nxdata];
		
		// Dump output diagnostic data to file
        String fileName = tempFileName;
        try{
            // The file is opened in append mode, so repeated calls add blocks to one file. Write
            // errors are logged and swallowed, and the statistics are still returned.
            FileWriter fstream = new FileWriter(fileName,true);
            BufferedWriter out = new BufferedWriter(fstream);
            
            out.write("\t Error Type\t Value\n");
            out.write("SSE"+"\t" +outData[0]+"\n");
            out.write("MSE"+"\t" +outData[1]+"\n");
            out.write("RSE"+"\t" +outData[2]+"\n");
            out.write("SSR"+"\t" +outData[3]+"\n");
            out.write("SSTO"+"\t" +outData[4]+"\n");
            out.write("COD"+"\t" +outData[5]+"\n");
            out.write("COCR"+"\t" +outData[6]+"\n");
            out.write("beta0"+"\t" +outData[7]+"\n");
            out.write("beta1"+"\t"+outData[8]+"\n");
            
            out.write("Histogram of residuals is as follows -------------------------------------------------------------"+"\n");
            out.write("BinNum"+"\t"+"Frequncy"+"\n");
            for (int i=0;i<histLen;i++){
            	float binval = i*binWidth  + GetMinMaxMedian(res)[0];
            	out.write(binval+"\t" +histArr[i]+"\n");
            }
            
            out.write("Standardized residual are as follows -------------------------------------------------------------"+"\n");
            out.write("xData\t yData \t yPredicted \t Residual \t StandardizedResidual"+"\n");
            for(int i=0;i<nxdata; i++)
            	out.write(xdata[i]+"\t" +ydata[i]+"\t" +yfit[i]+"\t" +res[i]+"\t" +stdres[i] +"\n");
            
            out.close();   

        }
        catch(IOException e){
            objLogger.error("Error in writing file");
            e.printStackTrace();
        }
		
		return outData;
	}
	 
	 /** ---------- AnalyzeRegressionFit() ----------
	 *  Function to characterise a regression fit
	 * 
	 * @param xdata -- xdata
	 * @param ydata -- ydata
	 * @param beta0 -- intercept
	 * @param beta1 -- slope
	 * @return error analysis      
	 * 
	 */
	 
	 public float[] AnalyzeRegressionFit(float[]xdata, float[] ydata, float beta0,float beta1){
		
		// Initialise length of the input x vector		
		int nxdata = xdata.length;
		
		// Get residuals and estimated y values 
		float[] res = GetResiduals(xdata,ydata,beta0,beta1);
		float[] yfit = GetNewYdata(xdata,beta0,beta1);
		
		// Variables for sum of squares etc
		float SSE=0, SSR=0, SSTO=0;
		float COCR =0,COD=0;
		// Get SSE sum of squares of the error
		for(int i=0;i<nxdata;i++)
			SSE += res[i]*res[i];
		// Get MSE the mean square error , note the normalisation is factor 2 since 
		// we had two variables beta0 and beta1
		float MSE=SSE/2;
		if (nxdata>2)
			 MSE = SSE/(nxdata-2);		
		// Get RSE the residual standard error
		float RSE = (float) Math.sqrt(MSE);
		// Get SSR the Sum of squares due to Regression
		float ymean = GetMean(ydata);		
		for(int i=0;i<nxdata;i++)
			SSR += (yfit[i]-ymean)*(yfit[i]-ymean);
		// Get SSTO
		SSTO = SSE+SSR;
				
		// Get Coefficent of determination cod = SSR/SSTO;	
		COD = SSR/SSTO;
		COCR = (float) Math.sqrt(COD);
		
		// Get standardised residuals
		// Get variance of the data
		float dataVar = GetVar(ydata);
		float stdres[] = new float[nxdata];
		float[] hmat = GetHatMatrix(xdata);
		
		// Get standardized residual
		for(int i=0;i<nxdata;i++)
			stdres[i] = (res[i] /  (float) Math.sqrt(dataVar*(1 - hmat[i]))) ;
		
		int  numBins = 100;
		float binWidth = GetMinMaxMedian(res)[1] - GetMinMaxMedian(res)[0];
		binWidth = binWidth/numBins;
		
		// Create and fill the structure to contain all the data
		int[] histArr = ObtainHistogram(res,GetMinMaxMedian(res)[0],GetMinMaxMedian(res)[1],numBins);
		int histLen = histArr.length;
		int nparam = 9;  // see below for assignments
		
		float[] outData = new float[nparam+nxdata+histLen];
		outData[0] = SSE;					// Sum of squares of the error
		outData[1] = MSE;					// Mean square error
		outData[2] = RSE;					// Residual standard error
		outData[3] = SSR;					// Sum squares regression			
		outData[4] = SSTO;					// Total sum of squares
		outData[5] = COD;					// Coefficent of determination
		outData[6] = COCR;					// Square root of above
		outData[7] = beta0;					// beta0 the intercept
		outData[8] = beta1;					// beta1 the slope		
		for (int i=0;i<nxdata;i++)
			outData[nparam+i] = stdres[i];
        for (int i=nparam+nxdata;i<nparam+nxdata+histLen;i++)
        	outData[i] = histArr[i-nparam-nxdata];
		
		return outData;
	}	 
	 
	 /** ---------- GetNewYdata() ----------
	 *  Function to return new model y data (y_new) given beta0 (intercept),
	 *  beta1 (slope) and xdata
	 * 
	 * @param xdata -- xdata 
	 * @param beta0 -- intercept
	 * @param beta1 -- slope
	 * @return      -- yfit depending on beta0 and beta1 
	 */
	
	public float[] GetNewYdata(float[]xdata, float beta0,float beta1){
		int nxdata = xdata.length;
		float[] outData = new float[nxdata];		
		for (int i=0;i<nxdata;i++)
			outData[i] = beta0 + beta1*xdata[i];		
		return outData;
	}
		
	/** ---------- GetNewYdata() ----------
	 *  Function to return new model y data (y_new) given beta0 (intercept),
	 *  beta1 (slope) and xdata
	 * 
	 * @param xdata -- xdata 
	 * @param beta0 -- intercept
	 * @param beta1 -- slope
	 * @return      -- yfit depending on beta0 and beta1 
	 */
	
	public float[] GetNewYdata(ArrayList<Float> xdata, float beta0,float beta1){
		int nxdata = xdata.size();
		float[] outData = new float[nxdata];		
		for (int i=0;i<nxdata;i++)
			outData[i] = beta0 + beta1*xdata.get(i);	
		return outData;
	}	
	
	/** ---------- GetResiduals() ----------
	 *  Function to return the residuals of a fit with parameters beta1 and 
	 *  beta0 for input  of x and y data (xdata and ydata)
	 * 
	 * @param xdata -- x data
	 * @param ydata -- y data
	 * @param beta0 -- beta0
	 * @param beta1 -- beta1
	 * @return      -- the residuals defined as y - y_new
	 */
	
	public float[] GetResiduals(float[] xdata, float[]ydata, float beta0, float beta1){	
		int nxdata=xdata.length;
		float[] res = new float[nxdata];		
		float[] ynew = GetNewYdata(xdata, beta0, beta1);
		for (int i=0;i<nxdata;i++)
			res[i] = ydata[i] - ynew[i];		
		return res;		
	}
	
	/** ---------- GetAbsoluteMedianDeviation() ----------
	 *  Function to return the absolute deviation from median
	 *  
	 * 
	 * @param vect -- input vector
	 * @return        the absolute deviation from median
	 */
	
	public float GetAbsoluteMedianDeviation(float[]vect){
						
		int len = vect.length;
		float[] tempVect = new float[len];
		float median = GetMinMaxMedian(vect)[2];		
		for(int i=0;i<len;i++)
			tempVect[i] = Math.abs(vect[i]-median);
		// The median of the absolute deviations from the median. Example: {1,2,3,10} has median
		// 2.5, deviations {1.5,0.5,0.5,7.5}, and MAD 1.0.
		return GetMinMaxMedian(tempVect)[2];
	}
	
	/** ---------- WeightFunction() ----------
	 *  Weight of a single residual for the robust fit
	 *  
	 * 
	 * @param res     - the residual
	 * @param wtype   - the weight type; 2 - for Huber, anything else for bisquare
	 * @param kfactor - the scaling factor, 1.345 for Huber, 4.685 for bisquare
	 * @param sigma   -  sqrt(MSE) or the absolute median deviation (AMD) of the residuals / 0.6745
	 * @param levPoint - leverage as defined by n^{-1}(xbar - x_i)^2/sx (see above)
	 * @return    - the weight using r_i/(k*sigma*sqrt(1-h_ii)    ) 
	 */
	
	public float WeightFunction(float res, int wtype,
						 float kfactor, float sigma,float levPoint){
		
		float weight = 0.0f;
		// The residual is scaled by k, sigma and sqrt(1 - leverage). A leverage of 1 or more gives
		// an infinite or NaN ratio. Example: res 2, k 1, sigma 1 and leverage 0.75 give
		// 2/(1*1*0.5) = 4.
		float stdres = res/  (kfactor*sigma*(float) Math.sqrt(1.0f -levPoint ))  ; 
		
		switch (wtype){
		// Huber keeps full weight inside the unit band and gives 1/|u| outside it. Example: u = 4
		// gives weight 0.25.
		case 2: // Huber
			if (  Math.abs(stdres) < 1 )
				weight = 1;
			else
				weight = 1/Math.abs(stdres);
			break;
		// Bisquare weight is (1-u^2)^2 inside the band and exactly 0 outside, so far points drop
		// out of the fit entirely. Example: u = 0.5 gives 0.5625.
		default:// Bisquare
			if (  Math.abs(stdres) < 1)
				weight = (1-stdres*stdres)*(1-stdres*stdres);
			else
				weight = 0;
			
		}
		
		return weight;
		
	}
	
	/** ---------- GetNewWeights() ----------
	 *  Computes the weight of every residual using WeightFunction()
	 *  
	 * 
	 * @param res     - the residuals
	 * @param wtype    - the weight type; 2 - for Huber, anything else for bisquare
	 * @param kfactor - the scaling factor, 1.345 for Huber, 4.685 for bisquare
	 * @param sigma   -  sqrt(MSE) or the absolute median deviation (AMD) of the residuals / 0.6745
	 * @param levPoint - the leverage points
	 * @return    - the weights using r_i/(k*sigma*sqrt(1-h_ii)    ) 
	 */
	
	public float[] GetNewWeights(float[] res,int wtype,
							   float kfactor, float sigma,float[] levPoint){
		
		int len = res.length;
		float[] weights = new float[len];
		for(int i=0;i<len;i++)
			weights[i] =WeightFunction(res[i],wtype,kfactor,sigma,levPoint[i]);
		
		return weights;
		
	}
		
	/** ---------- GetNewBeta() ----------
	 *  Function to compute the new beta0 and beta1
	 * 
	 * @param weight - the weights
	 * @param xData - the x data
	 * @param yData - the y data
	 * @return      -- new beta0 and beta1 in a vector
	 */
	
	public float[] GetNewBeta(float[] weight, float[] xData, float[] yData){
		
		int len = weight.length;
		float sumwt = 0;
		float sumwx = 0;
		float sumwy2 = 0;
		float sumwx2 = 0;
		float sumwy = 0;
		float sumwxy = 0;
		for (int i=0;i<len;i++){
			sumwt += weight[i];
			sumwx += weight[i]*xData[i];
			sumwx2 += weight[i]*xData[i]*xData[i];
			sumwy += weight[i]*yData[i];
			sumwxy+= weight[i]*yData[i]*xData[i];
		}
		
		float sumwx2copy = sumwx;
		// Weighted least-squares closed form. For beta0 the denominator reads sumwt*sumwx2 -
		// sumwx*sumwx, because sumwx2copy holds sumwx, not sumwx2.
		float beta0 = (sumwy*sumwx2-sumwxy*sumwx)/(sumwt*sumwx2-sumwx*sumwx2copy);
		// The slope denominator is sumwx*sumwx - sumwt*sumwx2, the negative of the usual one, and
		// the numerator has its sign flipped to match.
		float beta1 = (sumwy*sumwx2copy-sumwxy*sumwt)/(sumwx*sumwx2copy-sumwt*sumwx2);				
		float[] beta = new float[2];
		beta[0] = beta0;
		beta[1] = beta1;
		
		return beta;
	}
	
	
	/** ---------- OridinaryLeastSquareFit() ----------
	 *  Function to find a the slope and intercept of a line 
	 *  using ordinary least sqaure fit method 
	 * @param xData - the x data set
	 * @param yData - the y data set
	 * @return      - beta0 and beta1 : y_fitted = beta0+beta1*x
	 */
		
	public float[] OridinaryLeastSquareFit(float[] xData, float[] yData){
		
		float[] beta = new float[2];
		int len = xData.length;
		
		float medY = FinderUtils.calcMedianfloatArray(yData);  
		float medX = FinderUtils.calcMedianfloatArray(xData);
		
		float Sy =0,Sx=0,Sxy=0,Sxx=0;
		// Get the summation terms
		for(int i=0;i<len;i++){
			Sy += yData[i];
			Sx += xData[i];
			Sxy +=xData[i]*yData[i];
			Sxx +=xData[i]*xData[i];
		}
		
		// The slope is the ordinary least-squares slope from raw sums. When all x values are
		// equal, the denominator is zero.
		float beta1 = (Sxy-Sx*Sy/len)/(Sxx-Sx*Sx/len) ;
		// Intercept is anchored at the medians of x and y
		float beta0 = medY - beta1*medX;
		
		beta[0] = beta0;
		beta[1] = beta1;
		return beta;
	}
	
	
	public float[] ObtainCooksDistance(float[] xData,float[] yData,float[] yFit,float[] vi){
		
		int len = yData.length;
		float[] cookDist = new float[len];
		float[] betaj = null;
		
		for(int i=0;i<len;i++){
			// Make new set of (x,y) without the i-th point
			float[] tempX = new float[len-1];
			float[] tempY = new float[len-1];
			int tempCount =0;
			for (int j=0;j<len;j++){
				if (j!=i){
					tempX[tempCount] = xData[j];
					tempY[tempCount] = yData[j];
					tempCount++;
				}
			}
			
			// Now Obtain a fit Eqn to the new set of (x,y)
			betaj = OridinaryLeastSquareFit(tempX,tempY);
				
			// Find y fitted for the i'th point
			float yji = betaj[0] + betaj[1]*xData[i];
			
			// Find Cook's distance for the i'th point
			cookDist[i] = (yFit[i]-yji)*(yFit[i]-yji)/(2*vi[i]);
			if (Math.abs(cookDist[i])>1){
				objLogger.debug("I am influential : "+i);
			}
		}	
	
		return cookDist;		
	}
	
	/** ---------- OridinaryLeastSquareFitUsingCooksDistance() ----------
	 *  Function to find a the slope and intercept of a line 
	 *  using ordinary least squares fit method; remove outlier using the
	 *  Cooks distance; a simple regression
	 * @param xData - the x data set
	 * @param yData - the y data set
	 * @return      - beta0 and beta1 : y_fitted = beta0+beta1*x
	 */
		
	public float[] OridinaryLeastSquareFitUsingCooksDistance(float[] xData,float[] yData){
		
		float[] beta = new float[2];
		int len = yData.length;
		float[] betaOld = OridinaryLeastSquareFit(xData,yData);
		float beta0Old = betaOld[0];
		float beta1Old = betaOld[1];
		
		beta[0] = beta0Old;
		beta[1] = beta1Old;
		
		float[] err = AnalyzeRegressionFit(xData,yData,beta0Old,beta1Old);
		float[] yFitted = GetNewYdata(xData,beta0Old,beta1Old);
		float[] hmat = GetHatMatrix(xData);
		float[] vi = GetEstimatedVariance(err[1],hmat); 
		
		float[] cookDist = ObtainCooksDistance(xData,yData,yFitted,vi);
		int nout=0;
		
		for(int i=0;i<len;i++){
			if (Math.abs(cookDist[i])> 1)
				nout++;
		}
		objLogger.debug("Number of influential points = "+nout);
	
		if (nout==0)
			return beta;		
		
		float[] tempX = new float[len-nout];
		float[] tempY = new float[len-nout];
		int tempCount =0;
		for(int i=0;i<len;i++){
			// Points keep their original order. Exactly len-nout points pass this test, which
			// matches the array sizes above.
			if ( !(Math.abs(cookDist[i])>1)  ){
				tempX[tempCount] = xData[i];
				tempY[tempCount] = yData[i];
				tempCount++;
			}
		}		
		
		// Re-calculate a, b resulting from the best fit using the reduced - outliers removed
		float[] beta3 = OridinaryLeastSquareFit(tempX,tempY);
		float beta0 = beta3[0];
		float beta1 = beta3[1];	
		
		beta[0] = beta0;
		beta[1] = beta1;			
		return beta;
	}
	
	
	/** ---------- OridinaryLeastSquareFitRemovingOutliers() ----------
	 *  Function to find a the slope and intercept of a line 
	 *  using ordinary least squares fit method; remove outlier 
	 * @param px - the x data set
	 * @param py - the y data set
	 * @return      - beta0 and beta1 : y_fitted = beta0+beta1*x
	 */
			
	public float[] OridinaryLeastSquareFitRemovingOutliers(float[] px,float[] py){
		
		float[] beta = new float[2];
		float beta0=0,beta1=0;
		
		// Obtain a simple fit
		int len = py.length;
		float[] betaOld = OridinaryLeastSquareFit(px,py);
		float beta0Old = betaOld[0];
		float beta1Old = betaOld[1];				
		beta[0] = beta0Old;
		beta[1] = beta1Old;
			
		float[] dataStats = AnalyzeRegressionFit(px,py,beta0Old,beta1Old);

		// Find # of outliers (|standardized residual| > 3)
		int nout = 0;
		int nparam=9;
		// Standardized residuals start at index nparam in the array returned by
		// AnalyzeRegressionFit, one per input point in input order.
		for(int i=nparam;i<nparam+len;i++){
			if (Math.abs(dataStats[i]) > 3)
				nout++;
		}
		objLogger.debug("Number of outlier points = "+nout);
				
		if (nout==0)
				return beta;		
		
		float[] tempX = new float[len-nout];
		float[] tempY = new float[len-nout];
				
		// Remove points with standardized residual > 3
		// Note the first parameters are for error analysis so ignore them...
		// In the loop below i-nparam=index of x and y data
		// i = xindex+ nparam for stats data index
		int tempCount = 0;
		for(int i=nparam;i<nparam+len;i++){
			// Any point with a standardized residual of magnitude above 3 is dropped, and the
			// remaining points are refit with the median-anchored fit.
			if ( !(Math.abs(dataStats[i]) > 3) ){
				tempX[tempCount] = px[i-nparam];
				tempY[tempCount] = py[i-nparam];
				tempCount++;
			}
		}		
			
		// Re-calculate a, b resulting from the best fit using the reduced - outliers removed
		float[] beta3 = OridinaryLeastSquareFit(tempX,tempY);
		beta0 = beta3[0];
		beta1 = beta3[1];

		beta[0] = beta0;
		beta[1] = beta1;
		return beta;		
	}
			
		/** ---------- DoRegressionReturnParameters() ----------
		 *  Only perform a regression to return the regression parameters (beta' s)
		 * 
		 * @param px -- input x data
		 * @param py -- input ydata
		 * @param errTol - Tolerance
		 * @param wType - wtype ; 2 for Huber, anything else for Bi - square
		 * @param kFactor -kfactor; 1.345 for Huber and 4.685 for Bisquare
		 * @param dtypeout  - method 1 - fast but does not discriminate outliers fro a non - linear dataset
		 * 		               2 - deletes influentials but not suited for non-linear datasets (maybe one should do a linear fit to the first and then another linear fit to the second part)
		 *                     3 - deletes outliers with residual greater than 3 standard deviations, suited for mild non - linearity
		 * @return beta0 (intercept) and beta1 (slope)
		 */

		public float[] DoRegressionReturnParameters(float[] px, float[] py, 
									float errTol, int wType, float kFactor,
									int  dtypeout){
					
			
			float[] beta;
			
			// Choice of initial fit: 2 drops points with a Cook's distance above 1, 3 drops points
			// with a standardized residual above 3, and any other value uses a plain fit on all
			// points.
			switch (dtypeout){
				case 2:
					beta = OridinaryLeastSquareFitUsingCooksDistance(px,py);
					break;
				case 3:
					beta = OridinaryLeastSquareFitRemovingOutliers(px,py);
					break;
				default:
					beta = OridinaryLeastSquareFit(px,py);
			}
			
			
			float beta0 = beta[0];
			float beta1 = beta[1];
			
			// Get residuals ri = yi-xi*beta1 - beta0
			// Note residual = y - yfit = y-(x*beta1 +beta0)
			float[] residual = GetResiduals(px,py,beta0,beta1);
			float[] levPoint = GetLeveragePoint(px);
			// Get absolute median deviation of the residuals
			float amd = GetAbsoluteMedianDeviation(residual);
			// Dividing the median absolute deviation by 0.6745 scales it to a standard deviation
			// for normally distributed residuals. Example: an MAD of 0.6745 gives sigma 1.
			float sigma = amd/.6745f;
			
			int nIter = 1;

			// Define start beta0Old and beta1Old as the initial beta0 and beta1
			float beta0Old = beta0;
			float beta1Old = beta1;
			boolean convergence = false;
			// Convergence flag
			while ( convergence == false && nIter < 1000 && sigma!=0){
				
				// Estimate weights...
				float[] newwt = GetNewWeights(residual,wType,kFactor,sigma,levPoint);
				// Create the weighted x 'tres' and weighted y 'yres'
				float[] tres = new float[px.length];
				float[] yres = new float[py.length];
				// The weighted arrays are filled but not read. GetNewBeta takes the weights and
				// the raw data directly.
				for(int i=0;i<tres.length;i++){
					tres[i] = newwt[i]*px[i];
					yres[i] = newwt[i]*py[i];
				}
				
				// Obtain the new beta's
				float[] newBeta = GetNewBeta(newwt,px,py);
				float beta0New = newBeta[0];
				float beta1New = newBeta[1];
				
				// Check on tolerance...
				float dBeta0 = (beta0New - beta0Old)/beta0Old;
				float dBeta1 = (beta1New - beta1Old)/beta1Old;
				dBeta0 = 100*Math.abs(dBeta0);
				dBeta1 = 100*Math.abs(dBeta1);
				// The loop stops as soon as both coefficients change by less than errTol
				// percent, so both must settle to end it. Example: beta1 moving
				// from 2.00 to 2.001 is a 0.05 percent change, below an errTol of 0.1.
				if ( (dBeta0 < errTol) && (dBeta1 < errTol) ){
					// Check the convergence flag
					convergence = true;					
				}
				else{
					// Increment number of iterations
					nIter++;
					beta0Old = beta0New;
					beta1Old = beta1New;
					// Get new residuals ri = yi-xi*beta1 - beta0
					residual = GetResiduals(px,py,beta0Old,beta1Old);
					// Get leverage points...
					levPoint = GetLeveragePoint(px);
					// Get absolute median deviation of the residuals
					amd = GetAbsoluteMedianDeviation(residual);
					sigma = amd/.6745f;
				}
					
			}		
			
			beta = new float[2];
			// The result is the last accepted pair of coefficients. When the loop ends on
			// convergence, the newly computed pair that passed the test is not copied in.
			beta[0] = beta0Old;
			beta[1] = beta1Old;
			return beta;
		}
		
		/** ---------- DoRegressionMestimator() ----------
		 *  Only perform a regression to return the M-values
		 *  This function calls DoRegressionReturnParameters()
		 *  and eventually does function composition
		 * 
		 * @param px -- input x data
		 * @param py -- input ydata
		 * @param errTol - Tolerance
		 * @param wType - wtype ; 2 for Huber, anything else for Bi - square
		 * @param kFactor -kfactor; 1.345 for Huber and 4.685 for Bisquare
		 * @param dtypeout  - method 1 - fast but does not discriminate outliers from a non-linear dataset
		 * 		               2 - deletes influentials but not suited for non-linear datasets (maybe one should do a linear fit to the first and then another linear fit to the second part)
		 *                     3 - deletes outliers with residuaL greater than 3 standard deviations, suited for mild non - linearity
		 * @return the fitted y values beta0 + beta1*px
		 */

		public float[] DoRegressionMestimator(float[] px, float[] py, 
									float errTol, int wType, float kFactor,
									int dtypeout){
					
			
			float[] beta = DoRegressionReturnParameters(px,py,errTol,wType,kFactor,dtypeout);

			// Get M estimator, i.e. the fitted values at px
			float[] myVal = GetNewYdata(px,beta[0],beta[1]);
			
			return (myVal);
		}

		

	public float[] DoRegressionMestimatorWithErrorAnAlysis(float[] px, float[] py, 
			float errTol, int wType, float kFactor,
			int dtypeout, String tmpFileName){


		float[] beta = DoRegressionReturnParameters(px,py,errTol,wType,kFactor,dtypeout);
		
		//Characterise the regression fit beta0Old, beta1Old
		float[] errAnalysis = AnalyzeRegressionFit(px,py,beta[0],beta[1],tmpFileName);
		
		return (errAnalysis);
	}


	/* Function to characterise data

	 Removes points with duplicate x values, computes the first and second
	 derivatives of y with respect to x, fits the second derivative and
	 appends the data to a file.

	 Assume data is of the form 
	 x[i]:y[i] for i=1:n ; (i.e. order for subscript is
	 x[1]:y[1]
	 x[2]:y[2]
	 ...
	 x[n]:y[n]

	 Arguments : y[i] = yData;
	 x[i] = xData
	 tmpFileName - to dump data */

	public void CharacterizeData(float[] xData, float[] yData, String tmpFileName){
		
		// Count consecutive points sharing the same x value...
		int nPts = xData.length;
		float errTol = 0.1f;
		float kFactor = 4.685f;
		int wType = 1;
		int dtypeout = 3;
		
		int removeNPts = 0;
		
		for (int  i=1;i<nPts;i++){
			float xdif = xData[i] - xData[i-1];
			// Only adjacent equal x values are counted, so the input is expected to be sorted by x
			// for all duplicates to be found.
			if (xdif == 0) // points have the same  x values, duplicates...
				removeNPts++;
		}
		objLogger.debug("Removing "+removeNPts +" points from data");
			
		// New normalised length...
		int nPtsNew = nPts - removeNPts - 1;		
		float[] xdata = new float[nPtsNew];
		float[] ydata = new float[nPtsNew];
		int ncount = 0;

		for (int i=1;i<nPts;i++){
			float xdif1 = xData[i] - xData[i-1];
			// Each point whose successor has the same x is skipped, so the last point of each run
			// of duplicates survives. This count matches nPtsNew only when the final pair differs
			// in x.
			if (xdif1 != 0){
				xdata[ncount] = xData[i-1];
				ydata[ncount] = yData[i-1];
				ncount++;
			}
		}	
		
		// Differentiate y with respect to x at each xData and at corresponding
		// yData to get dt/dg; Note if data is evenly spaced in x, this does not matter
		// just a multiplication except for the first value, which is undefined

		float[] dtdg = new float[nPtsNew];
		float[] d2tdg2 = new float[nPtsNew];
		
		// In case xdata not evenly spaced in x
		nPts = ydata.length;
		dtdg[0] = 0;
		d2tdg2[0] = 0;
		// The first derivative is undefined at index 0 and the second at indices 0 and 1, so these
		// are set to zero. This requires at least two retained points.
		d2tdg2[1] = 0;
		
		for  (int i=1;i<nPts;i++)
			dtdg[i] = (ydata[i] - ydata[i-1] )/(xdata[i] - xdata[i-1]);
		
		for  (int i=2;i<nPts;i++)
			d2tdg2[i] = (dtdg[i] - dtdg[i-1] )/(xdata[i] - xdata[i-1]);
		
		// Fit the second derivative
		float[] beta =  DoRegressionMestimator(xdata,d2tdg2,errTol,wType,kFactor,dtypeout);
		System.out.printf("beta0  = %f\tbeta1 = %f\n",beta[0],beta[1]);
				
		//Dump output diagnostic data to file		
		String fileName = tmpFileName;
		try{
			// Create file 
			FileWriter fstream = new FileWriter(fileName,true);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write("xData\t" + "yData\t" +"firstDer\t" +"secondDer\n");
			for (int i=0;i<nPtsNew;i++){
				out.write(xdata[i] +"\t" +ydata[i]+"\t" +dtdg[i]+"\t" +d2tdg2[i]+"\n");
			}

			// Close the output stream
			out.close();

		}catch (IOException e){//Catch exception if any
			System.out.println("Could not write file in function---------- CharacterizeData");
		}
	}

}
