/*
 * Composite key of a column mapping, made of an int id and two column-name strings. Both equals
 * and hashCode use all three fields, so two keys with the same values are interchangeable in
 * hash-based collections and lookups.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

public class ColumnmapId  implements java.io.Serializable {


     private int id;
     private String rccolumnName;
     private String fecolumnName;

     public ColumnmapId() {
     }

    
    public ColumnmapId(int id, String rccolumnName, String fecolumnName) {
        this.id = id;
        this.rccolumnName = rccolumnName;
        this.fecolumnName = fecolumnName;
    }
   
    public int getId() {
        return this.id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    public String getRccolumnName() {
        return this.rccolumnName;
    }
    
    public void setRccolumnName(String rccolumnName) {
        this.rccolumnName = rccolumnName;
    }
    public String getFecolumnName() {
        return this.fecolumnName;
    }
    
    public void setFecolumnName(String fecolumnName) {
        this.fecolumnName = fecolumnName;
    }


   /**
    * Strings are compared null-safely: two nulls count as equal, and a null against a non-null
    * value never does.
    */
   public boolean equals(Object other) {
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof ColumnmapId) ) return false;
		 ColumnmapId castOther = ( ColumnmapId ) other;
        
         return (this.getId()==castOther.getId())
 && ( (this.getRccolumnName()==castOther.getRccolumnName()) || ( this.getRccolumnName()!=null && castOther.getRccolumnName()!=null && this.getRccolumnName().equals(castOther.getRccolumnName()) ) )
 && ( (this.getFecolumnName()==castOther.getFecolumnName()) || ( this.getFecolumnName()!=null && castOther.getFecolumnName()!=null && this.getFecolumnName().equals(castOther.getFecolumnName()) ) );
   }
   
   /**
    * Uses the 17/37 scheme with null strings counted as 0, so equal keys hash alike. For id 1 and
    * both names null: 37*17+1=630, then 37*630=23310, then 37*23310=862470. Large values wrap on
    * int overflow, which a hash code tolerates.
    */
   public int hashCode() {
         int result = 17;
         
         result = 37 * result + this.getId();
         result = 37 * result + ( getRccolumnName() == null ? 0 : this.getRccolumnName().hashCode() );
         result = 37 * result + ( getFecolumnName() == null ? 0 : this.getFecolumnName().hashCode() );
         return result;
   }   


}
