package com.telvizo.snp.copynumber.reassign;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.snp.copynumber.IAssigner;

import java.io.Serializable;

/**
 * Serializable record of whether a sample's peak assignment changed, with the identifiers and
 * results needed to act on that change.
 */
public class PeakChangedInfo implements Serializable {
	private static final long serialVersionUID = -7313398300302743872L;
	boolean changeInDiploidCentrailzation = false;
	boolean isChange = false;
	String microArrayId = null;
	String abrResultId = null;
	String snpResultId = null;
	IAssigner assigner = null;
	String callStepName = null;
	AberrationResult abrResult = null;
	/**
	 * Both float settings default to 0 until set.
	 */
	float movAvgWindow = 0;
	float lastCorrectionValue = 0;

	public float getLastCorrectionValue() {
		return lastCorrectionValue;
	}

	public void setLastCorrectionValue(float lastCorrectionValue) {
		this.lastCorrectionValue = lastCorrectionValue;
	}

	/**
	 * Aberration result, its identifier, assigner and call step name stay null here and must be
	 * set separately.
	 */
	public PeakChangedInfo(String microArrayId, String snpResultId, boolean isChange, boolean changeInDiploidCentrailzation) {
		this.isChange = isChange;
		this.changeInDiploidCentrailzation = changeInDiploidCentrailzation;
		this.microArrayId = microArrayId;
		this.snpResultId = snpResultId;
	}

	public PeakChangedInfo() {
	}

	/**
	 * @return the changeInDiploidCentrailzation
	 */
	public boolean isChangeInDiploidCentrailzation() {
		return changeInDiploidCentrailzation;
	}

	/**
	 * @return the isChange
	 */
	public boolean isChange() {
		return isChange;
	}

	/**
	 * @return the microArrayId
	 */
	public String getMicroArrayId() {
		return microArrayId;
	}

	/**
	 * @return the snpResultId
	 */
	public String getSnpResultId() {
		return snpResultId;
	}

	/**
	 * @return the abrResultId
	 */
	public String getAbrResultId() {
		return abrResultId;
	}

	/**
	 * @param abrResultId
	 *            the abrResultId to set
	 */
	public void setAbrResultId(String abrResultId) {
		this.abrResultId = abrResultId;
	}

	/**
	 * @return the assigner
	 */
	public IAssigner getAssigner() {
		return assigner;
	}

	/**
	 * @param assigner
	 *            the assigner to set
	 */
	public void setAssigner(IAssigner assigner) {
		this.assigner = assigner;
	}

	/**
	 * @param changeInDiploidCentrailzation
	 *            the changeInDiploidCentrailzation to set
	 */
	public void setChangeInDiploidCentrailzation(boolean changeInDiploidCentrailzation) {
		this.changeInDiploidCentrailzation = changeInDiploidCentrailzation;
	}

	/**
	 * @param isChange
	 *            the isChange to set
	 */
	public void setChange(boolean isChange) {
		this.isChange = isChange;
	}

	/**
	 * @param microArrayId
	 *            the microArrayId to set
	 */
	public void setMicroArrayId(String microArrayId) {
		this.microArrayId = microArrayId;
	}

	/**
	 * @param snpResultId
	 *            the snpResultId to set
	 */
	public void setSnpResultId(String snpResultId) {
		this.snpResultId = snpResultId;
	}

	public String getCallStepName() {
		return callStepName;
	}

	public void setCallStepName(String callStepName) {
		this.callStepName = callStepName;
	}

	/**
	 * @return the abr result
	 */
	public AberrationResult getAbrResult() {
		return abrResult;
	}

	/**
	 * @param abrResult
	 *            the abr result to set
	 */
	public void setAbrResult(AberrationResult abrResult) {
		this.abrResult = abrResult;
	}

	public float getMovAvgWindow() {
		return movAvgWindow;
	}

	public void setMovAvgWindow(float movAvgWindow) {
		this.movAvgWindow = movAvgWindow;
	}

	/**
	 * Normalization and DLR standard deviation of the sample's aberration result, for rebuilding
	 * that result when the entry carries none; null and 0 until set.
	 */
	com.telvizo.cgh.dal.entity.RecordNormalization recordNormalization = null;
	double dlrStdDeviation = 0;

	public com.telvizo.cgh.dal.entity.RecordNormalization getRecordNormalization() {
		return recordNormalization;
	}

	public void setRecordNormalization(com.telvizo.cgh.dal.entity.RecordNormalization recordNormalization) {
		this.recordNormalization = recordNormalization;
	}

	public double getDlrStdDeviation() {
		return dlrStdDeviation;
	}

	public void setDlrStdDeviation(double dlrStdDeviation) {
		this.dlrStdDeviation = dlrStdDeviation;
	}
}
