/*
 * Applies the gene list selected in the navigator and switches the workspace into apply-gene-list
 * mode. A gene list found by the node id is applied and marked as selected; failures of
 * applyGeneList are printed and do not stop the method. The mode flag, the applied id and the
 * GeneListInfo taken from properties are then stored, and APPLY_GENELIST is returned whether or
 * not a list was found.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.GeneListInfo;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ShowOnlySecondMenuItemWorker extends AbstractMenuItemWorker {
    @Override
    public Object[] getCommand() {
        CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();

        String genelistId = treeNode.getId();
        final GeneLists oGeneLists = ws.getListOfGeneList();
        GeneList selectedGL = oGeneLists.getGeneListById(genelistId);
        if (selectedGL != null) {
            try {
                // Both checked exceptions are printed and ignored, so the list is still marked
                // selected after a failed apply.
                selectedGL.applyGeneList();
            } catch (CGHException e) {
                e.printStackTrace();
            } catch (IncompleteImportException e) {
                e.printStackTrace();
            }
            oGeneLists.setSelectedGeneListId(selectedGL.getId());
        }
        // This is the value ShowOnlyFirstMenuItemWorker stores under the same key. If it is
        // absent, null is written to the workspace as is.
        GeneListInfo[] gInfo = (GeneListInfo[]) properties.get("GeneListInfo");
        ws.set(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED, true);
        ws.set(CGHWorkspaceKeys.APPLIED_GENELIST_ID, genelistId);
        ws.set(CGHWorkspaceKeys.APPLY_GL_INFO_DATA, gInfo);
        return new Object[]{true, "APPLY_GENELIST"};
    }
}
