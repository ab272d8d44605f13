package com.telvizo.cgh.dal.persistence.hibernate;

import java.util.HashSet;
import java.util.Set;

/**
 * DnaAttributeMaster, the database POJO corresponding to the Master table used to capture DnaAttributeMaster.
 */
public class DnaAttributeMaster  implements java.io.Serializable {


     private String attribId;
     private String name;
     private String type;
     private int dataType;
     /**
      * Position of the attribute in SAF ordering; 0 when not set.
      */
     private int orderInSaf;
     /**
      * Position of the attribute in triage ordering; 0 when not set.
      */
     private int orderInTriage;
     /**
      * Stored as a String rather than a boolean, so callers must agree on the values used.
      */
     private String readOnly;
     private String personId;
     /**
      * Both sets start empty so the getters do not return null, unless a setter or the full
      * constructor passes null.
      */
     private Set dnaAttributeMultiValueses = new HashSet(0);
     private Set dnaAttributeDetailses = new HashSet(0);

     public DnaAttributeMaster() {
    	 //Default Constructor
     }

     /**
      * DnaAttributeMaster
      * @param attribId
      * @param name
      * @param type
      * @param orderInSaf
      * @param readOnly
      * @param personId
      * @param orderInTriage
      */
     public DnaAttributeMaster(String attribId, String name, String type, int orderInSaf, String readOnly, String personId, int orderInTriage) {
    	 this.attribId = attribId;
    	 this.name = name;
    	 this.type = type;
    	 this.orderInSaf = orderInSaf;
    	 this.readOnly = readOnly;
    	 this.personId = personId;
    	 this.orderInTriage = orderInTriage;
     }
     /**
      * 
      * @param attribId
      * @param name
      * @param type
      * @param dataType
      * @param orderInSaf
      * @param readOnly
      * @param personId
      * @param orderInTriage
      * @param dnaAttributeMultiValueses
      * @param dnaAttributeDetailses
      */
     public DnaAttributeMaster(String attribId, String name, String type, int dataType, int orderInSaf, String readOnly, String personId, int orderInTriage, Set dnaAttributeMultiValueses, Set dnaAttributeDetailses) {
    	 this.attribId = attribId;
    	 this.name = name;
    	 this.type = type;
    	 this.dataType = dataType;
    	 this.orderInSaf = orderInSaf;
    	 this.readOnly = readOnly;
    	 this.personId = personId;
    	 this.orderInTriage = orderInTriage;
    	 this.dnaAttributeMultiValueses = dnaAttributeMultiValueses;
    	 this.dnaAttributeDetailses = dnaAttributeDetailses;
     }

     /**
      * getter for attribId
      * @return String
      */
     public String getAttribId() {
    	 return this.attribId;
     }
     /**
      * setter for attribId
      * @param attribId String
      */
     public void setAttribId(String attribId) {
    	 this.attribId = attribId;
     }
     /**
      * getter for name
      * @return String
      */
     public String getName() {
    	 return this.name;
     }
     /**
      * setter for name
      * @param name String
      */
     public void setName(String name) {
    	 this.name = name;
     }
     /**
      * getter for type
      * @return String
      */
     public String getType() {
    	 return this.type;
     }
     /**
      * setter for type
      * @param type
      */
     public void setType(String type) {
    	 this.type = type;
     }
     /**
      * getter for orderInSaf
      * @return int
      */
     public int getOrderInSaf() {
    	 return this.orderInSaf;
     }
     /**
      * setter for orderInSaf
      * @param orderInSaf int
      */
     public void setOrderInSaf(int orderInSaf) {
    	 this.orderInSaf = orderInSaf;
     }
     /**
      * getter for orderInTriage
      * @return int
      */
     public int getOrderInTriage() {
    	 return this.orderInTriage;
     }
     /**
      * setter for orderInTriage
      * @param orderInTriage
      */
     public void setOrderInTriage(int orderInTriage) {
    	 this.orderInTriage = orderInTriage;
     }
     /**
      * getter for readOnly
      * @return String
      */
     public String getReadOnly() {
    	 return this.readOnly;
     }
     /**
      * setter for readOnly
      * @param readOnly String
      */
     public void setReadOnly(String readOnly) {
    	 this.readOnly = readOnly;
     }
     /**
      * getter for personId
      * @return String
      */
     public String getPersonId() {
    	 return this.personId;
     }
     /**
      * setter for personId
      * @param personId String
      */
     public void setPersonId(String personId) {
    	 this.personId = personId;
     }
     /**
      * getter for dnaAttributeMultiValueses
      * @return Set
      */
     public Set getDnaAttributeMultiValueses() {
    	 return this.dnaAttributeMultiValueses;
     }
     /**
      * setter for dnaAttributeMultiValueses
      * @param dnaAttributeMultiValueses Set
      */
     public void setDnaAttributeMultiValueses(Set dnaAttributeMultiValueses) {
    	 this.dnaAttributeMultiValueses = dnaAttributeMultiValueses;
     }
     /**
      * getter for dnaAttributeDetailses
      * @return Set
      */
     public Set getDnaAttributeDetailses() {
    	 return this.dnaAttributeDetailses;
     }
     /**
      * setter for dnaAttributeDetailses
      * @param dnaAttributeDetailses Set
      */
     public void setDnaAttributeDetailses(Set dnaAttributeDetailses) {
    	 this.dnaAttributeDetailses = dnaAttributeDetailses;
     }

	/**
	 * @return the dataType
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * @param dataType the dataType to set
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
}
