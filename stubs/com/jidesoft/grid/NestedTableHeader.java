package com.jidesoft.grid;

public class NestedTableHeader extends javax.swing.table.JTableHeader {
}
