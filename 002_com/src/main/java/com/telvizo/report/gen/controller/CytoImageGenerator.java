/*
 * Builds the chart data for one chromosome of one record and hands it to a report view that
 * renders the images. run works in three steps: populateChartData fills a new ChartDataPerChr from
 * the database bean and the record settings, drawDataAndGenerateImages passes it to the view and
 * requests genome, chromosome, gene and genomic-region images, and clearData releases the bean,
 * chart and chart data. The Chart made in the constructor is shared with the view. Log ratios are
 * clamped to plus or minus the CGH log scale before Util.generalizedDistort turns them into y
 * values, and SNP and LOH values are drawn above the distorted top of that range.
 */
package com.telvizo.report.gen.controller;

import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;
import com.telvizo.cgh.ui.components.dialogs.TriageUISettings;
import com.telvizo.cgh.util.RenderingPattern;
import com.telvizo.cgh.util.Util;
import com.telvizo.report.gen.data.ChartDataPerChr;
import com.telvizo.report.gen.data.DBDataPerChr;
import com.telvizo.report.gen.data.DataPerRecord;
import com.telvizo.report.gen.data.IntervalInfo;
import com.telvizo.report.gen.data.MovingAverageData;
import com.telvizo.report.gen.drawables.IntervalDrwable;
import com.telvizo.report.gen.drawables.ZScoreIntervalDrawble;
import com.telvizo.report.gen.exception.StreamBreakException;
import com.telvizo.report.gen.views.TriageViewForCytoReport;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.PointShape;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.model.TransposingChartModel;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.chart.style.StripePaint;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Each instance serves a single run, because clearData nulls the data bean and the chart data that
 * run reads.
 */
public class CytoImageGenerator implements Runnable {

	private DBDataPerChr dbDataPerChr;
	private DataPerRecord dataPerRecord;
	private ChartDataPerChr chartDataPerChr;
	private TriageViewForCytoReport view;
	private Chart chart;
	/**
	 * AMP colours intervals with a non-negative mean, DEL those with a negative mean, and LOH the
	 * LOH bands; TRANSPARENT has alpha 1 and is the paint for any pattern other than
	 * semi-transparent or hatched.
	 */
	private final Color AMP = new Color(0, 0, 255, 150);
	private final Color DEL = new Color(255, 0, 0, 160);
	private final Color LOH = new Color(0, 102, 102, 80);
	private final Color TRANSPARENT = new Color(0, 0, 0, 1);
	private LiteCytoReportTemplate cytoReportTemplate;

	/**
	 * Only wires the view to the shared chart, template, record, band info and chromosome, and
	 * copies gene info and view flags; no chart data is built until run.
	 */
	public CytoImageGenerator(DBDataPerChr dbDataBean, LiteCytoReportTemplate template, DataPerRecord dataPerRecord) {

		this.dbDataPerChr = dbDataBean;
		this.dataPerRecord = dataPerRecord;
		this.chart = new Chart();
		this.cytoReportTemplate = template;
		this.view = new TriageViewForCytoReport(this.chart, template, dataPerRecord, dbDataBean.getChrBandInfo(),
				dbDataBean.getChr());
		this.view.setGenesInfo(dbDataBean.getGenesInfo());
		this.view.setGenerateChrView(dbDataBean.getGenerateChrView());
		this.view.setPositionsForGeneView(dbDataBean.getPositionsForGeneView());
	}

	@Override
	public void run() {

		// populateChartData must come first because the view reads chartDataPerChr, and clearData
		// must come last because it nulls that field.
		this.populateChartData();
		this.drawDataAndGenerateImages();
		this.clearData();
	}

	private void populateChartData() {

		// A fresh ChartDataPerChr is created per run, and computeRecordWiseDataForChart must
		// follow it because it writes the styles into this object.
		this.chartDataPerChr = new ChartDataPerChr();
		this.computeRecordWiseDataForChart();
		this.populateCGHChartPointsPerChr();
		this.populateSNPPointsPerChr();
		// Z-score mode replaces both the aberration and the LOH interval drawables; the envelope
		// and the moving average are built in both modes.
		if (dataPerRecord.isZcoreApplied()) {
			this.populateZScoreDrawables();
		} else {
			this.populateAberrantIntervalDrawables();
			if (dataPerRecord.isSNPRecord()) {
				this.populateLOHIntervalDrawables();
			}
		}
		// closing envelope data
		this.populateLogRatioErrorEnvelopePoints();
		this.populateMovingAveragePerChr();
	}

	/**
	 * Builds one DefaultChartModel per CGH range, index-aligned with cghRangeList and with the
	 * style lists from computeRecordWiseDataForChart. Each probe becomes a point at (position,
	 * distorted clamped ratio) and is added to every range whose inclusive min..max holds the
	 * clamped ratio, so overlapping ranges get it twice and a ratio in no range is not drawn.
	 */
	private void populateCGHChartPointsPerChr() {

		List<DefaultChartModel> chartModels = new ArrayList<DefaultChartModel>();
		List<RangeInfo> cghRangeList = this.dataPerRecord.getCghRangeList();
		IntStream stream = IntStream.range(0, cghRangeList.size());
		final int rangeCount = cghRangeList.size();
		final float[] logRatios = this.dbDataPerChr.getNormalizedLogRatio();
		final List < Integer >positions = this.dbDataPerChr.getStartPositions();
		final int CGHLogScale = this.dataPerRecord.getTriageUISettings().getCghLogscale();
		final int distortedNum = dataPerRecord.getDistortionScale();
		// One chart model per log ratio range
		stream.forEach(index -> {
			chartModels.add(new DefaultChartModel());
		});
		// The loop runs over the positions, so the log ratio array must be at least as long as the
		// position list.
		IntStream.range(0, positions.size()).forEach(index -> {

			try {
				float logRatio = logRatios[index];
				if (logRatio == Float.NaN) {
					throw new StreamBreakException();
				}
				// Example: with a CGH log scale of 2, a ratio of 3.1 becomes 2 and one of -2.5
				// becomes -2.
				if (logRatio > CGHLogScale) {
					logRatio = CGHLogScale;
				} else if (logRatio < -1 * CGHLogScale) {
					logRatio = -1 * CGHLogScale;
				}
				final ChartPoint cp =
						new ChartPoint(positions.get(index), Util.generalizedDistort(logRatio, distortedNum));
				for (int i = 0; i < rangeCount; i++) {
					RangeInfo info = cghRangeList.get(i);
					// Range matching uses the clamped but undistorted ratio; distortion is applied
					// only to the plotted y value.
					if (logRatio >= info.min && logRatio <= info.max) {
						chartModels.get(i).addPoint(cp);
					}
				}
			}
			catch (StreamBreakException e) {

			}
		});
		this.chartDataPerChr.setCghChartModelsGenomeView(chartModels);
	}

	/**
	 * Builds the SNP copy-number track only when ASCN values exist. Each y is the ASCN value plus
	 * AFAdditiveConstant, the distorted CGH log scale plus 1, which lifts the track above the CGH
	 * band; if the distorted scale were 2, a copy number of 1 would plot at 4.
	 */
	private void populateSNPPointsPerChr() {

		if (this.dbDataPerChr.getAscnValues() != null) {
			final List < Integer >positions = this.dbDataPerChr.getSnpStartPositions();
			final double AFAdditiveConstant =
					Util.generalizedDistort((this.dataPerRecord.getTriageUISettings().getCghLogscale()),
							this.dataPerRecord.getDistortionScale()) + 1;
			int length = this.dbDataPerChr.getAscnValues().length;
			float ascnValues[];
			List < String >genotypes;

			// For chrY with an empty ASCN array, values are filled with the SNP log scale, but the
			// genotype list is created with capacity only and size 0, so the check below skips
			// point creation and an empty model is stored.
			if (this.dbDataPerChr.getChr().equalsIgnoreCase("chrY") && length == 0) {
				ascnValues = new float[positions.size()];
				Arrays.fill(ascnValues, this.dataPerRecord.getTriageUISettings().getSnpLogscale());
				length = ascnValues.length;
				genotypes = new ArrayList<String>(positions.size());
			} else {
				ascnValues = this.dbDataPerChr.getAscnValues();
				genotypes = this.dbDataPerChr.getGenotypeValues();
			}
			// The index range stops at the shorter of the ASCN array and the SNP position list.
			final IntStream stream =
					IntStream.range(0, ascnValues != null ? Math.min(length, positions.size()) : positions.size());
			DefaultChartModel model = new DefaultChartModel();
			// An empty genotype list leaves the model empty, and it is still stored below.
			if (genotypes.size() > 0) {
				try {
					// With this value the distance test compares against 1, and a value is never
					// more than 0.5 from its nearest integer, so only no-calls, NaN and negative
					// values take the 5000 offset.
					final int minAllowablePixelDist = 0;
					stream.forEach(index -> {
						final String genotype = genotypes.get(index);
						final boolean noCall = genotype != null ? genotype.equals("NN") : false;
						final float ascnValue = !noCall ? ascnValues[index] : Float.NaN;
						if (noCall || Float.isNaN(ascnValue) || ascnValue < 0
								|| (Math.abs(ascnValue - Math.round(ascnValue)) > (1 - minAllowablePixelDist))) {
							// No-call points are pushed far outside the visible range
							model.addPoint(new ChartPoint(positions.get(index),
									(5000.0f + ascnValue + (float) AFAdditiveConstant)));
						} else
							model.addPoint(new ChartPoint(positions.get(index), (ascnValue + (float) AFAdditiveConstant)));
					});
				}
				catch (Exception e) {
					// An exception thrown inside the stream stops it; the model keeps the points
					// already added and is still stored.
					e.printStackTrace();
				}
			}
			this.chartDataPerChr.setSnpChartModelsGenomeView(model);
		}
	}

	/**
	 * Turns each unsuppressed CGH interval into a rectangle from 0 to its raw mean, neither
	 * clamped nor distorted. States 3 and 4 use start and stop, and every other state uses the
	 * original begin and end positions. Example: mean -0.4 gives ymin -0.4, ymax 0, DEL colour and
	 * type 2.
	 */
	private void populateAberrantIntervalDrawables() {

		String pattern = this.dataPerRecord.getRenderingPattern().getAberrationPattern();
		List<IntervalDrwable> list = new ArrayList<IntervalDrwable>();
		List<IntervalInfo> intervals = this.dbDataPerChr.getCghIntervals();
		IntervalInfo info = null;
		if (intervals != null && !intervals.isEmpty()) {
			// The pre-increment form visits indexes 0 to size-1.
			for (int i = -1; ++i < intervals.size();) {
				info = intervals.get(i);
				final int state = info.getState();
				final boolean isSuppressed = info.isSupress();
				final float mean = info.getMean();
				if (isSuppressed) {
					continue;
				}
				double xmin = 0.0;
				double xmax = 0.0;
				double ymin = 0.0;
				double ymax = 0.0;
				if (state == 4 || state == 3) {
					xmin = info.getStart();
					xmax = info.getStop();
				} else {
					xmin = info.getOriginalBegPos();
					xmax = info.getOriginalEndPos();
				}
				int type;
				Color color;
				if (mean >= 0.0f) {
					color = AMP;
					ymax = mean;
					type = 1;
				} else {
					color = DEL;
					ymin = mean;
					type = 2;
				}
				Paint paint;
				// Semi-transparent uses the colour as the fill, hatched uses a 45-degree stripe
				// paint with the colour as foreground, and any other pattern gets the almost
				// invisible TRANSPARENT.
				if ("Semi transparent filled".equalsIgnoreCase(pattern)) {
					paint = color;
				} else if ("Hatched".equalsIgnoreCase(pattern)) {
					paint = new StripePaint(45, 5);
					((StripePaint) paint).setForeground(color);
				} else {
					paint = TRANSPARENT;
				}
				IntervalDrwable drawable = new IntervalDrwable(paint, type, ymin, ymax, xmin, xmax);
				list.add(drawable);
			}
		}
		// An empty list is stored when no interval qualifies.
		this.chartDataPerChr.setAberrantIntervalsDrawables(list);
	}

	/**
	 * Each unsuppressed LOH interval becomes a type-3 band over its start to stop, running from
	 * the distorted CGH scale plus 1 up by the SNP log scale, the same baseline as the SNP track.
	 * Example: distorted top 2 and SNP scale 4 give y from 3 to 7.
	 */
	private void populateLOHIntervalDrawables() {

		List<IntervalDrwable> list = new ArrayList<IntervalDrwable>();
		List<IntervalInfo> intervals = this.dbDataPerChr.getLohIntervals();
		IntervalInfo info = null;
		int scaleMaxValue = this.dataPerRecord.getDistortionScale();
		int CGHLogScale = this.dataPerRecord.getTriageUISettings().getCghLogscale();
		int SNPLogScale = this.dataPerRecord.getTriageUISettings().getSnpLogscale();
		if (intervals != null && intervals.size() > 0) {
			for (int i = -1; ++i < intervals.size();) {
				info = intervals.get(i);
				if (info.isSupress()) {
					continue;
				}
				double xmin = 0.0;
				double xmax = 0.0;
				double ymin = 0.0;
				double ymax = 0.0;
				double scale = Util.generalizedDistort(CGHLogScale, scaleMaxValue);
				ymin = scale + 1;
				ymax = ymin + (SNPLogScale);
				xmin = info.getStart();
				xmax = info.getStop();
				Color color = this.LOH;
				IntervalDrwable drawable = new IntervalDrwable(color, 3, ymin, ymax, xmin, xmax);
				list.add(drawable);
			}
		}
		this.chartDataPerChr.setLohIntervalsDrawables(list);
	}

	/**
	 * Builds two closed error-envelope polygons, one for probes at or before the centromere start
	 * and one for those after it. Each traces ratio minus error forward, then ratio plus error
	 * backward, and setCyclical joins the ends. Example: probes at 100 and 200 give (100,lo),
	 * (200,lo), (200,hi), (100,hi). Ratios are clamped before the error is added, so an edge can
	 * pass the scale by the error.
	 */
	private void populateLogRatioErrorEnvelopePoints() {

		float[] logRatioError = this.dbDataPerChr.getLogRatioError();
		if (logRatioError != null && logRatioError.length > 0) {
			float[] normalizedLogRatio = this.dbDataPerChr.getNormalizedLogRatio();
			List<Integer> probeStartPositions = this.dbDataPerChr.getStartPositions();
			double centromereStart = this.dbDataPerChr.getCentromereStart();
			int centromereIndex = 0;
			int CGHLogScale = this.dataPerRecord.getTriageUISettings().getCghLogscale();
			int distortedNum = dataPerRecord.getDistortionScale();
			DefaultChartModel model1 = new DefaultChartModel();
			DefaultChartModel model2 = new DefaultChartModel();
			if (probeStartPositions != null && normalizedLogRatio != null && logRatioError != null) {
				int startPos = 0;
				for (int i = 0; i < probeStartPositions.size(); i++) {
					startPos = probeStartPositions.get(i);
					// The first probe past centromereStart splits the two polygons; if no probe is
					// past it, centromereIndex stays 0 and the second pair of loops covers every
					// probe.
					if (startPos > centromereStart) {
						centromereIndex = i;
						break;
					} else {
						float logRatioP = normalizedLogRatio[i];
						if (logRatioP > CGHLogScale) {
							logRatioP = CGHLogScale;
						} else if (logRatioP < -1 * CGHLogScale) {
							logRatioP = -1 * CGHLogScale;
						}
						ChartPoint point = new ChartPoint(startPos,
								Util.generalizedDistort(logRatioP - logRatioError[i], distortedNum));
						model1.addPoint(point);
					}
				}
				// Walking back from the split closes the first polygon along its upper edge.
				for (int i = centromereIndex - 1; i >= 0; i--) {
					float logRatioN = normalizedLogRatio[i];
					if (logRatioN > CGHLogScale) {
						logRatioN = CGHLogScale;
					} else if (logRatioN < -1 * CGHLogScale) {
						logRatioN = -1 * CGHLogScale;
					}
					ChartPoint point = new ChartPoint(probeStartPositions.get(i),
							Util.generalizedDistort(logRatioN + logRatioError[i], distortedNum));
					model1.addPoint(point);
				}

				for (int i = centromereIndex; i < probeStartPositions.size(); i++) {
					startPos = probeStartPositions.get(i);
					float logRatioP = normalizedLogRatio[i];
					if (logRatioP > CGHLogScale) {
						logRatioP = CGHLogScale;
					} else if (logRatioP < -1 * CGHLogScale) {
						logRatioP = -1 * CGHLogScale;
					}
					ChartPoint point = new ChartPoint(startPos,
							Util.generalizedDistort(logRatioP - logRatioError[i], distortedNum));
					model2.addPoint(point);
				}
				// The reverse walk from the last probe down to the split closes the second
				// polygon.
				for (int i = probeStartPositions.size() - 1; i >= centromereIndex; i--) {
					float logRatioN = normalizedLogRatio[i];
					if (logRatioN > CGHLogScale) {
						logRatioN = CGHLogScale;
					} else if (logRatioN < -1 * CGHLogScale) {
						logRatioN = -1 * CGHLogScale;
					}
					ChartPoint point = new ChartPoint(probeStartPositions.get(i),
							Util.generalizedDistort(logRatioN + logRatioError[i], distortedNum));
					model2.addPoint(point);
				}
				model2.setCyclical(true);
				model1.setCyclical(true);
				this.chartDataPerChr.setCghChartModelsEnvlpBeforeCent(model1);
				this.chartDataPerChr.setCghChartModelsEnvlpAfterCent(model2);
			}
		}
	}

	/**
	 * For each unsuppressed interval, builds a rectangle as the aberration drawables do, plus a
	 * transposed trace of the per-probe z-scores. The paint pattern here is read from the UI
	 * settings' "CGH" rendering pattern, while the aberration drawables read the record's
	 * rendering pattern.
	 */
	private void populateZScoreDrawables() {

		if (dataPerRecord.isZcoreApplied()) {
			List<ZScoreIntervalDrawble> list = new ArrayList<ZScoreIntervalDrawble>();
			List<IntervalInfo> intervals = this.dbDataPerChr.getCghIntervals();
			float[] normalizedLogRatio = this.dbDataPerChr.getNormalizedLogRatio();
			List<Integer> probeStartPositions = this.dbDataPerChr.getStartPositions();
			float zScoreResults[] = this.dbDataPerChr.getzScoreResult();
			IntervalInfo info = null;
			if (intervals != null && intervals.size() > 0) {
				String state = "";
				double xmin = 0.0;
				double xmax = 0.0;
				String pattern = dataPerRecord.getTriageUISettings().getRenderingPatterns()
						.get("CGH").getAberrationPattern();
				int CGHLogScale = this.dataPerRecord.getTriageUISettings().getCghLogscale();
				for (int i = 0; i < intervals.size(); i++) {
					info = intervals.get(i);
					state = MSTUtil.getIntervalState(info.getType());
					final boolean isRemoved = info.isSupress();
					final float mean = info.getMean();
					if (isRemoved) {
						continue;
					}
					double ymin = 0.0;
					double ymax = 0.0;
					if (state.equals("Added_Edited") || state.equals("Edited")) {
						xmin = info.getStart();
						xmax = info.getStop();
					} else {
						xmin = info.getOriginalBegPos();
						xmax = info.getOriginalEndPos();
					}
					int type;
					Color color;
					if (mean >= 0.0f) {
						color = AMP;
						ymax = mean;
						type = 1;
					} else {
						color = DEL;
						ymin = mean;
						type = 2;
					}
					Paint paint;
					if ("Semi transparent filled".equalsIgnoreCase(pattern)) {
						paint = color;
					} else if ("Hatched".equalsIgnoreCase(pattern)) {
						paint = new StripePaint(45, 5);
						((StripePaint) paint).setForeground(color);
					} else {
						paint = TRANSPARENT;
					}
					DefaultChartModel model = new DefaultChartModel("Z-score_" + this.dbDataPerChr.getChr() + i);
					// binarySearch needs ascending probe positions. A missing start returns minus
					// the insertion point minus 1, which is turned into the insertion point capped
					// at the last index. Example: positions [100,200,300] and start 250 return -3,
					// giving index 2; start 400 gives 3, capped to 2.
					int indexForInterval = Collections.binarySearch(probeStartPositions, info.getStart());
					if (indexForInterval < 0) {
						indexForInterval = Math.min(-indexForInterval - 1, probeStartPositions.size() - 1);
					}
					// Points are stored as (value, position) and transposed later; this opening
					// point at value 0 on the previous probe anchors the trace at the baseline.
					model.addPoint(0, indexForInterval > 0 ? probeStartPositions.get(indexForInterval - 1)
							: probeStartPositions.get(indexForInterval));
					double z_score = 0.0;
					try {
						// Each pass whose current probe has a non-zero z-score adds a point and
						// moves to the next probe; once a zero is reached the index stops moving
						// and the remaining passes add nothing. The walk also stops at the
						// second-to-last index.
						for (int j = 0; j < normalizedLogRatio.length; j++) {
							if (indexForInterval < zScoreResults.length
									&& zScoreResults[indexForInterval] != 0.0f) {
								// Example: a z-score of 6.0 becomes 6.0 / 2 / 10 = 0.3 before
								// transformValue.
								z_score = zScoreResults[indexForInterval] / 2 / 10;
								model.addPoint(transformValue(z_score, false, CGHLogScale),
										probeStartPositions.get(indexForInterval));
								if (indexForInterval == normalizedLogRatio.length - 2) {
									break;
								}
								indexForInterval++;
							}
						}
					}
					catch (Exception e) {
						// After a printed exception, the closing point is still added at whatever
						// index was reached.
						e.printStackTrace();
					}
					// The closing point at value 0 brings the trace back to the baseline.
					model.addPoint(0, probeStartPositions.get(indexForInterval));
					ZScoreIntervalDrawble drawable = new ZScoreIntervalDrawble(paint, type, ymin, ymax, xmin, xmax,
							new TransposingChartModel(model));
					list.add(drawable);
				}
				// When there are no intervals, nothing is stored for z-score drawables.
				this.chartDataPerChr.setzScoreIntervalDrawbles(list);
			}
		}
	}

	/**
	 * Distorts the value with the CGH log scale as its limit. With leftClamp the value is first
	 * replaced by plus or minus the scale according to its sign and then shifted up by the
	 * distorted scale; the z-score path passes false, so it returns only the distorted value.
	 */
	public double transformValue(double value, boolean leftClamp, int CGHLogScale) {

		double distortedNum = CGHLogScale;
		if (leftClamp) {
			value = (value < 0) ? (distortedNum) * -1 : (distortedNum);
		}
		value = Util.generalizedDistort(value, distortedNum);
		double scale = Util.generalizedDistort(distortedNum, distortedNum);
		value = leftClamp ? value + scale : value;
		return value;
	}

	/**
	 * The view needs the chart data before any of the four image requests, which all read it.
	 */
	private void drawDataAndGenerateImages() {

		this.view.setChartDataPerChr(chartDataPerChr);
		this.view.createGenomeViewImages();
		this.view.createChrViewImages();
		this.view.createGeneViewImages();
		this.view.createGonomicRegionImages(this.dbDataPerChr.getGenomicRegions());
	}

	/**
	 * Builds three style lists index-aligned with cghRangeList and therefore with the CGH models.
	 * The genome view always uses BOX at size 1, while the chromosome and gene views use the
	 * scatter-plot shape and their configured point sizes. SNP styles are set only for SNP
	 * records.
	 */
	private void computeRecordWiseDataForChart() {

		List<ChartStyle> genomeViewStyles = new ArrayList<ChartStyle>();
		List<ChartStyle> chrViewStyles = new ArrayList<ChartStyle>();
		List<ChartStyle> geneViewStyles = new ArrayList<ChartStyle>();
		List<RangeInfo> cghRangeList = this.dataPerRecord.getCghRangeList();
		RenderingPattern renderingPattern = this.dataPerRecord.getRenderingPattern();
		boolean isSNPRecord = this.dataPerRecord.isSNPRecord();
		TriageUISettings uiSettings = this.dataPerRecord.getTriageUISettings();
		PointShape scatterPlotPointShape = getPointShape(renderingPattern.getScatterPlotPattern());
		for (int i = 0; i < cghRangeList.size(); i++) {
			genomeViewStyles.add(new ChartStyle(cghRangeList.get(i).color, PointShape.BOX, 1));
			chrViewStyles.add(new ChartStyle(cghRangeList.get(i).color, scatterPlotPointShape,
					uiSettings.getChrViewScatterPointSize()));
			geneViewStyles.add(new ChartStyle(cghRangeList.get(i).color, scatterPlotPointShape,
					uiSettings.getGeneViewScatterPointSize()));
		}
		this.chartDataPerChr.setCghStylesForChromosome(chrViewStyles);
		this.chartDataPerChr.setCghStylesForGeneView(geneViewStyles);
		this.chartDataPerChr.setCghStylesForGenome(genomeViewStyles);
		if (isSNPRecord) {
			PointShape ascPointShape = getPointShape(renderingPattern.getAscnPattern());
			this.chartDataPerChr.setSnpChartStyleForChrView(
					new ChartStyle(new Color(0, 102, 102), ascPointShape, uiSettings.getChrViewScatterPointSize()));
			this.chartDataPerChr.setSnpChartStyleForGeneView(
					new ChartStyle(new Color(0, 102, 102), ascPointShape, uiSettings.getGeneViewScatterPointSize()));
		}
	}

	/**
	 * Cleans up the chart data before dropping the reference; after this the data fields are null,
	 * so run cannot be repeated on this instance.
	 */
	private void clearData() {

		this.dbDataPerChr.cleanUp();
		this.dbDataPerChr = null;
		this.chart.removeDrawables();
		this.chart.removeAll();
		this.chartDataPerChr.cleanUp();
		this.chartDataPerChr = null;
	}

	/**
	 * Maps a localized pattern name to a point shape by comparing it with message texts; null is
	 * treated as empty and, like any unmatched name, yields BOX.
	 */
	private PointShape getPointShape(String pattern) {

		if (pattern == null) {
			pattern = "";
		}
		if (pattern.equals(CGHMessages.getMessage(6249))) {
			return PointShape.DISC;
		} else if (pattern.equals(CGHMessages.getMessage(6250))) {
			return PointShape.UPRIGHT_CROSS;
		} else if (pattern.equals(CGHMessages.getMessage(6251))) {
			return PointShape.DIAGONAL_CROSS;
		} else if (pattern.equals(CGHMessages.getMessage(30940))) {
			return PointShape.CIRCLE;
		} else if (pattern.equals(CGHMessages.getMessage(30941))) {
			return PointShape.SQUARE;
		} else if (pattern.equals(CGHMessages.getMessage(30942))) {
			return PointShape.BOX;
		} else {
			// Default shape for a missing or unknown pattern
			return PointShape.BOX;
		}
	}

	/**
	 * Runs only when moving averages are enabled: by the triage UI flags when the template uses
	 * triage preferences, otherwise by column 4 of the first three rows of the template's
	 * visibility matrix. NaN ratios are dropped together with their positions so both lists stay
	 * aligned, and the calculator splits the result at the centromere midpoint into p-arm and
	 * q-arm series.
	 */
	private void populateMovingAveragePerChr() {

		boolean useTriagePref = cytoReportTemplate.isUseTriagePref();
		boolean[] pArmQarm = dataPerRecord.getTriageUISettings().isMovgAvgApplied();
		boolean hasPref = useTriagePref ? pArmQarm[0] || pArmQarm[1] || pArmQarm[2]
				: cytoReportTemplate.getChartDataVisibility()[0][4] || cytoReportTemplate.getChartDataVisibility()[1][4]
						|| cytoReportTemplate.getChartDataVisibility()[2][4];
		if (hasPref) {
			final float[] logRatios = dbDataPerChr.getNormalizedLogRatio();
			final List<Integer> positions = dbDataPerChr.getStartPositions();
			// The loop runs over the log ratios, so the position list must be at least as long as
			// the ratio array.
			IntStream stream = IntStream.range(0, logRatios.length);
			List<Integer> processedPositions = new ArrayList<Integer>();
			List<Double> processedLr = new ArrayList<Double>();
			stream.forEach(index -> {
				try {
					float ratio = logRatios[index];
					if (Float.isNaN(ratio)) {
						throw new StreamBreakException();
					}
					processedLr.add((double) ratio);
					processedPositions.add(positions.get(index));
				}
				catch (StreamBreakException e) {
				}
			});
			// Example: a centromere from 120 to 140 gives a midpoint of 130.0.
			double centromereMidPoint = (dbDataPerChr.getCentromereStart() + dbDataPerChr.getCentromereStop()) / 2.0;
			MovingAveragreCalculator calculator = new MovingAveragreCalculator();
			MovingAverageData calculateMovingAverageForTriage = calculator.calculateMovingAverageForTriage(
					processedPositions, processedLr, centromereMidPoint,
					dataPerRecord.getTriageUISettings().getMovgAvgType(),
					dataPerRecord.getTriageUISettings().getMovgAvgSize());
			// A null result leaves both arm models unset.
			if (calculateMovingAverageForTriage != null) {
				chartDataPerChr.setpArmMovingAverageModel(createChartModelForMovingAverage(
						calculateMovingAverageForTriage.getpAvgPos(), calculateMovingAverageForTriage.getpAvgLR()));
				chartDataPerChr.setqArmMovingAverageModel(createChartModelForMovingAverage(
						calculateMovingAverageForTriage.getqAvgPos(), calculateMovingAverageForTriage.getqAvgLR()));
			}
			stream = null;
		}
	}

	/**
	 * Pairs posList and lrList by index, so posList must hold at least as many entries as lrList.
	 */
	private ChartModel createChartModelForMovingAverage(final List<Double> posList, final List<Double> lrList) {
		final DefaultChartModel model = new DefaultChartModel();
		final int cghLogScale = dataPerRecord.getTriageUISettings().getCghLogscale();
		final int distortedNum = dataPerRecord.getDistortionScale();
		// Moving-average values are clamped to ±cghLogScale, as the raw points are, and the
		// record's distortion scale is used for distortion, as for the raw points.
		IntStream.range(0, lrList.size()).forEach(index -> {
			double logValue = lrList.get(index);
			if (logValue > cghLogScale) {
				logValue = cghLogScale;
			} else if (logValue < -1 * cghLogScale) {
				logValue = -1 * cghLogScale;
			}
			// Example: with a CGH log scale of 2, an average of 2.7 is plotted as the distorted
			// value of 2.
			model.addPoint(posList.get(index), Util.generalizedDistort(logValue, distortedNum));
		});
		return model;
	}
}
