/*
 * Supplies the spike-in details table for a spike-in node. Data, attributes and summary all return
 * null, so getSpikeInDetails is the only table this node type fills. It asks the
 * PersistenceManager for the identifier data of the spike-in named by nodeName and returns that
 * data as single-column rows under the "Column_Names" and "Actual_Data" keys.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SpikeinNodeType extends NodeTypeData {

    private static Logger objLogger = Logger.getLogger(SpikeinNodeType.class.getName());

    /**
     * Method SpikeinNodeType.
     *
     * @param strNodeName String
     * @param strDisplayName String
     */
    public SpikeinNodeType(String strNodeName, String strDisplayName) {
        super(strNodeName, strDisplayName);
    }

    public Map getData() {
        return null;
    }

    public Map getAttributes() {
        return null;
    }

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
     *
     * @return Map
     */
    @SuppressWarnings("unchecked")
    public Map getSpikeInDetails() {
        List lsColumnNames = new ArrayList();
        lsColumnNames.add(CGHMessages.getMessage("Attribute"));
        List lsActualData = new ArrayList();
        List lsSpikeInDetails = null;
        // A CGHException or IncompleteImportException only prints a stack trace. lsSpikeInDetails
        // then stays null, and the result is a table with a header and no rows.
        try {
            PersistenceManager objPM = PersistenceManager.getReference();
            lsSpikeInDetails = (List) objPM.getValue("SpikeIn", null, "GET_SPIKEIN_IDENTIFIER_DATA_BY_NAME", nodeName);
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }
        if (lsSpikeInDetails != null && lsSpikeInDetails.size() > 0) {
            Iterator itr = lsSpikeInDetails.iterator();
            for (; itr.hasNext();) {
                // Each returned value becomes its own one-cell row, matching the single
                // "Attribute" header; values [a, b] give the rows [a] and [b].
                List lsDetails = new ArrayList();
                lsDetails.add(itr.next());
                lsActualData.add(lsDetails);
            }
        }

        java.util.Map mapData = new HashMap();
        mapData.put("Column_Names", lsColumnNames);
        mapData.put("Actual_Data", lsActualData);
        return mapData;
    }
}
