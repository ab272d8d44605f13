package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.DesignDAO;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.chip.workflow.steps.NormalizationScaffolding;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * CGH utility class to define general utility functions to be consumed by other
 * components of the application.
 *
 */
public class CGHUtil {
    /**
     * Resolved once when the class loads, so every mode check below reads this same WorkSpace
     * instance.
     */
    private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());
    public static WorkSpace ws = WorkSpace.getInstance();

    /**
     * This method returns the flag indicating whether it is valid or not to import the
     * files for the current workflow
     *
     * @return boolean
     */
    public static boolean canRunWorkflow() {
        boolean canRun = true;

        //check for an issue only if import flags are set
        //only below three flags result in import
        if (Boolean.parseBoolean(getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"))
                || Boolean.parseBoolean(getParameterValueofCurrentWorkflow("FUSE_DESIGN_FLAG"))
                || Boolean.parseBoolean(getParameterValueofCurrentWorkflow("IMPORT_UDF_FILES_FLAG"))) {
            //to check whether an import is valid or not,
            //first we will check whether cancelled workflow completed properly or not
            //if not completed properly, then compare the conditions value for duplication
            //check and give the results
            String cancelledWorkflowName = getWorkflowConditionMapFileName();

            // Only IOException and ClassNotFoundException are caught below. Any other exception,
            // such as a malformed fuse map entry or a cast failure, leaves this method instead of
            // returning false.
            try {
                File f = new File(cancelledWorkflowName);

                // cleanup existing workflow condition info for all completed/failed workflow runs
                removeAllCompletedFailedWorkflowsFromWFConditionMap();

                // Delete cancelled runs information file if no console panel is open.
                if (ConsolePaneManager.getInstance().getAllConsolePanels().size() <= 0) {
                    // The file is deleted only when no console panel is open. Nulling f makes the
                    // existence check below fail, so the method falls through to the final return
                    // and allows the run.
                    if (f.exists() && f.delete()) {
                        f = null;
                        objLogger.debug(cancelledWorkflowName + " deleted.");
                    } else {
                        objLogger.debug(cancelledWorkflowName + " not found or not deleted.");
                    }
                }

                // Holds all workflows that did not complete properly
                HashMap workflowRun;

                //check for the existence of Cancelled workflow file
                if (f != null && f.exists()) {
                    // The file holds one serialized HashMap. Its keys are cancelled run keys and
                    // each value is that run's condition map, which holds ArrayLists, Strings or
                    // HashMaps depending on the condition key.
                    FileInputStream fileIn = new FileInputStream(cancelledWorkflowName);
                    ObjectInputStream in1 = new ObjectInputStream(fileIn);
                    //workflow run condition parameters map.
                    workflowRun = (HashMap) in1.readObject();
                    // Both streams are closed only after a successful read. If readObject throws,
                    // control goes straight to the catch blocks.
                    in1.close();
                    fileIn.close();

                    HashMap cancelledWorkRunCondition = null;
                    Set oKeys = workflowRun.keySet();

                    //iterate through each of the cancelled workflow runs to find any conflicts with current run one
                    String key = null;
                    Iterator it = oKeys.iterator();
                    // The checks stop at the first conflict found in any cancelled run. A single
                    // overlap is enough to refuse the current run.
                    while (it.hasNext()) {
                        key = (String) it.next();
                        ////check for FE Import Files
                        //cancelled workflow run condition to compare in cancelled workflow runs
                        cancelledWorkRunCondition = (HashMap) workflowRun.get(key);
                        if (cancelledWorkRunCondition.containsKey("WF_FILES_FE_IMPORT")) {
                            //get the array list of file paths from the workflow condition data
                            ArrayList alFileNames = (ArrayList) cancelledWorkRunCondition.get("WF_FILES_FE_IMPORT");

                            //get the current running workflows file details from current workflow
                            //condition property map. Convert it to ArrayList and then compare it with
                            //alFileNames.
                            String currentWorkflowFENames = getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
                            // The current run's file list arrives as one pipe-separated string. It
                            // is split with the same rule used elsewhere, so "a|b" and "a||b" both
                            // give [a, b].
                            if (currentWorkflowFENames != null && currentWorkflowFENames.length() > 0) {
                                ArrayList alCurrentValues = convertPipeSeparatorStringToArrayList(currentWorkflowFENames);
                                //now check whether there are any common files between the new set and
                                //the earlier imported set
                                for (int i = 0; i < alCurrentValues.size(); i++) {
                                    // indexOf and contains both rely on equals, so a path matches
                                    // only when it is exactly equal, case included.
                                    int count = alFileNames.indexOf(alCurrentValues.get(i));
                                    if (count != -1 || alFileNames.contains(alCurrentValues.get(i))) {
                                        //show the message
                                        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30808));

                                        //no need to check further, just return that we cannot run the workflow
                                        canRun = false;
                                        return canRun;
                                    }
                                }
                            }
                        }

                        //check for design id in import design
                        if (cancelledWorkRunCondition.containsKey("WF_DESIGN_IDS")) {
                            //get the array list of design ids from the workflow condition data
                            ArrayList alDesignName = (ArrayList) cancelledWorkRunCondition.get("WF_DESIGN_IDS");
                            //get the current running workflows design details from current workflow
                            //condition property map. Convert it to ArrayList and then compare it with
                            //alDesignName.
                            String currDName = getParameterValueofCurrentWorkflow("WF_DESIGN_IDS");

                            // Design ids are compared exactly, one id at a time. One shared id
                            // blocks the run, for example cancelled [D1, D2] against current
                            // "D2|D3".
                            if (currDName != null && currDName.length() > 0) {
                                ArrayList alCDNames = convertPipeSeparatorStringToArrayList(currDName);

                                //now check whether there are any common designs between the new set and
                                //the earlier imported set
                                for (int i = 0; i < alCDNames.size(); i++) {
                                    int count = alDesignName.indexOf(alCDNames.get(i));
                                    if (count != -1 || alDesignName.contains(alCDNames.get(i))) {
                                        //show the message
                                        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30907));

                                        //no need to check further, just return that we cannot run the workflow
                                        canRun = false;
                                        return canRun;
                                    }
                                }
                            }
                        }

                        //check for the same UDF File name
                        if (cancelledWorkRunCondition.containsKey("WF_FILES_UDF_IMPORT")) {
                            //get the cancelled workflows UDF name
                            String udfName = (String) cancelledWorkRunCondition.get("WF_FILES_UDF_IMPORT");
                            //current running workflows UDF File
                            String currUDFName = getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT");
                            //if the current udf name is not null, then compare it
                            //if they match, then prompt for a message and return
                            if (currUDFName != null) {
                                // Unlike the file paths and design ids above, UDF file names are
                                // compared ignoring case, so "Sample.txt" matches "sample.TXT".
                                if (udfName.equalsIgnoreCase(currUDFName)) {
                                    //we cannot allow same file for udf import
                                    //show the message
                                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30808));

                                    //no need to check further, just return that we cannot run the workflow
                                    canRun = false;
                                    return canRun;
                                }
                            }
                        }

                        //check for the exceptional case in file to design mapping,
                        // if it is there for any of the import. if yes,check for these parameter values with
                        //running workflow parameters and check for any duplication in mapping.fusion module
                        if (cancelledWorkRunCondition.containsKey("WF_FUSE_ARRAY_MAP")) {
                            //current workflow run details
                            String currDesignMap = getParameterValueofCurrentWorkflow("WF_FUSE_ARRAY_MAP");
                            //get the cancelled workflow values
                            HashMap cWFDesignMap = (HashMap) cancelledWorkRunCondition.get("WF_FUSE_ARRAY_MAP");

                            //before processing we need all the data to be initialized
                            if (currDesignMap != null && currDesignMap.length() > 0) {
                                //HashMap containing current running workflow designid - fileid mapping.
                                //this map will be built from currDesignMap string
                                HashMap currRunDesignMap = new HashMap();
                                //split the currDesignMap based on "|" to get each entry of currDesignMap
                                StringTokenizer st1 = new StringTokenizer(currDesignMap, "|");
                                // Each pipe-separated entry must split into at least two tokens on
                                // the message 30244 separator. The first token becomes the key and
                                // the second the value, and any further tokens are ignored. An
                                // entry with fewer tokens throws NoSuchElementException. A
                                // repeated key keeps only its last value.
                                String[] token1 = new String[st1.countTokens()];
                                int i = 0;
                                while (st1.hasMoreElements()) {
                                    // The array only mirrors the tokens as they are read. The map
                                    // built from them is what the checks below use.
                                    token1[i] = (String) st1.nextElement();
                                    //now we have the individual parameter details such as design name and microarray names
                                    StringTokenizer st2 = new StringTokenizer(token1[i], CGHMessages.getMessage(30244));
                                    //each entry for a design name
                                    currRunDesignMap.put(st2.nextToken(), st2.nextToken());
                                    i++;
                                }

                                //get the key set from the designname-together mapping hashmap
                                Set set = currRunDesignMap.keySet();

                                //the above current run details are based on design - file mapping.file can be one or more.
                                //now go to each cancelled run information check for the existence of same file in the present run
                                //also check for the file as part of together file
                                for (Object oTogetherDesign : cWFDesignMap.keySet()) {
                                    //get the text for together (multiple designs uses same file to be used for mapping)
                                    String dependentDesigns = (String) cWFDesignMap.get(oTogetherDesign);
                                    //dependent designs which are together
                                    StringTokenizer st = new StringTokenizer(dependentDesigns, CGHMessages.getMessage(30243));
                                    //dependent designs list for a together entity.
                                    ArrayList dDesignList = new ArrayList();
                                    // The cancelled run's value is split on the message 30243
                                    // separator into its list of grouped designs.
                                    while (st.hasMoreElements()) {
                                        dDesignList.add((String) st.nextElement());
                                    }

                                    //now we need to compare this with current running workflow data.
                                    //so iterate through the current running workflow set
                                    //if we find any equal design names(two different design ids),then check for
                                    //files if files are also same ,then we should avoid processing and then return
                                    //as we cannot allow two different designs used by one file and run together.
                                    for (Object oCurrDesign : set) {
                                        //get the file name list, based on current run design name
                                        String currRunDependentDesigns = (String) currRunDesignMap.get(oCurrDesign);

                                        //if that list contains same set of designs ( multiple designs to single microarray
                                        //then check whether each design uses same file or not. if yes, then we should not allow
                                        StringTokenizer stMA = new StringTokenizer(currRunDependentDesigns, CGHMessages.getMessage(30243));
                                        //dependent designs list for a current entity.
                                        ArrayList currdDesigns = new ArrayList();
                                        // The current run's grouped designs are split with the
                                        // same separator, so both lists can be compared element by
                                        // element.
                                        while (stMA.hasMoreElements()) {
                                            currdDesigns.add((String) stMA.nextElement());
                                        }

                                        //compare each of the designs are same or not.
                                        if (currdDesigns.size() == dDesignList.size()) {
                                            //initialize the counter, to check the files count whether both are same or not
                                            int count = 0;
                                            // The loop variable i is reused here. This is harmless
                                            // because the token loop above has already finished.
                                            for (i = 0; i < currdDesigns.size(); i++) {
                                                //if any of the design is not equal, break
                                                if (!dDesignList.contains(currdDesigns.get(i))) {
                                                    break;
                                                }
                                                // count reaches the list size only when every
                                                // current design is found in the cancelled list.
                                                // With equal sizes, this treats the two groups as
                                                // the same group in any order. For example, [A, B]
                                                // and [B, A] block the run. Because contains ignores
                                                // multiplicity, [A, A] against [A, B] also blocks
                                                // it.
                                                count++;
                                            }

                                            //now check the count whether it is equal or not with current design list size
                                            if (count != currdDesigns.size()) {
                                                //not all designs are matching
                                            } else {
                                                //show message
                                                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30809));

                                                //now it is confirmed that we cannot allow this run
                                                //mode to run the workflow. so set the value and return
                                                canRun = false;
                                                // One matching group in any cancelled run is enough
                                                // to refuse the run.
                                                return canRun;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        //same for exceptional design file check
                        //check for the exceptional case in file to design mapping,
                        //if it is there for any of the import. if yes,check for these parameter values with
                        //running workflow parameters and check for any duplication in mapping.fusion module
                        if (cancelledWorkRunCondition.containsKey("WF_FUSE_DESIGN_MAP")) {
                            //current workflow run details
                            String currDesignMap = getParameterValueofCurrentWorkflow("WF_FUSE_DESIGN_MAP");
                            //get the cancelled workflow values
                            HashMap cWFDesignMap = (HashMap) cancelledWorkRunCondition.get("WF_FUSE_DESIGN_MAP");

                            //before processing we need all the data to be initialized
                            if (currDesignMap != null && currDesignMap.length() > 0) {
                                //HashMap containing current running workflow designid - fileid mapping.
                                //this map will be built from currDesignMap string
                                HashMap currRunDesignMap = new HashMap();
                                //split the currDesignMap based on "|" to get each entry of currDesignMap
                                StringTokenizer st1 = new StringTokenizer(currDesignMap, "|");
                                // This is the same parsing as the array map above, applied to the
                                // design map condition. The same rule holds: each entry needs two
                                // tokens on the message 30244 separator.
                                String[] token1 = new String[st1.countTokens()];
                                int i = 0;
                                while (st1.hasMoreElements()) {
                                    token1[i] = (String) st1.nextElement();
                                    //now we have the individual parameter details such as design name and microarray names
                                    StringTokenizer st2 = new StringTokenizer(token1[i], CGHMessages.getMessage(30244));
                                    //each entry for a design id
                                    currRunDesignMap.put(st2.nextToken(), st2.nextToken());
                                    i++;
                                }

                                //get the key set from the designname-together mapping hashmap
                                Set set = currRunDesignMap.keySet();

                                //the above current run details are based on design - file mapping.file can be one or more.
                                //now go to each cancelled run information check for the existence of same file in the present run
                                //also check for the design to design mapping
                                for (Object oTogetherDesign : cWFDesignMap.keySet()) {
                                    //get the text for together (multiple designs uses same file to be used for mapping)
                                    String dependentDesigns = (String) cWFDesignMap.get(oTogetherDesign);
                                    //dependent designs which are together
                                    StringTokenizer st = new StringTokenizer(dependentDesigns, CGHMessages.getMessage(30243));
                                    //dependent designs list for a together entity.
                                    ArrayList dDesignList = new ArrayList();
                                    while (st.hasMoreElements()) {
                                        dDesignList.add((String) st.nextElement());
                                    }

                                    //now we need to compare this with current running workflow data.
                                    //so iterate through the current running workflow set
                                    //if we find any equal design names(two different design ids),then check for
                                    //files if files are also same ,then we should avoid processing and then return
                                    //as we cannot allow two different designs used by one file and run together.
                                    for (Object oCurrDesign : set) {
                                        //get the file name list, based on current run design name
                                        String currRunDependentDesigns = (String) currRunDesignMap.get(oCurrDesign);

                                        //if that list contains same set of designs ( multiple designs to single microarray
                                        //then check whether each design uses same file or not. if yes, then we should not allow
                                        StringTokenizer stMA = new StringTokenizer(currRunDependentDesigns, CGHMessages.getMessage(30243));
                                        //dependent designs list for a current entity.
                                        ArrayList currdDesigns = new ArrayList();
                                        while (stMA.hasMoreElements()) {
                                            currdDesigns.add((String) stMA.nextElement());
                                        }

                                        //compare each of the designs are same or not.
                                        if (currdDesigns.size() == dDesignList.size()) {
                                            //initialize the counter, to check the files count whether both are same or not
                                            int count = 0;
                                            // This uses the same order-insensitive group
                                            // comparison as for the array map. Only the message
                                            // shown on a match differs.
                                            for (i = 0; i < currdDesigns.size(); i++) {
                                                //if any of the design is not equal, break
                                                if (!dDesignList.contains(currdDesigns.get(i))) {
                                                    break;
                                                }
                                                count++;
                                            }

                                            //now check the count whether it is equal or not with current design list size
                                            if (count != currdDesigns.size()) {
                                                //not all designs are matching
                                            } else {
                                                //show message
                                                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30850));

                                                //now it is confirmed that we cannot allow this run
                                                //mode to run the workflow. so set the value and return
                                                canRun = false;
                                                // A matching design group refuses the run the same
                                                // way a matching array group does.
                                                return canRun;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    //return the value indicating whether we can run the workflow or not
                    return canRun;
                }
            } catch (IOException ex) {
                // On a read failure canRun is still true, so the run is allowed.
                ex.printStackTrace();
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            }
        }

        // This is reached when no import flag is set, when the condition file is absent or was
        // just deleted, or after a caught exception. In all of these cases the run is allowed.
        return canRun;
    }

    /**
     * Returns an empty list for null or empty input. StringTokenizer drops empty tokens, so
     * "a||b|" gives [a, b], and leading and trailing pipes add nothing.
     */
    public static ArrayList<String> convertPipeSeparatorStringToArrayList(String str) {
        ArrayList alToken = new ArrayList();
        if (str != null && str.length() > 0) {
            StringTokenizer st = new StringTokenizer(str, "|");
            while (st.hasMoreElements()) {
                alToken.add((String) st.nextElement());
            }
        }
        return alToken;
    }

    public static void setChIPModeDefaultsOnFirstTime() {
        // Stores 3 under 21186, which is the value isWorkflowMode tests for.
        WorkSpace.getInstance().set(21186, 3);
        CGHUIManager.alignment = 12;
        CGHViewComponent.currentPerspective = "Horizontal";
    }

    public static void setOtherModeDefaultsOnFirstTime() {
        CGHUIManager.alignment = 12;
        CGHViewComponent.currentPerspective = "Horizontal";
    }

    /**
     * CGH Mode: To Set Default Global Filter from the user settings.
     */
    public static void setCGHModeDefaultsOnFirstTime() {
        WorkSpace ws = WorkSpace.getInstance();

        // When the user has no stored setting, the built-in filter id is used as the default.
        String filterId = UserSettings.getProperty("CGH.featureFilterId",
                "Filter111391189123726766224");
        ws.set(601, filterId);
        // An empty stored filter id turns flag 603 off. Any non-empty id turns it on.
        if (filterId.length() == 0) {
            ws.set(603,
                    false);
        } else {
            ws.set(603,
                    true);
        }
    }

    public static String getApplicationContextName() {
        String contextName = null;
        // Returns null when no mode has been stored, instead of resolving a context name.
        Object mode = ws.get(21185);
        if (mode != null) {
            contextName = getApplicationContextName(((Integer) mode).intValue());
        }
        return contextName;
    }

    public static boolean isCGH() {
        Object oMode = ws.get(21185);
        // These mode checks cast without a null check, so a mode must already be stored under
        // 21185 when they are called. The value each method tests for is the literal shown in its
        // return line.
        return ((Integer) oMode).intValue() == 0;
    }

    public static boolean isCH3() {
        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 2;
    }

    public static boolean isChIP() {
        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 1;
    }

    public static boolean isGenomicViewer() {
        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 6;
    }

    public static boolean isExpression() {
        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 3;
    }

    public static boolean isMicroRNA() {
        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 4;
    }

    public static boolean isTargetEnrichment() {

        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 5;
    }

    public static String removeStartingSpaces(String str) {
        if (str != null && str.length() > 0) {
            char ch = str.charAt(0);
            while (ch == '\u00A0') {
                // When the last remaining character is a no-break space, the result is "" rather
                // than calling substring and charAt on an empty string.
                if (str.length() < 2) {
                    str = "";
                    break;
                }
                str = str.substring(1);
                ch = str.charAt(0);
            }
            return str;
        }

        return "";
    }

    /**
     * This mirrors removeStartingSpaces at the end of the string, removing only trailing U+00A0
     * characters.
     */
    public static String removeEndingSpaces(String str) {
        if (str != null && str.length() > 0) {
            char ch = str.charAt(str.length() - 1);
            while (ch == '\u00A0') {
                if (str.length() < 2) {
                    str = "";
                    break;
                }
                str = str.substring(0, str.length() - 1);
                ch = str.charAt(str.length() - 1);
            }
            return str;
        }

        return "";
    }

    /**
     * Utility method to clear all normalizers of the experiment's arrays
     *
     * @param exp - Experiment object
     */
    public static void clearAllMicroArrayNormalizers(Experiment exp) {
        if (exp != null) {
            // The experiment's arrays are passed to the array overload, which skips a null array
            // list.
            CGHUtil.clearAllMicroArrayNormalizers(exp.getArrays());
        }
    }

    /**
     * Utility method to clear all normalizers of the given arrays
     *
     * @param maiArray - Array of MicroArrayInfo objects
     */
    public static void clearAllMicroArrayNormalizers(MicroArrayInfo[] maiArray) {
        // Every element must be non-null and must return a non-null array, because the id is read
        // without checks.
        if (maiArray != null) {
            for (int i = 0; i < maiArray.length; i++) {
                NormalizationScaffolding.getInstance().removeAllNormalization(maiArray[i].getArray().getId());
            }
        }
    }

    /**
     * Removes the results of every experiment that has arrays of the given design,
     * in all contexts.
     * @param designId - String
     */
    public static void removeResultForDesign(String designId) {
        // Every experiment is checked. Any experiment with at least one array on the design loses
        // all its results in every context.
        Experiments experiments = WorkSpace.getInstance().getExperiments();
        if (experiments != null && experiments.size() > 0) {
            //so there are some experiments
            for (int j = 0; j < experiments.size(); j++) {
                Experiment experiment = experiments.get(j);
                if (experiment != null) {
                    //get the arrays of this experiment for the design
                    MicroArrayInfo[] mais = experiment.getArraysForDesign(designId);
                    if (mais != null && mais.length != 0) {
                        //this experiment refers to the design
                        ExperimentResultList erlIn = experiment.getExperimentResultList();
                        String[] contextNames = erlIn.getContextNames();
                        try {
                            // Failures are caught per experiment and logged, so one failure does
                            // not stop the remaining experiments from being cleared.
                            for (int i = 0; i < contextNames.length; i++) {
                                //Remove all the results from all contexts
                                erlIn.removeContextResults(contextNames[i]);
                                // The selected result is cleared after the removal so that no
                                // context keeps a selection pointing at a removed result.
                                erlIn.setSelectedResultInContext(contextNames[i], null);
                            }
                        } catch (Exception e) {
                            //log that unable to remove result link for this experiment for this design
                            objLogger.error("Could not remove result link for experiment : " + experiment.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares the chromosome start indexes of two designs.
     * @param importedDesign
     * @param searchedDesign
     * @return true if both designs have the same chromosome start indexes
     */
    public static boolean compareDesigns(Design importedDesign, Design searchedDesign) {
        // Any failure during lookup or comparison, including a missing design, is reported as "not
        // equal".
        try {
            DesignDAO oDesignDAO = AbstractPersistenceType.getInstance().getDesignDAO();
            HashMap imprtedChrStartIndx = (HashMap) oDesignDAO.getValue(importedDesign.getId(), "AllChrStartIndex", null);
            HashMap searchedChrStartIndx = (HashMap) oDesignDAO.getValue(searchedDesign.getId(), "AllChrStartIndex", null);

            return compareChrStartRows(imprtedChrStartIndx, searchedChrStartIndx);
        } catch (Exception ex) {
            objLogger.error("Error Comparing 2 designs returning false");
            return false;
        }
    }

    public static boolean compareChrStartRows(HashMap row1, HashMap row2) {
        // Missing maps or maps with different sizes count as different designs.
        if (row1 == null || row2 == null || row1.size() != row2.size()) {
            objLogger.debug("compareChrStartRows==false as ChrStartRow size different");
            return false;
        } else {
            for (Iterator iterator = row1.keySet().iterator(); iterator.hasNext();) {
                Object key = iterator.next();
                // Each key of row1 must map to an equal value in row2. A key missing from row2
                // yields null, and equals(null) is false. Together with the size check this means
                // the two maps hold identical mappings. Values in row1 must not be null.
                if (!(row1.get(key).equals(row2.get(key)))) {
                    objLogger.debug("CompareDesign==false as " + key + " has different values");
                    return false;
                }
            }
            return true;
        }
    }

    // Flush designs in a particular state
    public static void flushDesignsWithStateMisMatch(int state) {

        // Only states 0, 1 and 2 are processed. Any other state does nothing.
        if (state == 1 || state == 2
                || state == 0) {

            try {
                WorkSpace oWs = WorkSpace.getInstance();
                Designs oDesigns = oWs.getDesigns();
                MicroArrays oMicroArrays = oWs.getMicroArrays();
                ArrayList alDesigns = null;
                if (oDesigns == null || oDesigns.getDesignList() == null) {
                } else {
                    alDesigns = oDesigns.getDesignList();
                    for (int i = 0; i < alDesigns.size(); i++) {
                        Design dsgn = (Design) alDesigns.get(i);
                        boolean expanded = dsgn.isExpandedVersionAvailable();
                        // A design is flushed only when it has an expanded version and its cache
                        // state matches the requested one.
                        if (dsgn != null && expanded && dsgn.cacheInState() == state) {
                            dsgn.flush();

                        }
                        // if expanded version is there, clear the cache of the expanded
                        // microarrays corresponding to this design
                        if (expanded) {
                            String sOrigDsgnId = dsgn.getId(); // Design id is with _expanded
                            // The lookup first uses the id with "_expanded" removed. If that finds
                            // no arrays, it retries with "_expanded" appended. For example,
                            // "D1_expanded" is tried as "D1" and then as "D1_expanded".
                            MicroArray[] mas = oMicroArrays.getMicroArraysByDesign(sOrigDsgnId.replaceAll("_expanded", ""));
                            if (mas == null || mas.length == 0) {
                                mas = oMicroArrays.getMicroArraysByDesign(sOrigDsgnId.replaceAll("_expanded", "") + "_expanded");
                            }
                            if (mas != null && mas.length > 0) {
                                for (int k = 0; k < mas.length; k++) {
                                    if (mas[k] != null && mas[k].isExpandedVersionAvailable()) {
                                        mas[k].clearCache();
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (Exception ex) {
                // Any flushing error is logged, and the remaining designs in the loop are skipped.
                objLogger.warn("Had some flushing problems for api flushParticularDesigns()");
                // ignore for now
            }
        }

    }

    public static String getLineFeedStringFromList(List list, int numberPerLine) {
        if (list == null) {
            return "";
        }
        int iSize = list.size();
        String array = "";
        // Lists with at most numberPerLine items come back in List.toString form, such as "[a,
        // b]". Longer lists are joined with commas and no brackets. In that case numberPerLine
        // must be non-zero, or the modulo throws.
        if (list.size() > numberPerLine) {
            for (int j = 0; j < iSize; j++) {
                String s = iSize - 1 != j ? "," : "";
                array += list.get(j) + s;
                // A newline follows each index that is a non-zero multiple of numberPerLine, so
                // the first line holds one extra item. For example, five items with numberPerLine
                // 3 give "a,b,c,d,\ne".
                if (j % numberPerLine == 0 && j != 0) {
                    array += "\n";
                }
            }
            return array;
        }
        return list.toString();
    }

    public static boolean isInteractiveMode() {
        Object oMode = ws.get(21186);
        // Unlike isWorkflowMode, this casts directly, so a value must already be stored under
        // 21186.
        return ((Integer) oMode).intValue() == 2;
    }

    public static boolean isWorkflowMode() {
        Object oMode = ws.get(21186);
        // A missing or non-Integer value means "not workflow mode" rather than an exception.
        if (oMode != null && oMode instanceof Integer) {
            return ((Integer) oMode).intValue() == 3;
        }
        return false;
    }

    /**
     * This utility method returns a result name which is not already used by
     * the results of the experiment.
     * @param exp
     * @return
     */
    public static String getNewExperimentResultName(Experiment exp) {
        String ExpResultName = "Experiment Result";
        String nameToBeGiven = ExpResultName;
        boolean isNameAlreadyAvailable = false;
        ExperimentResultList erl = exp.getExperimentResultList();
        if (erl == null) {
            return nameToBeGiven;
        }
        ArrayList result = erl.getAllResultsInList();
        if (result != null && result.size() > 0) {
            ExpResultIdNameMap expResult;
            int j = 0;
            // Candidates are "Experiment Result", then "Experiment Result1", "Experiment Result2",
            // and so on. Names are compared ignoring case. The loop ends because the result list
            // is finite and does not change while it runs.
            while (true) {
                isNameAlreadyAvailable = false;
                //this loop is for checking similar result name for the same experiment
                for (int i = 0; i < result.size(); i++) {
                    expResult = (ExpResultIdNameMap) result.get(i);
                    if (expResult.getName().equalsIgnoreCase(nameToBeGiven)) {
                        isNameAlreadyAvailable = true;
                        break;
                    }
                }
                // After a clash the whole list is rescanned for the next suffix, so an existing
                // name anywhere in the list is caught.
                if (isNameAlreadyAvailable) {
                    j++;
                    nameToBeGiven = ExpResultName + j;
                } else {
                    break;
                }
            }
        }
        return nameToBeGiven;
    }

    /**
     * This function merges the input 2D double matrix into a 1D double matrix
     * and returns.
     * @param da double[][] - data for the microarray
     * @return
     */
    public static double[] merge2DTo1D(double[][] da) {
        // Null or zero-row input gives an empty array. Every row must be non-null.
        if (da == null || da.length == 0) {
            return new double[0];
        }

        int[] iaRow = new int[da.length];

        // Rows may differ in length. For example, rows of lengths 2, 0 and 3 give a 5-element
        // result in row order.
        int iTotalCount = 0;
        //get the size of each row to allocate the final array
        for (int i = 0; i < iaRow.length; i++) {
            iaRow[i] = da[i].length;
            iTotalCount += iaRow[i];
        }

        //allocate the memory now.
        double[] daOutput = new double[iTotalCount];

        //copy the data first.
        int iIncrement = 0;
        for (int i = 0; i < iaRow.length; i++) {
            // Each row is copied right after the previous one, so the output keeps row-major
            // order.
            System.arraycopy(da[i], 0, daOutput, iIncrement, da[i].length);
            iIncrement += da[i].length;
        }

        return daOutput;
    }

    /**
     * This function merges the input 2D float matrix into a 1D float matrix
     * and returns.
     * @param fa float[][] - data for the microarray
     * @return
     */
    public static float[] merge2DTo1D(float[][] fa) {
        // This is the same contract as the double overload: null or no rows gives an empty array,
        // and every row must be non-null.
        if (fa == null || fa.length == 0) {
            return new float[0];
        }

        int[] iaRow = new int[fa.length];

        int iTotalCount = 0;
        //get the size of each row to allocate the final array
        for (int i = 0; i < iaRow.length; i++) {
            iaRow[i] = fa[i].length;
            iTotalCount += iaRow[i];
        }

        //allocate the memory now.
        float[] faOutput = new float[iTotalCount];

        //copy the data first.
        int iIncrement = 0;
        for (int i = 0; i < iaRow.length; i++) {
            // Rows are appended in order. Row lengths may differ.
            System.arraycopy(fa[i], 0, faOutput, iIncrement, fa[i].length);
            iIncrement += fa[i].length;
        }

        return faOutput;
    }

    /**
     * This function merges the input 2D int matrix into a 1D int matrix
     * and returns.
     * @param ia int[][] - data for the microarray
     * @return
     */
    public static int[] merge2DTo1D(int[][] ia) {
        // This is the same contract as the double overload: null or no rows gives an empty array,
        // and every row must be non-null.
        if (ia == null || ia.length == 0) {
            return new int[0];
        }

        int[] iaRow = new int[ia.length];

        int iTotalCount = 0;
        //get the size of each row to allocate the final array
        for (int i = 0; i < iaRow.length; i++) {
            iaRow[i] = ia[i].length;
            iTotalCount += iaRow[i];
        }

        //allocate the memory now.
        int[] iaOutput = new int[iTotalCount];

        //copy the data first.
        int iIncrement = 0;
        for (int i = 0; i < iaRow.length; i++) {
            // Rows are appended in order. Row lengths may differ.
            System.arraycopy(ia[i], 0, iaOutput, iIncrement, ia[i].length);
            iIncrement += ia[i].length;
        }

        return iaOutput;
    }

    /**
     * This function merges the input 2D string matrix into a 1D string matrix
     * and returns.
     * @param sa String[][] - data for the microarray
     * @return
     */
    public static String[] merge2DTo1D(String[][] sa) {
        // This is the same contract as the other overloads: null or no rows gives an empty array,
        // and every row must be non-null.
        if (sa == null || sa.length == 0) {
            return new String[0];
        }

        int[] iaRow = new int[sa.length];

        int iTotalCount = 0;
        //get the size of each row to allocate the final array
        for (int i = 0; i < iaRow.length; i++) {
            iaRow[i] = sa[i].length;
            iTotalCount += iaRow[i];
        }

        //allocate the memory now.
        String[] saOutput = new String[iTotalCount];

        //copy the data first.
        int iIncrement = 0;
        for (int i = 0; i < iaRow.length; i++) {
            // Only the String references are copied. The output array shares its elements with the
            // input rows.
            System.arraycopy(sa[i], 0, saOutput, iIncrement, sa[i].length);
            iIncrement += sa[i].length;
        }

        return saOutput;
    }

    /** Sets new unique ids on the two given parameter sets and the same
     * paramset ids on the workflow itself.
     *
     * @param workflow - Workflow
     * @param parameterSetArray - ParameterSet[]
     */
    public static void setNewParamSetIDsAndSetParamSetToWF(Workflow workflow, ParameterSet[] parameterSetArray) {
        //now create new ids for the paramset and reset them
        //lets take some number bigger than the workflow list size
        int iParamSetIdListSize = ws.getWorkflows().getWorkflowList().size() * 10 + 1;
        // The first id starts at ten times the workflow count plus one. For example, 4 workflows
        // give 41.
        int[] iaParamsetIds = new int[2];
        iaParamsetIds[0] = iParamSetIdListSize;

        //the id must be unique, so check for its existence in the
        //workspace paramsetList. if found, then increment and proceed
        boolean bParamIdFound = true;
        // On a clash the candidate grows by 10, and the whole parameter set list is scanned again
        // from the start. This repeats until a full pass finds no equal id. An empty list accepts
        // the first candidate.
        while (bParamIdFound) {
            if (ws.getWorkflows().getParameterSetList().size() > 0) {
                for (int i = 0; i < ws.getWorkflows().getParameterSetList().size(); i++) {
                    ParameterSet ps = (ParameterSet) ws.getWorkflows().getParameterSetList().get(i);
                    if (iaParamsetIds[0] == ps.getId()) {
                        iaParamsetIds[0] = iaParamsetIds[0] + 10;
                        bParamIdFound = true;
                        break;
                    } else {
                        bParamIdFound = false;
                    }
                }
            } else {
                bParamIdFound = false;
            }
        }
        // The second id is always the first plus one. Only the first id was checked against
        // existing sets.
        iaParamsetIds[1] = iaParamsetIds[0] + 1;

        //now set the paramset ids on imported workflow
        workflow.setParamsetId(iaParamsetIds);

        // parameterSetArray must hold at least two sets. The first receives the checked id and the
        // second receives the id after it, matching the pair stored on the workflow.
        parameterSetArray[0].setId(iaParamsetIds[0]);
        parameterSetArray[1].setId(iaParamsetIds[1]);
    }
}
