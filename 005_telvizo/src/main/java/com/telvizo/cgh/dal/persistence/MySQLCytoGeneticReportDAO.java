/*
 * Looks up and saves cytogenetic report rows through a Hibernate home class. getValue chooses a
 * query by columnName: "All", "record" or "template", with any other name falling back to a lookup
 * by id. setValue runs a find-or-create inside its own transaction. findDataWithName finds a named
 * individual-data entry in a list, or creates one and appends it.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaCytoGeneticReport;
import com.telvizo.cgh.dal.persistence.hibernate.DnaCytoGeneticReportHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaCytoReportCommonData;
import com.telvizo.cgh.dal.persistence.hibernate.DnaCytoReportIndividualData;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MySQLCytoGeneticReportDAO implements CghDAO {

	private static final Logger objLogger = Logger.getLogger(MySQLCytoGeneticReportDAO.class.getName());
	
	private static final String TYPE_EDITABLE = "Editable";
	private static final String TYPE_UNEDITABLE = "Uneditable";
	
	/**
	 * Commits the begun transaction whether or not the report exists. Failures are logged and
	 * swallowed.
	 */
	public void delete(String id) {
		DnaCytoGeneticReportHome home = new DnaCytoGeneticReportHome();
		DnaCytoGeneticReport report;
		try {
			HibernateUtil.beginTransaction();
			report = home.findByIdInCurrentSession(id);
			if(report != null) {
				home.deleteFromCurrentSession(report);
			}
			HibernateUtil.commitTransaction();
		} catch (CGHException e) {
			objLogger.error("Delete failed for DnaCytoGeneticReport: " + id, e);
			try {
				HibernateUtil.rollbackTransaction();
			} catch (CGHException e1) {
				objLogger.error("Rollback failed for DnaCytoGeneticReport: " + id , e);
			}				
		}
	}

	/**
	 * columnName must not be null, as equalsIgnoreCase is called on it. A null list from the
	 * "record" or "template" query returns null early; otherwise the method returns the value held
	 * in data.
	 */
	public Object getValue(String id, String columnName, Object auxParams) throws CGHException {
		DnaCytoGeneticReportHome home = new DnaCytoGeneticReportHome();
		Object data = null;
		// For "All", the first element of the result is an Object[] whose slot 0 is cast to a list
		// of reports.
		if(columnName.equalsIgnoreCase("All")) {
			List<Object[]> all = home.getAllObjects();
			if(all != null) {
				// Takes the first element, or null when the list is empty.
				Object[] array = all.isEmpty() ? null : all.get(0);
				if(array != null ) {
					List<DnaCytoGeneticReport> list = (List<DnaCytoGeneticReport>) array[0];
				}
			}else {
				objLogger.error("Object list is null.");
			}
		} else if(columnName.equalsIgnoreCase("record")) {
			// "record" matches reports through the record.recordId property; a CGHException is
			// printed and the method goes on with the preset empty list.
			String[] prop = {"record.recordId"}; 
			String[] values = {id};
			List<DnaCytoGeneticReport> list = new ArrayList<DnaCytoGeneticReport>(); 
			try {
				list = home.getObjectsForPropertyInCurrentSession(DnaCytoGeneticReport.class, prop, values);
			} catch (CGHException ex) {
				ex.printStackTrace();
			}
			if( list == null) { 
				return null; 
			}
		} else if(columnName.equalsIgnoreCase("template")) {
			// "template" queries DnaCytoReportCommonData rows by template.id.
			String[] prop = {"template.id"}; 
			String[] values = {id};
			//Extract common data
			List<DnaCytoReportCommonData> list = new ArrayList<DnaCytoReportCommonData>(5); 
			List<DnaCytoReportIndividualData> indList = new ArrayList<DnaCytoReportIndividualData>(10); 
			
			try {
				list = home.getObjectsForPropertyInCurrentSession(DnaCytoReportCommonData.class, prop, values);
			} catch (CGHException ex) {
				ex.printStackTrace();
			}
			if(list == null) {
				return null; 
			}
		} else {
			DnaCytoGeneticReport report = home.findByIdInCurrentSession(id);
		}
		return data;
	}

	public Object getValue(String id, String columnName, Object auxParams, int row, int length) throws CGHException {
		return null;
	}

	/**
	 * Always begins and commits its own transaction, as auxParams is not read. A CGHException is
	 * rolled back, logged and rethrown.
	 */
	@Override
	public void setValue(String id, String columnName, Object data, Object auxParams) throws CGHException {
		
		DnaCytoGeneticReportHome home = new DnaCytoGeneticReportHome();
		DnaCytoGeneticReport dnaReport = null;
		try {
			HibernateUtil.beginTransaction();

			dnaReport =  home.findByIdInCurrentSession(id);
			boolean isNew = false;
			boolean isCommonDataNew = false;
			// A missing report is replaced by a new, unsaved object and marked as new.
			if(dnaReport == null) {
				isNew = true;
				dnaReport = new DnaCytoGeneticReport();
			}
			if(columnName.equalsIgnoreCase("cytoGeneticReport")) {
			}
			HibernateUtil.commitTransaction();   
		} catch (CGHException ex) {
			HibernateUtil.rollbackTransaction();
			objLogger.error("SetValue failed for Aberration result: " + id, ex);
			throw ex;
		}
	}

	/**
	 * Returns null for a null name. Otherwise it returns the first entry whose name equals the
	 * given one, or creates a new entry with that name, links it to report, appends it to dataList
	 * and returns it; for example, a name not found in a two-item list gives back a new entry and
	 * leaves the list with three items.
	 */
	private DnaCytoReportIndividualData findDataWithName(List<DnaCytoReportIndividualData> dataList, String name, DnaCytoGeneticReport report) {
		if(name == null) {
			return null;
		}
		DnaCytoReportIndividualData data = null;
		for(DnaCytoReportIndividualData d : dataList) {
			if(name.equals(d.getName())) {
				data = d;
				return d;
			}
		}
		if(data == null) {
			data = new DnaCytoReportIndividualData();
			// The new id is the text of CGHUtil.getUniqueId from index 12 onward, so that string
			// must be at least 12 characters long.
			data.setId(CGHUtil.getUniqueId(data).substring(12));
			data.setName(name);
			data.setReport(report);
			dataList.add(data);
		}
		return data;
	}
}
