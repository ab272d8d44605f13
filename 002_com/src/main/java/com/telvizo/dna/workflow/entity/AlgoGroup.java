package com.telvizo.dna.workflow.entity;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Workflow group of algorithms read from XML; its selected flag sums up the selections of its own
 * algos and nested groups.
 */
public class AlgoGroup {
	private String name;
	private boolean multiSelect;
	/**
	 * Starts as ALGONOTSELECTED and is set by setSelection only when built from an XML element.
	 */
	private int selected = 1; // 0-- algo in the group is selected , 1-- algo in the group is not selected ; 2-- wrong group selection
	
	private ArrayList<Algo> algoList;
	private ArrayList<AlgoGroup> algoGroupList;
	private ArrayList<String> keyList;
	
	public static int ALGOSELECTED = 0; 
	public static int ALGONOTSELECTED = 1;
	public static int WRONGSELECTION = 2;
	
	public AlgoGroup(String name) {
		this(name, false);
	}
	
	public AlgoGroup(String name, boolean multiSelect) {
		this.name = name;
		this.multiSelect = multiSelect;
		algoList = new ArrayList<Algo>();
		keyList = new ArrayList<String>();
	}

	/**
	 * Returns early on a null element or one with no name attribute, which leaves every field
	 * null; setSelection is then never run and selected stays 1.
	 */
	public AlgoGroup(Element elem) {
		if(elem == null)
			return;
		
		Attribute nameAttr = elem.getAttribute("name");
		Attribute multiSelectAttr = elem.getAttribute("multiSelect");
		
		if(nameAttr == null)
			return;
		
		multiSelect = false;
		name = nameAttr.getValue();
		
		if(multiSelectAttr != null) {
			try {
				multiSelect = Boolean.valueOf(multiSelectAttr.getValue());
			}
			catch(Exception e) {}
		}
		
		// algoList, keyList and algoGroupList are created only when matching child elements exist,
		// so any of them may be null after this constructor.
		List<Element> keyElemList = elem.getChildren("Keys");
		if(keyElemList != null && keyElemList.size() > 0) {
			keyList = new ArrayList<String>();
			//Get the keyString attribute of each
			for(int i=0; i<keyElemList.size(); i++) {
				Element keyElem = keyElemList.get(i);
				if(keyElem == null)
					continue;
				
				Attribute keyStingAttr = keyElem.getAttribute("keyString");
				if(keyStingAttr == null)
					continue;
				
				keyList.add(keyStingAttr.getValue());
			}
		}
		
		List<Element> algoElemList = elem.getChildren("Algo");
		if(algoElemList != null && algoElemList.size() > 0) {
			algoList = new ArrayList<Algo>(); 
			for(int i=0; i<algoElemList.size(); i++) {
				Element algoElem = algoElemList.get(i);
				if(algoElem == null)
					continue;
				
				algoList.add(new Algo(algoElem));
			}
		}
		
		List<Element> algoGroupElemList = elem.getChildren("AlgoGroup");
		if(algoGroupElemList != null && algoGroupElemList.size() > 0) {
			algoGroupList = new ArrayList<AlgoGroup>();
			for(int i=0; i<algoGroupElemList.size(); i++) {
				Element algoGroupElem = algoGroupElemList.get(i);
				if(algoGroupElem == null)
					continue;
				
				algoGroupList.add(new AlgoGroup(algoGroupElem));
			}
		}
		
		// Must run after the child groups are built, since each nested group's flag is read here
		// and each has already run its own setSelection.
		setSelection();
	}
	
	/**
	 * Single-select group: exactly one selected algo or nested group gives 0, two or more give 2,
	 * none gives 1. Multi-select: any selected member gives 0. In either mode a nested group
	 * flagged 2 makes this group 2.
	 */
	private void setSelection() {
		//for single selection, there can be only one selected algo in a group, if there are more than one selected, it is a wrong
		if(!isMultiSelect()) {
			int selectedAlgoNum = 0;
			//Count the number of selected algo 
			int algoNum = algoList == null ? 0 : algoList.size();
			for(int i=0; i < algoNum; i++) {
				Algo algo = algoList.get(i);
				if(algo.isSelected())
					selectedAlgoNum++;
			}
			
			//Check algo group if there is
			if(algoGroupList != null && algoGroupList.size() > 0) {
				int algoGrpNum = algoGroupList.size();
				for(int j=0; j < algoGrpNum; j++) {
					AlgoGroup algoGroup = algoGroupList.get(j);
					int selectedFlag = algoGroup.getSelected();
					
					//If the algo group has selection
					if(selectedFlag == ALGOSELECTED)
						selectedAlgoNum++;
					
					//If the algo group has wrong selection
					if(selectedFlag == WRONGSELECTION) {
						this.selected = WRONGSELECTION;
						// A wrong nested group ends the check at once, even if other members would
						// also count.
						return;
					}
							
				}
			}
			
			if(selectedAlgoNum == 1) { //there is only one selected algo in one group, the selection is correct
				this.selected = ALGOSELECTED;
				return;
			}
			else if(selectedAlgoNum > 1) { //selectedAlgoNum can't be less than 0
				//there is more than one selected algo, the selection is wrong
				this.selected = WRONGSELECTION;
				return;
			}
			
			this.selected = ALGONOTSELECTED;
		}
		else {
			//for multi selection, there can be any numbers of selected algo
			//if there is one or more selected algo defines AlgoGroup, the group itself will be tagged as selected
			
			//Check algo group if there is
			if(algoGroupList != null && algoGroupList.size() > 0) {
				int algoGrpNum = algoGroupList.size();
				for(int j=0; j < algoGrpNum; j++) {
					AlgoGroup algoGroup = algoGroupList.get(j);
					int selectedFlag = algoGroup.getSelected();
					
					//If the algo group has selection
					if(selectedFlag == ALGOSELECTED) {
						this.selected = ALGOSELECTED;
						continue;
					}
					else if(selectedFlag == WRONGSELECTION) {
						this.selected = WRONGSELECTION;
						return;
					}
				}
			}
			
			//Count the number of selected algo 
			int algoNum = algoList == null ? 0 : algoList.size();
			for(int i=0; i < algoNum; i++) {
				Algo algo = algoList.get(i);
				if(algo.isSelected()){
					this.selected = ALGOSELECTED;
					return;
				}
			}
		}
	
	}

	public ArrayList<Algo> getAlgoList() {
		return algoList;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public String getName() {
		return name;
	}

	public ArrayList<String> getKeyList() {
		return keyList;
	}

	public void addAlgo(Algo algo) {
		if(algoList == null)
			algoList = new ArrayList<Algo>();
		algoList.add(algo);
	}
	
	public boolean removeAlgo(Algo algo) {
		return algoList.remove(algo);
	}
	
	/**
	 * Case-insensitive name match; returns the first hit, or null when nothing matches or the list
	 * is absent.
	 */
	public Algo getAlgoByName(String name) {
		if(algoList != null && algoList.size() > 0) {
			int algoNum = algoList.size();
			for(int i=0; i < algoNum; i++) {
				Algo algoObj = algoList.get(i);
				if(algoObj.getName().equalsIgnoreCase(name))
					return algoObj;
			}
		}
		
		return null;
	}

	public ArrayList<AlgoGroup> getAlgoGroupList() {
		return algoGroupList;
	}

	public int getSelected() {
		return selected;
	}
}
