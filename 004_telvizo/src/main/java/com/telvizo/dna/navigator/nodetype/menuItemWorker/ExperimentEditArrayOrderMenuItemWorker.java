/*
 * Checks the experiment selected in the navigator tree before asking for the edit-array-order
 * dialog. It sets the export node type to "Experiment" in the shared WorkSpace and resolves the
 * experiment from the first selected path. If the experiment has no arrays, or none of them
 * qualify, it shows a message and returns null. Otherwise, and also when no experiment matches the
 * node id, it returns the dialog command.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExperimentEditArrayOrderMenuItemWorker extends AbstractMenuItemWorker {
    @Override
    public Object[] getCommand() {
        WorkSpace workSpace = WorkSpace.getInstance();
        workSpace.set(CGHWorkspaceKeys.EXPORT_ARRAY_ATTRIB_NODETYPE, "Experiment");
        TreePath[] selectedPaths = (TreePath[]) workSpace.get(CGHWorkspaceKeys.SELECTED_NODE);
        CGHDefaultMutableTreeNode wsNode = (CGHDefaultMutableTreeNode) selectedPaths[0].getLastPathComponent();
        Experiment experiment = WorkSpace.getInstance().getExperiments().getExperimentById(wsNode.getId());
        if (experiment != null) {
            MicroArrayInfo[] arrayArr = experiment.getArrays();
            if (arrayArr == null || arrayArr.length == 0) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6027));
                return null;
            }
            // Counts MicroArray entries whose status has the bit of value 4 set. For example,
            // status 6 gives 6|4 = 6 and 6&6 = 6, so it counts. Status 3 gives 3|4 = 7 and 3&7 =
            // 3, so it does not.
            int sizeCounter = 0;
            for (int i = 0; i < arrayArr.length; i++) {
                if (arrayArr[i].getArray() instanceof MicroArray) {
                    int status = arrayArr[i].getStatus();
                    status = status | 4;
                    if ((arrayArr[i].getStatus() & status) == status)
                        sizeCounter++;
                }
            }
            if (sizeCounter < 1) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31002));
                return null;
            }
        }
        return new Object[]{true, "SHOW_EDIT_ARRAY_ORDER_DIALOG"};
    }
}
