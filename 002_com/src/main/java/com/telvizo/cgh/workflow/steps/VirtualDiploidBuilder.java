/*
 * Picks out SNPs whose segmented copy number matches the expected diploid level and refits
 * copy-number peaks from their log ratios. createVirtualDiploidPeaks drives the process.
 * getSNPLogRatiosAllChr and getSNPIDsAllChr walk the design's chromosomes in the same order,
 * calling diploidonChr and diploidIdChr to match each SNP start position against the SNPResult
 * intervals. Those calls fill shared per-SNP arrays and per-interval maps through running
 * counters. The log-ratio pass must come first, because the ID pass writes into isDipSNP, which is
 * sized from its output. The filtered log ratios feed an SNPCNAssigner, whose fits are copied back
 * into the supplied assigner when that assigner reports one peak.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.snp.ascn.SNPCNAssigner;
import com.telvizo.snp.copynumber.CNAssignerCancer;
import com.telvizo.snp.copynumber.GaussParams;
import com.telvizo.snp.copynumber.IAssigner;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.smoothing.workflow.NaNRemoveRefill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class VirtualDiploidBuilder
{

   /**
    * Supplies the sample sex and peak count, and receives the virtual-diploid results;
    * createVirtualDiploidPeaks casts it to CNAssignerCancer.
    */
   private IAssigner cnAssigner = null ;
   private static Logger objLogger = Logger.getLogger(VirtualDiploidBuilder.class.getName());
   /**
    * IDs of diploid SNPs left after NaN log ratios are dropped; it is only used to look up
    * genotype data, then cleared.
    */
   private ArrayList<String> snpIDsRemNanAvg = null ;
   /**
    * SNP count per chromosome from the log-ratio pass, in design order.
    */
   private LinkedHashMap <String, Integer> chr_snplr_size = new LinkedHashMap <String, Integer>();
   private LinkedHashMap <String, Integer> chr_snpid_size = new LinkedHashMap <String, Integer>();
   /**
    * Maps each interval to the global indices (nonDipCounter values) of the SNPs it covers whose
    * rounded copy number differs from the level expected for that chromosome and sex.
    */
   private LinkedHashMap <Interval, List<Integer>  > intv_snplr = new LinkedHashMap<Interval, List<Integer > > ();
   /**
    * Maps each interval to the IDs of every SNP it covers, whether diploid or not.
    */
   private LinkedHashMap <Interval, List<String> > intv_snpid = new LinkedHashMap<Interval, List<	String > > ();
   /**
    * Intervals holding at least one non-diploid SNP, each added once; copy numbers of -1, 0 or NaN
    * are excluded.
    */
   private  List <Interval> nonDipInterval =  new ArrayList<Interval>();
   /**
    * Start positions of the SNPs on chromosomes that have intervals; chromosomes without intervals
    * add nothing.
    */
   private  List <Integer> snpPositions = new ArrayList<Integer>();
   private float [] diploidLR = null; 
   private String [] diploidIds = null; 
   /**
    * Per-SNP flag over all chromosomes, 1 when the covering interval is at the expected level; it
    * shares its index with the merged log-ratio array.
    */
   private float [] isDipSNP = null;
   private float [] MaleSex = null;//set to 1 for a SNP in a sex interval of a male sample
   /**
    * Global SNP index for the ID pass; it advances by one per SNP, or by the whole chromosome size
    * when a chromosome has no intervals.
    */
   private int dipCounter =0 ;
   private int nonDipCounter =0 ;
   
   //variabels used for peudoAutosmal computation for Human specie
   public int chrx_p_beg  = 0 ;
   /**
    * Pseudo-autosomal bounds on chrX and chrY, checked as half-open ranges [beg, end) against an
    * interval's start; while all are 0 no range matches.
    */
   public int chrx_p_end  = 0  ;
   public int chrx_q_beg  = 0  ;
   public int chrx_q_end  = 0  ;
   public int chry_p_beg = 0  ;
   public int chry_p_end  = 0   ;
   public int chry_q_beg  = 0   ;
   public int chry_q_end  = 0   ;
   private SNPResult snpResult; 
   private MicroArrayBase mArray;
   public VirtualDiploidBuilder(IAssigner cnAssigner, SNPResult snpResult, MicroArrayBase mArray){
      this.cnAssigner = cnAssigner;
      this.snpResult =  snpResult;
      this.mArray = mArray;
   }
   
 //all logratio and peak logic are in log base value. 
	public void createVirtualDiploidPeaks()
	{
		try
		{
			// Passed unchanged as the third SNPCNAssigner constructor argument.
			float uselongSpindle = 0.91f;
			float[] chrLogratio = null;
			String[] snpIds = null;
			GenotypeReference genotypeReference =  WorkSpace.getInstance().getGenotypeReferences().getGenotypeReference(mArray.getGenotypeReferenceName());
			
			// Without a genotype reference no cut-allele counts can be built, so nothing is
			// computed.
			if (genotypeReference == null) {
				objLogger.error("GenotypeReference with name " + mArray.getGenotypeReferenceName() + " was not found");
				return;
			}

			SNPDesign snpDesign= ((DesignWrapper)mArray.getDesign()).getSnpDesign() ;
			try {
				// Also fills intv_snplr and chr_snplr_size; its result length fixes the size of
				// the per-SNP flag arrays below.
				chrLogratio = getSNPLogRatiosAllChr(mArray, snpDesign, this.snpResult, genotypeReference);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
			// Must be allocated before getSNPIDsAllChr, because diploidIdChr writes one flag per
			// SNP at dipCounter.
			isDipSNP = new float[chrLogratio.length];
			//used for sex interval
			MaleSex = new float[chrLogratio.length];
			
			// Visits chromosomes in the same order as the log-ratio pass, so snpIds[i] and
			// chrLogratio[i] describe the same SNP.
			snpIds =  getSNPIDsAllChr(mArray, snpDesign, this.snpResult, genotypeReference);
			// Indices of SNPs flagged diploid; for example isDipSNP = [1, 0, 1] gives [0, 2].
			List positionList = com.telvizo.snp.copynumber.peakfinder.FinderUtils.findIndices(isDipSNP, 1.0f, FinderUtils.CompareCondition.Equal);
			
			NaNRemoveRefill refiller = new NaNRemoveRefill();
			ArrayList<Integer> nans = null;
			int[] uncuts = null;
			float[] corrected = null; 

			SNPDesign design = null;
			SNPResult result = null;
			ArrayList<String> chrs = null;
			boolean isMale = cnAssigner.getMaleSample();
			diploidLR = CGHUtil.arrayListToFloatArray(com.telvizo.snp.copynumber.peakfinder.FinderUtils.getValueAtIndices(chrLogratio, positionList));
			diploidIds = com.telvizo.snp.copynumber.peakfinder.FinderUtils.arrayListToStringArray(com.telvizo.snp.copynumber.peakfinder.FinderUtils.getValueAtIndices(snpIds, positionList));
			// The same NaN positions are removed from log ratios and IDs so they stay paired; for
			// example [0.1, NaN, -0.2] gives nlist [1] and drops the second ID as well.
			ArrayList nlist = refiller.obtainNaNPositions(diploidLR);
			diploidLR = refiller.removeNaNPositions(diploidLR, nlist, false,  null);
			snpIDsRemNanAvg = refiller.removeNaNPositions(CGHUtil.stringArrayToArrayList(diploidIds), nlist);
			ArrayList<?> genIds = genotypeReference.getData("GENOTYPE", snpIDsRemNanAvg);
			ArrayList<?> cutAlleles = genotypeReference.getData("CUT_ALLELE", snpIDsRemNanAvg);
			// One uncut count per NaN-free diploid SNP, built from its genotype and cut-allele
			// values.
			int[] nGenIds =  genotypeReference.nUncut( genIds.size(),genIds.toArray(new String[0]), cutAlleles.toArray(new String[0]));
			snpIDsRemNanAvg = null;
			SNPCNAssigner  assigner = new SNPCNAssigner(genotypeReference.isGenderMale(), isMale, uselongSpindle, 2, cnAssigner.getPeaks().numPeaks());
			assigner.setQCmetrics(this.snpResult.getQcMetrics());
       		objLogger.debug("compute");
       		// Reset before any peak computation so corrections start from zero.
       		assigner.peak2corr = 0.0f;
       		// Requires cnAssigner to be a CNAssignerCancer; any other type throws
       		// ClassCastException, which is caught by the final catch below.
       		if(((CNAssignerCancer) cnAssigner).getBestPloidy() >= 3){//compute the virtual diploid peaks assuming ploidy 3
       			assigner.computeVirtualDipPeaks(diploidLR, nGenIds, 3);
       		}
   			// Refilling at the stored NaN positions restores the arrays to the full diploid-SNP
   			// length before correction.
   			uncuts = refiller.refillNaNAtPositions(nGenIds, nlist);
   			diploidLR = refiller.refillNaNAtPositions(diploidLR, nlist, null);
   			diploidLR = assigner.correct(diploidLR, uncuts, assigner.oldRefCorrection); 
   			 
   			// With one peak, the virtual-diploid Gaussians, fits and ploidy are copied into the
   			// caller's assigner, and a diagnosis plot map is attached.
   			if(cnAssigner != null && cnAssigner.getPeaks().numPeaks() == 1)
   			{ 
   				//set gaussparam to detect triploidy or unbalanced tatraploid
   				GaussParams [] gaussParam = assigner.getGaussians();
   				((CNAssignerCancer) cnAssigner).setVirtualDipParams(gaussParam);
   				((CNAssignerCancer) cnAssigner).setVirtualDiploid(true);
   				((CNAssignerCancer) cnAssigner).setNonDipSnpFits( assigner.getNonDipSnpFit());
   				((CNAssignerCancer) cnAssigner).setBestPloidy(assigner.getBestPloidy());
   				 
	   			String msgTretaTriDetct  = "Detected a triploidy or an unbalanced tetraploidy sample: " + mArray.getName();
	   			CGHUtil.setProgressMessage("<HTML><B>" + msgTretaTriDetct + "</B></HTML>", 3);
	   			
	   			HashMap snpPlotMap =  assigner.Diagnose();
	   			((CNAssignerCancer) cnAssigner).setSnpPlotMap(snpPlotMap);
	   			
   			}
		} catch (CGHException ce) {
			ce.printStackTrace(); 
			}catch (IncompleteImportException e) {
			e.printStackTrace();
	   	} catch(Exception ex) {
	   		ex.printStackTrace();
		}
		
		
}
	
	/**
	 * Returns the log ratios of all chromosomes merged in design order, or null when mA is null or
	 * any chromosome fails its position check.
	 */
	public float[] getSNPLogRatiosAllChr(IMicroArray mA, SNPDesign design,SNPResult snpResult, GenotypeReference genoRef)
	{
		float [][] data = null;
		if (mA != null)
		{
			try
			{	
				String [] chrs = design.getChrNames();
				data = new float[chrs.length][];
				// Reset so the indices stored in intv_snplr start at 0 for each full pass.
				this.nonDipCounter =0;
				ArrayList   tmpSNP_logRatios ;
				int selectedChrIdx =1 ;
				RecordNormalization recNorm = CytoUtil.getRecordNormalizationForMicroArray();
				boolean isRepliOn = recNorm.isReplicateOn();
				
				for(int i = 0; i < chrs.length; i++){
					tmpSNP_logRatios =((IMicroArrayWrapper) mA).getDataWithDoublyCutOptions( "LogRatio",chrs[i], genoRef, selectedChrIdx,recNorm);
					
					data[i] = new float[tmpSNP_logRatios.size()];
					data[i] = CGHUtil.arrayListToFloatArray(tmpSNP_logRatios);
					ArrayList<?> tmpgenepos = ((DesignWrapper)mA.getDesign()).getDataWithDoublyCutOptions("Start", chrs[i], genoRef, selectedChrIdx,isRepliOn);
					// Throws when positions and log ratios differ in count or a SNP lies outside
					// every interval; the catch below then returns null.
					diploidonChr(data[i], snpResult, chrs[i], tmpgenepos, genoRef);
					chr_snplr_size.put(chrs[i], data[i].length);
				 
				}
				return CGHUtil.merge2DTo1D(data);
			}
			
			catch(Exception e){
				objLogger.error(new CGHException(1000,e));
				e.printStackTrace();
				// Reset on failure so partially counted indices are not carried into a later pass.
				this.nonDipCounter =0;
				return null;
			}

		}
		return null;
	}  

	/**
	 * Returns the SNP IDs of all chromosomes merged in design order; diploidIdChr fills the
	 * per-SNP flags along the way.
	 */
	public String[] getSNPIDsAllChr(IMicroArray mA, SNPDesign design,SNPResult snpResult, GenotypeReference genoRef)
	{
		String [][] data = null;
		if (mA != null)
		{
			try{
			String [] chrs = design.getChrNames();
			data = new String[chrs.length][];
			
			ArrayList   snpIds ;

			int selectedChrIdx=1;
			RecordNormalization recNorm = CytoUtil.getRecordNormalizationForMicroArray();
			boolean isRepliOn = recNorm.isReplicateOn();
			for(int i = 0; i < chrs.length; i++)
			{
				snpIds =  ((IDesignWrapper) mA.getDesign()).getDataWithDoublyCutOptions("GeneName", chrs[i], genoRef, selectedChrIdx, isRepliOn);
				data[i] = new String[snpIds.size()];
				data[i] = CGHUtil.arrayListToStringArray(snpIds);
				ArrayList   tmpgenepos = ((DesignWrapper)mA.getDesign()).getDataWithDoublyCutOptions("Start", chrs[i], genoRef, selectedChrIdx,isRepliOn);
				System.out.println(chrs[i]);
				diploidIdChr(data[i], snpResult, chrs[i], tmpgenepos, genoRef);
				// Records the chromosome size even when diploidIdChr stopped early on an interval
				// mismatch, because that method catches its own loop exceptions.
				chr_snpid_size.put(chrs[i], data[i].length);

			}
			return CGHUtil.merge2DTo1D(data);
			}
			catch(Exception e){
				objLogger.error(new CGHException(1000,e));
				e.printStackTrace();
				return null;
			}

		}
		return null;
	}
	public IAssigner getCnAssigner()
	{
		return cnAssigner;
	}

	/**
	 * Every start position must fall inside at least one interval from snpResult; otherwise an
	 * exception is thrown. A SNP covered by several intervals is checked against each of them. A
	 * chromosome with no intervals is skipped, with nonDipCounter advanced past its SNPs.
	 */
	public void diploidonChr(float [] chrdlr, SNPResult snpResult,String chrName, ArrayList  geneStartPosn, GenotypeReference genoRef) throws  Exception
	{
		List<Interval> deChrName =  null;
		Interval interval = null;
		deChrName = snpResult.get_AbsCN_IntervalWithCN(chrName);
		 
		// Chromosomes without intervals add no entries, but the counter still moves past them so
		// later indices stay aligned.
		if(deChrName  == null) {
			nonDipCounter += chrdlr.length;
			return;
		}
		boolean clusterBroke;

		List<Integer>   tempIntList ;
		boolean isMale = cnAssigner.getMaleSample();
		boolean isRefMale = genoRef.isGenderMale();
		// Positions and log ratios must be index-aligned, because each position selects the
		// intervals for the log ratio at the same index.
		if( geneStartPosn.size() !=  chrdlr.length )
		{
			objLogger.debug(" positions and snp logratios does not match for " + chrName  );
			throw new Exception(" positions and snp logratios does not match");
		}

		for (int iGPos = 0; iGPos < geneStartPosn.size();  iGPos++)
		{

			// Start positions arrive as strings; a non-numeric value throws NumberFormatException,
			// which the caller catches.
			Integer geneStart =  Integer.parseInt( (String)geneStartPosn.get(iGPos)  );
			clusterBroke = false;
			for(Iterator<Interval> iterator = deChrName.iterator(); iterator.hasNext(); )
			{
				interval = iterator.next();
				// Containment is inclusive at both ends, so a SNP exactly at begPos or endPos
				// counts.
				if(interval.begPos <= geneStart && interval.endPos >= geneStart)
				{
				    clusterBroke = true;
					tempIntList = intv_snplr.get(interval);
			    	 if (tempIntList == null || tempIntList.isEmpty() )  tempIntList = new ArrayList<Integer>();
					if(chrName.equalsIgnoreCase("chrX") || chrName.equalsIgnoreCase("chrY")){
						if(CheckPsuedoAutosmal(interval, chrName)){
							// Pseudo-autosomal regions are expected at copy number 2 regardless of
							// sex.
							if(Math.round(interval.cn) != 2){
						    	 tempIntList.add(nonDipCounter);
							}
						}else if(isRefMale){
							if(!isMale){
								// With a male reference and a female sample, sex-chromosome SNPs
								// are left out of intv_snplr, and the put below is skipped.
								continue;
							}else{
								if(Math.round((interval.cn)) != 2){
							    	 tempIntList.add(nonDipCounter);
								}
							}
							
						}else{
							if(isMale){
								// With a non-male reference, a male sample expects copy number 1
								// on chrX and chrY, and a female sample expects 2.
								if(Math.round((interval.cn)) != 1){
							    	 tempIntList.add(nonDipCounter);
								}
							}else{
								if(Math.round((interval.cn)) != 2){
							    	 tempIntList.add(nonDipCounter);
								}
							}
						
						}
						
					}
					else{
						// Autosomes expect copy number 2 for both sexes.
						if(isMale){
							if(Math.round((interval.cn)) != 2){
						    	 tempIntList.add(nonDipCounter);
							}
						}else{
							if(Math.round((interval.cn)) != 2){
							  	 tempIntList.add(nonDipCounter);
							}
						}
					}
			    	intv_snplr.put(interval,  tempIntList);
				}//end of if
			}//end of for loop
			// Advances once per SNP, however many intervals cover it.
			nonDipCounter++;
			
			// Every SNP must lie in at least one interval.
			if(!clusterBroke)
			{					
				objLogger.debug(" snp " +iGPos+ "  did not overlap with any region on " + chrName  );
				throw new Exception("mismatch between regions and snps");
			}
			
		} //end of for loop
		
	}

	public void diploidIdChr(String [] snpIds, SNPResult snpResult,String chrName, ArrayList   geneStartPosn, GenotypeReference genoRef) throws  Exception
	{
		Interval interval = null;
		List<Interval> deChrName =  null;  
		deChrName = snpResult.get_AbsCN_IntervalWithCN(chrName);
		if(deChrName  == null) {
			this.dipCounter += snpIds.length;
			return;
		}
		boolean clusterBroke;
		List<String>   tempIntList ;
		boolean isMale = cnAssigner.getMaleSample();
		boolean isRefMale = genoRef.isGenderMale();
		// Checked outside the try below, so this mismatch reaches the caller's catch rather than
		// the local one.
		if( geneStartPosn.size() != snpIds.length )
		{
			objLogger.debug(" positions and snp logratios does not match for " + chrName  );
			throw new Exception(" positions and snp logratios does not match");
		}
		
		try
		{
			for (int iGPos = 0; iGPos < geneStartPosn.size();  iGPos++)
			{
				
				Integer geneStart =  Integer.parseInt( (String)geneStartPosn.get(iGPos)  );
				snpPositions.add(geneStart);	
				clusterBroke = false;
 			 
				// Cleared first; each covering interval then overwrites the flags, so the last
				// matching interval in list order decides them.
				isDipSNP[this.dipCounter] =  0f;
				MaleSex[this.dipCounter] = 0f;
				
				for(Iterator<Interval> iterator = deChrName.iterator(); iterator.hasNext(); )
				{
					interval = iterator.next();		 
					 
					boolean bisDipInterval = false; 
					if(interval.begPos <= geneStart && interval.endPos >= geneStart)
					{
				    	
						clusterBroke = true;
						
						tempIntList = intv_snpid.get(interval);
				    	 if (tempIntList == null || tempIntList.isEmpty() ) 
				    	 {
				    		 tempIntList = new ArrayList<String>();
				    	 }
				    	 // Every covered SNP ID is recorded, diploid or not.
				    	 tempIntList.add(snpIds[iGPos]);
				    	
				    	if(chrName.equalsIgnoreCase("chrx") || chrName.equalsIgnoreCase("chry"))
				    	{
				    		if(CheckPsuedoAutosmal(interval, chrName)){					
							if(Math.round(interval.cn) == 2)
							{
								isDipSNP[this.dipCounter] = 1f;
								bisDipInterval = true;
							}
							else
							{
								isDipSNP[this.dipCounter] = 0f;
							}
							MaleSex[this.dipCounter] = 0f;
						}
						else 
						{
							if(isRefMale){
								if(isMale)
								{
									if(Math.round(interval.cn) == 2)
									{
										isDipSNP[this.dipCounter] = 1f;
										bisDipInterval = true;
									}
									else
									{
										isDipSNP[this.dipCounter] = 0f;
									}
									MaleSex[this.dipCounter] = 1f;
								} else {
									// A female sample against a male reference is flagged diploid
									// on sex chromosomes whatever the interval copy number.
									isDipSNP[this.dipCounter] = 1f;
									bisDipInterval = true; 
									boolean bFemaleSex = true;
									MaleSex[this.dipCounter] = 0f;
								}
							}else{
									if(isMale){
										// With a non-male reference, a male sample is diploid at
										// copy number 1 on sex chromosomes; for example a cn of
										// 1.4 rounds to 1 and is flagged.
										if(Math.round(interval.cn) == 1)
										{
											isDipSNP[this.dipCounter] = 1f;
											bisDipInterval = true;
										}
										else
										{
											isDipSNP[this.dipCounter] = 0f;
										}
										MaleSex[this.dipCounter] = 1f;
									}else{
										if(Math.round(interval.cn) == 2)
										{
											isDipSNP[this.dipCounter] = 1f;
											bisDipInterval = true;
										}
										else
										{
											isDipSNP[this.dipCounter] = 0f;
										}
										MaleSex[this.dipCounter] = 0f;
									}
								}
							} 
				    	}
				    	else{
							// Autosomal SNPs are diploid when cn rounds to 2; for example 2.4 is
							// flagged and 2.5 rounds to 3 and is not.
							if(Math.round(interval.cn) == 2)
							{
								isDipSNP[this.dipCounter] = 1f;
								bisDipInterval = true;
							}
							else
							{
								isDipSNP[this.dipCounter] = 0f;
							}
							MaleSex[this.dipCounter] = 0f;
				    	}
						intv_snpid.put(interval,  tempIntList);
						clusterBroke = true;	
						if (!bisDipInterval && !nonDipInterval.contains(interval)) {
							if (interval.cn != -1.00f && !Float.isNaN(interval.cn) && interval.cn != 0.0f) {
								nonDipInterval.add(interval);
								if(chrName.equalsIgnoreCase("chrx")){
									System.out.println("Non diploid  sex interval");
								}
							}
						}	 
					}//end of if
				}//end of for loop
				// A SNP outside every interval ends this chromosome's loop; the catch below only
				// prints, so the caller continues.
				if(!clusterBroke){					
					objLogger.debug(" snpid " +snpIds[iGPos]+ "  did not overlap with any region on " + chrName  );
					throw new Exception("mismatch between regions and snps");
				}
				this.dipCounter++;
			} //end of for loop
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * Returns true when the interval starts in either pseudo-autosomal range of chrX or chrY, and
	 * then also marks the interval; the flag is never cleared. For example, with chrx_p_beg 100
	 * and chrx_p_end 500, a start of 100 matches and 500 does not.
	 */
	private boolean CheckPsuedoAutosmal(Interval interval,String currentChrName){
		boolean retVal = false;
		
		if(currentChrName.equalsIgnoreCase("chrX")){
			if((interval.begPos>=this.chrx_p_beg && interval.begPos<this.chrx_p_end) || (interval.begPos>=this.chrx_q_beg && interval.begPos<this.chrx_q_end))
			{
				retVal = true;
				interval.isPseudoAutosomal = true;
			}
		}else if(currentChrName.equalsIgnoreCase("chrY")){
			if((interval.begPos>=this.chry_p_beg && interval.begPos<this.chry_p_end) || (interval.begPos>=this.chry_q_beg && interval.begPos<this.chry_q_end))
			{
				retVal = true;
				interval.isPseudoAutosomal = true;
			}
		}
		return retVal;
	}
	
	
	
	
	
}
