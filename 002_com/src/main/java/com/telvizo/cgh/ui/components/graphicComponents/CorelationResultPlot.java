package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class is used to plot correlation result.This is drawn as scatter plot.
 * For each data point x-axis represents genomic location and y-axis represents correlation score
 */
public class CorelationResultPlot extends GenomicPlot {
	private static final long serialVersionUID = 1L;
	final static private Logger objLogger = Logger.getLogger(CorelationResultPlot.class.getName());

	/**
	 * Diameter in pixels of each plotted point; plotPoint centres the oval on the point, e.g. size
	 * 6 spans x-3 to x+3.
	 */
	private int _pointSize = 6;
	private Color belowThresholdColor = Color.gray;
	private Color aboveThresholdColor = Color.RED;
	/**
	 * Recomputed on every paint from absoluteThresholdValue, so it is only a cache for drawing.
	 */
	private int thresholdValueInPixels = 0;
	private double absoluteThresholdValue = 0;
	/**
	 * Until a threshold is set, all points use aboveThresholdColor and no threshold label is
	 * drawn.
	 */
	boolean isThresholdSet = false;
	private DataPoint[] data;
	private GenomicLocation[] genomicLocationList;
	private int yAxisSteps;
	private String[] yStepNames = null;
	private boolean isLineVisible = false;
	/**
	 * Set by either data setter and cleared by imageRecreationRequired, so new data forces exactly
	 * one image rebuild.
	 */
	private boolean newDataArrived;
	private boolean isLabelsVisible = false;
	private boolean entireGenomeModeActivated = false;

	public CorelationResultPlot(JScrollPane pscroll, JDialog container) {
		super(pscroll, container);
		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
					showPopup(e);
				}
			}
		});

	}

	protected void showPopup(MouseEvent e) {
		JPopupMenu pop = null;
		JMenuItem itemEditThreshold;

		itemEditThreshold = new JMenuItem(CGHMessages.getMessage(20086));
		itemEditThreshold.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				editThreshold();
			}
		});

		pop = new JPopupMenu();
		pop.add(itemEditThreshold);

		// Show popup menu.
		pop.show(this, e.getPoint().x, e.getPoint().y);
	}

	public void editThreshold() {
		String thresholdValue;

		// Reprompts until the user cancels or enters a nonzero number; zero and unparsable text
		// show the error and ask again.
		while (true) {
			thresholdValue = JOptionPane.showInputDialog(CGHUIManager.frame, CGHMessages.getMessage(
			    20086), Double.toString(absoluteThresholdValue));

			if (null == thresholdValue) {
				return;
			}

			try {
				double tempValue = Double.parseDouble(thresholdValue.toString());
				if (Math.abs(tempValue) > 0) {
					// Only the magnitude is kept, so -0.5 and 0.5 give the same threshold 0.5; it
					// is also stored as the workspace default under key 20035.
					absoluteThresholdValue = Math.abs(tempValue);

					// default workspace update.
					WorkSpace
					    .getInstance().set(CGHWorkspaceKeys.CORRELATION_PLOT_THRESHOLD_SCORE, new Double(absoluteThresholdValue));
					break;
				}
			}
			catch (NumberFormatException e) {
			}

			CGHMessageBox.showError(20085);
		}
		// Reached only after a valid value is accepted; cancelling returns without repainting.
		compulsoryRepaint();
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getGenomicLocationList()
	 */
	GenomicLocation[] getGenomicLocationList() {
		return genomicLocationList;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getYAxisSteps()
	 */
	int getYAxisSteps() {
		return yAxisSteps;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#drawPlot(java.awt.Graphics2D)
	 */
	void drawPlot(Graphics2D g) {
		// Axes are drawn first so the points paint on top of them.
		super.drawPlot(g); // Draw axis before plotting points.
		renderDataPoints(g);
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#isHorizontalLinesVisible()
	 */
	boolean isHorizontalLinesVisible() {
		return false;
	}

	/**
	 * Set the values that need to be plotted
	 * 
	 * @param data
	 */
	public void setData(DataPoint[] data) {
		newDataArrived = true;
		this.data = data;
	}

	/**
	 * Set the x axis info
	 * 
	 * @param coordinates
	 */
	public void setXAxisInfo(final GenomicLocation[] coordinates) {
		newDataArrived = true;
		genomicLocationList = coordinates;
	}

	/**
	 * Render the data points
	 * 
	 * @param g
	 */
	private void renderDataPoints(Graphics2D g) {
		ArrayList joinedDataPoints = new ArrayList();

		if ((data == null) || (data.length == 0)) {
			objLogger.warn("No Data to Render. Returning from #renderDataPoints() ");
			return;
		}

		// init the data points
		for (int i = 0; i < data.length; i++) {
			DataPoint dp = data[i];
			final GenomicStep step = super.getGenomicStepforChr(dp.chrNo); 

			// Points on chromosomes with no step, or inside a centromere, are neither drawn nor
			// joined, so the connecting line skips straight across them.
			if ((null == step) || isOverlappingCentromere(dp.chrNo, dp.location, dp.location)) {
				continue;
			}

			Point result = getPoint(dp, step);

			if (isThresholdSet) {
				// A score equal to the threshold counts as above it.
				if (dp.score < absoluteThresholdValue) {
					plotPoint(result, g, belowThresholdColor, _pointSize);
				}
				else {
					plotPoint(result, g, aboveThresholdColor, _pointSize);
				}
			}
			else {
				plotPoint(result, g, aboveThresholdColor, _pointSize);
			}

			joinedDataPoints.add(result);
		}

		// join the data points
		joinPoints(joinedDataPoints, g);
	}

	/**
	 * Render a point
	 * 
	 * @param pt
	 * @param g
	 */
	private void plotPoint(Point pt, Graphics2D g, Color col, int pointSize) {
		g.setColor(col);
		g.fillOval(pt.x - pointSize / 2, pt.y - pointSize / 2, pointSize, pointSize);
	}

	/**
	 * Get the point from the data point
	 * 
	 * @param dp
	 * @param step
	 * @return
	 */
	private Point getPoint(DataPoint dp, GenomicStep step) {
		Point pt = new Point();
		double xVal = step.chrStartInPixels + dp.location * getXScale();
		// Screen y grows downward, so higher scores are subtracted from the origin; e.g. origin y
		// 400, y scale 50, score 2 gives y 300.
		pt.y = (int) (getOrigin().y - dp.score * getYScale());
		pt.x = (int) (xVal);
		return pt;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The threshold label is painted after super.paintComponent, so it sits above the plot
		// image.
		if (isThresholdSet) {
			drawThresholdLine((Graphics2D) g);
		}
	}

	private void drawThresholdLine(Graphics2D g) {
		thresholdValueInPixels = (int) (getOrigin().y - absoluteThresholdValue * getYScale());
		g.setColor(aboveThresholdColor);
		if (isLineVisible) {
			// The line is inset 10 px from the origin and 36 px from the right end of the axis.
			g.drawLine(getOrigin().x + 10, thresholdValueInPixels, getMaxX().x - 36, thresholdValueInPixels);
		}
		Rectangle visRect = getVisibleRect();
		// The label is placed near the right edge of the visible area so it stays in view while
		// scrolling, 2 px above the line.
		g.drawString(Double.toString(absoluteThresholdValue), visRect.x + visRect.width - 9 * 2, thresholdValueInPixels - 2);
	}

	/**
	 * Set the values for threshold
	 * 
	 * @param value
	 * @param isVisible
	 */
	public void setThreshold(double value, boolean isVisible) {
		// Unlike the one-argument overload, this also sets whether the line is drawn; the label is
		// shown in both cases.
		isThresholdSet = true;
		isLineVisible = isVisible;
		absoluteThresholdValue = value;
	}

	/**
	 * @param thresholdValue
	 */
	public void setThreshold(double thresholdValue) {
		// Leaves isLineVisible as it was.
		isThresholdSet = true;
		absoluteThresholdValue = thresholdValue;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getXTitle()
	 */
	String getXTitle() {
		return "Genomic Location";
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getYTitle()
	 */
	String getYTitle() {
		return "Correlation Score";
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getXScale()
	 */
	public double getXScale() {
		// totalGenomicLocations must be nonzero for a finite scale.
		return getXAxisLength() / totalGenomicLocations;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getYScale()
	 */
	public double getYScale() {
		// Integer steps; zero steps makes the scale infinite or undefined.
		return getYAxisLength() / getYAxisSteps();
	}

	/**
	 * Set the number of steps between min and max on y axis
	 * 
	 * @param steps
	 */
	public void setYAxisInfo(final int steps) {
		yAxisSteps = steps;
	}

	public double getThresholdValue() {
		return absoluteThresholdValue;
	}

	/**
	 * Does not set isThresholdSet, so the value is used for colouring only once a threshold is
	 * set.
	 */
	public void setThresholdValue(double thresholdValue) {
		absoluteThresholdValue = thresholdValue;
	}

	/**
	 * @return Returns the _pointSize.
	 */
	public int get_pointSize() {
		return _pointSize;
	}

	/**
	 * @param pointSize
	 *          The _pointSize to set.
	 */
	public void set_pointSize(int pointSize) {
		_pointSize = pointSize;
	}

	/**
	 * @return Returns the isLineVisible.
	 */
	public boolean isLineVisible() {
		return isLineVisible;
	}

	/**
	 * @param isLineVisible
	 *          The isLineVisible to set.
	 */
	public void setLineVisible(boolean isLineVisible) {
		this.isLineVisible = isLineVisible;
	}

	private void joinPoints(ArrayList data, Graphics2D g) {
		// Alpha 50 of 255 makes the joining line faint so the points stay prominent.
		g.setColor(new Color(0, 0, 0, 50));
		// Joins points in data order; fewer than two points draws nothing.
		for (int itIndex = 0; itIndex < data.size() - 1; itIndex++) {
			Point currPoint = (Point) data.get(itIndex);
			Point nextPoint = (Point) data.get(itIndex + 1);
			g.drawLine(currPoint.x, currPoint.y, nextPoint.x, nextPoint.y);
		}
	}

	/**
	 * Returns color above threshold
	 * 
	 * @return col
	 */
	public Color getAboveThresholdColor() {
		return aboveThresholdColor;
	}

	/**
	 * Set the color to be used to plot data points above threshold
	 * 
	 * @param col
	 */
	public void setAboveThresholdColor(Color col) {
		aboveThresholdColor = col;
	}

	/**
	 * Returns color below threshold
	 * 
	 * @return col
	 */
	public Color getBelowThresholdColor() {
		return belowThresholdColor;
	}

	/**
	 * Set the color to be used to plot data points below threshold
	 * 
	 * @param col
	 */
	public void setBelowThresholdColor(Color col) {
		belowThresholdColor = col;
	}

	public void setYStepNames(String[] yStepNames) {
		this.yStepNames = yStepNames;
	}

	/**
	 * Get the y step names
	 * 
	 * @return
	 */
	protected String[] getYStepNames() {
		// Always rebuilt as "1".."yAxisSteps", so a value given to setYStepNames is overwritten
		// here.
		yStepNames = new String[yAxisSteps];
		for (int i = 0; i < yAxisSteps; i++) {
			yStepNames[i] = Integer.toString(i + 1);
		}

		return yStepNames;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#imageRecreationRequired()
	 */
	public boolean imageRecreationRequired() {
		// Clears newDataArrived as a side effect, so a second call without new data returns false
		// unless the superclass asks.
		if (super.imageRecreationRequired() || newDataArrived) {
			newDataArrived = false;
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#drawYAxis(java.awt.Graphics2D)
	 */
	protected void drawYAxis(Graphics2D g) {
		super.drawYAxis(g);
		if (isLabelsVisible)
		{
			String txt = this.getYTitle();
			int ht = this.getStringWidth(g, txt, g.getFont());
			int x = 27;
			int y = (getHeight() / 2) + ht/2;
			// Translates and rotates to draw the title vertically, then undoes both in reverse
			// order so later drawing is unaffected.
			g.translate(x, y);
			double theta = -90;
			g.rotate(Math.toRadians(theta));
			g.drawString(txt, 0, -5);
			g.rotate(-Math.toRadians(theta));
			g.translate(-x, -y);
		}
	}

	/**
	 * @return the isLabelsVisible
	 */
	public boolean isLabelsVisible() {
		return isLabelsVisible;
	}

	/**
	 * @param isLabelsVisible
	 *          the isLabelsVisible to set
	 */
	public void setLabelsVisible(boolean isLabelsVisible) {
		this.isLabelsVisible = isLabelsVisible;
		// The inset is reduced only when labels are hidden; turning them back on keeps the current
		// inset.
		if (!isLabelsVisible)
			setMaxHorizontalInset(18);
		compulsoryRepaint();
	}

	/**
	 * @return the entireGenomeModeActivated
	 */
	@Override
	public boolean isEntireGenomeVisible() {
		return entireGenomeModeActivated;
	}

	/**
	 * @param entireGenomeModeActivated
	 *          the entireGenomeModeActivated to set
	 */
	public void setEntireGenomeVisible(boolean entireGenomeModeActivated) {
		this.entireGenomeModeActivated = entireGenomeModeActivated;
	}
}
