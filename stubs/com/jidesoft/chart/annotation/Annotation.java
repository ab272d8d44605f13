// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: something a model draws at user coordinates of its chart.
package com.jidesoft.chart.annotation;

import com.jidesoft.chart.Chart;

import java.awt.Graphics2D;

public interface Annotation {
    void draw(Graphics2D g, Chart chart);
}
