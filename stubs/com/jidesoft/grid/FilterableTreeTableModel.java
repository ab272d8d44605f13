package com.jidesoft.grid;

public class FilterableTreeTableModel extends FilterableTableModel {
}
