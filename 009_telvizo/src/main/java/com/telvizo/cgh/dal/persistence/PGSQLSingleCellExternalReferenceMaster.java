/*
 * Holds one stored external reference record: identifiers, design and channel details, who saved
 * it and when, a usage count, a favorite flag, and the parsed reference file as a header plus rows
 * keyed by integer. Every field is a plain get/set pair with no checks, so null and any value are
 * accepted as given. Sorting looks only at the favorite flag, which puts favorites first and
 * leaves every other field out of the order. Equality stays object identity.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.worker.FEFileHeader;
import com.telvizo.cgh.application.worker.FEFileRow;

import java.util.Date;
import java.util.Map;

public class PGSQLSingleCellExternalReferenceMaster implements Comparable<PGSQLSingleCellExternalReferenceMaster> {

    private String referenceId;
    
    private String name;
    
    private String amaded;

    private String designId;

    private String arrayPosition;

    private String channelName;

    private String savedBy;

    private Date creationDate;
    
    private int noOfTimeUsed;

    private boolean isFavorite;

    /**
     * Rows of the reference file keyed by an integer; the setter stores the given map and the
     * getter returns that same instance, so changes made by any holder are seen by all of them.
     */
    private Map<Integer,FEFileRow> data;

    private FEFileHeader header;
    
    private String barcode;
    
    private String referenceFilePath;
    
    
    private String globalDisplayName;
    
    private String description;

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

    public Map<Integer,FEFileRow> getData() {
        return data;
    }

    public void setData(Map<Integer,FEFileRow> data) {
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
    
    /**
     * Equality and hash code both fall back to Object, so two records with the same referenceId
     * are still distinct keys in sets and maps.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Only the favorite flag decides the order. Equal flags give 0. If o is a favorite and this is
     * not, the result is 1 and this sorts after o; otherwise the result is -1 and this sorts
     * before o. For example, Collections.sort on [plain, fav] yields [fav, plain]. Because that
     * sort is stable, records with equal flags keep their relative order.
     */
    @Override
    public int compareTo(PGSQLSingleCellExternalReferenceMaster o) {
        int favVal = -1;
        if(o.isFavorite == this.isFavorite) {
            favVal = 0;
        }
        else {
            if(o.isFavorite) {
                favVal = 1;
            }
            else {
                favVal = -1;
            }
        }
        return favVal;
    }
}
