package com.jidesoft.tooltip;

public class BalloonTip extends javax.swing.JComponent {
}
