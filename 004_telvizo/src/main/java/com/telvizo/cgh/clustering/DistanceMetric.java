package com.telvizo.cgh.clustering;

/**
 * Distance metrics for calculating figure pair distance.
 */
public enum DistanceMetric {

    /**
     * Only EUCLIDEAN, RELATIVE and DOT_PRODUCT are chosen by BirchTree from the Measure type.
     */
    EUCLIDEAN, EUCLIDEAN_SQUARED, CITY_BLOCK, RELATIVE, DOT_PRODUCT;

    /**
     * Calculate the distance between each number based on a metric
     * @param stat1 - statistic value number 1
     * @param stat2 - statistic value number 2
     * @param metric - DistanceMetric - distance metric
     * @return the distance between the two values
     */
    public static float getDistance(float stat1, float stat2, DistanceMetric metric) {
        // DOT_PRODUCT is a product, not a distance: equal inputs 2 and 2 give 4, not 0. RELATIVE
        // with both inputs zero divides 0 by 0 and yields NaN.
        float distance;
        switch (metric) {
            case EUCLIDEAN:
                // for normalized mean centered data, relates to correlation
                distance = (float) java.lang.Math.sqrt((stat1 - stat2) * (stat1 - stat2));
                break;
            case EUCLIDEAN_SQUARED:
                // for normalized mean centered data, relates to correlation
                distance = (stat1 - stat2) * (stat1 - stat2);
                break;
            case CITY_BLOCK:
                // also called Manhattan distance
                distance = java.lang.Math.abs(stat1 - stat2);
                break;
            case RELATIVE:
                // this distance function will work only positive numbers
                distance = java.lang.Math.abs(stat1 - stat2) / (java.lang.Math.abs(stat1) + java.lang.Math.abs(stat2) + java.lang.Math.abs(stat1 + stat2));
                break;
            case DOT_PRODUCT:
                // for normalized mean centered data, relates to cosine angle between vectors
                distance = stat1 * stat2;
                break;
            default:
                // Unreachable for current constants; falls back to EUCLIDEAN, which equals the
                // absolute difference for single values, e.g. 3 and 5 give 2.
                distance = (float) java.lang.Math.sqrt((stat1 - stat2) * (stat1 - stat2));
        }
        return distance;
    }
}
