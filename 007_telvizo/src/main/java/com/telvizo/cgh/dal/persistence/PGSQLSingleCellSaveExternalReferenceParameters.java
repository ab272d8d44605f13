/*
 * Carries the values for saving an external reference: names, barcode, file path, user, channel,
 * reference number, and an optional TIFF image name with a flag saying whether one is used. Each
 * private field has one getter and one setter, with no validation, so unset strings stay null and
 * the flag stays false.
 */
package com.telvizo.cgh.dal.persistence;

public class PGSQLSingleCellSaveExternalReferenceParameters {

    private String parameterId;
    private String referenceName;
    private String barcode;
    private String referenceFilePath;
    private String savedBy;
    private String globalDisplayName;
    /**
     * Only meaningful together with the flag below, but the class does not tie the two, so a name
     * can be set while the flag is false.
     */
    private String tiffImageName;
    private String channelName;
    /**
     * Kept as a String, so leading zeros or non-digit characters pass through unchanged.
     */
    private String referenceNumber;

    /**
     * Boolean bean naming applies here: the accessor pair is isTiffImage and setTiffImage.
     */
    private boolean isTiffImage;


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
