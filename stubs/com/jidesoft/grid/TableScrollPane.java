package com.jidesoft.grid;

public class TableScrollPane extends javax.swing.JScrollPane {
}
