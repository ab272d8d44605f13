package com.jidesoft.grid;

public class TreeLikeHierarchicalPanel extends javax.swing.JPanel {
}
