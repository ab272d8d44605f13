package com.telvizo.cgh.dal.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This is a container for all Report data.
 */
public class CytoReports {

  /**
   * Compares Report names alphabetically
   */
  private class SortByNames implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {

      // Names are compared in lower case, so "abc" sorts before "Abd". A report with a null name
      // throws here.
      if (obj1 instanceof CytoReport && obj2 instanceof CytoReport) {
        return ((CytoReport) obj1).getName().toLowerCase().compareTo(
            ((CytoReport) obj2).getName().toLowerCase());
      }
      else if (obj1 instanceof CytoReport) {
        // Objects that are not reports sort after all reports.
        return -1;
      }
      else {
        return 1;
      }

    }
  }

  /**
   * List of type Report objects
   */
  private ArrayList reportList = new ArrayList();

  /**
   * @return number of Report objects in list
   */
  public int size() {
    return reportList.size();
  }

  /**
   * add a Report object to the list
   * 
   * @param aReport
   *            Report object to add
   */
  public void addReport(CytoReport aReport) {
    reportList.add(aReport);
    // The whole list is re-sorted on every add so that it stays in name order.
    Collections.sort(reportList, new SortByNames());
  }

  /**
   * Adds the reports in the passed-in list (allReps) to this list
   * 
   * @param allReps
   *            The list of reports to add
   */
  public void addReports(CytoReports allReps) {
    // Reports already present are not checked for, so the same report can end up listed twice.
    reportList.addAll(allReps.getReportList());
    Collections.sort(reportList, new SortByNames());
  }

  /**
   * Get a Report
   * 
   * @param index
   *            The index of the Report to get
   * @return Report object
   */
  public CytoReport get(int index) {
    return (CytoReport) (reportList.get(index));
  }

  /**
   * Get a Report
   * 
   * @param reportName
   * @return Report object
   */
  public CytoReport getReportByName(String reportName) {
    int size = reportList.size();
    for (int i = 0; i < size; i++) {
      CytoReport report = get(i);
      // This lookup is case-sensitive, unlike the sort order; it returns the first match or null.
      if (report.getName().equals(reportName)) {
        return report;
      }
    }
    return null;
  }

  /**
   * @return ReportList
   */
  public ArrayList getReportList() {
    // This getter also re-sorts the list and hands out the live list, so callers share and can
    // reorder it.
    Collections.sort(reportList, new SortByNames());
    return reportList;
  }

  /**
   * @param reportList
   */
  public void setReportList(ArrayList reportList) {
    // The list is taken as given and is not sorted until the next add, sort or getReportList call.
    this.reportList = reportList;

  }

  /**
   * Sort the reportList - based on name, alphabetically
   */
  public void sortReports() {
    Collections.sort(reportList, new SortByNames());
  }

  /**
   * @param rep
   * @return Report object
   */
  public CytoReport remove(int rep) {
    return (CytoReport) reportList.remove(rep);
  }

  /**
   * @param rep
   * @return whether the report was removed
   */
  public boolean remove(CytoReport rep) {
    return reportList.remove(rep);
  }

  /**
   * @param repId
   * @return Report object
   */
  public CytoReport getReportById(String repId) {
    int size = reportList.size();
    for (int i = 0; i < size; i++) {
      CytoReport report = get(i);
      // A report with a null id throws here; the first match wins.
      if (report.getId().equals(repId)) {
        return report;
      }
    }
    return null;
  }

  /**
   * @param report
   * @return boolean - if report is in the list
   */
  public boolean contains(CytoReport report) {
    return reportList.contains(report);
  }

}
