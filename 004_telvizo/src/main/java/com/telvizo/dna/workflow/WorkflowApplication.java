package com.telvizo.dna.workflow;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.entity.WorkFlowManager;
import com.telvizo.dna.workflow.talk.TalkWorkflowMgr2Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/** 
* WorkflowApplication is the main class which runs when the heavy 
* weight JVM "WorkflowMonitor" gets invoked through the user 
* interaction on the "Start Workflow". This class internally uses     
* "WorkflowMgr" which does all the processing of a workflow and 
* controls the "runnability" of the "WorkflowMonitor" JVM according 
* to the pending and running workflows.  
* One instance of this gets created upon starting the WorkflowMonitor
* JVM. This class is also responsible for creating the "Start.cfg" file and 
* setting up the application type.
*/ 
public class WorkflowApplication implements Runnable {

	/** The instance of workflow manager                       */
	public static WorkFlowManager wfMgr;

	/**
	 * Process Id of the workflow process 
	 */
	public static String WORKFLOW_PROCESS_ID = "Workflow";
	
	/** Attribute for a single logger instance for this class.           */
	private static Logger objLogger = Logger.getLogger(WorkflowApplication.class.getName());
	
	/** The delay in milliseconds between two checks of the workflows    */
	public static int _delay = 5000;
	
	/** "Start.cfg" file used to indicate the status of the current process. */
	private static File startFile = null;
	
	/** iterator for refreshFolder function call.                        */
	private int refreshFolderCount = 0;
	
	/** Itertor for time entry in the start file.                        */
	private int refreshStartFileEntry = 0;
	
	/** Talk workflow Mgr2 application				 */
	private TalkWorkflowMgr2Application wfMgr2AplSocket = new TalkWorkflowMgr2Application();
	
	/** 
	 * Sets whether to display Workflow info in System tray or not : 
	 * on - 'true'
	 * off - 'false' 
	 */
	public static boolean SYSTEM_TRAY_NOTIFICATION = true;

	/**
	 * The main method of this class. Loads the configuration, registers the
	 * workflow process and sets the application type when it is passed as
	 * the first argument; the second argument switches the system tray
	 * notification. Method checks whether the application is currently already 
	 * running by verifying the status file or not. if yes, it just returns. Else
	 * it writes the status file which holds the current time and is used to
	 * tell whether the application is running.  
	 * at last, the workflow manager is assigned to the static variable.
	 *                   
	 */
	public static void main(String[] args) {
		try {
			
			// Loading the log 4j configuration file.
			PropertyConfigurator.configure("config/log4j_wf.lcf");
						
			// Loading the CGHProperties 
			CGHUtil.loadCGHProperties();
			
			// Loading the resources file we need for messages
			CGHMessages.loadResourceBundle();
			
			// Initialize the workspace setting
			WorkSpace.getInstance().set(21186, 3);
			
			// The raw id is made unique before registering, so several monitor processes can be
			// told apart when they deregister.
			WORKFLOW_PROCESS_ID = CGHUtil.getUniqueId(WORKFLOW_PROCESS_ID);
			CGHUtil.registerProcess("Workflow",WORKFLOW_PROCESS_ID);
			
			if (args != null && args.length > 0) {
				// The first argument is read only when it starts with the prefix from message
				// 30970; the rest must parse as an integer, otherwise NumberFormatException falls
				// into the catch below and no manager is created.
				String keyString = CGHMessages.getMessage(30970);
				if (args[0].startsWith(keyString)) {
					args[0] = args[0].substring(keyString.length());
					CGHUtil.setApplicationType(Integer.valueOf(args[0]));
				}
				if (args.length > 1) {
					// Any text other than "true" (ignoring case) turns tray notification off; a
					// missing second argument leaves it on.
					SYSTEM_TRAY_NOTIFICATION = Boolean.valueOf(args[1]).booleanValue();
				}
			}
			
			// Check the application status file
			if (createApplicationStatusFile()) {
				// The manager is created only after the status file check passes, so a second JVM
				// returns here without ever touching the workflows.
				wfMgr = WorkFlowManager.getInstance();
				// workflows saved as running in an earlier session have no process now, so queue them again
				ArrayList<String> staleIDs = wfMgr.getListOfWorkflowIDs(0);
				staleIDs.removeAll(wfMgr.getListOfRunningWorkflowIDs());
				for (String id : staleIDs) {
					wfMgr.changeStateOfWorkflow(id, 1);
				}
			} else {
				objLogger.info("Workflow Manager is already running , don't start it again");
				return;
			}

		} catch (Exception ex) {
			objLogger.error("Could not load CGH properties / resource bundle.");
			objLogger.error(new CGHException(1000, ex).toString());
			ex.printStackTrace();
			// Clearing the manager on any startup failure keeps the worker thread from starting.
			wfMgr = null;
		}
		
		if (wfMgr != null) {
			// The constructor starts the polling thread itself, so the new instance needs no
			// reference.
			new WorkflowApplication();
		}
	}

	/**
	 * Constructor for the WorkflowApplication class which initializes 
	 * a new thread with the "Runnable" for WorkflowManager.   
	 */
	public WorkflowApplication() {
		Thread workflowThread = new Thread(this);
		workflowThread.start();
	}

	/**
	 * Sets the delay between two checks of the workflows.
	 */
	public void setDelay(int d) {
		_delay = d;
	}
	
	/**
	 * Stops the workflow manager.
	 */
	public void terminateAll() {
		// Throws NullPointerException when called after startup failed or the loop has ended with
		// a null manager.
		wfMgr.suicideManager();
	}

	/**
	 * This method constantly checks the new and running workflows and terminates this
	 * process when no workflow is pending. Method defines the conditions when this
	 * JVM needs to be terminated and periodically refreshes the time entry
	 * of the start file.  
	 * 
	 */
	public void run() {
		objLogger.info("Starting the WorkflowMonitor JVM.");
		while (wfMgr != null) {
			// Check if application is to be terminated 
			ArrayList newWorkflows = wfMgr.getListOfWorkflowIDs(1);
			if(newWorkflows == null || newWorkflows.size() == 0) {
				ArrayList workflowIds = wfMgr.getListOfRunningWorkflowIDs();
				if(workflowIds == null || workflowIds.size() == 0) {
					objLogger.info("Stopping the WorkflowMonitor JVM.");
					CGHUtil.deRegisterProcess("Workflow", WORKFLOW_PROCESS_ID);
					// Deleting the status file here lets the next launch start at once instead of
					// waiting for the entry to go stale.
					startFile.delete();
					break;
				}
			}
			
			//Refresh folder 
			if (++refreshFolderCount == 5) {
				wfMgr.anyNewWorkflow(true);
				refreshFolderCount = 0;
			}
			// Every 36 loops, about 3 minutes at the default delay, the time entry is rewritten so
			// other launches see this process as alive.
			if (++refreshStartFileEntry == 36) {
				makeTimeEntryInStartFile();
				refreshStartFileEntry = 0;
			}
			
			// Sleep for '_delay'
			try {
				// An interrupt is only logged; the loop keeps going and only an empty workload
				// ends it.
				Thread.sleep(_delay);
			} catch (InterruptedException ie) {
				objLogger.error(ie);
				objLogger.error(new CGHException(1000, ie).toString());
				ie.printStackTrace();
			}
		}
	}
	
	/**
	 * Method writes into the "Start.cfg" file the current time in long
	 * format giving the current status of the application.  
	 *             
	 */
	private static void makeTimeEntryInStartFile() {
		try {
			// The file is overwritten, not appended, so it always holds one line with a single
			// millisecond value.
			if (startFile != null && startFile.canWrite()) {
				FileWriter fw = new FileWriter(startFile);
				fw.write(System.currentTimeMillis() + "");
				fw.close();
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
		}
	}
	
	/**
	 * Method checks whether a new application is allowed to start 
	 * by verifying the time entry of a previously made 
	 * "Start.cfg" file. Returns false if application is already
	 * running, true otherwise.                     
	 * 
	 */
	private static boolean createApplicationStatusFile() {		
		try {
			StringBuilder startFileStr = new StringBuilder();
			startFileStr.append(WorkFlowManager.dataDirectory).append("Start.cfg");
			//only if file exist need to verify its current status
			//else create the file and just return true
			startFile = new File(startFileStr.toString());
				
			if (startFile.exists()) {
				FileReader fr = new FileReader(startFile);
				BufferedReader br = new BufferedReader(fr);
				String timeStr = br.readLine();
				br.close();
				fr.close();
				// An empty file is treated as a live process, so the launch is refused rather than
				// replacing it.
				if (timeStr == null) {
					return false;
				} else {
					// A non-numeric first line throws NumberFormatException, which the IOException
					// handler does not catch; it reaches the catch in main.
					long timeDiff = System.currentTimeMillis() - Long.valueOf(timeStr).longValue();
					// The stale limit is _delay * 60 ms; with 5000 ms that is 300000 ms, 5
					// minutes, which is more than the 3-minute refresh period, so a live process
					// is never taken as stale.
					if (timeDiff > _delay * 60) {
						startFile.delete();
					} else {
						return false;
					}
				}	
			}
			if (!startFile.createNewFile()) {
				return false;
			}
			// deleteOnExit removes the file on a normal JVM exit even when the run loop never
			// reaches its own delete.
			startFile.deleteOnExit();
			// The time entry is written right away, so a launch within the next few minutes sees a
			// fresh value.
			makeTimeEntryInStartFile();
		} catch (IOException e) {
			objLogger.error("Could not create the Start indicator file.");
			objLogger.error(new CGHException(1000, e).toString());
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Overridden finalize method for this class. Is called by 
	 * the java garbage collector so as to gain control before 
	 * destroying this instance.                                      
	 */
	protected void finalize() {
		CGHUtil.deRegisterProcess("Workflow", WorkflowApplication.WORKFLOW_PROCESS_ID);
		// startFile is static and set only in createApplicationStatusFile, which main calls before
		// any instance exists.
		if (startFile.exists()) {
			startFile.delete();
		}
	}
}
