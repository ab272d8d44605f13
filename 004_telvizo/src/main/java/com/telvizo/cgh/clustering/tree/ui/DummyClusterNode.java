package com.telvizo.cgh.clustering.tree.ui;

/** This class takes care of some levels in the dendrogramic tree where there cannot be any real cluster. It has got the
 * reference of the parent node (a Leaf) and shuld be grouped differently in the dendrogram.
 *
 */
public class DummyClusterNode extends AbstractClusterNode {

    /**
     * Number of levels this dummy sits below its original leaf.
     */
    int hopCount = 0;

    public DummyClusterNode(LeafClusterNode leaf) {
        parent = leaf;
        name = ((AbstractClusterNode) parent).getName();
        hopCount++;
    }

    @Override
    public int getLevel() {
        // Example: a leaf at level 3 with hopCount 2 reports level 5.
        return ((LeafClusterNode) parent).getLevel() + hopCount;
    }

    /**
     * Keeps the original leaf as parent, so any chain of dummies resolves straight to it.
     */
    public DummyClusterNode(DummyClusterNode dummyCluster) {
        parent = dummyCluster.getParent();
        name = ((AbstractClusterNode) parent).getName();
        hopCount = dummyCluster.getHopCount() + 1;
    }

    public int getHopCount() {
        return hopCount;
    }

    public IValidClusterNode getParent() {
        return parent;
    }

}
