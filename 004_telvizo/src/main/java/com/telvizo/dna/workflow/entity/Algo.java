package com.telvizo.dna.workflow.entity;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/** 
* Algo is an entity class for holding the information about the 
* each Algo section of a workflow. Each algo may have the sub-units
* List of Algo Parameter. A boolean selected defines whether a Algo
* has been selected or not. 
*/ 
public class Algo {

	/** attribute for holding the name value of the algo				 	*/
	private String name;
	
	/** attribute for holding the unique key of the algo               		*/
	private String algoKey;
	
	/** attribute for holding the status information of the algo			*/
	private boolean selected = false;
	
	/** List for holding the key strings of the algo					*/
	private ArrayList<String> keyList;
	
	/** List for holding the algo specific parameter information 			*/
	private ArrayList<AlgoParameter> paramList;
	
	/**
	 * Constructor stub which calls the main constructor of the class
	 * with null as the string value for algo key.                      
	 * @param a string for name of the algo                         
	 */	
	public Algo(String nm) {
		// keyList and paramList are always created here, so addParameter is safe on objects built
		// this way.
		this(nm, false, null);
	}
		
	/**
	 * Constructor stub which calls the main constructor of the class
	 * with null as the string value for algo key and the boolean
	 * with the passed value.                      
	 * @param a string for name of the algo                         
	 * @param a boolean for selection value of the algo
	 */	
	public Algo(String nm, boolean s) {
		this(nm, s, null);
	}
	
	/**
	 * Constructor stub which calls the main constructor of the class
	 * with false value for boolean selection.                      
	 * @param a string for name of the algo                         
	 * @param a string for algo key
	 */	
	public Algo(String nm, String akey) {
		this(nm, false, akey);
	}

	/**
	 * The main constructor for this class which assigns the inputs
	 * to the attributes and creates new objects of lists.                      
	 * @param a string for name of the algo                         
	 * @param a boolean for selected value
	 * @param a string for algo key
	 */	
	public Algo(String nm, boolean s, String akey) {
		name = nm;
		selected = s;
		algoKey = akey;
		keyList = new ArrayList<String>();
		paramList = new ArrayList<AlgoParameter>();
	}

	/**
	 * Constructor for this class based upon the element parsed from
	 * the input XML file. Picks up the information from the XML 
	 * element and calls the functions of AlgoParameter class
	 * to create and initialize parameter list for this algo. 
	 * @param element object                
	 */	
	public Algo(Element e) {

		if (e != null) {
			Attribute namea = e.getAttribute("name");
			Attribute selecteda = e.getAttribute("selected");
			Attribute algoKeya = e.getAttribute("keyString");

			// With no name attribute the object is left with null name and null lists.
			if (namea == null)
				return;

			selected = false;

			name = namea.getValue();

			if (selecteda != null) {
				try {
					// Boolean.valueOf never throws; any value other than "true" gives false.
					selected = Boolean.valueOf(selecteda.getValue());
				} catch (Exception ex) {
				}
			}

			if (algoKeya != null)
				algoKey = algoKeya.getValue();

			List keysList = e.getChildren("Keys");
			// keyList stays null when there are no Keys children, unlike the String constructors,
			// which always create it.
			if (keysList != null && keysList.size() > 0) {
				keyList = new ArrayList<String>();
				for (int i = 0; i < keysList.size(); ++i) {
					Element keys = (Element) keysList.get(i);
					if (keys == null) continue;
					Attribute keyStringAttr = keys.getAttribute("keyString");
					if (keyStringAttr != null) keyList.add(keyStringAttr.getValue());
				}
			}

			Element parameters = e.getChild("Parameters");
			if (parameters != null) {
				List paramListElements = parameters.getChildren("Parameter");
				// paramList stays null when there is no Parameters child, and addParameter
				// creates it on first use.
				paramList = new ArrayList<AlgoParameter>();
				for (int i = 0; i < paramListElements.size(); ++i) {
					Element pe = (Element) paramListElements.get(i);
					// Each Parameter element is parsed with the non-GE constructor, so overwrite
					// keys are not read for algos built from XML.
					if (pe == null) continue;
					paramList.add(new AlgoParameter(pe));
				}
			}
		}
	}

	/**
	 * Accessor function for algo key  
	 */	
	public String getAlgoKey() {
		return algoKey;
	}

	/**
	 * Accessor function for keylist   
	 */	
	public ArrayList<String> getKeyList() {
		return keyList;
	}

	/**
	 * Accessor function for name       
	 */	
	public String getName() {
		return name;
	}

	/**
	 * Accessor function for paramlist 
	 */	
	public ArrayList<AlgoParameter> getParamList() {
		return paramList;
	}

	/**
	 * Accessor function for selection information  
	 */	
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Adds a parameter to this algo.  
	 */	
	public void addParameter(AlgoParameter ap) {
		if (paramList == null)
			paramList = new ArrayList<AlgoParameter>();
		paramList.add(ap);
	}

	/**
	 * Returns the parameter with the given name, or null if there is none.  
	 */	
	public AlgoParameter getAlgoParamByName(String n) {
		if (paramList != null && paramList.size() > 0) {
			int size = paramList.size();
			for (int i = 0; i < size; ++i) {
				AlgoParameter ap = paramList.get(i);
				// Matching is case-sensitive, unlike AlgoGroup.getAlgoByName. A parameter with a
				// null name throws NullPointerException.
				if (ap.getName().equals(n)) 
					return ap;
			}
		}
		return null;
	}
}
