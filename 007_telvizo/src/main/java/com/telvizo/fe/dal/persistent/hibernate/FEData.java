/*
 * Holds one extraction record as a serializable bean: an integer id, string fields for array id,
 * user, barcode, protocol, report and file locations and version, and an extraction date. Each
 * field has a plain getter and setter with no checks, so null or any string is accepted.
 */
package com.telvizo.fe.dal.persistent.hibernate;

import java.io.Serializable;
import java.util.Date;

public class FEData implements Serializable {

	/**
	 * Explicit version, so Java serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Fields have package access, so classes in this package can bypass the accessors; id stays 0
	 * until set.
	 */
	int id;
	String arrayId;
	String user;
	String barcode;
	String feProtocol;
	Date extractionDate;
	String qcReportName;
	String qcReportLocation;
	String dataDirectoryLocation;
	String feTextOutputFileLocation;
	String feVersion;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getFeProtocol() {
		return feProtocol;
	}

	public void setFeProtocol(String feProtocol) {
		this.feProtocol = feProtocol;
	}

	/**
	 * Returns the stored Date object itself, so a caller that mutates it changes this record.
	 */
	public Date getExtractionDate() {
		return extractionDate;
	}

	public void setExtractionDate(Date extractionDate) {
		this.extractionDate = extractionDate;
	}

	public String getQcReportName() {
		return qcReportName;
	}

	public void setQcReportName(String qcReportName) {
		this.qcReportName = qcReportName;
	}

	public String getQcReportLocation() {
		return qcReportLocation;
	}

	public void setQcReportLocation(String qcReportLocation) {
		this.qcReportLocation = qcReportLocation;
	}

	public String getDataDirectoryLocation() {
		return dataDirectoryLocation;
	}

	public void setDataDirectoryLocation(String dataDirectoryLocation) {
		this.dataDirectoryLocation = dataDirectoryLocation;
	}

	public String getFeTextOutputFileLocation() {
		return feTextOutputFileLocation;
	}

	public void setFeTextOutputFileLocation(String feTextOutputFileLocation) {
		this.feTextOutputFileLocation = feTextOutputFileLocation;
	}

	public String getFeVersion() {
		return feVersion;
	}

	public void setFeVersion(String feVersion) {
		this.feVersion = feVersion;
	}
}
