/*
 * Deletes the selected experiment results after the user confirms. For each selected result node,
 * the owning experiment is the node two levels up. If a workflow is running for that experiment, a
 * warning is shown and the result is kept. Otherwise, when the result is the one selected for the
 * current application context, the selection is first moved to another result. The result is then
 * removed for that context, and the experimental condition is cleared. CNVR and common aberration
 * entries whose source result no longer exists are then deleted. Three checked or cast exceptions
 * are logged, and the status reached so far is returned.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class is used to delete Experiment Results
 *
 */
public class WDeleteExperimentResult extends Worker {
    private static Logger objLogger = Logger.getLogger(WDeleteExperimentResult.class.getName());

    /**
     * @see com.telvizo.cgh.application.worker.Worker#doJob()
     */
    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

        //Display a confirmation dialog asking user to confirm the deletion
        int jResponse = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getErrorMessage(30505), CGHMessages.getErrorMessage(5157), JOptionPane.YES_NO_OPTION);

        // Declining returns true, so a cancel counts as success with nothing changed.
        if (jResponse != JOptionPane.YES_OPTION) {
            return true;
        }

        WorkSpace workSpace = WorkSpace.getInstance();
        boolean status = false;
        Experiments experiments = workSpace.getExperiments();
        // APPLICATION_CONTEXT must hold an Integer. Its context name drives both the
        // selected-result bookkeeping and the removal below.
        Integer integer = (Integer) workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
        String context = CGHUtil.getApplicationContextName(integer.intValue());
        Experiment currentExperiment = null;
        // This cast runs outside the try block, so a value of another type propagates to the
        // caller instead of being logged.
        TreePath path[] = (TreePath[]) workSpace.get(CGHWorkspaceKeys.SELECTED_NODE);
        TreePath parentPath = null;

        // There are no braces, so the whole try statement is the body of this if.
        if (workSpace != null)
            try {
                for (int i = 0; i < path.length; i++) {
                    TreePath resultPath = path[i];
                    // A null entry ends the whole job at once, returning the current status and
                    // leaving later paths unprocessed.
                    if (resultPath == null) {
                        return status;
                    }
                    CGHDefaultMutableTreeNode resultNode = (CGHDefaultMutableTreeNode)
                            resultPath.getLastPathComponent();

                    // The layout assumed is experiment / folder / result. The experiment node's
                    // id, not its name, is used for the lookup.
                    parentPath = resultPath.getParentPath().getParentPath();
                    CGHDefaultMutableTreeNode parentNode = (CGHDefaultMutableTreeNode) parentPath.getLastPathComponent();
                    currentExperiment = experiments.getExperimentById(parentNode.getId());
                    if (CGHUtil.isWkflwInProcessForExperiment(currentExperiment)) {
                        JOptionPane.showMessageDialog(CGHUIManager.frame, "Experiment:  " + currentExperiment.getName() + "\n" + CGHMessages.getMessage(30773), "Cannot Delete...", JOptionPane.WARNING_MESSAGE);
                        // Setting status to true makes a blocked deletion count as handled; the
                        // loop goes on to the next path.
                        status = true;
                    } else {
                        String resultID = resultNode.getId();
                        ExperimentResultList expResultList = currentExperiment.getExperimentResultList();
                        String selectedResultID =
                                currentExperiment.getExperimentResultList().getSelectedResultInContext(CGHUtil.getApplicationContextName(integer.intValue()));

                        // The deleted result is the current selection, so a replacement is looked
                        // for. The search uses the experiment node's first child of type 14, or
                        // its first child if none has that type.
                        if (resultID.equals(selectedResultID)) {
                            CGHDefaultMutableTreeNode curNode = (CGHDefaultMutableTreeNode)
                                    parentNode.getChildAt(0);
                            for (int j = 0; j < parentNode.getChildCount(); j++) {

                                if (((CGHDefaultMutableTreeNode) parentNode.getChildAt(j)).getType() == 14) {
                                    curNode = (CGHDefaultMutableTreeNode)
                                            parentNode.getChildAt(j);
                                    break;
                                }
                            }

                            if (curNode == null) {
                                objLogger.debug("Invalid node");
                                return status;
                            }

                            // With a single child there is nothing else to select, and the
                            // selection is left unchanged. Otherwise the first child whose id test
                            // against resultID passes becomes the new selection for this context.
                            if (curNode.getChildCount() > 1) {
                                CGHDefaultMutableTreeNode resultTreeNode = null;
                                for (int j = 0; j < curNode.getChildCount(); j++) {
                                    if (curNode.getChildAt(j) != null) {
                                        if (((CGHDefaultMutableTreeNode) curNode.getChildAt(j)).getId() != resultID) {
                                            resultTreeNode = (CGHDefaultMutableTreeNode) curNode.getChildAt(j);
                                            break;
                                        }
                                    }
                                }

                                if (resultTreeNode != null) {
                                    currentExperiment.getExperimentResultList().setSelectedResultInContext(CGHUtil.getApplicationContextName(integer.intValue()), resultTreeNode.getId());
                                }
                            }
                        }
                        // Each processed path overwrites status, so the returned value reflects
                        // the last removal attempted.
                        status = currentExperiment.getExperimentResultList().removeResult(resultID, context);
                        currentExperiment.setExperimentalCondition(null);
                        // Each CNVR entry is a "#"-separated string. Field 0 is the id to delete
                        // and field 2 is the name of its source result, so at least three fields
                        // are needed.
                        ArrayList cnvCandidates = currentExperiment.getCNVRs();
                        //Delete the CNVR results whose source result no longer exists
                        if (cnvCandidates.size() > 0) {
                            Object[] cnvCandidateArray = cnvCandidates.toArray();
                            // The loop walks a snapshot array backwards, so deletions do not
                            // disturb indices still to visit. For example, the entry "c1#x#r1" is
                            // deleted by id c1 when r1 is no longer among the list's results.
                            for (int j = cnvCandidateArray.length - 1; j >= 0; j--) {
                                String[] cnvCandidate = (cnvCandidateArray[j].toString()).split("#");
                                String resultName = cnvCandidate[0];
                                if (resultName != null) {
                                    if (!expResultList.isResultAlreadyExists(cnvCandidate[2], expResultList.getAllResultsInList())) {
                                        currentExperiment.deleteCNVRResultById(resultName);
                                        objLogger.debug("CNVR" + " with id " + cnvCandidate[0]
                                                + " is deleted.");
                                    }
                                }
                            }
                        }
                        //Delete the common aberration results whose source result no longer exists
                        ArrayList commonAberrationCandidates = currentExperiment.getCommonAberrations();
                        // Common aberration entries use the same layout and the same check: id in
                        // field 0, source result in field 2.
                        if (commonAberrationCandidates.size() > 0) {
                            Object[] commonAberrationCandidateArray = commonAberrationCandidates.toArray();
                            for (int j = commonAberrationCandidateArray.length - 1; j >= 0; j--) {
                                String resultName = commonAberrationCandidateArray[j].toString();
                                String[] commonAberrationCandidate = (resultName).split("#");
                                if (resultName != null) {
                                    if (!expResultList.isResultAlreadyExists(commonAberrationCandidate[2], expResultList.getAllResultsInList())) {
                                        currentExperiment.deleteCommonAberrationResultById(commonAberrationCandidate[0]);
                                        objLogger.debug("Common aberration" + " with id " + commonAberrationCandidate[0]
                                                + " is deleted.");
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ClassCastException e) {
                // The exceptions are only logged. Paths after the failing one are not processed,
                // and status keeps its last value.
                objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching selected node. " + e));
            } catch (CGHException e) {
                objLogger.fatal(e.toString());
            } catch (IncompleteImportException e) {
                objLogger.fatal(e.toString());
            }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return status;
    }
}
