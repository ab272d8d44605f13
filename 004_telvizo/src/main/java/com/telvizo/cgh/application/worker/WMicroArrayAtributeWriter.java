/*
 * Writes microarray and design descriptions, or imported per-file array attributes, to Java
 * property files next to a serialized file whose name comes from SerializationUtil. The first file
 * name is built from a workspace value, and two sibling names are made from it by swapping the
 * "microArrayAttribs" token. If either of two workspace flags reads "true", one entry is written
 * per array and then one per design of the selected experiment. Otherwise, if a third flag reads
 * "true", attribute maps stored in the workspace are flattened into one entry per array file. IO
 * failures are only printed, so the method still returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Worker to write array and design parameters and attributes to property files.
 *
 */
public class WMicroArrayAtributeWriter extends Worker	{


    
    static Logger  objLogger	= Logger.getLogger(WMicroArrayAtributeWriter.class.getName());
   
    

    /**
       do the job assigned to this worker
     */

    public boolean doJob()
    {
    	objLogger.debug(CGHUtil.getDebugMsg(1130,"doJob"));
    	
    	try {
    		WorkSpace objWorkSpace = WorkSpace.getInstance();
    		//Write microarray parameters and attributes in workspace
    		String strPropertyFile= SerializationUtil.getBinaryFileName(10, (String)objWorkSpace.get(30152), "microArrayAttribs");
    		
    			// String.replaceAll swaps every occurrence of the token in the full path,
    			// including any directory segment that contains it, and not only the file name
    			// part.
    			String strHelpPropertyFile = strPropertyFile.replaceAll("microArrayAttribs", "designFileAttributes");     //Property file to save tha design help mappings
    			String strAttributeFile = strPropertyFile.replaceAll("microArrayAttribs" , "attributes");       //Property file from getting array attributes.
    			
    			// Both branches share this one Properties object, but only one branch runs per
    			// call, so each stored file holds only that branch's entries.
    			Properties          objProperties         = new Properties();
    			// Each flag is tested through toString().equalsIgnoreCase("true"), so a Boolean or
    			// a String "TRUE" both count, and a null flag counts as not set.
    			Object            booFlag               = objWorkSpace.get(30049);
    			Object            booFlag1              = objWorkSpace.get(30124);
    			objLogger.debug("set fused falg to " +booFlag);

    			if((booFlag!=null)&& (booFlag.toString().equalsIgnoreCase("true") ) || ((booFlag1!= null) && (booFlag1.toString().equalsIgnoreCase("true")))){
    				//Fused option is selected in this case.
    				String[] arrArrayIDS = objWorkSpace.getSelectedExperiment().getArrayIds();
    				MicroArray objMicroArray = null;
    				
    				for(int iCount = 0 ; iCount < arrArrayIDS.length ; iCount++)
    				{
    					// The looked-up array only supplies a name; all arrays sharing that name
    					// (a multipack) are then written. If two selected ids share a name, the
    					// same entries are put twice and the later put overwrites with an
    					// identical value.
    					objMicroArray = objWorkSpace.getMicroArrays().getMicroArrayByID(arrArrayIDS[iCount]);
    					//If this is multipack number of array objects with same name are to be written
    					objLogger.debug("write array param and attributs "+ objMicroArray.getName());
    					MicroArray[]  arrMicroArray = objWorkSpace.getMicroArrays().getAllMicroArraysWithThisName(objMicroArray.getName());
    					//for each array object write the array information
    					for ( int iCounter = 0 ; iCounter < arrMicroArray.length ; iCounter++)
    					{
    						objMicroArray = arrMicroArray[iCounter];
    						String strTemp = "";
    						boolean isWrapper = false;
    						if(objMicroArray instanceof MicroArrayWrapper){
    							isWrapper = true;
    						}
    						// The value is eight comma-separated core fields, then a colon, then
    						// attribute fields; for example
    						// "true,A1,BC9,true,red,D1,2,txt:pos,human,BC9,false,null". Null
    						// values are concatenated as the text "null".
    						strTemp += isWrapper +",";
    						strTemp += objMicroArray.getName() +",";
    						strTemp += objMicroArray.getBarCode()+",";
    						strTemp += objMicroArray.isComplete() +",";
    						strTemp += objMicroArray.getDisplayColor()+",";
    						strTemp += objMicroArray.getDesignIdentifier() +",";
    						strTemp += objMicroArray.getCghVersion() +",";
    						strTemp += objMicroArray.getFileFormat();    
    						strTemp += ":";
    						//Polarity Model System Barcode    isMultipack
    						strTemp += objMicroArray.getAttribute("Polarity")+",";
    						strTemp += objMicroArray.getAttribute("Model System")+",";
    						strTemp += objMicroArray.getAttribute("Barcode")+",";
    						strTemp += objMicroArray.getAttribute("isMultiPack")+",";
    						strTemp += objMicroArray.getAttribute("ManualQCFlag") ;
    						// The genotype reference name is appended only for MicroArrayWrapper
    						// instances with a non-null name, and the contributing-array string
    						// only for fused arrays, so the part after the colon has five to seven
    						// fields.
    						if(isWrapper){
    						   String str = objMicroArray.getGenotypeReferenceName();
    						   if(str != null){
    							   strTemp +=","+ str;
    						   }
    						}
    						if((objMicroArray.isFused()) && (objMicroArray.getContributingArrayString()!=null))  
    						{
    							strTemp +=","+ objMicroArray.getContributingArrayString();
    						}
    						// Properties is a Hashtable, so a null id or a null value would throw
    						// a NullPointerException here.
    						objProperties.put( objMicroArray.getId(),strTemp );
    					}
    				}
    				// "Temporary" becomes the header comment line of the stored file.
    				objProperties.store(new BufferedOutputStream ( new FileOutputStream(strPropertyFile) ), "Temporary");
 
                    
                    // This repeats the enclosing branch's test, so design entries are written
                    // whenever array entries are.
                    if(((booFlag!=null)&& (booFlag.toString().equalsIgnoreCase("true") )) || ((booFlag1!= null) && (booFlag1.toString().equalsIgnoreCase("true")))){
                    //Now design help mapping

    				String[] arrDesignIDS = objWorkSpace.getSelectedExperiment().getDesignIds();
    				Design objDesign = null;
    				Properties objDesignProperties = new Properties();
    				for(int iCount = 0 ; iCount < arrDesignIDS.length ; iCount++)
    				{
    					objDesign = objWorkSpace.getDesigns().getDesignById(arrDesignIDS[iCount]);
    					objLogger.debug("write design param and attributs "+objDesign.getName());

    					String strTemp = "";
                        boolean isWrapper = false;
                        if(objDesign instanceof DesignWrapper){
                        	isWrapper = true;
                        }
                        // The design value is seven core fields, a colon, then the "species"
                        // attribute; for example "false,D1,D1,2,type,true,build:human".
                        strTemp += isWrapper + ",";
	                    strTemp += objDesign.getName() +",";
                        strTemp += objDesign.getId() +",";
                        strTemp += objDesign.getCghVersion() + ",";
                        strTemp += objDesign.getType() +",";
                        strTemp += objDesign.isFused() +",";
                        strTemp += objDesign.getGenomeBuild();
                        strTemp += ":";
                        strTemp += objDesign.getAttribute("species");
                        // Design entries go into a separate Properties object, so they never mix
                        // with array entries in the array file.
                        objDesignProperties.put( objDesign.getId(),strTemp );
    					
    				}
                    objDesignProperties.store(new BufferedOutputStream ( new FileOutputStream(strHelpPropertyFile) ), "Temporary");
    				}
    			}else{
    				//Fused option is not selected.
    				booFlag =objWorkSpace.get(30002);
    				if((booFlag!=null)&& (booFlag.toString().equalsIgnoreCase("true") ))
    				{
    					objLogger.debug("write array param and attributs: IMPORT_DATA_FILES_FLAG");
    					
    					// The map is cast without a type check: array file name to a HashMap of
    					// attribute name to String value.
    					HashMap arrArrayHashMap = (HashMap)objWorkSpace.get(30270);
    					if((arrArrayHashMap!= null)&&(arrArrayHashMap.size() >0))
    					{
    						//array information available write the array information
    			
    						objLogger.debug("writing array param and attributs:");
    						for (Iterator iter1 = arrArrayHashMap.keySet().iterator(); iter1.hasNext();) {
    							String strArrayFIleName = (String) iter1.next();
    							HashMap arrHPattribute = (HashMap)arrArrayHashMap.get(strArrayFIleName);
    							Set  arrtriSet = arrHPattribute.keySet();
    							String strPropValue = "";
    							for (Iterator iter2 = arrtriSet.iterator(); iter2.hasNext();)
    							{
    								String strName = (String) iter2.next();
    								String strElemAttribValue = (String) arrHPattribute.get(strName);
    								// Each pair is appended as "name,value|". For example,
    								// {Polarity=1, Barcode=X} builds "Polarity,1|Barcode,X|", and
    								// the trailing "|" is cut before storing. The pair order
    								// follows HashMap iteration and is not fixed.
    								strPropValue += strName + "," + strElemAttribValue + "|";
    							}
    							//Write to property file here..
    							if(strPropValue.length () > 0)
    								objProperties.put( strArrayFIleName,strPropValue.substring(0, (strPropValue.length() -1)) );
    						}
    						// The attribute file is written only when the map has at least one
    						// entry. A file whose attribute map is empty gets no key.
    						objProperties.store(new BufferedOutputStream ( new FileOutputStream(strAttributeFile) ), "Temporary Attribute File");													
    					}
    				}
    			}
    	}
    	catch (FileNotFoundException e) {
			// The stack trace is printed and execution falls through to the unconditional return
			// true.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}    	
        return true;
    }

}
