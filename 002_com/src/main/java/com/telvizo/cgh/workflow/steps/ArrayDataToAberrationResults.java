package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WSparseMapCreator;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ArrayDataToAberrationResults implements Step {
	
	private static Logger objLogger = Logger.getLogger(ArrayDataToAberrationResults.class.getName());

	public Object processStep(Object input) throws CGHException {
		// don't do anything here
		return null;
	}
   /**
    * Calculates Aberration results from the arrayData
    * @param results the results to set
    * @param maInfo selected arrays
    * @param arrayData data values
    * @param selectedArrays ids of the arrays to mark as selected
    * @param prevDesignIds ids of Previous Selected Designs, null if there are no previous selected designs
    * @param prevSparseMap previous sparseMap, null if there are no previous selected designs
    * @param thr threshold
    * @param wsText window size text
    * @return AberrationResults result set
    */
	public AbstractResults processStep(AberrationResults results,MicroArrayInfo[] maInfo, 
	   CGHExpData arrayData, String[] selectedArrays, 
	   String[] prevDesignIds, ArrayList prevSparseMap, Double thr, String wsText) 
	   throws CGHException {
			
		objLogger.debug(CGHUtil.getDebugMsg(1130,"createAberrationResult"));
		float ws = 0;
		try {
			if(null== arrayData) {
				return null;
			}
			
			if(wsText!= null) {
				ws = CGHUtil.parseWindowSize(wsText); 
			}
			
			// Multi-design handling applies only when at least two of the arrays matched to
			// samples have differing design identifiers; a single array or all-equal ids skip the
			// sparse map work.
			boolean multiDesign = this.isMultipleDesigns(getCGHArrays(maInfo,arrayData.cghArrayData));
			if(multiDesign) {
				String[] uniqueCGHDesignIds = getUniqueCGHDesignIds(maInfo);
				// The sparse map is rebuilt when there are no previous design ids or when the set
				// of unique CGH design ids differs, compared regardless of order.
				if(prevDesignIds == null || prevDesignIds.length==0
				    || !isSameDesigns(prevDesignIds,uniqueCGHDesignIds)) {//if need to create new sparse map
				  objLogger.debug("Creating new sparse map. Old sparse map is not valid.");
				  WSparseMapCreator.createSparseMap(uniqueCGHDesignIds);
				  //update design ids and sparse map from Workspace
				  prevDesignIds = (String[])WorkSpace.getInstance().get(CGHWorkspaceKeys.SPARSE_KEY);
				  prevSparseMap = (ArrayList) WorkSpace.getInstance().get(CGHWorkspaceKeys.SPARSE_MAP);
				}
				// A map built under a different intra-array replicate flag is stale even when the
				// designs match; a missing stored flag also forces an update.
				if(!isSameIntraArrayReplicateCondition()) {//if need to update sparse map
					WSparseMapCreator.updateSparseMapForIntraReplicate();
				    prevSparseMap = (ArrayList) WorkSpace.getInstance().get(CGHWorkspaceKeys.SPARSE_MAP);
				}
			}
		
			DesignInfo info =null;

			if(null == results) {
				results = new AberrationResults();
			}
			results.windowSize = ws;
			// thr must be non-null here; a null threshold ends in the catch below as error 1001.
			results.threshold = thr.floatValue();
			
			ArrayList res = new ArrayList();
			
			for(int i =0;i<arrayData.cghArrayData.getNumOfSamples();i++){
				AberrationResult result = (AberrationResult) results.getResult(arrayData.cghArrayData.getSampleName(i));
				// Samples that already have a result are left untouched, so repeated calls only
				// add new arrays.
				if(null== result) {
					result = new ADTypeAberrationResult();
					
					// Each sample name must match an array id in maInfo; otherwise mi is null and
					// the next line fails.
					MicroArrayInfo mi = getMAInfoById(maInfo,arrayData.cghArrayData.getSampleName(i));	
					info = DesignInfo.getDesignInfo(mi.getArray().getDesignIdentifier());
				 
					int[][] startPos = null;
					float[][] logratios = null;
					// Start positions are cached on the shared DesignInfo per replicate setting;
					// chromosome names and positions are filled only on the first sample of a
					// design.
					boolean startPosIsStored = info.getStartPos(CytoUtil.getRecordNormalizationForMicroArray().isReplicateOn())!= null;
				 
					if(!startPosIsStored) {
						String[] cNames = new String[arrayData.cghArrayData.getNumOfChromosomes()];
						for(int j=0;j<arrayData.cghArrayData.getNumOfChromosomes();j++) {
							// Chromosome names come from 1-based indexes, so index 0 holds the
							// name for chromosome 1.
							cNames[j] = PlotUtil.getChromosomeName(j+1);
						}
						info.setChrNames(cNames);
					}
				 
				 
					// With one design all samples share the probe positions of the combined data,
					// so only the log ratios differ by sample i.
					if(!multiDesign){
						startPos = new int[arrayData.cghArrayData.getNumOfChromosomes()][];
						logratios = new float[arrayData.cghArrayData.getNumOfChromosomes()][];
						for(int j=0;j<arrayData.cghArrayData.getNumOfChromosomes();j++) {
							startPos[j] = arrayData.cghArrayData.getProbePositions(j);
							logratios[j] = arrayData.cghArrayData.getDataLogRatio(j,i);
						}
					}
					else{
						startPos = new int[arrayData.cghArrayData.getNumOfChromosomes()][];
						logratios = new float[arrayData.cghArrayData.getNumOfChromosomes()][];
						
						for(int j=0;j<arrayData.cghArrayData.getNumOfChromosomes();j++){
							
							IMicroArray ia = mi.getArray();
							RecordNormalization rn = CytoUtil.getRecordNormalizationForMicroArray();
							// With mixed designs positions and ratios are read per array from its
							// own design, keyed by chromosome name and the current replicate
							// setting.
							ArrayList al = ia.getDesign().getDesignData("Start", info.getChrNames()[j], rn.isReplicateOn());
							startPos[j] = new int[al.size()];
							for(int k=0;k<startPos[j].length;k++){
								startPos[j][k]=  ((Integer) al.get(k)).intValue();
							}
							logratios[j] = ia.getLogRatios(info.getChrNames()[j],rn);

							
							
						}
					}
					 
					if(!startPosIsStored) {
						info.setStartPos(startPos);
					}
					result.setMicroArray(mi.getArray());
					result.setDesignInfo(info);
					result.setInputValue(logratios);
					result.setSelected(isSelectedArray(arrayData.cghArrayData.getSampleName(i),selectedArrays));
					result.isAberrationCalculated = false;
					result.setArrayID(arrayData.cghArrayData.getSampleName(i));
					res.add(result);
				}
			}
			results.addResults(res);
			
			objLogger.debug("Count of centralized arrays="+results.getResults().size());		
			objLogger.debug(CGHUtil.getDebugMsg(1131,"createAberrationResult"));
			return results;
		} catch (Exception e) {
			objLogger.fatal(new CGHException(e));
			throw new CGHException(1001, e);
		}

	}
	/**
	 * Returns the infos whose array id equals some sample name, in maInfo order, each at most
	 * once; a bad sample name is printed and skipped.
	 */
	private MicroArrayInfo[] getCGHArrays(MicroArrayInfo[] mi, ArrayData ad) {
		ArrayList res = new ArrayList();
		for(int i=0;i<mi.length;i++){
			for(int j=0;j<ad.getNumOfSamples();j++){
				try{
					if(ad.getSampleName(j).equals(mi[i].getArray().getId())){
						res.add(mi[i]);
						break;
					}
				}catch (BadDesignException e){
					e.printStackTrace();
				}
			}
		}
		return (MicroArrayInfo[]) res.toArray(new MicroArrayInfo[0]);
	}
	private MicroArrayInfo getMAInfoById(MicroArrayInfo[] maInfo, String id) {
		for(int i=0;i<maInfo.length;i++){
			if(maInfo[i].getArray().getId().equals(id)) {
				return maInfo[i];
			}
		}
		return null;
	}

	private boolean isMultipleDesigns(MicroArrayInfo[] maInfo) {
		if(null!= maInfo && maInfo.length>1) {
			String id = maInfo[0].getArray().getDesignIdentifier(); 
			
			for (MicroArrayInfo ma : maInfo) {
				if (!id.equals(ma.getArray().getDesignIdentifier())) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
	private boolean isSelectedArray(String maInfo,String[] selectedArrays){
		for(int i=0;i<selectedArrays.length;i++){
			if(maInfo.equals(selectedArrays[i]))
				return true;
		}
		return false;
	}
	/**
	 * Keeps only designs of type "cgh", in first-seen order, without duplicates.
	 */
	private String[] getUniqueCGHDesignIds (MicroArrayInfo[] maInfo){
		ArrayList res = new ArrayList();
		for(int i=0;i<maInfo.length;i++){
			if((res.indexOf(maInfo[i].getArray().getDesignIdentifier())==-1)&&
					maInfo[i].getArray().getDesign().getType().equals("cgh")){				
				res.add(maInfo[i].getArray().getDesignIdentifier());				
			}
		}
		return (String[]) res.toArray(new String[0]);
	}
	/**
	 * checks if previous sparse map was built with the same intra array replicte condition as the current one
	 * @return true if previous and current  intra array replicte conditions are the same
	 */
	public  boolean isSameIntraArrayReplicateCondition() {
		// Workspace key 4005 holds the replicate flag the current sparse map was built with, as a
		// Boolean.
		Object storedCondition = WorkSpace.getInstance().get(CGHWorkspaceKeys.INTRA_ARRAY_REP_CON_FOR_SPARSE);
		if(storedCondition == null) {
			return false;
		}else{
			boolean prevCondition = ((Boolean) storedCondition).booleanValue();
			if(prevCondition == WorkSpace.getInstance().getSelectedExperiment().getExperimentalCondition().isIntraArrayFlag()){
				return true;
			}else{
				return false;
			}
		}
	}
	/**
	 * checks if two sets of ids are the same. The order of ids does not matter.
	 * For example ({1,3},{3,1}) are the same sets
	 * @param set1 one set of ids
	 * @param set2 second set of ids
	 * @return true if sets are the same
	 */
	private boolean isSameDesigns(String[] set1,String[] set2) {
		// Equal length plus every element of set2 found in set1; duplicates are not counted, so
		// {a,a} and {a,b} with b compared against a fail only through the lookup.
		if(set1.length!=set2.length)
			return false;
		
		for(int i=0; i<set2.length;i++){
			boolean match = false;
			for(int j=0;j<set1.length;j++){
				if(set2[i].equals(set1[j])){
					match= true;
					break;
				}	
			}
			if(!match)
				return false;
		}
		
		return true;
	}
	
	
	
}
