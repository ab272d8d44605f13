/*
 * Shows the metrics that MetricSetUtility reports as deletable in a sortable three-column table
 * with a checkbox column, and deletes the checked ones after a confirmation. The inner table model
 * loads its rows when it is built, sorting them by name, and loads them again after each delete.
 * It also decides whether the Delete and Deselect All buttons are enabled, updating them whenever
 * a cell is written through setValueAt. The four buttons share one ActionListener that dispatches
 * on the action command string. Deletion matches each checked row's name against a freshly fetched
 * list and deletes by metric id, and the dialog then shows the reloaded list without closing.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.qccharttool.metricsevaluation.MetricEntity;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Dialog listing the metrics that can be deleted from the database and deleting the selected ones.
 */
public class DeleteMetricDialog extends CGHDialog implements ActionListener {

    private static final Logger objLogger = Logger.getLogger(DeleteMetricDialog.class.getName());
    private JTable addExistingMetricTable;
    private AddExistingMetricsTableModel tableModel;
    private JScrollPane addExistingMetricScrollPane;
    /**
     * The buttons are created as field initializers so they exist before the table model is built,
     * because the model's first load already enables and disables them.
     */
    JButton deleteMButton = new JButton("Delete");
    JButton selectAllButton = new JButton("Select All");
    JButton deselectAllButton = new JButton("Deselect All");
    JButton cancelButton = new JButton("Close");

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
        // At present it is null as we want to use size calculated internally.
        return null;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace ws) {
        // no data to set in workspace
    }

    @Override
    public String setDialogTitle() {
        return "Delete Metrics";
    }

    @Override
    public void showDataInDialog(WorkSpace ws) {
    }

    @Override
    public void createUI(JPanel contentPane) {
        // load the dialog with appropriate panels.
        contentPane.add(getAddExistingMetricsPanel());

        // Let us close the dialog when Esc key is pressed
        final JRootPane rootPane = dlg.getRootPane();
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Esc work whichever child has focus, including
        // the table, and the mapped action closes the dialog the same way the Close button does.
        final InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        final ActionMap aMap = rootPane.getActionMap();
        aMap.put("escape", new AbstractAction() {
            private static final long serialVersionUID = 2049104871993479187L;

            public void actionPerformed(ActionEvent e) {
                close();
            }
        });

    }

    /**
     * Gets existing metrics addition panel.
     * 
     * @return JPanel Existing metrics addition panel
     */
    private JPanel getAddExistingMetricsPanel() {
        final JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 30, 10));
        final Box tempBox = Box.createVerticalBox();

        mainPanel.setBorder(BorderFactory.createTitledBorder("Available Metrics which can be removed from database"));

        this.addExistingMetricTable = new JTable();
        // The row sorter only reorders the view. The button handlers index tableModel directly, so
        // they always work in model row order, whatever order the user has sorted the table into.
        this.addExistingMetricTable.setAutoCreateRowSorter(true);
        // Building the model runs the first database load, which also sets the starting enable
        // state of Delete, Deselect All and Select All.
        this.tableModel = new AddExistingMetricsTableModel();
        this.addExistingMetricTable.setModel(this.tableModel);
        this.addExistingMetricTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        this.addExistingMetricScrollPane = new JScrollPane(this.addExistingMetricTable);

        CGHUtil.setHeaderRendererForTable(this.addExistingMetricTable, true);
        this.addExistingMetricScrollPane.setViewportView(this.addExistingMetricTable);

        // Set the column width for Selection column
        final TableColumn col = this.addExistingMetricTable.getColumnModel().getColumn(0);
        // Column 0 holds the Boolean check flag. Fixing its minimum, maximum and preferred width
        // at 30 keeps AUTO_RESIZE_ALL_COLUMNS from widening it.
        col.setMinWidth(30);
        col.setMaxWidth(30);
        col.setPreferredWidth(30);
        tempBox.add(this.addExistingMetricScrollPane);

        // Add blank space
        tempBox.add(Box.createVerticalStrut(20));

        // Action buttons
        final Box buttonBox = Box.createHorizontalBox();
        // The command strings set here are the ones actionPerformed compares against, so each pair
        // must change together.
        this.deleteMButton.setActionCommand("Delete");
        this.deleteMButton.setMnemonic(KeyEvent.VK_D);
        this.deleteMButton.addActionListener(this);
        buttonBox.add(this.deleteMButton);

        buttonBox.add(Box.createHorizontalStrut(20));

        this.selectAllButton.setActionCommand("SelectAll");
        this.selectAllButton.setMnemonic(KeyEvent.VK_A);
        this.selectAllButton.addActionListener(this);
        buttonBox.add(this.selectAllButton);

        buttonBox.add(Box.createHorizontalStrut(20));

        this.deselectAllButton.setActionCommand("DeselectAll");
        this.deselectAllButton.setMnemonic(KeyEvent.VK_S);
        this.deselectAllButton.addActionListener(this);
        buttonBox.add(this.deselectAllButton);

        buttonBox.add(Box.createHorizontalStrut(20));

        this.cancelButton.setActionCommand("Cancel");
        this.cancelButton.setMnemonic(KeyEvent.VK_C);
        this.cancelButton.addActionListener(this);
        buttonBox.add(this.cancelButton);

        tempBox.add(buttonBox);
        mainPanel.add(tempBox);

        return mainPanel;
    }

    /**
     * This is the header renderer for the existing metrics panel.
     */
    static class RowHeaderRenderer extends JLabel implements ListCellRenderer {

        private static final long serialVersionUID = -5970755026164606511L;

        /**
         * Takes its font from the given table's header, so the table must have a header. The one
         * label instance is reused for every cell it renders.
         */
        RowHeaderRenderer(final JTable table) {
            final JTableHeader header = table.getTableHeader();
            setOpaque(true);
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            setHorizontalAlignment(CENTER);
            setForeground(Color.BLACK);
            setBackground(new Color(200, 200, 200));
            setFont(header.getFont());
            setSize(0, 5);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // A null value is shown as a blank cell rather than the text "null".
            setText((value == null) ? "" : value.toString());
            return this;
        }

    }

    /**
     * Table model holding the deletable metrics with a selection column.
     */
    class AddExistingMetricsTableModel extends DefaultTableModel {

        private static final long serialVersionUID = 6502413398447651747L;
        /**
         * Rows of {Boolean checked, String name, String expression}. The array is null until the
         * first load, and getRowCount reports zero rows while it is null.
         */
        Object[][] data = null;
        String[] columnNames = null;

        /**
         * Row labels "0" to "n-1", rebuilt on each load.
         */
        private String[] headers = null;

        /**
         * Constructor.
         */
        AddExistingMetricsTableModel() {
            // Column names must be loaded first, because reloadTable sizes each row from
            // columnNames.length.
            loadColumnNames();
            reloadTable();

            // Sorts rows by metric name in column 1 with String.compareTo, which is
            // case-sensitive, so "Zeta" sorts before "alpha". Only this constructor sorts; a
            // reload after a delete keeps the order the utility returns.
            Arrays.sort(this.data, new Comparator<Object[]>() {
                public int compare(Object[] obj1, Object[] obj2) {
                    String name1 = (String) obj1[1];
                    String name2 = (String) obj2[1];
                    return name1.compareTo(name2);
                }
            });
        }

        /**
         * This method is for loading column names.
         */
        private void loadColumnNames() {
            int nColumnCount = 3;
            this.columnNames = new String[nColumnCount];

            this.columnNames[0] = "";
            this.columnNames[1] = "Metric Name";
            this.columnNames[2] = "Expression";

        }

        /**
         * Rebuilds the data array from the deletable metrics: each row is {FALSE, name,
         * expression}. A null list is treated as empty. Every load starts with nothing selected,
         * so Delete and Deselect All are disabled; Select All is disabled when there are no rows.
         * On a CGHException the previous data array is kept, or an empty one is used if there was
         * none.
         */
        private void reloadTable() {
            MetricSetUtility utility = new MetricSetUtility();
            try {
                List<MetricEntity> metricsList = utility.getListOfDeletableMetrics();
                if (metricsList == null) {
                    metricsList = new ArrayList<MetricEntity>();
                }
                final int nRowCount = metricsList.size();
                if (nRowCount == 0) {
                    // Select All is only ever disabled here; a later load that finds rows does not
                    // enable it again.
                    selectAllButton.setEnabled(false);
                }
                deleteMButton.setEnabled(false);
                deselectAllButton.setEnabled(false);
                this.headers = new String[nRowCount];

                for (int i = 0; i < nRowCount; i++) {

                    Integer n = i;
                    this.headers[i] = n.toString();
                }

                if (this.headers != null) {
                    // Each row gets columnNames.length cells, which is three.
                    this.data = new Object[nRowCount][this.columnNames.length];
                    for (int i = 0; i < metricsList.size(); i++) {
                        MetricEntity metric = metricsList.get(i);
                        this.data[i][0] = Boolean.FALSE;
                        this.data[i][1] = metric.getMetricName();
                        this.data[i][2] = metric.getExpression();
                    }
                }

            } catch (CGHException e) {
                objLogger.error("Error Populating table of deletable metrics.", e);
                if (this.data == null) {
                    clearTable();
                }
            }

        }

        public void clearTable() {
            // Gives zero rows but keeps the column count, so the three headers still show.
            this.data = new Object[0][this.columnNames.length];
        }

        public boolean isCellEditable(final int row, final int col) {

            // Only the check column is editable, so the name and expression cannot be changed from
            // the table.
            if (col == 0) {
                return true;
            }
            return false;
        }

        public int getColumnCount() {
            return this.columnNames.length;
        }

        public int getRowCount() {
            if (this.data == null) {
                return 0;
            }
            return this.data.length;
        }

        /**
         * Writes outside the table are silently ignored. This override does not fire a cell event,
         * so the bulk select handlers call fireTableDataChanged after their loops.
         */
        public void setValueAt(final Object val, final int row, final int col) {
            if ((getRowCount() > row) && (getColumnCount() > col)) {
                this.data[row][col] = val;
                // Every in-range write recomputes button state, including each row written during
                // Select All or Deselect All.
                refreshButtonState();
            }
        }

        /**
         * Enables Delete and Deselect All as soon as any row is checked. When no row is checked,
         * only Delete is disabled and Deselect All keeps its current state.
         */
        private void refreshButtonState() {
            int rows = getRowCount();
            if (rows > 0) {
                for (int i = 0; i < rows; i++) {
                    // The cast assumes column 0 holds a Boolean, which holds for every row that
                    // reloadTable builds.
                    if ((Boolean) getValueAt(i, 0)) {
                        deleteMButton.setEnabled(true);
                        deselectAllButton.setEnabled(true);
                        return;
                    }
                }

                deleteMButton.setEnabled(false);
            }
            deleteMButton.setEnabled(false);
        }

        /**
         * An out-of-range cell returns an empty string instead of throwing.
         */
        public Object getValueAt(final int row, final int col) {
            if ((getRowCount() > row) && (getColumnCount() > col)) {
                return this.data[row][col];
            }
            return "";
        }

        public String getColumnName(final int col) {
            // Asking for a column past the last one returns null rather than throwing.
            if (col >= this.columnNames.length) {
                return null;
            }
            return this.columnNames[col];
        }

        public Class<? extends Object> getColumnClass(final int column) {
            // no rows to derive the column type from
            if (this.data == null || this.data.length == 0) {
                return Object.class;
            }
            // The class comes from the first row, so column 0 reports Boolean and JTable draws it
            // as a checkbox. With no rows, every column reports Object.
            return this.data[0][column].getClass();
        }

    }

    /**
     * This method is to handle all button actions in this dialog.
     * 
     * @param e
     *            ActionEvent
     */
    public void actionPerformed(final ActionEvent e) {

        // A command that matches none of the four strings is ignored.
        if (e.getActionCommand().equals("Delete")) {
            onButtonClickedDeleteExisting();
        } else if (e.getActionCommand().equals("SelectAll")) {
            onButtonClickedSelectAllExisting();
        } else if (e.getActionCommand().equals("DeselectAll")) {
            onButtonClickedDeselectAllExisting();
        } else if (e.getActionCommand().equals("Cancel")) {
            onButtonClickedCancelExisting();
        }
    }

    /**
     * This method will be called when cancel button is pressed. It will close this dialog.
     */
    private void onButtonClickedCancelExisting() {
        close();
    }

    /**
     * This method will be called when deselect all button is pressed.
     */
    private void onButtonClickedDeselectAllExisting() {
        // With zero rows nothing changes. The explicit disables after the loop set the final
        // state, whatever the per-row refreshes left behind.
        int rows = this.tableModel.getRowCount();
        if (rows > 0) {
            for (int i = 0; i < rows; i++) {
                this.tableModel.setValueAt(Boolean.FALSE, i, 0);
            }
            ((AbstractTableModel) this.addExistingMetricTable.getModel()).fireTableDataChanged();
            deselectAllButton.setEnabled(false);
            deleteMButton.setEnabled(false);
        }
    }

    /**
     * This method will be called when select all button is pressed.
     */
    private void onButtonClickedSelectAllExisting() {
        // Each setValueAt already enables both buttons on the first checked row; the repaint is
        // needed because setValueAt fires no event.
        int rows = this.tableModel.getRowCount();
        if (rows > 0) {
            for (int i = 0; i < rows; i++) {
                this.tableModel.setValueAt(Boolean.TRUE, i, 0);
            }
            ((AbstractTableModel) this.addExistingMetricTable.getModel()).fireTableDataChanged();
            deselectAllButton.setEnabled(true);
            deleteMButton.setEnabled(true);
        }
    }

    /**
     * This method will be called when Delete button is pressed. It will remove all Metrics selected.
     */
    private void onButtonClickedDeleteExisting() {
        int result = 0;
        // The warning text is looked up by message id. Any answer other than Yes, including
        // closing the prompt, returns with nothing deleted.
        result = JOptionPane.showConfirmDialog(null, CGHMessages.getMessage(31342), "Warning",
                JOptionPane.YES_NO_OPTION);
        if (result != JOptionPane.YES_OPTION) {
            return;
        }
        int rows = this.tableModel.getRowCount();
        for (int i = 0; i < rows; i++) {
            if ((Boolean) this.tableModel.getValueAt(i, 0)) {
                String metricname = (String) this.tableModel.getValueAt(i, 1);

                // For each checked row, the deletable list is fetched again and every metric whose
                // name equals the row's name is deleted by id. For example, checked rows "A" and
                // "B" cause two fetches and two deletes, and two metrics both named "A" are both
                // removed.
                MetricSetUtility utility = new MetricSetUtility();
                getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
                    List<MetricEntity> metricsList = utility.getListOfDeletableMetrics();

                    for (int j = 0; j < metricsList.size(); j++) {
                        MetricEntity metric = metricsList.get(j);
                        if (metric.getMetricName().equals(metricname)) {
                            utility.deleteMetric(metric.getMetricId());
                            deleteMButton.setEnabled(false);
                        }
                    }

                } catch (NumberFormatException e) {
                    objLogger.error(new CGHException(1000, e));
                } catch (CGHException e) {
                    objLogger.error("Error deleting Metric.", e);

                }
                // The wait cursor is set and cleared around each checked row rather than once for
                // the whole delete.
                getPane().setCursor(Cursor.getDefaultCursor());
            }
        }

        // The reload rebuilds every row with its flag false and disables Delete and Deselect All.
        // fireTableDataChanged then makes the JTable read the new row count.
        this.tableModel.reloadTable();
        this.tableModel.fireTableDataChanged();
        this.addExistingMetricScrollPane.revalidate();
        this.addExistingMetricTable.updateUI();
    }

}
