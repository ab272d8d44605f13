/*
 * The contract for a report type shown in DesignEditCytoReportsDialog. Each report is loaded from
 * a name and an XML element, builds its UI, and can be reset or filled from a CytoReport.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.dal.entity.CytoReport;

import org.jdom.Element;

public interface ICytoReports {

	public abstract void loadDetails(String reportName, Element reportConfig,
			DesignEditCytoReportsDialog reportsTable);

	public abstract String getDisplayName();

	public abstract boolean isOptBtnPanelVisible();
	
	public abstract void createUI();
	
	public abstract void resetData();

	public abstract void fillData(CytoReport report); 
	
	
}
