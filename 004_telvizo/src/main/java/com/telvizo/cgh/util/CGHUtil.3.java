package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.ICGHMessageKeys;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.ui.components.graphicComponents.MatchedSampleDataObject;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class CGHUtil {
	private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());

	public static WorkSpace ws = WorkSpace.getInstance();


	
	public static HashMap<String, ArrayList> prepareReplicatedIndexesMap(Design currentDesign){
		// Old-version designs get null rather than an empty map, so callers must null-check.
		if(isOldVersion(currentDesign.getCghVersion())) {
        	   objLogger.error("Can not prepare REPLICATESINDEXES for 3.0 design" );
        	   return null;
           }
		HashMap<String, ArrayList> ret = new HashMap<String, ArrayList>();
        String[] chrNames = null;
		try {
			objLogger.debug("prepare REPLICATESINDEXES: Begin");
			chrNames = currentDesign.getChrNames();
        for(int i = 0; i < chrNames.length; i++){
        	ArrayList replicatedIndexes = new ArrayList();
        	ArrayList data  = currentDesign.getUnReplicatedData("Start", chrNames[i]);
        	objLogger.debug("StartList.size(): "+data.size());
        	// An empty start list for any chromosome fails the whole map, not only that
        	// chromosome.
        	if(data.size()<=0) {
        		objLogger.error("Can not prepare REPLICATESINDEXES for design: "+currentDesign.getId() );
        		return null;
        	}
        	   
           // Runs of equal consecutive "Start" values become one group of indexes. For example,
           // starts [5,5,7,9,9] give [[0,1],[2],[3,4]]. Only adjacent duplicates are grouped, so
           // the list is expected to be ordered by start.
           Integer prev = (Integer)data.get(0);
           ArrayList temp = new ArrayList();
           temp.add(0);
		   for(int k = 1; k < data.size();k++){
			   if(prev.equals(data.get(k))){
				   temp.add(k);
			   }else{
				   replicatedIndexes.add(temp);
				   temp = new ArrayList();
				   temp.add(k);
				   prev = (Integer)data.get(k);
			   }
		   }
		   // temp always holds the last run at this point. The contains check compares lists by
		   // equal contents, so a final run equal to an earlier group is not added a second time.
		   if(temp != null){ 
			   if(!replicatedIndexes.contains(temp)) replicatedIndexes.add(temp);
		   }
		   ret.put(chrNames[i], replicatedIndexes);
           
		}
        objLogger.debug("prepare REPLICATESINDEXES: End");      
        return ret;
		}catch (CGHException e) {
			e.printStackTrace();
			objLogger.error("Err fetching data from design. Unable to prepare ReplicatedIndexesMap");
			return null;
		} catch (IncompleteImportException e) {
			 objLogger.error("Err fetching data from design. Unable to prepare ReplicatedIndexesMap");
			 e.printStackTrace();
			return null;
		}

   }
	
	 	/**
		 * Checks whether a fused design exists whose name is made of all the names in the given list.
		 * @param haeList names the fused design is made of
		 * @return true if such a fused design exists, false otherwise
		 */
	
		public static boolean isFusedDesignExist(String[] haeList){
	    	boolean exist = false;	    	
	    	String[] fusedList = ws.getDesigns().getAllFusedDesignNames();
	    	String fusedName = null;
	    	
	    	
	    	
	    	for (int i=0;i<fusedList.length;i++){
	    		fusedName = fusedList[i];
	    		
	    		// get number of tokens is fused name
	    		StringTokenizer st = new StringTokenizer(fusedName, "/");
	    		int numToken = st.countTokens();
	    		
				//ignore if the number differs from hyb list length
				if (numToken != haeList.length){
					continue;
				}
				
				for (int j = 0; j < haeList.length; j++) {
					// This is a substring test, not a token comparison. A name such as "A1" also
					// matches inside "A10", and a repeated entry in haeList counts as matched more
					// than once. Only the token count and the substring hits are checked.
					if (fusedName.indexOf(haeList[j]) != -1){
						// True is returned only after every name in haeList has been found. The
						// first name that is missing breaks to the next fused name.
						if (j==haeList.length-1){
							objLogger.debug("Fused design already exist. no need to re-fuse: "+fusedName);
							return true;
						}
					}
					else
						break;
				}
	    	}
	    	// exist is never set, so reaching here always returns false.
	    	return exist;
	    }
		
		/**
	     * Checks for existing fused MicroAray name that is made of HAEs names belong to the input haeList
	     * @param haeList
	     * @return MicroArray
	     */
	    public static MicroArray getFusedMicroArray(String[] haeList){
	    	
	    	String[] fusedList = ws.getMicroArrays().getAllMicroArrayNames();
	    	String fusedName = null;
	    	
	    	
	    	
	    	for (int i=0;i<fusedList.length;i++){
	    		fusedName = fusedList[i];
	    		
	    		// get number of tokens is fused name
	    		StringTokenizer st = new StringTokenizer(fusedName, "/");
	    		int numToken = st.countTokens();
	    		
				//ignore if the number differs from hyb list length
				if (numToken != haeList.length){
					continue;
				}
				
				for (int j = 0; j < haeList.length; j++) {
					if (fusedName.indexOf(haeList[j]) != -1){
						if (j==haeList.length-1){
							objLogger.debug("Fused array already exist: "+fusedName);
							return ws.getMicroArrays().getMicroArrayByName(fusedName);
						}
					}
					else
						break;
				}
	    	}
	    	return null;
	    }
	    
	    
	public static void setHeaderRendererForTable(JTable tbl,
			boolean firstColumnIsCheckBox){
		int numCols;
		if (tbl==null){
			return;
		}
		
		TableColumnModel colModel = tbl.getColumnModel();
		TableColumn tableColumn;
		CGHHeaderRenderer renderer; 
		numCols = tbl.getColumnCount();
		for (int i = 0; i < numCols; i++) {
			tableColumn = colModel.getColumn(i);
			// Each column gets its own renderer. The minimum width of 100 is set after sizing, so
			// it can widen a column that sizing made narrower.
			tableColumn.sizeWidthToFit();
			renderer = new CGHHeaderRenderer(firstColumnIsCheckBox); 
			tableColumn.setHeaderRenderer(renderer); 
			tableColumn.setMinWidth(100);
		}
	}
	
	public static void setHeaderRendererForTable(JTable tbl,
			boolean firstColumnIsCheckBox, boolean isTransposed){
		int numCols;
		if (tbl==null){
			return;
		}
		
		TableColumnModel colModel = tbl.getColumnModel();
		TableColumn tableColumn;
		CGHHeaderRenderer renderer; 
		numCols = tbl.getColumnCount();
		for (int i = 0; i < numCols; i++) {
			tableColumn = colModel.getColumn(i);
			tableColumn.sizeWidthToFit();
			renderer = new CGHHeaderRenderer(firstColumnIsCheckBox, isTransposed); 
			tableColumn.setHeaderRenderer(renderer); 
			tableColumn.setMinWidth(100);
		}
	}

	public static Design getDesignForFusedArray(String[] haeList, String cghDesignName){
    	String[] fusedList = ws.getDesigns().getAllFusedDesignNames();
    	String fusedName = null;
    	
    	for (int i=0;i<fusedList.length;i++){
    		fusedName = fusedList[i];
    		
    		// get number of tokens is fused name
    		StringTokenizer st = new StringTokenizer(fusedName, "/");
    		int numToken = st.countTokens();
    		
			//ignore if the number differs from hyb list length
			if (numToken != haeList.length){
				continue;
			}
			
			for (int j = 0; j < haeList.length; j++) {
				if (fusedName.indexOf(haeList[j]) != -1){
					if (j==haeList.length-1){
						// The name lookup is also keyed by cghDesignName. If it gives null, the
						// search goes on to later fused names.
						Design fusedRef = ws.getDesigns().getDesignByName(fusedName, cghDesignName);
						if (fusedRef != null){
							return fusedRef;
						}
					}
				}
				else
					break;
			}
    	}
    	return null;    //no designs are found
    }
	
	public static boolean isMultiPack(String designID){
		if ((null == designID) || (designID.trim().length() <= 0)){
			return false;
		}
		
		StringTokenizer st = new StringTokenizer(designID,"_");
		int numTok = st.countTokens();
		// StringTokenizer skips empty tokens, so "A__1_2" counts as 3 tokens.
		if (numTok < 3){
			//must have at least three tokens
			return false;
		}
		
		String[] designSplits = new String[numTok];
		for (int i = 0; st.hasMoreTokens(); i++){
			designSplits[i] = st.nextToken();
		}
				
		// Only the last two "_" tokens are checked, and both must be all digits after trimming.
		// For example, "ABC_123_45" is true and "ABC_12X_45" is false.
		for (int i = numTok-1; i >= numTok-2; i--){
			String split = designSplits[i];
			split = split.trim();
			char[] splitChars = split.toCharArray();
			if (splitChars.length <= 0) return false;
			for (int j = 0; j < splitChars.length; j++){
				if (!Character.isDigit(splitChars[j])) return false;
			}
		}		
		
		return true;
	}
	
	public static boolean isMultiPackDesign(String designID){
		MicroArray[] arrays = ws.getMicroArrays().getMicroArraysByDesign(designID);
		if (arrays==null) return false;
		
		for (int i = 0; i < arrays.length; i++) {
           // Any single array whose isMultiPack attribute is "YES", ignoring case, marks the whole
           // design as multi-pack.
           String isMultiPack = arrays[i].getAttribute("isMultiPack");
           if (isMultiPack!=null && isMultiPack.equalsIgnoreCase("YES")){
        	   objLogger.debug("Multi-Pack array found for Design id: " + designID + " MicroArray ID: " + arrays[i].getId() );
        	return true;
           }
        }
		return false;
	}
	
	/**
	 * Checks if the elements in this list are sorted in the ascending order.
	 * 
	 * @param list list to be checked
	 * @return true if the elements in the list are sorted in ascending order, false otherwise
	 */
	 public static boolean isSortedInAscendingOrder(ArrayList list)
	 {
		 // Empty and one-element lists are sorted. Equal neighbours are allowed. Elements must be
		 // Integers, otherwise the cast throws.
		 for(int i=0; i<list.size()-1; i++)
		 {
			 Integer number = (Integer) list.get(i);
			 if(((Integer) list.get(i+1)).intValue() < number.intValue())
			 {
				 objLogger.error(CGHMessages.getMessage(21053));
				 return false;
			 }
		 }
		 return true;
	 }
	 
	/**
	 * This is a common function which returns the message for the ICGHMessageKeys field of the given name.
	 * In case of failure, returns the field name itself.
	 * @param fieldName
	 * @return message for the field, or the field name
	 */ 
	public static String getCommonAberrationAlgoName(String fieldName){
		String strValue = null;
		Object returnValue = null;
	    try {
	    	// getField only finds public fields. A missing name throws NoSuchFieldException, which
	    	// lands in the catch and returns fieldName.
	    	Field field = ICGHMessageKeys.class.getField(fieldName);
	    	if (field != null) {
	    		 Object fieldObjectValue = field.get(null);	        
	    		//convert this fields integer value into it's string counterpart
	    		returnValue = CGHMessages.getMessage(((Integer)fieldObjectValue).intValue());
	    		strValue = (String)returnValue;
	        } else {
	        	//unable to find ICGHMessageKeys field, assume the field value is already the string value, and proceed
	        	strValue = fieldName;
	        }	    	
	    } catch (Exception e) {
	          objLogger.fatal(new CGHException(1001, e).toString());
	          //fall back to the field name itself
	          strValue = fieldName;
	    }		
	    return strValue;
	}
	
	@SuppressWarnings("unchecked")
	public static ArrayList<MatchedSampleDataObject> prepareMatchSampleTable(Experiment selectedExperiment, boolean useSelectedRows, String selectedAttributeName){
		if(selectedExperiment == null)
		   	return new ArrayList();
		
		
		String sampleName = null;
		boolean flg;
		MicroArrayInfo[] cghArrays, exprMicroArrays;
		if(useSelectedRows){
			cghArrays = CGHUtil.getSelectedArraysForDesignType("CGH", selectedExperiment);
		   	exprMicroArrays = CGHUtil.getSelectedArraysForDesignType("expression", selectedExperiment);
		   	ws.set(20037, "Selected Arrays");
		   	
		}else{
			cghArrays = CGHUtil.getAllArraysForDesignType("CGH", selectedExperiment);
			exprMicroArrays = CGHUtil.getAllArraysForDesignType("expression", selectedExperiment);
		   	ws.set(20037, "All Arrays");
		}
		if(cghArrays == null || exprMicroArrays == null)
		   return new ArrayList();
		ArrayList alRetval = new ArrayList();
		int patientID = 0;
		
		// The first CGH array decides the attribute name for every row. If it is combined,
		// workspace entry 403 replaces the caller's attribute.
		if (cghArrays.length>0){
			MicroArray ma = cghArrays[0].getArray();
			if (ma instanceof CombinedMicroArray){
				selectedAttributeName = (String)ws.get(403);
			}
		}
		objLogger.info("selectedAttributeName="+selectedAttributeName);
		
		for(int i=0; i<cghArrays.length; i++) {
		   sampleName=null;
		   flg=false;
		   
		   try {
			   // A combined array without the attribute falls back to the first array in its
			   // MicroArrayInfo list.
			   sampleName = cghArrays[i].getArray().getAttribute(selectedAttributeName);
			   if (sampleName== null){
				   MicroArray cghArray = cghArrays[i].getArray();
				   if (cghArray instanceof CombinedMicroArray){
					   sampleName = ((MicroArrayInfo)((CombinedMicroArray)cghArray).getMicroArrayInfoList().get(0)).getArray().getAttribute(selectedAttributeName);
				   }
				   
			   }
			   // A CGH array with no sample name gets an unmatched row with no expression array.
			   if (sampleName== null){
				   alRetval.add(new MatchedSampleDataObject(sampleName,cghArrays[i],null,false));
				   continue;
			   } 
		   }
		   catch(CGHException cghEx){
			   alRetval.add(new MatchedSampleDataObject(sampleName,cghArrays[i],null,false));
			   continue;
		   }
		   for(int j=0; j<exprMicroArrays.length; j++){
			   String samplcompName = null;
			   try{
				// Matched expression arrays are nulled in place so that each one pairs with at
				// most one CGH array. The array returned by getAllArraysForDesignType or
				// getSelectedArraysForDesignType is changed.
				if (exprMicroArrays[j]==null) continue;  //continue if the array is already matched
			   	samplcompName = exprMicroArrays[j].getArray().getAttribute(selectedAttributeName);
			   	if (samplcompName == null){
				   	MicroArray exprArray = exprMicroArrays[j].getArray();
				   	if (exprArray instanceof CombinedMicroArray){
				   		samplcompName = ((MicroArrayInfo)((CombinedMicroArray)exprArray).getMicroArrayInfoList().get(0)).getArray().getAttribute(selectedAttributeName);
					}
			   	}
			   	if (samplcompName == null) continue;
			   }catch(CGHException cghEx){
				   continue;
			   }
			   MicroArrayInfo mai = exprMicroArrays[j];
			   if (sampleName.equalsIgnoreCase(samplcompName)) {
				   flg = true;
				   // This must run before the add. A duplicate name marks the earlier row as not
				   // matching, and the new row is marked matching only if no earlier row shared
				   // the name.
				   boolean dupPresent = CGHUtil.checkForDuplicateValues(samplcompName, alRetval);
				   alRetval.add(new MatchedSampleDataObject(samplcompName,cghArrays[i],mai,!dupPresent));
				   exprMicroArrays[j]=null;
				   break;
			   }
			   else
				   flg = false;
		   }
		   // flg holds the result of the last expression array compared, so it is true only when
		   // the loop broke on a match.
		   if(flg == false)
			   alRetval.add(new MatchedSampleDataObject(sampleName,cghArrays[i],null,false));
		}
		// added to add the exprMicroArrays which are not in the list
		for(int k=0;k<exprMicroArrays.length; k++){
		   String samplcompName;
		   sampleName=null;
		   try{
			if (exprMicroArrays[k]==null) continue;   //continue if the array is already matched
		   samplcompName = exprMicroArrays[k].getArray().getAttribute(selectedAttributeName);
		   alRetval.add(new MatchedSampleDataObject(samplcompName,null,exprMicroArrays[k],false));
		   }catch(CGHException cghEx){
			   
		   }
		}
		return alRetval;
	}
	
	public static ArrayList<MatchedSampleDataObject> prepareMatchSampleTable(Experiment selectedExperiment, boolean useSelectedRows, 
			String selectedAttributeName, String fileName){
		if(selectedExperiment == null)
		   	return new ArrayList();
		
		String[] sampleComp;
		try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
			String nameLine = br.readLine();
			// An empty file is treated like a read failure and gives an empty list.
			if (nameLine == null) throw new IOException();
			StringTokenizer st = new StringTokenizer(nameLine,"\t");
			int numCol = st.countTokens();
			
			// The first line of the file is a tab-separated header whose first three columns are
			// skipped. For example, 5 columns give 2 sample names. Fewer than 3 columns makes the
			// array size negative and throws.
			sampleComp = new String[numCol-3];
			
			for (int i=0; i<3; i++){
				st.nextToken();
			}
			for (int i=0; i<sampleComp.length;i++){
				sampleComp[i] = st.nextToken();
				objLogger.info("SampleName in external file: "+sampleComp[i]);
			}
		} catch (IOException e) {
			objLogger.fatal(new CGHException(1001,
	    	          e).toString());
			return new ArrayList();
		}
		
		
		String sampleName = null;
		boolean flg;
		MicroArrayInfo[] cghArrays;
		if(useSelectedRows){
			cghArrays = CGHUtil.getSelectedArraysForDesignType("CGH", selectedExperiment);
		   	ws.set(20037, "Selected Arrays");		   	
		}else{
			cghArrays = CGHUtil.getAllArraysForDesignType("CGH", selectedExperiment);
		   	ws.set(20037, "All Arrays");
		}
		if(cghArrays == null || sampleComp == null)
		   return new ArrayList();
		ArrayList alRetval = new ArrayList();
		int patientID = 0;
		
		if (cghArrays.length>0){
			MicroArray ma = cghArrays[0].getArray();
			if (ma instanceof CombinedMicroArray){
				selectedAttributeName = (String)ws.get(403);
			}
		}	
		objLogger.info("selectedAttributeName="+selectedAttributeName);
		
		for(int i=0; i<cghArrays.length; i++) {
		   sampleName=null;
		   flg=false;
		   
		   try {
			   sampleName = cghArrays[i].getArray().getAttribute(selectedAttributeName);
			   if (sampleName== null){
				   MicroArray cghArray = cghArrays[i].getArray();
				   if (cghArray instanceof CombinedMicroArray){
					   sampleName = ((MicroArrayInfo)((CombinedMicroArray)cghArray).getMicroArrayInfoList().get(0)).getArray().getAttribute(selectedAttributeName);
				   }
				   
			   }
			   if (sampleName== null){
				   alRetval.add(new MatchedSampleDataObject(sampleName,cghArrays[i],null,false));
				   continue;
			   } 
		   }
		   catch(CGHException cghEx){
			   alRetval.add(new MatchedSampleDataObject(sampleName,cghArrays[i],null,false));
			   continue;
		   }
		   for(int j=0; j<sampleComp.length; j++){
			   String samplcompName = null;
			   if (sampleComp[j] != null){
				   samplcompName = sampleComp[j];
			   }else{
				   continue;
				}
			   
			   // File samples have no real array, so a placeholder carrying the sample name stands
			   // in for the expression side.
			   MicroArrayInfo mai = CGHUtil.getDummyMicroArrayInfo(sampleComp[j]);
			   if (sampleName.equalsIgnoreCase(samplcompName)) {
				   flg = true;
				   boolean dupPresent = CGHUtil.checkForDuplicateValues(samplcompName, alRetval);
				   alRetval.add(new MatchedSampleDataObject(samplcompName,cghArrays[i],mai,!dupPresent));
				   // Nulling the entry consumes that sample name so that it matches only one CGH
				   // array.
				   sampleComp[j]=null;
				   break;
			   }
			   else
				   flg = false;
		   }
		   if(flg == false)
			   alRetval.add(new MatchedSampleDataObject(sampleName,cghArrays[i],null,false));
		}
		// add the sample names from the file which are not matched
		for(int k=0;k<sampleComp.length; k++){
		   String samplcompName;
		   sampleName = null;
		   samplcompName = null;
		   if (sampleComp[k]!=null){
			   samplcompName = sampleComp[k];
		   }else{	   			   			   			  
		   	  continue;   //continue if the sample is already matched
		   }
		   MicroArrayInfo mai = CGHUtil.getDummyMicroArrayInfo(sampleComp[k]);
		   alRetval.add(new MatchedSampleDataObject(samplcompName,null,mai,false));
		}
		return alRetval;
	}

	// placeholder MicroArrayInfo for a sample name read from an external file
	private static MicroArrayInfo getDummyMicroArrayInfo(String arrayName){
		MicroArrayInfo mai = new MicroArrayInfo();
		mai.name = arrayName;
		mai.microArray = new MicroArray();
		mai.microArray.setId(arrayName);
		return mai;
	}


   /**
	* This method takes the Designtype and Experimentinfo as the input returns MicroArrayInfo list.
	* @param strDesignType
	* @param exp - is the Experimentinfo for which these MicroArrayInfo's are needed.
	* @return an array of Microarrayinfo
	*
	*/
   public static MicroArrayInfo[] getSelectedArraysForDesignType(String strDesignType, Experiment exp){
		int statusTobeChecked = 1;
		MicroArrayInfo [] allMi_H = exp.getArrays();
		ArrayList alCGH = new ArrayList();
		
		for (int j=0; j<allMi_H.length; j++){//make a list of miscarray info instances
			  MicroArrayInfo mi=allMi_H[j];  
			  if(!mi.getArray().getDesign().getType().equalsIgnoreCase(strDesignType))
				  continue;
			  // Only arrays with status bit 1 set count as selected. The type comparison ignores
			  // case.
			  if((mi.getStatus() & statusTobeChecked) == statusTobeChecked)
				  alCGH.add(mi);
		}
		MicroArrayInfo[] arrays = (MicroArrayInfo[]) alCGH.toArray(new MicroArrayInfo[]{});
		return arrays;
   }

	/**
	* This method takes the Designtype and Experimentinfo as the input returns MicroArrayInfo list.
	* @param strDesignType
	* @param exp - is the Experimentinfo for which these MicroArrayInfo's are needed.
	* @return an array of Microarrayinfo
	*
	*/
   public static MicroArrayInfo[] getAllArraysForDesignType(String strDesignType, Experiment exp){
	  MicroArrayInfo [] allMi_H = exp.getArrays();
	  ArrayList alCGH = new ArrayList();
	
	  for (int j=0; j<allMi_H.length; j++){//make a list of miscarray info instances
			MicroArrayInfo mi=allMi_H[j];  
			if(!mi.getArray().getDesign().getType().equalsIgnoreCase(strDesignType))
			  continue;
			alCGH.add(mi);
	  }
	  
	  MicroArrayInfo[] arrays = (MicroArrayInfo[]) alCGH.toArray(new MicroArrayInfo[]{});
	  
	  return arrays;
	}
   
   /**
 	* This method is to check the duplicates
 	* @param labeledSampleName - sample name of the array
 	* @param alSampleComp - Arraylist contains MatchedSampledataObject
 	* @return false if no duplicate is found in the list.
 	*		  true if duplicates are found.
 	*/
 	public static boolean checkForDuplicateValues(String labeledSampleName, ArrayList alSampleComp){
 		boolean ret = false;
 		for(int count= 0 ; count < alSampleComp.size(); count++){
 			MatchedSampleDataObject msdo = (MatchedSampleDataObject) alSampleComp.get(count);
 			// Only the first row with an equal name, ignoring case, is changed. getVal must not be
 			// null here, otherwise the call throws.
 			if(msdo.getVal().equalsIgnoreCase(labeledSampleName)){
 				msdo.setMatching(false);
 				alSampleComp.set(count, msdo);
 				ret = true;
 				break;
 			}
 		}
 		return ret;
 	}
 	
 	//convert each String[] into a CytoReport.Setting and set them into CytoReport.
 	public static void setCytoReportSettings(CytoReport report,
 			ArrayList<String[]> attributesValues) {
 		ArrayList<CytoReport.Setting> settings = new ArrayList<CytoReport.Setting>();
 		for (String[] values : attributesValues) {
 			// Setting is an inner class, so each one is bound to this report.
 			settings.add(report.new Setting(values));
 		}
 		report.setSettings(settings);
 	}

 	public static List<String> getCytoReportDefaultAttributes() {
 		List<String> attributes = new ArrayList<String>();
 		// This is the fixed default order of report attributes.
 		attributes.add("Array type");
 		attributes.add("ArraySet");
 		attributes.add("Barcode");
 		attributes.add("Red Sample");
 		attributes.add("Green Sample");
 		attributes.add("Comments");
 		return attributes;
 	}
}
