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
 * <p>ExperimentResultList is the Class for storing instance of results for particular experiment.</p>
 *
 */
public class ExperimentResultList{
    /** experiment for which results are saved. */
    private Experiment experiment = null;
    /**
     *  hashmap from application context name to the results of that context.
     *  ExpResultIdNameMap is a utility class to save Result id and corresponding result name.
     */
    private HashMap<String, ArrayList<ExpResultIdNameMap>> resultMap = null;


    /** objLogger object for logging any message for this class. */
    private static final Logger objLogger = Logger.getLogger(ExperimentResultList.class.getName());
    /**
     * <p>selectedResultMap -- the selected result id for each application context.</p>
     */
    private HashMap<String, String> selectedResultMap = null;

    /**
     * Starts with empty per-context result and selection maps, so later calls can use both maps
     * without null checks; the experiment itself may be null.
     */
    public ExperimentResultList(Experiment experiment){
        this.experiment = experiment;
        resultMap = new HashMap<String, ArrayList<ExpResultIdNameMap>>();
        selectedResultMap = new HashMap<String, String>();
    }

    /**
     * Returns the live map, so changes made by the caller change this list.
     */
    public HashMap<String, ArrayList<ExpResultIdNameMap>> getAllResults(){
        return resultMap;
    }

    /**
     * Flattens every context into one new list; a result stored under two contexts appears twice.
     * Returns an empty list, never null.
     */
    public ArrayList<ExpResultIdNameMap> getAllResultsInList(){
        ArrayList<ExpResultIdNameMap> result = new ArrayList<ExpResultIdNameMap>();
        if(resultMap == null)
            return result;
        Iterator iter = resultMap.keySet().iterator();
        ArrayList<ExpResultIdNameMap> resultList = null;
        while(iter.hasNext()){
            String appContext = (String)iter.next();
            resultList = resultMap.get(appContext);
            if(resultList != null)
                result.addAll(resultList);
        }
        return result;
    }

    /**
     * get Result for a one perticular application context.
     * @param applicationContext  : Context Name for Application.
     * @return an arrayList of Experiment Result id String for context in argument.
     * if not exist return null.
     */
    public ArrayList<ExpResultIdNameMap> getResult(String applicationContext){
        // Returns the stored list itself, not a copy, and returns null rather than an empty list
        // for an unknown context.
        if(resultMap != null && resultMap.containsKey(applicationContext)){
            return resultMap.get(applicationContext);
        }
        return null;
    }


    /**
     * <p>Add the result id of the experiment.
     * @param resultID    Result ID to put in resultList.
     * @param abrResultIDs == null, resultID is not from file import.
     *                   != null, resultID is from import.
     * @param resultName : name(meaning full) for result.
     * @param applicationContext : Name of the Application COntext.
     * @return true    : if result is added successfully.
     *         false : if result could not be added.
     */
    public boolean addResult(String resultID, String abrResultIDs[], String resultName,
                             String applicationContext){

        // Creates the context list on first use, so adding a result also registers its context
        // name.
        if(!resultMap.containsKey(applicationContext)){
            resultMap.put(applicationContext, new ArrayList<ExpResultIdNameMap>());
        }
        ArrayList<ExpResultIdNameMap> resultList = resultMap.get(applicationContext);

        if(resultList != null){
            // A result id is kept at most once per context; a repeat only replaces its import ids
            // and keeps the existing name.
            boolean resultExist = isResultAlreadyExists(resultID, resultList);
            if(!resultExist){
                resultList.add(new ExpResultIdNameMap(resultID, abrResultIDs, resultName));
                objLogger.info(resultID + " is added to the result list.");
                return true;
            }else{
                // After isResultAlreadyExists is true this lookup finds the entry, so the repeat
                // path also returns true.
                ExpResultIdNameMap er = getExpResultIdNameMap(resultID, resultList);
                if(er != null){
                    er.setAbrResultIds(abrResultIDs);
                    objLogger.info(resultID + " is added to the result list.");
                    return true;
                }
            }
        }
        // Reached only when the context list is null, which the put above prevents for a non-null
        // list.
        objLogger.info(resultID + " could not be added to result list.");

        return false;
    }

    /**
     * Compares ids with equals on the stored id, so a stored entry with a null id throws
     * NullPointerException.
     */
    public boolean isResultAlreadyExists(String rId, ArrayList<ExpResultIdNameMap> resultList){
        Iterator<ExpResultIdNameMap> itr = resultList.iterator();
        ExpResultIdNameMap map = null;
        while(itr.hasNext()){
            map = itr.next();
            if(map.id.equals(rId)){
                objLogger.info("Result with " + rId + " id already exists so no need to save it  .");
                return true;
            }
        }
        return false;
    }

    /**
     * When nothing matches, this returns the last entry scanned rather than null, and null only
     * for an empty list; check the id before using the result.
     */
    public ExpResultIdNameMap getExpResultIdNameMap(String rId, ArrayList<ExpResultIdNameMap> resultList){
        Iterator<ExpResultIdNameMap> itr = resultList.iterator();
        ExpResultIdNameMap map = null;
        while(itr.hasNext()){
            map = itr.next();
            if(map.id.equals(rId))
                return map;
        }
        return map;
    }

    /**
     * <p>Removes the result id from the given context, or from all contexts if the context is not known.
     * @param resultID   : resultID to be removed from the result list.
     * @param applicationContext : Context name in which result needs to be removed.
     *@return true    : if result could be removed successfully.
     *        false   : if result could not be removed.
     */
    public boolean removeResult(String resultID, String applicationContext)
                    throws CGHException, IncompleteImportException{
        // A known context is handled alone, and true is returned even when the id was not in it.
        if(applicationContext != null && resultMap.containsKey(applicationContext)){
            ArrayList<ExpResultIdNameMap> list = resultMap.get(applicationContext);
            // Removal relies on ExpResultIdNameMap equality built from the id, with null as the
            // second argument.
            if(list.remove(new ExpResultIdNameMap(resultID, null)))
                objLogger.info(resultID + " was removed successfully from context " +
                                applicationContext);
            // An emptied context is dropped together with its selected result, so getContextNames
            // no longer lists it.
            if(list.isEmpty()){
                resultMap.remove(applicationContext);
                selectedResultMap.remove(applicationContext);
            }
            return true;
        }else{
            // iterate over a copy, the recursive call may remove emptied contexts
            boolean removed = false;
            for(String CONTEXT : new ArrayList<String>(resultMap.keySet())){
                removed |= resultMap.get(CONTEXT).contains(new ExpResultIdNameMap(resultID, null));
                // Each context is handled by the branch above, so emptied contexts are removed as
                // the loop runs.
                removeResult(resultID, CONTEXT);
                selectedResultMap.remove(applicationContext);
            }
            if(removed)
                return true;
        }
        objLogger.info(resultID + " could not be removed from result list.");
        return false;
    }


    /**
     * The order of the names follows HashMap iteration order, which is not insertion order.
     */
    public String[] getContextNames(){
        String[] names = new String[resultMap.size()];
        Set st = resultMap.keySet();
        int i = 0;
        Iterator itr = st.iterator();
        while(itr.hasNext()){
            names[i++] = (String)itr.next();
        }

        return names;
    }


    /**
     * Removes the result list but not the selected result of the context. The second log line is
     * written in both cases.
     */
    public void removeContextResults(String applicationContext)
                    throws CGHException, IncompleteImportException{
        if(resultMap != null && resultMap.containsKey(applicationContext)){
            resultMap.remove(applicationContext);
            objLogger.info("All result removed of context " + applicationContext + " for experiment " + getExperimentName());
        }
        objLogger.info("No context result were there for " + applicationContext);
    }


    public String getExperimentID(){
        if(experiment != null)
            return experiment.getId();
        return null;
    }

    public String getExperimentName(){
        if(experiment != null)
            return experiment.getName();
        return null;
    }

    public Experiment getExperiment(){
        return experiment;
    }


    public String getSelectedResultInContext(String applicationContext){
        return selectedResultMap.get(applicationContext);
    }


    public void setSelectedResultInContext(String applicationContext, String resultID){
        selectedResultMap.put(applicationContext, resultID);
    }


    /**
     * Looks the name up in the current application context taken from CGHUtil.
     */
    public String getResultName(String resultId){
        return getResultName(resultId, CGHUtil.getCurrentApplicationContextName());
    }

    public String getResultName(String resultId, String context){
        ArrayList<ExpResultIdNameMap> list = getResult(context);
        ExpResultIdNameMap map = null;
        if(list != null){
            Iterator<ExpResultIdNameMap> itr = list.iterator();
            while(itr.hasNext()){
                map = itr.next();
                if(map.getId().equals(resultId)){
                    return map.getName();
                }
            }
        }
        // An unknown id or context gives an empty string, not null.
        return "";
    }


    /**
     * getResult returns null for an unknown context, so calling this with one throws
     * NullPointerException.
     */
    public boolean setResultNameInList(String rId, String context, String name){
        ArrayList<ExpResultIdNameMap> list = getResult(context);
        ExpResultIdNameMap map = null;
        Iterator<ExpResultIdNameMap> itr = list.iterator();
        while(itr.hasNext()){
            map = itr.next();
            if(map.getId().equals(rId)){
                map.setName(name);
                return true;
            }
        }
        return false;
    }


    /**
     * Persistence errors are logged and give null, so callers cannot tell a failure from a missing
     * condition.
     */
    public AbstractExperimentalCondition getExperimentalCondition(String id){
        AbstractExperimentalCondition expRes = null;
        if(id != null){
            PersistenceManager entityPm = PersistenceManager.getReference();
            try{
                expRes = (AbstractExperimentalCondition)entityPm.getValue("ExperimentResult", id, "condition", null);
            }catch(CGHException ce){
                objLogger.error(ce);

            }catch(IncompleteImportException iie){
                objLogger.error(iie);
            }
        }
        return expRes;
    }

    /**
     * The context argument is not used; the lookup is by result id only.
     */
    public AbstractExperimentalCondition getExperimentalCondition(String id, String applicationContext){
        AbstractExperimentalCondition expRes = null;
        if(id != null){
            PersistenceManager entityPm = PersistenceManager.getReference();
            try{
                expRes = (AbstractExperimentalCondition)entityPm.getValue("ExperimentResult", id, "condition", null);
            }catch(CGHException ce){
                objLogger.error(ce);

            }catch(IncompleteImportException iie){
                objLogger.error(iie);
            }
        }
        return expRes;
    }

    /**
     * <p>Make the result associated with the input Id invalid. </p>
     * <p> If resultid is not found no proccess will be done.</p>
     * @param resultId
     * @param applicationContext
     */
    public void makeResultInvalid(String resultId, String applicationContext){
        try{
            AbstractExperimentalCondition expCondition = getExperimentalCondition(resultId, applicationContext);
            if(expCondition != null){
                expCondition.setValid(false);
                PersistenceManager entityPm = PersistenceManager.getReference();
                entityPm.setValue("ExperimentResult", resultId, "condition",
                                expCondition, null);
            }else{
                objLogger.warn("Experiment Result with id: " + resultId + " not found(Experiment Condition is null");
            }
        }catch(CGHException ce){
            objLogger.error(new CGHException(1000, ce).toString());
        }
    }

    /**
     * <p>Make the result associated with the input Id valid. </p>
     * <p> If resultid is not found no proccess will be done.</p>
     * @param resultId
     * @param applicationContext
     */
    public void makeResultValid(String resultId, String applicationContext){
        AbstractExperimentalCondition expCondition = getExperimentalCondition(resultId, applicationContext);
        try{
            if(expCondition != null){
                expCondition.setValid(true);
                PersistenceManager entityPm = PersistenceManager.getReference();
                entityPm.setValue("ExperimentResult", resultId, "condition",
                                expCondition, null);
            }
        }catch(CGHException ce){
            objLogger.error(new CGHException(1000, ce).toString());
        }
    }

    /**
     * A missing condition or a failed lookup counts as invalid.
     */
    public boolean isResultValid(String resultId, String applicationContext){
        AbstractExperimentalCondition expCondition = getExperimentalCondition(resultId, applicationContext);
        if(expCondition != null)
            return expCondition.isValid();
        return false;
    }

    /**
     * The name match ignores case, only the current context is searched, and the first match wins;
     * null when none matches.
     */
    public String getResultID(String reName){
        ArrayList<ExpResultIdNameMap> list = getResult(CGHUtil.getCurrentApplicationContextName());
        ExpResultIdNameMap ermap = null;
        String id = null;
        if(list != null){
            for(int i = 0; i < list.size(); i++){
                ermap = list.get(i);
                if(ermap.getName().equalsIgnoreCase(reName)){
                    id = ermap.getId();
                    break;
                }
            }
        }
        return id;
    }


}
