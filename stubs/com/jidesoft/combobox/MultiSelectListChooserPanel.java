package com.jidesoft.combobox;

public class MultiSelectListChooserPanel extends javax.swing.JPanel {
}
