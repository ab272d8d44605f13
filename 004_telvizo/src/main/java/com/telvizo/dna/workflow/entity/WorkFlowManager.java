/*
 * Keeps a registry of workflow jobs, one per entry in the status data folder, and starts waiting
 * jobs up to a concurrency limit. The single instance holds two maps keyed by workflow ID: every
 * known WorkflowInfo, and the runner of each started job, whose count gates new launches.
 * anyNewWorkflow syncs the registry with the folder, building entries from persisted generalInfo
 * and state. fireNextWorkflowInWaiting then launches the best waiting entry and repeats until the
 * limit is reached or nothing waits. State changes, removals and kills all lead back to that
 * firing step, which killAllLicense suppresses during a kill-all. States: 0 running, 1 waiting, 2
 * cancelled, 3 complete, 4 aborted, 5 failed, 6 completed with error.
 */
package com.telvizo.dna.workflow.entity;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.WorkflowStatusDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.run.AbstractRunWorkflow;
import com.telvizo.dna.workflow.run.RunWorkflowWithID;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class WorkFlowManager
{

    /**
     * Limit on the size of mapRunningWorkflow, fixed at construction; fireNextWorkflowInWaiting
     * launches nothing once the running count reaches it.
     */
    private int maxRunningWorkflowsAllowed;
    /**
     * Workflow ID to the runner started for it; its size is the running count. Entries leave on
     * kill, on removeCompletedAbortedEntry, on any state change away from 0, or when the folder
     * disappears.
     */
    private HashMap<String, AbstractRunWorkflow> mapRunningWorkflow = null;
    /**
     * Workflow ID (the folder entry name) to its WorkflowInfo, for workflows in every state; after
     * each anyNewWorkflow it matches the entries that have persisted status.
     */
    private HashMap<String, WorkflowInfo> mapofAllWorkflows = null;
    /**
     * Created lazily by getInstance and reset to null by suicideManager, so the next getInstance
     * builds a fresh manager and rescans the folder.
     */
    private static WorkFlowManager wkflwMgr = null;
    /**
     * Entity type name passed to PersistenceManager.entityExist when deciding whether a folder
     * entry is a workflow.
     */
    public static final String WORKFLOW_STATUS = "WORKFLOWSTATUS";
    private static Logger objLogger = Logger.getLogger(WorkFlowManager.class.getName());
    
    // set while all workflows are being killed, so that no waiting workflow gets started
    private boolean killAllLicense = false;

    public static String dataDirectory = null;
    
    static
    {
        // The property value is concatenated without adding a separator, so it must end with one
        // for WorkflowStatus to be a subfolder of it.
        dataDirectory = CGHUtil.getProperty("CGHDataDirectory") + "WorkflowStatus" + File.separator;
    }
    
    
    /**
     * Prints counts and the ID list for each state code to stdout; it reads wkflwMgr directly, so
     * getInstance must have run first or this throws NullPointerException.
     */
    public static void printSTATE(){
    	System.out.println("\n\nTotal Workflows : "+ wkflwMgr.getCountOfAllWorkflows());
    	System.out.println("Running Workflows : "+ wkflwMgr.getCountOfRunningWorkflows() );
    	
    	System.out.println("RUNNING   : "+wkflwMgr.getListOfWorkflowIDs(0));
    	System.out.println("WAITING   : "+wkflwMgr.getListOfWorkflowIDs(1));
    	System.out.println("COMPLETED : "+wkflwMgr.getListOfWorkflowIDs(3));
    	System.out.println("ABORTED   : "+wkflwMgr.getListOfWorkflowIDs(2));
    	System.out.println("KILLED    : "+wkflwMgr.getListOfWorkflowIDs(4));
    	System.out.println("FAILED    : "+wkflwMgr.getListOfWorkflowIDs(5));
    	System.out.println("COMPLETED    : "+wkflwMgr.getListOfWorkflowIDs(6));
    	
    }
    /**
     * Order matters: the limit and both maps must exist before anyNewWorkflow reads them. The scan
     * passes false so adding each entry fires nothing; the single fireNextWorkflowInWaiting call
     * afterwards repeats itself and fills all free slots at once.
     */
    private WorkFlowManager()
    {
        objLogger.debug("WorkFlowManager()Started");
        maxRunningWorkflowsAllowed = calcMaxAllowableWorkflows();
        mapofAllWorkflows = new HashMap<String, WorkflowInfo>();
        mapRunningWorkflow = new HashMap<String, AbstractRunWorkflow>();
        // need to check if any past status is in running state or waiting state and update accordingly.
    	anyNewWorkflow(false);
    	
        fireNextWorkflowInWaiting();  // since already created the map of active workflow.
        objLogger.debug("WorkFlowManager()end");
    }
    

    
    /**
     * The first call builds the manager, which scans the data folder and may start workflows;
     * later calls return the same object until suicideManager clears it.
     */
    public static WorkFlowManager getInstance()
    {
        if(wkflwMgr == null)
        {
            wkflwMgr = new WorkFlowManager();
        }
        return wkflwMgr;
    }

    /**
     * Picks the limit by JVM word size: data model "64" reads MAX_MULTIPLE_WORKFLOWS_64_BIT,
     * anything else the 32-bit key. Example: "64" with the property "5" gives 5; an unparsable
     * value such as "five" is logged and the default 3 is kept; a missing property also leaves 3.
     */
    private int calcMaxAllowableWorkflows()
    {
    	// By default we take 3 workflows
    	int maxWorkflows = 3;
    	try{
    		String archDataModel = System.getProperty("sun.arch.data.model");
    		
    		if(archDataModel == null){
    			// Fallback when the data-model property is absent; only the exact text "64"
    			// selects the 64-bit key, so any other VM name value falls to the 32-bit key.
    			archDataModel = System.getProperty("vm.name", "32");
    		}
    		
    		String property = null;
    		
    		if(archDataModel != null && archDataModel.equals("64"))
    		{
    			property = CGHUtil.getProperty("MAX_MULTIPLE_WORKFLOWS_64_BIT");
    		}
    		else
    		{
    			property = CGHUtil.getProperty("MAX_MULTIPLE_WORKFLOWS_32_BIT");
    		}
    		
    		if(property != null)
    		{
    			maxWorkflows = Integer.parseInt(property);
    		}
    	}
    	catch(NumberFormatException exp)
    	{
            objLogger.error("Could not calculate MAX_MULTIPLE_WORKFLOWS");
            objLogger.error(new CGHException(1000, exp).toString());
    	}
    	finally{
    		// The return inside finally discards any exception from the try block, so the method
    		// always yields a number.
    		objLogger.debug("Max number of workflow will run at same time: "+maxWorkflows);
    		// any other failure falls back to the value found so far
    		return maxWorkflows;
    	}
    }


    /**
     * Kills and forgets every workflow, then drops the singleton; this object is not reset, but
     * getInstance will no longer return it.
     */
    public void suicideManager()
    {
        killAllWorkflows();
        wkflwMgr = null;
    }

    /*
     * Adds workflows newly found in the data folder to the map,
     * and removes map entries whose folder no longer exists in the data folder.
     */
    public void anyNewWorkflow(boolean fireWkFlw)
    {
    	objLogger.debug("WorkFlowManager:anyNewWorkflow() started....fireWkFlw:="+fireWkFlw);
    	
    	// If the folder is missing or not a directory, nothing is added or removed.
    	File dataDir = new File(dataDirectory);
    	if(dataDir.exists() && dataDir.isDirectory())
    	{
    		// The filter tests the parent dir, which is a directory here, so every entry name
    		// passes; entityExist below decides which names count as workflows.
    		String[] files = dataDir.list(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String name) {
					if(dir.isDirectory())
					{
							return true;
					}
					return false;
				}
			});
    		try{
		    	if(files != null && files.length > 0)
		    	{
			    	// Adds only names not yet in the map that have persisted status. If
			    	// createObject4WorkflowInfo returns null, addWorkflow logs and skips that
			    	// name.
			    	for(int i=0;i<files.length;i++)
			    	{
			    		//adding if not exist in map and have entry in data folder
			    		if(!mapofAllWorkflows.containsKey(files[i]) && entityExist(files[i]))
			    		{
			    			addWorkflow(files[i], createObject4WorkflowInfo(files[i]),fireWkFlw);
			    		}
			    	}
			    	//To Remove map entries that no longer have a folder in the data folder
			    	ArrayList<String> removeList = new ArrayList<String>();
			    	// Any map key with no matching folder entry is dropped from both maps; a
			    	// runner dropped this way is forgotten, not stopped. Keys are collected first
			    	// because removing from the map while iterating its keySet would throw
			    	// ConcurrentModificationException. Both passes are skipped when the folder
			    	// lists no entries.
			    	List<String> filesAsList = Arrays.asList(files);
			    	for(String tmp : mapofAllWorkflows.keySet())
			    	{
			    		if(filesAsList.indexOf(tmp) == -1)
			    		{
			    			removeList.add(tmp);
			    		}
			    	}
			    	for(int i=0;i<removeList.size();i++)
			    	{
			    		mapofAllWorkflows.remove(removeList.get(i));
			    		mapRunningWorkflow.remove(removeList.get(i));
			    	}
		    	}
    		}
    		catch (Throwable e) 
    		{
                // Any failure, including a ClassCastException from the generalInfo casts, ends the
                // sync here; entries added before it stay in the map.
                objLogger.error(new CGHException(1000, e).toString());
                objLogger.error(new CGHException(1000, e).toString());
            }
    	}
    	objLogger.debug("WorkFlowManager:anyNewWorkflow() end....");
    }

    
    /*
     * Builds a WorkflowInfo object from the persisted general info and state of a workflow.
     */
	private WorkflowInfo createObject4WorkflowInfo(String id) {
		// Returns null when the DAO read fails, generalInfo is absent, or it has no workflowID.
		// Missing name and experiment become "NA" and missing priority becomes 5, while context
		// and WK_NAME may stay null.
		objLogger.debug("WorkFlowManager:createObject4WorkflowInfo() for ="+id);
		WorkflowStatusDAO workflowStatusDAO = 
            (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
        HashMap generalInfoMap = null;
        try{
        	generalInfoMap = (HashMap)workflowStatusDAO.getValue(id, "generalInfo", null);
        }
        catch (CGHException e) 
        {
            objLogger.error(new CGHException(1000, e).toString());
            return null;
        }
        if(generalInfoMap != null){
        	String WORKFLOW_ID = (String)generalInfoMap.get("workflowID");
        	String WORKFLOW_NAME = (String)generalInfoMap.get("workflowName");
        	String EXPERIMENT_NAME = (String)generalInfoMap.get("expName");
        	String CONTEXT = (String)generalInfoMap.get("context");
        	Integer priority = (Integer)generalInfoMap.get("priority");
        	String WK_NAME = (String)generalInfoMap.get("WK_NAME");
        	
        	if ( WORKFLOW_ID == null ) {
				//bailout;
				return null;
			}
			if ( WORKFLOW_NAME == null ) {
				WORKFLOW_NAME = "NA";
			}
			if ( EXPERIMENT_NAME == null ) {
				EXPERIMENT_NAME = "NA";
			}
			if (priority == null){
				priority = new Integer(5);
			}
			
			// The map is keyed by folder name, but getNextInLineID looks entries up by
			// WorkflowInfo.getId(), so the persisted workflowID must equal the folder name.
			WorkflowInfo infoObj = new WorkflowInfo(WORKFLOW_ID,WORKFLOW_NAME,EXPERIMENT_NAME,CONTEXT,priority,WK_NAME);
        	try 
			{
            	Integer stateValue = (Integer) workflowStatusDAO.getValue(id,"state", null);
            	objLogger.info("Got the worklow job state as :"+ getWorkflowStateString(stateValue));
            	// A missing state makes the entry waiting (1), so getNextInLineID can choose it.
            	// If reading the state throws, the error is logged and the object is still
            	// returned with whatever state it was built with.
            	if ( stateValue != null )
            	{
                    infoObj.setState(stateValue);
            	} 
            	else 
            	{
                    infoObj.setState(1); // waiting, in case the state value is missing in the persistence file.
                }
			}
			catch (Exception e) 
			{
			    objLogger.error(new CGHException(1000, e).toString());
			}
			objLogger.debug("WorkFlowManager:createObject4WorkflowInfo() End="+id);
        	return infoObj;
        }
        
		return null;
	}


    public Process getRunningWorkflowHandle(String id)
    {
        if (mapRunningWorkflow != null)
        	mapRunningWorkflow.get(id);
        //TODO add code to run a command to get the process on which existing workflow is running
        return null;
    }

    /**
     * Stores objWF only if persisted status exists for the ID and objWF is non-null, replacing any
     * entry with the same ID. With fireWkFlw true it then tries to launch waiting work, even while
     * a kill-all is running.
     */
    public void addWorkflow(String workflowID, WorkflowInfo objWF, boolean fireWkFlw)
    {
        objLogger.debug("Started addWorkflow() fireWkFlw:"+fireWkFlw);
    	if (mapofAllWorkflows == null)
        {
            mapofAllWorkflows = new HashMap<String,WorkflowInfo>();
        }
        if((entityExist(workflowID)) && (objWF != null))
        {
            mapofAllWorkflows.put(workflowID, objWF);
            if (fireWkFlw) {
            	 fireNextWorkflowInWaiting();
            }
           
        }
        else
        {
        	objLogger.error("Workflow "+ workflowID +" not listed as no corresponding folder found in data folder.");
        }
        
        objLogger.debug("end addWorkflow()");
        
    }

    /**
     * Registers a started runner and sets its info to running (0), which removes it from the
     * waiting list so the next pick moves on. A failure from setState is logged, and the runner
     * stays registered.
     */
    private void add2RunningWorkflow(String id, AbstractRunWorkflow process)
    {
    	objLogger.debug("add2RunningWorkflow() started for: "+id);
        try
        {
            if (mapRunningWorkflow == null)
            {
                mapRunningWorkflow = new HashMap<String, AbstractRunWorkflow>();
            }
            if(id != null && process != null){
	            mapRunningWorkflow.put(id, process);
	            WorkflowInfo objWF = mapofAllWorkflows.get(id);
	            if(objWF!=null)
	            {
	            	objLogger.debug("Chaged State to Running in WorkflowInfo for job: "+id);
	            	objWF.setState(0); // running
	            }
            }
            else
            {
            	objLogger.debug("process related to this workflow job is NULL");
            }
        }
        catch(CGHException e)
        {
            objLogger.error("Error while getting/setting state: "+id);
        }
        objLogger.debug("add2RunningWorkflow() end");
    }

    /**
     * Frees a running slot when a job ends and immediately offers it to the next waiting workflow;
     * the entry in mapofAllWorkflows and its state are left as they are.
     */
    public void removeCompletedAbortedEntry(String id)
    {
        if(mapRunningWorkflow != null)
            mapRunningWorkflow.remove(id);
        fireNextWorkflowInWaiting();
    }

    /**
     * Launches the best waiting workflow, then calls itself. Each pass either starts one job or
     * moves one entry out of waiting, so the recursion ends when the limit is hit or none is
     * waiting. Example: limit 3, 1 running, 4 waiting: two launches, then the count is 3 and it
     * stops.
     */
    private void fireNextWorkflowInWaiting()
    {
        objLogger.debug("fireNextWorkflowInWaiting() started");
        int countRunning = getCountOfRunningWorkflows();
        if((countRunning<maxRunningWorkflowsAllowed))
        {
        	String id = getNextInLineID();
        	try
        	{
        		if(id != null){
		            if(canWorkflowBeFired(id))
		            {
		            	int dbState = -1;
		                // Get the state of the workflow as saved in the persistance file
		            	Integer stateValue = (Integer) AbstractPersistenceType.getInstance().
	                	            getWorkflowStatusDAO().getValue(id,"state", null);
	                	// Unboxing a null persisted state throws NullPointerException; the catch
	                	// below logs it and the chain of launches stops there.
	                	dbState = stateValue;
	                	
	                	objLogger.debug("********************State: "+dbState+" of WorkflowInfo for job: "+id);
	                	// -1, waiting (1) or running (0)
	                	if(dbState == -1 || dbState == 1 || dbState == 0)
	                	{ 
		                    AbstractRunWorkflow process = createProcess4Workflow(id);
		                    add2RunningWorkflow(id,process);
	                	} 
	                	else
	                	{
							// need to change the state
							WorkflowInfo objWF = mapofAllWorkflows.get(id);
                           
							if(objWF!=null){
								objWF.setState(dbState);
							}
                        }
                    }
		            fireNextWorkflowInWaiting();
	            }
        	}
        	catch(Exception e)
        	{
        		objLogger.error("Error while getting/setting state: "+id);
        		objLogger.error(new CGHException(1000, e).toString());
        		
        	}
        }
        else
        {
            objLogger.debug("currently running workflow count:("+countRunning+
			") is greater than maxRunningWorkflowsAllowed:("+maxRunningWorkflowsAllowed+")");
        }
        
        objLogger.debug("fireNextWorkflowInWaiting() end");
    }


    private boolean canWorkflowBeFired(String id)
    {
        boolean canFire = true;

        if(!canFire)
        {
            // lower the priority of the workflow, so that it does not take up the first position in queue.
            WorkflowInfo objWF = mapofAllWorkflows.get(id);
            try
            {
                objWF.setPriority(1);
            }
            catch (CGHException e)
            {
                objLogger.error("Could not change Priority for workflow "+ id + "\n"+e);
                objLogger.error(new CGHException(1000, e).toString());
            }
        }

        return canFire;
    }

    /**
     * Highest priority wins, and ties go to the lowest entry number. Because the test is <=, a
     * later tie with an equal number replaces the earlier one. Example: A(p5,e7), B(p5,e3),
     * C(p2,e1) gives B. Starting from -1, only priorities of at least -1 can be chosen; returns
     * null if none is waiting.
     */
    private String getNextInLineID()
    {
        int highestPriority = -1;
        int entryNumber = Integer.MAX_VALUE;
        String highestPriorityID = null;
        if(mapofAllWorkflows != null)
        {
            ArrayList<String> listOfWaiting = getListOfWorkflowIDs(1);
            if(listOfWaiting != null && listOfWaiting.size()>0)
            {
                for(int index = 0; index< listOfWaiting.size(); index++)
                {
                    WorkflowInfo objWorkflowInfo = mapofAllWorkflows.get(listOfWaiting.get(index));
                    int pValue = objWorkflowInfo.getPriority();
                    if(pValue > highestPriority)
                    {
                        highestPriority = pValue;
                        entryNumber = objWorkflowInfo.getEntryNumber();
                        highestPriorityID = listOfWaiting.get(index);
                    }
                    else if(pValue == highestPriority)
                    {
                        // if both values are same then going with first come first served basis
                        // and the one which hit earlier.
                        int tempEntryNumber = objWorkflowInfo.getEntryNumber();
                        if (tempEntryNumber <= entryNumber)
                        {
                            entryNumber = tempEntryNumber;
                            highestPriorityID = listOfWaiting.get(index);
                        }
                    }
                }
            }
        }
        return highestPriorityID;
    }



    /**
     * Builds the runner from the entry's context, folder tab name, experiment and job name, with
     * two empty strings, and starts it before returning, so the job is already started when
     * add2RunningWorkflow records it.
     */
    private AbstractRunWorkflow createProcess4Workflow(String id)
    {
        objLogger.debug("createProcess4Workflow() started for " + id);
        AbstractRunWorkflow process = new RunWorkflowWithID(id,getWorkflowContext(id),
                                                            getWorkflowFolderName(id),
                                                            "",
                                                            "",
                                                            getWorkflowExperimentName(id),
                                                            getWName(id));                                            
        
        process.startWorkflow();
        objLogger.debug("createProcess4Workflow() end for " + id);
        return process;
    }
    
    /**
     * The flag is raised first so that the state change inside each kill does not start waiting
     * jobs. The rescan includes current folder entries, and the keys are copied because
     * killWorkflow removes entries from the map. Firing resumes only after the flag is lowered, on
     * a later state change.
     */
    public void killAllWorkflows()
    {
        killAllLicense = true;
        anyNewWorkflow(false);
        objLogger.debug("killAllWorkflows called.");
        if(mapofAllWorkflows!=null)
        {
            // iterate over a copy, since killing a workflow removes it from the map
            List<String> ids = new ArrayList<String>(mapofAllWorkflows.keySet());
            Iterator<String> itr = ids.iterator();
            while(itr.hasNext())
            {
                String id = itr.next();
                killWorkflow(id);
            }
        }
        killAllLicense = false;
    }

    /**
     * Stops and unregisters the runner if one exists, then sets the state to 4 and deletes both
     * the in-memory entry and the persisted status, so waiting workflows are removed too. Outside
     * a kill-all, the state change also launches the next waiting job before the entry is cleared.
     */
    public void killWorkflow(String id)
    {
    	objLogger.debug("Aborting workflow: "+id);
    	
    	if(mapRunningWorkflow.containsKey(id))
    	{
    		AbstractRunWorkflow process = mapRunningWorkflow.remove(id);
	        try
	        {
	            if(process!=null)
	            {
	            	process.stopWorkflow();
	                objLogger.debug("Terminated process for workflow "+ id);
	            }
	            
	        }
	        catch(Exception e)
	        {
	            objLogger.error("Could not destroy process " + id);
	            objLogger.error(new CGHException(1000, e).toString());
	        }
    	}

        // change status to KILLED
        changeStateOfWorkflow(id, 4);
        clearAll4Workflow(id);
    }

    /**
     * Passing -1 returns every ID. Order follows HashMap iteration, not the order of arrival, and
     * the IDs come from WorkflowInfo.getId().
     */
    public ArrayList<String> getListOfWorkflowIDs(int state)
    {
        ArrayList<String> alWorkflowInfos = new ArrayList<String>();
        if(mapofAllWorkflows != null)
        {
            Collection<WorkflowInfo> collection = mapofAllWorkflows.values();
            Iterator<WorkflowInfo> itr = collection.iterator();
            while (itr.hasNext())
            {
                WorkflowInfo objWorkflow = itr.next();
                if(objWorkflow != null && (state == -1 || objWorkflow.getState() == state))
                    alWorkflowInfos.add(objWorkflow.getId());
            }
        }

        return alWorkflowInfos;
    }

    /**
     * Returns a new list copied from the keys, so later changes to the running map do not show up
     * in it.
     */
    public ArrayList<String> getListOfRunningWorkflowIDs()
    {
        ArrayList<String> alWorkflowInfos = new ArrayList<String>();
        if(mapRunningWorkflow !=null)
        {
            Set<String> keySet = mapRunningWorkflow.keySet();
            Iterator<String> itr = keySet.iterator();
            while(itr.hasNext())
            {
                alWorkflowInfos.add(itr.next());
            }
        }

        return alWorkflowInfos;
    }

    public int getCountOfRunningWorkflows()
    {
    	if(mapRunningWorkflow == null)
    	{
    		return 0;
    	}
        return mapRunningWorkflow.size();
    }

    private int getCountOfAllWorkflows()
    {
        if(mapofAllWorkflows != null)
            return mapofAllWorkflows.size();
        else
            return 0;
    }
    
    public int getMaximumWorkflowsAllowed2Run(){
        return this.maxRunningWorkflowsAllowed;
    }

    /**
     * A waiting entry becomes cancelled (2) and stays in the map; a running one is killed and
     * removed; entries in any other state, or unknown IDs, are left alone.
     */
    public void removeWorkflowFromWaiting(String id)
    {
        if(mapofAllWorkflows != null)
        {
            WorkflowInfo objWorkflowInfo = mapofAllWorkflows.get(id);
            if(objWorkflowInfo!=null)
            {
                int state = objWorkflowInfo.getState();
                if(state == 1) // waiting
                    changeStateOfWorkflow(objWorkflowInfo, 2);
                else if(state == 0) // running
                {
                    killWorkflow(id);
                }
            }
        }

    }

    /**
     * Removes only the registry entry, not any runner, and deletes the persisted WorkflowStatus
     * record; every failure is logged and not rethrown.
     */
    public void clearAll4Workflow(String id)
    {
        mapofAllWorkflows.remove(id);
        PersistenceManager persistenceManager = PersistenceManager.getReference();
        try
        {
            persistenceManager.delete("WorkflowStatus", id);
        }
        catch (CGHException e)
        {
            objLogger.warn("Could not delete for workflow id: "+ id);
            objLogger.error(new CGHException(1000, e).toString());
        }
        catch(NullPointerException e)
        {
        	objLogger.warn("Could not delete for workflow id: "+ id);
        	objLogger.error(new CGHException(1000, e).toString());
        }
        catch(Exception e)
        {
        	objLogger.warn("Could not delete for workflow id: "+ id);
        	objLogger.error(new CGHException(1000, e).toString());
        	
        }
    }


    public String getCurrentStep(String id)
    {
        if (mapofAllWorkflows != null)
        {
            WorkflowInfo objWorkflowInfo = mapofAllWorkflows.get(id);
            if(objWorkflowInfo != null)
                return objWorkflowInfo.getCurrentStep();
        }
        return null;
    }

    /**
     * Each lookup getter returns a fallback for an unknown ID: null for strings and objects, -1
     * for state, 0 for priority.
     */
    public int getWorkflowState(String id)
    {
        if (mapofAllWorkflows != null)
        {
            WorkflowInfo objWorkflowInfo = mapofAllWorkflows.get(id);
            if(objWorkflowInfo != null)
                return objWorkflowInfo.getState();
        }
        return -1; // -1 = unknown workflow
    }
    public int getWorkflowPriority(String id)
    {
        if (mapofAllWorkflows != null)
        {
            WorkflowInfo objWorkflowInfo = mapofAllWorkflows.get(id);
            if(objWorkflowInfo != null)
                return objWorkflowInfo.getPriority();
        }
        return 0;
    }

    public String getWorkflowName(String id)
    {
        if (mapofAllWorkflows != null)
        {
            WorkflowInfo objWorkflowInfo = mapofAllWorkflows.get(id);
            if(objWorkflowInfo != null)
                return objWorkflowInfo.getName();
        }
        return null;
    }
    
    public String getWName(String id){
    	if (mapofAllWorkflows != null)
        {
            WorkflowInfo objWorkflowInfo = mapofAllWorkflows.get(id);
            if(objWorkflowInfo != null)
                return objWorkflowInfo.getJobName();
        }
        return null;
    }
    
    public WorkflowEntity getWorkflowObject(String id)
    {
        if (mapofAllWorkflows != null)
        {
            WorkflowInfo objWorkflowInfo = mapofAllWorkflows.get(id);
            if(objWorkflowInfo != null)
            {
                return objWorkflowInfo.getWorkflowParameterObject();
            }
        }
        return null;
    }

    public String getWorkflowContext(String id)
    {
        if (mapofAllWorkflows != null)
        {
            WorkflowInfo objWorkflowInfo = mapofAllWorkflows.get(id);
            if(objWorkflowInfo != null)
                return objWorkflowInfo.getContext();
        }
        return null;
    }

    public String getWorkflowFolderName(String id)
    {
        if (mapofAllWorkflows != null)
        {
            WorkflowInfo objWorkflowInfo = mapofAllWorkflows.get(id);
            if(objWorkflowInfo != null)
                return objWorkflowInfo.getFolderTabName();
        }
        return null;
    }
    
    public String getWorkflowExperimentName(String id)
    {

        if (mapofAllWorkflows != null)
        {
            WorkflowInfo objWorkflowInfo = mapofAllWorkflows.get(id);
            if(objWorkflowInfo != null)
                return objWorkflowInfo.getExperimentName();
        }
        return null;

    }

    /**
     * An unknown ID is ignored entirely, so no rescan or launch happens for it.
     */
    public void changeStateOfWorkflow(String id, int state)
    {
        objLogger.debug("changeStateOfWorkflow()Started");
    	WorkflowInfo objWF = mapofAllWorkflows.get(id);
        if(objWF != null)
        {
            changeStateOfWorkflow(objWF, state);    
        }
        
        objLogger.debug("changeStateOfWorkflow()end");
    }
    
    /**
     * Rescans with firing first, so newly found folders may launch before this change is applied.
     * If the state is unchanged, it only tries to fire. Any new state other than 0 unregisters the
     * runner without stopping it. Example: limit 3, a job moves from 0 to 3, the running count
     * drops from 3 to 2, and the next waiting job starts.
     */
    public void changeStateOfWorkflow(WorkflowInfo objWF, int state)
    {
    	/*
    	 * Refresh the map from the data folder first, so that workflows added or removed
    	 * there are known before the next waiting workflow is fired.
    	 */
    	anyNewWorkflow(true);
    	if(objWF != null)
        {
            // if state already same dont do anything
            int previousState = objWF.getState();
            if (previousState == state) {
            	if(killAllLicense==false)
                fireNextWorkflowInWaiting();
            	return;
            }
            try
            {
                objWF.setState(state);
                objLogger.debug("Changed state for "+ objWF.getId() + " from "+
                        getWorkflowStateString(previousState) + " to " + getWorkflowStateString(state));
                if(state!=0)
                {   // remove the entry from mapRunningWorkflow
                    mapRunningWorkflow.remove(objWF.getId());
                }
            }
            catch (CGHException e)
            {
                objLogger.error("Could not change state for " + objWF.getId() + " from " +
			    getWorkflowStateString(previousState)+ " to " + getWorkflowStateString(state));
                objLogger.error(new CGHException(1000, e).toString());
            }
        }
        
        if(killAllLicense==false)
        	fireNextWorkflowInWaiting();      	
    }
    
    
    /**
     * Asks the persistence layer whether a status record exists under the WORKFLOWSTATUS type for
     * this ID.
     */
    private boolean entityExist(String workflowID)
    {
    	return PersistenceManager.entityExist(WORKFLOW_STATUS, workflowID, null);
    }
    
       /**
        * Turns a state code into a log label; null or any code outside 0 to 6 gives "NA".
        */
       public static String getWorkflowStateString(Integer stateValue)
    {   
        if(stateValue == null)
        {
            return "NA";
        }
        if(stateValue.intValue()==2)
        {
            return "Cancelled";
        }
        else if(stateValue.intValue()==3)
        {
            return "Complete";
        }
        else if(stateValue.intValue()==5)
        {
        	return "Failed";
        }
        else if(stateValue.intValue()==4)
        {
        	return "Aborted";
        }
        else if(stateValue.intValue()==0)
        {
        	return "Running";
        }
        else if(stateValue.intValue()==1)
        {
        	return "Waiting";
        }
        else if(stateValue.intValue()==6)
        {
        	return "Completed with error";
        }
        else
        {
            return "NA";
        }
    }
}
