package com.jidesoft.grid;

public class HierarchicalTable extends JideTable {
}
