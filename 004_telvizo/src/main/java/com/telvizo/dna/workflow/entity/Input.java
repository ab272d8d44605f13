/*
 * Parses one workflow input element into a name, a selected flag, an input type and lookup tables
 * for its parameters, and can rebuild parameter elements from those tables. The constructor picks
 * the type from the name attribute and calls the matching setParamValID method. That method fills
 * paramKeyElemMap (keyString to element name), paramKeyIDMap (keyString to numeric id) and
 * elemValMap (element name to value) through getKeyValueFor. setParamValuesFrom can later
 * overwrite elemValMap entries from a ParameterSet using the same keys. The static
 * addInputParamElemTo walks paramKeyElemMap, looks up each element name in elemValMap and appends
 * what getElementForKey builds.
 */
package com.telvizo.dna.workflow.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.UDFColumnMap;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.UDFMappings;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.Element;

public class Input {

	protected String name;
	protected String inputKey; 
	protected boolean selected=false;
	/**
	 * Type codes stored in inputType; the default 0 means the name matched none of the four
	 * recognised names.
	 */
	public static final int IMPORT_FE=1;
	public static final int IMPORT_UDF=2;
	public static final int IMPORTED_DATA_SELECTED=3;
	public static final int IMPORT_IMAGE=4;
	protected int inputType=0;
	
	//MicroArrays and Design keys and files
	protected String dataKey;
	protected String designKey;
	/**
	 * Data-file and design-file paths gathered from Files children; they are only created for the
	 * FE import type, so for other types they stay null unless the setters fill them.
	 */
	protected ArrayList<String> fileList;
	protected ArrayList<String> designFileList;
	
	protected Integer idFile;
	protected Integer idDesign;
	
	//Parameter key string to id and to element name
	protected HashMap<String, Integer> paramKeyIDMap=new HashMap<String, Integer>();
	protected HashMap<String, String> paramKeyElemMap=new HashMap<String, String>();
    //Parameter values by element name
	protected HashMap<String, Object> elemValMap=new HashMap<String, Object>();
    
	/**
	 * Kept so the private setParamValID methods can read its children after the constructor stores
	 * it.
	 */
	protected Element inputElem=null;
	public Input(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

 /**
  * Returns early, leaving every field at its default, when the element is null or has no name
  * attribute; then no type is set and no maps are filled.
  */
 public Input(Element inputEl)  {
	 inputElem=inputEl;
	 
	 if(inputElem==null) return;
	 
	 Attribute nameAttr, selectedAttr, keyStringAttr;
	 
	 nameAttr=inputElem.getAttribute("name");
	 selectedAttr=inputElem.getAttribute("selected");
	 keyStringAttr=inputElem.getAttribute("keyString");
	 
	 if(nameAttr==null) return;
	
	  name=nameAttr.getValue();
	  
	  selected=false;
	  if(selectedAttr!=null){
		   try{
			    // Boolean.valueOf gives true only for the text true in any case, so values such as
			    // yes or 1 leave selected false.
			    selected=Boolean.valueOf(selectedAttr.getValue()).booleanValue();
		  }catch(Exception ex){
			 
		  }
	   }
		
		
		if(keyStringAttr!=null){
			inputKey=keyStringAttr.getValue();
		}
		
		
		
		// Names are compared ignoring case, and an unrecognised name leaves inputType at 0 and
		// fills nothing. inputType is set before each call because setParamValIDForImportFE
		// branches on it.
		if(name.equalsIgnoreCase("Import FE Files")){
			  inputType=Input.IMPORT_FE;
			  setParamValIDForImportFE();
		}else if(name.equalsIgnoreCase("Import UDF Files")){
			  inputType=Input.IMPORT_UDF;
			  setParamValIDForImportUDF();
		}else if(name.equalsIgnoreCase("Select Imported Data")){
			 inputType=Input.IMPORTED_DATA_SELECTED;
			 setParamValIDForImportedDataSelect();
		}else if(name.equalsIgnoreCase("Import Image Files")){
			 inputType=Input.IMPORT_IMAGE;
			 setparamValIDForImportImage();
		}
		
		if(selected==false){
			   if(keyStringAttr==null) return ;
		}
 }
 
 private void setparamValIDForImportImage(){
	 
 }
 
 /**
  * Reads the Microarrays child. Its keyString and id go into the parameter maps, and non-blank
  * microarrayBy and genomeBuild attributes are stored trimmed. The text of each Microarray child
  * goes into a list under microarrayList, with blank names dropped and repeats removed after
  * trimming, so children a, " a ", b give [a, b]. No list is stored when there are no Microarray
  * children.
  */
 private void setParamValIDForImportedDataSelect(){
	 Element microarraysElem=inputElem.getChild("Microarrays");
	 if(microarraysElem==null) return;
	  getKeyValueFor(microarraysElem, "Microarrays");
	 String mArrBy=microarraysElem.getAttributeValue("microarrayBy");
	 if(mArrBy!=null && mArrBy.trim().length()>0){
			 this.elemValMap.put("microarrayBy", mArrBy.trim());
	  }
	  String mArrFrom=microarraysElem.getAttributeValue("genomeBuild");
	  if(mArrFrom!=null && mArrFrom.trim().length()>0){
			 this.elemValMap.put("genomeBuild", mArrFrom.trim());
	  }
	 List mArrays=microarraysElem.getChildren("Microarray");
	  
	  if(mArrays!=null && mArrays.size()>0){
		  ArrayList<String> mArrList=new ArrayList<String>();
		  for(Iterator itr=mArrays.iterator(); itr.hasNext();){
			  Element mArr=(Element)itr.next();
		      String micName=mArr.getValue();
		      if(micName!=null && micName.trim().length()>0){
		    	    if(!mArrList.contains(micName.trim()))
		    	  	 	mArrList.add(micName.trim());
		      }
		  }
		  this.elemValMap.put("microarrayList", mArrList);
	  }	 
 }
 /**
  * Reads each optional child File, Species, GenomeBuild, UDFDataType, UDFDesignType and
  * ColumnMapping. Each one present registers its keyString under its own element name, and its
  * trimmed value is stored only when non-blank. For File the value is the path attribute; for the
  * others it is the element text.
  */
 private void setParamValIDForImportUDF(){
	 Element fileElem; 
	 fileElem=inputElem.getChild("File");
	 if(fileElem!=null){
		 
		 getKeyValueFor(fileElem, "File");
		 
		 Attribute fileAttr=fileElem.getAttribute("path");
		 if(fileAttr!=null){
			 String fVal=fileAttr.getValue();
			 if(fVal!=null && fVal.trim().length()>0)
				 this.elemValMap.put("File", fVal.trim());
		 }
	 }
	 
	 Element speciesElem; 
	 speciesElem=inputElem.getChild("Species");
	 if(speciesElem!=null){ 
		 getKeyValueFor(speciesElem, "Species");
	     String specVal=speciesElem.getText();
		 if(specVal!=null && specVal.trim().length()>0)
			 this.elemValMap.put("Species", specVal.trim());
	 }
	 
	 Element genomeBuild; 
	 genomeBuild=inputElem.getChild("GenomeBuild");
	 if(genomeBuild!=null){ 
		 getKeyValueFor(genomeBuild, "GenomeBuild");
	     String bVal=genomeBuild.getText();
		 if(bVal!=null && bVal.trim().length()>0)
			 this.elemValMap.put("GenomeBuild", bVal.trim());
	 }
	 
	 
	 
	 Element udfData;
	 udfData=inputElem.getChild("UDFDataType");
	 if(udfData!=null){ 
		 getKeyValueFor(udfData, "UDFDataType");
	     String uVal=udfData.getText();
		 if(uVal!=null && uVal.trim().length()>0)
			 this.elemValMap.put("UDFDataType", uVal.trim());
	 }
	 
	 
	 Element udfDesign;
	 udfDesign=inputElem.getChild("UDFDesignType");
	 if(udfDesign!=null){ 
		 getKeyValueFor( udfDesign, "UDFDesignType");
	     String dVal=udfDesign.getText();
		 if(dVal!=null && dVal.trim().length()>0)
			 this.elemValMap.put("UDFDesignType", dVal.trim());
	 }
	 
	 Element colMapElem; 
	 colMapElem=inputElem.getChild("ColumnMapping");
	 if(colMapElem!=null){ 
		 
		 getKeyValueFor(colMapElem, "ColumnMapping");
		 
		 // Each Column with a non-blank name attribute and non-blank text becomes one entry in a
		 // name-to-text map, and a repeated name keeps the last text. The map is stored even when
		 // every column was skipped and it is empty.
		 List colList=colMapElem.getChildren("Column");
		 if(colList!=null && colList.size()>0){
			   
			 HashMap<String, String> map=new HashMap<String, String>();
			 
			 for(int i=0; i<colList.size(); i++){
				Element colElem=(Element)colList.get(i);
				
				if(colElem!=null){
					String name=colElem.getAttributeValue("name");
					if(name!=null && name.trim().length()>0){
						String val=colElem.getValue();
						if(val!=null && val.trim().length()>0){
							map.put(name.trim(), val.trim());
						}
					}
				}
				
			 }
			 this.elemValMap.put("ColumnMapping", map);
		 }
	 }
	 
 }
 
 /**
  * The element is registered in paramKeyElemMap only when it has a keyString. Its id is recorded
  * only alongside a keyString and only when it parses as an int, so an id of 7x is printed as an
  * error and left out while the key still maps to the element name. Every caller shown here
  * ignores the returned key.
  */
 private String getKeyValueFor(Element elem, String elemName){
	 Attribute keyAttr=elem.getAttribute("keyString");
	 Attribute idAttr =elem.getAttribute("id");
	 
	 String key=null, id=null;
	 if(keyAttr!=null) 
		 key=keyAttr.getValue();
	
	 if(key!=null){
		 this.paramKeyElemMap.put(key, elemName);
		 
		 if(idAttr!=null){
			 id=idAttr.getValue();
			 try{
				 int idVal=Integer.parseInt(id);
				 this.paramKeyIDMap.put(key, idVal);
			 }catch(NumberFormatException ex){
				 ex.printStackTrace();
			 }
		 } 
	 }
	 
	 
	 return key;
 }
 
 /**
  * Each Files child is classed by its type attribute. MicroArray, in any case, sets idFile and
  * dataKey; any other type sets idDesign and designKey, and a later child of the same class
  * overwrites an earlier one. The id stays -1 when it is missing or not an int.
  */
 private void setParamValIDForImportFE(){
	 // Fresh lists are made on every call, so an FE input with no Files children has empty lists
	 // rather than null.
	 fileList=new ArrayList<String>();
	 designFileList=new ArrayList<String>();
	 
	 List microsList=inputElem.getChildren("Files");
	 if(microsList!=null && microsList.size()>0){
		 for(Iterator itr=microsList.iterator(); itr.hasNext();){
			 Element elem=(Element)itr.next();
			 Attribute keyAttr, idAttr, nameAttr;
			 keyAttr=elem.getAttribute("keyString");
			 idAttr=elem.getAttribute("id");
			 String fileElemName=null;
			 if(inputType==Input.IMPORT_FE){
				 nameAttr=elem.getAttribute("type");
				  if(nameAttr!=null) fileElemName=nameAttr.getValue();
			 }
			 
			 String key=keyAttr!=null?keyAttr.getValue():null;
			 
			 int id=-1;
			 if(idAttr!=null){
				 String idString=idAttr.getValue();
				 try{
					 id=Integer.parseInt(idString);
				 }catch(NumberFormatException ex){
					 ex.printStackTrace();
				 }
			 }
			 
			 if(inputType==Input.IMPORT_FE){
				 if(fileElemName.equalsIgnoreCase("MicroArray")){
					 this.idFile=id;
					 this.dataKey=key;
				 }else{
					 this.idDesign=id;
					 this.designKey=key;
				 }
			 }else{
				  this.idFile=id;
				  this.dataKey=key;
			 }
			
			 List files=elem.getChildren("File");
			 ArrayList<String> pathList=new ArrayList<String>(); 
			 for(Iterator fitr=files.iterator(); fitr.hasNext();){
				   Element fileElem=(Element)fitr.next();
				   Attribute pathAttr=fileElem.getAttribute("path");
				   
				   if(pathAttr!=null){
					   String filePath=pathAttr.getValue().toString();
					   pathList.add(filePath);
					   // Paths go to fileList for MicroArray and to designFileList only for
					   // Design, so a child typed Other keeps its id and key but its paths are not
					   // stored.
					   if(inputType==Input.IMPORT_FE){
						   if(fileElemName.equalsIgnoreCase("MicroArray")){
							   this.fileList.add(filePath);
						   }else if(fileElemName.equalsIgnoreCase("Design")){
							   this.designFileList.add(filePath);
						   }
					   }else{
						   this.fileList.add(filePath);
					   }
				  }
			  }
		 }
	 }
 }
 	public String getName() {
		return name;
	}
	
	public String getInputKey(){
		return inputKey;
	}
	
	public boolean isSelected() {
		return selected;
	}
	public String getDataFileKey(){
		return dataKey;
	}
	public void setDataFileKey(String key){
		  this.dataKey=key;
	}
	public String getDesignFileKey(){
		return designKey;
	}
	public void setDesignFileKey(String designKey){
		  this.designKey=designKey;
	}
	public Integer getFileId(){
		return idFile;
	}
	public Integer getDesignId(){
		return idDesign;
	}
	/**
	 * These return the stored lists themselves, so changes made by a caller show up in this input.
	 */
	public ArrayList<String> getFileList(){
		return fileList;
	}
	public ArrayList<String> getDesignFileList(){
		return designFileList;
	}
	
	public void setDataFileList(ArrayList<String> fileList){
		this.fileList=fileList;
	}
	
	public void setDesignFileList(ArrayList<String> designFileList){
		 this.designFileList=designFileList;
	}
	
	/**
	 * @return the paramKeyIDMap
	 */
	public HashMap<String, Integer> getParamKeyIDMap() {
		return paramKeyIDMap;
	}

	
	/**
	 * @param paramKeyIDMap the paramKeyIDMap to set
	 */
	public void setParamKeyIDMap(HashMap<String, Integer> paramKeyIDMap) {
		this.paramKeyIDMap = paramKeyIDMap;
	}

	public HashMap<String, String> getParamKeyElemMap() {
		return paramKeyElemMap;
	}
	public void setParamKeyElemMap(HashMap<String, String> paramKeyElemMap){
		 this.paramKeyElemMap=paramKeyElemMap;
	}
	//Adds an element for each mapped parameter that has a value to the parent element
	
	public static void addInputParamElemTo(Element parentElem, 
 											   HashMap<String, String> paramKeyElemMap,
									           HashMap<String, Object> elemValMap){
		
		  
		// Nothing is added when either map is null or empty. Each key yields at most one child,
		// and a key adds nothing when its element name has no value or getElementForKey returns
		// null. Two keys mapped to the same element name add two copies, and children follow
		// HashMap iteration order, not document order.
		if(paramKeyElemMap!=null && paramKeyElemMap.size()>0){
			String elemName;
  	  	    Set keys=paramKeyElemMap.keySet();
  	  	    for(Iterator itr=keys.iterator(); itr.hasNext();){
  	  	    	    String key=(String)itr.next();
  	  	    	    
  	  	    	    Element elem=null;
					
  	  	    	    if(elemValMap!=null){
  	  	    		    elemName=paramKeyElemMap.get(key);
					    if(elemName!=null){
					       Object value=elemValMap.get(elemName); 
					       elem=getElementForKey(elemName, value);
					    }
					    
						if(elem!=null)	
							parentElem.addContent(elem);
  	  	    	    }
  	  	     }
         }
	}
	
	/**
	 * Builds the XML for one parameter from its element name, matched ignoring case, and its
	 * value. Returns null when either argument is null or the name is not one handled here.
	 */
	public static Element getElementForKey(String elemName, Object value){
		Element elem=null;
		
		WorkSpace ws=WorkSpace.getInstance();
		if(elemName!=null && value!=null){
			
			if(elemName.equalsIgnoreCase("Microarrays")){
				String val=value.toString();
				
				elem=new Element("Microarrays");
				//Note: Right now not doing anything about ID, this can be added from mapping between IDs, KeyStrings and Names
				elem.setAttribute("microarrayBy", "name");
				// CGHUtil turns the value's text into an array of microarray IDs, and each ID is
				// resolved through the workspace to its name. An empty value gives a Microarrays
				// element carrying only microarrayBy.
				if(val.length()>0){
					String[] valArr=CGHUtil.convertPipeSeperatedStringToStringArray(val);
					MicroArrays mArrs=ws.getMicroArrays();
					MicroArray mArr=null;
					for(int i=0; i<valArr.length; i++){
						 mArr=mArrs.getMicroArrayByID(valArr[i]);
						 
						 Element nameElem=new Element("Microarray");
						 // An ID that the workspace does not resolve gives null here, and it is
						 // skipped.
						 if(mArr==null) continue;
						 nameElem.setText(mArr.getName());
						 elem.addContent(nameElem);
						 //Note: Right now not doing anything about keyStrings, this can be added from mapping between IDs, KeyStrings and Names 
					}
					//Genome build is taken from the last microarray
					if(mArr!=null)
						elem.setAttribute("genomeBuild", mArr.getDesign().getGenomeBuild());
				}
				
			}else if(elemName.equalsIgnoreCase("Species")){
				elem=new Element("Species");
				elem.setText(value.toString());
			}else if(elemName.equalsIgnoreCase("GenomeBuild")){
				elem=new Element("GenomeBuild");
				elem.setText(value.toString());
			}else if(elemName.equalsIgnoreCase("UDFDataType")){
				elem=new Element("UDFDataType");
				elem.setText(value.toString());
			}else if(elemName.equalsIgnoreCase("UDFDesignType")){
				elem=new Element("UDFDesignType");
				elem.setText(value.toString());
			}else if(elemName.equalsIgnoreCase("ColumnMapping")){
				// The value is matched, ignoring case, against the values of the available UDF
				// mappings, and the first match found picks the column map. Without a match the
				// element is returned with no Column children.
				elem=new Element("ColumnMapping");
				
				String[] mappingColumns=CGHUtil.getMandatoryColumnsForUDF();
				UDFMappings mappings=UDFMappings.getInstance();
				
				HashMap avlblMappings=mappings.getAllMappingsAvailable();
				UDFColumnMap udfColMap=null;
				if(avlblMappings!=null && avlblMappings.size()>0){
					  String valueString=value.toString();
					  for(Iterator itr=avlblMappings.keySet().iterator(); itr.hasNext();){
						    String key=(String)itr.next();
						    if(((String)avlblMappings.get(key)).equalsIgnoreCase(valueString)){
						    	udfColMap=mappings.getUDFColMap(key);
						    	break;
						    }
					  }
				}
				
				if(udfColMap!=null){
					
					HashMap mappingHash=udfColMap.getHeaderMapping();
					
					// Makes one Column per mandatory UDF column, in the order CGHUtil gives. If
					// any mandatory column is missing from the header mapping, the whole method
					// returns null and the caller adds no ColumnMapping at all. An Integer is
					// written as is and an Integer array is joined with comma and space, so {2, 5,
					// 7} becomes "2, 5, 7"; any other type gives a Column with no text.
					for(int i=0; i<mappingColumns.length; i++){
						String colName=mappingColumns[i];
						Object colValue=mappingHash.get(colName);
						Element temp=new Element("Column");
						temp.setAttribute("name", colName);
						
						if(colValue==null) 
							return null;
						
						if(colValue instanceof Integer){
							temp.setText(colValue.toString());
						}else if(colValue instanceof Integer[]){
							Integer[] colArr=(Integer[])colValue;
							String val="";
							for(int ind=0; ind<colArr.length-1; ind++){
								val+=colArr[ind]+", ";
							}
							val+=colArr[colArr.length-1];
							temp.setText(val);
						}
						
						elem.addContent(temp);
					}
				}
			
			}else if(elemName.equalsIgnoreCase("File")){
				elem=new Element("File");
				elem.setAttribute("path", value.toString());
			}
		}
		
		return elem;
	}
	/**
	 * @return the elemValMap
	 */
	public HashMap<String, Object> getElemValMap() {
		return elemValMap;
	}

	

	/**
	 * @return the inputType
	 */
	public int getInputType() {
		return inputType;
	}

	/**
	 * @param inputType the inputType to set
	 */
	public void setInputType(int inputType) {
		this.inputType = inputType;
	}

	/**
	 * For each registered keyString, looks up its value in the parameter set and stores it under
	 * the mapped element name, replacing what parsing stored. Keys with no value keep their old
	 * entry. Nothing happens when the set is null or no keys were registered.
	 */
	public void setParamValuesFrom(ParameterSet paramSet){
		if(paramSet!=null && this.paramKeyElemMap!=null && paramKeyElemMap.size()>0){
			if(elemValMap==null)this.elemValMap=new HashMap<String, Object>();
			for(Iterator itr=this.paramKeyElemMap.keySet().iterator(); itr.hasNext();){
				String paramKey=(String)itr.next();
				String elem=this.paramKeyElemMap.get(paramKey);			
				String value=CGHUtil.getParamValueByKeyStringOfParamSet(paramSet, paramKey);
				if(value!=null)
				   this.elemValMap.put(elem, value);
			}
		}
		
	}	
	
	
}
