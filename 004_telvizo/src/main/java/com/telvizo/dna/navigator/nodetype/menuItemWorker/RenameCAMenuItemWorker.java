/*
 * Renames a common aberration result of an experiment from the navigator. The experiment comes
 * from the node four levels above the selected node, and the result from the selected node's id. A
 * name that no other result of the experiment has is applied to the result object and the
 * experiment, then persisted. A taken name shows an error and restarts the whole method, prompting
 * again from the result's current name.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class RenameCAMenuItemWorker extends AbstractMenuItemWorker {
    /**
     * Log4j logger, used here only for persistence failures.
     */
    private static Logger objLogger = org.apache.log4j.Logger.getLogger(RenameCAMenuItemWorker.class.getName());

    @Override
    public Object[] getCommand() {
        return renameCommonAberratioinDataNode();
    }

    private Object[] renameCommonAberratioinDataNode() {
        String name = null;
        Object path[] = selPaths[0].getPath();
        CGHDefaultMutableTreeNode wsNode = (CGHDefaultMutableTreeNode) path[path.length - 5]; // experiment node
        CGHDefaultMutableTreeNode curNode = (CGHDefaultMutableTreeNode) path[path.length - 1];
        String expID = wsNode.getId();
        Experiment exp = ws.getExperiments().getExperimentById(expID);
        CommonAberrationResult ca = exp.getCommonAberrationResultById(curNode.getId());
        String name1 = ca.getName();
        boolean isValiNewName = true;
        while (isValiNewName) {
            name = JOptionPane.showInputDialog(CGHUIManager.frame, CGHMessages.getMessage(21043), name1);
            if (name == null) {
                return null;
            }
            if (name.trim().length() < 1) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6008));
                isValiNewName = true;
                continue;
            }
            // The limits use the trimmed length, but the untrimmed input is what gets checked for
            // duplicates and stored.
            if (name.trim().length() > 50) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(
                        "VALIDATION_NAME_LENGTH", new String[] { Integer.toString(50) } ), CGHMessages.getMessage(2005),
                        JOptionPane.WARNING_MESSAGE);
                isValiNewName = true;
                continue;
            }

            isValiNewName = false;
        }
        if (!exp.isCommonAberrationResultExistWithThisName(name)) {
            ca.setName(name);
            exp.renameCAberration(curNode.getId(), name);
            // A persistence failure is printed and logged as fatal, yet the navigator update is
            // still returned, so the in-memory rename stays.
            try {
                PersistenceManager.getReference().setValue("CommonAberrationResult", ca.getId(), null, ca, null);
            } catch (CGHException e) {
                e.printStackTrace();
                objLogger.fatal((new CGHException(1001, e)).toString());
            }
            return new Object[] { true, "UPDATE_NAVIGATOR" };
        } else {
            String[] obj = new String[] { name };
            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(21009, obj), CGHMessages
                    .getMessage(2), JOptionPane.ERROR_MESSAGE);
            // Each taken name adds one more nested call until the user cancels or picks a free
            // name.
            return renameCommonAberratioinDataNode();
        }
    }
}
