/*
 * Shows a table of the design files whose paths sit under workspace key 3105, lets the user fill
 * in missing genome builds, choose whether to import SNP probes and remove rows, then writes the
 * accepted rows back to the workspace and runs the GEML_DESIGN_IMPORTER command on a separate
 * thread. When the table is built, the model reads each file's ID, array type, SNP flag and build
 * through GEMLDesignAmadidFinder. The Status column is recomputed on every read by
 * checkFileHeaderFormat, which checks the workspace's current designs and, under an RDBMS store,
 * the persistence layer. Row state is shared between the model's data list, its designList and the
 * dialog's listOfBlankGenomes; the remove button updates all three. init must run before the model
 * is built, because the constructor toggles btnOk and fills listOfBlankGenomes, and the help panel
 * reads that list afterwards.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.importer.GEMLDesignAmadidFinder;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.chip.ui.components.dialogs.MessagesDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class GEMLDesignGenomeSetterDialog extends CGHDialog {

    /**
     * These status strings are shown as text in the Status column and are also the values compared
     * by equals throughout the dialog, so changing one changes both the display and the import
     * filtering.
     */
    private static final String OVERWRITE = "Overwrite"; //Existing Design
    private static final String CORRUPT = "Corrupt"; // Design with unknown AMADID
    private static final String SPECIES_CHANGE = "Species Change"; // Species Change i.e., Human/Mouse
    private static final String HEALTHY = "Valid";
    private static final String UPDATE = "Update"; // Existing design with another genome build
    private static final String NOTSET = "Not Set"; // Genome Build not set
    private static final String NOT_ALLOWED = "Not Allowed"; // e-Array or Design not present on DB
    private static final String READONLY = "Read Only";

    JButton btnBackground;
    JButton btnOk;
    JButton btnCancel;

    JTable table = null;
    ImageIcon icoHealthy;
    ImageIcon icoCorrupt;
    ImageIcon icoReimport;
    ImageIcon icoRemove;
    ImageIcon icoUpdate;
    ImageIcon icoInvalid;

    /**
     * Read by getSpeciesNGenomes, getAllBuilds and getAllSpecies; getAllBuilds looks up the list
     * of builds stored under a species name.
     */
    Hashtable<String, ArrayList<String>> genomeFileData;
    GenomeBuildReader genBldReader = null;
    /**
     * Model row indices whose Genome Build cell started as "?". The model constructor fills it,
     * the remove button shifts or blanks its entries, and isCellEditable, the label renderer and
     * the help panel read it.
     */
    private ArrayList<Integer> listOfBlankGenomes = null;

    private static Logger objLogger = Logger.getLogger(GEMLDesignGenomeSetterDialog.class.getName());

    /**
     * These indices must match the order of columnNames in GEMLGenomeSetterTableModel; the table
     * turns off column reordering, so view and model indices stay the same.
     */
    public final int SR_NO_COL_NO = 0;
    public final int FILE_NAME_COL_NO = 1;
    public final int ID_COL_NO = 2;
    public final int TYPE_COL_NO = 3;
    public final int SPECIES_COL_NO = 4;
    public final int GEN_BUILD_COL_NO = 5;
    public final int IMPORT_SNP_COL_NO = 6;
    public final int STATUS_COL_NO = 7;
    public final int REMOVE_COL_NO = 8;

    @Override
	public Dimension getDialogSize() {
        return new Dimension(850, 500);
    }

    @Override
    public String setDialogTitle() {
        return "Import GEML design files.";
    }

    @Override
	public void dialogClosing() {
    }

    @Override
	public void dialogClosed() {
    }

    @Override
	public boolean closeOnSuccess() {
        return true;
    }

    @Override
	public void setDataInWorkSpace(WorkSpace workSpace) {
        // Status is read through the model, which recomputes it live; the other cells are read
        // through the table, which gives the same values here because rows are never sorted or
        // reordered.
        GEMLGenomeSetterTableModel model = ((GEMLGenomeSetterTableModel) table.getModel());
        ArrayList<String> validFiles = new ArrayList<String>();
        ArrayList<String> validSpeciesArray = new ArrayList<String>();
        ArrayList<String> selectedGenomeBuilds = new ArrayList<String>();
        ArrayList<Boolean> importSNPProbesValues = new ArrayList<Boolean>();

        for (int row = 0; row < model.getRowCount(); row++) {
            // A row passes when its live status is Valid, Overwrite, Update or Not Set; Not Set
            // rows never reach this point from fireImport, because isAllOk stops the import while
            // any build is still "?".
            if ((!model.getValueAt(row, STATUS_COL_NO).equals(CORRUPT))
                    && (!model.getValueAt(row, STATUS_COL_NO).equals(NOT_ALLOWED))
                    && (!model.getValueAt(row, STATUS_COL_NO).equals(SPECIES_CHANGE))
                    && (!model.getValueAt(row, STATUS_COL_NO).equals(READONLY))) {

                // The four lists are filled together for each accepted row, so index n in every
                // array below describes the same file.
                validFiles.add(((File) table.getValueAt(row, FILE_NAME_COL_NO)).getAbsolutePath());
                validSpeciesArray.add((String) table.getValueAt(row, SPECIES_COL_NO));
                selectedGenomeBuilds.add((String) table.getValueAt(row, GEN_BUILD_COL_NO));
                importSNPProbesValues.add((Boolean) table.getValueAt(row, IMPORT_SNP_COL_NO));
            }
        }
        // Key 3105 also holds the input paths the model was built from, so this replaces the full
        // list with only the accepted files; fireImport reads it back to decide whether to run the
        // importer.
        workSpace.set(3105, (String[]) validFiles.toArray(new String[] {}));
        workSpace.set(21181, (String[]) validSpeciesArray.toArray(new String[] {}));
        workSpace.set(21182, (String[]) selectedGenomeBuilds.toArray(new String[] {}));
        workSpace.set(30566, (Boolean[]) importSNPProbesValues.toArray(new Boolean[] {}));
    }

    @Override
	public void showDataInDialog(WorkSpace workSpace) {
    }

    @Override
	public void createUI(JPanel container) {
        objLogger.debug("Creating GEMLDesignGenomeSetterDialog");
        // init must come first, because the table model built in createTablePanel calls
        // btnOk.setEnabled and adds to listOfBlankGenomes.
        init();
        setToolTips();

        container.setLayout(new BorderLayout());
        // The table panel must be created before the help panel, because the help panel adds its
        // missing-build note only when the model constructor has already put rows into
        // listOfBlankGenomes.
        container.add(createDescriptionPanel(), BorderLayout.NORTH);
        container.add(createTablePanel(), BorderLayout.CENTER);
        container.add(createHelpOkCancelPanel(), BorderLayout.SOUTH);

        container.validate();
        setupListeners();
    }

    private void init() {
        icoHealthy = new ImageIcon(Navigator.class.getResource("healthy.gif"));
        icoCorrupt = new ImageIcon(Navigator.class.getResource("corrupt.gif"));
        icoInvalid = new ImageIcon(Navigator.class.getResource("corrupt.gif"));
        icoReimport = new ImageIcon(Navigator.class.getResource("reimport.gif"));
        icoRemove = new ImageIcon(Navigator.class.getResource("delete.gif"));
        icoUpdate = new ImageIcon(Navigator.class.getResource("update.gif"));

        btnBackground = new JButton("Run In Background");
        btnOk = new JButton("Start Import");
        btnCancel = new JButton(CGHMessages.getMessage(5123));
        genBldReader = new GenomeBuildReader();
        listOfBlankGenomes = new ArrayList<Integer>();
    }

    private void setToolTips() {
    }

    private void setEnableDisable() {

        ArrayList listDetails = ((GEMLGenomeSetterTableModel) table.getModel()).getData();
        for (int i = 0; i < listDetails.size(); i++) {
            Object status = ((Object[]) listDetails.get(i))[7];
            if (status.equals(CORRUPT)) {
                JComboBox cb1 = (JComboBox) table.getCellRenderer(i, 4);
                cb1.setEnabled(false);
                JComboBox cb2 = (JComboBox) table.getCellRenderer(i, 5);
                cb2.setEnabled(false);
            }
        }

    }

    private void setupListeners() {
        // One listener serves all three buttons and decides what to do by comparing the event
        // source.
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Commits any open combo or checkbox edit first, so the values that isAllOk and
                // setDataInWorkSpace read include the user's last change.
                stopTableCellEditing();
                if (ae.getSource().equals(btnBackground)) {
                    MessagesDialog.showMessage("Function not implemented");
                } else if (ae.getSource().equals(btnOk)) {
                    fireImport();
                } else if (ae.getSource().equals(btnCancel)) {
                    objLogger.debug("GEML design importing was cancelled.");
                    close();
                }
            }
        };
        btnBackground.addActionListener(al);
        btnOk.addActionListener(al);
        btnCancel.addActionListener(al);
    }

    /**
     * returns 1 if a genome build is not specified by the user for some of the files
     * returns 2 if a design to be overwritten is already used by the selected experiment
     * returns 3 if the user declines to overwrite existing designs
     * returns 0 to proceed with the import
     */
    public int isAllOk() {
        // The checks run in order and each one runs only while value is still 0, so the first
        // failure decides the result: a missing build gives 1 before any experiment or overwrite
        // check happens.
        int value = 0;
        for (int i = 0; i < table.getRowCount(); i++) {
            if (table.getValueAt(i, GEN_BUILD_COL_NO).equals("?")) {
                value = 1;
                break;
            }// End if
        }// End for

        // Check for overwritten designs already used by the selected experiment
        Experiment currentExperiment = ((WorkSpace) WorkSpace.getInstance()).getSelectedExperiment();
        if (currentExperiment != null) {
            if (value == 0) {
                // The experiment's design IDs have the form ID_build, optionally with an
                // "_expanded" suffix; for example a row with ID 12345 and build b1 conflicts if
                // the list holds 12345_b1 or 12345_b1_expanded.
                List designIdList = Arrays.asList(currentExperiment.getDesignIds());
                for (int k = 0; k < table.getRowCount(); k++) {
                    String combinedAmadid = table.getValueAt(k, ID_COL_NO) + "_" + table.getValueAt(k, GEN_BUILD_COL_NO);
                    if ((table.getValueAt(k, STATUS_COL_NO).equals(OVERWRITE))
                            && ((designIdList.indexOf(combinedAmadid) != -1) || (designIdList.indexOf(combinedAmadid + "_expanded") != -1))) {
                        value = 2;
                        break;
                    }// End if
                }// End for
            }
        }
        // value = 3 check if the user wants to Overwrite the results
        if (value == 0) {
            // Only the first Overwrite row triggers the prompt, and that single answer covers
            // every Overwrite row in the table.
            for (int k = 0; k < table.getRowCount(); k++) {
                if (table.getValueAt(k, STATUS_COL_NO).equals(OVERWRITE)) {
                    // showConfirmDialog returns 0 for Yes and 1 for No. Only No turns into 3; any
                    // other result, including closing the prompt, is reset to 0 so the import goes
                    // on.
                    value = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(30874), "Invalidate overwritten results?",
                    		JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                    if (value == 1) {
                        value = 3;
                        break;
                    }// End inner if
                    value = 0;
                    break;
                }// End if
            }// End for
        }
        return value;
    }// End isAllOk()

    public void fireImport() {

        /* Validation Check */
        int createTab = isAllOk();

        // A result of 3 matches none of the branches below, so after the user declines to
        // overwrite, the dialog simply stays open with no message.
        if (createTab == 0) {
            close();

            // The import runs on a new thread after the dialog closes. It still reads the table
            // through setDataInWorkSpace, which works because the model object is kept even after
            // the dialog closes.
            Thread cmdExecuteThread = new Thread(new Runnable() {
                public void run() {
                    setDataInWorkSpace(WorkSpace.getInstance());

                    String[] feature_files = (String[]) WorkSpace.getInstance().get(3105);
                    // If every row was filtered out, for example all rows were Corrupt or Read
                    // Only, no importer command is issued.
                    if (feature_files != null && feature_files.length > 0) {
                        callCommand("GEML_DESIGN_IMPORTER");
                    }
                }
            });
            cmdExecuteThread.start();
        }
        else if (createTab == 1) {
            MessagesDialog.showWarning("Genome build need to be specified by the user for some of the files.");
        } else if (createTab == 2) {
            MessagesDialog.showError(CGHMessages.getMessage(30870));
        }
    }// End fireImport()

    private JPanel createDescriptionPanel() {
        JPanel oPanel = new JPanel();
        oPanel.setLayout(new BorderLayout(2, 2));
        oPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JLabel oLabel = new JLabel("Details of GEML design files that are to be imported...");
        oLabel.setFont(oLabel.getFont().deriveFont(Font.BOLD, 12));
        oPanel.add(oLabel);
        return oPanel;
    }

    private JPanel createTablePanel() {
        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BorderLayout());
        tablePanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        table = createTable();
        JScrollPane sp = new JScrollPane();
        sp.setViewportView(table);
        tablePanel.add(sp);
        return tablePanel;
    }

    private JPanel createHelpOkCancelPanel() {
        JPanel componentPanel = new JPanel();
        componentPanel.setLayout(new BorderLayout(2, 2));
        JTextArea area = new JTextArea();
        area.setBackground(new Color(255, 255, 225));
        area.setText("- Any corrupt files will not be imported.");

        // These extra notes appear only for RDBMS storage, matching the NOT_ALLOWED and Read Only
        // checks that checkFileHeaderFormat makes only in that mode.
        if (AbstractPersistenceType.getInstance().isRDBMS()) {
            area.append("\n- Catalog design files will not be imported.");
            area.append("\n- Read-Only design files will not be imported.");
            area.append("\n- Update design will not be allowed if design species is changed.");
        }
        if (listOfBlankGenomes.size() > 0) {
            area.append("\n- Genome build need to be specified by the user for some of the files.");
        }
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);

        JPanel pButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pButtons.add(btnOk);
        pButtons.add(btnCancel);

        componentPanel.add(area, BorderLayout.CENTER);
        componentPanel.add(pButtons, BorderLayout.SOUTH);
        return componentPanel;
    }

    private JTable createTable() {
        objLogger.debug("Started GEMLDesignGenomeSetterDialog table creation");
        // Building the model reads every file from workspace key 3105 and computes its status
        // right away, so this call does the file parsing for the dialog.
        GEMLGenomeSetterTableModel geml_design_model = new GEMLGenomeSetterTableModel();
        JTable table = new JTable(geml_design_model);

        TableColumnModel cm = table.getColumnModel();

        tableColumnModifier(cm, SR_NO_COL_NO, geml_design_model.getColumnName(SR_NO_COL_NO), new LabelCellRenderer(), null, 25, 25);
        tableColumnModifier(cm, FILE_NAME_COL_NO, geml_design_model.getColumnName(FILE_NAME_COL_NO), new LabelCellRenderer(), null, 200, 350);
        tableColumnModifier(cm, ID_COL_NO, geml_design_model.getColumnName(ID_COL_NO), new LabelCellRenderer(), null, 40, 50);
        tableColumnModifier(cm, TYPE_COL_NO, geml_design_model.getColumnName(TYPE_COL_NO), new LabelCellRenderer(), null, 60, 70);
        tableColumnModifier(cm, SPECIES_COL_NO, geml_design_model.getColumnName(SPECIES_COL_NO), new LabelCellRenderer(), null, 80, 100);
        // Only the Genome Build column gets a combo editor, filled with every build the
        // GenomeBuildReader knows; the model allows editing only in rows that started with "?".
        tableColumnModifier(cm, GEN_BUILD_COL_NO, geml_design_model.getColumnName(GEN_BUILD_COL_NO), new LabelCellRenderer(), new ComboCellEditor(genBldReader.getAllGenomeBuilds()), 80,
        		90);
        tableColumnModifier(cm, IMPORT_SNP_COL_NO, geml_design_model.getColumnName(IMPORT_SNP_COL_NO), new CheckBoxCellRenderer(), new CheckBoxCellEditor(), 100, 200);

        tableColumnModifier(cm, STATUS_COL_NO, geml_design_model.getColumnName(STATUS_COL_NO), new LabelCellRenderer(), null, 100, 120);
        tableColumnModifier(cm, REMOVE_COL_NO, geml_design_model.getColumnName(REMOVE_COL_NO), new ButtonCellRenderer(), new ButtonCellEditor(), 50, 60);

        // Resize all columns together
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Disable column re-ordering
        table.getTableHeader().setReorderingAllowed(false);
        return table;
    }

    /**
     * A null editor leaves the JTable default editor for the column's class in place; the columns
     * set up that way are never editable according to the model, so that editor is never used.
     */
    private void tableColumnModifier(TableColumnModel cm, int cellIndex, String cellTitle, TableCellRenderer trc, TableCellEditor tce, int minCellWidth, int maxCellWidth) {
        cm.getColumn(cellIndex).setHeaderValue(cellTitle);
        cm.getColumn(cellIndex).setHeaderRenderer(new CGHHeaderRenderer(true));
        cm.getColumn(cellIndex).setCellRenderer(trc);
        cm.getColumn(cellIndex).setCellEditor(tce);
        cm.getColumn(cellIndex).setMinWidth(minCellWidth);
        cm.getColumn(cellIndex).setMaxWidth(maxCellWidth);
    }

    public Hashtable getSpeciesNGenomes() {
        return genomeFileData;
    }

    public String[] getAllBuilds(String specieName) {
    	if (specieName != null && specieName.length() > 0)
    		return genomeFileData.get(specieName).toArray(new String[0]);
    	else
    		return new String[] {""};
    }

    public String[] getAllSpecies() {
        Set<String> specieSet = genomeFileData.keySet();
        return specieSet.toArray(new String[] {});
    }

    public void stopTableCellEditing() {
        // Without this, a combo or checkbox that is still open would keep its value out of the
        // model when the buttons read the table.
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
    }

    /**
     * The order of checks sets the result. A missing or "-" ID gives Corrupt. A "?" build gives
     * Not Set. Under RDBMS, an e-Array design or an ID that is not downloaded gives Not Allowed. A
     * design with the same name and build gives Read Only or Overwrite. A design with the same
     * name but another build gives Species Change or Update. Anything else is Valid.
     */
    private String checkFileHeaderFormat(String amadid, String build, int row) {
        WorkSpace workSpace = WorkSpace.getInstance();

        String healthy = HEALTHY;
        String overwrite = OVERWRITE;
        String update = UPDATE;
        String species_change = SPECIES_CHANGE;
        String corrupt = CORRUPT;
        String problem = "Not Set";

        if (amadid == null || amadid.length() <= 0 || "-".equals(amadid))
            return corrupt;

        String oldSpecie = null;
        String newSpecie = null;

        // Each design in the workspace is copied into a name, build and read-only snapshot, so
        // that both loops below compare against the same list.
        ArrayList designList = workSpace.getDesigns().getDesignList();
        ArrayList<DesignEntryInfo> selectedDesignList = new ArrayList<DesignEntryInfo>();

        for (int i = 0; i < designList.size(); i++) {
            Design design = (Design) designList.get(i);
            selectedDesignList.add(new DesignEntryInfo(-1, design.getName(), design.getGenomeBuild(), design.isReadOnly()));
        } // End for
        // This check comes after the snapshot loop and before any database lookup, so a row still
        // waiting for a build is never tested with "?" as the build.
        if ("?".equals(build))
            return problem;
        
        if (AbstractPersistenceType.getInstance().isRDBMS()) {
        	String designId = amadid;
        	// Check whether the amadid_genomeBuild is proper e-Array(e.g., amadid_expanded) or not
        	if (!amadid.endsWith("_" + build)) designId = amadid + "_" + build; 
        	 if (!isFileValid(designId))
                 return NOT_ALLOWED;
        }

        DesignEntryInfo currentDesign = new DesignEntryInfo(-1, amadid, build);
        for (Iterator iter = selectedDesignList.iterator(); iter.hasNext();) {
            DesignEntryInfo existingDesign = (DesignEntryInfo) iter.next();

            // Designs stored with build "-" are skipped, so they can never cause an Overwrite,
            // Update or Species Change status.
            if (existingDesign.buildName.equals("-"))
                continue;
            if (existingDesign.designName.equals(currentDesign.designName) && existingDesign.buildName.equals(currentDesign.buildName)) {
                if (existingDesign.isReadOnly)
                    return READONLY;
                else
                    return overwrite;
            }
        } // End for

        for (Iterator iter = selectedDesignList.iterator(); iter.hasNext();) {
            DesignEntryInfo existingDesign = (DesignEntryInfo) iter.next();

            if (existingDesign.buildName.equals("-"))
                continue;
            // This is reached only when no design matched on both name and build. For example, if
            // an existing design 12345 has build b1 and the row has build b2, the result is
            // Update, or Species Change if the two builds map to different species.
            if (existingDesign.designName.equals(currentDesign.designName)) {
                oldSpecie = genBldReader.getSpecieName(existingDesign.buildName);
                newSpecie = genBldReader.getSpecieName(currentDesign.buildName);
                // When either build has no known species, the species check is skipped and the
                // result is Update.
                if (oldSpecie != null && newSpecie != null) {
                    if (!oldSpecie.equalsIgnoreCase(newSpecie))
                        return species_change;
                }
                return update;
            }
        } // End for

        return healthy;

    }

    private boolean isFileValid(String amadid) {
        boolean eArray = AbstractPersistenceType.getInstance().isEArrayDesign(amadid);
        // Only the part before the first "_" is checked against the downloaded IDs (12345_b1 is
        // checked as 12345), while the full ID is passed to the e-Array check.
        boolean notOnDB = AbstractPersistenceType.getInstance().isNotDownloadedAmadid(amadid.substring(0, amadid.indexOf("_")));
        if (eArray || notOnDB)
            return false;
        else
            return true;
    }

    private class GEMLGenomeSetterTableModel extends AbstractTableModel {
        private String[] columnNames = new String[] {"No.", "File Name", "ID", "Type", "Species", "Genome Build", "Import SNP Probes", "Status", "Remove"};
        /**
         * One Object[] per readable file, indexed by the column constants; the status stored in it
         * is the one computed when the row was built, while getValueAt returns a freshly computed
         * status.
         */
        private ArrayList<Object[]> data;
        private String orgType;
        /**
         * These two lists get one entry per row added to data, in the same order, and the checkbox
         * renderer and editor look them up by row index.
         */
        private ArrayList<Boolean> isSNPDesigns = new ArrayList<Boolean>();
        private ArrayList<Boolean> isSNPDesignsCheckBoxEnable = new ArrayList<Boolean>();
        private ArrayList<DesignEntryInfo> designList; // List to register the Amadid and the selected/populated build.

        public String getOrgType() {
            return orgType;
        }

        public boolean isSNPDesign(int row) {
            return isSNPDesigns.get(row);
        }

        public boolean isSNPDesignCheckBoxEnable(int row) {
            return isSNPDesignsCheckBoxEnable.get(row);
        }

        GEMLGenomeSetterTableModel() {
            data = new ArrayList<Object[]>();
            designList = new ArrayList<DesignEntryInfo>();

            String[] feature_files = (String[]) WorkSpace.getInstance().get(3105);
            int corruptFileCount = 0;

            // A file that GEMLDesignAmadidFinder cannot open is skipped with no row. It still
            // counts toward feature_files.length, and the "No." column keeps the original file
            // position i + 1, so numbers can have gaps.
            for (int i = 0; i < feature_files.length; i++) {
                GEMLDesignAmadidFinder finder = null;
                File file = new File(feature_files[i]);

                try {
                    finder = new GEMLDesignAmadidFinder(file);
                } catch (Exception exception) {
                }

                if (finder != null) {
                    Object[] feature_file_entry = new Object[columnNames.length];

                    feature_file_entry[0] = (i + 1) + "";
                    feature_file_entry[1] = file;

                    // Only the first entry of each list the finder returns is used, so a file is
                    // treated as describing one design.
                    if (finder.getAmadids().get(0) != null)
                        feature_file_entry[2] = (String) finder.getAmadids().get(0);
                    else
                        feature_file_entry[2] = "-";

                    if (finder.getArrayTypes().get(0) != null)
                        orgType = ((String) finder.getArrayTypes().get(0)).toUpperCase();
                    else
                        orgType = "-";

                    Boolean isSNP = true;
                    if (finder.getSNPDesigns().get(0) == null)
                        isSNP = false;
                    isSNPDesigns.add(isSNP);
                    feature_file_entry[3] = orgType;
                    // For a file the finder marks as SNP: with no design of that name in the
                    // workspace, the checkbox is enabled and the type gets "+SNP". If the first
                    // existing design is a DesignWrapper, the type gets "+SNP" but the checkbox is
                    // disabled. Otherwise the row is treated as non-SNP.
                    if (isSNP) {
                        Design[] allDesignsByName = WorkSpace.getInstance().getDesigns().getAllDesignsByName((String) feature_file_entry[2]);
                        if (allDesignsByName == null || allDesignsByName.length <= 0) {
                            isSNPDesignsCheckBoxEnable.add(true);
                            feature_file_entry[3] = orgType + "+SNP";
                        } else {
                            if (allDesignsByName[0] instanceof DesignWrapper)
                                feature_file_entry[3] = orgType + "+SNP";
                            else {
                                isSNP = false;
                                isSNPDesigns.set(isSNPDesigns.size() - 1, false);
                            }
                            isSNPDesignsCheckBoxEnable.add(false);
                        }
                    } else
                        isSNPDesignsCheckBoxEnable.add(false);

                    finder.getGenomeBuilds().get(0);
                    String build = (String) finder.getGenomeBuilds().get(0);
                    if (build == null || build.length() <= 0)
                        build = "-";

                    String currentSpecie = genBldReader.getSpecieName(build);
                    // The status is computed with the build read from the file, before the build
                    // is replaced by "-" for an unknown species. If that happens, the stored
                    // status and the live Status column can differ, since the live one sees "?"
                    // and reports Not Set.
                    String isFileHealthy = checkFileHeaderFormat((String) finder.getAmadids().get(0), build, i);
                    // This entry is added for every readable file in data order, and deleteRow
                    // removes it with its row, so designList.get(row) lines up with data.
                    designList.add(new DesignEntryInfo(i, (String) finder.getAmadids().get(0), build));
                    if (currentSpecie == null)
                        build = "-"; // Set Build "-" if Species not in the list

                    feature_file_entry[4] = currentSpecie == null ? "-" : currentSpecie;
                    // A Corrupt row shows "-" and cannot be edited; an unknown or missing build
                    // shows "?" and the row index goes into listOfBlankGenomes, which makes the
                    // cell editable and highlighted.
                    feature_file_entry[GEN_BUILD_COL_NO] = isFileHealthy.equals(CORRUPT) ? "-" : (build.equals("-") ? "?" : build);
                    feature_file_entry[IMPORT_SNP_COL_NO] = isSNP;
                    feature_file_entry[STATUS_COL_NO] = isFileHealthy;
                    feature_file_entry[REMOVE_COL_NO] = "Remove";

                    data.add(feature_file_entry);
                    if (feature_file_entry[GEN_BUILD_COL_NO].equals("?"))
                        listOfBlankGenomes.add(data.size() - 1);

                    // Species Change is not counted here, so a table of only Species Change rows
                    // still leaves Start Import enabled, even though setDataInWorkSpace will drop
                    // every row.
                    if (isFileHealthy.equals(CORRUPT) || isFileHealthy.equals(NOT_ALLOWED) || isFileHealthy.equals(READONLY))
                        corruptFileCount++;
                } // End if
            } // End for

            // The count is compared with the number of input paths, not with the number of rows,
            // so skipped unreadable files count as usable files in this comparison.
            if (corruptFileCount == feature_files.length)
                btnOk.setEnabled(false);
            else
                btnOk.setEnabled(true);
        }

        public ArrayList getData() {
            return data;
        }

        public String[] getAllColumnNames() {
            return columnNames;
        }

        public int getRowCount() {
            if (data != null)
                return data.size();

            return 0;
        }

        public boolean deleteRow(int row) {
            if (row < getRowCount()) {
                data.remove(row);
                // Removes the designList entry together with the data row so the two stay aligned
                // by index; listOfBlankGenomes is adjusted separately by the remove button.
                designList.remove(row);
                fireTableDataChanged();

                check4CorruptCount();
                return true;
            }
            check4CorruptCount();
            return false;
        }

        private void check4CorruptCount() {
            int corruptFileCount = 0;
            int rowCount = getRowCount();
            for (int j = 0; j < rowCount; j++) {
                // Reads the status stored when the row was built rather than calling getValueAt,
                // so this uses each row's original status, not the live one.
                String isFileHealthy = (String) data.get(j)[STATUS_COL_NO];
                if (isFileHealthy.equals(CORRUPT) || isFileHealthy.equals(NOT_ALLOWED) || isFileHealthy.equals(READONLY))
                    corruptFileCount++;
            }
            // An empty table also disables Start Import, so removing every row leaves nothing to
            // import.
            if ((rowCount == 0) || (corruptFileCount == rowCount))
                btnOk.setEnabled(false);
            else
                btnOk.setEnabled(true);
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        public Class getColumnClass(int columnIndex) {
            // The class is taken from the value in row 0 of the column, so it depends on what that
            // row holds.
            return getValueAt(0, columnIndex).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            if (col == IMPORT_SNP_COL_NO || col == REMOVE_COL_NO)
                return true;
            else if (col == GEN_BUILD_COL_NO) {
                // The genome build stays editable only while the live status is not Corrupt and
                // the row started with "?"; a row whose file gave a known build can never be
                // edited.
                if (!table.getValueAt(row, STATUS_COL_NO).equals(CORRUPT))
                    if (listOfBlankGenomes.indexOf(row) != -1)
                        return true;
            }

            return false;
        }

        public Object getValueAt(int row, int col) {
            if (col == STATUS_COL_NO) {
                // Recomputes the status from the row's current ID and build each time, so choosing
                // a build in the combo changes the status, for example from Not Set to Valid or
                // Overwrite.
                return checkFileHeaderFormat((String) data.get(row)[ID_COL_NO], (String) data.get(row)[GEN_BUILD_COL_NO], row);
            } else {
                Object[] rowData = (Object[]) data.get(row);

                return rowData[col];
            }
        }

        public void setValueAt(Object value, int row, int col) {
            if (col == REMOVE_COL_NO)
                return;

            if (col == IMPORT_SNP_COL_NO) {
                ((Object[]) data.get(row))[col] = (Object) value;
                return;
            }
            // A null or "-" value is ignored for every other column, so when the combo editor
            // passes a null species for an unknown build, the species cell keeps its old value.
            if (value == null || "-".equals(value))
                return;
            if (((Object[]) data.get(row))[col].equals(value))
                return;
            if (data.size() > row) {
                if (col == GEN_BUILD_COL_NO) {
                    // The candidate keeps the row's original file index; if designList already
                    // holds an equal entry, a warning is shown and the chosen build is not stored.
                    DesignEntryInfo entry = new DesignEntryInfo(designList.get(row).index, (String) data.get(row)[ID_COL_NO], (String) value);
                    if (designList.contains(entry)) {
                        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30806), CGHMessages.getMessage(10039),
                                JOptionPane.WARNING_MESSAGE);
                        return;
                    } else {
                        ((Object[]) data.get(row))[col] = (Object) value;
                        // designList is updated along with the cell, so later duplicate checks
                        // compare against the build the user chose instead of the one read from
                        // the file.
                        designList.get(row).buildName = (String) value;
                    }
                } else {
                    ((Object[]) data.get(row))[col] = (Object) value;
                }// End inner else
                fireTableDataChanged();
            }// End outer if
        }
    }

    private class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // One component draws every cell in the column, so it is reset to disabled and
            // unchecked on each call before the row's own values are applied.
            setEnabled(false);
            setSelected(false);
            GEMLGenomeSetterTableModel m = ((GEMLGenomeSetterTableModel) table.getModel());
            boolean isSNPDesign = m.isSNPDesign(row);
            if (isSNPDesign && value instanceof Boolean) {
                // A SNP row shows its stored Boolean, but the box is enabled only for rows whose
                // design name was not already in the workspace.
                setEnabled(m.isSNPDesignCheckBoxEnable(row));
                if ((Boolean) value)
                    setSelected(true);
                else
                    setSelected(false);
            }

            setHorizontalAlignment(JTextField.CENTER);
            return this;
        }
    }

    private class CheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor {
        JCheckBox checkBox;
        ActionListener al = null;

        public CheckBoxCellEditor() {
            checkBox = new JCheckBox();
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, final int row, final int column) {
            boolean isSNPDesign = ((GEMLGenomeSetterTableModel) table.getModel()).isSNPDesign(row);
            if (isSNPDesign) {
                // A new checkbox is made for each edit of a SNP row, so listeners from earlier
                // edits are not attached to it; a non-SNP row reuses the previous box and just
                // disables it.
                checkBox = new JCheckBox();
                checkBox.setSelected((Boolean) value);
                al = new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        perform(row, column, checkBox.isSelected());
                    }
                };
                checkBox.addActionListener(al);
            } else {
                checkBox.setEnabled(false);
                checkBox.setSelected(false);
            }
            checkBox.setHorizontalAlignment(JTextField.CENTER);
            return checkBox;
        }

        /**
         * table.setValueAt goes through the model's setValueAt, which stores the SNP Boolean
         * directly without the "-" or same-value checks.
         */
        private void perform(final int row, final int column, Boolean value) {
            if (value == null)
                return;

            // Set the CheckBox value in the table
            table.setValueAt(value, row, column);

            String orgType = ((String) table.getValueAt(row, TYPE_COL_NO)).replace("+SNP", "");
            // The type label is rebuilt from this row's current type without the "+SNP" suffix.
            if (value.booleanValue())
                table.setValueAt(orgType + "+SNP", row, TYPE_COL_NO);
            else
                table.setValueAt(orgType, row, TYPE_COL_NO);
            // Removes this edit's listener before ending the edit, so the checkbox does not keep a
            // listener tied to this row.
            checkBox.removeActionListener(al);
            stopCellEditing();
        }

        public Object getCellEditorValue() {
            return checkBox.isSelected();
        }
    }

    /**
     * Draws a combo box that shows the cell's value, setting the selection only when it differs
     * from the value already selected.
     */
    private class ComboCellRenderer extends JComboBox implements TableCellRenderer {
        ComboCellRenderer(String[] items) {
            if (items != null) {
                setModel(new DefaultComboBoxModel(items));
                setSelectedIndex(0);
            }
        }// End ComboCellRenderer()

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (getSelectedItem() != null && !getSelectedItem().equals(value))
                setSelectedItem(value);

            return this;
        }// End getTableCellRendererComponent()

    }// End ComboCellRenderer

    private class ComboCellEditor extends AbstractCellEditor implements TableCellEditor {
        JComboBox combo;
        ActionListener al = null;

        public ComboCellEditor(String[] sources) {
            if (sources != null)
                combo = new JComboBox(sources);
            else
                combo = new JComboBox();
        }// End ComboCellEditor()

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, final int row, final int column) {
            combo.removeActionListener(al); // drops a listener left from an edit that ended without a choice
            // The value is selected before the new listener is added, so this preset does not
            // trigger perform.
            combo.setSelectedItem(value);
            al = new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    perform(row, column, (String) combo.getSelectedItem());
                }
            };
            combo.addActionListener(al);
            return combo;
        }

        /**
         * perform writes the build through the model, which may refuse it as a duplicate, and then
         * writes the matching species into the column to the left (Genome Build 5, so Species 4).
         */
        private void perform(final int row, final int column, String value) {
            if (value == null)
                return;

            // Set the genome build in the table
            table.setValueAt(value, row, column);
            // Set the species on the other side automatically to avoid mismatch
        	table.setValueAt(genBldReader.getSpecieName(value), row, column-1);
            // The listener is removed before ending the edit, so a later setSelectedItem call on
            // this shared combo cannot write into this row again.
            combo.removeActionListener(al);
            stopCellEditing();
        }

        public Object getCellEditorValue() {
            return combo.getSelectedItem();
        }
    }

    /**
     * One editor is shared by every Remove cell; the row being edited is saved in the button's
     * name because the click listener is attached once, in the constructor.
     */
    private class ButtonCellEditor extends AbstractCellEditor implements TableCellEditor {
        JButton button;
        boolean removeClicked = false;

        public ButtonCellEditor() {
            button = new JButton();
            button.setFocusPainted(false);
            if (icoRemove != null)
                button.setIcon(icoRemove);

            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    removeClicked = true;
                    GEMLGenomeSetterTableModel model = ((GEMLGenomeSetterTableModel) table.getModel());

                    // The row was saved in getTableCellEditorComponent for the current edit, so
                    // this is the row the user clicked.
                    int rowNo = Integer.parseInt(button.getName());
                    model.deleteRow(rowNo);

                    // After the model removes the row, each matching entry becomes -1 so it
                    // matches no row, and higher entries move down by one. For example, removing
                    // row 1 from [1, 3] gives [-1, 2]. Each removal is followed by an insert, so
                    // the list size and the loop index stay valid.
                    for (int i = 0; i < listOfBlankGenomes.size(); i++) {
                        if (((Integer) listOfBlankGenomes.get(i)).intValue() == rowNo) {
                            listOfBlankGenomes.remove(i);
                            listOfBlankGenomes.add(i, -1);
                        } else if (((Integer) listOfBlankGenomes.get(i)).intValue() > rowNo) {
                            int value = ((Integer) listOfBlankGenomes.remove(i)).intValue();
                            listOfBlankGenomes.add(i, value - 1);
                        }
                    }

                    stopCellEditing();
                }// End Action
            });
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, final int row, final int column) {
            // The row index is stored as text and parsed back in the click listener.
            button.setName("" + row);
            return button;
        }

        public Object getCellEditorValue() {
            return button;
        }
    }

    private class ButtonCellRenderer extends JButton implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Every Remove cell is drawn with the same delete icon, whatever value the cell holds.
            if (icoRemove != null) {
                setIcon(icoRemove);
            }
            return this;
        }
    }

    /**
     * One shared label draws every column except Import SNP Probes and Remove, so the text,
     * opacity and colours are set again on each call for the column being drawn.
     */
    private class LabelCellRenderer extends JLabel implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            if (column == SR_NO_COL_NO) {
                setText("" + value);
                setHorizontalAlignment(JTextField.CENTER);
                setBackground(new Color(200, 200, 200));
                setOpaque(true);
            } else if (column == FILE_NAME_COL_NO) {
                // Only the file's own name is shown, without its directory; the full path stays in
                // the model for setDataInWorkSpace.
                setText(" " + ((File) value).getName());
            } else if (column == STATUS_COL_NO) {
                setText((String) value);
                setOpaque(true);
                setHorizontalAlignment(JTextField.LEFT);
                // Status strings are compared after trimming and ignoring case; Not Set matches no
                // branch, so it gets text but no specific icon or colour.
                if (((String) value).trim().equalsIgnoreCase(HEALTHY)) {
                    if (icoHealthy != null)
                        setIcon(icoHealthy);
                    setBackground(new Color(87, 202, 48));
                } else if (((String) value).trim().equalsIgnoreCase(CORRUPT)) {
                    if (icoCorrupt != null)
                        setIcon(icoCorrupt);
                    setBackground(new Color(252, 58, 92));
                } else if (((String) value).trim().equalsIgnoreCase(OVERWRITE)) {
                    if (icoReimport != null)
                        setIcon(icoReimport);
                    setBackground(new Color(224, 220, 65));
                } else if (((String) value).trim().equalsIgnoreCase(UPDATE)) {
                    if (icoUpdate != null)
                        setIcon(icoUpdate);
                    setBackground(new Color(160, 240, 120));
                } else if (((String) value).trim().equalsIgnoreCase(NOT_ALLOWED) || ((String) value).trim().equalsIgnoreCase(SPECIES_CHANGE) || ((String) value).trim().equalsIgnoreCase(READONLY)) {
                    if (icoInvalid != null)
                        setIcon(icoInvalid);
                    setBackground(new Color(253, 123, 146));
                }
            } else {
                setText(" " + (String) value);
                // The yellow highlight follows listOfBlankGenomes, which changes only when rows
                // are removed, so a row stays highlighted even after a build has been chosen.
                if (column == GEN_BUILD_COL_NO && listOfBlankGenomes.indexOf(row) != -1) {
                    setOpaque(true);
                    setBackground(Color.YELLOW);
                } else
                    setOpaque(false);
            }

            return this;
        }
    }

}
