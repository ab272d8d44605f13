package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * One named default setting; value is kept as text and type tells how to read it
 * ("Integer" or "String").
 */
public class DnaDefaultSetting implements Serializable {

    private String id;
    private String name;
    /**
     * Kept as text whatever the type; a reader of an "Integer" setting has to parse it, and
     * parsing fails if the text is not a number.
     */
    private String value;
    private String type;

    public DnaDefaultSetting() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
