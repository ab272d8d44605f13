/*
 * Holds the row data behind the QC metric table and decides how each metric cell is rated.
 * Per-record values come from PersistenceManager and go into two column-keyed maps of parallel
 * lists: attribute strings and metric doubles. Position i in every list belongs to
 * recordIds.get(i), so adding, saving and removing rows must touch every list together to keep
 * them aligned. getValueAt maps a table column index onto one of these lists using the start-index
 * constants of QCMetricTable. Threshold ranges are cached per metric set for CGH and per metric
 * set or threshold key for SNP; getQCMetricStatus and getColorByThreshold compare a cell value
 * against them to give Excellent, Good or Evaluate and a colour.
 */
package com.telvizo.cgh.metrics.cytometrics;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.snp.misc.SNPConfig;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import org.apache.log4j.Logger;

/**
 * An instance is built once for a list of record ids. The constructor fills the row lists before
 * the range caches, and later calls add, remove or re-rate rows against those caches.
 */
public class QCMetricTableData {

  /**
   * The data holder maintains the values of the attribute columns, keyed by
   * column name.
   **/
  private LinkedHashMap<String, ArrayList<String>> attributeDataHolder;

  /**
   * The data Holder will maintain data of static metrics including CGH, SNP and
   * Ploidy Scores.
   ****/
  private LinkedHashMap<String, ArrayList<Double>> metricDataHolder;

  /**
   * Row order of the table; index i here is row i in every attribute and metric list, and
   * getRowCount is its size.
   */
  private List<String> recordIds;

  private static Logger objLogger = Logger.getLogger(QCMetricTableData.class.getName());

  /**
   * Metric set used to rate cells when useSelMeticSetForTable is false, and the one
   * getMetricRanges and the waviness lookups always use; it stays null until
   * setCurrentMetricSetName is called.
   */
  private String currentMetricSetName;

  /**
   * When true, each row is rated against the metric set in its own "QC Metric Set" cell; when
   * false, every row uses currentMetricSetName.
   */
  private boolean useSelMeticSetForTable;

  /**
   * Metric set name to column name to a two-row array: [0] is the Excellent band {upper, lower}
   * and [1] is the Good band {upper, lower}, as read by computeForExcellentMetricStatus.
   */
  private Map<String, Map<String, double[][]>> cghMetricSetRanges;

  /**
   * Keyed either by metric set name (when threshold editing is on) or by a threshold key such as
   * snpMetricThreshold; each inner entry maps a column name to {upper, lower}, or to null when the
   * metric has no limits.
   */
  private Map<String, Map<String, double[]>> snpMetricSetRanges;

  /**
   * Maps design protocol to corresponding SNP metric threshold. Used when
   * metric set editing is not enabled; otherwise metric set ranges are used.
   */
  private Map<String, String> designProtocolMapping;

  /**
   * Fallback threshold key for SNP ranges, read from the SNP configuration; it is also the key
   * under which the default ranges are stored when editing is off.
   */
  private String snpMetricThreshold =
      SNPConfig.getProperty("DEFAULT_SNP_METRIC_THRESHOLD", "THRESHOLD_4X");

  /**
   * Metric names whose limits are strict: a value exactly on a bound fails the band instead of
   * passing it. The list comes from a comma-separated configuration property with the shown
   * default.
   */
  private List<String> doNotCheckEquals = CGHUtil.stringArrayToArrayList(SNPConfig
      .getProperty("DO_NOT_CHECK_EQUALS",
          "IsGoodGrid,AnyColorPrcntFeatNonUnifOL,DerivativeLR_Spread,gRepro,g_BGNoise,g_Signal2Noise,g_SignalIntensity,rRepro,r_BGNoise,r_Signal2Noise,r_SignalIntensity,RestrictionControl,Reference Correct,SNP Call Rate,Heterozygosity,Goodness of Fit (Diploid Region),Separability,Call Ambiguity,Clonal Fraction,Call Accuracy")
      .split(","));

  /**
   * Built only inside fetchSNPMetricSets and read only when enableSnpThresholdEditing is true, in
   * place of doNotCheckEquals.
   */
  private List<String> doNotCheckEqualsSnpMetrics;

  /**
   * Chooses where SNP ranges come from: when true, stored metric-set thresholds from the
   * persistence layer; when false, the configuration defaults for the design's threshold key.
   */
  private boolean enableSnpThresholdEditing = CGHUtil.getProperty("ENABLE_SNP_THRESHOLD_EDITING",
      false);

  /**
   * This constructor will load given number of recordIds data.
   * 
   * @param recordIds
   */
  public QCMetricTableData(List<String> recordIds) {
    // The constructor keeps the caller's list itself, so addRecordID and removeRow change the
    // caller's list as well.
    long startTime = System.currentTimeMillis();
    this.recordIds = recordIds;
    attributeDataHolder = new LinkedHashMap<>();
    metricDataHolder = new LinkedHashMap<>();
    // skip Sl.NO Column header
    for (int i = 1; i < QCMetricTable.COLUMN_ATTRIBUTE.length; i++) {
      attributeDataHolder.put(QCMetricTable.COLUMN_ATTRIBUTE[i], new ArrayList<String>());
    }
    // Every metric list must exist before loadData, because saveSingleRecordData appends to them
    // with get(...).add and would fail on a missing key.
    for (int i = 0; i < QCMetricSettings.COLUMNS_CGH.length; i++) {
      metricDataHolder.put(QCMetricSettings.COLUMNS_CGH[i], new ArrayList<Double>());
    }

    for (int i = 0; i < QCMetricSettings.COLUMNS_SNP.length; i++) {

      metricDataHolder.put(QCMetricSettings.COLUMNS_SNP[i], new ArrayList<Double>());

    }
    for (int i = 0; i < QCMetricSettings.COLUMNS_PLOIDY.length; i++) {

      metricDataHolder.put(QCMetricSettings.COLUMNS_PLOIDY[i], new ArrayList<Double>());

    }
    // loading data into table from the DB
    loadData();

    CytoUtil.addLoggerForPerformanceMeasures(startTime,
        "attributeDataHolder,recordIds & metricDataHolder");
    // Must run after loadData: it reads the loaded "QC Metric Set" and "Design" columns to decide
    // which ranges to fetch.
    poulateMetricSetRanges();
  }

  private void loadData() {

    // isAdd is false because recordIds already holds these ids; saving with true would append each
    // id a second time.
    addRecordsData(recordIds, false);

    String[] attribsArray = null;
    String attribListStr =
        (String) WorkSpace.getInstance().get(CytoWorkspaceKeys.QC_CHART_METRICS_TABLE_ATTRIBS);
    if (attribListStr != null && !attribListStr.isEmpty()) {
      // The workspace holds the chosen extra attribute names as one string separated by "; ", so
      // "A; B" becomes ["A", "B"] before mapping to column names.
      attribsArray = attribListStr.split("; ");
      loadAttributesData(recordIds,
          QCMetricSettings.getColumnNamesForAttributes(Arrays.asList(attribsArray)), false);
    }

  }

  public Object getValueAt(int rowIndex, int columnIndex) {

    try {
      // Column 0 is the 1-based row number, so row 0 shows 1.
      if (columnIndex == 0) {
        return rowIndex + 1;
      }

      else if (columnIndex < QCMetricTable.CGH_METRIC_START_INDEX) {
        return attributeDataHolder.get(QCMetricTable.COLUMN_ATTRIBUTE[columnIndex]).get(rowIndex);

      } else if (columnIndex < QCMetricTable.SNP_METRIC_START_INDEX) {
        // The CGH block starts at CGH_METRIC_START_INDEX, so that index minus itself is 0, and
        // start + 2 reads COLUMNS_CGH[2]; the SNP and ploidy branches shift the same way by their
        // own start index.
        int newIndex = columnIndex - QCMetricTable.CGH_METRIC_START_INDEX;

        return metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[newIndex]).get(rowIndex);

      } else if (columnIndex < QCMetricTable.PLOIDY_SCORES_START_INDEX) {
        int newIndex = columnIndex - QCMetricTable.SNP_METRIC_START_INDEX;

        return metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[newIndex]).get(rowIndex);

      } else {
        int newIndex = columnIndex - QCMetricTable.PLOIDY_SCORES_START_INDEX;
        return metricDataHolder.get(QCMetricSettings.COLUMNS_PLOIDY[newIndex]).get(rowIndex);
      }
    } catch (Exception e) {

      // show loading text while the data is not yet available

      if (columnIndex < QCMetricTable.CGH_METRIC_START_INDEX) {
        // A missing list or a row index beyond a list's end lands here, so a cell can be painted
        // before its data is loaded. Attribute columns return text, while metric columns return
        // NaN so they still return a Double.
        return "Loading...";
      }
      return Double.NaN;
    }
  }

  /**
   * Appends a placeholder row so a new id gets an entry in every list; every entry is null because
   * rowData is a fresh array that is never filled.
   */
  public void addRecordID(String recID) {
    recordIds.add(recID);
    // Sized to the full column count so the same array can be indexed by each block's start index
    // plus offset.
    Object[] rowData = new Object[QCMetricTable.TOTAL_COLUMNS];

    // adds empty entries so that all data holders stay aligned with the record ids
    for (int i = 1; i < QCMetricTable.COLUMN_ATTRIBUTE.length; i++) {

      // Casting a null element to String or Double succeeds, so each list simply gains a null
      // entry.
      attributeDataHolder.get(QCMetricTable.COLUMN_ATTRIBUTE[i]).add((String) rowData[i]);
    }

    for (int i = 0; i < QCMetricSettings.COLUMNS_CGH.length; i++) {
      metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[i])
          .add((Double) rowData[i + QCMetricTable.CGH_METRIC_START_INDEX]);

    }

    for (int i = 0; i < QCMetricSettings.COLUMNS_SNP.length; i++) {
      metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[i])
          .add((Double) rowData[i + QCMetricTable.SNP_METRIC_START_INDEX]);

    }
    for (int i = 0; i < QCMetricSettings.COLUMNS_PLOIDY.length; i++) {
      metricDataHolder.get(QCMetricSettings.COLUMNS_PLOIDY[i])
          .add((Double) rowData[i + QCMetricTable.PLOIDY_SCORES_START_INDEX]);

    }

  }

  /**
   * this method can be used the first time of loading the data into UI
   * 
   * @param newRecordIds
   */
  @SuppressWarnings({"unchecked"})
  public void addRecordsData(List<String> newRecordIds, boolean isAdd) {

    try {

      // Taken before any record is added, so the performance log reports the row count at call
      // time.
      int numRecords = recordIds.size();

      long startTime = System.currentTimeMillis();

      // A single batch query returns both parts for all the given ids; a null result leaves every
      // list unchanged.
      Object[] values = (Object[]) PersistenceManager.getReference().getValue("Record", null,
          "GET_ALL_BATCH_QC_CHART_DATA", newRecordIds);

      if (values != null) {
        // values[0] holds the metric objects and values[1] the fixed attribute arrays, each
        // expected to be in the same order as newRecordIds, since element i of both goes to id i.
        List<RecordQCMetrics> data = (List<RecordQCMetrics>) values[0];
        List<String[]> att_data = (List<String[]>) values[1];
        // When isAdd is true, each call also appends the id to recordIds and may load ranges for
        // that record's metric set and design.
        IntStream.range(0, newRecordIds.size()).forEach(i -> {

          saveSingleRecordData(newRecordIds.get(i), data.get(i), att_data.get(i), isAdd);
        });

        // load attribute values for all records
        if (isAdd) {
          // Extra attribute columns are reloaded for every row, not just the new ones;
          // loadAttributesData clears those columns first so existing rows are not duplicated.
          String[] attribsArray = null;
          String attribListStr =
              (String) WorkSpace.getInstance().get(CytoWorkspaceKeys.QC_CHART_METRICS_TABLE_ATTRIBS);
          if (attribListStr != null) {
            attribsArray = attribListStr.split("; ");
            loadAttributesData(recordIds,
                QCMetricSettings.getColumnNamesForAttributes(Arrays.asList(attribsArray)), true);
          }
        }
        CytoUtil.addLoggerForPerformanceMeasures(startTime,
            "fetch and populate table data for " + numRecords + " records");

      }
    } catch (CGHException | IncompleteImportException e) {
      // Query failures are printed and logged, not rethrown, so the table keeps whatever rows it
      // had.
      e.printStackTrace();
      objLogger.error("Unable to add records information for qc metrics", new Exception(e));
    }
  }

  public void removeRow(int rowIndex) {

    // rowIndex is an int, so List.remove(int) removes by position and not by value; the same call
    // on every list keeps them aligned.
    recordIds.remove(rowIndex);
    for (int i = 1; i < QCMetricTable.COLUMN_ATTRIBUTE.length; i++) {
      attributeDataHolder.get(QCMetricTable.COLUMN_ATTRIBUTE[i]).remove(rowIndex);
    }
    // This loop covers every CGH column, so each CGH list drops its entry for the removed row.
    for (int i = 0; i < QCMetricSettings.COLUMNS_CGH.length; i++) {

      try {
        metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[i]).remove(rowIndex);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    for (int i = 0; i < QCMetricSettings.COLUMNS_SNP.length; i++) {

      metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[i]).remove(rowIndex);
    }

    for (int i = 0; i < QCMetricSettings.COLUMNS_PLOIDY.length; i++) {
      metricDataHolder.get(QCMetricSettings.COLUMNS_PLOIDY[i]).remove(rowIndex);
    }

  }

  /**
   * Removes each listed index in list order, through removeRow.
   */
  public void removeRows(List<Integer> rowIndexs) {
    for (int i = 0; i < rowIndexs.size(); i++) {
      removeRow(rowIndexs.get(i));
    }
  }


  /**
   * Row count comes from recordIds alone, so it matches the table only while every list has the
   * same length.
   */
  public int getRowCount() {
    return recordIds.size();
  }

  /*---------------Separate methods to load the different types of attribute data------------------------------------*/

  public void loadAttributesData(List<String> recordIds, List<String> attribsNames,
      boolean isReload) {


    // separates the attribute columns to different types
    ArrayList<String> microArrayPropColumns = new ArrayList<>();
    ArrayList<String> recordSubResultAttColumns = new ArrayList<>();
    ArrayList<String> designAttColumns = new ArrayList<>();

    ArrayList<String> workflowAttColumns = new ArrayList<>();

    ArrayList<String> emptyAttColumns = new ArrayList<>();

    // Maps a base attribute name to its level (MICROARRAY, WORKFLOW, RECORD_SUB_RESULT, DESIGN or
    // OTHERS), which decides which query loads the column.
    Map<String, String> attributesTypeMap = CGHUtil.loadAttributeTypeMap();

    String attributeName = null;

    for (String columnName : attribsNames) {
      // The type map is keyed by the base name from getAttriuteColumnName(..., false), while the
      // lists below are keyed by the table column name itself.
      attributeName =
          attributesTypeMap.get(QCMetricSettings.getAttriuteColumnName(columnName, false));
      // Names with no type entry are put in no group, so they are neither cleared nor loaded here.
      if (attributeName != null) {
        if (attributeName.equals("MICROARRAY")) {
          microArrayPropColumns.add(columnName);
        }
        if (attributeName.equals("WORKFLOW")) {
          workflowAttColumns.add(columnName);
        }
        if (attributeName.equals("RECORD_SUB_RESULT")) {
          recordSubResultAttColumns.add(columnName);
        }
        if (attributeName.equals("DESIGN")) {
          designAttColumns.add(columnName);
        }
        if (attributeName.equals("OTHERS")) {
          emptyAttColumns.add(columnName);
        }
      }
    }

    // clear the existing values of the columns being loaded

    attributeDataHolder.keySet().stream().filter(column -> attribsNames.contains(column))
        .forEach(column -> {

          // Cleared before loading because populateAttributeDataHolder only appends; without this
          // a reload would add a second set of values to each listed column.
          attributeDataHolder.get(column).clear();

        });

    // load microarray attribs columns
    loadMicroArrayAttributesData(recordIds, microArrayPropColumns);

    // load record sub result attribs
    loadRecordSubResultAttributesData(recordIds, recordSubResultAttColumns);

    // load workflow attributes list with values;
    loadWorkflowAttributesData(recordIds, workflowAttColumns);

    // load design attributes
    loadDesignAttributesData(recordIds, designAttColumns);

    // set empty values for which attribute does not need any DB query.
    loadEmptyAttributesData(recordIds, emptyAttColumns);

  }

  private void loadDesignAttributesData(List<String> recrodIds,
      ArrayList<String> designAttColumn) {
    // Each typed loader just passes its level to populateAttributeDataHolder, which picks the
    // query; an empty column list makes no query.
    populateAttributeDataHolder(recrodIds, designAttColumn, "DESIGN");
  }

  private void loadRecordSubResultAttributesData(List<String> recrodIds,
      ArrayList<String> recordSubReAttColumns) {
    populateAttributeDataHolder(recrodIds, recordSubReAttColumns, "RECORD_SUB_RESULT");
  }

  private void loadWorkflowAttributesData(List<String> recrodIds,
      ArrayList<String> wfRsultAttColumns) {
    populateAttributeDataHolder(recrodIds, wfRsultAttColumns, "WORKFLOW");
  }

  /**
   * This method is used to load the microarray atributes data; currently used
   * in loading of records into the UI
   * 
   * @param recordIds
   * @param microArrayAttributeColumns
   */
  public void loadMicroArrayAttributesData(List<String> recordIds,
      ArrayList<String> microArrayAttributeColumns) {
    populateAttributeDataHolder(recordIds, microArrayAttributeColumns, "MICROARRAY");

  }

  public void loadEmptyAttributesData(List<String> recordIds, ArrayList<String> emptyAttColumns) {

    // OTHERS columns still go through the persistence layer, under a query name of "OTHERS".
    populateAttributeDataHolder(recordIds, emptyAttColumns, "OTHERS");

  }

  /**
   * This method can be used to load row specific data into UI This will also be
   * used to construct chart data
   * 
   * @param recordID
   * @param completeRecordQCMetricsPojo
   * @param isAdd
   */
  @SuppressWarnings("unused")
  public void saveSingleRecordData(String recordID,
      RecordQCMetrics completeRecordQCMetricsPojo, String[] attributeData, boolean isAdd) {
    // Only added ids are appended here; on the initial load the ids are already in recordIds.
    if (isAdd) {
      recordIds.add(recordID);
    }
    // Fixed attribute columns 1 to cutOffLength-1 take attributeData[0] upwards, and column
    // cutOffLength takes the metric set name. For example, with five fixed attributes cutOffLength
    // is 4: columns 1 to 3 read attributeData[0..2] and column 4 gets getMetricSetName().
    int cutOffLength = QCMetricSettings.FIXED_COLUMN_ATTRIBUTE.length - 1;
    for (int i = 1; i < cutOffLength; i++) {
      attributeDataHolder.get(QCMetricTable.COLUMN_ATTRIBUTE[i])
          .add(attributeData[i - 1]);
    }
    attributeDataHolder.get(QCMetricTable.COLUMN_ATTRIBUTE[cutOffLength])
        .add(completeRecordQCMetricsPojo.getMetricSetName());

    // The getters below must follow the order of COLUMNS_CGH exactly, because index++ picks the
    // column by position, not by name.
    int index = 0;
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getIsGoodGrid()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getAnyColorPrcntFeatNonUnifOL()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getDlr_Spread()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getDerivative_LRSpread_Norm()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getWaviness()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getG_Repo()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getG_BGNoise()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getG_Signal2Noise()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getG_SignalIntensity()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getR_Repo()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getR_BGNoise()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getR_signal2Noise()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getR_SignalIntensity()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getRestrictionControl()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getLogRatioImbalance()));
    // Dye flip is stored numerically: "Normal" gives 1 and any other value gives -1; a null dye
    // flip would throw here.
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(completeRecordQCMetricsPojo.getDyeFlip().equals("Normal") ? 1d : -1d);
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getGcCorrectionSlope()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getAreaUnderROC()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getErrorFraction()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getMeanDiff()));
    // SNP columns restart at position 0 and, like CGH, rely on COLUMNS_SNP order matching these
    // getters.
    index = 0;

    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getReferenceConcordance()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getCallrate()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getHetrozygosity()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getDiploidGOF()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getSeperability()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getCalAmbiguity()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getCloneFraction()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getLohPercentage()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(formatNumber(completeRecordQCMetricsPojo.getCallAccuracy()));
    // The AOH column is the tenth SNP column and index is not advanced after it; a missing or
    // empty percentage map gives NaN, otherwise the "AOH" entry is formatted.
    if (completeRecordQCMetricsPojo.getAOHPercentageMap() == null
        || completeRecordQCMetricsPojo.getAOHPercentageMap().isEmpty()) {
      metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index])
          .add(Double.NaN);
    } else {
      metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index])
          .add(formatNumber(completeRecordQCMetricsPojo.getAOHPercentageMap().get("AOH")));
    }


    // Each ploidy column maps to a key of this map through getPloidyScoreAlias and to a position
    // in the stored array through getPloidyScoreIndex; a null map or a missing key gives NaN.
    Map<String, Double[]> ploidyMap = completeRecordQCMetricsPojo.getPloidyScoresMap();


    for (int i = 0; i < QCMetricSettings.COLUMNS_PLOIDY.length; i++) {
      String column = QCMetricSettings.COLUMNS_PLOIDY[i];

      Double[] values =
          ploidyMap != null ? ploidyMap.get(CytoUtil.getPloidyScoreAlias(column)) : null;
      metricDataHolder.get(column)
          .add(formatNumber(values != null ? values[CytoUtil.getPloidyScoreIndex(column)] : Double.NaN));
    }
    if (isAdd) {
      // Uses attributeData[1] as the metric set name and attributeData[0] as the design, so the
      // fixed attribute array must keep that order.
      updateCGHSNPMetricSet(attributeData[1], attributeData[0]);
    }
  }

  // handle NaN values
  private Double formatNumber(float number) {
    // Converting through the float's decimal string keeps its short form: 0.1f becomes 0.1 instead
    // of the 0.10000000149011612 that a direct widening would give.
    return formatNumber(Double.valueOf("" + number));
  }

  private Double formatNumber(double number) {
    // handle NaN values
    if (Double.isNaN(number)) {
      return Double.NaN;
    }
    // NaN is returned before formatting; any other value is formatted with metricValformat and
    // parsed back, so the stored value carries only that format's precision.
    return Double.valueOf(QCMetricSettings.metricValformat.format(number));
  }

  /**
   * Fills the fixed attributes, the CGH columns and the first nine SNP columns with the same
   * per-value rounding. It adds no AOH or ploidy entries, and it stores IsGoodGrid without
   * formatting.
   */
  @Deprecated
  public void saveSingleRecordData_OLD(String recordID,
      RecordQCMetrics completeRecordQCMetricsPojo, String[] attributeData, boolean isAdd) {
    if (isAdd) {
      recordIds.add(recordID);
    }
    int cutOffLength = QCMetricSettings.FIXED_COLUMN_ATTRIBUTE.length - 1;
    for (int i = 1; i < cutOffLength; i++) {
      attributeDataHolder.get(QCMetricTable.COLUMN_ATTRIBUTE[i])
          .add(attributeData[i - 1]);
    }
    attributeDataHolder.get(QCMetricTable.COLUMN_ATTRIBUTE[cutOffLength])
        .add(completeRecordQCMetricsPojo.getMetricSetName());
    int index = 0;
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(completeRecordQCMetricsPojo.getIsGoodGrid()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getAnyColorPrcntFeatNonUnifOL()) ?
            Double.NaN : Double
                .valueOf(QCMetricSettings.metricValformat
                    .format(completeRecordQCMetricsPojo.getAnyColorPrcntFeatNonUnifOL()))
                .doubleValue()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getDlr_Spread()) ? Double.NaN
            : Double.valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getDlr_Spread()))
                .doubleValue()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getDerivative_LRSpread_Norm()) ?
            Double.NaN
            : Double.valueOf(QCMetricSettings.metricValformat
                .format(completeRecordQCMetricsPojo.getDerivative_LRSpread_Norm()))
                .doubleValue()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getWaviness()) ? Double.NaN
            : Double.valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getWaviness()))
                .doubleValue()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getG_Repo()) ? Double.NaN
            : Double.valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getG_Repo()))
                .doubleValue()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getG_BGNoise()) ? Double.NaN
            : Double.valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getG_BGNoise()))
                .doubleValue()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getG_Signal2Noise()) ? Double.NaN
            : Double.valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getG_Signal2Noise()))
                .doubleValue()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getG_SignalIntensity()) ? Double.NaN
            : Double
                .valueOf(QCMetricSettings.metricValformat
                    .format(completeRecordQCMetricsPojo.getG_SignalIntensity()))
                .doubleValue()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getR_Repo()) ? Double.NaN
            : Double.valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getR_Repo()))
                .doubleValue()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getR_BGNoise()) ? Double.NaN
            : Double.valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getR_BGNoise()))
                .doubleValue()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getR_signal2Noise()) ? Double.NaN
            : Double
                .valueOf(QCMetricSettings.metricValformat
                    .format(completeRecordQCMetricsPojo.getR_signal2Noise()))
                .doubleValue()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getR_SignalIntensity()) ?
            Double.NaN : Double
                .valueOf(QCMetricSettings.metricValformat
                    .format(completeRecordQCMetricsPojo.getR_SignalIntensity()))
                .doubleValue()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getRestrictionControl()) ?
            Double.NaN : Double
                .valueOf(QCMetricSettings.metricValformat
                    .format(completeRecordQCMetricsPojo.getRestrictionControl()))
                .doubleValue()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getLogRatioImbalance()) ?
            Double.NaN : Double
                .valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getLogRatioImbalance()))
                .doubleValue()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(completeRecordQCMetricsPojo.getDyeFlip().equals("Normal") ? 1 : -1));

    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getGcCorrectionSlope()) ?
            Double.NaN : Double
                .valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getGcCorrectionSlope()))
                .doubleValue()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getAreaUnderROC()) ? Double.NaN
            : Double.valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getAreaUnderROC()))
                .doubleValue()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getErrorFraction()) ? Double.NaN
            : Double.valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getErrorFraction()))
                .doubleValue()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_CGH[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getMeanDiff()) ? Double.NaN
            : Double.valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getMeanDiff()))
                .doubleValue()));
    index = 0;

    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(Double
            .valueOf(Double.isNaN(completeRecordQCMetricsPojo.getReferenceConcordance()) ? Double.NaN
                : Double
                    .valueOf(QCMetricSettings.metricValformat
                        .format(completeRecordQCMetricsPojo.getReferenceConcordance()))
                    .doubleValue()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getCallrate()) ? Double.NaN
            : Double.valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getCallrate()))
                .doubleValue()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(Double
            .valueOf(Double.isNaN(completeRecordQCMetricsPojo.getHetrozygosity()) ? Double.NaN
                : Double
                    .valueOf(
                        QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getHetrozygosity()))
                    .doubleValue()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getDiploidGOF()) ? Double.NaN
            : Double.valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getDiploidGOF()))
                .doubleValue()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getSeperability()) ? Double.NaN
            : Double.valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getSeperability()))
                .doubleValue()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getCalAmbiguity()) ? Double.NaN
            : Double
                .valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getCalAmbiguity()))
                .doubleValue()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getCloneFraction()) ? Double.NaN
            : Double
                .valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getCloneFraction()))
                .doubleValue()));

    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getLohPercentage()) ? Double.NaN
            : Double
                .valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getLohPercentage()))
                .doubleValue()));
    metricDataHolder.get(QCMetricSettings.COLUMNS_SNP[index++])
        .add(Double.valueOf(Double.isNaN(completeRecordQCMetricsPojo.getCallAccuracy()) ? Double.NaN
            : Double
                .valueOf(QCMetricSettings.metricValformat.format(completeRecordQCMetricsPojo.getCallAccuracy()))
                .doubleValue()));

    if (isAdd) {
      updateCGHSNPMetricSet(attributeData[1], attributeData[0]);
    }

  }

  /**
   * Rounds the value with formatNumber and replaces the entry at row, which must already exist
   * because List.set does not grow the list.
   */
  public void setQCMetricData(String column, Double value, int row) {
    ArrayList<Double> oldRowValues = metricDataHolder.get(column);
    if (oldRowValues == null) {
      oldRowValues = new ArrayList<Double>();
    }
    oldRowValues.set(row, formatNumber(value));
    metricDataHolder.put(column, oldRowValues);
  }

  /**
   * Returns the live list, so changes made by the caller change the table data; getAttributeData
   * returns a copy instead.
   */
  public ArrayList<Double> getQCMetricData(String column) {
    return metricDataHolder.get(column);
  }

  /**
   * Returns attribute values for given column in list.
   * 
   * @param attributeColumn
   * @return
   */
  public List<String> getAttributeData(String attributeColumn) {
    // The caller gets a copy, so editing it leaves the table untouched.
    if (attributeDataHolder.containsKey(attributeColumn)) {
      return new ArrayList<String>(attributeDataHolder.get(attributeColumn));
    } else {
      // A second try with the name converted by getAttriuteColumnName(..., true); null means
      // neither form is a loaded column.
      attributeColumn = QCMetricSettings.getAttriuteColumnName(attributeColumn, true);

      if (attributeDataHolder.containsKey(attributeColumn)) {
        return new ArrayList<String>(attributeDataHolder.get(attributeColumn));
      } else {
        return null;
      }
    }
  }

  public String getCurrentMetricSetName() {
    return currentMetricSetName;
  }

  /**
   * Set the metric set of interest for which the metric values to be
   * retrieved/compared.
   * 
   * @param currentMetricSetName
   */
  public void setCurrentMetricSetName(String currentMetricSetName) {
    this.currentMetricSetName = currentMetricSetName;
  }

  /**
   * Collects the distinct metric sets and designs from the loaded rows and fetches CGH ranges for
   * those sets. SNP ranges come either from stored metric-set thresholds or, when editing is off
   * or nothing came back, from configuration defaults.
   */
  private void poulateMetricSetRanges() {
    cghMetricSetRanges = new java.util.HashMap<>();
    // Building HashSets removes duplicates, so each metric set and design is queried or mapped
    // once however many rows share it.
    HashSet<String> metricSets = new HashSet<>(attributeDataHolder.get("QC Metric Set"));
    java.util.Set<String> designs = new HashSet<>(attributeDataHolder.get("Design"));
    cghMetricSetRanges = fetchCGHMetricSets(metricSets);
    snpMetricSetRanges = new java.util.HashMap<>();
    designProtocolMapping = new java.util.HashMap<>();
    if (enableSnpThresholdEditing) {

      snpMetricSetRanges = fetchSNPMetricSets(metricSets);
    }

    // The defaults are built when editing is off or when the editing-mode fetch returned nothing.
    if (!enableSnpThresholdEditing || snpMetricSetRanges == null || snpMetricSetRanges.isEmpty()) {
      Map<String, double[]> snpRanges = new java.util.HashMap<String, double[]>();
      for (String colName : QCMetricSettings.COLUMNS_SNP) {

        // Only these four columns may have no limits: when both bounds come back infinite they
        // store null, which later rates their cells as "" (white). The other columns keep an
        // infinite pair, which rates every non-NaN value as Good.
        if (!(colName.equals("Goodness of Fit (Diploid Region)") || colName
            .equals("cnLOH Fraction") || colName
            .equals("Clonal Fraction")
            || colName.equals("AOH/cnLOH Percentage"))) {

          snpRanges.put(colName,
              getSNPMatricRange(CytoUtil.getSNPMetricRanges(colName, snpMetricThreshold)));
        } else {
          double[] matricRange = getSNPMatricRange(CytoUtil.getSNPMetricRanges(colName, snpMetricThreshold));
          if ((matricRange == null)
              || (Double.isInfinite(matricRange[0]) && (Double.isInfinite(matricRange[1])))) {
            snpRanges.put(colName, null);
          } else {
            snpRanges.put(colName, matricRange);
          }
        }
      }
      // special handling of StdDevLR for waviness
      snpRanges.put("StdDevLR", getSNPMatricRange(CytoUtil.getSNPMetricRanges("StdDevLR", snpMetricThreshold)));
      // special handling of DerivativeLR_Spread_Norm
      snpRanges.put("DerivativeLR_Spread_Norm", getSNPMatricRange(CytoUtil.getSNPMetricRanges("DerivativeLR_Spread_Norm",
          snpMetricThreshold)));
      // The default map is stored under snpMetricThreshold, the key getMetricRanges and the
      // waviness lookups fall back to.
      snpMetricSetRanges.put(snpMetricThreshold, snpRanges);
      // Maps each loaded design to its own threshold key so getQCMetricStatus can find SNP ranges
      // by design.
      designs.stream().forEach(design -> saveSNPMetricSettingsForDesign(design));

    }
  }

  /**
   * Needs a list of at least two entries. Element 1 becomes the upper limit in slot 0 and element
   * 0 the lower limit in slot 1, and a null entry leaves that side open. For example, [0.9, 1.1]
   * gives {1.1, 0.9}, and [null, 1.1] gives {1.1, -Infinity}.
   */
  private double[] getSNPMatricRange(ArrayList<Double> list) {
    double[] array = new double[2];
    array[0] = (list.get(1) != null ? list.get(1) : Double.POSITIVE_INFINITY);
    array[1] = (list.get(0) != null ? list.get(0) : Double.NEGATIVE_INFINITY);
    return array;
  }

  /**
   * Makes sure every fixed threshold key has a StdDevLR range, creating the key's map if it is
   * missing, so the waviness lookups below find an entry for any of these keys.
   */
  private void populateSNPRangesForWavinessMetric() {
    ArrayList<String> threshold = new ArrayList<>();
    threshold.add("THRESHOLD_1X");
    threshold.add("THRESHOLD_2X");
    threshold.add("THRESHOLD_4X");
    threshold.add("THRESHOLD_8X");
    threshold.add("THRESHOLD_16X");
    threshold.add("THRESHOLD_24X");
    threshold.add("THRESHOLD_SINGLECELL");
    for (String key : threshold) {
      Map<String, double[]> tempMap = snpMetricSetRanges.get(key);
      if (tempMap == null) {
        tempMap = new HashMap<>();
      }
      tempMap.put("StdDevLR", getSNPMatricRange(CytoUtil.getSNPMetricRanges("StdDevLR", key)));
      snpMetricSetRanges.put(key, tempMap);
    }
  }


  /**
   * Rates the StdDevLR (waviness) cell against an SNP-style {upper, lower} range instead of the
   * CGH metric set bands; a NaN value gives "" (white).
   */
  private String getWavinessMetricStatus(int row, int column, Object displayValue) {
    String metricStatus = "";
    if ((Double.isNaN((Double) displayValue))) {
      return metricStatus;
    }
    String metricThreshold = "";
    // Each known metric set name maps to its threshold key; any other name maps to
    // THRESHOLD_CUSTOM_METRICSET. currentMetricSetName must be set first, since equals is called
    // on it.
    if (currentMetricSetName.equals("CytoCGH_QCMT_1x_Nov17"))
      metricThreshold = "THRESHOLD_1X";
    else if (currentMetricSetName.equals("CytoCGH_QCMT_2x_Nov17"))
      metricThreshold = "THRESHOLD_2X";
    else if (currentMetricSetName.equals("CytoCGH_QCMT_4x_Nov17"))
      metricThreshold = "THRESHOLD_4X";
    else if (currentMetricSetName.equals("CytoCGH_QCMT_8x_Nov17"))
      metricThreshold = "THRESHOLD_8X";
    else if (currentMetricSetName.equals("CytoCGH_QCMT_16x_Oct22"))
      metricThreshold = "THRESHOLD_16X";
    else if (currentMetricSetName.equals("CytoCGH_QCMT_24x_Oct22"))
      metricThreshold = "THRESHOLD_24X";
    else if (currentMetricSetName.equals("CytoCGH_QCMT_SingleCell_Nov17"))
      metricThreshold = "THRESHOLD_SINGLECELL";
    else
      metricThreshold = "THRESHOLD_CUSTOM_METRICSET";

    // Lookup order: ranges stored for the metric set itself (editing on only), then the threshold
    // key, then the default key, and finally an empty map, which gives "".
    Map<String, double[]> metricRanges = null;
    if (enableSnpThresholdEditing) {
      metricRanges = snpMetricSetRanges.get(currentMetricSetName);
    }
    if (!enableSnpThresholdEditing || metricRanges == null) {
      metricRanges = snpMetricSetRanges.get(metricThreshold);
      if (metricRanges == null) {
        metricRanges = snpMetricSetRanges.get(snpMetricThreshold);
      }
    }
    if (metricRanges == null) {
      metricRanges = new LinkedHashMap<>();
    }

    double[] accordancy = metricRanges.get("StdDevLR");
    if (accordancy != null) {
      // A range with both sides infinite has no limits and leaves the status "".
      if (!(Double.isInfinite(accordancy[0]) && Double.isInfinite(accordancy[1]))) {
        metricStatus =
            computeForNonExcellentMetricStatus((Double) displayValue, accordancy,
                (enableSnpThresholdEditing ? doNotCheckEqualsSnpMetrics.contains("StdDevLR")
                    : doNotCheckEquals.contains("StdDevLR")));
      }
    }
    return metricStatus;
  }

  /**
   * column indexes COLUMNS_CGH when metricType is "CGH" (case-insensitive) and COLUMNS_SNP
   * otherwise; a non-Double value always gives "".
   */
  public String getQCMetricStatus(int row, int column, Object displayValue, String metricType) {
    String metricStatus = "";
    String columnName =
        metricType.equalsIgnoreCase("CGH") ? QCMetricSettings.COLUMNS_CGH[column]
            : QCMetricSettings.COLUMNS_SNP[column];
    // SNP columns, and the CGH column DerivativeLR_Spread_Norm, are rated against SNP-style single
    // ranges instead of CGH metric set bands.
    if (!metricType.equalsIgnoreCase("CGH")
        || columnName.equals("DerivativeLR_Spread_Norm")) {
      if ((displayValue instanceof Double)) {
        // With per-row rating on, row i uses its own "QC Metric Set" cell; otherwise every row
        // uses currentMetricSetName.
        String metricSet =
            (useSelMeticSetForTable ? attributeDataHolder.get("QC Metric Set").get(row)
                : currentMetricSetName);
        String design = attributeDataHolder.get("Design").get(row);
        Double metricValue = (Double) displayValue;
        Map<String, double[]> metricRange = null;
        if (enableSnpThresholdEditing) {
          metricRange = snpMetricSetRanges.get(metricSet);
        }
        if (!enableSnpThresholdEditing || metricRange == null) {
          // Without editing, ranges are found by design: designProtocolMapping gives the design's
          // threshold key, which indexes snpMetricSetRanges. A design never passed to
          // saveSNPMetricSettingsForDesign finds nothing and gives "".
          metricRange = snpMetricSetRanges.get(designProtocolMapping.get(design));
        }
        if (metricRange != null) {
          metricStatus =
              computeForNonExcellentMetricStatus(metricValue, metricRange.get(columnName),
                  (enableSnpThresholdEditing ? doNotCheckEqualsSnpMetrics.contains(columnName)
                      : doNotCheckEquals.contains(columnName)));
        }
      }
    }

    else {

      if ((displayValue instanceof Double)) {
        String metricSet =
            (useSelMeticSetForTable ? attributeDataHolder.get("QC Metric Set").get(row)
                : currentMetricSetName);
        Double metricValue = (Double) displayValue;
        // A metric set whose ranges were never fetched returns null here, and the cell stays "".
        Map<String, double[][]> metricRange = cghMetricSetRanges.get(metricSet);
        if (metricRange != null) {
          double[][] accordancy = null;
          if (columnName.equals("DerivativeLR_Spread_Norm")) {
            accordancy = metricRange.get("DerivativeLR_Spread");
          } else {
            accordancy = metricRange.get(columnName);
          }
          if ((accordancy != null) && (!Double.isNaN(metricValue))) {
            // An Excellent band with both bounds infinite marks a metric with no Excellent level,
            // so only the Good band is checked.
            if (Double.isInfinite(accordancy[0][0]) && Double.isInfinite(accordancy[0][1])) {
              metricStatus =
                  computeForNonExcellentMetricStatus(metricValue, accordancy[1],
                      doNotCheckEquals.contains(columnName));
            } else {
              metricStatus =
                  computeForExcellentMetricStatus(metricValue, accordancy,
                      doNotCheckEquals.contains(columnName));
            }
          }
        }
      }
    }
    return metricStatus;
  }

  // when the flag is set, values exactly equal to a limit are not accepted
  private String computeForExcellentMetricStatus(Double metricValue, double[][] accordancyRange,
      boolean doNotAllowAccurategyEqualsCheck) {
    // Band order is Excellent, then Good, then Evaluate. For example, with Excellent {2, 1} and
    // Good {3, 0}: 1.5 is Excellent, 2.5 is Good, and 3.5 is Evaluate. With the strict flag, 2 is
    // no longer Excellent but is still Good.
    String metricStatus = "";

    if (doNotAllowAccurategyEqualsCheck) {
      if ((metricValue < accordancyRange[0][0]) && (metricValue > accordancyRange[0][1])) {
        metricStatus = "Excellent";
        return metricStatus;

      }
    } else {
      if ((metricValue <= accordancyRange[0][0]) && (metricValue >= accordancyRange[0][1])) {
        metricStatus = "Excellent";
        return metricStatus;

      }
    }
    // The Good band is always inclusive, whatever the flag: only a value strictly above its upper
    // or below its lower bound is Evaluate.
    if ((metricValue > accordancyRange[1][0]) || (metricValue < accordancyRange[1][1])) {
      metricStatus = "Evaluate";
      return metricStatus;
    }
    return "Good";
  }

  /**
   * Returns "" for a null range or a NaN value, "Good" inside {upper, lower} and "Evaluate"
   * outside. With range {1.1, 0.9}, 1.0 is Good and 1.2 is Evaluate; 1.1 is Good unless the metric
   * is in the strict list.
   */
  private String computeForNonExcellentMetricStatus(Double metricValue, double[] accordancyRange,
      boolean doNotAllowAccurategyEqualsCheck) {
    String metricStatus = "";

    if (accordancyRange != null) {
      if (!java.lang.Double.isNaN(metricValue)) {
        if (doNotAllowAccurategyEqualsCheck) {
          if ((metricValue < accordancyRange[0]) && (metricValue > accordancyRange[1])) {
            metricStatus = "Good";
            return metricStatus;

          }
        } else {
          if ((metricValue <= accordancyRange[0]) && (metricValue >= accordancyRange[1])) {
            metricStatus = "Good";
            return metricStatus;

          }
        }

        metricStatus = "Evaluate";
      }
    }

    return metricStatus;
  }

  /**
   * The column name always comes from COLUMNS_CGH, and only the CGH StdDevLR column takes the
   * waviness path; all other cells go through getQCMetricStatus with the same column and type.
   */
  public Color getColorByThreshold(int row, int column, Object value, String metricType) {
    String columnName = QCMetricSettings.COLUMNS_CGH[column];
    String status = "";
    if ((columnName != null) && (columnName.equals("StdDevLR"))
        && (metricType.equals("CGH"))) {
      status = getWavinessMetricStatus(row, column, value);
    } else {
      status = getQCMetricStatus(row, column, value, metricType);
    }
    // Status strings map to the configured colours; an empty status (no range, NaN or a non-Double
    // value) gives white.
    if (status.equalsIgnoreCase("Evaluate")) {
      return QCMetricSettings.POOR_COLOR;
    } else if (status.equalsIgnoreCase("Good")) {
      return QCMetricSettings.GOOD_COLOR;
    } else if (status.equalsIgnoreCase("Excellent")) {
      return QCMetricSettings.EXCELLENT_COLOR;
    } else {
      return Color.WHITE;
    }

  }

  /**
   * Sets the current metric set and loads its ranges if they are not loaded yet
   * or the metric sets have been updated.
   * @param currentMetricSet name of the metric set to use
   * @param currentOnly if true, the current metric set is used for all rows; else each row
   * uses its own metric set
   */
  public void updateTableDataForSelectedMetricSet(String currentMetricSet, boolean currentOnly) {
    // The name is set first because updateCGHSNPMetricSet is called with it; passing null as the
    // design skips any design mapping.
    setCurrentMetricSetName(currentMetricSet);

    // load the ranges of the metric set if needed
    updateCGHSNPMetricSet(currentMetricSetName, null);
    // currentOnly true turns per-row rating off, so every row is rated against the metric set just
    // chosen.
    useSelMeticSetForTable = !currentOnly;
  }

  /**
   * Returns metric set to column to {{Excellent upper, lower}, {Good upper, lower}} for the given
   * names; on a query failure the empty map is returned, so those sets simply have no CGH ratings.
   */
  private Map<String, Map<String, double[][]>> fetchCGHMetricSets(Set<String> metricSetNames) {
    Map<String, Map<String, double[][]>> range = new HashMap<>();
    try {
      range =
          (Map<String, Map<String, double[][]>>) PersistenceManager.getReference().getValue(
              "MetricSet", null, "GET_SELECTED_METRIC_SET_RANGES", metricSetNames);
    } catch (CGHException | IncompleteImportException e) {
      e.printStackTrace();
    }
    return range;
  }

  /**
   * Result shape: metric set to column to {upper, lower}. Only entries flagged isSelected are
   * kept, and a column with both bounds infinite is stored as null.
   */
  private Map<String, Map<String, double[]>> fetchSNPMetricSets(Set<String> metricSetNames) {
    Map<String, Map<String, double[]>> range = new HashMap<>();
    try {
      // The local list starts empty on every call and is assigned to the field at the end, so the
      // strict-comparison list is replaced with what this one fetch returned instead of merged.
      List<String> doNotCheckEqualsSnpMetrics = new ArrayList<>();

      Map<String, Map<String, Map<String, Object>>> rangeAndSettingsFetched =
          (Map<String, Map<String, Map<String, Object>>>) PersistenceManager.getReference()
              .getValue("MetricSet", null, "GET_SNP_METRIC_SET_THRESHOLDS", metricSetNames);
      rangeAndSettingsFetched.forEach((metricSetName,
          threhsoldRangeAndSettings) -> {
            range.put(metricSetName, new HashMap<>());
            Map<String, double[]> thresholdMetricRange =
                range.get(metricSetName);
            threhsoldRangeAndSettings.forEach((threshold, metricSetMap) -> {
              // The inner keys are used directly as the metric names, and isSelected, thresholds
              // and doNotCheckEquals must all be present, since the casts unbox them.
              if ((boolean) metricSetMap.get("isSelected")) {
                double[] matricRange = getSNPMatricRange((ArrayList<Double>) metricSetMap.get("thresholds"));
                if ((matricRange == null)
                    || (Double.isInfinite(matricRange[0]) && Double.isInfinite(matricRange[1]))) {
                  thresholdMetricRange.put(threshold, null);
                } else {
                  thresholdMetricRange.put(threshold, matricRange);
                }
                if ((boolean) metricSetMap.get("doNotCheckEquals")) {
                  doNotCheckEqualsSnpMetrics.add(threshold);
                }
              }
            });
          });
      // Runs only when the query succeeds; after a failure the field keeps its earlier list.
      this.doNotCheckEqualsSnpMetrics = doNotCheckEqualsSnpMetrics;

    } catch (CGHException | IncompleteImportException e) {
      e.printStackTrace();
    }
    return range;
  }

  /**
   * Returns the threshold ranges of the given metric for the current metric set:
   * [0] holds the excellent range and [1] the good range. Returns an empty array
   * for ploidy scores and null when no range is found.
   *
   * @param metricName name of the metric
   */
  public double[][] getMetricRanges(String metricName) {
    // DerivativeLR_Spread_Norm is among the CGH columns but takes the SNP branch, and it keeps its
    // stored bound order where other SNP metrics swap theirs.
    boolean isDerivative = metricName.equals("DerivativeLR_Spread_Norm");
    // Ploidy scores have no thresholds, so an empty array is returned instead of null.
    if (Arrays.asList(QCMetricSettings.COLUMNS_PLOIDY).contains(metricName)) {
      return new double[0][0];
    } else if (Arrays.asList(QCMetricSettings.COLUMNS_CGH).contains(metricName) && !isDerivative) {
      // CGH bands come straight from the cache for currentMetricSetName; a null name gives null.
      return (currentMetricSetName != null) ? cghMetricSetRanges.get(currentMetricSetName).get(
          metricName) : null;
    } else {
      double[] metricRange = null;
      // SNP lookup tries the current metric set (editing on only), then the default key
      // snpMetricThreshold; it does not use the design mapping.
      if (enableSnpThresholdEditing) {
        metricRange =
            (snpMetricSetRanges.get(currentMetricSetName) != null) ? snpMetricSetRanges.get(
                currentMetricSetName).get(metricName) : null;
      }
      if (!enableSnpThresholdEditing || metricRange == null) {
        metricRange =
            (snpMetricSetRanges.get(snpMetricThreshold) != null) ? snpMetricSetRanges.get(
                snpMetricThreshold).get(metricName) : null;
      }
      if (metricRange != null) {
        // The Excellent row {+Infinity, -Infinity} is the same no-Excellent marker that
        // getQCMetricStatus checks. The Good row is {lower, upper} for SNP metrics, so a stored
        // {1.1, 0.9} comes back as {0.9, 1.1}; DerivativeLR_Spread_Norm stays {1.1, 0.9}.
        return new double[][] {{Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY},
            {metricRange[isDerivative ? 0 : 1], metricRange[isDerivative ? 1 : 0]}};
      } else {
        return null;
      }
    }
  }

  /**
   * Returns the StdDevLR (waviness) threshold ranges for the current metric set:
   * [0] holds an unbounded excellent range and [1] the good range. Returns null
   * when no range is found.
   */
  public double[][] getWavinessMetricRange() {
    // Uses the same name-to-key mapping and the same fallbacks as getWavinessMetricStatus, so the
    // range shown and the colour given agree.
    String metricThreshold = "";
    if (currentMetricSetName.equals("CytoCGH_QCMT_1x_Nov17"))
      metricThreshold = "THRESHOLD_1X";
    else if (currentMetricSetName.equals("CytoCGH_QCMT_2x_Nov17"))
      metricThreshold = "THRESHOLD_2X";
    else if (currentMetricSetName.equals("CytoCGH_QCMT_4x_Nov17"))
      metricThreshold = "THRESHOLD_4X";
    else if (currentMetricSetName.equals("CytoCGH_QCMT_8x_Nov17"))
      metricThreshold = "THRESHOLD_8X";
    else if (currentMetricSetName.equals("CytoCGH_QCMT_16x_Oct22"))
      metricThreshold = "THRESHOLD_16X";
    else if (currentMetricSetName.equals("CytoCGH_QCMT_24x_Oct22"))
      metricThreshold = "THRESHOLD_24X";
    else if (currentMetricSetName.equals("CytoCGH_QCMT_SingleCell_Nov17"))
      metricThreshold = "THRESHOLD_SINGLECELL";
    else
      metricThreshold = "THRESHOLD_CUSTOM_METRICSET";

    Map<String, double[]> metricRanges = null;
    if (enableSnpThresholdEditing) {
      metricRanges = snpMetricSetRanges.get(currentMetricSetName);
    }
    if (!enableSnpThresholdEditing || metricRanges == null) {
      metricRanges = snpMetricSetRanges.get(metricThreshold);
      if (metricRanges == null) {
        metricRanges = snpMetricSetRanges.get(snpMetricThreshold);
      }
    }
    if (metricRanges == null) {
      metricRanges = new LinkedHashMap<>();
    }

    double[] metricRange = metricRanges.get("StdDevLR");
    if (metricRange != null) {
      if (!(Double.isInfinite(metricRange[0]) && Double.isInfinite(metricRange[1]))) {
        // Returned as {lower, upper} in the Good row with an unbounded Excellent row; a stored
        // {1.1, 0.9} gives {{+Infinity, -Infinity}, {0.9, 1.1}}.
        return new double[][] {{Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY},
            {metricRange[1], metricRange[0]}};
      } else {
        return null;
      }
    }
    return null;
  }

  /**
   * Returns the live list that backs the row order, not a copy.
   */
  public List<String> getRecordIds() {
    return recordIds;
  }

  /**
   * Loads ranges for one metric set on demand and keeps the design mapping current. It relies on
   * cghMetricSetRanges, which is created by the constructor after the initial rows are loaded.
   */
  public void updateCGHSNPMetricSet(String metricSet, String design) {
    Object metricSetUpdatedValue = WorkSpace.getInstance().get(CytoWorkspaceKeys.METRIC_SET_UPDATED);
    // The workspace flag may be any object; only a value whose string form is "true" (ignoring
    // case) forces a refetch.
    boolean metricSetUpdated =
        metricSetUpdatedValue == null ? false : Boolean
            .valueOf(metricSetUpdatedValue.toString())
            .booleanValue();
    // Fetches when the set is not cached or a metric set was edited; the fetched entries are
    // merged into the cache and replace entries with the same names.
    if (!cghMetricSetRanges.containsKey(metricSet) || metricSetUpdated) {
      Set<String> metricSetNames = new HashSet<>();
      metricSetNames.add(metricSet);
      this.cghMetricSetRanges.putAll(fetchCGHMetricSets(metricSetNames));
      Map<String, Map<String, double[]>> snpRanges = null;
      if (enableSnpThresholdEditing) {

        snpRanges = fetchSNPMetricSets(metricSetNames);
        // An empty SNP result is not merged, so earlier ranges stay in place.
        if (snpRanges != null && !snpRanges.isEmpty()) {
          snpMetricSetRanges.putAll(snpRanges);
        }
      } else {
        // Without editing, SNP ranges are keyed by threshold, so only the StdDevLR entries and the
        // design mapping need refreshing.
        populateSNPRangesForWavinessMetric();
        if (design != null) {
          saveSNPMetricSettingsForDesign(design);
        }
      }
    } else if (!enableSnpThresholdEditing && design != null) {
      saveSNPMetricSettingsForDesign(design);
    }
  }

  private void saveSNPMetricSettingsForDesign(String design) {
    // Each design is resolved once; later calls for a mapped design do nothing, even if its key's
    // ranges changed.
    String metricSet = designProtocolMapping.get(design);
    if (metricSet == null) {
      // The design decides the threshold key, and the default ranges for that key are built only
      // if no map is stored under it yet, so designs sharing a key share one map.
      String metricSetName = CytoUtil.getSNPMetricThreshold(design);
      Map<String, double[]> map = snpMetricSetRanges.get(metricSetName);
      if (map == null) {
        Map<String, double[]> snpRanges = new java.util.HashMap<>();
        for (String colName : QCMetricSettings.COLUMNS_SNP) {

          if (!(colName.equals("Goodness of Fit (Diploid Region)")
              || colName.equals("cnLOH Fraction")
              || colName.equals("Clonal Fraction")
              || colName.equals("AOH/cnLOH Percentage"))) {
            snpRanges.put(colName,
                getSNPMatricRange(CytoUtil.getSNPMetricRanges(colName, metricSetName)));
          } else {
            double[] matricRange = getSNPMatricRange(CytoUtil.getSNPMetricRanges(colName, metricSetName));
            if ((matricRange == null)
                || (Double.isInfinite(matricRange[0]) && Double.isInfinite(matricRange[1]))) {
              snpRanges.put(colName, null);
            } else {
              snpRanges.put(colName, matricRange);
            }
          }
        }
        // special handling of StdDevLR
        snpRanges.put("StdDevLR", getSNPMatricRange(CytoUtil.getSNPMetricRanges("StdDevLR", metricSetName)));
        // special handling of DerivativeLR_Spread_Norm
        snpRanges.put("DerivativeLR_Spread_Norm", getSNPMatricRange(CytoUtil.getSNPMetricRanges(
            "DerivativeLR_Spread_Norm", metricSetName)));
        snpMetricSetRanges.put(metricSetName, snpRanges);
      }
      // Recorded even when the map already existed, so every design resolved here can be found by
      // getQCMetricStatus.
      designProtocolMapping.put(design, metricSetName);
    }

  }

  /**
   * Runs one query for all records and columns of one level and appends the results to the lists.
   * It does not clear them, so callers clear a column first when reloading.
   */
  private void populateAttributeDataHolder(List<String> recordIds, ArrayList<String> attribsNames,
      String attributeLevel) {
    String spName = null;
    // An unknown level leaves spName null; any level reaches the query only when at least one
    // column is given.
    switch (attributeLevel) {
      case "MICROARRAY":
        spName = "GET_MICROARRAY_COLUMNS_DATA";
        break;
      case "WORKFLOW":
        spName = "GET_WF_COLUMNS_DATA";

        break;
      case "RECORD_SUB_RESULT":
        spName = "GET_REOCRD_SUB_RESULT_COLUMNS_DATA";
        break;
      case "DESIGN":
        spName = "GET_DESIGN_COLUMNS_DATA";
        break;
      case "OTHERS":
        spName = "OTHERS";
        break;
      default:
        break;

    }
    List<Object[]> list = null;
    if (attribsNames != null && attribsNames.size() > 0) {
      try {
        // The query takes the record ids and the column names together and returns one Object[]
        // per row, with element k holding the value for attribsNames.get(k).
        list =
            (List<Object[]>) PersistenceManager.getReference().getValue("Record", null, spName,
                new Object[] {recordIds, attribsNames});
        // check for empty list
        if (attribsNames.size() > 0) {
          Object[] oneRowData = null;
          // Rows are appended in the order the query returns them, which has to match recordIds
          // for the lists to line up with the other columns.
          for (int i = 0; i < list.size(); i++) {
            oneRowData = list.get(i);
            for (int k = 0; k < attribsNames.size(); k++) {
              // Columns not created by the constructor, such as extra attributes chosen in the
              // workspace, get their list on first use.
              if (!attributeDataHolder.containsKey(attribsNames.get(k))) {
                attributeDataHolder.put(attribsNames.get(k), new ArrayList<>());
              }
              // A null value is stored as an empty string, so the column never holds null from
              // this path and the cell shows blank instead of "Loading...".
              if (oneRowData[k] == null) {
                attributeDataHolder.get(attribsNames.get(k)).add("");
              } else {
                attributeDataHolder.get(attribsNames.get(k)).add(oneRowData[k].toString());
              }
            }
          }

        }
      } catch (CGHException | IncompleteImportException e) {
        e.printStackTrace();
      }

    }

  }

}
