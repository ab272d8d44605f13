package com.telvizo.earray.common.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the GEML master table: a design (GEML file) known to the common storage.
 */
public class GemlMaster implements Serializable {

    private Long arrayId;
    private String amadidNumber;
    private String designName;
    private String arrayName;
    private Date designDate;
    private String genomicBuildNumber;
    private String applicationType;
    private String fileLocation;
    private int importedBy;
    private String insertedBy;

    public GemlMaster() {
    }

    /**
     * A Long, so it is null until set, unlike the primitive importedBy.
     */
    public Long getArrayId() {
        return arrayId;
    }

    public void setArrayId(Long arrayId) {
        this.arrayId = arrayId;
    }

    public String getAmadidNumber() {
        return amadidNumber;
    }

    public void setAmadidNumber(String amadidNumber) {
        this.amadidNumber = amadidNumber;
    }

    public String getDesignName() {
        return designName;
    }

    public void setDesignName(String designName) {
        this.designName = designName;
    }

    public String getArrayName() {
        return arrayName;
    }

    public void setArrayName(String arrayName) {
        this.arrayName = arrayName;
    }

    public Date getDesignDate() {
        return designDate;
    }

    public void setDesignDate(Date designDate) {
        this.designDate = designDate;
    }

    public String getGenomicBuildNumber() {
        return genomicBuildNumber;
    }

    public void setGenomicBuildNumber(String genomicBuildNumber) {
        this.genomicBuildNumber = genomicBuildNumber;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    /**
     * An int code of the importer, such as CommonConstants.GEMLIMPORTEDBYENUM.CGH, which is stored
     * as 2. It defaults to 0 until set. insertedBy is separate free text.
     */
    public int getImportedBy() {
        return importedBy;
    }

    public void setImportedBy(int importedBy) {
        this.importedBy = importedBy;
    }

    public String getInsertedBy() {
        return insertedBy;
    }

    public void setInsertedBy(String insertedBy) {
        this.insertedBy = insertedBy;
    }
}
