package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResults;

/**
 * An aberration statistic (Z-score, ADM, step-gram ...): computes the
 * aberration results of the given arrays of a design.
 */
public interface IAberrationStatistics {

    /**
     * @param algorithmName the name (or id) of the aberration algorithm
     * @param arrays the arrays to analyze
     * @param calibrationArrays the arrays of the calibration set, if any
     * @param design the design of the arrays
     * @param results the results computed so far, updated and returned
     * @param calibrationResults the calibration results, if any
     * @param threshold the threshold of the statistic
     * @param dataType the kind of data the arrays hold
     * @param windowSize the moving average window size
     * @param genomeBuild the genome build
     * @param chromosomes the chromosomes to analyze
     * @param flag an algorithm-specific switch
     * @return the aberration results
     */
    AbstractResults execute(String algorithmName, MicroArrayInfo[] arrays,
            MicroArrayInfo[] calibrationArrays, Design design,
            AberrationResults results, CalibrationResults calibrationResults,
            Double threshold, Util.DATATYPE dataType, String windowSize,
            String genomeBuild, String[] chromosomes, Boolean flag)
            throws CGHException;
}
