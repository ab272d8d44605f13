/*
 * Prepares the genotype reference details view. getGenotypeReferenceInfo takes the id of the first
 * selected tree node, finds the matching reference in the workspace's genotype references and
 * stores it in the workspace. It then raises bCallCommand, which getCommand turns into the
 * GENOTYPE_VIEW_DETAILES command, or into a false result when the flag is not set.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ViewDetailesGenotypeReferenceMenuItemWorker extends AbstractMenuItemWorker {

    private static Logger objLogger = Logger.getLogger(ViewDetailesGenotypeReferenceMenuItemWorker.class.getName());

    /**
     * Set to true only by getGenotypeReferenceInfo after a successful lookup, and read by
     * getCommand right after that call.
     */
    private boolean bCallCommand = false;

    @Override
    public Object[] getCommand() {
        getGenotypeReferenceInfo();
        if (bCallCommand) {
            return new Object[] { true, "GENOTYPE_VIEW_DETAILES" };
        }
        return new Object[] { false, null };
    }

    /**
     * Returns early without touching the flag when the workspace has no references, nothing is
     * selected, or no reference carries the node's id.
     */
    private void getGenotypeReferenceInfo() {
        GenotypeReferences refs = ws.getGenotypeReferences();
        if (refs == null) {
            return;
        }
        TreePath[] selPaths = this.selPaths;
        if (selPaths == null || selPaths.length < 1) {
            return;
        }
        GenotypeReference grs = null;
        Object[] nodeParent = null;
        // Only the first selected path is used, and any further selections are ignored.
        CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
        String refId = node.getId();

        grs = refs.getGenotypeReferenceWithId(refId);
        if (grs == null) {
            return;
        }
        // The reference is handed over through the workspace singleton rather than returned, so
        // the command itself carries only its name.
        WorkSpace.getInstance().set(CGHWorkspaceKeys.GENOTYPE_REFERENCE_OBJECT, grs);
        bCallCommand = true;
    }

}
