/*
 * Holds one chromosome's data for report generation: per-probe log ratios, errors, z-scores,
 * allele values and genotypes alongside start and stop positions, plus CGH, LOH and flat
 * intervals, band info, centromere bounds, genes and gene-view positions. Fields are filled
 * through setters, which store the given references as they are, and read back through getters by
 * the report code. cleanUp empties the held lists in place and drops the array and info
 * references, so a processed chromosome can release its bulk data.
 */
package com.telvizo.report.gen.data;

import com.telvizo.cgh.util.BandInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DBDataPerChr {

	private String chr;
	private float[] normalizedLogRatio;
	private List<Integer> startPositions;
	private List<Integer> stopPositions;
	private float[] logRatioError;
	/**
	 * Unlike the other fields, ascnValues and genotypeValues have package access, so classes in
	 * this package can read them without the getters.
	 */
	float[] ascnValues;
	List<String> genotypeValues;
	private List<IntervalInfo> cghIntervals;
	private List<IntervalInfo> lohIntervals;
	private BandInfo[] chrBandInfo;
	private int centromereStart;
	private int centromereStop;
	private int[] minMaxPos;
	private float[] zScoreResult;
	private GenesInfo genesInfo;
	private List<IntervalInfo> flatCghIntervals;
	private List<int[]> genomicRegions;
	private List<Integer> snpStartPositions;
	
	/**
	 * Starts as a two-element array with both flags false; the getter returns this same array, so
	 * setting an element through it changes this object's state.
	 */
	private boolean [] generateChrView = new boolean[2];
	private List<List<int[]>> positionsForGeneView;
	
	public String getChr() {
		return chr;
	}

	public void setChr(String chr) {
		this.chr = chr;
	}

	public float[] getNormalizedLogRatio() {
		return normalizedLogRatio;
	}

	public void setNormalizedLogRatio(float[] normalizedLogRatio) {
		this.normalizedLogRatio = normalizedLogRatio;
	}

	public List<Integer> getStartPositions() {
		return startPositions;
	}

	public void setStartPositions(List<Integer> startPositions) {
		this.startPositions = startPositions;
	}

	public List<Integer> getStopPositions() {
		return stopPositions;
	}

	public void setStopPositions(List<Integer> stopPositions) {
		this.stopPositions = stopPositions;
	}

	public List<IntervalInfo> getCghIntervals() {
		return cghIntervals;
	}

	public void setCghIntervals(List<IntervalInfo> cghIntervals) {
		this.cghIntervals = cghIntervals;
	}

	public List<IntervalInfo> getLohIntervals() {
		return lohIntervals;
	}

	public void setLohIntervals(List<IntervalInfo> lohIntervals) {
		this.lohIntervals = lohIntervals;
	}

	public BandInfo[] getChrBandInfo() {
		return chrBandInfo;
	}

	public void setChrBandInfo(BandInfo[] chrBandInfo) {
		this.chrBandInfo = chrBandInfo;
	}

	public int getCentromereStart() {
		return centromereStart;
	}

	public void setCentromereStart(int centromereStart) {
		this.centromereStart = centromereStart;
	}

	public int getCentromereStop() {
		return centromereStop;
	}

	public void setCentromereStop(int centromereStop) {
		this.centromereStop = centromereStop;
	}

	public float[] getAscnValues() {
		return ascnValues;
	}

	public void setAscnValues(float[] ascnValues) {
		this.ascnValues = ascnValues;
	}

	public float[] getLogRatioError() {
		return logRatioError;
	}

	public void setLogRatioError(float[] logRatioError) {
		this.logRatioError = logRatioError;
	}

	public float[] getzScoreResult() {
		return zScoreResult;
	}

	public void setzScoreResult(float[] zScoreResult) {
		this.zScoreResult = zScoreResult;
	}

	public List<IntervalInfo> getFlatCghIntervals() {
		return flatCghIntervals;
	}

	public void setFlatCghIntervals(List<IntervalInfo> flatCghIntervals) {
		this.flatCghIntervals = flatCghIntervals;
	}

	/**
	 * Clears some of the held lists and resets some attributes
	 */
	public void cleanUp() {
		// Lists are cleared in place rather than replaced, so any other holder of the same list,
		// such as the code that passed it to a setter, sees it empty afterwards; arrays and single
		// objects are only dereferenced.
		this.normalizedLogRatio = null;
		cleanUpObject(this.startPositions);
		cleanUpObject(this.startPositions);
		this.chrBandInfo = null;
		cleanUpObject(this.cghIntervals);
		cleanUpObject(this.lohIntervals);
		cleanUpObject(this.flatCghIntervals);
		// After cleanup, -1 marks the centromere start as unset; the stop position keeps its
		// value.
		this.centromereStart = -1;
		this.zScoreResult = null;
		this.genesInfo = null;
	}

	/**
	 * Cleans up objects
	 * 
	 * @param map
	 */
	public <S, T> void cleanUpObject(Map<S, T> map) {
		// A null map is skipped; setting the parameter to null only changes the local copy, so the
		// caller's field still points at the emptied map.
		if (map != null) {
			map.clear();
			map = null;
		}
	}

	public GenesInfo getGenesInfo() {
		return genesInfo;
	}

	public void setGenesInfo(GenesInfo genesInfo) {
		this.genesInfo = genesInfo;
	}

	public List<int[]> getGenomicRegions() {
		return genomicRegions;
	}

	public void setGenomicRegions(List<int[]> genomicRegions) {
		this.genomicRegions = genomicRegions;
	}

	public List<Integer> getSnpStartPositions() {
		return snpStartPositions;
	}

	public void setSnpStartPositions(List<Integer> snpStartPositions) {
		this.snpStartPositions = snpStartPositions;
	}

	/**
	 * Cleans up objects
	 * 
	 * @param col
	 */
	public <T> void cleanUpObject(Collection<T> col) {
		// Every List field in cleanUp resolves to this overload rather than the Map one; as with
		// that overload, only the contents are removed and the field reference stays.
		if (col != null) {
			col.clear();
			col = null;
		}
	}

	/**
	 * @return the generateChrView
	 */
	public boolean[] getGenerateChrView() {
		return generateChrView;
	}

	/**
	 * @param generateChrView the generateChrView to set
	 */
	public void setGenerateChrView(boolean[] generateChrView) {
		this.generateChrView = generateChrView;
	}
	public List<List<int[]>> getPositionsForGeneView() {
		return positionsForGeneView;
	}

	public void setPositionsForGeneView(List<List<int[]>> positionsForGeneView) {
		this.positionsForGeneView = positionsForGeneView;
	}

	public List<String> getGenotypeValues() {
		return genotypeValues;
	}

	public void setGenotypeValues(List<String> genotypeValues) {
		this.genotypeValues = genotypeValues;
	}

}
