/*
 * Builds the Swing table model for the QC metrics table, with one row per microarray stored in the
 * workspace under the QC display key. Each row shows the array name, its design, one column per
 * metric and a final editable ManualQCFlag column. The constructor picks a metric set and calls
 * setMetricSet, which runs updateData only when the name changes. updateData loads the set's
 * metrics and thresholds, evaluates the arrays with EvaluationEngine, adds GC slope and reference
 * concordance results to each array, then rebuilds rows and metric names. metricNames decides
 * every column index and limit lookup, so call applyChanges after the show-DNA-metrics flag
 * changes.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.qccharttool.metricsevaluation.EvaluationData;
import com.telvizo.qccharttool.metricsevaluation.EvaluationEngine;
import com.telvizo.qccharttool.metricsevaluation.ExtractionResult;
import com.telvizo.qccharttool.metricsevaluation.ExtractionSetData;
import com.telvizo.qccharttool.metricsevaluation.MetricResult;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ResultData;
import com.telvizo.qccharttool.ui.MetricSetUtility;
import com.telvizo.qccharttool.ui.QueryUtility;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Edition-specific subclass of QCMetricsTableModel; it reads the inherited
 * fixedDNAMetricsToDisplay map and show-DNA flag to decide whether fixed DNA metrics come before
 * the evaluated ones.
 */
public class QCMetricsTableModelForEnterpriseEdtn extends QCMetricsTableModel {

    private static final long serialVersionUID = 3675138478736091318L;

    /**
     * Table row which corresponds to aMicroarray and its QC metrics
     */

    private ArrayList<TableRow>           rows                       = new ArrayList<TableRow>();

    // metric information

    private Properties                    metricSetNameId;
    /**
     * Names of the metric columns, which sit between the two design columns and the flag column;
     * it starts empty, so getColumnCount returns 3 before any data is loaded.
     */
    private String[]                      metricNames                = new String[0];
    /**
     * Metric names taken from the first array's evaluation result, including the two metrics added
     * by addTheNewMetrics.
     */
    private String[]                      metricNamesInMetricSet     = new String[0];
    private String                        selectedMetricSetName;

    /**
     * Localized value compared, ignoring case, with a row's Model System attribute; a match hides
     * that row's fixed DNA metric values.
     */
    private static String                 NO                         = CGHMessages.getMessage(9002);

    /**
     * Count of leading non-metric columns (name and design), so metric column c maps to
     * metricNames[c - 2].
     */
    private int                           noOfDesignColumn           = 2;

    /**
     * Parent for the read-only error dialog shown by isCellEditable; it is supplied through
     * setDialog.
     */
    private CGHDialog                     dialog                     = null;

    public QCMetricsTableModelForEnterpriseEdtn() {
        MetricSetUtility util = new MetricSetUtility();
        try {
            // get the metric set names and metric set name vs id
            Properties metricSetNames = util.getListOfMetricSetNames();
            if (metricSetNames != null && metricSetNames.size() > 0) {
                metricSetNameId = metricSetNames;
                String defaultMetricName = null;
                // The application mode picks which property supplies the default set name; both
                // lookups have a built-in fallback name.
                if (!CGHUtil.isChIP() && !CGHUtil.isCH3()) {
                    defaultMetricName = CGHUtil.getProperty("DEFAULT_CGH_METRICSET", "CGH_QCMT_Feb10");
                } else {
                    defaultMetricName = CGHUtil.getProperty("DEFAULT_CHIP_METRICSET", "ChIP_QCMT_Feb10");
                }
                // Uses the default set only if the loaded name-to-id list contains it; otherwise
                // the first key the Properties key set yields is used, which follows no defined
                // order.
                if (defaultMetricName != null && metricSetNameId.containsKey(defaultMetricName)) {
                    // Initially load the metrics for the default metric set
                    setMetricSet(defaultMetricName);
                } else {
                    String[] metricSet = metricSetNameId.keySet().toArray(new String[0]);
                    if (selectedMetricSetName == null && metricSet != null && metricSet.length > 0) {
                        setMetricSet(metricSet[0]);
                    } else {
                        setMetricSet(selectedMetricSetName);
                    }
                }
            } else {
                // This is to avoid the null pointer exception while checking the metricSetNameId null condition
                metricSetNameId = new Properties();
            }
        } catch (Exception e) {
            // Any failure, including one during the initial data load, is only logged, so the
            // model may be left with no rows and no metric columns.
            objLogger.error("Error while getting List of metricSet Names: " + e);
        }
    }

    /**
     * Recomputes the visible metric columns from the last evaluation without re-evaluating, so a
     * change to the show-DNA flag can take effect cheaply.
     */
    public void applyChanges() {
        metricNames = getCombinedMetricNames();
    }

    /**
     * Selects the metric set and reloads the data if it changed
     *
     * @see com.telvizo.cgh.ui.components.QCMetricsTableModel#setMetricSet(java.lang.String)
     */
    public void setMetricSet(String metricSetName) {
        // Passing the name that is already selected does nothing, so re-selecting the current set
        // never triggers a second evaluation.
        String currMetricName = metricSetName;

        if (selectedMetricSetName == null || !selectedMetricSetName.equals(currMetricName)) {
            selectedMetricSetName = currMetricName;
            try {
                // If updateData fails before createTableRows, rows and metric names keep their
                // previous contents while selectedMetricSetName already holds the new name.
                updateData();
            } catch (Exception e) {
                objLogger.error("Error while Loading data from QC Chart: " + e);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.ui.components.QCMetricsTableModel#getSelectedMetricSet()
     */
    @Override
    public String getSelectedMetricSet() {
        return selectedMetricSetName;
    }

    /**
     * Performs evaluation of metric for the data which is present in the work space MicroArray[]
     *
     * @throws Exception
     */
    public void updateData() throws Exception {

        // Copies the workspace array into a list in its original order; a missing workspace entry
        // gives an empty list and so, later, no rows.
        ArrayList<MicroArray> mArrays = new ArrayList<MicroArray>();
        // Get the array from WorkSpace
        MicroArray[] microarray = (MicroArray[]) WorkSpace.getInstance()
                                                                         .get(CGHWorkspaceKeys.ARRAYS_FOR_QC_DISPLAY);

        if (microarray != null) {
            for (int i = 0; i < microarray.length; i++) {
                mArrays.add(microarray[i]);
            }
        }

        // Get the metricSetEntity
        MetricSetUtility metricSetUtility = new MetricSetUtility();
        // The set's id is stored as a string value in metricSetNameId; a name missing from it
        // makes parseInt throw, and setMetricSet logs that error.
        MetricSetEntity metricSet = metricSetUtility
                .getMetricSetEntity(Integer.parseInt(metricSetNameId.getProperty(selectedMetricSetName)));

        // Get the list of metrics defined for the metric set
        Integer id = metricSet.getGroupId();
        // Metrics and thresholds are both fetched by the set's group id and attached to the entity
        // before evaluation, because the engine reads them from there.
        LinkedHashMap hm = metricSetUtility.getMetrics(id);
        metricSet.setMetricsMap(hm);

        // Get the thresholds
        metricSet.setThresholdsMap(metricSetUtility.getThresholds(metricSet.getGroupId()));

        // Extraction data for the arrays is gathered first and then reshaped into the set form the
        // evaluation engine expects.
        QueryUtility queryUtility = new QueryUtility();
        HashMap<String, HashMap<String, MicroArraySampleInfo>> resultHash = queryUtility.getExtractionData(mArrays);
        ExtractionSetData extrationSetData = queryUtility.getDataForEvaluation(resultHash);

        // Set the Data
        EvaluationData inputData = new EvaluationData();
        inputData.setExtractionSetDataObject(extrationSetData);
        inputData.setMetricSetObject(metricSet);

        // Evaluate the metrics
        EvaluationEngine engine = new EvaluationEngine();
        engine.setEvaluationDataObject(inputData);
        // A null result leaves rows and metricNamesInMetricSet unchanged, but metricNames is still
        // recomputed below.
        ResultData resultData = engine.evaluate();

        if (resultData != null) {
            // add the new metrics to result data
            LinkedHashMap<String, ExtractionResult> data = resultData.getData();
            Iterator<Map.Entry<String, ExtractionResult>> iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ExtractionResult> entry = iterator.next();
                // The extra metrics are added before rows and names are built, so they show up as
                // ordinary metric columns.
                addTheNewMetrics(entry);
            }

            // create the rows for those arrays
            createTableRows(mArrays, resultData);
            // Set the metric names on which the evaluation is performed
            loadMetricNames(resultData);
        }

        metricNames = getCombinedMetricNames();

    }

    /**
     * Looks up the array by the result's id in the workspace microarray collection; when it is not
     * found, that array gets no GC slope or concordance entries.
     */
    private void addTheNewMetrics(Map.Entry<String, ExtractionResult> entry) {

        ExtractionResult extractionResult = entry.getValue();
        IMicroArray mArray = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(entry.getKey());
        if (mArray != null) {
            // adding the GC correction slope
            MetricResult metricresult = new MetricResult(CytoUtil.getGCSlopeForArray(mArray, false, null), "Pass",
                    "GC Correction Slope", null, null, null, null);
            extractionResult.addResult("GC Correction Slope", metricresult);

            // adding the reference concordance
            metricresult = new MetricResult(CytoUtil.getReferenceConcordanceForArray(mArray, null), "Pass",
                    "Reference Concordance", null, null, null, null);
            extractionResult.addResult("Reference Concordance", metricresult);
        }
    }

    /**
     * When the flag is off, only the metric-set names are used and the field is updated as a side
     * effect; when it is on, fixed DNA names come first, e.g. fixed [A, B] and set [X, Y] give [A,
     * B, X, Y].
     */
    private String[] getCombinedMetricNames() {
        if (!getShowDNAEvaluatedMetricFlag()) {
            metricNames = metricNamesInMetricSet;
            return metricNames;
        } else {
            if (metricNamesInMetricSet != null && metricNamesInMetricSet.length != 0) {
                String[] fixedMetricNames = fixedDNAMetricsToDisplay.keySet().toArray(new String[0]);
                ArrayList<String> combinedList = new ArrayList<String>();
                for (int i = 0; i < fixedMetricNames.length; i++) {
                    combinedList.add(fixedMetricNames[i]);
                }

                for (int j = 0; j < metricNamesInMetricSet.length; j++) {
                    combinedList.add(metricNamesInMetricSet[j]);
                }
                return combinedList.toArray(new String[0]);
            } else {
                // With no evaluated metrics, only the fixed DNA metrics are listed.
                return fixedDNAMetricsToDisplay.keySet().toArray(new String[0]);
            }
        }
    }

    /**
     * @return : Returns number of coloum depending on conditions
     */
    @Override
    public int getColumnCount() {

        // Two design columns plus one per metric plus the flag column; e.g. 5 metrics give 8
        // columns with the flag at index 7.
        if (metricNames != null) {
            return noOfDesignColumn + metricNames.length + 1;
        } else {
            return 0;
        }
    }

    /**
     * To get column names to display in table
     *
     * @param index :
     *            column Index
     * @return : Returns metrics name present at index from metric array
     */
    @Override
    public String getColumnName(int index) {
        switch (index) {
        case 0:
            return "Microarray Name";
        case 1:
            return "Design No.";
        default:
            // The flag column is always last; any other index is shifted by 2 to reach its metric
            // name.
            int passFailColumnindex = (metricNames.length) + noOfDesignColumn;
            if (index == passFailColumnindex) {
                return "ManualQCFlag";
            } else
                return metricNames[index - noOfDesignColumn];
        }
    }

    /**
     *
     * @param resultData :
     *            ResultData
     */

    private void loadMetricNames(ResultData resultData) {

        // Find the list of metrics that are evaluated
        HashMap<String, ExtractionResult> data = (HashMap<String, ExtractionResult>) resultData.getData();

        if (data != null) {
            String[] mArrayIds = data.keySet().toArray(new String[0]);

            // The same list of metric will be evaluated on all the selected arrays
            // Choose the metrics corresonding to the first array
            if (mArrayIds != null && mArrayIds.length > 0) {

                // Only the first array's result is read; the other arrays are assumed to carry the
                // same metric keys.
                ExtractionResult extResult = data.get(mArrayIds[0]);

                if (extResult != null) {

                    HashMap mResult = extResult.getResult();

                    // This collection contains the set of metric names that are configured for
                    // the selected metric set and these many metrics will be OK to be displayed in table.

                    metricNamesInMetricSet = (String[]) mResult.keySet().toArray(new String[] {});
                }
            }
        }
    }

    /**
     * Creates one table row per microarray with its evaluation result
     */
    private void createTableRows(ArrayList<MicroArray> mArrays, ResultData resultData) {
        // Rows are rebuilt from scratch in array order; an array missing from the result gets a
        // row with a null extraction result.
        rows.clear();
        if (resultData != null) {
            HashMap<String, ExtractionResult> data = (HashMap<String, ExtractionResult>) resultData.getData();
            if (data != null) {
                for (int i = 0; i < mArrays.size(); i++) {
                    MicroArray array = mArrays.get(i);
                    TableRow row = new TableRow(array, data.get(array.getId()));
                    rows.add(row);
                }
            }
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see javax.swing.table.AbstractTableModel#getRowCount()
     */

    @Override
    public int getRowCount() {
        if (rows != null) {
            return rows.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        String message = CGHMessages.getMessage(80420);
        int passFailColumnindex = (metricNames.length) + noOfDesignColumn;
        // Only the flag column can be edited; for a read-only array the error dialog appears every
        // time the table asks whether the cell is editable.
        if (col == passFailColumnindex) {
            TableRow tableRow = rows.get(row);
            boolean readOnly = tableRow.array.isReadOnly();
            if (readOnly) {
                JOptionPane.showMessageDialog(dialog.getDialogInstance(), message, CGHMessages.getMessage(2005),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * (non-Javadoc)
     *
     * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
     */

    @Override
    public Object getValueAt(int row, int col) {

        // Row indices follow the current order of rows, which orderRowsByAttribute can change.
        TableRow tableRow = rows.get(row);
        if (tableRow != null) {
            switch (col) {
            case 0:
                return tableRow.getMicroArrayName();
            case 1:
                return tableRow.getDesignName();
            default:
                // Metric columns fall into three cases: the flag column, fixed DNA metrics read
                // from array attributes, and evaluated metrics read from the row's result.
                int passFailColumnindex = (metricNames.length) + noOfDesignColumn;
                if (col == passFailColumnindex) {
                    return tableRow.qcStatus;
                } else if (getShowDNAEvaluatedMetricFlag()
                        && fixedDNAMetricsToDisplay.containsKey(metricNames[col - noOfDesignColumn])) {
                    // A fixed DNA metric shows message 10024 when the row has no model system or
                    // it equals NO; the same message replaces missing or non-numeric attribute
                    // values.
                    if (tableRow.modelSystem == null || tableRow.modelSystem.equalsIgnoreCase(NO)) {
                        return CGHMessages.getMessage(10024);
                    }

                    String val = tableRow.getArrayAttribute(metricNames[col - noOfDesignColumn]);
                    if (val != null) {
                        try {
                            double result = Double.parseDouble(val);
                            return getFormattedDoubleValue(result);
                        } catch (Exception e) {
                            val = CGHMessages.getMessage(10024);
                            return val;
                        }
                    } else {
                        val = CGHMessages.getMessage(10024);
                        return val;
                    }
                } else {
                    // The primitive result is boxed; NaN, used for a null metric value, is
                    // formatted as message 10024.
                    Double value = tableRow.getMetricValue(metricNames[col - noOfDesignColumn]);
                    return getFormattedDoubleValue(value);
                }
            }
        }

        return null;
    }

    /**
     * Formats with exactly six decimals and no grouping in the default locale; e.g. 1234.5 becomes
     * "1234.500000" where '.' is the decimal sign, and NaN becomes message 10024.
     */
    private String getFormattedDoubleValue(Double val) {

        if (!Double.isNaN(val.doubleValue())) {

            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(6);
            nf.setMinimumFractionDigits(6);
            nf.setGroupingUsed(false);

            return nf.format(val);
        }

        else {
            return CGHMessages.getMessage(10024);
        }
    }

    /**
     *
     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        // Writes reach only the flag column; the value is cast to String and stored on both the
        // row and the array.
        int passFailColumnindex = (metricNames.length) + noOfDesignColumn;
        if (column == passFailColumnindex) {
            TableRow tableRow = rows.get(row);
            tableRow.setQcStatus((String) value);
        }
    }

    /**
     * Loads the name list lazily only if the field is still null; an empty list from the utility
     * leaves it null, and null is returned.
     */
    public String[] getMetricSetNames() {
        MetricSetUtility util = new MetricSetUtility();
        try {
            if (metricSetNameId == null) {
                objLogger.debug("metricSetNameId is null");
                Properties metricSetNames = util.getListOfMetricSetNames();
                if ((metricSetNames != null) && (metricSetNames.size() > 0)) {
                    metricSetNameId = metricSetNames;
                }
            }
            if (metricSetNameId == null) {
                return null;
            } else {
                return metricSetNameId.keySet().toArray(new String[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
            return null;
        }
    }

    /**
     * col is a metric index, not a table column, and the result has five slots: value, lower
     * limit, lower warning, upper limit, upper warning.
     */
    public double[] getMetricValues(int row, int col) {
        // An index beyond the metric list, such as the flag column's index, returns null.
        if (col >= metricNames.length) {
            return null;
        }

        TableRow tableRow = rows.get(row);
        if (getShowDNAEvaluatedMetricFlag() && fixedDNAMetricsToDisplay.containsKey(metricNames[col])) {
            double[] values = fixedDNAMetricsToDisplay.get(metricNames[col]);
            double[] metricvalues = new double[5];
            // Slot 0 is NaN when the model system is missing or NO, or when the attribute value is
            // absent or not a number. Otherwise it holds the array's attribute value.
            if (tableRow.modelSystem == null || tableRow.modelSystem.equalsIgnoreCase(NO)) {
                metricvalues[0] = Double.NaN;
            } else {
                try {
                    metricvalues[0] = Double.parseDouble(tableRow.getArrayAttribute(metricNames[col]));
                } catch (Exception e) {
                    metricvalues[0] = Double.NaN;
                }
            }
            // The fixed array is ordered lower, lower warning, upper, upper warning, so copying it
            // into slots 1 to 4 matches the layout of TableRow.getMetricValues.
            for (int i = 0; i < values.length; i++) {
                metricvalues[i + 1] = values[i];
            }
            return metricvalues;
        } else
            return tableRow.getMetricValues(metricNames[col]);
    }

    /**
     * Names come out in the current row order, so they line up with row indices after sorting.
     */
    public String[] getMicroArrayNames() {
        if (rows != null) {
            String[] mArrayNames = new String[rows.size()];
            for (int i = 0; i < rows.size(); i++) {
                TableRow row = rows.get(i);
                mArrayNames[i] = row.getMicroArrayName();
            }
            return mArrayNames;
        } else {
            return null;
        }
    }

    @Override
    public String[] getMetricNames() {
        return metricNames;
    }

    /**
     * For evaluated metrics the limits come from the first row, because all arrays are evaluated
     * against the same set's thresholds; fixed DNA metrics use slot 0 of their array.
     */
    @Override
    public double getMetricLowerLimitValue(int col) {
        if (rows != null) {
            if (getShowDNAEvaluatedMetricFlag() && fixedDNAMetricsToDisplay.containsKey(metricNames[col])) {
                double[] val = fixedDNAMetricsToDisplay.get(metricNames[col]);
                return val[0];
            } else {
                TableRow row = rows.get(0);
                return row.getLowerLimitValue(metricNames[col]);
            }
        } else {
            return Double.NaN;
        }
    }

    @Override
    public double getMetricUpperLimitValue(int col) {
        if (rows != null) {
            // Upper limit is slot 2 of the fixed DNA array.
            if (getShowDNAEvaluatedMetricFlag() && fixedDNAMetricsToDisplay.containsKey(metricNames[col])) {
                double[] val = fixedDNAMetricsToDisplay.get(metricNames[col]);
                return val[2];
            } else {
                TableRow row = rows.get(0);
                return row.getUpperLimitValue(metricNames[col]);
            }
        } else {
            return Double.NaN;
        }
    }

    @Override
    public double getMetricLowerWarningLimitValue(int col) {
        if (rows != null) {
            // Lower warning limit is slot 1 of the fixed DNA array.
            if (getShowDNAEvaluatedMetricFlag() && fixedDNAMetricsToDisplay.containsKey(metricNames[col])) {
                double[] val = fixedDNAMetricsToDisplay.get(metricNames[col]);
                return val[1];
            } else {
                TableRow row = rows.get(0);
                return row.getLowerWarningLimitValue(metricNames[col]);
            }
        } else {
            return Double.NaN;
        }
    }

    @Override
    public double getMetricUpperWarningLimitValue(int col) {
        if (rows != null) {
            // Upper warning limit is slot 3 of the fixed DNA array.
            if (getShowDNAEvaluatedMetricFlag() && fixedDNAMetricsToDisplay.containsKey(metricNames[col])) {
                double[] val = fixedDNAMetricsToDisplay.get(metricNames[col]);
                return val[3];
            } else {
                TableRow row = rows.get(0);
                return row.getUpperWarningLimitValue(metricNames[col]);
            }
        } else {
            return Double.NaN;
        }
    }

    /**
     * Reorders rows in place, which changes which array each row index refers to in every other
     * method.
     */
    public void orderRowsByAttribute(String attribName) {
        if ((rows != null) && (rows.size() > 0)) {
            Collections.sort(rows, new OrderBySorter(attribName));
        }
    }

    /**
     * Sorts rows according to a given attribute
     *
     */
    private static class OrderBySorter implements Comparator<TableRow>, Serializable {

        private static final long serialVersionUID = 3009410648439124673L;
        String attrName;

        public OrderBySorter(String attribName) {
            attrName = attribName;
        }

        @Override
        public int compare(TableRow o1, TableRow o2) {
            // Null rows or rows without arrays compare as equal, so they stay where the stable
            // sort leaves them.
            if ((o1 != null) && (o2 != null)) {
                MicroArray array1 = o1.array;
                MicroArray array2 = o2.array;
                if ((array1 != null && array2 != null)) {
                    String val1 = array1.getAttribute(attrName);
                    String val2 = array2.getAttribute(attrName);

                    // Arrays missing the attribute sort before those that have it.
                    if ((val1 == null) && (val2 == null)) {
                        return 0;
                    } else if (val1 == null) {
                        return -1;
                    } else if (val2 == null) {
                        return 1;
                    }

                    // now compare the strings
                    int result = val1.compareTo(val2);
                    if (result < 0) {
                        return -1;
                    } else if (result > 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }

            return 0;
        }
    }

    /**
     * Override
     *
     * @see com.telvizo.cgh.ui.components.QCMetricsTableModel#getResultStatus()
     */
    @Override
    public String[] getResultStatus() {
        return EvaluationEngine.getResultStatus();
    }

    @Override
    public String getResultStatusForMetric(int row, int col) {
        // col is a metric index; a metric absent from the row's result, such as a fixed DNA
        // metric, gives message 10024.
        TableRow tableRow = rows.get(row);
        return tableRow.getMetricStatus(metricNames[col]);
    }

    /**
     * Row which corresponds to an array which is displayed in the QC Metrics Table
     */
    private static class TableRow {

        private ExtractionResult extResultdata = null;
        private MicroArray       array;
        private String           qcStatus;
        private String           modelSystem;

        public TableRow(MicroArray array, ExtractionResult extResult) {
            if (array != null) {
                this.array = array;
                // The flag starts from the array's own attribute, and an empty string stands in
                // when it is unset.
                this.qcStatus = array.getAttribute("ManualQCFlag");
                // Default QC status is empty if it is not set.
                if (qcStatus == null) {
                    qcStatus = "";
                }
                this.extResultdata = extResult;
                // Model system is read once, so later changes to the attribute show only after
                // rows are rebuilt.
                modelSystem = array.getAttribute("Model System");
            }
        }

        public String getMicroArrayName() {
            return array.getName();
        }

        public String getDesignName() {
            return array.getDesign().getName();
        }

        public String getArrayAttribute(String attribName) {
            return array.getAttribute(attribName);
        }

        /**
         * Updates the cached value shown in the table and also the array attribute, so the edit
         * stays with the MicroArray.
         */
        public void setQcStatus(String qcStatus) {
            this.qcStatus = qcStatus;

            array.setAttribute("ManualQCFlag", qcStatus);
        }

        /**
         * Getters of this kind turn a null value or limit into NaN; the metric name must exist in
         * the result map.
         */
        public double getMetricValue(String metricName) {
            Double val = extResultdata.getResult().get(metricName).getValue();
            if (val == null) {
                return Double.NaN;
            } else {
                return val.doubleValue();
            }
        }

        public double getLowerLimitValue(String metricName) {
            Double val = extResultdata.getResult().get(metricName).getLowerLimit();
            if (val == null) {
                return Double.NaN;
            } else {
                return val.doubleValue();
            }
        }

        public double getUpperLimitValue(String metricName) {
            Double val = extResultdata.getResult().get(metricName).getUpperLimit();
            if (val == null) {
                return Double.NaN;
            } else {
                return val.doubleValue();
            }
        }

        public double getLowerWarningLimitValue(String metricName) {
            Double val = extResultdata.getResult().get(metricName).getLowerWarningLimit();
            if (val == null) {
                return Double.NaN;
            } else {
                return val.doubleValue();
            }
        }

        public double getUpperWarningLimitValue(String metricName) {
            Double val = extResultdata.getResult().get(metricName).getUpperWarningLimit();
            if (val == null) {
                return Double.NaN;
            } else {
                return val.doubleValue();
            }
        }

        /**
         * Slot order here is value, lower limit, lower warning, upper limit, upper warning;
         * callers that draw charts depend on this order.
         */
        public double[] getMetricValues(String metricName) {
            double[] values = new double[5];
            MetricResult result = extResultdata.getResult().get(metricName);

            values[0] = result.getValue() == null ? Double.NaN : result.getValue().doubleValue();
            values[1] = result.getLowerLimit() == null ? Double.NaN : result.getLowerLimit().doubleValue();
            values[2] = result.getLowerWarningLimit() == null ? Double.NaN : result.getLowerWarningLimit()
                    .doubleValue();
            values[3] = result.getUpperLimit() == null ? Double.NaN : result.getUpperLimit().doubleValue();
            values[4] = result.getUpperWarningLimit() == null ? Double.NaN : result.getUpperWarningLimit()
                    .doubleValue();

            return values;
        }

        /**
         * The status text comes from the engine; unknown metric names fall back to message 10024.
         */
        public String getMetricStatus(String metricName) {
            MetricResult result = extResultdata.getResult().get(metricName);
            if (result != null) {
                return result.getResult();
            } else {
                return CGHMessages.getMessage(10024);
            }

        }
    }

    /**
     * @param dlg
     *            the dialog to set
     */
    public void setDialog(CGHDialog dlg) {
        // Must be set before a read-only array's flag cell is clicked, because isCellEditable uses
        // this dialog as the parent of its error message.
        this.dialog = dlg;
    }
}
