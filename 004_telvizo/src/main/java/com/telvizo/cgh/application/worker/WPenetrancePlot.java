/*
 * Computes, for every chromosome, what fraction of the selected arrays show an amplification
 * (value above zero) or a deletion (value below zero) at each probe region, and stores the
 * per-chromosome lists in the workspace under key 503. Input comes from the aberration results at
 * key 502, and all work is skipped while the ready flag at key 20131 is already true.
 * Single-design experiments are counted inline. Multi-design experiments first collect per-array
 * data aligned by chromosome name and pass it to AberrationUtil.getPenetrationPercentage. In
 * workflow mode each chromosome's list is persisted to the ExperimentResult record, and the map
 * holds the id/key pair instead of the list.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationUtil;
import com.telvizo.cgh.algorithm.PenetranceData;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class WPenetrancePlot extends Worker
{
	/**
	 * Outcome of doJob: reset to true at the start of each call, cleared by any catch block, and
	 * checked at the end to decide whether the ready flag is set.
	 */
	private boolean result;    
	private static Logger logger = Logger.getLogger(WPenetrancePlot.class
			.getName());

	@Override
	public boolean doJob()
	{
		int chrIndex;

		logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		WorkSpace workSpace = WorkSpace.getInstance();        
		try
		{
			// Any of the catch blocks below flips this to false; the ready flag at 20131 is then
			// left unset.
			result = true;
			// penetrance-ready flag
			Boolean isPenetranceReady = (Boolean) workSpace.get(20131);
                        
			// The early return skips replacing key 503, so whatever plot map was stored by the
			// previous successful run stays in place.
			if(null != isPenetranceReady && isPenetranceReady){
				logger.debug("Penetrance Results are Ready: Returning from worker");
				logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
                                return result;
			}
                        else{
                                // chromosome to penetrance plot map
                                workSpace.set(503, new HashMap<String, Object>());
            
			// Each element is later cast to AberrationResult; any other result type raises
			// ClassCastException, which the generic catch reports as error 1001.
			Result[] aberResults = ((AbstractResults) workSpace
					.get(502))
					.getResultForSelectedArrays();
			AberrationResult aberResult = null;

			HashMap<String, Object> chrPlotLogPairs = new HashMap<String, Object>();
			
			chrIndex = workSpace.getSelectedChrIndex();
			int totalabRes = 0;
			if (aberResults != null)
				totalabRes = aberResults.length;
			// This returns from inside the try, so the ready flag is not set and key 503 keeps the
			// empty map just stored.
			if(totalabRes == 0)
				return true;
			
			String[] chromosomes = GenomeBuild.getAllChromosomes(workSpace
					.getBuidName());

			// Maps each design id to a table of build chromosome name to index in that design's
			// chromosome array, or -1 when the design lacks it; matching ignores case. Example:
			// build ["chr1","chr2"] and design ["CHR2"] give {chr1:-1, chr2:0}. Arrays sharing a
			// design id overwrite the entry with an identical table.
			HashMap<String, HashMap<String, Integer>> designChrInfo = new HashMap<String, HashMap<String, Integer>>();
			logger.debug("Start iteration on Arrays...");
			for( int i=0; i<totalabRes; i++)
			{
				aberResult = (AberrationResult) aberResults[i];				
				String designId = aberResult.getDesignInfo().getDesignId();
				String [] chrNames = aberResult.getDesignInfo().getChrNames();
				HashMap<String, Integer> chrInfo = new HashMap<String, Integer>();
				// loop through all chromosomes
				for( int k=0; k<chromosomes.length; k++)
				{
					int index=-1;
					for(int j=0; j<chrNames.length; j++)
					{
						if(chromosomes[k].equalsIgnoreCase(chrNames[j]))
						{
							index = j;
							break;
						}
					}
					chrInfo.put(chromosomes[k], index);
				}
				designChrInfo.put(designId, chrInfo);
			}
			logger.debug("end iteration on Arrays...");
			
			Experiment experiment = workSpace.getSelectedExperiment();
			String experimentResultId = experiment.getExperimentResultId();
			PersistenceManager persistenceManager = PersistenceManager.getReference();
			
			// check multiple designs
			boolean bMultiDesign = false;
			String [] designNames = experiment.getDesignNames();
			// A null list or a single design name selects the single-design path below.
			if(designNames != null && designNames.length > 1)
			{
				bMultiDesign = true;
			}

			ArrayList<float[]> aberrations = new ArrayList<float[]>();
			ArrayList<boolean[]> filterFlag = new ArrayList<boolean[]>();
			ArrayList<int[]> startPosLists = new ArrayList<int[]>();
			ArrayList<int[]> stopPosLists = new ArrayList<int[]>();
			ArrayList<ArrayList<String>> probeNamesList = new ArrayList<ArrayList<String>>();
			ArrayList<ArrayList<String>> descsList = new ArrayList<ArrayList<String>>();
			
			if(!bMultiDesign)
			{
				logger.debug("single design**************");
				// The chromosome order comes from the first array's design, and i indexes the
				// start/stop region arrays in that same order.
				String[] allChr = ((AberrationResult) aberResults[0]).getMicroArray().getDesign().getChrNames();
				if (allChr != null)
				{
					boolean bNoFilterFlag = false;
					logger.debug("Start iteration on chr");
					ArrayList arrayStart = null;
					ArrayList arrayStop = null;
					int[] regionStartPos = null;
					int[] regionStopPos = null;
					for( int i=0; i<allChr.length; i++)
					{
						// Waits while a cancel request is pending, then aborts if it was
						// confirmed. The return skips the ready flag and leaves the empty map at
						// 503.
						boolean cancelProgressBar = CGHUtil.isDoCancelProgressBar();
						while(cancelProgressBar){
							cancelProgressBar = CGHUtil.isDoCancelProgressBar();
						}

						if (CGHUtil.isCancelProgressBar()) {
							logger.debug("Cancel Command Manager");
							return false;
						}
							
						// Region positions and annotations are read from whichever array
						// aberResult last referred to, which is the last array in the result list.
						int[][] array = aberResult.getDesignInfo().getStartPos();
						regionStartPos = array[ i ];
						array = aberResult.getDesignInfo().getStopPos();
						regionStopPos = array[ i ];
						Design design = aberResult.getMicroArray().getDesign();
						// These two lists hold the design's ProbeName and Description columns for
						// this chromosome, despite their start/stop names.
						arrayStart = design.getData( "ProbeName", allChr[ i ] );
						arrayStop = design.getData( "Description", allChr[ i ] );
						
						for( int j=0; j<totalabRes; j++)
						{
							aberResult = (AberrationResult) aberResults[j];
							aberrations.add(aberResult.getAberrationResultForChr(i));
							// bNoFilterFlag is never reset in this path, so once one array lacks
							// filter flags, filtering stays off for every later chromosome too.
							if(!bNoFilterFlag)
							{
								if(aberResult.getFilterFlag() != null)
									filterFlag.add(aberResult.getFilterFlag()[i]);
								else
									bNoFilterFlag = true;
							}
						}
						ArrayList<PenetranceData> chrResult = new ArrayList<PenetranceData>();
						// The aberrations and filterFlag lists are rebuilt per chromosome, so list
						// position k matches array k. With filter flags, only arrays whose flag at
						// region j is true are counted; zero values count as neither gain nor
						// loss.
						for (int j = 0; j < regionStopPos.length; j++)
						{
							int amplCount = 0;
							int delCount = 0;
							for( int k=0; k<totalabRes; k++)
							{
								if(bNoFilterFlag)
								{
									if(aberrations.get(k)[j] > 0)
										amplCount++;
									else
										if(aberrations.get(k)[j] < 0)
											delCount++;
								}
								else
								{
									if(filterFlag.get(k)[j])
									{
										if(aberrations.get(k)[j] > 0)
											amplCount++;
										else
											if(aberrations.get(k)[j] < 0)
												delCount++;
									}
								}
							}
							String pName = null;
							if( arrayStart != null && arrayStart.size() > j)
								pName = (String) arrayStart.get(j);
							String desc = null;
							if( arrayStop != null && arrayStop.size() > j)
								desc = (String) arrayStop.get(j);

							// Missing annotations fall back to "chromosome:start-stop", for
							// example "chr3:1000-2000".
							if( pName == null)	
								pName = allChr[i] + ":" + regionStartPos[j] + "-" + regionStopPos[j];
							if( desc == null)
								desc = allChr[i] + ":" + regionStartPos[j] + "-" + regionStopPos[j];
								
							PenetranceData penetranceData = new PenetranceData();
							penetranceData.startPos = regionStartPos[j];
							penetranceData.stopPos = regionStopPos[j];
							penetranceData.probeName = pName;
							penetranceData.desc = desc;
							// Both fractions divide by the total number of arrays, including
							// filtered ones, and lie in 0..1. Example: 3 of 10 arrays above zero
							// gives amplPenetrancePercent 0.3.
							if (amplCount == 0 && delCount == 0)
							{
								penetranceData.amplPenetrancePercent = 0;
								penetranceData.delPenetrancePercent = 0;
							}
							else
							{
								penetranceData.delPenetrancePercent = (float) delCount/ (float) totalabRes;
								penetranceData.amplPenetrancePercent = (float) amplCount/ (float) totalabRes;
							}
							chrResult.add(penetranceData);
						}
						
						// The persisted key is "penetrancePlot_" plus the chromosome name; the map
						// then stores [experimentResultId, key] so readers can fetch the list
						// back.
						if(CGHUtil.isWorkflowMode())
						{
							// db-base implementation
							String key = "penetrancePlot_"
									+ allChr[i];
							persistenceManager.setValue(
									"ExperimentResult",
									experimentResultId, key, chrResult, null);
							
							ArrayList<String> values = new ArrayList<String>();
							values.add(experimentResultId);
							values.add(key);
							chrPlotLogPairs.put(allChr[i], values);
						}
						else
						{
							chrPlotLogPairs.put(allChr[i], chrResult);
						}
						// Fresh lists per chromosome keep each array's index aligned for the
						// counting loop above.
						aberrations = new ArrayList<float[]>();
						filterFlag = new ArrayList<boolean[]>();
					}
					logger.debug("end iteration on chr");
				}
			}else
			{
				logger.debug("Multiple designs**************");
				if (chromosomes != null)
				{
					logger.debug("Start iteration on chr");
					for (int i = 0; i < chromosomes.length; i++)
					{
						// Here the missing-filter flag is reset per chromosome, unlike the
						// single-design path.
						boolean bNoFilterFlag = false;

						for( int j=0; j<totalabRes; j++)
						{
							boolean cancelProgressBar2 = CGHUtil.isDoCancelProgressBar();
							while(cancelProgressBar2){
								cancelProgressBar2 = CGHUtil.isDoCancelProgressBar();
							}

							if (CGHUtil.isCancelProgressBar()) {
								logger.debug("Cancel Command Manager");
								return false;
							}
							
							aberResult = (AberrationResult) aberResults[j];            
							// Arrays that are not selected or not yet calculated add nothing, so
							// list positions follow only the contributing arrays. All six lists
							// stay parallel.
							if (aberResult.isSelected()) {
								if (aberResult.isAberrationCalculated)
								{
									HashMap<String, Integer> chrInfo = designChrInfo.get(aberResult.getDesignInfo().getDesignId());
									chrIndex = chrInfo.get(chromosomes[i]);
									// An index of -1 means this array's design has no such
									// chromosome; empty placeholders keep the six lists aligned.
									if(chrIndex != -1)
									{
										aberrations.add(aberResult.getAberrationResultForChr(chrIndex));
										startPosLists.add(aberResult.getDesignInfo().getStartPos()[chrIndex]);
										stopPosLists.add(aberResult.getDesignInfo().getStopPos()[chrIndex]);
										// read annotation files
										ArrayList ret = null;
										// Any failure reading annotations, including a Throwable,
										// degrades to an empty list rather than aborting the
										// chromosome.
										try{
											ret = aberResult.getMicroArray().getDesign().getData( "ProbeName", chromosomes[i] );
											if( ret == null )	
												ret = new ArrayList<String>();
										}catch(Throwable t){
											ret = new ArrayList<String>();
										}
										probeNamesList.add( ret );

										ret = null;
										try{
											ret = aberResult.getMicroArray().getDesign().getData( "Description", chromosomes[i] );
											if( ret == null )	
												ret = new ArrayList<String>();
										}catch(Throwable t){
											ret = new ArrayList<String>();
										}
										
										descsList.add( ret );
										if (aberResult.getFilterFlag() != null)
											filterFlag.add(aberResult.getFilterFlag()[chrIndex]);
										else
											bNoFilterFlag = true;
									}
									else
									{
										// if no ch information for array
										aberrations.add(new float[]{});
										startPosLists.add(new int[]{});
										stopPosLists.add(new int[]{});
										filterFlag.add(new boolean[]{});
										probeNamesList.add(new ArrayList<String>());
										descsList.add(new ArrayList<String>());
									}
								}
							}
						}
						logger.debug("end iteration on Arrays");								
						
						ArrayList<PenetranceData> chrResult = null;
						boolean[][] filter = null;
						// A null filter tells getPenetrationPercentage to count every contributing
						// array.
						if(!bNoFilterFlag)
							filter = filterFlag.toArray(new boolean[0][0]);
						
						chrResult = (ArrayList<PenetranceData>) AberrationUtil
						.getPenetrationPercentage(chromosomes[i], 
								probeNamesList.toArray(new ArrayList[0]),
								startPosLists.toArray(new int[0][0]), 
								stopPosLists.toArray(new int[0][0]), 
								descsList.toArray(new ArrayList[0]),
								aberrations.toArray(new float[0][0]), 
								filter,bNoFilterFlag);
						
						if( CGHUtil.isWorkflowMode())
						{
							// db-base implementation
							String key = "penetrancePlot_"
									+ chromosomes[i];
							persistenceManager.setValue(
									"ExperimentResult",
									experimentResultId, key, chrResult, null);
							
							ArrayList<String> values = new ArrayList<String>();
							values.add(experimentResultId);
							values.add(key);
							chrPlotLogPairs.put(chromosomes[i], values);
						}
						else
						{
							chrPlotLogPairs.put(chromosomes[i], chrResult);
						}

						aberrations = new ArrayList<float[]>();
						startPosLists = new ArrayList<int[]>();
						stopPosLists = new ArrayList<int[]>();
						probeNamesList = new ArrayList<ArrayList<String>>();
						descsList = new ArrayList<ArrayList<String>>();
						filterFlag = new ArrayList<boolean[]>();
					}
					logger.debug("end iteration on chr");
				}
			}
			// The map is published only after every chromosome has been processed.
			workSpace.set(503, chrPlotLogPairs);
			}
		}
		catch (NullPointerException e)
		{
			// Null and index errors map to code 1005; every other exception maps to 1001. All of
			// them leave the ready flag unset.
			logger.error(new CGHException(1005, e));
			this.errorCode = 1005;
			result = false;
		} 
		catch (IndexOutOfBoundsException e)
		{
			logger.error(new CGHException(1005, e));
			this.errorCode = 1005;
			result = false;
		} 
		catch (Exception e)
		{ 
			logger.error(new CGHException(1001, e));
			this.errorCode = 1001;
			result = false;
		}
		logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		
		// Set only after success, so later calls return early until something clears key 20131.
		if (result)
		{
			workSpace.set(20131,true);
			logger.debug("#setting CGHWorkspaceKeys.PENETRANCE_READY Flag to 'true'");
		}

		return result;
	}
}
