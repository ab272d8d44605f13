/*
 * Handles dropping microarrays onto an experiment node. getCommand resolves the target experiment
 * from the "selPath" property and reads the dragged tree paths from "TransferableObj". It then
 * checks each dropped array for stored data and compares its genome build and species with the
 * experiment's current arrays, asking the user about duplicates. Accepted ids build up in one
 * list, which is published to the workspace together with the target path. The command string
 * depends on whether the target is the selected experiment. isArrayInCombinedArray flattens
 * combined arrays for the duplicate check, and getLineFeedStringFromList formats the names of
 * arrays that lack data.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHUIUpdator;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class dropMicroArrayToExpMenuItemWorker extends AbstractMenuItemWorker {
    
    private Logger objLogger = Logger.getLogger(dropMicroArrayToExpMenuItemWorker.class.getName());
    
    public dropMicroArrayToExpMenuItemWorker() {
        super();
    }
    
    @Override
    public Object[] getCommand() {
        TreePath pathToExp = (TreePath) properties.get("selPath");
        CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) pathToExp.getLastPathComponent();
        
        // The experiment is looked up by the id of the drop target's last path component, and an
        // unknown id ends the drop with null.
        Experiment exp = ws.getExperiments().getExperimentById(node.getId());
        if (exp == null) {
            return null;
        }
        
        if (exp.isReadOnly()) {
            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31422),
                CGHMessages.getMessage(31424), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        
        TreePath selPaths[] = null;
        
        Transferable trans = (Transferable) properties.get("TransferableObj");
        try {
            if (trans == null) {
                return null;
            }
            // The dragged selection arrives as a TreePath array under the string flavour. Any
            // other payload fails the cast and reaches the catch block, which returns a false
            // result.
            selPaths = (TreePath[]) trans.getTransferData(DataFlavor.stringFlavor);
            String[] array_ids = new String[selPaths.length];
            String[] array_species = null;
            for (int i = 0; i < selPaths.length; i++) {
                CGHDefaultMutableTreeNode mutableNode = (CGHDefaultMutableTreeNode) selPaths[i].getLastPathComponent();
                array_ids[i] = mutableNode.getId();
            }
            
            // verify if the array is the same genome build
            
            MicroArrays microArrays = ws.getMicroArrays();
            // ids and arrayList grow in lockstep, so index kk in one matches index kk in the
            // other. Both start with the experiment's existing arrays and are extended with each
            // accepted dropped array.
            ArrayList ids = new ArrayList();
            ArrayList arrayList = new ArrayList();
            
            MicroArrayInfo[] arrMicroArrayInfo = exp.getArrays();
            if (arrMicroArrayInfo != null) {
                for (int i = 0; i < arrMicroArrayInfo.length; i++) {
                    ids.add(arrMicroArrayInfo[i].getArray().getId());
                    arrayList.add(arrMicroArrayInfo[i].getArray());
                }
            }
            
            boolean alreadyAsked = false;
            MicroArray realArray = null;
            MicroArray selArray = null;
            ArrayList sameArrayInCombinedArray = new ArrayList();
            ArrayList notFilledArrays = new ArrayList();
            PersistenceManager pm = PersistenceManager.getReference();
            // First pass: dropped arrays with no stored data are collected so that the second pass
            // can skip them and the drop can be rejected after it. Ids that are not found in the
            // workspace's microarrays are ignored in both passes.
            for (int i = 0; i < array_ids.length; i++) {
                selArray = microArrays.getMicroArrayByID(array_ids[i]);
                if (selArray != null) {
                    if (!pm.isArrayDataAvailable(selArray.getId())) {
                        notFilledArrays.add(selArray);
                    }
                }
            }
            
            // Second pass: each remaining dropped array is compared with every entry of ids.
            // Because ids.size() is re-read on each iteration, arrays accepted earlier in the same
            // drop are compared as well.
            for (int i = 0; i < array_ids.length; i++) {
                selArray = microArrays.getMicroArrayByID(array_ids[i]);
                if (selArray == null) {
                    continue;
                }
                if (notFilledArrays.contains(selArray)) {
                    continue;
                }
                // flag stays true unless the user confirmed a duplicate, in which case the array
                // has already been either skipped or appended inside the inner loop.
                boolean flag = true;
                
                for (int kk = 0; kk < ids.size(); kk++) {
                    String keyString = (ids.get(kk)).toString();
                    
                    String arrayID = selArray.getId();
                    
                    // A genome build or species mismatch against any existing entry aborts the
                    // whole drop with an error dialog, before anything is written to the
                    // workspace.
                    if (arrayList.size() > 0) {
                        String speciesId = ((IMicroArray) arrayList.get(kk)).getDesign().getAttribute("species");
                        String arrayID1 = selArray.getDesign().getAttribute("species");
                        String genomeBuild_new = selArray.getDesign().getGenomeBuild();
                        String genomeBuild_old = ((IMicroArray) arrayList.get(kk)).getDesign().getGenomeBuild();
                        
                        if (!genomeBuild_new.equals(genomeBuild_old)) {
                            JOptionPane.showMessageDialog(CGHUIManager.frame,
                                CGHMessages.getMessage(30657),
                                CGHMessages.getMessage(2),
                                JOptionPane.ERROR_MESSAGE);
                            return null;
                        }
                        
                        if (!arrayID1.equals(speciesId)) {
                            JOptionPane.showMessageDialog(CGHUIManager.frame,
                                CGHMessages.getMessage(30662),
                                CGHMessages.getMessage(2),
                                JOptionPane.ERROR_MESSAGE);
                            return null;
                        }
                    }
                    
                    ArrayList duplicateArrays = new ArrayList();
                    // For an existing id containing '#', the experiment's arrays are flattened,
                    // and the dropped array counts as a duplicate if any flattened entry has the
                    // same id.
                    if (keyString.contains("#")) {
                        
                        ArrayList arrInfoList = isArrayInCombinedArray(exp);
                        
                        if (arrInfoList != null && arrInfoList.size() > 0) {
                            for (MicroArrayInfo microArrInfo : (ArrayList<MicroArrayInfo>) arrInfoList) {
                                String infoId = microArrInfo.getArray().getId();
                                
                                if (infoId.equals(arrayID)) {
                                    duplicateArrays.add(infoId);
                                }
                            }
                        }
                    }
                    
                    // && binds tighter than ||, so a duplicate found inside a combined array
                    // prompts every time. A plain id match prompts only until the user has
                    // answered yes once.
                    if (duplicateArrays != null && duplicateArrays.size() > 0 || keyString.equals(arrayID) && !alreadyAsked) {
                        realArray = selArray;
                        String msg = CGHMessages.getPattern(6229,
                            new String[] { realArray.getName() });
                        String title = CGHMessages.getMessage(2004);
                        
                        int reponse = JOptionPane.showConfirmDialog(CGHUIManager.frame, msg, title,
                            JOptionPane.YES_NO_OPTION);
                        
                        // Answering no cancels the entire drop, including arrays already accepted
                        // earlier in the loop.
                        if (reponse == JOptionPane.NO_OPTION) {
                            return null;
                        }
                        alreadyAsked = true;
                        
                        // A confirmed duplicate inside a combined array is not added. A confirmed
                        // plain duplicate is appended again, so ids then holds that id twice.
                        if (duplicateArrays != null && duplicateArrays.size() > 0
                                && duplicateArrays.contains(realArray.getId())) {
                            flag = false;
                            break;
                        }
                        
                        else {
                            ids.add(realArray.getId());
                            arrayList.add(realArray);
                            flag = false;
                            break;
                        }
                    }
                }
                
                // Reached with flag true when the array matched no existing entry, which includes
                // the case where ids was empty and the inner loop did not run.
                if (flag) {
                    ids.add(selArray.getId());
                    arrayList.add(selArray);
                }
            }
            // This check comes after the loop, so build, species and duplicate dialogs may already
            // have appeared before the rejection. The names are joined by
            // getLineFeedStringFromList with nCount 1.
            if (notFilledArrays.size() > 0) {
                JOptionPane.showMessageDialog(
                    CGHUIManager.frame,
                    CGHMessages.getPattern(30771,
                        new String[] { getLineFeedStringFromList(notFilledArrays, 1) }));
                return new Object[] { false, null };
            }
            
            // An unchanged size means nothing was added. Example: an experiment with two arrays
            // receives a member of one of its combined arrays; the user confirms, the array is
            // skipped, ids still has two entries, and null is returned.
            if (ids.size() == (arrMicroArrayInfo == null ? 0 : arrMicroArrayInfo.length)) {
                return null;
            }
            
            TreePath paths[] = new TreePath[1];
            paths[0] = pathToExp;
            
            // The experiment is put under "exp", the property that
            // dropMicroArrayToExpSecondMenuItemWorker reads. The workspace receives the target
            // path as a one-element array and the full id list, existing ids and new ones
            // together.
            properties.put("exp", exp);
            ws.set(CGHWorkspaceKeys.SELECTED_NODE, paths);
            ws.set(CGHWorkspaceKeys.ARRAY_NAMES_TO_EDIT_EXP, ids);
            
            if (node.getId().equals(ws.getExperiments().getSelectedExperimentId())) {
                // A missing APPLICATION_CONTEXT value makes the unboxing throw, and the drop ends
                // in the catch block with a false result. Mode 1 selects the _CHIP command
                // variant.
                int wizardMode = ((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue();
                if (wizardMode == 1) {
                    cmdString = "EDIT_EXPERIMENT_ARRAY_LIST_CHIP";
                } else {
                    cmdString = "EDIT_EXPERIMENT_ARRAY_LIST";
                }
                
                // The experiment is looked up again from the same node and checked against the
                // selected id once more before the UI is set up for its CGH version.
                Experiment experiment = ws.getExperiments().getExperimentById(
                    ((CGHDefaultMutableTreeNode) pathToExp.getLastPathComponent()).getId());
                
                if (experiment != null
                        && experiment.getId().equals(ws.getExperiments().getSelectedExperimentId())) {
                    CGHUIUpdator updator = new CGHUIUpdator(CGHUIManager.getInstance());
                    updator.updateUIForVersion(experiment.getCghVersion());
                }
            }
            
            else {
                // For an experiment that is not currently selected, the array list is edited
                // without changing the UI version.
                cmdString = "EDIT_UNSELECTED_EXPERIMENT_ARRAY_LIST";
            }
            
        } catch (Exception exp1) {
            // Any exception during drop processing is wrapped in a CGHException with code 0,
            // logged as a warning and reported as a false result.
            objLogger.warn((new CGHException(0, exp1)).toString());
            return new Object[] { false, null };
        }
        return new Object[] { true, cmdString };
    }
    
    /**
     * Flattens the experiment's array list. Each CombinedMicroArray contributes its member infos,
     * and a member already in the list is skipped by contains, which uses MicroArrayInfo equality.
     * All other entries are added as they are, without that check.
     */
    private ArrayList isArrayInCombinedArray(Experiment exp) {
        
        MicroArrayInfo[] microArrayInfo = exp.getArrays();
        ArrayList arr = new ArrayList();
        
        for (MicroArrayInfo info : microArrayInfo) {
            if (info.getArray() instanceof CombinedMicroArray) {
                ArrayList arrarray = ((CombinedMicroArray) (info.getArray())).getMicroArrayInfoList();
                int numofComArray = arrarray.size();
                for (int ii = 0; ii < numofComArray; ii++) {
                    MicroArrayInfo arrayInfo = (MicroArrayInfo) arrarray.get(ii);
                    if (!arr.contains(arrayInfo)) {
                        arr.add(arrayInfo);
                    }
                }
            }
            
            else {
                arr.add(info);
            }
        }
        
        return arr;
    }
    
    /**
     * 
     * @param list
     *            List
     * @param nCount
     *            int
     * @return String
     */
    private String getLineFeedStringFromList(List list, int nCount) {
        // Joins the names of the MicroArray elements with commas and adds a line feed after the
        // element at every index i > 0 with i % nCount == 0. With nCount 1 and names A, B, C, the
        // result is "A,B,\nC\n": no break after A and one after each later name. A null list gives
        // the empty string.
        String listString = "";
        if (list == null) {
            return listString;
        }
        int M = list.size();
        for (int i = 0; i < M; i++) {
            String str = M - 1 != i ? "," : "";
            listString = listString + ((MicroArray) list.get(i)).getName() + str;
            if (i % nCount == 0 && i != 0) {
                listString += "\n";
            }
        }
        return listString;
    }
    
}
