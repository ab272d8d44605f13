/*
 * Caches report lists per numeric type and persists them, with a separate path in workflow mode.
 * getReportsOfType loads a type's Reports from PersistenceManager on first request and keeps it in
 * map; addReport and the non-workflow branch of registerReport add to that cache and set
 * isChanged. In workflow mode registerReport writes only to propertyForWF, which saveAll stores as
 * a properties file for the running workflow; otherwise saveAll writes the whole map under the
 * "ALL" key. saveIfChanged skips the write when nothing was registered since the last successful
 * save.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ReportManager {

	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static ReportManager mgr;

	/**
	 * Cached report lists keyed by report type, filled lazily per type or by addReport.
	 */
	private HashMap<Integer, Reports> map = new HashMap<Integer, Reports>();

	private static Logger objLogger = Logger.getLogger(ReportManager.class
			.getName());

	private boolean isChanged = false;

	private Properties propertyForWF = new Properties();

	public static ReportManager getInstance() {
		if (mgr == null) {
			mgr = new ReportManager();
		}
		return mgr;
	}

	/**
	 * A missing record yields an empty Reports that is cached. If loading throws, the error is
	 * logged, nothing is cached and null is returned, so the next call tries the load again.
	 */
	public Reports getReportsOfType(int type) {

		if (!map.containsKey(type)) {
			HashMap key = new HashMap();
			key.put("Type", type);
			try {
				Reports rep = (Reports) PersistenceManager.getReference()
						.getValue("Reports", null, "TYPE", key);
				if (rep == null) {
					rep = new Reports();
				}
				map.put(type, rep);
				return rep;
			} catch (Exception e) {
				objLogger.error("Error while loading reports of type: " + type,
						e);
			}
		}
		return map.get(type);
	}

	public void addReport(Report report) {

		if (report != null) {
			Reports rep = null;
			if (map.containsKey(report.getType())) {
				rep = map.get(report.getType());
			} else {
				rep = new Reports();
				map.put(report.getType(), rep);
			}
			rep.addReport(report);
			isChanged = true;
		}

	}

	public Report getReport(String reportId, int type) {
		Reports rep = getReportsOfType(type);
		if (rep != null) {
			return rep.getReportById(reportId);
		}
		return null;
	}

	/**
	 * Returns the cached map itself, so edits made through it do not set isChanged.
	 */
	public HashMap<Integer, Reports> getAllReports() {
		return map;
	}

	public void registerReport(String loc, int type) {
		objLogger.debug("registering the report...." + loc);
		Report rep = new Report(loc, type);
		// The report name is the last path element; for example "/data/out/summary.pdf" gives
		// "summary.pdf".
		rep.setReportName(new File(loc).getName());
		if (CGHUtil.isWorkflowMode()) {
			registerToPropertyForWF(rep);
		} else {
			addReport(rep);
			isChanged = true;
		}
	}

	/**
	 * This method will allow the client to set report name.
	 * 
	 * @param loc
	 * @param reportName
	 * @param type
	 */
	public void registerReport(String loc, String reportName, int type) {
		objLogger.debug("registering the report...." + loc);
		Report rep = new Report(loc, type);
		rep.setReportName(reportName);
		if (CGHUtil.isWorkflowMode()) {
			registerToPropertyForWF(rep);
		} else {
			addReport(rep);
			isChanged = true;
		}
	}

	public void saveAll() {
		try {

			if (CGHUtil.isWorkflowMode()) {					
				String wfDir = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.RUNNING_WF_ID);
				if (wfDir != null) {
					String fileName = SerializationUtil.getBinaryFileName(
							10, wfDir,
							REPORT_PROP_FILENAME);
					this.propertyForWF.store(new BufferedOutputStream(
							new FileOutputStream(fileName)),
							"WF generated Reports");
				}else{
					PersistenceManager.getReference().setValue(
							"Reports",
							"",
							"ALL", map, null);
				}
				
			} else {
				PersistenceManager.getReference().setValue("Reports", "",
						"ALL", map, null);
			}
			// Cleared only after a successful write, so a failed save is retried by the next
			// saveIfChanged.
			isChanged = false;
		} catch (Exception e) {
			objLogger.error(e);
			if (!CGHUtil.isWorkflowMode()) {
				AbstractPersistenceType.getInstance().rollBackTransaction();
			}

		}

	}

	public void saveIfChanged() {
		if (isChanged) {
			saveAll();
		}
	}

	public void registerToPropertyForWF(Report rep) {

		// Stored as "name|location|type" under the report id; a second report with the same id
		// replaces the first.
		String value = rep.getReportName() + "|" + rep.getLocation() + "|"
				+ rep.getType();
		propertyForWF.put(rep.getReportId(), value);
		isChanged = true;
	}

	public static final String REPORT_PROP_FILENAME = "Reports.properties";

}
