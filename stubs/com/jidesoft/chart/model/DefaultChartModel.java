// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: a chart model that keeps its points and annotations in lists.
package com.jidesoft.chart.model;

import com.jidesoft.chart.annotation.Annotation;
import com.jidesoft.range.NumericRange;

import java.util.ArrayList;
import java.util.List;

public class DefaultChartModel implements AnnotatedChartModel {
    private String name;
    private final List<Chartable> points = new ArrayList<Chartable>();
    private final List<Annotation> annotations = new ArrayList<Annotation>();
    private boolean cyclical;

    public DefaultChartModel() {
        this("");
    }

    public DefaultChartModel(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public synchronized DefaultChartModel addPoint(Chartable point) {
        points.add(point);
        return this;
    }

    public DefaultChartModel addPoint(double x, double y) {
        return addPoint(new ChartPoint(x, y));
    }

    @Override
    public synchronized int getPointCount() {
        return points.size();
    }

    @Override
    public synchronized Chartable getPoint(int index) {
        return points.get(index);
    }

    public synchronized void addAnnotation(Annotation annotation) {
        annotations.add(annotation);
    }

    public synchronized void clearAnnotations() {
        annotations.clear();
    }

    @Override
    public synchronized int getAnnotationCount() {
        return annotations.size();
    }

    @Override
    public synchronized Annotation getAnnotation(int index) {
        return annotations.get(index);
    }

    @Override
    public boolean isCyclical() {
        return cyclical;
    }

    public void setCyclical(boolean cyclical) {
        this.cyclical = cyclical;
    }

    /** The span of the x values, or null when the model has no points. */
    public synchronized NumericRange getXRange() {
        return span(true);
    }

    /** The span of the y values, or null when the model has no points. */
    public synchronized NumericRange getYRange() {
        return span(false);
    }

    private NumericRange span(boolean x) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (Chartable point : points) {
            double v = (x ? point.getX() : point.getY()).position();
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        return points.isEmpty() ? null : new NumericRange(min, max);
    }
}
