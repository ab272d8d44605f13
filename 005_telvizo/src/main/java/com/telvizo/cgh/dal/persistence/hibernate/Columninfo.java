/*
 * Holds one column-info record: a ColumninfoId key, a searchable flag kept as a raw byte rather
 * than a boolean, and an optional title. It is a plain serializable bean with only constructors
 * and accessors.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

public class Columninfo  implements java.io.Serializable {


     private ColumninfoId id;
     private byte isSearchable;
     private String title;

     public Columninfo() {
     }

    
    /**
     * Leaves title null; callers that need a title use the three-argument form or setTitle.
     */
    public Columninfo(ColumninfoId id, byte isSearchable) {
        this.id = id;
        this.isSearchable = isSearchable;
    }
   
    public Columninfo(ColumninfoId id, byte isSearchable, String title) {
       this.id = id;
       this.isSearchable = isSearchable;
       this.title = title;
    }
   
    public ColumninfoId getId() {
        return this.id;
    }
    
    public void setId(ColumninfoId id) {
        this.id = id;
    }
    public byte getIsSearchable() {
        return this.isSearchable;
    }
    
    public void setIsSearchable(byte isSearchable) {
        this.isSearchable = isSearchable;
    }
    public String getTitle() {
        return this.title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }




}
