package com.jidesoft.grid;

public class TableSplitPane extends javax.swing.JPanel {
}
