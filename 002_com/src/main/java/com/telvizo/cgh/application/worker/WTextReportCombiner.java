package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/*
 * Class to combine all probe based and interval based files to one file
 */
public class WTextReportCombiner extends Worker {
	/**
	 * Object to log messages
	 */
	private static Logger objLogger = Logger.getLogger(WTextReportCombiner.class.getName());

	/** counts the no of intervals seen **/
	public static Integer intervalCount = 0;
	/**
	 * Tells whether the "<chromosomes>" opening tag was written; reset before each report is merged.
	 */
	private boolean isChrsStartElemWritten = false;
	/**
	 * Tells whether merging the per-chromosome files failed; reset before each report is merged.
	 */
	private boolean isCopyFailed = false;

	@Override
	public boolean doJob() {
		WorkSpace workspace = WorkSpace.getInstance();
		String title = (String) workspace.get(CGHWorkspaceKeys.NAME_OF_ANALYSIS_MICROARRAY);
		Object objReportPaths = workspace.get(CGHWorkspaceKeys.CUSTOM_REPORT_PATHS);
		HashMap<String, String[]> reportPathMap = null;
		if (objReportPaths != null) {
			reportPathMap = (HashMap<String, String[]>) objReportPaths;
		}
		if (reportPathMap != null) {
			for (Map.Entry<String, String[]> entry : reportPathMap.entrySet()) {
				String identifier = entry.getKey();
				String[] reportFiles = entry.getValue();
				// this will check for non zero length array
				if (reportFiles != null && reportFiles.length > 0) {
					for (int i = 0; i < reportFiles.length; i++) {
						objLogger.debug("reportPath[i]: " + reportFiles[i]);

						final File ouFile = new File(reportFiles[i]);
						File outMainFilePath = ouFile;
						try {
							outMainFilePath = ouFile.getCanonicalFile();
						} catch (IOException e) {
							e.printStackTrace();
						}

						objLogger.debug("ouFile: " + outMainFilePath.getAbsolutePath());
						objLogger.debug("ouFile exists? " + outMainFilePath.exists());
						objLogger.debug("ouFile.getParent() " + outMainFilePath.getParent());
						workspace.set(CGHWorkspaceKeys.ABERRATION_INTERVAL_BASED_REPORT_PATH,outMainFilePath.getAbsolutePath());

						String filename = reportFiles[i];
						String idtempName = "";
						boolean isXmlReport = false;

						if (reportFiles[i].endsWith(".xml")) {
							// For XML the name gets the current microarray id inserted before the
							// extension, e.g. "r.xml" with id 5 becomes "r_5.xml"; this prefix is
							// what the per-chromosome files are matched against.
							idtempName = reportFiles[i].replace(".xml", "") + "_" + WorkflowCMDController.currentMicroArrayId + ".xml";
							filename = idtempName;
							isXmlReport = true;
						}
						String tempName = new File(filename).getName();

						if (outMainFilePath.getName().endsWith(".xml")) {
							tempName = tempName.replace(".xml", "");
						} else {
							tempName = tempName.replace(".xls", "");
						}
						final String reportName = tempName;

						// collect the per-chromosome report files.
						final File parentDirectory = outMainFilePath.getParentFile();
						class ChrReportFileFilter implements FileFilter {
							public boolean accept(File pathname) {
								String name = pathname.getName();
								// A file matches when its name starts with the report name and
								// contains "chr". The main report file matches too if its own name
								// contains "chr".
								if (name.startsWith(reportName) && name.contains("chr")) {
									return true;
								}
								return false;
							}
						}

						File[] chrReportFiles = parentDirectory.listFiles(new ChrReportFileFilter());
						String[] referenceChrNames = DesignInfo.getDesignInfo(
								(String) workspace.get(CGHWorkspaceKeys.DESIGNID_OF_ANALYSIS_MICROARRAY)).getChrNames();

						String chrMode = ((String) WorkSpace.getInstance().get(CGHWorkspaceKeys.TEXT_REPORT_FORMAT));
						// A probe-based report in per-chromosome mode keeps its per-chromosome
						// files separate; only the directory link is shown.
						if (i == 0 && identifier.equals("probeBased")
								&& (chrMode.equalsIgnoreCase("perChromosome"))) {
							// notify user that the results are in the directory
							CGHUtil.setProgressMessage("Created Probe based abberation report for " + title + " at :",
									21186);
							CGHUtil.setProgressMessage("hyperlink:" + parentDirectory.getAbsolutePath(),
									3);
						} else {

							// for each chromosome, copy all the segment files.
							isChrsStartElemWritten = false;
							isCopyFailed = false;
							copyAllFilesToOneFile(outMainFilePath, chrReportFiles, referenceChrNames, identifier);
							// The per-chromosome files are kept if merging failed.
							if (!isCopyFailed) {
								deleteOtherFiles(chrReportFiles);
							}

							if (isXmlReport) {
								// append the closing tags to the main
								// probeBasedreportPath xml.
								try {
									BufferedWriter closingTagsUsingProcessBuilder = new BufferedWriter(new FileWriter(
											outMainFilePath.getAbsolutePath(), true));
									// The closing tags match the opening tags written into the
									// main XML before it was merged; "</chromosomes>" is written
									// only after "<chromosomes>" was emitted.
									if (isChrsStartElemWritten) {
										closingTagsUsingProcessBuilder.write("</chromosomes>\n");
									}
									closingTagsUsingProcessBuilder.write("</sample>\n");
									closingTagsUsingProcessBuilder.write("</samples>\n");
									closingTagsUsingProcessBuilder.write("</report>\n");
									closingTagsUsingProcessBuilder.flush();
									closingTagsUsingProcessBuilder.close();

								} catch (IOException e) {
									objLogger.error(new CGHException(1000, e));
								}
							}
							// copy total number of interval count to the
							// combined interval based file
							if (!isXmlReport && identifier.equals("intervalBased")) {
								if (intervalCount != null) {
									try {
										BufferedWriter bufferCountWriter = new BufferedWriter(new FileWriter(
												outMainFilePath.getAbsolutePath(), true));
										bufferCountWriter.write("\n\n");
										bufferCountWriter.write(CGHMessages.getMessage(31140));
										bufferCountWriter.write(title + " = " + intervalCount);
										bufferCountWriter.flush();
										bufferCountWriter.close();
									} catch (IOException e) {
										objLogger.error(new CGHException(1000, e));
									}
								}
								// notify user that the results are in the
								// directory
								CGHUtil.setProgressMessage("Created Interval based abberation report for " + title + " at :",
										21186);
								CGHUtil.setProgressMessage("hyperlink:" + outMainFilePath.getAbsolutePath(),
										3);
							} else if (!isXmlReport) {
								// notify user that the results are in the
								// directory
								CGHUtil.setProgressMessage("Created Probe based abberation report for " + title + " at :",
										21186);
								CGHUtil.setProgressMessage("hyperlink:" + outMainFilePath.getAbsolutePath(),
										3);
							}
						}// else : chr based option

					}
				}
			}
		}

		return true;

	}

	/**
	 * Copies all the chromosome files to one single file so that the content
	 * of all chromosomes appears in one file.
	 */
	public void copyAllFilesToOneFile(File probeBasedOutputFile, File[] allChrFiles, String[] referenceChrNames, String iden) {
		try {
			// check if the list of files of all the chromosomes is not empty.
			if (allChrFiles != null && allChrFiles.length > 0) {

				// Convert the array of files to the List of files.
				List<File> fileList = Arrays.asList(allChrFiles);

				FileOutputStream fos = null;
				String probeBasedoutputReportPath = probeBasedOutputFile.getAbsolutePath();
				BufferedWriter writerStream = null;
				
				boolean isProbeReport=false;
				if (iden!= null && iden.equals("probeBased")) {
					isProbeReport = true;
				}

				objLogger.debug("************isProbeBased:"+isProbeReport);
				// if the main output file is an xls file of a non probe based
				// report then create a bufferedwriterStream to it,
				// otherwise create an outputstream to it.
				if (probeBasedoutputReportPath.endsWith(".xls") && !isProbeReport) {
					writerStream = new BufferedWriter(new FileWriter(new File(probeBasedoutputReportPath), true));
				} else {
					fos = new FileOutputStream(probeBasedOutputFile, true);
				}
				int countForSNo = 1;
				// loop through all chromosomes and check if the file exist
				for (int i = 0; i < referenceChrNames.length; i++) {
					String singleChrName = referenceChrNames[i];
					// loop through all files and check if there is any file
					// with name of the chromosome
					for (int cnt = 0; fileList.size() > cnt; cnt++) {
						File currentFile = fileList.get(cnt);
						if (!containsChrName(currentFile.getName(), singleChrName)) {
							continue;
						}

						// The cast to int caps supported file size at 2 GiB. A file of zero length
						// is still consumed by the break below.
						int lengthOfFile = (int) currentFile.length();
						objLogger.debug("lengthOfFile:" + lengthOfFile + " fileName:" + currentFile.getName());

						// an empty file has no data, so do not process the
						// file at all.
						if (lengthOfFile > 0) {
				
							// write the opening chromosomes element before the
							// first xml file.
							if (!isChrsStartElemWritten
									&& currentFile.getAbsolutePath().endsWith(".xml")) {
								isChrsStartElemWritten = true;
								if(fos!=null){
									fos.write("<chromosomes>\n".getBytes());
								}
							}
							// if xml only want bytes.
							if (fos != null) {
								// create array of bytes of the same size of the
								// currentFile and then write this array to the
								// output stream.

								byte bytes[] = new byte[lengthOfFile];
								FileInputStream fis = new FileInputStream(currentFile);
								// A single read() call may return fewer bytes than asked for; the
								// whole buffer is still written out.
								fis.read(bytes);
								fos.write(bytes);
								fis.close();
								fos.flush();
							}
							// if xls then write line by line.
							if (writerStream != null) {
								FileReader frdXlFile = new FileReader(currentFile);
								try {
									// Put the above read stream into the
									// bufferedStream
									BufferedReader inpStream = null;
									inpStream = new BufferedReader(frdXlFile);

									// Read till end of file
									String currentLine = null;

									while ((currentLine = inpStream.readLine()) != null) {
										// Write the line with a new serial
										// number to the output file
										String sNo = String.format(Locale.ENGLISH, "%d", countForSNo++);
										// The source serial number in the first column is replaced
										// with a running count across all chromosomes; a line
										// without a tab throws StringIndexOutOfBoundsException,
										// which is not caught here.
										String probeInfoTillSampleName = currentLine.substring(currentLine.indexOf("\t"));
										writerStream.write(sNo + probeInfoTillSampleName + "\n");

									}
									inpStream.close();

									writerStream.flush();

								} catch (IOException e) {
									isCopyFailed = true;
									System.err.println("Error: " + e);
								}
							}
						}// lengthOfFile >0
						// Stops at the first matching file, whether or not it held data, so each
						// chromosome contributes at most one file.
						break;
					}

				}
				if (writerStream != null) {
					writerStream.close();
				}
				if (fos != null) {
					fos.close();
				}
			}
		} catch (FileNotFoundException e) {
			isCopyFailed = true;
			objLogger.error(new CGHException(1000, e).toString());
		} catch (IOException e) {
			isCopyFailed = true;
			objLogger.error(new CGHException(1000, e).toString());
		}
	}

	/**
	 * Checks whether the file name contains the chromosome name not followed by another digit, so
	 * that chr1 does not match chr10. A digit before it is allowed: XML files put the array id
	 * right before the chromosome name.
	 */
	private static boolean containsChrName(String fileName, String chrName) {
		int idx = fileName.indexOf(chrName);
		while (idx >= 0) {
			int end = idx + chrName.length();
			if (end == fileName.length() || !Character.isDigit(fileName.charAt(end))) {
				return true;
			}
			idx = fileName.indexOf(chrName, idx + 1);
		}
		return false;
	}

	/**
	 * Results of delete() are ignored; files that cannot be deleted stay in place without notice.
	 */
	public void deleteOtherFiles(File[] allChrFiles) {

		// delete all the files
		if (allChrFiles != null && allChrFiles.length > 0) {
			for (int i = 0; i < allChrFiles.length; i++) {
				allChrFiles[i].delete();
			}
		}
	}

}
