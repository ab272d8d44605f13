/*
 * Saved query owned by a person, holding its id, its name and the set of its DnaExpQueryCondition
 * rows. The getter returns the stored set itself, so changes made through it change the entity's
 * collection.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class DnaExpQueryMaster  implements Serializable {


     private String queryId;
     private String queryName;
     private String personId;
    /**
     * The set starts empty so that a new query has a usable collection. The three-argument
     * constructor keeps this default, while the four-argument constructor and the setter replace
     * it with whatever set is passed, including null.
     */
    private Set DnaExpQueryConditions =  new HashSet(0);


    public DnaExpQueryMaster() {
    }

    public Set getDnaExpQueryConditions() {
        return DnaExpQueryConditions;
    }

    public void setDnaExpQueryConditions(Set dnaExpQueryConditions) {
        DnaExpQueryConditions = dnaExpQueryConditions;
    }
	
    public DnaExpQueryMaster(String queryId, String queryName, String personId) {
        this.queryId = queryId;
        this.queryName = queryName;
        this.personId = personId;
    }
    public DnaExpQueryMaster(String queryId, String queryName, String personId, Set dnaExpQueryConditions) {
       this.queryId = queryId;
       this.queryName = queryName;
       this.personId = personId;
       this. DnaExpQueryConditions = dnaExpQueryConditions;
    }
   
    public String getQueryId() {
        return this.queryId;
    }
    
    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }
    public String getQueryName() {
        return this.queryName;
    }
    
    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }
    public String getPersonId() {
        return this.personId;
    }
    
    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
