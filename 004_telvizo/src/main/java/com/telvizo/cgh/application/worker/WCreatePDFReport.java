/*
 * Converts per-array XML reports into PDF files through PDFUtil.convertXML2PDF and an XSL
 * stylesheet, then registers the result with ReportManager. When EXECUTE_WF_PER_ARRAY is true, a
 * single report named after the current array is converted. Otherwise the worker loops over the
 * selected experiment's CGH arrays, and if more than one is selected the PDFs go into a directory
 * named after the requested PDF. For every target that already exists and cannot be locked,
 * newNameForPDF picks a numbered name and reportSuccessMsgChange updates the workspace path and
 * summary message. After each conversion the array's temporary image is deleted and the XML is
 * kept or removed according to KEEP_XML_REPORT. The XML files must exist beforehand, or errorCode
 * 21079 is set.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.Report;
import com.telvizo.cgh.application.framework.ReportManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.PDFUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCreatePDFReport extends Worker {
	private static Logger objLogger = Logger.getLogger(WCreatePDFReport.class.getName());
	WorkSpace ws = WorkSpace.getInstance();
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	public boolean doJob() {
		objLogger.debug("doJob() Started");
		String pdfFileName = (String) ws.get(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH);
		// For example, "out/report" becomes "out/report.pdf"; the XML and FO names are then
		// derived from it, such as "out/report.xml".
		if (!pdfFileName.endsWith(".pdf")) {
			pdfFileName = pdfFileName + ".pdf";
		}
		String xmlFileName = pdfFileName.replace(".pdf", ".xml");
		String foFileName = pdfFileName.replace(".pdf", ".fo");
		String xslFile = CGHUtil.getProperty("ABR_XSL",
				"config/ AberrationReport.xsl");
		 boolean singleArrMode = false;
		 // Single-array mode is chosen only when the stored value's text parses as true
		 // (case-insensitive); null or anything else selects the experiment path.
		 Object small = ws.get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);
		    if (small == null || !Boolean.valueOf(small.toString())) {
		        singleArrMode = false;
		    } else {
		        singleArrMode = true;
		    }
		if (singleArrMode) {
			ws.set(CGHWorkspaceKeys.IS_MULTIPLE_PDF_REPORTS, false);
			File ff = new File("temp/MicroArrayImages/"
					+ "current.jpg");
			File xx = new File("temp/MicroArrayImages/"
					+ WorkflowCMDController.currentMicroArrayId+".jpg");
			String currentArrayName = (String) ws
					.get(CGHWorkspaceKeys.NAME_OF_ANALYSIS_MICROARRAY);
			// With array name "S1", "out/report.xml" becomes "out/report_S1.xml" and the PDF
			// becomes "out/report_S1.pdf".
			String individualXML = xmlFileName.replace(".xml", "_" + currentArrayName
					+ ".xml");
			String individualPDF = pdfFileName.replace(".pdf", "_" + currentArrayName
					+ ".pdf");
			if (new File(individualXML).exists() == false) {
				errorCode = 21079;
				return false;
			}
			
				File fileToCheckCurrDest=new File(individualPDF);
				// Opening a FileOutputStream truncates the existing file. tryLock returns null
				// when another program holds a lock, and FileNotFoundException arises when the
				// file cannot be opened for writing; both switch to a numbered name, while other
				// IOExceptions keep the original name.
				if (fileToCheckCurrDest.exists()) {
					FileOutputStream xyFoo = null;
					try {
						xyFoo = new FileOutputStream(fileToCheckCurrDest);
						FileChannel xyChannel = xyFoo.getChannel();
						FileLock xyLok = null;
						xyLok = xyChannel.tryLock();
						if (xyLok == null) {
							individualPDF = newNameForPDF(individualPDF);
							reportSuccessMsgChange(individualPDF);
						} else {
							xyLok.release();
						}
					} catch (FileNotFoundException e) {
						individualPDF = newNameForPDF(individualPDF);
						reportSuccessMsgChange(individualPDF);
					} catch (IOException e) {
						;// do nothing
					}
				}
				
				// On failure the XML and the image are left in place.
				if (PDFUtil.convertXML2PDF(individualXML, xslFile, individualPDF) == false) {

					objLogger
							.fatal("Cannot create PDF report. PDFUtil.convertXML2PDF() returnded false.");
					return false;
				}

				xx.delete();
				if (CGHUtil.getProperty("KEEP_XML_REPORT", false) == true) {
					// When kept, the per-array XML is renamed to the plain name without the array
					// suffix.
					new File(individualXML).renameTo(new File(xmlFileName));
				} else {
					new File(individualXML).delete();
				}
			
			CGHUtil.setProgressMessage("hyperlink:" + individualPDF, 3);
			File finalReport = new File(individualPDF);
			// Registers the absolute path of the possibly renamed PDF.
			ReportManager.getInstance().registerReport(
					finalReport.getAbsolutePath(),Report.CYTO_REPORT);
			return true;
		}
		
		Experiment currentExperiment = ws.getExperiments()
				.getSelectedExperiment();
		if (currentExperiment != null) {
			MicroArrayInfo[] selectedArray = currentExperiment
					.getSelectedCGHArrays();
			if (selectedArray != null && selectedArray.length > 0) {
				String finalDir = null;
				File finalDirFile = null;
				// With several arrays, "/out/report.pdf" yields the directory "/out/report/",
				// which also replaces the stored PDF path, so the hyperlink and registration at
				// the end point to the directory.
				if (selectedArray.length > 1) {
					ws.set(CGHWorkspaceKeys.IS_MULTIPLE_PDF_REPORTS, true);
					String currentPDFfileName = pdfFileName
							.substring(
									pdfFileName.lastIndexOf(File.separator) + 1,
									pdfFileName.length());
					currentPDFfileName = currentPDFfileName
							.substring(
									0,
									currentPDFfileName
											.lastIndexOf("."));
					finalDir = pdfFileName.substring(0, pdfFileName
							.indexOf(".pdf"))
							+ File.separator;
					finalDirFile = new File(finalDir);
					// mkdirs also returns false when the directory already exists; that case is
					// only logged and the loop still writes into it.
					if (finalDirFile.mkdirs())
						objLogger.debug("Created directory at Location: "
								+ finalDir);
					else
						objLogger
								.error("Err occured creating directory at Location: "
										+ finalDir);
					ws.set(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH, finalDir);
				}  else {
					ws.set(CGHWorkspaceKeys.IS_MULTIPLE_PDF_REPORTS, false);
				}
				
				String currentArrayName = "";

				File ff = new File("temp/MicroArrayImages/"
						+ "current.jpg");
				File xx;
				Boolean appendArrayName = null;
				// A true flag appends each array's name to its display name in the PDF file name;
				// it is reset to false after the loop.
				appendArrayName = (Boolean) ws.get(CGHWorkspaceKeys.NOT_2_REPEAT_NAMES);
				if (appendArrayName == null)
					appendArrayName = false;
				for (int i = 0; i < selectedArray.length; i++) {
					xx = new File("temp/MicroArrayImages/"
							+ selectedArray[i].getArray().getId()+".jpg");
					// IDs have "/" and "#" replaced, so id "A/1#2" reads "out/report_A_1_2.xml".
					String individualXML = xmlFileName.replace(".xml", "_"
							+ selectedArray[i].getArray().getId().replaceAll(
									"/", "_").replaceAll("#", "_") + ".xml");
					String individualPDF;
					// finalDirFile is null only for a single selected array, whose PDF uses the
					// requested path directly.
					if (finalDirFile == null) {
						individualPDF = pdfFileName;
						ws.set(CGHWorkspaceKeys.CYTO_REPORT_FILE_OPEN_PATH, individualPDF);
					} else {
						currentArrayName = selectedArray[i].getArray().getId();
						String currentArrayDisplayName = selectedArray[i]
								.getName();
						if (appendArrayName) {
							currentArrayDisplayName += "_"
									+ selectedArray[i].getArray().getName();
						}
						// An id without '#' gives "<dir>/<display>.pdf"; id "X#2" with display
						// name "Scan" gives "Scan(2).pdf", using the part after the first '#'.
						if (currentArrayName.indexOf("#") == -1)
							individualPDF = finalDirFile.getAbsolutePath()
									+ File.separator
									+ currentArrayDisplayName.replaceAll("/",
											"_") + ".pdf";
						else {
							String currentArrayNames[] = currentArrayName
									.split("#");
							individualPDF = finalDirFile.getAbsolutePath()
									+ File.separator
									+ currentArrayDisplayName.replaceAll("/",
											"_")
									+ "(" + currentArrayNames[1] + ")" + ".pdf";
						}

					}
					// A missing XML aborts the remaining arrays, but PDFs already written stay on
					// disk.
					if (new File(individualXML).exists() == false) {
						errorCode = 21079;
						return false;
					}
					
						File fileToCheckCurrDest=new File(individualPDF);
						if (fileToCheckCurrDest.exists()) {
							FileOutputStream xyFoo = null;
							try {
								xyFoo = new FileOutputStream(fileToCheckCurrDest);
								FileChannel xyChannel = xyFoo.getChannel();
								FileLock xyLok = null;
								xyLok = xyChannel.tryLock();
								if (xyLok == null) {
									individualPDF = newNameForPDF(individualPDF);
									// Only a single-array run rewrites the stored path, so
									// multi-array runs keep the directory set above.
									if (selectedArray.length == 1)
										reportSuccessMsgChange(individualPDF);
								} else {
									xyLok.release();
								}
							} catch (FileNotFoundException e) {
								individualPDF = newNameForPDF(individualPDF);
								if (selectedArray.length == 1)
									reportSuccessMsgChange(individualPDF);
								
							} catch (IOException e) {
								;// do nothing
							}
						}
						
						if (PDFUtil.convertXML2PDF(individualXML, xslFile,
								individualPDF) == false) {
							objLogger
							.fatal("Cannot create PDF report. PDFUtil.convertXML2PDF() returnded false.");
							return false;
						}
									
					
					xx.delete();					
					if (CGHUtil.getProperty("KEEP_XML_REPORT", false) == true) {
						if (finalDirFile == null) {
							new File(individualXML).renameTo(new File(
									xmlFileName));
						} else {
							// The kept XML is moved into the report directory under the array id
							// with "/" replaced.
							new File(individualXML).renameTo(new File(finalDirFile
									.getAbsolutePath()
									+ File.separator
									+ selectedArray[i].getArray().getId()
											.replaceAll("/", "_") + ".xml"));
						}
					} else {
						new File(individualXML).delete();
					}
				}
				ws.set(CGHWorkspaceKeys.NOT_2_REPEAT_NAMES, false);
				ws.set(CGHWorkspaceKeys.CYTO_REPORT_SUCCESS_FLAG, true);
				// Removes the whole temporary image folder, including images of any arrays not
				// deleted individually.
				SerializationUtil.deleteDir(new File(
						"temp/MicroArrayImages"));
				// The stored path is the requested PDF, its renamed form, or the report directory,
				// depending on the branch taken.
				String pdfFile = (String) ws.get(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH);
				File fileName = new File(pdfFile);
				ReportManager.getInstance().registerReport(
						fileName.getAbsolutePath(),Report.CYTO_REPORT);
				if (pdfFile != null)
					CGHUtil.setProgressMessage("hyperlink:" + pdfFile,
							3);
				return true;
			} else {
				objLogger.fatal("Cannot create PDF report. No selected arrays.");
				return false;
			}
		} else {
			objLogger
					.fatal("Cannot create PDF report. Selected experiment is null");
			return false;
		}
	}
	/**
	 * Always derives candidates from the given name: with "r.pdf" and "r_1.pdf" already present,
	 * it returns "r_2.pdf". Stripping four characters assumes the name ends in ".pdf", which doJob
	 * guarantees.
	 */
	private String newNameForPDF(String individualPDF) {
		File fileToCheckCurrDest = null;
		boolean fileAlreadyExists = true;
		int currDestFNameCounter = 1;
		String tmpName = "";
		do {
			// Trimming ".pdf" as .pdf is appended from the next line
			tmpName = individualPDF.substring(0, individualPDF.length() - 4);
			tmpName = tmpName + "_" + currDestFNameCounter + ".pdf";
			fileToCheckCurrDest = new File(tmpName);
			currDestFNameCounter++;
			fileAlreadyExists = fileToCheckCurrDest.exists() ? true : false;
		} while (fileAlreadyExists);
		return tmpName;
	}

	/**
	 * Points the stored PDF path at the renamed file and rebuilds the summary message from pattern
	 * 30147 with that path, replacing any earlier message.
	 */
	private void reportSuccessMsgChange(String individualPDF){
		ws.set(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH, individualPDF);
		StringBuffer cytoReportMsg = new StringBuffer();
		cytoReportMsg
				.append(CGHMessages.getPattern(CGHMessages
						.getMessage(30147),
						new Object[] { individualPDF }));
		ws.set(
				CGHWorkspaceKeys.CYTO_REPORT_SUMMARY_MSG, cytoReportMsg);
	}

	
}
