package com.telvizo.report.gen.cgh;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WExportCustomPartnerReportsToZip;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.TriageUISettings;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.report.gen.controller.CytoReportGenerator;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Generates the cyto reports (PDF with its images, and for signed-off records
 * the other signed-off reports) of several records. The arguments are the
 * ones CytoUtil.generateReportsForMultipleRecords passes:
 * <ol>
 * <li>the record ids (a serialized List of String),</li>
 * <li>the triage view settings the images are drawn with (a serialized
 * TriageUISettings),</li>
 * <li>the action ("Cyto Report", "UNLOCK", "Sign Off/Unlock/Undo Checkout
 * Records", ...),</li>
 * <li>the report template id for each record, by position (a serialized List
 * of String; "" for the template mapped to the record's design,
 * "CUSTOMTEMPLATE" for the unsaved template settings); a single entry serves
 * every record,</li>
 * <li>whether it was started from the triage view.</li>
 * </ol>
 * For UNLOCK the signed-off report is only marked outdated; a record already
 * signed off that is not being signed off shows its signed-off report. After a
 * sign off with the custom partner upload chosen, the signed-off reports are
 * zipped for the partner (and uploaded when the partner asks for it).
 */
public class ReportGenerationPlugin {

	private static Logger objLogger = Logger.getLogger(ReportGenerationPlugin.class.getName());

	public static void main(String[] args) throws Exception {
		List<String> recordIds = CGHUtil.convertStringToObject(args[0]);
		TriageUISettings settings = CGHUtil.convertStringToObject(args[1]);
		String action = args[2];
		List<String> templateIds = CGHUtil.convertStringToObject(args[3]);
		boolean isCalledFromTriage = Boolean.parseBoolean(args[4]);
		if (recordIds == null) {
			return;
		}
		// Without template ids every record gets "", the template mapped to its design.
		if (templateIds == null) {
			templateIds = new ArrayList<String>();
		}
		boolean isUnlock = "UNLOCK".equalsIgnoreCase(action);
		// A prefix match, case-sensitive unlike UNLOCK, so "Sign Off/Unlock/Undo Checkout Records"
		// also counts as a sign off.
		boolean isSignOff = action != null && action.startsWith("Sign Off");

		for (int i = 0; i < recordIds.size(); i++) {
			String recordId = recordIds.get(i);
			// For example, templates ["A"] with three records give "A" to all three, while ["A",
			// "B"] leave the third record with "".
			String templateId = templateIds.size() > i ? templateIds.get(i)
					: (templateIds.size() == 1 ? templateIds.get(0) : "");
			// Each record gets a new generator. cleanUp in finally runs even when loading fails.
			CytoReportGenerator generator = new CytoReportGenerator(!isUnlock);
			try {
				if (isUnlock) {
					generator.loadRecordData(recordId, settings, isCalledFromTriage);
					generator.generateReports();
				} else if (generator.loadRecordData(recordId, settings, isSignOff, templateId, isCalledFromTriage)) {
					generator.generateImages();
					generator.generateReports();
				} else {
					// already signed off: its signed-off report is shown
					generator.openIntermediateCytoReportForSignedOff();
				}
			} catch (Exception e) {
				// A failure is logged and the loop goes on with the next record.
				objLogger.error(new CGHException(1000, e));
			} finally {
				generator.cleanUp();
			}
		}
		// This runs once, after all records. Boolean.TRUE.equals treats a missing or non-Boolean
		// setting as false.
		if (isSignOff && Boolean.TRUE.equals(WorkSpace.getInstance().get(CytoWorkspaceKeys.UPLOAD_TO_CUSTOM_PARTNER_AFTER_SIGN_OFF))) {
			new WExportCustomPartnerReportsToZip().doJob();
		}
	}
}
