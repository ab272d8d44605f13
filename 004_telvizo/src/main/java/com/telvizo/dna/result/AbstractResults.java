package com.telvizo.dna.result;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.labs.cgh.ArrayData;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Common data structure holding a list of results.
 */
@SuppressWarnings("serial")
public class AbstractResults extends ArrayData implements Serializable{

	/**
	 * Shared across all instances; transient has no effect on a static field, so it is never
	 * serialized anyway.
	 */
	private static transient Logger objLogger = Logger
			.getLogger(AbstractResults.class.getName());
	/**
	 * ArrayList of the result
	 */
	protected java.util.ArrayList<Result> results = new java.util.ArrayList<Result>();
    
    /** The source data type of this object. */
    public String sourceDataType=null;
    
    /** The Genome version of results  */
    public static String genomeBuild = null;
    
    /** Constructor */
	public AbstractResults() {
		super();
	}

	/**
	 * @return the results
	 */
	public java.util.ArrayList<Result> getResults() {
		return results;
	}

	/**
	 * @param results
	 *            the results to set
	 */
	public void setResults(java.util.ArrayList<Result> results) {
		this.results = results;
		
		
		// Order the results by the selected arrays of the selected experiment
		Experiment exp = WorkSpace.getInstance().getSelectedExperiment();
		// With no selected experiment the list keeps the caller's order.
		if(null!=exp){
			MicroArrayInfo[] arr = exp.getSelectedArrays();
			String[] arrayIds = new String[arr.length];
			
			for(int i = 0;i<arr.length;i++){		
				arrayIds[i] = arr[i].getArray().getId();
			}
			// Results whose array is not among the selected arrays are dropped from the list, not
			// just moved.
			orderAberrationResultList(arrayIds);	
		}	
		
	}

	/**
	 * Add more results to the results ArrayList. Will not add the duplicated result for one arrayID.
	 * 
	 * @param newResults
	 *            new results, which is the same type of the results in the Results class.
	 */
	public void addResults(java.util.ArrayList<Result> newResults) {

		// A result whose arrayID matches an existing one, ignoring "_expanded", is skipped. The
		// first of two duplicates in newResults wins.
		for (Result newAberr : newResults) {
			if (this.getResult(newAberr.getArrayID()) == null) {
				this.addResult(newAberr);
			}
		}
	}
	
	/**
     * Add a result, replacing an existing result with the same arrayId.
     * 
     * 
     */
    public boolean addResults(Result newAberr, String arrayId) {
        boolean isUpdate = false;
        // The match here is exact, with no "_expanded" stripping, unlike getResult.
        for (int i = 0; i < this.results.size(); i++) {
            String id = this.results.get(i).getArrayID();
            if (id != null && !id.equals("")) {
                if (id.equals(arrayId)) {
                    isUpdate = true;
                    // The replacement goes to the end of the list, so replacing changes the
                    // result's position.
                    this.results.remove(i);
                    this.results.add(newAberr);
                    break;
                }
            }
            else {
                this.objLogger.fatal("designId in the aberration result is null or empty!");
            }
        }
        if (!isUpdate) {
            this.results.add(newAberr);
        }
        // Always true; callers cannot tell an update from an append by the return value.
        return true;
    }

    /**
     * Get the result by its arrayID
     * @param id
     * @return the Result object with ArrayID
     */
    public Result getResult(String id) {

        if (id == null)
            return null;
        for (int i=0; i<this.results.size(); i++) {
            Result tempResult = this.results.get(i);
            if ((tempResult.getArrayID() != null) && !tempResult.getArrayID().equals("")) {
                // "_expanded" is stripped from both sides, so "A1_expanded" and "A1" count as the
                // same array.
                if (tempResult.getArrayID().replaceAll("_expanded", "").equals(id.replaceAll("_expanded", "")))
                    return this.results.get(i);
            }else{
            	// Logged for each entry with a null or empty arrayID, not only when nothing
            	// matches.
            	objLogger.fatal("AberrationResult not found for arrayId=" + id);
            }
        }
        return null;
    }

	/**
	 * get results by designId
	 * 
	 * @param designId
	 * @return
	 */
	public Result[] getResultForDesign(String designId) {
		ArrayList<Result> resultsForDesignId = new ArrayList<Result>();
		for (int i = 0; i < results.size(); i++) {
			Result tempResult = results.get(i);
			String didInResult = tempResult.getDesignInfo().getDesignId();
			// designId must not be null, and a result whose design info is null throws. Matching
			// ignores "_expanded" on both sides.
			if(null!=didInResult && !(didInResult.equals("")) && didInResult.replaceAll("_expanded", "").equals(designId.replaceAll("_expanded", "")))
				resultsForDesignId.add(tempResult);
		}
		return resultsForDesignId.toArray(new Result[0]);
	}
	 /**
     * get selected results by designId
     * 
     * @param designId
     * @return
     */
    public Result[] getSelectedResultForDesign(String designId) {
        ArrayList<Result> resultsForDesignId = new ArrayList<Result>();
        for (int i = 0; i < results.size(); i++) {
            Result tempResult = results.get(i);
            // Only selected results are checked, so the design info of unselected ones is never
            // read.
            if (tempResult.isSelected()) {
	            String didInResult = tempResult.getDesignInfo().getDesignId();
	            if(null!=didInResult && !(didInResult.equals("")) && didInResult.replaceAll("_expanded", "").equals(designId.replaceAll("_expanded", "")))
	                resultsForDesignId.add(tempResult);
            }
        }
        return resultsForDesignId.toArray(new Result[0]);
    }
    /**
     * Return the results for selected arrays.
     * 
     * @return array of Result
     */
    public Result[] getResultForSelectedArrays() {
        ArrayList<Result> selectedResults = new ArrayList<Result>();
        for (int i =0; i < results.size(); i++) {
        	Result result = results.get(i);
			if (result.isSelected())
				selectedResults.add(result);
			else{
				objLogger.debug("not selected array" + result.getArrayID());
			}
		}
        return selectedResults.toArray(new Result[0]);
    }
    /**
     * return an array of arrayId 
     * @return
     */

    public String[] getIDForSelectedArrays(){
    	Result[] r2 = this.getResultForSelectedArrays();
    	String[] ids = new String[r2.length];
    	for (int i = 0; i < ids.length; i++) {
			// The order follows the current results list, which setResults may have reordered.
			ids[i] = r2[i].getArrayID();
		}
    	return ids;
    	
    }
    /**
     * Return the number of results.
     * 
     * @return the number of results
     */
    public int size() {
        return results.size();
    }
    
    /**
     * Return the result at the given index.
     * 
     * @return the result at the given index
     */
    public Result get(int index) {
        return results.get(index);
    }
    
	/**
	 * This method finds the Result whose arrayID matches the passed id, and
	 * returns the Result object.
     * 
     * @param resultID
	 * @return
	 */
	public Result getResultById(String resultID) {
		Result fResult = null;
		if (this.results != null && this.results.size() > 0) {

			for (Result tresult : this.results) {
				// Unlike getResult, a null arrayID in the list or a null resultID throws
				// NullPointerException.
				if((tresult.getArrayID().replaceAll("_expanded", "")).equals(resultID.replaceAll("_expanded", ""))){
					fResult = tresult;
					return fResult;
				}	
			}
		}
		return fResult;
	}
	
	/**
	 * This method re-order the result list according to passed arrayId
	 * 
	 * @param arrayIDs
	 */
	public void orderAberrationResultList(String[] arrayIDs){
		
		if(this.results==null || this.results.size()==0){
			return ;
		}
		ArrayList<Result> newResultList = new ArrayList<Result>();
				
		Result tempResult = null;
		// The new list follows the order of arrayIDs. A duplicate id adds the same result twice,
		// and results not named are removed.
		for(int i=0;i<arrayIDs.length;i++){
			tempResult = this.getResultById(arrayIDs[i]);
			if(tempResult!=null)
			newResultList.add(tempResult);
		}
		this.results = newResultList;
	}

	/**
	 * add a Result 
	 * @param result
	 * @return
	 */
	public boolean addResult(Result result) {
		return this.addResults(result, result.getArrayID());
	}

	/**
	 * remove a Result
	 * @param result
	 * @return
	 */
	public boolean removeResult(Result result) {
		return this.results.remove(result);
	}

	/**
	 * remove a Result using arrayID
	 * @param arrayID
	 * @return
	 */
	public boolean removeResult(String arrayID) {
		if (arrayID != null) {
			for (int i = 0; i < this.results.size(); i++) {
				String id = results.get(i).getArrayID();
				// Exact match only; "_expanded" variants are not treated as equal here.
				if (id != null && !id.equals("") && id.equals(arrayID)) {
					this.results.remove(i);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @category get all existing result Ids
	 * @return
	 */
	public String[] getAbrResultIds() {
		String[] abrResIds = new String[0];
		if (this.results != null) {
			abrResIds = new String[this.results.size()];
			for (int i = 0; i < abrResIds.length; i++) {
				// This gives getResultId values, not the arrayIDs that the other lookups use.
				abrResIds[i] = this.results.get(i).getResultId();
			}
		}

		return abrResIds;
	}

}
