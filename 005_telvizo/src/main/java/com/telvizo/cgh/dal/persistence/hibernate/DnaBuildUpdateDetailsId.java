/*
 * The composite identifier of DnaBuildUpdateDetails, made of an amadid number and an old build
 * string. DnaBuildUpdateDetailsHome.findById passes it to Session.get, so its equals and hashCode
 * must agree. Ids are equal when both fields match, with null matching null.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaBuildUpdateDetailsId implements Serializable {
    private String amadidNumber;

    private String oldBuild;

    public DnaBuildUpdateDetailsId() {
    }

    public DnaBuildUpdateDetailsId(String amadidNumber, String oldBuild) {
        this.amadidNumber = amadidNumber;
        this.oldBuild = oldBuild;
    }

    public String getAmadidNumber() {
        return this.amadidNumber;
    }

    public void setAmadidNumber(String amadidNumber) {
        this.amadidNumber = amadidNumber;
    }

    public String getOldBuild() {
        return this.oldBuild;
    }

    public void setOldBuild(String oldBuild) {
        this.oldBuild = oldBuild;
    }

    /**
     * A null-safe comparison of both fields. Returning true on identity first skips the field
     * checks when an object is compared with itself.
     */
    public boolean equals(Object other) {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof DnaBuildUpdateDetailsId))
            return false;
        DnaBuildUpdateDetailsId castOther = (DnaBuildUpdateDetailsId) other;

        return ((this.getAmadidNumber() == castOther.getAmadidNumber()) || (this
                .getAmadidNumber() != null
                && castOther.getAmadidNumber() != null && this
                .getAmadidNumber().equals(castOther.getAmadidNumber())))
                && ((this.getOldBuild() == castOther.getOldBuild()) || (this
                        .getOldBuild() != null
                        && castOther.getOldBuild() != null && this
                        .getOldBuild().equals(castOther.getOldBuild())));
    }

    /**
     * Folds the fields as result = 37 * result + hash, with 0 for null, starting from 17. Equal
     * ids therefore always give equal hashes. For example, two null fields give 37 * 629 = 23273.
     */
    public int hashCode() {
        int result = 17;

        result = 37
                * result
                + (getAmadidNumber() == null ? 0 : this.getAmadidNumber()
                        .hashCode());
        result = 37 * result
                + (getOldBuild() == null ? 0 : this.getOldBuild().hashCode());
        return result;
    }
}
