package com.telvizo.cgh.application.framework;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The list of reports of one type (or of all types, as written to reports.xml), bound by JAXB.
 */
@XmlRootElement(name = "Reports")
@XmlAccessorType(XmlAccessType.FIELD)
public class Reports {

	/**
	 * Each list item is written and read as a Report element. Renaming it makes existing XML files
	 * load with an empty list.
	 */
	@XmlElement(name = "Report")
	private ArrayList<Report> reportList = new ArrayList<Report>();

	// JaxB uses default constructor
	public Reports() {

	}

	public int size() {
		return reportList.size();
	}

	public void addReport(Report report) {
		reportList.add(report);
	}

	public Report getReportByIndex(int index) {
		// An index outside 0 to size()-1 throws IndexOutOfBoundsException.
		return reportList.get(index);
	}

	/* Returns the report with the given id, or null when there is none. */
	public Report getReportById(String reportId) {
		for (Report report : reportList) {
			// Reports with a null id are skipped, so a null reportId always gives null. The first
			// match wins when ids repeat.
			if (report.getReportId() != null && report.getReportId().equals(reportId)) {
				return report;
			}
		}
		return null;
	}

	public ArrayList<Report> getReportList() {
		// This returns the live list, so changes made through it change these reports.
		return reportList;
	}

	public void setReportList(ArrayList<Report> reportList) {
		this.reportList = reportList;
	}

}
