package com.jidesoft.grid;

public class SortableTableModel extends javax.swing.table.AbstractTableModel implements ISortableTableModel {
}
