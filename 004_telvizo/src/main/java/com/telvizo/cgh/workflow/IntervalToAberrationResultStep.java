package com.telvizo.cgh.workflow;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.IntervalTree;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class IntervalToAberrationResultStep implements Step {

    private static Logger objLogger = Logger.getLogger(IntervalToAberrationResultStep.class.getName());
    /**
     * This is static, so the last data set is shared by all instances of the step and survives
     * between runs.
     */
    private static String[] previousArrays = null; 
    
    public IntervalToAberrationResultStep() {
        
    }
    
    /** 
     * Sets up the aberration results with the interval data
     * that has been computed using the ADM analyzer, and selects the
     * results of the loaded arrays.
     *
     * @param arrayInfo
     * 		microarrayInfo objects
     * @param aberrationResults
     * 		the aberration results to update
     * @param admAnalyzer
     * 		the analyzer holding the intervals
     * @param statsType
     * 		the statistics type
     */
    public void processStep(MicroArrayInfo[] arrayInfo,
    		CGHExpData data,
    		AberrationResults aberrationResults,
    		ADMAnalyzer admAnalyzer,
    		String statsType, //the statistics type.
		 	String[] sexChromosomesToExclude,
		 	ArrayList admNoIntra) throws CGHException {
        
        try {
        	objLogger.info("IntervalToAberrationResultStep.processStep()");
        	if ((admAnalyzer == null) ||
        			aberrationResults == null)
        		return;        	
            ArrayData data1 = admAnalyzer.getData();
            if (data1 == null)
            	return;
    	    //ids of the samples in the analyzer data
    	    String[] uniqueCGHDesigns = getArrayIds(data1);
    	    // Intervals are copied again only when the sample set or the stats type changed.
    	    // Otherwise the existing aberration values are kept and only the selection is redone.
    	    if(previousArrays == null || !isSameDataSet(previousArrays, uniqueCGHDesigns) || !statsType.equals(AberrationResults.statsType)) {
    	    	objLogger.debug("Need to reset aberration values in aberration result.");
    	    	// This is recorded before the copy loop, so a copy that fails partway is not
    	    	// retried on the next call with the same data.
    	    	previousArrays = uniqueCGHDesigns;
    	    	if (aberrationResults  != null) {
    	    		ArrayList results = aberrationResults.getResults();
    	    		if (results != null) {
    	    			for (int i =0; i < results.size(); i++) {
    	    				AberrationResult result = (AberrationResult) results.get(i);
    	    			}
    	    		}
    	    	}
    	    	//reset the stats type
    	    	AberrationResults.statsType = statsType;

    	       //Start == position information.
    	       String[] startPosString = new String[1];
    	       startPosString[0] = "Start";        
    	       for (int i = 0; i < data1.getNumOfSamples(); i++) {
                	try {
		    		AberrationResult aberrationResult = (AberrationResult)
    	 			aberrationResults.getResultById(data1.getSampleName(i));
    	 			if (aberrationResult != null) { 	 				
		    			//set the fields of Aberration result and then dealt with it.
		    			float[][] ratioForMapFile = (float[][])null;
		    			//no of chromosomes are used for the ratio
		    			float[][] result = new float[(ratioForMapFile =
		    				aberrationResult.getInputValue()).length][];
		    			float[][] pValue = new float[ratioForMapFile.length][];
		    			for (int j = 0; j < result.length; j++) {
		    				result[j] = new float[ratioForMapFile[j].length];
		    				pValue[j] = new float[ratioForMapFile[j].length];
		    			}
		    			//make the default bolean values 
		    			if (!aberrationResult.isAberrationCalculated) {
			    			boolean[][] boolArray =
			    				new boolean[ratioForMapFile.length][];
			    			float[][] normalizedArray =
				    				new float[ratioForMapFile.length][];
		    				for (int j = 0; j < boolArray.length; j++) {
		    					boolArray[j] = new boolean[ratioForMapFile[j].length];
		    					//fill it with true, as default we use everything.
		    					Arrays.fill(boolArray[j], true);
		    					normalizedArray[j] = new float[ratioForMapFile[j].length];
		    				}     			
			    			//set the fields
			    			aberrationResult.setAberrationResult(result);
			    			aberrationResult.setFilterFlag(boolArray);
			    			aberrationResult.setNormalizedData(normalizedArray);
			    			aberrationResult.setPValue(pValue);
		    			}
		    			int[][] mapPositions = (int[][])null;
		    			//set the start position
		    			int chromosomeStartIndex = 0;
		    			// chromosomeStartIndex is always 0, so every chromosome of the analyzer
		    			// data is processed.
		    			int chromosomeEndIndex = ((chromosomeStartIndex == 0)?
		    					data1.getNumOfChromosomes():chromosomeStartIndex+1);
		    			IntervalTree[] intervalTree =
		    				new IntervalTree[chromosomeEndIndex];    			
		    			mapPositions = aberrationResult.getDesignInfo().getStartPos();
		    			for (int j = chromosomeStartIndex; j < chromosomeEndIndex; j++) {
	    					
		    				intervalTree[j] = new IntervalTree();	    				
		    				AberrantInterval[] intervals =
		    					admAnalyzer.getIntervals(i, j);
		    				for(int k = 0; k < intervals.length; k++) {
		    					intervalTree[j].addInterval(intervals[k], null);
		    				}
		    				
			    			//need to make sure the size of the mapPosition array
		    			    //matches the chromosome calling.
		    			    int[] tmpmapPositions = mapPositions[j];
		    			    // If the probe positions and input values disagree in length for a
		    			    // chromosome, that chromosome is skipped for this sample.
		    			    if (tmpmapPositions.length !=
		    			    	(ratioForMapFile[j]).length) {
		    			    	objLogger.fatal("No of probes in probePositions(" + tmpmapPositions.length
		    			    			+")"+" is not equals to that of in Aberration result("+
		    			    			ratioForMapFile[j].length+")" 
		    			    			+ " for chr "+ j);
		    			    	continue;
		    			    } //end of if (tmpmapPositions.length != data

		    				
		    				//now gradually check the intervals.
		    				for (int k = 0; k < intervals.length; k++) {
		    					int startIndex = 0;
		    					// This skips the probes that lie before the interval start. The
		    					// search restarts at probe 0 for each interval.
		    					while(intervals[k].begPos  >
		    						tmpmapPositions[startIndex]) {
		    						startIndex++;
		    						if (startIndex == tmpmapPositions.length) {
		    							break;
		    						}
		    					
		    					} //end of while(intervals[k].begPos..)
		    					//the interval lies after all probes, skip it.
		    					if (startIndex == tmpmapPositions.length) {
		    						continue;
		    					}
		    					double pvalueAdmSg = 0.0;
		    					//check for the end position before proceeding.
		    					while ((tmpmapPositions.length > startIndex)
		    						&&
		    						(intervals[k].begPos <= 
		    							tmpmapPositions[startIndex])
		    						&&
		    						(intervals[k].endPos >=
		    							tmpmapPositions[startIndex])) {
		    						//probes inside the interval get the interval mean
		    						result[j][startIndex] =
		    							intervals[k].mean;
		    						pValue[j][startIndex] =
		    							((float)pvalueAdmSg);
		    						startIndex++;
		    					
		    					}
		    				} //end of for (int k = 0; 

		    			} //end of for (int j = chromosomeStartIndex; j < chromosomeEndIndex; j++) {

		    			aberrationResult.setAberrationResult(result);
		    			aberrationResult.setPValue(pValue);
	    			}
	    		} catch (Exception ex) { 
	    			// A failure for one sample is printed and skipped, so the other samples are
	    			// still filled.
	    			ex.printStackTrace();
	    		}

    		} //end of for (int i = 0;  
     	
    	    } //end of  if(previousArrays == null ||..
 	   
 	       //deselect all results, then select the ones of the loaded arrays.
 	       for (int l = 0; l < aberrationResults.size(); l++) {
 	    	   aberrationResults.get(l).setSelected(false);
 	       }
           
       	   for (int i=0 ; i < arrayInfo.length; i++) {
       		   // Only arrays with bit 0 of their status set are selected. All other results stay
       		   // deselected.
       		   if ((arrayInfo[i].getStatus() & 1) == 1) {
       			   Result resultSelected = aberrationResults.getResult(arrayInfo[i].getArray().getId());
       			   if (resultSelected != null) {
       				   resultSelected.setSelected(true);
       			   } 
       		   }
 	 	   } //end of for (int i = 0... 

      	objLogger.debug("Step Finished.");           
 
        } catch (Exception ba) {
            objLogger.fatal(new CGHException(1001, ba).toString());
        }
    } 
    
    private boolean isSameDataSet(String[] backupInArray, String[] currentInArray){
    	// This is a subset test, not an equality test. It returns true when every current id
    	// appears in the backup, so a smaller current set still counts as the same.
    	if(backupInArray == null || backupInArray.length < currentInArray.length) return false;
    	for(int counter = 0; counter < currentInArray.length; counter++){
    		boolean matchingID = false;
    		for(int pos = 0; pos< backupInArray.length; pos++){
    			if(currentInArray[counter].equals(backupInArray[pos])){
    				matchingID = true;
    				break;
    			}
    		}
    		if(!matchingID) return false;
    	}
    	return true;
    }
    
    /**
	 * Returns the sample names of the given array data.
	 * @throws BadDesignException 
	 */
	private String[] getArrayIds(ArrayData data) throws BadDesignException {
		String[] strArray = new String[data.getNumOfSamples()];
				
		for (int i = 0; i < strArray.length; i++) {
		    strArray[i] = data.getSampleName(i);
		}
		return strArray;
	} //end of getArrayIds

    
    /**
	 * Given the MicroArrayInfo[] array returns the unique
	 * design identifiers of the arrays with a "cgh" design.
	 */
	private String[] getUniqueCGHDesignIds(MicroArrayInfo[] array) {
		ArrayList nameList = new ArrayList();
		
		for (int i = 0; i < array.length; i++) {		
			if (nameList.indexOf(array[i].getArray().getDesignIdentifier()) == -1 &&
					array[i].getArray().getDesign().getType().equals("cgh")) {
				
				nameList.add(array[i].getArray().getDesignIdentifier());
			}

		} //end of for (int i = 0; i < array.length; i++) {
		return ((String[])nameList.toArray(new String[0]));
	} //end of getUniqueCGHDesignIds

	/**
	 * Given the selectedMicroArrayInfo returns the Array Info
	 * whose array id is among the samples of the given data.
	 */
	private MicroArrayInfo[] getCGHArrays(MicroArrayInfo [] selectedMicroArrayInfo, ArrayData data) {
		ArrayList arrayList = new ArrayList();
		for (int i = 0; i < selectedMicroArrayInfo.length; i++) {
		  for(int j = 0; j < data.getNumOfSamples(); j++) { 
		    try {
		    	String id = data.getSampleName(j);
			    if (id.equals(selectedMicroArrayInfo[i].getArray().getId())) {
		        arrayList.add(selectedMicroArrayInfo[i]);
		        break;
		      }
		    } catch (BadDesignException bde) {
		    	bde.printStackTrace();
		    } // end of try/catch 
		  } //end of for (int j = 0;	j...
		} //end of for (int i = 0; i < ...
		
		MicroArrayInfo filteredArray[] = (MicroArrayInfo[])(arrayList.toArray(new MicroArrayInfo[0]));
		return filteredArray;
	} //end of getCGHArrays
	
	private MicroArrayInfo getMAInfoById(MicroArrayInfo[] mia, String id) {
		for (int i =0; i < mia.length; i++) {
			if (mia[i].getArray().getId().equals(id)) {
				return mia[i];
			}
		}
		return null;
	}
	
	/**
	 * This method would see if the arrayInformation has 
	 * more than one design in it.
	 */
	private boolean isMultipleDesigns(MicroArrayInfo[] array) {
		if (array != null && array.length > 1) {
			String firstDesign = array[0].getArray().getDesignIdentifier();
			for (MicroArrayInfo mai : array ) {
				if (!((firstDesign.equals(mai.getArray().getDesignIdentifier())))) {
					return true;
				} //end of if (!((firstDesign.equals(
			} //end of for (mai :...
		} //end of if (array != null ...
		return false; 
		
	} //end of isMultipleDesigns
	

	
    public Object processStep(Object data) throws CGHException {
    	//no implementation;
    	//refer to public void processStep(MicroArrayInfo[] arrayInfo,..)
    	return null;
    }


	public boolean isSameIntraArrayReplicateCondition(){
        Boolean rObj = (Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.INTRA_ARRAY_REP_CON_FOR_SPARSE);
        if(rObj == null) return false;
        // This returns false when no value is stored under workspace key 4005.
        return (rObj.booleanValue() == Design.isReplicateOn())?true:false;        
    }
    
    private boolean isSameDesigns(String []a, String []b){
		// Each element of b must appear in a, and the lengths must be equal. Duplicates are not
		// counted, so ["x","x"] and ["x","y"] compare as the same.
		if(a.length != b.length) return false;        		
		for (int i = 0; i< b.length; i++) {
			boolean matchFound = false;
			for (int j = 0; j < a.length; j++) {
				if (b[i].equals(a[j])) {
					matchFound = true;
					break;
				}				
			} 
			if (matchFound == false) {
				return false;
			}
		}
		return true;    	
    }

}
