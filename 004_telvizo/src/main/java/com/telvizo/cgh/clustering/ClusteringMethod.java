package com.telvizo.cgh.clustering;

/**
 * CGH clustering options
 */
public enum ClusteringMethod {
    /**
     * Only TREE is accepted by BirchTree; the other values make it throw IllegalArgumentException.
     */
    TREE, DENSITY, PARTITION;
}
