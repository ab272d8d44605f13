package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.SampleParameters;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WRunUDWF;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import org.apache.log4j.Logger;

public class CGHUtil {
    //<editor-fold defaultstate="collapsed" desc="Static Variables">
    private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());
    public static WorkSpace ws = WorkSpace.getInstance();
    private static final String HashMap = null;
    static DecimalFormat df_int = new DecimalFormat("#,##,###", new DecimalFormatSymbols(Locale.US));
    static DecimalFormat df_double = new DecimalFormat("#,##,###.####", new DecimalFormatSymbols(Locale.US));
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Public Static Utility Methods">
    public static String formatNumbers(Object obj, boolean isInteger) {
        if (obj == null) {
            return "";
        }
        if(isInteger) {
            // The cast means isInteger must match the runtime type. An Integer passed with false,
            // or a Double with true, throws ClassCastException. The patterns use US symbols, so
            // output is comma-grouped regardless of the default locale.
            return df_int.format((Integer) obj);
        }
        return df_double.format((Double) obj);
    }

    public static String getSAFAssociationName(SAFRowData rowObject) {

        String strRed = "", strGreen = "";
        String strAssociationName = "";
        String strArrayID = rowObject.getArrayID();
        String strDispName = rowObject.getOtherValues("Global Display Name");
        strRed = rowObject.getRedSample();
        strRed = CGHUtil.getGenotypesReferenceNameForId(strRed);
        strGreen = rowObject.getGreenSample();
        strGreen = CGHUtil.getGenotypesReferenceNameForId(strGreen);

        // A missing or blank reference name becomes "-", so every slot in the name is non-empty.
        if (strRed == null || strRed.trim().equals("")) {
            strRed = "-";
        }
        if (strGreen == null || strGreen.trim().equals("")) {
            strGreen = "-";
        }

        // The separator sequences between the fields must stay exactly as written. Any code that
        // splits this name relies on them.
        strAssociationName = strRed + "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd" + strGreen + "\u00c4\u00bc" + strArrayID
                + "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd" + strDispName + "\u00c4\u00bc";

        return strAssociationName;
    }

    public static ArrayList<String> getWorkflowNamesOfCurrentUserFromDB(String userName) {
        ArrayList<String> workflowList = null;
        try {
            workflowList = (ArrayList<String>) PersistenceManager.getReference().getValue("Workflow", null, "allWorkflowNamesOfCurrentUser", userName);
        } catch (CGHException | IncompleteImportException ex) {
            ex.printStackTrace();
        }
        return workflowList;

    }

    public static List<Workflow> getAllPublishedWorkflows() {
        Workflows allUserDefinedWorkflows = ws.getWorkflows();
        List<Workflow> publishedWorkflows = new ArrayList<>();
        if (allUserDefinedWorkflows != null) {
            List<Workflow> allFEUDWF = allUserDefinedWorkflows.getWorkflowListByType("FE");
            if (allFEUDWF != null && !allFEUDWF.isEmpty()) {
                int feWFCount = allFEUDWF.size();
                for (int i = 0; i < feWFCount; i++) {
                    Workflow wf = allFEUDWF.get(i);

                    if (wf != null) {
                        // A published FE workflow without this parameter makes equals throw
                        // NullPointerException.
                        String analysisTypeSelected = (String) allFEUDWF.get(i).getParamValueByParamKey("FE_ANALYSIS_TYPE_SELECTED");

                        // Only shared FE workflows whose selected analysis type is CGH are
                        // returned.
                        if (wf.isShared() && analysisTypeSelected.equals("CGH")) {
                            publishedWorkflows.add(wf);
                        }
                    }
                }
            }
        }

        return publishedWorkflows;
    }

    public static List<Workflow> getAllPublishedAnalysisMethods() {
        Workflows allUserDefinedWorkflows = ws.getWorkflows();
        List<Workflow> publishedWorkflows = new ArrayList<>();
        if (allUserDefinedWorkflows != null) {
            List<Workflow> allUDWF = allUserDefinedWorkflows.getWorkflowListByType("CGH");
            if (allUDWF != null && !allUDWF.isEmpty()) {
                int feWFCount = allUDWF.size();
                for (int i = 0; i < feWFCount; i++) {
                    Workflow wf = allUDWF.get(i);

                    if (wf != null) {
                        if (wf.isShared()) {
                            publishedWorkflows.add(allUDWF.get(i));
                        }
                    }
                }
            }
        }

        return publishedWorkflows;
    }

    public static List<Workflow> getAllPublishedWorkflowsWithImages() {
        List<Workflow> allPublishedWorkflows = getAllPublishedWorkflows();
        List<Workflow> workFlowsWithImages = new ArrayList<>(10);

        for (Workflow wf : allPublishedWorkflows) {
            String saveImages = getWorkflowParamValueByKeyString(wf, "FE_SAMPLE_IMAGES");
            // Anything other than a case-insensitive "true", including null, excludes the
            // workflow.
            if (Boolean.parseBoolean(saveImages)) {
                workFlowsWithImages.add(wf);
            }
        }
        return workFlowsWithImages;
    }

    public static void setDefaultPathsForWorkflow(Workflow workflow) {
        try {
            String outputPath = getWorkflowOutputDirectory();
            // A null output directory leaves every path parameter untouched. Any failure is logged
            // and not thrown, so some paths may already be set.
            if (outputPath != null) {
                //FE Output path
                saveParameterInWorkflow(workflow, 501,
                        "FE_UTILAPP_FE_OUTPUT_PATH", "FE_UTILAPP_FE_OUTPUT_PATH",
                        "String", outputPath);
                //Text Report Path
                saveParameterInWorkflow(workflow, 441,
                        "TEXT_REPORT_FILE_PATH", "TEXT_REPORT_FILE_PATH", "String",
                        outputPath);

                //CGH PDF report Path
                saveParameterInWorkflow(workflow, 99,
                        "CYTO_PDF_REPORT_FILE_PATH", "CYTO_PDF_REPORT_FILE_PATH",
                        "String", outputPath);

                //SNP Genotype Path
                saveParameterInWorkflow(workflow, 99,
                        "SNP_GENOTYPE_REPORT_FILE_PATH", "Report File Name",
                        "String", outputPath);

                //SNP Interval Path
                saveParameterInWorkflow(workflow, 99,
                        "SNP_INTERVAL_REPORT_FILE_PATH", "Report File Name",
                        "String", outputPath);
            }
        } catch (Exception e) {
            objLogger.error("Error while setting default output path to workflow:" + workflow.getName());
        }
    }

    public static boolean isPublicWorkflow(Workflow wf) {
        return wf.isShared();
    }

    /**
     * This corrects a guessed insertion index so that position keeps the list's sort order. An
     * empty or null list returns the guess untouched.
     */
    public static int getCorrectedIndexInList(ArrayList<Integer> list, int index, int position, boolean isAscending) {
        try {
            if (list == null || list.isEmpty()) {
                return index;
            }

            int listSize = list.size();

            //Guessed index was -1 which was invalid. So doing for this is useless.
            if (index == -1) {
                return index;
            }


            if (isAscending) {
                int value = list.get(index);

                //as index is in between 1 and maxIndex
                if (index != 0 && value >= position) {
                    value = list.get(index - 1);
                    while (index != 0 && value >= position) {
                        index--;
                        value = list.get(index);
                    }
                }
            } else {
                int value = list.get(index);

                //a bit complex as we want to put the index exactly on the location where this value should be placed
                if (index != 0 && value <= position) {
                    //if the value will be greater than the value at index then we DO NOT wants the value at index.
                    if (value == position) {
                        index++;
                    } else {
                        //comparing it with the value where it will be added
                        int starValue;

                        // At or past the last element there is no index+1, so the current element
                        // is compared instead.
                        if (index >= listSize - 1) {
                            starValue = list.get(index);
                        } else {
                            starValue = list.get(index + 1);
                        }

                        // This walks right until it finds the first element greater than position.
                        // Reaching the second-to-last slot ends the walk at listSize, meaning
                        // append at the end.
                        while (index != listSize && starValue <= position) {
                            //adding it at index exactly where the value is greater than than startValue
                            index++;

                            if (index >= listSize - 1) {
                                index = listSize;
                                return index;
                            }

                            starValue = list.get(index);
                        }
                    }
                } else if (value > position && index != 0) {
                    value = list.get(index - 1);
                    while (index != 0 && value > position) {
                        index--;
                        value = list.get(index);
                    }
                } else {
                    if (index == 0 && value == position) {
                        index++;
                    }
                }
            }

            return index;
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }

        return index;
    }

    public static String getMacIDForHost(InetAddress ip) {
        StringBuilder sb = new StringBuilder();
        try {
            NetworkInterface network = NetworkInterface.getByInetAddress(ip);

            if (network != null) {
                byte[] mac = network.getHardwareAddress();

                if (mac != null) {
                    Formatter formatter = new Formatter(sb);

                    for (int i = 0; i < mac.length; i++) {
                        // Each byte is printed as two uppercase hex digits joined by dashes, e.g.
                        // "00-1A-2B-3C-4D-5E".
                        formatter.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : "");
                    }
                    formatter.close();
                } else {
                    System.out.println("Address doesn't exist or is not accessible.");
                }
            } else {
                System.out.println("Network Interface for the specified address is not found.");
            }

            // The result is an empty string when the interface or its hardware address is not
            // found, and also on any error.
            return sb.toString();
        } catch (Throwable t) {
            objLogger.fatal(new CGHException(1000, t));
            t.printStackTrace();
        }
        return "";
    }

    public static String getCorrectTriageStatus(String originalStatus) {
        if (originalStatus != null && originalStatus.equalsIgnoreCase("Check Out")) {
            originalStatus = "Checked Out";
        } else if (originalStatus != null && originalStatus.equalsIgnoreCase("Check In")) {
            originalStatus = "Checked In";
        }
        return originalStatus;
    }

    public static String getOriginalTriageStatus(String correctStatus) {
        if(correctStatus != null && correctStatus.equalsIgnoreCase("Checked Out")) {
            correctStatus = "Check Out";
        } else if(correctStatus != null && correctStatus.equalsIgnoreCase("Checked In")) {
            correctStatus = "Check In";
        }
        return correctStatus;
    }

    /**
     * 	This method is used to get protocol from pack Info.
     */
    public static String getProtocolFromPackInfo(String packInfo) {
    	if(packInfo == null) {
			return SampleParameters.automaticallyDetermine;
	}
    	
    	int stage = 1;
    	
    	try {
    		// A non-numeric pack info falls back to stage 1 rather than failing.
    		stage = Integer.parseInt(packInfo);
    	} catch(Exception e){
    		stage = 1;
    	}
    	
    	String protocol = "";
    	try {
			protocol =(String) PersistenceManager.getReference().
					getValue("FE", null,
							"GET_PROTOCOL_NMAE_FROM_PACK_INFO", stage);
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
    	
    	// A null or blank protocol from the lookup, or a failed lookup, falls back to automatic
    	// determination.
    	if(protocol != null && protocol.trim().length() > 0) {
    		return protocol;
    	}
    	return SampleParameters.automaticallyDetermine;
	}
    
    /**
     * This returns false instead of throwing, so callers must check the result.
     */
    public static boolean saveDeafultSettingsToDatabase(HashMap<Object, Object> defaultSettingsObject) {
        boolean isSavingSuccessful = false;
        try {
            PersistenceManager.getReference().setValue("DefaultSetting", "", null, defaultSettingsObject, null);
            isSavingSuccessful = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            objLogger.error("Error while saving default settings to database. Message: " + ex.getMessage());
        }
        return isSavingSuccessful;
    }
    
    public static HashMap<String, String> loadCurrentSettingsToWorkspace() {
        objLogger.debug("loadCurrentSettingsToWorkspace() started");
        HashMap<Object, Object> defaultSettings = null;
        HashMap<String, String> analysisMethods = null;
        
        try {
        	analysisMethods = (HashMap<String, String>) AbstractPersistenceType.getInstance().getDefaultAnalysisMethods();

            defaultSettings = (HashMap<Object, Object>) PersistenceManager.getReference().
            		getValue("DefaultSetting", null, "All", null);

            //Set to workspace also.
            ws.set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS, defaultSettings);
        } catch (Exception ex) {
            objLogger.error("Error while loading current settings from database. Message: " + ex.getMessage());
        }
        
        // An empty map ensures folder creation still runs when loading fails. The workspace entry
        // itself may be left null.
        if (defaultSettings == null) {
            defaultSettings = new HashMap<>();
        }
        createAutomationFolders(defaultSettings);
        objLogger.debug("loadCurrentSettingsToWorkspace() end");        
        // This returns the analysis methods map, not the settings. It is null if the lookup
        // failed.
        return analysisMethods;
    }
    
    public static HashMap<Object, Object> loadDeafultSettingsToWorkspace() {
        objLogger.debug("loadDeafultSettingsToWorkspace() started");
        HashMap<Object, Object> defaultSettings = null;
        try {
            Object o = ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
            // The workspace caches the settings, so the database is read only on the first call.
            if (o == null) {
                defaultSettings = (HashMap<Object, Object>) PersistenceManager.getReference().getValue("DefaultSetting",
                        null, "All", null);
                //Set to workspace also.
                ws.set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS, defaultSettings);
            } else {
                defaultSettings = (HashMap<Object, Object>) o;
            }
        } catch (Exception ex) {
            objLogger.error("Error while loading default settings from database. Message: " + ex.getMessage());
            // On a load failure folder creation is skipped, and the value may be null.
            return defaultSettings;
        }
        createAutomationFolders(defaultSettings);
        objLogger.debug("loadDeafultSettingsToWorkspace() end");
        return defaultSettings;
    }

    private static void createAutomationFolders(HashMap<Object, Object> defaultSettingsObject) {
        // Folders are never created on macOS.
        if (!Util.isMacOS) {
            try {
                {
                    // The input directory settings may hold several paths separated by semicolons.
                    // Each non-blank path is created if absent.
                    ArrayList<String> listOfFolders = CGHUtil.convertStringToList((String) defaultSettingsObject.get(CytoWorkspaceKeys.TIFF_IMAGE_INPUT_DIR), ";");

                    if (listOfFolders != null && !listOfFolders.isEmpty()) {
                        for (String s : listOfFolders) {
                            if (!s.trim().equals("")) {
                                File file = new File(s);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                            }
                        }
                    }
                }

                {
                    ArrayList<String> listOfFolders = CGHUtil.convertStringToList((String) defaultSettingsObject.get(CytoWorkspaceKeys.SAF_FILE_INPUT_DIR), ";");

                    if (listOfFolders != null && !listOfFolders.isEmpty()) {
                        for (String s : listOfFolders) {
                            if (!s.trim().equals("")) {
                                File file = new File(s);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                            }
                        }

                    }
                }

                Object o = defaultSettingsObject.get(CytoWorkspaceKeys.SAF_ARCHIVE_DIR);
                if (o != null && !o.toString().trim().equals("")) {
                    File file = new File(o.toString());
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }

                o = defaultSettingsObject.get(CytoWorkspaceKeys.AUTOMATED_WORKFLOW_OUTPUT_DIR);
                if (o != null && !o.toString().trim().equals("")) {
                    File file = new File(o.toString());
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }

                o = defaultSettingsObject.get(CytoWorkspaceKeys.TIFF_IMAGE_ARCHIVE_DIR);
                if (o != null && !o.toString().trim().equals("")) {
                    File file = new File(o.toString());
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }

            } catch (Exception ex) {
                objLogger.debug(new CGHException(1000, ex));
                ex.printStackTrace();
            }
        }
    }


    /**
     * The selection and backup must be set before the parameters are written, since saves act on
     * this workflow.
     */
    public static void createDummyJob(Workflow dummyWorkFlow) {
        ws.setSelectedWorkflow(dummyWorkFlow);
        ws.setBackupWorkflow(getCopyofSelectedWorkflow());
        //Set all WF params to majic parameter.

        saveParameterInWorkflow(dummyWorkFlow, 501, "ARRAYID_IMPORT_FE", "ARRAYID_IMPORT_FE", "String", "251349910052");

        saveParameterInWorkflow(dummyWorkFlow, 501, "WS_IMAGE_FILES_FE_IMPORT", "WS_IMAGE_FILES_FE_IMPORT", "String", "temp");
        saveParameterInWorkflow(dummyWorkFlow, 501, "SAMPLE_ID_ASSOCIATION_FE", "SAMPLE_ID_ASSOCIATION_FE", "String", "temp");
        saveParameterInWorkflow(dummyWorkFlow, 501, "IMAGE_LIST_FE", "IMAGE_LIST_FE", "String", "temp");
        saveParameterInWorkflow(dummyWorkFlow, 501, "IMAGE_PACK_INFO", "IMAGE_PACK_INFO", "String", "temp");
        saveParameterInWorkflow(dummyWorkFlow, 501, "GLOBAL_DISP_NAME_ASSOCIATION_FE", "GLOBAL_DISP_NAME_ASSOCIATION_FE", "String", "temp");
        saveParameterInWorkflow(dummyWorkFlow, 501, "IS_GLOBAL_DISP_NAME_CHANGED", "IS_GLOBAL_DISP_NAME_CHANGED", "String", "temp");
        saveParameterInWorkflow(dummyWorkFlow, 501, "WS_CURRENT_IMAGE_IMPORT", "WS_CURRENT_IMAGE_IMPORT", "STRING", "temp");
        saveParameterInWorkflow(dummyWorkFlow, 501, "PROTOCOL_ASSOCIATION_FE", "PROTOCOL_ASSOCIATION_FE", "String", "<Automatically Determine>");
        saveParameterInWorkflow(dummyWorkFlow, 501, "GT_ASSOCIATION_FE", "GT_ASSOCIATION_FE", "String", "<Automatically Determine>");
        saveParameterInWorkflow(dummyWorkFlow, 501, "WF_IMAGE_IMPORT_RED_SAMPLE", "WF_IMAGE_IMPORT_RED_SAMPLE", "String", "");
        saveParameterInWorkflow(dummyWorkFlow, 501, "WF_IMAGE_IMPORT_GREEN_SAMPLE", "WF_IMAGE_IMPORT_GREEN_SAMPLE", "String", "");
        saveParameterInWorkflow(dummyWorkFlow, 1000, "IMPORT_ARGUMENTS", "IMPORT_ARGUMENTS", "String", "");
        saveParameterInWorkflow(dummyWorkFlow, 1001, "MICROARRAY_IDS_TO_IMPORT_IN_WF", "MICROARRAY_IDS_TO_IMPORT_IN_WF", "String", "");

        saveParameterInWorkflow(dummyWorkFlow, 501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", "");
        saveParameterInWorkflow(dummyWorkFlow, 502, "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String", "");
        saveParameterInWorkflow(dummyWorkFlow, 503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", "");

        saveParameterInWorkflow(dummyWorkFlow, 501, "FE_OUTPUT_MODIFIED_FOLDER", "FE_OUTPUT_MODIFIED_FOLDER", "String", "");

        saveParameterInWorkflow(dummyWorkFlow, 511, "IMAGE_NOTES_ASSOCIATION_FE", "IMAGE_NOTES_ASSOCIATION_FE", "String", "temp");

        saveParameterInWorkflow(dummyWorkFlow, 226, "WF_ANALYSIS_METHODS", "WF_ANALYSIS_METHODS", "String","");
        //Make dummy workflow dirty flag to false
        dummyWorkFlow.setDirtyWorkflowFlag(false);

        //Make dummy workflow dirty flag to false
        dummyWorkFlow.setDirtyWorkflowFlag(false);

        //IS_DUMMY_JOB is used by executionController to check if this is Dummy job or not.
        ws.set(CytoWorkspaceKeys.IS_DUMMY_JOB, true);

        //create a dummy job
        String jobName = "dummyJob" + System.nanoTime();

        ws.set(CytoWorkspaceKeys.JOB_NAME, jobName);
        ws.set(CytoWorkspaceKeys.SAMPLE_OUTPUT_NAME, jobName);

        WRunUDWF userDefinedWorkflow = new WRunUDWF();
        // IS_DUMMY_JOB stays true only while doJob runs. If doJob throws, it is never reset to
        // false.
        userDefinedWorkflow.doJob();

        ws.set(CytoWorkspaceKeys.IS_DUMMY_JOB, false);
    }

   /**
     * This method is used to read the design analysismetadata file.
     */
    public static Object[] readDesignMetadata(String metadataFilePath) throws IOException, ParseException {
        //read the metadata.
        String barcode = null;
        String gridName = null;
        String gridDate = null;
        String genomicBuild = null;
        HashMap<?,?> buildHashMap = null;
        
        // Only the first three lines are read: a version line, tab-separated header names and the
        // matching tab-separated values. A missing line comes back as null, and then all four
        // fields stay null. The reader is not closed if readLine throws.
        BufferedReader br = new BufferedReader(new FileReader(metadataFilePath));
        String versionString = br.readLine();
        String mdatastrings = br.readLine();
        String mdatastrings_vals = br.readLine();
        br.close();
        
        if(mdatastrings != null && mdatastrings_vals != null) {
        	buildHashMap = CGHUtil.fetchSampleInfo(versionString,mdatastrings,mdatastrings_vals, false, 1);
        }
        
        
        if (mdatastrings != null && mdatastrings_vals != null) {
            StringTokenizer st = new StringTokenizer(mdatastrings, "\t");
            StringTokenizer st_vals = new StringTokenizer(mdatastrings_vals, "\t");

            String currentToken = null;

            while (st.hasMoreTokens()) {
                currentToken = st.nextToken();

                if (st_vals.hasMoreTokens()) {
                    if (currentToken.equals("FeatureExtractor_Barcode")) {
                        barcode = st_vals.nextToken();
                    } else if (currentToken.equals("Grid_Name")) {
                        gridName = st_vals.nextToken();
                    } else if (currentToken.equals("Grid_GenomicBuild")) {
                        genomicBuild = st_vals.nextToken();
                    } else if (currentToken.equals("Grid_Date")) {
                        gridDate = st_vals.nextToken();
                    } else {
                        // The value token must still be consumed so that header and value columns
                        // stay paired by position.
                        st_vals.nextToken();
                    }
                } else {
                    String msg = null;
                    int code = -1;

                    if (barcode == null) {
                        code = 5176;		//Barcode not available
                    } else if (gridName == null) {
                        code = 80354;	//Gridname not available
                    } else if (genomicBuild == null) {
                        code = 80355;	//Genomic build not available
                    } else if (gridDate == null) {
                        code = 80356;		//Grid date not available
                    }

                    // The order of the checks fixes which single message is reported: barcode
                    // first, then grid name, genomic build and grid date.
                    if (code != -1) {
                        msg = CGHMessages.getMessage(code);			//Abort-> Critical Section	
					return new Object[]{false, msg};
                    }
                }
            }
        }

        if (gridName != null) {
            // Only the text before the first underscore is kept. A name with no underscore is kept
            // whole.
            gridName = gridName.split("_")[0];
        }

        if (genomicBuild != null) {
            // Only the text before the first colon is kept. A build with no colon passes through
            // unchanged.
            genomicBuild = genomicBuild.split(":")[0];
        }

        if (gridDate != null) {
            // Only the first space-separated word is parsed, so any time part is dropped. A value
            // that does not match dd-MMM-yyyy in English throws ParseException to the caller.
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            // Date.getMonth() is zero-based, so January becomes "00" and December "11"; the day
            // comes from getDate() and is 1-based. A date like 05-Mar-2010 yields "20100205".
            // Anything that parses this value must expect the shifted month.
            Date dte = df.parse(gridDate.trim().split(" ")[0]);
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            String date = dte.getDate() + "";
            if (date.length() == 1) {
                date = "0" + date;
            }

            String month = dte.getMonth() + "";
            if (month.length() == 1) {
                month = "0" + month;
            }

            String year = df1.format(dte) + "";
            gridDate = year + month + date;
        }

        //-------END code to read metadata-------//
        return new Object[]{barcode, gridName, gridDate, genomicBuild, buildHashMap};
    }

    //</editor-fold>
}
