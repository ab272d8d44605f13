/*
 * Deletes the genotype references selected in the tree after a confirmation, in two passes over
 * the selected paths. The first pass sorts each reference into one of four groups: global,
 * read-only, assigned to an array of the selected experiment, or named by a microarray's sample
 * attribute. It collects the names of all such references, and if any exist the user is warned and
 * must confirm again. The second pass deletes each selected reference that is not global, not
 * read-only and whose name was not collected. callCommandFlag then tells getCommand whether to
 * report an update.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

public class DeleteGenotypeReferenceMenuItemWorker extends AbstractMenuItemWorker {

    /**
     * Starts false on each new worker and is set true only after the deletion pass, so every early
     * return leaves it false.
     */
    private boolean callCommandFlag = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getCommand() {
        deleteGenotypeReference();
        // Success depends only on the flag, so a confirmed run that skipped every reference still
        // reports GENOTYPE_REFERENCE_UPDATED.
        if (callCommandFlag) {
            return new Object[]{true, "GENOTYPE_REFERENCE_UPDATED"};
        } else {
            return new Object[]{false, null};
        }
    }

    private void deleteGenotypeReference() {

        GenotypeReferences referenceArr = ws.getGenotypeReferences();
        if (referenceArr != null) {
            TreePath[] selectedNodes = this.selPaths;
            // Without a references collection or a selection, no dialog is shown and getCommand
            // reports failure.
            if (selectedNodes != null && selectedNodes.length >= 1) {
                int decision = 0;

                // This first confirmation comes before any usage check, so the user may be asked a
                // second time below.
                decision = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31610), CGHMessages.getMessage(31611), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                if (decision != JOptionPane.YES_OPTION) {
                    return;
                }

                GenotypeReference refObj = null;
                // to check if any genotype-ref is being used or not
                List<String> alreadyAssignedGenoRefNames = null;
                int usedInExpCount = 0;
                int readOnlyCount = 0;
                int csnotreadCount = 0;
                int usedInDesignCount = 0;
                ArrayList<String> usedGenoRefNames = new ArrayList<String>();

                // to check whether genotype-ref is already assigned
                Experiment experiment = ws.getSelectedExperiment();
                List<IMicroArray> microArrList;
                alreadyAssignedGenoRefNames = new ArrayList<String>();
                // Only arrays of the currently selected experiment are checked, and they are
                // matched by reference name, not by ID.
                if (experiment != null) {

                    microArrList = experiment.getSelectedSNPArrays();
                    if (microArrList != null && microArrList.size() != 0) {
                        for (IMicroArray microArr : microArrList) {
                            String genoRefName = microArr.getGenotypeReferenceName();
                            if (genoRefName != null && !genoRefName.equals("")) {
                                alreadyAssignedGenoRefNames.add(genoRefName);
                            }
                        }
                    }
                }

                // to check if any genotype-ref is used in a design or not
                ArrayList<String> searchCriteriaList = new ArrayList<String>();
                // Each criterion is paired by position with the reference name, which is why the
                // name is added to list twice below.
                searchCriteriaList.add("Green Sample");
                searchCriteriaList.add("Red Sample");
                MicroArrays microArrays = ws.getMicroArrays();
                for (int indx = 0; indx < selectedNodes.length; indx++) {
                    CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode) selectedNodes[indx].getLastPathComponent();
                    String genoRefId = treeNode.getId();
                    refObj = referenceArr.getGenotypeReferenceWithId(genoRefId);

                    // Checks run in the order global, read-only, assigned, used in a design, so
                    // each reference raises at most one counter and adds its name once. For
                    // example, one global, one read-only and one unused reference give
                    // usedInExpCount 1, readOnlyCount 1 and two blocked names.
                    if (refObj.isGlobal()) {
                        usedGenoRefNames.add(refObj.getName());
                        usedInExpCount++;
                    } else {

                        if (refObj.isReadOnly()) {
                            readOnlyCount++;
                            usedGenoRefNames.add(refObj.getName());
                        } else {
                            if (alreadyAssignedGenoRefNames.size() > 0 && alreadyAssignedGenoRefNames.contains(refObj.getName())) { // This genotype reference is already assigned to some experiment;
                                csnotreadCount++;
                                usedGenoRefNames.add(refObj.getName());
                            } else {
                                ArrayList<String> list = new ArrayList<String>();
                                list.add(refObj.getName());
                                list.add(refObj.getName());
                                MicroArray[] microArr = microArrays.getMicroArrayByAttribute(searchCriteriaList, list, true);
                                if (microArr != null && microArr.length > 0) {
                                    usedInDesignCount++;
                                    usedGenoRefNames.add(refObj.getName());
                                }
                            }
                        }
                    }
                }
                if (usedInExpCount > 0 || readOnlyCount > 0 || csnotreadCount > 0 || usedInDesignCount > 0) {
                    // Only when every selected reference is global does the delete stop with a
                    // message alone. In every other blocked case the names are listed and the user
                    // chooses whether to delete the rest.
                    if (usedInExpCount == selectedNodes.length) {
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31612));
                        callCommandFlag = false;
                        return; // User chose Cancel; leave without deleting.
                    } else {
                        // The read-only wording fills the message pattern only on an RDBMS store,
                        // and otherwise that slot is empty.
                        String readOnly = "";
                        if (AbstractPersistenceType.getInstance().isRDBMS()) {
                            readOnly = "and/or read-only";
                        }
                        // The blocked names are formatted into one string for the first slot of
                        // the pattern.
                        String delMessage = CGHUtil.convertArrayListToCommaDelString(usedGenoRefNames, 100, "<br>");
                        decision = CGHJOptionPane.showConfirmDialog(CGHUIManager.frame,
                                CGHMessages.getPattern(31613,
                                new Object[]{delMessage, readOnly}),
                                CGHMessages.getErrorMessage(5157),
                                JOptionPane.YES_NO_OPTION);

                        if (decision != JOptionPane.YES_OPTION) {
                            callCommandFlag = false;
                            return; // User chose Cancel; leave without deleting/recalling.
                        }
                    }
                }
                refObj = null;

                // Each reference is looked up again by ID, because refObj only held the last one
                // from the first pass.
                for (int j = 0; j < selectedNodes.length; j++) {
                    CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode) selectedNodes[j].getLastPathComponent();
                    String genoRefID = treeNode.getId();
                    refObj = referenceArr.getGenotypeReferenceWithId(genoRefID);

                    if (!refObj.isGlobal()) {

                        if (refObj.isReadOnly()) {
                            continue;
                        }

                        // check if the genotype-ref is used in any experiment or not
                        if (usedGenoRefNames.contains(refObj.getName())) {
                            continue;
                        }

                        referenceArr.delete(refObj);
                    }
                }
                // Set even when the loop deleted nothing, for example when every selection was
                // read-only and the user confirmed.
                callCommandFlag = true;
            }
        }
    }
}
