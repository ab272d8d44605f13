/*
 * Describes one genome build by its build number, a species string and an int dataGenerated value,
 * and holds the set of its DnaGenomeBuildData rows. The set is untyped, so callers must cast each
 * element they read from it.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Bean for a genome build
 */
public class DnaGenomeBuildMaster implements Serializable {

    private String buildNumber;
    private int dataGenerated;
    private String specie;
    /**
     * Starts as an empty set, so getDnaGenomeBuildDatas never returns null for a bean built by the
     * no-argument or three-argument constructor; the setter and the four-argument constructor can
     * replace it with any set, null included.
     */
    private Set dnaGenomeBuildDatas = new HashSet(0);

    public DnaGenomeBuildMaster() {
    }

	
    public DnaGenomeBuildMaster(String buildNumber, int dataGenerated, String specie) {
        this.buildNumber = buildNumber;
        this.dataGenerated = dataGenerated;
        this.specie = specie;
    }
    public DnaGenomeBuildMaster(String buildNumber, int dataGenerated, String specie, Set tasserGiGenomeBuildDatas) {
       this.buildNumber = buildNumber; 
       this.dataGenerated = dataGenerated;
       
       this.dnaGenomeBuildDatas = tasserGiGenomeBuildDatas;
       this.specie = specie;
    }
   
    public String getBuildNumber() {
        return this.buildNumber;
    }
    
    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }
    public int getDataGenerated() {
        return this.dataGenerated;
    }
    
    public void setDataGenerated(int dataGenerated) {
        this.dataGenerated = dataGenerated;
    }
  
    public Set getDnaGenomeBuildDatas() {
        return this.dnaGenomeBuildDatas;
    }
    
    public void setDnaGenomeBuildDatas(Set tasserGiGenomeBuildDatas) {
        this.dnaGenomeBuildDatas = tasserGiGenomeBuildDatas;
    }
	public String getSpecie() {
		return specie;
	}
	public void setSpecie(String specie) {
		this.specie = specie;
	} 




}
