/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a table header that shows
 * column groups (TableColumnGroup) in a row above the column headers, an arrow
 * on sorted columns, and, when auto-filter is enabled, a drop-down button on
 * each filterable column: it lists the column's values, and the values picked
 * become the column's filter in the table's FilterableTableModel.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class NestedTableHeader extends JTableHeader {

	private static final long serialVersionUID = 1L;

	private static final int BUTTON_WIDTH = 14;

	private final List<TableColumnGroup> columnGroups = new ArrayList<TableColumnGroup>();
	private final CellRendererPane rendererPane = new CellRendererPane();
	private final JLabel groupLabel = new JLabel("", SwingConstants.CENTER);

	private boolean autoFilterEnabled;
	private boolean useNativeHeaderRenderer;
	private boolean allowMultipleValues;
	private boolean showFilterNameAsToolTip;
	private boolean showFilterIcon = true;
	private boolean showSortArrow = true;
	private boolean installing;
	private FilterableTableModel filterModel;
	private PropertyChangeListener modelListener;

	public NestedTableHeader(TableColumnModel columnModel) {
		super(columnModel);
		add(rendererPane);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (isFilterButtonAt(e.getPoint())) {
					showFilterPopup(columnAtPoint(e.getPoint()));
				}
			}
		});
	}

	// column groups

	public void addColumnGroup(TableColumnGroup group) {
		if (group != null && !columnGroups.contains(group)) {
			columnGroups.add(group);
			revalidate();
			repaint();
		}
	}

	public void removeColumnGroup(TableColumnGroup group) {
		columnGroups.remove(group);
		revalidate();
		repaint();
	}

	public void clearColumnGroups() {
		columnGroups.clear();
		revalidate();
		repaint();
	}

	public List<TableColumnGroup> getColumnGroups() {
		return columnGroups;
	}

	private int getGroupRowHeight() {
		return columnGroups.isEmpty() ? 0 : 20;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		return new Dimension(d.width, d.height + getGroupRowHeight());
	}

	@Override
	public Rectangle getHeaderRect(int column) {
		Rectangle r = super.getHeaderRect(column);
		int g = getGroupRowHeight();
		r.y += g;
		r.height = Math.max(0, r.height - g);
		return r;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		paintGroups(g);
		paintMarks(g);
	}

	private void paintGroups(Graphics g) {
		int height = getGroupRowHeight();
		if (height == 0) {
			return;
		}
		TableColumnModel cm = getColumnModel();
		for (TableColumnGroup group : columnGroups) {
			int x1 = Integer.MAX_VALUE;
			int x2 = Integer.MIN_VALUE;
			for (int i = 0; i < cm.getColumnCount(); i++) {
				if (group.contains(cm.getColumn(i))) {
					Rectangle r = super.getHeaderRect(i);
					x1 = Math.min(x1, r.x);
					x2 = Math.max(x2, r.x + r.width);
				}
			}
			if (x1 >= x2) {
				continue;
			}
			groupLabel.setText(group.getName());
			groupLabel.setFont(getFont());
			groupLabel.setForeground(getForeground());
			groupLabel.setOpaque(true);
			groupLabel.setBackground(getBackground());
			groupLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.GRAY));
			rendererPane.paintComponent(g, groupLabel, this, x1, 0, x2 - x1, height, true);
		}
	}

	private void paintMarks(Graphics g) {
		JTable table = getTable();
		if (table == null) {
			return;
		}
		ISortableTableModel sortModel = (ISortableTableModel) TableModelWrapperUtils.getActualTableModel(
				table.getModel(), ISortableTableModel.class);
		FilterableTableModel filter = autoFilterEnabled ? getFilterModel() : null;
		TableColumnModel cm = getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			Rectangle r = getHeaderRect(i);
			int column = cm.getColumn(i).getModelIndex();
			int right = r.x + r.width - 3;
			int midY = r.y + r.height / 2;
			if (filter != null && showFilterIcon && column < filter.getColumnCount()
					&& filter.isColumnAutoFilterable(column)) {
				boolean filtered = filter.getColumnFilter(column) != null;
				g.setColor(filtered ? new Color(0, 90, 200) : Color.DARK_GRAY);
				int x = right - BUTTON_WIDTH + 3;
				g.fillPolygon(new int[] { x, x + 8, x + 4 }, new int[] { midY - 2, midY - 2, midY + 3 }, 3);
				right -= BUTTON_WIDTH;
			}
			if (sortModel != null && showSortArrow && column < table.getModel().getColumnCount()
					&& sortModel.isColumnSorted(column)) {
				g.setColor(Color.GRAY);
				int x = right - 8;
				if (sortModel.isColumnAscending(column)) {
					g.fillPolygon(new int[] { x, x + 7, x + 3 }, new int[] { midY + 3, midY + 3, midY - 3 }, 3);
				} else {
					g.fillPolygon(new int[] { x, x + 7, x + 3 }, new int[] { midY - 3, midY - 3, midY + 3 }, 3);
				}
			}
		}
	}

	// tool tips

	@Override
	public String getToolTipText(MouseEvent e) {
		JTable table = getTable();
		if (table instanceof JideTable) {
			String tip = ((JideTable) table).getTableHeaderToolTipText(e);
			if (tip != null) {
				return tip;
			}
		}
		if (showFilterNameAsToolTip && autoFilterEnabled && getFilterModel() != null) {
			int viewColumn = columnAtPoint(e.getPoint());
			if (viewColumn >= 0) {
				Set<Object> values = getFilterModel().getColumnFilter(getColumnModel().getColumn(viewColumn)
						.getModelIndex());
				if (values != null) {
					return values.toString();
				}
			}
		}
		return super.getToolTipText(e);
	}

	// auto filter

	/** Whether the point is on the drop-down button of a filterable column. */
	public boolean isFilterButtonAt(Point p) {
		if (!autoFilterEnabled || getFilterModel() == null) {
			return false;
		}
		int viewColumn = columnAtPoint(p);
		if (viewColumn < 0) {
			return false;
		}
		Rectangle r = getHeaderRect(viewColumn);
		int column = getColumnModel().getColumn(viewColumn).getModelIndex();
		return p.x >= r.x + r.width - BUTTON_WIDTH - 3 && column < getFilterModel().getColumnCount()
				&& getFilterModel().isColumnAutoFilterable(column);
	}

	private void showFilterPopup(int viewColumn) {
		final FilterableTableModel filter = getFilterModel();
		if (filter == null || viewColumn < 0) {
			return;
		}
		final int column = getColumnModel().getColumn(viewColumn).getModelIndex();
		Object[] values = filter.getPossibleValues(column, null);
		final JList<Object> list = new JList<Object>(values);
		list.setSelectionMode(allowMultipleValues ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
				: ListSelectionModel.SINGLE_SELECTION);
		Set<Object> current = filter.getColumnFilter(column);
		if (current != null) {
			List<Integer> selected = new ArrayList<Integer>();
			for (int i = 0; i < values.length; i++) {
				if (current.contains(values[i])) {
					selected.add(i);
				}
			}
			int[] indices = new int[selected.size()];
			for (int i = 0; i < indices.length; i++) {
				indices[i] = selected.get(i);
			}
			list.setSelectedIndices(indices);
		}
		final JPopupMenu popup = new JPopupMenu();
		JPanel panel = new JPanel(new BorderLayout());
		JScrollPane scroller = new JScrollPane(list);
		scroller.setPreferredSize(new Dimension(Math.max(160, getHeaderRect(viewColumn).width), 220));
		panel.add(scroller, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton all = new JButton("(All)");
		all.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popup.setVisible(false);
				filter.setColumnFilter(column, null);
				repaint();
			}
		});
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText") != null
				? UIManager.getString("OptionPane.okButtonText") : "OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popup.setVisible(false);
				filter.setColumnFilter(column, list.getSelectedValuesList());
				repaint();
			}
		});
		buttons.add(all);
		buttons.add(ok);
		panel.add(buttons, BorderLayout.SOUTH);
		popup.add(panel);
		Rectangle r = getHeaderRect(viewColumn);
		popup.show(this, r.x, r.y + r.height);
		list.requestFocusInWindow();
	}

	/** Makes the filter model that the header puts under the table's sort. */
	protected IFilterableTableModel createFilterableTableModel(TableModel model) {
		return new FilterableTableModel(model);
	}

	/** The FilterableTableModel the header's drop-downs set filters on, or null. */
	public FilterableTableModel getFilterModel() {
		JTable table = getTable();
		if (filterModel != null && table != null
				&& TableModelWrapperUtils.getActualTableModel(table.getModel(), FilterableTableModel.class) != null) {
			return filterModel;
		}
		return null;
	}

	private void installFilter() {
		JTable table = getTable();
		if (!autoFilterEnabled || table == null || installing) {
			return;
		}
		installing = true;
		try {
			TableModel model = table.getModel();
			if (model instanceof SortableTableModel) {
				SortableTableModel sortModel = (SortableTableModel) model;
				TableModel inner = sortModel.getActualModel();
				if (isOwnFilter(inner)) {
					filterModel = (FilterableTableModel) inner;
				} else {
					IFilterableTableModel created = createFilterableTableModel(inner);
					sortModel.setActualModel(created);
					filterModel = created instanceof FilterableTableModel ? (FilterableTableModel) created : null;
				}
			} else if (isOwnFilter(model)) {
				filterModel = (FilterableTableModel) model;
			} else if (model != null) {
				IFilterableTableModel created = createFilterableTableModel(model);
				table.setModel(created);
				filterModel = created instanceof FilterableTableModel ? (FilterableTableModel) created : null;
			}
		} finally {
			installing = false;
		}
		repaint();
	}

	/** A filter model the header may use as it is (not the text filter of a QuickTableFilterField). */
	private boolean isOwnFilter(TableModel model) {
		return model instanceof FilterableTableModel && !((FilterableTableModel) model).isQuickFilterModel();
	}

	@Override
	public void setTable(JTable table) {
		JTable old = getTable();
		if (old != null && modelListener != null) {
			old.removePropertyChangeListener("model", modelListener);
		}
		super.setTable(table);
		if (table != null) {
			if (modelListener == null) {
				modelListener = new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						installFilter();
					}
				};
			}
			table.addPropertyChangeListener("model", modelListener);
			installFilter();
		}
	}

	public boolean isAutoFilterEnabled() {
		return autoFilterEnabled;
	}

	public void setAutoFilterEnabled(boolean enabled) {
		this.autoFilterEnabled = enabled;
		installFilter();
		repaint();
	}

	public boolean isUseNativeHeaderRenderer() {
		return useNativeHeaderRenderer;
	}

	/** Kept for callers: the header always paints with the platform's header renderer. */
	public void setUseNativeHeaderRenderer(boolean useNativeHeaderRenderer) {
		this.useNativeHeaderRenderer = useNativeHeaderRenderer;
	}

	public boolean isAllowMultipleValues() {
		return allowMultipleValues;
	}

	public void setAllowMultipleValues(boolean allowMultipleValues) {
		this.allowMultipleValues = allowMultipleValues;
	}

	public boolean isShowFilterNameAsToolTip() {
		return showFilterNameAsToolTip;
	}

	public void setShowFilterNameAsToolTip(boolean showFilterNameAsToolTip) {
		this.showFilterNameAsToolTip = showFilterNameAsToolTip;
	}

	public boolean isShowFilterIcon() {
		return showFilterIcon;
	}

	public void setShowFilterIcon(boolean showFilterIcon) {
		this.showFilterIcon = showFilterIcon;
		repaint();
	}

	public boolean isShowSortArrow() {
		return showSortArrow;
	}

	public void setShowSortArrow(boolean showSortArrow) {
		this.showSortArrow = showSortArrow;
		repaint();
	}
}
