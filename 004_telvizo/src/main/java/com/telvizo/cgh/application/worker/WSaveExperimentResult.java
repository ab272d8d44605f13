/*
 * Saves the result of the workspace's selected experiment unless a result with the same
 * experimental condition is already in process for the current application context, in which case
 * it only shows a message dialog. A file name can come from either of two workspace keys, and a
 * separate result name, when present, takes over the whole save. A "don't ask again" flag chooses
 * between the two saveExpResult overloads and is then cleared.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Saves the result of the selected experiment.
 */
public class WSaveExperimentResult extends Worker {

    /**
     * Use Log4j to record exception information
     */
    private static Logger objLogger = Logger
            .getLogger(WSaveExperimentResult.class.getName());

    /**
     * The workspace singleton is captured once when the worker is created and is shared by every
     * step of doJob.
     */
    private WorkSpace ws = WorkSpace.getInstance();

    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

        String fileName = null;
        boolean ignoreFileName = true;

        AbstractExperimentalCondition workspaceExperimentalCondition = ws
                .getExperimentalCondition();
        Experiment experiment = ws.getSelectedExperiment();

        // With no selected experiment nothing is saved, but true is still returned, so the caller
        // does not treat it as a failure.
        if (experiment == null) {
            objLogger.warn("Experiment is null");
            return true;
        }

        // user input fileName
        if (ws.get(50005) == null && ws.get(CGHWorkspaceKeys.C_ABERRATION_RESULT_PARENT_NODE) == null) {
            ignoreFileName = true;
        } else {
            ignoreFileName = false;
            if (ws.get(50005) != null) {
                fileName = ws.get(50005).toString();
            }
            // When both keys are set, this later assignment wins, so the parent-node value
            // replaces the value read just above.
            if (ws.get(CGHWorkspaceKeys.C_ABERRATION_RESULT_PARENT_NODE) != null) {
                fileName = ws.get(CGHWorkspaceKeys.C_ABERRATION_RESULT_PARENT_NODE).toString();
            }
        }

        // If a result with the same experimental condition is already
        // in process, tell the user and return true.
        AbstractExperimentalCondition experimentResultExperimentalCondition = experiment
                .getExperimentalCondition();
        // The application context picks which list of in-process results is consulted below.
        Integer applicationType = (Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
        ArrayList resultsInProcess = experiment.getExperimentResultList()
                .getResult(
                        CGHUtil.getApplicationContextName(applicationType
                                .intValue()));
        // The save is refused only when such results exist and both experimental conditions are
        // non-null and equal.
        if (resultsInProcess != null && resultsInProcess.size() > 0
                && experiment != null && workspaceExperimentalCondition != null
                && (experimentResultExperimentalCondition != null)
                && experimentResultExperimentalCondition
                        .equals(workspaceExperimentalCondition)) {

            String lastUsedResult = experiment.getExperimentResultList()
                    .getResultName(experiment.getExperimentResultId());
            // A null or blank stored name falls back to a fixed label, so the dialog always names
            // something.
            if (lastUsedResult == null
                    || lastUsedResult.trim().equalsIgnoreCase("")) {
                lastUsedResult = "current experiment result";
            }
            String[] args = { lastUsedResult };
            String str = CGHMessages.getPattern(30647, args);
            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                    .getMessage(str));
            return true;
        }

        // a result name entered by the user takes precedence
        Object saveAsResultName = WorkSpace.getInstance().get(CGHWorkspaceKeys.SAVE_DEFAULT_EXP_RESULT);
        if (saveAsResultName != null) {
            // The name is trimmed, and a whitespace-only value counts as absent; for example, "
            // run1 " becomes "run1".
            if ((saveAsResultName.toString().trim())
                    .equalsIgnoreCase("")) {
                saveAsResultName = null;
            } else {
                saveAsResultName = saveAsResultName.toString().trim();
            }
        }
        if (saveAsResultName != null && !saveAsResultName.toString().trim().equalsIgnoreCase("")) {
            CGHUtil.saveExpResult(ws, experiment, false, saveAsResultName
                    .toString().trim(), true);
            // Clearing the name means a later run does not reuse it.
            WorkSpace.getInstance().set(CGHWorkspaceKeys.SAVE_DEFAULT_EXP_RESULT, null);
            objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
            return true;
        }

        Object bUpdate = ws.get(CGHWorkspaceKeys.EXP_RESULT_DONT_ASK_AGAIN);
        // The flag applies to one save only, because it is reset to null right after the
        // five-argument call.
        if (bUpdate != null && ((Boolean)bUpdate).booleanValue()) {
            CGHUtil.saveExpResult(ws, experiment, false, fileName, true);
            ws.set(CGHWorkspaceKeys.EXP_RESULT_DONT_ASK_AGAIN, null);
        } else {
            // Without the flag, the four-argument overload is used with fileName, which is still
            // null when neither key was set.
            CGHUtil.saveExpResult(ws, experiment, false, fileName);
        }

        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));

        return true;

    }

}
