/*
 * Supplies the navigator attributes table for a single cell reference node, in the same
 * "Column_Names" and "Actual_Data" map shape that the other node types use. Only getAttributes and
 * getListofTabs produce content; the data, summary and spike-in views return null.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SingleCellReferenceNodeType extends NodeTypeData {

    private static Logger objLogger = Logger.getLogger(SingleCellReferenceNodeType.class.getName());

    /**
     * Method SingleCellReferenceNodeType.
     * 
     * @param strNodeName
     * @param strDisplayName
     */
    public SingleCellReferenceNodeType(String strNodeName, String strDisplayName) {
        super(strNodeName, strDisplayName);
    }

    public Map getData () {
        return null;
    }

    @SuppressWarnings("unchecked")
    public Map getAttributes() {
        List lsColumnNames = new ArrayList();
        lsColumnNames.add(CGHMessages.getMessage("Attribute"));
        lsColumnNames.add(CGHMessages.getMessage("Value"));
        AbstractPersistenceType objAbstractPersistenceType = AbstractPersistenceType.getInstance();
        // The rows come as a whole from the persistence layer, looked up by the node name. This
        // class supplies only the two localized headers and does not inspect or reshape the rows.
        List lsActualData = objAbstractPersistenceType.getSingleCellReferenceDetails(nodeName);
        java.util.Map mapData = new HashMap();
        mapData.put("Column_Names", lsColumnNames);
        mapData.put("Actual_Data", lsActualData);
        return mapData;
    }

    /**
     * Adds a single tab title to the inherited listOfTabs on each call.
     */
    public List<String> getListofTabs() {
        listOfTabs.add(CGHMessages.getMessage(5108));
        return listOfTabs;
    }

    /**
     * Method getSummary.
     *
     * @return Map
     */
    public Map getSummary() {
        return null;
    }

    /**
     * Method getSpikeInDetails.
     * @return Map
     */
    public Map getSpikeInDetails() {
        return null;
    }

    public boolean isAddToSoftHashMap() {
        return false;
    }

}
