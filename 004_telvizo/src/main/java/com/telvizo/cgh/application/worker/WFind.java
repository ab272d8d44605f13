/*
 * Searches one named column of the cached table for text taken from the workspace, starting one
 * step past the selected row and moving down or up, and selects the first matching row. The
 * column, text, case flag, whole-word flag, direction and selected row are all read from workspace
 * keys. On a hit it records the row, moves the workspace cursor to that row's start value and
 * rebuilds the table view through WTableViewCreator. On a miss it only sets the not-found flag. It
 * returns false when inputs are missing or unreadable or the column is unknown.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.SNPTableDataCache;
import com.telvizo.cgh.ui.components.TableDataCache;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WFind extends Worker
{ 
	private static Logger objLogger = Logger.getLogger(WFind.class.getName());
	
	/**
	 * search the given column of the table for the search text and select the matching row
	 */
	public boolean doJob()
	{	
	   objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		boolean bSearch = false;
		WorkSpace ws = WorkSpace.getInstance();
		if (ws != null)
		{
			String searchColName = null;
			Boolean matchCase = null;
			Boolean match = null;
			String searchText = null;
			
			// Each cast throws ClassCastException if a key holds another type; the catch turns
			// that into a false return.
			try
			{
				searchColName = (String)ws.get(CGHWorkspaceKeys.SEARCH_COLUMN);
				matchCase = (Boolean)ws.get(CGHWorkspaceKeys.SEARCH_CASE);
				match = (Boolean)ws.get(CGHWorkspaceKeys.FIND_WHOLE_WORD);
				searchText = (String)ws.get(CGHWorkspaceKeys.SEARCH_TEXT);
			}
			catch (Exception e)
			{
            objLogger.warn(CGHUtil.getDebugMsg(
                  1010,
                  "error while fetching searchColumn"));
            objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
				return false;
			}
			if(searchColName==null || searchText == null)
			{
            objLogger.warn(CGHUtil.getDebugMsg(
                  1010,
                  "searchColumn is null"));
            objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
				return false;	
			}

			// When these flags are absent, the search is case-sensitive and matches substrings
			// rather than whole values.
			if(matchCase == null) {
				matchCase = true; 
			}
			if(match == null) {
				match = false; 
			}

			int columnIndex = -1;
			// upDown is the search step: a positive value searches downward, any other value
			// searches upward.
			int upDown = 1;
			int startRow = -1;
			TableDataCache verticalDataCache = (TableDataCache)ws.get(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE);
			if(null == verticalDataCache && startRow>=0) {
         objLogger.warn(CGHUtil.getDebugMsg(
               1010,
               "verticalCache or startRow is null."));
         objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
				return false;
			}	
			
			String[] columnsNamesInTable = verticalDataCache.getColumnsNames();
			for(int i=0;i < columnsNamesInTable.length; i++) 
			{
				if(columnsNamesInTable[i].equals(searchColName))
				{
					columnIndex = i;
					break;
				}
			}
			
			
			if (columnIndex == -1)
			{
				String msg = CGHMessages.getPattern(31008, new String[]{searchColName});
			   JOptionPane.showMessageDialog(CGHUIManager.frame, msg, "Error", JOptionPane.ERROR_MESSAGE);
			   errorType = 3;
			   return false;
			}
		
			int rowCount = verticalDataCache.getRowCount();
			try {
						
				// SEARCH_DIRECTION must hold an Integer; a null there throws NullPointerException,
				// which the catch below reports as a failure.
				upDown = ((Integer)ws.get(CGHWorkspaceKeys.SEARCH_DIRECTION)).intValue();
				if( null != ws.get(CGHWorkspaceKeys.SELECTED_ROW)
						&& ((Integer)ws.get(CGHWorkspaceKeys.SELECTED_ROW)).intValue()>-1 
				) {
					startRow = ((Integer)ws.get(CGHWorkspaceKeys.SELECTED_ROW)).intValue();
				} else {
					objLogger.warn("No row selected");
					// With no selected row, startRow is placed one step outside the table so that
					// adding the step lands on an end row: -1 + 1 gives row 0 going down, and
					// rowCount + (-1) gives the last row going up.
					if(upDown ==1){
						startRow=-1;
					}else{
						startRow = rowCount;
					}
				} 
	
			} catch(Exception e) {
            objLogger.warn(CGHUtil.getDebugMsg(
                  1010,
                  "error while fetching startRow or upDown"));
            objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			   return false;
			}
			
			if( columnIndex!=-1 && rowCount!=-1 ) 
			{

				int searchRow = -1;
				// Starting one step past the selection lets a repeated Find move on to the next
				// match: with row 4 selected, a step of 1 starts at row 5 and a step of -1 starts
				// at row 3.
				int startRowIndex = startRow + upDown;
				if(upDown > 0)
				{
					for(int i=startRowIndex; i < rowCount; i++)
					{
						
						// The four modes are exact equals, case-sensitive substring via indexOf,
						// equalsIgnoreCase, and substring on lowercased copies of both strings.
						if(matchCase)
						{
							if(match)
							{
								if(searchText.equals(""+ verticalDataCache.getData(i, columnIndex).toString()))
								{
									searchRow = i;
									break;
								}	
							}
							else
							{
								if((  verticalDataCache.getData(i, columnIndex).toString().indexOf(searchText.toString()))!= -1)
								{
									searchRow = i;
									break;
								}
							}
							
						}
						
						else
						{	
							if(match)
							{
								if(searchText.toString().equalsIgnoreCase(
										  verticalDataCache.getData(i, columnIndex).toString()))
								{
									searchRow = i;
									break;
								}	
							}
							else
							{
								
								if( verticalDataCache.getData(i, columnIndex).toString().toLowerCase().
										indexOf(searchText.toString().toLowerCase()) != -1)
								{
									searchRow = i;
									break;
								}
							}
							
					
						}
					}
					
				}
				else
				{
					// Keeps the upward start inside the table: with no selection and a step of 0,
					// startRowIndex equals rowCount and is pulled back to rowCount - 1.
					startRowIndex = (startRowIndex< rowCount ? startRowIndex : rowCount-1);
					for(int i=startRowIndex; i >= 0; i--)
					{
						if(matchCase)
						{
							if(match)
							{
								if(searchText.equals(""+ verticalDataCache.getData(i, columnIndex).toString()))
								{
									searchRow = i;
									break;
								}	
							}
							else
							{
								if((  verticalDataCache.getData(i, columnIndex).toString().indexOf(searchText.toString()))!= -1)
								{
									searchRow = i;
									break;
								}
							}
							
						}
						
						else
						{	
							if(match)
							{
								if(searchText.toString().equalsIgnoreCase(
										  verticalDataCache.getData(i, columnIndex).toString()))
								{
									searchRow = i;
									break;
								}	
							}
							else
							{
								if( verticalDataCache.getData(i, columnIndex).toString().toLowerCase().
										indexOf(searchText.toString().toLowerCase()) != -1)
								{
									searchRow = i;
									break;
								}
							}
						
						}
					}
				}
				
				//this also used for table refresh
				if(searchRow != -1) 
				{
					// The match is written to three keys; the next Find starts from this
					// SELECTED_ROW.
					ws.set(CGHWorkspaceKeys.SELECTED_ROW, new Integer(searchRow));
					ws.set(CGHWorkspaceKeys.TABLE_STARTING_ROW, new Integer(searchRow));
					ws.set(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW, new Integer(searchRow));					
					//get start position of feature.
					
					//who use which column, just search for it.
					int colIndex = -1;
					int t = -1;
					String  startString = "Start";
					
					// SNP tables look up their start column header through message 31641 instead
					// of the literal "Start".
					if (verticalDataCache instanceof SNPTableDataCache)
					{
						startString = CGHMessages.getMessage(31641);
					}
					
					
					for(String i:columnsNamesInTable)
					{
						t++;
						if(i.equals(startString))
						{
							colIndex = t;
							break;
						}
					}
					
					Object o = verticalDataCache.getData(searchRow, colIndex);
					
					// The start cell is parsed from its string form, so a non-numeric value throws
					// NumberFormatException.
					int start = (new Integer(o.toString())).intValue();
					ws.setCursorPosition(start);
					
					//post the insert of data change, do refresh
					
					WTableViewCreator wtableViewCreator = new WTableViewCreator();
					// The view is rebuilt right away, after the row keys are set, and its boolean
					// result is ignored.
					wtableViewCreator.doJob();
					ws.set(CGHWorkspaceKeys.STRING_NOT_FOUND, false);
				} 
				else //both no search result,no error in GUI
				{ 
					objLogger.debug("Search text ==" + searchText);
					objLogger.debug("Start row  ==" + (startRowIndex - upDown));
					objLogger.debug("Row Count   ==" + rowCount);
					objLogger.debug("Column index == "+ columnIndex);
					objLogger.debug(" \"UPdownRow > 0 means down\"   ==" + upDown);
					// A miss is not treated as an error: the method still returns true, with
					// STRING_NOT_FOUND set.
					ws.set(CGHWorkspaceKeys.STRING_NOT_FOUND, true);
				}
				
			} 
			else
			{
			   objLogger.warn(CGHUtil.getDebugMsg(
			         1010,"colIndex is -1."));
			   objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
			   return false;			
			}
			
			bSearch = true;
			
		}
      // If the workspace is null, bSearch stays false.
      objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return bSearch;
	}

}
