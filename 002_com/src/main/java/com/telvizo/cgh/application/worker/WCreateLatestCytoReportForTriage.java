/*
 * Prepares the workspace for a triage cytogenetics PDF report without generating it. It picks the
 * report template, records it under the single-cell template key, sets the output path to
 * temp/CYTO_REPORT.pdf and clears the success flag.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCreateLatestCytoReportForTriage extends Worker {

	@Override
	public boolean doJob() {
	 
		try {
			String destFilePath = "temp" + CGHConstants.FILE_SEPERATOR +"CYTO_REPORT.pdf";
			LiteCytoReportTemplate selectedSettings=null;
			WorkSpace ws=WorkSpace.getInstance();
			// The null check must come first, because casting a missing flag to boolean would
			// throw a NullPointerException when unboxed.
			if(ws.get(CytoWorkspaceKeys.IS_ON_FLY_CYTO_TEMPLATE)!=null && (boolean)(ws.get(CytoWorkspaceKeys.IS_ON_FLY_CYTO_TEMPLATE))==true){
				// If the on-the-fly flag is set but no temporary settings are stored, the selected
				// template stays null and null is published.
				if(ws.get(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS)!=null){
					selectedSettings=(LiteCytoReportTemplate)ws.get(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS);
				}
			}else {
				selectedSettings=ws.getSelectedCytoReportTemplate();
			}
			
			WorkSpace.getInstance().set(CytoWorkspaceKeys.TEMPLATE_FOR_SINGLE_CELL,selectedSettings);
 
			WorkSpace.getInstance().set(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH, destFilePath);	
			
			WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_TRIAGE_REPORT_SUCCESSFULY_GENRATE, false);	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even after an exception was caught and printed.
		return true;
		 
	}
 	
}
