/*
 * Lists the design files queued under the workspace import key in a table, one row per file that
 * can be parsed, and lets the user fill in a missing genome build, toggle SNP probe import and
 * remove rows before starting the import. createUI calls init, then builds the table, whose model
 * parses each file and fills listOfBlankGenomes and the OK button state, then the button panel,
 * which reads both, and finally wires the listeners. The status column is recomputed by
 * checkFileHeaderFormat on every read, comparing each row against the designs already held in the
 * workspace. Start Import runs isAllOk, then fireImport closes the dialog and, on a new thread,
 * setDataInWS writes the accepted rows back to the workspace and the import command runs.
 * listOfBlankGenomes is shared by the model, the label renderer and the remove-button editor, and
 * holds model row indexes.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.importer.GEMLDesignAmadidFinder;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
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
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/*
 * List the files to be imported for Design and allows user to set build info
 */
public class GEMLDesignGenomeSetterDialog extends CGHDialog {

    /**
     * Status labels; the renderer, isAllOk, setDataInWS and the model compare cell values against
     * these by equality, so a status only matches if it is one of these exact strings.
     * SPECIES_CHANGE is a fixed literal while the rest are read from the message bundle.
     */
    private static final String OVERWRITE = CGHMessages.getMessage("OVERWRITE");
    private static final String CORRUPT = CGHMessages.getMessage(CYTOMessageKeys.CORRUPT);
    private static final String SPECIES_CHANGE = "Species Change";
    private static final String HEALTHY = CGHMessages.getMessage(30860);
    private static final String UPDATE = CGHMessages.getMessage(5013);
    private static final String NOTSET = CGHMessages.getMessage(CYTOMessageKeys.NOT_SET);
    private static final String NOT_ALLOWED = CGHMessages.getMessage(CYTOMessageKeys.NOT_ALLOWED);
    private static final String READONLY = CGHMessages.getMessage(CYTOMessageKeys.READ_ONLY);

    // Need to expose out.
    public static boolean ADD_MORE_CLICKED = false;

    /**
     * Created in init and wired in setupListeners; the table model also enables or disables btnOk
     * as rows are parsed or removed.
     */
    JButton btnBackground;
    JButton btnOk;
    JButton btnCancel;
    JButton btnAddMore;
    JTable table = null;
    /**
     * Loaded in init from the classpath next to ImageResource; every renderer checks each icon for
     * null before using it.
     */
    ImageIcon icoHealthy;
    ImageIcon icoCorrupt;
    ImageIcon icoReimport;
    ImageIcon icoRemove;
    ImageIcon icoUpdate;
    /**
     * Uses the same image as icoCorrupt, so invalid, read-only and species-change rows show the
     * corrupt icon on their own background colour.
     */
    ImageIcon icoInvalid;
    /**
     * Created in init and used to map a genome build to its species name and to supply the build
     * list for the combo editor, so init must run before createTable.
     */
    GenomeBuildReader genBldReader = null;
    /**
     * Model row indexes whose genome build had to be left as "?" for the user to choose. Only
     * these rows get an editable build cell, a yellow highlight and the extra help line; after a
     * row is removed its entry becomes -1 and later entries shift down by one.
     */
    private ArrayList<Integer> listOfBlankGenomes = null;
    private static Logger objLogger
            = Logger.getLogger(GEMLDesignGenomeSetterDialog.class.getName());

    // Table column indexes.
    public final int SR_NO_COL_NO = 0;
    public final int FILE_NAME_COL_NO = 1;
    public final int DESIGN_IDS = 2;
    public final int ID_COL_NO = 3;
    public final int TYPE_COL_NO = 4;
    public final int SPECIES_COL_NO = 5;
    public final int GEN_BUILD_COL_NO = 6;
    public final int IMPORT_SNP_COL_NO = 7;
    public final int STATUS_COL_NO = 8;
    public final int SPIKEIN_COL_NO = 9;
    public final int REMOVE_COL_NO = 9;

    /**
     * The UI is not built here; the dialog framework calls createUI and showDataInDialog.
     */
    public GEMLDesignGenomeSetterDialog() {
        // Constructor.
    }

    @Override
    public Dimension getDialogSize() {
        // Fixed size in pixels, wide enough for the ten column maximum widths set in createTable.
        return new Dimension(1111, 500);
    }

    @Override
    public String setDialogTitle() {
        return CGHMessages.getMessage(CYTOMessageKeys.IMPORT_GEML_DESIGN_FILE);
    }

    @Override
    public void dialogClosing() {
    }

    @Override
    public void dialogClosed() {
        // Need to set last f1 screen as current so that it never point to design import screen.
        WorkSpace.getInstance().set(
                CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
                WorkSpace.getInstance().get(
                        CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
    }

    @Override
    public boolean closeOnSuccess() {
        // Tells the framework to close the dialog after a successful action.
        return true;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace ws) {
        // Need not to do anything, as all is set from the dialog itself.
    }

    /**
     * Builds five lists that stay index-aligned, so position i in each describes the same file,
     * from every row whose status is not CORRUPT, NOT_ALLOWED, SPECIES_CHANGE or READONLY. It then
     * applies the default-build policy from the settings, asks the user when rows were dropped,
     * and finally stores the lists as arrays. When nothing remains or the user declines, all five
     * workspace keys are set to null instead, which makes fireImport's thread skip the import.
     */
    private void setDataInWS() {
        WorkSpace ws = WorkSpace.getInstance();
        GEMLGenomeSetterTableModel tblModel
                = (GEMLGenomeSetterTableModel) table.getModel();
        ArrayList<String> aryListArchivePath = new ArrayList<>();
        ArrayList<String> aryListSpeciesName = new ArrayList<>();
        ArrayList<String> aryListGenomeBuild = new ArrayList<>();
        ArrayList<Boolean> aryListSNPDesign = new ArrayList<>();
        ArrayList<String> aryListImportDesign = new ArrayList<>();

        // Do not set values for invalid files.
        // Do not add invalid files to the list.
        for (int row = 0; row < tblModel.getRowCount(); row++) {
            // Column 8 goes through the model's getValueAt, which recomputes the status, so a
            // build picked in the combo is already reflected here.
            if (tblModel.getValueAt(row, 8).equals(CORRUPT) || tblModel.getValueAt(row, 8).equals(NOT_ALLOWED) ||
                    tblModel.getValueAt(row, 8).equals(SPECIES_CHANGE) || tblModel.getValueAt(row, 8).equals(READONLY)) {
                continue;
            }
            // Values are read through the table view while the status comes from the model;
            // createTable turns column reordering off, so view column numbers equal model column
            // numbers.
            aryListArchivePath.add(((File) table.getValueAt(row, 1)).getAbsolutePath());
            aryListSpeciesName.add((String) table.getValueAt(row, 5));
            aryListGenomeBuild.add((String) table.getValueAt(row, 6));
            aryListSNPDesign.add((Boolean) table.getValueAt(row, 7));
            // The design id is turned into a string by concatenation, so a null id becomes "null"
            // rather than failing.
            aryListImportDesign.add("" + tblModel.getValueAt(row, 2));
        }

        boolean isGenomeBuildOtherThanDefaultBuildAllowed = false;
        boolean changedListValues = false;
        String defaultGenomeBuild = null;

        // Read from the config file.
        CGHUtil.loadDeafultSettingsToWorkspace();

        // Read from workspace.
        Object objFromWorkspace = ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
        // An empty map stands in when the settings are missing, so both lookups below return null,
        // leaving defaultGenomeBuild null and the allow flag false.
        HashMap<String, Object> hashDefault = new HashMap<>(15);

        if (objFromWorkspace != null) {
            hashDefault = (HashMap<String, Object>) objFromWorkspace;
        }

        Object tmpObj = hashDefault.get(CytoWorkspaceKeys.DEFAULT_GENOME_BUILD);
        if (tmpObj != null) {
            defaultGenomeBuild = tmpObj.toString();
        }

        tmpObj = hashDefault.get(CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT);
        if (tmpObj != null) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text
            // keeps other builds disallowed.
            isGenomeBuildOtherThanDefaultBuildAllowed = Boolean.parseBoolean(tmpObj.toString()); //NOSONAR
        }

        // When other builds are not allowed, every row whose build differs from the default is
        // dropped from all five lists. If no default build is configured, defaultGenomeBuild is
        // null, equals never matches, and every row is dropped. Example with builds [A, B, A] and
        // default A: index 0 kept, B removed at index 1, and the second A, now at index 1, is
        // kept, giving [A, A].
        if (!isGenomeBuildOtherThanDefaultBuildAllowed) {// NOSONAR //If not allowed
            int i = 0;
            // The loop walks a copy so that removing from the real lists by index does not disturb
            // the iteration.
            ArrayList<String> copyArrarListGB = new ArrayList<>();
            copyArrarListGB.addAll(aryListGenomeBuild);
            for (Iterator<String> iterator = copyArrarListGB.iterator();
                    iterator.hasNext();) {
                String string = iterator.next();
                if (!string.equals(defaultGenomeBuild)) { // check with default policy
                    // Remove from list.
                    changedListValues = true;
                    aryListImportDesign.remove(i);
                    aryListArchivePath.remove(i);
                    aryListSpeciesName.remove(i);
                    aryListGenomeBuild.remove(i);
                    aryListSNPDesign.remove(i);
                    // Decrementing cancels the increment below, so i keeps pointing at the element
                    // that has just shifted into the removed slot.
                    i--;
                }
                i++;
            }
        }

        if (changedListValues == true) {
            // Every row was dropped: an error is shown and the keys are nulled, so the import
            // thread finds no files and does nothing.
            if (aryListImportDesign.isEmpty()) {
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                        CGHMessages.getMessage(80418), "Error",
                        JOptionPane.ERROR_MESSAGE);
                ws.set(CytoWorkspaceKeys.FILES_DESIGN_ID_IMPORT, null);
                ws.set(CGHWorkspaceKeys.FILES_DESIGN_IMPORT, null);
                ws.set(CGHWorkspaceKeys.AXON_DESIGN_SPECIES, null);
                ws.set(CGHWorkspaceKeys.AXON_DESIGN_GENOMES, null);
                ws.set(CGHWorkspaceKeys.IMPORT_SNP_DESIGNS, null);
                return;
            } else {
                int reply = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
                        CGHMessages.getMessage(80418) + CGHMessages.getMessage(80566),
                        "Confirm", JOptionPane.YES_NO_OPTION);
                // A reply of 0 is JOptionPane.YES_OPTION; any other reply clears the keys and
                // cancels the import.
                if (reply != 0) {// NOSONAR
                    // no clicked by user
                    ws.set(CytoWorkspaceKeys.FILES_DESIGN_ID_IMPORT, null);
                    ws.set(CGHWorkspaceKeys.FILES_DESIGN_IMPORT, null);
                    ws.set(CGHWorkspaceKeys.AXON_DESIGN_SPECIES, null);
                    ws.set(CGHWorkspaceKeys.AXON_DESIGN_GENOMES, null);
                    ws.set(CGHWorkspaceKeys.IMPORT_SNP_DESIGNS, null);
                    return;
                }
            }
        }

        // All five arrays are built from the same filtered lists, so the importer can pair them by
        // index.
        ws.set(CytoWorkspaceKeys.FILES_DESIGN_ID_IMPORT,
                aryListImportDesign.toArray(new String[0]));

        // Set file list
        ws.set(CGHWorkspaceKeys.FILES_DESIGN_IMPORT,
                aryListArchivePath.toArray(new String[0]));

        // Set Species List
        ws.set(CGHWorkspaceKeys.AXON_DESIGN_SPECIES,
                aryListSpeciesName.toArray(new String[0]));

        // Set Genome Build
        ws.set(CGHWorkspaceKeys.AXON_DESIGN_GENOMES,
                aryListGenomeBuild.toArray(new String[0]));

        // Set SNP Design List
        ws.set(CGHWorkspaceKeys.IMPORT_SNP_DESIGNS,
                aryListSNPDesign.toArray(new Boolean[0]));

    }

    @Override
    public void showDataInDialog(WorkSpace ws) {
        // Need to set some last f1 screen so that when design screen closed, this is not set
        // currently added design screen
        ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
                ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));

        ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
                "Content|Sub_DialogDesignImport");
    }

    @Override
    public void createUI(final JPanel panel) {
        objLogger.debug("Creating GEMLDesignGenomeSetterDialog");
        init();
        panel.setLayout(new BorderLayout());
        panel.add(createDescriptionPanel(), BorderLayout.NORTH);
        panel.add(createTablePanel(), BorderLayout.CENTER);
        panel.add(createHelpOkCancelPanel(), BorderLayout.SOUTH);
        panel.validate();
        setupListeners();
    }

    /**
     * Runs once per createUI and gives the dialog a fresh, empty blank-build list before the table
     * model fills it.
     */
    private void init() {
        icoHealthy = new ImageIcon(ImageResource.class.getResource("healthy.gif"));
        icoCorrupt = new ImageIcon(ImageResource.class.getResource("corrupt.gif"));
        icoInvalid = new ImageIcon(ImageResource.class.getResource("corrupt.gif"));
        icoReimport = new ImageIcon(ImageResource.class.getResource("reimport.gif"));
        icoRemove = new ImageIcon(ImageResource.class.getResource("delete.gif"));
        icoUpdate = new ImageIcon(ImageResource.class.getResource("update.gif"));
        btnBackground = new JButton("Run In Background");
        btnOk = new JButton(CGHMessages.getMessage(CYTOMessageKeys.START_IMPORT));
        btnOk.setFont(btnOk.getFont().deriveFont(Font.BOLD));
        btnAddMore = new JButton(CGHMessages.getMessage(CYTOMessageKeys.ADD_MORE_DESIGN_FILES_TO_IMPORT));
        btnCancel = new JButton(CGHMessages.getMessage(5123));
        genBldReader = new GenomeBuildReader();
        listOfBlankGenomes = new ArrayList<>();
    }

    private void setupListeners() {
        // A single listener serves all four buttons and dispatches by event source.
        ActionListener lstnr = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Commits any open cell edit first, such as a build chosen in the combo, so
                // isAllOk and setDataInWS see the committed value.
                stopTableCellEditing();

                if (e.getSource().equals(btnBackground)) {
                    // NOT IMPLEMENTED
                    MessagesDialog.showMessage("Function not implemented");
                } else if (e.getSource().equals(btnOk)) {
                    fireImport();
                } else if (e.getSource().equals(btnCancel)) {
                    objLogger.debug("GEML design importing was cancelled.");
                    close();
                } else if (e.getSource().equals(btnAddMore)) {
                    // The flag is set before closing and before the chooser command runs, so the
                    // command can already see that Add More was used.
                    ADD_MORE_CLICKED = true;
                    close();
                    callCommand("OPEN_DESIGN_CHOOSER");
                }
            }
        };
        btnBackground.addActionListener(lstnr);
        btnOk.addActionListener(lstnr);
        btnCancel.addActionListener(lstnr);
        btnAddMore.addActionListener(lstnr);
    }

    /**
     * @return 0 if all files to be imported are fine,2 if there is any
     * re-importing not allowed error,1 if genome build are not set,3 if
     * overwriting was declined
     */
    // This will check for the errors like
    // Genome build is not set
    // User to confirm for overwriting etc.
    public int isAllOk() {
        int permission = 0;

        // #1 If genome build is not set for any files
        for (int row = 0; row < table.getRowCount(); row++) {
            // "?" in the build column means the file had no usable build and the user has not yet
            // picked one from the combo.
            if (table.getValueAt(row, 6).equals("?")) {
                return 1;
            }
        }

        // #2 If import is not allowed.
        Experiment expObj = WorkSpace.getInstance().getSelectedExperiment();
        // With no selected experiment the re-import check is skipped entirely.
        if (expObj != null) {
            List<String> designArray = Arrays.asList(expObj.getDesignIds());

            for (int row = 0; row < table.getRowCount(); row++) {
                // The key joins the design id and build with an underscore, e.g. id D1 with build
                // B gives "D1_B", and is looked up in the experiment's design ids.
                String keyToCheck = table.getValueAt(row, 3) + "_" + table.getValueAt(row, 6);
                if (table.getValueAt(row, 8).equals(OVERWRITE) && designArray.indexOf(keyToCheck) != -1) {
                    return 2;
                }
            }
        }

        // #3 User confirmation for the overwritting
        for (int row = 0; row < table.getRowCount(); row++) {
            if (table.getValueAt(row, 8).equals(OVERWRITE)) {
                int reply = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
                        CGHMessages.getMessage(80257),
                        "Invalidate overwritten Records?", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                // Only a reply of 1 (JOptionPane.NO_OPTION) blocks the import; any other reply
                // leaves permission at 0.
                if (reply == 1) {
                    permission = 3;
                }
                break;
            }
        }

        return permission;
    }

    public void fireImport() {
        // Result 0 closes the dialog and imports, 1 and 2 show a message and keep the dialog open,
        // and 3 keeps the dialog open with no message.
        int allOk = isAllOk();
        if (allOk == 0) {
            close();
            // The dialog is closed first; the workspace update and the import command then run on
            // a new thread rather than the thread that handled the click.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setDataInWS();

                    String[] physicalFileArr
                            = (String[]) WorkSpace.getInstance().get(CGHWorkspaceKeys.FILES_DESIGN_IMPORT);

                    // A null or empty file list means setDataInWS cancelled or filtered everything
                    // out, so no import is started.
                    if (physicalFileArr != null && physicalFileArr.length > 0) {
                        // Set flag to re paint design node
                        WorkSpace.getInstance().set(CytoWorkspaceKeys.DESIGN_NODE_UPDATION_INPROCESS, true);
                        callCommand("GEML_DESIGN_IMPORTER");
                        // unset flag
                        WorkSpace.getInstance().set(CytoWorkspaceKeys.DESIGN_NODE_UPDATION_INPROCESS, null);
                        // Update selected design after importing new design list
                        CytoUtil.updateArrayData();
                    }
                }
            }).start();
        } else if (allOk == 1) {
            MessagesDialog.showWarning("Genome build need to be specified by the user for some of the files.");
        } else if (allOk == 2) {
            MessagesDialog.showError(CGHMessages.getMessage(30870));
        }
    }

    /**
     * Holds only the bold heading label above the table.
     */
    private JPanel createDescriptionPanel() {
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout(2, 2));
        jPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JLabel jLabel1 = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.DETAILS_OF_DESIGN_TO_IMPORT));
        jLabel1.setFont(jLabel1.getFont().deriveFont(Font.BOLD, 12));
        jPanel.add(jLabel1);
        return jPanel;
    }

    /**
     * Stores the new table in the field that setDataInWS, isAllOk and the table model's
     * isCellEditable all read.
     */
    private JPanel createTablePanel() {
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout());
        jPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        table = createTable();
        JScrollPane scroll = new JScrollPane();
        scroll.setViewportView(table);
        jPanel.add(scroll);
        return jPanel;
    }

    // Creating panel containing help and ok and cancel button
    private JPanel createHelpOkCancelPanel() {
        JTextArea jTxtArea = new JTextArea();
        jTxtArea.setBackground(new Color(255, 255, 225));
        jTxtArea.setText("  - " + CGHMessages.getMessage(CYTOMessageKeys.CORRUPTED_FILES_NOT_IMPORTED));
        jTxtArea.append("\n  - " + CGHMessages.getMessage(CYTOMessageKeys.READ_ONLY_DESIGN_FILES_NOT_IMPORTED));

        // If any design file is beind selected which has blank
        // genomic build then display warning.
        if (listOfBlankGenomes.size() > 0) {
            jTxtArea.append("\n  - " + CGHMessages.getMessage(CYTOMessageKeys.GENOME_BUILD_NNED_TO_BE_SPECIFIED));
        }

        jTxtArea.setEditable(false);
        jTxtArea.setLineWrap(true);
        jTxtArea.setWrapStyleWord(true);
        jTxtArea.setBorder(BorderFactory.createCompoundBorder(MainMenuTabs.Panel_Rounded_Border,
                BorderFactory.createEmptyBorder(2, 3, 5, 3)));

        JPanel pnlBtns = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // If table data is not present then,the OK button must be disabled.
        if (table.getModel().getRowCount() == 0) {
            btnOk.setEnabled(false);
        }

        // Adding the add more, ok and cancel buttons
        pnlBtns.add(btnAddMore);
        pnlBtns.add(btnOk);
        pnlBtns.add(btnCancel);

        JPanel pnlFinal = new JPanel(new BorderLayout(2, 2));
        pnlFinal.add(jTxtArea, BorderLayout.CENTER);
        pnlFinal.add(pnlBtns, BorderLayout.SOUTH);
        return pnlFinal;
    }

    /**
     * Only columns 6 (combo), 7 (checkbox) and 9 (remove button) get editors, matching the columns
     * the model reports as editable. Reordering is turned off because the rest of the class reads
     * cells by fixed view column numbers.
     */
    private JTable createTable() {
        objLogger.debug("Started GEMLDesignGenomeSetterDialog table creation");

        GEMLGenomeSetterTableModel model = new GEMLGenomeSetterTableModel();
        JTable table = new JTable(model);
        TableColumnModel colModel = table.getColumnModel();

        // Setting table column.
        tableColumnModifier(colModel, 0, model.getColumnName(0),
                new LabelCellRenderer(), null, 25, 25);
        tableColumnModifier(colModel, 1, model.getColumnName(1),
                new LabelCellRenderer(), null, 180, 330);
        tableColumnModifier(colModel, 2, model.getColumnName(2),
                new LabelCellRenderer(), null, 70, 150);
        tableColumnModifier(colModel, 3, model.getColumnName(3),
                new LabelCellRenderer(), null, 40, 50);
        tableColumnModifier(colModel, 4, model.getColumnName(4),
                new LabelCellRenderer(), null, 60, 70);
        tableColumnModifier(colModel, 5, model.getColumnName(5),
                new LabelCellRenderer(), null, 70, 90);
        tableColumnModifier(colModel, 6, model.getColumnName(6),
                new LabelCellRenderer(), new ComboCellEditor(genBldReader.getAllGenomeBuilds()), 80, 90);
        tableColumnModifier(colModel, 7, model.getColumnName(7),
                new CheckBoxCellRenderer(), new CheckBoxCellEditor(), 80, 180);
        tableColumnModifier(colModel, 8, model.getColumnName(8),
                new LabelCellRenderer(), null, 100, 120);
        tableColumnModifier(colModel, 9, model.getColumnName(9),
                new ButtonCellRenderer(), new ButtonCellEditor(), 50, 60);

        // Columns share extra width, each kept within the minimum and maximum widths set above.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getTableHeader().setReorderingAllowed(false);
        return table;
    }

    /**
     * A helper method for setting different properties of the table.
     */
    private void tableColumnModifier(TableColumnModel colModel,
            int columnIndex, String columnHeaderValue,
            TableCellRenderer tableCellRenderer,
            TableCellEditor tableCellEditor, int minWidth, int maxWidth) {
        colModel.getColumn(columnIndex).setHeaderValue(columnHeaderValue);
        colModel.getColumn(columnIndex).setHeaderRenderer(new CGHHeaderRenderer(true));
        colModel.getColumn(columnIndex).setCellRenderer(tableCellRenderer);
        colModel.getColumn(columnIndex).setCellEditor(tableCellEditor);
        colModel.getColumn(columnIndex).setMinWidth(minWidth);
        colModel.getColumn(columnIndex).setMaxWidth(maxWidth);
    }

    public void stopTableCellEditing() {
        // stopCellEditing writes the editor's value into the model; without this, a value still in
        // an open editor would be missed.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Returns the status for one row. It checks in this order: CORRUPT when the id or amadid is
     * null, empty or "-"; NOTSET when the build is "?"; READONLY when a stored design matches by
     * name and build or a design with id name_build exists; then the UPDATE or SPECIES_CHANGE
     * loop; and finally HEALTHY for a CGH or CGH+SNP type, READONLY for any other type. It
     * rebuilds the stored design list from the workspace on every call, and the row argument does
     * not affect the result.
     */
    private String checkFileHeaderFormat(String id, String amadid,
            String strGB, int row, String strOrgType) {
        WorkSpace ws = WorkSpace.getInstance();

        // Designs already stored in DB.
        ArrayList<DesignEntryInfo> designList = new ArrayList<>();

        // Default value.
        String ret = CORRUPT;

        // A missing id is reported as CORRUPT before the workspace designs are even read.
        if (id == null || id.length() <= 0 || "-".equals(id)) {
            return ret; // Corrupt.
        }

        if (amadid == null || amadid.length() <= 0 || "-".equals(amadid)) {
            return ret; // Corrupt.
        }

        // Fetch the design list from Db.
        ArrayList<Design> arrDesignList = ws.getDesigns().getDesignList();
        // Each stored design becomes a DesignEntryInfo so that it can be compared with the new
        // entry by designName and buildName.
        for (Object element1 : arrDesignList) {
            Design designObj = (Design) element1;
            designList.add(new DesignEntryInfo(-1, designObj.getId(),
                    designObj.getName(), designObj.getGenomeBuild(),
                    designObj.isReadOnly()));
        }

        // An unset build is reported before any comparison with stored designs, because no design
        // key can be formed without a build.
        if ("?".equals(strGB)) {
            return NOTSET;
        }

        // Check if this is a read only row.
        DesignEntryInfo newEntry = new DesignEntryInfo(-1, id, amadid, strGB);
        for (Object element : designList) {
            DesignEntryInfo objTmp = (DesignEntryInfo) element;
            // Stored designs with a "-" build are ignored here and in the next loop.
            if (objTmp.buildName.equals("-")) {
                continue;
            }

            // A row is read-only when it matches any stored design by name and build, or when the
            // workspace already holds a design whose id is designName_buildName.
            if ((objTmp.designName.equals(newEntry.designName)
                    && objTmp.buildName.equals(newEntry.buildName))
                    || ws.getDesigns().getDesignById(
                            newEntry.designName + "_" + newEntry.buildName) != null) {
                return READONLY;
            }
        }

        // Check for update or species change status
        for (Object element : designList) {
            DesignEntryInfo objTmp = (DesignEntryInfo) element;
            if (!objTmp.buildName.equals("-")
                    && ((objTmp.designName.equals(newEntry.designName)
                    && objTmp.buildName.equals(newEntry.buildName))
                    && ws.getDesigns().getDesignById(
                            newEntry.designName + "_" + newEntry.buildName)
                    != null)) {
                String oldOri;
                String newOri;

                // Species are looked up from the stored and new builds; if either is unknown
                // (null), the result is UPDATE rather than a species change.
                oldOri = genBldReader.getSpecieName(objTmp.buildName);
                newOri = genBldReader.getSpecieName(newEntry.buildName);

                if (oldOri != null && newOri != null
                        && !oldOri.equalsIgnoreCase(newOri)) {
                    return SPECIES_CHANGE;
                } else {
                    return UPDATE;
                }
            }
        }

        // Check if design can be replaced/updated or not.
        if ("CGH".equalsIgnoreCase(strOrgType) || "CGH+SNP".equalsIgnoreCase(strOrgType)) {
            return HEALTHY;
        } else {
            return READONLY;
        }
    }

    // ------------------------------------------------
    // **********
    // Data model.
    // **********
    // ------------------------------------------------
    private class GEMLGenomeSetterTableModel extends AbstractTableModel {

        /**
         * Ten header texts, in the same order as the column constants; getColumnCount and the row
         * arrays take their size from this array.
         */
        private String[] columnNames
                = {
                    CGHMessages.getMessage(80473),
                    CGHMessages.getMessage(10096),
                    CGHMessages.getMessage(CYTOMessageKeys.DESIGN_LOG_DESIGN_NAME),
                    CGHMessages.getMessage(CYTOMessageKeys.ID),
                    CGHMessages.getMessage(80481),
                    CGHMessages.getMessage(CYTOMessageKeys.SPECIES),
                    CGHMessages.getMessage(CYTOMessageKeys.GENOME_BUILD),
                    CGHMessages.getMessage(CYTOMessageKeys.IMPORT_SNP_PROBES),
                    CGHMessages.getMessage(CYTOMessageKeys.STATUS),
                    CGHMessages.getMessage(80230)
                };

        /**
         * One Object[] per parsed file, indexed by model row; column 8 holds the status computed
         * when the row was built.
         */
        private ArrayList<Object[]> data = new ArrayList<>();

        /**
         * Overwritten for each parsed file, so it ends up holding the upper-cased type of the last
         * file that was added.
         */
        private String orgType = null;

        /**
         * @return orgType
         */
        public String getOrgType() {
            return orgType;
        }
        /**
         * Appended in step with data in the constructor, so index i is the SNP flag of row i.
         */
        private ArrayList<Boolean> isSNPDesigns = new ArrayList<>();
        private ArrayList<Boolean> isSNPDesignsCheckBoxEnable = new ArrayList<>();
        /**
         * One entry per row, with the file index, id, amadid and build, used by setValueAt to
         * reject a build that would duplicate another row.
         */
        private ArrayList<DesignEntryInfo> designList = new ArrayList<>();

        /**
         * @return true if it is snp design
         */
        public boolean isSNPDesign(int row) {
            return this.isSNPDesigns.get(row);
        }

        /**
         * @return true if snp checkbox is enabled
         */
        public boolean isSNPDesignCheckBoxEnable(int row) {
            return this.isSNPDesignsCheckBoxEnable.get(row);
        }

        // Constructor
        GEMLGenomeSetterTableModel() {
            // Reads the queued paths from the workspace and tries to parse each one. Files the
            // finder cannot open are skipped silently, while files whose first build is not a
            // known build are skipped with a message. Every other file becomes a row built from
            // the first entry of each list the finder returns.
            String[] physicalFileArr = (String[]) WorkSpace.getInstance().get(CGHWorkspaceKeys.FILES_DESIGN_IMPORT);
            File workSpaceFile = null;
            ArrayList<String> listGB = null;

            try {
                listGB = new ArrayList<>();
                // If the build list cannot be read, listGB is left empty, so every file fails the
                // known-build check below and is skipped.
                Collections.addAll(listGB, GenomeBuild.getAllGenomeBuilds());
                // "-" is accepted so that files without any build still become rows, where the
                // user can choose one.
                listGB.add("-");
            } catch (Exception e) {
                e.printStackTrace();
                listGB = new ArrayList<>();
            }

            String strAmadid = "-";
            String strOrgType = "-";
            String strId = "-";
            String strSpeciename = "-";
            String strGB = "-";
            int corruptCount = 0;
            int skipcount = 0;
            for (int i = 0; i < physicalFileArr.length; i++) {
                workSpaceFile = new File(physicalFileArr[i]);
                GEMLDesignAmadidFinder template = null;
                try {
                    template = new GEMLDesignAmadidFinder(workSpaceFile);
                } catch (Exception e) {// NOSONAR
                    // not a readable design file, skipped
                }

                if (template != null) {
                    Object[] row = new Object[columnNames.length];
                    // Only the first build from the file is used; null or empty becomes "-".
                    strGB = template.getGenomeBuilds().get(0);
                    strGB = (strGB == null || strGB.length() <= 0) ? "-" : strGB;

                    // Serial numbers close up over files skipped for an unknown build: with three
                    // files and the second skipped, the third gets 3 - 1 = 2. Files the finder
                    // could not parse do not raise skipcount, so they leave a gap.
                    int index = i + 1;

                    if (!listGB.contains(strGB)) {
                        skipcount++;
                        // Specified Genome Build is not available
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),//NOSONAR
                                CGHMessages.getMessage(CYTOMessageKeys.HUMAN_GB_DATA));
                    } else {
                        if (skipcount > 0) {
                            index = index - skipcount;
                        }

                        row[0] = "" + index;
                        row[1] = workSpaceFile;

                        strAmadid = template.getAmadids().get(0) != null ? template.getAmadids().get(0) : "-";
                        row[3] = strAmadid;
                        strOrgType = template.getArrayTypes().get(0) != null ? template.getArrayTypes().get(0).toUpperCase() : "-";
                        orgType = strOrgType;
                        Boolean isSNPs = null;

                        // True whenever the first SNP entry is non-null, whatever that entry
                        // holds.
                        isSNPs = template.getSNPDesigns().get(0) != null;
                        isSNPDesigns.add(isSNPs);

                        row[4] = strOrgType;

                        // SNP designs get an enabled checkbox and "+SNP" appended to their type;
                        // other designs get a disabled checkbox.
                        if (isSNPs) {
                            isSNPDesignsCheckBoxEnable.add(true);
                            if (isSNPs) {
                                row[4] = strOrgType + "+SNP";
                            }
                        } else {
                            isSNPDesignsCheckBoxEnable.add(false);
                        }

                        strId = template.getGemlIds().get(0);
                        strSpeciename = genBldReader.getSpecieName(strGB);

                        // The status is computed from the build as read from the file, before the
                        // species adjustments below change strGB.
                        String getStatus = checkFileHeaderFormat(strId,
                                template.getAmadids().get(0), strGB, i, strOrgType);

                        // Add the data to design list
                        designList.add(new DesignEntryInfo(
                                i, strId, template.getAmadids().get(0),
                                strGB));

                        // Genome Build has to be set by the user if its species is unknown.
                        if (strSpeciename == null) {
                            // A build whose species the reader does not know is cleared, so the
                            // user has to choose one.
                            strGB = "-";
                        }

                        // Species and Genome Build should be "-" if the file is corrupt (so information is not
                        // available).
                        strSpeciename = strSpeciename == null ? "-" : strSpeciename;
                        // Example: a build with unknown species became "-" above, and since the
                        // status is not CORRUPT it becomes "?" here, marking the row for user
                        // input; a CORRUPT row always shows "-".
                        strGB = getStatus.equals(CORRUPT) ? "-" : (strGB.equals("-") ? "?" : strGB);

                        row[5] = strSpeciename;
                        row[6] = strGB;
                        row[7] = isSNPs;

                        row[8] = getStatus;
                        // Column 9 holds the remove label text; the button renderer ignores the
                        // value and only shows the icon.
                        row[9] = CGHMessages.getMessage(80230);

                        row[2] = strId;

                        data.add(row);

                        // data.size() - 1 is the index of the row just added, which is the model
                        // row the blank-build list must hold.
                        if (row[6].equals("?")) {
                            listOfBlankGenomes.add(data.size() - 1);
                        }

                        // SPECIES_CHANGE is not counted here, so such rows do not by themselves
                        // disable OK.
                        if (getStatus.equals(CORRUPT) || getStatus.equals(NOT_ALLOWED) || getStatus.equals(READONLY)) {
                            corruptCount++;
                        }
                    }
                }
            }

            // The count is compared with all queued paths, including skipped ones, so OK is
            // disabled only when every path produced an unusable row.
            if (corruptCount == physicalFileArr.length) {
                btnOk.setEnabled(false);
            } else {
                btnOk.setEnabled(true);
            }
        }

        public ArrayList getData() {
            return data;
        }

        public String[] getAllColumnNames() {
            return columnNames;
        }

        @Override
        public int getRowCount() {
            if (data != null) {
                return data.size();
            }
            return 0;
        }

        /**
         * Removes the row from data, designList and the workspace path array at the same index,
         * refreshes the table and re-evaluates OK. An out-of-range index changes nothing but still
         * re-evaluates OK.
         */
        public boolean deleteRow(int row) {
            if (row < getRowCount()) {
                data.remove(row);
                designList.remove(row);
                try {
                    String[] strTmp = (String[]) WorkSpace.getInstance().get(CGHWorkspaceKeys.FILES_DESIGN_IMPORT);
                    // ArrayUtils.removeAll returns a new array without the given index, which is
                    // then stored back under the same key.
                    strTmp = ArrayUtils.removeAll(strTmp,
                            new int[]{row});
                    WorkSpace.getInstance().set(CGHWorkspaceKeys.FILES_DESIGN_IMPORT, strTmp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fireTableDataChanged();
                check4CorruptCount();

                return true;
            }
            check4CorruptCount();
            return false;
        }

        /**
         * Disables OK when the table is empty or every row's stored status is CORRUPT, NOT_ALLOWED
         * or READONLY. It reads data[8] directly, the status from construction time, not the value
         * recomputed by getValueAt.
         */
        private void check4CorruptCount() {
            int corruptCount = 0;
            String fileStatus = null;
            int length = getRowCount();
            for (int i = 0; i < length; i++) {
                fileStatus = (String) data.get(i)[8];
                if (fileStatus.equals(GEMLDesignGenomeSetterDialog.CORRUPT) || fileStatus.equals(GEMLDesignGenomeSetterDialog.NOT_ALLOWED)
                        || fileStatus.equals(READONLY)) {
                    corruptCount++;
                }
            }
            if (length == 0 || corruptCount == length) {
                btnOk.setEnabled(false);
            } else {
                btnOk.setEnabled(true);
            }
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        }

        @Override
        public Class getColumnClass(int col) {
            // The class is taken from row 0's cell; the renderers and editors set per column in
            // createTable are used whatever class this returns.
            return getValueAt(0, col).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // SNP and remove cells are always editable; the checkbox editor disables itself for
            // rows that are not SNP designs.
            if (col == 7 || col == 9) {
                return true;
            }

            // The build is editable only for non-corrupt rows recorded in listOfBlankGenomes; the
            // status is read through the table and so is recomputed.
            if (col == 6) {
                if (!table.getValueAt(row, 8).equals(CORRUPT)) {
                    // Only files without genome build info can be edited.
                    if (listOfBlankGenomes.indexOf(row) != -1) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public Object getValueAt(int row, int col) {
            // The status is recomputed from the row's current id, amadid, build and type on every
            // read, so it follows build and SNP changes; the stored data[8] is used only by
            // check4CorruptCount.
            if (col == 8) {
                return checkFileHeaderFormat((String) data.get(row)[2],
                        (String) data.get(row)[3], (String) data.get(row)[6],
                        row, (String) data.get(row)[4]);
            } else {
                return data.get(row)[col];
            }
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Writes to the remove column are ignored; removal goes through ButtonCellEditor and
            // deleteRow.
            if (column == 9) {// remove col
                return;
            } else if (column == 7) {
                // The SNP flag is stored without a change event; the type column update from the
                // checkbox editor triggers the refresh.
                data.get(row)[column] = value;
                return;
            }

            // Null and "-" are never stored in the other columns, e.g. a null species from an
            // unknown build leaves the old species in place.
            if (value == null || "-".equals(value)) {
                return;
            }

            // An unchanged value returns early, with no duplicate check and no refresh.
            if (data.get(row)[column].equals(value)) {
                return;
            }

            if (data.size() > row) {
                // Only apply the change to list item if the change will not make the
                // Design ID to be a duplicate one.
                if (column == 6) {
                    // A candidate entry with the row's index, id, amadid and the new build is
                    // tested against designList; if an equal entry is already there, a warning is
                    // shown and the build is left unchanged.
                    if (designList.contains(new DesignEntryInfo(designList.get(row).index,
                            (String) data.get(row)[2],
                            (String) data.get(row)[3], (String) value))) {
                        // This design id already contains in the list.
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),//NOSONAR
                                CGHMessages.getMessage(30806),
                                CGHMessages.getMessage(10039).toString(),
                                JOptionPane.WARNING_MESSAGE);
                        return;
                    } else {
                        data.get(row)[column] = value;
                        // Keeps designList in step with the table so that later duplicate checks
                        // see the new build.
                        designList.get(row).buildName = (String) value;
                    }
                } else {
                    data.get(row)[column] = value;
                }
                // A full refresh repaints every row, because the status and the highlight of any
                // row can depend on the change.
                fireTableDataChanged();
            }
        }
    }

    // ------------------------------------------------
    // **********
    // label CellRendered for table
    // **********
    // ------------------------------------------------
    private class LabelCellRenderer extends JLabel
            implements TableCellRenderer {

        /**
         * One label instance paints every cell, so each branch sets the text, opacity and
         * background it needs.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // Checking which column is being asked to render
            // only change its value if it counts
            if (column == 0) {
                // The serial number column is centred on a grey background.
                setText("" + value);
                this.setHorizontalAlignment(CENTER);
                this.setBackground(new Color(200, 200, 200));
                setOpaque(true);
            } else if (column == 1) {
                // Only the file name is shown, not the full path held in the cell.
                setText(" " + ((File) value).getName());
            } else if (column == 8) {// status column
                // The icon and colour are chosen by matching the trimmed status text, ignoring
                // case; NOTSET matches none of the branches and gets neither.
                setText((String) value);
                setOpaque(true);
                this.setHorizontalAlignment(JLabel.LEFT);
                // Others ==> evaluate.
                if (((String) value).trim().equalsIgnoreCase(HEALTHY)) {
                    // Healthy
                    if (icoHealthy != null) {
                        setIcon(icoHealthy);
                    }
                    setBackground(new Color(87, 202, 48));

                } else if (((String) value).trim().equalsIgnoreCase(CORRUPT)) {
                    // Corrupt
                    if (icoCorrupt != null) {
                        setIcon(icoCorrupt);
                    }
                    setBackground(new Color(252, 58, 92));
                } else {
                    if (((String) value).trim().equalsIgnoreCase(OVERWRITE)) {
                        // Overwrite
                        if (icoReimport != null) {
                            setIcon(icoReimport);
                        }
                        setBackground(new Color(224, 220, 65));
                    } else {
                        if (((String) value).trim().equalsIgnoreCase(UPDATE)) {
                            // Update
                            if (icoUpdate != null) {
                                setIcon(icoUpdate);
                            }
                            setBackground(new Color(160, 240, 120));
                        } else {
                            // Incorrect / READONLY / Species change
                            if (((String) value).trim().equalsIgnoreCase(NOT_ALLOWED)
                                    || ((String) value).trim().equalsIgnoreCase(SPECIES_CHANGE)
                                    || ((String) value).trim().equalsIgnoreCase(READONLY)) {
                                // Invalid
                                if (icoInvalid != null) {
                                    setIcon(icoInvalid);
                                }
                                setBackground(new Color(253, 123, 146));
                            }
                        }
                    }
                }
            } else {
                // Other text columns get a leading space; the build cell is yellow only while its
                // row index is in listOfBlankGenomes, and the -1 entries left by removals match no
                // row.
                setText(" " + (String) value);
                // Highlight genome build cells that have to be set by the user.
                if (column == 6 && listOfBlankGenomes.indexOf(row) != -1) {
                    setOpaque(true);
                    setBackground(Color.YELLOW);
                } else {
                    setOpaque(false);
                }
            }
            return this;
        }
    }

    // ------------------------------------------------
    // **********
    // Button CellRendered for table JButton
    // **********
    // ------------------------------------------------
    private class ButtonCellRenderer extends JButton
            implements TableCellRenderer {

        /**
         * The cell value is ignored; every cell shows the same remove icon.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // Show the remove icon on the button

            if (icoRemove != null) {
                setIcon(icoRemove);
            }
            return this;
        }
    }

    // ------------------------------------------------
    // **********
    // Renderer for the spike-in file column.
    // **********
    // ------------------------------------------------
    public class SpikeInCellRenderer extends JButton
            implements TableCellRenderer, ActionListener {

        private static final long serialVersionUID = 1L;

        // Class data.
        JButton browseButton = new JButton(CGHMessages.getMessage(5131));
        JLabel lbl = new JLabel("");
        JPanel panel = new JPanel();

        // Constructor.
        public SpikeInCellRenderer() {
            // Builds the panel once, with the browse button followed by a label for the current
            // value.
            setOpaque(true);
            panel.setLayout(new FlowLayout(FlowLayout.LEADING));
            panel.setBackground(Color.white);
            browseButton.setPreferredSize(new Dimension(70, 23));

            panel.add(browseButton);
            panel.add(lbl);
        }

        /**
         * Returns the inner panel rather than this button, with the label set to the cell's
         * current value.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            lbl.setText("" + table.getValueAt(row, column));
            // Re-applies the look and feel to the panel each time a cell is painted.
            panel.updateUI();
            return panel;
        }

        // Methods.
        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Clicks on this renderer are not acted on.
            return;
        }
    }

    // ------------------------------------------------
    // **********
    // Spike-in file CellEditor for table JTable
    // **********
    // ------------------------------------------------
    class SpikeInCellEditor extends AbstractCellEditor implements TableCellEditor {

        private static final long serialVersionUID = 1L;

        // Class data.
        JTable table;
        JButton browseButton = new JButton(CGHMessages.getMessage(5131));
        JLabel lbl = new JLabel("");
        JPanel panel = new JPanel();
        /**
         * A single click is enough to start editing, see isCellEditable.
         */
        int clickCountToStart = 1;

        // Constructor.
        public SpikeInCellEditor(JTable table) {
            // The table is kept so that the browse action can find the row being edited.
            this.table = table;

            createUI();
        }

        public void createUI() {
            browseButton.setPreferredSize(new Dimension(70, 23));
            panel.setLayout(new FlowLayout(FlowLayout.LEADING));
            panel.setBackground(Color.white);
            panel.add(browseButton);
            panel.add(lbl);

            browseButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // The row is read when the button is clicked, while the cell is still in edit
                    // mode.
                    int row = SpikeInCellEditor.this.table.getEditingRow();

                    JFileChooser chooser = new JFileChooser();
                    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    chooser.setMultiSelectionEnabled(false);
                    chooser.setDialogType(JFileChooser.OPEN_DIALOG);
                    // Accepts directories so the user can navigate, plus any file whose
                    // lower-cased name ends in "txt".
                    chooser.setFileFilter(new FileFilter() {
                        @Override
                        public String getDescription() {
                            return "Spikein Files [*.txt]";
                        }

                        @Override
                        public boolean accept(File f) {
                            String s = f.getName().toLowerCase();
                            if (!f.isDirectory() && !s.endsWith("txt")) {
                                return false;
                            }
                            return true;
                        }
                    });
                    int returnValue = chooser.showOpenDialog(CGHUIManager.getParentComponent());
                    // 0 is JFileChooser.APPROVE_OPTION; a cancelled chooser leaves the cell and
                    // the editor unchanged.
                    if (returnValue == 0) {
                        File file = chooser.getSelectedFile();
                        lbl.setText(file.getAbsolutePath());
                        // The chosen path is always written to column 9, whatever column the
                        // editor was opened on.
                        SpikeInCellEditor.this.table.setValueAt(lbl.getText(), row, 9);
                        stopCellEditing();
                    }
                }
            });
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            // Shows the current cell value when editing starts; the panel is shared across edits.
            lbl.setText("" + table.getValueAt(row, column));
            return panel;
        }

        @Override
        public Object getCellEditorValue() {
            return lbl.getText();
        }

        @Override
        public boolean isCellEditable(EventObject anEvent) {
            // A mouse event needs at least clickCountToStart clicks; any other event, such as a
            // key press, starts editing.
            if (anEvent instanceof MouseEvent) {
                return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
            }
            return true;
        }
    }

    // ------------------------------------------------
    // **********
    // CheckBox CellRendered for table JCheckBox
    // **********
    // ------------------------------------------------
    private static class CheckBoxCellRenderer extends JCheckBox
            implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // Starts from a disabled, unchecked box because the same component paints every row;
            // only SNP rows holding a Boolean show their value and enable flag.
            setEnabled(false);
            setSelected(false);
            GEMLGenomeSetterTableModel tblModel = (GEMLGenomeSetterTableModel) table.getModel();
            if (tblModel.isSNPDesign(row) && value instanceof Boolean) {
                setEnabled(tblModel.isSNPDesignCheckBoxEnable(row));
                if ((Boolean) value) {
                    setSelected(true);
                } else {
                    setSelected(false);
                }
            }
            setHorizontalAlignment(CENTER);
            return this;
        }
    }

    // ------------------------------------------------
    // **********
    // CheckBox CellEditor for table JTable
    // **********
    // ------------------------------------------------
    private class CheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor {

        /**
         * Replaced with a new box for each SNP row edit, so a listener attached during an earlier
         * edit stays on the old box.
         */
        JCheckBox checkBox;
        transient ActionListener lstnr = null;

        public CheckBoxCellEditor() {
            checkBox = new JCheckBox();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, final int row, final int column) {
            // SNP rows get a fresh box with a listener that applies the change straight away;
            // other rows get the current box disabled and unchecked.
            if (((GEMLGenomeSetterTableModel) table.getModel()).isSNPDesign(row)) {
                checkBox = new JCheckBox();

                checkBox.setSelected(((Boolean) value).booleanValue());

                lstnr = new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        perform(row, column, checkBox.isSelected());
                    }
                };
                checkBox.addActionListener(lstnr);
            } else { // IMP.
                checkBox.setEnabled(false);
                checkBox.setSelected(false);
            }

            checkBox.setHorizontalAlignment(JCheckBox.CENTER);
            return checkBox;
        }

        /**
         * Stores the new flag, then rewrites the type in column 4 with or without "+SNP", removes
         * the listener and ends the edit. Example: "CGH+SNP" unchecked becomes "CGH", and checked
         * again becomes "CGH+SNP".
         */
        private void perform(int row, int column, Boolean obj) {
            if (obj != null) {
                table.setValueAt(obj, row, column);
                // replace removes every "+SNP", so checking the box twice never produces a doubled
                // suffix.
                String orgType = ((String) table.getValueAt(row, 4)).replace("+SNP", "");
                if (obj) {
                    // The design type is rewritten with or without the "+SNP" suffix. The base is
                    // this row's current type without that suffix.
                    table.setValueAt(orgType + "+SNP", row, 4); // 4 for Design type Column
                } else {
                    table.setValueAt(orgType, row, 4);
                }
                checkBox.removeActionListener(lstnr);
                stopCellEditing();
            }
        }

        @Override
        public Object getCellEditorValue() {
            // Returns the box's state, which JTable stores in column 7 when editing stops.
            return checkBox.isSelected();
        }
    }

    // ------------------------------------------------
    // **********
    // Combo CellEditor for table JTable
    // **********
    // ------------------------------------------------
    private class ComboCellEditor extends AbstractCellEditor implements TableCellEditor {

        /**
         * One combo serves every edit; lstnr holds the listener of the current edit so that it can
         * be removed later.
         */
        JComboBox combo;
        transient ActionListener lstnr = null;

        public ComboCellEditor(String[] strValues) {
            if (strValues != null) {
                // A null build list gives an empty combo rather than failing.
                combo = new JComboBox(strValues);
            } else {
                combo = new JComboBox();
            }
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, final int row, final int column) {
            // A listener left from an edit that ended without a choice is dropped first.
            combo.removeActionListener(lstnr);
            // The current value is selected before the new listener is added, so that selection
            // does not trigger perform.
            combo.setSelectedItem(value);
            lstnr = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Each listener is bound to the row and column of the edit that created it.
                    perform(row, column, (String) combo.getSelectedItem());
                }
            };
            combo.addActionListener(lstnr);
            return combo;
        }

        /**
         * Writes the chosen build, then its species into the column to the left (column 5 for
         * column 6); the model ignores a null species. It then detaches the listener and ends the
         * edit.
         */
        private void perform(int row, int column, String strValues) {
            if (strValues != null) {
                table.setValueAt(strValues, row, column);
                table.setValueAt(genBldReader.getSpecieName(strValues), row, column - 1);
                combo.removeActionListener(lstnr);
                stopCellEditing();
            }
        }

        @Override
        public Object getCellEditorValue() {
            // Returns the selected build, which JTable stores when editing stops.
            return combo.getSelectedItem();
        }
    }

    // ------------------------------------------------
    // **********
    // Button CellEditor for table JTable
    // **********
    // ------------------------------------------------
    private class ButtonCellEditor extends AbstractCellEditor implements TableCellEditor {

        /**
         * One button serves every row; the row being edited reaches the listener through the
         * button's name.
         */
        JButton button = new JButton();

        public ButtonCellEditor() {
            button.setFocusPainted(false);
            if (icoRemove != null) {
                button.setIcon(icoRemove);
            }
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    //getting the table model
                    GEMLDesignGenomeSetterDialog.GEMLGenomeSetterTableModel model = (GEMLDesignGenomeSetterDialog.GEMLGenomeSetterTableModel) table.getModel();

                    //gets the row index where user placed cursor to click the button
                    int editingRow = Integer.parseInt(button.getName());

                    //calling the method which will delete row provided by deleteRow
                    model.deleteRow(editingRow);

                    //searching the editingRow into blankGenomeList, if found then removing it from the list
                    for (int i = 0; i < listOfBlankGenomes.size(); i++) {
                        if (listOfBlankGenomes.get(i) == editingRow) {
                            listOfBlankGenomes.remove(i);
                            //inserting -1 to this location so that list size will remain unchanged
                            listOfBlankGenomes.add(i, -1);
                        } else {
                            if (listOfBlankGenomes.get(i) > editingRow) {
                                int selection = listOfBlankGenomes.remove(i);
                                listOfBlankGenomes.add(i, selection - 1);
                            }
                        }
                    }

                    //terminate editor mode
                    stopCellEditing();
                }
            }
            );
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            // Setting the name of the button using the row information
            button.setName("" + row);
            return button;
        }

        @Override
        public Object getCellEditorValue() {
            // Returns the button itself; the model's setValueAt ignores writes to this column.
            return button;
        }
    }
}
