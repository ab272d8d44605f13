package com.jidesoft.grid;

public class SortableTable extends JideTable {
}
