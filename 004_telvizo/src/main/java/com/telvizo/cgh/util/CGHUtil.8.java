package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WMicroArrayAndDesignReader;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.WorkflowStatusDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

/**
 * This is utility class with common services.
 */
public class CGHUtil {
    private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());

    public static WorkSpace ws = WorkSpace.getInstance();

    /**
     * returns panel with border and title directly set
     * @param description The panel description
     * @return the panel with border and title directly set
     */
    public static JPanel createDescriptionPanel(String description) {
        // Two layouts are chosen by this workspace value. The default is a bordered white panel
        // with a bold "Description:" label and the text indented by four spaces. The other is an
        // unlabelled text area on the control colour, inside a vertical-only scroll pane of fixed
        // size 100x50 that can shrink to 35 high.
        if ((Integer) ws.get(21186) != 3) {
            JPanel descriptionPanel = new JPanel();
            descriptionPanel.setBorder(new LineBorder(new Color(200, 200, 200)));
            descriptionPanel.setBackground(Color.white);
            descriptionPanel.setLayout(new BorderLayout(1, 1));

            JLabel descriptionLabel = new JLabel("<HTML><B> Description:", SwingConstants.LEFT);
            descriptionPanel.add(descriptionLabel, BorderLayout.NORTH);

            JTextArea descriptionTextArea = new JTextArea();
            // A null description shows as empty text instead of "null".
            descriptionTextArea.setText(description != null ? ("    " + description) : "");
            descriptionTextArea.setEditable(false);
            descriptionTextArea.setLineWrap(true);
            descriptionTextArea.setWrapStyleWord(true);
            descriptionTextArea.setBorder(BorderFactory.createEmptyBorder());
            // The caret is placed at the start so long text shows from its top.
            descriptionTextArea.setCaretPosition(0);

            descriptionPanel.add(descriptionTextArea, BorderLayout.CENTER);
            return descriptionPanel;
        } else {
            JPanel descriptionPanel = new JPanel(new BorderLayout(1, 1));
            JTextArea descriptionTextArea = new JTextArea();
            descriptionTextArea.setText(description != null ? description : "");
            descriptionTextArea.setEditable(false);
            descriptionTextArea.setLineWrap(true);
            descriptionTextArea.setWrapStyleWord(true);
            descriptionTextArea.setBackground(UIManager.getColor("control"));
            descriptionTextArea.setBorder(BorderFactory.createEmptyBorder());
            descriptionTextArea.setCaretPosition(0);

            JScrollPane scroll = new JScrollPane(descriptionTextArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scroll.setBorder(BorderFactory.createEmptyBorder());
            scroll.setPreferredSize(new Dimension(100, 50));
            scroll.setMaximumSize(new Dimension(100, 50));
            scroll.setMinimumSize(new Dimension(100, 35));
            descriptionPanel.add(scroll);
            return descriptionPanel;
        }
    }

    public static boolean isWorkflowMGRStarted() {
        // The workflow manager counts as started only while Start.cfg exists in the WorkflowStatus
        // folder.
        String directoryName = getProperty("CGHDataDirectory") + "WorkflowStatus" + File.separator;

        if (new File(directoryName + "Start.cfg").exists()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * this method will remove workflow ids from Workflow Map.
     * @param workflowIds this is an array of workflow id
     * @return true on success else false
     */
    public static boolean removeWorkflowFromWFMap(String... workflowIds) {
        return removeWorkflowFromWFMap(false, workflowIds);
    }

    /**
    * this method will remove workflow ids from Workflow Map.
    * @param workflowIds this is an array of workflow id
    * @param setWFIcon   set to true when the experiment has to be marked as workflow experiment
    * @return true on success else false
    */
    public static boolean removeWorkflowFromWFMap(boolean setWFIcon, String... workflowIds) {

        // Returns false only for a null or empty ID array. An absent map file still returns true,
        // and any read or write failure returns false.
        boolean status = true;
        if (workflowIds != null && workflowIds.length > 0) {
            for (int i = 0; i < workflowIds.length; i++) {

                WorkflowStatusDAO dao = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
                String expName = null;
                try {

                    expName = (String) dao.getValue(workflowIds[i], "expName", null);
                    Experiments experiments = WorkSpace.getInstance().getExperiments();
                    Experiment workflowExperiment = null;
                    // If the DAO gives no experiment name, or no experiment has that name, the
                    // caller's workflow ID is used as given. The experiment passed on is then
                    // null.
                    String workflowId = workflowIds[i];
                    if (experiments != null && expName != null && expName.trim().length() > 0) {
                        workflowExperiment = experiments.getExperimentByName(expName.trim());
                        if (workflowExperiment != null) {
                            workflowId = workflowExperiment.getWorkflowId();
                        }
                    }
                    restoreWFExperiemnt(workflowExperiment, workflowId, setWFIcon);
                } catch (CGHException e) {
                    objLogger.error("Experiment not found " + expName + " :" + e);
                }
            }

            String strWFMapFileName = getWorkflowConditionMapFileName();
            File flWFCondition = new File(strWFMapFileName);

            HashMap<String, HashMap> hmWFCondition = null;

            try {
                FileInputStream fis = null;
                ObjectInputStream ois = null;

                // The map file is always deleted after it is read. It is written back only if
                // entries remain after the removal, so removing the last workflow leaves no file
                // behind.
                if (flWFCondition.exists()) {
                    fis = new FileInputStream(strWFMapFileName);
                    ois = new ObjectInputStream(fis);
                    hmWFCondition = (HashMap<String, HashMap>) ois.readObject();

                    ois.close();
                    fis.close();

                    if (flWFCondition.delete()) {
                        objLogger.debug(strWFMapFileName + " deleted.");
                    } else {
                        objLogger.debug(strWFMapFileName + " not deleted.");
                    }
                }

                if (hmWFCondition != null && hmWFCondition.size() > 0) {
                    for (int i = 0; i < workflowIds.length; i++) {
                        if (hmWFCondition.containsKey(workflowIds[i])) {
                            hmWFCondition.remove(workflowIds[i]);
                        }
                    }
                    if (hmWFCondition.size() > 0) {
                        FileOutputStream fos = new FileOutputStream(strWFMapFileName);
                        ObjectOutputStream oos = new ObjectOutputStream(fos);

                        oos.writeObject(hmWFCondition);
                        objLogger.debug(strWFMapFileName + " recreated.");
                        oos.flush();
                        oos.close();
                        fos.close();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            status = false;
        }
        return status;
    }

    /**
     * this method will restore the microarrays for experiment
      * @param experiment  is the workflow experiment
      * @param workflowID  is the workflowID
      * @param setWFIcon   set to true when the experiment has to be marked as workflow experiment
      * @return always true
     */
    public static boolean restoreWFExperiemnt(final Experiment experiment, final String workflowID, final boolean setWFIcon) {
        // Always returns true. The work runs on a SeperateSessionThread inside its own
        // transaction, and join() blocks the caller until that thread commits. An interrupt only
        // stops the wait, so the caller may continue before the restore has finished.
        boolean status = true;

        SeperateSessionThread sessionThread = new SeperateSessionThread() {
            @Override
            public void run() {
                AbstractPersistenceType.getInstance().beginTransaction();

                // With a null workflow ID the transaction is opened and committed with nothing
                // done. The reader steps run in a set order: designs are created before
                // microarrays, microarrays are created before they are added to the experiment,
                // and QC-failed arrays are removed only after that add.
                if (workflowID != null) {
                    WMicroArrayAndDesignReader mar = new WMicroArrayAndDesignReader(workflowID);
                    if (mar.isDesignImported()) {
                        mar.createDesigns();
                    }
                    if (mar.isMicroArrayImported()) {
                        mar.createMicroArrays(experiment);
                        mar.addMicroArraysToExp(experiment);
                    }
                    if (mar.isQCMetricFailedMicroArrayPresent()) {
                        mar.removedFailedArraysFromExp(experiment);
                    }
                    if (mar.isAttributeFilePresent()) {
                        mar.seMicroArrayAttributes();
                    }
                    if (mar.isExtractionStatusPropertyFilePresent()) {
                        mar.seExtractionStatusToMicroArray();
                    }

                    // The workflow flag is overwritten with setWFIcon only for experiments already
                    // marked as workflow experiments. The aberration result IDs and the UDF fused
                    // array and design entries for that experiment name are removed here as well.
                    if (experiment != null && experiment.isWorkflow()) {
                        experiment.setIsWorkflow(setWFIcon);

                        String[] resultIDs = removeAberrationResultIDsFromWFResultMap(experiment.getName());
                        removeUDFFusedArrayEntry(experiment.getName());
                        removeUDFFusedDesignEntry(experiment.getName());

                        // add a result for the workflow experiment
                        if (resultIDs != null) {
                            ExperimentResultList experimentResult = experiment.getExperimentResultList();
                            String context = getApplicationContextName((Integer) ws.get(21185));
                            String categoryName = experimentResult.getSelectedResultInContext(context);
                            String resultName = CGHMessages.getMessage(30628);
                            // A result is added only when the context, the selected category for
                            // it and the message text are all non-null. Otherwise the removed
                            // result IDs are dropped without any result being added.
                            if (categoryName != null && resultName != null && context != null) {
                                experimentResult.addResult(categoryName, resultIDs, resultName, context);
                            }
                        }
                    }
                }

                AbstractPersistenceType.getInstance().commitTransaction();
            }
        };
        sessionThread.start();
        try {
            sessionThread.join();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        return status;
    }
    /**
     * This method will check if any fusing array set is present in workflow condition map
     * @return if any fusing array set is present in workflow condition map
     */
    @SuppressWarnings("unchecked")
    public static boolean isAnyFusingArraySetPresentInWFCondMap() {

        boolean isArraySetPresentInWFMap = false;
        String strWFMapFileName = getWorkflowConditionMapFileName();
        File flWFCondition = new File(strWFMapFileName);

        try {

            //first step is to read the workflowcondition file
            if (flWFCondition.exists()) {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                HashMap<String, HashMap> hmWFCondition = null;

                fis = new FileInputStream(strWFMapFileName);
                ois = new ObjectInputStream(fis);
                hmWFCondition = (HashMap<String, HashMap>) ois.readObject();

                // Every value in the map is dereferenced, so a null entry for a process name ends
                // the scan with the error logged and false returned.
                for (String strWFProcessName : hmWFCondition.keySet()) {
                    //check if any fuse array is present in the workflow condition map
                    if (hmWFCondition.get(strWFProcessName).containsKey("WF_FUSE_ARRAY_MAP")) {
                        isArraySetPresentInWFMap = true;
                        break;
                    }
                }
                ois.close();
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Every failure is logged and treated as no fused array set being present.
            objLogger.error("Error occured while reading from WorkflowCoditionMap file. ", new CGHException(1000, e));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            objLogger.error("Error occured while reading from WorkflowCoditionMap file. ", new CGHException(1000, e));
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error("Error occured while reading from WorkflowCoditionMap file. ", new CGHException(1000, e));
        }

        return isArraySetPresentInWFMap;
    }

    /**
     * This method checks for Array Set in workflow condition Map
     * @param arrayIdMap hash map contains microarrays
     * @return array set already present in workflow condition map or not
     */
    @SuppressWarnings("unchecked")
    public static boolean checkForArraySetInWFConditionMap(HashMap<String, ArrayList> arrayIdMap) {
        boolean isArraySetPresentInWFMap = false;
        String strWFMapFileName = getWorkflowConditionMapFileName();
        File flWFCondition = new File(strWFMapFileName);

        try {

            //first step is to read the workflowcondition file
            if (flWFCondition.exists()) {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                HashMap<String, HashMap> hmWFCondition = null;

                fis = new FileInputStream(strWFMapFileName);
                ois = new ObjectInputStream(fis);
                hmWFCondition = (HashMap<String, HashMap>) ois.readObject();
                HashMap hmFuseArrayMap;
                Set<String> fuseArrayIdSet;
                for (String strWFProcessName : hmWFCondition.keySet()) {

                    hmFuseArrayMap = (HashMap) hmWFCondition.get(strWFProcessName);
                    //check if any fuse array is present in the workflow condition map
                    if (hmFuseArrayMap.containsKey("WF_FUSE_ARRAY_MAP")) {
                        // Each fuse entry is a string of array IDs split on the delimiter from
                        // message 30243. A requested set matches only when it has the same number
                        // of arrays and every one of its IDs appears among those tokens. The check
                        // stops at the first ID that is missing.
                        hmFuseArrayMap = (HashMap<String, String>) hmFuseArrayMap.get("WF_FUSE_ARRAY_MAP");
                        fuseArrayIdSet = hmFuseArrayMap.keySet();
                        Set<String> currentArrayIdSet = arrayIdMap.keySet();
                        StringTokenizer tokenizer = null;

                        ArrayList<String> allTokenizedElements;
                        String tokenizedArrayId;
                        ArrayList<MicroArray> listArrays;
                        String arrayElement;

                        for (String currentFuseElement : fuseArrayIdSet) {
                            arrayElement = (String) hmFuseArrayMap.get(currentFuseElement);
                            tokenizer = new StringTokenizer(arrayElement, CGHMessages.getMessage(30243));
                            allTokenizedElements = new ArrayList<String>();
                            while (tokenizer.hasMoreElements()) {
                                tokenizedArrayId = (String) tokenizer.nextElement();
                                allTokenizedElements.add(tokenizedArrayId);
                            }

                            for (String currentArrayElement : currentArrayIdSet) {
                                listArrays = (ArrayList<MicroArray>) arrayIdMap.get(currentArrayElement);
                                if (listArrays.size() == allTokenizedElements.size()) {
                                    int matchFlag = 0;
                                    for (int i = 0; i < listArrays.size(); i++) {
                                        if (allTokenizedElements.contains((listArrays.get(i)).getId())) {
                                            matchFlag++;
                                        } else {
                                            break;
                                        }
                                    }
                                    //Check the matchflag and set the flag to true
                                    if (matchFlag == listArrays.size()) {
                                        // The first matching set shows message 30843 and returns
                                        // true at once, so no later entries are checked.
                                        isArraySetPresentInWFMap = true;
                                        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                                        .getMessage(30843));
                                        ois.close();
                                        fis.close();
                                        ois = null;
                                        fis = null;
                                        return isArraySetPresentInWFMap;
                                    }
                                }
                            }
                        }
                    }
                }
                ois.close();
                fis.close();
                ois = null;
                fis = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return isArraySetPresentInWFMap;
    }


      /**
       * Only wfType 1, 2 and 3 read a workspace flag. Any other value, or a null flag, gives
       * false.
       */
      public static boolean tellChIPState(int wfType)
      {
    	  boolean isCHIP = false;

          if(wfType == 1){
          Boolean backgroundCHIP1 = (Boolean) ws.get(30052);
          if(backgroundCHIP1!=null)
          {
        	  isCHIP = backgroundCHIP1;
          }
          }if(wfType == 2){
          Boolean backgroundCHIP2 = (Boolean) ws.get(30051);
        	  if(backgroundCHIP2!=null)
              {
            	  isCHIP = backgroundCHIP2;
              }
          }if(wfType == 3)
          {
        	  Boolean backgroundChip3 = (Boolean)ws.get(30042);
        		  if(backgroundChip3!=null)
                  {
                	  isCHIP = backgroundChip3;
                  }
        	  
          }

          return isCHIP;
      }

    /**
     * This method checks for Design Set in workflow condition Map
     * @param designIdMap hash map contains Designs
     * @return design set already present in workflow condition map or not
     */
    @SuppressWarnings("unchecked")
    public static boolean checkForDesignSetInWFConditionMap(HashMap<String, ArrayList> designIdMap) {
        boolean isDesignSetPresentInWFMap = false;
        String strWFMapFileName = getWorkflowConditionMapFileName();
        File flWFCondition = new File(strWFMapFileName);

        try {

            //first step is to read the workflowcondition file
            if (flWFCondition.exists()) {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                HashMap<String, HashMap> hmWFCondition = null;

                fis = new FileInputStream(strWFMapFileName);
                ois = new ObjectInputStream(fis);
                hmWFCondition = (HashMap<String, HashMap>) ois.readObject();
                HashMap hmFuseDesignMap;
                Set<String> fuseDesignIdSet;
                for (String strWFProcessName : hmWFCondition.keySet()) {

                    hmFuseDesignMap = (HashMap) hmWFCondition.get(strWFProcessName);
                    //check if any fuse Design is present in the workflow condition map
                    if (hmFuseDesignMap.containsKey("WF_FUSE_DESIGN_MAP")) {
                        hmFuseDesignMap = (HashMap<String, String>) hmFuseDesignMap.get("WF_FUSE_DESIGN_MAP");
                        fuseDesignIdSet = hmFuseDesignMap.keySet();
                        Set<String> currentDesignIdSet = designIdMap.keySet();
                        StringTokenizer tokenizer = null;

                        String designArray;
                        ArrayList<String> designIDs;


                        // each entry holds name/genome build pairs; resolve them to design IDs
                        for (String currentFuseElement : fuseDesignIdSet) {
                            designArray = (String) hmFuseDesignMap.get(currentFuseElement);
                            tokenizer = new StringTokenizer(designArray, CGHMessages.getMessage(30243));
                            int count = tokenizer.countTokens();
                            String[] arrayNames = new String[count / 2];
                            String[] arrayGenomeBuild = new String[count / 2];
                            int i = 0;
                            designIDs = new ArrayList<String>();

                            while (tokenizer.hasMoreElements()) {
                                arrayNames[i] = (String) tokenizer.nextElement();
                                arrayGenomeBuild[i] = (String) tokenizer.nextElement();
                                designIDs.add(ws.getDesigns().getDesignByName(arrayNames[i], arrayGenomeBuild[i]).getId());
                                i++;
                            }


                            for (String currentDesignElement : currentDesignIdSet) {
                                ArrayList<Design> currentDesigns = (ArrayList<Design>) designIdMap.get(currentDesignElement);
                                // Same rule as the array check: the sizes must be equal and every
                                // design ID must be found. The first match shows message 30851 and
                                // returns true.
                                if (currentDesigns.size() == designIDs.size()) {
                                    int matchFlag = 0;
                                    for (int i1 = 0; i1 < currentDesigns.size(); i1++) {
                                        if (designIDs.contains((currentDesigns.get(i1)).getId())) {
                                            matchFlag++;
                                        } else {
                                            break;
                                        }
                                    }
                                    //Check the matchflag and set the flag to true
                                    if (matchFlag == currentDesigns.size()) {
                                        isDesignSetPresentInWFMap = true;
                                        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                                        .getMessage(30851));
                                        ois.close();
                                        fis.close();
                                        ois = null;
                                        fis = null;
                                        return isDesignSetPresentInWFMap;
                                    }
                                }
                            }
                        }
                    }
                }
                ois.close();
                fis.close();
                ois = null;
                fis = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return isDesignSetPresentInWFMap;
    }

    /**
     * This method will check if the given design is present as a fused design in workflow condition map
     * @param designObj design to check in workflow condition map
     * @return if design already present in workflow condition map
     */
    @SuppressWarnings("unchecked")
    public static boolean checkForDesignInWFConditionMap(Design designObj) {

        boolean isDesignInWFMap = false;
        // A null design returns false before the map is cleaned up.
        if (designObj == null) {
            return isDesignInWFMap;
        }
        // Completed and failed workflows are cleared from the map first, so only entries from
        // workflows still present in it are compared.
        removeAllCompletedFailedWorkflowsFromWFConditionMap();

        String strWFMapFileName = getWorkflowConditionMapFileName();
        File flWFCondition = new File(strWFMapFileName);

        try {

            //first step is to read the workflowcondition file
            if (flWFCondition.exists()) {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                HashMap<String, HashMap> hmWFCondition = null;

                fis = new FileInputStream(strWFMapFileName);
                ois = new ObjectInputStream(fis);
                hmWFCondition = (HashMap<String, HashMap>) ois.readObject();
                HashMap hmFuseDesignMap;
                String mergedString;
                for (String strWFProcessName : hmWFCondition.keySet()) {

                    hmFuseDesignMap = (HashMap) hmWFCondition.get(strWFProcessName);
                    //check if any fuse Design is present in the workflow condition map
                    if (hmFuseDesignMap.containsKey("WF_FUSE_DESIGN_MAP")) {
                        hmFuseDesignMap = (HashMap<String, String>) hmFuseDesignMap.get("WF_FUSE_DESIGN_MAP");
                        Set<String> fuseDesignIdSet = hmFuseDesignMap.keySet();
                        StringTokenizer tokenizer = null;

                        String designArray;
                        String[] arrayNames;
                        String[] arrayGenomeBuild;

                        // join the design names of each entry with "/" and compare with the given design
                        for (String currentFuseElement : fuseDesignIdSet) {
                            designArray = (String) hmFuseDesignMap.get(currentFuseElement);
                            tokenizer = new StringTokenizer(designArray, CGHMessages.getMessage(30243));
                            int count = tokenizer.countTokens();
                            arrayNames = new String[count / 2];
                            arrayGenomeBuild = new String[count / 2];
                            int i = 0;
                            mergedString = "";

                            while (tokenizer.hasMoreElements()) {
                                arrayNames[i] = (String) tokenizer.nextElement();
                                arrayGenomeBuild[i] = (String) tokenizer.nextElement();
                                mergedString += arrayNames[i] + "/";
                                i++;
                            }
                            // This drops the trailing "/". It assumes the entry had at least one
                            // pair; an empty entry would give a negative end index.
                            mergedString = mergedString.substring(0, mergedString.length() - 1);
                            String externalFileName = designObj.getName();
                            String externalFileBuild = designObj.getGenomeBuild();

                            if (mergedString.equalsIgnoreCase(externalFileName) && externalFileBuild.equalsIgnoreCase
                            (arrayGenomeBuild[0])) {
                                isDesignInWFMap = true;
                                ois.close();
                                fis.close();
                                ois = null;
                                fis = null;
                                return isDesignInWFMap;
                            }
                        }
                    }
                }
                ois.close();
                fis.close();
                ois = null;
                fis = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return isDesignInWFMap;
    }




    /**
       * this method will remove all completed and failed Workflows from WF Map
       */
      public static void removeAllCompletedFailedWorkflowsFromWFConditionMap() {

          // Completed workflows are removed from the map and then have their microarrays added.
          // Failed workflows are removed and then have their microarrays removed. A null or empty
          // list skips its branch.
          WorkflowStatusDAO dao = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();

          ArrayList<String> wfCompleted = dao.getAllCompletedWorkflows();
          if (wfCompleted != null && wfCompleted.size() > 0) {
              String[] wfCompletedID = (String[]) wfCompleted.toArray(new String[0]);
              removeWorkflowFromWFMap(wfCompletedID);
              addMicroArraysForCompletedWorkflow(wfCompletedID);
          }

          ArrayList<String> wfFailed = dao.getAllFailedWorkflows();
          if (wfFailed != null && wfFailed.size() > 0) {
              String[] wfFailedID = (String[]) wfFailed.toArray(new String[0]);
              removeWorkflowFromWFMap(wfFailedID);
              removeMicroArraysForFailedWorkflow(wfFailedID);
          }
      }

    /**
       * this method will check if current workflow design can be imported.
       * this will return true if current workflow design can be imported.
       */
      public static boolean canWorkflowImportDesign() {
          boolean canImport = true;
          // If none of the three flags of the current workflow is "true", import is allowed
          // without reading the map or cleaning it up. Boolean.parseBoolean treats null and any
          // text other than "true" as false.
          if (!Boolean.parseBoolean(getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG")) && !Boolean
          .parseBoolean(getParameterValueofCurrentWorkflow("FUSE_DESIGN_FLAG")) && !Boolean.parseBoolean
                  (getParameterValueofCurrentWorkflow("IMPORT_UDF_FILES_FLAG"))) {
              return canImport;
          }
          String strWFMapFileName = getWorkflowConditionMapFileName();
          File flWFCondition;
          try {
              flWFCondition = new File(strWFMapFileName);
              removeAllCompletedFailedWorkflowsFromWFConditionMap();

              // When no console panels are open, the whole map file is deleted, so every earlier
              // condition is cleared before the check below.
              if (ConsolePaneManager.getInstance().getAllConsolePanels().size() <= 0) {
                  if (flWFCondition.exists() && flWFCondition.delete()) {
                      objLogger.debug(strWFMapFileName + " deleted.");
                  } else {
                      objLogger.debug(strWFMapFileName + " not found or not deleted.");
                  }
              }

          if (flWFCondition.exists()) {
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            HashMap<String, HashMap> hmWFCondition = null;

	          fis = new FileInputStream(strWFMapFileName);
	          ois = new ObjectInputStream(fis);
	          hmWFCondition = (HashMap<String, HashMap>) ois.readObject();
	          ois.close();
	          fis.close();
	          ois = null;
	          fis = null;
	          HashMap<String, ArrayList> hmDesignsIDs;
	          String strDesigns;
	          ArrayList<String> designIds;
	          ArrayList<String> listCurrentDesignIDs;
	          for (String strWFProcessName : hmWFCondition.keySet()) {

	              //check if any design id is present in the workflow condition map
	              if (hmWFCondition.get(strWFProcessName).containsKey("WF_DESIGN_IDS")) {
	                  hmDesignsIDs = hmWFCondition.get(strWFProcessName);
	                  designIds = hmDesignsIDs.get("WF_DESIGN_IDS");
	                  strDesigns = getParameterValueofCurrentWorkflow("WF_DESIGN_IDS");
	                 
		          // checking strDesigns is not null or is not empty
					if (strDesigns != null && strDesigns.length() > 0) {

						listCurrentDesignIDs = convertPipeSeparatorStringToArrayList(strDesigns);
		                for (int n = 0; n < listCurrentDesignIDs.size(); n++) {
			                  // Design IDs from the pipe-separated current-workflow parameter are
			                  // compared with each stored WF_DESIGN_IDS list. The first ID that
			                  // overlaps shows message 30907 and blocks the import.
			                  if(designIds.indexOf(listCurrentDesignIDs.get(n))!= -1 || designIds.contains(listCurrentDesignIDs.get(n))){
		                      JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30907));
		                      canImport = false;
		                      return canImport;
			                  }
	              }
	          }
              }
            }
          }
          }
        catch (IOException e) {
              e.printStackTrace();
          } catch (ClassNotFoundException e) {
              e.printStackTrace();
          }
          return canImport;
      }


    /**
     * this method will return WorkflowConditionMap file name
     * @return String workflowConditionMapFileName
     */
    public static String getWorkflowConditionMapFileName() {
        // CGHDataDirectory is used as a prefix with no separator added, so it must end with one
        // for the file to land inside that directory.
        return getProperty("CGHDataDirectory") + "WorkflowStatus" + File.separator + "workflowConditionMap";
    }
}
