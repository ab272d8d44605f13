/*
 * Answers per-microarray lookups of SAF attributes, stats and parameters by display name and
 * column position. Each kind is loaded from MySQLMicroarrayDAO the first time it is needed and
 * kept in a SoftHashMap keyed by microarray id. For an incomplete microarray, the constructor
 * prefills the stats and parameter maps from its first complete microarray and sets ExtractionName
 * to the incomplete array's FE file name. get uses the column to decide whether to try the SAF map
 * first, maps the display name to a column through NameForStatsParams, and then reads either the
 * stats or the parameter map. A lookup that finds nothing, null or "." yields "".
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.persistence.MySQLMicroarrayDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.qccharttool.util.NameForStatsParams;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class StatsParamSafCache {

    private static final Logger objLogger = Logger.getLogger(StatsParamSafCache.class.getName());

	private String microArrayId = null;
	
	/**
	 * Each cache maps a microarray id to a HashMap from column name to MicroArraySampleInfo; get
	 * reloads any entry it finds missing.
	 */
	private SoftHashMap stasHashMap = new SoftHashMap();
	private SoftHashMap paramHashMap = new SoftHashMap();
	private SoftHashMap safHashMap = new SoftHashMap();
	
	/**
	 * Columns strictly between 2 and this index are treated as SAF columns by get.
	 */
	int safAttributeEndIndex = 0;
	
	StatsParamSafCache(String microArrayId, int safAttributeEndIndex){
		
		this.microArrayId = microArrayId;
		
		MicroArray microArrayByID = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(microArrayId);
		
	    // Only incomplete microarrays borrow data here; complete ones are loaded lazily by get
	    // under their own id.
	    if (microArrayByID.isComplete()==false) {
        try {
        	
          MicroArray firstCompleteMA = microArrayByID.getFirstCompleteMA();
          if (firstCompleteMA!=null){
        	  //Get All Parameters related to one of MAs
        	  HashMap<String, MicroArraySampleInfo> hashMap = (HashMap)paramHashMap.get(firstCompleteMA.getId());
        	  if (hashMap==null){
        	  MySQLMicroarrayDAO microArrayDAO = new MySQLMicroarrayDAO();
        	   hashMap = microArrayDAO.getParams(firstCompleteMA.getId());
        	   
        	   //Look for "ExtractionName" parameter and store its value in cache
        	   MicroArraySampleInfo microArraySampleInfo = hashMap.get("ExtractionName");
        	   if (microArraySampleInfo==null){
        		   microArraySampleInfo = new MicroArraySampleInfo();
        		   microArraySampleInfo.name = "ExtractionName";
        		   microArraySampleInfo.type = "text";
        		   microArraySampleInfo.isStat = false;
        		   hashMap.put("ExtractionName", microArraySampleInfo);
        	   }
        	   
        	   // ExtractionName always carries this array's own FE file name, whether it came with
        	   // the borrowed params or was created just above.
        	   microArraySampleInfo.value = microArrayByID.getFeFileName();
        	   
        	   paramHashMap.put(microArrayId, hashMap);
        	  }
        	  
        	  //Get All stats related to one of MAs
        	  hashMap = (HashMap)stasHashMap.get(firstCompleteMA.getId());
        	  if (hashMap==null){
            	  MySQLMicroarrayDAO microArrayDAO = new MySQLMicroarrayDAO();
            	   hashMap = microArrayDAO.getStats(firstCompleteMA.getId());
            	   stasHashMap.put(microArrayId, hashMap);
        	  }
          }
        } catch (CGHException e) {
        	e.printStackTrace();
          // A failure is logged at debug level and construction still completes; get then loads
          // from the database under this array's own id.
          objLogger.debug(new CGHException(1000, e));
        }          
      }
	    
	    this.safAttributeEndIndex = safAttributeEndIndex;
	    
	} 
	
	public String get(String key, int col){
		
		String result="";
		boolean isSaf = false;
		
		// Example: with safAttributeEndIndex 10, columns 3 to 9 try SAF first, while columns 0 to
		// 2 and 10 upward go straight to stats or params.
		if(col>2 && col<safAttributeEndIndex){
			isSaf = true;
		}
		
		//Get SAF value
		if (isSaf){
			HashMap<String, MicroArraySampleInfo> safMap = (HashMap)safHashMap.get(microArrayId);
	    	  
      	  // On a load failure an empty map is used for this call but not cached, so the next call
      	  // tries the database again.
      	  if (safMap==null){
	      	  
      		  try {
	         		  MySQLMicroarrayDAO microArrayDAO;
			    	  microArrayDAO = new MySQLMicroarrayDAO();
					  safMap = microArrayDAO.getSAFWithDots(microArrayId);
		    	      safHashMap.put(microArrayId, safMap);
	      	  	} catch (CGHException e) {
				  
		    	  objLogger.debug(new CGHException(1000, e));
		    	  safMap = new HashMap<String, MicroArraySampleInfo>();
				}
      	  }
      	
      	  MicroArraySampleInfo microArraySampleInfo = safMap.get(key);
			if (microArraySampleInfo!=null){
				//Get value from MicroArraySampleInfo; dot values fall through to the lookups below
		    	result = microArraySampleInfo.value;
		    	// A SAF value of null or "." is not returned. The lookup continues into stats or
		    	// params, and result holds that value until replaced.
		    	if (result!=null && !result.equalsIgnoreCase(".")){
		    		return result;
		    	}
		  	}
		}
		
    	// A display name with no entry comes back unchanged, so raw column names also work as
    	// keys.
    	String columnFromDisplayName = NameForStatsParams.getColumnFromDisplayName(key);
    	
		boolean isStat = NameForStatsParams.getIsStat(columnFromDisplayName);
		
	  	// Keys starting with "Metric_" are always read from stats, whatever the display-name table
	  	// says.
	  	if (key.startsWith("Metric_")){
      		isStat = true;
      	}
     
      	
      	//Get stats value
		if (isStat){
      	  HashMap<String, MicroArraySampleInfo> hashMap = (HashMap)stasHashMap.get(microArrayId);
      	  
      	if (hashMap==null){
      	  try {
		      	  MySQLMicroarrayDAO microArrayDAO;
			      microArrayDAO = new MySQLMicroarrayDAO();
			      hashMap = microArrayDAO.getStats(microArrayId);
		
			      stasHashMap.put(microArrayId, hashMap);
      	  } catch (CGHException e) {
					
		    	  objLogger.debug(new CGHException(1000, e));
		    	  hashMap = new HashMap<String, MicroArraySampleInfo>();
					}
      	  }
      	  
			Object cachedInfo = hashMap.get(columnFromDisplayName);
			if (cachedInfo!=null){
				MicroArraySampleInfo microArraySampleInfo = (MicroArraySampleInfo)cachedInfo;
		    	result = microArraySampleInfo.value;
			}
			
      	} else {

			HashMap<String, MicroArraySampleInfo> hashMap = (HashMap)paramHashMap.get(microArrayId);
			if (hashMap==null){
				  try {
				  MySQLMicroarrayDAO microArrayDAO;
				  microArrayDAO = new MySQLMicroarrayDAO();
				  hashMap = microArrayDAO.getParams(microArrayId);
			      paramHashMap.put(microArrayId, hashMap);
			      
				  } catch (CGHException e) {
					  objLogger.debug(new CGHException(1000, e));
					  hashMap = new HashMap<String, MicroArraySampleInfo>();
				  }
			}
			Object cachedInfo = hashMap.get(columnFromDisplayName);
			
			if (cachedInfo!=null){
				MicroArraySampleInfo microArraySampleInfo = (MicroArraySampleInfo)cachedInfo;
				
				//Change the format of date if needed
				if(columnFromDisplayName.equals("Scan_Date")) {
					String scanDate = microArraySampleInfo.value.trim();
		            if(!scanDate.equals("")) {
		                
		                try 
		                {
		                        String[] months = { 
		                                    "Jan", "Feb", "Mar", "Apr", "May", "Jun",
		                                    "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
		                            };
		                        
		                        // Expects month at 0-1, day at 3-4, year at 6-9 and time from 11.
		                        // For example, "03/15/2010 10:20:30" becomes "15-Mar-2010
		                        // 10:20:30". A shorter string or a month outside 1-12 throws; the
		                        // error is logged and result keeps its earlier value.
		                        String month = scanDate.substring(0,2);
		                        String date  = scanDate.substring(3,5);
		                        String year  = scanDate.substring(6,10);
		                        String time  = scanDate.substring(11);
		                        
		                        scanDate="";
		                                    int i=Integer.parseInt(month);
		                                    scanDate+=date+"-"+months[i-1]+"-"+year+" "+time ;
		                                result = scanDate;
		                    } catch(NumberFormatException nfe) {
		                            nfe.printStackTrace();
                                    objLogger.error(new CGHException(1000, nfe));
	                                        
		                    } catch(Throwable t) {
                                    objLogger.error(new CGHException(1000, t));
		                    }
		                
		            }
					
				} else {
		    		result = microArraySampleInfo.value;
				}
				
			}
			
			// An empty barcode parameter falls back to the barcode on the workspace's MicroArray,
			// if one exists for this id.
			if (columnFromDisplayName.equals("FeatureExtractor_Barcode") && result.equals("")){
				WorkSpace instance = WorkSpace.getInstance();
				MicroArray microArrayByID = instance.getMicroArrays().getMicroArrayByID(microArrayId);
				if (microArrayByID!=null){
					result = microArrayByID.getBarCode();
				}
			}
			
		}
		
		//Replace dot values by ""
		if (result == null || result.equalsIgnoreCase(".")){
			result = "";
		}
		return result;
	}
	
}
