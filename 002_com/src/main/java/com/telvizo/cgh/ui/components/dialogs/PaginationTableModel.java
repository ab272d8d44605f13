/*
 * Maps rows and row counts of a one-page table view onto the full data, so subclasses can show one
 * page at a time. Calling setCurrentPage switches the page and notifies listeners.
 */
package com.telvizo.cgh.ui.components.dialogs;

import javax.swing.table.AbstractTableModel;

public abstract class PaginationTableModel extends AbstractTableModel {
    
	private static final long serialVersionUID = 5123880546715182326L;
	int currentPage = -1; 	
	protected int NO_OF_RECORDS_PER_PAGE;
	protected boolean isPaginationPanelVisible;


	public int getActualRowNumber(int rowIndex)
	{	
		if(isPaginationPanelVisible && currentPage > 1){
			// Example: page 3 with 10 per page turns row 4 into 24.
			rowIndex = ((currentPage - 1) * NO_OF_RECORDS_PER_PAGE) + rowIndex;
		}
		return rowIndex;
	}
	
	public int getActualRowCount(int dataCount)
	{
		if (isPaginationPanelVisible) {
			if (dataCount <= NO_OF_RECORDS_PER_PAGE)
				return dataCount;
			else {
				int endCount = (currentPage * NO_OF_RECORDS_PER_PAGE);			
				if (endCount <= dataCount)
				{
					return NO_OF_RECORDS_PER_PAGE;
				}
				else
				{
					// Last, partial page: with 25 records, 10 per page and page 3, endCount is 30,
					// giving 10 - 5 = 5 rows.
					return NO_OF_RECORDS_PER_PAGE - (endCount - dataCount);
				}
			}
		} else {
			return dataCount;
		}

	}
	
	public void setCurrentPage(int currentPage){
		this.currentPage = currentPage;
        // Notifies listeners so the table re-reads rows for the new page.
        fireTableDataChanged();
	}	
	
	public int getNoOfRecordsPerPage() {
		return NO_OF_RECORDS_PER_PAGE;
	}

	public boolean isPaginationPanelVisible() {
		return isPaginationPanelVisible;
	}
}
