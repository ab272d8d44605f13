package com.jidesoft.grid;

public interface ISortableTableModel extends javax.swing.table.TableModel {
}
