/*
 * Runs a workflow in a separate JVM and records how it ended. startWorkflow reads the workflow's
 * generalInfo map from persistence, and its SKIP_3RD_JVM flag picks which of two command lines to
 * build from a properties file. runProcess then starts the process on a low-priority daemon
 * thread, so the caller is not blocked. That thread waits for the exit code, checks an error file
 * kept under the workflow id, reads the stored state and sets the final state through
 * WorkFlowManager. It can also show tray notifications when the run starts and ends. stopWorkflow
 * destroys the child process once it exists.
 */
package com.telvizo.dna.workflow.run;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.WorkflowApplication;
import com.telvizo.dna.workflow.entity.WorkFlowManager;
import com.telvizo.dna.workflow.entity.WorkflowInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This class accepts the workflow id and folder as parameters, prepares a
 * workflow command and then invokes a JVM with it. It also monitors the
 * forked process and updates the workflow state when the process ends.
 * 
 */

public class RunWorkflowWithID extends AbstractRunWorkflow {	
	private static Logger objLogger = Logger.getLogger(RunWorkflowWithID.class.getName());
	// Hard coded to pick Analytics process. [Need[ed]To Remove Hardcoding]
	public static final String PROCESS_CLASS = "com.telvizo.cgh.application.worker.ProcessRunUDWF";
	public static final String UDWF_PROCESS_COMMAND = "RUN_UDWF_PROCESS";
	/**
	 * These prefixes build the caption and text of the tray notifications shown at start and end.
	 */
	public static final String header = "Agilent Genomic Workbench: Workflow ";
	public static final String strJobName = "Experiment Name: ";
	public static final String workflowName = "Workflow: ";
	public static final String duration = "Duration: ";

	/**
	 * Serves as the persistence key for the status record read in startWorkflow, and as the folder
	 * argument of the default command line.
	 */
	private String wfFolder = null;
	/**
	 * Filled by whichever argument builder runs, and replaced again by getWorkingDirectory.
	 * runProcess reads WORKING_DIRECTORY from it, so a builder has to run first.
	 */
	private Properties processConfig = null;
	private WorkSpace workSpace = null;

	/**
	 * Assigned on the worker thread only when the process starts. Before that it is null, and
	 * stopWorkflow skips the destroy call.
	 */
	private Process             process;
	private ProcessBuilder      processBuilder;
	
	private String experimentName;
	private String wName ;
	
	private SystemTrayIcon systemTrayIcon = null;

	/**
	 * The generalInfo map loaded in startWorkflow. create4JVMArguments reads WF_DIR_NAME and
	 * workflowName from it, so it must be loaded before that method runs.
	 */
	private HashMap				properties=null;

	/**
	 * Constructor for creating run workflow instance
	 * 
	 * @param id
	 *            - workflow id
	 * @param context
	 *            - context (not used, the context is always "FE")
	 * @param wfFolder
	 *            - workflow folder
	 * @param ipAddress
	 *            - ip address from where analysis started
	 * @param port
	 *            - port
	 * @param experimentName
	 *            - experiment name
	 * @param wName
	 *            - workflow name
	 */
	public RunWorkflowWithID(String id, String context, String wfFolder, String ipAddress, String port, String experimentName, String wName) {
		this.id = id;
		// The context argument is ignored and the field always starts as "FE". createArguments may
		// later change it to "TargetEnrichment".
		this.context = "FE";
		this.wfFolder = wfFolder;
		
		this.ipAddress= ipAddress;
		this.port = port;
		this.experimentName = experimentName;
		this.wName=wName;
	}

	public void startWorkflow() {
		// The flag is set before the lookup, so address and port are locked even when the lookup
		// fails or finds no record.
		processStarted = true;
		workSpace = WorkSpace.getInstance();
		try {
			// The status record is looked up by wfFolder, not by id.
			properties = (HashMap) PersistenceManager.getReference().getValue("WorkflowStatus", this.wfFolder, "generalInfo", null);

			if (properties != null) {
				Object skip3rdJVM = properties.get("SKIP_3RD_JVM");

				// Only a value whose string form is "true", in any case, picks the alternative
				// command line. For example, "TRUE" leads to create4JVMArguments, while "yes" or
				// null leads to createArguments.
				boolean isSkip3rdJVM = skip3rdJVM != null && Boolean.parseBoolean(skip3rdJVM.toString());
				if (isSkip3rdJVM) {
					runProcess(create4JVMArguments());
				} else {
					runProcess(createArguments());
				}
			} else {
				// Nothing is launched in this case and the method simply returns.
				objLogger.debug("Cannot find WORKFLOW_JOB_PROPERTIES for id : " + this.id);

			}
		} catch (CGHException ex) {
			// Persistence failures are only printed, and no process is started.
			ex.printStackTrace();

		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}

	}

	public void stopWorkflow() {
		// Clearing the flag lets resetIpAddress and resetPort take effect again.
		processStarted = false;
		// Nothing is destroyed if the process was never started, because process is only
		// assigned on the worker thread.
		if (this.process != null) {
			this.process.destroy();
		}
                this.processBuilder=null;
	}

	/**
	 * This method returns list of arguments that should be passed to create a
	 * workflow JVM.
	 * 
	 * @return
	 */
	private String[] createArguments() {
		// The config file path comes from the PROCRESS_CONFIG_WORKFLOW property, spelled as shown.
		// A missing or unreadable file is logged as fatal.
		try {
			FileInputStream pcIs =
							new FileInputStream(CGHUtil.getProperty("PROCRESS_CONFIG_WORKFLOW"));
			this.processConfig = new Properties();
			this.processConfig.clear();
			this.processConfig.load(pcIs);
		} catch (FileNotFoundException e) {
			objLogger.fatal(new CGHException(1001, e).toString());
		} catch (IOException e) {
			objLogger.fatal(new CGHException(1001, e).toString());
		}

		String[] arrCommands = new String[4];

		// The array holds four JVM entries (java executable, heap option, classpath switch,
		// classpath) followed by the four program arguments, eight slots in all. They are filled
		// in order through index.
		String[] cmdArguments = new String[4 + arrCommands.length];
		int index = 0;
		cmdArguments[index++] = this.processConfig.getProperty("JAVA");
		cmdArguments[index++] = this.processConfig.getProperty("HEAP_SIZE");
		cmdArguments[index++] = this.processConfig.getProperty("CLASSPATH_SWITCH");
		cmdArguments[index++] = this.processConfig.getProperty("CLASSPATH");


		// Target enrichment workflows run in their own context
		String workflowAnalysisType = CGHUtil.getWFAnalysisType(this.id);
		// This must happen before arrCommands[1] is built, because the context becomes part of
		// that command token.
		if( workflowAnalysisType!=null && workflowAnalysisType.equalsIgnoreCase("TargetEnrichment")){
				this.context= "TargetEnrichment";
		}

		// Hard coded to pick DNA Analytics process. [Need[ed]To Remove
		// Hardcoding]
		arrCommands[0] = RunWorkflowWithID.PROCESS_CLASS;

		// Gives for example RUN_UDWF_PROCESS_FE, or RUN_UDWF_PROCESS_TargetEnrichment for a target
		// enrichment workflow.
		arrCommands[1] = RunWorkflowWithID.UDWF_PROCESS_COMMAND + "_" + this.context;
		arrCommands[2] = this.wfFolder;
		arrCommands[3] = CGHMessages.getMessage(30970) + CGHUtil.getApplicationType();
		for (int i = 0; i < arrCommands.length; i++) {
			cmdArguments[index++] = arrCommands[i];
		}
		return cmdArguments;
	}

	private String[] create4JVMArguments() {
		objLogger.debug("RunWorkflowWithID: createArguments() for 4th JVM**************** Started");
		objLogger.debug("RunWorkflowWithID: createArguments()**************** Started");
		
		try {
			String fileSeparator = System.getProperty("file.separator");			
			// Resolves to the DNA Analytics folder under the plugin path, e.g. "appPlugins/DNA
			// Analytics/app.properties" where the separator is "/". Read failures are logged as
			// errors.
			String remoteAppFile = RunWorkflowWithID.getAnalysisAppPath() + "DNA Analytics" + fileSeparator + "app.properties";
			FileInputStream erIs = new FileInputStream(remoteAppFile);
			this.processConfig = new Properties();
			this.processConfig.clear();
			this.processConfig.load(erIs);
			erIs.close();	
			
			}

		 catch (FileNotFoundException e1) {
			objLogger.error(new CGHException(1000,e1));

		} catch (IOException e1) {
			objLogger.error(new CGHException(1000,e1));

		}

		String[] arrCommands = new String[5];		

		// The same four JVM entries as createArguments, plus five program arguments, nine slots in
		// all.
		String[] cmdArguments = new String[4 + arrCommands.length];
		int index = 0;
		cmdArguments[index++] = this.processConfig.getProperty("JAVA");
		cmdArguments[index++] = this.processConfig.getProperty("HEAP_SIZE");
		cmdArguments[index++] = this.processConfig.getProperty("CLASSPATH_SWITCH");
		String cpProperty = this.processConfig.getProperty("CLASSPATH");


		cmdArguments[index++] = cpProperty;

		String dataDirectory = CGHMessages.getMessage(30959).trim() ;

		// Hard coded to pick DNA Analytics process. [Need[ed]To Remove
		// Hardcoding]
		arrCommands[0] = PROCESS_CLASS;
		String workspaceName = CGHMessages.getMessage(30964).trim();
		// Both values come from the generalInfo map. startWorkflow calls this method only when
		// that map is non-null.
		String analysisName = (String)properties.get("WF_DIR_NAME");
		String wfName = (String) properties.get("workflowName");
		objLogger.debug("Analysis Name : " + analysisName);
		objLogger.debug("wfName : " + wfName);
		// The workspace prefix message is joined directly to the workflow name, with no separator
		// added.
		arrCommands[1] = workspaceName + wfName;
		arrCommands[2] = dataDirectory + analysisName;		
		arrCommands[3] = CGHMessages.getMessage(30970) + CGHUtil.getApplicationType();
		
		
		final String wbDir = CGHMessages.getMessage(30975).trim();
		arrCommands[4] = wbDir + ""; // Analytics Workspace


		for (int i = 0; i < arrCommands.length; i++) {
			cmdArguments[index++] = arrCommands[i];
			objLogger.debug("ExecuteDNAUtilityWF: arg=" + arrCommands[i]);
		}

		objLogger.debug("ExecuteDNAUtilityWF: createArguments()**************** ended");
		return cmdArguments;

	}
	/**
	 * For the sample utility, the value comes from CGHDataDirectory in
	 * config/CGHAnalytics.properties under the working directory. The relative value "data/" is
	 * made absolute, e.g. working directory "C:/wb/" gives "C:/wb/data/". The method returns null
	 * when the working directory is absent or empty, or when the file cannot be read. Otherwise it
	 * returns the application property.
	 */
	public String getDataDirectory()  {
		// Incase of cgsampleutility use the data directory from cghanalytics.properties
		if(CGHUtil.isSampleUtility()) {
			String WORKING_DIR = null;
			try {
				WORKING_DIR = getWorkingDirectory();
			    if(WORKING_DIR != null && WORKING_DIR.length()>0 ) {
					String file = WORKING_DIR + "config/" + "CGHAnalytics.properties";
					FileInputStream erIs = new FileInputStream(file);
					Properties properties = new Properties();
					properties.clear();
					properties.load(erIs);
					erIs.close();
					String cghDataDirectory = properties.getProperty("CGHDataDirectory");
					if("data/".equals(cghDataDirectory)) {
						cghDataDirectory = WORKING_DIR + "data/";
					}
			    	return cghDataDirectory;
			     }  
			} catch (FileNotFoundException e1) {
				objLogger.error(new CGHException(1000, e1));
			} catch (IOException e1) {
				objLogger.error(new CGHException(1000, e1));
			}
			return null;
	     }  
	   String dataDirectory = CGHUtil.getProperty("CGHDataDirectory");
	   return dataDirectory;
	}
	

	/**
	 * This also replaces processConfig with the contents of app.properties, which changes the
	 * WORKING_DIRECTORY that runProcess would read afterwards.
	 */
	private String getWorkingDirectory() throws FileNotFoundException, IOException {
		String fileSeparator = System.getProperty("file.separator");			
		String remoteAppFile = RunWorkflowWithID.getAnalysisAppPath() + "DNA Analytics" + fileSeparator + "app.properties";
		FileInputStream erIs = new FileInputStream(remoteAppFile);
		this.processConfig = new Properties();
		this.processConfig.clear();
		this.processConfig.load(erIs);
		String dataDirectory = this.processConfig.getProperty("WORKING_DIRECTORY");
		
		return dataDirectory;
	}
	
	/**
	 * The relative path resolves against the JVM's current directory. The folder is created if it
	 * is absent, and the same string "appPlugins/" is returned either way.
	 */
	public static String getAnalysisAppPath() {
		String userHome = "appPlugins/"; 
		File appFolder = new File(userHome);
		if(!appFolder.exists()){
			appFolder.mkdirs();
		}
		return userHome;
	}

	private boolean runProcess(final String[] a_cOptions) {

		// The icon is created only when notifications are enabled; otherwise the field stays null
		// and the worker thread skips both displays.
		if (WorkflowApplication.SYSTEM_TRAY_NOTIFICATION) {
			this.systemTrayIcon = new SystemTrayIcon();
		}

		try {
			this.processBuilder = new ProcessBuilder(a_cOptions);
			// The child's working directory is WORKING_DIRECTORY from the most recently loaded
			// config. When that value is blank or missing, this JVM's current directory is used.
			final String procSWD = this.processConfig.getProperty("WORKING_DIRECTORY");
			if (null != procSWD && procSWD.trim().length() > 0) {
				this.processBuilder.directory(new File(procSWD));
			} else {
				this.processBuilder.directory(new File(System.getProperty("user.dir")));
			}

			// Everything from process start to the final state runs on this thread. Returning true
			// only means the thread was launched, not that the workflow succeeded.
			Thread myThr = new Thread(new Runnable() {
				public void run() {

					long duration=0;
					String msg1="";
					try {

						// start the time tracking and run the process.	
						if (systemTrayIcon != null) {
							systemTrayIcon.display(header + "Started...", strJobName + RunWorkflowWithID.this.experimentName +"\n" + workflowName + RunWorkflowWithID.this.wName, true);
						}
						long start = System.currentTimeMillis();
						process = processBuilder.start();					

						// Log the process output and wait for it to finish.
						new StreamGobbler(process.getErrorStream(), "ERROR").start();
						new StreamGobbler(process.getInputStream(), "OUTPUT").start();
						// While this waits, the two gobbler threads consume the process's output
						// and error streams.
						int exitVal = process.waitFor();
						long end = System.currentTimeMillis();
						duration= end-start;
						// A nonzero exit marks the workflow FAILED at once, but the checks below
						// still run and can overwrite that state. For example, exit 1 plus an
						// error file holding one of the two accepted messages ends as
						// COMPLETED_WITH_ERROR.
						if (0 != exitVal) {
							objLogger.debug("Before changing state to FAILED of: " + RunWorkflowWithID.this.id);
							WorkFlowManager.getInstance().changeStateOfWorkflow(RunWorkflowWithID.this.id, WorkflowInfo.STATE_FAILED);
							objLogger.debug("After changing state to FAILED of: " + RunWorkflowWithID.this.id);
							msg1 = "Failed";
						}


						// An error file that exists and has a nonzero size counts as an error,
						// whatever the exit code.
						boolean isCheckForError = checkForError();
						String errorMsg =getErrorMessage(); 

						if( isCheckForError ){
							// Only these two messages lead to COMPLETED_WITH_ERROR. Any other
							// third line, or a file with fewer than three lines (null), leads to
							// FAILED.
							if(errorMsg != null && (errorMsg.equals(CGHMessages.getMessage(31485)) || errorMsg.equals(CGHMessages.getMessage(31486)))){
								objLogger.debug("Before changing state to COMPLETED_WITH_ERROR of: " + RunWorkflowWithID.this.id);
								WorkFlowManager.getInstance().changeStateOfWorkflow(RunWorkflowWithID.this.id, WorkflowInfo.STATE_COMPLETED_WITH_ERROR);
								objLogger.debug("After changing state to COMPLETED_WITH_ERROR of: " + RunWorkflowWithID.this.id);
								msg1 = "Completed with error";
							}else{
								objLogger.debug("Before changing state to FAILED of: " + RunWorkflowWithID.this.id);
								WorkFlowManager.getInstance().changeStateOfWorkflow(RunWorkflowWithID.this.id, WorkflowInfo.STATE_FAILED);
								objLogger.debug("After changing state to FAILED of: " + RunWorkflowWithID.this.id);
								msg1 = "Failed";
							}
						}else{
							// With no error file, the stored state decides the outcome. RUNNING or
							// COMPLETED becomes COMPLETED. Any other value, such as CANCELLED,
							// KILLED, or the FAILED written above for a nonzero exit, ends as
							// FAILED.
							Integer state = (Integer) AbstractPersistenceType.getInstance().getWorkflowStatusDAO().getValue(
									RunWorkflowWithID.this.id, "state", null);

							if (state.intValue() == WorkflowInfo.STATE_RUNNING || state.intValue() == WorkflowInfo.STATE_COMPLETED) {
								objLogger.debug("Before changing state to COMPLETE of: " + RunWorkflowWithID.this.id);
								WorkFlowManager.getInstance().changeStateOfWorkflow(RunWorkflowWithID.this.id, WorkflowInfo.STATE_COMPLETED);
								objLogger.debug("After changing state to COMPLETE of: " + RunWorkflowWithID.this.id);
								msg1 = "Complete";
							} else {
								WorkFlowManager.getInstance().changeStateOfWorkflow(RunWorkflowWithID.this.id, WorkflowInfo.STATE_FAILED);
								msg1 = "Failed";
							}
						}
						//Calculate duration 
						long millis=0;
						// Integer division turns milliseconds into minutes and seconds. For
						// example, 125400 ms gives 125 s, so min 2 and sec 5, shown as "2min
						// 5seconds". A run of 45000 ms keeps min at 0.
						long sec = (int)duration/1000;
						long min = 0;
						if (sec >= 60) {
							min = sec / 60;
							sec = sec % 60;
						}
						String msg = min+"min "+sec+"seconds";
						// This call is not sticky, so display sleeps before removing the icon,
						// holding this worker thread for about five seconds.
						if (systemTrayIcon != null) {
							systemTrayIcon.display(header + msg1, strJobName + RunWorkflowWithID.this.experimentName +"\n" + workflowName + RunWorkflowWithID.this.wName +"\n" + RunWorkflowWithID.duration + msg, false);
						}
						
					} catch (IOException e) {
						// After any of these failures the workflow keeps whatever state was last
						// written.
						e.printStackTrace();
						objLogger.error("IOException on running process", e);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						objLogger.error("Out of Memeory Error occured on running process", e);
					} catch (Exception e) {
						e.printStackTrace();
						objLogger.error("Exception occured on running process", e);
					}

				}
			});

			// As a daemon, the thread does not keep the application alive. If the JVM exits first,
			// the final state is never written.
			myThr.setPriority(Thread.MIN_PRIORITY);
			myThr.setDaemon(true);
			myThr.start();
			return true;
		} catch (Exception e) {
			// Only failures that happen before the thread starts reach here, and they make the
			// method return false.
			objLogger.error(e);
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The file path comes from SerializationUtil, built from the id and "errorFile.txt". A missing
	 * or zero-length file means no error.
	 */
	private boolean checkForError() {
		objLogger.debug("check for error: ");
		String fileName = SerializationUtil.getBinaryFileName(10,id,"errorFile.txt");
    	File objFile = new File(fileName);
    	if (null == objFile || !objFile.exists()) {
    		return false;
    	}
		long fileSize = objFile.length();
		
		if ( 0>= fileSize){
			return false;
		}
		
		objLogger.debug("found error file");
		return true;
	}

	/**
	 * Returns the third line of the error file. The result is "" when the file is absent or
	 * reading throws, and null when the file has fewer than three lines.
	 */
	private String getErrorMessage(){

		objLogger.debug("get Error Message started");
		String fileName = SerializationUtil.getBinaryFileName(10,id,"errorFile.txt");
		File objFile = new File(fileName);
		String errorMsg = "";
		if ( null!=objFile && objFile.exists()){
			try {
				BufferedReader bufferedErrorReader = new BufferedReader(new FileReader(objFile));
				// the message is on the third line of the error file
				bufferedErrorReader.readLine();
				bufferedErrorReader.readLine();
				
				errorMsg = bufferedErrorReader.readLine();
	
			} catch (Exception e) {

			}
		}
		objLogger.debug("get Error Message end");
		return errorMsg;

	}

}
