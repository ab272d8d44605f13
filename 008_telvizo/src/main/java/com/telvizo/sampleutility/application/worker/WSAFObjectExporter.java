package com.telvizo.sampleutility.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSAFObjectExporter extends Worker {
	
	static Logger logger = Logger.getLogger(WSAFObjectExporter.class.getName());
	
	/**
	 * Exports only when workspace key 500031 holds TRUE; the flag is reset first so a later run
	 * does not export again. Returns true when nothing is exported.
	 */
	public boolean doJob() {
		String lstrFilePath = null;
		WorkSpace loWorkSpace = WorkSpace.getInstance();
		Object isExportSAF = loWorkSpace.get(500031);
		
		if(isExportSAF!=null && ((Boolean)isExportSAF).booleanValue())
		{
			loWorkSpace.set(500031,Boolean.FALSE);
			
			lstrFilePath= (String) loWorkSpace.get(CGHWorkspaceKeys.SAF_EXPORT_FILE_PATH);
			
			// With no target path the job fails before any workspace list is cleared.
			if(lstrFilePath == null){
				return false;
			}
			// The row list and selected columns are taken and then cleared from the workspace, so
			// each export consumes them once.
			ArrayList loDataToWrite = (ArrayList) loWorkSpace.get(CGHWorkspaceKeys.ARRAYS_FOR_EXPORT_ATTRIBUTES);
			
			//Setting list object to null
			loWorkSpace.set(CGHWorkspaceKeys.ARRAYS_FOR_EXPORT_ATTRIBUTES, null);
			
			ArrayList loSelectedColumns = (ArrayList) loWorkSpace.get(CGHWorkspaceKeys.ATTRIBUTES_FOR_EXPORT);
			
			// "Array ID" is dropped here because the header and every row always write it as the
			// first column.
			if(loSelectedColumns != null)
				loSelectedColumns.remove("Array ID");
			//Setting list object to null
			loWorkSpace.set(CGHWorkspaceKeys.ATTRIBUTES_FOR_EXPORT, null);
			// Only these names, "Extraction Status" plus the microarray attribute names, get
			// values in data rows; other selected columns get empty cells in rows.
			ArrayList loMicroArrayAttributesList = new ArrayList();
			loMicroArrayAttributesList.add("Extraction Status");
			MicroArrayAttribute[] loMicroArrayAttr = CGHUtil.getMicroArrayAttributes();
			for(int i = 0;i<loMicroArrayAttr.length;i++){
				loMicroArrayAttributesList.add(loMicroArrayAttr[i].getName());
			}
			BufferedWriter loOut = null;
			
			try 
			{
       		   
	           loOut = new BufferedWriter(new FileWriter(lstrFilePath));
	           // The column list may be absent; with no columns or no rows nothing is reported.
	           int lnSize = loSelectedColumns == null ? 0 : loSelectedColumns.size();
	       	   if(lnSize>0)
	       	   {
	       			String lstrHeaderLine ="Array ID\t";
		       		for(int i=0;i<lnSize-1;i++)
		       		{
		       			lstrHeaderLine = lstrHeaderLine + loSelectedColumns.get(i) + "\t";
		       		}
		       		// The last column gets no trailing tab, so the header for columns [A, B] reads
		       		// "Array ID\tA\tB".
		       		lstrHeaderLine = lstrHeaderLine + loSelectedColumns.get(lnSize-1);
		       		loOut.write(lstrHeaderLine+"\n");
		            
		       		if(loDataToWrite!=null && loDataToWrite.size()>0){
		       			
		       			for(int n=0; n < loDataToWrite.size(); n++)
		       			{
		       				SAFRowData loData = (SAFRowData) loDataToWrite.get(n);
		       				writenewLineForSAFRowData(lstrHeaderLine,loData,loMicroArrayAttributesList,loSelectedColumns,loOut);
			       		
		       			}
			       		// The writer is closed here, before the success dialog names
			       		// the file.
			       		loOut.close();
			       		
			       		File loFile = new File(lstrFilePath);
				       	
			       		JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(CGHMessages.getPattern(31040,
								new Object[] { loFile.getName() })),CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);
			       		
				       	return true;
				       
		       		}
	       	   }
	               
			}
			catch (IOException loEX) 
			{
				// Any write failure is reported through errorType 0 and errorCode 1006.
				errorType = 0;
				errorCode = 1006;	
				return false;
			}
			finally
			{
				if(loOut != null){
					try {
						loOut.close();
					} catch (IOException loCloseEX) {
						logger.error(loCloseEX);
					}
				}
			}
		
		}
		
		return true;
	}
	/*
	 * Returns the cell text for a column value. Extraction status is written from the FE run
	 * status, not the stored text; codes map 1 Success, 2 Error, 3 Warning, 4 Imported, anything
	 * else Not Extracted. Sample columns hold an id that is turned into a reference name.
	 */
	private String getMappedValue(String lstrColumn, String loOtherValue, SAFRowData loData){
		if(lstrColumn.equalsIgnoreCase("Extraction Status")){
			switch(loData.getFERunStatus()){
			case 2: return "Error";
			case 1: return "Success";
			case 3: return "Warning";
			case 4: return "Imported";
			default: return "Not Extracted";
			}
		}
		if(lstrColumn.equalsIgnoreCase("Green Sample") || lstrColumn.equalsIgnoreCase("Red Sample"))
			return String.valueOf(CGHUtil.getGenotypesReferenceNameForId(loOtherValue));
		return loOtherValue;
	}
	/*
	 * Writes one tab separated row for the given SAF row data. Only columns that are known
	 * microarray attributes (or the extraction status) get values; other columns and missing values give empty cells.
	 */
	private void writenewLineForSAFRowData(String lstrHeaderLine , SAFRowData loData, ArrayList loMicroArrayAttributesList, ArrayList loSelectedColumns,BufferedWriter loOut) throws IOException{

		// Columns not in the attribute list get empty cells, so a row has as many cells as
		// the header; each cell is preceded by a tab, so the last has no trailing tab.
		String lstrNewLine = loData.getArrayID();
		for(int i=0;i<loSelectedColumns.size();i++)
		{
			lstrNewLine = lstrNewLine + "\t";
			if(!loMicroArrayAttributesList.contains(loSelectedColumns.get(i)))
				continue;
			String loOtherValue = loData.getOtherValues((String)loSelectedColumns.get(i));
			if(loOtherValue!=null)
				lstrNewLine = lstrNewLine + getMappedValue((String)loSelectedColumns.get(i), loOtherValue, loData);
		}
		
		loOut.write(lstrNewLine+"\n");
		
	}

}
