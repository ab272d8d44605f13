/*
 * An entity keyed by a DnaBuildUpdateDetailsId that adds a new build string and a path.
 * DnaBuildUpdateDetailsHome persists, merges, deletes and looks up these records, finding one by
 * passing its id to Session.get.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaBuildUpdateDetails implements Serializable {
    /**
     * This is the composite identifier whose equals and hashCode decide record identity.
     */
    private DnaBuildUpdateDetailsId id;

    private String newBuild;

    private String path;

    public DnaBuildUpdateDetails() {
    }

    public DnaBuildUpdateDetails(DnaBuildUpdateDetailsId id, String newBuild, String path) {
        this.id = id;
        this.newBuild = newBuild;
        this.path = path;
    }

    public DnaBuildUpdateDetailsId getId() {
        return this.id;
    }

    public void setId(DnaBuildUpdateDetailsId id) {
        this.id = id;
    }

    public String getNewBuild() {
        return this.newBuild;
    }

    public void setNewBuild(String newBuild) {
        this.newBuild = newBuild;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
