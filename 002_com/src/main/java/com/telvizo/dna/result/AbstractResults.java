/*
 * Holds a list of per-array Result objects and offers lookup, filtering, insertion and removal,
 * keyed mostly by array ID and sometimes by design ID. Results added through addResult or either
 * addResults replace any result with the same array ID rather than duplicating it. setResults
 * reorders the list to follow the selected experiment's selected arrays. It does this through
 * orderAberrationResultList and getResultById, which rebuild the list and drop results not named
 * in that order.
 */
package com.telvizo.dna.result;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.labs.cgh.ArrayData;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class AbstractResults extends ArrayData implements Serializable
{
    private static transient Logger objLogger = Logger.getLogger(AbstractResults.class.getName());
	
    /**
     * Kept in insertion order, except after setResults or orderAberrationResultList, which replace
     * it with a rebuilt list.
     */
    protected ArrayList<Result> results;
    public String sourceDataType;
    public static String genomeBuild;
	
	public AbstractResults()
	{	
		results = new ArrayList<Result>();
	}
		
	public ArrayList<Result> getResults() 
    {
		return results;
	}

	public void setResults(ArrayList<Result> results) 
    {
		this.results = results;
		// With a selected experiment, the list is reordered to match its selected arrays. For
		// example, arrays B, A and results A, B, C give B, A, and C is dropped. With no experiment
		// the list is kept as given.
		Experiment exp = WorkSpace.getInstance().getSelectedExperiment();
		if(null != exp)
		{
			MicroArrayInfo[] selectedArrays=exp.getSelectedArrays();
			String[] order=new String[selectedArrays.length];
			for(int i=0;i<selectedArrays.length;i++)
			{
				order[i]=selectedArrays[i].getArray().getId();
			}
			orderAberrationResultList(order);
		}
		
	}

	public void addResults(ArrayList<Result> res)
	{
	    Result result;
	    for(int i = 0; i < res.size(); i++)
		{
		    result = res.get(i);
		    // Only results whose array ID is not already held are added. If res holds two results
		    // for array A, the first is added and the second is skipped, because by then getResult
		    // finds it.
		    if(getResult(result.getArrayID()) == null)
		    {
		    	addResult(result);
		    }
        }
	}
	
	//Replaces the result having the given array ID, or appends the result if none has it
	public boolean addResults(Result result, String arrayId)
	{
		boolean exist = false; 
        for (int i =0; i <results.size();i++)
        {
            Result oldResult = results.get(i);
            if(oldResult.getArrayID()!=null && oldResult.getArrayID()!="")
            {
                if (oldResult.getArrayID().equals(arrayId) )
                {
                	exist = true;
                	// The replacement is appended, so it moves to the end of the list. Breaking
                	// right away stops the loop from seeing shifted indexes or the appended
                	// result.
                	results.remove(i);
                	results.add(result);
                    break;   // break out of for loop
                }
            }
            else
            {
                // A result with no array ID is logged and left in place.
                objLogger.fatal("designId in the aberration result is null or empty!");
            }
        }
		
		if (exist == false)
        {
			results.add(result);
        }
		
		// Always reports true, whether the result replaced one or was appended.
		return true;	
    }
	
	public Result getResult(String arrayID)
	{
	    // A null ID yields null without scanning; otherwise the first result with an equal array
	    // ID is returned, or null if none has it.
	    if(null==arrayID)
            return null;
		Result result = null;
		
        for(int i = 0; i < results.size(); i++)
        {
            Result res = results.get(i);
            if(res.getArrayID()!=null && res.getArrayID()!="")
            {
                if (res.getArrayID().equals(arrayID) )
                {
                    result = results.get(i);
                    break;
                }
            }
            else
            {
                objLogger.fatal("AberrationResult not found for arrayId=" + arrayID);
            }
        }
	
		return result;
	}
	
	public Result[] getResultForDesign(String designID)
	{
		ArrayList foundAberrationResultVec = new ArrayList();
		
        Result aberrationResult = null;
		String designIDOfAberrationResult = null;
		
		for(int i = 0; i < results.size(); i++)
        {
		    aberrationResult = results.get(i);
			// Every result is expected to carry design info, since getDesignId is read from it for
			// each entry.
			designIDOfAberrationResult = aberrationResult.getDesignInfo().getDesignId();
			
			if(designIDOfAberrationResult != null) 
			{
				if (designIDOfAberrationResult != "") 
				{
					if ( designIDOfAberrationResult.equals(designID))
					{
						foundAberrationResultVec.add(aberrationResult);
					}
				}
			}
		}
		
		// Returns an empty array, never null, when nothing matches.
		return (Result[])foundAberrationResultVec.toArray(new Result[0]);
	}
	
	public Result[] getSelectedResultForDesign(String designID)
	{
		ArrayList foundAberrationResultVec = new ArrayList();
		
        Result aberrationResult = null;
		String designIDOfAberrationResult = null;
		
		for(int i = 0; i < results.size(); i++)
        {
		    aberrationResult = results.get(i);
			// Works like getResultForDesign, but only results flagged selected are considered, so
			// design info is read only for those.
			if(aberrationResult.isSelected())
			{
				designIDOfAberrationResult = aberrationResult.getDesignInfo().getDesignId();
				
				if(designIDOfAberrationResult != null) 
				{
					if (designIDOfAberrationResult != "") 
					{
						if ( designIDOfAberrationResult.equals(designID))
						{
							foundAberrationResultVec.add(aberrationResult);
						}
					}
				}
			}
		}
		
		return (Result[])foundAberrationResultVec.toArray(new Result[0]);
	}
	
	public Result[] getResultForSelectedArrays()
	{
		ArrayList foundAberrationResultVec = new ArrayList();
		
        Result aberrationResult = null;
		
		for(int i = 0; i < results.size(); i++)
        {
		    aberrationResult = results.get(i);
			
			if(aberrationResult.isSelected())
			{
				foundAberrationResultVec.add(aberrationResult);
			}
			else
			{
			    objLogger.debug("not selected array" + aberrationResult.getArrayID());
			}
		}
		
		return (Result[])foundAberrationResultVec.toArray(new Result[0]);
	}
	
	
	public String[] getIDForSelectedArrays()
	{
		// IDs come out in list order, parallel to the selected results.
		Result[] selected=getResultForSelectedArrays();
		String arrayID[]=new String[selected.length];
		for(int i=0;i<arrayID.length;i++)
			arrayID[i] = selected[i].getArrayID();
		return arrayID;
	}
	
	public int size()
    {
		return results.size();
	}
	
	public Result get(int i)
    {
		return results.get(i);
	}
	
	public Result getResultById(String arrayId)
    {
	    // Unlike getResult, a null arrayId is passed to equals, which matches nothing, and nothing
	    // is logged.
	    if(results!=null && results.size()>0)
	    {
    		for(Result result: results)
            {
    			// A result with a null array ID is skipped here, as in getResult.
    			if(result.getArrayID() != null && result.getArrayID().equals(arrayId))
                {
    				return result;
    			}
    		}
    		return null;
	    }
	    return null;
	}
	   
	/*
	 * 
	 * This function would order the results of list according to the passed on array of arrayIDs 
	 * 
	 */
	public void orderAberrationResultList(String[] order_arrayIds)
    {
		if(this.results==null || this.results.size()==0)
	        return;
		// Looking each ID up in turn makes the new list follow the order array. IDs with no result
		// are skipped, results not named are dropped, and an ID listed twice puts the same result
		// in twice.
		ArrayList<Result> orderedAberrationResults = new ArrayList<Result>();
		for(int i = 0; i < order_arrayIds.length; i++)
	    {
			Result foundResult  = getResultById(order_arrayIds[i]);
			if(foundResult != null)
			{
				orderedAberrationResults.add(foundResult);
			}
		}
		results = orderedAberrationResults;
	}
	
	public boolean addResult(Result result) {
		return addResults(result, result.getArrayID());
	}
    
	   public boolean removeResult(Result result)
	    {
	        // Relies on the list's equality-based removal, so only the first equal element is
	        // removed.
	        return(results.remove(result));
	    }
	   
    public boolean removeResult(String arrayId)
    {
        boolean removed=false;
        if(arrayId != null)
        {
            // Only the first result with the given array ID is removed; a null arrayId leaves the
            // list untouched and returns false.
            for (int k =0; k <this.results.size();k++)
            {
                Result oldResult = this.results.get(k);
                String arrayid = oldResult.getArrayID();
                if(arrayid != null)
                {
                    if(arrayid!="")
                    {
                        if (arrayid.equals(arrayId) )
                        {
                            removed = true;
                            this.results.remove(k);
                            break;   // break out of for loop
                        }
                    }
                }
            }
        }
        return removed;
    }
    
    /**
     * Gets the result Ids for aberration results
     * @return String
     */ 
    public String[] getAbrResultIds()
    {
        // Starting empty lets a null list yield a zero-length array; otherwise the result IDs come
        // in list order.
        String[] resultIds=new String[0];
        if(results!=null)
        {
            resultIds=new String[results.size()];
            for(int i=0;i<resultIds.length;i++)
            {
                resultIds[i]=this.results.get(i).getResultId();
            }
        }
        return resultIds;
    }
}
