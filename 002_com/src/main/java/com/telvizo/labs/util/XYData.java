/*
 * Supplies x and y coordinate arrays for plotting, read index by index as pairs.
 */
package com.telvizo.labs.util;

public interface XYData {
    
    float[] getXpoints();

    float[] getYpoints();

}
