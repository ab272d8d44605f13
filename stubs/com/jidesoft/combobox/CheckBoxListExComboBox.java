package com.jidesoft.combobox;

public class CheckBoxListExComboBox extends javax.swing.JComboBox {
}
