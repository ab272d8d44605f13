/*
 * Declares one callback that receives a chromosome name with start and stop positions.
 */
package com.telvizo.cgh.ui.components.Jide.multiSampleTriage.ui;

public interface ChrLocationObserval {
    public void updateAsPerChrLocation(String chr, int start, int stop);
}
