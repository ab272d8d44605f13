package com.jidesoft.grid;

public class FilterableTableModelEvent extends javax.swing.event.TableModelEvent {
}
