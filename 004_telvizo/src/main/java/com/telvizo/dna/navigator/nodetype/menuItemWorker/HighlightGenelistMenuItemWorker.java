/*
 * Applies the gene list behind the first selected navigator node and marks it as the selected gene
 * list. The node's id is saved as the applied gene list id before the lookup is checked, so it is
 * stored even when no list matches.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class HighlightGenelistMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {
        CGHDefaultMutableTreeNode genelistNode = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
        GeneLists geneLists = ws.getListOfGeneList();
        GeneList oGenelist = geneLists.getGeneListById(genelistNode.getId());

        ws.set(CGHWorkspaceKeys.APPLIED_GENELIST_ID, genelistNode.getId());

        if (oGenelist != null) {
            try {
                oGenelist.applyGeneList();
            } catch (CGHException e) {
                e.printStackTrace();
            } catch (IncompleteImportException e) {
                e.printStackTrace();
            }
            geneLists.setSelectedGeneListId(oGenelist.getId());
        }
        return new Object[] { true, "HILIGHT_GENELIST" };
    }

}
