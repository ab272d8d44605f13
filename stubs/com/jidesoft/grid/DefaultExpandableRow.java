/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a row of a TreeTableModel that
 * may hold child rows and be expanded (children shown) or collapsed.
 * Subclasses give the cell values (getValueAt/setValueAt).
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

public class DefaultExpandableRow {

	private DefaultExpandableRow parent;
	private final List<Object> children = new ArrayList<Object>();
	private boolean expanded;
	private transient TreeTableModel<?> treeTableModel;

	public DefaultExpandableRow() {
	}

	/** The value of the row in the column; subclasses give it. */
	public Object getValueAt(int column) {
		return null;
	}

	/** Sets the value of the row in the column; subclasses keep it. */
	public void setValueAt(Object value, int column) {
	}

	public boolean isCellEditable(int column) {
		return true;
	}

	public Object addChild(Object child) {
		children.add(child);
		if (child instanceof DefaultExpandableRow) {
			DefaultExpandableRow row = (DefaultExpandableRow) child;
			row.parent = this;
			row.setTreeTableModel(treeTableModel);
		}
		changed();
		return child;
	}

	public boolean removeChild(Object child) {
		boolean removed = children.remove(child);
		if (removed && child instanceof DefaultExpandableRow) {
			((DefaultExpandableRow) child).parent = null;
		}
		changed();
		return removed;
	}

	@SuppressWarnings("rawtypes")
	public List getChildren() {
		return children;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public int getChildrenCount() {
		return children.size();
	}

	public DefaultExpandableRow getParent() {
		return parent;
	}

	/** 0 for a top row, 1 for its children, ... */
	public int getLevel() {
		int level = 0;
		for (DefaultExpandableRow p = parent; p != null; p = p.parent) {
			level++;
		}
		return level;
	}

	public boolean isExpandable() {
		return hasChildren();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		if (this.expanded != expanded) {
			this.expanded = expanded;
			changed();
		}
	}

	void setTreeTableModel(TreeTableModel<?> model) {
		this.treeTableModel = model;
		for (Object child : children) {
			if (child instanceof DefaultExpandableRow) {
				((DefaultExpandableRow) child).setTreeTableModel(model);
			}
		}
	}

	private void changed() {
		if (treeTableModel != null) {
			treeTableModel.refresh();
		}
	}
}
