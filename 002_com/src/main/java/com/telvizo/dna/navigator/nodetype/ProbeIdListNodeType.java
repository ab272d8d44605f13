/*
 * Supplies the navigator's table data for a probe ID list node. Both getData and getAttributes
 * look the list up by nodeName in the workspace on every call. Each returns a map with a
 * "Column_Names" list of headers and an "Actual_Data" list of row lists. getData lists the probe
 * names with a running index, and getAttributes shows the name and the description. getListofTabs
 * adds two tab titles to the inherited tab list, and this type offers no summary or spike-in view.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ProbeIdListNodeType extends NodeTypeData {

    private static Logger objLogger = Logger.getLogger(ProbeIdListNodeType.class.getName());

    /**
     * Holds the list fetched by the latest getData or getAttributes call; each of them re-reads it
     * from the workspace instead of relying on an earlier call.
     */
    private ProbeIdList probeIdList;

    /**
     * Creates a probe ID list node.
     *
     * @param strNodeName
     * @param strDisplayName
     */
    public ProbeIdListNodeType(String strNodeName, String strDisplayName) {
        super(strNodeName, strDisplayName);
    }

    @SuppressWarnings("unchecked")
    public Map getData() {
        probeIdList = ws.getProbeIdLists().getProbeIdListByName(nodeName);
        List lsColumnNames = new ArrayList();
        ArrayList uniqueProbeNames = null;
        // If the latest probe names cannot be loaded, the error is logged and an empty list is
        // used, so the node still shows a table with headers and no rows.
        try {
            uniqueProbeNames = probeIdList.getLatestProbeIdList();
        } catch (CGHException e1) {
            objLogger.fatal(e1.toString());
            uniqueProbeNames = new ArrayList();
        } catch (IncompleteImportException e2) {
            objLogger.fatal(e2.toString());
            uniqueProbeNames = new ArrayList();
        }
        // The first column has an empty header because it carries only the row number.
        lsColumnNames.add("");
        lsColumnNames.add("Probe Name");
        List lsActualData = new ArrayList();
        int iCount = 1;
        List lsTempDetailsList;
        for (Iterator iMutatedGenesitr = uniqueProbeNames.iterator(); iMutatedGenesitr.hasNext();) {
            lsTempDetailsList = new ArrayList();
            String strKey = (String) iMutatedGenesitr.next();
            // Row numbers are strings counting from 1, so names ["p1", "p2"] give the rows ["1",
            // "p1"] and ["2", "p2"].
            lsTempDetailsList.add(Integer.toString(iCount));
            lsTempDetailsList.add(strKey);
            lsActualData.add(lsTempDetailsList);
            iCount++;
        }
        java.util.Map mapData = new HashMap();
        mapData.put("Column_Names", lsColumnNames);
        mapData.put("Actual_Data", lsActualData);
        return mapData;
    }

    @SuppressWarnings("unchecked")
    public Map getAttributes() {
        probeIdList = ws.getProbeIdLists().getProbeIdListByName(nodeName);
        List lsColumnNames = new ArrayList();
        lsColumnNames.add(CGHMessages.getMessage("Attribute"));
        lsColumnNames.add(CGHMessages.getMessage("Value"));
        List lsActualData = new ArrayList();
        List lsTempDetailsListPIL = new ArrayList();
        lsTempDetailsListPIL.add(CGHMessages.getMessage(5010));
        lsTempDetailsListPIL.add(nodeName);
        lsActualData.add(lsTempDetailsListPIL);
        List lsTempDetailsList2 = new ArrayList();
        lsTempDetailsList2.add(CGHMessages.getMessage(5118));
        String strDescription = probeIdList.getDescription();
        // An empty description is shown as "NA" rather than as a blank value cell.
        if (strDescription.length() == 0) {
            strDescription = "NA";
        }
        lsTempDetailsList2.add(strDescription);
        lsActualData.add(lsTempDetailsList2);
        java.util.Map mapData = new HashMap();
        mapData.put("Column_Names", lsColumnNames);
        mapData.put("Actual_Data", lsActualData);
        return mapData;
    }

    /**
     * Appends to the inherited listOfTabs rather than building a new list, so the two titles are
     * added on each call.
     */
    public List<String> getListofTabs() {
        listOfTabs.add(CGHMessages.getMessage(5108));
        listOfTabs.add(CGHMessages.getMessage(6084));
        return listOfTabs;
    }

    /**
     * Method getSummary.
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

}
