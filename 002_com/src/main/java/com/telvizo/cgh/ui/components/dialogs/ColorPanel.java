/*
 * Lets the user build a list of non-overlapping numeric ranges, each tied to a color, and shows
 * them in a table. Min and max text fields and a color swatch feed the Add button, which validates
 * the values against the configured bounds and the existing rows, then inserts a row sorted by
 * min. Edit moves one checked row back into the fields and removes it from the table until Add
 * succeeds. Remove deletes checked rows and also drops them from the list given to setData. After
 * each action checkMaxNoRanges enables or disables Add, and getRanges reads the table back as
 * RangeInfo objects.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
* 
*
* Sets up the panel for ColorDialog in the scatterplot
*
*/
public class ColorPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Each row holds [min Double, max Double, Color, checked Boolean]; every method reads these
     * columns by index 0 to 3.
     */
    private JTable jtableRange;
    private DefaultTableModel model;
    /**
     * Used as the titled border text in initUI and returned by getScheme.
     */
    protected String scheme;
    private JTextField minText;
    private JTextField maxText;
    private JLabel labelColor;
    /**
     * True from an Edit that pulled a row into the fields until the next successful Add or
     * setData; while true, Remove and Edit refuse to run.
     */
    private boolean isRangeEditing;
    private JButton buttonAdd;
    
    protected boolean ifIntensityPanel = false;

    /**
     * Replaced in initUI by the property value; Add is disabled when the row count equals it.
     */
    private int maxNoOfRanges = 8;
    // A reasonable maximum range for probe values.
    // Override this value when setting default range for each algorithm.
    private double maxRange = 25000, minRange = -25000;

    /**
     * Property key read in initUI; a missing value falls back to "8".
     */
    private static final String SCATTER_PLOT_MAX_NO_OF_RANGES =
        "SCATTER_PLOT_MAX_NO_OF_RANGES";

    /**
     * Filled by setDialog and returned by getDialog; nothing else in this panel reads it.
     */
    JDialog dialog = null;

    /**
     * Holds the same list object passed to setData, so removeFromTempList changes the caller's
     * list.
     */
    List<RangeInfo> tempList = null; // Temporarily store range info

    /**
     * Builds no components; initUI must run before any method that touches the table, fields or
     * Add button.
     */
    public ColorPanel() {
    }

    /**
     * Every min and max entered later must lie within [minR, maxR]; checkMaxNoRanges runs last
     * because it needs the table and Add button that initUI creates.
     */
    public ColorPanel(String algorithmScheme, double maxR, double minR) {
        this.scheme = algorithmScheme;
        this.maxRange = maxR;
        this.minRange = minR;
        initUI();
        checkMaxNoRanges();
    }

    /**
     * Lays out four grid rows: input fields and Add, the Remove/Edit buttons, the table (the only
     * part with weighty 1, so it takes extra height) and a red label stating the range limit.
     */
    public void initUI() {
        setBorder(BorderFactory.createTitledBorder(scheme));
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.2;
        c.weighty = 0;
        c.insets = new Insets(2, 5, 2, 2);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The same constraints object is reused for every add; gridwidth set to 2 below is not
        // reset and carries into the later rows.
        add(getRangePanel(), c);

        buttonAdd = new JButton(CGHMessages.getMessage(31186));
        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.2;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 0;
        add(buttonAdd, c);

        // There is a panel holding the delete and edit button
        JPanel deleteAndEditButtonPanel = new JPanel();
        deleteAndEditButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));

        final JButton removeButton =
            new JButton(CGHMessages.getMessage(31187));
        final JButton editButton = new JButton(CGHMessages.getMessage(31189));
        deleteAndEditButtonPanel.add(removeButton);
        deleteAndEditButtonPanel.add(editButton);

        buttonAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // validateRangeValues parses the same text again, so the Double.valueOf calls
                // below cannot fail once it returns true.
                if (validateRangeValues(minText.getText(), maxText.getText())) {
                    addRow(Double.valueOf(minText.getText()),
                        Double.valueOf(maxText.getText()), labelColor.getBackground());
                    ScatterPlotColorDialog.isDlgChanged = true;
                    // A successful add also ends an edit; if validation failed, edit mode stays
                    // on so the edited values can be corrected.
                    if (isRangeEditing) {
                        isRangeEditing = false;
                        buttonAdd.setText(CGHMessages.getMessage(31186));
                    }
                }

                // Runs even after a failed validation so the Add state always matches the current
                // row count.
                checkMaxNoRanges();
            }
        });

        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeSelectedRows();
                checkMaxNoRanges();
            }
        });

        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editSelectedRow();
                checkMaxNoRanges();
            }
        });

        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.2;
        c.weighty = 0;
        c.gridwidth = 2;
        c.insets = new Insets(0, 0, 4, 2);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(deleteAndEditButtonPanel, c);

        // Column order must match the row vectors built in addRow and setData: min, max, color,
        // checkbox.
        Vector columns = new Vector();

        columns.add(CGHMessages.getMessage(31194));
        columns.add(CGHMessages.getMessage(31195));
        columns.add(CGHMessages.getMessage(10032));
        columns.add(CGHMessages.getMessage(31196));
        model = new RangeTableModel(new Vector(), columns);

        // RangeTableModel reports column classes from the values in the first row, which is how
        // the Color column reaches the renderer registered below.
        jtableRange = new JTable(model);
        CGHUtil.setHeaderRendererForTable(jtableRange, true);

        jtableRange.setRowHeight(22);
        jtableRange.setDefaultRenderer(Color.class, new ColorCellRanderer());

        //Add the scroll pane to this panel.
        JScrollPane scrollPane = new JScrollPane(jtableRange);
        jtableRange.setFillsViewportHeight(true);
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 5, 2, 0);
        c.anchor = GridBagConstraints.NORTHWEST;
        add(scrollPane, c);

        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        c.weightx = 0.1;
        c.weighty = 0.1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 5, 2, 0);
        c.anchor = GridBagConstraints.SOUTHWEST;

        // A property that is not an integer also falls back to 8.
        try {
            maxNoOfRanges =
                Integer.parseInt(CGHUtil.getProperty(SCATTER_PLOT_MAX_NO_OF_RANGES,
                    "8"));
        } catch (NumberFormatException e) {
            maxNoOfRanges = 8;
        }
        // Substitutes the limit into message pattern 31288, e.g. "8" when the property is absent.
        String maxNoOfRangesMsg = CGHMessages.getPattern(31288,
            new String[] { maxNoOfRanges + "" });
        JLabel maxRangeDescLabel = new JLabel(maxNoOfRangesMsg);
        maxRangeDescLabel.setForeground(Color.RED);

        add(maxRangeDescLabel, c);
    }

    /**
     * Derived from the Add button's label rather than the isRangeEditing field: true only while
     * Add shows message 31188, which editSelectedRow sets and a successful Add or setData resets.
     * Returns false before initUI has created the button.
     */
    public boolean isRangeEditing() {
        boolean rangeEd = false;
        if (buttonAdd != null)
            rangeEd = buttonAdd.getText().equals(
                CGHMessages.getMessage(31188));

        return rangeEd;
    }

    /**
     * A null list keeps the current rows but still clears the fields, ends edit mode and updates
     * Add. Rows are appended in list order, unlike addRow, which sorts by min.
     */
    public void setData(List<RangeInfo> rangeList) {

        RangeTableModel myModel = (RangeTableModel) jtableRange.getModel();
        this.tempList = rangeList;
        if (rangeList != null) {

            // The count is taken first because each removeRow shrinks the model; removing row 0
            // that many times empties it.
            int count = myModel.getRowCount();
            for (int i = 0; i < count; i++) {
                myModel.removeRow(0);
            }

            for (RangeInfo rangeInfo : rangeList) {
                Vector vRow = new Vector();
                vRow.add(rangeInfo.min);
                vRow.add(rangeInfo.max);
                vRow.add(rangeInfo.color);
                // Every loaded row starts unchecked.
                vRow.add(Boolean.FALSE);
                myModel.insertRow(myModel.getRowCount(), vRow);
            }

        }
        minText.setText("");
        maxText.setText("");
        isRangeEditing = false;
        buttonAdd.setText(CGHMessages.getMessage(31186));
        checkMaxNoRanges();
    }

    /**
     * Example: with a limit of 8, eight rows disable Add and removing one enables it again. Any
     * exception is printed and ignored.
     */
    private void checkMaxNoRanges() {
        try {

            if (jtableRange != null) {
                if (maxNoOfRanges == jtableRange.getModel().getRowCount()) {
                    buttonAdd.setEnabled(false);
                } else {
                    buttonAdd.setEnabled(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the min and max values are required to be valid numbers within the range of min range
     * and max range.
     * 
     * @param minTxt
     * @param maxTxt
     * @return
     */
    private boolean validateRangeValues(String minTxt, String maxTxt) {
        // Returns true only if both strings parse, both values lie within [minRange, maxRange]
        // inclusive, min is strictly below max, and no table row overlaps; each failure shows one
        // error dialog and returns false.
        Double min = null;

        Double max = null;

        try {
            min = Double.valueOf(minTxt);
            max = Double.valueOf(maxTxt);

            // Example with bounds -25000 and 25000: max 30000 is rejected here, while exactly
            // 25000 passes.
            if (max > this.maxRange || min > this.maxRange || min < this.minRange
                || max < this.minRange) {
                String errorMessage =
                    CGHMessages.getPattern(31251, new String[] {
                        this.minRange + "", this.maxRange + "" });
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorMessage,
                    CGHMessages.getMessage(31198),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (min >= max) {
                String errorMessage = CGHMessages.getMessage(30939);
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorMessage,
                    CGHMessages.getMessage(31198),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // Compares only with rows now in the table; during an edit the edited row was already
            // removed, so its old range does not block re-adding it.
            List<RangeInfo> rangeData = getRanges();
            Iterator it = rangeData.iterator();
            while (it.hasNext()) {
                RangeInfo ri = (RangeInfo) it.next();
                // Two ranges conflict when an endpoint of either lies strictly inside the other or
                // both endpoints match. Touching ends are allowed: existing [0,10] with new
                // [10,20] passes every test, while [2,8] or [0,5] is rejected because 2 or 5 lies
                // inside (0,10).
                double imin = ri.min;
                double imax = ri.max;
                double vmin = min.doubleValue();
                double vmax = max.doubleValue();

                // Reject ranges that overlap an existing one
                if ((vmin > imin && vmin < imax) || (vmax > imin && vmax < imax)
                    || (imin > vmin && imin < vmax) || (imax > vmin && imax < vmax)
                    || (vmin == imin && vmax == imax)) {
                    CGHJOptionPane
                        .showMessageDialog(CGHUIManager.getParentComponent(),
                            CGHMessages.getMessage(31197),
                            CGHMessages.getMessage(31198),
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }

        } catch (NumberFormatException e) {
            // Reached when either field is blank or not a number.
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                CGHMessages.getMessage(6235),
                CGHMessages.getMessage(31198),
                JOptionPane.ERROR_MESSAGE);

            return false;
        }
        return true;
    }

    /**
     * Does no validation or limit check of its own; the Add listener validates first. It clears
     * both fields, inserts the row before the first row whose min is larger, then selects cell
     * (0,0) and focuses the table.
     */
    public void addRow(Double min, Double max, Color color) {
        minText.setText("");
        maxText.setText("");

        Vector vRow = new Vector();
        vRow.add(min);
        vRow.add(max);
        vRow.add(color);
        vRow.add(Boolean.FALSE);

        DefaultTableModel model = (DefaultTableModel) jtableRange.getModel();

        int index = 0;
        // Example: existing mins 0, 10, 20 and a new min 15 stop the loop at index 2; a min larger
        // than every row leaves index equal to the row count, appending the row.
        for (index = 0; index < model.getRowCount(); index++) {
            Double v = (Double) model.getValueAt(index, 0);
            if (min < v) {
                break;
            }
        }
        model.insertRow(index, vRow);

        RangeInfo rangeInfo = new RangeInfo();
        rangeInfo.color = color;
        rangeInfo.max = max;
        rangeInfo.min = min;

        jtableRange.changeSelection(0, 0, false, false);
        jtableRange.requestFocusInWindow();
    }

    /**
     * Remove the chosen elements in the list of existing ranges
     */
    public void removeSelectedRows() {
        // Blocked during an edit so the row held in the fields is not mixed with deletions.
        if (isRangeEditing) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                CGHMessages.getMessage(31199), "",
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        DefaultTableModel model = (DefaultTableModel) jtableRange.getModel();
        for (int index = 0; index < model.getRowCount(); index++) {
            Boolean v = (Boolean) model.getValueAt(index, 3);
            if (v) {
                //remove it from the list too
                removeFromTempList((Double) model.getValueAt(index, 0),
                    (Double) model.getValueAt(index, 1));
                model.removeRow(index);
                // removeRow shifts later rows up, so the index steps back; otherwise two adjacent
                // checked rows would leave the second one in place.
                index--;
                ScatterPlotColorDialog.isDlgChanged = true;
            }
        }
    }

    /**
     * Removes only the first entry whose min and max equal the given values exactly; does nothing
     * when setData never supplied a list.
     */
    private void removeFromTempList(Double min, Double max) {
        if (tempList == null) {
            return;
        }
        for (Iterator<RangeInfo> it = tempList.iterator(); it.hasNext();) {
            RangeInfo ri = it.next();
            if (min.doubleValue() == ri.min && max.doubleValue() == ri.max) {
                it.remove();
                return;
            }
        }
    }

    /**
     * Edit one and only one item in the existing list that is chosen
     */
    public void editSelectedRow() {
        // A second Edit while one row is already in the fields is refused.
        if (isRangeEditing) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                CGHMessages.getMessage(31199), "",
                JOptionPane.ERROR_MESSAGE);

            return;
        }
        DefaultTableModel model = (DefaultTableModel) jtableRange.getModel();
        int selectionCount = 0;
        int selectIndex = -1;
        // Exactly one checked row is allowed: a second checked row shows an error and returns with
        // nothing changed, and no checked row returns quietly.
        for (int index = 0; index < model.getRowCount(); index++) {
            Boolean v = (Boolean) model.getValueAt(index, 3);
            if (v) {
                if (selectionCount >= 1) {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                        CGHMessages.getMessage(31200), "",
                        JOptionPane.ERROR_MESSAGE);
                    return;
                } else {
                    selectIndex = index;
                }
                selectionCount++;
            }
        }
        if (selectIndex == -1) {
            return;
        }

        // The row is copied into the fields and removed from the table, so re-adding it cannot
        // overlap itself; until Add succeeds the range exists only in the fields and not in
        // getRanges.
        minText.setText(model.getValueAt(selectIndex, 0) + "");
        maxText.setText(model.getValueAt(selectIndex, 1) + "");
        labelColor.setBackground((Color) model.getValueAt(selectIndex, 2));
        model.removeRow(selectIndex);

        // Both the field and the Add label are set, since isRangeEditing() reads the label.
        isRangeEditing = true;
        buttonAdd.setText(CGHMessages.getMessage(31188));

        ScatterPlotColorDialog.isDlgChanged = true;
    }

    /**
     * Retrieve the ranges and corresponding color info
     * @return a list of the ranges
     */
    public List<RangeInfo> getRanges() {
     
        // Builds a fresh RangeInfo per table row in table order from columns 0 to 2; the checkbox
        // column is ignored.
        List<RangeInfo> ranges = new ArrayList<RangeInfo>();
        DefaultTableModel model = (DefaultTableModel) jtableRange.getModel();
        Vector data = model.getDataVector();
        RangeInfo rangeInfo = null;
        for (Iterator iterator = data.iterator(); iterator.hasNext();) {
            Vector ele = (Vector) iterator.next();

            rangeInfo = new RangeInfo();
            rangeInfo.min = (Double) ele.get(0);
            rangeInfo.max = (Double) ele.get(1);
            rangeInfo.color = (Color) ele.get(2);

            ranges.add(rangeInfo);
        }
        return ranges;
    }

    /**
     * Set up the panel including the labels, JTextField, and JButton
     * @return JPanel
     */
    private JPanel getRangePanel() {
        // Creates minText, maxText and labelColor, which the Add, Edit and setData code later
        // reads; initUI calls this before anything else uses them.
        JPanel rangePanel = new JPanel(new GridBagLayout());

        minText = new JTextField();
        JLabel minLabel = new JLabel(CGHMessages.getMessage(31192));
        maxText = new JTextField();
        JLabel maxLabel = new JLabel(CGHMessages.getMessage(31193));

        minText.setMinimumSize(new Dimension(70, 20));
        minText.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        minText.setPreferredSize(new Dimension(70, 20));

        maxText.setMinimumSize(new Dimension(70, 20));
        maxText.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        maxText.setPreferredSize(new Dimension(70, 20));

        // This is a colored rectangle to represent the color
        labelColor = new JLabel("");
        labelColor.setMinimumSize(new Dimension(25, 20));
        labelColor.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        labelColor.setPreferredSize(new Dimension(25, 20));

        // The swatch's background is the color Add stores, so it starts as red until the user
        // picks another.
        labelColor.setBackground(Color.RED);

        labelColor.setOpaque(true);
        labelColor.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        // Bring up a color picker
        final JButton buttonColor =
            new JButton(CGHMessages.getMessage(10032));
        buttonColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Uses the button's grandparent as the dialog owner, falling back to its direct
                // parent.
                Container parent = buttonColor.getParent().getParent();
                if (parent == null)
                    parent = buttonColor.getParent();
                Color color =
                    JColorChooser.showDialog(parent,
                        "Choose Color", labelColor.getBackground());
                // showDialog returns null on cancel, which leaves the swatch unchanged.
                if (color != null) {
                    labelColor.setBackground(color);
                }
            }
        });

        // Six columns in one grid row: min label, min field, max label, max field, swatch, color
        // button.
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;
        c.ipadx = 0;
        c.ipadx = 0;
        c.insets = new Insets(2, 0, 2, 4);
        c.anchor = GridBagConstraints.EAST;
        c.ipadx = 0;
        rangePanel.add(minLabel, c);

        c.gridx = 1;
        c.weightx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 0, 2, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        rangePanel.add(minText, c);

        c.gridx = 2;
        c.weightx = 0.5;
        c.insets = new Insets(2, 7, 2, 4);
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        rangePanel.add(maxLabel, c);

        c.gridx = 3;
        c.weightx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 0, 2, 10);
        rangePanel.add(maxText, c);

        c.gridx = 4;
        c.weightx = 0.5;
        c.insets = new Insets(2, 2, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        rangePanel.add(labelColor, c);

        c.gridx = 5;
        c.weightx = 1;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2, 0, 2, 0);
        c.ipadx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        rangePanel.add(buttonColor, c);

        return rangePanel;
    }

    public class RangeTableModel extends DefaultTableModel {

        private static final long serialVersionUID = 1L;

        public RangeTableModel(Vector rowData, Vector columnNames) {
            super(rowData, columnNames);

        }

        /**
         * Takes each column's class from the value in the first row, giving Double, Double, Color
         * and Boolean, so JTable draws the last column as a checkbox and the third with
         * ColorCellRanderer.
         */
        public Class getColumnClass(int column) {

            Vector vt = getDataVector().get(0);
            return vt.get(column).getClass();
        }

        public boolean isCellEditable(int row, int column) {
            // Only the checkbox column can be changed in place; min, max and color change only
            // through Edit and Add.
            return ((column == 3) ? true : false);
        }

    }

    /**
     * Get the scheme of the list
     * @return the scheme
     */
    public String getScheme() {
        return scheme;
    }

    /**
     * Get the dialog
     * @return the dialog
     */
    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Set the dialog
     * @param scatterDlg
     */
    public void setDialog(ScatterPlotColorDialog scatterDlg) {

        // A null argument keeps the previously stored dialog.
        if (scatterDlg != null) {
            this.dialog = scatterDlg.getDialogInstance();
        }
    }

    /**
     * Renders a color cell as a small bordered swatch
     */
    public class ColorCellRanderer extends JPanel implements TableCellRenderer {
        private static final long serialVersionUID = 1L;
        JLabel colorLable = new JLabel();

        /**
         * One instance paints every color cell: a bordered 35x12 label centered on a white panel.
         */
        public ColorCellRanderer() {
            setBackground(Color.WHITE);
            colorLable.setMinimumSize(new Dimension(35, 12));
            colorLable.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
            colorLable.setPreferredSize(new Dimension(35, 12));
            colorLable.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            setLayout(new FlowLayout(FlowLayout.CENTER));
            add(colorLable);
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
         * java.lang.Object, boolean, boolean, int, int)
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

            Color colorVal = (Color) value;
            // The same panel is returned for every cell with only the label's color changed;
            // isSelected is ignored, so selected rows keep the white background.
            colorLable.setBackground(colorVal);
            colorLable.setOpaque(true);
            return this;
        }
    }
}
