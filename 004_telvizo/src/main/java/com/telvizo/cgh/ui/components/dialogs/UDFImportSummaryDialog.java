/*
 * Shows a read-only summary table built from the String[][] stored under UDF_IMPORT_SUMMARY, with
 * an information text below it and a button that closes the dialog. The data is read once in
 * createUI, not in showDataInDialog. Every column reports String as its class, so one colouring
 * renderer handles all cells; it paints the first two columns red when the second column holds
 * "0". The first column shows only the file name of each stored path.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Dialog to display information about the import files.
 */
public class UDFImportSummaryDialog extends CGHDialog {

    @Override
    public Dimension getDialogSize() {
        return new Dimension(500, 400);
    }

    @Override
    public String setDialogTitle() {
        return "UDF Import Summary";
    }

    @Override
    public void dialogClosing() {}

    @Override
    public void dialogClosed() {}

    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void setDataInWorkSpace(final WorkSpace rataSource) {}

    @Override
    public void showDataInDialog(final WorkSpace rataSource) {         
    }

    @Override
    public void createUI(final JPanel panelForUI) {
        
        panelForUI.setLayout(null);

        final WorkSpace wsp = WorkSpace.getInstance();
        // Each row must hold at least three entries, because the model reads columns 0 to 2.
        String[][] workspaceData = (String[][]) wsp.get(CGHWorkspaceKeys.UDF_IMPORT_SUMMARY);

        // With no summary stored, the table shows headers and zero rows.
        if (workspaceData ==null)
            workspaceData = new String[0][0];

        /* Information description panel */
        final JTextArea description = new JTextArea(5, 10);
        description.setLineWrap(true);
        description.setEditable(false);
        // Gives the information text a pale yellow background.
        description.setBackground(new Color(255, 255, 225));
        description.setText(CGHMessages.getMessage(10095));

        /* Default button */
        final JButton  defaultButton = new JButton();
        setDefaultButton(defaultButton);

        /* Close button */
        final JButton closeButton2 = new JButton();
        // Alt+O and Alt+C act as keyboard shortcuts for the two buttons.
        defaultButton.setMnemonic('o');
        closeButton2.setMnemonic('c');

        defaultButton.setText(this.getLiteral(5122));
        defaultButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                close();
            }
        });


        final JTable jTable = new JTable();
        jTable.setModel(new MyTableModel(workspaceData));
        
        final JScrollPane logScrollPane = new JScrollPane(jTable);
        logScrollPane.setVisible(true);

        panelForUI.setLayout(new GridBagLayout());


        final TableColumnModel columnModel = jTable.getColumnModel();
        final int count = jTable.getColumnCount();

        /*
         * Format the first two columns in red if the value of the second column is 0.
         */ 

        jTable.setDefaultRenderer(jTable.getColumnClass(0), new ColoredCellRenderer());
        // getColumnClass returns String for every column, so this call replaces the renderer
        // registered just above and covers all columns; the renderer itself limits the red to
        // columns 0 and 1.
        jTable.setDefaultRenderer(jTable.getColumnClass(1), new ColoredCellRenderer());

        // Each of the three columns gets the shared header style and a minimum width of 100, so
        // the table is at least 300 wide.
        for (int i = 0; i < count; i++) {
            final TableColumn col = columnModel.getColumn(i);
            col.sizeWidthToFit();
            col.setHeaderRenderer(new CGHHeaderRenderer(false));
            col.setMinWidth(100);
        }

        // Only the table grows when the dialog is resized; the text and the button keep their
        // preferred sizes.
        panelForUI.add(logScrollPane, getConstraints(0, 0, 4, 1, 1.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets
                (10, 10, 5, 10), 0, 0));
        panelForUI.add(description, getConstraints(0, 1, 4, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 12, 5, 12),
                0, 0));
        panelForUI.add(defaultButton, getConstraints(1, 2, 3, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 10,
                12), 0, 0));

        closeButton2.setMnemonic('c');
        closeButton2.setText(CGHMessages.getMessage(5009));
        closeButton2.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                close();
            }
        });
    }

    /**
     * DefaultTableCellRenderer reuses one label for every cell, so the else branch must reset the
     * colour to black; otherwise red would carry over to later cells.
     */
    static class ColoredCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 4646733998493511779L;

        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final
                int row, final int column) {
            final JLabel c = (JLabel) super.getTableCellRendererComponent(table,
                    value,
                    isSelected,
                    hasFocus,
                    row,
                    column);
            /*
             * Columns 0 and 1 are red when the value of column 1 is "0"
             */                 
            if ((column == 0 || column == 1) && null != value && "0".equals(table.getValueAt(row, 1))) {
                // For example, a row {"/d/a.txt", "0", "x"} paints its first two cells red, while
                // a row with "12" in column 1 stays black. The comparison is against the string
                // "0", not a number.
                c.setForeground(Color.RED);                
            } else {
                c.setForeground(Color.BLACK);
            }
            return c;
        }
    }

    /**
     * A read-only model fixed at construction. Because listeners are never stored, the table never
     * receives change events, and the data cannot change afterwards.
     */
    static class MyTableModel implements TableModel {

        /**
         * The length of this array sets the column count to three.
         */
        String[] columnNames =
        {
                CGHMessages.getMessage(10096),
                CGHMessages.getMessage(10097),
                CGHMessages.getMessage(10098)};
        String[][] data = (String[][]) null;


        public MyTableModel(final String[][] data) {
            this.data = data;
        };

        public boolean isCellEditable(final int row, final int column) {
            return false;
        }

        /**
         * Column 0 cells must not be null. For example, "/home/u/run1.txt" becomes "run1.txt" when
         * the system separator is "/"; other columns are returned as stored.
         */
        public Object getValueAt(final int row, final int column) {

            // Ensure that the filename is just the filename and not preceded
            // by the complete path of the file
            if (column == 0) {
                final int lastSlash = data
                        [row]
                        [column]
                                .lastIndexOf(System.getProperty("file.separator"));
                String fileName = data[row][column];

                // When no separator is found, the stored value is shown unchanged.
                if (lastSlash > -1) {
                    fileName = data
                            [row]
                            [column]
                                    .substring(lastSlash + 1);
                }

                return fileName;

            } else {
                return data[row][column];
            }
        }

        public String getColumnName(final int column) {
            return columnNames[column];
        }

        public int getRowCount() {
            return data.length;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Always String.class; this is why table renderer lookup by class ends at
         * ColoredCellRenderer for every column.
         */
        public Class getColumnClass(final int param) {
            return new java.lang.String().getClass();
        }

        public void setValueAt(final Object param, final int row, final int column) {
        }

        public void addTableModelListener(final TableModelListener listener) {
        }

        public void removeTableModelListener(final TableModelListener listener) {
        }

    }

}
