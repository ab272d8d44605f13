/*
 * Runs one analysis workflow as a standalone process. main reads the arguments or a workflow input
 * XML, loads properties, user settings and data into the shared WorkSpace singleton, and prepares
 * an output folder; for XML input it also builds the workflow, its experiment and a job record,
 * and then calls the constructor inside a command transaction. The constructor points log4j at the
 * folder, copies the stored workflow's parameters into workspace keys, shapes the experiment data,
 * logs the settings, checks the license and runs the analysis. The outcome is written back through
 * WorkflowStatusDAO as a state number, and failures go to an error file in the workflow folder,
 * mostly followed by System.exit. The static flags that main sets decide which branches the later
 * methods take, so main must run before the constructor and the static helpers.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.Command;
import com.telvizo.cgh.application.framework.CommandManager;
import com.telvizo.cgh.application.framework.ReportManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.common.UDFColumnMap;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.WorkflowStatusDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.exception.CommandConfigurationException;
import com.telvizo.cgh.hmm.HMMAnalyzer;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.WorkflowProgressWriter;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.cgh.util.Util;
import com.telvizo.chip.ui.components.dialogs.NormBlankSubtractionParameterDialog;
import com.telvizo.chip.ui.components.dialogs.NormInterArrayMedianNormalization;
import com.telvizo.chip.ui.components.dialogs.NormIntraArrayDyeBiasMedianParamDialog;
import com.telvizo.chip.ui.components.dialogs.NormIntraArrayLowessIntensityDependentNormalization;
import com.telvizo.chip.ui.components.dialogs.NormVarianceStabilization;
import com.telvizo.dna.workflow.entity.WorkFlowManager;
import com.telvizo.dna.workflow.entity.WorkflowEntity;
import com.telvizo.labs.cgh.analysis.QWStepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.jdom2.JDOMException;

/**
 * One run is carried by static workspace state and the constructor; an instance holds only the
 * start time used for the elapsed-time message.
 */
public class ExecuteWorkflowFromCmdLine {

	/**
	 * Command name that loadData looks up and executes to initialise the data; if it fails, the
	 * process writes the error file and exits with -1.
	 */
	public static final String INIT_DATA_CMD = "INITIALIZE_DATA_WF";
	private static Logger objLogger = Logger.getLogger(ExecuteWorkflowFromCmdLine.class.getName());
	private static HashMap<String, Object> appMap = new HashMap<String, Object>();
	/**
	 * Shared singleton that every method reads and writes through integer keys; it carries state
	 * from main into the constructor, the static helpers and the kill-monitor thread.
	 */
	private static WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Made by loadData and reused by runCmd, which creates its own manager only if loadData has
	 * not run.
	 */
	private static CommandManager cm;
	/**
	 * True for an XML-driven run (a single argument, or the XML branch in main). main then builds
	 * the workflow from the XML and creates its experiment and job, instead of reading a workflow
	 * already stored for the folder.
	 */
	public static boolean isRunFromCMDPrompt = false;
	/**
	 * Chooses in the constructor between NewWorkflowCMDController and runCmd(args[0]). It also
	 * gates readPropertyFile in main, the barcode mapping in createData, the settings output in
	 * logSettings and the timing output.
	 */
	private static boolean isInvokedBy4JVM = false;
	/**
	 * main sets this in the finally block around the constructor call; the constructor's
	 * CGHException handler chooses a specific message for codes 31365 to 31367 only when it is
	 * true.
	 */
	private static boolean isCommitCalled = false;
	/**
	 * createErrorFile places this name in the workflow folder, and createUtilityErrorFile swaps it
	 * into the utility console log path; deleteErrorFile resolves it against the working
	 * directory.
	 */
	public static String ERROR_FILE = "errorFile.txt";
	/**
	 * Default input file name, looked up in user.dir when there are no arguments or the single
	 * argument is blank.
	 */
	public static String WORKFLOWINPUTXML = "WorkflowInput.xml";
	/**
	 * Set in the constructor once logging is configured; the no-argument showTimeInConsole
	 * overwrites it with the elapsed milliseconds.
	 */
	private long start;

	public static void main(String args[]) {
		try {
			// This local shadows the field and is passed to showTimeInConsole(long) at the end, so
			// the reported time includes setup, not just the analysis.
			long start = System.currentTimeMillis();
			// Base log4j configuration; the constructor reloads the same file with the CGH
			// appender pointed into the workflow folder.
			PropertyConfigurator.configure("config/log4j_wf.lcf");

			//init
			loadCGHAnalyticsAndResourceBundle();
			// The argument prefixes come from the message bundle, so
			// loadCGHAnalyticsAndResourceBundle must run first. The type prefix is used untrimmed,
			// while the input and output prefixes are trimmed.
			String keyForType = CGHMessages.getMessage(30970);
			CGHMessages.getMessage(30964).trim();
			String keyForInput = CGHMessages.getMessage(30957).trim();
			String keyForOutputDir = CGHMessages.getMessage(30959).trim();

			String keyType = null;
			int appType = -1;
			String workflowInput_xml = null;
			String outPutDir = null;
			String context = null;
			WorkflowXMLReader xmlReader = null;
			int inputCnt = 0;
			if (args != null && args.length > 0) {
				inputCnt = args.length;

				// A single argument is the XML path, with the input prefix optional. For example,
				// "wf.xml" is used as given, and the input prefix followed by "wf.xml" is stripped
				// to "wf.xml". A blank argument falls back to user.dir. Either way both flags are
				// set, making this an XML-driven run.
				if (inputCnt == 1) {
					if (args[0] != null && args[0].trim().length() > 0) {
						workflowInput_xml = args[0].trim();
						if (args[0].startsWith(keyForInput)) {
							workflowInput_xml = args[0].substring(keyForInput.length());
						}
					} else {
						workflowInput_xml = System.getProperty("user.dir") + File.separator + ExecuteWorkflowFromCmdLine.WORKFLOWINPUTXML;
					}
					isInvokedBy4JVM = true;
					isRunFromCMDPrompt = true;
				}

				// Every argument is checked against the three prefixes, and a later match
				// overrides an earlier one. Arguments with no prefix are ignored here, although in
				// the two-argument form args[1] is read later as the workflow folder.
				for (int i = 0; i < inputCnt; i++) {
					if (args[i].startsWith(keyForType)) {
						// The stripped value is written back into args, so the stored array no
						// longer carries the type prefix.
						args[i] = args[i].substring(keyForType.length());
						keyType = args[i];
					} else if (args[i].startsWith(keyForInput)) {
						workflowInput_xml = args[i].substring(keyForInput.length());
					} else if (args[i].startsWith(keyForOutputDir)) {
						outPutDir = args[i].substring(keyForOutputDir.length());
					}
				}
			} else {
				// With no arguments at all, the default XML in the working directory is used and
				// both flags stay false.
				workflowInput_xml = System.getProperty("user.dir") + File.separator + ExecuteWorkflowFromCmdLine.WORKFLOWINPUTXML;
			}

			System.out.println("wfXmlFile: " + workflowInput_xml);
			// check that the workflow input xml exists
			if ((workflowInput_xml == null || workflowInput_xml.trim().length() == 0) && inputCnt <= 1) {
				System.out.println("Workflow Input Xml not Found.");
				return;
			} else if (workflowInput_xml != null) {
				// A missing file ends main with only a console message; no error file is written,
				// because no workflow folder is known yet.
				File file = new File(workflowInput_xml.trim());
				if (!file.exists()) {
					System.out.println("Workflow Input Xml not Found.");
					return;
				}
			}

			// loading application properties
			System.out.println("Reading workflow input XML...");
			CGHUtil.loadApplicationProperties();

			// An explicit type argument must be numeric; otherwise the application name from the
			// XML is mapped to a number. If the XML has no name, appType stays -1 and keyType
			// stays null, so setApplicationType below is skipped.
			if (keyType == null) {	//check keytype in the input xml
				if (workflowInput_xml != null) {
					xmlReader = new WorkflowXMLReader(workflowInput_xml);
					String xmlAppType = xmlReader.getApplicationName();

					if (xmlAppType != null && xmlAppType.trim().length() > 0) {
						keyType = xmlAppType.trim();
						appType = getApplicationTypeNumberFor(keyType);
					} else {
						CGHUtil.loadApplicationProperties();
					}
				}
			} else {
				// A non-numeric type argument throws NumberFormatException. The generic catch at
				// the end of main prints it and returns, with no error file and no exit code.
				appType = Integer.valueOf(keyType);
			}

			if (keyType != null) {
				CGHUtil.setApplicationType(appType);
			}

			//loading UserSetting
			loadUserSettings();

			// Starting values for keys 21185 and 21186; 21185 is replaced below by the context
			// number when a context is known.
			ws.set(21185, 0);
			ws.set(21186, 3);

			//creating Transaction for database Operation
			AbstractPersistenceType absPersistence = AbstractPersistenceType.getInstance();
			// The transaction begun here is ended in the finally block after the constructor call,
			// which commits or not depending on whether the constructor threw.
			WorkflowStatusDAO wfDAO = (WorkflowStatusDAO) absPersistence.getWorkflowStatusDAO();
			absPersistence.beginCmdTransaction();

			// Marks the two-argument form, in which the folder, its stored workflow and its run
			// command already exist. The XML-building block is then skipped and args are passed on
			// unchanged.
			boolean isOldWay = false;
			// Branch order: an explicit output directory wins over the XML reader, and the XML
			// reader wins over the plain two-argument form.
			if (outPutDir != null) {
				context = readGeneralInfo(outPutDir, wfDAO);
				isInvokedBy4JVM = true;
			} else if (xmlReader != null) {
				context = xmlReader.getAppContext();
				String tempWName = xmlReader.getWorkflowName();
				outPutDir = xmlReader.getOutPutFolder();
				if (outPutDir == null) {
					// With no folder named in the XML, the workflow name plus the current
					// milliseconds is used, e.g. "MyWF" and 123 give "MyWF123".
					outPutDir = tempWName + System.currentTimeMillis();
				}
				// The loop body runs once. It cuts the last '/'-separated segment off the path
				// built for the placeholder name, leaving the workflow folder path, then takes
				// that path's parent as the base folder. The returned path must contain '/'
				// separators, or substring(0, -1) throws.
				String binaryFileName = SerializationUtil.getBinaryFileName(10, outPutDir, "NONE");
				String baseFolderPath = null;
				for (int i = 0; i < 1; i++) {
					binaryFileName = binaryFileName.substring(0, binaryFileName.lastIndexOf('/'));
					baseFolderPath = binaryFileName.substring(0, binaryFileName.lastIndexOf('/'));
				}

				// mkdir makes only one level, so the base folder's parent must already exist.
				File f = new File(baseFolderPath);
				if (!f.exists()) {
					f.mkdir();
				}
				f = new File(binaryFileName);
				String tempName = outPutDir;
				// If the folder is taken, the first free numeric suffix is used. For example, if
				// MyWF and MyWF1 both exist, outPutDir becomes "MyWF2" and f points at that
				// folder. The loop has no upper bound and stops at the first free name.
				if (f.exists()) {
					// append the first free counter to the output folder name
					int cnt = 1;
					while (true) {
						outPutDir = tempName + cnt;
						f = new File(binaryFileName + cnt);
						if (!f.exists()) {
							break;
						}
						cnt++;
					}
				}

				System.out.println("Creating Workflow out-put Directory : " + f.getAbsolutePath());
				f.mkdir();

				isRunFromCMDPrompt = true;
				isInvokedBy4JVM = true;
			} else if (inputCnt >= 2) {
				// Old two-argument form: args[1] is the folder name, and the context comes from
				// its stored general info.
				outPutDir = args[1];
				context = readGeneralInfo(outPutDir, wfDAO);
				isOldWay = true;
			}

			// set Context for Workspace
			if (context != null) {
				// The context string is converted to a number and replaces the 0 set earlier under
				// key 21185; the constructor later reads this key as an Integer for the license
				// check.
				int app_context = CGHUtil.getApplicationContextNumber(context);
				ws.set(21185, app_context);
			}

			// Runs once outPutDir is final. It opens outputFile.txt in the folder, creating or
			// truncating it, and throws FileNotFoundException if the folder is missing.
			setErrorStramAndOutputStream(outPutDir);

			//setting workflowDir to WorkSpace
			setWorkflowDirToWorkspace(outPutDir);

			//Loading Data .......
			loadData(outPutDir);

			// Gets or builds the workflow, registers its parameter sets, creates the experiment
			// and job, and then rewrites args into the two-argument form so the constructor sees
			// the same shape in every case.
			if (!isOldWay) {
				Workflow wf = null;
				// Two slots, filled either from the XML builder or, for a stored workflow, from
				// the workspace lookup below.
				ParameterSet[] pset = new ParameterSet[2];
				// Uses xmlReader, which main creates only when no type argument was given.
				if (isRunFromCMDPrompt) {
					WCreateWorkflowFromXml createWorkflowFromXML = new WCreateWorkflowFromXml();
					HashMap wfStepsList = xmlReader.getWfStepsList();
					if (wfStepsList != null) {
						System.out.println("Creating Workflow Object from workflow input xml...");
						createWorkflowFromXML.setWfStepsList(wfStepsList);
						boolean workflowCreated = createWorkflowFromXML.createWorkflowEntity();
						// The first status-map entry's value becomes the error message, falling
						// back to the generic text. Which entry comes first follows the HashMap's
						// iteration order, so with several entries any one of them may be shown.
						if (!workflowCreated) {
							HashMap statusMap = createWorkflowFromXML.getStatusMap();
							Set keySet = statusMap.keySet();
							String statusMsg = "Workflow input xml is not valid";
							if (keySet != null && keySet.size() > 0) {
								Object userObject = statusMap.get(keySet.iterator().next());
								if (userObject != null) {
									statusMsg = userObject.toString();
								}
							}
							objLogger.error(statusMsg);
							ws.setErrString(statusMsg);
							ExecuteWorkflowFromCmdLine.createErrorFile();
							return;
						}

						wf = createWorkflowFromXML.getNewWorkflow();
						// A null workflow prints a message and returns without writing an error
						// file.
						if (wf == null) {
							System.out.println("Workflow input xml is not valid");
							return;
						}
						pset = createWorkflowFromXML.getPset();
						// The two parameter sets from the XML are registered under the workflow's
						// id before the workflow is selected, where later lookups find them.
						ws.getWorkflows().addParameterSet(pset, wf.getId());
					}
				} else {
					// A stored workflow is read for the folder under "DNAx_WORKFLOW"; loadWorkflow
					// later reads the folder's "Workflow" value.
					WorkflowEntity wfentity = (WorkflowEntity) wfDAO.getValue(outPutDir, "DNAx_WORKFLOW", null);
					if (wfentity != null) {
						wf = wfentity.getWorkflow();
					}
				}

				// With no workflow, the error goes next to the utility console log (only if such a
				// writer exists) and the process exits with -1.
				if (wf == null) {
					String txt = "Workflow not Found";
					objLogger.error(txt);
					ws.setErrString(txt);
					ExecuteWorkflowFromCmdLine.createUtilityErrorFile();
					System.exit(-1);
				}

				// The instance is discarded, so only the constructor's side effects count.
				new PreSetterForWorkflow();

				// Loads the folder's input.properties into the workspace (key 30152 was set above)
				// before the parameter sets are read.
				if (!isRunFromCMDPrompt && isInvokedBy4JVM) {
					ExecuteWorkflowFromCmdLine.readPropertyFile();
				}

				if (!isRunFromCMDPrompt) {
					// A stored workflow's two sets are looked up under its id, as index 0 and
					// index 1.
					pset[0] = ws.getWorkflows().getParameterSet(wf.getId(), 0);
					pset[1] = ws.getWorkflows().getParameterSet(wf.getId(), 1);
				}

				if (!isRunFromCMDPrompt && isInvokedBy4JVM) {
					// Both calls receive the context read above and the two sets just fetched.
					PreSetterForWorkflow.setRemainingKeys(context, pset);
					PreSetterForWorkflow.setRemainingKeysForReport(context, pset);
				}

				//setParameters to currentWorkflow;
				ws.setSelectedWorkflow(wf);

				// The backup is taken once before and once after saveParameters writes the
				// parameters into wf, so the backup that remains is the post-save copy.
				ws.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
				CGHUtil.saveParameters(wf);
				ws.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());

				if (isRunFromCMDPrompt) {
					// Set 0 and set 1 here are the ones built from the XML, so these flags travel
					// with the workflow that is saved to the database below.
					pset[0].addParam(3, "FE_ANALYSIS_PROCESS", "FE_ANALYSIS_PROCESS", "boolean", "true");
					// The run is analysed array by array, as an FE run workflow's settings have it, where
					// NewWorkflowCMDController saves each array's record.
					pset[1].addParam(443, "EXECUTE_WF_PER_ARRAY", "EXECUTE_WF_PER_ARRAY", "boolean", "true");
					System.out.println("Creating Workflow experiment...");
					// Index 0 of the result carries success as a value whose text is "true" or
					// "false", and index 1 may carry an Integer message id. For example, a result
					// of {"false", 31000} sets message 31000 as the error string, writes the error
					// file and returns.
					Object createResult[] = PreSetterForWorkflow.createExperiment(outPutDir, true);
					if (createResult == null || createResult[0] == null || !Boolean.valueOf(createResult[0].toString())) {
						int msgId = -1;
						if (createResult != null && createResult.length >= 2 && createResult[1] != null) {
							msgId = (Integer) createResult[1];
						}
						if (createResult != null && createResult.length >= 3 && createResult[2] != null) {
							((Integer) createResult[2]).intValue();
						}
						if (msgId != -1) {
							ws.setErrString(CGHMessages.getMessage(msgId));
						}
						ExecuteWorkflowFromCmdLine.createErrorFile();
						return;
					}

					// The input XML's workflow is stored as the job's method, and the job row is
					// made under the folder's name, where loadWorkflow reads the workflow back; the
					// job names its method in its properties, as WRunUDWF's jobs do.
					CGHUtil.saveWorkflowtoDB(wf);
					// The job's id and name both equal the folder name, its status starts at 0
					// with the current start time, and it is passed to setValue with empty folder
					// and key strings.
					WorkflowJob job = new WorkflowJob();
					job.setJobId(outPutDir);
					job.setName(outPutDir);
					job.setWorkflowName(wf.getName());
					HashMap<String, Object> properties = new HashMap<String, Object>();
					properties.put("ANALYSIS_METHOD_NAME", wf.getName());
					job.setProperties(properties);
					job.setAnanlysisId(wf.getId());
					job.setStartTime(new Date());
					job.setStatus(0);
					wfDAO.setValue("", "", job, null);
				}

				// The experiment name is taken from the current workflow's NEW_EXPERIMENT_NAME
				// parameter.
				PreSetterForWorkflow.creatWorkflowFolder(outPutDir, CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_NAME"), context, wf.getName(), isInvokedBy4JVM, isRunFromCMDPrompt);

				// For example, workflow type "cgh" gives args {"RUN_UDWF_PROCESS_CGH", outPutDir}.
				// The constructor uses args[1] as the folder, and uses args[0] only on its runCmd
				// path.
				args = new String[2];
				args[0] = "RUN_UDWF_PROCESS_" + wf.getType().toUpperCase();
				args[1] = outPutDir;
			}

			objLogger.debug("********ExecuteWorkflowFromCmdLine for " + args[1] + " started***********");
			// Stays true unless the constructor throws. Constructor paths that call System.exit
			// stop the JVM before the finally block runs, so only a normal return or a thrown
			// error reaches endCmdTransaction.
			boolean isCmtTrans = true;
			ExecuteWorkflowFromCmdLine process = null;
			try {
				process = new ExecuteWorkflowFromCmdLine(args);
			} catch (Throwable t) {
				objLogger.debug("Some Error /Exception occurred " + t.toString());
				objLogger.error(new CGHException(1000, t).toString());
				ws.setErrString(t.getMessage());
				createErrorFile();
				isCmtTrans = false;
			} finally {
				isCommitCalled = true;
				absPersistence.endCmdTransaction(isCmtTrans);
			}
			objLogger.debug("********ExecuteWorkflowFromCmdLine for " + args[1] + " finished***********");
			// The elapsed time is shown only in the old two-argument form; XML-driven runs skip
			// it.
			if (process != null && !isInvokedBy4JVM) {
				process.showTimeInConsole(start);
			}
			// The exit status is 0 even when the constructor threw and isCmtTrans became false.
			System.exit(0);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void loadCGHAnalyticsAndResourceBundle() throws Exception {
		//loading CGHAnalytics Properties
		String filename = "config/CGHAnalytics.properties";
		// Properties are loaded before the bundle, and main's argument prefixes depend on both
		// being in place.
		com.telvizo.cgh.util.CGHUtil.loadCGHProperties(filename);
		CGHMessages.loadResourceBundle();
	}

	/**
	 * Matches by substring in the order written. The first name tested contains the second, so it
	 * must be checked first or it would map to 1. Any name that matches none of them also maps to
	 * 1.
	 */
	private static int getApplicationTypeNumberFor(String appName) {
		if (appName.contains("Agilent Genomic Workbench Standard Edition")) {
			return 2;
		} else if (appName.contains("Agilent Genomic Workbench")) {
			return 1;
		} else if (appName.contains("Sample Management Utility")) {
			return 3;
		} else
			return 1; // default

	}

	private static void loadUserSettings() throws IOException {
		System.out.println("Loading User Setting...");
		objLogger.debug("ExecuteWorkflowFromCmdLine.loadUserSettings()");
		String sep = System.getProperty("file.separator");
		String userHomeDir = System.getProperty("user.home");
		String name = UserSettings.filename;

		String originalFileName = null;
		if (userHomeDir != null && userHomeDir.length() > 0) {
			// If user.home is missing, the name stays null and new File(null) below throws
			// NullPointerException, which ends main through its generic catch.
			originalFileName = userHomeDir + sep + name;
		}

		objLogger.debug("Original file name: " + originalFileName);

		// work on a copy of the settings file
		File originalFile = new File(originalFileName);
		// The settings are loaded from a copy named with ".1" appended, so anything done through
		// the copy leaves the original file as it was.
		File userSettingFile = new File(originalFileName + ".1");
		CGHUtil.copyFile(originalFile, userSettingFile);

		UserSettings.loadUserSettings(originalFileName + ".1");

		AbstractPersistenceType absPersistence = AbstractPersistenceType.getInstance();
		// Default data is loaded only when the persistence layer is a relational database.
		if (absPersistence.isRDBMS()) {
			absPersistence.loadEarrayDefaultData();
		}
	}

	private static String readGeneralInfo(String wf_dir, WorkflowStatusDAO wfDAO) throws CGHException {

		String context = null;

		HashMap hm = (HashMap) wfDAO.getValue(wf_dir, "generalInfo", null);

		if (hm != null) {
			Object contextValue = hm.get("context");

			objLogger.debug("*************Analysis Method Type: " + contextValue);
			// A context equal to "FE" (ignoring case) is returned as null, as is a missing map or
			// entry, so such runs keep context 0 under key 21185.
			if (contextValue != null && !contextValue.toString().equalsIgnoreCase("FE")) {
				context = contextValue.toString().trim();
			}
		}

		return context;
	}

	private static void setErrorStramAndOutputStream(String outPutDir) throws FileNotFoundException {
		// The PrintStream is opened only for its effect on the file system; nothing is written
		// through it.
		String outPutFile = SerializationUtil.getBinaryFileName(10, outPutDir, "outputFile.txt");
		new PrintStream(outPutFile);
	}

	private static void setWorkflowDirToWorkspace(String wfDir) {
		// Both keys hold the folder. Key 30152 is the one read by createErrorFile,
		// readPropertyFile and the kill monitor.
		ws.set(30239, wfDir);
		ws.set(30152, wfDir);
	}

	/**
	 * static method to add related parameters
	 * @param p
	 * @param ps
	 */
	public static void setRelatedParameters(ParameterSet.Parameter p, ParameterSet ps) {
		// Keys 30008 and 30249 share one branch. Key 30016 writes into the current workflow
		// through CGHUtil under key 99 instead of into ps, and any other key adds nothing.
		switch (p.key) {
		case 30003:
			ps.addParam(3, "GENOME_BUILD", "GENOME_BUILD", "String", "hg18");
			ps.addParam(10, "MIN_MEAN_DIFF", "MIN_MEAN_DIFF", "double", CGHConstants.MIN_MEAN_DIFF + "");
			break;
		case 30008:
		case 30249:
			ps.addParam(18, "DATA_TRANSLATION_FLAG", "DATA_TRANSLATION_FLAG", "boolean", "true");
			ps.addParam(19, "IS_STEPGRAM_SELECTED", "IS_STEPGRAM_SELECTED", "boolean", "true");
			ps.addParam(22, "PDF_REPORT_FLAG", "PDF_REPORT_FLAG", "boolean", "false");
			break;
		case 30016:
			CGHUtil.saveParameterInCurrentWorkflow(99, "PDF_REPORT_FLAG", "PDF_REPORT_FLAG", "boolean", "true");
			break;
		default:
			break;
		}

	}

	///////////////Loading data//////////////////////////////////////
	private static void loadData(String wf_dir) throws Exception {
		System.out.println("loading Data...");
		objLogger.debug("loading DataConfig");
		if (CGHUtil.isDNAAnalytics()) {
			String filename = CGHUtil.getProperty("CGHDataDirectory")
					+ CGHConstants.CGH_DATACONFIG_FILENAME;
		}

		// The workspace must be initialised before the command manager runs the data
		// initialisation command.
		CGHUIManager.initWorkSpace(ws);

		cm = new CommandManager();
		Command command = CGHUtil.getCommand(INIT_DATA_CMD);
		// A failed data initialisation writes the error file and exits the process with status -1.
		if (!cm.execute(command)) {
			ExecuteWorkflowFromCmdLine.createErrorFile();
			System.exit(-1);
		}

		objLogger.debug("loadDataConfig() ended");

	}

	private void showTimeInConsole() {
		// The value is measured from the start time the constructor sets, and the field is
		// overwritten with the elapsed milliseconds, so a second call would give a wrong figure.
		start = System.currentTimeMillis() - start;
		// calculate the minutes passed and remaining seconds
		int sec = (int) start / 1000;
		long min = 0;
		if (sec >= 60) {
			min = sec / 60;
			sec = sec % 60;
		}
	}

	private void showTimeInConsole(long start) {
		// The cast applies to the long before the division. For example, 125000 ms gives sec 125,
		// and since that is at least 60 it becomes min 2 and sec 5, shown as "(Done in 2 min and 5
		// seconds)".
		start = System.currentTimeMillis() - start;
		// calculate the minutes passed and remaining seconds
		int sec = (int) start / 1000;
		long min = 0;
		if (sec >= 60) {
			min = sec / 60;
			sec = sec % 60;
		}
		CGHUtil.setProgressMessage("(Done in " + min + " min and " + sec
				+ " seconds)", 3);
	}

	/**
	 * args[0] is a command name used only on the runCmd path, and args[1] is the workflow folder.
	 * main always supplies both, either from the command line or by rewriting args.
	 */
	public ExecuteWorkflowFromCmdLine(String args[]) {

		try {
			objLogger.debug("ExecuteWorkflowFromCmdLine created***********");
			Properties props = new Properties();
			props.load(new FileInputStream("config/log4j_wf.lcf"));
			// The base log4j settings are reread and the CGH appender's file is pointed at
			// process.log in the folder, so later log lines go there.
			props.setProperty("log4j.appender.CGH.File", SerializationUtil.getBinaryFileName(10, args[1], "process.log"));

			PropertyConfigurator.configure(props);
			start = System.currentTimeMillis();

			ws.setSelectedChrIndex(1);

			// set the workflow dir
			ws.set(30152, args[1]);
			// Key 30152 is set again from args[1] because this constructor takes the folder from
			// its own arguments; key 6 is cleared.
			ws.set(6, null);

			// On failure the error file is written but the constructor returns normally, so main
			// still commits the transaction and exits with 0.
			if (!loadWorkflow(args[1])) {
				ExecuteWorkflowFromCmdLine.createErrorFile();
			} else {
				// Runs after loadWorkflow, so values from input.properties override the stored
				// parameters that use the same keys.
				readPropertyFile();

				// createData reads the keys that loadWorkflow and readPropertyFile just filled, so
				// it must come after both.
				createData();

				// logSettings creates the console writer, so later progress messages from the
				// analysis reach the workflow's log.
				logSettings(args[1]);
				// The monitor starts before the analysis, so a kill file can stop a run that is
				// already in progress.
				new Thread(new KillProcessFileMonitor()).start();
				WorkflowStatusDAO wfDao = (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
				// Key 21185 must hold an Integer, which main sets; a null value would throw at
				// intValue below.
				Integer intContext = (Integer) ws.get(21185);
				objLogger.debug("************Context: " + intContext);
				CGHLicenseUtil.setLicense(intContext, false);
				boolean status = CGHLicenseUtil.checkLicense(intContext.intValue(), false);
				if (!status) {
					CGHUtil.setProgressMessage(CGHMessages.getMessage(31059), 3);
					CGHUtil.setProgressMessage(CGHMessages.getMessage(31060), 3);
					// State 5 is written on a license failure and on an analysis failure, and
					// state 3 on success; the kill monitor sets state 4 through WorkFlowManager.
					wfDao.setValue(args[1], "state", 5, null);
					ws.setErrString(CGHMessages.getMessage(31059));
					ExecuteWorkflowFromCmdLine.createErrorFile();
					System.exit(-1);
				}
				boolean result = false;
				// XML-driven and output-folder runs use the controller; the old two-argument form
				// executes the named command.
				if (isInvokedBy4JVM) {
					System.out.println("Running Analysis...");
					result = new NewWorkflowCMDController().doJob();
					objLogger.debug("end of Workflow Analysis: " + result);
				} else {
					result = ExecuteWorkflowFromCmdLine.runCmd(args[0], true);
					objLogger.debug("end of FEWorkflow Analysis: " + result);
				}

				if (!result) {
					wfDao.setValue(args[1], "state", 5, null);
					ExecuteWorkflowFromCmdLine.createErrorFile();
					if (!isInvokedBy4JVM) showTimeInConsole();
					System.exit(-1);
				} else {
					// The experiment name is read before the state update so it can go into the
					// completion message.
					String expName = (String) wfDao.getValue(args[1], "expName", null);
					//set status as complete
					wfDao.setValue(args[1], "state", 3, null);

					if (isInvokedBy4JVM) {
						// Sample-utility runs show message 31053; other runs print message 30863
						// and save all reports.
						if (CGHUtil.isSampleUtility()) {
							CGHUtil.setProgressMessage(CGHMessages.getPattern(31053, new String[]{expName}), 3);
						} else {
							String msg = CGHMessages.getPattern(30863, new String[]{expName});
							System.out.println(msg);
							CGHUtil.setProgressMessage(msg, 3);
							ReportManager repMgr = ReportManager.getInstance();
							repMgr.saveAll();
						}
					} else {
						Object bool = ws.get(500006);
						// Message 30864 is shown only when key 500006 holds a false value; a
						// missing or true value shows nothing.
						if (bool != null && !Boolean.valueOf(bool.toString())) {
							CGHUtil.setProgressMessage(CGHMessages.getMessage(30864), 3);
						}
					}

					//delete error file
					deleteErrorFile();

					if (!isInvokedBy4JVM) showTimeInConsole();
				}
			}

		} catch (IOException e) {
			objLogger.error(new CGHException(1000, e).toString());
			ws.setErrString(e.getMessage());
			createErrorFile();
			System.exit(-1);
		} catch (CommandConfigurationException e) {
			objLogger.error(new CGHException(1000, e).toString());
			ws.setErrString(e.getMessage());
			createErrorFile();
			System.exit(-1);
		} catch (JDOMException e) {
			objLogger.error(new CGHException(1000, e).toString());
			ws.setErrString(e.getMessage());
			createErrorFile();
			System.exit(-1);
		} catch (CGHException e) {
			// This branch leaves the error string as it is. Codes 31365, 31366 and 31367 write
			// their mapped message without the prefix that createErrorFile() adds, and every other
			// code writes the stored error string.
			int errorCode = e.getErrorCode();
			if (isCommitCalled) {
				if (errorCode == 31365) {
					createErrorFile(CGHMessages.getMessage(31415));
				} else if (errorCode == 31366) {
					createErrorFile(CGHMessages.getMessage(31486));
				} else if (errorCode == 31367) {
					createErrorFile(CGHMessages.getMessage(31485));
				} else {
					createErrorFile();
				}
			} else {
				createErrorFile();
			}
			objLogger.error(new CGHException(1000, e).toString());
			System.exit(-1);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
			ws.setErrString(e.getMessage());
			createErrorFile();
			System.exit(-1);
		}
		objLogger.debug("Process end");
	}

	public static void createErrorFile() {
		// The file and the console get the prefix message followed by the error string, e.g.
		// "<prefix>: Workflow not Found".
		String txt = ws.getErrString();
		String prefix = CGHMessages.getMessage(30862);
		System.out.println(prefix + ": " + txt);
		createErrorFile(prefix + ": " + txt);
	}

	public static void createErrorFile(String message) {
		objLogger.debug("creating error file");
		try {
			// The folder comes from key 30152, so this must run after that key is set. A null
			// message makes logErrorTo use the workspace error string, and any failure logs the
			// error and exits with -1.
			String engPath = SerializationUtil.getBinaryFileName(10, (String) ws.get(30152), ERROR_FILE);
			if (message != null) {
				logErrorTo(engPath, message);
			} else {
				logErrorTo(engPath);
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
			System.exit(-1);
		}
	}

	public static void createUtilityErrorFile() {
		// Nothing is written unless a utility console writer exists.
		WorkflowProgressWriter utilityWFConsoleWriter = ws.getUtilityWFConsoleWriter();
		if (utilityWFConsoleWriter != null) {
			// The error file sits beside the console log. If the log path does not contain
			// "consoleLogger.txt", replace leaves it unchanged and logErrorTo receives the
			// existing log itself, which it then only reads.
			String uTillogFile = utilityWFConsoleWriter.getLogFile().replace("consoleLogger.txt", ERROR_FILE);
			logErrorTo(uTillogFile);
		}
	}

	public static void logErrorTo(String logFile) {
		// The message is whatever error string the workspace currently holds.
		logErrorTo(logFile, ws.getErrString());
	}

	public static void logErrorTo(String logFile, String message) {
		try {
			File logFile_f = new File(logFile);
			// The first call creates the file and later calls never overwrite it. The file holds
			// the time, then the error type, then the message, each on its own line, with no
			// newline after the message.
			if (!logFile_f.exists()) {
				// create the file
				BufferedWriter writer = new BufferedWriter(new FileWriter(logFile_f));
				int type = ws.getErrType();
				String mssg_to_log = message;
				// The default SimpleDateFormat pattern depends on the locale, so the first line's
				// format varies between machines.
				SimpleDateFormat completed_at = new SimpleDateFormat();
				String time = completed_at.format(new Date());
				writer.write("" + time);
				writer.newLine();
				writer.write("" + type);
				writer.newLine();
				if (mssg_to_log != null && (mssg_to_log.length() > 0)) {
					writer.write("" + mssg_to_log);
					// also show each message in the console
					String[] messages = mssg_to_log.split(";");
					for (String textnum : messages) {
						if (textnum.trim().length() > 0 && !textnum.trim().equals("null")) {
							CGHUtil.setProgressMessage(textnum, 3);
						}
					}
				} else {
					writer.write("");
				}
				writer.close();
			} else {
				BufferedReader br = new BufferedReader(new FileReader(logFile_f));
				String line = br.readLine();
				// The first two reads skip the time and type lines, so the third read gets the
				// stored message, which is echoed the same way as in the write branch.
				line = br.readLine();
				line = br.readLine();
				if (line != null && line.trim().length() > 0 && line.trim().equals("null") == false) {
					String[] messages = line.split(";");
					for (String textnum : messages) {
						if (textnum.trim().length() > 0 && !textnum.trim().equals("null")) {
							CGHUtil.setProgressMessage(textnum, 3);
						}
					}
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
			System.exit(-1);
		}
	}

	/**Read the properties file for run time
	 *settings. Set the properties to work space
	 * @throws IOException
	 */
	public static void readPropertyFile() throws IOException {
		objLogger.debug("------------------ readPropertyFile started --------------------------");
		// The folder comes from key 30152; a missing input.properties leaves the workspace
		// unchanged.
		String wf_dir = (String) ws.get(30152);

		File config_file = new File(SerializationUtil.getBinaryFileName(10, wf_dir, "input.properties"));
		if (config_file.exists()) {
			objLogger.debug("" + config_file.getAbsolutePath());
			Properties props = new Properties();

			FileInputStream inStream = new FileInputStream(config_file);
			props.load(inStream);
			Iterator keyIt = props.keySet().iterator();
			while (keyIt.hasNext()) {
				Object key = keyIt.next();
				Object prop = props.get(key);
				if (prop != null) {
					// Every property key must be an integer, or NumberFormatException escapes to
					// the caller.
					int k = Integer.parseInt(key.toString());
					String inParam = prop.toString();

					// The stored text is split on a fixed separator; the first part and the second
					// part (or "" when there is none) are handed to CGHUtil.getObject, and its
					// result is stored under the key.
					String spliy[] = inParam.split("\u00f4\u00f4\u00a1h\u00ab");
					Object value = CGHUtil.getObject(spliy[0], (spliy.length == 1) ? "" : spliy[1]);
					ws.set(k, value);
					objLogger.debug("------------------ key=" + k + "   value=" + value.toString());
				}
			}
			inStream.close();
		}
		objLogger.debug("------------------ readPropertyFile ended --------------------------");
	}

	private boolean loadWorkflow(String wf_dir) {
		try {
			objLogger.debug("ExecuteWorkflowFromCmdLine.loadWorkflow()");
			WorkflowStatusDAO wfDao = (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();

			// A missing entity or a missing parameter-set list throws here, and the catch below
			// turns that into a false return.
			WorkflowEntity wfEntity = (WorkflowEntity) wfDao.getValue(wf_dir, "Workflow", null);
			boolean cghFound = false;
			// Every parameter of every set is copied into the workspace under its integer key, so
			// when a key appears in more than one set, the later set wins.
			java.util.ArrayList parmSetList = wfEntity.getParameterSetList();
			for (int i = 0; i < parmSetList.size(); i++) {

				java.util.HashMap paramsList = ((ParameterSet) parmSetList.get(i)).getParameterList();
				ArrayList keys = new ArrayList(paramsList.keySet());

				for (int j = 0; j < keys.size(); j++) {
					String key = (String) keys.get(j);
					// A parameter made or stored without its workspace key takes it from its key string.
					ParameterSet.Parameter parameter = (ParameterSet.Parameter) paramsList.get(key);
					if (parameter.getKey() <= 0) {
						parameter.setKey(parameter.getKeyString());
					}
					objLogger.debug("Key = " + key + "[" + ((ParameterSet.Parameter) paramsList.get(key)).getKey() + "]" +
							" Setting " + ((ParameterSet.Parameter) paramsList.get(key)).getName() + "=" + ((ParameterSet.Parameter) paramsList.get(key)).getValue());
					ws.set(((ParameterSet.Parameter) paramsList.get(key)).getKey(), ((ParameterSet.Parameter) paramsList.get(key)).getValue());
					// Only the first true flag among ADM1, ADM2, ZSCORE, CBS and HMM takes effect,
					// in the parameter map's HashMap key order. It sets method code 302 ("1", "2",
					// "0", "3" or "4"), the three flags 20069/20128/20127 and, for ADM1, ADM2 and
					// HMM, an analyzer under 20008. A flag whose value is not a Boolean throws,
					// which the catch below turns into a false return.
					if (!cghFound) {
						if (key.equals("ADM1_FLAG") && ((Boolean) ((ParameterSet.Parameter) paramsList.get(key)).getValue()).booleanValue()) {
							ws.set(302, "1");
							ws.set(20069, Boolean.FALSE);
							ws.set(20128, Boolean.TRUE);
							ws.set(20127, Boolean.FALSE);
							ws.set(20008, new StepGramAnalyzer());
							cghFound = true;
						}
						else if (key.equals("ADM2_FLAG")
								&& ((Boolean) ((ParameterSet.Parameter) paramsList.get(key)).getValue()).booleanValue()) {
							ws.set(302, "2");
							ws.set(20069, Boolean.FALSE);
							ws.set(20128, Boolean.TRUE);
							ws.set(20127, Boolean.FALSE);
							ws.set(20008, new QWStepGramAnalyzer());
							cghFound = true;
						}
						else if (key.equals("ZSCORE_FLAG") && ((Boolean) ((ParameterSet.Parameter) paramsList.get(key)).getValue()).booleanValue()) {
							ws.set(302, "0");
							ws.set(20069, Boolean.TRUE);
							ws.set(20128, Boolean.FALSE);
							ws.set(20127, Boolean.FALSE);
							cghFound = true;
						}
						else if (key.equals("CBS_FLAG") && ((Boolean) ((ParameterSet.Parameter) paramsList.get(key)).getValue()).booleanValue()) {
							ws.set(302, "3");
							ws.set(20069, Boolean.FALSE);
							ws.set(20128, Boolean.FALSE);
							ws.set(20127, Boolean.TRUE);
							cghFound = true;
						}
						else if (key.equals("HMM_FLAG") && ((Boolean) ((ParameterSet.Parameter) paramsList.get(key)).getValue()).booleanValue()) {
							ws.set(302, "4");
							ws.set(20069, Boolean.FALSE);
							ws.set(20128, Boolean.TRUE);
							ws.set(20127, Boolean.FALSE);
							ws.set(20008, new HMMAnalyzer());
							cghFound = true;
						}
					}
				}//for j
			}//for i

			// Key 30322 becomes true when either 30319 or 603 is true. A missing value in either
			// key throws when unboxed, which makes the method return false.
			Boolean interval = (Boolean) ws.get(30319);

			Boolean chr = (Boolean) ws.get(603);

			if (!interval && !chr)
				ws.set(30322, false);
			else
				ws.set(30322, true);

			return true;
		}
		catch (Exception e) {
			// Every failure is reported the same way: error type 0 and a fixed message, with the
			// cause dropped.
			ws.setErrString("Error loading workflow");
			ws.setErrType(0);
			return false;
		}
	}

	public static void createData() {

		objLogger.debug("createData() started");
		// Scenarios / types of experiments supported
		// MicroArray
		// Alternate MicroArray
		// Feature Extraction ( FE )
		// Chip Experiment

		Object cghexp = ws.get(30003);
		// The experiment types are tested in order: key 30003, then 30004, then 30002 or 500004,
		// then 30124. Only the first true one is shaped.
		if (null != cghexp && ((Boolean) cghexp).equals(Boolean.TRUE)) {

			Object value = ws.get(30048);
			if (null != value) {
				String strVa = (String) value;
				StringTokenizer st = new StringTokenizer(strVa, "|");
				// The token count is taken before iterating, so both arrays match it.
				// StringTokenizer skips empty tokens, so "a1||a2" gives two ids, {"a1","a2"}, with
				// their names looked up from the microarrays.
				String[] maName = new String[st.countTokens()];
				String[] mIds = new String[st.countTokens()];
				int cnt = 0;

				while (st.hasMoreElements()) {
					String id = ((String) st.nextElement());
					maName[cnt] = ws.getMicroArrays().getMicroArrayByID(id).getName();
					mIds[cnt] = id;
					cnt++;
				}
				ws.set(3200, maName);
				ws.set(30153, mIds);
			}
		}
		else {
			//	Alternate Microarray
			cghexp = ws.get(30004);
			if (null != cghexp && ((Boolean) cghexp).equals(Boolean.TRUE)) {
				Object arrayIdsValue = ws.get(30068);
				if (null != arrayIdsValue) {
					String strVa = (String) arrayIdsValue;
					StringTokenizer st = new StringTokenizer(strVa, "|");
					String[] maName = new String[st.countTokens()];
					String[] mIds = new String[st.countTokens()];
					int cnt = 0;
					while (st.hasMoreElements()) {
						String id = ((String) st.nextElement());
						// The id first stored as the name is overwritten on the same pass by the
						// looked-up name, so both branches store names under 3200 and ids under
						// 30153.
						maName[cnt] = id;
						mIds[cnt] = id;
						maName[cnt] = ws.getMicroArrays().getMicroArrayByID(id).getName();
						cnt++;
					}
					ws.set(3200, maName);
					ws.set(30153, mIds);
				}
			} else {
				// FEExperiment
				Object val = ws.get(30002);
				Object valSet = ws.get(500004);
				if ((null != val && ((Boolean) val).equals(Boolean.TRUE))
						|| (null != valSet && ((Boolean) valSet).equals(Boolean.TRUE))) {
					Object names = ws.get(30056);
					if (null != names) {
						String arr[] = CGHUtil.convertPipeSeperatedStringToStringArray((String) names);
						ws.set(3200, arr);
					}
					Object fileList = ws.get(30055);
					if (null != fileList) {
						String arr[] = CGHUtil.convertPipeSeperatedStringToStringArray((String) fileList);
						ws.set(3103, arr);
					}
					Object selectedFileLabelVal = ws.get(30057);
					if (null != selectedFileLabelVal) {
						Integer arr[] = CGHUtil.convertPipeSeperatedStringToIntegerArray((String) selectedFileLabelVal);
						ws.set(3201, arr);
					}
					Object selectedFileLabelKeyVal = ws.get(30058);
					if (null != selectedFileLabelKeyVal) {
						String arr[] = CGHUtil.convertPipeSeperatedStringToStringArray((String) selectedFileLabelKeyVal);
						ws.set(20087, arr);
					}
					Object selectedFileGroupVal = ws.get(30059);
					if (null != selectedFileGroupVal) {
						String arr[] = CGHUtil.convertPipeSeperatedStringToStringArray((String) selectedFileGroupVal);
						ws.set(20088, arr);
					}

					Object selectChannel = ws.get(30191);
					if (null != selectChannel) {
						String arr[] = CGHUtil.convertPipeSeperatedStringToStringArray((String) selectChannel);
						ws.set(3105, arr);
					}

					// Keys 30190 and 21182 are replaced in place by arrays, so createData must run
					// only once per load; a second call would cast an array to String and throw.
					Object list30190 = ws.get(30190);
					if (null != list30190) {
						String arr[] = CGHUtil.convertPipeSeperatedStringToStringArray((String) list30190);
						ws.set(30190, arr);
					}

					Object list21182 = ws.get(21182);
					if (null != list21182) {
						String arr[] = CGHUtil.convertPipeSeperatedStringToStringArray((String) list21182);
						ws.set(21182, arr);
					}

					// The barcode mapping is applied only to controller runs. When it is on, the
					// display-name map under 30395 is cleared; otherwise the stored string is
					// converted to a HashMap, or null when absent.
					if (isInvokedBy4JVM) {
						Object useBarcode = ws.get(30394);
						if (useBarcode != null && Boolean.valueOf(useBarcode.toString())) {
							objLogger.debug("USE_BARCODE_TO_MAP_SAF_ROWS:true");
							ws.set(30394, new Boolean(true));
							ws.set(30395, null);
						} else {
							ws.set(30394, new Boolean(false));
							objLogger.debug("USE_BARCODE_TO_MAP_SAF_ROWS:false");
							Object displayNameMap = ws.get(30395);
							objLogger.debug("HEADER_SAF_ROW_DISPLAY_NAME_MAP:" + displayNameMap);
							HashMap map = null;
							if (displayNameMap != null) {
								map = CGHUtil.convertStringToHashMap(displayNameMap.toString());
							}
							ws.set(30395, map);
						}
					}
				}
				//Chip Experiment
				else {
					val = ws.get(30124);
					if (null != val && Boolean.valueOf(val.equals(Boolean.TRUE))) {
						Object sample = ws.get(30131);
						if (null != sample) {
							// Chip runs carry single values, so each one is wrapped in a
							// one-element array under the key the later steps read.
							String arr[] = new String[1];
							arr[0] = (String) sample;
							ws.set(20119, arr);
						}
						Object feFileLocation = ws.get(1);
						if (null != feFileLocation) {
							String arr[] = new String[1];
							arr[0] = (String) feFileLocation;
							ws.set(20114, arr);
						}
						Object dataType = ws.get(30129);
						if (null != dataType) {
							Util.DATATYPE[] arr = new Util.DATATYPE[1];
							arr[0] = Util.DATATYPE.getDataType((String) dataType);
							ws.set(20115, arr);
						}
						Object labelSelected = ws.get(30128);
						if (null != labelSelected) {
							String arr[] = new String[1];
							arr[0] = (String) labelSelected;
							ws.set(20116, arr);
						}
						Object udfPath = ws.get(30127);
						if (null != udfPath) {
							String udfPath_ = (String) udfPath;
							UDFColumnMap udfColumnMap = null;

							try {
								FileInputStream fis = new FileInputStream(udfPath_);
								// The map is read through the filtering stream. A read failure
								// only prints a stack trace and stores null under 20124.
								ObjectInputStream ois = openUDFColumnMapStream(fis);
								udfColumnMap = (UDFColumnMap) ois.readObject();
								ois.close();

							} catch (IOException e) {
								e.printStackTrace();
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
							ws.set(20124, udfColumnMap);
						}

						Object headerFilePath = ws.get(30133);
						if (null != headerFilePath) {
							ws.set(20132, (String) headerFilePath);
						}

						Object chipColumnSelected = ws.get(30130);
						if (null != chipColumnSelected) {
							ws.set(20150, (String) chipColumnSelected);
						}
					}
				} // end else FE Experiment
			} // end else Alternate Microarray
		}

		// Key 3108 is wrapped in place into a one-element array of its text form, whatever type it
		// held.
		Object singlName = ws.get(3108);
		if (null != singlName) {
			ws.set(3108, new String[]{singlName.toString()});
		}
		objLogger.debug("createData() ended");
	}

	private static ObjectInputStream openUDFColumnMapStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Leading '[' marks and an 'L' are removed before the check. For example,
				// "[Ljava.util.HashMap;" is checked as "java.util.HashMap;", and "[I" becomes "I",
				// a one-letter primitive code.
				String name = desc.getName().replaceFirst("^\\[+L?", "");
				// Names of length one are primitive array element codes and always pass; any other
				// class outside the java. and com.telvizo. packages stops deserialization before
				// it is loaded.
				if (name.length() > 1 && !name.startsWith("java.") && !name.startsWith("com.telvizo.")) {
					throw new InvalidClassException(desc.getName(), "Unexpected class in UDF column map");
				}
				return super.resolveClass(desc);
			}
		};
	}

	public static void logSettings(String wf_dir) {

		objLogger.debug("logSettings() started");

		//Init console writer
		createConsoleWriter(wf_dir);

		// These defaults remain if the DAO lookup throws; a lookup that returns null replaces them
		// with null.
		String experimentName = "";
		String workflowName = "";
		String type = "FE";

		try {
			WorkflowStatusDAO workflowStatusDAO = (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
			experimentName = (String) workflowStatusDAO.getValue(wf_dir, "expName", null);
			workflowName = (String) workflowStatusDAO.getValue(wf_dir, "workflowName", null);
			type = (String) workflowStatusDAO.getValue(wf_dir, "context", null);
		} catch (CGHException e) {
			objLogger.fatal("error while fecthing workflow name & experiement name from SerializedWorkflowStatusDAO");
		}

		//////////// To the console////////
		CGHUtil.setProgressMessage("<HTML><B>Starting Workflow:</B></HTML>", 3);
		// Target-enrichment runs print only the experiment name and hand the rest to an external
		// utility; sample-utility runs skip the experiment name and filter lines.
		if (!CGHUtil.isTargetEnrichment()) {
			CGHUtil.setProgressMessage("Analysis Method Name: " + workflowName, 3);
			if (!CGHUtil.isSampleUtility()) {
				CGHUtil.setProgressMessage("Experiment Name: " + experimentName, 3);
				if (CGHUtil.isRDBMS()) {
					// FilterSettings
					Boolean isFilterEnabled = (Boolean) ws.get(10034);
					if (isFilterEnabled != null && isFilterEnabled.booleanValue()) {
						Filter selectedFilter = ws.getFilters().getFilterById((String) ws.get(10035));
						if (selectedFilter != null) {
							CGHUtil.setProgressMessage(CGHMessages.getMessage(31215) + ": " + selectedFilter.getFilterInfo(), 3);
						} else {
							CGHUtil.setProgressMessage(CGHMessages.getMessage(31215) + ": " + "NONE", 3);
						}
					} else {
						CGHUtil.setProgressMessage(CGHMessages.getMessage(31215) + ": " + "NONE", 3);
					}
				}
			}
		} else {
			CGHUtil.setProgressMessage("Experiment Name: " + experimentName, 3);
			CGHUtil.runExternalUtil("com.telvizo.cgh.util.TEUtil", "logSettingsForTE", wf_dir);
		}

		// The selected workflow's type overrides the context read from the DAO.
		if (ws.getSelectedWorkflow() != null)
			type = ws.getSelectedWorkflow().getType();

		// Controller runs print the CGH or CHIP settings between headers; the old form prints only
		// a Feature Extraction header, when the type is FE and key 500005 is true.
		if (isInvokedBy4JVM) {
			CGHUtil.setProgressMessage("<HTML><B>Analysis Settings:</B></HTML>", 3);
			if (type.equalsIgnoreCase("CGH"))
				logSettingsCGH();

			else if (type.equalsIgnoreCase("CHIP"))
				logSettingsCHIP();
			CGHUtil.setProgressMessage("*******************************************************", 3);
			CGHUtil.setProgressMessage("<HTML><B>Executing Step:</B></HTML>", 3);
		} else if (type.equalsIgnoreCase("FE")) {
			Boolean isFEWorkflow = (Boolean) ws.get(500005);
			if (isFEWorkflow != null && isFEWorkflow) {
				CGHUtil.setProgressMessage("*******************************************************", 3);
				CGHUtil.setProgressMessage("<HTML><B>Executing Feature Extraction Steps:</B></HTML>", 3);
			}
		}

		objLogger.debug("logSettings() Ended");
	}

	public static void logSettingsCGH() {

		objLogger.debug("logSettingsCGH() started");

		String aberrationName = getAberrationName();
		// Method code 302 comes from loadWorkflow. Code "4" shows keys 30242 and 30271 in place of
		// 303, and code "0" also shows 202; a missing value under any of these keys throws on
		// toString.
		String analysisMethod = (String) ws.get(302);
		CGHUtil.setProgressMessage(CGHMessages.getMessage(6195) + ": " + aberrationName, 3);
		if (!"4".equalsIgnoreCase(analysisMethod))
			CGHUtil.setProgressMessage(CGHMessages.getMessage(6198) + ": " + ws.get(303).toString(), 3);
		else {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(30952) + ": " + ws.get(30242).toString(), 3);
			CGHUtil.setProgressMessage(CGHMessages.getMessage(30953) + ": " + ws.get(30271).toString(), 3);
		}
		if ("0".equalsIgnoreCase(analysisMethod))
			CGHUtil.setProgressMessage(CGHMessages.getMessage(6208) + ": " + ws.get(202).toString(), 3);

		Boolean isFlag30584 = (Boolean) ws.get(30584);
		// In each block below a null flag counts as OFF. The filter blocks pair a flag key with a
		// filter-id key (606/602, 603/601, 30319/30317, 605/600, 31736/31735) and print NONE when
		// the filter is off or not found.
		if (isFlag30584 != null && isFlag30584) {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(31633) + ": " + "ON", 3);
			CGHUtil.setProgressMessage(CGHMessages.getMessage(6208) + ": " + ws.get(30585).toString(), 3);
		} else {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(31633) + ": " + "OFF", 3);
		}

		//Diagnostics
		Boolean isDiagOnFlag = (Boolean) ws.get(20002);
		if (isDiagOnFlag != null && isDiagOnFlag.booleanValue()) {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(12501) + ": " + "ON", 3);
			CGHUtil.setProgressMessage(CGHMessages.getMessage(21352) + ": " + ws.get(20137).toString(), 3);
			CGHUtil.setProgressMessage(CGHMessages.getMessage(12501) + " " + CGHMessages.getMessage(6198) + ": "
					+ ws.get(20078).toString(), 3);
		} else {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(12501) + ": " + "OFF", 3);
		}

		Boolean isFlag31749 = (Boolean) ws.get(31749);
		if (isFlag31749 != null && isFlag31749) {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(31892) + ": " + "ON", 3);
		} else {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(31892) + ": " + "OFF", 3);
		}

		Boolean isFlag20149 = (Boolean) ws.get(20149);
		if (isFlag20149 != null && isFlag20149) {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(21389) + ": " + "ON", 3);
		} else {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(21389) + ": " + "OFF", 3);
		}

		Boolean isFlag402 = (Boolean) ws.get(402);
		if (isFlag402 != null && isFlag402) {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(6070) + " (" + CGHMessages.getMessage(6133) + ")" + ": " + "ON", 3);
		} else {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(6070) + " (" + CGHMessages.getMessage(6133) + ")" + ": " + "OFF", 3);
		}

		Boolean isFlag401 = (Boolean) ws.get(401);
		if (isFlag401 != null && isFlag401) {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(6070) + " (" + CGHMessages.getMessage(6132) + ")" + ": " + "ON");
			CGHUtil.setProgressMessage(CGHMessages.getMessage(6132) + " " + CGHMessages.getMessage(6124) + ": "
					+ ws.get(403).toString(), 3);
		} else {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(6070) + " (" + CGHMessages.getMessage(6132) + ")" + ": " + "OFF", 3);
		}

		Boolean isFlag606 = (Boolean) ws.get(606);
		if (isFlag606 != null && isFlag606) {
			Filter selectedFilter = ws.getFilters().getFilterById((String) ws.get(602));
			if (selectedFilter != null) {
				CGHUtil.setProgressMessage(CGHMessages.getMessage(5132) + ": " + selectedFilter.getFilterInfo(), 3);
			} else {
				CGHUtil.setProgressMessage(CGHMessages.getMessage(5132) + ": " + "NONE", 3);
			}
		} else {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(5132) + ": " + "NONE", 3);
		}

		Boolean isFlag603 = (Boolean) ws.get(603);
		if (isFlag603 != null && isFlag603) {
			Filter selectedFilter = ws.getFilters().getFilterById((String) ws.get(601));
			if (selectedFilter != null) {
				CGHUtil.setProgressMessage(CGHMessages.getMessage(6107) + ": " + selectedFilter.getFilterInfo(), 3);
			} else {
				CGHUtil.setProgressMessage(CGHMessages.getMessage(6107) + ": " + "NONE", 3);
			}
		} else {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(6107) + ": " + "NONE", 3);
		}

		Boolean isFlag30319 = (Boolean) ws.get(30319);
		if (isFlag30319 != null && isFlag30319) {
			Filter selectedFilter = ws.getFilters().getFilterById((String) ws.get(30317));
			if (selectedFilter != null) {
				CGHUtil.setProgressMessage(CGHMessages.getMessage(31166) + ": " + selectedFilter.getFilterInfo(), 3);
			} else {
				CGHUtil.setProgressMessage(CGHMessages.getMessage(31166) + ": " + "NONE", 3);
			}
		} else {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(31166) + ": " + "NONE", 3);
		}

		Boolean isFlag605 = (Boolean) ws.get(605);
		if (isFlag605 != null && isFlag605) {
			Filter selectedFilter = ws.getFilters().getFilterById((String) ws.get(600));
			if (selectedFilter != null) {
				CGHUtil.setProgressMessage(CGHMessages.getMessage(5100) + ": " + selectedFilter.getFilterInfo(), 3);
			} else {
				CGHUtil.setProgressMessage(CGHMessages.getMessage(5100) + ": " + "NONE", 3);
			}
		} else {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(5100) + ": " + "NONE", 3);
		}

		Boolean isFlag31736 = (Boolean) ws.get(31736);
		if (isFlag31736 != null && isFlag31736) {
			Filter selectedFilter = ws.getFilters().getFilterById((String) ws.get(31735));
			if (selectedFilter != null) {
				CGHUtil.setProgressMessage(CGHMessages.getMessage(31843) + ": " + selectedFilter.getFilterInfo(), 3);
			} else {
				CGHUtil.setProgressMessage(CGHMessages.getMessage(31843) + ": " + "NONE", 3);
			}
		} else {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(31843) + ": " + "NONE", 3);
		}

		Boolean isFlag30586 = (Boolean) ws.get(30586);
		if (isFlag30586 != null && isFlag30586) {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(31629) + ": " + "ON", 3);
			CGHUtil.setProgressMessage(CGHMessages.getMessage(31673) + ": " + ws.get(30588).toString(), 3);
		} else {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(31629) + ": " + "OFF", 3);
		}

		Boolean isFlag30590 = (Boolean) ws.get(30590);
		if (isFlag30590 != null && isFlag30590) {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(31628) + ": " + "ON", 3);
			CGHUtil.setProgressMessage(CGHMessages.getMessage(31675) + ": " + ws.get(30591).toString(), 3);
		} else {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(31628) + ": " + "OFF", 3);
		}

		objLogger.debug("logSettingsCGH() ended");
	}

	public static void logSettingsCHIP() {

		objLogger.debug("logSettingsCHIP() started");

		String colon = ": ";
		String off = "OFF";
		String on = "ON";

		//Normalization
		Boolean normUsingFEOutput = (Boolean) ws.get(30024);
		// When FE normalization output is used, the five per-method normalization lines are
		// skipped.
		if (normUsingFEOutput != null && normUsingFEOutput)
			CGHUtil.setProgressMessage("Using FE Normalization Output" + colon + on, 3);
		else {
			CGHUtil.setProgressMessage("Using FE Normalization Output" + colon + off, 3);

			// A null value counts as off in each of the five lines below.
			Boolean backgroundSubtraction = (Boolean) ws.get(30018);
			CGHUtil.setProgressMessage(NormBlankSubtractionParameterDialog.getNormalizationName() + colon + ((backgroundSubtraction != null && backgroundSubtraction.booleanValue()) ? on : off), 3);

			Boolean interArrayMedian = (Boolean) ws.get(30019);
			CGHUtil.setProgressMessage(NormInterArrayMedianNormalization.getNormalizationName() + colon + ((interArrayMedian != null && interArrayMedian.booleanValue()) ? on : off), 3);

			Boolean intraArrayDyeBias = (Boolean) ws.get(30020);
			CGHUtil.setProgressMessage(NormIntraArrayDyeBiasMedianParamDialog.getNormalizationName() + colon + ((intraArrayDyeBias != null && intraArrayDyeBias.booleanValue()) ? on : off), 3);

			Boolean intraArrayLowess = (Boolean) ws.get(30021);
			CGHUtil.setProgressMessage(NormIntraArrayLowessIntensityDependentNormalization.getNormalizationName() + colon + ((intraArrayLowess != null && intraArrayLowess.booleanValue()) ? on : off), 3);

			Boolean varianceStabilization = (Boolean) ws.get(30022);
			CGHUtil.setProgressMessage(NormVarianceStabilization.getNormalizationName() + colon + ((varianceStabilization != null && varianceStabilization.booleanValue()) ? on : off), 3);
		}

		//error model
		Boolean errorModelUsingFEOutput = (Boolean) ws.get(30028);
		if (errorModelUsingFEOutput != null && errorModelUsingFEOutput)
			CGHUtil.setProgressMessage("Using Error Model" + colon + "FE Error Model", 3);
		else
			CGHUtil.setProgressMessage("Using Error Model" + colon + "Whitehead Error Model", 3);

		//Peak Detection Algorithm
		String peakDetectionAlgorithmName = CGHUtil.getSelectedChIPAlgoName();
		// A null algorithm name is printed as an empty string.
		CGHUtil.setProgressMessage("Using Peak Detection Model" + colon + (peakDetectionAlgorithmName == null ? "" : peakDetectionAlgorithmName), 3);

		objLogger.debug("logSettingsCHIP() Ended");
	}

	/**
	 * The console writer keeps the progress messages as the stored log of the job (the workflow folder is named by
	 * the job id); from here on this process runs in workflow mode, in which CGHUtil.setProgressMessage hands its
	 * messages to the writer.
	 */
	public static void createConsoleWriter(String wf_dir) {
		objLogger.debug("createCOnsoleWriter() started.");

		// The writer is created only once per process, while the workflow-mode flag is set on
		// every call.
		if (ws.getConsoleWriter() == null)
		{
			WorkflowProgressWriter wfusage = new WorkflowProgressWriter(wf_dir);
			ws.setConsoleWriter(wfusage);
		}
		ws.set(CytoWorkspaceKeys.IS_WORKFLOW_MODE, true);

		objLogger.debug("createCOnsoleWriter() Ended.");
	}

	public static String getAberrationName() {

		CGHMessages.getMessage(6233);

		String anlyTypeValue = (String) ws.get(302);

		int indx = 0;
		if (anlyTypeValue != null) {
			try {
				// A value that is not a number leaves index 0, as does a null value.
				indx = Integer.parseInt(anlyTypeValue);
			} catch (NumberFormatException e) {
			}
		}

		ArrayList arrayList = new ArrayList();
		String tempstr = CGHMessages.getMessage(5006);
		if (tempstr != null && !tempstr.equals("")) {
			StringTokenizer st = new StringTokenizer(tempstr, ",");
			while (st.hasMoreTokens()) {
				arrayList.add(st.nextToken());
			}
		}

		// For example, code "3" picks the fourth comma-separated entry of message 5006. An index
		// past the end of the list throws IndexOutOfBoundsException.
		return arrayList.get(indx).toString();
	}

	public static boolean runCmd(String name, boolean status) throws CommandConfigurationException, JDOMException, IOException, CGHException {
		objLogger.debug("ExecuteWorkflowFromCmdLine.runCmd()");

		// Uses the manager from loadData when there is one; the status header lines are printed
		// after the command has run.
		Command command = CGHUtil.getCommand(name);
		if (cm == null)
			cm = new CommandManager();
		boolean result = cm.execute(command);

		if (status)
		{
			CGHUtil.setProgressMessage("*******************************************************", 3);
			CGHUtil.setProgressMessage("<HTML><B>Workflow Execution Status:</B></HTML>", 3);
		}

		return result;
	}

	private void deleteErrorFile() {
		// The name is resolved against the working directory of the process.
		File f = new File(ERROR_FILE);
		if (f.exists()) {
			f.delete();
		}
	}

	private class KillProcessFileMonitor implements Runnable {
		@Override
		public void run() {
			// The kill file is looked for in the workflow folder named by key 30152.
			String wf_dir = (String) ws.get(30152);
			File f = new File(SerializationUtil.getBinaryFileName(10, wf_dir, "killProcess"));
			// Polls every three seconds until the kill file appears. If the built path has no
			// parent, the loop ends at once and the kill steps below run straight away. An
			// interrupt only prints a stack trace, and polling continues.
			while (f.getParentFile() != null && !f.exists()) {
				try {
					Thread.sleep(3000);// check after every three second
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The workflow is marked with state 4 before any child process is destroyed.
			WorkFlowManager.getInstance().changeStateOfWorkflow(wf_dir, 4);
			objLogger.debug("Workflow Process killed " + wf_dir);
			try {
				Process p = (Process) ws.get(500028);
				if (p != null) {
					// Key 500032 is set before the process under 500028 is destroyed.
					ws.set(500032, true);
					objLogger.warn("Destroying FE Extraction Process.");
					p.destroy();
				}

				// A second child process under 30272 is destroyed, and the external utility is
				// then told to terminate the workflow folder held under 30273.
				Process p1 = (Process) ws.get(30272);
				if (p1 != null) {
					p1.destroy();
					Object wkflowDir = ws.get(30273);
					CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "terminateUtilityWF", wkflowDir);
				}
			} catch (Exception e) {
			}
			System.exit(0);
		}
	}

}
