/*
 * Drives multi-column sorting of the triage tables through JIDE. initColumnContererContext
 * registers project comparators with ObjectComparatorManager under named contexts, and the inner
 * provider maps each column header to one of those contexts. getSortedColumns records the current
 * sort state as a header-to-direction map, and applySortOnColumns replays that map on a table. For
 * the interval table it first installs the provider. initColumnContererContext must run before the
 * provider is used, because until then the context fields are null and the provider returns null
 * for their columns.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.importer.ClassificationSorter;
import com.telvizo.cgh.importer.GeneNameComparator;
import com.telvizo.cgh.importer.PvalIntervalSorter;
import com.telvizo.cgh.importer.StartIntervalSorter;
import com.telvizo.cgh.importer.StopIntervalSorter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.jidesoft.comparator.ComparatorContext;
import com.jidesoft.comparator.ObjectComparatorManager;
import com.jidesoft.grid.ISortableTableModel;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * This Class provides features to sort tables of Interval,CGH and SNP data in Multi Sample Triage Workspace.
 */

public class MSTTableSorter {

    private static Logger objLogger = Logger.getLogger(MSTTableSorter.class.getName());
    /**
     * Each context is a name that ObjectComparatorManager pairs with a value class to find a
     * comparator; all of them stay null until initColumnContererContext assigns them.
     */
    private ComparatorContext chrColumnconverterContext = null;
    private ComparatorContext startColumnconverterContext = null;
    private ComparatorContext stopColumnconverterContext = null;
    private ComparatorContext pvalColumnconverterContext = null;
    private ComparatorContext classificationColumnconverterContext = null;
    private ComparatorContext geneNameColumnConverterContext = null;
    private ComparatorContext cytoBandColumnconverterContext =null;


    /**
     * Registering sorter converters for each column.
     */
    public void initColumnContererContext() {
        // The context names come from MultiSampleUtil constants.
        chrColumnconverterContext = new ComparatorContext(MultiSampleUtil.CHROMOSOME_SORTER_CONVERTER_CONTEXT);
        startColumnconverterContext =new ComparatorContext(MultiSampleUtil.START_SORTER_CONVERTER_CONTEXT);
        stopColumnconverterContext =new ComparatorContext(MultiSampleUtil.STOP_SORTER_CONVERTER_CONTEXT);
        pvalColumnconverterContext =new ComparatorContext(MultiSampleUtil.PVAL_SORTER_CONVERTER_CONTEXT);
        classificationColumnconverterContext = new ComparatorContext(MultiSampleUtil.CLASSIFICATION_SORTER_CONVERTER_CONTEXT);
        geneNameColumnConverterContext = new ComparatorContext(MultiSampleUtil.GENE_NAME_SORTER_CONVERTER_CONTEXT);

        // Registration is global to ObjectComparatorManager, so a second call registers new
        // comparator instances under the same class and context pairs. Chromosome, classification
        // and gene name all register for String and differ only by context.
        ObjectComparatorManager.registerComparator(String.class, new ChromosomeSorter(),chrColumnconverterContext);
        ObjectComparatorManager.registerComparator(Integer.class,new StartIntervalSorter(),startColumnconverterContext);
        ObjectComparatorManager.registerComparator(Integer.class, new StopIntervalSorter(), stopColumnconverterContext);
        ObjectComparatorManager.registerComparator(Double.class, new PvalIntervalSorter(), pvalColumnconverterContext);
        ObjectComparatorManager.registerComparator(String.class, new ClassificationSorter(),classificationColumnconverterContext);
        ObjectComparatorManager.registerComparator(String.class, new GeneNameComparator(), geneNameColumnConverterContext);
    }

    public ComparatorContext getChrColumnconverterContext() {
        return chrColumnconverterContext;
    }

    /**
     * Returns header name to ascending flag, in model column order, for applySortOnColumns. A
     * sorted column whose column-model width preference is 0 is unsorted on the model instead of
     * recorded, so calling this can change the table's sort.
     */
    public Map<String, Boolean> getSortedColumns(SortableTable table) {
        TableModel tableModel = table.getModel();
        Map sortingMap = new LinkedHashMap();
        // Searches through wrapper models for the sortable one; if none is found, the returned map
        // is empty.
        SortableTableModel sortableTableModel = (SortableTableModel) TableModelWrapperUtils.getActualTableModel(tableModel, ISortableTableModel.class);
        TableColumnModel tcm = table.getColumnModel();
        if (sortableTableModel != null) {
            for (int i = 0; i < sortableTableModel.getColumnCount(); i++) {
                if (sortableTableModel.isColumnSorted(i)) {
                    if (tcm.getColumn(i).getPreferredWidth() == 0) {
                        sortableTableModel.unsortColumn(i);
                    } else {
                        // Keys are header names, so when two sorted columns share a name, only the
                        // later column's direction is kept.
                        sortingMap.put(tableModel.getColumnName(i), sortableTableModel.isColumnAscending(i));
                    }
                }
            }
        }

        return sortingMap;
    }

    /**
     * Replays a map from getSortedColumns, and a null map leaves the table untouched.
     */
    public void applySortOnColumns(Map<String, Boolean> sortingMap, SortableTable table) {
        TableModel tableModel = table.getModel();
        if (sortingMap != null) {
            SortableTableModel sortableTableModel = (SortableTableModel) TableModelWrapperUtils.getActualTableModel(tableModel, SortableTableModel.class);
            // The instanceof check installs the provider only once per model. When it does, the
            // column titled by CGHMessages message 80474 is also made unsortable.
            if(table.getName()!=null && table.getName().equalsIgnoreCase(MultiSampleUtil.INTERVAL_TABLE) && !(sortableTableModel.getColumnComparatorContextProvider() instanceof CustomizeColumnComparatorContextProvider)){
                sortableTableModel.setColumnComparatorContextProvider(new CustomizeColumnComparatorContextProvider());
                sortableTableModel.setColumnSortable(table.getColumn(CGHMessages.getMessage(80474)).getModelIndex(), false);

            }
            // Passing false as sortColumn's reset argument adds each column to the existing sort
            // keys, so the map's iteration order sets priority. JTable.getColumn throws
            // IllegalArgumentException when no column has that identifier.
            for (String col : sortingMap.keySet()) {
                sortableTableModel.sortColumn(table.getColumn(col).getModelIndex(), false, sortingMap.get(col).booleanValue());
            }

        }
    }


    /**
     * Provides the comparator contexts for Interval Table columns.
     */
    public class CustomizeColumnComparatorContextProvider implements SortableTableModel.ColumnComparatorContextProvider {

        /**
         * The exact number of sorting columns needed before the Stop column can get its own
         * comparator.
         */
        private final int noOfFilteredColumns = 3;

        /**
         * Matches the column header, ignoring case, against MSTConstants names. Unknown headers,
         * and any exception raised during the lookup, get DEFAULT_CONTEXT.
         */
        public ComparatorContext getColumnComparatorContext(SortableTableModel tableModel, int modelColumnIndex) {

            try{
                String columnSortName = tableModel.getColumnName(modelColumnIndex);

                if (MSTConstants.CHROMOSOME_COLUMN.equalsIgnoreCase(columnSortName)) {
                    return  chrColumnconverterContext;
                }else if(MSTConstants.START_COLUMN.equalsIgnoreCase(columnSortName)){
                    return  startColumnconverterContext;
                }else if(MSTConstants.STOP_COLUMN.equalsIgnoreCase(columnSortName)){
                    // the stop sorter applies only when start and stop are sorted in the same direction
                    if(tableModel.getSortingColumns().size()==noOfFilteredColumns)
                    {
                        // For example, with three sorting columns and model columns 1 and 2 both
                        // ascending, Stop gets its own context. If column 1 is ascending and
                        // column 2 descending, or only two columns are sorted, it gets the
                        // default.
                        if((tableModel.isColumnAscending(1) && tableModel.isColumnAscending(2))|| (!tableModel.isColumnAscending(1) && !tableModel.isColumnAscending(2))){

                            return  stopColumnconverterContext;
                        }
                        else
                            return  ComparatorContext.DEFAULT_CONTEXT;
                    }else{
                       return  ComparatorContext.DEFAULT_CONTEXT;
                    }
                }else if(MSTConstants.PVAL_COLUMN.equalsIgnoreCase(columnSortName)){
                    return  pvalColumnconverterContext;
                }else if(MSTConstants.TYPE_COLUMN.equalsIgnoreCase(columnSortName)
                        || MSTConstants.CLASSIFICATION_COLUMN.equalsIgnoreCase(columnSortName)
                        || MSTConstants.ISCN_COLUMN.equalsIgnoreCase(columnSortName)
                        || MSTConstants.STATE_COLUMN.equalsIgnoreCase(columnSortName)){
                    // These four headers share one context, so they all sort by the classification
                    // comparator.
                    return  classificationColumnconverterContext;
                }else if(MSTConstants.GENE_COLUMN.equalsIgnoreCase(columnSortName)){
                    return  geneNameColumnConverterContext;
                }   else if(MSTConstants.CYTOBAND_COLUMN.equalsIgnoreCase(columnSortName)){
                    if(cytoBandColumnconverterContext!=null)
                        return  cytoBandColumnconverterContext;
                    else
                       return  ComparatorContext.DEFAULT_CONTEXT;
                }
            }catch(Exception ex){
                // The exception is wrapped with code 1000, logged at debug level and printed, and
                // the method then falls through to the default context.
                objLogger.debug(new CGHException(1000,ex));
                ex.printStackTrace();
            }

            return  ComparatorContext.DEFAULT_CONTEXT;
        }
    }


}
