/*
 * Draws a position scale for the span the mediator currently has selected. The constructor and
 * each updateChart call copy the selected start and stop into fields, then build two new numeric
 * axes: one covering that span and a hidden 0..1 axis for the other dimension. In vertical
 * orientation the span axis goes on the chart's Y axis, reversed and with rotated labels; in
 * horizontal orientation it goes on X. getXAxis and getYAxis hide this swap by always returning
 * the span axis and the hidden axis. After each rebuild, a custom NumberFormat is attached to the
 * span axis to produce the tick labels.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.range.NumericRange;

import java.awt.Color;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class GeneView_Scale_Chart implements PaneChartInterface {

	private Chart chart;
	private ChartSettings_GeneView chartSettings;
	private StackedMediator sMed;

	private boolean isVisible = false;

	private int currentStart = 0;
	private int currentStop = 0;

	/**
	 * Side length in pixels of the square chart in vertical orientation; the constructor uses it
	 * for the preferred, maximum and minimum size so the layout is asked for one fixed size.
	 */
	private int VERTICAL_WIDTH = 26;
	private int HORIZONTAL_WIDTH = 15;

	public GeneView_Scale_Chart(StackedMediator sMed,
			ChartSettings_GeneView chartSettings) {
		this.sMed = sMed;
		this.chartSettings = chartSettings;
		chart = new Chart("SCALE_CHART");
		chart.setAnimateOnShow(false);
		chart.setBackground(Color.white);

		if (chartSettings.isVerticalOrientation()) {
			chart.setPreferredSize(new Dimension(VERTICAL_WIDTH,
					VERTICAL_WIDTH));
			chart.setMaximumSize(new Dimension(VERTICAL_WIDTH,
					VERTICAL_WIDTH));
			chart.setMinimumSize(new Dimension(VERTICAL_WIDTH,
					VERTICAL_WIDTH));
		} else {
			chart.setPreferredSize(new Dimension(HORIZONTAL_WIDTH,
					HORIZONTAL_WIDTH));
			chart.setMaximumSize(new Dimension(HORIZONTAL_WIDTH,
					HORIZONTAL_WIDTH));
			chart.setMinimumSize(new Dimension(HORIZONTAL_WIDTH,
					HORIZONTAL_WIDTH));
		}
		// The return value is ignored; the call is made only to copy the mediator's selected start
		// and stop into the fields before the first axis build.
		isPositionDifferent();
		updateDraw_Range();

	}

	/**
	 * New axis objects are made on every call, so anything set on the previous axes, including the
	 * tick format, is lost until setTickCalculator runs again.
	 */
	private void updateDraw_Range() {

		NumericRange xInterval = new NumericRange(currentStart, currentStop);
		NumericAxis numericXAxis = new NumericAxis(xInterval);

		NumericRange yInterval = new NumericRange(0, 1);
		NumericAxis numericYAxis = new NumericAxis(yInterval);

		chart.setVerticalGridLinesVisible(false);
		chart.setHorizontalGridLinesVisible(false);

		if (chartSettings.isVerticalOrientation()) {

			// The axes are swapped here: the hidden 0..1 axis goes on X and the span goes on Y.
			chart.setXAxis(numericYAxis);
			chart.getXAxis().setVisible(false);

			chart.setYAxis(numericXAxis);
			chart.getYAxis().setTickFont(PaneChartInterface.SCALE_FONT);
			chart.getYAxis().setFlipped(true);
			chart.getYAxis().setVisible(true);
			chart.getYAxis().setTicksVisible(true);
			chart.getYAxis().setTickLabelRotation(Math.PI / 2);
			chart.getYAxis().setMinorTickLength(0);

		} else {
			chart.setXAxis(numericXAxis);
			numericXAxis.setVisible(true);
			numericXAxis.setLabelWidth(StackedFrameProperties.FONT_SIZE + StackedFrameProperties.FONT_SIZE / 2);
			numericXAxis.setTickFont(PaneChartInterface.SCALE_FONT);

			chart.setYAxis(numericYAxis);
			numericYAxis.setVisible(false);

		}

		// This must come after the axes are assigned, because the format is attached to whichever
		// axis getXAxis returns for the current orientation.
		setTickCalculator();

	}

	/**
	 * Compares before overwriting and returns true if either bound changed; stop is checked only
	 * when start matches. Example: the fields hold 100..200 and the selection is 100..250, so the
	 * method returns true and the fields become 100..250.
	 */
	private boolean isPositionDifferent() {

		boolean isDifferent;
		isDifferent = (currentStart != sMed.getSelectedStart());
		if (!isDifferent)
			isDifferent = (currentStop != sMed.getSelectedStop());

		currentStart = sMed.getSelectedStart();
		currentStop = sMed.getSelectedStop();

		return isDifferent;
	}

	public Chart getChart() {
		return chart;
	}

	/**
	 * Moves the rebuild onto the Swing event thread; a caller on any thread returns before the
	 * chart changes.
	 */
	public void updateChart() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updateChart2();
			}
		});
	}

	private void updateChart2() {
		isPositionDifferent();
		updateDraw_Range();
		chart.update();

	}

	// And set the Tick calculator
	private void setTickCalculator() {
		if (chart != null) {

			((NumericAxis) getXAxis()).setNumberFormat(new NumberFormat() {

				private static final long serialVersionUID = 1L;

				public StringBuffer format(double number,
						StringBuffer toAppendTo, FieldPosition pos) {

					int presicion = 0;
					toAppendTo = new StringBuffer();
					double max = 0;
					double min = 0;
					if (chartSettings.isVerticalOrientation()) {
						max = getYAxis().getOutputRange().maximum();
						min = getYAxis().getOutputRange().minimum();

					} else {
						max = getXAxis().getOutputRange().maximum();
						min = getXAxis().getOutputRange().minimum();
					}
					// Precision stays 3 in vertical orientation. In horizontal orientation it
					// rises as the visible range narrows: width under 10 gives 7, under 100 gives
					// 6, and so on; 100000 or wider keeps 3. Example: range 1000..1500 has width
					// 500, which gives 5.
					presicion = 3;
					if (!chartSettings.isVerticalOrientation()) {

						if (max - min < 10)
							presicion = 7;
						else if (max - min < 100)
							presicion = 6;

						else if (max - min < 1000)
							presicion = 5;
						else if (max - min < 10000)
							presicion = 4;
						else if (max - min < 100000)
							presicion = 3;
					}

					toAppendTo.append(PlotUtil.getDoubleAsExponentailStr(
							number, presicion, true));

					return toAppendTo;
				}

				public StringBuffer format(long number, StringBuffer toAppendTo,
						FieldPosition pos) {

					long debugMbByPixelU = 1000000;
					long debugMbByPixelD = 1000;

					toAppendTo = new StringBuffer();
					// Integer division drops the remainder: 2,500,000 becomes "2Mb" and 45,300
					// becomes "45Kb". A value of 1000 or less produces an empty label.
					if (number > 1000 * 1000) {
						long num = number / debugMbByPixelU;
						toAppendTo.append(FORMATTER.format(num));
						toAppendTo.append("Mb");
					} else if (number > 1000) {
						long num = number / debugMbByPixelD;
						toAppendTo.append(FORMATTER.format(num));
						toAppendTo.append("Kb");
					}

					return toAppendTo;
				}

				@Override
				public Number parse(String source, ParsePosition parsePosition) {
					return null;
				}
			});

		}
	}

	/**
	 * The pattern "#" with US symbols prints plain digits with no grouping separators.
	 */
	private static DecimalFormat FORMATTER = new DecimalFormat("#",
			new DecimalFormatSymbols(Locale.US));

	/**
	 * Returns the axis that carries the selected span in either orientation, which in vertical
	 * orientation is the chart's Y axis.
	 */
	private Axis getXAxis() {
		if (chartSettings.isVerticalOrientation())
			return chart.getYAxis();
		else
			return chart.getXAxis();
	}

	/**
	 * Returns the hidden 0..1 axis in either orientation.
	 */
	public Axis getYAxis() {
		if (chartSettings.isVerticalOrientation())
			return chart.getXAxis();
		else
			return chart.getYAxis();
	}

	@Override
	public com.telvizo.cgh.dal.entity.Record getRecord() {
		return null;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

}
