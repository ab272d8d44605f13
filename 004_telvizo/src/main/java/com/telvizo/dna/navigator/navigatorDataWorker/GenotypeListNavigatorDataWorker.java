/*
 * Replaces a navigator node's children with one leaf per genotype reference held by the WorkSpace
 * singleton, each carrying the reference's name and id; unlike the entity list worker it adds no
 * folder level.
 */
package com.telvizo.dna.navigator.navigatorDataWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;

import java.util.ArrayList;

/**
 * This is the class contains implementation of job of Genotype list node.
 *
 */
public class GenotypeListNavigatorDataWorker extends AbstractNavigatorDataWorker {

    /**
     * The constructor.
     * @param node The node.
     */
    public GenotypeListNavigatorDataWorker(CGHDefaultMutableTreeNode node) {
        super(node);

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telvizo.dna.navigator.navigatorDataWorker.AbstractNavigatorDataWorker
     * #doJob
     * (com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode)
     */
    @Override
    public boolean doJob(CGHDefaultMutableTreeNode node) {
        WorkSpace ws = WorkSpace.getInstance();
        if (node != null) {
            // Old children are dropped first so a repeated call does not duplicate leaves.
            node.removeAllChildren();
            GenotypeReferences g_list = null;
            g_list = ws.getGenotypeReferences();

            // A null or empty collection leaves the node with no children, and the method still
            // reports success.
            if (g_list != null && g_list.getAllGenotypeReference().size() != 0) {
                ArrayList genotypeReferences = g_list.getAllGenotypeReference();
                for (int i = 0; i < genotypeReferences.size(); i++) {
                    // getAllGenotypeReference() returns a raw list, so each element is cast to
                    // GenotypeReference.
                    node.add(new CGHDefaultMutableTreeNode(((GenotypeReference) genotypeReferences
                            .get(i)).getName(), ((GenotypeReference) genotypeReferences
                            .get(i)).getId(), 31));
                }
            }
        }
        return true;

    }

}
