/*
 * Plain serializable holder for one cytogenetic report's display options, two binary data blobs,
 * its owning person id and the dnaCytoChrintervals set. Getters, setters and constructors store
 * and return fields by reference, including the byte arrays and the set, so changes a caller makes
 * to a returned array or set are seen by this object.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the basic info about the cytogenetic report
 *
 */
public class DnaCytoreport implements Serializable {

	// Fields

	/* Attributes */
	private String cytoReportId;
     private String name;
     private String password;
     private String reportHeader;

     /**
      * image is an Integer, so it can be null when not set, unlike a primitive.
      */
     private Integer image;
     /**
      * The show and use flags are held as Strings; nothing here restricts or parses their values,
      * so they are whatever the caller or stored column supplies.
      */
     private String showParameters;
     private String showSetting;
     private String showTable;
     private String useWsSetting;
     private String showAllChrs;
     /* Data */
     private byte[] settingsData;
     private byte[] parametersData;

     private String personId;

	/**
	 * Starts as an empty HashSet, so objects from the default or minimal constructor never return
	 * null from getDnaCytoChrintervals; the full constructor and the setter replace it with
	 * whatever set is passed, null included.
	 */
	private Set dnaCytoChrintervals = new HashSet(0);

	// Constructors

	/** default constructor */
	public DnaCytoreport() {
	}

	/** minimal constructor */
	public DnaCytoreport(String cytoReportId, String name, String personId) {
		// The minimal constructor leaves the password, header, image, flags and blobs null and
		// keeps the empty interval set.
		this.cytoReportId = cytoReportId;
		this.name = name;
		this.personId=personId;
	}

	/** full constructor */
	public DnaCytoreport(String cytoReportId, String name, String password,
			String reportHeader, Integer image, String showParameters,
			String showSetting, String showTable, String useWsSetting,
			String showAllChrs, byte[] settingsData, byte[] parametersData,
			String personId, Set dnaCytoChrintervals) {
		this.cytoReportId = cytoReportId;
		this.name = name;
		this.password = password;
		this.reportHeader = reportHeader;
		this.image = image;
		this.showParameters = showParameters;
		this.showSetting = showSetting;
		this.showTable = showTable;
		this.useWsSetting = useWsSetting;
		this.showAllChrs = showAllChrs;
		this.settingsData = settingsData;
		this.parametersData = parametersData;
		this.personId = personId;
		this.dnaCytoChrintervals = dnaCytoChrintervals;
	}

	// Property accessors

	public String getCytoReportId() {
		return this.cytoReportId;
	}

	public void setCytoReportId(String cytoReportId) {
		this.cytoReportId = cytoReportId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getReportHeader() {
		return this.reportHeader;
	}

	public void setReportHeader(String reportHeader) {
		this.reportHeader = reportHeader;
	}

	public Integer getImage() {
		return this.image;
	}

	public void setImage(Integer image) {
		this.image = image;
	}

	public String getShowParameters() {
		return this.showParameters;
	}

	public void setShowParameters(String showParameters) {
		this.showParameters = showParameters;
	}

	public String getShowSetting() {
		return this.showSetting;
	}

	public void setShowSetting(String showSetting) {
		this.showSetting = showSetting;
	}

	public String getShowTable() {
		return this.showTable;
	}

	public void setShowTable(String showTable) {
		this.showTable = showTable;
	}

	public String getUseWsSetting() {
		return this.useWsSetting;
	}

	public void setUseWsSetting(String useWsSetting) {
		this.useWsSetting = useWsSetting;
	}

	public String getShowAllChrs() {
		return this.showAllChrs;
	}

	public void setShowAllChrs(String showAllChrs) {
		this.showAllChrs = showAllChrs;
	}

	public byte[] getSettingsData() {
		return this.settingsData;
	}

	public void setSettingsData(byte[] settingsData) {
		this.settingsData = settingsData;
	}

	public byte[] getParametersData() {
		return this.parametersData;
	}

	public void setParametersData(byte[] parametersData) {
		this.parametersData = parametersData;
	}

	public Set getDnaCytoChrintervals() {
		return this.dnaCytoChrintervals;
	}

	public void setDnaCytoChrintervals(Set dnaCytoChrintervals) {
		this.dnaCytoChrintervals = dnaCytoChrintervals;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

}
