/*
 * Fits a Gaussian mixture to the distribution of probe log-ratios and turns it into per-probe
 * copy-number probability rows. Compute shifts flagged probes by refCorrect, builds the
 * xpeaks/ypeaks curve and splits it at its lowest point between -3 and -1. It fits both parts,
 * collapses the result into snpPeaks and re-estimates refCorrect over several passes. The Assign
 * overloads, AssignXY and getShiftedParameters (through PolyClonalAssign) read those fields, so a
 * fit, or setGaussians plus computeXYpeaks, must come first. Each row ends with two -1 markers,
 * and the scores collected in fits and fitErrors feed getQCMetrics.
 */
package com.telvizo.snp.ascn;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.snp.copynumber.GaussFit;
import com.telvizo.snp.copynumber.GaussParams;
import com.telvizo.snp.copynumber.Gaussian;
import com.telvizo.snp.copynumber.peakfinder.ErrorFunction;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.copynumber.peakfinder.PeakFinder;
import com.telvizo.snp.gcCorrection.RobustRegression;
import com.telvizo.snp.misc.FitType;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPQCmetrics;
import com.telvizo.snp.smoothing.workflow.NaNRemoveRefill;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * <B> SNPCNAssigner implements posterior probability inference on copy number per SNP.   </B><Br>
 * Inputs are (a) Logratios (b) peaks and (c) reference array correction estimate
 * 
 * <B>Methodology</B>
 * <OL>
 *  <Li>The probe Logratios are assumed to be drawn from a mixture of Gaussians, one per copy number.
 *   The parameters of the mixture (Mu,Sigma,Coeff) are fitted from the data.
 *  <Li>Posterior probabilities of each copy number are computed per probe.
 * </OL>
 */
public class SNPCNAssigner {
    
    private static Logger objLogger = Logger.getLogger(SNPCNAssigner.class.getName()); 
    private boolean isMaleRef = false;  
    /**
     * Offset that correct() subtracts from probes flagged 1. On each pass Compute replaces it with
     * the distance between the means of snpPeaks[2] and snpPeaks[1], clamped to [0.8, 1]. The
     * Assign methods and determinePloidy use it to place expected peaks.
     */
    public float refCorrect = 0.91f;
    /**
     * In getShiftedParameters a false value skips intervals whose rounded CN is 2. It also sends
     * chrX and chrY intervals through the two-allele model like any other interval.
     */
    public boolean maleSample = false;
    /**
     * Number of refit passes in Compute; a pass can end the loop early through its convergence
     * test. With 0 passes, snpPeaks must already hold components, because the closing loop of
     * Compute reads it.
     */
    private int maxIteration = 2;
    /**
     * Global shift. Compute and SetVirtualDiploid subtract it from every component mean except
     * index 0, and the Assign variants subtract it from the probe values before scoring, so values
     * and means stay on the same scale.
     */
    public float peak2corr = 0.00f;
    /** metrics for quality of copy*/
    private SNPQCmetrics qc = null;
    /**
     * x positions of the value curve returned by FinderUtils.getXYforPdf, set by Compute and
     * computeXYpeaks. The Assign methods use their median spacing and the points above the top
     * component, and Diagnose writes them out.
     */
    private float [] xpeaks = null;
    private boolean isComputed =false;
    /**
     * Ploidy accepted by the last pass of Compute that produced a fit. Diagnose draws nonDipSnpFit
     * instead of snpPeaks when this exceeds 2.
     */
    private int bestPloidy=2;
    /**
     * Full refined component list, before it is cut to three entries. It is stored only when the
     * accepted ploidy is above 2.
     */
    private GaussParams [] nonDipSnpFit = null; 
    /**
     * y values of the curve, paired index by index with xpeaks.
     */
    private float [] ypeaks = null;
    /**
     * Fitted components. Index 0 comes from the part of the curve below the split point, or is a
     * placeholder; indices 1 and 2 come from the part above it. The Assign methods treat entries 1
     * and 2 as the two reference peaks.
     */
    private GaussParams [] snpPeaks = null;
    /**
     * Single-Gaussian fits from CallFromSignalOnly: [0] for training signals whose rounded call is
     * 0, [1] for all others.
     */
    private GaussParams[][]signalGauss = new GaussParams[2][];
    /**
     * Overlap scores, one appended by each call of the two Assign methods that take no interval
     * list. getQCMetrics uses the smallest non-zero one.
     */
    private List<Float> fits = new ArrayList<Float>();
    /**
     * Fit errors appended by the private Assign and by Diagnose. Several failure paths replace the
     * whole list with a single NaN entry.
     */
    private List<Float> fitErrors = new ArrayList<Float>();
    public float cloneFraction = 0.85f;
    /**
     * refCorrect value used by the last pass of Compute before its final update. SetVirtualDiploid
     * also sets it when it adopts a new offset.
     */
    public float oldRefCorrection = 0.91f;
    
    /**
     * Only stores the arguments; no fit happens until Compute or computeVirtualDipPeaks is called.
     */
    public SNPCNAssigner(boolean isMaleRef, boolean maleSample,float refCorrect,int maxIteration ) {
        this.isMaleRef = isMaleRef;
        this.refCorrect  =  refCorrect;
        this.maxIteration = maxIteration;
        this.maleSample  =  maleSample;
    }
    /**
     * numPeaks is accepted but not stored; the other arguments go to the four-argument
     * constructor.
     */
    public SNPCNAssigner(boolean isMaleRef, boolean maleSample, float refCorrect, int maxIteration, int numPeaks) {
        this(isMaleRef, maleSample, refCorrect, maxIteration);
    }

    /**
     * Fits the SNP peaks of the diploid regions and shifts them as a virtual diploid, for a sample
     * whose best ploidy is the given one.
     */
    public void computeVirtualDipPeaks(float[] datum, int[] uncut, int ploidy) throws Exception {
        // peak2corr is held at 0 while Compute runs, so Compute's closing loop does not shift the
        // means. The value is then restored, and SetVirtualDiploid subtracts it once from
        // components 1 and up, so the shift is applied exactly once.
        float shift = this.peak2corr;
        this.peak2corr = 0;
        Compute(datum, uncut);
        this.peak2corr = shift;
        SetVirtualDiploid();
    }

    /** Diagnose into the data directory's temp folder (distribution, fit and plot files). */
    public HashMap<String,Object> Diagnose() {
        // The output directory is the CGHDataDirectory property followed by "temp/". The array
        // name passed on is empty, so the plot title carries no array name.
        String dirName = CGHUtil.getProperty("CGHDataDirectory") + "temp/";
        return Diagnose(dirName, dirName + "distribution.txt", "");
    }

    /**
     * Returns the field itself, not a copy. Changes a caller makes to the array or to its
     * GaussParams objects therefore change what the Assign methods use.
     */
    public GaussParams[] getGaussians(){
	return this.snpPeaks;
    }
    /**
     * Stores the caller's array as it is. Together with computeXYpeaks this lets the Assign
     * methods run without Compute.
     */
    public void setGaussians(GaussParams[] gaussParams){
	 this.snpPeaks = gaussParams;
    }
    /**
     * Stays null until CallFromSignalOnly has had enough calls to fit.
     */
    public GaussParams[] getZeroGaussians(){
	return this.signalGauss[0];
    }
    
    /**
     * Stays null until CallFromSignalOnly has had enough calls to fit.
     */
    public GaussParams[] getOnesGaussians(){
	return this.signalGauss[1];
    }
    /**
     * Main Compute function, which fits the distribution of the population copy numbers
     * @param datum
     * @param blacklist
     * @throws Exception
     */
    public void Compute(float [] datum,int [] blacklist) throws Exception{
        // Each pass rebuilds the curve from the original datum, fits it, and derives a new
        // refCorrect from the fitted spacing. The loop stops after maxIteration passes, or earlier
        // when the new value is within 0.001 of the current one.
        objLogger.debug("computing ASCN ....");
        // Keeps a qc object given through setQCmetrics and only creates one when none exists.
        if (qc==null){
            qc = new SNPQCmetrics();
        }
        float []datum2 = new float [datum.length];
        System.arraycopy(datum, 0, datum2 , 0, datum2.length);
        // newRefCorr is the offset for the next pass and oldRefCorr the one used by the current
        // pass. Both start at the value set by the constructor or left by the previous run.
        float newRefCorr = this.refCorrect;
        float oldRefCorr = this.refCorrect;
        // Last fit that had at least three components; it is restored when a later pass yields
        // fewer.
        GaussParams[]  old_snpPeaks = null;
        // True when component 0 of the kept fit is the placeholder whose sigma was never widened,
        // so the closing loop leaves its sigma alone as well.
        boolean firstUnwidened = false;
        for (int iter =0;iter<this.maxIteration;iter++){
            // Saved before the pass changes newRefCorr, so oldRefCorrection ends up holding the
            // offset the last pass actually applied.
            oldRefCorr = newRefCorr;
            
            objLogger.debug("correcting for hap");
            // correct() always reads the unmodified datum, so the shifts of successive passes do
            // not pile up; only the offset differs between passes.
            datum2 = this.correct(datum, blacklist, newRefCorr);
            // NaN probes are dropped because the curve is built from the clean values only.
            NaNRemoveRefill fillNans = new NaNRemoveRefill();
            ArrayList NaNsPos = fillNans.obtainNaNPositions(datum2);
            float []x     = fillNans.removeNaNPositions(datum2, NaNsPos, false, null);
            // The first element of the returned list becomes xpeaks and the second ypeaks. Both
            // fields outlive Compute and are reused by the Assign methods and Diagnose.
            List xcpy = FinderUtils.getXYforPdf(x, 6);
            xpeaks = (float [])xcpy.get(0);
            ypeaks = (float [])xcpy.get(1);
            // Median x spacing of the curve.
            float dxyvals = FinderUtils.calcMedianfloatArray(FinderUtils.diff(xpeaks,1));
            float ypeaksSum = FinderUtils.sum(ypeaks)*dxyvals;
            //look for the density minimum between -3 and -1, which separates the deletions from the rest
            List yoffpeaks1 = 
                FinderUtils.findIndices(xpeaks,-3.f, 
                    FinderUtils.CompareCondition.Greater,-1.0f,
                    FinderUtils.CompareCondition.Lesser,
                    FinderUtils.JoinCondition.AND);
            // Sorting puts the window indices in ascending x order. The last tie taken below is
            // therefore the rightmost minimum.
            Collections.sort(yoffpeaks1);
            //now find the global min value in this range
            float highValue = (float)FinderUtils.min_2(
                    FinderUtils.getValueAtIndices
                    (ypeaks, yoffpeaks1));
            
            //now find that index to get xvalue;
            List nposition  = FinderUtils.getValueAtIndices
            (yoffpeaks1,FinderUtils.findIndices(FinderUtils.getValueAtIndices
            (ypeaks, yoffpeaks1),highValue,FinderUtils.CompareCondition.Equal));
            
            // With no match maxpos stays 0: the whole curve is fitted as the upper part and
            // component 0 becomes the placeholder.
            int maxpos = 0;
            if (nposition != null && nposition.size() != 0){
                maxpos = (Integer)nposition.get(nposition.size()-1);
            }
            float xneedPos = xpeaks[maxpos];
            //now fit the gaussoids to the snps
            GaussFit  gfit = new  GaussFit(1000000);
            // An empty list goes into the fit's list argument here; CallFromSignalOnly passes a
            // starting mean in the same position.
            List fitWeights = new ArrayList();   
            //everything above the minimum includes the diploid and aberrant peaks
            float [] xneed = new float[(xpeaks.length-(maxpos))];
            // The upper part runs from the split index to the end, so the split point belongs to
            // both parts. For example, 100 points split at 30 give 70 upper points (indices
            // 30..99) and 31 lower points (indices 0..30).
            float [] yneed = new float[(ypeaks.length-(maxpos))];
            System.arraycopy(xpeaks, maxpos, xneed, 0, xneed.length);
            System.arraycopy(ypeaks, maxpos, yneed, 0, yneed.length);
            float       medianX = FinderUtils.calcMedianfloatArray(xneed);
            // When the workspace flag IS_RUNNING_WITH_PEAKS_CHANGED is true, ploidy estimation is
            // skipped and two upper components are fitted.
            Boolean ploidyest = (Boolean)
            WorkSpace.getInstance().
            get(CGHWorkspaceKeys.IS_RUNNING_WITH_PEAKS_CHANGED);
            // dipNumbers is reset to 2 at the start of every pass, so only the first pass can fit
            // 3 or 4 upper components; later passes refit with 2.
            int       dipNumbers  = 2;
            //in the first iteration the ploidy of the sample is estimated, unless disabled
            if (iter==0){
                if (ploidyest==null || !ploidyest){
                    dipNumbers = determinePloidy(xneed,yneed);
                }
            }
            List gaussAberrant = new ArrayList();
            GaussParams [] aSnpPeaks = null;
            // A failing fit only abandons this pass. snpPeaks keeps whatever the previous pass or
            // a caller left in it.
            try {
                objLogger.debug("fitting sub ");
                System.out.println(fitWeights.size());
                aSnpPeaks = gfit.fit(xneed, yneed,dipNumbers,fitWeights, FitType.SNP,true);
            }catch (Exception e){
                e.printStackTrace();
                continue;
            }
            // A null result leaves every field as it was for this pass.
            if (aSnpPeaks!=null){
                List subPeaksM = new ArrayList();
                
                //only sub dips
                for (int k=0 ; k<aSnpPeaks.length; k++){
                    // subPeaksM lists the upper means in fit order; its sorted index order iP
                    // drives the collapse to three components.
                    subPeaksM.add((Float)aSnpPeaks[k].getMean());
                }
                
                // A ploidy above 2 survives only if the fit returned exactly three upper
                // components whose first two coefficients differ by at most a factor of two. For
                // example, 0.30 and 0.12 give a ratio of 2.5 and fall back to 2. This also
                // guarantees three upper components whenever the collapse code below runs.
                if (dipNumbers > 2) {
                    if (aSnpPeaks.length != 3)
                    dipNumbers = 2;
                    if (aSnpPeaks.length == 3) {
                        float ratio = aSnpPeaks[0].getCoeff()/aSnpPeaks[1].getCoeff();
                        if (ratio < 0.5 || ratio > 2){
                            dipNumbers = 2;
                        }
                    }
                }
                // Recorded after the checks above, so it reflects the component count actually
                // used below.
                this.bestPloidy = dipNumbers;
                
                GaussParams[] aSnpPeaksRefined = null;
                // The second condition is always true, so only a split above the first curve point
                // enables a separate fit of the lower part.
                if (maxpos > 0 && 1==1) {
                    //can determine an abberant peak
                    float [] xAbr  = new float[maxpos+1];
                    // The lower part includes index maxpos, which is also the first point of the
                    // upper part.
                    float [] yAbr  = new float[maxpos+1];
                    //fit the first peak for aberrant peaks
                    System.arraycopy(this.xpeaks, 0, xAbr, 0, xAbr.length);
                    System.arraycopy(this.ypeaks, 0, yAbr, 0, yAbr.length);
                    try {
                        // One component is requested for the lower part. If several come back, the
                        // last one is taken as component 0.
                        GaussParams[] aSnpPeaks1 = gfit.fit(xAbr, yAbr,1,fitWeights, FitType.SNP,true);
                        // In this branch the upper components are added here and again by the loop
                        // after the if-else. The list is then the low component followed by two
                        // runs of the upper ones, and the cut to dipNumbers+1 entries further down
                        // keeps the first run.
                        if (aSnpPeaks1!=null && aSnpPeaks1.length>1){
                            //dont get the first peak
                            gaussAberrant.add(aSnpPeaks1[aSnpPeaks1.length-1]);
                            for (int k=0 ; k<aSnpPeaks.length; k++){
                                gaussAberrant.add(aSnpPeaks[k]);
                            }
                        }
                        else if(aSnpPeaks1!=null) {
                            // A single returned component is used directly as component 0.
                            gaussAberrant.add(aSnpPeaks1[0]);
                        }
                        for (int k=0 ; k<aSnpPeaks.length; k++){
                            gaussAberrant.add(aSnpPeaks[k]);
                        }
                        aSnpPeaksRefined = new GaussParams[gaussAberrant.size()];
                        for (int k=0 ; k<gaussAberrant.size(); k++){
                            aSnpPeaksRefined[k] = (GaussParams)gaussAberrant.get(k);
                        }
                        
                    }catch (Exception e){
                        // A failed lower fit gets the same NaN-coefficient placeholder as the case
                        // without a split, so the check after the branch replaces its sigma and
                        // coefficient.
                        objLogger.debug(maxpos);
                        gaussAberrant.add(new GaussParams((float)0.,(float)0., Float.NaN));
                        for (int k=0 ; k<aSnpPeaks.length; k++){
                            gaussAberrant.add(aSnpPeaks[k]);
                        }
                        aSnpPeaksRefined = new GaussParams[gaussAberrant.size()];
                        for (int k=0 ; k<gaussAberrant.size(); k++){
                            aSnpPeaksRefined[k] = (GaussParams)gaussAberrant.get(k);
                        }
                        
                    }
                }
                else {
                    //cant determine an abberant peak
                    gaussAberrant.add(new GaussParams((float)0.,(float)0., Float.NaN));
                    // Placeholder with mean 0, sigma 0 and a NaN coefficient. The check below
                    // always replaces its sigma and coefficient, because NaN fails it.
                    for ( int k=0 ; k<aSnpPeaks.length; k++){
                        gaussAberrant.add(aSnpPeaks[k]);
                    }
                    aSnpPeaksRefined = new GaussParams[gaussAberrant.size()];
                    for (int k=0 ; k<gaussAberrant.size(); k++){
                        aSnpPeaksRefined[k] = (GaussParams)gaussAberrant.get(k);
                    }
                }
                boolean noaberrant=false;
                // Component 0 is kept only with a coefficient between 0.0015 and 2. Otherwise, NaN
                // included, it gets sigma 2 and coefficient 0.15 and keeps its mean; for example,
                // a fitted coefficient of 0.001 is replaced.
                if (
                        Float.isNaN(aSnpPeaksRefined[0].getCoeff()) ||
                        aSnpPeaksRefined[0].getCoeff()<0.0015 ||
                        aSnpPeaksRefined[0].getCoeff() > 2
                ) {
                    aSnpPeaksRefined[0].setSigma(2);
                    aSnpPeaksRefined[0].setCoeff(0.15f);
                    noaberrant=true;
                }
                // With ploidy 2, a refined list longer than three is cut to its first three
                // entries. A list of three or fewer is used as the same array object.
                GaussParams [] aSnpPeaksMod  =  new GaussParams[dipNumbers+1];
                if (aSnpPeaksRefined.length > aSnpPeaksMod.length) {
                    System.arraycopy(aSnpPeaksRefined,0, aSnpPeaksMod,0, aSnpPeaksMod.length);
                }
                else aSnpPeaksMod = aSnpPeaksRefined;
                // Diagnose plots this uncut list instead of snpPeaks when the ploidy is 3 or 4.
                if (dipNumbers > 2) {
                    this.nonDipSnpFit  = new GaussParams[aSnpPeaksRefined.length];
                    System.arraycopy(aSnpPeaksRefined, 0, this.nonDipSnpFit, 0, aSnpPeaksRefined.length);
                }
                // iP gives the upper component indices in the order FinderUtils.sortIndices
                // produces for their means. Its values are used below both as slots in the
                // three-entry arrays and as indices into aSnpPeaksRefined.
                List iP = FinderUtils.sortIndices(subPeaksM);
                //collapse to 3 peaks
                float []newPeaks = new float[3];
                float []newSigmas  = new float[3];
                float []newArea  = new float[3];
                // Ploidy 3: the entries of aSnpPeaksRefined at iP.get(1) and iP.get(2) are merged
                // into one slot. Their coefficients are summed and their sigmas averaged (0.10 and
                // 0.14 give 0.12), entry 3 supplies the other slot, and slot 0 keeps component 0.
                if (dipNumbers == 3){
                    float area = 0;
                    float var =0;
                    newPeaks[0] = aSnpPeaksRefined[0].getMean();
                    //reuses the outer iteration counter
                    for (iter=1 ;iter <=2 ;iter++){
                        area = area+aSnpPeaksRefined[(Integer)iP.get(iter)].getCoeff();
                        var  = var+aSnpPeaksRefined[(Integer)iP.get(iter)].getSigma();
                        int indexassign = ((Integer) iP.get(iter)).intValue();
                        newPeaks[indexassign] = aSnpPeaksRefined[iter].getMean();
                    } 
                    newArea[0] = aSnpPeaksRefined[0].getCoeff();
                    newArea[((Integer)iP.get(1)).intValue()] = area;
                    newArea[((Integer)iP.get(2)).intValue()] = aSnpPeaksRefined[3].getCoeff();
                    newSigmas[0] = aSnpPeaksRefined[0].getSigma();
                    newSigmas[((Integer)iP.get(1)).intValue()] = (var*1)/2;
                    newSigmas[((Integer)iP.get(2)).intValue()] = aSnpPeaksRefined[3].getSigma();
                    aSnpPeaksMod = new GaussParams[3];
                    aSnpPeaksMod[0]  = new GaussParams(newPeaks[0], newSigmas[0], newArea[0]);
                    aSnpPeaksMod[1]  = new GaussParams(newPeaks[1], newSigmas[1], newArea[1]);
                    aSnpPeaksMod[2]  = new GaussParams(newPeaks[2], newSigmas[2], newArea[2]);
                }
                // Ploidy 4: the three upper means are taken in iP order, converted with 2^x and
                // regressed robustly against copy numbers 1, 3 and 4. Slot iP.get(2) gets
                // log2(parameter[0]+2*parameter[1]); for example, parameters 0.2 and 0.4 give
                // log2(1.0) = 0.
                if (dipNumbers == 4){
                    float [] possibleMeans = new float[]
                                                       {1,3,4};
                    float[] observedPeaks  = new float[3];
                    for(int d=0; d< observedPeaks.length; d++){
                        observedPeaks[d] = (Float)subPeaksM.get(d);
                    }
                    List xcp = FinderUtils.getValueAtIndices(observedPeaks, iP);
                    float []yhistcp = new float[3];
                    for (int k =0 ;k<yhistcp.length;k++){
                        yhistcp[k] =  (Float)xcp.get(k);
                    }
                    // Converts to linear scale: a log-ratio of 1 becomes 2 and -1 becomes 0.5.
                    yhistcp = FinderUtils.pow((float)2.0, yhistcp);
                    RobustRegression rb  = new RobustRegression();
                    rb.doRegression(possibleMeans, yhistcp, 0.1f, 3,(float)4.685, 1);
                    float [] parameter   =  rb.getParameters();
                    float area = 0;
                    float var =0;
                    // Slots 0 and 1 take the means of refined entries 0 and 1. Areas and sigmas
                    // are merged the same way as for ploidy 3.
                    newPeaks[0] = aSnpPeaksRefined[0].getMean();
                    newPeaks[1] = aSnpPeaksRefined[1].getMean();
                    newPeaks[(Integer)iP.get(2)] = FinderUtils.log2((parameter[0]+2*parameter[1]));
                    //reuses the outer iteration counter
                    for (iter=1 ;iter <=2 ;iter++){
                        area = area+aSnpPeaksRefined[(Integer)iP.get(iter)].getCoeff(); 
                        var  = var+aSnpPeaksRefined[(Integer)iP.get(iter)].getSigma();
                    }
                    newArea[0] = aSnpPeaksRefined[0].getCoeff();
                    newArea[((Integer)iP.get(1)).intValue()] = area;
                    newArea[((Integer)iP.get(2)).intValue()] = aSnpPeaksRefined[3].getCoeff();
                    newSigmas[0] = aSnpPeaksRefined[0].getSigma();
                    newSigmas[((Integer)iP.get(1)).intValue()] = (var*1)/2;
                    newSigmas[((Integer)iP.get(2)).intValue()] = aSnpPeaksRefined[3].getSigma();
                    aSnpPeaksMod = new GaussParams[3];
                    aSnpPeaksMod[0]  = new GaussParams(newPeaks[0], newSigmas[0], newArea[0]);
                    aSnpPeaksMod[1]  = new GaussParams(newPeaks[1], newSigmas[1], newArea[1]);
                    aSnpPeaksMod[2]  = new GaussParams(newPeaks[2], newSigmas[2], newArea[2]);
                }
                objLogger.debug("length of Gaussians"+ aSnpPeaksMod.length);
                // arraycopy copies references, so the sigma changes below alter the same
                // GaussParams objects held in aSnpPeaksMod.
                this.snpPeaks = new GaussParams[aSnpPeaksMod.length];
                System.arraycopy(aSnpPeaksMod, 0, this.snpPeaks, 0, this.snpPeaks.length);
                objLogger.debug("length of Gaussians"+ aSnpPeaksMod.length);
                //widen the sigmas while iterating
                for (int scales=0;scales<this.snpPeaks.length;scales++){
                    // Each sigma is multiplied by 2.32 for the rest of the loop (0.10 becomes
                    // 0.232), and the closing loop divides by the same factor. A placeholder
                    // component 0 keeps its sigma of 2.
                    if (noaberrant && scales==0){
                        this.snpPeaks[scales].setSigma(this.snpPeaks[scales].getSigma());
                    }
                    else {
                        this.snpPeaks[scales].setSigma(this.snpPeaks[scales].getSigma()*2.32f);
                    }
                }
                // firstUnwidened follows the placeholder state of the fit that stays in snpPeaks.
                if (old_snpPeaks == null || this.snpPeaks.length>=3){
                    firstUnwidened = noaberrant;
                }
                if (this.snpPeaks != null && this.snpPeaks.length>=3){
                    // The new offset is the gap between the means of components 2 and 1, clamped
                    // to [0.8, 1]. For example, means -0.05 and 0.90 give 0.95, and a gap of 1.3
                    // gives 1.
                    newRefCorr  = (float)Math.min(1,
                            Math.max(0.8,(this.snpPeaks[2].getMean()-this.snpPeaks[1].getMean())));
                    // Convergence is tested against refCorrect before it is updated. The break
                    // skips the assignment below, but the lines after the loop store newRefCorr
                    // anyway.
                    if (Math.abs(newRefCorr-this.refCorrect)<0.001){
                        break;
                    }
                    // Remembered so that a later pass with fewer than three components can fall
                    // back to it.
                    old_snpPeaks = this.snpPeaks;
                }
                else {
                    // With fewer than three components the offset stays unchanged and the last
                    // good fit, if any, is put back.
                    objLogger.fatal("snpPeaks lenght is less than 3 ("+
                            (this.snpPeaks==null?0:this.snpPeaks.length)+")");
                    newRefCorr = this.refCorrect;
                    if (old_snpPeaks!=null){
                        this.snpPeaks  = old_snpPeaks;
                    }
                }
                // The next pass's convergence test compares against this value.
                this.refCorrect=newRefCorr;
            }
        }
        /** undo the sigma widening and shift the peaks back by the global peak shift*/
        for (int k=0;k<this.snpPeaks.length; k++){
            // Sigmas return to their fitted width (0.232 goes back to 0.10), except a placeholder
            // component 0 that was never widened.
            if (k != 0 || !firstUnwidened){
                this.snpPeaks[k].setSigma((this.snpPeaks[k].getSigma()/2.32f));
            }
            // Component 0 keeps its mean, while components 1 and up are shifted down by peak2corr;
            // for example, 0.95 with peak2corr 0.05 becomes 0.90.
            if (k != 0){
                //default peak shift setting
                this.snpPeaks[k].setMean((this.snpPeaks[k].getMean()-this.peak2corr));
            }
            objLogger.debug("coeff = "+ this.snpPeaks[k].getCoeff()+"  "+ 
                        " mu = "+this.snpPeaks[k].getMean()+
                        "sigma = "+ this.snpPeaks[k].getSigma()+"\n");
            System.out.println(this.snpPeaks[k].getCoeff()+"  "+ 
                        this.snpPeaks[k].getMean()+"  "+ this.snpPeaks[k].getSigma()+"\n");
        }
        // qc stores the final offset; getQCMetrics uses it when the overlap score exceeds 0.5.
        qc.setsep(newRefCorr);
        this.refCorrect = newRefCorr;
        // oldRefCorrection is the offset the last pass used for correct(), while refCorrect is the
        // one derived from that pass's fit.
        this.oldRefCorrection  = oldRefCorr;
        this.isComputed = true;
        
    }
    
    public void SetVirtualDiploid(){
	// Unlike Compute, this method adopts the derived offset only when it is already within 0.001
	// of refCorrect, so refCorrect moves by less than 0.001.
	float oldRefCorr = this.refCorrect;
	
	// snpPeaks must be set: the loop below reads it whatever its length.
	if (this.snpPeaks != null && this.snpPeaks.length>=3){
	    float newRefCorr  = (float)Math.min(1,
		    Math.max(0.8,(this.snpPeaks[2].getMean()-this.snpPeaks[1].getMean())));
	    if (Math.abs(newRefCorr-this.refCorrect)<0.001){
		this.refCorrect=newRefCorr;
		this.oldRefCorrection  = oldRefCorr;
	    }
	}
	
	for (int k=0;k<this.snpPeaks.length; k++){
            // The sigma is written back unchanged; on this path the widening from Compute has
            // already been undone.
            this.snpPeaks[k].setSigma(this.snpPeaks[k].getSigma());
            // Same shift as at the end of Compute: components 1 and up lose peak2corr and
            // component 0 keeps its mean.
            if (k != 0){
                //default peak shift setting
                this.snpPeaks[k].setMean((this.snpPeaks[k].getMean()-this.peak2corr));
            }
            objLogger.debug("Virtual Diploid coeff = "+ this.snpPeaks[k].getCoeff()+"  "+ 
                        " mu = "+this.snpPeaks[k].getMean()+
                        "sigma = "+ this.snpPeaks[k].getSigma()+"\n");
            System.out.println(this.snpPeaks[k].getCoeff()+"  "+ 
                        this.snpPeaks[k].getMean()+"  "+ this.snpPeaks[k].getSigma()+"\n");
        }
	
        this.isComputed = true;
        // A new qc object replaces the earlier one, dropping the offset Compute stored with
        // setsep.
        this.qc = new SNPQCmetrics();
    }
    /** 
     * compute the copy number posteriors for all probes using the fitted population distributions
     * @param datum
     * @param hapShift
     * @return
     * @throws Exception
     */
    private float[][] Assign(float datum [],int hapShift) throws  Exception  {
        // Scores every probe against snpPeaks, adding one component above the top one when that
        // top component has a positive coefficient. Probes the mixture barely covers are scored by
        // their position between means instead of by posterior. The method also appends an overlap
        // score to fits and a residual error to fitErrors. With no probes or no components, each
        // row is two zeros followed by the two -1 markers.
        if ( datum == null || datum.length ==0 ||
                this.snpPeaks == null
        ){
            //cant be done
            float [][] CNOverlap = new float[datum.length][];
            for (int k=0 ; k<CNOverlap.length; k++){
                CNOverlap[k] = new float[4];
                CNOverlap[k][CNOverlap[k].length-1]  = (float)-1;
                CNOverlap[k][CNOverlap[k].length-2]  = (float)-1;
            }
            return CNOverlap;
        }
        int maxdips = this.snpPeaks.length-1;
        List gaussPeaks = new ArrayList();
        List gaussSigmas = new ArrayList();
        // dx is the median spacing of xpeaks; it scales the residual error appended to fitErrors.
        float dx = FinderUtils.calcMedianfloatArray(FinderUtils.diff(xpeaks,1));
        List gaussCoeffs = new ArrayList();
        List nearestdipNumbers = new ArrayList();
        int aberrant = 0;
        // aberrant ends as the highest index with a positive coefficient; for example,
        // coefficients 0.1, 0.6 and 0.3 give 2. With no positive coefficient it stays 0.
        for (int t   =0 ; t< this.snpPeaks.length; t++){
            gaussPeaks.add(this.snpPeaks[t].getMean());
            gaussSigmas.add(this.snpPeaks[t].getSigma());
            gaussCoeffs.add(this.snpPeaks[t].getCoeff());
            if (this.snpPeaks[t].getCoeff()>0){
                aberrant = t;
            }
            nearestdipNumbers.add((float)t);
        }
        float totalCoeffs = FinderUtils.sum(gaussCoeffs);
        // Row width is the component count plus three. With 3 components, slots 0..3 hold
        // probabilities (slot 3 for a possible added component) and slots 4 and 5 hold -1.
        int canTriploid =maxdips+1+3;
        float [][] CNOverlap = new float [datum.length][];
        for (int k=0 ; k<CNOverlap.length; k++){
            CNOverlap[k] = new float[canTriploid];
            CNOverlap[k][canTriploid-1]  = (float)-1;
            CNOverlap[k][canTriploid-2]  = (float)-1;
        }
        
        NaNRemoveRefill fillNans = new NaNRemoveRefill();
        ArrayList nanPositions = fillNans.obtainNaNPositions(datum);
        // The values are compact (NaN removed) and shifted down by peak2corr, matching the shift
        // Compute applied to the means.
        float [] x = FinderUtils.scalarSubtract(fillNans.removeNaNPositions(datum, nanPositions, false, null), peak2corr);
        int trueSize = x.length;
        
        /** if the highest populated component has no successor, add one above it,
         * with the sigma of the last component and a coefficient estimated from the residual density
         */
        List startingPositions = new ArrayList();
        float previousSigma = (Float)gaussSigmas.get(gaussSigmas.size()-1);
        float previousPeak  = (Float)gaussPeaks.get(gaussPeaks.size()-1);
        int tdipnumber =gaussPeaks.size();
        // An extra component is added when the highest positive coefficient belongs to the last
        // component; for example, 3 components with aberrant 2 give 3 < 4.
        if (gaussPeaks.size() < aberrant+2){
            if (gaussPeaks.size()<3){
                // With fewer than three components the new mean lies one offset above component 1.
                gaussPeaks.add((Float)gaussPeaks.get(1) + this.refCorrect );
            }
            else {
                // Otherwise the new mean is component 2's mean plus refCorrect plus
                // log2((aberrant+1)/4). For aberrant 2 that is 0.90 + 0.95 + log2(0.75) ≈ 1.435.
                int diffdips = aberrant+2-gaussPeaks.size();
                float lastLinear = (float)Math.pow(2, (Float)gaussPeaks.get(2));
                float num0And2Diff = (float)Math.pow(2, (Float)gaussPeaks.get(2))-(float)Math.pow(2, (Float)gaussPeaks.get(1));
                gaussPeaks.add((Float)gaussPeaks.get(2)+this.refCorrect+
                        FinderUtils.log2((aberrant+1)/4.0));
            }
            float newSigma = (float)0;
            List subextendedX = new ArrayList();
            
            // The new coefficient comes from the curve beyond the previous top mean. Every
            // existing weighted component is subtracted from ypeaks there, and what remains is
            // summed.
            List mindx = FinderUtils.findIndices(xpeaks, previousPeak,
                    FinderUtils.CompareCondition.Greater);
            // With no curve point above the previous top mean, only a mean is added, without a
            // sigma or a coefficient.
            if (!mindx.isEmpty()){
                List yval  = FinderUtils.getValueAtIndices(ypeaks, mindx);
                List xval  = FinderUtils.getValueAtIndices(xpeaks, mindx);
                float dxx = FinderUtils.calcMedianfloatArray(
                        FinderUtils.diffFloatList(xval,1));
                float ysum = FinderUtils.sum(gaussCoeffs);
                float remaining = 1.0f-ysum;
                for (int k=0; k < tdipnumber; k++){
                    for (int n=0; n <yval.size(); n++){
                        yval.set(n, (Float)yval.get(n)- (Float)gaussCoeffs.get(k)*
                        (float)Gaussian.normpdf((Float)xval.get(n),(Float)gaussPeaks.get(k),
                                (Float)gaussSigmas.get(k)));
                    }
                }
                float mextdip = 0;
                for (int n=0; n <yval.size(); n++){
                    mextdip+=(Float)yval.get(n);
                }
                // The residual sum is scaled by the coefficient total and the median spacing, e.g.
                // 2.0 × 1.0 × 0.05 = 0.1. The absolute value is used, and values above 1.5 fall
                // back to one minus the coefficient sum.
                mextdip = Math.abs(mextdip*ysum*dxx);
                if (mextdip<0 || mextdip>1.5){
                    mextdip = remaining;
                }
                // The added component reuses the sigma of the previous top component.
                gaussSigmas.add(previousSigma);
                gaussCoeffs.add(mextdip);
                // totalCoeffs now includes the new coefficient, so every later posterior is
                // normalized over the extended mixture.
                totalCoeffs=ysum+mextdip;
            }
            
        }
        
        /** extract the data between the diploid peaks for the fit error */
        float lbound = 0.25f*(Float)gaussPeaks.get(2)+0.75f*(Float)gaussPeaks.get(1);
        // The error window is the middle half between the means of components 1 and 2; means 0 and
        // 1 give 0.25 to 0.75.
        float ubound = 0.75f*(Float)gaussPeaks.get(2)+0.25f*(Float)gaussPeaks.get(1);
        List mindx = FinderUtils.findIndices(xpeaks, lbound,
                FinderUtils.CompareCondition.Greater,ubound,
                FinderUtils.CompareCondition.Lesser, FinderUtils.JoinCondition.AND);
        
        List yhatsum = new ArrayList();
        List nxpeaks=null;
        List nypeaks=null;
        // If the window lookup fails, the window is treated as empty.
        try {
            nxpeaks = FinderUtils.getValueAtIndices(xpeaks, mindx);
            nypeaks = FinderUtils.getValueAtIndices(ypeaks, mindx);
        }catch (Exception e){
            nxpeaks = new ArrayList();
            nypeaks = new ArrayList();
        }
        
        List xtgauss = new ArrayList();
        //generate the distribution
        xtgauss.add(-5.0f);
        yhatsum.add((float)0);
        // The grid starts at -5 and steps by 0.01 until it passes the number of sigmas; with 4
        // sigmas that is about 901 points from -5 to 4.
        float x_hat = -5;
        while (x_hat < gaussSigmas.size()){
            x_hat = x_hat + (float).01;
            xtgauss.add(x_hat);
            yhatsum.add((float)0);
        }
        //overlap of neighbouring components
        float refPeak = 0;
        // For each adjacent pair whose lower member has a non-zero coefficient, the pointwise
        // minimum of the two weighted curves (the area they share) is added. refPeak sums those
        // lower coefficients.
        for (int k=0; k <  gaussSigmas.size()-1;k++){
            
            if (((Float)gaussCoeffs.get(k)).floatValue() != 0){
                
                refPeak +=((Float)gaussCoeffs.get(k)).floatValue();

                for (int n=0;n<xtgauss.size();n++){
                    Float wval = Math.min(
                            ((Float)gaussCoeffs.get(k)*(float)Gaussian.normpdf(
                                    (Float)xtgauss.get(n),
                                    (Float)gaussPeaks.get(k),(Float)gaussSigmas.get(k)))
                            ,((Float)gaussCoeffs.get(k+1)
                            *(float)Gaussian.normpdf(
                                    (Float)xtgauss.get(n),(Float)gaussPeaks.get(k+1),(Float)gaussSigmas.get(k+1))));
                    float todiff = (Float)yhatsum.get(n);
                    yhatsum.set(n, (Float)todiff+wval);
                }
            }
        }
        
        // Avoids dividing by zero when every lower coefficient is zero.
        if (refPeak ==0){
            refPeak =1;
        }
        yhatsum = FinderUtils.scalarDivide(yhatsum, refPeak);
        // Multiplying by the 0.01 grid step turns the summed minima into an area. The area is
        // divided by the number of curve points before it is appended to fits.
        yhatsum  = FinderUtils.scalarMultiply(yhatsum, Float.valueOf(0.01f));
        float lhsum =0;
        for (int k=0; k <yhatsum.size(); k++){
            lhsum+=(Float)yhatsum.get(k);
        }
        fits.add(lhsum/xpeaks.length);               
        /** the fitted diploid density at the extracted points*/
        for (int k=0; k <nxpeaks.size(); k++){
            // Inside the window the data is compared with the fitted curve of components 1 and 2
            // only, divided by refPeak. With two or fewer coefficients the fitted value is 0.
            if (gaussCoeffs.size()>2){
                nxpeaks.set(k, ((Float)gaussCoeffs.get(2)*(float)Gaussian.normpdf(
                        (Float)nxpeaks.get(k),(Float)gaussPeaks.get(2),(Float)gaussSigmas.get(2))
                +(Float)gaussCoeffs.get(1)*(float)Gaussian.normpdf(
                        (Float)nxpeaks.get(k),(Float)gaussPeaks.get(1),(Float)gaussSigmas.get(1))
                )/refPeak);
                
            }
            else {
                nxpeaks.set(k,(float)0);
                
            }
        }
        float sumOfDifferences = 0;
        
        for (int k=0 ;k<nypeaks.size();k++){
            // Only the excess of data over fit counts; shortfalls are clipped to 0.
            nypeaks.set(k,Math.max((Float)nypeaks.get(k)-(Float)nxpeaks.get(k),(float)0));
        }
        try {
            // The error is the mean excess times dx. On failure the list is reset to a single NaN,
            // which getQCMetrics then sees.
            this.fitErrors.add(FinderUtils.sum(nypeaks)/nypeaks.size()*dx);
        }catch (Exception e){
            this.fitErrors = new ArrayList();
            this.fitErrors.add(Float.NaN);
        }
        
        // polyDipPdf leaves out component 0 (startIndex 1) and later decides which probes count as
        // covered. totalPdf adds component 0 and is the denominator of the posteriors.
        float []polyDipPdf = new float[x.length];
        float []totalPdf = new float[x.length];
        int startIndex = 1;
        /** compute a common pdf consisting of all Gaussians from startIndex on
        * NOTE this would exclude CN=0 point usually
        */
        for (int yval=0; yval < x.length; yval++){
            for (int k=0; k< gaussPeaks.size(); k++){
                if (k>=startIndex){
                    polyDipPdf[yval]+=(Float)gaussCoeffs.get(k)/totalCoeffs*
                        (float)Gaussian.normpdf(x[yval],(Float)gaussPeaks.get(k),(Float)gaussSigmas.get(k));
                }
            }
        }
        System.arraycopy(polyDipPdf, 0, totalPdf, 0, totalPdf.length);
        
        /** add the components below startIndex for the full pdf */
        for (int yval=0; yval < x.length; yval++){
            for (int k=0; k< gaussPeaks.size(); k++){
                if (k<startIndex){
                    totalPdf[yval]+=(Float)gaussCoeffs.get(k)/totalCoeffs*
                        (float)Gaussian.normpdf(x[yval],(Float)gaussPeaks.get(k),(Float)gaussSigmas.get(k));
                }
            }
        }
        objLogger.debug("test1");
        
        /** posterior of every component per probe, NaN for missing probes */
        float [] refilledData = fillNans.refillNaNAtPositions(x, nanPositions, null);
        // deletionIndex walks the compact totalPdf array. It advances only for probes that are not
        // NaN, so row q uses the density at its own value.
        int deletionIndex = 0;
        for (int q=0; q< refilledData.length; q++){
            boolean isMissing  = false;
            for (int b=0; b<gaussPeaks.size(); b++){
                float deletionCall = Float.NaN;
                if (!nanPositions.contains(q) && !Float.isNaN(refilledData[q])){
                    float posterior = (Float)gaussCoeffs.get(b)/totalCoeffs*
                    (float)Gaussian.normpdf(refilledData[q],
                            (Float)gaussPeaks.get(b),(Float)gaussSigmas.get(b));
                    // The posterior of component b is its weighted density over the full mixture
                    // density, so a row's component slots sum to 1.
                    CNOverlap[q][b] = posterior/totalPdf[deletionIndex];
                }
                else {
                    // Missing probes get NaN in every component slot.
                    CNOverlap[q][b] = deletionCall;
                    isMissing = true;
                }
            }
            if (!isMissing){
                deletionIndex++;
            }
        }
	
        float offSet = (float)1/refilledData.length;
        // The coverage threshold is one over the number of valid probes; 2000 probes give 0.0005.
        float noLossSteps = (float)1/trueSize;
        // Expanded back to full length, with NaN at missing probes, so its indices match the
        // CNOverlap rows.
        float [] regCnProbs = fillNans.refillNaNAtPositions(polyDipPdf, nanPositions, null);
        // probes hardly covered by any of the gaussians
        List truLen = FinderUtils.findIndices(regCnProbs, noLossSteps,
                FinderUtils.CompareCondition.Lesser);
        // Poorly covered probes lose their posteriors and are scored by position instead.
        if (truLen != null && truLen.size()!=0){
            int [] deletionIndices = CGHUtil.arrayListToIntArray(truLen);
            List dindx  = FinderUtils.getValueAtIndices(refilledData, deletionIndices, true);
            // A zero row of the probability width. Copying it clears every probability slot and
            // leaves the two -1 markers.
            float []  zeroDistribution = new float [canTriploid-2];
            
            for (int n=0; n < deletionIndices.length; n++){
                if (!Float.isNaN(deletionIndices[n]) && !nanPositions.contains(deletionIndices[n])){
                    //grade every CN probability to be 0, for this probe
                    Integer probe = deletionIndices[n];
                    float [] row = CNOverlap[probe.intValue()];
                    System.arraycopy(zeroDistribution, 0, row, 0, zeroDistribution.length);
                    CNOverlap[probe.intValue()] = row;
                }
            }
            /** deletion call for all points below the first copy peak */
            List delGT1 = FinderUtils.getValueAtIndices(truLen,
                    FinderUtils.findIndices(dindx, ((Float)gaussPeaks.get(1)).floatValue(),
                    FinderUtils.CompareCondition.Lesser));
            // A poorly covered probe below the component 1 mean is called copy number 0 with
            // probability 1.
            for (int n=0; n< delGT1.size(); n++){
                CNOverlap[((Integer)delGT1.get(n)).intValue()][0] = (float)1;
            }
            
            /** between peaks k, k+1 a linear score is given based on how close they are to the means */
            for (int k=1; k<gaussPeaks.size()-1; k++){
                // Between means k and k+1 the two slots get linear weights by distance. With means
                // 0 and 1 and a value of 0.3, slot k gets 0.7 and slot k+1 gets 0.3.
                List delGt2 = FinderUtils.getValueAtIndices(truLen,
                        FinderUtils.findIndices(dindx, ((Float)gaussPeaks.get(k)).floatValue(),
                        FinderUtils.CompareCondition.GreaterEqualTo,((Float)gaussPeaks.get(k+1)).floatValue(),
                        FinderUtils.CompareCondition.Lesser, FinderUtils.JoinCondition.AND));
                
                for (int o =0; o< delGt2.size(); o++){
                    int probe = (Integer)delGt2.get(o);
                    CNOverlap[probe][k] = Math.abs((((Float)gaussPeaks.get(k+1)).floatValue()-refilledData[probe])/
                            (((Float)gaussPeaks.get(k+1)).floatValue()-((Float)gaussPeaks.get(k)).floatValue()));
                    CNOverlap[probe][k+1] = Math.abs((((Float)gaussPeaks.get(k)).floatValue()-refilledData[probe])/
                            (((Float)gaussPeaks.get(k+1)).floatValue()-((Float)gaussPeaks.get(k)).floatValue()));
                }
            }
	    /** an amplification call for values greater than the highest peak */
            List delGtAmp = FinderUtils.getValueAtIndices(truLen,
                    FinderUtils.findIndices(dindx, ((Float)gaussPeaks.get(gaussPeaks.size()-1)).floatValue(),
                    FinderUtils.CompareCondition.Greater));
            // Above the top mean, slot aberrant+1 gets 1; when a component was added, that is its
            // slot.
            for (int o =0; o< delGtAmp.size(); o++){
                CNOverlap[((Integer)delGtAmp.get(o)).intValue()][aberrant+1] = 1f;
            }
            
        }
        //probes above the diploid midpoint cannot be homozygous deletions; renormalize them
        int [] gradedIndices = CGHUtil.arrayListToIntArray(FinderUtils.findIndices(regCnProbs, noLossSteps,
                FinderUtils.CompareCondition.GreaterEqualTo));
        // Among covered probes, those above the midpoint of means 1 and 2 (0.5 for means 0 and 1)
        // have their copy-number-0 slot cleared before renormalization.
        List newlyGradedAmps = FinderUtils.getValueAtIndices(gradedIndices,
                CGHUtil.arrayListToIntArray(FinderUtils.findIndices(FinderUtils.getValueAtIndices(refilledData, gradedIndices, true),
                0.5f*(((Float)gaussPeaks.get(1)).floatValue()+((Float)gaussPeaks.get(2)).floatValue()),
                FinderUtils.CompareCondition.Greater)), true);
	// dataSum[y] holds the row sum over the probability slots, without the two -1 markers.
	float [] dataSum = new float[newlyGradedAmps.size()];
	for (int y=0;y<newlyGradedAmps.size();y++){
	    if (!Float.isNaN(((Integer)newlyGradedAmps.get(y)).intValue()) && !nanPositions.contains(newlyGradedAmps.get(y))
		){
                int nAmp = (Integer)newlyGradedAmps.get(y);
		CNOverlap [nAmp][0] = (float)0;
		float summa = 0;
		for (int k=0; k < CNOverlap[nAmp].length-2; k++)
			summa+=CNOverlap[nAmp][k];
		dataSum[y] = summa;			
	    }
	}
	//normalize for all the others
	for (int y=0;y<newlyGradedAmps.size();y++){
            int nAmpP  = (Integer)newlyGradedAmps.get(y);
	    // Rows whose sum is zero are left as they are, which avoids a division by zero.
	    if (!Float.isNaN(((Integer)newlyGradedAmps.get(y)).intValue()) &&
                    !nanPositions.contains(newlyGradedAmps.get(y)) && dataSum[y]!=0){
		for (int k=0; k < CNOverlap[nAmpP].length-2; k++){
		    CNOverlap[nAmpP] = FinderUtils.scalarDivide(
                        CNOverlap[nAmpP],dataSum[y]);
		}
	    }
	}
	
        return CNOverlap;
        
    }
    
    /**
     * Scores probes the same way as the private Assign, with three differences. The extra
     * component's mean steps up from the last mean by an amount derived from refCorrect. Only the
     * first two adjacent overlaps are summed. The curve and the fitted reference curve are
     * exported through xPeaksNew, yPeaksNew and yFitNew. Row k of the result is stored into
     * cnOverlap at blacklist.get(k).
     */
    public float [][] Assign(float datum [],
            int hapShift,float [][] cnOverlap,
            List<Integer> blacklist,
            List<Float> xPeaksNew,
            List<Float> yPeaksNew,
            List<Float> yFitNew) throws  Exception  {
        // With no probes or no components, cnOverlap comes back untouched.
        if ( datum == null || datum.length ==0 ||
                this.snpPeaks == null
        ){
            //cant be done
            return cnOverlap;
        }
        int maxdips = this.snpPeaks.length-1;
        List gaussPeaks = new ArrayList();
        List gaussSigmas = new ArrayList();
        FinderUtils.calcMedianfloatArray(FinderUtils.diff(xpeaks,1));
        List gaussCoeffs = new ArrayList();
        List nearestdipNumbers = new ArrayList();
        int aberrant = 0;
        for (int t   =0 ; t< this.snpPeaks.length; t++){
            gaussPeaks.add(this.snpPeaks[t].getMean());
            gaussSigmas.add(this.snpPeaks[t].getSigma());
            gaussCoeffs.add(this.snpPeaks[t].getCoeff());
            if (this.snpPeaks[t].getCoeff()>0){
                aberrant = t;
            }
            nearestdipNumbers.add((float)t);
        }
        float totalCoeffs = FinderUtils.sum(gaussCoeffs);
        // Row width is the component count plus three, as in the private Assign.
        int canTriploid =maxdips+1+3;
        
        float [][] fcnOverlap = new float [datum.length][];
        for (int k=0 ; k<fcnOverlap.length; k++){
            fcnOverlap[k] = new float[canTriploid];
            fcnOverlap[k][canTriploid-1]  = (float)-1;
            fcnOverlap[k][canTriploid-2]  = (float)-1;
        }
        
        NaNRemoveRefill fillNans = new NaNRemoveRefill();
        ArrayList nanPositions = fillNans.obtainNaNPositions(datum);
        float [] x = FinderUtils.scalarSubtract(fillNans.removeNaNPositions(datum, nanPositions, false, null), peak2corr);
        int trueSize = x.length;
        
        /** if the highest populated component has no successor, add one above it,
         * with the sigma of the last component and a coefficient estimated from the residual density
         */
        List startingPositions = new ArrayList();
        float previousSigma = (Float)gaussSigmas.get(gaussSigmas.size()-1);
        float previousPeak  = (Float)gaussPeaks.get(gaussPeaks.size()-1);
        int tdipnumber =gaussPeaks.size();
        if (gaussPeaks.size() < aberrant+2){
            if (gaussPeaks.size()<3){
                gaussPeaks.add((Float)gaussPeaks.get(1) + this.refCorrect );
            }
            else {
                int diffdips = aberrant+2-gaussPeaks.size();
                // With d = 2 - 2^(1-refCorrect), the new mean is the last mean plus log2(1 +
                // d*(0.5*(aberrant+1) - 1)). With refCorrect 1, d is 1, and aberrant 2 adds
                // log2(1.5) ≈ 0.585.
                float num0And2Diff = (float)(2-Math.pow(2, 1-this.refCorrect));
                gaussPeaks.add((Float)gaussPeaks.get(gaussPeaks.size()-1)+
                        FinderUtils.log2(1+num0And2Diff*(0.5*(aberrant+1)-1)));
            }
            float newSigma = (float)0;
            List subextendedX = new ArrayList();
              
            List mindx = FinderUtils.findIndices(xpeaks, previousPeak,
                    FinderUtils.CompareCondition.Greater);
            if (!mindx.isEmpty()){
                List yval  = FinderUtils.getValueAtIndices(ypeaks, mindx);
                List xval  = FinderUtils.getValueAtIndices(xpeaks, mindx);
                float dxx = FinderUtils.calcMedianfloatArray(
                        FinderUtils.diffFloatList(xval,1));
                float ysum = FinderUtils.sum(gaussCoeffs);
                float remaining = 1.0f-ysum;
                for (int k=0; k < tdipnumber; k++){
                    for (int n=0; n <yval.size(); n++){
                        yval.set(n, (Float)yval.get(n)- (Float)gaussCoeffs.get(k)*
                        (float)Gaussian.normpdf((Float)xval.get(n),(Float)gaussPeaks.get(k),
                                (Float)gaussSigmas.get(k)));
                    }
                }
                float mextdip = 0;
                for (int n=0; n <yval.size(); n++){
                    mextdip+=(Float)yval.get(n);
                }
                mextdip = Math.abs(mextdip*ysum*dxx);
                if (mextdip<0 || mextdip>1.5){
                    mextdip = remaining;
                }
                gaussSigmas.add(previousSigma);
                gaussCoeffs.add(mextdip);
                totalCoeffs=ysum+mextdip;
            }
            
        }
        
        float lbound = 0.25f*(Float)gaussPeaks.get(2)+0.75f*(Float)gaussPeaks.get(1);
        float ubound = 0.75f*(Float)gaussPeaks.get(2)+0.25f*(Float)gaussPeaks.get(1);
        FinderUtils.findIndices(xpeaks, lbound,
                FinderUtils.CompareCondition.Greater,ubound,
                FinderUtils.CompareCondition.Lesser, FinderUtils.JoinCondition.AND);
        
        List yhatsum = new ArrayList();
        try {
            // Copies the whole curve into the caller's lists; an exception here is ignored and the
            // method goes on.
            for (int xp=0; xp < xpeaks.length; xp++){
                xPeaksNew.add(xpeaks[xp]);
                yPeaksNew.add(ypeaks[xp]);
            }
        }catch (Exception e){
        }
        
        List xtgauss = new ArrayList();
        //generate the distribution
        xtgauss.add(-5.0f);
        yhatsum.add((float)0);
        float x_hat = -5;
        while (x_hat < gaussSigmas.size()){
            x_hat = x_hat + (float).01;
            xtgauss.add(x_hat);
            yhatsum.add((float)0);
        }
        //overlap of the first neighbouring components
        float refPeak = 0;
        for (int k=0; k <  gaussSigmas.size()-1;k++){
            if (((Float)gaussCoeffs.get(k)).floatValue() != 0){
                
                refPeak +=((Float)gaussCoeffs.get(k)).floatValue();

                // Only the pairs (0,1) and (1,2) contribute overlap here, while refPeak still sums
                // every lower non-zero coefficient.
                if (k<2){
                    for (int n=0;n<xtgauss.size();n++){
                        Float wval = Math.min(
                                ((Float)gaussCoeffs.get(k)*(float)Gaussian.normpdf(
                                        (Float)xtgauss.get(n),
                                        (Float)gaussPeaks.get(k),(Float)gaussSigmas.get(k)))
                                ,((Float)gaussCoeffs.get(k+1)
                                *(float)Gaussian.normpdf(
                                        (Float)xtgauss.get(n),(Float)gaussPeaks.get(k+1),(Float)gaussSigmas.get(k+1))));
                        float todiff = (Float)yhatsum.get(n);
                        yhatsum.set(n, (Float)todiff+wval);
                    }
                }
            }
        }
        
        if (refPeak ==0){
            refPeak =1;
        }
        yhatsum = FinderUtils.scalarDivide(yhatsum, refPeak);
        yhatsum  = FinderUtils.scalarMultiply(yhatsum, Float.valueOf(0.01f));
        float lhsum =0;
        for (int k=0; k <yhatsum.size(); k++){
            lhsum+=(Float)yhatsum.get(k);
        }
        // The overlap area is stored without the division by the number of curve points that the
        // private Assign applies.
        fits.add(lhsum);               
        /** the fitted diploid density at the peak positions*/
        for (int v=0; v<xPeaksNew.size(); v++){
            // At each exported x, the fitted curve of components 1 and 2 divided by refPeak; with
            // two or fewer coefficients it is 0.
            if (gaussCoeffs.size()>2){
                float dec = ((Float)gaussCoeffs.get(2)*(float)Gaussian.normpdf(
                        xPeaksNew.get(v).floatValue(),(Float)gaussPeaks.get(2),(Float)gaussSigmas.get(2))
                +(Float)gaussCoeffs.get(1)*(float)Gaussian.normpdf(
                        xPeaksNew.get(v).floatValue(),(Float)gaussPeaks.get(1),(Float)gaussSigmas.get(1))
                )/refPeak;
                // add(v, ...) inserts at position v, so with lists that start empty, yFitNew[v]
                // pairs with xPeaksNew[v].
                yFitNew.add(v, dec);
            }
            else {
                yFitNew.add(v,(float)0);
            }
        }
        
        float []polyDipPdf = new float[x.length];
        float []totalPdf = new float[x.length];
        int startIndex = 1;
        /** compute a common pdf consisting of all Gaussians from startIndex on
        * NOTE this would exclude CN=0 point usually
        */
        for (int yval=0; yval < x.length; yval++){
            for (int k=0; k< gaussPeaks.size(); k++){
                if (k>=startIndex){
                    polyDipPdf[yval]+=(Float)gaussCoeffs.get(k)/totalCoeffs*
                        (float)Gaussian.normpdf(x[yval],(Float)gaussPeaks.get(k),(Float)gaussSigmas.get(k));
                }
            }
        }
        System.arraycopy(polyDipPdf, 0, totalPdf, 0, totalPdf.length);
        
        /** add the components below startIndex for the full pdf */
        for (int yval=0; yval < x.length; yval++){
            for (int k=0; k< gaussPeaks.size(); k++){
                if (k<startIndex){
                    totalPdf[yval]+=(Float)gaussCoeffs.get(k)/totalCoeffs*
                        (float)Gaussian.normpdf(x[yval],(Float)gaussPeaks.get(k),(Float)gaussSigmas.get(k));
                }
            }
        }
        
        /** posterior of every component per probe, NaN for missing probes */
        float [] refilledData = fillNans.refillNaNAtPositions(x, nanPositions, null);
        int deletionIndex = 0;
        for (int q=0; q< refilledData.length; q++){
            boolean isMissing  = false;
            for (int b=0; b<gaussPeaks.size(); b++){
                float deletionCall = Float.NaN;
                if (!nanPositions.contains(q) && !Float.isNaN(refilledData[q])){
                    float posterior = (Float)gaussCoeffs.get(b)/totalCoeffs*
                    (float)Gaussian.normpdf(refilledData[q],
                            (Float)gaussPeaks.get(b),(Float)gaussSigmas.get(b));
                    fcnOverlap[q][b] = posterior/totalPdf[deletionIndex];
                }
                else {
                    fcnOverlap[q][b] = deletionCall;
                    isMissing = true;
                }
            }
            if (!isMissing){
                deletionIndex++;
            }
        }
        
        float offSet = (float)1/hapShift;
        float noLossSteps = (float)1/trueSize;
        float [] regCnProbs = fillNans.refillNaNAtPositions(polyDipPdf, nanPositions, null);
        // probes hardly covered by any of the gaussians
        List truLen = FinderUtils.findIndices(regCnProbs, noLossSteps,
                FinderUtils.CompareCondition.Lesser);
        if (truLen != null && truLen.size()!=0){
            int [] deletionIndices = CGHUtil.arrayListToIntArray(truLen);
            List dindx  = FinderUtils.getValueAtIndices(refilledData, deletionIndices, true);
            float []  zeroDistribution = new float [canTriploid-2];
            
            for (int n=0; n < deletionIndices.length; n++){
                if (!Float.isNaN(deletionIndices[n]) && !nanPositions.contains(deletionIndices[n])){
                    //grade every CN probability to be 0, for this probe
                    Integer probe = deletionIndices[n];
                    float [] row = fcnOverlap[probe.intValue()];
                    System.arraycopy(zeroDistribution, 0, row, 0, zeroDistribution.length);
                    fcnOverlap[probe.intValue()] = row;
                }
            }
            /** deletion call for all points below the first copy peak */
            List delGT1 = FinderUtils.getValueAtIndices(truLen,
                    FinderUtils.findIndices(dindx, ((Float)gaussPeaks.get(1)).floatValue(),
                    FinderUtils.CompareCondition.Lesser));
            for (int n=0; n< delGT1.size(); n++){
                fcnOverlap[((Integer)delGT1.get(n)).intValue()][0] = (float)1;
            }
            
            /** between peaks k, k+1 a linear score is given based on how close they are to the means */
            for (int k=1; k<gaussPeaks.size()-1; k++){
                List delGt2 = FinderUtils.getValueAtIndices(truLen,
                        FinderUtils.findIndices(dindx, ((Float)gaussPeaks.get(k)).floatValue(),
                        FinderUtils.CompareCondition.GreaterEqualTo,((Float)gaussPeaks.get(k+1)).floatValue(),
                        FinderUtils.CompareCondition.Lesser, FinderUtils.JoinCondition.AND));
                
                for (int o =0; o< delGt2.size(); o++){
                    int probe = (Integer)delGt2.get(o);
                    fcnOverlap[probe][k] = Math.abs((((Float)gaussPeaks.get(k+1)).floatValue()-refilledData[probe])/
                            (((Float)gaussPeaks.get(k+1)).floatValue()-((Float)gaussPeaks.get(k)).floatValue()));
                    fcnOverlap[probe][k+1] = Math.abs((((Float)gaussPeaks.get(k)).floatValue()-refilledData[probe])/
                            (((Float)gaussPeaks.get(k+1)).floatValue()-((Float)gaussPeaks.get(k)).floatValue()));
                }
            }
	    /** an amplification call for values greater than the highest peak */
            List delGtAmp = FinderUtils.getValueAtIndices(truLen,
                    FinderUtils.findIndices(dindx, ((Float)gaussPeaks.get(gaussPeaks.size()-1)).floatValue(),
                    FinderUtils.CompareCondition.Greater));
            for (int o =0; o< delGtAmp.size(); o++){
                fcnOverlap[((Integer)delGtAmp.get(o)).intValue()][aberrant+1] = 1f;
            }
        }
        //probes above the diploid midpoint cannot be homozygous deletions; renormalize them
        int [] gradedIndices = CGHUtil.arrayListToIntArray(FinderUtils.findIndices(regCnProbs, noLossSteps,
                FinderUtils.CompareCondition.GreaterEqualTo));
        List newlyGradedAmps = FinderUtils.getValueAtIndices(gradedIndices,
                CGHUtil.arrayListToIntArray(FinderUtils.findIndices(FinderUtils.getValueAtIndices(refilledData, gradedIndices, true),
                0.5f*(((Float)gaussPeaks.get(1)).floatValue()+((Float)gaussPeaks.get(2)).floatValue()),
                FinderUtils.CompareCondition.Greater)), true);
	float [] dataSum = new float[newlyGradedAmps.size()];
	for (int y=0;y<newlyGradedAmps.size();y++){
	    if (!Float.isNaN(((Integer)newlyGradedAmps.get(y)).intValue()) && !nanPositions.contains(newlyGradedAmps.get(y))
		){
                int nAmp = (Integer)newlyGradedAmps.get(y);
		fcnOverlap [nAmp][0] = (float)0;
		float summa = 0;
		for (int k=0; k < fcnOverlap[nAmp].length-2; k++)
			summa+=fcnOverlap[nAmp][k];
		dataSum[y] = summa;			
	    }
	}
	//normalize for all the others
	for (int y=0;y<newlyGradedAmps.size();y++){
            int nAmpP  = (Integer)newlyGradedAmps.get(y);
	    if (!Float.isNaN(((Integer)newlyGradedAmps.get(y)).intValue()) &&
                    !nanPositions.contains(newlyGradedAmps.get(y)) && dataSum[y]!=0){
		for (int k=0; k < fcnOverlap[nAmpP].length-2; k++){
		    // Dividing in place leaves each row's -1 markers untouched.
		    fcnOverlap[nAmpP][k] /= dataSum[y];
		}
	    }
	}
        
        // Each result row needs a target row index in blacklist, so the two lengths must agree.
        if (fcnOverlap.length!=blacklist.size()){
            throw new Exception ("size of diploids does not match");
        }
        for (int k=0; k<blacklist.size(); k++){
           // The row array itself is stored, not a copy, so later edits to it show in cnOverlap.
           cnOverlap[blacklist.get(k).intValue()] = fcnOverlap[k];
        }
        return cnOverlap;
        
    }
    
    /**
     * Scores the probes of one interval against a mixture supplied by getShiftedParameters instead
     * of snpPeaks. When the last component has a positive coefficient, a component is added at
     * extraMean and the RMS error of the resulting mixture is appended to rmsError. Values are
     * used as given, because the caller has already subtracted peak2corr.
     */
    private float [][] PolyClonalAssign(float datum [],float [] means,
            float [] sigmas,
            float [] coeffs,
            float extraMean,
            int hapShift,
            List<Float> xpeaksNew,
            List<Float> yfitNew,
            List<Float> yFinalNew,
            ArrayList<Float> rmsError,
            int totPositions) throws  Exception  {
        // With no probes or no stored components, the rows are four wide: two zeros and two -1
        // markers.
        if ( datum == null || datum.length ==0 ||
                this.snpPeaks == null
        ){
            //cant be done
            float [][] CNOverlap = new float[datum.length][];
            for (int k=0 ; k<CNOverlap.length; k++){
                CNOverlap[k] = new float[4];
                CNOverlap[k][CNOverlap[k].length-1]  = (float)-1;
                CNOverlap[k][CNOverlap[k].length-2]  = (float)-1;
            }
            return CNOverlap;
        }
        int peakCount = means.length;
        int len = datum.length;
        NaNRemoveRefill fillNans = new NaNRemoveRefill();
        ArrayList nanPositions = fillNans.obtainNaNPositions(datum);
        float [] x = fillNans.removeNaNPositions(datum, nanPositions, false, null);
        int trueSize = x.length;
        List positiveCoeffs = FinderUtils.findIndices(coeffs, (float)0, FinderUtils.CompareCondition.Greater);
        // Highest index with a positive coefficient; at least one coefficient must be positive for
        // this lookup.
        int aberrant = (Integer)positiveCoeffs.get(positiveCoeffs.size()-1);
        float totalCoeffs = FinderUtils.sum(coeffs);
        int componentCount = peakCount+1;
        List gaussPeaks = new ArrayList();
        List gaussSigmas = new ArrayList();
        List gaussCoeffs = new ArrayList();
        List nearestdipNumbers = new ArrayList();
        for (int t=0; t<means.length; t++){
            gaussPeaks.add(means[t]);
            gaussSigmas.add(sigmas[t]);
            gaussCoeffs.add(coeffs[t]);
            if (coeffs[t]>0){
                aberrant = t;
            }
            nearestdipNumbers.add((float)t);
        }
        List startingPositions = new ArrayList();
        ((Float)gaussSigmas.get(gaussSigmas.size()-1)).floatValue();
        float previousPeak  = (Float)gaussPeaks.get(gaussPeaks.size()-1);
        int tdipnumber =gaussPeaks.size();
        // Added only when the last supplied component has a positive coefficient; its sigma is
        // that of component aberrant.
        if (gaussPeaks.size() < aberrant+2){
            //add the extra component and estimate its coefficient from the residual density
            gaussPeaks.add(extraMean);
            gaussSigmas.add(sigmas[aberrant]);
            float [] pdfX = x;
            float [] pdfY = new float[pdfX.length];
            // Fewer than five values give a flat curve of 1/n at the raw values, e.g. 0.25 each
            // for four values. The same flat curve is used if building the curve fails.
            if (x.length<5){
                float uniform = 1f/x.length;
                for (int kk=0; kk<pdfY.length; kk++)
                    pdfY[kk] = uniform;
            }
            else {
                List xyTmp = FinderUtils.getXYforPdf(x, 6);
                try {
                    pdfX  = (float[])xyTmp.get(0);
                    pdfY  = (float[])xyTmp.get(1);
                }catch (Exception e){
                    float uniform = 1f/x.length;
                    for (int kk=0; kk<pdfY.length; kk++)
                        pdfY[kk] = uniform;
                }
            }
            float [] dxs = FinderUtils.diff(pdfX, 1);
            float newCoeff = 0;
            float dxx = FinderUtils.calcMedianfloatArray(dxs);
            // The coefficient is the positive residual above the previous top mean times the
            // median spacing and the coefficient sum. For example, residuals 0.4 and 0.2 with
            // spacing 0.05 and sum 1.0 give 0.03.
            List mindx = FinderUtils.findIndices(pdfX, previousPeak, FinderUtils.CompareCondition.Greater);
            if (!mindx.isEmpty()){
                List yval  = FinderUtils.getValueAtIndices(pdfY, mindx);
                List xval  = FinderUtils.getValueAtIndices(pdfX, mindx);
                for (int k=0; k < tdipnumber; k++){
                    for (int n=0; n <yval.size(); n++){
                        yval.set(n, (Float)yval.get(n)- (Float)gaussCoeffs.get(k)*
                        (float)Gaussian.normpdf((Float)xval.get(n),(Float)gaussPeaks.get(k),
                                (Float)gaussSigmas.get(k)));
                    }
                }
                float mextdip = 0;
                for (int n=0; n <yval.size(); n++){
                    if ((Float)yval.get(n)>0){
                        mextdip+=(Float)yval.get(n)*dxx*totalCoeffs;
                    }
                }
                gaussCoeffs.add(mextdip);
                totalCoeffs+=mextdip;
            }
            else {
                // With no point above that mean, points above the second-to-last entry of
                // gaussPeaks are tried.
                List mindx2 = FinderUtils.findIndices(pdfX, ((Float)gaussPeaks.get(gaussPeaks.size()-2)).floatValue(),
                        FinderUtils.CompareCondition.Greater);
                if (!mindx2.isEmpty()){
                    List yval  = FinderUtils.getValueAtIndices(pdfY, mindx2);
                    List xval  = FinderUtils.getValueAtIndices(pdfX, mindx2);
                    for (int k=0; k < tdipnumber; k++){
                        for (int n=0; n <yval.size(); n++){
                            yval.set(n, (Float)yval.get(n)- (Float)gaussCoeffs.get(k)*
                            (float)Gaussian.normpdf((Float)xval.get(n),(Float)gaussPeaks.get(k),
                                    (Float)gaussSigmas.get(k)));
                        }
                    }
                    float mextdip = 0;
                    for (int n=0; n <yval.size(); n++){
                        if ((Float)yval.get(n)>0){
                            mextdip+=(Float)yval.get(n)*dxx*totalCoeffs;
                        }
                    }
                    gaussCoeffs.add(mextdip);
                    totalCoeffs+=mextdip;
                }
                else {
                    // As a last resort the added component copies the last coefficient in the
                    // list.
                    float lastCoeff = (Float)gaussCoeffs.get(gaussCoeffs.size()-1);
                    gaussCoeffs.add(lastCoeff);
                    totalCoeffs+=lastCoeff;
                }
            }
            //rms error of the mixture against the region density
            float squaredError = 0;
            // Each component's normalized density is scaled by the interval's share of all
            // positions (50 of 1000 gives 0.05) and compared with pdfY at every curve point. NaN
            // expectations are skipped.
            for (int k=0; k<gaussCoeffs.size(); k++){
                for (int w=0; w<pdfX.length; w++){
                    float expected = (Float)gaussCoeffs.get(k)*(float)Gaussian.normpdf(pdfX[w],
                            (Float)gaussPeaks.get(k),(Float)gaussSigmas.get(k))/totalCoeffs
                            *(trueSize*1.0f/totPositions);
                    if (!Float.isNaN(expected)){
                        squaredError = (float)(squaredError+Math.pow(pdfY[w]-expected, 2.0));
                    }
                }
            }
            // One RMS value is appended per interval that received an added component; other
            // intervals add nothing.
            rmsError.add((float)Math.pow(squaredError, 0.5));
        }
        // Rows here are the component count plus two, without the spare slot that the
        // snpPeaks-based Assign reserves.
        int canTriploid = gaussPeaks.size()+2;
        float [] refilled = fillNans.refillNaNAtPositions(x, nanPositions, null);
        float [][] CNOverlap = new float[refilled.length][];
        for (int k=0 ; k<CNOverlap.length; k++){
            CNOverlap[k] = new float[canTriploid];
            CNOverlap[k][canTriploid-1]  = (float)-1;
            CNOverlap[k][canTriploid-2]  = (float)-1;
        }
        // Removing the NaNs after refilling gives back the compact array x.
        float [] xClean = fillNans.removeNaNPositions(refilled, nanPositions, false, null);
        float [] polyDipPdf = new float[xClean.length];
        float [] totalPdf = new float[xClean.length];
        int startIndex = 1;
        //the first component at or around zero separates the lower from the upper part of the mixture
        List belowZeroIndices = FinderUtils.findIndices(gaussPeaks, (float)0, FinderUtils.CompareCondition.Lesser);
        // minIndex is one less than the index of the component whose mean lies nearest zero, on
        // whichever side is closer. For means -3, -0.6, -0.6, 0.4, 0.9, comparing 0.6 with 0.4
        // gives 3-1 = 2.
        List aboveZeroIndices = FinderUtils.findIndices(gaussPeaks, (float)0, FinderUtils.CompareCondition.GreaterEqualTo);
        int minIndex;
        if (aboveZeroIndices != null && !aboveZeroIndices.isEmpty()){
            if (Math.abs(((Float)gaussPeaks.get((Integer)belowZeroIndices.get(belowZeroIndices.size()-1))).floatValue()) >= 
                    (Float)gaussPeaks.get((Integer)aboveZeroIndices.get(0)))
                minIndex = (Integer)aboveZeroIndices.get(0)-1;
            else
                minIndex = (Integer)belowZeroIndices.get(belowZeroIndices.size()-1)-1;
        }
        else {
            // With every mean below zero, the second-to-last negative index minus one is used;
            // fewer than two negative means raise an exception.
            try {
                minIndex = (Integer)belowZeroIndices.get(belowZeroIndices.size()-2)-1;
            }catch (Exception e){
                throw new Exception(" did not find a CN =1 or 0");
            }
        }
        // Components from minIndex up form polyDipPdf, which decides coverage; totalPdf adds the
        // lower ones and normalizes the posteriors.
        for (int yval=0; yval < xClean.length; yval++){
            for (int k=0; k< gaussPeaks.size(); k++){
                if (k >=minIndex){
                    polyDipPdf[yval] +=(Float)gaussCoeffs.get(k)/totalCoeffs*
                        (float)Gaussian.normpdf(xClean[yval],(Float)gaussPeaks.get(k),(Float)gaussSigmas.get(k));
                }
            }
        }
        System.arraycopy(polyDipPdf, 0, totalPdf, 0, totalPdf.length);
        for (int yval=0; yval < xClean.length; yval++){
            for (int k=0; k< gaussPeaks.size(); k++){
                if (k <minIndex){
                    totalPdf[yval] +=(Float)gaussCoeffs.get(k)/totalCoeffs*
                        (float)Gaussian.normpdf(xClean[yval],(Float)gaussPeaks.get(k),(Float)gaussSigmas.get(k));
                }
            }
        }
        /** posterior of every component per probe, NaN for missing probes */
        float [] refilledData = fillNans.refillNaNAtPositions(xClean, nanPositions, null);
        int deletionIndex = 0;
        for (int q=0; q< refilledData.length; q++){
            boolean isMissing  = false;
            for (int b=0; b<gaussPeaks.size(); b++){
                float deletionCall = Float.NaN;
                if (!nanPositions.contains(q) && !Float.isNaN(refilledData[q])){
                    float posterior = (Float)gaussCoeffs.get(b)/totalCoeffs*
                    (float)Gaussian.normpdf(refilledData[q],
                            (Float)gaussPeaks.get(b),(Float)gaussSigmas.get(b));
                    CNOverlap[q][b] = posterior/totalPdf[deletionIndex];
                }
                else {
                    CNOverlap[q][b] = deletionCall;
                    isMissing = true;
                }
            }
            if (!isMissing){
                deletionIndex++;
            }
        }
        float offSet = (float)1/hapShift;
        // The coverage threshold is one over the interval's valid probe count; 40 probes give
        // 0.025.
        float noLossSteps = (float)1/trueSize;
        float [] regCnProbs = fillNans.refillNaNAtPositions(polyDipPdf, nanPositions, null);
        // probes hardly covered by any of the gaussians
        List truLen = FinderUtils.findIndices(regCnProbs, noLossSteps,
                FinderUtils.CompareCondition.Lesser);
        if (truLen != null && truLen.size()!=0){
            int [] deletionIndices = CGHUtil.arrayListToIntArray(truLen);
            List dindx  = FinderUtils.getValueAtIndices(refilledData, deletionIndices, true);
            float []  zeroDistribution = new float [canTriploid-2];
            for (int n=0; n < deletionIndices.length; n++){
                if (!Float.isNaN(deletionIndices[n]) && !nanPositions.contains(deletionIndices[n])){
                    Integer probe = deletionIndices[n];
                    float [] row = CNOverlap[probe.intValue()];
                    System.arraycopy(zeroDistribution, 0, row, 0, zeroDistribution.length);
                    CNOverlap[probe.intValue()] = row;
                }
            }
            List delGT1 = FinderUtils.getValueAtIndices(truLen,
                    FinderUtils.findIndices(dindx, ((Float)gaussPeaks.get(1)).floatValue(),
                    FinderUtils.CompareCondition.Lesser));
            for (int n=0; n< delGT1.size(); n++){
                CNOverlap[((Integer)delGT1.get(n)).intValue()][0] = (float)1;
            }
            for (int k=1; k<gaussPeaks.size()-1; k++){
                List delGt2 = FinderUtils.getValueAtIndices(truLen,
                        FinderUtils.findIndices(dindx, ((Float)gaussPeaks.get(k)).floatValue(),
                        FinderUtils.CompareCondition.GreaterEqualTo,((Float)gaussPeaks.get(k+1)).floatValue(),
                        FinderUtils.CompareCondition.Lesser, FinderUtils.JoinCondition.AND));
                for (int o =0; o< delGt2.size(); o++){
                    int probe = (Integer)delGt2.get(o);
                    CNOverlap[probe][k] = Math.abs((((Float)gaussPeaks.get(k+1)).floatValue()-refilledData[probe])/
                            (((Float)gaussPeaks.get(k+1)).floatValue()-((Float)gaussPeaks.get(k)).floatValue()));
                    CNOverlap[probe][k+1] = Math.abs((((Float)gaussPeaks.get(k)).floatValue()-refilledData[probe])/
                            (((Float)gaussPeaks.get(k+1)).floatValue()-((Float)gaussPeaks.get(k)).floatValue()));
                }
            }
            List delGtAmp = FinderUtils.getValueAtIndices(truLen,
                    FinderUtils.findIndices(dindx, ((Float)gaussPeaks.get(gaussPeaks.size()-1)).floatValue(),
                    FinderUtils.CompareCondition.Greater));
            for (int o =0; o< delGtAmp.size(); o++){
                CNOverlap[((Integer)delGtAmp.get(o)).intValue()][aberrant+1] = 1f;
            }
        }
        //probes above the diploid midpoint cannot be homozygous deletions; renormalize them
        List gradedIndices = FinderUtils.findIndices(regCnProbs, noLossSteps,
                FinderUtils.CompareCondition.GreaterEqualTo);
        // Skipped when no probe of the interval is covered.
        if (gradedIndices != null && !gradedIndices.isEmpty()){
            List newlyGradedAmps = FinderUtils.getValueAtIndices(gradedIndices,
                    FinderUtils.findIndices(FinderUtils.getValueAtIndices(refilledData, gradedIndices),
                    0.5f*(((Float)gaussPeaks.get(1)).floatValue()+((Float)gaussPeaks.get(2)).floatValue()),
                    FinderUtils.CompareCondition.Greater));
            float [] dataSum = new float[newlyGradedAmps.size()];
            for (int y=0;y<newlyGradedAmps.size();y++){
                if (!Float.isNaN(((Integer)newlyGradedAmps.get(y)).intValue()) && !nanPositions.contains(newlyGradedAmps.get(y))){
                    int nAmp = (Integer)newlyGradedAmps.get(y);
                    CNOverlap [nAmp][0] = (float)0;
                    float summa = 0;
                    for (int k=0; k < CNOverlap[nAmp].length-2; k++)
                        summa+=CNOverlap[nAmp][k];
                    dataSum[y] = summa;
                }
            }
            for (int y=0;y<newlyGradedAmps.size();y++){
                int nAmpP  = (Integer)newlyGradedAmps.get(y);
                if (!Float.isNaN(((Integer)newlyGradedAmps.get(y)).intValue()) &&
                        !nanPositions.contains(newlyGradedAmps.get(y)) && dataSum[y]!=0){
                    for (int k=0; k < CNOverlap[nAmpP].length-2; k++){
                        CNOverlap[nAmpP][k] /= dataSum[y];
                    }
                }
            }
        }
        return CNOverlap;
    }
    
    /**
     * Scores probes the same way as PolyClonalAssign against a supplied mixture, with three
     * differences: peak2corr is subtracted from the values first, no RMS error is recorded, and
     * row k is stored into cnOverlap at blacklist.get(k). blacklist needs an entry for every
     * element of datum.
     */
    public float [][] AssignXY(float datum [],float [] means,
            float [] sigmas,
            float [] coeffs,
            float extraMean,
            int hapShift,float [][] cnOverlap,
            List<Integer> blacklist) throws  Exception  {
        // When snpPeaks is unset, the four-wide rows are returned instead of cnOverlap.
        if ( datum == null || datum.length ==0 ||
                this.snpPeaks == null
        ){
            //cant be done
            float [][] CNOverlap = new float[datum.length][];
            for (int k=0 ; k<CNOverlap.length; k++){
                CNOverlap[k] = new float[4];
                CNOverlap[k][CNOverlap[k].length-1]  = (float)-1;
                CNOverlap[k][CNOverlap[k].length-2]  = (float)-1;
            }
            return CNOverlap;
        }
        int peakCount = means.length;
        int len = datum.length;
        NaNRemoveRefill fillNans = new NaNRemoveRefill();
        ArrayList nanPositions = fillNans.obtainNaNPositions(datum);
        float [] x = FinderUtils.scalarSubtract(fillNans.removeNaNPositions(datum, nanPositions, false, null), peak2corr);
        int trueSize = x.length;
        List positiveCoeffs = FinderUtils.findIndices(coeffs, (float)0, FinderUtils.CompareCondition.Greater);
        int aberrant = (Integer)positiveCoeffs.get(positiveCoeffs.size()-1);
        float totalCoeffs = FinderUtils.sum(coeffs);
        int componentCount = peakCount+1;
        List gaussPeaks = new ArrayList();
        List gaussSigmas = new ArrayList();
        List gaussCoeffs = new ArrayList();
        List nearestdipNumbers = new ArrayList();
        for (int t=0; t<means.length; t++){
            gaussPeaks.add(means[t]);
            gaussSigmas.add(sigmas[t]);
            gaussCoeffs.add(coeffs[t]);
            if (coeffs[t]>0){
                aberrant = t;
            }
            nearestdipNumbers.add((float)t);
        }
        List startingPositions = new ArrayList();
        ((Float)gaussSigmas.get(gaussSigmas.size()-1)).floatValue();
        float previousPeak  = (Float)gaussPeaks.get(gaussPeaks.size()-1);
        int tdipnumber =gaussPeaks.size();
        if (gaussPeaks.size() < aberrant+2){
            //add the extra component and estimate its coefficient from the residual density
            gaussPeaks.add(extraMean);
            // The added component takes the sigma of component aberrant, as in PolyClonalAssign.
            gaussSigmas.add(sigmas[aberrant]);
            float [] pdfX = x;
            float [] pdfY = new float[pdfX.length];
            if (x.length<5){
                float uniform = 1f/x.length;
                for (int kk=0; kk<pdfY.length; kk++)
                    pdfY[kk] = uniform;
            }
            else {
                List xyTmp = FinderUtils.getXYforPdf(x, 6);
                try {
                    pdfX  = (float[])xyTmp.get(0);
                    pdfY  = (float[])xyTmp.get(1);
                }catch (Exception e){
                    float uniform = 1f/x.length;
                    for (int kk=0; kk<pdfY.length; kk++)
                        pdfY[kk] = uniform;
                }
            }
            float [] dxs = FinderUtils.diff(pdfX, 1);
            float newCoeff = 0;
            float dxx = FinderUtils.calcMedianfloatArray(dxs);
            List mindx = FinderUtils.findIndices(pdfX, previousPeak, FinderUtils.CompareCondition.Greater);
            if (!mindx.isEmpty()){
                List yval  = FinderUtils.getValueAtIndices(pdfY, mindx);
                List xval  = FinderUtils.getValueAtIndices(pdfX, mindx);
                for (int k=0; k < tdipnumber; k++){
                    for (int n=0; n <yval.size(); n++){
                        yval.set(n, (Float)yval.get(n)- (Float)gaussCoeffs.get(k)*
                        (float)Gaussian.normpdf((Float)xval.get(n),(Float)gaussPeaks.get(k),
                                (Float)gaussSigmas.get(k)));
                    }
                }
                float mextdip = 0;
                for (int n=0; n <yval.size(); n++){
                    if ((Float)yval.get(n)>0){
                        mextdip+=(Float)yval.get(n)*dxx*totalCoeffs;
                    }
                }
                gaussCoeffs.add(mextdip);
                totalCoeffs+=mextdip;
            }
            else {
                List mindx2 = FinderUtils.findIndices(pdfX, ((Float)gaussPeaks.get(gaussPeaks.size()-2)).floatValue(),
                        FinderUtils.CompareCondition.Greater);
                if (!mindx2.isEmpty()){
                    List yval  = FinderUtils.getValueAtIndices(pdfY, mindx2);
                    List xval  = FinderUtils.getValueAtIndices(pdfX, mindx2);
                    for (int k=0; k < tdipnumber; k++){
                        for (int n=0; n <yval.size(); n++){
                            yval.set(n, (Float)yval.get(n)- (Float)gaussCoeffs.get(k)*
                            (float)Gaussian.normpdf((Float)xval.get(n),(Float)gaussPeaks.get(k),
                                    (Float)gaussSigmas.get(k)));
                        }
                    }
                    float mextdip = 0;
                    for (int n=0; n <yval.size(); n++){
                        if ((Float)yval.get(n)>0){
                            mextdip+=(Float)yval.get(n)*dxx*totalCoeffs;
                        }
                    }
                    gaussCoeffs.add(mextdip);
                    totalCoeffs+=mextdip;
                }
                else {
                    float lastCoeff = (Float)gaussCoeffs.get(gaussCoeffs.size()-1);
                    gaussCoeffs.add(lastCoeff);
                    totalCoeffs+=lastCoeff;
                }
            }
        }
        // Rows are the component count plus two, the last two being -1 markers.
        int canTriploid = gaussPeaks.size()+2;
        float [] refilled = fillNans.refillNaNAtPositions(x, nanPositions, null);
        float [][] fcnOverlap = new float[refilled.length][];
        for (int k=0 ; k<fcnOverlap.length; k++){
            fcnOverlap[k] = new float[canTriploid];
            fcnOverlap[k][canTriploid-1]  = (float)-1;
            fcnOverlap[k][canTriploid-2]  = (float)-1;
        }
        float [] xClean = fillNans.removeNaNPositions(refilled, nanPositions, false, null);
        float [] polyDipPdf = new float[xClean.length];
        float [] totalPdf = new float[xClean.length];
        int startIndex = 1;
        //the first component at or around zero separates the lower from the upper part of the mixture
        List belowZeroIndices = FinderUtils.findIndices(gaussPeaks, (float)0, FinderUtils.CompareCondition.Lesser);
        List aboveZeroIndices = FinderUtils.findIndices(gaussPeaks, (float)0, FinderUtils.CompareCondition.GreaterEqualTo);
        int minIndex;
        if (aboveZeroIndices != null && !aboveZeroIndices.isEmpty()){
            if (Math.abs(((Float)gaussPeaks.get((Integer)belowZeroIndices.get(belowZeroIndices.size()-1))).floatValue()) >= 
                    (Float)gaussPeaks.get((Integer)aboveZeroIndices.get(0)))
                minIndex = (Integer)aboveZeroIndices.get(0)-1;
            else
                minIndex = (Integer)belowZeroIndices.get(belowZeroIndices.size()-1)-1;
        }
        else {
            try {
                minIndex = (Integer)belowZeroIndices.get(belowZeroIndices.size()-2)-1;
            }catch (Exception e){
                throw new Exception(" did not find a CN =1 or 0");
            }
        }
        for (int yval=0; yval < xClean.length; yval++){
            for (int k=0; k< gaussPeaks.size(); k++){
                if (k >=minIndex){
                    polyDipPdf[yval] +=(Float)gaussCoeffs.get(k)/totalCoeffs*
                        (float)Gaussian.normpdf(xClean[yval],(Float)gaussPeaks.get(k),(Float)gaussSigmas.get(k));
                }
            }
        }
        System.arraycopy(polyDipPdf, 0, totalPdf, 0, totalPdf.length);
        for (int yval=0; yval < xClean.length; yval++){
            for (int k=0; k< gaussPeaks.size(); k++){
                if (k <minIndex){
                    totalPdf[yval] +=(Float)gaussCoeffs.get(k)/totalCoeffs*
                        (float)Gaussian.normpdf(xClean[yval],(Float)gaussPeaks.get(k),(Float)gaussSigmas.get(k));
                }
            }
        }
        /** posterior of every component per probe, NaN for missing probes */
        float [] refilledData = fillNans.refillNaNAtPositions(xClean, nanPositions, null);
        int deletionIndex = 0;
        for (int q=0; q< refilledData.length; q++){
            boolean isMissing  = false;
            for (int b=0; b<gaussPeaks.size(); b++){
                float deletionCall = Float.NaN;
                if (!nanPositions.contains(q) && !Float.isNaN(refilledData[q])){
                    float posterior = (Float)gaussCoeffs.get(b)/totalCoeffs*
                    (float)Gaussian.normpdf(refilledData[q],
                            (Float)gaussPeaks.get(b),(Float)gaussSigmas.get(b));
                    fcnOverlap[q][b] = posterior/totalPdf[deletionIndex];
                }
                else {
                    fcnOverlap[q][b] = deletionCall;
                    isMissing = true;
                }
            }
            if (!isMissing){
                deletionIndex++;
            }
        }
        float offSet = (float)1/hapShift;
        float noLossSteps = (float)1/trueSize;
        float [] regCnProbs = fillNans.refillNaNAtPositions(polyDipPdf, nanPositions, null);
        // probes hardly covered by any of the gaussians
        List truLen = FinderUtils.findIndices(regCnProbs, noLossSteps,
                FinderUtils.CompareCondition.Lesser);
        if (truLen != null && truLen.size()!=0){
            int [] deletionIndices = CGHUtil.arrayListToIntArray(truLen);
            List dindx  = FinderUtils.getValueAtIndices(refilledData, deletionIndices, true);
            float []  zeroDistribution = new float [canTriploid-2];
            for (int n=0; n < deletionIndices.length; n++){
                if (!Float.isNaN(deletionIndices[n]) && !nanPositions.contains(deletionIndices[n])){
                    Integer probe = deletionIndices[n];
                    float [] row = fcnOverlap[probe.intValue()];
                    System.arraycopy(zeroDistribution, 0, row, 0, zeroDistribution.length);
                    fcnOverlap[probe.intValue()] = row;
                }
            }
            List delGT1 = FinderUtils.getValueAtIndices(truLen,
                    FinderUtils.findIndices(dindx, ((Float)gaussPeaks.get(1)).floatValue(),
                    FinderUtils.CompareCondition.Lesser));
            for (int n=0; n< delGT1.size(); n++){
                fcnOverlap[((Integer)delGT1.get(n)).intValue()][0] = (float)1;
            }
            for (int k=1; k<gaussPeaks.size()-1; k++){
                List delGt2 = FinderUtils.getValueAtIndices(truLen,
                        FinderUtils.findIndices(dindx, ((Float)gaussPeaks.get(k)).floatValue(),
                        FinderUtils.CompareCondition.GreaterEqualTo,((Float)gaussPeaks.get(k+1)).floatValue(),
                        FinderUtils.CompareCondition.Lesser, FinderUtils.JoinCondition.AND));
                for (int o =0; o< delGt2.size(); o++){
                    int probe = (Integer)delGt2.get(o);
                    fcnOverlap[probe][k] = Math.abs((((Float)gaussPeaks.get(k+1)).floatValue()-refilledData[probe])/
                            (((Float)gaussPeaks.get(k+1)).floatValue()-((Float)gaussPeaks.get(k)).floatValue()));
                    fcnOverlap[probe][k+1] = Math.abs((((Float)gaussPeaks.get(k)).floatValue()-refilledData[probe])/
                            (((Float)gaussPeaks.get(k+1)).floatValue()-((Float)gaussPeaks.get(k)).floatValue()));
                }
            }
            List delGtAmp = FinderUtils.getValueAtIndices(truLen,
                    FinderUtils.findIndices(dindx, ((Float)gaussPeaks.get(gaussPeaks.size()-1)).floatValue(),
                    FinderUtils.CompareCondition.Greater));
            for (int o =0; o< delGtAmp.size(); o++){
                fcnOverlap[((Integer)delGtAmp.get(o)).intValue()][aberrant+1] = 1f;
            }
        }
        //probes above the diploid midpoint cannot be homozygous deletions; renormalize them
        List gradedIndices = FinderUtils.findIndices(regCnProbs, noLossSteps,
                FinderUtils.CompareCondition.GreaterEqualTo);
        if (gradedIndices != null && !gradedIndices.isEmpty()){
            List newlyGradedAmps = FinderUtils.getValueAtIndices(gradedIndices,
                    FinderUtils.findIndices(FinderUtils.getValueAtIndices(refilledData, gradedIndices),
                    0.5f*(((Float)gaussPeaks.get(1)).floatValue()+((Float)gaussPeaks.get(2)).floatValue()),
                    FinderUtils.CompareCondition.Greater));
            float [] dataSum = new float[newlyGradedAmps.size()];
            for (int y=0;y<newlyGradedAmps.size();y++){
                if (!Float.isNaN(((Integer)newlyGradedAmps.get(y)).intValue()) && !nanPositions.contains(newlyGradedAmps.get(y))){
                    int nAmp = (Integer)newlyGradedAmps.get(y);
                    fcnOverlap [nAmp][0] = (float)0;
                    float summa = 0;
                    for (int k=0; k < fcnOverlap[nAmp].length-2; k++)
                        summa+=fcnOverlap[nAmp][k];
                    dataSum[y] = summa;
                }
            }
            for (int y=0;y<newlyGradedAmps.size();y++){
                int nAmpP  = (Integer)newlyGradedAmps.get(y);
                if (!Float.isNaN(((Integer)newlyGradedAmps.get(y)).intValue()) &&
                        !nanPositions.contains(newlyGradedAmps.get(y)) && dataSum[y]!=0){
                    for (int k=0; k < fcnOverlap[nAmpP].length-2; k++){
                        fcnOverlap[nAmpP][k] /= dataSum[y];
                    }
                }
            }
        }
        // refilledData has the length of datum, so every probe, missing ones included, overwrites
        // its target row.
        for (int k=0; k<refilledData.length; k++){
           cnOverlap[blacklist.get(k).intValue()] = fcnOverlap[k];
        }
        return cnOverlap;
    }
    
    /**
     * assign copy number posteriors region by region, using the segmented intervals
     */
    public float [][] Assign(float datum [], float clonePct,
            List<Integer> allelicIndices,
            List<Interval> intervals,
            List<Integer> intervalIndices,
            LinkedHashMap<Interval, List<Integer>> intervalProbes,
            int hapShift, float [][] cnOverlap,
            List<Float> xpeaksNew,
            List<Float> yfitNew,
            List<Float> yFinalNew,
            int totPositions) throws Exception {
        // Runs only when there are probes, fitted components, allelic indices and intervals;
        // otherwise cnOverlap comes back unchanged. Each interval with a non-NaN value goes to
        // getShiftedParameters, which replaces that interval's rows. Afterwards yfitNew is
        // replaced by its squared gap to yFinalNew, and the summed RMS errors become qc's
        // aberrant-region fit error.
        if (datum != null && datum.length != 0 && this.snpPeaks != null && allelicIndices != null
                && !allelicIndices.isEmpty() && !intervals.isEmpty()){
            float [][] fcnOverlap = new float[allelicIndices.size()][];
            // Row width is taken from the first row of cnOverlap, which must exist.
            int rowLength = cnOverlap[0].length;
            for (int k=0; k<fcnOverlap.length; k++){
                fcnOverlap[k] = new float[rowLength];
                fcnOverlap[k][rowLength-1] = (float)-1;
                fcnOverlap[k][rowLength-2] = (float)-1;
            }
            float unity = 1.0f;
            //sigma scaling of the single copy component for a subclonal population
            float sigmaScale;
            // Scaling applies only when sigma0 > sigma1 > sigma2 and sigma1 < sqrt(2.5)*sigma2;
            // otherwise the factor is 1.
            if (!(this.snpPeaks[0].getSigma() <= this.snpPeaks[1].getSigma())
                    && !(this.snpPeaks[1].getSigma() <= this.snpPeaks[2].getSigma())
                    && !(this.snpPeaks[1].getSigma() >= Math.sqrt(2.5)*this.snpPeaks[2].getSigma())){
                // baseSigma is sigma2/sqrt(2), and its variance is taken out of sigma1 before the
                // spread is scaled by 1/(1-clonePct). For example, sigmas 0.2 and 0.15 with
                // clonePct 0.85 give baseSigma 0.106, sigma1 0.170, spread 0.127, scaled 0.889 and
                // a factor of about 4.48.
                float baseSigma = (float)(this.snpPeaks[2].getSigma()/Math.sqrt(2.0));
                float baseVar = baseSigma*baseSigma;
                float sigma0 = (float)Math.sqrt(this.snpPeaks[0].getSigma()*this.snpPeaks[0].getSigma()-baseVar);
                float sigma1 = (float)Math.sqrt(this.snpPeaks[1].getSigma()*this.snpPeaks[1].getSigma()-baseVar);
                float spread = 2.0f*(sigma1-baseSigma);
                float scaled = spread/(1.0f-clonePct)+(sigma1-spread);
                sigmaScale = (float)(Math.sqrt(scaled*scaled+baseVar)/this.snpPeaks[1].getSigma());
            }
            else {
                sigmaScale = 1.0f;
            }
            // scaler is the linear value of the last mean and mu1 the linear gap to the mean
            // before it; means 0 and 1 give 2 and 1. With fewer than three components they stay 0
            // and 1.
            float scaler = 0.0f;
            float mu1 = 1.0f;
            if (this.snpPeaks.length > 2){
                scaler = (float)Math.pow(2.0, this.snpPeaks[this.snpPeaks.length-1].getMean());
                mu1 = (float)(Math.pow(2.0, this.snpPeaks[this.snpPeaks.length-1].getMean())
                        - Math.pow(2.0, this.snpPeaks[this.snpPeaks.length-2].getMean()));
            }
            ArrayList rmsError = new ArrayList();
            for (Interval interval : intervals){
                List<Integer> probes = intervalProbes.get(interval);
                if (probes != null && probes.size() != 0){
                    // Probe values of the interval, shifted by peak2corr as in the other scoring
                    // methods.
                    float [] regionValues = FinderUtils.scalarSubtract(CGHUtil.arrayListToFloatArray(
                            FinderUtils.getValueAtIndices(datum, probes)), peak2corr);
                    // Intervals whose values are all NaN are skipped and keep their rows.
                    if (regionValues != null && regionValues.length != 0
                            && NaNRemoveRefill.nanProbeSize(regionValues) != regionValues.length){
                        cnOverlap = getShiftedParameters(regionValues, interval, scaler, mu1, clonePct, sigmaScale,
                                hapShift, cnOverlap, probes, xpeaksNew, yfitNew, yFinalNew, rmsError, totPositions);
                    }
                }
            }
            try {
                float dx = FinderUtils.calcMedianfloatArray(FinderUtils.diff(xpeaks, 1));
                for (int k=0; k<yfitNew.size(); k++){
                    // yfitNew becomes its squared difference to yFinalNew, entry by entry.
                    // yFinalNew needs at least as many entries; otherwise the catch below records
                    // a NaN error.
                    yfitNew.set(k, (float)Math.pow(yfitNew.get(k).floatValue()-yFinalNew.get(k).floatValue(), 2.0));
                }
                // The summed RMS errors are divided by the total position count and multiplied by
                // the median curve spacing.
                float abrFitError = FinderUtils.sum(rmsError)/totPositions*dx;
                qc.setFitErrorAbrReg(abrFitError);
                System.out.println("Aberrant Region Fit Error: "+abrFitError);
            }catch (Exception e){
                // Any failure replaces fitErrors with a single NaN and records NaN in qc.
                this.fitErrors = new ArrayList();
                this.fitErrors.add(Float.NaN);
                qc.setFitErrorAbrReg(Float.NaN);
            }
            return cnOverlap;
        }
        return cnOverlap;
    }
    
    /**
     * call copy numbers from the signal distributions of the homozygous and heterozygous probes only
     */
    public float [][] CallFromSignalOnly(float [] datum, float [] trainSignals, float [] testSignals,
            int cnCount, float [] calls, float threshold) throws Exception {
        // Fits one Gaussian to the log2 training signals of probes called 0 and one to those
        // called non-zero, then gives each test probe the posterior of the zero component. Only
        // probes with a posterior of at least 0.9 get a row; every other row is NaN throughout. At
        // least 10 zero and 10 non-zero calls are needed, or an empty array is returned.
        List logTrain = new ArrayList();
        List logTest = new ArrayList();
        float logSum = 0;
        for (int k=0; k<trainSignals.length; k++){
            // Zero signals become NaN, so they drop out of the fits below.
            if (trainSignals[k] != 0){
                logTrain.add(FinderUtils.log2(trainSignals[k]));
                logSum += FinderUtils.log2(trainSignals[k]);
            }
            else {
                logTrain.add(Float.NaN);
            }
        }
        for (int k=0; k<testSignals.length; k++){
            if (testSignals[k] != 0){
                logTest.add(FinderUtils.log2(testSignals[k]));
            }
            else {
                logTest.add(Float.NaN);
            }
        }
        logTest.size();
        // Calls are rounded before being split into the zero and non-zero groups.
        List roundedCalls = FinderUtils.round(calls, true);
        List zeroCalls = FinderUtils.findIndices(roundedCalls, 0.0f, FinderUtils.CompareCondition.Equal, true);
        List nonZeroCalls = FinderUtils.findIndices(roundedCalls, 0.0f, FinderUtils.CompareCondition.NotEqual, true);
        if (zeroCalls.size() >= 10 && nonZeroCalls.size() >= 10){
            // logTrain is indexed by the call indices, so trainSignals and calls must line up
            // probe by probe.
            float [] zeroSignals = CGHUtil.arrayListToFloatArray(FinderUtils.getValueAtIndices(logTrain, zeroCalls));
            float [] oneSignals = CGHUtil.arrayListToFloatArray(FinderUtils.getValueAtIndices(logTrain, nonZeroCalls));
            float [] zeroClean = NaNRemoveRefill.onlyRemoveNaNs(zeroSignals);
            float [] oneClean = NaNRemoveRefill.onlyRemoveNaNs(oneSignals);
            float [] testArray = CGHUtil.arrayListToFloatArray(logTest);
            NaNRemoveRefill fillNans = new NaNRemoveRefill();
            ArrayList nanPositions = fillNans.obtainNaNPositions(testArray);
            // testClean is the compact list of valid test values; nanPositions restores the probe
            // positions at the end.
            List testClean = CGHUtil.floatArrayToArrayList(fillNans.removeNaNPositions(testArray, nanPositions, false, null));
            int cleanSize = testClean.size();
            List xyZero = FinderUtils.getXYforPdf(zeroClean, 6);
            List xyOne = FinderUtils.getXYforPdf(oneClean, 6);
            float [] zeroX = (float[])xyZero.get(0);
            float [] zeroY = (float[])xyZero.get(1);
            float [] oneX = (float[])xyOne.get(0);
            float [] oneY = (float[])xyOne.get(1);
            float dxZero = FinderUtils.calcMedianfloatArray(FinderUtils.diff(zeroX, 1));
            // Each curve is scaled to unit area: y summing to 40 with spacing 0.05 has area 2 and
            // is halved. A zero area leaves the curve unscaled.
            float areaZero = FinderUtils.sum(zeroY)*dxZero;
            if (areaZero != 0){
                zeroY = FinderUtils.scalarDivide(zeroY, areaZero);
            }
            float dxOne = FinderUtils.calcMedianfloatArray(FinderUtils.diff(oneX, 1));
            float areaOne = FinderUtils.sum(oneY)*dxOne;
            if (areaOne != 0){
                oneY = FinderUtils.scalarDivide(oneY, areaOne);
            }
            // Only the part of the zero-call curve more than 0.5 above its 2nd percentile is
            // fitted; a 2nd percentile of -4 keeps x > -3.5. If nothing remains, every point at or
            // above the minimum is kept.
            List upperIndices = FinderUtils.findIndices(zeroX, FinderUtils.getPercentile(zeroX, new float[]{2.0f})[0]+0.5f,
                    FinderUtils.CompareCondition.Greater);
            if (upperIndices == null || upperIndices.size() == 0){
                upperIndices = FinderUtils.findIndices(zeroX, (float)FinderUtils.min(zeroX),
                        FinderUtils.CompareCondition.GreaterEqualTo);
            }
            List upperX = FinderUtils.getValueAtIndices(zeroX, upperIndices);
            List upperY = FinderUtils.getValueAtIndices(zeroY, upperIndices);
            float [] zeroFitX = CGHUtil.arrayListToFloatArray(upperX);
            float [] zeroFitY = CGHUtil.arrayListToFloatArray(upperY);
            // A round trip through lists that yields arrays equal to oneX and oneY.
            ArrayList oneXList = CGHUtil.floatArrayToArrayList(oneX);
            ArrayList oneYList = CGHUtil.floatArrayToArrayList(oneY);
            float [] oneFitX = CGHUtil.arrayListToFloatArray(oneXList);
            float [] oneFitY = CGHUtil.arrayListToFloatArray(oneYList);
            GaussFit gfit = new GaussFit(100000);
            float medianZero = FinderUtils.calcMedianfloatArray(zeroX);
            List startZero = new ArrayList();
            List startOne = new ArrayList();
            // The starting means of the two single-component fits are the medians of the x grids.
            startZero.add(medianZero);
            startOne.add(FinderUtils.calcMedianfloatArray(oneFitX));
            String directoryName = "C:\\Temp\\";
            GaussParams[] zeroFit = gfit.fit(zeroFitX, zeroFitY, 1, startZero, FitType.SNP, true);
            GaussParams[] oneFit = gfit.fit(oneFitX, oneFitY, 1, startOne, FitType.SNP, true);
            String distributionFile = directoryName+"sigdistribution.txt";
            // Kept for getZeroGaussians and getOnesGaussians.
            this.signalGauss[0] = zeroFit;
            this.signalGauss[1] = oneFit;
            System.out.println("N=0  "+zeroFit[0].getCoeff()+"  "+zeroFit[0].getMean()+" "
                    +zeroFit[0].getSigma()+"\n");
            System.out.println("N=1  "+oneFit[0].getCoeff()+"  "+oneFit[0].getMean()+"   "
                    +oneFit[0].getSigma()+"\n");
            float [] mixture = new float[cleanSize];
            // The mixture weights are the counts of clean training signals in each group, not the
            // fitted coefficients; 30 zero and 970 non-zero signals weight the zero component by
            // 30.
            float zeroWeight = zeroClean.length;
            float oneWeight = oneClean.length;
            float mean0 = zeroFit[0].getMean();
            float sigma0 = zeroFit[0].getSigma();
            zeroFit[0].getCoeff();
            float mean1 = oneFit[0].getMean();
            float sigma1 = oneFit[0].getSigma();
            oneFit[0].getCoeff();
            for (int k=0; k<cleanSize; k++){
                mixture[k] = zeroWeight*(float)Gaussian.normpdf(((Float)testClean.get(k)).floatValue(), mean0, sigma0);
                mixture[k] += oneWeight*(float)Gaussian.normpdf(((Float)testClean.get(k)).floatValue(), mean1, sigma1);
            }
            float [] zeroPosterior = new float[cleanSize];
            // The zero posterior is that component's weighted density over the two-component
            // mixture at each test value.
            for (int k=0; k<cleanSize; k++){
                zeroPosterior[k] = zeroWeight*(float)(Gaussian.normpdf(((Float)testClean.get(k)).floatValue(), mean0, sigma0)/mixture[k]);
            }
            //values at or above the one-copy mean cannot be zero calls
            for (int k=0; k<zeroPosterior.length; k++){
                // Values at or above the one-copy mean are excluded from zero calls by setting
                // them to NaN.
                if ((Float)testClean.get(k) >= mean1){
                    zeroPosterior[k] = Float.NaN;
                }
            }
            float [] posteriors = fillNans.refillNaNAtPositions(zeroPosterior, nanPositions, null);
            int zeroCount = 0;
            float [][] probs = new float[posteriors.length][];
            for (int t=0; t<posteriors.length; t++){
                // Row width is cnCount+2, with -1 markers in the last two slots, before the branch
                // below decides the content.
                probs[t] = new float[cnCount+2];
                probs[t][probs[t].length-1] = (float)-1;
                probs[t][probs[t].length-2] = (float)-1;
                if (!Float.isNaN(posteriors[t]) && posteriors[t] >= 0.9f){
                    probs[t][0] = posteriors[t];
                    zeroCount++;
                    // For a confident zero call p, slots 1 and 2 each get (1-p)/2; p = 0.96 gives
                    // 0.02 each.
                    probs[t][1] = 0.5f-0.5f*posteriors[t];
                    probs[t][2] = 0.5f-0.5f*posteriors[t];
                }
                else {
                    // Unconfident or missing probes have every slot, the markers included, set to
                    // NaN.
                    for (int s=0; s<probs[t].length; s++){
                        probs[t][s] = Float.NaN;
                    }
                }
            }
            System.out.println(zeroCount+"  cutlength"+cleanSize);
            return probs;
        }
        return new float[0][0];
    }
    
    /**
     * get QC metrics
     * @return
     */
    public SNPQCmetrics getQCMetrics(){
        // Requires qc to be set, by Compute or setQCmetrics. The fit score is the smallest
        // non-zero overlap score, floored at 0.001. A score above 0.5 is replaced by its distance
        // to the stored offset; 0.7 with offset 0.95 gives 0.25.
        List valPeaks = FinderUtils.find(this.fits,(float)0, FinderUtils.CompareCondition.NotEqual);
        if(valPeaks!=null && !valPeaks.isEmpty()){
            float fit;
            try {
                fit = (float)Math.max(0.001f, FinderUtils.min_2(valPeaks));
            }
            catch (Exception e){
                fit = 0.001f;
            }  
            if (fit > 0.5){
                fit = Math.max(0.001f,Math.abs(this.qc.getsep()-fit));
            }
            this.qc.setfit(fit);
        }
        else {
            this.qc.setfit(0.001f);
        }       
        // The fit error is the smallest non-zero recorded error, floored at 0; if the minimum
        // cannot be taken, it stays 0.
        List valError = FinderUtils.find(this.fitErrors,(float)0, FinderUtils.CompareCondition.NotEqual);
        if (valError!=null && !valError.isEmpty()){
            float errorFit =  0.f;
            try {
                errorFit = (float)Math.max(0, FinderUtils.min_2(valError));
            }catch (Exception e){
            }
            this.qc.setfitError(errorFit);
        }
        else {
            this.qc.setfitError(0);
        }
        return this.qc;
        
    }
    /**
     * set a QCMetrics object for SNP copy-number
     * @param qc
     */
    public void setQCmetrics(SNPQCmetrics qc){
        this.qc = qc;
    }
    /** 
     * corrects for the reference shift, using the previous estimate from each round
     * @param SNPdata
     * @param dipNumber
     * @param corrOffSet
     * @return
     * @throws Exception
     */
    public float [] correct (float [] SNPdata,
            int  [] dipNumber,
            float corrOffSet
    ) throws Exception{
        // Subtracts corrOffSet from each value whose flag in dipNumber is 1 and copies the rest;
        // 0.2 with offset 0.91 becomes -0.71. The flags must cover every value, and extra flags
        // are ignored.
        float [] hapDiffs = new float[SNPdata.length];
        // Fewer flags than values raise an exception instead of an index error.
        if (SNPdata.length> dipNumber.length)
            throw new Exception("invalid data");
        for (int k=0; k < SNPdata.length;k++){
            if (dipNumber[k]==1){
                hapDiffs [k] = SNPdata[k] - corrOffSet; 
            }
            else {
                hapDiffs[k] = SNPdata[k];
            }
        }
        return hapDiffs;
        
    }
    
    /**
     * fit the shifted peaks of a region with the given copy number and assign its probes
     */
    public float[][] getShiftedParameters(float regionValues [],Interval regionPos, 
            float scaler,float mu1, float muPct,float sigma, int hapShift,float [][] CNOverlap,
            List<Integer> allelicIndices,
            List<Float> xpeaksNew,
            List<Float> yfitNew,
            List<Float> yFinalNew,
            ArrayList<Float> rmsError,
            int totPositions) throws Exception{
        
        // Builds a small mixture for one interval from snpPeaks, moving the upper mean to where
        // copy number cn sits at clone fraction muPct, and scores it with PolyClonalAssign.
        // Outside male chrX and chrY, it tries every split of cn into two allele counts and keeps
        // the best-matching split. Posteriors are summed by copy number into rows of length
        // round(cn)+2 and written into CNOverlap at the interval's probe indices.
        int len = regionValues.length;
        NaNRemoveRefill gnr = new NaNRemoveRefill();
        ArrayList lnNanPositions = gnr.obtainNaNPositions(regionValues);
        
        // The interval's CN is rounded. CN 2 returns at once unless maleSample is set, and values
        // above 12 are capped at 12.
        float cn = Math.round(regionPos.cn);
        if (cn==2 && this.maleSample==false)
            return CNOverlap;
        if (cn>12){
            cn = 12;
        }
        float [] ylnNan = gnr.removeNaNPositions(regionValues, lnNanPositions, false, null);
        float [] pdfX =  ylnNan;
        float [] pdfY =  new float[pdfX.length];
        
        // Intervals with fewer than five values get a flat curve of one over the interval's index
        // span; indices 10 to 19 give 0.1. The same flat curve is used when building the curve
        // fails.
        if (ylnNan.length<5){
            float uniform = 1f/(regionPos.endInd-regionPos.begInd+1);
            for (int kk=0; kk<pdfY.length; kk++)
                pdfY[kk] = uniform;
        }
        else {
            try {
                List xyTmp = FinderUtils.getXYforPdf(ylnNan, 6);
                pdfX  = (float[])xyTmp.get(0);
                pdfY  = (float[])xyTmp.get(1);
            }catch (Exception e){
                float uniform = 1f/(regionPos.endInd-regionPos.begInd+1);
                for (int kk=0; kk<pdfY.length; kk++)
                    pdfY[kk] = uniform;
            }
        }
        
        // && binds tighter than ||, so this branch runs for every interval unless the sample is
        // male and the interval is on chrX or chrY. chr is compared with getChrAsInt minus one.
        if (regionPos.chr != CGHUtil.getChrAsInt("chrX")-1 && regionPos.chr != CGHUtil.getChrAsInt("chrY")-1
                || !this.maleSample)
        {
            //the diploid component is split into two allelic halves
            float [] coeffs = new float[4];
            float [] means = new float[4];
            float [] sigmas = new float[4];
            coeffs[0] = this.snpPeaks[0].getCoeff();
            coeffs[3] = this.snpPeaks[2].getCoeff();
            // Component 1 is split into two halves with the same mean and sigma; the loop below
            // moves their means separately.
            float halfCoeff = this.snpPeaks[1].getCoeff()/2;
            coeffs[1] = halfCoeff;
            coeffs[2] = halfCoeff;
            means[0] = this.snpPeaks[0].getMean();
            means[1] = this.snpPeaks[1].getMean();
            means[2] = this.snpPeaks[1].getMean();
            means[3] = this.snpPeaks[2].getMean();
            sigmas[0] = this.snpPeaks[0].getSigma();
            sigmas[1] = this.snpPeaks[1].getSigma();
            sigmas[2] = this.snpPeaks[1].getSigma();
            sigmas[3] = this.snpPeaks[2].getSigma();
            
            // Copy number as seen through the clone fraction: muPct 0.85 and cn 4 give 2 + 0.85*2
            // = 3.7.
            float pctScaled = 2+muPct*(cn-2); //copy number seen through the clone fraction
            // With scaler 2 and mu1 1, the cn component lands at log2(2 + 1.7) ≈ 1.89 and the
            // extra component at log2(2 + 2.7) ≈ 2.23.
            means[3] = FinderUtils.log2(scaler+mu1*(pctScaled-2));
            float extraMean = FinderUtils.log2(scaler+mu1*(pctScaled-1));
            float [] cnDist = new float [pdfX.length];
            float totalCoeffs  = FinderUtils.sum(coeffs);
            // This part of the curve does not depend on the split: it holds components 0 and 3,
            // each divided by the coefficient sum.
            for (int w=0;w<cnDist.length; w++){
                cnDist[w] = 
                    coeffs[0]*(float)(Gaussian.normpdf(pdfX[w],means[0],sigmas[0])/totalCoeffs);
                float weightHV = 
                    coeffs[3]*(float)(Gaussian.normpdf(pdfX[w],means[3],sigmas[3])/totalCoeffs);
                cnDist[w] += weightHV;
            }
            /** move along the allelic splits and measure the fit of each*/
            int stepSize = (int) Math.floor(cn/2);
            if (stepSize<0){
                System.out.println("error");
            }
            // One score per split r = 0..floor(cn/2); cn 5 gives splits 0, 1 and 2.
            float [] rmsFitSeries = new float[stepSize+1];
            for (int r=0;r<=stepSize;r++){
                // An allele count c maps to log2(scaler + mu1*(muPct*c + 1 - muPct - 2)). With
                // scaler 2, mu1 1 and muPct 0.85, c = 1 gives log2(1) = 0 and c = 3 gives
                // log2(2.7) ≈ 1.43.
                means[1] = FinderUtils.log2(scaler+mu1*(muPct*r+1-muPct-2));
                means[2] = FinderUtils.log2(scaler+mu1*(muPct*(cn-r)+1-muPct-2));
                float [] eyy = new float[cnDist.length];
                // For r = 0 the first allele component is widened by the sigma factor and its
                // coefficient divided by it. The normalizer uses that reduced coefficient in place
                // of the original.
                if (r == 0){
                    for (int w=0;w<cnDist.length; w++){
                        eyy[w] = cnDist[w] + coeffs[1]/sigma*
                            (float)(Gaussian.normpdf(pdfX[w],means[1],sigmas[1]*sigma)/
                            (coeffs[0]+coeffs[1]/sigma+coeffs[2]+coeffs[3]));
                    }
                }
                else {
                    for (int w=0;w<cnDist.length; w++){
                        eyy[w] = cnDist[w] + coeffs[1]/sigma*
                            (float)(Gaussian.normpdf(pdfX[w],means[1],sigmas[1])/totalCoeffs);
                    }
                }
                for (int w=0;w<cnDist.length; w++){
                    eyy[w] += coeffs[2]*(float)(Gaussian.normpdf(pdfX[w],means[2],sigmas[2])/totalCoeffs);
                }
                float [] squaredDiffs = new float[eyy.length];
                // The squared gap between the interval's curve and the candidate mixture at each
                // curve point.
                for (int w=0;w<squaredDiffs.length; w++){
                    squaredDiffs[w] = (pdfY[w]-eyy[w])*(pdfY[w]-eyy[w]);
                }
                // Each split is scored by the root of the summed squared difference between the
                // region density and the mixture with the two allelic components.
                rmsFitSeries[r] = (float)Math.sqrt(FinderUtils.sum(squaredDiffs));
            }
            if (rmsFitSeries!=null && rmsFitSeries.length!=0){
                float minQC = (float)FinderUtils.min(rmsFitSeries);
                int unused = 0;
                int indexTriploid;
                try {
                    // The index of the best score is used as the allele split. If no
                    // index is found, the split falls back to 0.
                    indexTriploid = FinderUtils.findIndices(rmsFitSeries, minQC,
                            FinderUtils.CompareCondition.Equal).get(0);
                }catch (Exception e){
                    indexTriploid =0;
                }
                means[1] = FinderUtils.log2(scaler+mu1*(muPct*indexTriploid+1-muPct-2));
                // The chosen split is applied to the arrays passed on; for r = 0 the widened sigma
                // and the reduced coefficient are kept.
                if (indexTriploid ==0){
                    sigmas[1] = sigma*sigmas[1];
                    coeffs[1] /= sigma;
                }
                means[2] = FinderUtils.log2(scaler+mu1*(muPct*(cn-indexTriploid)+1-muPct-2));
                float remainingCn = muPct*(cn+1-indexTriploid)+1-muPct;
                // NaN positions are restored, so PolyClonalAssign sees one value per probe of the
                // interval.
                float [] refilled = gnr.refillNaNAtPositions(ylnNan, lnNanPositions, null);
                // Components are passed in the order CN 0, first allele, second allele, cn;
                // PolyClonalAssign may append the extra component at extraMean.
                float [][] pvals = PolyClonalAssign(refilled, means, sigmas, coeffs, extraMean, hapShift,
                        xpeaksNew, yfitNew, yFinalNew, rmsError, totPositions);
                if (pvals.length != refilled.length){
                    throw new Exception("pvals and logratio length does not match ");
                }
                if (indexTriploid > cn){
                    indexTriploid = Math.round(cn);
                }
                if (indexTriploid < 0){
                    indexTriploid = 0;
                }
                try {
                    //copy numbers of the components: CN0, the two allelic copies, the region CN and one above
                    float [] componentCn = {0.0f, indexTriploid, cn-indexTriploid, cn, cn+1.0f};
                    // Copy number of each component: cn 4 with split 1 gives 0, 1, 3, 4, 5. With
                    // split 2 both allele components have CN 2, and unique merges them.
                    Float [] uniqueCn = FinderUtils.unique(componentCn);
                    float [][] probs = new float[len][];
                    int validIndex = 0;
                    for (int t=0; t<probs.length; t++){
                        try {
                            // Rows here are round(cn)+2 long, e.g. 6 for cn 4.
                            probs[t] = new float[Math.round(cn)+2];
                            probs[t][probs[t].length-1] = (float)-1;
                            probs[t][probs[t].length-2] = (float)-1;
                            if (!lnNanPositions.contains(t)){
                                int stop = 0;
                                for (int u=0; u<uniqueCn.length; u++){
                                    float cnValue = uniqueCn[u];
                                    if (cnValue > probs[t].length){
                                        break;
                                    }
                                    if (stop == 0){
                                        // Posteriors of all components with the same CN are summed
                                        // into that CN's slot.
                                        List sameCn = FinderUtils.findIndices(componentCn, cnValue,
                                                FinderUtils.CompareCondition.Equal);
                                        float summed = FinderUtils.sum(FinderUtils.getValueAtIndices(pvals[validIndex], sameCn));
                                        probs[t][(int)cnValue] = summed;
                                    }
                                }
                                // validIndex advances only for non-NaN probes.
                                validIndex++;
                            }
                        }catch (Exception e){
                            // A failing row is reported on the console and left partly filled.
                            System.out.println(t+" "+probs[t].length+" "+probs.length);
                        }
                    }
                    for (int ff=0; ff < allelicIndices.size(); ff++){
                        int target = allelicIndices.get(ff).intValue();
                        // Only probes with a value are overwritten; NaN probes keep their previous
                        // row.
                        if (!Float.isNaN(refilled[ff])){
                            FinderUtils.findIndices(CNOverlap[target], 0.0f, FinderUtils.CompareCondition.Greater);
                            // A new row array, the probability length plus two -1 markers,
                            // replaces the target row.
                            CNOverlap[target] = new float[probs[ff].length+2];
                            CNOverlap[target][CNOverlap[target].length-1] = (float)-1;
                            CNOverlap[target][CNOverlap[target].length-2] = (float)-1;
                            for (int k=0; k<probs[ff].length; k++){
                                CNOverlap[target][k] = probs[ff][k];
                            }
                        }
                    }
                }catch (Exception e){
                    // Any failure in this block leaves the rows already written in place.
                    System.out.println("skipping");
                }
                return CNOverlap;
            }
            return CNOverlap;
        }
        
        //male sex chromosomes: a single copy component above the homozygous deletion
        float [] coeffChrX = new float[2];
        // Male chrX and chrY use only CN 0 and one non-zero component at 1 + muPct*(cn-1) copies.
        // muPct 0.85 and cn 2 give 1.85, which with scaler 2 and mu1 1 puts the mean at log2(1.85)
        // ≈ 0.89.
        float [] muChrX = new float[2];
        float [] sigmaChrX = new float[2];
        coeffChrX[0] = this.snpPeaks[0].getCoeff();
        coeffChrX[1] = this.snpPeaks[2].getCoeff();
        muChrX[0] = this.snpPeaks[0].getMean();
        muChrX[1] = this.snpPeaks[2].getMean();
        float pctScaled = 1+muPct*(cn-1);
        muChrX[1] = FinderUtils.log2(scaler+mu1*(pctScaled-2));
        sigmaChrX[0] = this.snpPeaks[0].getSigma();
        sigmaChrX[1] = this.snpPeaks[2].getSigma();
        try {
            float extraMean = FinderUtils.log2(scaler+mu1*(pctScaled-1));
            float [] refilled = gnr.refillNaNAtPositions(ylnNan, lnNanPositions, null);
            float [][] pvals = PolyClonalAssign(refilled, muChrX, sigmaChrX, coeffChrX, extraMean, hapShift,
                    xpeaksNew, yfitNew, yFinalNew, rmsError, totPositions);
            float [][] probs = new float[len][];
            // Component CN values 0, cn and cn+1; the last is for the component PolyClonalAssign
            // may add.
            float [] componentCn = {0.0f, cn, cn+1.0f};
            int validIndex = 0;
            for (int t=0; t<probs.length; t++){
                probs[t] = new float[Math.round(cn)+2];
                probs[t][probs[t].length-1] = (float)-1;
                probs[t][probs[t].length-2] = (float)-1;
                if (!lnNanPositions.contains(t)){
                    int stop = 0;
                    for (int u=0; u<componentCn.length; u++){
                        float cnValue = componentCn[u];
                        if (cnValue > probs[t].length){
                            break;
                        }
                        if (stop == 0){
                            List sameCn = FinderUtils.findIndices(componentCn, cnValue,
                                    FinderUtils.CompareCondition.Equal);
                            float summed = FinderUtils.sum(FinderUtils.getValueAtIndices(pvals[validIndex], sameCn));
                            probs[t][(int)cnValue] = summed;
                        }
                    }
                    validIndex++;
                }
            }
            for (int ff=0; ff < allelicIndices.size(); ff++){
                int target = allelicIndices.get(ff).intValue();
                if (!Float.isNaN(refilled[ff])){
                    FinderUtils.findIndices(CNOverlap[target], 0.0f, FinderUtils.CompareCondition.Greater);
                    CNOverlap[target] = new float[probs[ff].length+2];
                    CNOverlap[target][CNOverlap[target].length-1] = (float)-1;
                    CNOverlap[target][CNOverlap[target].length-2] = (float)-1;
                    for (int k=0; k<probs[ff].length; k++){
                        CNOverlap[target][k] = probs[ff][k];
                    }
                }
            }
        }catch (Exception e){
            // Failures are printed, and the rows written so far are kept.
            e.printStackTrace();
        }
        return CNOverlap;
    }
    
    /**
     * Writes the curve, the fitted mixture and a gnuplot script to files, and returns the curve
     * and the fit as arrays in a map. It also appends a fit error to fitErrors. Any error ends the
     * method and returns whatever the map holds at that point.
     */
    public HashMap<String,Object>Diagnose(String directoryName,String traceDistributions,String arrayName){
        /** diagnose -- dump the distribution and the fit, plus a gnuplot script
         * directoryName = directory to write to
         * traceDistributions = file for the data distribution
        */
        HashMap<String,Object> dxValueMap = new HashMap<String,Object>();
        try {
            try {
                String tab = "\t"; 
                String oNme1 = directoryName+"plotSNP.gnu";
                GaussParams[] chosenPeaks;
                // For ploidy above 2 the uncut component list from Compute is used; otherwise
                // snpPeaks.
                if (bestPloidy>2){
                    chosenPeaks = this.nonDipSnpFit;
                }
                else {
                    chosenPeaks  = this.snpPeaks;
                }
                String [] componentNames = new String[chosenPeaks.length];
                FileWriter [] fnames  = new FileWriter [chosenPeaks.length];
                String oNme3 = directoryName+"FitSnp";
                boolean plotComponents = false;
                float toff = 0;
                // One file name per component; the plot line uses them only when plotComponents is
                // set.
                for (int t=0; t<componentNames.length; t++){
                    String oNm = directoryName+"SNPGaussian_"+t;
                    componentNames[t] = oNm;
                    fnames[t] = new FileWriter(oNm);
                }
                boolean plot2 = true;  
                FileWriter pd = new FileWriter(traceDistributions);
                FileWriter pd2 = new FileWriter(oNme1);
                FileWriter pd3 = new FileWriter(oNme3);
                float dx = FinderUtils.calcMedian(FinderUtils.diff(xpeaks, 1)); 
                float desiredy = FinderUtils.sum(ypeaks)*dx;
                float [][] sCMap = new float[xpeaks.length][2];
                // Each curve point goes to the distribution file as x, tab, y and into
                // SNP_DISTRIBUTION as an {x, y} pair.
                for (int k=0; k < xpeaks.length; k++){
                    String lcpy = Float.toString(
                    xpeaks[k]-toff)+tab+Float.toString(ypeaks[k])+"\n";
                    float [] sDt = new float[2];
                    sDt[0] = xpeaks[k];
                    sDt[1] = ypeaks[k];
                    sCMap[k] = sDt;
                    pd.write(lcpy);
                }
                dxValueMap.put("SNP_DISTRIBUTION", sCMap);
                float mdx = FinderUtils.calcMedianfloatArray(FinderUtils.diff(xpeaks, 1));
                objLogger.fatal("Dx: "+mdx);
                float weightedOffError = 0;
                // At each point the coefficient-normalized mixture is compared with the curve. The
                // error is the root of the summed squared gaps times the median spacing.
                for (int gMeNt=0; gMeNt < xpeaks.length; gMeNt++){
                    float dD  = ypeaks[gMeNt];
                    float yhatPos = 0;
                    float yhatsum = 0;
                    for (int k=0; k < fnames.length; k++)
                        yhatsum +=chosenPeaks[k].getCoeff();
                    for (int k=0; k < fnames.length; k++){
                        float coeff= chosenPeaks[k].getCoeff();
                        float mu = chosenPeaks[k].getMean();
                        float sigma  =chosenPeaks[k].getSigma();
                        yhatPos += (float)(coeff/yhatsum*Gaussian.normpdf(xpeaks[gMeNt],mu,sigma));
                    }
                    float diff = yhatPos-dD;
                    weightedOffError+=diff*diff;
                }
                weightedOffError=(float)Math.sqrt(weightedOffError)*mdx;
                this.fitErrors.add(weightedOffError);
                // The map holds the fitErrors list itself, so later appends show up in it.
                dxValueMap.put("Goodness of Fit (Triploid / Tetraploid Region)", this.fitErrors);
                float [][] snpDipMap = new float[xpeaks.length][2];
                // Unlike the error above, the written fit uses the raw coefficients without
                // dividing by their sum.
                for (int k=0; k < xpeaks.length; k++){
                    float yhat = 0;
                    float yhatsum = 0;
                    for (int j =0;j<fnames.length; j++){
                        float coeff= chosenPeaks[j].getCoeff();
                        yhatsum+=coeff;
                        float mu = chosenPeaks[j].getMean();
                        float sigma  = chosenPeaks[j].getSigma();
                        yhat += (float)(coeff*Gaussian.normpdf(xpeaks[k],mu,sigma));
                    }
                    String fit1 = Float.toString(xpeaks[k])+
                    tab+Float.toString(yhat)+"\n";
                    float [] sDt = new float[2];
                    sDt[0] = xpeaks[k];
                    sDt[1] = yhat;
                    snpDipMap[k] = sDt;
                    pd3.write(fit1);
                }
                dxValueMap.put("SNP_FITS", snpDipMap);
                /** gnuplot script dump */
                pd2.write(" cd '"+directoryName+"'"+"\n");
                // The script changes to the output directory, plots the distribution file with the
                // fit file and waits for a mouse key; key 9 ends the reread loop.
                pd2.write("set style data points\n");
                pd2.write("set term windows\n");
                pd2.write("unset xtics\n");
                pd2.write("set xtics rotate by -45\n");
                pd2.write("set ytics\n");
                pd2.write("set grid y\n");
                pd2.write("set auto y\n");
                pd2.write(" set bmargin 10\n");
                pd2.write("set style fill pattern 1 border -1\n");
                String plotTitle = "Distribution SNP-Fit for array "+arrayName;
                pd2.write("set title"+"\""+plotTitle+"\n");
                pd2.write(" plot\\\n");
                if (plot2){
                    String ll = ("'"+traceDistributions.toString().trim()+"'")+"using 1:2";
                    if (plotComponents){
                       for (int n=0; n < componentNames.length; n++){
                        ll+=
                        ","+"'"+componentNames[n].toString().trim()+"'"+
                        "using 1:2 w lp "+(n+3);
                       }
                    }
                    else {
                        ll += ","+"'"+oNme3.toString().trim()+"'"+
                        "using 1:2 w l ";
                    }
                    pd2.write(ll+"\n");
                    pd2.write("  pause mouse key\n");
                    pd2.write(" if (MOUSE_KEY != 9) reread\n");
                }
                pd2.write("pause -1 Quit\n");
                pd2.close();
                pd.close();
                pd3.close();
                // gnuplot is started only when the DEBUG_INFO.WRITE setting is true;
                // DEBUG_INFO.GNU_EXE names the program to run.
                if(SNPConfig.getProperty("DEBUG_INFO.WRITE", false)){
                    Runtime rt = Runtime.getRuntime();
                    String nm = SNPConfig.getProperty("DEBUG_INFO.GNU_EXE", "gnuplot.exe") ;
                    rt.exec(nm + " " +"\"" + oNme1 + "\"" );
                }
                return dxValueMap;
            }
            catch (Exception e){
                e.printStackTrace();
                return dxValueMap;
            }
        }
        catch (Throwable e){
            return dxValueMap;
        }
    }
    
    /**
     * Writes a signal curve, each component's weighted curve, their sum and a gnuplot script to
     * files, logs an RMS value, and always starts gnuplot on the script. gaussPdfs may be null, in
     * which case only the distribution file and the script are written. Errors are printed and end
     * the method.
     */
    public void DiagnoseSignals(String directoryName,String traceDistributions,
            String arrayName,boolean truths,GaussParams []gaussPdfs,
            float [] distributionData, float [] Y ){
        /** diagnose -- dump the signal distribution and its fit, plus a gnuplot script
         * directoryName = directory to write to
         * traceDistributions = file for the data distribution
        */
        try {
            String tab = "\t"; 
            String oNme1 = directoryName+"plotSignal.gnu";
            String [] componentNames = new String[0];
            FileWriter [] fnames = new FileWriter[0];
            if (gaussPdfs!=null){
                componentNames = new String[gaussPdfs.length];
                fnames = new FileWriter[gaussPdfs.length];
            }
            // The summed fit goes to a file named after arrayName inside directoryName.
            String oNme3 = directoryName+arrayName;
            for (int t=0; t<componentNames.length; t++){
                String oNm = directoryName+"SigGaussian_"+t;
                componentNames[t] = oNm;
                fnames[t] = new FileWriter(oNm);
            }
            
            FileWriter pd = new FileWriter(traceDistributions);
            FileWriter pd2 = new FileWriter(oNme1);
            FileWriter pd3 = new FileWriter(oNme3);

            for (int k=0; k < distributionData.length; k++){
		pd.write(Float.toString(distributionData[k])+tab+Float.toString(Y[k])+"\n");
            }
            float squaredError = 0;
            if (gaussPdfs!=null){
                for (int j=0; j< fnames.length; j++){ 
                    float coeff= gaussPdfs[j].getCoeff();
                    float mu = gaussPdfs[j].getMean();
                    float sigma  = gaussPdfs[j].getSigma();
                    for (int k=0; k < distributionData.length; k++){
                        float f2x  = (float)(coeff*Gaussian.normpdf(distributionData[k],mu,sigma));
                        String line = Float.toString(
                            distributionData[k])+tab+Float.toString(f2x)+"\n";
                        // The RMS compares each component's curve with Y separately and divides
                        // only by the number of points, not by the component count.
                        float diff = f2x-Y[k];
                        squaredError += diff*diff;
                        fnames[j].write(line);
                    }
                    fnames[j].close();
                }
                float rms = (float)Math.sqrt(squaredError/distributionData.length);
                objLogger.debug("RMS "+rms);
                for (int k=0; k < distributionData.length; k++){
                    float yhatPos = 0;
                    float yhatsum = 0;
                    for (int m=0; m < fnames.length; m++){
                        float coeff= gaussPdfs[m].getCoeff();
                        yhatsum+=coeff;
                        float mu = gaussPdfs[m].getMean();
                        float sigma  = gaussPdfs[m].getSigma();
                        yhatPos += (float)(coeff*Gaussian.normpdf(distributionData[k],mu,sigma));
                    }
                    pd3.write(Float.toString(distributionData[k])+tab+Float.toString(yhatPos)+"\n");
                }
            }
        
            /** gnuplot script dump */
            pd2.write(" cd '"+directoryName+"'"+"\n");
            pd2.write("set style data points\n");
            pd2.write("set term windows\n");
            pd2.write("unset xtics\n");
            pd2.write("set xtics rotate by -45\n");
            pd2.write("set ytics\n");
            pd2.write("set grid y\n");
            pd2.write("set auto y\n");
            pd2.write(" set bmargin 10\n");
            pd2.write("set style fill pattern 1 border -1\n");
            pd2.write("set title"+"\""+"distribution"+"\n");
            pd2.write(" plot\\\n");
            String ll = ("'"+traceDistributions.toString().trim()+"'")+"using 1:2";
            String plotLine;
            // With truths set, the plot also draws a file named fit0 from the same directory.
            if (truths){
                plotLine = ll+","+"'"+oNme3.toString().trim()+"'"+
                        "using 1:2 w l "+","+"'"+directoryName+"fit0"+"'"+"using 1:2 w l ";
            }
            else {
                plotLine = ll+","+"'"+oNme3.toString().trim()+"'"+
                        "using 1:2 w l ";
            }
            pd2.write(plotLine+"\n");
            pd2.write("  pause mouse key\n");
            pd2.write(" if (MOUSE_KEY != 9) reread\n");
            pd2.write("pause -1 Quit\n");
            pd2.close();
            pd.close();
            pd3.close();
            Runtime rt = Runtime.getRuntime();
            String nm = SNPConfig.getProperty("DEBUG_INFO.GNU_EXE", "gnuplot.exe") ;
            rt.exec(nm + " " +"\"" + oNme1 + "\"" );
        
        }catch (Exception e){
            e.printStackTrace();
        }
    } 
    
    /**
     * estimate the ploidy (2, 3 or 4) by comparing the found peaks with the expected diploid,
     * triploid and tetraploid peak positions
     */
    private int determinePloidy(float [] xvals,float [] yvals){
        // Compares peak positions found in the upper curve with the positions expected for ploidy
        // 2, 3 and 4, each scaled by refCorrect, and returns the ploidy with the smallest squared
        // distances. It returns 2 on any failure.
        int ploidy=2;
        try {
            float [] dypeaks = FinderUtils.diff(yvals, 1);
            ErrorFunction.errorFunctionInverse(0.5);
            // The spread of the curve's successive differences is handed to PeakFinder.
            float sigmaEstDiffMu = FinderUtils.calcIQR(dypeaks, (float)25);
            FinderUtils.calcIQR(FinderUtils.scalarDivide(FinderUtils.scalarDivide(FinderUtils.diff(yvals, 1), (float)4),
                    (float)ErrorFunction.errorFunctionInverse(0.5)), (float)25);
            List peaks =  new PeakFinder(xvals, yvals, true, sigmaEstDiffMu, 16).Find(200).getBase();
            float minOfOptimums = (float)FinderUtils.min_2(FinderUtils.abs(peaks));
            FinderUtils.findIndices(FinderUtils.abs(peaks), minOfOptimums, FinderUtils.CompareCondition.Equal);
            // Distance from the nearest peak to each expected position: -refCorrect for ploidy 2,
            // refCorrect times log2(1/3) and log2(2/3) for ploidy 3, and refCorrect times
            // log2(1/4) and log2(3/4) for ploidy 4. With refCorrect 1 these are -1, -1.585,
            // -0.585, -2 and -0.415.
            float fitDiploid = (float)FinderUtils.min_2(FinderUtils.abs(FinderUtils.scalarAdd(peaks,
                    Float.valueOf(this.refCorrect))));
            float fitTriploid1 = (float)FinderUtils.min_2(FinderUtils.abs(FinderUtils.scalarSubtract(peaks,
                    Float.valueOf(this.refCorrect*FinderUtils.log2(1.0/3.0)))));
            float fitTriploid2 = (float)FinderUtils.min_2(FinderUtils.abs(FinderUtils.scalarSubtract(peaks,
                    Float.valueOf(this.refCorrect*FinderUtils.log2(2.0/3.0)))));
            float fitTetraploid1 = (float)FinderUtils.min_2(FinderUtils.abs(FinderUtils.scalarSubtract(peaks,
                    Float.valueOf(this.refCorrect*FinderUtils.log2(0.25)))));
            float fitTetraploid2 = (float)FinderUtils.min_2(FinderUtils.abs(FinderUtils.scalarSubtract(peaks,
                    Float.valueOf(this.refCorrect*FinderUtils.log2(0.75)))));
            // Ploidy 2 wins when twice its squared distance is below both pair sums. Peaks at
            // -0.58 and 0 with refCorrect 1 give 2×0.42² ≈ 0.35 against about 1.01 and 2.04, so 2
            // is chosen. Otherwise the smaller pair sum picks 3 or 4.
            if ((2*Math.pow(fitDiploid,2) < Math.pow(fitTriploid1, 2)+Math.pow(fitTriploid2, 2))
                    & (2*Math.pow(fitDiploid, 2) < Math.pow(fitTetraploid1, 2)+Math.pow(fitTetraploid2,2))){
                ploidy = 2;
            }
            else if (Math.pow(fitTriploid1, 2)+Math.pow(fitTriploid2, 2)<Math.pow(fitTetraploid1, 2)+Math.pow(fitTetraploid2, 2)){
                ploidy = 3;
            }
            else {
                ploidy =4;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ploidy;
    }

    /**
     * Stays 2 until Compute accepts a fit.
     */
    public int getBestPloidy(){
        return this.bestPloidy;
    }

    /**
     * null unless the last ploidy accepted by Compute exceeded 2.
     */
    public GaussParams[] getNonDipSnpFit(){
        return this.nonDipSnpFit;
    }

    public void computeXYpeaks(float [] datum,int[]  blacklist) throws Exception{
        // Rebuilds xpeaks and ypeaks from the non-NaN values without fitting, so the Assign
        // methods can run after setGaussians.
        float []datum2 = new float [datum.length];
        System.arraycopy(datum, 0, datum2 , 0, datum2.length);
        NaNRemoveRefill fillNans = new NaNRemoveRefill();
        ArrayList NaNsPos = fillNans.obtainNaNPositions(datum2);
        float []x     = fillNans.removeNaNPositions(datum2, NaNsPos, false, null);
        List xcpy = FinderUtils.getXYforPdf(x, 6);
        xpeaks = (float [])xcpy.get(0);
        ypeaks = (float [])xcpy.get(1);
    }

    /**
     * @param fitErrors the fitErrors to set
     */
    public void setFitErrors(List<Float> fitErrors) {
        // Later appends by Assign and Diagnose go into the supplied list, so it must accept
        // additions.
        this.fitErrors = fitErrors;
    }
}
