package com.telvizo.report.gen.drawables;

import com.jidesoft.chart.model.TransposingChartModel;

import java.awt.Paint;

/**
 * An interval bar drawn with the z-score trace of its probes.
 */
public class ZScoreIntervalDrawble extends IntervalDrwable {

	/**
	 * Held as passed; the bar's fill, style and extent come from the parent constructor.
	 */
	private TransposingChartModel zScoreModel;

	public ZScoreIntervalDrawble(Paint fill, int lineStyle, double minX, double maxX, double minY, double maxY,
			TransposingChartModel zScoreModel) {
		super(fill, lineStyle, minX, maxX, minY, maxY);
		this.zScoreModel = zScoreModel;
	}

	public TransposingChartModel getzScoreModel() {
		return zScoreModel;
	}
}
