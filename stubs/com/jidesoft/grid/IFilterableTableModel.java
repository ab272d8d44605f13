package com.jidesoft.grid;

public interface IFilterableTableModel extends javax.swing.table.TableModel {
}
