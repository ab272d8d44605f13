/*
 * Holds the chart models, chart styles and interval drawables that report generation uses for one
 * chromosome. Callers fill it and read it back through plain getters and setters that store and
 * return the given references as they are, without checks. cleanUp empties the lists in place and
 * drops the moving-average models and the genome-view SNP model. Because the lists are emptied
 * rather than replaced, anyone else holding the same list objects also sees them emptied, so
 * cleanUp should follow the last read of that data.
 */
package com.telvizo.report.gen.data;

import com.telvizo.report.gen.drawables.IntervalDrwable;
import com.telvizo.report.gen.drawables.ZScoreIntervalDrawble;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.style.ChartStyle;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ChartDataPerChr {
	private List<DefaultChartModel> cghChartModelsGenomeView;
//-----------Triage++	
	private ChartModel pArmMovingAverageModel=null; 
	private ChartModel qArmMovingAverageModel=null;
//-----------Triage++
	private DefaultChartModel cghChartModelsEnvlpBeforeCent;
	private DefaultChartModel cghChartModelsEnvlpAfterCent;
	private List<ChartStyle> cghStylesForGenome;
	private List<ChartStyle> cghStylesForChromosome;
	private List<ChartStyle> cghStylesForGeneView;
	private ChartStyle snpChartStyleForChrView;
	private ChartStyle snpChartStyleForGeneView;
	private DefaultChartModel snpChartModelsGenomeView;
	private List<DefaultChartModel> snpChartModelsList;
	private List<IntervalDrwable> aberrantIntervalsDrawables;
	private List<IntervalDrwable> lohIntervalsDrawables;
	private List<ZScoreIntervalDrawble> zScoreIntervalDrawbles;
	public List<DefaultChartModel> getCghChartModelsGenomeView() {
		return cghChartModelsGenomeView;
	}
	/**
	 * Keeps the caller's list itself, so later edits the caller makes to that list show up here,
	 * and cleanUp empties the caller's list too.
	 */
	public void setCghChartModelsGenomeView(
			List<DefaultChartModel> cghChartModelsGenomeView) {
		this.cghChartModelsGenomeView = cghChartModelsGenomeView;
	}
	public DefaultChartModel getSnpChartModelsGenomeView() {
		return snpChartModelsGenomeView;
	}
	public void setSnpChartModelsGenomeView(
			DefaultChartModel snpChartModelsGenomeView) {
		this.snpChartModelsGenomeView = snpChartModelsGenomeView;
	}
	public List<DefaultChartModel> getSnpChartModelsList() {
		return snpChartModelsList;
	}
	public void setSnpChartModelsList(List<DefaultChartModel> snpChartModelsList) {
		this.snpChartModelsList = snpChartModelsList;
	}
	public List<IntervalDrwable> getAberrantIntervalsDrawables() {
		return aberrantIntervalsDrawables;
	}
	public void setAberrantIntervalsDrawables(
			List<IntervalDrwable> aberrantIntervalsDrawables) {
		this.aberrantIntervalsDrawables = aberrantIntervalsDrawables;
	}
	public List<IntervalDrwable> getLohIntervalsDrawables() {
		return lohIntervalsDrawables;
	}
	public void setLohIntervalsDrawables(List<IntervalDrwable> lohIntervalsDrawables) {
		this.lohIntervalsDrawables = lohIntervalsDrawables;
	}
	//-----------Triage++
	public ChartModel getpArmMovingAverageModel() {
		return pArmMovingAverageModel;
	}
	public void setpArmMovingAverageModel(ChartModel pArmMovingAverageModel) {
		this.pArmMovingAverageModel = pArmMovingAverageModel;
	}
	public ChartModel getqArmMovingAverageModel() {
		return qArmMovingAverageModel;
	}
	public void setqArmMovingAverageModel(ChartModel qArmMovingAverageModel) {
		this.qArmMovingAverageModel = qArmMovingAverageModel;
	}
	//-----------Triage++
	public DefaultChartModel getCghChartModelsEnvlpBeforeCent() {
		return cghChartModelsEnvlpBeforeCent;
	}
	public void setCghChartModelsEnvlpBeforeCent(
			DefaultChartModel cghChartModelsEnvlpBeforeCent) {
		this.cghChartModelsEnvlpBeforeCent = cghChartModelsEnvlpBeforeCent;
	}
	public DefaultChartModel getCghChartModelsEnvlpAfterCent() {
		return cghChartModelsEnvlpAfterCent;
	}
	public void setCghChartModelsEnvlpAfterCent(
			DefaultChartModel cghChartModelsEnvlpAfterCent) {
		this.cghChartModelsEnvlpAfterCent = cghChartModelsEnvlpAfterCent;
	}
	public List<ChartStyle> getCghStylesForGenome() {
		return cghStylesForGenome;
	}
	public List<ChartStyle> getCghStylesForChromosome() {
		return cghStylesForChromosome;
	}
	public List<ChartStyle> getCghStylesForGeneView() {
		return cghStylesForGeneView;
	}
	public ChartStyle getSnpChartStyleForChrView() {
		return snpChartStyleForChrView;
	}
	public ChartStyle getSnpChartStyleForGeneView() {
		return snpChartStyleForGeneView;
	}
	public void setCghStylesForGenome(List<ChartStyle> cghStylesForGenome) {
		this.cghStylesForGenome = cghStylesForGenome;
	}
	public void setCghStylesForChromosome(List<ChartStyle> cghStylesForChromosome) {
		this.cghStylesForChromosome = cghStylesForChromosome;
	}
	public void setCghStylesForGeneView(List<ChartStyle> cghStylesForGeneView) {
		this.cghStylesForGeneView = cghStylesForGeneView;
	}
	public void setSnpChartStyleForChrView(ChartStyle snpChartStyleForChrView) {
		this.snpChartStyleForChrView = snpChartStyleForChrView;
	}
	public void setSnpChartStyleForGeneView(ChartStyle snpChartStyleForGeneView) {
		this.snpChartStyleForGeneView = snpChartStyleForGeneView;
	}
	public List<ZScoreIntervalDrawble> getzScoreIntervalDrawbles() {
		return zScoreIntervalDrawbles;
	}
	public void setzScoreIntervalDrawbles(List<ZScoreIntervalDrawble> zScoreIntervalDrawbles) {
		this.zScoreIntervalDrawbles = zScoreIntervalDrawbles;
	}
	
	/**
	 *  Clears the collections and sets the models to null
	 */
	public void cleanUp(){
		// Each list field keeps its reference after cleanUp, so its getter then returns an empty
		// list rather than null. For example, a list of three drawables ends with size zero but is
		// still held.
		cleanUpObject(cghChartModelsGenomeView);
		// This is a single model rather than a collection, so it is released by nulling the field
		// instead of by clearing it.
		snpChartModelsGenomeView=null;
		cleanUpObject(snpChartModelsList);
		cleanUpObject(aberrantIntervalsDrawables);
		cleanUpObject(lohIntervalsDrawables);
		cleanUpObject(cghStylesForGeneView);
		cleanUpObject(cghStylesForChromosome);
		cleanUpObject(cghStylesForGenome);
		cleanUpObject(lohIntervalsDrawables);
		cleanUpObject(zScoreIntervalDrawbles);
		// After cleanUp, both moving-average getters return null, just as they do before either
		// setter is called.
		pArmMovingAverageModel=null; 
		qArmMovingAverageModel=null;
	}
	
	/**
	 * A null map is ignored. Otherwise its entries are removed in place. Assigning null to the
	 * parameter changes only this method's local copy, so the caller's variable still refers to
	 * the now-empty map.
	 */
	public static <S, T> void cleanUpObject(Map<S, T> map)
	{
		if(null != map)
		{
			map.clear();
			map = null;
		}
	}
	
	/**
	 * Works like the Map overload for any collection, including the List fields passed in by
	 * cleanUp. A null argument is skipped, and a second call on the same collection finds it
	 * already empty and removes nothing.
	 */
	public static <T> void cleanUpObject(Collection<T> collection)
	{
		if(null != collection)
		{
			collection.clear();
			collection = null;
		}
	}
	
}
