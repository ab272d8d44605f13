/*
 * Data-access layer for Workflow entities and their ParameterSet arrays, built on
 * PersistenceManager.getValue with the entity name "Workflow" and a property string that selects
 * the query. Lookups by name or id, and parameter arrays, go through a soft cache first and are
 * cached after a load from persistence. List, name and count queries always go to persistence.
 * Failures are caught and printed or logged, and turned into null, false, an empty map or 0, so
 * callers must check results instead of expecting exceptions.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Workflows implements Serializable{
    
    /**
     * Soft hash map to hold the workflows
     */
    private transient  SoftHashMap softmap = null;
    

    /**
    * Instance of generic logger
    */
    private final static Logger objLogger =  Logger.getLogger(Workflows.class.getName());
    
    
    /**
     * Custom Constructor.
     * 
     * 
     */
    public Workflows()
    {
        softmap = new SoftHashMap(0);   
    }
        
    /**
     * Gets all asthetic workflows
     *
     * @return Asthetic workflow list
     */
    public ArrayList<Workflow> getWorkflowList() {

            Object obj=null;
            List<Workflow> result = null;
            try {
                	
                    // The "All" query; the result is null when persistence returns nothing or the
                    // call fails.
                    obj = PersistenceManager.getReference().getValue("Workflow", null, "All", null);
                
                    if(obj != null){
                            result = (List) obj;
                            
                            
                    }
                    
            } catch (Throwable e) {
                 // Throwable is caught, so even Errors from persistence become a null result.
                 objLogger.error(new CGHException( 1000, e ));
                  e.printStackTrace();
            }
            
            return (ArrayList<Workflow>) result;
    }
        
    public void addWorkflow(Workflow obj)
    {
    
    }
    
    public void removeWorkflow(Workflow obj)
    {
        try {
            // Cache entries are evicted only after the delete succeeds. Both id and name are
            // removed because either lookup method may have cached the workflow.
            PersistenceManager.getReference().delete("Workflow", obj.getId()); 
            softmap.remove(obj.getId());
            softmap.remove(obj.getName());
        } catch (CGHException e) {
            e.printStackTrace();
        }
    }
    
    
    public void addParameterSet(ParameterSet[] set, String key)
    {
             // Same key prefix that getAllParameters reads. The array is stored as given, so later
             // caller changes to it show up in the cache.
             softmap.put("Parameters"+key,set);
    }
     
    public void removeParameterSet(String key) {
     softmap.remove("Parameters"+key);
    }
    
    
    public Workflow getWorkflowByName(String Key) {
        Object obj = null;
        Workflow wf= null;
        try {
                // A cache hit returns the shared instance, so changes made by the caller affect
                // every later lookup.
                wf = (Workflow) softmap.get(Key);
                if(wf != null){
                        return wf;
                }
                obj = PersistenceManager.getReference()
                        .getValue("Workflow",null, "name", Key);
	if(obj==null){
                        return null;
	}
                wf=(Workflow)obj;
                // Cached under the name only, so getWorkflowById still queries persistence for
                // this workflow until it is loaded by id.
                softmap.put(Key, wf);
                return wf;	
                
        } catch (Throwable e) {
                e.printStackTrace();
        }   
        return null;
    }
    
    public ParameterSet getParameterSet(String Key, int set) {
            ParameterSet[] paramSet = getAllParameters(Key, true);
            if(paramSet != null){
                    // Returns an element of the live cached array. An out-of-range set index
                    // throws ArrayIndexOutOfBoundsException, which is not caught here.
                    return paramSet[set];
            }	
            return null;
    }
     
    public ParameterSet getParameterSetForGenomicRegionFilterSetting(String Key, int set) {
    	objLogger.debug(CGHUtil.getDebugMsg(1130, "getParameterSetForGenomicRegionFilterSetting"));
        // That loader always reloads from persistence and replaces the cached array, so each call
        // costs a database read.
        ParameterSet[] paramSet = getAllParametersForGenomicRegionFilterSetting(Key, true);
        objLogger.debug(CGHUtil.getDebugMsg(1131, "getParameterSetForGenomicRegionFilterSetting"));
        if(paramSet != null){
                return paramSet[set];
        }       
        return null;
    }
     
    /**
    * Gets the name of all workflows of the passed type.
    * @param _type name of the type of the workflows
    * @return Name of all workflows of the passed type.
    */
   public String[] getWorkflowNameListByType(String _type) {
   
           String result[] = null;
           Object obj=null;
           List<String> createList = null;
           try{
        	   
           
        	   obj = PersistenceManager.getReference().getValue("Workflow", null, "NAME_LIST_BY_TYPE", _type);
        	   if(obj!=null){
              
        		   createList = (List) obj;	
        	   }
        	   if(createList != null && createList.size() >0){
        		   // An empty result gives null rather than an empty array.
        		   result = (String[]) createList.toArray(new String[0]);
        	   }   
           }catch(Throwable e){
        	   e.printStackTrace();
           }
           return result;
   }
   
   public Workflow getWorkflowById(String Id) {
       Object obj = null;
       Workflow wf= null;
       try {
               wf = (Workflow) softmap.get(Id);
               if(wf != null){
                       return wf;
               }
               obj = PersistenceManager.getReference()
                       .getValue("Workflow",Id, "WF_BY_ID", null);
	if(obj==null){
                       return null;
	}
               wf=(Workflow)obj;
               // Cached under the id only; getWorkflowByName still queries by name.
               softmap.put(Id, wf);
               return wf;
               
       } catch (Throwable e) {
               e.printStackTrace();
       }       
       return null;
   }
   
   public List<Workflow> getWorkflowListByType(String _type) {
       Object obj = null;
       List<Workflow> wfList= null;
       try {
               // Not cached: every call queries persistence.
               obj = PersistenceManager.getReference()
                       .getValue("Workflow",null, "WF_LIST_BY_TYPE", _type);
	if(obj==null){
                       return null;
	}
               wfList=(List)obj;
               return wfList;
	 
       } catch (Throwable e) {
               e.printStackTrace();
       }       
       return null;
   }
   
    /**
     * Get all AsthethStdWorkflow that have property 
     * of key and value equal to what specified in the params
     * 
     * @param kv Param Object
     * @return workflow names
     */
    public List<String> getWorkflowNamesWithProperties(Object []kv)
    {
        try
        {
        	   
               // kv is passed as the query value. Only CGHException and IncompleteImportException
               // are caught, and both give null.
               return (List<String>)PersistenceManager.getReference().getValue("Workflow", null,"NAME_LIST", kv);
        }
        catch ( CGHException | IncompleteImportException e )
        {
            e.printStackTrace();
            objLogger.error(
                new CGHException( 1000, e ) );
            return null;
        }
    }
    
	    
    /**
     * With original true, returns the cached array itself, so changes made by callers change the
     * shared cache. With original false, callers get a deep copy, also after a cache miss, when
     * the freshly loaded array is cached and a copy of it is returned. Returns
     * null on failure.
     */
    public ParameterSet[] getAllParameters(String Key, boolean original) {
            ParameterSet[] obj = null;
            try {
            
                    if(original==true){
                            // A hit returns the cached array itself.
                            obj = (ParameterSet[]) softmap.get("Parameters" + Key);               
                            if(obj == null){
                                objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllParameters ")+original);
                                obj = (ParameterSet[]) PersistenceManager.getReference().getValue("Workflow", Key,
                                     "Parameters", null);
                                if(obj!=null){
                                        // Only non-null results are cached, so an id with no
                                        // parameters queries persistence on every call.
                                        softmap.put("Parameters" + Key, obj);
                                }
                                objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllParameters ")+original);
                            }	        
                    } else {
                            obj = (ParameterSet[]) softmap.get("Parameters" + Key);         
                            // The null check that follows treats a null copy as a cache miss.
                            obj = (ParameterSet[]) CGHUtil.deepCopy(obj);				
                            
                            if(obj == null){
                                    objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllParameters ")+original);
                                    obj = (ParameterSet[]) PersistenceManager.getReference().getValue("Workflow", Key,
                                             "Parameters", null);
                                    if(obj!=null){
                                            softmap.put("Parameters" + Key, obj);
                                            // The cache keeps the loaded original and the caller
                                            // gets a copy. Example: a caller edits a value in the
                                            // copy, and the cached array still holds the old
                                            // value.
                                            obj = (ParameterSet[]) CGHUtil.deepCopy(obj);
                                    }
                                    objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllParameters ")+original);
                            }
                    }	
            } catch (Exception e) {
            	 // The error is logged without its cause, and the method returns obj as last
            	 // assigned.
            	 e.printStackTrace();
                 objLogger.error(new CGHException());        	
            }
            
            return ((ParameterSet[]) obj);
    }
   
    public ParameterSet[] getAllParametersForGenomicRegionFilterSetting(String Key, boolean original) {
            ParameterSet[] obj = null;
            try {
            
                    if(original==true){
                            ParameterSet[] cached = (ParameterSet[]) softmap.get("Parameters" + Key);
                            // the cached value is not used; parameters are always reloaded from persistence
                            obj = null;
                            if(obj == null){
                                objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllParametersForGenomicRegionFilterSetting ")+original);
                                obj = (ParameterSet[]) PersistenceManager.getReference().getValue("Workflow", Key,
                                     "Parameters", null);
                                if(obj!=null){
                                        // Replaces any cached array. Unsaved edits made to the
                                        // previously cached instance are no longer seen by
                                        // getAllParameters(Key, true).
                                        softmap.put("Parameters" + Key, obj);
                                }
                                objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllParametersForGenomicRegionFilterSetting ")+original);
                            }	        
                    } else {
                            ParameterSet[] cached = (ParameterSet[]) softmap.get("Parameters" + Key);
                            cached = (ParameterSet[]) CGHUtil.deepCopy(cached);
                            // the cached copy is not used; parameters are always reloaded from persistence
                            obj = null;
                            
                            if(obj == null){
                                    objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllParametersForGenomicRegionFilterSetting ")+original);
                                    obj = (ParameterSet[]) PersistenceManager.getReference().getValue("Workflow", Key,
                                             "Parameters", null);
                                    if(obj!=null){
                                            // Unlike getAllParameters(false), the array returned
                                            // here is the same instance just cached, not a copy.
                                            softmap.put("Parameters" + Key, obj);
                                    }
                                    objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllParametersForGenomicRegionFilterSetting ")+original);
                            }
                    }	
            } catch (Exception e) {
            	 e.printStackTrace();
                 objLogger.error(new CGHException());        	
            }
            
            return ((ParameterSet[]) obj);
    }
    /**
    * Enable/Disable the passed AsthethInitialisedWorkflow
    * 
    * @param workFlow Work Flow Object
    * @param state value of the enable/disable
    */
   public void enableDisableAnalysisMethod(Workflow workFlow, boolean state) 
   {	   
       try
       {
           // The whole workflow object is handed to persistence under the "Disable" property.
           // Cached entries are not updated here.
           PersistenceManager.getReference().setValue("Workflow", workFlow.getId(), "Disable", workFlow, null);
       }
       catch ( CGHException e)
       {
           objLogger.error( new CGHException(1000 ), e );
           e.printStackTrace();
       }
   }
   
   /**
    * Gets the published state of the AsthethStdWrkFlws, specified by the workflow Id
    *
    * @param workflowID Workflow Id
    * @return true if workflow is published.
    */
   public boolean isPublishedAnalysisMethod(String workflowID)
   {

       try
       {
           // If persistence returns null, unboxing throws NullPointerException, which is not
           // caught.
           return (Boolean) PersistenceManager.getReference().getValue("Workflow", 
                   workflowID, "Publish", null);
       }
       catch ( CGHException | IncompleteImportException e)
       {
           objLogger.error( new CGHException(1000 ), e );
           e.printStackTrace();
           return false;
       }
   }
   
   
   /**
    * Return an hash containing all AnalysisMethodNames and relatives IDs
    * 
    * @return a hash containing AnalysisMethodNames and AnalysisMethodIDs
    */
   public Map<String, String> getAnalysisMethodsIdNames()
   {

       try
       {
           // "ID_NAMES" serves as both the id and the property of the query. A failure gives an
           // empty map, not null.
           return (Map) PersistenceManager.getReference().getValue("Workflow", "ID_NAMES", "ID_NAMES", null);
       }
       catch ( CGHException | IncompleteImportException e)
       {
           objLogger.error( new CGHException(1000 ), e );
           e.printStackTrace();
           return new HashMap<>();
       }
   }
   
   /**
    * Return the number of all analysis method
    * 
    * @return the total of workflows in DB
    */
   public int getNumberOfAnalysisMethods()
   {

       try
       {
           // Unboxing a null result throws NullPointerException; only the two checked exception
           // types become 0.
           return (Integer) PersistenceManager.getReference().getValue("Workflow", "number", "number", null);
       }
       catch ( CGHException | IncompleteImportException e)
       {
           e.printStackTrace(); 
           objLogger.error( new CGHException(1000 ), e );
           return 0;
       }
   }
   

}
