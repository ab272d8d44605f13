/*
 * Computes absolute copy numbers for each SNP-capable array in a run and stores them on that
 * array's SNPResult inside the shared results. processStep uses workspace flags, a changed-peak
 * list and a per-array compute map to decide, array by array, whether to skip the array, reuse its
 * existing CNAssignerCancer or fit a new one. assign_4_Array_Autosomes turns smoothed log ratios
 * into per-probe expected copy numbers. assignRegions_4_Array_Autosomes instead gets one copy
 * number per interval built by getIntervalList_new and spreads it over the probes. Both paths
 * store QC metrics and the assigner, and the compute map is written back to the workspace.
 */
package com.telvizo.snp.copynumber.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.dna.result.Statistics;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.snp.copynumber.CNAssignerCancer;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.copynumber.reassign.PeakChangedInfo;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPQCmetrics;
import com.telvizo.snp.misc.SNPUtil;
import com.telvizo.snp.smoothing.workflow.NaNRemoveRefill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class AbsoluteCN_Chr_Autosomes implements Step
{
	private static final long serialVersionUID = -3675201576343415849L;
	private static Logger objLogger = Logger.getLogger(AbsoluteCN_Chr_Autosomes.class.getName());
	
	/**
	 * Workspace singleton that carries the flags, compute map, changed-peak list, selected
	 * experiment and current condition between steps.
	 */
	WorkSpace ws = WorkSpace.getInstance();
    	
	/**
	 * Object-based entry point of Step; it does no work and returns null, and the array-based
	 * overload below does the computation.
	 */
	public Object processStep(Object obj) throws CGHException 
	{
		return null;
	}

	public AbstractResults processStep(MicroArrayInfo[] arrayInfoArray, AbstractResults results) throws CGHException 
	{
		objLogger.debug("Starting AbsoluteCN_Chr_Autosomes.processStep()");
		
		if (arrayInfoArray != null && arrayInfoArray.length > 0)
		{
			// recompute flag
			boolean recompute = false;
			// A missing flag leaves recompute false; otherwise the stored value is cast to
			// Boolean.
			Object diploidCentralizationFlag = ws.get(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG);
			if(diploidCentralizationFlag != null)
			{
				recompute = (Boolean) diploidCentralizationFlag;
			}
			
			// per-array compute map
			HashMap<String, Boolean> snpComputeMap = null;
			// Without recompute, the stored map is cleared and a fresh one is started, so earlier
			// per-array decisions are forgotten. With recompute, the previous run's map is reused,
			// and it may still be null.
			if(!recompute)
			{
				ws.set(CGHWorkspaceKeys.EXP_CALCULATE_SNP_RESULT_MAP, null);
			}
			else
			{
				snpComputeMap = (HashMap<String, Boolean>) ws.get(CGHWorkspaceKeys.EXP_CALCULATE_SNP_RESULT_MAP);
			}
			
			if(snpComputeMap == null)
			{
				snpComputeMap = new HashMap<String, Boolean>();
			}
			
			// list of peak change infos
			ArrayList<PeakChangedInfo> changeInfoList = null;
			// When a changed-peak list exists, only arrays whose PeakChangedInfo reports a change
			// are processed, and each such array keeps its existing assigner.
			Object infoList = ws.get(CGHWorkspaceKeys.CHANGED_PEAK_INFO_LIST);
			if(infoList != null)
			{
				changeInfoList = (ArrayList<PeakChangedInfo>) infoList;
			}
			
			for (int i=0; i<arrayInfoArray.length; i++)
			{
					IMicroArray ima = arrayInfoArray[i].getArray();

					// Standard deviation of the derivative log ratio under the current
					// experimental condition. It is the smoothing argument for getSmoothedLogRatio
					// and is also handed to the assigner.
					float DLRS = ima.getStats(WorkSpace.getInstance().getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV).floatValue();
					try 
					{
						GenotypeReference gen = ws.getGenotypeReferences().getGenotypeReference(ima.getGenotypeReferenceName());
						// Arrays that are not IMicroArrayWrapper instances, or that have no
						// genotype reference, are skipped without touching results or the compute
						// map.
						if( microArrayCheck(ima, gen) )
						{
							boolean changed = false;
							if(changeInfoList != null)
							{
								PeakChangedInfo changeInfo = SNPUtil.getInfoListForArray(changeInfoList, ima.getId());
								boolean changeImaPresent = false;
								if(changeInfo != null)
								{
									changeImaPresent = changeInfo.isChange();
								}
									
								// Arrays with no info entry, or with isChange false, are recorded
								// as false in the map, so a later recompute pass also skips them.
								if(changeImaPresent == false)
								{
									//not a changed array so recompute should be false
									snpComputeMap.put(ima.getId(), false);
									continue;
								}
								else
								{
									changed = true;
									snpComputeMap.put(ima.getId(), true);
								}
									
							}
							
							// Results are looked up by array id. When none exists, a new
							// ADTypeAberrationResult is registered so the SNP result below has a
							// home.
							AberrationResult abrResult = (AberrationResult)results.getResultById(ima.getId());
        					if (abrResult == null)
        					{
								abrResult = new ADTypeAberrationResult();
								abrResult.setArrayID(ima.getId());			
								results.addResult((Result) abrResult);
							}

							SNPResult snpResult = abrResult.getSnpResult();

							CNAssignerCancer cna = null;
							boolean assignedPeakPresent = false;
							
							// Any exception in this block, including a failed cast or a call on a
							// missing assigner, lands in the catch below. There
							// assignedPeakPresent is cleared and SNPUtil.checkSNPResult supplies
							// the result.
							try
							{
								cna = (CNAssignerCancer) snpResult.getCNAssigner();
								if(changed)
								{
									//keep the snp as original
									if(cna != null)
									{
										assignedPeakPresent = true;
									}
								}
								else
								{																
									
									// Outside recompute, SNPUtil.checkSNPResult decides whether a
									// result is needed; a null return skips the array. A returned
									// result's assigner decides whether a fresh fit is needed.
									if(!recompute)
									{
										
										SNPResult snpResultNew = SNPUtil.checkSNPResult(snpResult, abrResult, gen, snpComputeMap, ima);
										if(snpResultNew == null)
										{
											objLogger.debug("Do not recompute snp result for array :" + ima.getName());
											continue;
										}
										
										snpResult = snpResultNew;
										cna = (CNAssignerCancer) snpResult.getCNAssigner();
										if(cna == null)
										{
											assignedPeakPresent = false;
										}
										else
										{
											assignedPeakPresent = cna.arePeaksAssignedCN();
										}
										
									}
									else
									{
										//recompute is true
										boolean abrFilterChanged = false;
										
										// With recompute, the aberration filter settings of the
										// result selected for the current application context are
										// compared with the current condition. Only a difference
										// triggers a new checkSNPResult.
										Experiment exp = ws.getSelectedExperiment();
										Integer contextId = (Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
										String tempResName = exp.getExperimentResultList().getSelectedResultInContext(CGHUtil.getApplicationContextName(contextId));
										if(tempResName != null)
										{
											ExperimentalConditionCGH tempAbrCond = (ExperimentalConditionCGH)exp.getExperimentResultList().getExperimentalCondition(tempResName);
											ExperimentalConditionCGH currentAbrCond = (ExperimentalConditionCGH)ws.getExperimentalCondition();
											if(!tempAbrCond.isAbrFilterConditionSame(currentAbrCond))
											{
												abrFilterChanged = true;
												// Static field in SNPUtil, set before the check so
												// that checkSNPResult sees the current settings.
												SNPUtil.currentSettings = currentAbrCond;
												
												SNPResult snpResultNew = SNPUtil.checkSNPResult(snpResult, abrResult, gen, snpComputeMap, ima);
												if(snpResultNew == null)
												{
													objLogger.debug("Do not recompute snp result for array :" + ima.getName());
													continue;
												}
												
												snpResult = snpResultNew;
												cna = (CNAssignerCancer) snpResult.getCNAssigner();
												if(cna == null)
												{
													assignedPeakPresent = false;
												}
												else
												{
													assignedPeakPresent = cna.arePeaksAssignedCN();
												}
											}
										}
										
										// With unchanged filter settings the compute map decides.
										// No entry or true reuses the assigner's peak state, and
										// false skips the array.
										if(!abrFilterChanged)
										{
											//here abr settings are same
											Boolean compute = snpComputeMap.get(ima.getId());
											if(compute == null)
											{
												//no entry for this array yet
												assignedPeakPresent = cna.arePeaksAssignedCN();
											}
											else
											{
												if(compute == false)
												{
													// no need to recompute
													continue;
												}
												else
												{
													assignedPeakPresent = cna.arePeaksAssignedCN();
												}
											}
										}
									}
								}
							}
							catch(Exception e)
							{
								assignedPeakPresent = false;
									
								SNPResult snpResultNew = SNPUtil.checkSNPResult(snpResult, abrResult, gen, snpComputeMap, ima);
								snpResult = snpResultNew;									
							}
							// A null result, for example from the catch path, skips the array
							// before anything is attached to abrResult.
							if(snpResult == null)
							{
								objLogger.debug("Do not recompute snp result for array :" + ima.getName());
								continue;
							}
							abrResult.setSnpResult(snpResult);

							if(snpResult != null)
							{
								CNAssignerCancer cnAssigner = null;								
								// With no peaks assigned, a new assigner is built from the class
								// constants and fitted by compute_4_Array_Autosomes. Its Gaussians
								// are then stored under the "cgh" key.
								if(!assignedPeakPresent)
								{
									objLogger.debug("Starting computation for array " + ima.getName());
									cnAssigner = new CNAssignerCancer(CNAssignerCancer.REF_CORRECT, CNAssignerCancer.MAX_ITERATIONS, CNAssignerCancer.MIN_ANEUPLOID_FRAC);
									cnAssigner.setDLRS(DLRS);
									objLogger.debug("starting TCN_Autosomes_Compute");
									SNPUtil.compute_4_Array_Autosomes(cnAssigner, snpResult, ima, gen, DLRS);
									snpResult.set_GAUSS_PARAM("cgh", cnAssigner.getGaussians());
									// diagnose receives a temp directory under the
									// CGHDataDirectory property plus distribution and peak file
									// names. Its return value becomes the result's CGH fit.
									String distPath = CGHUtil.getProperty("CGHDataDirectory") + "temp/";
									snpResult.setCGHFit(cnAssigner.diagnose(distPath, distPath + "distribution.txt", distPath + "Peaks.txt", ima.getName()));
									
									String statsType = AberrationResults.statsType;
									// Stats type "0" or "4" selects per-probe assignment from
									// smoothed log ratios. Any other value, including null,
									// selects region-based assignment.
									boolean perIntervalIntensity = "0".equals(statsType) || "4".equals(statsType);
									if(perIntervalIntensity == true)
									{
										objLogger.debug("starting TCN_Autosomes_Assign");
										assign_4_Array_Autosomes(cnAssigner, snpResult, ima, gen, DLRS);
									}
									else
									{
										objLogger.debug("starting TCN_Autosomes_Region_Assign");
										assignRegions_4_Array_Autosomes(cnAssigner, snpResult, ima, gen, abrResult);									
									}
									objLogger.debug("Finished computation for array " + ima.getName());
								}
								else
								{
									// Existing assigner is reused with the fresh DLRS. Gaussians,
									// fit and copy-number assignment are redone, but the peak
									// fitting is not.
									cnAssigner = (CNAssignerCancer) snpResult.getCNAssigner();
									cnAssigner.setDLRS(DLRS);
									snpResult.set_GAUSS_PARAM("cgh", cnAssigner.getGaussians());
									String distPath = CGHUtil.getProperty("CGHDataDirectory") + "temp/";
									snpResult.setCGHFit(cnAssigner.diagnose(distPath, distPath + "distribution.txt", distPath + "Peaks.txt", ima.getName()));
									
									String statsType = AberrationResults.statsType;
									boolean perIntervalIntensity = "0".equals(statsType) || "4".equals(statsType);
									if(perIntervalIntensity == true)
									{
										objLogger.debug("starting TCN_Autosomes_Assign");
										assign_4_Array_Autosomes(cnAssigner, snpResult, ima, gen, DLRS);
									}
									else
									{
										objLogger.debug("starting TCN_Autosomes_Region_Assign");
										assignRegions_4_Array_Autosomes(cnAssigner, snpResult, ima, gen, abrResult);									
									}
									objLogger.debug("Finished computation for array " + ima.getName());									
								}
							}
					}
				} 
				catch (Throwable e) 
				{
					// A failure for one array is logged and printed. The loop then continues with
					// the next array, so one bad array never stops the run.
					objLogger.error("Array AbsoluteCN_Chr_Autosomes failed for array: " + ima.getName());
					CGHException c = new CGHException(1000, e);
					objLogger.error(c);
					e.printStackTrace();
				}
			}
			// Map is stored even when some arrays failed, so a later recompute pass sees the
			// true/false decisions made here.
			ws.set(CGHWorkspaceKeys.EXP_CALCULATE_SNP_RESULT_MAP, snpComputeMap);
		}
		objLogger.debug("Finished AbsoluteCN_Chr_Autosomes.processStep()");
		return results;
	}
	
	/**
	 * Fills absolute copy numbers per probe for each chromosome the CGHUtil helper returns for the
	 * design. It works only when the assigner already has peaks with assigned copy numbers;
	 * otherwise the result is left untouched.
	 */
	private void assign_4_Array_Autosomes(CNAssignerCancer cna, SNPResult snpResult, IMicroArray ima, GenotypeReference gr, float DLRS)
	{
		try 
		{
			if(cna != null && cna.arePeaksAssignedCN() == true)
			{
				Design design = ima.getDesign();				
				String [] chr_filterer = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(design, true);
				for (String chromName : chr_filterer)
				{
					float[] ar_dlrs = null;
					// Smoothed ratios are cloned, so the NaN removal below works on a copy of the
					// array's data.
					float[] dlrs = ima.getSmoothedLogRatio(chromName, DLRS).clone();
					
					if(dlrs != null && dlrs.length != 0)
					{
						// Fewer than 5 values is too few to assign, so every probe gets the
						// diploid default 2.0.
						if(dlrs.length < 5)
						{
							ar_dlrs = new float[dlrs.length];
							for(int cn_index = 0; cn_index < dlrs.length; cn_index++)
							{
								ar_dlrs[cn_index] = 2.0f;
							}
						}						
						else
						{
							NaNRemoveRefill nanRemover = new NaNRemoveRefill();
							ArrayList<Integer> nanIndices = nanRemover.obtainNaNPositions(dlrs);
							// NaNs are removed before assignment and their positions are kept so
							// the output can be refilled. For example, 10 values with 6 NaNs leave
							// 4, which is under 5, so all positions become 2.0.
							float[] refilledDLRs = nanRemover.removeNaNPositions(dlrs, nanIndices, false, null);
							if(refilledDLRs.length < 5)
							{
								refilledDLRs = nanRemover.refillNaNAtPositions(refilledDLRs, nanIndices, null);
								ar_dlrs = new float[refilledDLRs.length];
								for(int cn_index = 0; cn_index < refilledDLRs.length; cn_index++)
								{
									ar_dlrs[cn_index] = 2.0f;
								}
							}
							else
							{								
								// Assigner gives a per-probe matrix over the peaks.
								// findExpectationValue combines it with the peak copy numbers into
								// one expected copy number per probe, and NaNs are then put back
								// at their original positions.
								float[][] assignedCN = cna.assignCNforAutosomes(refilledDLRs);
								float[] peakCNs = cna.getPeakCNs();
								refilledDLRs = SNPUtil.findExpectationValue(assignedCN, peakCNs);
								refilledDLRs = nanRemover.refillNaNAtPositions(refilledDLRs, nanIndices, null);
								ar_dlrs = refilledDLRs;								
							}
						}
					}
					else
					{
						// Chromosome with no smoothed data is stored as an empty array rather than
						// skipped.
						ar_dlrs = new float[0];						
					}					
					snpResult.set_AbsCN_Autosomes(ar_dlrs, chromName);
				}
				SNPQCmetrics qcmetrics = new SNPQCmetrics();
				qcmetrics.setNetLRSlope(cna.getNetLRSlope());
				
				//reference concordance
				try
				{
					float referenceConcordance = (float) CGHUtil.getReferenceConcordanceForArray(ima);
					qcmetrics.setReferenceConcordance(referenceConcordance);
					System.out.println("reference concordance: " + referenceConcordance);
				}
				catch (Exception e) 
				{
				}
				
				snpResult.setQcMetrics(qcmetrics);
				snpResult.setCNAssigner(cna);
			}
		} 
		catch (Exception e) 
		{
			objLogger.error("Array AbsoluteCN_Chr_Autosomes failed for array: " + ima.getName());
			CGHException c = new CGHException(1000, e);
			objLogger.error(c);
			e.printStackTrace();
		}
	}
	
	/**
	 * Assigns copy numbers per interval across all chromosomes of the design in one call, then
	 * expands each interval back into a per-probe array for every chromosome. The SNP_RESET_CN
	 * setting decides whether non-aberrant stretches are forced to 2.0 or take their assigned
	 * value.
	 */
	private void assignRegions_4_Array_Autosomes(CNAssignerCancer cna, SNPResult snpResult, IMicroArray ima, GenotypeReference gr, AberrationResult abrResult)
	{
		try 
		{
			Design design = ima.getDesign();				
			String[] chr_filterer = design.getChrNames();
			
			boolean resetCN = SNPConfig.getProperty("SNP_RESET_CN", false);
			
			//calculate all interval list
			List<AberrantInterval> allList = new ArrayList<AberrantInterval>();
			int noOfProbesAb = 0;
			LinkedHashMap<String, List<Interval>> mapChrToIntervalList = new LinkedHashMap<String, List<Interval>>();
			for (String chromName : chr_filterer)
			{				
				mapChrToIntervalList.put(chromName, new ArrayList<Interval>());
				AberrantInterval[] list = getIntervalList_new(chromName, ima, abrResult, cna.getPeak2correction(), resetCN);				
				for (AberrantInterval interval : list)
				{
					// Without reset, every interval starts at a negative copy number. The result
					// loop skips any interval the assigner leaves negative.
					if(resetCN == false)
					{
						interval.cn = -1.0f;
					}
					allList.add(interval);
				}
				// Because allList grows across chromosomes, after the first chromosome that yields
				// an interval, every later chromosome's probe count is added too.
				if(allList != null && allList.size() > 0)
				{
					noOfProbesAb += design.getNoOfProbesInChromosome(chromName);
				}
			}
			// Assigner returns intervals whose chr field indexes the genome build's chromosome
			// list. getIntervalList_new sets it to the chromosome number minus one.
			List<Interval> resultIntervalList = Collections.unmodifiableList(cna.assignCNforRegions((List) allList, noOfProbesAb));
			
			//segregate resultIntervalList based on chromosome
			String[] chrNames = GenomeBuild.getAllChromosomes(ws.getBuidName());

			for (Interval interval : resultIntervalList) 
			{
				String chr = chrNames[interval.chr];
				List<Interval> list = mapChrToIntervalList.get(chr);
				list.add(interval);
				mapChrToIntervalList.put(chr, list);
			}
			
			// Running total of intervals handed out so far, used to find where this chromosome's
			// intervals begin in allList.
			int count = 0;
			for (String chr : chr_filterer)
			{
				int probesPerChr = design.getNoOfProbesInChromosome(chr);
				List<Interval> intervalList = mapChrToIntervalList.get(chr);	
				count += intervalList.size();
				snpResult.set_AbsCN_IntervalWithCN(intervalList, chr);	
			
				float [] resultArray = new float[probesPerChr];
				//If abr interval does not exist, assign default value 2.0
				float DEFAULT_CN = 2.0f;				
				Arrays.fill(resultArray, DEFAULT_CN);
				
				// Maximum starts at 0 and only rises through non-negative assigned values. It
				// bounds the reset clamp below.
				float maxCNperChr = 0.0f;
				float minCNperChr = 2.0f;
				for(int i=0; i < intervalList.size(); i++)
				{
					// Intervals are paired with allList by position i offset by the intervals of
					// the earlier chromosomes; only a matching chromosome name further down lets
					// the pair write into resultArray.
					AberrantInterval abrInterval = allList.get(count - intervalList.size() + i);
					float cn = intervalList.get(i).cn;
					if(cn < 0.0)
					{
						continue;
					}
					if(cn > maxCNperChr)
					{
						maxCNperChr = cn;
					}
					if(cn < minCNperChr)
					{
						minCNperChr = cn;
					}
					// Design chromosome names are indexed by the same zero-based number, and only
					// an interval whose name matches the current chromosome is written.
					String chromName  = chr_filterer[abrInterval.chr];
					if(chromName.equalsIgnoreCase(chr) == true)
					{						
						int endI = abrInterval.endInd;
						
						if(resultArray != null && resultArray.length > 0)
						{
							// End index is clamped to one below the array length and the loop
							// excludes it. For example, with 100 probes and endInd 120, endI is
							// 99, so probes begInd to 98 are written.
							endI = Math.min(resultArray.length - 1, abrInterval.endInd);
						}
						for(int ind = abrInterval.begInd; ind < endI ; ind++)
						{
							if(abrInterval.isAberrant == true)
							{
								resultArray[ind] = intervalList.get(i).cn;
							}
							else
							{
								if(resetCN == true)
								{
									resultArray[ind] = 2.0f;
								}
								else
								{
									resultArray[ind] = intervalList.get(i).cn;
								}
							}
						}		
					}
				}
				
				//clamp values above the chromosome maximum
				List<Integer> probeIndexWithMaxValue = FinderUtils.findIndices(resultArray, maxCNperChr, FinderUtils.CompareCondition.Greater);
				// Only with reset are values above the chromosome maximum lowered. For example,
				// with a maximum of 1.5, probes left at the default 2.0 become 1.5.
				if(resetCN == true)
				{
					if(probeIndexWithMaxValue != null && probeIndexWithMaxValue.isEmpty() == false)
					{
						for (Integer integer : probeIndexWithMaxValue)
						{
							resultArray[integer] = maxCNperChr;
						}
					}
				}
				
				objLogger.debug("max CN  " + chr + "  " + maxCNperChr);
				
				snpResult.set_AbsCN_Autosomes(resultArray, chr);
			}
			
			// QC metrics hold the assigner's net log-ratio slope and, when it can be computed,
			// reference concordance. Failures of the concordance call are ignored.
			SNPQCmetrics qcmetrics = new SNPQCmetrics();
			qcmetrics.setNetLRSlope(cna.getNetLRSlope());
			
			//reference concordance
			try
			{
				float referenceConcordance = (float) CGHUtil.getReferenceConcordanceForArray(ima);
				qcmetrics.setReferenceConcordance(referenceConcordance);				
				System.out.println("reference concordance: " + referenceConcordance);
			}
			catch (Exception e) 
			{
			}
			
			snpResult.setQcMetrics(qcmetrics);
			
			snpResult.setCNAssigner(cna);
		} 
		catch (Exception e) 
		{
			objLogger.error("Array AbsoluteCN_Chr_Autosomes failed for array: " + ima.getName());
			CGHException c = new CGHException(1000, e);
			objLogger.error(c);
			e.printStackTrace();
		}
	}
	
	/**
	 * Allows only wrapper arrays with a genotype reference. A missing reference also posts a
	 * progress message at level 3. A passing array has its cache cleared through the
	 * MicroArrayBase cast before computation starts.
	 */
	private boolean microArrayCheck(IMicroArray arr, GenotypeReference gen)
	{
		if(!(arr instanceof IMicroArrayWrapper))
		{
			objLogger.warn("AbsoluteCN_Chr_Autosomes can't be run on normal array" + arr.getName());
			return false;
		}
		if( gen == null )
		{
			objLogger.error("GenotypeReference with name " + arr.getGenotypeReferenceName() + " was not found");
			String message =  arr.getName() + " array does not have a valid genotype reference associated. SNP analysis will not run for this array.";
			CGHUtil.setProgressMessage(message, 3);
			return false;
		}
		
		CGHUtil.setProgressMessage("Array: " + arr.getName() + "    Genotype Reference: " + arr.getGenotypeReferenceName());
		((MicroArrayBase)arr).clearCache();
		return true;
	}
	
	/**
	 * Builds an ordered list of intervals covering one chromosome. Gaps between aberrations and
	 * the stretch after the last one become non-aberrant intervals, and each interval's mean is
	 * the median log ratio of its probes. Indices refer to the array returned by getLogRatios for
	 * that chromosome.
	 */
	public AberrantInterval[] getIntervalList_new(String chrName, IMicroArray ima, AberrationResult abr, float correction, boolean resetCN) 
	throws CGHException, IncompleteImportException, AnalysisException
	{
		ArrayList list = new ArrayList();
		// When GC.keepUnique is on (the default), medians use SNPUtil.getUniqueData over the index
		// range instead of a raw copy.
		boolean useUnique = SNPConfig.getProperty("GC.keepUnique", true);
		double ChrEnd = GenomeBuild.getChrMaxStop(ima.getDesign().getGenomeBuild(), chrName);
		// Zero-based chromosome number stored in each interval's chr field.
		int chrNum = CGHUtil.getChrAsInt(chrName)-1;
		
		AberrantInterval[] intervals = abr.getAberrantIntervals(chrName);
		objLogger.debug("no of aberrant intervals for chr  " + chrName + " = " + intervals.length);
		LinkedHashMap<Integer, List<AberrantInterval>> mapStartToInterval = new LinkedHashMap<Integer, List<AberrantInterval>>();
		
		int curstart = 0;
		
		float[] ratios = ima.getLogRatios(chrName, true, true);
		Design design = ima.getDesign();
		//if no aberration found in this chromosome
		if(intervals == null || intervals.length == 0)
		{
			float recentermeanrat = MathUtil.calcMedianfloatArray(ratios,true);
			AberrantInterval defaultInt = new AberrantInterval();
			defaultInt.begPos = curstart;
			defaultInt.endPos = (int)ChrEnd;
			defaultInt.chr = chrNum;
			defaultInt.mean = recentermeanrat;
			defaultInt.recentermean = recentermeanrat;
			defaultInt.isAberrant = false;
			if(resetCN == true)
			{
				defaultInt.cn = 2.0f;
			}
			else
			{
				defaultInt.cn = -1.0f;
			}			
			defaultInt.begInd = 0;
			if(ratios != null)
			{
				defaultInt.endInd = ratios.length;
			}
			else
			{
				defaultInt.endInd = 0;
			}			
			list.add(defaultInt);
			return (AberrantInterval[]) list.toArray(new AberrantInterval[0]);
		}
		//else start processing with intervals
		for(AberrantInterval interval : intervals)
		{
			//only intervals with a non-zero mean
			if(interval.mean != 0.0)
			{
				//add to hash map
				List<AberrantInterval> templist = mapStartToInterval.get(interval.begPos);
				if(templist == null || templist.isEmpty())
				{
					templist = new ArrayList<AberrantInterval>();
					//populate unique indices
					int size = interval.endInd - interval.begInd + 1;
					float[] ratios1;
					if(useUnique)
					{
						ratios1 = SNPUtil.getUniqueData(ratios, design, chrName, interval.begInd, interval.endInd);
					}
					else
					{
						ratios1 = new float[size];
						System.arraycopy(ratios, interval.begInd, ratios1, 0, ratios1.length); 
					}	
					
					float meanrat = MathUtil.calcMedianfloatArray(ratios1,true);

					interval.cn = -1.0f;
					interval.mean = meanrat;
					interval.recentermean = meanrat;
					templist.add(interval);
					mapStartToInterval.put(interval.begPos, templist);
				}
			}
		}
		
		int indStart = 0;
		int posStart = 0;
		int posEnd = 0;
		
		float[] ratios1;
		int size = 0;
		List<Integer> listAberrationStarts = new ArrayList<Integer>(mapStartToInterval.keySet());
		// Starts are sorted so that intervals are visited in genomic order; the gap and end
		// bookkeeping below depends on it.
		Collections.sort(listAberrationStarts);
		int curEndInd = 0;
		for (Integer start : listAberrationStarts)
		{
			//check abr interval for this abrstart
			List<AberrantInterval> listIntervals = mapStartToInterval.get(start);
			//always process first abr interval
			AberrantInterval firstInterval = listIntervals.get(0);
			{
				// a gap preceding the interval is added before it
				if(firstInterval.begPos - 1 > curstart)
				{
					posStart = curstart;
					posEnd = firstInterval.begPos - 1;
					indStart = curEndInd;
					//populate unique indices
					size = firstInterval.begInd - curEndInd + 1;
					if(useUnique)
					{
						ratios1 = SNPUtil.getUniqueData(ratios, design, chrName, curEndInd, firstInterval.begInd);
					}
					else
					{
						ratios1 = new float[size];
						System.arraycopy(ratios, curEndInd, ratios1, 0, ratios1.length); 							
					}
					float gapmeanrat = MathUtil.calcMedianfloatArray(ratios1,true);
					float gaprecentermeanrat = gapmeanrat;
					
					AberrantInterval gapInterval = new AberrantInterval();
					gapInterval.begPos = posStart;
					gapInterval.endPos = posEnd;
					gapInterval.chr = chrNum;
					gapInterval.mean = gapmeanrat;
					gapInterval.recentermean = gaprecentermeanrat;
					gapInterval.begInd = indStart;
					gapInterval.isAberrant = false;
					if(resetCN == true)
					{
						gapInterval.cn = 2.0f;
					}
					else
					{
						gapInterval.cn = -1.0f;
					}
					if(ratios1 != null)
					{
						gapInterval.endInd = curEndInd + ratios1.length - 1;
					}
					else
					{
						gapInterval.endInd = curEndInd;
					} 
					list.add(gapInterval);
				}
					
					// Mean here is the recomputed median. Only a median of exactly zero marks the
					// interval as non-aberrant.
					if(firstInterval.mean != 0.0)
					{
						firstInterval.isAberrant = true;
						firstInterval.cn = -1.0f;
					}
					else
					{
						firstInterval.isAberrant = false;
						if(resetCN == true)
						{
							firstInterval.cn = 2.0f;
						}
						else
						{
							firstInterval.cn = -1.0f;
						}
					}
					
					//add this interval
					list.add(firstInterval);
					// Next gap starts where this interval ends, in both position and index.
					curstart = firstInterval.endPos;
					curEndInd = firstInterval.endInd;
			}
		}
		
		//last interval within this chromosome
		if(curstart < ChrEnd)
		{
			int toPos = Double.valueOf(ChrEnd).intValue();
			indStart = curEndInd;
			posStart = curstart;
			ratios1 = SNPUtil.getUniqueData(ratios, design, chrName, indStart, ratios.length - 1);
			
			float gapmeanrat = MathUtil.calcMedianfloatArray(ratios1,true);
			float gaprecentermeanrat = gapmeanrat;
			
			AberrantInterval finalInterval = new AberrantInterval();
			finalInterval.begPos = posStart;
			finalInterval.endPos = toPos;
			finalInterval.chr = chrNum;
			finalInterval.mean = gapmeanrat;
			finalInterval.recentermean = gaprecentermeanrat;
			finalInterval.begInd = indStart;
			if(ratios1 != null)
			{
				// Unlike the gap intervals, this end index is begInd plus the data length, without
				// subtracting one.
				finalInterval.endInd = indStart + ratios1.length;
			}
			else
			{
				finalInterval.endInd = indStart;
			}
			finalInterval.isAberrant = false;
			if(resetCN == true)
			{
				finalInterval.cn = 2.0f;
			}
			else
			{
				finalInterval.cn = -1.0f;
			}			
			list.add(finalInterval);
		}
		return (AberrantInterval[]) list.toArray(new AberrantInterval[0]);				
	}
}
