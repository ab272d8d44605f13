/*
 * Kernel shapes that Smoothing's getWeights switches on, one weight function each.
 */
package com.telvizo.snp.smoothing;

public enum SmoothingFunction{
    RECTANGULAR,
    TRIANGLE,
    GAUSSIAN,
    Biexponential,        
    Lorentzian;
}
