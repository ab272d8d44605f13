/*
 * Lets the user pick which microarray sample attributes go into a cytogenetics report, with one
 * row per attribute and a checkbox beside it. createUI calls init to build the buttons and a
 * two-column table, puts a checkbox header renderer on column 0, then wires the listeners and
 * fires a data-changed event so the header checkbox matches the starting rows. Two listeners keep
 * the header and the rows in step: the header's item listener writes every row, and the model
 * listener works out the header state from the rows. OK passes the names of the checked rows to
 * the report settings object and closes; Cancel only closes.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CytoSampleAttributeDialog extends CGHDialog {
    private JButton btnOK = null;
    private JButton btnCancel = null;
    private JTable table = null;
    /**
     * Receives the list of selected attribute names when OK is pressed.
     */
    private CytoReportsSettings objReportSettings = null;
    /**
     * Attribute names already selected; a row whose name appears here starts checked.
     */
    private ArrayList<String> oldList = null;

    public CytoSampleAttributeDialog(CytoReportsSettings objSet, ArrayList<String> list){
        this.objReportSettings = objSet;
        this.oldList = list;
    }

    @Override
    public void dialogClosed() {
    }

    @Override
    public Dimension getDialogSize() {
        return new Dimension(250, 350);
    }

    @Override
    public String setDialogTitle() {
        return CGHMessages.getMessage(30007);
    }

    @Override
    public void dialogClosing() {
    }

    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace ws) {
    }

    @Override
    public void showDataInDialog(WorkSpace wkSpace) {
    }

    @Override
    public void createUI(JPanel parentPanel) {
        // init must run first, because it creates the button and table fields used below.
        init();
        parentPanel.setLayout(new BorderLayout(5, 5));
        JPanel jpButtons = new JPanel();
        jpButtons.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 5));
        jpButtons.add(btnOK);
        jpButtons.add(btnCancel);

        // Selecting the header checks every row. Deselecting it clears all rows only when every
        // row is still checked, which is the case when the user clicked the header; when the model
        // listener cleared the header because one row was unchecked, a false row exists and the
        // other rows stay as they are.
        ItemListener checkBoxHeaderItemListener = new ItemListener() {

            public void itemStateChanged(ItemEvent e) {

                // Ends any checkbox edit in progress, so its value reaches the model before rows
                // are read or overwritten.
                if (table.isEditing())
                    table.getCellEditor().stopCellEditing();

                if (e.getStateChange() != ItemEvent.DESELECTED) {
                    for (int i = 0; i < table.getRowCount(); i++) {
                        // Each setValueAt fires a model event, so the model listener recomputes
                        // the header after every row.
                        table.getModel().setValueAt(true, i, 0);
                    }
                } else {
                    // Example: three rows, all checked, and the user clicks the header, so no
                    // false row is found and all three are cleared. If instead the user unchecks
                    // row 2, the model listener clears the header, this branch finds row 2 false,
                    // and rows 1 and 3 stay checked.
                    boolean unCheckAll = true;
                    for (int i = 0; i < table.getRowCount(); i++) {
                        Boolean checked = (Boolean) table.getValueAt(i, 0);
                        if (checked.equals(Boolean.FALSE)) {
                            unCheckAll = false;
                            break;
                        }
                    }

                    if (unCheckAll == true) {
                        for (int i = 0; i < table.getRowCount(); i++) {
                            table.getModel().setValueAt(false, i, 0);
                        }
                    }
                }
            }
        };

        if (table != null) {
            // The checkbox column must stay first, because the header renderer, the model listener
            // and the OK handler all address it as index 0.
            table.getTableHeader().setReorderingAllowed(false);
            TableColumnModel colModel = table.getColumnModel();

            int n = table.getColumnCount();

            for (int i = 0; i < n; i++) {
                TableColumn tm = colModel.getColumn(i);
                tm.sizeWidthToFit();
                if (i != 0) //other attributes
                { //show text header
                    tm.setHeaderRenderer(new CGHHeaderRenderer(true));
                    tm.setMinWidth(100);
                } else {
                    //show check box in header
                    tm.setHeaderRenderer(new CheckBoxHeader(checkBoxHeaderItemListener));
                    // Setting preferred, minimum and maximum to 73 pins the checkbox column at 73
                    // pixels.
                    tm.setPreferredWidth(73);
                    tm.setMinWidth(73);
                    tm.setMaxWidth(73);
                }
            }

            // Keeps the header's preferred width but forces its height to 22 pixels.
            Dimension dim = table.getTableHeader().getPreferredSize();
            dim.height = 22;
            table.getTableHeader().setPreferredSize(dim);
        }

        parentPanel.add(new JScrollPane(table), BorderLayout.CENTER);
        parentPanel.add(jpButtons, BorderLayout.SOUTH);
        // Listeners are attached before the data-changed event below, so that event reaches the
        // model listener and sets the header from the starting rows; for example, the header
        // starts checked when every attribute was already in oldList.
        setupListeners();
        ((DefaultTableModel) table.getModel()).fireTableDataChanged();
    }

    private void init() {
        btnOK = new JButton(CGHMessages.getMessage(5122));
        btnCancel = new JButton(CGHMessages.getMessage(5123));
        // The rows are built from oldList here, once, when the dialog UI is created.
        table = new JTable(new CytoSampleAttributeTableModel(oldList));
    }

    private void setupListeners() {
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Goes through the rows in table order and collects the column 1 name of each row
                // whose column 0 value is true, so newList follows table order, not oldList order.
                ArrayList<String> newList = new ArrayList<String>();
                for (int i = 0; i < table.getModel().getRowCount(); i++) {
                    if (table.getValueAt(i, 0).equals(true))
                        newList.add((String) table.getValueAt(i, 1));
                }
                objReportSettings.resetSampleAttributeTable(newList);
                close();
            }
        });

        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });

        table.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                TableColumn checkboxColumn =
                        table.getColumnModel().getColumn(0);
                TableCellRenderer headerRenderer = checkboxColumn.getHeaderRenderer();
                if (headerRenderer instanceof CheckBoxHeader) {

                    // The header ends up checked only when no row is false; with zero rows the
                    // loop never runs and it is checked.
                    boolean checkAll = true;
                    for (int i = 0; i < table.getRowCount(); i++) {
                        Boolean checked = (Boolean) table.getValueAt(i, 0);
                        if (checked.equals(Boolean.FALSE)) {
                            checkAll = false;
                            break;
                        }
                    }
                    ((JCheckBox) (headerRenderer)).setSelected(checkAll);
                    table.getTableHeader().updateUI();
                }
            }
        });
    }

    /**
     * Model with a Boolean selected flag in column 0 and the attribute name in column 1, filled
     * from CGHUtil.getMicroArrayAttributesForProperties and skipping attributes whose name is null
     * or only whitespace.
     */
    private static class CytoSampleAttributeTableModel extends DefaultTableModel {
        private MicroArrayAttribute[] attributes = null;

        public CytoSampleAttributeTableModel(ArrayList<String> list) {
            super();
            // Fills the inherited dataVector and columnIdentifiers directly, with the two column
            // headers taken from message ids.
            dataVector = new Vector();
            columnIdentifiers = new Vector();
            columnIdentifiers.addElement(CGHMessages.getMessage(30008));
            columnIdentifiers.addElement(CGHMessages.getMessage(30009));
            attributes = CGHUtil.getMicroArrayAttributesForProperties();
            for (int i = 0; i < attributes.length; i++) {

                if (attributes[i].getName() != null
                        && attributes[i].getName().trim().length() > 0) {
                    Vector v = new Vector();
                    // indexOf compares with equals, so a row starts checked only on an exact,
                    // case-sensitive name match.
                    if (list.indexOf(attributes[i].getName()) == -1)
                        v.add(false);
                    else
                        v.add(true);
                    v.add(attributes[i].getName());
                    dataVector.addElement(v);
                }
            }
        }

        public Class getColumnClass(int columnIndex) {
            // The column class comes from the row 0 value: Boolean for column 0, so JTable draws
            // and edits it as a checkbox, and String for column 1.
            return getValueAt(0, columnIndex).getClass();
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the checkbox column can be edited; attribute names are read-only.
            if (columnIndex == 0)
                return true;
            return false;
        }
    }

    /**
     * Header renderer that is itself a JCheckBox; as an inner class it reads the dialog's table
     * field. A renderer is only painted and gets no clicks itself, so it also listens to mouse
     * events on the header; a single click over its column calls doClick, which toggles the box
     * and fires the item listener given to the constructor.
     */
    public class CheckBoxHeader extends JCheckBox implements TableCellRenderer, MouseListener {

        protected CheckBoxHeader rendererComponent;
        /**
         * View column index last passed to the renderer, compared with the clicked column in
         * handleClickEvent.
         */
        protected int column;
        /**
         * Set on press and cleared when a click is handled, so a click counts only after this
         * listener has seen a press.
         */
        protected boolean mousePressed = false;

        public CheckBoxHeader(ItemListener itemListener) {
            rendererComponent = this;
            rendererComponent.addItemListener(itemListener);
            this.setBorderPainted(true);
        }

        public Component getTableCellRendererComponent(
                JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            if (table != null) {
                JTableHeader header = table.getTableHeader();
                if (header != null) {
                    rendererComponent.setForeground(Color.BLACK);
                    rendererComponent.setBackground(new Color(200, 200, 200));
                    rendererComponent.setFont(header.getFont());
                    rendererComponent.setToolTipText("Select Attribute?");
                    rendererComponent.setHorizontalAlignment(JLabel.CENTER);
                    rendererComponent.setContentAreaFilled(true); //this is needed for setting the background color
                    rendererComponent.setOpaque(true); //this is needed for setting the background color
                    // The header can only be reached once the renderer is asked to paint, so the
                    // mouse listener is registered here.
                    header.addMouseListener(rendererComponent);
                }
            }
            setColumn(column);
            // The header text is the column identifier, or empty when that is null.
            rendererComponent.setText((value == null) ? "" : value.toString());
            setBorder(BorderFactory.createEtchedBorder());
            return rendererComponent;
        }

        protected void setColumn(int column) {
            this.column = column;
        }

        public int getColumn() {
            return column;
        }

        protected void handleClickEvent(MouseEvent e) {
            if (mousePressed) {
                mousePressed = false;
                JTable tableView = table;
                TableColumnModel columnModel = tableView.getColumnModel();
                // getColumnIndexAtX gives the view column under the pointer, or -1 past the last
                // column; converting -1 keeps -1, which the check below rejects.
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                int column = tableView.convertColumnIndexToModel(viewColumn);

                // Only a single click on this renderer's own column toggles it; for example, a
                // click inside column 1 gives viewColumn 1, not 0, and nothing happens.
                if (viewColumn == this.column && e.getClickCount() == 1 && column != -1) {
                    doClick();
                }
            }
        }

        public void mouseClicked(MouseEvent e) {
            handleClickEvent(e);
            // Repaints the header so the toggled checkbox state becomes visible.
            table.getTableHeader().updateUI();
        }

        public void mousePressed(MouseEvent e) {
            mousePressed = true;
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }
}
