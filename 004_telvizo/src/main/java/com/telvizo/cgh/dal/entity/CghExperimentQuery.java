package com.telvizo.cgh.dal.entity;

import java.util.LinkedList;

/**
 * ClassName: CghExperimentQuery Description: A named experiment query, holding the list of
 * conditions (CGHQueryCondition) that the query engine applies to the experiments.
 * 
 * @ingroup Main
 */
public class CghExperimentQuery extends CGHEntity {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    /**
     * Starts as an empty list, so getConditions is null only after setConditions(null).
     */
    private LinkedList<CGHQueryCondition> conditions = new LinkedList<CGHQueryCondition>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, so changes made by the caller are kept in the query.
     */
    public LinkedList<CGHQueryCondition> getConditions() {
        return conditions;
    }

    public void setConditions(LinkedList<CGHQueryCondition> conditions) {
        // The given list itself is kept, not a copy, so later changes by the caller show in the
        // query.
        this.conditions = conditions;
    }

}
