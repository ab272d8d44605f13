package com.telvizo.cgh.dal.persistence;

import java.io.Serializable;

/**
 * One standard note as the PostgreSQL DAO reads and writes it; lastUpdatedTime is the
 * text form of the last update time stamp.
 */
public class PGSQLDnaStandardNotes implements Serializable {

    private String notesId;
    private String title;
    private String text;
    private String userId;
    private String lastUpdateduserId;
    private String lastUpdatedTime;
    private boolean disable;

    public PGSQLDnaStandardNotes() {
    }

    public String getNotesId() {
        return this.notesId;
    }

    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Kept apart from userId; setting one never changes the other.
     */
    public String getLastUpdateduserId() {
        return this.lastUpdateduserId;
    }

    public void setLastUpdateduserId(String lastUpdateduserId) {
        this.lastUpdateduserId = lastUpdateduserId;
    }

    /**
     * Text, not a Timestamp, so its format is whatever the writer put in.
     */
    public String getLastUpdatedTime() {
        return this.lastUpdatedTime;
    }

    public void setLastUpdatedTime(String lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    /**
     * Defaults to false, so a new note is enabled.
     */
    public boolean isDisable() {
        return this.disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }
}
