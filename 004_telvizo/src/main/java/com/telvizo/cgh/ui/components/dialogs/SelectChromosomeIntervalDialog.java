/*
 * Shows a modal table editor over a ChrIntervals list passed in by the caller. The dialog keeps
 * that same reference, so every add, insert, delete and cell edit changes the caller's object
 * directly. ChrIntervalTableModel reads and writes rows straight from tmpChrIntervals, and each
 * button handler changes the list and then fires fireTableDataChanged so the table redraws. The
 * chromosome column is edited through a combo box filled from the current WorkSpace build. When
 * that edit stops, the row's start and stop are reset to the chromosome's bounds from GenomeBuild.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.ChrInterval;
import com.telvizo.cgh.ui.components.graphicComponents.ChrIntervals;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Displays the Select Chromosome Interval dialog.
 * 
 */
public class SelectChromosomeIntervalDialog extends javax.swing.JDialog {

    // Attributes
    private static final long serialVersionUID = 1L;
    /**
     * Failed chromosome-list or bounds lookups are logged here at fatal level; apart from that
     * they are ignored.
     */
    private static Logger objLogger = Logger.getLogger(SelectChromosomeIntervalDialog.class.getName());
    private JTable table;
    private ChrIntervals tmpChrIntervals;

    /**
     * Constructor
     */
    public SelectChromosomeIntervalDialog(JDialog parent, ChrIntervals ptmpChrIntervals) {
        super(parent);
        setLocationRelativeTo(parent);
        // Stored before initGUI runs, because the table model and all the button handlers read
        // this field.
        tmpChrIntervals = ptmpChrIntervals;
        initGUI(this.getContentPane());
        setTitle("Select Chromosome Intervals");
        setSize(500, 200);
        setModal(true);
    }

    /**
     * Configures the panel user interface
     * 
     * @param container
     */
    private void initGUI(Container container) {
        // The table cell gets weightx 15.0 and the button panel 1.0, so extra width is split 15 to
        // 1. For example, 160 spare pixels give 150 to the table and 10 to the buttons.
        container.setLayout(new GridBagLayout());
        // The model reads rows live from tmpChrIntervals, so the event fired next just makes the
        // table show the list as it is now.
        table = this.createTable();
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();

        // Configure the table panel
        container.add(new JScrollPane(table), getConstraints(0, 0, 1, 1, 15.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(10, 10, 10, 5), 0, 0));
        // Configure the button panel
        container.add(createButtonPanel(), getConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(10, 5, 13, 10), 0, 0));
    }

    /**
     * Creates the button panel
     * 
     * @return JPanel
     */
    private JPanel createButtonPanel() {
        // Four rows of equal height, one per button.
        JPanel buttonPanel = new JPanel(new GridLayout(4, 1, 5, 5));
        JButton addButton = new JButton("Add");
        buttonPanel.add(addButton);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Appends an interval built by ChrInterval's no-argument constructor at the end of
                // the list.
                tmpChrIntervals.add(new ChrInterval());
                ((AbstractTableModel) table.getModel()).fireTableDataChanged();
            }
        });

        JButton insertButton = new JButton("Insert");
        buttonPanel.add(insertButton);
        insertButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // With no row selected getSelectedRow returns -1, and nothing is inserted.
                int indice = table.getSelectedRow();
                if (indice < 0) {
                    return;
                }
                ChrInterval selectedChrInterval = tmpChrIntervals.get(indice);
                // Inserts a copy of the selected row's name, start and stop with position indice +
                // 1, so it lands directly below. For example, selecting row 2 places the copy at
                // position 3.
                tmpChrIntervals.add(new ChrInterval(selectedChrInterval.getChrName(), selectedChrInterval.getStart(),
                        selectedChrInterval.getStop()), indice + 1);
                ((AbstractTableModel) table.getModel()).fireTableDataChanged();
            }
        });

        JButton deleteButton = new JButton("Delete");
        buttonPanel.add(deleteButton);
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                int[] indexes = table.getSelectedRows();
                if (indexes.length < 0) {
                    return;// do nothing
                }
                // Removes rows from the highest selected index down. For example, with rows 1 and
                // 3 selected, removing 1 first would move the old row 3 to index 2 if the list
                // shifts later rows up. Going downward removes 3 and then 1.
                for (int i = indexes.length - 1; i >= 0; i--) {
                    int idx = indexes[i];
                    tmpChrIntervals.removeIntervalAt(idx);
                }
                ((AbstractTableModel) table.getModel()).fireTableDataChanged();
            }
        });

        JButton closeButton = new JButton("Close");
        buttonPanel.add(closeButton);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Only disposes. The edits are already in the caller's ChrIntervals, so nothing
                // needs copying back.
                table.updateUI();
                dispose();
            }
        });
        return buttonPanel;
    }

    /**
     * Creates the table that will be displayed in the panel
     * 
     * @return Table
     */
    private JTable createTable() {

        // Create the table and set a custom model to point to the actual array
        JTable partTable = new JTable(new ChrIntervalTableModel());
        TableColumn column = null;

        // Configure each column
        column = partTable.getColumnModel().getColumn(0);
        // Column 0 gets a combo box editor listing the build's chromosomes. Columns 1 and 2 keep
        // JTable's default text editor, because the model reports String as their class.
        setupChrSelectionColumn(column);

        // Set column renderer. JUst for Chromosome cell
        DefaultTableCellRenderer defaultTableCellRenderer = new DefaultTableCellRenderer();
        defaultTableCellRenderer.setToolTipText("Click to select the chromosome");
        // This renderer only adds a tooltip; the cell text still comes from the model value.
        partTable.getColumnModel().getColumn(0).setCellRenderer(defaultTableCellRenderer);

        // Do not allow reordering of the columns
        partTable.getTableHeader().setReorderingAllowed(false);

        // Return the configured table
        return partTable;
    }

    /**
     * Sets up the chromosome selection drop-down box
     * 
     * @param column
     */
    private void setupChrSelectionColumn(TableColumn column) {
        // Gets the chromosome list
        String[] allChromosome = null;
        // If the lookup fails the combo box stays empty, but the column still uses it as its
        // editor.
        JComboBox comboBox = new JComboBox();
        try {
            allChromosome = GenomeBuild.getAllChromosomes(WorkSpace.getInstance().getBuidName());
        } catch (CGHException exception) {
            objLogger.fatal(new CGHException(1001, exception).toString());
            exception.printStackTrace();
        } catch (IncompleteImportException exception) {
            objLogger.fatal(exception.toString());
        }

        if (null != allChromosome)
            for (int i = 0; i < allChromosome.length; i++) {
                comboBox.addItem(allChromosome[i]);
            }

        // Adds the list to the drop down column
        column.setCellEditor(new DefaultCellEditor(comboBox) {
        });
        // Runs when a chromosome edit is committed. It takes the table's selected row and
        // overwrites that interval's start and stop with the chromosome's minimum start and
        // maximum stop for the current build, cast to int. Values typed earlier into those cells
        // are lost, while cancelling the edit leaves them alone.
        column.getCellEditor().addCellEditorListener(new CellEditorListener() {
            public void editingCanceled(ChangeEvent e) {
                // do nothing
            }

            public void editingStopped(ChangeEvent e) {
                // over write start/stop
                int indice = table.getSelectedRow();
                // With no selected row there is no interval to reset.
                if (indice == -1)
                    return;
                ChrInterval selectedChrInterval = tmpChrIntervals.get(indice);
                String buildName = WorkSpace.getInstance().getBuidName();
                try {

                    // The bounds are looked up for the chromosome name the interval holds when
                    // editing stops. If the first lookup throws, both values stay unchanged; if
                    // only the second throws, start has already been updated.
                    selectedChrInterval.setStart((int) GenomeBuild.getChrMinStart(buildName, selectedChrInterval
                            .getChrName()));
                    selectedChrInterval.setStop((int) GenomeBuild.getChrMaxStop(buildName, selectedChrInterval
                            .getChrName()));
                } catch (CGHException exception) {
                    objLogger.fatal(new CGHException(1001, exception).toString());
                    exception.printStackTrace();
                } catch (IncompleteImportException exception) {
                    objLogger.fatal(exception.toString());
                }
            }
        });
    }

    /**
     * Utility method to create a grid bag constraints with the given parameters
     * 
     * @param gridX
     * @param gridY
     * @param gridW
     * @param gridH
     * @param weightX
     * @param weightY
     * @param anchor
     * @param fill
     * @param insets
     * @param padX
     * @param padY
     * @return GridBagConstraints
     */

    protected GridBagConstraints getConstraints(int gridX, int gridY, int gridW, int gridH, double weightX,
            double weightY, int anchor, int fill, Insets insets, int padX, int padY) {
        // Passes the arguments straight to the full GridBagConstraints constructor.
        return new GridBagConstraints(gridX, gridY, gridW, gridH, weightX, weightY, anchor, fill, insets, padX, padY);
    }

    /**
     * Table model backed by the chromosome intervals edited in this dialog.
     * 
     */
    private class ChrIntervalTableModel extends AbstractTableModel {

        /**
         * Three columns (chromosome name, start and stop), matching the cases in getValueAt,
         * setValueAt and getColumnName.
         */
        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            // The row count follows the list size on every call, so handlers only need to fire a
            // data-changed event after changing the list.
            return tmpChrIntervals.size();
        }

        public Class getColumnClass(int columnIndex) {
            // Every column reports String, so JTable edits start and stop as text and setValueAt
            // parses them back.
            return "".getClass();
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // All cells are editable, including the chromosome column, whose editor is the combo
            // box.
            return true;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            ChrInterval chrInterval = tmpChrIntervals.get(rowIndex);
            switch (columnIndex) {
            case 0:
                return chrInterval.getChrName();
            case 1:
                return chrInterval.getStart();
            case 2:
                return chrInterval.getStop();
            default:
                return "";
            }
        }

        /**
         * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

            // Make sure we have data to set
            if (tmpChrIntervals == null || tmpChrIntervals.size() <= rowIndex || aValue == null) {
                // A null list, a row past the end or a null value is ignored, so an edit that
                // arrives after its row was deleted changes nothing.
                return;
            }

            ChrInterval chrInterval = tmpChrIntervals.get(rowIndex);
            switch (columnIndex) {
            case 0:
                String chrName = aValue.toString();
                chrInterval.setChrName(chrName);
                // Keeps name and number in step on every edit by storing one less than the number
                // PlotUtil returns for the name.
                chrInterval.setChrNo(PlotUtil.getChromosomeNumber(chrName) - 1);
                break;
            case 1:
                // Start and stop text must parse as an int. Column indexes above 2 match no case
                // and change nothing.
                chrInterval.setStart(Integer.parseInt(aValue.toString()));
                break;
            case 2:
                chrInterval.setStop(Integer.parseInt(aValue.toString()));
                break;
            }
        }

        /**
         * Header names are fixed text, and any other index gets an empty name.
         */
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
            case 0:
                return "Chromosome Name";
            case 1:
                return "start";
            case 2:
                return "stop";
            default:
                return "";
            }
        }
    }
}
