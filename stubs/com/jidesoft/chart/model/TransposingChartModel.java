// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: shows another model with x and y swapped while transposing is on.
package com.jidesoft.chart.model;

import com.jidesoft.chart.annotation.Annotation;

public class TransposingChartModel implements AnnotatedChartModel {
    private final ChartModel model;
    private String name;
    private boolean transposing = true;

    public TransposingChartModel(ChartModel model) {
        this.model = model;
        this.name = model == null ? null : model.getName();
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTransposing(boolean transposing) {
        this.transposing = transposing;
    }

    @Override
    public int getPointCount() {
        return model == null ? 0 : model.getPointCount();
    }

    @Override
    public Chartable getPoint(int index) {
        Chartable point = model.getPoint(index);
        if (!transposing) {
            return point;
        }
        return new ChartPoint(point.getY(), point.getX()) {
            @Override
            public Highlight getHighlight() {
                return point.getHighlight();
            }
        };
    }

    @Override
    public boolean isCyclical() {
        return model != null && model.isCyclical();
    }

    @Override
    public int getAnnotationCount() {
        return model instanceof AnnotatedChartModel ? ((AnnotatedChartModel) model).getAnnotationCount() : 0;
    }

    @Override
    public Annotation getAnnotation(int index) {
        return ((AnnotatedChartModel) model).getAnnotation(index);
    }
}
