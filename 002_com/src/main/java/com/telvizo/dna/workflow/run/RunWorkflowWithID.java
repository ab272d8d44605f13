/*
 * Launches the workflow job stored under id as a separate Java process and follows it to the end.
 * startWorkflow reads the job's property map from the workflow status store and picks one of two
 * argument builders. Each builder loads processConfig, which runProcess then reads, so a builder
 * must run first. runProcess records state 0 and starts a watcher thread. The watcher launches the
 * child, waits for it, decides the outcome from the error file and the stored state, shows tray
 * messages, writes the console log and reports the final state to WorkFlowManager. stopWorkflow
 * and the watcher share process and processStarted under this object's monitor.
 */
package com.telvizo.dna.workflow.run;

import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.workflow.WorkflowApplication;
import com.telvizo.dna.workflow.entity.WorkFlowManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class RunWorkflowWithID extends AbstractRunWorkflow {
	
	private static Logger objLogger = Logger.getLogger(RunWorkflowWithID.class.getName());
	
	/**
	 * Main class the child JVM runs; it is always the first argument after the classpath.
	 */
	public final static String PROCESS_CLASS = "com.telvizo.cgh.application.worker.ProcessRunUDWF";
	
	// Below mentioned command is common as used by both IDE as well as CGH standalone application
	public final static String UDWF_PROCESS_COMMAND = "RUN_UDWF_PROCESS";

	public final static String header = "Sample Analyzer: Job ";
	public final static String strJobName = "JobName: ";
	public final static String duration = "Duration: ";

	/**
	 * Folder passed to the child, bare in the normal argument list and after message 30959 in the
	 * rerun list.
	 */
	private String wfFolder = null;
	/**
	 * Loaded by whichever argument builder ran last; runProcess reads WORKING_DIRECTORY from it.
	 */
	private Properties processConfig = null;
	/**
	 * Set only inside the watcher thread while holding this object's monitor, which stopWorkflow
	 * also takes before reading it.
	 */
	private Process process;
	private ProcessBuilder processBuilder;
	
	/**
	 * Job properties read by startWorkflow; both argument builders and the watcher's outcome
	 * checks depend on them.
	 */
	private Map<String, String> properties = null;

	/**
	 * gdn is either "\nSample: <name>" or "", so it can be appended to tray text without a null
	 * check.
	 */
	private String jobName, gdn;

	/**
	 * Stays null when tray notification is off or unsupported, and every display call checks for
	 * that.
	 */
	private SystemTrayIcon systemTrayIcon = null;

	/**
	 * The user and host details sent to the child come from the job properties at launch, not from
	 * these parameters.
	 */
	public RunWorkflowWithID(String id, String userName, String wfFolder, String hostName,
			String port, String hostPassword, String jobName) {
		this.id = id;
		// The normal argument list sends UDWF_PROCESS_COMMAND + "_" + context, which is
		// "RUN_UDWF_PROCESS_FE" with this value.
		this.context = "FE";
		this.wfFolder = wfFolder;
		this.ipAddress = hostName;
		this.port = port;
		this.jobName = jobName;
	}

	@Override
	public void startWorkflow() {
		// Set before anything is launched, so a stopWorkflow arriving later can clear it and the
		// watcher will destroy the child as soon as it starts.
		processStarted = true;
		CghDAO dao = AbstractPersistenceType.getInstance()
				.getWorkflowStatusDAO();
		try
		{
			// With no property map the job is never launched and its state is left as it was.
			properties = (Map<String, String>) dao.getValue(id, "WORKFLOW_JOB_PROPERTIES", null);
			if (properties	!= null)
			{
				gdn	= properties.get("GLOBAL_DISPLAY_NAME");
				if (gdn != null)
				{
					gdn	= "\nSample: "+gdn;
				}
				else
				{
					gdn	= "";
				}
				Object objRerun	= properties.get("RERUN_WF");
				Object obj3we	= properties.get("SKIP_3RD_JVM");
				objLogger.debug("RunWorkflowWithID:  rerun : " + objRerun);
				// Boolean.parseBoolean is true only for "true" in any case, so "TRUE" selects the
				// rerun arguments while "yes" or "1" selects the normal ones.
				if ((objRerun	!= null && Boolean.parseBoolean(objRerun.toString())) || 
						(obj3we!= null && Boolean.parseBoolean(obj3we.toString()))	)
				{
					runProcess(create4JVMArguments());
				}
				else
				{
					runProcess(createArguments());
				}
			}
            else
            {
                objLogger.debug("Cannot find WORKFLOW_JOB_PROPERTIES for id : "  + id);
            }
		}
		catch (CGHException e1)
		{
			e1.printStackTrace();
		}
	}

	@Override
	public void stopWorkflow() {
		// Shares the monitor with the watcher's launch block, so a child is either destroyed here
		// or, if it starts afterwards, destroyed there because processStarted is false.
		synchronized (this) {
			processStarted = false;
			if (process != null) {
				process.destroy();
			}
		}
		// The watcher holds its own reference to the builder, so clearing this field does not
		// affect a launch already under way.
		processBuilder = null;
	}

	private String[] create4JVMArguments() 
	{		
		objLogger.debug("RunWorkflowWithID: createArguments() for 4th JVM**************** Started");
		processConfig = CGHUtil.loadPropertiesFile(CGHUtil
				.getProperty("PROCRESS_CONFIG_WORKFLOW"));

		// Slots in order: main class, analysis method, folder, application type, user-name label,
		// user name, "NA", domain, host.
		String[] extraArguments = new String[9];
		// The JVM part fills 10 slots (java, heap, 2D option, three security options, log4j, home,
		// -cp, classpath), plus one on macOS. With 9 extra arguments the total is 19, or 20 on macOS.
		// Adding a JVM option means raising the 10 here.
		String[] arguments = new String[10 + (Util.isMacOS? 1: 0) + extraArguments.length];

		int index = 0;
		// The order is fixed and index counts the filled slots. On macOS the dock option sits
		// right after the heap size and shifts the rest by one.
		arguments[index++] = processConfig.getProperty(CGHUtil.isDeveloperMode()
				? "JAVA_DEV" : "JAVA");
		arguments[index++] = processConfig.getProperty("HEAP_SIZE");
		if (Util.isMacOS) {
			arguments[index++] = processConfig
					.getProperty("HIDE_JAVA_PROCESS_FROM_DOCK_MAC_OPTION");
		}
		arguments[index++] = processConfig
				.getProperty("JAVA_2D_FUNCTIONALITY_OPTION");
		arguments[index++] = processConfig.getProperty("SEC_MGR");
		arguments[index++] = processConfig.getProperty("SEC_POLICY");
		arguments[index++] = processConfig.getProperty("SEC_LOGIN_CONFIG");
		arguments[index++] = processConfig.getProperty("LOG4J_WF_CONFIG");
		// the run reads the user settings of this process's home, the one the program started with
		arguments[index++] = "-Duser.home=" + System.getProperty("user.home");
		arguments[index++] = "-cp";

		String classpath = processConfig.getProperty(CGHUtil.isDeveloperMode()
				? "CLASSPATH_DEV" : "CLASSPATH");
		arguments[index++] = classpath;
		String wfFolderPrefix	= CGHMessages.getMessage(30959).trim();
		extraArguments[0] = PROCESS_CLASS;
		String NAME_OF_ANALYSIS_METHODPrefix	= CGHMessages.getMessage(30964).trim();
		String userName= properties.get("USER_NAME");
		String hostPassword= "NA";
		String userDomain= properties.get("USER_DOMAIN");
		String hostName= properties.get("USER_HOST_MACHINE");
		// A method chosen for the rerun takes priority; ANALYSIS_METHOD_NAME is used only when
		// none was stored.
		String analysisMethodName= properties.get("ANALYSIS_METHOD_FOR_RERUN_WF");
		if (analysisMethodName == null)
			analysisMethodName= properties.get("ANALYSIS_METHOD_NAME");
		
		extraArguments[1] = NAME_OF_ANALYSIS_METHODPrefix + analysisMethodName;		
		extraArguments[2] = wfFolderPrefix + wfFolder;
		objLogger.debug("RunWorkflowWithID: createArguments()**************** ended");
		extraArguments[3] = CGHMessages.getMessage(30970) + CGHUtil.getApplicationType();
	    // The label goes in its own slot, so the child receives the label and the user name as two
	    // separate arguments.
	    String USER_NAME = CGHMessages.getMessage(30975).trim() + "" ;
	    extraArguments[4] = USER_NAME;
	    extraArguments[5] = userName;
	    extraArguments[6] = hostPassword;
		extraArguments[7] = userDomain;
		extraArguments[8] = hostName;

		// Copies the extra arguments after the classpath; index ends equal to arguments.length
		// (19, or 20 on macOS).
		for (int ii = 0; ii < extraArguments.length; ++ii) {
			arguments[index++] = extraArguments[ii];
		}
		objLogger.debug("RunWorkflowWithID: createArguments()**************** ended");
		return arguments;
	}

	private String[] createArguments() 
	{
		objLogger
				.debug("RunWorkflowWithID: createArguments() for 3th JVM**************** Started");
		processConfig = CGHUtil.loadPropertiesFile(CGHUtil
				.getProperty("PROCRESS_CONFIG_WORKFLOW"));

		// Slots: main class, command, folder, application type, user name, "NA", domain, host; on
		// a non-macOS system the full array is 18 long.
		String[] extraArguments = new String[8];
		// The same 10 JVM slots (plus one on macOS) as the rerun variant, followed by 8 extra
		// arguments.
		String[] arguments = new String[10 + (Util.isMacOS ? 1 : 0)
				+ extraArguments.length];

		int index = 0;

		arguments[index++] = processConfig.getProperty(CGHUtil.isDeveloperMode() ? "JAVA_DEV"
				: "JAVA");
		arguments[index++] = processConfig.getProperty("HEAP_SIZE");
		if (Util.isMacOS) {
			arguments[index++] = processConfig
					.getProperty("HIDE_JAVA_PROCESS_FROM_DOCK_MAC_OPTION");
		}

		arguments[index++] = processConfig.getProperty("JAVA_2D_FUNCTIONALITY_OPTION");
		arguments[index++] = processConfig.getProperty("SEC_MGR");
		arguments[index++] = processConfig.getProperty("SEC_POLICY");
		arguments[index++] = processConfig.getProperty("SEC_LOGIN_CONFIG");
		arguments[index++] = processConfig.getProperty("LOG4J_WF_CONFIG");
		// the run reads the user settings of this process's home, the one the program started with
		arguments[index++] = "-Duser.home=" + System.getProperty("user.home");
		arguments[index++] = "-cp";
		
		
		String classpath = processConfig
				.getProperty(CGHUtil.isDeveloperMode() ? "CLASSPATH_DEV"
						: "CLASSPATH");
		arguments[index++] = classpath;
		
		
		extraArguments[0] = PROCESS_CLASS;
		extraArguments[1] = UDWF_PROCESS_COMMAND + "_" + context;
		// Unlike the rerun list, the folder is sent without a label.
		extraArguments[2] = wfFolder;
		extraArguments[3] = CGHMessages.getMessage(30970) + CGHUtil.getApplicationType();
		String userName= properties.get("USER_NAME");;
		String hostPassword= "NA";
		String userDomain= properties.get("USER_DOMAIN");;
		String hostName= properties.get("USER_HOST_MACHINE");;

	    extraArguments[4] = userName;
	    extraArguments[5] = hostPassword;
		extraArguments[6] = userDomain;
		extraArguments[7] = hostName;

		for (int ii = 0; ii < extraArguments.length; ++ii) {
			arguments[index++] = extraArguments[ii];
		}
		
		return arguments;
	}

	/**
	 * Returns true once the watcher thread has started; the job's own outcome is reported later
	 * through WorkFlowManager, not through this value.
	 */
	private boolean runProcess(String[] args) {

		// a desktop without a system tray (a server, a virtual display) runs the job without tray messages
		if (WorkflowApplication.SYSTEM_TRAY_NOTIFICATION && java.awt.SystemTray.isSupported()) 
		{
			systemTrayIcon	= new SystemTrayIcon();
		}

		objLogger.debug("run process called : ");
		int i = 0;
		try {
			// Stops four short of the end, so the user name, "NA", domain and host are not written
			// to the debug log.
			for (i = 0; i < args.length - 4; i++)

			{
				objLogger.debug("Argument " + i + " =" + args[i]);
			}
			
			processBuilder = new ProcessBuilder(args);
			String workingDirectoryString	= processConfig.getProperty("WORKING_DIRECTORY");
			if (workingDirectoryString	!= null &&
					workingDirectoryString.trim().length() > 0	)
			{
				// A blank or missing WORKING_DIRECTORY falls back to the directory this process
				// was started in.
				processBuilder.directory(new File(workingDirectoryString));
			}
			else
			{			
				processBuilder.directory(new File(System.getProperty("user.dir")));
			}
			Thread.sleep(200);
			objLogger.debug("Before changing state to RUNNING of: " + id);
			try
			{
				// State 0 is what the log calls RUNNING. It is written before the watcher starts,
				// and the no-error branch later counts 0 as completed too.
				PersistenceManager.getReference().setValue("WorkflowStatus", id, "state", 0, null);
			}
			catch (CGHException e1)
			{
				e1.printStackTrace();
			}
			objLogger.debug("Changed state to RUNNING of: " + id);
			// The watcher holds this local because stopWorkflow may null the processBuilder field
			// at any time.
			final ProcessBuilder builder = processBuilder;
			Thread newThread = new Thread(new Runnable() {

				@Override
				public void run() {

					// Codes as the log lines name them: 3 completed, 4 killed, 5 failed, 6
					// completed with error. 5 stays the value if an exception skips the checks.
					int stausforUI = 5;
					try {
						if (systemTrayIcon != null) 
						{
							systemTrayIcon.display( 
									"Sample Analyzer: Job Started..." , 
									"JobName: "  + jobName + gdn + "\n ", true);
						}

						long startTime	= System.currentTimeMillis();
						// Assigned here, so process is only set once this thread has run; a
						// stopWorkflow that came first leaves it null and the new child is destroyed.
						synchronized (RunWorkflowWithID.this) {
							process = builder.start();
							if (!processStarted) {
								process.destroy();
							}
						}
						// The child's error and output streams are handed to StreamGobbler threads
						// before waitFor, so neither pipe is left unread while the parent blocks.
						StreamGobbler errorSG = new StreamGobbler(process.getErrorStream(), "ERROR");
						errorSG.start();
						StreamGobbler inputSG = new StreamGobbler(process.getInputStream(), "OUTPUT");
						inputSG.start();
						int exitStatus = process.waitFor();
						long endTime	= System.currentTimeMillis();
						long lExTimeInMillisec	= endTime - startTime;
						// Two seconds are taken off the measured time before it is shown; a run of
						// 127,500 ms counts as 125,500 ms.
						lExTimeInMillisec		= lExTimeInMillisec - 2000;
						String strStatus = "Failed";
						if (0 != exitStatus) 
						{
							stausforUI	=  5;
							objLogger.debug("Before changing state to FAILED of: " + id);
							stausforUI = 5;
							objLogger.debug("After changing state to FAILED of: " + id);
							strStatus = "Failed";
						}

						// Each branch below sets both stausforUI and strStatus, so the outcome
						// comes from the error file and the stored state.
						boolean isError = checkForError();
						final String errorMsgCompletedWithProfileFailed = CGHMessages.getMessage(31485);
						final String errorMsgCompletedWithExportFailed = CGHMessages.getMessage(31486);
						
						final String errorMsg = getErrorMessage();
						if (isError) 
						{
							// Only these two messages mean the job finished with partial failure;
							// any other error text leads to the stored-state check below.
							if (errorMsgCompletedWithProfileFailed.equals(errorMsg) || 
									errorMsgCompletedWithExportFailed.equals(errorMsg)) 
							{
								objLogger.debug("Before changing state to COMPLETED_WITH_ERROR of: " + id);
								stausforUI	= 6;
								objLogger.debug("After changing state to COMPLETED_WITH_ERROR of: " + id);
								strStatus	= "Completed with error";
							} 
							else
							{

								Object wState = AbstractPersistenceType.getInstance().getWorkflowStatusDAO().getValue(id, "state", null);
								// A stored 4 means the job was killed while it ran, so the error
								// file is reported as an abort rather than a failure.
								if (wState != null && ((Integer)wState).intValue() == 4)
								{
									objLogger.debug("Before changing state to KILLED of: " + id);
									stausforUI	= 4;
									objLogger.debug("After changing state to KILLED of: " + id);
									strStatus	= "Aborted";
								}
								else
								{							
									objLogger.debug("Before changing state to FAILED of: " + id);
									stausforUI	= 5;
									objLogger.debug("After changing state to FAILED of: " + id);
									strStatus	= "Failed";
								}
							}
						} 
						else 
						{
							Object wStateCheck = AbstractPersistenceType
							.getInstance().getWorkflowStatusDAO()
							.getValue(id,
									"state", null);
							int wStateValue = ((Integer) wStateCheck).intValue();
							// With no error file, a stored 3 or the 0 written at launch counts as
							// completed. 4 counts as aborted, and any other value as failed.
							if (wStateValue == 3 || wStateValue == 0)
							{
								objLogger.debug("Before changing state to COMPLETE of: " + id);
								stausforUI	= 3;
								objLogger.debug("After changing state to COMPLETE of: " + id);
								strStatus	= "Completed";
							}
							else
							{
								if (wStateValue == 4)
								{
									objLogger.debug("Before changing state to KILLED of: " + id);
									stausforUI	= 4;
									objLogger.debug("After changing state to KILLED of: " + id);
									strStatus	= "Aborted";
								}
								else
								{							
									objLogger.debug("Before changing state to FAILED of: " + id);
									stausforUI	= 5;
									objLogger.debug("After changing state to FAILED of: " + id);
									strStatus	= "Failed";
								}
							}
						}
						// The cast binds to the millisecond value first; 125,500 ms gives 125
						// seconds, then 2 minutes and 5 seconds, shown as "2min 5seconds".
						int durationInSecond	= (int)lExTimeInMillisec/1000;
						long minutes	= 0l;
						if (durationInSecond >= 60)
						{
							minutes	= (long)durationInSecond/60;
							durationInSecond	= durationInSecond%60;
						}
						String exTimeString	= (minutes + "min " + durationInSecond + "seconds");
						if (systemTrayIcon != null) 
						{
							systemTrayIcon.display( 
									"Sample Analyzer: Job " + strStatus , 
									"JobName: "  + jobName + gdn + 
											"\nDuration: " + exTimeString +"\n ", false);
						}

					} catch (OutOfMemoryError ex) {
						ex.printStackTrace();
						objLogger.error("Out of Memeory Error occured on running process",
								ex);
					} catch (Exception e) {
						e.printStackTrace();
						objLogger.error("Exception occured on running process",
								e);
					}
					finally
					{
						// Runs even if the launch or wait failed: the console log is written for
						// every job, and only then is the job's state changed (below), which drops it
						// from the running list that keeps this process alive (WorkflowApplication.run).
						try {
							// JOB_OUTPUT_DIR here comes from the status record; the per-array
							// check below uses the copy in the job properties instead.
							String o = (String) PersistenceManager.getReference().getValue("WorkflowStatus", id, "JOB_OUTPUT_DIR", null);
							WorkflowJob wJob = (WorkflowJob) PersistenceManager.getReference().getValue("WorkflowStatus", id, "", null);
							Map jobProperties = wJob.getProperties();
							String jobOutputFolderName = wJob.getName();
				    		if (jobProperties != null)
				    		{
				    			// A non-blank JOB_OUTPUT_FOLDER_NAME replaces the job's name as
				    			// the output folder name.
				    			String jobOutputFolderNameTemp	= ((String)jobProperties.get("JOB_OUTPUT_FOLDER_NAME"));
				    			if (jobOutputFolderNameTemp != null && jobOutputFolderNameTemp.trim().length() > 0)
				    			{
				    				jobOutputFolderName	= jobOutputFolderNameTemp.trim();
				    			}
				    		}
				    		String workflowLog = (String) AbstractPersistenceType.getInstance().getWorkflowStatusDAO().getValue(id, "WORKFLOW_LOG", null);
				    		String strTemp	= null;
				    	      // An explicit CONSOLE_FILE_PATH wins; otherwise the path is built
				    	      // under <output dir>/<folder>/Samples/.
				    	      if(jobProperties != null && jobProperties.get("CONSOLE_FILE_PATH") != null)
				    	      {
				    	    	  strTemp = (String) jobProperties.get("CONSOLE_FILE_PATH");
			    	          }
			    	          else
			    	        	{

				    			  String strTemp1 = o + CGHConstants.FILE_SEPERATOR + jobOutputFolderName + CGHConstants.FILE_SEPERATOR + "Samples" + CGHConstants.FILE_SEPERATOR ; 
	    						  String PerArrLog = null;
	    						  			    						  
	    						  if(jobProperties != null)
	    						  {
	    							String jobName = (((String)jobProperties.get("JOB_OUTPUT_DIR")) + File.separator + jobOutputFolderName);
	    							File f = new File(jobName);
	    							String jobGDNMap = (String)jobProperties.get("JOB_GDN_DIRECTORY_MAP_STRING");
	    							//Run only if f exists
	    							if(f.exists() && jobGDNMap!= null && jobGDNMap.length() > 0)
	  					    		{
	      	    						PerArrLog = CGHUtil.createPerArrayLog(workflowLog, 
	      	    							(String)jobProperties.get("JOB_OUTPUT_DIR") + File.separator + jobOutputFolderName, 
	      	    							jobGDNMap);
	      	    		    		} 
	    						  }
	    						  
	    							  if(PerArrLog != null)
	    							  {
	    								  strTemp = strTemp1 + PerArrLog + CGHConstants.FILE_SEPERATOR + CGHMessages.getMessage(CYTOMessageKeys.JOB_SUMMARY_LOG_CONSOLE_FOLDER_TITLE) + 
	    								  CGHConstants.FILE_SEPERATOR + "consoleLogger.txt";
	    							  }
	    							  else
	    							  {
	    								  // Without a per-array folder the sample's display name
	    								  // is the folder; for output dir "/out", folder "Job1"
	    								  // and name "S1" (separator "/") the file is
	    								  // "/out/Job1/Samples/S1/<console
	    								  // title>/consoleLogger.txt".
	    								  strTemp = strTemp1 + (String) jobProperties.get("GLOBAL_DISPLAY_NAME")+ CGHConstants.FILE_SEPERATOR + CGHMessages.getMessage(CYTOMessageKeys.JOB_SUMMARY_LOG_CONSOLE_FOLDER_TITLE) + 
	    								  CGHConstants.FILE_SEPERATOR + "consoleLogger.txt";
	    							  }	
	    						 
	    					  }
		    	      
			    	          objLogger.debug("outputDir:"+strTemp);
			    	          
			    	          saveLog(workflowLog, strTemp);
							objLogger.debug("After writing the console log to file at location:"+strTemp);
				    		
				    		
						} catch (IOException e) {
							e.printStackTrace();
					            objLogger.error("IO Exception occured while writing the console log to file", e);
				             }
				    		 catch (CGHException e) {
				    			e.printStackTrace();
				                objLogger.error("Exception during fetching job from database", e); 
				             } catch (IncompleteImportException e) {
				            	e.printStackTrace();
				            	objLogger.error("Exception during fetching job from database", e); 
				             }catch (Exception e) {
				            	 e.printStackTrace();
							}
						// Placed after the try and its catches inside finally, so it runs even
						// when the launch, the wait or the log writing failed.
						WorkFlowManager.getInstance().changeStateOfWorkflow(id, stausforUI);
					}
				}
			});
			// Daemon thread: the JVM ends once no job is running, and a job is running
			// until its console log is written (the finally above).
			newThread.setPriority(Thread.MIN_PRIORITY);
			newThread.setDaemon(true);
			newThread.start();
	

		} catch (Exception e) {
			
		    // Reached for failures before the thread starts, such as an interrupted sleep or a bad
		    // working directory; the child is not launched then.
		    objLogger.error(e);
		    e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * The child's error file is found by id through SerializationUtil; an empty file counts the
	 * same as a missing one.
	 */
	private boolean checkForError() {
		objLogger.debug("check for error: ");
		String fileName =
				SerializationUtil.getBinaryFileName(10, id, "errorFile.txt");
		File file = new File(fileName);

		if (!file.exists()) {
			return false;
		}
		long fileSize = 0;
		fileSize = file.length();
		if (fileSize <= 0)
		{
			return false;
		}
		
		objLogger.debug("found error file");
		return true;
	}
	
	private void saveLog(String workflowLog, String fileName) throws IOException {
        BufferedWriter bw = null;
        try {
            boolean append = false;
            objLogger.debug("Console log file name:"+fileName);
            
            // Creates any missing parent folders, since the console path may point into folders
            // the job never made.
            File fnNoFileName	= new File((new File(fileName)).getParent());
        	if(!fnNoFileName.exists())
            {
        		fnNoFileName.mkdirs();
            }
            
            // Removes each tag pair on a line without removing the text between tags:
            // "<b>Done</b>" becomes "Done"; "." does not match line breaks.
            String finalLog	= workflowLog.replaceAll("\\<.*?\\>","");
            
            File file = new File(fileName);
            // A new file gets the whole stripped log, with append still false.
            if (!file.exists()) {
            	file.createNewFile();
            }
            else
            {	                
            	// Existing file: append only the header and the latest step of the log
            	final String DASHES = "*******************************************************";
            	int indexOfDASHES = finalLog.indexOf(DASHES);
            	// A marker at index 0 counts as not found, here and in the two searches below.
            	if (indexOfDASHES > 0)
            	{
            		finalLog = finalLog.substring(indexOfDASHES);
            	}
                
                String head = "";
                
                final String STARTING_WORKFLOW = "Starting Workflow:";
                // For "***\nA\nStarting Workflow: W\nExecuting Step: 1\nExecuting Step: 2\nend",
                // head is "***\nA\n" and the rest starts at "Starting Workflow:".
                int stratOfStartingWorkflow = finalLog.lastIndexOf(STARTING_WORKFLOW);
                if(stratOfStartingWorkflow > 0)
                {
                    head = finalLog.substring(0,stratOfStartingWorkflow);
                    finalLog = finalLog.substring(stratOfStartingWorkflow);
                }
                
          
                
                String tail = "";
                
                final String EXECUTING_STEP = "Executing Step:";
                int stratOfExecutingStep = finalLog.lastIndexOf(EXECUTING_STEP);
                if(stratOfExecutingStep  > 0)
                {
                    tail = finalLog.substring(stratOfExecutingStep);
                }
                else
                {
                  objLogger.debug(stratOfExecutingStep) ;
                }
                
                // With both markers found, the text between the last "Starting Workflow:" and the
                // last "Executing Step:" is dropped; the example appends "***\nA\nExecuting Step:
                // 2\nend".
                if(stratOfStartingWorkflow > 0 && stratOfExecutingStep > 0)
                {
                    finalLog = head + tail;
                }
                
                append = true;
            }
            // append is true only for an existing file, so earlier runs' logs stay ahead of the
            // new part.
            bw = new BufferedWriter(new FileWriter(fileName, append));
            if (null != finalLog)
            {
            	bw.write(finalLog);
            }
            bw.close();	            
            
        }
        catch (Exception e) {
        	e.printStackTrace();
			// An exception from this close is not caught, so it leaves saveLog as the declared
			// IOException.
			if (bw!= null)
			{
			    bw.close();
			}
		}
    }

	/**
	 * Returns the third line of the error file: "" when the file is missing, and null when it has
	 * fewer than three lines, which matches neither message the watcher compares it with.
	 */
	private String getErrorMessage() {
		objLogger.debug("get Error Message started");
		String strErrorMessage = "";

		String fileName =
				SerializationUtil.getBinaryFileName(10, id, "errorFile.txt");
		BufferedReader bufferedReader = null;
		File file = new File(fileName);

		if (file.exists()) {
			try {
				bufferedReader =
						new BufferedReader(new FileReader(file));

				// The first two lines are read and thrown away; only the third is kept as the
				// message.
				bufferedReader.readLine();
				bufferedReader.readLine();
				strErrorMessage =
						bufferedReader.readLine();
			} catch (Exception ex) {
				// A read failure is logged as fatal and the method returns whatever was read
				// before the failure.
				objLogger.fatal(new CGHException(1001, ex).toString());

			}finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						objLogger.fatal(new CGHException(1001, e).toString());
					}
				}
			}
		}
		objLogger.debug("get Error Message end");
		return strErrorMessage;

	}
}
