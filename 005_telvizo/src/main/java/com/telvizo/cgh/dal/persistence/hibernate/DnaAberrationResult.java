/*
 * Holds one aberration result keyed by aberrationId and tied to a personId, with three binary
 * payloads (analyzer, aberration, normalizer) and a raw Set of related dnaResultMasters.
 * DnaAberrationResultHome loads and deletes these objects by id through the Hibernate session.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.util.HashSet;
import java.util.Set;

public class DnaAberrationResult  implements java.io.Serializable {


     private String aberrationId;
     private byte[] analyzer;
     private byte[] aberration;
     private byte[] normalizer;
     private String personId;
     /**
      * Starts as an empty HashSet, so a freshly built object does not return null here unless a
      * constructor or setter replaces the set with null.
      */
     private Set dnaResultMasters = new HashSet(0);

     public DnaAberrationResult() {
     }

	
     /**
      * Leaves the three byte arrays null and keeps the empty default set.
      */
     public DnaAberrationResult(String aberrationId, String personId) {
        this.aberrationId = aberrationId;
        this.personId = personId;
     }
     public DnaAberrationResult(String aberrationId, byte[] analyzer, byte[] aberration, byte[] normalizer, String personId, Set dnaResultMasters) {
        this.aberrationId = aberrationId;
        this.analyzer = analyzer;
        this.aberration = aberration;
        this.normalizer = normalizer;
        this.personId = personId;
        this.dnaResultMasters = dnaResultMasters;
     }
    
    public String getAberrationId() {
        return this.aberrationId;
    }
    
    public void setAberrationId(String aberrationId) {
        this.aberrationId = aberrationId;
    }
    /**
     * These getters and setters hand over the array reference itself, so writing into a returned
     * array changes this object's data.
     */
    public byte[] getAnalyzer() {
        return this.analyzer;
    }
    
    public void setAnalyzer(byte[] analyzer) {
        this.analyzer = analyzer;
    }
    public byte[] getAberration() {
        return this.aberration;
    }
    
    public void setAberration(byte[] aberration) {
        this.aberration = aberration;
    }
    public byte[] getNormalizer() {
        return this.normalizer;
    }
    
    public void setNormalizer(byte[] normalizer) {
        this.normalizer = normalizer;
    }
    public Set getDnaResultMasters() {
        return this.dnaResultMasters;
    }
    
    public void setDnaResultMasters(Set dnaResultMasters) {
        this.dnaResultMasters = dnaResultMasters;
    }
    public String getPersonId() {
        return this.personId;
    }
    
    public void setPersonId(String personId) {
        this.personId = personId;
    }




}
