/*
 * Writes a tab-separated, probe-level methylation report from the workspace's design annotation
 * and its selected methylation results, either into one file or into one file per chromosome.
 * doJob starts from a sparse map, which it builds or reuses. Each row of that map holds, for each
 * design, the probe index of one logical probe or -1. doJob loads the annotation columns of every
 * design, then walks the rows and writes annotation, track gene symbols and six value columns per
 * selected array. createFileWithHeaders picks the output layout and opens the first stream through
 * writeHeaderInfo, and resetStreamForChr closes the current stream, deletes a per-chromosome file
 * that got no data row, and opens the next one. The fields stream, abrFoundFlag, perChrReport,
 * pathFormatForPerChr and chrWiseCurrentFilePath carry state between these calls, and
 * designHeadersNames and arrayHeadersNames must be filled before the first header is written.
 */
package com.telvizo.methylation.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WSparseMapCreator;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.methylation.workflow.steps.MethylationFit.MethylationResult;
import com.telvizo.methylation.workflow.steps.MethylationFit.MethylationResults;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WProbeMethylationReportGenerator extends Worker {

	/**
	 * Column separator used for every header and data cell.
	 */
	private static final String TAB = "\t";
	private static Logger objLogger = Logger.getLogger(WProbeMethylationReportGenerator.class
			.getName());
	/**
	 * designHeadersNames comes from ProbeMethylationUtil.getValidHeaderNames and sets the
	 * annotation columns. arrayHeadersNames holds the array ids of the selected results in result
	 * order. writeHeaderInfo reads both, so doJob fills them before it opens the first file.
	 */
	private String[] designHeadersNames = null, arrayHeadersNames = null;

	/**
	 * Number of selected results found while scanning; it sets the size of the per-array arrays
	 * and the number of value groups in each row.
	 */
	private int selectedArrayCount = 0;
	/**
	 * Maps an array id to a boolean[] indexed by probe index, where false means the probe is
	 * filtered out for that array; isindexFilteredOutForArray reads it.
	 */
	private HashMap filterMasks = new HashMap();
	WorkSpace ws = WorkSpace.getInstance();
	/**
	 * isZScore and featureFilterFlag are read once, when the worker is built, so the workspace
	 * must hold them beforehand; isZScore is unboxed in doJob and writeHeaderInfo, so it must not
	 * be null there.
	 */
	Boolean isZScore = (Boolean) ws.get(CGHWorkspaceKeys.IS_METH_ZSCORE_SELECTED);
	Boolean featureFilterFlag = (Boolean) ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
	/**
	 * Directory plus file-name prefix ending in "_", set only in per-chromosome mode;
	 * getPathForChromosome appends the chromosome name and ".xls".
	 */
	private String pathFormatForPerChr = null;
	/**
	 * True once METH_REPORT_FORMAT is "perChromosome"; it makes a chromosome change in doJob
	 * switch to a new file.
	 */
	private boolean perChrReport = false;
	private DataOutputStream stream;
	/**
	 * Set when a data row is written to the current stream and cleared by resetStreamForChr; if it
	 * is still false at a reset, the per-chromosome file just closed is deleted.
	 */
	private boolean abrFoundFlag = false;
	/**
	 * Path last produced by getPathForChromosome; it stays null in single-file mode, so no file is
	 * deleted there.
	 */
	private String chrWiseCurrentFilePath;
	/**
	 * Cache from raw chromosome names to their "chr"-prefixed form, filled by getValidChrName.
	 */
	private HashMap<String, String> validChrNames = new HashMap<String, String>();
	/**
	 * When false, the GeneName annotation value is left out of each data row.
	 */
	private boolean showGenes = false;

	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob..."));
		objLogger.debug("Memory in use at start"
				+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
		// The flag is unboxed here, so the workspace must hold IS_SHOW_GENES_IN_REPORT before
		// doJob runs.
		showGenes = (Boolean) ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT);
		if (featureFilterFlag == null)
			featureFilterFlag = false;

		GenomeBuild genomeBuild = null;
		String[] exportedSparseDesignsIdentifiers = null;
		// Header names depend on the version of the selected experiment; index 0 also serves as
		// the reference column for row counts and index checks.
		designHeadersNames = ProbeMethylationUtil.getValidHeaderNames(ws.getExperiments()
				.getSelectedExperiment().getCghVersion(), ws);
		exportedSparseDesignsIdentifiers = (String[]) ws.get(CGHWorkspaceKeys.SPARSE_KEY);
		String[] selectedArrayDesignNames = ws.getExperiments().getSelectedExperiment()
				.getDesignsForSelectedArrays();

		// Having no selected arrays is not an error: nothing is written and the job reports
		// success.
		if (selectedArrayDesignNames == null || selectedArrayDesignNames.length == 0) {
			objLogger.warn(CGHUtil.getDebugMsg(1010, "No selected Arrays."));
			return true;

		}
		ArrayList sparseMap;
		// For single design
		if (selectedArrayDesignNames.length == 1) {
			// With one design, the sparse map is the identity: row i holds probe i, and the row
			// count is the length of the first header's column. The identifiers are then replaced
			// by the selected design name, so that index 0 resolves below.
			sparseMap = new ArrayList();
			ArrayList designAnnotationDataInfo;
			try {
				designAnnotationDataInfo = ws.getDesigns()
						.getDesignById(selectedArrayDesignNames[0]).getData(
								designHeadersNames[0]);
			} catch (CGHException e) {
				objLogger.fatal(new CGHException(1001, e).toString());
				return false;
			} catch (IncompleteImportException e) {
				objLogger.fatal(e.toString());
				return false;
			}
			if (designAnnotationDataInfo != null) {
				for (int i = 0; i < designAnnotationDataInfo.size(); i++) {
					ArrayList tempRow = new ArrayList();
					tempRow.add(new Integer(i));
					sparseMap.add(tempRow);
				}
			}
			exportedSparseDesignsIdentifiers = selectedArrayDesignNames;
		}
		// For multiple design and intra-array
		else {
			// With several designs, the map is rebuilt when none is cached or when the cached one
			// was made for another set of designs, and SPARSE_KEY is read again so the identifiers
			// match the rebuilt map.
			if (exportedSparseDesignsIdentifiers == null
					|| exportedSparseDesignsIdentifiers.length == 0
					|| !ProbeMethylationUtil.isSameDesigns(
							exportedSparseDesignsIdentifiers, selectedArrayDesignNames)) {
				WSparseMapCreator.createSparseMap(selectedArrayDesignNames);
				exportedSparseDesignsIdentifiers = (String[]) ws.get(CGHWorkspaceKeys.SPARSE_KEY);
			}
			// A change in the intra-array replicate condition needs the map adjusted before it is
			// read from the workspace.
			if (!ProbeMethylationUtil.isSameIntraArrayReplicateCondition(ws))
				WSparseMapCreator.updateSparseMapForIntraReplicate();
			sparseMap = (ArrayList) ws.get(CGHWorkspaceKeys.SPARSE_MAP);
		}
		objLogger.debug("Memory in use after sparse map creation"
				+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
		// allDesignsData maps a design id to a map from header name to column list.
		// featureCountByDesignMap maps a design id to its probe count, after replication when
		// Design.isReplicateOn() is true, and later bounds the probe index used for result values.
		HashMap allDesignsData = new HashMap();
		HashMap featureCountByDesignMap = new HashMap();
		for (int designIndx = 0; designIndx < selectedArrayDesignNames.length; designIndx++) {
			Design tempDesign = ws.getDesigns()
					.getDesignById(exportedSparseDesignsIdentifiers[designIndx]);
			try {
				if (Design.isReplicateOn())
					featureCountByDesignMap.put(exportedSparseDesignsIdentifiers[designIndx],
							tempDesign.getNoOfFeaturesAfterReplication());
				else
					featureCountByDesignMap.put(exportedSparseDesignsIdentifiers[designIndx],
							tempDesign.getNoOfFeatures());
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
			HashMap tempAnnotationDataByHeader = new HashMap();
			try {
				for (int hdrCnt = 0; hdrCnt < designHeadersNames.length; hdrCnt++) {
					// A single design reads getData, which matches the identity map built from
					// getData above; several designs read getUnReplicatedData.
					if (selectedArrayDesignNames.length == 1)
						tempAnnotationDataByHeader.put(designHeadersNames[hdrCnt], tempDesign
								.getData(designHeadersNames[hdrCnt]));
					else
						tempAnnotationDataByHeader.put(designHeadersNames[hdrCnt], tempDesign
								.getUnReplicatedData(designHeadersNames[hdrCnt]));
				}
				allDesignsData.put(exportedSparseDesignsIdentifiers[designIndx],
						tempAnnotationDataByHeader);
			} catch (CGHException e) {
				StackTraceElement stackElements[] = e.getStackTrace();
				for (int k = 0; k < stackElements.length; k++)
					objLogger.fatal(CGHUtil.getDebugMsg(1010, stackElements[k].toString()));
				return false;
			} catch (IncompleteImportException e) {
				objLogger.fatal(e.toString());
				return false;
			}
			tempDesign.flush();
		}
		objLogger.debug("Memory in use after reading design data "
				+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
		// When no results are stored, the outer else sets error 1014.
		AbstractResults abResult = (AbstractResults) ws.get(CGHWorkspaceKeys.METHYLATION_RESULTS);

		int[] selectedResIdsArray = null;
		ArrayList pResultsList = null;
		if (abResult != null) {
			pResultsList = abResult.getResults();
			if (pResultsList == null || pResultsList.size() < 1) {
				errorCode = 1014;
				return false;
			} else {
				selectedResIdsArray = new int[0];
				// The array is sized for all results, but only the first selectedArrayCount slots
				// are filled, each with the position of a selected result. Example: results
				// [selected, not, selected] give [0, 2, 0] and a count of 2.
				selectedResIdsArray = new int[pResultsList.size()];
				int nIdx = -1;
				Iterator pResultsIterator = pResultsList.iterator();
				while (pResultsIterator.hasNext()) {
					nIdx++;
					Result res = (Result) pResultsIterator.next();
					if (!res.isSelected())
						continue;
					selectedResIdsArray[selectedArrayCount++] = nIdx;

					String arrayId = res.getArrayID();
					IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(arrayId);

					// An array missing from the workspace list is looked up through the selected
					// experiment when the inter-array flag is set; every selected array's design
					// must appear among the sparse identifiers, or the job fails.
					if (microArray == null && (Boolean) ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG)) {
						microArray = ws.getSelectedExperiment().getArrayById(arrayId).getArray();
					}
					if (getDesignIndexInSparseMap(exportedSparseDesignsIdentifiers, microArray
							.getDesignIdentifier()) == -1) {
						objLogger.fatal(CGHUtil.getDebugMsg(1010, "Cannot resolve design id"));
						return false;
					}
				}
				objLogger.debug("Memory in use after reading array data "
						+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
								.freeMemory()));

				// headers names for Selected Parameters
				arrayHeadersNames = new String[selectedArrayCount];
				// These ids are turned into display names when writeHeaderInfo writes the first
				// header line.
				for (int hn = 0; hn < arrayHeadersNames.length; hn++) {
					String arrayId = ((Result) pResultsList.get(selectedResIdsArray[hn]))
							.getArrayID();
					arrayHeadersNames[hn] = arrayId;
				}

				// Write Array dataBuffer into txt files.
				StringBuffer dataBuffer = null;
				Integer mapDesignsInfo[] = null;
				String currentChromosomeStr = null;

				String tempChr;

				try {
					// The first file is named after a chromosome. The default is "chr1", replaced
					// by the first ChrName value of each design that row 0 maps, so the last
					// mapped design wins. Example: row 0 = [-1, 5] uses design 1's first ChrName.
					// The genome build is loaded for that chromosome.
					tempChr = "chr1";
					mapDesignsInfo = (Integer[]) ((ArrayList) sparseMap.get(0))
							.toArray(new Integer[0]);
					for (int k = 0; k < mapDesignsInfo.length; k++) {
						if (mapDesignsInfo[k].intValue() == -1) {
							continue;
						}
						ArrayList chrArray = (ArrayList) ((HashMap) allDesignsData
								.get(exportedSparseDesignsIdentifiers[k])).get("ChrName");

						tempChr = getValidChrName((String) chrArray.get(0));
					}

					try {
						genomeBuild = GenomeBuild.getGenomeBuild(ws.getBuidName(), tempChr);
					} catch (Exception ex) {
						ex.printStackTrace();
						return false;
					}
					// A null result means the report settings were missing or the file could not
					// be opened; errorCode has already been set in either case.
					stream = createFileWithHeaders(tempChr); // chrWise report
				} catch (IOException e1) {
					e1.printStackTrace();
					return false;
				}

				if (stream == null) {
					return false;
				}
				// Per selected array, counts the rows in which that array's design maps a probe,
				// masked or not.
				int[] allProbeCountOfArray = new int[selectedArrayCount];

				if (Design.isReplicateOn())
					for (int k = 0; k < allProbeCountOfArray.length; k++)
						allProbeCountOfArray[k] = 0;

				int currentGeneARLAbrRowCount = 1;

				// get all visible user tracks
				ArrayList userTracks = ws.getTracks().getAllVisibleTracksForReports(null);
				for (int lineNo = 0; lineNo < sparseMap.size(); lineNo++) {
					dataBuffer = new StringBuffer();
					Integer mapDesigns[] = (Integer[]) ((ArrayList) sparseMap.get(lineNo))
							.toArray(new Integer[0]);
					boolean isRepresentingALogicalProbe = false;
					int geneStartPosition = 0, geneStopPosition = 0;
					String tempCytoStr = null;
					String tempChromosomeStr = null;

					// the first design mapping this row supplies the annotation columns
					for (int di = 0; di < mapDesigns.length; di++) {

						// check for Gene or one representer
						if (mapDesigns[di].intValue() == -1
								|| isRepresentingALogicalProbe == true)
							continue;
						// Only the first design with a mapped probe is examined: the break below
						// ends the loop after it, so a probe index out of range drops the whole
						// row.
						int representingDesignProbeIndex = mapDesigns[di];
						HashMap tempAnnntnDataByHeader = (HashMap) allDesignsData
								.get(exportedSparseDesignsIdentifiers[di]);
						// The probe index must be within the first header's column; otherwise
						// isRepresentingALogicalProbe stays false and the row is skipped.
						if (representingDesignProbeIndex < ((ArrayList) tempAnnntnDataByHeader
								.get(designHeadersNames[0])).size()) {
							boolean skipIncompleteLineFlag = false;
							for (int hdrCounter = 0; hdrCounter < designHeadersNames.length; hdrCounter++) {
								ArrayList annotData = (ArrayList) tempAnnntnDataByHeader
										.get(designHeadersNames[hdrCounter]);
								Object dataChunk = "";
								if (annotData != null
										&& annotData.size() > representingDesignProbeIndex)
									dataChunk = annotData.get(representingDesignProbeIndex);

								// ChrName becomes two cells, cytoband then chromosome, while the
								// header gives it one column after the leading "CytoBand" column.
								if (designHeadersNames[hdrCounter].equals("ChrName")) {
									tempChr = getValidChrName((String) dataChunk);
									tempChromosomeStr = tempChr;
									if (currentChromosomeStr == null)
										currentChromosomeStr = tempChromosomeStr;
									// On a chromosome change, the build for the new chromosome is
									// loaded. If that build has no cytoband bounds, the row is
									// skipped and currentChromosomeStr stays unchanged, so the
									// next row on that chromosome checks again. Otherwise the row
									// buffer restarts and, in per-chromosome mode, output moves to
									// that chromosome's file.
									if (!currentChromosomeStr
											.equalsIgnoreCase(tempChromosomeStr)) {

										// creating gbr object for new chr
										try {
											genomeBuild = GenomeBuild.getGenomeBuild(
													ws.getBuidName(), tempChromosomeStr);
										} catch (Exception ex) {
											ex.printStackTrace();
											return false;
										}

										/*
										 * check for cyto band:if cytoband exists
										 * in gbr, write the aberration:- as per
										 * old perchr generation method if cyto
										 * band does not exists then disregard
										 * new chromosome start writting to new
										 * file otherwise start from new cytoband
										 */
										if (null == genomeBuild.getCytoband()
												|| null == genomeBuild.getCytoband()
														.getStartStop()
												|| 0 == genomeBuild.getCytoband()
														.getStartStop().length) {
											skipIncompleteLineFlag = true;
											break;
										} else {
											PlotUtil.getChromosomeNumber(tempChromosomeStr);
											currentGeneARLAbrRowCount = 1;
											currentChromosomeStr = tempChromosomeStr;
											dataBuffer = new StringBuffer();
											if (perChrReport) {
												try {
													resetStreamForChr(tempChromosomeStr);
												} catch (IOException e) {
													e.printStackTrace();
													return false;
												}
											}
										}

									}
									// getCytoBandStr reads the Start and Stop columns itself for
									// this probe index, so both columns must exist and hold
									// Integer values.
									tempCytoStr = getCytoBandStr(tempAnnntnDataByHeader,
											representingDesignProbeIndex, genomeBuild);
									dataBuffer.append(tempCytoStr + TAB);
									dataBuffer.append(tempChromosomeStr + TAB);
								} else if (designHeadersNames[hdrCounter].equals("Start")) {
									// Start and Stop are kept to find the track genes that overlap
									// this probe.
									geneStartPosition = ((Integer) dataChunk).intValue();
									dataBuffer.append(dataChunk + TAB);
								} else if (designHeadersNames[hdrCounter].equals("Stop")) {
									geneStopPosition = ((Integer) dataChunk).intValue();
									dataBuffer.append(dataChunk + TAB);
								} else if (designHeadersNames[hdrCounter].equals("GeneName")) {
									if (showGenes)
										dataBuffer.append(dataChunk + TAB);

								} else
									dataBuffer.append(dataChunk + TAB);
							}
							if (!skipIncompleteLineFlag)
								isRepresentingALogicalProbe = true;
						}
						break;
					}
					// Rows without a representing probe are not written at all, not even with
					// blank array columns.
					if (!isRepresentingALogicalProbe)
						continue;
					// genes from userTrack
					int i = -1;
					// Each track adds one cell: the symbols overlapping start to stop, joined with
					// " ,", or an empty cell when the track has no refseq data for this
					// chromosome.
					for (Iterator iterator2 = userTracks.iterator(); iterator2.hasNext();) {
						i++;
						Track track = (Track) iterator2.next();

						RefseqInfo tempRef = track
								.getRefseqInfo(tempChromosomeStr);
						if (null != tempRef) {
							String[] geneSymbols = tempRef.getSymbolForStartStop(
									geneStartPosition, geneStopPosition, true);
							dataBuffer.append(CGHUtil.joinStringArray(geneSymbols, " ,"));
						}
						dataBuffer.append(TAB);
					}
					// Both paths through the array loop set this flag, so a row that reaches the
					// loop is written whenever at least one array is selected.
					boolean flgLineToBePrinted = false;
					for (int arrCnt = 0; arrCnt < selectedArrayCount; arrCnt++) {
						int representingDesignProbeIndex = -1;
						MethylationResult methylationResult = ((MethylationResult) pResultsList
								.get(selectedResIdsArray[arrCnt]));
						String arrayIdentifier = methylationResult.getArrayID();

						// get IMicroArray object
						IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(
								arrayIdentifier);
						if (microArray == null && (Boolean) ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG)) {
							microArray = ws.getSelectedExperiment().getArrayById(arrayIdentifier)
									.getArray();
						}
						String designName = microArray.getDesignIdentifier();
						int pDsi = getDesignIndexInSparseMap(exportedSparseDesignsIdentifiers,
								designName);
						if (pDsi == -1) {
							objLogger
									.fatal(CGHUtil.getDebugMsg(1010, "Cannot resolve design id"));
							return false;
						}

						// An unmapped or masked probe gets a blank block: six cells, each ended by
						// a tab, the same width as a value block plus its trailing TAB. A masked
						// but mapped probe still counts in allProbeCountOfArray.
						if (mapDesigns[pDsi].intValue() == -1
								|| isindexFilteredOutForArray(microArray.getId(), mapDesigns[pDsi]
										.intValue())) {
							dataBuffer.append(" " + TAB + TAB + " " + TAB + TAB + TAB + TAB);
							flgLineToBePrinted = true;
							if (mapDesigns[pDsi].intValue() != -1) {
								allProbeCountOfArray[arrCnt]++;
							}
							continue;
						}
						representingDesignProbeIndex = -1;
						representingDesignProbeIndex = mapDesigns[pDsi].intValue();
						// Default blank block with five separators; the TAB appended later makes
						// it the same width as the header's six columns.
						String valueString1 = " " + TAB + TAB + " " + TAB + TAB + TAB;
						// The feature count is read per design id. The probe index must be below
						// that count, or the blank default block above is written instead of
						// values.
						if (representingDesignProbeIndex < ((Integer) featureCountByDesignMap
								.get(methylationResult.getDesignInfo().getDesignId())).intValue()) {

							// Every branch below builds the cells in the order combined Z,
							// methylated Z, unmethylated Z, log odds, log ratio, Tm, matching the
							// column names in writeHeaderInfo.
							double combinedZScore, zMethScore, zUMethScore, logOddScore, logRatio;
							float tmValue;
							combinedZScore = methylationResult
									.getZScoreValue(representingDesignProbeIndex);
							zMethScore = methylationResult
									.getZMethValue(representingDesignProbeIndex);
							zUMethScore = methylationResult
									.getZUnMethValue(representingDesignProbeIndex);
							logOddScore = methylationResult
									.getlogOddsValue(representingDesignProbeIndex);
							tmValue = methylationResult
									.getTmValue(representingDesignProbeIndex);
							logRatio = methylationResult
									.getInputValue(representingDesignProbeIndex);
							Boolean photoScreeningFlag = false;
							if (combinedZScore > 0)
							{
								if (photoScreeningFlag
										&& methylationResult
												.getFilterFlag(representingDesignProbeIndex)) {
									if (isZScore) {
										valueString1 = combinedZScore + TAB
												+ zMethScore + TAB + zUMethScore + TAB
												+ logOddScore + TAB + logRatio + TAB + tmValue;
									} else {
										valueString1 = combinedZScore + TAB
												+ zMethScore + TAB + zUMethScore + TAB
												+ logOddScore + TAB + logRatio + TAB + tmValue;
									}

								} else {
									if (isZScore)
										valueString1 = combinedZScore + TAB + zMethScore + TAB
												+ zUMethScore + TAB + logOddScore + TAB
												+ logRatio + TAB + tmValue;
									else {
										valueString1 = combinedZScore + TAB + zMethScore + TAB
												+ zUMethScore + TAB + logOddScore + TAB
												+ logRatio + TAB + tmValue;
									}
								}
							} else
							{
								if (isZScore)
									if (photoScreeningFlag
											&& methylationResult
													.getFilterFlag(representingDesignProbeIndex)) {
										valueString1 = combinedZScore + TAB + zMethScore + TAB
												+ zUMethScore + TAB + logOddScore + TAB
												+ logRatio + TAB + tmValue;
									} else {
										valueString1 = combinedZScore + TAB + zMethScore + TAB
												+ zUMethScore + TAB + logOddScore + TAB
												+ logRatio + TAB + tmValue;
									}
								else {
									if (photoScreeningFlag
											&& methylationResult
													.getFilterFlag(representingDesignProbeIndex)) {
										valueString1 = combinedZScore + TAB + zMethScore + TAB
												+ zUMethScore + TAB + logOddScore + TAB
												+ logRatio + TAB + tmValue;
									} else {
										valueString1 = combinedZScore + TAB + zMethScore + TAB
												+ zUMethScore + TAB + logOddScore + TAB
												+ logRatio + TAB + tmValue;
									}
								}

							}

						}

						// Skips the combined Z token and checks the next one. If it is empty, "0"
						// or "0.0", the third token decides. Example: "0.5\t0.0\t1.2..." sets the
						// flag through "1.2".
						if (!flgLineToBePrinted) {
							StringTokenizer st1 = new StringTokenizer(valueString1, "\t");
							if (st1 != null && st1.countTokens() > 1) {
								st1.nextToken(); // to skip zScore
								String nVal = st1.nextToken();
								if (nVal == null || nVal.trim().length() == 0 || nVal.equals("0")
										|| nVal.equals("0.0")) {
									if (st1.hasMoreTokens()) {
										nVal = st1.nextToken();
										if (nVal == null || nVal.trim().length() == 0
												|| nVal.equals("0") || nVal.equals("0.0")) {

										} else
											flgLineToBePrinted = true;
									}
								} else
									flgLineToBePrinted = true;
							}
						}
						// The trailing TAB ends this array's block, so the next array's block
						// starts in its own column group.
						dataBuffer.append(valueString1 + TAB);

						flgLineToBePrinted = true;
						if (mapDesigns[pDsi].intValue() != -1) {
							allProbeCountOfArray[arrCnt]++;
						}
					}

					try {
						// Writing a row sets abrFoundFlag, so resetStreamForChr keeps this file.
						if (flgLineToBePrinted) {
							abrFoundFlag = true;
							stream.writeBytes(dataBuffer.toString() + "\n");
							currentGeneARLAbrRowCount++;
						}
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
				try {
					// A null name closes the last stream and deletes it if it got no row, without
					// opening another file.
					resetStreamForChr(null);
				} catch (IOException e1) {
					e1.printStackTrace();
					return false;
				}
				dataBuffer = null;
			}
		} else {
			errorCode = 1014;
			return false;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob..."));

		// Success also requires the report path and type to still be set; writeHeaderInfo sets the
		// path to "" when it cannot open a file.
		String outputFilePath = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_FILE_PATH);
		String exportOption = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_TYPE);
		if (outputFilePath == null || exportOption == null) {
			errorCode = 1012;
			return false;
		} else {
			ws.set(CGHWorkspaceKeys.METH_SUMMARY_SUCCESS_FLAG, true);
			return true;
		}

	}

	/**
	 * Linear search for the position of the design name among the identifiers; that position is
	 * also the column of a sparse-map row. It returns -1, after logging, when the name is absent.
	 */
	private int getDesignIndexInSparseMap(String[] designIdentifiers, String f_designName) {
		int dsi = -1;
		for (int i = 0; i < designIdentifiers.length; i++) {
			String j = designIdentifiers[i]; // designid
			if (f_designName.equals(j)) {
				dsi = i;
				break;
			}
		}
		if (dsi == -1) {
			objLogger.fatal(CGHUtil.getDebugMsg(1010, "Cannot resolve design id"));
			return -1;
		}

		return dsi;

	}

	/**
	 * Adds "chr" when the name does not already contain it anywhere, and caches the result.
	 * Example: "7" becomes "chr7", while "chrX" stays "chrX".
	 */
	private String getValidChrName(String orgName) {
		String validChrNames = this.validChrNames.get(orgName);
		if (null == validChrNames) {
			if (orgName.indexOf("chr") == -1)
				validChrNames = "chr" + orgName;
			else
				validChrNames = orgName;
			this.validChrNames.put(orgName, validChrNames);

		}
		return validChrNames;

	}

	/**
	 * Opens the file and writes two header lines: array names over their column groups, then the
	 * column names. It returns the open stream, or null with errorCode set when the file cannot be
	 * opened.
	 */
	private DataOutputStream writeHeaderInfo(String filePath) throws IOException {
		FileOutputStream fstream = null;
		try {
			fstream = new FileOutputStream(filePath);
			objLogger.debug(" Srteam Opened: " + filePath);

		} catch (FileNotFoundException e) {
			objLogger.error(" Err opeinin Srteam : " + filePath);
			String fnfeMesg = null;
			String actualMesg = null;
			int indx = 0;
			fnfeMesg = e.getMessage();

			// Takes the message from its first '(' on, or the whole message when there is none.
			// Example: "a.xls (Access is denied)" gives "(Access is denied)" and error 20122; any
			// other text gives 20121.
			indx = fnfeMesg.indexOf('(');
			if (indx == -1)
				indx = 0;

			actualMesg = fnfeMesg.substring(indx, fnfeMesg.length());

			if (actualMesg.startsWith("(Access"))
				errorCode = 20122;
			else
				errorCode = 20121;

			// The report path is set to "", not null, so the final check in doJob still passes.
			ws.set(CGHWorkspaceKeys.METH_REPORT_FILE_PATH, "");
			return null;

		}
		// Get the object of DataOutputStream
		BufferedOutputStream bis = new BufferedOutputStream(fstream);
		DataOutputStream dos = new DataOutputStream(bis);

		CGHMessages.getMessage(6233);

		// A non-numeric METH_STATS_TYPE is logged and the index stays 0.
		String additionalQcInfoString = (String) ws.get(CGHWorkspaceKeys.METH_STATS_TYPE);
		int additionalQcInfoIndx = 0;
		if (additionalQcInfoString != null) {
			try {
				additionalQcInfoIndx = Integer.parseInt(additionalQcInfoString);
			} catch (NumberFormatException ex) {
				objLogger.fatal(ex);
			}
		}

		ArrayList additionQCInfoNames = new ArrayList();
		String tempNamesIDS = CGHMessages.getMessage(5006);
		if (tempNamesIDS != null && !tempNamesIDS.equals("")) {
			StringTokenizer tempTk = new StringTokenizer(tempNamesIDS, ",");
			while (tempTk.hasMoreTokens())
				additionQCInfoNames.add(tempTk.nextToken());
		}

		additionQCInfoNames.get(additionalQcInfoIndx).toString();

		Boolean showArrayName = (Boolean) ws.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG);
		if (showArrayName != null && !showArrayName.booleanValue()) {
		}

		Boolean showScannedDate = (Boolean) ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG);
		if (showScannedDate != null && !showScannedDate.booleanValue()) {
		}

		Boolean inflamationReport = (Boolean) ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
		if (inflamationReport != null && inflamationReport.booleanValue()) {
			if (ws.getFilters().getFilterById((String) ws.get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID)) != null) {

			}
		}

		Boolean inheritedAberration = (Boolean) ws.get(CGHWorkspaceKeys.ARRAY_FILTER_FLAG);
		if (inheritedAberration != null && inheritedAberration.booleanValue()) {
			if (ws.getFilters().getFilterById((String) ws.get(CGHWorkspaceKeys.APPLIED_ARRAY_LEVEL_FILTER_ID)) != null) {

			}
		}

		Boolean MAPCGHAberration = (Boolean) ws.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);
		if (MAPCGHAberration != null && MAPCGHAberration.booleanValue()) {
			if (ws.getFilters().getFilterById((String) ws.get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID)) != null) {
			}
		}
		if (CGHUtil.isRDBMS()) {
			Boolean ROIPeakAberration = (Boolean) ws.get(CGHWorkspaceKeys.METRIC_SET_FILTER_FLAG);
			if (ROIPeakAberration != null && ROIPeakAberration.booleanValue()) {
				if (ws.getFilters().getFilterById((String) ws.get(CGHWorkspaceKeys.APPLIED_METRIC_SET_FILTER_ID)) != null) {
				}
			}
		}

		Object res = ws.get(CGHWorkspaceKeys.METHYLATION_RESULTS);
		if (res != null) {
			String fenceTrackName = ((MethylationResults) res).getFenceTrackName();
			if (fenceTrackName != null && fenceTrackName.length() > 0) {

			}
		}

		// buffer holds the column-name line. buffer2 holds the line above it, with a tab for every
		// column so each array name sits over the first of its six columns. Example: three design
		// headers and one track put five tabs before the first array name.
		StringBuffer buffer = new StringBuffer();
		StringBuffer buffer2 = new StringBuffer();

		buffer.append("CytoBand" + TAB);
		buffer2.append(TAB);

		for (int k = 0; k < designHeadersNames.length; k++) {

			buffer.append(designHeadersNames[k] + TAB);
			buffer2.append(TAB);

		}
		// add user tracks in header
		ArrayList allVisibleTracksForReports = ws.getTracks()
				.getAllVisibleTracksForReports(null);
		if (allVisibleTracksForReports != null && allVisibleTracksForReports.size() > 0) {
			String columnHeader = "";
			for (Iterator iterator = allVisibleTracksForReports.iterator(); iterator
					.hasNext();) {
				Track track = (Track) iterator.next();
				columnHeader = track.getTrackName();
				buffer.append(columnHeader + TAB);
				buffer2.append(TAB);
			}
		}
		// add array columns in header
		for (int k = 0; k < arrayHeadersNames.length; k++) {
			String arrayName = ws.getSelectedExperiment().getArrayById(arrayHeadersNames[k])
					.getName();

			if (!isZScore) {

				buffer2.append(arrayName + TAB + TAB + TAB + TAB + TAB + TAB);
				buffer.append("Combined Z Score" + TAB + "Right Gaussian Z Score" + TAB
						+ "Left Gaussian Z Score" + TAB + "LogOdds" + TAB + "logRatio" + TAB
						+ "Tm");

			} else {

				buffer2.append(arrayName + TAB + TAB + TAB + TAB + TAB + TAB);
				buffer.append("Combined Z Score" + TAB + "Right Gaussian Z Score" + TAB
						+ "Left Gaussian Z Score" + TAB + "LogOdds" + TAB + "logRatio" + TAB
						+ "Tm");

			}
			buffer.append(TAB);

		}

		// The array-name line is written first and the column-name line under it.
		dos.writeBytes(buffer2.toString() + "\n");
		dos.writeBytes(buffer.toString() + "\n");
		return dos;
	}

	/**
	 * Picks a single file or a per-chromosome directory from the workspace settings, stores the
	 * open path and a summary message in the workspace, and opens the first stream. It returns
	 * null with error 1012 when the path, type or format is missing.
	 */
	private DataOutputStream createFileWithHeaders(String chromstr) throws IOException {
		String outputFilePath = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_FILE_PATH);
		String exportOption = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_TYPE);
		String reportVersion = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_FORMAT);

		if (outputFilePath == null || exportOption == null || reportVersion == null) {
			errorCode = 1012;
			return null;
		}

		StringBuffer messageBuffer = new StringBuffer("\n");

		String tempFilePath = null;
		if (reportVersion.equalsIgnoreCase("perChromosome")) {
			// In per-chromosome mode, the base name without its extension and the path before
			// ".xls" give the directory and prefix. Example: "/out/run.xls" gives the directory
			// "/out/run_ProbeBasedReport/", the prefix ".../run_" and a first file
			// ".../run_chr1.xls".
			String tmpF = outputFilePath.substring(
					outputFilePath.lastIndexOf(File.separator) + 1, outputFilePath.length());
			String fileNameWoextension = tmpF.substring(0, tmpF.lastIndexOf("."));
			outputFilePath = outputFilePath.substring(0, outputFilePath.indexOf(".xls"));

			String dirPath = outputFilePath + "_ProbeBasedReport" + File.separator;
			File f = new File(dirPath);
			// mkdirs also returns false when the directory already exists; that result is only
			// logged and processing continues.
			boolean success = f.mkdirs();
			if (success) {
				objLogger.debug("Created directory at Location: " + dirPath);
			} else {
				objLogger.error("Err occured creating directory at Location: " + dirPath);
			}
			perChrReport = true;
			pathFormatForPerChr = dirPath + fileNameWoextension + "_";

			String msg = CGHMessages.getMessage(31588);
			msg = CGHMessages.getPattern(msg, new Object[] { f.getAbsolutePath() });
			messageBuffer.append(msg);
			messageBuffer.append("   \n");
			ws.set(CGHWorkspaceKeys.METH_REPORT_FILE_OPEN_PATH, f.getAbsolutePath());
			CGHUtil.setProgressMessage("hyperlink:" + dirPath, 3);
		} else {
			// In single-file mode, a complete report puts "_ProbeBasedReport" before ".xls" unless
			// the path already has it. Example: "/out/run.xls" becomes
			// "/out/run_ProbeBasedReport.xls".
			tempFilePath = outputFilePath;
			if (exportOption.equalsIgnoreCase("completeReport")
					&& outputFilePath.indexOf("_ProbeBasedReport") == -1)
				tempFilePath = outputFilePath.replace(".xls", "_ProbeBasedReport.xls");
			File f = new File(tempFilePath);
			String msg = CGHMessages.getMessage(31589);
			msg = CGHMessages.getPattern(msg, new Object[] { f.getAbsolutePath() });
			messageBuffer.append(msg);
			messageBuffer.append("   \n");
			ws.set(CGHWorkspaceKeys.METH_REPORT_FILE_OPEN_PATH, f.getAbsolutePath());
			CGHUtil.setProgressMessage("hyperlink:" + tempFilePath, 3);
		}
		ws.set(CGHWorkspaceKeys.METH_REPORT_SUMMARY_MSG, messageBuffer);
		DataOutputStream dos = null;
		// tempFilePath stays null only in per-chromosome mode, where the first file is named after
		// chromstr.
		if (tempFilePath != null) {
			// For complete Report single Report
			dos = writeHeaderInfo(tempFilePath);
		} else {
			// For complete Report perChr Report
			dos = writeHeaderInfo(getPathForChromosome(chromstr));
		}

		return dos;
	}

	/**
	 * Closes the current stream, deletes its per-chromosome file if no row was written since the
	 * last reset, then opens chrName's file unless chrName is null. The check must come before
	 * getPathForChromosome, which replaces the path of the file to delete. An open failure becomes
	 * an IOException that doJob treats as job failure.
	 */
	private void resetStreamForChr(String chrName) throws IOException {
		try {
			stream.close();

		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException("err in resetStreamForChr() while closing stream ");
		}
		if (!abrFoundFlag) {
			if (chrWiseCurrentFilePath != null) {
				File f = new File(chrWiseCurrentFilePath);
				f.delete();
				objLogger
						.debug(CGHUtil
								.getDebugMsg(
										1010,
										("Removing file pointed by current stream as no aberration found: " + chrWiseCurrentFilePath)));
			}
		} else
			abrFoundFlag = false;
		if (chrName == null)
			return;
		DataOutputStream dos = writeHeaderInfo(getPathForChromosome(chrName));
		if (dos == null)
			throw new IOException("err in resetStreamForChr() " + chrName);
		stream = dos;
	}

	/**
	 * Reads the Start and Stop values at index gci, which must be Integer, and returns the build's
	 * cytoband text for that interval.
	 */
	private String getCytoBandStr(HashMap tempCytoHm, int gci, GenomeBuild gb) {
		return gb.getCytobandInfoStringForInterval(((Integer) ((ArrayList) tempCytoHm
				.get("Start")).get(gci)).intValue(), ((Integer) ((ArrayList) tempCytoHm
				.get("Stop")).get(gci)).intValue());
	}

	/**
	 * A stored mask entry of false means the probe is filtered out; the index must be within that
	 * mask's length.
	 */
	private boolean isindexFilteredOutForArray(String arrayId, int index) {
		// no mask for the array: nothing is filtered out
		if (filterMasks.get(arrayId) == null)
			return false;
		else
			return !((boolean[]) filterMasks.get(arrayId))[index];

	}

	// For Per chromosome report
	private String getPathForChromosome(String currentChrom) {
		// Adds "chr" as getValidChrName does, and records the path so resetStreamForChr can delete
		// it if it stays empty. Example: prefix "/out/run_ProbeBasedReport/run_" and "7" give
		// ".../run_chr7.xls".
		String chromStr = null;
		if (currentChrom.indexOf("chr") == -1)
			chromStr = "chr" + currentChrom;
		else
			chromStr = currentChrom;
		chrWiseCurrentFilePath = pathFormatForPerChr + chromStr + ".xls";
		return chrWiseCurrentFilePath;
	}

}
