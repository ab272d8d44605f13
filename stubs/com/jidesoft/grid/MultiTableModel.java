package com.jidesoft.grid;

public interface MultiTableModel extends javax.swing.table.TableModel {
}
