/*
 * Builds the QC metric grid as a JIDE split table of up to four side-by-side panes: attribute
 * columns, CGH metrics, SNP metrics and ploidy scores. Rows come from MetricTableModel, which
 * wraps QCMetricTableData, and pass through a quick-filter display model, a FilterableTableModel
 * and a SortableTableModel before reaching the TableSplitPane; getTableIndex decides which pane
 * owns each column. The column layout lives in static fields that updateColumns recomputes from a
 * workspace setting, so it must run before a model reads them. Filter and sort changes refresh the
 * dialog's graph view, and model system metrics can be removed from and restored to the CGH pane.
 */
package com.telvizo.cgh.metrics.cytometrics;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.jide.converter.CustomizeDoubleConverter;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CytoUtil;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.AbstractMultiTableModel;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.FilterableTableModelEvent;
import com.jidesoft.grid.FilterableTableModelListener;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.MultiTableModel;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortEvent;
import com.jidesoft.grid.SortListener;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableColumnGroup;
import com.jidesoft.grid.TableCustomizer;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.grid.TableSplitPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang3.ArrayUtils;

public class QCMetricTable {

	private TableSplitPane tablePanes;
	private MetricTableModel qcTableModel;
	/**
	 * Attribute column names that lead every row; updateColumns replaces this with the fixed
	 * attributes followed by the user-chosen ones, so this initial list only matters until the
	 * first constructor call.
	 */
	public static String[] COLUMN_ATTRIBUTE = { "Sr.No", "Design", "Global Display Name", "QC Metric Set" };
	/**
	 * Static column boundaries shared by every instance; each block starts where the previous one
	 * ends, e.g. 4 attribute columns put CGH at 4 and SNP at 4 + COLUMNS_CGH.length.
	 */
	public static int CGH_METRIC_START_INDEX = COLUMN_ATTRIBUTE.length;
	public static int SNP_METRIC_START_INDEX = CGH_METRIC_START_INDEX + QCMetricSettings.COLUMNS_CGH.length;
	public static int PLOIDY_SCORES_START_INDEX = SNP_METRIC_START_INDEX + QCMetricSettings.COLUMNS_SNP.length;
	public static int TOTAL_COLUMNS = PLOIDY_SCORES_START_INDEX + QCMetricSettings.COLUMNS_PLOIDY.length;
	/**
	 * Marks selected metric cells, but only while the Metric Graphs frame exists.
	 */
	private static final LineBorder lineBorder = new LineBorder(Color.black, 2);
	/**
	 * When true the model stops its columns at SNP_METRIC_START_INDEX, so no SNP or ploidy pane is
	 * created.
	 */
	private boolean showOnlyCGHMetric = false;
	
	FilterableTableModel filterModel = null;
	/**
	 * Set only at the end of the constructor; the listeners below capture the final constructor
	 * parameter instead, so they do not depend on this field.
	 */
	QCMetricsViewDialog qcMetricsViewDialog = null;
	/**
	 * CGH columns removed while model system metrics are hidden, keyed by header text, so
	 * showHideModelSystemMetrics can put the same TableColumn objects back.
	 */
	private Map<String, TableColumn> hiddenColumns = new HashMap<>();
	/**
	 * Outermost model of the chain; the cell renderer maps view rows back to base-model rows
	 * through it.
	 */
	private SortableTableModel sortModel;
	/**
	 * Passed to the AOH/cnLOH header renderer each time the SNP pane is set up.
	 */
	private List<String> recordIds;
	
	
	/**
	 * Order matters: updateColumns must run before MetricTableModel is built because the model's
	 * column count reads the static boundaries, and the split pane can only be built once the
	 * whole model chain exists.
	 */
	public QCMetricTable(List<String> recordIds, boolean showOnlyCGHMetric, final QCMetricsViewDialog qcMetricsViewDialog) {
		this.recordIds = recordIds;
		this.showOnlyCGHMetric = showOnlyCGHMetric;
		updateColumns();
		qcTableModel = new MetricTableModel(recordIds);
		// The quick filter field wraps the base model; its display model is what the filterable
		// model filters.
		final QuickTableFilterField field = new QuickTableFilterField(qcTableModel);
		filterModel = new FilterableTableModel(field.getDisplayTableModel()) {
            private static final long serialVersionUID = 1665770398667220310L;

            @Override
            public boolean isColumnAutoFilterable(int columnIndex) {
                // Column 0 is the Integer-typed serial column, so it gets no auto-filter
                // drop-down.
                if (columnIndex == 0) {
                    return false;
                } else {
                    return super.isColumnAutoFilterable(columnIndex);
                }
            }
        };
    	filterModel.addFilterableTableModelListener(new FilterableTableModelListener() {
    		public void filterableTableModelChanged(FilterableTableModelEvent event) {
    			// Any filter change marks filters as applied and redraws the graphs so they match
    			// the visible rows.
    			filterModel.setFiltersApplied(true);
    			if (qcMetricsViewDialog.getQcMetricGraphViewInstance() != null) {
    				qcMetricsViewDialog.getQcMetricGraphViewInstance().refreshViews(true);
    			}
    		}
    	});		
        sortModel = new SortableTableModel(filterModel);
        // A structure-change event resets sorting, which showHideModelSystemMetrics triggers when
        // restoring columns.
        sortModel.setResetOnTableStructureChangeEvent(true);
        sortModel.addSortListener(new SortListener() {
        	public void sortChanged(SortEvent event) {
        		// Re-sorting redraws the graphs, presumably so they follow the new row order.
        		if (qcMetricsViewDialog.getQcMetricGraphViewInstance() != null) {
    				qcMetricsViewDialog.getQcMetricGraphViewInstance().refreshViews(true);
    			}
        	}
        	public void sortChanging(SortEvent event) {
        	}
        });
		tablePanes = createTableSplitPane(sortModel);
		// A missing workspace value counts as false, so system metrics start hidden unless the
		// setting is stored as true.
		Boolean showSystemMetrics = (Boolean) WorkSpace.getInstance().get(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_MSM);
		showHideModelSystemMetrics(showSystemMetrics == null ? false : showSystemMetrics);
		this.qcMetricsViewDialog = qcMetricsViewDialog;
	}

	public Component getPane() {
		return tablePanes;
	}
	public FilterableTableModel getFilterModel() {
		return filterModel;
	}

    public SortableTableModel getSortModel() {
        return sortModel;
    }

	/**
	 * Reads the "; "-separated attribute list from the workspace, e.g. "A; B" becomes [A, B]; a
	 * list without the space after the semicolon stays one entry. The mapped column names are
	 * appended to the fixed attributes, and all four boundaries are recomputed. Because the fields
	 * are static, this changes the layout seen by every instance's model.
	 */
	public void updateColumns() {
		String metricAttributes = (String) WorkSpace.getInstance().get(CytoWorkspaceKeys.QC_CHART_METRICS_TABLE_ATTRIBS);
		List<String> newColumns = new ArrayList<>();
		if (metricAttributes != null && !metricAttributes.isEmpty()) {
			newColumns = QCMetricSettings.getColumnNamesForAttributes(Arrays.asList(metricAttributes.split("; ")));
		}
		// An empty or unset setting, or one mapping to no names, falls back to the fixed
		// attributes alone.
		if (newColumns != null && newColumns.size() > 0) {
			COLUMN_ATTRIBUTE = null;
			COLUMN_ATTRIBUTE = ArrayUtils.addAll(QCMetricSettings.FIXED_COLUMN_ATTRIBUTE,
					newColumns.toArray(new String[newColumns.size()]));
		} else {
			COLUMN_ATTRIBUTE = null;
			COLUMN_ATTRIBUTE = QCMetricSettings.FIXED_COLUMN_ATTRIBUTE;
		}
		CGH_METRIC_START_INDEX = COLUMN_ATTRIBUTE.length;
		SNP_METRIC_START_INDEX = CGH_METRIC_START_INDEX + QCMetricSettings.COLUMNS_CGH.length;
		PLOIDY_SCORES_START_INDEX = SNP_METRIC_START_INDEX + QCMetricSettings.COLUMNS_SNP.length;
		TOTAL_COLUMNS = PLOIDY_SCORES_START_INDEX + QCMetricSettings.COLUMNS_PLOIDY.length;
	}

	/**
	 * Builds one pane per table index returned by MetricTableModel.getTableIndex, then configures
	 * the CGH, SNP and ploidy panes and sets their visibility from workspace flags.
	 */
	private TableSplitPane createTableSplitPane(MultiTableModel model) {
		
		TableSplitPane tablePane = new TableSplitPane(model) {

			private static final long serialVersionUID = 1L;

			@Override
			protected TableScrollPane createTableScrollPane(MultiTableModel filterableModel, MultiTableModel sortModel,
					MultiTableModel listener, int index, boolean proportionalColumns) {
				// Forces proportional column sizing whatever value the caller passes.
				return super.createTableScrollPane(filterableModel, sortModel, listener, index, true);
			}
			
			// Width rule applied to each customized table: 7 pixels per header character, clamped
			// to 60..140. For example a 6-character header gives 42, raised to 60; 12 characters
			// give 84; 25 characters give 175, cut to 140. The first fixed column is instead fixed
			// at 35 pixels and centered.
			public TableCustomizer getTableCustomizer() {
                    return new TableCustomizer() {
                        public void customize(JTable table) {
                            if (table instanceof JideTable) {
                                ((JideTable) table).setNestedTableHeader(true);
                                ((JideTable) table).setSelectionBackground(new Color(181, 188, 199));
                                ((JideTable) table).setSelectionForeground(Color.black);
                                // The cast holds because the nested header was enabled just above.
                                NestedTableHeader header = (NestedTableHeader)(table).getTableHeader();
                                header.setAutoFilterEnabled(true);
                                header.setUseNativeHeaderRenderer(true);
                                header.setAllowMultipleValues(true);
                                header.setShowFilterNameAsToolTip(true);
                                header.setShowSortArrow(true);
                                // Displays the column name in bold.
                                header.setFont(header.getFont().deriveFont(Font.BOLD));
								table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
								TableColumnModel columnModel = header.getColumnModel();
								for (int i = 0; i < columnModel.getColumnCount(); i++) {
									// Header values are the Strings returned by getColumnName.
									String colText = (String)columnModel.getColumn(i).getHeaderValue();
									if (!colText.equals(QCMetricSettings.FIXED_COLUMN_ATTRIBUTE[0])) {
										int colWidth = colText.length() * 7;
										int finalWidth = 0;
										if (colWidth < 60) {
											finalWidth = 60;
										} else if (colWidth > 140) {
											finalWidth = 140;
										} else {
											finalWidth = colWidth;
										}
										columnModel.getColumn(i).setPreferredWidth(finalWidth);
									} else {
										TableColumn stdColumn = columnModel.getColumn(i);
										stdColumn.setPreferredWidth(35);
										stdColumn.setCellRenderer(new LabelCellRenderer());
									}
								}
                            }
                        }
                    };
                }
		};

		/**********************************************
		* CGH Metric Table
		**********************************************/
		TableScrollPane tables[] = tablePane.getTableScrollPanes();
		// Pane 1 holds the CGH columns, since getTableIndex returns 1 from CGH_METRIC_START_INDEX
		// up to the SNP start.
		final JTable tableCGH = tables[1].getMainTable();
		tableCGH.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableCGH.setRowSelectionAllowed(false);
		tableCGH.setCellSelectionEnabled(true);
		// The renderer switches on this name to look columns up in COLUMNS_CGH.
		tableCGH.setName("CGH");
		TableColumnModel columnModel = tableCGH.getColumnModel();
		String strCGHMetricTitle = "<html><b><i>CGH Metrics</i></b></html>";

		TableColumnGroup columnGroup = new TableColumnGroup(strCGHMetricTitle);
		
		// One renderer instance is shared by the CGH, SNP and ploidy columns; it reads the table
		// name to tell them apart.
		QCMetricTableCellRenderer qcMetricTableCellRenderer = new QCMetricTableCellRenderer(); 
		for(int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            column.setCellRenderer(qcMetricTableCellRenderer);
            columnGroup.add(column);
        }
		((NestedTableHeader) tableCGH.getTableHeader()).addColumnGroup(columnGroup);
        
		// The SNP pane exists only when SNP columns are in the model.
		if (!showOnlyCGHMetric) {
			/**********************************************
			* SNP QC Metric Table
			**********************************************/
			final JTable tableSNP = tables[2].getMainTable();
			tableSNP.setRowSelectionAllowed(false);
			tableSNP.setCellSelectionEnabled(true);
			tableSNP.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			TableColumnModel columnModelSNP = tableSNP.getColumnModel();
			String strSNPMetricTitle = "<html><b><i>SNP Metrics</i></b></html>";

			TableColumnGroup columnGroupSNP = new TableColumnGroup(strSNPMetricTitle);
			tableSNP.setName("SNP");

			for (int i = 0; i < columnModelSNP.getColumnCount(); i++) {
				TableColumn column = columnModelSNP.getColumn(i);
				Object columnName = column.getHeaderValue();
				column.setCellRenderer(qcMetricTableCellRenderer);
				columnGroupSNP.add(column);
				// The AOH/cnLOH column gets its own header renderer and a minimum width of 180 for
				// it.
				if (columnName.equals("AOH/cnLOH Percentage")) {
					column.setMinWidth(180);
					QCMetricTableHeader aohTableHeader = new QCMetricTableHeader(tableSNP, columnName.toString(), false, recordIds,
							this);
					column.setHeaderRenderer(aohTableHeader);
				}
			}
			((NestedTableHeader) tableSNP.getTableHeader()).addColumnGroup(columnGroupSNP);
		}
		// Ploidy setup runs only when the split pane created a fourth pane.
		if (tables.length > 3) {
		/**********************************************
		* Ploidy Scores Table
		**********************************************/
		final JTable tablePS = tables[3].getMainTable();
		tablePS.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tablePS.setRowSelectionAllowed(false);
		tablePS.setCellSelectionEnabled(true);
		// This name makes the renderer paint ploidy cells white instead of using thresholds.
		tablePS.setName(QCMetricSettings.NODE_PLOIDY_SCORES);
		TableColumnModel columnModelPS = tablePS.getColumnModel();
		String strPS = "<html><b><i>" + QCMetricSettings.NODE_PLOIDY_SCORES + "</i></b></html>";

		TableColumnGroup columnGroupPS = new TableColumnGroup(strPS);

		for (int i = 0; i < columnModelPS.getColumnCount(); i++) {
			TableColumn column = columnModelPS.getColumn(i);
			column.setCellRenderer(qcMetricTableCellRenderer);
			columnGroupPS.add(column);
		}
		((NestedTableHeader) tablePS.getTableHeader()).addColumnGroup(columnGroupPS);
		}

		// Boolean.TRUE.equals treats an unset flag as hidden.
		tables[1].setVisible(Boolean.TRUE.equals(WorkSpace.getInstance().get(CytoWorkspaceKeys.SHOW_CGH_METRIC_TABLE_PANE)));
		if (tables.length > 2) {
		tables[2].setVisible(
				Boolean.TRUE.equals(WorkSpace.getInstance().get(CytoWorkspaceKeys.SHOW_SNP_METRIC_TABLE_PANE)));
		}
		if (tables.length > 3) {
		// The ploidy pane also needs ploidy score calculation enabled, not just the workspace
		// flag.
		tables[3].setVisible(
				(CytoUtil.isCalculatePloidyScoresEnabled() && Boolean.TRUE.equals(WorkSpace.getInstance()
						.get(CytoWorkspaceKeys.SHOW_PLOIDY_SCORES_TABLE_PANE))));
		}

		return tablePane;
	}

	public MetricTableModel getQcTableModel() {
		return qcTableModel;
	}

	public void refreshTable() {
		// Fired on the base model; the filter and sort wrappers pass the change on to the panes.
		qcTableModel.fireTableDataChanged();
	}

	/**
	 * Attaches the listener to the main table of every pane, including the attribute pane.
	 */
	public void addMouseListener(MouseListener l) {
		TableScrollPane[] tables = tablePanes.getTableScrollPanes();
		for (int i = 0; i < tables.length; i++) {
			tables[i].getMainTable().addMouseListener(l);
		}
	}
	
	/**
	 * Hiding collects matching CGH columns first and removes them in a second loop, because
	 * removing while indexing would shift later columns and skip some. Showing appends the stored
	 * columns to the end of the CGH column model in map order, clears the map and fires a
	 * structure change, which also resets sorting. Both paths then rebuild groups and widths
	 * through updateTable; any exception is printed and swallowed.
	 */
	public void showHideModelSystemMetrics(boolean show) {
		try {
			TableScrollPane tables[] = tablePanes.getTableScrollPanes();
			JTable tableCGH = tables[1].getMainTable();
			TableColumnModel columnModel = tableCGH.getColumnModel();
			int columnCount = columnModel.getColumnCount();
			if (!show) {
				for (int i = 0; i < columnCount; i++) {
					TableColumn tableColumn = columnModel.getColumn(i);
					if (QCMetricSettings.MODEL_SYSTEM_METRICS.indexOf(tableColumn.getHeaderValue()) != -1) {
						if (!show) {
							hiddenColumns.put(tableColumn.getHeaderValue().toString(), tableColumn);
						}
					}
				}
				for (String colName : hiddenColumns.keySet()) {
					columnModel.removeColumn(hiddenColumns.get(colName));
				}
			} else {
				for (String colName : hiddenColumns.keySet()) {
					columnModel.addColumn(hiddenColumns.get(colName));
				}
				hiddenColumns.clear();
				qcTableModel.fireTableStructureChanged();
			}
			updateTable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reapplies names, renderers, column groups, visibility and widths to the existing panes after
	 * their columns change; it does not create panes, so it relies on the layout built by
	 * createTableSplitPane.
	 */
	public void updateTable() {
		TableScrollPane tables[] = tablePanes.getTableScrollPanes();
		final JTable tableCGH = tables[1].getMainTable();
		tableCGH.setName("CGH");
		TableColumnModel columnModel = tableCGH.getColumnModel();
		String strCGHMetricTitle = "<html><b><i>CGH Metrics</i></b></html>";

		TableColumnGroup columnGroup = new TableColumnGroup(strCGHMetricTitle);
		QCMetricTableCellRenderer qcMetricTableCellRenderer = new QCMetricTableCellRenderer();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn column = columnModel.getColumn(i);
			column.setCellRenderer(qcMetricTableCellRenderer);
			columnGroup.add(column);
		}
		((NestedTableHeader) tableCGH.getTableHeader()).addColumnGroup(columnGroup);
		tables[1].setVisible(
				Boolean.TRUE.equals(WorkSpace.getInstance().get(CytoWorkspaceKeys.SHOW_CGH_METRIC_TABLE_PANE)));
		if (tables.length > 2) {
			/**********************************************
			* SNP QC Metric Table
			**********************************************/
			final JTable tableSNP = tables[2].getMainTable();
			TableColumnModel columnModelSNP = tableSNP.getColumnModel();
			String strSNPMetricTitle = "<html><b><i>SNP Metrics</i></b></html>";

			TableColumnGroup columnGroupSNP = new TableColumnGroup(strSNPMetricTitle);

			tableSNP.setName("SNP");

			for (int i = 0; i < columnModelSNP.getColumnCount(); i++) {
				TableColumn column = columnModelSNP.getColumn(i);
				column.setCellRenderer(qcMetricTableCellRenderer);
				columnGroupSNP.add(column);
				Object columnName = column.getHeaderValue();
				if (columnName.equals("AOH/cnLOH Percentage")) {
					column.setMinWidth(180);
					QCMetricTableHeader aohTableHeader = new QCMetricTableHeader(tableSNP, columnName.toString(), false, recordIds,
							this);
					column.setHeaderRenderer(aohTableHeader);
				}
			}

			((NestedTableHeader) tableSNP.getTableHeader()).addColumnGroup(columnGroupSNP);
			tables[2].setVisible(
					Boolean.TRUE.equals(WorkSpace.getInstance().get(CytoWorkspaceKeys.SHOW_SNP_METRIC_TABLE_PANE)));
		}
		
		if (tables.length > 3) {
			/**********************************************
			* Ploidy Scores Table
			**********************************************/
			final JTable tablePS = tables[3].getMainTable();
			tablePS.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			tablePS.setRowSelectionAllowed(false);
			tablePS.setCellSelectionEnabled(true);
			tablePS.setName(QCMetricSettings.NODE_PLOIDY_SCORES);
			TableColumnModel columnModelPS = tablePS.getColumnModel();
			String strPS = "<html><b><i>" + QCMetricSettings.NODE_PLOIDY_SCORES + "</i></b></html>";

			TableColumnGroup columnGroupPS = new TableColumnGroup(strPS);

			for (int i = 0; i < columnModelPS.getColumnCount(); i++) {
				TableColumn column = columnModelPS.getColumn(i);
				column.setCellRenderer(qcMetricTableCellRenderer);
				columnGroupPS.add(column);
			}
			((NestedTableHeader) tablePS.getTableHeader()).addColumnGroup(columnGroupPS);

			tables[3].setVisible(
					(CytoUtil.isCalculatePloidyScoresEnabled() && Boolean.TRUE.equals(WorkSpace.getInstance()
							.get(CytoWorkspaceKeys.SHOW_PLOIDY_SCORES_TABLE_PANE))));
		}
		
		// Same width rule as the table customizer, applied to every pane: 7 pixels per header
		// character clamped to 60..140, and 35 pixels plus a centered renderer for the first fixed
		// column.
		for (int i = 0; i < tables.length; i++) {
			TableColumnModel headerColumn = ((NestedTableHeader) tables[i].getMainTable().getTableHeader()).getColumnModel();
			for (int colInd = 0; colInd < headerColumn.getColumnCount(); colInd++) {
				String colText = (String)headerColumn.getColumn(colInd).getHeaderValue();
				if (!colText.equals(QCMetricSettings.FIXED_COLUMN_ATTRIBUTE[0])) {
					int colWidth = colText.length() * 7;
					int finalWidth = 0;
					if (colWidth < 60) {
						finalWidth = 60;
					} else if (colWidth > 140) {
						finalWidth = 140;
					} else {
						finalWidth = colWidth;
					}
					headerColumn.getColumn(colInd).setPreferredWidth(finalWidth);
				} else {
					TableColumn stdColumn = headerColumn.getColumn(colInd);
					stdColumn.setCellRenderer(new LabelCellRenderer());
					stdColumn.setPreferredWidth(35);
				}
			}
		}
		// Deferred so the split pane has its laid-out width: divider 0 goes to 325 pixels; divider
		// 1 goes to two thirds of the width when the CGH pane is visible (1200 gives 792),
		// otherwise 325.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int dividerLocation = 325;
				tablePanes.setDividerLocation(0, dividerLocation);
				if (tables[2].isVisible()) {
					tablePanes.setDividerLocation(1, 
							tables[1].isVisible() ? (int) (tablePanes.getWidth() * 0.66) : dividerLocation);
				}
			}
		});
	}

	/**
	 * Maps the view column to its index in COLUMNS_CGH or COLUMNS_SNP by header name, so removed
	 * or moved columns still find their threshold; other tables keep the view index. The view row
	 * is mapped to the base-model row through sortModel before coloring.
	 */
	protected class QCMetricTableCellRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = 6333717749677134295L;
		private final String NaN = "NaN";
		@Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

			JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    		String tableName = table.getName();
    		String modColName = null;
    		if (tableName.equals("CGH")) {
    			modColName = table.getColumnName(column);
    			column = ArrayUtils.indexOf(QCMetricSettings.COLUMNS_CGH, modColName);
    		} else if (tableName.equals("SNP")){
    			modColName = table.getColumnName(column);
    			column = ArrayUtils.indexOf(QCMetricSettings.COLUMNS_SNP, modColName);
    		}
    		int viewToModel = TableModelWrapperUtils.getActualRowAt(sortModel, row);
    		// Ploidy cells are always white; other cells take their color from the data's
    		// thresholds for that row, metric index and value.
    		Color color = QCMetricSettings.NODE_PLOIDY_SCORES.equalsIgnoreCase(tableName) ? 
    				Color.WHITE 
    				: qcTableModel.getCellColor(viewToModel, column, value, tableName);
				// Dye Flip values equal to 1.0 show as Normal and any other number as Flipped;
				// elsewhere null or NaN shows as NA.
				if (tableName.equals("CGH") && value != null && "Dye Flip".equalsIgnoreCase(QCMetricSettings.COLUMNS_CGH[column])) {
					value = (Float.valueOf(value.toString())) == 1.0 ? "Normal" : "Flipped";
				} else {
					if (value == null || value.toString().equals(NaN)) {
						value = "NA";
					}
				}
    		c.setText(value.toString());
    		if (isSelected && qcMetricsViewDialog.getDockingManager().getFrame("Metric Graphs") != null) {
						c.setBorder(lineBorder);
					} else {
						c.setBorder(null);
					}
				c.setBackground(color);
    		// The label is wrapped in a panel with the same background, and a new panel is created
    		// for each rendered cell.
    		JPanel panel = new JPanel(new BorderLayout());
            panel.setBackground(color);
            panel.add(c);
            return panel;
        }
	}
	
    /**
     * Lays columns out as attributes, CGH, SNP and ploidy using the static boundaries, reading
     * them on every call, and tells the split pane which pane owns each column.
     */
    protected class MetricTableModel extends AbstractMultiTableModel {
        private static final long serialVersionUID = 3582557620404393069L;
        private QCMetricTableData data ;
       
        public MetricTableModel(List<String> recordIds) {
            data = new QCMetricTableData(recordIds);
            // Registers the double converter globally with ObjectConverterManager;
            // getConverterContextAt selects it for metric columns.
            ObjectConverterManager.registerConverter(Double.class, new CustomizeDoubleConverter(), CustomizeDoubleConverter.CONTEXT);
        }
        
        public int getColumnCount() {
        	// With only CGH metrics the count stops where SNP would begin, so SNP and ploidy
        	// columns never exist.
        	return !showOnlyCGHMetric ? TOTAL_COLUMNS : SNP_METRIC_START_INDEX;
        }

        public int getRowCount() {
            return data.getRowCount();
        }

        /**
         * Column 0 is Integer, other attribute columns String, and all metric columns Double.
         */
        public Class<?> getColumnClass(int col) {
            if (col == 0)
                return Integer.class;
            else if (col < CGH_METRIC_START_INDEX) // attribute columns
                return String.class;
            else
                return Double.class;
        }

        /**
         * Fixed attributes keep their stored names and chosen attributes are translated through
         * QCMetricSettings; metric names come from the block arrays by offset, e.g. with CGH
         * starting at 6, column 7 is COLUMNS_CGH[1].
         */
        public String getColumnName(int column) {
            if (column < CGH_METRIC_START_INDEX ) {
            	if (column >= QCMetricSettings.FIXED_COLUMN_ATTRIBUTE.length) {
            		return QCMetricSettings.getAttriuteColumnName(COLUMN_ATTRIBUTE[column], false);
            	} else {
            		return COLUMN_ATTRIBUTE[column];
            	}
            } else if (column >= SNP_METRIC_START_INDEX && column < PLOIDY_SCORES_START_INDEX) {
                return QCMetricSettings.COLUMNS_SNP[column - SNP_METRIC_START_INDEX];
            } else if (column >= PLOIDY_SCORES_START_INDEX) {
                return QCMetricSettings.COLUMNS_PLOIDY[column - PLOIDY_SCORES_START_INDEX];
            } else {
            	return QCMetricSettings.COLUMNS_CGH[column - CGH_METRIC_START_INDEX];
            }
        }
        public Class<?> getCellClassAt(int row, int col) {
            return getColumnClass(col);
        }

        public Object getValueAt(int row, int col) {
            return data.getValueAt(row, col);
        }
        
        public ArrayList<Double> getQCMetricData(String columnName){
        	return data.getQCMetricData(columnName);
        }
        
        public List<String> getAttributeData(String key) {
        	return data.getAttributeData(key);
        }
        
        /**
         * With CGH only there are two panes (0 for attributes, 1 for the rest); otherwise the
         * boundaries give panes 0 to 3.
         */
        public int getTableIndex(int col) {
            if (showOnlyCGHMetric ) {
                if ( col < CGH_METRIC_START_INDEX)
                    return 0;
                else
                    return 1;           
            } else if(col < CGH_METRIC_START_INDEX) {
                return 0;
            } else if (col < SNP_METRIC_START_INDEX) {
                return 1;
            } else if (col < PLOIDY_SCORES_START_INDEX) {
            	return 2;
            } else {
            	return 3;
            }
        }
        public int getColumnType(int col) {
            // Every column gets the same type, so pane placement depends only on getTableIndex.
            return 0;
        }

		/**
		 * Expects the base-model row and, for CGH and SNP, the column's index within its metric
		 * array, as the cell renderer passes them.
		 */
		public Color getCellColor(int row, int col, Object value, String tablename) {
			return data.getColorByThreshold(row, col, value, tablename);
		}

		public QCMetricTableData getQCMetricTableData() {
			return data;
		}
		
		@Override
		public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
			// Attribute columns keep the default context; every metric column uses the custom
			// double converter.
			return columnIndex < CGH_METRIC_START_INDEX ? super.getConverterContextAt(rowIndex, columnIndex) : CustomizeDoubleConverter.CONTEXT;
		}
    }

	public TableSplitPane getTablePanes() {
		return tablePanes;
	}
	
	/**
	 * Centers the first fixed column's values.
	 */
	private class LabelCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -6462048182634298151L;

		public LabelCellRenderer() {
	    }

	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	    	JLabel cellRendererComponent = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			cellRendererComponent.setHorizontalAlignment(SwingConstants.CENTER);
			return cellRendererComponent;
	    }
	}
}
