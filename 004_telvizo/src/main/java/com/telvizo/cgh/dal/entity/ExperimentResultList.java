/*
 * Keeps the results of one experiment grouped by context name, and remembers which result is
 * selected in each context. addResult, removeResult and removeContextResults change the in-memory
 * map of context name to ExpResultIdNameMap lists. The lookups getResult, getResultName and
 * getResultID read from that map. getResultName(String) and getResultID resolve the context
 * through CGHUtil.getCurrentApplicationContextName. The validity methods do not use the map: they
 * load a result's AbstractExperimentalCondition from the PersistenceManager under
 * "ExperimentResult", flip its valid flag and write it back.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class is contains all the result of the experiment.
 * */
public class ExperimentResultList {
    /**
     * Owning experiment; its id and name are returned by the accessors and its name is used in a
     * log message.
     */
    private Experiment experiment = null;
    /**
     * Context name to the result entries of that context; addResult creates a context's list on
     * first use and removeResult drops a list once it is empty.
     */
    private HashMap<String, ArrayList<ExpResultIdNameMap>> resultMap = null;
    private static final Logger objLogger = Logger.getLogger(ExperimentResultList.class.getName());
    /**
     * Context name to the id of the selected result there; it is independent of resultMap, so a
     * context can have a selection without results.
     */
    private HashMap<String, String> selectedResultMap = null;

    /**
     *  @param experiment
     */
    public ExperimentResultList(Experiment experiment) {
        this.experiment = experiment;
        this.resultMap = new HashMap<String, ArrayList<ExpResultIdNameMap>>();
        this.selectedResultMap = new HashMap<String, String>();
    }

    /**
     * @return Returns the map of context name to results.
     */
    public HashMap<String, ArrayList<ExpResultIdNameMap>> getAllResults() {
        return resultMap;
    }

    /**
     * @return Returns All results in ArrayList. 
     */
    public ArrayList<ExpResultIdNameMap> getAllResultsInList() {
        // Flattens every context's list into one new list, so a result id present in two contexts
        // appears twice; the order of contexts follows HashMap iteration, not insertion.
        ArrayList<ExpResultIdNameMap> resultList = new ArrayList<ExpResultIdNameMap>();
        if (resultMap != null) {
            Iterator<String> it = resultMap.keySet().iterator();
            while (it.hasNext()) {
                String contextName = it.next();
                ArrayList<ExpResultIdNameMap> contextResultList = resultMap.get(contextName);
                if (contextResultList != null) {
                    resultList.addAll(contextResultList);
                }
            }
        }

        return resultList;
    }

    /**
     * @param contextName
     * @return Returns the result.
     */
    public ArrayList<ExpResultIdNameMap> getResult(String contextName) {
        // Returns null both for an unknown context and for a null map, so callers must null-check.
        if (resultMap == null) {
            return null;
        }
        if (resultMap.containsKey(contextName)) {
            return resultMap.get(contextName);
        }
        return null;
    }

    /**
     * It adds the result in the list. If result already exists then it just updates its aberration result ids.
     * @param resultId
     * @param abrResultIds
     * @param resultName
     * @param contextName
     * @return boolean value for saving the result
     */
    public boolean addResult(String resultId, String[] abrResultIds, String resultName, String contextName) {
        ArrayList<ExpResultIdNameMap> list = null;
        // A new context gets an empty list first, so the lookup below always finds a list for this
        // context.
        if (!resultMap.containsKey(contextName)) {
            list = new ArrayList<ExpResultIdNameMap>();
            resultMap.put(contextName, list);
        }

        list = resultMap.get(contextName);
        if (list != null) {
            // Ids are unique within one context's list: a new id appends an entry, a known id only
            // has its aberration result ids replaced.
            if (!isResultAlreadyExists(resultId, list)) {
                ExpResultIdNameMap map = new ExpResultIdNameMap(resultId, abrResultIds, resultName);
                list.add(map);
                objLogger.info(resultId + " is added to the result list.");
                return true;
            } else {
                // Reached only after isResultAlreadyExists matched the id, so the loop returns
                // that entry; resultName is not applied on this path. Example: adding "r1" to
                // "ctx" twice keeps one entry with the first name and the second call's ids.
                ExpResultIdNameMap expResultIdNameMap = getExpResultIdNameMap(resultId, list);
                if (expResultIdNameMap != null) {
                    expResultIdNameMap.setAbrResultIds(abrResultIds);
                    objLogger.info(resultId + " is added to the result list.");
                    return true;
                }
            }
        }

        // Reached only if the context's list or the matched entry turns out null.
        objLogger.info(resultId + " could not be added to result list.");
        return false;
    }

    /**
     * @param resultId
     * @param resultList
     * @return boolean value
     */
    public boolean isResultAlreadyExists(String resultId, ArrayList<ExpResultIdNameMap> resultList) {
        // Linear scan comparing the entry's id field with equals, so resultId may be null but an
        // entry with a null id would throw.
        Iterator<ExpResultIdNameMap> it = resultList.iterator();
        while (it.hasNext()) {
            ExpResultIdNameMap idNameMap = it.next();
            if (idNameMap.id.equals(resultId)) {
                objLogger.info("Result with " + resultId + " id already exists so no need to save it  .");
                return true;
            }
        }
        return false;
    }

    /**
     * @param resultId
     * @param resultList
     * @return ExpResultIdNameMap
     */
    public ExpResultIdNameMap getExpResultIdNameMap(String resultId, ArrayList<ExpResultIdNameMap> resultList) {
        // Returns the first entry whose id equals resultId; addResult calls it only after an id
        // match is known.
        ExpResultIdNameMap idNameMap = null;
        Iterator<ExpResultIdNameMap> it = resultList.iterator();
        while (it.hasNext()) {
            idNameMap = it.next();

            if (idNameMap.id.equals(resultId)) {
                return idNameMap;
            }
        }
        return idNameMap;
    }

    /**
     * @param resultID
     * @param contextName
     * @return Returns true if Result is removed successfully else returns false. If contextName is null it searches in
     *         all saved context list.
     */
    public boolean removeResult(String resultID, String contextName) throws CGHException, IncompleteImportException {
        // With a known context only that list is searched. The method then returns true whenever
        // the context exists, whether or not the id was in it.
        if (contextName != null && resultMap.containsKey(contextName)) {
            ArrayList<ExpResultIdNameMap> list = resultMap.get(contextName);
            // The two-argument entry serves only as a probe for remove/contains, so matching
            // relies on ExpResultIdNameMap.equals.
            if (list.remove(new ExpResultIdNameMap(resultID, null))) {
                objLogger.info(resultID + " was removed successfully from context " + contextName);
            }
            // An emptied context is dropped from both maps, so getContextNames no longer lists it
            // and its selection is forgotten.
            if (list.isEmpty()) {
                resultMap.remove(contextName);
                selectedResultMap.remove(contextName);
            }
            return true;
        }

        // Iterate over a copy, since the recursive call may remove emptied contexts from resultMap.
        ArrayList<String> contexts = new ArrayList<String>(resultMap.keySet());
        // Set when any context held the id before the call below removed it, so the result
        // reflects an actual match.
        boolean removed = false;
        for (String context : contexts) {
            removed |= resultMap.get(context).contains(new ExpResultIdNameMap(resultID, null));
            // Each context here is a live key, so this call takes the single-context branch above.
            removeResult(resultID, context);
            selectedResultMap.remove(contextName);
        }
        if (removed) {
            return true;
        }

        objLogger.info(resultID + " could not be removed from result list.");
        return false;

    }

    /**
     * @return All context names in Array of Strings
     */
    public String[] getContextNames() {
        // The array is sized to the map and filled in HashMap iteration order; it is empty when
        // there are no contexts.
        String[] arrayOfContexts = new String[resultMap.size()];
        Set<String> set = resultMap.keySet();
        int i = 0;
        for (Iterator<String> it = set.iterator(); it.hasNext();) {
            String string = it.next();
            arrayOfContexts[i] = string;
            i++;
        }
        return arrayOfContexts;
    }

    /**
     * @param contextName
     */
    public void removeContextResults(String contextName) throws CGHException, IncompleteImportException {
        // Only the result list is removed; any selection stored for the context stays in
        // selectedResultMap.
        if (resultMap != null && resultMap.containsKey(contextName)) {
            resultMap.remove(contextName);
            objLogger.info("All result removed of context " + contextName + " for experiment "
                    + experiment.getName());
        }
        objLogger.info("No context result were there for " + contextName);

    }

    /**
     * @return Returns the experiment id
     */
    public String getExperimentID() {
        // Id and name fall back to null when no experiment was given to the constructor.
        if (experiment != null) {
            return experiment.getId();
        }
        return null;
    }

    /**
     * @return Returns the experiment name
     */
    public String getExperimentName() {
        if (experiment != null) {
            return experiment.getName();
        }
        return null;
    }

    /**
     * @return returns the experiment.
     */
    public Experiment getExperiment() {
        return experiment;
    }

    /**
     * @param contextName
     * @return result that is selected in specified context
     */
    public String getSelectedResultInContext(String contextName) {
        // Null when no selection was stored for the context.
        return selectedResultMap.get(contextName);
    }

    /**
     * @param contextName
     * @param resultID
     */
    public void setSelectedResultInContext(String contextName, String resultID) {
            // Replaces any earlier selection for the context; the result id is not checked against
            // resultMap.
            selectedResultMap.put(contextName, resultID);
    }

    /**
     * @param resultId
     * @return Returns the name of the result with specified id
     */
    public String getResultName(String resultId) {
        // Resolves the context from the running application context, so results are looked up only
        // in the current context.
        String contextName = CGHUtil.getCurrentApplicationContextName();
        return getResultName(resultId, contextName);
    }

    /**
     * @param resultID
     * @param contextName
     * @return result name
     */
    public String getResultName(String resultID, String contextName) {
        // The empty string, not null, is returned when the context or id is unknown.
        String resultName = "";
        ArrayList<ExpResultIdNameMap> list = getResult(contextName);
        if (list != null) {
            Iterator<ExpResultIdNameMap> it = list.iterator();
            ExpResultIdNameMap map;
            while (it.hasNext()) {
                map = it.next();
                if (map.getId().equals(resultID)) {
                    return map.getName();
                }
            }
        }

        return resultName;
    }

    /**
     * @param resultId
     * @param contextName
     * @param newName
     * @return true if the result was found and renamed
     */
    public boolean setResultNameInList(String resultId, String contextName, String newName) {
        // Renames the first entry with a matching id and reports whether one was found.
        ArrayList<ExpResultIdNameMap> list = getResult(contextName);
        Iterator<ExpResultIdNameMap> it = list.iterator();
        while (it.hasNext()) {
            ExpResultIdNameMap idNameMap = it.next();
            if (idNameMap.getId().equals(resultId)) {
                idNameMap.setName(newName);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the "condition" value of the persisted "ExperimentResult" with this id; persistence
     * errors are logged and turn into a null return.
     */
    public AbstractExperimentalCondition getExperimentalCondition(String resultID) {
        AbstractExperimentalCondition condition = null;
        if (resultID != null) {
            PersistenceManager pm = PersistenceManager.getReference();
            try {
                condition = (AbstractExperimentalCondition) pm.getValue("ExperimentResult", resultID, "condition", null);
            } catch (CGHException e) {
                objLogger.error(e);
            } catch (IncompleteImportException e) {
                objLogger.error(e);
            }
        }
        return condition;
    }

    /**
     * Uses the same persistence lookup as the single-argument overload.
     */
    public AbstractExperimentalCondition getExperimentalCondition(String resultID, String context) {
        AbstractExperimentalCondition condition = null;
        if (resultID != null) {
            PersistenceManager pm = PersistenceManager.getReference();
            try {
                condition = (AbstractExperimentalCondition) pm.getValue("ExperimentResult", resultID, "condition", null);
            } catch (CGHException e) {
                objLogger.error(e);
            } catch (IncompleteImportException e) {
                objLogger.error(e);
            }
        }
        return condition;
    }

    public void makeResultInvalid(String resultId, String context) {
        try {
            // Load, change and store happen in this order, so the stored condition keeps all its
            // other fields and only the valid flag changes.
            AbstractExperimentalCondition condition = getExperimentalCondition(resultId, context);
            if (condition != null) {
                condition.setValid(false);
                PersistenceManager pm = PersistenceManager.getReference();
                // Writes the whole condition object back under the same key it was read from.
                pm.setValue("ExperimentResult", resultId, "condition", condition, null);
            } else {
                objLogger.warn("Experiment Result with id: " + resultId + " not found(Experiment Condition is null");
            }
        } catch (CGHException e1) {
            // A failed write is wrapped with code 1000 and logged, not rethrown, so callers cannot
            // tell that the flag was not saved.
            objLogger.error(new CGHException(1000, e1).toString());
        }
    }

    public void makeResultValid(String resultId, String context) {
        // Unlike makeResultInvalid, a missing condition is skipped without a warning.
        AbstractExperimentalCondition condition = getExperimentalCondition(resultId, context);
        try {
            if (condition != null) {
                condition.setValid(true);
                PersistenceManager pm = PersistenceManager.getReference();
                pm.setValue("ExperimentResult", resultId, "condition", condition, null);
            }
        } catch (CGHException e) {
            objLogger.error(new CGHException(1000, e).toString());
        }
    }

    /**
     * A result whose condition cannot be loaded counts as invalid.
     */
    public boolean isResultValid(String resultID, String context) {
        AbstractExperimentalCondition condition = getExperimentalCondition(resultID, context);
        if (condition != null) {
            return condition.isValid();
        }
        return false;
    }

    public String getResultID(String resName) {
        String resultId = null;
        // Only the current application context is searched; the name match ignores case and the
        // first match wins, so null means no match.
        ArrayList<ExpResultIdNameMap> list = getResult(CGHUtil.getCurrentApplicationContextName());
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ExpResultIdNameMap idNameMap = list.get(i);
                if (idNameMap.getName().equalsIgnoreCase(resName)) {
                    resultId = idNameMap.getId();
                    break;
                }
            }
        }
        return resultId;
    }

}
