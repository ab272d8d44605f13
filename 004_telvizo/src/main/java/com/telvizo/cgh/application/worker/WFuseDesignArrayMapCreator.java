/*
 * Checks the fuse array and fuse design maps and, when they pass, publishes them in the workspace
 * together with new names for fused arrays whose names are already taken. When they fail, it logs
 * each error and clears the three workspace entries. doJob drives the flow: CGHUtil.validate fills
 * errorLogs, then changeArrayNamesIfArraysAlreadyExist builds the rename map from fuseArrayMap
 * with the help of getNames. The two maps and the log list are instance fields shared by these
 * methods.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Validates the fuse maps and stores the fuse design and array maps in the workspace.
 */
public class WFuseDesignArrayMapCreator extends Worker {
	
	private static Logger objLogger = Logger.getLogger(WFuseDesignArrayMapCreator.class.getName());
	private ArrayList<String> errorLogs = new ArrayList<String>();
	private HashMap<String, ArrayList> fuseArrayMap = new HashMap<String, ArrayList>();
	private HashMap<String, ArrayList> fuseDesignMap =  new HashMap<String, ArrayList>();
	private WorkSpace ws = null;
	
	/**
	 * Returns true on both paths, so a caller learns of a validation failure only from the null
	 * workspace entries and the log.
	 */
	public boolean doJob() {
		ws = WorkSpace.getInstance();
		if(CGHUtil.validate(fuseArrayMap,fuseDesignMap,errorLogs)){
			changeArrayNamesIfArraysAlreadyExist();
			ws.set(CGHWorkspaceKeys.FUSE_DESIGN_MAP, fuseDesignMap);
			ws.set(CGHWorkspaceKeys.FUSE_ARRAY_MAP, fuseArrayMap);
		} else {
			if(null != errorLogs && errorLogs.size() != 0) {
				for(String errorMsg: errorLogs) 
					objLogger.info(errorMsg+"\n");			}
			// Setting all three keys to null keeps a consumer from picking up maps left by an
			// earlier run.
			ws.set(CGHWorkspaceKeys.FUSE_DESIGN_MAP, null);
			ws.set(CGHWorkspaceKeys.FUSE_ARRAY_MAP, null);
			ws.set(CGHWorkspaceKeys.DUPLICATE_NAMES_MAP, null);
		}
		return true;		
	}
	
	/* Gives every fused array whose name already exists a new unique name
	 * and stores the old-to-new name map in the workspace.
	 */
	private boolean changeArrayNamesIfArraysAlreadyExist() {
		objLogger.debug("Checking for duplicate names: Begin");
		Set mapKeys = null;
		LinkedHashMap<String,String> arrayNames = new LinkedHashMap<String,String>();
		MicroArray fusedMicroArray = null;
		// For each fuse key, looks for an existing fused array built from the same member names;
		// only keys with such a match go into arrayNames, in insertion order.
		for(String key : fuseArrayMap.keySet()) {
			ArrayList arraysList = fuseArrayMap.get(key);
			fusedMicroArray =  CGHUtil.getFusedMicroArray(getNames(arraysList));
			if(null != fusedMicroArray) {
				arrayNames.put(key, fusedMicroArray.getName());				
			}
		}
		if(arrayNames.size() > 0)
		{
			objLogger.debug("Duplicates found.");
			mapKeys = arrayNames.keySet();
			Iterator<String> i=mapKeys.iterator();
			while(i.hasNext())
			{
				int j=1;
				String text=i.next();
				// Tries name$1 first; each further clash appends the next counter to the whole
				// string, so for base A the candidates run A$1, A$12, A$123.
				String modifiedNewArrayName=arrayNames.get(text)+"$"+j;
				while(null!=WorkSpace.getInstance().getMicroArrays().getMicroArrayByName(modifiedNewArrayName)){
					j++;
					modifiedNewArrayName+=j;
				}
				arrayNames.put(text, modifiedNewArrayName);
			}
			ws.set(CGHWorkspaceKeys.DUPLICATE_NAMES_MAP, arrayNames);
			return true;
		}
		ws.set(CGHWorkspaceKeys.DUPLICATE_NAMES_MAP, null);
		objLogger.debug("No duplicates found");
		return true;
	}
	
	/**
	 * Casts each element to MicroArray, so the list must hold only MicroArray objects; an empty
	 * list gives an empty array.
	 */
	private String[] getNames(ArrayList array) {
		String nameArray[] = new String[(array).size()];
		for(int i =0;i<array.size();i++)
			nameArray[i] = ((MicroArray)array.get(i)).getName();
		return nameArray;
	}	
}
