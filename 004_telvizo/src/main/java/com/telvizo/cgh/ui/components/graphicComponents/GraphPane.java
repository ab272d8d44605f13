/*
 * Draws the vertical grid behind a chart pane, one line per scale value across the full drawing
 * height. drawLines is the entry point: with drawLines off it draws only a frame and the zero
 * line, otherwise it picks a dashed grid from the pane kind (intensity, copy number or other) and
 * the scale type, reading scale bounds and flags from the shared WorkSpace singleton. Each helper
 * maps values to x positions through inherited mapping methods, draws from y = 1 down to the image
 * height (or the component height when there is no image), and puts back the caller's stroke.
 * getMaxMinValuesForCopyNumberPanel turns properties, workspace settings and maxCopyNumValue into
 * the bounds for the copy-number grid.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class GraphPane extends GenerateLogPoint {

	/**
	 * Left inset handed to setXInset in the constructor.
	 */
	private int GAP = 15;

	/**
	 * When false, drawLines skips the scale grid and draws only the frame and the zero line;
	 * changed through setDrawLines.
	 */
	private boolean drawLines = true;

	/**
	 * One-unit round dashes with a 2-on, 2-off pattern, used by every grid helper; protected so
	 * subclasses draw the same dashes.
	 */
	protected Stroke dashedStroke = new BasicStroke(1, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND, 0, new float[] { 2, 2 }, 0);

	private boolean isDynamicPane = false;
	/**
	 * Starts at 0.0, which is above -1, so until setMaxCopyNumValue is called the copy-number grid
	 * still uses the default grid length with a line limit of 0.
	 */
	private double maxCopyNumValue;

	public GraphPane() {
		super();
		setXInset(GAP);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	/**
	 * Draw lines through the DataPane
	 */
	protected void drawLines(Graphics2D g) {
		g.setColor(Color.gray);
		// The image height wins over the component height so lines cover the whole painted image;
		// every helper below repeats this choice.
		int height = getHeight();
		if (img != null) {
			height = img.getHeight(null);
		}

		int gap = 0;
		// The top offset of 15 applies only outside the "Default" perspective and only in the
		// frame-and-zero-line mode.
		if (CGHViewComponent.currentPerspective.equals("Default") != true) {
			if (drawLines == false) {
				gap = 15;
			}
		}
		Point point = transformValue(0);
		// The condition reduces to overLapping || !drawLines.
		if (CGHUIManager.overLapping
				|| (CGHUIManager.overLapping == false && drawLines == false)) {
			// Each darker() scales the channels by 0.7 with truncation, so gray 128 goes 89, 62,
			// 43, 30, 21: an almost black frame.
			g.setColor(Color.gray.darker().darker().darker().darker().darker());
			g.drawRect(0, gap, img.getWidth(), height);
			// Back to gray so the zero line below is not drawn in the frame colour.
			g.setColor(Color.gray);
		}
		if (drawLines == false) {
			g.drawLine(point.x, gap, point.x, height);
		} else {
			WorkSpace workSpace = WorkSpace.getInstance();
			if (isIntensityPane) {

				// With the custom-scale flag set, the fixed -8..8 grid is skipped, and
				// SCALE_LINEAR_8 then falls into the next test, which draws the custom grid
				// instead.
				if (scaleType == ChromosomeDataPane.ScaleType.SCALE_LINEAR_8) {
					if (null != workSpace.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)
							&& (Boolean) workSpace
									.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)) {
					} else {
						this.scale_LINEAR_8to8(g);
					}

				}
				// Draws grid based on the type of scale is chosen
				if ((getScale() == ChromosomeDataPane.ScaleType.DEFAULT_LINEAR_SCALE)
						|| (scaleType == ChromosomeDataPane.ScaleType.SCALE_LINEAR_8)) {
					if (null != workSpace.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)
							&& (Boolean) workSpace
									.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK)) {
						double startPoint = 0;
						double endPoint = 0;
						if (null != workSpace.get(CGHWorkspaceKeys.CGH_SCALE_MIN_VAL)) {
							String startPointText = workSpace.get(
									CGHWorkspaceKeys.CGH_SCALE_MIN_VAL).toString();
							String endPointText = workSpace.get(
									CGHWorkspaceKeys.CGH_SCALE_MAX_VAL).toString();
							try {
								// The value under 30205 becomes startPoint and the one under 30206
								// becomes endPoint. If either fails to parse, the values already set stay,
								// so both can remain 0.
								startPoint = Double.parseDouble(startPointText);
								endPoint = Double.parseDouble(endPointText);
							} catch (NumberFormatException e) {

							}
						}
						double increment = 0.0;
						// An even min-to-max span gets 8 steps (9 lines), any other span 6 steps
						// (7 lines); for example -4..4 gives step 1, while 0..3 gives step 0.5 and
						// lines at 0, 0.5, … 3. A fractional span such as 2.5 leaves remainder 0.5
						// and takes the 6-step branch.
						if (((endPoint - startPoint) % 2) == 0) {
							increment = (endPoint - startPoint) / 8.0;
							this.drawCustomLinearEvenLines(g, startPoint,
									endPoint, increment);
						} else {
							increment = (endPoint - startPoint) / 6.0;
							this.drawCustomLinearOddLines(g, startPoint,
									endPoint, increment);
						}

					} else if (getScale() == ChromosomeDataPane.ScaleType.DEFAULT_LINEAR_SCALE) {
						this.drawLinearLines(g);
					}
				} else if (scaleType == ChromosomeDataPane.ScaleType.SCALE_LOG_0to8) {
					this.scale_LOG_0to8(g);
				} else if (scaleType == ChromosomeDataPane.ScaleType.SCALE_LINEAR_100to100000) {
					drawGridForLinear100to100000(g);
				}
			} else if (isCopyNumberPane) {
				// May be null or a Boolean; it decides between the fixed grid and the custom
				// copy-number bounds.
				Object copyNum = workSpace
						.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK);
				if (scaleType == ChromosomeDataPane.ScaleType.SCALE_LINEAR_8) {
					if (copyNum == null || (Boolean) copyNum != true) {
						scale_LINEAR_8to8(g);
					}

				}
				// Draws grid based on the type of scale is chosen
				if (getScale() == ChromosomeDataPane.ScaleType.DEFAULT_LINEAR_SCALE) {

					// Index 0 is the producer's line limit and index 4 its lines-after-zero count;
					// the locals here bind them the other way round, so the draw call gets index 0
					// as numOfLines2 and index 4 as lineLimit. With maxCopyNumValue 0 and no
					// custom flag the array is [0, -1, 4, false, 4], giving lines at -1 through 4.
					Object minMaxAndLength[] = getMaxMinValuesForCopyNumberPanel(
							maxCopyNumValue, copyNum);
					double maxVal = (Double) minMaxAndLength[0];
					double minVal = (Double) minMaxAndLength[1];
					int gridLength = (Integer) minMaxAndLength[2];
					boolean isCustom = (Boolean) minMaxAndLength[3];
					double lineLimit = (Double) minMaxAndLength[4];
					double numOfLinesBeforeZero = minVal;
					double numOfLinesAfterZero = (Double) minMaxAndLength[0];
					drawCustomLinearScaleLines(g, numOfLinesBeforeZero,
							numOfLinesAfterZero, gridLength, lineLimit);

				} else if (scaleType == ChromosomeDataPane.ScaleType.SCALE_LINEAR_100to100000) {
					drawGridForLinear100to100000(g);
				}

			} else {

				// Picks the loop grid driven by a workspace maximum when the maximum log fold
				// equals log16, and the fixed list up to log32 otherwise.
				if (Util.CONSTANTS.MAXLOGFOLD == Util.CONSTANTS.log16) {
					/*
					 * draws a line at each multiple of log2 up to the
					 * configured maximum
					 */

					this.drawLinesWithLog16(g);

				} else {
					/*
					 * otherwise draws the fixed grid lines up to log32
					 */
					this.drawLinesWithOnlyLog32(g);
				}
			}
		}
	}

	/**
	 * Returns [line limit, lines before zero, grid length, custom flag, lines after zero]. A
	 * maxCopyNum above -1 becomes the line limit and switches to the default grid length. With the
	 * custom flag, a parsed workspace maximum of at least the minimum length replaces the
	 * lines-after-zero count, and any positive maximum replaces the line limit; a missing or
	 * unparsable value stays -1 and changes neither.
	 */
	public static Object[] getMaxMinValuesForCopyNumberPanel(double maxCopyNum,
			Object copyNum) {
		int gridLength;
		Object[] minMaxAndLength = new Object[5];

		double lineLimit = -1;
		Boolean isCustom = false;

		WorkSpace workSpace = WorkSpace.getInstance();
		// The second argument to each getProperty call is the fallback this method is written
		// against.
		double numOfLinesBeforeZero = CGHUtil.getProperty(
				"NUM_OF_LINES_BEFORE_ZERO_FOR_COPY_NUM_PANE", -1);
		int minGridLength = CGHUtil.getProperty(
				"MIN_NUM_OF_LINES_WITH_ZERO_FOR_COPY_NUM_PANE",
				2);
		gridLength = minGridLength;
		double numOfLinesAfterZero = gridLength;
		if (maxCopyNum > -1) {
			lineLimit = maxCopyNum;
			gridLength = CGHUtil.getProperty(
					"DEFAULT_NUM_OF_LINES_WITH_ZERO_FOR_COPY_NUM_PANE",
					4);
			numOfLinesAfterZero = gridLength;
		}
		/*
		 * custom copy number pane scale
		 */
		if (copyNum != null && (Boolean) copyNum == true) {
			double numberOfLines = -1;
			if (null != workSpace
					.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL)) {
				String copyNumberAsString = workSpace.get(
						CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL)
						.toString();
				try {
					numberOfLines = Double.parseDouble(copyNumberAsString);
				} catch (NumberFormatException e) {

				}
			} // end of if
			boolean isCustomLinearScale = CGHUtil.getProperty(
					"USE_CUST_COPY_NUM_PANE_SCALE", true);
			boolean isScaleAsNumLines = CGHUtil.getProperty(
					"USE_CUST_COPY_NUM_PANE_SCALE_AS_NUM_OF_LINES",
					true);
			boolean isScaleAsMaxVal = CGHUtil.getProperty(
					"USE_CUST_COPY_NUM_PANE_SCALE_AS_MAX_VAL",
					true);
			if (isCustomLinearScale) {
				if (isScaleAsNumLines) {
					// Truncation applies first, so a maximum of 2.9 counts as 2 and still passes
					// the default minimum of 2.
					if ((int) numberOfLines >= minGridLength) {
						numOfLinesAfterZero = (int) numberOfLines;
					}
				}
				if (isScaleAsMaxVal) {
					if (numberOfLines > 0) {
						lineLimit = numberOfLines;
					}
				}
			}
			isCustom = true;
			// In custom mode the grid length always equals the lines-after-zero count, e.g.
			// workspace maximum 6 yields [6, -1, 6, true, 6].
			gridLength = (int) numOfLinesAfterZero;
		}

		minMaxAndLength[0] = lineLimit;
		minMaxAndLength[1] = numOfLinesBeforeZero;
		minMaxAndLength[2] = gridLength;
		minMaxAndLength[3] = isCustom;
		minMaxAndLength[4] = numOfLinesAfterZero;

		return minMaxAndLength;
	}

	/**
	 * Nine lines: zero plus each of ±log2, ±log4, ±log8 and ±log16 through transformValue.
	 */
	private void drawLinearLines(Graphics2D g) {
		int height = getHeight();
		if (img != null) {
			height = img.getHeight(null);
		}
		g.setColor(Color.gray);
		Stroke ostroke = g.getStroke();
		g.setStroke(dashedStroke);
		Point point = transformValue(0);
		int y = 1;
		g.drawLine(point.x, y, point.x, height);
		point = transformValue(-Util.CONSTANTS.log2);
		g.drawLine(point.x, y, point.x, height);
		point = transformValue(Util.CONSTANTS.log2);
		g.drawLine(point.x, y, point.x, height);
		point = transformValue(-Util.CONSTANTS.log4);
		g.drawLine(point.x, y, point.x, height);
		point = transformValue(Util.CONSTANTS.log4);
		g.drawLine(point.x, y, point.x, height);
		point = transformValue(-Util.CONSTANTS.log8);
		g.drawLine(point.x, y, point.x, height);
		point = transformValue(Util.CONSTANTS.log8);
		g.drawLine(point.x, y, point.x, height);
		point = transformValue(-Util.CONSTANTS.log16);
		g.drawLine(point.x, y, point.x, height);
		point = transformValue(Util.CONSTANTS.log16);
		g.drawLine(point.x, y, point.x, height);
		g.setStroke(ostroke);
	}

	/**
	 * Draws 9 lines from x in equal steps, the last at x + 8 × increment, which is the end value
	 * passed as y.
	 */
	private void drawCustomLinearEvenLines(Graphics2D g, double x, double y,
			double increment) {
		int height = getHeight();
		if (img != null) {
			height = img.getHeight(null);
		}
		g.setColor(Color.gray);
		Stroke ostroke = g.getStroke();
		g.setStroke(dashedStroke);
		Point point = transformValue(0);
		int linearY = 1;
		point = transformValue(-Util.CONSTANTS.log2);
		double value = 0;
		for (int index = 0; index < 9; index++) {
			value = x + (increment * index);
			point = getCustomLinearEvenPoint(value, x, increment);
			g.drawLine(point.x, linearY, point.x, height);
		}
		g.setStroke(ostroke);
	}

	/**
	 * Draws one line per integer from numOfLines1 up to lineLimit inclusive. A numOfLines2 of -1
	 * pulls lineLimit and gridLength down by one, e.g. [-1, -1, 2, false, 2] gives limit 1, length
	 * 1 and lines at -1, 0 and 1.
	 */
	private void drawCustomLinearScaleLines(Graphics2D g, double numOfLines1,
			double numOfLines2, double gridLength, double lineLimit) {
		int height = getHeight();
		if (img != null) {
			height = img.getHeight(null);
		}
		g.setColor(Color.gray);
		Stroke ostroke = g.getStroke();
		g.setStroke(dashedStroke);
		int linearY = 1;
		if (numOfLines2 == -1) {
			lineLimit = lineLimit - 1;
			gridLength = gridLength - 1;
		}
		for (int index = (int) numOfLines1; index <= lineLimit; index++) {
			Point point = getCustomLinearPoint(index, gridLength, numOfLines1);
			g.drawLine(point.x, linearY, point.x, height);
		}
		g.setStroke(ostroke);
	}

	/**
	 * Same as the even variant but with 7 lines, the last at x + 6 × increment.
	 */
	private void drawCustomLinearOddLines(Graphics2D g, double x, double y,
			double increment) {
		int height = getHeight();
		if (img != null) {
			height = img.getHeight(null);
		}
		g.setColor(Color.gray);
		Stroke ostroke = g.getStroke();
		g.setStroke(dashedStroke);
		Point point = transformValue(0);
		int linearY = 1;
		point = transformValue(-Util.CONSTANTS.log2);
		double value = 0;
		for (int index = 0; index < 7; index++) {
			value = x + (increment * index);
			point = getCustomLinearOddPoint(value, x, increment);
			g.drawLine(point.x, linearY, point.x, height);
		}
		g.setStroke(ostroke);
	}

	/*
	 * draws the grid lines for the SCALE_Linear_100to100000
	 */
	protected void drawGridForLinear100to100000(Graphics2D g) {
		int height = getHeight();
		if (img != null) {
			height = img.getHeight(null);
		}
		g.setColor(Color.gray);
		Stroke ostroke = g.getStroke();
		g.setStroke(dashedStroke);
		// Lines are spaced 3.32 apart in the value passed to getLinear100to100000, starting one
		// step from the origin.
		double differenceValueBetweenPoints = 3.32;
		int currentY = 1;
		double numPoints = 0;
		Point startPoint = getLinear100to100000(differenceValueBetweenPoints);
		// A pane that is neither intensity nor copy number keeps numPoints at 0 and gets no lines.
		// No NumberFormatException is caught here, so a non-numeric maximum ends the paint call
		// with it.
		if (isIntensityPane) {
			numPoints = Double.parseDouble(WorkSpace.getInstance().get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL)
					.toString());
		} else if (isCopyNumberPane) {
			numPoints = Double
					.parseDouble(WorkSpace.getInstance()
							.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL)
							.toString());
		}
		double value = 0;
		// For a maximum of 3 the lines fall at 3.32, 6.64 and 9.96.
		for (int index = 1; index <= numPoints; index++) {
			value = differenceValueBetweenPoints * index;
			Point point = getLinear100to100000(value);
			g.drawLine(point.x, currentY, point.x, height);
		}
		g.setStroke(ostroke);

	}

	/**
	 * Five lines at values 0 to 4 through getDynamicPoint.
	 */
	protected void scale_LOG_0to8(Graphics2D g) {
		int height = getHeight();
		if (img != null) {
			height = img.getHeight(null);
		}
		g.setColor(Color.gray);
		Stroke ostroke = g.getStroke();
		g.setStroke(dashedStroke);
		int currentY = 1;
		Point point = getDynamicPoint(0);
		g.drawLine(point.x, currentY, point.x, height);
		point = getDynamicPoint(1);
		g.drawLine(point.x, currentY, point.x, height);
		point = getDynamicPoint(2);
		g.drawLine(point.x, currentY, point.x, height);

		point = getDynamicPoint(3);
		g.drawLine(point.x, currentY, point.x, height);
		point = getDynamicPoint(4);
		g.drawLine(point.x, currentY, point.x, height);
		g.setStroke(ostroke);

	}

	/**
	 * Nine lines at the even values -8 to 8 through getLinearPoint.
	 */
	protected void scale_LINEAR_8to8(Graphics2D g) {
		int height = getHeight();
		if (img != null) {
			height = img.getHeight(null);
		}
		g.setColor(Color.gray);
		Stroke ostroke = g.getStroke();
		g.setStroke(dashedStroke);
		int currentY = 1;
		Point point = getLinearPoint(-8);
		g.drawLine(point.x, currentY, point.x, height);
		point = getLinearPoint(-6);
		g.drawLine(point.x, currentY, point.x, height);
		point = getLinearPoint(-4);
		g.drawLine(point.x, currentY, point.x, height);

		point = getLinearPoint(-2);
		g.drawLine(point.x, currentY, point.x, height);

		point = getLinearPoint(0);
		g.drawLine(point.x, currentY, point.x, height);

		point = getLinearPoint(2);
		g.drawLine(point.x, currentY, point.x, height);

		point = getLinearPoint(4);
		g.drawLine(point.x, currentY, point.x, height);

		point = getLinearPoint(6);
		g.drawLine(point.x, currentY, point.x, height);

		point = getLinearPoint(8);
		g.drawLine(point.x, currentY, point.x, height);

		g.setStroke(ostroke);

	}

	/*
	 * Draws a line at each multiple of log2, from the configured maximum down
	 * to its negative
	 */
	protected void drawLinesWithLog16(Graphics2D g) {
		int height = getHeight();
		if (img != null) {
			height = img.getHeight(null);
		}
		g.setColor(Color.gray);
		Stroke ostroke = g.getStroke();
		g.setStroke(dashedStroke);
		int currentY = 1;
		Point startPoint = transformValue(0);

		double numPoints = Double.parseDouble(WorkSpace.getInstance().get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL)
				.toString());
		double value = 0;
		// Runs from the truncated maximum down to its negative, so 3 gives seven lines at 3 × log2
		// through -3 × log2, while 2.5 stops at -2 and gives five.
		for (int index = (int) numPoints; index >= -1.0 * numPoints; index--) {
			value = index * Util.CONSTANTS.log2;
			Point point = transformValue(value);
			g.drawLine(point.x, currentY, point.x, height);
		}
		g.setStroke(ostroke);
	}

	/*
	 * This is the method to draw the line for log32
	 */
	protected void drawLinesWithOnlyLog32(Graphics2D g) {
		int height = getHeight();
		if (img != null) {
			height = img.getHeight(null);
		}
		g.setColor(Color.gray);
		Stroke ostroke = g.getStroke();
		g.setStroke(dashedStroke);
		int currentY = 1;
		Point point = transformValue(0);
		g.drawLine(point.x, currentY, point.x, height);

		point = transformValue(-Util.CONSTANTS.log2);
		g.drawLine(point.x, currentY, point.x, height);
		point = transformValue(Util.CONSTANTS.log2);
		g.drawLine(point.x, currentY, point.x, height);

		point = transformValue(-Util.CONSTANTS.log4);
		g.drawLine(point.x, currentY, point.x, height);
		point = transformValue(Util.CONSTANTS.log4);
		g.drawLine(point.x, currentY, point.x, height);

		point = transformValue(-Util.CONSTANTS.log8);
		g.drawLine(point.x, currentY, point.x, height);
		point = transformValue(Util.CONSTANTS.log8);
		g.drawLine(point.x, currentY, point.x, height);

		point = transformValue(-Util.CONSTANTS.log32);
		g.drawLine(point.x, currentY, point.x, height);
		point = transformValue(Util.CONSTANTS.log32);
		g.drawLine(point.x, currentY, point.x, height);
		g.setStroke(ostroke);

	}

	/**
	 * Read on the next drawLines call; nothing repaints here.
	 */
	public void setDrawLines(boolean draw) {
		drawLines = draw;
	}

	/**
	 * Read only by the copy-number default linear grid on the next drawLines call; -1 or less
	 * keeps the minimum grid length and a line limit of -1.
	 */
	public void setMaxCopyNumValue(double maxCopyNumValue) {
		this.maxCopyNumValue = maxCopyNumValue;
	}
}
