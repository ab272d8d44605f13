/*
 * Describes a saved single-cell external reference. It holds naming, design, array position and
 * channel fields, who saved it and when, a usage count, a favorite flag, a header, and a map of
 * data blocks keyed by Integer. Setters store values as given, with no checks. The natural
 * ordering sorts favorites ahead of non-favorites and leaves references with equal flags tied.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.util.Date;
import java.util.Map;

public class SingleCellExternalReferenceMaster implements
    Comparable<SingleCellExternalReferenceMaster> {

  private String referenceId;

  private String name;

  private String amaded;

  private String designId;

  private String arrayPosition;

  private String channelName;

  private String savedBy;

  /**
   * The Date object is stored and returned as the same mutable instance, not a copy.
   */
  private Date creationDate;

  /**
   * Changes only through its setter; nothing in this class counts uses.
   */
  private int noOfTimeUsed;

  /**
   * This flag is the only input to compareTo.
   */
  private boolean isFavorite;

  /**
   * The map is kept by reference, so entries added through the getter show up in this object.
   */
  private Map<Integer,SingleCellExternalReferenceData> data;

  private SingleCellExternalReferenceHeader header;

  public String getReferenceId() {
    return referenceId;
  }

  public void setReferenceId(String referenceId) {
    this.referenceId = referenceId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public SingleCellExternalReferenceHeader getHeader() {
    return header;
  }

  public void setHeader(SingleCellExternalReferenceHeader header) {
    this.header = header;
  }

  public Map<Integer,SingleCellExternalReferenceData> getData() {
    return data;
  }

  public void setData(Map<Integer,SingleCellExternalReferenceData> data) {
    this.data = data;
  }

  public String getAmaded() {
    return amaded;
  }

  public void setAmaded(String amaded) {
    this.amaded = amaded;
  }

  public String getDesignId() {
    return designId;
  }

  public void setDesignId(String designId) {
    this.designId = designId;
  }

  public String getArrayPosition() {
    return arrayPosition;
  }

  public void setArrayPosition(String arrayPosition) {
    this.arrayPosition = arrayPosition;
  }

  public String getChannelName() {
    return channelName;
  }

  public void setChannelName(String channelName) {
    this.channelName = channelName;
  }

  public String getSavedBy() {
    return savedBy;
  }

  public void setSavedBy(String savedBy) {
    this.savedBy = savedBy;
  }

  public Date getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(Date creationDate) {
    this.creationDate = creationDate;
  }

  public int getNoOfTimeUsed() {
    return noOfTimeUsed;
  }

  public void setNoOfTimeUsed(int noOfTimeUsed) {
    this.noOfTimeUsed = noOfTimeUsed;
  }

  /**
   * Because the getter is named getIsFavorite, bean introspection reports a property called
   * isFavorite, not favorite.
   */
  public boolean getIsFavorite() {
    return isFavorite;
  }

  public void setIsFavorite(boolean isFavorite) {
    this.isFavorite = isFavorite;
  }

  // Favorites are ordered before non-favorites.
  @Override
  public int compareTo(SingleCellExternalReferenceMaster externalreferenceMaster) {
    // Two references with the same favorite flag compare equal.
    // That keeps the ordering consistent in both directions, as Comparable
    // requires.
    if(externalreferenceMaster.isFavorite == this.isFavorite)
      return 0;
    // Reached only when the flags differ. If the other reference is the favorite, this one sorts
    // after it. For example, sorting [A non-favorite, B favorite] gives [B, A].
    if(externalreferenceMaster.isFavorite)
      return 1;
    // This reference is the favorite and the other is not, so this one sorts first.
    return -1;
  }



}
