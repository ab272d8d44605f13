/*
 * Serializable bean for a gene list. It holds an id, a name, a description, a genome build, an
 * integer color, a list of data strings and an owning person id. It also exposes these values
 * through generic entity accessors.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.List;

public class PGSQLDnaGeneList implements Serializable {

  private static final long serialVersionUID = -4535566536650858863L;
  private String genelistId;
  private String name;
  private String description;
  private String genomeBuild;
  private int color;
  /**
   * The constructor and setter store the given list as is, and the getter returns that same list,
   * so changes made by any holder are visible to all.
   */
  private List<String> data;
  private String personId;
  public PGSQLDnaGeneList() {
  }

  public PGSQLDnaGeneList(String genelistId, String name, String description,
      String genomeBuild, int color, List<String> data, String personId) {
    // Calls Object's constructor and has no further effect.
    super();
    this.genelistId = genelistId;
    this.name = name;
    this.description = description;
    this.genomeBuild = genomeBuild;
    this.color = color;
    this.data = data;
    this.personId = personId;
  }

  public String getGenelistId() {
    return genelistId;
  }

  public String getPersonId() {
    return personId;
  }

  public void setPersonId(String personId) {
    this.personId = personId;
  }

  public void setGenelistId(String genelistId) {
    this.genelistId = genelistId;
  }


  public String getName() {
    return name;
  }


  public void setName(String name) {
    this.name = name;
  }


  public String getDescription() {
    return description;
  }


  public void setDescription(String description) {
    this.description = description;
  }


  public String getGenomeBuild() {
    return genomeBuild;
  }


  public void setGenomeBuild(String genomeBuild) {
    this.genomeBuild = genomeBuild;
  }


  public int getColor() {
    return color;
  }


  public void setColor(int color) {
    this.color = color;
  }


  public List<String> getData() {
    return data;
  }


  public void setData(List<String> data) {
    this.data = data;
  }

  /**
   * Returns the name field, so setName also changes the entity name.
   */
  public String getEntityName() {
    return name;
  }

  /**
   * Always returns the fixed type "GeneList", whatever the field values are.
   */
  public String getEntityType() {
    return "GeneList";
  }

  /**
   * Returns genelistId, so setGenelistId also changes the entity id.
   */
  public String getEntityid() {
    return genelistId;
  }


}
