// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: a label the chart places itself (used as the chart title).
package com.jidesoft.chart.annotation;

import java.awt.Color;
import java.awt.Font;

public class AutoPositionedLabel {
    private final String label;
    private final Color color;
    private final Font font;

    public AutoPositionedLabel(String label, Color color, Font font) {
        this.label = label;
        this.color = color;
        this.font = font;
    }

    public String getLabel() {
        return label;
    }

    public Color getColor() {
        return color;
    }

    public Font getFont() {
        return font;
    }
}
