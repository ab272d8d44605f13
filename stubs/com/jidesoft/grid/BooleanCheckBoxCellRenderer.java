package com.jidesoft.grid;

public class BooleanCheckBoxCellRenderer extends javax.swing.JCheckBox implements javax.swing.table.TableCellRenderer {
}
