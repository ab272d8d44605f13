/*
 * Shows one page of a longer list as a table: subclasses set the page size and visibility flag,
 * getActualRowNumber maps view rows to list positions, getActualRowCount sizes the view, and
 * setCurrentPage switches pages and refreshes listeners.
 */
package com.telvizo.cgh.ui.components.dialogs;

import javax.swing.table.AbstractTableModel;

public abstract class PaginationTableModel extends AbstractTableModel {

	private static final long	serialVersionUID			= 5123880546715182326L;
	int							currentPage					= -1;

	protected int				NO_OF_RECORDS_PER_PAGE		;
	protected boolean			isPaginationPanelVisible	;

	public int getActualRowNumber(int index) {
		if (isPaginationPanelVisible) {
			if (currentPage > 1) {
				final int page = currentPage - 1;
				// Pages count from 1, so with 10 per page, row 2 of page 3 maps to 22.
				index = page * NO_OF_RECORDS_PER_PAGE + index;

			}
		}
		return index;
	}

	public int getActualRowCount(final int listCount) {
		if (isPaginationPanelVisible) {
			if (listCount <= NO_OF_RECORDS_PER_PAGE)
				return listCount;

			final int index = currentPage * NO_OF_RECORDS_PER_PAGE;
			if (index <= listCount)
				return NO_OF_RECORDS_PER_PAGE;
			else {
				// On the last, partial page, 25 items on page 3 give 10 - 5 = 5 rows.
				return NO_OF_RECORDS_PER_PAGE - (index - listCount);
			}
		}
		return listCount;
	}

	public void setCurrentPage(final int currentPage) {
		this.currentPage = currentPage;
		fireTableDataChanged();

	}

	public int getNoOfRecordsPerPage() {
		return NO_OF_RECORDS_PER_PAGE;
	}

	public boolean isPaginationPanelVisible() {
		return isPaginationPanelVisible;
	}

}
