/*
 * Keeps two insertion-ordered maps keyed by job id, one of console panels and one of workflow
 * jobs, in a single lazily created instance. updateStatus rebuilds both maps from the persisted
 * list of workflow jobs. addConsolePanel puts a new job's panel ahead of the existing ones and
 * raises a static flag, which callers read and reset through the static accessors.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.ConsolePanel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ConsolePaneManager 
{

  private static Logger objLogger = Logger.getLogger(ConsolePaneManager.class.getName());
  
  public static final String SUMMARY_CONSOLE = "Summary Console";
  
  private static ConsolePaneManager consolePaneManager = null;
  /**
   * Console panels keyed by job id.
   */
  private LinkedHashMap <String, ConsolePanel> consolepaneMap;
  
  private String selectedTabName="";
  
  /**
   * Static and shared by all callers; addConsolePanel sets it to true, and only setNewJobAdded
   * sets it back to false.
   */
  private static boolean isNewJobAdded = false;
  /**
   * Workflow jobs keyed by job id.
   */
  private LinkedHashMap <String, WorkflowJob> jobMap  = new LinkedHashMap <String, WorkflowJob>() ;

  public static boolean isNewJobAdded() {
    return isNewJobAdded;
  }

  public static void setNewJobAdded(boolean isNewJobAdded) {
    ConsolePaneManager.isNewJobAdded = isNewJobAdded;
  }

  public String getSelectedTabName() {
    return selectedTabName;
  }

  private ConsolePaneManager() {
    objLogger.debug("ConsolePaneManager created***************");
    consolepaneMap = new LinkedHashMap <String, ConsolePanel>();
  }
  
  /**
   * The instance is created on the first call and returned on every later call.
   */
  public static ConsolePaneManager getInstance()
  {
    if(consolePaneManager == null)
      consolePaneManager =  new ConsolePaneManager();
    
    return consolePaneManager;
  }
  
  public void updateStatus()
  {
    List<WorkflowJob> list = null;
    try 
    {
      // If the lookup throws or gives no list, both maps are kept as they are.
      list = (List<WorkflowJob>) PersistenceManager.getReference()
                                                         .getValue("WorkflowStatus",
                                                                   null,
                                                                   "getAllWorkflowJobs",
                                                                   null);
    } 
    catch (CGHException e) 
    {
      e.printStackTrace();
    } catch (IncompleteImportException e) 
    {
      e.printStackTrace();
    }
    if(list == null)
      return;
    
    // Both maps are cleared only once a non-null list has arrived, then refilled in list order; a
    // repeated job id in the list replaces the earlier entry in both maps.
    consolepaneMap.clear();
    
    jobMap.clear();
    
    for(WorkflowJob job : list)
    {
     jobMap.put(job.getJobId(), job);
      
 	 addToMap(job.getJobId(), new ConsolePanel(job.getJobId(), job.getName()));  
    }
  }
  
  public WorkflowJob getJob(String jobId)
  {
    try
    {
      // Gives null for an id that is not in the map.
      return jobMap.get(jobId);
    }
    catch(Exception e)
    {
      e.printStackTrace(); 
    }
    return null;
  }
  
  public void addConsolePanel(WorkflowJob job, boolean isRerun)
  {
    String jobId = job.getJobId();
    String name  = job.getName();

    // A job id that is already present changes nothing: neither map nor the flag is touched.
    if(!consolepaneMap.containsKey(jobId)) 
    {

      ConsolePanel objConsole_definer = new ConsolePanel(jobId, name);
      // A new map is built with the new panel first and the old entries copied after it, so the
      // newest job comes first when iterating. For example, panels {A, B} plus job C become {C, A,
      // B}, while jobMap simply appends C at the end.
      LinkedHashMap <String, ConsolePanel>newList  = new LinkedHashMap <String, ConsolePanel>();
      newList.put(jobId, objConsole_definer);
      newList.putAll(consolepaneMap);
      consolepaneMap = newList;
      jobMap.put(job.getJobId(), job);  
      isNewJobAdded = true;
    }
  }  
 private void addToMap(String jobId, ConsolePanel obj)
 {
	 consolepaneMap.put(jobId, obj);
 }
  public void removeConsolePanel(String jobId)
  {
      consolepaneMap.remove(jobId);  
      jobMap.remove(jobId);
  }
  
  /**
   * Compares the given string, ignoring case, against the job id keys of the panel map, so "job1"
   * matches key "JOB1"; gives false for a null string or an empty map.
   */
  public boolean checkConsoleByName(String name)
  {
    boolean isFound  = false;
    
    if(name != null && consolepaneMap != null && consolepaneMap.size() > 0)
    {
      Set<String> keys = consolepaneMap.keySet();
      for(String key : keys)
      {
        if(name.equalsIgnoreCase(key))
           return true;  
      }
    }
    return isFound;   
  }
  
  /**
   * @return the jobMap
   */
  public LinkedHashMap <String, WorkflowJob> getJobMap() {
    return jobMap;
  }
}
