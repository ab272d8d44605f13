// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: a chart model that also carries annotations (labels, images).
package com.jidesoft.chart.model;

import com.jidesoft.chart.annotation.Annotation;

public interface AnnotatedChartModel extends ChartModel {
    int getAnnotationCount();

    Annotation getAnnotation(int index);
}
