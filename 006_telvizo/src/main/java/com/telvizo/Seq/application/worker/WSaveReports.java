/*
 * Copies the chosen analysis results of the current experiment into an output folder. Four
 * workspace flags choose summary.txt, .wig.gz files, .xls files and a PDF rendered from pdf.xml.
 * The source folder is <sample folder>/Experiment/<name>/Analysis, and its output subfolder holds
 * the wig and xls files. Failures while copying or rendering are logged and do not fail the job.
 * Only an existing output folder that has not been approved makes it return false.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WTEPDFReport;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.PDFUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.apache.log4j.Logger;

public class WSaveReports extends Worker {

	/**
	 * Logs under the WTEPDFReport category rather than this class.
	 */
	private static Logger objLogger = Logger.getLogger(WTEPDFReport.class
			.getName());

	public boolean doJob() {

		WorkSpace workSpace = WorkSpace.getInstance();

		// Each flag may be null; every check below treats null as false.
		Boolean copySummary = (Boolean) workSpace
				.get(190369);
		Boolean copyWig = (Boolean) workSpace
				.get(190372);
		Boolean copyXLS = (Boolean) workSpace
				.get(190371);
		Boolean writePDF = (Boolean) workSpace
				.get(190370);

		SeqExperiment experiment = (SeqExperiment) workSpace.get(100011);

		String inputPath = (String) workSpace
				.get(190320)
				+ "/Experiment/"
				+ experiment.getName()
				+ "/Analysis";

		String outputPath = (String) workSpace
				.get(190368);

		File fOutput = new File(outputPath);
		if (!fOutput.exists()) {
			// mkdir creates only the last path level, so the parent of outputPath must already
			// exist.
			fOutput.mkdir();
		} else {

			Boolean bVerify = (Boolean) workSpace
					.get(190373);

			// an existing output folder is only reused when explicitly allowed
			if (bVerify == null || !bVerify) {

				errorCode = 31702;

				CGHUtil.setProgressMessage(CGHMessages.getMessage(31702),
						3);
				return false;
			}
		}

		if (copySummary != null && copySummary) {

			String summary = inputPath + File.separator + "summary.txt";
			try {
				CGHUtil.copyFile(new File(summary), new File(outputPath
						+ File.separator + "summary.txt"));
			} catch (IOException e) {
				objLogger.error(e);
			}
		}

		String analysisOutputPath = inputPath + File.separator + "output";
		File analysisOutputDir = new File(analysisOutputPath);

		if (copyWig != null && copyWig && analysisOutputDir.exists()) {
			// Wig files go into a WIG subfolder, which is created only when at least one file
			// matches.
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {

					if (name.endsWith(".wig.gz")) {
						return true;
					}

					return false;
				}
			};

			File[] listArray = analysisOutputDir.listFiles(filter);

			if (listArray.length > 0) {
				String dir = outputPath + File.separator + "WIG"
						+ File.separator;
				File f = new File(dir);
				if (!f.exists()) {
					f.mkdir();
				}

				// The first failed copy ends the loop and leaves the remaining files uncopied, but
				// the job goes on.
				try {

					for (int i = 0; i < listArray.length; ++i) {
						CGHUtil.copyFile(listArray[i], new File(dir
								+ listArray[i].getName()));
					}
				} catch (IOException e) {
					objLogger.error(e);
				}
			}

		}

		if (copyXLS != null && copyXLS && analysisOutputDir.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {

					if (name.endsWith(".xls")) {
						return true;
					}

					return false;
				}
			};

			File[] listArray = analysisOutputDir.listFiles(filter);

			if (listArray.length > 0) {
				String dir = outputPath + File.separator
						+ "ProcessedInterval Report" + File.separator;
				File f = new File(dir);
				if (!f.exists()) {
					f.mkdir();
				}

				try {

					for (int i = 0; i < listArray.length; ++i) {

						CGHUtil.copyFile(listArray[i], new File(dir
								+ listArray[i].getName()));
					}
				} catch (IOException e) {
					objLogger.error(e);
				}
			}

		}

		if (writePDF != null && writePDF) {
			String strPDF = outputPath + File.separator + "QCReport.pdf";
			String strXML = inputPath + File.separator + "pdf.xml";

			// The stylesheet path comes from property TE_QC_XSL, with config/TE_QC.xsl as the
			// fallback.
			String xslURL = CGHUtil.getProperty(
					"TE_QC_XSL",
					"config/TE_QC.xsl");

			try {
				PDFUtil.convertXML2PDF(strXML, xslURL, strPDF);
			} catch (Exception e) {
				objLogger.error(e);
			}
		}

		// Two progress messages are sent: a label, then the absolute output path with a
		// "hyperlink:" prefix.
		CGHUtil.setProgressMessage("Reports created at: ",
				3);
		CGHUtil.setProgressMessage("hyperlink:" + fOutput.getAbsolutePath(),
				3);

		return true;
	}

}
