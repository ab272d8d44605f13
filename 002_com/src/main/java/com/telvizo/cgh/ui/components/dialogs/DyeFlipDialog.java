package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Static helpers and shared state for building the dye-flip table. The white SAF map and the
 * four-column flag are static, so every caller shares them until initializationSAFObjects runs
 * again.
 */
public class DyeFlipDialog {
	
	private static WorkSpace workSpace = WorkSpace.getInstance();
	
	// logger
	private static Logger objLogger = Logger.getLogger(DyeFlipDialog.class
			.getName());
	
	public static String[] polarityValues = {"Normal", "Flipped"};
	
	
	private static boolean useFourCol = false;
	private static HashMap<String, ArrayList<SAFRowData>> mapOfwhiteSAFRows = null;
	
	
	// Columns when design column is not visible.
	static int GD_NAME_COL_INDEX= 0;
	private static int POLARITY_COL_INDEX = 1;
	private static int USE_SAF_ROW_COL_INDEX = 2;
	private static int MAPPED_SAF_ROW_COL_INDEX = 3;
	
	// Columns when design column is visible
	private static int DESIGN_NAME_COL_INDEX = 4;
	private static int DESIGN_GB_COL_INDEX = 5;
	public static int DESIGN_STATUS_COL_INDEX = 6;
	
	/**
	 * Reads a tab-separated file and returns the value under the "FeatureExtractor_Barcode"
	 * header. The header is on line 2 and the values on line 3. Returns null when either line is
	 * missing.
	 */
	public static String getBarcode(String fileText) throws IOException {

		// Read in the file and parse out the columns
		String barcode = null;
		FileReader fr = new FileReader(fileText);
		BufferedReader in = new BufferedReader(fr);

		// Skip to second line
		String header = in.readLine();
		// get the data header line
		header = in.readLine();

		// get the data value line
		String data = in.readLine();
		in.close();

		// If the file has fewer than three lines, the result is null.
		if (header == null || data == null)
			return barcode;

		// add at least 1 space between concurrent tabs
		while (header.indexOf("\t\t") != -1) {
			header = header.replace("\t\t", "\t \t");
		}
		while (data.indexOf("\t\t") != -1) {
			data = data.replace("\t\t", "\t \t");
		}
		if (data.indexOf("\t\n") != -1) {
			data = data.replace("\t\n", "\t \n");
		}
		if (data.indexOf("\t\r") != -1) {
			data = data.replace("\t\r", "\t \r");
		}

		StringTokenizer headerST = new StringTokenizer(header, "\t");
		StringTokenizer dataST = new StringTokenizer(data, "\t");

		// looking for a column value of Barcode
		while (headerST.hasMoreTokens()) {
			String headerValue = (String) headerST.nextToken();
			// More headers than values means the barcode value is absent, so this returns whatever
			// was read last. That is null only if no value was read at all.
			if (!dataST.hasMoreTokens())
				return barcode;
			// The value is taken before the header is tested. If no header matches, the last data
			// token is returned, not null.
			barcode = (String) dataST.nextToken();
			if (headerValue.equals("FeatureExtractor_Barcode")) {
				break;
			}
		} // end while

		return barcode;
	}
	
	/**
	 * A barcode passed in for this row takes priority. The file is read only when the array is
	 * missing or too short. A read failure gives null.
	 */
	public static String getBarcode(int gridRow, String[] barcodes,
			String selectedFile) {
		String resultBC = null;

		try {
			if (barcodes != null && barcodes.length > gridRow)
				resultBC = barcodes[gridRow];
			else
				resultBC = DyeFlipDialog.getBarcode(selectedFile);

		} catch (IOException f) {

			f.printStackTrace();
		}
		return resultBC;
	}
	
	
	/**
	 * Only the database value "-1" means Flipped. Null and any other value map to Normal.
	 */
	public static String covertToColPol(Object dbPolValue){
		String colPolVal = polarityValues[0]; // Normal as default
		if(dbPolValue !=null && dbPolValue.toString().equalsIgnoreCase("-1")){
			colPolVal = polarityValues[1]; // Flipped;
		}
		return colPolVal;
	}
	
	public static ArrayList<SAFRowData> getSAFRowFor(String barCode){
		ArrayList<SAFRowData> safRowsForUse=null;
		
		if(barCode != null && mapOfwhiteSAFRows != null){
			safRowsForUse = mapOfwhiteSAFRows.get(barCode);
			// Check barcode present in white saf, means eArray is valid
			if(safRowsForUse != null && safRowsForUse.size()>1){
				setUseFourCol(true);
				
			}
		}
		
		return safRowsForUse;
	}
	
	// Simple file name operation to get file name without extension
	public static String getNameWithoutPath(String fullFileName){
		String nameWithoutPath = fullFileName;
		if(fullFileName != null){
			// The separator is the one for the running platform. A path using the other style is
			// left whole before the extension is cut.
			int index = fullFileName.lastIndexOf(System.getProperty("file.separator"));
			if(index > -1)
				nameWithoutPath = fullFileName.substring(index+1);
			else
				nameWithoutPath = fullFileName;
			
			// Only the last extension is removed, so "a.b.txt" becomes "a.b". A name with no dot
			// is kept as it is.
			int ext = nameWithoutPath.lastIndexOf(".");
			if(ext > -1)
				nameWithoutPath = nameWithoutPath.substring(0,ext);
		}	
		return nameWithoutPath;
	}
	
	
	
	
 public static boolean isUseFourCol() {
		return useFourCol;
	}



	public static void setUseFourCol(boolean useFourCol) {
		DyeFlipDialog.useFourCol = useFourCol;
	}

// White Saf row object participate actively in check for eArray design & Dyeswap pairs cases.
 //Its row will be used for corresponding array ID even if its not required in analysis.
 
 public static HashMap<String, ArrayList<SAFRowData>> initializationSAFObjects(){
	 
	 DyeFlipDialog.setUseFourCol(false);
	 
	 ArrayList<SAFRowData> safRows = (ArrayList<SAFRowData>)CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil","readSAFobjectFile", null);
	 mapOfwhiteSAFRows = new HashMap<String, ArrayList<SAFRowData>> ();
	 
	 if(safRows != null){
		 for (SAFRowData safRowData : safRows) {
			 int feRunStatus = safRowData.getFERunStatus();
			 // Important Note: Use only those Saf rows which have FE Run status as 0 or 5
			 if(feRunStatus == 0 || feRunStatus == 5){
				 String arrayID = safRowData.getArrayID();
				 // Note: There may be more than one entries for a barcode in given white saf
				 // as whitesaf is repository of all saf rows
				 ArrayList<SAFRowData> safRowsForBarcode = mapOfwhiteSAFRows.get(arrayID);
				 if(safRowsForBarcode == null)
					 safRowsForBarcode= new ArrayList<SAFRowData> ();
				 safRowsForBarcode.add(safRowData);
				 mapOfwhiteSAFRows.put(arrayID,safRowsForBarcode);
			 }
		 } // end for
	 } // end if
	 
	 return mapOfwhiteSAFRows;
 }
 

 /**
  * Builds the table rows, one per selected file. Without a design there are 4 columns; with a
  * design there are DESIGN_STATUS_COL_INDEX+1 = 7. In design mode, barcode, polarityDB,
  * selectedDesigns, designGBFiles, designPrefix and designSuffix must be indexed like
  * selectedFiles. Returns {rows} in design mode and {rows, barcodes} otherwise.
  */
 public static Object[] getTableValue(String[] selectedFiles, boolean isDesignAdded ,String[] barcode
		 ,String[] selectedDesigns, HashMap<String,Object[]> fullDesignsHashMap, int[] polarityDB,
		 String[] mappedRowGDNames,String[] designPrefix,String[] designSuffix,String[] designGBFiles,
		 boolean whiteSafRowRequired, boolean enableCGHViewPopup) {

	 Object[][] rowDataIntermediate = null;
	 
	 if(!isDesignAdded)
		 rowDataIntermediate = new Object[selectedFiles.length][4];
	 else
		 rowDataIntermediate = new Object[selectedFiles.length][DESIGN_STATUS_COL_INDEX+1];
	 
	 boolean isEArrayOn = true;
	// With no white SAF rows loaded, no barcode is read, so the returned barcode array holds only
	// nulls.
	if(mapOfwhiteSAFRows == null || mapOfwhiteSAFRows.size()==0)
		isEArrayOn = false;
	 
	// Without a design, the caller's barcode array is replaced by one read from each file.
	if(!isDesignAdded) // Prepare Barcode
		barcode = new String[selectedFiles.length];
	
	for (int i = 0; i < selectedFiles.length; i++) {
		String fileName = DyeFlipDialog.getNameWithoutPath(selectedFiles[i]);
		String gDisplayName = fileName;
		String polarityVal = null;
		if(isDesignAdded){
			polarityVal = covertToColPol(polarityDB[i]);
		}else{
			polarityVal = polarityValues[0]; //Normal
		}
		
		boolean isWhiteSafRowMatched = false;
		ArrayList<SAFRowData> safRowsForUse = null;
		
		if(isEArrayOn){
			try{
				
				if(!isDesignAdded)
					barcode[i] = DyeFlipDialog.getBarcode(selectedFiles[i]);
				
				// Check if eArray option is checked then get corres. row
				if(whiteSafRowRequired){
					safRowsForUse = DyeFlipDialog.getSAFRowFor(barcode[i]);
					if(safRowsForUse !=null && safRowsForUse.size()>0){
						isWhiteSafRowMatched = true;
					
								for(int j=0;j<safRowsForUse.size();j++){
									// Every pass reads element 0, so the first SAF row for the
									// barcode always decides the name and polarity.
									SAFRowData safRowData = safRowsForUse.get(0);
									// cover here data from white saf row as by def white saf is to be used in case of above cases.
									if(!enableCGHViewPopup)
										gDisplayName = safRowData.getOtherValues("Global Display Name");
									polarityVal = covertToColPol(safRowData.getPolarity());
								}
						}
					}
			}catch (IOException ex) {
                objLogger.error(new CGHException(1000, ex).toString());
			}
		}
		
		rowDataIntermediate[i][DyeFlipDialog.GD_NAME_COL_INDEX] = gDisplayName;
		rowDataIntermediate[i][DyeFlipDialog.POLARITY_COL_INDEX] = polarityVal;
		// Add entries for saf row if its mapped to the selected file
		rowDataIntermediate[i][DyeFlipDialog.MAPPED_SAF_ROW_COL_INDEX] = null;
		rowDataIntermediate[i][DyeFlipDialog.USE_SAF_ROW_COL_INDEX] = false;
		
		
		// The text "null" is treated the same as a real null when deciding whether a row is
		// mapped.
		if(mappedRowGDNames != null && mappedRowGDNames[i]!=null && !mappedRowGDNames[i].equalsIgnoreCase("null")){
			rowDataIntermediate[i][DyeFlipDialog.MAPPED_SAF_ROW_COL_INDEX] = mappedRowGDNames[i];
			rowDataIntermediate[i][DyeFlipDialog.USE_SAF_ROW_COL_INDEX] = true;
		}
		
		// A white SAF match overrides the mapping set just above. The mapped column then shows the
		// display name.
		if(whiteSafRowRequired && isWhiteSafRowMatched){
			rowDataIntermediate[i][DyeFlipDialog.MAPPED_SAF_ROW_COL_INDEX] = gDisplayName; // Just for UI purpose no business
			rowDataIntermediate[i][DyeFlipDialog.USE_SAF_ROW_COL_INDEX] = true;
					
			// if the mapped row is present in the white saf rows, show the file's
			// own name and stored polarity
			
			if(mappedRowGDNames!=null && mappedRowGDNames[i]!=null && !mappedRowGDNames[i].equalsIgnoreCase("null")
					&& (getColValFromSAFRowWithGDNameAs(safRowsForUse, mappedRowGDNames[i], "Polarity")!=null) ){
				
				rowDataIntermediate[i][DyeFlipDialog.MAPPED_SAF_ROW_COL_INDEX] = mappedRowGDNames[i];
				rowDataIntermediate[i][DyeFlipDialog.USE_SAF_ROW_COL_INDEX] = true;
				String origName = fileName;
				String mappedPolarity = (polarityDB != null) ? covertToColPol(polarityDB[i]) : polarityValues[0];
				rowDataIntermediate[i][DyeFlipDialog.GD_NAME_COL_INDEX] = origName;
				rowDataIntermediate[i][DyeFlipDialog.POLARITY_COL_INDEX] = mappedPolarity;
			}
		}
		
		if(isDesignAdded && selectedDesigns[i]!=null){
			
			rowDataIntermediate[i][DyeFlipDialog.DESIGN_NAME_COL_INDEX] = selectedDesigns[i];
			rowDataIntermediate[i][DyeFlipDialog.DESIGN_GB_COL_INDEX] = designGBFiles[i];
			
			if(workSpace.getDesigns().getDesignById(selectedDesigns[i])!=null){
				//5485_2.gb in design, now the file name
				
				if(!selectedDesigns[i].equals(designPrefix[i]+"_"+designSuffix[i])){
					rowDataIntermediate[i][DyeFlipDialog.DESIGN_STATUS_COL_INDEX] = "Ready";
				}else
				 rowDataIntermediate[i][DyeFlipDialog.DESIGN_STATUS_COL_INDEX] = "Already Present";

			}else{
				rowDataIntermediate[i][DyeFlipDialog.DESIGN_STATUS_COL_INDEX] = "Not Found";
				
				// Cover not found design with same name as one of provided design from GEML.
				if(fullDesignsHashMap!=null && fullDesignsHashMap.size()>0)	{
					Object[] designInfo = fullDesignsHashMap.get(selectedDesigns[i]);
					// Next if check becomes important as the design name same from provided design & db design so we need to check
					// for same design path, older or change version of design.
					if( designInfo!=null && ((designInfo[1]).equals(designGBFiles[i])))	
					rowDataIntermediate[i][DyeFlipDialog.DESIGN_STATUS_COL_INDEX] = "Path Provided";
				}
				
			}
			
			
		}
		
	 }// end for all selected files in order to fill in table
	if(isDesignAdded)
		return new Object[] {rowDataIntermediate};
	
	return new Object[] {rowDataIntermediate,barcode};
 }
 
 // get Polarity, Green Sample Name, Red sample Name From Saf Row with provided
 // GD name as input and Expected Attribute.
 
 public static Object getColValFromSAFRowWithGDNameAs(ArrayList<SAFRowData> safRowsApplicable,
		 							String globalDisplayName, String attribute){
	 // Returns the requested attribute from the first row whose display name matches, ignoring
	 // case. For sample attributes, the stored ID is replaced by the genotype reference name when
	 // one exists. Null means no row matched, or the attribute was not recognized.
	 Object returnEle = null;
	 if(safRowsApplicable!=null && !safRowsApplicable.isEmpty()){
		 for (SAFRowData safRow : safRowsApplicable) {
			if( safRow.getOtherValues("Global Display Name").equalsIgnoreCase(globalDisplayName)){
				        if(attribute.equalsIgnoreCase("Polarity"))
				        	returnEle = safRow.getPolarity();
				        else if(attribute.equalsIgnoreCase("Green Sample")){
				        	returnEle =	safRow.getGreenSample();
				        	if(returnEle != null){
				        		GenotypeReference greenGeneRef = workSpace.getGenotypeReferences().getGenotypeReferenceWithId((String)returnEle);
				        		if(greenGeneRef != null)
				        			returnEle =	greenGeneRef.getName();
				        	}
				        }
				        else if(attribute.equalsIgnoreCase("Red Sample")){
				        	returnEle =	safRow.getRedSample();
				        	if(returnEle != null){
				        		GenotypeReference redGeneRef = workSpace.getGenotypeReferences().getGenotypeReferenceWithId((String)returnEle);
				        		if(redGeneRef != null)
				        			returnEle =	redGeneRef.getName();
				        	}
				        }
			 break;
			}
			
		 }
	 }
	 
	 return returnEle;
 }
 
 /**
  * True when the barcode has at least one white SAF row. It is false before
  * initializationSAFObjects has run.
  */
 public static boolean getEnabledVal(String arrayBarcode){
	 boolean rowEnabledValue = false;
	 if(arrayBarcode !=null && mapOfwhiteSAFRows!=null){
		 ArrayList<SAFRowData> availableRows = mapOfwhiteSAFRows.get(arrayBarcode);
		 if(availableRows!=null && !availableRows.isEmpty())
			 rowEnabledValue = true;
			 
	 }
	 
	 return rowEnabledValue;
 }
 
 
 
	

}
