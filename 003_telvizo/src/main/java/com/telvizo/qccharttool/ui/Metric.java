/*
 * Mutable holder for one metric definition's names, expression, query, threshold counts, limit
 * values and audit timestamps, filled and read through paired setters and getters. Several getters
 * substitute a default when their field is null: Integer types give 0, limit Doubles give 0.0, and
 * timestamps give a new Timestamp at epoch millisecond zero. The String getters, the threshold
 * counts, isUsed, sequence and the Byte flags have no fallback and return whatever was stored,
 * including null. Only setDateModified normalizes null on write; every other setter stores its
 * argument as given.
 */
package com.telvizo.qccharttool.ui;

public class Metric {
	/**
	 * Left null until set; getCalculationType hides that by reporting 0, but the field itself
	 * keeps null.
	 */
	private Integer calculationType;
	private java.sql.Timestamp dateCreated;
	private java.sql.Timestamp dateModified;
	private String definedBy;
	private Integer evaluatoryThresholds;
	private String expression;
	private String extractionQuery;
	/**
	 * Both flags start at 0, yet their setters accept null and their getters return it unchanged,
	 * so callers can still see null here.
	 */
	private Byte isEvaluator = (byte) 0;
	private Byte isStandard = (byte) 0;
	private String owner;
	private Integer isUsed;
	/**
	 * The 0.0 initializers cover a fresh object, while the getters' null checks cover a later
	 * setter call with null; together they keep all four limit getters from returning null.
	 */
	private Double lowerLimitConstant = 0.0;
	private Double lowerLimitValue = 0.0;
	private String metricsName;
	private String metricSetName;
	private Integer mandetoryThresholds;
	/**
	 * Both stay null until set; their getters then return epoch-zero Timestamps rather than null.
	 */
	private java.sql.Timestamp metricDefinedOn, metricModifiedOn;

	private Integer sequence;
	private Integer thresholdType;
	private Double upperLimitConstant = 0.0;
	private Double upperLimitValue = 0.0;

	public Integer getCalculationType() {
		// Example: new Metric().getCalculationType() returns 0, as does any instance after
		// setCalculationType(null).
		if (this.calculationType != null) {
			return this.calculationType;
		} else {
			return 0;
		}
	}

	public void setCalculationType(Integer calculationType) {
		this.calculationType = calculationType;
	}

	/*
	 * * @return dateCreated
	 */
	public java.sql.Timestamp getDateCreated() {
		if (this.dateCreated != null) {
			return this.dateCreated;
		} else {
			// A fresh Timestamp is built on each call, so two calls on an unset field give equal
			// but distinct objects, and mutating the returned one does not set the field.
			return new java.sql.Timestamp(0);
		}
	}

	/*
	 * * @param dateCreated
	 */
	public void setDateCreated(java.sql.Timestamp dateCreated) {
		this.dateCreated = dateCreated;
	}

	public java.sql.Timestamp getDateModified() {
		if (this.dateModified != null) {
			return this.dateModified;
		} else {
			return new java.sql.Timestamp(0);
		}
	}

	public void setDateModified(java.sql.Timestamp dateModified) {
		// Unlike setDateCreated, a null argument is replaced at write time, so after any call to
		// this setter the field is non-null; the getter's null branch then only serves an instance
		// where this setter was never called.
		if (dateModified != null) {
			this.dateModified = dateModified;
		} else {
			this.dateModified = new java.sql.Timestamp(0);
		}
	}

	/*
	 * * @return definedBy
	 */
	public String getDefinedBy() {
		// No fallback here: returns null when definedBy was never set or was set to null.
		return this.definedBy;
	}

	/*
	 * * @param definedBy
	 */
	public void setDefinedBy(String definedBy) {
		this.definedBy = definedBy;
	}

	/*
	 * * @return evaluatoryThresholds
	 */
	public Integer getEvaluatoryThresholds() {
		// Returns null for an unset count, so callers unboxing to int must check first.
		return this.evaluatoryThresholds;
	}

	/*
	 * * @param evaluatoryThresholds
	 */
	public void setEvaluatoryThresholds(Integer evaluatoryThresholds) {
		this.evaluatoryThresholds = evaluatoryThresholds;
	}

	/*
	 * * @return expression
	 */
	public String getExpression() {
		return this.expression;
	}

	/*
	 * * @param expression
	 */
	public void setExpression(String expression) {
		this.expression = expression;
	}

	/*
	 * * @return extractionQuery
	 */
	public String getExtractionQuery() {
		return this.extractionQuery;
	}

	/*
	 * * @param extractionQuery
	 */
	public void setExtractionQuery(String extractionQuery) {
		this.extractionQuery = extractionQuery;
	}

	/*
	 * * @return isEvaluator
	 */
	public Byte getIsEvaluator() {
		return this.isEvaluator;
	}

	/*
	 * * @param isEvaluator
	 */
	public void setIsEvaluator(Byte isEvaluator) {
		this.isEvaluator = isEvaluator;
	}

	/*
	 * * @return isStandard
	 */
	public Byte getIsStandard() {
		return this.isStandard;
	}

	/*
	 * * @param isStandard
	 */
	public void setIsStandard(Byte isStandard) {
		this.isStandard = isStandard;
	}

	public Integer getIsUsed() {
		// May return null, since isUsed has no initializer and no default in this getter.
		return isUsed;
	}

	public void setIsUsed(Integer isUsed) {
		this.isUsed = isUsed;
	}

	/*
	 * * @return lowerLimitConstant
	 */
	public Double getLowerLimitConstant() {
		// Needed because setLowerLimitConstant(null) overwrites the 0.0 initializer; the getter
		// then answers 0.0 again.
		if (this.lowerLimitConstant != null) {
			return this.lowerLimitConstant;
		} else {
			return 0.0;
		}
	}

	/*
	 * * @param lowerLimitConstant
	 */
	public void setLowerLimitConstant(Double lowerLimitConstant) {
		this.lowerLimitConstant = lowerLimitConstant;
	}

	/*
	 * * @return lowerLimitValue
	 */
	public Double getLowerLimitValue() {
		if (this.lowerLimitValue != null) {
			return this.lowerLimitValue;
		} else {
			return 0.0;
		}
	}

	/*
	 * * @param lowerLimitValue
	 */
	public void setLowerLimitValue(Double lowerLimitValue) {
		this.lowerLimitValue = lowerLimitValue;
	}

	/*
	 * * @return mandetoryThresholds
	 */
	public Integer getMandetoryThresholds() {
		return this.mandetoryThresholds;
	}

	/*
	 * * @param mandetoryThresholds
	 */
	public void setMandetoryThresholds(Integer mandetoryThresholds) {
		this.mandetoryThresholds = mandetoryThresholds;
	}

	/*
	 * * @return metricDefinedOn
	 */
	public java.sql.Timestamp getMetricDefinedOn() {
		// Same epoch-zero fallback as getDateCreated, fresh object per call.
		if (this.metricDefinedOn != null) {
			return this.metricDefinedOn;
		} else {
			return new java.sql.Timestamp(0);
		}
	}

	/*
	 * * @param metricDefinedOn
	 */
	public void setMetricDefinedOn(java.sql.Timestamp metricDefinedOn) {
		this.metricDefinedOn = metricDefinedOn;
	}

	/*
	 * * @return metricModifiedOn
	 */
	public java.sql.Timestamp getMetricModifiedOn() {
		if (this.metricModifiedOn != null) {
			return this.metricModifiedOn;
		} else {
			return new java.sql.Timestamp(0);
		}
	}

	/*
	 * * @param metricModifiedOn
	 */
	public void setMetricModifiedOn(java.sql.Timestamp metricModifiedOn) {
		this.metricModifiedOn = metricModifiedOn;
	}

	/*
	 * * @return metricSetName
	 */
	public String getMetricSetName() {
		return this.metricSetName;
	}

	/*
	 * * @param metricSetName
	 */
	public void setMetricSetName(String metricSetName) {
		this.metricSetName = metricSetName;
	}

	/*
	 * * @return metricsName
	 */
	public String getMetricsName() {
		return this.metricsName;
	}

	/*
	 * * @param metricsName
	 */
	public void setMetricsName(String metricsName) {
		this.metricsName = metricsName;
	}

	/*
	 * * @return owner
	 */
	public String getOwner() {
		return this.owner;
	}

	/*
	 * * @param owner
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/*
	 * * @return sequence
	 */
	public Integer getSequence() {
		// Returns null when no sequence was assigned; there is no default ordering value.
		return this.sequence;
	}

	/*
	 * * @param sequence
	 */
	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	/*
	 * * @return thresholdType
	 */
	public Integer getThresholdType() {
		// Null maps to 0, matching getCalculationType, so callers comparing threshold types get 0
		// for an unset metric.
		if (this.thresholdType != null) {
			return this.thresholdType;
		} else {
			return 0;
		}
	}

	/*
	 * * @param thresholdType
	 */
	public void setThresholdType(Integer thresholdType) {
		this.thresholdType = thresholdType;
	}

	/*
	 * * @return upperLimitConstant
	 */
	public Double getUpperLimitConstant() {
		if (this.upperLimitConstant != null) {
			return this.upperLimitConstant;
		} else {
			return 0.0;
		}
	}

	/*
	 * * @param upperLimitConstant
	 */
	public void setUpperLimitConstant(Double upperLimitConstant) {
		this.upperLimitConstant = upperLimitConstant;
	}

	/*
	 * * @return upperLimitValue
	 */
	public Double getUpperLimitValue() {
		// Example: after setUpperLimitValue(null) this returns 0.0, the same as for a new
		// instance.
		if (this.upperLimitValue != null) {
			return this.upperLimitValue;
		} else {
			return 0.0;
		}
	}

	/*
	 * * @param upperLimitValue
	 */
	public void setUpperLimitValue(Double upperLimitValue) {
		this.upperLimitValue = upperLimitValue;
	}
}
