/*
 * Parses one of two default workflow XML files into a separate singleton per type. getInstance
 * accepts "CGH" or "CHIP" in any case, records that type in currentType, and on first use
 * initializes that type's key map before parsing; any other type gets null. The constructor reads
 * Data's keyString and key list, top-level Algo elements, AlgoGroup elements and Filters/Keys
 * entries, in that order. Every Algo, whether standalone or inside a group, is registered in
 * stepMap by its algo key, so getStepByKey can find both. Parse exceptions are printed, not
 * rethrown, and leave a partly filled object.
 */
package com.telvizo.dna.workflow.entity;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.xmlReader.CGHXMLReader;
import com.telvizo.dna.workflow.ValidateWorkflowKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom.Element;

public class DefaultWorkflowEntity {

	private ArrayList<AlgoGroup> algoGroupList;
	private ArrayList<Algo> algoList;
	// Key: filter type, Value: {keyString, filterIDKey, id}
	private HashMap<Integer, String[]> filterKeyList;
	private String dataKey;
	private ArrayList<String> dataKeyList;
	private Element rootelement;
	/**
	 * Both file paths come from properties with config-file fallbacks and are resolved once, when
	 * the class loads.
	 */
	private static String CGHXMLName = CGHUtil.getProperty("DEFAULT_CGH_WORKFLOW",
			"config/DefaultCGHWorkflow.xml");
	private static String CHIPXMLName = CGHUtil.getProperty("DEFAULT_CHIP_WORKFLOW",
			"config/DefaultCHIPWorkflow.xml");
	private static DefaultWorkflowEntity defaultCGHWFEntity = null;
	private static DefaultWorkflowEntity defaultCHIPWFEntity = null;
	private static boolean defaultInstanceCreationStarted = false;
	/**
	 * Set on every CGH or CHIP request, including cached ones, so it holds the most recent of
	 * those two types; other types leave it unchanged.
	 */
	private static String currentType = null;
	

	//Key: algo key of each Algo, including those inside AlgoGroups
	//Value: the Algo object
	private HashMap<String,Object>stepMap;

	public static boolean isDefaultInstaceCreationStarted() {
		return defaultInstanceCreationStarted;
	}
	public static String getCurrentType(){
		return currentType;
	}
	/**
	 * A null type throws NullPointerException. Each type's file is parsed only on that type's
	 * first request.
	 */
	public static DefaultWorkflowEntity getInstance(String type) {
		if (type.equalsIgnoreCase("CGH")) {	
			currentType = "CGH";
			if (defaultCGHWFEntity == null) {
				defaultInstanceCreationStarted = true;
				ValidateWorkflowKeys.initCGHKeyElemMap();
				defaultCGHWFEntity = new DefaultWorkflowEntity(CGHXMLName);
				defaultInstanceCreationStarted = false;
			}
			return defaultCGHWFEntity;
		} 
		else  if (type.equalsIgnoreCase("CHIP")) {	
			currentType = "CHIP";
			if (defaultCHIPWFEntity == null) {
				defaultInstanceCreationStarted = true;
				ValidateWorkflowKeys.initCHIPKeyElemMap();
				defaultCHIPWFEntity = new DefaultWorkflowEntity(CHIPXMLName);
				defaultInstanceCreationStarted = false;
			}
			return defaultCHIPWFEntity;
		} 
		else {
			return null;
		}
		
	}

	private DefaultWorkflowEntity(String fileName) {
		try {
			algoList=new ArrayList<Algo>();
			stepMap=new HashMap<String,Object>();
			algoGroupList = new ArrayList<AlgoGroup>();			
			filterKeyList=new HashMap<Integer, String[]>();
			// The collections are created before the file is read, so getters return empty
			// collections if getDomData throws.
			dataKeyList = new ArrayList<String>();
			rootelement = new CGHXMLReader().getDomData(fileName);
			Element workflow = rootelement.getChild("Workflow");
			
			if (workflow != null) {				
				Element data = workflow.getChild("Data");
				if(data!=null){
				// Stays null when Data has no keyString attribute.
				this.dataKey=data.getAttributeValue("keyString");
					Element keys = data.getChild("Keys");					
					if(keys!=null){
					    List children=keys.getChildren("key");
					    if(children!=null){
					    	for(int i=0;i<children.size();i++){
					    		// Keys without a keyString are skipped; duplicates are kept, in
					    		// file order.
					    		String keyString=((Element)children.get(i)).getAttributeValue("keyString");
					    		if(keyString!=null)
					    			dataKeyList.add(keyString);
					    	}	
					    }
					}			
				}
				Element algorithms = workflow.getChild("Algorithms");
				if (algorithms != null) {
					List children = algorithms.getChildren("Algo");
					if ((children != null) && (children.size() > 0)) {
						for (int i=0;i< children.size();i++) {
							Element element=(Element)(children.get(i));
							if(element!=null){
								Algo algo=new Algo(element);
								algoList.add(algo);
								stepMap.put(algo.getAlgoKey(), algo);
							}
						}
					}
					// AlgoGroups are read after top-level Algos. A grouped algo whose key matches
					// a top-level algo therefore replaces it in stepMap.
					children = algorithms.getChildren("AlgoGroup");
					if ((children != null) && (children.size() > 0)) {
						for (int i=0;i< children.size();i++) {
							Element element=(Element)(children.get(i));
							if(element!=null){
								AlgoGroup algoG=new AlgoGroup(element);
								algoGroupList.add(algoG);
								// This local list shadows the field. Grouped algos go only into
								// stepMap, never into the field algoList, so getAlgoByName cannot
								// find them.
								ArrayList<Algo>algoList=algoG.getAlgoList();
								if (algoList != null && algoList.size() > 0) {
									for(Algo algo:algoList) {
										
										stepMap.put(algo.getAlgoKey(), algo);							
									}
								}
							}
						}
					}
				}
				Element filters= workflow.getChild("Filters");
				if(filters!=null){
					Element filterKeys = filters.getChild("Keys");
					if (filterKeys != null) {
						List children = filterKeys.getChildren("key");
						if ((children != null) && (children.size() > 0)) {
							// Unlike the run workflow, every Filters/Keys entry is read; a later
							// entry with the same type replaces an earlier one. A non-integer type
							// is stored under the null key.
							for (int i=0;i<children.size();i++) {
								Element element = (Element)(children.get( i));
								String type = element.getAttributeValue("type");
								String keyString = element.getAttributeValue("keyString");
								String filterIdKey = element.getAttributeValue("filterIDKey");
								String id = element.getAttributeValue("id");
								if ((type != null) && (keyString != null) && (filterIdKey != null) && (id != null)) {
									Integer typeKey=null;
									try{
										typeKey= Integer.valueOf(type);
									}catch(Exception ex){
									}
									this.filterKeyList.put(typeKey, new String[] {keyString,filterIdKey,id});
								}
							}
						}
					}							
				}	
			}
		} catch (Exception ex) {
			// Only printed; whatever was filled before the failure stays.
			ex.printStackTrace();
		}

	}

	public ArrayList<AlgoGroup> getAlgoGroupList() {
		return algoGroupList;
	}

	/**
	 * Returns the first group in file order with a matching name, or null.
	 */
	public AlgoGroup getAlgoGroupByName(String name) {
		AlgoGroup algoGroup = null;
		int size = algoGroupList.size();
		for (int i = 0; i < size; i++) {
			algoGroup = algoGroupList.get(i);
			if (algoGroup.getName().equals(name))
				return algoGroup;
		}
		return null;
	}

	/**
	 * Searches only top-level Algo elements, in file order.
	 */
	public Algo getAlgoByName(String name) {
		Algo algo = null;
		int size = algoList.size();
		for (int i = 0; i < size; i++) {
			algo = algoList.get(i);
			if (algo.getName().equals(name))
				return algo;
		}
		return null;
	}	
		
	public ArrayList<Algo> getAlgoList() {
		return algoList;
	}

	public HashMap<Integer, String[]> getFilterKeyList() {
		return filterKeyList;
	}
		
	public String getDataKey(){
		return this.dataKey;
	}
	 public ArrayList<String> getDataKeyList(){
		 return dataKeyList;
	}
	/**
	 * @param key: algo key defined in the workflow file
	 * @return if exists return the Algo object registered under the key, else return null;
	 */
	public Object getStepByKey(String key){
		if(stepMap!=null){
			return stepMap.get(key);
		}
		else{
			return null;
		}
	}

}
