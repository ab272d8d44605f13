/*
 * Searches a float series for a circular segment whose sum stands out, then decides by permutation
 * tests whether its ends are change points. find drives the work: tMaxO scans running sums for the
 * strongest arc and stores its normalized statistic in oldStat, the hybrid path screens it with
 * tailProbability, and permutation loops compare oldStat with tmaxp or htmaxp on shuffled copies,
 * stopping early against the bounds table. getChangePoint then tests each side of the arc with
 * tpermp. The scratch arrays sx, tx and px and the fields oldStat, currSS, numSuccess and pstat
 * are shared, so find allocates them before the helpers run and reset clears them between
 * searches.
 */
package com.telvizo.cgh.cbs;

import com.telvizo.math.MathUtils;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;

public class BesagCliffordFinder implements Serializable {
    private CBSSegParams params;
    /**
     * Stopping table for find's permutation loops: the running count t1 or t4, minus one, indexes
     * it, and once the loop index i reaches that entry the arc is accepted as a break.
     */
    private int[] bounds;
    private float alpha = 0.01f;
    private int nperm = 100;
    private int ngrid = 100;
    private float overlap = 0.25f;
    /**
     * Relative stopping tolerance for the series in nu.
     */
    private float tol = 0.000001f;
    /**
     * Exclusive upper limit on window widths in htmaxp and getHybridTmax.
     */
    private int kmax = 25;
    /**
     * Observed statistic that permuted ones are compared against; tMaxO, getFirstTmax, tpermp and
     * getPermPVal overwrite it, and getTmax leaves it at -0.5.
     */
    private double oldStat = 0;
    /**
     * Total sum of squares given to find; each statistic is divided by (currSS - stat)/(n - 2),
     * and the scans raise it to stat + 1 when it is not above the statistic, so the raise persists
     * for later calls in the same search.
     */
    private double currSS = 0;
    /**
     * Permutation successes in the current test, shared by find, tpermp, getPermPVal and
     * monteCarloPValue.
     */
    private int numSuccess = 0;
    //boolean holding if it is hybrid or not field
    private boolean hybrid = true;

    private SecureRandom random = new SecureRandom();

    /**
     * Scratch arrays sized by find: sx holds running or window sums (length n), tx a doubled copy
     * of the data (length 2n) so index j + i wraps around, and px the working or shuffled values
     * (length n). Methods that use them need find to have run first; reset sets them back to null.
     */
    private float[] sx = null, tx = null, px = null;

    public int numPoints = 1;
    private boolean useBC = false;
    /**
     * Last p-value from tpermp, getPermPVal or monteCarloPValue; getPermPVal returns it unchanged
     * if its body throws.
     */
    private double tpermp;
    private double pstat = 0.0;

    /**
     * Last side p-value in getChangePoint; reset puts it at 2.0, above any alpha.
     */
    private double tpval=2.0;

    /**
     * Tie counters for monteCarloPValue; they carry over between calls and only reset clears them.
     */
    private int tieCnt = 0;
    private int successTieCnt = 0;
    /**
     * Copies the tuning values out of params; tol is not taken from params and keeps its default.
     */
    public BesagCliffordFinder(CBSSegParams params, int[] bounds){
        this.params = params;
        this.bounds = bounds;
        alpha = params.getAlpha();
        hybrid = params.isHybrid();
        nperm = params.getNperm();
        ngrid = params.getNgrid();
        overlap = params.getOverlap();
        kmax = params.getKmax();
        useBC = params.useBC;
    }
    /**
     * Leaves params and bounds null, so setParam must run before find reaches a permutation loop,
     * which indexes bounds.
     */
    public BesagCliffordFinder(){
        numPoints = 0;
    }  

    /**
     * Clears per-search state only; params, bounds, the tuning values, tpermp and the random
     * source are kept, so the instance can be reused with or without setParam.
     */
    public void reset(){
        oldStat = 0;
        currSS = 0;
        numSuccess = 0;
        sx = null;
        tx = null;
        px = null;
        numPoints = 0;
        pstat = 0.0;
        tpval=2.0;
        successTieCnt = 0;
        tieCnt = 0;
    }
    
    public void setParam(CBSSegParams params, int[] bounds){
        this.params = params;
        this.bounds = bounds;
        alpha = params.getAlpha();
        hybrid = params.isHybrid();
        nperm = params.getNperm();
        ngrid = params.getNgrid();
        overlap = params.getOverlap();
        kmax = params.getKmax();
        useBC = params.useBC;
    }

    /**
     * Returns the break positions found in xi[0..n), with numPoints saying how many are set, or
     * {0, 0} when no break is accepted. ss is the total sum of squares used to normalize, and the
     * overlap argument, not the field, feeds tailProbability.
     */
    public int[]  find(int n, float[] xi, double ss, double overlap, int runiter) {
        int b = 0;
        int[] retVal = new int[2];
        double  t1, t2;
        t2 = 0;
        // store ss in global for tmax
        currSS = ss;
        // initialize the stats for the first tmaxo and space
        oldStat = 0;
        sx = new float[n];
        tx = new float[2 * n];
        // initialize the data and permute index for hybrid
        numSuccess = 0;
        px = new float[n];
        // tMaxO fills sx with running sums and sets oldStat; tIndex is the candidate arc as a
        // right-open interval.
        int[] tIndex = tMaxO(n, xi);
        double stat = (float) Math.sqrt(oldStat);
        // Shrinking oldStat slightly means a permuted statistic equal to the observed one still
        // satisfies oldStat <= pstat and counts as a success.
        oldStat *= 0.99999;
        if (stat <= 0.1) {
            return retVal; // no break found
        }
        // Length of the shorter of the arc and its complement; e.g. n 100 with arc {30, 60} gives
        // min(30, 70) = 30.
        int maxIndex = Math.min(tIndex[1] - tIndex[0], n - tIndex[1] + tIndex[0]);
        // A strong statistic whose arc and complement both hold at least 10 points skips the
        // permutation test and goes straight to the side tests.
        if (stat > 7 && maxIndex >= 10) {
            retVal = getChangePoint(tIndex, n, xi);
        } else if (hybrid) {
            // Analytic tail probability of the statistic's square root; above alpha the arc is
            // rejected without any permutation.
            t2 = tailProbability((float) Math.sqrt(oldStat), overlap, n, ngrid, tol);
            if (t2 > alpha) {
                return retVal; // break
            }

            // b1 is the number of successes still allowed and t4 starts at the triangular number
            // b1(b1+1)/2; e.g. alpha 0.05, t2 0.02 and nperm 100 give b1 3 and t4 6, so the first
            // success moves the lookup to bounds[6].
            int b1 = (int) ((alpha - t2) * nperm);
            int t4 = b1 * (b1 + 1) / 2;
            for (int i = 0; i < nperm; i++) {
                px = permute(xi, n, 0, n);
                // htmaxp reads the shuffled px stored by the previous line.
                pstat = htmaxp(n, xi);
                if (oldStat <= pstat) {
                    numSuccess++;
                    t4++;
                }
                if (numSuccess > b1) {
                    return retVal; // The best stat is not in the 2-norm neighborhood of observed
                }
                // Accepts the arc once the loop index reaches the bounds entry for the current
                // count; a count outside 1 to bounds.length - 1 skips the check.
                if (t4 != 0 && t4 < bounds.length && i >= bounds[t4 - 1]) {
                    retVal = getChangePoint(tIndex, n, xi);
                    return retVal;
                }

            } //end of for
        } else {   //hybrid skipped
            // bmax = alpha * nperm successes are allowed; with alpha 0.01 and nperm 100, bmax is 1
            // and t1 starts at 1, so bounds[0] is checked from the first permutation.
            int bmax = (int) (alpha * nperm); // b*
            t1 = bmax * (bmax + 1) / 2;
            for (int i = 0; i < nperm; i++) {
                px = permute(xi, n, 0, n);
                pstat = tmaxp(n);
                // Accumulate the counts
                if (oldStat <= pstat) {
                    numSuccess++;
                    t1++;
                }
                if (numSuccess > bmax) {
                    return retVal; // The best stat is not in the 2-norm neighborhood of observed
                }
                if (t1 != 0 && t1 <= bounds.length && i >= bounds[(int) (t1) - 1]) {
                    retVal = getChangePoint(tIndex, n, xi);
                    return retVal;
                }
            }
        }
        // Holds getChangePoint's result after the shortcut, or {0, 0} when a permutation loop runs
        // out without deciding.
        return retVal;
    }

    /**
     * Computes the normalized maximal statistic of px by growing circular window sums in place:
     * after step i, sx[j] is the sum of px over positions j to j + i, wrapping past n. Needs
     * find's arrays.
     */
    public double getTmax(int n) {
        int i, j;
        double t1 = -0.5, stat_max = -0.0;
        float max = -0.0f;
        oldStat = -0.5;

        // tx gets px twice over (tx has length 2n), so tx[j + i] reads position (j + i) mod n.
        System.arraycopy(px, 0, tx, 0, n);
        System.arraycopy(px, 0, tx, n, tx.length - n);

        System.arraycopy(px, 0, sx, 0, n);

        // Widths run only while i < (n - 1) / 2; e.g. n 10 scans i 1 to 3.
        for (i = 1, max = -0.0f; i < (n - 1) / 2; i++) {
            for (j = 0, max = -0.0f; j < n; j++) {
                sx[j] += tx[j + i];
                t1 = Math.abs(sx[j]);
                if (max < t1) {
                    max = (float) t1;
                }
            }
            // e.g. n 10, i 2 and a largest absolute sum of 3 give 10 * 9 / (2 * 8) = 5.625.
            t1 = n * max * max / (i * (n - i));
            if (stat_max < t1) {
                stat_max = t1;
            }
        }

        // When n / 2 is even, one more pass adds the value n / 2 positions ahead to the first n /
        // 2 + 1 sums and scores them with i = n / 2; e.g. n 8 takes this pass and n 10 does not.
        if ((n / 2) % 2 == 0) {
            int ind = n / 2;    
            max = -0.0f;
            for (j = 0; j <= n / 2; j++) {
                sx[j] += tx[j + ind];
                t1 = Math.abs(sx[j]);
                if (max < t1) {
                    max = (float) t1;
                }
            }
            t1 = n * (max * max) / (ind * (n - ind));
            if (stat_max < t1) {
                stat_max = t1;
            }
        }
        // Keeps currSS - stat_max positive so the division below cannot reach zero or flip sign.
        if (currSS <= stat_max + 0.0001) {
            currSS = stat_max + 1;
        }
        // e.g. stat_max 4, currSS 20 and n 10 give 4 / (16 / 8) = 2.
        return stat_max / ((currSS - stat_max) / (n - 2));


    }

    /**
     * Same window scan as getTmax on x, but also remembers the winning width and start, stores the
     * normalized statistic in oldStat and returns the arc as a pair of positions. The half-length
     * pass also requires n / 2.0 to differ from 1.
     */
    public int[] getFirstTmax(int n, float[] x) {
        int i, j;
        double t1 = -0.5;
        float max;
        double stat_max;
        stat_max = -0.5;
        oldStat = -0.5;

        System.arraycopy(x, 0, tx, 0, n);
        System.arraycopy(x, 0, tx, n, tx.length - n);

        System.arraycopy(x, 0, sx, 0, n);

        int mxDigit = 0;
        int m = 0;
        int start = 0;
        for (i = 1, max = -0.0f; i < (n - 1) / 2; i++) {
            m = 0;
            for (j = 0, max = -0.5f; j < n; j++) {
                sx[j] += tx[j + i];

                t1 = Math.abs(sx[j]);
                if (max < t1) {
                    max = (float) t1;
                    m = j;
                }
            }
            t1 = n * max * max / (i * (n - i));
            if (stat_max < t1) {
                stat_max = t1;
                mxDigit = i;
                start = m;
            }
        }
        if ((n / 2) % 2 == 0 && n / 2.0f != 1) {
            int ind = n / 2;
            max = -0.5f;
            for (j = 0; j <= n / 2; j++) {
                sx[j] += tx[j + ind];
                t1 = Math.abs(sx[j]);
                if (max < t1) {
                    max = (float) t1;
                    m = j;

                }
            }
            t1 = n * (max * max) / (ind * (n - ind));
            if (stat_max < t1) {
                stat_max = t1;
                mxDigit = ind;
                start = m;
            }
        }
        if (currSS <= stat_max + 0.0001) {
            currSS = stat_max + 1;
        }
        oldStat = stat_max / ((currSS - stat_max) / (n - 2));
        int[] changePts = new int[2];
        // Returns [start, start + width] when the window stays inside n, otherwise the wrapped
        // pair in ascending order; e.g. n 10, start 8, width 3 gives {1, 8}.
        if (start + mxDigit <= n) {
            changePts[0] = start;
            changePts[1] = start + mxDigit;
        } else {
            changePts[0] = start + mxDigit - n;
            changePts[1] = start;
        }
        return changePts;
    }

    //used to get the change points, returned as a two element array:
    //result[0]=b1, result[1]=b2; numPoints tells how many are set
    private int[] getChangePoint(int[] tIndex, int n, float[] xi) {
        int retVal[] = new int[2];
        numPoints = 0;
        // An arc that reaches the end or starts at 0 has only one inner end, so that end is
        // returned without a side test.
        if (tIndex[1] == n) {
            // Left Edge, return only b1
            numPoints = 1;
            retVal[0] = tIndex[0];
        } else if (tIndex[0] == 0) {
            // Right Edge, return only b2
            numPoints = 1;
            retVal[0] = tIndex[1];
        } else {
            // compute a hypothesis between proximal and middle
            tpval = tpermp(tIndex[0], tIndex[1] - tIndex[0], tIndex[1], 0, xi);
            if (tpval <= alpha) {
                // There is a change point in b1
                numPoints = 1;
                retVal[0] = tIndex[0];
            }
            // compute a hypothesis between distal and middle
            int n1 = tIndex[0];
            int n2 = n - tIndex[0];
            int start = n - tIndex[1];
            // With the same arc, n1 30, n2 40, n 70 and offset 30 compare xi[30..60) with
            // xi[60..100).
            tpval = tpermp(tIndex[1] - tIndex[0], start, n2, n1, xi);
            if (tpval <= alpha) {
                // There is a change point in b2
                numPoints++;
                // Writes slot 0 when the first test failed and slot 1 when both passed, so the set
                // entries stay packed at the front.
                retVal[numPoints - 1] = tIndex[1];
            }
        }
        return retVal;
    }
    /**
     * Permutation p-value for a split of x: the first n1 values against the following ones up to
     * wbin, using whichever side is smaller for the mean-difference statistic. With useBC the
     * count comes from monteCarloPValue's early-stopping loop, otherwise from exactly nperm
     * shuffles.
     */
    public double getPermPVal(int n1, int n2, int wbin, int boffset, float x[]){
        // numSuccess / nperm is integer division with numSuccess set to nperm, so a one-value side
        // gets p 1, which no alpha below 1 accepts.
        if (n1==1||n2==1) {
                numSuccess=nperm;
                tpermp=numSuccess/nperm;
                return tpermp;
        }   
        try{    
                // Both ends are clamped to x.length so the sums never index past the array.
                int n = Math.min(wbin, x.length);
                int lmax = Math.min(n1, x.length);


                double s1 = 0;
                for (int kk = 0; kk < lmax; kk++) {
                    s1 += x[kk];
                }
                double s2 = 0;
                for (int kk = lmax; kk < n; kk++) {
                    s2 += x[kk];
                }
            // e.g. lmax 2 with s1 6 and n2 3 with s2 4 give average 10 / 5 = 2; the first side is
            // smaller, so oldStat is 0.99999 * |3 - 2|.
            double average=(s1+s2)/(lmax+n2);
            int nlarge = 0;
            if (lmax<n2) {
                nlarge = lmax;
                oldStat=0.99999*Math.abs(s1/lmax - average);
            }
            else {
                nlarge = n2;
                oldStat=0.99999*Math.abs(s2/n2 - average);
            } 
            numSuccess=0;
            if (useBC) {
                // bmax is the success budget and t4 = (1 - alpha) * nperm the minimum number of
                // trials; e.g. alpha 0.05 and nperm 100 give 5 and 95.
                int bmax = (int) (alpha * nperm);
                int t4 = (int) ((1 - alpha) * nperm);
                tpermp = monteCarloPValue(bmax, t4, nperm, average, nlarge, x);
                return tpermp;
            }
            else {
                // Each pass shuffles the first n values into a fresh array and scores the smaller
                // side's mean against average.
                for (int i=0; i<nperm;i++) {
                    pstat = getPstat(x, nlarge, boffset, average, n, n);
                    if (oldStat<=pstat) numSuccess++;
                }
                tpermp = (double) numSuccess / nperm;
                return tpermp;
            }
        }catch (Exception e){
            // On any exception the trace is printed and the previously stored tpermp is returned.
            e.printStackTrace();
        }
        return tpermp;
    }
    
    // shuffle the first n0 values of x into a new vector of length n
    private float[] permute(float x[], int n0, int offset, int n) {

        // Shuffles the sublist MathUtils.getSubList builds from the first min(n0, x.length)
        // values; the result also replaces the px field, and positions past the list stay 0.
        List<Float> byteList = MathUtils.getSubList(x, 0, Math.min(n0, x.length));
        Collections.shuffle(byteList, random);
        px = new float[n];
        for (int i = 0; i < byteList.size(); i++) {
            px[i] = byteList.get(i).floatValue();
        }
        return px;
    }
  
    // calculate the p-value by Monte Carlo randomization
    public double monteCarloPValue(int bmax, int t4, int nperm, 
        double average, int nlarge, float x[]) {
        // Needs at least one trial and a minimum no larger than the maximum.
        if (t4 > nperm || nperm < 1) {
            throw new IllegalArgumentException("minTrials=" + t4 + ", maxTrials=" + nperm);
        }
        int bSuccess = 0;
        numSuccess = 0;

        // Since && binds tighter than ||, sampling goes on until t4 trials are done and then only
        // while successes are below bmax and trials below nperm; e.g. bmax 5, t4 95, nperm 100
        // stops at trial 95 if 5 successes are in, otherwise at the fifth success or trial 100.
        while (numSuccess < bmax && bSuccess < nperm || bSuccess < t4) {
            pstat = getPstat(x, nlarge, 0, average, nperm, x.length);
            // Only strictly larger permuted statistics count directly; exact ties go to the random
            // tie-breaker.
            if (pstat > oldStat) {
                numSuccess++;
            } else if (pstat == oldStat) {
                //Break ties by chance
                tieCnt++;
                // A tie becomes a success when a uniform draw exceeds rand, which comes from the
                // tie counters.
                double rand = (1 + successTieCnt) / (1 + tieCnt);
                if (random.nextDouble() > rand) {
                    successTieCnt++;
                    numSuccess++;

                }
            }
            bSuccess++;
        }
        // Stopping at the minimum or maximum gives (successes + 1) / (trials + 1), e.g. 7
        // successes at trial 95 give 8/96; stopping on the budget gives successes / trials, e.g.
        // the fifth success on trial 98 gives 5/98.
        if (bSuccess == t4 || bSuccess == nperm) {
            tpermp = (double) (numSuccess + 1) / (bSuccess + 1);
        } else {
            assert (numSuccess == bmax);
            assert (t4 <= bSuccess && bSuccess < nperm);
            tpermp = (double) numSuccess / bSuccess;
        }
        return tpermp;
    }
    
    /**
     * Shuffles the first pNperm values of x into an array of length pLenth and returns |mean of
     * its first nlarge values - average|, also storing it in pstat.
     */
    private double getPstat(float[] x, int nlarge, int boffset, double average, int pNperm, int pLenth) {
        float[] pVector = permute(x, pNperm, boffset, pLenth);
        double s1 = 0;
        int k = 0;
        for (int kk = 0; kk < nlarge; kk++) {
            s1 += pVector[kk];
            k++;
        }
        pstat = Math.abs(s1 / k - average);
        return pstat;
    }

    /**
     * Approximates the tail probability of statistic x for n points by summing over ngrid equal
     * steps from 0.5 to 1 - overlap: each step adds nu(z)² times calculateIntegral over that step,
     * with z taken at the step's midpoint. The sum is then scaled by x³·exp(-x²/2) and subtracted
     * from a fixed constant.
     */
    private float tailProbability(double x, double overlap, int n, int ngrid, float tol) {
        float s = (float) ((.5 - overlap) / (float) ngrid);
        float y = (float) (x / Math.sqrt((float) n));
        float tp = 0;
        // Both start one step back, so after the first increment gamma0 is 0.5 and gamma1 the
        // midpoint 0.5 + s/2; e.g. overlap 0.25 and ngrid 100 give s 0.0025 and a first midpoint
        // of 0.50125.
        float gamma0 = .5f - s;
        float gamma1 = .5f - .5f * s;

        for (int i = 0; i < ngrid; i++) {
            gamma0 += s;
            gamma1 += s;
            float z = (float) (y / Math.sqrt(gamma1 * (1 - gamma1)));
            float t = nu(z, tol);
            tp += t * t * calculateIntegral(gamma0, s);
        }
        tp = 2 * (float) (9.973557472229004 - 2.0 * (x * x * x) * Math.exp(-(x * x) / 2.0) * tp);
        return tp;
    }

    /**
     * Difference of F(t) = 8t/(1 - 4t²) + 2 ln((1 + 2t)/(1 - 2t)) between t = lower + s - 0.5 and
     * t = lower - 0.5; both ends must keep |2t| below 1, and for lower 0.5 the lower term is 0.
     */
    private float calculateIntegral(float lower, float s) {
        float t = lower + s - 0.5f;
        float integral = (float) (8.0f * t / (1.0f - 4.0f * t * t) + 2.0 * Math.log((1.0f + 2.0f * t) / (1.0f - 2.0f * t)));
        t = lower - 0.5f;
        integral = (float) (integral - 8.0f * t / (1.0f - 4.0f * t * t) - 2.0 * Math.log((1.0f + 2.0f * t) / (1.0f - 2.0f * t)));
        return integral;
    }

    /**
     * Returns exp of (log 2 - 2 log x minus the series of 2·dnorm(-x√d/2)/d over d = 1, 2, ...),
     * or exp(-0.583x) when x is at most 0.01.
     */
    private float nu(float x, float tol) {
        double oldValue, nu = 0;
        int k, k2;
        double d, dx, e1;
        if (x > 0.01f) {
            oldValue = (float) (Math.log(2.0) - 2 * Math.log(x));
            nu = oldValue;
            d = 0;
            // The first two terms seed the comparison; each later pass adds k2 more terms and
            // doubles k2, so passes cover d 3 to 4, 5 to 8, 9 to 16 and so on.
            for (k2 = 2, k = 0; k < k2; k++) {
                d++;
                dx = -x * Math.sqrt(d) / 2;
                nu -= 2.0 * MathUtils.dnorm((float) dx, 0, 1) / d;
            }
            // Stops once a pass changes nu by no more than tol relative to its value.
            while (Math.abs((nu - oldValue) / nu) > tol) {
                oldValue = nu;
                for (k = 0; k < k2; k++) {
                    d++;
                    dx = -x * Math.sqrt(d) / 2;
                    nu -= 2.0 * MathUtils.dnorm((float) dx, 0, 1) / d;
                }
                k2 *= 2;
            }
        } else {
            nu = -0.583f * x;
        }
        e1 = Math.exp(nu);
        return (float) e1;
    }

    /**
     * Like getTmax on x but over widths 1 to kmax - 1 with no half-length pass and no early exit;
     * kmax must not exceed n + 1 so j + i stays inside tx. oldStat is left untouched.
     */
    private double getHybridTmax(int n, float[] x) {
        double t1, max, stat_max;
        stat_max = 0.0;

        System.arraycopy(x, 0, tx, 0, n);
        System.arraycopy(x, 0, tx, n, tx.length - n);

        System.arraycopy(x, 0, sx, 0, n);

        for (int i = 1, j; i < kmax; ++i) {
            for (j = 0, max = 0; j < n; ++j) {
                sx[j] += tx[j + i];
                t1 = Math.abs(sx[j]);
                if (max < t1) {
                    max = t1;
                }
            }
            t1 = n * (max * max) / (i * (n - i));
            if (stat_max <= t1) {
                stat_max = t1;
            }
        }
        if (currSS <= stat_max + 0.0001) {
            currSS = stat_max + 1;
        }
        return stat_max / ((currSS - stat_max) / (n - 2.0));
    }

    public void setHybrid(boolean hybrid) {
        this.hybrid = hybrid;
    }

    /**
     * Finds the arc of x[0..n) with the largest scaled sum: it builds running sums in sx once,
     * then for each width compares sums of width i and of width n - i, scales the best by n/(i(n -
     * i)), stores the normalized winner in oldStat and returns the arc.
     */
    public int[] tMaxO(int n, float[] x) {
        int i, j;
        float max, stat_max, stat_min, t1, stat;
        double tmax;
        oldStat = -0.5;
        sx[0] = x[0];
        stat_min = sx[0];
        int min_index = 0;
        int max_index = 0;
        stat_max = sx[0];
        boolean skip_rest = false;
        // sx[i] is x[0] + ... + x[i], so sx[j + i] - sx[j] is the sum of x[j + 1] to x[j + i].
        for (i = 1; i < n; ++i) {
            sx[i] = sx[i - 1] + x[i];
            if (sx[i] < stat_min) {
                stat_min = sx[i];
                min_index = i;
            }
            if (sx[i] > stat_max) {
                stat_max = sx[i];
                max_index = i;
            }
        }
        float range = stat_max - stat_min;
        // The distance of the maximum and minimum is just the T stat when
        // considering only x[0] to x[n-1] as a whole splitting region

        // bi: the index before the best segment, bj: before the current one, bk: width of the best one
        int bi, bj, bk, bmax;
        bi = -1;
        bj = -1;
        bk = -1;
        tmax = -0.5;
        // Widths below (n - 1) / 2 go through the loop; n / 2 gets its own pass below.
        bmax = (n - 1) / 2;
        for (i = 1; i < bmax; ++i) {
            // n/(i(n - i)) shrinks as i grows toward n / 2 and no difference of running sums
            // exceeds range, so once this bound falls below tmax every later width fails too and
            // breaking loses no candidate.
            stat = n / ((float) i * (n - i));
            if (stat * range * range < tmax) {
                // If the total range squared divided by i(n-i) is too small,
                // then it is impossible for this T to surpass the best statistic so far.
                skip_rest = true;
                break;
            }
            // bj keeps the position of the best difference for this width; the strict test keeps
            // the earlier one on ties.
            for (j = 0, max = -.5f; j < n - i; ++j) {
                t1 = Math.abs(sx[j + i] - sx[j]);
                if (max < t1) {
                    max = t1;
                    bj = j;
                }
            }
            int k = n - i;
            // Differences spanning n - i positions that start in the first i entries, also
            // recorded in bj.
            for (int l = 0; l < i; ++l) {
                t1 = Math.abs(sx[k + l] - sx[l]);
                if (max < t1) {
                    max = t1;
                    bj = k + l;
                }
            }
            max = stat * max * max;
            if (tmax < max) {
                tmax = max;
                bi = bj;
                bk = i;
            }
        }
        if (!skip_rest) {   // If not short-circuited, apply this method to n / 2
            // e.g. n 8 takes this pass with i 4 and n 10 skips it; the first candidate is
            // |sx[n/2]| with start 0.
            if ((n / 2) % 2 == 0 && n / 2.0f != 1) {
                i = n / 2;
                max = Math.abs(sx[i]);
                int start = 0;
                for (j = 0; j < n - i; ++j) {
                    t1 = Math.abs(sx[j + i] - sx[j]);
                    if (max < t1) {
                        max = t1;
                        start = j;
                    }
                }
                stat = n * (max * max) / (i * (n - (float) i));
                if (tmax < stat) {
                    tmax = stat;
                    bi = start;
                    bk = i;
                }
            }
        }
        if (currSS <= tmax + 0.0001) {
            currSS = tmax + 1;
        }
        // e.g. tmax 9, currSS 25 and n 18 give 9 / (16 / 16) = 9.
        oldStat = tmax / ((currSS - tmax) / (n - 2.0));
        // 0-based, right-open interval; wraps around when it passes n. The arc found after bi, of
        // width bk, is sx[bi + bk] - sx[bi]: the values bi + 1 to bi + bk.
        int[] changePts = new int[2];
        // e.g. n 20, bi 4, bk 6 give {5, 11}; bi 17, bk 6 pass n and give {4, 18}.
        if (bi + bk < n) {
            changePts[0] = bi + 1;
            changePts[1] = bi + bk + 1;
        } else {
            changePts[0] = bi + bk - n + 1;
            changePts[1] = bi + 1;
        }
        return changePts;
    }

    //similar to tmaxp(n) but only considers segment widths below kmax
    private double htmaxp(int n, float[] x) {
        // Scores the shuffled px with running sums, the same range cut-off as tMaxO and widths
        // below kmax only, without the half-length pass; only the normalized value is returned, so
        // ties between widths do not matter.
        float t1, t2, stat_max;

        stat_max = 0.0f;
        t2 = 0;

        // cumulative sum of px goes into sx

        sx[0] = px[0];
        float min, max;
        min = sx[0];
        max = sx[0];
        for (int i = 1; i < n; ++i) {
            sx[i] = sx[i - 1] + px[i];
            min = Math.min(min, sx[i]);
            max = Math.max(max, sx[i]);
        }
        float range = max - min;

        for (int i = 1, j; i < kmax; ++i) {
            t2 = n / ((float) i * ((float) n - i));
            if (t2 * range * range < stat_max) {
                break;
            }
            for (j = 0, max = 0; j < n - i; ++j) {
                t1 = Math.abs(sx[j + i] - sx[j]);
                if (max < t1) {
                    max = t1;
                }
            }
            int k = n - i;
            for (int l = 0; l < i; ++l) {
                t1 = Math.abs(sx[k + l] - sx[l]);
                if (max < t1) {
                    max = t1;
                }
            }
            t1 = t2 * max * max;
            if (stat_max < t1) {
                stat_max = t1;
            }
        }
        if (currSS <= stat_max + 0.0001) {
            currSS = stat_max + 1.0;
        }
        return (float) (stat_max / ((currSS - stat_max) / ((float) n - 2.0)));
    }

    /**
     * Statistic of the shuffled px over the same widths as tMaxO, including the half-length pass
     * and the range cut-off, returning only the normalized value for find to compare with oldStat.
     */
    public double tmaxp(int n) {
        int i, j;

        float max, stat_max, stat, t1;
        int bmax;
        stat_max = 0.0f;
        t1 = 0;
        // cumulative sum of px goes into sx
        sx[0] = px[0];
        float min, max1;
        min = sx[0];
        max1 = sx[0];
        for (i = 1; i < n; ++i) {
            sx[i] = sx[i - 1] + px[i];
            min = Math.min(min, sx[i]);
            max1 = Math.max(max1, sx[i]);
        }
        float range = (max1 - min);
        bmax = (n - 1) / 2;
        boolean skip_rest = false;
        for (i = 1; i < bmax; ++i) {
            stat = n / ((float) i * ((float) n - i));
            if (stat * range * range < stat_max) {
                skip_rest = true;
                break;
            }
            for (j = 0, max = 0; j < n - i; ++j) {
                t1 = Math.abs(sx[j + i] - sx[j]);
                if (max < t1) {
                    max = t1;
                }
            }
            int k = n - i;
            for (int l = 0; l < i; ++l) {
                t1 = Math.abs(sx[k + l] - sx[l]);
                if (max < t1) {
                    max = t1;
                }
            }
            t1 = stat * max * max;
            if (stat_max < t1) {
                stat_max = t1;
            }
        }
        if (!skip_rest) {
            // If not short-circuited, apply this method to n / 2
            if ((n / 2) % 2 == 0 && n / 2.0f != 1) {
                i = n / 2;
                max = 0;
                for (j = 0; j < n / 2; ++j) {
                    t1 = Math.abs(sx[j + i] - sx[j]);
                    if (max < t1) {
                        max = t1;
                    }
                }
                t1 = n * max * max / ((float) i * (n - (float) i));
                if (stat_max < t1) {
                    stat_max = t1;
                }
            }
        }
        if (currSS < stat_max + 0.0001) {
            currSS = stat_max + 1.0;
        }
        return (float) (stat_max / ((currSS - stat_max) / ((float) n - 2.0)));
    }

    /**
     * Permutation p-value for two adjacent parts of x starting at array1_index: n1 values, then
     * the rest up to n in total. It copies both parts into px, takes the mean over n1 + n2, and
     * counts how often a shuffle puts the smaller part's mean at least as far from it as observed.
     */
    public double tpermp(int n1, int n2, int n, int array1_index, float[] x) {
        float predif, postdif, mean, ntot, effn;
        int i, j, large;
        double difsq, stat_min;
        ntot = n1 + n2;

        // n22 and n3 are the lengths actually copied; px must hold at least n3 values.
        int n22 = Math.min(n1, x.length);
        int n3 = Math.min(n, x.length);

        // As in getPermPVal, a one-value side yields p 1.
        if (n22 == 1 || n2 == 1) {
            numSuccess = nperm;
            tpermp = numSuccess / nperm;
            return tpermp;
        }
        for (j = 0, predif = 0, difsq = 0; j < n22; j++) {
            //calc the pre value for permutation
            px[j] = x[j + array1_index];
            predif += x[j + array1_index];
            difsq += x[j + array1_index] * x[j + array1_index];
        }
        if (n22 > px.length || n3 > px.length) {
            System.out.println("n1  " + n22 + "n " + n3 + "length " + px.length);
        }
        for (j = n22, postdif = 0; j < n3; j++) {
            px[j] = x[j + array1_index];
            postdif += x[j + array1_index];
            difsq += x[j + array1_index] * x[j + array1_index];
        }
        mean = (predif + postdif) / ntot;
        difsq -= ntot * (mean * mean);

        // e.g. parts 1, 2, 3 and 5, 7 give mean 18 / 5 = 3.6; the second part is smaller, so
        // oldStat is 0.99999 * |6 - 3.6|, about 2.4.
        if (n22 <= n2) {
            large = n22;
            effn = n1;
            oldStat = 0.99999 * Math.abs(predif / n1 - mean);
            stat_min = (float) (oldStat * oldStat) * n1 * ntot / n2;
        } else {
            large = n2;
            effn = n2;
            oldStat = 0.99999 * Math.abs(postdif / n2 - mean);
            stat_min = (float) (oldStat * oldStat) * n2 * ntot / n1;
        }
        numSuccess = 0;                              // # of successful perm
        //permutate nperm times
        for (i = 0; i < nperm; i++) {
            // This shuffles the first n3 values of the segment and sums the first large of them.
            permutepx(px, n3, 0, px.length);
            // permutepx has just replaced px with a shuffle of the previous px's first n3 values;
            // summing its first large entries gives the permuted mean of the chosen side.
            for (j = 0, predif = 0; j < large; j++) {
                predif += px[j];
            }
            pstat = Math.abs(predif / effn - mean);
            if (oldStat <= pstat) {
                numSuccess++;
            }
        }
        // Fraction of the nperm shuffles at least as extreme as observed, also kept in the tpermp
        // field.
        tpermp = (double) numSuccess / nperm;
        return tpermp;
    }

    // shuffles the first n0 values of x into px and returns the sum of the shuffled values
    private float permutepx(float x[], int n0, int offset, int n) {
        // Builds a list from x via MathUtils.getSubList with offset and min(n0, x.length),
        // shuffles it, writes it into a new px of length n and returns its sum; tpermp passes the
        // old px as x, so each shuffle starts from the previous one.
        float predif = 0;
        List<Float> byteList = MathUtils.getSubList(x, offset, Math.min(n0, x.length));
        Collections.shuffle(byteList, random);
        px = new float[n];
        for (int i = 0; i < byteList.size(); i++) {
            px[i] = byteList.get(i).floatValue();
            predif = predif + px[i];
        }
        return predif;
    }
}
