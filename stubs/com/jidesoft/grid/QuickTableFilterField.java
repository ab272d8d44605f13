package com.jidesoft.grid;

public class QuickTableFilterField extends javax.swing.JPanel {
}
