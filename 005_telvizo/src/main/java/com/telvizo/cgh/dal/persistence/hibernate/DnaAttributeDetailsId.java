/*
 * Composite key made of an attribute id and a column name. Both equals and hashCode use both
 * strings, so keys with the same pair match in lookups and hash collections.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

public class DnaAttributeDetailsId  implements java.io.Serializable {


     private String attribId;
     private String columnName;

     public DnaAttributeDetailsId() {
     }

    
    public DnaAttributeDetailsId(String attribId, String columnName) {
        this.attribId = attribId;
        this.columnName = columnName;
    }
   
    public String getAttribId() {
        return this.attribId;
    }
    
    public void setAttribId(String attribId) {
        this.attribId = attribId;
    }
    public String getColumnName() {
        return this.columnName;
    }
    
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }


    public boolean equals(Object other) {
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof DnaAttributeDetailsId) ) return false;
		 DnaAttributeDetailsId castOther = ( DnaAttributeDetailsId ) other; 
        
         // Each string matches when both are null, or when both are non-null and equal; a null
         // against a value is unequal.
         return ( (this.getAttribId()==castOther.getAttribId()) || ( this.getAttribId()!=null && castOther.getAttribId()!=null && this.getAttribId().equals(castOther.getAttribId()) ) ) 
				 && ( (this.getColumnName()==castOther.getColumnName()) || ( this.getColumnName()!=null && castOther.getColumnName()!=null && this.getColumnName().equals(castOther.getColumnName()) ) );
   }
   
   
   /**
    * Null strings count as 0. With both null, the result is 37*17=629 and then 37*629=23273, and
    * equal keys always get the same number.
    */
   public int hashCode() {
         int result = 17;
         
         result = 37 * result + ( getAttribId() == null ? 0 : this.getAttribId().hashCode() );
         result = 37 * result + ( getColumnName() == null ? 0 : this.getColumnName().hashCode() );
         return result;
   }   


}
