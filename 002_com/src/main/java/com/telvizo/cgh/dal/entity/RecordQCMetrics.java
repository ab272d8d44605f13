/*
 * Holds one record's quality-control metrics and lets callers read each one either through a typed
 * getter or by its display label through getMetricValue. Each scalar metric carries a
 * @JsonProperty label, so Jackson reads and writes it under that label rather than under the field
 * name. The same labels are the switch cases in getMetricValue. Numeric metrics start as NaN and
 * the dye flip starts as "NA", so a metric never set by JSON or a setter can still be recognised
 * as absent. The two maps and the metric set name have no label and are not in getMetricValue;
 * only their own accessors reach them.
 */
package com.telvizo.cgh.dal.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class RecordQCMetrics {

	/**
	 * This metric is text, so its unset default is the string "NA" rather than NaN, and
	 * getMetricValue returns it as a String.
	 */
	@JsonProperty(value = "Dye Flip")
	private String dyeFlip = "NA";

	/**
	 * The double and float metrics default to NaN to mean "not set". NaN never equals itself, so
	 * callers must test with Double.isNaN or Float.isNaN, not with ==.
	 */
	@JsonProperty(value = "StdDevLR")
	private double waviness = Double.NaN;

	/**
	 * The label, not the field name, is what both JSON and getMetricValue use. Where the two
	 * differ, as with StdDevLR and waviness above, keep the annotation and the switch case
	 * matching each other.
	 */
	@JsonProperty(value = "GC Correction Slope")
	private float gcCorrectionSlope = Float.NaN;

	/**
	 * This one is a double while DerivativeLR_Spread below is a float, so getMetricValue boxes
	 * this one as Double and that one as Float.
	 */
	@JsonProperty(value = "DerivativeLR_Spread_Norm")
	private double derivative_LRSpread_Norm = Double.NaN;

	@JsonProperty(value = "SNP Call Rate")
	private float callrate = Float.NaN;

	@JsonProperty(value = "Heterozygosity")
	private float hetrozygosity = Float.NaN;

	@JsonProperty(value = "Separability")
	private float seperability = Float.NaN;

	@JsonProperty(value = "Goodness of Fit (Diploid Region)")
	private float diploidGOF = Float.NaN;

	@JsonProperty(value = "Goodness of Fit (Aberrant Region)")
	private float aberrantGOF = Float.NaN;

	@JsonProperty(value = "Call Ambiguity")
	private float calAmbiguity = Float.NaN;

	@JsonProperty(value = "Clonal Fraction")
	private float cloneFraction = Float.NaN;

	@JsonProperty(value = "Call Accuracy")
	private float callAccuracy = Float.NaN;

	@JsonProperty(value = "cnLOH Fraction")
	private float lohPercentage = Float.NaN;

	/**
	 * The label "Reference Correct" is bound to referenceConcordance. The getter and setter follow
	 * the field name, while JSON and getMetricValue follow the label.
	 */
	@JsonProperty(value = "Reference Correct")
	private float referenceConcordance = Float.NaN;

	/**
	 * Stored as a float with a NaN default rather than as a boolean, so it can also report an
	 * unset state. getMetricValue returns it boxed as a Float.
	 */
	@JsonProperty(value = "IsGoodGrid")
	private float isGoodGrid = Float.NaN;

	@JsonProperty(value = "AnyColorPrcntFeatNonUnifOL")
	private float anyColorPrcntFeatNonUnifOL = Float.NaN;

	@JsonProperty(value = "g_SignalIntensity")
	private float g_SignalIntensity = Float.NaN;

	@JsonProperty(value = "r_SignalIntensity")
	private float r_SignalIntensity = Float.NaN;

	@JsonProperty(value = "DerivativeLR_Spread")
	private float dlr_Spread = Float.NaN;

	/**
	 * The labels gRepro and rRepro map to the fields g_Repo and r_Repo, so searching the accessors
	 * for the label text will not find them.
	 */
	@JsonProperty(value = "gRepro")
	private float g_Repo = Float.NaN;

	@JsonProperty(value = "rRepro")
	private float r_Repo = Float.NaN;

	@JsonProperty(value = "g_BGNoise")
	private float g_BGNoise = Float.NaN;

	@JsonProperty(value = "r_BGNoise")
	private float r_BGNoise = Float.NaN;

	@JsonProperty(value = "g_Signal2Noise")
	private float g_Signal2Noise = Float.NaN;

	@JsonProperty(value = "r_Signal2Noise")
	private float r_signal2Noise = Float.NaN;

	@JsonProperty(value = "LogRatioImbalance")
	private float logRatioImbalance = Float.NaN;

	@JsonProperty(value = "RestrictionControl")
	private float restrictionControl = Float.NaN;

	@JsonProperty(value = "AreaUnderROC")
	private double areaUnderROC = Double.NaN;

	/**
	 * The label MedianDiff is held in meanDiff and served by getMeanDiff. JSON and getMetricValue
	 * use only the label.
	 */
	@JsonProperty(value = "MedianDiff")
	private double meanDiff = Double.NaN;

	@JsonProperty(value = "ErrorFraction")
	private double errorFraction = Double.NaN;

	private Map<String, Double> aohPercentageMap;
	/**
	 * Each key maps to an array of Double values. Like the map above, it is stored by reference
	 * and stays null until it is set.
	 */
	private Map<String, Double[]> ploidyScoresMap;
	/**
	 * Starts null and is not one of the names that getMetricValue answers.
	 */
	private String metricSetName;

	public String getDyeFlip() {
		return dyeFlip;
	}

	public void setDyeFlip(String dyeFlip) {
		this.dyeFlip = dyeFlip;
	}

	public double getWaviness() {
		return waviness;
	}

	public void setWaviness(double waviness) {
		this.waviness = waviness;
	}

	public float getGcCorrectionSlope() {
		return gcCorrectionSlope;
	}

	public void setGcCorrectionSlope(float gcCorrectionSlope) {
		this.gcCorrectionSlope = gcCorrectionSlope;
	}

	public double getDerivative_LRSpread_Norm() {
		return derivative_LRSpread_Norm;
	}

	public void setDerivative_LRSpread_Norm(double derivative_LRSpread_Norm) {
		this.derivative_LRSpread_Norm = derivative_LRSpread_Norm;
	}

	public float getCallrate() {
		return callrate;
	}

	public void setCallrate(float callrate) {
		this.callrate = callrate;
	}

	public float getHetrozygosity() {
		return hetrozygosity;
	}

	public void setHetrozygosity(float hetrozygosity) {
		this.hetrozygosity = hetrozygosity;
	}

	public float getSeperability() {
		return seperability;
	}

	public void setSeperability(float seperability) {
		this.seperability = seperability;
	}

	public float getDiploidGOF() {
		return diploidGOF;
	}

	public void setDiploidGOF(float diploidGOF) {
		this.diploidGOF = diploidGOF;
	}

	public float getAberrantGOF() {
		return aberrantGOF;
	}

	public void setAberrantGOF(float aberrantGOF) {
		this.aberrantGOF = aberrantGOF;
	}

	public float getCalAmbiguity() {
		return calAmbiguity;
	}

	public void setCalAmbiguity(float calAmbiguity) {
		this.calAmbiguity = calAmbiguity;
	}

	public float getCloneFraction() {
		return cloneFraction;
	}

	public void setCloneFraction(float cloneFraction) {
		this.cloneFraction = cloneFraction;
	}

	public float getCallAccuracy() {
		return callAccuracy;
	}

	public void setCallAccuracy(float callAccuracy) {
		this.callAccuracy = callAccuracy;
	}

	public float getLohPercentage() {
		return lohPercentage;
	}

	public void setLohPercentage(float lohPercentage) {
		this.lohPercentage = lohPercentage;
	}

	public float getReferenceConcordance() {
		return referenceConcordance;
	}

	public void setReferenceConcordance(float referenceConcordance) {
		this.referenceConcordance = referenceConcordance;
	}

	public float getIsGoodGrid() {
		return isGoodGrid;
	}

	public void setIsGoodGrid(float isGoodGrid) {
		this.isGoodGrid = isGoodGrid;
	}

	public float getAnyColorPrcntFeatNonUnifOL() {
		return anyColorPrcntFeatNonUnifOL;
	}

	public void setAnyColorPrcntFeatNonUnifOL(float anyColorPrcntFeatNonUnifOL) {
		this.anyColorPrcntFeatNonUnifOL = anyColorPrcntFeatNonUnifOL;
	}

	public float getG_SignalIntensity() {
		return g_SignalIntensity;
	}

	public void setG_SignalIntensity(float g_SignalIntensity) {
		this.g_SignalIntensity = g_SignalIntensity;
	}

	public float getR_SignalIntensity() {
		return r_SignalIntensity;
	}

	public void setR_SignalIntensity(float r_SignalIntensity) {
		this.r_SignalIntensity = r_SignalIntensity;
	}

	public float getDlr_Spread() {
		return dlr_Spread;
	}

	public void setDlr_Spread(float dlr_Spread) {
		this.dlr_Spread = dlr_Spread;
	}

	public float getG_Repo() {
		return g_Repo;
	}

	public void setG_Repo(float g_Repo) {
		this.g_Repo = g_Repo;
	}

	public float getR_Repo() {
		return r_Repo;
	}

	public void setR_Repo(float r_Repo) {
		this.r_Repo = r_Repo;
	}

	public float getG_BGNoise() {
		return g_BGNoise;
	}

	public void setG_BGNoise(float g_BGNoise) {
		this.g_BGNoise = g_BGNoise;
	}

	public float getR_BGNoise() {
		return r_BGNoise;
	}

	public void setR_BGNoise(float r_BGNoise) {
		this.r_BGNoise = r_BGNoise;
	}

	public float getG_Signal2Noise() {
		return g_Signal2Noise;
	}

	public void setG_Signal2Noise(float g_Signal2Noise) {
		this.g_Signal2Noise = g_Signal2Noise;
	}

	public float getR_signal2Noise() {
		return r_signal2Noise;
	}

	public void setR_signal2Noise(float r_signal2Noise) {
		this.r_signal2Noise = r_signal2Noise;
	}

	public float getLogRatioImbalance() {
		return logRatioImbalance;
	}

	public void setLogRatioImbalance(float logRatioImbalance) {
		this.logRatioImbalance = logRatioImbalance;
	}

	public float getRestrictionControl() {
		return restrictionControl;
	}

	public void setRestrictionControl(float restrictionControl) {
		this.restrictionControl = restrictionControl;
	}

	public double getAreaUnderROC() {
		return areaUnderROC;
	}

	public void setAreaUnderROC(double areaUnderROC) {
		this.areaUnderROC = areaUnderROC;
	}

	public double getMeanDiff() {
		return meanDiff;
	}

	public void setMeanDiff(double meanDiff) {
		this.meanDiff = meanDiff;
	}

	public double getErrorFraction() {
		return errorFraction;
	}

	public void setErrorFraction(double errorFraction) {
		this.errorFraction = errorFraction;
	}

	public Map<String, Double> getAOHPercentageMap() {
		return aohPercentageMap;
	}

	public void setAOHPercentageMap(Map<String, Double> aohPercentageMap) {
		this.aohPercentageMap = aohPercentageMap;
	}

	public String getMetricSetName() {
		return metricSetName;
	}

	public void setMetricSetName(String metricSetName) {
		this.metricSetName = metricSetName;
	}

	/**
	 * Matches the label exactly, including letter case and spaces. For example, "SNP Call Rate"
	 * returns callrate boxed as a Float, while "snp call rate" falls through to the empty string.
	 * Doubles come back as Double, floats as Float and the dye flip as String, so callers must
	 * check the runtime type before casting. A null metricName makes the string switch throw
	 * NullPointerException.
	 */
	public Object getMetricValue(String metricName) {
		switch (metricName) {
		case "Dye Flip":
			return getDyeFlip();
		case "StdDevLR":
			return waviness;
		case "GC Correction Slope":
			return gcCorrectionSlope;
		case "DerivativeLR_Spread_Norm":
			return derivative_LRSpread_Norm;
		case "SNP Call Rate":
			return callrate;
		case "Heterozygosity":
			return hetrozygosity;
		case "Separability":
			return seperability;
		case "Goodness of Fit (Diploid Region)":
			return diploidGOF;
		case "Goodness of Fit (Aberrant Region)":
			return aberrantGOF;
		case "Call Ambiguity":
			return calAmbiguity;
		case "Clonal Fraction":
			return cloneFraction;
		case "Call Accuracy":
			return callAccuracy;
		case "cnLOH Fraction":
			return lohPercentage;
		case "Reference Correct":
			return referenceConcordance;
		case "IsGoodGrid":
			return isGoodGrid;
		case "AnyColorPrcntFeatNonUnifOL":
			return anyColorPrcntFeatNonUnifOL;
		case "g_SignalIntensity":
			return g_SignalIntensity;
		case "r_SignalIntensity":
			return r_SignalIntensity;
		case "DerivativeLR_Spread":
			return dlr_Spread;
		case "gRepro":
			return g_Repo;
		case "rRepro":
			return r_Repo;
		case "g_BGNoise":
			return g_BGNoise;
		case "r_BGNoise":
			return r_BGNoise;
		case "g_Signal2Noise":
			return g_Signal2Noise;
		case "r_Signal2Noise":
			return r_signal2Noise;
		case "LogRatioImbalance":
			return logRatioImbalance;
		case "RestrictionControl":
			return restrictionControl;
		case "AreaUnderROC":
			return areaUnderROC;
		case "MedianDiff":
			return meanDiff;
		case "ErrorFraction":
			return errorFraction;
		}
		// Any label without a case, such as an unknown name, yields the empty string rather than
		// null or NaN, so a null check never detects a name that did not match.
		return "";
	}

	public Map<String, Double[]> getPloidyScoresMap() {
		return ploidyScoresMap;
	}

	public void setPloidyScoresMap(Map<String, Double[]> ploidyScoresMap) {
		this.ploidyScoresMap = ploidyScoresMap;
	}
}
