package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.labs.cgh.analysis.exp.EnrichedInterval;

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
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Wrapper class for EnrichmentTableDataModel that sorts a model by it's individual columns.
 */
public class EnrichmentSorterDataModel extends AbstractCGHTableModel {
	private static final int CHROMOSOME_NAME_COL = 0;
	private static final int BEG_POS_COL = 1;
	private static final int END_POS_COL = 2;
	private static final int LOCI_COL = 3;
	private static final int SCORE_COL = 4;
	private static final int THRESHOLD_COL = 5;

	int lastColumn = -1; 	// index of last column we sorted by


	boolean ascending = true;	// true means we're currently sorted in ascending order
	JTable tableView;

	private Vector sortingColumns = new Vector();
	int compareCount;

	private Object[] dataArray; 
	
	/**
	 * Constructor
	 * 
	 * @param model - TableModel to sort
	 */
	public EnrichmentSorterDataModel(TableModel model) {
		super(model);
	}
	
	/**
	 * Rows are read through this sorter's getValueAt, so the intervals come back in the current
	 * display order. The column positions and the Integer/Double casts must match
	 * EnrichmentTableDataModel.insertData.
	 */
	public Object[] getModelData(){
		
		ArrayList data = new ArrayList();
		EnrichedInterval interval = null;
		
		//get the data out of the model
		for(int i = 0; i<getRowCount(); i++){
			interval = new EnrichedInterval();
			// Reverses the name mapping of insertData, which passes chr+1 to
			// PlotUtil.getChromosomeName; the two PlotUtil calls must stay consistent for the
			// round trip to give back the same chr.
			interval.chr = PlotUtil.getChromosomeNumber((String)getValueAt(i, 0));
			interval.begPos = (Integer)getValueAt(i, 1);
			interval.endPos = (Integer)getValueAt(i, 2);
			interval.numEnrich = (Integer)getValueAt(i, 3);
			interval.score = ((Double)getValueAt(i, 4)).floatValue();
			interval.thresh = ((Double)getValueAt(i, 5)).floatValue();
			data.add(interval);
		}
		
		return data.toArray();
	}

	/** 
	 * Internal method for comparing two values.
	 *  
	 * @param row1 
	 * @param row2 
	 * @param col column number of interest
	 * @return 0 if equal, <0 if row1 preceeds row2, >0 otherwise
	 */
	private int compareRowsByColumn(int row1, int row2, int col) {
		Object value1 = model.getValueAt(row1, col);
		Object value2 = model.getValueAt(row2, col);

		// A null value sorts before every non-null value, and two nulls count as equal.
		if (value1 == null && value2 == null) {
			return 0;
		} else if (value1 == null) { 			 // Define null less than everything.
			return -1;
		} else if (value2 == null) {
			return 1;
		}

		switch (col) {
		case CHROMOSOME_NAME_COL:
			//chromosome names sorted alphabetically. Chr10 does not come after Chr9. 
			return SorterUtil.stringComparator(value1,value2);
		case BEG_POS_COL:
			return SorterUtil.intComparator(value1,value2);
		case END_POS_COL:
			return SorterUtil.intComparator(value1,value2);
		case LOCI_COL:
			return SorterUtil.intComparator(value1,value2);
		case SCORE_COL:
			return SorterUtil.doubleComparator(value1,value2);
		case THRESHOLD_COL:
			return SorterUtil.doubleComparator(value1,value2);
		default:
			return SorterUtil.stringComparator(value1,value2);
		}
	}

	/** 
	 * Internal method for comparing two rows by the sorting columns.
	 *  
	 * @param row1 
	 * @param row2 
	 * @return 0 if equal, <0 if row1 preceeds row2, >0 otherwise
	 */
	private int compare(int row1, int row2) {
		compareCount++;
		for (int level = 0; level < sortingColumns.size(); level++) {
			Integer column = (Integer)sortingColumns.elementAt(level);
			
			int result = compareRowsByColumn(row1, row2, column.intValue());
			
			if (result != 0) {
				// Descending order is made by negating each result, so the comparators themselves
				// stay ascending.
				return ascending ? result : -result;
			}
		}
		return 0;
	}

	/**
	 * Internal method for building indexes. 
	 */
	private void reallocateIndexes() {
		int rowCount = model.getRowCount();

		// Identity mapping: view row i shows model row i, so any earlier sort order is dropped.
		indexes = new int[rowCount];

		for (int row = 0; row < rowCount; row++) {
			indexes[row] = row;
		}
	}

	/**
	 * A change in row count means indexes no longer covers the model, so the mapping is rebuilt
	 * and the rows go back to model order.
	 */
	private void validateModel() {
		if (indexes.length!=model.getRowCount()) {
			tableChanged(new TableModelEvent(this));
			reallocateIndexes();
		}
	}

	public Object getValueAt(int row, int column) {
		validateModel();
		//protect against bogus row indexes on sorted column
		if(!(row<model.getRowCount() && column< model.getColumnCount()))	return null;
		
		return model.getValueAt(indexes[row], column);
	}

	public void setValueAt(Object aValue, int row, int column) {
		model.setValueAt(aValue, indexes[row], column);
		fireTableDataChanged();
	}

	/**
	 * Sort this model.
	 */
	private void sort() {
		validateModel();
		compareCount = 0;
		// The source is a copy and the target is indexes itself, so the sorted order lands in
		// indexes. Both arrays must hold the same values before the merge sort starts.
		sort(indexes.clone(), indexes, 0, indexes.length);
	}

	/**
	 * Internal algorithm for sorting.
	 * Idea:  This is a mergesort variant that repeatedly takes two sequences
	 * (src[l, m-1] and src[m, h-1]) and places their elements into
	 * a third sequence (dest[l, h-1]).   Processing proceeds recursively.
	 * However, these roles should be rotated: 
	 * the dest becomes the source for the next level of recursion, etc.  
	 *
	 * @param src source for loading
	 * @param dest where to store back values
	 * @param l left end of range
	 * @param h right end of range
	 */
	private void sort(int src[], int dest[], int l, int h) {
		// A range of 0 or 1 rows is already sorted.
		if((h - l) < 2)	return;

		int m = (l + h) / 2;

		// The roles are swapped here, so the sorted halves end up in src, ready to be merged into
		// dest.
		sort(dest, src, l, m);
		sort(dest, src, m, h);

		int p = l;
		int q = m;

		// If the two halves are already in order, they are copied across without a merge. This
		// shortcut is only tried on ranges of 4 or more.
		if (((h - l) >= 4) && (compare(src[m-1], src[m]) <= 0)) {
			for (int i = l; i < h; i++) {
				dest[i] = src[i];
			}
			return;
		}

		for (int i = l; i < h; i++) {
			// On ties, "<=" takes the left half first, so equal rows keep their earlier relative
			// order.
			if ((q >= h) || ((p < m) && (compare(src[p], src[q]) <= 0))) {
				dest[i] = src[p++];
			} else {
				dest[i] = src[q++];
			}
		}
	}

	//sorts model by the column specified
	public void sortByColumn(int column) {
		sortByColumn(column, true, true);
	}

	/**
	 * Sort this model on column. 
	 * 
	 * Only one comparison is used; even if the selection model
	 * of the tableview allows multiple column selection, we sort only by
	 * the one passed in.
	 * 
	 * @param column Integer column number 
	 * @param reverseSort true = ascending, false = descending, ignored if keepSortDirection is true
	 * @param keepSortDirection true to keep the current sort direction
	 */
	private void sortByColumn(int column, boolean reverseSort, boolean keepSortDirection) {
		// The public overload passes true, so its direction always comes from the ascending field.
		if(!keepSortDirection) 	this.ascending = reverseSort;
		
		sortingColumns.removeAllElements();
		// Any earlier sort column is replaced; only one sort level is ever kept.
		sortingColumns.addElement(column);
		sort();
		fireTableDataChanged();
	}
	
	public void addMouseListenerToHeaderInTable(JTable table){
		tableView = table;
		
		MouseAdapter listMouseListener = new MouseAdapter() {
			JTable table = tableView;

			public void mouseClicked(MouseEvent e) {
				final int selectedColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
				// -1 means the click did not land on any column.
				if(-1==selectedColumn)	return;
				
				// Only right clicks open the menu; left clicks on the header do nothing.
				if(SwingUtilities.isRightMouseButton(e)){
					JPopupMenu popUp = new JPopupMenu();
					JMenuItem ascendingItem = new JMenuItem(CGHMessages.getMessage(12024));
					JMenuItem descendingItem = new JMenuItem(CGHMessages.getMessage(12025));
					JMenuItem sortDefaultItem = new JMenuItem(CGHMessages.getMessage(12026));

					popUp.add(ascendingItem);
					popUp.add(descendingItem);
					popUp.add(sortDefaultItem);
					
					ascendingItem.addActionListener( new ActionListener(){
						public void actionPerformed(ActionEvent actionEvent){
							// The direction is set first because sortByColumn(int) keeps whatever
							// the field holds.
							if(ascending == false)	ascending=true;

							sortByColumn(selectedColumn);
						}
					});
					
					descendingItem.addActionListener( new ActionListener(){
						public void actionPerformed(ActionEvent actionEvent){
							if(ascending==true)	ascending=false;
							
							sortByColumn(selectedColumn);
						}
					});
					
					sortDefaultItem.addActionListener( new ActionListener(){
						public void actionPerformed(ActionEvent actionEvent){
							
							// Restores the rows in the order of the last array given to
							// setModelData. With no array set, the table stays empty.
							clearModelData();
							
							//repopulate the model with the original data array
							((EnrichmentTableDataModel)model).setModelData(dataArray);
							fireTableDataChanged();
						}
					});
					
					popUp.show(e.getComponent(),e.getX(), e.getY());
				}
			}
		};

		JTableHeader tableHeader = tableView.getTableHeader();
		tableHeader.addMouseListener(listMouseListener);
	}

	/**
	 * Rows are appended without clearing. The array is kept so the default order can be restored
	 * later.
	 */
	public void setModelData(Object[] data) {
		this.dataArray = data;
		((EnrichmentTableDataModel)model).setModelData(dataArray);
	}

	public void clearModelData() {
		((EnrichmentTableDataModel)model).clearModelData();
		validateModel();
	}
}
