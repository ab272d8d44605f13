/*
 * Serves as the Swing table model for a list of customized links, loaded through
 * PersistenceManager with the GET_ALL_CUSTOMIZED_LINK query. The rows live in a static list, so
 * all instances and the static getRowNumberByName share them, and each constructor call reloads
 * the list. The six columns show a running number, name, URL, creator name, disable flag and an
 * action cell. Only the disable and action cells are editable, and a disable edit is applied only
 * while the static isdisabled flag is true. addRow, deleteRow and updateRow change the shared list
 * and then refresh the whole table.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.dal.entity.CustomizedLink;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class CustomizedLinkTableModel extends AbstractTableModel {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Indices run 0 to 5 and must stay in the same order as columnNames.
     */
    public static final int NO_COLUMN_INDEX = 0;
    
    public static final int URL_NAME_COLUMN_INDEX = NO_COLUMN_INDEX + 1;
    
    public static final int URL_COLUMN_INDEX = URL_NAME_COLUMN_INDEX + 1;
    
    public static final int CREATER_COLUMN_INDEX = URL_COLUMN_INDEX + 1;
    
    public static final int DISABLE_COLUMN_INDEX = CREATER_COLUMN_INDEX + 1;
    
    public static final int ACTION_COLUMN_INDEX = DISABLE_COLUMN_INDEX + 1;
    
    /**
     * Headers are resolved once, when the class loads.
     */
    protected static String[] columnNames = new String[] {
            CGHMessages.getMessage(80084),
            CGHMessages.getMessage(CYTOMessageKeys.URL_NAME_COL),
            CGHMessages.getMessage(CYTOMessageKeys.URL_COL),
            CGHMessages.getMessage(CYTOMessageKeys.CREATOR),
            CGHMessages.getMessage(CYTOMessageKeys.DISABLE),
            CGHMessages.getMessage(80474)
    };
    
    /**
     * Static, so replacing it in one instance changes what every instance shows.
     */
    private static List<CustomizedLink> customizedList;
    
    /**
     * Gates setValueAt: while false, edits to the disable column are dropped, though the table is
     * still refreshed.
     */
    public static boolean isdisabled = false;
    
    public CustomizedLinkTableModel() {
        customizedList = getAllCustomizedLinkList();
        
    }
    
    public static String[] getColumnNames() {
        return columnNames;
        
    }
    
    public int getRowCount() {
        // A failed load leaves an empty list.
        return customizedList.size() ;
    }
    
    /**
     * A negative index gives null, while an index at or past the size throws from List.get.
     */
    public CustomizedLink getRow(int index) {
        if (index >= 0) {
            return customizedList.get(index);
        }
        return null;
    }
    
    public int getColumnCount() {
        return columnNames.length;
    }
    
    public String getColumnName(int column) {
        return columnNames[column];
    }
    
    public Class<?> getColumnClass(int column) {
        return super.getColumnClass(column);
    }
    
    public boolean isCellEditable(int row, int column) {
        
        switch (column) {
        
            case ACTION_COLUMN_INDEX:
                return true;
            case DISABLE_COLUMN_INDEX:
                return true;
            
        }
        return false;
    }
    
    public Object getValueAt(int row, int column) {
        if (row < 0) {
            return null;
        }
        
        CustomizedLink attr = customizedList.get(row);
        
        Object value = null;
        
        switch (column) {
        
            case NO_COLUMN_INDEX:
                // Numbering is one-based, so row 0 shows 1.
                value = row + 1;
                break;
            case URL_NAME_COLUMN_INDEX :
            	value = attr.getUrlname();
            	break;
            case URL_COLUMN_INDEX:
                value = attr.getUrldesc();
                break;
            case CREATER_COLUMN_INDEX:
                // The creator name is looked up through persistence each time this cell is read.
                value = AbstractPersistenceType.getInstance().getUserNameForPersonId(attr.getCreator());
                break;
            case DISABLE_COLUMN_INDEX:
                value = attr.isdisable();
                break;
            case ACTION_COLUMN_INDEX:
                // The action column holds no data, so an empty string is returned.
                value = "";
                break;
        }
        
        return value;
    }
    
    public void setValueAt(Object value, int row, int column) {
        // A row equal to the size is mapped to the last row, e.g. size 3 with row 3 uses index 2.
        if(customizedList.size() == row){
            row=row-1;
        }
        CustomizedLink customizedLink = customizedList.get(row);
        switch (column) {
            case DISABLE_COLUMN_INDEX:
                if(CustomizedLinkTableModel.isdisabled){
                    // The value must be a Boolean, and unboxing a null value throws.
                    boolean flag = (Boolean) value;
                    customizedLink.setdisable(flag);
                }
                break;
        }
        
        // Fires for every column, including those that change nothing.
        fireTableDataChanged();
    }
    
    /**
     * The query result is cast without checking, and after either exception is printed an empty
     * list is returned.
     */
    private static List<CustomizedLink> getAllCustomizedLinkList() {
        List<CustomizedLink> list = null;
        try {  
            list = (List<CustomizedLink>) PersistenceManager.getReference().getValue("CustomizedLink", null, "GET_ALL_CUSTOMIZED_LINK", null);
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }
        return list != null ? list : new ArrayList<CustomizedLink>();
    }
    
    /**
     * Returns the index of the first case-insensitive name match, or -1 if none matches, and loads
     * the list if no model has been built yet.
     */
    public static int getRowNumberByName(String name) {
        int index = 0;
        if(null == customizedList){
            customizedList = getAllCustomizedLinkList();
        }        
        Iterator<CustomizedLink> itr = customizedList.iterator();

        while (itr.hasNext()) {
            if (itr.next().getUrlname().equalsIgnoreCase(name)) {
                return index;
            }
            index++;
        }
        return -1;
    }
    
    public void addRow(final Object valueObj) {
        // The argument must be a List of CustomizedLink, and its rows are appended at the end.
        List<CustomizedLink> list = (List<CustomizedLink>) valueObj;
            customizedList.addAll(list);
        fireTableDataChanged();
    }
    
    public void deleteRow(final Object valueObj) {
        // The argument is a boxed row index and is unboxed so that remove(int) deletes by
        // position.
        int row = (Integer) valueObj;
        customizedList.remove(row);
        fireTableDataChanged();
    }
    
    public void updateRow(final Object valueObj, final int selectedRowNo) {
        CustomizedLink purpose = (CustomizedLink) valueObj;
        // Only the name and URL are copied, so the creator and disable flag of the existing row
        // are kept.
        CustomizedLink oldPurpose = customizedList.get(selectedRowNo);
        oldPurpose.setUrlname(purpose.getUrlname());
        oldPurpose.setUrldesc(purpose.getUrldesc());
        fireTableDataChanged();
    }
    
}
