package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.util.RenderingPattern;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.Map;

/**
 * The triage view settings a cyto report is drawn with: which plots each view
 * shows, log scales, scatter point sizes, moving average, rendering patterns,
 * gene display, amplification/deletion lines, aberration legends and record
 * colouring. It travels serialized to the report generator.
 */
public class TriageUISettings implements Serializable {

	/**
	 * Instances are serialized to the report generator, so every field type must be Serializable.
	 * This covers the RenderingPattern values and the map implementations. Color and Font already
	 * are.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The arrays here are stored and returned without copying, so the caller and these settings
	 * share them.
	 */
	private boolean[][] viewPlotMap;
	private int cghLogscale;
	private int snpLogscale;
	private int chrViewScatterPointSize;
	private int geneViewScatterPointSize;
	private boolean[] movgAvgApplied;
	private String movgAvgType;
	private int movgAvgLinewidth;
	private String movgAvgSize;
	private Color movgAvgColor;
	/**
	 * A Boolean, so unset reads as null and differs from false. Unboxing it when null throws.
	 */
	private Boolean overrideMovgAvgColor;
	private Map<String, RenderingPattern> renderingPatterns;
	private boolean showGenes;
	private boolean showCytoBandInGene;
	private Font geneNameFont;
	private boolean showSuppressedIntervals;
	private double ampLineValue;
	private Color ampLineColor;
	private double delLineValue;
	private Color delLineColor;
	/**
	 * A String kept apart from the two int log scale fields above. Setting one does not change the
	 * others.
	 */
	private String logScale;
	/**
	 * The map is shared with the caller, as set.
	 */
	private Map<String, String> recordTitleMap;
	private boolean[] showAberrationLegends;
	private Boolean overrideAberrationLegendColor;
	private Color aberrationLegendColor;
	/**
	 * Shared with the caller like the other arrays. Its length is whatever the caller set.
	 */
	private boolean[] isInRecordColorTriage;
	private Color recordColor;

	public boolean[][] getViewPlotMap() {
		return viewPlotMap;
	}

	public void setViewPlotMap(boolean[][] viewPlotMap) {
		this.viewPlotMap = viewPlotMap;
	}

	public int getCghLogscale() {
		return cghLogscale;
	}

	public void setCghLogscale(int cghLogscale) {
		this.cghLogscale = cghLogscale;
	}

	public int getSnpLogscale() {
		return snpLogscale;
	}

	public void setSnpLogscale(int snpLogscale) {
		this.snpLogscale = snpLogscale;
	}

	public int getChrViewScatterPointSize() {
		return chrViewScatterPointSize;
	}

	public void setChrViewScatterPointSize(int chrViewScatterPointSize) {
		this.chrViewScatterPointSize = chrViewScatterPointSize;
	}

	public int getGeneViewScatterPointSize() {
		return geneViewScatterPointSize;
	}

	public void setGeneViewScatterPointSize(int geneViewScatterPointSize) {
		this.geneViewScatterPointSize = geneViewScatterPointSize;
	}

	public boolean[] isMovgAvgApplied() {
		return movgAvgApplied;
	}

	public void setMovgAvgApplied(boolean[] movgAvgApplied) {
		this.movgAvgApplied = movgAvgApplied;
	}

	public String getMovgAvgType() {
		return movgAvgType;
	}

	public void setMovgAvgType(String movgAvgType) {
		this.movgAvgType = movgAvgType;
	}

	public int getMovgAvgLinewidth() {
		return movgAvgLinewidth;
	}

	public void setMovgAvgLinewidth(int movgAvgLinewidth) {
		this.movgAvgLinewidth = movgAvgLinewidth;
	}

	public String getMovgAvgSize() {
		return movgAvgSize;
	}

	public void setMovgAvgSize(String movgAvgSize) {
		this.movgAvgSize = movgAvgSize;
	}

	public Color getMovgAvgColor() {
		return movgAvgColor;
	}

	public void setMovgAvgColor(Color movgAvgColor) {
		this.movgAvgColor = movgAvgColor;
	}

	public Boolean isOverrideMovgAvgColor() {
		return overrideMovgAvgColor;
	}

	public void setOverrideMovgAvgColor(Boolean overrideMovgAvgColor) {
		this.overrideMovgAvgColor = overrideMovgAvgColor;
	}

	public Map<String, RenderingPattern> getRenderingPatterns() {
		return renderingPatterns;
	}

	public void setRenderingPatterns(Map<String, RenderingPattern> renderingPatterns) {
		this.renderingPatterns = renderingPatterns;
	}

	public boolean isShowGenes() {
		return showGenes;
	}

	public void setShowGenes(boolean showGenes) {
		this.showGenes = showGenes;
	}

	public boolean isShowCytoBandInGene() {
		return showCytoBandInGene;
	}

	public void setShowCytoBandInGene(boolean showCytoBandInGene) {
		this.showCytoBandInGene = showCytoBandInGene;
	}

	public Font getGeneNameFont() {
		return geneNameFont;
	}

	public void setGeneNameFont(Font geneNameFont) {
		this.geneNameFont = geneNameFont;
	}

	public boolean isShowSuppressedIntervals() {
		return showSuppressedIntervals;
	}

	public void setShowSuppressedIntervals(boolean showSuppressedIntervals) {
		this.showSuppressedIntervals = showSuppressedIntervals;
	}

	public double getAmpLineValue() {
		return ampLineValue;
	}

	public void setAmpLineValue(double ampLineValue) {
		this.ampLineValue = ampLineValue;
	}

	public Color getAmpLineColor() {
		return ampLineColor;
	}

	public void setAmpLineColor(Color ampLineColor) {
		this.ampLineColor = ampLineColor;
	}

	public double getDelLineValue() {
		return delLineValue;
	}

	public void setDelLineValue(double delLineValue) {
		this.delLineValue = delLineValue;
	}

	public Color getDelLineColor() {
		return delLineColor;
	}

	public void setDelLineColor(Color delLineColor) {
		this.delLineColor = delLineColor;
	}

	public String getLogScale() {
		return logScale;
	}

	public void setLogScale(String logScale) {
		this.logScale = logScale;
	}

	public Map<String, String> getRecordTitleMap() {
		return recordTitleMap;
	}

	public void setRecordTitleMap(Map<String, String> recordTitleMap) {
		this.recordTitleMap = recordTitleMap;
	}

	public boolean[] isShowAberrationLegends() {
		return showAberrationLegends;
	}

	public void setShowAberrationLegends(boolean[] showAberrationLegends) {
		this.showAberrationLegends = showAberrationLegends;
	}

	public Boolean isOverrideAberrationLegendColor() {
		return overrideAberrationLegendColor;
	}

	public void setOverrideAberrationLegendColor(Boolean overrideAberrationLegendColor) {
		this.overrideAberrationLegendColor = overrideAberrationLegendColor;
	}

	public Color getAberrationLegendColor() {
		return aberrationLegendColor;
	}

	public void setAberrationLegendColor(Color aberrationLegendColor) {
		this.aberrationLegendColor = aberrationLegendColor;
	}

	public boolean[] getIsInRecordColorTriage() {
		return isInRecordColorTriage;
	}

	public void setIsInRecordColorTriage(boolean[] isInRecordColorTriage) {
		this.isInRecordColorTriage = isInRecordColorTriage;
	}

	public Color getRecordColor() {
		return recordColor;
	}

	public void setRecordColor(Color recordColor) {
		this.recordColor = recordColor;
	}
}
