/*
 * Writes per-probe methylation results as a tab-separated report, either as one file or as one
 * file per chromosome. doJob reads each design's annotation columns into memory and lines probes
 * up across designs through a sparse map, whose rows hold one local row index per design or -1. It
 * then writes one line per probe: cytoband, design columns, gene symbols from each visible track,
 * and seven values for each selected array. createFileWithHeaders opens the first stream and
 * writeHeaderInfo writes two header lines. In per-chromosome mode, resetStreamForChr swaps the
 * shared stream on each chromosome change and deletes a file that got no rows.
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

/** 
 * Batman report generator, it writes the per probe methylation results in a user friendly
 * readable tab separated format.
 * 
 */
 
public class WBatmanReportGenerator extends Worker {

  private static final String TAB = "\t";

  private static Logger objLogger = Logger.getLogger(WBatmanReportGenerator.class.getName());

  /**
   * Filled at the start of doJob, before any header is written. Entry 0 is the column whose length
   * gives the row count in the single-design case and bounds valid row indexes later.
   */
  private String[] designHeadersNames = null;

  /**
   * Array IDs of the selected results, in result-list order. writeHeaderInfo looks up display
   * names by these IDs, so doJob fills this before createFileWithHeaders runs.
   */
  private String[] arrayHeadersNames = null;

  /**
   * Number of selected results. It is the width of arrayHeadersNames and the bound of the
   * per-array loop; only doJob increments it.
   */
  private int selectedArrayCount = 0;

  /**
   * Maps an array ID to a boolean mask indexed by design row. isindexFilteredOutForArray treats an
   * array with no entry as unfiltered.
   */
  private HashMap filterMasks = new HashMap();

  WorkSpace ws = WorkSpace.getInstance();

  /**
   * Read once when the worker is constructed, not on each doJob call, so later workspace changes
   * are not seen by this instance.
   */
  Boolean isZScore = (Boolean) ws.get(CGHWorkspaceKeys.IS_METH_ZSCORE_SELECTED);
  
  Boolean featureFilterFlag = (Boolean) ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);

  // path for generating per chromosome differentiation.
  private String pathFormatForPerChr = null;

  // flag sets to true only if user has selected 'per chromosome' option for
  // the report.
  private boolean perChrReport = false;

  // out put stream, which writes data into a file.
  private DataOutputStream stream;

  /**
   * Becomes true once a row has been written to the current stream. resetStreamForChr reads it to
   * decide whether to delete the file, then clears it.
   */
  private boolean abrFoundFlag = false;

  /**
   * Set only by getPathForChromosome, so it stays null in single-file mode and resetStreamForChr
   * never deletes that file.
   */
  private String chrWiseCurrentFilePath;

  /**
   * Cache from raw chromosome names to their "chr"-prefixed form, filled by getValidChrName.
   */
  private HashMap<String, String> validChrNames = new HashMap<String, String>();

  /**
   * When false, the GeneName design column is left out of each data row.
   */
  private boolean showGenes = false;

  /*
   * (non-Javadoc)
   * 
   * @see com.telvizo.cgh.application.worker.Worker#doJob()
   */
  public boolean doJob() {
    // Re-read on every run, unlike isZScore and featureFilterFlag, which are fixed at
    // construction.
    showGenes = (Boolean.valueOf(((Boolean) ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT))))
        .booleanValue();
    // When this workspace flag is off, the job returns false at once and writes nothing.
    Boolean reportEnabled = (Boolean) ws.get(150004);
    if (!reportEnabled)
        return reportEnabled;
    objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob..."));
    objLogger.debug("Memory in use at start"
        + (new Long(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())));
    if(featureFilterFlag == null){
      featureFilterFlag = Boolean.FALSE;
    }
    
    ArrayList dataList = null;
    // here we fetch the headers from the data table to make the required
    // header set for the report file.
    designHeadersNames = ProbeMethylationUtil.getValidHeaderNames(ws.getExperiments()
                                                                    .getSelectedExperiment()
                                                                    .getCghVersion(),
                                                                  ws);

    // here what mainly we need is to get the sparse map which is a mapping
    // between global probe id to local probe id.
    String[] designIds = (String[]) ws.get(CGHWorkspaceKeys.SPARSE_KEY);
    // With no designs for the selected arrays the job returns true with no file written, so it
    // counts as finished.
    String[] designIds2 = ws.getExperiments().getSelectedExperiment().getDesignsForSelectedArrays();
    if (designIds2 == null || (designIds2 != null && designIds2.length == 0)) {
      objLogger.warn(CGHUtil.getDebugMsg(1010, "No selected Arrays."));
      return true;
    }
    ArrayList sparseMap;

    // With one design the sparse map is built as an identity with one column: for three data rows
    // it becomes [[0],[1],[2]]. If the data list is null, the map stays empty and no rows are
    // written.
    if (designIds2.length == 1) {
      sparseMap = new ArrayList();

      // for now it is single design only.
      try {
        dataList = ws.getDesigns().getDesignById(designIds2[0]).getData(designHeadersNames[0]);
      } catch (CGHException exception) {
        objLogger.fatal(new CGHException(1001, exception).toString());
        return false;
      } catch (IncompleteImportException exception) {
        objLogger.fatal(exception.toString());
        return false;
      }

      if (dataList != null) {
        for (int index = 0; index < dataList.size(); index++) {
          ArrayList listValue = new ArrayList();
          listValue.add(new Integer(index));
          sparseMap.add(listValue);
        }
      }
      // Makes column 0 of the identity map refer to the single selected design.
      designIds = designIds2;
    } else {
      // A cached sparse map is reused only when the workspace design list matches the current
      // selection. Otherwise it is rebuilt, and SPARSE_KEY is read again so designIds and the
      // map's columns line up.
      if (designIds == null || designIds.length == 0
          || !ProbeMethylationUtil.isSameDesigns(designIds, designIds2)) {
        WSparseMapCreator.createSparseMap(designIds2);
        designIds = (String[]) ws.get(CGHWorkspaceKeys.SPARSE_KEY);
      }
      if (!ProbeMethylationUtil.isSameIntraArrayReplicateCondition(ws))
          WSparseMapCreator.updateSparseMapForIntraReplicate();
      sparseMap = (ArrayList) ws.get(CGHWorkspaceKeys.SPARSE_MAP);
    }
    objLogger.debug("Memory in use after sparse map creation"
        + (new Long(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())));
    // desigDataTable maps a design ID to a map from header name to column list.
    // mapOfFeaturesPerDesign maps a design ID to its feature count, which later bounds the index
    // passed to the result getters.
    HashMap desigDataTable = new HashMap();
    HashMap mapOfFeaturesPerDesign = new HashMap();
    for (int designIndex = 0; designIndex < designIds2.length; designIndex++) {
      Design designObject = ws.getDesigns().getDesignById(designIds[designIndex]);
      try {
        // The count used depends on the global replicate setting. If reading it fails, the error
        // is only printed and the design gets no entry.
        if (Design.isReplicateOn()) {
          mapOfFeaturesPerDesign
              .put(designIds[designIndex], designObject.getNoOfFeaturesAfterReplication());
        } else {
          mapOfFeaturesPerDesign.put(designIds[designIndex], designObject.getNoOfFeatures());
        }
      } catch (CGHException cghException) {
        cghException.printStackTrace();
      } catch (IncompleteImportException e) {
        e.printStackTrace();
      }

      HashMap dataCache = new HashMap();

      try {
        for (int column = 0; column < designHeadersNames.length; column++) {
          // The single-design path reads getData, which is the same source its identity map was
          // built from. With several designs, unreplicated columns are cached instead.
          if (designIds2.length == 1) {
            dataCache.put(designHeadersNames[column], designObject
                .getData(designHeadersNames[column]));
          } else {
            dataCache.put(designHeadersNames[column], designObject
                .getUnReplicatedData(designHeadersNames[column]));
          }
        }
        desigDataTable.put(designIds[designIndex], dataCache);
      } catch (CGHException cghException) {
        StackTraceElement[] elements = cghException.getStackTrace();
        for (int i = 0; i < elements.length; i++) {
          objLogger.fatal(CGHUtil.getDebugMsg(1010, elements[i].toString()));
        }
        return false;
      } catch (IncompleteImportException e) {
        objLogger.fatal(e.toString());
        return false;
      }
      designObject.flush();
    }
    objLogger.debug("Memory in use after reading design data "
        + (new Long(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())));
    // methylation result object from workspace
    AbstractResults methylationResults = (AbstractResults) ws.get(CGHWorkspaceKeys.METHYLATION_RESULTS);
    // A missing or empty result list stops the job with errorCode set before any file is created.
    if (methylationResults == null) {
      errorCode = 1014;
      return false;
    }
    ArrayList resultList = methylationResults.getResults();
    if (resultList == null || (resultList != null && resultList.size() < 1)) {
      errorCode = 1014;
      return false;
    }
    Result result;
    int[] outlierList = new int[0];
    // Maps each selected-column position to its index in resultList. For results [A selected, B
    // not, C selected] the first two entries become 0 and 2, and selectedArrayCount becomes 2.
    int[] columnHeaderIndexList = new int[resultList.size()];
    int indexPos = -1;
    Iterator resultIterator = resultList.iterator();
    while (resultIterator.hasNext()) {
      ++indexPos;
      result = (Result) resultIterator.next();

      // not selected
      if (!result.isSelected())
          continue;
      columnHeaderIndexList[selectedArrayCount] = indexPos;
      selectedArrayCount++;

      // micro array related information.
      IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(result.getArrayID());
      // An array not found in the global list is taken from the selected experiment, but only when
      // the inter-array flag is on.
      if (microArray == null && ((Boolean) ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG)).booleanValue()) {
        microArray = ws.getSelectedExperiment().getArrayById(result.getArrayID()).getArray();
      }

      // Every selected array's design must be among designIds. This is checked for all arrays
      // before any file is opened.
      if (getDesignIndexInSparseMap(designIds, microArray.getDesignIdentifier()) == -1) {
        objLogger.fatal(CGHUtil.getDebugMsg(1010, "Cannot resolve design id"));
        return false;
      }

    }
    objLogger.debug("Memory in use after reading array data "
        + (new Long(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())));
    // This must be filled before createFileWithHeaders, because writeHeaderInfo builds the array
    // header line from it.
    arrayHeadersNames = new String[selectedArrayCount];
    for (int headerIndex = 0; headerIndex < arrayHeadersNames.length; headerIndex++) {
      arrayHeadersNames[headerIndex] = ((Result) resultList.get(columnHeaderIndexList[headerIndex]))
          .getArrayID();
    }

    GenomeBuild genome = null;
    try {

      // determine chromosome number and getting chromosome from sparse map
      // manually.
      String chr = "chr1";
      // The first file's chromosome comes from sparse-map row 0. The last design column holding an
      // index wins, and entry 0 of that design's ChrName column is read, with "chr1" used if no
      // column holds one. This chromosome picks the genome build and, in per-chromosome mode, the
      // first file name.
      Integer[] indexesFromSparseMap = (Integer[]) ((ArrayList) sparseMap.get(0))
          .toArray(new Integer[0]);
      for (int count = 0; count < indexesFromSparseMap.length; count++) {
        if (indexesFromSparseMap[count].intValue() == -1)
            continue;
        chr = (getValidChrName((String) ((ArrayList) ((HashMap) desigDataTable
            .get(designIds[count])).get("ChrName")).get(0)));
      }
      try {
        genome = GenomeBuild.getGenomeBuild(ws.getBuidName(), chr);

      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }

      // createFileWithHeaders returns null when report settings are missing or the file cannot be
      // opened; the check below turns that into false.
      stream = createFileWithHeaders(chr);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }

    if (stream == null)
        return false;
    // Java arrays start at zero, so the loop below leaves the values unchanged.
    int[] arrContainingNoOfRowsAddedPerArray = new int[selectedArrayCount];
    if (Design.isReplicateOn()) {
      for (int i = 0; i < arrContainingNoOfRowsAddedPerArray.length; i++)
          arrContainingNoOfRowsAddedPerArray[i] = 0;
    }

    // here we are considering that design ChrName, start and end will
    // remains same for each of the arrays used for differentiation.
    // so we are getting it per row.

    String chr = null;
    // chr starts as null so that the first ChrName value seen is adopted without reopening the
    // stream.
    String chrName = null;
    int rowId = 1;
    int rowCount = 1;
    HashMap desigDataTableMapForRow;
    int designIndex;
    int start = 0;
    int end = 0;
    StringBuffer sb = new StringBuffer();
    // Fetched once. Each track adds exactly one column to every written row, which matches the one
    // header column writeHeaderInfo adds per track.
    ArrayList visibleTracks = ws.getTracks().getAllVisibleTracksForReports(null);
    for (int rowIndex = 0; rowIndex < sparseMap.size(); rowIndex++) {
      sb = new StringBuffer();

      Integer[] indexesFromSparseMap = (Integer[]) ((ArrayList) sparseMap.get(rowIndex)).toArray(new Integer[0]);

      boolean isValidRow = false;
      start = 0;
      end = 0;
      chrName = null;

      // Annotation comes from the first design column whose index is not -1. If that index is past
      // the cached column length, the loop breaks and the row is skipped.
      for (int count = 0; count < indexesFromSparseMap.length; count++) {
        if (indexesFromSparseMap[count].intValue() == -1)
            continue;
        if (isValidRow)
            continue;

        designIndex = indexesFromSparseMap[count].intValue();

        // check if this is a valid row and valid design data.

        desigDataTableMapForRow = (HashMap) desigDataTable.get(designIds[count]);

        // while surfing through design data table it may be possible for few
        // segments that feature information is not available
        // being updated with replication, so those segments are skipped.

        if (designIndex >= ((ArrayList) desigDataTableMapForRow
            .get(designHeadersNames[0])).size())
            break;
        isValidRow = true;

        for (int headeIndex = 0; headeIndex < designHeadersNames.length; headeIndex++) {
          // here we want to use a routine to fetch the array lists
          // corresponding to the header array out of the design table.

          ArrayList dataColumnValue = (ArrayList) desigDataTableMapForRow
              .get(designHeadersNames[headeIndex]);

          // A missing column, or one too short for this index, gives an empty cell, so column
          // positions stay aligned with the header.
          Object appendValue = "";
          if (dataColumnValue != null && dataColumnValue.size() > designIndex) {
            appendValue = dataColumnValue.get(designIndex);
          }

          // When the chromosome changes, the genome build is loaded for the new one and rowCount
          // restarts at 1. In per-chromosome mode output moves to that chromosome's file. A
          // chromosome whose build has no cytoband start/stop data is skipped row by row.
          if (designHeadersNames[headeIndex].equals("ChrName")) {
            chrName = getValidChrName((String) appendValue);

            if (chr == null) {
              chr = chrName;
            }

            if (!chr.equalsIgnoreCase(chrName)) {
              try {
                genome = GenomeBuild.getGenomeBuild(ws.getBuidName(), chrName);
              } catch (Exception e) {
                e.printStackTrace();
                return false;
              }
              if (null == genome.getCytoband() || null == genome.getCytoband().getStartStop()
                  || 0 == genome.getCytoband().getStartStop().length) {
                isValidRow = false;
                break;
              }
              int chrNo = PlotUtil.getChromosomeNumber(chrName);
              rowCount = 1;
              chr = chrName;
              sb = new StringBuffer();
              if (perChrReport) {
                try {
                  resetStreamForChr(chrName);
                } catch (IOException e) {
                  e.printStackTrace();
                  return false;
                }
              }

            }
            // The cytoband string comes from the Start and Stop columns at this row index, and it
            // is written just before the chromosome name.
            sb.append(getCytoBandStr(desigDataTableMapForRow, indexesFromSparseMap[count], genome) + TAB);
            sb.append(chrName + TAB);
          } else if (designHeadersNames[headeIndex].equals("Start")) {
            // Start and Stop must be stored as Integer, or the cast throws. They are kept for the
            // gene-symbol lookup on each track.
            start = ((Integer) appendValue).intValue();
            sb.append(appendValue + TAB);
          } else if (designHeadersNames[headeIndex].equals("Stop")) {
            end = ((Integer) appendValue).intValue();
            sb.append(appendValue + TAB);
          } else if (designHeadersNames[headeIndex].equals("GeneName")) {

            if (showGenes) {
              sb.append(appendValue + TAB);

            }
          } else {
            sb.append(appendValue + TAB);
          }

        }
        // only the first design holding this row is used.
        break;
      }

      // for valid row
      if (isValidRow) {
        // A tab is appended for every track even when it has no RefSeq data for this chromosome,
        // so the cell stays present but empty. Symbols within start..end are joined with " ,".
        int trackCount = -1;
        Iterator trackIterator = visibleTracks.iterator();
        while (trackIterator.hasNext()) {
          trackCount++;
          Track track = (Track) trackIterator.next();
          RefseqInfo refseq = track.getRefseqInfo(chrName);
          if (null != refseq) {
            String[] geneNames = refseq.getSymbolForStartStop(start, end, true);
            sb.append(CGHUtil.joinStringArray(geneNames, " ,"));
          }
          sb.append(TAB);
        }

        // writing data per array wise.
        // if report is per chromosome then we will write data to a file
        // generated for each chr.

        int cntAberWrite = 0;
        boolean isValueOkay = false;
        // Each selected array contributes seven cells followed by a tab. The blank placeholder and
        // the value string both end up with seven tabs, so columns never shift between rows.
        for (int arrayIndex = 0; arrayIndex < selectedArrayCount; arrayIndex++) {

          MethylationResult methylationResult = (MethylationResult) resultList.get(columnHeaderIndexList[arrayIndex]);
          // A selected result without Batman data stops the job with false partway through
          // writing.
          if (methylationResult.getBatmanArray() == null)
              return false;
          IMicroArray microArray = ws.getMicroArrays().getMicroArrayByID(methylationResult.getArrayID());
          if (microArray == null && ((Boolean) ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG)).booleanValue()) {
            microArray = ws.getSelectedExperiment().getArrayById(methylationResult.getArrayID()).getArray();
          }

          // designIndex is reused here as a column of the sparse-map row, not as a design row
          // index.
          designIndex = getDesignIndexInSparseMap(designIds, microArray.getDesignIdentifier());
          if (designIndex == -1) {
            objLogger.fatal(CGHUtil.getDebugMsg(1010, "Cannot resolve design id"));
            return false;
          }

          if (indexesFromSparseMap[designIndex].intValue() == -1
              || isindexFilteredOutForArray(microArray.getId(), indexesFromSparseMap[designIndex])) {
            // blank columns for an array that has no value at this position.
            sb.append(" \t\t \t\t\t\t\t");
          } else {

            int currentindex = -1;
            // These defaults are never written: when currentindex is at or past the design's
            // feature count, rowData keeps the blank placeholder.
            double zscore = 0, zmeth = 0, zunmeth = 0, logoddscore = 0, logratio = 0, aferation = -1;
            float tval = 0;
            currentindex = indexesFromSparseMap[designIndex].intValue();

            String rowData = " \t\t \t\t\t\t";
            // The bound is the feature count of the result's own design, taken from
            // mapOfFeaturesPerDesign.
            if (currentindex < ((Integer) mapOfFeaturesPerDesign.get(methylationResult.getDesignInfo()
                .getDesignId())).intValue()) {

              zscore = methylationResult.getZScoreValue(currentindex);
              zmeth = methylationResult.getZMethValue(currentindex);
              zunmeth = methylationResult.getZUnMethValue(currentindex);
              logoddscore = methylationResult.getlogOddsValue(currentindex);
              tval = methylationResult.getTmValue(currentindex);
              logratio = methylationResult.getInputValue(currentindex);
              aferation = methylationResult.getBatmanValue(currentindex);
              Boolean isIndexFiltered = false;

              // Every branch below produces the same string. Its order is combined Z, right Z,
              // left Z, log odds, Batman call, log ratio, Tm, which matches the header labels.
              if (zscore > 0) {
                if (isIndexFiltered && methylationResult.getFilterFlag(currentindex)) {
                  if (isZScore)
                    rowData = zscore + TAB + zmeth + TAB + zunmeth + TAB +
                    		logoddscore + TAB + aferation + TAB + logratio + TAB + tval;
                  else {
                    // non zscore
                    rowData = zscore + TAB + zmeth + TAB + zunmeth + TAB +
                    		logoddscore + TAB + aferation + TAB + logratio + TAB + tval;
                  }
                } else {
                  if (isZScore)
                    rowData = zscore + TAB + zmeth + TAB + zunmeth + TAB +
                    		logoddscore + TAB + aferation + TAB + logratio + TAB + tval;
                  else {
                    rowData = zscore + TAB + zmeth + TAB + zunmeth + TAB +
                    		logoddscore + TAB + aferation + TAB + logratio + TAB + tval;
                  }
                }
              } else {
                if (!isZScore) {

                  if (isIndexFiltered && methylationResult.getFilterFlag(currentindex)) {

                    rowData = zscore + TAB + zmeth + TAB + zunmeth + TAB +
                    		logoddscore + TAB + aferation + TAB + logratio + TAB + tval;
                  } else {
                    rowData = zscore + TAB + zmeth + TAB + zunmeth + TAB +
                    		logoddscore + TAB + aferation + TAB + logratio + TAB + tval;
                  }
                } else {
                  if (isIndexFiltered && methylationResult.getFilterFlag(currentindex)) {

                    rowData = zscore + TAB + zmeth + TAB + zunmeth + TAB +
                    		logoddscore + TAB + aferation + TAB + logratio + TAB + tval;
                  } else {
                    rowData = zscore + TAB + zmeth + TAB + zunmeth + TAB +
                    		logoddscore + TAB + aferation + TAB + logratio + TAB + tval;
                  }
                }
              }
            }

            if (cntAberWrite == 0) {
              StringTokenizer st = new StringTokenizer(rowData, TAB);
              if (st != null && st.countTokens() > 1) {
                st.nextToken();
                String columnValue = st.nextToken();
                if (columnValue == null || (columnValue.trim().length() == 0) || columnValue.equals("0")
                    || columnValue.equals("0.0")) {
                  if (st.hasMoreTokens()) {
                    columnValue = st.nextToken();
                    if (columnValue == null || (columnValue.trim().length() == 0) || columnValue.equals("0")
                        || columnValue.equals("0.0")) {
                      isValueOkay = false;
                    } else {
                      isValueOkay = true;
                    }
                  }
                } else {
                  isValueOkay = true;
                }
              }
            }

            sb.append(rowData + TAB);
          }

          // Incremented once per array, so after the loop it equals selectedArrayCount.
          cntAberWrite = cntAberWrite + 1;

          // if array has a value in current position then only we
          // update the number of rows added per array until now.
          if (indexesFromSparseMap[designIndex].intValue() != -1)
              arrContainingNoOfRowsAddedPerArray[arrayIndex]++;
        }// end-array

        try {
          // A row is written whenever at least one array column was appended. Writing it marks the
          // current file as non-empty, so resetStreamForChr keeps the file.
          if (cntAberWrite != 0) {
            abrFoundFlag = true;
            stream.writeBytes(sb.toString() + "\n");
            rowCount++;
          }

        } catch (IOException e) {
          e.printStackTrace();
          return false;
        }

      }// end- row.
    }
    try {
      // Passing null closes the last stream without opening another. In per-chromosome mode it
      // also deletes the last file if no row reached it.
      resetStreamForChr(null);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }

    objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob..."));

    // These settings are checked again after writing. The success flag is set only when both are
    // present.
    String aberFilePath = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_FILE_PATH);
    String aberOutputType = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_TYPE);

    if (aberFilePath == null || aberOutputType == null) {
      errorCode = 1012;
      return false;
    }

    WorkSpace.getInstance().set(CGHWorkspaceKeys.METH_SUMMARY_SUCCESS_FLAG, Boolean.TRUE);

    return true;

  }

  /**
   * Linear search that returns the position of the first entry equal to designIdentifier, or -1
   * after logging. designIdentifier must be non-null, because equals is called on it.
   */
  private int getDesignIndexInSparseMap(String[] designColumnData, String designIdentifier) {
    int designIndex = -1;
    for (int i = 0; i < designColumnData.length; i++) {
      if (designIdentifier.equals(designColumnData[i])) {
        designIndex = i;
        break;
      }
    }
    if (designIndex == -1) {
      objLogger.fatal(CGHUtil.getDebugMsg(1010, "Cannot resolve design id"));
      return -1;
    }

    return designIndex;
  }

  /**
   * "5" becomes "chr5" and "chrX" stays as it is. "chr" is searched anywhere in the string, not
   * just at the start. Results are cached per input, and a null input throws at indexOf.
   */
  private String getValidChrName(String someString) {
    String chrName = validChrNames.get(someString);
    if (chrName == null) {

      if (someString.indexOf("chr") == -1)
        chrName = "chr" + someString;
      else
        chrName = someString;
      validChrNames.put(someString, chrName);
    }
    return chrName;
  }

  /**
   * creates a Data writing stream and writes the header rows.
   * 
   * @param filePath
   *          String
   * @return DataOutputStream, or null if the file cannot be opened
   * @throws IOException
   */

  private DataOutputStream writeHeaderInfo(String filePath) throws IOException {
    // On FileNotFoundException the error code is chosen from the exception text starting at '('.
    // Text such as "(Access is denied)" gives the first code and anything else the second. The
    // report path in the workspace is then cleared and null is returned.
    DataOutputStream stream = null;
    try {
      FileOutputStream file = new FileOutputStream(filePath);
      BufferedOutputStream buffStream = new BufferedOutputStream(file);
      stream = new DataOutputStream(buffStream);
      objLogger.debug(" Srteam Opened: " + filePath);

    } catch (FileNotFoundException e) {

      objLogger.error(" Err opeinin Srteam : " + filePath);
      String message = e.getMessage();

      int startIndex = message.indexOf('(');
      if (startIndex == -1)
          startIndex = 0;

      message = message.substring(startIndex, message.length());
      if (message.startsWith("(Access"))
          errorCode = 20122;
      else
          errorCode = 20121;

      ws.set(CGHWorkspaceKeys.METH_REPORT_FILE_PATH, "");
      return null;
    }

    CGHMessages.getMessage(6233);
    // An unparsable value is logged and index 0 is used.
    String selectedIndexValue = (String) ws.get(CGHWorkspaceKeys.METH_STATS_TYPE);
    int selectedIndex = 0;
    if (selectedIndexValue != null) {
      try {
        selectedIndex = Integer.parseInt(selectedIndexValue);
      } catch (NumberFormatException e) {
        objLogger.fatal(e);
      }
    }
    ArrayList messageTokens = new ArrayList();
    String tokenMessage = CGHMessages.getMessage(5006);
    if (tokenMessage != null && !tokenMessage.equals("")) {
      StringTokenizer tokenizer = new StringTokenizer(tokenMessage, ",");
      while (tokenizer.hasMoreTokens()) {
        messageTokens.add(tokenizer.nextToken());
      }
    }
    // Throws IndexOutOfBoundsException unless selectedIndex is below the number of comma-separated
    // tokens in message 5006; an empty message gives no tokens.
    messageTokens.get(selectedIndex).toString();

    // these workspace options are read but add nothing to the header.
    Boolean otherOption = (Boolean) ws.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG);
    if (otherOption != null && !otherOption) {}
    Boolean sasData = (Boolean) ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG);
    if (sasData != null && !sasData) {}
    Boolean featureFilterOn = (Boolean) ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
    if (featureFilterOn != null && featureFilterOn
        && ws.getFilters().getFilterById((String) ws.get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID)) != null) {}
    Boolean secondFilterOn = (Boolean) ws.get(CGHWorkspaceKeys.ARRAY_FILTER_FLAG);
    if (secondFilterOn != null && secondFilterOn
        && ws.getFilters().getFilterById((String) ws.get(CGHWorkspaceKeys.APPLIED_ARRAY_LEVEL_FILTER_ID)) != null) {}
    Boolean thirdFilterOn = (Boolean) ws.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);
    if (thirdFilterOn != null && thirdFilterOn
        && ws.getFilters().getFilterById((String) ws.get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID)) != null) {}
    if (CGHUtil.isRDBMS()) {
      Boolean rdbmsFilterOn = (Boolean) ws.get(CGHWorkspaceKeys.METRIC_SET_FILTER_FLAG);
      if (rdbmsFilterOn != null && rdbmsFilterOn
          && ws.getFilters().getFilterById((String) ws.get(CGHWorkspaceKeys.APPLIED_METRIC_SET_FILTER_ID)) != null) {}
    }
    Object results = ws.get(CGHWorkspaceKeys.METHYLATION_RESULTS);
    if (results != null) {
      String fenceTrackName = ((MethylationResults) results).getFenceTrackName();
      if (fenceTrackName != null && fenceTrackName.length() > 0) {}
    }

    // Two header lines are built. The first puts each array's display name over the first of its
    // seven value columns, with tabs elsewhere. For example, with two design headers and one
    // track, it starts with four tabs, then the name followed by seven tabs. The second line holds
    // the column labels.
    StringBuffer headerString = null;
    String arrayHeaderString = "";

    headerString = new StringBuffer();

    headerString.append("CytoBand" + TAB);
    arrayHeaderString = arrayHeaderString + TAB;

    int count = 0;
    for (int column = 0; column < designHeadersNames.length; column++, count++) {
      headerString.append(designHeadersNames[column] + TAB);
      arrayHeaderString = arrayHeaderString + TAB;
    }

    ArrayList visibleTracks = ws.getTracks().getAllVisibleTracksForReports(null);
    if (visibleTracks != null && visibleTracks.size() > 0) {
      Iterator trackIterator = visibleTracks.iterator();
      while (trackIterator.hasNext()) {
        Track track = (Track) trackIterator.next();
        headerString.append(track.getTrackName() + TAB);
        arrayHeaderString = arrayHeaderString + TAB;
      }
    }

    for (count = 0; count < arrayHeadersNames.length; count++) {

      String arrayString = ws.getSelectedExperiment().getArrayById(arrayHeadersNames[count]).getName();
      if (isZScore) {
    	    arrayHeaderString = arrayHeaderString + arrayString + TAB + TAB + TAB + TAB + TAB + TAB + TAB;
            headerString.append("Combined Z Score" + TAB + "Right Gaussian Z Score" + TAB + "Left Gaussian Z Score"
                + TAB + "LogOdds" + TAB + "BatmanCall" + TAB + "logRatio"+ TAB+ "Tm" );

            
          }
          else{
    	    arrayHeaderString = arrayHeaderString + arrayString + TAB + TAB + TAB + TAB + TAB + TAB + TAB;
            headerString.append("Combined Z Score" + TAB + "Right Gaussian Z Score" + TAB + "Left Gaussian Z Score"
                + TAB + "LogOdds" + TAB + "BatmanCall" + TAB + "logRatio"+ TAB+ "Tm" );
            
          }
      headerString.append(TAB);      

    }

    // The array-name line is written above the column-label line.
    stream.writeBytes(arrayHeaderString + "\n");
    stream.writeBytes(headerString.toString() + "\n");
    return stream;
  }

  /**
   * create a file writing stream with path provided in workspace.
   * 
   * @return DataOutputStream
   * @throws IOException
   */

  private DataOutputStream createFileWithHeaders(String chr) throws IOException {
    // All three workspace settings are required; without them errorCode is set and null is
    // returned.
    String aberFilePath = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_FILE_PATH);
    String aberOutputType = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_TYPE);
    String perChromosomeOrProbeBased = (String) ws
        .get(CGHWorkspaceKeys.METH_REPORT_FORMAT);

    if (aberFilePath == null || aberOutputType == null || perChromosomeOrProbeBased == null) {
      errorCode = 1012;
      return null;
    }

    // message shown to the user about the report location.
    StringBuffer message = new StringBuffer("\n");

    DataOutputStream datastream = null;
    // setting up reference to used file Path , it can be a directory for per
    // chromosome
    // in report or a file f report is probe based single file report.
    String usedFilePath = null;

    // For "/out/run.xls" the directory is "/out/run_BatmanReport/" and the prefix is
    // "/out/run_BatmanReport/run_". getPathForChromosome then adds "chr1.xls". The path must
    // contain ".xls" and a '.' in the file name, or substring throws.
    if (perChromosomeOrProbeBased.equalsIgnoreCase("perChromosome")) {
      String tempstr = aberFilePath.substring(aberFilePath.lastIndexOf(File.separator) + 1,
          aberFilePath.length());

      String tempstr1 = tempstr.substring(0, tempstr.lastIndexOf("."));
      aberFilePath = aberFilePath.substring(0, aberFilePath.indexOf(".xls"));
      aberFilePath += "_BatmanReport" + File.separator;
      File file = new File(aberFilePath);
      // mkdirs also returns false when the directory already exists. In that case only an error is
      // logged and processing continues.
      if (file.mkdirs()) {
        objLogger.debug("Created directory at Location: " + aberFilePath);
      } else {
        objLogger.error("Err occured creating directory at Location: " + aberFilePath);
      }
      perChrReport = true;
      pathFormatForPerChr = aberFilePath + tempstr1 + "_";
      // generate message to be shown on screen.
      message.append(CGHMessages.getPattern(CGHMessages.getMessage(31401),
          new Object[] { file.getAbsolutePath() }));
      message.append("   \n");
      ws.set(CGHWorkspaceKeys.METH_REPORT_FILE_OPEN_PATH, file.getAbsolutePath());
      CGHUtil.setProgressMessage("hyperlink:" + aberFilePath, 3);

    } else {
      usedFilePath = aberFilePath;
      // For a complete report, "a.xls" becomes "a_ProbeBasedReport.xls". String.replace changes
      // every ".xls" occurrence in the path.
      if (aberOutputType.equalsIgnoreCase("completeReport")
          && aberFilePath.indexOf("_ProbeBasedReport") == -1) {
        usedFilePath = aberFilePath.replace(".xls", "_ProbeBasedReport.xls");
      }
      File file = new File(usedFilePath);
      message.append(CGHMessages.getPattern(CGHMessages.getMessage(31401),
          new Object[] { file.getAbsolutePath() }));
      message.append("   \n");
      ws.set(CGHWorkspaceKeys.METH_REPORT_FILE_OPEN_PATH, file.getAbsolutePath());
      CGHUtil.setProgressMessage("hyperlink:" + usedFilePath, 3);
    }

    // setting message for getting displayed on user screen.
    ws.set(CGHWorkspaceKeys.METH_REPORT_SUMMARY_MSG, message);

    // Writing to stream
    datastream = null;
    // usedFilePath is null only in the per-chromosome branch, so the first chromosome's file is
    // opened there.
    if (usedFilePath != null) {
      datastream = writeHeaderInfo(usedFilePath);
    } else {
      datastream = writeHeaderInfo(getPathForChromosome(chr));
    }
    return datastream;

  }

  /**
   * Closes the current stream and deletes its file if no row was written while it was open. It
   * returns after that when chr is null. Otherwise it opens and headers the chromosome's file and
   * makes it the shared stream, throwing IOException if it cannot be opened.
   */
  private void resetStreamForChr(String chr) throws IOException {
    try {
      stream.close();
    } catch (IOException e) {
      e.printStackTrace();
      throw new IOException("err in resetStreamForChr() while closing stream ");
    }

    // removing the unused aberration file.
    if (!abrFoundFlag && chrWiseCurrentFilePath != null) {
      // if current file pointed by stream does not contains any aberration
      // record inside it then it will be deleted.
      File f = new File(chrWiseCurrentFilePath);
      f.delete();
      objLogger.debug(CGHUtil.getDebugMsg(1010,
          "Removing file pointed by current stream as no aberration found: " + chrWiseCurrentFilePath));
    } else {
      // reset for further use.
      abrFoundFlag = false;
    }

    // as it was Called from end to consider to done with aberration
    // writing.
    if (chr == null)
        return;

    // opening new stream
    DataOutputStream dataStream = writeHeaderInfo(getPathForChromosome(chr));

    if (dataStream == null) {
      throw new IOException("err in resetStreamForChr() " + chr);
    }
    stream = dataStream;

  }

  /**
   * getCytoBandStr
   * 
   * @param sparseMap
   *          HashMap of design data columns
   * @param length
   *          int row index into the columns
   * @param genome
   *          GenomeBuild
   * @return String
   */
  private String getCytoBandStr(HashMap sparseMap, int length, GenomeBuild genome) {

    // Reads the Start and Stop columns at the given row index and asks the genome build for the
    // cytoband text of that interval. Both columns must exist and hold Integer values.
    return genome.getCytobandInfoStringForInterval((Integer) ((ArrayList) sparseMap.get("Start"))
        .get(length), (Integer) ((ArrayList) sparseMap.get("Stop")).get(length));
  }

  /**
   * Returns true only when the array has a mask and the entry at designIndex is false. An index
   * past the mask's length throws.
   */
  private boolean isindexFilteredOutForArray(String arrayiD, int designIndex) {
    if (filterMasks.get(arrayiD) == null)
        return false;
    return !((boolean[]) filterMasks.get(arrayiD))[designIndex];
  }

  /**
   * Adds the "chr" prefix when needed and records the full path for resetStreamForChr. For
   * example, prefix "/out/run_BatmanReport/run_" with "7" gives
   * "/out/run_BatmanReport/run_chr7.xls".
   */
  private String getPathForChromosome(String chr) {
    if (chr.indexOf("chr") == -1)
        chr = "chr" + chr;
    chrWiseCurrentFilePath = pathFormatForPerChr + chr + ".xls";
    return chrWiseCurrentFilePath;

  }
}
