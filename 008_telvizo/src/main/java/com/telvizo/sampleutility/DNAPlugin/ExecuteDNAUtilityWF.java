/*
 * Launches a utility workflow as a separate Java worker process and reports whether that process
 * exited with code 0. doAnalysis stores the application type, workflow name and input directory in
 * fields and resolves the per-run input.properties path. createArguments then reads app.properties
 * for the JVM launch settings, picks an unused run directory name, and, outside application type
 * 3, writes workspace values named in a workflow settings XML to that properties file. runProcess
 * starts the worker and waits for it. processConfig and analysisDIr are filled by these steps, so
 * doAnalysis must run before terminateWorkflow; other methods list workflows, hold a lock file and
 * resolve the data directory.
 */
package com.telvizo.sampleutility.DNAPlugin;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.sampleutility.analysisplugin.AbstractRunUtilityWF;
import com.telvizo.sampleutility.application.utility.UtilityUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Each instance keeps per-run state in fields, so one instance serves one workflow run at a time.
 */
public class ExecuteDNAUtilityWF extends AbstractRunUtilityWF {
    private static Logger objLogger = Logger.getLogger(ExecuteDNAUtilityWF.class.getName());

    /**
     * Rebuilt on every runProcess call; only the latest builder is kept.
     */
    private ProcessBuilder processBuilder;

    /**
     * Placed right after the classpath in the command line, so it is the main class the launched
     * JVM runs.
     */
    public final static String PROCESS_CLASS = "com.telvizo.cgh.application.worker.ProcessRunUDWF";

    /**
     * Reloaded from appType's app.properties by createArguments and by getWorkingDirectory; each
     * load replaces the previous object, and runProcess reads WORKING_DIRECTORY from whichever
     * load came last.
     */
    private Properties processConfig = null;

    /**
     * Taken from index 2 of the doAnalysis argument and sent to the worker with its message
     * prefix.
     */
    private String wfName;

    private String inputMADir;

    /**
     * Absolute path of the workflow XML, built in doAnalysis from appType and wfName.
     */
    private String wfXMLPath;

    /**
     * Absolute path that createArguments writes the collected settings to; doAnalysis sets it
     * before createArguments runs.
     */
    private String inputPropertyFilePath;

    /**
     * Copied from CGHUtil.getApplicationType() in doAnalysis; the value 3 selects the console-file
     * argument in createArguments and the configured working directory in runProcess.
     */
    private int applicationType;

    /**
     * Starts as the running workflow id from the workspace and may gain a numeric suffix in
     * createArguments; terminateWorkflow builds its state-file path from it.
     */
    private String analysisDIr = null;

    /**
     * The WorkSpace singleton, captured when the object is built and used for every workspace read
     * and write in this class.
     */
    private WorkSpace ws = WorkSpace.getInstance();

    /**
     * The application type string goes to the superclass; the inherited appType field is later
     * overwritten by doAnalysis.
     */
    public ExecuteDNAUtilityWF(final String anAppType) {
        super(anAppType);
        objLogger.debug("ExecuteDNAUtilityWF**************** Started");
    }

    /**
     * Create the arguments for WF execution.
     *
     * @return the command line for the worker process, or null if the workflow settings could not be read
     */
    private String[] createArguments() {
        objLogger.debug("ExecuteDNAUtilityWF: createArguments()**************** Started");
        try {
            // The analysis app path and appType are joined with no separator between them, so the
            // app path has to end with one; for appType "CGH" the file read is
            // <analysisAppPath>CGH<sep>app.properties.
            final String fs = System.getProperty("file.separator");
            final String appPropFile = UtilityUtil.getAnalysisAppPath() +
                    appType + fs + "app.properties";
            final FileInputStream fis = new FileInputStream(appPropFile);
            processConfig = new Properties();
            processConfig.clear();
            processConfig.load(fis);
            fis.close();
        } catch (final FileNotFoundException e1) {
            objLogger.error(new CGHException(1000, e1));
        } catch (final IOException e) {
            objLogger.error(new CGHException(1000, e));
        }
        // Five worker arguments plus four launcher entries (java executable, heap size, classpath
        // switch, classpath) give a nine-slot command line.
        final String[] procArgs = new String[5];
        final String[] customArgs = new String[procArgs.length + 4];
        int iCounter = 0;
        // iCounter walks the first four slots and ends at 4, where the copy loop near the end of
        // this method continues.
        customArgs[iCounter++] = processConfig.getProperty("JAVA");
        customArgs[iCounter++] = processConfig.getProperty("HEAP_SIZE");
        customArgs[iCounter++] = processConfig.getProperty("CLASSPATH_SWITCH");
        final String classPath = processConfig.getProperty("CLASSPATH");
        customArgs[iCounter++] = classPath;

        // This message text is prepended to the run directory name when it is sent to the worker.
        final String analysisDirPrefix = CGHMessages.getMessage(30959).trim();
        // The same id is the starting run directory name and, for application type 3, the key for
        // finding the console log file.
        final Object raLockMessage = ws.get(CGHWorkspaceKeys.RUNNING_WF_ID);
        analysisDIr = (String) raLockMessage;
        // Only sample-utility mode makes the run directory name unique; other modes keep the id as
        // it is.
        if (CGHUtil.isSampleUtility()){
            // getDataDirectory calls getWorkingDirectory, which reloads processConfig from the
            // same app.properties file.
            final String raLockMessagePath = getDataDirectory() + "WorkflowStatus/";
            final String filePath = raLockMessagePath + analysisDIr;
            objLogger.debug("Check For file :" + filePath);
            try {
                final File testRAlock = new File(filePath);
                // When WorkflowStatus/<id> already exists, suffixes 1, 2, 3 and so on are tried in
                // turn; if "run" and "run1" exist but "run2" does not, analysisDIr becomes "run2".
                if (testRAlock.exists()) {
                    int count = 1;
                    String anotherDir = analysisDIr + count;
                    String anotherDirPath = raLockMessagePath + anotherDir;
                    objLogger.debug("Check For file :" + anotherDirPath);
                    while (new File(anotherDirPath).exists()) {
                        count++;
                        anotherDir = analysisDIr + count;
                        anotherDirPath = raLockMessagePath + anotherDir;
                        objLogger.debug("Check For file :" + anotherDirPath);
                    } // while
                    analysisDIr = anotherDir;
                }
            } catch (Exception e) {
                objLogger.error(new CGHException(1000, e).toString());
            }

        }

        // The worker reads its arguments in this order: main class, workflow name, run directory,
        // application type, console file.
        procArgs[0] = PROCESS_CLASS;
        final String wfNamePref = CGHMessages.getMessage(30964).trim();
        procArgs[1] = wfNamePref + wfName;
        procArgs[2] = analysisDirPrefix + analysisDIr;
        final String appTypePref = CGHMessages.getMessage(30970);
        procArgs[3] = appTypePref + CGHUtil.getApplicationType();
        final String consoleNamePref = CGHMessages.getMessage(30975).trim();
        // The console argument carries only its prefix unless the application-type-3 branch below
        // finds a console file.
        procArgs[4] = consoleNamePref + "";

        if(applicationType == 3) {
            CGHMessages.getMessage(30960).trim();
            // The console file path comes from the id held in raLockMessage, without any suffix
            // added to analysisDIr above.
            final String bType = SerializationUtil.getBinaryFileName(10, (String) raLockMessage, "consoleLogger.txt");
            if(bType != null) {
                final File consoleFile = new File(bType);
                String fileName = consoleFile.getAbsolutePath();
                objLogger.debug("utility workflow Console File Name:" + fileName);
                procArgs[4] = consoleNamePref + fileName;
            }
        } else {
            // Outside application type 3, workspace values named in the settings XML are gathered
            // and written to inputPropertyFilePath.
            Properties userInputProp = new Properties();
            FileOutputStream fosTemp = null;
            try {
                // If the file cannot be opened, fosTemp stays null and the store below is
                // skipped. The worker then starts without a written settings file.
                fosTemp = new FileOutputStream(inputPropertyFilePath);
            } catch (final FileNotFoundException e2) {
                objLogger.error(new CGHException(1000, e2).toString());
                e2.printStackTrace();
            }
            // The fallback path is relative, so it resolves against this JVM's current directory.
            final String wfSetting = CGHUtil.getProperty(
                    "WORKFLOW_SETTING_XML", "../Framework/config/WorkflowSettings.xml");
            DocumentBuilderFactory domFactory;
            domFactory = DocumentBuilderFactory.newInstance();
            Document document;
            DocumentBuilder builder;
            try {
                // external entities are not resolved while reading the settings file
                domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                builder = domFactory.newDocumentBuilder();
                document = builder.parse(new File(wfSetting));
                // readDefaultSetting runs last so its TARGET_INPUT values replace any value
                // readInput or readReport set for the same key.
                readInput(document, userInputProp);
                readReport(document, userInputProp);
                readDefaultSetting(document, userInputProp);
            } catch (final Exception ex) {
                objLogger.error(new CGHException(1000, ex).toString());
                // A null command line reaches runProcess, where building the ProcessBuilder fails,
                // the outer catch logs it and false is returned.
                return null;
            }
            try {
                if (fosTemp != null) {
                    // Properties.store writes one escaped key=value line per entry under the given
                    // comment header.
                    userInputProp.store(fosTemp, "FE input parameters");
                    fosTemp.close();
                }
            } catch (final IOException e) {
                objLogger.debug(new CGHException(1000, e).toString());
                e.printStackTrace();
            }
            userInputProp.clear();
            userInputProp = null;
        }

        // Fills slots 4 to 8 of customArgs with the five worker arguments, in order.
        for (int forVarCounter = 0; forVarCounter < procArgs.length; forVarCounter++) {
            customArgs[iCounter++] = procArgs[forVarCounter];
            objLogger.debug("ExecuteDNAUtilityWF: arg=" + procArgs[forVarCounter]);
        }
        objLogger.debug("ExecuteDNAUtilityWF: createArguments()**************** ended");
        return customArgs;
    }

    /**
     * This method read the input parameters and put it in properties objects to write it in file later.
     *
     * @param document XML document refence from WorkflowSettings.xml
     * @param toWrite  Properties object to write parameter
     * @return void
     */
    private void readInput(final Document document, final Properties toWrite) {
        // getElementsByTagName returns every descendant "input" element in document order, nested
        // ones included.
        final NodeList inputList = document.getElementsByTagName("input");
        int stop = 0;

        if (inputList != null) {
            stop = inputList.getLength();
            if (stop > 0) {
                try {
                    Object ws_object;
                    for (int i = 0; i < stop; i++) {
                        final Element currElem = (Element) inputList.item(i);
                        // DOM getAttribute returns an empty string for a missing attribute, so
                        // inputs without workSpaceKey are skipped by the check below.
                        final String work_key = currElem.getAttribute("workSpaceKey");
                        if (work_key != null && !work_key.equals("")) {
                            final String work_type = currElem.getAttribute("type");
                            // A non-numeric key throws NumberFormatException, which the catch at
                            // the end handles; later inputs are then not read, but properties
                            // already set stay.
                            final int work_int = Integer.parseInt(work_key);
                            ws_object = ws.get(work_int);
                            // The workspace value of an input element is used as a Boolean on/off
                            // flag; a value of any other type throws ClassCastException and ends
                            // the loop through the same catch.
                            if (ws_object != null && (Boolean) ws_object) {
                                // Each property is keyed by the decimal workspace key, and its
                                // value is the type attribute, the fixed separator string and then
                                // the value; key 12 of type "boolean" holding TRUE becomes "12" =
                                // "boolean" + separator + "true".
                                toWrite.setProperty(work_int + "", work_type + "\u00f4\u00f4\u00a1h\u00ab" + ws_object.toString());

                                // Nested key elements are read only when the input's flag is true.
                                final NodeList keyList = currElem.getElementsByTagName("key");
                                for (int j = 0; j < keyList.getLength(); j++) {
                                    final Element currKey = (Element) keyList.item(j);
                                    final String key_key = currKey.getAttribute("workSpaceKey");
                                    final String key_type = currKey.getAttribute("type");
                                    final int k_key_int = Integer.parseInt(key_key);
                                    ws_object = ws.get(k_key_int);
                                    // With no workspace value the default attribute is used; a
                                    // missing default reads as an empty string, so the value after
                                    // the separator is empty.
                                    if (ws_object == null) {
                                        final String defVal = currKey.getAttribute("default");
                                        if (defVal == null) {
                                            toWrite.setProperty(k_key_int + "", key_type + "\u00f4\u00f4\u00a1h\u00ab"
                                                    + "");
                                        } else {
                                            toWrite.setProperty(k_key_int + "", key_type + "\u00f4\u00f4\u00a1h\u00ab"
                                                    + defVal);
                                        }
                                    } else {
                                        Object wsValue = ws_object;
                                        String keyVal = "";
                                        // Strings are used as they are, String arrays are joined
                                        // by CGHUtil.convertStringArrayToString, and any other
                                        // object goes through toString.
                                        if (wsValue instanceof String) {
                                            keyVal = (String) wsValue;
                                        } else if (wsValue instanceof String[]) {
                                            keyVal = CGHUtil.convertStringArrayToString((String[]) wsValue);
                                        } else if (wsValue != null) {
                                            keyVal = wsValue.toString();
                                        }
                                        toWrite.setProperty(k_key_int + "", key_type + "\u00f4\u00f4\u00a1h\u00ab"
                                                + keyVal);
                                    }

                                }

                            } else {
                                // A missing or false flag still writes an explicit "false" entry
                                // for the input, and its nested keys are not written.
                                toWrite.setProperty(work_int + "", work_type + "\u00f4\u00f4\u00a1h\u00ab"
                                        + Boolean.FALSE.toString());
                            }
                        }
                    }
                } catch (final Exception e) {
                    objLogger.error(new CGHException(1000, e).toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This method read the report parameters and put it in properties objects to write it in file later.
     *
     * @param document XML document refence from WorkflowSettings.xml
     * @param toWrite  Properties object to write parameter
     * @return void
     */
    private void readReport(final Document document, final Properties toWrite) {
        // Only the "context" element whose name attribute equals the current application context
        // name is used; the others are looked at and passed over.
        final NodeList reportList = document.getElementsByTagName("context");
        int stop = 0;
        String currAppCtxt = "";
        Element currCtxt = null;
        if (reportList != null) {
            try {
                stop = reportList.getLength();
                for (int i = 0; i < stop; i++) {

                    currAppCtxt = CGHUtil.getCurrentApplicationContextName();
                    currCtxt = (Element) reportList.item(i);
                    if (currAppCtxt.equals(currCtxt.getAttribute("name"))) {
                        Object wsValue = null;
                        String keyVal = "";

                        // getElementsByTagName takes every descendant "key" element of the
                        // context, at any depth, and handles each with the same fallback rules as
                        // readInput's nested keys.
                        final NodeList keyList = currCtxt.getElementsByTagName("key");
                        for (int j = 0; j < keyList.getLength(); j++) {
                            final Element currKey = (Element) keyList.item(j);
                            final String key_key = currKey.getAttribute("workSpaceKey");
                            final String key_type = currKey.getAttribute("type");
                            final int k_key_int = Integer.parseInt(key_key);
                            wsValue = ws.get(k_key_int);
                            if (wsValue == null) {
                                final String defVal = currKey.getAttribute("default");
                                if (defVal == null) {
                                    toWrite.setProperty(k_key_int + "",
                                            key_type + "\u00f4\u00f4\u00a1h\u00ab" + "");
                                } else {
                                    toWrite.setProperty(k_key_int + "",
                                            key_type + "\u00f4\u00f4\u00a1h\u00ab" + defVal);
                                }
                            } else {
                                if (wsValue instanceof String) {
                                    keyVal = (String) wsValue;
                                } else if (wsValue instanceof String[]) {
                                    keyVal = CGHUtil.convertStringArrayToString((String[]) wsValue);
                                } else if (wsValue != null) {
                                    keyVal = wsValue.toString();
                                }
                                toWrite.setProperty(k_key_int + "", key_type + "\u00f4\u00f4\u00a1h\u00ab" + keyVal);
                            }
                        }

                        // For REPORT elements a missing workspace value with a blank default
                        // records "false", unlike key elements, which record an empty value.
                        final NodeList RList = currCtxt.getElementsByTagName("REPORT");
                        for (int j = 0; j < RList.getLength(); j++) {
                            final Element currR = (Element) RList.item(j);
                            final String key_key = currR.getAttribute("workSpaceKey");
                            final String key_type = currR.getAttribute("type");
                            final int k_key_int = Integer.parseInt(key_key);
                            wsValue = ws.get(k_key_int);
                            if (wsValue == null) {
                                final String defVal = currR.getAttribute("default");
                                if (defVal == null || defVal.trim().equals("")) {
                                    toWrite.setProperty(k_key_int + "",
                                            key_type + "\u00f4\u00f4\u00a1h\u00ab"
                                                    + Boolean.FALSE.toString());
                                } else {
                                    toWrite.setProperty(k_key_int + "",
                                            key_type + "\u00f4\u00f4\u00a1h\u00ab" + defVal);
                                }

                            } else {
                                // The report value is written through toString, without the
                                // String-array joining used for key elements.
                                toWrite.setProperty(k_key_int + "", key_type + "\u00f4\u00f4\u00a1h\u00ab" + wsValue.toString());

                                // Child elements named workSpaceKey are read only when the report
                                // itself has a workspace value.
                                final NodeList childList = currR.getElementsByTagName("workSpaceKey");

                                for (int m = 0; m < childList.getLength(); m++) {
                                    final Element currKey = (Element) childList.item(m);
                                    final String key_key2 = currKey.getAttribute("workSpaceKey");
                                    final String key_type2 = currKey.getAttribute("type");
                                    final int k_key_int2 = Integer.parseInt(key_key2);
                                    wsValue = ws.get(k_key_int2);
                                    if (wsValue == null) {
                                        final String defVal2 = currKey.getAttribute("default");
                                        if (defVal2 == null) {
                                            toWrite.setProperty(k_key_int2 + "", key_type2
                                                    + "\u00f4\u00f4\u00a1h\u00ab" + "");
                                        } else {
                                            toWrite.setProperty(k_key_int2 + "", key_type2
                                                    + "\u00f4\u00f4\u00a1h\u00ab" + defVal2);
                                        }
                                    } else {
                                        keyVal = "";
                                        if (wsValue != null) {
                                            if (wsValue instanceof String) {
                                                keyVal = (String) wsValue;
                                            } else if (wsValue instanceof String[]) {
                                                keyVal = CGHUtil.convertStringArrayToString((String[]) wsValue);
                                            } else if (wsValue != null) {
                                                keyVal = wsValue.toString();
                                            }
                                        }
                                        toWrite.setProperty(k_key_int2 + "", key_type2 + "\u00f4\u00f4\u00a1h\u00ab"
                                                + keyVal);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (final Exception e) {
                // An error stops the remaining contexts and elements, but entries already put in
                // toWrite are kept and later stored.
                objLogger.error(new CGHException(1000, e).toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * This method read the default parameters and put it in properties objects to write it in file later.
     *
     * @param document XML document refence from WorkflowSettings.xml
     * @param toWrite  Properties object to write parameter
     * @return void
     */
    private void readDefaultSetting(final Document document, final Properties toWrite) {
        // Each SOURCE_INPUT element whose workspace flag is Boolean true forces fixed values onto
        // its TARGET_INPUT keys.
        final NodeList sourceList = document.getElementsByTagName("SOURCE_INPUT");
        int stop = 0;

        if (sourceList != null) {
            stop = sourceList.getLength();
            if (stop > 0) {
                try {
                    Object ws_object;
                    for (int i = 0; i < stop; i++) {
                        final Element currElem = (Element) sourceList.item(i);
                        final String source_label = currElem.getAttribute("workSpaceKey");
                        if (source_label != null && !source_label.equals("")) {
                            final int source_int = Integer.parseInt(source_label);

                            ws_object = ws.get(source_int);
                            // A missing or false flag skips the element; a non-Boolean value
                            // throws ClassCastException, caught below, which ends the loop.
                            if (ws_object == null || !(Boolean) ws_object) {
                                continue;
                            }

                            final NodeList keyList = currElem.getElementsByTagName("TARGET_INPUT");
                            for (int j = 0; j < keyList.getLength(); j++) {
                                final Element currKey = (Element) keyList.item(j);
                                final String key_key = currKey.getAttribute("workSpaceKey");
                                final String key_type = currKey.getAttribute("type");
                                final int k_key_int = Integer.parseInt(key_key);
                                // A missing value attribute reads as an empty string, so it passes
                                // this check and writes an empty value.
                                final String defaultVal = currKey.getAttribute("value");
                                if (defaultVal != null) {
                                    final String key = k_key_int + "";
                                    // Any entry readInput or readReport already set for this key
                                    // is replaced, which makes these values take priority.
                                    if (toWrite.containsKey(key)) {
                                        toWrite.remove(key);
                                    }
                                    toWrite.setProperty(key, key_type + "\u00f4\u00f4\u00a1h\u00ab" + defaultVal);
                                }
                            }

                        }
                    }
                } catch (final Exception e) {
                    objLogger.error(new CGHException(1000, e).toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the Report parameters into the property file.
     *
     * @return void
     */
    private void setReportParameters(final Properties prop) {
        // Copies report settings from the workspace into prop under fixed names, choosing the set
        // by CGH or ChIP mode; in any other mode prop is left as it is.
        if (prop != null) {
            if (CGHUtil.isCGH()) {
                // Each of these toString calls needs a non-null workspace value; a null throws
                // NullPointerException to the caller.
                final String reportFlagWF = ws.get(CGHWorkspaceKeys.TEXT_ABERR_SUMM_REPORT_FLAG).toString();
                final String aberrationType = ws.get(CGHWorkspaceKeys.TEXT_REPORT_TYPE).toString();
                final String reportFormat = ws.get(CGHWorkspaceKeys.TEXT_REPORT_FORMAT).toString();
                final String reportTargetDirectory = ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH).toString();
                final String isAberrationFileOverWrite = ws.get(CGHWorkspaceKeys.TEXT_ABERRATION_FILE_OVER_WRITE).toString();
                final String executePerArray = ws.get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY).toString();

                // Only this flag and APPLIED_METRIC_SET_FILTER_ID below have fallbacks for a
                // missing workspace value, "false" and an empty string.
                String INTERVAL_REPORT_IS_FLAT = "false";
                if ((ws.get(CGHWorkspaceKeys.INTERVAL_REPORT_IS_FLAT)) != null) {
                    INTERVAL_REPORT_IS_FLAT = ws.get(CGHWorkspaceKeys.INTERVAL_REPORT_IS_FLAT).toString();
                }

                final String METRIC_SET_FILTER_FLAG = ws.get(CGHWorkspaceKeys.METRIC_SET_FILTER_FLAG).toString();
                final Object oObject = ws.get(CGHWorkspaceKeys.APPLIED_METRIC_SET_FILTER_ID);
                String APPLIED_METRIC_SET_FILTER_ID = "";

                if (oObject != null) {
                    APPLIED_METRIC_SET_FILTER_ID = oObject.toString();
                }

                prop.setProperty("TEXT_ABERR_SUMM_REPORT_FLAG", reportFlagWF);
                prop.setProperty("TEXT_REPORT_TYPE", aberrationType);
                prop.setProperty("TEXT_REPORT_FORMAT", reportFormat);
                prop.setProperty("TEXT_REPORT_FILE_PATH", reportTargetDirectory);
                prop.setProperty("TEXT_ABERRATION_FILE_OVER_WRITE", isAberrationFileOverWrite);
                prop.setProperty("INTERVAL_REPORT_IS_FLAT", INTERVAL_REPORT_IS_FLAT);
                prop.setProperty("EXECUTE_WF_PER_ARRAY", executePerArray);

                prop.setProperty("METRIC_SET_FILTER_FLAG", METRIC_SET_FILTER_FLAG);
                prop.setProperty("APPLIED_METRIC_SET_FILTER_ID", APPLIED_METRIC_SET_FILTER_ID);

                final String reportFlagWFPen = ws.get(CGHWorkspaceKeys.TEXT_PEN_SUMM_REPORT_FLAG).toString();
                final String reportFormatPen = ws.get(CGHWorkspaceKeys.TEXT_P_REPORT_FORMAT).toString();
                final String reportTargetDirectoryPen = ws.get(CGHWorkspaceKeys.TEXT_PENETRANCE_REPORT_FILE_PATH).toString();
                final String isAberrationFileOverWritePen = ws.get(CGHWorkspaceKeys.TEXT_PEN_FILE_OVER_WRITE).toString();

                prop.setProperty("TEXT_PEN_SUMM_REPORT_FLAG", reportFlagWFPen);
                prop.setProperty("TEXT_P_REPORT_FORMAT", reportFormatPen);
                prop.setProperty("TEXT_PENETRANCE_REPORT_FILE_PATH", reportTargetDirectoryPen);
                prop.setProperty("TEXT_PEN_FILE_OVER_WRITE", isAberrationFileOverWritePen);

                final String cytoReportFlag = ws.get(CGHWorkspaceKeys.CYTO_REPORT_FLAG_WF).toString();
                final String cytoReportId = ws.get(CGHWorkspaceKeys.CYTO_REPORT_ID).toString();
                final String cytoPdfReportFilePath = ws.get(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH).toString();
                final String cytoisReportOverWrite = ws.get(CGHWorkspaceKeys.CYTO_REPORT_OVER_WRITE).toString();

                prop.setProperty("CYTO_REPORT_FLAG_WF", cytoReportFlag);
                prop.setProperty("CYTO_REPORT_ID", cytoReportId);
                prop.setProperty("CYTO_PDF_REPORT_FILE_PATH", cytoPdfReportFilePath);
                prop.setProperty("CYTO_REPORT_OVER_WRITE", cytoisReportOverWrite);

                // These settings are read with numeric workspace keys directly instead of named
                // constants.
                final String cnvrReportFlag = ws.get(30017).toString();
                final String cnvrNodeName = ws.get(21191).toString();
                final String wfcnvrResultsName = ws.get(30072).toString();
                final String cnvrReportFilePath = ws.get(21184).toString();
                final String cnvrisReportOverWrite = ws.get(30080).toString();

                prop.setProperty("CNVR_REPORT_FLAG", cnvrReportFlag);
                prop.setProperty("CNVR_NODE_NAME", cnvrNodeName);
                prop.setProperty("WF_CNVR_RESULT_ID", wfcnvrResultsName);
                prop.setProperty("CNVR_REPORT_FILE_PATH", cnvrReportFilePath);
                prop.setProperty("CNVR_REPORT_OVER_WRITE", cnvrisReportOverWrite);

                final String snpGenotypeReportFlag = ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FLAG).toString();
                final String snpGenotypeReportFilePath = ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FILE_PATH).toString();
                final String snpGenotypeisReportOverWrite = ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_OVER_WRITE).toString();

                prop.setProperty("SNP_GENOTYPE_REPORT_FLAG", snpGenotypeReportFlag);
                prop.setProperty("SNP_GENOTYPE_REPORT_FILE_PATH", snpGenotypeReportFilePath);
                prop.setProperty("SNP_GENOTYPE_REPORT_OVER_WRITE", snpGenotypeisReportOverWrite);

                final String snpIntervalReportFlag = ws.get(CGHWorkspaceKeys.SNP_INTERVAL_REPORT_FLAG).toString();
                final String snpIntervalReportFilePath = ws.get(CGHWorkspaceKeys.SNP_INTERVAL_REPORT_FILE_PATH).toString();
                final String snpIntervalisReportOverWrite = ws.get(CGHWorkspaceKeys.SNP_INTERVAL_REPORT_OVER_WRITE).toString();

                prop.setProperty("SNP_INTERVAL_REPORT_FLAG", snpIntervalReportFlag);
                prop.setProperty("SNP_INTERVAL_REPORT_FILE_PATH", snpIntervalReportFilePath);
                prop.setProperty("SNP_INTERVAL_REPORT_OVER_WRITE", snpIntervalisReportOverWrite);

                final String lohReportFlag = ws.get(CGHWorkspaceKeys.LOH_INTERVAL_REPORT_FLAG).toString();
                final String lohReportFilePath = ws.get(CGHWorkspaceKeys.LOH_INTERVAL_REPORT_FILE_PATH).toString();
                final String lohIntervalisReportOverWrite = ws.get(CGHWorkspaceKeys.LOH_INTERVAL_REPORT_OVER_WRITE).toString();

                prop.setProperty("LOH_INTERVAL_REPORT_FLAG", lohReportFlag);
                prop.setProperty("LOH_INTERVAL_REPORT_FILE_PATH", lohReportFilePath);
                prop.setProperty("LOH_INTERVAL_REPORT_OVER_WRITE", lohIntervalisReportOverWrite);

            } else if (CGHUtil.isChIP()) {

                // ChIP mode copies the probe, gene and QC report settings; each value must be
                // present in the workspace.
                final String reportFlagWF = ws.get(CGHWorkspaceKeys.PROBE_REPORT_FLAG).toString();
                final String reportFile = ws.get(CGHWorkspaceKeys.LAST_PROBE_REPORT_FILE_PATH).toString();

                prop.setProperty("PROBE_REPORT_FLAG", reportFlagWF);
                prop.setProperty("LAST_PROBE_REPORT_FILE_PATH", reportFile);

                final String reportFlagExtractorGene = ws.get(CGHWorkspaceKeys.GENE_REPORT_FLAG).toString();
                final String reportGenesOnly = ws.get(CGHWorkspaceKeys.GENE_REPORT_ONLY_GENES).toString();
                final String reportShowProbes = ws.get(CGHWorkspaceKeys.GENE_REPORT_SHOW_PROBES).toString();
                final String reportFileGene = ws.get(CGHWorkspaceKeys.LAST_GENE_REPORT_FILE_PATH).toString();

                prop.setProperty("GENE_REPORT_FLAG", reportFlagExtractorGene);
                prop.setProperty("GENE_REPORT_ONLY_GENES", reportGenesOnly);
                prop.setProperty("GENE_REPORT_SHOW_PROBES", reportShowProbes);
                prop.setProperty("LAST_GENE_REPORT_FILE_PATH", reportFileGene);

                final String reportFlagQC = ws.get(CGHWorkspaceKeys.QC_REPORT_FLAG).toString();
                final String reportFileQC = ws.get(CGHWorkspaceKeys.LAST_QC_REPORT_FILE_PATH).toString();

                prop.setProperty("QC_REPORT_FLAG", reportFlagQC);
                prop.setProperty("LAST_QC_REPORT_FILE_PATH", reportFileQC);
            }
        }
    }

    private boolean runProcess(final String[] customArgs) {

        try {
            objLogger.debug("runProcess() started");
            // A null argument array makes this constructor throw; the outer catch logs it and
            // returns false.
            processBuilder = new ProcessBuilder(customArgs);

            // The configured WORKING_DIRECTORY is used only for application type 3 and only when
            // it is not blank; otherwise the worker starts in this JVM's current directory.
            String wD = processConfig.getProperty("WORKING_DIRECTORY");

            if (applicationType == 3 && wD != null && wD.trim().length() > 0) {
                processBuilder.directory(new File(wD));
            } else {
                wD = System.getProperty("user.dir");
                processBuilder.directory(new File(wD));
            }
            objLogger.debug("ExecuteDNAUtilityWF: WORKING_DIRECTORY=" + wD);
            Process procWrapUp = null;
            try {
                // The console output is discarded, so the worker never blocks on a full pipe.
                processBuilder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
                procWrapUp = processBuilder.start();
                // The Process is put in the workspace before waiting, so other code reading
                // ANALYSIS_RUNNING_PROCESS can reach the running worker.
                ws.set(CGHWorkspaceKeys.ANALYSIS_RUNNING_PROCESS, procWrapUp);
                // Blocks the calling thread until the worker exits; an interrupt lands in the
                // generic catch below and gives false.
                final int iRetCode = procWrapUp.waitFor();
                if (0 == iRetCode) {
                    return true;
                } else {
                    return false;
                }
            } catch (final IOException ioe) {
                objLogger.error(new CGHException(1000, ioe));
                return false;
            } catch (final OutOfMemoryError ooe) {
                objLogger.error(new CGHException(1000, ooe));
                return false;
            } catch (final Exception e) {
                objLogger.error(new CGHException(1000, e));
                return false;
            }
        } catch (final Exception e) {
            objLogger.error(new CGHException(1000, e));
            return false;
        }
    }

    /**
     * Executes the workflow XML for the given amArrayFiles.
     *
     * @param amArrayFiles
     *            the application type (index 0), workflow name (index 2) and input directory (index 3).
     * @return true if the workflow process finished with exit code 0
     */
    @Override
    public boolean doAnalysis(final String[] amArrayFiles) {
        // Fewer than four entries returns false before any field is set; index 1 is never read.
        if (amArrayFiles == null || amArrayFiles.length < 4) {
            return false;
        } // if

        // The fields are set here because createArguments and runProcess read them instead of
        // taking parameters.
        applicationType = CGHUtil.getApplicationType();

        appType = amArrayFiles[0];

        wfName = amArrayFiles[2];
        inputMADir = amArrayFiles[3];

        final String fs = System.getProperty("file.separator");
        // For appType "CGH" and wfName "wf1" this is the absolute form of
        // <analysisAppPath>CGH<sep>workflows<sep>wf1.xml.
        wfXMLPath = new File(UtilityUtil.getAnalysisAppPath() +
                appType + fs + "workflows" + fs + wfName + ".xml").getAbsolutePath();

        // Without a running workflow id no input file path can be built, so the method logs and
        // returns false without starting a process.
        Object raLockMessage = ws.get(CGHWorkspaceKeys.RUNNING_WF_ID);

        if (raLockMessage != null) {
            // The input.properties path for this run comes from SerializationUtil using the
            // workflow id, and createArguments later writes the collected settings there.
            final String bType = SerializationUtil.getBinaryFileName(10, (String) raLockMessage, "input.properties");
            final File inputPropertyFile = new File(bType);
            inputPropertyFilePath = inputPropertyFile.getAbsolutePath();

            return runProcess(createArguments());
        } else {
            objLogger.error("Workflow Folder Name is null");
        }

        return false;
    }

    @Override
    public String[] getApplicationTyes() {
        // Sample-utility mode offers two fixed types; otherwise the single context name comes from
        // the Integer held under APPLICATION_CONTEXT.
        if (CGHUtil.isSampleUtility()) {
            return new String[]{"CGH", "CHIP"};
        } else {
            final Integer nSamplePlatformType = (Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
            return new String[]{CGHUtil.getApplicationContextName(nSamplePlatformType)};
        }
    } // getApplicationTyes

    @Override
    public String[] getWorkflowListByType(final String workflowSource) {
        String[] wfList = null;
        Workflows workFlows = null;
        // Sample-utility mode reads workflow definitions from the data config file on disk; other
        // modes use the workflows already held in the workspace.
        if (CGHUtil.isSampleUtility()) {
            try {

                // getWorkingDirectory reads appType's app.properties, so appType must already be
                // set, and processConfig is replaced as a side effect.
                final String workingDirectory = getWorkingDirectory();

                if (workingDirectory != null && workingDirectory.length() > 0) {
                    final String config = "config/";
                    final String fileName = "CGHAnalytics.properties";
                    // The working directory is joined directly to "config/", so it must end with a
                    // separator.
                    final String cghConfigFileName =
                            workingDirectory + config + fileName;

                    FileInputStream in = null;
                    in = new FileInputStream(cghConfigFileName);
                    final Properties prop = new Properties();
                    prop.clear();
                    prop.load(in);
                    in.close();

                    final String strCGHDataDirectory = prop.getProperty("CGHDataDirectory");

                    String dataDirectory = strCGHDataDirectory;
                    // Exactly "data/" means a folder under the working directory, so "/opt/app/"
                    // gives /opt/app/data/ plus the config file name; any other value is used as a
                    // prefix as it stands.
                    if ("data/".equals(strCGHDataDirectory)) {
                        dataDirectory =
                                workingDirectory + "data/" + CGHConstants.CGH_DATACONFIG_FILENAME;

                    } else {
                        dataDirectory = strCGHDataDirectory + CGHConstants.CGH_DATACONFIG_FILENAME;
                    }
                    // XMLHelper returns a JDOM 1 element, so its document is converted to W3C DOM
                    // and then built into JDOM 2 for readWorkflows.
                    final org.jdom.Element root = XMLHelper.getRootElement(dataDirectory);
                    // CGHUtil reads workflows from JDOM 2 elements
                    workFlows = readWorkflows(new org.jdom2.input.DOMBuilder().build(
                            new org.jdom.output.DOMOutputter().output(root.getDocument())).getRootElement());
                }
            } catch (final FileNotFoundException fe) {
                objLogger.error(new CGHException(1000, fe));
            } catch (final IOException ie) {
                objLogger.error(new CGHException(1000, ie));
            } catch (final org.jdom.JDOMException je) {
                objLogger.error(new CGHException(1000, je));
            }
        } else {
            workFlows = ws.getWorkflows();
        }
        // The result is null when no workflows are loaded or none match; the type comparison
        // ignores case.
        if (workFlows != null) {
            final ArrayList workFlowList = workFlows.getWorkflowList();
            if (workFlowList != null && workFlowList.size() > 0) {
                final ArrayList<String> lst = new ArrayList<String>();
                for (int i = 0; i < workFlowList.size(); i++) {
                    final Workflow workflow = (Workflow) workFlowList.get(i);
                    if (workflow.getType().equalsIgnoreCase(workflowSource)) {
                        lst.add(workflow.getName());
                    }
                }
                if (lst.size() > 0) {
                    wfList = lst.toArray(new String[0]);
                }
            }
        }
        return wfList;
    }

    /**
     * Replaces processConfig with a fresh load of appType's app.properties; the finally block
     * closes the stream even when loading fails, and null is returned if WORKING_DIRECTORY is not
     * set.
     */
    private String getWorkingDirectory() throws FileNotFoundException, IOException {
        final String fs = System.getProperty("file.separator");
        final String appPropFile = UtilityUtil.getAnalysisAppPath() +
                appType + fs + "app.properties";
        final FileInputStream fis = new FileInputStream(appPropFile);
        processConfig = new Properties();
        processConfig.clear();
        try {
            processConfig.load(fis);
        } finally {
            fis.close();
        }
        return processConfig.getProperty("WORKING_DIRECTORY");
    }

    /**
     * With no Workflows child an empty Workflows object is returned; otherwise every Workflow
     * child is added first, then every paramset child.
     */
    private Workflows readWorkflows(final org.jdom2.Element rootElement) {

        final org.jdom2.Element peChild = rootElement.getChild("Workflows");

        final Workflows workflows = new Workflows();

        if (peChild != null) {
            final Iterator workflowList = peChild.getChildren("Workflow").iterator();
            final Iterator paramsetList = peChild.getChildren("paramset").iterator();

            org.jdom2.Element element = null;
            while (workflowList.hasNext()) {
                element = (org.jdom2.Element) workflowList.next();
                workflows.addWorkflow(CGHUtil.getWorkflow(element));
            }

            while (paramsetList.hasNext()) {
                element = (org.jdom2.Element) paramsetList.next();
                workflows.addParameterSet(CGHUtil.getParameterSet(element));
            }
        }
        return workflows;
    }

    @Override
    public boolean canRunAnalysis() {
        // Only sample-utility mode guards against parallel runs; every other mode may always run.
        if (CGHUtil.isSampleUtility()) {
            final String workingDirectory;
            try {
                workingDirectory = getWorkingDirectory();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // The lock file sits directly in the working directory under a fixed name, so all
            // instances using that directory compete for one lock.
            final String filepath = workingDirectory + System.getProperty("file.separator") +
                    "cghLockfile";
            try {
                FileOutputStream fileOP = null;
                final FileLock fileLock;
                // Opening the stream creates the file or truncates it, and fails if the directory
                // is missing.
                fileOP = new FileOutputStream(filepath);
                // the stream stays open so the lock is held while the workflow runs
                fileLock = fileOP.getChannel().tryLock();
                if (fileLock == null) {
                    CGHUtil.setProgressMessage(CGHMessages.getPattern(20133, new Object[]{appType}), 3);
                    objLogger.error("User tried to run multiple instances");
                    return false;
                }
            } catch (Exception e) {
                objLogger.error(e);
                objLogger.error("Err occured: Could not prevent multiple instances");
                CGHUtil.setProgressMessage(CGHMessages.getMessage(31074), 3);
                return false;
            }

        }
        return true;
    }

    /**
     * Returns null when the working directory is missing or empty or the config file cannot be
     * read; callers append "WorkflowStatus/" directly, so a non-null result must end with a
     * separator.
     */
    public String getDataDirectory(){

        String dataDirectory = null;

        if (CGHUtil.isSampleUtility()) {

            try {
                final String workingDirectory = getWorkingDirectory();
                if (workingDirectory != null && workingDirectory.length() > 0) {
                    final String config = "config/";
                    final String fileName = "CGHAnalytics.properties";
                    final String cghConfigFileName =
                            workingDirectory + config + fileName;

                    FileInputStream in = null;

                    in = new FileInputStream(cghConfigFileName);
                    final Properties prop = new Properties();
                    prop.clear();
                    prop.load(in);
                    in.close();

                    String defaultDirectory = prop.getProperty("CGHDataDirectory");
                    dataDirectory = defaultDirectory;
                    // Exactly "data/" is resolved under the working directory; any other value is
                    // returned unchanged.
                    if ("data/".equals(defaultDirectory)) {
                        defaultDirectory = workingDirectory + "data/";
                        dataDirectory = defaultDirectory;
                    }
                }

            } catch (FileNotFoundException e) {
                objLogger.error(new CGHException(1000, e));
            } catch (IOException e) {
                objLogger.error(new CGHException(1000, e));
            }
        } else {
            // Outside sample-utility mode the directory comes from the already loaded application
            // properties.
            dataDirectory = CGHUtil.getProperty("CGHDataDirectory");
        }
        return dataDirectory;
    }

    /**
     * Writes a serialized Integer state into WorkflowStatus/<analysisDIr>/state, so
     * createArguments must have set analysisDIr for the same run; a failure is only logged.
     */
    public void terminateWorkflow() {
        String targetDir = getDataDirectory();
        String targetDirPath = targetDir + "WorkflowStatus/" + analysisDIr + File.separator + "state";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetDirPath);
            ObjectOutputStream object = new ObjectOutputStream(new BufferedOutputStream(fos));

            int state = 4;
            Integer executeUDWFStatus = new Integer(state);
            object.writeObject(executeUDWFStatus);
            // Closing the ObjectOutputStream flushes the buffered stream and closes fos under it.
            object.close();
        } catch (Exception ex) {
            objLogger.error("Terminating of DNA workflow at location:" + targetDirPath);
        }
    }

    /**
     * Standalone run of the settings path: loads the properties, messages and user settings,
     * collects input and report values into the file "aaaaa", then reads them back into the
     * workspace and prints each one.
     */
    public static void main(String[] ags) throws IOException {
        CGHUtil.loadCGHProperties("config/CGHAnalytics.properties");
        CGHMessages.loadResourceBundle();
        objLogger.debug("ExecuteDNAUtilityWF.loadUserSettings()");


        final String originalFileName;
        final String cghUserHome = System.getProperty("user.home");
        final String fs = System.getProperty("file.separator");
        final String us = UserSettings.filename;
        // The user settings file is looked up under user.home; an empty home gives null.
        originalFileName = (((cghUserHome != null) && (cghUserHome.length() > 0)) ? (cghUserHome + fs +
                us) : null);

        objLogger.debug("Original file name: " + originalFileName);

        Properties inputProperties = new Properties();
        FileOutputStream fosTemp = null;
        try {
            fosTemp = new FileOutputStream("aaaaa");
        } catch (final FileNotFoundException e2) {
            objLogger.error(new CGHException(1000, e2).toString());
            e2.printStackTrace();
        }

        // The settings are loaded from a ".1" copy, so the user's own settings file is not read
        // here.
        CGHUtil.copyFile(new File(originalFileName), new File(originalFileName+".1"));
        UserSettings.loadUserSettings(originalFileName+".1");

        final String wfSetting = CGHUtil.getProperty(
                "WORKFLOW_SETTING_XML", "../Framework/config/WorkflowSettings.xml");
        DocumentBuilderFactory domFactory;
        // Workspace key 500004 is set to TRUE before parsing, so an input element with that key
        // counts as enabled in readInput.
        WorkSpace.getInstance().set(500004, Boolean.TRUE);
        domFactory = DocumentBuilderFactory.newInstance();
        Document document;
        DocumentBuilder builder;
        try {
            builder = domFactory.newDocumentBuilder();
            document = builder.parse(new File(wfSetting));
            // The instance picks up the WorkSpace singleton when it is built, so readInput and
            // readReport see the values set above.
            ExecuteDNAUtilityWF executeDNAUtilityWF = new ExecuteDNAUtilityWF("0");
            executeDNAUtilityWF.readInput(document, inputProperties);
            executeDNAUtilityWF.readReport(document, inputProperties);
            inputProperties.store(fosTemp, "FE input parameters");
        } catch (final Exception ex) {
            objLogger.error(new CGHException(1000, ex).toString());
            System.out.println();
        }
        fosTemp.close();

        File file = new File("aaaaa");
        Properties properties = new Properties();

        FileInputStream fis = new FileInputStream(file);
        properties.load(fis);
        for (Object key : properties.keySet()) {
            Object value = properties.get(key);
            if (value != null) {
                int k = Integer.parseInt(key.toString());
                // Splitting at the separator undoes the join in readInput; a value with nothing
                // after the separator splits into one part, since split drops trailing empty
                // strings, so an empty string is passed as the value.
                String[] valueParts = value.toString().split("\u00f4\u00f4\u00a1h\u00ab");
                Object valObj = CGHUtil.getObject(valueParts[0], valueParts.length == 1 ? "" : valueParts[1]);
                // Each parsed key goes back into the workspace as an object built by
                // CGHUtil.getObject from its type text and value text.
                WorkSpace.getInstance().set(k, valObj);
                System.out.println("------------------ key=" + k + "   value=" + valObj.toString());

            }
        }
        fis.close();
    }
}
