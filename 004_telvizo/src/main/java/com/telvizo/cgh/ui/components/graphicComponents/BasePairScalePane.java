/*
 * Shows a base-pair scale beside a plot. The constructor fixes the scale pane's margins, tick
 * lengths, sizes and label spacing. setScale turns a start-to-end range into evenly spaced labels,
 * a spacing entry for each label and a trailing label, which the CGHScalePane superclass then
 * draws. paintComponent adds a blue centre line whenever the shared CytobandsPane.cursor flag is
 * set.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

public class BasePairScalePane extends CGHScalePane {

    private int noOfVisibleDigits;
    private int start;
    private int end;
    private int noOfCalibrationLines;

    public BasePairScalePane() {
        super();
        setCusrsorIsVisible(false);

        setVisibleBounds(new Insets(10, 6, 10, 5));
        setLineLengthUpSide(2);
        setLineLengthDownSide(10);
        setVerticalLineThickness(2);
        setPreferredSize(new Dimension(40, 40));
        setMinimumSize(new Dimension(40, 40));
        setHorizontalLineGapfromTop(1);

        setGapInTextAndLine(25.0);
        setTextAlignment(11);
        setExtension(1);
        setNoOfVisibleDigits(4);

    }

    /**
     * Sets the scale range and its calibration labels.
     *
     * @param s start position
     * @param e end position
     * @param noOfLines number of calibration lines
     */
    public void setScale(int s, int e, int noOfLines) {
        start = s;
        end = e;
        // The count is stored before the adjustment below, so it keeps the caller's value.
        noOfCalibrationLines = noOfLines;
        if (!isViewRotated()) {
            // When not rotated, three fewer labels are made, so noOfLines must then exceed 3.
            // Otherwise the division throws ArithmeticException or the arrays get a negative size.
            noOfLines -= 3;
        }
        // Both operands are int, so the quotient is truncated before it is widened to double. For
        // example, s=1000, e=2000 and 13 lines unrotated give 10 labels with an interval of 100.
        double interval = (e - s) / noOfLines;
        String[] names = new String[noOfLines];
        double[] positions = new double[noOfLines];

        if (s > 0) {
            String string = e + "";
            // The digit count is the length of e, minus the length of the range, plus 3. For
            // s=1000 and e=2000 that is 4-4+3=3; a start of 0 or below keeps 4.
            noOfVisibleDigits = string.length() - (e - s + "").length() + 3;
        } else {
            noOfVisibleDigits = 4;
        }

        for (int i = 0; i < positions.length; i++) {
            names[i] = PlotUtil.getDoubleAsExponentailStr(s + i * interval, noOfVisibleDigits, false);
            // Every entry holds the same interval, which gives even spacing between labels.
            positions[i] = interval;

        }
        setSymbolNames(names);
        setSymbolMaximumPositions(positions);
        // The trailing label is the first value past the last step. In the example above it is
        // 1000+10*100+1 = 2001.
        setExtraText(PlotUtil.getDoubleAsExponentailStr(s + noOfLines * interval + 1, noOfVisibleDigits, false));
    }

    /**
     * @return the noOfVisibleDigits
     */
    public int getNoOfVisibleDigits() {
        return noOfVisibleDigits;
    }

    /**
     * @param noOfVisibleDigits the noOfVisibleDigits to set
     */
    public void setNoOfVisibleDigits(int noOfVisibleDigits) {
        this.noOfVisibleDigits = noOfVisibleDigits;
    }

    /**
     * (non-Javadoc)
     *
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The line follows the shared static flag, not this pane's own cursor setting, which the
        // constructor turns off.
        if (CytobandsPane.cursor) {
            if (isViewRotated()) {
                int x = this.getWidth() / 2;
                g.setColor(Color.blue);
                ((Graphics2D) g).setStroke(new BasicStroke(1.0f));
                g.drawLine(x, 0, x, this.getHeight());
            } else {
                int y = this.getHeight() / 2;
                g.setColor(Color.blue);
                ((Graphics2D) g).setStroke(new BasicStroke(1.0f));
                g.drawLine(0, y, this.getWidth(), y);

            }

        }
    }
}
