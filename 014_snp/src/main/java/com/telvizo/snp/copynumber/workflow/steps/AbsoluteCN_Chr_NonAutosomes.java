package com.telvizo.snp.copynumber.workflow.steps;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WBinarySearchForChrStartStop;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Statistics;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.snp.copynumber.IAssigner;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPUtil;
import com.telvizo.snp.smoothing.workflow.NaNRemoveRefill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Workflow step that resolves the absolute copy number per SNP probe on autosomal and
 * non-autosomal chromosomes.
 */


public class AbsoluteCN_Chr_NonAutosomes implements Step {

	private static final long serialVersionUID = 242485061430415666L;
	private static Logger objLogger = Logger.getLogger(AbsoluteCN_Chr_NonAutosomes.class.getName());
	/**
	 * Pseudo autosomal region boundaries, populated per genome build
	 */
	public int chrx_p_beg = 0;
	public int chrx_p_end = 0;
	public int chrx_q_beg = 0;
	public int chrx_q_end = 0;
	public int chry_p_beg = 0;
	public int chry_p_end = 0;
	public int chry_q_beg = 0;
	public int chry_q_end = 0;
	@Override
	public Object processStep( Object obj )	throws CGHException
	{
		return null;
	}
	
	/**
	 * For each microarray with SNP analysis, resolves the copy number per SNP probe
	 * Process per array
	 */
	 public AbstractResults processStep(MicroArrayInfo[] arrays, AbstractResults amResults) throws CGHException	{

		 objLogger.debug("Starting AbsoluteCN_Chr_NonAutosomes.processStep()");
		 
		 if(arrays==null || arrays.length<=0) {
			 objLogger.debug("Finished AbsoluteCN_Chr_NonAutosomes.processStep()");
			 return amResults;
		 }
		 
		 WorkSpace workSpace = WorkSpace.getInstance();
			
		 for(int i=0; i<arrays.length; i++) {
				
		    try {
		        final IMicroArray array = arrays[i].getArray();
//				populate PAR region details depending upon HG Build of Array
		        
		        if(i== 0){
					populate_PAR_Region(array);
				}
			    
			    AberrationResult rsltPerArray = (AberrationResult)amResults.getResultById(array.getId());
				SNPResult rsltPerSNPArray = null;
				if(rsltPerArray != null)
					rsltPerSNPArray = rsltPerArray.getSnpResult();

					int isForcedSNP = 0;
					
					// Concatenating with "" turns a missing workspace entry into the text "null",
					// so this branch still runs; Boolean.valueOf then gives false unless the text
					// is "true", ignoring case.
					String isForcedSNP_str = ""+workSpace.get(CGHWorkspaceKeys.TRIPLOID_SAMPLE_FOUND);
					
					if(isForcedSNP_str!= null && isForcedSNP_str.trim().length()>0){
						boolean isForced = Boolean.valueOf(isForcedSNP_str.toString());
						if(isForced)
							isForcedSNP = 1 ;	
					}
					

					// The copy number is resolved when SNP analysis is enabled for the array or
					// when the workspace flag forces it; an array without an SNPResult is skipped
					// either way.
					if(SNPUtil.calculateSNPAnalysis(array.getId()) ||(isForcedSNP !=0)) {
						if(rsltPerSNPArray != null){
							calculate_TCN_Non_Autosomes(array, rsltPerSNPArray);
						}
					}
					
				}catch (Exception e)
				{
					objLogger.error("Array AbsoluteCN_Chr_NonAutosomes failed for array: "+arrays[i].getName() );
					objLogger.error(new CGHException( 1000, e ));
					e.printStackTrace();
				}
				catch (Throwable t)
				{
					objLogger.error("Array AbsoluteCN_Chr_NonAutosomes failed for array: "+arrays[i].getName() );
					objLogger.error(new CGHException( 1000, t ));
					t.printStackTrace();
				}			
		 }
		 
		 objLogger.debug("Finished AbsoluteCN_Chr_NonAutosomes.processStep()");
		 
		 return amResults;

	 }
	 
	 
	 /**
	  * Populates Pseudo Autosomal regions on chromosome X and Y  based on the HGBuild of array
	  * @param array
	  */
	 private void populate_PAR_Region(final IMicroArray array){
		 
		 if(array == null)
			 return;
		 
		 String hgBuild = array.getDesign().getGenomeBuild();
		 // Only Hg18 and Hg19 are recognised; any other build leaves the fields at their previous
		 // values, which are zero on a new instance. A design without a genome build throws here,
		 // and the caller's catch logs it against the first array.
		 if(hgBuild.equalsIgnoreCase("Hg18")){
			 
				chrx_p_beg = 0;
				chrx_p_end = 2709519;
				chrx_q_beg = 154584236;
				chrx_q_end = 154913753;
				
				chry_p_beg = 0;
				chry_p_end = 2709519;
				chry_q_beg = 57443437;
				chry_q_end = 57772953;
		 }else if(hgBuild.equalsIgnoreCase("Hg19")){
			 
			 chrx_p_beg = 60000;
			 chrx_p_end = 2699519;
			 chrx_q_beg = 154931043;
			 chrx_q_end = 155260559;
			 chry_p_beg = 10000;
			 chry_p_end = 2649519;
			 chry_q_beg = 59034049;
			 chry_q_end = 59363565;
		 }
	 }
	 
	 
	 /**
	  * Determines Non Autosomal regions on non-autosomals chromosomes of an Array and sets the region 
	  * details in the SNPResult of an Array
	  * @param array
	  */
	 private void calculate_TCN_Non_Autosomes(final IMicroArray array, SNPResult snpResult){
		
		 try{
			 String[] nonAutosomes = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(array.getDesign(), false);
					
			 IAssigner objAssigner = snpResult.getCNAssigner();
			 float refLLR_Value = snpResult.get_refCorrectLRValue(); 
			 float lrStdDevVallue = array.getStats(WorkSpace.getInstance().getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV).floatValue();
			 
			// Reset CN flag from the config
			boolean resetCN = SNPConfig.getProperty("SNP_RESET_CN", false);
			
			// flag to indicate array gender, Male = true, Female = false
			boolean microArrayGender = array.getGenotypeReference().isGenderMale();
			
			// Net LR slope
			float absNetLR = objAssigner.getNetLRSlope();
			
			// proportion of autosomal regions with copy number calls
			float autoSmoothedCallFraction = snpResult.getQcMetrics().getCallFraction();
			
			 // Assign Copy number to each interval
			 for(String chr: nonAutosomes){
			     
			     List<Interval> listOfRegions = snpResult.get_AbsCN_IntervalWithCN(chr);
	        
				float[] logRatios =  array.getLogRatios(chr);
				
				// The regions after handling of the PAR regions
				List<Interval> listOfBrokenRegions= new ArrayList<Interval>();
				
				// Recenter the Regions PAR Region exclusion, LR adjustment for Autos and Y -clear the data points
				if(listOfRegions != null){
				
				    for(Interval interval: listOfRegions){
    					
    				        // Each region currently goes through unchanged as a single
    				        // sub-interval.
    				        List<Interval> pseudoInterval = breakOnPseudoAutosomalRegion(chr, interval, array,logRatios );
    					 					
    				        for(Interval subInterval: pseudoInterval){
    						int intervalCount = subInterval.endInd- subInterval.begInd;
    						// Unless Reset CN is indicated in the config file, reset the cn for all regions
    						if ( !resetCN )
    							subInterval.cn = -1f;
    						
    						// For a male reference, a non-PAR chrY region of a female array loses
    						// its mean (NaN). On a male array, non-PAR regions are shifted down by
    						// the reference-correction LR value before the slope adjustment.
    						if (objAssigner.getMaleSample()) {
    							// clear y region neutral mean for female samples
    							if (!microArrayGender) {
    								if (chr.equalsIgnoreCase("chrY") && !subInterval.isPseudoAutosomal())
    									subInterval.recentermean = Float.NaN;
    								// corrects female adjustment for other than PAR X chromosome regions
    							} else {
    								if (!subInterval.isPseudoAutosomal()) {
    									subInterval.recentermean -= refLLR_Value;
    								}
    							}
    
    							// Copy number is 2^recentermean plus half the net LR slope scaled
    							// by the autosomal no-call fraction. Example: recentermean 0,
    							// slope 0.4, call fraction 0.75 gives 1 + 0.5*0.4*0.25 = 1.05,
    							// stored back as log2(1.05), about 0.07.
    							float cn = (float)(Math.pow(2.,subInterval.recentermean)+(float)(0.5*(absNetLR*
    									(1.0f-autoSmoothedCallFraction))));
    							// mean and recentermean get the same adjusted value so later steps
    							// see one consistent level.
    							subInterval.recentermean = FinderUtils.log2(cn);
    							subInterval.mean = FinderUtils.log2(cn);
    						} else {
    							if (!microArrayGender) {
    								if (chr.equalsIgnoreCase("chrY") && !subInterval.isPseudoAutosomal())
    									subInterval.recentermean = Float.NaN;
    							} else {
    								if (!subInterval.isPseudoAutosomal()) {
    									subInterval.recentermean -= refLLR_Value;
    								}
    							}
    						}
    						listOfBrokenRegions.add(subInterval);
    					}
					}
				}
				
				if(listOfRegions != null){
					
					// Assign Copy number
					int chrSize = array.getDesign().getNoOfProbesInChromosome(chr);
					objAssigner.setDLR(lrStdDevVallue);
					// The regions are assigned a copy number only after every recentering above is
					// done, using this array's DLR spread as the noise estimate.
					List<Interval> tempListOfRegions =  objAssigner.assignCNforRegions(listOfBrokenRegions, chrSize);
					
					snpResult.set_AbsCN_IntervalWithCN(tempListOfRegions, chr);

				}
				
				     
				 // default CN by gender, overwritten with the CN of each region
				 
				 float[] tempCN = new float[logRatios.length];
				 
				 if(array.getGenotypeReference().isGenderMale())
					 Arrays.fill(tempCN, 1f);
				 else
					 Arrays.fill(tempCN, 2f);
     		
				 for(int i=0; i<listOfBrokenRegions.size(); i++){
					 Interval interval = listOfBrokenRegions.get(i);
		     			
					 // endInd is inclusive and is clamped to the last probe, so an interval
					 // running past the log ratio array cannot overflow. Probes outside every
					 // interval keep the default 1 for male or 2 for female.
					 for(int k =interval.begInd; k<=Math.min(interval.endInd, logRatios.length-1); k++){
						 tempCN[k]= interval.cn;
					 }
				 }	
    	         
				 // sets the cn value for Sex Chromosomes
				 snpResult.set_AbsCN_Sex_Chromosomes(tempCN, chr);

				 // Pseudo AutoSome
				 
				 float[] pseudoAutosomes = new float[logRatios.length];
				 // Probes outside PAR intervals default to 2 copies.
				 Arrays.fill(pseudoAutosomes, 2f);
				 
				 for(int i=0; i<listOfBrokenRegions.size(); i++){
						 Interval interval = listOfBrokenRegions.get(i);
						 
						 if(interval.isPseudoAutosomal()){
			     			
							 for(int k =interval.begInd; k<=Math.min(interval.endInd, pseudoAutosomes.length-1); k++){
							    	 pseudoAutosomes[k]= interval.cn;
							 }
						 }
				}
		     
			    // get Pseudoautosomal Regions info from Master Design info
			     Object chrPseudoAutoList = array.getDesign().getData( "IsPseudoautosomal", chr );
			     
			     ArrayList<Object> pseudoList = new ArrayList<Object>();
			    
			     // A null or unknown type from the design leaves pseudoList empty, and then no PAR
			     // copy numbers are stored.
			     if(chrPseudoAutoList instanceof ArrayList)
			    	 pseudoList=(ArrayList<Object>)chrPseudoAutoList;
			     else if(chrPseudoAutoList instanceof float[])
			    	 pseudoList = CGHUtil.floatArrayToArrayList((float[])chrPseudoAutoList);
			     else if(chrPseudoAutoList instanceof double[])
			    	 pseudoList = CGHUtil.doubleArrayToArrayList((double[])chrPseudoAutoList);
			     
			     ArrayList<Object> pseudoCN = new ArrayList<Object>();
			     
			     // The i-th design flag is matched with pseudoAutosomes[i], so the design's flag
			     // list must follow the same probe order as the log ratios. Only number flags
			     // equal to 1 are kept, including flags stored as float or double arrays.
			     for(int i=0 ; i< pseudoList.size(); i++){
			    	 Object pseudoFlag = pseudoList.get(i);
			    	 if(pseudoFlag instanceof Number){
			    		 Number isPA = (Number)pseudoFlag;
			    		
			    			 if((isPA.doubleValue() == 1))
			    				 pseudoCN.add(pseudoAutosomes[i]);
			    		
			    	 }
			     }
				
			     // sets the cn for pseudoautosomes regions
			     snpResult.set_AbsCN_Pseudo_Autosomes(CGHUtil.arrayListToFloatArray(pseudoCN), chr);
			    
			    
				}
		 
			 // Once the sex chromosomes are rebuilt, per-probe copy numbers for all chromosomes
			 // are resolved again from the updated intervals.
			 resolveTCN(array, snpResult, WorkSpace.getInstance().getGenotypeReferences().getGenotypeReference(array.getGenotypeReferenceName()));
		 }catch(Exception e) {
		        e.printStackTrace();
			objLogger.error(new CGHException( 1000, e ));
		 }
	 }
	 
	 /**
	  * Returns the given interval as the only element of a list
	  * @param chrNumber
	  * @param interval
	  * @param array
	  * @param logRatios
	  * @return List holding the given interval
	  */
	 private List<Interval> breakOnPseudoAutosomalRegion(String chrNumber, Interval interval, IMicroArray array, float[] logRatios){
		 
		List<Interval> listOfIntervals = new ArrayList<Interval>();
		listOfIntervals.add(interval);
		         
		 return listOfIntervals;
	 }
				
	
	/**
	 * creates a new aberrant interval for the given positions, using the median log ratio as its mean
	 * @param begPos
	 * @param endPos
	 * @param chr
	 * @param logRatios
	 * @param array
	 * @param chrNumber
	 */
	private Interval createNewInterval(int begPos, int endPos, int chr, float[] logRatios, IMicroArray array,String chrNumber, boolean isPseudoAutosomal){
		 
		int[] idxList= null;
		
		//read the Binary Search for getting indexes		
		WBinarySearchForChrStartStop objWBinarySearchForChrStartStop = new WBinarySearchForChrStartStop();
		try{
			// If the index lookup fails, only a log entry is written; idxList stays null and the
			// later index reads will throw.
			idxList = objWBinarySearchForChrStartStop.getIndexes(array.getDesign(), chrNumber, begPos, endPos);
			} catch (Exception e){    			
				objLogger.error(CGHUtil.getDebugMsg(1010,"Error while calculating required indexes."));
			}
		//get logRatios for the indexes 
		float[] regionLogRatios = ((MicroArrayBase) array).extractDataForStartStop( logRatios, idxList );
		
		float median = MathUtil.calcMedianfloatArray(regionLogRatios);
		Interval interval = new AberrantInterval();
		interval.begPos = begPos;
		interval.endPos = endPos;
		interval.chr = chr;
		interval.cn = -1;
		interval.isAberrant = true;
		interval.isPseudoAutosomal = isPseudoAutosomal;
		
		// The name says NaN, but the value is the probe count minus the NaN-probe size, stored as
		// the non-NaN count.
		int totNanProbes = regionLogRatios.length - NaNRemoveRefill.nanProbeSize(regionLogRatios);
		interval.numOfNonNaNProbes= totNanProbes;				
		interval.mean = median;
		interval.recentermean = median;
		
		interval.begInd = idxList[ 0 ];
		interval.endInd = idxList[ 1 ];
		return interval;
	}		
		
	/**
	 * @return an array of smoothed log ratios for copy number analysis based on specified chromosome, microArray and the parameters.
	 */
	public float[] getNonPseudoAutosomalLogRatio( IMicroArray micArray, String refName, float casBaseline){
		
		ArrayList<Float> listOfFloat = new ArrayList<Float>();
		try{
			//get Pseudoautosomal Regions info from Master Design info
			 Object chrPseudoAutoList = micArray.getDesign().getData( "IsPseudoautosomal", refName );
			
			 ArrayList<Object> pseudoList = new ArrayList<Object>();
			    
		     if(chrPseudoAutoList instanceof ArrayList)
		    	 pseudoList=(ArrayList<Object>)chrPseudoAutoList;
		     else if(chrPseudoAutoList instanceof float[])
		    	 pseudoList = CGHUtil.floatArrayToArrayList((float[])chrPseudoAutoList);
		     else if(chrPseudoAutoList instanceof double[])
		    	 pseudoList = CGHUtil.doubleArrayToArrayList((double[])chrPseudoAutoList);	
			 
			 float[] logRatios =micArray.getSmoothedLogRatio(refName, casBaseline);
			 
			 // pseudoList must have at least as many entries as logRatios, or get(i) throws an
			 // IndexOutOfBoundsException that these catches do not handle. Despite the method's
			 // name, it keeps the probes flagged 1.
			 for(int i=0; i<logRatios.length; i++){
				 Object o = pseudoList.get(i);
				 if(o instanceof Number){
					 Number isPseudo = (Number)o;
					 if(isPseudo.doubleValue() == 1)
						 listOfFloat.add(logRatios[i]);
				 }
			 }
			 
			 
		} catch (CGHException e)	{
			e.printStackTrace();
		} catch (IncompleteImportException e){
			e.printStackTrace();
		}			
		return CGHUtil.arrayListToFloatArray(listOfFloat);
	}
	
	 /**
	  * Every autosome must have regions that cover every probe start, or an exception ends the
	  * call; sex chromosomes with no copy number data get an empty array instead.
	  */
	 public void resolveTCN(IMicroArray array, SNPResult snpResult, GenotypeReference ref) throws Exception
	 {	
		 SNPDesign snpDesign = ((DesignWrapper)array.getDesign()).getSnpDesign();
		 String[] autoSomes = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(snpDesign, true);
		 String[] nonAutoSomes = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(snpDesign, false);
		 
		 
		 for(String chr: autoSomes){
			 
			 List<Interval> listOfRegions = snpResult.get_AbsCN_IntervalWithCN(chr);
		 
		 
			 ArrayList<Object> probeStart = ((DesignWrapper)array.getDesign()).getDataWithDoublyCutOptions( "Start", chr, ref, 0 );
			 ArrayList<Object> gene_name = ((DesignWrapper)array.getDesign()).getDataWithDoublyCutOptions( "GeneName", chr, ref, 0 );
			 float[] tempCN = snpResult.get_CN_ForChromosomes(chr, true);
			 
			 // SNP positions in the chromosome and the number of CN calls in the chromosome should be equal
			 if(tempCN.length != probeStart.size())
				 throw new Exception("SNP CN and poitions do not match");
			 
			 float[] refinedCN = new float[tempCN.length];
			 
			 // There must be at least on region in the chromosome
			 if(listOfRegions != null && listOfRegions.size() != 0){
			 
				 try{
		     		
					 
					 for(int i=0; i< probeStart.size(); i++){

						 // Probe starts are expected as decimal strings; any other type or format
						 // throws and stops the call.
						 Integer startPos = Integer.parseInt((String)probeStart.get(i));
						 boolean isFound = false;
						 
						 for(Interval interval: listOfRegions){
							 // A probe whose start lies inside several intervals takes the cn of
							 // the last matching interval in list order; both interval ends count
							 // as inside.
							 if((interval.begPos <= startPos.intValue()) && (interval.endPos >= startPos.intValue())){
								 refinedCN[i] = interval.cn;
								 if(!isFound)
									 isFound = true;
							 }
						 }
						 
						 // A probe that falls in no interval aborts the whole call, so no copy
						 // numbers are stored for this chromosome or any chromosome after it.
						 if(!isFound){
							 objLogger.debug(" SNP position "+startPos+"  did not overlap with any region on "+ chr);
							 throw new Exception("mismatch between regions and snps");
						 }
					 }
				 }catch(Exception e){
					 e.printStackTrace();
					 throw e;
				 }
						
		        // sets the cn value for Autosomes
		        snpResult.set_AbsCN_Autosomes(refinedCN, chr);
			} else {
				throw new Exception("No  regions found on chr"+ chr);
			}
		
		 }
			
		 for(String chr: nonAutoSomes){
			 
			 List<Interval> listOfRegions = snpResult.get_AbsCN_IntervalWithCN(chr);
		 
		 
			 ArrayList<Object> gene_name = ((DesignWrapper)array.getDesign()).getDataWithDoublyCutOptions( "GeneName", chr, ref, 0 );
			 ArrayList<Object> probeStart = ((DesignWrapper)array.getDesign()).getDataWithDoublyCutOptions( "Start", chr, ref, 0 );
			 float[] tempCN = snpResult.get_CN_ForChromosomes(chr, true);
			 
			 // A sex chromosome with no CN data gets an empty result rather than an error, since
			 // it may be absent from the design.
			 if(tempCN == null || tempCN.length == 0){
				 snpResult.set_AbsCN_Sex_Chromosomes(new float[0],chr);
			 }else{
			 // SNP positions in the chromosome and the number of CN calls in the chromosome should be equal
				 if(tempCN.length != probeStart.size())
					 throw new Exception("SNP CN and poitions do not match");
			 
				 float[] refinedCN = new float[tempCN.length];
			 
			 // There must be at least on region in the chromosome
			 if(listOfRegions != null && listOfRegions.size() != 0){
			 
				 try{
		     		
					 
					 for(int i=0; i< probeStart.size(); i++){

						 Integer startPos = Integer.parseInt((String)probeStart.get(i));
						 boolean isFound = false;
						 
						 for(Interval interval: listOfRegions){
							 if((interval.begPos <= startPos.intValue()) && (interval.endPos >= startPos.intValue())){
								 refinedCN[i] = interval.cn;
								 if(!isFound)
									 isFound = true;
							 }
						 }
						 
						 if(!isFound){
							 objLogger.debug(" SNP position "+startPos+"  did not overlap with any region on "+ chr);
							 throw new Exception("mismatch between regions and snps");
						 }
					 }
				 }catch(Exception e){
					 e.printStackTrace();
					 throw e;
				 }
						
		        // sets the cn value for Sex Chromosomes
				snpResult.set_AbsCN_Sex_Chromosomes(refinedCN, chr);
			} else {
				throw new Exception("No  regions found on chr"+ chr);
			}
		 
			 }

	}
}
}
