package com.telvizo.cyto;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;

import com.telvizo.auth.beans.AuthUserProfileBean;
import com.telvizo.cgh.application.framework.CommandManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.PreSetterForWorkflow;
import com.telvizo.cgh.application.worker.WRunUDWF;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.AmadidMappingDefaultSettings;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoStartup;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.common.beans.EarrayApplicationContextBean;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Auto processing, run in its own JVM by WStartAutomation (START_AUTO_PROCESS, the Auto Processing tab's Start):
 * {@code RunAutomation <ontimeWF.xml> <owner id> <common storage path, "" for the server's>}. While it runs it
 * holds the working folder's "startWF" marker and looks, every delay of ontimeWF.xml, into the SAF file input
 * folders of the auto-processing settings; each FE file found there is run through the workflow chain and then
 * moved to the SAF archive folder: it becomes a waiting automated job ("SubmitWFJob" id, which PGSQLWorkflowJobDAO
 * puts in the auto-processing output folder and adds to this run's workflow ids) of each analysis method the design
 * mapping names for its array, which the workflow manager process (started here while the run has waiting or
 * running jobs and none runs) takes up.
 * It stops when the "stopWF" marker appears (CytoUtil.stopAutoProcessing). The
 * run is one row of cyto_ontime_wf_summary (the Logs tab), its log the file automation_out_&lt;id&gt;.txt of the
 * machine's folder in the common storage (AutomationLogDialog).
 */
public class RunAutomation {

	private static final Logger objLogger = Logger.getLogger(RunAutomation.class.getName());

	private final String ownerId;
	private final String machineName;
	private long delay = 5000;
	private String feFileExtension = ".txt";
	private int autoWorkflowId;
	private File logFile;

	public static void main(String[] args) {
		try {
			CGHUtil.loadCGHProperties();
			CGHUtil.loadApplicationProperties();
			CGHMessages.loadResourceBundle();
			// progress messages go to the log and the default application context, as in the workflow manager's JVM
			WorkSpace.getInstance().set(CGHWorkspaceKeys.WORK_MODE, 3);
			WorkSpace.getInstance().set(CGHWorkspaceKeys.APPLICATION_CONTEXT, 0);
			RunAutomation automation = new RunAutomation(args[1]);
			automation.readWorkflowFile(args[0]);
			automation.logInOwner();
			automation.run(args.length > 2 ? args[2] : "");
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e).toString());
		}
		System.exit(0);
	}

	RunAutomation(String ownerId) throws IOException {
		this.ownerId = ownerId;
		this.machineName = InetAddress.getLocalHost().getHostName().toLowerCase();
	}

	/** The user who started the run (the owner id) is the user of its jobs, as the login makes the program's. */
	private void logInOwner() throws Exception {
		String[] domainAndName = ((String) PersistenceManager.getReference().getValue("Users", ownerId,
				"GET_DOMAIN_USERNAME_FROM_UID", null)).split("\\\\", 2);
		AuthUserProfileBean profile = new AuthUserProfileBean();
		profile.setUserId(ownerId);
		profile.setApplicationUsrId(ownerId);
		profile.setUserDomain(domainAndName[0]);
		profile.setUserName(domainAndName[domainAndName.length - 1]);
		EarrayApplicationContextBean.getInstance().addToApplicationContext(CytoStartup.EARRAY_USER_PROFILE, profile);
	}

	private void readWorkflowFile(String path) {
		Element root = XMLHelper.getRootElement(path);
		if (root != null) {
			delay = Long.parseLong(root.getChildTextTrim("Delay"));
			feFileExtension = root.getChildTextTrim("FEFileExtension");
		}
	}

	private void run(String commonStoragePath) throws Exception {
		try (RandomAccessFile startFile = new RandomAccessFile("startWF", "rw");
				FileLock lock = startFile.getChannel().tryLock()) {
			if (lock == null) {
				objLogger.info("Auto processing is already running on " + machineName);
				return;
			}
			autoWorkflowId = (Integer) PersistenceManager.getReference().getValue("AutoProcessing", machineName,
					"GET_NEXT_AUTOWORKFLOWID", null);
			NewDatabaseConnectionManager.getJDBCTemplate().update(query("cyto.insert.auto.wf.summary"),
					autoWorkflowId, machineName, ownerId, now());
			if (commonStoragePath == null || commonStoragePath.isEmpty()) {
				commonStoragePath = AbstractPersistenceType.getInstance().getCommonStorageLocation();
			}
			logFile = new File(commonStoragePath + File.separator + "Automation Workflow/Automation Logs"
					+ File.separator + machineName, CGHConstants.OUTPUT_FILE + "_" + autoWorkflowId + ".txt");
			logFile.getParentFile().mkdirs();
			log("Auto processing started on " + machineName);
			while (!new File("stopWF").exists()) {
				HashMap<?, ?> settings = (HashMap<?, ?>) PersistenceManager.getReference().getValue("DefaultSetting",
						null, "All", null);
				WorkSpace.getInstance().set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS, settings);
				for (File feFile : newFEFiles((String) settings.get(CytoWorkspaceKeys.SAF_FILE_INPUT_DIR))) {
					if (new File("stopWF").exists()) {
						break;
					}
					process(feFile, (String) settings.get(CytoWorkspaceKeys.SAF_ARCHIVE_DIR));
				}
				// the run's waiting jobs need the workflow manager, also when one ended since they were submitted
				if (AbstractPersistenceType.getInstance().isAutoWorkflowRunningOrWaiting()
						&& new WRunUDWF().startWorkflowManagerProcess()) {
					log("Workflow manager started");
				}
				Thread.sleep(delay);
			}
			log("Auto processing stopped");
		} finally {
			NewDatabaseConnectionManager.getJDBCTemplate().update(query("cyto.set.auto.wf.stop.time"), now(),
					autoWorkflowId);
		}
	}

	/** The FE files of the input folders ("folder;folder;"), oldest first. */
	private List<File> newFEFiles(String inputFolders) {
		List<File> feFiles = new ArrayList<File>();
		NewDatabaseConnectionManager.getJDBCTemplate().update(query("cyto.set.auto.wf.last.saf.attempt"), now(),
				autoWorkflowId);
		for (String folder : CGHUtil.convertStringToList(inputFolders, ";")) {
			File[] files = new File(folder.trim()).listFiles(
					f -> f.isFile() && f.getName().toLowerCase().endsWith(feFileExtension));
			if (files != null) {
				for (File file : files) {
					feFiles.add(file);
				}
			}
		}
		feFiles.sort((a, b) -> Long.compare(a.lastModified(), b.lastModified()));
		return feFiles;
	}

	/** Archives the FE file first: its job reads it from the archive folder. */
	private void process(File feFile, String archiveFolder) throws Exception {
		log("Processing " + feFile.getName());
		File archive = new File(archiveFolder);
		archive.mkdirs();
		File archived = new File(archive, feFile.getName());
		Files.move(feFile.toPath(), archived.toPath(), StandardCopyOption.REPLACE_EXISTING);
		boolean processed = false;
		try {
			processed = runSample(archived);
		} catch (Exception e) {
			// a file that is no FE file (or a failed submission) does not end the run
			objLogger.error(new CGHException(1000, e).toString());
		}
		if (processed) {
			NewDatabaseConnectionManager.getJDBCTemplate().update(query("cyto.add.auto.wf.sample.processed"),
					autoWorkflowId);
		}
		log((processed ? "Submitted " : "Could not process ") + feFile.getName() + "; moved to " + archive.getPath());
	}

	/**
	 * Submits the FE file as a waiting automated job of each analysis method ("id; id") the design mapping gives
	 * its array (the AMADID with its slot, the AMADID, else the CGH default), with the job's inputs in its folder
	 * (input.properties), which the run's process reads.
	 */
	private boolean runSample(File feFile) throws Exception {
		Object[] metadata = CGHUtil.readDesignMetadata(feFile.getPath());
		String barcode = metadata[0] == null ? "" : (String) metadata[0];
		String amadid = (String) metadata[1];
		Map<String, AmadidMappingDefaultSettings> mappings = AbstractPersistenceType.getInstance().getDefaultSettings();
		String methodIds = null;
		for (String key : new String[] { amadid + "X" + barcode.substring(Math.max(barcode.indexOf('_'), 0)),
				amadid + "X", "CGH" }) {
			AmadidMappingDefaultSettings mapping = mappings.get(key);
			if ((methodIds == null || methodIds.isEmpty()) && mapping != null) {
				methodIds = mapping.getAnalysisMethod();
			}
		}
		// the analysis methods there are now
		new CommandManager().execute(CGHUtil.getCommand("INITIALIZE_DATA"));
		boolean submitted = false;
		for (String methodId : methodIds == null ? new String[0] : methodIds.split("; ")) {
			Workflow method = WorkSpace.getInstance().getWorkflows().getWorkflowById(methodId);
			if (method == null) {
				continue;
			}
			WorkflowJob job = new WorkflowJob();
			job.setJobId(job.getJobId().replaceFirst("^WorkflowJob", "SubmitWFJob"));
			job.setName(feFile.getName().replaceFirst("\\.[^.]*$", ""));
			job.setWorkflowName(method.getName());
			job.setAnanlysisId(method.getId());
			job.setPersonId(ownerId);
			job.setStartTime(new Date());
			job.setStatus(1);
			job.setWftype(1);
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("ANALYSIS_SELECTED_IN_IMAGE_WF", "true");
			properties.put("ANALYSIS_METHOD_NAME", method.getName());
			// its array, by the display name its import gives it (the FE file's name): the job's sample folder
			properties.put("GLOBAL_DISPLAY_NAME", job.getName());
			job.setProperties(properties);
			// its inputs as a Workflow-tab run gives them (CGHUtil.selectFERunWorkflow): a run workflow importing the FE file
			// into the method and its experiment, made without dialogs; then the job, and its folder and
			// input.properties written as WRunUDWF writes them for a caller that prepared the job (invoked by
			// utility: no console)
			if (!((Boolean) CGHUtil.selectFERunWorkflow(job.getName(), method, new File[] { feFile })[0]).booleanValue()) {
				log("No run workflow for " + feFile.getName());
				continue;
			}
			Object[] experiment = PreSetterForWorkflow.createExperiment(job.getJobId(), true);
			if (!Boolean.TRUE.equals(experiment[0])) {
				log("No experiment for " + feFile.getName() + (experiment.length > 1 && experiment[1] != null
						? ": " + CGHMessages.getMessage((Integer) experiment[1]) : ""));
				continue;
			}
			PersistenceManager.getReference().setValue("WorkflowStatus", "", "", job, null);
			WorkSpace.getInstance().set(CGHWorkspaceKeys.INVOKED_BY_UTILITY, true);
			WorkSpace.getInstance().set(CGHWorkspaceKeys.WORKFLOW_DIR_NAME, job.getJobId());
			new WRunUDWF().doJob();
			log("Job " + job.getJobId() + " (" + method.getName() + ") submitted for " + feFile.getName());
			submitted = true;
		}
		if (!submitted) {
			log("No analysis method is set for the design of " + feFile.getName());
		}
		return submitted;
	}

	private void log(String message) throws IOException {
		objLogger.info(message);
		try (FileWriter writer = new FileWriter(logFile, true)) {
			writer.write("[" + new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()) + "] "
					+ message + System.lineSeparator());
		}
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	private static String query(String key) {
		return DatabaseQueryReader.getQueryForKey(key);
	}
}
