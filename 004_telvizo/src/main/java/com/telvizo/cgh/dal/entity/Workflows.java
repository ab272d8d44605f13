/*
 * Holds the workflows and parameter sets of the current session and reaches stored workflows and
 * their parameter arrays through PersistenceManager. Lookups by id and parameter reads go through
 * a transient soft cache, keyed by workflow id or by "Parameters" plus a key, which is rebuilt
 * empty after deserialization. Name, list and type queries merge this session's list with the
 * stored workflows, putting session entries first. The default parameter sets are the session sets
 * with ids 1 and 2, handed out as new ParameterSet objects built from getCopyofParameterList.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class Workflows implements Serializable {

	
	
	/**
	 * Workflows added in this session; getWorkflowList and the name lookups put these ahead of
	 * stored ones.
	 */
	private ArrayList<Workflow> workflowList ;
	private ArrayList<ParameterSet> parameterSetList ;
	
    /**
     * Soft hash map to hold the workflows
     */
    private transient  SoftHashMap softmap = null;

    /**
    * Instance of generic logger
    */
    private final static Logger objLogger =  Logger.getLogger(Workflows.class.getName());

	/**
	 * Default constructor
	 */
	public Workflows(){
		workflowList = new ArrayList<Workflow>(); 
		parameterSetList = new ArrayList<ParameterSet>();
		// Soft cache shared by the id and parameter lookups; it is transient, so readObject must
		// recreate it.
		softmap = new SoftHashMap(0);
	}

	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Deserialization leaves a transient field null, so without this step the first cached
		// lookup would throw a NullPointerException.
		softmap = new SoftHashMap(0);
	}
	
	
	/**
	 * The workflows of this session and, after them, the analysis methods stored in persistence that are not among
	 * them, as getWorkflowByName and getWorkflowById also find stored ones.
	 */
	public ArrayList<Workflow> getWorkflowList(){		
		ArrayList<Workflow> all = new ArrayList<Workflow>(workflowList);
		try {
			Object stored = PersistenceManager.getReference().getValue("Workflow", null, "All", null);
			if (stored instanceof java.util.List) {
				// Ids of the session workflows. Set.add returns false for an id already present,
				// so a stored workflow with the same id as a session one, or a repeated stored
				// one, is skipped.
				java.util.Set<String> ids = new java.util.HashSet<String>();
				for (Workflow workflow : workflowList) {
					if (workflow != null) {
						ids.add(workflow.getId());
					}
				}
				for (Object workflow : (java.util.List<?>) stored) {
					if (workflow instanceof Workflow && ids.add(((Workflow) workflow).getId())) {
						all.add((Workflow) workflow);
					}
				}
			}
		} catch (Throwable e) {
			// Any failure reading the store is logged, and the session workflows alone are
			// returned.
			objLogger.error(new CGHException(1000, e));
		}
		return all;
	}
	
	public void addWorkflow(Workflow workflow){
		workflowList.add(workflow);
	}
	
	public void removeWorkflow(Workflow workflow){
		workflowList.remove(workflow);
	}
	
	public ArrayList<ParameterSet> getParameterSetList(){	
		return parameterSetList;
	}
	
	public void addParameterSet(ParameterSet parameterSet){
		parameterSetList.add(parameterSet);
	}	
	
	public void removeParameterSet(int id){
		int listSize = parameterSetList.size();
		ParameterSet tempParamset = null;
		for (int i = 0; i <listSize ; i++) {
			tempParamset = parameterSetList.get(i);
			// Parameter set ids are compared as strings, and only the first match is removed.
			if(String.valueOf(id).equals(tempParamset.getId())){
				parameterSetList.remove(i);				
				break;
			}
		}	
	}	
	
    public void removeParameterSet(String key) {
     // Evicts only the cached array for this key; parameterSetList is untouched.
     softmap.remove("Parameters"+key);
    }

	/**
	 * Names match case-insensitively in this list; a name not in it is looked up among the stored
	 * analysis methods, as getWorkflowById does. Returns null if none matches.
	 */
	public Workflow getWorkflowByName(String name){
		Workflow retnWorkflow = null;
		Workflow tempWorkflow = null;
		int listSize = workflowList.size(); 
		for (int i = 0; i < listSize; i++) {
			tempWorkflow = workflowList.get(i);
			if(tempWorkflow.getName().equalsIgnoreCase(name)){
				retnWorkflow = tempWorkflow;
				return retnWorkflow;
			}
		}
		// Reached only when no session name matched; a failure here is logged and null is
		// returned.
		try {
			retnWorkflow = (Workflow) PersistenceManager.getReference().getValue("Workflow", null, "name", name);
		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
		}
		return retnWorkflow;
	}
	
	
	/**
	 * The copy leaves the password unset.
	 */
	public Workflow getCopyofDefaultWorkflow(){
		Workflow retnWorkflow = null;
		Workflow tempWorkflow = null;
		int listSize = workflowList.size(); 
		for (int i = 0; i < listSize; i++) {
			tempWorkflow = workflowList.get(i);
			if(tempWorkflow.getName().equalsIgnoreCase("Default Workflow")){
				retnWorkflow = new Workflow();
				retnWorkflow.setName(tempWorkflow.getName());
				// Workflow.getParamsetId gives every workflow the parameter sets 0 and 1, so the copy
				// needs no ids of its own.
				retnWorkflow.setType(tempWorkflow.getType());
				retnWorkflow.setId(tempWorkflow.getId());
				return retnWorkflow;
			}
		}
		return retnWorkflow;
	}
	
	
	public ParameterSet[] copyofDefaultParameterSetArray(){
		
		// Index 0 is built from the session set with id 1 and index 1 from the set with id 2.
		ParameterSet parameterSetArray[] = new ParameterSet[2] ;		
		parameterSetArray[0] = copyofDefaultParamterSet(1);
		parameterSetArray[1] = copyofDefaultParamterSet(2);
		
		return parameterSetArray;
	}
	
	/**
	 * Never returns null: when no set has that id, the result is a fresh ParameterSet on which
	 * nothing has been set.
	 */
	private ParameterSet copyofDefaultParamterSet(int id){
		
		int listSize = parameterSetList.size();
		ParameterSet parameterSet = new ParameterSet();
		ParameterSet tempParamset = null;
		
		for (int i = 0; i <listSize ; i++) {
			tempParamset = parameterSetList.get(i);
			if(String.valueOf(id).equals(tempParamset.getId())){
				parameterSet.setId(id);
				parameterSet.setType(tempParamset.getType());
				HashMap paramList = tempParamset.getCopyofParameterList();				
				parameterSet.setParameterList(paramList);		
				break;
			}
		}
		
		return parameterSet;
		
		
	}
	
	
	public ParameterSet getCopyofParameterSet(int id){
		return this.copyofDefaultParamterSet(id);
	}
	
	/**
	 * Unlike getCopyofParameterSet, this returns the live session object, or null when no id
	 * matches.
	 */
	public ParameterSet getParameterSet(int id){
		ParameterSet parameterSet = null;
		ParameterSet tempParamset = null;
		int listSize = parameterSetList.size();			
		for (int i = 0; i <listSize ; i++) {
			tempParamset = parameterSetList.get(i);		
			if(String.valueOf(id).equals(tempParamset.getId())){
				parameterSet = tempParamset;
				return parameterSet;				
			}
		}
		return parameterSet;
	}
	
    /**
     * Indexes the cached original array, so the set returned is the shared cached object; set must
     * lie within the array's bounds.
     */
    public ParameterSet getParameterSet(String Key, int set) {
            ParameterSet[] paramSet = getAllParameters(Key, true);
            if(paramSet != null){
                    return paramSet[set];
            }	
            return null;
    }

   public Workflow getWorkflowById(String Id) {
       Object storedWorkflow = null;
       Workflow wf= null;
       try {
               // A cache hit returns without touching persistence; a workflow that is not found is
               // not cached, so each later lookup for it goes to persistence again.
               wf = (Workflow) softmap.get(Id);
               if(wf != null){
                       return wf;
               }
               storedWorkflow = PersistenceManager.getReference()
                       .getValue("Workflow",Id, "WF_BY_ID", null);
	if(storedWorkflow==null){
                       return null;
	}
               wf=(Workflow)storedWorkflow;
               softmap.put(Id, wf);
               return wf;
               
       } catch (Throwable e) {
               // Any failure, including a stored value of the wrong type, prints the trace and
               // yields null.
               e.printStackTrace();
       }       
       return null;
   }

    /**
     * With original true, returns the cached array itself, so changes made by callers change the
     * shared cache. With original false, callers get a deep copy, also after a cache miss, when
     * the freshly loaded array is cached and a copy of it is returned. Returns
     * null on failure.
     */
    public ParameterSet[] getAllParameters(String Key, boolean original) {
            ParameterSet[] parameterSets = null;
            try {
            
                    // Both branches use the same cache key as addParameterSet(ParameterSet[],
                    // String) and removeParameterSet(String); an array that persistence cannot
                    // find is not cached.
                    if(original==true){
                            parameterSets = (ParameterSet[]) softmap.get("Parameters" + Key);               
                            if(parameterSets == null){
                                objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllParameters ")+original);
                                parameterSets = (ParameterSet[]) PersistenceManager.getReference().getValue("Workflow", Key,
                                     "Parameters", null);
                                if(parameterSets!=null){
                                        softmap.put("Parameters" + Key, parameterSets);
                                }
                                objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllParameters ")+original);
                            }	        
                    } else {
                            parameterSets = (ParameterSet[]) softmap.get("Parameters" + Key);         
                            // On a cache hit the copy is made at once, so the cached array itself
                            // stays untouched.
                            parameterSets = (ParameterSet[]) CGHUtil.deepCopy(parameterSets);				
                            
                            if(parameterSets == null){
                                    objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllParameters ")+original);
                                    parameterSets = (ParameterSet[]) PersistenceManager.getReference().getValue("Workflow", Key,
                                             "Parameters", null);
                                    if(parameterSets!=null){
                                            softmap.put("Parameters" + Key, parameterSets);
                                            parameterSets = (ParameterSet[]) CGHUtil.deepCopy(parameterSets);
                                    }
                                    objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllParameters ")+original);
                            }
                    }	
            } catch (Exception e) {
            	 e.printStackTrace();
                 objLogger.error(new CGHException());        	
            }
            
            return parameterSets;
    }

	/**
	 * Names in this list of the type, then those of the stored analysis methods of the type that it does not hold (as
	 * getWorkflowList joins them); null, not an empty array, when none matches the type.
	 */
	public String[] getWorkflowNameListByType(String type){
		String[] workflowNameArray = null;				
		// A null or empty session list goes straight to the stored names; the type check ignores
		// case.
		if(this.workflowList != null && this.workflowList.size()>0){			
			ArrayList workflowNameList = new ArrayList();			
			Workflow tempWorkflow = null;
			for (int i = 0; i < workflowList.size(); i++) {				
				tempWorkflow = workflowList.get(i);				
				if(tempWorkflow.getType().equalsIgnoreCase(type)){
					workflowNameList.add(tempWorkflow.getName());
				}				
			}
			if(workflowNameList.size()>0){
				workflowNameArray = (String[])workflowNameList.toArray(new String[0]);
			}			
		}
		try {
			java.util.List<String> storedNames = (java.util.List<String>) PersistenceManager.getReference().getValue("Workflow", null, "NAME_LIST_BY_TYPE", type);
			if (storedNames != null && storedNames.size() > 0) {
				// LinkedHashSet keeps the order in which names are first seen and drops repeats:
				// session names [A,B] and stored names [B,C] give [A,B,C].
				java.util.Set<String> names = new java.util.LinkedHashSet<String>();
				if (workflowNameArray != null) {
					names.addAll(java.util.Arrays.asList(workflowNameArray));
				}
				names.addAll(storedNames);
				workflowNameArray = names.toArray(new String[0]);
			}
		} catch (Throwable e) {
			// A failed read leaves the session-only result, which may be null.
			objLogger.error(new CGHException(1000, e));
		}
		return workflowNameArray;
	}
	

    // --- members moved from the 002_com copy, which its callers use ---
    public void addParameterSet(ParameterSet[] set, String key)
    {
             // Puts the array straight into the cache under the key the getters read, so a later
             // getAllParameters for this key returns it without a persistence read.
             softmap.put("Parameters"+key,set);
    }

    public ParameterSet getParameterSetForGenomicRegionFilterSetting(String Key, int set) {
    	objLogger.debug(CGHUtil.getDebugMsg(1130, "getParameterSetForGenomicRegionFilterSetting"));
        // Unlike getParameterSet(String, int), the array comes fresh from persistence, and as a
        // side effect it replaces the cached array.
        ParameterSet[] paramSet = getAllParametersForGenomicRegionFilterSetting(Key, true);
        objLogger.debug(CGHUtil.getDebugMsg(1131, "getParameterSetForGenomicRegionFilterSetting"));
        if(paramSet != null){
                return paramSet[set];
        }       
        return null;
    }

   public java.util.List<Workflow> getWorkflowListByType(String _type) {
       Object storedList = null;
       java.util.List<Workflow> wfList= null;
       try {
               // Returns the stored list object as persistence gives it; the result is null both
               // when nothing is stored and on any failure.
               storedList = PersistenceManager.getReference()
                       .getValue("Workflow",null, "WF_LIST_BY_TYPE", _type);
	if(storedList==null){
                       return null;
	}
               wfList=(java.util.List)storedList;
               return wfList;
	 
       } catch (Throwable e) {
               e.printStackTrace();
       }       
       return null;
   }

    /**
     * Both branches load from persistence and put a non-null result into the cache, so later
     * getAllParameters calls see it. In the false branch the array returned is the same object
     * that was just cached, not a copy, so edits made by the caller reach the cache.
     */
    public ParameterSet[] getAllParametersForGenomicRegionFilterSetting(String Key, boolean original) {
            ParameterSet[] parameterSets = null;
            try {
            
                    if(original==true){
                            ParameterSet[] cached = (ParameterSet[]) softmap.get("Parameters" + Key);
                            // the cached value is not used; parameters are always reloaded from persistence
                            parameterSets = null;
                            if(parameterSets == null){
                                objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllParametersForGenomicRegionFilterSetting ")+original);
                                parameterSets = (ParameterSet[]) PersistenceManager.getReference().getValue("Workflow", Key,
                                     "Parameters", null);
                                if(parameterSets!=null){
                                        softmap.put("Parameters" + Key, parameterSets);
                                }
                                objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllParametersForGenomicRegionFilterSetting ")+original);
                            }	        
                    } else {
                            ParameterSet[] cached = (ParameterSet[]) softmap.get("Parameters" + Key);
                            cached = (ParameterSet[]) CGHUtil.deepCopy(cached);
                            // the cached copy is not used; parameters are always reloaded from persistence
                            parameterSets = null;
                            
                            if(parameterSets == null){
                                    objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllParametersForGenomicRegionFilterSetting ")+original);
                                    parameterSets = (ParameterSet[]) PersistenceManager.getReference().getValue("Workflow", Key,
                                             "Parameters", null);
                                    if(parameterSets!=null){
                                            softmap.put("Parameters" + Key, parameterSets);
                                    }
                                    objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllParametersForGenomicRegionFilterSetting ")+original);
                            }
                    }	
            } catch (Exception e) {
            	 e.printStackTrace();
                 objLogger.error(new CGHException());        	
            }
            
            return parameterSets;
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
           // Stores the whole workflow object with the "Disable" mode; a CGHException is logged
           // and printed, not rethrown.
           PersistenceManager.getReference().setValue("Workflow", workFlow.getId(), "Disable", workFlow, null);
       }
       catch ( CGHException e)
       {
           objLogger.error( new CGHException(1000 ), e );
           e.printStackTrace();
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
           // Persistence returns the count as an Integer, which is unboxed here; either checked
           // exception is logged and reported as 0.
           return (Integer) PersistenceManager.getReference().getValue("Workflow", "number", "number", null);
       }
       catch ( CGHException | com.telvizo.cgh.dal.persistence.exception.IncompleteImportException e)
       {
           e.printStackTrace(); 
           objLogger.error( new CGHException(1000 ), e );
           return 0;
       }
   }
}
