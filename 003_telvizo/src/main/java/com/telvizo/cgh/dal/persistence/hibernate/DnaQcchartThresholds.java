/*
 * Serializable bean for one threshold row, keyed by a DnaQcchartThresholdsId made of a metric set
 * id and a metric id. It stores four limits twice: as a constant and as a value for upper, upper
 * warning, lower warning and lower. It also holds Integer codes for threshold type, calculation
 * type and isEvaluator, plus owner, query name and two timestamps kept as strings. The class
 * performs no validation: every field is null until set.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaQcchartThresholds implements Serializable {

    /**
     * Composite key. This class does not override equals or hashCode, so key equality comes only
     * from DnaQcchartThresholdsId.equals.
     */
    private DnaQcchartThresholdsId id;
    /**
     * Stored as plain Integer codes; this class defines no allowed range and checks none.
     */
    private Integer thresholdType;
    private Integer calculationType;
    /**
     * The four constants run upper, upper warning, lower warning, lower. No order between them,
     * such as lower not exceeding upper, is enforced.
     */
    private Double upperLimitConstant;
    private Double upperWarningLimitConstant;
    private Double lowerWarningLimitConstant;
    private Double lowerLimitConstant;
    /**
     * Value counterparts of the four constants above, in the same upper-to-lower order; they are
     * set independently of the constants.
     */
    private Double upperLimitValue;
    private Double upperWarningLimitValue;
    private Double lowerWarningLimitValue;
    private Double lowerLimitValue;
    private String queryName;
    private String owner;
    /**
     * An Integer rather than a Boolean, so any number or null can be stored.
     */
    private Integer isEvaluator;
    /**
     * Both timestamps are free-form strings; no date format is parsed or checked.
     */
    private String creationDate;
    private String lastUpdated;


    public DnaQcchartThresholds() {
    }


    /**
     * Only the key is set; every threshold field stays null.
     */
    public DnaQcchartThresholds(DnaQcchartThresholdsId id) {
        this.id = id;
    }

    /**
     * Sets every field, including the key, in declaration order.
     */
    public DnaQcchartThresholds(DnaQcchartThresholdsId id, Integer thresholdType, Integer calculationType, Double upperLimitConstant, Double upperWarningLimitConstant, Double lowerWarningLimitConstant, Double lowerLimitConstant, Double upperLimitValue, Double upperWarningLimitValue, Double lowerWarningLimitValue, Double lowerLimitValue, String queryName, String owner, Integer isEvaluator, String creationDate, String lastUpdated) {
        this.id = id;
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



    public DnaQcchartThresholdsId getId() {
        return this.id;
    }

    public void setId(DnaQcchartThresholdsId id) {
        this.id = id;
    }

    public Integer getThresholdType() {
        return this.thresholdType;
    }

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

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Integer getIsEvaluator() {
        return this.isEvaluator;
    }

    public void setIsEvaluator(Integer isEvaluator) {
        this.isEvaluator = isEvaluator;
    }

    public String getCreationDate() {
        return this.creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getLastUpdated() {
        return this.lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }


}
