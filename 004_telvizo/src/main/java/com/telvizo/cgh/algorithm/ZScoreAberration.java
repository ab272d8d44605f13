/*
 * Computes per-probe aberration scores for each subject microarray. It slides a window along every
 * chromosome segment, counts the probes whose normalized values lie beyond the threshold, and
 * turns those counts into binomial z-scores against an expected tail rate. That rate comes from
 * the array's own counts when no calibration set is given. Otherwise it comes from counts pooled
 * over the calibration arrays, which are cached in the AberrationResults together with the
 * threshold, window size, stats type and calibration type, so a later call can skip recounting or
 * reuse finished arrays. Positive scores mark gains, negative scores mark losses, and zero means
 * no call. Results are written per array, on worker threads in workflow or RDBMS mode, and those
 * threads are joined before the settings are stored.
 */
package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Statistics;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ZScoreAberration implements IAberrationStatistics
{
	private Logger objLogger = Logger.getLogger(ZScoreAberration.class.getName());

	public ZScoreAberration() {

	}

    /**
     * Computes the z-score aberration values for every subject array, optionally
     * using the probe distribution of a calibration set.
     */
    @Override
    public AbstractResults execute(String strSubjectId, 
    		MicroArrayInfo[] arrSubjectNodeInfo, 
    		MicroArrayInfo[] arrCalibSetNodeInfo, 
    		Design objDesign,
    		AberrationResults objAberrationResults,
    		CalibrationResults objCalibrationResults,
    		Double threshold, 
    		Util.DATATYPE datatype, 
    		String windowSize, 
    		String genomeBuild, 
    		String[] regionCategories, 
    		Boolean isIncluded)
            throws CGHException
    {
        // Only IncompleteImportException is caught here; it is logged as fatal and turns into a
        // null result, the same value returned when the user cancels.
        try
        {

        	objLogger.debug(CGHUtil.getDebugMsg(1130,"zscore::execute"));
        	if(objAberrationResults==null)
        		objAberrationResults = new ADTypeAberrationResults();

            // The same cut-off bounds both the calibration counts and each window's over/under
            // counts.
            double dlrSpread=threshold;
            IMicroArray objTempArray;
            double dlrStdDevCalib;
            double dlrMeanCalib;

            AberrationResult arrayResult;

            // reduce avoid processing snps that are near centromeres
            double minZ = 4.0;

            // minimum nb of probes over threshold for calling ring & clusters
            int minCount = 3;

            // Window sizes above 400 are read as a distance in the units of probe start positions,
            // and sizes at or below 400 as a number of probes; e.g. "5" gives five-probe windows.
            float maxZoomResolution = 400;
        	float windowSizeFloat=CGHUtil.parseWindowSize(windowSize);
        	
            // N, p, pDash, R and RDash are reused across arrays: with calibration they hold the
            // set-wide values, and without it each array overwrites them through getRs before they
            // are used.
            float N = 0f;
            float p = 0f;
            float pDash = 0f;

            int R = 0;
            int RDash = 0;
            
            // Becomes true when the calibration ids or the threshold differ from those cached in
            // objAberrationResults; only then are the calibration counts redone.
            boolean isCalibrationSetCompositionChanged = false;
            ArrayList<String> arrCalibArrayIds = null;
            boolean isUseCalibration = false;
            if (arrCalibSetNodeInfo == null || arrCalibSetNodeInfo.length == 0)
            {
            	/*********************************************************
            	 * Case 1 : NO CALIBRATION ARRAY SELECTED
            	 */
        		p = (float)(0.5*StatsFunctions.erfc((threshold)/Math.sqrt(2.0)));
	            pDash = p; 
            	
        		//set the arrCalibArrayIds again for the aberrationResult
        		arrCalibArrayIds = new ArrayList<String>();
        		// An empty id list makes the next call that does pass calibration arrays see a
        		// size mismatch and recount.
        		objAberrationResults.setCalibArrayIds(arrCalibArrayIds);
            }
            else 
            {
            	/*********************************************************
            	 * Case 2 : CALIBRATION ARRAYS SELECTED
            	 */
       			isUseCalibration = true;
       			
       			/*********************************************************
	    		 * compute all the necessary needed values : p = (R/N), pDash = (RDash/N)
	    		 * store this values within the aberration results 
	    		 * and then whenever required, get them out from there.
       			 */ 
		        //get the calibration set composition from the aberration results
		        ArrayList objArrCalibArrayIds = objAberrationResults.getCalibArrayIds();
		        
		        int countTotalArrays=arrCalibSetNodeInfo.length;
		        
                // The set counts as changed if its size differs from the cached id list or if any
                // array id is missing from that list; the order of the ids does not matter.
                for (int i = 0; i < countTotalArrays; i++)
                {
	    	    	//check the calibration set composition			    	
			    	if ((objArrCalibArrayIds.size() != countTotalArrays
			    									|| !objArrCalibArrayIds.contains(arrCalibSetNodeInfo[i].getArray().getId()))
			    									&& isCalibrationSetCompositionChanged == false)
			    	{
			    		isCalibrationSetCompositionChanged = true;
			    		objLogger.debug("...change in the calibration set!");
			    	}
                }

                // a changed threshold also requires recounting
                if (objAberrationResults.threshold != threshold)
                {
                	isCalibrationSetCompositionChanged = true;
                }
		        
		        if(isCalibrationSetCompositionChanged)
		        {
                    // A new list is filled below with the ids actually counted, then stored as the
                    // cached composition.
                    arrCalibArrayIds = new ArrayList();
                }
		        
            	for (int i = 0; i < countTotalArrays; i++)
                {
                    // Waits while CGHUtil.isDoCancelProgressBar() reports true, then returns null
                    // without storing any counts if cancellation was set.
                    while(CGHUtil.isDoCancelProgressBar()){}
                    if(CGHUtil.isCancelProgressBar())
                    {
                        objLogger.debug("Cancel AbstractResults execute");
                        return null;
                    }

            		// When nothing changed, the loop ends on its first pass after the cancel
            		// check, and the cached p and pDash are used instead.
            		if (isCalibrationSetCompositionChanged == false)
    			    {
    			        objLogger.debug("No change in the calibration set. Hence skipping counting of R, R' and N");
    			        break;
    			    }
            		
                    arrCalibArrayIds.add(arrCalibSetNodeInfo[i].getArray().getId());
		           
		            objTempArray = arrCalibSetNodeInfo[i].getArray();

                    String driName="";

                    // Mean and deviation come from the array's statistics for the workspace's
                    // current experimental condition; if these are missing, the array adds nothing
                    // to N, R or RDash, though its id is still recorded.
                    Statistics objStats=objTempArray.getStats(WorkSpace.getInstance().getExperimentalCondition());
                    if(objStats==null){
                        objLogger.error("stats object for "+objTempArray.getId()+" is null!");
                    }else{
                        dlrMeanCalib = objStats.getStat(Statistics.MEAN).doubleValue();
                        dlrStdDevCalib = objStats.getStat(Statistics.DLR_STD_DEV).doubleValue();
            		
                        // get the log ratios of each region category
        				for(int dri=0;dri<regionCategories.length;dri++){
                            driName=regionCategories[dri];

            				float[] alFEvaluesReferenceArray = objTempArray.getLogRatios(regionCategories[dri]);
            				for(int index=0;index<alFEvaluesReferenceArray.length;index++)
        					{
            				    double dlrValue=alFEvaluesReferenceArray[index];
				                if(Double.isNaN(dlrValue) || Double.isInfinite(dlrValue))
				                {
				                    continue;
				                }

				                dlrValue = CGHUtil.logifyValue(dlrValue, datatype);
	
				                // Values are standardized against the array's own mean and
				                // deviation; e.g. value 0.6, mean 0.1 and deviation 0.2 give z =
				                // 2.5, which with threshold 2 increments R.
				                double zScore = (dlrValue - dlrMeanCalib) / dlrStdDevCalib;
				                
				                //comes to true if dlr value has NaN or infinity
				                if (Double.isNaN(dlrValue) || Double.isInfinite(dlrValue))
					            {
					                // invalid calibration data is considered normal (not an aberration)
					               zScore = 0D;
					            }
	
	    						// sex chromosomes are excluded from the counts
	    						if(driName.compareToIgnoreCase("x")!=0 && driName.compareToIgnoreCase("y")!=0 && driName.compareToIgnoreCase("chrx")!=0 && driName.compareToIgnoreCase("chry")!=0)
	            				{
				        			// N counts every finite probe outside the X and Y categories
				        			// across all calibration arrays, so p is the pooled fraction
				        			// above +threshold and pDash the fraction below -threshold.
				        			N++;
				        			
				        			if (zScore > dlrSpread)
	            					{
	            						R++;
	            					}
	
	            					if (zScore < -dlrSpread)
	            					{
	            						RDash++;
	            					}
	            				}
        					}
        				}
                    }
                }
            	
            	if (isCalibrationSetCompositionChanged == true)
            	{
		    		// R is an int and N a float, so the division is floating point; e.g. R = 50
		    		// and N = 1000 give p = 0.05.
		    		p = R / N;
		    		pDash = RDash / N;

		    		// Stored so that a later call with the same set and threshold can skip
		    		// counting; R_for_calib and RDash_for_calib are static, so they are shared by
		    		// all AberrationResults objects.
		    		objAberrationResults.N_for_calib = N;
		    		objAberrationResults.p_for_calib = p;
		    		objAberrationResults.pDash_for_calib = pDash;
		    		AberrationResults.R_for_calib = R;
		    		AberrationResults.RDash_for_calib = RDash;
		    		
		    		objAberrationResults.setCalibArrayIds(arrCalibArrayIds);
            	}
            }
            
            // unchanged calibration set: reuse the stored ratios
            if (isUseCalibration && !isCalibrationSetCompositionChanged)
            {
                p = objAberrationResults.p_for_calib;
                pDash = objAberrationResults.pDash_for_calib;
            }
            
            // A change in threshold or window size, or a stats type other than the "0" this method
            // stores at the end, clears every array's calculated flag, so no cached array result
            // is reused below.
            if (objAberrationResults.threshold != threshold || objAberrationResults.windowSize != windowSizeFloat
            		|| !"0".equals(AberrationResults.statsType))
            {
	            // check whether stats type or threshold have been 
		        // changed and if so reset the flags (isChromAberrationCalculated)
		        // so that aberration is calculated again for each chromosome 

	            objLogger.debug("Either threshold, stats type or movAvgWindow is changed! ...am setting the dirty flag of all array results to false.");
	            CGHUtil.setIsAberrationCalculatedInAberrationResults(objAberrationResults, false);
            }
            
            
            /*********************************************************
   		     * Set /Update the Z Scores for all the microarrays of the subject node
   		     * iterate over all the array nodes of the subject node.
   		     */ 
            ArrayList<Thread> al = new ArrayList<Thread>();

            for (int intArrayCounter = 0; intArrayCounter < arrSubjectNodeInfo.length; intArrayCounter++)
            {
                // Cancelling here returns null after earlier arrays may already have been written,
                // and the cached settings at the end are then not updated.
                while(CGHUtil.isDoCancelProgressBar()){}
                if(CGHUtil.isCancelProgressBar())
                {
                    objLogger.debug("Cancel AbstractResults execute");
                    return null;
                }

                objLogger.debug("iterating over array...");
                objTempArray = arrSubjectNodeInfo[intArrayCounter].getArray();
		        String arrayID = objTempArray.getId();
		        
		        // Results are looked up by array id; null means this subject array has no prepared
		        // result.
		        arrayResult = (AberrationResult) objAberrationResults.getResult(arrayID);
		        
		        // calibType 2: no calibration set
		        if (AberrationResults.calibType == 2
		        		&& isUseCalibration == false && arrayResult != null)
		        {
		        	//simply return the aberration result, if the value is precalculated & new stats are not avaliable
	        		if (arrayResult.isAberrationCalculated
			        		&& "0".equals(AberrationResults.statsType)
	        				&& objAberrationResults.threshold == threshold.floatValue())
			        {
	        			//set the heat map = true, heat map has been calculated 
	            		arrayResult.setSelected(true);
			            objLogger.debug("I found the data for "+arrayID+"! So skipping ZScore calculation for this array..."
			            		+ "Also setting the flag for aberration filter to false.");
			            // A skipped array keeps its stored values and has reapplyFilter cleared; a
			            // recalculated array has it set.
			            arrayResult.reapplyFilter = false;
			            continue;
			        }
                            
                    objLogger.debug("Calculating ZScore for "+arrayID+"! Resetting aberration filter flag to true.");
                    arrayResult.reapplyFilter = true;
                    arrayResult.resetAberrationResult();
		        	
                	CGHUtil.setProgressMessage("Calculating Aberration for sample: "+arrayResult.getMicroArray().getName());

		        }

                /*********************************************************
		      	 * 	N = global probe count of the array
		      	 * 	p = (R / N)
		      	 *  pDash = (RDash / N)
		      	 */ 
                
		        if (!isUseCalibration)
		        {
                    if (arrayResult == null)
                    {
                        objLogger.fatal("need to calculate the dlrMean as no dev found in from normalized step...");
                        continue;
                    }
		        	
		    	      	// Without calibration, the array's own deviation and probe count N come
		    	      	// from its result, and getRs counts its R and RDash at the threshold
		    	      	// together with their ratios to N.
		    	      	double dlrStdDevSubject = arrayResult.getDlrSTDDeviation();
		    	      	N = arrayResult.N;
		    	      	
		    	      	//1st calculate R and RDash for this array. Store it in array result.
					    double[] arrRsRDash = StatsFunctions.getRs(objTempArray, dlrStdDevSubject, regionCategories, datatype, threshold, isIncluded);
					    p = (float)(arrRsRDash[StatsFunctions.RATIO_R_TO_N]);
					    pDash = (float)(arrRsRDash[StatsFunctions.RATIO_RDASH_TO_N]);
					    R = (int)(arrRsRDash[StatsFunctions.R]);
		    			RDash = (int)(arrRsRDash[StatsFunctions.RDASH]);
		   		} 
		        
		        // With calibration, a missing result is only detected here, after p and pDash have
		        // already been taken from the set-wide values.
		        if (arrayResult == null)
		        {
		            objLogger.error("no aberration result found for "+arrayID+", skipping this array");
		            continue;
		        }

		        arrayResult.p = p;
		        arrayResult.pDash = pDash;
		        arrayResult.R = R;
		        arrayResult.RDash = RDash;
		        
		        arrayResult.resetAberrationResult();
					
		       // Chromosome names and probe start positions come from the design, indexed as
		       // probeLocations[chromosome][probe]; the window walks below treat positions as
		       // ascending within a chromosome.
		       String[] designChrNames = arrayResult.getDesignInfo().getChrNames();
               int[][] probeLocations = arrayResult.getDesignInfo().getStartPos();
               // Rows are zero-filled on creation, so probes whose window is incomplete or touches
               // the centromere keep a score of 0; allocating a new array for each subject array
               // also keeps writer threads from sharing it.
               float values[][]=new float[designChrNames.length][];
					
			    for(int chrIndex=0;chrIndex<designChrNames.length;chrIndex++){
					float[] logratio=arrayResult.getInputValueForChr(chrIndex);
					values[chrIndex]=new float[logratio.length];
					
					GenomeBuild objGenomeBuild;
					float begincent=0;
		            float endcent=0;
	
					// The centromere start and stop for this chromosome in the chosen genome build
					// mark the region that no scored window may touch.
					objGenomeBuild=GenomeBuild.getGenomeBuild(genomeBuild,designChrNames[chrIndex]);
		
					begincent = (float)objGenomeBuild.getCentStart();
					endcent = (float)objGenomeBuild.getCentStop();
					
		            // for small windows the window size is a probe count
		            float windowSizeComp = windowSizeFloat;
		            // With small windows max_location stays at Integer.MAX_VALUE, so only the
		            // probe count limits the window; with large windows windowSizeComp becomes
		            // Integer.MAX_VALUE, so only the distance limit applies.
		            int max_location = Integer.MAX_VALUE;
		            boolean isLargeWindow = windowSizeFloat > maxZoomResolution;
		            if(isLargeWindow){
		                // large windows are limited by genomic distance instead of probe count
		                windowSizeComp = 2147483647;
		            }
		            
					objLogger.debug("get AppliedFences...");
					//get the P and Q arm positions
					int[][] fence = arrayResult.getDesignInfo()
							.getAppliedFences(chrIndex, ADTypeAberrationResult.SPLIT_P_Q_ARM);

					// Over/under counts use these normalized per-probe values, while logratio only
					// feeds the window sum and the NaN check at the output.
					float[] zScore = arrayResult.getNormalizedDataForChr(chrIndex);

					// Each fence row holds a flag and a start index; a segment runs from its start
					// to the next row's start, or to the chromosome's end for the last row, and
					// segments flagged -1 are zeroed outright.
					for(int i=0;i<fence.length;i++)
					{
						if(fence[i][0]==-1)
		                {
		                    for(int j=fence[i][1];j<((i==fence.length-1)?logratio.length:fence[i+1][1]);j++)
		                    {
		                        values[chrIndex][j]=0f;
		                    }
		                    continue;
		                }
			    	  
						for(int j=fence[i][1];j<((i==fence.length-1)?logratio.length:fence[i+1][1]);j++)
						{
							float mysum=0f;
							int count_over_threshold=0;
							int count_under_threshold=0;
							int nbcount=0;
							int firstproblocation = 0;
		                    int lastproblocation = Integer.MAX_VALUE;
							
							int indexPivot;
		
							// Determine floor of hypothetical window by walking back on previous probes until
							// the probe is outside the pivot
                            if(isLargeWindow){
                                indexPivot=j;
                                while(probeLocations[chrIndex][j]
										  -	probeLocations[chrIndex][indexPivot]
										        < (windowSizeFloat / 2.0F))
                                {
                                        indexPivot --;
                                        if(indexPivot < fence[i][1]){  // OUT OF THE ARMS
                                            break;
                                        }
                                }
                                indexPivot++;
                                max_location = (int)(probeLocations[chrIndex][j] + windowSizeFloat / 2.0F);
                            }
                            else
                            {
                                indexPivot=j;
                            }

                            // Probes are collected forward from the pivot until the probe count,
                            // the chromosome end or max_location is reached.
                            for(int k=0; 
                            			k<windowSizeComp 
                            			&& indexPivot+k<logratio.length
                           				&& probeLocations[chrIndex][indexPivot+k] <= max_location;
                            	k++)
                            {
							    int selectedIndex = indexPivot+k;
							    if(k==0)
							    {
							        firstproblocation=probeLocations[chrIndex][selectedIndex];
							    }
							    lastproblocation=probeLocations[chrIndex][selectedIndex];
							    mysum=mysum+logratio[selectedIndex];
							    nbcount++;
		
							    if(zScore[selectedIndex] > dlrSpread)
							    {
							        count_over_threshold++;
							    }
							    if(zScore[selectedIndex] < -dlrSpread)
							    {
							        count_under_threshold++;
							    }
						    }
								
                            // a small window needs a full set of probes
                            if((isLargeWindow || !(nbcount < windowSizeComp)) && nbcount>=1)
                            {
							    float avg=mysum/nbcount;
							    float pUsed;
							    float pDashUsed;
							    // With calibration, N is the calibration probe total used in the
							    // finite population correction; without it, N is the array's own
							    // count set above.
							    if(isUseCalibration)
							    {
							        N=objAberrationResults.N_for_calib;
							        pUsed=p;
							        pDashUsed=pDash;
							    }
							    else
							    {
							        pUsed=arrayResult.p;
							        pDashUsed=arrayResult.pDash;
							    }

							    // binomial z-scores with finite population correction
							    float valueOver = (float) ((float) ((count_over_threshold - nbcount * pUsed)
							            / Math.sqrt(nbcount * pUsed * (1.0F - pUsed)))
							            / Math.sqrt(1.0F - (nbcount - 1) / (N - 1.0F)));
							    // The same test is applied to the under count against pDash; it is
							    // positive when too many probes fall below -threshold and is
							    // negated later.
							    float valueUnder = (float) ((float) ((count_under_threshold - nbcount * pDashUsed)
							            / Math.sqrt(nbcount * pDashUsed * (1.0F - pDashUsed)))
							            / Math.sqrt(1.0F - (nbcount - 1) / (N - 1.0F)));
							    // Fewer than three counted probes means no call, whatever the z
							    // value.
							    if (count_over_threshold < minCount)
							    {valueOver = 0f;}
							    if (count_under_threshold < minCount)
							    {valueUnder = 0f;}
							    
				                // A zero denominator, as when pUsed is 0 or 1, gives NaN or
				                // infinity, and such windows are scored 0.
				                if (Double.isNaN(valueOver))
				                {valueOver = 0f;}
				                if (Double.isInfinite(valueOver))
						    	{valueOver = 0f;}
				                if (Double.isNaN(valueUnder))
				                {valueUnder = 0f;}
				                if (Double.isInfinite(valueUnder))
						    	{valueUnder = 0f;}
			
		                        // Scores below minZ are dropped, so only z of 4 or more survives,
		                        // e.g. the 6.56 above.
		                        if (valueOver < minZ) {valueOver = 0f;}
		                        if (valueUnder < minZ) {valueUnder = 0f;}

		                        float negValueUnder = -valueUnder;
								
							    // windows touching the centromere are skipped
							    if ( !((float)firstproblocation <= begincent && (float)lastproblocation >= begincent)
									    && !((float)firstproblocation <= endcent && (float)lastproblocation >= endcent) 
									    && !((float)firstproblocation >= begincent && (float)lastproblocation <= endcent))
							    {
                                    // Large windows are centred on j, so the score goes to j;
                                    // small windows start at j, so it goes to their middle probe,
                                    // e.g. j = 10 with 5 probes sets index 12.
                                    int toSet=0;
                                    if(isLargeWindow)
                                    {
                                        toSet=j;
                                    }
                                    else
                                    {
                                        toSet=j+(int)(nbcount/2.0);
                                    }
								    // Gains take precedence: a positive over score is stored as
								    // is, otherwise a nonzero under score is stored as a negative
								    // value, and a probe with NaN input always gets 0.
								    if(Float.isNaN(logratio[toSet])){
								        values[chrIndex][toSet]=0f;
								    }else if(valueOver > 0){
								        //this value indicates the red aberration
		                                values[chrIndex][toSet]=valueOver;
								    }else if(negValueUnder < 0){
								        // this value indicates the green aberration
		                                values[chrIndex][toSet]=negValueUnder;
								    }else{
		                                values[chrIndex][toSet]=0f;
								    }
							    }
						    }
	                    }
		            }
			    }
                
                // Marking the array as calculated lets a later call with the same settings skip it
                // through the cache branch above.
                arrayResult.setSelected(true);
                arrayResult.isAberrationCalculated = true;
                
                objLogger.debug("setAberrationResult...");
                if(CGHUtil.isWorkflowMode() || CGHUtil.isRDBMS())
                {
	                // Each thread gets its own result and values array, so writing overlaps the
	                // scoring of the next array without shared buffers.
	                class MyThread implements Runnable
	                {
	                	AberrationResult tempResult = null;
	            		float[][] tempAberrationValues = null;
	            		
	            		public MyThread(AberrationResult tempResult, float[][] tempAberrationValues)
	            		{
	            			this.tempResult = tempResult;
	            			this.tempAberrationValues = tempAberrationValues;
	            		}
	            		@Override
	            		public void run()
	                	{
	            			tempResult.setAberrationResult(tempAberrationValues);
	                	}
	                	
	                }
	                Thread t = new Thread(new MyThread( arrayResult,values));
	                al.add(t);
	                t.start();
                }
                else
                {
                	arrayResult.setAberrationResult(values);	
                }
                objLogger.debug("iterat to next array...");
            }

	        // All writers are joined before the cached settings are updated; an interrupted join
	        // only prints the trace and moves on to the next thread.
	        if(CGHUtil.isWorkflowMode() || CGHUtil.isRDBMS())
            {
                Iterator<Thread> it = al.iterator();
                // wait for all result writers to end
                while(it.hasNext())
                {
                    Thread t = (Thread)it.next();
                    try
                    {
                        t.join();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // These recorded settings drive the next call's reuse checks; statsType and calibType
            // are static and so are shared across all result holders, with calibType 2 meaning no
            // calibration set and 1 meaning one was used.
            objAberrationResults.threshold = (float)(double)threshold;
            objAberrationResults.windowSize = windowSizeFloat;
            AberrationResults.statsType = "0";
            objAberrationResults.sourceDataType = datatype.toString();
            if (!isUseCalibration)
            {
            	AberrationResults.calibType = 2;
            }
            else
            {
            	AberrationResults.calibType = 1;
            }

            objLogger.debug("result size="+objAberrationResults.getResults().size());
    	  
    	  objLogger.debug(CGHUtil.getDebugMsg(1131,"zscore::execute"));
    	  return objAberrationResults;
        }
        catch(IncompleteImportException e){
            objLogger.fatal(e.toString());
            return null;
        }
    }
    
}
