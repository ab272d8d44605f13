/*
 * Serializable bean holding the settings of one QC chart: its name, the query and metric set ids
 * it combines, up to three sort columns each with its own direction, the columns that drive point
 * colour and shape, a threshold-range colouring flag, and author and timestamp fields. It holds no
 * logic; every value is set through a constructor or a setter and read back unchanged.
 */
package com.telvizo.qccharttool.ui;

import java.io.Serializable;
import java.util.Date;

public class QcChartEntity implements Serializable {
	/**
	 * No constructor assigns this, so it stays null until setQcchartId is called.
	 */
	private Integer qcchartId;

	private String qcchartName;

	/**
	 * Primitive ids default to 0 under the no-arg constructor, so 0 cannot be told apart from "not
	 * set".
	 */
	private int queryId;

	private int metricSetId;

	/**
	 * Each of the three sort columns pairs with the isAscending field of the same suffix; nothing
	 * checks that a column has a direction or that columns are given in order.
	 */
	private String orderByColumn;

	/**
	 * The Boolean wrappers here and below may be null, so unboxing them without a check throws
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
	
	private Date creationDate;
	
	private Date lastUpdatedOn;

	/**
	 * Leaves every object field null and both ids at 0.
	 */
	public QcChartEntity() {}

	/**
	 * Sets only the name and the two ids; the sort, colour, shape, author and date fields stay
	 * null.
	 */
	public QcChartEntity(String qcchartName, int queryId, int metricSetId) {
		this.qcchartName = qcchartName;
		this.queryId = queryId;
		this.metricSetId = metricSetId;
	}

	/**
	 * Sets every field except qcchartId.
	 */
	public QcChartEntity(String qcchartName, int queryId, int metricSetId,
			String orderByColumn, Boolean isAscending, String orderByColumn2,
			Boolean isAscending2, String orderByColumn3,
			Boolean isAscending3, String columnForPointColor,
			Boolean colorByThresholdRange, String columnForShape, String author, 
			Date creationDate, Date lastUpdatedOn) {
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
		// The Date references are stored as passed, so later changes to those Date objects show
		// through this entity.
		this.creationDate = creationDate;
		this.lastUpdatedOn = lastUpdatedOn;
		
	}

	public Integer getQcchartId() {
		return qcchartId;
	}

	public void setQcchartId(Integer qcchartId) {
		this.qcchartId = qcchartId;
	}

	public String getQcchartName() {
		return qcchartName;
	}

	public void setQcchartName(String qcchartName) {
		this.qcchartName = qcchartName;
	}

	public int getQueryId() {
		return queryId;
	}

	public void setQueryId(int queryId) {
		this.queryId = queryId;
	}

	public int getMetricSetId() {
		return metricSetId;
	}

	public void setMetricSetId(int metricSetId) {
		this.metricSetId = metricSetId;
	}

	public String getOrderByColumn() {
		return orderByColumn;
	}

	public void setOrderByColumn(String orderByColumn) {
		this.orderByColumn = orderByColumn;
	}

	public Boolean getIsAscending() {
		return isAscending;
	}

	public void setIsAscending(Boolean isAscending) {
		this.isAscending = isAscending;
	}

	public String getOrderByColumn2() {
		return orderByColumn2;
	}

	public void setOrderByColumn2(String orderByColumn2) {
		this.orderByColumn2 = orderByColumn2;
	}

	public Boolean getIsAscending2() {
		return isAscending2;
	}

	public void setIsAscending2(Boolean isAscending2) {
		this.isAscending2 = isAscending2;
	}

	public String getOrderByColumn3() {
		return orderByColumn3;
	}

	public void setOrderByColumn3(String orderByColumn3) {
		this.orderByColumn3 = orderByColumn3;
	}

	public Boolean getIsAscending3() {
		return isAscending3;
	}

	public void setIsAscending3(Boolean isAscending3) {
		this.isAscending3 = isAscending3;
	}

	public String getColumnForPointColor() {
		return columnForPointColor;
	}

	public void setColumnForPointColor(String columnForPointColor) {
		this.columnForPointColor = columnForPointColor;
	}

	public Boolean getColorByThresholdRange() {
		return colorByThresholdRange;
	}

	public void setColorByThresholdRange(Boolean colorByThresholdRange) {
		this.colorByThresholdRange = colorByThresholdRange;
	}

	public String getColumnForShape() {
		return columnForShape;
	}

	public void setColumnForShape(String columnForShape) {
		this.columnForShape = columnForShape;
	}
	
	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * Returns the stored Date object itself, so a caller that changes it changes this entity.
	 */
	public Date getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(Date lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}
	
}
