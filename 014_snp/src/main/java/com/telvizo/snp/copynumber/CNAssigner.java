/*
 * Assigns copy numbers (CN) to probe intensities by treating their distribution as a mixture of
 * gaussians, one per CN. compute builds a histogram of the values and finds its peaks. It gives
 * the tallest peak CN 2 and places the others by their offset from it, refines those labels by
 * regression, then fits gaussians and derives the intensity step per CN and the clone fraction.
 * The histogram, peaks, gaussians, per-peak CNs and peak2correction are instance state shared by
 * every later call, so compute must run before assignCNforAutosomes, and the interval methods need
 * peaks and gaussians from compute or the setters. assignCNforAutosomes turns the gaussians into a
 * per-probe matrix of CN probabilities. assignCNforAberrations and assignCNforRegions give each
 * interval a CN from a regression line and posterior-weighted gaussians.
 */
package com.telvizo.snp.copynumber;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.snp.copynumber.peakfinder.CombinedPeaks;
import com.telvizo.snp.copynumber.peakfinder.ErrorFunction;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.copynumber.peakfinder.PeakFinder;
import com.telvizo.snp.copynumber.peakfinder.Peaks;
import com.telvizo.snp.gcCorrection.RobustRegression;
import com.telvizo.snp.misc.FitType;
import com.telvizo.snp.misc.SNPConfig;

import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * <b>SNP/CneutralSNP Assignment of Copy Number (CN)</b>
 */

public class CNAssigner implements IAssigner , Serializable
{

   private static Logger objLogger = Logger.getLogger(CNAssigner.class.getName());
 /**
  * Chosen at construction. When true, sex-chromosome values are shifted by refCorrect before
  * assignment; equals also compares it.
  */
 private boolean isMaleRef=false;
 private boolean isMaleSample=false;
 /**
  * Log-scale offset that sets the default intensity step per CN, 2*(1-2^-refCorrect). The default
  * 0.91 gives about 0.936. Male-reference sex-chromosome values are also lowered by it.
  */
 private float refCorrect=0.91f;
 /**
  * Only read in readObject, where a non-null value is wrapped into peaksCombined.
  */
 private Peaks peaks;
 /**
  * Peaks found by PeakFinder. updatePeaks replaces them with the kept peaks and their CN, base and
  * best slope, and every later assignment reads them.
  */
 private CombinedPeaks peaksCombined ;
 /**
  * Histogram bin centres of the input values. ypeaks holds the matching densities, which
  * assignCNtoPeaks scales to unit area before the gaussians are fitted to them.
  */
 private float [] xpeaks=null;
 private float [] ypeaks=null;
 /**
  * Set once the histogram and peaks exist. computeForAutosomes does nothing while it is true, so a
  * second compute reuses the first histogram.
  */
 private boolean isComputed=false;
 /**
  * Raised by compute after the peaks have CNs; getPeakCNs throws until then.
  */
 private boolean arePeaksAssignedCN=false;
 /**
  * Gaussians fitted at the kept peaks, sorted by peak base so that entry i pairs with peak CN i.
  */
 private GaussParams []gaussians = null;
 /**
  * Iteration limit handed to GaussFit.
  */
 private int maxIteration=1000000;
 /**
  * Observed step as a fraction of the default step from refCorrect, capped at 1. It stays -1 until
  * updatePeaks runs.
  */
 private float cloneFrac = -1;
 /**
  * CN per kept peak, in base order; getPeakCNs returns it.
  */
 private float []peakCns = null;
 public boolean useallChr = true;
 /**
  * Number of input values from the last compute. assignCNforAberrations divides interval lengths
  * by it.
  */
 private int totalProbes=0;
    /**
     * Correction of intensity assigned in peak 2
     * */
 public float peak2correction =0;

   /**
    * Constructor with parameters
    * @param isMaleRef
    * @param refCorrect
    * @param maxIteration
    */
   public CNAssigner(boolean isMaleRef,float refCorrect, int maxIteration)
  {
 
    // Histogram, peaks and gaussians start empty, so compute must run before any CN is read.
    this.isMaleRef = isMaleRef;
    this.refCorrect = refCorrect;
    isComputed=false;
    arePeaksAssignedCN=false;
    this.maxIteration = maxIteration ;

   }
   
    
   /**
    *   Calculates the PDF over the data, finds its peaks and assigns CN to the peaks
    * @param values
    * @param reduceNoise
    * @param noiseMode
    * @param cloneLimit
    * @throws Exception
    */
  @Override
  public void compute(float[] values , int reduceNoise , int noiseMode ,float cloneLimit) throws Exception
  {
       
      // Stored for assignCNforAberrations, which weighs a synthesized gaussian by interval length
      // over this count. Peaks must be found before assignCNtoPeaks reads them. The flag is raised
      // only after CNs exist, so a failure in between leaves getPeakCNs throwing.
      totalProbes =values.length;
      this.computeForAutosomes(values,reduceNoise,noiseMode);
      assignCNtoPeaks(cloneLimit);
      arePeaksAssignedCN=true;
       
  }

  @Override
  public CombinedPeaks getPeaks()
  {
    return this.peaksCombined;
  }

  @Override
  public GaussParams[] getGaussians()
  {
    return this.gaussians;
  }
  @Override
  public void setGaussians(GaussParams[] gaussians)
  {
    this.gaussians=gaussians;
  }
  @Override
  public void setPeaks(CombinedPeaks peaks)
  {
    // Replaces the peaks and rebuilds peakCns from their CN list, so the two stay the same length.
    // arePeaksAssignedCN is left as it was, so getPeakCNs still depends on an earlier compute.
    this.peaksCombined = peaks ;
    peakCns =new float[peaks.numPeaks()] ;
    for (int i=0; i<peaks.numPeaks();i++)
        peakCns[i] = peaks.getCN().get(i);
  }

   /**
    * @param values
    * @return
    * @throws Exception
    * computes CN for Autosomes             
    */
  
   @Override
   public float [][] assignCNforAutosomes( float [] values )throws Exception
  {
     // Throws unless compute has assigned CNs. The loop below subtracts peak2correction from the
     // caller's array in place, so passing the same array twice shifts it twice.
     float [] values1 = getPeakCNs();
      for (int i=0;i<values.length;i++)
          values[i]-=peak2correction;
      //Take only defined  per peak CN
     float maxCnV=values1[0];
 
     if (values1.length>1)
        maxCnV = FinderUtils.max(values1);
  
    // Positions of peaks with CN above 0. At least one must exist, or get(-1) throws. Only peaks
    // up to and including the last such position are used, and peak i is paired with gaussians[i].
    List indList = FinderUtils.findIndices(values1,(float)0.0,FinderUtils.CompareCondition.Greater);
     
    // count up to and including the last valid index
    int lastValidVal = ((Integer)indList.get(indList.size()-1)).intValue()+1;
     float [] newValues1 =new float[lastValidVal];

     System.arraycopy(values1,0,newValues1,0,newValues1.length);
     // Columns 0 to peakHeight+1 hold one probability per CN; assignTopCNtoProbes fills the last
     // two. Example: a top peak CN of 3 gives 7 columns, with CN 0 to 4 in columns 0 to 4, then
     // the best column index and its probability.
     int peakHeight = (int)Math.ceil (maxCnV);
     float [][]result = new float[values.length][peakHeight+4];
     for (int i=0;i<result.length;i++)
     {
            result[i]=new float[peakHeight+4];
            for (int j=0;j<result[i].length;j++)
            {
                  // -1 marks entries never written. Probes whose value is exactly 0 keep it in the
                  // CN columns.
                  result[i][j]=-1.0f;
            }
     }
     
     //Store CN and parameter in list
    GaussParams []tmpgaussians = new GaussParams[peakHeight+2];
    float sum_C=0;
    List sigmaT = new ArrayList();
    List muT  = new ArrayList();
    List cT  = new ArrayList();
    // for stats required for all cn
    for (int i=0;i<peakHeight+2;i++)
    {
        muT.add(.0f);
        sigmaT.add(.0f);
        cT.add(.0f);
    }
   // place every fitted gaussian at the slot of its peak CN
   for( int i = 0; i < newValues1.length; i++)
   {
      // The CN is truncated to an int to index the slot. When two peaks share a CN, the later
      // peak's gaussian stays in the slot.
      int ii = (int) newValues1[i];
      tmpgaussians[ii] = gaussians[i];
      sum_C += gaussians[i].getCoeff();  
      sigmaT.set(ii, gaussians[i].getSigma());
      muT  .set(ii,  gaussians[i].getMean());
      cT.set(ii, gaussians[i].getCoeff());
   }
    // CNs without a fitted peak get their properties derived from the neighbouring peaks
   GaussParams g2=null;
    float X = 0;
    int indX = 0;
    List muRestricted = new ArrayList();
    List sigmaRestricted = new ArrayList();
    // Drops the first and last slots so that only CN 1 to peakHeight are searched. The +1 below
    // turns list positions back into CN values, so indY lists the CNs in that range that have a
    // fitted gaussian.
    if (sigmaT.size() > 1)
    {
       sigmaRestricted = sigmaT.subList(1,sigmaT.size()-1);
       muRestricted = muT.subList(1,muT.size()-1);
    }
    else
    {
         sigmaRestricted=sigmaT;
         muRestricted = muT;
    }
    List indY = FinderUtils.findIndices(sigmaRestricted,(float)0.0,FinderUtils.CompareCondition.NotEqual);
    indY = FinderUtils.scalarAddInt(indY , 1.0f);
    // g2 is the CN 2 gaussian, or null when no peak has CN 2.
    g2  = tmpgaussians[2];
    float sigmaConst = 0,muConst=0 ;
            
   List indY1tmp ;
     // With more than two such CNs the step X is measured from the data. Otherwise the default
     // step from refCorrect is used below.
     if (indY!=null && indY.size()>2)
     {
            indY1tmp=indY ;
            // X is the intensity step per CN, estimated from the peak means on a linear scale
            // relative to CN 2. The difference of the two terms is divided by the index gap.
            X = (float)(2 * (Math.pow(2, ((Float) muT.get(1)) - ((Float) muT.get(2)))
                    - Math.pow(2, ((Float) muT.get(0)) - ((Float) muT.get(2))))
                    / (((Integer) indY1tmp.get(1)).intValue() - ((Integer) indY1tmp.get(0)).intValue()));
            
            // With no usable CN 2 gaussian, one is extrapolated from the first fitted slot using
            // X. The sigma passed is sigmaConst.
            if (g2 == null || g2.getSigma() == 0)
            {
                try
                {
                    // The first fitted CN's mean is moved on the linear scale by X/2 for each of
                    // the (3 - CN) steps, then taken back to log2. Example: first CN 1 with mean
                    // -0.5 and X 0.5 gives log2(0.707+0.5) = 0.27. An index error falls back to
                    // slot 0's mean and sigma.
                    muConst = FinderUtils.log2(Math.abs(Math.pow(2,   ((Float)muT.get(((Integer) indY1tmp.get(0)))).floatValue()  ) +   X*(3-((Integer) indY1tmp.get(0)).intValue())/2.0f  ) );
                    sigmaConst = ((Float)sigmaT.get(((Integer) indY1tmp.get(0))) ).floatValue();
                }
                catch (Exception e)
                {
                        
                   muConst=((Float)muT.get(0)).floatValue();
                   sigmaConst=((Float)sigmaT.get(0 )).floatValue();
                   System.out.println(" fit lsit  out of range");    
                }
                g2 = new GaussParams(muConst, sigmaConst,1);
                tmpgaussians[2] = g2;
            }
            if (g2==null || g2.getSigma()==0)
            {

                if ( indY1tmp!=null && indY1tmp.size()>0)
                {
                    try
                    {
                         muConst = FinderUtils.log2(Math.abs(Math.pow(2,   ((Float)muT.get(((Integer) indY1tmp.get(0)))).floatValue()  ) +   X*(3-((Integer) indY1tmp.get(0)).intValue())/2.0f  ) );
                         sigmaConst = ((Float)sigmaT.get(((Integer) indY1tmp.get(0))) ).floatValue();
                    }
                    catch (Exception e)
                    {
                        
                        muConst=((Float)muT.get(0)).floatValue();
                        sigmaConst=((Float)sigmaT.get(0 )).floatValue();
                        System.out.println(" fit is  out of range");
                    
                    }
                 }
                g2 = new GaussParams(muConst, sigmaConst,1);
                tmpgaussians[2] = g2;
            } 
   }
  else
  {
          // Default step: with refCorrect 0.91, 2^-0.91 is about 0.532, so X = 2*(1-0.532) =
          // 0.936. If no CN in 1..peakHeight has a fitted gaussian, muConst and sigmaConst stay 0
          // and g2 becomes a zero-mean, zero-sigma gaussian.
          X = 2*(1-(float)Math.pow(2, -1.0*this.refCorrect));
          if (g2==null||g2.getSigma()==0)
          {
              if ( indY!=null && indY.size()>0)
                {
                    try
                    {
                         muConst = FinderUtils.log2(Math.abs(Math.pow(2,   ((Float)muT.get(((Integer) indY.get(0)))).floatValue()  ) +   X*(3-((Integer) indY.get(0)).intValue())/2.0f  ) );
                         sigmaConst = ((Float)sigmaT.get(((Integer) indY.get(0))) ).floatValue();
                    }
                    catch (Exception e)
                    {
                        
                        muConst=((Float)muT.get(0)).floatValue();
                        sigmaConst=((Float)sigmaT.get(0 )).floatValue();
                    
                    }
                                

                }
              g2 = new GaussParams(muConst, sigmaConst,1);
              tmpgaussians[2] = g2;
           }
  }
   // Overwrites the slope set by updatePeaks, so getNetLRSlope and the interval methods see this X
   // after any autosome assignment.
   peaksCombined.setBestSlope(X) ;
   // Pads the lists so that slot 2 can be read below.
   if (sigmaT.size()<=2)
   {
        sigmaT.add(sigmaT.get(0));
        muT.add(muConst);
   }

   // missing peaks are reconstructed from the peak of CN 2
   List muCopy = new ArrayList(),sigmaCopy= new ArrayList();
   for (int i=1;i<muT.size() ;i++)
   {
       muCopy.add(muT.get(i));
       sigmaCopy.add(sigmaT.get(i));
   }
    // Slots from CN 1 up that still have zero sigma. The +1 undoes the offset of the copy, which
    // starts at slot 1.
    List indY1 = FinderUtils.scalarAddInt(FinderUtils.findIndices(sigmaCopy , (float)0.0,FinderUtils.CompareCondition.Equal),(float)1.0);
   float g_mean=0,g_sigma=0;
   for (int k=0; k<indY1.size();k++)
   {
      int ij = ((Integer) indY1.get(k)).intValue();
      // The mean is placed (ij-2) steps of X/2 from CN 2 on the linear scale. Example: CN 2 mean 0
      // and X 0.936 give log2(1.936) = 0.95 for CN 4 and log2(1-0.468) = -0.91 for CN 1. The
      // stored gaussian takes sigmaT slot 2, while sigmaT records g2's sigma. An index past the
      // lists appends instead of setting.
      g_mean=FinderUtils.log2(Math.abs(Math.pow(2, g2.getMean()) + (ij-2)*X/2.0f));
      g_sigma = g2.getSigma();
      try
      {
        tmpgaussians[((Integer) indY1.get(k)).intValue()] = new GaussParams(g_mean, ((Float) sigmaT.get(2)).floatValue(),0);
        muT.set(((Integer) indY1.get(k)).intValue(),g_mean );
        sigmaT.set(( (Integer) indY1.get(k) ).intValue(),g_sigma);
      }
      catch (Exception e)
      {
          muT.add(g_mean);
          sigmaT.add(g_sigma);
      }
   }

   // After this block slot 0 is never null, so the fill-down loop below always finds a gaussian.
   // The CN 0 mean is X/2 below CN 1 on the linear scale, floored at 0.125 (log2 = -3). Its sigma
   // is the larger of twice the CN 1 sigma and 0.3 of the CN 1 to CN 2 gap. Example: CN 1 mean
   // -0.91, CN 2 mean 0 and X 0.936 give 0.064, floored to -3; with CN 1 sigma 0.2 the sigma is
   // max(0.4, 0.27) = 0.4.
   if (tmpgaussians[0]==null||tmpgaussians[0].getSigma()==0)
   {
        if ( sigmaT.size()>2 && tmpgaussians.length>2 && muT.size()>2)
        {
             g_mean=(FinderUtils.log2(Math.max(.125 , Math.pow(2,((Float)muT.get(1)).floatValue())-X/2.0f)));
             g_sigma=(float)(Math.max(2*((Float)sigmaT.get(1)).floatValue(),( .3*(((Float)muT.get(2)).floatValue()-((Float)muT.get(1)).floatValue()))));
        }
        else
        {
             g_mean=g2.getMean();
             g_sigma = g2.getSigma();
        }
        tmpgaussians[0] = new GaussParams(g_mean, g_sigma,0);
        muT.set(0, g_mean);
        sigmaT.set(0,g_sigma);
   }
   
  List fitXYOfHistogram = null;
  try
  {
      //get xy for pdf of original data
      int N = values.length ;
      float [] arrangedValues = new float[N];
      System.arraycopy(values, 0, arrangedValues, 0, N);
      Arrays.sort(arrangedValues);
      // IQR/(2*sqrt(2)*erfinv(0.5)), about IQR/1.349, is a robust sigma. The bin count is 2/sigma
      // clamped to 8..12; for example, sigma 0.1 gives 20, clamped to 12.
      int nbins= (int)Math.min(12.0f, Math.max( 8.0f , 2.0f/(float)(FinderUtils.calcIQR(arrangedValues, 25.0f)/(2*Math.sqrt(2)* ErrorFunction.errorFunctionInverse(0.5)))));              
      fitXYOfHistogram = FinderUtils.getXYforPdf(values, nbins);

  }
  catch (Exception e)
  {
      // If the histogram could not be built, every entry, including the last two columns, is set
      // to 2 and returned without assignTopCNtoProbes. An error after the histogram exists is
      // rethrown.
      if (fitXYOfHistogram==null || fitXYOfHistogram.size()==0)
      {
        for (int i=0;i<result.length;i++)
           for(int j=0; j<result[i].length; j++)
              result[i][j]=2;
      }
      else
      {
          e.printStackTrace();
          throw e;
      }
      return result;
  }

   float[] fitX = (float[]) fitXYOfHistogram.get(0);
   float[] fitY = (float[]) fitXYOfHistogram.get(1);
   // remove the gaussians from the histogram
  float dely = FinderUtils.calcMedian(FinderUtils.diff(fitX, 1));
   // modFitY is the same array as fitY, so fitY becomes the residual too.
   float [] modFitY =fitY;
  List sum_k = new ArrayList() ;
  for(int i = 0; i < tmpgaussians.length; i++)
  {
      // a missing CN takes the gaussian of the next lower one
      for (indX=i; tmpgaussians[indX]== null;indX--);
      // The walk down stops at slot 0 at worst, and slot 0 was filled above. A filled slot shares
      // the GaussParams object of the slot it copies, so the setCoeff calls further down change
      // both.
      tmpgaussians[i] = tmpgaussians[indX];
      float mu = tmpgaussians[i].getMean();
      float sigma = tmpgaussians[i].getSigma();
      // sum_k starts with each slot's fitted coefficient. Gaussians built above carry 1 (CN 2) or
      // 0.
      sum_k.add(tmpgaussians[i].getCoeff());
      for(int j = 0; j < modFitY.length; j++)
         modFitY[j] -= tmpgaussians[i].getCoeff()*(float)Gaussian.normpdf(fitX[j], mu, sigma);
  }

   // CNs with zero weight get the weight of the rest of the histogram around them
   List colNonsv = FinderUtils.findIndices(sum_k,(float)0.0,FinderUtils.CompareCondition.Equal);
   // Each zero-weight CN takes the area of the residual between the midpoints to its neighbouring
   // means. Slot 0 starts at bin 1 and the last slot ends at the last bin. Example: bin width 0.1
   // and a residual sum of 0.5 over the window give weight 0.05.
   for (int i=0; i<colNonsv.size();i++)
   {
        int j = ((Integer) colNonsv.get(i)).intValue();
        int colNons;
        float [] tmpModFitY;
        if(j==0)
             indX=1;
        else
            indX = FinderUtils.findIndexFirst(fitX,(float).5*(tmpgaussians[j-1].getMean()+tmpgaussians[j].getMean()),FinderUtils.CompareCondition.Greater);
        if(j==tmpgaussians.length-1)
            colNons = fitX.length - 1;
        else
        {
           List lowerInd = FinderUtils.findIndices(fitX,(float).5*(tmpgaussians[j+1].getMean()+tmpgaussians[j].getMean()), FinderUtils.CompareCondition.Lesser) ;
            if (lowerInd.size()>0)
               colNons =   ((Integer) lowerInd.get(lowerInd.size()-1)).intValue();
            else
               colNons = indX;
        }
        tmpModFitY = new float[ colNons-indX+1];
        // The copy starts at bin indX and covers the range up to colNons.
        System.arraycopy(modFitY, indX,tmpModFitY, 0, tmpModFitY.length);
        sum_k.set(j, Math.abs(dely*FinderUtils.sum(tmpModFitY)));
   }
   // Weights are scaled to sum to 1 across all CN slots; a null entry counts as 0.
   float gsum = FinderUtils.sum(sum_k) ;
   for (int i=0;i<sum_k.size();i++)
   {
         Float tm = ((Float) sum_k.get(i));
        if (tm ==null)
        {
            tm = new Float(0.);
        }
        sum_k.set(i, tm/gsum);
   }
   float[] PDFa = new float[values.length];
   float[] PDFs = new float[values.length];
   // Slot 0 is kept out of PDFs, which is the mixture density of CN 1 and up at each value. PDFa
   // adds CN 0.
   float sig3  = ((Float) sum_k.get(0)).floatValue();
   float mu3 = tmpgaussians[0].getMean();
   float sigma3 = tmpgaussians[0].getSigma();
   float muTmp=0,sigmaTmp=0;
   float sig_k=0;
   for(int i = 1; i < tmpgaussians.length; i++)
   {
      muTmp = tmpgaussians[i].getMean();
      sigmaTmp = tmpgaussians[i].getSigma();
      sig_k = ((Float) sum_k.get(i)).floatValue();
      tmpgaussians[i].setCoeff(sig_k);
    for(int j = 0; j < PDFs.length; j++)
    {
        if (sigmaTmp==0.0)// a zero sigma is spurious
            sigmaTmp=1;
        PDFs[j] = (float)(PDFs[j] + tmpgaussians[i].getCoeff()*Gaussian.normpdf(values[j], muTmp, sigmaTmp));
    }
   }
    for(int j = 0; j < PDFs.length; j++)
    {
         if (sigma3==0.0)// a zero sigma is spurious
            sigma3=1;
        PDFa[j] = (float)(PDFs[j] + sig3 * Gaussian.normpdf(values[j], mu3, sigma3));
    }

  // Probes whose value is exactly 0 are skipped and keep -1. For every other probe, column k is
  // the posterior of CN k: its weighted density over the full mixture density.
  List x = FinderUtils.findIndices(values, (float)0., FinderUtils.CompareCondition.NotEqual);
  for(int i = 0; i < x.size(); i++)
  {
    int I = ((Integer) x.get(i)).intValue();
    for(int k = 0; k < tmpgaussians.length; k++)
    {
      float mu = tmpgaussians[k].getMean();
      float sig= tmpgaussians[k].getSigma();
      float c = tmpgaussians[k].getCoeff();
      result[I][k] = (float)(c*Gaussian.normpdf(values[I], mu, sig))/PDFa[I];
    }
  }

    // The threshold is one over the number of nonzero probes, e.g. 0.0001 for 10000 probes. Probes
    // where the CN 1-and-up density falls below it lie outside the fitted peaks and are reassigned
    // by position instead.
    float m = 1.0f/x.size();
   List ind= FinderUtils.findIndices(PDFs, m, FinderUtils.CompareCondition.Lesser);

   boolean isLocalized = false;
   if(ind.size() > 0)
    isLocalized =true;
   if (isLocalized)
   {
       for(int i = 0; i < ind.size(); i++)
       {
                int iind =  ((Integer) ind.get(i)).intValue();
               float[] slice = new float[tmpgaussians.length];
                // Copying a zero slice clears the CN columns of each low-density probe before it
                // is reassigned.
                System.arraycopy(slice,0,result[iind],0,slice.length);
       }
       // Low-density probes below the CN 1 mean get CN 0 with probability 1. getValueAtIndices
       // maps the hits back to probe indices.
       List isin = FinderUtils.findIndices ( FinderUtils.getValueAtIndices(values,ind),tmpgaussians[1].getMean(),FinderUtils.CompareCondition.Lesser);
       isin= FinderUtils.getValueAtIndices(ind,isin);
       for(int i = 0; i < isin.size(); i++)
       {
    	   int iind = ((Integer) isin.get(i)).intValue();
           float[] slice =new float[tmpgaussians.length];
           slice[0]=1.f;
           System.arraycopy(slice,0,result[iind],0,slice.length);
       }
       for (int j=0;j<muT.size()-1;j++)
       {
           // Probes between two consecutive means are split linearly, with the closer mean getting
           // more. Example: means -0.9 and 0 and value -0.3 give 0.33 to the lower CN and 0.67 to
           // the upper.
           isin = FinderUtils.findIndices ( FinderUtils.getValueAtIndices(values,ind) ,((Float)muT.get(j)).floatValue(),FinderUtils.CompareCondition.GreaterEqualTo   , ((Float)muT.get(j+1)).floatValue(),FinderUtils.CompareCondition.Lesser, FinderUtils.JoinCondition.AND);
           isin= FinderUtils.getValueAtIndices(ind,isin);
            for(int i = 0; i < isin.size(); i++)
            {
                int iind =  ((Integer) isin.get(i)).intValue();
                result[iind][j]=Math.abs( (((Float)muT.get(j+1))-values[iind])/(((Float)muT.get(j+1)).floatValue()-((Float)muT.get(j)).floatValue()) );
                result[iind][j+1]=Math.abs( (((Float)muT.get(j))-values[iind])/(((Float)muT.get(j+1)).floatValue()-((Float)muT.get(j)).floatValue())   );
                
            }
       }
           // Probes at or above the highest mean go wholly to column peakHeight+1.
           isin = FinderUtils.findIndices ( FinderUtils.getValueAtIndices(values,ind) ,((Float)muT.get(muT.size()-1)).floatValue(),FinderUtils.CompareCondition.GreaterEqualTo  );
           isin= FinderUtils.getValueAtIndices(ind,isin);
            for(int i = 0; i < isin.size(); i++)
            {
                int iind = ((Integer) isin.get(i)).intValue();
                result[iind][peakHeight+1]=1.f;
            }
   }

   // After the fill-down loop no slot is null, so this counts the CN slots.
   int validColumns = 0;
   for (int i=0;i<tmpgaussians.length;i++)
       if (tmpgaussians[i]!=null)
           validColumns++;
   if( validColumns > 2)
   {
    // Probes inside the fitted peaks that lie above the midpoint of the CN 1 and CN 2 means lose
    // their CN 0 share. Columns 1 to peakHeight+1 are then rescaled to sum to 1. Example: 0.1,
    // 0.3, 0.6 becomes 0, 0.33, 0.67; an all-zero row stays zero.
    List dontAssignFor = FinderUtils.findIndices(PDFs,m,FinderUtils.CompareCondition.GreaterEqualTo);
    if(dontAssignFor!=null && dontAssignFor.size()>0)
    {
           List isin = FinderUtils.getValueAtIndices ( dontAssignFor,FinderUtils.findIndices (FinderUtils.getValueAtIndices(values,dontAssignFor), (float).5*(((Float)muT.get(1)).floatValue()+((Float)muT.get(2)).floatValue()),FinderUtils.CompareCondition.Greater));
           for (int i= 0 ;i< isin.size(); i++)
           {
                int iii = ((Integer) isin.get(i)).intValue();
              result[iii][0] = 0.f;
               sig3 = 0.f;
               for( int j = 1; j < peakHeight+2; j++)
                  sig3 += result[iii][j];
               for( int j = 1; j < peakHeight+2; j++)
               {
                   if (sig3 != 0.0)
                     result[iii][j] /= sig3;
                   else
                    result[iii][j]=0;
               }
          }
     }
   }
    
    // Fills the last two columns from the finished probabilities.
    assignTopCNtoProbes(result);   
    return result;
  }
   /**
    * Assigning copy number for pseudoautosomal region, same as for autosomes
    * @param values
    * @return
    * @throws Exception
    */
   @Override
   public float [][] assignCNforPsuedoAutosomals(float [] values )throws Exception
  {
    return  assignCNforAutosomes(values);
  }
  /**
   * Assigns Copy number for sex chromosome: for a male reference the values are corrected by refCorrect
   * @param values
   * @return
   * @throws Exception
   */
  public float [][] assignCNforSexChromosome( float [] values )throws Exception
  {
      // With a male reference, the values are lowered by refCorrect before the shared autosome
      // path, which then also subtracts peak2correction.
      if (isMaleRef==true)//male
      {
          float [] valuesCopy = FinderUtils.scalarSubtract(values, this.refCorrect);
          return assignCNforAutosomes(valuesCopy);
      }
      else
          return assignCNforAutosomes(values);
  }

  @Override
  public float [][] assignCNforAberrations( float [] values1 , float [] values2 )throws Exception
  {
     return assignCNforAutosomes(values1);
      
  }

  @Override
  public List<Interval> assignCNforAberrations( List<Interval> tmpIntLC ,int nSegAberrations)throws Exception
  {
      // When SNP_RESET_CN is set, intervals that already have a CN, have a zero recentred mean, or
      // are not aberrant are set to 2 and skipped. Without it, every interval goes through the
      // slope path.
      boolean modify = SNPConfig.getProperty("SNP_RESET_CN",false);
      float bestSlope = peaksCombined.getBestSlope() ;  // slope for -ve CN
      float intercept = peaksCombined.getIntercept() ;   // offset
      // tmpCNL mirrors each interval's result in loop order, and ikinit is its write position.
      float [] tmpCNL = new float[tmpIntLC.size()];
      int k;
      int hasPosSlope =  bestSlope>0 ?1:0;
      int ikinit=0;
      List muT  = new ArrayList();
      List sigmaT  = new ArrayList();
      List cT =new ArrayList();
      List tmpCn = new ArrayList();
    // Working copies of the gaussians with their peak CNs. Gaussians synthesized below are
    // appended here and stay for the later intervals of the same call.
    for (k=0; k<this.gaussians.length; k++)
    {
        muT.add(this.gaussians[k].getMean());
        sigmaT.add(this.gaussians[k].getSigma());
        cT.add(this.gaussians[k].getCoeff());
        tmpCn.add(peaksCombined.getCN().get(k));
    }
    // Position of the CN 2 peak, whose sigma is the default for synthesized gaussians.
    int tmpIndices = FinderUtils.findIndexFirst(peaksCombined.getCN(),2.f,FinderUtils.CompareCondition.Equal);
    for (Interval curInterval:tmpIntLC )
    {
            if (modify)
            {
              if (curInterval.cn!=-1.0f)
            {
                tmpCNL[ikinit]=curInterval.cn=2.0f;
                ikinit++;
                continue;
            }
            else
            {
                if(curInterval.recentermean==0.0)
                {
                    tmpCNL[ikinit]=2.0f;
                    curInterval.cn=2.0f;
                    ikinit++;
                    continue;
                }
            }
            if (!curInterval.isAberrant )
            {
                 tmpCNL[ikinit]=2.0f;
                 curInterval.cn=2.f;
                 ikinit++;
                continue;
            }
    }

       if (hasPosSlope==1) // positive slope
       {
           // Default line with intercept 1 and the default step, used when fewer than two
           // nonzero-CN peaks exist. The lists are rebuilt for each interval, so the point added
           // below does not carry over to the next interval.
           float Xmax =(float)(2*(1-Math.pow(2,(double)(-1)*this.refCorrect)));
           List indY = FinderUtils.findIndices(peaksCombined.getCN(),(float)0.0,FinderUtils.CompareCondition.NotEqual);
           List cT1 = FinderUtils.getValueAtIndices(peaksCombined.getCN(), indY);
           List muT1 =  FinderUtils.getValueAtIndices(peaksCombined.getBase(), indY);
           float [] parameters = new float[2];
           parameters[0 ] =1;
           parameters[1]=Xmax;
           if (cT1.size()>2)
           {
                // Robust fit of twice the peak base against CN/2 - 1; parameter 0 is the intercept
                // and parameter 1 the step per CN.
                float[] fitX = CGHUtil.arrayListToFloatArray(FinderUtils.scalarSubtract(FinderUtils.scalarMultiply(cT1, Float.valueOf(.5f)), Float.valueOf(1.f)));
                float[] fitY = CGHUtil.arrayListToFloatArray(FinderUtils.scalarMultiply(muT1, Float.valueOf(2.f)));
                RobustRegression reg = new RobustRegression();
                reg.doRegression(fitX, fitY , .1f, 3, 4.685f, 1);
                float[] regParameters=reg.getParameters();
                parameters[0]=regParameters[0];
                parameters[1]=regParameters[1];
           }
           else
           {
              if (cT1.size()>1)
              {
                // With exactly two peaks, the step is their linear-scale gap over their CN gap.
                // The intercept is 2 raised to the base of the CN 2 peak, which must be one of the
                // two.
                float mu2 = ((Float) muT1.get(1)).floatValue();
                float mu1 = ((Float) muT1.get(0)).floatValue();
                float cn1= ((Float) cT1.get(1)).floatValue();
                float cn0= ((Float) cT1.get(0)).floatValue();
                parameters[1] =  (float)(2 * ( Math.pow(2, (double) mu2) - Math.pow(2,(double)mu1) ) / (cn1-cn0) );
                parameters[0] = (float) Math.pow(2, ((Float) FinderUtils.getValueAtIndices(muT1, FinderUtils.findIndices(cT1, 2.f,FinderUtils.CompareCondition.Equal)).get(0)).floatValue());
              }
           }

           // The CN is read off the line as cn2 = 2*(2^m - p0)/p1 + 2. Example: p0 1, p1 0.936 and
           // m 0.5 give 2*(1.414-1)/0.936 + 2 = 2.89. mu_cn2 maps it back to log2, giving 0.5
           // here.
           float cn2 = 2*((float)Math.pow(2, curInterval.recentermean) - parameters[0])/parameters[1]+2 ;
           float mu_cn2 = FinderUtils.log2(parameters[1]*(cn2/2-1)+parameters[0]) ;
           // The interval is added as a point. With more than two points the line is refitted, and
           // cn2 and mu_cn2 are recomputed.
           cT1.add(Float.valueOf(cn2));
           muT1.add(Float.valueOf((float)Math.pow(2, curInterval.recentermean)));
           if (cT1.size()>2)
           {
                float[] fitX = CGHUtil.arrayListToFloatArray(FinderUtils.scalarSubtract(FinderUtils.scalarMultiply(cT1, Float.valueOf(.5f)), Float.valueOf(1.f)));
                float[] fitY = CGHUtil.arrayListToFloatArray(FinderUtils.scalarMultiply(muT1, Float.valueOf(2.f)));
                RobustRegression reg = new RobustRegression();
                reg.doRegression(fitX, fitY , .1f, 3, 4.685f, 1);
                float[] regParameters=reg.getParameters();
                parameters[0]=regParameters[0];
                parameters[1]=regParameters[1];
                cn2 = 2*((float)Math.pow(2, curInterval.recentermean) - parameters[0])/parameters[1]+2 ;
                mu_cn2 = FinderUtils.log2(parameters[1]*( cn2/2-1)+parameters[0]);
           }
            // CN estimates above 6 are reported as 6.
            if (cn2>6)
            {
                tmpCNL[ikinit]=6.f;
                curInterval.cn=6.0f;
                ikinit++;
                continue;
            }
            // the gaussian of the same CN if there is one
            List indcn2= FinderUtils.findIndices(peaksCombined.getCN() , (float) Math.round(cn2), FinderUtils.CompareCondition.Equal);
            float sig2 , c2;
            sig2 = ((Float) sigmaT.get(tmpIndices)).floatValue();
            // The default weight is interval length over all probes; for example, 100 of 10000
            // gives 0.01.
            c2  = (float)Math.abs( curInterval.endInd-curInterval.begInd +1)/this.totalProbes   ;
            // If a peak already has the rounded CN, tmpCNL keeps the raw cn2 while curInterval.cn takes
            // the peak's CN.
            if (indcn2 != null && !indcn2.isEmpty())
            {
                tmpCNL[ikinit]=cn2;
                curInterval.cn=peaksCombined.getCN().get(((Integer) indcn2.get(0)).intValue());
                ikinit++;
                continue;
            }
            // synthesize a gaussian for the missing CN
            List indcn2m1 = FinderUtils.findIndices(tmpCn, (float) (Math.round(cn2)-1), FinderUtils.CompareCondition.Equal);
            float tmpSum=0;
            if (indcn2m1!=null && !indcn2m1.isEmpty()) // cn2-1 exists from it emulate
            {
                  sig2 = ((Float) sigmaT.get( ((Integer) indcn2m1.get(0)).intValue())).floatValue();
                  c2 = ((Float) cT.get(  ((Integer) indcn2m1.get(0)).intValue())).floatValue();
            }
            // cnEstimate is the fallback from the stored slope and intercept, floored at -0.5.
            // Note that it uses curInterval.mean, not recentermean.
            float cnEstimate = Math.max(2*((float)Math.pow(2, curInterval.mean) - intercept)/bestSlope+2, -.5f);
            // The new gaussian's label is capped at 3 once cn2 rounds above 3. Its mean still
            // comes from the uncapped cn2.
            if (Math.round( cn2)>3)
                cn2=3;
            muT.add(Float.valueOf(mu_cn2));
            sigmaT.add(Float.valueOf(sig2));
            cT.add(Float.valueOf(c2));
            tmpCn.add(Float.valueOf(Math.round(cn2)));

            float dens_o=0;
            // dens_o is the mixture density at the recentred mean, with each gaussian weighted by
            // its share of the total weight.
            float sumC = FinderUtils.sum(cT);
            for (k=0 ; k<muT.size(); k++)
            {
                    dens_o += (float)(((Float) cT.get(k)) /sumC *Gaussian.normpdf(curInterval.recentermean, ((Float) muT.get(k)).floatValue(), ((Float) sigmaT.get(k)).floatValue()));
            }

            float [] fractionSpectrumR = new float[muT.size()];
            for (k=0 ; k<fractionSpectrumR.length; k++)
            {
                    fractionSpectrumR[k] = (float)(((Float) cT.get(k))/sumC *Gaussian.normpdf(curInterval.recentermean, ((Float) muT.get(k)).floatValue(), ((Float) sigmaT.get(k)).floatValue()))/dens_o;
            }
            // With more than one gaussian, the CN is the posterior-weighted mean of the labels,
            // floored at 0, provided the posteriors sum to 1 within 0.001. A zero density makes
            // them NaN, which fails that test, so round(cn2) is used instead. Example: posteriors
            // 0.25 at CN 1 and 0.75 at CN 2 give 1.75.
            if (Math.round( muT.size())>1)
            {
                float tmpval=0;
                for (k=0 ; k<muT.size(); k++)
                {
                    float fraction = fractionSpectrumR[k];
                    tmpval +=  ((Float)tmpCn.get(k)) * fraction;
                    tmpSum+= fraction ;
                }
                if ( Math.abs( tmpSum -1.0)<1e-3)
                {
                    cnEstimate = Math.max( Math.abs(tmpval)/Math.abs(tmpSum),0.f);
                    if (cnEstimate>3.5)
                    {
                        objLogger.debug("bummer");
                    }
                    
                }
                else
                        cnEstimate = Math.round(cn2);
            }
            tmpCNL[ikinit]=cnEstimate;
            curInterval.cn=cnEstimate;
            ikinit++;
       }
       else
       {
            // A slope of zero or below gives no usable line, so the interval is set to CN 2.
            tmpCNL[ikinit]=2.0f;
            curInterval.cn=tmpCNL[ikinit];
            ikinit++;
       }
       if (curInterval.cn<0.0)
           objLogger.debug(curInterval.cn);
    }
     return tmpIntLC;
  }

   @Override
   public List<Interval> assignCNforRegions( List<Interval> tmpIntLC ,int nSegAberrations)throws Exception
   {
      // Works in two passes. The first sets fixed CNs, collects gaussians for unseen CNs and marks
      // the rest -1. The second gives each marked interval the posterior-weighted CN over all
      // gaussians, so every interval sees the gaussians added for all the others.
      boolean modify = SNPConfig.getProperty("SNP_RESET_CN",false);
      float bestSlope = peaksCombined.getBestSlope() ;  // slope for -ve CN
      peaksCombined.getIntercept() ;
      int i,j,k;
      int hasPosSlope =  bestSlope>0 ?1:0;
      List muT  = new ArrayList();
      List sigmaT  = new ArrayList();
      List cT =new ArrayList();
      List tmpCn = new ArrayList();
    for (k=0; k<this.gaussians.length; k++)
    {
        muT.add(this.gaussians[k].getMean());
        sigmaT.add(this.gaussians[k].getSigma());
        cT.add(this.gaussians[k].getCoeff());
        tmpCn.add(peaksCombined.getCN().get(k));
    }
    int tmpIndices = FinderUtils.findIndexFirst(peaksCombined.getCN(),2.f,FinderUtils.CompareCondition.Equal);
    for (Interval curInterval:tmpIntLC )
    {
            if (modify)
            {
              if (curInterval.cn!=-1.0f)
            {
                curInterval.cn=2.0f;
                continue;
            }
            else
            {
                if(curInterval.recentermean==0.0)
                {
                    curInterval.cn=2.0f;
                    continue;
                }
            }
            if (!curInterval.isAberrant )
            {
               
                 curInterval.cn=2.f;
               
                continue;
            }
    }

       if (hasPosSlope==1) // positive slope
       {
           // The -1 mark is replaced in this pass only by the cap at 6 below.
           curInterval.cn=-1;
           float Xmax =(float)(2*(1-Math.pow(2,(double)(-1)*this.refCorrect)));
           List indY = FinderUtils.findIndices(peaksCombined.getCN(),(float)0.0,FinderUtils.CompareCondition.NotEqual);
           List cT1 = FinderUtils.getValueAtIndices(peaksCombined.getCN(), indY);
           List muT1 =  FinderUtils.getValueAtIndices(peaksCombined.getBase(), indY);
           float [] parameters = new float[2];
           parameters[0 ] =1;
           parameters[1]=Xmax;
           if (cT1.size()>2)
           {
                float[] fitX = CGHUtil.arrayListToFloatArray(FinderUtils.scalarSubtract(FinderUtils.scalarMultiply(cT1, Float.valueOf(.5f)), Float.valueOf(1.f)));
                float[] fitY = CGHUtil.arrayListToFloatArray(FinderUtils.scalarMultiply(muT1, Float.valueOf(2.f)));
                RobustRegression reg = new RobustRegression();
                reg.doRegression(fitX, fitY , .1f, 3, 4.685f, 1);
                float[] regParameters=reg.getParameters();
                parameters[0]=regParameters[0];
                parameters[1]=regParameters[1];
           }
           else
           {
              if (cT1.size()>1)
              {
                float mu2 = ((Float) muT1.get(1)).floatValue();
                float mu1 = ((Float) muT1.get(0)).floatValue();
                float cn1= ((Float) cT1.get(1)).floatValue();
                float cn0= ((Float) cT1.get(0)).floatValue();
                parameters[1] =  (float)(2 * ( Math.pow(2, (double) mu2) - Math.pow(2,(double)mu1) ) / (cn1-cn0) );
                parameters[0] = (float) Math.pow(2, ((Float) FinderUtils.getValueAtIndices(muT1, FinderUtils.findIndices(cT1, 2.f,FinderUtils.CompareCondition.Equal)).get(0)).floatValue());
              }
           }
            float cn2 = 2*((float)Math.pow(2, curInterval.recentermean) - parameters[0])/parameters[1]+2 ;
            float mu_cn2 = FinderUtils.log2(parameters[1]*(cn2/2-1)+parameters[0]) ;
            cT1.add(Float.valueOf(cn2));
            muT1.add(Float.valueOf((float)Math.pow(2, curInterval.recentermean)));
            if (cT1.size()>2)
            {
                float[] fitX = CGHUtil.arrayListToFloatArray(FinderUtils.scalarSubtract(FinderUtils.scalarMultiply(cT1, Float.valueOf(.5f)), Float.valueOf(1.f)));
                float[] fitY = CGHUtil.arrayListToFloatArray(FinderUtils.scalarMultiply(muT1, Float.valueOf(2.f)));
                RobustRegression reg = new RobustRegression();
                reg.doRegression(fitX, fitY , .1f, 3, 4.685f, 1);
                float[] regParameters=reg.getParameters();
                parameters[0]=regParameters[0];
                parameters[1]=regParameters[1];
                cn2 = 2*((float)Math.pow(2, curInterval.recentermean) - parameters[0])/parameters[1]+2 ;
                mu_cn2 = FinderUtils.log2(parameters[1]*( cn2/2-1)+parameters[0]);
            }

            // a gaussian of the same CN already exists
            List indcn2= FinderUtils.findIndices(tmpCn , (float) Math.round(cn2), FinderUtils.CompareCondition.Equal);
            if (indcn2 != null && !indcn2.isEmpty())
                continue;
            List indcn2m1 = FinderUtils.findIndices(tmpCn, (float) (Math.round(cn2)-1), FinderUtils.CompareCondition.Equal);
            float sig2 , c2;
            sig2 = ((Float) sigmaT.get(tmpIndices)).floatValue();
            // The default weight is interval length over nSegAberrations. A gaussian one CN lower,
            // if present, supplies sigma and weight instead.
            c2  = (float)Math.abs( curInterval.endInd-curInterval.begInd +1)/nSegAberrations   ;
            objLogger.debug(c2);
            if (indcn2m1!=null && !indcn2m1.isEmpty()) // cn2-1 exists
            {
                  sig2 = ((Float) sigmaT.get( ((Integer) indcn2m1.get(0)).intValue())).floatValue();
                  c2 = ((Float) cT.get(  ((Integer) indcn2m1.get(0)).intValue())).floatValue();
            }
            if (cn2>6)
            {
                curInterval.cn=6.0f;
                continue;
            }
            // synthesize a gaussian for the missing CN
            muT.add(Float.valueOf(mu_cn2));
            sigmaT.add(Float.valueOf(sig2));
            cT.add(Float.valueOf(c2));
            tmpCn.add(Float.valueOf(Math.round(cn2)));
            continue;
       }
       curInterval.cn=2.0f;
    }
     float [] ratio = new float[tmpIntLC.size()];
     // dens is the total weight, and ratio[i] is the mixture density at interval i's recentred
     // mean.
     float dens = FinderUtils.sum(cT);
     for (i=0; i<ratio.length ; i++)
     {
         Interval interval=tmpIntLC.get(i);
         for (k=0; k<muT.size(); k++)
         {
             ratio[i] += ((Float) cT.get(k))/dens *(float)Gaussian.normpdf(interval.recentermean, ((Float) muT.get(k)).floatValue(), ((Float) sigmaT.get(k)).floatValue());
         }
     }
    float[][] cnDensRatio = new float[ratio.length][];
      for (i=0; i<cnDensRatio.length ; i++)
     {
         Interval interval=tmpIntLC.get(i);
         float [] ratioSplit= new float [ muT.size() ];
         for (k=0; k<ratioSplit.length; k++)
         {
             // Intervals with zero density get NaN ratios, which the last pass skips. If every
             // ratio is skipped, the interval falls back to CN 2.
             if (ratio[i]!=0.0)
                ratioSplit[k] = ((Float) cT.get(k))/dens *(float)Gaussian.normpdf(interval.recentermean, ((Float) muT.get(k)).floatValue(), ((Float) sigmaT.get(k)).floatValue())/ratio[i];
             else
                ratioSplit[k] =Float.NaN;

         }
         cnDensRatio[i]=ratioSplit;
     }
      for (j=0;j<tmpIntLC.size();j++)
      {
          Interval interval=tmpIntLC.get(j);
          float earlySum=0,lateSum=0;
          if (interval.cn!=-1.0f)
              continue;
          for (k=0; k<cnDensRatio[j].length;k++)
          {
             if (!Float.isNaN(cnDensRatio[j][k]))
             {
                // Each density ratio is weighted by the CN of its gaussian in tmpCn.
                earlySum+=cnDensRatio[j][k]*((Float)tmpCn.get(k)).floatValue();
                lateSum+=cnDensRatio[j][k];
             }
          }
          // Example: posteriors of 0.5 at CN 2 and 0.5 at CN 3 give 2.5.
          if ( lateSum!=0 )
           interval.cn= earlySum/lateSum ;
          else
              interval.cn=2.0f;
      }
     return tmpIntLC;
  }
   /**
    * Stores for every probe the highest CN probability in the last column and its CN index in the column before
    * @param result CN probabilities per probe
    */
private void assignTopCNtoProbes(float [][]result  )
  {
    float [] tmpValue=null;
    List indX=null;
    // The maximum is taken over the whole row, including the two tail columns that still hold -1,
    // and ties go to the first column. Example: a zero-value probe whose row is all -1 gets index
    // 0 and value -1.
    for (int i=0;i<result.length; i++)
    {
        tmpValue = new float[result.length];
        tmpValue = result[i];
        float maxValue = FinderUtils.max(tmpValue);
        indX = FinderUtils.findIndices(tmpValue, maxValue, FinderUtils.CompareCondition.Equal);
        int indY1= ((Integer) indX.get(0)).intValue();
        result[i][result[i].length-1 ] = maxValue;
        result[i][result[i].length-2] =indY1;
    }
    
  }

    @Override
    public float getCloneFraction()
    {
        return cloneFrac;
    }
    @Override
    public boolean arePeaksAssignedCN()
    {
        return arePeaksAssignedCN;
    }
    /**
             *  Calculates the PDF over the data and finds its peaks
             * @param values Values
             * @param reduceNoise
             * @param noiseMode
             * @throws Exception
             */

    private void computeForAutosomes(float[] values , int reduceNoise , int noiseMode) throws Exception
   {
	   
       // Runs once per instance. The sorted copy feeds only the IQR, so the caller's values keep
       // their order, and the bin rule clamps the count to 8..12. The noise level of the densities
       // goes to PeakFinder with reduceNoise, and noiseMode is passed to Find.
       if (!isComputed)
       {
             int N = values.length ;
            
             float[] values_copy = new float[N];
             System.arraycopy(values, 0, values_copy, 0, N);
             Arrays.sort(values_copy);
            int nbins= (int)Math.min(12.0f, Math.max( 8.0f , 2.0f/(float)(FinderUtils.calcIQR(values_copy, 25.0f)/(2*Math.sqrt(2)* ErrorFunction.errorFunctionInverse(0.5)))));

             List fitXYOfHistogram = FinderUtils.getXYforPdf(values, nbins);
             xpeaks=   (float[]) fitXYOfHistogram.get(0);
             ypeaks=   (float[]) fitXYOfHistogram.get(1);
             float noise = FinderUtils.noise(ypeaks);

             peaksCombined = new PeakFinder(xpeaks,ypeaks,true,noise,reduceNoise).Find(noiseMode);
             isComputed=true;

       }

   }

    /**
     *Gets assigned CN values of peaks
     * @return  float []
     * @throws Exception
     */

   @Override
   public float [] getPeakCNs() throws Exception
  {
     if (arePeaksAssignedCN)
        return peakCns;
     else
        throw new Exception("CNs not computed");
  }

    /**
     * Returns xpeaks on the elements of PDF denoting the Location where peaks are found
     *
     * @return float []
     * @throws Exception
     */

  @Override
  public float [] getxPeaks() throws Exception
  {
        // Throws until computeForAutosomes has run; getXpeaks below returns the field without this
        // check.
        if (isComputed)
            return xpeaks;
        else
            throw new Exception("peaks not computed");
  }

   /**
     * Returns ypeaks on the elements of PDF denoting PDF value of xpeaks
     *
     * @return float []
     * @throws Exception
     */
   @Override
   public float [] getyPeaks() throws Exception
  {
        if (isComputed)
            return ypeaks;
        else
            throw new Exception("peaks not computed");
  }
  /**
      * Assigns CNs to the peaks: the highest peak gets CN 2, the others are placed relative to it
      * using the clone limit and the slope of CN against intensity, then the peaks are updated.
      * @param cloneLimit
      * @throws Exception
      * @return  CN of the peaks
      */
  private float []  assignCNtoPeaks( float cloneLimit) throws Exception
  {
     objLogger.debug("Clonelimit:"+cloneLimit);
     // Position in the peak list of the tallest peak, which becomes the CN 2 reference.
     int max_ypi= FinderUtils.indexOfMax(peaksCombined.getHeights());
     int val;
     float dsx = FinderUtils.calcMedian(FinderUtils.diff(xpeaks, 1));
     // Dividing by the sum times the median bin width gives the densities unit area; for example,
     // a sum of 50 with width 0.1 divides by 5. The gaussian fit later uses these scaled
     // densities.
     float total_dens = FinderUtils.sum(ypeaks)*dsx;
    
     if (total_dens!=0)
        ypeaks = FinderUtils.scalarDivide(ypeaks, total_dens);
     
     float l2,l3;
     // Log offsets for a loss and a gain at the clone limit. Example: cloneLimit 0.5 gives
     // log2(0.75) = -0.415 and log2(1.25) = 0.322.
     l2 = FinderUtils.log2((2.f-cloneLimit)/2.f);
     l3 = FinderUtils.log2((2.f+cloneLimit)/2.f);
      // Peaks lower than 2% of the tallest peak are ignored when setting the step.
      float thr_peaks = 0.02f;
     List indX= peaksCombined.getIndices();
     List heights = FinderUtils.getValueAtIndices(ypeaks,indX);
     peaksCombined.setHeights(heights);
     int ind=(Integer)indX.get(max_ypi);
     // Read before setBase below replaces the bases with bin centres.
     peak2correction = peaksCombined.getBase().get(max_ypi);
    List peakX = FinderUtils.getValueAtIndices(this.xpeaks,indX);
    peaksCombined.setBase(peakX);
    // First position in indX that holds the tallest peak's bin.
    int indX2 =FinderUtils.findIndices((List<Integer>) indX , ((Integer) indX.get(max_ypi)).intValue(), FinderUtils.CompareCondition.Equal).get(0);

     float [] cnL = new float[indX.size()];
     cnL[max_ypi]=2;
     float xxp;
     for (int i=0;i<max_ypi ;i++) // all left side of max_ypi CN ={0 1 2}
     {
         xxp = xpeaks[((Integer)indX.get(i)).intValue()];
         // Peaks listed before the tallest get CN 0 when more than one log unit below it, CN 1
         // below l2, and CN 2 otherwise. Example with cloneLimit 0.5: offsets -1.2, -0.6 and -0.3
         // give 0, 1 and 2. Peaks after the tallest stay 0 for now.
         if (xxp - xpeaks[ind]< -1)
             cnL[i]=0.0f;
         else
         {
             if (xxp-xpeaks[ind]< l2)
                cnL[i]=1.0f;
             else
                 cnL[i]=2.0f;
         }
     }
    // is 1 found
    boolean hasCn1 = false;
    int cnLInd=0;
    for (int i = 0; i<cnL.length; i++)
   {
        if (cnL[i]==1.f)
        {
          hasCn1=true;
          cnLInd=i;
          break;
        }
    }
   float sloper=0;
   List heightsNew = peaksCombined.getHeights();
   List tmpCheck = new ArrayList();
   List tmpCheck1 = new ArrayList();
   // tmpCheck collects CN 1 heights. tmpCheck1 collects the bins of gain peaks above l3 that are
   // taller than 2% of the tallest.
   for (int i=0;i<cnL.length; i++)
   {
       if (cnL[i]==1.f)
           tmpCheck.add(heightsNew.get(i));
       val=((Integer)(indX.get(i))).intValue();
       int valInd = FinderUtils.findIndices((List<Integer>) indX, val, FinderUtils.CompareCondition.Equal).get(0).intValue();
       if (xpeaks[val]-xpeaks[ind]>l3 &&   ((Float)heightsNew.get(valInd)).floatValue()> thr_peaks*((Float)heightsNew.get(indX2)).floatValue() )
           tmpCheck1.add(Integer.valueOf(val));
   }

   float max_h=0;
    if (hasCn1)
        max_h =  FinderUtils.max(tmpCheck);

  // A tall enough CN 1 peak fixes the step as 2*(1-2^offset); offset -0.6 gives 2*(1-0.660) =
  // 0.68. Otherwise the first gain peak gets CN ceil(2*(1+2^(offset-1))) and the step follows from
  // it: offset 0.5 gives CN 4 and step 2*(1-1.414)/(2-4) = 0.414. With neither, the step stays 0.
  if (hasCn1 && max_h>thr_peaks*(Float)heightsNew.get(indX2))
       sloper=(float)(2*(1-Math.pow(2, (xpeaks[((Integer)indX.get(cnLInd)).intValue()]-xpeaks[ind]))));
   else
   {
      if (tmpCheck1.size()!=0)
      {
            val = ((Integer) tmpCheck1.get(0)).intValue();
            double valTmp = xpeaks[val]-xpeaks[ind]-1;
            int valInd = FinderUtils.findIndices((List<Integer>) indX, val, FinderUtils.CompareCondition.Equal).get(0).intValue();
            cnL[valInd]=(float)Math.ceil(2*(1+Math.pow(2, valTmp)));
            sloper = (float) (2 * ( 1-Math.pow(2, xpeaks[val]-xpeaks[ind]))/(2-cnL[valInd]) );
      }

   }
   

    // Peaks after the tallest get their CN from the step. Example: step 0.68 and offset 0.4 give
    // round(2*(1+0.32/0.68)) = 3.
    if (sloper>0&&cnL.length>1)
    {
       for (int i=max_ypi+1; i<cnL.length; i++)
       {
           val=((Integer) indX.get(i)).intValue();
           cnL[i]=Math.round(2*( 1+ (Math.pow(2,xpeaks[val]-xpeaks[ind])-1)/sloper)) ;
       }
     // Read before Perturb, which writes its trials into cnL.
     float firstOne = cnL[0];
     float [] modCnL =  Perturb(cnL,sloper,ind,indX2);

     // Picks the second peak above half the tallest height, or the first if only one exists. Among
     // peaks up to it that pass 20% of the tallest, gp is the first of their distinct CNs, or the
     // last when there are several.
     float run_height = FinderUtils.max(heightsNew);
     List indOfInt =FinderUtils.findIndices ( heightsNew,.5f*run_height, FinderUtils.CompareCondition.Greater);
     int startIndex =  ((Integer) indOfInt.get(0)).intValue();
      if (indOfInt.size()>1)
            startIndex = ((Integer) indOfInt.get(1)).intValue();
      List tmpX  = heightsNew.subList(0,startIndex+1);
      List tmpYI = new ArrayList();
       indOfInt = FinderUtils.findIndices(tmpX,.2f*run_height, FinderUtils.CompareCondition.Greater);
      if (!indOfInt.isEmpty())
      {
         tmpYI = FinderUtils.getValueAtIndices(modCnL,indOfInt);
      }
      float gp=0;
      if (!tmpYI.isEmpty())
      {
         tmpYI = FinderUtils.unique(tmpYI);
         gp = (Float)tmpYI.get(0);
         if (tmpYI.size()>1)
            gp = (Float)tmpYI.get(tmpYI.size()-1);
      }
      // val is an upper CN bound for choosing the reference peak. Example: CN 2 at startIndex, gp
      // 1 and a first CN of 0 give min(2, 1, 2) = 1.
      if(gp<0)
        val = Math.max((int)Math.max( modCnL[startIndex], gp), 2+(int)firstOne);
      else
        val = Math.min((int)Math.min( modCnL[startIndex], gp), (int)(2+firstOne));

     // ind21 and ind21Orig are separate lists of peaks with CN at most val; ind21 is then
     // overwritten with slopes.
     List ind21= FinderUtils.find(modCnL,val,FinderUtils.CompareCondition.LesserEqualTo);
     List ind21Orig= FinderUtils.find(modCnL,val,FinderUtils.CompareCondition.LesserEqualTo);
     // For each of the first ind21.size() peaks, all CNs are shifted so that this peak sits at CN
     // 2. CN/2 - 1 is regressed on 2^(x - x_peak), and the fitted slope replaces the list entry.
     for (int i = 0; i< ind21.size(); i++)
     {
       float cnAt = modCnL[i];
       xxp =    xpeaks[((Integer)   indX.get(i)).intValue()];
       float[] tmp = FinderUtils.scalarSubtract(modCnL,cnAt-2.f);
       float [] fitY = FinderUtils.scalarDivide(tmp,2.f);
       fitY = FinderUtils.scalarSubtract(fitY, 1.f);
       float fitX [] =FinderUtils.floatArrayListToArray(FinderUtils.getValueAtIndices(xpeaks,peaksCombined.getIndices()));
       fitX = FinderUtils.pow(2.f,FinderUtils.scalarSubtract(( fitX ), xxp ));
       RobustRegression reg = new RobustRegression();
       reg.doRegression( fitX, fitY, .1f, 3, 4.685f,1);
       ind21.set(i, reg.getParameters()[1]);
     }
      int k= val;
      
      try
      {
	      // k drops to the first position whose slope is below 1, if that is smaller than val. Any
	      // failure keeps val.
	      List ind22=  FinderUtils.findIndices ( ind21,(float) 1.0,FinderUtils.CompareCondition.Lesser );
	      if (ind22!=null && ind22.size()>0)
	      {
	        if (FinderUtils.getValueAtIndices(ind21Orig,ind22)!=null)
	        {
	          k=Math.min(((Integer)ind22.get(0)).intValue(), val);
	        }
	      }
	      else
	          k=val;
      }
      catch(Exception exe)
      {
    	  k=val;
      }

      // Peaks with CN between k and val are the candidates, and at least one must exist. The
      // tallest of them becomes the reference.
      List ind22 = FinderUtils.findIndices(modCnL, k, FinderUtils.CompareCondition.GreaterEqualTo, val, FinderUtils.CompareCondition.LesserEqualTo,FinderUtils.JoinCondition.AND) ;
      // select the highest peak in the CN range
     List heightsSel = FinderUtils.getValueAtIndices(heightsNew, ind22);
     int bestInd = ((Integer)ind22.get(FinderUtils.findIndexFirst(heightsSel, FinderUtils.max(heightsSel), FinderUtils.CompareCondition.Equal))).intValue();
     xxp = xpeaks[((Integer) indX.get(bestInd)).intValue()];
     // Final fit of CN/2 - 1 against the linear-scale offset from the reference peak; parameter 0
     // is the intercept and parameter 1 the slope.
     float [] fitYnew = FinderUtils.scalarSubtract(FinderUtils.scalarDivide(modCnL, 2.f), 1.f);
     float fitX [] = FinderUtils.pow(2.f, FinderUtils.scalarSubtract(FinderUtils.floatArrayListToArray(FinderUtils.getValueAtIndices(xpeaks, peaksCombined.getIndices())), xxp));
     RobustRegression reg = new RobustRegression();
     reg.doRegression(fitX, fitYnew, .1f, 3, 4.685f, 1);
     float [] parameters = reg.getParameters();

     // among peaks with the same CN keep only the one closest to the fit
     List xlist = new ArrayList();
     // The range min..max covers every peak, so each CN group is visited once per member. Within a
     // group, the score is height over squared distance to the fit, and all but the best go to
     // xlist. Example: heights 0.2 and 0.1 at distances 0.1 and 0.05 score 20 and 40, so the
     // second stays. A zero distance scores 0.
     List cnRange = FinderUtils.findIndices(modCnL, (float) FinderUtils.min(modCnL), FinderUtils.CompareCondition.GreaterEqualTo, FinderUtils.max(modCnL), FinderUtils.CompareCondition.LesserEqualTo, FinderUtils.JoinCondition.AND);
     for (int i=0; i<cnRange.size(); i++)
     {
        List yesbutnottoind = new ArrayList();
        List sameyesind = FinderUtils.findIndices(modCnL, modCnL[((Integer) cnRange.get(i)).intValue()], FinderUtils.CompareCondition.Equal);
        if (sameyesind!=null && sameyesind.size()!=0)
        {
          for(int k_=0; k_< sameyesind.size();k_++)
          {
            float dist = xpeaks[((Integer) indX.get(((Integer) sameyesind.get(k_)).intValue())).intValue()]
                    - xpeaks[((Integer) indX.get(bestInd)).intValue()] - parameters[0]
                    - parameters[1]*(modCnL[((Integer) sameyesind.get(k_)).intValue()]/2 -1)*(modCnL[((Integer) sameyesind.get(k_)).intValue()]/2-1);
            float distSq = dist*dist;
            float height = (Float) heightsNew.get(((Integer) sameyesind.get(k_)).intValue());
            if (distSq!=0.0)
            {
             yesbutnottoind.add( Float.valueOf(height / distSq )  );
            }
            else
            {
                yesbutnottoind.add( Float.valueOf(0.f));
            }

          }
        
          float val_b= FinderUtils.max(yesbutnottoind);
          for (int t=0; t< yesbutnottoind.size(); t++)
          {
              if (  ((Float) yesbutnottoind.get(t)).floatValue()!=val_b)
                    xlist.add( indX.get(((Integer) sameyesind.get(t)).intValue()) );
          }
        }
     }
     // Set iteration order is not fixed, so indConv and indPos come out unordered; updatePeaks
     // re-sorts them by base.
     Set keep = new HashSet(indX);
     keep.removeAll(new HashSet(xlist));
     List indConv = new ArrayList();
     List indPos = new ArrayList();
     for (Integer peakIndex : (Set<Integer>) keep)
     {
        List pos = FinderUtils.findIndices((List<Integer>) indX, peakIndex.intValue(), FinderUtils.CompareCondition.Equal);
        if (pos!=null && pos.size()!=0)
        {
            indConv.add(indX.get(((Integer) pos.get(0)).intValue()));
            indPos.add(pos.get(0));
        }
     }
     objLogger.debug("updating peaks");
     return updatePeaks(bestInd, indConv, indPos, modCnL);
     }
    
    // A positive step with only one peak keeps all peaks with their first-pass CNs.
    if (sloper>0)
    {
      List allPos = new ArrayList();
      for (int i_=0; i_<indX.size(); i_++)
          allPos.add(Integer.valueOf(i_));
      return updatePeaks(max_ypi, indX, allPos, cnL)  ;
    }
    // Without a step, only the tallest peak is kept, as CN 2.
    List indConv = new ArrayList();
    List indPos = new ArrayList();
    indPos.add(Integer.valueOf(indX2));
    indConv.add(Integer.valueOf(ind));
    return updatePeaks(max_ypi, indConv, indPos, cnL)  ;

  }
    
    /**
     *Updates Peaks, fits the gaussians and computes slope and clone fraction
     * @param max_ypi
     * @param indConv
     * @param indices
     * @param cnL
     * @throws Exception
     */

  private float[] updatePeaks(int max_ypi,List<Integer> indConv ,List<Integer> indices ,float [] cnL) throws Exception
  {
    //Update Base, Width and CNs and record attached gaussian
      List heights = FinderUtils.getValueAtIndices(peaksCombined.getHeights(),indices);
      // indices are positions into the current peak lists, and indConv gives the bins of the kept
      // peaks.
      List base = FinderUtils.getValueAtIndices(peaksCombined.getBase(),indices);
      List width = FinderUtils.getValueAtIndices(peaksCombined.getWidth(),indices);
      List cn = FinderUtils.getValueAtIndices(cnL,indices);
      Peaks peaksTmp = new Peaks(indConv,heights,base,width);
      peaksTmp.setCN(cn);
      peaksCombined = new CombinedPeaks(peaksTmp);
      // CNs are sorted apart from the peaks and then assigned in base order. The lowest CN
      // therefore goes to the lowest base, and CN never falls as base rises.
      Collections.sort(cn);
      peaksCombined.sortPeaksBybase();
      peaksCombined.setCN(cn);
      int max_ = FinderUtils.indexOfMax(peaksCombined.getHeights());
     // Gaussians are fitted to the scaled histogram at the kept bases.
     GaussParams[] fit = fit(max_,maxIteration);
     gaussians=fit;
     float slope = 2*(1-(float)Math.pow(2, -1.0*refCorrect));
     // With more than two gaussians, the slope is a robust fit of CN/2 - 1 on the linear offset
     // from the tallest peak. With two, it comes from the outer means: means -0.9 and 0 with CNs 1
     // and 2 give (2^1 - 2^0.1)/1 = 0.93. Otherwise the default from refCorrect is used.
     if (gaussians.length>2)
     {
         RobustRegression reg = new RobustRegression();
         float xref = xpeaks[peaksCombined.getIndices().get(max_).intValue()];
         // The sorted CNs of the kept peaks pair with the x positions of the kept peaks.
         float [] fitY = FinderUtils.scalarSubtract(FinderUtils.scalarDivide(FinderUtils.floatArrayListToArray(cn),2.f),1.f);
         reg.doRegression(FinderUtils.pow(2.f, FinderUtils.scalarSubtract(FinderUtils.floatArrayListToArray(FinderUtils.getValueAtIndices(xpeaks, peaksCombined.getIndices())), xref)), fitY, .1f, 3, 4.685f, 1);
         slope = reg.getParameters()[1];
     }
     else if (gaussians.length>1)
     {
         float mean = gaussians[gaussians.length-1].getMean();
         float mean1 = gaussians[0].getMean();
         slope = (float)((Math.pow(2, mean+1.f) - Math.pow(2, mean1+1.f)) / ((Float) cn.get(cn.size()-1) - (Float) cn.get(0)));
     }
     // Example: slope 0.68 against the default 0.936 gives 0.73, and a slope above the default
     // caps at 1.
     cloneFrac = Math.min(1.f, slope/(2*(1-(float)Math.pow(2, -1.0*refCorrect))));
     float [] cnArr = new float[cn.size()];
     for (int i=0; i<cn.size(); i++)
         cnArr[i] = (Float) cn.get(i);
     // assignCNforAutosomes later overwrites this slope with its step X.
     peaksCombined.setBestSlope(slope);
     peakCns = cnArr;
     peaksCombined.setCN(cnArr);
    // Reorders the gaussians into base order so that entry i matches peak CN i.
    gaussians = peaksCombined.sortPeaksByBase(gaussians);
    List cnF = peaksCombined.getCN();
    float [] cnFl = new float[cnF.size()];
    for (int i=0 ; i< cnFl.length; i++)
    {
        cnFl[i]=((Float) cnF.get(i)).floatValue();
    }
    gaussians = peaksCombined.sortPeaksByBase(gaussians);
    return cnFl;
  }

   /**
    * Fits gaussians at the peak bases
    * @param max_ypi
    * @param iterations
    * @throws Exception
    * @return fitted gaussians
    */

    private GaussParams[] fit(int max_ypi,int iterations) throws Exception
  {
     GaussParams[] gaussians1 = new GaussParams[peaksCombined.numPeaks()];
     GaussParams[] fit1;
     List basePeaks = new ArrayList();
     for (int i=0;i<peaksCombined.getBase().size();i++)
         basePeaks.add(peaksCombined.getBase().get(i));
    // Fits one gaussian per kept peak base against the whole histogram, using the CGH fit type.
    fit1  = new GaussFit(iterations).fit(xpeaks,ypeaks,basePeaks.size(),basePeaks,FitType.CGH,true);
    return fit1;
  }

   /**
    * Changes the CN of single peaks by one where that lowers the regression error
    * @param CNToPerturb
    * @param bestSlope
    * @param max_ypi index into xpeaks of the reference peak
    * @param ind index of the reference peak
    */
   public float[] Perturb(float[]  CNToPerturb,float bestSlope,int max_ypi,int ind) throws Exception
  {
    float addparam=0;
    // Returns the input unchanged unless the step is positive and there are more than two peaks.
    if (!(bestSlope>0 && CNToPerturb.length>2))
        return CNToPerturb;
     objLogger.debug("perturbing down");
      float fittedX;
      float[] modcopy = new float[ CNToPerturb.length];
      System.arraycopy(CNToPerturb,0, modcopy,0,modcopy.length);
      if (!isComputed || xpeaks==null || ypeaks==null)
      {
          throw new Exception(" Peaks not computed yet, please compute before calling");
      }
      else
      {
            float [] fitYtmp = FinderUtils.scalarDivide(CNToPerturb,2.f);
            fitYtmp = FinderUtils.scalarSubtract(fitYtmp,1.f) ;
            int j;
            fittedX=xpeaks[max_ypi];
           
            float[] fitX = FinderUtils.floatArrayListToArray(FinderUtils.getValueAtIndices(xpeaks,peaksCombined.getIndices()));
            fitX = FinderUtils.scalarSubtract( fitX,fittedX);
            
            fitX = FinderUtils.pow(2.f , fitX);
            RobustRegression reg = new RobustRegression();
            // The baseline is the regression's third error estimate for the unchanged CNs. A trial
            // is kept only when its error is lower.
            float [] fitYLeading = reg.doRegression( fitX, fitYtmp, .1f, 3, 4.685f, 1);
            
            if (fitYLeading!=null && fitYLeading.length==fitX.length){
                addparam = reg.getErrorEstimates()[2];
            }
            else
                throw new Exception("Regression failed!!");
            float [] error = new float[CNToPerturb.length];
            // Greedy scan over all peaks except the reference. A peak before it with CN below 2
            // tries one more; then, for k from that peak down to 0, the run k..peak is lowered by
            // one, with CN 0 unchanged. A peak after it with CN above 2 tries one less; then runs
            // from it up to each later peak are raised by one. Example for CNs 1, 2, 3 with
            // reference 1: trials 2,2,3 and 0,2,3, then 1,2,2 and 1,2,4.
            for (int count=0; count< CNToPerturb.length; count++)
            {
                 if (count==ind)
                     continue;
                 if (count<ind)
                 {
                     if (modcopy[count]<2.f)
                     {
                      // CNToPerturb is the caller's array and ends up holding the last trial;
                      // modcopy carries the accepted CNs that are returned.
                      System.arraycopy(modcopy,0,CNToPerturb,0,modcopy.length);
                      CNToPerturb[count]=modcopy[count]+1;
                    
                      fitYtmp = FinderUtils.scalarDivide(CNToPerturb,2.f);
                      fitYtmp = FinderUtils.scalarSubtract(fitYtmp,1.f) ;
                      fitYLeading = reg.doRegression( fitX, fitYtmp, .1f, 3, 4.685f, 1);
                      if (fitYLeading!=null && fitYLeading.length==fitX.length)
                          error[count]=reg.getErrorEstimates()[2];
                      else
                          throw new Exception("Regression failed!!");
                      
                      if (error[count]<addparam )
                      {
                             modcopy[count]=CNToPerturb[count];
                             addparam=error[count];
                      }
                    }
                      float [] temp =  new float[ modcopy.length];
                      System.arraycopy(modcopy,0,temp,0,modcopy.length);
                      for(int k=count; k>=0;k--)
                          {
                                System.arraycopy(modcopy,0,CNToPerturb,0,modcopy.length);
                                for (j=k;j<=count;j++)
                                  {
                                      if (modcopy[j]>0)
                                        CNToPerturb[j]=modcopy[j]-1;
                                  }
                                 fitYtmp = CNToPerturb;
                                 fitYtmp = FinderUtils.scalarDivide(fitYtmp,2.0f);
                                 fitYtmp = FinderUtils.scalarSubtract(fitYtmp,1.f);
                                 fitYLeading = reg.doRegression( fitX, fitYtmp, .1f, 3, 4.685f, 1);
                                 if (fitYLeading!=null && fitYLeading.length==fitX.length)
                                     error[k]=reg.getErrorEstimates()[2];
                                 else
                                    throw new Exception("Regression failed!!");
                                 if (error[k]<addparam )
                                  {
                                          addparam=error[k];
                                          System.arraycopy(CNToPerturb,0,temp,0,temp.length);
                                  }
                         } // update modcopy
                      System.arraycopy(temp,0,modcopy,0,temp.length);
                 }
               
                 if (count>ind)
                 {
                     objLogger.debug("perturbing up");
                     if (modcopy[count]>2.f)
                     {
                       System.arraycopy(modcopy,0,CNToPerturb,0,modcopy.length);
                       CNToPerturb[count]= modcopy[count]-1;
                       fitYtmp = CNToPerturb;
                       fitYtmp = FinderUtils.scalarDivide(fitYtmp,2.0f);
                       fitYtmp = FinderUtils.scalarSubtract(fitYtmp,1.f);
                       fitYLeading = reg.doRegression( fitX, fitYtmp, .1f, 3, 4.685f, 1);
                       if (fitYLeading!=null && fitYLeading.length==fitX.length)
                    	   error[count]=reg.getErrorEstimates()[2];
                       else
                    	   throw new Exception("Regression failed!!");

                       if (  error[count] < addparam )
                       {
                          modcopy[count]=CNToPerturb[count];
                          addparam=error[count];
                       }  
                      }  
                      float[] temp =  new float[modcopy.length];
                      System.arraycopy(modcopy,0,temp,0,modcopy.length);
                      for (j=count;j<CNToPerturb.length;j++)
                      {
                              System.arraycopy(modcopy,0,CNToPerturb,0,modcopy.length);
                              float [] modNext = new float[CNToPerturb.length];
                              System.arraycopy(CNToPerturb,0,modNext,0,CNToPerturb.length);
                              for(int k=count; k<=j;k++)
                              {
                                 CNToPerturb[k]=modNext[k]+1;
                              }
                              fitYtmp = CNToPerturb;
                              fitYtmp = FinderUtils.scalarDivide(fitYtmp,2.0f);
                              fitYtmp = FinderUtils.scalarSubtract(fitYtmp,1.f);
                              fitYLeading = reg.doRegression( fitX, fitYtmp, .1f, 3, 4.685f, 1);
                               if (fitYLeading!=null && fitYLeading.length==fitX.length)
                            	   error[j]=reg.getErrorEstimates()[2];
                               else
                            	   throw new Exception("Regression failed!!");
                              if (  error[j] < addparam )
                              {
                                    addparam=error[j];
                                    System.arraycopy(CNToPerturb,0,temp,0,temp.length);
                              }
                      } // update modcopy
                      System.arraycopy(temp,0,modcopy,0,temp.length);


                 }


            }// for each count

     }
    return modcopy;
  }

    @Override
    public boolean equals(Object obj)
    {
        // Two assigners are equal when isMaleRef, refCorrect and maxIteration match. Computed
        // peaks, gaussians and CNs are not compared.
        if (!(obj!=null && (obj instanceof CNAssigner)))
            return false;
        else
        {
            CNAssigner toCompare = (CNAssigner) obj;
            if (this.isMaleRef != toCompare.isMaleRef || this.refCorrect != toCompare.refCorrect
                || this.maxIteration != toCompare.maxIteration)
                return false;
            else
                return true;
        } 

    }

     /**
      * Writes diagnostic data files and a gnuplot script, then starts gnuplot on the script. dir
      * is prefixed as given, so it needs a trailing separator. It needs gaussians and the
      * histogram from compute, and any error is printed and swallowed.
      */
     public void Diagnose( String dir, String distributionPath,String xycn)
    {
      try
      {
          String sep ="\t";
          String confield ="";
          FileWriter writerPeak ,writerRel,writerhReal;
          FileWriter writerGauss[];
          FileWriter writerCON ;
          
          String gainPath =dir+"plot.gnu";
          String histRealPath =dir+"Fit";
          int experiment = 1;
          String [] gaussianStr;
          gaussianStr = new String[gaussians.length];
          writerGauss = new FileWriter[gaussians.length];
          // One file per gaussian, named Gaussian_ plus its index.
          for (int i=0; i<gaussianStr.length;i++)
          {
              String gaussPath =dir+"Gaussian_"+i ;
              gaussianStr[i]=gaussPath;
              writerGauss[i] = new FileWriter(gaussPath);
          }
          boolean peakL=false;
            writerhReal=new FileWriter(distributionPath);
            writerCON = new FileWriter(xycn);
            writerPeak = new FileWriter(gainPath);
            writerRel= new FileWriter(histRealPath);
  
           float sig_i,c_i, x_i;
           float dx = FinderUtils.calcMedian(FinderUtils.diff(xpeaks, 1));
           float total_dens = FinderUtils.sum(ypeaks)*dx;
           for (int i=0; i< xpeaks.length;i++)
           {
              xpeaks[i] = ( xpeaks[i]) ;
              // Histogram output: one line per bin with its centre and density.
              writerhReal.write(   Float.toString( xpeaks[i]) +sep+  Float.toString( ypeaks[i]) + "\n" );
           }
           
          float miny = (float) FinderUtils.min(xpeaks);
          float zvs = .001f*(FinderUtils.max(xpeaks)-miny);
          float [] zp = new float[1000];
          zp[0] = miny;
          for (int k_=1;k_< zp.length; k_++)
              zp[k_]= zp[k_-1] +zvs;
         float error=0;
         float tmp;
         // Each gaussian is sampled at the bin centres. The root mean square of each sample minus
         // the histogram, summed over all gaussians, is logged.
         for (int i=0;i< writerGauss.length;i++)
          {
            c_i = gaussians[i].getCoeff();
            x_i = gaussians[i].getMean();
            sig_i= gaussians[i].getSigma();
            for (int k_=0;k_<xpeaks.length;k_++)
            {
                 tmp = (float)(c_i*Gaussian.normpdf(xpeaks[k_], x_i, sig_i));
                 writerGauss[i].write( Float.toString(  xpeaks[k_]) + sep +  Float.toString( tmp) +"\n");
                 tmp = tmp - ypeaks[k_];
                 error+=tmp*tmp;
            }
              writerGauss[i].close();
         }
          error = (float) Math.sqrt(error/xpeaks.length);
          objLogger.debug("RMS " + error);
          for (int w_=0; w_<xpeaks.length; w_++)
          {
             float yFit=0;
             tmp = 0;
             
             for (int i=0; i< writerGauss.length; i++)
             {
                 c_i = gaussians[i].getCoeff();
                 tmp+=c_i;
                 x_i = gaussians[i].getMean();
                 sig_i= gaussians[i].getSigma();
                 yFit += (float)(c_i*Gaussian.normpdf(xpeaks[w_], x_i, sig_i));
             }
              // The mixture is divided by the sum of the coefficients, so the Fit file holds a
              // normalised curve.
              writerRel.write(   Float.toString( xpeaks[w_]) +sep+  Float.toString( yFit/tmp) + "\n" );
          }
  
          if (xycn != null || !xycn.isEmpty())
          {
            List tmpList = peaksCombined.getHeights();
            peaksCombined.getWidth();
            List tmpList1 = peaksCombined.getBase();
            List tmpListC = peaksCombined.getCN() ;
            peakL = true;
            String toWrite = null;
            // Writes each peak's base and height, plus its CN when the CN list is long enough.
            for (int k_=0; k_<peaksCombined.numPeaks(); k_++)
            {
                toWrite =               (  tmpList1.get(k_) + sep+ tmpList.get(k_) +"\n");
                if ( k_<=tmpListC.size()-1)
                {
                   toWrite  =          (  tmpList1.get(k_) + sep+ tmpList.get(k_)+sep+tmpListC.get(k_)+"\n");
                }
                writerCON.write(toWrite);
            }
          }
         
          writerPeak.write( " cd '"+dir+"'"+"\n" ) ;
          writerPeak.write( "set style data points\n");
          writerPeak.write( "set term windows\n");
          writerPeak.write( "unset xtics\n");
          writerPeak.write( "set xtics rotate by -45\n");
          writerPeak.write( "set ytics\n");
          writerPeak.write( "set grid y\n");
          writerPeak.write( "set auto y\n");
          writerPeak.write( " set bmargin 10\n");
          writerPeak.write( "set style fill pattern 1 border -1\n");
          writerPeak.write( "set title\"" + "distribution" + "\n");
          writerPeak.write( " plot" +"\\"+"\n");

           // experiment is 1, so the plot adds the Fit curve instead of each gaussian file.
           if ( peakL  )
           {
               confield = "'" +distributionPath.toString().trim() +"'"+"using 1:2 w p 3"+","+"'" +xycn.toString().trim() +"'"+"using 1:2 w p 7" ;
              if (experiment==0)
              {
                for (int i=0; i<gaussianStr.length; i++)
                {
                  confield = confield+","+"'" +gaussianStr[i].toString().trim() +"'"+"using 1:2 w lp "+(i+3) ;
                }
              }
              else
                  confield = confield+",'" + histRealPath.toString().trim() +"'"+"using 1:2 w l 4" ;

              writerPeak.write( confield+"\n" );
              writerPeak.write( "  pause mouse key\n");
              writerPeak.write( " if (MOUSE_KEY != 9) reread\n" ) ;
           }
          writerPeak.write( "pause -1 Quit\n"  );
          writerPeak.write( "set term jpeg\n");
          writerPeak.write( "set output '1.jpeg'\n");
          writerPeak.write( "rep\n");
 
          writerPeak.close();
          writerhReal.close();
          writerCON.close();
          writerRel.close();
          Runtime rt = Runtime.getRuntime() ;
          // The executable comes from DEBUG_INFO.GNU_EXE and defaults to gnuplot.exe.
          String gnuExe = SNPConfig.getProperty("DEBUG_INFO.GNU_EXE","gnuplot.exe");
          // launch plot
          rt.exec(  gnuExe+" "+ "\"" + gainPath + "\"");

      }
      catch (Exception e)
      {
          e.printStackTrace();
          }
  }

    @Override
    public float[] getXpeaks()
    {
        return this.xpeaks  ;
    }
    @Override
    public float[] getYpeaks()
    {
        return ypeaks ;
    }

    @Override
    public boolean getMaleSample()
    {
        return isMaleSample;
    }
    @Override
    public void setMaleSample(boolean isMale)
    {
        isMaleSample=isMale;
    }
    @Override
    public float getRefCorrect()
    {
        return refCorrect;
    }
    @Override
    public float getPeak2correction()
    {
        return peak2correction;
    }

    //unused
    @Override
    public void setPloidy(float []data)
    {

    }

    @Override
    public float getNetLRSlope()
    {
        // Returns whichever slope was set last: the one from updatePeaks, or the step X from
        // assignCNforAutosomes.
        return peaksCombined.getBestSlope();
    }
    @Override
    public void setDLR(float D_LR)
    {
    }


/**
 * Custom deserialization: after the default fields load, a non-null peaks field is wrapped into
 * peaksCombined. Failures are logged, not rethrown, so the object can come back partly filled.
 */
private void readObject(ObjectInputStream s)
{
    try
    {
      s.defaultReadObject();
      if (peaks!=null)
      {
          System.out.println("Converting Peaks to CombinedPeaks");
          peaksCombined = new CombinedPeaks(peaks);
      }    
    }
    catch (IOException e)
    {
        objLogger.error(new CGHException(1000, e).toString());
    }
    catch(ClassNotFoundException e)
    {
        objLogger.error(new CGHException(1000,e).toString().toString());
        e.printStackTrace();
    }
}

    @Override
    public int getNumberOfProbesInPeak2()
    {
       return 1;
    }
    @Override
    public void setNumberOfProbesInPeak2(int n)
    {
    }

  /**
   * Must stay unchanged for previously serialized instances to load.
   */
  private static final long serialVersionUID = 6548419027674060233L;


}
