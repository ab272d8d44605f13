/*
 * Builds a QC report for each selected array that has event results: it computes per-array
 * statistics, draws four ptolemy plots, saves them as PNG files in a per-array folder, then writes
 * an XML summary and turns it into HTML with an XSLT stylesheet. doJob drives the work and calls
 * initializeConditions first, because that sets tempDir, the output root every later step builds
 * paths from. createSlideInfoObjectOfArrayResult creates and fills the four plot fields, and
 * createImagesFromPlots then exports those same fields, so the two must run in that order for each
 * array. Image export may finish on the Swing event thread after the call returns. For that reason
 * the last export writes a "done" marker file, and createImagesFromPlots waits for it.
 */
package com.telvizo.chip.application.worker;

import com.telvizo.cgh.CGHAnalyticsApp;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.result.EventResult;
import com.telvizo.chip.result.EventResults;
import com.telvizo.chip.result.GeneComputer;
import com.telvizo.chip.result.InterQuartileRange;
import com.telvizo.chip.result.SegmentComputer;
import com.telvizo.chip.result.SlideInfo;
import com.telvizo.chip.result.SlideInfo.PlotInfo;
import com.telvizo.chip.result.XSLTprocessor;
import com.telvizo.chip.result.XmlWriter;
import com.telvizo.chip.ui.components.dialogs.NormBlankSubtractionParameterDialog;
import com.telvizo.chip.ui.components.dialogs.NormInterArrayMedianNormalization;
import com.telvizo.chip.ui.components.dialogs.NormIntraArrayDyeBiasMedianParamDialog;
import com.telvizo.chip.ui.components.dialogs.NormIntraArrayLowessIntensityDependentNormalization;
import com.telvizo.chip.workflow.steps.VarianceStabilizationNormaliser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.jdom.Namespace;

import ptolemy.plot.Histogram;
import ptolemy.plot.Plot;
import ptolemy.plot.PlotBox;
import ptolemy.plot.PlotFrame;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker that produces one QC report folder per processed array, each holding PNG plots, a legend
 * bitmap and an HTML page.
 */
@SuppressWarnings("deprecation")
public class WQCReport extends Worker {
	/**
	 * File name the legend bitmap is copied to in each plot folder; it also replaces the text
	 * legend of the first two plots.
	 */
	private static final String LEGEND_BMP = "legend.bmp";
	/**
	 * Starts with a separator so it can be appended straight to tempDir plus the folder name;
	 * doJob and writeXML derive the HTML name from it by swapping the extension.
	 */
	public static final String RAW_XML = File.separator + "QCReport.xml";
	private static Logger objLogger = Logger.getLogger(WQCReport.class.getName());

	/**
	 * createImagesFromPlots matches plot titles against literal strings equal to these four
	 * values, so changing a title here without changing that literal stops the plot from being
	 * exported.
	 */
	public static final String LOG_RATIO_DISTRIBUTION = "Normalized Ratio(log2) Distribution"; //$NON-NLS-1$
	public static final String INTENSITY_DISTRIBUTION = "Normalized Intensity Distribution"; //$NON-NLS-1$
	public static final String RATIO_VS_INTENSITY = "Enrichment ratio (logscale) vs Intensity"; //$NON-NLS-1$
	public static final String IP_VS_WCE = "IP vs WCE"; //$NON-NLS-1$
	/**
	 * Text legend given to all four plots; its colour names match the plotColor entries picked by
	 * the dataset numbers below.
	 */
	public static final String LEGEND = " p < 0.001  Dark Blue, 0.001 > p < 0.005 - Light Blue, 0.005 > p < 0.01 - Cyan, p > 0.01 - Light Gray, Control spots - Orange, Bound spots - Red,";

	/**
	 * Finds the first repeat by a linear indexOf search over the names seen so far, and stops
	 * there. An empty array or all-distinct display names give false.
	 */
	private boolean hasMicroArrayNamesRepeated(MicroArrayInfo[] arrayInfos) {
		int index;
		boolean isNameRepeated = false;
		ArrayList<String> nameList = new ArrayList<String>(arrayInfos.length);
		String arrayName;
		for (int i = 0; i < arrayInfos.length; i++) {
			arrayName = arrayInfos[i].getDisplayName();
			index = nameList.indexOf(arrayName);
			if (index != -1) {
				isNameRepeated = true;
				break;
			} else {
				nameList.add(arrayName);
			}
		}
		return isNameRepeated;
	}

	/**
	 * Returns true once at least one report has been written, and false when the workspace is
	 * missing, there are no event results, or an exception or out-of-memory error ends the loop.
	 * Sets errorCode for the empty-results case and for a missing file.
	 */
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob")); //$NON-NLS-1$

		// workers responsibility to return true or false.
		boolean result = false;

		MicroArrayInfo microArrayInfo;
		IMicroArray array;
		String reportName;
		WorkSpace objWspace = WorkSpace.getInstance();
		if (objWspace != null) {
			EventResults eventResults = (EventResults) objWspace.get(CGHWorkspaceKeys.EVENT_RESULTS);
			ArrayList<EventResult> arrayEventResults = null;
			// The assignment inside the condition fetches the result list only after eventResults
			// is known to be non-null. An empty list is treated the same as a missing one.
			if (eventResults == null || (arrayEventResults = (ArrayList) eventResults.getResults()) == null || arrayEventResults.size() < 1) {
				objLogger.error("Event results are empty."); //$NON-NLS-1$
				errorCode = 1023;
				return false;
			}

			EventResult eventResult;
			String id;
			try {
				// Computed once for the whole experiment so that every single-array report name in
				// this run follows the same rule.
				boolean isNamesRepeated = hasMicroArrayNamesRepeated(objWspace.getExperiments().getSelectedExperiment()
						.getSelectedArrays());
				// Must run before the loop: it fixes tempDir and the display flags that the
				// per-array steps use.
				initializeConditions(objWspace);
				for (int i = 0; i < arrayEventResults.size(); i++) {
					eventResult = arrayEventResults.get(i);

					id = eventResult.getArrayID();
					microArrayInfo = objWspace.getExperiments().getSelectedExperiment().getArrayById(id);

					array = microArrayInfo.getArray();

					// Fall back to the loaded micro arrays when the info holds no array
					if (array == null) {
						// The id may refer to an array that is loaded in the workspace but not
						// attached to its info object.
						array = objWspace.getMicroArrays().getMicroArrayByID(id);
					}

					if (array != null && CGHUtil.isArraySelected(array)) {
						id = array.getId();
						// Drops the previous array's plots; createSlideInfoObjectOfArrayResult
						// builds new ones for this array.
						plot_IPvsWCE = null;
						plot_RI = null;
						plot_Ihisto = null;
						plot_Rhisto = null;
						SlideInfos info = new SlideInfos();
						String arrNameForPlotFolder = "";
						// For a combined array, the statistics and plots come from the first
						// sub-array together with the combined event result. For sub-arrays A and
						// B, the report name is "Combined_A_B" and the slide name is "1. A|2. B|".
						// writeXML later splits that slide name on '|'.
						if (array instanceof CombinedMicroArray) {
							ArrayList<MicroArrayInfo> arrayInfoList = ((CombinedMicroArray) array)
									.getMicroArrayInfoList();
							String arrMndtList = "";
							String combArrayName = "Combined"; //$NON-NLS-1$
							IMicroArray subArray;

							for (int j = 0; j < arrayInfoList.size(); j++) {
								subArray = arrayInfoList.get(j).getArray();
								arrMndtList += (j + 1) + ". " + subArray.getName() + '|'; //$NON-NLS-1$
								combArrayName += "_" + subArray.getName(); //$NON-NLS-1$
							}

							reportName = combArrayName;
							// The cleaned name becomes both the plot folder and the report folder
							// under tempDir.
							arrNameForPlotFolder = checkSpecialCharsInName(reportName);
							subArray = arrayInfoList.get(0).getArray();
							SlideInfo slideinfo = createSlideInfoObjectOfArrayResult(subArray, eventResult, true,
									arrMndtList);
							createImagesFromPlots(slideinfo, arrNameForPlotFolder);
							info.add(subArray.getName(), slideinfo);

						} else {
							reportName = microArrayInfo.getDisplayName();
							// if the microArray names are repeated, assign the
							// report name as MicroArrayInfo_MicroArray's
							// names.
							if (isNamesRepeated) {
								// Example: display name "Rep" on an array named "Chip1" gives
								// "Rep_Chip1", so two reports with the same display name do not
								// share a folder.
								reportName = reportName + "_" + array.getName(); //$NON-NLS-1$
							}
							arrNameForPlotFolder = checkSpecialCharsInName(reportName);
							// The last argument is ignored when isCombinedArray is false, because
							// the slide name then comes from array.getName().
							SlideInfo slideinfo = createSlideInfoObjectOfArrayResult(array, eventResult, false,
									arrNameForPlotFolder);
							createImagesFromPlots(slideinfo, arrNameForPlotFolder);
							info.add(array.getName(), slideinfo);
						}
						// writeXML writes the raw XML and its HTML transform next to the plots;
						// deleteRaw then removes the XML unless configured to keep it.
						writeXML(info, tempDir + arrNameForPlotFolder + RAW_XML);
						deleteRaw(tempDir + arrNameForPlotFolder + RAW_XML);
						result = true;

						// With tempDir "C:\QC_Reports\" and folder "Chip1", the path is
						// "C:\QC_Reports\Chip1\QCReport.html", the same file writeXML produces.
						String path = tempDir + arrNameForPlotFolder + RAW_XML.replaceAll(".xml", ".html"); //$NON-NLS-1$ //$NON-NLS-2$
						
						objWspace.set(CGHWorkspaceKeys.OPEN_REPORT_FILENAME, path);
						
						objLogger.debug("QC Report created at location : " + path); //$NON-NLS-1$
						
						CGHUtil.setProgressMessage("hyperlink:" + path, 3); //$NON-NLS-1$
						// In workflow mode, array caches and design data are flushed after each
						// report to keep memory down across many arrays.
						if (CGHUtil.isWorkflowMode()) {
							((MicroArrayBase) array).clearCache();
							array.getDesign().flush();
						}
						eventResult.flush();
					}
				}
				// With more than one event result, the open target becomes the report root folder
				// rather than the last single report.
				if (arrayEventResults.size() > 1) {
					objWspace.set(CGHWorkspaceKeys.OPEN_REPORT_FILENAME, tempDir);
				}
			} catch (FileNotFoundException fnfe) {
				objLogger.error("Error generating QC report. \n" + fnfe); //$NON-NLS-1$
				objLogger.error(new CGHException(1000, fnfe));
				result = false;
				errorCode = 1006;
				return result;
			} catch (Exception e) {
				objLogger.error("Error generating QC report.\n" + new CGHException(1000, e));
				result = false;
			} catch (OutOfMemoryError e) {
				objLogger.error("Generating QC report ran out of memory \n"
						+ new CGHException(1000, e));
				result = false;
				CGHUtil
						.setProgressMessage(
								"<HTML><font color=\"#D7182A\">Generating report has run out of memory. Please try with lesser number of arrays.</font></HTML>",
								3);
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob")); //$NON-NLS-1$

		return result;
	}

	/**
	 * Replaces each of \ / : * ? " < > | and '.' with '_', so "a/b.c" becomes "a_b_c". A name
	 * longer than 150 characters is cut to its first 149. A blank name passes through the replace
	 * calls unchanged, and a null name throws NullPointerException.
	 */
	public static String checkSpecialCharsInName(String arrName) {
		if ((arrName.trim().length() == 0) || arrName.contains("\\") || arrName.contains("/") || arrName.contains(":") //$NON-NLS-1$
				|| arrName.contains("*") || arrName.contains("?") || arrName.contains("\"") || arrName.contains("<") //$NON-NLS-1$ //$NON-NLS-5$
				|| arrName.contains(">") || arrName.contains("|") || arrName.contains(".")) { //$NON-NLS-1$ //$NON-NLS-4$
			arrName = arrName.replace('\\', '_').replace('/', '_').replace(':', '_').replace('*', '_').replace('?', '_')
					.replace('\"', '_').replace('<', '_').replace('>', '_').replace('|', '_').replace('.', '_');
		}
		if (arrName.length() > 150) {
			return arrName.substring(0, 149);
		} else
			return arrName;
	}

	/**
	 * These report options are given fixed values by initializeConditions at the start of each
	 * job.
	 */
	int _reportType = -1;
	int _reportFormat = -1;
	boolean _showIPvsWCEplot;
	boolean _showRIplot;
	boolean _showIntensityHistogram;
	boolean _showLogRatioHistogram;

	/**
	 * Sets the fixed report options and resolves tempDir, ending it with a separator.
	 * "D:\out\report.htm" that is not a directory becomes "D:\out\report\", and an existing
	 * directory "D:\out" becomes "D:\out\". If the key is unset, it uses the platform default
	 * directory plus "QC_Reports" and stores that back in the workspace. That folder is created
	 * later by mkdirs in createImagesFromPlots.
	 */
	private void initializeConditions(WorkSpace workSpace) {
		_reportType = 1;
		_reportFormat = 1;
		_showIPvsWCEplot = true;
		_showRIplot = true;
		_showIntensityHistogram = true;
		_showLogRatioHistogram = true;
		tempDir = (String) workSpace.get(CGHWorkspaceKeys.LAST_QC_REPORT_FILE_PATH);
		if (tempDir != null && tempDir.trim().length() != 0) {
			File dir = new File(tempDir);
			// a report file path ending in ".htm" is turned into a folder of the same name
			if (!dir.isDirectory()) {
				if (!tempDir.endsWith(".htm"))
					tempDir = dir.getAbsolutePath() + File.separator;
				else
					tempDir = tempDir.substring(0, tempDir.lastIndexOf(".")) + File.separator;
			} else if (!tempDir.endsWith(File.separator))
				tempDir += File.separator;

			dir = new File(tempDir);
			if (!dir.exists())
				dir.mkdirs();
		} else {
			File practiceDir = FileSystemView.getFileSystemView().getDefaultDirectory();
			tempDir = new File(practiceDir.getAbsolutePath() + File.separator + "QC_Reports").getAbsolutePath()
					+ File.separator;
			workSpace.set(CGHWorkspaceKeys.LAST_QC_REPORT_FILE_PATH, tempDir);
		}
	}

	/**
	 * Dataset numbers used in the plots. Each one selects the plotColor entry at the same index: 1
	 * blue, 2 red, 6 light blue, 7 cyan, 8 light gray, 9 orange, 10 black, and 0 for the reference
	 * lines.
	 */
	private static int ZERO_LINES = 0;
	private static int SIGNIFICANT_SET_P_LESSTHAN_001 = 1;
	private static int BOUND_SET = 2;
	private static int SIGNIFICANT_SET_P_001_005 = 6;
	private static int SIGNIFICANT_SET_P_005_01 = 7;
	private static int SIGNIFICANT_SET_P_GREATERTHAN_01 = 8;
	private static int CONTROL_SET = 9;
	private static int NORMAL_SET = 10;
	/**
	 * Output root ending in a separator; null until initializeConditions runs.
	 */
	private String tempDir = null;

	/**
	 * Builds the SlideInfo for one array from the design id, R-squared, dLR spread, segment and
	 * bound-gene counts, and probe counts. Along the way it creates the four plot fields and fills
	 * them probe by probe, chromosome by chromosome, with the chromosome list taken from the event
	 * result.
	 */
	private SlideInfo createSlideInfoObjectOfArrayResult(IMicroArray array, EventResult eventResult,
			boolean isCombinedArray, String arrayMndtory) throws CGHException, IncompleteImportException {
		int probeCnt = 0;
		float dLRspread = 0;
		long segmentCnt;
		long geneCount = 0;
		final float SIGNIFICANT_THRESHOLD_VALUE = (float) 0.001;
		// Combined arrays add the array id to each file name, e.g. "IPvsWCE_42.png", so plots of
		// different sub-arrays cannot collide.
		String ipvswcetitle = "IPvsWCE" + (isCombinedArray ? "_" + array.getId() : "") + ".png";
		String RIplottitle = "RI" + (isCombinedArray ? "_" + array.getId() : "") + ".png";
		String IHistoplottitle = "Ihisto" + (isCombinedArray ? "_" + array.getId() : "") + ".png";
		String RHistoplottitle = "Rhisto" + (isCombinedArray ? "_" + array.getId() : "") + ".png";

		float rSquaredval;
		SlideInfo slideinfo = new SlideInfo();
		slideinfo.setAmadid(array.getDesignIdentifier());
		slideinfo.setSlideName(isCombinedArray ? arrayMndtory : array.getName());
		// Order matters: createImagesFromPlots gives the bitmap legend to entries 0 and 1, which
		// are the IP vs WCE plot and the ratio-vs-intensity plot.
		slideinfo.addPlot(IP_VS_WCE, LEGEND, ipvswcetitle);
		slideinfo.addPlot(RATIO_VS_INTENSITY, LEGEND, RIplottitle);
		slideinfo.addPlot(INTENSITY_DISTRIBUTION, LEGEND, IHistoplottitle);
		slideinfo.addPlot(LOG_RATIO_DISTRIBUTION, LEGEND, RHistoplottitle);
		rSquaredval = slideinfo.calculateRsquared(array);
		slideinfo.setRsquared(rSquaredval);
		dLRspread = InterQuartileRange.compute_dLRspread(array, 0);

		slideinfo.setDLRSpread(dLRspread);
		segmentCnt = computeSegments(array, eventResult);
		slideinfo.setSegmentCnt(segmentCnt);
		geneCount = computeBoundGenes(array, eventResult);
		slideinfo.setBoundGeneCnt(geneCount);
		int nbrOfControlProbes = 0;
		// The control-probe result may come back as a float array or as a list; any other type
		// leaves the count at 0.
		Object controlSignals = array.getRedSignalValue("ControlProbes", -1, -1, true, true, true, false, true);

		if (controlSignals instanceof float[]) {
			nbrOfControlProbes = ((float[]) controlSignals).length;
		} else if (controlSignals instanceof ArrayList) {
			nbrOfControlProbes = ((ArrayList) controlSignals).size();
		}
		controlSignals = null;
		int totalBoundProbes = 0;
		int totalSignificantprobes = 0;
		int nbrOfProbesSpotted = 0;

		// arrays of plot
		plot_IPvsWCE = new Plot();
		plot_RI = new Plot();
		plot_Ihisto = new Histogram();
		plot_Rhisto = new Histogram();

		// Axes, ranges and colours are set before any point is added.
		setPlotProperties(plot_IPvsWCE, plot_RI, plot_Ihisto, plot_Rhisto);

		String[] chrList = eventResult.getChrNames();
		int chrNo = chrList.length;
		float[] ip, wce, idepratio;
		boolean[] isBoundRegion;
		for (int i = 0; i < chrNo; i++) {
			// The five per-chromosome arrays are read as parallel by index; the loop length comes
			// from ip, so the others must be at least as long.
			ip = array.getNormalizedRedSignalValue(-1, false, chrList[i], true, true);
			wce = array.getNormalizedGreenSignalValue(-1, false, chrList[i], true, true);
			idepratio = array.getNormalizedSignalRatioLOG(-1, chrList[i], false, false, true, true);
			isBoundRegion = eventResult.getIsBoundRegion(chrList[i]);
			float[] pbarX = eventResult.getPBarX(chrList[i]);

			nbrOfProbesSpotted += ip.length;
			for (int qcrow = 0; qcrow < ip.length; qcrow++) {
				// A zero signal is replaced by 1 so that log10 gives 0 instead of negative
				// infinity on the histogram and log axes.
				float ipval = (Math.abs(ip[qcrow]) <= 0) ? 1 : ip[qcrow];
				float wceval = (Math.abs(wce[qcrow]) <= 0) ? 1 : wce[qcrow];

				// Intensity histogram datasets 2 and 5 draw IP in red and WCE in green; the ratio
				// histogram uses dataset 1 (blue). Ratios go into the histogram even when NaN or
				// infinite.
				plot_Ihisto.addPoint(2, log10(ipval));
				plot_Ihisto.addPoint(5, log10(wceval));
				plot_Rhisto.addPoint(1, idepratio[qcrow]);

				// Strictly below 0.001 counts as significant; a p-value equal to the threshold
				// does not.
				if (pbarX[qcrow] < SIGNIFICANT_THRESHOLD_VALUE) {
					totalSignificantprobes++;
				}
				float avgIntensity = 0;
				// Combined intensity is the length of the (ip, wce) vector: ip 3 and wce 4 give 5.
				// Values below 1 are raised to 1 so the log x axis stays at 0 or above.
				avgIntensity = (float) Math.sqrt(ipval * ipval + wceval * wceval);

				if (Math.abs(avgIntensity) < 1) {
					avgIntensity = 1.0f;
				}
				int dataset = 0;
				// A bound probe is counted and drawn in the red BOUND_SET, and is then drawn again
				// in its p-value set below.
				if (isBoundRegion[qcrow]) {
					dataset = BOUND_SET;
					totalBoundProbes++;

					plot_IPvsWCE.addPoint(dataset, wceval, ipval, false);

					if (!Float.isInfinite(idepratio[qcrow]) && !Float.isNaN(idepratio[qcrow])) {
						plot_RI.addPoint(dataset, avgIntensity, idepratio[qcrow], false);
					}
				}
				boolean isControlRow = false;
				if (isControlRow) {
					dataset = CONTROL_SET;
				} else {
					// The p-value chooses the colour set through getDataSetforPvalue.
					dataset = getDataSetforPvalue(pbarX[qcrow]);
				}
				plot_IPvsWCE.addPoint(dataset, wceval, ipval, false);

				if (!Float.isInfinite(idepratio[qcrow]) && !Float.isNaN(idepratio[qcrow])) {
					plot_RI.addPoint(dataset, avgIntensity, idepratio[qcrow], false);
				}
			}
		}
		slideinfo.setBoundProbes(totalBoundProbes);
		// Total probes are the spotted probes over all chromosomes plus the control probes, e.g.
		// 40000 + 500 = 40500.
		probeCnt = (nbrOfProbesSpotted + nbrOfControlProbes);
		slideinfo.setProbeCnt(probeCnt);
		slideinfo.setSignificantprobes(totalSignificantprobes);
		return slideinfo;
	}

	/**
	 * Returns 0 when either argument is null or when the computation throws; the exception is
	 * logged and not rethrown.
	 */
	private long computeSegments(IMicroArray array, EventResult eventResult) {
		long segments = 0;
		if (array != null && eventResult != null) {
			SegmentComputer segmentComputer = new SegmentComputer(array, eventResult);
			try {
				segmentComputer.startComputing(false);
				segments = segmentComputer.getSegmentCount();
			} catch (Exception e) {
				objLogger.error("Could not Calculate Segments for Microarray :" + array.getName() + "\n" + e.toString());
			}
		}
		return segments;
	}

	/**
	 * The bound-gene count is the size of the list returned by startComputing(1); it is 0 for null
	 * input or when an exception is logged.
	 */
	private long computeBoundGenes(IMicroArray array, EventResult eventResult) {
		long geneCount = 0;
		if (array != null && eventResult != null) {
			GeneComputer geneComputer = new GeneComputer(array, eventResult);
			try {
				geneCount = geneComputer.startComputing(1).size();

			} catch (Exception e) {
				objLogger.error("Could not Calculate Segments for Microarray :" + array.getName() + "\n" + e.toString());
			}
		}
		return geneCount;
	}

	/**
	 * Maps a p-value to a dataset number: 0.0005 gives 1, 0.003 gives 6, 0.007 gives 7, and 0.02
	 * gives 8. NaN matches none of the comparisons and ends in NORMAL_SET.
	 */
	private int getDataSetforPvalue(float pval) {
		int dataset = NORMAL_SET;
		int interval = 0;
		if (pval < 0.001) {
			interval = SIGNIFICANT_SET_P_LESSTHAN_001;
		} else if (pval > 0.001 && pval < 0.005)
			interval = SIGNIFICANT_SET_P_001_005;
		else if (pval > 0.005 && pval < 0.01)
			interval = SIGNIFICANT_SET_P_005_01;
		else if (pval > 0.01) {
			interval = SIGNIFICANT_SET_P_GREATERTHAN_01;
		} else {
			interval = NORMAL_SET;
		}
		dataset = interval;
		return dataset;
	}

	/**
	 * Each image is 365 by 365 pixels, with a square 290-pixel plot area offset 50 pixels in x and
	 * 40 in y.
	 */
	private static int IMAGE_SIZE_X = 365;
	private static int IMAGE_SIZE_Y = 365;
	private static int BORDER_X = 50;
	private static int BORDER_Y = 40;
	private static int ACTUAL_PLOT_SIZE_X = 290;
	private static int ACTUAL_PLOT_SIZE_Y = 290;

	/**
	 * Shared between createSlideInfoObjectOfArrayResult, which creates and fills these plots, and
	 * createImagesFromPlots, which exports them; doJob resets them to null before each array.
	 */
	private Plot plot_IPvsWCE = null;
	private Plot plot_RI = null;
	private Histogram plot_Ihisto = null;
	private Histogram plot_Rhisto = null;

	/**
	 * Configures all four plots with the same size, plot area and colour table. On the log axes,
	 * ticks sit at log10 positions, so tick 1 is labelled "10" and the range 0 to 5 spans 1 to
	 * 100000. Dataset 0 gets no marks, so the reference lines added later show as lines only.
	 */
	private void setPlotProperties(Plot plot_IPvsWCE, Plot plot_RI, Histogram plot_Ihisto, Histogram plot_Rhisto) {

		plot_IPvsWCE.setSize(IMAGE_SIZE_X, IMAGE_SIZE_Y);
		plot_IPvsWCE.setPlotRectangle(new Rectangle(BORDER_X, BORDER_Y, ACTUAL_PLOT_SIZE_X, ACTUAL_PLOT_SIZE_X));
		plot_IPvsWCE.setMarksStyle("various", BOUND_SET); //$NON-NLS-1$
		plot_IPvsWCE.setMarksStyle("points"); //$NON-NLS-1$
		plot_IPvsWCE.setMarksStyle("none", 0); //$NON-NLS-1$
		plot_IPvsWCE.setXLabel("WCE");
		plot_IPvsWCE.setYLabel("IP");
		plot_IPvsWCE.setYLog(true);
		plot_IPvsWCE.setXLog(true);
		plot_IPvsWCE.addXTick("10", 1);
		plot_IPvsWCE.addXTick("100", 2);
		plot_IPvsWCE.addXTick("1000", 3);
		plot_IPvsWCE.addXTick("10000", 4);
		plot_IPvsWCE.addXTick("100000", 5);
		plot_IPvsWCE.setXRange(0, 5);
		plot_IPvsWCE.setYRange(0, 5);
		plot_IPvsWCE.addYTick("10", 1);
		plot_IPvsWCE.addYTick("100", 2);
		plot_IPvsWCE.addYTick("1000", 3);
		plot_IPvsWCE.addYTick("10000", 4);
		plot_IPvsWCE.addYTick("100000", 5);
		plot_IPvsWCE.setColor(true);
		plot_IPvsWCE.setColors(plotColor);

		plot_RI.setSize(IMAGE_SIZE_X, IMAGE_SIZE_Y);
		plot_RI.setPlotRectangle(new Rectangle(BORDER_X, BORDER_Y, ACTUAL_PLOT_SIZE_X, ACTUAL_PLOT_SIZE_X));
		plot_RI.setMarksStyle("various", BOUND_SET); //$NON-NLS-1$
		plot_RI.setMarksStyle("points"); //$NON-NLS-1$
		plot_RI.setXLabel("Intensity");
		plot_RI.setYLabel("Enrichment ratio (log2 scale)");
		plot_RI.addYTick("-6", -6);
		plot_RI.addYTick("-5", -5);
		plot_RI.addYTick("-4", -4);
		plot_RI.addYTick("-3", -3);
		plot_RI.addYTick("-2", -2);
		plot_RI.addYTick("-1", -1);
		plot_RI.addYTick("0", 0);
		plot_RI.addYTick("1", 1);
		plot_RI.addYTick("2", 2);
		plot_RI.addYTick("3", 3);
		plot_RI.addYTick("4", 4);
		plot_RI.addYTick("5", 5);
		plot_RI.addYTick("6", 6);
		plot_RI.addYTick("7", 7);
		plot_RI.setXLog(true);
		plot_RI.addXTick("10", 1);
		plot_RI.addXTick("100", 2);
		plot_RI.addXTick("1000", 3);
		plot_RI.addXTick("10000", 4);
		plot_RI.addXTick("100000", 5);
		plot_RI.setColor(true);
		plot_RI.setColors(plotColor);

		plot_Ihisto.setSize(IMAGE_SIZE_X, IMAGE_SIZE_Y);
		plot_Ihisto.setPlotRectangle(new Rectangle(BORDER_X, BORDER_Y, ACTUAL_PLOT_SIZE_X, ACTUAL_PLOT_SIZE_X));
		// Bins are 0.15 log10 units wide and offset by 0.5.
		plot_Ihisto.setBinWidth(0.15);
		plot_Ihisto.setBinOffset(0.5);
		plot_Ihisto.setColor(true);
		plot_Ihisto.addXTick("10", 1);
		plot_Ihisto.addXTick("100", 2);
		plot_Ihisto.addXTick("1000", 3);
		plot_Ihisto.addXTick("10000", 4);
		plot_Ihisto.addXTick("100000", 5);
		plot_Ihisto.setXLabel("log10 Intensities");
		plot_Ihisto.setColors(plotColor);

		plot_Rhisto.setSize(IMAGE_SIZE_X, IMAGE_SIZE_Y);
		plot_Rhisto.setPlotRectangle(new Rectangle(BORDER_X, BORDER_Y, ACTUAL_PLOT_SIZE_X, ACTUAL_PLOT_SIZE_X));
		plot_Rhisto.setBinWidth(0.1);
		// The x values are log2 ratios, so tick -2 is labelled 0.25 and tick 2 is labelled 4; the
		// range shows ratios from a quarter to four times.
		plot_Rhisto.addXTick("0.25", -2);
		plot_Rhisto.addXTick("0.5", -1);
		plot_Rhisto.addXTick("1", 0);
		plot_Rhisto.addXTick("2", 1);
		plot_Rhisto.addXTick("4", 2);
		plot_Rhisto.setXRange(-2, 2);
		plot_Rhisto.setColor(true);
		plot_Rhisto.setColors(plotColor);
	}

	/**
	 * Indexed by dataset number; entries 3 to 5 and 11 belong to no dataset set in this class.
	 */
	private static Color[] plotColor = new Color[] { Color.CYAN, Color.BLUE, Color.RED, Color.GREEN, Color.GREEN,
			Color.GREEN, new Color(100, 100, 255), Color.CYAN, Color.LIGHT_GRAY, Color.ORANGE, Color.BLACK,
			new Color(91, 172, 98) };

	/**
	 * Converts through natural logarithms, so log10(1000) is about 3; 0 gives negative infinity
	 * and a negative value gives NaN.
	 */
	public static float log10(float x) {
		return (float) (Math.log(x) / Math.log(10));
	}

	/**
	 * Creates the plot folder under tempDir (mkdirs also creates tempDir itself) and exports each
	 * plot listed in the SlideInfo as a PNG there. It then waits for the histogram's completion
	 * marker, copies the legend bitmap, and queues a restore of the application look and feel. An
	 * exception on one plot is logged and the remaining plots are still exported.
	 */
	private void createImagesFromPlots(SlideInfo objSlideinfo, String filepath) throws InterruptedException,
			InvocationTargetException {
		File dir = new File(tempDir + filepath + File.separator);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		ArrayList<PlotInfo> plotlist = objSlideinfo.getPlots();
		for (int i = 0; i < plotlist.size(); i++) {
			PlotInfo plotinfo = plotlist.get(i);

			try {
				if (plotinfo.getPlotTitle().equals("IP vs WCE")) {
					// Adds a diagonal reference line from (1,1) to (100000,100000), where IP
					// equals WCE.
					plot_IPvsWCE.addPoint(ZERO_LINES, 1, 1, false);
					plot_IPvsWCE.addPoint(ZERO_LINES, 100000, 100000, true);
					exportAsImage(plot_IPvsWCE, dir.getAbsolutePath() + File.separator + plotinfo.getPlotFileName(),
							false);
				} else if (plotinfo.getPlotTitle().equals("Enrichment ratio (logscale) vs Intensity")) {
					plot_RI.addPoint(ZERO_LINES, 1, 0, false);
					// With a log x axis the auto range is held in log10 units, so 10 to that power
					// turns its upper end back into an intensity; the result is a horizontal line
					// at ratio 0 across the data.
					plot_RI.addPoint(ZERO_LINES, Math.pow(10, plot_RI.getXAutoRange()[1]), 0, true);
					exportAsImage(plot_RI, dir.getAbsolutePath() + File.separator + plotinfo.getPlotFileName(), false);
				} else if (plotinfo.getPlotTitle().equals("Normalized Intensity Distribution")) {
					exportAsImage(plot_Ihisto, dir.getAbsolutePath() + File.separator + plotinfo.getPlotFileName(),
							false);
				} else if (plotinfo.getPlotTitle().equals("Normalized Ratio(log2) Distribution")) {
					exportAsImage(plot_Rhisto, dir.getAbsolutePath() + File.separator + plotinfo.getPlotFileName(),
							true);
				}
			} catch (Exception e) {
				objLogger.error(e);
			}
		}

		// wait up to five seconds for the "done" marker written after the last plot
		File doneFile = new File(dir.getAbsoluteFile() + File.separator
				+ "done"); //$NON-NLS-1$
		int counter = 0;
		// The marker is checked before each one-second sleep, and it is deleted once found so that
		// the next array's wait does not match an old marker.
		while (true) {
			if (doneFile.exists()) {
				doneFile.delete();
				break;
			}
			counter++;
			Thread.sleep(1000);
			if (counter == 5) {
				break;
			}
		}
		// The bitmap legend goes only to the first two plots, matching the addPlot order in
		// createSlideInfoObjectOfArrayResult.
		if (copyLegendFile(dir)) {
			objSlideinfo.getPlots().get(0).setLegend(LEGEND_BMP);
			objSlideinfo.getPlots().get(1).setLegend(LEGEND_BMP);
		}

		changeLookNFeel(true);
	}

	/**
	 * Both branches post the change with invokeLater, so this method returns before the look and
	 * feel actually changes.
	 */
	private void changeLookNFeel(boolean isChangeToAppLook) {
		// change the look and feel to the application's look and feel
		if (isChangeToAppLook) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					CGHAnalyticsApp.setlookAndFeel();
				}
			});
		}
		// change the look and feel to the system look and feel
		else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					} catch (Exception lfe) {
						// Ignore. use default.
					}
				}
			});
		}
	}

	/**
	 * The export wraps the plot in a PlotFrame, prints it into an image the size of the plot, and
	 * writes a PNG. Outside workflow mode, the helper thread only posts the export to the Swing
	 * event thread, so join waits for the posting and not for the file. In workflow mode, the
	 * export runs on its own thread and join waits for it to finish.
	 */
	private void exportAsImage(final Component plot, final String filename, final boolean isExportHistogram)
			throws InterruptedException, InvocationTargetException {
		final Runnable runnableExportImage = new Runnable() {
			public void run() {
				PlotFrame frame = new PlotFrame("", (PlotBox) plot);

				Dimension imagedimension = frame.plot.getSize();
				BufferedImage scratchImage = new BufferedImage((int) imagedimension.getWidth(), (int) imagedimension
						.getHeight(), BufferedImage.TYPE_3BYTE_BGR);

				Graphics2D scratchgraphic = scratchImage.createGraphics();

				scratchgraphic.setColor(Color.BLACK);
				scratchgraphic.drawLine(0, 0, (int) imagedimension.getWidth(), (int) imagedimension.getHeight());

				frame.plot.print(scratchgraphic);

				try {
					File f = new File(filename);
					ImageIO.write(scratchImage, "png", f);
					objLogger.debug("Image file written: " + filename);
					// signal completion with a "done" marker file
					if (isExportHistogram) {
						// The flag is true only for the ratio histogram, which is last in the plot
						// order. Since invokeLater tasks run in posting order, its marker means
						// the earlier exports have already run.
						FileWriter fw = new FileWriter(f.getParent() + File.separator + "done");
						fw.write("done");
						fw.flush();
						fw.close();
					}
				} catch (IOException exd) {
					objLogger.error(exd);
				}
			}
		};
		if (!CGHUtil.isWorkflowMode()) {
			Thread writeThread = new Thread() {
				public void run() {
					try {
						SwingUtilities.invokeLater(runnableExportImage);
					} catch (Exception ie) {
						objLogger.error(ie);
					}
				}
			};
			writeThread.setPriority(Thread.MAX_PRIORITY);
			writeThread.start();
			writeThread.join();
		} else {
			// Create a new makeplot thread
			Thread makePlot = new Thread(runnableExportImage);
			makePlot.setPriority(Thread.MAX_PRIORITY);
			makePlot.start();
			makePlot.join();
		}
	}

	/**
	 * Looks up "legend.bmp" relative to the Navigator class's package and copies it in 16 KB
	 * chunks. Returns false if the resource is missing or any exception is raised.
	 */
	private boolean copyLegendFile(File plotFolder) {
		boolean isFileWritten = false;
		InputStream legendStream = Navigator.class.getResourceAsStream("legend.bmp");
		if (legendStream != null) {
			BufferedInputStream bufInputStream = new BufferedInputStream(legendStream);

			BufferedOutputStream bufOutputStream = null;
			try {
				bufOutputStream = new BufferedOutputStream(new FileOutputStream(plotFolder.getAbsolutePath()
						+ File.separator + LEGEND_BMP));

				byte[] bytes = new byte[16384];

				int length;
				while ((length = bufInputStream.read(bytes)) > 0) {
					bufOutputStream.write(bytes, 0, length);
				}

				bufOutputStream.close();
				bufInputStream.close();
				legendStream.close();

				isFileWritten = true;
			} catch (Exception e) {
				objLogger.error("Could not write legend.bmp in output folder.");
			}
		}
		return isFileWritten;
	}

	/**
	 * Method to write to XMl and transform it to the HTML report.
	 * 
	 * @param info
	 * @param xmlWorkFile
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public void writeXML(SlideInfos info, String xmlWorkFile)
			throws IOException {

		// The stylesheet path comes from a property; the default is a relative path, which
		// FileReader resolves against the working directory.
		String xsltFile = CGHUtil.getProperty("QC_REPORT_XSLT", "config/QCReport.xslt"); //$NON-NLS-1$ //$NON-NLS-2$
		// Initialize a namespace for our XML document.
		Namespace[] ns = new Namespace[1];
		ns[0] = Namespace.getNamespace("cans", "http://www.opengenomics.com/ChIPAnalytics.aspx"); //$NON-NLS-1$ //$NON-NLS-2$

		FileOutputStream fs = new FileOutputStream(xmlWorkFile);
		OutputStreamWriter out = new OutputStreamWriter(fs, "UTF-8");
		BufferedWriter buffout = new BufferedWriter(out);
		XmlWriter xmlwriter = new XmlWriter(buffout, 2, ns, false);
		xmlwriter.outputStartTag("QCReport", null);
		xmlwriter.outputBothTags("name", null, CGHMessages.getMessage(21381)
				+ " \u2013 ChIP Module QC Report", true, false, true);
		Timestamp currentTimestamp = new Timestamp(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		xmlwriter.outputBothTags("CreatedOn", null, sdf.format(currentTimestamp), true, false, true);
		xmlwriter.outputStartTag("Summary", null);
		// doJob passes a SlideInfos holding one slide, so these totals equal that slide's own
		// figures.
		xmlwriter.outputBothTags("NumberofSlides", null, String.valueOf(info.getSlideCount()), true, false, true);
		xmlwriter.outputBothTags("TotalProbes", null, String.valueOf(info.getTotalProbeCnt()), true, false, true);
		xmlwriter.outputBothTags("SignificantProbes", null, String.valueOf(info.getTotalSignificantprobes()), true,
				false, true);
		xmlwriter.outputBothTags("BoundProbes", null, String.valueOf(info.getTotalBoundProbes()), true, false, true);
		xmlwriter.outputBothTags("Segments", null, "Total bound segments = " + String.valueOf(info.getTotalSegmentCnt())
				+ ", corresponding to " + String.valueOf(info.getTotalBoundGeneCnt()) + " bound genes.", true, false,
				true);

		xmlwriter.outputStartTag("Normalisations", null);

		final String[] NORMALIZATION_DEFAULT_ARR = new String[] { "BlankSubtraction Normalization",
				"Intra-Array DyeBiased Normalization", "Inter-Array Median Normalization" };

		WorkSpace objWkSpace = WorkSpace.getInstance();
		Boolean isFEOutputOn = (Boolean) objWkSpace.get(CGHWorkspaceKeys.FE_OUTPUT_FLAG);
		// When the FE output flag is on, it is the only normalization listed and the individual
		// flags are not read. A missing flag counts as off.
		if (isFEOutputOn != null && isFEOutputOn) {
			xmlwriter.outputBothTags("Normalization", null, "FE Normalization Output", true, false, true);
		} else {
			Boolean isNormalizationOn = (Boolean) objWkSpace.get(CGHWorkspaceKeys.BLANK_SUB_NORM_FLAG);

			if (isNormalizationOn != null && isNormalizationOn) {
				xmlwriter.outputBothTags("Normalization", null, NormBlankSubtractionParameterDialog
						.getNormalizationName(), true, false, true);
			}

			isNormalizationOn = (Boolean) objWkSpace.get(CGHWorkspaceKeys.INTRA_ARRAY_DYEBIAS_FLAG);
			if (isNormalizationOn != null && isNormalizationOn) {
				xmlwriter.outputBothTags("Normalization", null, NormIntraArrayDyeBiasMedianParamDialog
						.getNormalizationName(), true, false, true);
			}

			isNormalizationOn = (Boolean) objWkSpace.get(CGHWorkspaceKeys.INTER_ARRAY_MEDIAN_NORM_FLAG);
			if (isNormalizationOn != null && isNormalizationOn) {
				xmlwriter.outputBothTags("Normalization", null, NormInterArrayMedianNormalization
						.getNormalizationName(), true, false, true);
			}

			isNormalizationOn = (Boolean) objWkSpace.get(CGHWorkspaceKeys.INTRA_ARRAY_LOWESS_FLAG);
			if (isNormalizationOn != null && isNormalizationOn) {
				xmlwriter.outputBothTags("Normalization", null,
						NormIntraArrayLowessIntensityDependentNormalization.getNormalizationName(), true, false, true);
			}
			isNormalizationOn = (Boolean) objWkSpace.get(CGHWorkspaceKeys.VARIANCE_STABILIZATION_FLAG);
			if (isNormalizationOn != null && isNormalizationOn) {
				xmlwriter.outputBothTags("Normalization", null, VarianceStabilizationNormaliser.getNormalizationName(),
						true, false, true);
			}
		}

		xmlwriter.outputEndTag("Normalisations");

		xmlwriter.outputStartTag("Errormodels", null);
		Boolean isErrormodelOn = (Boolean) objWkSpace.get(CGHWorkspaceKeys.FE_ERROR_MODEL_OUTPUT);
		// The FE error-model flag is checked first; otherwise the Whitehead model is reported.
		if (isErrormodelOn != null && isErrormodelOn) {
			xmlwriter.outputBothTags("Errormodel", null, "FE Error Model Output", true, false, true);
		} else {
			xmlwriter.outputBothTags("Errormodel", null, "Whitehead Error Model", true, false, true);
		}
		xmlwriter.outputEndTag("Errormodels");

		xmlwriter.outputStartTag("Eventmodels", null);
		// Indexes 0, 1 and 2 each name a model; any other value, including -1, leaves the
		// Eventmodels element empty.
		int selectedAlgorithm = CGHUtil.getSelectedChIPAlgoIndex();

		if ((selectedAlgorithm != -1) && (selectedAlgorithm == 0))// classic algo
		{
			xmlwriter.outputBothTags("Eventmodel", null, "Whitehead Per-Array Neighbourhood Model", true, false, true);
		} else if (selectedAlgorithm != -1 && selectedAlgorithm == 1)// modified algo
		{
			xmlwriter.outputBothTags("Eventmodel", null, "Whitehead Per-Array Neighbourhood Model (Modified)", true,
					false, true);
		} else if (selectedAlgorithm != -1 && selectedAlgorithm == 2)// pdsd 2.1
		{
			xmlwriter.outputBothTags("Eventmodel", null, "Pre-defined Peak Shape detection v2.1", true, false, true);
		}
		xmlwriter.outputEndTag("Eventmodels");

		xmlwriter.outputEndTag("Summary");
		// Summary Ops end tag
		xmlwriter.outputStartTagML("ArrayDetails", null);

		Set keys = info.getKeySet();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			String slideName = (String) iter.next();
			SlideInfo si = info.getSlide(slideName);

			xmlwriter.outputStartTagML("Slide", null);
			String tempslideName = si.getSlideName();
			// A combined slide name such as "1. A|2. B|" produces an empty name element followed
			// by "1. A" and "2. B"; StringTokenizer skips the empty trailing token.
			if (tempslideName.indexOf("|") != -1) {
				StringTokenizer st = new StringTokenizer(tempslideName, "|");
				xmlwriter.outputBothTags("name", null, "", true, false, true);
				while (st.hasMoreTokens()) {
					xmlwriter.outputBothTags("name", null, String.valueOf(st.nextToken()), true, false, true);
				}
			} else {
				xmlwriter.outputBothTags("name", null, String.valueOf(si.getSlideName()), true, false, true);
			}
			xmlwriter.outputBothTags("ProbeCnt", null, String.valueOf(si.getProbeCnt()), true, false, true);
			xmlwriter.outputBothTags("SignificantProbes", null, String.valueOf(si.getSignificantprobes()), true, false,
					true);
			xmlwriter.outputBothTags("BoundProbes", null, String.valueOf(si.getBoundProbes()), true, false, true);

			String dlrval = String.valueOf(si.getDLRSpread());
			// Strings longer than seven characters are cut to six: "0.123456789" becomes "0.1234",
			// while "0.12345" is kept as it is.
			if (dlrval.length() > 7) {
				dlrval = dlrval.substring(0, 6);
			}
			xmlwriter.outputBothTags("DLRSpread", null, dlrval, true, false, true);

			String rsquaredval = String.valueOf(si.getRsquared());
			if (rsquaredval.length() > 7) {
				rsquaredval = rsquaredval.substring(0, 6);
			}
			xmlwriter.outputBothTags("Rsquared", null, rsquaredval, true, false, true);

			xmlwriter.outputStartTag("Plots", null);

			List plotlist = si.getPlots();
			for (int k = 0; k < plotlist.size(); k++) {
				PlotInfo plotinf = (PlotInfo) plotlist.get(k);
				xmlwriter.outputStartTag("Plot", null);
				final String title = plotinf.getPlotTitle();
				xmlwriter.outputBothTags("Title", null, title, true, false, true);

				xmlwriter.outputBothTags("Legend", null, plotinf.getLegend(), true, false, true);
				xmlwriter.outputBothTags("PlotFilename", null, plotinf.getPlotFileName(), true, false, true);
				xmlwriter.outputEndTag("Plot");
			}
			xmlwriter.outputEndTag("Plots");

			xmlwriter.outputEndTag("Slide");
		}
		xmlwriter.outputEndTag("ArrayDetails");
		xmlwriter.outputEndTag("QCReport");
		xmlwriter.close();

		// The stylesheet is opened only after the XML writer has closed, so the transform reads
		// the complete file.
		FileReader fReader = new FileReader(xsltFile);

		BufferedReader buffreader = null;
		try {
			buffreader = new BufferedReader(fReader);
		} catch (Exception e) {
			objLogger.fatal("Internal Error", e); //$NON-NLS-1$
		}
		StreamSource templateSS = null;
		try {
			templateSS = new StreamSource(buffreader);
		} catch (Exception e) {
			objLogger.fatal("Failed to open stylesheet '" + xsltFile + "'", e); //$NON-NLS-1$

			throw new IOException(e.getMessage());
		}

		HashMap parms = new HashMap();

		// The output name comes from replacing the trailing "xml", giving the same QCReport.html
		// path that doJob stores as the report to open.
		BufferedWriter buffwriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(xmlWorkFile
				.replaceAll("xml$", "html")), "UTF-8"));
		StreamResult result = new StreamResult(buffwriter);

		try {
			// Transform failures are rethrown as IOException carrying only the message; doJob's
			// general handler then marks the job as failed.
			XSLTprocessor.doTransform(new StreamSource(new File(xmlWorkFile)), parms, templateSS, result);
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		fs.close();
		out.close();

		buffwriter.close();
		if (buffreader != null) {
			buffreader.close();
		}
		parms = null;
	}

	/**
	 * Runs after writeXML so the transform has already read the raw file; KEEP_XML_REPORT defaults
	 * to false, so by default the XML is removed and only the HTML stays.
	 */
	private void deleteRaw(String xmlfile) {
		// keep the raw XML report only when configured to
		boolean iskeepXMLReport = CGHUtil.getProperty("KEEP_XML_REPORT", false);
		if (!iskeepXMLReport)
			new File(xmlfile).delete();
	}
}
