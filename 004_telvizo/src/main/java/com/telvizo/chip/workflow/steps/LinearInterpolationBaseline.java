/*
 * Returns a baseline at a position by asking the stored ChromosomesLocationInfoSet for that
 * chromosome and linearly interpolating its ratio values there.
 */
package com.telvizo.chip.workflow.steps;

class LinearInterpolationBaseline implements Baseline {
    ChromosomesLocationInfoSet iRatioValues;

    public LinearInterpolationBaseline(ChromosomesLocationInfoSet i) {
        iRatioValues = i;
    }

    @Override
    public double GetBaseline(String chrId, int position) {
        return iRatioValues.GetChromosome(chrId).LinearInterpolation(position);
    }
}
