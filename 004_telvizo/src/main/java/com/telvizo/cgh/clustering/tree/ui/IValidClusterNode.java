package com.telvizo.cgh.clustering.tree.ui;

/**
 * Interface used to determine the Valid ClusterNodes that can be used for
 * highlighting separation lines.
 *
 */
public interface IValidClusterNode {

}
