/*
 * Composite identifier for a DnaEntityPermissions row, made of the sharing target, the entity id
 * and an integer entity type. Equality and hashing both use all three fields, so instances with
 * the same values act as the same key in Hibernate and in hash-based collections.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaEntityPermissionsId   implements Serializable {


     private String sharedTo;
     private String entityId;
     private int entityType;

    public DnaEntityPermissionsId() {
    }

    public DnaEntityPermissionsId(String sharedTo, String entityId, int entityType) {
       this.sharedTo = sharedTo;
       this.entityId = entityId;
       this.entityType = entityType;
    }
   
    public String getSharedTo() {
        return this.sharedTo;
    }
    
    public void setSharedTo(String sharedTo) {
        this.sharedTo = sharedTo;
    }
    public String getEntityId() {
        return this.entityId;
    }
    
    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }
    public int getEntityType() {
        return this.entityType;
    }
    
    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }


   public boolean equals(Object other) {
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof DnaEntityPermissionsId) ) return false;
		 DnaEntityPermissionsId castOther = ( (DnaEntityPermissionsId) other );
       
		 // The two strings are compared null-safely: two nulls match, and a null never matches a
		 // non-null. The entity type is compared by value.
		 return ( (this.getSharedTo()==castOther.getSharedTo()) || ( this.getSharedTo()!=null && castOther.getSharedTo()!=null && this.getSharedTo().equals(castOther.getSharedTo()) ) )
				 
				 && ( (this.getEntityId()==castOther.getEntityId()) || ( this.getEntityId()!=null && castOther.getEntityId()!=null && this.getEntityId().equals(castOther.getEntityId()) ) )
				 
				 && (this.getEntityType()==castOther.getEntityType());
   }
   
   public int hashCode() {
         // This is the usual 17/37 fold. With both strings null and entityType 3, 17 becomes 629,
         // then 23273, then 37*23273+3 = 861104.
         int result = 17;
         
         result = 37 * result + ( getSharedTo() == null ? 0 : this.getSharedTo().hashCode() );
         result = 37 * result + ( getEntityId() == null ? 0 : this.getEntityId().hashCode() );
         result = 37 * result + this.getEntityType();
         return result;
   }   


}
