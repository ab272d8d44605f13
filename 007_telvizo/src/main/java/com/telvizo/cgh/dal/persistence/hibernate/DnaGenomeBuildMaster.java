/*
 * Serializable record of one genome build: a build number, a species, an integer dataGenerated
 * value and an untyped Set of related build data.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class DnaGenomeBuildMaster implements Serializable {

  private static final long serialVersionUID = -1575951205978839098L;
  private String buildNumber;
  private int dataGenerated;
  /**
   * Starts as an empty set, so the getter returns null only after a null is passed to the setter
   * or to the four-argument constructor.
   */
  private Set dnaGenomeBuildDatas = new HashSet(0);
  private String specie;

  public DnaGenomeBuildMaster() {
  }

  /**
   * Leaves the related-data set as its empty default.
   */
  public DnaGenomeBuildMaster(String buildNumber, int dataGenerated,
      String specie) {
    this.buildNumber = buildNumber;
    this.dataGenerated = dataGenerated;
    this.specie = specie;
  }

  /**
   * Stores the caller's set itself, so later changes to that set show through
   * getDnaGenomeBuildDatas.
   */
  public DnaGenomeBuildMaster(String buildNumber, int dataGenerated,
      String specie, Set dnaGenomeBuildDatas) {
    this.buildNumber = buildNumber;
    this.dataGenerated = dataGenerated;
    this.dnaGenomeBuildDatas = dnaGenomeBuildDatas;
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

  public void setDnaGenomeBuildDatas(Set dnaGenomeBuildDatas) {
    this.dnaGenomeBuildDatas = dnaGenomeBuildDatas;
  }

  public String getSpecie() {
    return specie;
  }

  public void setSpecie(String specie) {
    this.specie = specie;
  }

}
