package com.jidesoft.action;

public class DockableBarDockableHolderPanel extends javax.swing.JPanel {
}
