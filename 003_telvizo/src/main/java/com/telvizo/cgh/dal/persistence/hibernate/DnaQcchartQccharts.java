/*
 * Serializable bean for one chart definition. It links a query id and a metric set id, up to three
 * sort columns each with its own direction flag, and colour and shape settings. It also holds
 * author and timestamps. The identifier qcchartId is set by no constructor. Every object field
 * stays null until it is set, while the two int ids default to 0.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.Date;

public class DnaQcchartQccharts implements Serializable {

    /**
     * Null after every constructor; only setQcchartId assigns it.
     */
    private Integer qcchartId;
    private String qcchartName;
    /**
     * Primitive int, so a bean made with the no-arg constructor reports 0 here rather than null,
     * and "not set" cannot be told apart from 0.
     */
    private int queryId;
    private int metricSetId;
    /**
     * The three sort slots pair by suffix: orderByColumn with isAscending, orderByColumn2 with
     * isAscending2, orderByColumn3 with isAscending3. The class stores them without checking that
     * a column has a flag.
     */
    private String orderByColumn;
    /**
     * A Boolean wrapper that is null until set. Unboxing it to boolean while null throws
     * NullPointerException.
     */
    private Boolean isAscending;
    private String orderByColumn2;
    private Boolean isAscending2;
    private String orderByColumn3;
    private Boolean isAscending3;
    private String columnForPointColor;
    private Boolean colorByThresholdRange;
    private String columnForShape;
    private String author;
    /**
     * Date fields are stored and returned by reference, so a caller that mutates the Date it
     * passed in or got back changes this bean too.
     */
    private Date creationDate;
    private Date lastUpdatedOn;


    public DnaQcchartQccharts() {
    }

    /**
     * Sort, colour, shape, author and date fields are all left null by this constructor.
     */
    public DnaQcchartQccharts(String qcchartName, int queryId, int metricSetId) {
        this.qcchartName = qcchartName;
        this.queryId = queryId;
        this.metricSetId = metricSetId;
    }

    /**
     * Sets every field except qcchartId, which stays null.
     */
    public DnaQcchartQccharts(String qcchartName, int queryId,
                              int metricSetId, String orderByColumn, Boolean isAscending, String orderByColumn2, Boolean isAscending2, String orderByColumn3, Boolean isAscending3, String columnForPointColor, Boolean colorByThresholdRange, String columnForShape, String author, Date creationDate, Date lastUpdatedOn) {
        this.qcchartName = qcchartName;
        this.queryId = queryId;
        this.metricSetId = metricSetId;
        this.orderByColumn = orderByColumn;
        this.isAscending = isAscending;
        this.orderByColumn2 = orderByColumn2;
        this.isAscending2 = isAscending2;
        this.orderByColumn3 = orderByColumn3;
        this.isAscending3 = isAscending3;
        this.columnForPointColor = columnForPointColor;
        this.colorByThresholdRange = colorByThresholdRange;
        this.columnForShape = columnForShape;
        this.author = author;
        this.creationDate = creationDate;
        this.lastUpdatedOn = lastUpdatedOn;
    }



    public Integer getQcchartId() {
        return this.qcchartId;
    }

    public void setQcchartId(Integer qcchartId) {
        this.qcchartId = qcchartId;
    }

    public String getQcchartName() {
        return this.qcchartName;
    }

    public void setQcchartName(String qcchartName) {
        this.qcchartName = qcchartName;
    }

    public int getQueryId() {
        return this.queryId;
    }

    public void setQueryId(int queryId) {
        this.queryId = queryId;
    }

    public int getMetricSetId() {
        return this.metricSetId;
    }

    public void setMetricSetId(int metricSetId) {
        this.metricSetId = metricSetId;
    }

    public String getOrderByColumn() {
        return this.orderByColumn;
    }

    public void setOrderByColumn(String orderByColumn) {
        this.orderByColumn = orderByColumn;
    }

    /**
     * The getter returns the Boolean wrapper as stored, so it may return null. The same holds for
     * getIsAscending2, getIsAscending3 and getColorByThresholdRange.
     */
    public Boolean getIsAscending() {
        return this.isAscending;
    }

    public void setIsAscending(Boolean isAscending) {
        this.isAscending = isAscending;
    }

    public String getOrderByColumn2() {
        return this.orderByColumn2;
    }

    public void setOrderByColumn2(String orderByColumn2) {
        this.orderByColumn2 = orderByColumn2;
    }

    public Boolean getIsAscending2() {
        return this.isAscending2;
    }

    public void setIsAscending2(Boolean isAscending2) {
        this.isAscending2 = isAscending2;
    }

    public String getOrderByColumn3() {
        return this.orderByColumn3;
    }

    public void setOrderByColumn3(String orderByColumn3) {
        this.orderByColumn3 = orderByColumn3;
    }

    public Boolean getIsAscending3() {
        return this.isAscending3;
    }

    public void setIsAscending3(Boolean isAscending3) {
        this.isAscending3 = isAscending3;
    }

    public String getColumnForPointColor() {
        return this.columnForPointColor;
    }

    public void setColumnForPointColor(String columnForPointColor) {
        this.columnForPointColor = columnForPointColor;
    }

    public Boolean getColorByThresholdRange() {
        return this.colorByThresholdRange;
    }

    public void setColorByThresholdRange(Boolean colorByThresholdRange) {
        this.colorByThresholdRange = colorByThresholdRange;
    }

    public String getColumnForShape() {
        return this.columnForShape;
    }

    public void setColumnForShape(String columnForShape) {
        this.columnForShape = columnForShape;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Date getCreationDate() {
        return this.creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getLastUpdatedOn() {
        return this.lastUpdatedOn;
    }

    public void setLastUpdatedOn(Date lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }

}
