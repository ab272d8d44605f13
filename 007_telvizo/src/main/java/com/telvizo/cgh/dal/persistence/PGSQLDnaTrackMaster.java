package com.telvizo.cgh.dal.persistence;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Map;

/**
 * One track as the PostgreSQL DAO reads and writes it; color is the RGB value as text and
 * attributes holds the track attributes.
 */
public class PGSQLDnaTrackMaster implements Serializable {

    private String trackId;
    private String trackName;
    private String genomeBuild;
    private String userId;
    private String color;
    private boolean dynamic;
    private String filePath;
    private Timestamp creationDate;
    private Map<String, String> attributes;
    /**
     * All four flags default to false, so a new track is static, not an exon track, not selected
     * and not shown in the report until set.
     */
    private boolean exon;
    private boolean selected;
    private boolean showInReport;

    public PGSQLDnaTrackMaster() {
    }

    public String getTrackId() {
        return this.trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackName() {
        return this.trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getGenomeBuild() {
        return this.genomeBuild;
    }

    public void setGenomeBuild(String genomeBuild) {
        this.genomeBuild = genomeBuild;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The RGB value as text; this class neither parses nor checks it.
     */
    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isDynamic() {
        return this.dynamic;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Timestamp getCreationDate() {
        return this.creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Null until set. It is held by reference, as is the creationDate Timestamp, so changing
     * either object changes this bean.
     */
    public Map<String, String> getAttributes() {
        return this.attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public boolean isExon() {
        return this.exon;
    }

    public void setExon(boolean exon) {
        this.exon = exon;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowInReport() {
        return this.showInReport;
    }

    public void setShowInReport(boolean showInReport) {
        this.showInReport = showInReport;
    }
}
