/*
 * Lays out gene or interval records from a RefseqInfo on a JIDE chart. Each record becomes a
 * rectangle on a floor level where it does not overlap its neighbours, with a symbol label and
 * optional strand chevrons, and wide enough genes show exon blocks joined by an intron line with
 * chevrons. renderGenes is the entry point: it resets per-render state, refreshes the shared
 * highlighted-gene list, collects the records near the window currGenStart..currGenStop (largest
 * first), assigns levels through a bucket matrix, sets the level-axis range and draws each record.
 * updateGeneSymbols reuses the stored list and label model, so renderGenes must run first. In
 * vertical mode the level sits on the x axis and genomic position on y; the static maps are shared
 * by every instance.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.OmimUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.cgh.util.Util;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.RectangularRegionMarker;
import com.jidesoft.chart.annotation.ChartLabel;
import com.jidesoft.chart.event.PanIndicator;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.chart.style.StripePaint;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class StackedTrackDrawable {

	/**
	 * Level count above which the level axis is clamped and pan indicators are added; read from
	 * the MAX_NO_OF_GENES_TO_SHOW_SYMBOLS property, default 20.
	 */
	public static int MAX_FLOOR_LEVELS_TO_SHOW = CGHUtil.getProperty(
			"MAX_NO_OF_GENES_TO_SHOW_SYMBOLS", 20);
	/**
	 * Default label font, one point larger than the frame font; addToGeneSymbolModel replaces it
	 * with the workspace GENE_SYMBOL_FONT when that key is set.
	 */
	private static Font Symbol_Font = new Font(StackedFrameProperties.FONT_NAME, 0, StackedFrameProperties.FONT_SIZE+1);
	/**
	 * Label colors chosen when OmimUtil returns the matching rgb(...) code in
	 * addToGeneSymbolModel.
	 */
	private static final Color OMIM_MORBID = new Color(255,102,0);
	private static final Color OMIM_GENE = new Color(0,204,204);
	/**
	 * Percent of the visible window a gene must exceed before its exons are drawn; the next
	 * constant does the same for strand chevrons.
	 */
	private static int	MINIMUM_GENE_PERCENT_TO_SHOW_EXONS = 7;
	private static int MINIMUM_GENE_PERCENT_TO_SHOW_STRAND = 4;
	/**
	 * Thickness of a gene bar along the level axis; an instance field because setPlotInGeneView
	 * narrows it to 0.16 for this drawable only.
	 */
	private double GENE_DRAWING_WIDTH = 0.3;
	/**
	 * Thickness of thin exon blocks; tall blocks span from level-0.12 to
	 * level+0.24+EXON_GENE_WIDTH/2, i.e. level+0.39.
	 */
	private static double EXON_GENE_WIDTH = 0.3;
	/**
	 * Intron length, as a percent of the visible window, above which chevrons are drawn inside the
	 * intron.
	 */
	private static int INTRON_LENGTH_TO_SHOW_FISH_GRATING = 3;
	
	/** Arrow and Line chart style fot strand direction */
	private static final ChartStyle arrowLineStyle = new ChartStyle(
			Color.black, false, true);
	/** The default style for Exon */
	private static final ChartStyle exonLineStyle = new ChartStyle(Color.gray, false, true);
	/**
	 * Color of the last selected gene list read in populateColorsForAppliedGeneList; every
	 * highlighted label gets this one color, whichever list it came from.
	 */
	private static Color _selectedGeneListColor = null;
	/**
	 * Shared by all instances and refilled on every render, so the last render decides which
	 * symbols are highlighted.
	 */
	public static ArrayList<String> highlightedListofGenes = new ArrayList<String>();
	public static Map<String, String> DynamicTrackFilters = new HashMap<String, String>();
	private ChartSettings_Tracks chartSettings;
	private Track currentTrack;
	/** 
	 * Stores final interval colors per chart, keyed by track name
	 */
	public static Map<String, Map<String, Color>> colorCodesPerChart = new HashMap<String, Map<String,Color>>();

	/**
	 * Records for the current window, sorted largest first; after renderGenes each one carries its
	 * level and its drawn bounds.
	 */
	private ArrayList<GeneSymbolInfo> geneSymbolInfoList;
	/** Level to which track is drawn */
	private int totalFloorLevel = 1;
	/** Scale used for gene view */
	private int logScaleForGeneView = 2;
	/**
	 * Window bounds as ints; they drive the bucket layout, the intron chevron spacing and label
	 * placement.
	 */
	private int currGenStart;
	private int currGenStop;
	private boolean isVertical;
	private boolean _plotInGeneView;
	private boolean showStrands = true;
	/**
	 * Recreated by each renderGenes call; while it is null, updateGeneSymbols does nothing.
	 */
	private DefaultChartModel geneSymbolModel;
	/** Genomic or optimized/coarse */
	private int trackMode = 3;
	// outline suppressed intervals with the interval color instead of the default outline
	private static boolean useColorCodingForSupressedInterval= CGHUtil.getProperty("USE_COLOR_CODING_FOR_SUPPRESSED_INTERVAL", false);
	/**
	 * Cache of GeneList objects keyed by list id, filled lazily from the workspace;
	 * removeEditedGenelistFromCache evicts an entry so the next render reloads it.
	 */
	private static SoftHashMap geneListsMap = new SoftHashMap();
	
	/**
	 * Only stores its collaborators; nothing is drawn until renderGenes is called.
	 */
	public StackedTrackDrawable(ChartSettings_Tracks chartSettings,
			Track track) {
		super();
		this.chartSettings = chartSettings;
		this.currentTrack = track;
		geneSymbolInfoList = new ArrayList<GeneSymbolInfo>();
		_plotInGeneView = false;
	}
	
	/**
	 * Number of level rows the last layout needed; renderGenes uses it to size the level axis.
	 */
	public int getTotalFloorLevels()
	{
		return totalFloorLevel;
	}
	
	/**
	 * Only when plot is true does it store the orientation and view index and narrow the bar
	 * width. Passing false keeps the earlier orientation, scale and the narrowed width. The view
	 * index becomes logScaleForGeneView, which sets the level distortion degree and the starting
	 * rows of the layout.
	 */
	public void setPlotInGeneView(boolean plot, boolean isVertical, int viewIndex)
	{
		_plotInGeneView = plot;
		if(_plotInGeneView)
		{
			this.isVertical = isVertical;
			logScaleForGeneView = viewIndex;
			GENE_DRAWING_WIDTH = 0.16;
		}
	}
	
	/**
	 * Rebuilds all per-render state and draws every record near the window
	 * currGenStart..currGenStop. trackMode selects the axis range, whether exons and strands can
	 * appear, and whether labels are shown.
	 */
	public void renderGenes(Chart chart, RefseqInfo refseqInfo,
			int currGenStart, int currGenStop, boolean hideStrand, int trackMode) {
		// A null RefseqInfo returns before any state is reset, so labels and the list from the
		// previous render stay in place.
		if(refseqInfo == null) return;
		boolean showExons = false;
		// Chart settings override the orientation from setPlotInGeneView and decide strands and
		// exons per track id.
		if (chartSettings != null) {
			isVertical = chartSettings.isVerticalOrientation();
			showStrands = chartSettings.isShowStrand(currentTrack.getId());
			showExons = chartSettings.isShowExonInformation(currentTrack.getId());
		}
		this.currGenStart = currGenStart;
		this.currGenStop = currGenStop;
		this.trackMode = trackMode;
		geneSymbolModel = new DefaultChartModel("Gene_Symbols");
		totalFloorLevel = 1;
		geneSymbolInfoList.clear();
		// Colors must be loaded first because the static-track coloring in populateGenesToDisplay
		// reads highlightedListofGenes and the selected list color; that call then fills the list
		// and assigns levels.
		populateColorsForAppliedGeneList();
		populateGenesToDisplay(refseqInfo);
		if(geneSymbolInfoList.size() >0)
		{
			if(!_plotInGeneView)
			{
				// The level axis gets one spare row, and small layouts are doubled:
				// totalFloorLevel 1 gives end 2, which becomes 4, while 3 levels give end 4, which
				// stays.
				double start = 0.0;
				double end = totalFloorLevel+1;
				if(end < 3) end *= 2;
				// Mode 1 places every record on level 1, so the range is fixed tightly around that
				// row.
				if(trackMode == 1)
				{
					start = 0.8;
					end = 1.5;
				}
				// With the default cap of 20 and end 35: mode 0 keeps 35 (it is capped at 40),
				// mode 2 uses 10 and the other modes use 20. Pan indicators on both sides let the
				// user scroll to the hidden rows.
				if(end>MAX_FLOOR_LEVELS_TO_SHOW)
				{
					if(trackMode == 0)
					{
						end = end > (2*MAX_FLOOR_LEVELS_TO_SHOW )? (2*MAX_FLOOR_LEVELS_TO_SHOW ) : end;
					}
					else if(trackMode == 2)
					{
						end = MAX_FLOOR_LEVELS_TO_SHOW/2;
					}else{
						end = MAX_FLOOR_LEVELS_TO_SHOW;
					}
					chart.addDrawable(new PanIndicator(chart, isVertical? PanIndicator.Placement.LEFT : PanIndicator.Placement.TOP));
					chart.addDrawable(new PanIndicator(chart, isVertical? PanIndicator.Placement.RIGHT : PanIndicator.Placement.BOTTOM));
				}
				// In vertical mode the x range is given as (end, start), so levels run in the
				// opposite direction.
				if(isVertical)
					chart.getXAxis().setRange(end, start);
				else
					chart.getYAxis().setRange(start, end);
			}
			// Modes 0 and 1 never draw exons, and renderGeneWithoutExon also skips strand chevrons
			// for them.
			boolean noExons = false;
			if(trackMode  == 1 || trackMode  == 0)
			{
				noExons = true;
			} 
			// percentIn_kb is one percent of the window and is the minimum drawn width. Example: a
			// window of 0..200000 gives 2000, and a 20000-long gene is 10% of the view, above the
			// 7% exon threshold.
			double sizeInkb = this.currGenStop-this.currGenStart;
			double percentIn_kb =  sizeInkb/100;
			for (int index = 0; index < geneSymbolInfoList.size(); index++) {
				GeneSymbolInfo geneSymbolInfo = geneSymbolInfoList.get(index);
				double percentOfRegionViewed = (geneSymbolInfo.getSize()/sizeInkb)*100;
				if (showExons && !noExons && geneSymbolInfo.exon != null 
						&& geneSymbolInfo.exon.getExonsCount() > 1 && percentOfRegionViewed > MINIMUM_GENE_PERCENT_TO_SHOW_EXONS)
				{
					renderGenesWithExon(chart, geneSymbolInfo);
				}
				else
				{
					this.renderGeneWithoutExon(chart, geneSymbolInfo, percentOfRegionViewed, percentIn_kb,noExons);
				}
				// Bounds are computed from the raw level, not from the distorted gene-view level
				// used for drawing, and are kept on the record for callers of
				// getGeneSymbolInfoList.
				double[] minMaxBoundries = getRectangleBoundries(geneSymbolInfo, percentIn_kb);
				geneSymbolInfo.xMin = minMaxBoundries[0];
				geneSymbolInfo.xMax = minMaxBoundries[1];
				geneSymbolInfo.yMin = minMaxBoundries[2];
				geneSymbolInfo.yMax = minMaxBoundries[3];
			}
			// Labels are built for every record, but the model is attached only in mode 2, or in
			// mode 3 with fewer than 30 records.
			if ((trackMode == 2)
					|| (trackMode == 3 && geneSymbolInfoList
							.size() < 30))
			{
				
				MultiSampleUtil.addChartModel(chart, geneSymbolModel,
						ChartStyle.DEFAULT_STYLE, null);
			}
		}
	}

	/**
	 * Draws each exon as a block along the record's level, marks long introns with direction
	 * chevrons, and then adds one backbone line from the first exon start to the last exon stop.
	 * Exons that are cut by thickStart or thickEnd are split into a thin part and a tall part.
	 */
	private void renderGenesWithExon(Chart chart, GeneSymbolInfo geneSymbolInfo) {
	
		// Holds the darkened variant of the track color for this call, so it is computed once per
		// gene.
		Map<Color,Color> colorsToUse = new HashMap<Color, Color>();
		Color lightColor = currentTrack.getColor();
		Color color = lightColor;
		int start;
		RectangularRegionMarker marker;
		double startLevel = geneSymbolInfo.level;
		double endLevel = startLevel ;
		RectangularRegionMarker l2Marker = null; 
		boolean hasCodingRegion = false;
		// When the thick bounds equal the gene bounds, every exon is drawn as one tall block in
		// the track color; otherwise exons are drawn relative to thickStart and thickEnd.
		if( geneSymbolInfo.start == geneSymbolInfo.thickStart && 
				geneSymbolInfo.stop == geneSymbolInfo.thickEnd){
			hasCodingRegion = false;
		}else{
			hasCodingRegion = true;
		}
		
		boolean firstMarkerOfThickRegion = false;
		
		for (start = 0; start < geneSymbolInfo.exon.getExonsCount(); start++) 
		{
			if(hasCodingRegion)
			{
				// darker shade of the track color for the non-coding parts
				lightColor = colorsToUse.get(color);
				if (lightColor == null) {
					// Each channel is reduced by 75 and floored at 0, e.g. (100,50,200) becomes
					// (25,0,125).
					int k = 75;
					lightColor = new Color(color.getRed() - k < 0 ? 0 : color.getRed() - k, color.getGreen() - k < 0 ? 0 : color.getGreen()
									                            - k, color.getBlue() - k < 0 ? 0 : color.getBlue() - k);
					colorsToUse.put(color, lightColor);
				}
			}
			
			if(hasCodingRegion)
			{
				// The exon strictly containing thickStart is split. After it is drawn, the flag
				// marks the following exons as lying inside the thick region.
				if(geneSymbolInfo.thickStart > geneSymbolInfo.exon.getExonStart(start) 
						&& geneSymbolInfo.thickStart < geneSymbolInfo.exon.getExonStop(start))
				{
					boolean firstExonDrawn = drawFirstExonWithCodingRegion(chart,(int)geneSymbolInfo.exon.getExonStart(start), 
										(int)geneSymbolInfo.exon.getExonStop(start),	startLevel, lightColor, color, geneSymbolInfo);
					if(!firstMarkerOfThickRegion && firstExonDrawn)
						firstMarkerOfThickRegion = true;
				}else if(geneSymbolInfo.thickEnd > geneSymbolInfo.exon.getExonStart(start) 
						&& geneSymbolInfo.thickEnd < geneSymbolInfo.exon.getExonStop(start)){
					int exonStop = (int)geneSymbolInfo.exon.getExonStop(start);
					if(start == geneSymbolInfo.exon.getExonsCount()-1)
						exonStop = (int)geneSymbolInfo.stop;
					boolean lastExonDrawn = drawLastExonWithcodingRegion(chart, exonStop, geneSymbolInfo.exon.getExonStart(start), startLevel, lightColor, color, geneSymbolInfo);
					if(firstMarkerOfThickRegion && lastExonDrawn)
						firstMarkerOfThickRegion = false;
				}else{
					// Whole exons between the two split exons are drawn tall in the darker color;
					// those outside are drawn thin in the track color. In vertical mode the tall
					// geometry is used in both cases.
					Color markerColor = firstMarkerOfThickRegion?  lightColor : color;
					l2Marker = null;
					if(!isVertical){
						if(firstMarkerOfThickRegion)									
							marker = new RectangularRegionMarker(chart, geneSymbolInfo.exon.getExonStart(start),geneSymbolInfo.exon.getExonStop(start),
									startLevel-0.12, endLevel+0.24+(EXON_GENE_WIDTH/2), markerColor);
						else
							marker = new RectangularRegionMarker(chart, geneSymbolInfo.exon.getExonStart(start),geneSymbolInfo.exon.getExonStop(start),
									startLevel, endLevel+EXON_GENE_WIDTH, markerColor);
					}
					else{
						marker = new RectangularRegionMarker(chart, startLevel-0.12, endLevel+0.24+(EXON_GENE_WIDTH/2),
								geneSymbolInfo.exon.getExonStart(start),geneSymbolInfo.exon.getExonStop(start), markerColor);
					}
					marker.setColor( markerColor);
					marker.setOutlineColor( markerColor);
					chart.addDrawable(marker);
				}
			}else{
				l2Marker = null;
				if(!isVertical){
					marker = new RectangularRegionMarker(chart, geneSymbolInfo.exon.getExonStart(start),geneSymbolInfo.exon.getExonStop(start), 
							startLevel-0.12, endLevel+0.24+(EXON_GENE_WIDTH/2), color);
				}
				else{
					marker = new RectangularRegionMarker(chart, startLevel-0.12, endLevel+0.24+(EXON_GENE_WIDTH/2),
							geneSymbolInfo.exon.getExonStart(start),geneSymbolInfo.exon.getExonStop(start),  color);
				}
				marker.setColor((Paint)color);
				marker.setOutlineColor((Paint)color);
				chart.addDrawable(marker);
			}
			
			// One strand value applies to every exon of the record; any value other than "+" draws
			// chevrons in the reverse direction.
			String strandDir = geneSymbolInfo.exon.getStrand();

			// From the second exon on, the gap between the previous exon's stop and this exon's
			// start is treated as an intron.
			if (start != 0) 
			{
				double tempStart = geneSymbolInfo.exon.getExonStart(start);
				double tempStop = geneSymbolInfo.exon.getExonStop(start -1);
				
				// Chevrons are considered only when the intron overlaps the window, using the
				// 20-unit tolerance of inBetween.
				if (inBetween(currGenStart, currGenStop, tempStop) || inBetween(currGenStart,currGenStop ,tempStart) 
						|| inBetween(tempStop,tempStart,currGenStart) || inBetween(tempStop,tempStart,currGenStop))
				{
					// Example: a 100000-long window and a 5000-long intron give 5%, which is above
					// 3, and a step of 2000, i.e. 2% of the window.
					double percentageOfLiesInInterval = ((tempStart-tempStop)*100)/(currGenStop-currGenStart);
					double stepsToTakeForFishingNet = ((currGenStop - currGenStart) * 2 / 100.0);
					if (stepsToTakeForFishingNet != 0 && percentageOfLiesInInterval > INTRON_LENGTH_TO_SHOW_FISH_GRATING) 
					{
						// Each loop pass moves tempStop forward and tempStart back by one step.
						// Example: exon end 10000, next start 15000, step 2000, stepp 400:
						// chevrons are drawn at 12000 and 14000, and the loop stops once tempStart
						// reaches 11000.
						tempStop +=  stepsToTakeForFishingNet;
						double drawingpoint = tempStop;
						DefaultChartModel fishingNet = new DefaultChartModel("fishGratting" + System.nanoTime());
						double stepp = stepsToTakeForFishingNet / 5;
						while (drawingpoint < tempStart - stepp) 
						{
							tempStart -= stepsToTakeForFishingNet;
							if (inBetween(currGenStart, currGenStop, tempStop))
							{
								// For "+" the points form an arrowhead whose tip is one fifth of a
								// step past tempStop, pointing toward higher positions; the else
								// branch mirrors it.
								if (strandDir.equals("+"))
								{
									if(!isVertical)
										fishingNet.addPoint(tempStop + stepsToTakeForFishingNet / 5, startLevel +EXON_GENE_WIDTH/2)
										.addPoint(tempStop - stepsToTakeForFishingNet / 5,startLevel - EXON_GENE_WIDTH / 4)
										.addPoint(tempStop, startLevel + EXON_GENE_WIDTH/2)
										.addPoint(tempStop - stepsToTakeForFishingNet / 5, startLevel +EXON_GENE_WIDTH/2 + 0.2)
										.addPoint(tempStop + stepsToTakeForFishingNet / 5, startLevel + EXON_GENE_WIDTH/2);
									else
										fishingNet.addPoint((startLevel +EXON_GENE_WIDTH/2),tempStop + stepsToTakeForFishingNet / 5)
										.addPoint(startLevel - EXON_GENE_WIDTH / 4,tempStop - stepsToTakeForFishingNet / 5)
										.addPoint((startLevel + EXON_GENE_WIDTH/2),tempStop)
										.addPoint((startLevel +EXON_GENE_WIDTH/2 + 0.2),tempStop - stepsToTakeForFishingNet / 5)
										.addPoint((startLevel + EXON_GENE_WIDTH/2),tempStop + stepsToTakeForFishingNet / 5);
								}
								else 
								{
									if(!isVertical)
										fishingNet.addPoint(tempStop - stepsToTakeForFishingNet / 5,startLevel +EXON_GENE_WIDTH/2)
										.addPoint(tempStop + stepsToTakeForFishingNet / 5, startLevel - EXON_GENE_WIDTH / 4)
										.addPoint(tempStop, startLevel + EXON_GENE_WIDTH/2)
										.addPoint(tempStop + stepsToTakeForFishingNet / 5,startLevel +EXON_GENE_WIDTH/2 +0.2)
										.addPoint(tempStop - stepsToTakeForFishingNet / 5, startLevel + EXON_GENE_WIDTH/2);
									else
										fishingNet.addPoint((startLevel +EXON_GENE_WIDTH/2),tempStop - stepsToTakeForFishingNet / 5)
										.addPoint(startLevel - EXON_GENE_WIDTH / 4,tempStop + stepsToTakeForFishingNet / 5)
										.addPoint((startLevel + EXON_GENE_WIDTH/2),tempStop)
										.addPoint((startLevel +EXON_GENE_WIDTH/2 + 0.2),tempStop + stepsToTakeForFishingNet / 5)
										.addPoint((startLevel + EXON_GENE_WIDTH/2),tempStop - stepsToTakeForFishingNet / 5);
								}
							}
							tempStop += stepsToTakeForFishingNet;
						}
						// Model names include System.nanoTime. If the chart reports it already
						// holds this model, the code waits 1 ms and appends another nanoTime so
						// the name differs before adding it.
						if (!chart.containsModel(fishingNet))
						{
							chart.addModel(fishingNet, exonLineStyle);
						} 
						else
						{
							try 
							{
								Thread.sleep(1);
							} 
							catch (InterruptedException e) 
							{
								e.printStackTrace();
							}
							fishingNet.setName(fishingNet.getName() + System.nanoTime());
							chart.addModel(fishingNet, exonLineStyle);
						}
					}
				}
			}
		}
		// The label is added once per gene, after all of its exons.
		addToGeneSymbolModel(chart, geneSymbolInfo);
		// show line from start of first exon to end of last exon 
		String name = "fishGratting" + geneSymbolInfo.exon.getExonStart(0) + " " + geneSymbolInfo.exon.getExonStop(start-1)+start;
		// After the loop, start equals the exon count, so start-1 indexes the last exon for both
		// the name and the line's end point.
		DefaultChartModel updatedFishingNet = new DefaultChartModel(name);
		if(!isVertical)
			updatedFishingNet.addPoint(geneSymbolInfo.exon.getExonStart(0),startLevel + EXON_GENE_WIDTH/2)
			.addPoint(geneSymbolInfo.exon.getExonStop(start -1),startLevel + EXON_GENE_WIDTH/2);
		else
			updatedFishingNet.addPoint((startLevel + EXON_GENE_WIDTH/2),geneSymbolInfo.exon.getExonStart(0))
			.addPoint((startLevel + EXON_GENE_WIDTH/2),geneSymbolInfo.exon.getExonStop(start -1));
		if (!chart.containsModel(updatedFishingNet))
		{
			chart.addModel(updatedFishingNet, exonLineStyle);
		} 
		else
		{
			try 
			{
				Thread.sleep(1);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			updatedFishingNet.setName(updatedFishingNet.getName() + System.nanoTime());
			chart.addModel(updatedFishingNet, exonLineStyle);
		}
	}
	

	/**
	 * Splits an exon at thickStart: start..thickStart is drawn thin in the track color and
	 * thickStart..stop tall in the darker color. Coordinate pairs are swapped in vertical mode. It
	 * returns true after drawing.
	 */
	private boolean drawFirstExonWithCodingRegion(Chart chart,double start, double stop, double startLevel, Color lightColor, Color color, GeneSymbolInfo geneSymbolInfo)
	{
		RectangularRegionMarker l2Marker;
		Color markerColor;
		boolean hasCodingRegion;
		double thickStart;

		thickStart = geneSymbolInfo.thickStart;
		RectangularRegionMarker marker = null;
		if(!isVertical)
		{
			marker = new RectangularRegionMarker(chart, start, thickStart,startLevel,startLevel+EXON_GENE_WIDTH, color);
		}
		else
		{
			marker = new RectangularRegionMarker(chart, startLevel,startLevel+EXON_GENE_WIDTH,start,thickStart, color);
		}
		marker.setColor((Paint)color);
		marker.setOutlineColor((Paint)color);
		chart.addDrawable(marker);
		l2Marker = null;
		markerColor = lightColor;
		if(!isVertical)
			l2Marker = new RectangularRegionMarker(chart, thickStart, stop, startLevel-0.12, startLevel+0.24+(EXON_GENE_WIDTH/2), markerColor);
		else
			l2Marker = new RectangularRegionMarker(chart, startLevel-0.12, startLevel+0.24+(EXON_GENE_WIDTH/2),thickStart ,stop, markerColor);
		l2Marker.setColor( markerColor);
		l2Marker.setOutlineColor( markerColor);
		chart.addDrawable(l2Marker);
		return hasCodingRegion = true;
	}
	
	/**
	 * Mirrors the first-exon split at thickEnd: thickEnd..stop is drawn thin in the track color
	 * and start..thickEnd tall in the darker color. Note the argument order puts stop before
	 * start. It returns true after drawing.
	 */
	private boolean drawLastExonWithcodingRegion(Chart chart,double stop,double start, double startLevel, Color lightColor, Color color, GeneSymbolInfo geneSymbolInfo)
	{
		RectangularRegionMarker l2Marker;
		Color markerColor;
		boolean hasCodingRegion;
		double thickEnd;

		thickEnd = geneSymbolInfo.thickEnd;
		RectangularRegionMarker marker = null;
		if(!isVertical)
		{
			marker = new RectangularRegionMarker(chart, thickEnd, stop,startLevel,startLevel+EXON_GENE_WIDTH, color);
		}
		else
		{
			marker = new RectangularRegionMarker(chart, startLevel,startLevel+EXON_GENE_WIDTH,thickEnd,stop, color);
		}
		marker.setColor((Paint)color);
		marker.setOutlineColor((Paint)color);
		chart.addDrawable(marker);
		l2Marker = null;
		markerColor = lightColor;
		if(!isVertical)
			l2Marker = new RectangularRegionMarker(chart, start, thickEnd, startLevel-0.12, startLevel+0.24+(EXON_GENE_WIDTH/2), markerColor);
		else
			l2Marker = new RectangularRegionMarker(chart, startLevel-0.12, startLevel+0.24+(EXON_GENE_WIDTH/2), start, thickEnd, markerColor);
		l2Marker.setColor( markerColor);
		l2Marker.setOutlineColor( markerColor);
		chart.addDrawable(l2Marker);
		return hasCodingRegion = true;
	}
	
	/**
	 * Draws a record as a single rectangle, then adds its label and, when the conditions allow, a
	 * strand chevron.
	 */
	private void renderGeneWithoutExon(Chart chart, GeneSymbolInfo geneSymbolInfo, double percentOfRegionViewed, double percentIn_kb, 
			boolean noExons) 
	{
		// distort the level in gene view
		int distortion_degree = logScaleForGeneView+4;
		// In gene view the level is passed through Util.generalizedDistort with degree
		// logScaleForGeneView+4, e.g. 6 for view index 2.
		double level = !_plotInGeneView? geneSymbolInfo.level : Util.generalizedDistort(geneSymbolInfo.level, distortion_degree);
		
		double xMin = isVertical? level : geneSymbolInfo.start;
		double xMax = isVertical? level+GENE_DRAWING_WIDTH : geneSymbolInfo.stop;
		double yMin = isVertical? geneSymbolInfo.start : level;
		double yMax = isVertical? geneSymbolInfo.stop : level+GENE_DRAWING_WIDTH;
		
		// draw very small genes at least one percent of the region wide
		if(isVertical && (yMax-yMin) < percentIn_kb) yMax= yMin+percentIn_kb;
		// Horizontal counterpart of the minimum-width rule above: a 300-long gene in a 200000
		// window is widened to 2000.
		if(!isVertical && (xMax-xMin) < percentIn_kb) xMax= xMin+percentIn_kb;
		
		RectangularRegionMarker marker = null;
		// Suppressed intervals use the genomic stripe paint. The
		// USE_COLOR_CODING_FOR_SUPPRESSED_INTERVAL property decides whether the outline takes the
		// interval color or the shared suppressed-outline color.
		if(geneSymbolInfo.isSuppressed){
			Paint pt = getStyleForSuppressedIntervals(true);
			marker = new RectangularRegionMarker(chart, xMin, xMax, yMin, yMax, pt);
			if(useColorCodingForSupressedInterval){
				marker.setOutlineColor(geneSymbolInfo.geneColor);
			}
			else{
				marker.setOutlineColor(MultiSampleUtil.outlineColorForSuppressedIntervals);
			}
		}else{
			marker = new RectangularRegionMarker(chart, xMin, xMax, yMin, yMax,
					geneSymbolInfo.geneColor);
			marker.setOutlineColor(geneSymbolInfo.geneColor);
		}
		chart.addDrawable(marker);
			// Strand chevrons need all of these: not gene view, a mode that allows exons (2 or 3),
			// strands enabled, a strand value, a non-query track, and more than 4% of the window.
			// The chevron half-width is capped at 2% of the window.
			addToGeneSymbolModel(chart, geneSymbolInfo);
			if(!_plotInGeneView && !noExons && showStrands && (geneSymbolInfo.strand != null) && !currentTrack.isCustomQueryTrack()
					&& percentOfRegionViewed > MINIMUM_GENE_PERCENT_TO_SHOW_STRAND)
			{
				addStrandDirectionModel(chart, geneSymbolInfo, 2*percentIn_kb);
		    }
	}
	
	/**
	 * Uses the same geometry and one-percent minimum width as renderGeneWithoutExon but without
	 * the gene-view distortion, so the two must be changed together.
	 */
	private double[] getRectangleBoundries(GeneSymbolInfo geneSymbolInfo, double percentIn_kb)
	{
		double xMin = isVertical ? geneSymbolInfo.level : geneSymbolInfo.start;
		double xMax = isVertical ? geneSymbolInfo.level + GENE_DRAWING_WIDTH : geneSymbolInfo.stop;
		double yMin = isVertical ? geneSymbolInfo.start : geneSymbolInfo.level;
		double yMax = isVertical ? geneSymbolInfo.stop : geneSymbolInfo.level + GENE_DRAWING_WIDTH;

		if (isVertical && (yMax - yMin) < percentIn_kb)
			yMax = yMin + percentIn_kb;
		if (!isVertical && (xMax - xMin) < percentIn_kb)
			xMax = xMin + percentIn_kb;

		return new double[] { xMin, xMax, yMin, yMax };
	}
	/**
	 * Used to update gene symbol sizes after zoomed in/ scroll out
	 * @param chart
	 */
	public void updateGeneSymbols(Chart chart)
	{
		if(geneSymbolModel != null){
			geneSymbolModel.clearAnnotations();
			if(geneSymbolInfoList !=null){
				for (int index = 0; index < geneSymbolInfoList.size(); index++) {
					addToGeneSymbolModel(chart, geneSymbolInfoList.get(index));
				}
			}
		}
	}
	
	/**
	 * Creates one label per record, placed before its level by one font height in axis units and,
	 * along the genome, at the middle of the gene's visible part.
	 */
	private void addToGeneSymbolModel(Chart chart, GeneSymbolInfo geneSymbolInfo) 
	{
		double bestToShowGeneSymbol = _plotInGeneView?  0.2 : 0.48 ;
		
		Font font = Symbol_Font;
		Object objFont = WorkSpace.getInstance().get(CGHWorkspaceKeys.GENE_SYMBOL_FONT);
		if(objFont != null) 
			 font = (Font)objFont;
		
		double symbolSize;
		if(isVertical)
		{
			// Vertical mode measures against the x axis because levels lie on x there. Example: an
			// x range of 4 over 200 px gives 0.02 per pixel, so a 12-point font gives a symbol
			// size of 0.24.
			double panelWidth = chart.getSize().getWidth();
			double genomicWidth = chart.getXAxis().getRange().maximum() - chart.getXAxis().getRange().minimum();
			double kbPerPixel = genomicWidth*1.0/panelWidth;
			symbolSize = font.getSize()*kbPerPixel;
		}
		else
		{
			double panelHeight = chart.getSize().getHeight();
			double genomicHeight = chart.getYAxis().getRange().maximum() - chart.getYAxis().getRange().minimum();
			double kbPerPixel = genomicHeight*1.0/panelHeight;
			symbolSize = font.getSize()*kbPerPixel;
		}
		// scale gene level in gene view and place the symbol based on it
		int distortion_degree = logScaleForGeneView+4;
		double level = !_plotInGeneView? geneSymbolInfo.level : Util.generalizedDistort(geneSymbolInfo.level, distortion_degree);
		
		double xIndent = isVertical? (level - symbolSize) : getMiddleOfDisplayedGene(geneSymbolInfo.start, geneSymbolInfo.stop);
		double yIndent = isVertical? getMiddleOfDisplayedGene(geneSymbolInfo.start, geneSymbolInfo.stop) : level - symbolSize;
		
		ChartLabel roiLabel = new ChartLabel(xIndent,yIndent, geneSymbolInfo.symbol);
		if(isVertical) 
			roiLabel.setRotation(Math.PI/2);
		roiLabel.setFont(font);
		// Color priority is the highlighted-list color, then the two recognised OMIM codes, then
		// gray. A non-null code matching neither leaves the label's default color.
		if(highlightedListofGenes.contains(geneSymbolInfo.symbol))
			roiLabel.setColor(_selectedGeneListColor);
		else
		{
			String colorCode = OmimUtil.getGeneNameColor(geneSymbolInfo.symbol);
			if(colorCode!=null)
			{
				if(colorCode.equalsIgnoreCase("rgb(255,102,0)"))
				{
					roiLabel.setColor(OMIM_MORBID);
				}
				else if(colorCode.equalsIgnoreCase("rgb(0,204,204)"))
				{
					roiLabel.setColor(OMIM_GENE);
				}
			}else
			{
				roiLabel.setColor(Color.gray);
			}
		}
		geneSymbolModel.addAnnotation(roiLabel);
	}
	
	/**
	 * Draws a three-point chevron centred on the visible middle of the gene. Its half-width is one
	 * eighth of the gene length, capped at heightOfArrow. Example: an 8000-long gene in a 100000
	 * window gives 1000, below the 2000 cap. For "+" the tip points toward higher positions.
	 */
	private void addStrandDirectionModel(Chart chart, GeneSymbolInfo geneSymbolInfo, double heightOfArrow) 
	{
		double middleOfDisplayedGene = getMiddleOfDisplayedGene(geneSymbolInfo.start, geneSymbolInfo.stop);
		DefaultChartModel line_model = new DefaultChartModel("arrow_"+System.nanoTime());
		boolean strand = geneSymbolInfo.strand.equals("+") ? true : false;
		double arrowWidth = (geneSymbolInfo.stop - geneSymbolInfo.start)/8;
		if(arrowWidth>heightOfArrow)
			arrowWidth=heightOfArrow;
		if(isVertical)
		{
			if (strand) 
			{
				line_model.addPoint(geneSymbolInfo.level, middleOfDisplayedGene - arrowWidth)
				.addPoint(geneSymbolInfo.level + GENE_DRAWING_WIDTH / 2,middleOfDisplayedGene + arrowWidth)
				.addPoint(geneSymbolInfo.level + GENE_DRAWING_WIDTH, middleOfDisplayedGene - arrowWidth);
			} 
			else 
			{
				line_model.addPoint(geneSymbolInfo.level,middleOfDisplayedGene + arrowWidth)
				.addPoint(geneSymbolInfo.level + GENE_DRAWING_WIDTH / 2,middleOfDisplayedGene - arrowWidth)
				.addPoint(geneSymbolInfo.level + GENE_DRAWING_WIDTH, middleOfDisplayedGene + arrowWidth);
			}
		}
		else{
			if (strand) 
			{
				line_model.addPoint(middleOfDisplayedGene - arrowWidth, geneSymbolInfo.level)
				.addPoint(middleOfDisplayedGene + arrowWidth,geneSymbolInfo.level + GENE_DRAWING_WIDTH / 2 )
				.addPoint(middleOfDisplayedGene - arrowWidth,geneSymbolInfo.level + GENE_DRAWING_WIDTH );
			} 
			else 
			{
				line_model.addPoint(middleOfDisplayedGene + arrowWidth, geneSymbolInfo.level)
				.addPoint(middleOfDisplayedGene - arrowWidth, geneSymbolInfo.level + GENE_DRAWING_WIDTH / 2)
				.addPoint(middleOfDisplayedGene + arrowWidth,geneSymbolInfo.level +  GENE_DRAWING_WIDTH);
			}
		}
		MultiSampleUtil.addChartModel(chart, line_model,arrowLineStyle, null);
	}
	
	/**
	 * Returns the midpoint of the overlap between the gene and the window. Example: window
	 * 1000..5000 and gene 3000..9000 give (3000+5000)/2 = 4000.
	 */
	private double getMiddleOfDisplayedGene(double geneStart, double geneStop) 
	{
		double middleOfDisplayedGene = 0;
		double start = currGenStart;
		double stop = currGenStop;
		
		if (start >= geneStart && stop <= geneStop) 
			middleOfDisplayedGene = (start + stop) / 2;
		
		else if (start >= geneStart && stop > geneStop)
			middleOfDisplayedGene = (geneStop + start) / 2;
		
		else if (start < geneStart && stop <= geneStop)
			middleOfDisplayedGene = (geneStart + stop) / 2;
		
		else if (start < geneStart && stop > geneStop)
			middleOfDisplayedGene = (geneStop + geneStart) / 2;
		
		return middleOfDisplayedGene;
	}
	
	/**
	 * Builds one GeneSymbolInfo per record near the window, copying the optional per-record
	 * columns by index, then sorts the list and assigns levels.
	 */
	private void populateGenesToDisplay(RefseqInfo refSeq) 
	{
		double [][] data = refSeq.getStartStop();
		// Without start/stop data the list stays empty, and renderGenes draws nothing.
		if(data == null) return;
		
		String [] geneSymbol = refSeq.getSymbol();
		ArrayList<String> thickStartList = (ArrayList<String>) refSeq.getOptionalFiled(RefseqInfo.THICK_START);
		ArrayList<String> thickEndList = (ArrayList<String>) refSeq.getOptionalFiled(RefseqInfo.THICK_END);
		ArrayList<String> itemRGBList = (ArrayList<String>) refSeq.getOptionalFiled(RefseqInfo.ITEM_RGB);
		ArrayList<String> strandList = (ArrayList<String>) refSeq.getOptionalFiled(RefseqInfo.STRAND);
		ArrayList<String> scoreList = (ArrayList<String>) refSeq.getOptionalFiled(RefseqInfo.SCORE);
		ArrayList<String> expCountList = (ArrayList<String>) refSeq.getOptionalFiled(RefseqInfo.EXP_COUNT);
		ArrayList<String> expIdsList = (ArrayList<String>) refSeq.getOptionalFiled(RefseqInfo.EXP_IDS);
		ArrayList<String> expScoresList = (ArrayList<String>) refSeq.getOptionalFiled(RefseqInfo.EXP_SCORES);
		ArrayList<String> itemRGB = (ArrayList<String>) refSeq.getOptionalFiled(RefseqInfo.ITEM_RGB);
		ArrayList<String> addedBy = (ArrayList<String>) refSeq.getOptionalFiled("QUERY_TRACK_INTERVAL_ADDED_BY");
		ArrayList<String> blockStarts = (ArrayList<String>) refSeq.getOptionalFiled(RefseqInfo.BLOCK_STARTS);
		Color trackColor = currentTrack.getColor();
		
		String[] updatedSymbols = null;
		ArrayList experimentNames = null;
		ArrayList ampDel = null;
		ArrayList isSuppressed = null;
		String selectedHeaderIdx = null;
		List<String> abrResIDs = null;
		List<String> intervalIDs = null;
		
		// Custom query tracks replace symbols with looked-up labels and read their amp/del,
		// suppressed and id columns for coloring and record ids.
		if(currentTrack.isCustomQueryTrack())
		{
			updatedSymbols = getSymbolsForDynamicTrack(geneSymbol);
			experimentNames = refSeq.getOptionalFiled("QUERY_TRACK_INTERVAL_MICROARRAY_ID");
			// support amp,del,supressed intervals
			ampDel = refSeq.getOptionalFiled("QUERY_TRACK_INTERVAL_AMP_DEL");
			isSuppressed= refSeq.getOptionalFiled("QUERY_TRACK_INTERVAL_SUPPRESSED");
			selectedHeaderIdx = (String) currentTrack.getAttributes().get("ATTRIBUTE_FOR_COLOR_TRACK");
			abrResIDs = refSeq.getOptionalFiled("QUERY_TRACK_INTERVAL_ABRRES_ID");
			intervalIDs  = refSeq.getOptionalFiled("QUERY_TRACK_INTERVAL_ID");
		}
		 
		for(int i = 0; i < data.length; ++i) 
		{
			double start = data[i][0];
			double stop = data[i][1];
			
			// Custom query tracks keep every record whatever its position. Other records are kept
			// when either end lies in the window, or the window start lies in the record, each
			// test allowing the 20-unit tolerance.
			if(currentTrack.isCustomQueryTrack() || inBetween(currGenStart,currGenStop,start) || inBetween(currGenStart,currGenStop,stop) || inBetween(start,stop,currGenStart)) 
			{
				GeneSymbolInfo geneSymbolInfo = new GeneSymbolInfo();
				geneSymbolInfo.start = start;
				geneSymbolInfo.stop = stop;
				geneSymbolInfo.exon = refSeq.getExon(geneSymbol[i],start,stop);
				geneSymbolInfo.set_ThickStartEnds(thickStartList,thickEndList,i);
				geneSymbolInfo.set_Strand(strandList,i);
				geneSymbolInfo.set_Score(scoreList,i);
				geneSymbolInfo.set_ExpCount(expCountList,i);
				geneSymbolInfo.set_ExpIds(expIdsList,i);
				geneSymbolInfo.set_ExpScores(expScoresList,i);
				geneSymbolInfo.set_ItemRGB(itemRGB, i);
				geneSymbolInfo.set_AddedBy(addedBy, i);
				geneSymbolInfo.set_BlockStarts(blockStarts, i);
				if(currentTrack.isCustomQueryTrack())
				{
					geneSymbolInfo.set_Symbol(updatedSymbols[i]);
					// Colors come from the per-chart map keyed by this track's name, which other
					// code fills.
					geneSymbolInfo.set_GeneColor_DynamicTrack(colorCodesPerChart.get(currentTrack.getTrackName()),i,trackColor, ampDel, selectedHeaderIdx, experimentNames, isSuppressed, currentTrack);
					geneSymbolInfo.setRecordId(abrResIDs.get(i));
					geneSymbolInfo.setIntervalId(intervalIDs.get(i));
				}
				else
				{
					geneSymbolInfo.set_Symbol(geneSymbol[i]);
					geneSymbolInfo.set_GeneColor_StaticTrack(itemRGBList,i,_plotInGeneView,trackColor,
						highlightedListofGenes, _selectedGeneListColor);
				}
				geneSymbolInfoList.add(geneSymbolInfo);
			}
		}
		// Sorting by size, largest first, lets long genes claim the lowest free levels before
		// short ones fill the gaps.
		Collections.sort(geneSymbolInfoList, Comparator.comparing(GeneSymbolInfo::getSize).reversed());
		createMatrixToAssignDrawLevels();
	}
	
	/**
	 * Updates Gene symbols for dynamic track 
	 * @param symbol to be updated
	 */
	private String[] getSymbolsForDynamicTrack(String[] symbol)
	{
		//show selected annotation
		String selectedAttribute = null;
		Object symbolFrmWS = WorkSpace.getInstance().get(CytoWorkspaceKeys.DYNAMIC_TRACK_ANNOTATION_SYMBOL_NAME_ATTRIBUTE);
		if(symbolFrmWS!=null)
		{
			Object selectedVal =  ((Map<String,Object>)symbolFrmWS).get(currentTrack.getId());
			if(selectedVal!=null && !selectedVal.toString().isEmpty())
			{
				selectedAttribute =  selectedVal.toString();
			}
		}
		
		
		Map data = null;
		if(selectedAttribute!=null)
		{
			String attributeName = MSTUtil.getMicroarrayAttributeName(selectedAttribute); 
			data = AbstractPersistenceType.getInstance().getDynamicTrackLabelData(symbol, attributeName);
		}
		else
		{
			data = AbstractPersistenceType.getInstance().getRecordIdGDNMap(symbol);
		}
		String[] updatedGeneSymbol = new String[symbol.length];
		for(int index =0; index < symbol.length; ++index)
		{
			String tempSym = (String)data.get(symbol[index]);
			updatedGeneSymbol[index] = (tempSym == null ? "" : tempSym);
		}
		
		return updatedGeneSymbol; 
	}
	
	/**
	 * Creating matrix according to the start and stop and start optimizing 
	 *  it's level.
	 */
	private void createMatrixToAssignDrawLevels() 
	{
		LinkedHashMap<Integer, int[]> bucketMap = createBucketMap();
		int totalBuckets = bucketMap.size();
		int numberOfRows = totalFloorLevel; 
		HashMap<Integer,Boolean[]> matrix = new HashMap<Integer, Boolean[]>();
		int totalGeneSymbol = geneSymbolInfoList.size();
		// The gene-view threshold is five times logScaleForGeneView; below it the compact
		// placement with finer steps is used.
		int fourTimesLogScaleForGeneView = 5*logScaleForGeneView;
		double stepsPerFor1ResInstance = (logScaleForGeneView/4.0);
		// Normal layouts start at level 1. Gene view starts at -3×scale, or at -2×scale with
		// numberOfRows reset to the scale when there are few records.
		int level = _plotInGeneView? -3*logScaleForGeneView : 1;
		
		if(totalGeneSymbol < fourTimesLogScaleForGeneView && _plotInGeneView){
			numberOfRows = logScaleForGeneView;
			level = -2 * logScaleForGeneView;
		}
		
		for (int counter = 0; counter < totalGeneSymbol; counter++)
		{
			GeneSymbolInfo geneSymbolInfo = geneSymbolInfoList.get(counter);
			ArrayList intersectedBuckets = getIntersectingBuckets(geneSymbolInfo.start, geneSymbolInfo.stop, bucketMap);
			
			// numberOfRows grows whenever the last row is also blocked, so every record finds a
			// free row. Setting floorLevel past numberOfRows ends the search.
			for (int floorLevel = level; floorLevel <=  numberOfRows; floorLevel++) {
				Boolean[] levelBuckets = matrix.get(floorLevel);
				
				if (levelBuckets == null)
				{
					matrix.put(floorLevel, new Boolean[totalBuckets]);
					levelBuckets = matrix.get(floorLevel);
				} 
				boolean isIntersecting = false;
				for (int i = 0; i < intersectedBuckets.size(); i++) {
					Boolean tempFlag = (levelBuckets[Integer.valueOf(intersectedBuckets.get(i) + "")]);
					if (Boolean.TRUE.equals(tempFlag))
					{
						isIntersecting = true;
						break;
					}
				}
				if (!isIntersecting) 
				{
					for (int i = 0; i < intersectedBuckets.size(); i++) {
						levelBuckets[Integer.valueOf(intersectedBuckets.get(i) + "")] = true;
					}
					if(_plotInGeneView){
						if(totalGeneSymbol < fourTimesLogScaleForGeneView)
							geneSymbolInfo.level = floorLevel/2.0 +stepsPerFor1ResInstance;
						else
							geneSymbolInfo.level = floorLevel/3.0;
					}else{
						geneSymbolInfo.level = trackMode == 1? 1 : floorLevel;
					}
					
					floorLevel = numberOfRows +1;
				} else {
					if(floorLevel == numberOfRows)
						numberOfRows++;
					else if(_plotInGeneView && totalGeneSymbol < fourTimesLogScaleForGeneView)
						floorLevel +=stepsPerFor1ResInstance;
					
				}

			}
		}
		// Stores the rows reached, which renderGenes uses to size the level axis.
		this.totalFloorLevel = numberOfRows;
	}
	
	/**
	 * Splits the window into 5 buckets, or 3 in gene view. Example: 0..100000 gives [0,20000],
	 * [20001,40001], [40002,60002], [60003,80003], [80004,100000]. The last bucket always ends at
	 * currGenStop, and a zero-length window uses a bucket size of 1.
	 */
	private LinkedHashMap<Integer, int[]> createBucketMap() 
	{
		int numOfBuckets = 5;
		if(_plotInGeneView) numOfBuckets = 3;
		LinkedHashMap<Integer, int[]> bucketMap = new LinkedHashMap<Integer, int[]>();

		int bucketSize = (currGenStop - currGenStart) / numOfBuckets;
		if(bucketSize ==0) bucketSize = 1; 
		int min = currGenStart;
		int max = currGenStart;
		int nextMin = 0;

		for (int counter = 0; counter < numOfBuckets; counter++) 
		{
			int start = 0;
			int stop = 0;
			if (counter == 0) 
			{
				start = currGenStart;
				stop = start + bucketSize;
				nextMin = stop + 1;
			} 
			else if (counter == numOfBuckets - 1)
			{
				start = nextMin;
				stop = currGenStop;
			} 
			else 
			{
				start = nextMin;
				stop = start + bucketSize;
				nextMin = stop + 1;
			}
			bucketMap.put(counter, new int[] { start, stop });
		}
		return bucketMap;
	}

	public List<GeneSymbolInfo> getGeneSymbolInfoList() {
		return geneSymbolInfoList;
	}

	/**
	 * Returns the keys of every bucket that overlaps the record, with both ends truncated to int
	 * and the 20-unit tolerance of inBetween applied.
	 */
	private ArrayList<Integer> getIntersectingBuckets(double start,	double stop, LinkedHashMap<Integer, int[]> bucketMap) {
		ArrayList<Integer> intersectedBuckets = new ArrayList<Integer>();

		int geneSymbolStart = (int)start;
		int geneSymbolstop = (int)stop;
		Iterator<Entry<Integer, int[]>> ite = bucketMap.entrySet().iterator();

		while (ite.hasNext()) {
			Entry<Integer, int[]> entry = ite.next();
			int[] bucket = entry.getValue();
			int min = (bucket[0]);
			int max = (bucket[1]);
			if (inBetween(min, max, geneSymbolStart)
					|| inBetween(min, max, geneSymbolstop)
					|| inBetween(geneSymbolStart, geneSymbolstop, min)) {
				intersectedBuckets.add(entry.getKey());
			}
		}

		return intersectedBuckets;
	}

	/**
	 * Inclusive range test widened by 20 on each side: for 100..200, the value 215 passes and 221
	 * fails.
	 */
	private boolean inBetween(double min, double max, double value) {
		if (value >= min && value <= max)
			return true;
		else if ((value + 20) >= min && (value - 20) <= max)
			return true;

		return false;
	}
	
	/**
	 * Rebuilds the shared highlight list from the frame's selected list ids, loading lists through
	 * the cache. A null id set clears the highlights and leaves the previous list color. Otherwise
	 * the color of the last list processed wins, and a failure while reading a list is printed and
	 * that list is skipped.
	 */
	private void populateColorsForAppliedGeneList() 
	{
		LinkedHashSet<String> _genesListIds = StackedFrameProperties
				.getSelectedGeneListIDs();
		if (_genesListIds == null)
		{
			highlightedListofGenes.clear();
			return;
		}
		highlightedListofGenes.clear();
		
		GeneLists listOfGeneList = WorkSpace.getInstance().getListOfGeneList();
		Iterator<String> iter = _genesListIds.iterator();
		while (iter.hasNext()) {
			String id = iter.next();
			GeneList _listItem = (GeneList)geneListsMap.computeIfAbsent(id,k -> listOfGeneList.getGeneListById(id));
			if (_listItem != null) {
				try {
					_selectedGeneListColor = _listItem.getGeneListColor();
					highlightedListofGenes.addAll(_listItem.getGeneList());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Preparing styles for suppressed intervals
	 * @param isGenomicView
	 */
	public static Paint getStyleForSuppressedIntervals(boolean isGenomicView){
		if(isGenomicView){
			StripePaint sp = new StripePaint(-45,25,3);
			sp.setForeground(MultiSampleUtil.outlineColorForSuppressedIntervals);
			return sp;
		}else{
			StripePaint sp = new StripePaint(-45,8,2);
			sp.setForeground(MultiSampleUtil.outlineColorForSuppressedIntervals);
			return sp;
		}
	}
	/**
	 * remove edited gene list
	 */
	public static void removeEditedGenelistFromCache(String glId){
		if(geneListsMap!=null)
			geneListsMap.remove(glId);
	}
}
