// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: one tick of an axis: its position and label.
package com.jidesoft.chart.axis;

public class Tick {
    private double position;
    private String label;
    private boolean major = true;

    public Tick(double position, String label) {
        this.position = position;
        this.label = label;
    }

    public double getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }

    public boolean isMajor() {
        return major;
    }

    public void setMajor(boolean major) {
        this.major = major;
    }
}
