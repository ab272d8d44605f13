package com.jidesoft.docking;

public class DockableFrame extends javax.swing.JPanel {
}
