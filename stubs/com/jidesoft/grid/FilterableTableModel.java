package com.jidesoft.grid;

public class FilterableTableModel extends javax.swing.table.AbstractTableModel implements IFilterableTableModel {
}
