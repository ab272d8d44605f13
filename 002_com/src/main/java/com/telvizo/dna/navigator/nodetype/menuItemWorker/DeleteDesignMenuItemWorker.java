/*
 * Collects the designs selected in the tree and refuses the delete when a default design is among
 * them or when a selected design is loaded in the multisample triage view. Otherwise it asks the
 * user to confirm. On confirmation it stores the design IDs, the names of the microarrays on those
 * designs and a name-to-ID map in the workspace. It then returns the command that opens the
 * experiments dialog.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Worker command to delete selected designs
 */
public class DeleteDesignMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {

        List ArraysForDesignSelArr = new ArrayList();
        ArrayList designIDs = new ArrayList();
        HashMap<String, String> mapOfIds = new HashMap<String, String>();
        List defaultDesignsList = new ArrayList();
        try {
            // If either persistence exception is thrown, the list stays empty, so no selected
            // design is then treated as a default.
            defaultDesignsList = (List) PersistenceManager.getReference().getValue("Design", "", "GET DEFAULT DESIGNS", null);
        } catch (CGHException ex) {
            ex.printStackTrace();
        } catch (IncompleteImportException ex) {
            ex.printStackTrace();
        }

        // Reads the selection from the shared map at call time and walks every selected path, not
        // only the first path the base constructor uses for its node array.
        if (properties != null) {
            TreePath[] selectedPaths = (TreePath[]) properties.get("selPaths");

            if (selectedPaths != null) {
                for (TreePath tp : selectedPaths) {
                    CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode) tp.getLastPathComponent();

                    // Check if default design is selected
                    if (defaultDesignsList.contains(selectedNode.getId())) {
                        // The first default design found aborts the whole command before any
                        // workspace key is set, and whatever earlier paths added is discarded.
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.DEFAULT_DESIGN_IS_NOT_DELETED), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                        return new Object[]{false, ""};
                    }

                    // Each row is read as {name, ID}: for a row {A1, 17} the list gets A1 and the
                    // map sends A1 to 17, and a repeated name keeps only the later ID.
                    ArrayList SAs = ws.getMicroArrays().getMaIDNamesByDesign(selectedNode.getId());
                    if (SAs != null) {
                        for (String[] sa : (ArrayList<String[]>) SAs) {
                            String saName = sa[0];
                            ArraysForDesignSelArr.add(saName);
                            mapOfIds.put(saName, sa[1]);
                        }
                    }
                    designIDs.add(selectedNode.getId());
                }
            }
        }

        // A missing flag counts as not running from triage, so the triage check and its error path
        // are both skipped.
        Boolean isTriageCallin = (Boolean) ws.get(CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);
        boolean flag = false;
        if (isTriageCallin != null && isTriageCallin && StackedTriageView.getInstance().getStackedMediator().getRecords() != null) {
            for (Record rec : StackedTriageView.getInstance().getStackedMediator().getRecords()) {
                for (String designId : (ArrayList<String>) designIDs) {
                    // IDs match ignoring case, and break leaves only the inner loop, but once flag
                    // is true it stays true.
                    if (rec.getDesignId().equalsIgnoreCase(designId)) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        if (isTriageCallin != null && isTriageCallin && flag) {
            // a selected design is in use in the triage view
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.CANNOT_DELETE_DESIGNS_WHEN_NEW_MST_OPEN), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
            ws.set(CytoWorkspaceKeys.IS_TO_DELETE_DESIGN, false);
            ws.set(CytoWorkspaceKeys.IS_FROM_DESIGN_DELETE, true);
            // Blocked and declined paths return a one-element array holding an empty string,
            // unlike the two-element success form, and mark a design delete that removes nothing.
            return new Object[]{""};
        } else {
            int yesNoVal = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.DESIGN_DELETE_CONFIRMATION) + CGHMessages.getMessage(CYTOMessageKeys.DELETE_SAMPLE_FOR_DELETE_DESIGN), CGHMessages.getMessage(CYTOMessageKeys.DESIGN_DELETE_TITLE), JOptionPane.YES_NO_OPTION);
            if (yesNoVal != JOptionPane.YES_OPTION) {
                ws.set(CytoWorkspaceKeys.IS_TO_DELETE_DESIGN, false);
                ws.set(CytoWorkspaceKeys.IS_FROM_DESIGN_DELETE, true);
                return new Object[]{""};
            }
        }
        ws.set(CytoWorkspaceKeys.IS_TO_DELETE_DESIGN, true);
        ws.set(CGHWorkspaceKeys.IS_DELETE_RECORD_FLAG, true);
        ws.set(CytoWorkspaceKeys.QC_FLAG_CALLED, false);
        ws.set(CytoWorkspaceKeys.SELECTED_DESIGNS_TO_BE_DELETED, designIDs);
        if (ArraysForDesignSelArr.size() > 0)
        {
            ws.set(CytoWorkspaceKeys.SAMPLE_UTILITY_SELECTED_MICROARRAY_IDS, ArraysForDesignSelArr);
        } else {
            // With no arrays on the selected designs, both the list key and the single-array key
            // are cleared, so no earlier selection reaches the dialog.
            ws.set(CytoWorkspaceKeys.SAMPLE_UTILITY_SELECTED_MICROARRAY_IDS, null);
            ws.set(CGHWorkspaceKeys.SAMPLE_UTILITY_SELECTED_MICROARRAY_ID, null);
        }
        ws.set(CytoWorkspaceKeys.SAMPLE_UTILITY_SELECTED_ARRAY_ID_EXPERIMENT_RESULT_ID_MAP, mapOfIds);
        ws.set(CytoWorkspaceKeys.IS_FROM_DESIGN_DELETE, true);
        // This is the same command as the plain experiments worker, and IS_FROM_DESIGN_DELETE
        // being true is what tells the two cases apart.
        return new Object[]{true, "BEFORE_SHOW_EXPERIMENTS_DIALOG"};
    }
}
