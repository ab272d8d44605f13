/*
 * Swing table model listing attribute mapping templates fetched from the persistence layer, with a
 * one-based number, default flag, name and creator per row. The constructor loads the list once;
 * addRow, deleteRow and updateRow then edit that in-memory list and refresh the table. setValueAt
 * moves the default flag between rows, but only while the public isValid flag is true.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.dal.entity.SafAttributeMapping;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class SampleAttributeMappingTableModel extends AbstractTableModel{

	private static final long serialVersionUID = 1L;
	
	public static final int NO_COLUMN_INDEX = 0;
	public static final int SET_DEFAULT_COLUMN_INDEX = 1;
	public static final int MAPPING_NAME_COLUMN_INDEX = 2;
	public static final int CREATER_COLUMN_INDEX = 3;
	public static final int ACTION_COLUMN_INDEX = 4;
	/**
	 * Gates setValueAt: a caller must set it true before each default change, because a completed
	 * change resets it to false.
	 */
	public boolean isValid;
	
	protected String[] columnNames = {CGHMessages.getMessage(80084), CGHMessages.getMessage(CYTOMessageKeys.SAF_ATTRIBUTE_COL_MSG3),CGHMessages.getMessage(CYTOMessageKeys.SAF_ATTRIBUTE_MAPPING_NAME_COL), CGHMessages.getMessage(CYTOMessageKeys.CREATOR), CGHMessages.getMessage(CYTOMessageKeys.ACTION)}; 
	private List<SafAttributeMapping> safattributeMappingList;
	
	public SampleAttributeMappingTableModel() {
	
		// If the fetch throws, the exception is only printed and the list stays unset.
		getMappingAttribute();
	}

	
	public String[] getColumnNames() {
		return columnNames;
	}

	@Override
	public int getRowCount() {
		return safattributeMappingList.size();
	}

	public SafAttributeMapping getRow(int rowIndex) {
		SafAttributeMapping row = null;
		// A negative index such as -1 returns null instead of throwing; an index past the end
		// still throws.
		if (rowIndex > -1) {
			row = safattributeMappingList.get(rowIndex);
		}
		return row;
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex){
		
		// Only the default-flag and action columns accept edits.
		if (ACTION_COLUMN_INDEX == columnIndex || SET_DEFAULT_COLUMN_INDEX == columnIndex) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		Object value = null;
		SafAttributeMapping smap = safattributeMappingList.get(rowIndex);
		switch (columnIndex) {
		case NO_COLUMN_INDEX:
			// Row index 0 is shown as 1.
			value = rowIndex + 1;
			break;
		case SET_DEFAULT_COLUMN_INDEX:
			value = smap.isSetdefault();
			break;
		case MAPPING_NAME_COLUMN_INDEX:
			value = smap.getName();
			break;
		case CREATER_COLUMN_INDEX:
			// The stored user id is looked up through the persistence layer on every call to get a
			// display name.
			value = AbstractPersistenceType.getInstance().getUserNameForPersonId(smap.getUserid());
			break;
		default:
			// The action column also lands here and shows an empty string.
			value = "";
			break;

		}
		return value;
	}

	

	//Set default template
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
	
		
		if (rowIndex > -1 && columnIndex == SET_DEFAULT_COLUMN_INDEX) {
			// Unchecking (false) changes nothing, so a default can be moved to another row but not
			// cleared.
			boolean defaulttemplate = (Boolean) value;
			if (defaulttemplate==true && isValid==true) {
				Boolean res = (Boolean) value;
				if (res) {
					// Every row is cleared first; with rows 0 to 2 and row 0 default, choosing row
					// 2 leaves only row 2 true.
					int size = safattributeMappingList.size();
					for (int i = 0; i < size; i++) {
						safattributeMappingList.get(i).setSetdefault(false);
					}
				}
					safattributeMappingList.get(rowIndex).setSetdefault(res);
					isValid =false;
					fireTableDataChanged();
			}
		}
	}

	public void getMappingAttribute() {
		try {
			safattributeMappingList = (List<SafAttributeMapping>) PersistenceManager.getReference().getValue("SAF", "", "GET_ALL_SAF_MAPPINGS",null);
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
	}
	
	public SafAttributeMapping getRowdatabyName(String filename){
		for(SafAttributeMapping attrib :safattributeMappingList){
			// Names match ignoring case, and the first match in list order is returned.
			if(attrib.getName().equalsIgnoreCase(filename)){
				return attrib;
			}
		}
		return null;
	}

	public void addRow(SafAttributeMapping row) {
		safattributeMappingList.add(row);
		fireTableDataChanged();
	}

	public void deleteRow(int rowIndex) {
		safattributeMappingList.remove(rowIndex);
		fireTableDataChanged();
	}
	
	public void updateRow(SafAttributeMapping row) {
		// The match is by name, and only the JSON map is copied; with no match nothing changes,
		// but the table is still refreshed.
		SafAttributeMapping data =  getRowdatabyName(row.getName());
		if (data != null) {
			data.setJsonMap((row.getJsonMap()));
		}
		fireTableDataChanged();
	}
	
	public List<String> getSaftemplateNames(){
		List<String> saftemplatenamelist=new ArrayList<String>();
		// Names keep the list's order.
		safattributeMappingList.forEach(item->saftemplatenamelist.add(item.getName()));
		
		return saftemplatenamelist;
	}
	
	
}
