/*
 * Renames a CNVR result under an experiment in the navigator and stores the change. The experiment
 * node sits four steps above the selected CNVR node, and the two node ids resolve both entities
 * through the workspace. A dialog loop repeats until the trimmed name has 1 to 50 characters, and
 * cancel ends with null. If the experiment already has a CNVR with that name, an error is shown
 * and the whole method starts again. Otherwise the result is renamed and persisted, and the
 * navigator update command is returned.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class RenameCNVRMenuItemWorker extends AbstractMenuItemWorker {
    private static Logger objLogger = Logger.getLogger(RenameCNVRMenuItemWorker.class.getName());

    @Override
    public Object[] getCommand() {
        return renameCNVRDataNode();
    }

    protected Object[] renameCNVRDataNode() {
        Object[] path = selPaths[0].getPath();
        // Assumes the selected path is at least five nodes deep with the experiment four steps
        // above the leaf; a shorter path throws ArrayIndexOutOfBoundsException.
        CGHDefaultMutableTreeNode expNode = (CGHDefaultMutableTreeNode) path[path.length - 5];
        CGHDefaultMutableTreeNode cnvrNode = (CGHDefaultMutableTreeNode) path[path.length - 1];

        String expId = expNode.getId();
        Experiment experiment = ws.getExperiments().getExperimentById(expId);
        CNVRResult cnvr = experiment.getCNVRResultById(cnvrNode.getId());
        String curName = cnvr.getName();

        boolean isInvalid = true;
        String newName = null;
        while (isInvalid) {
            newName = JOptionPane.showInputDialog(CGHUIManager.frame, CGHMessages.getMessage(30165), curName);

            //if user hits cancel
            if (newName == null) {
                return null;
            }
            newName = newName.trim();

            if (newName.trim().length() < 1) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6008));
                continue;
            } else if (newName.trim().length() > 50) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[]{Integer.toString(50)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
                continue;
            } else {
                isInvalid = false;
            }
        }

        // The name-clash check runs only after the length loop; on a clash the method calls
        // itself, which re-reads the entities and prompts again starting from the current name.
        if (!experiment.isCNVRResultExistWithThisName(newName)) {
            cnvr.setName(newName);
            experiment.renameCNVR(cnvr.getId(), cnvr.getName());
            // A persistence failure is only logged, so the in-memory rename stays and the
            // navigator update command is still returned.
            try {
                PersistenceManager.getReference().setValue("CNVRResult", cnvr.getId(), null, cnvr, null);
            } catch (CGHException e) {
                e.printStackTrace();
                objLogger.fatal(new CGHException(1001, e).toString());
            }
            return new Object[]{true, "UPDATE_NAVIGATOR"};
        } else {
            String[] errorCodes = {newName};
            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(30166, errorCodes), CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
            // ask again for another name
            return renameCNVRDataNode();
        }
    }

}
