package com.jidesoft.combobox;

public class ListExComboBox extends javax.swing.JComboBox {
}
