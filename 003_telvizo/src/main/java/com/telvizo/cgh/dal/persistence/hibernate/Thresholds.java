package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.Date;

/**
 *  Thresholds
 * 
 * 
 */
public class Thresholds  implements Serializable 
{
	/**
	 * Every numeric limit starts at 0 rather than null, so a limit never set cannot be told apart
	 * by value from a limit of zero.
	 */
	private Integer thresholdId = 0;
	/**
	 * The group and metric list start null, unlike the other fields, so callers must check them
	 * before use.
	 */
	private Qcgroups qcgroups;
    private Metricslist metricslist;
    private Integer thresholdType = 0;
    private Integer calculationType = 0;
    private Integer extractionId = 0;
    private Double upperLimitConstant = 0.0;
    private Double upperWarningLimitConstant = 0.0;
    /**
     * The warning limits can be set only through their setters; neither constructor assigns them,
     * so they stay 0 unless set later.
     */
    private Double  lowerWarningLimitConstant = 0.0;
    private Double  lowerLimitConstant = 0.0;
    private Double  upperLimitValue = 0.0;
    private Double  upperWarningLimitValue = 0.0;
    private Double  lowerWarningLimitValue = 0.0;
    private Double  lowerLimitValue = 0.0;
    private String queryString = "";
    private String owner = "";
    private Byte isEvaluator = 0;
    /**
     * Both dates default to the epoch, not the time of construction.
     */
    private Date creationDate = new Date(0);
    private Date lastUpdated = new Date(0);

	
	public Thresholds() 
	{
		// Default Constructor
	}//end Default Constructor
		 
	/**
	 * Constructor
	 * 
	 * @param metricslist MetricsList
	 * @param thresholdType Threshold Type
	 * @param queryString Query String
	 */
	public Thresholds(Metricslist metricslist, int thresholdType, String queryString) 
	{
		// Only the metric list, type and query string are set here; the group stays null and every
		// limit stays 0.
		this.metricslist = metricslist;
		// The int argument is boxed into the Integer field.
		this.thresholdType = thresholdType;
	    this.queryString = queryString;
	}
	
	
	/**
	 * Constructor
	 * 
	 * @param qcgroups QCGroups
	 * @param metricslist MetricsList
	 * @param thresholdType Threshold Type
	 * @param calculationType Calculation Type
	 * @param extractionId Extraction Id
	 * @param upperLimitConstant Upper Limit Constant
	 * @param lowerLimitConstant Lower Limit Constant
	 * @param upperLimitValue Upper Limit Value
	 * @param lowerLimitValue Lower Limit Value
	 * @param queryString Query String
	 * @param owner Owner
	 * @param isEvaluator Is Evaluator
	 * @param creationDate Creation Date
	 * @param lastUpdated Last Updated Date
	 */
    public Thresholds(Qcgroups qcgroups, Metricslist metricslist, int thresholdType, Integer calculationType, Integer extractionId, Double upperLimitConstant, Double lowerLimitConstant, Double upperLimitValue, Double lowerLimitValue, String queryString, String owner, Byte isEvaluator, Date creationDate, Date lastUpdated) {
       // The warning limit fields are not parameters here and keep their 0 defaults. Null Double
       // or Date arguments overwrite the non-null defaults.
       this.qcgroups = qcgroups;
       this.metricslist = metricslist;
       // The int argument is boxed into the Integer field.
       this.thresholdType = thresholdType;
       this.calculationType = calculationType;
       this.extractionId = extractionId;
       this.upperLimitConstant = upperLimitConstant;
       this.lowerLimitConstant = lowerLimitConstant;
       this.upperLimitValue = upperLimitValue;
       this.lowerLimitValue = lowerLimitValue;
       this.queryString = queryString;
       this.owner = owner;
       this.isEvaluator = isEvaluator;
       this.creationDate = creationDate;
       this.lastUpdated = lastUpdated;
    }

    /**
     * Returns this Threshold's ID
     * 
     * @return Integer
     */
    public Integer getThresholdId() {
        return this.thresholdId;
    }

    /**
     * Sets this Threshold's ID
     * 
     * @param thresholdId Threshold ID
     */
    public void setThresholdId(Integer thresholdId) {
        this.thresholdId = thresholdId;
    }

    /**
     * Returns this Threshold's QCGroups
     * 
     * @return QCGroups
     */
    public Qcgroups getQcgroups() {
        return this.qcgroups;
    }

    /**
     * Sets this Threshold's QCGroups
     * 
     * @param qcgroups QCGroups
     */
    public void setQcgroups(Qcgroups qcgroups) {
        this.qcgroups = qcgroups;
    }

    /**
     * Returns this Threshold's MetricsList
     * 
     * @return MetricsList
     */
    public Metricslist getMetricslist() {
        return this.metricslist;
    }

    /**
     * Sets this Threshold's MetricsList
     * 
     * @param metricslist MetricsList
     */
    public void setMetricslist(Metricslist metricslist) {
        this.metricslist = metricslist;
    }

    /**
     * Returns the Threshold Type 
     * 
     * @return Integer
     */
    public Integer getThresholdType() {
        return this.thresholdType;
    }

    /**
     * Sets the Threshold Type
     * 
     * @param thresholdType Threshold
     */
    public void setThresholdType(Integer thresholdType) {
        // Unlike the constructors, this setter takes an Integer, so it can store null in the
        // field.
        this.thresholdType = thresholdType;
    }

    /**
     * Returns this Calculation Type
     * 
     * @return Integer
     */
    public Integer getCalculationType() {
        return this.calculationType;
    }

    /**
     * Sets this Calculation Type
     * 
     * @param calculationType Calculation Type
     */
    public void setCalculationType(Integer calculationType) {
        this.calculationType = calculationType;
    }

    /**
     * Returns this Extraction ID
     * 
     * @return Integer
     */
    public Integer getExtractionId() {
        return this.extractionId;
    }

    /**
     * Sets this Extraction ID
     * 
     * @param extractionId Extraction ID
     */
    public void setExtractionId(Integer extractionId) {
        this.extractionId = extractionId;
    }

    /**
     * Returns this Metric's Upper Limit Constant
     * 
     * @return Double
     */
    public Double getUpperLimitConstant() {
        return this.upperLimitConstant;
    }

    /**
     * Sets this Metric's Upper Limit Constant
     * 
     * @param upperLimitConstant Upper Limit Constant
     */
    public void setUpperLimitConstant(Double upperLimitConstant) {
        this.upperLimitConstant = upperLimitConstant;
    }

    /**
     * Returns this Metric's Lower Limit Constant
     * 
     * @return Double
     */
    public Double getLowerLimitConstant() {
        return this.lowerLimitConstant;
    }

    /**
     * Sets this Metric's Lower Limit Constant 
     * 
     * @param lowerLimitConstant Lower Limit Constant
     */
    public void setLowerLimitConstant(Double lowerLimitConstant) {
        this.lowerLimitConstant = lowerLimitConstant;
    }

    /**
     * Returns this Metric's Upper Limit Value 
     * 
     * @return Double
     */
    public Double getUpperLimitValue() {
        return this.upperLimitValue;
    }

    /**
     * Sets this Metric's Upper Limit Value
     * 
     * @param upperLimitValue Upper Limit Value
     */
    public void setUpperLimitValue(Double upperLimitValue) {
        this.upperLimitValue = upperLimitValue;
    }

    /**
     * Returns this Metric's Lower Limit Value
     * 
     * @return Double
     */
    public Double getLowerLimitValue() {
        return this.lowerLimitValue;
    }

    /**
     * Sets this Metric's Lower Limit Value
     * 
     * @param lowerLimitValue Lower Limit Value
     */
    public void setLowerLimitValue(Double lowerLimitValue) {
        this.lowerLimitValue = lowerLimitValue;
    }

    /**
     * Returns this Query String
     * 
     * @return String
     */
    public String getQueryString() {
        return this.queryString;
    }

    /**
     * Sets this Query String
     * 
     * @param queryString Query String
     */
    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    /**
     * Returns this Owner
     * 
     * @return String
     */
    public String getOwner() {
        return this.owner;
    }

    /**
     * Sets this Owner
     * 
     * @param owner Owner
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Returns the Is Evaluator
     * 
     * @return Byte
     */
    public Byte getIsEvaluator() {
        return this.isEvaluator;
    }

    /**
     * Sets the Is Evaluator
     * 
     * @param isEvaluator Is Evaluator
     */
    public void setIsEvaluator(Byte isEvaluator) {
        this.isEvaluator = isEvaluator;
    }

    /**
     * Returns this Creation Date 
     * 
     * @return Date
     */
    public Date getCreationDate() {
        return this.creationDate;
    }

    /**
     * Sets this Creation Date
     * 
     * @param creationDate Creation Date
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Returns the Date of the Last Update
     * 
     * @return Date
     */
    public Date getLastUpdated() {
        return this.lastUpdated;
    }

    /**
     * Sets the Date of the Last Update
     * 
     * @param lastUpdated Last Updated Date
     */
    public void setLastUpdated(Date lastUpdated) {
        // The Date is stored by reference, so a later change to it by the caller also changes this
        // record.
        this.lastUpdated = lastUpdated;
    }

	/**
	 * @return the lowerWarningLimitConstant
	 */
	public Double getLowerWarningLimitConstant() {
		return lowerWarningLimitConstant;
	}

	/**
	 * @param lowerWarningLimitConstant the lowerWarningLimitConstant to set
	 */
	public void setLowerWarningLimitConstant(Double lowerWarningLimitConstant) {
		this.lowerWarningLimitConstant = lowerWarningLimitConstant;
	}

	/**
	 * @return the lowerWarningLimitValue
	 */
	public Double getLowerWarningLimitValue() {
		return lowerWarningLimitValue;
	}

	/**
	 * @param lowerWarningLimitValue the lowerWarningLimitValue to set
	 */
	public void setLowerWarningLimitValue(Double lowerWarningLimitValue) {
		this.lowerWarningLimitValue = lowerWarningLimitValue;
	}

	/**
	 * @return the upperWarningLimitConstant
	 */
	public Double getUpperWarningLimitConstant() {
		return upperWarningLimitConstant;
	}

	/**
	 * @param upperWarningLimitConstant the upperWarningLimitConstant to set
	 */
	public void setUpperWarningLimitConstant(Double upperWarningLimitConstant) {
		this.upperWarningLimitConstant = upperWarningLimitConstant;
	}

	/**
	 * @return the upperWarningLimitValue
	 */
	public Double getUpperWarningLimitValue() {
		return upperWarningLimitValue;
	}

	/**
	 * @param upperWarningLimitValue the upperWarningLimitValue to set
	 */
	public void setUpperWarningLimitValue(Double upperWarningLimitValue) {
		this.upperWarningLimitValue = upperWarningLimitValue;
	}
       
}
