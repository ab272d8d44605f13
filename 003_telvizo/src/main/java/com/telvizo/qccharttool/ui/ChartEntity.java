/*
 * Holds the settings of one chart: its name, the ids of its query and metric set, up to three sort
 * columns with directions, point colour and shape columns, author and dates. ChartTab loads the
 * query and metric set through its ids. The class is serializable and has no logic beyond getters
 * and setters.
 */
package com.telvizo.qccharttool.ui;

import java.io.Serializable;
import java.util.Date;

/**
 * This class stores all data related to one single chart 
 *
 */
public class ChartEntity implements Serializable {
	
	/**
	 * Boxed and not set by any constructor, so it is null until setQcchartId is called.
	 */
	private Integer qcchartId;
	private String qcchartName;
	/**
	 * Primitive ids, so the no-arg constructor leaves them at 0, not null.
	 */
	private int queryId;
	private int metricSetId;
	/**
	 * Three sort levels; each direction is a boxed Boolean and may be null when unset.
	 */
	private String orderByColumn;
	private Boolean isAscending;
	private String orderByColumn2;
	private Boolean isAscending2;
	private String orderByColumn3;
	private Boolean isAscending3;
	private String columnForPointColor;
	/**
	 * Boxed, so null is possible and differs from false.
	 */
	private Boolean colorByThresholdRange;//true if colored by threshold range
	private String columnForShape;
	private String author;
	private Date creationDate;
	private Date lastUpdatedOn;

	/**
	 * Leaves every object field null and both ids at 0.
	 */
	public ChartEntity(){
		
	}
	/**
	 * Sets only the name and the two ids; sort, colour, author and dates remain null.
	 */
	public ChartEntity(String qcchartName, int queryId, int metricSetId) {

		this.qcchartName = qcchartName;
		this.queryId = queryId;
		this.metricSetId = metricSetId;
	}


	/**
	 * Sets every field except qcchartId.
	 */
	public ChartEntity(String qcchartName, int queryId,
			int metricSetId, String orderByColumn, Boolean isAscending,
			String orderByColumn2, Boolean isAscending2,
			String orderByColumn3, Boolean isAscending3,
			String columnForPointColor, Boolean colorByThresholdRange,
			String columnForShape, String author, Date creationDate,
			Date lastUpdatedOn) {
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
		this.colorByThresholdRange = colorByThresholdRange;//true if colored by threshold range
		this.columnForShape = columnForShape;
		this.author = author;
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
	/**
	 * The parameter name differs, but it sets creationDate.
	 */
	public void setCreationDate(Date dateCreatedOn) {
		this.creationDate = dateCreatedOn;
	}
	public Date getLastUpdatedOn() {
		return lastUpdatedOn;
	}
	public void setLastUpdatedOn(Date lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}
	
	
}
