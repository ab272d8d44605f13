/*
 * Wraps a single ColumnmapId, so every column mapping is identified and carried only by that
 * composite key.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

public class Columnmap  implements java.io.Serializable {


     private ColumnmapId id;

     public Columnmap() {
     }

    
    public Columnmap(ColumnmapId id) {
        this.id = id;
    }
   
    public ColumnmapId getId() {
        return this.id;
    }
    
    public void setId(ColumnmapId id) {
        this.id = id;
    }




}
