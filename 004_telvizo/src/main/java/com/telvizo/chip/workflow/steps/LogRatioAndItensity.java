/*
 * Holds an intensity and log-ratio pair, where the first constructor argument is the intensity and
 * the second is the log ratio.
 */
package com.telvizo.chip.workflow.steps;

class LogRatioAndItensity extends Pair {

    /**
     * @param x
     * @param y
     */
    public LogRatioAndItensity(double x ,double y) {
        super(x, y);
        
    }

    public double getLogR() {
        return super.getY();
    }
    
    public double getIntensity() {
        return super.getX();
    }
}
