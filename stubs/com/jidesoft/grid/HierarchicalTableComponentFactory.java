/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): makes the component a
 * HierarchicalTable shows under an expanded row, and is told when it goes.
 */
package com.jidesoft.grid;

import java.awt.Component;

public interface HierarchicalTableComponentFactory {

	Component createChildComponent(HierarchicalTable table, Object value, int row);

	void destroyChildComponent(HierarchicalTable table, Component component, int row);
}
