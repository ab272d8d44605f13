package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.GEMLDesignAmadidFinder;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.JOptionPane;
import org.apache.log4j.Logger;

/**
 * CGHUtil class is Utility Class for Agilent CGH Application.
 */
public class CGHUtil {
	
	private final static String HashMap = null;
	private static Logger objLogger=org.apache.log4j.Logger.getLogger(CGHUtil.class.getName());
	public static WorkSpace ws=WorkSpace.getInstance();
	public static String APPLICATION_NAME = "Agilent CytoGenomics";
	
	/**
	 * Every parameter value in the analysis set (index 0) must be a Boolean, or the cast fails.
	 * For each true value, the related report parameters are added to set 1.
	 */
	public static void saveParameters(Workflow wf){
		String strWfId=wf.getId();
		Workflows wfs=ws.getWorkflows();
		ParameterSet paramSet_Ana=wfs.getParameterSet(strWfId,0);
		ParameterSet paramSet_Rpt=wfs.getParameterSet(strWfId,1);
		Map params=paramSet_Ana.getParameterList();
		Iterator iter=params.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry entry=(Map.Entry)iter.next();
			ParameterSet.Parameter param=(ParameterSet.Parameter)entry.getValue();
			Object oVal=param.getValue();
			boolean bFlg=(Boolean)oVal;
			if(bFlg){
				setRelatedParameters(param,paramSet_Rpt);
			}
		}
	}
	/**
	 * Analysis key 30003 adds the genome build and the minimum mean difference. Keys 30008 and
	 * 30249 add the translation, stepgram and PDF flags. Key 30016 writes straight into the
	 * current workflow instead of the report set.
	 */
	private static void setRelatedParameters(ParameterSet.Parameter param, ParameterSet paramSet_Rpt) {
		int iVal=param.key;
		switch(iVal){
			case 30003:
				paramSet_Rpt.addParam(3,"GENOME_BUILD","GENOME_BUILD","String","hg19");
				paramSet_Rpt.addParam(10,"MIN_MEAN_DIFF","MIN_MEAN_DIFF","double",""+CGHConstants.MIN_MEAN_DIFF);
				break;
			case 30008:
			case 30249:
				paramSet_Rpt.addParam(18,"DATA_TRANSLATION_FLAG","DATA_TRANSLATION_FLAG","boolean","true");
				paramSet_Rpt.addParam(19,"IS_STEPGRAM_SELECTED","IS_STEPGRAM_SELECTED","boolean","true");
				paramSet_Rpt.addParam(22,"PDF_REPORT_FLAG","PDF_REPORT_FLAG","boolean","false");
				break;
			case 30016:
				saveParameterInCurrentWorkflow(99,"PDF_REPORT_FLAG","PDF_REPORT_FLAG","boolean","true");
					//Enable Generate Report
				break;
		}
	}
	
	public static String getSpeciesForDesign(String amadid){
		String strSp=null;
		String strSq=null;
		GenomeBuildReader gBR=new GenomeBuildReader();
		strSp=gBR.getSpecieName(amadid);
				
		return strSp;
	}
	
	/**
	 * Looks up the design details for amadid. When nothing matches, or the list is null or empty,
	 * it returns four nulls, so callers can index the result without a null check.
	 */
	public static Object[] checkForDesign(String amadid,HashMap<String,Object[]> designFileDetails_List){
		if(designFileDetails_List==null || designFileDetails_List.size()==0)
			return new Object[]{null,null,null,null};
		boolean compositeAmadid=false;
		boolean refineDesign=true;
		
		if(amadid!=null){
			// The default settings are loaded into the workspace on first use. If they are still
			// absent, an empty map is used, and composite matching then stays off.
			Object obj=ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
			if(obj==null){
				loadDeafultSettingsToWorkspace();
				obj=ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
			}
			HashMap<Object,Object> defaultSettings = new HashMap<Object, Object>(15);
			if(obj!=null){
				defaultSettings=(HashMap<Object,Object>)obj;
			}
			obj=defaultSettings.get(CytoWorkspaceKeys.ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE);
			if(obj!=null)
				compositeAmadid= Boolean.parseBoolean(obj.toString());
			// When analysis across differing designs is allowed, only the part before the first
			// '_' is compared on both sides. For example, "012345_D" matches a key of "012345_F".
			// Otherwise, whole ids are compared.
			if(compositeAmadid)
				amadid=amadid.split("_")[0];
			else
				refineDesign=false;
		}
		
		Iterator<Map.Entry<String,Object[]>> iter=designFileDetails_List.entrySet().iterator();
		String key=null;
		while(iter.hasNext()){
			Map.Entry<String,Object[]> designList=iter.next();
			key=designList.getKey();
			if(key!=null){
				if(refineDesign)
					key=key.split("_")[0];
				
				// A null amadid never matches, because equalsIgnoreCase(null) is false.
				if(key.equalsIgnoreCase(amadid))
					return designList.getValue();
			}
		}
		return new Object[]{null,null,null,null};
	}
	
	/**
	 * Reads the design id from the front of an FE file name. The first character must be '1' or
	 * '2', and the second must be a digit, or CGHException 5154 is thrown. A null name throws the
	 * same exception.
	 */
	public static String getDesignIdentifier(String feFileName) throws CGHException{
		if(feFileName!=null){
			int digit1=-1;
			if(feFileName.charAt(0)!='2' && feFileName.charAt(0)!='1'){
				objLogger.warn("Not a proper FE File. Amadid not found.");
				throw new CGHException(5154);// Invalid FE file, unsupported arrayformat
			}
			try
			{
				digit1= Integer.parseInt(feFileName.substring(1,2));
				
			}
			catch(NumberFormatException nfE){
				objLogger.warn("Not a proper FE File. Amadid not found.");
				throw new CGHException(5154);// Invalid FE file, unsupported arrayformat
			}
			String amadId="";
			// For a name starting "241234", if the digit 4 is not a six-digit marker, the id is
			// the 4 characters after it, "1234". That is padded to "001234". The result is always
			// at least six characters long.
			if(isSixDigitAmadid(digit1))
				amadId=feFileName.substring(1,7); // If it's 6 digit amadid, gets the 6 character sequence following the first digit.
			else
				amadId=feFileName.substring(2,2+digit1); //If it's not six digit amadid, digit1 contains the length of amadid, hence taking a substring of length digit1.
			
			while(amadId.length()<6) //Prepends "0" characters to make an incomplete "six-digit" amadid-like string to a valid "six-digit amadid-like string".
					amadId="0"+amadId;
			return amadId;
		}		
		objLogger.warn("Not a proper FE File. Amadid not found.");
		throw new CGHException(5154);// Invalid FE file, unsupported arrayformat
	}
	
	 public static HashMap fetchSampleInfo(String strTypeLine, String strNameLine, String strValueLine, boolean bStats, int iColOffset) {
		 
		 // Parses one tab-separated sample block into a map keyed by column name. The three lines
		 // are read column by column, so column i of each line describes the same field.
		 String types[] = strTypeLine.split("\t");
		 String names[] = strNameLine.split("\t");
		 // Empty fields between tabs are filled with a space so the split keeps the columns
		 // aligned. The loop is needed because replace() does not overlap matches: "a\t\t\tb"
		 // becomes "a\t \t\tb" on the first pass and "a\t \t \tb" on the second.
		 while(strValueLine.indexOf("\t\t")!=-1)
		     strValueLine=strValueLine.replace("\t\t","\t \t");
		 // A blank last field before the newline gets the same space filler.
		 if(strValueLine.indexOf("\t\n")!=-1)
			 strValueLine=strValueLine.replace("\t\n","\t \n");
		 String values[] = strValueLine.split("\t");
		 MicroArraySampleInfo sampInfo = null;
		 HashMap sampleInfo = new HashMap();
		 
		 boolean bReplaceColTxt = false;
		 
		 if (iColOffset == -1) {
			 bReplaceColTxt = true;
		 }
		 
		 int iLength = types.length;
		 // If the lines split into different numbers of tokens, only the columns present in all
		 // three are read. Any extra columns in the longer lines are dropped.
		 if (types.length != names.length || types.length != values.length)
		 {
			 //Log error if no. of tokens are mismatched
			 objLogger.fatal("Mismatch in number of tokens in sampleInfo.");
			 iLength = types.length;
			 iLength = Math.min(iLength, names.length);
			 iLength = Math.min(iLength, values.length);
		 }
		 for (int i=0; i<iLength; i++) 
		 {
			 // Columns with a blank name produce no entry.
			 if (names[i].trim().equals("")) 
				 continue;
			 else 
				 sampInfo = new MicroArraySampleInfo();
			 sampInfo.name = names[i];
			 sampInfo.type = types[i];
			 sampInfo.value = values[i];
			 sampInfo.isStat = bStats;
			 
			 // Only the last value column can still carry the line ending. CR, LF, CRLF or LFCR is
			 // stripped from its name, type and value.
			 if (i == values.length - 1)
			 {
				 if(sampInfo.name.endsWith("\r") || sampInfo.name.endsWith("\n"))
				 {
					 if(sampInfo.name.endsWith("\r\n") || sampInfo.name.endsWith("\n\r"))
						 sampInfo.name = sampInfo.name.substring(0,sampInfo.name.length()-2);
					 else
						 sampInfo.name = sampInfo.name.substring(0,sampInfo.name.length()-1);
				 }
				 if(sampInfo.type.endsWith("\r") || sampInfo.type.endsWith("\n"))
				 {
					 if(sampInfo.type.endsWith("\r\n") || sampInfo.type.endsWith("\n\r"))
						 sampInfo.type = sampInfo.type.substring(0,sampInfo.type.length()-2);
					 else
						 sampInfo.type = sampInfo.type.substring(0,sampInfo.type.length()-1);
				 }
				 if(sampInfo.value.endsWith("\r") || sampInfo.value.endsWith("\n"))
				 {
					 if(sampInfo.value.endsWith("\r\n") || sampInfo.value.endsWith("\n\r"))
						 sampInfo.value = sampInfo.value.substring(0,sampInfo.value.length()-2);
					 else
						 sampInfo.value = sampInfo.value.substring(0,sampInfo.value.length()-1);
				 }
			 }
			 
			 // STATS and FEPARAMS are section markers, not data, so they are never stored.
			 if(sampInfo.name.equals("STATS") || sampInfo.name.equals("FEPARAMS"))
				 continue;
			 
			 // With iColOffset == -1, a leading "r" and "g" are swapped in the name, so "rMedian"
			 // is stored as "gMedian". Names that start with neither letter are stored unchanged.
			 // In both branches a later column with the same name replaces an earlier one.
			 if (bReplaceColTxt == true) {
				 String strName = sampInfo.name;
				 boolean bNameStartsWithR=false;
				 boolean bNameStartsWithG=false;
				 bNameStartsWithR = strName.startsWith("r");
				 bNameStartsWithG = strName.startsWith("g");
				 boolean bNameBeginsWithColor = bNameStartsWithR || bNameStartsWithG;
				 if (bNameBeginsWithColor) {
					 String strNameWithoutColorInitial = strName.substring(1);
					 String strNewColorInitial = "";
					 if (bNameStartsWithR) {
						 strNewColorInitial = "g";		// replace "r" with "g"
					 } else {
						 strNewColorInitial = "r";		// replace "g" with "r"
					 }
					 strName = strNewColorInitial + strNameWithoutColorInitial;
					 sampInfo.name = strName;		// Store the "swapped" colnames
				 }
				 sampleInfo.put(sampInfo.name, sampInfo);
			 } else {
				 sampleInfo.put(sampInfo.name, sampInfo);
			 }
		 }
		 return sampleInfo;
	}
	 
	 /**
	  * Builds a map keyed by GEML id for designs not already in the workspace. It removes from the
	  * caller's arrDesigns the entries that came back with an id but no details, so the argument
	  * list is changed.
	  */
	 public static HashMap<String, Object[]> designFileFound(ArrayList  arrDesigns,boolean displayPopup){
			HashMap<String, Object[]> designFileDetails_List = null;	
			ArrayList arrInvalidDesigns =  new ArrayList();
			String amadid = null;
			if(arrDesigns!=null && arrDesigns.size()>0){
				int iLength = arrDesigns.size();
				int iCntr=0;
				ArrayList arrCatalogDesigns = new ArrayList();
				Object[] fileDetails;
				designFileDetails_List = new HashMap<String, Object[]>();
				Object obj1=null;
				String strInvalidDesigns = "";
				for(;iCntr<iLength;iCntr++){
					obj1=arrDesigns.get(iCntr);
					if(obj1 instanceof File)
						obj1 = ((File)obj1).getAbsolutePath();
					amadid = (String)obj1;
					fileDetails = designFileFound(amadid);

					if(fileDetails[0]!=null){
						if(fileDetails[1]!=null){
							Object[] oArr = (Object[])fileDetails[1];
							String gemlID = oArr[4].toString();
							// A design whose GEML id already exists in the workspace is left out
							// of the result without any message.
							if(ws.getDesigns().getDesignById(gemlID)==null){
								designFileDetails_List.put(oArr[4].toString(), oArr);
								// Index 3 is the SNP flag as text. Designs where it reads "true"
								// are listed for the information popup.
								if(displayPopup==true && oArr.length>=4 && oArr[3]!=null && Boolean.valueOf(oArr[3].toString()).booleanValue() ){
									strInvalidDesigns = strInvalidDesigns + fileDetails[0] + ", ";
								}
							}
						}else{
							arrCatalogDesigns.add(amadid);
							arrInvalidDesigns.add(arrDesigns.get(iCntr));
							
						}
					}else{
						objLogger.debug(amadid + " is not a valid design file");
					}
				}
				if(arrInvalidDesigns.size()>0){
					for(int i=0;i<arrInvalidDesigns.size();i++){
							arrDesigns.remove(arrInvalidDesigns.get(i));
					}
				}
				strInvalidDesigns = strInvalidDesigns.trim();
				if((strInvalidDesigns.length()>0) && displayPopup==true){
					// The trailing ", " was reduced to "," by trim(), and this drops that comma.
					strInvalidDesigns = strInvalidDesigns.substring(0,strInvalidDesigns.length()-1);
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31751),CGHMessages.getMessage(31750),JOptionPane.INFORMATION_MESSAGE);
				}
				if(displayPopup==true && !arrCatalogDesigns.isEmpty()) // need to display message if user imports earray data
				{
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < arrCatalogDesigns.size(); i++)
					{
						sb.append(arrCatalogDesigns.get(i) + "\n");
					}
					String designList = sb.toString();
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Following Design files cannot be imported as they are EArray Catalog data \n" + designList,"Catalog designs cannot be imported.",JOptionPane.WARNING_MESSAGE);
				}
			}
			return designFileDetails_List; 		
	 }
	 
	 /**
	  * Same scan over plain paths, but with no array-type filter or workspace check. Results are
	  * keyed by the design id with a three-element value: file, build and type.
	  */
	 public static HashMap<String, Object[]> designFileFound(String  arrDesigns[]){
			HashMap<String, Object[]> designFileDetails_List = null;	
			String amadid = null;
			if(arrDesigns!=null && arrDesigns.length>0){
				int iLength = arrDesigns.length;
				int iCntr=0;
				designFileDetails_List = new HashMap<String, Object[]>();
				for(;iCntr<iLength;iCntr++){
					amadid = arrDesigns[iCntr];
					if(amadid!=null){
						File designFile = new File(amadid);
						GEMLDesignAmadidFinder amadidFinder = new GEMLDesignAmadidFinder(designFile);
						String buildVersion = "hg19";
						try
						{
							ArrayList list = amadidFinder.getGenomeBuilds();
							buildVersion = (String)list.get(0);
							
							if(buildVersion==null || !GenomeBuild.isValidGenomeBuild(buildVersion))
								buildVersion = "hg19";
							ArrayList ltDesigns = amadidFinder.getAmadids();
							String designId=(String)ltDesigns.get(0);
							if(designId!=null && designId.trim().length()>0)
								designFileDetails_List.put(designId, new Object[] {designFile,buildVersion,amadidFinder.getArrayTypes().get(0)});
						}catch(Exception e)
						{
							objLogger.error(new CGHException(1000, e).toString());
							e.printStackTrace();
						}
					}
				}
			}
			return designFileDetails_List; 		
	 }
	 
	/**
	 * Returns a two-slot array. Slot 0 is the design id. Slot 1 holds {file, genome build, array
	 * type, SNP flag as "true"/"false", GEML id}. Both slots stay null for array types other than
	 * CGH or CGH+SNP, or when no design id is found.
	 */
	public static Object[] designFileFound(String amadid){
	    	objLogger.debug("Started designFileFound() for "+amadid);
			Object[] designFileReturned=new Object[2];
			if(amadid!=null){
					File designFile=null;
					if(amadid!=null){
						designFile = new File(amadid);
						GEMLDesignAmadidFinder amadidFinder = new GEMLDesignAmadidFinder(designFile);
						boolean bSNP = amadidFinder.getSNPDesigns().get(0)!=null;
						String arrayType=(String)amadidFinder.getArrayTypes().get(0);
							if(arrayType==null || (!arrayType.equalsIgnoreCase("CGH") && !arrayType.equalsIgnoreCase("CGH+SNP")))
								return designFileReturned;
						String buildVersion = "hg19";
						try
						{
							ArrayList list = amadidFinder.getGenomeBuilds();
							buildVersion = (String)list.get(0);
							
							// A missing or unrecognised genome build falls back to hg19.
							if(buildVersion==null || !GenomeBuild.isValidGenomeBuild(buildVersion))
								buildVersion = "hg19";
							ArrayList ltDesigns = amadidFinder.getAmadids();
							String designId=(String)ltDesigns.get(0);
							if(designId!=null && designId.trim().length()>0){
								designFileReturned[0]=designId;
								designFileReturned[1]=new Object[] {designFile,buildVersion,amadidFinder.getArrayTypes().get(0),bSNP+"",amadidFinder.getGemlIds().get(0)};
							}
							else
								objLogger.debug(amadid + " is not a valid design file");
						}catch(Exception e)
						{
							objLogger.error(new CGHException(1000, e).toString());
							e.printStackTrace();
						}
					}
			}
			objLogger.debug("end designFileFound() for "+amadid);
		    return designFileReturned;
	}
		/**
		 * Stores the design import details either in the current workflow, when paramSet is null,
		 * or in the given parameter set. With no designs, the maps are cleared to null or ""
		 * instead.
		 */
		public static void setWorkSpacesKeysForDesignImport(HashMap<String, String> amadsWithDesignPath, HashMap<String, String> designSpecies, HashMap<String, String> designGenomes, HashMap<String, String> designTypes, HashMap<String, String> isSNPDesigns,HashMap<String, String> designBuildsMap,ParameterSet paramSet){
			String values="";
			if(amadsWithDesignPath!=null && amadsWithDesignPath.size()>0){
				// The values and then the keys are read from the same unmodified HashMap, so both
				// lists come out in the same order. The n-th path in the "|"-joined file list
				// belongs to the n-th id in the id list.
				Collection values1=amadsWithDesignPath.values();
				Iterator itr1 = values1.iterator();
				ArrayList<String>  designs = new ArrayList<String>();
				while (itr1.hasNext()){
					designs.add((String)itr1.next());
				}
				StringBuilder strBldr=new StringBuilder();
							
				int i = 0, iLength = designs.size();
				if(iLength>0){
					for(;i<iLength-1;i++){
						strBldr.append((String)designs.get(i)+"|");
					}
					values=strBldr.toString();
					values=values+ (String)designs.get(iLength-1);
				}

				Set set = amadsWithDesignPath.keySet();
				itr1 = set.iterator();
				ArrayList<String>  keys = new ArrayList<String>();
				while (itr1.hasNext()){
					keys.add((String)itr1.next());
				}

				String keyValues="";
				strBldr=new StringBuilder();
				if(iLength>0){
					i=0;
					for(;i<iLength-1;i++){
						strBldr.append((String)keys.get(i)+"|");
					}
					keyValues=strBldr.toString();
					keyValues=keyValues+ (String)keys.get(iLength-1);
				}
				
				String strSpecies = convertHashMapToString(designSpecies);
				String strGenomes = convertHashMapToString(designGenomes);
				String strTypes = convertHashMapToString(designTypes);
				String strSNP = convertHashMapToString(isSNPDesigns);
				String strBuilds = convertHashMapToString(designBuildsMap);
				String strAmadIdFileMap = convertHashMapToString(amadsWithDesignPath);
				
				if(paramSet==null)
				{
					saveParameterInCurrentWorkflow(801,"WF_AXON_DESIGN_SPECIES","WF_AXON_DESIGN_SPECIES","String",strSpecies);
					saveParameterInCurrentWorkflow(801,"WF_AXON_DESIGN_GENOMES","WF_AXON_DESIGN_GENOMES","String",strGenomes);
					saveParameterInCurrentWorkflow(801,"WF_DESIGN_TYPES","WF_DESIGN_TYPES","String",strTypes);
					saveParameterInCurrentWorkflow(801,"WF_IS_SNP_DESIGNS","WF_IS_SNP_DESIGNS","String",strSNP);
					saveParameterInCurrentWorkflow(701,"WF_FILES_DESIGN_IMPORT","WF_FILES_DESIGN_IMPORT","String",values);
					saveParameterInCurrentWorkflow(702,"WF_DESIGN_IDS","WF_DESIGN_IDS","String",keyValues);
					saveParameterInCurrentWorkflow(801,"WF_DESIGN_GENOME_BUILDS","WF_DESIGN_GENOME_BUILDS","String",strBuilds);
					saveParameterInCurrentWorkflow(801,"WF_DESIGN_ID_FILE_MAP","WF_DESIGN_ID_FILE_MAP","String",strAmadIdFileMap);
				}
				else
				{
					paramSet.addParam(801,"WF_AXON_DESIGN_SPECIES","WF_AXON_DESIGN_SPECIES","String",strSpecies);
					paramSet.addParam(801,"WF_AXON_DESIGN_GENOMES","WF_AXON_DESIGN_GENOMES","String",strGenomes);
					paramSet.addParam(801,"WF_DESIGN_TYPES","WF_DESIGN_TYPES","String",strTypes);
					paramSet.addParam(801,"WF_IS_SNP_DESIGNS","WF_IS_SNP_DESIGNS","String",strSNP);
					paramSet.addParam(801,"WF_DESIGN_GENOME_BUILDS","WF_DESIGN_GENOME_BUILDS","String",strBuilds);
					paramSet.addParam(801,"WF_DESIGN_ID_FILE_MAP","WF_DESIGN_ID_FILE_MAP","String",strAmadIdFileMap);
					paramSet.addParam(701,"WF_FILES_DESIGN_IMPORT","WF_FILES_DESIGN_IMPORT","String",values);
					paramSet.addParam(702,"WF_DESIGN_IDS","WF_DESIGN_IDS","String",keyValues);
				}
			}else{
				if(paramSet==null)
				{
					saveParameterInCurrentWorkflow(801,"WF_AXON_DESIGN_SPECIES","WF_AXON_DESIGN_SPECIES","String",null);
					saveParameterInCurrentWorkflow(801,"WF_AXON_DESIGN_GENOMES","WF_AXON_DESIGN_GENOMES","String",null);
					saveParameterInCurrentWorkflow(801,"WF_DESIGN_TYPES","WF_DESIGN_TYPES","String",null);
					saveParameterInCurrentWorkflow(801,"WF_IS_SNP_DESIGNS","WF_IS_SNP_DESIGNS","String",null);
					saveParameterInCurrentWorkflow(701,"WF_FILES_DESIGN_IMPORT","WF_FILES_DESIGN_IMPORT","String","");
					saveParameterInCurrentWorkflow(801,"WF_DESIGN_GENOME_BUILDS","WF_DESIGN_GENOME_BUILDS","String",null);
					saveParameterInCurrentWorkflow(801,"WF_DESIGN_ID_FILE_MAP","WF_DESIGN_ID_FILE_MAP","String","");
				}
				else
				{
					paramSet.addParam(801,"WF_AXON_DESIGN_SPECIES","WF_AXON_DESIGN_SPECIES","String",null);
					paramSet.addParam(801,"WF_AXON_DESIGN_GENOMES","WF_AXON_DESIGN_GENOMES","String",null);
					paramSet.addParam(801,"WF_DESIGN_TYPES","WF_DESIGN_TYPES","String",null);
					paramSet.addParam(801,"WF_IS_SNP_DESIGNS","WF_IS_SNP_DESIGNS","String",null);
					paramSet.addParam(701,"WF_FILES_DESIGN_IMPORT","WF_FILES_DESIGN_IMPORT","String","");
					paramSet.addParam(801,"WF_DESIGN_GENOME_BUILDS","WF_DESIGN_GENOME_BUILDS","String","");
					paramSet.addParam(801,"WF_DESIGN_ID_FILE_MAP","WF_DESIGN_ID_FILE_MAP","String","");
				}
			}
			
		}
		
		public static void setWorkSpacesKeysForDesignImport(HashMap<String, String> amadsWithDesignPath, HashMap<String, String> designSpecies, HashMap<String, String> designGenomes, HashMap<String, String> designTypes, HashMap<String, String> isSNPDesigns,HashMap<String, String> designBuildsMap){
			setWorkSpacesKeysForDesignImport(amadsWithDesignPath, designSpecies, designGenomes, designTypes, isSNPDesigns, designBuildsMap, null);
		}
		
		public static void setDesignForImport(HashMap<String, String> amadsWithDesignPath, HashMap<String, String> designSpecies, HashMap<String, String> designGenomes,
				HashMap<String, String> designTypes, HashMap<String, String> isSNPDesigns,HashMap<String, String> designBuildsMap,String strAmadId,File selectedFile,String strGenomeVersion,String strDesignSpecific,String strDesignTypes,String strIsSNPDesign,String strBuildVersion){
			amadsWithDesignPath.put(strAmadId, selectedFile.getAbsolutePath());
			designSpecies.put(strAmadId, strDesignSpecific);
			designGenomes.put(strAmadId, strGenomeVersion);
			designTypes.put(strAmadId, strDesignTypes);
			isSNPDesigns.put(strAmadId, strIsSNPDesign);
			designBuildsMap.put(strAmadId, strBuildVersion);
		}
		
	/**
	 * Inverse of convertHashMapToString. Entries that do not split into exactly two parts on '|'
	 * are dropped. Null or empty input gives null.
	 */
	public static HashMap<String,String> convertStringToHashMap(String strHashMap){
		HashMap<String,String> designInfo=null;
		if(strHashMap!=null && strHashMap.length()>0){
			StringTokenizer stringTokenizer = new StringTokenizer(strHashMap, "####");
			String token[] = new String[stringTokenizer.countTokens()];
			int cntr=0;
			while (stringTokenizer.hasMoreElements()) {
				token[cntr] = (String) stringTokenizer.nextElement();
				cntr++;
			}
			if(token!=null && token.length>0){
				designInfo=new HashMap<String, String>();
				for(int i=0;i<token.length;i++){
					StringTokenizer stringTokenizer1 = new StringTokenizer(token[i], "|");
					String token1[] = new String[stringTokenizer1.countTokens()];
					int cntr1=0;
					while (stringTokenizer1.hasMoreElements()) {
						token1[cntr1] = (String) stringTokenizer1.nextElement();
						cntr1++;
					}
					if(token1!=null && token1.length==2)
						designInfo.put(token1[0], token1[1]);		
				}
			}else{
				StringTokenizer stringTokenizer1 = new StringTokenizer(strHashMap, "|");
				String token1[] = new String[stringTokenizer1.countTokens()];
				int cntr1=0;
				while (stringTokenizer1.hasMoreElements()) {
					token1[cntr1] = (String) stringTokenizer1.nextElement();
					cntr1++;
				}
				if(token1!=null && token1.length==2){
					designInfo=new HashMap<String, String>();
					designInfo.put(token1[0], token1[1]);		
				}
			}
		}
		return designInfo;
	}
	/**
	 * Joins the entries as "key|value####". Cutting one character leaves "###" at the end. This is
	 * harmless to convertStringToHashMap, because StringTokenizer treats each '#' as a separate
	 * delimiter. Keys or values containing '|' or '#' do not survive a round trip. Null or empty
	 * input gives null.
	 */
	public static String convertHashMapToString(HashMap<String,String> designInfo){
		String res=null;
		if(designInfo!=null && designInfo.size()>0){
			StringBuilder strBldr=new StringBuilder();	
			Iterator<Map.Entry<String, String>> entries=designInfo.entrySet().iterator();
			while(entries.hasNext()){
				Map.Entry<String, String> entry=entries.next();
				strBldr.append((String)entry.getKey()+"|"+(String)entry.getValue()+"####");
			}
			String values = strBldr.toString();
			res = values.substring(0, values.length()-1);	
		}
		return res;
	}
	public static String getApplicationName() {
		return APPLICATION_NAME;
	}
	public static int getApplicationType() {
		return APPLICATION_TYPE;
	}
	/**
	 * The application name takes the first three characters of message 6205, so that message must
	 * be at least three characters long. Workspace key 30427 is also set to true.
	 */
	public static void setApplicationType(int APPLICATION_TYPE) {
		CGHUtil.APPLICATION_TYPE = APPLICATION_TYPE;
		APPLICATION_NAME = "Agilent CytoGenomics "+ CGHMessages.getMessage(6205).substring(0, 3);
		ws.set(30427, true);
	}
	private static int APPLICATION_TYPE = 4;
}
