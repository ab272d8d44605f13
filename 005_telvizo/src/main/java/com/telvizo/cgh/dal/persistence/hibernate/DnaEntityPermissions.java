/*
 * Holds one permission entry keyed by DnaEntityPermissionsId, with an int permission value and the
 * time it was last updated.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.Date;

public class DnaEntityPermissions  implements Serializable {


     private DnaEntityPermissionsId id;
     /**
      * A primitive int, so an entity built with the default constructor has permission 0 until it
      * is set.
      */
     private int permission;
     private Date lastUpdatedDate;

    // Constructors

    /** default constructor */
    public DnaEntityPermissions() {
    }

    
    /** full constructor */
    public DnaEntityPermissions(DnaEntityPermissionsId id, int permission, Date lastUpdatedDate) {
        this.id = id;
        this.permission = permission;
        // The Date reference is stored as passed, not copied, so later changes to that Date object
        // show up here.
        this.lastUpdatedDate = lastUpdatedDate;
    }
   
    // Property accessors

    public DnaEntityPermissionsId getId() {
        return this.id;
    }
    
    public void setId(DnaEntityPermissionsId id) {
        this.id = id;
    }

    public int getPermission() {
        return this.permission;
    }
    
    public void setPermission(int permission) {
        this.permission = permission;
    }

    public Date getLastUpdatedDate() {
        return this.lastUpdatedDate;
    }
    
    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }
   








}
