/*
 * Holds a parsed workflow's root XML element, its lists of algorithm groups and algorithms, and a
 * step map keyed by string. DefaultRunWorkflowEntity fills these fields. The name lookups scan a
 * list in order and return the first match, or null if none matches.
 */
package com.telvizo.dna.workflow.entity;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.jdom2.Element;

public class AbstractWorkflowEntity {

	public  Element	rootElement; 
	public	ArrayList<AlgoGroup> algoGroupList;
	public	ArrayList<Algo> algoList;
	public  HashMap<String, Object> stepMap;

	static Logger logger = Logger.getLogger(DefaultWorkflowEntity.class.getName());

	public ArrayList<AlgoGroup> getAlgoGroupList() {
		return algoGroupList;
	}


	public AlgoGroup getAlgoGroupByName(String name) {
		int size = algoGroupList.size();
		AlgoGroup gp =null;
		for (int i = 0; i < size; i++) {
			gp = algoGroupList.get(i);
			if (gp.getName().equals(name)) 
				return gp;
		}
		return null;
	}

	public Algo getAlgoByName(String name) {
		int size = algoList.size();
		Algo al  =null;
		for (int i = 0; i < size; i++) {
			al = algoList.get(i);
			if (al.getName().equals(name)) 
				return al;
		}
		return null;
	}

	public ArrayList<Algo> getAlgoList() {
		return algoList;
	}

	/**
	 * Returns null both when the step map was never created and when the key is absent.
	 */
	public Object getStepByKey(String key){
		if(stepMap!=null)
			return stepMap.get(key);
		return null;
	}

}
