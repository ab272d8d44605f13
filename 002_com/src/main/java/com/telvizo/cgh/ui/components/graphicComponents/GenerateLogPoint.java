/*
 * Turns data values into horizontal pixel positions on a white panel. Each method returns a Point
 * whose x falls within the width of img less xInset on each side; y stays 0. The methods differ
 * only in the mapping: fixed linear grids, a clamped min-to-max range, and transformValue, which
 * chooses a linear or workspace-driven distorted mapping from the scale type given to setScale.
 * img must be set before any method that lacks its own null check is called.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.Util;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class GenerateLogPoint extends CGHPanel {

	protected BufferedImage img = null;

	protected int yInset;

	protected int xInset;

	ChromosomeDataPane.ScaleType scaleType;

	public GenerateLogPoint() {
		setBackground(Color.white);
		this.setToolTipText("Log Ratio Pane");
	}

	public ChromosomeDataPane.ScaleType getScale() {
		return scaleType;
	}

	public void setScale(ChromosomeDataPane.ScaleType theScale) {
		scaleType = theScale;
	}

	/**
	 * Places a value on a four-unit scale. Values above 3.5 add the quarter inset instead of
	 * subtracting it. With width 500 and xInset 20, 2 gives 20 + 230 - 5 = 245 and 4 gives 20 +
	 * 460 + 5 = 485.
	 */
	Point getDynamicPoint(double LogRatioVal) {

		Point logPoint = new Point();

		double usableWidth = img.getWidth() - 2 * xInset;
		logPoint.x = (int) ((double) xInset + (LogRatioVal * usableWidth / 4.) - (double) (xInset / 4));
		if (LogRatioVal < 1)
			logPoint.x = (int) ((double) xInset + (LogRatioVal * usableWidth / 4.) - (double) (xInset / 4));
		else if (LogRatioVal > 3.5)
			logPoint.x = (int) ((double) xInset + (LogRatioVal * usableWidth / 4.) + (double) (xInset / 4));

		return logPoint;

	}

	/**
	 * Caps the input at 3.32 * 4 = 13.28, shifts it down by 3.32 and divides by 3. It also widens
	 * the usable width by 0.2 of the image width: with width 500 and xInset 20, 6.32 gives x = 20
	 * + 140 - 6.67, which truncates to 153.
	 */
	public Point getLinear100to100000(double logRatio) {
		double max = 4.0;
		if (logRatio > Math.abs((3.32 * max))) {
			logRatio = Math.abs((3.32 * max));
		}
		double out_min = (3.32), out_max = max;
		double output = (logRatio - out_min) / (out_max - 1.0);
		Point logPoint = new Point();
		double usableWidth = img.getWidth() - 2 * xInset;
		usableWidth = usableWidth + 50 * img.getWidth() * 0.004;
		logPoint.x = (int) ((double) xInset + (output * usableWidth / 4.) - (xInset / (out_max - 1.0)));

		return logPoint;

	}

	/**
	 * Counts the input in grid steps of (out_max - out_min) / (lines - 1), then spreads them over
	 * lines - 1 divisions; lines must be at least 2. For -4..4 with 9 lines, width 420 and xInset
	 * 10, input 0 gives 10 + 200 - 1 = 209.
	 */
	public Point getLinearMintoMax(double inputValue, double out_min, double out_max, int lines) {
		double output = (inputValue - out_min) / ((out_max - out_min) / (lines - 1));
		Point logPoint = new Point();
		double usableWidth = img.getWidth() - 2 * xInset;
		logPoint.x = (int) ((double) xInset + (output * usableWidth / (lines - 1)) - (double) (xInset / (lines - 1)));

		return logPoint;

	}

	/**
	 * Shifts by 8 and halves, so -8..8 covers eight divisions. With width 500 and xInset 20, 0
	 * maps to 20 + 230 - 2 = 248.
	 */
	public Point getLinearPoint(double logRatio) {
		float max = 8.0f;

		double output = (logRatio + max) / (2);

		if (img == null)
			return new Point(0, 0);

		Point logPoint = new Point();
		double usableWidth = img.getWidth() - 2 * xInset;
		logPoint.x = (int) ((double) xInset + (output * usableWidth / max) - (double) (xInset / (int) max));

		return logPoint;

	}

	/**
	 * Clamps the input to at most |max|, offsets it by max and scales it by out_max over eight
	 * divisions; the odd variant below uses six.
	 */
	public Point getCustomLinearEvenPoint(double inputValue, double max, double out_max) {

		if (inputValue > Math.abs(max))
			inputValue = Math.abs(max);

		else if (inputValue < -Math.abs(max))
			inputValue = ((max));

		double output = ((inputValue) - (max)) / (out_max);

		if (img == null)
			return new Point(0, 0);

		Point logPoint = new Point();
		double usableWidth = img.getWidth() - 2 * xInset;
		logPoint.x = (int) ((double) xInset + (output * usableWidth / 8.) - (double) (xInset / 8));

		return logPoint;

	}

	public Point getCustomLinearOddPoint(double inputValue, double max, double out_max) {

		if (inputValue > Math.abs(max))
			inputValue = Math.abs(max);

		else if (inputValue < -Math.abs(max))
			inputValue = ((max));

		double output = ((inputValue) - (max)) / (out_max);

		if (img == null)
			return new Point(0, 0);

		Point logPoint = new Point();
		double usableWidth = img.getWidth() - 2 * xInset;
		logPoint.x = (int) ((double) xInset + (output * usableWidth / 6.) - (double) (xInset / 6));
		return logPoint;

	}

	/**
	 * Clamps the value to [min, max]. Every branch below yields logRatio - min, so min maps to
	 * xInset; this expects max greater than min. With min -2, max 2, usable width 400 and xInset
	 * 10, 1 maps to 10 + 100 * 3 = 310.
	 */
	public Point getCustomLinearPoint(double logRatio, double max, double min) {
		if (logRatio < min) {
			logRatio = min;
		} else if (logRatio > max) {
			logRatio = max;
		}

		double max_min = max - min;
		Point logPoint = new Point();
		double usableWidth = img.getWidth() - 2 * xInset;
		double ratio = usableWidth / max_min;

		double offsetFromMin = logRatio;

		if (min < 0) {
			if (logRatio <= 0)
				offsetFromMin = logRatio - min;
			else
				offsetFromMin = -min + logRatio;

		} else if (min > 0) {
			offsetFromMin = logRatio - min;

		}

		logPoint.x = (int) ((double) xInset + (ratio * offsetFromMin));

		return logPoint;
	}

	/*
	 * Distorts the value and linearly maps to XAxis. It takes the user selected maximum value from the workspace and
	 * distorts the value with it. For linear scales the value is mapped linearly without distortion.
	 * 
	 * @param: logRatio
	 * 
	 * @returns Point
	 */
	public Point transformValue(double logRatio, boolean isThresholdLine) {
		Point logPoint = new Point();

		// Zero lands at the centre and plus or minus DISTORTED_MAXLOGFOLD at the edges; with
		// usable width 460 and xInset 20, 0 maps to 250.
		if ((this.scaleType == ChromosomeDataPane.ScaleType.DEFAULT_LINEAR_SCALE)
				|| (this.scaleType == ChromosomeDataPane.ScaleType.SCALE_LINEAR_8)) {
			double usableWidth = img.getWidth() - 2 * xInset;
			// implemented to diplay the values out of range between
			// -CONSTANTS.DISTORTED_MAXLOGFOLD & +CONSTANTS.DISTORTED_MAXLOGFOLD;
			logPoint.x = (int) ((double) xInset
					+ (logRatio * usableWidth / (2 * Util.CONSTANTS.DISTORTED_MAXLOGFOLD)) + usableWidth / 2);
			return logPoint;
			
		} else {
			// parseDouble throws unless the workspace value's text parses as a double.
			double max = Double
					.parseDouble(WorkSpace.getInstance().get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL).toString());
			// Threshold lines are pinned to plus or minus the custom maximum, whatever value is
			// passed.
			if (isThresholdLine == true) {
				if (logRatio < 0)
					logRatio = max * (-1);
				else {
					logRatio = max;
				}
			}

			/* Use the generalized distortion function. */
			double distortedLogRatio = Util.generalizedDistort(logRatio, max);
			double distortedMaxValue = Util.generalizedDistort(max, max);
			// A value equal to max gives 2 * distortedMaxValue, which fills the whole usable
			// width.
			double modifiedValue = distortedLogRatio + distortedMaxValue;

			double usableWidth = img.getWidth() - 2 * xInset;
			double out_max = (distortedMaxValue * 2);

			double output = modifiedValue * (usableWidth / out_max);
			logPoint.x = (int) ((double) xInset + output - (double) xInset / distortedMaxValue);
			return logPoint;
		}
	}

	/*
	 * Same as transformValue(logRatio, false).
	 * 
	 * @param: logRatio
	 * 
	 * @returns Point
	 */
	public Point transformValue(double logRatio) {
		return this.transformValue(logRatio, false);
	}

	/**
	 * Sets the x inset
	 * 
	 * @param xInset
	 */
	public void setXInset(int xInset) {
		this.xInset = xInset;
	}

    // --- members moved from the 004_telvizo copy, which its callers use ---
	protected boolean isIntensityPane =false;

	public boolean isIntensityPane() {
		return isIntensityPane;
	}

	protected boolean isCopyNumberPane=false;

	public boolean isCopyNumberPane() {
		return isCopyNumberPane;
	}

	public void setIntensityPane(boolean isIntensityPane) {
		this.isIntensityPane = isIntensityPane;
	}

	public void setCopyNumberPane(boolean isCopyNumberPane) {
		this.isCopyNumberPane = isCopyNumberPane;
	}
}
