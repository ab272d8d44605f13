/*
 * Describes one algorithm: a name, a selected flag, an optional key string, a list of key strings
 * and a list of parameters. It is built either from plain values or from an XML element. In the
 * XML form, the name, selected and keyString attributes and the Keys and Parameters/Parameter
 * children fill the fields. Parameters can be added later and found by name.
 */
package com.telvizo.dna.workflow.entity;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class Algo {
	
	private String name;
	private boolean selected=false;
	private ArrayList<String> keyList;
	private ArrayList<AlgoParameter> paramList;
	private String algoKey;

	public Algo(String name) {
		this(name, false, null);
	}

	public Algo(String name, boolean selected) {		
		this(name, selected, null);
	}

	public Algo(String name, String algoKey) {		
		this(name, false, algoKey);
	}

	/**
	 * All value constructors end here, so these always start with empty key and parameter lists,
	 * unlike the element constructor.
	 */
	public Algo(String name, boolean selected, String algoKey) {
		this.name = name;
		this.selected = selected;
		this.algoKey = algoKey;
		this.keyList = new ArrayList<String>();
		this.paramList = new ArrayList<AlgoParameter>();		 
	}

	/**
	 * Without a name attribute the constructor stops early, leaving name, keyList and paramList
	 * null; addParameter then creates paramList.
	 */
	public Algo(Element algoElement){
		if (algoElement != null) {
			Attribute algoname = algoElement.getAttribute("name");
			Attribute algoselected = algoElement.getAttribute("selected");
			Attribute algokey = algoElement.getAttribute("keyString");

			if (algoname == null)
				return;

			// selected stays false unless the attribute holds "true" in any letter case;
			// Boolean.parseBoolean turns every other value into false.
			this.selected = false;
			this.name = algoname.getValue();
			if (algoselected != null) {
				try {
					this.selected = Boolean.parseBoolean(algoselected
							.getValue());
				} catch (Exception e) {
				}
			}

			if (algokey != null) {
				this.algoKey = algokey.getValue();
			}

			// Get keys for the algo
			List algokeys = algoElement.getChildren("Keys");
			// keyList is created only when at least one Keys child exists, so with none it stays
			// null.
			if (algokeys != null && algokeys.size() > 0) {
				this.keyList = new ArrayList<String>();
				for (int i = 0; i < algokeys.size(); i++) {
					Element key = (Element) algokeys.get(i);
					if (key != null) {
						Attribute keyname = key.getAttribute("keyString");
						// Keys children without a keyString attribute are skipped rather than
						// added as null.
						if (keyname != null) {
							this.keyList.add(keyname.getValue());
						}
					}
				}
			}

			// Get parameters for the algo
			Element algoPamameters = algoElement
					.getChild("Parameters");
			// Without a Parameters child paramList stays null; getAlgoParamByName checks for that,
			// and addParameter creates it.
			if (algoPamameters != null) {
				List parameters = algoPamameters
						.getChildren("Parameter");
				this.paramList = new ArrayList<AlgoParameter>();
				for (int j = 0; j < parameters.size(); j++) {
					Element algoParam = (Element) parameters.get(j);
					if (algoParam != null) {
						// Each Parameter child is turned into an AlgoParameter from its own
						// element, and the list keeps document order.
						this.paramList.add(new AlgoParameter(algoParam));
					}
				}
			}
		}
	}

	public String getAlgoKey() {
		return algoKey;
	}

	public ArrayList<String> getKeyList() {
		return keyList;
	}

	public String getName() {
		return name;
	}

	public ArrayList<AlgoParameter> getParamList() {
		return paramList;
	}

	public boolean isSelected() {
		return selected;
	}

	public void addParameter(AlgoParameter param){
		if (this.paramList == null)
			this.paramList = new ArrayList<AlgoParameter>();
		this.paramList.add(param);
	}

	/**
	 * Returns the first parameter whose name matches. It returns null when there is no list, the
	 * list is empty or nothing matches.
	 */
	public AlgoParameter getAlgoParamByName(String name) {
		AlgoParameter param =null;
		if (this.paramList != null && this.paramList.size() > 0) {
			int size = this.paramList.size();			
			for (int i = 0; i < size; i++) {
				param = this.paramList.get(i);
				if (param.getName().equals(name))
					return param;
			}			
		}
		return null;
	}

}
