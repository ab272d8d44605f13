package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * A filter owned by a person; includes holds "true" or "false".
 */
public class DnaFilterMaster extends AbstractMaster implements Serializable {

    private String filterId;
    private String personId;
    private String name;
    /**
     * A primitive int, so a filter whose type was never set reads as 0, not null.
     */
    private int type;
    private String includes;

    public DnaFilterMaster() {
    }

    public String getFilterId() {
        return this.filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public String getPersonId() {
        return this.personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIncludes() {
        return this.includes;
    }

    public void setIncludes(String includes) {
        this.includes = includes;
    }

    /**
     * The entity name, type and id below come from this filter's own fields; the type is always
     * the fixed text "Filter".
     */
    @Override
    public String getEntityName() {
        return name;
    }

    @Override
    public String getEntityType() {
        return "Filter";
    }

    @Override
    public String getEntityid() {
        return filterId;
    }
}
