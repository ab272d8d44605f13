package com.telvizo.methylation.workflow.steps.MethylationFit;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class MethylationFit implements Step {

	@Override
	public Object processStep(Object Input) {
		return Input;
	}

	public Object processStep(AbstractResults results, 
			MethAnalysisParams params,				/* all input params */
					MicroArrayInfo[] intensityData
                    )	throws CGHException, IOException, IncompleteImportException  	{
		
        
        // step 1 - input
		try {							
		this.params = params;
		
		params.getBinSize();
		int numOfModels = params.getNumModels();
		float kernalWidth = (float)0.1;
		int OutModel  = params.getOutModel();
		
		// get the map of designs to probes Tm files
		WorkSpace wrksp = WorkSpace.getInstance();
	   
		// Workspace key 30181 holds the design-to-Tm-file map chosen by the user; it may be null,
		// in which case no Tm file is read.
		HashMap<String, String> TmArrayUserCHoice = (HashMap<String,String>) wrksp.get(CGHWorkspaceKeys.TM_MAP_FILE_PATH);
		params.setTM_Map(TmArrayUserCHoice);

		ArrayList <float[][]> finalobj= new ArrayList<float[][]>();
		ArrayList<Result> microArrResList = new ArrayList<Result>();
		MethylationResults MethyllResults = new MethylationResults();
		List <Float> allX = new ArrayList<Float>();
		HashMap <String, String> desTmFileName = params.getTM_Map();
		Designs designs = wrksp.getDesigns();
		
		Map <String, Float> scoreMap = null;
		
		
		// step 2 - for each micro array in data
		for (int i = 0; i < intensityData.length ; i++){
			// allX collects Tm values for the current array only, so it is cleared on each pass.
			allX.clear();
			String desID = intensityData[i].getArray().getDesignIdentifier();
			
			
			// STEP 2.1
			// get all probes Tm's and put into an X array
			Design des = intensityData[i].getArray().getDesign();                          				
			String[] allchrs = des.getChrNames(); 										//get array chr names
			String[][] allchrProbeNames =  new String[allchrs.length][];				// allocate arrays to hold prob names of probes in chr
			for (int chrIdx=0;chrIdx < allchrProbeNames.length;chrIdx++) {
				String[] allprobeNames = (String[])des.getDataPrimitive("ProbeName", allchrs[chrIdx]); 
				allchrProbeNames[chrIdx] = allprobeNames;
			}
			// read Tm file for this array design
			if (desTmFileName != null) { 	                                            // if need to extract values from Tm file
			// The score map is rebuilt per array design; when no map is configured, the map from
			// an earlier array is reused.
			scoreMap = readProbeMap(designs.getDesignById(desID),desTmFileName); 
			}
			for(int k=0; k <allchrProbeNames.length; ++k) {                   			// for each chr
				String[] ProbeNames = allchrProbeNames[k];               	// Get probe names
				 for(int p=0; p<ProbeNames.length; ++p) {                          	// for each probe
	                   Float probeScore =scoreMap.get(ProbeNames[p]);
	                   if ((probeScore != null ) && (!Float.isNaN(probeScore.floatValue()))) {
	                    	allX.add(probeScore);                                            // ...add the probe Tm
	                    }
	                    
	                }
				 
			}
			// step2.2
			// get distribution of this array
			List<Float> paramList = new ArrayList<Float>();         		                // log ratios of this array's probes with a Tm
		    for(int chromIdx = 0;  chromIdx<allchrProbeNames.length; ++chromIdx) { 
		    	float [] chromData = intensityData[i].getArray().getLogRatios(allchrs[chromIdx]);	    // get log ratios of the chr
		    		for (int dataIdx = 0; dataIdx<chromData.length; ++dataIdx) {            // for each log ratio
		    			Float probeScore = scoreMap.get(allchrProbeNames[chromIdx][dataIdx]);
		    			if ((probeScore != null ) && (!Float.isNaN(probeScore.floatValue()))) {
		    				paramList.add(chromData[dataIdx]);                                	// ...add it to list
		    			}
		    		}
		    }
		    // This step sets minBin, binsByTm and keysByTm, which FitTm and the scoring loop below
		    // depend on, so it must run first.
		    GetDistributionTm(allX, paramList, kernalWidth);                               	// get normalized distributions
		    // step2.3
			// get the (Gaussian model) fits per Tm
		    FitTm(numOfModels);   
		    
		    
		    MethylationResult MethyllRes = new MethylationResult();
		    float[][] logRatioScore = new float [allchrProbeNames.length][];
		    ArrayList <CHRMethylationData> CHRMethyllList = new ArrayList <CHRMethylationData>();
		    for (int chrIdx = 0; chrIdx < allchrProbeNames.length; chrIdx++) {
		    	float[] data = intensityData[i].getArray().getLogRatios(allchrs[chrIdx]);               
		    	String[] allprobeNames = allchrProbeNames[chrIdx]; // Array with all probes
		    	logRatioScore[chrIdx] = new float[allprobeNames.length];
		    	
		 		CHRMethylationData chrData = new CHRMethylationData();
		    	
		    	ArrayList <ProbeMethylationData> ProbeMethyllList = new ArrayList <ProbeMethylationData>();
		    	for (int k = 0; k < allprobeNames.length; k++)  {
		    		ProbeMethylationData probeData = new ProbeMethylationData();
		    		
		    		Float probeScore =scoreMap.get(allprobeNames[k]);
		            if ((probeScore != null ) && (!Float.isNaN(probeScore.floatValue()))) {
		    			probeData.Tm = probeScore;
                    
                    // Tm bin index uses the same rule as GetDistributionTm: ceil(Tm) minus minBin,
                    // so a Tm of 61.2 with minBin 55 lands in bin 7. The bins come from the Tm
                    // values gathered for this array, so every probe with a score maps inside
                    // them.
                    int Tmbin = (int)(Math.ceil(probeScore) - minBin);
                                  		
        			// Weight is the ratio of the chosen model's fit score to the one-gaussian
        			// score for this bin; it stays at Float.MAX_VALUE when the one-gaussian score
        			// is zero, which keeps the division from running.
        			float weight=Float.MAX_VALUE;
        			if (this.fitScoreByTm[Tmbin][0] != 0){ 
        				weight = this.fitScoreByTm[Tmbin][OutModel-1] / this.fitScoreByTm[Tmbin][0];
                    } 
                    // OutModel is 1-based and selects one of at most three fitted models per bin;
                    // the code below reads two gaussians, so the chosen model must have at least
                    // two components.
                    Complexfunction fit = this.fitsByTm[Tmbin][OutModel-1];
                    GaussianFunction gauss1 = (GaussianFunction)(((fit).getFunctions())[0]);
                    GaussianFunction gauss2 = (GaussianFunction)(((fit).getFunctions())[1]);                  
                  
                    double tmpD = data[k];
                    // Z-score of the log ratio against the first gaussian; for a value of 0.5 with
                    // mean 0.2 and sigma 0.1 this gives 3.
                    float ab1 = (float) ((tmpD -gauss1.mean())/gauss1.sigma());
        			float ab2 = (float) ((tmpD - gauss2.mean()) / (gauss2.sigma()));
        			// Final score is the plain sum of both z-scores, for example 3 plus -2 gives
        			// 1.
        			float finalScore = ab1+ab2;
        			
        			probeData.setMethylationResult(finalScore);
        			probeData.setMethylatedZscore(ab1);
        			probeData.setUnMethylatedZ(ab2);
        			probeData.setInputValue(data[k]);
        			
					logRatioScore[chrIdx][k] = finalScore;
					
					// p-values from the peak areas of both gaussians, floored at 1e-16
					double sumFirstPeak = 1-(gauss1.getCummValue(tmpD)); 
                    if(sumFirstPeak == 0)
                        {
                        sumFirstPeak = 1e-16;
                        }
                    probeData.setPValue1(sumFirstPeak);
                   
                    // Lower tail of the second gaussian, floored the same way as the first.
                    double sumSecondPeak = gauss2.getCummValue(tmpD);
                    if(sumSecondPeak == 0)
                        {
                        sumSecondPeak = 1e-16;
                        }
                    probeData.setPValue2(sumSecondPeak);
                   
                    // Log-odds in base 10 of second-peak tail over first-peak tail: tails of 0.01
                    // and 0.1 give -1.
                    double logP = Math.log10(sumSecondPeak/sumFirstPeak);

                    probeData.setlogOdds(logP);

		           
		        } else {
		        	// Probes without a usable Tm still get an entry, so the probe list stays
		        	// aligned index by index with the chromosome's probe names.
		        	probeData.setMethylationResult(Float.NaN);
        			probeData.setMethylatedZscore(Float.NaN);
        			probeData.setUnMethylatedZ(Float.NaN);
        			probeData.setInputValue(data[k]);
        			
        			probeData.setPValue1(Float.NaN);
        			probeData.setPValue2(Float.NaN);
        			probeData.setlogOdds(Float.NaN);
        		
					logRatioScore[chrIdx][k] = Float.NaN;
		        }
		            ProbeMethyllList.add(probeData);
		        } //end k (probe in chr) loop
		    chrData.setProbeMethylationData(ProbeMethyllList);
        	CHRMethyllList.add(chrData);
		    } // end chr loop
		    
		   
		    
		    String ArrayName = intensityData[i].getArray().getId();
		    MethyllRes.setArrayID(ArrayName);
		    MethyllRes.setMicroArray(intensityData[i].getArray());
		    
		    finalobj.add(logRatioScore);
		    
		    String ArrDesId = intensityData[i].getArray().getDesignIdentifier();
		    MethyllRes.setInputValue(CHRMethyllList, ArrDesId);
		    MethyllRes.setZScores(CHRMethyllList, ArrDesId);
		    MethyllRes.setZMethScore(CHRMethyllList, ArrDesId);
		    MethyllRes.setZUnMethScore(CHRMethyllList, ArrDesId);
		    MethyllRes.setLogOddsScore(CHRMethyllList, ArrDesId);
		    MethyllRes.setTmScore(CHRMethyllList, ArrDesId);
		    
		    microArrResList.add(MethyllRes);
		    MethyllResults.addResults(MethyllRes, ArrayName);
		    

		}  
			
		MethyllResults.setResults(microArrResList);
        return MethyllResults;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
		private static Logger objLogger = Logger.getLogger(com.telvizo.methylation.workflow.steps.MethylationFit.MethylationFit.class.getName());

		
		/** 
		 * create a distributions for each Tm bin of Probes from all arrays normalized average
		 * @param probesPerTm List of Tm values per probe
		 * @param replicateDataVec log ratio values paired with the Tm values
		 * @param BWidth kernel width of the distribution
		 * 
		 */
		private void  GetDistributionTm(List <Float>probesPerTm, List<Float>replicateDataVec, float BWidth) {
			
			// compute the number of bins
			float maxX = (float) Collections.max(probesPerTm);
			// minBin is the ceiling of the smallest Tm and is the offset that turns ceil(Tm) into
			// a bin index. With Tm values from 55.3 to 61.2, minBin is 56 and there are 61 - 56 +
			// 1 = 6 bins.
			minBin = (float) Math.ceil(Collections.min(probesPerTm));
		    int numberOfBins = (int) (Math.ceil(maxX)- minBin + 1);

		    // build a list of bins per Tm with lists of log ratio values in it
		    ArrayList <Float>[] LRbyTM = new ArrayList[numberOfBins];
		    for (int k = 0; k < numberOfBins; ++k)         {
		    	LRbyTM[k] = new ArrayList <Float>();
		       }
			
	     	// sort all probes and log ratios into correct bin by TM
		     Iterator <Float> itrX =  probesPerTm.iterator();
		     Iterator <Float> itrY =  replicateDataVec.iterator();
		     
		     // Tm and log ratio lists are walked in step, pairing the n-th Tm with the n-th log
		     // ratio; the log ratio list must be at least as long as the Tm list or next() throws.
		     while (itrX.hasNext()){ // add each probe value to the array containing probes by Tm
		    	   float X =(float)itrX.next();
		    	   Float Y = itrY.next();	    		   
		    	   int bin = (int) (Math.ceil(X) - minBin);
		    	   LRbyTM[bin].add(Y);
			}
		     
			/* for each bin of log ratios compute distributions */
		    // define matrices of normalized distribution over different log ratio consequent values (for each Tm)
		     boolean gradient = false;
    		 binsByTm = new float[LRbyTM.length][] ;
    		 keysByTm = new float[LRbyTM.length][]; 
		     
   		     for(int k = 0; k < LRbyTM.length; ++k) { 
		    	 float[][] distMat;
		    	 // Each row of distMat is an (x, density) pair; keys and densities are kept in
		    	 // parallel arrays of equal length per bin.
		    	 distMat = MethylationUtils.getDistFunction(LRbyTM[k], BWidth, gradient );  // distMat = an array of x,pdfs.
		    
		    	 int normalizedLRvalChrIdx = 0;
		    	 binsByTm[k] = new float[distMat.length];
		    	 keysByTm[k] = new float[distMat.length];
		    	 
		    	   for (float[] pair : distMat) {
		    		   keysByTm[k][normalizedLRvalChrIdx] = pair[0];
		    		   binsByTm[k][normalizedLRvalChrIdx] = pair[1];
		    		   ++normalizedLRvalChrIdx;
 
		    	   }	    	     
		     }	
	}
			
			/**
			 * Fit a gaussian based  distribution for each Tm bin
			 * @param numOfModels
			 */
		private void FitTm(int numOfModels){
			
			 // Exactly three model slots per bin, so numOfModels above three is rejected inside
			 // fit2Distribution.
			 fitsByTm = new Complexfunction[binsByTm.length][3];
			 fitScoreByTm = new float[binsByTm.length][3];
			 
			 System.out.println("Total Bins" + binsByTm.length);
			 
			 for (int binIdx = 0; binIdx < binsByTm.length; ++binIdx) {
				 System.out.println("For bin Number = " + binIdx);
				 // currentTm is shared state read by guessParams, getScore and the score
				 // functions; it must be set before fitting a bin.
				 currentTm = binIdx;
				 for (int gauss = 1; gauss <= numOfModels; ++gauss){
					 System.out.println(" Gauss Model " + gauss);
					fitsByTm[binIdx][gauss-1] = fit2Distribution(gauss);
					fitScoreByTm[binIdx][gauss-1] =  getScore(fitsByTm[binIdx][gauss-1]);
				 }
			 }  	 
		}		
		
		
	
		
		/**
		 * fit distribution using requested number of gaussians
		 * @param gaussians

		 * @return Complexfunction with specified number of gaussians
		 */
		private Complexfunction fit2Distribution(int gaussians)	{
			
			// Only one to three gaussians are supported, matching the three model slots per bin.
			if ((gaussians < 1) || (gaussians > 3)) throw new IllegalStateException("illegal number of gaussians= "+gaussians);
			 System.out.println("Fitting distribution");
			GaussianFunction [] func = new GaussianFunction[gaussians];
			for (int i=0; i<gaussians; ++i){
				func[i]=new GaussianFunction();
				// Fit parameters are applied only when positive, so zero or negative values keep
				// the GaussianFunction defaults.
				if (params.getLB() >0) {
					func[i].setLB(params.getLB());
				}
				if (params.getDeltaA() > 0) {
					func[i].setDeltaA(params.getDeltaA());
				}
				
				if (params.getDeltaMean() > 0) {
					func[i].setDeltaMean(params.getDeltaMean());
				}
				
				if (params.getDeltaSigma() > 0) {
					func[i].setDeltaSigma(params.getDeltaSigma());
				}
			}
	
				
			switch(gaussians){
			case 1:
				guessParams(func[0]);
				break;
			case 2:
				guessParams(func[0],func[1]);
				break;
			case 3:
				guessParams(func[0],func[1],func[2]);
				break;
			default:
				throw new IllegalStateException("Illegal number of gaussians in model = "+func.length);
			}				
			
			Complexfunction ret = new Complexfunction(func);
			int fitMode = params.getFitMode();
			switch(fitMode) {
			case 1:
				fitParamsSimAnn(ret);
				break;
			case 2:
				fitParamsRandomHillClimbing(ret);
				break;
			default:
				throw new IllegalStateException("unknown fit mode: "+fitMode);
				
			}
			
			return ret;
		}
		
		/**
		 * guess 1 gaussian model parameters
		 * @param func
		 * @return index of the highest bin
		 */
		private int guessParams(GaussianFunction func){         						 // get 1 gaussian model parameters 
			int index  = MethylationUtils.getMaxIndex(binsByTm[currentTm]);
			float A = binsByTm[currentTm][index];
			float mean = keysByTm[currentTm][index];
			
			float sigma = getSigmaFromIQR(binsByTm[currentTm], index, true);
			float[] newParams = new float[] {mean, sigma, A};
			func.setParams(newParams);
			return index;
		}
		
		/**
		 * guess 2 gaussians model parameters
		 * @param first
		 * @param second
		 * @return index of the second peak
		 */
		private int guessParams(GaussianFunction first,GaussianFunction second){        // get 2 gaussians models parameters
			// The second peak is sought in what remains after subtracting the first gaussian from
			// the density.
			int firstIndex  = guessParams(first);                              		        // approximate params of 1 gaussian
			int index = findNextPeak(first);                                                // ...and then find next peak
			
			float A = binsByTm[currentTm][index];
			float mean = keysByTm[currentTm][index];
			float sigma = getSigmaFromIQR(binsByTm[currentTm], index, false);
			second.setParams(new float[]{mean,sigma,A}); 

			// keep the lower peak in the first gaussian
			if (index < firstIndex) {
				sigma = getSigmaFromIQR(binsByTm[currentTm], firstIndex, false);
				second.setParams(first.mean(),sigma,first.A());	

				sigma = getSigmaFromIQR(binsByTm[currentTm], index, true);
				first.setParams(new float[]{mean,sigma,A});	
			}											
			return index;
		}	
		
		/**
		 * guess 3 gaussians model parameters
		 * @param first
		 * @param second
		 * @param third 
		 * @return index of the third gaussian's mean
		 */
		private int guessParams(GaussianFunction first, GaussianFunction second, GaussianFunction third) {
			guessParams(first,second); 										// initiate gaussians baset on fitted gaussians
			float sumXW=0;
			float sumW=0;
			for (int ii=0;ii<binsByTm[currentTm].length;ii++){
				sumXW+=keysByTm[currentTm][ii]*binsByTm[currentTm][ii];
				sumW+=binsByTm[currentTm][ii];
			}
			// Density-weighted mean over all keys of the bin.
			float meanOfAll=sumXW/sumW;
			int indexOfMax=0;
			float s2=0;
			
			for(int ii=0; ii<binsByTm[currentTm].length;ii++){
				float x = keysByTm[currentTm][ii];
				s2+=binsByTm[currentTm][ii]*(x-meanOfAll)*(x-meanOfAll);
				// indexOfMax ends as the count of keys below the weighted mean, which is the index
				// of the first key at or above it, since keys are read in ascending order.
				if (x < meanOfAll)  indexOfMax++;
			}
			
			// Weighted variance with a minus-one correction on the total weight.
			s2=s2/(sumW-1);
			float mean = keysByTm[currentTm][indexOfMax];
			float sigma =(float) Math.sqrt(s2)/2;
			float A = binsByTm[currentTm][indexOfMax]/2;			
			
			// Parameter 2 is A (the order is mean, sigma, A); each existing gaussian gives up A/2
			// of its height toward the new third one.
			first.changeParam(2, -(A/2));
			second.changeParam(2, -(A/2));
			third.setParams(new float[] {mean, sigma, A});	
			
			return indexOfMax;							
		}
		
		/**
		 * get sigma from IQR value
		 * @param A
		 * @param from
		 * @param goDown
		 * @return sigma estimate, or -1 if none found
		 */
		private float  getSigmaFromIQR(float[] A, int from, boolean goDown) {  // get sigma from IQR value 
			// Sigma is estimated from the distance to the point where half the mass on one side of
			// the peak is reached, times 1.5. Going down walks from index 0 up toward the peak;
			// otherwise it walks from the end back toward it.
			float xValue = keysByTm[currentTm][from];
			float mean1 = keysByTm[currentTm][from];
			float s2 = 0, originalSize1 = 0;
			originalSize1 = A[from];       // mass
			int indexNum = from;
		
			if (!goDown) {
				indexNum = A.length-1-from;
			}

			for(int t=0; t<indexNum; ++t){
				int pos = t;
				if (!goDown) {
					pos = A.length-1 - t;		 // go down from the end
				}
				originalSize1 += A[pos] ; 		// mass of distribution;

				s2+=A[pos]*(keysByTm[currentTm][pos]-mean1)*(keysByTm[currentTm][pos]-mean1);
			}
			// s2 is reused as the half-mass threshold and no longer holds the variance summed
			// above.
			s2 = originalSize1/2;
			// Stays -1 when no position passes the half-mass threshold, for example when the peak
			// is at the first key and no position is scanned.
			float result = -1;
			float cummMass = 0;

			for (int t =0; t < indexNum; ++t){
				int pos = t;
				if (!goDown) {
					pos = A.length-1-t;
				}

				cummMass += A[pos];
				if (cummMass > s2) {
					result = (Math.abs(keysByTm[currentTm][pos]-xValue))*((float) 1.5);
					break;
				}
			}
			return result;
		}
		
		
		/**
		 * find the location of peak after gaussian specified
		 * @param alreadyFitedGauss 
		 * @return index of the highest remaining bin
		 */
		private int findNextPeak(Function alreadyFitedGauss){
			float[] newD= new float[binsByTm[currentTm].length];
			for (int t = 0; t < binsByTm[currentTm].length; ++t){
				newD[t] = (  binsByTm[currentTm][t]) -( alreadyFitedGauss.getValue(keysByTm[currentTm][t]));
			}

			return MethylationUtils.getMaxIndex(newD);
		}
		
		/**
		 * fit function to gaussian data using simulated annealing
		 * @param func
		 */
		private void fitParamsSimAnn(Complexfunction func) {
			System.out.println("simulated annealing");
			// initial temperature + cooling rate
			float CoolingRate = (float).9; 
			float StepsPerTemp = 50;  // Steps per temperature decrease  
			int totalIteration = 0;
			int noGoodStepsSinceBetter = 0;
			// The starting temperature is the smallest positive float, so moves that lose score
			// are almost never accepted and the search acts nearly greedy.
			float Temperature=Float.MIN_VALUE;          // must be sufficently small to exclude random walk 
			int good = 0;
			float currProp = getScore(func);
			
			int convStep = params.getConvStep();

			// Stops after convStep rejected moves in a row; there is no iteration cap here, unlike
			// hill climbing.
			while(noGoodStepsSinceBetter < convStep){
				++totalIteration;
				int findex=rand.nextInt(func.getFunctions().length);
				GaussianFunction f =(GaussianFunction)func.getFunctions()[findex];

				// Every rejected change is undone, so only accepted changes remain in the
				// function.
				f.changeParameterRandomly(totalIteration);
			
				float newProb=getScore(func);

				if (MethylationUtils.metropolisFunction(newProb-currProp,Temperature)){

					noGoodStepsSinceBetter=0;
					currProp=newProb;	
					good++;

				} else {
					noGoodStepsSinceBetter++;
					f.undoLastChangeParameters();
				}

				// Cools by a factor of 0.9 every 50 iterations.
				if(totalIteration%StepsPerTemp==0)
				{
					Temperature=CoolingRate*Temperature;
				}

			}// while (noGoodStepsSinceBetter < convStep)

		}
		
		
		/**
		 * fit using hill climbing with random distortions
		 * @param func
		 */
		private void fitParamsRandomHillClimbing(Complexfunction func){
			
			int IterationCount = 0;
			int noGoodStepsSinceBetter = 0;

			int good = 0;	
			float tmpLast = getScore(func);
			int convStep;
			
			convStep = params.getConvStep();    				// get change steps

			// stop after the max number of iterations
			while(noGoodStepsSinceBetter < convStep){
				++IterationCount;
				// Iteration cap from the parameters bounds run time even if improvements keep
				// arriving.
				if (IterationCount > params.getMaxIter()) {
					break;
				}
				int findex=rand.nextInt(func.getFunctions().length);
				GaussianFunction f =(GaussianFunction)func.getFunctions()[findex];
				f.changeParameterRandomly(IterationCount);			
				float currentScore=getScore(func);                          // ...don't go down

				// Lower scores are better for both chi-square and KS, so only strict decreases are
				// kept.
				if (currentScore-tmpLast < 0){

					noGoodStepsSinceBetter=0;
					tmpLast=currentScore;
					++good;
	
				} else {
					noGoodStepsSinceBetter++;
					f.undoLastChangeParameters();
				}
			} // while noGoodstep...

		} // end fitParamsRandomHillClibing
		
				
		/**
		 * compute score for the input function
		 * @param func
		 * @return score of the fit
		 */
		private float getScore(Function func) {
			// Target 0 selects Kolmogorov-Smirnov and 1 selects chi-square; any other value
			// throws.
			int targetFunction = params.gettargetFunction();
			
			switch(targetFunction) {
			case 0:
				return K_S(func);
			case 1:
				return chiSquare(func);
			default: 
					new IllegalStateException("unknown target function " + targetFunction);
					throw new IllegalStateException("target function not defined");	
			}		
		}


		/**
		 * compute  chi square score
		 * @param func
		 * @return chi square score
		 */
		private float chiSquare(Function func){
			float[] targetY = binsByTm[currentTm];
			float chi = 0;
			 for (int i = 0; i < targetY.length; i++){
				 // The model value is floored at Float.MIN_VALUE so the denominator stays positive
				 // where the observed density is zero.
				 float fittedValue = Math.max(func.getValue(keysByTm[currentTm][i]),Float.MIN_VALUE);
				 float diff = (targetY[i] -
				 fittedValue);
				 chi += diff*diff/ ((targetY[i] +fittedValue));	
				 
			}
			
			return chi;
		}		
		
		
		/**
		 * compute KS score
		 * @param func
		 * @return KS score
		 */
	
		private float K_S(Function func){
			float maxDiff = 0;
			double sumWeight = 0;

			for (float d:binsByTm[currentTm]) {
				sumWeight+=d;
			}

			double t=0;
			for(int i=0;i<binsByTm[currentTm].length;i++){
				t+=binsByTm[currentTm][i];
				// Largest gap between the model CDF and the running empirical cumulative share of
				// density.
				float v = (float) Math.abs(func.getCummValue(keysByTm[currentTm][i]) - t/sumWeight);
				maxDiff = (Math.max(v,maxDiff)); 

			}
			return maxDiff;
		}
		

		
		/**
		 * parse Tm file for array design and put the data into HashMap
		 * @param des
		 * @param DesTmMap
		 * @return HashMap of Probe:Tm
		 */
		private Map <String,Float> readProbeMap(Design des, HashMap<String, String> DesTmMap) throws IOException,CGHException, IncompleteImportException{ 
			Map<String,Float> tmpScoreMap = new HashMap<String,Float>();
			
			String FileName = DesTmMap.get(des.getName());
			// Message 31082 marks the choice of taking Tm values from the design itself instead of
			// from a file.
			if (CGHMessages.getMessage(31082).equals(FileName))
			{

	            // get all the probe names for the design.
				ArrayList<String> data =  des.getData("ProbeName");
	            
				// get the Tms
				ArrayList<? extends Number> tms = des.getTMs();

	            // add to the map.
				int size = Math.min(data.size(),tms.size());
				String key = null;
				Number value = null;
				for (int index=0; index<size; ++index)
				{
					value = tms.get(index);
					if (value != null)
					{
						key = data.get(index);
						tmpScoreMap.put(key, value.floatValue());
					}
					
				}
			}
		   else
		   {								
			// read the Tmfile(*.txt) for this desing.
			BufferedReader bf = new BufferedReader(new FileReader(FileName));
			// The first line is a header; each following line must hold the probe name and Tm in
			// the first two tab-separated fields, or parsing throws.
			bf.readLine(); // skip header
			String nextLine;        
			while((nextLine = bf.readLine()) != null){
				String [] chunks = nextLine.split("\t");  // split to get ProbeName, Gene, whatever:...                 
				tmpScoreMap.put(chunks[0], Float.parseFloat(chunks[1]));  
			} 
			bf.close();
		   }
			return tmpScoreMap;
		}
		
	
		
		/**
		 * output data statistics in file
		 * @throws IOException 
		 */
		private void outputStatFits() throws IOException{
			
			PrintWriter pw = new PrintWriter("C:\\output.stat");
			boolean first=true;
			int maxPoints=0;
			for (int t=0;t<binsByTm.length; t++){
				if (!first) {
					pw.print("\t\t");
				}
				first=false;
				pw.print("tm="+(minBin+t)+"\t"+"bins"+"\t"+"func1"+"\t"+"func2"+"\t"+"combined"+"\t"+"1-cumm func1"+"\t"+"cumm func2");
				maxPoints=Math.max(maxPoints,keysByTm[t].length);
			}
			pw.println();
			int counts[]=new int[fitsByTm.length];
			for (int ii=0;ii<maxPoints;ii++){
				first=true;
				for (int t=0;t<binsByTm.length; t++){
										
					if (!first) {
						pw.print("\t\t");
					}
					first=false;
					if (ii>=keysByTm[t].length){
						pw.print("\t\t\t\t\t\t");
						continue;
					}
					
					float x = keysByTm[t][ii];
					// Statistics output reads the two-gaussian model, slot 1, for every bin.
					Function fFunc = fitsByTm[t][1].getFunctions()[0];
					Function fFuncSecond = fitsByTm[t][1].getFunctions()[1];
					
					pw.print(""+x+"\t"+binsByTm[t][ii]+"\t"+fFunc.getValue(x)+"\t"+fFuncSecond.getValue(x)+"\t"+fitsByTm[t][1].getValue(x)+"\t"+(1-fFunc.getCummValue(x))+"\t"+fFuncSecond.getCummValue(x));
					counts[t]+=binsByTm[t][ii];
				}
				pw.println();
			}	
			pw.println("\n");

			pw.println("Tm bin"+"\t"+"Tm range"+"\t"+"# of signals"+"\t"+"1 Gaussian model score"+"\t"+"2 Gaussian model score"+"\t"+"3 Gaussian model score");
			for (int t=0;t<fitsByTm.length; t++) {
				currentTm = t;
				// The score depends on currentTm, which is set just above, before each bin is
				// scored.
				getScore(fitsByTm[t][0]);
				getScore(fitsByTm[t][1]);
				getScore(fitsByTm[t][2]);
				pw.println(""+(t+minBin)+"\t"+(t+minBin-1)+"->"+(t+minBin)+"\t"+counts[t]+"\t"+getScore(fitsByTm[t][0])+"\t"+getScore(fitsByTm[t][1])+"\t"+getScore(fitsByTm[t][2]));
			}

			pw.close();
		}
		
			
		// data structures to run algorithm

		// per Tm data structured
		private float[][] binsByTm;
		private float[][] keysByTm;
		Random rand = new Random();
		private float minBin;
		private Complexfunction [][] fitsByTm;
		private float [][] fitScoreByTm;
		private int currentTm = -1;
		private MethAnalysisParams params = new MethAnalysisParams();
		
		
		

}
