/*
 * Shows a paginated table of report templates with five columns: row number, name, creation date,
 * creator and a view/edit action. The template list is fetched lazily from PersistenceManager on
 * the first getRowCount call and then cached in templateList. getValueAt maps each visible row to
 * its index in the full list through the inherited pagination helpers. The page size comes from a
 * property, and pagination visibility comes from CytoUtil.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.CreateEditTemplateDialog.CytoReportTableData;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class MethodTableModel extends PaginationTableModel{

	private static final long serialVersionUID = -7311223533623406636L;
	/**
	 * Header labels built in the constructor, in the order of the COLUMN_ constants;
	 * getColumnCount and getColumnName read this array directly, so the two must stay aligned.
	 */
	String[] columnNames = null;
	/**
	 * Null means "not loaded yet", so the next getRowCount call fetches the list from persistence.
	 */
	List<CytoReportTableData> templateList = null;

	public static final int COLUMN_NO_INDEX = 0;
	public static final int COLUMN_TEMPLATE_NAME_INDEX = 1;
	public static final int COLUMN_CREATION_DATE_INDEX = 2;
	public static final int COLUMN_CREATOR_INDEX = 3;
	public static final int COLUMN_ACTION_INDEX = 4;

	public MethodTableModel(){
		columnNames = new String[]{CGHMessages.getMessage(80473), CGHMessages.getMessage(80129),
				CGHMessages.getMessage(80130), CGHMessages.getMessage(CYTOMessageKeys.CREATOR),
				CGHMessages.getMessage(CYTOMessageKeys.ACTION)};

		// Records per page come from the named property, with 25 used as the fallback.
		NO_OF_RECORDS_PER_PAGE = CGHUtil.getProperty("NO_OF_RECORD_IN_WORKFLOW_ANALYSIS_TEMPLATE", 25);
		isPaginationPanelVisible = CytoUtil.isShowPaginationPanel();
	}

	@Override
	public boolean isCellEditable(int row, int col) {

		// Only the action column, which shows the view/edit label, accepts edits; every other cell
		// is read-only.
		if(col != COLUMN_ACTION_INDEX)
			return false;
		else
			return true;
	}

	@Override
	public int getColumnCount() {

		return columnNames.length;
	}

	@Override
	public String getColumnName(int col) {

		return columnNames[col];
	}

	public String[] getColumnNames(){

		return columnNames;
	}

	@Override
	public int getRowCount() {

		/*
		 * Only retrieve the template table data list for the first Time.
		 */
		if(this.templateList == null){
			try {
				// If either exception is thrown, the trace is printed and templateList stays null,
				// so this call returns 0 and the next call tries the fetch again.
				this.templateList = (List<CytoReportTableData>) PersistenceManager.getReference().
						getValue("CytoReportTemplate", null, "REPORT_TEMPLATE_TABLE_DATA", null);
			} catch (CGHException ex) {
				ex.printStackTrace();
			} catch (IncompleteImportException ex) {
				ex.printStackTrace();
			}
		}

		if(templateList != null){
			// The full list size goes through getActualRowCount, so the table sees only the rows
			// that the pagination logic exposes, not the whole list.
			return super.getActualRowCount(templateList.size());
		}else
			return 0;
	}

	@Override
	public Object getValueAt(int rowId, int colId) {

		/** getActualRowNumber method will return the actual row number found
		 * 	in the table irrespective of pagination.
		 */
		rowId  = super.getActualRowNumber(rowId);

		// Assumes getRowCount has already loaded templateList and that the mapped index lies
		// inside it.
		CytoReportTableData data = this.templateList.get(rowId);

		switch (colId) {
		case COLUMN_NO_INDEX:
			// The number is one-based and comes from the mapped index, so numbering continues
			// across pages: mapped index 26 displays 27.
			return rowId+1;

		case COLUMN_TEMPLATE_NAME_INDEX:
			return data.getTemplateName();

		case COLUMN_CREATION_DATE_INDEX:
			// Locale.ENGLISH keeps the month abbreviation in English whatever the default locale
			// is.
			final SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
			return formatter.format(data.getTemplateCreationDate());

		case COLUMN_CREATOR_INDEX:
			return AbstractPersistenceType.getInstance().getUserNameForPersonId(data.getTemplateCreatedBy());

		case COLUMN_ACTION_INDEX:
			return CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT);
		}
		return "";
	}

	public List<CytoReportTableData> getTemplateList() {

		return templateList;
	}

	/**
	 * Passing null makes the next getRowCount fetch the list again from persistence.
	 */
	public void setTemplateList(List<CytoReportTableData> templateList) {

		this.templateList = templateList;
	}
}
