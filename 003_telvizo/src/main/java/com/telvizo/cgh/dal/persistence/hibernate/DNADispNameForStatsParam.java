package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * One attribute of a statistic or parameter display setting: the key is the parameter id and the
 * attribute name (displayName, indexNum, shown, type, isStat), the value is its text.
 */
public class DNADispNameForStatsParam implements Serializable {

    private static final long serialVersionUID = 2295741837467017593L;

    /**
     * Key of parameter id and attribute name; each attribute is its own object, so one setting
     * spans several of them.
     */
    private DNADispNameForStatsParamId id;
    private String value;

    /**
     * No-argument constructor for Hibernate, which then fills the fields through the setters.
     */
    public DNADispNameForStatsParam() {
    }

    public DNADispNameForStatsParam(DNADispNameForStatsParamId id, String value) {
        this.id = id;
        this.value = value;
    }

    public DNADispNameForStatsParamId getId() {
        return this.id;
    }

    public void setId(DNADispNameForStatsParamId id) {
        this.id = id;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
