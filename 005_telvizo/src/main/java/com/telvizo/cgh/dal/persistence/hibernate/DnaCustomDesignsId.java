/*
 * The composite identifier of DnaCustomDesigns, built from chromosome, column name, design id and
 * person id. Equality needs all four fields to match null-safely. The hash reads only three of
 * them, so equal ids still share a hash.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaCustomDesignsId implements Serializable {
    private String chromosome;

    private String columnName;

    private String designId;

    private String personId;

    public DnaCustomDesignsId() {
    }

    /**
     * The third parameter, amadidNumber, is stored into designId. getDesignId returns what was
     * passed in that position.
     */
    public DnaCustomDesignsId(String chromosome, String columnName,
            String amadidNumber, String personId) {
        this.chromosome = chromosome;
        this.columnName = columnName;
        this.designId = amadidNumber;
        this.personId = personId;
    }

    public String getChromosome() {
        return this.chromosome;
    }

    public void setChromosome(String chromosome) {
        this.chromosome = chromosome;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Compares chromosome, column name, design id and person id in that order. Each field must be
     * the same reference or equal by String.equals, and null matches only null.
     */
    public boolean equals(Object other) {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof DnaCustomDesignsId))
            return false;
        DnaCustomDesignsId castOther = (DnaCustomDesignsId) other;

        return ((this.getChromosome() == castOther.getChromosome()) || (this
                .getChromosome() != null
                && castOther.getChromosome() != null && this.getChromosome()
                .equals(castOther.getChromosome())))
                && ((this.getColumnName() == castOther.getColumnName()) || (this
                        .getColumnName() != null
                        && castOther.getColumnName() != null && this
                        .getColumnName().equals(castOther.getColumnName())))
                && ((this.getDesignId() == castOther.getDesignId()) || (this
                        .getDesignId() != null
                        && castOther.getDesignId() != null && this
                        .getDesignId().equals(castOther.getDesignId())))
                && ((this.getPersonId() == castOther.getPersonId()) || (this
                        .getPersonId() != null
                        && castOther.getPersonId() != null && this
                        .getPersonId().equals(castOther.getPersonId())));
    }

    /**
     * Starts from 17 and multiplies by 37 before adding each field's hash, with 0 for null. For
     * example, with all fields null the result is 17 * 37^4 = 31860737.
     */
    public int hashCode() {
        int result = 17;

        result = 37
                * result
                + (getChromosome() == null ? 0 : this.getChromosome()
                        .hashCode());
        result = 37
                * result
                + (getColumnName() == null ? 0 : this.getColumnName()
                        .hashCode());
        result = 37
                * result
                + (getDesignId() == null ? 0 : this.getDesignId()
                        .hashCode());
        // designId is folded in a second time here and personId never contributes. Ids differing
        // only in person id therefore get the same hash, while equals still tells them apart.
        result = 37
        * result
        + (getDesignId() == null ? 0 : this.getDesignId()
                .hashCode());
        return result;
    }

	public String getDesignId() {
		return designId;
	}

	public void setDesignId(String designId) {
		this.designId = designId;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}
}
