/*
 * Holds nullable search criteria with plain accessors; reset() sets all four back to null so one
 * instance can serve a new search.
 */
package com.telvizo.fe.dal.persistent.hibernate;

import java.sql.Date;

public class FESearch {
	private String arrayId;
	private String user;
	private String barcode;
	/**
	 * A java.sql.Date, which extends the java.util.Date used in FEData.
	 */
	private Date extractionDate;

	public String getArrayId() {
		return arrayId;
	}

	public void setArrayId(String arrayId) {
		this.arrayId = arrayId;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getBarcode() {
		return barcode;
	}

	public Date getExtractionDate() {
		return extractionDate;
	}

	public void setExtractionDate(Date extractionDate) {
		this.extractionDate = extractionDate;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void reset() {
		this.extractionDate = null;
		this.arrayId = null;
		this.user = null;
		this.barcode = null;
	}
}
