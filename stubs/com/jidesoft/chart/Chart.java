// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: a panel that plots its models
// (points, lines, bars or a pie, by each model's style) against an x and a y axis, with grid lines, tick labels,
// annotations and the drawables (markers, zoomer) on top.
package com.jidesoft.chart;

import com.jidesoft.chart.annotation.Annotation;
import com.jidesoft.chart.annotation.AutoPositionedLabel;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.chart.axis.Tick;
import com.jidesoft.chart.event.MouseDragPanner;
import com.jidesoft.chart.event.PointDescriptor;
import com.jidesoft.chart.event.PointSelection;
import com.jidesoft.chart.event.RubberBandZoomer;
import com.jidesoft.chart.event.ZoomOrientation;
import com.jidesoft.chart.model.AnnotatedChartModel;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.Highlight;
import com.jidesoft.chart.render.BarRenderer2D;
import com.jidesoft.chart.render.Pie3DRenderer;
import com.jidesoft.chart.render.SphericalPointRenderer;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.range.Category;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Positionable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class Chart extends JPanel {
    private static final Color[] PALETTE = {Color.blue, Color.red, new Color(0, 150, 0), Color.orange, Color.magenta,
            Color.cyan.darker(), Color.darkGray, Color.pink.darker()};

    private final List<ChartModel> models = new ArrayList<ChartModel>();
    private final Map<ChartModel, ChartStyle> styles = new IdentityHashMap<ChartModel, ChartStyle>();
    private final Map<ChartModel, Axis> modelAxes = new IdentityHashMap<ChartModel, Axis>();
    private final Map<ChartModel, Integer> zOrders = new IdentityHashMap<ChartModel, Integer>();
    private final Map<Highlight, ChartStyle> highlightStyles = new HashMap<Highlight, ChartStyle>();
    private final List<Drawable> drawables = new ArrayList<Drawable>();
    /** Bars and pie segments drawn in the last paint, for hit tests. */
    private final List<Shape> hitShapes = new ArrayList<Shape>();
    private final List<PointDescriptor> hitPoints = new ArrayList<PointDescriptor>();

    private Axis xAxis = new NumericAxis(0, 1);
    private Axis yAxis = new NumericAxis(0, 1);
    private Color chartBackground;
    private Color gridColor = new Color(220, 220, 220);
    private boolean horizontalGridLinesVisible = true;
    private boolean verticalGridLinesVisible = true;
    private boolean horizontalMinorGridLinesVisible;
    private boolean verticalMinorGridLinesVisible;
    private Font tickFont;
    private AutoPositionedLabel title;
    private ChartType chartType = ChartType.XY;
    private BarRenderer2D barRenderer;
    private SphericalPointRenderer pointRenderer;
    private Pie3DRenderer pieSegmentRenderer = new Pie3DRenderer();
    private int barGap = 2;
    private int maxBarWidth;
    private BarResizePolicy barResizePolicy = BarResizePolicy.RESIZE_ON;
    private boolean autoRanging;
    private DefaultAutoRanger autoRanger = new DefaultAutoRanger(null, null, null, null);
    private boolean shadowVisible;
    private boolean animateOnShow;
    private int lazyRenderingThreshold;
    private boolean rolloverEnabled;
    private MouseDragPanner mousePanner;
    private RubberBandZoomer mouseZoomer;
    private Chartable currentChartPoint;
    /** The plot area while a paint is running (so it is worked out once per paint). */
    private Rectangle paintingPlot;

    public Chart() {
        setOpaque(true);
        setBackground(Color.white);
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                trackCurrentPoint(e.getPoint());
            }
        });
    }

    public Chart(String name) {
        this();
        setName(name);
    }

    // ---------------------------------------------------------------- models

    public synchronized Chart addModel(ChartModel model) {
        return addModel(model, null, null);
    }

    public Chart addModel(ChartModel model, ChartStyle style) {
        return addModel(model, null, style);
    }

    public Chart addModel(ChartModel model, Axis axis) {
        return addModel(model, axis, null);
    }

    /** Adds a model drawn in the given style against the given y axis (null: the chart's own). */
    public synchronized Chart addModel(ChartModel model, Axis axis, ChartStyle style) {
        if (!models.contains(model)) {
            models.add(model);
        }
        if (style == null && !styles.containsKey(model)) {
            Color color = PALETTE[(models.size() - 1) % PALETTE.length];
            style = new ChartStyle(color, true, true);
        }
        if (style != null) {
            styles.put(model, style);
        }
        if (axis != null) {
            modelAxes.put(model, axis);
        }
        repaint();
        return this;
    }

    public synchronized ChartModel getModel(String name) {
        for (ChartModel model : models) {
            String modelName = model.getName();
            if (modelName == null ? name == null : modelName.equals(name)) {
                return model;
            }
        }
        return null;
    }

    public synchronized List<ChartModel> getModels() {
        return new ArrayList<ChartModel>(models);
    }

    public synchronized boolean containsModel(ChartModel model) {
        return models.contains(model);
    }

    public synchronized void removeModel(ChartModel model) {
        models.remove(model);
        styles.remove(model);
        modelAxes.remove(model);
        zOrders.remove(model);
        repaint();
    }

    public synchronized void removeModels() {
        models.clear();
        styles.clear();
        modelAxes.clear();
        zOrders.clear();
        repaint();
    }

    public synchronized ChartStyle getStyle(ChartModel model) {
        return styles.get(model);
    }

    public synchronized void setStyle(ChartModel model, ChartStyle style) {
        styles.put(model, style);
        repaint();
    }

    /** Points carrying this highlight are drawn in this style instead of their model's. */
    public synchronized void setHighlightStyle(Highlight highlight, ChartStyle style) {
        highlightStyles.put(highlight, style);
    }

    private synchronized ChartStyle getHighlightStyle(Highlight highlight) {
        return highlight == null ? null : highlightStyles.get(highlight);
    }

    /** Models with a higher z order are drawn later, over the others (default 0). */
    public synchronized void setZOrder(ChartModel model, int zOrder) {
        zOrders.put(model, zOrder);
        repaint();
    }

    // ---------------------------------------------------------------- drawables

    public synchronized void addDrawable(Drawable drawable) {
        drawables.add(drawable);
        repaint();
    }

    public synchronized void removeDrawable(Drawable drawable) {
        drawables.remove(drawable);
        repaint();
    }

    public synchronized void removeDrawables() {
        drawables.clear();
        repaint();
    }

    public synchronized boolean containsDrawable(Drawable drawable) {
        return drawables.contains(drawable);
    }

    public synchronized List<Drawable> getDrawables() {
        return new ArrayList<Drawable>(drawables);
    }

    // ---------------------------------------------------------------- axes and looks

    public Axis getXAxis() {
        return xAxis;
    }

    public void setXAxis(Axis xAxis) {
        this.xAxis = xAxis;
        repaint();
    }

    public Axis getYAxis() {
        return yAxis;
    }

    public void setYAxis(Axis yAxis) {
        this.yAxis = yAxis;
        repaint();
    }

    public void setAutoRanging(boolean autoRanging) {
        this.autoRanging = autoRanging;
    }

    public void setAutoRanger(DefaultAutoRanger autoRanger) {
        this.autoRanger = autoRanger;
    }

    public void setChartBackground(Color chartBackground) {
        this.chartBackground = chartBackground;
        repaint();
    }

    public void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
    }

    public void setHorizontalGridLinesVisible(boolean visible) {
        this.horizontalGridLinesVisible = visible;
    }

    public void setVerticalGridLinesVisible(boolean visible) {
        this.verticalGridLinesVisible = visible;
    }

    public void setHorizontalMinorGridLinesVisible(boolean visible) {
        this.horizontalMinorGridLinesVisible = visible;
    }

    public void setVerticalMinorGridLinesVisible(boolean visible) {
        this.verticalMinorGridLinesVisible = visible;
    }

    /** Font of the tick labels of axes that have none of their own. */
    public void setTickFont(Font tickFont) {
        this.tickFont = tickFont;
    }

    public void setTitle(AutoPositionedLabel title) {
        this.title = title;
    }

    public void setChartType(ChartType chartType) {
        this.chartType = chartType;
        repaint();
    }

    public void setBarRenderer(BarRenderer2D barRenderer) {
        this.barRenderer = barRenderer;
    }

    public void setPointRenderer(SphericalPointRenderer pointRenderer) {
        this.pointRenderer = pointRenderer;
    }

    public Pie3DRenderer getPieSegmentRenderer() {
        return pieSegmentRenderer;
    }

    public void setPieSegmentRenderer(Pie3DRenderer pieSegmentRenderer) {
        this.pieSegmentRenderer = pieSegmentRenderer;
    }

    public void setBarGap(int barGap) {
        this.barGap = barGap;
    }

    public void setMaxBarWidth(int maxBarWidth) {
        this.maxBarWidth = maxBarWidth;
    }

    public void setBarResizePolicy(BarResizePolicy barResizePolicy) {
        this.barResizePolicy = barResizePolicy;
    }

    /**
     * This is only stored, so this stub draws no shadows, unlike JIDE Charts, which paints shadows
     * when it is set.
     */
    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
    }

    /**
     * This is only stored, so the chart appears at once here, unlike JIDE Charts, which animates
     * it when first shown if this is set.
     */
    public void setAnimateOnShow(boolean animateOnShow) {
        this.animateOnShow = animateOnShow;
    }

    public void setLazyRenderingThreshold(int lazyRenderingThreshold) {
        this.lazyRenderingThreshold = lazyRenderingThreshold;
    }

    public void setRolloverEnabled(boolean rolloverEnabled) {
        this.rolloverEnabled = rolloverEnabled;
    }

    /** Lays the chart out again and repaints it. */
    public void update() {
        revalidate();
        repaint();
    }

    // ---------------------------------------------------------------- mouse

    public Chart addMousePanner(boolean horizontal, boolean vertical) {
        removeMousePanner();
        mousePanner = new MouseDragPanner(this, horizontal, vertical);
        addMouseListener(mousePanner);
        addMouseMotionListener(mousePanner);
        return this;
    }

    public void removeMousePanner() {
        if (mousePanner != null) {
            removeMouseListener(mousePanner);
            removeMouseMotionListener(mousePanner);
            mousePanner = null;
        }
    }

    public Chart addMouseZoomer(boolean horizontal, boolean vertical) {
        removeMouseZoomer();
        mouseZoomer = new RubberBandZoomer(this);
        mouseZoomer.setZoomOrientation(horizontal && vertical ? ZoomOrientation.BOTH
                : vertical ? ZoomOrientation.VERTICAL : ZoomOrientation.HORIZONTAL);
        addDrawable(mouseZoomer);
        addMouseListener(mouseZoomer);
        addMouseMotionListener(mouseZoomer);
        return this;
    }

    public void removeMouseZoomer() {
        if (mouseZoomer != null) {
            removeDrawable(mouseZoomer);
            removeMouseListener(mouseZoomer);
            removeMouseMotionListener(mouseZoomer);
            mouseZoomer = null;
        }
    }

    /** The point under the mouse (a bar or pie segment, or with rollover on a point within 8 pixels). */
    public Chartable getCurrentChartPoint() {
        return currentChartPoint;
    }

    private void trackCurrentPoint(Point p) {
        PointDescriptor d = containingSegment(p);
        Chartable current = d == null ? null : d.getPoint();
        if (current == null && rolloverEnabled && chartType == ChartType.XY) {
            ChartModel model = nearestModel(p);
            PointSelection s = model == null ? null : nearestPoint(p, model);
            if (s != null && s.getDistance() <= 8) {
                current = s.getSelected();
            }
        }
        currentChartPoint = current;
    }

    // ---------------------------------------------------------------- geometry

    /** The rectangle, in pixels, in which the models are plotted. */
    public Rectangle getPlotArea() {
        if (paintingPlot != null) {
            return new Rectangle(paintingPlot);
        }
        return computePlotArea();
    }

    private Rectangle computePlotArea() {
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        if (title != null && title.getLabel() != null) {
            top += getFontMetrics(title.getFont() != null ? title.getFont() : getFont()).getHeight() + 4;
        }
        if (yAxis != null && yAxis.isVisible()) {
            int w = axisThickness(yAxis, false);
            if (yAxis.getPlacement() == com.jidesoft.chart.axis.AxisPlacement.TRAILING) {
                right += w;
            } else {
                left += w;
            }
        }
        if (xAxis != null && xAxis.isVisible()) {
            int h = axisThickness(xAxis, true);
            if (xAxis.getPlacement() == com.jidesoft.chart.axis.AxisPlacement.TRAILING) {
                top += h;
            } else {
                bottom += h;
            }
        }
        // room for the halves of the end tick labels that stick out past the plot
        if (xAxis != null && xAxis.isVisible() && xAxis.isTicksVisible()) {
            boolean yLeft = yAxis != null && yAxis.isVisible() && yAxis.getPlacement() != com.jidesoft.chart.axis.AxisPlacement.TRAILING;
            boolean yRight = yAxis != null && yAxis.isVisible() && yAxis.getPlacement() == com.jidesoft.chart.axis.AxisPlacement.TRAILING;
            left += yLeft ? 0 : 14;
            right += yRight ? 0 : 14;
        }
        if (yAxis != null && yAxis.isVisible() && yAxis.isTicksVisible()) {
            int half = getFontMetrics(tickFontOf(yAxis)).getHeight() / 2;
            top += half;
            bottom += xAxis != null && xAxis.isVisible() ? 0 : half;
        }
        int pad = 2;
        return new Rectangle(left + pad, top + pad, Math.max(1, getWidth() - left - right - 2 * pad),
                Math.max(1, getHeight() - top - bottom - 2 * pad));
    }

    private Font tickFontOf(Axis axis) {
        if (axis.getTickFont() != null) {
            return axis.getTickFont();
        }
        if (tickFont != null) {
            return tickFont;
        }
        Font font = getFont();
        return font != null ? font : new Font("SansSerif", Font.PLAIN, 11);
    }

    /** Room an axis needs beside the plot: width for a y axis, height for an x axis. */
    private int axisThickness(Axis axis, boolean isX) {
        int room;
        FontMetrics fm = getFontMetrics(tickFontOf(axis));
        if (axis.getLabelWidth() != null) {
            room = axis.getLabelWidth();
        } else if (!axis.isTicksVisible()) {
            room = 2;
        } else {
            int widest = 0;
            for (Tick tick : safeTicks(axis)) {
                if (tick.getLabel() != null) {
                    widest = Math.max(widest, fm.stringWidth(tick.getLabel()));
                }
            }
            double rot = axis.getTickLabelRotation();
            double along = isX ? Math.abs(Math.sin(rot)) * widest + Math.abs(Math.cos(rot)) * fm.getHeight()
                    : Math.abs(Math.cos(rot)) * widest + Math.abs(Math.sin(rot)) * fm.getHeight();
            room = (int) Math.ceil(along) + axis.getTickLength() + axis.getTickLabelOffset() + 2;
        }
        if (axis.getLabel() != null && axis.isLabelVisible()) {
            room += fm.getHeight() + 2;
        }
        return room;
    }

    private Tick[] safeTicks(Axis axis) {
        try {
            return axis.getTicks();
        } catch (RuntimeException e) {
            return new Tick[0];
        }
    }

    private static double fraction(Axis axis, double value) {
        double min = axis.minimum();
        double max = axis.maximum();
        double f = max == min ? 0.5 : (value - min) / (max - min);
        return axis.isFlipped() ? 1 - f : f;
    }

    private static double value(Axis axis, double fraction) {
        double f = axis.isFlipped() ? 1 - fraction : fraction;
        return axis.minimum() + f * (axis.maximum() - axis.minimum());
    }

    private double toPixelX(Rectangle plot, double x) {
        return plot.x + fraction(xAxis, x) * plot.width;
    }

    private double toPixelY(Rectangle plot, Axis axis, double y) {
        return plot.y + plot.height - fraction(axis, y) * plot.height;
    }

    /** The pixel at which a user (data) point is drawn. */
    public Point calculatePixelPoint(Point2D userPoint) {
        Rectangle plot = getPlotArea();
        return new Point((int) Math.round(toPixelX(plot, userPoint.getX())),
                (int) Math.round(toPixelY(plot, yAxis, userPoint.getY())));
    }

    /** The user (data) point drawn at a pixel. */
    public Point2D.Double calculateUserPoint(Point pixel) {
        Rectangle plot = getPlotArea();
        double fx = (pixel.getX() - plot.x) / plot.width;
        double fy = (plot.y + plot.height - pixel.getY()) / plot.height;
        return new Point2D.Double(value(xAxis, fx), value(yAxis, fy));
    }

    private synchronized Axis yAxisOf(ChartModel model) {
        Axis axis = modelAxes.get(model);
        return axis != null ? axis : yAxis;
    }

    // ---------------------------------------------------------------- picking

    /** The model with the point nearest to the pixel, or null when no model has points. */
    public ChartModel nearestModel(Point p) {
        ChartModel best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (ChartModel model : getModels()) {
            PointSelection s = nearestPoint(p, model);
            if (s != null && s.getDistance() < bestDistance) {
                bestDistance = s.getDistance();
                best = model;
            }
        }
        return best;
    }

    /** The point of the model nearest to the pixel, with its distance in pixels. */
    public PointSelection nearestPoint(Point p, ChartModel model) {
        if (model == null) {
            return null;
        }
        Rectangle plot = getPlotArea();
        Axis axis = yAxisOf(model);
        Chartable best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        try {
            int n = model.getPointCount();
            for (int i = 0; i < n; i++) {
                Chartable c = model.getPoint(i);
                if (c == null || c.getX() == null || c.getY() == null) {
                    continue;
                }
                double dx = toPixelX(plot, c.getX().position()) - p.getX();
                double dy = toPixelY(plot, axis, c.getY().position()) - p.getY();
                double d = Math.sqrt(dx * dx + dy * dy);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = c;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // the model changed while it was searched
        }
        return best == null ? null : new PointSelection(best, bestDistance);
    }

    /** The bar or pie segment drawn under the pixel, or null. */
    public PointDescriptor containingSegment(Point p) {
        synchronized (hitShapes) {
            for (int i = hitShapes.size() - 1; i >= 0; i--) {
                if (hitShapes.get(i).contains(p)) {
                    return hitPoints.get(i);
                }
            }
        }
        return null;
    }

    /** Colour of a bar: its highlight's style if it has one, else its model's. */
    public synchronized Color getBarColor(ChartModel model, Chartable point) {
        ChartStyle style = point == null ? null : getHighlightStyle(point.getHighlight());
        if (style == null) {
            style = styles.get(model);
        }
        return style == null || style.getBarColor() == null ? Color.gray : style.getBarColor();
    }

    // ---------------------------------------------------------------- painting

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        List<ChartModel> ordered;
        List<Drawable> drawn;
        synchronized (this) {
            if (autoRanging) {
                autoRange();
            }
            ordered = new ArrayList<ChartModel>(models);
            Collections.sort(ordered, (a, b) -> Integer.compare(zOrderOf(a), zOrderOf(b)));
            drawn = new ArrayList<Drawable>(drawables);
            Collections.sort(drawn, (a, b) -> Integer.compare(zOrderOf(a), zOrderOf(b)));
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            Rectangle plot = computePlotArea();
            paintingPlot = plot;
            synchronized (hitShapes) {
                hitShapes.clear();
                hitPoints.clear();
            }
            paintTitle(g2);
            if (chartBackground != null) {
                g2.setColor(chartBackground);
                g2.fill(plot);
            }
            if (chartType == ChartType.PIE) {
                paintPie(g2, plot, ordered);
            } else {
                paintGrid(g2, plot);
                for (ChartModel model : ordered) {
                    try {
                        paintModel(g2, plot, model);
                    } catch (IndexOutOfBoundsException e) {
                        // the model changed while it was painted; the next paint shows it
                    }
                }
                paintDrawables(g2, plot, drawn);
                if (yAxis != null && yAxis.isVisible()) {
                    paintAxis(g2, yAxis, false, plot);
                }
                if (xAxis != null && xAxis.isVisible()) {
                    paintAxis(g2, xAxis, true, plot);
                }
            }
        } finally {
            paintingPlot = null;
            g2.dispose();
        }
    }

    private int zOrderOf(ChartModel model) {
        Integer z = zOrders.get(model);
        return z == null ? 0 : z;
    }

    private void autoRange() {
        double[] x = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
        double[] y = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
        for (ChartModel model : models) {
            for (int i = 0; i < model.getPointCount(); i++) {
                Chartable c = model.getPoint(i);
                extend(x, c.getX());
                extend(y, c.getY());
            }
        }
        if (x[0] <= x[1] && xAxis instanceof NumericAxis) {
            double[] r = autoRanger.range(true, x[0], x[1]);
            xAxis.setRange(new NumericRange(r[0], r[1]));
        }
        if (y[0] <= y[1]) {
            double[] r = autoRanger.range(false, y[0], y[1]);
            yAxis.setRange(new NumericRange(r[0], r[1]));
        }
    }

    private static void extend(double[] span, Positionable p) {
        if (p != null && !Double.isNaN(p.position())) {
            span[0] = Math.min(span[0], p.position());
            span[1] = Math.max(span[1], p.position());
        }
    }

    private void paintTitle(Graphics2D g) {
        if (title == null || title.getLabel() == null) {
            return;
        }
        g.setFont(title.getFont() != null ? title.getFont() : getFont());
        g.setColor(title.getColor() != null ? title.getColor() : Color.black);
        FontMetrics fm = g.getFontMetrics();
        g.drawString(title.getLabel(), (getWidth() - fm.stringWidth(title.getLabel())) / 2, fm.getAscent() + 2);
    }

    private void paintGrid(Graphics2D g, Rectangle plot) {
        g.setColor(gridColor == null ? Color.lightGray : gridColor);
        if (horizontalGridLinesVisible && yAxis != null) {
            Tick[] ticks = safeTicks(yAxis);
            for (int i = 0; i < ticks.length; i++) {
                int y = (int) Math.round(toPixelY(plot, yAxis, ticks[i].getPosition()));
                if (y >= plot.y && y <= plot.y + plot.height) {
                    g.drawLine(plot.x, y, plot.x + plot.width, y);
                }
                if (horizontalMinorGridLinesVisible && i + 1 < ticks.length) {
                    int m = (int) Math.round(toPixelY(plot, yAxis, (ticks[i].getPosition() + ticks[i + 1].getPosition()) / 2));
                    g.setColor(lighter(gridColor));
                    g.drawLine(plot.x, m, plot.x + plot.width, m);
                    g.setColor(gridColor == null ? Color.lightGray : gridColor);
                }
            }
        }
        if (verticalGridLinesVisible && xAxis != null) {
            Tick[] ticks = safeTicks(xAxis);
            for (int i = 0; i < ticks.length; i++) {
                int x = (int) Math.round(toPixelX(plot, ticks[i].getPosition()));
                if (x >= plot.x && x <= plot.x + plot.width) {
                    g.drawLine(x, plot.y, x, plot.y + plot.height);
                }
                if (verticalMinorGridLinesVisible && i + 1 < ticks.length) {
                    int m = (int) Math.round(toPixelX(plot, (ticks[i].getPosition() + ticks[i + 1].getPosition()) / 2));
                    g.setColor(lighter(gridColor));
                    g.drawLine(m, plot.y, m, plot.y + plot.height);
                    g.setColor(gridColor == null ? Color.lightGray : gridColor);
                }
            }
        }
    }

    private static Color lighter(Color c) {
        Color base = c == null ? Color.lightGray : c;
        return new Color(base.getRed(), base.getGreen(), base.getBlue(), Math.max(1, base.getAlpha() / 2));
    }

    private void paintModel(Graphics2D g, Rectangle plot, ChartModel model) {
        ChartStyle style = getStyle(model);
        if (style == null) {
            style = ChartStyle.DEFAULT_STYLE;
        }
        Axis axis = yAxisOf(model);
        int n = model.getPointCount();
        Graphics2D clipped = (Graphics2D) g.create();
        try {
            clipped.clip(plot);
            if (n > 0 && (style.isLinesVisible() || style.getLineFill() != null)) {
                paintLine(clipped, plot, axis, model, style, n);
            }
            if (n > 0 && style.isBarsVisible()) {
                paintBars(barRenderer != null ? g : clipped, plot, axis, model, style, n);
            }
            if (n > 0 && style.isPointsVisible()) {
                paintPoints(clipped, plot, axis, model, style, n);
            }
            if (model instanceof AnnotatedChartModel) {
                AnnotatedChartModel annotated = (AnnotatedChartModel) model;
                for (int i = 0; i < annotated.getAnnotationCount(); i++) {
                    Annotation annotation = annotated.getAnnotation(i);
                    if (annotation != null) {
                        annotation.draw(clipped, this);
                    }
                }
            }
        } finally {
            clipped.dispose();
        }
    }

    private void paintLine(Graphics2D g, Rectangle plot, Axis axis, ChartModel model, ChartStyle style, int n) {
        Path2D.Double path = new Path2D.Double();
        boolean started = false;
        double firstX = 0;
        double lastX = 0;
        double firstY = 0;
        double lastY = 0;
        for (int i = 0; i < n; i++) {
            Chartable c = model.getPoint(i);
            if (c == null || c.getX() == null || c.getY() == null || Double.isNaN(c.getY().position())
                    || Double.isNaN(c.getX().position())) {
                continue;
            }
            double px = toPixelX(plot, c.getX().position());
            double py = toPixelY(plot, axis, c.getY().position());
            if (!started) {
                path.moveTo(px, py);
                firstX = px;
                firstY = py;
                started = true;
            } else {
                path.lineTo(px, py);
            }
            lastX = px;
            lastY = py;
        }
        if (!started) {
            return;
        }
        if (model.isCyclical()) {
            path.closePath();
        }
        Paint fill = style.getLineFill();
        if (fill != null) {
            Path2D.Double area = new Path2D.Double(path);
            if (style.getLineFillOrientation() == Orientation.horizontal) {
                double base = toPixelX(plot, clamp(0, xAxis));
                area.lineTo(base, lastY);
                area.lineTo(base, firstY);
            } else {
                double base = toPixelY(plot, axis, clamp(0, axis));
                area.lineTo(lastX, base);
                area.lineTo(firstX, base);
            }
            area.closePath();
            g.setPaint(fill);
            g.fill(area);
        }
        if (style.isLinesVisible()) {
            g.setColor(style.getLineColor() == null ? Color.black : style.getLineColor());
            g.setStroke(new BasicStroke(Math.max(1, style.getLineWidth())));
            g.draw(path);
        }
    }

    private static double clamp(double value, Axis axis) {
        double min = Math.min(axis.minimum(), axis.maximum());
        double max = Math.max(axis.minimum(), axis.maximum());
        return Math.max(min, Math.min(max, value));
    }

    private void paintBars(Graphics2D g, Rectangle plot, Axis axis, ChartModel model, ChartStyle style, int n) {
        boolean vertical = style.getBarOrientation() != Orientation.horizontal;
        double slot = (vertical ? plot.width : plot.height) / (double) (n + 1);
        double breadth = slot - barGap;
        if (maxBarWidth > 0) {
            breadth = Math.min(breadth, maxBarWidth);
        }
        breadth = Math.max(breadth, barRenderer != null ? barRenderer.getMinimumBreadth() : 1);
        for (int i = 0; i < n; i++) {
            Chartable c = model.getPoint(i);
            if (c == null || c.getX() == null || c.getY() == null) {
                continue;
            }
            double x;
            double y;
            double length;
            double width;
            double height;
            if (vertical) {
                double center = toPixelX(plot, c.getX().position());
                double top = toPixelY(plot, axis, c.getY().position());
                double base = toPixelY(plot, axis, clamp(0, axis));
                x = center - breadth / 2;
                y = Math.min(top, base);
                width = breadth;
                length = Math.abs(base - top);
                height = length;
            } else {
                double center = toPixelY(plot, axis, c.getY().position());
                double end = toPixelX(plot, c.getX().position());
                double base = toPixelX(plot, clamp(0, xAxis));
                x = Math.min(end, base);
                y = center - breadth / 2;
                length = Math.abs(end - base);
                width = length;
                height = breadth;
            }
            Shape shape;
            if (barRenderer != null) {
                shape = barRenderer.renderBar(g, this, model, c, false, false, false, x, y, vertical ? breadth : length,
                        vertical ? length : breadth);
            } else {
                shape = new Rectangle2D.Double(x, y, width, height);
                g.setColor(getBarColor(model, c));
                g.fill(shape);
            }
            if (shape != null) {
                synchronized (hitShapes) {
                    hitShapes.add(shape);
                    hitPoints.add(new PointDescriptor(c));
                }
            }
        }
    }

    private void paintPoints(Graphics2D g, Rectangle plot, Axis axis, ChartModel model, ChartStyle style, int n) {
        Color color = style.getPointColor() == null ? Color.black : style.getPointColor();
        int size = Math.max(1, style.getPointSize());
        PointShape shape = style.getPointShape() == null ? PointShape.DISC : style.getPointShape();
        g.setColor(color);
        if (pointRenderer != null) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        for (int i = 0; i < n; i++) {
            Chartable c = model.getPoint(i);
            if (c == null || c.getX() == null || c.getY() == null) {
                continue;
            }
            double px = toPixelX(plot, c.getX().position());
            double py = toPixelY(plot, axis, c.getY().position());
            if (px < plot.x - size || px > plot.x + plot.width + size || py < plot.y - size
                    || py > plot.y + plot.height + size || Double.isNaN(px) || Double.isNaN(py)) {
                continue;
            }
            ChartStyle highlighted = getHighlightStyle(c.getHighlight());
            if (highlighted != null && highlighted.getPointColor() != null) {
                g.setColor(highlighted.getPointColor());
            }
            if (pointRenderer != null) {
                pointRenderer.renderPoint(g, highlighted != null && highlighted.getPointColor() != null
                        ? highlighted.getPointColor() : color, px, py, size);
            } else {
                paintPoint(g, shape, (int) Math.round(px), (int) Math.round(py), size);
            }
            if (highlighted != null) {
                g.setColor(color);
            }
        }
    }

    private static void paintPoint(Graphics2D g, PointShape shape, int x, int y, int size) {
        int h = size / 2;
        switch (shape) {
        case CIRCLE:
            g.drawOval(x - h, y - h, size, size);
            break;
        case SQUARE:
            g.drawRect(x - h, y - h, size, size);
            break;
        case BOX:
            g.fillRect(x - h, y - h, size, size);
            break;
        case UPRIGHT_CROSS:
            g.drawLine(x - h, y, x + h, y);
            g.drawLine(x, y - h, x, y + h);
            break;
        case DIAGONAL_CROSS:
            g.drawLine(x - h, y - h, x + h, y + h);
            g.drawLine(x - h, y + h, x + h, y - h);
            break;
        default:
            if (size <= 2) {
                g.fillRect(x - h, y - h, size, size);
            } else {
                g.fillOval(x - h, y - h, size, size);
            }
            break;
        }
    }

    private void paintDrawables(Graphics2D g, Rectangle plot, List<Drawable> ordered) {
        for (Drawable drawable : ordered) {
            Graphics2D clipped = (Graphics2D) g.create();
            try {
                clipped.clip(plot);
                drawable.draw(clipped);
            } finally {
                clipped.dispose();
            }
        }
    }

    private static int zOrderOf(Drawable drawable) {
        return drawable instanceof RectangularRegionMarker ? ((RectangularRegionMarker) drawable).getZOrder() : 0;
    }

    private void paintPie(Graphics2D g, Rectangle plot, List<ChartModel> pieModels) {
        if (pieSegmentRenderer == null) {
            return;
        }
        List<Chartable> points = new ArrayList<Chartable>();
        for (ChartModel model : pieModels) {
            for (int i = 0; i < model.getPointCount(); i++) {
                points.add(model.getPoint(i));
            }
        }
        int n = points.size();
        double[] values = new double[n];
        Color[] colors = new Color[n];
        String[] labels = new String[n];
        for (int i = 0; i < n; i++) {
            Chartable c = points.get(i);
            values[i] = c.getY() == null ? 0 : c.getY().position();
            ChartStyle style = getHighlightStyle(c.getHighlight());
            colors[i] = style != null && style.getBarColor() != null ? style.getBarColor()
                    : Color.getHSBColor(i / (float) Math.max(1, n), 0.8f, 0.9f);
            Positionable x = c.getX();
            labels[i] = x instanceof Category ? ((Category<?>) x).getName() : x == null ? null : String.valueOf(x.position());
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            if (tickFont != null) {
                g2.setFont(tickFont);
            }
            double size = Math.max(10, Math.min(plot.width, plot.height) * 0.6);
            double px = plot.x + (plot.width - size) / 2;
            double py = plot.y + (plot.height - size) / 2;
            List<Shape> shapes = pieSegmentRenderer.renderPie(g2, px, py, size, size, values, colors, labels);
            synchronized (hitShapes) {
                for (int i = 0; i < shapes.size() && i < n; i++) {
                    hitShapes.add(shapes.get(i));
                    hitPoints.add(new PointDescriptor(points.get(i)));
                }
            }
        } finally {
            g2.dispose();
        }
    }

    private void paintAxis(Graphics2D g, Axis axis, boolean isX, Rectangle plot) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            boolean trailing = axis.getPlacement() == com.jidesoft.chart.axis.AxisPlacement.TRAILING;
            g2.setColor(axis.getAxisColor() == null ? Color.black : axis.getAxisColor());
            int edge;
            if (isX) {
                edge = trailing ? plot.y : plot.y + plot.height;
                g2.drawLine(plot.x, edge, plot.x + plot.width, edge);
            } else {
                edge = trailing ? plot.x + plot.width : plot.x;
                g2.drawLine(edge, plot.y, edge, plot.y + plot.height);
            }
            if (axis.isTicksVisible()) {
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.setFont(tickFontOf(axis));
                FontMetrics fm = g2.getFontMetrics();
                int out = trailing ? -1 : 1;
                if (!isX) {
                    out = trailing ? 1 : -1;
                }
                for (Tick tick : safeTicks(axis)) {
                    double pos = tick.getPosition();
                    double lo = Math.min(axis.minimum(), axis.maximum());
                    double hi = Math.max(axis.minimum(), axis.maximum());
                    if (pos < lo || pos > hi) {
                        continue;
                    }
                    int length = tick.isMajor() ? axis.getTickLength() : axis.getMinorTickLength();
                    int p = (int) Math.round(isX ? toPixelX(plot, pos) : toPixelY(plot, axis, pos));
                    g2.setColor(axis.getTickColor() == null ? Color.black : axis.getTickColor());
                    if (isX) {
                        g2.drawLine(p, edge, p, edge + out * length);
                    } else {
                        g2.drawLine(edge, p, edge + out * length, p);
                    }
                    String label = tick.getLabel();
                    if (label == null || label.length() == 0) {
                        continue;
                    }
                    g2.setColor(axis.getTickLabelColor() == null ? Color.black : axis.getTickLabelColor());
                    int gap = length + axis.getTickLabelOffset();
                    paintTickLabel(g2, fm, label, isX, out, isX ? p : edge + out * gap, isX ? edge + out * gap : p,
                            axis.getTickLabelRotation());
                }
            }
            if (axis.getLabel() != null && axis.isLabelVisible()) {
                g2.setColor(axis.getTickLabelColor() == null ? Color.black : axis.getTickLabelColor());
                FontMetrics fm = g2.getFontMetrics();
                String label = axis.getLabel();
                if (isX) {
                    int y = trailing ? fm.getAscent() : getHeight() - fm.getDescent();
                    g2.drawString(label, plot.x + (plot.width - fm.stringWidth(label)) / 2, y);
                } else {
                    AffineTransform at = g2.getTransform();
                    int x = trailing ? getWidth() - fm.getDescent() : fm.getAscent();
                    g2.translate(x, plot.y + (plot.height + fm.stringWidth(label)) / 2);
                    g2.rotate(-Math.PI / 2);
                    g2.drawString(label, 0, 0);
                    g2.setTransform(at);
                }
            }
        } finally {
            g2.dispose();
        }
    }

    private static void paintTickLabel(Graphics2D g, FontMetrics fm, String label, boolean isX, int out, int x, int y,
            double rotation) {
        int w = fm.stringWidth(label);
        if (rotation == 0) {
            if (isX) {
                int baseline = out > 0 ? y + fm.getAscent() : y - fm.getDescent();
                g.drawString(label, x - w / 2, baseline);
            } else {
                int left = out < 0 ? x - w : x;
                g.drawString(label, left, y + (fm.getAscent() - fm.getDescent()) / 2);
            }
            return;
        }
        AffineTransform at = g.getTransform();
        g.translate(x, y);
        g.rotate(rotation);
        if (isX) {
            g.drawString(label, out > 0 ? 0 : -w, (fm.getAscent() - fm.getDescent()) / 2);
        } else {
            g.drawString(label, -w / 2, out < 0 ? -fm.getDescent() : fm.getAscent());
        }
        g.setTransform(at);
    }

    /** Paints one axis alone on a component of the given size (see AxisComponent). */
    public void paintAxisAlone(Graphics2D g, Axis axis, int width, int height) {
        Rectangle plot = getPlotArea();
        boolean isX = axis == xAxis;
        Rectangle area = isX ? new Rectangle(plot.x, 0, plot.width, 0) : new Rectangle(width, plot.y, 0, plot.height);
        paintAxis(g, axis, isX, area);
    }
}
