/*
 * Thin layer between the QC chart UI and the query and microarray DAOs. Each method gets a fresh
 * DAO from its factory, forwards the call and sometimes filters or reshapes the result. Query
 * bookkeeping (names, ids, conditions, rename, update, delete) goes straight to QueryDAO. Array id
 * lists are checked against the WorkSpace's loaded MicroArrays, so only half arrays, or full
 * arrays whose design is present and not flagged by isAxonDesign, come back. Stats are read as a
 * map from array id to a map from attribute name to MicroArraySampleInfo, and getDataForEvaluation
 * turns that map into an ExtractionSetData.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.CghDAOFactory;
import com.telvizo.cgh.dal.persistence.MicroArrayDAOFactory;
import com.telvizo.cgh.dal.persistence.MySQLMicroarrayDAO;
import com.telvizo.cgh.dal.persistence.PGSQLMicroArrayDAO;
import com.telvizo.cgh.dal.persistence.QueryDAO;
import com.telvizo.cgh.dal.persistence.QueryDAOFactory;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.qccharttool.metricsevaluation.DataValue;
import com.telvizo.qccharttool.metricsevaluation.ExtractionData;
import com.telvizo.qccharttool.metricsevaluation.ExtractionSetData;
import com.telvizo.qccharttool.queryengine.Condition;
import com.telvizo.qccharttool.queryengine.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class QueryUtility 
{
    
	private final static Logger objLogger = Logger.getLogger(QueryUtility.class.getName());
    
    /**
     * Looks the name up in the stored name-to-id Properties; an unknown name gives null, and a
     * stored value that is not an integer makes parseInt throw NumberFormatException.
     */
    public Integer getIdForName(String name)throws CGHException
    {
      Properties queryNames = null;
      queryNames = this.getListOfQueryNames();
      String idString = queryNames.getProperty(name);
      if(idString == null) 
    	  return null;
      else
      {
        return Integer.parseInt(idString);
      }
    }
    
    
    
    /**
     * Keys are query names and values are their ids as strings; getIdForName and
     * isQuerylreadyPresent depend on that layout.
     */
    public Properties getListOfQueryNames() throws CGHException
    {
        CghDAOFactory daoFactory = QueryDAOFactory.getDAOFactory();
        QueryDAO dao = (QueryDAO)daoFactory.getDAO();
        return dao.getAllQueryNames();
    } 
    
    /**
     * Keeps the database ids that are also loaded in the workspace, in database order; half arrays
     * always pass, and a full array passes only with a non-null design for which isAxonDesign is
     * false.
     */
    public ArrayList<String> getListAllMicroArrayID() throws CGHException
    {
        CghDAOFactory daoFactory = QueryDAOFactory.getDAOFactory();
        QueryDAO dao = (QueryDAO) daoFactory.getDAO();
        ArrayList<String> allMicroArrayID = dao.getAllMicroArrayID();
        ArrayList<String> listOfId = new ArrayList<String>();
        MicroArrays microArrays = WorkSpace.getInstance().getMicroArrays();
        ArrayList<String> listOfAllMAIDS = (ArrayList<String>) microArrays.getFullAndHalfMAIDS();
        
        for(String microArrayId : allMicroArrayID)
        {
            if(listOfAllMAIDS.contains(microArrayId))
            {
                if(microArrays.isHalf(microArrayId))
                {
                    listOfId.add(microArrayId);
                }
                else
                {
                    MicroArray microArrayByID = microArrays.getMicroArrayByID(microArrayId);
                    if(microArrayByID != null && microArrayByID.getDesign() != null && !microArrayByID.getDesign().isAxonDesign())
                        listOfId.add(microArrayId);
                }
            }
        }
        return listOfId;
    }
    
   /**
    * Returns one page of array ids for a query; any exception is logged and swallowed, and null is
    * returned, so callers must handle null.
    */
   public ArrayList<String> getListOfMicroarrayIds(Integer queryId,Integer startIndex,Integer stopIndex)
    {
        CghDAOFactory daoFactory = QueryDAOFactory.getDAOFactory();
        QueryDAO dao = (QueryDAO)daoFactory.getDAO();
        ArrayList<String> allMicroArrayID = null;
        try
        {
            allMicroArrayID = dao.getMicroarrayIdsForPagination(queryId, startIndex, stopIndex);
            
        }
        catch(Exception e)
        {
            objLogger.error("Error while getting list of array Ids ");
            e.printStackTrace();
        }
        return allMicroArrayID;
        
    }
   
   /**
    * Builds a map from array id to attribute map for arrays whose CGH version is not old; a null
    * or empty result leaves the array out, and a CGHException for one array is logged so the other
    * arrays still load.
    */
   public HashMap<String,HashMap<String,MicroArraySampleInfo>> getExtractionData(List<MicroArray> listOfMicroArray)
   {
       HashMap<String,HashMap<String,MicroArraySampleInfo>> extractionData = new HashMap<String,HashMap<String,MicroArraySampleInfo>>();
       PGSQLMicroArrayDAO myDAO = (PGSQLMicroArrayDAO)MicroArrayDAOFactory.getDAOFactory().getDAO();
       MicroArrayAttribute[] attributes = CGHUtil.getMicroArrayAttributes();
           
       for(int i=0;i<listOfMicroArray.size();i++)
       {
           try
           {
               // Old-version arrays are skipped silently, with no log entry.
               if(!CGHUtil.isOldVersion(listOfMicroArray.get(i).getCghVersion()))
               {
                   HashMap<String,MicroArraySampleInfo> tempMap = myDAO.
                       getSTATSnPARAMSnSAF(listOfMicroArray.get(i).getId(), attributes);
                   if(tempMap != null && tempMap.size()>0)
                       extractionData.put(listOfMicroArray.get(i).getId(), tempMap);
               }
           }
           catch(CGHException e)
           {
               objLogger.error("Error fetching Extraction Data for arary "+listOfMicroArray.get(i).getId());
               objLogger.error(new CGHException(1000, e));
           }
       }
       return extractionData;
   }

   /**
    * Statistics, parameters and sample attributes of the arrays, read from the database being
    * migrated from; arrays without any are left out.
    */
   public HashMap<String,HashMap<String,MicroArraySampleInfo>> getExtractionDataForMigration(List<MicroArray> listOfMicroArray)
   {
       HashMap<String,HashMap<String,MicroArraySampleInfo>> extractionData = new HashMap<String,HashMap<String,MicroArraySampleInfo>>();
       PGSQLMicroArrayDAO dao = (PGSQLMicroArrayDAO)MicroArrayDAOFactory.getDAOFactory().getDAO();
       MicroArrayAttribute[] attributes = CGHUtil.getMicroArrayAttributesForMigration();
       // Unlike getExtractionData there is no version check, the whole MicroArray goes to the DAO,
       // and any Exception, not just CGHException, is caught per array.
       for(int i=0;i<listOfMicroArray.size();i++)
       {
           try
           {
               HashMap<String,MicroArraySampleInfo> tempMap = dao.getSTATSnPARAMSnSAFForMigration(listOfMicroArray.get(i), attributes);
               if(tempMap != null && tempMap.size()>0)
                   extractionData.put(listOfMicroArray.get(i).getId(), tempMap);
           }
           catch(Exception e)
           {
               objLogger.error("Error fetching Extraction Data for arary "+listOfMicroArray.get(i).getId());
               objLogger.error(new CGHException(1000, e));
           }
       }
       return extractionData;
   }
       
    /**
     * Does no name checking itself; isValidName and isQuerylreadyPresent are separate calls.
     */
    public void renameQuery(Integer id,String newQueryName) throws CGHException
    {
       CghDAOFactory daoFactory = QueryDAOFactory.getDAOFactory();
       QueryDAO dao = (QueryDAO)daoFactory.getDAO();
       dao.renameQuery(id, newQueryName);
    }
    
    /**
     * Same DAO call as getListOfQueryNames.
     */
    public Properties getAllQueryNames() throws CGHException
    {
        CghDAOFactory daoFactory = QueryDAOFactory.getDAOFactory();
        QueryDAO dao = (QueryDAO)daoFactory.getDAO();
        return dao.getAllQueryNames();
    }
    
    public QueryEntity getQueryEntity(Integer id) throws CGHException
    {
        CghDAOFactory daoFactory = QueryDAOFactory.getDAOFactory();
        QueryDAO dao = (QueryDAO)daoFactory.getDAO();
        return dao.getQueryEntity(id);
    }
    
    public void deleteQuery(Integer id) throws CGHException
    {
      CghDAOFactory daoFactory = QueryDAOFactory.getDAOFactory();
      QueryDAO dao = (QueryDAO)daoFactory.getDAO();
      dao.deleteQuery(id);
    }
    
    /**
     * A null id or -999 bypasses stored queries and loads stats for every array that
     * getListAllMicroArrayID accepts; any other id runs the stored query.
     */
    public HashMap<String, HashMap<String, MicroArraySampleInfo>> executeQuery(Integer id) throws CGHException
    {
    	CghDAOFactory daoFactory = QueryDAOFactory.getDAOFactory();
        QueryDAO dao = (QueryDAO)daoFactory.getDAO();
    	if(id == null || id.intValue() == -999)
    		return dao.getStatsParamsAndSaf(getListAllMicroArrayID());
    	else
    		return dao.executeQuery(id);	
    }
    
    /**
     * Applies the same filter as getListAllMicroArrayID to the query's stored array list; a null
     * list from the DAO gives an empty list, not null.
     */
    public ArrayList<String> getListOfMicroArrayID(Integer queryId) throws CGHException
    {
        // Uses the same null or -999 rule as executeQuery(Integer), so both methods agree on what
        // counts as all arrays.
        if(queryId == null || queryId.intValue() == -999)
    		return getListAllMicroArrayID();
    	
    	CghDAOFactory daoFactory = QueryDAOFactory.getDAOFactory();
        QueryDAO dao = (QueryDAO)daoFactory.getDAO();
        ArrayList<String> listOfMicroArrayIds = new ArrayList<String>();
        MicroArrays microArrays = WorkSpace.getInstance().getMicroArrays();
        ArrayList<String> fullAndHalfMATDS = (ArrayList<String>) microArrays.getFullAndHalfMAIDS();
        
        ArrayList<String> templistOfMicroArray = dao.getListOfMicroArray(queryId);
        if(templistOfMicroArray != null)
        {
            for(String microArrayId : templistOfMicroArray)
            {
                if(fullAndHalfMATDS.contains(microArrayId) )
                {
                    if(microArrays.isHalf(microArrayId))
                    {
                        listOfMicroArrayIds.add(microArrayId);
                    }
                    else
                    {
                        MicroArray microArrayByID = microArrays.getMicroArrayByID(microArrayId);
                        if(microArrayByID != null && microArrayByID.getDesign() != null && !microArrayByID.getDesign().isAxonDesign())
                            listOfMicroArrayIds.add(microArrayId);
                    }
                }
            }
        }
        return listOfMicroArrayIds;
    }
   
     /**
      * Runs a built Query object through the DAO; nothing is returned to the caller.
      */
     public void executeQuery(Query query) throws CGHException
    {
    	CghDAOFactory daoFactory = QueryDAOFactory.getDAOFactory();
        QueryDAO dao = (QueryDAO)daoFactory.getDAO();
    	dao.executeQuery(query);
    }
    
    public void updateQuery(Integer id,QueryEntity queryEntity) throws CGHException
    {
       CghDAOFactory daoFactory = QueryDAOFactory.getDAOFactory();
       QueryDAO dao = (QueryDAO)daoFactory.getDAO();
       dao.updateQuery(id,queryEntity);
    }
    
    /**
     * Stores the entity and writes the new id back into it, so the caller's object and the
     * returned id match.
     */
    public Integer setQueryEntity(QueryEntity query) throws CGHException
    {
      CghDAOFactory daoFactory = QueryDAOFactory.getDAOFactory();
      QueryDAO dao = (QueryDAO)daoFactory.getDAO();
      Integer id = dao.setQueryEntity(query);
      query.setQueryId(id);
      return id;
    }
    
    /**
     * The returned QueryEntity carries only the DAO-assigned id and the name; its other fields
     * keep their defaults.
     */
    public QueryEntity addQueryEntry(String queryName) throws CGHException
    {
        CghDAOFactory daoFactory = QueryDAOFactory.getDAOFactory();
        QueryDAO dao = (QueryDAO)daoFactory.getDAO();
        QueryEntity query = new QueryEntity();
        query.setQueryId(dao.addQueryEntry(queryName)); 
        query.setQueryName(queryName);
        return query;
    }

    
    /**
     * Reads stats one array at a time for the filtered id list; an array whose getStats returns
     * null still gets an entry and ends up with an empty ExtractionData.
     */
    public ExtractionSetData getStatForEvaluation(Integer id) throws CGHException
    {
    	PGSQLMicroArrayDAO myDAO = (PGSQLMicroArrayDAO)MicroArrayDAOFactory.getDAOFactory().getDAO();
    	ArrayList<String> listOfMicroArray = this.getListOfMicroArrayID(id);
    	HashMap<String,HashMap<String,MicroArraySampleInfo>>resultHash = new HashMap<String,HashMap<String,MicroArraySampleInfo>>();
    	for(String str: listOfMicroArray)
    	{
    		HashMap<String,MicroArraySampleInfo> stats = myDAO.getStats(str);
    		resultHash.put(str, stats);
    	}
    	return getDataForEvaluation(resultHash);
    }
    
    
    public ExtractionSetData getDataForEvaluation(Integer id) throws CGHException
    {
    	HashMap<String,HashMap<String,MicroArraySampleInfo>>resultHash = this.executeQuery(id);
    	return getDataForEvaluation(resultHash);
    }
    
    /**
     * Makes one ExtractionData per array, even when the array's attribute map is null; a null
     * resultHash gives an empty ExtractionSetData.
     */
    public ExtractionSetData getDataForEvaluation(HashMap<String,HashMap<String,MicroArraySampleInfo>>resultHash)
    {
    	 ExtractionSetData exData = new ExtractionSetData();
    	 if(resultHash !=null)
    	  {
    	 Set<Map.Entry<String , HashMap<String,MicroArraySampleInfo>>> resultHashEntrySet = resultHash.entrySet();
    	 for(Map.Entry<String, HashMap<String,MicroArraySampleInfo>> resultHashEntry : resultHashEntrySet)
    	 {
    		 String micrArrayID= resultHashEntry.getKey();
    		 HashMap<String,MicroArraySampleInfo> msHash = resultHashEntry.getValue();
    		 ExtractionData data = new ExtractionData();
    		 if(msHash != null)
    		 {
    		 Set<Map.Entry<String , MicroArraySampleInfo>>entrySet = msHash.entrySet();
    		 for(Map.Entry<String , MicroArraySampleInfo> entry : entrySet)
    		 {
    			 String name = entry.getKey();
    			 MicroArraySampleInfo arraySampleInfo = entry.getValue();
    			 DataValue value = new DataValue();
    			// A NumberFormatException from either setter drops only that attribute, so one
    			// unparsable value does not remove the whole array.
    			try{
	    			 value.setValue(arraySampleInfo.value);
	    			 value.setValueType(arraySampleInfo.type);
	    			 data.addNameValue(name,value);
    			} catch(NumberFormatException e) {
    			  //exclude this from QC 
    			}
    		 }
    		 }
    		 exData.addExtractionData(micrArrayID, data);
    	 }
    	  }
    	return exData;
    }
    
    /**
     * Exact, case-sensitive match against the query name keys.
     */
    public boolean isQuerylreadyPresent(String name)
    {
        Properties p = null;
        try{
        p = this.getListOfQueryNames();
         }catch(CGHException e){objLogger.error("Error getting list of Query Names.",e);}
        if(p.get(name) == null)
        {
           return false;
        }
        else
        {
           return true;
        } 
    }

    /**
     * Rejects a name that contains any listed character (slash, backslash, control whitespace,
     * NUL, wildcards, quote, colon and others) or that is empty or all whitespace; for example "QC
     * run 1" passes, while "a/b" and "   " fail.
     */
    public boolean isValidName(String name)
    {
         final char[] ILLEGAL_CHARACTERS = { '/', '\n', '\r', '\t', '\0', '\f','`','?','*','\\','<','>','|','\"',':'};
         for(int i =0 ;i<name.length(); i++)
         {
           for(int j=0; j<ILLEGAL_CHARACTERS.length; j++)
           {
               if(name.charAt(i) == ILLEGAL_CHARACTERS[j])
               {
                   return false;
               }
        	 
           }
         }
         if(name.trim().equals(""))
         {
        	 return false;
         }
         return true; 
    }
    
    public ArrayList<Condition> getCondList(Integer id) throws CGHException
    {
    	CghDAOFactory daoFactory = QueryDAOFactory.getDAOFactory();
        QueryDAO dao = (QueryDAO)daoFactory.getDAO();
    	return dao.getCondList(id);
    }
}
