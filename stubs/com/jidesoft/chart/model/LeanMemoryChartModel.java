// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: a chart model that keeps its points as two arrays of numbers.
package com.jidesoft.chart.model;

import com.jidesoft.chart.annotation.Annotation;

import java.util.List;

public class LeanMemoryChartModel implements AnnotatedChartModel {
    private final String name;
    private final double[] xs;
    private final double[] ys;
    private boolean cyclical;

    /** Each entry of points is {x, y}. */
    public LeanMemoryChartModel(String name, List<double[]> points) {
        this.name = name;
        int n = points == null ? 0 : points.size();
        xs = new double[n];
        ys = new double[n];
        for (int i = 0; i < n; i++) {
            double[] p = points.get(i);
            xs[i] = p[0];
            ys[i] = p[1];
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getPointCount() {
        return xs.length;
    }

    @Override
    public Chartable getPoint(int index) {
        return new ChartPoint(xs[index], ys[index]);
    }

    @Override
    public boolean isCyclical() {
        return cyclical;
    }

    public void setCyclical(boolean cyclical) {
        this.cyclical = cyclical;
    }

    @Override
    public int getAnnotationCount() {
        return 0;
    }

    @Override
    public Annotation getAnnotation(int index) {
        throw new IndexOutOfBoundsException("no annotations");
    }
}
