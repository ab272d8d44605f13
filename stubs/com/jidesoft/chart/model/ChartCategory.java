// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: a category on a category axis, with the highlight of its points.
package com.jidesoft.chart.model;

import com.jidesoft.range.Category;

public class ChartCategory<T> extends Category<T> {
    private final Highlight highlight;

    public ChartCategory(T value, Highlight highlight) {
        super(String.valueOf(value), value);
        this.highlight = highlight;
    }
}
