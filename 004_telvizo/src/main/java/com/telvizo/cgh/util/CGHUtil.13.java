package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArray.MicroArraySAFRowData;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.dna.navigator.navigatorDataWorker.AbstractNavigatorDataWorker;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * This is a general purpose utility class containing utility methods and
 * constants.
 * 
 */
public class CGHUtil {

    /** Logger for this class. */
    private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());

    private static HashMap arrayAttributeLOVs = new HashMap();
    private static String attributesPropertiesFileName = "";

    public static WorkSpace ws = WorkSpace.getInstance();
    private static boolean doCancelProgressBar = false;
    private static Boolean cancelProgressBar = Boolean.valueOf(false);
    private static Boolean isMetricSetImport = Boolean.valueOf(false);

    private static boolean isArrayDeletedOrSAFRowUpdated = false;

    /**
     * Appends value to the list stored under key in a file holding one serialized HashMap of key
     * to ArrayList, creating the file if it is absent. The whole map is read, the file is deleted,
     * and the updated map is written back, so each call rewrites the full file. Read or write
     * errors are only logged.
     */
    private static void addEntryToFile(String fileName, String key, String value) {
        HashMap indexMap = null;
        ArrayList indexList = null;
        File file = new File(fileName);
        File directory = new File(
                        getProperty("CGHDataDirectory") + "WorkflowStatus");
        if (!(directory.exists()) || !(directory.isAbsolute())) {
            directory.mkdir();
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        ObjectInputStream ois = null;
        ObjectOutputStream oos = null;

        try {
            if (file.exists()) {
                fis = new FileInputStream(fileName);
                ois = new ObjectInputStream(fis);
                // The file is expected to hold exactly one HashMap written by these helpers. Any
                // other content ends in a cast or class error.
                indexMap = (HashMap) ois.readObject();
                ois.close();
                fis.close();
                if (indexMap.containsKey(key)) {
                    // The existing list is removed and put back after the append, so repeated
                    // values for one key are kept in call order. Duplicates are not filtered.
                    indexList = (ArrayList) indexMap.remove(key);
                }
                // The file is deleted before the rewrite. The map now lives only in memory until
                // the write below succeeds.
                if (file.delete())
                    objLogger.debug(fileName + " deleted.");
                else
                    objLogger.debug(fileName + " not deleted.");
            } else {
                indexMap = new HashMap();
            }
            if (indexList == null) {
                indexList = new ArrayList();
            }
            indexList.add(value);
            indexMap.put(key, indexList);

            if (indexMap.size() > 0) {
                fos = new FileOutputStream(fileName);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(indexMap);
                oos.flush();
                oos.close();
                fos.close();
            }
            fis = null;
            objLogger.debug("addAberrationResultIDToWFResultMap() started");

        } catch (IOException ioe) {
            ioe.printStackTrace();
            objLogger.error(new CGHException(1000, ioe).toString());
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            objLogger.error(new CGHException(1000, cnfe).toString());
        }
    }

    /**
     * Removes key from the serialized map and returns its list. Returns null when the file is
     * missing, the key is absent, or reading or writing fails.
     */
    private static ArrayList<String> removeEntryFromFile(String fileName,
                    String key) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        HashMap resultIndexMap = null;
        File file = new File(fileName);
        ArrayList idList = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(fileName);
                ois = new ObjectInputStream(fis);
                resultIndexMap = (HashMap) ois.readObject();
                ois.close();
                fis.close();
                if (resultIndexMap.containsKey(key)) {
                    idList = (ArrayList) resultIndexMap.remove(key);
                }
                // The file is deleted before any rewrite. If the map becomes empty, the check
                // below skips the write, so removing the last key leaves no file at all.
                if (file.delete())
                    objLogger.debug(fileName + " deleted.");
                else
                    objLogger.debug(fileName + " not deleted.");
            } else {
                resultIndexMap = new HashMap();
            }

            if (resultIndexMap.size() > 0) {
                FileOutputStream fos = new FileOutputStream(fileName);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(resultIndexMap);
                oos.flush();
                oos.close();
                fos.close();
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
            objLogger.error(new CGHException(1000, ioe).toString());
            return null;
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            objLogger.error(new CGHException(1000, cnfe).toString());
            return null;
        } finally {
            fis = null;
        }
        return idList;
    }

    /**
     * Gathers the IDs stored under keys that name an experiment currently in the workspace. Keys
     * for other names contribute nothing. A missing file or a read error gives an empty list,
     * never null.
     */
    private static ArrayList<String> getIDListFromFile(String fileName) {
        File file = new File(fileName);
        HashMap resultIndexMap = null;
        ArrayList idList = new ArrayList();
        try {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            ObjectInputStream ois = null;
            ObjectOutputStream oos = null;
            if (file.exists()) {
                fis = new FileInputStream(fileName);
                ois = new ObjectInputStream(fis);
                resultIndexMap = (HashMap) ois.readObject();
                ois.close();
                fis.close();
            }

            if (resultIndexMap != null && resultIndexMap.size() > 0) {
                ArrayList tempList = new ArrayList();
                for (String tempKey : (Set<String>) resultIndexMap.keySet()) {
                    // A key counts only while the workspace has an experiment of that exact name.
                    // Entries for removed experiments are skipped, not deleted from the file.
                    if (ws.getExperiments() != null
                                    && ws.getExperiments()
                                                    .getExperimentByName(tempKey) != null) {
                        ArrayList ids = (ArrayList) resultIndexMap.get(tempKey);
                        if (ids != null && ids.size() > 0) {
                            idList.addAll(ids);
                        }
                        continue;
                    }
                    tempList.add(tempKey);
                }

            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            objLogger.error(new CGHException(1000, ioe).toString());
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            objLogger.error(new CGHException(1000, cnfe).toString());
        }

        return idList;
    }

    /***********************************************************************
     * Method name: isArraySelected Description: Checks if given array is
     * selected in AnalysisHomePanel
     * 
     * Input: param1 Input_Type: MicroArray
     * 
     * Return: Returns boolean
     * 
     * Throws: None
     **********************************************************************/
    public static boolean isArraySelected(IMicroArray mArray) {
        // With no selected experiment the answer is always false. Arrays are matched with equals
        // on IMicroArray.
        Experiment expt = ws.getSelectedExperiment();
        if (expt != null) {
            MicroArrayInfo[] maInfo = expt.getSelectedArrays();

            for (int i = 0; i < maInfo.length; i++) {
                IMicroArray helperMAarray = maInfo[i].getArray();
                if (helperMAarray.equals(mArray)) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    /***********************************************************************
     * Method name: fromStringToMap Description: converts string to Map
     * 
     * Input: param1 Input_Type: String
     * 
     * Return: Returns Map
     * 
     * Throws: None
     **********************************************************************/
    public static Map fromStringToMap(String parameterContent) {

        if (parameterContent == null) {
            return null;
        }
        HashMap actualMap = new HashMap();
        // StringTokenizer merges consecutive newlines, so blank lines produce no entries.
        StringTokenizer tokenizer = new StringTokenizer(parameterContent, "\n");
        String nextVal = null;
        while (tokenizer.hasMoreElements()) {
            nextVal = tokenizer.nextToken();
            // Only the first two '=' parts are used: "x=y=z" maps x to y. A line with no '=' has
            // no second part and throws ArrayIndexOutOfBoundsException. A repeated key keeps the
            // last value.
            String[] nextString = nextVal.split("=");
            actualMap.put(nextString[0], nextString[1]);
        }

        return actualMap;
    }

    /**
     * @return the doCancelProgressBar
     */
    public static synchronized boolean isDoCancelProgressBar() {
        return doCancelProgressBar;
    }

    /**
     * @param doCancelProgressBar
     *            the doCancelProgressBar to set
     */
    public static synchronized void setDoCancelProgressBar(
                    boolean doCancelProgressBar) {
        CGHUtil.doCancelProgressBar = doCancelProgressBar;
    }

    /**
     * @return the cancelProgressBar
     */
    public static synchronized boolean isCancelProgressBar() {
        return cancelProgressBar;
    }

    /**
     * @param cancelProgressBar
     *            the cancelProgressBar to set
     */
    public static synchronized void setCancelProgressBar(
                    boolean cancelProgressBar) {
        CGHUtil.cancelProgressBar = cancelProgressBar;
    }

    /**
     * Currently identical to isExpResultAvailable.
     */
    public static boolean isValidExpResultAvailable() {
        return isExpResultAvailable();
    }

    /**
     * True only when the selected experiment has a result selected for the application context
     * held in the workspace. Any missing link in that chain gives false.
     */
    public static boolean isExpResultAvailable() {
        Experiments expts = ws.getExperiments();
        if (expts != null) {
            Experiment expt = expts.getSelectedExperiment();
            if (expt != null) {
                ExperimentResultList expResultList = expt
                                .getExperimentResultList();
                if (expResultList != null) {
                    // The workspace value must be a non-null Integer, or the unboxing throws.
                    String context = getApplicationContextName(((Integer) ws
                                    .get(21185)).intValue());
                    if (expResultList.getSelectedResultInContext(context) == null) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Calls a public static method by reflection. The parameter types are taken from the runtime
     * classes of args, so getMethod finds only a method whose declared types match those classes
     * exactly. A method taking an interface, a supertype or a primitive is not found; use the
     * overload with explicit types for those. Null or empty args looks up a no-argument method.
     */
    public static Object runExternalUtil(String utilClassName,
                    String methodName, Object... args) {
        Object result = null;
        try {
            Class clazz = null;
            clazz = Class.forName(utilClassName);
            Class[] paramTypes = null;

            if (args != null && args.length > 0) {
                paramTypes = new Class[args.length];

                for (int i = 0; i < paramTypes.length; i++) {
                    // A null element throws NullPointerException here. The catch below logs it and
                    // the call returns null.
                    args[i].getClass();
                    paramTypes[i] = args[i].getClass();
                }
            }
            // The invoke target is null, so only static methods can be called.
            result = clazz.getMethod(methodName, paramTypes).invoke(null, args);
        } catch (ClassNotFoundException cnfe) {
            objLogger.error(new CGHException(1000, cnfe).toString());

        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e).toString());
        }
        // Every failure is logged and reported as a null result, so callers cannot tell "returned
        // null" from "failed".
        return result;
    }

    /**
     * Same as above, but the caller supplies the parameter types. paramTypes must be non-null and
     * must line up with args.
     */
    public static Object runExternalUtil(String utilClassName,
                    String methodName, List<Class> paramTypes, Object... args) {
        Object result = null;
        try {

            Class clazz = Class.forName(utilClassName);
            Class[] parameters = paramTypes.toArray(new Class[0]);
            // Failures only print a stack trace here. Nothing is logged.
            result = clazz.getMethod(methodName, parameters).invoke(null, args);
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * @param arrayAttributeLOVs
     *            The arrayAttributeLOVs to set.
     */
    private static void setArrayAttributeLOVs(HashMap arrayAttributeLOVs) {
        CGHUtil.arrayAttributeLOVs = arrayAttributeLOVs;
    }

    /**
     * @return Returns the arrayAttributeLOVs.
     */
    private static HashMap getArrayAttributeLOVs() {
        // Lazy load: the LOVs are filled into the existing map the first time it is found empty.
        // The file name used is the static field, which starts as "".
        if (arrayAttributeLOVs == null || arrayAttributeLOVs.size() <= 0) {
            AbstractPersistenceType.getInstance().loadArrayAttributes(
                            attributesPropertiesFileName, arrayAttributeLOVs);

        }
        return arrayAttributeLOVs;
    }

    public static String getCurrentDate() {
        Date date = new Date();
        DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
        return formatter.format(date);
    }

    public static String getCurrentTime() {
        Date date = new Date();
        DateFormat formatter = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        return formatter.format(date);
    }

    public static boolean isWFExperiment(Experiment expt,
                    String selectedResultKey) {
        // A null experiment or key gives false. Otherwise the experiment must have a result list,
        // or this throws.
        if (expt != null && selectedResultKey != null) {
            String selectedResultName = expt.getExperimentResultList()
                            .getResultName(selectedResultKey);
            // A result counts as workflow if the experiment itself is a workflow one, or if the
            // result's name equals the message text for 30628. The name must be non-null.
            boolean isWorkflowResult = expt.isWorkflow()
                            || selectedResultName
                                            .equals(CGHMessages
                                                            .getMessage(30628));
            if (isWorkflowResult) {
                return true;
            }
        }
        return false;
    }

    public static Boolean isMetricSetImport() {
        return isMetricSetImport;
    }

    public static void setIsMetricSetImport(Boolean isMetricSetImport) {
        CGHUtil.isMetricSetImport = isMetricSetImport;
    }

    public static void updateNavigatorAndSAFTable() {
        WorkSpace.getInstance().getMicroArrays().resetFlagSAFList();
        AbstractNavigatorPanel expPanel = Navigator
                        .getNavigatorPanel("Experiment");
        if (expPanel != null) {
            expPanel.refreshPanel();
        }
        AbstractNavigatorPanel arrayPanel = Navigator.getNavigatorPanel("Data");
        if (arrayPanel != null) {
            arrayPanel.refreshPanel();
        }
        AbstractNavigatorDataWorker.isEArrayRefresh = true;

        AbstractNavigatorPanel designPanel = Navigator
                        .getNavigatorPanel("Design Data");
        if (designPanel != null) {
            designPanel.refreshPanel();
        }
    }

    /**
     * Comment for <code>validateGlobalDisplayName</code>
     * 
     * @param safRowData
     * @param globalDisplayName
     * @return boolean
     * 
     */
    public static boolean validateGlobalDisplayName(
                    ArrayList<SAFRowData> safRowData, SAFRowData safRowDataPanel,
                    String globalDisplayName) {
        // Validates against the full SAF list, since flag is true. An error dialog is shown when
        // the name is rejected.
        return validateGlobalDisplayName(safRowData, safRowDataPanel,
                        globalDisplayName, true, null);

    }

    /**
     * Decide on multi condition selection based on the two saf
     * rows belonging to the same design. If the microarray objects are not
     * design aware then, we need to compare the array id.
     * 
     * @param safRowData
     * @param safRowDataPanel
     * @param globalDisplayName
     * @param flag
     *            if true validateGlobalDisplayName is used without
     *            safRowDataPanel2 else with safRowDataPanel2
     * @param safRowDataPanel2
     *            this is passed when active condition panel is more than 1.
     * @return true if the global display name is valid
     */
    public static boolean validateGlobalDisplayName(
                    ArrayList<SAFRowData> safRowData, SAFRowData safRowDataPanel,
                    String globalDisplayName, boolean flag,
                    SAFRowData safRowDataPanel2) {
        // Null means "use all known rows", which are loaded from the SAF file plus the session.
        if (safRowData == null) {
            safRowData = getSAFDataObject();
        }
        /*
         * resolve the instance of MicroArraSAFRowData
         */
        boolean designAware = false;
        // Design checks only apply when the row being edited is a MicroArraySAFRowData.
        if (safRowDataPanel instanceof MicroArraySAFRowData) {
            designAware = true;
        }

        boolean result = true;
        // A null or blank name is always invalid.
        if (null == globalDisplayName || globalDisplayName.trim().length() == 0) {
            result = false;
        }

        if (result) {
            for (int iCount = 0; iCount < safRowData.size(); iCount++) {
                SAFRowData helperArray = safRowData.get(iCount);
                String helperEArrayName = helperArray
                                .getOtherValues("Global Display Name");
                // A clash is another row (by equals) whose display name matches after trimming,
                // ignoring case. Rows with no display name never clash.
                if (!helperArray.equals(safRowDataPanel)
                                && helperEArrayName != null
                                && globalDisplayName.trim().equalsIgnoreCase(
                                                helperEArrayName.trim())) {
                    String helperArrayID = helperArray.getArrayID();
                    String arrayID = safRowDataPanel.getArrayID();
                    if (designAware
                                    && helperArray instanceof MicroArraySAFRowData) {
                        String helperDesignName = null;
                        String currentDesignName = null;

                        MicroArray helperMicroArray = ((MicroArraySAFRowData) helperArray)
                                        .getMicroArray();
                        String helperDesignID = null;
                        String currentDesignID = null;

                        Design helperDesign = helperMicroArray.getDesign();
                        if (null != helperMicroArray && null != helperDesign) {
                            helperDesignName = helperDesign.getName();
                            helperDesignID = helperDesign.getId();
                        }

                        MicroArray currentMicroArray = ((MicroArraySAFRowData) safRowDataPanel)
                                        .getMicroArray();
                        Design currentDesign = currentMicroArray.getDesign();
                        if (null != currentMicroArray && null != currentDesign) {
                            currentDesignName = currentDesign.getName();
                            currentDesignID = currentDesign.getId();
                        }

                        // Between two microarray rows, a shared name is rejected if the design
                        // names differ, or if both design IDs are present and equal, or if the
                        // array IDs differ. When either design name is null, only the array ID
                        // comparison applies.
                        if ((helperDesignName != null && currentDesignName != null && (!helperDesignName
                                        .equals(currentDesignName)
                                        || (helperDesignID != null
                                                        && currentDesignID != null && helperDesignID
                                                        .equals(currentDesignID))))
                                        || !helperArrayID.equals(arrayID)) {
                            result = false;
                            break;
                        }
                    } else {
                        if (!helperArrayID.equals(arrayID)) {

                            result = false;
                            break;
                        } else if (flag) {
                            result = false;
                            break;
                        } else if (!helperArray.equals(safRowDataPanel2)) {
                            if (!(safRowDataPanel2 instanceof MicroArraySAFRowData)) {
                                result = false;
                                break;
                            } else if (helperArray instanceof MicroArraySAFRowData) {
                                String helperDesignName = null;
                                String currentDesignName = null;

                                MicroArray helperMicroArray = ((MicroArraySAFRowData) helperArray)
                                                .getMicroArray();
                                String helperDesignID = null;
                                String currentDesignID = null;

                                Design helperDesign = helperMicroArray
                                                .getDesign();
                                if (null != helperMicroArray
                                                && null != helperDesign) {
                                    helperDesignName = helperDesign.getName();
                                    helperDesignID = helperDesign.getId();
                                }

                                MicroArray currentMicroArray = ((MicroArraySAFRowData) safRowDataPanel2)
                                                .getMicroArray();
                                Design currentDesign = currentMicroArray
                                                .getDesign();
                                if (null != currentMicroArray
                                                && null != currentDesign) {
                                    currentDesignName = currentDesign.getName();
                                    currentDesignID = currentDesign.getId();
                                }

                                if ((helperDesignName != null
                                                && currentDesignName != null && (!helperDesignName
                                                .equals(currentDesignName)
                                                || (helperDesignID != null
                                                                && currentDesignID != null && helperDesignID
                                                                .equals(currentDesignID))))
                                                || !helperArrayID
                                                                .equals(arrayID)) {
                                    result = false;
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }

        // Only the flag=true path shows a dialog. Callers passing false must report the failure
        // themselves.
        if (!result && flag) {
            JOptionPane.showMessageDialog(CGHUIManager.frame,
                            CGHMessages.getMessage(31204),
                            CGHMessages.getMessage(2005),
                            JOptionPane.ERROR_MESSAGE);
        }
        return result;
    }

    /**
     * Rows from the SAF object file, plus session microarray rows when not running as the sample
     * utility, returned in doSorting order. Any exception, including a null file result, makes
     * this return null.
     */
    public static ArrayList<SAFRowData> getSAFDataObject() {

        ArrayList<SAFRowData> safRows = null;
        try {
            safRows = (ArrayList<SAFRowData>) runExternalUtil(
                            "com.telvizo.sampleutility.application.utility.UtilityUtil",
                            "readSAFobjectFile");

            WorkSpace ws = WorkSpace.getInstance();
            if (!CGHUtil.isSampleUtility() && ws.getMicroArrays() != null) {
                ArrayList<SAFRowData> fromSessionData = ws.getMicroArrays()
                                .getSAFDataListForMicroArrays();

                if (fromSessionData != null && fromSessionData.size() > 0) {

                    // The session rows are appended to the list returned by the reflective call,
                    // so that list must be non-null and modifiable.
                    safRows.addAll(fromSessionData);
                }
            }

            return doSorting(safRows);
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e).toString());
            safRows = null;
        }

        return safRows;
    }

    public static ArrayList<SAFRowData> readOnlySAFDataForWhiteRows() {
        ArrayList<SAFRowData> safRows = null;
        try {
            // The (Object[]) cast makes args itself null rather than a one-element array holding
            // null, so a no-argument method is looked up.
            safRows = (ArrayList<SAFRowData>) runExternalUtil(
                            "com.telvizo.sampleutility.application.utility.UtilityUtil",
                            "readSAFobjectFile", (Object[]) null);

        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e).toString());
        }
        return safRows;
    }

    public static ArrayList<SAFRowData> getSAFRowData() {
        ArrayList<SAFRowData> safRowList = null;
        try {
            safRowList = (ArrayList<SAFRowData>) ws
                            .get(500012);

            // A workspace list that is already set, even an empty one, is used as is. Only a null
            // list falls back to reading the file.
            if (safRowList == null || safRowList.size() < 0) {
                safRowList = (ArrayList<SAFRowData>) runExternalUtil(
                                "com.telvizo.sampleutility.application.utility.UtilityUtil",
                                "readSAFobjectFile", (Object[]) null);

            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e).toString());
            return new ArrayList<SAFRowData>();
        }
        return safRowList;

    }

    /**
     * @param safDataObject
     */
    public static void saveOnlySAFDataForWhiteRows(ArrayList safDataObject) {

        // The list is wrapped in an array so it is passed as one argument. Its runtime class must
        // exactly match the target method's declared parameter type.
        runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",
                        "writeSAFobjectFile", new Object[] { safDataObject });

    }

    /**
     * Output order: plain SAF rows, then non-UDF microarray rows, then UDF microarray rows, then
     * "Only Stats & Params" rows. Within each of the first three groups, file names are sorted by
     * TreeMap using case-sensitive String order, and rows within one file keep their input order.
     * A null input is returned as is. On any error the input is returned unsorted.
     */
    private static ArrayList<SAFRowData> doSorting(
                    ArrayList<SAFRowData> safRowData) {

        if (safRowData != null) {
            try {

                ArrayList<SAFRowData> sortedList = new ArrayList<SAFRowData>();
                TreeMap<String, ArrayList<SAFRowData>> mapOfRowSortedByFileName = new TreeMap<String, ArrayList<SAFRowData>>();

                TreeMap<String, ArrayList<SAFRowData>> mapOfMicroArrayRowSortedByFileName = new TreeMap<String, ArrayList<SAFRowData>>();

                TreeMap<String, ArrayList<SAFRowData>> mapOfEarrayFileSAFRow = new TreeMap<String, ArrayList<SAFRowData>>();

                SAFRowData helperRow = null;
                TreeMap<String, ArrayList<SAFRowData>> helperMap = null;
                ArrayList<SAFRowData> statsParamsFiles = new ArrayList<SAFRowData>();

                for (int iCount = 0; iCount < safRowData.size(); iCount++) {
                    helperMap = null;
                    helperRow = safRowData.get(iCount);
                    if (helperRow instanceof MicroArraySAFRowData) {
                        if (((MicroArraySAFRowData) helperRow).isUDF()) {
                            helperMap = mapOfEarrayFileSAFRow;
                        } else {
                            helperMap = mapOfMicroArrayRowSortedByFileName;
                        }
                    } else {
                        helperMap = mapOfRowSortedByFileName;
                    }
                    String name = null;
                    // A failing getFileName is treated the same as a missing name.
                    try {
                        name = helperRow.getFileName();
                    } catch (Exception e) {

                    }
                    // Rows with no file name are grouped under "Manually Added", which then sorts
                    // among the real file names.
                    if (name == null || name.isEmpty()) {
                        name = "Manually Added";
                    }

                    if (name.equals("Only Stats & Params")) {
                        statsParamsFiles.add(helperRow);
                    } else {
                        if (!helperMap.containsKey(name)) {

                            ArrayList<SAFRowData> zeroRowList = new ArrayList<SAFRowData>();
                            helperMap.put(name, zeroRowList);
                        }
                        ArrayList<SAFRowData> rowsList = helperMap.get(name);
                        rowsList.add(helperRow);
                    }
                }

                // plain SAF rows first, then microarray rows, then UDF rows,
                // each grouped by file name
                if (!mapOfRowSortedByFileName.isEmpty()) {
                    ArrayList<SAFRowData> tempList = map2List(mapOfRowSortedByFileName);
                    sortedList.addAll(tempList);

                }

                if (!mapOfMicroArrayRowSortedByFileName.isEmpty()) {
                    ArrayList<SAFRowData> tempList = map2List(mapOfMicroArrayRowSortedByFileName);
                    sortedList.addAll(tempList);
                }
                if (!mapOfEarrayFileSAFRow.isEmpty()) {
                    ArrayList<SAFRowData> tempList = map2List(mapOfEarrayFileSAFRow);
                    sortedList.addAll(tempList);

                }

                if (!statsParamsFiles.isEmpty()) {

                    // Stats-and-params rows are ordered by display name, ignoring case. If either
                    // name is null, the pair compares equal, so those rows keep their relative
                    // order (Collections.sort is stable).
                    Collections.sort(statsParamsFiles,
                                    new Comparator<SAFRowData>() {

                                        @Override
                                        public int compare(SAFRowData o1,
                                                        SAFRowData o2) {
                                            String str1 = o1.getOtherValues("Global Display Name");

                                            String str2 = o2.getOtherValues("Global Display Name");
                                            if (str1 != null && str2 != null) {
                                                return str1.toLowerCase()
                                                                .compareTo(
                                                                                str2.toLowerCase());
                                            } else {
                                                return 0;
                                            }

                                        }
                                    });

                    ArrayList<SAFRowData> tempList = statsParamsFiles;
                    sortedList.addAll(tempList);
                }

                return sortedList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return safRowData;
    }

    private static ArrayList<SAFRowData> map2List(
                    TreeMap<String, ArrayList<SAFRowData>> map) {
        ArrayList<SAFRowData> mapList = new ArrayList<SAFRowData>();

        // TreeMap keySet iterates in ascending key order, which gives the per-file grouping.
        for (String eachExtension : map.keySet()) {
            ArrayList<SAFRowData> list = map.get(eachExtension);
            for (int i = 0; i < list.size(); i++) {
                mapList.add(list.get(i));
            }
        }
        return mapList;
    }

    /**
     * @param conds
     *            the conditions to be copied
     * @return a copy of the conditions
     * 
     */
    public static Conditions copyConditions(Conditions conds) {
        if (conds == null) {
            return null;
        } else {
            Conditions copiedConds = new Conditions();
            Condition currCond = null;
            Condition copiedCond = null;
            int condSize = conds.size();
            for (int i = 0; i < condSize; i++) {
                currCond = conds.get(i);
                copiedCond = new Condition();
                // Do not copy the selected experiments condition
                if (!currCond.getOperand().equalsIgnoreCase(
                                CGHMessages
                                                .getMessage(31255))) {
                    copiedCond.setOperand(currCond.getOperand());
                    copiedCond.setOperandDataType(currCond.getOperandDataType());
                    copiedCond.setPrevConditionOperator(currCond
                                    .getPrevConditionOperator());
                    copiedCond.setValue(currCond.getValue());
                    copiedCond.setOperator(currCond.getOperator());
                    copiedConds.add(copiedCond);
                }

            }
            return copiedConds;
        }
    }

    public static void refreshWsExpOnContextChange() {

        Experiments wsExps = ws.getExperiments();
        if (wsExps == null) {
            return;
        }
        // Both workspace values must be non-null Integers.
        int lastContext = ((Integer) ws
                        .get(30343))
                        .intValue();
        int appContext = ((Integer) ws
                        .get(21185)).intValue();

        // A refresh happens only when entering or leaving context 5; switches between other
        // contexts skip it.
        if (appContext == 5
                        || lastContext == 5) {

            wsExps.refreshExpListOnContextChange(appContext);
        }

    }

    public static boolean isArrayDeletedOrSAFRowUpdated() {
        return isArrayDeletedOrSAFRowUpdated;
    }

    public static void setIsArrayDeletedOrSafRowUpdated(
                    boolean isArrayDeletedOrSAFRowUpdated) {
        CGHUtil.isArrayDeletedOrSAFRowUpdated = isArrayDeletedOrSAFRowUpdated;
    }

    public static String getCurrentUser() {
        String currentPersonID = "";
        try {
            // runExternalUtil catches its own errors and returns null, so a failed lookup yields
            // null rather than "GLOBAL". The null argument makes the varargs array null, which
            // means a no-argument lookup.
            currentPersonID = (String) CGHUtil
                            .runExternalUtil(
                                            "com.telvizo.cgh.util.CGHDBUtil",
                                            "getPersonIdForCurrentUser", null);
        } catch (Exception ex) {
            currentPersonID = "GLOBAL";
        }
        return currentPersonID;
    }

    /**
     * Does nothing unless the persistence type is RDBMS. Records this machine's address, the user,
     * the process name and the method name as an active session.
     */
    public static void registerProcess(String processName, String methodName) {
        if (!isRDBMS()) {
            return;
        }
        String ip = getLocalIPAddress();
        String user = getCurrentUser();

        String isFrameWork = "false";

        // A String[] passed as Object... is spread into separate arguments. The target must
        // therefore declare five String parameters in this order.
        String[] args = new String[] { ip, user, processName, isFrameWork,
                        methodName };

        try {
            // Failures inside runExternalUtil are logged there and never reach this catch.
            CGHUtil.runExternalUtil("com.telvizo.earray.common.util.CommonUtil",
                            "addToActiveSession", args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Counterpart of registerProcess. The session is identified by address, process name and
     * method name only; the user is not passed.
     */
    public static void deRegisterProcess(String processName, String methodName) {

        if (!isRDBMS()) {
            return;
        }
        String ip = getLocalIPAddress();
        // Spread into three String arguments, matched exactly by runtime class.
        String[] args = new String[] { ip, processName, methodName };

        try {
            CGHUtil.runExternalUtil("com.telvizo.earray.common.util.CommonUtil",
                            "removeActiveSession", args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
