package com.telvizo.cgh.clustering;

import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;

/**
 * Class which includes all the information needed to tag figure cluster
 * calculation on a graphic tree.
 */
public class ClusteringResult {
    /**
     * Fields are public and mutable, so holders can swap any part after construction.
     */
    public IClusParam params;
    public AbstractExperimentalCondition experimentalCondition;
    public IClusterer clusterer;

    /**
     * Constructor for clustering result with all needed
     * information for cluster calculation.
     * @param params - cluster parameters
     * @param experimentalCondition - experimental condition for calculating figure clusters
     * @param clusterer - IClusterer object
     */
    public ClusteringResult(IClusParam params, AbstractExperimentalCondition experimentalCondition, IClusterer clusterer) {
        // Arguments are stored as given with no null checks or copies.
        this.clusterer = clusterer;
        this.experimentalCondition = experimentalCondition;
        this.params = params;
    }
}
