/*
 * Maps the node selected in a tree to a NodeTypeData subclass. createNodeInstance first copies the
 * parent, name, id and type code of the first path's last node into instance fields. It then
 * switches on the type code to build the data object and set its flags. The single shared instance
 * keeps these fields between calls.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * 
 * The NodeTypeFactory is a factory class which will
 * create the appropriate node data object based on the selected 
 * node type.
 * 
 */

public class NodeTypeFactory {

	/**
	 * Holds the last object created and is not reset between calls.
	 */
	private NodeTypeData node;
	private static NodeTypeFactory factory;
	private CGHDefaultMutableTreeNode nodeParent;
	private int nodeType;
	private String nodeName;
	private String nodeId;
	
	private static Logger objLogger = Logger.getLogger(NodeTypeFactory.class.getName());
	
	private NodeTypeFactory() {
	}
	public static NodeTypeFactory getInstance() {
		if(factory==null) {
			factory=new NodeTypeFactory();
		}
		return factory;
	}
	/**
	 * @return NodeTypeData object to retrieve data
	 */
	
	public NodeTypeData createNodeInstance(TreePath[] actualTreePathArray) {
		setSelectedNodeDetails(actualTreePathArray);
		// With a null or empty selection the fields keep their previous values, so the previous
		// node's details are used again. For a type code with no case, node is not reassigned, and
		// the previous call's object is returned, or null if there was none.
		switch(nodeType) {
		case 21: node = new GeneListNodeType(nodeName,nodeId);
				 node.setFilteringRequired(false);
				 node.setAutoResizingColumnsRequired(true);
				  break;
		case 24: node = new TrackNodeType(nodeName,nodeId);
				 node.setFilteringRequired(true);
				 break;
		case 31: node = new GenotypeReferenceNodeType(nodeName,nodeId);
			     node.setFilteringRequired(false);
				 break;     
		case 33: node = new ProbeIdListNodeType(nodeName,nodeId);
		         node.setFilteringRequired(false);
		         node.setAutoResizingColumnsRequired(true);
				 break;
		case 35: node = new SpikeinNodeType(nodeName,nodeId);
		         node.setFilteringRequired(false);
			     break;
		case 37: node = new SingleCellReferenceNodeType(nodeName,nodeId);
		         node.setFilteringRequired(false);
			     break;
		// Code 1000 sets neither flag, so both keep the default of false. The object is also
		// stored in the workspace under ARRAY_DATA_NODE_INSTANCE.
		case 1000: node = new ArrayDataNodeType(nodeName,nodeId);
				   WorkSpace.getInstance().set(CytoWorkspaceKeys.ARRAY_DATA_NODE_INSTANCE, node);
			       break;
        case 1001: node = new DesignNodeType(nodeName,nodeId);
				   node.setFilteringRequired(true);
                   break;
        case 1002: node = new MicroArrayNodeType(nodeName,nodeId);
				   // Code 1002 is the only one that receives the parent node.
				   node.setNodeParent(nodeParent); 
				   node.setFilteringRequired(true);
				   break;
		}
		return node;
	}
	
	/** Stores parent, name, id and type of the first selected node.
	 * @param selectedNode the selected nodes in the tree 
	 */
	private void setSelectedNodeDetails(TreePath[] selectedNode) {		
		try {
			if(selectedNode!=null && selectedNode.length!=0) {
				//Get the Parent Node
				nodeParent=(CGHDefaultMutableTreeNode)((CGHDefaultMutableTreeNode)(selectedNode[0].getLastPathComponent())).getParent();
				//Get the Current Selection Node
				Object[] nodesSelected=selectedNode[0].getPath();
				// The name is the node's toString; the id and type come from the same last path
				// component.
				nodeName=nodesSelected[nodesSelected.length-1].toString();
				nodeId=((CGHDefaultMutableTreeNode)(nodesSelected[nodesSelected.length-1])).getId();
				nodeType=((CGHDefaultMutableTreeNode)(nodesSelected[nodesSelected.length-1])).getType();
			}
		} catch (ClassCastException e) {
			// Any failing cast happens before a field is written, so after this is logged the
			// fields keep their earlier values.
			objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching details for selected node. " + e));
		}
	}
}
