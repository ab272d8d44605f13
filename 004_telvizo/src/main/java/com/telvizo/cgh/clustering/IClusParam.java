package com.telvizo.cgh.clustering;

import com.telvizo.cgh.clustering.tree.TreeParams;
import com.telvizo.math.metrics.Measure;

/**
 *
 * Defines the interface clustering parameters need to implement
 */
public interface IClusParam {

    /**
     *
     * @return the clustering method of this config
     */
    ClusteringMethod getClusMethod();

    /**
     * Change clustering method
     * @param clusMethod - ClusteringMethod
     */
    void setClusMethod(ClusteringMethod clusMethod);

    /**
     *
     * @return the distance to determine similarity of clusters
     */
    Measure getMeasure();

    /**
     * Change distance metric
     * @param measure - Measure enum
     */
    void setMeasure(Measure measure);

    /**
     *
     * @return the threshold used when building the tree structure
     */
    float getTreeThreshold();

    /**
     *
     * @return the branching factor of the tree structure
     */
    int getBranching();

    /**
     *
     * @return the Clustering direction
     */
    Direction getDirection();

    /**
     * Change Direction of clustering - sample, chromosome, PQ or fence
     * @param direction - Direction enum
     */
    void setDirection(Direction direction);

    /**
     *
     * @return the aberration clustering data type
     */
    public TreeParams.AberrationClusteringType getClusDataType();

    /**
     * Change the aberration clustering data type
     * @param cdt - AberrationClusteringType
     */
    void setClusDataType(TreeParams.AberrationClusteringType cdt);



}
