package com.telvizo.dna.navigator.navigatorDataWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.MicroArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This is a class extended from AbstractNavigatorDataWorker. It contains the method and
 * logic needed to create data node for navigator tree.
 */
public class CGHDataNodeNavigatorDataWorker extends AbstractNavigatorDataWorker{
	
	private static final Logger logger = Logger.getLogger(CGHDataNodeNavigatorDataWorker.
			class.getName()); 

	/**
	 * Constructor of the class, it needs the root node attached.
	 * @param root The attached root node.
	 */
	public CGHDataNodeNavigatorDataWorker(CGHDefaultMutableTreeNode root) {
		super(root);
	}
	/**
	 * This method is inherited from AbstractNavigatorDataWorker class. It creates the "Data"
	 * node tree item. Create node based on array type and adds to its related design
	 * node.
	 */
	public boolean doJob(CGHDefaultMutableTreeNode node) {
		// Builds a tree of type name (type 2), then design name (3), then one genome build node
		// for each design of that name (4), then the microarrays of that design (5). With no
		// designs in the workspace nothing is added and true is returned.
		Object[] designs = null;
		CGHDefaultMutableTreeNode typeNode = null;
		Designs designsCollection = ws.getDesigns();
		
		if(designsCollection !=null) {
			Set<String> keySet = null;
			Object[] uniqueDesignNames = designsCollection.getUniqueDesignNames();

			ArrayList<Design> sortedDesigns = new ArrayList<Design>();

			for (int i = 0; i < uniqueDesignNames.length; i++) {
				// Takes the first design of each unique name to stand for that name; every version
				// of the name is added again further down.
				Design d = (Design) designsCollection
						.getAllDesignsByName(uniqueDesignNames[i].toString())[0];
				sortedDesigns.add(d);
			}

			// Groups designs by type, e.g. designs A and C of type "x" and B of type "y" give
			// {x=[A,C], y=[B]}. HashMap order means the order of type nodes is not fixed.
			HashMap<String, ArrayList<Design>> sortedMap = new HashMap<String, ArrayList<Design>>();
			// [key1, [design1,design3,design2]]
			// [key2, [design4]]
			// [key3, [design5, design6]]

			for (int i = 0; i < sortedDesigns.size(); i++) {
				Design d = sortedDesigns.get(i);
				ArrayList<Design> tmpArrayList = sortedMap
						.get(d.getType());
				if (tmpArrayList == null) {
					tmpArrayList = new ArrayList<Design>();
					sortedMap.put(d.getType(), tmpArrayList);
				}
				// add design to the relevant arraylist
				tmpArrayList.add(d);
			}

			keySet = sortedMap.keySet();
			/*
			 * Create Formated tree structure eg: for HUMAN_CGH DNA Design1 --- 
			 * hg18 Microarray1 ...
			 * 
			 * DNA Design1 --- hg19 Microarray1 ...
			 * 
			 */
			for (String s : keySet) {
				// Type names are upper-cased and used as both label and id of the node.
				typeNode =new CGHDefaultMutableTreeNode(s.toUpperCase(),s.toUpperCase(), 2);
				ArrayList<Design> x = sortedMap.get(s);
				for (int i = 0; i < x.size(); i++) {
					Design d = x.get(i);
					CGHDefaultMutableTreeNode node1 = new CGHDefaultMutableTreeNode(
							d.getName(),
									d.getId(),
									3
									);
					
					// Every design with this name gets its own genome build node, so a name held
					// under two builds shows two build children.
					designs = designsCollection.getAllDesignsByName(d.getName());
					for(int j=0; j<designs.length;j++) {
					MicroArray[] mArrays =  ws.getMicroArrays().getMicroArraysByDesign(((Design) designs[j]).getId());
					CGHDefaultMutableTreeNode genomeBuildNode = new CGHDefaultMutableTreeNode(
							((Design) designs[j]).getGenomeBuild(),
									((Design) designs[j]).getId(),
									4
									);
					 node1.add(genomeBuildNode);
					 for(int k=0; k<mArrays.length; k++) {
						 genomeBuildNode.add(new CGHDefaultMutableTreeNode(
								 mArrays[k].getName(),
								 	mArrays[k].getId(),
									
									5,
									mArrays[k].getFeFileName()));
					 }
					}
					
					typeNode.add(node1);

				}// inner for
				node.add(typeNode);

			}// outer for
		}
		return true;
	}
}
