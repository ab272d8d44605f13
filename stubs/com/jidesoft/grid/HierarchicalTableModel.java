package com.jidesoft.grid;

public interface HierarchicalTableModel  {
}
