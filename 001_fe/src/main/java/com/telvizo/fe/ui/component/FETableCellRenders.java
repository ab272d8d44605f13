/*
 * Paints cells of the protocol table, styling each row by whether a cell value is in
 * FEUtility.stepNameList. The static rowNo keeps the last row where a match was painted, so the
 * styling depends on the order in which Swing paints cells.
 */
package com.telvizo.fe.ui.component;

import com.telvizo.fe.ui.utility.FEUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class FETableCellRenders implements TableCellRenderer {

	
	
	public static final DefaultTableCellRenderer DEFAULT_RENDERER =
		    new DefaultTableCellRenderer();
	/**
	 * Shared by every instance, and stays -1 until the first match.
	 */
	private static int rowNo = -1;  
	@Override
	public Component getTableCellRendererComponent(final JTable table, Object value,
		      boolean isSelected, boolean hasFocus, int row, int column) {
		Component renderer =
		    DEFAULT_RENDERER.getTableCellRendererComponent(table, value,
		            isSelected, hasFocus, row, column);
		
		if ( FEUtility.stepNameList.contains(value)) {
		      rowNo = row;
		}
		Font boldFont = new Font("Serif", Font.BOLD, 15);
		Font plainFont = new Font("Serif", Font.PLAIN, 15);
		// Row 0 is dark gray with bold white text, rows 1 and 10 are gray and bold, and any other
		// matched row is light gray. For example, a match in row 3 sets rowNo to 3.
		if(rowNo == 0 && row==0)
		  {
			 renderer.setBackground(Color.DARK_GRAY);
		    	 renderer.setForeground(Color.WHITE);
		    	renderer.setFont(boldFont);
		    
		    	
		  }
		
		else if((rowNo == 1 && row==1) || ( rowNo == 10 && row==10))
		  {
			renderer.setBackground(Color.GRAY);
		    	 renderer.setForeground(Color.BLACK);
		    	renderer.setFont(boldFont);
		    	
		  }
		  
		else if (row == rowNo)
		  {
		   
		    	 renderer.setBackground(Color.LIGHT_GRAY);
		    	 renderer.setForeground(Color.BLACK);
		    	renderer.setFont(plainFont);
		    
		  }
		else {
		    	// not a custom row
		    	renderer.setBackground(Color.WHITE);
		    	renderer.setForeground(Color.BLACK);
		    	renderer.setFont(plainFont);
		}
		return renderer;
	}


}
