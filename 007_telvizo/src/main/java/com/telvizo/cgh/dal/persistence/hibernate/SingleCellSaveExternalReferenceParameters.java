/*
 * Mutable bean carrying the values used to save an external reference. It holds a parameter id,
 * reference name and number, barcode, channel, saver, file path, global display name, and a TIFF
 * flag with an image name. Fields start as null or false and have no checks.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

public class SingleCellSaveExternalReferenceParameters {
  private String parameterId;
  private String referenceName;
  /**
   * With the accessors isTiffImage and setTiffImage, JavaBeans introspection reports this as a
   * boolean property named tiffImage.
   */
  private boolean isTiffImage;
  private String referenceNumber;
  private String barcode;
  private String channelName;
  private String savedBy;
  private String referenceFilePath;
  private String globalDisplayName;
  /**
   * Kept apart from isTiffImage; nothing here keeps the name and the flag consistent.
   */
  private String tiffImageName;

  public String getReferenceName() {
    return referenceName;
  }
  public void setReferenceName(String referenceName) {
    this.referenceName = referenceName;
  }
  public boolean isTiffImage() {
    return isTiffImage;
  }
  public void setTiffImage(boolean isTiffImage) {
    this.isTiffImage = isTiffImage;
  }
  public String getReferenceNumber() {
    return referenceNumber;
  }
  public void setReferenceNumber(String referenceNumber) {
    this.referenceNumber = referenceNumber;
  }
  public String getBarcode() {
    return barcode;
  }
  public void setBarcode(String barcode) {
    this.barcode = barcode;
  }
  public String getChannelName() {
    return channelName;
  }
  public void setChannelName(String channelName) {
    this.channelName = channelName;
  }
  public String getReferenceFilePath() {
    return referenceFilePath;
  }
  public void setReferenceFilePath(String referenceFilePath) {
    this.referenceFilePath = referenceFilePath;
  }
  public String getSavedBy() {
    return savedBy;
  }
  public void setSavedBy(String savedBy) {
    this.savedBy = savedBy;
  }
  public String getParameterId() {
    return parameterId;
  }
  public void setParameterId(String parameterId) {
    this.parameterId = parameterId;
  }
  public String getGlobalDisplayName() {
    return globalDisplayName;
  }
  public void setGlobalDisplayName(String globalDisplayName) {
    this.globalDisplayName = globalDisplayName;
  }
  public String getTiffImageName() {
    return tiffImageName;
  }
  public void setTiffImageName(String tiffImageName) {
    this.tiffImageName = tiffImageName;
  }



}
