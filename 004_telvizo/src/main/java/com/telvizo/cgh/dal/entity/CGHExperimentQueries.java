package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * ClassName: CGHExperimentQueries Description: All Experiments queries for the user are contained in this class
 * 
 * @ingroup Main
 */
public class CGHExperimentQueries {

    /**
     * Created eagerly when the class loads, so the null check in getInstance only matters if this
     * field is later cleared.
     */
    static CGHExperimentQueries instance = new CGHExperimentQueries();

    private LinkedList<CghExperimentQuery> queries;

    private String selQueryName = "";

    /**
     * <B>getInstance</B> to get the instance of the class if already exists or it will create one to return
     * 
     * @return <B>CGHExperimentQueries</B> The CGHExperimentQueries instance
     */
    public static synchronized CGHExperimentQueries getInstance() {

        if (instance == null) {
            instance = new CGHExperimentQueries();
        }
        return (instance);
    }

    /**
     * Constructor to create a new instance or getting from workspace
     */
    private CGHExperimentQueries() {
        // Reuses the workspace's list object rather than copying it, so changes made here also
        // show through the workspace instance.
        if (WorkSpace.getInstance().getCGHExperimentQueries() != null) {
            queries = WorkSpace.getInstance().getCGHExperimentQueries().queries;
        }
        if (queries == null) {
            queries = new LinkedList<CghExperimentQuery>();
        }
    }

    /**
     * <B>putQuery</B> to put a new query in the queries list
     * 
     * @param query
     *            contains a name and the conditions of the query
     */
    public void putQuery(CghExperimentQuery query) {

        // add the new query at a new place
        int index = (queries.size() > 0 ? queries.size() - 1 : 0);

        // If it already contains the name remove first the contained one
        // and substitude it.
        // manage position for re-inserted queries
        if (contains(query)) {
            // A query whose name already exists keeps its old position: the old entry is removed
            // and the new one inserted at the same index.
            index = indexOf(query);
            queries.remove(index);
        }
        queries.add(index, query);

    }

    /**
     * <B>remove</B> to remove a query from the queries list
     * 
     * @param id
     *            the id of the query to remove
     */
    public void removeById(String id) {
        // Ids are matched with equals, so a null id stored on a query would throw here rather than
        // be skipped.
        if (getQueryById(id) != null) {
            queries.remove(getQueryById(id));
        }
    }

    /**
     * <B>remove</B> to remove a query from the queries list
     * 
     * @param name
     *            the query to remove
     */
    public void removeByName(String name) {
        if (getQueryByName(name) != null) {
            queries.remove(getQueryByName(name));
        }
    }

    /**
     * <B>getQueryByName</B> to get a query from his name
     * 
     * @param name
     *            the name of the query to get
     * @return returns the query asked for with that name or null if a query with that name does not exists
     */
    public CghExperimentQuery getQueryByName(String name) {
        // Returns the first match only; names are kept unique by putQuery but not by direct edits
        // to the list from getAllQueriesAsList.
        for (CghExperimentQuery eq : queries) {
            if (eq.getName().equals(name)) {
                return eq;
            }
        }
        return null;
    }

    public CghExperimentQuery getQueryById(String id) {
        for (CghExperimentQuery eq : queries) {
            if (eq.getId().equals(id)) {
                return eq;
            }
        }
        return null;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
     */
    public CghExperimentQuery getQueryByIndex(int index) {
        if (queries != null) {
            return queries.get(index);
        }else{
            return null;
        }

    }

    /**
     * <B>contains</B> to know if a query is already contained in the queries list
     * 
     * @param obj
     *            the query to test
     * @return true if a query with the same name exists
     */
    public boolean contains(Object obj) {
        // Only the name is compared; any object that is not a CghExperimentQuery throws
        // ClassCastException.
        CghExperimentQuery objEQ = (CghExperimentQuery) obj;
        for (CghExperimentQuery eq : queries) {
            if (eq.getName().equals(objEQ.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * <B>indexOf</B> to know the index of the query in the queries list
     * 
     * @param obj
     *            the query to test
     * @return -1 in the case that a query with the same name does not already exists or the index of the query with the same name
     */
    public int indexOf(Object obj) {
        CghExperimentQuery objEQ = (CghExperimentQuery) obj;
        int i = 0;
        for (CghExperimentQuery eq : queries) {
            if (eq.getName().equals(objEQ.getName())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * <B>getAllQueryNames</B> to get the names of all the queries
     * 
     * @return an ArrayList of the query names
     */
    public ArrayList<String> getAllQueryNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (CghExperimentQuery q : queries) {
            names.add(q.getName());
        }
        return names;
    }

    /**
     * <B>getSize</B> to return the number of queries
     * 
     * @return the number of queries
     */
    public int getSize() {
        return queries.size();
    }

    /**
     * <B>getSelQueryName</B> get the selected query name
     * 
     * @return get the selected query name
     */
    public String getSelQueryName() {
        return selQueryName;
    }

    /**
     * <B>setSelQueryName</B> set the selected query name
     * 
     * @param selQueryName
     *            the name of the query to set as selected
     */
    public void setSelQueryName(String selQueryName) {
        this.selQueryName = selQueryName;
    }

    /**
     * Returns the live list, so callers can change it without going through putQuery.
     */
    public LinkedList<CghExperimentQuery> getAllQueriesAsList() {
        return queries;
    }

}
