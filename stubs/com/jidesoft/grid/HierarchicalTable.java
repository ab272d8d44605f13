/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a table whose rows may expand
 * to show a child component under them (made by the
 * HierarchicalTableComponentFactory from the HierarchicalTableModel's child
 * value). A row that can expand shows a +/- sign at the left of its first
 * cell; a click on the sign expands or collapses it. The row grows by the
 * child's preferred height and the child is laid out in that space.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class HierarchicalTable extends JideTable {

	private static final long serialVersionUID = 1L;

	private static final int SIGN_WIDTH = 14;

	private HierarchicalTableComponentFactory componentFactory;
	/** Expanded rows (rows of the HierarchicalTableModel) and their child components. */
	private Map<Integer, Component> children;
	private boolean adjusting;

	public HierarchicalTable(TableModel model) {
		super(model);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				if (row < 0 || !SwingUtilities.isLeftMouseButton(e)) {
					return;
				}
				Rectangle r = getCellRect(row, 0, true);
				if (e.getX() >= r.x && e.getX() < r.x + SIGN_WIDTH && e.getY() < r.y + r.height
						&& isRowExpandable(row)) {
					if (isExpanded(row)) {
						collapseRow(row);
					} else {
						expandRow(row);
					}
				}
			}
		});
	}

	private Map<Integer, Component> children() {
		if (children == null) {
			children = new LinkedHashMap<Integer, Component>();
		}
		return children;
	}

	private HierarchicalTableModel getHierarchicalModel() {
		return (HierarchicalTableModel) TableModelWrapperUtils.getActualTableModel(getModel(),
				HierarchicalTableModel.class);
	}

	private int toActual(int row) {
		return TableModelWrapperUtils.getActualRowAt(getModel(), row, HierarchicalTableModel.class);
	}

	private int toView(int actualRow) {
		HierarchicalTableModel hm = getHierarchicalModel();
		TableModel m = getModel();
		if (hm == null) {
			return actualRow;
		}
		// walk the wrappers above the hierarchical model
		List<DefaultTableModelWrapper> chain = new ArrayList<DefaultTableModelWrapper>();
		while (m instanceof DefaultTableModelWrapper && m != hm) {
			chain.add((DefaultTableModelWrapper) m);
			m = ((DefaultTableModelWrapper) m).getActualModel();
		}
		int row = actualRow;
		for (int i = chain.size() - 1; i >= 0 && row >= 0; i--) {
			row = chain.get(i).getVisualRowAt(row);
		}
		return row;
	}

	public HierarchicalTableComponentFactory getComponentFactory() {
		return componentFactory;
	}

	public void setComponentFactory(HierarchicalTableComponentFactory componentFactory) {
		this.componentFactory = componentFactory;
	}

	private boolean isRowExpandable(int row) {
		HierarchicalTableModel hm = getHierarchicalModel();
		int actual = toActual(row);
		return hm != null && actual >= 0 && hm.hasChild(actual) && hm.isExpandable(actual);
	}

	public boolean isExpanded(int row) {
		return children().containsKey(toActual(row));
	}

	public void expandRow(int row) {
		HierarchicalTableModel hm = getHierarchicalModel();
		int actual = toActual(row);
		if (hm == null || actual < 0 || children().containsKey(actual) || !isRowExpandable(row)) {
			return;
		}
		Object value = hm.getChildValueAt(actual);
		Component child = null;
		if (componentFactory != null) {
			child = componentFactory.createChildComponent(this, value, actual);
		} else if (value instanceof Component) {
			child = (Component) value;
		}
		if (child == null) {
			return;
		}
		children().put(actual, child);
		add(child);
		updateRowHeights();
	}

	public void collapseRow(int row) {
		int actual = toActual(row);
		Component child = children().remove(actual);
		if (child != null) {
			remove(child);
			if (componentFactory != null) {
				componentFactory.destroyChildComponent(this, child, actual);
			}
			updateRowHeights();
		}
	}

	public void expandAllRows() {
		for (int row = 0; row < getRowCount(); row++) {
			expandRow(row);
		}
	}

	public void collapseAllRows() {
		for (int row = getRowCount() - 1; row >= 0; row--) {
			collapseRow(row);
		}
	}

	/** Sets each row's height: the table's row height, plus its child's height when expanded. */
	private void updateRowHeights() {
		if (adjusting) {
			return;
		}
		adjusting = true;
		try {
			int base = getRowHeight();
			for (int row = 0; row < getRowCount(); row++) {
				Component child = children().get(toActual(row));
				int height = child == null ? base : base + child.getPreferredSize().height;
				if (getRowHeight(row) != height) {
					setRowHeight(row, height);
				}
			}
		} finally {
			adjusting = false;
		}
		revalidate();
		repaint();
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		if (children != null && !children.isEmpty()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateRowHeights();
				}
			});
		}
	}

	/** Cells of an expanded row take only its top part; the child takes the rest. */
	@Override
	public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
		Rectangle r = super.getCellRect(row, column, includeSpacing);
		if (children != null && row >= 0 && row < getRowCount() && children.containsKey(toActual(row))) {
			r.height = Math.min(r.height, getRowHeight() - (includeSpacing ? 0 : getRowMargin()));
		}
		return r;
	}

	/** The full height of the rows, children included (the trimmed cell rects would miss them). */
	@Override
	public java.awt.Dimension getPreferredSize() {
		java.awt.Dimension d = super.getPreferredSize();
		int rows = getRowCount();
		if (rows > 0 && getColumnCount() > 0) {
			Rectangle last = super.getCellRect(rows - 1, 0, true);
			d.height = Math.max(d.height, last.y + last.height);
		}
		return d;
	}

	@Override
	public void doLayout() {
		super.doLayout();
		if (children == null || children.isEmpty()) {
			return;
		}
		boolean heightsChanged = false;
		int base = getRowHeight();
		for (Map.Entry<Integer, Component> entry : children.entrySet()) {
			int row = toView(entry.getKey());
			Component child = entry.getValue();
			if (row < 0 || row >= getRowCount()) {
				child.setBounds(0, 0, 0, 0);
				continue;
			}
			int wanted = base + child.getPreferredSize().height;
			if (getRowHeight(row) != wanted) {
				heightsChanged = true;
			}
			Rectangle r = super.getCellRect(row, 0, true);
			child.setBounds(0, r.y + base, getWidth(), Math.max(0, r.height - base));
			child.validate();
		}
		if (heightsChanged) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateRowHeights();
				}
			});
		}
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		if (column == 0 && c instanceof JComponent) {
			JComponent jc = (JComponent) c;
			Border border = jc.getBorder();
			Border indent = BorderFactory.createEmptyBorder(0, SIGN_WIDTH, 0, 0);
			jc.setBorder(border == null ? indent : BorderFactory.createCompoundBorder(indent, border));
		}
		return c;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle clip = g.getClipBounds();
		for (int row = 0; row < getRowCount(); row++) {
			Rectangle r = getCellRect(row, 0, true);
			if (clip != null && (r.y > clip.y + clip.height || r.y + getRowHeight(row) < clip.y)) {
				continue;
			}
			if (!isRowExpandable(row)) {
				continue;
			}
			int x = r.x + 3;
			int y = r.y + (r.height - 9) / 2;
			g.setColor(Color.WHITE);
			g.fillRect(x, y, 8, 8);
			g.setColor(Color.GRAY);
			g.drawRect(x, y, 8, 8);
			g.setColor(Color.BLACK);
			g.drawLine(x + 2, y + 4, x + 6, y + 4);
			if (!isExpanded(row)) {
				g.drawLine(x + 4, y + 2, x + 4, y + 6);
			}
		}
	}

	@Override
	public void addNotify() {
		super.addNotify();
		if (getParent() instanceof JViewport && !(SwingUtilities.getAncestorOfClass(HierarchicalTable.class,
				getParent()) instanceof HierarchicalTable)) {
			((JViewport) getParent()).putClientProperty("HierarchicalTable.mainViewport", Boolean.TRUE);
		}
	}
}
