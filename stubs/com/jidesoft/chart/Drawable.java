// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: anything the chart paints over its models.
package com.jidesoft.chart;

import java.awt.Graphics;

public interface Drawable {
    void draw(Graphics g);
}
