/*
 * Imports per-array attribute values from tab-delimited files whose paths the workspace holds
 * under FILE_ATTRIBUTE_IMPORT. For each existing file, doJob first runs isValidFile, which checks
 * the layout and fills readOnlyAttribString. It then runs checkDupliacteBarcodes and, if needed,
 * asks before a protected column is imported. Next it reads the header, creating attribute
 * definitions for unknown columns, and writes each row's valid values onto every writable array
 * with that barcode. Applied values collect in a map of array id to column/value pairs stored
 * under WF_MARRAY_ATTRIBUTE_MAP. Rejected values collect per barcode in failedMap and are shown in
 * one dialog after all files.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.DetailedMessageDialog;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WImportArrayAttributes extends Worker {

	static Logger logger = Logger.getLogger(WImportArrayAttributes.class
			.getName());

	private static final String DELIMITER = "\t";

	/**
	 * Maps a barcode to the header names whose values failed validation on that barcode's row. It
	 * is cleared at the start of each doJob and shared by all files of the run.
	 */
	private HashMap<String, LinkedHashSet> failedMap = null;

	/**
	 * Comma-separated protected column names found in the header of the file last checked by
	 * isValidFile; doJob reads it to decide whether to ask the user.
	 */
	private String readOnlyAttribString;

	/**
	 * Columns never written from the file. Status is copied into the update map with the array's
	 * current value; the others are dropped silently.
	 */
	private static ArrayList<String> nonModifiableAttrib = new ArrayList<String>();

	static {
		nonModifiableAttrib.add("Barcode");
		nonModifiableAttrib.add("Status");
		nonModifiableAttrib.add("Polarity");
		nonModifiableAttrib.add("isMultiPack");
	}

	public boolean doJob() {
		logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		FileReader fileReader = null;
		BufferedReader bufReader = null;
		boolean isSuccess = true;
		WorkSpace workSpace = WorkSpace.getInstance();
		// Reset so that failures from an earlier run are not shown again.
		failedMap = null;

		// Paths of the files to import.
		String[] file_paths = (String[]) workSpace.get(CGHWorkspaceKeys.FILE_ATTRIBUTE_IMPORT);

		try {
			if (file_paths != null) {

				// Variable to store the changes that will be saved
				// at the end of method
				HashMap microArrayToUpdate = new HashMap();
				for (int rowNum = 0; rowNum < file_paths.length; rowNum++) {

					File fileObj = new File(file_paths[rowNum]);
					if (fileObj.exists()) {
						fileReader = null;
						bufReader = null;

						// On failure the whole job stops, keeping the errorCode that isValidFile
						// set; later files are not read.
						if (!isValidFile(file_paths[rowNum])) {
							return false;
						}

						// False means the user declined the barcode warning. Inside a started
						// cytogenetics workflow this is error 20139. Otherwise the job ends with
						// success and imports nothing more.
						if (!checkDupliacteBarcodes(file_paths[rowNum])) {
							Boolean importFailsOnDupliacteBarcodes = (Boolean) workSpace
									.get(CGHWorkspaceKeys.IS_CYTO_WF_STARTED);
							if (null != importFailsOnDupliacteBarcodes
									&& true == importFailsOnDupliacteBarcodes.booleanValue()) {
								errorType = 2;
								errorCode = 20139;
								return false;
							} else {
								return true;
							}
						}

						boolean readOnlyAttribCheck = true;
						// The prompt appears only when the header names a protected column and no
						// workflow is running. Only an explicit No ends the job; Yes or closing
						// the dialog continues.
						if (readOnlyAttribString != null
								&& readOnlyAttribString.length() > 0
								&& workSpace.get(CGHWorkspaceKeys.RUNNING_WF_ID) == null) {
							int userOption = CGHJOptionPane
									.showConfirmDialog(
											CGHUIManager.getParentComponent(),
											CGHMessages
													.getMessage(CGHMessages
															.getPattern(
																	31037,
																	new Object[] {
																			fileObj
																					.getName(),
																			readOnlyAttribString })),
											CGHMessages.getMessage(5157),
											JOptionPane.YES_NO_OPTION);
							readOnlyAttribCheck = userOption != JOptionPane.NO_OPTION;
							if (!readOnlyAttribCheck) {
								return true;
							}
						}

						fileReader = new FileReader(file_paths[rowNum]);
						bufReader = new BufferedReader(fileReader);
						String lineString = CGHUtil.expandConsecutiveTabs(bufReader
								.readLine());
						String[] lineArray = lineString.split(DELIMITER);
						if (lineArray.length > 1) {
							// Column 0 holds the barcode, so headerArray[k] names data cell k+1.
							// For example, "Barcode\tTissue\tGrade" gives {Tissue, Grade}.
							String[] headerArray = new String[lineArray.length - 1];
							for (int i = 1; i < lineArray.length; i++) {
								headerArray[i - 1] = lineArray[i];
								String columnString = lineArray[i];
								// Check if the custom attribute already exists
								MicroArrayAttribute aAttrib = CGHUtil
										.getAttribute(columnString);
								// An unknown column gets a new attribute that is editable,
								// filterable and shown in properties and group-by.
								if (aAttrib == null) {
									aAttrib = new MicroArrayAttribute(
											columnString);
									aAttrib.setShowInProperties(true);
									aAttrib.setFilterColumn(true);
									aAttrib.setReadOnly(false);
									aAttrib.setShowInGroupBy(true);
									CGHUtil.setListOfValuesForAttrib(aAttrib);
								}

							}
							// Created only once per run, so failures from every file end up in one
							// map.
							if (failedMap == null)
							failedMap = new HashMap<String, LinkedHashSet>() {
								// Prints one line per barcode, such as {B1:[Tissue, Grade]} giving
								// "B1: Tissue, Grade\n". Cutting at the last comma removes the
								// trailing ", ". Barcodes with an empty set print nothing.
								public String toString() {
									StringBuilder sb = new StringBuilder();

									String[] barcodes = keySet().toArray(
											new String[] {});
									for (int i = 0; i < barcodes.length; i++) {
										String[] headers = (String[]) (get(barcodes[i]))
												.toArray(new String[] {});
										for (int j = 0; j < headers.length; j++) {

											if (j == 0)
												sb.append(barcodes[i] + ": ");

											sb.append(headers[j] + ", ");
										}
										if (headers.length > 0) {
											sb.replace(sb.lastIndexOf(","), sb
													.length(), "");
											sb.append("\n");
										}
									}
									return sb.toString();
								}
							};
							// Counts experiment warnings, so the warning appears at most once per
							// file.
							int isMsg = 0;
							while ((lineString = CGHUtil.expandConsecutiveTabs(bufReader
									.readLine())) != null) {
								// Fresh per row, so it holds only this barcode's rejected columns.
								LinkedHashSet newHeaderSet = new LinkedHashSet();
								lineArray = lineString.split(DELIMITER);
								if (lineArray.length > 0) {
									String barcode = lineArray[0];
									// Several arrays can share a barcode, and each writable one is
									// updated; read-only arrays are skipped.
									MicroArray[] maObj = workSpace
											.getMicroArrays()
											.getMicroArrayByAttribute("Barcode",
													barcode);
									if (maObj != null) {
										boolean isPartOfExperiments = false;
										for (int i = 0; i < maObj.length; i++) {
											if (maObj[i].isReadOnly()) {
												continue;
											}

											// Once one array of the row is found in an experiment,
											// the flag stops further searches for the rest of the
											// row's arrays.
											if (!isPartOfExperiments
													&& CGHUtil.searchMicroArrayIntoExperiments(maObj[i]
															.getId()) != null) {
												// Check if the user has chosen
												// not to
												// see the warning
												boolean isCancelWarning = false;
												// When the job is started by the analysis workflow,
												// this key suppresses the warning dialog.
												Object objdoNotShowWarning = workSpace
														.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
												if (objdoNotShowWarning != null) {
													isCancelWarning = ((Boolean) objdoNotShowWarning)
															.booleanValue();
												}
												if (!isCancelWarning
														&& isMsg < 1) {
													int resultCodeInt = isMsg;
													isMsg = resultCodeInt + 1;
													int messageCode = 80320;
													CGHJOptionPane
															.showMessageDialog(
																	CGHUIManager
																			.getParentComponent(),
																	CGHMessages
																			.getMessage(messageCode),
																	CGHMessages
																			.getMessage(31108),
																	JOptionPane.WARNING_MESSAGE,
																	null);
												}
												isPartOfExperiments = true;
											}

											// Column/value pairs actually applied to this array.
											HashMap treeMapAttribute = new HashMap();
											for (int j = 1; j < lineArray.length; j++) {
												// Blank cells are skipped, so they never clear an
												// existing value.
												String dataString = lineArray[j].trim();
												if (dataString != null
														&& dataString.length() != 0) {

													String columnString = headerArray[(j - 1)];
													if (nonModifiableAttrib
															.contains(columnString)) {
														if (columnString
																.equalsIgnoreCase("Status")) {
															treeMapAttribute
																	.put(
																			columnString,
																			maObj[i]
																					.getAttribute(columnString));
														}

														continue;
													}

													MicroArrayAttribute attribute = CGHUtil
															.getAttribute(columnString);
													// Validation is delegated to an external utility
													// named by class and method. It receives the value,
													// the data type, the attribute type and the allowed
													// values, and returns a Boolean.
													if (((Boolean) CGHUtil
															.runExternalUtil(
																	"com.telvizo.sampleutility.application.utility.UtilityUtil",
																	"isValueValidForDataType",
																	dataString,
																	Integer
																			.valueOf(attribute
																					.getDataType()),
																	attribute
																			.getType(),
																	attribute
																			.getListOfValues()))
															.booleanValue()) {

														// A valid new value of a MULTI_VALUED attribute is
														// appended to its list of values, so later rows and
														// arrays see it as known.
														if ("MULTI_VALUED"
																.equals(attribute
																		.getType())
																&& !attribute
																		.getListOfValues()
																		.contains(
																				dataString)) {
															attribute
																	.getListOfValues()
																	.add(
																			dataString);
														}

														maObj[i]
																.setAttribute(
																		columnString,
																		dataString);
														treeMapAttribute
																.put(
																		columnString,
																		dataString);

													} else {
														// Invalid cells are not written; their column is
														// reported under this barcode.
														newHeaderSet
																.add(columnString);
													}

												}
											}

											if (treeMapAttribute.size() > 0) {
												// Keyed by array id, so a later row for the same
												// array replaces the earlier column map.
												microArrayToUpdate.put(maObj[i]
														.getId(),
														treeMapAttribute);
											}
											workSpace.getMicroArrays()
													.resetFlagSAFList();
										}
										// The same map object is stored after each matching row,
										// so the final entry always holds the full set of changes.
										if (microArrayToUpdate.size() > 0)
											workSpace
													.set(
															CGHWorkspaceKeys.WF_MARRAY_ATTRIBUTE_MAP,
															microArrayToUpdate);
									}

									if (newHeaderSet.size() > 0) {
										// A repeated barcode replaces its earlier failure set.
										failedMap.put(barcode, newHeaderSet);
									}
								}
							}

						}
						bufReader.close();

					}

				}

				// A failure to show the dialog is only printed and does not change the result.
				try {
					// Display exception Dialog
					if (failedMap != null && failedMap.size() > 0) {
						final DetailedMessageDialog dlg = new DetailedMessageDialog();
						dlg
								.showDialog(
										CGHMessages.getMessage(6131),
										CGHMessages.getMessage(31038),
										failedMap);
					}
				} catch (Exception exp) {
					exp.printStackTrace();
				}

			}

		} catch (FileNotFoundException exp) {
			// Any read or parse error ends the whole loop and makes the job return false without
			// setting errorCode.
			logger.debug(CGHUtil.getDebugMsg(1010, exp.getMessage()));

			isSuccess = false;
		} catch (IOException exp) {
			logger.debug(CGHUtil.getDebugMsg(1010, exp.getMessage()));
			isSuccess = false;
		} catch (Exception exp) {
			logger.debug(CGHUtil.getDebugMsg(1010, exp.getMessage()));
			isSuccess = false;
		}

		logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));

		return isSuccess;
	}

	/**
	 * Scans a file's data rows for two problems: barcodes that repeat within the file and barcodes
	 * with no loaded array. If neither occurs it returns true at once. Otherwise it builds a
	 * message listing both groups and, unless a workflow is running, asks Yes/No. It returns false
	 * only when the answer is not Yes. An IOException is logged and counts as true.
	 */
	private boolean checkDupliacteBarcodes(String filePath) {
		boolean isTrue = true;
		ArrayList fileBarcodeList = new ArrayList();
		ArrayList duplicateBarcodeList = new ArrayList();
		ArrayList notImportedBarcodeList = new ArrayList();

		try {
			BufferedReader fileReader = new BufferedReader(new FileReader(
					filePath));
			String lineString = CGHUtil.expandConsecutiveTabs(fileReader
					.readLine());

			String[] lineArray = lineString.split(DELIMITER);
			if (lineArray.length > 1) {
				while ((lineString = CGHUtil.expandConsecutiveTabs(fileReader
						.readLine())) != null) {
					lineArray = lineString.split(DELIMITER);
					if (lineArray.length > 0) {
						String barcode = lineArray[0];
						// List order keeps barcodes in order of first appearance; a repeat is
						// recorded once however often it recurs.
						if (fileBarcodeList.indexOf(barcode) != -1) {
							if (duplicateBarcodeList.indexOf(barcode) == -1) {
								duplicateBarcodeList.add(barcode);
							}
						} else {
							fileBarcodeList.add(barcode);
						}

						ArrayList al = WorkSpace.getInstance()
								.getMicroArrays().getMaIDByAttribute("Barcode",
										barcode);
						// A barcode counts as not imported when the lookup returns null or an
						// empty list.
						if (al == null || al.size() <= 0) {
							if (notImportedBarcodeList.indexOf(barcode) == -1) {
								notImportedBarcodeList.add(barcode);
							}

						}
					}
				}

			}

			fileReader.close();

			if ((duplicateBarcodeList.isEmpty() && notImportedBarcodeList
					.isEmpty())) {
				return true;
			}

			ArrayList messageList = new ArrayList();
			File fileObj = new File(filePath);
			String filename = fileObj.getName();
			String[] modifyArguments = { filename };
			messageList.add("\n");
			messageList.add(CGHMessages.getPattern(10122, modifyArguments));
			messageList.add("\n");

			String repeatedBarcode = "";

			String skippedFileBarcodes = "";

			if (!duplicateBarcodeList.isEmpty()) {
				for (int i = 0; i < duplicateBarcodeList.size(); i++) {
					// Line break after every fifth barcode
					if ((i >= 3) && ((i + 1) % 5 == 0)) {
						repeatedBarcode = repeatedBarcode
								+ duplicateBarcodeList.get(i).toString()
								+ ",    \n";
					} else {
						repeatedBarcode = repeatedBarcode
								+ duplicateBarcodeList.get(i).toString() + ", ";
					}

				}

				if (duplicateBarcodeList.size() > 0) {
					repeatedBarcode = repeatedBarcode.substring(0,
							repeatedBarcode.lastIndexOf(","));
				}
				messageList.add("\n");
				messageList.add(CGHMessages
						.getMessage(10123));
				messageList.add("\n\n");
				messageList.add(repeatedBarcode);
			}
			if (!notImportedBarcodeList.isEmpty()) {

				for (int i = 0; i < notImportedBarcodeList.size(); i++) {
					if ((i >= 3) && ((i + 1) % 5 == 0)) {
						skippedFileBarcodes = skippedFileBarcodes
								+ notImportedBarcodeList.get(i).toString()
								+ ",    \n";
					} else {
						skippedFileBarcodes = skippedFileBarcodes
								+ notImportedBarcodeList.get(i).toString() + ", ";
					}
				}
				if (notImportedBarcodeList.size() > 0) {
					skippedFileBarcodes = skippedFileBarcodes.substring(0,
							skippedFileBarcodes.lastIndexOf(","));
				}
				messageList.add("\n");
				messageList.add(CGHMessages
						.getMessage(10124));
				messageList.add("\n\n");
				messageList.add(skippedFileBarcodes);
			}

			messageList.add("\n\n"
					+ CGHMessages
							.getMessage(10125)
					+ "\n");
			String[] messageStringArray = (String[]) messageList
					.toArray(new String[0]);
			String message = "";
			for (int i = 0; i < messageStringArray.length; i++) {
				message = message + messageStringArray[i];
			}

			// While a workflow is running, the problems are reported to no one and the import
			// proceeds.
			Object objStopOnBarcodeError = WorkSpace.getInstance().get(CGHWorkspaceKeys.RUNNING_WF_ID);
			if (objStopOnBarcodeError != null) {
				return true;
			}
			int option = CGHJOptionPane.showConfirmDialog(
					CGHUIManager.getParentComponent(), message, CGHMessages
							.getMessage(5157), JOptionPane.YES_NO_OPTION);
			// Closing the dialog counts the same as No.
			if (option != JOptionPane.YES_OPTION) {
				isTrue = false;
			}

			if (isTrue) {
				return true;
			}

			isTrue = false;
			return isTrue;
		} catch (IOException e) {
			logger.fatal(new CGHException(1001, e));
		}

		return true;
	}

	/**
	 * Checks a file's layout and sets errorCode on the first problem. An empty file gives 10087.
	 * 31089 means the first header cell is neither "barcode" nor "Array ID", ignoring case. A
	 * header with fewer than two columns gives 31090. A data row whose field count differs from
	 * the header's gives 31091. As a side effect it rebuilds readOnlyAttribString from the header.
	 */
	private boolean isValidFile(String file_path) {
		FileReader fileReader = null;
		BufferedReader bufReader = null;
		try {

			fileReader = new FileReader(file_path);
			bufReader = new BufferedReader(fileReader);
			String lineString = bufReader.readLine();
			if (lineString == null) {
				errorCode = 10087;
				return false;
			}

			String[] lineArray = lineString.split(DELIMITER);
			if (lineArray == null) {
				errorCode = 10087;
				return false;
			}
			if (!(lineArray[0].equalsIgnoreCase("barcode") || lineArray[0]
					.equalsIgnoreCase("Array ID"))) {
				if (!(lineArray[0].equalsIgnoreCase("Barcode") || lineArray[0]
						.equalsIgnoreCase("Array ID"))) {
					errorCode = 31089;
					return false;
				}

			}

			int columnSize = lineArray.length;
			if (columnSize < 2) {
				errorCode = 31090;
				return false;
			}
			// Rebuilt per file so an earlier file's protected columns are not carried over.
			readOnlyAttribString = "";
			for (int i = 1; i < columnSize; i++) {

				// The match is exact and case-sensitive, unlike the barcode header check.
				if (nonModifiableAttrib.contains(lineArray[i])) {

					if (readOnlyAttribString.length() > 0) {
						readOnlyAttribString = readOnlyAttribString + ", "
								+ lineArray[i];
					} else {
						readOnlyAttribString = lineArray[i];
					}

				}

			}

			while ((lineString = CGHUtil.expandConsecutiveTabs(bufReader.readLine())) != null) {
				lineArray = lineString.split(DELIMITER);

				if (lineArray == null) {
					errorCode = 10087;
					return false;
				}
				if (lineArray.length != columnSize) {
					errorCode = 31091;
					return false;
				}
			}

			bufReader.close();
			fileReader = null;
			bufReader = null;
		} catch (FileNotFoundException e) {
			logger.fatal(new CGHException(1001, e).toString());

			// 404 means the file cannot be opened and 203 means a read failure. Other exceptions
			// return false and leave errorCode as it was.
			errorCode = 404;
			return false;
		} catch (IOException e) {
			logger.fatal(new CGHException(1001, e).toString());
			errorCode = 203;
			return false;
		} catch (Exception expObj) {
			logger.debug(CGHUtil.getDebugMsg(1010, expObj.getMessage()));
			logger.debug(new CGHException(1001, expObj).toString());

			return false;
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

}
