/*
 * Runs feature extraction on a list of image files taken from the workspace. For each image it
 * builds an XML .fep parameter file with JDOM, launches FeNoWindows.exe on that file through
 * ProcessBuilder and relays the process's error output as progress messages. It then scans the
 * results folder: text files it finds replace entries in two parallel extraction-status arrays,
 * and PDF/HTML files become "hyperlink:" progress entries. loadProperties must run first, because
 * it sets propMap and outputPath, which writeFEPFile, getArgumentList and the scanning code all
 * read. currentSamples is filled per image in doJob, written out by writeFEPFile and then reset
 * before the next image.
 */
package com.telvizo.sampleutility.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.application.utility.UtilityUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker whose single entry point is doJob; the instance fields hold per-run state loaded from the
 * workspace at the start of doJob.
 */
public class WRunFENOWindows extends Worker {
	/**
	 * Property key for the XML folder; loadProperties rewrites its value to a path under the
	 * utility data path, defaulting to "XMLs/".
	 */
	public static final String FENO_ARG_XMLPATH = "FENO_ARG_XMLpath";
	/**
	 * Property key for the FEP folder; loadProperties rewrites its value to a path under the
	 * utility data path, defaulting to "FEPs/".
	 */
	public static final String FENO_FEP_LOCATION = "FENO_FEP_LOCATION";
	private static Logger objLogger = Logger.getLogger(WRunFENOWindows.class.getName());
	/**
	 * Null until loadProperties succeeds; doJob and writeFEPFile dereference it without a null
	 * check, so they rely on that call having returned true.
	 */
	private Properties propMap = null;
	/**
	 * Holds either the literal marker "Same As Image" or a directory path. writeFEPFile replaces
	 * the marker with a per-image timestamped folder, and from then on every check of the marker
	 * in this instance sees that folder instead.
	 */
	private String outputPath = null;
	private String[] sampleID;
	private String[] arraylistStrings;
	private String[] imageNameStrings;
	/**
	 * Eight slots, one per Array element written by writeFEPFile, indexed by getArrayID minus one;
	 * an empty string leaves that array's Sample name blank.
	 */
	private String[] currentSamples = { "", "", "", "", "", "", "", "" };
	/**
	 * Set true at the start of doJob and set false when any image yields no result text files.
	 */
	Boolean workflowPassed;
	private String[] GT;
	/**
	 * greenSamples and redSamples run parallel to arraylistStrings, and doJob joins them per array
	 * as "red/green".
	 */
	private String[] greenSamples;
	private String[] redSamples;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	@SuppressWarnings("unchecked")
	public boolean doJob() {
		// All workspace lists are pipe-separated strings. The image, grid-template and protocol
		// lists are walked by three tokenizers that advance together, so the template and protocol
		// lists need at least as many tokens as there are images.
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

		// Browse the Workspace values and assign the values to the worker
		// fields.
		WorkSpace wsInstance = WorkSpace.getInstance();
		// The key 500032 is cleared before the loop. The loop runs only while its value is a
		// non-null false Boolean and re-reads it after each image, so setting it true stops
		// processing once the current image is finished.
		wsInstance.set(500032, false);
		workflowPassed = true;

		if (wsInstance != null) {

			// Each list is parsed only when its value is a non-empty String; otherwise the field
			// keeps whatever value it already had. The casts assume the workspace stores String
			// values under these keys.
			Object arrayListObj = wsInstance.get(500017);

			if (arrayListObj != null && ((String) arrayListObj).length() >= 1) {
				arraylistStrings = CGHUtil.convertPipeSeperatedStringToStringArray((String) arrayListObj);
			}
			Object sourcePathObj = wsInstance.get(500024);

			if (sourcePathObj != null && ((String) sourcePathObj).length() >= 1) {
				imageNameStrings = CGHUtil.convertPipeSeperatedStringToStringArray((String) sourcePathObj);
			}

			Object sampleidObj = wsInstance.get(500018);
			if (sampleidObj != null && ((String) sampleidObj).length() >= 1) {
				sampleID = CGHUtil.convertPipeSeperatedStringToStringArray((String) sampleidObj);
			}
			Object gridTemlateCheckList = wsInstance.get(500033);
			if (gridTemlateCheckList != null && ((String) gridTemlateCheckList).length() >= 1) {
				GT = CGHUtil.convertPipeSeperatedStringToStringArray((String) gridTemlateCheckList);

			}
			Object gVectorStrings = wsInstance.get(CGHWorkspaceKeys.WF_IMAGE_IMPORT_GREEN_SAMPLE);
			if (gVectorStrings != null && ((String) gVectorStrings).length() >= 1) {
				greenSamples = CGHUtil.convertPipeSeperatedStringToStringArray((String) gVectorStrings);
			}

			Object rVectorStrings = wsInstance.get(CGHWorkspaceKeys.WF_IMAGE_IMPORT_RED_SAMPLE);
			if (rVectorStrings != null && ((String) rVectorStrings).length() >= 1) {
				redSamples = CGHUtil.convertPipeSeperatedStringToStringArray((String) rVectorStrings);
			}

			// The QC links, distinct image folders and count warnings collected here are only
			// printed after every image has been processed.
			ArrayList<String> arrQCLinksList = new ArrayList<String>();
			ArrayList<String> arrSameAsImageOutputPathList = new ArrayList<String>();
			ArrayList<String> warningList = new ArrayList<String>();
			String strImagesToBeExtracted = (String) wsInstance.get(500013);
			String extrStatus = (String) wsInstance.get(CGHWorkspaceKeys.WF_FILES_FE_IMPORT);
			// arrExtractionStatus1 and arrExtrStatus are parallel: when a result text file matches
			// entry k of arrExtrStatus, replaceCorrectPath rewrites entry k in both arrays.
			String[] arrExtractionStatus1 = CGHUtil
					.convertPipeSeperatedStringToStringArray((String) wsInstance.get(CGHWorkspaceKeys.IMPORT_ARGUMENTS));

			String[] arrExtrStatus = CGHUtil.convertPipeSeperatedStringToStringArray(extrStatus);

			objLogger.debug("Images To Be Extracted:" + strImagesToBeExtracted);

			if (strImagesToBeExtracted != null && strImagesToBeExtracted.length() > 0) {
				// Nothing is written unless loadProperties succeeds, because the later steps need
				// propMap and outputPath.
				if (loadProperties()) {
					StringTokenizer stImgToBeExtracted = new StringTokenizer(strImagesToBeExtracted, "|");

					// This is the same raw workspace value that was parsed into GT above; a null
					// value here would fail when the tokenizer is created.
					String strGridTemplate = (String) gridTemlateCheckList;
					objLogger.debug("Grid Templates:" + strGridTemplate);
					StringTokenizer stGridTemplate = new StringTokenizer(strGridTemplate, "|");

					String strProtocols = (String) wsInstance.get(500034);
					objLogger.debug("Protocols:" + strProtocols);
					StringTokenizer stProtocols = new StringTokenizer(strProtocols, "|");

					Boolean bCancel = (Boolean) wsInstance.get(500032);

					// The Boolean is unboxed only after the null check, so a missing value ends
					// the loop instead of throwing.
					while (stImgToBeExtracted.hasMoreTokens() && (bCancel != null) && (!bCancel)) {

						String strImgPath = stImgToBeExtracted.nextToken();
						String strGridName = stGridTemplate.nextToken();
						String strProtocol = stProtocols.nextToken();
						objLogger.debug("Image Path:" + strImgPath);
						// Example: "C:\scans\S01_H.tif" gives the name "S01" for output files,
						// while the original name "S01_H" keeps its suffix so it can be matched
						// against the per-array image names.
						String strImageName = getImageNameOut(strImgPath);
						String strOrgImageName = getOrgImageNameOut(strImgPath);
						String strTag = "FE Msg: ";
						CGHUtil.setProgressMessage(
								strTag
										+ "---------------------------------------------------",
								3);
						CGHUtil.setProgressMessage(strTag + "Extraction started for " + strImageName,
								3);
						// Collect the sample names of the arrays on this image
						int iSamCnt = 0;
						int iFileCnt = 0;
						// arraylistStrings, imageNameStrings and the red/green lists are indexed
						// by the same i, so each must be at least as long as arraylistStrings.
						for (int i = 0; i < arraylistStrings.length; i++) {

							if (strOrgImageName.contains(imageNameStrings[i])) {
								String strSampleName = "";
								// A sample name is built only when both colour lists exist and at
								// least one side is non-blank. For example, red "S1" with green ""
								// gives "S1/"; any other case leaves "".
								if (greenSamples != null && redSamples != null
										&& (redSamples[i] != null)
										&& (greenSamples[i] != null)
										&& (redSamples[i].trim().length() > 0 || greenSamples[i].trim().length() > 0)) {
									strSampleName = redSamples[i] + "/" + greenSamples[i];
								}

								// An array id such as "X_2_3" maps to (2-1)*4+3 = 7, so the sample
								// goes into slot 6.
								currentSamples[getArrayID(arraylistStrings[i]) - 1] = strSampleName;
								iSamCnt++;

							}

						}

						// Create the FEP file
						boolean bCreateFepStatus = writeFEPFile(strImageName, strImgPath,
								strGridName, strProtocol);
						// The slots are reset only after writeFEPFile has used them, so samples
						// from one image never appear in the next image's FEP file.
						currentSamples = new String[] { "", "", "", "", "", "", "", "" };
						if (bCreateFepStatus) {
							// The command has the form FeNoWindows.exe -c extract
							// <folder><name>.fep -o <folder><name>.xml, built by getArgumentList.
							ProcessBuilder pb = new ProcessBuilder(
									getArgumentList(strImageName, strImgPath));
							// Standard output goes to this JVM's console and only the error stream
							// is read. Reading it to end of stream makes the folder scan below
							// wait until the extractor closes that stream.
							pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
							try {
								// Run the process
								Process p = pb.start();
								// The running Process is stored in the workspace under key 500028.
								wsInstance.set(500028, p);

								// Display any error information
								BufferedReader brCleanUp = new BufferedReader(
										new InputStreamReader(p.getErrorStream()));

								String line = null;
								Object objWorkerMessageServer = null;
								while ((line = brCleanUp.readLine()) != null) {
									CGHUtil.setProgressMessage(strTag + line,
											3);
								}

							} catch (IOException ioe) {
								objLogger.error(new CGHException(1000, ioe)
										.toString());
								ioe.printStackTrace();
							} catch (OutOfMemoryError oome) {
								objLogger.error(new CGHException(1000,
										oome).toString());
								oome.printStackTrace();
							} catch (Exception oe) {
								objLogger.error(new CGHException(1000, oe)
										.toString());
								oe.printStackTrace();
							}

							// In marker mode the results folder becomes the image's own folder, as
							// returned by getImageFilePath, and each distinct folder is recorded
							// once for the summary links.
							String strExportedDatadir = this.outputPath;
							if (this.outputPath.equalsIgnoreCase("Same As Image")) {
								strExportedDatadir = getImageFilePath(strImgPath);
								if (!arrSameAsImageOutputPathList
										.contains(strExportedDatadir)) {
									arrSameAsImageOutputPathList
											.add(strExportedDatadir);

								}

							}
							// List generated Text, PDF and HTML files.
							String strImageFileName = strImageName;
							File datadir = new File(strExportedDatadir);
							if (datadir.exists() && datadir.isDirectory()) {
								// The file named exactly <image>.txt is removed before listing, so
								// it is never counted as a result.
								File zeroKBFile = new File(datadir, strImageFileName + ".txt");
								if (zeroKBFile.exists()) {
									objLogger.debug("deleting ZeroKB File: "
											+ zeroKBFile.getAbsolutePath());
									zeroKBFile.delete();
								}

								Object objWorkerMessageServer = null;

								// Accepts names that start with the image name and end in ".txt",
								// except GeneView.txt files. This count becomes iFileCnt.
								File[] txtFiles = datadir.listFiles(new FileFilter() {
									@Override
									public boolean accept(File pathname) {
										if (pathname.getName().startsWith(strImageFileName)
												&& pathname.getAbsolutePath().endsWith(
														".txt")
												&& !pathname.getAbsolutePath().endsWith(
														"GeneView.txt")) {
											return true;
										} else {
											return false;
										}

									}
								});

								iFileCnt = txtFiles.length;

								for (int i = 0; i < txtFiles.length; i++) {
									// Drops the four-character ".txt" extension.
									String strFileNameWithoutSuffix = txtFiles[i].getName();
									String fileName = strFileNameWithoutSuffix.substring(0,
											strFileNameWithoutSuffix.length() - 4);

									String strAbsolutePaht = txtFiles[i].getAbsolutePath();

									// These suffixes are the _plate_row blocks, plates 1–2 and
									// rows 1–4, that getArrayID reads, covering the eight arrays.
									if (fileName.endsWith("_1_1") || fileName.endsWith("_1_2")
											|| fileName.endsWith("_1_3")
											|| fileName.endsWith("_1_4")
											|| fileName.endsWith("_2_1")
											|| fileName.endsWith("_2_2")
											|| fileName.endsWith("_2_3")
											|| fileName.endsWith("_2_4")) {
										String fileNamewithoutExe = fileName;
										// Example with image "S01": "S01_US1_1_2" gives fileName1
										// "S01_US1", last block "_1_2" and prefix "S01". The first
										// status entry containing both the prefix and the block is
										// replaced.
										String fileName1 = fileNamewithoutExe.substring(0, fileNamewithoutExe.length() - 4);
										String strLastBlock = fileNamewithoutExe.substring(fileNamewithoutExe
												.length() - 4);
										// File names whose remaining part is no longer than the
										// image name are left unmatched.
										if (fileName1.length() > strImageFileName.length()) {
											String strSubString = fileName1.substring(0,
													strImageFileName.length());
											String strTarget = fileNamewithoutExe.substring(
													strSubString.length() - 1,
													fileNamewithoutExe.length() - 4);
											if (arrExtrStatus != null) {
												for (int k = 0; k < arrExtrStatus.length; k++) {

													if (arrExtrStatus[k].contains(strSubString)
															&& arrExtrStatus[k].contains(strLastBlock)) {

														replaceCorrectPath(arrExtrStatus, arrExtractionStatus1,
																strAbsolutePaht, k);
														break;
													}
												}
											}

										}
									} else {
										// Names without an array block match on the image-name
										// prefix alone, so the first status entry containing that
										// prefix is replaced.
										String strSubString = "";
										if (fileName.length() > strImageFileName.length()) {
											strSubString = fileName.substring(0,
													strImageFileName.length());
											if (arrExtrStatus != null) {
												for (int k = 0; k < arrExtrStatus.length; k++) {
													if (arrExtrStatus[k].contains(strSubString)) {

														replaceCorrectPath(arrExtrStatus, arrExtractionStatus1,
																strAbsolutePaht, k);
														break;
													}
												}
											}

										}
									}
								}

								// Keeps every .pdf and .html file in the folder whatever its name;
								// the name check happens in the loop below.
								File[] pdfAndHtmLFile = datadir.listFiles(new FileFilter() {
									@Override
									public boolean accept(File pathname) {
										if (!pathname.getAbsolutePath()
												.endsWith(".pdf")
												&& !pathname.getAbsolutePath().endsWith(
														".html")) {
											return false;
										} else {
											return true;
										}

									}
								});
								for (int i = 0; i < pdfAndHtmLFile.length; i++) {
									String strFileNameWithoutSuffix = pdfAndHtmLFile[i].getName();
									// Cutting four characters removes ".pdf" but leaves a trailing
									// dot on ".html". For example, "S01_1_1.html" becomes
									// "S01_1_1.", which fails the block test and goes to the else
									// branch.
									String fileName = strFileNameWithoutSuffix.substring(0,
											strFileNameWithoutSuffix.length() - 4);

									if (fileName.endsWith("_1_1") || fileName.endsWith("_1_2")
											|| fileName.endsWith("_1_3")
											|| fileName.endsWith("_1_4")
											|| fileName.endsWith("_2_1")
											|| fileName.endsWith("_2_2")
											|| fileName.endsWith("_2_3")
											|| fileName.endsWith("_2_4")) {
										String fileNamewithoutExe = fileName;
										String fileName1 = fileNamewithoutExe.substring(0, fileNamewithoutExe.length() - 4);
										fileNamewithoutExe.substring(fileNamewithoutExe
												.length() - 4);
										// A report is linked when its name, less the array block,
										// starts with the image name, ignoring case.
										if (strImageFileName.length() <= fileName1
												.length()) {
											if (fileName1.substring(0,
													strImageFileName.length()).equalsIgnoreCase(
													strImageFileName))
												arrQCLinksList.add("hyperlink:"
														+ pdfAndHtmLFile[i].getAbsolutePath());
										}
									} else {
										if (strImageFileName.length() <= fileName
												.length()) {
											if (fileName.substring(0,
													strImageFileName.length()).equalsIgnoreCase(
													strImageFileName))
												arrQCLinksList.add("hyperlink:"
														+ pdfAndHtmLFile[i].getAbsolutePath());
										}
									}
								}

							}

							// Builds the path with the same folder + name + ".fep" concatenation
							// as writeFEPFile, so it targets the parameter file written for this
							// image and deletes it after extraction.
							String strFEPPath = this.outputPath;
							if (this.outputPath.equalsIgnoreCase("Same As Image")) {
								strFEPPath = getImageFilePath(strImgPath);
							}
							File fepFile = new File(strFEPPath + strImageName + ".fep");
							if (fepFile.exists()) {
								try {
									fepFile.delete();
								} catch (Exception e) {

								}

							}
						} else {
							objLogger.error("Could not create FEP file for file: " + strImgPath);

						}

						// Warnings if number of FE files are not available.
						if (iFileCnt != 0 && iSamCnt != iFileCnt) {
							warningList.add("\t" + strImageName
									+ CGHMessages
											.getMessage(31402));
						}
						
						
						if (iFileCnt == 0)
						{
							workflowPassed = false;
						}

						// Re-read after each image so a change made during extraction takes effect
						// before the next image starts.
						bCancel = (Boolean) wsInstance.get(500032);
					}

					// The updated paths go back as a joined string and as the array under two
					// keys, plus the joined arguments array. This happens only when the status
					// value parsed to a non-null array.
					if (arrExtrStatus != null) {
						wsInstance.set(CGHWorkspaceKeys.WF_FILES_FE_IMPORT,
								CGHUtil.convertArrayToString(arrExtrStatus));
						wsInstance.set(CGHWorkspaceKeys.FILES_FE_IMPORT, arrExtrStatus);
						wsInstance.set(CGHWorkspaceKeys.IMPORT_ARGUMENTS,
								CGHUtil.convertArrayToString(arrExtractionStatus1));
					}
					// The key is cleared after the loop, so the next run starts with it unset.
					wsInstance.set(500032, false);

					// Unless Hide_FE_Messages is set to something other than "True", the per-image
					// extractor messages are removed before the summary is shown.
					if (propMap.getProperty("Hide_FE_Messages", "True").trim()
							.equalsIgnoreCase("True")) {
						CGHUtil.deleteProgressMessage();
					}

					if (warningList.size() > 0) {
						CGHUtil.setProgressMessage("<HTML><B>Warning:</B></HTML>",
								3);
						for (int i = 0; i < warningList.size(); i++) {
							CGHUtil.setProgressMessage(warningList.get(i),
									3);
						}
					}
					CGHUtil.setProgressMessage(
							"<HTML><B>Feature Extraction Steps Completed:</B></HTML>",
							3);
					
					// Print QC Report pdf files
					CGHUtil.setProgressMessage(
							"*******************************************************",
							3);
					CGHUtil.setProgressMessage("<HTML><B>QC Report Links:</B></HTML>",
							3);
					for (int m = 0; m < arrQCLinksList.size(); m++) {
						CGHUtil.setProgressMessage(arrQCLinksList.get(m),
								3);
					}
					CGHUtil.setProgressMessage(
							"<HTML><B>"
									+ CGHMessages
											.getMessage(31009)
									+ "</B></HTML>", 3);

					// Links either the single output folder or each image folder recorded in
					// marker mode.
					if (!this.outputPath.equalsIgnoreCase("Same As Image")) {
						CGHUtil.setProgressMessage("hyperlink:" + this.outputPath,
								3);
					} else {
						for (int m = 0; m < arrSameAsImageOutputPathList.size(); m++) {
							CGHUtil.setProgressMessage(
									"hyperlink:" + arrSameAsImageOutputPathList.get(m),
									3);
						}
					}

					CGHUtil.setProgressMessage(
							"FE Verifier Msg: *******************************************************",
							3);
					objLogger.debug(CGHUtil.getDebugMsg(1131,
							"doJob"));
					// Returns true once all images are processed, whatever workflowPassed or
					// individual extraction errors were.
					return true;
				} else {
					objLogger.error("Properties file could not be loaded: "
							+ "config/FENOWindows.properties");
				}
			} else {
				objLogger.error("NO files were provided to be imported via FE extraction process");
			}

		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		// Reached when the properties fail to load or the image list is empty.
		return false;
	}

	private void replaceCorrectPath(String[] arrExtrStatus, String[] arrExtrStatusResults,
			String strAbsolutePaht, int k) {

		// Sets entry k of the status array to the new path. Entry k of the results array has every
		// occurrence of the old path replaced, but only if it contains that path. A non-null
		// results array must have at least k+1 entries.
		String strInitialPath = arrExtrStatus[k];
		objLogger.debug("old path:" + arrExtrStatus[k]);
		arrExtrStatus[k] = strAbsolutePaht;
		objLogger.debug("Replaced path:" + arrExtrStatus[k]);
		if (arrExtrStatusResults != null && arrExtrStatusResults[k].contains(strInitialPath)) {
			objLogger.debug("Old path in all Param:" + arrExtrStatusResults[k]);
			arrExtrStatusResults[k] = arrExtrStatusResults[k].replace(strInitialPath,
					strAbsolutePaht);
			objLogger.debug("Replaced path in all Param:" + arrExtrStatusResults[k]);
		}

	}

	/**
	 * Needs a "." in the path, because lastIndexOf returns -1 otherwise, and treats only backslash
	 * as a separator. The name is then cut at the last "_H" and after that at the last "_L",
	 * wherever they occur, so "S01_L.tif" gives "S01".
	 */
	@SuppressWarnings("unused")
	private String getImageNameOut(String strImageName) {
		int iExt = strImageName.lastIndexOf(".");
		strImageName = strImageName.substring(0, iExt);
		int iSlash = strImageName.lastIndexOf("\\");
		strImageName = strImageName.substring(iSlash + 1, strImageName.length());
		if (strImageName.contains("_H")) {
			strImageName = strImageName.substring(0, strImageName.lastIndexOf("_H"));
		}
		if (strImageName.contains("_L")) {
			strImageName = strImageName.substring(0, strImageName.lastIndexOf("_L"));
		}
		return strImageName;
	}

	/**
	 * Same trimming as getImageNameOut but keeps the _H/_L suffix. For example, "C:\d\S01_L.tif"
	 * gives "S01_L".
	 */
	@SuppressWarnings("unused")
	private String getOrgImageNameOut(String strImageName) {
		int iExt = strImageName.lastIndexOf(".");
		strImageName = strImageName.substring(0, iExt);
		int iSlash = strImageName.lastIndexOf("\\");
		strImageName = strImageName.substring(iSlash + 1, strImageName.length());
		return strImageName;
	}

	/**
	 * This method loads the FENO Windows properties file.
	 * 
	 * @return false if the properties could not be loaded
	 */
	private boolean loadProperties() {
		// outputPath becomes the marker when ResultsLocationSameAsImage is true. Otherwise it
		// comes from FE_OUTPUT_MODIFIED_FOLDER in the workspace, and if that is empty it falls
		// back to the user's default directory from FileSystemView.
		propMap = UtilityUtil.getFEPropertyObject();

		if (propMap == null) {
			return false;
		}

		if (propMap.getProperty("ResultsLocationSameAsImage", "False").trim()
				.equalsIgnoreCase("true")) {
			outputPath = "Same As Image";
			// Both branches store false for OP_LOCATION_SAME_AS_IMAGE.
			WorkSpace.getInstance().set(CGHWorkspaceKeys.OP_LOCATION_SAME_AS_IMAGE, false);
		} else {
			outputPath = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.FE_OUTPUT_MODIFIED_FOLDER);
			WorkSpace.getInstance().set(CGHWorkspaceKeys.OP_LOCATION_SAME_AS_IMAGE, false);
		}

		if ((outputPath == null) || (outputPath.length() <= 0)) {
			outputPath = FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath();
		}

		File fepFilePath = null;

		// Only a real directory is created here; in marker mode the folders are created per image
		// by writeFEPFile.
		if (!outputPath.equalsIgnoreCase("Same As Image")) {
			fepFilePath = new File(outputPath);
			if (!fepFilePath.exists()) {
				fepFilePath.mkdirs();
			}
		}

		// The FEP and XML folder properties are relative to the utility data path. Their resolved
		// paths are stored back into propMap, and the folders are created if absent.
		String fepfolder = (String) propMap.get(FENO_FEP_LOCATION);
		if ((fepfolder != null) && (fepfolder.length() > 0)) {
			fepfolder = UtilityUtil.getUtilityDataPath() + fepfolder;

		} else {
			fepfolder = UtilityUtil.getUtilityDataPath() + "FEPs/";

		}
		propMap.put(FENO_FEP_LOCATION, fepfolder);

		fepFilePath = new File(fepfolder);

		if (!fepFilePath.exists()) {
			fepFilePath.mkdirs();
		}

		String xmlfolder = (String) propMap.get(FENO_ARG_XMLPATH);
		if ((xmlfolder != null) && (xmlfolder.length() > 0)) {
			xmlfolder = UtilityUtil.getUtilityDataPath() + xmlfolder;
		} else {
			xmlfolder = UtilityUtil.getUtilityDataPath() + "XMLs/";
		}
		propMap.put(FENO_ARG_XMLPATH, xmlfolder);

		fepFilePath = new File(xmlfolder);

		if (!fepFilePath.exists()) {
			fepFilePath.mkdirs();
		}

		return true;
	}

	/**
	 * A separator is appended to the FE location when missing. For example, "C:\FE" becomes
	 * "C:\FE\FeNoWindows.exe". In marker mode the .fep and .xml paths use the image's folder.
	 */
	@SuppressWarnings("unused")
	private List<String> getArgumentList(String strImageName, String strImagePath) {
		List<String> returnList = new ArrayList<String>();

		String feLocationPath = UtilityUtil.getFELocationPath();
		if (!feLocationPath.endsWith(File.separator) && !feLocationPath.endsWith("\\")) {
			feLocationPath = feLocationPath + File.separator;
		}

		returnList.add(feLocationPath + "FeNoWindows.exe");
		returnList.add("-c");
		returnList.add("extract");

		String strOutputPath = this.outputPath;

		if (this.outputPath.equalsIgnoreCase("Same As Image")) {
			strOutputPath = getImageFilePath(strImagePath);
		}

		returnList.add(strOutputPath + strImageName + ".fep");
		returnList.add("-o");
		returnList.add(strOutputPath + strImageName + ".xml");
		return returnList;
	}

	/**
	 * Builds FeatureExtractionML containing FEPMLVerInfo and FEProject. FEProject holds one
	 * Extraction element, which holds the scan id, the two image elements, Grid, Protocol and
	 * eight Array/Sample elements. The result is written as <folder><name>.fep.
	 */
	@SuppressWarnings("unused")
	private boolean writeFEPFile(String fepOutputName, String strImagePath, String gridTempate,
			String protocol) {
		String gridName = gridTempate;
		boolean isGridFile = false;

		Element root = new Element("FeatureExtractionML");
		Element version = new Element("FEPMLVerInfo");
		Element project = new Element("FEProject");
		Element extraction = new Element("Extraction");
		Element barcode = new Element("XDRScanID");
		Element image = new Element("Image");
		Element scana = new Element("ImageXDR2");
		Element grid = new Element("Grid");
		Element protocolFile = new Element("Protocol");

		image.setAttribute("Name", strImagePath);

		// The "<Automatically Determine>" choice is written as an empty name.
		if (gridTempate.equals("<Automatically Determine>")) {
			gridName = "";
		}
		if (protocol.equals("<Automatically Determine>")) {
			protocol = "";
		}

		if (gridTempate.contains("_grid.csv")) {
			isGridFile = true;
		}

		// With UseGridFileIfAvailable the chosen template is overridden by a grid file next to the
		// image. For example, "C:\s\S01_H.tif" looks for "C:\s\S01_H_grid.csv"; if that file is
		// absent the grid name is empty.
		if ((propMap.getProperty("UseGridFileIfAvailable", "False").trim()
				.equalsIgnoreCase("True"))) {
			gridName = strImagePath.substring(0, strImagePath.length() - 4) + "_grid.csv";
			File file = new File(gridName);
			if (!file.exists()) {
				gridName = "";
			} else {
				isGridFile = true;
			}
		}
		// With a scan id, an _H image gets its existing _L partner as ImageXDR2. An _L image
		// becomes ImageXDR2, and its existing _H partner becomes Image. The scan id name is set
		// only when such a partner exists, or set to "" when there is no id.
		String strBarCode = UtilityUtil.getXDRScanIdFromImage(strImagePath);

		if (strBarCode == null || strBarCode.equals("")) {
			barcode.setAttribute("Name", "");

		} else {
			if (strImagePath.contains("_H.tif")) {
				String newImgPath = strImagePath.replace("_H.tif", "_L.tif");
				File fp = new File(newImgPath);
				if (fp.exists()) {
					scana.setAttribute("Name", newImgPath);
					barcode.setAttribute("Name", strBarCode);
				}

			} else {
				String newImgPath = strImagePath.replace("_L.tif", "_H.tif");
				File fp = new File(newImgPath);
				if (fp.exists() && !strImagePath.equalsIgnoreCase(newImgPath)) {
					image.setAttribute("Name", newImgPath);
					scana.setAttribute("Name", strImagePath);
					barcode.setAttribute("Name", strBarCode);
				} else {
					image.setAttribute("Name", strImagePath);
				}
			}

		}

		grid.setAttribute("Name", gridName);

		if ((propMap.getProperty("UseProjDefProtocolFirst", "False").trim()
				.equalsIgnoreCase("True"))) {
			// Keys read without a default, such as DefaultProtocol and the FTP, RDA, QC and
			// post-processing keys, must be present in the properties, since trim() is called on
			// the result.
			if (propMap.getProperty("DefaultProtocol").trim().equals("")) {
				protocolFile.setAttribute("Name", protocol);
			} else {
				protocolFile.setAttribute("Name",
						propMap.getProperty("DefaultProtocol").trim());
			}

		} else {
			protocolFile.setAttribute("Name", protocol);
		}

		extraction.setAttribute("Name", fepOutputName);
		if (isGridFile == false) {
			grid.setAttribute("IsGridFile", "False");
		} else {
			grid.setAttribute("IsGridFile", "True");
		}

		version.setAttribute("VerMaj",
				propMap.getProperty("VerMaj", "2").trim());
		version.setAttribute("VerMin",
				propMap.getProperty("VerMin", "50").trim());
		project.setAttribute("Operator",
				propMap.getProperty("Operator", "Unknown").trim());

		// In marker mode a new folder <imageFolder><name><millis><separator> becomes the results
		// directory. It is saved to the workspace and to the current workflow parameters, and
		// replaces outputPath for the rest of this run.
		if (this.outputPath.equalsIgnoreCase("Same As Image")) {
			String opdir = getImageFilePath(strImagePath);
			String modifiedPath = opdir + fepOutputName + System.currentTimeMillis()
					+ File.separator;
			WorkSpace.getInstance().set(CGHWorkspaceKeys.FE_OUTPUT_MODIFIED_FOLDER, modifiedPath);

			CGHUtil.saveParameterInCurrentWorkflow(501,
					"FE_OUTPUT_MODIFIED_FOLDER", "FE_OUTPUT_MODIFIED_FOLDER",
					"String", modifiedPath);

			project.setAttribute("ResultsDirectory", modifiedPath);
			this.outputPath = modifiedPath;

		} else {
			project.setAttribute("ResultsDirectory", this.outputPath);
		}

		project.setAttribute("ResultsLocationSameAsImage", "False");

		// A type containing "None" turns MAGE output off but still writes "Full" as the package
		// type; the text output settings below follow the same pattern with "Compact".
		if (propMap.getProperty("MAGEOutPkgType", "None").trim().contains("None")) {
			project.setAttribute("OutputMAGE", "False");
			project.setAttribute("MAGEOutPkgType", "Full");

		} else {
			project.setAttribute("OutputMAGE", "True");
			project.setAttribute("MAGEOutPkgType",
					propMap.getProperty("MAGEOutPkgType", "Full").trim());
		}

		project.setAttribute("OutputMAGECompressed",
				propMap.getProperty("OutputMAGECompressed", "False").trim());
		project.setAttribute("OutputJPEG",
				propMap.getProperty("OutputJPEG", "False").trim());

		if (propMap.getProperty("TextOutPkgType", "Compact").trim().contains("None")) {
			project.setAttribute("OutputText", "False");
			project.setAttribute("TextOutPkgType", "Compact");
		} else {
			project.setAttribute("OutputText", "True");
			project.setAttribute("TextOutPkgType",
					propMap.getProperty("TextOutPkgType", "Compact").trim());
		}

		project.setAttribute("OutputVisualResults",
				propMap.getProperty("OutputVisualResults", "False").trim());
		project.setAttribute("OutputGRID",
				propMap.getProperty("OutputGRID", "False").trim());

		project.setAttribute("OutputArrayQCReport",
				propMap.getProperty("OutputArrayQCReport", "True").trim());

		project.setAttribute("FTPSendTiffFile",
				propMap.getProperty("FTPSendTiffFile", "False").trim());
		project.setAttribute("FTPMachineDestination",
				propMap.getProperty("FTPMachineDestination").trim());
		project.setAttribute("FTPPort",
				propMap.getProperty("FTPPort", "21").trim());
		project.setAttribute("FTPUserName",
				propMap.getProperty("FTPUserName").trim());
		project.setAttribute("FTPPassword",
				propMap.getProperty("FTPPassword").trim());
		project.setAttribute("FTPProfileDestinationFolder",
				propMap.getProperty("FTPProfileDestinationFolder", "mage").trim());
		project.setAttribute("OverWritePreviousResults",
				propMap.getProperty("OverWritePreviousResults", "True").trim());
		project.setAttribute("RDAUserName",
				propMap.getProperty("RDAUserName").trim());
		project.setAttribute("RDACtrlGroups",
				propMap.getProperty("RDACtrlGroups").trim());
		project.setAttribute("DefaultQCMetricSet",
				propMap.getProperty("DefaultQCMetricSet").trim());
		project.setAttribute("AfterArrayPostProcessingStep",
				propMap.getProperty("AfterArrayPostProcessingStep").trim());
		project.setAttribute("AfterSlidePostProcessingStep",
				propMap.getProperty("AfterSlidePostProcessingStep").trim());
		project.setAttribute("AfterBatchPostProcessingStep",
				propMap.getProperty("AfterBatchPostProcessingStep").trim());

		project.setAttribute("ExternalDyeNormList",
				propMap.getProperty("ExternalDyeNormList").trim());

		project.setAttribute("DefaultProtocol",
				propMap.getProperty("DefaultProtocol").trim());

		project.setAttribute("UseGridFileIfAvailable",
				propMap.getProperty("UseGridFileIfAvailable", "False").trim());

		project.setAttribute("UseProjDefProtocolFirst",
				propMap.getProperty("UseProjDefProtocolFirst", "False").trim());

		project.addContent(extraction);
		extraction.addContent(barcode);
		extraction.addContent(image);
		extraction.addContent(scana);
		extraction.addContent(grid);
		extraction.addContent(protocolFile);

		// Always writes eight arrays with IDs 1–8, taking sample names from the slots doJob
		// filled.
		for (int i = 0; i < 8; i++) {
			Element array = new Element("Array");
			Element sampleFile = new Element("Sample");
			array.setAttribute("ID", Integer.toString(i + 1));
			sampleFile.setAttribute("Name", currentSamples[i]);
			array.addContent(sampleFile);
			extraction.addContent(array);
		}

		root.addContent(version);
		root.addContent(project);

		Document doc = new Document(root);

		// The output folder is created if missing. The file uses the defaultEncoding property as
		// its charset, compact format with a four-space indent, and the platform line separator.
		String opdir = "";
		OutputStreamWriter out;
		try {
			opdir = this.outputPath;

			if (this.outputPath.equalsIgnoreCase("Same As Image")) {
				opdir = getImageFilePath(strImagePath);
			}

			File opdatadir = new File(opdir);
			if (!opdatadir.exists())
				opdatadir.mkdirs();

			FileOutputStream fout = new FileOutputStream(opdir + fepOutputName + ".fep");
			out = new OutputStreamWriter(fout, CGHUtil.getProperty("defaultEncoding"));
			Format f = Format.getCompactFormat();
			f.setIndent("    ");
			f.setLineSeparator(System.getProperty("line.separator"));
			XMLOutputter Fun = new XMLOutputter(f);
			Fun.output(doc, out);
			out.close();
			fout.close();
			return true;
		} catch (IOException e) {
			// On failure it returns false, and doJob then skips extraction for this image and logs
			// an error.
			objLogger.error(new CGHException(1000, e));
			return false;
		}

	}

	/**
	 * Maps a scan id ending in _plate_row to an array number (plate - 1) * 4 + row.
	 * 
	 * @param scanIDURN
	 * @return the array number, 1 if the id has no underscore
	 */
	private int getArrayID(String scanIDURN) {
		// Parses only the single character after each of the last two underscores. For example,
		// "A_1_4" gives plate 1, row 4 and array 4. Non-digits throw NumberFormatException, and
		// doJob needs results in 1–8 to index its slots.
		int arrayID = 1;
		int lastUnderscore = scanIDURN.lastIndexOf("_");
		if (lastUnderscore != -1) {
			int rowNountIndex = Integer.parseInt(scanIDURN.substring(lastUnderscore + 1, lastUnderscore + 2));
			String template = scanIDURN.substring(0, lastUnderscore);
			int prevUnderscore = template.lastIndexOf("_");
			int plate = Integer.parseInt(template.substring(prevUnderscore + 1, prevUnderscore + 2));
			arrayID = ((plate - 1) * 4) + rowNountIndex;
		}
		return arrayID;
	}

	/**
	 * Returns the path up to and including the last backslash. For example, "C:\s\S01.tif" gives
	 * "C:\s\", and a path with no backslash gives "", so paths built from it become relative.
	 */
	private String getImageFilePath(String imagePath) {
		int iLastIndex = imagePath.lastIndexOf("\\");
		String strOutputPath = "";
		if (iLastIndex != -1) {
			strOutputPath = imagePath.substring(0, iLastIndex + 1);

		}
		return strOutputPath;
	}
}
