/*
 * Detects loss-of-heterozygosity runs in per-probe total copy number (tcn) and allele-specific
 * copy number (ascn) arrays and returns them as LOHInterval objects. compute and Compute_old both
 * keep probes whose tcn is near a whole number and mark each kept probe as heterozygous or not.
 * They then score candidate windows with -log10 of FinderUtils.binomial, suppress overlapping
 * weaker windows, and map the winners back to original probe indices. mosaicLOH scores runs of
 * ascn values lying near 1 in the same way. The getCGH/getNearest methods map SNP identifiers or
 * positions to indices in a CGH list, producing the kind of map that Compute_old reads.
 */
package com.telvizo.snp.loh;

import com.telvizo.cgh.ui.components.SNPAnalysisPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.copynumber.peakfinder.Percentile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

public class LOHAssigner {
    /**
     * Tolerance on the fractional part of tcn is 1-minPval, so the default .99 keeps a probe only
     * when its tcn lies within .01 above a whole number.
     */
    private float minPval=.99f;
    /**
     * Bounds for the estimated heterozygous fraction: compute clamps pHet into [.22, .78] and
     * Compute_old raises it to at least .22.
     */
    float minHeteroFrac=.22f;
    float asPval=.99f;
    /**
     * LOD cut-off for recording windows and for stopping a scan; the constructor never lets it
     * fall below SNPAnalysisPane.LOH_DEFAULT_VALUE.
     */
    float minthresh=(float)SNPAnalysisPane.LOH_DEFAULT_VALUE;
    /**
     * Half the width of the CGH slice taken by getCGHPerSNPid: 2*nProbesperRegion entries from
     * either end, or 4*nProbesperRegion entries around a match.
     */
    int nProbesperRegion = 5;
	private static Logger objLogger = Logger.getLogger(LOHAssigner.class.getName());
    
    /**
     * A thresh below LOH_DEFAULT_VALUE is replaced by that default, so callers can only make
     * minthresh stricter.
     */
    public LOHAssigner(float minPval, float asPval,float thresh,int nProbesperRegion)
    {
    	this.minPval=minPval;
    	this.asPval=asPval;
    	this.minthresh=Math.max(thresh,(float)SNPAnalysisPane.LOH_DEFAULT_VALUE);
    	this.nProbesperRegion = nProbesperRegion;
    }
    
    /**
     * Returns an empty list for empty input and null when no probe passes the tcn filter or any
     * exception is thrown. Otherwise it returns one LOHInterval per surviving window whose best
     * length exceeds 3. cghMap only has its keys copied and does not affect the result.
     */
    public List<Interval> compute(float[] tcn, float[] ascn, int sampleIndex, Hashtable<	String, List<Integer>> cghMap) throws Exception {
        List<Interval> data = new ArrayList<Interval>();
        List<Interval> result = new ArrayList<Interval>();
        List resultList;

        if (tcn==null || tcn.length==0 || ascn==null || ascn.length==0)
        	return data;

        List cghTotalCn = CGHUtil.floatArrayToArrayList(tcn);
        if (tcn.length != ascn.length) {
        	objLogger.debug("tcn and ascn do not match");
        }

        try {

            // distFrac is the distance above the floor, e.g. 2.004 gives .004 and passes, while
            // 2.5 gives .5 and fails. A value such as 3.7 is tested before the cap below, so it is
            // dropped even though it is later stored as 3.
            float[] distFrac = new float[cghTotalCn.size()];
            for (int i = 0; i < cghTotalCn.size(); i++) {
                distFrac[i] = Math.abs(((Float)cghTotalCn.get(i)).floatValue() -
                                       (float) Math.floor(((Float)cghTotalCn.get(i)).
                        		floatValue()));
                // Capping at 3 limits the expected allele range checked below to at most [1, 2].
                if (((Float)cghTotalCn.get(i)).floatValue()>3)
                	cghTotalCn.set(i, 3f);
            }
            // resultList holds the original indices of kept probes; every later position i in
            // hapFrac and a refers to resultList.get(i).
            resultList=FinderUtils.findIndices(CGHUtil.floatArrayToArrayList(distFrac),1-minPval, FinderUtils.CompareCondition.LesserEqualTo);
            // Unlike the empty-input case, returns null here rather than an empty list.
            if (resultList == null || resultList.isEmpty()) {
            	objLogger.debug("no copy numbers pass threshold");
            	return null;
            }
            // ascnList is aligned with resultList, so its i-th value belongs to original probe
            // resultList.get(i).
            List ascnList = FinderUtils.getValueAtIndices(ascn, resultList);
            float[] hapFrac = new float[ascnList.size()];
            int nhet=0, nother=0,ntot=0;
            
            // hapFrac is NaN for a missing ascn and 1 for a heterozygous-looking call. It is 0 for
            // an allele value outside both ranges and also for a probe whose capped tcn is at most
            // .5.
            for (int i=0;i<hapFrac.length;i++)
            {
            	float ascni = (Float)ascnList.get(i);
            	if (Float.isNaN(ascni))
            	{
            		hapFrac[i]=Float.NaN;
                }
            	else if (((Float)cghTotalCn.get((Integer)resultList.get(i)))>.5)
            	{	
            		// Example: tcn 2 gives the range [.5, 1.5], so ascn 1.2 counts as
            		// heterozygous. tcn 3 with ascn .1 fails both [1, 2] and [.5, 1.5] and counts
            		// in nother.
            		if (ascni>=.5*((Float)cghTotalCn.get((Integer)resultList.get(i)))-.5 &&
            				ascni<=.5*((Float)cghTotalCn.get((Integer)resultList.get(i)))+.5)
            		{
            			hapFrac[i]=1f;
            			nhet++;
            		}
            		else if (ascni>=.5 && ascni<=1.5)
            		{
            			hapFrac[i]=1f;
            			nhet++;
            		}
            		else
            			nother++;
            		// ntot counts only non-NaN probes with tcn above .5, so low-tcn zeros do not
            		// enter either fraction.
            		ntot++;
            	}
            	
            }
            // With ntot zero the float division yields NaN, and neither clamp comparison changes a
            // NaN.
            float pHet=(float)nhet/ntot; 
            if (pHet<minHeteroFrac) pHet=minHeteroFrac;
            float pOther=(float)nother/ntot;
            if (pHet>1-minHeteroFrac) pHet=1-minHeteroFrac;
            float a[] = new float[hapFrac.length];
            // a is a running count of heterozygous calls with NaN adding nothing, so a[k]-a[i] is
            // the number of 1s in positions i+1..k.
            a[0]=Float.isNaN(hapFrac[0])?0f:hapFrac[0];
            for (int i=1;i<hapFrac.length;i++)
    		{
            	
            	if (Float.isNaN(hapFrac[i]))
            		a[i]=a[i-1];
            	else
            		a[i]=a[i-1]+hapFrac[i];
    		}
            int start =0,end =0;
            // Keyed by start position; the LOD list and length list for a key are filled in step,
            // so the same list index pairs a LOD with its window length.
            HashMap heteroConsecutiveLODs=new HashMap();
            HashMap unknownConsecutiveLODs=new HashMap();
            HashMap heteroConsecutiveLengths=new HashMap();//windows are from the start of this segment
            HashMap unknownConsecutiveLengths=new HashMap();
	        //calculate a P-val for the block, the lengths are checked at the end
	        boolean foundHeteroZygosity=false;
	        double resultpvalHetero;
	        float lodData=0;
	        for (int i=0;i<hapFrac.length;i++)
		    { 
            	
		          	// With the flag false, a start is scanned only when its call is not 0 and the
		          	// next call is not 1, i.e. the last position of a run of 1s or NaNs.
		          	if(hapFrac[i]==0 && !foundHeteroZygosity || (i<hapFrac.length-1 && hapFrac[i+1]==1))
		        	{
		        		continue;
		        	}
		        	start=i;
		        	boolean haveUnknown=false;
		        	for (int k=i+1;k<hapFrac.length;k++)
			        {
			        	//calculate the heterozygote pval;
			        	resultpvalHetero=FinderUtils.binomial((int)(a[k]-a[i]), k-i, pHet);
			        	// A zero, NaN or infinite binomial value is replaced by 1 so the LOD
			        	// becomes 0 instead of infinite.
			        	if (resultpvalHetero<=0 || Double.isNaN(resultpvalHetero)
			        			|| Double.isInfinite(resultpvalHetero))
		        		{
		        			resultpvalHetero=1f;
		        		}
	        			// The LOD grows as the binomial value shrinks; e.g. a value of 1e-4 gives
	        			// LOD 4.
	        			lodData=-1f*(float)Math.log10(resultpvalHetero);  
	        			if (Float.isInfinite(lodData) || Float.isNaN(lodData))
	        				lodData=0;
			        		// Only windows beating minthresh are stored, each with its length
			        		// k-start in positions, so one start can hold many (LOD, length)
			        		// pairs.
			        		if (lodData>minthresh)
			        		{
			        			List dataList1 = (List)heteroConsecutiveLODs.get(start);
			        			
			        			//for each length, you want to keep the biggest LOD
			        			List lengths = (List)heteroConsecutiveLengths.get(start);
			        			
			        			if (dataList1==null || lengths==null)
			        			{
			        				dataList1=new ArrayList();
			        				lengths=new ArrayList();
			        			}
			        			dataList1.add(lodData);
				        		lengths.add((float)k-start);

				        		heteroConsecutiveLODs.put(start, dataList1);
				        		heteroConsecutiveLengths.put(start, lengths);	
			        		}
			        	
			        	// end holds the previously scanned start (0 before the first), so the
			        	// stopping test compares against the best LOD recorded there.
			        	List dataList = (List)heteroConsecutiveLODs.get(end);
			        	float maxlod=0;
			        	if (dataList!=null)
			        	{
			        		maxlod=FinderUtils.max(dataList);
			        	}
			        	// Windows longer than 40 positions stop the scan once the LOD is below
			        	// minthresh or below half that reference maximum; shorter windows always
			        	// continue.
			        	if ((lodData<minthresh || lodData<.5*maxlod) && k-i>40)
			        	{
			        		break;
			        	}
			        	if(haveUnknown)
			        	{
			        		float lodUnknown=-1f*(float)Math.log10(FinderUtils.binomial((int)(i+k-a[i+k]-(i-a[i])),k,pOther));
			        		
			        		if (lodUnknown>minthresh)
			        		{
			        			dataList = (List)unknownConsecutiveLODs.get(start);
			        			List lengths = (List)unknownConsecutiveLengths.get(start);
			        			
			        			if (dataList==null || lengths==null)
			        			{
			        				dataList=new ArrayList();
			        				lengths=new ArrayList();
			        			}
			        			dataList.add(lodUnknown);
			        			lengths.add((float)k);

			        			unknownConsecutiveLODs.put(start,dataList);
			        			unknownConsecutiveLengths.put(start,lengths);	
			        		}
			        		dataList = (List)unknownConsecutiveLODs.get(end);
			        		maxlod=0f;
			        		if (dataList!=null)
			        			maxlod=FinderUtils.max(dataList);
			        		if ((lodUnknown<minthresh ||lodUnknown<.5*maxlod)  && k-i>40)
			        		{
			        			break;
			        		}
			        	}
			        	
			        }
		    end=i;
		   
		    foundHeteroZygosity=false;
		    }
		    // Starts are visited in ascending order; each one is compared with the later starts
		    // that fall inside its best window, and the loser's lists are replaced by an empty
		    // list.
		    List tmpKeys = new ArrayList(heteroConsecutiveLODs.keySet());
		    Collections.sort(tmpKeys);
		    List lods;
	        for (int k=0;k<tmpKeys.size();k++)
		    {
	        	int i = (Integer)tmpKeys.get(k);
	        	lods = (List)heteroConsecutiveLODs.get(i);
	        	if (lods==null || lods.isEmpty())
	        	{
	        		continue;
	        	}
	        	float max=FinderUtils.max(lods);
	        	int postion=FinderUtils.findIndexFirst(lods,max, FinderUtils.CompareCondition.Equal);
	        	// The window end counts entries of tmpKeys, not probe positions: with k=2 and a
	        	// best length of 6, keys 3..7 are checked, capped at the key count.
	        	int endwindow = Math.min(k+ (int)((Float)(((List)heteroConsecutiveLengths.get(i)).get(postion))).floatValue(), tmpKeys.size());
	        	int startwindow = Math.min(k+1,tmpKeys.size());
	        	int bestindex=k;
	        	for (int h=startwindow;h<endwindow;h++)
	        	{
	        		int b = (Integer)tmpKeys.get(h);
	        		float val=0f;
	        		// A start already emptied by an earlier pass counts as 0 if FinderUtils.max
	        		// throws on its list.
	        		try
	        		{
	        		val=FinderUtils.max((List)heteroConsecutiveLODs.get(b));
	        		}
	        		catch(Exception e){val=0f;}
	        		
	        		if (val>max)
	        		{
	        			bestindex=h;
	        			max=val;
	        		}
	        		
		        	
	        	}
	        	List zeroList = new ArrayList();
	        	// If the current start is strongest, every start inside its window is cleared.
	        	// Otherwise only the current start is cleared and the stronger one is judged on
	        	// its own turn.
	        	if (bestindex==k)
	        	{
	        		for (int h=startwindow;h<endwindow;h++)
	        		{
	        			int index = (Integer)tmpKeys.get(h);
	        			heteroConsecutiveLODs.put(index,zeroList);
	        			heteroConsecutiveLengths.put(index,zeroList);
	        		}
		        }
		        else
		        {
		        	int index = (Integer)tmpKeys.get(k);
	        		heteroConsecutiveLODs.put(index,zeroList);
	        		heteroConsecutiveLengths.put(index,zeroList);
		        }
		    			        	
		    }
	        //reduce data to the regions
	        List keys = new ArrayList(cghMap.keySet());
		    // Second pass over the same sorted starts; cleared entries now hold empty lists and
		    // are skipped.
		    for (int k=0;k<tmpKeys.size();k++)
		    {
	        	int i = (Integer)tmpKeys.get(k);
	        	lods = (List)heteroConsecutiveLODs.get(i);
	        	if (lods==null || lods.isEmpty())
	        	{
	        		continue;
	        	}
	        	float max=FinderUtils.max(lods);
	        	int postion=FinderUtils.findIndexFirst(lods,max, FinderUtils.CompareCondition.Equal);
	        	float length=((List<Float>)heteroConsecutiveLengths.get(i)).get(postion);
	        	// Windows spanning 3 or fewer positions are not reported.
	        	if (length<=3f)
	        	{
	        	continue;
	        	}
	        	// Filtered positions are mapped back to probe indices, e.g. start 10 with length 7
	        	// spans resultList.get(10) to resultList.get(17).
	        	Interval interval = new LOHInterval(sampleIndex,(Integer)resultList.get(i),(Integer)resultList.get(i+(int)length),max);
	        	data.add(interval);
		    }
	       
        }

	        catch (Exception e) {
            // Any failure inside the scoring discards partial results and returns null.
            objLogger.error(e.getMessage(), e);
            e.printStackTrace();
            return null;
        }
        // result receives the intervals in ascending start order, since data was built by walking
        // the sorted keys.
        for (int i=0;i<data.size();i++)
        {
        	Interval interval = data.get(i);
        	result.add(interval);
        }
        return result;
    }
    
        

    
    
   /**
    * Returns an empty list rather than null on failure paths. Candidate windows start at
    * non-heterozygous positions and keep two scores per start, and reported intervals need a best
    * length of at least 5.
    */
   public List<Interval> Compute_old(float[] tcn, float[] ascn, int sampleIndex, Hashtable<	String, List<Integer>> cghMap) throws Exception {
        List<Interval> data = new ArrayList<Interval>();
        List<Interval> result = new ArrayList<Interval>();
        List resultList,indexesofninetyninetyninepercentAS;

        if (tcn==null || tcn.length==0 || ascn==null || ascn.length==0)
        	return data;
         indexesofninetyninetyninepercentAS = new ArrayList();
        List cghTotalCn = CGHUtil.floatArrayToArrayList(tcn);
        // When the arrays differ in length, tcn is resampled at the first index of each non-empty
        // cghMap entry below tcn.length, in the Hashtable's iteration order.
        if (tcn.length != ascn.length) {
        	List idx = new ArrayList();
        	for(String key:cghMap.keySet()){
        		List indices = cghMap.get(key);
        		if(!indices.isEmpty()){
        			if ((Integer)indices.get(0) < tcn.length)
        				idx.add(indices.get(0));
        		}
        	}
        	if(idx.isEmpty()) return result;
        	try {
        		cghTotalCn = FinderUtils.getValueAtIndices(tcn, idx);
        	} catch (Exception e) {
        		e.printStackTrace();
        		return result;
        	}
        }
        // A size mismatch that remains is only logged, and processing continues.
        if (ascn.length !=cghTotalCn.size())
        	objLogger.error("unequal sizes");

        try {

            float[] distFrac = new float[cghTotalCn.size()];
            for (int i = 0; i < cghTotalCn.size(); i++) {
                distFrac[i] = Math.abs(((Float)cghTotalCn.get(i)).floatValue() -
                                       (float) Math.floor(((Float)cghTotalCn.get(i)).
                        		floatValue()));
                if (((Float)cghTotalCn.get(i)).floatValue()>3)
                	cghTotalCn.set(i, 3f);
            }
            // Same fractional-part filter as compute, with the cap applied after each value is
            // tested.
            resultList=FinderUtils.findIndices(CGHUtil.floatArrayToArrayList(distFrac),1-minPval, FinderUtils.CompareCondition.LesserEqualTo);
            if (resultList == null || resultList.isEmpty()) {
            	return result;
            }
            	
            for (int i=0;i<ascn.length;i++)
            {
            	if((ascn[i]>=0 & ascn[i]<=1-minPval))
            		indexesofninetyninetyninepercentAS.add(i);
            		
            }

            // Each kept probe adds one entry to hetsites and one to nothetsites unless its ascn is
            // NaN, so the two lists stay the same length.
            List ascnList = FinderUtils.getValueAtIndices(ascn, resultList);
            List hetsites = new ArrayList();
            List nothetsites = new ArrayList();
                       
            for (int i=0;i<ascnList.size();i++)
            {
            	Float ascni = (Float)ascnList.get(i);
            	if (Float.isNaN(ascni))
            	{
            		continue;
            	
            	}
                else if(ascni<  (1.0-minPval))
            	{
                	// A value below 1-minPval counts as not heterozygous; the -1 keeps the het
                	// list aligned.
                	nothetsites.add(resultList.get(i));
            		hetsites.add(-1);//add a negative one place holder to keep sizes the same
            	}
            	else 
            	{	
            		// Heterozygous means .5 <= ascn <= tcn-.5; for example, tcn 2 accepts [.5,
            		// 1.5], so 1.0 qualifies and 1.7 does not.
            		if (ascni>=.5 && ascni<=((Float)cghTotalCn.get((Integer)resultList.get(i)))-.5)
            		{
            			hetsites.add(resultList.get(i));
            		}
            		else
            		{
            			hetsites.add(-1);
            		}
            		// At exactly .5 with tcn of at least 1, a probe is entered in both lists.
            		if ((ascni>=0 && ascni<=.5) || ascni>((Float)cghTotalCn.get((Integer)resultList.get(i)))-.5 )
                		nothetsites.add(resultList.get(i));
            		else
                		nothetsites.add(-1);
            	}
            	
            }
            List nothetsitesTmp = FinderUtils.findIndices((List<Integer>) nothetsites, 0, FinderUtils.CompareCondition.GreaterEqualTo);
            List hetsitesTmp = FinderUtils.findIndices((List<Integer>) hetsites, 0, FinderUtils.CompareCondition.GreaterEqualTo);
            // Ratio of entries that are not -1 in the two lists; only the lower bound
            // minHeteroFrac is applied here.
            float pHet=(float)hetsitesTmp.size()/(nothetsitesTmp.size()+hetsitesTmp.size()); 
            if (pHet<minHeteroFrac) pHet=minHeteroFrac;
           
            
            List x = FinderUtils.findLogical(hetsites, 0, FinderUtils.CompareCondition.Greater);

            List findSegments = FinderUtils.findLogical(nothetsites, 0, FinderUtils.CompareCondition.Greater);
            
            
            // findSegments2 keeps list positions where either list's >0 flag (from findLogical),
            // summed through FinderUtils.add, is positive, so every later index refers to these
            // positions.
            List findSegments2 = FinderUtils.findIndices((List<Integer>) FinderUtils.add(findSegments, x),0,FinderUtils.CompareCondition.Greater);
            
			List Total_hetsites = FinderUtils.getIntValueAtIndices(hetsites,
					findSegments2);
			List Total_not_hetsites = FinderUtils.getIntValueAtIndices(nothetsites,
					findSegments2);
            // Entries are reduced to 1/0 so the cumulative sums count heterozygous and
            // non-heterozygous calls.
            for (int i = 0; i < findSegments2.size(); i++)
            {
            	if ((Integer) Total_hetsites.get(i) > 0)
            		Total_hetsites.set(i, 1);
            	else
            		Total_hetsites.set(i, 0);
            	if ((Integer) Total_not_hetsites.get(i) > 0)
            		Total_not_hetsites.set(i, 1);
            	else
            		Total_not_hetsites.set(i, 0);
            }
            List Cum_not_HetSites= FinderUtils.cumsumInt(Total_not_hetsites);
            List Cum_HetSites= FinderUtils.cumsumInt(Total_hetsites);
            List maxvalues = new ArrayList();
            List maxlengths = new ArrayList();
           
            try
            {
	            for (int i=0;i<Total_hetsites.size();i++)
	            {
	            	List maxvalues_size2 = new ArrayList();
	            	List maxlengths_size2 = new ArrayList();
	            	float resultpvalHetero=0;
	        		float lodData=0;
	            	// Slot 0 keeps the latest LOD above minthresh and its length. Slot 1 keeps the
	            	// running best LOD (ties included) and its length.
	            	maxvalues_size2.add(0f);
	            	maxvalues_size2.add(0f);
	            	maxlengths_size2.add(0);
	            	maxlengths_size2.add(0);
	            	maxvalues.add(maxvalues_size2);
	            	maxlengths.add(maxlengths_size2);
		          	// A start is position 0 or a 0 that directly follows a non-zero call, i.e. the
		          	// first non-heterozygous call after a heterozygous run.
		          	if(((Integer)Total_hetsites.get(i)==0||i==0)&&(i<=0||(Integer)Total_hetsites.get(i - 1)!=0))
		        	{
		          		for (int k=0;k<Total_hetsites.size()-i;k++)
		          		{
		          			if (k+i>= Total_hetsites.size())
		          				break;
		          			
		          			// A window is scored only where it ends on a 0 whose next call is 1,
		          			// or on the last position.
		          			if( (Integer) Total_hetsites.get(k+i)==1||(k<Total_hetsites.size()-i-1&& (Integer)Total_hetsites.get(k+i+1)==0))
		          				continue;
		          			resultpvalHetero=(Integer)Cum_HetSites.get(k+i)-(Integer)Cum_HetSites.get(i);
	        		try
	        		{
	        			// The het count over the window comes from the cumulative sums; a failing
	        			// binomial yields LOD -1.
	        			lodData=-1f*(float)Math.log10(FinderUtils.binomial((int)resultpvalHetero, k, pHet));  
	        		}
	        		catch(Exception e)
	        		{
	        			e.printStackTrace();
	        			lodData=-1f;
	        		}
	        		maxvalues_size2 = (List)maxvalues.get(i);
	        		maxlengths_size2 = (List)maxlengths.get(i);
	        		if (lodData>minthresh)
	        		{
	        			maxvalues_size2.set(0, lodData);
	        			maxlengths_size2.set(0, k);
	        			maxvalues.set(i, maxvalues_size2);
	        			maxlengths.set(i, maxlengths_size2);
	        		}
	        		// maxofmaxes is read before slot 1 is updated, so the stopping test below uses
	        		// the best value before this window.
	        		float maxofmaxes=(Float)maxvalues_size2.get(1);
	        		if (lodData>=maxofmaxes)
	        		{
	        			maxvalues_size2.set(1, lodData);
	        			maxlengths_size2.set(1, k);
	        			maxvalues.set(i, maxvalues_size2);
	        			maxlengths.set(i, maxlengths_size2);
	        		}
	        		// As in compute, only windows longer than 40 may stop the scan early.
	        		if (k>40 && (lodData<minthresh||lodData<.5*maxofmaxes))
	        			break;
		          			
		          		}
		        	}
	            }
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
            for (int i=0;i<Total_hetsites.size();i++)
            {
            	List maxvalueslist =(List) maxvalues.get(i);
            	List maxlengthslist =(List) maxlengths.get(i);
            	if (maxvalueslist==null || maxvalueslist.isEmpty())
            	{
            		continue;
            	}
            	if (maxlengthslist==null || maxlengthslist.isEmpty())
            	{
            		continue;
            	}
            	// A start with a slot-0 score zeroes slot 0 of the starts its window covers. If
            	// the window reaches the end, the whole suppression loop stops, leaving later
            	// starts untouched.
            	if ((Float)maxvalueslist.get(0)>0)
            	{
            		if (i+(Integer)maxlengthslist.get(0)>=Cum_HetSites.size())
            			break;
            		for (int k=i+1;k<i+(Integer)maxlengthslist.get(0);k++)
            		{
            			List maxvalueslist_piece =(List) maxvalues.get(k);
            		
            			maxvalueslist_piece.set(0,0f);
            			maxvalues.set(k,maxvalueslist_piece);
            		}
            		
            	}
            	// Covered starts with a slot-1 score no higher are zeroed; if any covered start
            	// scores higher, this start's own slot 1 is zeroed instead.
            	if ((Float)maxvalueslist.get(1)>0)
            	{
            		if (i+(Integer)maxlengthslist.get(1)>=Total_hetsites.size())
            			break;
            		for (int k=i+1;k<i+(Integer)maxlengthslist.get(1);k++)
            		{
            			List maxvalueslist_piece =(List) maxvalues.get(k);
            			if ((Float)maxvalueslist_piece.get(1)<=(Float)maxvalueslist.get(1))
          			  		maxvalueslist_piece.set(1,0f);
            			maxvalues.set(k,maxvalueslist_piece);
            		}
            		for (int k=i+1;k<i+(Integer)maxlengthslist.get(1);k++)
            		{
            			List maxvalueslist_piece =(List) maxvalues.get(k);
            			if ((Float)maxvalueslist_piece.get(1)>(Float)maxvalueslist.get(1))
            			{
            				maxvalueslist.set(1,0f);
            				maxvalues.set(i,maxvalueslist);
            				break;
            			}
            		}            			
            	}
            	
            	
            }
            
            List keys = new ArrayList();
            for (int k=0;k<maxvalues.size();k++)
            {
            	List maxvalueslist = (List) maxvalues.get(k);
            	// Only slot-1 scores above minthresh survive to become intervals.
            	if ((Float)maxvalueslist.get(1)>minthresh)
            		keys.add(k);
            	
            }
            for (int i=0;i<keys.size();i++)
            {
            	int idx =  (Integer) keys.get(i);
            	// Two mappings are needed: the list position goes through findSegments2 to the
            	// kept-probe position, then through resultList to the original index.
            	int index=(Integer)resultList.get((Integer)findSegments2.get(idx));
            	int length=(Integer)((List)maxlengths.get(idx)).get(1);
            	int end=(Integer)resultList.get((Integer)findSegments2.get(idx+length));
            	if(length >= 5)
            	{
	            	float val = (Float)((List)maxvalues.get(idx)).get(1);
	            	LOHInterval interval = new LOHInterval(sampleIndex,index,end,val);
	            	data.add(interval);         		
            	}
        	}
            
          
        }

	        catch (Exception e) {
            e.printStackTrace();
        }
        objLogger.debug("calling mosaic LOH");
        float tmp[] = CGHUtil.arrayListToFloatArray(cghTotalCn);
        // Intervals are ordered by Interval's natural ordering before being copied to result.
        Collections.sort((List) data);
        for (int i=0;i<data.size();i++)
        {
        	Interval interval = data.get(i);
        	result.add(interval);
        }
        return result;
    }

   /**
    * Each SNP id is parsed as an integer and compared against the values in cgh. pos must match
    * ids in size but is otherwise unused, as is chr.
    */
   public List<Integer> getCGHPerSNPid(List<String> ids, List<String> pos, List<Integer> cgh, String chr) throws Exception{

	   if(ids.size() != pos.size()){
		   throw new Exception("ids and positions dont match");
	   }
	   List<Integer> cghSegment = new ArrayList<Integer>();

	   for(int i=0;i<pos.size();i++){

		   List cghTmp = cgh;
		   // gt holds the indices of cgh values strictly greater than the id.
		   List gt = FinderUtils.findIndices(cgh,Integer.parseInt(ids.get(i)),FinderUtils.CompareCondition.Greater);
		   List cghT=null;
		   // This branch runs when at most nProbesperRegion values are not greater than the id; in
		   // every other case, including an empty gt, the last 2*nProbesperRegion entries are
		   // taken.
		   if(gt!=null && gt.size()!=0 && gt.size()>=cghTmp.size()-nProbesperRegion){
			   int upperlimit = 2*nProbesperRegion;
			   // With n=5 and gt no larger than 5, the first 10 entries are used.
			   if (gt.size() <= nProbesperRegion)
				   cghT = cghTmp.subList(0, upperlimit);

			   else
			   {
				   int a = 0;
				   // Advances to the first greater index at or beyond 2n, then takes 2n entries on
				   // each side of it; e.g. for n=5 and index 10, entries 0..19.
				   while ((Integer)gt.get(a) < 2*nProbesperRegion && a<gt.size())
				   {
					   a++;
				   }
				   
				   cghT = cghTmp.subList((Integer)gt.get(a)-upperlimit,(Integer)gt.get(a)+upperlimit);
				   
			   }

		   }
		   else{
			   cghT = cghTmp.subList(cghTmp.size()-(2*nProbesperRegion), cghTmp.size());

		   }
		   cghSegment.addAll(cghT);

	   }

	   return cghSegment;

   }

    /**
     * Maps each SNP (keyed by its pos string) to up to two cgh indices around its parsed id. A
     * later SNP with the same pos string replaces the earlier entry.
     */
    public Hashtable<String, List<Integer>> getNearestCGHPerSNPid(List<String> ids, List<String> pos, List<Integer> cgh, String chr) throws Exception{

        if(ids.size() != pos.size()){
            throw new Exception("ids and positions dont match");
        }
        Hashtable<String, List<Integer>> snpMap = new Hashtable<String, List<Integer>>();
        for(int i=0;i<pos.size();i++){
            int k=0;
            List cghTmp = cgh;
            String provid = pos.get(i);
            int tid = Integer.parseInt(ids.get(i));
            // For ascending cgh, gt.get(0) is the nearest value at or above the id and the last
            // entry of lt is the nearest at or below; an exact match appears in both.
            List gt = FinderUtils.findIndices(cgh,tid,FinderUtils.CompareCondition.GreaterEqualTo);
            List lt = FinderUtils.findIndices(cgh,tid,FinderUtils.CompareCondition.LesserEqualTo);
            List cghRegion = new ArrayList();
            boolean anyMatch = false, gtMatch = false, ltMatch = false;
            if(gt!=null && !gt.isEmpty()){
                gtMatch = true;
                anyMatch = true;
            }
            if(lt!=null && !lt.isEmpty()){
                ltMatch = true;
                anyMatch = true;
            }
            if(!anyMatch){
                // An id with no comparable value still gets an entry, with an empty list.
                snpMap.put(provid, cghRegion);//add an empty set
            }
            else {

                if(gtMatch)
                    cghRegion.add(gt.get(0));
                if(ltMatch)
                    cghRegion.add(lt.get(lt.size()-1));

                snpMap.put(provid, cghRegion);
            }

        }
        return snpMap;
    }

    /**
     * Keyed by SNP id, keeps a single index per SNP and returns null on a size mismatch instead of
     * throwing.
     */
    public Hashtable<String, List<Integer>> getNearestCGHPerSNPPos(List<Integer> pos, List<String> ids, List<Integer> cgh, String chr) throws Exception{

        if(pos.size() != ids.size()){
            return null;
        }
        Hashtable<String, List<Integer>> snpMap = new Hashtable<String, List<Integer>>();
        for(int i=0;i<ids.size();i++){
            int k=0;
            List cghTmp = cgh;
            String provid = ids.get(i);
            int tid = (pos.get(i)).intValue();
            List gt = FinderUtils.findIndices(cgh,tid,FinderUtils.CompareCondition.GreaterEqualTo);
            List lt = FinderUtils.findIndices(cgh,tid,FinderUtils.CompareCondition.LesserEqualTo);
            List cghRegion = new ArrayList();
            boolean anyMatch = false, gtMatch = false, ltMatch = false;
            if(gt!=null && !gt.isEmpty()){
                gtMatch = true;
                anyMatch = true;
            }
            if(lt!=null && !lt.isEmpty()){
                ltMatch = true;
                anyMatch = true;
            }
            if(!anyMatch){
                snpMap.put(provid, cghRegion);
            }
            else {

                // The nearest value at or above the position is preferred; the one below is used
                // only when nothing is at or above.
                if(gtMatch){
                    cghRegion.add(gt.get(0));
                    snpMap.put(provid, cghRegion);
                }
                else {
                    if (ltMatch)
                        cghRegion.add(lt.get(lt.size() - 1));
                    snpMap.put(provid, cghRegion);
                }
            }

        }
        return snpMap;
    }
    /**
     * The cn argument becomes the first LOHInterval field, and interval ends are indices into
     * ascn.
     */
    public List<LOHInterval> mosaicLOH(float[] tcn, float[] ascn,float AFpercentile,int cn,float threshold) throws Exception {
        List<LOHInterval> results = new ArrayList<LOHInterval>();
        if (tcn==null || tcn.length==0 || ascn==null ||ascn.length==0)
        {
        	return results;
        }
        	
        // Only ascn values in [.5, 1.5] are scored; the parallel index list maps scored positions
        // back to ascn indices.
        List AbinDataevenCoveredOriginalInRange = FinderUtils.find(ascn,0.5f,FinderUtils.CompareCondition.GreaterEqualTo,1.5f,
				FinderUtils.CompareCondition.LesserEqualTo, FinderUtils.JoinCondition.AND);
        List indesoforiginalnearhaploid = FinderUtils.findIndices(ascn,0.5f,FinderUtils.CompareCondition.GreaterEqualTo,1.5f,
				FinderUtils.CompareCondition.LesserEqualTo, FinderUtils.JoinCondition.AND);
        // Distance from 1, e.g. .8 and 1.2 both give .2.
        List Adistance=FinderUtils.abs(FinderUtils.scalarSubtract(AbinDataevenCoveredOriginalInRange, 1f));
        Percentile ptile = new Percentile();
        // The cut-off is the AFpercentile*100 percentile of these distances, so AFpercentile .05
        // uses the 5th percentile.
        double fiveperc=ptile.calculatePercentile(Adistance,AFpercentile*100.0);
        // asvals is 1 where a value is strictly closer to 1 than the cut-off, so roughly an
        // AFpercentile share of positions are marked.
        int[] asvals = CGHUtil.arrayListToIntArray(FinderUtils.findLogical(Adistance, fiveperc, FinderUtils.CompareCondition.Lesser));
        List cumsumC = FinderUtils.cumsumInt(asvals);
        float[] ascores=new float[cumsumC.size()];
        int[] alengths=new int[cumsumC.size()];
        for (int i=0;i<ascores.length;i++)
        {
        	
        	// A start is position 0 when unmarked, or an unmarked position that follows a marked
        	// one.
        	if (asvals[i]==0 && (i<=0 || (i>0 && asvals[i - 1]!=0))) 
        	{
        		// Since k stays below length-i-1, the next position always exists, so only windows
        		// ending on a 0 followed by a 1 are scored.
        		for (int k=0;k<ascores.length-i-1;k++)
        		{
               	   if( asvals[i+k]==1||(k<ascores.length-i-1 && asvals[i+k+1]==0)) 
            		   	continue; 
        		  
        		  float resultpvalAS;
	      		  resultpvalAS = ((Integer)cumsumC.get((k+i)))-((Integer)cumsumC.get((i)));
	      		  try
	      		  {
	      			  // Uses the marked count in the window, the window length and AFpercentile as
	      			  // the binomial inputs; a failure gives -1, which never beats the initial 0.
	      			  resultpvalAS=-1f*(float)Math.log10(FinderUtils.binomial((int)resultpvalAS, k, AFpercentile));
	      		  }
	      		  catch(Exception e)
	          		{
	      			  resultpvalAS=-1f;
	          		}
	      		  // Each start keeps only its highest LOD and the matching length.
	      		  if (resultpvalAS>ascores[i])
	      		  {
	      			  ascores[i]=resultpvalAS;
	      			  alengths[i]=k;
	      		  }
	      		  // Scanning stops only after 40 positions, once a score falls below threshold or
	      		  // under half the best so far.
	      		  if((resultpvalAS<threshold|| resultpvalAS<.5*ascores[i])&& k>40)
	      			  break;

        		  
        		}
        		
        	}
        	
        }
        // within each scored window, clear weaker starts; drop this start if a stronger one lies inside
        for (int k=0;k<ascores.length-1;k++)
        {
        	if (ascores[k]>0)
        	{
        		List badIdx = new ArrayList();
        		List betterVals = new ArrayList();
        		// The inner bound also stops one short of the last position, so the final start is
        		// never compared or cleared.
        		for (int j=k+1;j<Math.min(k+alengths[k],ascores.length-1);j++)
        			{
        				if (ascores[j]<ascores[k])
        				{
        					badIdx.add(j);
        					ascores[j]=0;
        					
        				}
        				if (ascores[j]>ascores[k])
        				{
        					betterVals.add(j);
        				}
        			}
        		if(!betterVals.isEmpty())
        			ascores[k]=0;
        	}
        }
        
        // Only starts whose score still exceeds the threshold after suppression become intervals.
        // The end is the position the best run length past the start, mapped to its original index.
        List goodIDX= FinderUtils.findIndices(ascores,threshold, FinderUtils.CompareCondition.Greater);
        for (int k=0;k<goodIDX.size();k++)
        {
        	int start = (Integer)indesoforiginalnearhaploid.get((Integer)goodIDX.get(k));
        	// For example, a surviving position 4 with length 12 spans the ascn indices stored at
        	// scored positions 4 and 16.
        	int end = (Integer)indesoforiginalnearhaploid.get((Integer)goodIDX.get(k)+(Integer)alengths[(Integer)goodIDX.get(k)]);
        	float score = ascores[(Integer)goodIDX.get(k)];
        	LOHInterval interval = new com.telvizo.snp.loh.LOHInterval(cn,start,end,score);
        	results.add(interval);
        			
        }
        return results;
        
    }

}
