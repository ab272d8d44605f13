package com.telvizo.labs.cgh.stats;

public class HyperGeometric {
	
	public static int _nMinLast;
	public static int _kMinLast;
	
    /**
     * Scans prefixes of the 0/1 array p and returns the smallest hypergeometric tail seen at
     * positions holding a 1; the position and count are stored in _nMinLast and _kMinLast.
     */
    public static double calcMinHGTail (int [] p, int trim) {

    	int N = p.length; int k=0; for (int i=0; i < N; i++) { if (p[i]==1) k++;} // number of 1's
		double minTail = 1; int k1 = 0; 
		
		// A trim of -1 means scan the whole array.
		if (trim == -1) trim = N;
		
        for (int n=1; n <= trim; n++){ 
        
        	if (p[n-1] == 1) {
        		k1++;  
        		double tail = calcHGTail(N,k,n,k1);
        		// These static fields are shared, so concurrent calls overwrite each other's
        		// results.
        		if (tail < minTail) {
        			minTail = tail;
        			_nMinLast = n;
        			_kMinLast = k1;
        		}
        	}
        }
        return minTail;
    }
    
    /**
     * finds the prefix of p whose hyper-geometric tail is smallest,
     * updating the tail incrementally and summing it only while it
     * stays below the threshold
     * 
     * @param p
     * @param trim
     * @param pval threshold given as -log10
     * @return -log10 of the minimal tail
     */
    public static double calcMinHGTail (int[] p, int trim, double pval) {
    	
    	final int N = p.length; int k=0;     	
    	for (int i=0; i < N; i++) { 
    		if (p[i]==1) 
    			k++;
    	}
    	// Turns the -log10 threshold back into a probability, so 3 gives 0.001.
    	double pvalMax = Math.pow(10, -pval);
       	
		double pfitmin = 1;
		int b = 0;
		
		if (trim == -1) trim = N;
		// fe holds the probability of exactly b ones in the first prev positions, updated by a
		// ratio on each step rather than recomputed.
		double fe = 1;
		double dN = N;
		double dk = k;
		double db = b;
		double prev = 0; // position of the previous element

		for(int i=1;i<=trim;i++){
			if(p[i-1]==0) {
				fe  *=   (prev + 1) / (prev - db + 1) * (dN - prev - dk + db) / (dN - prev);
				prev = i;
			}

			else { // if p[i] is non zero b and fe are incremented
				fe  *=   (prev + 1) / (db + 1) * (dk - db) / (dN - prev);
				b++;
				db = b;
				prev = i;

				// The tail is summed only when its first term is already within the threshold.
				if(!(fe > pvalMax)){

					double Hj = fe;
					double pj = fe;

					for(double j = db; j <= prev && j <= dk; j += 1){
						double ratio = (prev - j) / (j + 1) * (dk - j) / (dN - prev - dk + j + 1);
						// Stops once the terms fall by more than 100 times per step, since the
						// rest add little.
						if(ratio < 0.01)
							break;
						
						Hj *= ratio;
						pj += Hj;
						if(pj > pvalMax)
							break;
					}

					if(!(pj > pvalMax) && pj < pfitmin){
						pfitmin   = pj;
						_nMinLast = i;
						_kMinLast = b;
					}
				}
			}
		}
		// If no prefix passes, pfitmin stays 1 and the result is 0.
		return -Math.log10(pfitmin);
    }
    
	 public static double calcHGTail(int N, int k, int n, int k1){
			
		double p = 0, pnew = -1;
		// Log binomials avoid overflow; terms are divided by C(N,k) in log space.
		double ll = calcLogNChooseK(N, k);
		
	       for (int i=k1; i<=k && i<=n; i++){
	    		p += Math.exp(calcLogNChooseK(n, i) + calcLogNChooseK(N-n, k-i) - ll);
	    		// Stops once adding a term no longer changes the sum.
	    		if (p==pnew) break;
	    		pnew=p;
	       }
	       return p;
	    }

	 public static double calcLogNChooseK(int n, int k){
			//    log{(n, k)} = SUM_i=k+1:n{log(i) - log(i-k)}

		    double logNCK=0;
		    // Invalid arguments return NaN.
		    if (k>n || k < 0 ||  n < 0 ) 
		    	return Double.NaN;

		    for (int i=k+1; i<=n; i++)
		    	logNCK += Math.log(i) - Math.log(i-k);
		    return logNCK;
		 }
}
