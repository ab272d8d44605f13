package com.telvizo.cgh.clustering.tree.ui;

import java.util.ArrayList;

/** This class provides the entity information of a Leaf.
 *
 */

public class LeafClusterNode extends AbstractClusterNode implements IValidClusterNode{

    public LeafClusterNode(int level, String attrValue, IValidClusterNode parentClusterNode) {
            name = attrValue;
            this.level = level;
            parent = parentClusterNode;
            // Starts with an empty list, so hasChildNodes is false unless children are added.
            childNodes = new ArrayList<AbstractClusterNode>();
    }
}
