/*
 * Backs a Swing table of spike-in identifiers. The list is loaded from the persistence layer and
 * sorted by name, and each row's five columns are derived from one SpikeInIdentifier, with the
 * user column resolved to a name on every read. Edits reach the model in three ways: setValueAt
 * changes only the disabled flag, and only when the static isdisabled switch allows it; addRow and
 * deleteRow change the shared list and then refresh the whole table.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.dal.entity.SpikeInIdentifier;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class SpikeInIdentifierTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	
	JTable table;

	/**
	 * Column positions, which must stay in the same order as columnNames.
	 */
	public static final int NO_COLUMN_INDEX = 0;
	public static final int NAME_COLUMN_INDEX = 1;
	public static final int USER_ID_COLUMN_INDEX = 2;
	public static final int DISABLED_COLUMN_INDEX = 3;
	public static final int ACTION_COLUMN_INDEX = 4;
	
	/**
	 * Static, so one setting gates disabled-flag writes for every instance.
	 */
	public static boolean isdisabled = false;

	protected static String[] columnNames = { CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO),
			CGHMessages.getMessage(80039),
			CGHMessages.getMessage(CYTOMessageKeys.USER),
			CGHMessages.getMessage(CYTOMessageKeys.DISABLE),
			CGHMessages.getMessage(80474) };

	/**
	 * Static, so each new model replaces the list seen by all instances.
	 */
	static List<SpikeInIdentifier> identifierList;

	public SpikeInIdentifierTableModel() {
		identifierList = getAllSpikeInIdentifier();
	}

	@SuppressWarnings("unchecked")
	public List<SpikeInIdentifier> getAllSpikeInIdentifier() {
		List<SpikeInIdentifier> identifierList = null;
		try {
			Object result = PersistenceManager.getReference().getValue("SpikeIn", "", "GET_ALL_SPIKEIN_IDENTIFIERS", null);
			identifierList = (List<SpikeInIdentifier>) result;
			// Case-sensitive ascending order by name, so "Zeta" sorts before "alpha".
			Collections.sort(identifierList, (spike1,spike2)->spike1.getIdentifiername().compareTo(spike2.getIdentifiername()));
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		// Null when the lookup throws.
		return identifierList;
	}

	public static String[] getColumnNames() {
		return columnNames;
	}

	@Override
	public int getRowCount() {
		return identifierList.size();
	}

	public SpikeInIdentifier getRow(int rowIndex) {
		return identifierList.get(rowIndex);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		SpikeInIdentifier spikeInIdentifier = identifierList.get(rowIndex);
		Object value = null;
		switch (columnIndex) {
		case NO_COLUMN_INDEX:
			// One-based serial number: row 0 shows 1.
			value = rowIndex + 1;
			break;
		case NAME_COLUMN_INDEX:
			value = spikeInIdentifier.getIdentifiername();
			break;
		case USER_ID_COLUMN_INDEX:
			// Looked up on each cell read rather than cached.
			value = AbstractPersistenceType.getInstance().getUserNameForPersonId(spikeInIdentifier.getUserId());
			break;
		case DISABLED_COLUMN_INDEX:
			value = spikeInIdentifier.isDisable();
			break;
		case ACTION_COLUMN_INDEX:
			value = "";
			break;
		}
		return value;
	}
	
	@Override
	public void setValueAt(Object value, int row, int idx) {
		fireTableDataChanged();
		// A row equal to the list size is moved to the last row, e.g. row 3 in a three-row list
		// writes row 2.
		if (identifierList.size() == row) {
			row = row - 1;
		}
		SpikeInIdentifier identifierBean = identifierList.get(row);
		switch (idx) {
		case DISABLED_COLUMN_INDEX:
			if(isdisabled) {
				identifierBean.setDisable((Boolean)value);
			}
			break;
		}
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Class<?> getColumnClass(int colIndex) {
		// Object for every column, because AbstractTableModel does not inspect the values.
		return super.getColumnClass(colIndex);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int colIndex) {
		if(colIndex == ACTION_COLUMN_INDEX || colIndex == DISABLED_COLUMN_INDEX) {
			return true;
		}else {
			return false;
		}		
	}

	public void deleteRow(Object value, String command) {
		if (command == null) {
			// With no command, value is the list index to remove.
			int num = (Integer) value;
			identifierList.remove(num);
		} else if (command.equals("DELETE_IDENTIFIER_FROM_SPIKEIN_LIST")) {
			String tobedeleted = (String)value;
			int index = 0;
			for (SpikeInIdentifier one : identifierList) {
				if (one.getIdentifiername().equals(tobedeleted)) {
					identifierList.remove(index);
					// Stopping right after the removal keeps the for-each loop from resuming over
					// the changed list, and only the first name match is removed.
					break;
				}
			index++;
			}			
		}
		// Fires even when nothing was removed, such as for an unrecognised command.
		fireTableDataChanged();
	}

	public void addRow(SpikeInIdentifier sp) {
		identifierList.add(sp);
		fireTableDataChanged();
	}
}
