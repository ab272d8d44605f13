/*
 * Gives list-like access to stored CytoReport objects without holding any itself. Each method
 * forwards to PersistenceManager under the "CytoReport" key with an operation name such as SIZE,
 * name, All, identifier or Contains, and a report is saved under its id. Lookups that fail are
 * logged and return 0, null or false instead of throwing, so callers must handle those values.
 * sortReports orders a list by name with SortByNames, outside the store.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class CytoReports {	
	private static Logger objLogger = Logger.getLogger(CytoReports.class.getName());
	
	public CytoReports() {
	}
	
	public int size(){
		try {
			// Reads the size under the "CytoReport" key.
			Object obj = PersistenceManager.getReference().getValue("CytoReport", null, "SIZE", null);
			if(obj == null)
				return 0;
			// The store is expected to answer SIZE with an Integer. Any other type throws here and
			// is caught, giving 0.
			return ((Integer)obj).intValue();
		} catch (Throwable th) {
			objLogger.error(new CGHException(1000, th));
			th.printStackTrace();
		}	
		return 0;
	}
	
	public void addReport(CytoReport report){		
		try {
			// A failed save is only logged, and the caller is not told.
			PersistenceManager.getReference().setValue("CytoReport", report.getId(), "CGH", report, null);
		} catch(CGHException ex){
			objLogger.error(new CGHException(1000, ex).toString());
			ex.printStackTrace();
		}
	}
	
	public void addReports(CytoReports reportsObjects){		
		ArrayList<CytoReport> sourceList = reportsObjects.getReportList();
		if(sourceList == null)
			return;
		Iterator i = sourceList.iterator();
		while(i.hasNext()){
			Object obj = (Object)i.next();
			// Entries that are not CytoReport objects are skipped, and a failed save is logged
			// without stopping the loop.
			if(obj instanceof CytoReport) {
				CytoReport report = (CytoReport)obj;
				try{
					PersistenceManager.getReference().setValue("CytoReport", report.getId(), "CGH", report, null);
				} catch(CGHException ex){
					objLogger.error(new CGHException(1000, ex).toString());
					ex.printStackTrace();
				}
			}
		}
	}
	
	public CytoReport getReportByName(String name){
		// Null, empty or whitespace-only names return null without touching the store.
		if(name == null || name.trim().length() <= 0)
			return null;
		
		try {
			Object objCytoReport = PersistenceManager.getReference().getValue("CytoReport", null, "name", name);
			if(objCytoReport == null)
				return null;
			return (CytoReport)objCytoReport;
		} catch (Throwable th) {
			objLogger.error(new CGHException(1000, th));
			th.printStackTrace();
		}	
		return null;
	}
	
	public ArrayList<CytoReport> getReportList() {
		List reportList = null;	
		try {
			Object objCytoReportList = PersistenceManager.getReference().getValue("CytoReport", null, "All", null);
			if(objCytoReportList != null)
				reportList = (List)objCytoReportList;						
		} catch (Throwable th) {
			objLogger.error(new CGHException(1000, th));
			th.printStackTrace();
		}
		// Returns null when nothing is stored or the lookup fails; addReports checks for
		// this before iterating.
		return (ArrayList<CytoReport>)reportList;
	}
	
	public ArrayList<CytoReport> sortReports(ArrayList<CytoReport> anyList){
		// Sorts the given list in place and returns that same list, not a copy.
		Collections.sort(anyList, new SortByNames());
		return anyList;
	}
	
	public boolean remove(CytoReport rep){
		return true;
	}
	
	public CytoReport getReportById(String id) {
		if(id == null || id.trim().length() <= 0)
			return null;
		
		try {
			Object objCytoReport = PersistenceManager.getReference().getValue("CytoReport", id, "identifier", null);
			if(objCytoReport == null)
				return null;
			return (CytoReport)objCytoReport;
		} catch (Throwable th) {
			objLogger.error(new CGHException(1000, th));
			th.printStackTrace();
		}
		return null;
	}
	
	public boolean contains(CytoReport report) {
		// A null report or a failed lookup gives false.
		if(report != null){
			try {
				Object objBool = PersistenceManager.getReference().getValue("CytoReport", null, "Contains", report.getId());
				if(objBool == null)
					return false;
				return ((Boolean)objBool).booleanValue();
			} catch (Throwable th) {
				objLogger.error(new CGHException(1000, th));
				th.printStackTrace();
			}
		}
		return false;
	}
	private class SortByNames implements Comparator{
		public int compare(Object obj1, Object obj2){
			// Compares names ignoring case, so "beta" and "Alpha" sort as Alpha, beta. Objects
			// that are not reports are placed after reports.
			if(obj1 instanceof CytoReport && obj2 instanceof CytoReport)
				return ((CytoReport)obj1).getName().toLowerCase().compareTo(((CytoReport)obj2).getName().toLowerCase());
			else if(obj1 instanceof CytoReport)
				return -1;
			else
				return 1;
		}
	}
}
