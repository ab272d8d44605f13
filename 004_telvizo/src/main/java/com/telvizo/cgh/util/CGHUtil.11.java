package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import java.awt.HeadlessException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class CGHUtil {
    
    /**Create a Logger instance
     * */
    private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());

    /**create an Instance of WorkSpace to initialize the work spaces
     * */
    public static WorkSpace ws = WorkSpace.getInstance();

    /**
     * Splits the given files into array files (txt) and design files (xml) and
     * stores the import parameters for them in the given parameter set.
     * @param filePaths files picked for import
     * @param ps parameter set receiving the import parameters
     * @return {Boolean success, String error message}
     */
    public static Object[] setWFInput(File filePaths[],ParameterSet ps) {
		
    	String stErrMsg=null;
        String filePathsforParametrSet="";
        if (filePaths != null) {
        	ArrayList<File> alstInputFiles=new ArrayList<File>();
            ArrayList<File> alstInputDesFiles = new ArrayList<File>();
	    	
            for(int i=0;i<filePaths.length;i++){
		
	    		if(!filePaths[i].exists()){
	    			File f=filePaths[i];
	    			objLogger.debug("File not present :"+f.getAbsolutePath());
	    			
	    			stErrMsg="File not found:"+f.getAbsolutePath();
	    			return new Object[]{Boolean.valueOf(false),stErrMsg};
	    		}
	    		else{
	    			// Files are sorted by suffix only, so "atxt" also counts as an array file.
	    			// Files with any other suffix are ignored.
	    			if(filePaths[i].getAbsolutePath().endsWith("txt"))
	    			  alstInputFiles.add(filePaths[i]);
	    			else
		    		  if(filePaths[i].getAbsolutePath().endsWith("xml"))
		    		  alstInputDesFiles.add(filePaths[i]);
	    		}
            }
		
            int iSizeOfFiles=alstInputFiles.size();
    	
            int[]  polarity =new int[iSizeOfFiles];

            ArrayList<String> alstFinalFiles = new ArrayList<String>();
            for(int i=0;i<iSizeOfFiles;i++){

            	// Every file was already checked for existence above. polarity[i] lines up with
            	// alstFinalFiles only while every file still exists.
            	if(alstInputFiles.get(i).exists())
            	{

            		String stTempFile=((File)alstInputFiles.get(i)).getAbsolutePath();
            		alstFinalFiles.add(stTempFile);
            		polarity[i]=1;
            		filePathsforParametrSet+=stTempFile+"|";
            	}
	}
        int iSizeOfDesignFiles=alstInputDesFiles.size();
        ArrayList<String> alstFinalDesignFiles = new ArrayList<String>();
        for(int i=0;i<iSizeOfDesignFiles;i++){

        	if(alstInputDesFiles.get(i).exists())
        	{
        		alstFinalDesignFiles.add(((File)alstInputDesFiles.get(i)).getAbsolutePath());
        	}
	}
        // design files picked together with the arrays
        HashMap<String, Object[]> htDesignFilesToBeImported=null;
        // When no design files were picked, the map stays null and setParameters has to handle a
        // null map.
        if(iSizeOfDesignFiles>0){
        	 htDesignFilesToBeImported = CGHUtil.designFileFound(alstFinalDesignFiles, false);
        	
        	// Parameter id 515 carries the design file paths joined with "|".
        	ps.addParam(515, "WF_DESIGN_FILE_PATHS", "WF_DESIGN_FILE_PATHS", "String", CGHUtil.convertArrayListToString(alstFinalDesignFiles));
        }
          
	    	// alFinalFiles is never null here; only the size check matters.
	    	if(alstFinalFiles!=null && alstFinalFiles.size()!=0){

           		  
        		String[] selectedFilePaths=alstFinalFiles.toArray(new String[0]);
        		
        		int[]  polaritys=polarity;
        		if(alstInputFiles!=null && alstInputFiles.size() >0)
        		ps.addParam(501, "FE_IMPORT_PATH", "FE_IMPORT_PATH", "String", ((File)alstInputFiles.get(0)).getAbsolutePath());
        		
        		Object[] setParamReturn = setParameters(selectedFilePaths, polaritys,htDesignFilesToBeImported, ps);
        		if(!(Boolean)setParamReturn[0]){
        			return setParamReturn;
        		}
        		else{
        			return new Object[]{Boolean.valueOf(true),null};
        		}

             }else{
        		stErrMsg="No input file";

        		return new Object[]{Boolean.valueOf(false),stErrMsg};
        	}
               	
        	
        }else{
        	stErrMsg="No input file";
        	return new Object[]{Boolean.valueOf(false),stErrMsg};
        	
        }
    }
    
    /**
     * Joins the non-null entries of the list with "|".
     * @param alstFiles entries to join
     * @return the pipe separated string
     */
    public static String convertArrayListToString(ArrayList<String> alstFiles) {
	    	
        String stFiles="";

        int iSizeOfFiles=alstFiles.size();
        for(int i=0;i<iSizeOfFiles;i++){
        	String temp=(String)alstFiles.get(i);
        	if(temp !=null) {
		    	// The separator is decided by index, so a null last entry leaves a trailing "|".
		    	if(i<iSizeOfFiles-1)
		    		stFiles+=temp+"|";
		    	else
		    		stFiles+=temp;
	    	}
        }
        
    	
    return stFiles;	
    
    }
    
    
    public static String convertArrayListToInteger(ArrayList<Integer> alstFiles) {
    	
        String stFiles="";

        int iSizeOfFiles=alstFiles.size();
        for(int i=0;i<iSizeOfFiles;i++){
        	// A null element throws here. The null check after it never fires.
        	String temp=alstFiles.get(i).toString();
        	if(temp !=null) {
		    	if(i<iSizeOfFiles-1)
		    		stFiles+=temp+"|";
		    	else
		    		stFiles+=temp;
	    	}
        }
        
    	
    return stFiles;	
    
    }
    
    /**
     * Joins the entries with "," and appends the given line break whenever the
     * current line grows longer than iSize.
     */
   public static String convertArrayListToCommaDelString(ArrayList<String> alstFiles,int iSize,String NewLine) {
   	
       String stFiles="";

       int iSizeOfFiles=alstFiles.size();
       String temptString="";
       for(int i=0;i<iSizeOfFiles;i++){
       	String temp=(String)alstFiles.get(i);
       	if(temp !=null) {
		    	// The "," before the last element is set by index, so a null last entry leaves a
		    	// trailing ",".
		    	if(i<iSizeOfFiles-1)
		    		temptString+=temp+",";
		    	else
		    		temptString+=temp;
	    	}
       	// A line is broken only after it grows longer than iSize, so one line can run past iSize
       	// by up to one entry. Example: iSize 5 with "abcd,ef" breaks after "ef".
       	if(temptString.length()>iSize){
       		stFiles+=temptString+NewLine;
       		temptString="";
       	}
       	else if(i==iSizeOfFiles-1)
       			stFiles+=temptString;
       	}
       
   	
   return stFiles;	
   
   }
    
   
    /**
     * Reads the header of each array file, resolves its design and genome build
     * and stores the import parameters in the given parameter set.
     * @param files array file paths
     * @param polarity polarity of each array file
     * @param hsDesignFiles design files picked together with the arrays
     * @param ps parameter set receiving the import parameters
     * @return {Boolean success, String error message}
     */
    public static Object[] setParameters(String files[],int[] polarity,HashMap<String, Object[]> hsDesignFiles, ParameterSet ps){
    	
    	String stErrMsg=null;
    	boolean iOverwriteExisting=true;
    	HashMap<String, String> designHomeDirs= new HashMap<String, String>();
    	HashMap<String, String> designFileNames= new HashMap<String, String>();
    	HashMap<String, String> designUrls= new HashMap<String, String>();
    	HashMap<String, String> designDisplayNames= new HashMap<String, String>();
    	HashMap<String, String> designTypes= new HashMap<String, String>();
    	
    	
    	int iSize=0;
    	
    	    	
	  if(files!=null)
		 iSize=files.length;  
    	
    	if(iSize<1){
    		objLogger.debug("Not a single file/header");
    		
    		stErrMsg="No input file";
    		return new Object[]{Boolean.valueOf(false),stErrMsg};
    	}

    	// array names are the file names without extension
    	String TESTfilePaths[]=files;
    	String fileStrings[]=new String[files.length];
    	for(int i=0;i<files.length;i++){
    	
    		File f=new File(files[i]);
    	
    	    String fileStr=f.getName();
    		// Only the last extension is removed. Example: "a.b.txt" becomes "a.b".
    		int dot_pos = fileStr.lastIndexOf(".");
    		
    		if(dot_pos>-1)
    			fileStr=fileStr.substring(0,dot_pos);
    		
    		
    		fileStrings[i]=fileStr;
  	}
    	
    	int []test_polarity=polarity;

    	ArrayList<String> alUniqueNameFiles=new ArrayList<String>();
    	ArrayList<String> alUniqueFiles=new ArrayList<String>();
	ArrayList<String> alDuplicateFiles=new ArrayList<String>();
	ArrayList<String> alExistingFiles=new ArrayList<String>();
	ArrayList<String> alNewFiles=new ArrayList<String>();
	
	
	
	for(int i=0;i<TESTfilePaths.length;i++){
	
		String str=fileStrings[i];
		if(str==null || str.trim().length()==0){

			stErrMsg="blank input array name";
			return new Object[]{Boolean.valueOf(false),stErrMsg};

		}else{

			// Names are compared with the extension removed, so "a.txt" and "a.xml" count as
			// duplicates.
			if(alUniqueNameFiles.contains(str)){
				alDuplicateFiles.add(str);
			}
			else{
				alUniqueNameFiles.add(str);
				alUniqueFiles.add(TESTfilePaths[i]);

				if(WorkSpace.getInstance().getMicroArrays().getMicroArrayByName(str)!=null){
					if(!iOverwriteExisting)
						alExistingFiles.add(str);
					else
						alNewFiles.add(str);
				}
			}
		}
	}


	// After this, both arrays hold only the first file for each array name. The per-file arrays
	// below are sized to match.
	if(alDuplicateFiles.size()>0){
		// duplicate exists
		TESTfilePaths=(String[])alUniqueFiles.toArray(new String[0]);
		fileStrings=(String[])alUniqueNameFiles.toArray(new String[0]);

	}

	boolean iExiting_Array=false;
	if(alExistingFiles.size()>0 && !iOverwriteExisting){
		// arrays with these names already exist
		iExiting_Array=true;
	}

    	boolean[] valid =new boolean[TESTfilePaths.length];
    	int[] polaritys=new int[TESTfilePaths.length];
    	String[] barcodes=new String[TESTfilePaths.length];
    	String[] amadIds=new String[TESTfilePaths.length];
    	HashMap[] sampleInfos=new HashMap[TESTfilePaths.length];
    	ArrayList<String> alValidFilePaths=new ArrayList<String>();
    	String filePath=null;
    	String[] genameBuilds = new String[TESTfilePaths.length];
    	// array names per barcode
    	HashMap<String, ArrayList<String>> barcodeAndArrays= new HashMap<String, ArrayList<String>>();

  			for(int i=0;i<TESTfilePaths.length;i++){
  			  try{
	
  				filePath=TESTfilePaths[i];
  				String barcode=null;
  					if(filePath!=null){
  						try {
							// Only the first three lines are read: a description, a tab-separated
							// key row and a tab-separated value row.
							BufferedReader br = new BufferedReader(new FileReader(filePath));
							String fileDes=br.readLine();
							String cellKey=br.readLine();
							String cellVal=br.readLine();
							br.close();
							if(cellKey != null && cellVal != null)
							{

								sampleInfos[i]=fetchSampleInfo(fileDes,cellKey,cellVal,false,1);
								// header keys and values are tab separated; find the barcode
								StringTokenizer keyTokens=new StringTokenizer(cellKey,"\t");
								StringTokenizer valTokens=new StringTokenizer(cellVal,"\t");
								// Keys and values are matched by position. If the barcode key is
								// missing, barcode ends up holding the last value read.
								while(keyTokens.hasMoreTokens()){
									String key=keyTokens.nextToken();
									// There are fewer values than keys, so the header row is
									// incomplete.
									if(!valTokens.hasMoreTokens()){
										stErrMsg=filePath+" file corrupted barcode not found";
										return new Object[]{Boolean.valueOf(false),stErrMsg};
									}
									barcode=valTokens.nextToken();
									if(key.equals("FeatureExtractor_Barcode"))
										break;
								}

								// A blank barcode skips the design lookup, so amadIds[i] stays
								// null. The array is still registered further down under the null
								// barcode key.
								if(barcode==null || barcode.trim().length()==0){
									barcodes[i]=barcode;
									continue;
								}
								// Without sample info the array is logged and skipped. barcodes[i]
								// stays unset, but the array is still marked valid below.
								if(sampleInfos[i]==null){
									objLogger.fatal(getDebugMsg(1010,"cannot read sampleInfo for array barcode."));
									continue;
								}
								barcodes[i]=barcode;

								try{
									amadIds[i]=getDesignIdentifier(barcode);
									Design[] existingDesign = (Design[])ws.getDesigns().getAllDesignsByName(amadIds[i]);
									 HashSet hs = PersistenceManager.getReference().getIncompleteEntities();
									 HashSet hsCorroupteEntityIds = PersistenceManager.getReference().getCorruptedEntities();
									 // Only the last design with this name is used, and only when
									 // it is neither incomplete nor corrupted. Otherwise the
									 // design must be imported from a file.
									 if(existingDesign.length > 0 && !hs.contains(existingDesign[existingDesign.length - 1].getId()) && 
											 !hsCorroupteEntityIds.contains(existingDesign[existingDesign.length - 1].getId())){
										 amadIds[i]=existingDesign[existingDesign.length - 1].getId();
										 
										 genameBuilds[i] = existingDesign[existingDesign.length - 1].getGenomeBuild();
									 }else{
										
										 // design not yet in the workspace; look for a design file to import
										 Object[] objectVals = checkForDesign(amadIds[i],hsDesignFiles);
										 File fLocalFile = (File)objectVals[0];
										// The design is neither in the workspace nor among the
										// picked files, so the import cannot go on.
										if(fLocalFile == null)
										{
											 	stErrMsg=CGHMessages.getMessage(31095);
												return new Object[]{Boolean.valueOf(false),stErrMsg};

										}
										String genomeBuild =(String)objectVals[1];
										String desType =(String)objectVals[2];
										String fileURL =(String)objectVals[3];
										String disprName = getSpeciesForDesign(genomeBuild);
											
										// The genome build is appended so the imported design gets
										// its own id. Example: an id "X" with build "b1" becomes
										// "X_b1".
										if( !amadIds[i].endsWith(genomeBuild))
											amadIds[i] = amadIds[i] + "_" + genomeBuild;

										setDesignForImport(designHomeDirs,designFileNames,designUrls,designDisplayNames,designTypes,amadIds[i],fLocalFile,genomeBuild,disprName,desType,fileURL);
										genameBuilds[i] = genomeBuild;
									 }
								}catch(Exception e){
									stErrMsg=CGHMessages.getMessage(31096);
									return new Object[]{Boolean.valueOf(false),stErrMsg};
								}
							}
						
						} catch (HeadlessException e) {
							e.printStackTrace();
							stErrMsg=filePath+" file corrupted";
							return new Object[]{Boolean.valueOf(false),stErrMsg};

						}

						catch (FileNotFoundException e) {
							objLogger.error("File Not Found in Import Data Files Step ",e);
							e.printStackTrace();
							stErrMsg=filePath+" File Not Found in Import Data Files Step";
							return new Object[]{Boolean.valueOf(false),stErrMsg};

						} 
						catch (IOException e) {
							e.printStackTrace();
							stErrMsg=filePath+" File Not Found in Import Data Files Step";
							return new Object[]{Boolean.valueOf(false),stErrMsg};

						}

  					}
  					String ArrayNaame="";
  					if(filePath!=null){
  						ArrayNaame=filePath;
  						// The name is derived from the path using the platform separator. A path
  						// without a separator keeps its full text as the name.
  						int lastDirSep = ArrayNaame.lastIndexOf(System.getProperty("file.separator"));
  						if (lastDirSep > -1) {
  						
  							ArrayNaame = ArrayNaame.substring(lastDirSep + 1);
  							int lastDot = ArrayNaame.lastIndexOf('.');
                            if (lastDot > -1)
                                ArrayNaame = ArrayNaame.substring(0,lastDot);
  													
  						}else ArrayNaame=filePath;
  					}else
  						ArrayNaame="NewMicroArray";
  					
  					// HashMap allows a null key, so arrays with no barcode are grouped together.
  					ArrayList<String> strList=barcodeAndArrays.get(barcode);
  						
  					if(strList==null){
  						strList=new ArrayList<String>();
  						barcodeAndArrays.put(barcode,strList);
  					}

  				 	strList.add(ArrayNaame);

  				 	String str2 = fileStrings[i];

  					MicroArray[] exitingArray = WorkSpace.getInstance().getMicroArrays().getAllMicroArraysWithThisName(str2);
  					// An array is kept unless one with the same name already exists and
  					// overwriting is off. iOverwriteExisting is always true here, so every array
  					// is kept.
  					if(exitingArray==null ||exitingArray.length<=0 || !iExiting_Array){
  						alValidFilePaths.add(filePath);
  						// The slot now holds the array name and no longer the path. The filtering
  						// loop below collects names from here.
  						TESTfilePaths[i]=str2;
  						polaritys[i]=test_polarity[i];	
  				    	valid[i]=true;
  					}
  			  }
  			  catch(Exception e){
  				stErrMsg=filePath+" file corrupted barcode not found";
  				return new Object[]{Boolean.valueOf(false),stErrMsg};
  			  }
  			}			
			
  			Iterator<String> Barcode =barcodeAndArrays.keySet().iterator();
  			while(Barcode.hasNext()){

  				String k = (String)Barcode.next();

  				ArrayList<String> strLists=barcodeAndArrays.get(k);

  				// More than one array shares this barcode. This is only logged and does not fail
  				// the import.
  				if(strLists!=null&& strLists.size()>1){
  					String ErrorMessage=CGHMessages.getMessage(10004);
  					for(int si=0;si<strLists.size();si++) {
  						ErrorMessage += " "+strLists.get(si).toString();
  					}
  				
  					String loggerMsg =ErrorMessage+ " Arrays with same barcode\n";
  	        		objLogger.info(loggerMsg);
  				}
  			}

  			ArrayList<String> filePath_ArrayList=new ArrayList<String>();
  			ArrayList<Integer> polarity_ArrayList = new ArrayList<Integer>();
  			ArrayList<String> barcode_ArrayList = new ArrayList<String>();
  			ArrayList<String> amadIds_ArrayList = new ArrayList<String>();
  			ArrayList<HashMap> si_ArrayList = new ArrayList<HashMap>();
  			ArrayList<String> genomeBuild_ArrayList = new ArrayList<String>();
  			for(int i=0;i<TESTfilePaths.length;i++){

  				// valid[i] is always true for the arrays kept, so this filter only drops blank
  				// entries.
  				if(TESTfilePaths[i]!=null && TESTfilePaths[i].trim().length()!=0 && valid[i]){
  					filePath_ArrayList.add(TESTfilePaths[i]);
  					polarity_ArrayList.add(new Integer(polaritys[i]));
  					barcode_ArrayList.add(barcodes[i]);
  					amadIds_ArrayList.add(amadIds[i]);
  					si_ArrayList.add(sampleInfos[i]);
  					genomeBuild_ArrayList.add(genameBuilds[i]);
  				}
  			}


  			if(filePath_ArrayList.size()==0 ){								
  				// Returned when every array was dropped by the existing-name check or when every
  				// path was blank.
  				return new Object[]{Boolean.valueOf(false),"No Input Arrays"};

  			}

  			// all arrays must share one genome build
  			String tempName="";
  			// The comparison ignores case. A null build for the first array would throw here.
  			for (int i = 0; i < genomeBuild_ArrayList.size(); i++) {
  				if(i==0)
  					tempName=genomeBuild_ArrayList.get(0);
  				else{
  					if(!tempName.equalsIgnoreCase(genomeBuild_ArrayList.get(i))){
  						stErrMsg="Arrays with different genome builds";
  						return new Object[]{Boolean.valueOf(false),stErrMsg};
  					}
  				}
			}
    	
  			if(filePath_ArrayList.size()!=0){
  				String FILES = "";
  				String HEADERS = "";
  				String POLARITYS = "";
  				String BARCODES = "";
  				String AMAD_IDS = "";
  				String SAMPLEINFOS = "";

  				// FILES is built from alValidFilePaths, which holds full paths. HEADERS is built
  				// from filePath_ArrayList, which holds array names, so the two lists differ in
  				// content.
  				int number = alValidFilePaths.size();
  				for(int i=0; i<number-1; i++){
  					FILES = FILES + alValidFilePaths.get(i).toString() +"|";
  				}
  				FILES = FILES + alValidFilePaths.get(number-1);

  				int headerCount = filePath_ArrayList.size();
  				for(int i=0; i<headerCount-1; i++){
  					HEADERS = HEADERS + filePath_ArrayList.get(i).toString() + "|";
  				}
  				HEADERS = HEADERS + filePath_ArrayList.get(headerCount-1);

  				int polarityCount = polarity_ArrayList.size();
  				for(int i=0; i<polarityCount-1; i++){
  					if(polarity_ArrayList.get(i)!=null)
  						POLARITYS += polarity_ArrayList.get(i).toString() +"|";
  				}
  				POLARITYS += polarity_ArrayList.get(polarityCount-1);

  				int barcodeCount = barcode_ArrayList.size();
  				for(int i=0; i<barcodeCount-1; i++){
  					if(barcode_ArrayList.get(i)!=null)
  						BARCODES += barcode_ArrayList.get(i).toString() +"|";
  				}
  				BARCODES += barcode_ArrayList.get(barcodeCount-1);

  				int amadIdCount = amadIds_ArrayList.size();
  				for(int i=0; i<amadIdCount-1; i++){
  					if(amadIds_ArrayList.get(i)!=null)
  						AMAD_IDS += amadIds_ArrayList.get(i).toString() +"|";
  				}
  				AMAD_IDS += amadIds_ArrayList.get(amadIdCount-1);

  				// sample infos: key%name/type/value entries joined by "####", arrays joined by "|"
  				int siCount = si_ArrayList.size();
  				for(int i=0; i<siCount-1; i++){
  					HashMap siMap = si_ArrayList.get(i);
  					if(siMap==null)
  						SAMPLEINFOS += "null";
  					if(siMap!=null && siMap.size()>0){
  						for(Object key : siMap.keySet()){
  							MicroArraySampleInfo info = (MicroArraySampleInfo)siMap.get(key);
  							SAMPLEINFOS += key.toString() +"%" +info.name +"/" +info.type +"/" +info.value +"####";
  						}
  						// This drops the trailing "####" after the last entry of this array.
  						// Example: two entries give "a%n/t/v####b%n/t/v".
  						SAMPLEINFOS = SAMPLEINFOS.substring(0, SAMPLEINFOS.lastIndexOf("####"));
  					}
  					SAMPLEINFOS += "|";
  				}
  				// The last array is appended without a trailing "|". A null map becomes the
  				// literal "null", so the array count stays the same as in the other lists.
  				HashMap siMap = si_ArrayList.get(siCount-1);
  				if(siMap!=null){
  					for(Object key : siMap.keySet()){
  						MicroArraySampleInfo info = (MicroArraySampleInfo)siMap.get(key);
  						SAMPLEINFOS += key.toString() +"%" +info.name +"/" +info.type +"/" +info.value +"####";
  					}
  					SAMPLEINFOS = SAMPLEINFOS.substring(0, SAMPLEINFOS.lastIndexOf("####"));
  				}
  				else
  					SAMPLEINFOS += "null";
  			
  				ps.addParam(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", FILES);
  				ps.addParam(502, "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String", HEADERS);
  				ps.addParam(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", POLARITYS);
  				ps.addParam(504, "WF_BARCODES_FE_IMPORT", "WF_BARCODES_FE_IMPORT", "String", BARCODES);
  				ps.addParam(505, "WF_AMADIDS_FE_IMPORT", "WF_AMADIDS_FE_IMPORT", "String", AMAD_IDS);
  				ps.addParam(506, "WF_SAMPLEINFOS_FE_IMPORT", "WF_SAMPLEINFOS_FE_IMPORT", "String", SAMPLEINFOS);
  				ps.addParam(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", FILES);
  			}

  			// This step always runs, even when no design needed importing, so it is given empty
  			// maps in that case.
  			setWorkSpacesKeysForDesignImport(designHomeDirs,designFileNames,designUrls,designDisplayNames,designTypes,ps);
  			return new Object[]{Boolean.valueOf(true),null};
  	}

	public static boolean isSampleUtility(){
		if(APPLICATION_TYPE == 3)
			return true;
		else
			return false;
	}
	@Deprecated
	public static boolean isRDBMS(){
		if(APPLICATION_TYPE == 2)
			return true;
		else
			return false;
	}
	
	public static boolean isDNAAnalytics(){
		if(APPLICATION_TYPE == 1)
			return true;
		else
			return false;
	}
	
    /**
     * 1 means DNA analytics, 2 means RDBMS and 3 means the sample utility. Nothing shown here
     * changes it from 1.
     */
    private static int APPLICATION_TYPE=1;
    
    /*
     * This method takes as input a String array and returns the String containing Array elements separated by "|"
     **/ 
	public static String convertStringArrayToString(String [] strArr){
		String returnStr="";
		if(strArr !=null && strArr.length >0){
				// A null element is added as the text "null".
				for(int i=0;i<strArr.length-1;i++)
			    		returnStr += strArr[i]+"|";
			    	returnStr+=strArr[strArr.length-1];
			    
		}
		return returnStr;
	}
	
	public static String[] validateName(String stVal) {
		
		// This trim throws on null input, so the null check below never takes effect.
		stVal=removeEndingSpaces(removeStartingSpaces(stVal.trim()));
		
		String errorMessage = "";
		if (stVal == null || stVal.length() <= 0 ) {
				
				errorMessage = CGHMessages.getMessage("VALIDATION_NAME_EMPTY");
				return new String[]{"false",stVal,errorMessage};
		}else if(stVal!=null && stVal.length()>50){
			errorMessage = CGHMessages.getPattern("VALIDATION_NAME_LENGTH",new String[]{Integer.toString(50)});
			return new String[]{"false",stVal,errorMessage};
		}else if(stVal!=null && (stVal.length()>0 && stVal.equalsIgnoreCase("Select Experiment"))){
			// This appends the digit "1", giving "Select Experiment1", so the name cannot match
			// that label.
			stVal +=1;
			return new String[]{"true",stVal,""};
		}
		else if(checkSpecialCharsInName(stVal)) 
			{
				errorMessage = CGHMessages.getMessage(30811);
				return new String[]{"false",stVal,errorMessage};
			}
	
		return new String[]{"true",stVal,""};

	}
	
	public static boolean checkSpecialCharsInName(String stVal){
		
		// A blank name also counts as having special characters. The dot is rejected here but
		// allowed by the _WODOT variant.
		if(stVal.trim().length() ==0 || (stVal.contains("\\") || stVal.contains("/") || stVal.contains(":") || 
				stVal.contains("*") || stVal.contains("?") ||  
				stVal.contains("\"") || stVal.contains("<") || stVal.contains(">") || stVal.contains("|") || stVal.contains(".")))
				return true;
				else
					return false;
	}
	
public static boolean checkSpecialCharsInName_WODOT(String stVal){
		
		if(stVal.trim().length() ==0 || (stVal.contains("\\") || stVal.contains("/") || stVal.contains(":") || 
				stVal.contains("*") || stVal.contains("?") ||  
				stVal.contains("\"") || stVal.contains("<") || stVal.contains(">") || stVal.contains("|")))
				return true;
				else
					return false;
	}
	
		public static Workflow getCopyofDefaultWorkflow(String type){
			Workflow wf = new Workflow();
			wf.setName("Default Workflow");
			wf.setType(type);
			// The id is random in 0..999 and can repeat between calls.
			wf.setId((int)(Math.random()*1000)+"");
			int[] paramIds = new int[]{1, 2};
			wf.setParamsetId(paramIds);
			return wf;
		}
		
		public static ParameterSet[] getCopyDefaultParameterSets(String type){
			ParameterSet[] params = null;
			if(type.equalsIgnoreCase("CGH")){
				params = getCopyDefaultParameterSetsCGH();
			}	
			else if(type.equalsIgnoreCase("CHIP")){
				params = getCopyDefaultParameterSetsCHIP();
			}
	        else if(type.equalsIgnoreCase("FE")){
	            // For "FE" the result depends on the application mode. An unknown type returns
	            // null.
	            if(isCGH())
	                    params = getCopyDefaultParameterSetsCGHWorkFlow();
	            else if(isChIP())
	                    params = getCopyDefaultParameterSetsCHIPWorkFlow();
	        } 
			return params;
		}
	/*
	 * This method takes as input a pipe seperated String and returns a String[]
	 * Uses a StringTokenizer, so empty entries are skipped
	 * */ 	
public static String[] convertPipeSeperatedStringToStringArray(String pipeSeperateString){
		String[] returnStrArray=null;
		if(pipeSeperateString !=null && pipeSeperateString.length() >0){
			  StringTokenizer st=new StringTokenizer(pipeSeperateString,"|");
			  // The array is sized from countTokens, so it never holds empty entries. Empty or
			  // null input returns null, not an empty array.
			  returnStrArray=new String[st.countTokens()];
			  int index=0;
			  while (st.hasMoreElements()) {
				  returnStrArray[index]=(String)st.nextElement();
				  index++;
			  }
		}  
		return returnStrArray;
}
	
}
