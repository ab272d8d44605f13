package com.telvizo.labs.lsibeans;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.net.URLDecoder;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class LSIUtil {

	/** 
	* Return the path of the library prefix.  Useful for machine independantly finding
	* things located near the library (e.g. using a relative path).  It should work
	* equally under unix and windows and with paths of nested layers of dirs
	* e.g. /home/user/mylibs/ and C:\My Library\ both work, in fact anywhere
	* below these with the standard LSIBeans package root name.
	 */
	public static String getLibDir() 
	{
		LSIUtil parser = new LSIUtil();
		// The resource URL ends in the class path, e.g.
		// "jar:file:/home/user/mylibs/x.jar!/com/telvizo/labs/lsibeans/LSIUtil.class".
		String libDir = parser.getClass().getResource("LSIUtil.class").toString();
		// toString() on a null URL would already have thrown, so this check never returns null.
		if (libDir == null) return libDir;
		int cpStrt = libDir.indexOf("com/telvizo/labs/lsibeans");
		// Cutting at the package root leaves the directory or jar prefix, e.g.
		// "jar:file:/home/user/mylibs/x.jar!/".
		if (cpStrt >= 0) libDir = libDir.substring(0, cpStrt);
		if (libDir.startsWith("jar:")) libDir = libDir.substring(4);
		if (libDir.startsWith("file:")) libDir = libDir.substring(5);
		// URL decoding turns escapes such as %20 back into spaces, e.g. "C:/My%20Library/" becomes
		// "C:/My Library/".
		libDir = URLDecoder.decode(libDir);
		return libDir;
	}
	

	/**
	 * Move the JTable's current selection to the clipboard.
	 * If more than one column is selected, the column headers will 
	 * also be copied.  Multiple selections will also be copied, 
	 * but when pasted will show up as rows not a block.
	 * <p/>
	 * Cell values are copied using their <code>toString()</code> text.
	 * <p/>
	 * <pre>
	 * This thing goes in your JTableKeyListener, e.g. ..
	 * 	public void keyTyped(KeyEvent e) {
	 *		char ch = e.getKeyChar();
	 *		if(ch == 'c' && e.isControlDown()) {
	 *			LSIUtil.copyJTableSelectionToClipboard(editTable, null);
	 *		}
	 *	}
	 * </pre>
	 */
	public static void copyJTableSelectionToClipboard(JTable jTable) 
	{
		copyJTableSelectionToClipboard(jTable, null);
	}

	/**
	 * Overloaded version of <code>copyJTableSelectionToClipboard(JTable jTable)</code>.
	 * Instead of just using the names from the table model, you send in your own list
	 * of column names.  This is useful when your TableModel uses non-displayable
	 * characters like "\u03b1" (alpha) or "\u2083.. " (subscripts) for the concentration columns
	 * and you would like to base them off the compounds' full names (e.g. "Cyclosporin C").
	 * <p/>
	 * Cell values are copied using their <code>toString()</code> text.
	 *
	 * @see #copyJTableSelectionToClipboard(JTable)
	 */
	public static void copyJTableSelectionToClipboard(JTable jTable, Vector headers) 
	{
		// getTopLevelAncestor() is null when the table is not inside a window, and this then
		// throws.
		jTable.getTopLevelAncestor().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		TableModel model = jTable.getModel();
		String clipText = "";
		int selCols[] = jTable.getSelectedColumns();
		int selRows[] = jTable.getSelectedRows();
		// If multiple cols/rows selected, include headers in paste
		if (selCols.length > 1 && selRows.length > 1) {
			for (int c=0; c<selCols.length; c++) {
				if (headers == null)
					clipText += model.getColumnName(jTable.convertColumnIndexToModel(selCols[c]));
				else
					clipText += (String)headers.get(jTable.convertColumnIndexToModel(selCols[c]));
				if (c < (selCols.length-1)) clipText += "\t"; // column sep
			}
			clipText += "\n"; // row separator
		}
		// A single cell selected, no rows or cols (default when mouse clk notheless)
		if (selCols.length == 0) {
			selCols = new int[1];
			// With nothing selected this is -1.
			selCols[0] = jTable.getSelectedColumn();
		}
		if (selRows.length == 0) {
			selRows = new int[1];
			selRows[0] = jTable.getSelectedRow();
		}
		if (selCols[0] < 0 || selRows[0] < 0) {
			jTable.getTopLevelAncestor().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		// Start copying ..
		for (int row=0; row<selRows.length; row++) {
			for (int col=0; col<selCols.length; col++) {
				// A null cell value is copied as the text "null".
				clipText += (model.getValueAt(jTable.convertRowIndexToModel(selRows[row]), jTable.convertColumnIndexToModel(selCols[col])));
				if (col < (selCols.length-1)) clipText += "\t"; // intra row col sep
			}
			if (row < (selRows.length-1)) clipText += "\n"; // row separator
		}
		// Put it on the clipboard
		StringSelection ss = new StringSelection(clipText);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss,ss);
		// If anything above throws, the wait cursor is left in place.
		jTable.getTopLevelAncestor().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	

}
