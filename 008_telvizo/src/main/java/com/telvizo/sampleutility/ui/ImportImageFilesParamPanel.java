/*
 * Swing parameter panel that lists the arrays found in chosen image files, one table row per array
 * ID. It keeps each row's sample association, display name, red and green reference, grid template
 * and protocol as pipe-separated parameters of the current workflow. initParamValue reads those
 * parameters into parallel String arrays and calls editColumnsDialog, which builds a MyTableModel
 * from the arrays and installs renderers and editors for the nine columns. Adding files, removing
 * rows and finishing an edit change the table or the arrays, then call saveImportedFiles, which
 * writes changed columns back and ends with saveGlobalDisplayName. The arrays are indexed by table
 * row, so each must keep the order of headers.
 */
package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;
import com.telvizo.earray.common.dao.jdbc.CommonDAOJdbcImpl;
import com.telvizo.sampleutility.application.utility.UtilityUtil;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * 
 * This is the Import Image Files parameter panel. When the user presses the
 * add button a file chooser for image files comes up.
 * 
 */

public class ImportImageFilesParamPanel implements IParameterDialog {

    /**
     * Manager told about parameter changes; it may be null, and each call site checks before
     * calling notifyParamterChange.
     */
    private ParameterDialogManager mgr = null;

    /**
     * Set to true by saveImportedFiles when update is true, by a sample remap in
     * getCorrectSampleMapped and by a display-name edit; it goes back to false only through
     * setDirty.
     */
    private boolean dirty = false;

    /**
     * The model is replaced on every editColumnsDialog call, so the code reaches the current
     * MyTableModel through getModel each time it needs it.
     */
    private JTable experimentTable = null;

    private JButton addButton = null;

    private JButton removeButton = null;

    /**
     * Per row sample association text in the form built by getSAFAssociationName, or "null" for
     * none, as read from SAMPLE_ID_ASSOCIATION_FE; getAssocicatedSample overwrites entries with
     * their remapped text.
     */
    private String[] associatedSamples = null;

    /**
     * Full paths of imported image files, one entry per file rather than per row;
     * saveImportedFiles persists only the paths whose base name still appears in the image name
     * column.
     */
    private String[] listImageFiles = null;

    /**
     * Array IDs, one per table row; reloadTable builds exactly headers.length rows, and a null
     * value gives an empty table for which editColumnsDialog saves an empty array ID list.
     */
    private String[] headers = null;

    /**
     * Image base name per row, parallel to headers; every array taken from one multi-array image
     * gets the same name.
     */
    private String[] imageNames = null;

    /**
     * Display name per row, saved as GLOBAL_DISP_NAME_ASSOCIATION_FE by saveGlobalDisplayName and
     * reconciled with SAF data in getAssociatedSAFGlobaldisplayName.
     */
    private String[] globalDispNames = null;

    /**
     * Red reference name per row; a missing or null entry at a row index makes reloadTable treat
     * the row as new and fill both red and green from SAF data.
     */
    private String[] redSamples = null;

    /**
     * Green reference name per row, saved as WF_IMAGE_IMPORT_GREEN_SAMPLE; unlike red, a missing
     * green entry alone does not mark the row as new.
     */
    private String[] greenSamples = null;

    private JPanel paramPanel = null;

    /**
     * These five flags tell saveImportedFiles which association columns to write;
     * editColumnsDialog sets all of them when headers exist, and each cell editor sets the one for
     * its column.
     */
    private boolean sampleInfoChanged = false;

    private boolean GTInfoChanged = false;

    private boolean redSampleChanged = false;

    private boolean greenSampleChanged = false;

    private boolean protocolInfoChanged = false;

    /**
     * Grid template names for the grid column combo, filled by LoadGTNamesAndProtocols;
     * editColumnsDialog reads its size, so it must be set before the table is built.
     */
    private List<String> gemlList;

    /**
     * Protocol names for the protocol column combo, filled together with gemlList.
     */
    private List<String> protocolList;

    private String[] associatedGT = null;

    private String[] associatedProtocols = null;

    private WorkSpace ws = null;

    /**
     * Text returned by getErrorString once headers exist; validateParmetersOnRun stores a fixed
     * marker here after showing its own error dialog.
     */
    private String errorString;

    /**
     * Per row flag, true once the user has typed a display name in MyTextCellEditor;
     * getCorrectSAFRowDisplayName keeps such a name instead of the SAF name while the row still
     * matches.
     */
    private Boolean[] isNameChanged = null;

    /**
     * Created at the start of reloadTable and set to null at its end; getCorrectSampleMapped adds
     * 0 when an association was moved or cleared and 1 when only its text was rewritten, and
     * reloadTable turns the codes into one information message.
     */
    private HashSet<Integer> reasonSetForChangedAssociation = null;

    /**
     * Column indexes into MyTableModel.columnNames; each must equal the position of its header,
     * e.g. 5 is "Green Sample" and 6 is "Red Sample".
     */
    static final int ARRAY_ID_COL_INDEX = 2;

    static final int IMAGE_NAME_COL_INDEX = 0;

    static final int GLOBAL_DISP_NAME_COL_INDEX = 1;

    static final int BRCODE_COL_INDEX = 3;

    static final int SAMPLE_ID_COL_INDEX = 4;

    static final int GREEN_SAMPLE = 5;

    static final int RED_SAMPLE = 6;

    static final int GRID_TEMP_COL_INDEX = 7;

    static final int PROTOCOL_COL_INDEX = 8;

    /**
     * Default constructor.
     */
    public ImportImageFilesParamPanel() {
        // init must run before initListeners because the listeners attach to the buttons that init
        // creates; the table has no rows until initParamValue runs, which getPanelParameter does.
        ws = WorkSpace.getInstance();
        paramPanel = new JPanel();
        init(paramPanel);
        initListeners();
    }

    /**
     * Called if Cancel button pressed.
     */
    public void actionCancelClicked() {
    }

    /**
     * Called if OK button pressed.
     */
    public void actionOkClicked() {
    }

    /**
     * Gets the algorithm name.
     * 
     * @return String algorithm name.
     */
    public String getAlgorithmName() {
        return CGHMessages.getMessage(31016);
    }

    /**
     * Get the error string set for parameter validation.
     * 
     * @return String error message.
     */
    @Override
    public String getErrorString() {
        // No array IDs loaded means nothing to import, so a fixed message is returned ahead of any
        // stored error text.
        if (headers == null) {
            return CGHMessages.getMessage(31014);
        }
        return errorString;
    }

    /**
     * Gets the Parameter dialog manager.
     * 
     * @return {@code ParameterDialogManager}.
     */
    public ParameterDialogManager getManager() {
        return mgr;
    }

    /**
     * Gets the panel description.
     * 
     * @return {@code JPanel}
     */
    public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(31015));
    }

    public String getPanelDescriptionText() {
        return CGHMessages.getMessage(31015);
    }

    /**
     * This panel has no OK/Cancel panel.
     * 
     * @return null
     */
    public JPanel getPanelOkCancel() {
        return null;
    }

    /**
     * Get hold of the Parameter panel.
     * 
     * @return {@code JPanel}
     */
    public JPanel getPanelParameter() {
        // Re-reads every association from the workflow and rebuilds the table each time the panel
        // is fetched, so it shows values saved since the last call.
        initParamValue();
        return paramPanel;
    }

    /**
     * Initializes the panel.
     * 
     * @param panel
     *            the panel
     */
    public void init(JPanel panel) {
        panel.setLayout(new BorderLayout(1, 1));
        JPanel mainPanel = new JPanel(new GridBagLayout());

        experimentTable = new JTable();
        experimentTable.setRowHeight(20);
        experimentTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        experimentTable.setCellSelectionEnabled(true);
        experimentTable.getTableHeader().setReorderingAllowed(false);
        experimentTable.setPreferredScrollableViewportSize(new Dimension(700,20));
        removeButton = new JButton("Remove");
        addButton = new JButton("Add...");
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        // The table's scroll pane spans grid rows 0 and 1 and takes all spare space in both
        // directions, while the button row in grid row 2 stretches only horizontally.
        mainPanel.add(new JScrollPane(experimentTable), new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 1, 0), 0, 0));
        panel.add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * Adds the listeners of the add and remove buttons.
     * 
     */
    public void initListeners() {
        // Add goes through popupFileChooser; Remove drops the selected table rows through
        // removeFilesFromList.
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {

                popupFileChooser();
            }
        });

        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                removeFilesFromList();
            }
        });

    }

    /**
     * Initializes the param values for all parameters.
     */
    @Override
    public void initParamValue() {

        // Get Workspace
        ws = WorkSpace.getInstance();

        // Loaded first because editColumnsDialog, called at the end, builds the grid template and
        // protocol combos from gemlList and protocolList.
        LoadGTNamesAndProtocols();

        // Stop any running cell editor before the table is rebuilt.
        try {
            // Ends any edit in progress before the model is replaced; when no cell is being edited
            // the editing row and column are -1, the lookup fails and the empty catch swallows the
            // exception.
            TableCellEditor cedit = experimentTable.getCellEditor(experimentTable.getEditingRow(), experimentTable
                    .getEditingColumn());
            cedit.stopCellEditing();
        } catch (Exception e) {
        }

        String headerListLoaded = CGHUtil.getParameterValueofCurrentWorkflow("ARRAYID_IMPORT_FE");

        // Empty or missing array IDs clear the current model's rows, set headers to null and
        // disable Remove, so the table rebuilt below has no rows.
        if (headerListLoaded != null && headerListLoaded.length() >= 1) {
            headers = CGHUtil.convertPipeSeperatedStringToStringArray(headerListLoaded);
        } else {
            if (experimentTable != null) {
                TableModel model = experimentTable.getModel();
                if (model instanceof MyTableModel) {
                    MyTableModel mm = (MyTableModel) model;
                    mm.clearTable();
                }
            }
            headers = null;
            removeButton.setEnabled(false);

        }

        // For image files, samples, display names, edit flags, image names, grid templates and
        // protocols an empty parameter leaves the previous array in place; only the red and green
        // lists are reset to null.
        String image_Files = CGHUtil.getParameterValueofCurrentWorkflow("WS_IMAGE_FILES_FE_IMPORT");
        if (image_Files != null && image_Files.length() >= 1) {

            listImageFiles = CGHUtil.convertPipeSeperatedStringToStringArray(image_Files);

        }

        String image_Samples_Associated = CGHUtil
                .getParameterValueofCurrentWorkflow("SAMPLE_ID_ASSOCIATION_FE");

        if (image_Samples_Associated != null && image_Samples_Associated.length() >= 1) {
            associatedSamples = CGHUtil.convertPipeSeperatedStringToStringArray(image_Samples_Associated);
        }

        String image_Samples_Associated_With_Display_Names = CGHUtil
                .getParameterValueofCurrentWorkflow("GLOBAL_DISP_NAME_ASSOCIATION_FE");

        if (image_Samples_Associated_With_Display_Names != null && image_Samples_Associated_With_Display_Names.length() >= 1) {
            globalDispNames = CGHUtil.convertPipeSeperatedStringToStringArray(image_Samples_Associated_With_Display_Names);
        }

        String global_Disp_Name_Editing_FLAG_Value = CGHUtil
                .getParameterValueofCurrentWorkflow("IS_GLOBAL_DISP_NAME_CHANGED");

        if (global_Disp_Name_Editing_FLAG_Value != null && global_Disp_Name_Editing_FLAG_Value.length() >= 1) {
            // Flags are stored as "true" or "false" tokens, e.g. "true|false" gives {TRUE, FALSE};
            // Boolean.valueOf yields FALSE for any token other than "true" in any case.
            StringTokenizer st = new StringTokenizer(global_Disp_Name_Editing_FLAG_Value, "|");
            isNameChanged = new Boolean[st.countTokens()];
            int i = 0;
            while (st.hasMoreElements()) {
                isNameChanged[i] = Boolean.valueOf(st.nextElement().toString());
                i++;
            }
        }

        String image_Names = CGHUtil.getParameterValueofCurrentWorkflow("IMAGE_LIST_FE");
        if (image_Names != null && image_Names.length() >= 1) {
            imageNames = CGHUtil.convertPipeSeperatedStringToStringArray(image_Names);
        }

        String image_Samples_RedSamples = CGHUtil.getParameterValueofCurrentWorkflow("WF_IMAGE_IMPORT_RED_SAMPLE");
        if (image_Samples_RedSamples != null && image_Samples_RedSamples.length() >= 1) {
            redSamples = CGHUtil.convertPipeSeperatedStringToStringArray(image_Samples_RedSamples);
        } else {
            redSamples = null;
        }

        String image_Samples_GreenSamples = CGHUtil.getParameterValueofCurrentWorkflow("WF_IMAGE_IMPORT_GREEN_SAMPLE");
        if (image_Samples_GreenSamples != null && image_Samples_GreenSamples.length() >= 1) {
            greenSamples = CGHUtil.convertPipeSeperatedStringToStringArray(image_Samples_GreenSamples);
        } else {
            greenSamples = null;
        }

        String genotypesAssociated = CGHUtil
                .getParameterValueofCurrentWorkflow("GT_ASSOCIATION_FE");

        if (genotypesAssociated != null && genotypesAssociated.length() >= 1) {
            associatedGT = CGHUtil.convertPipeSeperatedStringToStringArray(genotypesAssociated);
        }

        String protocolAssociated = CGHUtil.getParameterValueofCurrentWorkflow("PROTOCOL_ASSOCIATION_FE");

        if (protocolAssociated != null && protocolAssociated.length() >= 1) {

            associatedProtocols = CGHUtil.convertPipeSeperatedStringToStringArray(protocolAssociated);

        }

        // Rebuilds the table from the arrays just loaded and saves it back without marking the
        // panel dirty.
        editColumnsDialog(headers, false);
    }

    /*
     * Returns "<Set Empty>" followed by the sample association names of the
     * SAF rows.
     */
    private String[] initSampleInfo() {

        ArrayList rows = CGHUtil.readOnlySAFDataForWhiteRows();

        int colcount = 0;

        if (rows != null) {
            colcount = rows.size();
        }

        // Slot 0 is the "<Set Empty>" choice and the SAF rows follow, e.g. two rows give three
        // items; with no rows only the empty choice is returned.
        String[] safDataRows = new String[colcount + 1];
        safDataRows[0] = "<Set Empty>";

        if (colcount == 0) {
            return safDataRows;
        }

        for (int i = 0; i < rows.size(); i++) {
            SAFRowData row = (SAFRowData) rows.get(i);

            safDataRows[i + 1] = getSAFAssociationName(row);
        }

        return safDataRows;
    }

    /**
     * Rebuilds the table model and the column editors for the image file
     * table and saves the table values.
     * 
     * @param headerListLoaded
     *            array IDs of the image files
     * @param update
     *            whether to mark the panel as changed
     * 
     */
    public void editColumnsDialog(String[] headerListLoaded, boolean update) {

        // The MyTableModel constructor runs reloadTable at once, reading headers and the parallel
        // arrays, so those fields must be set before this call.
        experimentTable.setModel(new MyTableModel());

        CGHUtil.setHeaderRendererForTable(experimentTable, true);

        TableColumnModel tm = experimentTable.getColumnModel();

        tm.getColumn(IMAGE_NAME_COL_INDEX).setCellRenderer(new LabelCellRenderer());

        tm.getColumn(GLOBAL_DISP_NAME_COL_INDEX).setCellRenderer(new LabelCellRenderer());
        tm.getColumn(GLOBAL_DISP_NAME_COL_INDEX).setCellEditor(new MyTextCellEditor(new JTextField()));

        tm.getColumn(ARRAY_ID_COL_INDEX).setCellRenderer(new LabelCellRenderer());

        tm.getColumn(BRCODE_COL_INDEX).setCellRenderer(new LabelCellRenderer());

        // Building Sample ID column
        tm.getColumn(SAMPLE_ID_COL_INDEX).setCellRenderer(new LabelCellRenderer());

        // initSampleInfo is called twice so the combo's own items and the editor's filter list are
        // separate arrays built from the same SAF rows.
        tm.getColumn(SAMPLE_ID_COL_INDEX).setCellEditor(
                new ComboCellEditor(new JComboBox(initSampleInfo()), initSampleInfo()));

        // build RED sample column
        GenotypeReferences refs = ws.getGenotypeReferences();
        // The red and green editors share one list of reference names with a blank " " entry
        // first, which lets the user clear a row's reference.
        ArrayList genoRefNames = new ArrayList();
        if (refs != null) {
            genoRefNames = refs.getAllGenotypesReferenceNames();
        }
        genoRefNames.add(0, " ");

        String[] arrayGenoReferenceNames = (String[]) genoRefNames.toArray(new String[0]);
        tm.getColumn(RED_SAMPLE).setCellEditor(new ComboReferenceCellEditor(arrayGenoReferenceNames));
        tm.getColumn(RED_SAMPLE).setCellRenderer(new LabelCellRenderer());

        // build GREEN sample column
        tm.getColumn(GREEN_SAMPLE).setCellEditor(new ComboReferenceCellEditor(arrayGenoReferenceNames));
        tm.getColumn(GREEN_SAMPLE).setCellRenderer(new LabelCellRenderer());

        // Building Grid Template column

        String[] gemlList1 = new String[gemlList.size() + 2];
        // Grid items wrap gemlList between two fixed entries, e.g. three templates give five
        // items: the auto entry, the three names, then the grid-file picker entry that
        // ComboCellEditorForGT handles.
        gemlList1[0] = "<Automatically Determine>";
        for (int i = 1; i <= gemlList.size(); i++) {
            gemlList1[i] = gemlList.get(i - 1);
        }
        gemlList1[gemlList.size() + 1] = "<Select a Grid File...>";

        String[] protocolListS = new String[protocolList.size() + 1];

        // Protocol items are the auto entry followed by protocolList, e.g. two protocols give
        // three items.
        protocolListS[0] = "<Automatically Determine>";

        for (int i = 0; i < protocolList.size(); i++) {

            protocolListS[i + 1] = protocolList.get(i);

        }

        tm.getColumn(GRID_TEMP_COL_INDEX).setCellRenderer(new LabelCellRenderer());
        tm.getColumn(GRID_TEMP_COL_INDEX).setCellEditor(
                new ComboCellEditorForGT(new JComboBox(gemlList1), gemlList1));

        tm.getColumn(PROTOCOL_COL_INDEX).setCellRenderer(new LabelCellRenderer());
        tm.getColumn(PROTOCOL_COL_INDEX).setCellEditor(
                new ComboCellEditorProtocol(new JComboBox(protocolListS), protocolListS));

        // With rows present every association flag is set, so saveImportedFiles rewrites every
        // column; with no rows the empty param string is saved as the array ID list.
        String param = "";
        if (headerListLoaded != null) {
            param = CGHUtil.convertArrayToString(headerListLoaded);
            sampleInfoChanged = true;
            GTInfoChanged = true;
            protocolInfoChanged = true;
            redSampleChanged = true;
            greenSampleChanged = true;
        }

        saveImportedFiles(param, update);

    }

    /**
     * Strips the last two underscore parts to leave the barcode, e.g. "ABC_1_2" gives "ABC"; an ID
     * without any underscore is returned unchanged.
     */
    private String getNameWithoutArrayID(String arrayID) {

        int index = arrayID.lastIndexOf("_");
        if (index != -1) {
            String withoutLastPart = arrayID.substring(0, index);
            arrayID = withoutLastPart.substring(0, withoutLastPart.lastIndexOf("_"));
        }

        return arrayID;
    }

    /**
     * Returns the two-part pack suffix with its leading underscore, e.g. "ABC_1_2" gives "_1_2";
     * an ID with fewer than two underscores gives "".
     */
    private String getPackInfoFromArrayID(String headerName) {

        String suffix = "";

        int index = headerName.lastIndexOf("_");
        if (index != -1) {
            String withoutLastPart = headerName.substring(0, index);

            int indexTemp = withoutLastPart.lastIndexOf("_");
            if (indexTemp != -1) {
                suffix = headerName.substring(indexTemp);
            } else {
                suffix = "";
            }

        }

        return suffix;
    }

    /**
     * Checks whether the panel is dirty or not.
     * 
     * @return dirty true/false.
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Load data from xml. Does nothing.
     */
    public void loadFromXML() {

    }

    /**
     * Resets all parameters of this panel.
     */
    @Override
    public void resetPanelParameter() {

        // Clears the in-memory arrays and writes empty strings to every persisted parameter this
        // panel uses; the table itself is not rebuilt here, so the next initParamValue shows the
        // empty state.
        headers = null;
        imageNames = null;
        associatedSamples = null;
        globalDispNames = null;
        isNameChanged = null;
        associatedProtocols = null;
        associatedGT = null;
        listImageFiles = null;

        redSamples = null;
        greenSamples = null;

        // reset persistent parameter
        CGHUtil.saveParameterInCurrentWorkflow(501, "ARRAYID_IMPORT_FE",
                "ARRAYID_IMPORT_FE", "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(501, "WS_IMAGE_FILES_FE_IMPORT",
                "WS_IMAGE_FILES_FE_IMPORT", "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(501, "SAMPLE_ID_ASSOCIATION_FE",
                "SAMPLE_ID_ASSOCIATION_FE", "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(501, "IMAGE_LIST_FE",
                "IMAGE_LIST_FE", "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(501, "IMAGE_PACK_INFO",
                "IMAGE_PACK_INFO", "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(501,
                "GLOBAL_DISP_NAME_ASSOCIATION_FE", "GLOBAL_DISP_NAME_ASSOCIATION_FE",
                "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(501,
                "IS_GLOBAL_DISP_NAME_CHANGED", "IS_GLOBAL_DISP_NAME_CHANGED",
                "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(501, "WS_CURRENT_IMAGE_IMPORT",
                "WS_CURRENT_IMAGE_IMPORT", "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(501, "PROTOCOL_ASSOCIATION_FE",
                "PROTOCOL_ASSOCIATION_FE", "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(501, "GT_ASSOCIATION_FE",
                "GT_ASSOCIATION_FE", "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(501, "WF_IMAGE_IMPORT_RED_SAMPLE",
                "WF_IMAGE_IMPORT_RED_SAMPLE", "String", "");

        CGHUtil.saveParameterInCurrentWorkflow(501, "WF_IMAGE_IMPORT_GREEN_SAMPLE",
                "WF_IMAGE_IMPORT_GREEN_SAMPLE", "String", "");

    }

    /**
     * Save data into xml. Does nothing.
     */
    public boolean saveToXML() {
        return true;
    }

    /**
     * Sets the dirty flag.
     * 
     * @param dirty
     *            true,false.
     */
    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Sets the param manager
     */
    public void setManager(ParameterDialogManager mgr) {
        this.mgr = mgr;
    }

    /**
     * Validate the parameters.
     */
    public boolean validateParmeters() {
        // Parameters are valid when the workflow holds a non-empty array ID list, that is when at
        // least one image array was added.
        return (CGHUtil.getParameterValueofCurrentWorkflow("ARRAYID_IMPORT_FE") != null && CGHUtil
                .getParameterValueofCurrentWorkflow("ARRAYID_IMPORT_FE").length() >= 1) ? true : false;
    }

    /**
     * Define the condition to enable the run button.
     */
    @Override
    public boolean validateParmetersOnRun() {

        // Init to get all saved points from DB
        initParamValue();

        // initParamValue above rebuilds the table from the workflow first, so the checks below
        // read freshly saved display names.
        if (validateParmeters()) {

            ArrayList disPlayNames = new ArrayList();
            HashSet allDisplayNameSet = new HashSet();
            HashSet duplicateDispalayNames = new HashSet();

            // Display names are checked twice: against arrays already in the workspace, and
            // against each other for duplicates.
            String global_DispName_Loaded = CGHUtil
                    .getParameterValueofCurrentWorkflow("GLOBAL_DISP_NAME_ASSOCIATION_FE");
            if (global_DispName_Loaded != null) {

                String[] globaldisPlayNames = CGHUtil.convertPipeSeperatedStringToStringArray(global_DispName_Loaded);

                for (int i = 0; i < globaldisPlayNames.length; i++) {

                    // A name clashes when getMicroArrayByName finds an array or
                    // getHalfAllMicroArraysWithThisName returns at least one array.
                    MicroArray micro = ws.getMicroArrays().getMicroArrayByName(globaldisPlayNames[i]);

                    if (micro != null) {
                        disPlayNames.add(globaldisPlayNames[i]);
                    } else {
                        MicroArray[] listMicroArrays = ws.getMicroArrays().getHalfAllMicroArraysWithThisName(
                                globaldisPlayNames[i]);
                        if (listMicroArrays != null && listMicroArrays.length > 0) {
                            disPlayNames.add(globaldisPlayNames[i]);
                        }
                    }

                    // check if the name is already added in set otherwise add
                    if (allDisplayNameSet.contains(globaldisPlayNames[i]) == false) {
                        allDisplayNameSet.add(globaldisPlayNames[i]);
                    } else {
                        duplicateDispalayNames.add(globaldisPlayNames[i]);
                    }

                }

                // If a display name matches an existing array then show an
                // error dialog and do not proceed on run.
                if (disPlayNames != null && disPlayNames.size() > 0) {

                    // A clash is reported before duplicates, so when both exist only the clash
                    // dialog appears and false is returned.
                    String errorMsg = "<html>" + CGHMessages.getMessage(21048);

                    for (int i = 0; i < disPlayNames.size(); i++) {
                        errorMsg += "<br>" + disPlayNames.get(i);
                    }

                    errorMsg += CGHMessages.getMessage(31432);

                    JOptionPane.showMessageDialog(CGHUIManager.frame, errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
                    errorString = "do not show Dialog.";
                    return false;
                }

                // The set is smaller than the list exactly when a name repeats, e.g. "A|B|A" gives
                // a set of 2 against 3 names and duplicates {A}.
                if (allDisplayNameSet.size() < globaldisPlayNames.length) {

                    String errorMsg = "<html>";

                    // build comma seperated duplicate name string

                    Iterator iterator = duplicateDispalayNames.iterator();
                    String text = "";
                    while (iterator.hasNext()) {
                        text += iterator.next() + ",";
                    }

                    // Drops the trailing comma, e.g. "A,B," becomes "A,B"; at least one duplicate
                    // exists on this path, so a comma is present.
                    text = text.substring(0, text.lastIndexOf(","));

                    errorMsg += CGHMessages.getPattern(10008, new String[] { text });

                    JOptionPane.showMessageDialog(CGHUIManager.frame, errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
                    errorString = "do not show Dialog.";
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Checks a stored association against the current SAF rows, skipping microarray rows and
     * matching the array ID ignoring case. It returns the association of the row whose Global
     * Display Name equals the stored imported name, else that of the first row with the array ID,
     * else ""; null or empty input comes back unchanged.
     */
    private String getCorrectSampleMapped(ArrayList<SAFRowData> rows, String safRowString) {

        boolean sampleChangedFood = false;
        boolean isMoved = false;

        if (safRowString != null && safRowString.length() > 0) {

            String correctSampleAssociation = null;
            try {
                String redSample = null;
                String greenSample = null;
                String arrayID = null;
                String importedName = null;

                String valuesFromSampleString[] = getSAFRowValueFrom(safRowString);

                redSample = valuesFromSampleString[0];
                greenSample = valuesFromSampleString[1];
                arrayID = valuesFromSampleString[2];
                importedName = valuesFromSampleString[3];

                ArrayList allMatchingObjects = new ArrayList();

                for (int i = 0; i < rows.size(); i++) {
                    // not a micro array row
                    if ((rows.get(i) instanceof MicroArray.MicroArraySAFRowData) == false) {
                        if (rows.get(i).getArrayID().equalsIgnoreCase(arrayID)) {
                            allMatchingObjects.add(rows.get(i));
                        }
                    }
                }
                if (allMatchingObjects.size() > 0) {

                    for (int k = 0; k < allMatchingObjects.size(); k++) {

                        SAFRowData row = (SAFRowData) allMatchingObjects.get(k);

                        redSample = row.getRedSample();

                        greenSample = row.getGreenSample();

                        String importName = row.getOtherValues("Global Display Name");
                        // A row matches when its Global Display Name equals the name stored inside
                        // the association text.
                        if (importName != null && importName.equals(importedName)) {
                            correctSampleAssociation = getSAFAssociationName(row);

                            // The same SAF row but different text, e.g. a reference renamed since
                            // the association was saved, counts as a change.
                            if (correctSampleAssociation.equals(safRowString) == false) {
                                sampleChangedFood = true;
                            }

                            break;

                        }
                    }

                    // No row with the stored display name: take the first row
                    // with this array ID.
                    if (correctSampleAssociation == null) {
                        // The stored display name no longer exists for this array ID, so the first
                        // row with the ID is taken and the change counts as a move.
                        SAFRowData row = (SAFRowData) allMatchingObjects.get(0);

                        correctSampleAssociation = getSAFAssociationName(row);

                        sampleChangedFood = true;
                        isMoved = true;
                    }
                } else {
                    // The array ID is not present in the SAF data, clear the
                    // sample association
                    correctSampleAssociation = "";
                    sampleChangedFood = true;
                    isMoved = true;
                }
                // The finally block below runs after the return value is chosen and before it is
                // handed back, so the flag handling happens on every path out of the try.
                return correctSampleAssociation;
            } catch (Exception e) {
                // On any error clear the sample association
                correctSampleAssociation = "";
                sampleChangedFood = true;
                isMoved = true;
                return correctSampleAssociation;
            } finally {
                // Any change marks the panel dirty and notifies the manager, then records reason 0
                // for a moved or cleared association or 1 for changed text; the reason set must
                // exist, which holds while reloadTable is running.
                if (sampleChangedFood || isMoved) {
                    dirty = true;
                    if (mgr != null) {
                        mgr.notifyParamterChange();
                    }

                    // 0: association not in SAF data, 1: association changed
                    if (isMoved) {
                        reasonSetForChangedAssociation.add(0);
                    } else {
                        reasonSetForChangedAssociation.add(1);
                    }
                }

            }

        }

        return safRowString;
    }

    /**
     * Builds the combo text for a SAF row, e.g. references R1 and G1, array "ABC_1_1" and display
     * name "scan" give "R1 / G1 (ABC_1_1/scan)"; a blank reference becomes "-".
     */
    private String getSAFAssociationName(SAFRowData row) {

        String associationName = "";

        String arrayID = row.getArrayID();

        String importName = row.getOtherValues("Global Display Name");

        String redSample = null;
        String greenSample = null;

        redSample = CGHUtil.getGenotypesReferenceNameForId(row.getRedSample());
        greenSample = CGHUtil.getGenotypesReferenceNameForId(row.getGreenSample());

        if (redSample == null || redSample.trim().equals("")) {
            redSample = "-";
        }

        if (greenSample == null || greenSample.trim().equals("")) {
            greenSample = "-";
        }

        associationName = redSample + " / " + greenSample + " (" + arrayID + "/" + importName + ")";

        return associationName;
    }

    /**
     * Splits text built by getSAFAssociationName back into {red, green, array ID, display name}:
     * red is before the first "/", green runs to the last "(", and the array ID and name are split
     * at the last "/" inside the last brackets.
     */
    private String[] getSAFRowValueFrom(String safRowString) {

        String importName = null;
        String arrayID = null;
        String redSample = null;
        String greenSample = null;
        String values[] = new String[4];
        int index = safRowString.indexOf("/");

        // red identifier
        redSample = safRowString.substring(0, index).trim();
        values[0] = redSample;

        // green identifier

        greenSample = safRowString.substring(index + 1, safRowString.lastIndexOf("(")).trim();
        values[1] = greenSample;

        // array id

        int beginIndex = safRowString.lastIndexOf("(");
        int endIndex = safRowString.lastIndexOf(")");

        // Without a bracket pair, or with ")" before "(", slots 2 and 3 stay null.
        if (beginIndex != -1 && endIndex != -1) {// all values exists

            if (beginIndex < endIndex) {
                safRowString = safRowString.substring(beginIndex + 1, endIndex);
                int temp_index = safRowString.lastIndexOf("/");
                arrayID = safRowString.substring(0, temp_index);
                values[2] = arrayID;
                importName = safRowString.substring(temp_index + 1);
                values[3] = importName;

            }
        }
        return values;
    }

    /**
     * Finds the first non-microarray SAF row whose array ID matches the one inside the association
     * text and returns its red (isrefSample1 true) or green reference name. Empty association
     * text, no matching row or any exception returns correctRefSample unchanged.
     */
    private String getCorrectSAFRow_RED_GREEN_SAMPLE(boolean isrefSample1, String SAFRow_AssociationtoMicroarrayRow,
            String correctRefSample) {
        if (SAFRow_AssociationtoMicroarrayRow != null && SAFRow_AssociationtoMicroarrayRow.length() > 0) {

            try {

                ArrayList allSAFRows = CGHUtil.getSAFRowData();
                String arrayID = null;

                String valuesFromSampleString[] = getSAFRowValueFrom(SAFRow_AssociationtoMicroarrayRow);

                arrayID = valuesFromSampleString[2];

                ArrayList allMatchingObjects = new ArrayList();
                ArrayList gloabalDispNameList = new ArrayList();

                for (int i = 0; i < allSAFRows.size(); i++) {

                    SAFRowData row = (SAFRowData) allSAFRows.get(i);
                    // not a micro array row
                    if ((row instanceof MicroArray.MicroArraySAFRowData) == false) {

                        // The break keeps at most one matching row, so the loop below looks at a
                        // single row.
                        if (row.getArrayID().equalsIgnoreCase(arrayID)) {
                            allMatchingObjects.add(row);
                            gloabalDispNameList.add(row.getOtherValues("Global Display Name"));
                            break;
                        }
                    }
                }
                if (allMatchingObjects.size() > 0) {

                    for (int k = 0; k < allMatchingObjects.size(); k++) {

                        SAFRowData row = (SAFRowData) allMatchingObjects.get(k);

                        String redSample = row.getRedSample();

                        String greenSample = row.getGreenSample();

                        // A null reference ID becomes " ", whose length is 1, so that row yields "
                        // " for the colour asked for; a non-null ID is mapped to its reference
                        // name when one exists, otherwise the raw ID is kept.
                        if (redSample == null) {
                            redSample = " ";
                        } else {
                            GenotypeReferences allGenReferenceObject = ws.getGenotypeReferences();
                            if (allGenReferenceObject != null) {
                                GenotypeReference refObject = allGenReferenceObject.getGenotypeReferenceWithId(redSample);
                                if (refObject != null) {
                                    redSample = refObject.getName();
                                }
                            }
                        }

                        if (greenSample == null) {
                            greenSample = " ";
                        } else {
                            GenotypeReferences allGenReferenceObject = ws.getGenotypeReferences();
                            if (allGenReferenceObject != null) {
                                GenotypeReference refObject = allGenReferenceObject
                                        .getGenotypeReferenceWithId(greenSample);
                                if (refObject != null) {
                                    greenSample = refObject.getName();
                                }
                            }
                        }

                        if (isrefSample1 && redSample.length() > 0) {
                            correctRefSample = redSample;
                            break;
                        } else if (isrefSample1 == false && greenSample.length() > 0) {
                            correctRefSample = greenSample;
                            break;
                        }

                    }

                }

                return correctRefSample;
            } catch (Exception e) {

            }

        }
        return correctRefSample;

    }

    /**
     * Picks a display name for an association: the stored name when a matching SAF row still
     * carries it, replaced by globalDispNameloaded when the user had changed the name, or the
     * first matching row's name when none carries it. No matching row, empty association text or
     * an exception returns globalDispNameCurrent.
     */
    private String getCorrectSAFRowDisplayName(String SAFRow_AssociationtoMicroarrayRow, String globalDispNameloaded,
            String globalDispNameCurrent, boolean nameHasBeenChanged) {

        if (SAFRow_AssociationtoMicroarrayRow != null && SAFRow_AssociationtoMicroarrayRow.length() > 0) {

            try {

                ArrayList allSAFRows = CGHUtil.getSAFRowData();
                String arrayID = null;
                String importedName = null;
                String redSample = null;
                String greenSample = null;

                String valuesFromSampleString[] = getSAFRowValueFrom(SAFRow_AssociationtoMicroarrayRow);

                redSample = valuesFromSampleString[0];
                greenSample = valuesFromSampleString[1];
                arrayID = valuesFromSampleString[2];
                importedName = valuesFromSampleString[3];

                ArrayList allMatchingObjects = new ArrayList();
                ArrayList gloabalDispNameList = new ArrayList();

                for (int i = 0; i < allSAFRows.size(); i++) {

                    SAFRowData row = (SAFRowData) allSAFRows.get(i);
                    // not a micro array row
                    if ((row instanceof MicroArray.MicroArraySAFRowData) == false) {

                        if (row.getArrayID().equalsIgnoreCase(arrayID)) {
                            allMatchingObjects.add(row);
                            gloabalDispNameList.add(row.getOtherValues("Global Display Name"));
                        }
                    }
                }
                String globalDispNamefinal = null;
                if (allMatchingObjects.size() > 0) {

                    for (int k = 0; k < allMatchingObjects.size(); k++) {

                        SAFRowData row = (SAFRowData) allMatchingObjects.get(k);

                        String __redSample = row.getRedSample();

                        String __greenSample = row.getGreenSample();

                        String importName = row.getOtherValues("Global Display Name");
                        if (importName != null && importName.equals(importedName)) {

                            globalDispNamefinal = importName;
                            break;

                        }
                    }

                    // If not found in SAF data provide first name
                    if (globalDispNamefinal == null) {
                        SAFRowData row = (SAFRowData) allMatchingObjects.get(0);

                        globalDispNamefinal = row.getOtherValues("Global Display Name");
                    } else if (nameHasBeenChanged) { // keep the name loaded
                        // from the workflow
                        globalDispNamefinal = globalDispNameloaded;
                    }
                } else {
                    // No matching row present in SAF data, keep the current
                    // display name
                    globalDispNamefinal = globalDispNameCurrent;
                }

                return globalDispNamefinal;
            } catch (Exception e) {

            }

        }

        return globalDispNameCurrent;

    }

    /**
     * Inner table model over a rectangular Object array; it reads the panel's row arrays and the
     * SAF helpers while building rows.
     */
    class MyTableModel extends AbstractTableModel {
        Object[][] data = null;

        /**
         * Nine headers in the order of the column index constants; ComboReferenceCellEditor tells
         * red from green by these header texts.
         */
        String[] columnNames = { "Image Name", "Global Display Name", "Array ID", "Barcode",
                "Sample ID <Red / Green (Array ID/Global Display Name)>", "Green Sample", "Red Sample", "Grid Template",
                "Protocol" };

        MyTableModel() {
            reloadTable();
        }

        /**
         * Builds one row per entry of headers; with headers null, data stays null and the model
         * reports zero rows.
         */
        private void reloadTable() {
            // Set the header list
            if (headers != null) {

                // The reason set is created fresh for each build; the sample lookups in this loop
                // fill it.
                data = new Object[headers.length][columnNames.length];
                reasonSetForChangedAssociation = new HashSet();

                for (int i = 0; i < headers.length; i++) {

                    String arrayID = headers[i];

                    String imageName = "";
                    if (imageNames != null && imageNames.length > i) {
                        imageName = imageNames[i];
                    }

                    // A row is new when it has no stored red sample; its references then come from
                    // SAF data below.
                    boolean isNew = false;
                    String redSample = " ";
                    String greenSample = " ";

                    if (redSamples != null && redSamples.length > i && redSamples[i] != null) {
                        redSample = redSamples[i];
                    } else {
                        isNew = true;
                    }

                    if (greenSamples != null && greenSamples.length > i && greenSamples[i] != null) {
                        greenSample = greenSamples[i];
                    }

                    data[i][IMAGE_NAME_COL_INDEX] = imageName;

                    // The default name, image name plus pack suffix, e.g. "scan" and "ABC_1_2"
                    // give "scan_1_2", is passed on and kept when no stored or SAF name replaces
                    // it.
                    String globalDisplayName = getGlobalDisplayNameFor(imageName, arrayID);

                    String finalDisplayName = getAssociatedSAFGlobaldisplayName(i, arrayID, globalDisplayName);

                    data[i][GLOBAL_DISP_NAME_COL_INDEX] = finalDisplayName;
                    data[i][ARRAY_ID_COL_INDEX] = arrayID;
                    data[i][BRCODE_COL_INDEX] = getNameWithoutArrayID(arrayID);
                    // May rewrite associatedSamples[i] and add a reason code through
                    // getCorrectSampleMapped.
                    data[i][SAMPLE_ID_COL_INDEX] = getAssocicatedSample(i, arrayID);

                    // No stored red sample: take the samples from the SAF data
                    if (isNew) {

                        // Uses the association text just placed in the sample column, so that
                        // column must be filled before this step.
                        redSample = getCorrectSAFRow_RED_GREEN_SAMPLE(true, data[i][SAMPLE_ID_COL_INDEX].toString(),
                                redSample);
                        greenSample = getCorrectSAFRow_RED_GREEN_SAMPLE(false, data[i][SAMPLE_ID_COL_INDEX].toString(),
                                greenSample);

                    }

                    data[i][RED_SAMPLE] = redSample;
                    data[i][GREEN_SAMPLE] = greenSample;
                    data[i][GRID_TEMP_COL_INDEX] = getAssocicatedGT(i, arrayID);
                    data[i][PROTOCOL_COL_INDEX] = getAssocicatedProtocol(i, arrayID);

                }

                // Show changed attribute message to the user
                if (reasonSetForChangedAssociation.size() > 0) {
                    // Message parts are appended for each reason code found, with a joining part
                    // when both codes occur, and the message is shown once per rebuild.
                    String errorMessage = CGHMessages.getMessage(31405);

                    boolean reasonSet = false;

                    if (reasonSetForChangedAssociation.contains(0)) {
                        errorMessage += CGHMessages.getMessage(31406);
                        reasonSet = true;
                    }
                    if (reasonSetForChangedAssociation.contains(1)) {
                        if (reasonSet) {
                            errorMessage += CGHMessages.getMessage(31408);
                        }
                        errorMessage += CGHMessages.getMessage(31407);
                    }
                    errorMessage += ".";

                    JOptionPane.showMessageDialog(CGHUIManager.frame, errorMessage, CGHMessages
                            .getMessage(31404), JOptionPane.INFORMATION_MESSAGE);

                }

                reasonSetForChangedAssociation = null;
            }
        }

        /**
         * Zero rows but nine columns, so the header stays in place.
         */
        public void clearTable() {
            data = new Object[0][columnNames.length];
        }

        /**
         * Sample, display name and both reference columns are always editable; grid template and
         * protocol only on rows whose array ID carries none of the seven follower suffixes, e.g.
         * "ABC_1_1" is editable and "ABC_1_2" is not, so each pack is edited through its first
         * array.
         */
        public boolean isCellEditable(int row, int col) {
            if (col == SAMPLE_ID_COL_INDEX || col == GLOBAL_DISP_NAME_COL_INDEX || col == RED_SAMPLE
                    || col == GREEN_SAMPLE) {
                return true;
            }
            // Grid Template and Protocol are editable only on the first array
            // of an image pack
            else if (col == GRID_TEMP_COL_INDEX || col == PROTOCOL_COL_INDEX) {
                String id = (String) experimentTable.getValueAt(row, ARRAY_ID_COL_INDEX);
                if (id.contains("_1_2") || id.contains("_1_3") || id.contains("_1_4") || id.contains("_2_1")
                        || id.contains("_2_2") || id.contains("_2_3") || id.contains("_2_4")) {
                    return false;
                }
                return true;
            }

            return false;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            if (data == null) {
                return 0;
            }
            return data.length;
        }

        /**
         * Out of range writes are ignored; no table events are fired, so callers repaint when the
         * view must update.
         */
        public void setValueAt(Object value, int row, int col) {
            if (getRowCount() <= row || getColumnCount() <= col) {
                return;
            }
            data[row][col] = value;
        }

        public Object getValueAt(int row, int col) {

            // Out of range reads give "" instead of throwing.
            if (getRowCount() <= row || getColumnCount() <= col) {
                return "";
            }

            return data[row][col];
        }

        public String getColumnName(int column) {
            if (column >= columnNames.length) {
                return null;
            }
            return columnNames[column];
        }
    }

    /**
     * One renderer instance per column; the same label is reused for every cell it paints, so text
     * and colours are set on each call.
     */
    private class LabelCellRenderer extends JLabel implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {

            boolean isBarcodeNotPresent = false;

            Object sampleCellVal = table.getValueAt(row, SAMPLE_ID_COL_INDEX);

            // A row without a sample association (null, "", "null" or "<Set Empty>") shows "  ?"
            // in the sample column and a grey background in every column.
            if (sampleCellVal == null || sampleCellVal.equals("")
                    || sampleCellVal.equals("null")
                    || sampleCellVal.equals("<Set Empty>")) {
                isBarcodeNotPresent = true;

                if (column == SAMPLE_ID_COL_INDEX) {
                    setText("  ?");
                } else {
                    setText("  " + (String) value);
                }

            } else {
                isBarcodeNotPresent = false;
                setText("  " + (String) value);

            }

            // The Remove button follows the selection at paint time; this is the only place that
            // enables it again after it was disabled.
            int[] selectedRow = table.getSelectedRows();
            ArrayList selectedRowList = new ArrayList();

            int count = selectedRow.length;

            if (count > 0) {
                removeButton.setEnabled(true);
            } else {
                removeButton.setEnabled(false);
            }
            for (int i = 0; i < count; i++) {
                selectedRowList.add(Integer.valueOf(selectedRow[i]));
            }

            // Selected rows take the table's selection colours even when they lack a sample.
            if (table.getSelectedRow() != -1 && selectedRowList.contains(row) == true) {
                setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                if (isBarcodeNotPresent == false) {
                    setForeground(table.getForeground());
                    setBackground(table.getBackground());
                } else {
                    setBackground(new Color(218, 218, 218));
                    setForeground(Color.BLACK);
                }
            }
            setOpaque(true);
            return this;
        }
    }

    /*
     * File filter accepting directories and files ending with any of the given
     * extensions.
     */
    class ExtensionFileFilter extends FileFilter {
        String description;

        String[] extensions;

        public ExtensionFileFilter(String description, String extension) {
            this(description, new String[] { extension });
        }

        public ExtensionFileFilter(String description, String[] extensions) {
            // A null description falls back to the first extension, so extensions must then hold
            // at least one entry.
            if (description == null) {
                // use 1st description
                this.description = extensions[0];
            } else {
                this.description = description;
            }
            // Lowercases a clone so the caller's array keeps its case.
            this.extensions = extensions.clone();
            toLower(this.extensions);
        }

        private void toLower(String[] array) {
            int i = 0, length = array.length;
            for (i = 0; i < length; i++) {
                array[i] = array[i].toLowerCase();
            }
        }

        public String getDescription() {
            return description;
        }

        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            } else {
                // Matching is on the lowercased absolute path, so "_grid.CSV" also accepts
                // "x_GRID.csv"; directories pass so the user can navigate.
                String path = file.getAbsolutePath().toLowerCase();
                int i = 0, length = extensions.length;
                for (i = 0; i < length; i++) {
                    String extension = extensions[i];
                    if ((path.endsWith(extension))) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /*
     * Cell Editor for Protocol column, read only combo box.
     */
    private class ComboCellEditorProtocol extends DefaultCellEditor implements TableCellEditor {

        /**
         * Fields shared by the protocol editor's listeners; listener and keyLstner are replaced
         * each time editing starts and removed again in perform or on Escape.
         */
        JComboBox combo = null;

        ActionListener listener = null;

        KeyListener keyLstner = null;

        ArrayList<String> itemList = null;

        ArrayList<String> customItems = null;

        /**
         * The combo is not editable, and itemList keeps the full protocol list that the key filter
         * and reInitComboBox restore from.
         */
        public ComboCellEditorProtocol(JComboBox combo, String[] items) {
            super(combo);
            this.combo = combo;
            this.combo.setEditable(false);
            itemList = new ArrayList<String>();
            for (int i = 0; i < items.length; i++) {
                itemList.add(items[i]);
            }
            customItems = new ArrayList<String>();
        }

        public Component getTableCellEditorComponent(JTable table, final Object value, boolean isSelected, final int row,
                final int column) {

            Object valueN = value;

            if (value.toString().equalsIgnoreCase("<Set Empty>")) {
                valueN = "";
            }

            // The cell value is selected before the new listener is attached, so loading it does
            // not trigger perform.
            combo.setSelectedItem(valueN);

            // A choice saves this row, then copies the same protocol to every other array with the
            // same barcode.
            listener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    perform(row, column, (String) combo.getSelectedItem());

                    // Update all array IDs of the same image pack, so they
                    // show the same protocol
                    String barCodeForRowSelected = (String) experimentTable.getValueAt(row, BRCODE_COL_INDEX);
                    // E.g. for barcode "ABC" the rows "ABC_1_2" to "ABC_1_4" and "ABC_2_1" to
                    // "ABC_2_4" receive the value; each perform call saves again.
                    for (int i = 0; i < experimentTable.getRowCount(); i++) {
                        Object aID = experimentTable.getValueAt(i, ARRAY_ID_COL_INDEX);
                        if (aID.equals(barCodeForRowSelected + "_1_2") || aID.equals(barCodeForRowSelected + "_1_3")
                                || aID.equals(barCodeForRowSelected + "_1_4")
                                || aID.equals(barCodeForRowSelected + "_2_1")
                                || aID.equals(barCodeForRowSelected + "_2_2")
                                || aID.equals(barCodeForRowSelected + "_2_3")
                                || aID.equals(barCodeForRowSelected + "_2_4")) {
                            experimentTable.setValueAt((String) combo.getSelectedItem(), i, PROTOCOL_COL_INDEX);

                            perform(i, PROTOCOL_COL_INDEX, (String) combo.getSelectedItem());
                        }
                    }

                }
            };

            combo.addActionListener(listener);

            // Typing filters the items by case-insensitive prefix: matching items are appended,
            // then the older items are removed from the front, e.g. items [A, Ab, B] and text "a"
            // become [A, Ab]. Arrow keys leave the list alone and Escape ends editing.
            keyLstner = new KeyAdapter() {
                public void keyReleased(final java.awt.event.KeyEvent ver) {

                    if (ver.getKeyCode() == KeyEvent.VK_UP || ver.getKeyCode() == KeyEvent.VK_RIGHT
                            || ver.getKeyCode() == KeyEvent.VK_LEFT || ver.getKeyCode() == KeyEvent.VK_DOWN) {
                        // do nothing
                    } else if (ver.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        stopCellEditing();
                        combo.removeActionListener(listener);
                        combo.removeKeyListener(keyLstner);
                    } else {

                        customItems.clear();
                        Object valt = combo.getSelectedItem();

                        String s = ((JTextField) combo.getEditor().getEditorComponent()).getText();

                        for (int i = 0; i < itemList.size(); i++) {
                            if (itemList.get(i).toLowerCase().startsWith(s.toLowerCase())) {
                                customItems.add(itemList.get(i));
                            }
                        }
                        // Add custom items to combo
                        for (int i = 0; i < customItems.size(); i++) {
                            combo.addItem(customItems.get(i));
                        }

                        int totalcount = combo.getItemCount();

                        // The action listener is detached while items are removed, so a selection
                        // change caused by removal does not call perform.
                        combo.removeActionListener(listener);
                        for (int i = 0; i < (totalcount - customItems.size()); i++) {
                            combo.removeItemAt(0);
                        }
                        combo.addActionListener(listener);

                        if (combo.isDisplayable()) {
                            combo.showPopup();
                        }

                        ((JTextField) combo.getEditor().getEditorComponent()).setText(s);

                        // The popup shows at most ten rows, fewer when fewer items match.
                        if (customItems.size() > 10) {
                            combo.setMaximumRowCount(10);
                        } else {
                            combo.setMaximumRowCount(customItems.size());
                        }

                    }
                }
            };

            ((JTextField) combo.getEditor().getEditorComponent()).addKeyListener(keyLstner);
            return combo;
        }

        /**
         * Writes the value into the table, sets protocolInfoChanged so the protocol column is
         * saved, then detaches both listeners and stops editing so the next edit starts fresh. A
         * null value does nothing.
         */
        private void perform(int row, int column, String value) {

            if (value != null) {

                // custom name typed by the user, not from the dropdown
                if (itemList.contains(value) == false && value.equals("") == false) {

                    ((JTextField) combo.getEditor().getEditorComponent()).setText(value);

                } else {
                    ((JTextField) combo.getEditor().getEditorComponent()).setText(value);
                }

                experimentTable.setValueAt(value, row, column);

                String param = CGHUtil.convertArrayToString(headers);

                // Save the protocol associations as well
                protocolInfoChanged = true;

                saveImportedFiles(param, true);

                combo.removeActionListener(listener);
                combo.removeKeyListener(keyLstner);

                stopCellEditing();

            }
        }

        /**
         * Appends the full item list, then removes everything before it, e.g. a filtered [A] with
         * items [A, Ab, B] becomes [A, A, Ab, B] and then [A, Ab, B].
         */
        void reInitComboBox() {
            for (int i = 0; i < itemList.size(); i++) {

                combo.addItem(itemList.get(i));
            }

            int totalcount = combo.getItemCount();

            for (int i = 0; i < (totalcount - itemList.size()); i++) {
                combo.removeItemAt(0);
            }
            if (itemList.size() > 10) {
                combo.setMaximumRowCount(10);
            } else {
                combo.setMaximumRowCount(itemList.size());
            }

        }

        public Object getCellEditorValue()

        {
            if (combo != null) {
                return combo.getSelectedItem();
            } else {
                return "";
            }
        }
    }

    /**
     * Grid template editor: works like the protocol editor, but the last entry opens a file
     * chooser, and a chosen file path is added to both the combo and itemList so it stays
     * selectable for this editor's lifetime.
     */
    private class ComboCellEditorForGT extends DefaultCellEditor implements TableCellEditor {

        JComboBox combo = null;

        ActionListener listener = null;

        ActionListener listener2 = null;

        KeyListener keyLstner = null;

        ArrayList<String> itemList = null;

        ArrayList<String> customItems = null;

        public ComboCellEditorForGT(JComboBox combo, String[] items) {
            super(combo);
            this.combo = combo;
            this.combo.setEditable(false);
            itemList = new ArrayList<String>();
            for (int i = 0; i < items.length; i++) {
                itemList.add(items[i]);
            }
            customItems = new ArrayList<String>();
        }

        public Component getTableCellEditorComponent(JTable table, final Object value, boolean isSelected, final int row,
                final int column) {

            Object valueN = value;

            if (value.toString().equalsIgnoreCase("<Set Empty>")) {
                valueN = "";
            }

            combo.setSelectedItem(valueN);

            listener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    if (combo.getSelectedItem() == "<Select a Grid File...>") {
                        JFileChooser chooser = new JFileChooser();

                        // Only directories and paths ending in "_grid.csv", in any case, are
                        // offered.
                        ExtensionFileFilter filter = new ExtensionFileFilter("Agilent Grid Files", new String[] { "_grid.CSV" });

                        chooser.setFileFilter(filter);
                        int returnVal = chooser.showOpenDialog(CGHUIManager.frame);
                        if (returnVal == JFileChooser.APPROVE_OPTION) {

                            combo.addItem(chooser.getSelectedFile().getAbsolutePath());
                            combo.setSelectedItem(chooser.getSelectedFile().getAbsolutePath());
                            combo.setToolTipText(chooser.getSelectedFile().getAbsolutePath());
                            perform(row, column, (String) combo.getSelectedItem());

                        } else {

                            // Cancelling the chooser falls back to the auto entry, so the picker
                            // entry is not stored as the cell value.
                            combo.setSelectedItem("<Automatically Determine>");
                            perform(row, column, "<Automatically Determine>");
                        }

                    } else {
                        perform(row, column, (String) combo.getSelectedItem());
                    }

                    // Update all array IDs of the same image pack, so they
                    // show the same grid template

                    String barCodeForRowSelected = (String) experimentTable.getValueAt(row, BRCODE_COL_INDEX);
                    // Pack followers with the same barcode take the same template, as in the
                    // protocol editor.
                    for (int i = 0; i < experimentTable.getRowCount(); i++) {
                        Object aID = experimentTable.getValueAt(i, ARRAY_ID_COL_INDEX);
                        if (aID.equals(barCodeForRowSelected + "_1_2") || aID.equals(barCodeForRowSelected + "_1_3")
                                || aID.equals(barCodeForRowSelected + "_1_4")
                                || aID.equals(barCodeForRowSelected + "_2_1")
                                || aID.equals(barCodeForRowSelected + "_2_2")
                                || aID.equals(barCodeForRowSelected + "_2_3")
                                || aID.equals(barCodeForRowSelected + "_2_4")) {
                            experimentTable.setValueAt((String) combo.getSelectedItem(), i, GRID_TEMP_COL_INDEX);

                            perform(i, GRID_TEMP_COL_INDEX, (String) combo.getSelectedItem());
                        }
                    }

                }
            };

            combo.addActionListener(listener);

            keyLstner = new KeyAdapter() {
                @Override
				public void keyReleased(final java.awt.event.KeyEvent ver) {

                    if (ver.getKeyCode() == KeyEvent.VK_UP || ver.getKeyCode() == KeyEvent.VK_RIGHT
                            || ver.getKeyCode() == KeyEvent.VK_LEFT || ver.getKeyCode() == KeyEvent.VK_DOWN) {
                        // do nothing
                    } else if (ver.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        stopCellEditing();
                        combo.removeActionListener(listener);
                        combo.removeKeyListener(keyLstner);
                    } else {

                        customItems.clear();
                        Object vall = combo.getSelectedItem();
                        String s = ((JTextField) combo.getEditor().getEditorComponent()).getText();

                        for (int i = 0; i < itemList.size(); i++) {
                            if (itemList.get(i).toLowerCase().startsWith(s.toLowerCase())) {
                                customItems.add(itemList.get(i));
                            }
                        }
                        // Added custom items to combo
                        for (int i = 0; i < customItems.size(); i++) {
                            combo.addItem(customItems.get(i));
                        }

                        int totalcount = combo.getItemCount();

                        combo.removeActionListener(listener);
                        for (int i = 0; i < (totalcount - customItems.size()); i++) {
                            combo.removeItemAt(0);
                        }
                        combo.addActionListener(listener);

                        if (combo.isDisplayable()) {
                            combo.showPopup();
                        }

                        ((JTextField) combo.getEditor().getEditorComponent()).setText(s);

                        if (customItems.size() > 10) {
                            combo.setMaximumRowCount(10);
                        } else {
                            combo.setMaximumRowCount(customItems.size());
                        }

                    }
                }
            };

            ((JTextField) combo.getEditor().getEditorComponent()).addKeyListener(keyLstner);
            return combo;
        }

        private void perform(int row, int column, String value) {

            if (value != null) {

                // custom value not from the dropdown, e.g. a chosen grid file
                if (itemList.contains(value) == false && value.equals("") == false) {

                    // A path from the chooser is remembered in itemList, so the filter and
                    // reInitComboBox keep offering it.
                    itemList.add(value);
                    ((JTextField) combo.getEditor().getEditorComponent()).setText(value);

                } else {

                    ((JTextField) combo.getEditor().getEditorComponent()).setText(value);
                }

                experimentTable.setValueAt(value, row, column);

                String param = CGHUtil.convertArrayToString(headers);

                // Save the grid template associations as well
                GTInfoChanged = true;

                saveImportedFiles(param, true);

                combo.removeActionListener(listener);
                combo.removeKeyListener(keyLstner);

                stopCellEditing();

            }
        }

        void reInitComboBox() {
            for (int i = 0; i < itemList.size(); i++) {

                combo.addItem(itemList.get(i));
            }

            int totalcount = combo.getItemCount();

            for (int i = 0; i < (totalcount - itemList.size()); i++) {
                combo.removeItemAt(0);
            }
            if (itemList.size() > 10) {
                combo.setMaximumRowCount(10);
            } else {
                combo.setMaximumRowCount(itemList.size());
            }

        }

        public Object getCellEditorValue()

        {
            if (combo != null) {
                return combo.getSelectedItem();
            } else {
                return "";
            }
        }
    }

    /*
     * Editable combo cell editor for the sample ID column.
     */
    private class ComboCellEditor extends DefaultCellEditor implements TableCellEditor {

        JComboBox combo = null;

        ActionListener listener = null;

        KeyListener keyLstner = null;

        ArrayList<String> itemList = null;

        ArrayList<String> customItems = null;

        /**
         * Editable combo: the user may type part of an association, and the key filter narrows the
         * list.
         */
        public ComboCellEditor(JComboBox combo, String[] items) {
            super(combo);
            this.combo = combo;
            this.combo.setEditable(true);
            itemList = new ArrayList<String>();
            for (int i = 0; i < items.length; i++) {
                itemList.add(items[i]);
            }
            customItems = new ArrayList<String>();
        }

        public Component getTableCellEditorComponent(JTable table, final Object value, boolean isSelected, final int row,
                final int column) {

            Object valueN = value;

            if (value.toString().equalsIgnoreCase("<Set Empty>")) {
                valueN = "";
            }

            // The listener of a previous edit is detached before the selection changes, so loading
            // the value does not call perform.
            combo.removeActionListener(listener);
            combo.setSelectedItem(valueN);

            listener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    perform(row, column, (String) combo.getSelectedItem());

                }
            };

            combo.addActionListener(listener);

            keyLstner = new KeyAdapter() {
                @Override
				public void keyReleased(final java.awt.event.KeyEvent ver) {

                    if (ver.getKeyCode() == KeyEvent.VK_UP || ver.getKeyCode() == KeyEvent.VK_RIGHT
                            || ver.getKeyCode() == KeyEvent.VK_LEFT || ver.getKeyCode() == KeyEvent.VK_DOWN) {
                        // do nothing
                    } else if (ver.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        stopCellEditing();
                        combo.removeActionListener(listener);
                        combo.removeKeyListener(keyLstner);
                    } else {

                        customItems.clear();

                        Object valt = combo.getSelectedItem();

                        String s = ((JTextField) combo.getEditor().getEditorComponent()).getText();

                        for (int i = 0; i < itemList.size(); i++) {
                            if (itemList.get(i).toLowerCase().startsWith(s.toLowerCase())) {
                                customItems.add(itemList.get(i));
                            }
                        }
                        // Add custom items to combo
                        for (int i = 0; i < customItems.size(); i++) {
                            combo.addItem(customItems.get(i));
                        }

                        int totalcount = combo.getItemCount();

                        combo.removeActionListener(listener);
                        for (int i = 0; i < (totalcount - customItems.size()); i++) {
                            combo.removeItemAt(0);
                        }
                        combo.addActionListener(listener);

                        if (combo.isDisplayable()) {
                            combo.showPopup();
                        }

                        ((JTextField) combo.getEditor().getEditorComponent()).setText(s);

                        if (customItems.size() > 10) {
                            combo.setMaximumRowCount(10);
                        } else {
                            combo.setMaximumRowCount(customItems.size());
                        }

                    }
                }
            };

            ((JTextField) combo.getEditor().getEditorComponent()).addKeyListener(keyLstner);
            return combo;
        }

        /**
         * Typed text that is not an item is replaced by the first item of the last filter result,
         * or by "" when nothing matched, e.g. "r1" matching "R1 / G1 (ABC_1_1/scan)" stores that
         * full text.
         */
        private void perform(int row, int column, String value) {

            if (value != null) {

                // custom name typed by the user, not from the dropdown: take
                // the first matching item
                if (itemList.contains(value) == false && value.equals("") == false) {

                    reInitComboBox();
                    if (customItems != null && customItems.size() > 0) {
                        ((JTextField) combo.getEditor().getEditorComponent()).setText(customItems.get(0));
                        value = customItems.get(0);
                    } else {
                        ((JTextField) combo.getEditor().getEditorComponent()).setText("");
                        value = "";
                    }

                } else {
                    reInitComboBox();
                    ((JTextField) combo.getEditor().getEditorComponent()).setText(value);
                }

                experimentTable.setValueAt(value, row, column);

                // When user selects a new sample, fix the red sample, green
                // sample and display name fields for this row
                isNameChanged[row] = false;
                // The user-name flag was cleared just above, so the display name is recomputed
                // from the chosen SAF row and falls back to the default image-based name.
                String globalDisplayName = getGlobalDisplayNameFor(experimentTable.getValueAt(row,
                        IMAGE_NAME_COL_INDEX).toString(), experimentTable.getValueAt(row, ARRAY_ID_COL_INDEX).toString());

                String finalDisplayName = getCorrectSAFRowDisplayName(value, null, globalDisplayName, false);

                experimentTable.setValueAt(finalDisplayName, row, GLOBAL_DISP_NAME_COL_INDEX);

                // Red and green follow the new association; when no SAF row matches, the current
                // cell values are kept.
                String redSample = getCorrectSAFRow_RED_GREEN_SAMPLE(true, value, experimentTable.getValueAt(row,
                        RED_SAMPLE).toString());
                experimentTable.setValueAt(redSample, row, RED_SAMPLE);

                String greenSample = getCorrectSAFRow_RED_GREEN_SAMPLE(false, value, experimentTable.getValueAt(row,
                        GREEN_SAMPLE).toString());
                experimentTable.setValueAt(greenSample, row, GREEN_SAMPLE);

                redSampleChanged = true;
                greenSampleChanged = true;

                String param = CGHUtil.convertArrayToString(headers);

                // Save the sample associations as well
                sampleInfoChanged = true;

                saveImportedFiles(param, true);

                combo.removeActionListener(listener);
                combo.removeKeyListener(keyLstner);

                stopCellEditing();

                // setValueAt fires no events, so the table is repainted to show the updated
                // display name and references.
                experimentTable.repaint();

            }
        }

        void reInitComboBox() {
            for (int i = 0; i < itemList.size(); i++) {

                combo.addItem(itemList.get(i));
            }

            int totalcount = combo.getItemCount();

            for (int i = 0; i < (totalcount - itemList.size()); i++) {
                combo.removeItemAt(0);
            }
            if (itemList.size() > 10) {
                combo.setMaximumRowCount(10);
            } else {
                combo.setMaximumRowCount(itemList.size());
            }

        }

        public Object getCellEditorValue()

        {
            if (combo != null) {
                return combo.getSelectedItem();
            } else {
                return "";
            }
        }
    }

    /**
     * Editor for the red and green columns over a fixed list of reference names; the same class
     * serves both columns and tells them apart by header text in perform.
     */
    class ComboReferenceCellEditor extends AbstractCellEditor implements TableCellEditor {

        JComboBox combo;

        ActionListener listener = null;

        public ComboReferenceCellEditor(String[] items) {
            if (items != null) {
                combo = new JComboBox(items);
            } else {
                combo = new JComboBox();
            }
        }

        public Component getTableCellEditorComponent(JTable table, final Object value, boolean isSelected, final int row,
                final int column) {

            // The previous listener is removed before selecting the cell value, so the selection
            // does not trigger perform.
            combo.removeActionListener(listener);
            combo.setSelectedItem(value);

            listener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    perform(row, column, (String) combo.getSelectedItem());

                }
            };
            combo.addActionListener(listener);

            return combo;
        }

        private void perform(int row, int column, String value) {

            if (value != null) {

                experimentTable.setValueAt((String) combo.getSelectedItem(), row, column);

                // The header text decides which array to update; the array entry is written only
                // when the array already reaches this row.
                String colname = (String) experimentTable.getColumnModel().getColumn(column).getHeaderValue();
                if (colname.equalsIgnoreCase("Red Sample")) {
                    if (redSamples != null && redSamples.length > row) {
                        redSamples[row] = (String) combo.getSelectedItem();
                    }

                    redSampleChanged = true;

                } else if (colname.equalsIgnoreCase("Green Sample")) {

                    if (greenSamples != null && greenSamples.length > row) {
                        greenSamples[row] = (String) combo.getSelectedItem();
                    }

                    greenSampleChanged = true;
                }

                String param = CGHUtil.convertArrayToString(headers);

                saveImportedFiles(param, true);

                combo.removeActionListener(listener);

                stopCellEditing();
            }
        }

        public Object getCellEditorValue()

        {
            if (combo != null) {
                return combo.getSelectedItem();
            } else {
                return "";
            }
        }
    }

    /**
     * Saves the table values into the current workflow parameters.
     * 
     * @param param
     *            pipe separated array IDs
     * @param update
     *            whether to mark the panel as changed
     */
    protected void saveImportedFiles(String param, boolean update) {
        // Uses the second parameter set of the selected workflow to read the array ID list saved
        // so far.
        int[] paramsetIds = ws.getSelectedWorkflow().getParamsetId();
        ParameterSet paramSet = ws.getWorkflows().getParameterSet(paramsetIds[1]);
        ParameterSet.Parameter arrayIdParam = paramSet.getParameterList()
                .get("ARRAYID_IMPORT_FE");
        String savedArrayIds = null;
        if (null != arrayIdParam) {
            savedArrayIds = (String) arrayIdParam.getValue();
        }

        // Index of the last row; rows before it are joined with "|" and the last is added without
        // one, e.g. values a, b, c give "a|b|c". With an empty table it is -1, the loops are
        // skipped and the empty string is saved.
        int nItems = experimentTable.getRowCount() - 1;

        // Array IDs changed: save them with sample associations, image names
        // and image files
        if (null == savedArrayIds || !param.equals(savedArrayIds)) {
            // Array IDs, image names, image files and pack counts are written only when the array
            // ID list differs from the saved one; samples are written here too.
            CGHUtil.saveParameterInCurrentWorkflow(501, "ARRAYID_IMPORT_FE", "ARRAYID_IMPORT_FE", "String", param);
            objLogger.debug("saved ARRAYID_IMPORT_FE as " + param);

            String allSamples = "";
            ArrayList sampleList = new ArrayList();
            for (int i = 0; i < nItems; i++) {
                String value = (String) experimentTable.getValueAt(i, SAMPLE_ID_COL_INDEX);
                if (value != null && value.trim().length() > 0) {
                    allSamples += value + "|";
                } else {
                    // Blank cells are stored as the text "null", which the loaders treat as no
                    // association.
                    allSamples += "null" + "|";
                }
                sampleList.add(value);
            }
            if (experimentTable.getRowCount() > 0) {
                String value = (String) experimentTable.getValueAt(nItems, SAMPLE_ID_COL_INDEX);
                if (value != null && value.trim().length() > 0) {
                    allSamples += value;
                } else {
                    allSamples += "null";
                }
                sampleList.add(value);
            } else {
                associatedSamples = null;
            }
            if (sampleList.size() > 0) {
                associatedSamples = (String[]) sampleList.toArray(new String[0]);
            }
            CGHUtil.saveParameterInCurrentWorkflow(501, "SAMPLE_ID_ASSOCIATION_FE", "SAMPLE_ID_ASSOCIATION_FE",
                    "String", allSamples);

            String allImageNames = "";
            ArrayList distinctImageNames = new ArrayList();
            for (int i = 0; i < nItems; i++) {
                String value = (String) experimentTable.getValueAt(i, IMAGE_NAME_COL_INDEX);
                allImageNames += value + "|";
                if (!distinctImageNames.contains(value)) {
                    distinctImageNames.add(value);
                }
            }
            if (experimentTable.getRowCount() > 0) {
                String value = (String) experimentTable.getValueAt(nItems, IMAGE_NAME_COL_INDEX);
                allImageNames += value;
                if (!distinctImageNames.contains(value)) {
                    distinctImageNames.add(value);
                }
            }
            CGHUtil.saveParameterInCurrentWorkflow(501, "IMAGE_LIST_FE", "IMAGE_LIST_FE", "String", allImageNames);

            // Image files still in the table and the number of arrays per file
            ArrayList importedFiles = new ArrayList();
            // Keeps each imported file whose base name is still in the table and counts its rows,
            // e.g. a file whose image name appears on eight rows adds "8" to the pack info.
            ArrayList packInfo = new ArrayList();
            String allImageFiles = "";
            String allPackInfo = "";
            if (listImageFiles != null) {
                for (int i = 0; i < listImageFiles.length; i++) {
                    String imageName = getNameWithoutPath(listImageFiles[i]);
                    if (distinctImageNames.contains(imageName)) {
                        importedFiles.add(listImageFiles[i]);
                        int arrayCount = 0;
                        for (int row = 0; row < experimentTable.getRowCount(); row++) {
                            if (((String) experimentTable.getValueAt(row, IMAGE_NAME_COL_INDEX))
                                    .equalsIgnoreCase(imageName)) {
                                arrayCount++;
                            }
                        }
                        packInfo.add(Integer.toString(arrayCount));
                    }
                }
            }
            if (importedFiles.size() > 0) {
                allImageFiles = CGHUtil.convertArrayListToString(importedFiles);
            }
            CGHUtil.saveParameterInCurrentWorkflow(501, "WS_IMAGE_FILES_FE_IMPORT", "WS_IMAGE_FILES_FE_IMPORT",
                    "String", allImageFiles);
            if (packInfo.size() > 0) {
                allPackInfo = CGHUtil.convertArrayListToString(packInfo);
            }
            CGHUtil.saveParameterInCurrentWorkflow(501, "IMAGE_PACK_INFO", "IMAGE_PACK_INFO", "String", allPackInfo);
        }

        // The red and green columns are written when flagged, then the flag is cleared; the
        // in-memory arrays are replaced with the column values.
        if (redSampleChanged) {
            String allRedSamples = "";
            ArrayList redSampleList = new ArrayList();
            for (int i = 0; i < nItems; i++) {
                String value = (String) experimentTable.getValueAt(i, RED_SAMPLE);
                allRedSamples += value + "|";
                // The in-memory redSamples and the saved parameter both keep one value per row.
                redSampleList.add(value);
            }
            if (experimentTable.getRowCount() > 0) {
                String value = (String) experimentTable.getValueAt(nItems, RED_SAMPLE);
                allRedSamples += value;
                redSampleList.add(value);
            } else {
                redSamples = null;
            }
            if (redSampleList.size() > 0) {
                redSamples = (String[]) redSampleList.toArray(new String[0]);
            }
            CGHUtil.saveParameterInCurrentWorkflow(501, "WF_IMAGE_IMPORT_RED_SAMPLE", "WF_IMAGE_IMPORT_RED_SAMPLE",
                    "String", allRedSamples);
            redSampleChanged = false;
        }

        if (greenSampleChanged) {
            String allGreenSamples = "";
            ArrayList greenSampleList = new ArrayList();
            for (int i = 0; i < nItems; i++) {
                String value = (String) experimentTable.getValueAt(i, GREEN_SAMPLE);
                allGreenSamples += value + "|";
                greenSampleList.add(value);
            }
            if (experimentTable.getRowCount() > 0) {
                String value = (String) experimentTable.getValueAt(nItems, GREEN_SAMPLE);
                allGreenSamples += value;
                greenSampleList.add(value);
            } else {
                greenSamples = null;
            }
            if (greenSampleList.size() > 0) {
                greenSamples = (String[]) greenSampleList.toArray(new String[0]);
            }
            CGHUtil.saveParameterInCurrentWorkflow(501, "WF_IMAGE_IMPORT_GREEN_SAMPLE",
                    "WF_IMAGE_IMPORT_GREEN_SAMPLE", "String", allGreenSamples);
            greenSampleChanged = false;
        }

        // The grid template and protocol flags are not cleared after saving, so once set these
        // columns are rewritten on every later call.
        if (GTInfoChanged) {
            String allGT = "";
            ArrayList gtList = new ArrayList();
            for (int i = 0; i < nItems; i++) {
                String value = (String) experimentTable.getValueAt(i, GRID_TEMP_COL_INDEX);
                if (value != null && value.trim().length() > 0) {
                    allGT += value + "|";
                } else {
                    allGT += "null" + "|";
                }
                gtList.add(value);
            }
            if (experimentTable.getRowCount() > 0) {
                String value = (String) experimentTable.getValueAt(nItems, GRID_TEMP_COL_INDEX);
                if (value != null && value.trim().length() > 0) {
                    allGT += value;
                } else {
                    allGT += "null";
                }
                gtList.add(value);
            } else {
                associatedGT = null;
            }
            if (gtList.size() > 0) {
                associatedGT = (String[]) gtList.toArray(new String[0]);
            }
            CGHUtil.saveParameterInCurrentWorkflow(501, "GT_ASSOCIATION_FE", "GT_ASSOCIATION_FE", "String", allGT);
        }

        if (protocolInfoChanged) {
            String allProtocols = "";
            ArrayList protocolValues = new ArrayList();
            for (int i = 0; i < nItems; i++) {
                String value = (String) experimentTable.getValueAt(i, PROTOCOL_COL_INDEX);
                if (value != null && value.trim().length() > 0) {
                    allProtocols += value + "|";
                } else {
                    allProtocols += "null" + "|";
                }
                protocolValues.add(value);
            }
            if (experimentTable.getRowCount() > 0) {
                String value = (String) experimentTable.getValueAt(nItems, PROTOCOL_COL_INDEX);
                if (value != null && value.trim().length() > 0) {
                    allProtocols += value;
                } else {
                    allProtocols += "null";
                }
                protocolValues.add(value);
            } else {
                associatedProtocols = null;
            }
            if (protocolValues.size() > 0) {
                associatedProtocols = (String[]) protocolValues.toArray(new String[0]);
            }
            CGHUtil.saveParameterInCurrentWorkflow(501, "PROTOCOL_ASSOCIATION_FE", "PROTOCOL_ASSOCIATION_FE",
                    "String", allProtocols);
        }

        // Samples are written again here when flagged; after an array ID change the same text was
        // already saved above.
        if (sampleInfoChanged) {
            String allSamples = "";
            ArrayList sampleList = new ArrayList();
            for (int i = 0; i < nItems; i++) {
                String value = (String) experimentTable.getValueAt(i, SAMPLE_ID_COL_INDEX);
                if (value != null && value.trim().length() > 0) {
                    allSamples += value + "|";
                } else {
                    allSamples += "null" + "|";
                }
                sampleList.add(value);
            }
            if (experimentTable.getRowCount() > 0) {
                String value = (String) experimentTable.getValueAt(nItems, SAMPLE_ID_COL_INDEX);
                if (value != null && value.trim().length() > 0) {
                    allSamples += value;
                } else {
                    allSamples += "null";
                }
                sampleList.add(value);
            } else {
                associatedSamples = null;
            }
            if (sampleList.size() > 0) {
                associatedSamples = (String[]) sampleList.toArray(new String[0]);
            }
            CGHUtil.saveParameterInCurrentWorkflow(501, "SAMPLE_ID_ASSOCIATION_FE", "SAMPLE_ID_ASSOCIATION_FE",
                    "String", allSamples);
            sampleInfoChanged = false;
        }

        // Only user-driven saves mark the panel dirty; initParamValue passes false, so loading
        // alone does not.
        if (update) {
            dirty = true;
            if (mgr != null) {
                mgr.notifyParamterChange();
            }
        }

        // Display names and their edit flags are saved on every call, whatever the flags say.
        saveGlobalDisplayName();
    }

    /*
     * Returns the file name without directory and extension. A name without
     * a directory part is returned unchanged.
     */
    private String getNameWithoutPath(String path) {
        String name = path;
        if (path != null) {
            // A path without the system separator is returned whole, extension included; otherwise
            // the directory and last extension are removed, e.g. "/d/scan1.tif" gives "scan1" on a
            // system using "/".
            int index = path.lastIndexOf(System.getProperty("file.separator"));
            if (index <= -1) {
                return path;
            }
            name = path.substring(index + 1);
            int dotIndex = name.lastIndexOf(".");
            if (dotIndex > -1) {
                name = name.substring(0, dotIndex);
            }
        }
        return name;
    }

    /**
     * Lets the user choose image files and adds their arrays to the table.
     * 
     */
    private void popupFileChooser() {

        // Adds arrays from user-chosen image files: it needs the extraction executable, skips
        // files whose base name is already imported, records the new files, lets
        // SamplePackInfoDialog run, then reads CURRENT_IMAGE_PACK_INFO and appends one row per
        // array before rebuilding the table.
        if (isFEpathSet() == false) {
            return;
        }

        File[] arrayFiles = getUserSelectedFiles();

        if (arrayFiles != null) {

            String[] headerListLoaded = null;
            String[] imageNamesList = null;

            ArrayList listImagesTempPath = new ArrayList();
            int ihdCount = 0;
            int nNoOfIssuesPresent = 0;
            String stringList = "";

            String headerListLoadedString = CGHUtil.getParameterValueofCurrentWorkflow("ARRAYID_IMPORT_FE");
            if (headerListLoadedString != null && headerListLoadedString.length() > 0) {
                headerListLoaded = CGHUtil.convertPipeSeperatedStringToStringArray(headerListLoadedString);
                ihdCount = headerListLoaded.length;
            }

            String imageNamesLoadedString = CGHUtil.getParameterValueofCurrentWorkflow("IMAGE_LIST_FE");
            if (imageNamesLoadedString != null && imageNamesLoadedString.length() > 0) {
                imageNamesList = CGHUtil.convertPipeSeperatedStringToStringArray(imageNamesLoadedString);
            }

            String image_Dir_Path = CGHUtil.getParameterValueofCurrentWorkflow("WS_IMAGE_FILES_FE_IMPORT");
            if (image_Dir_Path != null && image_Dir_Path.length() >= 1) {

                String[] fileList = CGHUtil.convertPipeSeperatedStringToStringArray(image_Dir_Path);
                for (int i = 0; i < fileList.length; i++) {
                    listImagesTempPath.add(fileList[i]);
                }

            }

            ArrayList listFiles = new ArrayList();

            // File names without the path of the already imported files. A
            // selected file with one of these names is already imported and
            // is skipped.
            ArrayList listAlreadyImportedFILES = new ArrayList();

            // Duplicates are detected by base name only, so "/a/scan1.tif" and "/b/scan1.tif"
            // count as the same file.
            for (int i = 0; i < listImagesTempPath.size(); i++) {
                listAlreadyImportedFILES.add(getNameWithoutPath((String) listImagesTempPath.get(i)));
            }

            if (arrayFiles != null) {

                StringBuffer sbWarningFilesAlreadyImported = new StringBuffer();

                boolean filesAlreadyImported = false;

                for (int k = 0; k < arrayFiles.length; k++) {
                    // Each missing file gets its own message dialog and is left out.
                    if (arrayFiles[k].exists()) {
                        if (listAlreadyImportedFILES.contains(getNameWithoutPath(arrayFiles[k].getAbsolutePath())) == false) {
							String absolutePath = arrayFiles[k].getAbsolutePath();
                            stringList += absolutePath + "|";
                            listFiles.add(arrayFiles[k].getAbsolutePath());
                        } else {
                            sbWarningFilesAlreadyImported.append("\n" + arrayFiles[k].getAbsolutePath());
                            filesAlreadyImported = true;
                        }

                    } else {
                        String[] argList = { arrayFiles[k].getAbsolutePath() };
                        nNoOfIssuesPresent++;
                        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                                .getPattern(10005, argList));
                    }
                }

                String[] allImageFiles = null;
                int startIndex = 0;

                if (listImagesTempPath != null) {

                    allImageFiles = new String[listFiles.size() + listImagesTempPath.size()];

                    for (int i = 0; i < listImagesTempPath.size(); i++) {
                        allImageFiles[i] = (String) listImagesTempPath.get(i);
                    }

                    startIndex = listImagesTempPath.size();

                } else {

                    allImageFiles = new String[listFiles.size()];

                }

                for (int i = 0; i < listFiles.size(); i++) {
                    allImageFiles[startIndex + i] = (String) listFiles.get(i);
                }

                if (filesAlreadyImported && sbWarningFilesAlreadyImported != null) {
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                            .getMessage(31018)
                            + sbWarningFilesAlreadyImported + "\n", CGHMessages
                            .getMessage(31019), JOptionPane.ERROR_MESSAGE);
                }

                // listImageFiles becomes the old paths followed by the newly accepted ones.
                listImageFiles = allImageFiles;

                // Save the imported path for persistance
                CGHUtil.saveParameterInCurrentWorkflow(501, "FE_IMPORT_PATH",
                        "FE_IMPORT_PATH", "String", arrayFiles[0].getAbsolutePath());

                // FE_IMPORT_PATH was saved above, so the chooser opens there next time even when
                // every chosen file was skipped and this returns.
                if (stringList == null || stringList.length() <= 0) {
                    return;
                }

                // Newly accepted paths are saved pipe-terminated, e.g. "/d/a.tif|/d/b.tif|".
                CGHUtil.saveParameterInCurrentWorkflow(501,
                        "WS_CURRENT_IMAGE_IMPORT", "WS_CURRENT_IMAGE_IMPORT",
                        "STRING", stringList);

                // Show pop up dialog

                SamplePackInfoDialog packD = new SamplePackInfoDialog();

                try {
                    packD.display();
                } catch (Exception e) {
                }

            }

            // CURRENT_IMAGE_PACK_INFO holds one array count per newly accepted file, in the order
            // of listFiles, e.g. "4|1"; totalPacks sums the counts and totalseleted counts the
            // files.
            String[] arrayPackInfo = null;
            int totalPacks = 0;
            int totalseleted = 0;

            // number of arrays in each newly selected image
            String tempPath = CGHUtil.getParameterValueofCurrentWorkflow("CURRENT_IMAGE_PACK_INFO");
            if (tempPath != null && tempPath.length() > 0) {

                StringTokenizer st = new StringTokenizer(tempPath, "|");
                arrayPackInfo = new String[st.countTokens()];
                int i = 0;
                while (st.hasMoreElements()) {
                    arrayPackInfo[i] = (String) st.nextElement();
                    totalPacks += Integer.parseInt(arrayPackInfo[i]);
                    i++;
                }

                totalseleted = i;

            }
            if (arrayPackInfo != null) {

                String _headerList[] = new String[ihdCount + totalPacks];
                String _imageNames[] = new String[ihdCount + totalPacks];

                for (int i = 0; i < ihdCount; i++) {
                    _headerList[i] = headerListLoaded[i];
                    _imageNames[i] = imageNamesList[i];

                }

                // Counts pair with listFiles by position; a count of 1 uses the bare barcode,
                // otherwise arrays 0 to 3 get "_1_1" to "_1_4" and later ones "_2_1" onward, e.g.
                // counts "4|1" give BC_1_1 to BC_1_4, then the second file's bare barcode.
                for (int i = 0; i < totalseleted; i++) {

                    for (int j = 0; j < Integer.parseInt(arrayPackInfo[i]); j++) {

                        String arrayID = "";
                        String BCode = "";
                        if (Integer.parseInt(arrayPackInfo[i]) == 1) {
                            BCode = UtilityUtil.getBarcodeFromImage((String) listFiles.get(i));
                        } else {

                            if (j < 4) {

                                BCode = UtilityUtil.getBarcodeFromImage((String) listFiles.get(i))
                                        + "_1_" + Integer.toString(j + 1);
                            } else {

                                BCode = UtilityUtil.getBarcodeFromImage((String) listFiles.get(i))
                                        + "_2_" + Integer.toString(j - 4 + 1);

                            }
                        }

                        arrayID = BCode;

                        String imageName = getNameWithoutPath((String) listFiles.get(i));

                        _imageNames[ihdCount] = imageName;
                        _headerList[ihdCount] = arrayID;
                        ihdCount++;

                    }

                }

                // New rows are appended after existing ones so the stored per-row associations
                // keep their indexes; editColumnsDialog with true saves and marks the panel dirty.
                imageNames = _imageNames;
                headers = _headerList;

                editColumnsDialog(headers, true);
            }

        }

    }

    /**
     * Shows a preferences hint and returns false when the extraction executable is not found in
     * the configured folder; the menu named in the hint depends on isSampleUtility.
     */
    private boolean isFEpathSet() {

        String feFolderPath = UtilityUtil.getFELocationPath();

        File pathFEExe = new File(feFolderPath + File.separator + "FeNoWindows.exe");

        if (pathFEExe.exists()) {
            return true;
        }

        String menuName = "Feature Extraction Preferences";
        // In Sample Utility the warning names a different menu
        if (CGHUtil.isSampleUtility()) {
            menuName = "Application Preferences";
        }
        // User does not have Feature extraction path set.
        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(31017, new String[] { menuName }));

        return false;
    }

    /**
     * Multi-select chooser that starts at the last saved import path and shows directories and
     * names ending in "tif" in any case, e.g. "scan.TIF"; cancelling returns null.
     */
    private File[] getUserSelectedFiles() {

        String imageImportedPath = CGHUtil.getParameterValueofCurrentWorkflow("FE_IMPORT_PATH");

        JFileChooser chooser = new JFileChooser(imageImportedPath);

        chooser.setMultiSelectionEnabled(true);

        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        FileFilter filter = new FileFilter() {

            public boolean accept(File f) {
                String filename = f.getName().toLowerCase();
                if (f.isDirectory() || filename.endsWith("tif")) {
                    return true;
                }
                return false;
            }

			public String getDescription() {
                return "MicroArray Images";
            }
        };

        // Show only directories and tif image files
        chooser.setFileFilter(filter);

        int returnVal = chooser.showOpenDialog(CGHUIManager.frame);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFiles();
        }

        return null;
    }

    /**
     * Removes the selected rows from the file list table.
     * 
     */
    private void removeFilesFromList() {
        // Removes the selected rows. Removing every row, or having no saved array IDs, clears all
        // arrays and parameters; otherwise the saved per-row lists are reloaded, the selected
        // indexes dropped and the remaining entries compacted into the row arrays.
        String[] headerListLoaded = null;
        String[] arrayIdList = null;
        String[] imageNamesList = null;
        String[] redSampleList = null;
        String[] greenSampleList = null;
        String[] assoicatedSamples = null;
        String[] globalDispNamesLoaded = null;
        boolean[] isnameChanged = null;

        headerListLoaded = headers;

        // get selected rows to remove
        int selectedItems[] = experimentTable.getSelectedRows();

        if (selectedItems != null && selectedItems.length > 0) {

            String arrayIdListLoaded = CGHUtil.getParameterValueofCurrentWorkflow("ARRAYID_IMPORT_FE");

            if ((arrayIdListLoaded == null || arrayIdListLoaded.length() < 1) || headerListLoaded == null
                    || selectedItems.length == headerListLoaded.length) {

                ((MyTableModel) (experimentTable.getModel())).clearTable();

                headers = null;
                imageNames = null;
                redSamples = null;
                greenSamples = null;
                associatedSamples = null;
                globalDispNames = null;
                isNameChanged = null;
                // With headers null the rebuilt table is empty, and saveImportedFiles stores an
                // empty array ID list.
                editColumnsDialog(headers, true);

                // reset the parameters in persistence store

                CGHUtil.saveParameterInCurrentWorkflow(501, "WS_IMAGE_FILES_FE_IMPORT",
                        "WS_IMAGE_FILES_FE_IMPORT", "String", "");

                CGHUtil.saveParameterInCurrentWorkflow(501,
                        "SAMPLE_ID_ASSOCIATION_FE", "SAMPLE_ID_ASSOCIATION_FE", "String", "");

                CGHUtil.saveParameterInCurrentWorkflow(501, "IMAGE_LIST_FE",
                        "IMAGE_LIST_FE", "String", "");

                CGHUtil.saveParameterInCurrentWorkflow(501, "WF_IMAGE_IMPORT_RED_SAMPLE",
                        "WF_IMAGE_IMPORT_RED_SAMPLE", "String", "");

                CGHUtil.saveParameterInCurrentWorkflow(501, "WF_IMAGE_IMPORT_GREEN_SAMPLE",
                        "WF_IMAGE_IMPORT_GREEN_SAMPLE", "String", "");

                CGHUtil.saveParameterInCurrentWorkflow(501, "IMAGE_PACK_INFO",
                        "IMAGE_PACK_INFO", "String", "");

                CGHUtil.saveParameterInCurrentWorkflow(501,
                        "GLOBAL_DISP_NAME_ASSOCIATION_FE",
                        "GLOBAL_DISP_NAME_ASSOCIATION_FE", "String", "");

                CGHUtil.saveParameterInCurrentWorkflow(501,
                        "IS_GLOBAL_DISP_NAME_CHANGED",
                        "IS_GLOBAL_DISP_NAME_CHANGED", "String", "");

                listImageFiles = null;

                removeButton.setEnabled(false);

            } else {

                // The saved lists are read back from the workflow, so they must hold one entry per
                // table row in table order for the selected indexes to line up.
                arrayIdList = CGHUtil.convertPipeSeperatedStringToStringArray(arrayIdListLoaded);

                String imageNamesString = CGHUtil.getParameterValueofCurrentWorkflow("IMAGE_LIST_FE");

                if (imageNamesString != null && imageNamesString.length() >= 1) {
                    imageNamesList = CGHUtil.convertPipeSeperatedStringToStringArray(imageNamesString);
                }

                String redSampleString = CGHUtil.getParameterValueofCurrentWorkflow("WF_IMAGE_IMPORT_RED_SAMPLE");

                if (redSampleString != null && redSampleString.length() >= 1) {
                    redSampleList = CGHUtil.convertPipeSeperatedStringToStringArray(redSampleString);
                }

                String greenSampleString = CGHUtil.getParameterValueofCurrentWorkflow("WF_IMAGE_IMPORT_GREEN_SAMPLE");

                if (greenSampleString != null && greenSampleString.length() >= 1) {
                    greenSampleList = CGHUtil.convertPipeSeperatedStringToStringArray(greenSampleString);
                }

                String sampleListLoaded = CGHUtil.getParameterValueofCurrentWorkflow("SAMPLE_ID_ASSOCIATION_FE");

                if (sampleListLoaded != null && sampleListLoaded.length() >= 1) {
                    assoicatedSamples = CGHUtil.convertPipeSeperatedStringToStringArray(sampleListLoaded);
                }

                String globalDispNamesloadedString = CGHUtil
                        .getParameterValueofCurrentWorkflow("GLOBAL_DISP_NAME_ASSOCIATION_FE");

                if (globalDispNamesloadedString != null && globalDispNamesloadedString.length() >= 1) {
                    globalDispNamesLoaded = CGHUtil.convertPipeSeperatedStringToStringArray(globalDispNamesloadedString);
                }

                String globalDisplayNameEditFlagString = CGHUtil
                        .getParameterValueofCurrentWorkflow("IS_GLOBAL_DISP_NAME_CHANGED");

                if (globalDisplayNameEditFlagString != null && globalDisplayNameEditFlagString.length() >= 1) {
                    isnameChanged = CGHUtil.convertPipeSeperatedStringToBooleanArray(globalDisplayNameEditFlagString);
                }

                // Mark the selected rows as removed
                for (int k = 0; k < selectedItems.length; k++) {
                    // Entries are set to null first and dropped afterwards, so earlier removals do
                    // not shift the indexes of later ones.
                    int selectedItem = selectedItems[k];

                    headerListLoaded[selectedItem] = null;
                    if (arrayIdList != null) {
                        arrayIdList[selectedItem] = null;
                        imageNamesList[selectedItem] = null;
                        redSampleList[selectedItem] = null;
                        greenSampleList[selectedItem] = null;
                        assoicatedSamples[selectedItem] = null;
                        globalDispNamesLoaded[selectedItem] = null;
                    }
                }

                if (arrayIdList != null) {

                    ArrayList arrHeaderList = new ArrayList();
                    ArrayList arrImageNames = new ArrayList();
                    ArrayList arrayListRedSamples = new ArrayList();
                    ArrayList arrayListGreenSamples = new ArrayList();
                    ArrayList arrayListAssoc = new ArrayList();
                    ArrayList arrayListGlobalDispName = new ArrayList();
                    ArrayList arrayListisnameChanged = new ArrayList();

                    int length = arrayIdList.length;

                    // Nulls are skipped per list; a display name's edit flag is kept exactly when
                    // the name is kept, so both arrays stay the same length.
                    for (int i = 0; i < length; i++) {
                        if (arrayIdList[i] != null) {
                            arrHeaderList.add(arrayIdList[i]);
                        }
                        if (imageNamesList[i] != null) {
                            arrImageNames.add(imageNamesList[i]);
                        }

                        if (assoicatedSamples[i] != null) {
                            arrayListAssoc.add(assoicatedSamples[i]);
                        }

                        if (globalDispNamesLoaded[i] != null) {
                            arrayListGlobalDispName.add(globalDispNamesLoaded[i]);
                            arrayListisnameChanged.add(Boolean.valueOf(isnameChanged[i]));
                        }

                        if (redSampleList[i] != null) {
                            arrayListRedSamples.add(redSampleList[i]);
                        }
                        if (greenSampleList[i] != null) {
                            arrayListGreenSamples.add(greenSampleList[i]);
                        }
                    }

                    this.imageNames = (String[]) arrImageNames.toArray(new String[0]);
                    this.headers = (String[]) arrHeaderList.toArray(new String[0]);
                    this.associatedSamples = (String[]) arrayListAssoc.toArray(new String[0]);
                    this.globalDispNames = (String[]) arrayListGlobalDispName.toArray(new String[0]);
                    this.isNameChanged = (Boolean[]) arrayListisnameChanged.toArray(new Boolean[0]);

                    this.redSamples = (String[]) arrayListRedSamples.toArray(new String[0]);
                    this.greenSamples = (String[]) arrayListGreenSamples.toArray(new String[0]);

                } else {
                    this.imageNames = null;
                    this.headers = null;
                    this.associatedSamples = null;
                    this.globalDispNames = null;
                    this.isNameChanged = null;
                    this.redSamples = null;
                    this.greenSamples = null;
                }
            }

            // The array ID list now differs from the saved one, so saveImportedFiles rewrites the
            // image files and pack counts from the rows left.
            editColumnsDialog(headers, true);
        }
    }

    public void LoadGTNamesAndProtocols() {

        try {

            // Database mode reads templates and protocols through the DAO; file mode reads them
            // through UtilityUtil when the extraction executable exists and otherwise uses empty
            // lists. A RuntimeException also leaves empty lists.
            if (AbstractPersistenceType.getInstance().isRDBMS()) {
                // Get the GridTemplate list for Combo box initialization
                CommonDAOJdbcImpl dao = new CommonDAOJdbcImpl();
                gemlList = dao.getAllGemlMaster();
                protocolList = dao.getAllProtocolNames();

            } else {

                if (CheckIfFeNoWindowsExists()) {
                    gemlList = UtilityUtil.getGridTemplateList();
                    protocolList = UtilityUtil.getProtocolList();
                } else {
                    gemlList = new ArrayList<String>();
                    protocolList = new ArrayList<String>();

                }
            }

        } catch (RuntimeException e) {

            gemlList = new ArrayList<String>();
            protocolList = new ArrayList<String>();
        }

    }

    /**
     * Saves one display name and one edit flag per row, filling blank names with the default
     * image-based name; a missing flag is saved as false. With no rows nothing is written and
     * globalDispNames becomes null.
     */
    public void saveGlobalDisplayName() {
        int nItems = (experimentTable.getRowCount() - 1);

        String allGlobalDisPlayNames = "";
        String allisNameChangedFlag = "";
        ArrayList arrayDisplayNames = new ArrayList();
        ArrayList arrayNameChange = new ArrayList();
        for (int i = 0; i < nItems; i++) {
            Object o = experimentTable.getValueAt(i, GLOBAL_DISP_NAME_COL_INDEX);
			Boolean isChanged = false;
			if (o == null || ((String) o).trim().length() <= 0) {
                o = getGlobalDisplayNameFor(experimentTable.getValueAt(i, IMAGE_NAME_COL_INDEX).toString(),
                        experimentTable.getValueAt(i, ARRAY_ID_COL_INDEX).toString());
            }
            allGlobalDisPlayNames += o + "|";
            arrayDisplayNames.add(o.toString());
            if (isNameChanged != null && isNameChanged.length > i && isNameChanged[i] != null) {
                isChanged = isNameChanged[i];
            }

            arrayNameChange.add(isChanged);
            allisNameChangedFlag += isChanged + "|";
        }
        // Both parameters are written only when the table has rows, so an emptied table leaves
        // them to the callers that clear them.
        if ((experimentTable.getRowCount()) > 0) {
            Object o = experimentTable.getValueAt(nItems, GLOBAL_DISP_NAME_COL_INDEX);
            Boolean isChanged = false;
            if (o == null || ((String) o).trim().length() <= 0) {
                o = getGlobalDisplayNameFor(experimentTable.getValueAt(nItems, IMAGE_NAME_COL_INDEX).toString(),
                        experimentTable.getValueAt(nItems, ARRAY_ID_COL_INDEX).toString());
            }
            allGlobalDisPlayNames += o;
            arrayDisplayNames.add(o.toString());

            if (isNameChanged != null && isNameChanged.length > nItems && isNameChanged[nItems] != null) {
                isChanged = isNameChanged[nItems];
            }

            arrayNameChange.add(isChanged);
            allisNameChangedFlag += isChanged;
            CGHUtil.saveParameterInCurrentWorkflow(501,
                    "GLOBAL_DISP_NAME_ASSOCIATION_FE", "GLOBAL_DISP_NAME_ASSOCIATION_FE",
                    "String", allGlobalDisPlayNames);
            CGHUtil.saveParameterInCurrentWorkflow(501,
                    "IS_GLOBAL_DISP_NAME_CHANGED", "IS_GLOBAL_DISP_NAME_CHANGED",
                    "String", allisNameChangedFlag);

        } else {
            globalDispNames = null;
        }

        if (arrayDisplayNames.size() > 0) {
            globalDispNames = (String[]) arrayDisplayNames.toArray(new String[0]);
            isNameChanged = (Boolean[]) arrayNameChange.toArray(new Boolean[0]);
        }

    }

    /*
     * Default display name: the image name followed by the pack suffix of the
     * array ID.
     */
    public String getGlobalDisplayNameFor(String imageName, String barCode) {

        // E.g. image "scan" and array ID "ABC_2_1" give "scan_2_1"; an ID with no pack suffix
        // gives the bare image name.
        String packInfo = getPackInfoFromArrayID(barCode);

        return imageName + packInfo;

    }

    private boolean CheckIfFeNoWindowsExists() {

        boolean bValid = true;

        String directory = UtilityUtil.getFELocationPath();
        // A separator is appended only when the folder path lacks one, so both "C:\fe" and
        // "C:\fe\" lead to the same executable path.
        if (directory.endsWith("/") == false && directory.endsWith("\\") == false) {
            directory += File.separator;
        }
        File feExe = new File(directory + "FeNoWindows.exe");

        if (feExe.exists() == false) {
            bValid = false;
        }

        return bValid;
    }

    /**
     * A stored association for this row wins: an empty marker gives "", and any other text is
     * remapped to current SAF data and written back. Without one, the first SAF row matching the
     * array ID is used.
     */
    private String getAssocicatedSample(int index, String arrayID) {
        ArrayList rows = CGHUtil.getSAFRowData();

        if (associatedSamples != null && associatedSamples.length > 0 && index < associatedSamples.length) {

            if (associatedSamples[index] == null || associatedSamples[index].equalsIgnoreCase("null")
                    || associatedSamples[index].equalsIgnoreCase("<Set Empty>")) {
                return "";
            }

            associatedSamples[index] = getCorrectSampleMapped(rows, associatedSamples[index]);

            return associatedSamples[index];
        }

        for (int i = 0; i < rows.size(); i++) {

            SAFRowData row = (SAFRowData) rows.get(i);

            // A SAF row matches on equal array ID or, for the first array of a pack, on the bare
            // barcode, e.g. "ABC_1_1" (position 1) matches a SAF row "ABC".
            String _arrayID = row.getArrayID();
            // No stored association: use the SAF row with this array ID, or
            // for the first array of a pack the row with its barcode
            if ((getArrayID(arrayID) == 1 &&
					(arrayID.equals(_arrayID) || getNameWithoutArrayID(arrayID).equals(_arrayID)))
					|| arrayID.equals(_arrayID)) {

                return getSAFAssociationName(row);

            }
        }
        return "";
    }

    /**
     * Chooses the row's display name; imageName carries the default name built by the caller.
     */
    private String getAssociatedSAFGlobaldisplayName(int index, String arrayID, String imageName) {

        if (globalDispNames != null && globalDispNames.length > 0 && index < globalDispNames.length) {

            if (associatedSamples != null && associatedSamples.length > 0 && index < associatedSamples.length) {

                // With an empty sample the user-typed name is kept; otherwise the default name
                // replaces the stored one.
                if (associatedSamples[index].equalsIgnoreCase("null")
                        || associatedSamples[index].equalsIgnoreCase("<Set Empty>")) {

                    if (isNameChanged != null && (isNameChanged[index] != null && isNameChanged[index] == true)) {
                        return globalDispNames[index];
                    } else {
                        globalDispNames[index] = imageName;
                        imageName = globalDispNames[index];
                    }

                    return imageName;

                } else {
                    // With a sample, the SAF-derived name replaces a differing stored name and
                    // clears the user flag; an equal name is returned as stored.
                    String correctDisPlayName = getCorrectSAFRowDisplayName(associatedSamples[index],
                            globalDispNames[index], imageName, isNameChanged[index]);

                    if (globalDispNames[index].equals(correctDisPlayName) == false) {
                        isNameChanged[index] = false;
                        globalDispNames[index] = correctDisPlayName;

                        return correctDisPlayName;
                    }

                }

            } else {

                // A stored name without a stored sample entry is reset to the default name.
                globalDispNames[index] = imageName;
                imageName = globalDispNames[index];

                return imageName;
            }

            return globalDispNames[index];

        }

        // No stored names: the Global Display Name of the first matching SAF row, by the rule in
        // getAssocicatedSample, else the default name.
        ArrayList rows = CGHUtil.getSAFRowData();

        for (int i = 0; i < rows.size(); i++) {

            SAFRowData row = (SAFRowData) rows.get(i);

            String _arrayID = row.getArrayID();

            if ((getArrayID(arrayID) == 1 &&
					(arrayID.equals(_arrayID) || getNameWithoutArrayID(arrayID).equals(_arrayID)))
					|| arrayID.equals(_arrayID)) {
                return ((SAFRowData) rows.get(i)).getOtherValues("Global Display Name");

            }
        }
        return imageName;
    }

    private String getAssocicatedGT(int index, String arrayID) {

        // A stored "null" or "<Set Empty>", or no stored entry at this index, gives the auto
        // entry; any other text is shown as stored.
        if (associatedGT != null && associatedGT.length > 0 && index < associatedGT.length) {

            if (associatedGT[index].equalsIgnoreCase("null")
                    || associatedGT[index].equalsIgnoreCase("<Set Empty>")) {
                return "<Automatically Determine>";
            }

            return associatedGT[index];
        }
        // Case when this is new image import, then select Auto by default
        return "<Automatically Determine>";
    }

    private String getAssocicatedProtocol(int index, String arrayID) {

        // Same rule as the grid template lookup: empty markers and missing entries give the auto
        // entry.
        if (associatedProtocols != null && associatedProtocols.length > 0 && index < associatedProtocols.length) {

            if (associatedProtocols[index].equalsIgnoreCase("null")
                    || associatedProtocols[index].equalsIgnoreCase("<Set Empty>")) {
                return "<Automatically Determine>";
            }

            return associatedProtocols[index];
        }
        // Case when this is new image import, then select Auto by default
        return "<Automatically Determine>";
    }

    /*
     * Position of the array in its pack, from the "_row_column" suffix; 1 if
     * there is no suffix.
     */
    private int getArrayID(String arrayID) {

        int idx = 0;

        int index = arrayID.lastIndexOf("_");
        if (index != -1) {
            // Reads one digit after each of the last two underscores, e.g. "ABC_2_3" gives (2 - 1)
            // * 4 + 3 = 7 and "ABC_1_1" gives 1; an ID without an underscore counts as position 1.
            String stringIdx = arrayID.substring(index + 1, index + 2);

            idx = Integer.parseInt(stringIdx);

            String withoutLastPart = arrayID.substring(0, index);
            int indexColVal = withoutLastPart.lastIndexOf("_");
            String stringColVal = withoutLastPart.substring(indexColVal + 1, indexColVal + 2);

            idx = ((Integer.parseInt(stringColVal) - 1) * 4) + idx;
        } else {
            idx = 1;
        }
        return idx;
    }

    /**
     * Text editor for display names; pressing Enter or leaving the field commits the edit through
     * saveGlobalDispName.
     */
    public class MyTextCellEditor extends DefaultCellEditor implements TableCellEditor {
        ActionListener actionListener = null;

        FocusListener focuslist = null;

        JTextField textField;

        public MyTextCellEditor(JTextField txtField) {
            super(txtField);
            this.textField = txtField;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, final int row,
                final int column) {

            textField.setText(value.toString());

            // Both listeners are added each time editing starts; saveGlobalDispName removes them
            // first, so only the first trigger of an edit commits.
            actionListener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    saveGlobalDispName(row, column);

                }
            };

            focuslist = new FocusAdapter() {

                public void focusLost(FocusEvent fe) {
                    super.focusLost(fe);
                    saveGlobalDispName(row, column);
                }
            };

            textField.addActionListener(actionListener);
            textField.addFocusListener(focuslist);
            return textField;
        }

        private void saveGlobalDispName(int row, int column) {
            textField.removeActionListener(actionListener);
            textField.removeFocusListener(focuslist);
            Object newName = textField.getText();
            // Blank text is ignored: the cell, the flag and the saved names stay as they were.
            if (newName != null && newName.toString().trim().length() > 0) {

                newName = newName.toString().trim();

                // The user edited the name, mark it as user defined

                isNameChanged[row] = true;
                // The user-name flag for this row was set just above, so later SAF remapping keeps
                // this name while the row still matches.
                experimentTable.setValueAt(newName, row, column);
                dirty = true;

                if (mgr != null) {
                    mgr.notifyParamterChange();
                }

                saveGlobalDisplayName();

            }
        }
    }
}
