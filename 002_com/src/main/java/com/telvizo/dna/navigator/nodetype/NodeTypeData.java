package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * The NodeTypeData is an abstract class used to retrieve
 * data for all subtypes of node selections.
 * 
 */
public abstract class NodeTypeData {

	protected String nodeName;
	protected String nodeId;
	protected CGHDefaultMutableTreeNode nodeParent;
	protected List<String> listOfTabs;
	protected boolean isFilteringRequired;
	protected boolean isAutoResizingColumnsRequired;
	protected WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Constructor
	 * 
	 * @param nodeName 
	 * 				selected node name
	 * @param nodeId		
	 * 				selected node id
	 */
	public NodeTypeData(String nodeName,String nodeId) {
		this.nodeName=nodeName;
		this.nodeId=nodeId;
		listOfTabs=new ArrayList<String>();
	}

	public CGHDefaultMutableTreeNode getNodeParent() {
		return nodeParent;
	}

	public void setNodeParent(CGHDefaultMutableTreeNode nodeParent) {
		this.nodeParent = nodeParent;
	}
	
	public boolean isFilteringRequired() {
		return isFilteringRequired;
	}

	public void setFilteringRequired(boolean isFilteringRequired) {
		this.isFilteringRequired = isFilteringRequired;
	}
	
	public boolean isAutoResizingColumnsRequired() {
		return isAutoResizingColumnsRequired;
	}

	public void setAutoResizingColumnsRequired(boolean isAutoResizingColumnsRequired) {
		this.isAutoResizingColumnsRequired = isAutoResizingColumnsRequired;
	}

	public String getNodeId() {
		return nodeId;
	}

	/**
	 * @return
	 * 				a list of tabs the data applies to
	 */
	public abstract List<String> getListofTabs();
	
	/**
	 * @return
	 * 				a Map that contains the data of the node
	 */
	public abstract Map getData();
	
	public Map getFEHeaders() {
		return null;
	}

	public Map getFEFeatures() {
		return null;
	}
	
	public Map getNonUniqueProbes() {
		return null;
	}
	/**
	 * @return
	 * 				the attributes of the design
	 */
	public abstract Map getAttributes(); 
	
	/**
	 * 	@return summary of the node
	 */
	public abstract Map getSummary();
	
	/**
	 * @return the SingleNucleotide probe 
	 */
	public Map getSNPData() {
		return null;
	}

	/**
	 * @return spike- in attributes
	 */
	public abstract Map getSpikeInDetails();
	
	/**
	 * @return boolean to indicate that given nodeTypeData object should be 
	 * added to mapNodeTypeDataObject (soft hash map)
	 */
	public boolean isAddToSoftHashMap() {
		return true;
	}
	
	/**
	 * Method to return content as per given key
	 * @param key - key for which the contents to be returned
	 * @return map of contents
	 */
	public final Map getContent(String key) {
		// Returns null for an unknown key; the keys are localized messages, apart from the literal
		// "Spike-In".
		Map map = null;

		if (key.equals(CGHMessages.getMessage(5108))) { // Attributes
			map = getAttributes();
		} else if (key.equals(CGHMessages.getMessage(6084))) { // Probe Data
			map = getData();
		} else if (key.equals(CGHMessages.getMessage(30198))) { // Non unique probes
			map = getNonUniqueProbes();
		}else if (key.equals(CGHMessages.getMessage(5139))) { // FE Header
			map = getFEHeaders();
		}else if (key.equals(CGHMessages.getMessage(5140))) { // FE Features
			map = getFEFeatures();
		}else if (key.equals(CGHMessages.getMessage(31600))) { // SNP Data
			map = getSNPData();
		}
		else if (key.equals(CGHMessages.getMessage(31582))) 
		{ // Summary
			map = getSummary();
		}else if (key.equals("Spike-In")) {
			map = getSpikeInDetails();
		}
		return map;
	}
	
	/**
	 * Method to return actual content as per given key to Export to Excel
	 * @param key - key for which the contents to be returned
	 * @return map of contents with updating sheet name keys
	 */
	public final Map getContentForDataExport(String key) {
		String sheetName = "";
		Map map = null;
		if (key.equals(CGHMessages.getMessage(6084))) { // Probe Data
			map = getAllDesignData();
			sheetName = key;
			// The default getAll* methods return null, so this line throws NullPointerException
			// unless a subclass overrides the matching one; a missing Design_Name becomes the text
			// "null" followed by the key.
			map.put("Design_Name", (String)map.get("Design_Name")+sheetName);
		}  else if (key.equals(CGHMessages.getMessage(31600))) { // SNP Data
			map = getAllDesignSNPData();
			sheetName = key;
			map.put("Design_Name", (String)map.get("Design_Name")+sheetName);
		}else if (key.equals(CGHMessages.getMessage(5140))) { // Featur Data
			map = getAllFEFeaturesData();
			sheetName = key;
			map.put("Design_Name", (String)map.get("Design_Name")+sheetName);
		}
		return map;
	}
	
	/**
	 * @return Map with formatted ArrayList
	 */
	public Map getAllDesignData() {
		return null;
	}

	/**
	 * @return Map with formatted SNP ArrayList to export data into excel
	 */
	public Map getAllDesignSNPData() {
		return null;
	}

    /**
     * @return Map with formatted FE Features ArrayList to export data into excel
     */
    public Map getAllFEFeaturesData() {
        return null;
    }
	
	/**
	 * Uses only nodeId and nodeName, matching equals, so instances can serve as hash keys.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((nodeId == null) ? 0 : nodeId.hashCode());
		result = (prime * result) + ((nodeName == null) ? 0 : nodeName.hashCode());
		return result;
	}

	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison: subclasses with the same id and name are not equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		NodeTypeData other = (NodeTypeData) obj;
		if (nodeId == null) {
			if (other.nodeId != null) {
				return false;
			}
		} else if (!nodeId.equals(other.nodeId)) {
			return false;
		}
		if (nodeName == null) {
			if (other.nodeName != null) {
				return false;
			}
		} else if (!nodeName.equals(other.nodeName)) {
			return false;
		}
		return true;
	}

}
