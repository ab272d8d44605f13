package com.telvizo.labs.dataTypes;

import com.telvizo.labs.gui.SuperTableSorter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * This class is a table model whose rows are 'ObjectWithProperties'. (each row may have different properties)<br>
 * The first column in the table is the row index and cannot be edited.<br>
 * The column class is taken from the value in the first row.<br>
 * All other cells are editable.
 * 
 *
 */

public class ObjectsPropertiesModel extends AbstractTableModel implements Serializable	      //a TableModel implementation where the rows are regular objects, and the properties are specified in 'ObjectWithProperties'
{
	private static final long serialVersionUID = 1L;
	private List<ObjectWithProperties> objList = new ArrayList<ObjectWithProperties>(30);
	/**
	 * Column i+1 of the table shows keys[i]; column 0 is always the row index, so every column
	 * index is shifted by one against this list.
	 */
	private List<Object> keys = new ArrayList<Object>();				//list of keys in all the properties maps that are active (that is, that user wants to show)
	
	
	/**
	 * Returns the removed row.
	 */
	public ObjectWithProperties removeRow(int rowIndex)
	{
		// Keys no remaining row holds are dropped; retainAll returns true when it removed any,
		// which changes the column set and so needs a structure event instead of a row event.
		ObjectWithProperties objWithProp = objList.remove(rowIndex);
		List<Object> incomingKeys = new ArrayList<Object>();
		for (ObjectWithProperties objProp: objList)
			incomingKeys.addAll(objProp.getProperties().keySet());
		// A key added by addColumn but held by no row is also dropped here, even if it was just
		// added.
		if (!keys.retainAll(incomingKeys))
			fireTableRowsDeleted(rowIndex, rowIndex);
		else
			fireTableStructureChanged();
		
		return objWithProp;
	}
	
	public boolean addColumn(Object name)
	{
		if (keys.contains(name))
			return false;
		
		keys.add(name);
		fireTableStructureChanged();
		return true;
	}
	
	public boolean hideColumn(Object name)
	{
		// Only removes the key from the visible list; the values stay in each row's properties
		// map.
		int index = keys.indexOf(name);
		if (index == -1)
			return false;
		
		hideColumn(index);
		return true;
	}
	
	public Object hideColumn(int index)
	{
		Object ret = keys.remove(index);
		fireTableStructureChanged();
		return ret;
	}

	public boolean removeColumn(Object name)
	{
		// Unlike hideColumn, this deletes the property from every row, so the data is gone, not
		// only hidden.
		boolean propFound = false;
		for (ObjectWithProperties objProp: objList)
			propFound |= (objProp.getProperties().remove(name)!=null);
		boolean hideColumn = hideColumn(name);
		if (hideColumn)
			fireTableStructureChanged();
		// Non-short-circuit or, so the result is true when either the column was shown or any row
		// held the property.
		return hideColumn | propFound;
	}
	
	public boolean removeColumn(int index)
	{
		// index is a position in keys, not a table column index; table column c maps to keys index
		// c-1.
		return removeColumn(keys.get(index));
	}

	/**
	 * Removes the row whose 'objWithProperties' object is as specified, and returns true<br>
	 * returns false if no such row exists.
	 */
	public boolean removeRow(ObjectWithProperties objWithProperties)
	{
		// indexOf uses equals, which ObjectWithProperties does not override, so only the same
		// instance matches.
		int index = objList.indexOf(objWithProperties);
		if (index == -1)
			return false;
		
		removeRow(index);
		return true;
	}
	
	public void addRow(ObjectWithProperties objWithProperties)
	{
		objList.add(objWithProperties);
		// Any key new to the model is appended at the end, keeping existing column positions, and
		// the whole structure is redrawn.
		if (keys.containsAll(objWithProperties.getProperties().keySet()))     //no need to update 'keys'
			fireTableRowsInserted(objList.size()-1,objList.size()-1);
		else
		{
			for (Object key: objWithProperties.getProperties().keySet())
				if (!keys.contains(key))
					keys.add(key);
			fireTableStructureChanged();
		}
	}
	
	public int getRowCount()
	{
		return objList.size();
	}

	/**	
	 * The number of columns is the sum of 1 (for the row indices column) and the total number of (not yet removed) properties in all rows
	 */
	public int getColumnCount()
	{
		return keys.size()+1;
	}

	/**
	 * Returns the Object in cell, or null if the Objects do not have the relevant property.
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Column 0 shows the row's position in objList, so it shifts when earlier rows are
		// removed.
		if (columnIndex == 0)
			return rowIndex;
		
		Object key = keys.get(columnIndex-1);
		return objList.get(rowIndex).getProperties().get(key);
	}
	
	public String getColumnName(int columnIndex)
	{
		if (columnIndex == 0)
			return "#";
		
		return keys.get(columnIndex-1).toString();
	}
	
	public Class<?> getColumnClass(int columnIndex)
	{
		// The class comes from row 0 only; with no rows, getValueAt(0, ...) throws
		// IndexOutOfBoundsException for columns other than 0.
		if (getValueAt(0,columnIndex)==null)
			return Object.class;
		
		return getValueAt(0,columnIndex).getClass();    //not robust in any way, if the first object does not have the property, or if the return type differs between objects
	}
	
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// Column 0 is excluded by isCellEditable; calling this with columnIndex 0 would read
		// keys[-1] and throw.
		Object key = keys.get(columnIndex-1);
		
		objList.get(rowIndex).getProperties().put(key,aValue);
	}
	

	public boolean isCellEditable(int rowIndex, int columnIndex)        //only the row index column is not editable
	{
		if (columnIndex == 0)
			return false;
		
		return true;
	}

	public static void main(String[] args)
	{
		ObjectWithProperties op = new ObjectWithProperties();
		op.getProperties().put("Name", "Amir");
		op.getProperties().put("Height", (float)1.75);
		op.getProperties().put("IQ", 143);
		
		ObjectWithProperties op2 = new ObjectWithProperties();
		op2.getProperties().put("Name", "Keren");
		op2.getProperties().put("Last name", "Master");
		op2.getProperties().put("Height", (float)1.68);
		
		final ObjectsPropertiesModel opm = new ObjectsPropertiesModel();
		
		SuperTableSorter sorter = new SuperTableSorter(opm);
		final JTable table = new JTable(sorter);
		sorter.setTableHeader(table.getTableHeader());
		table.getTableHeader().setToolTipText("Click to specify sorting; Control-Click to specify secondary sorting");
		
		JScrollPane scrollPane = new JScrollPane(table);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(scrollPane);
		
		JButton b1 = new JButton("add Amir");
		b1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The same instance can be added repeatedly, giving several rows that share one
				// properties map.
				opm.addRow(op);
			}
			
		});
		
		JButton b2 = new JButton("add Keren");
		b2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				opm.addRow(op2);
			}
			
		});
		
		JButton b3 = new JButton("remove lastRow");
		b3.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (opm.getRowCount()>0)
					opm.removeRow(opm.getRowCount()-1);
			}
			
		});
		
		JButton b4 = new JButton("add column");
		b4.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (opm.getRowCount()>0)
					opm.addColumn("Col "+opm.getColumnCount());
			}
			
		});
		
		JButton b5 = new JButton("remove last column");
		b5.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (opm.getColumnCount()>1)
				{
					// The last table column is getColumnCount()-1, and keys is offset by one, so
					// its key is at getColumnCount()-2.
					opm.removeColumn(opm.keys.get(opm.getColumnCount()-2));      //'-2' since the first column is index, and needs an index in 'keys'
				}
			}
			
		});
		
		JButton b6 = new JButton("add New Row");	      //only adds an empty row
		b6.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				opm.addRow(new ObjectWithProperties());
			}
			
		});
		
		JPanel p = new JPanel();
		p.add(b1);
		p.add(b2);
		p.add(b3);
		p.add(b4);
		p.add(b5);
		p.add(b6);
		
		panel.add(p, BorderLayout.SOUTH);
		JFrame frame = new JFrame();
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Returns the live list; outside changes fire no table events.
	 */
	public List<Object> getKeys()
	{
		return keys;
	}

	public List<ObjectWithProperties> getObjList()
	{
		return objList;
	}

	
}
