/*
 * Imports tab-separated array attribute files whose first column is a barcode and whose other
 * columns are attribute names, writing the values onto every matching MicroArray in the WorkSpace.
 * For each file, doJob calls isValidFile first, which checks the layout and fills
 * readOnlyAttribString. It then calls checkDupliacteBarcodes, which may ask the user to confirm
 * before anything is written. Values that pass the external validator are set on the arrays and
 * collected per array id into workspace entry 30270. Rejected values are collected per barcode in
 * failedMap and shown in one dialog at the end.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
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
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class WImportArrayAttributes extends Worker {
	static Logger logger = Logger.getLogger(WImportArrayAttributes.class);
	private static final String DELIMITER = "\t";

	/**
	 * Header names the import never writes; List.contains matches them case-sensitively.
	 */
	private static ArrayList<String> nonModifiableAttrib = new ArrayList<String>();

	/**
	 * Maps a barcode to the attribute names whose values failed validation; the anonymous subclass
	 * below only changes how it prints.
	 */
	private HashMap<String, LinkedHashSet> failedMap;

	/**
	 * Written by isValidFile and read by doJob right after it, so isValidFile must run first for
	 * each file.
	 */
	private String readOnlyAttribString;

	static {
		nonModifiableAttrib.add("Barcode");
		nonModifiableAttrib.add("Extraction Status");
		nonModifiableAttrib.add("Polarity");
		nonModifiableAttrib.add("isMultiPack");

	}

	/**
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	@SuppressWarnings( { "unchecked", "unchecked" })
	public boolean doJob() {
		logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		boolean success = true;
		WorkSpace ws = WorkSpace.getInstance();
		// A null array skips all work and returns true.
		String[] filesToImport = (String[]) (String[]) (ws
				.get(3108));
		FileReader fr = null;
		BufferedReader br = null;
		try {
			if (filesToImport != null) {
				for (int f = 0; f < filesToImport.length; f++) {
					File fileToImport = new File(filesToImport[f]);
					if (!fileToImport.exists())
						continue;
					// isValidFile has already set errorCode, and no later file is processed.
					if (!isValidFile(filesToImport[f]))
						return false;
					if (!checkDupliacteBarcodes(filesToImport[f])) {
						Boolean proceedOnError = (Boolean) ws
								.get(21164);
						// Declining is reported as error 20139 only when entry 21164 holds true;
						// otherwise the job ends as a success with this file and any later ones
						// left untouched.
						if (null != proceedOnError && proceedOnError) {
							errorType = 2;
							errorCode = 20139;
							return false;
						}
						// the import was declined, nothing more is processed
						return true;
					}
					if (readOnlyAttribString != null
							&& readOnlyAttribString.length() > 0) {
						// The prompt appears only while entry 30152 is unset; when it is set, the
						// import goes on without asking, as in checkDupliacteBarcodes.
						if (ws
								.get(30152) == null) {
							// ask whether to go on although read-only
							// attributes are present
							if (JOptionPane
									.showConfirmDialog(
											CGHUIManager.frame,
											CGHMessages
													.getMessage(CGHMessages
															.getPattern(
																	31037,
																	new Object[] {
																			fileToImport.getName(),
																			readOnlyAttribString })),
											CGHMessages.getMessage(5157),
											JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
								// No
								return true;
							}
						}

					}

					fr = new FileReader(filesToImport[f]);
					br = new BufferedReader(fr);

					String line = br.readLine();
					// Unlike isValidFile, the header is tab-expanded here before splitting.
					String tempStr = CGHUtil.expandConsecutiveTabs(line);

					String[] headers = tempStr.split(DELIMITER);

					// Column 0 holds the barcode, so sourceFileHeaders[k] names data column k+1.
					if (headers.length > 1) {
						// register attributes that are not known yet
						String[] sourceFileHeaders = new String[headers.length - 1];
						for (int i = 1; i < headers.length; i++) {
							sourceFileHeaders[i - 1] = headers[i];
							String attributeName = headers[i];
							if (CGHUtil.getAttribute(attributeName) == null) {
								MicroArrayAttribute attrib = new MicroArrayAttribute(
										attributeName);
								attrib.setShowInProperties(true);
								attrib.setFilterColumn(true);
								attrib.setReadOnly(false);
								attrib.setShowInGroupBy(true);
								CGHUtil.setListOfValuesForAttrib(attrib);
							}
						}

						// Prints one line per barcode, e.g. B1 with {Color, Size} appends "B1:
						// Color, Size, ", trims from the last comma to "B1: Color, Size" and adds
						// a newline. This map is replaced for each file, so the dialog after the
						// loop reads the map left by the last file with more than one column.
						failedMap = new HashMap<String, LinkedHashSet>() {
							public String toString() {
								StringBuffer sb = new StringBuffer();
								Object keys[] = keySet().toArray(
										new String[keySet().size()]);
								for (int i = 0; i < keys.length; i++) {
									Object values[] = ((LinkedHashSet) get(keys[i]))
											.toArray(new String[0]);
									for (int j = 0; j < values.length; j++) {
										if (j == 0) {
											sb.append(keys[i] + ": ");
										}
										sb.append(values[j] + ", ");
									}
									if (values.length > 0) {
										sb.replace(sb.lastIndexOf(","), sb
												.length(), "");
										sb.append("\n");
									}
								}
								return sb.toString();
							}
						};
						HashMap attribMap;
						HashMap changedAttribMap = new HashMap();

						// Created once per file, so the experiment warning shows at most once per
						// file.
						int shownCounter = 0;
						while ((line = br.readLine()) != null) {
							LinkedHashSet failedAttributes = new LinkedHashSet();
							String tempStr1 = CGHUtil.expandConsecutiveTabs(line);
							String[] row = tempStr1.split(DELIMITER);
							if (row.length > 0) {
								String barcode = row[0];

								// Every array carrying this barcode gets the same row values;
								// read-only arrays are skipped.
								MicroArray[] ma = ws
										.getMicroArrays()
										.getMicroArrayByAttribute(
												"Barcode",
												barcode);
								if (ma != null) {
									// Limits the experiment lookup to the first non-read-only
									// array of the row. The warning does not stop the update,
									// because the values below are still written.
									boolean isEx = false;
									for (int i = 0; i < ma.length; i++) {
										if (ma[i].isReadOnly())
											continue;

										if (!isEx) {
											ArrayList connectedExpArr = CGHUtil
													.searchMicroArrayIntoExperiments(ma[i]
															.getId());

											if (connectedExpArr != null) {
												boolean allowModification = false;
												Object objAllowModification = ws
														.get(30255);
												if (objAllowModification != null)
													allowModification = ((Boolean) objAllowModification)
															.booleanValue();
												if (!allowModification) {
													if (shownCounter < 1) {
														shownCounter++;
														JOptionPane
																.showMessageDialog(
																		CGHUIManager.frame,
																		CGHMessages
																				.getMessage(31107),
																		CGHMessages
																				.getMessage(31108),
																		JOptionPane.WARNING_MESSAGE,
																		null);
													}
												}

												isEx = true;
											}
										}
										attribMap = new HashMap();
										for (int j = 1; j < row.length; j++) {
											String attribValue = row[j]
													.trim();
											// Empty cells keep the array's current value; after
											// trim the value is never null.
											if (attribValue == null
													|| attribValue.length() == 0)
												continue;
											String attributeName = sourceFileHeaders[j - 1];
											// Of the protected columns, only Extraction Status is
											// recorded, and it gets the array's existing value
											// without changing it.
											if (nonModifiableAttrib
													.contains(attributeName)) {
												if (attributeName
														.equalsIgnoreCase("Extraction Status")) {
													attribMap
															.put(
																	attributeName,
																	ma[i]
																			.getAttribute(attributeName));
												}
												continue;
											}
											MicroArrayAttribute attrib = CGHUtil
													.getAttribute(attributeName);
											// Validity is decided by a method called by class and
											// method name through runExternalUtil, given the
											// value, data type, type and list of values; its
											// result is cast to Boolean.
											if (((Boolean) CGHUtil
													.runExternalUtil(
															"com.telvizo.sampleutility.application.utility.UtilityUtil",
															"isValueValidForDataType",
															attribValue,
															Integer
																	.valueOf(attrib
																			.getDataType()),
															attrib.getType(),
															attrib
																	.getListOfValues()))) {
												// For multi-valued attributes, a new value is
												// appended once to the attribute's own list of
												// values.
												if ("MULTI_VALUED"
														.equals(attrib
																.getType())) {
													List list = attrib
															.getListOfValues();
													if (!list
															.contains(attribValue)) {
														list.add(attribValue);
													}
												}

												ma[i].setAttribute(
														attributeName,
														attribValue);
												attribMap.put(attributeName,
														attribValue);
											} else {
												failedAttributes
														.add(attributeName);
											}
										}
										// Keyed by array id. An array with no written or recorded
										// value is left out.
										if (attribMap.size() > 0)
											changedAttribMap.put(ma[i].getId(),
													attribMap);
										ws.getMicroArrays().resetFlagSAFList();
									}
									// The same map gathers all rows of the file and is stored
									// again after each barcode that matched arrays.
									if (changedAttribMap.size() > 0)
										ws.set(30270,
												changedAttribMap);
								}
								// A later row with the same barcode replaces the earlier set of
								// failures.
								if (failedAttributes != null
										&& failedAttributes.size() > 0) {
									failedMap.put(barcode, failedAttributes);
								}
							}
						}
					}
					br.close();
				}
				// Errors from the dialog are only printed and do not change the result.
				try {
					if (failedMap != null && failedMap.size() > 0)
						new DetailedMessageDialog().showDialog(CGHMessages
								.getMessage(6131), CGHMessages
								.getMessage(31038),
								failedMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {
			logger.debug(CGHUtil.getDebugMsg(1010, e.getMessage()));
			success = false;
		} catch (IOException e) {
			logger.debug(CGHUtil.getDebugMsg(1010, e.getMessage()));
			success = false;
		} catch (Exception e) {
			logger.debug(CGHUtil.getDebugMsg(1010, e.getMessage()));
			success = false;
		}
		logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return success;
	}

	/**
	 * Reads the file once, collecting barcodes that repeat and barcodes with no matching array,
	 * each listed once. Returns true when there are none, when entry 30152 is set, when the user
	 * answers Yes, or when reading fails. Otherwise it returns false.
	 */
	private boolean checkDupliacteBarcodes(String file) {
		ArrayList barcodeList = new ArrayList();
		ArrayList duplicateBarcodes = new ArrayList();
		ArrayList unknownBarcodes = new ArrayList();
		try {
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);

			String line = br.readLine();
			String temp = CGHUtil.expandConsecutiveTabs(line);
			String[] headers = temp.split(DELIMITER);
			if (headers.length > 1) {
				while ((line = br.readLine()) != null) {
					line = CGHUtil.expandConsecutiveTabs(line);
					String[] row = line.split(DELIMITER);
					if (row.length > 0) {
						String barcode = row[0];
						// The first occurrence goes to barcodeList; later ones mark the barcode as
						// duplicate.
						if (barcodeList.indexOf(barcode) != -1) {
							if (duplicateBarcodes.indexOf(barcode) == -1)
								duplicateBarcodes.add(barcode);
						} else {
							barcodeList.add(barcode);
						}

						MicroArray[] ma = WorkSpace.getInstance().getMicroArrays()
								.getMicroArrayByAttribute("Barcode",
										barcode);
						if ((ma == null || ma.length <= 0)
								&& unknownBarcodes.indexOf(barcode) == -1) {
							unknownBarcodes.add(barcode);
						}
					}
				}
			}
			br.close();

			if (duplicateBarcodes.size() == 0 && unknownBarcodes.size() == 0) {
				return true;
			}

			ArrayList messageBuilder = new ArrayList();
			File fileToImport = new File(file);

			messageBuilder.add("\n");
			messageBuilder.add(CGHMessages.getPattern(10122,
					new Object[] { fileToImport.getName() }));
			messageBuilder.add("\n");

			String duplicateMessage = null;
			String unkonwnBarcodeMessage = null;

			if (duplicateBarcodes.size() > 0) {
				String tempStr = "";

				for (int i = 0; i < duplicateBarcodes.size(); i++) {
					// A line break follows every fifth name. With A..F this gives "A, B, C, D, E,
					// \nF, ", and the trim below yields "A, B, C, D, E,    \nF".
					if (i >= 3 && (i + 1) % 5 == 0) {
						tempStr = tempStr
								+ (String) (duplicateBarcodes.get(i)
										.toString()) + ",    \n";
					} else {
						tempStr = tempStr
								+ (String) (duplicateBarcodes.get(i).toString())
								+ ", ";
					}
				}
				if (duplicateBarcodes.size() > 0)
					// the following string contains names of the duplicate
					// barcodes.
					tempStr = tempStr.substring(0, tempStr.lastIndexOf(","));

				messageBuilder.add("\n");
				messageBuilder.add(CGHMessages.getMessage(10123));
				messageBuilder.add("\n\n");
				messageBuilder.add(tempStr);
			}

			if (unknownBarcodes.size() > 0) {
				String tempStr = "";

				for (int i = 0; i < unknownBarcodes.size(); i++) {
					if (i >= 3 && (i + 1) % 5 == 0) {
						tempStr = tempStr
								+ (String) (unknownBarcodes.get(i).toString())
								+ ",    \n";
					} else {
						tempStr = tempStr
								+ (String) (unknownBarcodes.get(i).toString())
								+ ", ";
					}
				}
				if (unknownBarcodes.size() > 0)
					// the following string contains names of the unknown
					// barcodes.
					tempStr = tempStr.substring(0, tempStr.lastIndexOf(","));

				messageBuilder.add("\n");
				messageBuilder.add(CGHMessages.getMessage(10124));
				messageBuilder.add("\n\n");
				messageBuilder.add(tempStr);
			}

			messageBuilder.add("\n\n" + CGHMessages.getMessage(10125) + "\n");

			String[] messageArr = (String[]) messageBuilder.toArray(new String[0]);
			String message = new String();
			for (int i = 0; i < messageArr.length; i++) {
				message += messageArr[i];
			}
			// With entry 30152 set, the message is built but not shown, and the import proceeds.
			if (WorkSpace.getInstance().get(30152) != null)
				return true;
			else {
				if (JOptionPane.showConfirmDialog(CGHUIManager.frame, message,
						CGHMessages.getMessage(5157),
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					return true; // proceed
				else
					return false; // stop processing
			}
		} catch (IOException e) {
			// A read failure counts as consent to proceed.
			logger.fatal(new CGHException(1001, e).toString());
			return true;
		}
	}

	/**
	 * Checks the header and the column count of every row of the file.
	 */
	private boolean isValidFile(String fileToImport) {

		try {
			// Sets errorCode to 10087 for an empty file, 31089 for a wrong first header, 31090 for
			// a single column and 31091 for a row whose column count differs from the header.
			FileReader fr = new FileReader(fileToImport);
			BufferedReader br = new BufferedReader(fr);

			String line = br.readLine();
			if (line == null) {
				errorCode = 10087;
				return false;
			}

			// The header line is not tab-expanded; String.split also drops trailing empty strings.
			String[] headers = line.split(DELIMITER);
			if (headers == null) {
				errorCode = 10087;
				return false;
			}

			// The first header must be "Barcode" or "Array ID", ignoring case.
			if (!headers[0].equalsIgnoreCase("barcode")
					&& !(headers[0].equalsIgnoreCase("Array ID"))
					|| (!headers[0].equalsIgnoreCase("Barcode") && !(headers[0]
							.equalsIgnoreCase("Array ID")))) {
				errorCode = 31089;
				return false;
			}
			int headerCount = headers.length;

			// only one column
			if (headerCount < 2) {
				errorCode = 31090;
				return false;

			}

			// Reset on each call so names from an earlier file do not carry over.
			readOnlyAttribString = "";

			for (int j = 1; j < headerCount; j++) {
				if (nonModifiableAttrib.contains(headers[j])) {
					if (readOnlyAttribString.length() > 0)
						readOnlyAttribString += ", " + headers[j];
					else
						readOnlyAttribString += headers[j];

				}
			}
			// Each data row is tab-expanded before its columns are counted. For example, a header
			// with three columns and a row "B1\tx" gives two columns, which fails with 31091.
			line = br.readLine();
			line = CGHUtil.expandConsecutiveTabs(line);

			while (line != null) {
				String[] row = line.split(DELIMITER);
				if (row == null) {
					errorCode = 10087;
					return false;
				} else {
					if (row.length != headerCount) {
						errorCode = 31091;
						return false;
					}
				}
				line = br.readLine();
				line = CGHUtil.expandConsecutiveTabs(line);
			}

			br.close();
		} catch (FileNotFoundException e) {
			logger.fatal(new CGHException(1001, e).toString());
			// 404 and 203 tell a missing file apart from a read error.
			errorCode = 404;
			return false;
		} catch (IOException e) {
			logger.fatal(new CGHException(1001, e).toString());
			errorCode = 203;
			return false;
		} catch (Exception e) {
			logger.debug(CGHUtil.getDebugMsg(1010, e.getMessage()));
			logger.debug(new CGHException(1001, e).toString());
			// Other exceptions return false without setting errorCode.
			return false;
		}
		return true;
	}
}
