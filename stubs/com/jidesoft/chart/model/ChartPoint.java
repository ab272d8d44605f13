// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: a point of a chart model.
package com.jidesoft.chart.model;

import com.jidesoft.range.Category;
import com.jidesoft.range.Positionable;

public class ChartPoint implements Chartable {
    private Positionable x;
    private Positionable y;
    private Highlight highlight;

    public ChartPoint() {
        this(0, 0);
    }

    public ChartPoint(double x, double y) {
        this(new RealPosition(x), new RealPosition(y));
    }

    public ChartPoint(Positionable x, Positionable y) {
        this.x = x;
        this.y = y;
    }

    public ChartPoint(Positionable x, double y, Highlight highlight) {
        this(x, new RealPosition(y));
        this.highlight = highlight;
    }

    @Override
    public Positionable getX() {
        return x;
    }

    @Override
    public Positionable getY() {
        return y;
    }

    public void setX(Positionable x) {
        this.x = x;
    }

    public void setY(Positionable y) {
        this.y = y;
    }

    @Override
    public Highlight getHighlight() {
        return highlight;
    }

    public void setHighlight(Highlight highlight) {
        this.highlight = highlight;
    }

    /** A category x is written by name, in double quotes. */
    @Override
    public String toString() {
        Positionable px = getX();
        Positionable py = getY();
        String xs = px instanceof Category ? "\"" + ((Category<?>) px).getName() + "\"" : String.valueOf(px == null ? null : px.position());
        return "ChartPoint[x=" + xs + ", y=" + (py == null ? null : py.position()) + "]";
    }
}
