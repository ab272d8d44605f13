/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a table of a TreeTableModel.
 * The first column shows each row indented by its level, with an expand or
 * collapse sign on rows that have children; a click on the sign (or a double
 * click on the row's first cell) expands or collapses the row and tells the
 * TreeExpansionListeners.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

public class TreeTable extends SortableTable {

	private static final long serialVersionUID = 1L;

	private static final int INDENT = 16;

	private final TreeTableModel<?> treeTableModel;
	private TreeCellRenderer treeCellRenderer;

	public TreeTable(TableModel model) {
		super(model);
		this.treeTableModel = (TreeTableModel<?>) TableModelWrapperUtils.getActualTableModel(model,
				TreeTableModel.class);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				int column = columnAtPoint(e.getPoint());
				if (row < 0 || column < 0 || convertColumnIndexToModel(column) != 0) {
					return;
				}
				DefaultExpandableRow node = getRowAt(row);
				if (node == null || !node.hasChildren()) {
					return;
				}
				int x = e.getX() - getCellRect(row, column, false).x;
				int signStart = node.getLevel() * INDENT;
				if (e.getClickCount() == 2 || (x >= signStart && x < signStart + INDENT)) {
					toggle(node);
				}
			}
		});
	}

	/** The tree row shown at the table row. */
	public DefaultExpandableRow getRowAt(int row) {
		int actual = TableModelWrapperUtils.getActualRowAt(getModel(), row);
		return treeTableModel == null ? null : treeTableModel.getRowAt(actual);
	}

	private void toggle(DefaultExpandableRow node) {
		boolean expand = !node.isExpanded();
		node.setExpanded(expand);
		TreeExpansionEvent event = new TreeExpansionEvent(this, getPath(node));
		for (TreeExpansionListener l : listenerList.getListeners(TreeExpansionListener.class)) {
			if (expand) {
				l.treeExpanded(event);
			} else {
				l.treeCollapsed(event);
			}
		}
	}

	private static TreePath getPath(DefaultExpandableRow node) {
		List<Object> path = new ArrayList<Object>();
		for (DefaultExpandableRow n = node; n != null; n = n.getParent()) {
			path.add(n);
		}
		Collections.reverse(path);
		return new TreePath(path.toArray());
	}

	public void expandRow(int row) {
		DefaultExpandableRow node = getRowAt(row);
		if (node != null && !node.isExpanded()) {
			toggle(node);
		}
	}

	public void collapseRow(int row) {
		DefaultExpandableRow node = getRowAt(row);
		if (node != null && node.isExpanded()) {
			toggle(node);
		}
	}

	public void addTreeExpansionListener(TreeExpansionListener l) {
		listenerList.add(TreeExpansionListener.class, l);
	}

	public void removeTreeExpansionListener(TreeExpansionListener l) {
		listenerList.remove(TreeExpansionListener.class, l);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		if (convertColumnIndexToModel(column) == 0 && getColumnModel().getColumn(column).getCellRenderer() == null) {
			if (treeCellRenderer == null) {
				treeCellRenderer = new TreeCellRenderer();
			}
			return treeCellRenderer;
		}
		return super.getCellRenderer(row, column);
	}

	/** Renderer of the tree column: the value, indented by level, with the expand sign. */
	private final class TreeCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			DefaultExpandableRow node = getRowAt(row);
			Icon icon = null;
			int level = 0;
			if (node != null) {
				level = node.getLevel();
				if (node.hasChildren()) {
					icon = UIManager.getIcon(node.isExpanded() ? "Tree.expandedIcon" : "Tree.collapsedIcon");
				}
			}
			setIcon(icon);
			setBorder(BorderFactory.createEmptyBorder(0, level * INDENT + (icon == null ? INDENT : 0), 0, 0));
			return this;
		}
	}
}
