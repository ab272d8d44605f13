/*
 * Lets the user pick feature-extraction text files and design XML files for import, shows one
 * table row per array, and checks the rows before a workflow run. Most state lives in
 * current-workflow parameters stored as '|'-joined strings, with position i in every list
 * describing the same file. initParamValue, called from getPanelParameter, loads those strings
 * into parallel arrays (headers, polarities, barcodes, designIdentifiers, mappedSAFRows,
 * greenSamples, redSamples) and rebuilds the table through editColumnsDialog. setSelectedFiles
 * appends chooser picks to the lists and calls setParameters. setParameters reads each file's
 * barcode, resolves its design, rejects blank or duplicate names and rewrites the parameters for
 * the rows it keeps. removeRowsFromTable, validateParmeters and validateParmetersOnRun keep the
 * parameters, the arrays and the table model aligned after removals or before a run.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Parameter panel used to import data files.
 * 
 */

public class ImportDataFilesParamPanel implements IParameterDialog {

    /**
     * Status texts compared, ignoring case, with the design status column. NOT_FOUND rows keep the
     * Add Designs button enabled and get the delete icon in MyLabelRenderer. In
     * validateParmetersOnRun, NOT_ALLOWED rows are dropped before the run.
     */
    public static final String ALREADY_PRESENT = "Already Present";
    public static final String NOT_FOUND = "Not Found";
    public static final String PATH_PROVIDED = "Path Provided";
    public static final String NOT_ALLOWED = "Not Allowed";
    /**
     * Header texts for the design and polarity columns; POLARITY_COL is also the header set on
     * column 1 in setTreeModel.
     */
    public static final String DESIGN_NAME_COL = "Design Name";
    public static final String DESIGN_BUILD_COL = "Design Build";
    public static final String DESIGN_STATUS_COL = "Design Status";
    public static final String POLARITY_COL = "Dye Flip";
    /**
     * Positions in the seven-column layout (name, dye flip, green, red, design name, build,
     * status). When DyeFlipDialog.isUseFourCol() is true, two SAF columns sit at 2 and 3, so
     * callers add 2; for example the status column moves from 6 to 8.
     */
    private static int DESIGN_NAME_COL_INDEX = 4;
    private static int DESIGN_BUILD_COL_INDEX = 5;
    private static int DESIGN_STATUS_COL_INDEX = 6;

    private static Logger logger = Logger.getLogger(ImportDataFilesParamPanel.class.getName());

    /**
     * Panel handed out by getPanelParameter; it is laid out once, by init in the constructor, and
     * then reused whenever the dialog shows this step.
     */
    private JPanel jp;

    /**
     * Manager told about edits through enableSaveButton; it may stay null until setManager is
     * called, and enableSaveButton checks for that.
     */
    private ParameterDialogManager mgr;

    /**
     * Set to true by enableSaveButton after any change to the import parameters and read back
     * through isDirty.
     */
    private boolean dirty;
    /**
     * Singleton workspace that holds the arrays, designs and genotype references, and the
     * importArraysPresent flag that the validation methods read as their verdict.
     */
    private WorkSpace workSpace = WorkSpace.getInstance();

    GridBagLayout bottomGridBagLayout = new GridBagLayout();

    JButton addArrayButton = new JButton();

    JButton removeButton = new JButton();

    JCheckBox overwrite = new JCheckBox();

    JPanel bottomPanel = new JPanel();

    JScrollPane tableScrollPane;

    /**
     * Table of arrays to import; its ImportFEFilesTableModel is installed by editColumnsDialog and
     * its columns by setTreeModel.
     */
    JTable experimentTable = new JTable() {
        // Each cell's tooltip is set to its value, so long display names or design names cut off
        // by the fixed column widths can be read by hovering.
        public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
            Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
            if (c instanceof JComponent) {
                JComponent jc = (JComponent) c;
                jc.setToolTipText((String)getValueAt(rowIndex, vColIndex));
            }
            return c;
        }

    };

    /**
     * File paths, one per row, in the same order as WF_FILES_FE_IMPORT. During its loop
     * setParameters overwrites entries with display names, then replaces the whole array with the
     * paths of the rows it keeps.
     */
    String[] headers = null;

    /**
     * One flag per row, set in setParameters for rows that passed every check and were not skipped
     * as already-present arrays; only flagged rows are written back to the parameters.
     */
    boolean[] importFlag = null;

    /**
     * Dye-flip value per row: setSelectedFiles gives new files 1, and -1 when the SAF row's
     * polarity converts to "Flipped".
     */
    int[] polarities = null;

    String[] barcodes = null;

    /**
     * Design identifier per row. setParameters derives it from the barcode and then swaps in an
     * existing design's id, or adds the design name from a design file as a suffix.
     */
    String[] designIdentifiers = null;

    /**
     * Per-row maps built by CGHUtil.fetchSampleInfo from a file's first three lines; setParameters
     * writes them into WF_SAMPLEINFOS_FE_IMPORT as text.
     */
    HashMap[] sampleInfos = null;

    /**
     * Mirrors the overwrite checkbox and WS_OVER_WRITE_IMPORT_FILES. When true, names that already
     * exist in the workspace are queued for overwrite instead of raising the rename dialog.
     */
    boolean overwriteArrays = false;

    /**
     * Set to true when the user picks the second button in the existing-names dialog;
     * setParameters then skips rows whose display name matches an array already in the workspace.
     */
    boolean importRemainingArrays = false;

    /**
     * Choices for the dye-flip column; index 1, "Flipped", is also what setSelectedFiles compares
     * a SAF row's polarity against.
     */
    String polarityValues[] = { "Normal", "Flipped" };

    /**
     * First genome build accepted by setGemoneBuild; reSetAll and resetPanelParameter set it back
     * to null.
     */
    private String genomeBuild = null;

    /**
     * Message from the last failed validation; when it is null, getErrorString returns the default
     * message 30215.
     */
    private String errorString;

    /**
     * Design files keyed by a name that removeNotNeededDesignFilePaths matches against the design
     * name column; element 0 of each value is read as a File. It is rebuilt from
     * WF_DESIGN_FILE_PATHS by CGHUtil.designFileFound.
     */
    private HashMap<String, Object[]> designFiles;

    /**
     * This map and the four below are filled by CGHUtil.setDesignForImport for each design found
     * only in a design file. setParameters recreates them empty, and they reach the workspace
     * through setWorkSpacesKeysForDesignImport once validation passes.
     */
    private HashMap<String, String> designFilePaths = new HashMap<String, String>();

    private HashMap<String, String> designSpecies = new HashMap<String, String>();

    private HashMap<String, String> designGenomes = new HashMap<String, String>();

    private HashMap<String, String> designTypes = new HashMap<String, String>();

    private HashMap<String, String> isSNPDesigns = new HashMap<String, String>();

    private JButton addDesignButton = new JButton();

    /**
     * Existing .txt files from the latest chooser selection; the first one's path is stored as
     * FE_IMPORT_PATH for the next chooser.
     */
    private ArrayList<File> newArrayFiles = null;

    /**
     * Existing .xml files from the latest chooser selection, appended to WF_DESIGN_FILE_PATHS.
     */
    private ArrayList<File> newDesignFiles = null;

    /**
     * Number of rows stored before the latest addition. When the workflow cannot run,
     * setParameters removes only rows at this index and above, so earlier imports stay.
     */
    private int oldArrayNo = 0;

    /**
     * Static, so every instance shares it. setParameters clears it and fills it with the result of
     * CGHUtil.searchMicroArrayIntoExperiments for each existing array that will be overwritten.
     */
    public static HashMap<String, HashMap<String, ArrayList<String>>> expResultsConditionsToInvalidate = null;

    private int flippedCnt = 0;
    /**
     * SAF display name per row, or null when no SAF row matched the barcode; it is saved as
     * WF_FE_FILES_MAPPED_SAF_ROW.
     */
    private String[] mappedSAFRows = null;
    /**
     * Sample names per row for the green and red channels; " " is the blank choice, matching the
     * first entry that setTreeModel adds to the sample combo boxes.
     */
    private String[] greenSamples = null;
    private String[] redSamples = null;

    /**
     * Lays out the widgets before wiring the listeners; the table model and columns come later,
     * from initParamValue.
     */
    public ImportDataFilesParamPanel() {
        super();
        jp = new JPanel();
        designFiles = new HashMap<String, Object[]>();
        init(jp);
        initListeners();

    }

    /**
     * Wires the buttons: the two add buttons open the same chooser, filtered for arrays or
     * designs; Remove deletes the selected rows; the checkbox stores the overwrite choice.
     */
    public void initListeners() {
        addArrayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                popupFileChooser(true);
            }
        });
        addDesignButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                popupFileChooser(false);
            }
        });
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Indexes are view rows; with reordering disabled and no sorter set here they
                // match positions in the parameter lists.
                int[] selectedRows = experimentTable.getSelectedRows();
                if (null != selectedRows && selectedRows.length > 0) {

                    // When no files are stored, headers is null, or every row is selected, all
                    // per-row parameters are blanked and the table is cleared at once. Otherwise
                    // only the selected positions are removed.
                    if ((CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT") == null)
                            || (CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT").length() < 1)
                            || (headers == null || selectedRows.length == headers.length)) {

                        CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", "");
                        CGHUtil.saveParameterInCurrentWorkflow(502, "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String", "");
                        CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", "");
                        CGHUtil.saveParameterInCurrentWorkflow(504, "WF_BARCODES_FE_IMPORT", "WF_BARCODES_FE_IMPORT", "String", "");
                        CGHUtil.saveParameterInCurrentWorkflow(505, "WF_AMADIDS_FE_IMPORT", "WF_AMADIDS_FE_IMPORT", "String", "");
                        CGHUtil.saveParameterInCurrentWorkflow(506, "WF_SAMPLEINFOS_FE_IMPORT", "WF_SAMPLEINFOS_FE_IMPORT", "String", "");
                        CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", "");
                        CGHUtil.saveParameterInCurrentWorkflow(509, "WF_FE_IMPORT_GREEN_SAMPLE", "WF_FE_IMPORT_GREEN_SAMPLE", "String", "");
                        CGHUtil.saveParameterInCurrentWorkflow(510, "WF_FE_IMPORT_RED_SAMPLE", "WF_FE_IMPORT_RED_SAMPLE", "String", "");

                        // Clears the in-memory arrays so they agree with the blank parameters;
                        // without this, a later setParameters would rebuild rows from stale
                        // arrays.
                        reSetAll();
                        enableSaveButton();
                        ((ImportFEFilesTableModel) experimentTable.getModel()).clearTable();

                    } else {
                        removeRowsFromTable(selectedRows);
                    }

                }

                // Runs after any removal so that design files no longer named by a remaining row
                // are dropped from designFiles and from WF_DESIGN_FILE_PATHS.
                removeNotNeededDesignFilePaths();

                // Button states follow the new table: Add Designs depends on design statuses, and
                // Remove on whether any rows remain.
                enableDesignBtn();
                enableRemoveBtn();
            }
        });
        overwrite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                overwrite_actionPerformed(actionEvent);
            }
        });
    }

    /**
     * Loads every per-row list from the parameters, sets each selected position to null and saves
     * each list back. convertArrayToString skips nulls, so later entries shift down; for example
     * files a|b|c with row 1 selected become a|c. A list shorter than a selected index is left
     * unchanged at that index, and lists that are missing stay unsaved.
     */
    private void removeRowsFromTable(int[] selectedRows) {
        // headers is reloaded from the parameter rather than trusted, because setParameters may
        // have left display names in it.
        headers = convertStringValueToStringArrayOfCWF("WF_FILES_FE_IMPORT");
        String[] changeArrayNames = null;
        String[] tempBarcodes = null;
        String[] tempIds = null;
        String[] tempPolarities = null;
        String[] tempMappedSAFRows = null;
        String[] tempGreenSamples = null;
        String[] tempRedSamples = null;
        String[] fileNames = null;
        String fileNamesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
        if (fileNamesStr != null && fileNamesStr.length() >= 1) {
            fileNames = CGHUtil.convertPipeSeperatedStringToStringArray(fileNamesStr);
        }
        String polaritiesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT");
        if (polaritiesStr != null && polaritiesStr.length() >= 1) {
            tempPolarities = CGHUtil.convertPipeSeperatedStringToStringArray(polaritiesStr);
        }
        String changeArrayNameStr = CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES");
        if (changeArrayNameStr != null && changeArrayNameStr.length() >= 1) {
            changeArrayNames = CGHUtil.convertPipeSeperatedStringToStringArray(changeArrayNameStr);
        }

        String barcodesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_BARCODES_FE_IMPORT");
        if (barcodesStr != null && barcodesStr.length() >= 1) {
            tempBarcodes = CGHUtil.convertPipeSeperatedStringToStringArray(barcodesStr);
        }

        String safRowsStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FE_FILES_MAPPED_SAF_ROW");
        if (safRowsStr != null && safRowsStr.length() >= 1) {
            tempMappedSAFRows = CGHUtil.convertPipeSeperatedStringToStringArray(safRowsStr);
        }

        String sampleIdsStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT");
        if (sampleIdsStr != null && sampleIdsStr.length() >= 1) {
            tempIds = CGHUtil.convertPipeSeperatedStringToStringArray(sampleIdsStr);
        }

        String greenSampleStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FE_IMPORT_GREEN_SAMPLE");
        if (greenSampleStr != null && greenSampleStr.length() >= 1) {
            tempGreenSamples = CGHUtil.convertPipeSeperatedStringToStringArray(greenSampleStr);
        }

        String redSampleStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FE_IMPORT_RED_SAMPLE");
        if (redSampleStr != null && redSampleStr.length() >= 1) {
            tempRedSamples = CGHUtil.convertPipeSeperatedStringToStringArray(redSampleStr);
        }

        // set dirty = true
        enableSaveButton();

        // Indexes removed from the SAF list only; that list is rebuilt by hand below rather than
        // through convertArrayToString.
        ArrayList<Integer> deletedRowsList = new ArrayList<Integer>();
        for (int i = 0; i < selectedRows.length; i++) {
            int selectedRow = selectedRows[i];
            if (headers != null && headers.length > selectedRow)
                headers[selectedRow] = null;
            if (fileNames != null && fileNames.length > selectedRow)
                fileNames[selectedRow] = null;

            if (changeArrayNames != null && changeArrayNames.length > selectedRow)
                changeArrayNames[selectedRow] = null;

            if (tempPolarities != null && tempPolarities.length > selectedRow)
                tempPolarities[selectedRow] = null;

            if (tempIds != null && tempIds.length > selectedRow)
                tempIds[selectedRow] = null;

            if (tempBarcodes != null && tempBarcodes.length > selectedRow)
                tempBarcodes[selectedRow] = null;

            // A SAF list that exists but is shorter than the selected index does not record the
            // index, so no entry is dropped from it.
            if (tempMappedSAFRows != null && tempMappedSAFRows.length > selectedRow) {
                tempMappedSAFRows[selectedRow] = null;
                deletedRowsList.add(selectedRow);
            }
            if (tempGreenSamples != null && tempGreenSamples.length > selectedRow)
                tempGreenSamples[selectedRow] = null;

            if (tempRedSamples != null && tempRedSamples.length > selectedRow)
                tempRedSamples[selectedRow] = null;

        }

        // Joins the kept SAF names with a trailing '|' and then cuts the last character; the
        // result is saved only when something is left.
        if (tempMappedSAFRows != null) {
            String rowStr = "";
            for (int i = 0; i < tempMappedSAFRows.length; i++) {
                if (!deletedRowsList.contains(new Integer(i))) {
                    rowStr += tempMappedSAFRows[i] + "|";
                }
            }
            rowStr = rowStr.substring(0, rowStr.length() - 1);
            if (rowStr.length() > 0) {
                CGHUtil.saveParameterInCurrentWorkflow(510, "WF_FE_FILES_MAPPED_SAF_ROW", "WF_FE_FILES_MAPPED_SAF_ROW", "String", rowStr);
                mappedSAFRows = convertStringValueToStringArrayOfCWF("WF_FE_FILES_MAPPED_SAF_ROW");
            }
        }

        // The surviving files are counted into oldArrayNo, so a later rollback in setParameters
        // starts after them. Example: with 3 files and 1 removed, oldArrayNo becomes 2.
        if (fileNames != null) {
            CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", convertArrayToString(fileNames));
            oldArrayNo = 0;
            for (int i = 0; i < fileNames.length; i++) {
                if (fileNames[i] != null) {
                    oldArrayNo++;
                }
            }
        }

        // Re-read from the saved string so that headers no longer holds the nulled positions.
        if (fileNames != null && fileNames.length >= 1) {
            headers = convertStringValueToStringArrayOfCWF("WF_FILES_FE_IMPORT");
        } else {
            headers = null;
        }

        if (tempPolarities != null) {
            CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", convertArrayToString(tempPolarities));
        }
        // Parsed back into ints because setParameters copies per-row polarities from this array by
        // index.
        if ((tempPolarities != null) && (tempPolarities.length >= 1)) {
            polarities = convertStringValueToIntArrayOfCWF("WF_POLARITIES_FE_IMPORT");
        } else
            polarities = null;
        // set selected barcodes after removing the rows from table
        if (tempBarcodes != null) {
            CGHUtil.saveParameterInCurrentWorkflow(504, "WF_BARCODES_FE_IMPORT", "WF_BARCODES_FE_IMPORT", "String", convertArrayToString(tempBarcodes));
            barcodes = convertStringValueToStringArrayOfCWF("WF_BARCODES_FE_IMPORT");
        }
        if (tempIds != null) {
            CGHUtil.saveParameterInCurrentWorkflow(505, "WF_AMADIDS_FE_IMPORT", "WF_AMADIDS_FE_IMPORT", "String", convertArrayToString(tempIds));
            designIdentifiers = convertStringValueToStringArrayOfCWF("WF_AMADIDS_FE_IMPORT");
        }
        if (changeArrayNames != null) {
            CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", convertArrayToString(changeArrayNames));
        }

        if (tempGreenSamples != null) {
            CGHUtil.saveParameterInCurrentWorkflow(509, "WF_FE_IMPORT_GREEN_SAMPLE", "WF_FE_IMPORT_GREEN_SAMPLE", "String", convertArrayToString(tempGreenSamples));
            greenSamples = convertStringValueToStringArrayOfCWF("WF_FE_IMPORT_GREEN_SAMPLE");
        }
        if (tempRedSamples != null) {
            CGHUtil.saveParameterInCurrentWorkflow(510, "WF_FE_IMPORT_RED_SAMPLE", "WF_FE_IMPORT_RED_SAMPLE", "String", convertArrayToString(tempRedSamples));
            redSamples = convertStringValueToStringArrayOfCWF("WF_FE_IMPORT_RED_SAMPLE");
        }
        ((ImportFEFilesTableModel) experimentTable.getModel()).deleteRows(selectedRows);

    }

    /**
     * Joins with '|' and skips null entries. A null in the first n-1 positions adds nothing, but a
     * null last entry leaves the '|' written after the previous item: {a,null,c} gives "a|c",
     * {a,b,null} gives "a|b|", and an empty array gives "".
     */
    public String convertArrayToString(String[] _array) {
        String str = "";
        int newEntryIndex = _array.length;
        if (newEntryIndex > 0) {
            for (int i = 0; i < newEntryIndex - 1; i++) {
                if (_array[i] != null)
                    str += _array[i] + "|";

            }
            if (_array[newEntryIndex - 1] != null)
                str += _array[newEntryIndex - 1];

        }
        return str;
    }

    /**
     * Rebuilds CHANGE_ARRAY_NAMES from the name column. For each row it keeps the directory and
     * extension of the stored file path and swaps in the name typed in column 0; for example
     * /d/scan1.txt with name S1 becomes /d/S1.txt. It saves and marks the panel dirty only when
     * the result differs, ignoring case.
     */
    public void experimentTableFocusLost() {

        int countString = 0;
        int i = 0;
        String base = null;
        String base_name = null;
        String[] fileNames = null;

        if (experimentTable.getRowCount() > 0) {
            String fileNamesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
            if (fileNamesStr != null && fileNamesStr.length() >= 1) {
                fileNames = CGHUtil.convertPipeSeperatedStringToStringArray(fileNamesStr);
            }
            String nameStr = "";
            // Loops over all rows but the last so that the last can be added without a trailing
            // '|'. The loop reads fileNames by row index, so the stored list must have at least as
            // many entries as the table has rows.
            for (i = 0, countString = experimentTable.getRowCount(); i < countString - 1; i++) {
                String displayName = (String) experimentTable.getValueAt(i, 0);
                File tempFile = new File(fileNames[i]);
                String name = tempFile.getAbsolutePath();
                // The extension is taken from the last '.' in the absolute path, dot included, so
                // a file without one throws here.
                String ext = name.substring(name.lastIndexOf("."), name.length());

                // When the path has no separator, base_name keeps the value from the previous row,
                // or null on the first.
                int lastIndex_1 = name.lastIndexOf(System.getProperty("file.separator"));
                if (lastIndex_1 > -1) {
                    base_name = name.substring(0, lastIndex_1 + 1);
                }
                nameStr = nameStr + base_name + displayName + ext + "|";
            }
            // handle last index
            String displayName = (String) experimentTable.getValueAt(i, 0);
            File tempFile = new File(fileNames[i]);
            String name = tempFile.getAbsolutePath();
            String ext = name.substring(name.lastIndexOf("."), name.length());

            int lastIndex_1 = name.lastIndexOf(System.getProperty("file.separator"));
            if (lastIndex_1 > -1) {
                base_name = name.substring(0, lastIndex_1 + 1);
            }
            base = nameStr + base_name + displayName + ext;
        }
        String changedNamesParam = CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES");
        // A null base, which happens when the table has no rows, leaves the stored names
        // untouched.
        if (base != null && !base.equalsIgnoreCase(changedNamesParam)) {
            CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", base);
            enableSaveButton();
        }
    }

    /**
     * Same rebuild as experimentTableFocusLost, but the names come from the argument.
     * setParameters passes the display names of the rows it kept, right after saving their paths
     * to WF_FILES_FE_IMPORT, so position i of both lists refers to the same file.
     */
    public void saveChangedArrayNameList(String[] changedNames) {

        int countString = 0;
        int i = 0;
        String base = null;
        String base_name = null;
        String[] fileNames = null;
        if (experimentTable.getRowCount() > 0) {
            String fileNamesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
            if (fileNamesStr != null && fileNamesStr.length() >= 1) {
                fileNames = CGHUtil.convertPipeSeperatedStringToStringArray(fileNamesStr);
            }
            String nameStr = "";
            // The bound comes from changedNames while fileNames is read by the same index, so the
            // stored file list must be at least as long as the argument.
            for (i = 0, countString = changedNames.length; i < countString - 1; i++) {
                String displayName = changedNames[i];
                File tempFile = new File(fileNames[i]);
                String name = tempFile.getAbsolutePath();
                String ext = name.substring(name.lastIndexOf("."), name.length());

                int lastIndex_1 = name.lastIndexOf(System.getProperty("file.separator"));
                if (lastIndex_1 > -1) {
                    base_name = name.substring(0, lastIndex_1 + 1);
                }
                nameStr = nameStr + base_name + displayName + ext + "|";
            }
            // handle last index
            String displayName = changedNames[i];
            File tempFile = new File(fileNames[i]);
            String name = tempFile.getAbsolutePath();
            String ext = name.substring(name.lastIndexOf("."), name.length());

            int lastIndex_1 = name.lastIndexOf(System.getProperty("file.separator"));
            if (lastIndex_1 > -1) {
                base_name = name.substring(0, lastIndex_1 + 1);
            }
            base = nameStr + base_name + displayName + ext;
        }
        String changedNamesOldParam = CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES");
        if (base != null && !base.equalsIgnoreCase(changedNamesOldParam)) {
            CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", base);
            enableSaveButton();
        }
    }

    /**
     * Pops up a file chooser for array (txt) or design (xml) files.
     * 
     */
    public void popupFileChooser(final boolean isArray) {
        // The chooser opens at FE_IMPORT_PATH, which setSelectedFiles sets to the first newly
        // added array file.
        String path = CGHUtil.getParameterValueofCurrentWorkflow("FE_IMPORT_PATH");
        JFileChooser fc = new JFileChooser(path);
        fc.setMultiSelectionEnabled(true);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Directories always pass so the user can browse. Arrays are matched by a name ending in
        // "txt" and designs by one ending in "xml", after lowercasing, with no check for the dot.
        fc.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                String fileName = f.getName().toLowerCase();
                if (isArray) {
                    if (f.isDirectory() || fileName.endsWith("txt"))
                        return true;
                } else {
                    if (f.isDirectory() || fileName.endsWith("xml"))
                        return true;
                }
                return false;
            }

            public String getDescription() {
                return "MicroArray Formats";
            }
        });

        // The wait cursor is set only after the user confirms, and the finally block resets it
        // even when reading a file throws. Such exceptions are logged and not passed on.
        int returnVal = fc.showOpenDialog(CGHUIManager.frame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File[] selectedFiles = fc.getSelectedFiles();
            CGHUIManager.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                setSelectedFiles(selectedFiles);
            } catch (Exception e) {
                e.printStackTrace();
                objLogger.error(new CGHException(1000, e).toString());
            } finally {
                CGHUIManager.frame.setCursor(Cursor.getDefaultCursor());
            }

        }

    }

    /**
     * @param _selectedFiles
     * 
     *            Private method to set the selectedFiles.
     */

    private void setSelectedFiles(File[] _selectedFiles) {
        // Merges the chosen files with those already stored. Stored entries keep positions 0 to
        // oldArrayNo-1 and new .txt files follow, while .xml files join the design list. Each new
        // array starts with polarity 1 and blank samples; when its barcode maps to a SAF row, that
        // row's display name, polarity and sample names replace the defaults. The lists are then
        // saved and setParameters(false) validates them, with dialogs.
        int countHeaders = 0, addIndexOfHeaders = 0, countFailure = 0, oldDesignArrayNo = 0;
        String changeArrayName = "";
        String[] fileNames = null;
        String[] oldBarcodes = null;
        int[] oldPolarities = null;
        String[] safRows = null;
        String[] DesignFileNames = null;
        String[] oldGreenSamples = null;
        String[] oldRedSamples = null;
        // Recounted here from the saved list; the rollback in setParameters and the copy loop
        // below both rely on it.
        oldArrayNo = 0;
        String fileNamesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
        if ((fileNamesStr != null) && (fileNamesStr.length() > 0)) {
            fileNames = CGHUtil.convertPipeSeperatedStringToStringArray(fileNamesStr);
            oldArrayNo = fileNames.length;

            // The old lists are read only when files are already stored. The copy loop below
            // indexes each of them up to oldArrayNo, so each must be at least that long.
            String polaritiesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT");
            if ((polaritiesStr != null) && (polaritiesStr.length() > 0)) {
                oldPolarities = convertStringValueToIntArrayOfCWF("WF_POLARITIES_FE_IMPORT");
            }
            String barcodesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_BARCODES_FE_IMPORT");
            if ((barcodesStr != null) && (barcodesStr.length() > 0)) {
                oldBarcodes = CGHUtil.convertPipeSeperatedStringToStringArray(barcodesStr);
            }
            String safRowsStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FE_FILES_MAPPED_SAF_ROW");
            if ((safRowsStr != null) && (safRowsStr.length() > 0)) {
                safRows = CGHUtil.convertPipeSeperatedStringToStringArray(safRowsStr);
            }

            String greenSampleStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FE_IMPORT_GREEN_SAMPLE");
            if ((greenSampleStr != null) && (greenSampleStr.length() > 0)) {
                oldGreenSamples = CGHUtil.convertPipeSeperatedStringToStringArray(greenSampleStr);
            }
            String redSampleStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FE_IMPORT_RED_SAMPLE");
            if ((redSampleStr != null) && (redSampleStr.length() > 0)) {
                oldRedSamples = CGHUtil.convertPipeSeperatedStringToStringArray(redSampleStr);
            }
        }

        String designFileNamesString = CGHUtil.getParameterValueofCurrentWorkflow("WF_DESIGN_FILE_PATHS");
        if ((designFileNamesString != null) && (designFileNamesString.length() > 0)) {
            DesignFileNames = CGHUtil.convertPipeSeperatedStringToStringArray(designFileNamesString);
            oldDesignArrayNo = DesignFileNames.length;
        }

        if (_selectedFiles != null) {
            newArrayFiles = new ArrayList<File>();
            newDesignFiles = new ArrayList<File>();
            for (int k = 0; k < _selectedFiles.length; k++) {
                File file = _selectedFiles[k];
                // Files that no longer exist are dropped silently. The suffix test here is on the
                // absolute path and is case-sensitive, unlike the chooser filter.
                if (file.exists()) {
                    if (file.getAbsolutePath().endsWith("txt")) {
                        newArrayFiles.add(file);
                    } else if (file.getAbsolutePath().endsWith("xml")) {
                        newDesignFiles.add(file);
                    }
                }
            }
            // Total rows after the merge; example: 2 stored files and 3 new ones give 5, with the
            // new ones at positions 2, 3 and 4.
            countHeaders = oldArrayNo + newArrayFiles.size();
            barcodes = new String[countHeaders];
            int[] newPolarities = new int[countHeaders];
            String[] newFileNames = new String[countHeaders];
            mappedSAFRows = new String[countHeaders];
            greenSamples = new String[countHeaders];
            redSamples = new String[countHeaders];
            // Moves in step with addIndexOfHeaders through both loops; the SAF branch reads it
            // minus one because it has already been advanced for the current file.
            int addIndexOfPolarity = 0;
            for (; addIndexOfHeaders < oldArrayNo; addIndexOfHeaders++) {
                newFileNames[addIndexOfHeaders] = fileNames[addIndexOfHeaders];
                newPolarities[addIndexOfPolarity++] = oldPolarities[addIndexOfHeaders];
                barcodes[addIndexOfHeaders] = oldBarcodes[addIndexOfHeaders];
                mappedSAFRows[addIndexOfHeaders] = safRows[addIndexOfHeaders];
                greenSamples[addIndexOfHeaders] = oldGreenSamples[addIndexOfHeaders];
                redSamples[addIndexOfHeaders] = oldRedSamples[addIndexOfHeaders];
            }
            int file_count = 0;
            // file_count walks newArrayFiles while addIndexOfHeaders walks the merged arrays from
            // oldArrayNo on.
            for (; addIndexOfHeaders < countHeaders; addIndexOfHeaders++) {
                if (newArrayFiles.get(file_count).exists()) {
                    newFileNames[addIndexOfHeaders] = newArrayFiles.get(file_count).getAbsolutePath();
                    newPolarities[addIndexOfPolarity++] = 1;
                    greenSamples[addIndexOfHeaders] = " ";
                    redSamples[addIndexOfHeaders] = " ";
                    // Starts as the full path. When a SAF row matches, the file's base name inside
                    // it is replaced by the SAF display name; for example /d/scan1.txt with
                    // display name S1 gives /d/S1.txt. The value is then queued for
                    // CHANGE_ARRAY_NAMES.
                    String flippedVal = newFileNames[addIndexOfHeaders];
                    try {
                        // Reading the barcode or looking up the SAF row can throw IOException; the
                        // catch below only prints it, so the file keeps its defaults and is not
                        // added to changeArrayName.
                        barcodes[addIndexOfHeaders] = DyeFlipDialog.getBarcode(newFileNames[addIndexOfHeaders]);
                        ArrayList<SAFRowData> safRowResult = DyeFlipDialog.getSAFRowFor(barcodes[addIndexOfHeaders]);
                        SAFRowData rowData = null;
                        if (null != safRowResult && safRowResult.size() > 0) {
                            // Only the first SAF row is used when several match the barcode.
                            rowData = safRowResult.get(0);
                            String displayName = rowData.getOtherValues("Global Display Name");
                            mappedSAFRows[addIndexOfHeaders] = displayName;
                            flippedVal = flippedVal.replace(getNameWithoutPath(newFileNames[addIndexOfHeaders]), displayName);
                            // The SAF polarity is converted to the column's text; "Flipped" gives
                            // -1 and anything else keeps the 1 set above.
                            int activePol = DyeFlipDialog.covertToColPol(rowData.getPolarity()).equals(polarityValues[1]) ? -1
                                    : newPolarities[addIndexOfHeaders];
                            newPolarities[addIndexOfPolarity - 1] = activePol;
                            String selectedGreenSample = rowData.getGreenSample();
                            // Sample values from the SAF row are looked up as genotype reference
                            // ids and shown by name; when no reference matches, or the workspace
                            // has no references, the raw value is kept.
                            GenotypeReferences greference = workSpace.getGenotypeReferences();
                            if (null != selectedGreenSample && null != greference) {
                                GenotypeReference sampleRef = greference.getGenotypeReferenceWithId(selectedGreenSample);
                                if (null != sampleRef) {
                                    selectedGreenSample = sampleRef.getName();

                                }
                            }
                            greenSamples[addIndexOfHeaders] = selectedGreenSample;

                            String selectedRedSample = rowData.getRedSample();
                            // Do the Same for Red Sample
                            if (null != selectedRedSample && null != greference) {
                                GenotypeReference sampleRef = greference.getGenotypeReferenceWithId(selectedRedSample);
                                if (null != sampleRef) {
                                    selectedRedSample = sampleRef.getName();
                                }
                            }
                            redSamples[addIndexOfHeaders] = selectedRedSample;
                        }
                        changeArrayName += flippedVal + "|";

                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    // A file that vanished after the scan above is counted as a failure and
                    // reported with its path through message pattern 10005; its slots in the new
                    // arrays stay null.
                    String[] object = { newArrayFiles.get(file_count).getAbsolutePath() };
                    countFailure++;
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(10005, object));
                }
                file_count++;
            }
            // The new design files go through CGHUtil.designFileFound with true on their own; the
            // result is not kept, and designFiles is rebuilt from the whole list further down.
            if (newDesignFiles.size() > 0) {
                CGHUtil.designFileFound(newDesignFiles, true);
            }
            // Stored design paths come first and existing new .xml paths follow, so the saved
            // order reflects when the files were added.
            int designCount = oldDesignArrayNo + newDesignFiles.size();
            ArrayList<String> DesignFileNamesList = new ArrayList<String>();
            addIndexOfHeaders = 0;
            for (; addIndexOfHeaders < oldDesignArrayNo; addIndexOfHeaders++) {
                DesignFileNamesList.add(DesignFileNames[addIndexOfHeaders]);
            }
            file_count = 0;
            for (; addIndexOfHeaders < designCount; addIndexOfHeaders++) {
                if (newDesignFiles.get(file_count).exists()) {
                    DesignFileNamesList.add(newDesignFiles.get(file_count).getAbsolutePath());

                }
                file_count++;
            }

            // designFiles is rebuilt from the full list and the list is saved, so both hold the
            // same design files.
            if (designCount > 0 && DesignFileNamesList != null) {
                designFiles = CGHUtil.designFileFound(DesignFileNamesList, false);
                CGHUtil.saveParameterInCurrentWorkflow(515, "WF_DESIGN_FILE_PATHS", "WF_DESIGN_FILE_PATHS", "String",
                        convertArrayToString(DesignFileNamesList.toArray(new String[0])));
            }

            // Continues only when at least one file counted; for example, with nothing stored and
            // both of 2 new files missing, 2 equals 2 and nothing is saved.
            if (null != newFileNames && newFileNames.length != countFailure) {
                headers = newFileNames;
                polarities = newPolarities;
                String namesStr = "", polaritiesStr = "";
                // The last name and polarity are added after the loop so neither string ends with
                // '|'.
                for (int i = 0; i < headers.length - 1; i++) {
                    namesStr += headers[i] + "|";
                    polaritiesStr += polarities[i] + "|";

                }
                String namesStrTemp = namesStr + headers[headers.length - 1];
                // set the current workflow parameters
                saveImportedFiles(namesStrTemp);
                savePolarities(polaritiesStr + polarities[polarities.length - 1]);

                // SAF-derived names are appended to an existing CHANGE_ARRAY_NAMES. With none
                // stored, they become the new value, or, when no SAF name was gathered, the full
                // path list is used so every row still has an entry.
                String changedArrayParam = CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES");

                if (changedArrayParam != null && changedArrayParam.length() > 0) {
                    if (changeArrayName.length() > 0) {
                        changeArrayName = changeArrayName.substring(0, changeArrayName.lastIndexOf("|"));
                        CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String",
                                changedArrayParam + "|" + changeArrayName);
                    }
                } else {
                    if (changeArrayName.length() > 0) {
                        changeArrayName = changeArrayName.substring(0, changeArrayName.lastIndexOf("|"));
                        CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", changeArrayName);
                    } else {
                        CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", namesStrTemp);
                    }

                }

                if (newArrayFiles != null && newArrayFiles.size() > 0) {
                    CGHUtil.saveParameterInCurrentWorkflow(501, "FE_IMPORT_PATH", "FE_IMPORT_PATH",
                            "String", newArrayFiles.get(0).getAbsolutePath());
                }
                // Runs the full validation with dialogs on, so problems with the new files show up
                // right away.
                setParameters(false);

            }
        }
    }

    /**
     * Returns whatever CGHUtil.convertPipeSeperatedStringToStringArray gives for the parameter's
     * value, including for a missing or empty one.
     */
    public static String[] convertStringValueToStringArrayOfCWF(String parameterName) {

        String parameterValue = null;
        parameterValue = CGHUtil.getParameterValueofCurrentWorkflow(parameterName);
        return CGHUtil.convertPipeSeperatedStringToStringArray(parameterValue);
    }

    /**
     * Splits on '|' and parses each piece as an int; StringTokenizer skips empty pieces, so
     * "1||-1" gives {1, -1}. The parameter must be set, since StringTokenizer rejects a null
     * string, and a non-numeric piece throws NumberFormatException.
     */
    public static int[] convertStringValueToIntArrayOfCWF(String parameterName) {

        int value[] = null;
        String parameterValue = null;
        parameterValue = CGHUtil.getParameterValueofCurrentWorkflow(parameterName);
        StringTokenizer str = new StringTokenizer(parameterValue, "|");
        value = new int[str.countTokens()];
        int addIndex = 0;
        while (str.hasMoreElements()) {
            value[addIndex++] = new Integer((String) str.nextElement()).intValue();
        }
        return value;
    }

    /**
     * @param targetFileStr
     *            List of files imported.
     * 
     */
    protected void saveImportedFiles(String targetFileStr) {
        // An empty list is ignored. Otherwise the value is saved, and the panel marked dirty, only
        // when it differs from WF_FILES_FE_IMPORT in the workflow's parameter set paramsetId[1].
        if ((targetFileStr == null) || (targetFileStr.length() <= 0))
            return;

        // Needs the selected workflow to report at least two parameter set ids; entry 1 is the set
        // compared against.
        int[] paramsetId = workSpace.getSelectedWorkflow().getParamsetId();
        ParameterSet cwfPreviousParamset = workSpace.getWorkflows().getParameterSet(paramsetId[1]);
        ParameterSet.Parameter headerParam = cwfPreviousParamset.getParameterList().get("WF_FILES_FE_IMPORT");
        String oldTargetFileStr = null;
        if (null != headerParam) {
            oldTargetFileStr = (String) headerParam.getValue();
        }
        if ((null == oldTargetFileStr) || (!targetFileStr.equals(oldTargetFileStr))) {
            CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", targetFileStr);
            enableSaveButton();
            objLogger.debug("saved WF_FILES_FE_IMPORT as " + targetFileStr);
        }
    }

    /**
     * Every change goes through here, so the manager can refresh its save state; the null check
     * covers the time before setManager.
     */
    public void enableSaveButton() {
        setDirty(true);
        if (null != mgr)
            mgr.notifyParamterChange();
    }

    /**
     * @param headerStr
     *            List of polarities.
     * 
     */
    protected void savePolarities(String headerStr) {
        // Same compare-then-save rule as saveImportedFiles, applied to WF_POLARITIES_FE_IMPORT.
        if ((headerStr == null) || (headerStr.length() <= 0))
            return;

        int[] paramsetId = workSpace.getSelectedWorkflow().getParamsetId();
        ParameterSet cwfPreviousParamset = workSpace.getWorkflows().getParameterSet(paramsetId[1]);
        ParameterSet.Parameter headerParam = cwfPreviousParamset.getParameterList().get("WF_POLARITIES_FE_IMPORT");
        String oldHeaderStr = null;
        if (null != headerParam) {
            oldHeaderStr = (String) headerParam.getValue();
        }
        if ((null == oldHeaderStr) || (!headerStr.equals(oldHeaderStr))) {
            CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", headerStr);
            enableSaveButton();
        }
    }

    /**
     * Initializes the display.
     * 
     * @param jp
     */

    public void init(javax.swing.JPanel jp) {
        // Layout: the table spans five columns across rows 0 and 1, and row 2 holds the overwrite
        // checkbox (two cells), Remove, Add Arrays and Add Designs. Remove and Add Designs start
        // disabled until rows exist.
        jp.setLayout(new GridBagLayout());
        removeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        removeButton.setText("Remove");
        removeButton.setMaximumSize(new Dimension(30, 10));
        removeButton.setEnabled(false);
        removeButton.setMnemonic(KeyEvent.VK_M);
        addArrayButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addArrayButton.setText("Add Arrays...");
        addArrayButton.setMaximumSize(new Dimension(50, 10));
        addArrayButton.setMnemonic(KeyEvent.VK_Y);
        addDesignButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addDesignButton.setText("Add Designs...");
        addDesignButton.setMaximumSize(new Dimension(50, 10));
        addDesignButton.setEnabled(false);
        addDesignButton.setMnemonic(KeyEvent.VK_G);

        bottomPanel.setLayout(bottomGridBagLayout);
        experimentTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        experimentTable.setCellSelectionEnabled(true);
        experimentTable.getTableHeader().setResizingAllowed(true);
        experimentTable.getTableHeader().setReorderingAllowed(false);
        overwrite.setDoubleBuffered(true);
        overwrite.setText(CGHMessages.getMessage(11034));
        overwrite.setVisible(true);
        overwrite.setMnemonic(KeyEvent.VK_O);

        // Small preferred height; the table's share of vertical space comes from the 0.4 weighty
        // on its scroll pane.
        experimentTable.setPreferredScrollableViewportSize(new Dimension(700, 20));

        tableScrollPane = new JScrollPane(experimentTable);

        jp.add(tableScrollPane, new GridBagConstraints(0, 0, 5, 2, 1.0, 0.4, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
        jp.add(overwrite, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 0), 0, 0));
        jp.add(removeButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 5), 0, 0));
        jp.add(addArrayButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 5), 0, 0));
        jp.add(addDesignButton, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 5), 0, 0));
    }

    /**
     * Sets up columns on the model just installed, so editColumnsDialog calls it after each
     * setModel. Order is name, dye flip, two optional SAF columns, green, red, design name, build
     * and status, giving 7 or 9 columns; the counter keeps the later columns in place in both
     * layouts.
     */
    private void setTreeModel() {
        experimentTable.setRowHeight(20);
        CGHUtil.setHeaderRendererForTable(experimentTable, true);
        // Swing client property that commits a cell edit when focus leaves the table, so a typed
        // name is not lost when the user clicks a button.
        experimentTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        TableColumnModel tcm = experimentTable.getColumnModel();
        int columnIndex = 0;
        tcm.getColumn(columnIndex).setHeaderValue("Global Display Name");
        tcm.getColumn(columnIndex).setCellEditor(new MyTextFieldEditor());
        tcm.getColumn(columnIndex).setCellRenderer(new MyTextFieldRenderer());
        // The name column is the only editable text column; MyTextFieldRenderer makes column 0
        // editable and all others read-only.
        tcm.getColumn(columnIndex).setMinWidth(350);

        columnIndex++;
        tcm.getColumn(columnIndex).setHeaderValue(POLARITY_COL);
        tcm.getColumn(columnIndex).setCellEditor(new MyComboBoxEditor(new JComboBox(polarityValues)));
        tcm.getColumn(columnIndex).setCellRenderer(new MyLabelRenderer());
        tcm.getColumn(columnIndex).setMaxWidth(80);
        tcm.getColumn(columnIndex).setMinWidth(80);
        tcm.getColumn(columnIndex).setResizable(false);
        // The SAF columns, a checkbox and a combo of SAF display names, exist only in four-column
        // mode; their header texts are also used by the combo classes to recognise the SAF column.
        if (DyeFlipDialog.isUseFourCol()) {
            columnIndex++;
            tcm.getColumn(columnIndex).setHeaderValue(CGHMessages.getMessage(31231));
            tcm.getColumn(columnIndex).setCellEditor(new MyCheckBoxEditor(new JCheckBox(CGHMessages.getMessage(31232))));
            tcm.getColumn(columnIndex).setCellRenderer(new MyCheckBoxRenderer());
            tcm.getColumn(columnIndex).setMaxWidth(90);
            tcm.getColumn(columnIndex).setMinWidth(90);

            columnIndex++;
            tcm.getColumn(columnIndex).setHeaderValue(CGHMessages.getMessage(31233));
            tcm.getColumn(columnIndex).setCellEditor(new MyComboBoxEditor(new JComboBox()));
            tcm.getColumn(columnIndex).setCellRenderer(new MyComboBoxRenderer());
        }
        // The leading " " is the blank choice and matches the " " that setSelectedFiles gives new
        // rows.
        ArrayList<String> listNames = workSpace.getGenotypeReferences().getAllGenotypesReferenceNames();
        listNames.add(0, " ");
        columnIndex++;

        tcm.getColumn(columnIndex).setHeaderValue("Green Sample");
        String[] sampleNames = listNames.toArray(new String[0]);
        tcm.getColumn(columnIndex).setCellEditor(new MyComboBoxEditor(new JComboBox(sampleNames)));
        tcm.getColumn(columnIndex).setCellRenderer(new MyLabelRenderer());
        tcm.getColumn(columnIndex).setMinWidth(100);
        columnIndex++;
        tcm.getColumn(columnIndex).setHeaderValue("Red Sample");
        tcm.getColumn(columnIndex).setCellEditor(new MyComboBoxEditor(new JComboBox(sampleNames)));
        tcm.getColumn(columnIndex).setCellRenderer(new MyLabelRenderer());
        tcm.getColumn(columnIndex).setMinWidth(100);

        columnIndex++;
        tcm.getColumn(columnIndex).setHeaderValue(DESIGN_NAME_COL);
        tcm.getColumn(columnIndex).setMaxWidth(80);
        tcm.getColumn(columnIndex).setMinWidth(80);
        tcm.getColumn(columnIndex).setCellRenderer(new MyTextFieldRenderer());
        columnIndex++;
        tcm.getColumn(columnIndex).setHeaderValue(DESIGN_BUILD_COL);
        tcm.getColumn(columnIndex).setMaxWidth(80);
        tcm.getColumn(columnIndex).setMinWidth(80);
        tcm.getColumn(columnIndex).setCellRenderer(new MyTextFieldRenderer());

        columnIndex++;
        tcm.getColumn(columnIndex).setHeaderValue(DESIGN_STATUS_COL);
        tcm.getColumn(columnIndex).setMaxWidth(150);
        tcm.getColumn(columnIndex).setMinWidth(120);
        tcm.getColumn(columnIndex).setCellRenderer(new MyLabelRenderer());

    }

    /**
     * Rebuilds the arrays and the table from the workflow parameters each time the panel is shown.
     * Any running cell edit is stopped before the model is replaced, and CHANGE_ARRAY_NAMES is
     * preferred over the raw paths for the name column. The finally block records the loaded row
     * count in oldArrayNo as the rollback baseline.
     */
    public void initParamValue() {
        CGHUIManager.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // SAF data is loaded before any table values are built, since getTableValue and the
        // renderers look up SAF rows by barcode.
        DyeFlipDialog.initializationSAFObjects();
        try {
            designFiles = new HashMap<String, Object[]>();
            String designFileNamesString = CGHUtil.getParameterValueofCurrentWorkflow("WF_DESIGN_FILE_PATHS");
            if ((designFileNamesString != null) && (designFileNamesString.length() > 0)) {
                String[] DesignFileNames = CGHUtil.convertPipeSeperatedStringToStringArray(designFileNamesString);
                if (null != DesignFileNames && DesignFileNames.length > 0) {
                    ArrayList<String> DesignFileNamesList = new ArrayList<String>();
                    for (int addIndexOfHeaders = 0; addIndexOfHeaders < DesignFileNames.length; addIndexOfHeaders++) {
                        DesignFileNamesList.add(DesignFileNames[addIndexOfHeaders]);
                    }
                    designFiles = CGHUtil.designFileFound(DesignFileNamesList, false);
                }
            }
            if (null != experimentTable) {
                // Stops the current edit so its value is committed to the model before setModel
                // replaces it.
                if (experimentTable.getEditingRow() != -1 && experimentTable.getEditingColumn() != -1) {
                    experimentTable.getCellEditor(experimentTable.getEditingRow(), experimentTable.getEditingColumn()).stopCellEditing();
                }
            }
            String fileNamesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");

            if ((fileNamesStr != null) && (fileNamesStr.length() >= 1)) {
                headers = CGHUtil.convertPipeSeperatedStringToStringArray(fileNamesStr);

                // Polarities are parsed only when present; a missing parameter leaves the previous
                // array in place.
                if (CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT") != null) {
                    polarities = convertStringValueToIntArrayOfCWF("WF_POLARITIES_FE_IMPORT");
                }
                String barcodesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_BARCODES_FE_IMPORT");
                if (barcodesStr != null) {
                    barcodes = CGHUtil.convertPipeSeperatedStringToStringArray(barcodesStr);
                }

                String designAmaIds = CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT");
                if (designAmaIds != null) {
                    designIdentifiers = CGHUtil.convertPipeSeperatedStringToStringArray(designAmaIds);
                }
                String safRowsStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FE_FILES_MAPPED_SAF_ROW");
                if (safRowsStr != null) {
                    mappedSAFRows = CGHUtil.convertPipeSeperatedStringToStringArray(safRowsStr);
                }
                String greenSampleStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FE_IMPORT_GREEN_SAMPLE");
                if (greenSampleStr != null) {
                    this.greenSamples = CGHUtil.convertPipeSeperatedStringToStringArray(greenSampleStr);
                } else {
                    this.greenSamples = new String[1];
                    this.greenSamples[0] = "";
                }

                String redSampleStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FE_IMPORT_RED_SAMPLE");
                if (redSampleStr != null) {
                    this.redSamples = CGHUtil.convertPipeSeperatedStringToStringArray(redSampleStr);
                } else {
                    this.redSamples = new String[1];
                    this.redSamples[0] = "";
                }
                String changedNamesParam = CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES");
                if (changedNamesParam != null && changedNamesParam.length() >= 1) {
                    String[] fileNames = CGHUtil.convertPipeSeperatedStringToStringArray(changedNamesParam);
                    editColumnsDialog(fileNames, true);
                    workSpace.setImportArraysPresent(true);
                } else {
                    editColumnsDialog(headers, true);
                    workSpace.setImportArraysPresent(true);
                }

            } else {
                // With no stored files the table is cleared, state is reset and an empty model is
                // still installed, so setTreeModel sets up the headers.
                TableModel model = experimentTable.getModel();
                if (model instanceof ImportFEFilesTableModel) {
                    ((ImportFEFilesTableModel) model).clearTable();

                }
                workSpace.setImportArraysPresent(false);
                reSetAll();
                editColumnsDialog(headers, true);
            }
            String overWrite = CGHUtil.getParameterValueofCurrentWorkflow("WS_OVER_WRITE_IMPORT_FILES");
            if (overWrite != null) {
                // new Boolean(String) is true only for "true", ignoring case; any other stored
                // text reads as false.
                overwriteArrays = (new Boolean(overWrite)).booleanValue();
                overwrite.setSelected(overwriteArrays);
            } else {
                overwriteArrays = false;
                overwrite.setSelected(overwriteArrays);
                // A missing overwrite flag is stored as "false", so later reads find it set.
                CGHUtil.saveParameterInCurrentWorkflow(501, "WS_OVER_WRITE_IMPORT_FILES", "WS_OVER_WRITE_IMPORT_FILES", "String", "false");
            }
            importRemainingArrays = false;
        } finally
        {
            CGHUIManager.frame.setCursor(Cursor.getDefaultCursor());
            if (headers != null)
                oldArrayNo = headers.length;
        }

    }

    /**
     * Clears the in-memory per-row state and design files and turns off four-column mode; the
     * workflow parameters are not touched here.
     */
    private void reSetAll() {
        headers = null;
        genomeBuild = null;
        mappedSAFRows = null;
        polarities = null;
        designIdentifiers = null;
        barcodes = null;
        sampleInfos = null;
        greenSamples = null;
        redSamples = null;
        designFiles = new HashMap<String, Object[]>();
        DyeFlipDialog.setUseFourCol(false);
    }

    /**
     * CHANGE_ARRAY_NAMES_FLAG is always stored as the opposite of the overwrite choice.
     */
    protected void overwrite_actionPerformed(ActionEvent _jp) {
        boolean overwriteSelected = ((JCheckBox) _jp.getSource()).isSelected();
        if (overwriteSelected == true) {
            CGHUtil.saveParameterInCurrentWorkflow(501, "WS_OVER_WRITE_IMPORT_FILES", "WS_OVER_WRITE_IMPORT_FILES", "String", "true");
            CGHUtil.saveParameterInCurrentWorkflow(507, "CHANGE_ARRAY_NAMES_FLAG", "CHANGE_ARRAY_NAMES_FLAG", "String", "false");
            overwriteArrays = true;
        } else {
            CGHUtil.saveParameterInCurrentWorkflow(501, "WS_OVER_WRITE_IMPORT_FILES", "WS_OVER_WRITE_IMPORT_FILES", "String", "false");
            CGHUtil.saveParameterInCurrentWorkflow(507, "CHANGE_ARRAY_NAMES_FLAG", "CHANGE_ARRAY_NAMES_FLAG", "String", "true");
            overwriteArrays = false;
        }
        enableSaveButton();
    }

    /**
     * 
     * @param fileNames
     *            array names shown in the table
     * @param addFromParamSet
     *            whether the table data is loaded from the paramset
     */
    public void editColumnsDialog(String[] fileNames, boolean addFromParamSet) {
        // Builds the table model from the given names and the in-memory arrays. designIdentifiers
        // is padded to the row count, keeping existing entries. In seven-column mode, columns 2
        // and 3 of each data row are dropped. Finally the model is installed, columns set up and
        // buttons refreshed.
        int fileNamesCount = 0;
        if ((null != fileNames) && (fileNames.length > 0)) {
            fileNamesCount = fileNames.length;
        }
        if (null == designIdentifiers) {
            designIdentifiers = new String[fileNamesCount];
        } else if (designIdentifiers.length < fileNamesCount) {
            String[] backupIts = designIdentifiers;
            designIdentifiers = new String[fileNamesCount];
            for (int i = 0; i < fileNamesCount; i++) {
                if (i < backupIts.length) {
                    designIdentifiers[i] = backupIts[i];
                } else {
                    designIdentifiers[i] = null;
                }
            }
        }
        ImportFEFilesTableModel my_model = null;
        Object[][] data = null;

        if (null != fileNames && fileNames.length > 0) {
            // The flag is forwarded as getTableValue's last argument; element 0 of the returned
            // array holds the rows.
            if (addFromParamSet) {
                // last argument true to use paramset data
                data = (Object[][]) DyeFlipDialog.getTableValue(fileNames, true, barcodes, designIdentifiers, designFiles, polarities, mappedSAFRows, greenSamples,
                        redSamples, true)[0];
            } else {
                data = (Object[][]) DyeFlipDialog.getTableValue(fileNames, true, barcodes, designIdentifiers, designFiles, polarities, mappedSAFRows, greenSamples,
                        redSamples, false)[0];
            }
            if (DyeFlipDialog.isUseFourCol()) {
                my_model = new ImportFEFilesTableModel(data, barcodes, headers);
            } else {
                // Example of the drop: a 9-value row [name, flip, check, saf, green, red, design,
                // build, status] becomes [name, flip, green, red, design, build, status]. Rows
                // past data.length stay null.
                Object[][] updatedData = new Object[fileNamesCount][7];
                if (data != null) {
                    for (int j = 0; j < data.length; j++) {
                        int k = 0;
                        for (int i = 0; i < data[0].length; i++) {
                            // skip the SAF selection columns
                            if ((i == 2) || (i == 3)) {
                                continue;
                            }
                            updatedData[j][k] = data[j][i];
                            k++;
                        }
                    }
                }
                my_model = new ImportFEFilesTableModel(updatedData, barcodes, headers);
            }
        } else {
            // With no names the model is built from a row count of 0 and 7 columns.
            my_model = new ImportFEFilesTableModel(fileNamesCount, 7);
        }
        experimentTable.setModel(my_model);
        setTreeModel();
        enableDesignBtn();
        enableRemoveBtn();
    }

    /**
     * Drops designFiles entries whose key matches no row's design name, or all of them when the
     * table is empty, and saves the remaining files' paths to WF_DESIGN_FILE_PATHS. When nothing
     * is left, the parameter is set to the empty string.
     */
    private void removeNotNeededDesignFilePaths() {
        ArrayList<String> notUsedKeys = new ArrayList<String>();
        if (null != designFiles && designFiles.size() > 0) {
            int totalRows = experimentTable.getRowCount();
            if (totalRows > 0) {
                int totalCols = experimentTable.getColumnCount();
                int DESIGN_NAME_COL_NEW_INDEX = DESIGN_NAME_COL_INDEX;
                // The layout is told apart by column count here rather than by isUseFourCol; more
                // than 7 columns means the SAF pair is present.
                if (totalCols > 7) {
                    DESIGN_NAME_COL_NEW_INDEX = DESIGN_NAME_COL_INDEX + 2;
                }
                ArrayList<String> designNames = new ArrayList<String>();
                for (int j = 0; j < totalRows; j++) {
                    Object designName = experimentTable.getValueAt(j, DESIGN_NAME_COL_NEW_INDEX);
                    if (null != designName) {
                        designNames.add(designName.toString());
                    }
                }
                for (String name : designFiles.keySet()) {
                    if (!designNames.contains(name)) {
                        notUsedKeys.add(name);
                    }
                }
            } else {
                for (String name : designFiles.keySet()) {
                    notUsedKeys.add(name);
                }
            }

            for (int k = 0; k < notUsedKeys.size(); k++) {
                designFiles.remove(notUsedKeys.get(k));
            }

            String designFilesVal = "";
            if (designFiles.size() > 0) {
                ArrayList<String> filePaths = new ArrayList<String>();
                for (String name : designFiles.keySet()) {
                    Object[] values = designFiles.get(name);
                    // Entries without a File in element 0 are left out of the saved paths but stay
                    // in designFiles.
                    if (null != values && null != values[0]) {
                        filePaths.add(((File) values[0]).getAbsolutePath());
                    }
                }
                if (filePaths.size() > 0) {
                    designFilesVal = convertArrayToString(filePaths.toArray(new String[0]));
                }
            }
            CGHUtil.saveParameterInCurrentWorkflow(515, "WF_DESIGN_FILE_PATHS", "WF_DESIGN_FILE_PATHS", "String", designFilesVal);

        } else {
            CGHUtil.saveParameterInCurrentWorkflow(515, "WF_DESIGN_FILE_PATHS", "WF_DESIGN_FILE_PATHS", "String", "");
        }
    }

    private void enableDesignBtn() {
        // Add Designs is enabled when validateDesigns finds a row whose status is null or
        // NOT_FOUND, and disabled otherwise, including when the table is empty.
        addDesignButton.setEnabled(!validateDesigns());
    }

    private void enableRemoveBtn() {
        if (experimentTable.getRowCount() > 0) {
            removeButton.setEnabled(true);
        } else {
            removeButton.setEnabled(false);
        }
    }

    /**
     * Returns the name of the file without path and extension.
     * 
     * @param str
     *            file path
     */
    public static String getNameWithoutPath(String str) {
        // Example: /a/b/scan.v1.txt gives scan.v1, since only the last '.' is cut. A path without
        // the platform separator is returned unchanged with its extension, so scan.txt stays
        // scan.txt; null returns null.
        String name = str;
        if (null != str) {
            int index = str.lastIndexOf(System.getProperty("file.separator"));
            if (index > -1) {
                name = str.substring(index + 1);
                index = name.lastIndexOf(".");
                if (index > -1) {
                    name = name.substring(0, index);
                }
            } else {
                name = str;
            }
        }
        return name;
    }

    /**
     * Checks whether the given row is selected.
     * 
     * @param jt
     * @param rowCompare
     */
    public static Boolean isRowSelected(JTable jt, int rowCompare) {
        // Linear scan of the selected rows. The renderers use it to paint the whole row as
        // selected, because cell selection is on and their own isSelected flag covers only one
        // cell.
        int[] rowsStr = jt.getSelectedRows();
        boolean selected = false;
        if (null != rowsStr && rowsStr.length > 0) {
            for (int k = 0; k < rowsStr.length; k++) {
                if (rowCompare == rowsStr[k]) {
                    selected = true;
                    break;
                }
            }
        }
        return selected;
    }

    /**
     * Blanks every import and design parameter, stores the overwrite and name-change flags as
     * "false", and clears the static invalidation map. Unlike reSetAll, it leaves greenSamples,
     * redSamples and four-column mode as they are.
     */
    public void resetPanelParameter() {
        expResultsConditionsToInvalidate = new HashMap<String, HashMap<String, ArrayList<String>>>();
        CGHUtil.saveParameterInCurrentWorkflow(501, "WS_OVER_WRITE_IMPORT_FILES", "WS_OVER_WRITE_IMPORT_FILES", "String", "false");
        CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(502, "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(504, "WF_BARCODES_FE_IMPORT", "WF_BARCODES_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(505, "WF_AMADIDS_FE_IMPORT", "WF_AMADIDS_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(506, "WF_SAMPLEINFOS_FE_IMPORT", "WF_SAMPLEINFOS_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(507, "CHANGE_ARRAY_NAMES_FLAG", "CHANGE_ARRAY_NAMES_FLAG", "String", "false");
        CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(509, "WF_FE_IMPORT_GREEN_SAMPLE", "WF_FE_IMPORT_GREEN_SAMPLE", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(510, "WF_FE_IMPORT_RED_SAMPLE", "WF_FE_IMPORT_RED_SAMPLE", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(702, "WF_DESIGN_IDS", "WF_DESIGN_IDS", "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(703, "AXON_DESIGN_GENOMES", "AXON_DESIGN_GENOMES", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(1000, "IMPORT_ARGUMENTS", "IMPORT_ARGUMENTS", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(701, "WF_FILES_DESIGN_IMPORT", "WF_FILES_DESIGN_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(515, "WF_DESIGN_FILE_PATHS", "WF_DESIGN_FILE_PATHS", "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(801, "WF_DESIGN_TYPES", "WF_DESIGN_TYPES", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(801, "WF_IS_SNP_DESIGNS", "WF_IS_SNP_DESIGNS", "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(801, "WF_AXON_DESIGN_SPECIES", "WF_AXON_DESIGN_SPECIES", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(801, "WF_AXON_DESIGN_GENOMES", "WF_AXON_DESIGN_GENOMES", "String", "");

        headers = null;
        genomeBuild = null;
        mappedSAFRows = null;
        polarities = null;
        designIdentifiers = null;
        barcodes = null;
        sampleInfos = null;
        designFiles = new HashMap<String, Object[]>();
    }

    public boolean validateParmeters() {
        // Reloads headers from the stored list and runs setParameters(true), which shows no
        // dialogs and leaves its verdict in the workspace flag. After that, the genome builds must
        // match before the design maps are handed to the workspace.
        CGHUIManager.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            String fileNamesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
            if ((fileNamesStr != null) && (fileNamesStr.length() >= 1)) {
                headers = CGHUtil.convertPipeSeperatedStringToStringArray(fileNamesStr);
            } else {
                // With no stored files, the in-memory state and table are cleared first, so
                // setParameters sees zero rows and returns early.
                reSetAll();
                ((ImportFEFilesTableModel) experimentTable.getModel()).clearTable();
                workSpace.setImportArraysPresent(false);
            }
            setParameters(true);

            if (!workSpace.isImportArraysPresent()) {
                return false;
            }
            if (!validateGemoneBuild()) {
                errorString = CGHMessages.getPattern(30777, new String[0]);
                return false;
            }
            CGHUtil.setWorkSpacesKeysForDesignImport(designFilePaths, designSpecies, designGenomes, designTypes, isSNPDesigns);
            return true;
        } finally {
            CGHUIManager.frame.setCursor(Cursor.getDefaultCursor());
        }
    }

    private boolean validateGemoneBuild() {
        // Compares every row's build with row 0, ignoring case, and fails on the first mismatch.
        // An empty or null build in row 0 fails only when there is a second row, since the loop
        // starts at 1; a single row always passes. Example: hg18 and HG18 pass, hg18 and hg19
        // fail.
        boolean allGenomesSame = true;
        String firstGenomeBuild = null;
        int genomeIndex = DESIGN_BUILD_COL_INDEX;
        if (DyeFlipDialog.isUseFourCol())
            genomeIndex = genomeIndex + 2;
        int totalExps = experimentTable.getRowCount();
        if (totalExps > 0) {
            firstGenomeBuild = (String) experimentTable.getValueAt(0, genomeIndex);

            for (int i = 1; i < totalExps; i++) {
                String genomeBuild = (String) experimentTable.getValueAt(i, genomeIndex);
                if (null == firstGenomeBuild || firstGenomeBuild.length() <= 0
                        || (null != firstGenomeBuild && !firstGenomeBuild.equalsIgnoreCase(genomeBuild))) {
                    allGenomesSame = false;
                    break;
                }
            }
        }
        return allGenomesSame;
    }

    private boolean validateDesigns() {
        // Returns true when no row's status is null or NOT_FOUND; an empty table returns true.
        boolean anyNotPresent = true;
        String orginNames = "";
        int totalExps = experimentTable.getRowCount();
        int designstatusIdx = DESIGN_STATUS_COL_INDEX;
        int designNameIdx = DESIGN_NAME_COL_INDEX;
        if (DyeFlipDialog.isUseFourCol()) {
            designstatusIdx = designstatusIdx + 2;
            designNameIdx = designNameIdx + 2;
        }
        if (totalExps > 0) {
            for (int i = 0; i < totalExps; i++) {
                String status = (String) experimentTable.getValueAt(i, designstatusIdx);
                if (status == null || status.equalsIgnoreCase(NOT_FOUND)) {
                    orginNames += ((String) experimentTable.getValueAt(i, designNameIdx)) + ", ";
                    anyNotPresent = false;
                }
            }
        }
        return anyNotPresent;
    }

    public void actionOkClicked() {

    }

    public JPanel getPanelOkCancel() {
        return null;
    }

    public JPanel getPanelDescription() {
        // The HTML tags are stripped from message 10999 before it is joined to message 11000 with
        // a newline for the description panel.
        return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(10999).replaceAll("<html>", "").replaceAll("</html>", "") + "\n"
                + CGHMessages.getMessage(11000));
    }

    public JPanel getPanelParameter() {
        // Reloads everything from the parameters before handing out the panel, so it reflects the
        // currently selected workflow.
        initParamValue();
        return jp;
    }

    public boolean isDirty() {
        return dirty;
    }

    public ParameterDialogManager getManager() {
        return mgr;
    }

    public void setManager(ParameterDialogManager _mgr) {
        this.mgr = _mgr;
    }

    public String getAlgorithmName() {
        return CGHMessages.getMessage(30222);
    }

    public void loadFromXML() {

    }

    public boolean saveToXML() {
        return false;
    }

    public void actionCancelClicked() {

    }

    /**
     * Checks the rows and rewrites the import parameters from the ones kept; doNotShowDialog true
     * suppresses message boxes and leaves errorString set instead. Order: display names, blank and
     * duplicate names, whether the workflow can run, names already in the workspace, barcode and
     * design per file, then saving flagged rows. The workspace's importArraysPresent flag starts
     * true and is the result callers read.
     */
    public void setParameters(boolean doNotShowDialog) {
        workSpace.setImportArraysPresent(true);
        expResultsConditionsToInvalidate = new HashMap<String, HashMap<String, ArrayList<String>>>();
        designFilePaths = new HashMap<String, String>();
        designSpecies = new HashMap<String, String>();
        designGenomes = new HashMap<String, String>();
        designTypes = new HashMap<String, String>();
        isSNPDesigns = new HashMap<String, String>();
        int numArrays = 0;
        errorString = null;
        if (null != headers)
            numArrays = headers.length;
        // Sized to the row count and all false at first; rows become true only at the end of the
        // per-file loop.
        importFlag = new boolean[numArrays];

        if (numArrays < 1) {
            reSetAll();
            workSpace.setImportArraysPresent(false);
            objLogger.debug("Not a single file/header");

            return;
        }
        // The name column is found by its header text, so setTreeModel must have set that header
        // first.
        int tableCol = experimentTable.getColumnModel().getColumnIndex("Global Display Name");

        String[] displayNames = new String[headers.length];
        // Display name order: the table cell when that row exists, else the SAF name, else the
        // file's base name.
        for (int i = 0; i < headers.length; i++) {
            String tempHeader = headers[i];
            String newValue = null;
            if (experimentTable.getRowCount() > i) {
                newValue = (String) experimentTable.getValueAt(i, tableCol);
            } else if (null != mappedSAFRows && mappedSAFRows.length > 0 && null != mappedSAFRows[i]) {
                newValue = mappedSAFRows[i];
            } else {
                newValue = getNameWithoutPath(tempHeader);
            }
            displayNames[i] = newValue;
        }
        // Holds the old polarity array; this.polarities is replaced further down, and the per-row
        // copy reads the old values through this local.
        int[] polarities = this.polarities;
        HashMap<String, String> duplicateMap = new HashMap<String, String>();
        ArrayList<String> duplicates = new ArrayList<String>();
        ArrayList<String> duplicateArrays = new ArrayList<String>();
        String duplicateNames = "";
        ArrayList<String> arrayToOverwrite = new ArrayList<String>();
        ArrayList<Integer> indexesToOverwrite = new ArrayList<Integer>();
        int i = 0;
        // i advances only for non-blank names; a blank name stops the pass at once with message
        // 6008.
        while (i < headers.length) {
            String name = displayNames[i];
            if (null != name && name.trim().length() != 0) {
                // Second and later occurrences of a name count as duplicates. A first occurrence
                // that already exists in the workspace is queued for either the rename dialog or
                // an overwrite.
                if (duplicateMap.get(name) != null) {
                    duplicates.add(name);
                    duplicateNames += name + ", ";
                } else {
                    duplicateMap.put(name, name);
                    if (workSpace.getMicroArrays().getMicroArrayByName(name) != null) {
                        if (!overwriteArrays) {
                            duplicateArrays.add(name);
                        } else {
                            arrayToOverwrite.add(name);
                            indexesToOverwrite.add(i);
                        }
                    }
                }
                i++;
            } else {
                workSpace.setImportArraysPresent(false);
                errorString = CGHMessages.getMessage(6008);
                objLogger.debug("Array name cannot blank");
                if (doNotShowDialog)
                    return;
                JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);
                return;
            }
        }
        if ((duplicates != null) && (duplicates.size() > 0)) {
            // Cuts the trailing separator at the last comma: "a, b, " becomes "a, b". When the
            // dialog is shown, execution goes on to the later checks.
            String[] object = { duplicateNames.substring(0, duplicateNames.lastIndexOf(",")) };
            errorString = CGHMessages.getPattern(10008, object);
            workSpace.setImportArraysPresent(false);
            if (doNotShowDialog)
                return;
            JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);
        }
        boolean canRunWorkflow = CGHUtil.canRunWorkflow();

        if (!canRunWorkflow) {
            workSpace.setImportArraysPresent(false);
            if (doNotShowDialog) {
                errorString = "do not show Dialog.";
            } else {
                // remove the rows added after the previously stored arrays
                if ((oldArrayNo) >= 0) {
                    // Example: with oldArrayNo 2 and 5 headers, rows 2, 3 and 4 are removed, so
                    // only the newly added files are undone.
                    int numberOfRows = headers.length - oldArrayNo;
                    int[] rows = new int[numberOfRows];
                    for (int i1 = 0; i1 < numberOfRows; i1++) {
                        if ((oldArrayNo + i1) >= 0) {
                            rows[i1] = oldArrayNo + i1;
                        }
                    }
                    removeRowsFromTable(rows);
                }
            }
            // The design ids are cleared whenever the workflow cannot run, with or without the
            // dialog.
            CGHUtil.saveParameterInCurrentWorkflow(702, "WF_DESIGN_IDS", "WF_DESIGN_IDS", "String", "");
            return;
        }

        if ((duplicateArrays != null) && (duplicateArrays.size() > 0) && (overwriteArrays == false)) {
            // The second button (result 1) imports the rest: the clashing names are taken out of
            // CHANGE_ARRAY_NAMES and those rows are skipped later. Any other result cancels the
            // import, including the CLOSED_OPTION used when no dialog is shown.
            String[] buttonNames = { CGHMessages.getMessage(21046), CGHMessages.getMessage(21047) };
            String errMsg = "<html>" + CGHMessages.getMessage(21048);
            for (int i1 = 0; i1 < duplicateArrays.size(); i1++) {
                errMsg = errMsg + "<br>" + duplicateArrays.get(i1);
            }
            errMsg += "<br><br>" + "<font color=\"red\">Edit column 'Name' in table to rename the array(s).</font>" + "<html>";
            int result = doNotShowDialog ? JOptionPane.CLOSED_OPTION : JOptionPane.showOptionDialog(CGHUIManager.frame, errMsg, CGHMessages.getErrorMessage(5157), JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, buttonNames, buttonNames[0]);
            if (result == 1) {
                CGHUtil.saveParameterInCurrentWorkflow(507, "CHANGE_ARRAY_NAMES_FLAG", "CHANGE_ARRAY_NAMES_FLAG", "String", "false");
                removeArrayNameFromChangedArrayNames(duplicateArrays);
                importRemainingArrays = true;
            } else {
                importRemainingArrays = false;
                workSpace.setImportArraysPresent(false);
                CGHUtil.saveParameterInCurrentWorkflow(507, "CHANGE_ARRAY_NAMES_FLAG", "CHANGE_ARRAY_NAMES_FLAG", "String", "true");
                if (doNotShowDialog) {
                    errorString = "do not show Dialog.";
                }
            }
        } else if ((arrayToOverwrite != null) && (arrayToOverwrite.size() > 0) && (overwriteArrays == true)) {
            // For overwrites, every existing array with a clashing name, not just the first, has
            // its experiment results gathered into the static invalidation map.
            importRemainingArrays = false;
            CGHUtil.saveParameterInCurrentWorkflow(507, "CHANGE_ARRAY_NAMES_FLAG", "CHANGE_ARRAY_NAMES_FLAG", "String", "false");
            MicroArray[] existingArray = null;
            for (String obj : arrayToOverwrite) {
                existingArray = workSpace.getMicroArrays().getAllMicroArraysWithThisName(obj);
                for (int i2 = 0; i2 < existingArray.length; i2++) {
                    if (existingArray[i2] != null) {
                        HashMap resultsConditionsToInvalidate = CGHUtil.searchMicroArrayIntoExperiments(existingArray[i2].getId());
                        if (resultsConditionsToInvalidate != null)
                            expResultsConditionsToInvalidate.putAll(resultsConditionsToInvalidate);
                    }
                }
            }
        }

        // Fresh per-row arrays; entries for rows that are skipped or fail stay null or 0 and are
        // never saved, because only importFlag rows are collected below.
        this.polarities = new int[numArrays];
        barcodes = new String[numArrays];
        designIdentifiers = new String[numArrays];
        sampleInfos = new HashMap[numArrays];
        ArrayList<String> arrays = new ArrayList<String>();
        String targetMicroArrayFile = null;
        HashMap<String, ArrayList> barcodeArrays = new HashMap<String, ArrayList>();
        int countFiles = 0;
        int overwriteCount = 0;
        String[] objects = new String[] { CGHMessages.getMessage(9000), CGHMessages.getMessage(9001), CGHMessages.getMessage(9002) };
        for (int j = 0; j < headers.length; j++) {
            try {

                targetMicroArrayFile = headers[j];

                String barcode = null;
                if (null != targetMicroArrayFile) {
                    try {

                        BufferedReader br = new BufferedReader(new FileReader(targetMicroArrayFile));
                        String line1 = br.readLine();
                        String line2 = br.readLine();
                        String line3 = br.readLine();
                        br.close();

                        // A file with fewer than three lines skips this block, leaving its
                        // barcode, design identifier and sample info null.
                        if (line2 != null && line3 != null) {
                            sampleInfos[j] = CGHUtil.fetchSampleInfo(line1, line2, line3, false, 1);

                            StringTokenizer keyTokens = new StringTokenizer(line2, "\t");
                            StringTokenizer valueTokens = new StringTokenizer(line3, "\t");
                            while (keyTokens.hasMoreTokens()) {
                                String key = keyTokens.nextToken();
                                // More keys than values before the barcode key is reached counts
                                // as an unreadable header: message 5176, everything is cleared and
                                // the pass stops.
                                if (!valueTokens.hasMoreTokens()) {
                                    errorString = CGHMessages.getMessage(5176);
                                    if (!doNotShowDialog)
                                        JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);

                                    clearAll();
                                    return;
                                }
                                barcode = valueTokens.nextToken();
                                if (key.equals("FeatureExtractor_Barcode")) {
                                    break;
                                }
                            }
                            if (null == barcode || barcode.trim().length() == 0) {
                                errorString = CGHMessages.getMessage(5176);
                                if (!doNotShowDialog)
                                    JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);

                                clearAll();
                                return;
                            }

                            if (sampleInfos[j] == null) {
                                objLogger.fatal(CGHUtil.getDebugMsg(1010, "cannot read sampleInfo for array barcode."));
                            }

                            barcodes[j] = barcode;
                            try {
                                MicroArraySampleInfo designInfo = null;
                                // The identifier comes from the barcode. The last design in the
                                // returned array with that name is used unless it is listed as
                                // incomplete or corrupted; in that case, or when none exists, the
                                // loaded design files are searched instead.
                                designIdentifiers[j] = CGHUtil.getDesignIdentifier(barcode);
                                Design[] designFound = (Design[]) workSpace.getDesigns().getAllDesignsByName(designIdentifiers[j]);
                                HashSet incompleteEntityIds = PersistenceManager.getReference().getIncompleteEntities();
                                HashSet corruptedEntityIds = PersistenceManager.getReference().getCorruptedEntities();
                                if (designFound.length <= 0 || incompleteEntityIds.contains(designFound[designFound.length - 1].getId())
                                        || corruptedEntityIds.contains(designFound[designFound.length - 1].getId())) {
                                    Object[] object = CGHUtil.checkForDesign(designIdentifiers[j], designFiles);
                                    File file = (File) object[0];
                                    // A design found nowhere marks the import as not present with
                                    // message 30205, but the loop goes on, so later files are
                                    // still read.
                                    if (file == null) {
                                        workSpace.setImportArraysPresent(false);
                                        errorString = CGHMessages.getPattern(30205, new String[] { designIdentifiers[j] });
                                    } else {
                                        String designName = (String) object[1];
                                        String designType = (String) object[2];
                                        String isSnp = (String) object[3];
                                        String setSpecie = CGHUtil.getSpeciesForDesign(designName);
                                        // Adds the design name as a suffix unless it is already
                                        // there; for example 12345 and G3 give 12345_G3.
                                        if (!designIdentifiers[j].endsWith(designName))
                                            designIdentifiers[j] = designIdentifiers[j] + "_" + designName;
                                        CGHUtil.setDesignForImport(designFilePaths, designSpecies, designGenomes, designTypes, isSNPDesigns, designIdentifiers[j], file,
                                                designName, setSpecie, designType, isSnp);
                                    }

                                } else {
                                    // An existing design's id replaces the derived identifier.
                                    designIdentifiers[j] = designFound[designFound.length - 1].getId();
                                    designFound[designFound.length - 1].getGenomeBuild(); // get design genome build

                                }
                            } catch (CGHException ex) {
                                // A CGHException shows its own message and any other failure shows
                                // pattern 30777 for the identifier; both clear everything and stop
                                // the pass.
                                errorString = ex.getMessage();
                                if (!doNotShowDialog)
                                    JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);

                                clearAll();
                                return;
                            } catch (Exception ex) {
                                errorString = CGHMessages.getPattern(30777, new String[] { designIdentifiers[j] });
                                if (!doNotShowDialog)
                                    JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);

                                clearAll();
                                return;
                            }

                        }
                    } catch (HeadlessException e) {
                        // A HeadlessException is only logged and the file's processing continues.
                        objLogger.error(new CGHException(1000, e).toString());
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        // A missing or unreadable file is rethrown to the outer catch, which
                        // reports it with pattern 21382 naming that file and clears all
                        // parameters.
                        logger.error("File Not Found in Import Data Files Step ", e);
                        e.printStackTrace();
                        throw e;
                    } catch (IOException e) {
                        objLogger.error(new CGHException(1000, e).toString());
                        e.printStackTrace();
                        throw e;
                    }
                }

                // Base name of the file, used only to group arrays by barcode for the
                // informational log below.
                String arrayName = "NewMicroArray";
                if (null != targetMicroArrayFile) {
                    int index = targetMicroArrayFile.lastIndexOf(System.getProperty("file.separator"));
                    if (index > -1) {
                        arrayName = targetMicroArrayFile.substring(index + 1);
                        index = arrayName.lastIndexOf('.');
                        if (index > -1) {
                            arrayName = arrayName.substring(0, index);
                        }
                    } else {
                        arrayName = targetMicroArrayFile;
                    }
                }
                // Files grouped by barcode; a null barcode from an unreadable header forms its own
                // group.
                ArrayList array = barcodeArrays.get(barcode);
                if (array == null) {
                    array = new ArrayList();
                    barcodeArrays.put(barcode, array);
                }
                array.add(arrayName);

                String anObject = displayNames[j];
                MicroArray[] existingArray = workSpace.getMicroArrays().getAllMicroArraysWithThisName(anObject);

                // With importRemainingArrays set, rows whose name already exists are skipped here,
                // so they never get importFlag and drop out of the saved lists.
                if (existingArray != null && existingArray.length > 0 && importRemainingArrays == true)
                    continue;

                arrays.add(targetMicroArrayFile);
                // From here headers holds display names, while the path goes into arrays; the
                // polarity is copied from the old array captured above.
                headers[j] = displayNames[j];
                this.polarities[j] = polarities[j];
                importFlag[j] = true;

            } catch (Exception ex) {
                // Any other failure for a file aborts the whole pass with pattern 21382 and
                // clearAll; with one file j is 0, so both branches name the same file.
                if (headers.length > 1) {
                    workSpace.setImportArraysPresent(false);
                    errorString = CGHMessages.getPattern(21382, new String[] { headers[j] });
                    if (!doNotShowDialog)
                        JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);

                    clearAll();
                    return;
                } else if (headers.length > 0) {
                    workSpace.setImportArraysPresent(false);
                    errorString = CGHMessages.getPattern(21382, new String[] { headers[0] });
                    if (!doNotShowDialog)
                        JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);

                    clearAll();
                    return;
                }
            }
        }

        // Only logs barcodes shared by several files; sharing one does not block the import.
        Iterator<String> barcodeIter = barcodeArrays.keySet().iterator();
        ArrayList<String> arr = null;
        while (barcodeIter.hasNext()) {
            String barcode = barcodeIter.next();
            arr = barcodeArrays.get(barcode);
            if ((arr != null) && (arr.size() > 1)) {
                String logStr = CGHMessages.getMessage(10004);
                for (int k = 0; k < arr.size(); k++) {
                    logStr += " " + arr.get(k).toString();
                }
                logStr += " Arrays with same barcode\n";
                objLogger.info(logStr);
            }
        }

        // Collects the flagged rows into lists in their original relative order; the sample and
        // SAF lists take an entry only when their array reaches that index.
        ArrayList<String> headerNames = new ArrayList<String>();
        ArrayList<Integer> polarValue = new ArrayList<Integer>();
        ArrayList<String> barList = new ArrayList<String>();
        ArrayList<String> amaList = new ArrayList<String>();
        ArrayList<HashMap<String, MicroArraySampleInfo>> sampleInfoList = new ArrayList<HashMap<String, MicroArraySampleInfo>>();
        ArrayList<String> safRowsLst = new ArrayList<String>();
        ArrayList<String> redSmplLst = new ArrayList<String>();
        ArrayList<String> greenSmplLst = new ArrayList<String>();
        for (int k = 0; k < headers.length; k++) {
            if (null != headers[k] && headers[k].trim().length() != 0) {
                if (importFlag[k]) {

                    headerNames.add(headers[k]);
                    polarValue.add(this.polarities[k]);
                    barList.add(barcodes[k]);
                    amaList.add(designIdentifiers[k]);
                    sampleInfoList.add(sampleInfos[k]);
                    if (null != mappedSAFRows && k < mappedSAFRows.length)
                        safRowsLst.add(mappedSAFRows[k]);
                    if ((null != greenSamples) && k < greenSamples.length)
                        greenSmplLst.add(greenSamples[k]);
                    if ((null != redSamples) && k < redSamples.length)
                        redSmplLst.add(redSamples[k]);
                }
            }

        }
        // Nothing left to import: every list parameter is blanked, the table is rebuilt empty and
        // the state is reset.
        if (headerNames.size() == 0) {
            CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", "");
            CGHUtil.saveParameterInCurrentWorkflow(502, "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String", "");
            CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", "");
            CGHUtil.saveParameterInCurrentWorkflow(504, "WF_BARCODES_FE_IMPORT", "WF_BARCODES_FE_IMPORT", "String", "");
            CGHUtil.saveParameterInCurrentWorkflow(505, "WF_AMADIDS_FE_IMPORT", "WF_AMADIDS_FE_IMPORT", "String", "");
            CGHUtil.saveParameterInCurrentWorkflow(506, "WF_SAMPLEINFOS_FE_IMPORT", "WF_SAMPLEINFOS_FE_IMPORT", "String", "");
            CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", "");
            CGHUtil.saveParameterInCurrentWorkflow(509, "WF_FE_IMPORT_GREEN_SAMPLE", "WF_FE_IMPORT_GREEN_SAMPLE", "String", "");
            CGHUtil.saveParameterInCurrentWorkflow(510, "WF_FE_IMPORT_RED_SAMPLE", "WF_FE_IMPORT_RED_SAMPLE", "String", "");
            CGHUtil.saveParameterInCurrentWorkflow(510, "WF_FE_FILES_MAPPED_SAF_ROW", "WF_FE_FILES_MAPPED_SAF_ROW", "String", "");
            editColumnsDialog(arrays.toArray(new String[0]), false);
            workSpace.setImportArraysPresent(false);
            enableSaveButton();
            reSetAll();
        }
        if (headerNames.size() != 0) {

            // Each list is joined with its last element added after the loop, so none ends with
            // '|'. headers goes back to holding paths for the rows kept.
            String arrayPathList = "", headerList = "", polarList = "", backList = "", amaIdList = "", sampleInfoListStr = "", safRowNames = "", greenSampleList = "",
                    redSampleList = "";
            int tempCounter = arrays.size();

            for (int k = 0; k < tempCounter - 1; k++) {
                arrayPathList += arrays.get(k).toString() + "|";
            }
            arrayPathList += arrays.get(tempCounter - 1);
            headers = arrays.toArray(new String[0]);

            tempCounter = headerNames.size();
            for (int k = 0; k < tempCounter - 1; k++) {
                headerList += headerNames.get(k).toString() + "|";
            }
            headerList += headerNames.get(tempCounter - 1);

            if (null != polarValue) {
                tempCounter = polarValue.size();
                this.polarities = new int[tempCounter];
                // this.polarities is rebuilt to match the kept rows, for example {1, -1, 1} with
                // the middle row skipped becomes {1, 1}.
                for (int k = 0; k < tempCounter - 1; k++) {
                    if (polarValue.get(k) != null) {
                        this.polarities[k] = polarValue.get(k).intValue();
                        polarList += polarValue.get(k).toString() + "|";
                    }
                }
                polarList += polarValue.get(tempCounter - 1);
                this.polarities[tempCounter - 1] = polarValue.get(tempCounter - 1);
            }
            if (null != safRowsLst && safRowsLst.size() > 0) {
                tempCounter = safRowsLst.size();
                mappedSAFRows = new String[tempCounter];
                for (int k = 0; k < tempCounter - 1; k++) {
                    mappedSAFRows[k] = safRowsLst.get(k);
                    safRowNames += mappedSAFRows[k] + "|";
                }
                safRowNames += safRowsLst.get(tempCounter - 1);
                mappedSAFRows[tempCounter - 1] = safRowsLst.get(tempCounter - 1);
            }
            // Green Sample
            if (null != greenSmplLst && greenSmplLst.size() > 0) {
                tempCounter = greenSmplLst.size();
                greenSamples = new String[tempCounter];
                for (int k = 0; k < tempCounter - 1; k++) {
                    greenSamples[k] = greenSmplLst.get(k);
                    greenSampleList += greenSamples[k] + "|";
                }
                greenSampleList += greenSmplLst.get(tempCounter - 1);
                greenSamples[tempCounter - 1] = greenSmplLst.get(tempCounter - 1);
            }
            // Red Sample
            if (null != redSmplLst && redSmplLst.size() > 0) {
                tempCounter = redSmplLst.size();
                redSamples = new String[tempCounter];
                for (int k = 0; k < tempCounter - 1; k++) {
                    redSamples[k] = redSmplLst.get(k);
                    redSampleList += redSamples[k] + "|";
                }
                redSampleList += redSmplLst.get(tempCounter - 1);
                redSamples[tempCounter - 1] = redSmplLst.get(tempCounter - 1);
            }
            if (barList != null) {
                tempCounter = barList.size();
                for (int k = 0; k < tempCounter - 1; k++) {
                    if (barList.get(k) != null) {
                        backList += barList.get(k).toString() + "|";
                    }
                }
                backList += barList.get(tempCounter - 1);
                barcodes = barList.toArray(new String[0]);
            }
            if (amaList != null) {
                tempCounter = amaList.size();
                for (int k = 0; k < tempCounter - 1; k++) {
                    if (amaList.get(k) != null) {
                        amaIdList += amaList.get(k).toString() + "|";
                    }
                }
                amaIdList += amaList.get(tempCounter - 1);
                designIdentifiers = amaList.toArray(new String[0]);
            }

            // Sample info text format: "key%name/type/value" entries joined by "####", arrays
            // joined by '|', and the text "null" for a missing map. Example: one map {k1: (n, t,
            // v)} gives "k1%n/t/v".
            if (sampleInfoList != null) {
                tempCounter = sampleInfoList.size();
                for (int k = 0; k < tempCounter - 1; k++) {
                    HashMap<String, MicroArraySampleInfo> microArraySampleInfoMap = sampleInfoList.get(k);
                    if (null == microArraySampleInfoMap) {
                        sampleInfoListStr += "null";
                    } else if (microArraySampleInfoMap.size() > 0) {
                        for (Iterator it1 = microArraySampleInfoMap.keySet().iterator(); it1.hasNext();) {
                            Object keyObj = it1.next();
                            if (keyObj != null) {
                                MicroArraySampleInfo microArraySampleInfo = microArraySampleInfoMap.get(keyObj);
                                if (null != microArraySampleInfo) {
                                    sampleInfoListStr += keyObj.toString() + "%" + microArraySampleInfo.name + "/" + microArraySampleInfo.type + "/"
                                            + microArraySampleInfo.value + "####";
                                }
                            }
                        }
                        sampleInfoListStr = sampleInfoListStr.substring(0, sampleInfoListStr.lastIndexOf("####"));
                    }
                    sampleInfoListStr += "|";

                }
                HashMap<String, MicroArraySampleInfo> microArraySampleInfoMap = sampleInfoList.get(tempCounter - 1);
                if (null != microArraySampleInfoMap) {
                    for (Iterator it1 = microArraySampleInfoMap.keySet().iterator(); it1.hasNext();) {
                        Object keyObj = it1.next();
                        MicroArraySampleInfo microArraySampleInfo = microArraySampleInfoMap.get(keyObj);
                        sampleInfoListStr += keyObj.toString() + "%" + microArraySampleInfo.name + "/" + microArraySampleInfo.type + "/" + microArraySampleInfo.value
                                + "####";
                    }
                    sampleInfoListStr = sampleInfoListStr.substring(0, sampleInfoListStr.lastIndexOf("####"));
                } else {
                    sampleInfoListStr += "null";
                }
            }

            System.out.println("IMPORT ARRAYS LIST: " + headerList);
            // WF_FILES_FE_IMPORT is saved before saveChangedArrayNameList runs, because that
            // method reads the paths back from this parameter by position.
            CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", arrayPathList);
            CGHUtil.saveParameterInCurrentWorkflow(502, "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String", headerList);
            CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", polarList);
            CGHUtil.saveParameterInCurrentWorkflow(504, "WF_BARCODES_FE_IMPORT", "WF_BARCODES_FE_IMPORT", "String", backList);
            CGHUtil.saveParameterInCurrentWorkflow(505, "WF_AMADIDS_FE_IMPORT", "WF_AMADIDS_FE_IMPORT", "String", amaIdList);
            CGHUtil.saveParameterInCurrentWorkflow(506, "WF_SAMPLEINFOS_FE_IMPORT", "WF_SAMPLEINFOS_FE_IMPORT", "String", sampleInfoListStr);
            CGHUtil.saveParameterInCurrentWorkflow(509, "WF_FE_IMPORT_GREEN_SAMPLE", "WF_FE_IMPORT_GREEN_SAMPLE", "String", greenSampleList);
            CGHUtil.saveParameterInCurrentWorkflow(510, "WF_FE_IMPORT_RED_SAMPLE", "WF_FE_IMPORT_RED_SAMPLE", "String", redSampleList);
            CGHUtil.saveParameterInCurrentWorkflow(510, "WF_FE_FILES_MAPPED_SAF_ROW", "WF_FE_FILES_MAPPED_SAF_ROW", "String", safRowNames);
            // Rebuilds CHANGE_ARRAY_NAMES from the display names of the kept rows combined with
            // their stored paths.
            saveChangedArrayNameList(headerNames.toArray(new String[0]));

            String changedNamesParam = CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES");

            // The table is rebuilt from the name-adjusted paths, so the name column shows the
            // display names.
            if (changedNamesParam != null && changedNamesParam.length() >= 1) {
                String[] fileNames = CGHUtil.convertPipeSeperatedStringToStringArray(changedNamesParam);
                editColumnsDialog(fileNames, false);
            } else {
                editColumnsDialog(arrays.toArray(new String[0]), false);
            }

        }
        // Runs on both the empty and non-empty paths so the design file list follows the rows that
        // remain.
        removeNotNeededDesignFilePaths();
    }

    private void removeArrayNameFromChangedArrayNames(ArrayList<String> arrayNamesToReplace) {
        // For each name the first stored entry containing it anywhere is removed, matching by
        // substring; the rest are saved in their original order.
        String[] arrList = convertStringValueToStringArrayOfCWF("CHANGE_ARRAY_NAMES");
        ArrayList<String> lstToR = new ArrayList<String>();
        for (int i = 0; i < arrayNamesToReplace.size(); i++) {
            String string = arrayNamesToReplace.get(i);
            for (int j = 0; j < arrList.length; j++) {
                if (arrList[j].lastIndexOf(string) != -1) {
                    lstToR.add(arrList[j]);
                    break;
                }
            }
        }
        String[] newArrList = new String[arrList.length - lstToR.size()];
        int newIdx = 0;
        for (int i = 0; i < arrList.length; i++) {
            if (!lstToR.contains(arrList[i])) {
                newArrList[newIdx++] = arrList[i];
            }
        }
        CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", convertArrayToString(newArrList));
    }

    /**
     * Used on every hard failure: blanks the array and design parameters, resets memory, empties
     * the table and leaves the workspace flag false.
     */
    private void clearAll() {
        workSpace.setImportArraysPresent(false);

        CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(502, "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(504, "WF_BARCODES_FE_IMPORT", "WF_BARCODES_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(505, "WF_AMADIDS_FE_IMPORT", "WF_AMADIDS_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(506, "WF_SAMPLEINFOS_FE_IMPORT", "WF_SAMPLEINFOS_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(507, "CHANGE_ARRAY_NAMES_FLAG", "CHANGE_ARRAY_NAMES_FLAG", "String", "false");
        CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(509, "WF_FE_IMPORT_GREEN_SAMPLE", "WF_FE_IMPORT_GREEN_SAMPLE", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(510, "WF_FE_IMPORT_RED_SAMPLE", "WF_FE_IMPORT_RED_SAMPLE", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(510, "WF_FE_FILES_MAPPED_SAF_ROW", "WF_FE_FILES_MAPPED_SAF_ROW", "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(701, "WF_FILES_DESIGN_IMPORT", "WF_FILES_DESIGN_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(515, "WF_DESIGN_FILE_PATHS", "WF_DESIGN_FILE_PATHS", "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(801, "WF_DESIGN_TYPES", "WF_DESIGN_TYPES", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(801, "WF_IS_SNP_DESIGNS", "WF_IS_SNP_DESIGNS", "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(801, "WF_AXON_DESIGN_SPECIES", "WF_AXON_DESIGN_SPECIES", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(801, "WF_AXON_DESIGN_GENOMES", "WF_AXON_DESIGN_GENOMES", "String", "");

        reSetAll();
        ((ImportFEFilesTableModel) experimentTable.getModel()).clearTable();
        experimentTable.repaint();
    }

    public String getErrorString() {
        // Returns the last validation message, or message 30215 when none was recorded.
        if (null == errorString)
            return CGHMessages.getMessage(30215);
        else
            return errorString;
    }

    /**
     * <p/>
     * Validate runtime parameters @return true if valid
     */
    public boolean validateParmetersOnRun() {
        // Runs the same checks as validateParmeters. With RDBMS persistence, rows whose design
        // status is NOT_ALLOWED are then dropped from every list; a "Not Present" status leaves
        // the flag as setParameters set it. On success it also stores how SAF rows are mapped, by
        // barcode or by the user's choices.
        errorString = null;
        CGHUIManager.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            String fileNamesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
            if ((fileNamesStr != null) && (fileNamesStr.length() >= 1)) {
                headers = CGHUtil.convertPipeSeperatedStringToStringArray(fileNamesStr);
            } else {
                ((ImportFEFilesTableModel) experimentTable.getModel()).clearTable();
                workSpace.setImportArraysPresent(false);
                reSetAll();
            }
            setParameters(true);

            if (!workSpace.isImportArraysPresent()) {
                return false;
            }
            int total = experimentTable.getRowCount();
            if (AbstractPersistenceType.getInstance().isRDBMS()) {
                if (total > 0) {
                    int selectedCount = 0;
                    boolean areAllSelected = true;
                    // Per-row keep flags, passed to deleteNotAllowedDesign when some rows must go.
                    boolean[] selectedColumns = new boolean[total];
                    // The design status column, shifted by 2 with the SAF columns, is the column
                    // whose value is compared with "Not Allowed" and "Not Present". A null cell
                    // there throws.
                    int allowedTablecolumn = DESIGN_STATUS_COL_INDEX;
                    if (DyeFlipDialog.isUseFourCol()) {
                        allowedTablecolumn = DESIGN_STATUS_COL_INDEX + 2;
                    }
                    for (int i = 0; i < total; i++) {
                        String stauts = (String) experimentTable.getValueAt(i, allowedTablecolumn);

                        if (stauts.equalsIgnoreCase(NOT_ALLOWED)) {
                            selectedColumns[i] = false;
                        } else {
                            selectedCount++;
                            selectedColumns[i] = true;
                            if (stauts.equalsIgnoreCase("Not Present")) {
                                areAllSelected = false;
                            }
                        }
                    }
                    // If every row is NOT_ALLOWED there is nothing to run: message 31147 and a
                    // full reset.
                    if (selectedCount == 0) {
                        resetPanelParameter();
                        errorString = CGHMessages.getMessage(31147);
                        clearAll();
                        return false;
                    }
                    // Some rows are NOT_ALLOWED: message 31148 is shown and kept as errorString,
                    // only the flagged positions are written back for each listed parameter, and
                    // the table is rebuilt.
                    if (selectedCount != selectedColumns.length) {
                        // LinkedHashMap keeps the listed order; each value holds the id, name and
                        // type passed through to saveParameterInCurrentWorkflow.
                        LinkedHashMap<String, Object[]> listofParam = new LinkedHashMap<String, Object[]>();
                        listofParam.put("WF_FILES_FE_IMPORT", new Object[] { 501, "WF_FILES_FE_IMPORT", "String" });
                        listofParam.put("WF_HEADERS_FE_IMPORT", new Object[] { 502, "WF_HEADERS_FE_IMPORT", "String" });
                        listofParam.put("WF_POLARITIES_FE_IMPORT", new Object[] { 503, "WF_POLARITIES_FE_IMPORT", "String" });
                        listofParam.put("WF_BARCODES_FE_IMPORT", new Object[] { 504, "WF_BARCODES_FE_IMPORT", "String" });
                        listofParam.put("WF_AMADIDS_FE_IMPORT", new Object[] { 505, "WF_AMADIDS_FE_IMPORT", "String" });
                        listofParam.put("WF_SAMPLEINFOS_FE_IMPORT", new Object[] { 506, "WF_SAMPLEINFOS_FE_IMPORT", "String" });
                        listofParam.put("CHANGE_ARRAY_NAMES", new Object[] { 508, "CHANGE_ARRAY_NAMES", "String" });
                        listofParam.put("WF_FE_IMPORT_GREEN_SAMPLE", new Object[] { 509, "WF_FE_IMPORT_GREEN_SAMPLE", "String" });
                        listofParam.put("WF_FE_IMPORT_RED_SAMPLE", new Object[] { 510, "WF_FE_IMPORT_RED_SAMPLE", "String" });
                        listofParam.put("WF_FE_FILES_MAPPED_SAF_ROW", new Object[] { 510, "WF_FE_FILES_MAPPED_SAF_ROW", "String" });
                        JOptionPane.showMessageDialog(CGHUIManager.frame, errorString = CGHMessages.getMessage(31148));
                        deleteNotAllowedDesign(listofParam, selectedColumns);
                        editColumnsDialog(convertStringValueToStringArrayOfCWF("CHANGE_ARRAY_NAMES"), false);
                    }
                    if (areAllSelected) {
                        workSpace.setImportArraysPresent(true);
                    }
                }
            }
            if (!workSpace.isImportArraysPresent()) {
                return false;
            } else if (!validateGemoneBuild()) {
                errorString = CGHMessages.getPattern(30777, new String[0]);
                return false;
            }
            CGHUtil.setWorkSpacesKeysForDesignImport(designFilePaths, designSpecies, designGenomes, designTypes, isSNPDesigns);

            // In four-column mode the map pairs each checked row's name with its chosen SAF row,
            // joined by "####"; example: rows (A, checked, R1) and (B, unchecked) give "A|R1".
            if (DyeFlipDialog.isUseFourCol()) {
                CGHUtil.saveParameterInCurrentWorkflow(531, "USE_BARCODE_TO_MAP_SAF_ROWS", "USE_BARCODE_TO_MAP_SAF_ROWS", "boolean", "false");

                String SAFMapHeaderName = "";
                for (int i = 0; i < total; i++) {
                    Object val = experimentTable.getValueAt(i, 2);
                    if ((null != val) && ((Boolean) val)) {
                        SAFMapHeaderName = SAFMapHeaderName + (String) experimentTable.getValueAt(i, 0) + "|" + experimentTable.getValueAt(i, 3) + "####";
                    }
                }
                if (SAFMapHeaderName.length() > 0) {
                    SAFMapHeaderName = SAFMapHeaderName.substring(0, SAFMapHeaderName.lastIndexOf("####"));
                }
                CGHUtil.saveParameterInCurrentWorkflow(532, "HEADER_SAF_ROW_DISPLAY_NAME_MAP", "HEADER_SAF_ROW_DISPLAY_NAME_MAP", "String",
                        SAFMapHeaderName);
            } else // default save
            {
                // Without SAF columns, mapping by barcode is turned on and any earlier manual map
                // is blanked.
                CGHUtil.saveParameterInCurrentWorkflow(531, "USE_BARCODE_TO_MAP_SAF_ROWS", "USE_BARCODE_TO_MAP_SAF_ROWS", "boolean", "true");
                CGHUtil.saveParameterInCurrentWorkflow(532, "HEADER_SAF_ROW_DISPLAY_NAME_MAP", "HEADER_SAF_ROW_DISPLAY_NAME_MAP", "String", "");
            }

            return true;
        } finally {
            CGHUIManager.frame.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Keeps only the positions flagged true in each listed parameter. Positions beyond a list's
     * length are skipped for that list.
     */
    private void deleteNotAllowedDesign(LinkedHashMap<String, Object[]> listofParam, boolean[] selectedRow) {
        // Example: flags {true, false, true} on "a|b|c" give "a|c". Afterwards the in-memory
        // design, sample and SAF arrays are re-read so they match the filtered parameters.
        Object[] values = null;
        String[] keys = listofParam.keySet().toArray(new String[0]);
        for (int i = 0; i < keys.length; i++) {
            String joinedValues = "";
            String[] valArr = convertStringValueToStringArrayOfCWF(keys[i]);
            for (int j = 0; j < selectedRow.length; j++) {
                if (selectedRow[j] && valArr != null && j < valArr.length)
                    joinedValues += valArr[j] + "|";
            }
            if (joinedValues.length() > 0 && joinedValues.endsWith("|")) {
                joinedValues = joinedValues.substring(0, joinedValues.length() - 1);
            }
            values = listofParam.get(keys[i]);
            CGHUtil.saveParameterInCurrentWorkflow((Integer) values[0], keys[i], (String) values[1], (String) values[2], joinedValues);
        }
        designIdentifiers = convertStringValueToStringArrayOfCWF("WF_AMADIDS_FE_IMPORT");
        greenSamples = convertStringValueToStringArrayOfCWF("WF_FE_IMPORT_GREEN_SAMPLE");
        redSamples = convertStringValueToStringArrayOfCWF("WF_FE_IMPORT_RED_SAMPLE");
        mappedSAFRows = convertStringValueToStringArrayOfCWF("WF_FE_FILES_MAPPED_SAF_ROW");

    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * The first call stores the build and returns true; later calls return true only for the same
     * build, ignoring case. Example: "hg19" stores it, "HG19" then gives true and "hg18" gives
     * false.
     */
    public boolean setGemoneBuild(String genomeBuild) {
        if (null != this.genomeBuild && this.genomeBuild.equalsIgnoreCase(genomeBuild)) {
            return true;
        } else if (null == this.genomeBuild) {
            this.genomeBuild = genomeBuild;
            return true;
        }
        return false;
    }

    public void updatedPolarity(int row, Integer val) {
        // The row must be within polarities; there is no bounds check.
        polarities[row] = val;
    }

    public void setSelectedSAFROW(int row, Object val) {
        // Needs mappedSAFRows to cover the row; the whole list is then saved so the parameter
        // matches the edit.
        mappedSAFRows[row] = val.toString();
        CGHUtil.saveParameterInCurrentWorkflow(510, "WF_FE_FILES_MAPPED_SAF_ROW", "WF_FE_FILES_MAPPED_SAF_ROW", "String",
                CGHUtil.convertArrayToString(mappedSAFRows));
    }

    public void updatedParamValue(int row, String val, String paramName) {
        // The parameter name is matched ignoring case; other names are ignored. A row beyond the
        // array is logged and nothing is saved.
        if (paramName.equalsIgnoreCase("WF_FE_IMPORT_GREEN_SAMPLE")) {
            if ((null != greenSamples) && (greenSamples.length > row)) {
                this.greenSamples[row] = val;
                CGHUtil.saveParameterInCurrentWorkflow(509, "WF_FE_IMPORT_GREEN_SAMPLE", "WF_FE_IMPORT_GREEN_SAMPLE", "String",
                        CGHUtil.convertArrayToString(greenSamples));
            } else {
                objLogger.error("greenSamples should not be null if row present");
            }
        } else if (paramName.equalsIgnoreCase("WF_FE_IMPORT_RED_SAMPLE")) {
            if ((null != redSamples) && (redSamples.length > row)) {
                this.redSamples[row] = val;
                CGHUtil.saveParameterInCurrentWorkflow(510, "WF_FE_IMPORT_RED_SAMPLE", "WF_FE_IMPORT_RED_SAMPLE", "String",
                        CGHUtil.convertArrayToString(redSamples));
            } else {
                objLogger.error("redSamples should not be null if row present");
            }
        }
    }

    /**
     * One label paints every cell in the columns that use it, so each branch must set any text or
     * icon it changes; leftovers from the previous cell show otherwise.
     */
    static class MyLabelRenderer extends JLabel implements TableCellRenderer {

        public MyLabelRenderer() {
            super();

        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelect, boolean isFocus, int row, int col) {
            // The icon is loaded from a resource next to Navigator on every paint and is shown
            // only in status cells.
            ImageIcon icon = new ImageIcon(Navigator.class.getResource("delete.gif"));
            if (null != value) {
                // In four-column mode column 3 is the SAF name; it shows only when the checkbox in
                // column 2 is ticked, and the literal "null" is not shown.
                if (col == 3 && DyeFlipDialog.isUseFourCol()) {
                    if ((Boolean) table.getValueAt(row, col - 1)) {
                        String cellText = value.toString();
                        if (!cellText.equalsIgnoreCase("null"))
                            setText(cellText);
                    }
                } else {
                    String cellText = value.toString();
                    if (cellText.equalsIgnoreCase("null"))
                        cellText = "";
                    setText(cellText);
                    // Both status positions are checked, 6 for seven columns and 8 for nine, so
                    // NOT_FOUND gets the icon in either layout.
                    if (col == DESIGN_STATUS_COL_INDEX || col == DESIGN_STATUS_COL_INDEX + 2) {
                        if (cellText.equalsIgnoreCase(NOT_FOUND))
                            setIcon(icon);
                        else
                            setIcon(null);
                    }
                }
            }
            this.setOpaque(true);
            // Whole-row highlight through isRowSelected, because cell selection would otherwise
            // highlight a single cell.
            if (isRowSelected(table, row)) {
                this.setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                this.setForeground(table.getForeground());
                this.setBackground(table.getBackground());
            }

            return this;
        }
    }

    static class MyTextFieldRenderer extends JTextField implements TableCellRenderer {

        public MyTextFieldRenderer() {
            super();
        }

        /**
         * The value is cast to String; only column 0, the display name, is drawn as editable.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelect, boolean isFocus, int row, int col) {
            setText((String) value);
            if (col == 0)
                setEditable(true);
            else
                setEditable(false);
            if (isRowSelected(table, row)) {
                this.setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                this.setForeground(table.getForeground());
                this.setBackground(table.getBackground());
            }

            return this;
        }
    }

    static class MyTextFieldEditor extends DefaultCellEditor {
        public MyTextFieldEditor() {
            super(new JTextField());
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            JTextField tf = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
            tf.setText(tf.getText());
            return tf;
        }
    }

    /**
     * Inner rather than static because it reads the panel's barcodes and headers to decide if the
     * row's SAF checkbox may be used.
     */
    public class MyCheckBoxRenderer extends JCheckBox implements TableCellRenderer {

        public MyCheckBoxRenderer() {
            super();
            setText(CGHMessages.getMessage(31232));
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            setEnabled(DyeFlipDialog.getEnabledVal(DyeFlipDialog.getBarcode(row, barcodes, headers[row])));
            // The cell value must be a Boolean; it sets the tick.
            setSelected(((Boolean) value).booleanValue());
            setOpaque(true);
            if (isRowSelected(table, row)) {
                this.setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                this.setForeground(table.getForeground());
                this.setBackground(table.getBackground());
            }
            return this;
        }
    }

    public class MyCheckBoxEditor extends DefaultCellEditor {
        JCheckBox cb = null;

        public MyCheckBoxEditor(JCheckBox cb) {
            super(cb);
            this.cb = cb;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Shows the same checkbox for every edit, ticked from the cell's Boolean value.
            cb.setSelected(((Boolean) value).booleanValue());
            return cb;
        }
    }

    /**
     * Inner because the SAF column needs the panel's barcodes and headers to list matching SAF
     * rows.
     */
    public class MyComboBoxRenderer extends JComboBox implements TableCellRenderer {

        public MyComboBoxRenderer(String[] items) {
            super(items);
        }

        public MyComboBoxRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelect, boolean isFocus, int row, int column) {

            // The SAF column is recognised by its header text, which setTreeModel takes from
            // message 31233.
            String colText = (String) table.getColumnModel().getColumn(column).getHeaderValue();
            if (colText.equalsIgnoreCase(CGHMessages.getMessage(31233))) {
                // Refilled on every paint with the SAF display names for the row's barcode. It is
                // enabled only when the checkbox in column 2 is ticked, and it is disabled when no
                // SAF row matches.
                this.removeAllItems();
                ArrayList<SAFRowData> safRowResult = DyeFlipDialog.getSAFRowFor(DyeFlipDialog.getBarcode(row, barcodes, headers[row]));
                if (null != safRowResult && safRowResult.size() > 0) {
                    for (int i = 0; i < safRowResult.size(); i++) {
                        this.addItem(safRowResult.get(i).getOtherValues("Global Display Name"));
                    }
                    boolean enableVal = (Boolean) table.getValueAt(row, 2);
                    if (enableVal) {
                        Object objSelected = table.getValueAt(row, column);
                        if (null != objSelected) {
                            this.setSelectedItem(objSelected);
                        } else {
                            // With nothing chosen, the first SAF name is written into this cell,
                            // so later paints find it already set.
                            table.setValueAt(this.getItemAt(0), row, column);
                        }
                        setEnabled(true);
                    } else {
                        setEnabled(false);
                    }
                } else {
                    setEnabled(false);
                }

            } else {
                // In other columns the value is simply selected among the existing items.
                setSelectedItem(value);
            }
            return this;
        }
    }

    /**
     * Combo editor for dye flip, samples and SAF choice; the SAF column's item list depends on the
     * row, so it is rebuilt at each edit.
     */
    public class MyComboBoxEditor extends DefaultCellEditor {
        public MyComboBoxEditor(final JComboBox cb) {
            super(cb);
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            JComboBox jcb = (JComboBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
            String colText = (String) table.getColumnModel().getColumn(column).getHeaderValue();
            if (colText.equalsIgnoreCase(CGHMessages.getMessage(31233))) {
                // Filled with the SAF names for the row's barcode; the cell value is selected only
                // when the row's checkbox in column 2 is ticked.
                jcb.removeAllItems();
                ArrayList<SAFRowData> safRowResult = DyeFlipDialog.getSAFRowFor(DyeFlipDialog.getBarcode(row, barcodes, headers[row]));
                if (null != safRowResult && safRowResult.size() > 0) {
                    for (int i = 0; i < safRowResult.size(); i++) {
                        jcb.addItem(safRowResult.get(i).getOtherValues("Global Display Name"));
                    }
                    boolean enableVal = (Boolean) table.getValueAt(row, 2);
                    if (enableVal) {
                        jcb.setSelectedItem(value);
                    }
                }
            } else {
                jcb.setSelectedItem(value);
            }
            return jcb;
        }
    }
}
