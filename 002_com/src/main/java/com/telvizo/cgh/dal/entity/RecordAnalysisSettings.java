/*
 * Holds the analysis settings recorded for a record as a Java-serializable bean whose fields
 * Jackson reads and writes under short JSON keys. Jackson builds an instance through the empty
 * constructor and then fills each property found in the JSON, so any key absent from the input
 * keeps its Java default. The getters and setters do no checking or copying: strings, numbers and
 * nested filter-detail objects are stored and returned exactly as given.
 */
package com.telvizo.cgh.dal.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class RecordAnalysisSettings implements Serializable{

	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	private static final long serialVersionUID = 1L;
	
	@JsonProperty("name")
	private String methodName;
	
	@JsonProperty("build")
	private String genomeBuild;
	
	@JsonProperty("designId")
	private String designId;
	
	/**
	 * Status options are kept as free Strings, so any value is accepted and nothing limits them to
	 * a fixed set.
	 */
	@JsonProperty("intraArray")
	private String intraArrayReplicatesStatus;
	
	@JsonProperty("algo")
	private String alogorithm;
	
	@JsonProperty("CN")
	private String snpCNStatus;
	
	@JsonProperty("LOH")
	private String lohStatus;

	@JsonProperty("centralization")
	private String centralizationStatus;

	@JsonProperty("gcCorrection")
	private String gcCorrectionStatus;

	@JsonProperty("dipCentralization")
	private String diploidCentralizationStatus;

	@JsonProperty("fuzzy0")
	private String fuzzyZeroStatus;

	/**
	 * The eight filter-detail objects sit under their own keys and are held by reference, so a
	 * caller changing a returned object changes these settings. For Java serialization each
	 * non-null one must itself be serializable, or writeObject throws NotSerializableException.
	 */
	@JsonProperty("designFltr")
	private RecordAnalysisFilterDetails designFilterDetails;

	@JsonProperty("abrFltr")
	private RecordAnalysisFilterDetails aberrationFilterDetails;

	@JsonProperty("abrGenomicFltr")
	private RecordAnalysisFilterDetails cghGenomicFilterDetails;

	@JsonProperty("lohFilter")
	private RecordAnalysisFilterDetails lohFilterDetails;

	@JsonProperty("lohGenomicFltr")
	private RecordAnalysisFilterDetails lohGenomicFilterDetails;

	@JsonProperty("arrayFltr")
	private RecordAnalysisFilterDetails arrayFilterDetails;

	@JsonProperty("featureFltr")
	private RecordAnalysisFilterDetails featureFilterDetails;

	@JsonProperty("metricFltr")
	private RecordAnalysisFilterDetails metricSetFilterDetails;
	
	@JsonProperty("genomicBoundry")
	private String genomicBoundry;
	
	/**
	 * Numeric settings missing from the JSON stay at Java defaults: 0.0 for this threshold and 0
	 * for the bin size.
	 */
	@JsonProperty("centThresh")
	private double centralizationThresh;
	
	@JsonProperty("centBin")
	private int centralizationBinSize;	
	
	/**
	 * Starts at Integer.MAX_VALUE instead of 0, so a record whose JSON lacks nestVal keeps
	 * 2147483647 after deserialization.
	 */
	@JsonProperty("nestVal")
	private int nestingValue = Integer.MAX_VALUE;	
	
	/**
	 * Unlike the numeric threshold and bin size, the GC window size is a String, so no number
	 * parsing happens here.
	 */
	@JsonProperty("gcWinSize")
	private String gcCorrectionWinSize;	
	
	/**
	 * Defaults to false when nestFlag is absent, independent of nestingValue; setting one does not
	 * touch the other.
	 */
	@JsonProperty("nestFlag")
	private boolean nestingFilterFlag;
	
	@JsonProperty("calcPloidy")
	private String calculatePloidyScoreStatus;
	
	/**
	 * The no-argument constructor lets Jackson create the object before setting properties;
	 * removing it without adding another creator breaks deserialization.
	 */
	public RecordAnalysisSettings( ) {
		
	}
	
	public String getMethodName() {
		return methodName;
	}
	
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	
	public String getGenomeBuild() {
		return genomeBuild;
	}
	
	public void setGenomeBuild(String genomeBuild) {
		this.genomeBuild = genomeBuild;
	}
	
	public String getDesignId() {
		return designId;
	}
	
	public void setDesignId(String designId) {
		this.designId = designId;
	}
	
	public String getIntraArrayReplicatesStatus() {
		return intraArrayReplicatesStatus;
	}
	
	public void setIntraArrayReplicatesStatus(String intraArrayReplicatesStatus) {
		this.intraArrayReplicatesStatus = intraArrayReplicatesStatus;
	}
	
	/**
	 * Getter and setter keep the field's spelling, which links them to the field's "algo" key;
	 * changing the spelling on only one of them would make Jackson see a separate property.
	 */
	public String getAlogorithm() {
		return alogorithm;
	}
	
	public void setAlogorithm(String alogorithm) {
		this.alogorithm = alogorithm;
	}
	
	public String getSnpCNStatus() {
		return snpCNStatus;
	}
	
	public void setSnpCNStatus(String snpCNStatus) {
		this.snpCNStatus = snpCNStatus;
	}
	
	public String getLohStatus() {
		return lohStatus;
	}
	
	public void setLohStatus(String lohStatus) {
		this.lohStatus = lohStatus;
	}
	
	public String getCentralizationStatus() {
		return centralizationStatus;
	}
	
	public void setCentralizationStatus(String centralizationStatus) {
		this.centralizationStatus = centralizationStatus;
	}
	
	public String getGcCorrectionStatus() {
		return gcCorrectionStatus;
	}
	
	public void setGcCorrectionStatus(String gcCorrectionStatus) {
		this.gcCorrectionStatus = gcCorrectionStatus;
	}
	
	public String getDiploidCentralizationStatus() {
		return diploidCentralizationStatus;
	}
	
	public void setDiploidCentralizationStatus(
			String diploidCentralizationStatus) {
		this.diploidCentralizationStatus = diploidCentralizationStatus;
	}
	
	public String getFuzzyZeroStatus() {
		return fuzzyZeroStatus;
	}
	
	public void setFuzzyZeroStatus(String fuzzyZeroStatus) {
		this.fuzzyZeroStatus = fuzzyZeroStatus;
	}
	
	public RecordAnalysisFilterDetails getDesignFilterDetails() {
		return designFilterDetails;
	}
	
	public void setDesignFilterDetails(
			RecordAnalysisFilterDetails designFilterDetails) {
		this.designFilterDetails = designFilterDetails;
	}
	
	public RecordAnalysisFilterDetails getAberrationFilterDetails() {
		return aberrationFilterDetails;
	}
	
	public void setAberrationFilterDetails(
			RecordAnalysisFilterDetails aberrationFilterDetails) {
		this.aberrationFilterDetails = aberrationFilterDetails;
	}
	
	public RecordAnalysisFilterDetails getCghGenomicFilterDetails() {
		return cghGenomicFilterDetails;
	}
	
	public void setCghGenomicFilterDetails(
			RecordAnalysisFilterDetails cghGenomicFilterDetails) {
		this.cghGenomicFilterDetails = cghGenomicFilterDetails;
	}
	
	public RecordAnalysisFilterDetails getLohFilterDetails() {
		return lohFilterDetails;
	}
	
	public void setLohFilterDetails(RecordAnalysisFilterDetails lohFilterDetails) {
		this.lohFilterDetails = lohFilterDetails;
	}
	
	public RecordAnalysisFilterDetails getLohGenomicFilterDetails() {
		return lohGenomicFilterDetails;
	}
	
	public void setLohGenomicFilterDetails(
			RecordAnalysisFilterDetails lohGenomicFilterDetails) {
		this.lohGenomicFilterDetails = lohGenomicFilterDetails;
	}
	
	public RecordAnalysisFilterDetails getArrayFilterDetails() {
		return arrayFilterDetails;
	}
	
	public void setArrayFilterDetails(
			RecordAnalysisFilterDetails arrayFilterDetails) {
		this.arrayFilterDetails = arrayFilterDetails;
	}
	
	public RecordAnalysisFilterDetails getFeatureFilterDetails() {
		return featureFilterDetails;
	}
	
	public void setFeatureFilterDetails(
			RecordAnalysisFilterDetails featureFilterDetails) {
		this.featureFilterDetails = featureFilterDetails;
	}
	
	public RecordAnalysisFilterDetails getMetricSetFilterDetails() {
		return metricSetFilterDetails;
	}
	
	public void setMetricSetFilterDetails(
			RecordAnalysisFilterDetails metricSetFilterDetails) {
		this.metricSetFilterDetails = metricSetFilterDetails;
	}
	
	public String getGenomicBoundry() {
		return genomicBoundry;
	}
	
	public void setGenomicBoundry(String genomicBoundry) {
		this.genomicBoundry = genomicBoundry;
	}
	
	public double getCentralizationThresh() {
		return centralizationThresh;
	}
	
	public void setCentralizationThresh(double centralizationThresh) {
		this.centralizationThresh = centralizationThresh;
	}
	
	public int getCentralizationBinSize() {
		return centralizationBinSize;
	}
	
	public void setCentralizationBinSize(int centralizationBinSize) {
		this.centralizationBinSize = centralizationBinSize;
	}
	
	public int getNestingValue() {
		return nestingValue;
	}
	
	public void setNestingValue(int nestingValue) {
		this.nestingValue = nestingValue;
	}
	
	public String getGcCorrectionWinSize() {
		return gcCorrectionWinSize;
	}
	
	public void setGcCorrectionWinSize(String gcCorrectionWinSize) {
		this.gcCorrectionWinSize = gcCorrectionWinSize;
	}
	
	/**
	 * The is prefix on a boolean getter is recognised by Jackson, so this getter maps to the same
	 * nestFlag property as the field.
	 */
	public boolean isNestingFilterFlag() {
		return nestingFilterFlag;
	}
	
	public void setNestingFilterFlag(boolean nestingFilterFlag) {
		this.nestingFilterFlag = nestingFilterFlag;
	}
	
	public String getCalculatePloidyScoreStatus() {
		return calculatePloidyScoreStatus;
	}
	
	public void setCalculatePloidyScoreStatus(String calculatePloidyScoreStatus) {
		this.calculatePloidyScoreStatus = calculatePloidyScoreStatus;
	}
}
