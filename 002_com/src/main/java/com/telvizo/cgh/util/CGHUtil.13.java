package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import org.apache.log4j.Logger;

public class CGHUtil {

    private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());
    public static WorkSpace ws = WorkSpace.getInstance();
    private static final String HashMap = null;
    public static boolean GEML_DEFAULT_CHANGED_FOR_A_DESIGN = false;

    /**
     * This method will update genome build for a particular design id. Initially a map will be created and then
     * the field IS_DEFAULT_DESIGN will be set to false for rest of designs and will set the field to true for
     * the latest design id and this value will be updated in DB for each design.
     *
     * @param designId
     */
    public static void updateDefaultGenomeBuild(String designId) {
        objLogger.debug(getDebugMsg(1130, "updateDefaultGenomeBuild"));
        Designs designs = ws.getDesigns();
        HashMap genomeBuildDesignMap = designs.getGenomeBuildDesignMap();
        if(genomeBuildDesignMap != null) {
            String simpleName = designs.getDesignById(designId).getName();
            ArrayList listOfDesignIds = new ArrayList();
            Iterator iterator = genomeBuildDesignMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                // Keys have the form "name_build". The part before the first '_' is compared, so
                // every build of the same design name is collected.
                String[] parts = key.split("_");
                if (simpleName.equals(parts[0])) {
                    listOfDesignIds.addAll((ArrayList) entry.getValue());
                }
            }
            if (!listOfDesignIds.isEmpty()) {
                // Exactly the given design id is set as default. Every other design with the same
                // name is cleared. The given id must be known to getDesigns, because its name is
                // read without a null check.
                for (String id : (ArrayList<String>) listOfDesignIds) {
                    Design design = designs.getDesignById(id);
                    boolean value = false;
                    if (id.equals(designId)) {
                        value = true;
                    }
                    try {
                        // The in-memory flag is set before persisting. A failed store is only
                        // printed, so memory and DB can differ for that design.
                        design.setDefaultGeml(value);
                        PersistenceManager.getReference().setValue("Design", id, "isdefault", value, null);
                        objLogger.debug("set IS_DEFAULT_DESIGN flag to " + value + " for design " + id + " of genome build " + design.getName() + "_" + design.getGenomeBuild());

                    } catch (CGHException e) {
                        e.printStackTrace();
                    }
                    // Set once any design's flag was touched, whether or not the store succeeded.
                    GEML_DEFAULT_CHANGED_FOR_A_DESIGN = true;
                }
            }
        }
        objLogger.debug(getDebugMsg(1131, "updateDefaultGenomeBuild"));

    }

    /**
     * This method has been used to extract the Amadid
     * 
     * */
    public static String getAmadedFromBarcode (String barcode) {
        String amadidFromBarcode = "";
        // Only barcodes starting with '1' or '2' are parsed. The barcode must be non-empty,
        // because charAt(0) is read first.
        if(! (barcode.charAt(0) == '2' || barcode.charAt(0) == '1')) {
    		objLogger.warn("Not a proper FE File. Amadid not found.");
    		return null;
    	}
        try {
        	// The digit at index 1 gives the amadid length. When that digit is not a digit, null
        	// is returned. The barcode must be long enough for the substrings, because only
        	// NumberFormatException is caught.
        	int lengthOfamadId = Integer.parseInt(barcode.substring(1,2));
        	if (isSixDigitAmadid(lengthOfamadId)) {
				// This branch takes six characters from index 1, so the length digit itself
				// becomes part of the amadid.
				amadidFromBarcode = barcode.substring(1,7);
			} else {
				// Example: for "2312345", the length is 3, so this takes indices 2 to 4, giving
				// "123". The loop below pads that to "000123".
				amadidFromBarcode = barcode.substring(2,2+lengthOfamadId);
			}
        	
    		while ((amadidFromBarcode.length()) < 6) {
    			amadidFromBarcode = "0" + amadidFromBarcode;
    		}
    	}catch(NumberFormatException nfe){
    		return null;
    	}
		
		return amadidFromBarcode;
	}
    
    public static String getFolderNameForMicroArrayAndJob(IMicroArray arrayInfo,String workflowStatusId){
    	
    	String gdnDirectoryMapString = null;
    	String gdmKey = null;
    	String arrayName = null;
    	
    	try {
    		WorkflowJob workflowJob = (WorkflowJob)PersistenceManager.getReference().getValue("WorkflowStatus", workflowStatusId, "", null);
			// The job's own map string is preferred. The automation map is used when it is missing
			// or empty.
			gdnDirectoryMapString = (String)workflowJob.getProperties().get("JOB_GDN_DIRECTORY_MAP_STRING");
			if (null == gdnDirectoryMapString || gdnDirectoryMapString.isEmpty()) {
				gdnDirectoryMapString = (String)workflowJob.getProperties().get("GLOBAL_DISPLAY_NAME_MAP_FOR_AUTOMATION");
				objLogger.debug("Got the gdnDirectoryMapString as: " + gdnDirectoryMapString+ " For job :" + workflowStatusId);
				}
			gdmKey = "Global Display Name"; 
			arrayName = arrayInfo.getAttribute(gdmKey);
			
			if(gdnDirectoryMapString == null){
				objLogger.debug("inside getFolderNameForMicroArrayAndJob : In else part : returing arrayName :" + arrayName);
				return arrayName;
			}
			
			// Entries are "gdn:folder" pairs separated by '|'.
			StringTokenizer token = new StringTokenizer(gdnDirectoryMapString, "|");
		    String value = null;
		    int colonIndex = -1;
		    Map<String,String> directoryMap =  new HashMap<String,String>();
			while (token.hasMoreTokens()) {
				value = token.nextToken();
				// Tokens without a ':' are ignored. The GDN is split at the first colon, and a
				// later duplicate GDN overwrites an earlier one.
				colonIndex = value.indexOf(":");
				if (colonIndex != -1) {
					    directoryMap.put(value.substring(0, colonIndex), value.substring(colonIndex + 1));
				} 
			}
			
			boolean shouldUseArrayNameAsDirectoryName = false;
			if(isNotaReleasedVersion() && (null != arrayName) && arrayName.contains("_M")){
				shouldUseArrayNameAsDirectoryName = true;
			}
			
			// Resolution order: a map entry for the GDN comes first. Next, the GDN itself is used
			// for "_M" arrays on a non-released version. Otherwise the raw map string is returned.
			String valueFromMap = directoryMap.get(arrayName);
			if (valueFromMap != null ) {
				return valueFromMap;
			}
			
			if(shouldUseArrayNameAsDirectoryName == true){
				return arrayName;
			}
			
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.error("Some Error occured while creating folder:" + e.getMessage());
			// On a lookup failure the caller gets "" rather than null or an exception.
			return "";
			
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			objLogger.error("Some Error occured while creating folder:" + e.getMessage());
			return "";
		}
		
		return gdnDirectoryMapString;
    }
    
    /* Splits the analysis log text into per-array parts and hands each part over to the
     * sample folder it belongs to. Returns the folder name of the last sample handled.
     */
      
   public static String createPerArrayLog(String actualLogText,String outputDir,String eFeAndGDMMap) throws IOException{
     	
	  String sampleRunfolderName = null;
	  String perArrayLogData = null;
	  boolean isPerArrayLogPresent = true;
	  StringBuilder stBuilder = null;
	  if(actualLogText != null) {
		   objLogger.debug("Sample Log creation started");
		   String FE_AND_IMAGE_CONDITION = getProperty("FE_AND_IMAGE_CONDITION", "Importing File:");
		   String FE_AND_IMAGE_NEXT_FILE_CONDITION = getProperty("FE_AND_IMAGE_NEXT_FILE_CONDITION", "Importing FE files");
		   String END_OF_LOG = getProperty("END_OF_LOG", "Preparing table data");
		   String ALREADY_IMPORTED_DATA_WF_CONDITION = getProperty("ALREADY_IMPORTED_DATA_WF_CONDITION", "analyzed with design");
		   String PER_ARRAY_LOG_PRESENT_CONDITION = getProperty("PER_ARRAY_LOG_PRESENT_CONDITION","Aberration calculation Started for");
		   String NON_PER_ARRAY_GDN_CONDITION = getProperty("NON_PER_ARRAY_GDN_CONDITION","Running Analysis on following samples");
		   String NON_PER_ARRAY_GDN_END_CONDITION = getProperty("NON_PER_ARRAY_GDN_END_CONDITION","Setting results"); 
		   String START_NON_PER_ARRAY_LOG = getProperty("START_NON_PER_ARRAY_LOG","Executing Step"); 
		   String RERUN_WORKFLOW_CONDITION = getProperty("RERUN_WORKFLOW_CONDITION","Manual step changes ...");
		   String RERUN_WORKFLOW_GDN_CONDITION = getProperty("RERUN_WORKFLOW_GDN_CONDITION","Global Display Name :");
		   StringTokenizer lineTokenizer = new StringTokenizer(actualLogText,"\n");
		   StringTokenizer GDNTokenizer = new StringTokenizer(eFeAndGDMMap,"|");
		   if(!lineTokenizer.hasMoreTokens()){
			   return null;
		   }
		   Map<String,String> gdnFolderMap = new HashMap<String,String>();	   
		   /* Processing the GDN to folder map.
		    * This map will be useful for distributing the logs amongst the respective folders.
		    */
		   String key;
		   String value;
		   // Each token is split at its first ':', so a folder name may itself contain colons.
		   // Every token must hold a ':'. If a GDN repeats, the later pair wins.
		   while(GDNTokenizer.hasMoreTokens()){
			   key = GDNTokenizer.nextToken();
			   int indexKeyValSep = key.indexOf(":");		   
			   value = key.substring(indexKeyValSep+1);
			   key= key.substring(0,indexKeyValSep);		   
			   gdnFolderMap.put(key, value);		   
		   }
		   
		   // Handles a non-empty map string that the tokenizer yields no tokens from, by reading
		   // it as a single "gdn:folder" pair.
		   if(gdnFolderMap.isEmpty() && eFeAndGDMMap != null && eFeAndGDMMap.length() > 0){
			   key= eFeAndGDMMap.substring(0,eFeAndGDMMap.indexOf(":"));		   
			   value = eFeAndGDMMap.substring(eFeAndGDMMap.indexOf(":")+1);
			   gdnFolderMap.put(key, value);
		   }
		   String firstLine = "";
		   firstLine = lineTokenizer.nextToken();		   
		   // The mode is fixed once for the entire log. The per-array branches run only when the
		   // per-array marker occurs somewhere in the text; otherwise only the non-per-array
		   // branch can match.
		   if(actualLogText.contains(PER_ARRAY_LOG_PRESENT_CONDITION)){
			   isPerArrayLogPresent = true;
		   }else{
			   isPerArrayLogPresent = false;
		   }
		   while(firstLine != null){
			   if(firstLine.contains(RERUN_WORKFLOW_CONDITION)){
				   String newGdn = null;
				   stBuilder = new StringBuilder();
				   stBuilder.append(firstLine + "\n");
				   // Reads the rerun block up to the line holding END_OF_LOG. That closing line
				   // stays in firstLine, and the continue below sends it through the branch checks
				   // again instead of skipping it. The block must be closed by END_OF_LOG, because
				   // nextToken is called with no hasMoreTokens check.
				   while(!(firstLine = lineTokenizer.nextToken()).contains(END_OF_LOG)){
					   stBuilder.append(firstLine + "\n");
					   if(firstLine.contains(RERUN_WORKFLOW_GDN_CONDITION)){
						   int indexGDNInFirstLine = firstLine.lastIndexOf(RERUN_WORKFLOW_GDN_CONDITION);
						   // The +1 skips the single character after the marker. For example,
						   // "Global Display Name : S1" gives "S1". The value comes from the last
						   // marker line in the block, so a later line overrides an earlier one.
						   newGdn = firstLine.substring(indexGDNInFirstLine+RERUN_WORKFLOW_GDN_CONDITION.length()+1); 
					   }
				    }
				   
				   // A rerun block with no usable GDN line is dropped without writing any file.
				   if(newGdn != null && newGdn.trim().length() > 0){
					   newGdn = newGdn.trim();
					   perArrayLogData = stBuilder.toString();
					   sampleRunfolderName = gdnFolderMap.get(newGdn);
					   String perArrayLogPath = outputDir+File.separator+"Samples"+File.separator+sampleRunfolderName;
					   createPerArrayLogFile(perArrayLogPath, perArrayLogData, newGdn);
				   }
				   // The line that ended the block is examined again.
				   continue;
			   }
			   else if(isPerArrayLogPresent && firstLine.contains(FE_AND_IMAGE_CONDITION))
			   { 	
				   
				   StringBuilder  nonPerArrayDataStBuilder = new StringBuilder(firstLine + "\n");
				   String sampleRunGDN = null;

				   // Collects one imported file's lines until the next file marker or END_OF_LOG.
				   // The stopping line is re-examined by the outer loop, so a following file
				   // marker starts the next block. If no per-array marker line appears,
				   // sampleRunGDN stays null and the folder lookup uses a null key.
				   while(!(firstLine = lineTokenizer.nextToken()).contains(FE_AND_IMAGE_NEXT_FILE_CONDITION) && !firstLine.contains(END_OF_LOG)){
						   if(firstLine.contains(PER_ARRAY_LOG_PRESENT_CONDITION)){
							   /* The sample GDN follows the last occurrence of the per-array log marker.
							    */
							   sampleRunGDN = firstLine.substring(firstLine.lastIndexOf(PER_ARRAY_LOG_PRESENT_CONDITION)+PER_ARRAY_LOG_PRESENT_CONDITION.length()+1);						   
						   }
						   nonPerArrayDataStBuilder.append(firstLine + "\n");
						}   
				   perArrayLogData = nonPerArrayDataStBuilder.toString();
				   sampleRunfolderName = gdnFolderMap.get(sampleRunGDN);
				   String perArrayLogPath = outputDir+File.separator+"Samples"+File.separator+sampleRunfolderName;
				   createPerArrayLogFile(perArrayLogPath, perArrayLogData, sampleRunGDN);
				   continue;
			    }
			   //Below else if block handles the logs of already imported data.
			   else if(isPerArrayLogPresent && firstLine.contains(ALREADY_IMPORTED_DATA_WF_CONDITION)){ 
				   
				   StringBuilder  nonPerArrayDataStBuilder = new StringBuilder(firstLine + "\n");
				   String sampleRunGDN = null;

				   // Same collection as the imported-file branch. Here the block ends at the next
				   // "already analyzed" line or at END_OF_LOG, and that line then opens the
				   // following block.
				   while(!(firstLine = lineTokenizer.nextToken()).contains(ALREADY_IMPORTED_DATA_WF_CONDITION) && !firstLine.contains(END_OF_LOG)){
						   if(firstLine.contains(PER_ARRAY_LOG_PRESENT_CONDITION)){
							   /* The sample GDN follows the last occurrence of the per-array log marker.
							    */
							   sampleRunGDN = firstLine.substring(firstLine.lastIndexOf(PER_ARRAY_LOG_PRESENT_CONDITION)+PER_ARRAY_LOG_PRESENT_CONDITION.length()+1);						   
						   }
						   nonPerArrayDataStBuilder.append(firstLine + "\n");
						}   
				   perArrayLogData = nonPerArrayDataStBuilder.toString();
				   sampleRunfolderName = gdnFolderMap.get(sampleRunGDN);
				   String perArrayLogPath = outputDir+File.separator+"Samples"+File.separator+sampleRunfolderName;
				   createPerArrayLogFile(perArrayLogPath, perArrayLogData, sampleRunGDN);
				   continue;
			    }
			   else if(!isPerArrayLogPresent && firstLine.contains(NON_PER_ARRAY_GDN_CONDITION)){  
				   
				   // Place holders for the log file data
				   String perSampleLogData = "";
				   			
				   while(!(firstLine = lineTokenizer.nextToken()).contains(NON_PER_ARRAY_GDN_END_CONDITION)){
					   if(firstLine.contains("(") && firstLine.contains(")")){
							   // The GDN is everything after the first ')' on the line. For
							   // example, "1) S1" gives "S1". Lines lacking either parenthesis are
							   // not sample lines.
							   String sampleRunGDN = firstLine.substring(firstLine.indexOf(")")+1);						
							   sampleRunfolderName = gdnFolderMap.get(sampleRunGDN);
							   // Every sample listed here receives the same slice of the whole
							   // log. The slice runs from the newline after the first
							   // START_NON_PER_ARRAY_LOG to the newline after the first
							   // END_OF_LOG, so it begins with "\n". It is not split per sample.
							   int indexOfCurrentStep = actualLogText.indexOf("\n",actualLogText.indexOf(START_NON_PER_ARRAY_LOG));
							   int indexOfEndStep = actualLogText.indexOf("\n",actualLogText.indexOf(END_OF_LOG));
							   // String perSampleLogData holds the portion of information for log files created 
							   perSampleLogData = actualLogText.substring(indexOfCurrentStep, indexOfEndStep);
							   String perArrayLogPath = outputDir+File.separator+"Samples"+File.separator+sampleRunfolderName;
							   createPerArrayLogFile(perArrayLogPath, perSampleLogData, sampleRunGDN);
						   }
					}
				   continue;
			   }
			   // The line advances here only when no branch handled it. Each branch already leaves
			   // the next unexamined line in firstLine before its continue.
			   if(lineTokenizer.hasMoreTokens()){
					firstLine = lineTokenizer.nextToken();
			   }else {
					break;
			   }
		   }
	  }
	  objLogger.debug("Sample Log creation ended");
    	
	   // Returns the folder of the last block written. Returns null when no block matched.
	   return sampleRunfolderName;
    }
   
   private static void createPerArrayLogFile(String perArrayLogFolderPath, String perArrayLogText, String buildName) throws IOException {
   }
   
   public static boolean canCreateFoldersForWorkflow(String outputDirectory, String workflowName, List<SAFRowData> safList){
		// The check runs only on Windows. Each path component is tested against a 255-character
		// limit. Elsewhere, or with missing arguments, the result is always true.
		if (Util.isWin32
				&& outputDirectory != null && workflowName != null && safList != null && !safList.isEmpty()) {
			String tmpStr;
			String jobPath = outputDirectory + File.separator + workflowName  + File.separator + "Samples" + File.separator;  
			Map<String,String> map = CGHUtil.getFilderNameList(safList);
			for (String filder : map.values()) {
				if (filder != null) {
					tmpStr = jobPath + filder;
					StringTokenizer strkn = new StringTokenizer(tmpStr, File.separator);
					while (strkn.hasMoreTokens()) {
						String tmp = strkn.nextToken();
						if (tmp != null && tmp.length() > 255) {
							// Records the offending full path in the workspace for the caller to
							// report. A passing check clears it.
							ws.set(CytoWorkspaceKeys.EXCEEDING_FOLDER_PATH, tmpStr);
							return false;
						}
					}
				}
			}
		}
		ws.set(CytoWorkspaceKeys.EXCEEDING_FOLDER_PATH, null);
		return true;
	}
   public static void createAllFoldersForJob(String outputDirectory, String workflowName, ArrayList<String> sampleName){
    
	   try{
		 //Step 1. Create the Samples folder of the job.
		   
		   String jobPath = outputDirectory + File.separator + workflowName  + File.separator + "Samples" + File.separator;  
		   File jobFolderPath = new File(jobPath);
		 
		   if(!jobFolderPath.exists()){
			   jobFolderPath.mkdirs();
		   }
		 //Step 2. Create the sub folders of each sample.
		  	   	   
		   for(String singleSample:sampleName){ 
			   // Each sample gets three subfolders under Samples. Existing folders are left as
			   // they are.
			   String samplePerFolderPath = jobPath+singleSample+File.separator+CGHMessages.getMessage(83189)+File.separator;
			   File perSampleFolder = new File(samplePerFolderPath);
			   if(!perSampleFolder.exists()){
				   perSampleFolder.mkdirs();
			   }	
			   
			   String samplePerFEFolderPath = jobPath+singleSample+File.separator+CGHMessages.getMessage("FEFile")+File.separator;
			   File perSampleFEFolder = new File(samplePerFEFolderPath);
			   if(!perSampleFEFolder.exists()){
				   perSampleFEFolder.mkdirs();
			   }					   
			   
			   String samplePerOtherFolderPath = jobPath+singleSample+File.separator+CGHMessages.getMessage(83190);
			   File perOtherFolder = new File(samplePerOtherFolderPath);
			   if(!perOtherFolder.exists()){
				   perOtherFolder.mkdirs();
			   }						   		   
        }                 
	   }catch(Exception ex){
		   ex.printStackTrace();
		   objLogger.error("Some Error occured while creating folder:" + ex.getMessage());
		   objLogger.error(new CGHException(1000,ex).toString());
	   }
   }
   public static boolean canWrite(String uri) {
      File file = new File(uri);
      String randomNumber = String.valueOf(System.nanoTime());
      boolean isFileCreated = false;
      if (!file.exists()) {
         return false;
      }
      if (file.exists() && file.isFile()) {
         return file.canWrite();
      } else if (file.exists() && file.isDirectory()) {
         // A directory's writability is probed by creating and then removing a uniquely named
         // subfolder. nanoTime keeps the name from colliding with an existing entry.
         file = new File(uri + File.separator + "tempForWriteCheck" + randomNumber);
         isFileCreated = file.mkdir();
         if (isFileCreated) {
            if (file.exists()) {
               file.delete();
            }
         } else {
            return false;
         }
      }
      return true;
   }
   
   public static boolean canRead(String uri) {
      boolean result = false;
      File file = null;
      // The uri is a ";"-separated list of paths.
      List<String> directoryNames = CGHUtil.convertStringToList(uri, ";");
      Iterator<String> directoryNamesIterator = directoryNames.iterator();
      while (directoryNamesIterator.hasNext()) {
         String newUri = directoryNamesIterator.next();
         file = new File(newUri);
         if (!file.exists()) {
            result = false;
         }
         if (file.isFile() && !file.canRead()) {
            result = false;
            continue;
         } else if (file.isDirectory()) {
            String[] names = file.list();
            if (names != null) {
               result = true;
               break;
            } else {
               result = false;
            }
         }
      }
      return result;
   }

   // Returns the paths that do not exist, one per line.
   public static StringBuilder getUnreadableDirectory(String uri) {
      File file = null;
      StringBuilder unreadableDir = new StringBuilder();
      List<String> directoryNames = CGHUtil.convertStringToList(uri, ";");
      Iterator<String> directoryNamesIterator = directoryNames.iterator();
      while (directoryNamesIterator.hasNext()) {
         String newUri = directoryNamesIterator.next();
         file = new File(newUri);
         if (!file.exists()) {
            if (unreadableDir.length() == 0) {
               unreadableDir.append(file.getAbsolutePath());
            } else {
               unreadableDir.append("\n").append(file.getAbsolutePath());
            }
         }
      }
      return unreadableDir;
   }
   
   /**
    * This method will return the map with GDN as key and folder name as value
    * based on attributes selected in SAF
    * @param samples
    * @return Map<String,String>
    */
   public static Map<String,String> getFilderNameList(List<SAFRowData> samples)
   {	   
	   HashMap settings = (HashMap)ws.get
				(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
	   // The attribute list is ':'-separated. Its order decides the order of the parts in the
	   // folder name.
	   String x = (String) settings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS);
	   String[] safAttributes = null;
	   if( x != null)
	   {
		   safAttributes = x.split(":");
	   }
	   else
	   {
		   safAttributes = new String[0];
	   }
	   
	   ArrayList<String> safListMinusheader = new ArrayList<String>();
	   safListMinusheader.add("Array ID");
	   safListMinusheader.add("Green Sample");
	   safListMinusheader.add("Red Sample");
	   safListMinusheader.add("Polarity"); 	   
	   
	   Map<String,String> folderNameListMap = new HashMap<String,String>();
	   String folderNameAttr = "";
	   String key = "Global Display Name";
	   String useGlobalDSPName= (String) settings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME);
	   // Each sample's folder name joins its chosen attribute values with "_". For example, Array
	   // ID then Red Sample gives "A1_S1". If any chosen value is missing, the whole name becomes
	   // the GDN and the remaining attributes are skipped.
	   for (SAFRowData sample : samples) {
		   key = sample.getOtherValues("Global Display Name");
		   // Only the exact string "true" makes every folder name the GDN.
		   if (useGlobalDSPName != null && useGlobalDSPName.equals("true"))
		   {
			   folderNameAttr = sample.getOtherValues("Global Display Name");
			   folderNameListMap.put(key, folderNameAttr);
			   folderNameAttr = "";
			   continue;
		   }
		   for (String safAttr : safAttributes)
		   {			   
			   // These four attributes are read through dedicated getters. Other attributes are
			   // read by name from the row's other values.
			   if(safListMinusheader.contains(safAttr))
			   {			   			   
				   if(safAttr.equalsIgnoreCase("Array ID"))
					{
						if(folderNameAttr.isBlank())	
						{	
							folderNameAttr = sample.getArrayID();												
							if(folderNameAttr == null || folderNameAttr.isBlank()	)	
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
						}
						else{
							String value = sample.getArrayID();
							if(value == null || value.isBlank())
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
							folderNameAttr = folderNameAttr+"_"+value;
						}
					}
					else if(safAttr.equalsIgnoreCase("Green Sample"))
					{
						if(folderNameAttr.isBlank())	
						{
							folderNameAttr = sample.getGreenSample();												
							if(folderNameAttr == null || folderNameAttr.equals("")	)	
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
						}
						else{
							String value = sample.getGreenSample();
							if(value == null || value.equals(""))
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
							folderNameAttr = folderNameAttr+"_"+value;
						}
					}
					else if(safAttr.equalsIgnoreCase("Red Sample"))
					{
						if(folderNameAttr.isBlank())	
						{
							folderNameAttr = sample.getRedSample();
							if(folderNameAttr == null || folderNameAttr.equals("")	)	
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
						}
						else{
							String value = sample.getRedSample();
							if(value == null || value.isBlank())
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
							folderNameAttr = folderNameAttr+"_"+value;
						}
					}
					else{
						if(folderNameAttr.isBlank())
						{
							folderNameAttr = sample.getPolarity();
							if(folderNameAttr == null || folderNameAttr.equals("")	)	
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
						}
						else{
							String value = sample.getPolarity();
							if(value == null || value.isBlank())
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
							folderNameAttr = folderNameAttr+"_"+value;
						}
					}
			   }
			   else 
			   {
				   if(folderNameAttr.isBlank()	)	
				   {
					   if(safAttr.equals("Status"))
					   {
						   // Status is stored converted through getExtractionStatusValue rather
						   // than as its raw value.
						   folderNameAttr = getExtractionStatusValue(sample.getOtherValues(safAttr));
						   if(folderNameAttr == null || folderNameAttr.isBlank())	
						   {
							   folderNameAttr = sample.getOtherValues("Global Display Name");
							   break;								
						   }
					   }
					   else
					   {
						   folderNameAttr = sample.getOtherValues(safAttr);
						   if(folderNameAttr == null || folderNameAttr.isBlank())	
						   {
							   folderNameAttr = sample.getOtherValues("Global Display Name");
							   break;								
						   }
					   }												
				   }
				   else{
					   if(safAttr.equals("Status"))
					   {
						   String value = getExtractionStatusValue(sample.getOtherValues(safAttr));
						   if(value == null || value.isBlank())
						   {
							   folderNameAttr = sample.getOtherValues("Global Display Name");
							   break;								
						   }
						   folderNameAttr = folderNameAttr +"_"+value;
					   }
					   else
					   {
						   String value = sample.getOtherValues(safAttr);
						   if(value == null || value.isBlank())
						   {
							   folderNameAttr = sample.getOtherValues("Global Display Name");
							   break;								
						   }
						   folderNameAttr = folderNameAttr +"_"+value;
					   }
				   }
			   }
		   }	
		   // The key is the sample's GDN, so two samples with the same GDN leave only the later
		   // folder name.
		   folderNameListMap.put(key, folderNameAttr);
		   folderNameAttr = "";
	   }	   
	   return folderNameListMap;
   }
   
   /**
    * This method will return the map with GDN as key and folder name as value
    * based on attributes selected in SAF
    * @param samples
    * @return Map<String,String>
    */
   public static Map<String,String> getFolderNameListForAutomation(List<SAFRowData> samples)
   {	   
	   HashMap settings = (HashMap)ws.get
				(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
	   String x = (String) settings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS);
	   String[] safAttributes = null;
	   if( x != null)
	   {
		   safAttributes = x.split(":");
	   }
	   else
	   {
		   safAttributes = new String[0];
		   // Replaces null with "" so the validation call gets a string even when no attributes
		   // are configured.
		   x="";
	   }
	   
	   // When the configured attributes fail validation for these samples, every folder falls back
	   // to the GDN, as if the GDN setting were "true".
	   boolean isValid = checkSAFDirAttributes(x, new ArrayList<SAFRowData> (samples), true, new ArrayList<String>());
	   
	   ArrayList<String> safListMinusheader = new ArrayList<String>();
	   safListMinusheader.add("Array ID");
	   safListMinusheader.add("Green Sample");
	   safListMinusheader.add("Red Sample");
	   safListMinusheader.add("Polarity"); 	   
	   
	   Map<String,String> folderNameListMap = new HashMap<String,String>();
	   String folderNameAttr = "";
	   String key = "Global Display Name";
	   String useGlobalDSPName= (String) settings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME);
	   if(!isValid)
	   {
		   useGlobalDSPName = "true";
	   }
	   // Builds names the same way as getFilderNameList: values are joined with "_", and a missing
	   // value makes the name the GDN.
	   for (SAFRowData sample : samples) {
		   key = sample.getOtherValues("Global Display Name");
		   if (useGlobalDSPName != null && useGlobalDSPName.equals("true"))
		   {
			   folderNameAttr = sample.getOtherValues("Global Display Name");
			   folderNameListMap.put(key, folderNameAttr);
			   folderNameAttr = "";
			   continue;
		   }
		   for (String safAttr : safAttributes)
		   {			   
			   if(safListMinusheader.contains(safAttr))
			   {			   			   
				   if(safAttr.equalsIgnoreCase("Array ID"))
					{
						if(folderNameAttr.equals(""))	
						{	
							folderNameAttr = sample.getArrayID();												
							if(folderNameAttr == null || folderNameAttr.equals("")	)	
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
						}
						else{
							String value = sample.getArrayID();
							if(value == null || value.equals(""))
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
							folderNameAttr = folderNameAttr+"_"+value;
						}
					}
					else if(safAttr.equalsIgnoreCase("Green Sample"))
					{
						if(folderNameAttr.isBlank())	
						{
							folderNameAttr = sample.getGreenSample();												
							if(folderNameAttr == null || folderNameAttr.isBlank()	)	
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
						}
						else{
							String value = sample.getGreenSample();
							if(value == null || value.isBlank())
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
							folderNameAttr = folderNameAttr+"_"+value;
						}
					}
					else if(safAttr.equalsIgnoreCase("Red Sample"))
					{
						if(folderNameAttr.isBlank())	
						{
							folderNameAttr = sample.getRedSample();
							if(folderNameAttr == null || folderNameAttr.equals("")	)	
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
						}
						else{
							String value = sample.getRedSample();
							if(value == null || value.isBlank())
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
							folderNameAttr = folderNameAttr+"_"+value;
						}
					}
					else{
						if(folderNameAttr.isBlank())
						{
							folderNameAttr = sample.getPolarity();
							if(folderNameAttr == null || folderNameAttr.isBlank())	
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
						}
						else{
							String value = sample.getPolarity();
							if(value == null || value.isBlank())
							{
								folderNameAttr = sample.getOtherValues("Global Display Name");
								break;								
							}
							folderNameAttr = folderNameAttr+"_"+value;
						}
					}
			   }
			   else 
			   {
				   if(folderNameAttr.isBlank()	)	
				   {
					   if(safAttr.equals("Status"))
					   {
						   folderNameAttr = getExtractionStatusValue(sample.getOtherValues(safAttr));
						   if(folderNameAttr == null || folderNameAttr.isBlank())	
						   {
							   folderNameAttr = sample.getOtherValues("Global Display Name");
							   break;								
						   }
					   }
					   else
					   {
						   folderNameAttr = sample.getOtherValues(safAttr);
						   if(folderNameAttr == null || folderNameAttr.isBlank() )	
						   {
							   folderNameAttr = sample.getOtherValues("Global Display Name");
							   break;								
						   }
					   }												
				   }
				   else{
					   if(safAttr.equals("Status"))
					   {
						   String value = getExtractionStatusValue(sample.getOtherValues(safAttr));
						   if(value == null || value.isBlank())
						   {
							   folderNameAttr = sample.getOtherValues("Global Display Name");
							   break;								
						   }
						   folderNameAttr = folderNameAttr +"_"+value;
					   }
					   else
					   {
						   String value = sample.getOtherValues(safAttr);
						   if(value == null || value.isBlank())
						   {
							   folderNameAttr = sample.getOtherValues("Global Display Name");
							   break;								
						   }
						   folderNameAttr = folderNameAttr +"_"+value;
					   }
				   }
			   }
		   }	
		   // The same GDN keying applies, so the last sample with a given GDN wins.
		   folderNameListMap.put(key, folderNameAttr);
		   folderNameAttr = "";
	   }	   
	   return folderNameListMap;
   }
}
