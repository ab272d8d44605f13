/*
 * Shows a read-only table of files from a finished CGH 3.0 import, with a fixed warning text below
 * it and an OK button that closes the dialog. The rows come from a String array of arrays stored
 * in the workspace, one row per file and three columns. A missing entry becomes an empty table, so
 * the dialog still opens. MyTableModel wraps that array directly and never changes, so it keeps no
 * listeners.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class VistachromeImportSummary extends CGHDialog {

	public VistachromeImportSummary () { super();}

	public Dimension getDialogSize() { return new Dimension(500,400); }

	public String setDialogTitle() { 
		return "Import Summary";
	}

	public void dialogClosing() { }

	public void dialogClosed() { }

	public boolean closeOnSuccess() {return false;} 

	public void setDataInWorkSpace(WorkSpace workspace) { 
		// no updatable fields on this dialog
	}

	public void showDataInDialog(WorkSpace workspace) { }

	public void createUI(JPanel panel) {
		panel.setLayout(null);


		// A missing workspace entry is replaced by an empty array, so getRowCount returns 0
		// instead of failing.
		String[][]  importedVistachromeFiles = (String[][])WorkSpace.getInstance().get(10032);
		if(importedVistachromeFiles == null)
			importedVistachromeFiles = new String[0][0];

		
		// Text area warning
		
		final JTextArea warnInfo = new JTextArea(5, 10);
		warnInfo.setLineWrap(true);
		warnInfo.setEditable(false);
		// Pale yellow read-only background sets the warning text apart from the table.
		warnInfo.setBackground(new Color(255,255,225));
		warnInfo.setText(CGHMessages.getMessage(10095));

		
		JButton ok = new JButton();
		setDefaultButton(ok);
		JButton close = new JButton();

		ok.setMnemonic('o');
		close.setMnemonic('c');
		ok.setText(getLiteral(5122));
		

		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
		});
		
		JTable table = new JTable();
		TableModel dataModel = new MyTableModel(importedVistachromeFiles);
		table.setModel(dataModel);
		
		JScrollPane scrollTableRelSets = new JScrollPane(table);		
		scrollTableRelSets.setVisible(true);
		
		
		panel.setLayout(new GridBagLayout());
		// The table spans all four grid columns and takes all extra space; the warning and OK rows
		// below have zero weight and keep their size.
		panel.add(scrollTableRelSets, getConstraints(0,0,4,1,1,1,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(10, 10, 5, 10),0,0));

		panel.add(warnInfo, getConstraints(0,1,4,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0, 12, 5, 12),0,0));
		
		panel.add(ok, getConstraints(1,2,3,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0, 10, 10, 12),0,0));

		// Close button
		close = new JButton();
		close.setMnemonic('c');
		close.setText(CGHMessages.getMessage(5009));
		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
		});

	}

	// My Table Class
	static class MyTableModel implements TableModel {
		/**
		 * Headers come from message keys; their count sets the column count, so each row of data
		 * needs at least three entries.
		 */
		String[] columnNames = {CGHMessages.getMessage(10096),
				CGHMessages.getMessage(10097),
				CGHMessages.getMessage(10098)};

		String[][] data = (String[][]) null;

		public MyTableModel(String[][] inputData)
		{
			this.data = inputData;
		}

		/**
		 * The data never changes after construction, so listeners are neither stored nor notified.
		 */
		public void addTableModelListener(TableModelListener l) {
		}

		public Class getColumnClass(int columnIndex) {
			return new String().getClass();
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public String getColumnName(int columnIndex) {
			return columnNames[columnIndex];
		}

		public int getRowCount() {
			return data.length;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0 ) // show only the file name, without its directory
			{
				// Uses the platform separator, so "/in/run1.txt" is shown as "run1.txt"; the other
				// columns are returned unchanged.
				int index = data[rowIndex][columnIndex].lastIndexOf(System.getProperty("file.separator"));
				String fileName = null;
				if(index > -1)
				{
					fileName = data[rowIndex][columnIndex].substring(index+1);
				}
				return fileName;
			}
			else
				return data[rowIndex][columnIndex];
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public void removeTableModelListener(TableModelListener l) {
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		}
	}    
}
