package com.telvizo.chip.workflow.steps;

/** Provides the baseline at a given location of a chromosome.
 *
 */

interface Baseline
{
    /** Get the baseline at a location for the chromosome with label
     * name.
     * @param name the name of the chromosome
     * @param location the location in the chromosome
     * @return the base line at a given location for the given chromosome
     */
    double GetBaseline(String name, int location);
}
