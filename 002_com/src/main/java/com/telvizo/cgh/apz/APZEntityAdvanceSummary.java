/*
 * Shows a confirmation dialog listing the entities of an extracted analysis package in three
 * read-only tables: designs with analysis methods, reference samples, and protocols with metric
 * sets. Each table model reads its rows from a map stored in the workspace under
 * OVERRIDE_MOV_AVG_COLOR, choosing its list by a key string. The shared renderer marks cells whose
 * entity already exists with an overlay icon, which the legend beside the buttons explains. OK
 * closes the dialog and issues IMPORT_ASSOCIATED_APZ_ENTITIES; Cancel closes it and deletes the
 * extracted directory whose path is held under GENE_VIEW_MOV_AVG_FLAG. showDataInDialog swaps
 * F1_CURRENT_SELECTED_PANEL to "Content|ImportAPZ" after saving the old value in
 * LAST_F1_CURRENT_SELECTED_PANEL, and both closing and any button press restore it.
 */
package com.telvizo.cgh.apz;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.jidesoft.swing.OverlayableUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * GUI for entity level confirmation for importing an analysis package.
 */
public class APZEntityAdvanceSummary extends CGHDialog {
    private static Logger objLogger = Logger.
            getLogger(APZEntityAdvanceSummary.class.getName());

    private JButton btnOk;
    private JButton btnCancel;

    private JTable tableDesignAnalysisMethod;
    private JTable tableReferenceSample;
    private JTable tableMetricSetProtocol;

    /**
     * Shared by the cell renderer and the legend label, so the marker in the tables and its
     * explanation always use the same image.
     */
    public static final Icon icon_AlreadyImported =
     OverlayableUtils.getPredefinedOverlayIcon("icons/overlay_correct.png");

    /**
     * Each array's length becomes the column count of the matching table model, and header i
     * labels the value read from entity store i of each row.
     */
    public static final String[] columns_DES_AM = new String[] {"Design",
     "Analysis Method"};
    public static final String[] columns_REF_SAMP = new String[] {
     "Reference Sample Name", "Track", "Genotype Reference"};
    public static final String[] columns_METSET_PROTOCOL = new String[] {
     "Protocol",
     "Metric Set"};

    @Override
    public Dimension getDialogSize() {
        // Fixed size of 800 by 500 pixels.
        return new Dimension(800, 500);
    }

    @Override
    public String setDialogTitle() {
        return "Importing "
         + CGHMessages.getMessage(32268);
    }

    @Override
    public void dialogClosing() {
        // Puts back the panel value saved in showDataInDialog, so closing the window by its frame
        // restores the same state as the buttons do.
        WorkSpace workSpace = WorkSpace.getInstance();
        workSpace.set(
         CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
         WorkSpace.getInstance().get(
          CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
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
    }

    @Override
    public void showDataInDialog(WorkSpace workSpace) {
        // The current value is saved before being replaced; without this step dialogClosing and
        // the button handler would have nothing to restore.
        workSpace.set(
         CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
         workSpace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        workSpace.set(
         CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
         "Content|ImportAPZ");
    }

    @Override
    public void createUI(final JPanel panel) {
        objLogger.debug("Creating APZEntityAdvanceSummary");
        Component lblDescription;
        // Ten-pixel gaps separate the description, tables and button row.
        panel.setLayout(new BorderLayout(10, 10));

        lblDescription =
         CGHUtil.createDescriptionPanelSmall(
          CGHMessages.getMessage(32270),
          true);

        panel.add(lblDescription, BorderLayout.NORTH);
        panel.add(createTablePanel(), BorderLayout.CENTER);
        panel.add(createHelpOkCancelPanel(), BorderLayout.SOUTH);
        panel.validate();
    }

    private Component createHelpOkCancelPanel() {
        JLabel lblHelpInfo =
         new JLabel(
          CGHMessages.getMessage(32271),
          icon_AlreadyImported, SwingConstants.LEFT);

        // Both buttons are kept in fields because the shared listener tells them apart by
        // comparing the event source against them.
        btnOk =
         new JButton(CGHMessages.getMessage(6129));
        btnCancel =
         new JButton(
          CGHMessages.getMessage(5123));

        btnOk.setMnemonic(KeyEvent.VK_I);
        btnCancel.setMnemonic(KeyEvent.VK_C);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        // The legend sits in row 1 across columns 0 to 3 and takes all extra width, while each
        // button spans rows 0 and 1 in columns 4 and 5, anchored to the bottom right.
        panel.add(lblHelpInfo, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0,
         GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,
          5, 5, 2), 0,
         0));
        panel.add(btnOk, new GridBagConstraints(4, 0, 1, 2, 0.0, 1.0,
         GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
         new Insets(2, 2, 5, 2), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(5, 0, 1, 2, 0.0, 1.0,
         GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(2, 2, 5,
          5), 0, 0));

        ActionListener listener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // Just in-case someone enter value and press ok button, just
                // update the model
                stopTableCellEditing();
                // Only the OK and Cancel buttons register this listener, so one of these two
                // branches runs on each press.
                if (event.getSource().equals(btnOk)) {
                    if (validationChecks()) {
                        close();
                        // proceed with import
                        callCommand(
                         "IMPORT_ASSOCIATED_APZ_ENTITIES");
                    }
                } else
                    if (event.getSource().equals(btnCancel)) {
                        objLogger.debug(
                         "Analysis Package Zip importing was cancelled.");
                        close();
                        // Only Cancel discards the extracted files; the OK path leaves them in
                        // place for the import command.
                        deleteExtractedOutputLocation(false);
                    }
                // Runs after either button, restoring the panel value that showDataInDialog saved.
                WorkSpace workSpace = WorkSpace.getInstance();
                workSpace.set(
                 CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
                 WorkSpace.getInstance().get(
                  CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
            }
        };
        btnOk.addActionListener(listener);
        btnCancel.addActionListener(listener);
        return panel;
    }

    /**
     * Deletes the directory tree at the path stored under GENE_VIEW_MOV_AVG_FLAG. A null path or a
     * directory that does not exist deletes nothing, and the finally block clears the key in every
     * case, including when deletion throws.
     */
    public static void deleteExtractedOutputLocation(boolean delete) {
        try {
            // location the package was extracted to
            String outputLocation =
             (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.GENE_VIEW_MOV_AVG_FLAG);
            if (outputLocation != null) {
                File file = new File(outputLocation);
                if (file.exists()) {
                    // Invoke the Apache FileUtils deletion
                    FileUtils.deleteDirectory(file);
                    // The logged flag holds the result of this second call; deleteDirectory
                    // reports failure by throwing, which the catch below handles.
                    delete = file.delete();
                    objLogger.debug("File " + file.getName()
                     + " deleted in deleteExtractedOutputLocation() API? = "
                     + delete);
                }
            }
        } catch (Exception ioEx) {
            // The exception is printed and not rethrown, so callers carry on as if the cleanup had
            // finished.
            ioEx.printStackTrace();
        } finally {
            WorkSpace.getInstance().remove(CGHWorkspaceKeys.GENE_VIEW_MOV_AVG_FLAG);
        }
    }

    /**
     * Commits any cell edit still in progress in all three tables. The table fields are set in
     * createTablePanel, so this must not run before the UI has been built.
     */
    public void stopTableCellEditing() {
        if (tableDesignAnalysisMethod.isEditing()) {
            tableDesignAnalysisMethod.getCellEditor().stopCellEditing();
        }
        if (tableReferenceSample.isEditing()) {
            tableReferenceSample.getCellEditor().stopCellEditing();
        }
        if (tableMetricSetProtocol.isEditing()) {
            tableMetricSetProtocol.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Each table is created and stored in its field before being wrapped in a scroll pane. The
     * three titled panels are then stacked vertically in one etched panel.
     */
    private JPanel createTablePanel() {
        tableDesignAnalysisMethod = createTable_Design_AnalysisMethod();
        JPanel panelDES_AM = new JPanel(new BorderLayout());
        panelDES_AM.setBorder(new TitledBorder(
         "Importing designs and analysis methods"));
        panelDES_AM.add(new JScrollPane(tableDesignAnalysisMethod));

        tableReferenceSample = createTable_ReferenceSample();
        JPanel panelRef = new JPanel(new BorderLayout());
        panelRef.setBorder(new TitledBorder("Importing reference samples"));
        panelRef.add(new JScrollPane(tableReferenceSample));

        tableMetricSetProtocol = createTable_MetricSet_Protocol();
        JPanel panelProtocol = new JPanel(new BorderLayout());
        panelProtocol.setBorder(new TitledBorder(
         "Importing protocols and metric sets"));
        panelProtocol.add(new JScrollPane(tableMetricSetProtocol));

        JPanel panelTables = new JPanel(new GridBagLayout());
        panelTables.setBorder(BorderFactory.createEtchedBorder(
         EtchedBorder.LOWERED));
        // All three rows have weighty 1.0, so the tables share extra height equally; only the
        // bottom insets differ between rows.
        panelTables.add(panelDES_AM,
         new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
          GridBagConstraints.BOTH, new Insets(2, 2, 0, 2), 0, 0));
        panelTables.add(panelRef,
         new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
          GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        panelTables.add(panelProtocol,
         new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
          GridBagConstraints.BOTH, new Insets(2, 2, 0, 2), 0, 0));
        return panelTables;
    }

    private boolean validationChecks() {
        return true;
    }

    private JTable createTable_Design_AnalysisMethod() {

        // The key string selects both the row list taken from the workspace map and the column
        // headers.
        JTable table = new JTable(new TableModel_Association("DES_AM"));
        TableColumnModel columnModel = table.getColumnModel();

        // No editor is set, and the column width is kept between 200 and 550 pixels.
        tableColumnModifier(columnModel, 0,
         new LabelCellRenderer(), null, 200, 550);

        tableColumnModifier(columnModel, 1,
         new LabelCellRenderer(), null, 200, 550);
        table.getTableHeader().setReorderingAllowed(false);

        return table;
    }

    private JTable createTable_ReferenceSample() {

        JTable table = new JTable(new TableModel_Association("REF_SAMP"));
        TableColumnModel columnModel = table.getColumnModel();

        tableColumnModifier(columnModel, 0,
         new LabelCellRenderer(), null, 200, 550);

        tableColumnModifier(columnModel, 1,
         new LabelCellRenderer(), null, 200, 550);

        tableColumnModifier(columnModel, 2,
         new LabelCellRenderer(), null, 200, 550);

        table.getTableHeader().setReorderingAllowed(false);

        return table;
    }

    private JTable createTable_MetricSet_Protocol() {

        JTable table =
         new JTable(new TableModel_Association("PROTOCOL_METSET"));
        TableColumnModel columnModel = table.getColumnModel();

        tableColumnModifier(columnModel, 0,
         new LabelCellRenderer(), null, 200, 550);

        tableColumnModifier(columnModel, 1,
         new LabelCellRenderer(), null, 200, 550);

        table.getTableHeader().setReorderingAllowed(false);

        return table;
    }

    /**
     * Applies the header renderer, cell renderer, editor and width bounds to a single column. The
     * index must lie within the model's column count, which depends on the table's key.
     */
    private void tableColumnModifier(TableColumnModel columnModel, int index,
     TableCellRenderer renderer, TableCellEditor editor, int minWidth,
     int maxWidth) {
        columnModel.getColumn(index)
         .setHeaderRenderer(new CGHHeaderRenderer(true));

        columnModel.getColumn(index).setCellRenderer(renderer);
        columnModel.getColumn(index).setCellEditor(editor);
        columnModel.getColumn(index).setMinWidth(minWidth);
        columnModel.getColumn(index).setMaxWidth(maxWidth);
    }

    /**
     * Read-only table model over one list of entity associations. The key chooses both the list
     * taken from the workspace map and the set of column headers.
     */
    private class TableModel_Association extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        private ArrayList<WAPZFileReader.EntityAssociation> dataMap = null;
        /**
         * The constructor always overwrites this default with its argument.
         */
        private String key = "DES_AM";

        public TableModel_Association(String key) {
            this.key = key;
            WorkSpace workSpace = WorkSpace.getInstance();
            // association rows of the extracted package, keyed by table
            @SuppressWarnings("unchecked")
            HashMap<String, ArrayList<WAPZFileReader.EntityAssociation>> tableData =
             (HashMap<String, ArrayList<WAPZFileReader.EntityAssociation>>) workSpace
              .get(CGHWorkspaceKeys.OVERRIDE_MOV_AVG_COLOR);
            if (tableData != null) {
                ArrayList<WAPZFileReader.EntityAssociation> associationData =
                 tableData.get(this.key);
                // A key with no entry in the map yields an empty list, so the table shows zero
                // rows.
                if (associationData != null) {
                    dataMap = associationData;
                } else {
                    dataMap = new ArrayList<WAPZFileReader.EntityAssociation>();
                }
            }
        }

        public ArrayList<WAPZFileReader.EntityAssociation> getDataMap() {
            return dataMap;
        }

        @Override
        public int getRowCount() {
            return dataMap.size();
        }

        @Override
        public String getColumnName(int columnIndex) {
            // Keys are compared without regard to case. An unknown key gives empty header names
            // here and zero columns in getColumnCount.
            if ("DES_AM".equalsIgnoreCase(key)) {
                return columns_DES_AM[columnIndex];
            } else
                if ("REF_SAMP".equalsIgnoreCase(key)) {
                    return columns_REF_SAMP[columnIndex];
                } else
                    if ("PROTOCOL_METSET".equalsIgnoreCase(key)) {
                        return columns_METSET_PROTOCOL[columnIndex];
                    }

            return "";
        }

        @Override
        public int getColumnCount() {
            if ("DES_AM".equalsIgnoreCase(key)) {
                return columns_DES_AM.length;
            } else
                if ("REF_SAMP".equalsIgnoreCase(key)) {
                    return columns_REF_SAMP.length;
                } else
                    if ("PROTOCOL_METSET".equalsIgnoreCase(key)) {
                        return columns_METSET_PROTOCOL.length;
                    }
            return 0;
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // No cell can be edited, so no cell editor is ever started on these tables.
            return false;
        }

        @Override
        public Class getColumnClass(int c) {
            return String.class;
        }

        @Override
        public Object getValueAt(int row, int col) {
            // The row selects the association and the column selects its entity store. For
            // example, row 2, column 1 of the REF_SAMP table shows the name of the second store of
            // the third association, under the "Track" header.
            WAPZFileReader.EntityAssociation entityAssociation = dataMap.get(row);
            return entityAssociation.getEntityInfoStore(col).getName();
        }
    }

    /**
     * Centres each cell's text and adds the already-imported icon when the entity behind that cell
     * exists.
     */
    public class LabelCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 275233136526797681L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object
         value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel lbl =
             (JLabel) super.getTableCellRendererComponent(table, value,
              isSelected, hasFocus, row, column);

            lbl.setHorizontalAlignment(SwingConstants.CENTER);

            // The cast assumes the table is backed by TableModel_Association, which holds for
            // every table this class creates.
            TableModel_Association tableModel =
             (TableModel_Association) table.getModel();
            WAPZFileReader.EntityAssociation entityAssociation =
             tableModel.getDataMap().get(row);

            // The icon is cleared in the else branch because one renderer component is reused for
            // every cell, so a stale icon would otherwise carry over.
            if (entityAssociation.getEntityInfoStore(column).isExists()) {
                lbl.setIcon(icon_AlreadyImported);
            } else {
                lbl.setIcon(null);
            }
            return lbl;
        }
    }
}
