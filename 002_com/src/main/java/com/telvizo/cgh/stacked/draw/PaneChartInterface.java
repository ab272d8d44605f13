/*
 * Sets the common contract for the stacked view's chart panes: each one exposes its chart, a
 * refresh call, a visibility flag and a record. It also shares style, format and track constants
 * among them. Interface fields are implicitly public static final, so each constant is created
 * once, when the interface is initialized, and all implementers share the same instance.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.style.ChartStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Stroke;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public interface PaneChartInterface {

	public Chart getChart();
	public void updateChart();
	public boolean isVisible();
	public void setVisible(boolean isVisible);
	public com.telvizo.cgh.dal.entity.Record getRecord();

	public final ChartStyle lineStyleAmp = new ChartStyle(CGHConstants.CELL_AMP, false, true);
	public final ChartStyle lineStyleDe = new ChartStyle(CGHConstants.CELL_DEL, false, true);
	public final ChartStyle lineStyleGain = new ChartStyle(CGHConstants.CELL_GAIN, false, true);
	public final ChartStyle lineStyleLoss = new ChartStyle(CGHConstants.CELL_LOSS, false, true);
	public final ChartStyle lineStyleLoh = new ChartStyle(CGHConstants.CELL_LOH, false, true);
	public final ChartStyle lineStyleOuter = new ChartStyle(Color.white, false, true);

	public final Font SCALE_FONT = StackedFrameProperties.RENDERFONT_2;

	/**
	 * Dashed 1.3-pixel line for the rubber band; the one-element dash array makes both the dash
	 * and the gap 3 units long, starting at phase 0.
	 */
	public final static Stroke rubberBandStroke = new BasicStroke(1.3f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 2,
			new float[] { 3 }, 0);
	/**
	 * An alpha of 50 out of 255 keeps the fill mostly transparent, so the plot under the selection
	 * stays visible.
	 */
	public final static Color rubberBandFillColor = new Color(100, 128, 100, 50);

	/**
	 * DecimalFormat groups by the interval after the last separator, so "#,##,###" groups by
	 * threes: 1234567 prints as 1,234,567.
	 */
	final DecimalFormat INTEGER_FORMATER = new DecimalFormat("#,##,###", new DecimalFormatSymbols(Locale.US));
	final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));

	 final Dimension minimumChartDimension = new Dimension(50, 15);

	final WorkSpace ws = WorkSpace.getInstance();

	final String CHART_CGH = "_CGHPane";
	final String CHART_SNP = "_SNPPane";
	final String CHART_Signals = "_SigIntPane";
	public final String DYNAMIC_TRACK = "_Dynamic";
	public final String STATIC_TRACK = "_Static";

	/**
	 * Used as a name paired with the TRACK_PLOT_* integer codes, which run from 0 to 2.
	 */
	public static final String TRACK_PLOT_TYPE = "PLOT";
	public static final int TRACK_PLOT_NORMAL = 0;
	public static final int TRACK_PLOT_HEATMAP = 1;
	public static final int TRACK_PLOT_FREQUENCY = 2;

	/**
	 * Used as a name paired with the TRACK_MODE_* codes, which run from 0 to 3.
	 */
	public static final String TRACK_MODE = "MODE";
	public static final int TRACK_MODE_SQUISH = 0;
	public static final int TRACK_MODE_DENSE = 1;
	public static final int TRACK_MODE_PACK = 2;
	public static final int TRACK_MODE_CUSTOM = 3;

}
