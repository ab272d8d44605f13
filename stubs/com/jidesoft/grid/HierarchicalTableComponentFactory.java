package com.jidesoft.grid;

public interface HierarchicalTableComponentFactory  {
}
