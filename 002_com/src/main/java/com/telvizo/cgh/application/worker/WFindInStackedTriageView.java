/*
 * Runs a find-next search over one table of the stacked triage view, using search settings read
 * from the shared WorkSpace. doJob picks the table by the selected tab name and maps the header
 * that matches the search column to a model index. It works out a start row from the selection and
 * the direction, then scans model rows downward, upward, or forward with one wrap to the top. Each
 * cell is turned into text before the case-sensitive or case-insensitive, whole or partial
 * comparison. On a hit it stores SELECTED_ROW, selects and scrolls to the row and passes it to the
 * tab's rowClicked; on a miss it sets STRING_NOT_FOUND.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Rectangle;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Returns true once a search has run, whether or not it found a row, and false when the inputs or
 * the start row cannot be read or the column is absent.
 */
public class WFindInStackedTriageView extends Worker{
	

	private static Logger objLogger = Logger.getLogger(WFindInStackedTriageView.class.getName());
	private WorkSpace workSpace = WorkSpace.getInstance();
	private StackedTriageView triageView = StackedTriageView.getInstance();
	/**
	 * The English locale fixes '.' as the decimal separator and ',' for grouping, so numeric cells
	 * are compared in that form whatever the default locale is.
	 */
	private NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
	/**
	 * A cell whose text equals this marker is replaced by the interval table's cytoband text for
	 * the same row before it is compared.
	 */
	private static String CYTOBAND = "Cytoband";
	
	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		boolean bStatus = false;
		int UPdownRow = 0;
		
		
		// Maximum and minimum are both set from the same property, default 3, so every float or
		// double cell has exactly that many fraction digits: a Double 1.5 is compared as "1.500"
		// and 1234.5 as "1,234.500".
		nf.setMaximumFractionDigits(CGHUtil.getProperty("MIN_FRACTION_DIGITS_IN_TABLE", 3));
		nf.setMinimumFractionDigits(CGHUtil.getProperty("MIN_FRACTION_DIGITS_IN_TABLE", 3));
		String searchColumn;
		Boolean matchCase = null;
		Boolean exactMatch = null;
		Object searchString = null;
		int startRow = -1;
		if( this.workSpace != null )
		{
					
			try{
				searchColumn = (String) workSpace.get(CGHWorkspaceKeys.SEARCH_COLUMN);
				matchCase = (Boolean) workSpace.get(CGHWorkspaceKeys.SEARCH_CASE);
				exactMatch = (Boolean) workSpace.get(CGHWorkspaceKeys.FIND_WHOLE_WORD);
				searchString = workSpace.get(CGHWorkspaceKeys.SEARCH_TEXT);	
				
			}catch (Exception e)
			{
				objLogger.warn(CGHUtil.getDebugMsg(1010,"error while fetching searchColumn"));
				objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
				return false;
			}
			
			
			if(searchColumn == null || searchString == null)
			{
				objLogger.warn(CGHUtil.getDebugMsg(1010, "searchColumn is null"));
				objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
				return false;
			}
			// Unset options default to a case-sensitive search that matches any part of the cell.
			if (matchCase == null)
			{
				matchCase = true; 
			}
			if (exactMatch == null)
			{
				exactMatch = false; 
			}
			
			int colIndex = -1;
			int startRowFROMUser = 1; 
			// If the tab name matches none of the four tabs, this empty table is used; it has no
			// columns, so the column check below shows the error dialog and sets errorType 3.
			JTable targetTable = new JTable(); 
			StackedMediator stackedMediator=triageView.getStackedMediator();
			String tabName = ""; 
			// colNum is the column whose cell rectangle gives the scroll position; chromCol is the
			// column read for the chromosome name after a hit.
			int colNum = 1;
			int selRow = 0;
			
			Object selectedTab = workSpace.get(CytoWorkspaceKeys.SELECTED_TABLE_TAB_IN_MULTI_SAMPLE_TRIAGE_VIEW); 
			// This mediator-derived chromosome index is kept for the interval tab only; the probe
			// and loop design tabs override it with a fixed column.
			int chromCol =stackedMediator.getChromosomeIndex(stackedMediator.getSelectedChr()); 
			
			if(selectedTab != null){
				tabName = (String) selectedTab;
			}
			
			
			if(tabName.equals("Aberration Intervals")){
				targetTable =  triageView.getStackedDockableFrameManager().getIntervalTable().getTableInstance();
				selRow = targetTable.getSelectedRow();
				 
			}else if (tabName.equals(CGHConstants.TRIAGE_CGH_PROBES)){
				targetTable =  triageView.getStackedDockableFrameManager().getCGHProbesTable().getTableInstance();
				selRow = targetTable.getSelectedRow();
				colNum = 2; 
				chromCol = 1; 
			}else if (tabName.equals(CGHConstants.TRIAGE_SNP_PROBES)){
				targetTable =  triageView.getStackedDockableFrameManager().getSNPProbesTable().getTableInstance();
				selRow = targetTable.getSelectedRow();
				colNum = 3; 
				chromCol = 2;
			}else if (tabName.equals(CGHConstants.TRIAGE_LOOP_DESIGN)){
				targetTable =  triageView.getStackedDockableFrameManager().getLoopDesignTab().getTablePanel().getTableInstance(); 
				selRow = targetTable.getSelectedRow();
				colNum = 3; 
				chromCol = 2;
			}
			
			TableModel model = targetTable.getModel();
			int columnCount = targetTable.getColumnCount();
			// Headers are matched exactly and case-sensitively in view order, and the match is
			// converted to a model index because model.getValueAt below takes model columns, which
			// differ from view columns once the user reorders them.
			for(int m = 0; m < columnCount; m++){
				if( targetTable.getColumnModel().getColumn(m).getHeaderValue().toString().equals(searchColumn) )
				{
					colIndex = targetTable.convertColumnIndexToModel(m);
					break;
				}
			}
			if( colIndex == -1 )
			{
				String errMsg = CGHMessages.getPattern(31008, new String[]{searchColumn});
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errMsg, CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				this.errorType = 3;
				return false;
			}
			
			int rowCount = model.getRowCount();
			
			try{
				// Direction 1 searches down, -1 up and 0 forward with wrap-around. A missing value
				// fails the cast or unboxing and ends the job with false through the catch below.
				UPdownRow = ((Integer)workSpace.get(CGHWorkspaceKeys.SEARCH_DIRECTION)).intValue();
				
				// The stored SELECTED_ROW value only decides whether a selection counts; the start
				// row itself is the table's current selection, which can still be -1.
				if( workSpace.get(CGHWorkspaceKeys.SELECTED_ROW) != null && ((Integer)workSpace.get(CGHWorkspaceKeys.SELECTED_ROW)).intValue() > -1 )
				{
					startRow = selRow;
				}
				else
				{
					objLogger.warn("No row selected");
					if( UPdownRow == 1 )
					{
						startRow = 0;
					}
					else if( UPdownRow == -1 )
					{
						// Searching upward with nothing selected starts past the last row; the -1
						// step below brings it back to the last row, rowCount-1.
						startRow = rowCount;
					}
					else if( UPdownRow == 0 )
					{
						
						startRow = selRow; 
					}
				}
			}catch (Exception e)
			{
				objLogger.warn(CGHUtil.getDebugMsg(1010, "error while fetching startRow or upDown"));
				objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
				return false;
			}
			
			if( ( colIndex == -1 ) ||( rowCount == -1) )
			{
				objLogger.warn(CGHUtil.getDebugMsg(1010, "colIndex is -1."));
				objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
				return false;
			}
			
			
			
			
			
			Object value = null;
			int row = -1;
			// Moves one step past the current row in the search direction: with row 4 selected,
			// down starts at 5 and up at 3. With row -1 selected and direction 1 the scan starts
			// at row 0.
			int startRowIndex = startRow+UPdownRow; 
			
			// Direction 0 adds nothing above, so one is added here to begin with the row after the
			// current one.
			if( UPdownRow == 0 ){
				startRowIndex++;
			}
			
			if( UPdownRow > 0 ) 
			{
				// The downward scan stops at the last row without wrapping, so a miss leaves row
				// at -1.
				for( int i = startRowIndex; i < rowCount; i++ )
				{
					// The same cell conversion runs in each of the three scans: floating values go
					// through nf first, and then a cell reading "Cytoband" is swapped for the
					// interval table's cytoband text.
					value = model.getValueAt(i, colIndex);
					if( value != null && (value instanceof Float || value instanceof Double ) ){
						value = String.valueOf(nf.format(value));
					}
					if( value != null && CYTOBAND.equals(value.toString()) )
					{
						value = String.valueOf(getCytobandInfo(i));
					}
					if(value != null)
					{
						if (matchCase)
						{
							if (exactMatch)
							{
								
								// The case-sensitive exact test calls equals on the search object
								// itself, so it matches only when that object equals the cell's
								// text; the other three tests work on searchString.toString().
								if( searchString.equals( value.toString() ))
								{
									row = i;
									break;
								}
							}
							else 
							{
								
								if( value.toString().indexOf(searchString.toString()) != -1)
								{
									row = i;
									break;
								}
							}
						}
						else
						{
							
							if (exactMatch)
							{
								if( searchString.toString().equalsIgnoreCase( value.toString()  ))
								{
									row = i;
									break;
								}
							}
							else
							{
								if( value.toString().toLowerCase().indexOf(searchString.toString().toLowerCase()) != -1)
								{
									row = i;
									break;
								}
							}
						}
					}
				}
			}
			
			else if( UPdownRow < 0 ) 
			{
				// Keeps the first upward index inside the model; the scan then walks down to row 0
				// and does not wrap.
				if( startRowIndex >= rowCount )
				{
					startRowIndex = rowCount - 1; 
				}
				
				for( int i = startRowIndex; i >= 0; i-- )
				{
					value = model.getValueAt(i, colIndex);
					if( value != null && (value instanceof Float || value instanceof Double ) ){
						value = String.valueOf(nf.format(value));
					}
					if( value != null && CYTOBAND.equals(value.toString()) )
					{
						value = String.valueOf(getCytobandInfo(i));
					}
					if(value != null)
					{
						if (matchCase)
						{
							if (exactMatch)
							{
								
								if( searchString.equals( value.toString() ))
								{
									row = i;
									break;
								}
							}
							else 
							{
								
								if( value.toString().indexOf(searchString.toString()) != -1)
								{
									row = i;
									break;
								}
							}
						}
						else
						{
							
							if (exactMatch)
							{
								if( searchString.toString().equalsIgnoreCase( value.toString()  ))
								{
									row = i;
									break;
								}
							}
							else
							{
								if( value.toString().toLowerCase().indexOf(searchString.toString().toLowerCase()) != -1)
								{
									row = i;
									break;
								}
							}
						}
					}
					
				}
			}else if( UPdownRow == 0 ) 
			{
				// Searches from the next row to the end, then wraps around once to the top
				boolean restarted = false;
				// When the current row is the last one, the next index equals rowCount, so the
				// scan begins at the top: with 10 rows and row 9 selected, 9 + 1 = 10 becomes 0.
				if( startRowIndex == rowCount )
				{
					startRowIndex = 0;
				}
				
				for( int i = startRowIndex; i < rowCount; i++ )
				{
					value = model.getValueAt(i, colIndex);
					if( value != null && (value instanceof Float || value instanceof Double ) ){
						value = String.valueOf(nf.format(value));
					}
					if( value != null && CYTOBAND.equals(value.toString()) )
					{
						value = String.valueOf(getCytobandInfo(i));
					}
					if(value != null)
					{
						if (matchCase)
						{
							if (exactMatch)
							{
								
								if( searchString.equals( value.toString() ) )
								{
									row = i;
									break;
								}
							}
							else 
							{
								
								if( value.toString().indexOf(searchString.toString()) != -1 )
								{
									row = i;
									break;
								}
							}
						}
						else
						{
							
							if (exactMatch)
							{
								if( searchString.toString().equalsIgnoreCase(value.toString() ))
								{
									row = i;
									break;
								}
							}
							else
							{
								if( value.toString().toLowerCase().indexOf(searchString.toString().toLowerCase()) != -1 )
								{
									row = i;
									break;
								}
							}
						}
					}
					// Setting i to -1 lets the loop increment bring it to 0. The flag allows only
					// one restart, so a miss ends after at most two passes over the rows and never
					// loops forever.
					if( i == rowCount-1 && !restarted )
					{
						i = -1;
						restarted = true;
					}
				}
			}
			
			
			
			if( row != -1 )
			{
				// Storing the hit makes the next search start from it, because SELECTED_ROW is
				// then above -1.
				workSpace.set(CGHWorkspaceKeys.SELECTED_ROW, row);
				
				try{
					
					int a =stackedMediator.getChromosomeIndex(stackedMediator.getSelectedChr());
					 
					 
					Design d = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(triageView.getStackedMediator().getSelectedRecord().getArrayID()).getDesign();
					if (d!= null){
		    	      			List<Object> lst=null;
		    	      			try {
		    	      				Object[] chrNames = d.getChrNames();
		    	      				lst  = Arrays.asList( chrNames );
		    	      			} catch (CGHException e) {
		    	      				e.printStackTrace();
		    	      			} catch (IncompleteImportException e) {
		    	      				e.printStackTrace();
		    	      			}
		    	      			
		    	      			if(a>lst.size()){
							
		    	      				String chrNum = model.getValueAt(row, chromCol).toString();
		    	      				if (chrNum != null){
		    	      					int index = lst.indexOf(chrNum);
		    	      					if (index != -1){
		    	      						int sIndex = index+1;
		    	      					}
		    	      				}
		    	      			}
					}
					targetTable.getSelectionModel().setSelectionInterval(row, row);
		    
					Rectangle rect = targetTable.getVisibleRect();
					
					// The rectangle keeps the visible width and height but moves its top to the
					// found row, so scrolling brings that row to the top of the viewport when the
					// table can scroll that far.
					rect.y = (targetTable.getCellRect(row, colNum, true)).y;
			
					targetTable.clearSelection();
					targetTable.getSelectionModel().setSelectionInterval(row, row);
					targetTable.scrollRectToVisible(rect);
					
					// Passes the row to the panel of the same tab, chosen by the same tab-name
					// tests as above, so it reacts as it would to a user click.
					if(tabName.equals("Aberration Intervals")){
						triageView.getStackedDockableFrameManager().getIntervalTable().rowClicked(row);
					}else if (tabName.equals(CGHConstants.TRIAGE_CGH_PROBES)){
						triageView.getStackedDockableFrameManager().getCGHProbesTable().rowClicked(row);
					}else if (tabName.equals(CGHConstants.TRIAGE_SNP_PROBES)){
						triageView.getStackedDockableFrameManager().getSNPProbesTable().rowClicked(row);
					}else if (tabName.equals(CGHConstants.TRIAGE_LOOP_DESIGN)){
						triageView.getStackedDockableFrameManager().getLoopDesignTab().getTablePanel().rowClicked(row);
					}
					
				}catch(Exception e){
					objLogger.debug("Error accessing values");
		    	   	   e.printStackTrace();
				}
				
	    	   	
			
			
			}
			else
			{
				objLogger.debug("Search text ==" + searchString);
				// Subtracting the direction again logs the start row that was used before
				// stepping.
				objLogger.debug("Start row  ==" + (startRowIndex - UPdownRow));
				objLogger.debug("Row Count   ==" + rowCount);
				objLogger.debug("Column index == " + colIndex);
				objLogger.debug(" \"UPdownRow > 0 means down\"   ==" + UPdownRow);
				
				// Callers read this flag to report that nothing matched; no row selection is
				// changed.
				workSpace.set(CGHWorkspaceKeys.STRING_NOT_FOUND, true);
			}
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			
			return true;
			
		}
		// Only reached when WorkSpace.getInstance() gave null; then no search runs and false is
		// returned.
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return bStatus;
	}

	/**
	 * Reads the interval table's model at the same row index, whichever tab is being searched.
	 */
	private String getCytobandInfo(int row) {
		
		return triageView.getStackedDockableFrameManager().getIntervalTable().getTableModel().getCytoBand(row);
	}
	
}
