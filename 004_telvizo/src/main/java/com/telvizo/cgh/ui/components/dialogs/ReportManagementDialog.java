/*
 * Shows the stored reports of one type, picked in a combo box, in a table where each row can be
 * ticked, its location opened, or its details shown. The ticked rows can be deleted, as can every
 * row whose location no longer exists on disk. The static reports field and the selectedRows array
 * are shared by the header, the table model, the renderers, the editors and the buttons, and each
 * reload of reports resets selectedRows to match. When the dialog closes, all reports are saved
 * through ReportManager inside a persistence transaction. createUI must build the header before
 * the table, because the table model reads the combo box and the reports it loads.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.AuditInfo;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.Report;
import com.telvizo.cgh.application.framework.ReportManager;
import com.telvizo.cgh.application.framework.Reports;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ReportManagementDialog extends CGHDialog {
    private JComboBox reportType;
    private JButton btnClose;
    private JButton btnSelectAll;
    private JButton btnDeSelectAll;
    private JButton btnDelete;
    /**
     * One flag per table row that records whether the row is ticked. It stays null when no reports
     * were loaded. The check box renderer, the check box editor and the select buttons write it,
     * the Delete button reads it, and it is recreated after every reload or delete.
     */
    boolean[] selectedRows = null;
    /**
     * Icon for the More Details button cells, loaded by init before any cell is created.
     */
    ImageIcon icoMoreDetails;
    private JTable reportDetailsTable;
    /**
     * Static, so the static nested table model can read it. It is shared by every instance of this
     * dialog and replaced whenever the report type changes.
     */
    private static Reports reports;
    private JButton btnDeleteDeadLinks;

    public ReportManagementDialog() {
        super();
    }

    public boolean closeOnSuccess() {
        return true;
    }

    public void dialogClosed() {
    }

    public void dialogClosing() {
        // Saving here as well as in the Close button handler means deletions and last-accessed
        // audit entries are kept however the dialog is closed.
        persistTable();
        close();
    }

    @Override
    public Dimension getDialogSize() {
        return new Dimension(800, 600);
    }

    public void setDataInWorkSpace(WorkSpace wspace) {
    }

    public String setDialogTitle() {
        return CGHMessages.getMessage(31216);
    }

    public void showDataInDialog(WorkSpace wspace) {
    }

    public void createUI(JPanel dialogPanel) {
        // The icon must be loaded first, because the button renderer and editor read it when the
        // table is built. The header panel must come before the table panel, because createTable
        // reads reportType and the model reads reports, and createHeaderPanel sets both.
        init();
        dialogPanel.setLayout(new BorderLayout());
        dialogPanel.add(createHeaderPanel(), BorderLayout.NORTH);
        dialogPanel.add(createTablePanel(), BorderLayout.CENTER);
        dialogPanel.add(createBottomPanel(), BorderLayout.SOUTH);
        dialogPanel.validate();
    }

    /**
     * persist the contents of table.
     *
     */
    private void persistTable() {
        // saveAll runs between beginTransaction and commitTransaction, so all reports are written
        // in one transaction.
        AbstractPersistenceType.getInstance().beginTransaction();
        ReportManager.getInstance().saveAll();
        AbstractPersistenceType.getInstance().commitTransaction();
    }

    /**
     * initializes
     *
     */
    private void init() {
        // The image is looked up relative to the package of Navigator, not of this dialog.
        icoMoreDetails = new ImageIcon(Navigator.class.getResource("array.gif"));
    }

    /**
     * Creates the table panel.
     * @return
     */
    private JPanel createTablePanel() {
        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BorderLayout());
        tablePanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        reportDetailsTable = createTable();
        reportDetailsTable.setRowHeight(18);
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(reportDetailsTable);
        tablePanel.add(scrollPane);
        return tablePanel;
    }

    /**
     * creates the table for displaying details about reports and add features viz. tool tip.
     *
     * @return
     */
    private JTable createTable() {
        // The model is built for the type now selected and fills its rows at once from the static
        // reports.
        ReportDetailsTableModel reportTableModel = new ReportDetailsTableModel(reportType.getSelectedIndex());
        JTable reportTable = new JTable(reportTableModel) {
            // A tooltip is produced only for view column 3. The hovered row index is used directly
            // as the report index, which holds because the table has no sorter.
            public String getToolTipText(MouseEvent e) {
                Point p = e.getPoint();
                String tip = null;
                int rowIndex = rowAtPoint(p);
                int colIndex = columnAtPoint(p);

                if (colIndex == 3) {
                    if (reports != null && reports.size() > 0) {
                        Report report = reports.getReportByIndex(rowIndex);
                        String folderName = report.getLocation();
                        // Stored locations may hold backslashes. On Linux and macOS each one is
                        // replaced with the platform separator, so a stored path like "out\\a" is
                        // checked as "out/a".
                        if (Util.isLinux || Util.isMacOS) {
                            folderName = folderName.replaceAll("\\\\", File.separator);
                        }
                        File folder = new File(folderName);
                        // A location that exists gives its name, location and creation date and
                        // time; a missing one gives only the File Missing text.
                        if (folder.exists()) {
                            tip = "<html>Name: " + report.getReportName() + "\n <br>";
                            tip += "<html>Location: " + report.getLocation() + "\n<br>";
                            AuditInfo info = report.getAuditDetails().getCreationInfo();
                            tip += "Date and Time: " + info.getDate() + " " + info.getTime() + "</html>";
                        } else
                            tip = "<html> File Missing! </html>";
                    }
                } else {
                    tip = null;
                }
                return tip;
            }
        };
        // Columns can only be configured after the JTable has created them from the model.
        tableColumnModifier(reportTable, reportTableModel);
        reportTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        reportTable.getTableHeader().setReorderingAllowed(false);
        return reportTable;
    }

    /**
     * create a panel containing the combo box and the title.
     * @return
     */
    private JPanel createHeaderPanel() {
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
        JLabel title = new JLabel(CGHMessages.getMessage(31217));
        Font f = title.getFont();
        Font newFont = f.deriveFont(Font.BOLD, 12);
        title.setFont(newFont);
        // The display names become the combo items. The selected index, 0 at first, is the report
        // type passed to getReportsOfType.
        reportType = new JComboBox(Report.reportDisplayName);
        reportType.setMinimumSize(new Dimension(60, 50));
        reports = ReportManager.getInstance().getReportsOfType(reportType.getSelectedIndex());
        if (reports != null)
            selectedRows = new boolean[reports.size()];
        reportType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ReportDetailsTableModel model =
                    (ReportDetailsTableModel) reportDetailsTable.getModel();
                // Reports and selectedRows are reset before setType, which loads the same type
                // again and rebuilds the rows.
                reports = ReportManager.getInstance().getReportsOfType(reportType.getSelectedIndex());
                if (reports != null)
                    selectedRows = new boolean[reports.size()];
                model.setType(reportType.getSelectedIndex());
            }
        });
        // The int argument of add is an insertion index, and FlowLayout.LEFT is 0. The title is
        // inserted at 0 after the combo box, so it is shown to the left of the combo box.
        topPanel.add(reportType, FlowLayout.LEFT);
        topPanel.add(title, FlowLayout.LEFT);
        return topPanel;
    }

    /**
     * Modified table column properties like width, renderer, editor etc. This is to fix the appearance
     * of table.
     * @param reportTable
     * @param md
     */
    private void tableColumnModifier(JTable reportTable, ReportDetailsTableModel md) {

        // View column i gets header allColNames[i], while order[i] is the field id that picks its
        // renderer, editor and width. For example, with order {0,2,1}, view column 1 is set up as
        // the name column.
        TableColumnModel tcm = reportTable.getColumnModel();
        String[] allColNames = md.getAllColumnNames();
        int[] order = md.getAllColumnOrder();
        CGHHeaderRenderer renderer = new CGHHeaderRenderer(true);

        for (int i = 0; i < order.length; i++) {
            TableColumn col = tcm.getColumn(i);
            col.setHeaderValue(allColNames[i]);
            col.setHeaderRenderer(renderer);
            switch (order[i]) {
                // Selection column: a check box fixed at 20 pixels wide.
                case 0:
                    col.setCellRenderer(new CheckBoxRenderer());
                    col.setCellEditor(new CheckBoxEditor(new JCheckBox()));
                    col.setMinWidth(20);
                    col.setMaxWidth(20);
                    break;
                // Serial number column, shown centred and not editable.
                case 1:
                    col.setCellRenderer(new MyCellRenderer());
                    col.setCellEditor(null);
                    col.setMinWidth(20);
                    col.setMaxWidth(30);
                    break;
                case 2:
                    col.setCellRenderer(new MyCellRenderer());
                    col.setCellEditor(null);
                    col.setPreferredWidth(90);
                    break;
                // Location column, drawn as a link; its editor opens the location when the cell is
                // clicked.
                case 3:
                    col.setCellRenderer(new URLRenderer());
                    col.setCellEditor(new URLEditor());
                    col.setPreferredWidth(275);
                    break;
                case 4:
                    col.setCellRenderer(new DefaultTableCellRenderer());
                    col.setCellEditor(null);
                    col.setMinWidth(100);
                    col.setMaxWidth(120);
                    break;
                case 5:
                    col.setCellRenderer(new DefaultTableCellRenderer());
                    col.setCellEditor(null);
                    col.setMinWidth(90);
                    col.setMaxWidth(100);
                    break;
                // More Details column, drawn as an icon button; its editor opens the detail
                // dialog.
                case 6:
                    col.setCellRenderer(new ButtonCellRenderer());
                    col.setCellEditor(new ButtonCellEditor());
                    col.setMinWidth(50);
                    col.setMaxWidth(75);
                    break;
            }
        }
    }

    /**
     * Contains the creation of close button.
     * @return
     */
    private JPanel createBottomPanel() {
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Does the same as closing the window: save all reports, then close.
        btnClose = new JButton("Close");
        btnClose.setMnemonic('C');
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                persistTable();
                close();
            }
        });
        bottomPanel.add(createdBottomLeftPanel(), BorderLayout.WEST);
        bottomPanel.add(btnClose, BorderLayout.EAST);

        return bottomPanel;
    }

    /**
     * creates the left pane of the bottom panel.
     * @return
     */
    private JPanel createdBottomLeftPanel() {
        JPanel bleftPanel = new JPanel();
        bleftPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        btnSelectAll = new JButton("Select All");
        btnDeSelectAll = new JButton("Deselect All");
        btnDelete = new JButton("Delete");
        btnDeleteDeadLinks = new JButton(CGHMessages.getMessage(31218));
        Dimension size = new Dimension(70, 60);
        btnSelectAll.setMinimumSize(size);
        btnDeSelectAll.setMinimumSize(size);
        btnDelete.setMinimumSize(size);
        btnSelectAll.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                selectOrDeselectRows(true);
            }
        });
        btnDeSelectAll.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                selectOrDeselectRows(false);
            }
        });
        btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                ReportDetailsTableModel model =
                    (ReportDetailsTableModel) reportDetailsTable.getModel();
                // Deletes the rows ticked in selectedRows. Nothing happens if it is null.
                deleteRows(selectedRows, model);
            }
        });
        btnDeleteDeadLinks.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                ReportDetailsTableModel model =
                    (ReportDetailsTableModel) reportDetailsTable.getModel();
                // These flags are the dead links computed by the last updateData, one per row.
                boolean deadLinks[] = model.getAllDeadLinks();
                deleteRows(deadLinks, model);
            }
        });
        bleftPanel.add(btnSelectAll);
        bleftPanel.add(btnDeSelectAll);
        bleftPanel.add(btnDelete);
        bleftPanel.add(btnDeleteDeadLinks);
        return bleftPanel;
    }

    /**
     * Deletes the row which are selected.
     * @param deleteRows
     * @param model
     */
    private void deleteRows(boolean deleteRows[], ReportDetailsTableModel model) {
        // A null flag array means no reports were loaded, so nothing is removed.
        if (deleteRows != null) {
            // Rows are removed from last to first, so removing one row does not shift the rows
            // still to be checked. With rows 1 and 3 of 5 flagged, row 3 goes first and row 1
            // still holds its first item; going forward would move the old row 3 to index 2 and
            // skip it.
            for (int i = (model.getRowCount() - 1); i >= 0; i--) {
                if (deleteRows[i])
                    model.deleteRow(i);
            }
            // Rebuilding renumbers the serial column and recomputes the dead links, and the ticks
            // are cleared to match the new row count.
            model.updateData();
            selectedRows = new boolean[model.getRowCount()];
            reportDetailsTable.repaint();
        }
    }

    /**
     * method to select/deselect all the rows in full table.
     * @param t
     */
    private void selectOrDeselectRows(boolean t) {
        TableModel m = reportDetailsTable.getModel();
        for (int i = 0; i < m.getRowCount(); i++) {
            // Writes a boxed Boolean into model column 0, which the check box renderer reads back
            // when it paints.
            m.setValueAt(t, i, 0);
            // When no reports are loaded, selectedRows is null but the row count is 0, so this
            // line never runs.
            selectedRows[i] = t;
        }
        reportDetailsTable.repaint();
    }

    /**
     * renderer for representation of URL column.
     *
     */
    private class URLRenderer extends DefaultTableCellRenderer {
        public URLRenderer() {
            super();
            setVerticalAlignment(JLabel.TOP);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
            boolean deadLink = false;
            ReportDetailsTableModel model =
                (ReportDetailsTableModel) table.getModel();
            // Dead link flags are indexed by model row, which matches the view row because the
            // table has no sorter.
            boolean[] deadLinks = model.getAllDeadLinks();
            if (deadLinks != null) {
                deadLink = deadLinks[row];
            }
            // A selected cell is shown underlined in white on the selection background. Dead links
            // keep white text instead of the selection foreground.
            if (isSelected) {
                setText("<html> <u> <font color='white'>" +
                    value.toString() + "</u>");
                if (deadLink) {
                    setBackground(table.getSelectionBackground());
                    setForeground(Color.white);
                } else {
                    setBackground(table.getSelectionBackground());
                    setForeground(table.getSelectionForeground());
                }
            } else {
                // The anchor with an empty href makes the label look like a hyperlink. Dead links
                // get white text on a light grey background, so they look greyed out.
                setText("<html> <a href=\"\">" + value.toString() + "</a>");
                if (deadLink) {
                    setBackground(new Color(230, 230, 230));
                    setForeground(Color.white);
                } else {
                    setBackground(table.getBackground());
                    setForeground(table.getForeground());
                }
            }
            return this;
        }
    }


    /**
     * cell editor for URL column.
     *
     */
    private class URLEditor extends AbstractCellEditor implements
        TableCellEditor {
        /**
         * This editor is only a click hook: starting an edit opens the location, and because it
         * returns null, JTable abandons the edit at once.
         */
        public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
            try {
                Report rep = reports.getReportByIndex(row);
                boolean deadLinks[] = ((ReportDetailsTableModel) table.getModel())
                    .getAllDeadLinks();
                // Only live links are opened and audited. If there are no dead link flags, nothing
                // opens.
                if (deadLinks != null && !deadLinks[row]) {
                    // The new last-accessed entry goes on the report itself and is saved with
                    // everything else when the dialog closes.
                    rep.getAuditDetails().addLastAccessedInfoToList(new AuditInfo());
                    String folderName = (String) value;
                    if (Util.isLinux || Util.isMacOS) {
                        folderName = folderName.replaceAll("\\\\", File.separator);
                    }
                    // The location, with separators already converted, is handed to
                    // BrowserLauncher to open.
                    BrowserLauncher.openURL(folderName);
                }

            } catch (IOException e) {
                // A failure to open the location is only printed; the table is left as it was.
                e.printStackTrace();
            }
            return null;
        }

        public Object getCellEditorValue() {
            return null;
        }
    }


    /**
     * renderer for the check box column.
     *
     */
    private class CheckBoxRenderer extends JCheckBox implements
        TableCellRenderer {
        public CheckBoxRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
            // Painting also copies column 0 into selectedRows, so the array follows the model
            // values after edits and after select or deselect all.
            if (value != null) {
                setSelected(((Boolean) value).booleanValue());
                selectedRows[row] = ((Boolean) value).booleanValue();
            }
            return this;
        }
    }

    /**
     * Editor fot the check box colum.
     *
     *
     */
    private class CheckBoxEditor extends DefaultCellEditor {
        JCheckBox check;

        public CheckBoxEditor(JCheckBox checkBox) {
            super(checkBox);
            check = checkBox;
        }

        public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column) {

            // Sets the check box from the model's current column 0 value and records that value in
            // selectedRows before the edit starts.
            if (selectedRows != null) {
                if (((Boolean) table.getValueAt(row, 0)).booleanValue()) {
                    check.setSelected(true);
                    selectedRows[row] = true;
                } else {
                    check.setSelected(false);
                    selectedRows[row] = false;
                }
            }
            return check;
        }

    }


    /**
     * Centres the text of the serial number and name columns.
     */
    private class MyCellRenderer extends DefaultTableCellRenderer {
        MyCellRenderer() {
            super();
            setHorizontalAlignment(SwingConstants.CENTER);
        }
    }

    /**
     * button renderer for more details column.
     *
     *
     */
    private class ButtonCellRenderer extends JButton implements TableCellRenderer {
        public Component getTableCellRendererComponent(final JTable table,
            Object value, boolean isSelected,
            boolean hasFocus, int row, int col) {
            // The icon is applied only if init loaded it.
            if (icoMoreDetails != null) {
                setHorizontalAlignment(JButton.CENTER);
                setIcon(icoMoreDetails);
            }
            return this;
        }
    }

    /**
     * cell editor for the more details column.
     *
     *
     */
    private class ButtonCellEditor extends AbstractCellEditor implements TableCellEditor {
        JButton button;
        boolean removeClicked = false;

        public ButtonCellEditor() {
            // One button serves every row; the row it belongs to is set each time an edit starts.
            button = new JButton();
            button.setFocusPainted(false);
            if (icoMoreDetails != null) {
                button.setIcon(icoMoreDetails);
            }
            button.setMinimumSize(new Dimension(5, 10));
            button.setMaximumSize(new Dimension(5, 10));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    // The row comes from the button's name, set when the edit started. For
                    // example, a click on row 4 gives the name "4" and so report index 4.
                    int row = Integer.valueOf(button.getName()).intValue();
                    ReportDetailsTableModel model =
                        (ReportDetailsTableModel)
                        reportDetailsTable.getModel();
                    Report rep = reports.getReportByIndex(row);
                    // Opens the detail dialog for that report. stopCellEditing then ends the edit
                    // so the cell goes back to its renderer.
                    MoreDetailsDialogForReport mdt = new MoreDetailsDialogForReport(rep);
                    try {
                        mdt.display();
                    } catch (final Exception ex3) {
                        ex3.printStackTrace();
                    }
                    stopCellEditing();
                }
            });
        }

        public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int r,
            int c) {
            // the row index is carried in the button name for the action listener
            button.setName(r + "");
            return button;
        }

        public Object getCellEditorValue() {
            // JTable passes this value to setValueAt when the edit stops, so the model cell for
            // this column then holds the button.
            return button;
        }
    }

    /**
     * Table model for report type table.
     *
     */
    private static class ReportDetailsTableModel extends AbstractTableModel {
        /**
         * Column headers and field order are static: they are built once from properties and
         * shared by every model.
         */
        private static String[] columnNames = null;
        private ArrayList<Object[]> data = null;
        private int type;
        boolean[] deadLinks = null;
        private static int[] columnOrder = null;
        static {
            // Reads comma-separated names and a field order from properties and puts the selection
            // column in front. For example, names "No,Name" become ",No,Name", which splits into
            // an empty header at index 0 followed by No and Name.
            String preFixColName = "TABLE_COL_FOR_REPORT_MGR";
            String columnStr = CGHUtil.getProperty(preFixColName);
            //add the selection column in the front
            columnStr = "," + columnStr;
            String[] colNames = columnStr.split(",");
            String preFixKey = "COL_ORDER_FOR_REPORT_MGR";
            String columnOrderStrings = CGHUtil.getProperty(preFixKey);
            //add the selection column in the front
            columnOrderStrings = "0," + columnOrderStrings;
            String[] tempStrings = columnOrderStrings.split(",");
            columnOrder = new int[tempStrings.length];
            columnNames = new String[tempStrings.length];
            //Assign the column ordering. 
            for (int i = 0; i < tempStrings.length; i++) {
                columnOrder[i] = Integer.valueOf(tempStrings[i]).intValue();
                columnNames[i] = colNames[columnOrder[i]];
            }
        }

        /**
         * The rows are filled at once from the static reports, so these must be loaded before the
         * model is built.
         */
        public ReportDetailsTableModel(int t) {
            super();
            data = new ArrayList<Object[]>();
            type = t;
            updateData();
        }

        /**
         * @param colName
         * @return
         */
        public int getColumnPosition(final String colName) {
            // Matching ignores case; the result is -1 when no header matches.
            for (int i = 0; i < columnNames.length; i++) {
                if (colName.equalsIgnoreCase(columnNames[i])) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Rebuilds every row from the current reports: the values are placed in the configured
         * field order, and each location is checked on disk to set the dead link flags.
         */
        private void updateData() {
            data.clear();
            ArrayList reportList = reports != null ? reports.getReportList() : null;
            int colOrder[] = columnOrder;
            if (reportList != null) {

                deadLinks = new boolean[reportList.size()];
                for (int i = 0; i < reportList.size(); i++) {
                    Object[] rowData = new Object[colOrder.length];
                    Report r = (Report) reportList.get(i);
                    for (int j = 0; j < colOrder.length; j++) {
                        // colOrder[j] is the field id for view column j, so the row values line up
                        // with the headers.
                        rowData[j] = getColValue(r, i, colOrder[j]);
                    }
                    String folderName = r.getLocation();
                    if (Util.isLinux || Util.isMacOS) {
                        folderName = folderName.replaceAll("\\\\", File.separator);
                    }
                    File reportFile = new File(folderName);
                    // A location that does not exist, after separator conversion, marks the row as
                    // a dead link.
                    if (!reportFile.exists()) {
                        deadLinks[i] = true;
                    }
                    data.add(rowData);
                }
            }
            // Tells the table to redraw every row and recompute the row count.
            fireTableDataChanged();
        }

        /**
         * col is a field id, not a view position. For example, case 1 gives a 1-based serial: row
         * 4 gives 4 + 1 = 5, and only then is it turned into the text "5".
         */
        private Object getColValue(Report r, int row, final int col) {
            switch (col) {
                case 0:
                    // A Boolean false makes the selection column start unticked and gives it
                    // Boolean as its column class.
                    return false;
                case 1:
                    return row + 1 + "";
                case 2:
                    return r.getReportName();
                case 3:
                    return r.getLocation();
                case 4:
                    return r.getAuditDetails().getCreationInfo().getDate();
                case 5:
                    return r.getAuditDetails().getCreationInfo().getLastActionBy();
                case 6:
                    return "More Details";
                default:
                    return "";

            }
        }

        public boolean[] getAllDeadLinks() {
            return deadLinks;
        }

        public ArrayList getData() {
            return data;
        }

        public String[] getAllColumnNames() {
            return columnNames;
        }

        public int[] getAllColumnOrder() {
            return columnOrder;
        }

        public int getRowCount() {
            if (data != null)
                return data.size();
            else
                return 0;
        }

        /**
         * Deletes the entry at the given index.
         * @param deleteRowIndex
         */
        public boolean deleteRow(int deleteRowIndex) {
            // Removes the entry at the same index from both the display rows and the shared report
            // list, so the two stay aligned. An index at or beyond the row count changes nothing
            // and returns false.
            if (deleteRowIndex < getRowCount()) {
                data.remove(deleteRowIndex);
                reports.getReportList().remove(deleteRowIndex);
                fireTableDataChanged();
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

        public Class getColumnClass(final int col) {
            // The class is taken from the first row's value, for example Boolean for the selection
            // column.
            return getValueAt(0, col).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            // The selection column can always be edited. Other columns are editable only if their
            // configured header is Location or More Details, ignoring case.
            if (col == 0)
                return true;
            String columnName = getColumnName(col);
            if (columnName.equalsIgnoreCase("Location") ||
                columnName.equalsIgnoreCase("More Details"))
                return true;
            else
                return false;
        }

        public Object getValueAt(final int row, final int col) {
            // row and col are view positions, which match the storage positions because the table
            // has no sorter and column reordering is off.
            return data.get(row)[col];
        }

        public void setValueAt(final Object value, final int row, final int col) {
            data.get(row)[col] = value;
        }

        public void setType(int t) {
            // Changing the type replaces the shared static reports before the rows are rebuilt
            // from them.
            type = t;
            reports = ReportManager.getInstance().getReportsOfType(type);
            updateData();
        }
    }
}
