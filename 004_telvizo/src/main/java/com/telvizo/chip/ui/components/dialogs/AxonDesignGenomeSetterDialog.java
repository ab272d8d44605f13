/*
 * Builds a dialog that lists each design file path stored in the workspace with its species,
 * genome build and a status read from the file's header, and lets the user change the species and
 * build or remove rows before importing. The table model is built from the workspace file list.
 * Its constructor also fills genomeFileData with species-to-builds lists, which the combo
 * renderers and editors then read. Start Import commits any open cell edit and closes the dialog.
 * On a new thread it then writes the non-corrupt rows back to the workspace as three parallel
 * arrays and runs the importer command. Model, renderers and editors all use the same column
 * indexes 0 to 5.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.chip.importer.ATFHeader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class AxonDesignGenomeSetterDialog extends CGHDialog {

    JButton btnBackground;

    JButton btnOk;

    JButton btnCancel;

    JTable table = null;

    ImageIcon icoHealthy;

    ImageIcon icoCorrupt;

    ImageIcon icoReimport;

    ImageIcon icoRemove;

    /**
     * Maps each species name to its list of genome builds; filled by readGenomeFile when the table
     * model is constructed, then read through getAllSpecies and getAllBuilds.
     */
    Hashtable<String, ArrayList<String>> genomeFileData;
    private static Logger objLogger = Logger.getLogger(AxonDesignGenomeSetterDialog.class.getName());

    /**
     * Species put in every new row; the build in that row starts as the fixed string set in the
     * table model constructor.
     */
    public static final String DEFAULT_GENOME_SELECTED = "H. sapiens";

    @Override
    public Dimension getDialogSize() {
        return new Dimension(700, 500);
    }

    @Override
    public String setDialogTitle() {
        return "Set genome build and species for Axon design files.";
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
        System.out.println("called set data in workspace");
        objLogger.debug("Setting Axon files to import, thei genomes and species in workspace.");
        AxonGenomeSetterTableModel model = (AxonGenomeSetterTableModel) table.getModel();
        ArrayList filesToImport = new ArrayList();
        ArrayList species = new ArrayList();
        ArrayList builds = new ArrayList();
        // Corrupt rows are skipped, so the three lists stay aligned: index i of each holds the
        // path, species and build of the same row.
        for (int row = 0; row < model.getRowCount(); row++) {
            if (!model.getValueAt(row, 4).equals("Corrupt")) {
                // Values are read through the table rather than the model; with column reordering
                // disabled and no sorter set, view and model indexes are the same.
                filesToImport.add(((File) table.getValueAt(row, 1)).getAbsolutePath());
                species.add((String) table.getValueAt(row, 2));
                builds.add((String) table.getValueAt(row, 3));
            }
        }

        // Replaces the file list the table model was built from, so rows that were removed or
        // found corrupt drop out of the import.
        workSpace.set(CGHWorkspaceKeys.FILES_DESIGN_IMPORT,
                (String[]) filesToImport.toArray(new String[] {}));
        workSpace.set(CGHWorkspaceKeys.AXON_DESIGN_SPECIES,
                (String[]) species.toArray(new String[] {}));
        workSpace.set(CGHWorkspaceKeys.AXON_DESIGN_GENOMES,
                (String[]) builds.toArray(new String[] {}));

    }

    @Override
    public void showDataInDialog(WorkSpace workSpace) {
    }

    @Override
    public void createUI(JPanel contentPanel) {
        objLogger.debug("Creating AxonDesignGenomeSetterDialog");
        // init must come first because the button panel and the listeners both use the buttons it
        // creates.
        init();
        setToolTips();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(createDescriptionPanel(), BorderLayout.NORTH);
        contentPanel.add(createHelpOkCancelPanel(), BorderLayout.SOUTH);
        // Creating the table also builds the model, which loads genomeFileData; setupListeners
        // runs afterwards, so the table exists when a button is clicked.
        contentPanel.add(createTablePanel(), BorderLayout.CENTER);
        contentPanel.validate();
        setupListeners();
    }

    private void init() {
        icoHealthy = new ImageIcon(Navigator.class
                .getResource("healthy.gif"));
        icoCorrupt = new ImageIcon(Navigator.class
                .getResource("corrupt.gif"));
        icoReimport = new ImageIcon(Navigator.class
                .getResource("reimport.gif"));
        icoRemove = new ImageIcon(Navigator.class
                .getResource("delete.gif"));
        btnBackground = new JButton("Run In Background");
        btnOk = new JButton("Start Import");
        btnCancel = new JButton(CGHMessages
                .getMessage(5123));
    }

    private void setToolTips() {
    }

    private void setEnableDisable() {
        ArrayList data = ((AxonGenomeSetterTableModel) this.table
                .getModel()).getData();
        for (int rowIndex = 0; rowIndex < data.size(); rowIndex++) {
            if (((Object[]) data.get(rowIndex))[4]
                    .equals("Corrupt")) {
                ((JComboBox) table.getCellRenderer(rowIndex, 2)).setEnabled(false);

                ((JComboBox) table.getCellRenderer(rowIndex, 3)).setEnabled(false);                
            }
        }
    }

    private void setupListeners() {
        ActionListener eventListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Commits any combo still being edited, so the chosen species or build reaches the
                // model before it is read.
                stopTableCellEditing();
                if (e.getSource().equals(btnBackground)) {
                    MessagesDialog.showMessage("Function not implemented");
                } else if (e.getSource().equals(btnOk)) {
                    // The dialog closes first; the workspace write and the import then run on a
                    // separate thread rather than on the event thread.
                    close();
                    new Thread(new Runnable() {
                        public void run() {
                            setDataInWorkSpace(WorkSpace.getInstance());
                            String[] files = (String[]) WorkSpace
                                    .getInstance()
                                    .get(CGHWorkspaceKeys.FILES_DESIGN_IMPORT);

                            // If every row was removed or corrupt, the array is empty and no
                            // import command is issued.
                            if (files != null && files.length > 0)
                                callCommand("AXON_DESIGN_IMPORTER");
                        }
                    }).start();
                } else if (e.getSource().equals(btnCancel)) {
                    objLogger.debug("Axon design Importing was cancelled.");
                    close();
                }
            }
        };
        btnBackground.addActionListener(eventListener);
        btnOk.addActionListener(eventListener);
        btnCancel.addActionListener(eventListener);

    }

    private JPanel createDescriptionPanel() {
        JPanel descPanel = new JPanel();
        descPanel.setLayout(new BorderLayout(2, 2));
        descPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JLabel lblHeaderMain = new JLabel(
                "Setting of Species and genome build for files to be imported.");
        lblHeaderMain.setFont(lblHeaderMain.getFont().deriveFont(java.awt.Font.BOLD, 12));
        descPanel.add(lblHeaderMain);
        return descPanel;
    }

    private JPanel createTablePanel() {
        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BorderLayout());
        tablePanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        table = createTable();
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(table);
        tablePanel.add(scrollPane);
        return tablePanel;
    }

    /**
     * Help text sits above a right-aligned row holding the Start Import and Cancel buttons.
     */
    private JPanel createHelpOkCancelPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(2, 2));
        JTextArea lblHelp = new JTextArea();
        lblHelp.setBackground(new Color(255, 255, 225));
        lblHelp.setText("- Any corrupt files will not be imported.");
        lblHelp.append("\n- Genome build need to be specified for the files.");
        lblHelp.setEditable(false);
        lblHelp.setLineWrap(true);
        lblHelp.setWrapStyleWord(true);
        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel1.add(btnOk);
        panel1.add(btnCancel);
        panel.add(lblHelp, BorderLayout.CENTER);
        panel.add(panel1, BorderLayout.SOUTH);
        return panel;
    }

    private JTable createTable() {
        objLogger.debug("Started AxonDesignGenomeSetterDialog table creation");

        // The model must be built before getAllSpecies is called below, because its constructor is
        // what fills genomeFileData.
        AxonGenomeSetterTableModel tableModel = new AxonGenomeSetterTableModel();
        JTable table = new JTable(tableModel);

        // Set table Header
        TableColumnModel tcm = table.getColumnModel();
        tableColumnModifier(tcm, 0, tableModel.getColumnName(0),
                new LabelCellRenderer(), null, 25, 25);
        tableColumnModifier(tcm, 1, tableModel.getColumnName(1),
                new LabelCellRenderer(), null, 200, 350);
        // Species column: the renderer and the editor get the same species list, and the renderer
        // selects the first species until a cell value replaces it.
        tableColumnModifier(tcm, 2, tableModel.getColumnName(2),
                new ComboCellRenderer(getAllSpecies()), new ComboCellEditor(
                        getAllSpecies()), 115, 115);
        // Build column: both combos start empty and load the builds of the row's species when a
        // cell is drawn or edited.
        tableColumnModifier(tcm, 3, tableModel.getColumnName(3),
                new ComboCellRenderer(null), new ComboCellEditor(null),
                100, 100);
        tableColumnModifier(tcm, 4, tableModel.getColumnName(4),
                new LabelCellRenderer(), null, 100, 100);
        tableColumnModifier(tcm, 5, tableModel.getColumnName(5),
                new ButtonCellRenderer(), new ButtonCellEditor(), 50, 60);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getTableHeader().setReorderingAllowed(false);

        return table;
    }

    /**
     * Sets one column's header text, header renderer, cell renderer, cell editor and width bounds.
     * A null editor leaves that column to the table's default editor, but isCellEditable keeps
     * those columns read-only.
     */
    private void tableColumnModifier(TableColumnModel tcm, int columnIndex,
            String columnName, TableCellRenderer tcr, TableCellEditor tce,
            int minWidth, int maxWidth) {
        tcm.getColumn(columnIndex).setHeaderValue(columnName);
        tcm.getColumn(columnIndex).setHeaderRenderer(
                new CGHHeaderRenderer(true));
        tcm.getColumn(columnIndex).setCellRenderer(tcr);
        tcm.getColumn(columnIndex).setCellEditor(tce);
        tcm.getColumn(columnIndex).setMinWidth(minWidth);
        tcm.getColumn(columnIndex).setMaxWidth(maxWidth);
    }

    public Hashtable getSpeciesNGenomes() {
        return genomeFileData;
    }

    /**
     * Rebuilds genomeFileData from GenomeBuildReader, mapping each non-null species to its builds.
     * Any exception is logged and keeps whatever entries were added before it.
     */
    private void readGenomeFile() {
        try {
            genomeFileData = new Hashtable();
            GenomeBuildReader gbr = new GenomeBuildReader();
            String[] allSpecies = gbr.getAllSpecies();
            if (allSpecies != null) {
                for (int i = 0; i < allSpecies.length; i++) {
                    if (allSpecies[i] != null) {
                        genomeFileData.put(allSpecies[i], gbr
                                .getAllBuildsAsList(allSpecies[i]));
                    }
                }
            }
        } catch (Exception e) {
            objLogger.error("Exception occured while reading genomebuilds", e);
        }
    }

    /**
     * Returns the builds for a species. A null or empty species gives a one-element array holding
     * an empty string, so callers can always read index 0.
     */
    public String[] getAllBuilds(String species) {
        if (species != null && species.length() > 0) {
            return genomeFileData.get(species).toArray(
                    new String[] {});
        }
        return new String[] { "" };
    }

    /**
     * Keys come out in the Hashtable's own order, not alphabetically, and this order fills the
     * species combo.
     */
    public String[] getAllSpecies() {
        return genomeFileData.keySet().toArray(new String[] {});
    }

    /**
     * Called before table data is read, so a pending combo edit is committed first.
     */
    public void stopTableCellEditing() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    /* Reads the design id from the file header and returns the import status of the file */
    private String checkFileHeaderFormat(File file,ArrayList<String> addedIds) {
        // The status stays "Corrupt" unless the header is read without any exception and a design
        // id is found.
        String status = "Corrupt";
        String designId = null;
        try {
            ATFHeader header = new ATFHeader();
            BufferedReader in = new BufferedReader(new FileReader(file.getAbsolutePath()));
            header.read(in);
            designId = (String) header.getHeaders().get("DesignID");
            // When DesignID is absent or empty, the id comes from ArrayName. For a value such as
            // "ABC-123:x", the part before the first colon is "ABC-123", which splits into two
            // parts and gives "123". Any other number of dash parts leaves designId null and the
            // status Corrupt.
            if (designId == null || designId.length() <= 0) {
                // If ArrayName is also missing, the split below throws a NullPointerException,
                // which is caught and leaves the status Corrupt.
                String arrayName = (String) header.getHeaders().get("ArrayName");
                String[] arrayNs = arrayName.split(":")[0].split("-");
                if (arrayNs.length == 2) {
                    designId = arrayNs[1];
                }
            }
            in.close();
            if (designId != null)
                status = "Healthy";
        } catch (FileNotFoundException fnf) {
            objLogger.fatal("File not found : " + file);
        } catch (IOException fnf) {
            objLogger.fatal("IO Error in opening GAL: " + file + "\n" + fnf);
        } catch (NullPointerException npe) {
            objLogger.fatal("File has incomplete or corrupt data. " + file + "\n" + npe);
        } catch (Exception e) {
            objLogger.error("Axon Header Format failure :" + e);
        }  
        // A healthy file becomes Overwrite when a design with the prefixed id already exists in
        // the workspace or an earlier row here had the same id. Only ids that stay Healthy are
        // recorded, so of two files sharing an id, the first stays Healthy and the second is
        // marked Overwrite.
        if (status.equals("Healthy")) {
            if (WorkSpace.getInstance().getDesigns().getDesignById(
                    "Axon_"+designId) != null
                    || addedIds.indexOf("Axon_"+designId.trim()) != -1) {
                status = "Overwrite";
            }
            if (status.equals("Healthy"))
                addedIds.add("Axon_"+designId);
        }
        return status;
    }

    /*
     * Inner Classes
     */
    class ButtonCellEditor extends AbstractCellEditor implements
            TableCellEditor {

        /**
         * Editor for the Remove column: a single button serves every row and carries the edited
         * row index in its name.
         */
        JButton button;

        boolean removeClicked = false;

        public ButtonCellEditor() {

            this.button = new JButton();
            this.button.setFocusPainted(false);
            this.button.setIcon(icoRemove);
            this.button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    // Deletes the model row whose index getTableCellEditorComponent stored in the
                    // button's name, then ends editing.
                    removeClicked = true;
                    ((AxonGenomeSetterTableModel) table
                            .getModel()).deleteRow(Integer.parseInt(button
                            .getName()));
                    stopCellEditing();
                }
            });
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            // The row is kept as the button's name because the click listener has no other way to
            // know which row is being edited.
            this.button.setName("" + row);
            return this.button;
        }

        public Object getCellEditorValue() {
            return this.button;
        }

    }

    /**
     * One instance per column, with the combo reused for every row, so its contents and listener
     * are reset each time editing starts.
     */
    class ComboCellEditor extends AbstractCellEditor implements TableCellEditor {
        JComboBox combo;

        ActionListener listener = null;

        /**
         * A null list gives an empty combo; the build column uses this and loads its items per row
         * later.
         */
        public ComboCellEditor(String[] list) {
            if (list != null) {
                this.combo = new JComboBox(list);
            } else {
                this.combo = new JComboBox();
            }        
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, final int row, int column) {
            // Column 2 replaces its listener each time editing starts; perform also removes it after
            // the species has changed.
            if(column==2){
            this.combo.removeActionListener(listener);
            this.combo.setSelectedItem(value);
            listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    perform(row, (String) ComboCellEditor.this.combo.getSelectedItem());
                }
            };
            this.combo.addActionListener(listener);
            }
            if(column==3){
                // Reloads the builds for the species currently in column 2 of this row, so a
                // species change changes the choices offered.
                this.combo.setModel(new DefaultComboBoxModel(
                        getAllBuilds((String) table.getValueAt(row, 2))));
                this.combo.setSelectedItem(value);
            }
            return this.combo;
        }

        /**
         * Writes the chosen species into column 2, resets column 3 to the first build of that
         * species and ends editing. It acts only when the current column 3 value differs from the
         * selected species string.
         */
        private void perform(int row, String species) {
            if (species != null) {
                if (!table.getValueAt(row, 3).equals(species)) {
                    table.setValueAt(combo.getSelectedItem(), row, 2);
                    String[] builds = getAllBuilds((String) table.getValueAt(row,
                            2));
                    // For example, choosing a species whose build list is [b1, b2] sets the row's
                    // build to b1.
                    table.setValueAt(builds[0], row, 3);
                    stopCellEditing();
                    this.combo.removeActionListener(listener);
                }
            }
        }

        public Object getCellEditorValue() {
            return this.combo.getSelectedItem();
        }

    }

    class ButtonCellRenderer extends JButton implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            this.setIcon(icoRemove);
            return this;
        }

    }

    /**
     * A single renderer component paints every row of its column, so each call resets its
     * selection to that cell's value.
     */
    class ComboCellRenderer extends JComboBox implements TableCellRenderer {

        ComboCellRenderer(String list[]) {
            if (list != null) {
                this.setModel(new DefaultComboBoxModel(list));
                this.setSelectedIndex(0);
            }
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            if ((column == 2) && (this.getSelectedItem() != null)
                    && (!this.getSelectedItem().equals(value))) {
                this.setSelectedItem(value);
            }
            if (column == 3) {
                String[] builds = getAllBuilds((String) table.getValueAt(row, 2));
                // On the first paint of the build column nothing is selected yet. The combo is
                // filled with the row's builds and the first one is written back into the model,
                // so painting can change row data.
                if (this.getSelectedItem() == null) {
                    this.setModel(new DefaultComboBoxModel(builds));
                    this.setSelectedItem(builds[0]);
                    table.setValueAt(builds[0], row, column);
                } else if (!this.getSelectedItem().equals(value)) {
                    this.setModel(new DefaultComboBoxModel(builds));
                    this.setSelectedItem(value);
                }
            }
            return this;
        }

    }

    /*
     * Renderer for the number, file name and status columns
     */
    class LabelCellRenderer extends JLabel implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            // When 0 - No.
            // When 1 - File Name
            // When 2 - Species
            // When 3 - Genome Build
            // When 4 - Healthy / Corrupt / Overwrite
            // When 5 - Remove

            if (column == 0) {
                this.setText("" + value);
                this.setHorizontalAlignment(SwingConstants.CENTER);
                // The row-number cell is made opaque so its grey background shows.
                this.setBackground(new Color(200, 200, 200));
                this.setOpaque(true);
            } else if (column == 1) {
                // Shows only the file's name; the full path stays in the model and is what gets
                // imported.
                this.setText(" " + ((File) value).getName());

            } else if (column == 4) {
                this.setText((String) value);

                this.setHorizontalAlignment(SwingConstants.LEFT);
                // Status is matched ignoring case and surrounding spaces, and picks one of the
                // three status icons.
                if (((String) value).trim().equalsIgnoreCase("Healthy")) {
                    this.setIcon(icoHealthy);
                } else if (((String) value).trim().equalsIgnoreCase("Corrupt")) {
                    this.setIcon(icoCorrupt);
                } else if (((String) value).trim().equalsIgnoreCase("Overwrite")) {
                    this.setIcon(icoReimport);
                }
            }
            return this;
        }
    }

    class AxonGenomeSetterTableModel extends AbstractTableModel {

        /** Names of all columns */
        private String[] columnNames = { "No.", "File Name", "Species", "Genome Build",
                "Status", "Remove" };

        /** List of data rows */
        private ArrayList data = new ArrayList();

        /**
         * Builds one row per path in FILES_DESIGN_IMPORT: a 1-based number, the File, the default
         * species, the fixed build hg18, the header status and the Remove label. readGenomeFile
         * runs here so the species lists exist before the renderers ask for them.
         */
        AxonGenomeSetterTableModel() {
            String[] events = (String[]) WorkSpace.getInstance()
            .get(CGHWorkspaceKeys.FILES_DESIGN_IMPORT);
            readGenomeFile();
            // Shared by all rows, so a design id repeated within this batch is marked Overwrite
            // after its first occurrence.
            ArrayList<String> addedIds = new ArrayList<String>();
            for (int i = 0; i < events.length; i++) {
                File file = new File(events[i]);
                Object rowData[] = new Object[columnNames.length];
                rowData[0] = (i + 1) + "";
                rowData[1] = file;
                rowData[2] = DEFAULT_GENOME_SELECTED;
                rowData[3] = "hg18";
                rowData[4] = checkFileHeaderFormat(file,addedIds);
                rowData[5] = "Remove";

                data.add(rowData);
            }
        }

        /**
         * @return the data
         */
        public ArrayList getData() {
            return data;
        }

        public String[] getAllColumnNames() {
            return columnNames;
        }

        public int getRowCount() {
            if (data != null) {
                return data.size();
            }
            return 0;
        }

        /**
         * Indexes at or past the current count are ignored. Later rows keep their old numbers in
         * column 0, and fireTableDataChanged redraws all rows.
         */
        public boolean deleteRow(int rowNumber) {
            if (rowNumber < this.getRowCount()) {
                this.data.remove(rowNumber);
                this.fireTableDataChanged();
                return true;
            }
            return false;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        /**
         * A column's class is the class of the value in row 0 of that column.
         */
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            
            // Number, file name and status are read-only. Species and build are editable only on
            // rows not marked Corrupt. Remove is always editable so its button can be clicked.
            if (col != 0 && col != 1 && col != 4) {
                if (col == 2 || col == 3) {
                    if (!table.getValueAt(row, 4).equals(
                                    "Corrupt")) {
                        return true;
                    } else {
                        return false;
                    }

                }
                return true;
            }
            return false;
        }

        public Object getValueAt(int row, int col) {
            return ((Object[]) data.get(row))[col];

        }

        public void setValueAt(Object value, int row, int col) {
            // Writes to rows beyond the current data are ignored.
            if (data.size() > row) {
                ((Object[]) data.get(row))[col] = value;
                fireTableCellUpdated(row, col);
            }
        }
    }

}
