/*
 * Paints the label strip for a chromosome plot by drawing into an offscreen BufferedImage on each
 * repaint and copying it to the screen, turned 90 degrees when the view is rotated. paintComponent
 * builds the img field first, then draws either penetrance percentage labels or one set of scale
 * labels that drawGridForIdeogram picks from scaleType, the pane flags and workspace keys. The
 * drawGrid methods read img's height for the text baseline, so they need img to exist, which
 * paintComponent ensures before calling them. Scale labels go through drawString, which centres
 * each one and draws nothing when scaleRequired is false.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The Class HeaderPane.
 */
public class HeaderPane extends GenerateLogPoint {

    /** The max percentage value in the penetrance plot. */
    public final int MAX_PERCENTAGE = 250;

    /** The GAP. */
    private int GAP = 10;

    /**
     * Bold 9-point font that each scale-label method sets before measuring text, so the baseline
     * offset is computed from this font's height.
     */
    private Font labelFont = new Font("SansSerif", Font.BOLD, 9);

    private Font labelIntalicFont = new Font("SansSerif", Font.ITALIC, 9);

    private Stroke dashedStroke = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] { 2.0f, 2.0f }, 0.0f);

    /**
     * When true, paintComponent makes the image with width and height swapped and draws it
     * rotated, so the labels run along the component's vertical side.
     */
    private boolean viewRotated = false;

    public boolean isViewRotated() {
        return viewRotated;
    }

    public void setViewRotated(boolean viewRotated) {
        this.viewRotated = viewRotated;
    }

    /**
     * Instantiates a new header pane.
     */
    public HeaderPane() {
        // Preferred and minimum sizes both work out to 15 by 15 pixels (GAP 10 times 1.5).
        setXInset(GAP);
        setPreferredSize(new Dimension((int) (GAP * 1.5), (int) (GAP * 1.5)));
        setMinimumSize(new Dimension((int) (GAP * 1.5), (int) (GAP * 1.5)));
    }

    /**
     * Instantiates a new header pane.
     * @param isScaleReq
     *            the is scale req
     */
    public HeaderPane(boolean isScaleReq) {
        // Calls this() first so the inset and sizes are set. Passing false leaves the image
        // painted but makes drawString skip every label.
        this();
        this.scaleRequired = isScaleReq;
    }

    /** The penetrance plot visible. */
    private boolean penetrancePlotVisible = true;

    /** The common aberration visible. */
    private boolean commonAberrationVisible = true;

    private boolean scaleRequired = true;

    /**
     * Chooses the branch in drawGridForIdeogram; with the default log scale, the choice falls to
     * the last two branches, which compare Util.CONSTANTS.MAXLOGFOLD with log16.
     */
    private ChromosomeDataPane.ScaleType scaleType = ChromosomeDataPane.ScaleType.DEFAULT_LOG_SCALE;

    /**
     * Stays -1 until setMaxCopyNumValue is called; it is read only in the copy number pane's
     * default linear branch.
     */
    private double maxCopyNumValue = -1;

    /**
     * Draw grid for ideogram.
     * @param g
     *            the g
     */
    public void drawGridForIdeogram(Graphics2D g) {
        // SCALE_LINEAR_8 takes the fixed -8 to 8 labels unless the custom scale flag is true; only
        // then does it fall into the linear branch below. In a copy number pane that branch draws
        // only for DEFAULT_LINEAR_SCALE, so SCALE_LINEAR_8 with the custom flag on draws no labels
        // there.
        WorkSpace workspace = WorkSpace.getInstance();
        if (ChromosomeDataPane.ScaleType.SCALE_LINEAR_8.equals(scaleType)
                && (workspace.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK) == null || !(Boolean) workspace.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK))) {
            drawGridbForLinearScale(g);
        } else if (ChromosomeDataPane.ScaleType.DEFAULT_LINEAR_SCALE.equals(scaleType)
                || ChromosomeDataPane.ScaleType.SCALE_LINEAR_8.equals(scaleType)) {
            if (isCopyNumberPane) {
                if (ChromosomeDataPane.ScaleType.DEFAULT_LINEAR_SCALE.equals(scaleType)) {
                    Object factor = workspace.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK);
                    // Element 1 becomes the loop start, element 0 the top value or the -1
                    // sentinel, element 2 the major tick count, element 3 the negative flag and
                    // element 4 the last loop index.
                    Object[] valArray = GraphPane.getMaxMinValuesForCopyNumberPanel(maxCopyNumValue, factor);
                    double maxVal = (Double) valArray[0];
                    this.drawGridForLinearScale(g, ((Double) valArray[1]).doubleValue(), maxVal, ((Integer) valArray[2]).intValue(),
                            (Boolean) valArray[3], (int) ((Double) valArray[4]).doubleValue());
                }
            } else {
                // Setting max and min scale for Minimum and maximum fold change
                if (workspace.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK) != null && (Boolean) workspace.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)) {
                    // Both bounds stay 0.0 if the min key is absent or parsing fails. The range is
                    // then 0, which takes the even path with interval 0, so all nine labels read
                    // 0.0.
                    double minValue = 0.0;
                    double maxValue = 0.0;
                    if (workspace.get(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL) != null) {
                        String minStr = workspace.get(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL).toString();
                        String maxStr = workspace.get(CGHWorkspaceKeys.CGH_SCALE_MAX_VAL).toString();
                        try {
                            minValue = Double.parseDouble(minStr);
                            maxValue = Double.parseDouble(maxStr);
                        } catch (NumberFormatException e) {
                        }
                    }
                    double scaleInterval = 0.0;

                    // The range is tested with a double remainder. For example, -4 to 4 gives a
                    // range of 8, which splits into eight steps of 1.0. A range of 3, or a
                    // fractional one like 2.5, splits into six steps instead (3 gives 0.5 per
                    // step).
                    if ((maxValue - minValue) % 2 == 0) {
                        scaleInterval = (maxValue - minValue) / 8;
                        drawGridForCustomScaleEven(g, minValue, maxValue, scaleInterval);
                    } else {
                        scaleInterval = (maxValue - minValue) / 6;
                        drawGridForCustomScaleOdd(g, minValue, maxValue, scaleInterval);
                    }

                } else {
                    drawGridForIntensityScale(g);
                }
            }

        } else if (ChromosomeDataPane.ScaleType.SCALE_LOG_0to8.equals(scaleType)) {
            drawGridForIdeogramForLog16CGH(g);
        } else if (ChromosomeDataPane.ScaleType.SCALE_LINEAR_100to100000.equals(scaleType)) {
            drawGridForLinear100to100000(g);
        } else if (Util.CONSTANTS.MAXLOGFOLD == Util.CONSTANTS.log16) {
            drawGridForIdeogramForLog16(g);
        } else {
            drawGridForIdeogramForLog32(g);
        }
    }

    /**
     * This method is to draw the scale marking for -8 to +8 liner scale
     * @param g
     *            the g
     */
    public void drawGridbForLinearScale(Graphics2D g) {
        g.setColor(Color.gray);
        g.setFont(labelFont);
        // Places the baseline near the vertical middle of the strip. For example, a 15-pixel-high
        // image and a 12-pixel font height give (15+12)/2-4 = 9.
        int offset = (img.getHeight() + g.getFontMetrics().getHeight()) / 2 - 4;
        // The zero label is positioned with transformValue, and the other eight with
        // getLinearPoint.
        drawString(g, "0", transformValue(0).x, offset);
        drawString(g, "-2", getLinearPoint(-2).x, offset);
        drawString(g, "-4", getLinearPoint(-4).x, offset);
        drawString(g, "-6", getLinearPoint(-6).x, offset);
        drawString(g, "-8", getLinearPoint(-8).x, offset);
        drawString(g, "8", getLinearPoint(8).x, offset);
        drawString(g, "6", getLinearPoint(6).x, offset);
        drawString(g, "4", getLinearPoint(4).x, offset);
        drawString(g, "2", getLinearPoint(2).x, offset);
    }

    /**
     * Draw scale with custom values on measure line
     * @param g
     *            the g
     * @param minValue
     *            the min falue of measure line
     * @param maxValue
     *            the max value of sisze line
     * @param scaleInterval
     *            of measure line scale
     */
    public void drawGridForCustomScaleEven(Graphics2D g, double minValue, double maxValue, double scaleInterval) {
        g.setColor(Color.gray);
        g.setFont(labelFont);
        DecimalFormat df = new DecimalFormat("#0.0");

        g.setColor(Color.gray);
        g.setFont(labelFont);
        int offset = (img.getHeight() + g.getFontMetrics().getHeight()) / 2 - 4;
        double scaleValue = 0.0;
        // Draws nine labels for the eight intervals, from minValue up to minValue plus 8 times the
        // interval, with one decimal place.
        for (int i = 0; i < 9; i++) {

            scaleValue = minValue + scaleInterval * i;

            Point pt2 = getCustomLinearEvenPoint(scaleValue, minValue, scaleInterval);
            drawString(g, df.format(scaleValue) + "", pt2.x, offset);
        }
    }

    /**
     * maxVal here receives the loop start, and maxLimit receives the top value or -1.
     */
    public void drawGridForLinearScale(Graphics2D g, double maxVal, double maxLimit, int majorTicCount, boolean isNegative, int limit) {
        g.setColor(Color.gray);
        g.setFont(labelFont);
        DecimalFormat df = new DecimalFormat("#0.0");
        g.setColor(Color.gray);
        g.setFont(labelFont);
        int offset = (img.getHeight() + g.getFontMetrics().getHeight()) / 2 - 4;

        double scaleInterval = maxLimit;
        int intervalCount = majorTicCount;
        int actualValLimit = limit;

        // Label values are index times maxLimit over scaleFactor. For example, maxLimit 4, five
        // ticks, not negative, start 0 and limit 4 give scaleFactor 4 and labels 0.0, 1.0, 2.0,
        // 3.0, 4.0. The negative flag adds one step to the divisor.
        int scaleFactor = intervalCount - 1;
        if (isNegative) {
            scaleFactor++;
        }

        // With the -1 sentinel, the loop stops one index earlier and positions are computed over
        // one fewer interval.
        if (maxLimit == -1) {
            actualValLimit--;
            intervalCount--;
        }
        for (int i = (int) maxVal; i <= actualValLimit; i++) {
            double scaleValue = scaleInterval * i / scaleFactor;
            Point pt2 = getCustomLinearPoint(i, intervalCount, maxVal);
            String scaleValStr = "" + df.format(scaleValue);
            if (i == maxVal && maxLimit == -1) {
                scaleValStr = "min";
            }
            if (i == scaleFactor && maxLimit == -1) {
                scaleValStr = "max";
            }
            if (i == 0 && maxLimit == -1) {
                scaleValStr = "0";
            }
            // This check runs after the min, max and 0 words, so any negative value ends as an
            // empty label. With the -1 sentinel that happens to every positive index, because
            // scaleValue is then -i/scaleFactor.
            if (scaleValue < 0) {
                scaleValStr = "";
            }
            drawString(g, scaleValStr, pt2.x, offset);
        }
    }

    /**
     * Draw scale with custom values on measure line when the range is split into six intervals.
     * @param minValue
     *            the min value
     * @param maxValue
     *            the max value
     * @param scaleInterval
     *            the scale interval
     */
    public void drawGridForCustomScaleOdd(Graphics2D g, double minValue, double maxValue, double scaleInterval) {

        g.setColor(Color.gray);
        g.setFont(labelFont);
        DecimalFormat df = new DecimalFormat("#0.0");

        g.setColor(Color.gray);
        g.setFont(labelFont);
        int offset = (img.getHeight() + g.getFontMetrics().getHeight()) / 2 - 4;
        double scaleValue = 0.0;
        // Seven labels for six intervals. For example, min -3 and interval 0.5 give -3.0, -2.5 and
        // so on up to 0.0.
        for (int i = 0; i < 7; i++) {

            scaleValue = minValue + scaleInterval * i;

            Point pt2 = getCustomLinearOddPoint(scaleValue, minValue, scaleInterval);
            drawString(g, df.format(scaleValue) + "", pt2.x, offset);
        }
    }

    /**
     * Draw grid for intensity scale in linear and nonlinear scale. A label is left blank if the user does not
     * provide a numeric value. This is valid for CGH and CH3.
     * @param g
     *            the g
     */
    public void drawGridForIntensityScale(Graphics2D g) {
        // Clearing the min key when no experiment set or selected experiment exists makes the
        // check below fail, so the end labels stay as the words min and max.
        WorkSpace workspace = WorkSpace.getInstance();
        Experiments experiments = workspace.getExperiments();
        if (experiments == null) {
            workspace.set(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL, null);
        } else if (experiments.getSelectedExperiment() == null) {
            workspace.set(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL, null);

        }
        String minScale = "min";
        String maxScale = "max";

        DecimalFormat df = new DecimalFormat("#0.0");
        g.setColor(Color.gray);
        g.setFont(labelFont);

        // The max key is read only when the min key is set.
        if (workspace.get(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL) != null) {
            minScale = workspace.get(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL).toString();
            maxScale = workspace.get(CGHWorkspaceKeys.CGH_SCALE_MAX_VAL).toString();
        }
        int offset = (img.getHeight() + g.getFontMetrics().getHeight()) / 2 - 4;
        drawString(g, "0", transformValue(0).x, offset);

        // Inner ticks show fractions of the end values: one third at log2 and two thirds at log4.
        // For example, min -6 and max 6 give -2.0, 2.0, -4.0 and 4.0 there, and -6 and 6 at log16.
        // When parsing fails, as for the words min and max, the inner ticks get empty labels.
        Point pt = transformValue(-Util.CONSTANTS.log2);
        try {
            float minVal = Float.parseFloat(minScale) / 3;
            drawString(g, df.format(minVal), pt.x, offset);

        } catch (NumberFormatException e) {
            drawString(g, "", pt.x, offset);
        }

        Point pt2 = transformValue(+Util.CONSTANTS.log2);
        try {
            float maxVal = Float.parseFloat(maxScale) / 3;
            drawString(g, df.format(maxVal) + "", pt2.x, offset);

        } catch (NumberFormatException e) {
            drawString(g, "", pt2.x, offset);
        }

        Point pt3 = transformValue(-Util.CONSTANTS.log4);
        try {
            float minVal2 = Float.parseFloat(minScale) * 2 / 3;
            drawString(g, df.format(minVal2), pt3.x, offset);
        } catch (NumberFormatException e) {

            drawString(g, "", pt3.x, offset);
        }

        Point pt4 = transformValue(+Util.CONSTANTS.log4);
        try {
            float maxVal2 = Float.parseFloat(maxScale) * 2 / 3;
            drawString(g, df.format(maxVal2) + "", pt4.x, offset);
        } catch (NumberFormatException e) {

            drawString(g, "", pt4.x, offset);
        }

        Point pt5 = transformValue(-Util.CONSTANTS.log8);
        Point pt6 = transformValue(+Util.CONSTANTS.log8);

        // End labels show the raw strings, without parsing or formatting.
        Point pt7 = transformValue(-Util.CONSTANTS.log16);
        drawString(g, minScale, pt7.x, offset);

        Point pt8 = transformValue(+Util.CONSTANTS.log16);
        drawString(g, maxScale, pt8.x, offset);

    }

    /**
     * Draw grid for ideogram just for displaying the scale marking which is 100 to 100000
     * @param g
     *            the g
     */
    public void drawGridForLinear100to100000(Graphics2D g) {
        g.setColor(Color.gray);
        g.setFont(labelFont);
        int offset = (img.getHeight() + g.getFontMetrics().getHeight()) / 2 - 4;
        Point pt = new Point();
        int c = 1;
        double endvalue = 0.0;
        // Reads its range from the intensity or copy number workspace key; if neither pane flag is
        // set, endvalue stays 0 and no label is drawn.
        if (isIntensityPane) {
            endvalue = Double.parseDouble(WorkSpace.getInstance().get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL).toString());
        } else if (isCopyNumberPane) {
            endvalue = Double.parseDouble(WorkSpace.getInstance().get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL).toString());
        }
        // Labels powers of ten from 10 up to 10 raised to endvalue. For example, endvalue 3 draws
        // 10, 100 and 1000.
        while (c <= endvalue) {
            pt = getLinear100to100000(3.32 * c);
            int xValue = (int) Math.pow(10, c);
            drawString(g, "" + xValue, pt.x, offset);
            c = c + 1;
        }
    }

    /** Draws the scale marking for the 0 to 8 log scale. */
    public void drawGridForIdeogramForLog16CGH(Graphics2D g) {
        g.setColor(Color.gray);
        g.setFont(labelFont);
        int offset = (img.getHeight() + g.getFontMetrics().getHeight()) / 2 - 4;
        // Positions step by one index while the label text doubles after 1, giving 0, 1, 2, 4 and
        // 8 at indexes 0 to 4.
        drawString(g, "0", getDynamicPoint(0).x, offset);
        drawString(g, "1", getDynamicPoint(1).x, offset);
        drawString(g, "2", getDynamicPoint(2).x, offset);
        drawString(g, "4", getDynamicPoint(3).x, offset);
        drawString(g, "8", getDynamicPoint(4).x, offset);
    }

    /**
     * Works like drawGridForIntensityScale, but builds the positive inner and end labels from
     * minScale too and puts a minus sign before the negative ones. In CH3 mode both strings are
     * forced to 8, giving -2.7, 2.7, -5.3, 5.3, -8 and 8.
     */
    public void drawGridForCH3Linear(Graphics2D g) {
        WorkSpace workspace = WorkSpace.getInstance();
        Experiments experiments = workspace.getExperiments();
        if (experiments == null) {
            workspace.set(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL, null);
        } else if (experiments.getSelectedExperiment() == null) {
            workspace.set(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL, null);

        }
        String minScale = "min";
        String maxScale = "max";

        DecimalFormat df = new DecimalFormat("#0.0");
        g.setColor(Color.gray);
        g.setFont(labelFont);

        if (workspace.get(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL) != null) {
            minScale = workspace.get(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL).toString();
            maxScale = workspace.get(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL).toString();
        }
        if (CGHUtil.isCH3()) {
            minScale = "8";
            maxScale = "8";
        }

        int offset = (img.getHeight() + g.getFontMetrics().getHeight()) / 2 - 4;
        drawString(g, "0", transformValue(0).x, offset);

        Point pt = transformValue(-Util.CONSTANTS.log2);

        try {
            float minVal = Float.parseFloat(minScale) / 3;
            drawString(g, "-" + df.format(minVal), pt.x, offset);

        } catch (NumberFormatException e) {
            drawString(g, "", pt.x, offset);
        }

        Point pt2 = transformValue(+Util.CONSTANTS.log2);
        try {
            float maxVal = Float.parseFloat(minScale) / 3;
            drawString(g, df.format(maxVal) + "", pt2.x, offset);

        } catch (NumberFormatException e) {
            drawString(g, "", pt2.x, offset);
        }

        Point pt3 = transformValue(-Util.CONSTANTS.log4);
        try {
            float minVal2 = Float.parseFloat(minScale) * 2 / 3;
            drawString(g, "-" + df.format(minVal2), pt3.x, offset);
        } catch (NumberFormatException e) {

            drawString(g, "", pt3.x, offset);
        }

        Point pt4 = transformValue(+Util.CONSTANTS.log4);
        try {
            float maxVal2 = Float.parseFloat(minScale) * 2 / 3;
            drawString(g, df.format(maxVal2) + "", pt4.x, offset);
        } catch (NumberFormatException e) {
            drawString(g, "", pt4.x, offset);
        }

        Point pt5 = transformValue(-Util.CONSTANTS.log8);
        Point pt6 = transformValue(+Util.CONSTANTS.log8);

        Point pt7 = transformValue(-Util.CONSTANTS.log16);
        drawString(g, "-" + minScale, pt7.x, offset);

        Point pt8 = transformValue(+Util.CONSTANTS.log16);
        drawString(g, maxScale, pt8.x, offset);

    }

    /* This method is to draw for all non linear scale in idiogram */
    public void drawGridForIdeogramForLog16(Graphics2D g) {
        g.setColor(Color.gray);
        g.setFont(labelFont);
        int offset = (img.getHeight() + g.getFontMetrics().getHeight()) / 2 - 4;
        Point pt = transformValue(0);
        // Throws if the workspace key is absent or not numeric, because toString and parseDouble
        // are called directly.
        double endvalue = Double.parseDouble(WorkSpace.getInstance().get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL).toString());
        // Truncation to an int sets the first label. For example, endvalue 3 gives the labels 3
        // down to -3, and 2.5 gives 2 down to -2, since -3 is below -2.5. Each label sits at its
        // index times log2.
        int i = (int) endvalue;
        while (i >= endvalue * (-1)) {
            Point pt2 = transformValue(i * Util.CONSTANTS.log2);

            drawString(g, "" + i, pt2.x, offset);
            i = i - 1;
        }

    }

    /**
     * Fixed labels: 0, then plus or minus 1 at log2, plus or minus 2 at log4 and plus or minus 5
     * at log32.
     */
    public void drawGridForIdeogramForLog32(Graphics2D g) {
        g.setColor(Color.gray);
        g.setFont(labelFont);
        int offset = (img.getHeight() + g.getFontMetrics().getHeight()) / 2 - 4;
        Point pt = transformValue(0);

        drawString(g, "0", pt.x, offset);

        Point pt2 = transformValue(-Util.CONSTANTS.log2);
        drawString(g, "-1", pt2.x, offset);

        Point pt3 = transformValue(+Util.CONSTANTS.log2);
        drawString(g, "+1", pt3.x, offset);

        Point pt4 = transformValue(-Util.CONSTANTS.log4);
        drawString(g, "-2", pt4.x, offset);

        Point pt5 = transformValue(+Util.CONSTANTS.log4);
        drawString(g, "+2", pt5.x, offset);

        Point pt6 = transformValue(-Util.CONSTANTS.log8);
        Point pt7 = transformValue(+Util.CONSTANTS.log8);

        Point pt8 = transformValue(-Util.CONSTANTS.log32);
        drawString(g, "-5", pt8.x, offset);

        Point pt9 = transformValue(+Util.CONSTANTS.log32);
        drawString(g, "+5", pt9.x, offset);
    }

    /**
     * Draws the string horizontally centered on the x coordinate provided in param, if a scale is required.
     * @param g
     *            Graphics object
     * @param str
     *            string to print
     * @param x
     *            x coordinate
     * @param y
     *            y coordinate
     */
    private void drawString(Graphics2D g, String str, int x, int y) {
        if (scaleRequired) {
            // Subtracts the centre of the text bounds to centre the string. For example, a string
            // 12 pixels wide at x 100 starts at 94.
            g.drawString(str, (x - (int) g.getFontMetrics().getStringBounds(str, g).getCenterX()), y);
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (!isViewRotated()) {
            // Component.createImage returns null when the component is not displayable, which the
            // check below catches. The rotated case makes an image as wide as the component is
            // tall, so labels are laid out along that length.
            img = (BufferedImage) createImage(getWidth(), getHeight());
        } else {
            img = new BufferedImage(getHeight(), getWidth(), BufferedImage.TYPE_INT_ARGB);
        }
        if (img == null) {
            return;
        }
        Graphics2D g1 = (Graphics2D) img.getGraphics();

        // Penetrance labels win whenever that flag is set, and it starts as true, so ideogram
        // scale labels appear only after setPenetrancePlotVisible(false).
        if (isPenetrancePlotVisible()) {
            drawGridForPenetrancePlot(g1);
        } else {
            drawGridForIdeogram(g1);
        }
        if (!isViewRotated()) {
            g.drawImage(img, 0, 0, this);
        } else {
            ((Graphics2D) g).translate(0, img.getWidth());
            ((Graphics2D) g).rotate(-Math.toRadians(90));
            // The translate and the -90 degree rotation map the image onto the component turned
            // counter-clockwise. The reverse steps that follow restore the caller's transform in
            // the opposite order.
            g.drawImage(img, 0, 0, this);
            ((Graphics2D) g).rotate(Math.toRadians(90));
            ((Graphics2D) g).translate(0, -img.getWidth());
        }
    }

    /**
     * Draw grid for penetrance plot.
     * @param g
     *            the g
     */
    private void drawGridForPenetrancePlot(Graphics2D g) {
        Font originalFont = g.getFont();
        Font currentFont = new Font("SansSerif", Font.PLAIN, 9);
        g.setFont(currentFont);
        boolean drawNext = true;
        // Runs over -100 to 100 in steps of 20, and the toggle skips every other value, with 0
        // always drawn. Tracing it gives the labels 100, 60, 20, 0, 20, 60, 100 as absolute
        // values.
        for (int i = -100; i < 101; i = i + 20) {
            Point pt = getPoint(i, 0);
            // Width is measured on the signed string, so a minus sign counts toward the centring
            // even though the drawn text omits it.
            int width = (int) g.getFontMetrics().getStringBounds(Integer.toString(i), g).getWidth();
            g.setPaint(Color.gray);
            if (drawNext || i == 0) {
                g.drawString(Integer.toString(Math.abs(i)), pt.x - width / 2, 13);
            }
            drawNext = drawNext ? false : true;
        }
        g.setFont(originalFont);
    }

    /**
     * Gets the point.
     * @param y
     *            the y
     * @param offset
     *            the offset
     * @return the point
     */
    @SuppressWarnings("unused")
    private Point getPoint(double y, double offset) {
        double dx;
        // Maps percent to x with the centre at zero. For example, an image 500 pixels wide places
        // -100 at -200+250 = 50 and 100 at 450.
        dx = img.getWidth() * y / (MAX_PERCENTAGE) + (img.getWidth() / 2);
        return new Point((int) dx, 0);

    }

    /**
     * Gets the penetrance plot visible.
     * @return the penetrance plot visible
     */
    public boolean isPenetrancePlotVisible() {
        return penetrancePlotVisible;
    }

    /**
     * Sets the penetrance plot visible.
     * @param penetrancePlotVisible
     *            the new penetrance plot visible
     */
    public void setPenetrancePlotVisible(boolean penetrancePlotVisible) {
        this.penetrancePlotVisible = penetrancePlotVisible;
    }

    /**
     * Gets the common aberration visible.
     * @return the common aberration visible
     */
    public boolean isCommonAberrationVisible() {
        return commonAberrationVisible;
    }

    /**
     * Sets the common aberration visible.
     * @param commonAberrationVisible
     *            the new common aberration visible
     */

    public void setCommonAberrationVisible(boolean commonAberrationVisible) {
        this.commonAberrationVisible = commonAberrationVisible;
    }

    /**
     * Returns the scale type that drawGridForIdeogram dispatches on.
     */
    public ChromosomeDataPane.ScaleType isScaleType() {
        return scaleType;
    }

    public void setScaleType(ChromosomeDataPane.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setScaleRequired(boolean isScale) {

        this.scaleRequired = isScale;
    }

    /**
     * Must be set before a repaint of a copy number pane to affect the limits that GraphPane
     * computes.
     */
    public void setMaxCopyNumValue(double maxCopyNumValue) {
        this.maxCopyNumValue = maxCopyNumValue;
    }

}
