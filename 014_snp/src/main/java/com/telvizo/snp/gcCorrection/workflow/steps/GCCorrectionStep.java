package com.telvizo.snp.gcCorrection.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.snp.gcCorrection.GCCorrectionParams;
import com.telvizo.snp.gcCorrection.GCCorrectionUtil;
import com.telvizo.snp.gcCorrection.Residual;
import com.telvizo.snp.gcCorrection.RobustRegression;
import com.telvizo.snp.misc.SNPUtil;
import com.telvizo.snp.smoothing.workflow.NaNRemoveRefill;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class GCCorrectionStep implements Step {
	private static final long serialVersionUID = 1000783476L;
	private static Logger objLogger = Logger.getLogger(GCCorrectionStep.class.getName());
	
	/**
	 * Does nothing as this method is not needed for GC Correction. All actual work will be done in
	 * <code>processStep(Experiment experiment, String windowSize)</code> method.
	 */
	public Object processStep(Object experiment) throws CGHException {
		return null;
	}
	
	/**
	 * The GC correction work is done here. Arrays to which GC correction has already been applied are skipped.
	 * For every other array the residuals are calculated and a robust regression of the residuals against the
	 * GC% values of the design gives the beta values, which are saved in the array's metadata.
	 * @param experiment Experiment object containing arrays
	 * @param windowSize window Size for which GC correction is to be applied 
	 */
	public Object processStep(Experiment experiment , String windowSize) throws CGHException {
		objLogger.debug("Starting GCCorrectionStep.processStep()");
		
		if (experiment != null) {
			//Create new parameter object with default parameter values
			GCCorrectionParams objGCParams = GCCorrectionUtil.createNewGCCorrectionParams(windowSize);
			Residual objResidual = new Residual(objGCParams.getITER(), objGCParams.getAlphaThreshold(), objGCParams.getAberThreshold());
			Design[] designArray = experiment.getDesigns();
			if (designArray != null && designArray.length > 0) {
				for(int i = 0; i < designArray.length; i++) {
					try {
						//if autosomalFlag is true then get Autosomal else it contains non autosomal(allosomal)
					String[] autosomalChrs =CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(designArray[i],true);
                    String[] nonAutosomalChrs =CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(designArray[i],false);
						//get all  Chromosome  names in the design 
						String[] designChrs = designArray[i].getChrNames();
						
						if(!designArray[i].isWindowSizeForGCAvailable(windowSize)) {
							CGHUtil.setProgressMessage(CGHMessages.getMessage(31936), 3);
							objLogger.warn("Design " + designArray[i].getId() + " has no GCPercent value for windowSize "+ windowSize+". Skipping GC step for the design.");
							continue;
						}else {						
						MicroArrayInfo[] currMicroArrays = experiment.getArraysForDesign(designArray[i].getId());
						for (int k = 0; k < currMicroArrays.length; k++) {
							IMicroArray currentMicroArray = currMicroArrays[k].getArray();
							IMicroArray[] currArrayArr;
							// If current array is a combined array, then get all child
							// arrays
							if (currentMicroArray instanceof CombinedMicroArrayWrapper) {
								ArrayList chipList = ((CombinedMicroArrayWrapper) currentMicroArray)
										.getMicroArrayInfoList();
								currArrayArr = new IMicroArray[chipList.size()];
								for (int j = 0; j < chipList.size(); j++) {
									currArrayArr[j] = ((MicroArrayInfo) chipList
											.get(j)).getArray();
								}
							} else { // If not combined array, then just load the
								// array
								currArrayArr = new IMicroArray[1];
								currArrayArr[0] = currentMicroArray;
							}
							if(currArrayArr != null) {
						for (int l = 0; l < currArrayArr.length; l++) {
								if (!GCCorrectionUtil.isGCCorrectionApplied(currArrayArr[l], objGCParams)) {
							    // Temporarily switch off these workspace settings; they are restored in the finally block
								 WorkSpace currentWS = WorkSpace.getInstance();
								 // Both settings are switched off before the residuals are
								 // computed and are always put back in the finally block, even
								 // when this array fails.
								 Boolean previousFlag30584 = (Boolean)currentWS.get(CGHWorkspaceKeys.GC_CORRECTION_FLAG);
								 currentWS.set(CGHWorkspaceKeys.GC_CORRECTION_FLAG, false);	
								 Boolean useBestBetasFlag = (Boolean)currentWS.get(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG);
								 currentWS.set(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG, false); 
								 try {
								
							         AberrationResult objAberrationResult = new ADTypeAberrationResult();
									 objAberrationResult.setArrayID(currArrayArr[l].getId());
									 objAberrationResult.setMicroArray(currArrayArr[l]);
									 objAberrationResult.setSamples(new String[] { currArrayArr[l].getName() });
								
									// objResidual will now calculate the Residuals and other things.
									objResidual.setData(objAberrationResult);
									objResidual.setResultId(objAberrationResult.getResultId());
									objResidual.calculateAberrations(0);
									
									// After computeAberration is complete we will fetch Residual Data.
									float[] gcPercent = null;
									float[] residualData = null;
									try {
										// Residuals are read for the current item, the child itself
										// when the array is combined; on failure the data stays null
										// and the later length check throws into the outer catch.
										residualData =  objResidual.getResidualData(0, currArrayArr[l]);
										
									} catch (Exception e) {
										e.printStackTrace();
									}
									float[] residualdata_nonAutosomal =null;
									// When the autosomal flag is set, the probes of the
									// non-autosomal chromosomes are cut from the end of the
									// residuals; otherwise nothing is cut.
									if(objGCParams.getAutosomalFlag()){
										//	 Here will always get Autosomal data
										 residualdata_nonAutosomal =getAutosomalResidualData(residualData,designArray[i],nonAutosomalChrs);
										}
									else{
										residualdata_nonAutosomal =getAutosomalResidualData(residualData,designArray[i],new String[0]);
										}
									// gcPercent is always null here, so the GC values are loaded
									// again for every array.
									if(gcPercent == null || gcPercent.length == 0){
										//Get GCPercent value for current design for autosomal chromosomeArray / All chromosome list 
										if(objGCParams.getAutosomalFlag()) {
											gcPercent = mergeAllGCvals(designArray[i],autosomalChrs,windowSize);
											
										}else {
											gcPercent = mergeAllGCvals(designArray[i],designChrs,windowSize);
										}
											
											if (gcPercent == null || gcPercent.length <= 0) {
												objLogger.warn("Design " + designArray[i].getId() + " has no GCPercent value for windowSize "+ windowSize+". Skipping GC step for the design.");
												// This continue moves on to the next array, not the
												// next design, so each array of the design logs the
												// same warning.
												continue;
											} 
									}
									
									// Unique filtering trims the residuals and the GC values
									// together; element 0 of the returned list holds the residuals
									// and element 1 the GC values.
									if(objGCParams.getUnique()){
										 ArrayList uniqueList =  new ArrayList();
										 if(objGCParams.getAutosomalFlag()){
									
										  uniqueList = SNPUtil.getUniqueData(residualdata_nonAutosomal, gcPercent, designArray[i],autosomalChrs);
										 }
										 else{
										  uniqueList = SNPUtil.getUniqueData(residualdata_nonAutosomal, gcPercent, designArray[i],designChrs);
										 }
										 residualdata_nonAutosomal = (float[]) uniqueList.get(0);
										 gcPercent =(float[]) uniqueList.get(1);
									
									}
									// The regression needs one GC value per residual; when the
									// counts differ this array is skipped and the design goes on.
									if(residualdata_nonAutosomal.length != gcPercent.length) {
										objLogger.error("Mismatch between LogRatios and GCPercent values for array "+ currArrayArr[l].getName()+". Skipping GC step for the array.");
										objLogger.error("residualData size: "+ residualdata_nonAutosomal.length + "    gcPercent size: " + gcPercent.length);
										continue;
									}
															
									//Remove NaN positions from both residuals and GC values
									NaNRemoveRefill objNaNRemoveRefill = new NaNRemoveRefill(); 
									// The NaN positions come from the residuals only and the same
									// positions are taken out of both arrays, so they stay paired
									// by index.
									ArrayList nanlist =objNaNRemoveRefill.obtainNaNPositions(residualdata_nonAutosomal); 
									 residualdata_nonAutosomal=objNaNRemoveRefill.removeNaNPositions(residualdata_nonAutosomal,nanlist,false,null);
									 gcPercent=objNaNRemoveRefill.removeNaNPositions(gcPercent,nanlist,false,null);
									 
									RobustRegression objRobustRegression = new RobustRegression();
									objRobustRegression.doRegression(gcPercent,
											residualdata_nonAutosomal, objGCParams.getConvergenceThreshold(),objGCParams.getRegressionType(), objGCParams
											.getTune(), objGCParams
											.getBaseRegression());

						     // Only betas[0] and betas[1] are read below, so the regression must
						     // return at least two parameters.
						     float[] betas =objRobustRegression.getParameters();
									objGCParams.setBeta(betas);	
					
									
							  	objLogger.debug(betas[0]+"  betas "+betas[1]);
								System.out.println(betas[0]+"  betas "+betas[1]);
								//Set GC Correction - Beta paramters  in Array's Metadata  
								GCCorrectionUtil.saveGCCorrectionMetadata(currArrayArr[l],objGCParams);
								
								objLogger.info("GC Correction completed for array: "+ currArrayArr[l].getName());
								
								}catch (Exception e) {
									e.printStackTrace();
								}
								finally
								{
									// Restore the workspace settings switched off above
									WorkSpace.getInstance().set(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG,useBestBetasFlag); 
									WorkSpace.getInstance().set(CGHWorkspaceKeys.GC_CORRECTION_FLAG, previousFlag30584);
								} //end of try catch block

							} else { // If GC Correction is already done, no need to do
								// it again.
								objLogger.info("GC Correction already done for array: "+ currArrayArr[l].getName());
							}
	
						}//end for loop for all arrays
		
						
						}//end if NULL microarray check
			
					}
				
					}
				} catch (IncompleteImportException ie) {
					objLogger.error("GC correction failed for design: "
							+ designArray[i].getName());
					objLogger.error(new CGHException(
							1000, ie));
				}
				
				catch (Exception e) {
					objLogger.error("GC correction failed for design: "
							+ designArray[i].getName());
					objLogger.error(new CGHException(
							1000, e));
				}
				}
			} else {
				objLogger.warn("Experiment does not contain any design to run GC correction");
			}
		} else {
			objLogger.warn("Experiment object is NULL cannot run GC correction");
		}
		objLogger.debug("Finished GCCorrectionStep.processStep()");
		return null;
	}
	/**
	 * This method creates new array containing residual data for autosomal probes only
	 * It not contains non autosomal probes
	 * 
	 * @param residualData residual data for all chromosomes
	 * @param designArray design of the array
	 * @param Non_AutosomalArr chromosomes whose probes are left out
	 * @return residual data without the probes of the given chromosomes
	 */
	private float[] getAutosomalResidualData(float[] residualData,
			Design designArray, String[] Non_AutosomalArr) {
		//find array length
		int reslen_Allchr = residualData.length;
		int size_non_AutosomalArr = 0;
		for (int i = 0; i < Non_AutosomalArr.length; i++) {
			size_non_AutosomalArr = size_non_AutosomalArr+ designArray.getNoOfProbesInChromosome(Non_AutosomalArr[i]);
			
		}

		int copyLen = reslen_Allchr - size_non_AutosomalArr;
		// If the listed chromosomes hold more probes than there are residuals, copyLen is negative
		// and the allocation throws NegativeArraySizeException.
		float[] data_autosomal =new float[copyLen];
		System.arraycopy(residualData, 0, data_autosomal, 0, data_autosomal.length);
		
		return  data_autosomal ;
	}
	/**
	 * Returns the GC values of the given chromosomes for the window size, or null when any
	 * argument is null.
	 */
	private float[] mergeAllGCvals(Design designArray, String[] allChrNames,
			String winSize) {
		ArrayList gcList_all = new ArrayList();
		if(allChrNames != null && designArray != null && winSize != null)
		{
		 gcList_all =designArray.getGCPercentValue(winSize,allChrNames, true);
		 return(CGHUtil.arrayListToFloatArray(gcList_all));
		}
		else
			return null;
	}
	/**
	 * This function returns the residual data for a given Chromosome
	 * 
	 * @param residualData residual data for all chromosomes
	 * @param desginArray design of the array
	 * @param chromosome name of the chromosome
	 * @return residual data of the given chromosome
	 */
	public float[] getResidualForChr(float[] residualData,
			Design desginArray, String chromosome) {
		String[] chrArr =null;
		try {
			chrArr = desginArray.getChrNames();
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		// The start offset adds up the probe counts of the chromosomes that come before the match,
		// in design order.
		int start = 0;
		int end = 0;
		for (int i = 0; i < chrArr.length; i++) {
			if(chromosome.equalsIgnoreCase(chrArr[i])){
				end = start + desginArray.getNoOfProbesInChromosome(chrArr[i]);
				break;
			}
			start = start + desginArray.getNoOfProbesInChromosome(chrArr[i]);
			
		}
		// If no chromosome matches, end stays 0 while start is the total probe count, so the size
		// is negative and the allocation throws.
		float[] residualCHR =new float[end - start];
		System.arraycopy(residualData, start, residualCHR, 0, residualCHR.length);
		return residualCHR;
	}
}
