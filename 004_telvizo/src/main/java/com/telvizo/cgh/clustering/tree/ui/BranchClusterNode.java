package com.telvizo.cgh.clustering.tree.ui;

import java.util.ArrayList;

/**
 * This class represents a <strong>branch</strong> node in the ClusterTree data structure.
 * <p>
 * Branch node has a reference to its parent node and a list of references to its child nodes.
 * Branch node has a <code>level</code> which represents the level that the branch node is in.
 * @see com.telvizo.cgh.clustering.tree.ui.AbstractClusterNode
 * @see com.telvizo.cgh.clustering.tree.ui.IValidClusterNode
 */
public class BranchClusterNode extends AbstractClusterNode implements IValidClusterNode
{
  /** Creates a branch node with no children. */
  public BranchClusterNode(int level, String name, IValidClusterNode parent)
  {
    // Starts with an empty, mutable child list, so addChildNode can be used right after
    // construction.
    super();
    this.name = name;
    this.level = level;
    this.parent = parent;
    this.childNodes = new ArrayList<AbstractClusterNode>();
  }

  /**
   * Children are kept in the order they are added, and duplicates are not rejected.
   */
  public void addChildNode(AbstractClusterNode node)
  { this.childNodes.add(node); }
}
