package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.CustomChrStepGram;
import com.telvizo.labs.cgh.analysis.AberrantInterval;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Writes one chromosome's aberrant intervals to the interval-based report writers, then passes the
 * same intervals to the probe-wise writer when either probe-based or penetrance output is
 * selected.
 */
public class CustomChrTextReportWriter {

	private static Logger objLogger = Logger.getLogger(CustomChrTextReportWriter.class.getName());
	private int noOfGenesToDisplay = CGHUtil.getProperty("NO_OF_GENES_FOR_REPORT", 3);

	WorkSpace ws = null;

	HashMap<String, CustomBufferedWriter> customBufferedWriters = null;

	GenomeBuild genomeBuild = null;
	String chrName = null;
	int chrIndex;

	/**
	 * These flags are static and are read by CustomprobeReportWriter, so they must be set before
	 * writeProbeWiseData is called. Once set to true they are never reset to false here.
	 */
	static boolean isAberProbeBasedReportSelected = false;
	static boolean isPenetraceReportSelected = false;

	CustomBufferedWriter probeBasedReportWriter = null;

	String designID = null;

	public CustomChrTextReportWriter(
			HashMap<String, CustomBufferedWriter> customBufferedWriters,
			GenomeBuild genomeBuild) {
		this.customBufferedWriters = customBufferedWriters;
		this.genomeBuild = genomeBuild;
		ws = WorkSpace.getInstance();
	}

	/**
	 * Returns at once on null or empty input, so nothing is flushed or closed for such a
	 * chromosome. Any exception is logged and swallowed.
	 */
	public void writeIntervals(AberrantInterval[] intervals, String chrName,
			int chrIndex) {

		try {
			if (intervals == null || intervals.length == 0) {
				return;
			}
			int noOfRowsWritten = 0;
			this.chrName = chrName;
			this.chrIndex = chrIndex;

			designID = CustomChrStepGram.designInfo.getDesignId();

			CustomBufferedWriter intervalBasedReportWriter = null;

			if (customBufferedWriters != null) {
				// The probe-based report counts as selected whenever the key is present, even if
				// the value mapped to it is null.
				isAberProbeBasedReportSelected = customBufferedWriters
						.containsKey("probeBased");
				intervalBasedReportWriter = customBufferedWriters
						.get("intervalBased");

				probeBasedReportWriter = customBufferedWriters
						.get("probeBased");
			}

			Object reportFlag = ws.get(CGHWorkspaceKeys.TEXT_PEN_SUMM_REPORT_FLAG);
			if (reportFlag != null && (Boolean) reportFlag == true) {
				isPenetraceReportSelected = true;
			}

			// For a combined writer every inner writer gets the row, but only XLS rows are
			// counted, so a row written to both XML and XLS adds one to the total.
			for (int iCount = 0; iCount < intervals.length; iCount++) {
				if (intervalBasedReportWriter != null) {
					if (intervalBasedReportWriter instanceof CombineXmlXlsBufferedWriter) {
						CustomBufferedWriter cbXLS[] = ((CombineXmlXlsBufferedWriter) intervalBasedReportWriter)
								.getWriters();
						if (cbXLS != null) {
							for (int jCount = 0; jCount < cbXLS.length; jCount++) {

								if ((processInterval(cbXLS[jCount],
										intervals[iCount], genomeBuild))) {
									if (cbXLS[jCount] instanceof XLSBufferedWriter) {
										noOfRowsWritten++;
									}
								}
							}
						}
					} else {
						if (processInterval(intervalBasedReportWriter,
								intervals[iCount], genomeBuild)) {
							noOfRowsWritten++;
						}
					}
				}
			}

			// Counts from every chromosome are summed into this shared total. The increment
			// replaces the boxed Integer with a new object, so the lock is taken on the class,
			// which stays the same for every thread.
			synchronized (WTextReportCombiner.class) {
				WTextReportCombiner.intervalCount += noOfRowsWritten;
			}

			// Call probeWiseDataWriter
			if (isAberProbeBasedReportSelected || isPenetraceReportSelected)
				CustomprobeReportWriter.getInstance().writeProbeWiseData(
						intervals, chrIndex, chrName, designID,
						probeBasedReportWriter, genomeBuild);

			// Every writer is closed after each chromosome. XLS writers are closed fully, while
			// the others are flushed and left without a closing tag so a later stage can combine
			// them.
			if (customBufferedWriters != null) {
				for (HashMap.Entry<String, CustomBufferedWriter> entry : customBufferedWriters
						.entrySet()) {
					CustomBufferedWriter writer = entry.getValue();
					if (writer != null) {
						if (writer instanceof XLSBufferedWriter) {
							// XLS Spreadsheet is handled in close.
							writer.close();
						} else {
							writer.flush();

							// The end tags are written only if at least one row was counted, which
							// keeps the open and close tags paired.
							if (noOfRowsWritten > 0) {
								// XML Specific: End Aberration and Chromosome
								writer.writeEndAberrationsAndChromosome();
							}

							// closing without the closing tag
							writer.closeWithoutTag();
						}
					}
				}
			}
			System.gc();

		} catch (Exception e) {
			System.out.println("Aberration results are null.");
			objLogger.error(new CGHException(1000, e).toString());
		}
	}

	/**
	 * Fills results with each interval's mean for its non-NaN probes, then recurses into the
	 * children, so a nested child overwrites its parent's value. endInd is inclusive.
	 */
	private void getAberrationResultFrom(float[] results, float[] logRatios,
			AberrantInterval interval) {
		if (interval == null)
			return;
		// fill result in range from start to stop
		for (int i = interval.begInd; i <= interval.endInd; i++) {
			if (!Float.isNaN(logRatios[i])) {
				results[i] = interval.mean;
			}
		}
		ArrayList<AberrantInterval> children = interval.children;
		if (children == null || children.size() <= 0)
			return;

		for (AberrantInterval childInterval : children) {
			getAberrationResultFrom(results, logRatios, childInterval);
		}
	}

	/**
	 * Writes one report row for the interval. Returns false, writing nothing, when the mean is
	 * exactly 0.
	 */
	private boolean processInterval(CustomBufferedWriter bw,
			AberrantInterval interval, GenomeBuild genomeBuild)
			throws IOException {

		boolean isNaReportMode = false;
		String valNAReportMode = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_TYPE);
		if (valNAReportMode != null) {
			isNaReportMode = (valNAReportMode.equals("4")) ? true : false;
		}

		String cytobandinfo = genomeBuild.getCytobandInfoStringForInterval(
				interval.begPos, interval.endPos);

		float amplitude = 0;
		float deletion = 0;

		// A mean of exactly 0 falls into the amplitude column, so both values are 0 and the check
		// below skips the row.
		if (interval.mean >= 0.0) {
			amplitude = interval.mean;
		} else {
			deletion = interval.mean;
		}

		// TODO check this condition for flat intervals
		if (deletion == 0.0f && amplitude == 0.0f)
			return false;

		// Gene List
		String[] genes = null;
		try {
			genes = genomeBuild.getRefseqInfo().getSymbolForStartStop(
					interval.begPos, interval.endPos, true);
		} catch (Exception e) {
			System.out.println("chrNAMe = " + chrName);
			objLogger.error(new CGHException(1000, e).toString());
		}

		if (genes == null) {
			genes = new String[0];
		}

		// When this flag is off the gene column is emptied, and for non-PDF output it is removed
		// from the row further down.
		if (!(Boolean) ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT)) {
			genes = new String[0]; // Construct a new string with no data
		}

		// Computing genes string
		int noOfGenesThreshold = bw.isOutPDF ? (genes.length < noOfGenesToDisplay ? genes.length
				: noOfGenesToDisplay)
				: genes.length;
		StringBuilder sb = new StringBuilder();

		for (int jCount = 0; jCount < noOfGenesThreshold; jCount++) {
			sb.append(genes[jCount]);
			if (jCount < (noOfGenesThreshold - 1))
				sb.append(", ");
		}

		if (bw.isOutPDF) {
			int geneLengthInPDF = genes.length; /*
												 * Gene counter for PDF report
												 * alone
												 */
			boolean isMoreGenesPresent = false;
			ArrayList vTracks = ws.getTracks().getAllVisibleTracksForReports(ws.getBuidName());

			// Check if tracks exists.
			if (geneLengthInPDF < noOfGenesToDisplay && vTracks != null
					&& vTracks.size() > 0) {
				int kCount = -1;
				if (sb.length() > 0)
					sb.append(", "); // additional comma for appending extra
										// gene track names
				Iterator<Track> tracksIt = vTracks.iterator();
				while (tracksIt.hasNext()) {
					kCount++;
					// Get Symbol Name for each track
					String[] additionalGeneList = null;

					// Get the track.
					Track track = tracksIt.next();
					if (track.getRefseqInfo(chrName) == null) {
						continue;
					}
					additionalGeneList = track.getRefseqInfo(chrName)
							.getSymbolForStartStop(interval.begPos,
									interval.endPos, true);

					for (int iCount = 0; iCount < additionalGeneList.length; iCount++) {
						sb.append(additionalGeneList[iCount]);
						geneLengthInPDF++;
						if (geneLengthInPDF >= noOfGenesToDisplay) {
							isMoreGenesPresent = true;
							break;
						}
						sb.append(", ");
					}
					if (isMoreGenesPresent) {
						break;
					}
				} // End of while for tracks
				if (sb.length() > 0)
					if ((sb.substring(sb.length() - 2)).equals(", "))
						sb.delete(sb.lastIndexOf(", "), sb.length() - 1);
			}

			if ((genes.length > noOfGenesToDisplay) || isMoreGenesPresent) {
				sb.append("...");
			}
		}

		// The index range is inclusive, so begInd 10 and endInd 14 give 5 probes.
		int noOfProbesInInterval = (interval.endInd - interval.begInd) + 1;

		// The probe count is never reported as 0. It falls back to the interval size and then to
		// 1.
		int nonNanProbes = 1;
		if (CustomChrStepGram.isFlatIntervatSet) {
			nonNanProbes = noOfProbesInInterval;
			if (nonNanProbes == 0) {
				nonNanProbes = 1;
			}
		} else {
			nonNanProbes = interval.numOfNonNaNProbes;
			if (nonNanProbes == 0) {
				if (noOfProbesInInterval > 0) {
					nonNanProbes = noOfProbesInInterval;
				} else {
					nonNanProbes = 1;
				}
			}
		}
		// (IntervalBased Report) Construction list for common properties and to
		// reuse while XML report.


		/*
		 * Interval index
		 * Chr Name
		 * Cytoband info
		 * Start
		 * Stop
		 * No. of non-NaN probes
		 * Log Ratio      --(amplitude)
		 * Log Ratio      --(deletion)
		 * P value
		 * Gene symbol
		 * No. of gene symbols appended by Penetrance Report.
		 */

		String[] intervalBasedLst = {
				String.format("%d", bw.intervalCnt++), // Interval Index
				chrName, // Chromosome name
				cytobandinfo, // Cytoband info
				String.format("%d", interval.begPos), // StartPos
				String.format("%d", interval.endPos), // StopPos
				String.format("%d", nonNanProbes), // No. of non-NaN probes
				String.format("%f", amplitude), // Log Ratio (amplitude)
				String.format("%f", deletion), // Log Ratio (deletion)
				String.format("%.4g", interval.pval), // P value
				sb.toString() // Gene
				};

		if (isNaReportMode) {
			// Index 8 is the P value column.
			intervalBasedLst[8] = "NA";
		}

		if(CustomChrStepGram.isFlatIntervatSet) {
			intervalBasedLst[8] = "NA";
		}
		
		ArrayList<String> intervalBasedList = new ArrayList<String>(
				Arrays.asList(intervalBasedLst));
		// Non-PDF rows get one extra column per visible track, and the column is empty when a
		// track has no data for this chromosome, so columns stay aligned.
		if (!bw.isOutPDF) {
			// Append for Penetrance report. If in PDF remove the default.
			if (!(Boolean) ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT)) {
				// Remove Gene List
				intervalBasedList.remove(intervalBasedList.size() - 1);
			}
			// Iterate through Tracks for Reference symbol
			ArrayList vTracks = ws.getTracks().getAllVisibleTracksForReports(ws.getBuidName());
			if (vTracks != null && vTracks.size() > 0) {
				// Get symbol names.
				int jCount = -1;
				Iterator<Track> tracksIt = vTracks.iterator();
				while (tracksIt.hasNext()) {
					jCount++;
					String symbolName = "";

					// Get Symbol Name for each track
					String[] resultForTrack = null;

					// Get the track.
					Track track = tracksIt.next();
					if (track.getRefseqInfo(chrName) != null) {
						resultForTrack = track.getRefseqInfo(chrName)
								.getSymbolForStartStop(interval.begPos,
										interval.endPos, true);

						for (int iCount = 0; iCount < resultForTrack.length; iCount++) {
							symbolName += resultForTrack[iCount];
							if (iCount < (resultForTrack.length - 1))
								symbolName += ", ";

						}
					}

					intervalBasedList.add(symbolName);
				} // End of while
			}
		}

		// Write in the interval based report
		bw.writeAberration(intervalBasedList.toArray(new String[0]), true);
		return true;
	}

}
