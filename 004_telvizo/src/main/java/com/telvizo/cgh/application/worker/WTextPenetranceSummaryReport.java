/*
 * Writes probe penetrance rows, with nonzero amplification or deletion, as tab-separated text into
 * ".xls"-named files, walking every chromosome of the current genome build in order. doJob checks
 * the workspace flags, then takes each chromosome's results either straight from the workspace map
 * or, in workflow mode, from persisted experiment results named by stored keys, and streams the
 * rows through one shared DataOutputStream. createFileWithHeaders resolves the output location and
 * overwrite rules on its first call only, then on every call opens a new file through
 * writeHeaderInfo, which writes the header block and the column-title line. After
 * maxNoOfLineInAFile rows the output rolls over into "_PartN" files, and in per-chromosome mode
 * each chromosome gets its own file inside a new directory. The stream, counters and paths live in
 * fields shared by these calls, so one instance serves one run.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.PenetranceData;
import com.telvizo.cgh.application.framework.Report;
import com.telvizo.cgh.application.framework.ReportManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.ReportHeader;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Generates the probe penetrance text summary report, either as a single
 * report or as one file per chromosome.
 */
public class WTextPenetranceSummaryReport extends Worker {
	private static Logger objLogger = Logger.getLogger(WTextPenetranceSummaryReport.class.getName());
	
	/**
	 * Workspace that supplies the inputs and receives the output paths, flags and summary message.
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	
	/**
	 * Stream currently written to; it is replaced on each rollover or chromosome switch and closed
	 * in doJob's finally block.
	 */
	private DataOutputStream dos = null;
	
	/**
	 * Directory plus base name plus "_", set in per-chromosome mode; getPathForChromosome appends
	 * the chromosome name and ".xls".
	 */
	private String pathFormatForPerChr = null;
	
	/**
	 * Set by createFileWithHeaders for the "perChromosome" format; makes doJob open a fresh file
	 * for every chromosome after the first.
	 */
	private boolean perChrReport = false;
	
	private String chrWiseCurrentFilePath;
		
	/**
	 * Column titles written before the two penetrance columns; filled in doJob before any file is
	 * opened, because writeHeaderInfo reads it.
	 */
	private String[] designHeadersNames = null;
	
	private boolean isOldVersion = false;
	
	/**
	 * Data rows in the open file, header lines not counted; reset to 0 on each rollover and
	 * chromosome switch.
	 */
	private int numberOfLinesInCuurentFile  = 0;
	
	/**
	 * Default row limit per file; doJob replaces it from the MAX_NO_OF_LINES_IN_REPORT property.
	 */
	private int maxNoOfLineInAFile = 64000;
	
	/**
	 * 0 while the output is still one file; after a rollover it holds the number of the last part
	 * opened (1 after renaming the first file, then 2, 3, ...).
	 */
	private int fileCounter = 0;
	
	/**
	 * Path last handed to writeHeaderInfo, which is the base path, not the "_PartN" name; the
	 * first rollover renames the file at this path.
	 */
	private String currentFileName;

	/**
	 * Makes createFileWithHeaders resolve the location and run the overwrite check only once per
	 * run.
	 */
	private boolean isFirstCheckDone = false;
	
	/**
	 * Single-file target path; left null in per-chromosome mode, which makes createFileWithHeaders
	 * build chromosome paths instead.
	 */
	private String reportPath = null; 
	
	/*
	 * (non-Javadoc)
	 * 	
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	public boolean doJob() {

		objLogger.debug(CGHUtil.getDebugMsg(1130,  "doJob..."));		
		
		boolean isPerArray = false;

		//check whether penetrance is to be included
		if (!(Boolean)ws.get(CGHWorkspaceKeys.ABERRATION_FLAG)) {
			errorCode = 11010;
			return false;
		}

		// get maxNoOfLineInAFile from property file here
		maxNoOfLineInAFile = CGHUtil.getProperty("MAX_NO_OF_LINES_IN_REPORT", 64000);
		
		//@ISWORKFLOW - Workflow Mode
		Object isWorkflowMode = null;
		Object isPerArrayReport = null;
		HashMap tempChr = null;
		boolean isWorkflowObjExists = false;
		
		// In workflow mode, tempChr stays an empty map and PENETRANCE_PLOT_RESULTS maps each
		// chromosome to a list of keys for persisted results; isPerArray is true unless
		// EXECUTE_WF_PER_ARRAY is present and false. Outside workflow mode, the same key maps each
		// chromosome straight to its list of PenetranceData.
		if (CGHUtil.isWorkflowMode()) {
			isPerArrayReport = ws.get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);
			if(isPerArrayReport != null){				
				if (!(Boolean.valueOf(isPerArrayReport.toString()))) {
					tempChr = new HashMap();
				} else {
					tempChr = new HashMap();
					isPerArray = true;
				}
			} else {
				tempChr = new HashMap();
				isPerArray = true;
			}
			isWorkflowObjExists = true;
			isWorkflowMode = (HashMap) ws.get(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS);
		} else {			
			tempChr = (HashMap) ws.get(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS);
		}
		
		//@ISWORKFLOW
		if (!CGHUtil.isWorkflowMode() && (tempChr == null || tempChr.size() == 0) || 
				CGHUtil.isWorkflowMode() && (isWorkflowMode == null || ((HashMap)isWorkflowMode).size() == 0)) {	
			errorCode = 11002;
			return false;
		}		
		
		//get the valid header names
		designHeadersNames = getValidHeaderNames(ws.getExperiments().getSelectedExperiment().getCghVersion());
		PersistenceManager thePM =null;
		String[] chr = null;
		
		try {
			// The build's chromosome list fixes both the order of the rows and the per-chromosome
			// file names.
			chr = GenomeBuild.getAllChromosomes(ws.getBuidName());
		} catch (CGHException e1) {
			objLogger.error(new CGHException(1000, e1).toString());
			errorCode = 11001;
			return false;
		} catch (IncompleteImportException e2) {
			objLogger.fatal(e2.toString());
			errorCode = 11001;
			return false;
		}	
				
		try {

			// The first call also sets perChrReport, which the loop reads; a null stream from it
			// is caught by the check inside the loop.
			dos = createFileWithHeaders(chr[0]);
			thePM = PersistenceManager.getReference();
			for (int i = 0; i < chr.length; i++) {				
				// Each chromosome file restarts its part numbering and row count, so a split
				// yields name_chr1_Part1.xls, name_chr1_Part2.xls and so on.
				if (i > 0 && perChrReport) {
					if (dos != null) {
						dos.close();
					}

					fileCounter = 0;
					numberOfLinesInCuurentFile = 0;
					dos = createFileWithHeaders(chr[i]);
				}

				// A null stream means the location check or the file open failed; any code those
				// methods set is replaced by 11003 here.
				if (dos == null) {
					errorCode = 11003;
					return false;
				}

				ArrayList tempPenetranceList = null;
				HashMap tempPenetranceListPerExp = null;
				HashMap tempPenetranceListByProbeId = null;

				//@ISWORKFLOW - load the stored penetrance results of this chromosome
				if (isWorkflowObjExists) {
					// Key 0 names the result, key 1 the probe data (a map by probe id in per-array
					// mode, a list otherwise), key 2 the nested per-probe maps; a load failure is
					// only logged, and the chromosome is then skipped by the null check below.
					ArrayList resultKeys = (ArrayList) ((HashMap) isWorkflowMode).get(chr[i]);
					try {
						if (resultKeys != null) {
							objLogger.fatal("list.get(0): " + (String) resultKeys.get(0) + " list.get(1): " + (String) resultKeys.get(1) + " isPerArray" + isPerArray);

							if (isPerArray) {
								tempPenetranceListPerExp = (HashMap) thePM.getValue("ExperimentResult", ((String) resultKeys.get(0)), ((String) resultKeys.get(1)), null);
								tempPenetranceListByProbeId = (HashMap) thePM.getValue("ExperimentResult", ((String) resultKeys.get(0)), ((String) resultKeys.get(2)), null);
							} else {
								tempPenetranceList = (ArrayList) thePM.getValue("ExperimentResult", ((String) resultKeys.get(0)), ((String) resultKeys.get(1)), null);
							}
						}

					} catch (CGHException e) {
						objLogger.error(new CGHException(1000, e).toString());
					} catch (IncompleteImportException e) {
						objLogger.error(new CGHException(1000, e).toString());
					}
				} else {
					tempPenetranceList = (ArrayList) tempChr.get(chr[i]);
				}

				// Chromosomes with no loaded data are skipped, with no file rows written for them.
				if (tempPenetranceList == null && tempPenetranceListPerExp == null) {
					continue;
				}
				
				PenetranceData tempPD = null;
				ArrayList designIds = null;
				ProbeDetails pd = null;
				String sPenetranceString = null;
				
				if (!isPerArray) {
					for (int j = 0; j < tempPenetranceList.size(); j++) {
						tempPD = (PenetranceData) tempPenetranceList.get(j);
						// A ProbeDetails entry holds percentages summed over designs; dividing by
						// the total array count of its designs from noOFArraysPerdesignMap gives
						// the mean, and designs absent from that map add nothing. Example: designs
						// with 3 and 2 arrays and delPenetrancePercent 250 give 250 / 5 = 50. The
						// division changes the stored object.
						if (tempPD instanceof ProbeDetails) {
							pd = (ProbeDetails) tempPD;
							int totalNoOfArray = 0;
							designIds = pd.designIds;
							for (int l = 0; l < designIds.size(); l++) {
								String dId = (String) designIds.get(l);
								Integer numOfArray = WorkflowCMDController.noOFArraysPerdesignMap.get(dId);
								if (numOfArray != null) {
									totalNoOfArray = totalNoOfArray + Integer.valueOf(numOfArray).intValue();
								}
							}
							pd.delPenetrancePercent /= totalNoOfArray;
							pd.amplPenetrancePercent /= totalNoOfArray;
						}

						// Rows with both percentages zero are not written and not counted toward
						// the row limit.
						if (tempPD.amplPenetrancePercent == 0 && tempPD.delPenetrancePercent == 0) {
							continue;
						} else {
							numberOfLinesInCuurentFile++;
							// With the limit at 64000, the 64001st row closes the file; the first
							// rollover renames it to name_Part1.xls, and createFileWithHeaders
							// then opens name_Part2.xls.
							if (numberOfLinesInCuurentFile > maxNoOfLineInAFile) {
								if (dos != null) {
									dos.close();
								}

								numberOfLinesInCuurentFile = 0;
								if (fileCounter == 0) {
									File f = new File(currentFileName);
									if (f != null && f.exists() && f.canWrite()) {
										// The ".xls" suffix is added only to build the part name;
										// the rename still moves the file at its old path.
										if (!currentFileName.toLowerCase().endsWith(".xls")) {
											currentFileName = currentFileName + ".xls";
										}
										String name = currentFileName.substring(0, currentFileName.toLowerCase().lastIndexOf(".xls"));
										String newFileName = name + "_Part" + ++fileCounter + ".xls";
										if (!f.renameTo(new File(newFileName))) {
											objLogger.fatal(CGHMessages.getErrorMessage(30840));
										}
										// The workspace path now points at the Part1 file, and the
										// end of doJob takes the report's directory and name from
										// it.
										ws.set(CGHWorkspaceKeys.TEXT_PENETRANCE_REPORT_FILE_PATH, newFileName);
									}
								}
								dos = createFileWithHeaders(chr[i]);
							}

							// Row layout: chromosome, tab, the entry's own text form, newline;
							// writeBytes keeps only the low byte of each char.
							sPenetranceString = chr[i] + "\t" + tempPD.toString() + "\n";
							dos.writeBytes(sPenetranceString);
						}
					}
				} else {
					if (tempPenetranceListPerExp != null) {

						// Probe ids are sorted ascending so the rows come out in id order.
						Set<Integer> s = tempPenetranceListPerExp.keySet();
						ArrayList<Integer> al = new ArrayList<Integer>(s);
						Collections.sort(al);

						for (int k = 0; k < al.size(); k++) {
							Integer probeId = al.get(k);
							tempPD = (ProbeDetails) tempPenetranceListPerExp.get(probeId);
							
							if (tempPD instanceof ProbeDetails) {
								pd = (ProbeDetails) tempPD;
								int totalNoOfArray = 0;
								designIds = pd.designIds;
								for (int l = 0; l < designIds.size(); l++) {
									String dId = (String) designIds.get(l);
									Integer numOfArray = WorkflowCMDController.noOFArraysPerdesignMap.get(dId);
									if (numOfArray != null) {
										totalNoOfArray = totalNoOfArray + Integer.valueOf(numOfArray).intValue();
									}
								}
								pd.delPenetrancePercent /= totalNoOfArray;
								pd.amplPenetrancePercent /= totalNoOfArray;
							}
							// Same rule as the list branch: only entries with a nonzero percentage
							// are counted and written.
							if (tempPD.amplPenetrancePercent != 0 || tempPD.delPenetrancePercent != 0) {
								numberOfLinesInCuurentFile++;
								if (numberOfLinesInCuurentFile > maxNoOfLineInAFile) {
									if (dos != null) {
										dos.close();
									}
	
									numberOfLinesInCuurentFile = 0;
									if (fileCounter == 0) {
										File f = new File(currentFileName);
										if (f != null && f.exists() && f.canWrite()) {
	
											if (!currentFileName.toLowerCase().endsWith(".xls")) {
												currentFileName = currentFileName + ".xls";
											}
											String name = currentFileName.substring(0, currentFileName.toLowerCase().lastIndexOf(".xls"));
											String newFileName = name + "_Part" + ++fileCounter + ".xls";
											if (!f.renameTo(new File(newFileName))) {
												objLogger.fatal(CGHMessages.getErrorMessage(30840));
											}
	
											ws.set(CGHWorkspaceKeys.TEXT_PENETRANCE_REPORT_FILE_PATH, newFileName);
	
										}
									}
	
									dos = createFileWithHeaders(chr[i]);
								}
	
								sPenetranceString = chr[i] + "\t" + tempPD.toString() + "\n";
								dos.writeBytes(sPenetranceString);
								
							}
	
							//write the per-probe penetrance entries that belong to this probe id
							if (tempPenetranceListByProbeId != null) {
								// After a probe's own row come its nested entries, normalised and
								// filtered the same way, in the nested map's key order; a probe
								// with no nested map moves on to the next probe.
								HashMap tempPTList = (HashMap) tempPenetranceListByProbeId.get(probeId);
								if (tempPTList == null) {
									continue;
								}
	
								Set<Integer> s1 = tempPTList.keySet();
								
								ArrayList<Integer> al1 = new ArrayList<Integer>(s1);
								for(Integer penetranceList:al1){
									tempPD = (ProbeDetails) tempPTList.get(penetranceList);
									
									if (tempPD instanceof ProbeDetails) {
										pd = (ProbeDetails) tempPD;
										int totalNoOfArray = 0;
										designIds = pd.designIds;
										for (int l = 0; l < designIds.size(); l++) {
											String dId = (String) designIds.get(l);
											Integer numOfArray = WorkflowCMDController.noOFArraysPerdesignMap.get(dId);
											if (numOfArray != null) {
												totalNoOfArray = totalNoOfArray + Integer.valueOf(numOfArray).intValue();
											}
										}
										pd.delPenetrancePercent /= totalNoOfArray;
										pd.amplPenetrancePercent /= totalNoOfArray;
									}
	
									if (tempPD.amplPenetrancePercent == 0 && tempPD.delPenetrancePercent == 0) {
										continue;
									}
	
									else {
										numberOfLinesInCuurentFile++;
										if (numberOfLinesInCuurentFile > maxNoOfLineInAFile) {
											if (dos != null) {
												dos.close();
											}
	
											numberOfLinesInCuurentFile = 0;
											if (fileCounter == 0) {
												File f = new File(currentFileName);
												if (f != null && f.exists() && f.canWrite()) {
													if (!currentFileName.toLowerCase().endsWith(".xls")) {
														currentFileName = currentFileName + ".xls";
													}
													String name = currentFileName.substring(0, currentFileName.toLowerCase().lastIndexOf(".xls"));
													String newFileName = name + "_Part" + ++fileCounter + ".xls";
													if (!f.renameTo(new File(newFileName))) {
														objLogger.fatal(CGHMessages.getErrorMessage(30840));
													}
													ws.set(CGHWorkspaceKeys.TEXT_PENETRANCE_REPORT_FILE_PATH, newFileName);
												}
											}
											dos = createFileWithHeaders(chr[i]);
										}
	
										sPenetranceString = chr[i] + "\t" + tempPD.toString() + "\n";
										dos.writeBytes(sPenetranceString);
									}
	
								}
							}

						}
					}

				}
			}
		} catch (IOException e) {
			// Any write or close failure ends the job; the finally block below closes the open
			// stream on every exit, including the early returns inside the loop.
			errorCode = 11003;
			return false;
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					objLogger.error(new CGHException(1000, e).toString());
				}
			}
		}
		// Success is flagged only after every chromosome has been written.
		ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, true);
		
		// A nonzero fileCounter means the output was split. Example: "/out/rep_Part1.xls"
		// registers report "rep_Part1" in directory "/out", which also becomes the link target.
		if(fileCounter > 0){
			String fullFilePath = (String) ws.get(CGHWorkspaceKeys.TEXT_PENETRANCE_REPORT_FILE_PATH);
			File f = new File(fullFilePath);
			String fName = f.getName();
			String reportName ;
			if (fName.endsWith(".xls") || fName.endsWith(".XLS")) {
				reportName = fName.substring(0, fName.lastIndexOf('.'));
			} else {
				reportName = fName;
			}
			String parentDir = f.getParentFile().getPath();
			ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH, parentDir);
			StringBuffer msg = new StringBuffer("\n");
			
			msg.append(CGHMessages.getPattern(CGHMessages.getMessage(21376), new Object[] {parentDir}));
			msg.append("   \n");
			ReportManager.getInstance().registerReport(parentDir, reportName, Report.PROBE_PENETRANCE_REPORT);
			ws.set(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG, msg);
			CGHUtil.setProgressMessage("hyperlink:" + parentDir, 3);
			
		} else {
			// Unsplit output is registered under the path createFileWithHeaders stored: the report
			// file, or the directory in per-chromosome mode.
			CGHUtil.setProgressMessage("hyperlink:" + ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH), 3);
			ReportManager.getInstance().registerReport((String)ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH), Report.PROBE_PENETRANCE_REPORT);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob..."));
		return true;
	}

	/*
	 * creates a file and writes the headers, file header and experiment file information 
	 * @param chrName
	 * @return the dataOutPutstream, or null on failure
	 * @throws IOException
	 */
	private DataOutputStream createFileWithHeaders(String chrName) throws IOException {
		if(!isFirstCheckDone){
		String report = (String) ws.get(CGHWorkspaceKeys.TEXT_P_REPORT_FORMAT);
		String textFile = (String) ws.get(CGHWorkspaceKeys.TEXT_PENETRANCE_REPORT_FILE_PATH);

		// Without a target path and a format, nothing can be opened; doJob reports the null stream
		// as a failure.
		if (textFile == null || report == null) {
			errorCode = 1012;
			return null;
		}

		Object isFileOverWrite = ws
				.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
		Object isFileOverWritePrompt = ws
				.get(CGHWorkspaceKeys.TEXT_PEN_FILE_OVER_WRITE);
		StringBuffer sb = new StringBuffer("\n");
		boolean dirFail = false;		
		
		// Per-chromosome mode builds a directory from the target path. Example: "/data/run.xls"
		// gives name "run" and directory "/data/run_PenetranceReport/", holding files like
		// "run_chr1.xls".
		if (report.equalsIgnoreCase("perChromosome")) {

			String tempTextFile = textFile;
			String fileName;

			// A bare file name is made absolute against the working directory; tempTextFile then
			// stays the bare name.
			if (textFile.lastIndexOf(File.separator) == -1) {
				textFile = new File(tempTextFile).getAbsolutePath();
			} else {
				tempTextFile = textFile.substring(textFile.lastIndexOf(File.separator) + 1,//
						textFile.length());
			}

			String name = tempTextFile;
			String destDir = textFile;

			// chechking for a "." dot in the tempTextFile
			if (tempTextFile.lastIndexOf(".") != -1) {
				// removing extension
				fileName = tempTextFile.substring(0, tempTextFile.lastIndexOf("."));
				name = fileName;
				destDir = textFile.substring(0, textFile.indexOf(".xls"));
			}

			String tempDestDir = destDir;
			destDir += "_PenetranceReport" + File.separator;

			File fout = new File(destDir);

			// When called from the analysis workflow with overwriting off, an existing directory
			// is not reused; the first free "_PenetranceReport1", "_PenetranceReport2", ... is
			// chosen.
			if (isFileOverWrite != null
					&& (Boolean.valueOf(isFileOverWrite.toString())).booleanValue()) {
				if (fout.exists()
						&& isFileOverWritePrompt != null
						&& !(Boolean.valueOf(isFileOverWritePrompt.toString())).booleanValue()) {
					// directory already exists: pick the next free numbered directory
					int count = 1;
					while (fout.exists()) {
						destDir = tempDestDir + "_PenetranceReport" + count + File.separator;
						fout = new File(destDir);
						count++;
					}
				}
			}

			// mkdirs also returns false when the directory already exists, so dirFail is set then
			// too; this feeds the overwrite check below.
			if (fout.mkdirs()) {
				objLogger.debug("Created directory at Location: " + destDir);
			} else {
				objLogger.error("Err occured creating directory at Location: " + destDir);
				dirFail = true;
			}
			pathFormatForPerChr = destDir + name + "_";

			sb.append(CGHMessages.getPattern(CGHMessages.getMessage(21376),
					new Object[] { destDir }));
			sb.append("   \n");
			ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH, destDir);
			perChrReport = true;
		} else {//experiment report or probe wise
			// Single-file mode: a bare name becomes absolute and a name without any dot gets
			// ".xls", so "summary" becomes "<working dir>/summary.xls".
			this.reportPath = textFile;
			// no directory given: resolve against the working directory
			if (this.reportPath.lastIndexOf(File.separator) == -1) {
				this.reportPath = new File(this.reportPath).getAbsolutePath();
			}
			// no extension given: append ".xls"
			if (this.reportPath.lastIndexOf(".") == -1) {
				this.reportPath = this.reportPath + ".xls";
			}
			String t = this.reportPath;
			if (fileCounter > 0) {
				try {
					t = this.reportPath.substring(0, this.reportPath.lastIndexOf(File.separator));
				} catch (RuntimeException e) {
					objLogger.error(new CGHException(1000, e).toString());
				}
			}
			sb.append(CGHMessages.getPattern(CGHMessages.getMessage(21376), new Object[]{t}));
			sb.append("   \n");
			ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH, t);
		}

		// From the analysis workflow with overwriting off, an existing output stops the report: in
		// single-file mode any existing file does, and in per-chromosome mode only when creating
		// the directory failed. isFirstCheckDone then stays false.
		if (isFileOverWrite != null&& (Boolean.valueOf(isFileOverWrite.toString())).booleanValue()) {
			if ((new File((String) ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH))).exists()
					&& isFileOverWritePrompt != null && !(Boolean.valueOf(//
							isFileOverWritePrompt.toString())).booleanValue()	&& (!perChrReport || dirFail)) {
				// output already exists and must not be overwritten without asking
				errorCode = 30214;
				return null;
			}
		}
		ws.set(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG, sb);	
		// Set only after every check passes, so later calls skip straight to opening the next
		// file.
		isFirstCheckDone = true;
		}

		DataOutputStream tempDos = null;
		// A non-null reportPath selects the single file; otherwise the path is built from the
		// chromosome name.
		if(this.reportPath != null){
			tempDos = writeHeaderInfo(this.reportPath);
		} else {
			tempDos = writeHeaderInfo(getPathForChromosome(chrName));
		}
		return tempDos;
	}
	
	/*
	 * writes the headers, file header and experiment file information into a file with 
	 * the given fileName
	 */
	private DataOutputStream writeHeaderInfo(String fileNamePath) throws IOException{
		
		DataOutputStream tempDOS = null;
		FileOutputStream fos = null;		
		try{
			// With fileCounter 0 the given path is opened and truncated; otherwise the next part
			// is opened, so "/o/r.xls" with fileCounter 1 opens "/o/r_Part2.xls" and leaves
			// fileCounter at 2.
			if (fileCounter == 0) {
				fos = new FileOutputStream(fileNamePath);
			} else {
				if (!fileNamePath.toLowerCase().endsWith(".xls")) {
					fileNamePath = fileNamePath + ".xls";
				}
				String name = fileNamePath.substring(0, fileNamePath.toLowerCase().lastIndexOf(".xls"));
				String newFileName = name + "_Part" + ++fileCounter + ".xls";
				fos = new FileOutputStream(newFileName);
			}
			objLogger.debug(" Srteam Opened: " + fileNamePath);
			// The base path is kept even for part files; doJob's first-rollover rename uses it.
			currentFileName = fileNamePath;
		} catch (FileNotFoundException e) {
			objLogger.error(" Err opeinin Srteam : " + fileNamePath);

			String msg = e.getMessage();

			// The exception text from its first '(' is checked for "(Access" to tell access-denied
			// apart from other open failures.
			int index = msg.indexOf('(');
			if (index == -1) {
				index = 0;
			}

			if (msg.substring(index, msg.length()).startsWith("(Access")) {
				errorCode = 20122;
			} else {
				errorCode = 20121;
			}

			ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH, "");
			return null;
		}		

		// The caller owns the returned stream and must close it.
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		tempDOS = new DataOutputStream(bos);
		
		// Header block: one "key: value" line per entry in the map's insertion order, then a blank
		// line, then the tab-separated column titles.
		LinkedHashMap headerOrderedList = ReportHeader.getHeaderMap(false);
		Set<String> headerKeys = headerOrderedList.keySet();
		String currentKey;
		String headerInfoString;
		for (Iterator<String> i = headerKeys.iterator(); i.hasNext();) {
			currentKey = i.next();
			headerInfoString = (String) headerOrderedList.get(currentKey);
			
			//write the string into the given stream
			tempDOS.writeBytes(currentKey + ": " + headerInfoString + "\n");
		}		
		tempDOS.writeBytes("\n");
		StringBuffer str = new StringBuffer();
		// getValidHeaderNames can return an empty array, in which case no design header is written.
		if (designHeadersNames.length > 0) {
			str.append(designHeadersNames[0]);
		}
			
		for(int k=1; k < designHeadersNames.length; k++){
			str.append("\t" + designHeadersNames[k]);
		}
		// The two penetrance column titles always come last, after any design headers.
		str.append("\t" + CGHMessages.getMessage(6262));		
		str.append("\t" + CGHMessages.getMessage(6261));
		str.append("\n");
		tempDOS.writeBytes(str.toString());
		
		return tempDOS;
	}
	
	/*
	 * depending upon the chrName and the path of the stream returns the complete path of the file
	 * @param chrName
	 * @return
	 */
	private String getPathForChromosome(String chrName){
		
		// "chr" is added only when it appears nowhere in the name: "7" gives prefix + "chr7.xls",
		// while "chrX" is used as is.
		if (chrName.indexOf("chr") == -1) {
			chrName = "chr" + chrName;
		}
		chrWiseCurrentFilePath = pathFormatForPerChr + chrName + ".xls";

		return chrWiseCurrentFilePath;
	}
	
	/*
	 * return the valid header names in the selected experiments
	 */
	private String[] getValidHeaderNames(String currCghVersion) {

		Designs designs = ws.getDesigns();
		String[] headerNames = null;
		Design tempDesign = null;
		// The first design whose old-or-new version status matches the selected experiment's
		// supplies the header names; the loop stops there even if reading them failed.
		for (int i = 0; i < designs.size(); i++) {
			tempDesign = designs.get(i);
			if ((!CGHUtil.isOldVersion(currCghVersion) && !CGHUtil.isOldVersion(tempDesign.getCghVersion()))//
					|| (CGHUtil.isOldVersion(currCghVersion) && CGHUtil.isOldVersion(tempDesign.getCghVersion()))) {
				try {
					headerNames = tempDesign.getAllHeaderNames();
				} catch (CGHException de) {
					objLogger.fatal(new CGHException(1001,de).toString());
				}
				
				if (CGHUtil.isOldVersion(currCghVersion) && CGHUtil.isOldVersion(tempDesign.getCghVersion())) {
					isOldVersion = true;
				}	
				
				break;
			}
		}

		if (headerNames != null) {
			ArrayList al = new ArrayList();
			
			// The TEXT_SUMMARY_HEADERS property is split on commas, and only names the design also
			// has are kept, in the property's order.
			String headers = CGHUtil.getProperty("TEXT_SUMMARY_HEADERS");
			StringTokenizer tokenizer = new StringTokenizer(headers, ",");
			
			String currentHeader;
			while (tokenizer.hasMoreTokens()) {
				currentHeader = tokenizer.nextToken();
				
				//checking for this header is it valid
				if(isValidHeader(currentHeader, headerNames)){
					al.add(currentHeader);
				}
			}						
			
			return (String[]) al.toArray(new String[0]);
		}

		// With no matching design, or a failed read, the result is empty, so the header line holds
		// just the two penetrance columns.
		return new String[0];
	}
	
	/*
	 * checks for the validity of the given header
	 * @return true if the given header is there in the original headers list
	 */
	private boolean isValidHeader(String currentHeader, String[] headerNames){
		
		// Exact, case-sensitive linear search; an empty array gives false.
		boolean isValid = false;
		for(int i=0; i < headerNames.length; i++){
			if(headerNames[i].equals(currentHeader)){
				isValid = true;
				break;
			}
		}
		return isValid;
	}
}
