/*
 * Holds a NormalizationScaffolding alongside the inherited results through a plain getter and
 * setter; the field stays null until setNormalizationScaffolding is called.
 */
package com.telvizo.chip.result;

import com.telvizo.chip.workflow.steps.NormalizationScaffolding;
import com.telvizo.dna.result.AbstractResults;

/**
 * ChIP extension of Results.
 */
public class EventResults extends AbstractResults {
    NormalizationScaffolding normalizationScaffolding;

    public NormalizationScaffolding getNormalizationScaffolding() {
        return normalizationScaffolding;
    }

    public void setNormalizationScaffolding(NormalizationScaffolding normalizationScaffolding) {
        this.normalizationScaffolding = normalizationScaffolding;
    }
}
