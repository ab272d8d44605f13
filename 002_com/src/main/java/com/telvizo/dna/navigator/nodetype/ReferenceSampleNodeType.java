/*
 * Builds the detail-view content for a reference sample node: a tab title and an attribute table
 * filled by looking the sample up by its node name through the persistence layer. The table comes
 * back as a map, with column headers under "Column_Names" and a list of rows under "Actual_Data".
 * Each row is a list whose first cell is a label and whose second cell, if present, is the value.
 * Data, summary and spike-in details are always empty maps.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.dal.entity.ReferenceSample;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* Reference sample node type represents details provided for Reference Sample data node.
*/
public class ReferenceSampleNodeType extends NodeTypeData {

	public	ReferenceSampleNodeType(String nodeName,String nodeId){
		super(nodeName,nodeId);
	}

	/**
	 * Returns the list of tabes
	 *
	 * @return List
	 */
	@Override
	public List<String> getListofTabs(){
		// Appends to the inherited listOfTabs and returns that same list object.
		listOfTabs.add(CGHMessages.getMessage(5108));
		return listOfTabs;
	}

	@Override
	public Map getData() {
		return Collections.emptyMap();
	}

	@Override
	public Map getAttributes() {
		List columnNames = new ArrayList();
		columnNames.add(CGHMessages.getMessage("Attribute"));
		columnNames.add(CGHMessages.getMessage("Value"));
		ReferenceSample refSample = null;
		try {
			refSample =
					(ReferenceSample) PersistenceManager.getReference().getValue(
						"ReferenceSample", null, "name", nodeName);
		} catch (CGHException | IncompleteImportException e) {
			// A failed lookup is only printed, so refSample stays null and the method still
			// returns a table.
			e.printStackTrace();
		}

		List actualData = new ArrayList();
		List rowValues = new ArrayList();

		//1. Reference Sample Name
		rowValues.add(CGHMessages.getMessage(32272));
		rowValues.add(nodeName);
		actualData.add(rowValues);

		//2. Track Name
		rowValues = new ArrayList();
		rowValues.add(CGHMessages.getMessage(30251));
		// Without a found sample, this row and the genotype row keep only their label, with one
		// cell instead of two.
		if (refSample != null) {
			String trackName = CGHUtil.getTrackNameByID(refSample.getTrackId());
			rowValues.add(trackName);
		}
		actualData.add(rowValues);

		// 3. Genotype Reference Name
		rowValues = new ArrayList();
		rowValues.add(CGHMessages.getMessage(32273));
		if (refSample != null) {
			String genotype =
					CGHUtil.getGenotypesReferenceNameForId(refSample.getGenotypeId());
			rowValues.add(genotype);
		}
		actualData.add(rowValues);
		Map retMap = new HashMap();
		retMap.put("Column_Names", columnNames);
		retMap.put("Actual_Data", actualData);
		return retMap;
	}

	@Override
	public Map getSummary() {
		return Collections.emptyMap();
	}

	@Override
	public Map getSpikeInDetails() {
		return Collections.emptyMap();
	}
}
