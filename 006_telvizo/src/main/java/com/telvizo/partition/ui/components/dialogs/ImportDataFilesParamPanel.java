/*
 * Provides a Swing parameter panel where the user picks .gz data files for import, names each
 * resulting array and picks a file format, all in a two-column table. The selection lives in
 * pipe-separated workflow parameters that are read and written through CGHUtil. The add and remove
 * buttons, table edits and initParamValue each rebuild the table from those parameters through
 * editColumnsDialog, so the stored values, not the fields, are where every view starts.
 * setParameters validates the list: it reads the first three lines of each file to get sample info
 * and a barcode, and derives a design identifier from the barcode. It checks names, designs,
 * genome build and clashes with existing arrays, asks the user how to settle conflicts, and writes
 * the accepted rows back as parallel pipe-separated lists. The workspace's import-arrays-present
 * flag carries the outcome to validateParmeters and validateParmetersOnRun, while dirty and the
 * optional manager report every change.
 */
package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class ImportDataFilesParamPanel implements com.telvizo.chip.ui.components.dialogs.IParameterDialog {

    /**
     * logger for this class
     */
    private static Logger logger = Logger.getLogger(ImportDataFilesParamPanel.class.getName());
    /**
     * Root panel built once by the constructor and handed out by getPanelParameter.
     */
    private JPanel jp;
    /**
     * May stay null; every notifyParamterChange call in this class checks it first.
     */
    private ParameterDialogManager mgr;
    /**
     * Set whenever a workflow parameter is changed from this panel; read through isDirty and
     * cleared only through setDirty.
     */
    private boolean dirty;
    /**
     * Workspace singleton; its import-arrays-present flag is the result that the validate methods
     * return.
     */
    private WorkSpace workSpace = WorkSpace.getInstance();

    GridBagLayout bottomGridBagLayout = new GridBagLayout();
    JButton addButton = new JButton();
    JButton removeButton = new JButton();
    JCheckBox overwrite = new JCheckBox();
    JPanel bottomPanel = new JPanel();
    JScrollPane tableScrollPane;
    JTable experimentTable = new JTable();
    /**
     * Full file paths parsed from WF_FILES_FE_IMPORT, one per table row; setParameters replaces
     * accepted entries with the table names and sets skipped ones to null.
     */
    String[] headers = null;
    /**
     * Parallel to headers; setParameters marks a row true only when it passed every check, and
     * only those rows are saved.
     */
    boolean[] importFlag = null;
    /**
     * Format codes per row: 1 stands for the first format label, -1 for the second (see the
     * encoding in setParameters and MyTableModel.setValueAt).
     */
    int[] polarities = null;
    /**
     * barcodes, designIdentifiers and sampleInfos are parallel to headers and are refilled by
     * setParameters on each run.
     */
    String[] barcodes = null;
    String[] designIdentifiers = null;
    HashMap[] sampleInfos = null;
    /**
     * Mirrors the overwrite checkbox and WS_OVER_WRITE_IMPORT_FILES; when true, name clashes with
     * existing arrays lead to result invalidation instead of a prompt.
     */
    boolean overwriteArrays = false;
    /**
     * Set only after the user chooses to continue past name clashes; setParameters then skips,
     * rather than imports, each row whose name already exists.
     */
    boolean importRemainingArrays = false;
    /**
     * Labels of the format column. Encoding compares only with index 1, so "Eland_V2" becomes -1
     * and any other label, including "Maq" and "Other", becomes 1.
     */
    String[] polarityValues = { "Eland_V1", "Eland_V2", "Maq", "Other" };
    /**
     * Genome build of the first design seen since the last clear; setGemoneBuild refuses a design
     * with a different build.
     */
    private String genomeBuild = null;
    /**
     * Message from the last setParameters run; getErrorString substitutes a generic message while
     * it is null.
     */
    private String errorString;

    /**
     * Constructor
     */
    public ImportDataFilesParamPanel() {
        // init builds the components before initListeners attaches handlers to the same buttons
        // and checkbox.
        jp = new JPanel();
        this.init(jp);
        this.initListeners();
    }

    /**
     * Initializes Listeners for user actions
     */
    public void initListeners() {
        // Add opens the file chooser, which appends files and validates at once.
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                popupFileChooser();
            }
        });
        // Remove either clears everything or deletes the selected rows from each stored pipe list,
        // then rebuilds the table.
        removeButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                String[] changedNames = null;
                int[] selectedRows;
                String[] headers = ImportDataFilesParamPanel.this.headers;
                selectedRows = experimentTable.getSelectedRows();
                // No selection means nothing to remove.
                if ((selectedRows == null) || (selectedRows.length <= 0)) {
                    return;
                } else if (!((CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT").length() >= 1) && (ImportDataFilesParamPanel.this.headers != null) && (selectedRows.length != ImportDataFilesParamPanel.this.headers.length))) {
                    // Empties all seven import parameters so nothing of the old selection survives
                    // a later initParamValue.
                    CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", "");
                    CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", "");
                    CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", "");
                    CGHUtil.saveParameterInCurrentWorkflow(502, "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String", "");
                    CGHUtil.saveParameterInCurrentWorkflow(504, "WF_BARCODES_FE_IMPORT", "WF_BARCODES_FE_IMPORT", "String", "");
                    CGHUtil.saveParameterInCurrentWorkflow(505, "WF_AMADIDS_FE_IMPORT", "WF_AMADIDS_FE_IMPORT", "String", "");
                    CGHUtil.saveParameterInCurrentWorkflow(506, "WF_SAMPLEINFOS_FE_IMPORT", "WF_SAMPLEINFOS_FE_IMPORT", "String", "");
                    ((MyTableModel) experimentTable.getModel()).clearTable();
                    ImportDataFilesParamPanel.this.headers = null;
                    editColumnsDialog(ImportDataFilesParamPanel.this.headers);
                    // Allows the next set of files to establish a new genome build.
                    genomeBuild = null;
                    dirty = true;
                    if (mgr != null) {
                        mgr.notifyParamterChange();
                    }
                } else {
                    // Partial removal: load the stored lists into arrays whose indices match the
                    // table rows.
                    String parameterValues = null;
                    // files_parsed stays null if no file list is stored, and then only headers is
                    // edited below.
                    String[] files_parsed = null;
                    if ((CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT").length() >= 1)) {
                        parameterValues = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
                        StringTokenizer st_headers = new StringTokenizer(parameterValues, "|");
                        String[] headers_parsed = new String[st_headers.countTokens()];
                        int j = 0;
                        while (st_headers.hasMoreElements()) {
                            headers_parsed[j] = (String) st_headers.nextElement();
                            j++;
                        }
                        files_parsed = headers_parsed;
                    }
                    // Polarity codes are kept as strings here because they are only rejoined, not
                    // evaluated.
                    String[] polarity_amr = null;
                    if ((CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT").length() >= 1)) {
                        String parameterValues1 = CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT");
                        StringTokenizer st_polarities = new StringTokenizer(parameterValues1, "|");
                        polarity_amr = new String[st_polarities.countTokens()];
                        int j = 0;
                        while (st_polarities.hasMoreElements()) {
                            polarity_amr[j] = (String) st_polarities.nextElement();
                            j++;
                        }
                    }
                    // The changed-name list holds the user's names as full paths, in the same
                    // order as the file list.
                    if ((CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES").length() >= 1)) {
                        parameterValues = CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES");
                        StringTokenizer st_headers = new StringTokenizer(parameterValues, "|");
                        changedNames = new String[st_headers.countTokens()];
                        int j = 0;
                        while (st_headers.hasMoreElements()) {
                            changedNames[j] = (String) st_headers.nextElement();
                            j++;
                        }
                    }
                    // The parameters are marked changed before they are rewritten below.
                    dirty = true;
                    if (mgr != null) {
                        mgr.notifyParamterChange();
                    }
                    // Row index doubles as token position in each pipe list, which relies on every
                    // list having one token per table row.
                    for (int i = 0; i < selectedRows.length; i++) {
                        int row = selectedRows[i];
                        headers[row] = null;
                        if (files_parsed != null) {
                            files_parsed[row] = null;
                            changedNames[row] = null;
                            polarity_amr[row] = null;
                        }
                    }
                    // Rejoin without the nulled entries. Example: a|b|c with row 1 removed gives
                    // [a,null,c], the loop adds "a|", and the last element adds "c", giving "a|c".
                    if (files_parsed != null) {
                        String parameterValueBuffer = "";
                        int length = files_parsed.length;
                        for (int k = 0; k < (length - 1); k++) {
                            if (files_parsed[k] == null) {
                                continue;
                            }
                            parameterValueBuffer += files_parsed[k] + "|";
                        }
                        // When the last entry is removed the result ends with "|", for example
                        // "a|b|"; StringTokenizer skips empty tokens, so it still parses back to
                        // two entries.
                        if (files_parsed[length - 1] != null) {
                            parameterValueBuffer += files_parsed[length - 1];
                        }
                        CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", parameterValueBuffer);
                    }
                    // Same rejoin for the format codes, kept in step with the file list.
                    if (polarity_amr != null) {
                        String parameterValueBuffer = "";
                        int length = polarity_amr.length;
                        for (int k = 0; k < (length - 1); k++) {
                            if (polarity_amr[k] == null) {
                                continue;
                            }
                            parameterValueBuffer += polarity_amr[k] + "|";
                        }
                        if (polarity_amr[length - 1] != null) {
                            parameterValueBuffer += polarity_amr[length - 1];
                        }
                        CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", parameterValueBuffer);
                    }
                    // Same rejoin for the user names.
                    if (changedNames != null) {
                        String parameterValueBuffer = "";
                        int length = changedNames.length;
                        for (int k = 0; k < (length - 1); k++) {
                            if (changedNames[k] == null) {
                                continue;
                            }
                            parameterValueBuffer += changedNames[k] + "|";
                        }
                        if (changedNames[length - 1] != null) {
                            parameterValueBuffer += changedNames[length - 1];
                        }
                        CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", parameterValueBuffer);
                    }

                    // Re-parse the saved lists into the fields so the rebuilt table and later
                    // validation see the shortened lists.
                    if ((CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT").length() >= 1)) {
                        parameterValues = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
                        StringTokenizer st_headers = new StringTokenizer(parameterValues, "|");
                        String[] headers_parsed = new String[st_headers.countTokens()];
                        int j = 0;
                        while (st_headers.hasMoreElements()) {
                            headers_parsed[j] = (String) st_headers.nextElement();
                            j++;
                        }
                        ImportDataFilesParamPanel.this.headers = headers_parsed;
                    }
                    int[] polarities_parsed2 = null;
                    if ((CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT").length() >= 1)) {
                        parameterValues = CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT");
                        StringTokenizer st_polarities = new StringTokenizer(parameterValues, "|");
                        polarities_parsed2 = new int[st_polarities.countTokens()];
                        int j = 0;
                        while (st_polarities.hasMoreElements()) {
                            // Each token must be an integer; a non-numeric token makes the Integer
                            // constructor throw NumberFormatException.
                            polarities_parsed2[j] = (new Integer((String) st_polarities.nextElement())).intValue();
                            j++;
                        }
                        polarities = polarities_parsed2;
                    }
                    // Rebuild from the changed names when present so renamed rows keep their new
                    // names.
                    if ((CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES").length() >= 1)) {
                        parameterValues = CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES");
                        StringTokenizer st_headers = new StringTokenizer(parameterValues, "|");
                        String[] headers_parsed = new String[st_headers.countTokens()];
                        int j = 0;
                        while (st_headers.hasMoreElements()) {

                            headers_parsed[j] = (String) st_headers.nextElement();
                            j++;
                        }
                        editColumnsDialog(headers_parsed);
                    } else {
                        editColumnsDialog(ImportDataFilesParamPanel.this.headers);
                    }
                }
            }
        });
        // Checkbox toggles are persisted at once by overwrite_actionPerformed.
        overwrite.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                overwrite_actionPerformed(ae);
            }
        });
    }

    /**
     * Rebuilds CHANGE_ARRAY_NAMES from column 0. Each name is placed in its stored file's
     * directory and given that file's extension, for example stored /d/x.gz with table name s1
     * becomes /d/s1.gz. Requires at least as many stored file paths as table rows, and each path
     * must contain a dot, since the extension is cut from its last dot.
     */
    public void experimentTableFocusLost() {
        String changedNames = null;
        String parameterValues = null;
        String[] files_parsed = null;
        // With an empty table changedNames stays null and nothing is saved.
        if (experimentTable.getRowCount() > 0) {
            if ((CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT").length() >= 1)) {
                parameterValues = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
                StringTokenizer st_polarities = new StringTokenizer(parameterValues, "|");
                files_parsed = new String[st_polarities.countTokens()];
                int j = 0;
                while (st_polarities.hasMoreElements()) {
                    files_parsed[j] = (String) st_polarities.nextElement();
                    j++;
                }
            }
            parameterValues = "";
            int tempPolarityTotal = 0;
            int rowCount = experimentTable.getRowCount();
            // The loop covers every row but the last; tempPolarityTotal then equals rowCount - 1,
            // so the code after it adds the last row without a trailing "|".
            for (tempPolarityTotal = 0; tempPolarityTotal < (rowCount - 1); tempPolarityTotal++) {
                String filename = (String) experimentTable.getValueAt(tempPolarityTotal, 0);
                File file = new File(files_parsed[tempPolarityTotal]);
                String FileNoPath = file.getAbsolutePath();
                String fileExtension = FileNoPath.substring(FileNoPath.lastIndexOf("."), FileNoPath.length());
                // Everything up to and including the last separator is the directory that the new
                // name is placed in.
                int alighmentNo = FileNoPath.lastIndexOf(System.getProperty("file.separator"));

                String path = "";
                if (alighmentNo > -1) {
                    path = FileNoPath.substring(0, alighmentNo + 1);
                }
                filename = path + filename + fileExtension;
                parameterValues += filename + "|";
            }
            String filename = (String) experimentTable.getValueAt(tempPolarityTotal, 0);
            File file = new File(files_parsed[tempPolarityTotal]);
            String FileNoPath = file.getAbsolutePath();
            String fileExtension = FileNoPath.substring(FileNoPath.lastIndexOf("."), FileNoPath.length());
            int alighmentNo = FileNoPath.lastIndexOf(System.getProperty("file.separator"));

            String path = "";
            if (alighmentNo > -1) {
                path = FileNoPath.substring(0, alighmentNo + 1);
            }
            filename = path + filename + fileExtension;
            parameterValues += filename;
            changedNames = parameterValues;
        }
        if (changedNames != null) {
            // Case-insensitive comparison, so a change in letter case alone is not saved and does
            // not set dirty.
            if (!changedNames.equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES"))) {
                CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", changedNames);
                dirty = true;
                if (mgr != null) {
                    mgr.notifyParamterChange();
                }
            }
        }

    }

    /**
     * Same rebuild as experimentTableFocusLost, but the names come from the argument instead of
     * the table. changedNames needs at least one element, because its last element is read after
     * the loop. From setParameters the file list saved just before holds the same accepted rows in
     * the same order, so index i pairs each name with its own path.
     */
    public void saveChangedArrayNameList(String[] changedNames) {
        String parameterValues = null;
        String[] files_parsed = null;
        if (experimentTable.getRowCount() > 0) {
            if ((CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT").length() >= 1)) {
                parameterValues = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
                StringTokenizer st_polarities = new StringTokenizer(parameterValues, "|");
                files_parsed = new String[st_polarities.countTokens()];
                int j = 0;
                while (st_polarities.hasMoreElements()) {
                    files_parsed[j] = (String) st_polarities.nextElement();
                    j++;
                }
            }
            // The table row count only gates this block; the number of entries written follows
            // changedNames.length.
            parameterValues = "";
            int tempPolarityTotal = 0;
            for (tempPolarityTotal = 0; tempPolarityTotal < changedNames.length - 1; tempPolarityTotal++) {
                String filename = changedNames[tempPolarityTotal];
                File file = new File(files_parsed[tempPolarityTotal]);
                String FileNoPath = file.getAbsolutePath();
                String fileExtension = FileNoPath.substring(FileNoPath.lastIndexOf("."), FileNoPath.length());
                int alighmentNo = FileNoPath.lastIndexOf(System.getProperty("file.separator"));

                String path = "";
                if (alighmentNo > -1) {
                    path = FileNoPath.substring(0, alighmentNo + 1);
                }
                filename = path + filename + fileExtension;
                parameterValues += filename + "|";
            }
            String filename = changedNames[tempPolarityTotal];
            File file = new File(files_parsed[tempPolarityTotal]);
            String FileNoPath = file.getAbsolutePath();
            String fileExtension = FileNoPath.substring(FileNoPath.lastIndexOf("."), FileNoPath.length());
            int alighmentNo = FileNoPath.lastIndexOf(System.getProperty("file.separator"));

            String path = "";
            if (alighmentNo > -1) {
                path = FileNoPath.substring(0, alighmentNo + 1);
            }
            filename = path + filename + fileExtension;
            parameterValues += filename;
        }
        // parameterValues is non-null only when the table had rows, so an empty table saves
        // nothing.
        if (parameterValues != null) {
            if (!parameterValues.equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES"))) {
                CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", parameterValues);
                dirty = true;
                if (mgr != null) {
                    mgr.notifyParamterChange();
                }
            }
        }
    }

    /**
     * Pops up a file-chooser dialog to select data files and adds the selected files to the import list.
     */
    public void popupFileChooser() {

        // The chooser opens at the stored FE_IMPORT_PATH, which the code below sets to the first
        // chosen file's path.
        String parameterValue = CGHUtil.getParameterValueofCurrentWorkflow("FE_IMPORT_PATH");
        JFileChooser fc = new JFileChooser(parameterValue);
        fc.setMultiSelectionEnabled(true);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Directories stay visible for navigation; only names ending in ".gz" can be picked, in
        // any letter case because the name is lowercased first.
        fc.setFileFilter(new FileFilter() {

            public boolean accept(File fl) {
                String name = fl.getName().toLowerCase();
                if (fl.isDirectory() || name.endsWith(".gz")) {
                    return true;
                }
                return false;
            }

            public String getDescription() {
                return "Read Formats";
            }
        });

        // Modal dialog; cancel or close leaves every parameter as it was.
        int result = fc.showOpenDialog(CGHUIManager.frame);
        if (result == JFileChooser.APPROVE_OPTION) {
            int existingHeadersCount = 0;
            String updatedChangedNames = "";
            File[] importFiles = fc.getSelectedFiles();
            int duplicateFiles_ErrorCounter = 0;
            String[] headers_parsed = null;
            int polarities_parsed[] = null;
            // Existing selections are loaded so that new files are appended after them instead of
            // replacing them.
            if ((CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT").length() > 0)) {
                String parameterValues = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
                StringTokenizer st_headers = new StringTokenizer(parameterValues, "|");
                headers_parsed = new String[st_headers.countTokens()];
                int j = 0;
                while (st_headers.hasMoreElements()) {
                    headers_parsed[j] = (String) st_headers.nextElement();
                    j++;
                }
                existingHeadersCount = headers_parsed.length;
            }
            if ((CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT").length() > 0)) {
                String parameterValues = CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT");
                StringTokenizer st_headers = new StringTokenizer(parameterValues, "|");
                polarities_parsed = new int[st_headers.countTokens()];
                int j = 0;
                while (st_headers.hasMoreElements()) {
                    polarities_parsed[j] = (new Integer((String) st_headers.nextElement())).intValue();
                    j++;
                }
            }
            if (importFiles != null) {
                int updatedArraySize = existingHeadersCount + importFiles.length;
                int[] updatedPolarities = new int[updatedArraySize];
                int j = 0;
                int k = 0;
                String[] updatedFiles = new String[updatedArraySize];
                // Copies the stored entries first; the stored polarity list must have at least as
                // many tokens as the file list.
                for (j = 0; j < existingHeadersCount; j++) {
                    updatedFiles[j] = headers_parsed[j];
                    updatedPolarities[j] = polarities_parsed[j];
                }
                k = 0;
                // New files get code 1, the first format label; a file that no longer exists
                // leaves a null slot and shows a message naming it.
                for (; j < updatedArraySize; j++) {
                    File file = importFiles[k];
                    if (file.exists()) {
                        updatedFiles[j] = file.getAbsolutePath();
                        updatedPolarities[j] = 1;
                        updatedChangedNames += file.getAbsolutePath() + "|";
                    } else {
                        String[] errorStr = { file.getAbsolutePath() };
                        duplicateFiles_ErrorCounter++;
                        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(10005, errorStr));
                    }
                    k++;
                }
                // Returns only when every slot failed. Example: no stored files and two chosen
                // files that do not exist gives length 2 equal to error count 2.
                if (updatedFiles == null || updatedFiles.length == duplicateFiles_ErrorCounter) {
                    return;
                }
                // Field updates come before the joins below, which read them.
                headers = updatedFiles;
                polarities = updatedPolarities;
                // save the parameters.
                String selectedFilenames = "";
                int ali = 0;
                // Join with "|" and add the last element without one, the format every parser in
                // this class expects.
                for (ali = 0; ali < (headers.length - 1); ali++) {
                    selectedFilenames += headers[ali] + "|";
                }
                selectedFilenames += headers[headers.length - 1];
                saveImportedFiles(selectedFilenames);
                String selectedpolarities = "";
                for (ali = 0; ali < (polarities.length - 1); ali++) {
                    selectedpolarities += polarities[ali] + "|";
                }
                selectedpolarities += polarities[polarities.length - 1];
                savePolarities(selectedpolarities);

                // With a changed-name list already stored, append the new files' absolute paths to
                // it; otherwise seed it with the full file list so both lists have the same
                // length.
                if ((CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES").length() > 0)) {
                    if (updatedChangedNames.length() > 0) {
                        updatedChangedNames = updatedChangedNames.substring(0, updatedChangedNames.lastIndexOf("|"));
                        CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES") + "|" + updatedChangedNames);
                    }
                } else {
                    CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", selectedFilenames);
                }
                // Saving for FeatureExtractor Import
                CGHUtil.saveParameterInCurrentWorkflow(501, "FE_IMPORT_PATH", "FE_IMPORT_PATH", "String", importFiles[0].getAbsolutePath());
                // Rebuild prefers the changed names so earlier renamings are kept in the new
                // table.
                if ((CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES").length() >= 1)) {
                    String parameterValues = CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES");
                    StringTokenizer st_headers = new StringTokenizer(parameterValues, "|");
                    String[] headers_parsed2 = new String[st_headers.countTokens()];
                    int j2 = 0;
                    while (st_headers.hasMoreElements()) {
                        headers_parsed2[j2] = (String) st_headers.nextElement();
                        j2++;
                    }
                    editColumnsDialog(headers_parsed2);
                } else {
                    editColumnsDialog(headers);
                }
                // Validates the new list at once, with dialogs allowed.
                setParameters(false);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.telvizo.chip.ui.components.dialogs.IParameterDialog#initParamValue()
     */
    public void initParamValue() {
        // Reloads the table and flags from the stored parameters each time the panel is fetched.
        String parameterValues = null;
        int j = 0;
        int i = 0;
        // Commits a pending cell edit so a typed name reaches the model first; when nothing is
        // being edited the call can fail, and that failure is ignored.
        try {
            experimentTable.getCellEditor(experimentTable.getEditingRow(), experimentTable.getEditingColumn()).stopCellEditing();
        } catch (Exception e) {
        }
        // With files stored the polarity list is parsed without a null check, so both parameters
        // are expected to be set together, as popupFileChooser saves them.
        if ((CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT").length() >= 1)) {
            parameterValues = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
            StringTokenizer st_headers = new StringTokenizer(parameterValues, "|");
            String[] headers_parsed = new String[st_headers.countTokens()];
            j = 0;
            while (st_headers.hasMoreElements()) {
                headers_parsed[j] = (String) st_headers.nextElement();
                j++;
            }
            headers = headers_parsed;
            // polarity parsing
            parameterValues = CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT");
            StringTokenizer st_polarities = new StringTokenizer(parameterValues, "|");
            int[] polarities_parsed2 = new int[st_polarities.countTokens()];
            i = 0;
            while (st_polarities.hasMoreElements()) {
                polarities_parsed2[i] = (new Integer((String) st_polarities.nextElement())).intValue();
                i++;
            }
            polarities = polarities_parsed2;
            if ((CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES").length() >= 1)) {
                parameterValues = CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES");
                StringTokenizer st_headers2 = new StringTokenizer(parameterValues, "|");
                String[] changedNames_parsed2 = new String[st_headers2.countTokens()];
                int k = 0;
                while (st_headers2.hasMoreElements()) {
                    changedNames_parsed2[k] = (String) st_headers2.nextElement();
                    k++;
                }
                editColumnsDialog(changedNames_parsed2);
                // The flag is set just because files are listed; setParameters can clear it again
                // on validation.
                workSpace.setImportArraysPresent(true);
            } else {
                editColumnsDialog(headers);
                workSpace.setImportArraysPresent(true);
            }
        } else {
            ((MyTableModel) experimentTable.getModel()).clearTable();
            workSpace.setImportArraysPresent(false);
            headers = null;
            editColumnsDialog(headers);
            genomeBuild = null;
        }

        // Restores the checkbox from the stored value; when it is missing, false is stored so
        // later reads find a value.
        if (CGHUtil.getParameterValueofCurrentWorkflow("WS_OVER_WRITE_IMPORT_FILES") != null) {
            overwriteArrays = (Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow("WS_OVER_WRITE_IMPORT_FILES"))).booleanValue();
            overwrite.setSelected(overwriteArrays);
        } else {
            overwriteArrays = false;
            overwrite.setSelected(overwriteArrays);
            CGHUtil.saveParameterInCurrentWorkflow(501, "WS_OVER_WRITE_IMPORT_FILES", "WS_OVER_WRITE_IMPORT_FILES", "String", "false");
        }
        // Each time the panel is shown the user is asked again about name clashes.
        importRemainingArrays = false;
    }

    /**
     * Method to save the Imported Files (Feature Extractor files) List in the current workflow
     * @param filenames '|' separated Feature Extractor filenames to be added as a value to appropriate
     *            param name.
     */
    protected void saveImportedFiles(String filenames) {
        // Compares with the stored value first, so saving an identical list neither writes nor
        // sets dirty.
        if (filenames != null && filenames.length() > 0) {
            // Reads the parameter set at index 1 of the selected workflow's ids, so the workflow
            // must have at least two parameter set ids.
            int[] pIds = workSpace.getSelectedWorkflow().getParamsetId();
            // get param set for value
            ParameterSet pm = workSpace.getWorkflows().getParameterSet(pIds[1]);
            ParameterSet.Parameter pfl = pm.getParameterList().get("WF_FILES_FE_IMPORT");
            String vl = null;
            if (null != pfl) {
                vl = (String) (pm.getParameterList().get("WF_FILES_FE_IMPORT")).getValue();
            }
            if (null == vl || !filenames.equals(vl)) {
                CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", filenames);
                dirty = true;
                if (mgr != null) {
                    mgr.notifyParamterChange();
                }
                objLogger.debug("saved WF_FILES_FE_IMPORT as " + filenames);
            }
        }
    }

    /**
     * Same compare-then-save pattern as saveImportedFiles, for the format code list.
     */
    protected void savePolarities(String polarities) {
        if (polarities != null && polarities.length() > 0) {
            int[] pIds = workSpace.getSelectedWorkflow().getParamsetId();
            // get param set for value
            ParameterSet pm = workSpace.getWorkflows().getParameterSet(pIds[1]);
            ParameterSet.Parameter pfl = pm.getParameterList().get("WF_POLARITIES_FE_IMPORT");
            String vl = null;
            if (null != pfl) {
                vl = (String) (pm.getParameterList().get("WF_POLARITIES_FE_IMPORT")).getValue();
            }
            if ((null == vl) || (!(polarities.equals(vl)))) {
                CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", polarities);
                dirty = true;
                if (mgr != null) {
                    mgr.notifyParamterChange();
                }
            }
        }
    }

    /**
     * Builds the layout and a first empty 0 by 2 table model.
     */
    public void init(JPanel jp) {
        jp.setLayout(new GridBagLayout());
        experimentTable.setModel(new MyTableModel(0, 2));
        experimentTable.setRowHeight(20);
        // Standard JTable client property that stops editing when focus leaves the table, so a
        // typed name is committed through the model's setValueAt.
        experimentTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        TableColumnModel myTableColumnModel = experimentTable.getColumnModel();
        myTableColumnModel.getColumn(0).setHeaderValue("Name");
        myTableColumnModel.getColumn(0).setResizable(false);
        // The column 0 editor and renderer are set only here; editColumnsDialog replaces the
        // model, and after that it sets only column 1 again.
        myTableColumnModel.getColumn(0).setCellEditor(new MyTextFiledEditor());
        myTableColumnModel.getColumn(0).setCellRenderer(new MyTextFieldRenderer());
        myTableColumnModel.getColumn(1).setHeaderValue("FileFormat");
        // Both the editor and renderer of column 1 use polarityValues, so a stored label is always
        // one of those four strings.
        myTableColumnModel.getColumn(1).setCellEditor(new MyComboBoxEditor(polarityValues));
        myTableColumnModel.getColumn(1).setCellRenderer(new MyComboBoxRenderer(polarityValues));
        myTableColumnModel.getColumn(1).setMaxWidth(100);
        myTableColumnModel.getColumn(1).setMinWidth(100);
        removeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        removeButton.setText("Remove");
        removeButton.setMaximumSize(new Dimension(30, 10));
        addButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addButton.setText("Add...");
        addButton.setMaximumSize(new Dimension(30, 10));
        bottomPanel.setLayout(bottomGridBagLayout);
        experimentTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        experimentTable.setCellSelectionEnabled(true);
        overwrite.setDoubleBuffered(true);
        overwrite.setText(CGHMessages.getMessage("Overwrite Eland files with duplicate names"));
        overwrite.setVisible(true);
        experimentTable.setPreferredScrollableViewportSize(new Dimension(700, 20));
        tableScrollPane = new JScrollPane(experimentTable);
        // Table spans five grid columns and two rows at the top with most of the vertical weight;
        // row 2 holds the checkbox over three columns, Remove in column 3 and Add in column 4.
        jp.add(tableScrollPane, new GridBagConstraints(0, 0, 5, 2, 1.0, 0.4, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
        jp.add(overwrite, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 0), 0, 0));
        jp.add(removeButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 1, 0), 0, 0));
        jp.add(addButton, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 5), 0, 0));
    }

    /**
     * Stores the overwrite choice and sets CHANGE_ARRAY_NAMES_FLAG to the opposite value, so when
     * overwriting the renaming route is off.
     */
    protected void overwrite_actionPerformed(ActionEvent e) {
        if (((JCheckBox) e.getSource()).isSelected()) {
            CGHUtil.saveParameterInCurrentWorkflow(501, "WS_OVER_WRITE_IMPORT_FILES", "WS_OVER_WRITE_IMPORT_FILES", "String", "true");
            CGHUtil.saveParameterInCurrentWorkflow(507, "CHANGE_ARRAY_NAMES_FLAG", "CHANGE_ARRAY_NAMES_FLAG", "String", "false");
            overwriteArrays = true;
        } else {
            CGHUtil.saveParameterInCurrentWorkflow(501, "WS_OVER_WRITE_IMPORT_FILES", "WS_OVER_WRITE_IMPORT_FILES", "String", "false");
            CGHUtil.saveParameterInCurrentWorkflow(507, "CHANGE_ARRAY_NAMES_FLAG", "CHANGE_ARRAY_NAMES_FLAG", "String", "true");
            overwriteArrays = false;
        }
        dirty = true;
        if (mgr != null) {
            mgr.notifyParamterChange();
        }
    }

    /**
     * Rebuilds the table with one row per entry of the given list, showing each entry without its
     * directory and extension, and also resets the polarities field.
     */
    public void editColumnsDialog(String[] headers) {
        int numberOfFiles;
        int[] tempPolarities = null;
        if (headers != null) {
            numberOfFiles = headers.length;
        } else {
            numberOfFiles = 0;
        }
        if (numberOfFiles < 0) {
            numberOfFiles = 0;
        }
        // Defaults every row to code 1; the stored polarity list replaces this whenever the
        // parameter is non-null.
        tempPolarities = new int[numberOfFiles];
        for (int k = 0; k < numberOfFiles; k++) {
            tempPolarities[k] = 1;
        }
        String parameterValues = CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT");
        // The condition reduces to parameterValues != null; an empty stored value gives a
        // zero-length array.
        if ((parameterValues != null) && ((parameterValues != null || parameterValues.length() > 0))) {
            StringTokenizer st_polarities = new StringTokenizer(parameterValues, "|");
            tempPolarities = new int[st_polarities.countTokens()];
            int i = 0;
            while (st_polarities.hasMoreElements()) {
                // Auto-unboxing turns each parsed Integer into an int.
                tempPolarities[i] = (new Integer((String) st_polarities.nextElement()));
                i++;
            }
        }
        // Rows are filled below by index into polarities, so the stored list must have at least as
        // many codes as the given list has entries.
        polarities = tempPolarities;
        // setValueAt on this model also rewrites CHANGE_ARRAY_NAMES and WF_POLARITIES_FE_IMPORT,
        // so filling the table rewrites those parameters; values that did not change are not saved
        // again.
        experimentTable.setModel(new MyTableModel(numberOfFiles, 2));
        experimentTable.setRowHeight(20);
        TableColumnModel myTableColumnModel = experimentTable.getColumnModel();
        myTableColumnModel.getColumn(0).setHeaderValue("Name");
        myTableColumnModel.getColumn(1).setHeaderValue("File Format");
        myTableColumnModel.getColumn(1).setCellEditor(new MyComboBoxEditor(polarityValues));
        myTableColumnModel.getColumn(1).setCellRenderer(new MyComboBoxRenderer(polarityValues));
        myTableColumnModel.getColumn(1).setMaxWidth(100);
        myTableColumnModel.getColumn(1).setMinWidth(100);
        if (headers != null) {
            for (int i = 0; i < headers.length; i++) {
                String filename = headers[i];
                // For example /data/run1.gz is shown as run1.
                filename = getNameWithoutPath(filename);
                experimentTable.setValueAt(filename, i, 0);
                // Code 1 is shown as the first format value and any other code as the second.
                if (polarities[i] == 1) {
                    experimentTable.setValueAt(polarityValues[0], i, 1);
                } else {
                    experimentTable.setValueAt(polarityValues[1], i, 1);
                }
            }
        }
    }

    /**
     * Cuts only after the last separator and drops only the last extension: /d/a.txt.gz gives
     * a.txt. A name without a separator is returned whole, extension included, so run1.gz stays
     * run1.gz.
     */
    public String getNameWithoutPath(String name) {
        String productName = name;
        if (name != null) {
            int alighmentNo = name.lastIndexOf(System.getProperty("file.separator"));
            if (alighmentNo > -1) {
                productName = name.substring(alighmentNo + 1);
                int alighmentNo1 = productName.lastIndexOf(".");
                if (alighmentNo1 > -1) productName = productName.substring(0, alighmentNo1);
            } else {
                return name;
            }
        }
        return productName;
    }

    /**
     * Display name comes from the message catalogue.
     */
    public String getAlgorithmName() {
        return CGHMessages.getMessage(30222);
    }

    public void loadFromXML() {
    }

    /**
     * Empties the import parameters and turns overwrite off in storage; the table and the checkbox
     * keep their state until initParamValue runs again.
     */
    public void resetPanelParameter() {
        CGHUtil.saveParameterInCurrentWorkflow(501, "WS_OVER_WRITE_IMPORT_FILES", "WS_OVER_WRITE_IMPORT_FILES", "String", "false");
        CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(507, "CHANGE_ARRAY_NAMES_FLAG", "CHANGE_ARRAY_NAMES_FLAG", "String", "false");
        CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(502, "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(504, "WF_BARCODES_FE_IMPORT", "WF_BARCODES_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(505, "WF_AMADIDS_FE_IMPORT", "WF_AMADIDS_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(506, "WF_SAMPLEINFOS_FE_IMPORT", "WF_SAMPLEINFOS_FE_IMPORT", "String", "");
        // Clearing genomeBuild lets the next files set a new build.
        headers = null;
        genomeBuild = null;
    }

    public boolean saveToXML() {
        return false;
    }

    /**
     * Reloads headers from storage, or clears the table when none is stored, then runs
     * setParameters with dialogs; the workspace flag it sets is the result.
     */
    public boolean validateParmeters() {
        // get headers for import arrays
        if ((CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT").length() >= 1)) {
            String parameterValues = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
            StringTokenizer st_headers = new StringTokenizer(parameterValues, "|");
            String[] headers_parsed = new String[st_headers.countTokens()];
            int j = 0;
            while (st_headers.hasMoreElements()) {
                headers_parsed[j] = (String) st_headers.nextElement();
                j++;
            }
            headers = headers_parsed;
        } else {
            ((MyTableModel) experimentTable.getModel()).clearTable();
            workSpace.setImportArraysPresent(false);
            headers = null;
            editColumnsDialog(headers);
        }
        // With headers null, setParameters clears the flag and returns, so validation fails.
        setParameters(false);
        if (!workSpace.isImportArraysPresent()) {
            return false;
        }
        return true;
    }

    public void actionCancelClicked() {
    }

    public void actionOkClicked() {
    }

    public JPanel getPanelOkCancel() {
        return null;
    }

    public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(11000));
    }

    public String getPanelDescriptionText() {
        return CGHMessages.getMessage(11000);
    }

    /**
     * Refreshes the panel from the workflow each time before handing it out.
     */
    public JPanel getPanelParameter() {
        this.initParamValue();
        return jp;
    }

    public boolean isDirty() {
        return dirty;
    }

    public ParameterDialogManager getManager() {
        return mgr;
    }

    public void setManager(ParameterDialogManager mgr) {
        this.mgr = mgr;
    }

    /**
     * Checks every listed file and, when it gets through, stores the accepted rows as parallel
     * pipe lists. With disableSucessDialog true it shows no message box, keeping messages in
     * errorString and treating every question as closed. Stopping early leaves the workspace flag
     * false; success sets it true.
     */
    public void setParameters(boolean disableSucessDialog) {
        int numberOfFiles = 0;
        errorString = null;
        if (headers != null) {
            numberOfFiles = headers.length;
        }
        // importFlag starts all false; a row turns true only after all checks below pass.
        importFlag = new boolean[numberOfFiles];
        if (numberOfFiles < 1) { // all files deleted so must clean up
            headers = null;
            workSpace.setImportArraysPresent(false);
            objLogger.debug("Not a single file/header");
            return;
        }
        // tmap finds names repeated within the table; duplicateArrays gathers names already in the
        // workspace when not overwriting, overwriteArraysArrays gathers them when overwriting.
        HashMap tmap = new HashMap();
        ArrayList duplicateHeaders = new ArrayList();
        ArrayList duplicateArrays = new ArrayList();
        String duplicateArraysDialog = "";
        ArrayList overwriteArraysArrays = new ArrayList();
        for (int ii = 0; ii < headers.length; ii++) {
            // Names come from table column 0, which must have at least headers.length rows.
            String headerTmp = (String) experimentTable.getValueAt(ii, 0);
            // A blank name stops validation before any file is read.
            if (headerTmp == null || headerTmp.trim().length() == 0) {
                workSpace.setImportArraysPresent(false);
                errorString = CGHMessages.getMessage(6008);
                objLogger.debug("Array name cannot blank");
                if (disableSucessDialog) return;
                JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);
                return;
            }
            // A repeated name is collected for one message listing all repeats.
            if (tmap.get(headerTmp) != null) { // duplicate file selected
                duplicateArraysDialog += headerTmp + ", ";
                duplicateHeaders.add(headerTmp);
            } else {
                tmap.put(headerTmp, headerTmp);
                MicroArray micr = WorkSpace.getInstance().getMicroArrays().getMicroArrayByName(headerTmp);
                if (micr != null) {
                    if (!overwriteArrays) {
                        duplicateArrays.add(headerTmp);
                    } else {
                        overwriteArraysArrays.add(headerTmp);
                    }
                }
            }
        }
        if (duplicateHeaders != null && duplicateHeaders.size() > 0) {
            // Removes the trailing ", ": "a, b, " becomes "a, b".
            duplicateArraysDialog = duplicateArraysDialog.substring(0, duplicateArraysDialog.lastIndexOf(","));
            errorString = CGHMessages.getPattern(10008, new String[] { duplicateArraysDialog });
            workSpace.setImportArraysPresent(false);
            if (disableSucessDialog) return;
            JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);
            return;
        }
        // When the workflow cannot run, stop; in silent mode errorString gets a fixed text instead
        // of null.
        if (!CGHUtil.canRunWorkflow()) {
            workSpace.setImportArraysPresent(false);
            if (disableSucessDialog) {
                errorString = "do not show Dialog.";
            }
            return;
        }
        // Names already present and no overwrite: offer two choices; in silent mode the result
        // counts as closed, which stops.
        if (duplicateArrays != null && duplicateArrays.size() > 0 && !overwriteArrays) {
            Object[] options = { CGHMessages.getMessage(21046), CGHMessages.getMessage(21047) };
            String duplicateArraysDialog1 = "" + "<html>" + CGHMessages.getMessage(21048);
            for (int i = 0; i < duplicateArrays.size(); i++) {
                duplicateArraysDialog1 += "<br>" + (String) duplicateArrays.get(i);
            }
            duplicateArraysDialog1 += "<br><br><font color=\"red\">Edit column \'Name\' in table to rename the array(s).</font><html>";
            int res = disableSucessDialog ? JOptionPane.CLOSED_OPTION : JOptionPane.showOptionDialog(CGHUIManager.frame, duplicateArraysDialog1, CGHMessages.getErrorMessage(5157), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            // only the second option continues the import
            if (res != 1) {
                importRemainingArrays = false;
                workSpace.setImportArraysPresent(false);
                CGHUtil.saveParameterInCurrentWorkflow(507, "CHANGE_ARRAY_NAMES_FLAG", "CHANGE_ARRAY_NAMES_FLAG", "String", "true");
                if (disableSucessDialog) {
                    errorString = "do not show Dialog.";
                }
                return;
            } else {
                CGHUtil.saveParameterInCurrentWorkflow(507, "CHANGE_ARRAY_NAMES_FLAG", "CHANGE_ARRAY_NAMES_FLAG", "String", "false");
                importRemainingArrays = true;
            }
        } else if (overwriteArraysArrays != null && overwriteArraysArrays.size() > 0 && overwriteArrays) {
            importRemainingArrays = false;
            CGHUtil.saveParameterInCurrentWorkflow(507, "CHANGE_ARRAY_NAMES_FLAG", "CHANGE_ARRAY_NAMES_FLAG", "String", "false");
            Experiments experiments = WorkSpace.getInstance().getExperiments();
            HashMap resultsToInvalidate = new HashMap();
            String experimets_text = "";
            for (String arrayName : (ArrayList<String> ) overwriteArraysArrays) {
                MicroArray[] microArrayArr = WorkSpace.getInstance().getMicroArrays().getAllMicroArraysWithThisName(arrayName);
                for (int i = 0; i < microArrayArr.length; i++) {
                    if (microArrayArr[i] == null) {
                        continue;
                    }
                    for (int e1index = 0; e1index < experiments.size(); e1index++) {
                        Experiment e = experiments.get(e1index);
                        if (e.getArrayById(microArrayArr[i].getId()) != null) {
                            ExperimentResultList eg = e.getExperimentResultList();
                            ArrayList contextIntQCs = null;
                            if (eg != null) {
                                String[] contextArr = eg.getContextNames();
                                if (contextArr != null) {
                                    for (int j = 0; j < contextArr.length; j++) {
                                        String contextName = contextArr[j];
                                        contextIntQCs = eg.getResult(contextName);
                                        if (contextIntQCs != null) {
                                            for (ExpResultIdNameMap idMap : (ArrayList<ExpResultIdNameMap>) contextIntQCs) {
                                                // Entries are keyed by experiment name, so each
                                                // experiment has one id and context pair in the map.
                                                resultsToInvalidate.put(e.getName(), new String[] { idMap.getId(), contextName });
                                                String experimentName = e.getName();
                                                // Builds a comma-separated list of names for the
                                                // confirm dialog; indexOf keeps each name once.
                                                if (experimets_text.indexOf(experimentName) == -1) experimets_text += experimentName + ", ";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Shown only when some result is affected; any answer but Yes stops the import.
            if (resultsToInvalidate != null && resultsToInvalidate.size() > 0) {
                experimets_text = experimets_text.trim();
                experimets_text = experimets_text.substring(0, experimets_text.lastIndexOf(","));
                if (JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(CGHMessages.getPattern(30859, new String[] { experimets_text })), CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    workSpace.setImportArraysPresent(false);
                    if (disableSucessDialog) {
                        errorString = "do not show Dialog.";
                    }
                    return;
                }
                for (int l = 0; l < resultsToInvalidate.size(); l++) {
                    // A result is invalidated only if its condition still exists in that
                    // experiment's result list.
                    for (String experimentName : (Set<String>) resultsToInvalidate.keySet()) {
                        String[] results = (String[]) resultsToInvalidate.get(experimentName);
                        Experiment e1 = experiments.getExperimentByName(experimentName);
                        if (e1 != null) {
                            ExperimentResultList r = e1.getExperimentResultList();
                            if (r != null) {
                                if (r.getExperimentalCondition(results[0], results[1]) != null) {
                                    r.makeResultInvalid(results[0], results[1]);
                                    objLogger.debug("Experiment results with ID: " + results[0] + " of  " + e1.getName() + " experiement set invalid.");
                                }
                            }
                        }
                    }
                }
            }
        }
        // New arrays for this run; polarities is refilled from column 1 as each row is accepted.
        polarities = new int[numberOfFiles];
        barcodes = new String[numberOfFiles];
        designIdentifiers = new String[numberOfFiles];
        sampleInfos = new HashMap[numberOfFiles];
        ArrayList importedNames = new ArrayList();
        int ii = 0;
        // abortAll1 skips every further file whose barcode is already known; abortAll2 imports
        // them all without asking again.
        boolean abortAll1 = false;
        boolean abortAll2 = false;
        // Maps each barcode to the base names of the files carrying it, for the shared-barcode
        // warning after the loop.
        HashMap map = new HashMap();
        // importantBarcodes turns later per-file errors into silent skips; importantBroken records
        // a name clash for the error handler.
        boolean importantBarcodes = false;
        boolean importantBroken = false;
        // options gives four answers to the known-barcode question; options1 gives three for the
        // per-file error question.
        String[] options = { CGHMessages.getMessage(9000), CGHMessages.getMessage(9001), CGHMessages.getMessage(9002), CGHMessages.getMessage(9003) };
        String[] options1 = { CGHMessages.getMessage(9000), CGHMessages.getMessage(9001), CGHMessages.getMessage(9002) };
        for (ii = 0; ii < headers.length; ii++) {
            try {
                String fileNameNoPath = headers[ii];
                String barcode = null;
                if (fileNameNoPath != null) {
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(fileNameNoPath));
                        String s = br.readLine();
                        String sampleInfoName = br.readLine();
                        String sampleinfo = br.readLine();
                        br.close();
                        if (sampleInfoName != null && sampleinfo != null) {
                            // StringTokenizer skips empty fields, so a space is put into each
                            // empty one to keep names and values aligned. Repetition is needed:
                            // "a\t\t\tb" becomes "a\t \t\tb" after one pass and "a\t \t \tb" after
                            // the second.
                            while (sampleInfoName.indexOf("\t\t") != -1) {
                                sampleInfoName = sampleInfoName.replace("\t\t", "\t \t");
                            }
                            while (sampleinfo.indexOf("\t\t") != -1) {
                                sampleinfo = sampleinfo.replace("\t\t", "\t \t");
                            }
                            if (sampleinfo.indexOf("\t\n") != -1) sampleinfo = sampleinfo.replace("\t\n", "\t \n");
                            if (sampleinfo.indexOf("\t\r") != -1) sampleinfo = sampleinfo.replace("\t\r", "\t \r");
                            // The map is stored even when it is null; only a log entry marks that
                            // case.
                            HashMap a = fetchSampleInfo(s, sampleInfoName, sampleinfo);
                            sampleInfos[ii] = a;
                            StringTokenizer sampleHeaders = new StringTokenizer(sampleInfoName, "\t");
                            StringTokenizer sampleData = new StringTokenizer(sampleinfo, "\t");
                            // Names and values are walked in step until the name
                            // "FeatureExtractor_Barcode"; barcode ends as that field's value, or
                            // as the last value read if that name is absent.
                            while (sampleHeaders.hasMoreTokens()) {
                                String field = sampleHeaders.nextToken();
                                // Fewer values than names: stop and clear the whole selection.
                                if (!sampleData.hasMoreTokens()) {
                                    errorString = CGHMessages.getMessage(5176);
                                    if (!disableSucessDialog) {
                                        JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);
                                    }
                                    clearAll();
                                    return;
                                }
                                barcode = sampleData.nextToken();
                                if (field.equals("FeatureExtractor_Barcode")) break;
                            }
                            // An empty barcode also clears the whole selection.
                            if (barcode == null || barcode.trim().length() == 0) {
                                errorString = CGHMessages.getMessage(5176);
                                if (!disableSucessDialog) {
                                    JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);
                                }
                                clearAll();
                                return;
                            }
                            if (sampleInfos[ii] == null) {
                                objLogger.fatal(CGHUtil.getDebugMsg(1010, "cannot read sampleInfo for array barcode."));
                            }
                            barcodes[ii] = barcode;
                            try {
                                // Example: barcode 1412345678 gives design identifier 001234; the
                                // id of the last design with that name then replaces it.
                                designIdentifiers[ii] = getDesignIdentifier(barcode);
                                Design[] designArr = (Design[]) workSpace.getDesigns().getAllDesignsByName(designIdentifiers[ii]);
                                // The design must exist in the workspace, otherwise the whole
                                // selection is cleared.
                                if (designArr.length <= 0) {
                                    errorString = CGHMessages.getPattern(30205, new String[] { designIdentifiers[ii] });
                                    if (!disableSucessDialog) {
                                        JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);
                                    }
                                    clearAll();
                                    return;
                                }
                                designIdentifiers[ii] = designArr[designArr.length - 1].getId();
                                // Every file in one run must use the same genome build as the
                                // first design seen.
                                boolean isGenomeBuildAppicable = setGemoneBuild(designArr[designArr.length - 1].getGenomeBuild());
                                if (!isGenomeBuildAppicable) {
                                    errorString = CGHMessages.getPattern(30777, new String[] { designIdentifiers[ii] });
                                    if (!disableSucessDialog) {
                                        JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);
                                    }
                                    clearAll();
                                    return;
                                }

                            } catch (Exception ecl) {
                                errorString = CGHMessages.getPattern(30777, new String[] { designIdentifiers[ii] });
                                if (!disableSucessDialog) {
                                    JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);
                                }
                                clearAll();
                                return;
                            }
                        }
                    } catch (HeadlessException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        logger.error("File Not Found in Import Data Files Step ", e);
                        e.printStackTrace();
                        throw e;
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }

                // Base name used in the shared-barcode warning; "NewMicroArray" stands in when the
                // path is null.
                String fl = "NewMicroArray";
                if (fileNameNoPath != null) {
                    int indx = fileNameNoPath.lastIndexOf(System.getProperty("file.separator"));
                    if (indx > -1) {
                        fl = fileNameNoPath.substring(indx + 1);
                        indx = fl.lastIndexOf('.');
                        if (indx > -1) {
                            fl = fl.substring(0, indx);
                        }
                    } else {
                        fl = fileNameNoPath;
                    }
                }

                // HashMap accepts a null key, so files without a barcode share one group.
                ArrayList mapT = (ArrayList) map.get(barcode);
                if (mapT == null) {
                    mapT = new ArrayList();
                    map.put(barcode, mapT);
                }
                mapT.add(fl);
                String value = (String) experimentTable.getValueAt(ii, 0);
                // The table name, not the file name, is checked against existing arrays.
                MicroArray[] microarrays = WorkSpace.getInstance().getMicroArrays().getAllMicroArraysWithThisName(value);
                boolean checkBarcode = true;
                if (microarrays != null && microarrays.length > 0) {
                    // After the user chose to continue, an existing name is skipped: importFlag
                    // stays false and the row is not saved.
                    if (importRemainingArrays == true) continue;
                    String name = value;
                    importantBroken = false;
                    // When overwriting, the clash is allowed and the barcode check below is
                    // skipped for this row.
                    if (overwriteArrays) {
                        importantBroken = false;
                    } else {
                        importantBroken = true;
                    }
                    if (importantBroken == true) {
                        workSpace.setImportArraysPresent(false);
                        errorString = CGHMessages.getPattern(10007, new String[] { name });
                        if (!disableSucessDialog) {
                            JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);
                        }
                        return;
                    } else {
                        checkBarcode = false;
                    }
                }
                // A barcode already in the workspace asks whether to import; the chosen option
                // index decides what happens.
                if (checkBarcode == true) {
                    MicroArray[] microArrayForBarcodes = WorkSpace.getInstance().getMicroArrays().getMicroArrayByAttribute("Barcode", barcode);
                    if (microArrayForBarcodes != null && microArrayForBarcodes.length > 0) {
                        String becodeIs = barcode;
                        int type = 0;
                        // Once abortAll1 or abortAll2 is set, answers 2 (skip) or 0 (import)
                        // follow without a dialog.
                        if (abortAll1 == false && abortAll2 == false) {
                            type = JOptionPane.showOptionDialog(CGHUIManager.frame, CGHMessages.getPattern(5168, new String[] { becodeIs }), CGHMessages.getErrorMessage(5157), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
                        } else if (abortAll1 == true) {
                            type = 2;
                        } else if (abortAll2 == true) {
                            type = 0;
                        }
                        // type is the index of the chosen option
                        if (type == 2) {
                            // skip this array
                            headers[ii] = null;
                            continue;
                        }
                        if (type == 3) {
                            // skip this and all further arrays with known barcodes
                            headers[ii] = null;
                            abortAll1 = true;
                            continue;
                        }
                        // import this and all further arrays with known barcodes without asking
                        if (type == 1) {
                            // Index 0 imports just this row; index 1 also imports every later
                            // known barcode silently.
                            abortAll2 = true;
                        } else if (type == JOptionPane.CLOSED_OPTION) {
                            // Closing the dialog stops the whole run with no error message.
                            workSpace.setImportArraysPresent(false);
                            errorString = null;
                            return;
                        }
                    }
                }
                // Row accepted: its path goes to importedNames, headers takes the table name, and
                // the label is encoded, so "Eland_V2" gives -1 and "Eland_V1" gives 1.
                importedNames.add(fileNameNoPath);
                headers[ii] = (String) experimentTable.getValueAt(ii, 0);
                String polarity_text = (String) experimentTable.getValueAt(ii, 1);
                polarities[ii] = ((polarity_text.compareTo(polarityValues[1]) == 0) ? -1 : 1);
                importFlag[ii] = true;
            } catch (Exception e) {
                if (headers.length > 1) {
                    int ret = 0;
                    // Once the skip-all answer was given, ret stays 0 and later failing rows are
                    // passed over without asking.
                    if (importantBarcodes == false && importantBroken == false) {
                        String[] message = { CGHMessages.getPattern(21382, new String[] { headers[ii] }), CGHMessages.getMessage(21383) };
                        ret = JOptionPane.showOptionDialog(CGHUIManager.frame, message, CGHMessages.getErrorMessage(5157), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options1, options1[2]);
                    } else if (importantBroken == true) ret = 2; else
                        ret = 0;
                    // abort the import
                    if (ret == 2) {
                        workSpace.setImportArraysPresent(false);
                        errorString = null;
                        return;
                    }
                    // skip all further files with errors without asking
                    if (ret == 1) {
                        importantBarcodes = true;
                        continue;
                    }
                    if (ret == JOptionPane.CLOSED_OPTION) {
                        workSpace.setImportArraysPresent(false);
                        errorString = null;
                        return;
                    }
                } else {
                    if (headers.length > 0) {
                        workSpace.setImportArraysPresent(false);
                        errorString = CGHMessages.getPattern(21382, new String[] { headers[0] });
                        if (!disableSucessDialog) {
                            JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);
                        }
                        clearAll();
                        return;
                    }
                }
            }
        }
        // One warning per barcode shared by more than one file, listing the files that reached the
        // barcode map.
        for (String barcode : (Set<String>) map.keySet()) {
            ArrayList filesWithBarcode = (ArrayList) map.get(barcode);
            if (filesWithBarcode == null || filesWithBarcode.size() <= 1) continue;
            String message[] = new String[filesWithBarcode.size() + 1];
            message[0] = CGHMessages.getMessage(10004);
            for (int i = 0; i < filesWithBarcode.size(); i++) {
                message[i + 1] = filesWithBarcode.get(i).toString();
            }
            JOptionPane.showMessageDialog(CGHUIManager.frame, message);
        }
        // Compacts the accepted rows into parallel lists, keeping table order.
        ArrayList headersLets2 = new ArrayList();
        ArrayList polaritiesLets = new ArrayList();
        ArrayList barcodesLets = new ArrayList();
        ArrayList designIdentifierLets = new ArrayList();
        ArrayList sampleInfosLets = new ArrayList();
        for (ii = 0; ii < headers.length; ii++) {
            if (headers[ii] != null && headers[ii].trim().length() != 0 && importFlag[ii]) {
                headersLets2.add(headers[ii]);
                polaritiesLets.add(new Integer(polarities[ii]));
                barcodesLets.add(barcodes[ii]);
                designIdentifierLets.add(designIdentifiers[ii]);
                sampleInfosLets.add(sampleInfos[ii]);
            }
        }
        // Nothing accepted: empty every import parameter, including the changed names, and report
        // no arrays.
        if (headersLets2.size() == 0) {
            CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", "");
            CGHUtil.saveParameterInCurrentWorkflow(502, "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String", "");
            CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", "");
            CGHUtil.saveParameterInCurrentWorkflow(504, "WF_BARCODES_FE_IMPORT", "WF_BARCODES_FE_IMPORT", "String", "");
            CGHUtil.saveParameterInCurrentWorkflow(505, "WF_AMADIDS_FE_IMPORT", "WF_AMADIDS_FE_IMPORT", "String", "");
            CGHUtil.saveParameterInCurrentWorkflow(506, "WF_SAMPLEINFOS_FE_IMPORT", "WF_SAMPLEINFOS_FE_IMPORT", "String", "");
            editColumnsDialog((String[]) importedNames.toArray(new String[] {}));
            workSpace.setImportArraysPresent(false);
            dirty = true;
            if (mgr != null) {
                mgr.notifyParamterChange();
            }
            CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", "");
            headers = null;
        }
        // Each list is joined with "|", the last element without one, so all six stored lists have
        // one token per accepted row.
        if (headersLets2.size() != 0) {
            // Feature extractor files
            String selectedFilenames = "";
            int ali = 0;
            // WF_FILES_FE_IMPORT gets the file paths and WF_HEADERS_FE_IMPORT the table names,
            // both for the same rows.
            for (ali = 0; ali < (importedNames.size() - 1); ali++) {
                selectedFilenames += (importedNames.get(ali)).toString() + "|";
            }
            selectedFilenames += importedNames.get(importedNames.size() - 1);
            // Headers
            String selectedHeaders = "";
            for (ali = 0; ali < (headersLets2.size() - 1); ali++) {
                selectedHeaders += (headersLets2.get(ali)).toString() + "|";
            }
            selectedHeaders += headersLets2.get(headersLets2.size() - 1);
            // Polarities
            String selectedpolarities = "";
            for (ali = 0; ali < (polaritiesLets.size() - 1); ali++) {
                if (polaritiesLets != null && polaritiesLets.get(ali) != null) selectedpolarities += (polaritiesLets.get(ali)).toString() + "|";
            }
            selectedpolarities += polaritiesLets.get(polaritiesLets.size() - 1);
            // barcodes
            String selectedBarCodes = "";
            for (ali = 0; ali < (barcodesLets.size() - 1); ali++) {
                if (barcodesLets != null && barcodesLets.get(ali) != null) selectedBarCodes += (barcodesLets.get(ali)).toString() + "|";
            }
            selectedBarCodes += barcodesLets.get(barcodesLets.size() - 1);
            // design identifiers
            String selectedDesignIds = "";
            for (ali = 0; ali < (designIdentifierLets.size() - 1); ali++) {
                if (designIdentifierLets != null && designIdentifierLets.get(ali) != null) {
                    String designId = (String) designIdentifierLets.get(ali);
                    selectedDesignIds += designId + "|";
                }
            }
            String designId = (String) designIdentifierLets.get(designIdentifierLets.size() - 1);
            selectedDesignIds += designId;
            // sample infos
            String sampleInfoTmp = "";
            // Each file's sample info becomes key%name/type/value entries joined by "&", files are
            // separated by "|", and a missing map is written as "null". Example: one field named
            // Barcode of type text and value x gives Barcode%Barcode/text/x.
            HashMap hm = null;
            for (ali = 0; ali < (sampleInfosLets.size() - 1); ali++) {
                if (sampleInfosLets == null) continue;
                hm = (HashMap) sampleInfosLets.get(ali);
                if (hm == null) {
                    sampleInfoTmp += "null";
                }
                if (hm != null && hm.size() > 0) {
                    for (Object key : hm.keySet()) {
                        MicroArraySampleInfo msi = (MicroArraySampleInfo) hm.get(key);
                        sampleInfoTmp += key.toString() + "%" + msi.name + "/" + msi.type + "/" + msi.value + "&";
                    }
                    // Cuts the trailing "&" left after the last entry.
                    sampleInfoTmp = sampleInfoTmp.substring(0, sampleInfoTmp.lastIndexOf("&"));
                }
                sampleInfoTmp += "|";
            }
            hm = (HashMap) sampleInfosLets.get(sampleInfosLets.size() - 1);
            if (hm != null) {
                for (Object key : hm.keySet()) {
                    MicroArraySampleInfo msi = (MicroArraySampleInfo) hm.get(key);
                    sampleInfoTmp += key.toString() + "%" + msi.name + "/" + msi.type + "/" + msi.value + "&";
                }
                sampleInfoTmp = sampleInfoTmp.substring(0, sampleInfoTmp.lastIndexOf("&"));
            } else {
                sampleInfoTmp += "null";
            }
            String selectedSampleInfos = sampleInfoTmp;
            System.out.println("IMPORT ARRAYS LIST: " + selectedHeaders);
            // Saving all the values in the current workflow
            CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", selectedFilenames);
            CGHUtil.saveParameterInCurrentWorkflow(502, "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String", selectedHeaders);
            CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", selectedpolarities);
            CGHUtil.saveParameterInCurrentWorkflow(504, "WF_BARCODES_FE_IMPORT", "WF_BARCODES_FE_IMPORT", "String", selectedBarCodes);
            CGHUtil.saveParameterInCurrentWorkflow(505, "WF_AMADIDS_FE_IMPORT", "WF_AMADIDS_FE_IMPORT", "String", selectedDesignIds);
            CGHUtil.saveParameterInCurrentWorkflow(506, "WF_SAMPLEINFOS_FE_IMPORT", "WF_SAMPLEINFOS_FE_IMPORT", "String", selectedSampleInfos);
            // Replaces the changed-name list with the accepted names placed in their files'
            // directories, matching the new file list.
            saveChangedArrayNameList((String[]) headersLets2.toArray(new String[] {}));
            if ((CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES") != null) && (CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES").length() >= 1)) {
                String parameterValues = CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES");
                StringTokenizer st_headers = new StringTokenizer(parameterValues, "|");
                String[] headers_parsed = new String[st_headers.countTokens()];
                int j = 0;
                while (st_headers.hasMoreElements()) {
                    headers_parsed[j] = (String) st_headers.nextElement();
                    j++;
                }
                editColumnsDialog(headers_parsed);
            } else {
                editColumnsDialog((String[]) importedNames.toArray(new String[] {}));
            }
            // Only this path reports success.
            workSpace.setImportArraysPresent(true);
            dirty = true;
            if (mgr != null) {
                mgr.notifyParamterChange();
            }
        }
    }

    /**
     * Resets storage and the table after a fatal file error; barcodes, headers list and sample
     * info parameters are not touched here.
     */
    private void clearAll() {
        workSpace.setImportArraysPresent(false);
        CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", "");
        CGHUtil.saveParameterInCurrentWorkflow(507, "CHANGE_ARRAY_NAMES_FLAG", "CHANGE_ARRAY_NAMES_FLAG", "String", "false");
        headers = null;
        ((MyTableModel) experimentTable.getModel()).clearTable();
        // Installs a fresh empty model after the old one's counts were zeroed.
        editColumnsDialog(new String[] {});
        experimentTable.repaint();
        genomeBuild = null;
    }

    /**
     * Retrieves the Design Identifier (AMADID) from Arrays barcode.
     * @param barcode Barcode of the hybridized Array.
     * @return Returns extracted Design Identifier.
     */
    private String getDesignIdentifier(String barcode) throws CGHException {
        // A null barcode is rejected with the same exception as a malformed one.
        if (barcode == null) {
            objLogger.warn("Not a proper FE File. Amadid not found.");
            throw new CGHException(5154);
        }
        // The first character must be '1' or '2'; the second is a single digit that gives the
        // identifier's length. Example: 1412345678 has length 4, takes "1234" and pads it to
        // "001234".
        if ((barcode.charAt(0) == '2') || (barcode.charAt(0) == '1')) {
            int len = 0;
            try {
                len = Integer.parseInt(barcode.substring(1, 2));
            } catch (NumberFormatException nfe) {
                objLogger.warn("Not a proper FE File. Amadid not found.");
                throw new CGHException(5154);
            }
            // The barcode must hold at least 2 + len characters, otherwise substring throws; an
            // empty barcode already fails at charAt(0).
            String amadid = barcode.substring(2, 2 + len);
            // Left-pads with zeros to six characters; a longer identifier is kept as it is.
            while (amadid.length() < 6) {
                amadid = "0" + amadid;
            }
            return amadid;
        } else {
            objLogger.warn("Not a proper FE File. Amadid not found.");
            throw new CGHException(5154);
        }
    }

    /**
     * Fetches SampleInfo from the header lines of an array file.
     * @param Columnnames SampleInfo types string tab delimited
     * @param Sampleinfoname SampleInfo name string tab delimited
     * @param sampleinfo SampleInfo values string tab delimited
     * @return map of SampleInfo name to MicroArraySampleInfo, or null if the token counts differ
     */
    private HashMap fetchSampleInfo(String Columnnames, String Sampleinfoname, String sampleinfo) {
        // String.split keeps empty fields inside a line but drops trailing ones, so a line ending
        // in empty fields can count fewer tokens and return null.
        String[] fields = Columnnames.split("\t");
        String[] names = Sampleinfoname.split("\t");
        String[] inc = sampleinfo.split("\t");
        if (fields.length != names.length || fields.length != inc.length) {
            objLogger.fatal(CGHUtil.getDebugMsg(1010, "Mismatch in number of tokens in sampleInfo."));
            return null;
        }
        HashMap sampleInfos = new HashMap();
        if (sampleInfos == null) sampleInfos = new HashMap();
        for (int i = 0; i < inc.length; i++) {
            MicroArraySampleInfo msi = new MicroArraySampleInfo();
            msi.name = names[i];
            msi.type = fields[i];
            msi.value = inc[i];
            // Keyed by field name; with a repeated name the later field replaces the earlier one.
            sampleInfos.put(msi.name, msi);
        }
        return sampleInfos;
    }

    /**
     * A null errorString, from success or a deliberately silent stop, maps to a generic catalogue
     * message.
     */
    public String getErrorString() {
        if (errorString == null) return CGHMessages.getMessage(30215);
        return errorString;
    }

    /**
     * Runs the checks without any message boxes; read getErrorString afterwards for the reason.
     */
    public boolean validateParmetersOnRun() {
        setParameters(true);
        if (!workSpace.isImportArraysPresent()) return false;
        return true;
    }

    /**
     * Fixed-size cell store; the row and column counts decide what the table shows, and writes
     * through setValueAt also update the stored workflow lists.
     */
    class MyTableModel extends AbstractTableModel {

        Object[][] table = null;
        int nCols = 0;
        int nRows = 0;

        MyTableModel(int nRows, int nCols) {
            table = new Object[nRows][nCols];
            this.nRows = nRows;
            this.nCols = nCols;
        }

        /**
         * Only the counts are zeroed; the cell array stays, and the table then shows no rows or
         * columns.
         */
        public void clearTable() {
            nCols = 0;
            nRows = 0;
            return;
        }

        /**
         * Every cell, including the format column, can be edited.
         */
        public boolean isCellEditable(int row, int col) {
            return true;
        }

        public int getColumnCount() {
            return nCols;
        }

        public int getRowCount() {
            return nRows;
        }

        public void setValueAt(Object value, int row, int col) {
            // Writes with row or col above the counts are ignored; otherwise the value is always
            // stored in the cell at the end.
            if (nRows < row || nCols < col) return;
            if (col == 0) {
                // Renaming a row rewrites that row's changed-name entry as its stored directory
                // plus the new name plus its stored extension: stored /d/s1.gz with new value s2
                // becomes /d/s2.gz. Requires an entry at that row.
                if (!((CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES") == null) || (CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES").length() < 1))) {
                    String parameterValues1 = CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES");
                    StringTokenizer st_headers = new StringTokenizer(parameterValues1, "|");
                    String[] changedNames = new String[st_headers.countTokens()];
                    int j = 0;
                    while (st_headers.hasMoreElements()) {
                        changedNames[j] = (String) st_headers.nextElement();
                        j++;
                    }
                    String filename = changedNames[row];
                    File file = new File(changedNames[row]);
                    String FileNoPath = file.getAbsolutePath();
                    String fileExtension = FileNoPath.substring(FileNoPath.lastIndexOf("."), FileNoPath.length());
                    int alighmentNo = FileNoPath.lastIndexOf(System.getProperty("file.separator"));
                    String path = "";
                    if (alighmentNo > -1) {
                        path = FileNoPath.substring(0, alighmentNo + 1);
                    }
                    filename = path + value + fileExtension;
                    changedNames[row] = filename;
                    String parameterValues = "";
                    int i;
                    for (i = 0; i < (changedNames.length - 1); i++) {
                        parameterValues += changedNames[i] + "|";
                    }
                    parameterValues += changedNames[changedNames.length - 1];
                    // Saved only when it differs, ignoring letter case, so repeated fills by
                    // editColumnsDialog do not mark the panel dirty.
                    if (!parameterValues.equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("CHANGE_ARRAY_NAMES"))) {
                        CGHUtil.saveParameterInCurrentWorkflow(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", parameterValues);
                        dirty = true;
                        if (mgr != null) {
                            mgr.notifyParamterChange();
                        }
                    }
                }
            } else if (col == 1) {
                // A format change updates both the polarities field and the stored code list at
                // that row, using the same encoding as setParameters.
                if (!((CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT") == null) || (CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT").length() < 1))) {
                    String parameterValues1 = CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT");
                    StringTokenizer st_headers = new StringTokenizer(parameterValues1, "|");
                    String[] polarities_parsed = new String[st_headers.countTokens()];
                    int j = 0;
                    while (st_headers.hasMoreElements()) {
                        polarities_parsed[j] = (String) st_headers.nextElement();
                        j++;
                    }
                    polarities[row] = ((value.toString().compareTo(polarityValues[1]) == 0) ? -1 : 1);
                    polarities_parsed[row] = (new Integer(polarities[row])).toString();
                    String parameterValues = "";
                    int i;
                    for (i = 0; i < (polarities_parsed.length - 1); i++) {
                        parameterValues += polarities_parsed[i] + "|";
                    }
                    parameterValues += polarities_parsed[polarities_parsed.length - 1];
                    if (!parameterValues.equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT"))) {
                        CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", parameterValues);
                        dirty = true;
                        if (mgr != null) {
                            mgr.notifyParamterChange();
                        }
                    }
                }
            }
            table[row][col] = value;
        }

        /**
         * Reads with row or col above the counts return null instead of indexing.
         */
        public Object getValueAt(int row, int col) {
            if (nRows < row || nCols < col) return null;
            return table[row][col];
        }
    }

    /**
     * Column 0 editor backed by a plain text field.
     */
    class MyTextFiledEditor extends DefaultCellEditor {

        public MyTextFiledEditor() {
            super(new JTextField());
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            JTextField f = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
            f.setText((f.getText()));
            return f;
        }
    }

    /**
     * Renders column 0 as a text field; the cell value is cast to String, so it must be a String
     * or null.
     */
    class MyTextFieldRenderer extends JTextField implements TableCellRenderer {

        public MyTextFieldRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocus, int row, int column) {
            setText((String) value);
            return this;
        }
    }

    /**
     * One shared combo box shows each cell by selecting the cell's value.
     */
    public class MyComboBoxRenderer extends JComboBox implements TableCellRenderer {

        public MyComboBoxRenderer(String[] items) {
            super(items);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            setSelectedItem(value);
            return this;
        }
    }

    /**
     * Column 1 editor: a combo box over the format labels.
     */
    public class MyComboBoxEditor extends DefaultCellEditor {

        public MyComboBoxEditor(String[] items) {
            super(new JComboBox(items));
        }
    }

    public void setDirty(boolean isdirty) {
        dirty = isdirty;
    }

    /**
     * Sets the genome build if none is set yet.
     * @param sepDesignGenomeBuild genome build of a design
     * @return false if a different genome build is already set
     */
    public boolean setGemoneBuild(String sepDesignGenomeBuild) {
        // Example: the first design has build A, so genomeBuild becomes A; a later design with
        // build a matches ignoring case, while build B returns false.
        if (genomeBuild != null && genomeBuild.equalsIgnoreCase(sepDesignGenomeBuild)) return true;
        if (genomeBuild == null) {
            genomeBuild = sepDesignGenomeBuild;
            return true;
        }
        return false;
    }
}
