/*
 * Table model whose cells are never editable. Each DataObject becomes a row of four values: array
 * set attribute, array name, design id and design type. Column names come from the constructor and
 * set the column count.
 */
package com.telvizo.cgh.ui.components.dialogs;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only table model holding one row per DataObject.
 */
class TempDataModel extends DefaultTableModel
{
  private static final long serialVersionUID = 1L;
  private String[] columnNames;

  public TempDataModel(String[] columnNames)
  {
    this.columnNames = columnNames;
  }

  /**
   * Appends rows after any existing ones; call clearModelData first to replace the contents.
   */
  public void setModelData(DataObject[] data)
  {
    for (int rowIndex = 0; rowIndex < data.length; rowIndex++)
    {
      DataObject oneDataObject = data[rowIndex];
     
      Vector vecRowData = new Vector();
      vecRowData.add(oneDataObject.getArraySetAttribute());
      vecRowData.add(oneDataObject.getArrayName());      
      vecRowData.add(oneDataObject.getDesignID());        
      vecRowData.add(oneDataObject.getDesignType());              
      this.addRow(vecRowData);
    }
    fireTableDataChanged();
  }

  public void clearModelData()
  {
    int rowCount = this.getRowCount();
    // The count is read once and row 0 is removed each time, because every removal shifts the
    // remaining rows up.
    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
    {
      this.removeRow(0);
    }
    
    fireTableDataChanged();
  }

  public int getColumnCount()
  {
   
     // The count comes from the names array, not from the length of the row vectors.
     return columnNames.length;
  }

  public Class getColumnClass(int Column)
  {
    // The column type comes from the first row, with String when that cell is null or when there
    // are no rows.
    if (getRowCount() == 0)
    {
      return String.class;
    }
    return  getValueAt(0, Column) == null ? String.class : getValueAt(0, Column).getClass();
  }

  public String getColumnName(int Column)
  {
    return  columnNames[Column];
  }

  public boolean isCellEditable(int Row, int Column)
  {
    return false;
  }
}
