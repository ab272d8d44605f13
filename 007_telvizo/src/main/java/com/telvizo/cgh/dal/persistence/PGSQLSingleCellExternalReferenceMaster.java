/*
 * Holds one saved external reference for single-cell data: descriptive strings, a usage count, a
 * favorite flag, a creation date, a FEFileHeader and a map of FEFileRow values keyed by Integer.
 * It is a mutable bean whose setters store values as given, with no checks. Its natural order,
 * from compareTo, looks only at the favorite flag. Sorting a list of these therefore puts
 * favorites first, and a stable sort such as Collections.sort keeps the earlier relative order
 * within each group.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.worker.FEFileHeader;
import com.telvizo.cgh.application.worker.FEFileRow;

import java.util.Date;
import java.util.Map;

public class PGSQLSingleCellExternalReferenceMaster
        implements Comparable<PGSQLSingleCellExternalReferenceMaster> {

    private String referenceId;
    private String name;
    private String amaded;
    private String designId;
    private String arrayPosition;
    private String channelName;
    private String savedBy;
    private String barcode;
    private String referenceFilePath;
    private String globalDisplayName;
    private java.util.Date creationDate;
    /**
     * Starts at 0, and nothing here increments it, so callers set the count explicitly.
     */
    private int noOfTimeUsed;
    /**
     * The only field compareTo reads; it defaults to false until setIsFavorite is called.
     */
    private boolean isFavorite;
    private String description;
    private FEFileHeader header;

    /**
     * setData stores the caller's map itself, so later changes to that map show up through
     * getData.
     */
    private Map<Integer, FEFileRow> data;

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

    public FEFileHeader getHeader() {
        return header;
    }

    public void setHeader(FEFileHeader header) {
        this.header = header;
    }

    public Map<Integer, FEFileRow> getData() {
        return data;
    }

    public void setData(Map<Integer, FEFileRow> data) {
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

    public java.util.Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(java.util.Date creationDate) {
        this.creationDate = creationDate;
    }

    public int getNoOfTimeUsed() {
        return noOfTimeUsed;
    }

    public void setNoOfTimeUsed(int noOfTimeUsed) {
        this.noOfTimeUsed = noOfTimeUsed;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getReferenceFilePath() {
        return referenceFilePath;
    }

    public void setReferenceFilePath(String referenceFilePath) {
        this.referenceFilePath = referenceFilePath;
    }

    public String getGlobalDisplayName() {
        return globalDisplayName;
    }

    public void setGlobalDisplayName(String globalDisplayName) {
        this.globalDisplayName = globalDisplayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int compareTo(PGSQLSingleCellExternalReferenceMaster o) {
        // Two references with the same favorite flag, favorites or not, compare equal as 0.
        if (o.isFavorite == this.isFavorite) {
            return 0;
        }
        // Here the flags differ; if only the other object is a favorite, this one sorts after it.
        // Example: sorting [plain, fav] ascending gives [fav, plain].
        if (o.isFavorite != this.isFavorite && o.isFavorite) {
            return 1;
        }
        // Reached only when this object is the favorite and the other is not, so this one sorts
        // first. Unequal objects with the same flag compare as 0, so a TreeSet or TreeMap keyed on
        // this type keeps just one of them.
        return -1;
    }
}
