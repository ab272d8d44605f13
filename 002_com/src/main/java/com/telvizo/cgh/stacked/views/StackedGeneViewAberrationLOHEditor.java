package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.draw.PaneChartInterface;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.jidesoft.chart.Chart;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Glass pane over a gene view chart for editing the start and stop of an
 * aberration or LOH interval by dragging its edges. The interval is drawn as a
 * band across the chart; dragging an edge moves it. When the mouse is
 * released after a change, the edited interval (a copy, with the new start
 * and stop) is handed to the edit interval dialog; Escape or a click outside
 * the band ends the editing without change.
 */
public class StackedGeneViewAberrationLOHEditor extends JComponent {

	private static final long serialVersionUID = 1L;

	/** how close (in pixels) to an edge a press grabs it */
	private static final int EDGE_TOLERANCE = 5;

	/**
	 * Alpha 60 of 255 keeps the chart visible under the band.
	 */
	private static final Color BAND_COLOR = new Color(100, 128, 100, 60);
	private static final Color EDGE_COLOR = new Color(0, 100, 0);

	private final PaneChartInterface paneChart;
	private final MSTInterval interval;
	private int start;
	private int stop;
	/** 1 while the start edge is dragged, 2 for the stop edge, 0 otherwise */
	private int dragging = 0;

	public StackedGeneViewAberrationLOHEditor(PaneChartInterface paneChart, MSTInterval interval) {
		this.paneChart = paneChart;
		this.interval = interval;
		// Edits go into start and stop only; the interval is never changed and is what a release
		// compares against.
		this.start = interval.start;
		this.stop = interval.stop;
		setOpaque(false);
		setFocusable(true);

		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int[] edges = getEdgePixels();
				if (edges == null) {
					return;
				}
				int pos = genomicPixel(e.getPoint());
				// Start is checked first, so when both edges are within tolerance of the press on
				// a narrow band, start is grabbed.
				if (Math.abs(pos - edges[0]) <= EDGE_TOLERANCE) {
					dragging = 1;
				} else if (Math.abs(pos - edges[1]) <= EDGE_TOLERANCE) {
					dragging = 2;
				} else if (pos < Math.min(edges[0], edges[1]) || pos > Math.max(edges[0], edges[1])) {
					endEditing();
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (dragging == 0) {
					return;
				}
				int position = toGenomicPosition(e.getPoint());
				if (dragging == 1) {
					// Positions are kept at 0 or above; start may pass stop while dragging and is
					// swapped on release.
					start = Math.max(0, position);
				} else {
					stop = Math.max(0, position);
				}
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (dragging == 0) {
					return;
				}
				dragging = 0;
				// Puts the edges back in order, e.g. start 900 and stop 500 become 500 to 900.
				if (start > stop) {
					int tmp = start;
					start = stop;
					stop = tmp;
				}
				// A release that leaves both edges where they were keeps the editor open.
				if (start != interval.start || stop != interval.stop) {
					endEditing();
					editInterval();
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				int[] edges = getEdgePixels();
				int pos = genomicPixel(e.getPoint());
				if (edges != null && (Math.abs(pos - edges[0]) <= EDGE_TOLERANCE
						|| Math.abs(pos - edges[1]) <= EDGE_TOLERANCE)) {
					setCursor(Cursor.getPredefinedCursor(
							isVertical() ? Cursor.N_RESIZE_CURSOR : Cursor.E_RESIZE_CURSOR));
				} else {
					setCursor(Cursor.getDefaultCursor());
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					endEditing();
				}
			}
		});
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Focus lets Escape reach the key listener.
			requestFocusInWindow();
		}
	}

	/** Hands the edited copy of the interval to the edit interval dialog. */
	private void editInterval() {
		// The size counts both ends: start 100 and stop 199 give 100.
		MSTInterval edited = new MSTInterval(interval.recordId, interval.intervalId, interval.chr, start, stop,
				interval.mean, interval.pVal, interval.pVal_bigDecimal, interval.noOfNonNanProbes, interval.classs,
				interval.state, interval.type, interval.probes, interval.classification, null, stop - start + 1,
				interval.isSuppressed, interval.copyNumber, interval.maxStart, interval.maxStop, interval.notes,
				interval.getCytoband(), interval.getISCN(), interval.getIscnCn());
		// Fields the constructor does not take are copied one by one.
		edited.chrName = interval.chrName;
		edited.oriStart = interval.oriStart;
		edited.oriStop = interval.oriStop;
		edited.begIndex = interval.begIndex;
		edited.endIndex = interval.endIndex;
		edited.microarrayId = interval.microarrayId;
		WorkSpace.getInstance().set(CytoWorkspaceKeys.LIGHT_TRIAGE_INTERVAL, edited);
		WorkSpace.getInstance().set(446, false);
		CGHUIManager.getInstance().perform("EDIT_LIGHT_TRIAGE_INTERVAL_CALL", null);
	}

	private void endEditing() {
		setVisible(false);
		if (getParent() != null) {
			getParent().repaint();
		}
	}

	/** Whether the chart shows positions along its vertical axis. */
	private boolean isVertical() {
		Chart chart = paneChart.getChart();
		if (chart == null || chart.getXAxis() == null) {
			return false;
		}
		// Decided by the original interval, not the dragged edges, so the orientation cannot flip
		// mid-drag. A midpoint outside the x axis range means positions run vertically.
		double mid = (interval.start + interval.stop) / 2.0;
		return !(chart.getXAxis().minimum() <= mid && mid <= chart.getXAxis().maximum());
	}

	/** Pixel (along the genomic axis, in this pane) of a point of this pane. */
	private int genomicPixel(Point p) {
		return isVertical() ? p.y : p.x;
	}

	/** Genomic position at a point of this pane. */
	private int toGenomicPosition(Point p) {
		Chart chart = paneChart.getChart();
		// Mouse points are in this pane; the chart needs its own coordinates.
		Point chartPoint = SwingUtilities.convertPoint(this, p, chart);
		Point2D user = chart.calculateUserPoint(chartPoint);
		return (int) Math.round(isVertical() ? user.getY() : user.getX());
	}

	/** Pixels (in this pane) of the start and the stop, along the genomic axis. */
	private int[] getEdgePixels() {
		Chart chart = paneChart.getChart();
		// Until the chart is showing, presses are ignored and nothing is painted.
		if (chart == null || !chart.isShowing()) {
			return null;
		}
		boolean vertical = isVertical();
		// Only the genomic coordinate matters; the other axis is pinned to its minimum.
		double other = vertical ? chart.getXAxis().minimum() : chart.getYAxis().minimum();
		Point startPixel = chart.calculatePixelPoint(
				vertical ? new Point2D.Double(other, start) : new Point2D.Double(start, other));
		Point stopPixel = chart.calculatePixelPoint(
				vertical ? new Point2D.Double(other, stop) : new Point2D.Double(stop, other));
		startPixel = SwingUtilities.convertPoint(chart, startPixel, this);
		stopPixel = SwingUtilities.convertPoint(chart, stopPixel, this);
		return vertical ? new int[] { startPixel.y, stopPixel.y } : new int[] { startPixel.x, stopPixel.x };
	}

	@Override
	protected void paintComponent(Graphics g) {
		int[] edges = getEdgePixels();
		if (edges == null) {
			return;
		}
		Chart chart = paneChart.getChart();
		// The chart's bounds are in its parent's coordinates, so they are converted from the
		// parent.
		Rectangle chartBounds = SwingUtilities.convertRectangle(chart.getParent(), chart.getBounds(), this);
		int from = Math.min(edges[0], edges[1]);
		int to = Math.max(edges[0], edges[1]);
		// Drawing on a copy keeps the stroke and colour changes off the caller's graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.SrcOver);
		g2.setColor(BAND_COLOR);
		g2.setStroke(new BasicStroke(2f));
		if (isVertical()) {
			// At least one pixel wide, so the band stays visible when both edges meet.
			g2.fillRect(chartBounds.x, from, chartBounds.width, Math.max(1, to - from));
			g2.setColor(EDGE_COLOR);
			g2.drawLine(chartBounds.x, edges[0], chartBounds.x + chartBounds.width, edges[0]);
			g2.drawLine(chartBounds.x, edges[1], chartBounds.x + chartBounds.width, edges[1]);
		} else {
			g2.fillRect(from, chartBounds.y, Math.max(1, to - from), chartBounds.height);
			g2.setColor(EDGE_COLOR);
			g2.drawLine(edges[0], chartBounds.y, edges[0], chartBounds.y + chartBounds.height);
			g2.drawLine(edges[1], chartBounds.y, edges[1], chartBounds.y + chartBounds.height);
		}
		g2.dispose();
	}
}
