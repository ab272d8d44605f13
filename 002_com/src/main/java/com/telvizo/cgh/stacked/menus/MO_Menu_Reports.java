package com.telvizo.cgh.stacked.menus;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.liteMultiSampleTriage.controller.menu.MSTISCNInfoDialog;
import com.telvizo.cgh.liteMultiSampleTriage.controller.menu.MSTMultipleReportSelectionDialog;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.QCMetricsTableModel;
import com.telvizo.cgh.ui.components.dialogs.NewReportDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.snp.copynumber.reassign.CytoManualReassignPeakDialog;
import com.telvizo.cgh.util.ReportHeader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Concrete Menu Object for Menu 'Report'
 */
public class MO_Menu_Reports implements IMenuObjects {
    /**
     * One listener serves all four items, so each item must stay a distinct instance; dispatch
     * compares the event source against these fields.
     */
    JMenuItem mi_cyto_reports = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.CYTO_REPORT));

    JMenuItem mi_ISCN = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.ISCN));

    JMenuItem mi_qc_metrics = new JMenuItem(CGHMessages.getMessage(10020));

    JMenuItem mi_signed_off_reports = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.SIGNED_OFF_REPORTS));

    Record currentRecord = null;
    public static final String ANALYSIS_SETTINGS = "Analysis Settings";
    public static final String QC_METRICS = "QC Metrics";
    public static final String METRIC_NAME = "Metric Name";
    public static final String METRIC_VALUE = "Value";
    public static final String PREFERRED_RANGE = "Preferred Range";

    public static final String NEW_LINE = "\n";
    public static final String TAB_SPACE = "\t";

    public MO_Menu_Reports() {
        ActionListener al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JMenuItem menuItem = (JMenuItem) e.getSource();

                if (menuItem.equals(mi_cyto_reports)) {
                    action_cyto_reports();
                } else if (menuItem.equals(mi_ISCN)) {
                    action_ISCN();
                } else if (menuItem.equals(mi_qc_metrics)) {
                    action_qc_metrics();
                } else if (menuItem.equals(mi_signed_off_reports)) {
                    action_signed_off_reports();
                }
            }
        };

        mi_cyto_reports.addActionListener(al);
        mi_ISCN.addActionListener(al);
        mi_qc_metrics.addActionListener(al);
        mi_signed_off_reports.addActionListener(al);
    }

    @Override
    public void fillMenuItemsToPopup(JPopupMenu popupMenu) {
        popupMenu.removeAll();
        popupMenu.add(mi_cyto_reports);
        popupMenu.add(mi_ISCN);
        popupMenu.add(mi_qc_metrics);
        popupMenu.add(mi_signed_off_reports);
    }

    @Override
    public void refreshMenuItemStatus(StackedMediator mediator, JPopupMenu popupMenu) {
        popupMenu.revalidate();

        // The selection is read from the view's own mediator, not the mediator argument, and
        // cached here for the action methods that run later.
        currentRecord = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();

        // With no selection the sign-off item keeps whatever enabled state it had from the
        // previous refresh.
        if (currentRecord != null) {
            mi_signed_off_reports.setEnabled(currentRecord.isSignOut());
        }
    }

    /**
     * Specify the action for sub menu-item Cyto Reports. A single signed out
     * record gets its report generated directly.
     */
    private void action_cyto_reports() {
        // Returns silently while another report run is in progress, so a second run cannot start
        // on top of it.
        if (CytoUtil.checkIfReportsAreBeingGenerated()) {
            return;
        }
        // multiple records generation
        List records = StackedTriageView.getInstance().getStackedMediator().getRecords();
        List currentOpenedRecordsListToGenReports = new ArrayList();
        // This list gets a single empty-string entry and is handed to the report generator as the
        // list of currently opened records.
        currentOpenedRecordsListToGenReports.add("");
        // Only a single open record that is already signed out skips the selection dialog; every
        // other case, including no records, opens it.
        if (records.size() == 1) {
            Record record = (Record) records.get(0);
            if (record.isSignOut()) {
                List reportRecords = Arrays.asList(new String[]{record.getRecordId()});
                CytoUtil.generateReportsForMultipleRecords(reportRecords,
                        "Cyto Report", currentOpenedRecordsListToGenReports, true);
                return;
            }
        }
        try {
            new MSTMultipleReportSelectionDialog("Cyto Report").display();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Specify the action for sub menu-item ISCN.
     */
    private void action_ISCN() {
        try {
            new MSTISCNInfoDialog().display();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Specify the action for sub menu-item Quality Metric Details.
     */
    private void action_qc_metrics() {
        try {
            // A saved report in the record's output folder wins; the database export below runs
            // only when that file is absent.
            String reportPath = CGHUtil.getRecordOutputFolder(currentRecord) + File.separator + "QC Metrics Report.xls";

            if (!new File(reportPath).exists()) {
                //This means the QC Metrics details are not yet saved so generate the XLS from database values
                String tempPath = System.getProperty("java.io.tmpdir") + File.separator + "QC Metrics Report.xls";
                File tempReportFile = new File(tempPath);
                // Any old temp report is removed first so a failed export cannot leave a stale
                // file that looks current.
                if (tempReportFile.exists())
                    tempReportFile.delete();
                // Throws if no record is selected; the outer catch only prints the trace, so the
                // user sees nothing.
                boolean isReportGenerated = exportQCXLS(currentRecord.getOriginalMicroArrayInstance(), currentRecord, tempPath);

                if (isReportGenerated) {
                    try {
                        BrowserLauncher.openURL(tempPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    BrowserLauncher.openURL(reportPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Specify the action for sub menu-item Signed Off Reports. It's enabled
     * when selected record is SignOut.
     */
	private void action_signed_off_reports() {
		//set property to open generated Report from Triage
		WorkSpace.getInstance().set(CytoWorkspaceKeys.OPEN_SIGNED_OFF_REPORTS_FROM_TRIAGE, true);
		try {
			// The workspace flag is set just around this dialog; it is cleared afterwards even if
			// the dialog throws, because the catch swallows the exception.
			new NewReportDialog(currentRecord, currentRecord.getWorkflowJobId(), "", -1).display();
		} catch (Exception e) {
			e.printStackTrace();
		}
		//reset open signed off report property
		WorkSpace.getInstance().set(CytoWorkspaceKeys.OPEN_SIGNED_OFF_REPORTS_FROM_TRIAGE, false);
	}

	/**
	 * This method exports the QC values for a record. The values that are
	 * exported are Analysis settings, metric_name, value, preferred_range. This
	 * is exported as a .xls file in a specific location
	 *
	 * @param iArr
	 *            : The micro array for whom the QC data needs to be exported.
	 * @param i_Record
	 *            : The record for whom the QC data needs to be exported
	 * @param destinationPth
	 *            Destination path where the QCMetrics.xls need to be stored.
	 * @return boolean Whether or not the export was successful.
	 */
	public static boolean exportQCXLS(IMicroArray iArr, Record i_Record,
			String destinationPth) {
		boolean isSuccess = true;

		String[] metrics;
		Double[] values;
		String[] preferredRanges;
		Boolean[] qcEvaluation;

		// Gets the metric details from the model matching the record's metric set
		if (i_Record != null) {
			// Chooses which table model supplies the metrics; both expose parallel arrays indexed
			// by the same metric position.
			if (!CGHUtil.checkMetricSetNameAndProtocolNameInRecordProperties(i_Record)) {
				CytoManualReassignPeakDialog.QCMetricsTableModel qcTableModel = new CytoManualReassignPeakDialog.QCMetricsTableModel(
						i_Record);
				metrics = qcTableModel.metrics;
				values = qcTableModel.values;
				preferredRanges = qcTableModel.preferredRange;
				qcEvaluation = qcTableModel.isInRange;
			} else {
				QCMetricsTableModel qcTableModel = CGHUtil.getModelForCGHSNPFitDialog(i_Record);
				metrics = qcTableModel.metrics;
				values = qcTableModel.values;
				preferredRanges = qcTableModel.preferredRange;
				qcEvaluation = qcTableModel.isInRange;
			}			
		} else {
			// A null record returns true even though no file is written.
			return isSuccess;
		}

		// Locale.US keeps '.' as the decimal mark whatever the user's locale; up to six decimals,
		// trailing zeros dropped, e.g. 0.12345650 becomes 0.123456 with HALF_DOWN.
		DecimalFormat dm = new DecimalFormat("#.######",
				new DecimalFormatSymbols(Locale.US));
		dm.setRoundingMode(RoundingMode.HALF_DOWN);

		int metricsLength = metrics.length;

		// Export the data to the xls
		FileWriter writer = null;
		try {
			writer = new FileWriter(destinationPth);

			Double metricVal;
			String metricRanges;
			/* Add Analysis settings */
			StringBuilder sb = new StringBuilder();
			sb.append(ANALYSIS_SETTINGS);
			sb.append(NEW_LINE);
			// Runs before the analysis settings are read, so migrated records report current
			// settings.
			CytoUtil.updateMigratedRecord(i_Record);
			// Option Not Applicable will not be shown in export
			LinkedHashMap<String, String> analysisSettings = ReportHeader
					.getAnalysisSettings(i_Record.getAnalysisSettings(), true, i_Record.getRecordNormalization());
			if (analysisSettings != null)
				analysisSettings.remove(CGHMessages.getMessage(31614));

			// If getAnalysisSettings returned null this throws; the catch below turns it into a
			// false result with a partly written file.
			Set<Map.Entry<String, String>> entrySet = analysisSettings.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				sb.append(NEW_LINE + entry.getKey() + ":" + entry.getValue());
			}
			writer.write(sb.toString());
			// Clears the returned map itself, so any caller holding the same map sees it empty
			// afterwards.
			analysisSettings.clear();
			entrySet.clear();
			/* Add QC Metrics Header */
			StringBuilder metricTitle = new StringBuilder(NEW_LINE + NEW_LINE
					+ QC_METRICS + NEW_LINE);
			metricTitle.append(NEW_LINE + METRIC_NAME + TAB_SPACE
					+ METRIC_VALUE + TAB_SPACE + PREFERRED_RANGE + NEW_LINE);
			/* Writes the metric name and its value in tab separated format. */
			RecordQCMetrics recordQCMetrics = i_Record.getQCMetrics();
			String G_Signal_Intensity = CGHMessages.getMessage(CYTOMessageKeys.G_SIGNAL_INTENSITY);
			String R_Signal_Intensity = CGHMessages.getMessage(CYTOMessageKeys.R_SIGNAL_INTENSITY);
			String G_BG_Noise = CGHMessages.getMessage(CYTOMessageKeys.G_BGNOISE);
			String R_BG_Noise = CGHMessages.getMessage(CYTOMessageKeys.R_BG_NOISE);

			// values and preferredRanges are indexed by the metrics position and must be at least
			// as long as metrics.
			for (int i = 0; i < metricsLength; i++) {

				/*
				 * Checks if the metric value is a NaN If the Metric value is
				 * NaN then NA is written.
				 */
				if (Double.isNaN((metricVal = values[i])))
					metricRanges = "NA";
				else
					metricRanges = dm.format(metricVal);

				String range = preferredRanges[i];

				String metricName = metrics[i];
				// Dye Flip always shows Normal or Flipped from the Polarity attribute, even when
				// its value is NaN.
				if(metricName.equalsIgnoreCase("Dye Flip")) {
					String attrPolarity = i_Record.getMicroArray().getAttribute("Polarity");
					metricRanges = "1".equalsIgnoreCase(attrPolarity) ? "Normal" : "Flipped";
				}
				else if(metricName.equalsIgnoreCase(G_Signal_Intensity) && !"NA".equals(metricRanges)) {
					metricRanges = dm.format(recordQCMetrics.getG_SignalIntensity());
				}
				else if(metricName.equalsIgnoreCase(R_Signal_Intensity) && !"NA".equals(metricRanges)) {
					metricRanges = dm.format(recordQCMetrics.getR_SignalIntensity());
				}
				else if(metricName.equalsIgnoreCase(G_BG_Noise) && !"NA".equals(metricRanges)) {
					metricRanges = dm.format(recordQCMetrics.getG_BGNoise());
				}
				else if(metricName.equalsIgnoreCase(R_BG_Noise) && !"NA".equals(metricRanges)) { 
					metricRanges = dm.format(recordQCMetrics.getR_BGNoise());
				}
				// One tab-separated row per metric: name, formatted value or NA, preferred range.
				metricTitle.append(NEW_LINE + metricName + TAB_SPACE
						+ metricRanges + TAB_SPACE + range);
			}
			// The QC metrics section is written to the file.
			String strLine = metricTitle.toString();
			writer.write(strLine);
			writer.write(System.getProperty("line.separator"));
		} catch (Exception ex) {
			// Any failure, including from the helpers above, is reported only through the false
			// return; content written so far stays in the file.
			isSuccess = false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return isSuccess;
	}
}
