// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: a named tag that gives points a style of their own (see Chart.setHighlightStyle).
package com.jidesoft.chart.model;

public class Highlight {
    private final String name;

    public Highlight(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Highlight && (name == null ? ((Highlight) o).name == null : name.equals(((Highlight) o).name));
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
