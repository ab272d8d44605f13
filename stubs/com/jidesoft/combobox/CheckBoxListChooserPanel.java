package com.jidesoft.combobox;

public class CheckBoxListChooserPanel extends javax.swing.JPanel {
}
