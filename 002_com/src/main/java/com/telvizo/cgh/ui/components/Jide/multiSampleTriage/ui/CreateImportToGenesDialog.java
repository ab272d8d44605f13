/*
 * Shows a checkbox table of region entries and merges the checked ones into the genomic-region
 * criteria of a FilterByGenomicRegionUI and its condition table. Entry texts such as "S1
 * [chr2:300-400]" are split on the bracket, the colon and the last dash into name, chromosome,
 * start and stop columns. Ticking a row goes through CustomTableModelForGenes.setValueAt, which
 * keeps selectedValueList, listToDisplay, the header check box and the Add button in step. Add
 * runs resetListToDisplay, which rebuilds the condition rows and closes the dialog. The
 * constructor also runs a reset method, either that one or an overlap-merging variant.
 */
package com.telvizo.cgh.ui.components.Jide.multiSampleTriage.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.BooleanRenderer;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.dialogs.FilterByGenomicRegionUI;
import com.telvizo.cgh.ui.components.dialogs.GenomicRegionTableModel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.HeaderRenderer;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.swing.JidePopupMenu;
import com.jidesoft.swing.JideSwingUtilities;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class CreateImportToGenesDialog extends CGHDialog {
    
    /**
     * Card name for the table panel, which is the only card added to switchPane.
     */
    public static final String TABLE_PANEL = "TABLE_PANEL";

    /**
     * Model column indices: the serial number, the selection check box, then the four fields
     * parsed out of each entry text.
     */
    private final int NO_INDEX = 0;
    private final int SELECT_ROW = 1;
    private final int GENE_NAME_INDEX = 2;
    private final int CHR_INDEX = 3;
    private final int START_INDEX = 4;
    private final int STOP_INDEX = 5;
    
    /**
     * Delimiters used to split entry texts such as "S1 [chr2:300-400]"; every lookup of DASH uses
     * lastIndexOf.
     */
    private final String DASH = "-";
    private final String COLON = ":";
    private final String BRACKET = "[";
    
    /**
     * Base title; setDialogTitle appends the chosen gene set name to it.
     */
    private String title = CGHMessages.getMessage(CYTOMessageKeys.ADD_GENES_INFORMATION);
    
    private SortableTable table;
    private QuickTableFilterField filterField = null;
    /**
     * Entries shown in the table, one row per element; null gives an empty table.
     */
    private List<String> list;
    /**
     * Checked entries in the order they were ticked, without duplicates; both merge methods read
     * it.
     */
    private List<String> selectedValueList = new ArrayList<String>();
    /**
     * Check box state per row, parallel to list by model row index; each reset method rebuilds it
     * as all false.
     */
    private ArrayList<Boolean> listToDisplay;
    private CardLayout switchLayout;
    private CGHPanel switchPane;
    private JScrollPane scrollPane;
    private CGHPanel tablePane;
    /**
     * Source and target view indices of a column drag in progress; -1 means no drag is being
     * tracked.
     */
    private int columnValue = -1;
    private int columnNewValue = -1;
    /**
     * createUI replaces both buttons with new instances, and the listeners are attached only to
     * those.
     */
    private JButton addButton = new JButton();
    private JButton cancelButton = new JButton();
    /**
     * Condition table of the region criteria; resetListToDisplay reads its GenomicRegionTableModel
     * rows and clears them.
     */
    private JTable conditionTable;
    /**
     * Column labels, built on the first getColumnCount call; setTableProperties reads the array's
     * length.
     */
    private String[] columns = null;
    private CGHPanel quickSearchPanel;
    /**
     * Read from the "GENOMIC_REGION_APPROACH" property, with true as the default; it decides which
     * reset method the constructor runs.
     */
    private boolean isGenomicRegionApproach=CGHUtil.getProperty ("GENOMIC_REGION_APPROACH",true);    
    /**
     * Owner of the region lists, the criteria text formatting and the overlap checks used by both
     * merge methods.
     */
    private FilterByGenomicRegionUI filterByGenomicRegionUI;
    
    /**
     * Stores the inputs and at once runs the reset method chosen by isGenomicRegionApproach. At
     * this point selectedValueList is empty and table is null, so the call clears the row flags
     * and calls close(). The default path also appends the UI's removed regions to its removed
     * vector list.
     */
    public CreateImportToGenesDialog(JTable conditionTable, List<String> columnFieldList, FilterByGenomicRegionUI filterByGenomicRegionUI) {
        this.conditionTable = conditionTable;
        this.list = columnFieldList;
        this.filterByGenomicRegionUI=filterByGenomicRegionUI;
        if(isGenomicRegionApproach) {
            resetListToDisplay();
        } else {
            resetListToDisplay_old();
        }
    }
    
    /**
     * Rebuilds the condition table's rows as the union of its current rows and the checked
     * entries, then hands them to the region UI. Existing row texts and checked entries are parsed
     * into GenomicRegion objects and turned back into criteria text. Insertion-ordered sets put
     * the existing rows first. The region UI's region list is only extended when an entry is
     * checked, but the removed list is extended and close() is called on every run.
     */
    private void resetListToDisplay() {
        int listSize = 0;
        if(list != null) listSize = list.size();
        
        listToDisplay = new ArrayList<Boolean>();
        for(int i=0; i<listSize; i++) {
            listToDisplay.add(false);
        }
        
        // table is still null during construction, so the header check box is only cleared on the
        // later runs made from the Add button.
        if(table != null) {
            TableColumn headerColumn = table.getColumnModel().getColumn(SELECT_ROW);
            CheckBoxHeaderRenderer headerRenderer = (CheckBoxHeaderRenderer) headerColumn.getHeaderRenderer();
            headerRenderer.rendererComponent.setSelected(false);
        }    
        Set<GenomicRegion> regionToBeAddedList = new LinkedHashSet<GenomicRegion>();
        List rows=null;
        // Unwraps the condition table's model down to the GenomicRegionTableModel; each of its
        // rows is a List whose first element is the criteria text.
        GenomicRegionTableModel tableModel=(GenomicRegionTableModel)TableModelWrapperUtils.getActualTableModel(conditionTable.getModel(),GenomicRegionTableModel.class);
        if(tableModel!=null) {
            rows = tableModel.getData();  
            if (rows!=null){
                for (Object obj : rows) {
                    GenomicRegion region = null;
                    String geneName="";
                    List tempData = (List) obj;
                    String val = (String)tempData.get(0);
                    int segFirstBraketPos = val.indexOf(BRACKET);
                    int segColonPos = val.indexOf(COLON);
                    int segDashPos = val.lastIndexOf(DASH);
                    if (val != null) {

                        // Name part: with a bracket, the text between "[" and ":"; without one,
                        // the text before ":"; with neither, the whole text. Example: "X [chr1:
                        // 100-200]" gives "chr1", and "chr1: 100-200" also gives "chr1".
                        if (segFirstBraketPos != -1) {
                            geneName = val.substring(segFirstBraketPos + 1, segColonPos);

                        } else {
                            if (segColonPos != -1) {
                                geneName = val.substring(0, segColonPos);

                            } else {
                                geneName = val;
                            }
                        }
                    }
                    // With a range, start is read from two characters after the colon, so the text
                    // needs one space after ":". For "X [chr1: 100-200]" the start is 100, the
                    // stop drops the closing "]" to give 200, and the text before "[" ("X") is
                    // passed as an extra string. For "chr1: 100-200" the stop runs to the end of
                    // the text, giving 200.
                    if(segDashPos != -1) {
                        String attrbriate = val.substring(segColonPos + 2, segDashPos);
                        int prevStart = Integer.parseInt(attrbriate);
                        int prevStop = 0;
                        String prevChromosome = null;
                        if (val.contains(BRACKET)){
                            prevChromosome = val.substring(0, segFirstBraketPos).trim();
                            prevStop = Integer.parseInt(val.substring(segDashPos + 1, val.length() - 1));
                            region = new GenomicRegion(filterByGenomicRegionUI,prevChromosome, geneName, prevStart, prevStop);
                        } else {
                            prevStop = Integer.parseInt(val.substring(segDashPos + 1, val.length()));
                            region = new GenomicRegion(filterByGenomicRegionUI,geneName, prevStart, prevStop);
                        }
                        regionToBeAddedList.add(region);
                    } else {
                        // A text with no dash becomes a region whose start and stop are both 0.
                        region = new GenomicRegion(filterByGenomicRegionUI,geneName, 0, 0);
                        regionToBeAddedList.add(region);
                    }
                }
            }
        }
        // Each checked entry must have the full "name [chr:start-stop]" shape, or substring or
        // parseInt throws. Example: "S1 [chr2:300-400]" gives "S1", "chr2", 300 and 400. Here the
        // start is read right after the colon and trimmed, so the space is optional.
        for(Object boxSelectedObj : selectedValueList) {
            GenomicRegion region = null;
            String boxSelected = (String)boxSelectedObj;
            int firstBraketPos = boxSelected.indexOf(BRACKET);
            int colonPos = boxSelected.indexOf(COLON);
            int dashPos = boxSelected.lastIndexOf(DASH);
            String sampleName = boxSelected.substring(0, firstBraketPos).trim();
            String selectedChr = boxSelected.substring(firstBraketPos + 1, colonPos).trim();
            int selectedStart = Integer.parseInt(boxSelected.substring(colonPos + 1, dashPos).trim());
            int selectedStop = Integer.parseInt(boxSelected.substring(dashPos + 1, boxSelected.length() - 1).trim());
            
            region = new GenomicRegion(filterByGenomicRegionUI,sampleName, selectedChr, selectedStart, selectedStop);
            regionToBeAddedList.add(region);
        }
        // Row lists compare by their contents, so the same criteria text coming from an existing
        // row and from a checked entry collapses into one row.
        Set<List> updatedList = new LinkedHashSet<List>();
        Set<List> newlyAddedData = new LinkedHashSet<List>();
        
        
        for (GenomicRegion listRegion : regionToBeAddedList) {
            String geneName = listRegion.geneName;
            String chr = listRegion.chr;
            int start = listRegion.start;
            int stop = listRegion.stop;
            List<Object> rowList = new ArrayList<Object>();
            // A region without a gene name uses the three-argument createTextForCriteria, a zero
            // range included. A named region uses the four-argument form, which also takes the
            // gene name.
            if(geneName == null && start == 0 && stop == 0 ) {
                rowList.add(filterByGenomicRegionUI.createTextForCriteria(chr.trim(),start, stop));
            } else {
                String text = null;
                if(geneName == null) {
                    text =  filterByGenomicRegionUI.createTextForCriteria(chr.trim(), start, stop);
                }else {
                    text = filterByGenomicRegionUI.createTextForCriteria(geneName.trim(),chr.trim(), start, stop);
                }
                rowList.add(text);
            }
            updatedList.add(rowList);
            // A row counts as newly added only when something is checked and its text is not
            // already one of the condition table's existing rows.
            if(selectedValueList.size() > 0 && !rows.contains(rowList)) {
                newlyAddedData.add(rowList);
            }
        }

        
        List<List> removedVector = new ArrayList<List>();
        // Each removed region text is appended to the UI's removed vector list as a one-element
        // Vector, the form that displayMessage receives below.
        for(String sampleRemovedRegionObj :filterByGenomicRegionUI.removedGenomicRegions){
            List<Object> rowList  = new ArrayList<Object>();
            rowList.add(sampleRemovedRegionObj);
            removedVector.add(rowList);
            Object[] rowData ={sampleRemovedRegionObj};
            Vector  vector = new Vector((Arrays.asList(rowData)));
            filterByGenomicRegionUI.getRemovedVectorList().add(vector); 
        }
        
        // With nothing checked, the condition table and the region UI's region list are left as
        // they were.
        if(selectedValueList.size()>0) {
            if(updatedList.size()!=0) {
            // Both keys are removed again right after updateUI, so the merged and newly added rows
            // are visible in the WorkSpace only during removeAll, addAll, displayMessage and
            // updateUI.
            WorkSpace.getInstance().set(CytoWorkspaceKeys.GENOMIC_REGION_DATA_IN_GENES_TRACKS, updatedList);
            WorkSpace.getInstance().set(CytoWorkspaceKeys.NEWLY_ADDED_REGION, newlyAddedData);
            // The old rows can be cleared because every one of them is carried in updatedList.
            tableModel.removeAll();
            }
            filterByGenomicRegionUI.getGenomicRegionList().addAll(updatedList);
            filterByGenomicRegionUI.displayMessage(filterByGenomicRegionUI.getRemovedVectorList());
        }
        conditionTable.updateUI();

        WorkSpace.getInstance().remove(CytoWorkspaceKeys.GENOMIC_REGION_DATA_IN_GENES_TRACKS);
        WorkSpace.getInstance().remove(CytoWorkspaceKeys.NEWLY_ADDED_REGION);
        // The region UI and its workflow are marked as changed only when entries were actually
        // merged.
        if(selectedValueList.size()>0) {
            filterByGenomicRegionUI.setDirty(true);
            filterByGenomicRegionUI.setDirtyWorkflowFlag();
        }
        // close() runs on every path, including the call made from the constructor.
        close();
        
    }
    /**
     * Older merge that checks each checked entry against the UI's pending list of regions to add.
     * For each pending region it skips exact duplicates, drops a region lying inside another,
     * merges partial overlaps into one span, and otherwise queues the entry. With no pending
     * regions, the entry goes straight to the table. Removed and skipped texts are collected on
     * the region UI for displayMessage.
     */
    private void resetListToDisplay_old() {
        int listSize = 0;
        if(list != null) listSize = list.size();
        
        listToDisplay = new ArrayList<Boolean>();
        for(int i=0; i<listSize; i++) {
            listToDisplay.add(false);
        }
        
        if(table != null) {
            TableColumn headerColumn = table.getColumnModel().getColumn(SELECT_ROW);
            CheckBoxHeaderRenderer headerRenderer = (CheckBoxHeaderRenderer) headerColumn.getHeaderRenderer();
            headerRenderer.rendererComponent.setSelected(false);
        }

        for(Object boxSelectedObj : selectedValueList) {
            String boxSelected = (String)boxSelectedObj;
            int firstBraketPos = boxSelected.indexOf(BRACKET);
            int colonPos = boxSelected.indexOf(COLON);
            int dashPos = boxSelected.lastIndexOf(DASH);

            // Entries without a colon or a dash are ignored; those that pass must also contain
            // "[", or the substring below throws.
            if(colonPos != -1 && dashPos != -1 ) {
                String sampleName = boxSelected.substring(0, firstBraketPos).trim();
                String selectedChr = boxSelected.substring(firstBraketPos + 1, colonPos).trim();
                int selectedStart = Integer.parseInt(boxSelected.substring(colonPos + 1, dashPos).trim());
                int selectedStop = Integer.parseInt(boxSelected.substring(dashPos + 1, boxSelected.length() - 1).trim());

                // The loop runs over a deep copy, so the removals and additions made on the live
                // pending list inside it do not disturb the iteration.
                List<Vector> tempRegionToBeAddedList = (List<Vector>)CGHUtil.deepCopy(filterByGenomicRegionUI.getRegionsToBeAddedList());
                if (tempRegionToBeAddedList.size() > 0) {
                    for(List regionObj: tempRegionToBeAddedList){
                        // An identical pending text means the entry is already queued, so it is
                        // recorded as skipped.
                        String regionValue = (String)regionObj.get(0);
                        if(regionValue!=null && regionValue.equals(boxSelected)) {
                            filterByGenomicRegionUI.getSkippedRegionList().add(regionValue);
                            continue;
                        }
                        int prevFirstBraketPos = regionValue.indexOf(BRACKET);
                        int prevColonPos = regionValue.indexOf(COLON);
                        int prevDashPos = regionValue.lastIndexOf(DASH);
                        int prevStop = 0;
                        int prevStart = 0;
                        String prevChromosome = "";

                        // Chromosome of the pending text: the part inside the bracket before ":",
                        // the whole text when there is no colon, or else the part before ":".
                        if (prevFirstBraketPos != -1) {
                            prevChromosome = regionValue.substring(prevFirstBraketPos + 1, prevColonPos).trim();
                        } else if(prevColonPos == -1){
                            prevChromosome = regionValue.trim();
                        } else {
                            prevChromosome =  regionValue.substring(0, prevColonPos).trim();
                        }
                        // check if same region is already present in list to be added
                        if(boxSelected !=null && boxSelected.contains(BRACKET)) {
                            int selectedColonPos = boxSelected.indexOf(COLON);
                            int selectedDashPos = boxSelected.lastIndexOf(DASH);
                            // This start is read two characters past the colon, so this path
                            // expects a space after ":". Example: "S1 [chr2: 300-400]" gives 300
                            // and 400.
                            int regionStart = Integer.parseInt(boxSelected.substring(selectedColonPos + 2, selectedDashPos));
                            int regionStop = Integer.parseInt(boxSelected.substring(selectedDashPos + 1, boxSelected.length() - 1));

                            // The checked range is rebuilt as criteria text on the pending
                            // region's chromosome, so it can be compared with the pending text as
                            // a string.
                            String sampleSelectedRegion = filterByGenomicRegionUI.createTextForCriteria(prevChromosome, regionStart, regionStop).trim();
                            // If same region is present, add it to the skipped region list
                            if(regionValue !=null && regionValue.equals(sampleSelectedRegion)) {
                                filterByGenomicRegionUI.getSkippedRegionList().add(boxSelected);
                                continue;
                            } 
                        }
                        boolean chrFoundInList = false;
                        boolean removePrevFlag = false;
                        // Only a pending region on the same chromosome can block or overlap the
                        // entry; any other leaves chrFoundInList false, so the entry is queued
                        // below.
                        if(prevChromosome.equals(selectedChr)) {
                            if(prevDashPos != -1) {
                                // The pending start also sits two characters after the colon; the
                                // stop drops the trailing "]" only when the text has a bracket.
                                String prevAttrbriate = regionValue.substring(prevColonPos + 2, prevDashPos);
                                prevStart = Integer.parseInt(prevAttrbriate);
                                if (!regionValue.contains(BRACKET)){
                                    prevStop = Integer.parseInt(regionValue.substring(prevDashPos + 1, regionValue.length()));
                                } else {
                                    prevStop = Integer.parseInt(regionValue.substring(prevDashPos + 1, regionValue.length() - 1));
                                }
                                // check the overlap
                                if (filterByGenomicRegionUI.checkForCompleteOverlap(selectedStart, selectedStop, prevStart,prevStop)) {

                                    removePrevFlag = false;
                                    Object[] ob = null;
                                    // If the pending range lies inside the checked one, the
                                    // pending text is dropped and flagged. Example: checked
                                    // 100-500, pending 200-300. Otherwise the checked entry is the
                                    // one recorded as removed, and it is not queued.
                                    if (prevStart >= selectedStart && prevStart <= selectedStop && prevStop >= selectedStart && prevStop <= selectedStop) {
                                        removePrevFlag = true;
                                        ob = new Object[] { regionValue };
                                    } else {
                                        chrFoundInList = true;
                                        ob = new Object[] { boxSelected };
                                    }
                                    // Vector equality compares elements, so a fresh one-element
                                    // Vector finds and removes the matching pending entry.
                                    Vector v = new Vector((Arrays.asList(ob)));
                                    if(!filterByGenomicRegionUI.getRemovedVectorList().contains(v)) {
                                        filterByGenomicRegionUI.getRemovedVectorList().add(v);
                                    }
                                    filterByGenomicRegionUI.getRegionsToBeAddedList().remove(v);
                                } else {
                                    // Partial overlap: both texts are recorded as removed and
                                    // replaced by one merged span, so checked 100-300 and pending
                                    // 200-400 become 100-400. selectedStart and selectedStop keep
                                    // the merged values, so later pending regions are compared
                                    // against the wider span.
                                    if (filterByGenomicRegionUI.checkForPartialOverlap(selectedStart, selectedStop, prevStart,prevStop)) {
                                        Object[] ob = { regionValue };
                                        Vector v = new Vector((Arrays.asList(ob)));
                                        filterByGenomicRegionUI.getRegionsToBeAddedList().remove(v);
                                        if(!filterByGenomicRegionUI.getRemovedVectorList().contains(v)) {
                                            filterByGenomicRegionUI.getRemovedVectorList().add(v);
                                        }
                                        ob = new Object[] { boxSelected };
                                        v = new Vector((Arrays.asList(ob)));
                                        filterByGenomicRegionUI.getRegionsToBeAddedList().remove(v);
                                        if(!filterByGenomicRegionUI.getRemovedVectorList().contains(v)) {
                                            filterByGenomicRegionUI.getRemovedVectorList().add(v);
                                        }
                                        selectedStart = Math.min(selectedStart, prevStart);
                                        selectedStop = Math.max(selectedStop, prevStop);
                                        String regionTxt = filterByGenomicRegionUI.createTextForCriteria(prevChromosome, selectedStart, selectedStop);  
                                        if(regionTxt!=null){
                                            ob =new Object[] {regionTxt};
                                            v = new Vector((Arrays.asList(ob)));
                                            if(!filterByGenomicRegionUI.getRegionsToBeAddedList().contains(v)) {
                                                filterByGenomicRegionUI.getRegionsToBeAddedList().add(v);
                                            }
                                        }
                                        // Skips the queueing step, because the merged text already
                                        // stands in for the checked entry.
                                        continue;
                                    }
                                }
                            } else {
                                // chr is present in list
                                chrFoundInList = true;
                                // A pending text without a range blocks the entry. When the
                                // checked range is non-zero, the entry is recorded as removed
                                // instead of being queued.
                                if(selectedStart != 0 && selectedStop != 0) {
                                    Object[] ob = { boxSelected };
                                    Vector v = new Vector((Arrays.asList(ob)));
                                    
                                    if(!filterByGenomicRegionUI.getRemovedVectorList().contains(v)) {
                                        filterByGenomicRegionUI.getRemovedVectorList().add(v);
                                    }
                                    filterByGenomicRegionUI.getRegionsToBeAddedList().remove(v);
                                }
                            }
                        }
                        // This pending region did not block the entry, so the entry is queued
                        // once. If the pending region was found inside it, the pending region is
                        // dropped.
                        if(!chrFoundInList) {
                            Object[] ob = { boxSelected };
                            Vector v = new Vector((Arrays.asList(ob)));
                            if(!filterByGenomicRegionUI.getRegionsToBeAddedList().contains(v)) {
                                filterByGenomicRegionUI.getRegionsToBeAddedList().add(v);
                            }
                            if(removePrevFlag) {
                                ob = new Object[]{regionValue};
                                v = new Vector((Arrays.asList(ob)));
                                filterByGenomicRegionUI.getRegionsToBeAddedList().remove(v);
                            }
                        }
                    }
                } else {
                    // With nothing pending, the checked entry goes straight into the table without
                    // any overlap checks.
                    filterByGenomicRegionUI.addGenomicRegionsInTable(selectedChr,selectedStart,selectedStop,sampleName);
                }
                conditionTable.updateUI();
            }
        }
        // The removed list is only reported when something was checked.
        if(selectedValueList.size() > 0) {
            filterByGenomicRegionUI.displayMessage(filterByGenomicRegionUI.getRemovedVectorList());
        }
        close();

    }
    /**
     * Returns the editor table.
     */
    public JTable getAnnotationTable() {
        return table;
    }

    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void dialogClosed() {
    }

    @Override
    public void dialogClosing() {

    }

    @Override
    public Dimension getDialogSize() {
        // Initial size of 800 by 300; createUI makes the dialog resizable.
        return new Dimension(800, 300);
    }

    @Override
    public void setDataInWorkSpace(WorkSpace ws) {

    }

    /**
     * Returns the title of the dialog depending on the chosen gene set.
     */
    public String setDialogTitle() {
        // The gene set name comes from the region UI's gene combo, which must have a selected
        // item.
        String genesListName = filterByGenomicRegionUI.getComboGenes().getSelectedItem().toString();
        // For the gene set matching message 30255, the title is that name followed by the default
        // genome build, in parentheses, from the common settings map. Any other set gives the base
        // title, " - " and the set name.
        if(genesListName.equals(CGHMessages.getMessage(30255))){
            String genomeBuild =((HashMap) WorkSpace.getInstance().get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS)).get(CytoWorkspaceKeys.DEFAULT_GENOME_BUILD)+"" ;
            return genesListName+" ("+genomeBuild+")";
        }
        return title +" - "+ genesListName;
    }

    
    /**
     * Method to load data to dialog
     */
    @Override
    public void showDataInDialog(WorkSpace ws) {
        // Reaches the inner model through the filter and sort wrappers, so it must run after
        // createUI has built the table.
        CustomTableModelForGenes tableModel = (CustomTableModelForGenes) TableModelWrapperUtils.getActualTableModel(table.getModel(), CustomTableModelForGenes.class);
        tableModel.resetData();
        // Add stays disabled until a row is checked; setValueAt enables it again.
        addButton.setEnabled(false);
    }

    
    /**
     * Configures header, renderer, editor and widths of the given column.
     */
    private void tableColumnModifier(TableColumnModel tableColumnModel, int columnIndex,
            String columnname, TableCellRenderer cellRenderer, TableCellEditor cellEditor, int minWidth, int maxWidth) {
        // The HeaderRenderer and the given cell renderer are replaced below: the header for the
        // check box column, the cell renderer for columns 2 and up.
        tableColumnModel.getColumn(columnIndex).setHeaderValue(columnname);
        tableColumnModel.getColumn(columnIndex).setHeaderRenderer(new HeaderRenderer());
        tableColumnModel.getColumn(columnIndex).setCellRenderer(cellRenderer);
        tableColumnModel.getColumn(columnIndex).setCellEditor(cellEditor);
        tableColumnModel.getColumn(columnIndex).setMinWidth(minWidth);
        // Only columns 0 and 1 get a maximum width. Later columns always get a fresh
        // LabelCellRenderer, and maxWidth is not applied to them.
        if (columnIndex == NO_INDEX) {
            tableColumnModel.getColumn(columnIndex).setMaxWidth(maxWidth);
        } else if (columnIndex == SELECT_ROW) {
            tableColumnModel.getColumn(columnIndex).setMaxWidth(maxWidth);
            TableColumn headerColumn = table.getColumnModel().getColumn(columnIndex);
            // The check box header draws the select-all box and toggles every row through
            // CheckActionListener.
            headerColumn.setHeaderRenderer(new CheckBoxHeaderRenderer(table));
        } else {
            tableColumnModel.getColumn(columnIndex).setCellRenderer(new LabelCellRenderer());
        } 
    }
    
    /**
     * Utility class to render column header i.e. to render boolean value as column in JTable
     *
     */
    static class CheckBoxHeaderRenderer extends JCheckBox implements TableCellRenderer, MouseListener {

        private static final long serialVersionUID = 1L;
        /**
         * Points to this same instance; code outside the class uses it to set the header box's
         * checked state.
         */
        CheckBoxHeaderRenderer rendererComponent;
      public final Dimension dimension = new Dimension(10,25);
      public final Dimension maxDimension = new Dimension(10,25);

      /**
       * View index of the column last painted with this renderer; handleClickEvent reacts only to
       * clicks on that column.
       */
      protected int column;

      /**
       * Set on press and cleared on click, so a click counts only after a press has reached this
       * listener.
       */
      protected boolean mousePressed = false;

      private JTableHeader header = null;

        /**
         * Inserts itself at index 0 of the header's mouse listeners. Its clicks become doClick
         * calls, which fire CheckActionListener.
         */
        public CheckBoxHeaderRenderer(JTable table) {
            rendererComponent = this;
            setHorizontalAlignment(CENTER);
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            rendererComponent.setPreferredSize(dimension);
            rendererComponent.setMinimumSize(dimension);
            rendererComponent.setMaximumSize(maxDimension);
            rendererComponent.addActionListener(new CheckActionListener(table));

            header = table.getTableHeader();
            if (header != null)
                JideSwingUtilities.insertMouseListener(header, rendererComponent, 0);
        }
        
        /**
         * Shows a wait cursor while select-all runs and restores the default cursor in finally,
         * whether or not handleClickEvent throws. The header is then repainted so the box shows
         * its new state.
         */
        public void mouseClicked(MouseEvent e) {
            try {
                if (e.getSource() instanceof JTableHeader) {
                    header.setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                }
                handleClickEvent(e);

            } catch (Exception e2) {
                e2.printStackTrace();
                if (e.getSource() instanceof JTableHeader) {
                    header.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }

            } finally {
                if (e.getSource() instanceof JTableHeader) {
                    header.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
            ((JTableHeader) e.getSource()).repaint();

        }

        /**
         * Toggles only on a single click in the check box column, left of its last 20 pixels. The
         * limit is column 0's width plus this column's width minus 20: with both columns 50 wide,
         * x below 80 toggles and x from 80 to 99 does not.
         */
        protected void handleClickEvent(MouseEvent e) {
            if (mousePressed) {
                mousePressed = false;
                JTableHeader header = (JTableHeader) (e.getSource());
                JTable tableView = header.getTable();
                TableColumnModel columnModel = tableView.getColumnModel();
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                int column = tableView.convertColumnIndexToModel(viewColumn);

                if (viewColumn == this.column && e.getClickCount() == 1 && column != -1) {
                    int columnWidth = columnModel.getColumn(column).getWidth();
                    int margin = columnModel.getColumn(0).getWidth();
                    int clickX = e.getPoint().x;
                    if (clickX < margin + columnWidth - 20) {
                        e.consume();
                        // doClick flips the box and fires its action listeners, so
                        // CheckActionListener runs right here.
                        doClick();
                    }
                }
            }
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
          mousePressed = true;
      }

        public void mouseReleased(MouseEvent e) {
        }



        /**
         * Records the painted column and returns this same box for every header cell that uses the
         * renderer.
         */
        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,int column) {

            setColumn(column);
            return rendererComponent;
        }
        
        protected void setColumn(int column) {
            this.column = column;
        }

        public int getColumn(){
            return column;
        }
    }

    /**
     * Applies the header box's new state to every row the table currently shows, writing column 1
     * through the table's model. The per-row selection logic in CustomTableModelForGenes therefore
     * runs once for each row.
     */
    static class CheckActionListener implements ActionListener {
        private JTable table;

        public CheckActionListener(JTable table) {
            this.table = table;
        }

        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            // Events that do not come from a button are ignored.
            if (!(source instanceof AbstractButton))
                return;
            boolean checked = false;
            if(((JCheckBox)source).isSelected()) checked = true; 

            // column 1 holds the selection check boxes
            if(checked){
                for(int i=0;i<table.getRowCount();i++){
                    // Converts each view row to the underlying model's row index before writing.
                    int actualRowAt = TableModelWrapperUtils.getActualRowAt(table.getModel(), i, TableModel.class);
                    table.getModel().setValueAt(true, actualRowAt, 1);           
                }
                ((AbstractTableModel)table.getModel()).fireTableRowsUpdated(0, table.getModel().getRowCount());

            }
            else {
                for(int i=0;i<table.getRowCount();i++){
                    int actualRowAt = TableModelWrapperUtils.getActualRowAt(table.getModel(), i, TableModel.class);
                    table.getModel().setValueAt(false, actualRowAt, 1);          
                }
                ((AbstractTableModel)table.getModel()).fireTableRowsUpdated(0, table.getModel().getRowCount());
            }
        }
    }

    /**
     * Utility class to render checkbox as cell editor in JTable.
     * 
     *
     */
    static class BooleanEditor extends DefaultCellEditor {

        private static final long serialVersionUID = 1L;
        /**
         * One check box is shared by every BooleanEditor instance, so all such editors show the
         * same component.
         */
        protected static JCheckBox checkBox = new JCheckBox();

        public BooleanEditor() {
            super(checkBox);
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            checkBox.setBackground(Color.white);
        }


        /**
         * A null value returns the box unchanged. Otherwise the box takes the value, and the value
         * is written back to the cell, which runs setValueAt as soon as editing starts.
         */
        public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column) {
            if (value == null)
                return checkBox;

            if ((Boolean) value) {
                checkBox.setSelected(true);
            } else {
                checkBox.setSelected(false);
            }
            table.setValueAt(value, row, column);
            return checkBox;
        }

        /**
         * Reports the box's current state as the edited value.
         */
        public Object getCellEditorValue() {
            
            if(checkBox.isSelected()) {
                return Boolean.TRUE;
            }
            else {
                return Boolean.FALSE;
            }
        }
    }


    /**
     * Method to create UI
     */
    public void createUI(JPanel pane) {
        // Builds the dialog body: the quick search at the top, the table in a card panel, and the
        // genome build note with the Add and Cancel buttons at the bottom.
        pane.setLayout(new BorderLayout());
        BizLafControl.get().setStyle(pane, CGHPanel.TOOLBAR_SUB_PANEL);
        setUIManager(CGHUIManager.getInstance());
        // createTable also builds quickSearchPanel, so it must run before that panel is added
        // below.
        createTable();
        //Create a scroll pane and add the table to it. 
        scrollPane = new JScrollPane(table);
        // When the table fits the viewport, the columns stretch to fill it; otherwise auto-resize
        // is switched off so the table can scroll sideways.
        scrollPane.addComponentListener(new ComponentAdapter(){
            public void componentResized(ComponentEvent arg0) {
                if(table.getPreferredSize().width <= scrollPane.getViewport().getExtentSize().width){
                    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                } else {
                    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                }
            }
         });
        tablePane = CGHPanel.createNewPanel();
        tablePane.setLayout(new GridBagLayout());
        tablePane.add(scrollPane, new GridBagConstraints(0, 1, 3, 2, 1.0, 1.0, GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        switchLayout = new CardLayout();
        switchPane = CGHPanel.createNewPanel();
        switchPane.setLayout(switchLayout);
        switchPane.add(tablePane, TABLE_PANEL);
        pane.add(quickSearchPanel, BorderLayout.NORTH);
        pane.add(switchPane, BorderLayout.CENTER);
        CGHPanel bottomPanel = CGHPanel.createNewPanel();
        bottomPanel.setLayout(new BorderLayout());
        CGHPanel choiceBg = CGHPanel.createNewPanel();
        choiceBg.setLayout(new FlowLayout(FlowLayout.LEADING));
        choiceBg.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.GENOME_BUILD_MSG_IN_GENES_DLG)));        
        bottomPanel.add(choiceBg, BorderLayout.WEST);
        CGHPanel buttonPanel = CGHPanel.createNewPanel();
        buttonPanel.setBizLafStyle(CGHPanel.BUTTON_PANEL);
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        addButton = new JButton(CGHMessages.getMessage(6040));
        addButton.setMnemonic(KeyEvent.VK_A);
        buttonPanel.add(addButton);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // During the merge, Add blocks input with the frame's glass pane and a wait
                // cursor; finally restores both even if the merge throws.
                Component component = CGHUIManager.frame.getGlassPane();
                component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                component.setVisible(true);
                try {
                    // Always runs the newer merge, whichever method the property chose in the
                    // constructor.
                    resetListToDisplay();
                } finally {
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    dlg.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    component.setVisible(false);
                }
                
            }
        });
        cancelButton = new JButton(CGHMessages.getMessage(5123));
        cancelButton.setMnemonic(KeyEvent.VK_C);
        buttonPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }

        });
        bottomPanel.add(buttonPanel, BorderLayout.EAST);
        
        pane.add(bottomPanel, BorderLayout.SOUTH);
        dlg.setResizable(true); 

    }

    /**
     * Method to create table a add filter fields
     */
    private void createTable() {
        // Model chain, from the inside out: CustomTableModelForGenes, the quick filter field's
        // display model, a FilterableTableModel, then a SortableTableModel under the
        // SortableTable.
        createSearchPanel(new CustomTableModelForGenes());
        FilterableTableModel filterableTableModel = new FilterableTableModel(filterField.getDisplayTableModel()){

            private static final long serialVersionUID = 1L;
            
            public boolean isAllowCustomFilter(int columnIndex) {
                return false;
            }

            @Override
            public boolean isColumnAutoFilterable(int columnIndex) {
                // The serial number and check box columns get no auto filter here and no sorting
                // below.
                if(columnIndex == 0 || columnIndex == 1 ){
                    return false;
                }else{
                    return true;
                }
            }
            public Object[] getPossibleValues(int columnIndex, Comparator comp) {
                Object [] obj = super.getPossibleValues(columnIndex,comp);
                // The chromosome column's filter values are ordered with ChromosomeSorter.
                if (columnIndex == 3)       // chromosome column
                Arrays.sort(obj,new ChromosomeSorter());
                return obj;
            }   
            };
        filterableTableModel.setFilterAlgorithm(1);
        SortableTableModel sortableTableModel = new SortableTableModel(filterableTableModel){
            private static final long serialVersionUID = 5525188116947625062L;

            public boolean isColumnSortable(int columnIndex) {
                if(columnIndex == 0 || columnIndex == 1 ){
                    return false;
                }else{
                    return true;
                }
            }
        };
        table = new SortableTable(sortableTableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setTableProperties();
        table.setRowHeight(30);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }
    
    /**
     * Installs the auto-filter header and sets up every column. columns must already be filled;
     * getColumnCount filled it when the table was built from the model.
     */
    public void setTableProperties() {
        CGHUtil.setCytoHeaderRendererForTable(table,false);
        AutoFilterTableHeader header = new AutoFilterTableHeader(table);
        header.setAutoFilterEnabled(true);
        header.setUseNativeHeaderRenderer(true);
        header.setShowFilterIcon(true);
        header.setAllowMultipleValues(true);
        header.setShowFilterNameAsToolTip(true);
        // Reordering is switched off here. The drag tracking below still moves column 0 back if a
        // drag ever moves it.
        header.setReorderingAllowed(false);
        table.setTableHeader(header);
        
        CustomTableModelForGenes tableModel = (CustomTableModelForGenes) TableModelWrapperUtils.getActualTableModel(table.getModel(), CustomTableModelForGenes.class);
        TableColumnModel tableColumnModel = table.getColumnModel();
        tableColumnModifier(tableColumnModel, NO_INDEX, tableModel.getColumnName(NO_INDEX), new LabelCellRenderer(), null, 50, 20);
        tableColumnModifier(tableColumnModel, SELECT_ROW,tableModel.getColumnName(SELECT_ROW),new BooleanRenderer(), new BooleanEditor(), 50, 20);
        for(int i=GENE_NAME_INDEX; i<columns.length; i++) {
            tableColumnModifier(tableColumnModel, i, tableModel.getColumnName(i),new LabelCellRenderer(), null, 50, 290);
        }
        table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            public void columnAdded(TableColumnModelEvent e) { }

            // Applies the same fit-or-scroll rule as the scroll pane's resize listener whenever a
            // column width changes.
            public void columnMarginChanged(ChangeEvent e) {
                if(table.getPreferredSize().width <= scrollPane.getViewport().getExtentSize().width){
                    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                } else {
                    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                }
            }

            public void columnMoved(TableColumnModelEvent e) {
                // Keeps the first from-index of the drag and the latest to-index.
                if(columnValue == -1 ) {
                    columnValue = e.getFromIndex();
                }
                columnNewValue = e.getToIndex();
            }

            public void columnRemoved(TableColumnModelEvent e) { }

            public void columnSelectionChanged(ListSelectionEvent e) { }
            
        });
        table.getTableHeader().addMouseListener(new MouseAdapter() {
           
            // On release, a drag that started or ended at column 0 is undone so the serial column
            // stays first; the tracking is then reset to -1.
            public void mouseReleased(MouseEvent e) {
                if(columnValue != -1 ) {
                    if(columnValue == NO_INDEX || columnNewValue == NO_INDEX) {
                        table.moveColumn(columnNewValue, columnValue);
                    }
                }
                columnValue = -1;
                columnNewValue = -1;
            }
        });
    }
    
    /**
     * Method to create search panel
     * @param tableModel
     */
    private Component createSearchPanel(TableModel tableModel) {
        quickSearchPanel = CGHPanel.createNewPanel();
        quickSearchPanel.setLayout(new GridBagLayout());
        // The search field filters the inner model directly, and its output feeds the
        // FilterableTableModel.
        filterField = new QuickTableFilterField(tableModel) {

            private static final long serialVersionUID = 1L;

            @Override
            protected JidePopupMenu createContextMenu() {
                // Drops the menu items whose component name is "Select", "Search.all" or the
                // serial number column label.
                JidePopupMenu tab = super.createContextMenu();
                for (Component c : tab.getComponents()) {
                    if ("Select".equals(c.getName()) ||
                            CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO).equals(c.getName()) || "Search.all".equals(c.getName())) {   
                        tab.remove(c);
                    }
                }
                return tab;
            }
        };
        filterField.setHintText(CGHMessages.getMessage(CYTOMessageKeys.TYPE_HERE_TO_SEARCH_ENTITY));
        filterField.setAutoscrolls(true);
        filterField.setShowHintTextWhenFocused(true);
        filterField.setShowMismatchColor(true);
        filterField.setPreferredSize(new Dimension(200,25));
        JLabel selectLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SEARCH_ENTITY));
        quickSearchPanel.add(selectLabel, new GridBagConstraints(0, 0, 1, 1, 1,
                0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 1, 0, 2), 0, 0));
        quickSearchPanel.add(filterField, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 1, 0, 3), 0, 0));
        // The same panel is also kept in quickSearchPanel, which createUI adds to the dialog.
        return quickSearchPanel;
    }
    
    /**
     * Custom table model for enter gene list dialog
     *
     */
    public class CustomTableModelForGenes extends AbstractTableModel {
        private static final long serialVersionUID = 3301312216836662372L;

        /**
         * One row for each entry of list.
         */
        public int getRowCount() {
            if(list != null) {
                return list.size();
            }
            return 0;
        }


        public int getColumnCount() {
            // The labels are built once on the first call, and later calls reuse them.
            if(columns == null) {
                columns = new String[6];
                columns[NO_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO);
                columns[SELECT_ROW] = CGHMessages.getMessage(6169);
                columns[GENE_NAME_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.NAME);
                columns[CHR_INDEX] = CGHMessages.getMessage(CYTOMessageKeys.CHROMOSOME);
                columns[START_INDEX]=CGHMessages.getMessage(CYTOMessageKeys.START);
                columns[STOP_INDEX]=CGHMessages.getMessage(CYTOMessageKeys.STOP);

            }
            return columns.length;
        }


        @Override
        public String getColumnName(int index) {
            return columns[index];
        }


        @Override
        public Class<?> getColumnClass(int columnNo) {

            if (columnNo == SELECT_ROW) {
                return Boolean.class;
            } else {
                return String.class;
            }
        }

        /**
         * Only the check box column is writable. Checking adds the row's entry to
         * selectedValueList once, and unchecking removes it. The header box is checked only when
         * the selection count equals the table's current row count. Add is enabled while anything
         * is checked.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if(columnIndex == SELECT_ROW){
              
                  boolean checked = (Boolean)aValue;
                  if(checked) {
                      if(list != null && !selectedValueList.contains(list.get(rowIndex))) {
                          selectedValueList.add(list.get(rowIndex));
                      }
                  } else {
                      if(list != null) {
                          selectedValueList.remove(list.get(rowIndex));
                      }
                  }

                listToDisplay.set(rowIndex, checked);
                TableColumn headerColumn = table.getColumnModel().getColumn(columnIndex);
                CheckBoxHeaderRenderer headerRenderer = (CheckBoxHeaderRenderer) headerColumn.getHeaderRenderer();
                if(selectedValueList != null && !selectedValueList.isEmpty()) {
                    addButton.setEnabled(true);
                    if(selectedValueList.size() == table.getRowCount()) {
                        headerRenderer.rendererComponent.setSelected(true);
                    } else {
                        headerRenderer.rendererComponent.setSelected(false);
                    }
                } else {
                    addButton.setEnabled(false);
                    headerRenderer.rendererComponent.setSelected(false);
                }
                // The whole model is refreshed after each check change.
                this.fireTableDataChanged();
            }
            
        }

        /**
         * Splits the entry text for the display columns. "S1 [chr2:300-400]" gives the name "S1 "
         * (untrimmed text before "["), chromosome "chr2", start "300" and stop "400". Without a
         * bracket, "chr1:100-200" gives chromosome "chr1". A start or stop of "0" is shown as
         * "NA".
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if(columnIndex == NO_INDEX) {
                    // Serial numbers start at 1.
                    return (rowIndex + 1) + "";
            }
            if(columnIndex == SELECT_ROW) {
                return listToDisplay.get(rowIndex);
            } else {
                if(list != null && list.get(rowIndex) != null) {
                    String str = list.get(rowIndex); 
                    int firstBraketPos = str.indexOf(BRACKET);
                    if(columnIndex == GENE_NAME_INDEX ) {
                        if(firstBraketPos != -1) {
                            str = str.substring(0, firstBraketPos);
                        }
                        return str;
                    } else if(columnIndex == CHR_INDEX ) {
                        int colonPos = str.indexOf(COLON);
                        if (colonPos != -1){
                            str = str.substring(firstBraketPos + 1, colonPos);
                        }
                        return str;
                    } else if(columnIndex==START_INDEX){
                        int colonPos = str.indexOf(COLON);
                        int dashPos = str.lastIndexOf(DASH);
                        if (colonPos != -1 && dashPos!=-1){
                            str = str.substring(colonPos + 1, dashPos);
                            if (str.trim().equals("0")){
                                return "NA";
                            }
                        }
                        return str;
                    } else if(columnIndex==STOP_INDEX){
                        int dashPos = str.lastIndexOf(DASH);
                        if (dashPos!=-1){
                            // The stop always drops the final character of the text, which must be
                            // the closing "]".
                            str = str.substring(dashPos + 1, str.length()-1);
                            if (str.trim().equals("0")){
                                return "NA";
                            }
                        }
                        return str;
                    }
                }
            }
            return "";
                
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if(columnIndex == SELECT_ROW) {
                return true;
            }
            return false;
        }

        /**
         * resets the data of the model
         */
        public void resetData() {
            // Only notifies listeners; list and the selections stay unchanged.
            this.fireTableDataChanged();
        }
    }

    /**
     * Non-empty cells stay normal labels; an empty or null value is shown as a cleared label
     * inside a gray panel.
     */
    class LabelCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = -4177359740181611245L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (value != null && !value.equals("")) {
            return label;
            } else {
            label.setText("");
            label.setBackground(Color.GRAY);
            label.setForeground(Color.BLACK);
            JPanel blankPanel = new JPanel(new BorderLayout());        
            blankPanel.setBackground(Color.GRAY);
            blankPanel.add(label);
            return blankPanel;
            }
        }
    }
  
}
