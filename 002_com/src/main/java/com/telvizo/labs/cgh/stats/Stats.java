package com.telvizo.labs.cgh.stats;

import java.util.Arrays;

/**
 * Defines common and less common statistical methods, such as
 * the Dlrs ("delta log ratio spread") method
 * of estimating probe and gene alpha.
 */
public class Stats {


    /** log10(sqrt(2*PI)) */
    private static final double NORM_FACTOR1 = .5 * Math.log10(2 * Math.PI);
    /** log10(e) */
    private static final double NORM_FACTOR2 = Math.log10(Math.E);


    /* ------- BASIC MEAN, VARIANCE AND STDEV OF AN ARRAY OF DATA --------- */

    /**
     * Calculate mean of input array.
     *
     * @param in  input array
     * @return the mean of <code>in</code>
     * @see #calcMean ( float[] )
     */
    public static double calcMean ( double[] in ) {
        double mean;
        int i;

        mean = 0;
        for ( i = 0; i < in.length; i++)
            mean += in[i];
        // i equals in.length here, so an empty array gives 0/0, which is NaN.
        mean /= i;
        return mean;
    }

    /**
     * Calculate mean of input array.
     *
     * @param in  input array
     * @return the mean of <code>in</code>
     * @see #calcMean ( double[] )
     */
    public static float calcMean ( float[] in ) {
        float mean;
        int i;

        mean = 0f;
        for ( i = 0; i < in.length; i++)
            mean += in[i];
        mean /= i;
        return mean;
    }

    /**
     * Calculate unbiased variance estimate of input array.
     *
     * @param in  input array
     * @return the variance of <code>in</code>
     * @see #calcVar ( float[] )
     */
    public static double calcVar ( double[] in ) {
        double var,mean;
        int i,N;
        N = in.length;

        mean = 0; var = 0;
        for ( i = 0; i < N; i++){
            mean += in[i];
            var  += in[i]*in[i];
        }
        // With a single element this is 0/0, giving NaN.
        var = (N*var-mean*mean)/(N*(N-1));
        return var;
    }

    /**
     * squash input vector into another by averaging.
     * leaves last remainder elements
     * @param in  input vector
     * @param startoffset index of first element
     * @param compression compression factor
     * @return compressed vector
     */
    public static float[] squashVec ( float[] in, int compression, int startoffset ) {
        float[] samples;
        // An offset outside [0, compression) falls back to 0. Offsets index the NaN-free samples,
        // not the input.
        if ( startoffset < 0 || startoffset >= compression ) startoffset = 0;
        samples = removeNaNs( in );
        if ( compression == 1 ) return samples;

        // The trailing remainder is dropped. With 10 samples, compression 3 and offset 1, there
        // are 3 outputs, from indices 1-3, 4-6 and 7-9.
        float[] out = new float[ (samples.length-startoffset)/compression ];
        float mean;
        for ( int i=0; i < out.length; i++ ) {
            mean = 0;
            for ( int j=0; j < compression; j++ )
                mean += samples[ i*compression + j + startoffset ];
            out[i] = mean / compression;
        }
        return out;
    }

    public static float[] squashVec ( float[] in, int scale ) {
        return squashVec( in, scale, 0 );
    }
    /**
     * squash input vector into another by taking medians.
     * leaves last remainder elements
     * @param in  input vector
     * @param startoffset index of first element
     * @param compression compression factor
     * @return compressed vector
     */
    public static float[] squashVecMedian ( float[] in, int compression, int startoffset ) {
        float[] samples;
        if ( startoffset < 0 || startoffset >= compression ) startoffset = 0;
        samples = removeNaNs( in );
        if ( compression == 1 ) return samples;

        float[] out = new float[ (samples.length-startoffset)/compression ];
        // s can be reused for every bin because calcMedian sorts a copy made by removeNaNs.
        float[] s = new float[compression];
        for ( int i=0; i < out.length; i++ ) {
            for ( int j=0; j < compression; j++ )
                s[j] = samples[ i*compression + j + startoffset ];
            out[i] = calcMedian(s);
        }
        return out;
    }

    public static float[] squashVecMedian ( float[] in, int scale ) {
        return squashVecMedian( in, scale, 0 );
    }

    
    /**
     * Calculate unbiased variance estimate of input array.
     *
     * @param in  input array
     * @return the variance of <code>in</code>
     * @see #calcVar ( double[] )
     */
    public static double calcVar ( float[] in ) {
        float var;
        float mean;
        int i,N;
        N = in.length;

        mean = 0f; var = 0f;
        for ( i = 0; i < N; i++){
            mean += in[i];
            var  += in[i]*in[i];
        }
        var = (N*var-mean*mean)/(N*(N-1));
        return var;
    }

    /**
     * Calculate sample standard deviation estimate of input array.
     *
     * @param in  input array
     * @return the standard deviation of <code>in</code>
     * @see #calcStd ( float[] )
     */
    public static double calcStd ( double[] in ) {
        return Math.sqrt( calcVar(in) );
    }

    /**
     * Calculate sample standard deviation estimate of input array.
     *
     * @param in  input array
     * @return the standard deviation of <code>in</code>
     * @see #calcStd ( double[] )
     */
    public static float calcStd ( float[] in ) {
        return (float) Math.sqrt( calcVar(in) );
    }


    /* ------- CORRELATION COEFFICIENT AND TESTS ------------------------ */

    /**
     * compute Pearson r statistic from two n-dim vectors
     * @param vec 2 by n input array
     * @return TestScore object encapsulating results
     */
    public static TestScore calcPearson ( float[][] vec  ) {
        float[] v = new float[2];
        float[] vsum =  new float[2];
        float[] v2sum = new float[2];
        float prod = 0;
        int i, j, n = vec[0].length;
        double r;

        for (i=0; i < 2; i++)
            vsum[i] = v2sum[i] = 0f;
        n = 0;
        // Only pairs where both values are real are counted.
        for (i=0; i < vec[0].length; i++){
            for (j=0; j < 2; j++) v[j] = vec[j][i];
            if ( Float.isNaN( v[0] ) || Float.isNaN( v[1] ) )
                continue;
            n++;
            for (j=0; j < 2; j++){
                vsum[j]  += v[j];
                v2sum[j] += v[j]*v[j];
            }
            prod += v[0] * v[1];
        }

        // The t statistic needs n-2 >= 1 degrees of freedom.
        if ( n < 3 ) return new TestScore ( Double.NaN,  Double.NaN );

        double norm = Math.sqrt( (n*v2sum[0]-vsum[0]*vsum[0])*(n*v2sum[1]-vsum[1]*vsum[1]) );
        // Zero when either vector is constant over the counted pairs.
        if ( norm == 0 )
            return new TestScore ( Double.NaN, Double.NaN );

        r = (n*prod - vsum[0]*vsum[1]) / norm;
        // keep the t statistic finite for a perfect correlation
        double rc = ( r == 1 ) ? .999999 : r;
        double pval;
        // t statistic of the correlation coefficient with n-2 degrees of freedom
        double t = rc * Math.sqrt(n-2) / Math.sqrt( 1-rc*rc );
        pval = TTest.calcTPval( t, n-2, false );

        return new TestScore (r, pval);
    }


    /* ------- ALPHA (INTENSITY NOISE) ESTIMATORS ------------------------------- */

    /**
     * calculate dlrs75 of a single vector
     *
     * @param vec input array
     * @return the estimated sqrt of noise variance
     */
    public static float calcDerivSpread( float[] vec  ){
        float[][] mat = new float[1][];
        mat[0] = vec;
        return calcDerivSpread( mat );
    }

    /**
     * calculate dlrs75 alphas from input matrix.
     *
     * @param vec n by m input array - differencing performed along rows
     * @return the estimated sqrt of noise variance
     */
    public static float calcDerivSpread( float[][] vec  ){
        float[] diffs, sorted;
        float v;
        float alphaEst;
        int i,j,k, N, M;

        M = vec.length;
        N = 0;
        // Each row of length L gives at most L-1 differences, so this is an upper bound; N is
        // trimmed to k below.
        for ( i = 0; i < M; i++ ){
            N += vec[i].length-1;
        }
        diffs  = new float[ N ];
        k = 0;
        // Differences are taken between consecutive real values within one row. NaNs are skipped,
        // so a difference can span a gap. Rows are never joined end to end.
        for ( i=0; i < M; i++ ){
            v = vec[i][0];
            for ( j=1; j < vec[i].length; j++ ){
                if ( Float.isNaN( vec[i][j] ) ) continue;
                if ( !Float.isNaN( v ) )
                    diffs[k++] = vec[i][j] - v;
                v = vec[i][j];
            }
        }
        N = k;
        sorted = new float[N];
        for (i=0;i<N;i++) sorted[i] = diffs[i];
        Arrays.sort( sorted );
        // Differencing two independent values with noise sigma gives spread sigma*sqrt(2), and a
        // normal IQR is about 1.35 sd, so this estimates sigma. Integer quartile indices: N=10
        // uses sorted[7] and sorted[2]. At least one difference is needed for these reads.
        alphaEst = (float) ((sorted[ 3*N/4 ] - sorted[ N/4 ]) / (1.35*Math.sqrt(2)));
        return alphaEst;
    }

    public static float[] diff ( float[] sampleI ) {
        sampleI = removeNaNs( sampleI );
        float[] lfc;
        int i, n = sampleI.length;

        // A single real value also gives an empty result.
        if ( n == 0 ) // this should not happen
            return new float[0];

        lfc = new float[n-1];
        for (i=1; i<n; i++)
            lfc[i-1] = sampleI[i]-sampleI[i-1];

        return lfc;
    }

    /** alpha estimation by median of binnings */
    public static float calcAlphaByMean ( float[] sampleI, int binsPerSide ){
        // NaNs must go before cumsum, which throws on any NaN.
        sampleI = removeNaNs( sampleI );
        int n = sampleI.length;

        if ( n == 0 )
            throw new IllegalArgumentException( "Input vector has no real entries" );

        if ( binsPerSide < 1 || binsPerSide >= n )
            throw new IllegalArgumentException( "Illegal binSize: " + binsPerSide );

        double[] cumsum = cumsum( sampleI );
        // dlrs of binned means for each bin offset
        float[] dlrsMin = new float[binsPerSide];
        float[] binnedMeanI;

        for ( int j = 0; j < binsPerSide; j++ ){
            // For offset j, full bins of binsPerSide points start at j; any tail is dropped. n=10,
            // width 3, j=1 gives bins 1-3, 4-6 and 7-9.
            binnedMeanI = new float[ (n-j) / binsPerSide ];

            for (int i = 0; i < binnedMeanI.length; i++)
                binnedMeanI[i] = subSum( cumsum, j+ i*binsPerSide, j + (i+1)*binsPerSide - 1 )
                               / binsPerSide;

            dlrsMin[j]     = calcDlrs75( binnedMeanI );
        }

        // median of the binned dlrs, and the dlrs between all points
        float minval = calcMedian( dlrsMin );
        float dlrs = calcDlrs75( sampleI );

        return computeAlpha( minval, binsPerSide, dlrs );
    }

    public static float calcAlphaByMean ( float[] sampleI ) {
        final int m = removeNaNs( sampleI ).length;
        
        if ( m == 0 )
            throw new IllegalArgumentException( "Input vector has no real entries" );
        
        // number of bins per side is the sqrt of number of samples
        int binsPerSide = (int) Math.sqrt( m );
        return calcAlphaByMean( sampleI, binsPerSide );
    }

    /** alpha estimation by median of binnings */
    public static float calcAlphaByMedian ( float[] sampleI, int nShifts ){
        final int m = removeNaNs( sampleI ).length;
        
        if ( m == 0 )
            throw new IllegalArgumentException( "Input vector has no real entries" );

        // number of bins per side is the sqrt of number of samples
        int binsPerSide = (int) Math.sqrt( m );
        return calcAlphaByMedian( sampleI, binsPerSide, nShifts );
    }
    
    /** alpha estimation by median of binnings */
    public static float calcAlphaByMedian ( float[] sampleI, int binsPerSide, int nShifts ){
        sampleI = removeNaNs( sampleI );
        int n = sampleI.length;

        if ( n == 0 )
            throw new IllegalArgumentException( "Input vector has no real entries" );

        if ( binsPerSide < 1 || binsPerSide >= n )
            throw new IllegalArgumentException( "Illegal binSize: " + binsPerSide );

        float[] dlrsMinArr;

        if ( nShifts < 1 ) nShifts = 1;
        // Both divisions are on ints, so round and ceil only see whole numbers. binsPerSide=10 and
        // nShifts=3 give spaceSize 3 and nSpacings 3, so the shifts are 0, 3 and 6. These shifts
        // stay below binsPerSide, so squashVecMedian keeps them rather than resetting them to 0.
        int spaceSize = Math.round( binsPerSide/nShifts );
        if ( spaceSize < 1 ) spaceSize = 1;
        int nSpacings = (int) Math.ceil( binsPerSide/spaceSize );
        if ( nSpacings < 1 || nSpacings > binsPerSide )
            throw new IllegalArgumentException( "Illegal value for (binSize,nShifts) = (" +
                    binsPerSide + "," + nSpacings + ")." );
        // dlrs of binned medians for each shift
        dlrsMinArr = new float[nSpacings];


        // bin each entry by shifted index
        for ( int j=0; j < nSpacings; j++ ){
            final float[] binnedMeanIArr = squashVecMedian( sampleI, binsPerSide, j * spaceSize );
            dlrsMinArr[j] = calcDlrs75( binnedMeanIArr );
        }

        float minval = calcMedian( dlrsMinArr );
        float dlrs   = calcDlrs75( sampleI );

        return computeAlpha( minval, binsPerSide, dlrs );
    }

    /**
     * N is the bin width. If the data were independent noise, a mean of N points would have about
     * 1/sqrt(N) of the raw spread, so (minval/dlrs)^2 would be near 1/N and the result near zero.
     */
    private static float computeAlpha(final float minval, final int N, final float dlrs) {
        double dRatio = minval/dlrs;
        return (float) (dRatio * dRatio) - 1f/N;
    }

    /** fast compute sum of numbers over some range */
    private static float subSum( double[] sum, int s, int t ){
        // Sum of entries s through t inclusive. sum[5]-sum[2] adds entries 2, 3 and 4.
        return (float) (sum[t+1] - sum[s]);
    }

    /**
     * cumulative sum
     */
    public static double[] cumsum( float[] vec ) {
        final int M = vec.length;
        final int m = countNonNaNs( vec );

        if ( m != M )
            throw new IllegalArgumentException( "Input vector has NaNs" );

        // The leading 0 lets subSum cover ranges that start at index 0.
        final double[] sum = new double[M+1];
        sum[0] = 0;

        for (int j=0; j < M; j++)
            sum[j+1] = sum[j] + vec[j];
        return sum;
    }

    
    /* -------  MISC UTILITIES --------------------------------------------------- */

    public static float[] concatenate( float[][] cols ) {
        return concatenate ( cols, 0, cols.length-1 );
    }

    /** concatenate columns into a vector */
    public static float[] concatenate( float[][] cols, int lo, int hi ) {
        int m = cols.length;
        int i, j, n = 0;
        int k = 0;

        if ( lo < 0 || lo > hi || hi > m-1 )
            throw new IllegalArgumentException("from="+lo+", to="+hi+", length="+m);

        for ( i = lo; i <= hi; i++ )
            if( cols[i] != null )
                n += cols[i].length;

        float[] res = new float[n];

        for ( i = lo; i <= hi; i++ )
            if ( cols[i] != null ) {
                // m is reused as the column length here; the range check above no longer needs it.
                for (j=0, m=cols[i].length; j<m; j++)
                    res[k++] = cols[i][j];
            }

        return res;
    }

    public static float calcDlrs75 ( float[] sampleI ){
        // Uses the 25th to 75th percentile of the successive differences. A normal IQR is 1.349 sd
        // and a difference has sd sqrt(2)*sigma, so this returns sigma.
        return calcIQR( diff(sampleI), 25 )
                      / (float) (Math.sqrt(2) * 1.349);
    }

    public static float calcDlrs90 ( float[] sampleI ){
        // 5th to 95th percentile; for a normal this span is about 3.29 sd.
        return calcIQR( diff(sampleI), 45 )
                      / (float) (Math.sqrt(2) * 3.2899);
    }

    /**
     * fast calc of list of percentiles using sort
     *
     * @param in input data (in arbitrary order)
     * @param prcnts a list of percentile %s (in arbitrary order)
     * @return values of percentiles
     */
    public static float[] getPercentile( float[] in, float[] prcnts ) {
        float[] obsPercentiles, _in;
        _in = removeNaNs( in );
        int i,m = _in.length;

        // No real values gives an empty result, so calcMedian, which reads index 0, needs at least
        // one.
        if ( m == 0 ) return new float[0];

        Arrays.sort( _in );
        obsPercentiles = new float[m];
        for (i=0; i < m; i++)
            obsPercentiles[i] = (float) (i+0.5) * 100f / m;

        // interpolate obsPercentiles
        int n = prcnts.length;
        float[] result = new float[n];
        int idx;
        float pct, dist;
        for (i=0; i < n; i++) {
            pct = prcnts[i];
            idx = Arrays.binarySearch( obsPercentiles, pct );
            if ( idx >= 0 ) { result[i] = _in[idx]; continue; }
            // Arrays.binarySearch returns "(-(insertion point) - 1)":
            idx = -(idx+1);
            // Percentiles outside the observed range take the minimum or maximum value.
            if ( idx == 0 ) result[i] = _in[0];
            else if ( idx == m ) result[i] = _in[m-1];
            else {
                dist = (pct - obsPercentiles[idx-1]) / (obsPercentiles[idx]-obsPercentiles[idx-1]);
                result[i] = _in[idx-1] + (_in[idx] - _in[idx-1]) * dist;
            }
        }
        return result;
    }

    /** return median of input vector
     * @param in
     * @return median
     */
    public static float calcMedian (float[] in){
        return getPercentile( in, new float[]{50} )[0];
    }

    public static float calcIQR ( float[] in, float centralPrct ){
        float[] dist = getPercentile( in,
                new float[]{ 50 - centralPrct , 50 + centralPrct } );
        // Inputs with no real values report 0.01 rather than an empty range.
        if (dist.length == 0) return 0.01f;
        else return dist[1]-dist[0];
    }

    /**
     * return inter quartile range from a univariate sample
     *
     * @param sampleI
     * @return IQR
     */
    public static float calcIQR ( float[] sampleI ) {
        return calcIQR (sampleI, 25);
    }

    /** fast approximate log normal^c p-value for p values <0.1 */
    public static double calcLogNormPval( double n ) {
        if ( n <= 0 ) return 1;
        final double num10 = Math.log10( n );
        // This is -log10 of the normal upper tail approximated by phi(n)/n. For n=3: 0.399 + 0.477
        // + 0.434*4.5 = 2.83, a p-value of about 0.0015.
        return NORM_FACTOR1 + num10 + NORM_FACTOR2*(n*n/2.);
    }

    public static double roundUp( double n, double r ) {
        // Rounds n up to a multiple of r: roundUp(7,5) is 10.
        return Math.ceil(n/r)*r;
    }

    /** remove NaNs from array */
    public static float[] removeNaNs( float[] in ){
        int N = in.length;
        int k = 0;
        float[] clean = new float[N];

        for ( int i=0; i<N; i++ )
            if ( !Float.isNaN( in[i] ) )
               clean[k++] = in[i];

        // Always returns a new array of just the real values, in their original order.
        final float[] cl = new float[k];
        System.arraycopy( clean, 0, cl, 0, k );
        return cl;
    }

    
    public static int countNonNaNs ( float[] in ) {
        if ( in == null ) return 0;
        else return countNonNaNs(in, 0, in.length-1);
    }
    
    public static int countNonNaNs ( float[] in, int lo, int hi ) {
        if ( in == null ) return 0;
        int k = 0;
                
        // lo and hi are inclusive.
        for ( int i = lo; i <= hi; i++ )
            if ( !Float.isNaN( in[i] ) ) k++;
        return k;
    }

}
