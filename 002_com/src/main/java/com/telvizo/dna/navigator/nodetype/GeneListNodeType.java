/*
 * Supplies the tabs behind a gene list node: one table of the list's genes and one of its
 * attributes. Each view looks up the gene list by the node's name in the inherited ws workspace
 * and returns a map with "Column_Names" and "Actual_Data". The summary and spike-in views return
 * null.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GeneListNodeType extends NodeTypeData{

	private static Logger objLogger = Logger.getLogger(GeneListNodeType.class.getName());


	/**
	 * Set again at the start of getData and getAttributes, so it always holds the list from the
	 * latest lookup.
	 */
	private GeneList geneList ;
	/**
	 * constructor
	 * @param nodeType
	 * @param nodeName
	 */
	public GeneListNodeType(final String nodeType,final String nodeName){
		super(nodeType, nodeName);
	}

	/* (non-Javadoc)
	 * @see com.telvizo.dna.navigator.nodetype.NodeTypeData#getData()
	 */
	@Override
	public Map getData() {
		//Read data
		this.geneList= ws.getListOfGeneList().getGeneListByName(nodeName);
		// If reading the genes fails, the error is logged and an empty list is used, so the tab
		// shows only headers instead of failing.
		ArrayList actualList = null;
		try {
			actualList=geneList.getGeneList();
		} catch (CGHException e) {
			objLogger.fatal( e.toString());
			actualList=new ArrayList();
		} catch (IncompleteImportException e) {
			objLogger.fatal( e.toString());;
			actualList=new ArrayList();
		}
		//Parse received data
		List colNames = new ArrayList();
		colNames.add("");
		colNames.add( CGHMessages.getMessage(12022));

		List actualData = new ArrayList();

		// Rows are numbered from 1; for example, genes A and B give the rows ["1","A"] and
		// ["2","B"] under a blank header and the gene column header.
		int i = 1;
		for(Iterator<String> itr = actualList.iterator();itr.hasNext();){
			List actualDataRow = new ArrayList();
			String entry =itr.next();
			actualDataRow.add(Integer.toString(i++));
			actualDataRow.add(entry);
			actualData.add(actualDataRow);
		}
		//Set data to each tab
		Map details = new HashMap();
		details.put("Column_Names",colNames);

		details.put("Actual_Data",actualData);

		return details;
	}

	/* (non-Javadoc)
	 * @see com.telvizo.dna.navigator.nodetype.NodeTypeData#getAttributes()
	 */
	@Override
	public Map getAttributes() {
		// Looks up the list again by name, so the attributes reflect the current workspace rather
		// than an earlier getData call.
		geneList= ws.getListOfGeneList().getGeneListByName(nodeName);
		//Parse received data
		List colNames = new ArrayList();
		colNames.add( CGHMessages.getMessage("Attribute") );
		colNames.add( CGHMessages.getMessage("Value") );
		List actualData = new ArrayList();
		// Builds three attribute rows in a fixed order: name, color and description.
		List actualDataRow1 = new ArrayList();
		actualDataRow1.add(CGHMessages.getMessage(5010));
		actualDataRow1.add(nodeName);
		actualData.add(actualDataRow1);
		List actualDataRow2 = new ArrayList();
		actualDataRow2.add(CGHMessages.getMessage(10032));
		actualDataRow2.add(geneList.getGeneListColor());
		actualData.add(actualDataRow2);
		List actualDataRow3 = new ArrayList();
		actualDataRow3.add(CGHMessages.getMessage(5118));
		String description = geneList.getDescription();
		// An empty description is shown as "NA"; the description is expected to be non-null.
		if(description.length()==0){
			description="NA";
		}
		actualDataRow3.add(description);
		actualData.add(actualDataRow3);
		//Set data to each tab
		Map details = new HashMap();
		details.put("Column_Names",colNames);
		details.put("Actual_Data",actualData);
		return details;

	}

	/* (non-Javadoc)
	 * @see com.telvizo.dna.navigator.nodetype.NodeTypeData#getListofTabs()
	 */
	@Override
	public List<String> getListofTabs() {

		//Add tab label
		listOfTabs.add(CGHMessages.getMessage(5108));
		// Adds two labels to the inherited listOfTabs on each call and returns that list.
		listOfTabs.add(CGHMessages.getMessage(6084));
		return listOfTabs;
	}

	/**
	 * This node has no summary or spike-in view.
	 */
	@Override
	public Map getSummary() {
		return null;
	}



	@Override
	public Map getSpikeInDetails() {
		return null;
	}
}
