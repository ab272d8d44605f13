package com.telvizo.qccharttool.ui;

import java.util.Arrays;

/**
 * All methods skip null entries and return null when no values remain. They never change the
 * caller's array.
 */
public class CalculateStatictics {
	
	/**
	 * This factor is applied to the IQR difference. Because it is static and not final, assigning
	 * it changes the result for every caller.
	 */
	private static double m_NORMIQR_FACTOR = 0.7413;

	/*
	 * This methods finds the Normalized Interquartile range of input data
	 */
	public static Double calculateNormIQR(Double input[]){

		/*
		 * Define this as:

		Lower Quartile: 25% of the data fall below this point
		Upper Quartile: 75% of the data fall below this point
		IQR = Upper Quartile - Lower Quartile
		 */
		try{	Double[] inputData = removeNull(input);
				if (inputData.length==0)
					return null;
		
			// removeNull returns a new array, so sorting here does not reorder the caller's data.
			Arrays.sort(inputData);
			Double normIQR = 0.0;
	
			//approximate percentiles
			int fQuartilePos = (inputData.length-1) / 4;
			double quart1_fraction = ((double) (inputData.length-1))/4 - (double) fQuartilePos;
			int tQuartilePos = 3*(inputData.length-1) / 4;
			double quart3_fraction = 3*((double) (inputData.length-1))/4 - (double) tQuartilePos;
			// With a single value, index+1 runs past the end of the array. The exception is
			// swallowed below and null is returned, so n=1 gives null.
			double IQR1 = inputData[fQuartilePos] * (1-quart1_fraction) +
					inputData[fQuartilePos+1] * quart1_fraction;
			double IQR3 = inputData[tQuartilePos] * (1-quart3_fraction) +
					inputData[tQuartilePos+1] * quart3_fraction;
			normIQR = m_NORMIQR_FACTOR * (IQR3-IQR1);
			return normIQR;
		}
		catch (Exception e){
	
		}
		return (Double)null;
	}
	
	/*
	 * This method finds the standard deviation of an input Array
	 */
	public static Double calculateStdDev(Double ip[]){
		//logic for standard deviation calculation
		//sigma([ai-mean]^2)/n -- we have used n-1 in place of n
		Double[] inputData = removeNull(ip);
		// This is the sample standard deviation, dividing by n-1. For example, {1,3} has mean 2,
		// squared deviations summing to 2, so the result is sqrt(2/1) ≈ 1.414.
		if (inputData.length>1){
			Double stdDev = 0.0;
		    // object mean of type Double. Used for calculating mean of inputData
		    Double mean = 0.0;
		    // calculating sum of all elements of inputData
		    for (int i = 0; i < inputData.length; i++){
		    	mean += inputData[i];
		    }
		    // dividing the sum by total number of elements to get the mean value
		    mean /= inputData.length;
		    /* Transformation of value theta : theta => (theta - mean) */
		    for (int i = 0; i < inputData.length; i++){
		    	// Each element is overwritten in place. That is only possible because inputData is
		    	// the copy made by removeNull.
		    	inputData[i] -= mean;
		    }
		    /* Calculation of numerator of the formula which is basically square
		       of each separate inputData */
		    for (int i = 0; i < inputData.length; i++){
		    	inputData[i] *= inputData[i];
		    }
		    /* adding all the values. Basically addition of each theta^2 */
		    Double sigma = 0.0;
		    for (int i = 0; i < inputData.length; i++){
		    	sigma += inputData[i];
		    }
		    /* Calculation of complete numerator as well as complete denominator*/
		    sigma /= (inputData.length-1);
		    stdDev = Math.sqrt(sigma);
		    return stdDev;
		}else if (inputData.length==1)
			return (Double) 0.0;
		else
			return (Double) null;
	}
	
	/*
	 * This method finds the median of the input array
	 */
	public static Double calculateMedian(Double ip[]){

		Double [] inputData = removeNull(ip);
		if (inputData.length!=0){
			Arrays.sort(inputData);
			// With an even count the median is the average of the two middle values, so {1,2,3,4}
			// gives 2.5.
			if (inputData.length%2==0){
				int index1 = inputData.length/2;
				int index2 = inputData.length/2 - 1;
				return (inputData[index1]+inputData[index2])/2;
			} else {
				int index = (inputData.length-1)/2;
				return inputData[index];
			}
		} else
			return (Double) null;
	}
	
	/*
	 * This method finds the mean of the input data
	 */
	public static Double calculateMean(Double ip[]){
		Double[] inputData = removeNull(ip);
		if (inputData.length!=0){
			double summ=0;
			for (int i=0; i<inputData.length;i++){
				summ += inputData[i];
			}
			summ/=inputData.length;
			return (Double) summ;
		} else
			return (Double) null;
	}
	

	
	/*
	 * This method finds the percentile for the given percentage value
	 */
	public static Double calculatePercent(Double ip[], double userValue){
		Double[] inputData = removeNull(ip);
		if (inputData.length>1){
			Arrays.sort(inputData);
			// The rank is userValue*(n-1)/100. With n=5 and a value of 50, the rank is 2.0, which
			// returns the third sorted value. Values of 100 or more return the maximum.
			int percentile = (int) (userValue*(inputData.length-1)/100); 
			if (percentile >= inputData.length-1)
				return inputData[inputData.length-1];
			Double fraction = userValue*(inputData.length-1)/100 - percentile;
			// A negative userValue produces a negative index and throws here.
			return inputData[percentile]*(1-fraction) + inputData[percentile + 1]* fraction;
		} else if (inputData.length==1)
			return inputData[0];
		else
			return (Double)null;
	}
	
	public static Double[] removeNull(Double ip[]){
		// A null array throws a NullPointerException. The output length equals the number of
		// non-null entries, so it is 0 when every entry is null.
		Double inter[] = new Double[ip.length];
		int j=0;
		for (int i=0;i<ip.length;i++){
			if(ip[i] != null) {
				inter[j]=ip[i];
				j++;
			}
		}
		Double out[] = new Double[j];
		for(int k=0;k<j;k++)
			out[k] = inter[k];
		return out;
	}


}
