/*
 * Holds one workflow input read from a JDOM element. Its name, matched without regard to case,
 * decides the input type and which private reader runs. That reader fills the data and design file
 * lists, ids and keys, or puts values into elemValMap. paramKeyElemMap maps parameter keys to
 * element names. setParamValuesFrom fills elemValMap by element name from a ParameterSet, and the
 * static addInputParamElemTo turns such values back into child elements through getElementForKey.
 * The key-to-name map must therefore be set before either of those calls produces anything.
 */
package com.telvizo.dna.workflow.entity;

import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class Input {
	protected String name;
	protected String inputKey;
	protected boolean selected = false;
	//Input types
	public static final	int IMPORT_FE=1;
	public static final int IMPORT_UDF=2;
	public static final int IMPORTED_DATA_SELECTED=3;
	public static final int IMPORT_IMAGE=4;
	
	/**
	 * Stays 0 when the name matches none of the four type names.
	 */
	protected int inputType=0;
	protected String dataKey;
	protected String designKey;
	protected ArrayList<String> fileList;
	protected ArrayList<String> designFileList;

	protected Integer idFile;
	protected Integer idDesign;
	
	protected HashMap<String, Integer> paramKeyIDMap = new HashMap<String, Integer>();
	/**
	 * Maps a parameter key to the element name that is used as the key into elemValMap.
	 */
	protected HashMap<String, String> paramKeyElemMap = new HashMap<String, String>();
	/**
	 * Holds "microarrayBy", "genomeBuild" and "File" as trimmed Strings and "microarrayList" as an
	 * ArrayList of Strings; setParamValuesFrom adds further Strings under element names.
	 */
	protected HashMap<String, Object> elemValMap = new HashMap<String, Object>();
	protected Element inputElem = null;
	
	public Input(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}
	
	public Input(Element elem) {
		// Stored before the null check because the private readers read children from this field
		// rather than from a parameter.
		inputElem = elem;
		if(elem == null)
			return;
		
		Attribute nameAttr = elem.getAttribute("name");
		Attribute selectAttr = elem.getAttribute("selected");
		Attribute keyAttr = elem.getAttribute("keyString");
		
		if(nameAttr == null)
			return;
		
		name = nameAttr.getValue();
		
		selected = false;
		if(selectAttr != null) {
			try {
				selected = Boolean.valueOf(selectAttr.getValue());
			}
			catch(Exception e) {}
		}
		
		if(keyAttr != null)
			inputKey = keyAttr.getValue();
		//set the input type from the name and read its elements
		if (name.equalsIgnoreCase("Import FE Files")){
			// The type is assigned before the reader is called because setParamValIDForImportFE
			// branches on inputType.
			inputType=IMPORT_FE;
			this.setParamValIDForImportFE();
		}else if (name.equalsIgnoreCase("Import UDF Files")){
			inputType=IMPORT_UDF;
			this.setParamValIDForImportUDF();
		}else if (name.equalsIgnoreCase("Select Imported Data")){
			inputType=IMPORTED_DATA_SELECTED;
			this.setParamValIDForImportedDataSelect();//when input type is imported data.
		}else if (name.equalsIgnoreCase("Import Image Files")){
			inputType=IMPORT_IMAGE;
			this.setparamValIDForImportImage();		}
		if(!selected && keyAttr == null)
			return;
		
	}
	private void setparamValIDForImportImage() {
		
	}
	//sets the paramValID
	private void setParamValIDForImportedDataSelect() {
		Element microArraysElem = inputElem.getChild("Microarrays");
		// Without a Microarrays child nothing is added to elemValMap.
		if(microArraysElem != null){
			String microarrayBy = microArraysElem.getAttributeValue("microarrayBy");
			if(microarrayBy != null && microarrayBy.trim().length() > 0)
				elemValMap.put("microarrayBy", microarrayBy.trim());
			
			String genomeBuild = microArraysElem.getAttributeValue("genomeBuild");
			if(genomeBuild != null && genomeBuild.trim().length() > 0)
				elemValMap.put("genomeBuild", genomeBuild.trim());
			
			List<Element> microArrayElems =microArraysElem.getChildren("Microarray");
			// The list is stored only when at least one Microarray child exists; it may still be
			// empty if every entry is blank.
			if(microArrayElems != null && microArrayElems.size() > 0) {
				ArrayList<String> fileList = new ArrayList<String>();
				for(Element microArrayElem:microArrayElems){
					String microArray = microArrayElem.getValue();
					// Values are trimmed before the duplicate check, so "a.fe" and " a.fe " give
					// one entry.
					if(microArray!= null && microArray.trim().length() > 0 && !fileList.contains(microArray.trim())){
						fileList.add(microArray.trim());
					}
				}
				elemValMap.put("microarrayList", fileList);
			}
		}
		
	}
    //sets the the paramValID for Import UDF input.
	private void setParamValIDForImportUDF() {
		// Only the first File child is read, and a blank path adds nothing.
		Element fileElem = inputElem.getChild("File");
		if(fileElem != null) {
			Attribute pathAttr = fileElem.getAttribute("path");
			if(pathAttr != null) {
				String filePath = pathAttr.getValue();
				if(filePath != null && filePath.trim().length() > 0){
					elemValMap.put("File", filePath.trim());
				}
			}
				
		}
	}
	//sets the paramValID FOR import FE.
	private void setParamValIDForImportFE() {
		// Both lists are replaced with new empty lists on each call, so for this type they are
		// never null, even without Files children.
		fileList = new ArrayList<String>();
		designFileList = new ArrayList<String>();
		List<Element> fileElems = inputElem.getChildren("Files");
		if(fileElems != null && fileElems.size() > 0) {
			
			// Each Files element of type "MicroArray" sets idFile and dataKey, and any other type
			// sets idDesign and designKey; later elements of the same kind replace earlier ones.
			for(Element elem:fileElems){
				
				Attribute keyAttr = elem.getAttribute("keyString");
				Attribute idAttr = elem.getAttribute("id");
				String type=null;
				if (inputType==IMPORT_FE ){
					Attribute typeAttr= elem.getAttribute("type");
					if(typeAttr!=null)
						type=typeAttr.getValue();
				}
				
				
				String key = null;
				if(keyAttr != null)
					key = keyAttr.getValue();
	
				//Get id attribute
				int id = -1;
				if(idAttr != null) {
					String idValue = idAttr.getValue();
					try {
						id = Integer.parseInt(idValue);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				
				if (inputType==IMPORT_FE ){
				if (type.equalsIgnoreCase("MicroArray")){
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
				
				List<Element> childElem = elem.getChildren("File");
				List<String> fLst=new ArrayList<String>();
				for (Element fileE:childElem){
					Attribute path = fileE.getAttribute("path");
					if(path != null) {
						String rawdataPath=path.getValue().toString();
						fLst.add(rawdataPath);
						//separate microarray files from design files
						if (inputType==IMPORT_FE ){
								if (type.equalsIgnoreCase("MicroArray")){
									fileList.add(rawdataPath);
								} else if (type.equalsIgnoreCase("Design")){
									designFileList.add(rawdataPath);
								}
								
						}else{
							fileList.add(rawdataPath);
							
						}
						
					}
				
				}
			}	
		}	
		
	}
	public String getName() {
		return name;
	}
	public String getInputKey() {
		return inputKey;
	}	
	public boolean isSelected() {
		return selected;
	}
	
	public String getDataFileKey() {
		return dataKey;
	}
	
	public void setDataFileKey(String dataKey) {
		this.dataKey = dataKey;
	}
	
	public String getDesignFileKey() {
		return designKey;
	}
	
	public void setDesignFileKey(String designKey) {
		this.designKey = designKey;
	}
	public Integer getFileId() {
		return idFile;
	}

	public Integer getDesignId() {
		return idDesign;
	}
	public ArrayList<String> getFileList() {
		return fileList;
	}
	public ArrayList<String> getDesignFileList() {
		return designFileList;
	}
	public void setDataFileList(ArrayList<String> fileList) {
		this.fileList = fileList;
	}
	
	public void setDesignFileList(ArrayList<String> designFileList) {
		this.designFileList = designFileList;
	}
	
	public HashMap<String, Integer> getParamKeyIDMap() {
		return paramKeyIDMap;
	}
	
	public void setParamKeyIDMap(HashMap<String, Integer> paramKeyIDMap) {
		this.paramKeyIDMap = paramKeyIDMap;
	}
	public HashMap<String, String> getParamKeyElemMap() {
		return this.paramKeyElemMap;
	}
	
	public void setParamKeyElemMap(HashMap<String, String> paramKeyElemMap){
		this.paramKeyElemMap = paramKeyElemMap;
	}
	
	/**
	 * For each parameter key, the element name is looked up, then its value in elemValMap, and the
	 * resulting element is appended to elem. Keys without an element name, or names with no value
	 * or no matching builder, add nothing. A null elemValMap adds nothing.
	 */
	public static void addInputParamElemTo(Element elem, HashMap<String, String> paramKeyElemMap,
			HashMap<String, Object> elemValMap) {
		if(paramKeyElemMap != null && paramKeyElemMap.size() > 0) {
			Set<String> keySet = paramKeyElemMap.keySet();
			Iterator<String> keyItr = keySet.iterator();
			while(keyItr.hasNext()) {
				String paramKey = keyItr.next();
				if(elemValMap != null) {
					String elemKey = paramKeyElemMap.get(paramKey);
					if(elemKey != null) {
						
						Object val = elemValMap.get(elemKey);
						Element keyElem = getElementForKey(elemKey, val);
						if(keyElem != null)
							elem.addContent(keyElem);
					}
				}
			}
		}
	}
	/**
	 * Only the keys "Microarrays" and "File" (ignoring case) produce an element, and only when the
	 * value is non-null. A Microarrays element carries just the attribute microarrayBy="name",
	 * while a File element's path is the value's toString().
	 */
	public static Element getElementForKey(String key, Object val) {
		//check for the current key and get the appropriate element.
		Element returnElem=null;
		if (key!=null && val!=null){
			if (key.equalsIgnoreCase("Microarrays")){
				String name=val.toString();
				returnElem=new  Element("Microarrays");
				returnElem.setAttribute("microarrayBy", "name");
				if(name.length()>0){
				}
	
				
			}else if(key.equalsIgnoreCase("File")){
				returnElem=new Element("File");
				returnElem.setAttribute("path", val.toString());
			}
		}
		return returnElem;
	}
	public HashMap<String, Object> getElemValMap() {
		return elemValMap;
	}
	public int getInputType() {
		return inputType;
	}
	public void setInputType(int inputType) {
		this.inputType = inputType;
	}
	/**
	 * Each mapped key's value string is fetched from the ParameterSet and stored under its element
	 * name. A null result leaves any earlier entry untouched. Example: with the map {"k1" ->
	 * "File"} and k1 set to "/data/x.txt", elemValMap gains "File" -> "/data/x.txt", which
	 * addInputParamElemTo then emits as <File path="/data/x.txt"/>.
	 */
	public void setParamValuesFrom(ParameterSet paramSet) {
		if(paramSet != null && paramKeyElemMap != null && paramKeyElemMap.size() > 0) {
			if(elemValMap == null)
				elemValMap = new HashMap<String, Object>();
			Set<String> paramKeySet = paramKeyElemMap.keySet();
			Iterator<String> keyItr = paramKeySet.iterator();
			while(keyItr.hasNext()) {
				String paramKey = keyItr.next();
				String elemName = paramKeyElemMap.get(paramKey);
				String valStr = CGHUtil.getParamValueByKeyStringOfParamSet(paramSet, paramKey);
				if(valStr != null)
					elemValMap.put(elemName, valStr);
			}
		}
	}
	
	

}
