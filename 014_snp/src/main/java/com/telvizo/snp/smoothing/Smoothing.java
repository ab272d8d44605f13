/*
 * Smooths log-ratio style float data with a kernel-weighted moving average. For each point, the
 * window grows one point at a time toward the side closer to the centre, and values that differ
 * from the centre by more than a rejection threshold are left out. Smooth handles one series with
 * its positions and can carry per-point errors into a cache that GetErrorsAfterSmooth returns.
 * smoothLR splits the data into segments, removes NaNs, runs SmoothLR on each segment and refills
 * the NaNs. Both paths take their weights from the SmoothingFunction switch in getWeights. A
 * negative width is replaced on first use and then kept, so the first smoothing call fixes it for
 * the instance.
 */
package com.telvizo.snp.smoothing;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.snp.smoothing.workflow.NaNRemoveRefill;

import java.util.ArrayList;
import java.util.List;

public class Smoothing

{
   
    /**
     * Number of points per window; zero turns smoothing off, and a negative value asks for a
     * default derived from dlrs on the first call.
     */
    private int winWidth = -1;
    
    // height of smoothing window and the rejection threshold derived from it
    private float dlrs, dLReject;
     
    private SmoothingFunction function ;
    
    /**
     * Propagated errors from the last Smooth call, one per input point; null before any call or
     * after clearErrorsCache.
     */
    private float[] errors = null;
        
    /**
     * dLReject is the factor times dlrs, so dlrs 0.2 with factor 3 rejects values that differ from
     * the centre value by more than 0.6.
     */
    public Smoothing(int width,SmoothingFunction function, float dlrs,float dlrsRejectFactor){
        this.winWidth = width;
        this.function =  function;    
        this.dlrs=dlrs;
        this.dLReject=dlrsRejectFactor*this.dlrs;
       
    }
    
    /**
     * Only Smooth writes this cache; smoothLR and SmoothLR leave it as it is.
     */
    public void clearErrorsCache(){
        this.errors=null;
    }   
    /**
     * Returns a new array of the same length, or the input array itself when smoothing is skipped.
     */
    public float[] Smooth(float[] fdata,int[]position,float[] logRatioErrs){
        float[] smoothed=new float [fdata.length];
        //if smoothing window width is zero the smoothing way cannot do nothing. Just return the raw data.
        if(this.winWidth == 0){
            // The error cache is not touched on this path.
            return fdata;
        }
             
        //smoothing width is set to a default that depends on the height of the smoothing window
        if(this.winWidth<0){
            // The default is (dlrs/0.04)² capped at 100: dlrs 0.2 gives 5² = 25 points, and dlrs
            // 0.5 gives 156, which is capped to 100.
            this.winWidth=Math.min(100,(int)Math.floor(dlrs/.04 *(dlrs/.04)));
            
        }
        // A series shorter than the window comes back unsmoothed, and the given errors, possibly
        // null, become the cache as they are.
        if(fdata.length<this.winWidth){
            this.errors=logRatioErrs;
            return fdata;
        }
        // The length checks come after the early returns, so a short series is returned even when
        // the arrays differ in length.
        if(fdata.length != position.length){
            throw new IllegalArgumentException(" size of data does not match size of positions");
        }
        boolean errorFlag=false;
        if(logRatioErrs!=null){
            if(fdata.length!=logRatioErrs.length){
                throw new IllegalArgumentException(" size of logratios does not match logratio errors ");
            }
            errorFlag=true;
            this.errors=new float[logRatioErrs.length];
        }
        
        
        // size is the last index; every index up to and including it is visited.
        int size=position.length-1;
        int wmax=0;
        // For each point the window [wmin, wmax) starts as just pos and gains at most one point in
        // each of the winWidth - 1 passes.
        for (int pos = 0; pos <= size; pos++){
                wmax = Math.min(pos+1,size+1);
                int wmin = pos;
                int posMax = wmax;
                int posMin = pos;
                for (int j = 1; j < this.winWidth; j++)
                {
                    // Grow left when a left point exists and either posMax is past size or the
                    // current left reach is shorter than the right; otherwise grow right while
                    // wmax is below size - 1. With points spaced 10 apart, pos 5 and width 3, wmin
                    // becomes 4 and then wmax becomes 7, so the window holds indices 4 to 6.
                    if ((posMin > 0)&&(posMax > size || (position[pos] -position[posMin] < position[posMax]-position[pos]))){
                        posMin = Math.max(wmin - 1, 0);
                        wmin=posMin;
                    }
                    else if ( wmax < size-1 )
                    {
                        posMax = Math.min( (wmax + 1), size);
                        wmax=posMax;
                    }
                  
                }
                // pos always lies inside [wmin, wmax), because wmin only falls from pos and wmax
                // only rises from pos + 1.
                Integer[] idx=getIndices( wmin , wmax , pos ,fdata);
                float[] w=getWeights( wmin , wmax , pos ,fdata , position , idx);
                
                // Weighted mean
                double dMean=0;
                double dMeanWt=0;
                double dSumWi=0;
                double dSumWiSqXiSq=0;
                for (int i = 0; i < idx.length; i++)
                {
                    dMean += w[i]*fdata[idx[i]];
                    dMeanWt += w[i];
            
                }
            
                // If the weights sum to zero, for example when no index was chosen, the raw value
                // is kept.
                if (dMeanWt != 0)
                {    
                    dMean /= dMeanWt;
                    smoothed[pos] =(float) dMean;
                }
                else
                {
                    smoothed[pos] = fdata[pos];
                }    
                // errors propagated
                if (errorFlag==true&& logRatioErrs!=null)
                {
                    // The error is sqrt(Σ(wᵢeᵢ)² / Σwᵢ²) over chosen points whose error is not
                    // NaN; errors 0.1 and 0.1 with weights 1 and 0.5 give sqrt(0.0125/1.25) = 0.1,
                    // and the result is NaN if every chosen error is NaN.
                    for (int i = 0; i < idx.length; i++)
                    {    
                        float fTemp=logRatioErrs[idx[i]];
                        if(!(Float.isNaN(fTemp))){
                            fTemp*=w[i];
                            dSumWiSqXiSq += ((double)fTemp * fTemp);
                            dSumWi += (w[i]*w[i]);
                        }
                    }
                    if (dSumWi != 0)
                    {    
                        this.errors[pos] = (float)Math.sqrt(dSumWiSqXiSq/dSumWi);
                    }
                    else
                    {
                        this.errors[pos] = Float.NaN;
                    }    
                }
           
           
        }
        
        return smoothed;
            
    }

/**
 * Smooths each segment separately; segments start at the offsets in positionIds.
 * NaN values are removed before smoothing and put back afterwards.
 * @param fData
 * @param positions
 * @param positionIds
 * @return the smoothed data
 */
    public float[] smoothLR(float[] fData,int[] positions,int[] positionIds){
        float[] fSmoothArr=new float [fData.length];
        if(this.winWidth == 0){
            return fData;
        }    
        if(this.winWidth<0){
            // The default here is (dlrs/0.025)² capped at 100, so dlrs 0.2 gives 8² = 64; a width
            // already set by an earlier Smooth call is kept.
            this.winWidth=Math.min(100,(int)Math.floor(dlrs/.025 *(dlrs/.025)));
        }
        int jj=-1;
        // Each segment runs from its start to the next start, and the last one runs to
        // positions.length; starts {0, 4} with 10 positions give segments 0–3 and 4–9. The starts
        // must ascend, since a negative size makes the array allocation throw.
        for(int i=0;i<positionIds.length;i++){
            int counter= 0;
            int iofset=positionIds[i];
            int size;
            if(i<positionIds.length-1){
                size=positionIds[i+1]-iofset;
            }
            else{
                size=positions.length-iofset;
            }
            float[] fSegRow=new float [size];
            int[] posns=new int [size];
            for(int j=iofset;j<iofset+size;j++){
                fSegRow[j-iofset]=fData[j];
                // The positions passed on are array indices, not values from positions, so
                // distances inside a segment are counted in points.
                posns[j-iofset]=j;
            }
            NaNRemoveRefill nrr = new NaNRemoveRefill();
            ArrayList<Integer> nanRange0 = nrr.obtainNaNPositions(fSegRow);
            // NaN positions are recorded here, removed before smoothing, and the same record is
            // given to the refill step with the smoothed values.
            float[] fSegRowNoNan=nrr.removeNaNPositions(fSegRow,nanRange0,false,null);
            int[] posnsNoNan=nrr.removeNaNPositions(posns,nanRange0);
            fSegRowNoNan=SmoothLR(fSegRowNoNan,posnsNoNan,this.winWidth);
            float[] fSegRowRefill=nrr.refillNaNAtPositions(fSegRowNoNan,nanRange0,null);
            for(int k=iofset;k<iofset+fSegRowRefill.length;k++){
                fSmoothArr[k]=fSegRowRefill [k-iofset];
            }
           
        }
          
        return fSmoothArr;
    }   
    
    /**
     * Returns the cache array itself, which reflects only the last Smooth call.
     */
    public float[]GetErrorsAfterSmooth(){ return errors;    }

    
   /**
     * Smooths the data with the window width of this instance; the width argument is not used.
     * @param fData
     * @param position
     * @param winWidth1
     * @return the smoothed data
     */
    public float[] SmoothLR(float[] fData,int[] position,int winWidth1){    
        float fSmoothed[];
        if (fData.length <= 1)
        {    return fData;    }
        
        fSmoothed = new float[fData.length];
        List<Integer> alIchosen = null;
        int wmin, wmax, posMin, posMax;
        int size = fData.length;
        for(int i=0;i<fData.length;i++) {
            // Each output starts as the raw value and is replaced only when a chosen set with
            // non-zero total weight is found.
            fSmoothed[i] = fData[i];
            wmin = i;
            posMax = Math.min(i+1,size);
            wmax = posMax;
            posMin = i;
            // Same growth rule as Smooth, but wmax is capped at size - 1; at i = 0 with width 5
            // and 10 points the window grows only to the right and ends as [0, 5).
            for (int j = 1; j < winWidth; j++)
            {
                if ((posMin > 0)&&(posMax > position.length-1 || (position[i] -  position[posMin] < position[posMax] -position[i])))
                {
                    posMin = Math.max(wmin - 1, 0);
                    wmin = posMin;
                }
                else if (wmax < size-1)
                {
                    posMax = Math.min((wmax + 1), size-1);
                    wmax = posMax;
                }
            }
            int Wmax = Math.min(wmax,size-1);
            int Wmin=Math.max(0   ,    wmin );
              
            // The kernel size is twice the larger distance from i to the last or first window
            // point, at least 1; for indices 0 to 4 around i = 0 it is 2·4 = 8, so x runs from 0
            // to 0.5.
            int sizeOfKernel = Math.max(Math.abs(position[Wmax -1] -position[i]),Math.abs(position[Wmin] -position[i]));
            sizeOfKernel*=2;
            if(sizeOfKernel<1){
                sizeOfKernel=1;
            }
            if (alIchosen==null)
            {
                // One list is reused across points and cleared for each one.
                alIchosen = new ArrayList<Integer>();
            }
            else alIchosen.clear();
            double dMean=0;
            double dMeanWt=0;
            float[] w=null;
            // Unlike getIndices, the threshold applies even when dLReject is zero, so in that case
            // only values equal to fData[i] are kept.
            for(int j=Wmin;j<Wmax ;j++){
                if (Math.abs (fData[j]- fData[i]) > dLReject)
                        continue;
                alIchosen.add( j);
            }
            if(alIchosen!=null&&alIchosen.size()>0 ){
                int[] Idx = CGHUtil.arrayListToIntArray( alIchosen);
                w=this.getWeights( sizeOfKernel ,Wmin,Wmax,i,fData,position,Idx);
            
                for (int j = 0; j < Idx.length; j++)
                {
                    dMean += w[j]*fData[Idx[j]];
                    dMeanWt += w[j];
                }    
                if (dMeanWt != 0)
                {    
                    dMean /= dMeanWt;
                    fSmoothed[i] = (float)dMean;
                }
            }
        }    
        return fSmoothed;   
    }

    /**
     *  Get the indices in [wmin, wmax) whose values lie within dLReject of fData[pos];
     *  all of them are taken when dLReject is zero.
     *  @param wmin
     *  			first index of the window.
     *  @param wmax
     *  			end of the window (exclusive).
     *  @param pos
     *  			current position.
     *  @param fData
     *  			data array.
     * @return the chosen indices
     */
    private Integer[] getIndices( int wmin,int wmax,int pos,float[] fData){
       
            // Values are compared with the centre point, pos.
            float val = fData[pos];
            List<Integer>list=new ArrayList<Integer>();
            for(int i=wmin;i<wmax ;i++){
                float difference=0;
                if(dLReject!=0){
                    difference=Math.abs (val- fData[i]);
                    if (difference > dLReject)
                        continue;
                    list.add( i);
            
                }
                else{
                    list.add( i);
                }
            }
            
            
            return list.toArray(new Integer[0]);
    }    
    private float[] getWeights( int wmin,int wmax,int pos,float[] fData,int[] positions,Integer[] idx){
        int startPosn=positions[pos];
      
        
        // Twice the larger distance from the centre to positions[wmax] (clamped to the last index)
        // or to positions[wmin], at least 1; in the width-3 example above this is 2·max(20, 10) =
        // 40, giving x = 0.25, 0, 0.25.
        int winSz = 2 * Math.max(Math.abs(positions[Math.min(wmax, positions.length-1)] - startPosn), Math.abs(positions[wmin]- startPosn));
        if(winSz<1){
            winSz=1;    
        }
        float[] x = new float[idx.length];
        float[]y=new float[idx.length];
        float []w=null;

        for (int i = 0; i < x.length; i++){
            x[i] = (float)Math.abs(startPosn - positions[idx[i].intValue()]) / (float)winSz;
            
        }
      
        // A null function makes this switch throw NullPointerException; none of the five constants
        // reaches the default branch.
        switch(this.function){
            case RECTANGULAR:
                w=RectangularWt(x);
                break;
            case TRIANGLE:
                w=TriangularWt(x);
                break;
            case GAUSSIAN:
                w=GaussianWt(x);
                break;
            case Lorentzian:
                w=LorentzWeight(x);
                break;
            case Biexponential:
                w=BiExpWt(x);
                break;
            default:
                w=TriangularWt(x);    
                break;
        }
        return w;
        
    }
   
  
    private float[] getWeights(float f, int wmin2, int wmax2, int i, float[] fData, int[] position, int[] idx){
        
        int startPosn=position[i];
      
        float[] x = new float[idx.length];
       
        float []w=null;
        
        for (int i1 = 0; i1 < x.length; i1++){
            // x is the distance from position[i] divided by the kernel size f supplied by
            // SmoothLR.
            x[i1] = Math.abs(startPosn - position[idx[i1]]) /f  ;
           
        }
        
        switch(this.function){
            case RECTANGULAR:
                w=RectangularWt(x);
                break;
            case TRIANGLE:
                w=TriangularWt(x);
                break;
            case GAUSSIAN:
                w=GaussianWt(x);
                break;
            case Lorentzian:
                w=LorentzWeight(x);
                break;
            case Biexponential:
                w=BiExpWt(x);
                break;
            default:
                w=TriangularWt(x);    
                break;
        }
        
        return w;
        
    }
    
    
    /**
     * Every chosen point weighs 1, so the result is a plain mean.
     */
    private  float[] RectangularWt(float[] x){
        float [] rwt = new float [x.length];
        
        for (int i1 = 0; i1 < x.length; i1++)  
        {    
                rwt[i1] =1f;
        }
        return rwt;
    }
   
    private float[] TriangularWt(float[] x1){
        float [] twt = new float[x1.length];
        double d = (4 - 2 * Math.sqrt(2));//resolution of triangular kernel 
            
        for (int i1 = 0; i1 <x1.length; i1++)  {
            float f = x1[i1]*(float)d;// resolution 
            // The weight is 1 - |x·d| where that value is below 1, and otherwise stays 0 from the
            // array default; x = 0.25 gives about 1 - 0.293 = 0.707.
            if (Math.abs(f) < 1){
                twt[i1] = 1 - Math.abs(f);
            }    
        }
               
        return twt;
        
    }
    private float[] GaussianWt(float[] x){
        float [] gwt = new float [x.length];
        double d = -3.63931929;//resolution
        for (int i = 0; i <x.length; i++){
            // The weight is exp(d·x²), which is 1 at the centre and falls with distance.
            gwt[i] = (float)Math.exp( d*x[i]*x[i]);
        }
        return gwt;
    }
    private float[] LorentzWeight(float[] x){
        float [] w = new float[x.length];
       
        for(int i=0;i<x.length;i++){
            // The weight is 1 / (1 + 16x²), so x = 0.5 gives 0.2.
            w[i] = (float)(1.0 / (1.0 + 4*4*x[i]*x[i]));
        }
       
        return w; 
    }
  
    private float[] BiExpWt(float[] x){
        float [] glWt =  new float[x.length];
        double d = ((-4*Math.log(2)));//resolution
        for (int i = 0; i < x.length; i++) {
            // With d = -4 ln 2 the weight halves every 0.25 of x, so x = 0.5 gives 0.25.
            glWt[i] = (float) Math.exp(d * Math.abs(x[i]) );
        }
        
        return glWt;
    }
  
    /**
     * @return the winWidth
     */
    public int getWinWidth()
    {
        // Can be the default computed by the first smoothing call rather than the constructor
        // value.
        return winWidth;
    }
}
