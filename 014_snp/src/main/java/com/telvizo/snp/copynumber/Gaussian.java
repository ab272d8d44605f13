package com.telvizo.snp.copynumber;

public class Gaussian {
    // return pdf(x) = standard Gaussian pdf
    public static double normpdf(double x) {
        return Math.exp(-x*x / 2) / Math.sqrt(2 * Math.PI);
    }
    
    // return pdf(x) = standard Gaussian pdf
    public static float normpdf(float x) {
        return (float)(Math.exp(-1.0*x*x / 2D) / Math.sqrt(2.0 * Math.PI));
    }
    
    // return pdf(x, mu, signma) = Gaussian pdf with mean mu and stddev sigma
    public static double normpdf(float x, float mu, float sigma) {
        // Dividing by sigma keeps the area at 1; sigma of zero gives NaN or infinity.
        return normpdf((x - mu) / sigma) / sigma;
    }

    // return cdf(z) = standard Gaussian cdf using Taylor approximation
    public static double cdf(double z) {
        // Outside plus or minus 8 the result is taken as exactly 0 or 1.
        if      (z < -8.0) return 0.0;
        if      (z >  8.0) return 1.0;
        double sum = 0.0, term = z;
        // Taylor series summed until the next term no longer changes the double sum.
        for (int i = 3; sum + term != sum; i += 2) {
            sum  = sum + term;
            term = term * z * z / i;
        }
        return 0.5 + sum * normpdf(z);
    }

    // return cdf(z, mu, sigma) = Gaussian cdf with mean mu and stddev sigma
    public static double cdf(double z, double mu, double sigma) {
        return cdf((z - mu) / sigma);
    }

    // inverse of the standard Gaussian cdf by bisection, with probability input 
    public static double cdfInverse(double prob) {
    	return cdfInverse(prob, 0.00000001, -8.0, 8.0) ;
    }
    
    /**
     * Halves the interval each call; from width 16 down to 1e-8 that is about 31 levels of
     * recursion. Probabilities outside the cdf range of -8 to 8 return a value near the nearer
     * end.
     */
    private static double cdfInverse(double prob, double targetDelta, double start, double finish){
    	double zValue = (start + ((finish -start)/ 2.0d));    	
    	double delta = (finish - start);
    	if (delta < targetDelta) { 
    		return zValue;
    	}
    	
    	if (cdf(zValue) > prob) {
    		return cdfInverse(prob, targetDelta, start, zValue);
    	}
    	
    	return cdfInverse(prob, targetDelta, zValue, finish);
    }
}
