package com.zerog.awt;

public class ZGStandardDialog extends javax.swing.JDialog {
}
