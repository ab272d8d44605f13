package com.telvizo.qccharttool.metricsevaluation;

import java.io.Serializable;

/**
 * Threshold object
 * 
 */
public class ThresholdEntity implements Serializable {

	/**
	 * All fields are wrapper types, so null means unset. Each String getter below maps null to its
	 * own fallback text.
	 */
	private Integer metricId;
	private Integer metricSetId;
	private Integer thresholdType;
	private Integer calculationType;
	private Double upperLimitConstant;
	private Double upperWarningLimitConstant;
	private Double lowerWarningLimitConstant;
	private Double lowerLimitConstant;
	private Double upperLimitValue;
	private Double upperWarningLimitValue;
	private Double lowerWarningLimitValue;
	private Double lowerLimitValue;
	private String queryName;
	private String owner;
	/**
	 * Stored as an Integer flag, not a boolean. Its string form is the plain number, or empty when
	 * null.
	 */
	private Integer isEvaluator;
	private String creationDate;
	private String lastUpdated;

	/**
	 * Instantiates a new threshold entity.
	 */
	public ThresholdEntity() {
	}

	/**
	 * Instantiates a new threshold entity.
	 * 
	 * @param metricId
	 *            the metric id
	 * @param metricSetId
	 *            the metric set id
	 */
	public ThresholdEntity(Integer metricId, Integer metricSetId) {
		this.metricId = metricId;
		this.metricSetId = metricSetId;

	}

	/**
	 * Instantiates a new threshold entity.
	 * 
	 * @param metricId
	 *            the metric id
	 * @param metricSetId
	 *            the metric set id
	 * @param thresholdType
	 *            the threshold type
	 * @param calculationType
	 *            the calculation type
	 * @param upperLimitConstant
	 *            the upper limit constant
	 * @param upperWarningLimitConstant
	 *            the upper warning limit constant
	 * @param lowerWarningLimitConstant
	 *            the lower warning limit constant
	 * @param lowerLimitConstant
	 *            the lower limit constant
	 * @param upperLimitValue
	 *            the upper limit value
	 * @param upperWarningLimitValue
	 *            the upper warning limit value
	 * @param lowerWarningLimitValue
	 *            the lower warning limit value
	 * @param lowerLimitValue
	 *            the lower limit value
	 * @param queryName
	 *            the query name
	 * @param owner
	 *            the owner
	 * @param isEvaluator
	 *            the is evaluator
	 * @param creationDate
	 *            the creation date
	 * @param lastUpdated
	 *            the last updated
	 */
	public ThresholdEntity(Integer metricId, Integer metricSetId, Integer thresholdType, Integer calculationType,
			Double upperLimitConstant, Double upperWarningLimitConstant, Double lowerWarningLimitConstant,
			Double lowerLimitConstant, Double upperLimitValue, Double upperWarningLimitValue,
			Double lowerWarningLimitValue, Double lowerLimitValue, String queryName, String owner, Integer isEvaluator,
			String creationDate, String lastUpdated) {
		this.metricId = metricId;
		this.metricSetId = metricSetId;
		this.thresholdType = thresholdType;
		this.calculationType = calculationType;
		this.upperLimitConstant = upperLimitConstant;
		this.upperWarningLimitConstant = upperWarningLimitConstant;
		this.lowerWarningLimitConstant = lowerWarningLimitConstant;
		this.lowerLimitConstant = lowerLimitConstant;
		this.upperLimitValue = upperLimitValue;
		this.upperWarningLimitValue = upperWarningLimitValue;
		this.lowerWarningLimitValue = lowerWarningLimitValue;
		this.lowerLimitValue = lowerLimitValue;
		this.queryName = queryName;
		this.owner = owner;
		this.isEvaluator = isEvaluator;
		this.creationDate = creationDate;
		this.lastUpdated = lastUpdated;
	}

	/**
	 * Gets the metric id.
	 * 
	 * @return the metric id
	 */
	public Integer getMetricId() {
		return this.metricId;
	}

	/**
	 * Sets the metric id.
	 * 
	 * @param metricId
	 *            the new metric id
	 */
	public void setMetricId(Integer metricId) {
		this.metricId = metricId;
	}

	/**
	 * Gets the metric set id.
	 * 
	 * @return the metric set id
	 */
	public Integer getMetricSetId() {
		return this.metricSetId;
	}

	/**
	 * Sets the metric set id.
	 * 
	 * @param metricSetId
	 *            the new metric set id
	 */
	public void setMetricSetId(Integer metricSetId) {
		this.metricSetId = metricSetId;
	}

	/**
	 * Gets the threshold type.
	 * 
	 * @return the threshold type
	 */
	public Integer getThresholdType() {
		return this.thresholdType;
	}

	/**
	 * Sets the threshold type.
	 * 
	 * @param thresholdType
	 *            the new threshold type
	 */
	public void setThresholdType(Integer thresholdType) {
		this.thresholdType = thresholdType;
	}

	public Integer getCalculationType() {
		return this.calculationType;
	}

	public void setCalculationType(Integer calculationType) {
		this.calculationType = calculationType;
	}

	public Double getUpperLimitConstant() {
		return this.upperLimitConstant;
	}

	public void setUpperLimitConstant(Double upperLimitConstant) {
		this.upperLimitConstant = upperLimitConstant;
	}

	public Double getUpperWarningLimitConstant() {
		return this.upperWarningLimitConstant;
	}

	public void setUpperWarningLimitConstant(Double upperWarningLimitConstant) {
		this.upperWarningLimitConstant = upperWarningLimitConstant;
	}

	public Double getLowerWarningLimitConstant() {
		return this.lowerWarningLimitConstant;
	}

	public void setLowerWarningLimitConstant(Double lowerWarningLimitConstant) {
		this.lowerWarningLimitConstant = lowerWarningLimitConstant;
	}

	public Double getLowerLimitConstant() {
		return this.lowerLimitConstant;
	}

	public void setLowerLimitConstant(Double lowerLimitConstant) {
		this.lowerLimitConstant = lowerLimitConstant;
	}

	public Double getUpperLimitValue() {
		return this.upperLimitValue;
	}

	public void setUpperLimitValue(Double upperLimitValue) {
		this.upperLimitValue = upperLimitValue;
	}

	public Double getUpperWarningLimitValue() {
		return this.upperWarningLimitValue;
	}

	public void setUpperWarningLimitValue(Double upperWarningLimitValue) {
		this.upperWarningLimitValue = upperWarningLimitValue;
	}

	public Double getLowerWarningLimitValue() {
		return this.lowerWarningLimitValue;
	}

	public void setLowerWarningLimitValue(Double lowerWarningLimitValue) {
		this.lowerWarningLimitValue = lowerWarningLimitValue;
	}

	public Double getLowerLimitValue() {
		return this.lowerLimitValue;
	}

	public void setLowerLimitValue(Double lowerLimitValue) {
		this.lowerLimitValue = lowerLimitValue;
	}

	public String getQueryName() {
		return this.queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	/**
	 * Gets the owner.
	 * 
	 * @return the owner
	 */
	public String getOwner() {
		return this.owner;
	}

	/**
	 * Sets the owner.
	 * 
	 * @param owner
	 *            the new owner
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Gets the checks if is evaluator.
	 * 
	 * @return the checks if is evaluator
	 */
	public Integer getIsEvaluator() {
		return this.isEvaluator;
	}

	/**
	 * Sets the checks if is evaluator.
	 * 
	 * @param isEvaluator
	 *            the new checks if is evaluator
	 */
	public void setIsEvaluator(Integer isEvaluator) {
		this.isEvaluator = isEvaluator;
	}

	public String getCreationDate() {
		return this.creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * Gets the last updated.
	 * 
	 * @return the last updated
	 */
	public String getLastUpdated() {
		return this.lastUpdated;
	}

	/**
	 * Sets the last updated.
	 * 
	 * @param lastUpdated
	 *            the new last updated
	 */
	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	/**
	 * Gets the metric id string.
	 * 
	 * @return the metric id string
	 */
	public String getmetricIdString() {
		// A null id becomes an empty string, never the text "null".
		if (metricId != null) {
			return this.metricId.toString();
		} else
			return "";
	}

	/**
	 * Gets the metric set id string.
	 * 
	 * @return the metric set id string
	 */
	public String getmetricSetIdString() {
		if (metricSetId != null) {
			return this.metricSetId.toString();
		} else
			return "";
	}

	/**
	 * Gets the threshold type string.
	 * 
	 * @return the threshold type string
	 */
	public String getthresholdTypeString() {
		if (thresholdType != null) {
			return this.thresholdType.toString();
		} else
			return "";
	}

	/**
	 * Gets the calculation type string.
	 * 
	 * @return the calculation type string
	 */
	public String getcalculationTypeString() {
		if (calculationType != null) {
			return this.calculationType.toString();
		} else
			return "";
	}

	/**
	 * Codes 0 to 3 map to fixed labels, other codes show their number, and null shows "NA".
	 * Example: 2 gives "Robust", 7 gives "7".
	 */
	public String getcalculationTypeForTable() {
		if (calculationType != null) {
			// Switching on the Integer unboxes it. The null check above keeps that from throwing.
			switch (calculationType) {
			case 0:
				return "Manual";
			case 1:
				return "Standard";
			case 2:
				return "Robust";
			case 3:
				return "Percentage";

			default:
				return calculationType.toString();

			}
		} else
			return "NA";
	}

	/**
	 * Gets the upper limit constant string.
	 * 
	 * @return the upper limit constant string
	 */
	public String getupperLimitConstantString() {
		// A null limit becomes the text "-10000.00000" rather than an empty string. Callers that
		// parse these strings get a number either way.
		if (upperLimitConstant != null) {
			return this.upperLimitConstant.toString();
		} else
			return "-10000.00000";
	}

	/**
	 * Gets the upper warning limit constant string.
	 * 
	 * @return the upper warning limit constant string
	 */
	public String getupperWarningLimitConstantString() {
		if (upperWarningLimitConstant != null) {
			return this.upperWarningLimitConstant.toString();
		} else
			return "-10000.00000";
	}

	/**
	 * Gets the lower warning limit constant string.
	 * 
	 * @return the lower warning limit constant string
	 */
	public String getlowerWarningLimitConstantString() {
		if (lowerWarningLimitConstant != null) {
			return this.lowerWarningLimitConstant.toString();
		} else
			return "-10000.00000";
	}

	/**
	 * Gets the lower limit constant string.
	 * 
	 * @return the lower limit constant string
	 */
	public String getlowerLimitConstantString() {
		if (lowerLimitConstant != null) {
			return this.lowerLimitConstant.toString();
		} else
			return "-10000.00000";
	}

	/**
	 * Gets the upper limit value string.
	 * 
	 * @return the upper limit value string
	 */
	public String getupperLimitValueString() {
		// This form uses the "-10000.00000" fallback. The ForTable variant below shows "NA" for
		// the same null value.
		if (upperLimitValue != null) {
			return this.upperLimitValue.toString();
		} else
			return "-10000.00000";
	}

	/**
	 * Gets the upper limit value string for table.
	 * 
	 * @return the upper limit value string for table
	 */
	public String getupperLimitValueStringForTable() {
		// The table form shows "NA" for an unset limit so it cannot be mistaken for a real number.
		if (upperLimitValue != null) {
			return this.upperLimitValue.toString();
		} else
			return "NA";
	}

	/**
	 * Gets the upper warning limit value string.
	 * 
	 * @return the upper warning limit value string
	 */
	public String getupperWarningLimitValueString() {
		if (upperWarningLimitValue != null) {
			return this.upperWarningLimitValue.toString();
		} else
			return "-10000.00000";
	}

	/**
	 * Gets the upper warning limit value string for table.
	 * 
	 * @return the upper warning limit value string for table
	 */
	public String getupperWarningLimitValueStringForTable() {
		if (upperWarningLimitValue != null) {
			return this.upperWarningLimitValue.toString();
		} else
			return "NA";
	}

	/**
	 * Gets the lower warning limit value string.
	 * 
	 * @return the lower warning limit value string
	 */
	public String getlowerWarningLimitValueString() {
		if (lowerWarningLimitValue != null) {
			return this.lowerWarningLimitValue.toString();
		} else
			return "-10000.00000";
	}

	/**
	 * Gets the lower warning limit value string for table.
	 * 
	 * @return the lower warning limit value string for table
	 */
	public String getlowerWarningLimitValueStringForTable() {
		if (lowerWarningLimitValue != null) {
			return this.lowerWarningLimitValue.toString();
		} else
			return "NA";
	}

	/**
	 * Gets the lower limit value string.
	 * 
	 * @return the lower limit value string
	 */
	public String getlowerLimitValueString() {
		if (lowerLimitValue != null) {
			return this.lowerLimitValue.toString();
		} else
			return "-10000.00000";
	}

	/**
	 * Gets the lower limit value string for table.
	 * 
	 * @return the lower limit value string for table
	 */
	public String getlowerLimitValueStringForTable() {
		if (lowerLimitValue != null) {
			return this.lowerLimitValue.toString();
		} else
			return "NA";
	}

	/**
	 * Gets the checks if is evaluator string.
	 * 
	 * @return the checks if is evaluator string
	 */
	public String getisEvaluatorString() {
		// Like the id strings, a null flag becomes empty text rather than a number.
		if (isEvaluator != null) {
			return this.isEvaluator.toString();
		} else
			return "";
	}

	/**
	 * Gets the creation date string.
	 * 
	 * @return the creation date string
	 */
	public String getcreationDateString() {
		// Dates are kept as strings and returned unchanged. Only null is replaced, by an empty
		// string.
		if (creationDate != null) {
			return this.creationDate;
		} else
			return "";
	}

	/**
	 * Gets the last updated string.
	 * 
	 * @return the last updated string
	 */
	public String getlastUpdatedString() {
		if (lastUpdated != null) {
			return this.lastUpdated;
		} else
			return "";
	}

	/**
	 * Clones a copy of ThresholdEntity object.
	 * 
	 * @return the object
	 * @throws CloneNotSupportedException
	 *             the clone not supported exception
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy is built with the constructor instead of super.clone, so the result is always
		// exactly a ThresholdEntity. CloneNotSupportedException is never thrown here.
		ThresholdEntity objClonedThreshold = new ThresholdEntity();

		// Fields are copied by reference. Integer, Double and String are immutable, so sharing
		// them between the original and the copy is harmless.
		objClonedThreshold.metricId = this.metricId;
		objClonedThreshold.metricSetId = this.metricSetId;
		objClonedThreshold.thresholdType = this.thresholdType;
		objClonedThreshold.calculationType = this.calculationType;
		objClonedThreshold.upperLimitConstant = this.upperLimitConstant;
		objClonedThreshold.upperWarningLimitConstant = this.upperWarningLimitConstant;
		objClonedThreshold.lowerWarningLimitConstant = this.lowerWarningLimitConstant;
		objClonedThreshold.lowerLimitConstant = this.lowerLimitConstant;
		objClonedThreshold.upperLimitValue = this.upperLimitValue;
		objClonedThreshold.upperWarningLimitValue = this.upperWarningLimitValue;
		objClonedThreshold.lowerWarningLimitValue = this.lowerWarningLimitValue;
		objClonedThreshold.lowerLimitValue = this.lowerLimitValue;
		objClonedThreshold.queryName = this.queryName;
		objClonedThreshold.owner = this.owner;
		objClonedThreshold.isEvaluator = this.isEvaluator;
		objClonedThreshold.creationDate = this.creationDate;
		objClonedThreshold.lastUpdated = this.lastUpdated;

		return objClonedThreshold;
	}

}
