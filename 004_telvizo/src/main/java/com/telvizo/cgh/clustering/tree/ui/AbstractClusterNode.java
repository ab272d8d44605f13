package com.telvizo.cgh.clustering.tree.ui;

import java.util.ArrayList;

/**
 * A node of the ClusterTree data structure: its name, the level it is in,
 * its parent node and its child nodes.
 * @see com.telvizo.cgh.clustering.tree.ui.BranchClusterNode
 * @see com.telvizo.cgh.clustering.tree.ui.LeafClusterNode
 * @see com.telvizo.cgh.clustering.tree.ui.DummyClusterNode
 */
public abstract class AbstractClusterNode {

    /** name of the node (the cluster or sample name). */
    protected String name;

    /** level of the node in the tree; the root is at level 0. */
    protected int level;

    /** parent node; null for the root. */
    protected IValidClusterNode parent;

    /** child nodes, in the order they were added. */
    protected ArrayList<AbstractClusterNode> childNodes;

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public IValidClusterNode getParent() {
        return parent;
    }

    public ArrayList<AbstractClusterNode> getChildNodes() {
        return childNodes;
    }

    /**
     * The given list itself is kept, and getChildNodes hands out that same list.
     */
    public void setChildNodes(ArrayList<AbstractClusterNode> childNodes) {
        this.childNodes = childNodes;
    }

    public boolean hasChildNodes() {
        // A null list and an empty list both mean no children.
        return childNodes != null && !childNodes.isEmpty();
    }

    /**
     * Gives the node's name, which may be null.
     */
    public String toString() {
        return name;
    }
}
