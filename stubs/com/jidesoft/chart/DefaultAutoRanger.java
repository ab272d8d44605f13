// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: works out axis ranges from the data, with optional fixed ends (null: from the data).
package com.jidesoft.chart;

public class DefaultAutoRanger {
    private final Double xMin;
    private final Double yMin;
    private final Double xMax;
    private final Double yMax;

    public DefaultAutoRanger(Double xMin, Double yMin, Double xMax, Double yMax) {
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
    }

    /** {min, max} for an axis whose data spans dataMin..dataMax. */
    public double[] range(boolean x, double dataMin, double dataMax) {
        Double fixedMin = x ? xMin : yMin;
        Double fixedMax = x ? xMax : yMax;
        double min = fixedMin != null ? fixedMin : dataMin;
        double max = fixedMax != null ? fixedMax : dataMax;
        if (!(max > min)) {
            max = min + 1;
        }
        return new double[] {min, max};
    }
}
