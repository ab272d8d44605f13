/*
 * Exports the selected experiment's analysis as a PDF. It finds pdf.xml and pdfChart1.jpg in the
 * experiment's Analysis folder under the run directory stored at workspace key 190320. It then
 * asks the user for a target file, transforms the XML with an XSL stylesheet through PDFUtil, and
 * offers to open the result. Every problem is reported in a dialog and every return gives true. A
 * successfully exported path is stored under TE_PDF_REPORT_PATH and is used as the starting
 * location of the next save dialog.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.PDFUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class generates a PDF report with all the analysis information.
 * 
 * 
 */
@SuppressWarnings( { "serial", "unchecked", "unused" })
public class WTEPDFReport extends Worker {

	Logger objLogger = Logger.getLogger(WTEPDFReport.class.getName());

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	public boolean doJob() {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

		WorkSpace ws = WorkSpace.getInstance();

		Experiment selectedExperiment = ws.getSelectedExperiment();
		if (selectedExperiment == null) {
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					"Experiment not selected!", "Error", JOptionPane.OK_OPTION);
			return true;
		}
		// Example: run directory D/Reads/sample and experiment E give
		// D/Reads/sample/Experiment/E/Analysis/ followed by the platform separator.
		String analysisPath = (String) ws.get(190320)
				+ "/Experiment/" + selectedExperiment.getName() + "/Analysis"
				+ File.separator;

		if (analysisPath == null) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(31370), CGHMessages
					.getMessage(2005), JOptionPane.OK_OPTION);
			return true;
		}

		String xmlPath = analysisPath + "pdf.xml";

		File xmlFile = new File(xmlPath);
		File chartFile = new File(analysisPath + "pdfChart1.jpg");

		// Both the XML data and the chart image must exist, because the conversion needs the two
		// together; either one missing shows the same message.
		if (!xmlFile.exists() || !chartFile.exists()) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(31370), CGHMessages
					.getMessage(2005), JOptionPane.OK_OPTION);
			return true;
		}

		JFileChooser fileSaveChooser = null;

		String pdfReportFileName = "";

		String pdfFolderPath = (String) ws.get(CGHWorkspaceKeys.TE_PDF_REPORT_PATH);

		// Without a remembered path, the save dialog starts in the user's home directory.
		if (pdfFolderPath == null) {
			fileSaveChooser = new JFileChooser(System
					.getProperty("user.home"));
		} else {
			fileSaveChooser = new JFileChooser(pdfFolderPath);
		}

		// Only the pdf filter is offered, so the dialog has no all-files choice.
		fileSaveChooser.setAcceptAllFileFilterUsed(false);
		FileNameExtensionFilter filter = new FileNameExtensionFilter("*.pdf", "pdf");
		fileSaveChooser.addChoosableFileFilter(filter);

		int userSelectedOption = fileSaveChooser
				.showSaveDialog(CGHUIManager.frame);

		if (userSelectedOption == JFileChooser.APPROVE_OPTION) {
			boolean fileNameContainsExt = false;
			File fileToSaveCGHReport = fileSaveChooser.getSelectedFile();
			if (fileToSaveCGHReport.getParentFile().exists()
					&& fileToSaveCGHReport.getParentFile().isDirectory()) {
				String fileName = fileToSaveCGHReport.getName();
				if (fileName.contains(".")) {
					// Splitting on slash or dot: report.pdf gives two parts and passes, report.PDF
					// passes through the uppercase comparison, my.report.pdf gives three parts and
					// is rejected, and report.txt fails the extension test.
					String[] splitFile = fileName.split("/|\\.");
					// the name must be exactly "<name>.pdf"
					if (splitFile.length != 2) {
						JOptionPane.showMessageDialog(CGHUIManager.frame,
								"Invalid File Name!", "Error",
								JOptionPane.OK_OPTION);
						return true;

					} else if (!splitFile[1].toUpperCase().equals("PDF")) {
						JOptionPane.showMessageDialog(CGHUIManager.frame,
								"Invalid File Name!", "Error",
								JOptionPane.OK_OPTION);
						return true;
					}
					pdfReportFileName = fileToSaveCGHReport.getAbsolutePath();
					fileNameContainsExt = true;
				} else
					pdfReportFileName = fileToSaveCGHReport.getAbsolutePath();
			}

			// The stylesheet path comes from the TE_QC_XSL property and defaults to
			// config/TE_QC.xsl.
			String pdfXsl = CGHUtil.getProperty("TE_QC_XSL",
					"config/TE_QC.xsl");

			try {
				// A name typed without an extension gets .pdf appended, so report becomes
				// report.pdf; the same suffix rule is repeated when building the message and when
				// opening the file.
				if (fileNameContainsExt) {
					PDFUtil.convertXML2PDF(xmlPath, pdfXsl,
							pdfReportFileName);
				} else {
					PDFUtil.convertXML2PDF(xmlPath, pdfXsl,
							pdfReportFileName + ".pdf");
				}
			} catch (Exception e) {
				objLogger.error(e);
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						"PDF report could not be generated!", "Error",
						JOptionPane.OK_OPTION);
				return true;
			}

			StringBuffer buff = null;
			if (fileNameContainsExt) {
				buff = new StringBuffer(CGHMessages
						.getMessage(31263)
						+ pdfReportFileName);
			} else {
				buff = new StringBuffer(CGHMessages
						.getMessage(31263)
						+ pdfReportFileName + ".pdf");
			}

			buff.append(CGHMessages.getMessage(6189));

			// The confirmation shows the saved path plus message 6189; YES opens the file through
			// BrowserLauncher.
			int dialogBoxOption = JOptionPane.showConfirmDialog(
					CGHUIManager.frame, buff,
					CGHMessages.getMessage(31264),
					JOptionPane.YES_NO_OPTION);

			if (dialogBoxOption == JOptionPane.YES_OPTION) {
				try {
					File pdf = null;
					if (fileNameContainsExt) {
						pdf = new File(pdfReportFileName);
					} else {
						pdf = new File(pdfReportFileName + ".pdf");
					}
					// The file is opened only if the conversion actually wrote it; errors while
					// launching are logged and do not stop the job.
					if (pdf.exists()) {
						BrowserLauncher.openURL("file://"
								+ pdf.getAbsolutePath());
					}
				} catch (Exception e) {
					objLogger.fatal(e);
				}
			}
		} else {
			// Cancelling the save dialog leaves the remembered path unchanged.
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			return true;
		}

		// Storing the chosen path lets the next export's save dialog start from it.
		ws.set(CGHWorkspaceKeys.TE_PDF_REPORT_PATH, pdfReportFileName);

		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return true;
	}
}
