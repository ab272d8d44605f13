/*
 * Runs one workflow job in its own JVM. main reads prefixed arguments and loads properties,
 * messages, user settings and the data configuration into the WorkSpace singleton. It then takes
 * one of two paths: an analysis job, or a feature-extraction/import job that builds the workflow
 * and temporary parameter sets before running it. Both paths construct a ProcessRunUDWF, whose
 * constructor loads the stored parameters, checks the license, runs the commands and records the
 * job state through WorkflowStatusDAO. Static fields carry state from main into the constructor,
 * so main must run first. Failures write an error file into the job folder and exit with -1.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.Command;
import com.telvizo.cgh.application.framework.CommandManager;
import com.telvizo.cgh.application.framework.ReportManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.common.UDFColumnMap;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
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
import com.telvizo.dna.workflow.ValidateWorkflowKeys;
import com.telvizo.dna.workflow.entity.WorkFlowManager;
import com.telvizo.dna.workflow.entity.WorkflowEntity;
import com.telvizo.labs.cgh.analysis.QWStepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.jdom2.JDOMException;

/**
 * All job state except the start time is static, so one instance per JVM is the working
 * assumption; the instance exists so that its constructor can run the job.
 */
public class ProcessRunUDWF {
    private static Logger objLogger;
    
    /**
     * The same name is used in two places: createErrorFile writes it inside the job folder, while
     * deleteErrorFile resolves it against the working directory.
     */
    public static String ERROR_FILE ="errorFile.txt";
    
    /**
     * Set when the constructor begins; the no-argument showTimeInConsole overwrites it with the
     * elapsed milliseconds.
     */
    private long start ; 
    
    /**
     * Command that loadData executes after the workspace is initialized; a false result from it
     * ends the process.
     */
    public static final String INIT_DATA_CMD = "INITIALIZE_DATA_WF";
    
    /**
     * Every part of the job shares data through integer keys on this workspace, including the kill
     * monitor thread and the error-file helpers.
     */
    private static WorkSpace ws = WorkSpace.getInstance();
    
    /**
     * Created by loadData and handed to every executeInCGHExecThread call in runCmd, so runCmd
     * needs loadData to have run first.
     */
    private static CommandManager cm;
    private File newdataConfig;

    /**
     * Filled from the key set of the import configuration; read only on the import path of main.
     */
    private static String[] workflowNames;
    /**
     * Turned true in main's finally block once the transaction has ended; the CGHException
     * handlers map specific error codes to dedicated messages only after that point.
     */
    private static boolean isCommitCalled = false;
    /**
     * Set on the feature-extraction/import path just before WRunUDWF runs. The constructor then
     * uses WorkflowCMDController instead of runCmd and chooses different completion messages.
     */
    private static boolean isInvokedByUtility = false; 
    /**
     * Derived from the "context" entry of the job's general info; it stays 0 when that entry is
     * missing or equals "FE".
     */
    private static int applicationContextNumber;
    
    /**
     * Together with paramId, marks the two temporary parameter sets that main registers; the
     * constructor removes them after createData.
     */
    private static boolean removeTempaddedParamset = false;
    private static int[] paramId  = null;
    
    /**
     * Read from SKIP_3RD_JVM in the job's general info. When true, utility runs still print the
     * elapsed time and the status banner.
     */
    private static boolean isSkip3rdJVM = false;
    
    /**
     * The logger is created when the class loads, so it is ready before main's first log call.
     */
    static 
    {
        objLogger = Logger.getLogger(ProcessRunUDWF.class.getName());
    }
		
    /**
     * Arguments: args[0] is a command name or a token with the FE or import prefix, and args[1] is
     * the job folder, optionally prefixed. args[2] may carry the application-type prefix, and
     * args[3] the console-file prefix. args[2] is read before the length check, so fewer than
     * three arguments throw an index exception. The generic handler then writes the error file and
     * exits with -1.
     */
    public static void main(String[] args) {
        try {       
            // Kept for the "Done in" message printed after the job returns.
            long startTime = System.currentTimeMillis();
            // The shared log4j configuration applies until the constructor reconfigures logging to
            // the job's own process.log.
            PropertyConfigurator.configure("config/log4j_wf.lcf");        
            // Must come before any CGHMessages.getMessage call below, since it loads the message
            // bundle along with the properties.
            load(); 
            for(int i=0; i<args.length; i++)
                objLogger.debug("***************args["+i+"]="+args[i]);
            String prefixWFType = CGHMessages.getMessage(30970);
            // Only a prefixed args[2] changes the application type. A non-numeric remainder makes
            // Integer.valueOf throw, which reaches the generic handler.
            if(args[2].startsWith(prefixWFType)){
                args[2] = args[2].substring(prefixWFType.length());
                CGHUtil.setApplicationType(Integer.valueOf(args[2]));
            }
            // Works on a ".1" copy of the user's settings file, as loadUserSettings shows.
            loadUserSettings();
            // Defaults for two workspace keys. Key 21185 may be replaced below by the job's
            // context number; the constructor resets key 21186 to 3 when it is null or 2.
            ws.set(21185, 0);
            ws.set(21186, 3);
	       
            String prefixFE = CGHMessages.getMessage(30964).trim();
            String prefixImport =  CGHMessages.getMessage(30957).trim();
            String prefixWFDirName = CGHMessages.getMessage(30959).trim(); 
	        
            objLogger.debug("****************args.length "+args.length);
            // With fewer than two arguments nothing runs and main returns without calling
            // System.exit.
            if(args != null && (args.length >= 2)){
                objLogger.debug("****************args.length "+args.length);
                // Opened here and closed in the finally block after the job object is built; the
                // commit flag is false only if construction throws.
                AbstractPersistenceType.getInstance().beginCmdTransaction();
                WorkflowStatusDAO dao = (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
                HashMap genInfo = null;
                // Only the local folder name is stripped of its prefix here; args[1] itself keeps
                // the prefix for the branch below.
                try{
                    String wfDirName = args[1];
                    objLogger.debug("Workflow dir name:"+wfDirName);
                    if(wfDirName.startsWith(prefixWFDirName)){
                        wfDirName = wfDirName.substring(prefixWFDirName.length());
                    }
                    objLogger.debug("Workflow dir name:"+wfDirName);
                    genInfo = (HashMap) dao.getValue(wfDirName, "generalInfo", null);
                }catch (CGHException e) {
                    objLogger.error(new CGHException(1000, e).toString());
                }
                if(genInfo != null){
                    Object context = genInfo.get("context");
                    objLogger.debug("*************Analysis Method Type: "+context);
                    // A context of "FE", in any letter case, leaves key 21185 at 0; any other
                    // value is mapped to its number.
                    if(context != null && !context.toString().equalsIgnoreCase("FE")){
                        applicationContextNumber = CGHUtil.getApplicationContextNumber(context.toString().trim());
                        objLogger.debug("applicationContextNumber: "+applicationContextNumber);
                        ws.set(21185, applicationContextNumber);
                    }
                }
                // An args[0] without the FE or import prefix means an analysis job, whose folder
                // is args[1] as given. The other branch handles feature extraction and import.
                if((!args[0].startsWith(prefixFE)) && (!args[0].startsWith(prefixImport))){
                    objLogger.debug("*****************3rd JVM Started************************");
                    // the job, and its analysis method as the selected workflow, as the branch below has them
                    ws.set(30239, args[1]);
                    // The stored analysis method is optional; when it is absent, no workflow is
                    // selected before loadData runs.
                    WorkflowEntity analysisMethod = (WorkflowEntity) dao.getValue(args[1], "DNAx_WORKFLOW", null);
                    if (analysisMethod != null) {
                        ws.setSelectedWorkflow(analysisMethod.getWorkflow());
                    }
                    // The job folder name also names the per-job copy of the data configuration in
                    // loadData.
                    loadData(args[1]);
                    String log = SerializationUtil.getBinaryFileName(10, args[1], "outputFile.txt");
	
                    // From here on, standard output and error go into outputFile.txt in the job
                    // folder; earlier prints went to the launching console.
                    PrintStream out = new PrintStream(log);
                    System.setOut(out);
                    System.setErr(out); 
                }
                else{
                    objLogger.debug("*****************4th JVM Started************************");
                    String prefixImportFiles = CGHMessages.getMessage(30958).trim();
                    String prefixImportFolders = CGHMessages.getMessage(30960).trim();
                    String prefixImportSAF = CGHMessages.getMessage(30965).trim();
                    String prefixImportTCD = CGHMessages.getMessage(30968).trim();
                    String prefixImportGFE = CGHMessages.getMessage(30969).trim();
                    String prefixImportCP = CGHMessages.getMessage(30966).trim();
                    String prefixImportDyeSwap = CGHMessages.getMessage(30967).trim();
		            
                    boolean isImportSAF = false;
                    boolean isImportTCD = false;
                    boolean isImportGFE = false;
                    boolean isImportCP = false;
                    boolean isImportDyeSwap = false;
                    Workflow workflow = null;
                    // Import configuration keyed by workflow name; each value is that workflow's
                    // settings map.
                    HashMap<String,HashMap<String,Object>> workFlowInfo_str = null;
                    boolean isImport = false;
                    String workflowFolderName = null;
	
                    // workflowFolderName is set, and written to keys 30239 and 30152, only when
                    // args[1] carries the folder prefix. Otherwise it stays null until after
                    // WRunUDWF has run.
                    if(args[1].startsWith(prefixWFDirName)){
                        args[1] = args[1].substring(prefixWFDirName.length());
                        workflowFolderName = args[1];
                        ws.set(30239, workflowFolderName);
                        ws.set(30152, workflowFolderName);
                    }
		            
                    // For Console
                    String log = SerializationUtil.getBinaryFileName(10, workflowFolderName, "outputFile.txt");
                    PrintStream out1 = new PrintStream(log);
                    System.setOut(out1);
                    System.setErr(out1); 
		            
                    // In sample-utility mode, an optional fourth argument with the console-file
                    // prefix names the utility's console log. createUtilityErrorFile derives its
                    // error path from this writer, so without it utility errors are not written to
                    // a file.
                    if(CGHUtil.isSampleUtility()){
                        String prefixConsoleFile = CGHMessages.getMessage(30975).trim();
                        if(args.length >= 4){
                            if(args[3].startsWith(prefixConsoleFile)){
                                objLogger.debug("ProcessRUN utility workflow Console File Name0:"+args[3]);
                                args[3] = args[3].substring(prefixConsoleFile.length());
                                String fileName = args[3];
                                if(fileName != null && fileName.length() > 0){
                                    objLogger.debug("ProcessRUN utility workflow Console File Name3:"+fileName);
                                    WorkflowProgressWriter pw = new WorkflowProgressWriter(fileName);
                                    ws.setUtilityWFConsoleWriter(pw);
                                }
                            }
                        }
                    }
			        
                    // The FE form names the data-configuration copy after the rest of args[0]. The
                    // import form uses "Utility" and treats the rest of args[0] as the import data
                    // file that selects the configuration.
                    if(args[0].startsWith(prefixFE)){
                        args[0] = args[0].substring(prefixFE.length());
                        loadData(args[0]);
                    }
                    else if(args[0].startsWith(prefixImport)){
                        args[0] = args[0].substring(prefixImport.length());
                        loadData("Utility");
                        HashMap<String, String> parms = new HashMap<String, String>();
                        parms.put("CGH_IMPORT_DATA_FILENAME", args[0]);
                        HashMap importInfo = (HashMap) PersistenceManager.getReference().getValue("Configuration", "", "WORKFLOW_IMPORT", parms);
			        	
                        // Without import configuration there is nothing to run, so the job stops
                        // here with the error recorded for the utility.
                        if(importInfo == null){
                            String msg = "No configuration information found!";
                            ws.setErrString(msg);
                            objLogger.error(msg);
                            createUtilityErrorFile();
                            System.exit(-1);
                        }
                        workFlowInfo_str = (HashMap<String, HashMap<String, Object>>) importInfo.get("Workflows");
                        isImport  = true;
                    }
			        
	
                    ArrayList<File> externalFiles = new ArrayList<File>();
			        
                    // Unless args[1] starts with the files or folders prefix, it may carry one of
                    // the single-source prefixes, which are stripped. Only the files and folders
                    // forms add anything to externalFiles.
                    if((!args[1].startsWith(prefixImportFiles)) && (!args[1].startsWith(prefixImportFolders))){
                        if(args[1].startsWith(prefixImportSAF)){
                            isImportSAF = true;
                            args[1] = args[1].substring(prefixImportSAF.length());
                        }
                        else if(args[1].startsWith(prefixImportGFE)){
                            isImportGFE = true;
                            args[1] = args[1].substring(prefixImportGFE.length());
                        }
                        else if(args[1].startsWith(prefixImportCP)||args[1].startsWith(prefixImportDyeSwap)){
                            // Either prefix sets both flags, and each prefix is stripped in turn
                            // if present.
                            isImportCP = true;
                            isImportDyeSwap = true;
			            	
                            if(args[1].startsWith(prefixImportCP)){
                                args[1] = args[1].substring(prefixImportCP.length());
                            }
                            if(args[1].startsWith(prefixImportDyeSwap)){
                                args[1] = args[1].substring(prefixImportDyeSwap.length());
                            }
                        }
                        else if(args[1].startsWith(prefixImportTCD)){
                            isImportTCD = true;
                            args[1] = args[1].substring(prefixImportTCD.length());
                        }
                    }else{
                        // A comma-separated list of paths. Blank entries and paths that do not
                        // exist are dropped without notice; for example "a.xml,,gone.txt", with
                        // only a.xml present, yields one file.
                        if(args[1].startsWith(prefixImportFiles)){
                            args[1] = args[1].substring(prefixImportFiles.length());
                            StringTokenizer str = new StringTokenizer(args[1],",");
                            while(str.hasMoreElements()){
                                String fileName = (String)str.nextElement();
                                if(fileName != null && fileName.length() > 0){
                                    File file = new File(fileName);
                                    if(file.exists()){
                                        externalFiles.add(file);
                                    }
                                }
                            }
                        }
                        else if(args[1].startsWith(prefixImportFolders)){
                            //load data for the experiment whose Data folder is passed in args[1]
                            args[1] = args[1].substring(prefixImportFolders.length());
                            // A path that is not an existing directory adds nothing, and
                            // externalFiles stays empty.
                            File dataFolder = new File(args[1]);
                            if(dataFolder.exists() && dataFolder.isDirectory()){
                                // Suffix matching is case-sensitive, so "A.XML" would not be
                                // taken.
                                File[] files = dataFolder.listFiles( new FilenameFilter() {
                                    public boolean accept(File ssnFolder, String name) {
                                        if(name.endsWith(".xml") || name.endsWith(".txt")){
                                            return true;
                                        }else{
                                            return false;
                                        }
                                    }
                                });
	
                                // The .xml files of the folder's parent are taken as well.
                                File[] parentFiles = dataFolder.getParentFile().listFiles(new FilenameFilter() {
                                    public boolean accept(File dir, String name) {
                                        return name.endsWith(".xml");
                                    }
                                });
                                // Appends the parent files after the folder's own. For example, 3
                                // folder files and 2 parent files give a 5-slot array, with folder
                                // files at 0–2 and parent files at 3–4.
                                if(parentFiles != null && parentFiles.length > 0){
                                    File[] existingFiles = files;
                                    files = new File[existingFiles.length + parentFiles.length];
                                    int fileCounter = 0;
                                    for(fileCounter=0; fileCounter<existingFiles.length; fileCounter++){
                                        files[fileCounter] = existingFiles[fileCounter];
                                    }
				                    
                                    for(int i=0; i<parentFiles.length; i++){
                                        files[fileCounter] = parentFiles[i];
                                        fileCounter ++;
                                    }
                                }
				                
                                //Remove one color data
                                if(files != null && files.length > 0){
                                    // Name fragments stored under key 500027; any file whose name
                                    // contains one of them is left out of the input list.
                                    ArrayList<String> oneColorDataList = (ArrayList<String>) ws.get(500027);
                                    for (int i = 0; i < files.length; i++) 
                                    {
                                        boolean isOneColors = isOneColor(files[i].getName(), oneColorDataList);
                                        if(!isOneColors){
                                            externalFiles.add(files[i]);
                                        }else{
                                            objLogger.warn("Discarded as One_Color_Data:"+files[i].getName());
                                        }
                                    }
                                }
                                if(dataFolder != null){
                                    File[] parentDirFiles = dataFolder.listFiles();
                                    if(parentDirFiles != null && parentDirFiles.length > 0){
                                        for (int i = 0; i < parentDirFiles.length; i++) {
                                            String path = parentDirFiles[i].getAbsolutePath();
                                            if(path.endsWith(".tsv")){
                                                String[] genericTSVFileArray_local = { path };
                                            }
                                        }
                                    }
                                }
				                
                            }
                        }
                    }
	
                    // Import path: the input files go into the settings of the first workflow
                    // returned by the map's key iterator. A HashMap's order is not insertion
                    // order, so this is only unambiguous with one workflow. The whole map is
                    // stored under key 20.
                    if(isImport){
                        //Create Input File List
                        if(workFlowInfo_str != null && workFlowInfo_str.size()>0){
                            Iterator<String> nameItr = workFlowInfo_str.keySet().iterator();
                            String wfName = null;
                            if(nameItr.hasNext()){
                                wfName = nameItr.next();
                            }
                            HashMap<String, Object> data = workFlowInfo_str.get(wfName);
                            data.put("INPUTFILELIST",externalFiles);
                            workFlowInfo_str.put(wfName, data);
                            ws.set(20, workFlowInfo_str);
                            workflowNames = workFlowInfo_str.keySet().toArray(new String[0]);
                        }
                        // The names are stored under key 30226 before WCreateWorkflows runs.
                        ArrayList<String> wfNameList = new ArrayList<String>();
                        for(int i=0; i<workflowNames.length; i++){
                            wfNameList.add(workflowNames[i]);
                        }
                        ws.set(30226, wfNameList);
                        // The return value is only logged; success is judged from the status map
                        // that creation leaves under key 30241.
                        if(new WCreateWorkflows().doJob()){
                            objLogger.debug("Create workflow sucessfully: "+wfNameList.get(0));
                        }
                        // An empty or missing status map counts as a failure.
                        HashMap createStatus = (HashMap) ws.get(30241);
                        if(createStatus == null || createStatus.size() <= 0){
                            ws.setErrString("Error");
                            objLogger.error("Error");
                            createUtilityErrorFile();
                            System.exit(-1);
                        }
                        // Every entry needs a Boolean "Status". The first false entry records its
                        // "ErrorMessage" and exits, and a missing entry fails on unboxing.
                        Iterator statusItr = createStatus.keySet().iterator();
                        while(statusItr.hasNext()){
                            HashMap wfStatus = (HashMap) createStatus.get((String) statusItr.next());
                            Boolean created = (Boolean) wfStatus.get("Status");
                            if(!created){
                                String msg = (String) wfStatus.get("ErrorMessage");
                                ws.setErrString(msg);
                                objLogger.error(msg);
                                createUtilityErrorFile();
                                System.exit(-1);
                            }
                        }
                        // The workflow to run is looked up by the first name in the list, the same
                        // one that received the input files.
                        workflow = ws.getWorkflows().getWorkflowByName(wfNameList.get(0));
                    }else{
                        // On this path workflow is still null here, so it always comes from the
                        // DNAx_WORKFLOW entry stored in the job folder.
                        if(workflow == null){
                            objLogger.info("**************WORKFLOW NOT FOUND**************");
                            String workflowDirName  = workflowFolderName;
                            WorkflowEntity wfEntity = ((WorkflowEntity)dao.getValue(workflowDirName, "DNAx_WORKFLOW", null));
                            if(wfEntity != null){
                                workflow = wfEntity.getWorkflow();
                            }
                            else{
                                String msg = "WORKFLOW NOT FOUND";
                                ws.setErrString(msg);
                                objLogger.error(msg);
                                createUtilityErrorFile();
                                System.exit(-1);
                            }
                        }
	
                        int[] params_sample = workflow.getParamsetId();
                        int paramIDFE = params_sample[0];
                        ParameterSet paramSetFE = ws.getWorkflows().getParameterSet(paramIDFE);
	
                        int paramIDAN = params_sample[1];
                        ParameterSet paramSetAN = ws.getWorkflows().getParameterSet(paramIDAN);
			            
                        // Temporary ids come from the clock truncated to int. For a positive value
                        // the first id is made odd: 1000 becomes 1001, and the analysis id is
                        // 1002. Odd means feature-extraction set, even means analysis set, the
                        // same split the copy loop below applies.
                        int tempFEID = (int)Calendar.getInstance().getTimeInMillis();
                        if(tempFEID % 2 != 1){
                            tempFEID += 1;
                        }
                        ParameterSet paramSetFE_temp_java_gui = new ParameterSet();
                        paramSetFE_temp_java_gui.setId(tempFEID);

                        ParameterSet paramSetAN_temp_java_gui = new ParameterSet();
                        paramSetAN_temp_java_gui.setId(tempFEID+1);

                        // The workflow now points at the temporary sets. Their ids are kept in the
                        // static paramId so the constructor can remove them once createData has
                        // run.
                        paramId = new int[2];
                        paramId[0] = tempFEID;
                        paramId[1] = tempFEID+1; 	            
                        workflow.setParamsetId(paramId);
			            
                        ws.getWorkflows().addParameterSet(paramSetFE_temp_java_gui);
                        ws.getWorkflows().addParameterSet(paramSetAN_temp_java_gui);
                        removeTempaddedParamset = true;
                        // Outside sample-utility mode, each stored parameter set's list goes to
                        // the temporary set of matching parity. If several stored sets share a
                        // parity, the last one wins.
                        if(!CGHUtil.isSampleUtility()){				            
                            WorkflowEntity wfEntity = ((WorkflowEntity)dao.getValue(workflowFolderName, "DNAx_WORKFLOW", null));
                            if(wfEntity != null){
                                ArrayList paramList = wfEntity.getParameterSetList();
                                for (int i = 0; i < paramList.size(); i++) {
                                    ParameterSet paramSet = (ParameterSet) paramList.get(i);
                                    HashMap param = paramSet.getParameterList();
                                    if(Integer.parseInt(paramSet.getId())%2 == 1){
                                        paramSetFE_temp_java_gui.setParameterList(param);
                                    }else{
                                        paramSetAN_temp_java_gui.setParameterList(param);
                                    }				                  
                                }
                            }
                        }
                        // Only sample-utility runs validate the workflow's keys; a failure stops
                        // the job with the validator's message.
                        if(CGHUtil.isSampleUtility()){
                            boolean valid = ValidateWorkflowKeys.validateWorkflow(workflow);
                            if(!valid){
                                String msg = ValidateWorkflowKeys.getErrorString();
                                ws.setErrString(msg);
                                objLogger.error(msg);
                                createUtilityErrorFile();
                                System.exit(-1);
                            }
                        }
                    }
	                
                    // Also catches an import workflow that could not be found by name.
                    if(workflow == null){
                        String msg = "Workflow not Found";
                        objLogger.error(msg);
                        ws.setErrString(msg);
                        createUtilityErrorFile();
                        System.exit(-1);
                    }
                    // The job's input.properties is applied before the report keys are derived,
                    // because setRemainingKeysForReport reads key 30017 from the workspace. This
                    // call needs key 30152 to hold the folder.
                    readPropertyFile();
                    HashMap wfGenInfo = null;
                    wfGenInfo = (HashMap) PersistenceManager.getReference().getValue("WorkflowStatus", workflowFolderName, "generalInfo", null);
                    if(wfGenInfo != null){
                        Object obj = wfGenInfo.get("SKIP_3RD_JVM");
                        // Only a value that parses as true changes the flag; anything else leaves
                        // it false.
                        if(obj != null && Boolean.parseBoolean(obj.toString())){
                            isSkip3rdJVM = Boolean.parseBoolean(obj.toString());
                        }
                    }
                    objLogger.debug("isSkip3rdJVM : "+isSkip3rdJVM);
                    // On the non-import path these are the temporary sets; on the import path they
                    // are whatever ids the created workflow carries.
                    int[] param = workflow.getParamsetId();
                    ParameterSet[] parameters = new ParameterSet[2];
                    parameters[0] = ws.getWorkflows().getParameterSet(param[0]);
                    parameters[1] = ws.getWorkflows().getParameterSet(param[1]);
                    setRemainingKeys(workflow, parameters);
                    setRemainingKeysForReport(workflow, parameters);
                    ws.setSelectedWorkflow(workflow);
                    // The backup is taken again after saveParameters, so the stored backup
                    // reflects the saved parameters.
                    ws.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
                    CGHUtil.saveParameters(workflow);
                    ws.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
                    ws.set(30238, new Boolean(true));
                    ws.set(30255, new Boolean(true));
                    // Must be set before the job object is built, since the constructor uses it to
                    // pick WorkflowCMDController over runCmd.
                    ProcessRunUDWF.isInvokedByUtility = true;
                    WRunUDWF runUdwf = new WRunUDWF();
                    boolean status = runUdwf.doJob();
                    if(!status){
                        String msg = runUdwf.getErrorString();
                        objLogger.error(msg);
                        ws.setErrString(msg);
                        createUtilityErrorFile();
                        System.exit(-1);
                    }
                    else{
                        // WRunUDWF may leave a different folder under key 30239, so both folder
                        // keys are reset to this job's folder.
                        String experiementFolderName = (String)ws.get(30239);
                        if(!experiementFolderName.equals(workflowFolderName)){
                            ws.set(30239, workflowFolderName);
                            ws.set(30152,workflowFolderName);
                        }
                        objLogger.debug("Experiment created folder created****************");
                    }
					
                    // When args[1] had no folder prefix, the folder is taken from what WRunUDWF
                    // left under key 30239.
                    if(workflowFolderName == null){
                        workflowFolderName = (String)ws.get(30239);
                    }
					
                    // The arguments are rebuilt for the constructor. For example, a workflow of
                    // type "cgh" gives "RUN_UDWF_PROCESS_CGH", and type "fe" gives a name ending
                    // in "FE", which skips the license check there.
                    String cmdName = "RUN_UDWF_PROCESS_"+workflow.getType().toUpperCase();
                    args = new String[2];
                    args[0] = cmdName;
                    args[1] = workflowFolderName;
                }
	        
                objLogger.debug("********ProcessRunUDWF for "+args[1]+" started***********");
                boolean commit = true;
                ProcessRunUDWF cgh_udwf = null;
                // Most failures inside the constructor call System.exit, which stops the JVM
                // without reaching this finally block. Only a Throwable that escapes the
                // constructor arrives at this catch.
                try{
                    cgh_udwf = new ProcessRunUDWF(args);
                }catch (Throwable e) {
                    objLogger.debug("Some Error /Exception occurred " + e.toString());
                    objLogger.error(new CGHException(1000, e).toString());
                    ws.setErrString(e.getMessage());
                    createErrorFile();
                    commit = false;
                }finally{
                    isCommitCalled = true;
                    AbstractPersistenceType.getInstance().endCmdTransaction(commit);
                }
                objLogger.debug("********ProcessRunUDWF for "+args[1]+" finished***********");
                // Elapsed time is shown for direct analysis jobs, and for utility jobs only when
                // the third JVM is skipped.
                if(cgh_udwf != null && (!isInvokedByUtility || isSkip3rdJVM)){
                    cgh_udwf.showTimeInConsole(startTime);
                }
                // An explicit exit is needed because the constructor starts a non-daemon
                // kill-monitor thread that would otherwise keep the JVM alive.
                System.exit(0);
            }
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
            int errCode = e.getErrorCode();
            if(!isCommitCalled){
                createErrorFile();
            }else{
                if(errCode == 31365){
                    createErrorFile(CGHMessages.getMessage(31415));
                }else if(errCode == 31366){
                    createErrorFile(CGHMessages.getMessage(31486));
                }else if(errCode == 31367){
                    createErrorFile(CGHMessages.getMessage(31485));
                }else{
                    createErrorFile();
                }
            }
            objLogger.error(new CGHException(1000, e).toString());
            System.exit(-1);
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e).toString());
            createErrorFile();
            System.exit(-1);
        }catch (Throwable e) {
            objLogger.error(new CGHException(1000, e).toString());
            createErrorFile();
            System.exit(-1);
        }
    }
    
    /**
     * Matches by substring anywhere in the name. With fragments ["_1c"], "s1_1c.xml" is treated as
     * one-color and "s1.xml" is not. A null list treats nothing as one-color.
     */
    private static boolean isOneColor(String filename, ArrayList<String> oneColorDataList) {
        if(oneColorDataList != null){
            for (int i = 0; i < oneColorDataList.size(); i++) {
                int index = filename.indexOf(oneColorDataList.get(i));
                if(index != -1){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Method to set rest of the Work space keys needed for running UDWF
     * 
     * @param workflow
     * @param parameters
     * @return
     */
    private static boolean setRemainingKeysForReport(Workflow workflow,	ParameterSet[] parameters) 
    {
		
        // Acts only for workflows of type CGH in any letter case and only when key 30017 parses as
        // true. It then stores the configured CNVR algorithm under key 21179 and, if key 30072 is
        // empty, the id of a new CNVRResult. It always returns true.
        if(workflow != null && workflow.getType().equalsIgnoreCase("CGH")){

            Object obj = ws.get(30017);
            if (obj != null) {
                boolean isCNVR = Boolean.parseBoolean((obj.toString()));
                objLogger.debug("set CNVR_REPORT_FLAG to "+isCNVR);
                if (isCNVR) {
					
                    String algo = CGHUtil.getProperty("CNVRAlgo");
                    ws.set(21179, algo);
                    objLogger.debug("set CNVR_ALGO to "+(algo!=null?algo.toString():""));
					
                    CNVRResult oCNVRResult = new CNVRResult(1);
                    if (ws.get(30072) == null) {
                        ws.set(30072,oCNVRResult.getId());
                        objLogger.debug("set WF_CNVR_RESULT_ID to "+oCNVRResult.getId());
                    }
                }
            }
        }
        return true;
    }

    /**
     * Method to set rest of the Work space keys needed for running UDWF
     * 
     * @param workflow
     * @param parameters
     * @return
     */
    private static boolean setRemainingKeys(Workflow workflow,	ParameterSet[] parameters)
    {
        // Flags are read from parameters[0] and values from parameters[1]. A missing flag or value
        // makes toString throw, which ends in the caller's handlers.
        String workflowType = workflow.getType();
        ParameterSet paramsetAN = parameters[1];
		
        // Copies the chosen method's values under the generic names other steps read. Z-score wins
        // outright; otherwise ADM1 is tried before ADM2. For example, with ADM1_FLAG false and
        // ADM2_FLAG true, ADM2_ABERRATION_THRESHOLD becomes ABERRATION_THRESHOLD.
        if(workflowType.equalsIgnoreCase("CGH")) 
        {

            boolean isZscore = Boolean.parseBoolean(parameters[0].getParamValueByKey("ZSCORE_FLAG").toString());
            boolean isCBS = false;
            boolean isADM = false;
            Object aberrationthreshold = null;
            Object fuzzyZeroFlag = null;
            Object nestingCheckFlag = null;
            Object nestingCredit = null;
            if(isZscore){
                aberrationthreshold = paramsetAN.getParamValueByKey("ZSCORE_ABERRATION_THRESHOLD");
                Object movAvgWindowSize = paramsetAN.getParamValueByKey("ZSCORE_MOV_AVG_WINDOWSIZE");
                paramsetAN.addParam(2,"ABERRATION_THRESHOLD","ABERRATION_THRESHOLD","double",aberrationthreshold.toString());
                paramsetAN.addParam(66,"MOV_AVG_WINDOWSIZE","MOV_AVG_WINDOWSIZE","String",movAvgWindowSize.toString());
				
                isCBS = false;
                isADM = false;
            }else{
                isADM = Boolean.parseBoolean(parameters[0].getParamValueByKey("ADM1_FLAG").toString());
				
                if(isADM){
                    aberrationthreshold = paramsetAN.getParamValueByKey("ADM1_ABERRATION_THRESHOLD");
                    fuzzyZeroFlag = paramsetAN.getParamValueByKey("ADM1_FUZZY_ZERO_FLAG");
                    nestingCheckFlag = paramsetAN.getParamValueByKey("ADM1_NESTING_CHECK_FLAG");
                    nestingCredit = paramsetAN.getParamValueByKey("ADM1_NESTING_CREDIT");
                }else{

                    isADM = Boolean.parseBoolean(parameters[0].getParamValueByKey("ADM2_FLAG").toString());
					
                    if(isADM){
                        aberrationthreshold = paramsetAN.getParamValueByKey("ADM2_ABERRATION_THRESHOLD");
                        fuzzyZeroFlag = paramsetAN.getParamValueByKey("ADM2_FUZZY_ZERO_FLAG");
                        nestingCheckFlag = paramsetAN.getParamValueByKey("ADM2_NESTING_CHECK_FLAG");
                        nestingCredit = paramsetAN.getParamValueByKey("ADM2_NESTING_CREDIT");
                    }
                }
								
                isCBS = Boolean.parseBoolean(parameters[0].getParamValueByKey("CBS_FLAG").toString());
                if(isADM){
                    paramsetAN.addParam(2,"ABERRATION_THRESHOLD","ABERRATION_THRESHOLD","double",aberrationthreshold.toString());
                    paramsetAN.addParam(669999,"FUZZY_ZERO_FLAG","FUZZY_ZERO_FLAG","boolean",fuzzyZeroFlag.toString());
                    paramsetAN.addParam(661,"NESTING_CREDIT","NESTING_CREDIT","int",nestingCredit.toString().toString());
                    paramsetAN.addParam(112,"USER_PRE_NESTING_FLAG","USER_PRE_NESTING_FLAG","boolean",""+nestingCheckFlag.toString());
                }				
                // HMM values are copied independently of the ADM choice, but only when Z-score is
                // off.
                boolean isHMMFlag = Boolean.parseBoolean(parameters[0].getParamValueByKey("HMM_FLAG").toString());
                if(isHMMFlag)
                {
                    Object HMM_NO_OF_STATES =paramsetAN.getParamValueByKey("HMM_NO_OF_STATES");
                    Object HMM_FDRQ =paramsetAN.getParamValueByKey("HMM_FDRQ");
                    paramsetAN.addParam(101,"HMM_NO_OF_STATES","HMM_NO_OF_STATES","int",HMM_NO_OF_STATES.toString());
                    paramsetAN.addParam(102,"HMM_FDRQ","HMM_FDRQ","float",HMM_FDRQ.toString());	
                }						
            }
			
        }
        return true;
    }

	
    /**
     * Runs the job itself: it sets up logging, loads parameters, checks the license, runs the
     * commands and stores the final state. If loadWorkflow fails, only the error file is written
     * and the constructor returns normally, so main still commits and exits with 0.
     */
    public ProcessRunUDWF(String[] args) {
        try{
            objLogger.debug("ProcessRunUDWF created***********");
            // Overrides the file of the appender named CGH so that this job logs to process.log
            // inside its folder; the appender must exist in the configuration file.
            Properties props = new Properties();
            props.load(new FileInputStream("config/log4j_wf.lcf"));
            String logFile = SerializationUtil.getBinaryFileName(10, args[1], "process.log");
            File log = new File(logFile);
            props.setProperty("log4j.appender.CGH.File", logFile);
            PropertyConfigurator.configure(props);
    		
            start = System.currentTimeMillis();
            ws.setSelectedChrIndex(1);
            ws.set(30152, args[1]);
            ws.set(6, null);
	        
            // Only null or 2 is replaced with 3; any other value is kept.
            if((ws.get(21186) == null) || new Integer(2).equals((Integer) ws.get(21186))){
                ws.set(21186, 3);
            }
            boolean status = loadWorkflow(args[1]);
            if(!status){
                createErrorFile();
            }else{
                // Order matters: input.properties overlays the workflow parameters, createData
                // then turns the overlaid strings into arrays, and logSettings prints the result.
                readPropertyFile();
                createData();
                logSettings(args[1]);
                // The temporary parameter sets are dropped only after createData and logSettings
                // have run on the loaded values.
                if(removeTempaddedParamset && paramId != null && paramId.length==2){
                    int paramIDFE = paramId[0];
                    int paramIDAN = paramId[1];
                    ws.getWorkflows().removeParameterSet(paramIDFE);
                    ws.getWorkflows().removeParameterSet(paramIDAN);
                }
	            
                // Watches for the job's kill file for the rest of the process lifetime.
                Thread killThread = new Thread(new KillProcessFileMonitor());
                killThread.start();
	            
                WorkflowStatusDAO dao = (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
                Integer context  = (Integer)WorkSpace.getInstance().get(21185);
                objLogger.debug("************Context: "+context);
                // Only non-FE commands in sample-utility mode actually check the license. A
                // failure stores state 5, prints two messages and exits; every other case just
                // sets the license with the second argument true.
                if(!args[0].endsWith("FE") && CGHUtil.isSampleUtility()){
                    CGHLicenseUtil.setLicense(context,false);
                    if(!CGHLicenseUtil.checkLicense(context.intValue(),false)){
                        CGHUtil.setProgressMessage(CGHMessages.getMessage(31059), 3);
                        CGHUtil.setProgressMessage(CGHMessages.getMessage(31060), 3);
                        dao.setValue(args[1], "state", 5, null);
                        ws.setErrString(CGHMessages.getMessage(31059));
                        createErrorFile();
                        System.exit(-1);
                    }
                }else{
                    CGHLicenseUtil.setLicense(context,true);
                }
	            
                boolean isSuccess = false;
                if(isInvokedByUtility){
                    WorkflowCMDController wfCMDCont = new WorkflowCMDController();
                    isSuccess = wfCMDCont.doJob();
                    objLogger.debug("end of Workflow Analysis: "+isSuccess);
                }
                else{
                    isSuccess = runCmd(args[0],true);
                    objLogger.debug("end of FEWorkflow Analysis: "+isSuccess);
                }
                // State 5 is stored on failure and state 3 on success. The elapsed-time call
                // follows the same rule main uses.
                if (!isSuccess) 
                {
                    dao.setValue(args[1], "state", 5, null);
                    createErrorFile();
                    if(!isInvokedByUtility || isSkip3rdJVM){
                        showTimeInConsole();
                    }
                    System.exit(-1);
                }
                else {
                    // The experiment name is read for the completion message shown below.
                    String expName = (String)dao.getValue(args[1], "expName", null);
                    dao.setValue(args[1], "state", 3, null);
                    // Utility runs always print completion and the status banner; the non-sample
                    // variant also saves all reports. Other runs print only when key 500006 holds
                    // a value that is not true.
                    if(isInvokedByUtility){
                        if(CGHUtil.isSampleUtility()){		                    
                            CGHUtil.setProgressMessage(CGHMessages.getPattern(31053, new String[]{expName}), 3);
                            showWorkflowStatusMessage(isSkip3rdJVM);
                        }else{
                            CGHUtil.setProgressMessage(CGHMessages.getPattern(30863, new String[]{expName}), 3);
                            showWorkflowStatusMessage(isSkip3rdJVM);
                            ReportManager.getInstance().saveAll();
                        }
                    }else{
                        Object filterObj = ws.get(500006);
                        if(filterObj != null && !Boolean.valueOf(filterObj.toString())){
                            CGHUtil.setProgressMessage(CGHMessages.getMessage(30864), 3);
                            showWorkflowStatusMessage(true);
                        }
                    }
                    // Removes an errorFile.txt from the working directory, not from the job
                    // folder.
                    deleteErrorFile();
                    if(!isInvokedByUtility || isSkip3rdJVM){
                        showTimeInConsole();
                    }
                }
            }
        }catch (IOException e) {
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
            int errCode = e.getErrorCode();
            if(!isCommitCalled){
                createErrorFile();
            }else{
                if(errCode == 31365){
                    createErrorFile(CGHMessages.getMessage(31415));
                }else if(errCode == 31366){
                    createErrorFile(CGHMessages.getMessage(31486));
                }else if(errCode == 31367){
                    createErrorFile(CGHMessages.getMessage(31485));
                }else{
                    createErrorFile();
                }
            }
            objLogger.error(new CGHException(1000, e).toString());
            System.exit(-1);
        }catch (Exception e) {
            objLogger.error(new CGHException(1000, e).toString());
            ws.setErrString(e.getMessage());
            createErrorFile();
            System.exit(-1);
        }
        objLogger.debug("Process end");
    }
	
    private void showTimeInConsole() {
        start = System.currentTimeMillis()-start;
        int timeInSec = (int)start / 1000;
        long minutes = 0;
        if(timeInSec >= 60){
            minutes = timeInSec / 60;
            timeInSec = timeInSec % 60;
        }
    }
	
    /**
     * For example, 125,000 ms elapsed gives 125 seconds, which is printed as 2 min and 5 seconds.
     */
    private void showTimeInConsole(long start) {
        int timeInSec = (int)(System.currentTimeMillis() - start) / 1000;
        long minutes = 0;
        if(timeInSec >= 60){
            minutes = timeInSec / 60;
            timeInSec = timeInSec % 60;
        }
        CGHUtil.setProgressMessage("(Done in "+minutes+" min and "+timeInSec+" seconds)", 3);
    }
	
    /**
     * Creates the console writer only once per workspace. It keeps the progress messages as the
     * stored log of the job (the workflow folder is named by the job id), which the job's console
     * reads; from here on this process runs in workflow mode, in which CGHUtil.setProgressMessage
     * hands its messages to the writer.
     */
    private static void createCOnsoleWriter(String wf_dir_path)
    {
        objLogger.debug("createCOnsoleWriter() started.");
        if(ws.getConsoleWriter() == null){
            WorkflowProgressWriter pw = new WorkflowProgressWriter(wf_dir_path);
            ws.setConsoleWriter(pw);
        }
        // The mode flag is set on every call, even when a console writer already exists.
        ws.set(CytoWorkspaceKeys.IS_WORKFLOW_MODE, true);
        objLogger.debug("createCOnsoleWriter() Ended.");
    }
    
    /**
     * Prints the job header to the console writer that it creates first. If the DAO lookup fails,
     * the names stay empty and the context stays "FE". A selected workflow's type always replaces
     * the stored context.
     */
    private void logSettings(String wf_dir_path) 
    {
        objLogger.debug("logSettings() started");
        createCOnsoleWriter(wf_dir_path);
        
        String expName = "";
        String wfName = "";
        String context = "FE";
        try{
            WorkflowStatusDAO dao = (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
            expName = (String)dao.getValue(wf_dir_path, "expName", null);
            wfName = (String)dao.getValue(wf_dir_path, "workflowName", null);
            context = (String)dao.getValue(wf_dir_path, "context", null);            
        }catch (CGHException e) {
            objLogger.fatal("error while fecthing workflow name & experiement name from SerializedWorkflowStatusDAO");
        }
        CGHUtil.setProgressMessage("<HTML><B>Starting Workflow:</B></HTML>", 3);

        // Target-enrichment jobs print only the experiment name here and leave the rest to the
        // external TEUtil helper.
        if((!CGHUtil.isTargetEnrichment())){
            CGHUtil.setProgressMessage("Analysis Method Name: "+wfName, 3);  
            if(!CGHUtil.isSampleUtility()){
                CGHUtil.setProgressMessage("Experiment Name: "+expName, 3);
                // The filter line is printed only for relational-database storage; a missing or
                // unknown filter id is shown as NONE.
                if(CGHUtil.isRDBMS()){
                    Boolean isFilterApplied = (Boolean)ws.get(10034);
                    if(isFilterApplied != null && isFilterApplied){
                        Filter filter = ws.getFilters().getFilterById((String)ws.get(10035));
                        if(filter != null){
                            CGHUtil.setProgressMessage(CGHMessages.getMessage(31215)+": "+filter.getFilterInfo(), 3);   
                        }else{
                            CGHUtil.setProgressMessage(CGHMessages.getMessage(31215)+": "+"NONE", 3);   
                        }
                    }else{
                        CGHUtil.setProgressMessage(CGHMessages.getMessage(31215)+": "+"NONE", 3);
                    }   
                }
              
            }
        }else {
            CGHUtil.setProgressMessage("Experiment Name: "+expName, 3);  
            CGHUtil.runExternalUtil("com.telvizo.cgh.util.TEUtil", "logSettingsForTE", wf_dir_path);
        }
        if(ws.getSelectedWorkflow() != null){
            context = ws.getSelectedWorkflow().getType();
        }
        // The detailed settings block is printed only for utility runs; direct FE jobs get a
        // separate header when key 500005 is true.
        if(isInvokedByUtility){
            CGHUtil.setProgressMessage("<HTML><B>Analysis Settings:</B></HTML>", 3);
            if(context.equalsIgnoreCase("CGH")){
                logSettingsCGH(wf_dir_path);
            }
            else if(context.equalsIgnoreCase("CHIP")){
                logSettingsCHIP(wf_dir_path);
            }
            CGHUtil.setProgressMessage("*******************************************************", 3);
            CGHUtil.setProgressMessage("<HTML><B>Executing Step:</B></HTML>", 3);
        }else if(context.equalsIgnoreCase("FE")){
            Boolean flag = (Boolean)ws.get(500005);
            if(flag != null && flag){
                CGHUtil.setProgressMessage("*******************************************************", 3);
                CGHUtil.setProgressMessage("<HTML><B>Executing Feature Extraction Steps:</B></HTML>", 3);
            }
        }
        objLogger.debug("logSettings() Ended");
        
    }
    
    /**
     * Prints the analysis settings of a CGH workflow from workspace keys. Key 302 is the method
     * index string that loadWorkflow writes. Index "4" prints two HMM-side values instead of the
     * threshold, and index "0" also prints the window-size key 202.
     */
    private void logSettingsCGH(String wf_dir_path) {
        objLogger.debug("logSettingsCGH() started");
        String aberName = getAberrationName();
	    
        String index = (String)WorkSpace.getInstance().get(302);
	
        CGHUtil.setProgressMessage(CGHMessages.getMessage(6195)+": "+aberName,3);
	    
        if(!"4".equalsIgnoreCase(index)){
            CGHUtil.setProgressMessage(CGHMessages.getMessage(6198)+": "+ws.get(303).toString(),3);

        }else {
            CGHUtil.setProgressMessage(CGHMessages.getMessage(30952)+": "+ws.get(30242).toString(),3);
            CGHUtil.setProgressMessage(CGHMessages.getMessage(30953)+": "+ws.get(30271).toString(),3);

        }
        
        if("0".equalsIgnoreCase(index)){
            CGHUtil.setProgressMessage(CGHMessages.getMessage(6208)+": "+ws.get(202).toString(),3);
        }
        
        // Each ON branch below also reads a value key with toString, so that key must be set when
        // its flag is true.
        Boolean isCNVG = (Boolean)ws.get(30584);
        if(isCNVG != null && isCNVG){
            CGHUtil.setProgressMessage(CGHMessages.getMessage(31633)+": "+"ON",3);
            CGHUtil.setProgressMessage(CGHMessages.getMessage(6208)+": "+ws.get(30585).toString(),3);
        }else{
            CGHUtil.setProgressMessage(CGHMessages.getMessage(31633)+": "+"OFF",3);
        }
        
        Boolean isCGR = (Boolean)ws.get(20002);
        if(isCGR != null && isCGR){
            CGHUtil.setProgressMessage(CGHMessages.getMessage(12501)+": "+"ON",3);
            CGHUtil.setProgressMessage(CGHMessages.getMessage(21352)+": "+ws.get(20137).toString(),3);
            CGHUtil.setProgressMessage(CGHMessages.getMessage(12501)+" "+CGHMessages.getMessage(6198)+": "+ws.get(20078).toString(),3);
        }else{
            CGHUtil.setProgressMessage(CGHMessages.getMessage(12501)+": "+"OFF",3);
        }
        
        Boolean isAllCNVR = (Boolean)ws.get(31749);
        if(isAllCNVR != null && isAllCNVR){
            CGHUtil.setProgressMessage(CGHMessages.getMessage(31892)+": "+"ON",3);
        }else{
            CGHUtil.setProgressMessage(CGHMessages.getMessage(31892)+": "+"OFF",3);
        }
        
        Boolean isFMReports = (Boolean)ws.get(20149);
        if(isFMReports != null && isFMReports){
            CGHUtil.setProgressMessage(CGHMessages.getMessage(21389)+": "+"ON",3);
        }else{
            CGHUtil.setProgressMessage(CGHMessages.getMessage(21389)+": "+"OFF",3);
        }
	    
        Boolean isSampleReports = (Boolean)ws.get(402);
        if(isSampleReports != null && isSampleReports){
            CGHUtil.setProgressMessage(CGHMessages.getMessage(6070)+" ("+CGHMessages.getMessage(6133)+")"+": "+"ON",3);
        }else{
            CGHUtil.setProgressMessage(CGHMessages.getMessage(6070)+" ("+CGHMessages.getMessage(6133)+")"+": "+"OFF",3);
        }
	
        Boolean isCNVRReport = (Boolean)ws.get(401);
        if(isCNVRReport != null && isCNVRReport){
            CGHUtil.setProgressMessage(CGHMessages.getMessage(6070)+" ("+CGHMessages.getMessage(6132)+")"+": "+"ON");
            CGHUtil.setProgressMessage(CGHMessages.getMessage(6132)+" "+CGHMessages.getMessage(6124)+": "+ws.get(403).toString(),3);
        }else{
            CGHUtil.setProgressMessage(CGHMessages.getMessage(6070)+" ("+CGHMessages.getMessage(6132)+")"+": "+"OFF",3);
        }
	
        // Each filter block pairs a flag key with an id key. An unset flag, or an id with no
        // matching filter, prints NONE.
        Filter filter = null;
        
        Boolean filterApplied = (Boolean)ws.get(606);
        if(filterApplied != null && filterApplied){
            filter = ws.getFilters().getFilterById((String)ws.get(602));
            if(filter != null){
                CGHUtil.setProgressMessage(CGHMessages.getMessage(5132)+": "+filter.getFilterInfo(), 3);   
            }else{
                CGHUtil.setProgressMessage(CGHMessages.getMessage(5132)+": "+"NONE", 3);   
            }
        }else{
            CGHUtil.setProgressMessage(CGHMessages.getMessage(5132)+": "+"NONE", 3);
        }

        filterApplied = (Boolean)ws.get(603);
        if(filterApplied != null && filterApplied){
            filter = ws.getFilters().getFilterById((String)ws.get(601));
            if(filter != null){
                CGHUtil.setProgressMessage(CGHMessages.getMessage(6107)+": "+filter.getFilterInfo(), 3);   
            }else{
                CGHUtil.setProgressMessage(CGHMessages.getMessage(6107)+": "+"NONE", 3);   
            }
        }else{
            CGHUtil.setProgressMessage(CGHMessages.getMessage(6107)+": "+"NONE", 3);
        }

        filterApplied = (Boolean)ws.get(30319);
        if(filterApplied != null && filterApplied){
            filter = ws.getFilters().getFilterById((String)ws.get(30317));
            if(filter != null){
                CGHUtil.setProgressMessage(CGHMessages.getMessage(31166)+": "+filter.getFilterInfo(), 3);   
            }else{
                CGHUtil.setProgressMessage(CGHMessages.getMessage(31166)+": "+"NONE", 3);   
            }
        }else{
            CGHUtil.setProgressMessage(CGHMessages.getMessage(31166)+": "+"NONE", 3);
        }

        filterApplied = (Boolean)ws.get(605);
        if(filterApplied != null && filterApplied){
            filter = ws.getFilters().getFilterById((String)ws.get(600));
            if(filter != null){
                CGHUtil.setProgressMessage(CGHMessages.getMessage(5100)+": "+filter.getFilterInfo(), 3);   
            }else{
                CGHUtil.setProgressMessage(CGHMessages.getMessage(5100)+": "+"NONE", 3);   
            }
        }else{
            CGHUtil.setProgressMessage(CGHMessages.getMessage(5100)+": "+"NONE", 3);
        }

        filterApplied = (Boolean)ws.get(31736);
        if(filterApplied != null && filterApplied){
            filter = ws.getFilters().getFilterById((String)ws.get(31735));
            if(filter != null){
                CGHUtil.setProgressMessage(CGHMessages.getMessage(31843)+": "+filter.getFilterInfo(), 3);   
            }else{
                CGHUtil.setProgressMessage(CGHMessages.getMessage(31843)+": "+"NONE", 3);   
            }
        }else{
            CGHUtil.setProgressMessage(CGHMessages.getMessage(31843)+": "+"NONE", 3);
        }

        Boolean isSPS = (Boolean)ws.get(30586);
        if(isSPS != null && isSPS){
            CGHUtil.setProgressMessage(CGHMessages.getMessage(31629)+": "+"ON",3);
            CGHUtil.setProgressMessage(CGHMessages.getMessage(31673)+": "+ws.get(30588).toString(),3);
        }else{
            CGHUtil.setProgressMessage(CGHMessages.getMessage(31629)+": "+"OFF",3);
        }
	        
        Boolean isLOHGenotypeGenerated = (Boolean)ws.get(30590);
        if(isLOHGenotypeGenerated != null && isLOHGenotypeGenerated){
            CGHUtil.setProgressMessage(CGHMessages.getMessage(31628)+": "+"ON",3);
            CGHUtil.setProgressMessage(CGHMessages.getMessage(31675)+": "+ws.get(30591).toString(),3);
        }else{
            CGHUtil.setProgressMessage(CGHMessages.getMessage(31628)+": "+"OFF",3);
        }
        objLogger.debug("logSettingsCGH() ended");
    }
    
    /**
     * Prints CHiP settings. When FE normalization output is used, the individual normalization
     * lines are not printed. Each of the others shows ON only for a true value.
     */
    private void logSettingsCHIP(String wf_dir_path) {
        objLogger.debug("logSettingsCHIP() started");
        String reportLabel = ": ";
        String off = "OFF";
        String on = "ON";
       
        Boolean useFENORMOut = (Boolean)ws.get(30024);
        if(useFENORMOut != null && useFENORMOut){
            CGHUtil.setProgressMessage("Using FE Normalization Output"+reportLabel+on, 3);   
        }else{
            CGHUtil.setProgressMessage("Using FE Normalization Output"+reportLabel+off, 3);   
            
            Boolean blankNorm = (Boolean)ws.get(30018);
            CGHUtil.setProgressMessage(NormBlankSubtractionParameterDialog.getNormalizationName()+reportLabel+(blankNorm != null && blankNorm ? on:off), 3);   
           
            Boolean mdmNorm = (Boolean)ws.get(30019);
            CGHUtil.setProgressMessage(NormInterArrayMedianNormalization.getNormalizationName()+reportLabel+(mdmNorm != null && mdmNorm ? on:off), 3);   
           
            Boolean intraNorm = (Boolean)ws.get(30020);
            CGHUtil.setProgressMessage(NormIntraArrayDyeBiasMedianParamDialog.getNormalizationName()+reportLabel+(intraNorm != null && intraNorm ? on:off), 3);   

            Boolean lowessNorm = (Boolean)ws.get(30021);
            CGHUtil.setProgressMessage(NormIntraArrayLowessIntensityDependentNormalization.getNormalizationName()+reportLabel+(lowessNorm != null && lowessNorm ? on:off), 3);   

            Boolean varianceStab = (Boolean)ws.get(30022);
            CGHUtil.setProgressMessage(NormVarianceStabilization.getNormalizationName()+reportLabel+(varianceStab != null && varianceStab ? on:off), 3);   
        
        }

        Boolean useFEModel = (Boolean)ws.get(30028);
        if(useFEModel != null && useFEModel){
            CGHUtil.setProgressMessage("Using Error Model"+reportLabel+"FE Error Model", 3);   
        }
        else{
            CGHUtil.setProgressMessage("Using Error Model"+reportLabel+"Whitehead Error Model" , 3);   
        }
        // A null algorithm name prints as an empty string.
        String chipAlgoName = CGHUtil.getSelectedChIPAlgoName();
        CGHUtil.setProgressMessage("Using Peak Detection Model"+reportLabel+(chipAlgoName==null?"":chipAlgoName), 3);   
        objLogger.debug("logSettingsCHIP() Ended");
        
    }

    /**
     * Picks the method name from the comma list in message 5006, using key 302 as index. A missing
     * or non-numeric index falls back to 0. With the list "A,B,C,D,E" and index "2", the result is
     * "C". An index beyond the list makes get throw.
     */
    private  String getAberrationName() {
    
        String renameStr = CGHMessages.getMessage(6233);
    
        String string = (String)WorkSpace.getInstance().get(302);
    
        int index = 0;
        if (string != null) {
            try {
                index = Integer.parseInt(string);  
            } catch (NumberFormatException e) {
                index = 0;
            }
        }
    
        ArrayList cells =  new ArrayList();
    
        String algos = CGHMessages.getMessage(5006);
    
        if(algos != null && !(algos.equals(""))){
            StringTokenizer st = new StringTokenizer(algos,",");
            while(st.hasMoreTokens()){
                cells.add(st.nextToken());
            }
        }
        if(cells != null){
            renameStr = cells.get(index).toString() ;
        }
    
        return renameStr;
    }
    
    
    private void deleteErrorFile(){
        File error_File = new File(ERROR_FILE);
        if(error_File.exists()){
            error_File.delete();
        }
    }
    
    /**
     * Joins the bundle's failure text with the workspace error string using ";", the separator
     * logErrorTo splits on to show each part as a progress line.
     */
    private static void createErrorFile(){
        String msg = CGHMessages.getMessage(30862)+";"+ws.getErrString();
        createErrorFile(msg );
    }
    
    /**
     * The path lies inside the folder under key 30152. A null message falls back to the workspace
     * error string. Any failure while writing ends the process with -1.
     */
    private static void createErrorFile(String msg){
        objLogger.debug("creating error file");
        try{
            String filePath = SerializationUtil.getBinaryFileName(10, (String)ws.get(30152), ERROR_FILE);
            if(msg != null){
                logErrorTo(filePath, msg);
            }else{
                logErrorTo(filePath);
            }
        }catch (Exception e) {
            objLogger.error(new CGHException(1000, e).toString());
            System.exit(-1);
        }
    }
    
    /**
     * The error file sits beside the utility's consoleLogger.txt. Without a utility console
     * writer, nothing is written.
     */
    private static void createUtilityErrorFile(){
        WorkflowProgressWriter utilityWFConsoleWriter = ws.getUtilityWFConsoleWriter();
        if(utilityWFConsoleWriter != null){
            String errFile = utilityWFConsoleWriter.getLogFile().replace("consoleLogger.txt", ERROR_FILE);
            logErrorTo(errFile);
        }
    }
    
    
    private static void logErrorTo(String errFile){
        logErrorTo(errFile, ws.getErrString());
    }
    
    /**
     * An existing file is never overwritten, so the first error written wins. Its third line is
     * only replayed as progress messages. A new file gets the date, the workspace error type and
     * the message on three lines. For example, "Failed;null;disk full" shows "Failed" and "disk
     * full" and skips the "null" part.
     */
    private static void logErrorTo(String errFile,String msg){
        try{
            File error_File = new File(errFile);
            if(error_File.exists()){
                BufferedReader br  = new BufferedReader(new FileReader(error_File));
                br.readLine();
                br.readLine(); 
                String str = br.readLine(); 
                if((str != null) && (str.trim().length() > 0)){
                    
                    String[] message = str.split(";");         
                    for (int i = 0; i < message.length; i++) {
                        if((message[i].trim().length() > 0) && (!message[i].trim().equals("null"))){
                            CGHUtil.setProgressMessage(message[i], 3);
                        }
                    }
                }
                
            }else{
                String errMsg = msg;
                BufferedWriter br = new BufferedWriter(new FileWriter(error_File));
                int errCode =  ws.getErrType();
                SimpleDateFormat date = new SimpleDateFormat();
                br.write(""+date.format(new Date()));
                br.newLine();
                br.write(""+errCode);
                br.newLine();
                if((errMsg != null) && (errMsg.length() > 0)){
                    br.write(""+errMsg);
                    String[] message = errMsg.split(";");         
                    for (int i = 0; i < message.length; i++) {
                        if((message[i].trim().length() > 0) && (!message[i].trim().equals("null"))){
                            CGHUtil.setProgressMessage(message[i], 3);
                        }
                    }
                }else{
                    br.write("");
                }
                br.close();
            }
        }catch (Exception e) {
            objLogger.error(new CGHException(1000, e).toString());
            System.exit(-1);
        }
    }
    
    /**
     * Settings are read from a ".1" copy of the user's settings file in the home directory;
     * relational storage also loads its default data.
     */
    private static void loadUserSettings() throws IOException 
    {
        objLogger.debug("ProcessRunUDWF.loadUserSettings()");
        String home = System.getProperty("user.home");
        String separator = System.getProperty("file.separator");
        String org_filename = UserSettings.filename;
        String filename = null;

        if (home != null && home.length() > 0) {
            filename = home + separator + org_filename;
        }
        
        objLogger.debug("Original file name: "+filename);
        CGHUtil.copyFile(new File(filename), new File(filename+".1"));
        
        UserSettings.loadUserSettings(filename + ".1");
        AbstractPersistenceType persistenceDAO = AbstractPersistenceType.getInstance();
        if (persistenceDAO.isRDBMS()) {
            persistenceDAO.loadEarrayDefaultData();
        }
    }
    
    /**
     * Each key must be an integer, or parseInt throws. Each value is split on a fixed separator:
     * the first part, plus the second part if present or "" otherwise, goes to CGHUtil.getObject,
     * and the result is stored under that key. A missing file changes nothing.
     */
    private static void readPropertyFile() throws IOException{
        objLogger.debug("------------------ readPropertyFile started --------------------------");
        File file = new File(SerializationUtil.getBinaryFileName(10, (String)ws.get(30152), "input.properties"));
        if(file.exists()){
            objLogger.debug(""+file.getAbsolutePath());
            Properties props = new Properties();
            FileInputStream fis = new FileInputStream(file);
            props.load(fis);
            Iterator<Object> itr = props.keySet().iterator();
            
            while(itr.hasNext()){
                Object key = itr.next();
                Object v = props.get(key);
                if(v != null){
                    int k = Integer.parseInt(key.toString());
                    String[] value = v.toString().split("\u00f4\u00f4\u00a1h\u00ab");
                    v = CGHUtil.getObject(value[0], (value.length == 1 ? "" :value[1]));
                    ws.set(k, v);
                    objLogger.debug("------------------ key="+k+"   value="+v.toString());
                }
            }
            
            fis.close();
        }
        objLogger.debug("------------------ readPropertyFile ended --------------------------");
    }
    
    /**
     * Turns the flat strings loaded from parameters and properties into the arrays later steps
     * read. Only the first true flag among keys 30003, 30004, 30002 or 500004, and 30124 chooses a
     * branch. Key 3108 is wrapped as a one-element array in every case.
     */
    private void createData() {
        objLogger.debug("createData() started");
        Object o = ws.get(30003);
        if (null != o && ((Boolean)o).equals(Boolean.TRUE))
        {
            o = ws.get(30048);
            if (null != o) 
            {
                // For example, "id1|id2" yields ids ["id1","id2"] and the names those ids map to
                // among the loaded micro arrays; an unknown id makes the name lookup fail.
                String pipSeparatedStr = (String)o;
                //"|" is a special character for split
                StringTokenizer tok = new StringTokenizer(pipSeparatedStr,"|");
                String[] microArrayNameArr = new String[tok.countTokens()];
                String[] microArrayIDArr = new String[tok.countTokens()];
                int countER = 0;
                while(tok.hasMoreElements())
                {
                    String id = (String)tok.nextElement();
                    microArrayNameArr[countER] = ws.getMicroArrays().getMicroArrayByID(id).getName();
                    microArrayIDArr[countER] = id;
                    countER++;
                }
                
                ws.set(3200, microArrayNameArr);
                ws.set(30153, microArrayIDArr);
            }
        }
        else if ((o = ws.get(30004)) != null && ((Boolean)o).equals(Boolean.TRUE))
        {
            o = ws.get(30068);
            if (null != o) 
            {
                // Produces the same name and id arrays as the branch above, only assigning them in
                // a different order.
                String pipSeparatedStr = (String)o;
                //"|" is a special character for split
                StringTokenizer tok = new StringTokenizer(pipSeparatedStr,"|");
                String[] microArrayNameArr = new String[tok.countTokens()];
                String[] microArrayIDArr = new String[tok.countTokens()];
                int countER = 0;
                while(tok.hasMoreElements())
                {
                    String id = (String)tok.nextElement();
                    microArrayNameArr[countER] = id;
                    microArrayIDArr[countER] = microArrayNameArr[countER];
                    microArrayNameArr[countER] = ws.getMicroArrays().getMicroArrayByID(microArrayNameArr[countER]).getName();
                    countER++;
                }
                
                ws.set(3200, microArrayNameArr);
                ws.set(30153, microArrayIDArr);
            }
        }
        else if ( ((o = ws.get(30002)) != null && ((Boolean)o).equals(Boolean.TRUE))
        		|| ((o = ws.get(500004)) != null && ((Boolean)o).equals(Boolean.TRUE)) )
        {
            o = ws.get(30056);
            if(null != o){
                String str = (String)o;
                String[] validFiles = CGHUtil.convertPipeSeperatedStringToStringArray(str);
                ws.set(3200, validFiles);
            }
            
            o = ws.get(30055);
            if(null != o){
                String str = (String)o;
                String[] refenceValidFiles = CGHUtil.convertPipeSeperatedStringToStringArray(str);
                ws.set(3103, refenceValidFiles);
            }
            
            o = ws.get(30057);
            if(null != o){
                String str = (String)o;
                Integer[] indexes = CGHUtil.convertPipeSeperatedStringToIntegerArray(str);
                ws.set(3201, indexes);
            }
            
            o = ws.get(30058);
            if(null != o){
                String str = (String)o;
                String[] decriptions = CGHUtil.convertPipeSeperatedStringToStringArray(str);
                ws.set(20087, decriptions);                
            }
            
            o = ws.get(30059);
            if(null != o){
                String str = (String)o;
                String[] decriptions = CGHUtil.convertPipeSeperatedStringToStringArray(str);
                ws.set(20088, decriptions);
            }
            
            o = ws.get(30191);
            if(null != o){
                String str = (String)o;
                String[] values = CGHUtil.convertPipeSeperatedStringToStringArray(str);
                ws.set(3105, values);
            }
            
            o = ws.get(30190);
            if(null != o){
                String str = (String)o;
                String[] values = CGHUtil.convertPipeSeperatedStringToStringArray(str);
                ws.set(30190, values);
            }
            
            o = ws.get(21182);
            if(null != o){
                String str = (String)o;
                String[] values = CGHUtil.convertPipeSeperatedStringToStringArray(str);
                ws.set(21182, values);
            }
            
            // Only utility runs handle barcode mapping. A true value clears the display-name map;
            // otherwise the stored string is turned into a map, or null when absent.
            if(isInvokedByUtility){
                Object barcodeObj = ws.get(30394);
                if(barcodeObj != null && Boolean.valueOf(barcodeObj.toString())){
                    objLogger.debug("USE_BARCODE_TO_MAP_SAF_ROWS:true");
                    ws.set(30394, new Boolean(true));
                    ws.set(30395, null);
                }else{
                    ws.set(30394, new Boolean(false));
                    objLogger.debug("USE_BARCODE_TO_MAP_SAF_ROWS:false");
                    o = ws.get(30395);
                    objLogger.debug("HEADER_SAF_ROW_DISPLAY_NAME_MAP:"+o);
                    HashMap displayNameMap = null;
                    if(o != null){
                        displayNameMap = CGHUtil.convertStringToHashMap(o.toString());
                    }
                    ws.set(30395, displayNameMap);
                }
            }
        }
        else if ((o = ws.get(30124)) != null && o.equals(Boolean.TRUE))
        {
            o = ws.get(30131);
            if(null != o){
                String[] values = {(String)o};
                ws.set(20119, values);
            }
            
            o = ws.get(1);
            if(null != o){
                String[] values = {(String)o};
                ws.set(20114, values);
            }
            
            o = ws.get(30129);
            if(null != o){
                Util.DATATYPE[] datatypes = new Util.DATATYPE[1];
                datatypes[0] = Util.DATATYPE.getDataType((String)o);
                ws.set(20115, datatypes);
            }
            
            o = ws.get(30128);
            if(null != o){
                String[] values = {(String)o};
                ws.set(20116, values);
            }
            
            // The column map is deserialized from the named file. On a read or class error the
            // stack trace is printed and null is stored.
            o = ws.get(30127);
            if(null != o){
                String mapFile = (String)o;
                UDFColumnMap columnMap = null;
                try{
                    FileInputStream fis = new FileInputStream(mapFile);
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    columnMap = (UDFColumnMap)ois.readObject();
                    ois.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                ws.set(20124, columnMap);
            }
            
            o = ws.get(30133);
            if(null != o){
                ws.set(20132, (String)o);
            }
            
            o = ws.get(30130);
            if(null != o){
                ws.set(20150, (String)o);
            }
        }  
        
        o = ws.get(3108);
        if(null != o){
            ws.set(3108, new String[]{o.toString()});
        }
        
        objLogger.debug("createData() ended");
    }
    
    
    /**
     * Copies every stored parameter into the workspace under its own key. The first true method
     * flag met sets the index string under key 302, three mode keys and, for ADM1, ADM2 and HMM,
     * an analyzer. Which true flag counts as first depends on the map's key order. Any exception
     * records "Error loading workflow" and returns false.
     */
    private boolean loadWorkflow(String wf_dir_path) 
    {
        try{
            objLogger.debug("ProcessRunUDWF.loadWorkflow()");
            WorkflowStatusDAO dao = (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
            WorkflowEntity wf_entity = (WorkflowEntity)dao.getValue(wf_dir_path, "Workflow", null);
			
            boolean isFound = false; 
            HashMap param_map = null;
            ArrayList param_set = wf_entity.getParameterSetList();
            for(int i=0;i<param_set.size();i++){
                param_map = ((ParameterSet)param_set.get(i)).getParameterList();
                ArrayList keys = new ArrayList(param_map.keySet());
                for(int j=0;j<keys.size();j++ ){
                    String key = (String)keys.get(j);
                    ParameterSet.Parameter parameter = (ParameterSet.Parameter)param_map.get(key);
                    objLogger.debug("Key = "+key + "["+ parameter.getKey()+"]" +" Setting "+parameter.getName()+"="+parameter.getValue());
                    ws.set(parameter.getKey(),parameter.getValue());
                    if(!isFound){
                        if(key.equals("ADM1_FLAG") && (Boolean)parameter.getValue()){
                            ws.set(302, "1");
                            ws.set(20069, false);
                            ws.set(20128, true);
                            ws.set(20127, false);
                            ws.set(20008, new StepGramAnalyzer());
                            isFound = true;
                        }
                        else if(key.equals("ADM2_FLAG") && (Boolean)parameter.getValue()){
                            ws.set(302, "2");
                            ws.set(20069, false);
                            ws.set(20128, true);
                            ws.set(20127, false);
                            ws.set(20008, new QWStepGramAnalyzer());
                            isFound = true;
                        }else if(key.equals("ZSCORE_FLAG") && (Boolean)parameter.getValue()){
                            ws.set(302, "0");
                            ws.set(20069, true);
                            ws.set(20128, false);
                            ws.set(20127, false);
                            isFound = true;
                        }
                        else if(key.equals("CBS_FLAG") && (Boolean)parameter.getValue()){
                            ws.set(302, "3");
                            ws.set(20069, false);
                            ws.set(20128, false);
                            ws.set(20127, true);
                            isFound = true;
                        }
                        else if(key.equals("HMM_FLAG") && (Boolean)parameter.getValue()){
                            ws.set(302, "4");
                            ws.set(20069, false);
                            ws.set(20128, true);
                            ws.set(20127, false);
                            ws.set(20008, new HMMAnalyzer());
                            isFound = true;
                        }
                    }
                }
            }
            // Both filter keys must hold values, since the unboxing below throws on null and makes
            // the method return false.
            Boolean isPFFilter = (Boolean)ws.get(30319);
            Boolean isCRFilter = (Boolean)ws.get(603);
            if(isPFFilter || isCRFilter){
                ws.set(30322, true);
            }
            else{
                ws.set(30322, false);
            }
        }catch (Exception e) {
            ws.setErrString("Error loading workflow");
            ws.setErrType(0);
            objLogger.error(new CGHException(1000, e).toString());
            return false;
        }
        return true;
    }
	
    /**
     * Runs a deep copy of the registered command, piece by piece, from a resume index. When manual
     * mode under key 31752 turns on after a piece, the copy is re-broken and the loop restarts. It
     * returns false when a piece yields null or "false", and true when there are no pieces.
     */
    public static boolean runCmd(String commandName, boolean skipToInit) throws CommandConfigurationException, JDOMException, IOException, CGHException 
    {
        objLogger.debug("ProcessRunUDWF.runCmd()");
        Command command = (Command)CGHUtil.deepCopy(CGHUtil.getCommand(commandName));
        String result = "true";
        int breakPTIndex = 0;
        boolean isBreak;
        do
        {
            isBreak = false;
            ArrayList commands = CGHUIManager.breakCommand(command);
            // The resume index: where the pieces of the command's last workflow begin (0 without one).
            Integer dbStepIndex = 0;
            // (WorkFlowCommand is not visible here, hence its name)
            for (int g = 0; g < commands.size(); g++) {
                // The resume index is where the last run of workflow pieces begins: for pieces [W,
                // A, W, W] it is 2.
                if (isWorkflowPiece(commands.get(g)) && (g == 0 || !isWorkflowPiece(commands.get(g - 1)))) {
                    dbStepIndex = g;
                }
            }
            int cmdSize = commands.size();
            for(int i=breakPTIndex;i<cmdSize;i++)
            {
                result = CGHUIManager.executeInCGHExecThread(commands.get(i), false, cm);
                Boolean isManualMode = (Boolean)ws.get(31752);
                // After the first piece, manual mode resumes from the last workflow run; on the
                // first piece it resumes from 0. Both manual-mode keys are cleared before
                // re-breaking so that the next pass does not stop at once.
                if(isManualMode != null && isManualMode.equals(Boolean.TRUE)){
                    if(i > 0){
                        breakPTIndex = dbStepIndex.intValue();
                        if(breakPTIndex < 0)
                            breakPTIndex = 0;
                    }
                    else
                        breakPTIndex = i;
                    isBreak = true;
                    ws.set(31794, false);
                    ws.set(31752, false);
                    break;
                }
                if (result == null || result.equalsIgnoreCase("false")){
					
                    break;
                }			
            }
            if (isBreak){
                CGHUIManager.reBreakCommandsOnManualStepChange(command);
            }
        } while(isBreak);
        return Boolean.parseBoolean(result);
    }
	
    /**
     * Judges a piece by the simple class name of its first worker; a piece with no workers makes
     * get(0) throw.
     */
    private static boolean isWorkflowPiece(Object command) {
        return ((Command) command).getWorkerWorkflowVector().get(0).getClass().getSimpleName().equals("WorkFlowCommand");
    }

    /**
     * Prints the status banner only when the flag is true.
     */
    private static void showWorkflowStatusMessage(boolean isInvokedByUtility2) {
        if(isInvokedByUtility2){
            CGHUtil.setProgressMessage("*******************************************************", 3);
            CGHUtil.setProgressMessage("<HTML><B>"+"Workflow Execution Status"+":</B></HTML>", 3);
        }
    }

    private void cleanup() 
    {
        objLogger.debug("ProcessRunUDWF.cleanup()");
        newdataConfig.delete();
    }
	
    /**
     * Properties come first, then the message bundle, which main needs before reading any prefix.
     */
    private static void load() throws Exception
    {
        CGHUtil.loadCGHProperties("config/CGHAnalytics.properties");
        CGHMessages.loadResourceBundle();

    }
    
    /**
     * For DNA Analytics, the base data configuration is copied to "<wfName>dataconfig_wf.xml",
     * which is removed at JVM exit, and the global file name is repointed to it. For example,
     * "Utility" gives "Utilitydataconfig_wf.xml". The workspace and a new CommandManager are then
     * set up and the init command runs.
     */
    private static void loadData(String wfName) throws Exception 
    {
        objLogger.debug("loading DataConfig");
        if(CGHUtil.isDNAAnalytics()){
            String src = CGHUtil.getProperty("CGHDataDirectory") + CGHConstants.CGH_DATACONFIG_FILENAME;
            File newDC = new File(CGHUtil.getProperty("CGHDataDirectory") + wfName + "dataconfig_wf.xml");
            newDC.deleteOnExit();
            CGHUtil.copyFile(new File(src), newDC);
            CGHConstants.CGH_DATACONFIG_FILENAME = wfName + "dataconfig_wf.xml";
        }    
		    
        CGHUIManager.initWorkSpace(ws);
        cm = new CommandManager();
        Command command = CGHUtil.getCommand(INIT_DATA_CMD);
        // A failed initialization writes the error file and exits with status -1.
        if (!cm.execute(command)) {
            createErrorFile();
            System.exit(-1);
        }
        objLogger.debug("loadDataConfig() ended");		
    }
    
    /**
     * Polls every 3 seconds for a "killProcess" file in the job folder. When it appears, the job
     * is marked with state 4, any running extraction or utility process is destroyed, and the JVM
     * exits with 0.
     */
    private class KillProcessFileMonitor implements Runnable{
        
        public void run(){
            String wf_dir_path = (String)ws.get(30152);
            String file = SerializationUtil.getBinaryFileName(10, wf_dir_path, "killProcess");
            File killProcess = new File(file);
            while(killProcess.getParentFile() != null){
                if(killProcess.exists()){
                    break;
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            
            WorkFlowManager.getInstance().changeStateOfWorkflow(wf_dir_path, 4);
            objLogger.debug("Workflow Process killed "+wf_dir_path);

            try {
                // Key 500032 is set to true before the extraction process is destroyed.
                Process fe_process = (Process)ws.get(500028);
                if(fe_process != null){
                    ws.set(500032, true);
                    objLogger.warn("Destroying FE Extraction Process.");
                    fe_process.destroy();
                }
            
                // A utility process is destroyed and then the external terminate step runs with
                // the data stored under key 30273. Exceptions here are ignored so that the exit
                // still happens.
                Process utility_process = (Process)ws.get(30272);
                if(utility_process != null){
                    utility_process.destroy();
                    Object data = ws.get(30273);
                    CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "terminateUtilityWF", data);
                }
            } catch (Exception e) {
            }
            System.exit(0);
        }
    }
    
}
