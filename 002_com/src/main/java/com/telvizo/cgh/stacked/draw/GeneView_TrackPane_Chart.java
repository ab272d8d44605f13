/*
 * Renders one annotation track of the stacked view as a JIDE chart and keeps it in step with the
 * genomic region held by the shared StackedMediator. Each updateChart call runs on the Swing event
 * thread. It caches the mediator's selected start and stop, rebuilds the axes when the region or
 * orientation changed, redraws the track as a gene, heat map or frequency plot, and restores the
 * cursor line, grid lines and rubber-band zoomer. Static tracks read their data from the track
 * mediator, while custom query tracks query persistence, optionally through a filter query and
 * per-attribute colours. Mouse gestures recentre, zoom or pan by writing a new region back to the
 * mediator, and hovering builds an HTML tooltip from whatever was drawn last.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.data.StackedView_TrackMediator;
import com.telvizo.cgh.stacked.data.ViewRegionMoverUtil;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.stacked.views.StackedView_IntervalTableModel;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.Drawable;
import com.jidesoft.chart.LineMarker;
import com.jidesoft.chart.Orientation;
import com.jidesoft.chart.RectangularRegionMarker;
import com.jidesoft.chart.axis.AxisPlacement;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.chart.event.MouseDragPanner;
import com.jidesoft.chart.event.RubberBandZoomer;
import com.jidesoft.chart.event.ZoomOrientation;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingUtilities;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class GeneView_TrackPane_Chart implements PaneChartInterface
{
	private Chart chart;
	private Track track;
	private StackedMediator sMed;
	private StackedView_TrackMediator trackMediator;
	private ChartSettings_Tracks chartSettings;
	/**
	 * Genomic window last applied to the axes; only isPositionDifferent refreshes it, so it can
	 * lag the mediator until the next update.
	 */
	private int currentStart = 0;
	private int currentStop = 0;
	private boolean isVisible = true;
	/**
	 * True for custom query tracks; it picks the data source, the tooltip content and the popup
	 * menu suffix.
	 */
	private boolean isDynamicTrack;
	/**
	 * Created on first use and reused; turning the cursor line off removes it from the chart but
	 * keeps the object.
	 */
	private LineMarker drawableCursorLine;
	/**
	 * Only one of the panner and the zoomer has its mouse listeners attached at a time, chosen by
	 * the zoom mode.
	 */
	private MouseDragPanner mousePanner;
	private RubberBandZoomer mouseZoomer;

	/**
	 * Tooltip entries longer than this many characters are split by MSTUtil.splitString; the
	 * default is 65 when the property is absent.
	 */
	private int toolTipSplitSize = CGHUtil.getProperty("TRACK_TOOLTIP_SPLIT_SIZE", 65);

	/**
	 * Gene drawable from the last gene-plot redraw. It is null until the first update and is read
	 * by the resize handler and by tooltip hit-testing.
	 */
	private StackedTrackDrawable tca2;
	public GeneView_TrackPane_Chart(Track track, StackedMediator m, StackedView_TrackMediator tmed2, ChartSettings_Tracks settings_genes)
	{
		this.track = track;

		this.sMed = m;
		this.trackMediator = tmed2;
		this.chartSettings = settings_genes;

		isDynamicTrack = this.track.isCustomQueryTrack();

		// The chart name joins the track id with _Dynamic or _Static, the same suffixes the
		// right-click popup is keyed by.
		chart = new Chart(this.track.getId() + (this.isDynamicTrack ? "_Dynamic" : "_Static"));

		chart.setAnimateOnShow(false);

		chart.setBackground(Color.WHITE);

		chart.getXAxis().setVisible(false);
		chart.getYAxis().setVisible(false);

		chart.setMinimumSize(minimumChartDimension);

		// On resize, gene symbols are refitted later on the event queue, after the resize itself
		// has been handled; before the first gene plot tca2 is null and nothing happens.
		ComponentAdapter ca = new ComponentAdapter() {
			public void componentResized(ComponentEvent e)
			{
				java.awt.EventQueue.invokeLater(new Runnable() {
					@Override
					public void run()
					{
						if (tca2 != null)
							tca2.updateGeneSymbols(GeneView_TrackPane_Chart.this.chart);
					}
				});
			}
		};
		chart.addComponentListener(ca);

		// Order matters here: isPositionDifferent seeds currentStart and currentStop from the
		// mediator (its result is ignored) before the axes and cursor line are built from them.
		// The track itself is not drawn until the first updateChart.
		addMouseListener();

		isPositionDifferent();

		updateDraw_Range(-1);

		updateDraw_CursorLine();

		updateDraw_GridLines();

		createMouseZoomerPanner();
	}

	public Track getTrack()
	{
		return track;
	}

	@Override
	public Chart getChart()
	{
		return chart;
	}

	/**
	 * Replaces both axes with new ones built from the cached genomic window and a scale range; a
	 * scaleMax of -1 means the settings' maximum scale. The genomic axis is always hidden and the
	 * scale axis shown, and orientation decides which of them is X and which is Y.
	 */
	private void updateDraw_Range(double scaleMax)
	{
		NumericAxis xAxis = new NumericAxis(new NumericRange(currentStart, currentStop));

		NumericAxis y2Axis = null;

		double start = chartSettings.getMinChartScale();
		double stop = scaleMax == -1 ? chartSettings.getMaxChartScale() : scaleMax;

		int plotStyle = chartSettings.getPlottingStyle(track.getId());

		// Heat maps pull the scale in by 0.8 at each end; for example, a 0 to 2 scale becomes 0.8
		// to 1.2.
		if (1 == plotStyle)
		{

			start = start + 0.8;
			stop = stop - 0.8;
		}

		y2Axis = new NumericAxis(new NumericRange(start, stop));

		if (chartSettings.isVerticalOrientation())
		{
			NumericAxis vXaxis = xAxis;
			NumericAxis vYaxis = y2Axis;

			// In the vertical layout, genomic positions run along the Y axis, flipped so positions
			// grow downward, and the scale sits on X at the trailing side.
			chart.setYAxis((vXaxis));
			vXaxis.setFlipped(true);
			vXaxis.setVisible(false);

			chart.setXAxis((vYaxis));
			vYaxis.setVisible(true);

			vYaxis.setLabelWidth(StackedFrameProperties.FONT_SIZE + (StackedFrameProperties.FONT_SIZE / 2));
			vYaxis.setTickFont(SCALE_FONT);
			vYaxis.setTickLabelRotation(0);
			vYaxis.setPlacement(AxisPlacement.TRAILING);

			// Tick labels are black only for the frequency plot (style 2).
			vYaxis.setTickLabelColor(plotStyle == 2 ? Color.BLACK : Color.WHITE);
			vYaxis.setTickColor(plotStyle == 2 ? Color.DARK_GRAY : Color.LIGHT_GRAY);

			vYaxis.setMinorTickLength(0);
		}
		else
		{
			NumericAxis vXaxis = y2Axis;
			NumericAxis vYaxis = xAxis;

			chart.setXAxis((vYaxis));
			vYaxis.setVisible(false);

			chart.setYAxis((vXaxis));
			vXaxis.setVisible(true);

			vXaxis.setLabelWidth(StackedFrameProperties.FONT_SIZE + (StackedFrameProperties.FONT_SIZE / 2));
			vXaxis.setTickFont(SCALE_FONT);
			// In the horizontal layout, scale labels are rotated a quarter turn (pi/2).
			vXaxis.setTickLabelRotation(Math.PI / 2d);

			vXaxis.setTickLabelColor(plotStyle == 2 ? Color.BLACK : Color.WHITE);
			vXaxis.setTickColor(plotStyle == 2 ? Color.DARK_GRAY : Color.LIGHT_GRAY);

			vXaxis.setMinorTickLength(0);
		}
	}

	/**
	 * Defers the update onto the Swing event thread through invokeLater, so the caller returns
	 * before the chart changes.
	 */
	public void updateChart()
	{
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				updateChart2();
			}
		});
	}

	/**
	 * Reports whether the mediator's selected start or stop differs from the cached window, then
	 * always copies both into currentStart and currentStop. A second call in a row therefore
	 * returns false, so each update must call it once and keep the result.
	 */
	private boolean isPositionDifferent()
	{
		boolean isPositionDifferent = currentStart != sMed.getSelectedStart();
		if (!isPositionDifferent)
			isPositionDifferent = currentStop != sMed.getSelectedStop();

		currentStart = sMed.getSelectedStart();
		currentStop = sMed.getSelectedStop();

		return isPositionDifferent;
	}

	private void updateChart2()
	{
		boolean isPositionDifferent = isPositionDifferent();

		// Axes are rebuilt here only on a region or orientation change; the heat map and frequency
		// plots rebuild them again inside updateDraw_Track with their own scale.
		if (isPositionDifferent || chartSettings.isChanged_Orientation())
		{
			updateDraw_Range(-1);
		}

		update_Zoomer_OR_Panner();

		// On an orientation change, the zoomer and the panner follow the genomic axis: vertical in
		// the vertical layout, horizontal otherwise.
		if (chartSettings.isChanged_Orientation())
		{
			mouseZoomer.setZoomOrientation(chartSettings.isVerticalOrientation()? ZoomOrientation.VERTICAL : ZoomOrientation.HORIZONTAL);
			mousePanner.setVerticalPan(chartSettings.isVerticalOrientation());
			mousePanner.setHorizontalPan(!chartSettings.isVerticalOrientation());
		}

		// The condition starts with true, so the track is redrawn on every update.
		if (true || isPositionDifferent || chartSettings.isToUpdateTrackPlotStyle() || chartSettings.isToUpdateTrackPlotData())
		{
			updateDraw_Track();

			// updateDraw_Track clears all drawables, so the rubber-band zoomer has to be added
			// back while in zoom mode.
			if (chartSettings.isInZoomMode())
			{
				chart.addDrawable(mouseZoomer);
			}
		}

		// This also restores the cursor line after the drawables were cleared: containsDrawable is
		// then false, so the line is re-added at the new midpoint.
		updateDraw_CursorLine();

		if (isPositionDifferent || chartSettings.isChanged_ShowGridLines())
		{
			updateDraw_GridLines();
		}

		// Repaints once, after the axes and all drawables are in place.
		chart.update();
	}

	/**
	 * Builds both the rubber-band zoomer and the drag panner but wires only the one that matches
	 * the current zoom mode; update_Zoomer_OR_Panner swaps them later. Both act only along the
	 * genomic axis, vertical in the vertical layout and horizontal otherwise.
	 */
	private void createMouseZoomerPanner()
	{
		mouseZoomer = new RubberBandZoomer(chart);
		mouseZoomer.setOutlineColor(Color.BLUE);
		mouseZoomer.setOutlineStroke(rubberBandStroke);
		mouseZoomer.setFill(rubberBandFillColor);
		mouseZoomer.setKeepWidthHeightRatio(true);
		mouseZoomer.setZoomOrientation(chartSettings.isVerticalOrientation() ? ZoomOrientation.VERTICAL : ZoomOrientation.HORIZONTAL);

		if (chartSettings.isInZoomMode())
		{
			chart.addDrawable(mouseZoomer);
			chart.addMouseListener(mouseZoomer);
			chart.addMouseMotionListener(mouseZoomer);
		}

		mousePanner = new MouseDragPanner(chart, !chartSettings.isVerticalOrientation(), chartSettings.isVerticalOrientation());

		if (!chartSettings.isInZoomMode())
		{
			chart.addMouseListener(mousePanner);
			chart.addMouseMotionListener(mousePanner);
		}
	}

	/**
	 * Acts only when the settings report a mode change. It removes the old tool's listeners, and
	 * the zoomer drawable when leaving zoom mode, before adding the new tool's, so the two tools
	 * are not both active.
	 */
	private void update_Zoomer_OR_Panner()
	{
		if (chartSettings.isZoomPanModeChanged())
		{
			if (chartSettings.isInZoomMode())
			{
				chart.removeMouseListener(mousePanner);
				chart.removeMouseMotionListener(mousePanner);

				chart.addDrawable(mouseZoomer);
				chart.addMouseListener(mouseZoomer);
				chart.addMouseMotionListener(mouseZoomer);
			}
			else
			{
				chart.removeMouseListener(mouseZoomer);
				chart.removeMouseMotionListener(mouseZoomer);
				chart.removeDrawable(mouseZoomer);

				chart.addMouseListener(mousePanner);
				chart.addMouseMotionListener(mousePanner);
			}
		}
	}

	/**
	 * When grid lines are shown, only the direction that matches the scale axis in the current
	 * layout is switched on; both directions are off when grid lines are hidden.
	 */
	private void updateDraw_GridLines()
	{
		chart.setVerticalGridLinesVisible(chartSettings.isShowGridLines() && chartSettings.isVerticalOrientation());
		chart.setHorizontalGridLinesVisible(chartSettings.isShowGridLines() && !chartSettings.isVerticalOrientation());

		chart.setGridColor(StackedFrameProperties.CHART_GRIDLINE_COLOR);
	}

	/**
	 * Draws a blue marker at the midpoint of the cached window; for example, 1000 and 3001 give
	 * 2000 through integer division. The marker is horizontal in the vertical layout, since the
	 * genomic axis is then Y. It is added only when the chart does not already hold it, which
	 * matters because updateDraw_Track clears every drawable.
	 */
	private void updateDraw_CursorLine()
	{
		if (chartSettings.isShowCursorLine())
		{
			if (drawableCursorLine == null)
			{
				drawableCursorLine = new LineMarker(chart, chartSettings.isVerticalOrientation() ? Orientation.horizontal : Orientation.vertical, (currentStart + currentStop) / 2, Color.blue);
			}
			else
			{
				drawableCursorLine.setOrientation(chartSettings.isVerticalOrientation() ? Orientation.horizontal : Orientation.vertical);
				drawableCursorLine.setPosition((currentStart + currentStop) / 2);
			}

			if (!chart.containsDrawable(drawableCursorLine))
			{
				chart.addDrawable(drawableCursorLine);
			}
		}
		else if (drawableCursorLine != null)
		{
			chart.removeDrawable(drawableCursorLine);
		}
	}

	/**
	 * One adapter serves as the click, motion and wheel listener, and it keeps the last press and
	 * drag points between events.
	 */
	private void addMouseListener()
	{
		// Handles clicks, drags, tooltips and wheel zoom on the chart
		MouseAdapter mouseAction = new MouseAdapter() {

			private Point mousePressed;
			private Point mouseDragged;

			@Override
			public void mouseClicked(MouseEvent e)
			{

				// A right click opens the chart popup keyed by the same _Dynamic or _Static suffix
				// used in the chart name.
				if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger())
				{
                           if(isDynamicTrack){
                        	   chartSettings.showPopupMenuForChart("_Dynamic", GeneView_TrackPane_Chart.this, e);
                           }else{
                        	   chartSettings.showPopupMenuForChart("_Static", GeneView_TrackPane_Chart.this, e);
                           }
				}
				else
				{
					// A plain click recentres the region on the pressed point and keeps its width.
					// With 1000 to 3000 selected, a click at 5000 gives a half-width of 1000 and a
					// new region of 4000 to 6000. After a drag, mouseReleased has already cleared
					// mousePressed, so that click does not recentre.
					if (mousePressed != null)
					{
						try
						{
							Point2D userPoint = chart.calculateUserPoint(mousePressed);

							// The genomic coordinate is Y in the vertical layout and X otherwise,
							// truncated to an int.
							int centerOfRegionToDraw = (int) (chartSettings.isVerticalOrientation() ? userPoint.getY() : userPoint.getX());

							int halfWidthOfStartStop = (sMed.getSelectedStop() - sMed.getSelectedStart()) / 2;

							sMed.setChrStartStop(sMed.getSelectedChr(), centerOfRegionToDraw - halfWidthOfStartStop, centerOfRegionToDraw + halfWidthOfStartStop);

							sMed.updateViews();

						}
						catch (Exception e1)
						{
							e1.printStackTrace();
						}

						mousePressed = null;
					}

				}
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{

				// Only a press followed by at least one drag counts as a zoom or pan; both points
				// are then reset so the next gesture starts fresh.
				if ((mouseDragged != null) && (mousePressed != null))
				{

					boolean isZoomMode = chartSettings.isInZoomMode();

					action_MouseDraggedNReleased(chart, mousePressed, mouseDragged, chartSettings.isVerticalOrientation(), isZoomMode);

					mouseDragged = null;
					mousePressed = null;

				}
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				mouseDragged = new Point(e.getX(), e.getY());
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				mousePressed = new Point(e.getX(), e.getY());
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				chartSettings.clearToolTipPopup();
			}

			@Override
			public void mouseMoved(MouseEvent e)
			{
				// No tooltip is shown while the right-click popup is on screen; otherwise the
				// previous tooltip is cleared before a new one is computed for the pointer.
				if (chartSettings.popupMenuForRightClick == null
						|| !chartSettings.popupMenuForRightClick.isShowing())
				{
					{

						if (chartSettings.isShowTooltip_Tracks())
						{

							chartSettings.clearToolTipPopup();

							String trackToolTipInfo = getTrackToolTipInfo(e.getPoint());

							if (trackToolTipInfo != null)
								chartSettings.showToolTipPopup(chart, trackToolTipInfo, e);
						}
					}

				}
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent MWE)
			{
				// Wheel zoom acts only while this view's dockable frame is active; a negative
				// rotation zooms in and any other value zooms out.
				if (chartSettings.isDockableFrameActive())
				{
					if (MWE.getWheelRotation() < 0)
					{
						ViewRegionMoverUtil.zoomIn(sMed);
					}
					else
					{
						ViewRegionMoverUtil.zoomOut(sMed);
					}
				}
			}
		};

		chart.addMouseListener(mouseAction);
		chart.addMouseMotionListener(mouseAction);
		chart.addMouseWheelListener(mouseAction);
	}

	/**
	 * Picks the tooltip builder by plot style (0 gene, 1 heat map, 2 frequency) and wraps the
	 * lines in HTML under a header that names the track. Returns null when there are no lines,
	 * including for any other plot style, so the caller shows no popup.
	 */
	private String getTrackToolTipInfo(Point point)
	{
		List<String> toolTipInfos = new ArrayList<String>();

		int plotStyle = chartSettings.getPlottingStyle(track.getId());

		if (0 == plotStyle)
		{
			// Gene plot
			toolTipInfos = getToolTipForNormalPlot(point);
		}
		else if (2 == plotStyle)
		{
			// Frequency plot
			toolTipInfos = getToolTipForFrequencyPlot(point);
		}
		else if (1 == plotStyle)
		{
			// Heat map plot
			toolTipInfos = getToolTipForHeatMapPlot(point);
		}

		String trackTooltipInfo = null;

		if (toolTipInfos.size() > 0)
		{
			StringBuilder toolTipStringBuilder = new StringBuilder();
			toolTipStringBuilder.append("<html>");
			toolTipStringBuilder.append(CGHMessages.getMessage(CYTOMessageKeys.TRACK_TOOLTIP_HEADER) + " -<BR> " + track.getTrackName());
			toolTipStringBuilder.append("<BR>" + "-----------------------------------------------------" + "<BR>");
			for (int i = 0; i < toolTipInfos.size(); i++)
			{
				String geneInfo = toolTipInfos.get(i);
				// Lines longer than toolTipSplitSize are broken up by MSTUtil.splitString, and no
				// <BR> follows the last line.
				if (geneInfo != null && geneInfo.length() > toolTipSplitSize)
				{
					toolTipStringBuilder.append(MSTUtil.splitString(geneInfo, toolTipSplitSize));
				}
				else
				{
					toolTipStringBuilder.append(toolTipInfos.get(i));
				}
				if (i != toolTipInfos.size() - 1)
				{
					toolTipStringBuilder.append("<BR>");
				}
			}

			toolTipStringBuilder.append("</html>");
			trackTooltipInfo = toolTipStringBuilder.toString();
		}

		return trackTooltipInfo;
	}

	/**
	 * Finds the gene box under the pointer; dynamic tracks then show sample interval details,
	 * while static tracks show the feature's own fields.
	 */
	private List<String> getToolTipForNormalPlot(Point point)
	{
		List<String> toolTipInfos = new ArrayList<String>();

		GeneSymbolInfo gsi = getGeneSymbolInfo(point);

		if (gsi != null)
		{
			if (isDynamicTrack)
			{
				toolTipInfos = getNormalPlotToolTipForDynamicTrack(gsi);
			}
			else
			{
				toolTipInfos.add("Entity:" + gsi.symbol);
				toolTipInfos.add("Start:" + (int) gsi.start);
				toolTipInfos.add("Stop:" + (int) gsi.stop);

				if (gsi.strand != null && !gsi.strand.isEmpty())
					toolTipInfos.add("Strand:" + gsi.strand);

				// Thick start and thick stop appear only when both are non-zero.
				if (gsi.thickStart != 0 && gsi.thickEnd != 0)
				{
					toolTipInfos.add("Thick Start:" + gsi.thickStart);
					toolTipInfos.add("Thick Stop:" + gsi.thickEnd);
				}

				if (gsi.exon != null)
					toolTipInfos.add("#(Exon(s):" + gsi.exon.getExonsCount());

				// Any exception from these optional fields ends the block silently, and the lines
				// already added are kept.
				try
				{
					if (gsi.score != 0 && !Double.isNaN(gsi.score))
						toolTipInfos.add("score:" + gsi.score);

					if (gsi.itemRGB != null && !gsi.itemRGB.isEmpty() && !gsi.itemRGB.equals("0"))
						toolTipInfos.add("item_rgb:" + gsi.itemRGB);

					if (gsi.exon != null && (gsi.exon.getBlockCount() != 0))
						toolTipInfos.add("block_count:" + gsi.exon.getBlockCount());

					if ((gsi.exon != null) && (gsi.exon.getBlockSizes().length != 0))
						toolTipInfos.add("block_size:" + Arrays.toString(gsi.exon.getBlockSizes()));

					if (gsi.blockStarts.length != 0)
						toolTipInfos.add("block_starts:" + Arrays.toString(gsi.blockStarts));

					if (gsi.expCount != 0)
						toolTipInfos.add("exp_count:" + gsi.expCount);

					if (gsi.expIds.length != 0)
						toolTipInfos.add("exp_ids:" + Arrays.toString(gsi.expIds));

					if (gsi.expScores.length != 0)
						toolTipInfos.add("exp_scores:" + Arrays.toString(gsi.expScores));
				}
				catch (Exception e)
				{
				}

				if (gsi.otherInfo != null)
				{
					// Extra text is split on GeneSymbolInfo.separator, escaped with a backslash
					// because split takes a regex, and each piece becomes its own line.
					String otherInfo[] = gsi.otherInfo.split("\\" + GeneSymbolInfo.separator);
					if (otherInfo != null)
					{
						for (String info : otherInfo)
						{
							toolTipInfos.add(info);
						}
					}
				}
			}
		}

		return toolTipInfos;
	}

	/**
	 * Builds tooltip lines for one interval of a dynamic track from its signed-off interval row in
	 * the database. Lines appear only when that row exists and a sample attribute selection is
	 * stored in the workspace. The attributes chosen for this track decide which lines appear and
	 * in what order, and Annotation Type always comes last.
	 */
	private List<String> getNormalPlotToolTipForDynamicTrack(GeneSymbolInfo gsi)
	{

		String sampleId = gsi.recordId;
		int intervalStart = (int) gsi.start;
		int intervalStop = (int) gsi.stop;
		String chrNo = sMed.getSelectedChr();

		List<String> toolTipInfos = new ArrayList<String>();

		StackedView_IntervalTableModel intervalModel = StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable().getTableModel();

		NumberFormat nf1 = null;

		Object currentAttributeSelection = WorkSpace.getInstance().get(CytoWorkspaceKeys.DYNAMIC_TRACK_SELECTED_SAMPLE_ATTRIBUTE);

		// The chromosome is passed without its chr prefix; for example, chr7 becomes 7. The
		// returned row is read by position: 0 record id, 1 start, 2 stop, 3 type, 4 probes, 5 mean
		// log ratio, 6 suppressed flag, 10 aberration state and 12 classifications.
		List<String> sampleIntervalTableInfo = AbstractPersistenceType.getInstance().getSignedOffIntervalDetailsFromDB(sampleId, sMed.getSelectedChr().replace("chr", ""), intervalStart, intervalStop, sMed.getBuildName());

		if (sampleIntervalTableInfo != null && sampleIntervalTableInfo.size() > 0)
		{

			// Uses three fixed decimals with grouping in the English locale, so 1234.5 prints as
			// 1,234.500.
			nf1 = NumberFormat.getInstance(Locale.ENGLISH);
			nf1.setMaximumFractionDigits(3);
			nf1.setMinimumFractionDigits(3);
			nf1.setGroupingUsed(true);

			if (currentAttributeSelection != null)
			{

				String trackId = track.getId();
				Map<String, Object> dbAttributeValues = populateSampleAttributeValuesForAberrationTrack(trackId, sampleId);

				Map<String, Object> multiSelectedAttributeValues = (Map<String, Object>) currentAttributeSelection;

				Object attributeValuesCSV = multiSelectedAttributeValues.get(trackId);

				// When no selection is stored for this track, the default custom-track attribute
				// list is used.
				if (attributeValuesCSV == null)
				{
					attributeValuesCSV = CGHUtil.getDefaultSampleAttributeListForCustomTrack();
				}

				String[] attributesArray = null;
				String[] ratioTypeArray = new String[((Object[]) attributeValuesCSV).length];

				try
				{

					// The array is copied element by element into a String array; a non-String
					// entry throws ClassCastException, and the catch then casts the workspace
					// value directly.
					if (attributeValuesCSV != null && ((Object[]) attributeValuesCSV).length > 0)
					{

						int position = 0;

						for (Object c : (Object[]) attributeValuesCSV)
						{
							ratioTypeArray[position] = ((String) c);
							position++;
						}

						List<String> sampleAttributes = Arrays.asList(ratioTypeArray);
						attributesArray = sampleAttributes.toArray(new String[sampleAttributes.size()]);
					}
					else
					{
						Object[] values = ((Object[]) multiSelectedAttributeValues.get(trackId));
						attributesArray = Arrays.copyOf(values, values.length, String[].class);
					}

				}
				catch (Exception e)
				{
					attributesArray = (String[]) multiSelectedAttributeValues.get(trackId);

				}

				if (attributesArray != null)
				{
					for (String attr : attributesArray)
					{
						if (attr.equals("Location"))
						{
							String value = sMed.getSelectedChr() + " [" + intervalStart + "-" + intervalStop + "]";
							toolTipInfos.add(attr + " : " + value);
						}
						else if (attr.equals("Mean log ratio"))
						{
							toolTipInfos.add(attr + " : " + nf1.format(Double.parseDouble(sampleIntervalTableInfo.get(5))));
						}
						else if (attr.equals("#Probes"))
						{
							toolTipInfos.add(attr + " : " + sampleIntervalTableInfo.get(4));
						}
						else if (attr.equals("Type"))
						{
							toolTipInfos.add(attr + " : " + sampleIntervalTableInfo.get(3));
						}
						else if (attr.equals("Size"))
						{
							// Size in kb counts both ends: a start of 1000 and a stop of 2999 give
							// 2000 bases, which is formatted from 2.0 by the table model's decimal
							// format.
							double size = (Integer.parseInt(sampleIntervalTableInfo.get(2)) - Integer.parseInt(sampleIntervalTableInfo.get(1))) + 1.0;
							String filesize = StackedView_IntervalTableModel.DECIMAL_FORMAT.format(size / 1000);
							toolTipInfos.add(attr + "(kb) : " + filesize);
						}

						else if (attr.equals("isSuppressed"))
						{
							toolTipInfos.add(attr + " : " + sampleIntervalTableInfo.get(6));
						}
						else if (attr.equals("Classifications"))
						{
							String classifications = sampleIntervalTableInfo.get(12);
							String trimmedClassifications = null;
							if (classifications != null && classifications.length() > 0)
							{
								trimmedClassifications = classifications.replaceAll(";", ", ");
								toolTipInfos.add(attr + " : " + trimmedClassifications);
							}
							else
							{
								toolTipInfos.add(attr + " : " + "NA");
							}

						}
						else if (attr.equals("Interval Note"))
						{
							List<Note> notes = AbstractPersistenceType.getInstance().getMSTNotes(gsi.intervalId, sampleId);
							String displayNotes = "";
							if (notes != null && notes.size() > 0)
							{
								int count = 0;
								for (Note note : notes)
								{
									displayNotes = displayNotes + note.getText();
									// Notes are joined with | and line breaks become &nbsp;, so
									// the HTML tooltip keeps the notes on one line.
									displayNotes = displayNotes.replaceAll("(\\r\\n|\\n)", "&nbsp;");
									if (count < notes.size() - 1)
									{
										displayNotes = displayNotes + "|";
									}
									++count;
								}
								if (displayNotes != null)
								{
									toolTipInfos.add(attr + " : " + displayNotes);
								}
							}
							else
							{
								toolTipInfos.add(attr + " : " + "NA");
							}

						}
						else if (attr.equals("Classification count"))
						{
							// Shown as classifications found over signed-off records; if counting
							// fails, the count stays 0.
							int totalSamples = intervalModel.getSignOffRecordCount();
							int classificationCount = 0;
							try
							{
								classificationCount = intervalModel.getClassificationCountForAllClassifications(chrNo, intervalStart, intervalStop);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							toolTipInfos.add(attr + " : " + classificationCount + "/" + totalSamples);

						}
						else if (attr.equals("Aberration State"))
						{
							toolTipInfos.add(attr + " : " + sampleIntervalTableInfo.get(10));
						}
						else if (attr.equals("Aberrations In Record"))
						{
							// Failures here are swallowed, which leaves 0/0 or a partial pair of
							// counts.
							int overlapCount = 0;
							int totalSamples = 0;
							try
							{
								totalSamples = intervalModel.getSignOffRecordCount();
								overlapCount = AbstractPersistenceType.getInstance().getOverlapIntervalCountForAllClassificationsMST(sMed.getBuildName(), Integer.parseInt(sampleIntervalTableInfo.get(0)), intervalStart, intervalStop);
						
							}
							catch (Exception e)
							{
							}
							toolTipInfos.add(attr + " : " + overlapCount + "/" + totalSamples);

						}
						else
						{

							// Any other attribute comes from the stored database values; a null or
							// blank value shows NA.
							if (dbAttributeValues.get(attr) != null && !((String) dbAttributeValues.get(attr)).trim().equals(""))
							{
								toolTipInfos.add(attr + " : " + dbAttributeValues.get(attr).toString());
							}
							else
							{
								toolTipInfos.add(attr + " : " + "NA");
							}
						}

					}
					String interValType;

					// Intervals with no addedBy value are labelled as coming from a signed-off
					// sample.
					if (gsi.addedBy == null)
					{
						interValType = "Signed-off Sample";
					}
					else
					{
						interValType = gsi.addedBy;
					}
					toolTipInfos.add("Annotation Type" + " : " + interValType);
				}
			}
		}
		return toolTipInfos;
	}

	/**
	 * After the orientation swap, mouseY always holds the genomic coordinate and mouseX the scale
	 * value, and each marker's ranges are swapped the same way. Static tracks hit-test the drawn
	 * rectangle markers, whose z-order carries the gene count; dynamic tracks hit-test chart
	 * models whose names carry the bin data. Returns null when the selected window has zero width
	 * and an empty list when nothing is hit.
	 */
	private List<String> getToolTipForFrequencyPlot(Point point)
	{
		List<String> toolTipInfos = new ArrayList<String>();

		Point2D userPoint = chart.calculateUserPoint(point);

		double mouseX = chartSettings.isVerticalOrientation() ? userPoint.getX() : userPoint.getY();
		double mouseY = chartSettings.isVerticalOrientation() ? userPoint.getY() : userPoint.getX();

		if (!isDynamicTrack)
		{
			java.util.List<Drawable> drawables = chart.getDrawables();
			for (Drawable d : drawables)
			{
				if (d instanceof RectangularRegionMarker)
				{
					RectangularRegionMarker rrm = (RectangularRegionMarker) d;

					NumericRange positionRange;
					NumericRange frequencyRange;

					if (chartSettings.isVerticalOrientation())
					{
						positionRange = rrm.getXInterval();
						frequencyRange = rrm.getYInterval();
					}
					else
					{
						positionRange = rrm.getYInterval();
						frequencyRange = rrm.getXInterval();
					}

					// The first marker containing the pointer on both axes supplies the tooltip;
					// its location comes from the marker's interval along the genomic axis.
					if (MSTUtil.inBetweenFrequencyPlots(frequencyRange.getMin(), frequencyRange.getMax(), mouseY) && MSTUtil.inBetweenFrequencyPlots(positionRange.getMin(), positionRange.getMax(), mouseX) && frequencyRange.getMax() != 0)
					{
						int start2 = Double.valueOf(frequencyRange.getMin()).intValue();
						int stop2 = Double.valueOf(frequencyRange.getMax()).intValue();

						int geneCount = rrm.getZOrder();

						if ((sMed.getSelectedStart() == sMed.getSelectedStop()))
						{
							return null;
						}
						else
						{
							String message = CGHMessages.getMessage(CYTOMessageKeys.ANNOTATIONS_FOUND);
							toolTipInfos.add("Genomics Location" + " : " + sMed.getSelectedChr() + ":" + start2 + "-" + stop2);
							toolTipInfos.add(message + " : " + geneCount);

							return toolTipInfos;
						}
					}
				}
			}
		}
		else
		{
			StackedView_IntervalTableModel model = StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable().getTableModel();

			List<ChartModel> dataList = chart.getModels();

			for (ChartModel chartModelObj : dataList)
			{
				if (chartModelObj instanceof DefaultChartModel)
				{
					DefaultChartModel dfChartModelObj = (DefaultChartModel) chartModelObj;

					Range positionRange;
					Range aberrationFrequencyRange;

					if (chartSettings.isVerticalOrientation())
					{
						positionRange = dfChartModelObj.getXRange();
						aberrationFrequencyRange = dfChartModelObj.getYRange();
					}
					else
					{
						positionRange = dfChartModelObj.getYRange();
						aberrationFrequencyRange = dfChartModelObj.getXRange();
					}

					if (positionRange != null)
					{
						if (mouseX >= positionRange.minimum() && mouseX <= positionRange.maximum() && mouseY >= aberrationFrequencyRange.minimum() && mouseY <= aberrationFrequencyRange.maximum())
						{
							String modelName = dfChartModelObj.getName();
							// Model names hold the bin data after ###, separated by commas: start,
							// stop, record count, then amplification, gain, loss, deletion and
							// LOH. For example, ###1000,2000,3,1,0,2,0,0 shows 3 records over the
							// total of signed-off records.
							if (modelName.indexOf("###") != -1)
							{
								String xData[] = modelName.substring(modelName.indexOf("###") + 3).split(",");
								int totalSamples = model.getSignOffRecordCount();

								toolTipInfos.add("Genomics Location" + " : " + sMed.getSelectedChr() + ":" + CGHConstants.INTEGER_FORMATER.format(Integer.parseInt(xData[0])) + "-" + CGHConstants.INTEGER_FORMATER.format(Integer.parseInt(xData[1])));
								toolTipInfos.add("Records containing aberration" + " : " + xData[2] + "/" + totalSamples);
								toolTipInfos.add("Amplification" + " : " + xData[3]);
								toolTipInfos.add("Gain" + " : " + xData[4]);
								toolTipInfos.add("Loss" + " : " + xData[5]);
								toolTipInfos.add("Deletion" + " : " + xData[6]);
								toolTipInfos.add("LOH" + " : " + xData[7]);

								return toolTipInfos;
							}
						}
					}
				}
			}
		}

		return toolTipInfos;
	}

	/**
	 * Uses the same hit-test as the static frequency plot but over heat map markers. Markers with
	 * no genes are skipped, so a later covering marker can still answer. Static tracks report
	 * annotations found and dynamic tracks report records found.
	 */
	private List<String> getToolTipForHeatMapPlot(Point point)
	{
		List<String> toolTipInfos = new ArrayList<String>();

		Point2D userPoint = chart.calculateUserPoint(point);

		double mouseX = chartSettings.isVerticalOrientation() ? userPoint.getX() : userPoint.getY();
		double mouseY = chartSettings.isVerticalOrientation() ? userPoint.getY() : userPoint.getX();

		java.util.List<Drawable> drawables = chart.getDrawables();
		for (Drawable d : drawables)
		{
			if (d instanceof HeatMapRectangleRegionMarker)
			{
				HeatMapRectangleRegionMarker rrm = (HeatMapRectangleRegionMarker) d;

				NumericRange positionRange;
				NumericRange frequencyRange;

				if (chartSettings.isVerticalOrientation())
				{
					positionRange = rrm.getXInterval();
					frequencyRange = rrm.getYInterval();
				}
				else
				{
					positionRange = rrm.getYInterval();
					frequencyRange = rrm.getXInterval();
				}

				if (MSTUtil.inBetweenFrequencyPlots(frequencyRange.getMin(), frequencyRange.getMax(), mouseY) && MSTUtil.inBetweenFrequencyPlots(positionRange.getMin(), positionRange.getMax(), mouseX) && frequencyRange.getMax() != 0)
				{
					int geneCount = rrm.getNoOfGenes();

					if (geneCount == 0)
					{
						continue;
					}

					int start2 = Double.valueOf(frequencyRange.getMin()).intValue();
					int stop2 = Double.valueOf(frequencyRange.getMax()).intValue();

					if ((sMed.getSelectedStart() == sMed.getSelectedStop()))
					{
						return null;
					}
					else
					{
						String message = "";
						if (!isDynamicTrack)
						{
							message = CGHMessages.getMessage(CYTOMessageKeys.ANNOTATIONS_FOUND);
						}
						else
						{
							message = CGHMessages.getMessage(CYTOMessageKeys.RECORDS_FOUND);
						}
						toolTipInfos.add("Genomics Location" + " : " + sMed.getSelectedChr() + ":" + start2 + "-" + stop2);
						toolTipInfos.add(message + " : " + geneCount);

						return toolTipInfos;
					}
				}
			}
		}
		return toolTipInfos;
	}

	/**
	 * Turns the attributes chosen for a track into a database lookup for one sample. Names the
	 * tooltip computes from the interval row are dropped, six known names map to column keys
	 * joined by commas, and every other non-null name is looked up as a stored attribute. For
	 * example, Location, Gender and Ethnicity give the key string gender and the list [Ethnicity].
	 * Returns an empty map when the workspace has no selection or the track id is null.
	 */
	private Map<String, Object> populateSampleAttributeValuesForAberrationTrack(String trackId, String sampleId)
	{
		Map<String, Object> sampleAttributeAndValMap = new HashMap<String, Object>();

		Object currentAttributeSelection = WorkSpace.getInstance().get(CytoWorkspaceKeys.DYNAMIC_TRACK_SELECTED_SAMPLE_ATTRIBUTE);
		if (currentAttributeSelection != null)
		{

			Map<String, Object> multiSelectedAttributeValues = (Map<String, Object>) currentAttributeSelection;

			if (trackId != null)
			{

				Object attributeValuesCSV = multiSelectedAttributeValues.get(trackId);

				if (attributeValuesCSV == null)
				{
					// Without a stored selection for the track, only the global display name is
					// fetched.
					attributeValuesCSV = new Object[] { "Global Display Name" };
				}

				StringBuilder sb2 = new StringBuilder();

				List<String> dbAttOnly = new ArrayList<String>();

				for (int r = 0; r < ((Object[]) attributeValuesCSV).length; r++)
				{
					Object c = ((Object[]) attributeValuesCSV)[r];

					if (c == null)
					{
						continue;
					}
					c = c.toString();

					if (c.equals("Location") || c.equals("#Probes") || c.equals("Mean log ratio") || c.equals("Type") || c.equals("Size") || c.equals("isSuppressed"))
					{
						continue;
					}

					if (c.equals("Global Display Name"))
					{
						if (sb2.length() > 0)
						{
							sb2.append(",");
						}
						sb2.append("gdn");
					}
					else if (c.equals("Array ID"))
					{
						if (sb2.length() > 0)
						{
							sb2.append(",");
						}
						sb2.append("arrayid");
					}
					else if (c.equals("Green Sample"))
					{
						if (sb2.length() > 0)
						{
							sb2.append(",");
						}
						sb2.append("greensample");
					}
					else if (c.equals("Red Sample"))
					{
						if (sb2.length() > 0)
						{
							sb2.append(",");
						}
						sb2.append("redsample");
					}
					else if (c.equals("Polarity"))
					{
						if (sb2.length() > 0)
						{
							sb2.append(",");
						}
						sb2.append("polarity");
					}
					else if (c.equals("Gender"))
					{
						if (sb2.length() > 0)
						{
							sb2.append(",");
						}
						sb2.append("gender");
					}
					else
					{
						dbAttOnly.add(c.toString());
						continue;
					}
				}
				if (attributeValuesCSV == null || ((Object[]) attributeValuesCSV).length <= 0)
				{
					return sampleAttributeAndValMap;
				}

				sampleAttributeAndValMap = AbstractPersistenceType.getInstance().getAttributeValueForDynamicTrack(sampleId, dbAttOnly, sb2.toString());
			}
		}

		return sampleAttributeAndValMap;
	}

	/**
	 * Maps the pointer to chart coordinates and returns the first gene whose drawn box contains
	 * it. In the horizontal layout the box bounds are swapped so they line up with the swapped
	 * pointer values. It uses the boxes from the last gene plot and returns null before any gene
	 * plot or when nothing is hit.
	 */
	public GeneSymbolInfo getGeneSymbolInfo(Point point)
	{
		Point2D userPoint = chart.calculateUserPoint(point);

		double mouseX = chartSettings.isVerticalOrientation() ? userPoint.getX() : userPoint.getY();
		double mouseY = chartSettings.isVerticalOrientation() ? userPoint.getY() : userPoint.getX();

		if (tca2 == null)
			return null;

		List<GeneSymbolInfo> geneSymbolInfoList = tca2.getGeneSymbolInfoList();

		double xMin, xMax, yMin, yMax;

		for (GeneSymbolInfo gsi : geneSymbolInfoList)
		{

			if (chartSettings.isVerticalOrientation())
			{
				xMin = gsi.xMin;
				xMax = gsi.xMax;
				yMin = gsi.yMin;
				yMax = gsi.yMax;
			}
			else
			{
				xMin = gsi.yMin;
				xMax = gsi.yMax;
				yMin = gsi.xMin;
				yMax = gsi.xMax;
			}

			if ((mouseX >= xMin) && (mouseX <= xMax) && (mouseY >= yMin) && (mouseY <= yMax))
			{
				return gsi;
			}
		}

		return null;
	}

	/**
	 * Redraws the track from scratch. It clears every drawable and the models added by earlier
	 * plots, fetches fresh data for the selected window, draws it in the track's plot style, and
	 * sets which way the panner may move.
	 */
	private void updateDraw_Track()
	{
		int plotStyle = chartSettings.getPlottingStyle(track.getId());

		chart.removeDrawables();

		MultiSampleUtil.removeChartModel(chart, "Gene_Symbols");
		MultiSampleUtil.removeChartModelStartingWith(chart, "arrow_");
		MultiSampleUtil.removeChartModelStartingWith(chart, "fishGratting");
		MultiSampleUtil.removeChartModelStartingWith(chart, Track_CommonActions.FREQUCNCY_PLOT_LABEL);

		RefseqInfo refSeqInfo = null;

		// Static tracks read from the track mediator. Dynamic tracks with a filter use its query,
		// with aberration tracks going through MSTUtil directly; a filter with an empty query
		// leaves refSeqInfo null and the chart empty. Without a filter, the unfiltered dynamic
		// query runs.
		if (!isDynamicTrack)
		{
			refSeqInfo = trackMediator.getRefSeqInfo(track, sMed.getSelectedChr());
		}
		else
		{
			boolean isHavingFilters = StackedView_TrackMediator.hasSetFilter(track.getId());
			String withFilterQuery = null;
			String withOutFilterQuery = null;

			if (isHavingFilters)
			{
				withFilterQuery = trackMediator.getTrackFilterSettingsForTrack(track.getId()).query;

				if ((withFilterQuery != null) && (!withFilterQuery.isEmpty()))
				{
					if (CytoUtil.getAberrationTrackNames().contains(track.getTrackName()))
					{
						String chrNo = sMed.getSelectedChr();
						int intervalStart = sMed.getSelectedStart();
						int intervalStop = sMed.getSelectedStop();

						refSeqInfo = MSTUtil.getRefSeqInfoForAberrationTrack(track.getBuildName(), chrNo, intervalStart, intervalStop, withFilterQuery);
					}
					else
					{
						refSeqInfo = getRefSeqInfoForDynamicTrack(withFilterQuery);
					}
				}
				else
				{
					chart.removeDrawables();
				}
			}
			else
			{
				refSeqInfo = getRefSeqInfoForDynamicTrack(withOutFilterQuery);
			}
		}

		if (0 == plotStyle)
		{
			// Gene plot

			int geneTrackPlotMode = chartSettings.getNormalTrackMode(track.getId());
			// Each gene redraw replaces tca2 with a new drawable, so tooltips and resize handling
			// use the latest layout.
			tca2 = new StackedTrackDrawable(chartSettings, track);
			tca2.renderGenes(chart, refSeqInfo, sMed.getSelectedStart(), sMed.getSelectedStop(), chartSettings.isInZoomMode(), geneTrackPlotMode);

			// When there are more floor levels than can be shown, panning is allowed in both
			// directions so the hidden rows can be reached.
			if (tca2.getTotalFloorLevels() > StackedTrackDrawable.MAX_FLOOR_LEVELS_TO_SHOW)
			{
				mousePanner.setHorizontalPan(true);
				mousePanner.setVerticalPan(true);
			}
			else
			{
				mousePanner.setHorizontalPan(!chartSettings.isVerticalOrientation());
				mousePanner.setVerticalPan(chartSettings.isVerticalOrientation());
			}

		}
		else if (1 == plotStyle)
		{
			// Heat map plot

			double chartData[][] = refSeqInfo.getStartStop();

			// Heat maps bin the data over the cached window, and only the first element of the
			// returned list, the binned array, is used. The axes are then rebuilt with the default
			// scale and the heat map padding.
			java.util.List<Object> barChartInfoList = Track_CommonActions.getBarChartInfoforTracks(chartData, null, null, currentStart, currentStop, false, chartSettings.isVerticalOrientation());
			chartData = (double[][]) barChartInfoList.get(0);

			Track_CommonActions.drawingHeatMap(chart, chartData, chartSettings.isVerticalOrientation());

			updateDraw_Range(-1);
			mousePanner.setHorizontalPan(!chartSettings.isVerticalOrientation());
			mousePanner.setVerticalPan(chartSettings.isVerticalOrientation());
		}
		else if (2 == plotStyle)
		{
			// Frequency plot
			double chartData[][] = refSeqInfo.getStartStop();

			double maxScale = 0;

			if (isDynamicTrack)
			{
				// Dynamic tracks pass the amplification/deletion and record id fields so each bin
				// can carry per-type counts. The drawing call returns the scale maximum used for
				// the axes below.
				java.util.List<Object> barChartInfoList = Track_CommonActions.getBarChartInfoforTracks(chartData, refSeqInfo.getOptionalFiled("QUERY_TRACK_INTERVAL_AMP_DEL"), refSeqInfo.getOptionalFiled("QUERY_TRACK_INTERVAL_ABRRES_ID"), currentStart, currentStop, true, chartSettings.isVerticalOrientation());
				chartData = (double[][]) barChartInfoList.get(0);

				maxScale = Track_CommonActions.drawingFrequencyPlot_DynamicTrack(chart, chartData, chartSettings.isVerticalOrientation());
			}
			else
			{
				java.util.List<Object> barChartInfoList = Track_CommonActions.getBarChartInfoforTracks(chartData, null, null, currentStart, currentStop, false, chartSettings.isVerticalOrientation());
				chartData = (double[][]) barChartInfoList.get(0);

				maxScale = Track_CommonActions.drawingFrequencyPlot_StaticTrack(chart, chartData, chartSettings.isVerticalOrientation(), track.getColor());
			}

			// A maximum of exactly 1 is padded by 0.2 so the scale extends beyond it
			if (maxScale == 1)
			{
				maxScale = maxScale + 0.2;
			}

			updateDraw_Range(maxScale);

			mousePanner.setHorizontalPan(!chartSettings.isVerticalOrientation());
			mousePanner.setVerticalPan(chartSettings.isVerticalOrientation());
		}
	}

	/**
	 * Reads the track's colour-by-attribute setting and publishes its colour map in
	 * StackedTrackDrawable.colorCodesPerChart under the track name. It then queries the intervals
	 * for the selected window, with aberration tracks and other query tracks going through
	 * different MSTUtil calls; a non-empty filter query replaces the stored attribute criteria.
	 * Persistence errors are printed and the query still runs.
	 */
	private RefseqInfo getRefSeqInfoForDynamicTrack(String filterQuery)
	{
		Boolean isTrackAttributeExist = false;
		boolean applyColors =false;
		try
		{
			Object value = PersistenceManager.getReference().getValue("Track", this.track.getId(), "IS_COLOR_BY_ATTRIBUTE", null);
			// The flag is stored as text, and an absent value counts as false.
			String hasTrackAtribute = (value != null ? (String) value : "false");
			isTrackAttributeExist = Boolean.parseBoolean(hasTrackAtribute);
			
			if(isTrackAttributeExist!=null && isTrackAttributeExist){
				value = PersistenceManager.getReference().getValue("Track", this.track.getId(), "COLOR_BY_ATTRIBUTE", null);
				if ( value!=null && value instanceof HashMap<?,?>)
				{
					// Colours are applied only when the stored value is a non-empty map.
					Map<String,Color> colorMap =(HashMap<String,Color>)value;
					if(colorMap != null && !colorMap.isEmpty()){
						applyColors = true;
						StackedTrackDrawable.colorCodesPerChart.put(track.getTrackName(),colorMap);
					}
				}
			}
		}
		catch (CGHException | IncompleteImportException e)
		{
			e.printStackTrace();
		}
		
		RefseqInfo info = null;
		boolean isAberrationTrack = CytoUtil.getAberrationTrackNames().contains(track.getTrackName()) ? true : false;
		// SHOW_SUPPRESSED_INTERVAL is parsed from text, so a missing value counts as false.
		boolean showSuppressedInterval = Boolean.parseBoolean(track.getAttributeValue("SHOW_SUPPRESSED_INTERVAL"));
		if (isAberrationTrack)
		{

			if ((filterQuery != null) && (!filterQuery.isEmpty()))
			{
				info = MSTUtil.getRefSeqInfoForAberrationTrack(track.getBuildName(), sMed.getSelectedChr(), sMed.getSelectedStart(), sMed.getSelectedStop(), filterQuery);
			}
			else
			{
				info = MSTUtil.getRefSeqInfoForAberrationTrack(track.getBuildName(), sMed.getSelectedChr(), sMed.getSelectedStart(), sMed.getSelectedStop(),Tracks.showAbrType, isTrackAttributeExist,showSuppressedInterval);
			}
		}
		else
		{
			if ((filterQuery != null) && (!filterQuery.isEmpty()))
			{
				info = MSTUtil.getRefSeqInfoForDynamicTrackInTriage(track.getBuildName(), sMed.getSelectedChr(), track.getAttributeValue("QUERY_TRACK_ANNOTATION"), sMed.getSelectedStart(), sMed.getSelectedStop(), filterQuery);
			}
			else
			{
				info = MSTUtil.getRefSeqInfoForDynamicTrackInTriage(track.getBuildName(), sMed.getSelectedChr(), track.getAttributeValue("QUERY_TRACK_ANNOTATION"), track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME"), track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE"), sMed.getSelectedStart(), sMed.getSelectedStop(),applyColors,showSuppressedInterval);
			}
		}
		return info;
	}

	@Override
	public boolean isVisible()
	{
		return isVisible;
	}

	@Override
	public void setVisible(boolean isVisible)
	{
		this.isVisible = isVisible;
	}

	@Override
	public com.telvizo.cgh.dal.entity.Record getRecord()
	{
		return null;
	}

	/**
	 * Applies a finished drag to the shared mediator. In zoom mode, the dragged span along the
	 * genomic axis becomes the new region, truncated to whole positions. In pan mode the panner
	 * has already shifted the axis, so its range is read back and clamped to 0 and the chromosome
	 * length. The new range is applied only when the start moved more than 3 percent of the width:
	 * with 10,000 to 110,000 against 12,000 selected, the shift is 2 percent and nothing changes.
	 */
	public void action_MouseDraggedNReleased(Chart chart, Point mousePressed, Point mouseDragged, boolean isTrackVertical, boolean isInZoomMode)
	{
		Range range = null;
		StackedMediator sm = StackedTriageView.getInstance().getStackedMediator();

		if (isInZoomMode)
		{
			Point2D userPointDragged = chart.calculateUserPoint(mouseDragged);
			Point2D userPointPressed = chart.calculateUserPoint(mousePressed);

			if (isTrackVertical)
			{
				range = new NumericRange(userPointPressed.getY(), userPointDragged.getY());
			}
			else
			{
				range = new NumericRange(userPointDragged.getX(), userPointPressed.getX());
			}

			sm.setChrStartStop(sm.getSelectedChr(), (int) range.minimum(), (int) range.maximum());
			sm.updateViews();
		}
		else
		{

			Range r;

			if (isTrackVertical)
			{
				r = chart.getYAxis().getOutputRange();
			}
			else
			{
				r = chart.getXAxis().getOutputRange();
			}

			int start = (int) r.minimum();
			int stop = (int) r.maximum();

			if (start < 0)
			{
				start = 0;
			}

			int chrLen = sm.getMaxPositionOfSelectedChr();
			if (stop > chrLen)
			{
				stop = chrLen;
			}

			double diff = 100 * (Math.abs(start - sMed.getSelectedStart()) / ((stop - start) * 1.0));
			if (diff > 3)
			{
				sm.setChrStartStop(sm.getSelectedChr(), start, stop);
				sm.updateViews();
			}
		}
	}

	public boolean isDynamicTrack()
	{
		return isDynamicTrack;
	}
}
