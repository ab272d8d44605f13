package com.telvizo.cgh.ui.components.dialogs.loopdesign;

import com.telvizo.cgh.application.framework.WorkSpace;

/**
 * Represents a Loop Design Record
 *
 */
public class LoopDesignPairRecord {

    private String recordID;
    private String analysisID;
    private String sampleID;

    private String analysisName;
    private String sampleName;

    /**
     * Get the recordID
     *
     * @return the recordID
     */
    public String getRecordID() {
        return recordID;
    }

    /**
     * Set the recordID
     *
     * @param recordID
     *            the recordID to set
     */
    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    /**
     * Get analysis ID
     *
     * @return the analysisID
     */
    public String getAnalysisID() {
        return analysisID;
    }

    /**
     * Set analysis ID
     *
     * @param analysisID
     *            the analysisID to set
     */
    public void setAnalysisID(String analysisID) {
        // The name is looked up on every set, so the workflow must already exist in the workspace.
        this.analysisID = analysisID;

        // set the analysis name also
        analysisName = WorkSpace.getInstance().getWorkflows().getWorkflowById(analysisID).getName();
    }

    /**
     * @return the sampleName
     */
    public String getSampleName() {
        return sampleName;
    }

    /**
     * Get analysis name
     *
     * @return the analysisName
     */
    public String getAnalysisName() {
        return analysisName;
    }

    /**
     * Get the sampleID
     *
     * @return the sampleID
     */
    public String getSampleID() {
        return sampleID;
    }

    /**
     * Set the sampleID
     *
     * @param sampleID
     *            the sampleID to set
     */
    public void setSampleID(String sampleID) {
        // The sample ID is stored before the lookup, so a failing lookup leaves the ID set but the
        // name unchanged.
        this.sampleID = sampleID;

        // set the sample name also
        sampleName = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(sampleID).getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Before both setters run, the names are null and print as "null", for example "null
        // (null)".
        return sampleName + " (" + analysisName + ")";
    }
}
