/*
 * A modal dialog that edits the caller's ChrIntervals list directly, one table row per interval
 * with chromosome name, start and stop. The table model reads and writes that same list, so each
 * button handler changes the list first and then calls fireTableDataChanged to redraw. When a
 * chromosome is picked from the combo-box editor, that row's start and stop are reset to the
 * chromosome's minimum start and maximum stop for the current genome build. Edits are not
 * buffered, so the caller's list already holds every change when the dialog closes.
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

public class SelectChromosomeIntervalDialog extends JDialog {

  private static final long serialVersionUID = 1L;
  private JTable table;
  /**
   * The caller's list itself, not a copy; the table model, the buttons and the editor listener all
   * read and change it.
   */
  private ChrIntervals tmpChrIntervals;

  private static Logger objLogger = Logger.getLogger(SelectChromosomeIntervalDialog.class.getName());
  public SelectChromosomeIntervalDialog(JDialog dlg, ChrIntervals chrIntervals) {
    super(dlg);
    this.setLocationRelativeTo(dlg);
    tmpChrIntervals = chrIntervals;
    initGUI(getContentPane());
    setTitle("Select Chromosome Intervals");
    this.setSize(500, 200);
    // Being modal, setVisible(true) blocks the caller until Close disposes the dialog.
    this.setModal(true);
  }

  private void initGUI(Container contentPane) {
    contentPane.setLayout(new GridBagLayout());
    table = createTable();
    ((AbstractTableModel) table.getModel())
        .fireTableDataChanged();
    JScrollPane scrollPane = new JScrollPane(table);
    // The scroll pane's weightx of 15 against the button panel's 1 gives the table 15 of every 16
    // extra pixels of width.
    contentPane.add(
        scrollPane,
        getConstraints(0, 0, 1, 1, 15.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(10, 10, 10, 5), 0, 0));
    contentPane.add(
        createButtonPanel(),
        getConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(10, 5, 13, 10), 0, 0));
  }

  private JPanel createButtonPanel() {
    // One button per row in a single column, with 5-pixel gaps.
    JPanel buttonPanel = new JPanel(new GridLayout(4, 1, 5, 5));
    JButton addButton = new JButton("Add");
    buttonPanel.add(addButton);
    addButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Appends a default-constructed interval at the end, so it becomes the last row.
        tmpChrIntervals.add(new ChrInterval());
        ((AbstractTableModel) table.getModel())
            .fireTableDataChanged();
      }
    });
    JButton insertButton = new JButton("Insert");
    buttonPanel.add(insertButton);
    insertButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {

        // getSelectedRow returns -1 when nothing is selected, and Insert then does nothing.
        int selectedRow = table.getSelectedRow();
        if (selectedRow < 0)
          return;
        ChrInterval selectedChrInterval = tmpChrIntervals.get(selectedRow);
        // Copies the selected row's name, start and stop into a new interval placed right after
        // it, e.g. selecting row 2 puts the copy at index 3.
        tmpChrIntervals.add(new ChrInterval(selectedChrInterval.getChrName(),
            selectedChrInterval.getStart(), selectedChrInterval.getStop()),
            selectedRow + 1);

        ((AbstractTableModel) table.getModel())
            .fireTableDataChanged();
      }
    });
    JButton deleteButton = new JButton("Delete");
    buttonPanel.add(deleteButton);
    deleteButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        int[] rows = table.getSelectedRows();
        if (rows.length > 0) {
          // Removes from the highest index down, because getSelectedRows is ascending; with rows 1
          // and 3 selected, removing 1 first would shift the old row 3 to index 2 and delete the
          // wrong interval.
          for (int i = rows.length - 1; i >= 0; i--) {
            int row = rows[i];
            tmpChrIntervals.removeIntervalAt(row);
          }
          ((AbstractTableModel) table.getModel())
              .fireTableDataChanged();
        }
      }
    });
    JButton closeButton = new JButton("Close");
    buttonPanel.add(closeButton);
    closeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        table.updateUI();
        dispose();
      }
    });

    return buttonPanel;
  }

  private JTable createTable() {
    // Column 0 gets the chromosome combo editor and a tooltip renderer; reordering is disabled so
    // view column 0 stays the chromosome column these calls target.
    JTable table = new JTable(new ChrIntervalTableModel());
    TableColumn chrSelectionColumn = table.getColumnModel().getColumn(0);
    setupChrSelectionColumn(chrSelectionColumn);
    DefaultTableCellRenderer tableCellRenderer = new DefaultTableCellRenderer();
    tableCellRenderer.setToolTipText("Click to select the chromosome");
    table.getColumnModel().getColumn(0).setCellRenderer(tableCellRenderer);
    table.getTableHeader().setReorderingAllowed(false);
    return table;
  }

  /**
   * Fills the combo with the current build's chromosome names; if the lookup throws, it logs and
   * the combo stays empty, leaving nothing to pick.
   */
  private void setupChrSelectionColumn(TableColumn column) {
    String[] chrNames = null;
    final JComboBox cBox = new JComboBox();
    try {
      chrNames = GenomeBuild.getAllChromosomes(WorkSpace.getInstance()
          .getBuidName());
    } catch (Exception e) {
		objLogger.fatal(new CGHException(1001, e).toString());
      e.printStackTrace();
    }
    if (null != chrNames) {

      for (int i = 0; i < chrNames.length; i++) {
        cBox.addItem(chrNames[i]);
      }
    }

    column.setCellEditor(new DefaultCellEditor(cBox) {

    });
    // Runs when a combo edit is committed; it takes the row's chromosome name and replaces start
    // and stop with the build's range for it, with the double values truncated to int.
    column.getCellEditor().addCellEditorListener(new CellEditorListener() {

      @Override
      public void editingCanceled(ChangeEvent e) {
      }

      @Override
      public void editingStopped(ChangeEvent e) {

        int selectedRow = table.getSelectedRow();
        // No selected row means there is no interval to update.
        if (selectedRow == -1)
          return;
        ChrInterval selectedChrInterval = tmpChrIntervals.get(selectedRow);
        String buildName = WorkSpace.getInstance().getBuidName();
        // If the range lookup fails, the error is logged and start and stop keep their old values.
        try {
          double[] minStartAndEnd = GenomeBuild.getChr_MinStart_MaxStop(
              buildName, selectedChrInterval.getChrName());
          selectedChrInterval.setStart((int) minStartAndEnd[0]);
          selectedChrInterval.setStop((int) minStartAndEnd[1]);
        } catch (CGHException ex) {
			objLogger.fatal(new CGHException(1001, ex).toString());
          ex.printStackTrace();
        } catch(IncompleteImportException ex){
        	objLogger.fatal(ex.toString());
        }
      }
    });

  }

  /**
   * Thin wrapper around the full GridBagConstraints constructor, with arguments in the same order.
   */
  protected GridBagConstraints getConstraints(int gridx, int gridy,
      int gridwidth, int gridheight, double weightx, double weighty,
      int anchor, int fill, Insets insets, int ipadx, int ipady) {
    return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx,
        weighty, anchor, fill, insets, ipadx, ipady);
  }

  /**
   * Every column is reported as String and every cell as editable, so start and stop are typed as
   * text and parsed in setValueAt.
   */
  private class ChrIntervalTableModel extends AbstractTableModel {

    @Override
    public int getColumnCount() {
      return 3;
    }

    @Override
    public int getRowCount() {
      return tmpChrIntervals.size();
    }

    @Override
    public Class getColumnClass(int arg0) {
      return "".getClass();
    }

    @Override
    public boolean isCellEditable(int arg0, int arg1) {
      return true;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      ChrInterval rowEntry = tmpChrIntervals.get(rowIndex);
      switch (columnIndex) {
      case 0:
        return rowEntry.getChrName();

      case 1:
        return rowEntry.getStart();

      case 2:
        return rowEntry.getStop();
      }
      // Column indexes outside 0 to 2 yield an empty string.
      return "";
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
      // A row past the end of the list or a null value is ignored rather than raising an index
      // error.
      if (tmpChrIntervals == null || tmpChrIntervals.size() <= row
          || aValue == null)
        return;
      ChrInterval selectedChrInterval = tmpChrIntervals.get(row);
      switch (column) {
      case 0:
        String chrName = aValue.toString();
        selectedChrInterval.setChrName(chrName);
        // Stores the result of getChromosomeNumber less one, so a returned 1 is stored as 0.
        selectedChrInterval.setChrNo(PlotUtil.getChromosomeNumber(chrName)-1); 
        break;
      case 1:
        // Non-numeric text is not accepted, and the previous value stays.
        try {
          selectedChrInterval.setStart(Integer.parseInt(aValue.toString()));
        } catch (NumberFormatException e) {
          objLogger.warn("Invalid start value: " + aValue);
        }
        break;
      case 2:
        try {
          // As with start, text that Integer.parseInt rejects, such as "1.5" or a number beyond
          // int range, is logged and the stop stays unchanged.
          selectedChrInterval.setStop(Integer.parseInt(aValue.toString()));
        } catch (NumberFormatException e) {
          objLogger.warn("Invalid stop value: " + aValue);
        }
        break;
      default:
        break;
      }
    }

    @Override
    public String getColumnName(int column) {
      switch (column) {
      case 0:
        return "Chromosome Name";
      case 1:
        return "start";
      case 2:
        return "stop";

      }
      return "";
    }
  };

}
