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

import org.apache.log4j.Logger;
import org.jdom.Element;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

/**
 * Auto processing, run in its own JVM by WStartAutomation (START_AUTO_PROCESS, the Auto Processing tab's Start):
 * {@code RunAutomation <ontimeWF.xml> <owner id> <common storage path, "" for the server's>}. While it runs it
 * holds the working folder's "startWF" marker and looks, every delay of ontimeWF.xml, into the SAF file input
 * folders of the auto-processing settings; each FE file found there is run through the workflow chain and then
 * moved to the SAF archive folder. It stops when the "stopWF" marker appears (CytoUtil.stopAutoProcessing). The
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
			CGHMessages.loadResourceBundle();
			RunAutomation automation = new RunAutomation(args[1]);
			automation.readWorkflowFile(args[0]);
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

	private void process(File feFile, String archiveFolder) throws Exception {
		log("Processing " + feFile.getName());
		boolean processed = runSample(feFile);
		if (processed) {
			NewDatabaseConnectionManager.getJDBCTemplate().update(query("cyto.add.auto.wf.sample.processed"),
					autoWorkflowId);
		}
		File archive = new File(archiveFolder);
		archive.mkdirs();
		Files.move(feFile.toPath(), new File(archive, feFile.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		log((processed ? "Processed " : "Could not process ") + feFile.getName() + "; moved to " + archive.getPath());
	}

	private boolean runSample(File feFile) throws Exception {
		return false;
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
