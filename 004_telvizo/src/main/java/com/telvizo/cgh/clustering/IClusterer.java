package com.telvizo.cgh.clustering;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.math.Dataset;
import com.telvizo.math.GenericDataset;

import java.util.ArrayList;

/**
 * Implementations may leave some overloads empty; BirchTree only acts on the ArrayList overload.
 */
public interface IClusterer {
    /**
     * Executes Clustering Algorithm
     *
     * @param dataset
     * @param param
     */
    void executeClustering(Dataset dataset, IClusParam param);

    /**
     * Executes Clustering Algorithm
     *
     * @param fenceDataSet
     * @param param
     */
    void executeClustering(double[] fenceDataSet, IClusParam param);


    /**
     * Executes Clustering Algorithm
     *
     * @param datalist,
     * @param param
     */
    void executeClustering(ArrayList datalist, IClusParam param);

    /**
     * This method will execute Clustering algorithm
     *
     * @param dataset
     * @param param   - clustering parameter
     */
    void executeClustering(GenericDataset dataset, IClusParam param) throws CGHException;

    /**
     * The height parameter selects the cut level; BirchTree returns null here.
     */
    Dataset[] getClusters(int height);

    GenericDataset[] getClustersGeneric(int height);

}
