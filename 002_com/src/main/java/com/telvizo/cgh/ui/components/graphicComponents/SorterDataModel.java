/*
 * Sorts rows of a wrapped table model by one score column, without moving the data, through the
 * inherited indexes array that maps each view row to a model row. Reads go through getValueAt,
 * which first calls validateModel so the mapping is rebuilt as the identity whenever the model's
 * row count changes. Sorting is a stable merge sort over indexes, driven by sortingColumns and the
 * ascending flag. A header mouse listener lets a left click pick the active score column
 * (updatePlot is left to subclasses), while a right click offers ascending, descending or removing
 * the sort. Removing the sort reloads the array last passed to setModelData.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.ui.CGHMessages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public abstract class SorterDataModel extends AbstractCGHTableModel {
	/**
	 * Column of the selected score; it starts at 4, the first score column, and changes when the
	 * user picks a header.
	 */
	int tScoreColIndex = 4;
	int lastColumn = -1;
	boolean ascending = true;
	JTable tableView;
	
	/**
	 * Holds the columns compared in order; sortByColumn always leaves exactly one column in it.
	 */
	private Vector sortingColumns = new Vector();
	int compareCount;
	
	/**
	 * Kept so that removing the sort can reload the rows in the order they were first set.
	 */
	private Object[] dataArray;

	public SorterDataModel(TableModel model) {
		super(model);
		
	}

	/**
	 * Builds one CRTableDataObject per row in sorted order: chromosome number from column 0, gene
	 * name from 1, start and stop from 2 and 3 cast to int, and scores from column 4 on.
	 */
	public Object[] getModelData() {
		Object[] CRTableDataArr = null;
		ArrayList crTableDataList = new ArrayList();
		CRTableDataObject crTableDataObj = null;

		validateModel();
		for (int i = 0; i < getRowCount(); i++) {
			int chr = PlotUtil
					.getChromosomeNumber((String) model.getValueAt(
							indexes[i], 0));
			String geneName = (String) model.getValueAt(
					indexes[i], 1);
			int startPos = ((Double) model.getValueAt(
					indexes[i], 2)).intValue();
			int stopPos = ((Double) model.getValueAt(
					indexes[i], 3)).intValue();
			double sampleTScore[] = getscoresForRow(i);

			crTableDataObj = new CRTableDataObject(chr, geneName, startPos,
					stopPos, sampleTScore);
			crTableDataList.add(crTableDataObj);
		}
		CRTableDataArr = crTableDataList.toArray();
		return CRTableDataArr;
	}

	private double[] getscoresForRow(int row) {
		int col = 4;
		// Scores take the columns from 4 up to but not including the last; with 7 columns that is
		// 7-4-1 = 2 scores, from columns 4 and 5.
		double[] scores = new double[this.getColumnCount() - col - 1]; //last column is n/a
		for(int i=0;i < scores.length ; i++){
			scores[i] = ((Double)getValueAt(row, col)).doubleValue();
			col++;
		}
		return scores;
	}

	/**
	 * Takes model row numbers, not view rows; nulls sort before any value, and since compare
	 * negates the result for descending order they then come last.
	 */
	private int compareRowsByColumn(int row1, int row2, int column) {
		Object o1 = model.getValueAt(row1, column);
		Object o2 = model.getValueAt(row2, column);

		// If both values are null
		if (o1 == null && o2 == null) {
			return 0;
		} else if (o1 == null) { // Define null less than everything.
			return -1;
		} else if (o2 == null) {
			return 1;
		}

		return SorterUtil.doubleComparator(o1, o2);
	}

	/**
	 * Returns the first non-zero result among the sorting columns, negated when descending;
	 * compareCount counts calls for the current sort.
	 */
	private int compare(int row1, int row2) {
		compareCount++;
		for (int i = 0; i < sortingColumns.size(); i++) {
			int column = ((Integer) sortingColumns.elementAt(i)).intValue();
			int result = compareRowsByColumn(row1, row2, column);
			if (result != 0) {
				return ascending ? result : -result;
			}
		}
		return 0;
	}

	private void reallocateIndexes() {
		int rowCount = model.getRowCount();

		// Set up a new array of indexes with the right number of elements
		// for the new data model.
		indexes = new int[rowCount];

		// Initialise with the identity mapping.
		for (int row = 0; row < rowCount; row++) {
			indexes[row] = row;
		}
	}

	private void validateModel() {
		// Only a change in row count is noticed, so the sort order survives edits that keep the
		// count but is lost when rows are added or removed.
		if (indexes.length != model.getRowCount()) {
			tableChanged(new TableModelEvent(this));

			// This should fire a TableStructureChanged event, but that would
			// involve calling sortByColumn() most every time the model changes
			// and make the sorter less generic and independent.
			reallocateIndexes();
		}
	}

	public Object getValueAt(int row, int column) {
		validateModel();
		// Rows or columns past the model's bounds give null instead of an exception.
		if (row < model.getRowCount() && column < model.getColumnCount()) {
			return model.getValueAt(indexes[row], column);
		}
		return null;
	}

	/**
	 * Writes through the mapping, so row is a view row.
	 */
	public void setValueAt(Object aValue, int row, int column) {
		model.setValueAt(aValue, indexes[row], column);
		fireTableDataChanged();
	}

	/**
	 * Linear search for the view row showing a model row; when none does it returns 0, the same as
	 * for view row 0.
	 */
	public int getIndex(int modelRow) {
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i] == modelRow) {
				return i;
			}
		}
		return 0;
	}

	private void sort() {
		validateModel();
		compareCount = 0;
		// The clone serves as source and indexes as target; both start equal so the recursion may
		// use either as scratch.
		sort((int[]) indexes.clone(), indexes, 0, indexes.length);
	}

	/**
	 * Merges from a into b; each recursive call swaps the two arrays, so the halves are left
	 * sorted in a ready for merging here.
	 */
	private void sort(int[] a, int[] b, int from, int to) {
		if (to - from < 2) {
			return;
		}

		int middle = (from + to) / 2;
		sort(b, a, from, middle);
		sort(b, a, middle, to);

		int i = from, j = middle;

		// If the two halves are already in order, just copy the records.
		if ((to - from >= 4) && compare(a[middle - 1], a[middle]) <= 0) {
			for (int k = from; k < to; k++) {
				b[k] = a[k];
			}
			return;
		}

		for (int k = from; k < to; k++) {
			// The right element is taken only when strictly smaller, so equal rows keep their
			// order and the sort is stable; for from=0, to=5 the halves are 0..1 and 2..4.
			if (j < to && (i >= middle || compare(a[i], a[j]) > 0)) {
				b[k] = a[j++];
			} else {
				b[k] = a[i++];
			}
		}
	}
	/**
	 * Passing isColChanged as true leaves the ascending field as it is, so callers set the
	 * direction first, as the popup handlers do.
	 */
	public void sortByColumn(int column) {
		sortByColumn(column, true, true);
	}


	private void sortByColumn(int column, boolean ascending, boolean isColChanged) {
		if(!isColChanged){
			this.ascending = ascending;
		}
		
		sortingColumns.removeAllElements();
		sortingColumns.addElement(new Integer(column));
		sort();
		fireTableDataChanged();
	}
	
	/**
	 * Repeats the last recorded sort; nothing happens until sortOnClick has stored a column.
	 */
	public void sortByLastColumn(){
		if(lastColumn != -1){
			sortOnClick( lastColumn, lastColumn,true);
			
		}
	}
	
	public void addMouseListenerToHeaderInTable(JTable tableView) {

		this.tableView = tableView;
		MouseAdapter listMouseListener = new MouseAdapter() {
			JTable table = tableView;

			public void mouseClicked(MouseEvent evt) {

				final int selectedColumn = table.getColumnModel()
						.getColumnIndexAtX(evt.getX());
				// A click outside any column gives -1 and is ignored.
				if(-1 == selectedColumn){
					return;
				}
				// right click shows the sort popup on score columns
				if (SwingUtilities.isRightMouseButton(evt)) {
					// Columns below 4 hold chromosome, gene and positions, so only score columns
					// offer sorting.
					if(selectedColumn < 4 || selectedColumn >= table.getColumnCount()){
						return;
					}

					JPopupMenu popup = new JPopupMenu();

					JMenuItem ascendingOp = new JMenuItem(CGHMessages.getMessage(12024));
					JMenuItem decendingOp = new JMenuItem(CGHMessages.getMessage(12025));
					JMenuItem removeSort = new JMenuItem(CGHMessages.getMessage(12026));
					popup.add(ascendingOp);
					popup.add(decendingOp);
					popup.add(removeSort);
					ascendingOp.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (!ascending) {
								ascending = true;
							}
							sortByColumn(selectedColumn);
							selectTScoreColumn(selectedColumn);
						}

					});

					decendingOp.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {

							if (ascending) {
								ascending = false;
							}

							sortByColumn(selectedColumn);
							selectTScoreColumn(selectedColumn);
						}

					});
					removeSort.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							
							// If clearing changes the row count, validateModel resets the mapping,
							// and after dataArray is reloaded the next read resets it to identity
							// again, showing rows in their stored order.
							clearModelData();
							((CorrelationResultTableDataModel) model).setModelData(dataArray);
							fireTableDataChanged();
							selectTScoreColumn(selectedColumn);
						}

					});

					popup.show(evt.getComponent(), evt.getX(), evt.getY());

					return;
				}
				if(selectedColumn < 4 || selectedColumn >= table.getColumnCount()){
					return;
				}
				selectTScoreColumn(selectedColumn);

			}

			
			// Marks only the clicked score column as selected in its header, updates the plot for
			// it and stores it as the score column; every other score header is reset.
			private void selectTScoreColumn(final int selectedColumn) {
				TableColumnModel model = table.getColumnModel();
				for(int i=4; i<table.getColumnCount(); i++){
					TableColumn tc = model.getColumn(i);
					if(selectedColumn == i){
						//Select Column
						tc.setHeaderValue(new HeaderState( getColumnName(i), true));
						updatePlot(selectedColumn);
						tScoreColIndex = i;
					} else {
						//Reset Column to unselected state.
						tc.setHeaderValue(new HeaderState( getColumnName(i), false ));
					}
				}
				table.getTableHeader().repaint();
			}

		};

		this.tableView.getTableHeader().addMouseListener(listMouseListener);
	}
	
	abstract public void updatePlot(int selectedColumn);
	
	/**
	 * this should be called to keep ascending/descending consistent.
	 * 
	 * @param index
	 *            column has been clicked upon.
	 */
	void sortOnClick(int localLastColumn, int index,boolean isColChanged) {

		// Both branches behave alike: the column is recorded and sorted only when localLastColumn
		// is not -1.
		if (!ascending && localLastColumn != -1) {
			lastColumn = localLastColumn;
			sortByColumn(index, ascending,isColChanged);
		} else if (ascending && localLastColumn != -1) {
			lastColumn = localLastColumn;
			sortByColumn(index, ascending,isColChanged);
		}
	}
	
	/**
	 * Keeps the array as well as passing it on, so removing the sort can restore it later.
	 */
	public void setModelData(Object[] data){
		dataArray = data;
		((CorrelationResultTableDataModel) model).setModelData(data);
	}
	
	public void clearModelData(){
		((CorrelationResultTableDataModel) model).clearModelData();
		validateModel();
	}
	
	public int getTScoreColIndex(){
		return this.tScoreColIndex;
	}
}
