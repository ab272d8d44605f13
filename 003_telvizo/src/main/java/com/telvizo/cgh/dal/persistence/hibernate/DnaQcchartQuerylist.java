/*
 * Serializable bean for one saved query: name, owner, creation and modification dates, raw
 * queryData bytes, an isReadOnly Date and an Integer type. setFields copies all of these except
 * queryId from a QueryEntity. All fields start as null.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.qccharttool.ui.QueryEntity;

import java.io.Serializable;
import java.util.Date;

public class DnaQcchartQuerylist implements Serializable {

    /**
     * Null after every constructor; setFields leaves it untouched, so an id already set survives a
     * copy.
     */
    private Integer queryId = null;
    private String queryName = null;
    private String owner = null;
    private Date createdOn = null;
    private Date modifiedOn = null;
    /**
     * The array is kept by reference in the constructors, setter and getter. Later changes to the
     * caller's array show through this bean.
     */
    private byte[] queryData = null;
    /**
     * Held as a Date and passed through unchanged by the setter and setFields.
     */
    private Date isReadOnly = null;
    private Integer type = null;


    public DnaQcchartQuerylist() {
    }

    public DnaQcchartQuerylist(String queryName, byte[] queryData) {
        this.queryName = queryName;
        this.queryData = queryData;
    }

    public DnaQcchartQuerylist(String queryName, String owner,
                               Date createdOn, Date modifiedOn, byte[] queryData, Date isReadOnly, Integer type) {
        this.queryName = queryName;
        this.owner = owner;
        this.createdOn = createdOn;
        this.modifiedOn = modifiedOn;
        this.queryData = queryData;
        this.isReadOnly = isReadOnly;
        this.type = type;
    }



    public Integer getQueryId() {
        return this.queryId;
    }

    public void setQueryId(Integer queryId) {
        this.queryId = queryId;
    }

    public String getQueryName() {
        return this.queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Date getCreatedOn() {
        return this.createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Date getModifiedOn() {
        return this.modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public byte[] getQueryData() {
        return this.queryData;
    }

    public void setQueryData(byte[] queryData) {
        this.queryData = queryData;
    }

    public Date getIsReadOnly() {
        return this.isReadOnly;
    }

    public void setIsReadOnly(Date isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Copies seven fields from query through the setters, sharing its Date and byte[] references
     * rather than copying them. A null query throws NullPointerException on the first call.
     */
    public void setFields(QueryEntity query) {
        this.setCreatedOn(query.getCreatedOn());
        this.setIsReadOnly(query.getIsReadOnly());
        this.setModifiedOn(query.getModifiedOn());
        this.setOwner(query.getOwner());
        this.setQueryData(query.getQueryData());
        this.setQueryName(query.getQueryName());
        this.setType(query.getType());
    }


}
