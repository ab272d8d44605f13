/*
 * Plain bean for one DnaSafMaster row: string fields for identifiers, samples, file and owner, two
 * int fields, and a set of its DnaSafDetails children. Values pass through the constructors and
 * setters and come back from the getters unchanged, with no validation or copying.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/** This class corrsponds to the DnaSafMaster table in cGH database.
 * 
 * 
 */

public class DnaSafMaster implements Serializable {

    /**
     * Key value supplied by the caller in both filling constructors; nothing here generates it.
     */
    private String sid;
    private String arrayId;
    private String polarity;
    private String redSample;
    private String greenSample;
    /**
     * Primitive int, so it reads 0, never null, until set; the four-argument constructor leaves it
     * at 0.
     */
    private int    extractionStatus;
    private String fileName;
    private String personId;
    /**
     * Defaults to 1 for the no-argument and four-argument constructors; the full constructor and
     * the setter replace it with any int, zero and negatives included.
     */
    private int    numColors = 1;
    /**
     * Kept as a String rather than a boolean; no set of allowed values is enforced here.
     */
    private String isVisible;
    /**
     * Starts as an empty HashSet so getDnaSafDetailses is non-null after the shorter constructors;
     * the full constructor and the setter can replace it with null.
     */
    private Set    dnaSafDetailses = new HashSet(0);

    public DnaSafMaster() {
    }

    /** For inserting new dna saf master
     * 
     * @param sid
     * @param arrayId
     * @param fileName
     * @param personId */
    public DnaSafMaster(final String sid, final String arrayId, final String fileName, final String personId) {
        // Only these four fields are set; polarity, both samples and isVisible stay null.
        this.sid = sid;
        this.arrayId = arrayId;
        this.fileName = fileName;
        this.personId = personId;
    }

    /** @param sid
     * @param arrayId
     * @param polarity
     * @param redSample
     * @param greenSample
     * @param extractionStatus
     * @param fileName
     * @param personId
     * @param numColors
     * @param isVisible
     * @param dnaSafDetailses */
    public DnaSafMaster(final String sid, final String arrayId, final String polarity, final String redSample, final String greenSample,
            final int extractionStatus, final String fileName, final String personId, final int numColors, final String isVisible,
            final Set dnaSafDetailses) {
        this.sid = sid;
        this.arrayId = arrayId;
        this.polarity = polarity;
        this.redSample = redSample;
        this.greenSample = greenSample;
        this.extractionStatus = extractionStatus;
        this.fileName = fileName;
        this.personId = personId;
        this.isVisible = isVisible;
        // Overwrites the default of 1 even when the caller passes 0.
        this.numColors = numColors;
        this.dnaSafDetailses = dnaSafDetailses;
    }

    public String getArrayId() {
        return this.arrayId;
    }

    public void setArrayId(final String arrayId) {
        this.arrayId = arrayId;
    }

    public String getPolarity() {
        return this.polarity;
    }

    public void setPolarity(final String polarity) {
        this.polarity = polarity;
    }

    public String getRedSample() {
        return this.redSample;
    }

    public void setRedSample(final String redSample) {
        this.redSample = redSample;
    }

    public String getGreenSample() {
        return this.greenSample;
    }

    public void setGreenSample(final String greenSample) {
        this.greenSample = greenSample;
    }

    public int getExtractionStatus() {
        return this.extractionStatus;
    }

    public void setExtractionStatus(final int extractionStatus) {
        this.extractionStatus = extractionStatus;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public String getPersonId() {
        return this.personId;
    }

    public void setPersonId(final String personId) {
        this.personId = personId;
    }

    public Set getDnaSafDetailses() {
        return this.dnaSafDetailses;
    }

    public void setDnaSafDetailses(final Set dnaSafDetailses) {
        this.dnaSafDetailses = dnaSafDetailses;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(final String sid) {
        this.sid = sid;
    }

    public int getNumColors() {
        return numColors;
    }

    public void setNumColors(final int numColors) {
        this.numColors = numColors;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(final String isVisible) {
        this.isVisible = isVisible;
    }

}
