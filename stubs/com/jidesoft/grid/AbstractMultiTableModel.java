package com.jidesoft.grid;

public abstract class AbstractMultiTableModel extends javax.swing.table.AbstractTableModel implements MultiTableModel {
}
