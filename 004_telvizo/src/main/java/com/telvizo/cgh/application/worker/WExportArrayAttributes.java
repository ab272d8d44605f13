/*
 * Exports chosen attributes of chosen microarrays to a tab-separated text file. The constructor
 * reads the array IDs, attribute names and output path from the workspace. It removes "Array ID"
 * from the attribute list because the header always writes that column first. doJob builds an
 * ordered map from array ID to attribute values, then writes a header and one row per array. A
 * write failure sets errorCode 1013.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

public class WExportArrayAttributes extends Worker{
	
	static Logger logger = Logger.getLogger(WExportArrayAttributes.class);
	String DELIMITER = "\t";
	String NEW_LINE = "\n";
	
	private ArrayList arrayIdList = null;
	private ArrayList attribList = null;
	private WorkSpace ws = null;
	private String filePath = null;
	
	
	public WExportArrayAttributes() {
		ws = WorkSpace.getInstance();
		// Both lists and the path are read once at construction, so later workspace changes do not
		// reach this instance.
		arrayIdList = (ArrayList)ws.get(30211);
		attribList = (ArrayList)ws.get(30212);
		if(attribList != null)
		attribList.remove("Array ID");
		filePath = (String)ws.get(30213);
		
	}
	
	public boolean doJob(){
		LinkedHashMap<String, String[]> dataMap = populateMap();
		if(!this.writeDataToFile(dataMap)){
			this.errorCode = 1013;
			return false;
		}
		return true;
	} //end doJob()
	
	/**
	 * The LinkedHashMap keeps the order of arrayIdList. IDs with no matching microarray are left
	 * out, and a repeated ID overwrites its earlier entry.
	 */
	private LinkedHashMap<String, String[]> populateMap(){
		
		LinkedHashMap<String, String[]> dataMap = new LinkedHashMap<String, String[]>();
		
		MicroArrays microArrays =  ws.getMicroArrays();
		MicroArray microArray = null;
		
		for(int i = 0;i < arrayIdList.size(); i++){
			String[]  values = new String[attribList.size()];
			microArray = microArrays.getMicroArrayByID((String) arrayIdList.get(i));
		
			if (microArray != null) {
				for(int j = 0;j < attribList.size(); j++){
					String attrib = (String)attribList.get(j);
					values[j] = microArray.getAttribute(attrib); 	
					// Sample attributes hold an ID, which is replaced by its genotype reference
					// name.
					if( (values[j] != null) && ( (attrib.equals("Green Sample")) || (attrib.equals("Red Sample")) ))
						values[j] = CGHUtil.getGenotypesReferenceNameForId(values[j]); 
				// Missing values become empty strings, so the column count stays the same on every
				// row.
				if (values[j] == null)
					values[j] = "";
				}
				dataMap.put(arrayIdList.get(i).toString(), values);
			}
		}
		return dataMap;
	}
	
	
	private boolean writeDataToFile(LinkedHashMap<String, String[]>dataMap) {
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(filePath));
			logger.debug("file path for export is: " + filePath);
			//First write the header
			StringBuffer header = new StringBuffer();
			header.append("Array ID");
			for (int i = 0; i < attribList.size(); i++) {
				header.append(DELIMITER + attribList.get(i));
			}
			header.append(NEW_LINE);
			out.write(header.toString());
			out.flush();

			//Now iterate over array Ids and write data to the file
			String[] microArrayIds = null;
			String microArrayId = null;
			
			 microArrayIds = (String[]) dataMap.keySet()
			.toArray(new String[0]);
			MicroArrays arrays = ws.getMicroArrays();
			MicroArray array = null;
			
			for (int i = 0; i < microArrayIds.length; i++) {
				microArrayId = microArrayIds[i];
				String[] attribValues = (String[]) dataMap.get(microArrayId);
				StringBuffer row = new StringBuffer();
				array = arrays.getMicroArrayByID(microArrayId.toString());
				// The first column holds the array's barcode, not its ID, although the header
				// labels it "Array ID".
				row.append(array.getBarCode());
				for (int j = 0; j < attribValues.length; j++) {
					row.append(DELIMITER + attribValues[j]);
				}
				// Each row ends with a tab before the newline, giving it one more field than the
				// header.
				row.append(DELIMITER + NEW_LINE);
				out.write(row.toString());
				out.flush();
			}
		}
		catch(IOException ioe) {
			logger.error(ioe);
			return false;
		}
		finally{
			try { 
			// The writer is closed even after a failed write, and a failure while closing is
			// ignored.
			if (out != null)
		    out.close();
		} catch (IOException closeException) {
			 // ignore
		}	
		}
		return true;
	}
}//end of class WExportArrayAttributes()
